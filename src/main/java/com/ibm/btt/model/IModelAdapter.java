/*
 * Model addressed by path expressions: values and child models are read and written by name.
 */
package com.ibm.btt.model;

public interface IModelAdapter extends IModel {

	public Object getValueAt(String expression);

	public void setValueAt(String expression, Object value);

	public IModel getElementAt(String name);

	public void setElementAt(String name, IModel model);

	public IModelFactory getModelFactory();
}
