package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>
 *  This class represents a single element of a <code>double[]</code> array. <br>
 * 
 * </p>
 *
 * @see DataField
 */
 public class DoubleDataField extends DataField {

     /** 
      * This member is used to store the parent <code>double[]</code>
      */
    private double[] object=null;
     /** 
      * This member is used to store the index.
      */    
    private int identifier=0;
     /** 
      * This public method sets the value of the referenced array element.
      * @param value  The <code>Object</code> to be set.
      * @throws <code>DSEInvalidArgumentException</code> if the pare 
      * object is null.
      */   
   public void setValue(Object value) throws DSEInvalidArgumentException {
        // Only this overload checks for a missing array; the typed setters and getValue throw
        // NullPointerException instead.
        if (object == null) throw new DSEInvalidArgumentException("The parent double[] object can not be null");
         if(value instanceof String){
             // The string is parsed as a double, e.g. "2.5" stores 2.5; unparsable text throws
             // NumberFormatException.
             object[identifier]=Double.parseDouble(value.toString());
              return;
         }
         // A value that is neither a String nor a Double, such as an Integer, throws
         // ClassCastException.
         object[identifier] = ((Double)value).doubleValue();
        }
     /** 
      * This public method creates an instance of the present class.
      *
      */   
    public DoubleDataField() {

    }  
     /** 
      * This constructor creates an instance of the present class.
      * @param obj represents a double array.
      * @param key represents the index.
      */    
    protected DoubleDataField(double[] obj, int key) {
        // Holds the array itself, so writes change the caller's array.
        object = obj;
        identifier = key;
    }
     /** 
      * This method returns the value of the referenced array element.
      * @return <code>Object</code> holding the element value.
      */  
   public Object getValue() {
       
    // Returns a new boxed Double on every call.
    return new Double(object[identifier]);
    }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value The <code>Object</code> to be set.
      * @throws <code>DSETypeException</code> if the type of value is not in
      *       accordance with the parameter.
      */
   public void setValidValue(Object value)throws DSETypeException {
       try {
           setValue(value);
       }
       catch (DSEInvalidArgumentException ex) {
           // Only the missing-array case is converted to DSETypeException; parse and cast failures
           // pass through unchanged.
           throw new DSETypeException(ex);
       }

   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>boolean</code> to be set.
      * @deprecated
      */
   public void setValidValue(boolean value) throws DSETypeException {
       // Primitive overloads other than double throw rather than widening, so an int or float must
       // be boxed as a Double by the caller.
       throw new UnsupportedOperationException("can not set the boolean value to double[]");
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>byte</code> to be set.
      * @deprecated
      */
   public void setValidValue(byte value) throws DSETypeException {
       throw new UnsupportedOperationException("can not set the byte value to double[]");
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>char</code> to be set.
      * @deprecated
      */
   public void setValidValue(char value) throws DSETypeException {
       throw new UnsupportedOperationException("can not set the char value to double[]");
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>double</code> to be set.
      */
   public void setValidValue(double value) throws DSETypeException {
       // No null check here, unlike setValue(Object).
       object[identifier] = value;
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>float</code> to be set.
      * @deprecated
      */
   public void setValidValue(float value) throws DSETypeException {
       throw new UnsupportedOperationException("can not set the float value to double[]");
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>int</code> to be set.
      * @deprecated
      */
   public void setValidValue(int value)throws DSETypeException {
       throw new UnsupportedOperationException("can not set the int value to double[]");
   }
     /** 
      * This public method will set the set valid value to the 
      * <code>double[]</code>.
      * @param value <code>long</code> to be set.
      * @deprecated
      */
   public void setValidValue(long value)throws DSETypeException {
       throw new UnsupportedOperationException("can not set the int value to double[]");
   }
    /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>boolean</code> to be set.
      * @deprecated
      */
   public void setValue(boolean value) {
       throw new UnsupportedOperationException("can not set the boolean value to double[]");
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>byte</code> to be set.
      * @deprecated
      */
   public void setValue(byte value) {
       throw new UnsupportedOperationException("can not set the byte value to double[]");
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>char</code> to be set.
      * @deprecated
      */
   public void setValue(char value) {
       throw new UnsupportedOperationException("can not set the char value to double[]");
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>double</code> to be set.
      */
   public void setValue(double value) {
       object[identifier] = value;
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>float</code> to be set.
      * @deprecated
      */
   public void setValue(float value) {
       throw new UnsupportedOperationException("can not set the float value to double[]");
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>int</code> to be set.
      * @deprecated
      */
   public void setValue(int value) {
       throw new UnsupportedOperationException("can not set the int value to double[]");
   }
     /** 
      * This public method will set the value to the 
      * <code>double[]</code>.
      * @param value <code>long</code> to be set.
      * @deprecated
      */
   public void setValue(long value) {
       throw new UnsupportedOperationException("can not set the long value to double[]");
   }
   
   public void readExternal (ObjectInput s) throws IOException, ClassNotFoundException {
       super.readExternal(s);
       // An empty string stands for a null array, matching writeExternal.
       Object readBean = s.readObject(); 
       if (!readBean.equals(""))
           object = (double[]) readBean;
       // Read after the array, the order writeExternal writes.
       identifier = s.readInt();
           
   }
      
   public void writeExternal (ObjectOutput s) throws IOException {
         super.writeExternal(s);
         // A null array is written as an empty string because readExternal calls equals on what it
         // reads.
         if (object != null)
            s.writeObject(object);
        else
            s.writeObject("");
        s.writeInt(identifier);
      
   }

}
