/*
 * Wraps a raw object in the matching IModel implementation.
 */
package com.ibm.btt.model;

public interface IModelFactory {

	public IModel getModel(Object obj);
}
