/*
 * Wraps one slot of a long array as a data field. The protected constructor binds an array and an
 * index, and getValue and setValue read and write object[identifier] directly, so every holder of
 * the same array sees the change. Only long values, Long objects and numeric Strings can be
 * stored; every other primitive setter throws UnsupportedOperationException. setValidValue(Object)
 * goes through setValue(Object) and rewraps its checked exception as DSETypeException.
 * Externalization writes the array, or an empty-string marker when it is null, then the index, and
 * readExternal reads them back in that same order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

/**
 * long[] wrapper data element
 */
public class LongDataField extends DataField {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-010-0199 ";

	/**
	 * The index is not range-checked here, so a bad index only shows up as
	 * ArrayIndexOutOfBoundsException on the first get or set.
	 */
	protected LongDataField(long[] obj, int key) {
		object = obj;
		identifier = key;
	}

	/**
	 * @see DataElement#clone()
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
		// The clone gets its own copy of the array, so writes through the clone leave the
		// original's slot unchanged.
		long[] cloned = null;
		if (object != null) {
			cloned = object.clone();
		}
		LongDataField longData = (LongDataField) super.clone();
		longData.object = cloned;
		longData.identifier = identifier;
		longData.setName(getName());
		return longData;
	}

	/**
	 * Constructor for LongDataField.
	 */
	public LongDataField() {
		super();
	}

	/**
	 * @see DataField#getValue()
	 */
	public Object getValue() {
		// The long is autoboxed to a Long. With a null array this throws NullPointerException,
		// whereas setValue(Object) checks for null first.
		return object[identifier];
	}

	/**
	 * @see DataField#setValidValue(Object)
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			// Only DSEInvalidArgumentException is converted; a NumberFormatException or
			// ClassCastException from setValue passes through unchanged.
			throw new DSETypeException(e);
		}
	}

	/**
	 * @see DataElement#setValidValue(boolean)
	 */
	@Deprecated
	public void setValidValue(boolean value) throws DSETypeException {
		// No primitive is widened to long: setValidValue(5) with an int throws here even though 5
		// would fit.
		throw new UnsupportedOperationException("can not set the boolean value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(byte)
	 */
	@Deprecated
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the byte value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(char)
	 */
	@Deprecated
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the char value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(double)
	 */
	@Deprecated
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the double value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(float)
	 */
	@Deprecated
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the float value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(int)
	 */
	@Deprecated
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the int value to long[]");
	}

	/**
	 * @see DataElement#setValidValue(long)
	 */
	public void setValidValue(long value) throws DSETypeException {
		// Writes straight into the slot without the null-array check that setValue(Object) makes.
		object[identifier] = value;
	}

	/**
	 * @see DataElement#setValidValue(short)
	 */
	@Deprecated
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the short value to long[]");
	}

	@Deprecated
	public void setValue(short aValue) {
		throw new UnsupportedOperationException("can not set the short value to long[]");
	}

	@Deprecated
	public void setValue(boolean value) {
		throw new UnsupportedOperationException("can not set the boolean value to long[]");
	}

	@Deprecated
	public void setValue(byte value) {
		throw new UnsupportedOperationException("can not set the byte value to long[]");
	}

	@Deprecated
	public void setValue(char value) {
		throw new UnsupportedOperationException("can not set the char value to long[]");
	}

	@Deprecated
	public void setValue(double value) {
		throw new UnsupportedOperationException("can not set the double value to long[]");
	}

	@Deprecated
	public void setValue(float value) {
		throw new UnsupportedOperationException("can not set the float value to long[]");
	}

	@Deprecated
	public void setValue(int value) {
		throw new UnsupportedOperationException("can not set the int value to long[]");
	}

	public void setValue(long value) {
		object[identifier] = value;
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (object == null) {
			throw new DSEInvalidArgumentException("The parent long[] object can not be null");
		}
		if (value instanceof String) {
			// A String must parse as a decimal long: "42" stores 42L, while "4.2" or "" throw
			// NumberFormatException.
			object[identifier] = Long.parseLong(value.toString());
		} else {
			// Any value other than a String must be a Long: an Integer fails the cast with
			// ClassCastException, and null fails when it is unboxed.
			object[identifier] = ((Long) value).longValue();
		}
	}

	/**
	 * Shared with whoever passed it to the constructor, not owned by this field.
	 */
	private long[] object = null;

	/**
	 * Index of the slot this field reads and writes.
	 */
	private int identifier = 0;

	public void readExternal(java.io.ObjectInput s) throws java.io.IOException, java.lang.ClassNotFoundException {
		// delegates to super class to read DataField properties
		super.readExternal(s);
		Object readBean = s.readObject();
		if (!readBean.equals("")) {
			// The empty-string marker from writeExternal means a null array, which is why the
			// field keeps its null default.
			object = (long[]) readBean;
		}
		// Read after the array to match the write order.
		identifier = s.readInt();
	}

	public void writeExternal(java.io.ObjectOutput s) throws java.io.IOException {
		super.writeExternal(s);
		if (object != null) {
			s.writeObject(object);
		} else {
			s.writeObject("");
		}
		s.writeInt(identifier);
	}

}
