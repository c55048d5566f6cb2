/*
 * Reads values out of a JavaBean for the format layer, either from the bean as a whole or from one
 * named attribute of it. A root adapter holds only the bean, while getChildAdapter hands out field
 * adapters that keep the same bean plus an attribute name. It also hands out new root adapters
 * over a nested value, switching to MapReadAdapter when that value is a Map and to a list-element
 * adapter for indexed access on a List. Every typed getter fetches the attribute through
 * BeanUtil.getAttribute, accepts it only if it is an instance of the requested type, and reports a
 * missing attribute and a wrong type alike as GetFailedException.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.util.AttributeNotFoundException;
import com.ibm.btt.util.BeanUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A ReadAdapter implementation that can operate on Java Beans
 * that follow the JavaBean naming conventions.  Typically used
 * to deserialize JavaBeans into arbitrary data types.
 * @see com.ibm.btt.format.adapter.JavaWriteAdapter
 */
public class JavaReadAdapter implements ReadAdapter {

    private static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Labs Restricted Materials of Acme Labs 5724-H82 (C) Copyright Acme Labs 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs ";

    /**
     * The object being read: for a root adapter the value itself, for a field adapter the bean
     * that owns the attribute named by dataName.
     */
    private Object bean;
    /**
     * Attribute to read from bean; stays null for adapters built with the one-argument
     * constructor, which is how isNull tells a root adapter apart.
     */
    private String dataName;

    /**
     * The constructor
     * @param bean The bean to be deserialized
     */
    public JavaReadAdapter(Object bean) {
        // Root adapter: dataName is left null, so isNull tests the bean itself, and the typed
        // getters pass that null name straight to BeanUtil.getAttribute.
        this.bean = bean;
    }

    /**
     * The constructor
     * @param bean The bean to be deserialized
     * @param name The attribute name to be deserialized
     */
    public JavaReadAdapter(Object bean, String name) {
        // Field adapter: nothing is read here; each getter looks the attribute up again, so
        // changes made to the bean after construction are seen.
        this.bean = bean;
        this.dataName = name;
    }

