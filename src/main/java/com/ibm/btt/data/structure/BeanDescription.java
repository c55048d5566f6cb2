/*
 * Describes a Java class as a map of named bean properties. The constructor stores the class and
 * then has BeanPropertyCreator build the property map from this description. Lookups and
 * getProperties read that same map.
 */
package com.ibm.btt.data.structure;

import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IProperty;
import com.ibm.btt.data.factories.BeanPropertyCreator;

import java.util.Map;

/**
 * @description: The description of bean
 */
public class BeanDescription implements IDescription {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * Property definitions of bean
	 */
	protected Map<String, PropertyDefination> _properties;

	/**
	 * The class of bean.
	 */
	private Class<?> _clazz;

	/**
	 * The constructor of bean description.
	 * 
	 * @param clazz
	 */
	public BeanDescription(Class<?> clazz) {
		// The class is stored before the creator runs because the creator is handed this
		// description, so getRawObject already returns the class if the creator calls it.
		_clazz = clazz;
		_properties = new BeanPropertyCreator().createProperty(this);
	}

	@Override
	public IProperty getProperty(String propertyName) {
		// Returns null both when no map was built and when the name has no entry.
		if (_properties != null)
			return _properties.get(propertyName);
		return null;
	}

	@Override
	public Object getRawObject() {
		// The raw object here is the Class itself, not an instance of it.
		return _clazz;
	}

	@Override
	public Map<String, PropertyDefination> getProperties() {
		// Returns the held map directly, so changes a caller makes to it also change what
		// getProperty finds.
		return _properties;
	}

}
