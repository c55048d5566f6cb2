package com.ibm.btt.format.adapter;

import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.exception.GetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * An implementation of ReadAdapter that wraps simple objects to be read. All
 * data wrapped within the adapter is assumed to be of the correct type.
 * Attempting to incorrectly extract a piece of data will result in a
 * ClassCastException.
 * 
 * @see com.ibm.btt.format.ReadAdapter
 * 
 */
class SimpleJavaReadAdapter implements ReadAdapter {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * This may be null; isNull reports it, and getObject returns it unchanged.
     */
    private Object data;

    /**
     * Create a new SimpleJavaReadAdapter that wraps the given data.
     * 
     * @param data
     *            The data to be wrapped.
     */
    public SimpleJavaReadAdapter(Object data) {
        // The value is kept as given; each getter casts it on every call.
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getBigDecimal()
     */
    public BigDecimal getBigDecimal() throws GetFailedException {
        // A value of the wrong type throws ClassCastException rather than GetFailedException, even
        // though the signature declares the latter.
        return (BigDecimal) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getBigInteger()
     */
    public BigInteger getBigInteger() throws GetFailedException {
        return (BigInteger) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getBoolean()
     */
    public boolean getBoolean() throws GetFailedException {
        // The primitive getters unbox, so a null value throws NullPointerException; the Object
        // getters return null instead.
        return ((Boolean) this.data).booleanValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getBooleanObject()
     */
    public Boolean getBooleanObject() throws GetFailedException {
        return (Boolean) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getByte()
     */
    public byte getByte() throws GetFailedException {
        // The cast must match exactly; an Integer holding a small value still fails here and is
        // not narrowed to byte.
        return ((Byte) this.data).byteValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getByteObject()
     */
    public Byte getByteObject() throws GetFailedException {
        return (Byte) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getBytes()
     */
    public byte[] getBytes() throws GetFailedException {
        // The array itself is returned, so changes made by the caller show up in the wrapped data.
        return (byte[]) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getCalendar()
     */
    public Calendar getCalendar() throws GetFailedException {
        return (Calendar) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getChildAdapter(java.lang.String, boolean)
     */
    public ReadAdapter getChildAdapter(String name, boolean isContainer) 
            throws GetFailedException {
        // A simple value has no children, so both child lookups always throw.
        throw new GetFailedException(
                "Cannot call getChildAdapter() on SimpleJavaReadAdapter"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getChildAdapter(int, boolean)
     */
    public ReadAdapter getChildAdapter(int index, boolean isContainer) 
            throws GetFailedException {
        throw new GetFailedException(
                "Cannot call getChildAdapter() on SimpleJavaReadAdapter"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getDate()
     */
    public Date getDate() throws GetFailedException {
        return (Date) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getDouble()
     */
    public double getDouble() throws GetFailedException {
        // Float data is not widened; only a Double is accepted.
        return ((Double) this.data).doubleValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getDoubleObject()
     */
    public Double getDoubleObject() throws GetFailedException {
        return (Double) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getFloat()
     */
    public float getFloat() throws GetFailedException {
        return ((Float) this.data).floatValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getFloatObject()
     */
    public Float getFloatObject() throws GetFailedException {
        return (Float) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getInt()
     */
    public int getInt() throws GetFailedException {
        // Long or Short data is not converted; only an Integer is accepted.
        return ((Integer) this.data).intValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getIntegerObject()
     */
    public Integer getIntegerObject() throws GetFailedException {
        return (Integer) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getLong()
     */
    public long getLong() throws GetFailedException {
        return ((Long) this.data).longValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getLongObject()
     */
    public Long getLongObject() throws GetFailedException {
        return (Long) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getObject()
     */
    public Object getObject() throws GetFailedException {
        return this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getShort()
     */
    public short getShort() throws GetFailedException {
        return ((Short) this.data).shortValue();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getShortObject()
     */
    public Short getShortObject() throws GetFailedException {
        return (Short) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#getString()
     */
    public String getString() throws GetFailedException {
        // This is a cast, not toString(), so a non-String value throws ClassCastException.
        return (String) this.data;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#isNull()
     */
    public boolean isNull() throws GetFailedException {
        return this.data == null;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.format.ReadAdapter#size()
     */
    public int size() throws GetFailedException {
        // A simple value has no size, so this always throws.
        throw new GetFailedException(
                "Cannot call size() on SimpleJavaReadAdapter"); //$NON-NLS-1$
    }
}
