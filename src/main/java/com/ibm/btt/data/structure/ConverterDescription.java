/*
 * Pairs a description of a bean with a description of a data element, and records which property
 * names appear in both. The constructor builds each description through its creator, then runs the
 * filter once to fill the shared name set. Setters can swap either description later, but the name
 * set is only refreshed when filterConvertorDescription is called again.
 */
package com.ibm.btt.data.structure;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.factories.BeanDescriptionCreator;
import com.ibm.btt.data.factories.DataDescriptionCreator;

import java.util.HashSet;
import java.util.Set;

/**
 * @description Convert description
 */
public class ConverterDescription {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * Data description.
	 */
	private IDescription _dataDescription;

	/**
	 * The description of bean.
	 */
	private IDescription _beanDescription;

	/**
	 * The properties mapping name.
	 */
	protected Set<String> _mappingPropertiesName = new HashSet<String>();

	/**
	 * The constructor of ConverterDescription
	 * 
	 * @param bean
	 * @param data
	 */
	public ConverterDescription(Object bean, DataElement data) {
		// Both descriptions must exist before filtering, because the filter reads the property
		// maps of each.
		_beanDescription = new BeanDescriptionCreator().createDescription(bean);
		_dataDescription = new DataDescriptionCreator().createDescription(data);
		filterConvertorDescription();
	}

	/**
	 * Walks the bean's property names and keeps each one the data description also maps to a
	 * non-null entry. For example, bean properties {name, age, address} against data properties
	 * {name, age} add {name, age}. Names are only ever added: calling this again after a setter
	 * adds new matches but keeps earlier names, and the HashSet ignores repeats. Both descriptions
	 * must return a non-null map here.
	 */
	public void filterConvertorDescription() {
		for (String propertyName : _beanDescription.getProperties().keySet()) {
			if (null != _dataDescription.getProperties().get(propertyName)) {
				_mappingPropertiesName.add(propertyName);
			}
		}
	}

	public void validateConvertorDescription(ConverterDescription description) {

	}

	public IDescription getDataDescription() {
		return _dataDescription;
	}

	/**
	 * Replacing a description does not re-run the filter, so the mapping names still reflect the
	 * previous pairing.
	 */
	public void setDataDescription(IDescription _dataDescription) {
		this._dataDescription = _dataDescription;
	}

	public IDescription getBeanDescription() {
		return _beanDescription;
	}

	public void setBeanDescription(IDescription _beanDescription) {
		this._beanDescription = _beanDescription;
	}

	/**
	 * These overloads store into the same fields as the IDescription setters; which one is called
	 * depends only on the argument's declared type.
	 */
	public void setDataDescription(DataDescription dataDescription) {
		this._dataDescription = dataDescription;
	}

	public void setBeanDescription(BeanDescription beanDescription) {
		this._beanDescription = beanDescription;
	}

	public Set<String> getMappingPropertiesName() {
		return _mappingPropertiesName;
	}

	/**
	 * The filter adds into whichever set is held at the time, including one supplied here.
	 */
	public void setMappingPropertiesName(Set<String> mappingPropertiesName) {
		this._mappingPropertiesName = mappingPropertiesName;
	}

}
