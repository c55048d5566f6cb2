/*
 * Writes a single value into a caller-supplied Map under one key that is fixed when the adapter is
 * built, so the adapter stands for one leaf entry of that map. Every typed setter does the same
 * put, with primitives autoboxed, so the last call wins and readers of the map see wrapper
 * objects, never primitives. All child lookups fail because the entry holds a plain value, not a
 * nested structure; the attributes map is only handed on to AbstractWriteAdapter.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

class ElementInMapWriteAdapter extends AbstractWriteAdapter {

	private static final String COPYRIGHT = 
	  	"Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp "; 

    //Field dataHolder should not be null
    private Map dataHolder;

    /**
     * Map key shared by every setter; it never changes after construction, so one adapter only
     * ever touches one entry of dataHolder.
     */
    private String key;

    /**
     * The map is kept by reference, not copied, so each later set call is visible at once to every
     * other holder of the same map.
     */
    public ElementInMapWriteAdapter(Map data, String key, Map<String, Object> attributes){
        super(attributes);
    	dataHolder = data;
        this.key = key;
    }
    
    /**
     * This overload and the three that follow always throw GetFailedException, because a map entry
     * written here is a leaf and has no children to navigate into.
     */
    public WriteAdapter getChildAdapter(String name) throws GetFailedException {
        throw new GetFailedException ("cannot getChildAdapter on ElementInMapWriteAdapter");
    }
    
    public WriteAdapter getChildAdapter(String name, String type) throws GetFailedException {
        throw new GetFailedException ("cannot getChildAdapter on ElementInMapWriteAdapter");
    }
    
    public WriteAdapter getChildAdapter(int index, String type) throws GetFailedException {
        throw new GetFailedException ("cannot getChildAdapter on ElementInMapWriteAdapter");
    }
    
    public WriteAdapter getChildAdapter(int index) throws GetFailedException {
        throw new GetFailedException ("cannot getChildAdapter on ElementInMapWriteAdapter");
    }

    public void setBigDecimal(BigDecimal value) throws SetFailedException {
        // put replaces any value already under key; calling setBigDecimal and then setString
        // leaves only the String in the map.
        dataHolder.put(key, value);
    }

    public void setBigInteger(BigInteger value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setBoolean(boolean value) throws SetFailedException {
        // The boolean is autoboxed to Boolean before it is stored, so code reading the map back
        // must expect the wrapper type, not a primitive.
        dataHolder.put(key, value);
    }

    public void setBooleanObject(Boolean value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setByte(byte value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setByteObject(Byte value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setBytes(byte[] value) throws SetFailedException {
        // The array itself is stored, not a copy, so changes the caller later makes to it also
        // show up through the map.
        dataHolder.put(key, value);
    }

    public void setCalendar(Calendar value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setDate(Date date) throws SetFailedException {
        dataHolder.put(key, date);
    }

    public void setDouble(double value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setDoubleObject(Double value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setFloat(float value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setFloatObject(Float value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setInt(int value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setIntegerObject(Integer value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setLong(long value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setLongObject(Long value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    /**
     * No type check is made here; whatever object is passed is stored as it is under key.
     */
    public void setObject(Object value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setShort(short value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setShortObject(Short value) throws SetFailedException {
        dataHolder.put(key, value);
    }

    public void setString(String value) throws SetFailedException {
        dataHolder.put(key, value);
    }
    
}
