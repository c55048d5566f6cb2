/*
 * Runtime annotation for fields, methods, constructors or annotation types, itself marked with
 * BttDataAnnotation; BeanPropertyCreator leaves any field carrying it out of its property map.
 */
package com.ibm.btt.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@BttDataAnnotation
public @interface DataFieldIgnore {//will ignore the accessible property
	public boolean value() default true;
}
