/*
 * Writes values into a JavaBean through BeanUtil.setAttribute, as the counterpart of
 * JavaReadAdapter. A root adapter holds only the bean, and getChildAdapter(name) returns a field
 * adapter that keeps the same bean plus an attribute name and is given this adapter's attributes.
 * The container variants read a nested value, create it and store it through its setter when it is
 * null, and wrap it as a new root. getChildAdapter(int, String) addresses elements of a List bean
 * and inserts a new element when the index is past the end. Typed setters map
 * AttributeNotFoundException to SetFailedException, while failures during child creation become
 * GetFailedException.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.util.AttributeNotFoundException;
import com.ibm.btt.util.BeanUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WriteAdapter that knows how to serialize data into a 
 * Java Bean that follows the JavaBean naming convention.
 * @see com.ibm.btt.format.adapter.JavaReadAdapter
 */
public class JavaWriteAdapter extends AbstractWriteAdapter implements
        WriteAdapter {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Labs Restricted Materials of Acme Labs 5724-H82 (C) Copyright Acme Labs 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs ";

    /**
     * Target object: for a root adapter the value itself, for a field adapter the bean owning
     * dataName.
     */
    private final Object bean;

    /**
     * Null for root adapters built with the one-argument constructor; the setters pass it to
     * BeanUtil.setAttribute unchanged.
     */
    private String dataName;

    /**
     * The constructor
     * @param bean The bean to be serialized
     */
    public JavaWriteAdapter(Object bean) {
        //not predefined adapter
        super(new HashMap<String,Object>());
        this.bean = bean;
    }

    /**
     * The constructor
     * @param bean The bean to be serialized
     * @param name the name of the attribute to serialize the data into
     * @param attributes Additional input parameters for the serialization process
     */
    public JavaWriteAdapter(Object bean, String name, Map<String,Object> attributes) {
        // getChildAdapter passes this.attributes here when it creates field children.
        super(attributes);
        this.bean = bean;
        this.dataName = name;
    }
    
    @SuppressWarnings("unchecked")
    public WriteAdapter getChildAdapter(String name) throws GetFailedException {
        // A plain name gives a field adapter on this bean; nothing is read or created.
        return getChildAdapter(name, false);
    }

    @SuppressWarnings("unchecked")
    public WriteAdapter getChildAdapter(String name, String type) throws GetFailedException {
        // Any type argument selects the container path; the type string itself is unused, because
        // the class comes from the attribute's declared type.
        return getChildAdapter(name, true);
    }

    /**
     * On the container path a null attribute is filled before wrapping. A declared List or Map
     * gets an ArrayList or HashMap, any other type is built through its no-argument constructor,
     * and the new object is stored with the setter named by BeanUtil.computeSetMethodName. For
     * example, a null attribute declared as List becomes an empty ArrayList, is set on the bean
     * and is wrapped in a JavaWriteAdapter.
     */
    private WriteAdapter getChildAdapter(String name, boolean isContainer) throws GetFailedException {
    	if(isContainer){
    		try{
	    		Object obj = BeanUtil.getAttribute(bean, name);
	    		if(obj == null){
					Class klass = BeanUtil.getAttributeType(bean,name);
					
					// Only the exact interfaces List and Map are matched; a declared ArrayList or
					// HashMap goes to newInstance. Other interfaces and abstract types throw there
					// and end as GetFailedException.
					if(klass.equals(List.class)){
						obj = new ArrayList();
					}else if(klass.equals(Map.class)){
						obj = new HashMap();
					}else{
						obj = klass.newInstance();						
					}
					
		            String setMN = BeanUtil.computeSetMethodName(name);
		            // getMethod matches the parameter type exactly, so a setter declared with a
		            // supertype of the attribute type is not found.
		            Method set = bean.getClass().getMethod(setMN, new Class[]{klass});
		            set.invoke(bean, new Object[]{obj});
	    		}
	    		// A Map child gets a MapWriteAdapter, and everything else, a List included, gets a
	    		// new root JavaWriteAdapter with its own empty attributes map.
	    		if(obj instanceof Map){
	    			return new MapWriteAdapter((Map) obj);
	    		}
	    		return new JavaWriteAdapter(obj);
    		}catch(Exception e){
    			throw new GetFailedException(e);
    		}    		
    	}else{
    		return new JavaWriteAdapter(bean, name, this.attributes);
    	}
    }


    @SuppressWarnings("unchecked")
	public WriteAdapter getChildAdapter(int index) throws GetFailedException {
        // Element writing is delegated to JavaElementInListWriteAdapter, which receives this
        // adapter's attributes.
        return new JavaElementInListWriteAdapter((List) bean, index, this.attributes);
    }

    @SuppressWarnings("unchecked")
    public WriteAdapter getChildAdapter(int index, String elementType) throws GetFailedException {
        if (bean instanceof List) {            
            try {
                Object obj = null;                
                // Existing elements are reused as they are, even when null. For a new element the
                // index must not exceed the list size, since List.add(index, ...) rejects larger
                // indexes: on a two-element list index 2 appends, while index 5 ends as
                // GetFailedException.
                if(index < ((List)bean).size()){
                    obj = ((List)bean).get(index);
                }else{                    
                    // elementType must name a class that BTTClassLoader can load; only exactly
                    // List maps to ArrayList, and other types need an accessible no-argument
                    // constructor.
                    Class klass = BTTClassLoader.loadClass(elementType);
                    if(klass.equals(List.class)){
                        obj = new ArrayList();
                    }else{
                        obj = klass.newInstance();                        
                    }
                    ((List)bean).add(index, obj);
                }
                return new JavaWriteAdapter(obj);
            }catch (Exception e) {
                throw new GetFailedException(e);
            }            
        }
        throw new GetFailedException("It is not a instance of java.util.List");
    }

    public void setBigDecimal(BigDecimal value) throws SetFailedException {
        try {
            // Only AttributeNotFoundException is mapped to SetFailedException; a null value is
            // handed to BeanUtil as it is.
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setBigInteger(BigInteger value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

 

    public void setBoolean(boolean value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, Boolean.valueOf(value));
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setBooleanObject(Boolean value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setByte(byte value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }


    public void setByteObject(Byte value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }



    public void setBytes(byte[] value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }


    public void setCalendar(Calendar value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setDouble(double value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setDoubleObject(Double value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setFloat(float value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setFloatObject(Float value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setInt(int value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setIntegerObject(Integer value) throws SetFailedException {
        try {
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setIsNull(boolean isNull) throws SetFailedException {
        
    }

    public void setLong(long value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setLongObject(Long value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }


    public void setObject(Object value) throws SetFailedException { 
        try {
            // The value goes through with its runtime type, and matching it to the attribute's
            // setter is left to BeanUtil.
            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setShort(short value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setShortObject(Short value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

  
    public void setString(String value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }

    public void setDate(Date value) throws SetFailedException {
        try {

            BeanUtil.setAttribute(bean, dataName, value);
        }
        catch (AttributeNotFoundException e) {
            throw new SetFailedException(e);
        }
    }
}
