package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A integer array, a <code>DataElement</code> implementation which has int
 * type's fields <br>
 * Using this class can processing the integer object conveniently
 * 
 * @role DataElement
 */
public class IntDataField extends DataField	 {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Corp. - All Rights Reserved ";	
	/**
	 * the parent object: <code>int[] object</code>
	 */
	private int[] object = null;
	
	/**
	 * the subscript
	 */
	private int identifier = 0;
	
	/**
	 * Constructor
	 */
	public IntDataField() {
		// The field has no backing array; getValue and the typed setters throw
		// NullPointerException until one is set.
		super();
	}
	
	/**
	 * Integer element
	 * @param obj <code>int[]</code>
	 * @param key the subscript of the array
	 */
	protected IntDataField( int[] obj, int key ){
		super();
		// The int[] is shared, not copied, so writes change the caller's array at this subscript.
		object= obj;
		identifier= key;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		int[] cloned = null;
		if (object != null) {
			// A clone gets its own copy of the array, so setting values on the clone leaves the
			// original array unchanged.
			cloned = object.clone();
		}
		IntDataField intData = (IntDataField) super.clone();
		intData.object = cloned; 
		intData.identifier = this.identifier;
		intData.setName(getName());
		return intData;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#getValue()
	 */
	public Object getValue() {
		return object[identifier];
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(java.lang.Object)
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			this.setValue(value);
		} catch (com.ibm.btt.base.DSEInvalidArgumentException e) {
			throw new com.ibm.btt.base.types.DSETypeException(e);
		}
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(boolean value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the boolean value to int[]");		
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the byte value to int[]");	
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
			"can not set the char value to int[]");
		
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the double value to int[]");
		
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the float value to int[]");
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(int)
	 */
	public void setValidValue(int value) throws DSETypeException {
		// Writes straight into the array with no null check; a null array throws
		// NullPointerException, not DSETypeException.
		object[identifier]= value;
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @throws DSETypeException the exception handler
	 * @deprecated
	 */
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the short value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(short aValue)  {
		throw new UnsupportedOperationException(
				"can not set the short value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the value to set
	 * @deprecated
	 */
	public void setValue(boolean value) {
		throw new UnsupportedOperationException(
				"can not set the boolean value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(byte value) {
		throw new UnsupportedOperationException(
				"can not set the byte value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(double value) {
		throw new UnsupportedOperationException(
				"can not set the double value to int[]");
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(float value) {
		throw new UnsupportedOperationException(
				"can not set the float value to int[]");
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValue(int)
	 */
	public void setValue(int value) {
		object[identifier]= value;
	}

	/**
	 * Only accept the int type value
	 * @params value the something you want to set
	 * @deprecated
	 */
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to int[]");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValue(java.lang.Object)
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if( object != null ){
			if(value instanceof String){
				// A String is parsed as a decimal int, so "42" stores 42; "4.2" or text longer
				// than the int range throws NumberFormatException.
				object[identifier]= Integer.parseInt(value.toString());
			}else
			  object[identifier]= ((Integer)value).intValue();
		}else{
			throw new DSEInvalidArgumentException(
				"The parent int[] object can not be null");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);

		Object readBean = in.readObject();
		// The empty string stands for a null array; on that marker the current array is kept.
		if (!readBean.equals(""))
			this.object = (int[]) readBean;
		
		this.identifier = in.readInt();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// The object is written before the subscript; readExternal reads them back in this order.
		if (object != null)
			out.writeObject(object);
		else
			out.writeObject("");
		
		out.writeInt(identifier);		
	}
	
}
