/*
 * Describes a KeyedCollection as a map of named data properties. The constructor records the
 * collection and its name, then has DataPropertyDefinationCreator build the property map from this
 * description. Lookups and getProperties read that map.
 */
package com.ibm.btt.data.structure;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IProperty;
import com.ibm.btt.data.factories.DataPropertyDefinationCreator;

import java.util.Map;

/**
 * @description: The description of data element
 */
public class DataDescription implements IDescription {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * Properties of data element
	 */
	private Map<String, DataPropertyDefination> _properties;

	/**
	 * The name of data element.
	 */
	private String _name;

	/**
	 * Raw data element object;
	 */
	private Object _raw;

	/**
	 * The constructoe of DataDescription
	 * 
	 * @param data
	 */
	public DataDescription(KeyedCollection data) {
		// The raw collection and name are set before the creator runs, because the creator
		// receives this description and may read them.
		_raw = data;
		// The collection must be non-null, since its name is read right away.
		_name = data.getName();
		_properties = new DataPropertyDefinationCreator().createProperty(this);
	}

	@Override
	public IProperty getProperty(String propertyName) {
		// Returns null when no map was built or the name has no entry.
		if (_properties != null)
			return _properties.get(propertyName);
		return null;
	}

	public String getName() {
		return _name;
	}

	@Override
	public Object getRawObject() {
		// Returns the KeyedCollection passed to the constructor.
		return _raw;
	}

	@Override
	public Map<String, DataPropertyDefination> getProperties() {
		return _properties;
	}

}
