/*
 * Model for a single leaf value that can be read and replaced.
 */
package com.ibm.btt.model;

public interface IFieldModel extends IModel {
	Object getValue();
	void setValue(Object aValue);
}
