/*
 * Validates values described as keyed collections. Both validate overloads reject null, then
 * require the object's class to be exactly the descriptor's implementation class or
 * com.ibm.btt.base.Hashtable, and then delegate to validateForType. The three-argument
 * validateForType takes the element table from a KeyedCollection, or uses a Hashtable as it is.
 * validateHashtable then validates every element and reports all failures together as one chained
 * DSETypeException.
 */
package com.ibm.btt.base.types;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class KCollValidator is the validator for KCollType.
 */

public class KCollValidator extends AbstractValidator
{
  public KCollValidator ()
  {
  }
  
  public KCollValidator (Hashtable keyValuePairs)
  {
    super (keyValuePairs);
  }
      
  public Object validate(Object toValidate, PropertyDescription descriptor)
    throws DSETypeException
  {
    // Null is rejected with VALID026 before any class lookup.
    if (toValidate == null)
    {
      String msg = DSEType.getResTypes().getString("VALID026");
      throw new DSETypeException(DSETypeException.harmless,
                                 "VALID026",
                                 msg);
    }

    // The comparison uses !=, so a subclass of either accepted class fails the check.
    Class inputClass = toValidate.getClass();
    Class expectedClass = descriptor.getImplClass();   
    
    try
    {
      // The Hashtable class is loaded by name through BTTClassLoader on every call; if it cannot
      // be loaded, the class check is skipped entirely.
      Class hashtableClass=
        BTTClassLoader.loadClass("com.ibm.btt.base.Hashtable");
        
      // For example, a java.util.Hashtable passed where the expected class is KeyedCollection
      // matches neither class and raises VALID010.
      if(inputClass != expectedClass && inputClass != hashtableClass)
      {
        String msg = DSEType.getResTypes().getString("VALID010") +
                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                       " Object class = " +
                       inputClass.getName() +
                       ". Expected class = " +
                       expectedClass.getName() + " or " +
                       "com.ibm.btt.base.Hashtable" +
                       DSEType.getErrorMsgsDynaInfoEndDelim();
        throw new DSETypeException(DSETypeException.harmless,
                                   "VALID010",
                                   msg);
      }
    }
    catch(ClassNotFoundException e)
    {
      //Hashtable class not available: the class check is skipped.
    }
    return (validateForType(toValidate, 
                            descriptor));
  }
  
  /**
   * Performs the same null and class checks as the two-argument validate, but passes parameters
   * on, so changes to one check belong in both.
   */
  public Object validate(Object toValidate, 
                         PropertyDescription descriptor, 
                         com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException
  {
    
    if (toValidate == null)
    {
      String msg = DSEType.getResTypes().getString("VALID026");
      throw new DSETypeException(DSETypeException.harmless,
                                 "VALID026",
                                 msg);
    }

    Class inputClass = toValidate.getClass();
    Class expectedClass = descriptor.getImplClass();   
    try
    {
      Class hashtableClass = 
        BTTClassLoader.loadClass("com.ibm.btt.base.Hashtable");
        
      if(inputClass != expectedClass && inputClass != hashtableClass)
      {
        String msg = DSEType.getResTypes().getString("VALID010") +
                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                       " Object class = " +
                       inputClass.getName() +
                       ". Expected class = " +
                       expectedClass.getName() + " or " + 
                       "com.ibm.btt.base.Hashtable" +
                       DSEType.getErrorMsgsDynaInfoEndDelim();
        throw new DSETypeException(DSETypeException.harmless,
                                   "VALID010",
                                   msg);
      }
    }
    catch(ClassNotFoundException e)
    {
      //Hashtable class not available: the class check is skipped.
    }
    return (validateForType(toValidate, 
                            descriptor, 
                            parameters));
  }
  
  public Object validateForType(Object toValidate, 
                                PropertyDescription descriptor, 
                                com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException
  {
   DSETypeException allExceptions = null;
   
   // A KeyedCollection has its element table validated while the collection itself is returned,
   // whereas a Hashtable is returned from validateHashtable; any other object raises VALID020.
   if(toValidate instanceof KeyedCollection)
   {
     com.ibm.btt.base.Hashtable elements = ((KeyedCollection)toValidate).getElements();
     validateHashtable(elements, descriptor);
   }
   else if(toValidate instanceof com.ibm.btt.base.Hashtable)
    return (validateHashtable((com.ibm.btt.base.Hashtable)toValidate, descriptor));
   else
     throw new DSETypeException(DSETypeException.harmless,
                                "VALID020",
                                DSEType.getResTypes().getString("VALID020"));

   // Reached only on the KeyedCollection branch.
   return toValidate;
  }
  
  protected Object validateHashtable(com.ibm.btt.base.Hashtable elements, 
                                     PropertyDescription descriptor)
   throws DSETypeException
  {
   DSETypeException allExceptions = null;
   // Elements are visited in the table's enumeration order, which is not insertion order.
   Enumeration innerElements = elements.elements();
   
   while (innerElements.hasMoreElements())
   {
     // Every value must be a DataElement, otherwise the cast throws ClassCastException.
     DataElement innerElement = (DataElement) innerElements.nextElement();
     // A DataField is validated by its value, and any other element, such as a nested collection,
     // as the element object itself.
     Object innerToValidate = innerElement;

     if (innerElement instanceof DataField)
       innerToValidate = ((DataField) innerElement).getValue();
     
     //Every element is validated; the errors are chained together.
     try
     { 
      // Only DSETypeException is collected; any other exception stops the loop at once.
      innerElement.validate(innerToValidate);
     }
     catch (DSETypeException e)
     {
       // With failures A, B and C in that order, allExceptions ends as C.chainTo(B.chainTo(A)), so
       // the thrown exception comes from the last failing element.
       if (allExceptions == null)
         allExceptions = e;
       else
         allExceptions = e.chainTo(allExceptions);
     }
   }
   // Throwing only after the loop lets one bad element leave the remaining elements still checked.
   if (allExceptions != null)
     throw allExceptions;
    
   // The same table that was passed in is returned.
   return (elements);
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
