/*
 * Base type of every model; getContent returns the wrapped underlying object.
 */
package com.ibm.btt.model;

public interface IModel {
	Object getContent();
}
