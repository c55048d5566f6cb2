package com.ibm.btt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks whether the definition attributes of a class extend those of its superclass
 * ("NOT" when they do not).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EXTEND {
	/**
	 * Compared as text, where "NOT" marks that the superclass attributes are not extended.
	 */
	String value();
}
