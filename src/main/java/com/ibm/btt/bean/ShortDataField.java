package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <code>ShortDataField</code> class holding an element of <code>short</code>.
 */
public class ShortDataField extends DataField {
	
	public final static String COPYRIGHT = "ACME" + "(R)"
			+ " Multichannel Bank Transformation Toolkit "
			+ "Source Materials " + "Copyright" + "(C)"
			+ " 2008 - 2017" + " Acme Software, Inc. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE, INC. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, "
			+ "OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "ACME SOFTWARE, INC. "
			+ "555-010-0100 ";
	
	/**
	 * The field does not hold its own value; it is a view of one slot in a shared array, so writes
	 * are seen by the owning collection.
	 */
	private short[] object = null;

	private int identifier = 0;

	/**
	 * set the short value.
	 * 
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (value instanceof String) {
			// Strings are parsed as decimal; a value outside the short range or not numeric raises
			// NumberFormatException, not DSEInvalidArgumentException.
			object[identifier] = Short.parseShort(value.toString());
			return;
		}
		// Any non-String value must be a Short; other Number types fail on the cast rather than
		// being converted.
		object[identifier] = ((Short) value).shortValue();
	}

	protected ShortDataField(short[] obj, int key) {
		object = obj;
		identifier = key;
	}

	/**
	 * Default constructor
	 */
	public ShortDataField() {
	}

	/**
	 * Returns a clone of this DataElement. <br>
	 * ensure a type safe assignment.
	 * 
	 * @return is the DataElement clone.
	 * @exception CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		short[] cloned = null;
		if (object != null) {
			// The copy detaches the clone from the shared array, so writes to the clone no longer
			// reach the owning collection.
			cloned = object.clone();
		}
		ShortDataField shortData = (ShortDataField) super.clone();
		shortData.object = cloned;
		shortData.identifier = identifier;
		shortData.setName(getName());
		return shortData;
	}

	public Object getValue() {
		// A field made with the default constructor has no array, so this and every setter fail
		// until readExternal supplies one.
		return Short.valueOf(object[identifier]);
	}

	/**
	 * sets the value of the DataElement and performs type checking if allowed.
	 * 
	 * @param value
	 *            the short value to set the DataElement to
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			// Only DSEInvalidArgumentException is wrapped; parse and cast failures from setValue
			// escape unchanged.
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new DSETypeException(e);
		}
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            boolean set value
	 */
	@Deprecated
	public void setValidValue(boolean value) throws DSETypeException {
		// The primitive overloads for other types all refuse, so only short, Short or a String
		// holding a number can be stored.
		throw new UnsupportedOperationException(
				"can not set the boolean value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(byte value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the byte value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the char value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the double value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the float value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException(
				"can not set the int value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValue(boolean value) {
		throw new UnsupportedOperationException(
				"can not set the boolean value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            byte set value
	 */
	@Deprecated
	public void setValue(byte value) {
		throw new UnsupportedOperationException(
				"can not set the byte value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            char set value
	 */
	@Deprecated
	public void setValue(char value) {
		throw new UnsupportedOperationException(
				"can not set the char value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValue(double value) {
		throw new UnsupportedOperationException(
				"can not set the double value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            value to set
	 */
	@Deprecated
	public void setValue(float value) {
		throw new UnsupportedOperationException(
				"can not set the float value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            int set value
	 */
	@Deprecated
	public void setValue(int value) {
		throw new UnsupportedOperationException(
				"can not set the int value to short[]");
	}

	/**
	 * not been used
	 * 
	 * @param value
	 *            long set value
	 */
	@Deprecated
	public void setValue(long value) {
		throw new UnsupportedOperationException(
				"can not set the long value to short[]");
	}

	public void setValidValue(short aValue) throws DSETypeException {
		// Delegates to DataField, which does not store into the shared array that getValue reads.
		super.setValidValue(aValue);
	}

	public void setValue(short value) {
		object[identifier] = value;
	}

	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);

		Object readBean = s.readObject();
		// An empty string marks a null array, matching what writeExternal writes.
		if (!readBean.equals("")) {
			this.object = (short[]) readBean;
		}
		identifier = s.readInt();
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		if (object != null) {
			s.writeObject(object);
		} else {
			s.writeObject("");
		}
		s.writeInt(identifier);
	}

}
