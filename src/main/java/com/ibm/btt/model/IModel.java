/*
 * Common root of every model; getContent exposes the wrapped object.
 */
package com.ibm.btt.model;

public interface IModel {

	public Object getContent();

}
