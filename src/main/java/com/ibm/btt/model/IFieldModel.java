package com.ibm.btt.model;

/**
 * Defines a model that just stores a value.
 */
public interface IFieldModel extends IModel {

	/**
	 * Returns the value this field stores.
	 */
	public Object getValue();

	public void setValue(Object value);
}
