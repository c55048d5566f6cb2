/*
 * Copies a KeyedCollection for the type system, and leaves a keyed collection's descriptor
 * untouched when a default descriptor is applied. cloneDescriptee copies the name, description,
 * descriptor reference and dynamic flag, clones the state, error info and parameters when present,
 * then clones each element in index order. Any failure while reading or cloning an element is
 * rethrown as a DSETypeException with code DESC015 or DESC016.
 */
package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.KeyedCollection;

import java.util.Hashtable;

/**
 * Property descriptor for KCollType objects
 */

public class KCollPropertyDescriptor extends AbstractPropertyDescriptor
{
  public KCollPropertyDescriptor()
  {
  }
  
  public KCollPropertyDescriptor(String name,
                                 Hashtable keyValuePairs,
                                 String typeName)
    throws DSETypeException
  {
    super(name, keyValuePairs, typeName);
  }

  public void applyDefaultDescriptorForType(PropertyDescription defaultDescriptor)
  {
    //For KColl we don't do anything!
  }
  
  public Object cloneDescriptee(Object toClone)
    throws DSETypeException
  {
    // cloned starts as null, so a null argument is returned as null.
    KeyedCollection kCollToClone, cloned = null;
    
    // The cast runs before the null check, so a non-null argument that is not a KeyedCollection
    // fails with ClassCastException.
    kCollToClone = (KeyedCollection)toClone;    
    if (toClone != null)
    {
      cloned = new KeyedCollection();
      
      //Name
      cloned.setName(kCollToClone.getName());
      //Descriptor 
      PropertyDescription oldDescriptor = kCollToClone.getDescriptor();
      // The description is read while the descriptor is null, and the original descriptor is put
      // back right after, so the getDescription call must stay between these two setDescriptor
      // calls.
      kCollToClone.setDescriptor(null);
      //Description
      String kCollDescription = kCollToClone.getDescription();
      cloned.setDescription(kCollDescription);
      kCollToClone.setDescriptor(oldDescriptor); //Restore descriptor.
      // The descriptor is shared by reference between source and copy, not cloned.
      cloned.setDescriptor(kCollToClone.getDescriptor());
      //Dynamic
      cloned.setDynamic(kCollToClone.isDynamic());
      //State
      if (kCollToClone.getState() != null)
      {
        // Null state, error info or parameters are skipped, so the copy keeps its own default for
        // them.
        cloned.setState((ElementState)kCollToClone.getState().clone());
      }
      //ErrorInfo
      if (kCollToClone.getErrorInfo() != null)
      {
        cloned.setErrorInfo((ErrorInfo)kCollToClone.getErrorInfo().clone());
      }
      //Parameters
      if (kCollToClone.getParameters() != null)
      {
        cloned.setParameters((com.ibm.btt.base.Hashtable)kCollToClone.getParameters().clone());
      }
      //Elements
      int index = 0;
      // index advances only after an element is added, and any exception leaves the loop by
      // throwing.
      while (index < kCollToClone.size())
      {
        try
        {
          DataElement element = kCollToClone.getElementAt(index);
          cloned.addElement((DataElement)element.clone());
          index++;
        }
        catch (DSEObjectNotFoundException e)
        {
          String msg = DSEType.getResTypes().getString("DESC015");
          throw new DSETypeException(DSETypeException.harmless,
                                     "DESC015",
                                     msg,
                                     e);
        }
        catch (CloneNotSupportedException e)
        {
          // The message carries the failing position, for example " Index of the element = 2"
          // between the dynamic-info delimiters.
          String msg = DSEType.getResTypes().getString("DESC016") +
                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                       " Index of the element = " +
                       index +
                       DSEType.getErrorMsgsDynaInfoEndDelim();
          throw new DSETypeException(DSETypeException.harmless,
                                     "DESC016",
                                     msg,
                                     e);
        }
      }
    }
    return cloned;
  }
  
  public static final String COPYRIGHT =
    "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP." + " 555-555-0100 ";
}
