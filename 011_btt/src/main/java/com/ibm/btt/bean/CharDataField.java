package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>
 * This class represents a single element of a <code>char[]</code> array. <br>
 * 
 * </p>
 * 
 * @see DataField
 */
public class CharDataField extends DataField {

	/**
	 * This member is used to store the parent <code>char[]</code>.
	 */
	private char[] object = null;

	/**
	 * This member is used to store the index.
	 */
	private int identifier = 0;

   /**
    * This public method sets the value of the referenced array element.
    * @param value The <code>Object</code> to be set.
    * @throws <code>DSEInvalidArgumentException</code> if the pare object is
    *         null.
    */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		// Only the Object form checks for a missing array; the typed overloads and getValue throw
		// NullPointerException instead.
		if (object == null) throw new DSEInvalidArgumentException("The parent char[] object can not be null");
		if (value instanceof String) {
            // Only the first character of the string is kept, so "abc" stores 'a'; an empty string
            // throws ArrayIndexOutOfBoundsException.
            object[identifier] = ((String) value.toString()).toCharArray()[0];
            return;
        }
		// Any value that is neither a String nor a Character throws ClassCastException; null
		// throws NullPointerException.
		object[identifier] = ((Character) value).charValue();
	}

   /**
    * This constructor creates an instance of the present class.
    * @param obj represents a char array.
    * @param key represents the index.
    */
	protected CharDataField( char[] obj, int key){
		// Holds the array itself, so writes here change the caller's array.
		object = obj;
        identifier = key;
	}

   /**
    * This public method creates an instance of the present class.
    * 
    */
	public CharDataField() {

	}

   /**
    * This method returns the value of the referenced array element.
    * @return <code>Object</code> holding the element value.
    */
	public Object getValue() {
		// Returns the char boxed as a Character.
		return object[identifier];
	}


   /**
    * This public method will set the set valid value to the 
    * <code>char[]</code>.
    * @param value The <code>Object</code> to be set.
    * @throws <code>DSETypeException</code> if the type of value is not in
    *       accordance with the parameter.
    */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			setValue(value);
		}
		catch (DSEInvalidArgumentException ex) {
			// Only the missing-array case is converted; a ClassCastException from setValue passes
			// through unchanged.
			throw new DSETypeException(ex);
		}

	}

    /**
   * This public method will set the set valid value to the 
   * <code>char[]</code>.
   * @param value <code>boolean</code> to be set.
   * @deprecated
   */
   	public void setValidValue(boolean value) throws DSETypeException {
   		// Every non-char primitive overload throws rather than converting, even where Java would
   		// widen the value.
   		throw new UnsupportedOperationException("can not set the boolean value to char[]");
   	}

   /**
    * This public method will set the set valid value to the 
    * <code>char[]</code>.
    * @param value <code>byte</code> to be set.
    * @deprecated
    */
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the byte value to char[]");
	}

   /**
   * This public method will set the set valid value to the 
   * <code>char[]</code>.
   * @param value <code>char</code> to be set.
   * 
   */
	public void setValidValue(char value) throws DSETypeException {
		// Unlike setValue(Object), no null check on the array, so a missing array gives
		// NullPointerException.
		object[identifier] = value;
	}

   /**
    * This public method will set the set valid value to the 
    * <code>char[]</code>.
    * @param value <code>double</code> to be set.
    * @deprecated
    */
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the double value to char[]");
	}

   /**
    * This public method will set the set valid value to the 
    * <code>char[]</code>.
    * @param value <code>float</code> to be set.
    * @deprecated
    */
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the float value to char[]");
	}

    /**
   * This public method will set the set valid value to the 
   * <code>char[]</code>.
   * @param value <code>int</code> to be set.
   * @deprecated
   */
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the int value to char[]");
	}

	/**
	* This public method will set the set valid value to the 
	* <code>char[]</code>.
	* @param value <code>long</code> to be set.
	* @deprecated
	*/
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the int value to char[]");
	}

   /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>boolean</code> to be set.
   * @deprecated
   */
	public void setValue(boolean value) {
		throw new UnsupportedOperationException("can not set the boolean value to char[]");
	}

   /**
    * This public method will set the value to the 
    * <code>char[]</code>.
    * @param value <code>byte</code> to be set.
    * @deprecated
    */
	public void setValue(byte value) {
		throw new UnsupportedOperationException("can not set the byte value to char[]");
	}

   /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>char</code> to be set.
   * 
   */
	public void setValue(char value) {
		object[identifier] = value;
	}

  /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>double</code> to be set.
   * @deprecated
   */
	public void setValue(double value) {
		throw new UnsupportedOperationException("can not set the double value to char[]");
	}

  /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>float</code> to be set.
   * @deprecated
   */
	public void setValue(float value) {
		throw new UnsupportedOperationException("can not set the float value to char[]");
	}

  /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>int</code> to be set.
   * @deprecated
   */
	public void setValue(int value) {
		throw new UnsupportedOperationException("can not set the int value to char[]");
	}

  /**
   * This public method will set the value to the 
   * <code>char[]</code>.
   * @param value <code>long</code> to be set.
   * @deprecated
   */
	public void setValue(long value) {
		throw new UnsupportedOperationException("can not set the long value to char[]");
	}
	
	public void readExternal (ObjectInput s) throws IOException, ClassNotFoundException {
	     super.readExternal(s);
	     // An empty string stands for a null array, matching writeExternal.
	     Object readBean = s.readObject(); 
	     if (!readBean.equals(""))
	         object = (char[])readBean;
	     // The index is read after the array, the order writeExternal writes them.
	     identifier = s.readInt();
	         
	}
	   
	public void writeExternal (ObjectOutput s) throws IOException {
	      super.writeExternal(s);
	      // A null array is written as an empty string because readExternal calls equals on the
	      // object it reads.
	      if (object != null)
	         s.writeObject(object);
	     else
	         s.writeObject("");
	     s.writeInt(identifier);
	   
	}


}
