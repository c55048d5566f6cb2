/*
 * Wraps one entry of a Map as a data field. The constructor binds a map and a key; getValue reads
 * the entry, and setValue puts into the map, so writes go straight into the shared map. An absent
 * key reads as null. Externalization writes the map, then the key, using an empty-string marker
 * for null, and reads them back in that order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * java.util.Map data element base class
 */
public class MapDataField extends DataField {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-010-0199 ";

	protected MapDataField(Map obj, String key) {
		object = obj;
		// Map access uses this private key, not the name set through setName.
		name = key;
	}

	/**
	 * @see DataElement#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		Map cloned = null;
		if (object != null) {
			try {
				// Get clone method for the map field
				Method method = object.getClass().getMethod("clone", null);
				// Create the copy of the map field
				cloned = (Map) method.invoke(object, null);
			} catch (Exception e) {
				throw new CloneNotSupportedException(e.getMessage());
			}

		}
		MapDataField mapData = (MapDataField) super.clone();
		mapData.object = cloned;
		mapData.setName(getName());
		return mapData;
	}

	/**
	 * Constructor for MapDataField.
	 */
	public MapDataField() {
		super();
	}

	/**
	 * @see DataField#getValue()
	 */
	public Object getValue() {
		// Throws NullPointerException when no map is bound.
		return object.get(name);
	}

	/**
	 * @see DataField#setValidValue(Object)
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new DSETypeException(e);
		}
	}

	/**
	 * @see DataField#setValue(Object)
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		object.put(name, value);
	}

	private Map object = null;

	private String name = null;

	public void readExternal(java.io.ObjectInput s) throws java.io.IOException, java.lang.ClassNotFoundException {
		// delegates to super class to read DataField properties
		super.readExternal(s);

		// read the map obj.
		Object readBean = s.readObject();
		// The empty-string marker means null, so the field keeps its default.
		if (!readBean.equals("")) {
			object = (Map) readBean;
		}
		Object readName = s.readObject();
		if (!readName.equals("")) {
			name = (String) readName;
		}
	}

	public void writeExternal(java.io.ObjectOutput s) throws IOException {
		super.writeExternal(s);
		if (object != null) {
			s.writeObject(object);
		} else {
			s.writeObject("");
		}
		if (name != null) {
			s.writeObject(name);
		} else {
			s.writeObject("");
		}
	}
}
