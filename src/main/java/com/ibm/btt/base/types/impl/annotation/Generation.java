package com.ibm.btt.base.types.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parameter bean field with the side on which its value is generated.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Generation {
	/**
	 * RUNTIME retention lets this value be read through reflection, for example from
	 * Field.getAnnotations.
	 */
	GenerationPolicy value();
}
