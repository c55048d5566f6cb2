/*
 * Describes one bean property by its reflected field, an optional getter and setter, and a kind
 * tag. The constructor derives the property's actual type and then its name from the field and
 * kind. Reads and writes try the accessor method first and fall back to direct field access only
 * when the field is public.
 */
package com.ibm.btt.data.structure;

import com.ibm.btt.data.EnumType;
import com.ibm.btt.data.IProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *  @description: 
 *  Bean property definition.
 */
public class PropertyDefination implements IProperty {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * The field of the property
	 */
	protected final transient Field _field;
	
	/**
	 * The set method of _field
	 */
	private Method _setMethod;
	
	/**
	 * The get method of _field
	 */
	private Method _getMethod;
	
	/**
	 * Type of property enum.
	 */
	private EnumType _enumtype;
	
	/**
	 * Field type, or the element type for collection properties
	 */
	private Class<?> _actualType;
	/**
	 * Set once by findPropertyName during construction.
	 */
	private String propertyName;
	
	public PropertyDefination(Field field,Method setMethod,Method getMethod, EnumType type){
		_field = field;
		_setMethod = setMethod;
		_getMethod = getMethod;
		_enumtype = type;
		// Must run before findPropertyName, which reads _actualType for BEAN_POJO properties.
		findActualType();
		findPropertyName();
	}

	@Override
	public Object getValue(Object data) throws IllegalArgumentException, IllegalAccessException {
		//1.user use getMethod(BeanName propertyName) method.2.user use field 
		try {
			// Any exception drops to the fallback, including one thrown inside the getter or a
			// NullPointerException when no getter was given.
			return _getMethod.invoke(data);
		}catch(Exception e){
			if (Modifier.isPublic(_field.getModifiers())){
				return _field.get(data);
			}
			// A null result can mean either a real null value or a non-public field with no usable
			// getter.
			return null;
		}
	}

	@Override
	public void setValue(Object data, Object value) throws IllegalArgumentException, IllegalAccessException{
			try {
				_setMethod.invoke(data, value);
			} catch (Exception e) {
				// When the setter fails and the field is not public, the write is dropped with no
				// exception.
				if (Modifier.isPublic(_field.getModifiers())){
				_field.set(data, value);
				}
			}
	}

	@Override
	public String getName() {
		return this.propertyName;
	}
	
	@Override
	public EnumType getType() {
		return _enumtype;
	}
	
	private void findPropertyName(){
		
		// A BEAN_POJO property is named after its type, so a field "home" of type Address is named
		// "Address"; any other kind uses the field name, here "home".
		if(EnumType.BEAN_POJO == this._enumtype){
			this.propertyName = this._actualType.getSimpleName();
		} else{
			this.propertyName = this._field.getName();
		}
	}
	
	private void findActualType(){
		// For collections the element type is taken from the first generic argument, so
		// List<Account> gives Account. A raw List leaves _actualType null, and an argument that is
		// not a plain Class makes the cast throw ClassCastException.
		if(EnumType.BEAN_COLLECTION == this._enumtype){
			
			Type genericType=_field.getGenericType();
    		if(genericType instanceof ParameterizedType){ 
    			ParameterizedType p=(ParameterizedType)genericType; 
    			this._actualType=(Class<?>)p.getActualTypeArguments()[0]; 
    		}
		}else{
			// Non-collection kinds use the field's declared type.
			this._actualType=_field.getType();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.data.IProperty#getActualType()
	 */
	@Override
	public Class<?> getActualType(){
		return this._actualType;
	}

}