    public java.math.BigDecimal getBigDecimal() throws GetFailedException {
        try{
            // A null attribute fails the instanceof test below, so a null BigDecimal surfaces as a
            // cast failure rather than a null return; getValue is the getter that passes null
            // through.
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof BigDecimal)){
                throw createCastException(bean, dataName, "BigDecimal");
            }
            return (BigDecimal) temp;
        }catch(AttributeNotFoundException e){
            // The lookup failure is kept as the cause, so callers handle one exception type for
            // both a missing and a mistyped attribute.
            throw createObjectNotFoundException(bean, dataName, e);
        }

    }

    public java.math.BigInteger getBigInteger() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof BigInteger)){
                throw createCastException(bean, dataName, "BigInteger");
            }
            return (BigInteger) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }

    }

    public boolean getBoolean() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // The check runs before unboxing, so a null Boolean raises GetFailedException instead
            // of a NullPointerException from booleanValue.
            if(!(temp instanceof Boolean)){
                throw createCastException(bean, dataName, "boolean");
            }
            Boolean b = (Boolean) temp;
            return b.booleanValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Boolean getBooleanObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Boolean)){
                // The type label is the primitive name, so the message reads the same as the one
                // from getBoolean.
                throw createCastException(bean, dataName, "boolean");
            }
            return (Boolean) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public byte getByte() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // A Short or Integer value is rejected even if it fits in a byte; no numeric widening
            // or narrowing is attempted.
            if(!(temp instanceof Byte)){
                throw createCastException(bean, dataName, "byte");
            }
            Byte b = (Byte) temp;
            return b.byteValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Byte getByteObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Byte)){
                throw createCastException(bean, dataName, "byte");
            }
            return (Byte) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public byte[] getBytes() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // Only a byte array matches; a Byte[] array or a List of bytes fails the test.
            if(!(temp instanceof byte[])){
                throw createCastException(bean, dataName, "byte[]");
            }
            return (byte[]) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Calendar getCalendar() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // Any Calendar subclass, such as GregorianCalendar, passes the instanceof test.
            if(!(temp instanceof Calendar)){
                throw createCastException(bean, dataName, "Calendar");
            }
            return (Calendar) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    /**
     * With isContainer true the attribute is read now and wrapped as a new root: a Map value
     * yields a MapReadAdapter, anything else a JavaReadAdapter over the value. With isContainer
     * false no read happens; the child is a field adapter naming the attribute on this same bean.
     * For example, getChildAdapter("address", true) where address holds a HashMap returns a
     * MapReadAdapter over that map.
     */
    public ReadAdapter getChildAdapter(String name, boolean isContainer) throws GetFailedException {
        if(isContainer){
            try{
                Object obj = BeanUtil.getAttribute(bean, name);
                if(obj instanceof java.util.Map){
                    return new MapReadAdapter((Map) obj);
                }
                // A null attribute value is not rejected here; it becomes a root adapter whose
                // isNull reports true.
                return new JavaReadAdapter(obj);
            }catch(AttributeNotFoundException e){
                // The error names the requested child, not this adapter's dataName.
                throw createObjectNotFoundException(bean, name, e);
            }
        }
        return new JavaReadAdapter(bean, name);
    }

    public ReadAdapter getChildAdapter(int index, boolean isContainer) throws GetFailedException {
        // Index access works only when this adapter's bean is itself a List; isContainer is not
        // consulted.
        if(bean instanceof List){
            return new JavaElementInListReadAdapter((List) bean, index);
        }else{
            throw new RuntimeException("Not implemented");
        }
    }

    public double getDouble() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // A Float or Integer value is not widened to double; only a Double passes.
            if(!(temp instanceof Double)){
                throw createCastException(bean, dataName, "double");
            }
            Double d = (Double) temp;
            return d.doubleValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Double getDoubleObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Double)){
                throw createCastException(bean, dataName, "double");
            }
            return (Double) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }

    }

    public float getFloat() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Float)){
                throw createCastException(bean, dataName, "float");
            }
            Float f = (Float) temp;
            return f.floatValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Float getFloatObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Float)){
                throw createCastException(bean, dataName, "float");
            }
            return (Float) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public int getInt() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // An Integer is required exactly; a Long, Short or BigInteger is rejected even when
            // its value fits in an int.
            if(!(temp instanceof Integer)){
                throw createCastException(bean, dataName, "int");
            }
            Integer i = (Integer) temp;
            return i.intValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Integer getIntegerObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Integer)){
                throw createCastException(bean, dataName, "Integer");
            }
            return (Integer) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public long getLong() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Long)){
                throw createCastException(bean, dataName, "Long");
            }
            Long l = (Long) temp;
            return l.longValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Long getLongObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Long)){
                throw createCastException(bean, dataName, "Long");
            }
            return (Long) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Object getObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // Any class is accepted here, so the only check is for null, which is reported as a
            // cast failure labelled Object.
            if(temp == null){
                throw createCastException(bean, dataName, "Object");
            }
            return temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public short getShort() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Short)){
                throw createCastException(bean, dataName, "Short");
            }
            Short s = (Short) temp;
            return s.shortValue();
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Short getShortObject() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            if(!(temp instanceof Short)){
                throw createCastException(bean, dataName, "Short");
            }
            return (Short) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public String getString() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // Other values are not converted with toString; for example an Integer 5 is rejected,
            // not returned as "5".
            if(!(temp instanceof String)){
                throw createCastException(bean, dataName, "String");
            }
            return (String) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public Object getValue() throws GetFailedException {
        try{
            // Applies no type check and returns a null attribute value unchanged.
            return BeanUtil.getAttribute(bean, dataName);
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public boolean isNull() throws GetFailedException {
        if(dataName == null){
            // For the root read adapter, check whether its self-value is null.
            return bean == null;
        }

        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // An attribute that exists but holds null counts as null; a missing attribute is an
            // error, not null.
            if(temp != null) return false;
            return true;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

    public int size() throws GetFailedException {
        // Only a List bean has a size here; a Map or array bean fails with GetFailedException
        // naming its class.
        if(bean instanceof List){
            return ((List) bean).size();
        }
        throw new GetFailedException(bean.getClass() + " is not a instance of java.util.List");
    }
    /**
     * Helper method that creates a GetFailedException to indicate that a cast error has occurred
     * @param bean the Bean being deserialized
     * @param dataName the attribute name that could not be deserialized
     * @param type the expected data type of the value
     * @return A GetFailedException to describe the failure condition
     */
    private static GetFailedException createCastException(Object bean, String dataName, String type){
        // The message carries the attribute name, the bean's runtime class name and the type label
        // chosen by the calling getter.
        return new GetFailedException("Class Cast Exception, the type of \"" + dataName + "\" in the JavaBean \"" + bean.getClass().getName() + "\" does not compitable with type \"" + type + "\""); //$NON-NLS-2$
    }

    /**
     * Builds the missing-attribute failure, naming the attribute and the bean's runtime class and
     * keeping the BeanUtil exception as the cause.
     */
    private static GetFailedException createObjectNotFoundException(Object bean, String dataName, Throwable e){
        return new GetFailedException("the attribute \"" + dataName + "\"does not exsit in the JavaBean \"" + bean.getClass().getName() + "\"", e); //$NON-NLS-2$
    }

    public String getDataName() throws GetFailedException {
        // Null for a root adapter, otherwise the attribute name given at construction.
        return dataName;
    }

    public Date getDate() throws GetFailedException {
        try{
            Object temp = BeanUtil.getAttribute(bean, dataName);
            // java.sql.Date and java.sql.Timestamp extend java.util.Date, so they pass this test
            // too.
            if(!(temp instanceof Date)){
                throw createCastException(bean, dataName, "Date"); //$NON-NLS-1$
            }
            return (Date) temp;
        }catch(AttributeNotFoundException e){
            throw createObjectNotFoundException(bean, dataName, e);
        }
    }

}
