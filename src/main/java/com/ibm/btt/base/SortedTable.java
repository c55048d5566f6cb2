/*
 * Keeps string keys in insertion order in the list itself, while a HashMap holds their values, so
 * entries can be read back by position as key or value. stPut and stRemove keep the list and the
 * map in step.
 */
package com.ibm.btt.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SortedTable
     extends ArrayList
{   
	
	public static final String COPYRIGHT =
        "Example Vendor Source Materials - All Rights Reserved";
        
    HashMap table = new HashMap();


  //---------------------------------------------------------------------
  //   public methods
  //---------------------------------------------------------------------
	
  public void stPut(String aKey, Serializable aObject)
    {
        // A duplicate key replaces the value and keeps its original position in the list.
        if (!table.containsKey(aKey))
            this.add(aKey);
        table.put(aKey, aObject);
    }

  public void stRemove(String aKey)
    {
        table.remove(aKey);
        this.remove(aKey);
    }
	
  public Serializable stGetValue(int aIndex)
    {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
        return (Serializable)table.get(this.get(aIndex));
    }
  public String stGetKey(int aIndex)
    {
        return (String)this.get(aIndex);
    }
	
}
