/*
 * Builds a map of PropertyDefination entries, keyed by property name, for a bean class by
 * reflection. createProperty expects the description's raw object to be a Class and walks its
 * declared fields. It keeps fields that are not synthetic, static or transient and that lack
 * DataFieldIgnore. It then asks java.beans for each field's getter and setter and tags the field
 * with a type category from getFieldType. A field without a standard accessor pair is logged and
 * skipped rather than failing the whole call.
 */
package com.ibm.btt.data.factories;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.data.EnumType;
import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IPropertyCreator;
import com.ibm.btt.data.annotations.DataFieldIgnore;
import com.ibm.btt.data.structure.PropertyDefination;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanPropertyCreator implements IPropertyCreator<PropertyDefination>{
   public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
	/**
	 * One logger shared by all instances; it is only used to report fields whose accessors cannot
	 * be resolved.
	 */
	private static BTTLog logger = BTTLogFactory.getLog(BeanPropertyCreator.class.getName());

    @Override
	public Map<String, PropertyDefination> createProperty(IDescription description) {
        Map<String, PropertyDefination> properties = new HashMap<String, PropertyDefination>();
        // The cast requires the description's raw object to be a Class; any other object throws
        // ClassCastException here.
        Class<?> clazz = (Class<?>) description.getRawObject();
        // Includes private fields but not inherited ones, so properties declared on a superclass
        // never appear in the map.
        Field[] l_fields = clazz.getDeclaredFields();
        if (l_fields != null) {
            for (Field field : l_fields) {
                // The cheap modifier and annotation filters run before the costlier bean
                // introspection.
                if (_isIncludableField(field) && !isIgnoredProperty(field)) {
                    try {
                        // Accessor names come from the field name with bean capitalisation: a
                        // field amount needs getAmount, or isAmount for boolean, and setAmount. If
                        // either accessor is missing, IntrospectionException is thrown and caught
                        // below.
                        PropertyDescriptor propertyDescriptor = new PropertyDescriptor(field.getName(), clazz);
                        final  Method getMethod=propertyDescriptor.getReadMethod();
						final  Method setMethod=propertyDescriptor.getWriteMethod();
						PropertyDefination propertyDefination = new PropertyDefination(field, setMethod,getMethod, getFieldType(field));
                        // Later puts with an equal name replace earlier entries in the HashMap.
                        properties.put(propertyDefination.getName(), propertyDefination);
                    } catch (IntrospectionException e) {
                        // The field is dropped, so the returned map can hold fewer entries than
                        // there are eligible fields.
                        logger.error("An error occurred while retrieving the set/get method of " + field.getName() + ": ", e);
                    }
                }
            }
        }

        // Returns an empty map, not null, when no field qualifies.
        return properties;
    }

 

    /**
     * For example, a static final constant or a transient cache field returns false, as does a
     * field the compiler generated.
     */
    private boolean _isIncludableField(Field f) {
        if (f.isSynthetic()) {
            return false;
        }
        int mods = f.getModifiers();
        if ((!Modifier.isStatic(mods)) && (!Modifier.isTransient(mods))) 
            return true;     
        return false;
    }

    /**
     * Only the annotation's presence is tested, by exact type match against DataFieldIgnore.
     */
    private boolean isIgnoredProperty(Field field){
    	for(Annotation _annotation:field.getAnnotations()){
    		if(_annotation.annotationType().equals(DataFieldIgnore.class)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Classifies a field by its declared type: primitives, String, the numeric wrappers,
     * Character, Number, BigInteger, BigDecimal and Date map to BEAN_PRIMITIVE. List and ArrayList
     * map to BEAN_COLLECTION, and everything else maps to BEAN_POJO.
     */
    private EnumType getFieldType(Field a_field) {
        Class<?> fieldClass = a_field.getType();
        // Exact class matches only: subclasses such as java.sql.Date fall
        // through to BEAN_POJO.
        if (fieldClass.isPrimitive() || fieldClass == String.class    || fieldClass == Integer.class || fieldClass == Boolean.class || fieldClass == Float.class 
                || fieldClass == Date.class     || fieldClass == Number.class  || fieldClass == BigInteger.class 
                || fieldClass == BigDecimal.class || fieldClass == Short.class || fieldClass == Byte.class || fieldClass == Long.class
                || fieldClass == Double.class || fieldClass == Character.class) {
            return EnumType.BEAN_PRIMITIVE;
        } else if (fieldClass == List.class || fieldClass == ArrayList.class) {
            return EnumType.BEAN_COLLECTION;
        }

        // Arrays, enums and maps also land here, including int[], since an array class is not
        // primitive.
        return EnumType.BEAN_POJO;
    }
}
