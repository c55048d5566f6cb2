/*
 * Reads typed values from one DataElement and moves into collections by creating new adapters over
 * child elements. Each typed getter fetches the element's value and returns it only when it is an
 * instance of the exact class requested; otherwise it throws a GetFailedException that names the
 * actual and expected types. Child access by name needs a KeyedCollection, child access by index
 * needs an IndexedCollection, and size works only on an IndexedCollection. An adapter holds
 * nothing but its element, so child adapters are independent of their parent.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.exception.GetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * <code>DataElementReadAdapter</code> reads values from a
 * {@link DataElement}. Child adapters are available for keyed and indexed
 * collections.
 * 
 * @see ReadAdapter
 */

public class DataElementReadAdapter implements ReadAdapter {

    /**
     * The element that all reads go to; it is set once by the constructor and never replaced.
     */
    DataElement dataElement = null;

    /**
     * Create an instance of DataElementReadAdapter to read value from
     * {@link DataElement}
     * 
     * @param data
     *            {@link DataElement} that the value of the adapter will be read
     *            from.
     */
    public DataElementReadAdapter(DataElement data) {
        dataElement = data;
    }

    public BigDecimal getBigDecimal() throws GetFailedException {
        Object obj = dataElement.getValue();
        // No numeric conversion is done: a value stored as a BigInteger or a Double fails here
        // instead of being converted.
        if (obj instanceof BigDecimal)
            return (BigDecimal) obj;
        throw createCastException(dataElement, "BigDecimal");
    }

