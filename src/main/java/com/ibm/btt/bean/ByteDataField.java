/*
 * Exposes one slot of a byte array as a data field, so a bean's byte[] property can be read and
 * written one element at a time. The protected constructor fixes the array reference and the
 * index. getValue and the byte and Object setters all act on object[identifier] directly, so every
 * change shows up in the caller's array. Each other primitive overload throws
 * UnsupportedOperationException. Serialization writes the superclass state, then the array or a
 * placeholder, then the index, and readExternal reads them back in that order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A data field which is used when byte[] is used to store the values of primitive data fields within a Bean.
 */
public class ByteDataField extends DataField 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit " +
		"Source Materials " +
		"Copyright(C) 2008 - 2017 Sample Works Ltd. - All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE WORKS LTD. " +
		"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
		"WITHOUT WRITTEN PERMISSION OF SAMPLE WORKS LTD. " +
		"555-010-0199 ";
	//指向父数据
	private byte[] object = null;
	//指向父数据的数组中的标识元素(数组下标)
	private int identifier = 0;

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValue(java.lang.Object)
	 */
	public void setValue(Object obj) throws DSEInvalidArgumentException {
		// Fails before touching the array when none was attached, as after the no-arg constructor
		// unless readExternal later supplies one.
		if(object == null) {
			throw new DSEInvalidArgumentException("The parent byte[] object can not be null");
		}
		// Both branches parse the value's decimal text into a byte, so the result is the same:
		// "-5" or a Byte of -5 stores -5, while "128" is out of byte range and throws an unchecked
		// NumberFormatException that is not wrapped here.
		if (obj instanceof String) {
			object[identifier] = Byte.parseByte(obj.toString());
		}
		else {
			object[identifier] = new Byte(obj.toString()).byteValue();
		}
		return;
	}
	
	/**
     * construct an instance.
     */
	protected ByteDataField(byte[] obj, int key) {
		// Keeps the caller's array reference, not a copy, so writes through this field land in the
		// owner's byte[].
		object= obj;
		identifier = key;
	}
	
    /**
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Copies the array so the clone writes into its own storage instead of sharing the
		// original slot.
		byte[] cloned = null;
		if (object != null) {
			cloned = object.clone();
		}		
		ByteDataField byteData = (ByteDataField) super.clone();
		byteData.object = cloned;
		byteData.identifier = identifier;
		byteData.setName(this.getName());
		return byteData;
	}

	/**
     * Constructor.
     */
    public ByteDataField() {
        super();
    }
    
    
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#getValue()
	 */
	public Object getValue() {
		// Returns the slot boxed as a Byte; an index outside the array raises
		// ArrayIndexOutOfBoundsException.
		return object[identifier];
	}

	public void setValidValue(Object obj) throws DSETypeException {
		try {
			// Only the checked DSEInvalidArgumentException for a missing array becomes a
			// DSETypeException; parse failures pass through as they are.
			setValue(obj);
		}
		catch (DSEInvalidArgumentException ex) {
			throw new DSETypeException(ex);
		}
		return;
	}

	/**
	 * Every overload below for a type other than byte rejects the value rather than narrowing it.
	 */
	@Deprecated
	public void setValidValue(boolean value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the boolean value to byte[]");
	}

	public void setValidValue(byte value) throws DSETypeException {
		// Writes straight into the slot with no check for a missing array, unlike
		// setValue(Object).
		object[identifier] = value;
	}

	@Deprecated
	public void setValidValue(char value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the char value to byte[]");
	}

	@Deprecated
	public void setValidValue(double value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the double value to byte[]");

	}

	@Deprecated
	public void setValidValue(float value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the float value to byte[]");

	}

	@Deprecated
	public void setValidValue(int value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the int value to byte[]");

	}

	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(long)
	 */
	@Deprecated
	public void setValidValue(long value) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the long value to byte[]");

	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(short)
	 */
	@Deprecated
	public void setValidValue(short aValue) throws DSETypeException {
		throw new UnsupportedOperationException("can not set the short value to byte[]");

	}

	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValue(short)
	 */
	@Deprecated
	public void setValue(short aValue) {
		throw new UnsupportedOperationException("can not set the short value to byte[]");

	}

	@Deprecated
	public void setValue(boolean value) {
		throw new UnsupportedOperationException("can not set the boolean value to byte[]");

	}

	public void setValue(byte value) {
		object[identifier] = value;
	}

	@Deprecated
	public void setValue(char value) {
		throw new UnsupportedOperationException("can not set the char value to byte[]");

	}

	@Deprecated
	public void setValue(double value) {
		throw new UnsupportedOperationException("can not set the double value to byte[]");

	}

	@Deprecated
	public void setValue(float value) {
		throw new UnsupportedOperationException("can not set the float value to byte[]");

	}

	@Deprecated
	public void setValue(int value) {
		throw new UnsupportedOperationException("can not set the int value to byte[]");

	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValue(long)
	 */
	@Deprecated
	public void setValue(long value) {
		throw new UnsupportedOperationException("can not set the long value to byte[]");

	}
	
	//readExternal
	public void readExternal(ObjectInput s)
		throws IOException, ClassNotFoundException {
		super.readExternal(s);
		// A String placeholder stands for a missing array; reading it leaves the field as it was,
		// which is null on a new instance.
		Object readBean = s.readObject();
		if(!readBean.equals("")){
			object = (byte[]) readBean;
		}
		identifier = s.readInt();
	}
	
	//writeExternal
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		// Writing "" for a null array keeps an object at this position, so the int that follows
		// stays aligned for readExternal.
		if(object != null){
			s.writeObject(object);
		}else{
			s.writeObject("");
		}
		s.writeInt(identifier);
	}
	
}
