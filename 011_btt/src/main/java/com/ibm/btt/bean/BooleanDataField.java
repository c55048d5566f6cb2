/*
 * Represents one slot of a shared boolean[] as a DataField, reading and writing object[identifier]
 * in place so changes show up in the array and in anything else holding it. setValue(Object)
 * accepts a Boolean or a String parsed with Boolean.parseBoolean, and setValidValue(Object) turns
 * its null-array error into DSETypeException. The boolean primitive overloads write the slot,
 * while every other primitive overload throws UnsupportedOperationException. Externalization
 * writes the array, or an empty string when it is null, and then the slot index after the
 * superclass state.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BooleanDataField extends DataField {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp Restricted Materials of Acme Corp 5724-H82 (C) Copyright Acme Corp. 2008, 2009 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp ";

	/**
	 * Array shared with the creating collection, not a copy; it is null only for instances made by
	 * the no-argument constructor until readExternal supplies one.
	 */
	private boolean[] object = null;

	/**
	 * Slot this field reads and writes; an out-of-range value surfaces as
	 * ArrayIndexOutOfBoundsException on access.
	 */
	private int identifier = 0;

	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (this.object == null) {
			throw new DSEInvalidArgumentException(
					"The parent boolean[] object can not be null");
		}
		// Strings parse case-insensitively, so "TRUE" gives true while "yes" or "1" give false;
		// any other value must be a Boolean or the cast fails.
		if (value instanceof String) {
			this.object[identifier] = Boolean.parseBoolean(value.toString());
		} else {
			this.object[identifier] = ((Boolean) value).booleanValue();
		}
	}

	/**
	 * Leaves object null, so setValue(Object) throws until an array is provided, for example
	 * through readExternal.
	 */
	public BooleanDataField() {
		super();
	}

	protected BooleanDataField(boolean[] obj, int key) {
		this.object = obj;
		this.identifier = key;
	}

	public Object getValue() {
		// Autoboxes the slot into a Boolean.
		return object[identifier];
	}

	public void setValidValue(Object value) throws DSETypeException {
		try {
			// Only the null-array error is converted to DSETypeException; a failed cast or a bad
			// index passes through unchanged.
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new DSETypeException(e);
		}
	}

	public void setValidValue(boolean value) throws DSETypeException {
		// Writes directly, without the null-array check of setValue(Object).
		object[identifier] = value;
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(byte value) throws DSETypeException {
		// This and the other non-boolean primitive overloads are rejected outright; only the
		// Object and boolean forms change the slot.
		throw new UnsupportedOperationException(
				"can not set the byte value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the char value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the double value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the float value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * Same direct write as setValidValue(boolean).
	 */
	public void setValue(boolean value) {
		object[identifier] = value;
	}

	/**
	 * @deprecated
	 */
	public void setValue(byte value) {
		throw new UnsupportedOperationException(
				"can not set the byte value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(double value) {
		throw new UnsupportedOperationException(
				"can not set the double value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(float value) {
		throw new UnsupportedOperationException(
				"can not set the float value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(int value) {
		throw new UnsupportedOperationException(
				"can not set the int value to boolean[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to boolean[]"); //$NON-NLS-1$
	}

	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		// Mirrors writeExternal, reading the array first and then the index; an empty string means
		// no array was written, so object keeps its current value.
		Object readBean = s.readObject();
		if (!readBean.equals("")) //$NON-NLS-1$
		{
			this.object = (boolean[]) readBean;
		}
		identifier = s.readInt();
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		// A null array is written as the empty-string marker.
		if (this.object != null) {
			s.writeObject(this.object);
		} else {
			s.writeObject(""); //$NON-NLS-1$
		}
		s.writeInt(identifier);
	}
}