    public BigInteger getBigInteger() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof BigInteger)
            return (BigInteger) obj;
        throw createCastException(dataElement, "BigInteger");
    }

    public boolean getBoolean() throws GetFailedException {
        Object obj = dataElement.getValue();
        // A null value fails the instanceof test, so the primitive getters throw instead of
        // returning a default such as false or 0.
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue();
        throw createCastException(dataElement, "Boolean");
    }

    public Boolean getBooleanObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Boolean)
            return (Boolean) obj;
        throw createCastException(dataElement, "Boolean");
    }

    public byte getByte() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Byte)
            return ((Byte) obj).byteValue();
        throw createCastException(dataElement, "Byte");
    }

    public Byte getByteObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Byte)
            return (Byte) obj;
        throw createCastException(dataElement, "Byte");
    }

    public byte[] getBytes() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof byte[])
            return (byte[]) obj;
        throw createCastException(dataElement, "byte[]");
    }

    public Calendar getCalendar() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Calendar)
            return (Calendar) obj;
        throw createCastException(dataElement, "Calendar");
    }

    /**
     * The removed flag is not consulted; only the element's type and the key decide the result.
     */
    public ReadAdapter getChildAdapter(String name, boolean removed)
            throws GetFailedException {
        if (dataElement instanceof KeyedCollection) {
            try {
                // The lookup is made on the element itself after the KeyedCollection check. A
                // missing key surfaces as DSEObjectNotFoundException and is rethrown as a
                // GetFailedException with the key in its message.
                DataElement child = this.dataElement.getElementAt(name);
                return new DataElementReadAdapter(child);
            } catch (DSEObjectNotFoundException e) {
                throw createObjectNotFoundException(this.dataElement, name, e);
            }
        } else {
            throw new GetFailedException(
                    "DataElement \""
                            + this.dataElement.getName()
                            + "\" is not an instance of KeyedCollection, "
                            + "you cannot call getChildAdapter(String, boolean) on it");
        }
    }

    public ReadAdapter getChildAdapter(int i, boolean removed)
            throws GetFailedException {
        if (this.dataElement instanceof IndexedCollection) {
            try {
                // The int lookup is made through the IndexedCollection type. A
                // DSEObjectNotFoundException from it is reported with the index text, for example
                // "5", as the attribute name.
                DataElement child = ((IndexedCollection) this.dataElement)
                        .getElementAt(i);
                return new DataElementReadAdapter(child);
            } catch (DSEObjectNotFoundException e) {
                throw createObjectNotFoundException(this.dataElement, i + "", e);
            }
        } else {
            throw new GetFailedException(
                    "DataElement \""
                            + this.dataElement.getName()
                            + "\" is not an instance of IndexedCollection, "
                            + "you cannot call getChildAdapter(int, boolean) on it");
        }
    }

    /**
     * Returns the element's own name, not a path; a child adapter reports the child element's
     * name.
     */
    public String getDataName() throws GetFailedException {
        return this.dataElement.getName();
    }

    public Date getDate() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Date)
            return (Date) obj;
        throw createCastException(dataElement, "Date");
    }

    public double getDouble() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Double)
            return ((Double) obj).doubleValue();
        throw createCastException(dataElement, "Double");
    }

    public Double getDoubleObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Double)
            return (Double) obj;
        throw createCastException(dataElement, "Double");
    }

    public float getFloat() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Float)
            return ((Float) obj).floatValue();
        throw createCastException(dataElement, "Float");
    }

    public Float getFloatObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Float)
            return (Float) obj;
        throw createCastException(dataElement, "Float");
    }

    /**
     * Only an Integer value is accepted; a stored Short or Long fails even when its value would
     * fit in an int.
     */
    public int getInt() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Integer)
            return ((Integer) obj).intValue();
        throw createCastException(dataElement, "Integer");
    }

    public Integer getIntegerObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Integer)
            return (Integer) obj;
        throw createCastException(dataElement, "Integer");
    }

    public long getLong() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Long)
            return ((Long) obj).longValue();
        throw createCastException(dataElement, "Long");
    }

    public Long getLongObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Long)
            return (Long) obj;
        throw createCastException(dataElement, "Long");
    }

    /**
     * The only value getter without a type check; it returns the raw value, including null.
     */
    public Object getObject() throws GetFailedException {
        return dataElement.getValue();
    }

    public short getShort() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Short)
            return ((Short) obj).shortValue();
        throw createCastException(dataElement, "Short");
    }

    public Short getShortObject() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof Short)
            return (Short) obj;
        throw createCastException(dataElement, "Short");
    }

    public String getString() throws GetFailedException {
        Object obj = dataElement.getValue();
        if (obj instanceof String)
            return (String) obj;
        throw createCastException(dataElement, "String");
    }

    /**
     * Decided only by getValue returning null; a collection element is judged the same way as any
     * other element.
     */
    public boolean isNull() throws GetFailedException {
        return dataElement.getValue() == null;
    }

    /**
     * Only an IndexedCollection has a size here; a KeyedCollection or a plain element throws.
     * Callers therefore need to know the element kind before looping from 0 to size()-1 with
     * getChildAdapter(int, boolean).
     */
    public int size() throws GetFailedException {
        if (this.dataElement instanceof IndexedCollection)
            return ((IndexedCollection) this.dataElement).size();
        else
            throw new GetFailedException("dataElement \""
                    + this.dataElement.getName() + "\" is not an"
                    + " instanceof IndexedCollection,"
                    + " you cannot call size() method on it");
    }

    /**
     * Reads the value again to name its actual class, writing "null" when there is no value. For
     * example, an Integer value requested as "Long" gives a message that names java.lang.Integer
     * and Long.
     */
    private static GetFailedException createCastException(
            DataElement dataElement, String expectedClassName) {
        Object value = dataElement.getValue();
        return new GetFailedException("Class Cast Exception, "
                + "the value of DataElement \"" + dataElement.getName()
                + "\" is in type \"" + (value == null ? "null" : value.getClass().getName())
                + "\", which is not compitable with type \""
                + expectedClassName + "\"");
    }
    
    /**
     * Used for both keyed and indexed lookups: an index arrives as its string form, and the
     * original exception is kept as the cause.
     */
    private static GetFailedException createObjectNotFoundException(DataElement dataElement, String name,Throwable e) {
        return new GetFailedException("Value not found Exception, "
                + "the attribute \"" + name + "\"" + "does not exsit in the "
                + "DataElement \""
                + dataElement.getName() + "\"", e);
    }
}
