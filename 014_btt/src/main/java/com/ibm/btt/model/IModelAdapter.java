/*
 * Model that reads and writes values or child models addressed by string expressions.
 */
package com.ibm.btt.model;

public interface IModelAdapter extends IModel {

    Object getValueAt(String expression);

    void setValueAt(String expression, Object value);

    IModel getElementAt(String expression);

    void setElementAt(String expression, IModel model);

    IModelFactory getModelFactory();

}
