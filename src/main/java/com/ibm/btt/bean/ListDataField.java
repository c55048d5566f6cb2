package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Wrapping Object as DataField object for object's collection.
 * 
 * <p>
 * The DataField object provides the following features.
 * <ol>
 * <li> Updates the corresponding element in the collection when
 * &nbsp;&nbsp;&nbsp;&nbsp;{@link DataField#setValue(Object)} is invoked.
 * <li> Object instances updated directly from the collection reflects the
 * &nbsp;&nbsp;&nbsp;&nbsp;changes on the corresponding DataField object .
 * </ol>
 */
public class ListDataField extends DataField {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	/**
	 * This will used for get the corresponding element value.
	 */
	private List object = null;
	/**
	 * Index of the element inside the shared list; the field stays bound to that position even if
	 * the list is reordered.
	 */
	private int identifier = 0;

	public ListDataField() {
	}

	protected ListDataField(List obj, int key) {
		super();
		this.object = obj;
		this.identifier = key;
	}

	/**
	 * The clone gets its own copy of the list, so later sets on the clone no longer reach the
	 * original collection.
	 */
	public Object clone() throws CloneNotSupportedException {

		List cloned = null;

		if (object != null) {
			// because the object may be complex object .
			try {
				Method method;
				method = object.getClass().getMethod("clone", null);
				cloned = (List) method.invoke(
						object, null);
			} catch (Exception e) {
				throw new CloneNotSupportedException(e.getMessage());
			}
		}
		ListDataField listData = (ListDataField) super
				.clone();
		listData.object = cloned;
		listData.identifier = this.identifier;
		listData.setName(getName());
		return listData;

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ibm.btt.base.DataElement#getValue()
	 */
	public Object getValue() {
		// Note that the return type of getValue operation is an object for
		// generality
		return object.get(identifier);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws DSEInvalidArgumentException
	 *             if the parent list is not initialized.
	 * 
	 * @see com.ibm.btt.base.DataElement#setValue(java.lang.Object)
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (object == null) {
			throw new DSEInvalidArgumentException(
					"The parent List object can not be null");
		}
		// Writes through to the shared list, so the owning collection sees the change at once.
		object.set(identifier, value);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws DSETypeException
	 *             on failure.
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			// Wraps the missing-list error so callers of the typed setter see only
			// DSETypeException.
			throw new DSETypeException(e);
		}
	};
	
	@Override
	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		Object readBean = s.readObject();
		// The empty string marks an absent list, matching writeExternal.
		if(!readBean.equals(""))
			this.object = (List) readBean;
		this.identifier = s.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		if(object != null){
			s.writeObject( object);
		}else{
			s.writeObject("");
		}
		s.writeInt(identifier);
	}

}
