/*
 * Plain holder for reflection data on one bean field: the Field, a name, an implementation type
 * and its annotations, each filled through its own setter with no checks.
 */
package com.ibm.btt.base.types.impl.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Reflection information of one field of a parameter bean, as collected by TypeUtils.
 */
public class FieldAttribute {

	/**
	 * The setters are independent, so name and implType are not derived from or checked against
	 * this Field.
	 */
	private Field field;

	private String name;

	private Class<?> implType;

	private Annotation[] annotations;

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getImplType() {
		return implType;
	}

	public void setImplType(Class<?> implType) {
		this.implType = implType;
	}

	public void setAnnotations(Annotation[] annotations) {
		this.annotations = annotations;
	}
}
