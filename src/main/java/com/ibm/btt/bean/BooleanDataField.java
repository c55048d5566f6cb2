/*
 * Exposes one slot of a boolean array as a data field, reading and writing that array in place at
 * a fixed index rather than holding its own value. The array is shared, not copied, so any holder
 * of the same array (such as a collection that builds these fields over its array) sees every
 * write at once. Only boolean, Boolean and String values can be stored; each other primitive
 * setter throws UnsupportedOperationException. Serialization writes the array, or an empty-string
 * marker when there is none, followed by the index.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class is a data field that wraps a single element of a boolean
 * primitive array.
 */
public class BooleanDataField extends DataField{

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit " +
			"Source Materials Copyright(C) 2008 - 2017"
			+ " Acme Widgets Ltd. - All Rights Reserved Highly Confidential"
			+ " Material - All Rights Reserved THE INFORMATION CONTAINED "
			+ "HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED,"
			+ " COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME "
			+ "WIDGETS LTD. 000-000-0000 ";
	/**
	 * The boolean primitive array that holds the field's value. 
	 */
	private   boolean[]	 	object	=	null;
	
	/**
	 * The index of the primitive within the boolean primitive array that 
	 * represents the field's value.
	 */
	private   int		 	identifier	=	0;


	@Override
	public void setValue(Object value) throws DSEInvalidArgumentException {
		// Checked first so a field with no array fails with a clear message rather than a
		// NullPointerException at the write below.
		if(this.object==null)
			throw new DSEInvalidArgumentException("The parent boolean[] object" +
					" can not be null");
		// Strings go through Boolean.parseBoolean, so "TRUE" stores true and "yes" stores false;
		// any other type is cast to Boolean, so a non-Boolean throws ClassCastException and null
		// throws NullPointerException.
		if(value instanceof String)
			this.object[this.identifier]=Boolean.parseBoolean(value.toString());
		else
			this.object[this.identifier]=((Boolean)value).booleanValue();
	}
	
	/**
	 * Class Constructor.
	 */
	public BooleanDataField() {
		super();
	}
	
	/**
	 * Class Constructor.
	 * @param	obj		The boolean primitive array that holds the value.
	 * @param	key		The index of the primitive element within the 
	 *					one-dimensional array at which the value will be
	 *					stored.
	 */
	protected BooleanDataField(boolean[] obj,int  key) {
		
        super();
        // The caller's array is kept by reference, which is what lets writes through this field
        // reach the owner's array.
        this.object=obj;
        this.identifier=key;
    }
	
	/**
	 * cloning operation for this data element.
	 */
	public Object clone() throws CloneNotSupportedException{
		// The clone gets its own copy of the array, so writes through the clone never reach the
		// original array; a field with no array clones with none.
		boolean[] cloned = null;
		if(this.object!=null)
		cloned =this.object.clone();		
		BooleanDataField booleanData=(BooleanDataField) super.clone();		
		booleanData.object=cloned;
		booleanData.identifier= this.identifier;		
		booleanData.setName(this.getName());
		return booleanData;
	}
	
	/**
	 * Returns the wrapped element of the boolean array.
	 */
	public Object getValue() {
		// Autoboxes the slot to a Boolean; an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return this.object[this.identifier];
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(java.lang.Object)
	 */
	@Override
	public void setValidValue(Object value) throws DSETypeException {
		try {
			// Only DSEInvalidArgumentException is wrapped as DSETypeException; a
			// ClassCastException from a wrong type passes through unwrapped.
			setValue(value);
		} catch (DSEInvalidArgumentException ex) {
			throw new DSETypeException(ex);	
		}
	}

	@Override
	public void setValidValue(boolean Value) throws DSETypeException {
		// Unlike setValue(Object), this writes without the null-array check.
		this.object[this.identifier]=Value;
	}

	@Override
	@Deprecated
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the byte value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(char Value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the char value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(double Value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the double value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(float Value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the float value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the int value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the long value to boolean[]");
	}

	@Override
	public void setValue(boolean value) {
		this.object[this.identifier]=value;
	}

	@Override
	@Deprecated
	public void setValue(byte value) {
		throw new UnsupportedOperationException("can not set the byte value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(char value) {
		throw new UnsupportedOperationException("can not set the char value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(double value) {
		throw new UnsupportedOperationException("can not set the double value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(float value) {
		throw new UnsupportedOperationException("can not set the float value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(int value) {
		throw new UnsupportedOperationException("can not set the int value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the short value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(short aValue) {
		throw new UnsupportedOperationException("can not set the short value to boolean[]");
	}

	@Override
	@Deprecated
	public void setValue(long value) {
		throw new UnsupportedOperationException("can not set the long value to boolean[]");
	}
	
	@Override
	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		super.readExternal(s);
		// The empty string marks "no array" as written by writeExternal; in that case the field
		// keeps whatever array it already had. Reads must follow the write order exactly:
		// superclass state, array, then index.
		Object readBean = s.readObject();
		if(!readBean.equals(""))
			this.object = (boolean[])readBean;
		
		this.identifier = s.readInt();
		
	}

	@Override
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		// A marker is written instead of null because readExternal calls equals on whatever it
		// reads back.
		if(this.object != null)s.writeObject(this.object);
		else  s.writeObject("");
		s.writeInt(this.identifier);
	}
}
