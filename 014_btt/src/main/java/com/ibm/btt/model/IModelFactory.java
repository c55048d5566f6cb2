/*
 * Wraps a given object in the model type that fits it.
 */
package com.ibm.btt.model;

public interface IModelFactory {
    IModel getModel(Object obj);
}
