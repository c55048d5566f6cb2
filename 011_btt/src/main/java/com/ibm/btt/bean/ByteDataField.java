/*
 * Represents one slot of a shared byte[] as a DataField, reading and writing object[identifier] in
 * place so changes are visible through the collection that built it. setValue(Object) converts any
 * value through its string form to a byte, and setValidValue(Object) turns the null-array error
 * into DSETypeException. The byte primitive overloads write the slot, while the other primitive
 * overloads throw UnsupportedOperationException. Externalization stores the array, or an empty
 * string when it is null, and then the slot index after the superclass state.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ByteDataField extends DataField {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp Restricted Materials of Acme Corp 5724-H82 (C) Copyright Acme Corp. 2008, 2009 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp ";

	/**
	 * Array shared with the owning collection; it is null only when the no-argument constructor
	 * was used, until readExternal fills it.
	 */
	private byte[] object = null;

	/**
	 * Slot index; out-of-range values surface as ArrayIndexOutOfBoundsException when the slot is
	 * accessed.
	 */
	private int identifier = 0;

	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (this.object == null) {
			throw new DSEInvalidArgumentException(
					"The parent byte[] object can not be null");
		}
		// Both branches parse the value's text in base 10, so "12" or an Integer 12 store 12,
		// while "300", "1.5" or a Boolean fail with NumberFormatException.
		if (value instanceof String) {
			this.object[identifier] = Byte.parseByte(value.toString());
		} else {
			this.object[identifier] = new Byte(value.toString()).byteValue();
		}
	}

	protected ByteDataField(byte[] obj, int key) {
		super();
		this.object = obj;
		this.identifier = key;
	}

	/**
	 * Leaves object null, so setValue(Object) throws until an array is supplied.
	 */
	public ByteDataField() {
		super();
	}

	public Object getValue() {
		// Autoboxes the slot into a Byte.
		return object[identifier];
	}

	public void setValidValue(Object value) throws DSETypeException {
		try {
			// Only the null-array error becomes DSETypeException; parse failures pass through as
			// NumberFormatException.
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new DSETypeException(e);
		}
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(boolean value) throws DSETypeException {
		// Every primitive overload except byte is rejected; only the Object and byte forms change
		// the slot.
		throw new UnsupportedOperationException(
				"can not set the boolean value to byte[]"); //$NON-NLS-1$
	}

	public void setValidValue(byte value) throws DSETypeException {
		// Writes directly, without the null-array check of setValue(Object).
		object[identifier] = value;
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the char value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the double value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the float value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(boolean value) {
		throw new UnsupportedOperationException(
				"can not set the boolean value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * Same direct write as setValidValue(byte).
	 */
	public void setValue(byte value) {
		object[identifier] = value;
	}

	/**
	 * @deprecated
	 */
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(double value) {
		throw new UnsupportedOperationException(
				"can not set the double value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(float value) {
		throw new UnsupportedOperationException(
				"can not set the float value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(int value) {
		throw new UnsupportedOperationException(
				"can not set the int value to byte[]"); //$NON-NLS-1$
	}

	/**
	 * @deprecated
	 */
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to byte[]"); //$NON-NLS-1$
	}

	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		// Mirrors writeExternal, reading the array and then the index; an empty string means none
		// was written, so object keeps its current value.
		Object readBean = s.readObject();
		if (!readBean.equals("")) //$NON-NLS-1$
		{
			this.object = (byte[]) readBean;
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
