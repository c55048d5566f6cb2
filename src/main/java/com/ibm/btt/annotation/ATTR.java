package com.ibm.btt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the definition attributes a class accepts, one entry per attribute in the form
 * "name#Type#REQUIRED" or "name#Type#IMPLIED".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ATTR {
	/**
	 * One string per attribute; an empty array declares that the class accepts no attributes.
	 */
	String[] value();
}
