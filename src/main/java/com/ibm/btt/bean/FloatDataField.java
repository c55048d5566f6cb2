package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A float array, a <code>DataElement</code> implementation which has float
 * type's fields <br>
 * Using this class can processing the float array conveniently
 * 
 * @role DataElement
 */
public class FloatDataField extends DataField {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Corp. - All Rights Reserved ";

	/**
	 * the parent <code>float[]</code> object
	 */
	private float[] object = null;

	/**
	 * the subscript
	 */
	private int identifier = 0;

	/**
	 * construct a empty float array
	 */
	public FloatDataField() {
		// Leaves the backing array null and the subscript 0; getValue and the typed setters throw
		// NullPointerException until the field is bound to an array, e.g. by readExternal.
		super();
	}

	/**
	 * construct a float array element using <code>float[]</code> and the
	 * subscript
	 * 
	 * @param obj
	 *            the <code>float[]</code>
	 * @param key
	 *            the subscript
	 */
	protected FloatDataField(float[] obj, int key) {
		super();
		// The array is shared, not copied: every write through this field lands in the caller's
		// float[] at the given subscript.
		object = obj;
		identifier = key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// The backing array is copied, so a clone writes to its own float[] and never to the array
		// the original points at.
		float[] cloned = null;
		if (object != null) {
			cloned = object.clone();
		}
		FloatDataField floatData = (FloatDataField) super.clone();
		floatData.object = cloned;
		floatData.identifier = this.identifier;
		floatData.setName(getName());
		return floatData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.DataField#getValue()
	 */
	public Object getValue() {
		// Returns the element boxed as a Float; a null array or a subscript outside the array
		// throws at run time.
		return object[identifier];
	}

	/*
	 * (non-Javadoc)
	 * 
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
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(boolean value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the boolean value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the byte value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the char value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the double value to float[]");
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(float)
	 */
	public void setValidValue(float value) throws DSETypeException {
		// Writes straight into the shared array with no null check, unlike setValue(Object), which
		// reports a null array as DSEInvalidArgumentException.
		object[identifier] = value;
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param aValue
	 * @throws DSETypeException
	 * @deprecated
	 */
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the short value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param aValue
	 * @deprecated
	 */
	public void setValue(short aValue) {
		throw new UnsupportedOperationException(
				"can not set the short value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(boolean value) {
		throw new UnsupportedOperationException(
				"can not set the boolean value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(byte value) {
		throw new UnsupportedOperationException(
				"can not set the byte value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(double value) {
		throw new UnsupportedOperationException(
				"can not set the double value to float[]");
	}

	/**
	 * set the float value
	 */
	public void setValue(float value) {
		object[identifier] = value;
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(int value) {
		throw new UnsupportedOperationException(
				"can not set the int value to float[]");
	}

	/**
	 * Only accept the float type value
	 * 
	 * @param value
	 * @deprecated
	 */
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to float[]");
	}

	/**
	 * set the value
	 * 
	 * @param value
	 *            value to set
	 * @throws DSEInvalidArgumentException
	 *             if the parent object is null
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (object != null) {
			if (value instanceof String) {
				// A String is parsed, so "2.5" stores 2.5f; a text that is not a number throws
				// NumberFormatException.
				object[identifier] = Float.parseFloat(value.toString());
			} else
				object[identifier] = ((Float) value).floatValue();
		} else {
			throw new DSEInvalidArgumentException(
					"The parent float[] object can not be null");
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
		// The empty string written by writeExternal marks a null array, so on that marker the
		// field keeps its current array.
		if (!readBean.equals(""))
			this.object = (float[]) readBean;
		
		// The subscript is read after the array, in the same order writeExternal wrote them.
		this.identifier = in.readInt();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// A null array is written as the empty string, because readExternal always expects one
		// object before the subscript.
		if (object != null)
			out.writeObject(object);
		else
			out.writeObject("");
		
		out.writeInt(identifier);		
	}
	
}
