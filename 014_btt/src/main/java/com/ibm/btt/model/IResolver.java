/*
 * Splits access expressions into parts and classifies each part as nested, indexed or mapped.
 */
package com.ibm.btt.model;

public interface IResolver {
	boolean hasNested(String expression);
	boolean isIndexed(String element);
	boolean isMapped(String element);
	int getIndex(String element);
	String getProperty(String element);
	String getKey(String element);
	String remove(String expression);
	String next(String expression);
}
