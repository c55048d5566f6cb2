/*
 * Exposes one slot of a double[] as a data field: the array reference and the slot index are held,
 * not copied. Reads and writes of the value go straight to that slot, so when the array is the one
 * held by a DoubleArrayCollection (its enumeration, tryGetElementAt and createElement all build
 * fields this way), changes show up in that collection's array. The double and Object overloads
 * store the value, and every other primitive overload throws UnsupportedOperationException.
 * Externalization writes the array, or an empty string when there is none, followed by the index,
 * and reads them back in the same order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DoubleDataField extends DataField {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit "
			+ "Source Materials "
			+ "Copyright(C) 2008 - 2017 Exampleco Ltd. - "
			+ "All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY "
			+ "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "EXAMPLECO LTD. " + "555-555-0100 ";

	/**
	 * Shared with the creator of this field; identifier must lie within its bounds, since no
	 * access checks the range.
	 */
	private double[] object = null;
	private int identifier = 0;

	/**
	 * Constructor
	 */
	public DoubleDataField() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param obj
	 * @param key
	 */
	protected DoubleDataField(double[] obj, int key) {
		object = obj;
		this.identifier = key;
	}

	/**
	 * The array is copied, so writes through the clone reach the copy only, not the array of the
	 * original field or of its collection.
	 */
	public Object clone() throws CloneNotSupportedException {
		double[] cloned = null;
		if (object != null) {
			cloned = object.clone();
		}
		DoubleDataField doubleData = (DoubleDataField) super.clone();
		doubleData.object = cloned;
		doubleData.identifier = this.identifier;
		doubleData.setName(this.getName());
		return doubleData;
	}

	/**
	 * Needs an array from the protected constructor or from readExternal; the double in the slot
	 * is returned boxed as a Double.
	 */
	public Object getValue() {
		return object[identifier];
	}

	/**
	 * Turns the DSEInvalidArgumentException that setValue throws when there is no array into a
	 * DSETypeException.
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new DSETypeException(e);
		}
	}

	@Deprecated
	public void setValidValue(boolean value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the boolean value to double[]");
	}

	@Deprecated
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the byte value to double[]");
	}

	@Deprecated
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the char value to double[]");
	}

	@Override
	public void setValidValue(double value) throws DSETypeException {
		object[identifier] = value;
	}

	@Deprecated
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the float value to double[]");
	}

	@Deprecated
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to double[]");
	}

	@Deprecated
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to double[]");
	}

	@Deprecated
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the short value to double[]");
	}

	/**
	 * Stores the value in the parent array; strings are parsed as doubles.
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (object == null) {
			throw new DSEInvalidArgumentException(
					"The parent double[] object can not be null");
		}
		// A string is parsed, so "2.5" stores 2.5 and text that is not a number throws
		// NumberFormatException. Any other value must be a Double: an Integer fails the cast, and
		// null fails when it is unboxed.
		if (value instanceof String) {
			object[identifier] = Double.parseDouble(value.toString());
		} else {
			object[identifier] = (Double) value;
		}
	}

	@Deprecated
	public void setValue(short aValue) {
		throw new UnsupportedOperationException(
				"can not set the short value to double[]");
	}

	@Deprecated
	public void setValue(boolean value) {
		throw new UnsupportedOperationException(
				"can not set the boolean value to double[]");
	}

	@Deprecated
	public void setValue(byte value) {
		throw new UnsupportedOperationException(
				"can not set the byte value to double[]");
	}

	@Deprecated
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to double[]");
	}

	public void setValue(double value) {
		object[identifier] = value;
	}

	@Deprecated
	public void setValue(float value) {
		throw new UnsupportedOperationException(
				"can not set the float value to double[]");
	}

	@Deprecated
	public void setValue(int value) {
		throw new UnsupportedOperationException(
				"can not set the int value to double[]");
	}

	@Deprecated
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to double[]");
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		
		// An empty string marks an array that was null when written; in that case the field keeps
		// its current array.
		Object readBean = s.readObject();
		if (!readBean.equals("")) {
			this.object = (double[])readBean;
		}
		this.identifier = s.readInt();
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		
		//write array.
		if(object != null){
			s.writeObject(object);
		}else{
			// Written in place of a null array so that readExternal always finds an object before
			// the index.
			s.writeObject("");
		}
		s.writeInt(this.identifier);
	}
}
