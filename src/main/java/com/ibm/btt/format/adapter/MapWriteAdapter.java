/*
 * Builds a tree of values inside a caller-supplied Map, where each named child is written through
 * its own adapter. A name-only request returns an adapter that stores its value straight into this
 * map under that name. A container request puts a new HashMap under the name and returns a
 * MapWriteAdapter over it. A type-name request creates an instance of that class, stores it under
 * the name and returns a JavaWriteAdapter over it. Each child adapter receives this adapter's
 * attributes. The map adapter itself accepts no scalar values and no index-based children.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps Map related write methods.
 *
 */
public class MapWriteAdapter extends AbstractWriteAdapter {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * The map that child values are written into
     */
    private Map data;

    /**
     * Constructor
     *
     * @param data
     */
    public MapWriteAdapter(Map data) {
        // With no attributes given, a new empty HashMap is passed up, so the child adapters built
        // here still receive a non-null attributes map.
        super(new HashMap());
        // The map is kept as given, not copied, so every value written through a child adapter
        // lands in the caller's own map.
        this.data = data;
    }

    /**
     * Constructor
     *
     * @param data
     * @param attributes
     */
    public MapWriteAdapter(Map data, Map<String, Object> attributes) {
        // Used when nested maps are created, so a nested adapter receives the attributes of its
        // parent.
        super(attributes);
        this.data = data;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#getChildAdapter(java.lang.String)
     */
    public WriteAdapter getChildAdapter(String name) throws GetFailedException {
        // A name-only request is treated as a non-container, so the value is written directly
        // under the key rather than into a nested map.
        return getChildAdapter(name, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#getChildAdapter(java.lang.String,
     *      java.lang.String)
     */
    public WriteAdapter getChildAdapter(String name, String type)
            throws GetFailedException {

        try {
            // The type is a class name resolved through BTTClassLoader; if it cannot be found, the
            // ClassNotFoundException is wrapped so callers only have to handle GetFailedException.
            Class klass = BTTClassLoader.loadClass(type);
            return getChildAdapter(name, klass);

        } catch (ClassNotFoundException e) {
            throw new GetFailedException(e);
        }
    }

    /**
     * Gets the adapter by class
     *
     * @param name
     * @param type
     * @return write adapter
     * @throws GetFailedException
     */
    private WriteAdapter getChildAdapter(String name, Class type)
            throws GetFailedException {

        WriteAdapter wa = null;
        try {
            // Requires an accessible no-argument constructor. Access and instantiation failures
            // are wrapped below, and in either case nothing is put into the map.
            Object obj = type.newInstance();
            // The object goes into the map before any field is written. The JavaWriteAdapter fills
            // in this same instance, so the map entry reflects those writes. Any earlier value
            // under the same name is replaced.
            this.data.put(name, obj);
            wa = new JavaWriteAdapter(obj, null, this.attributes);

        } catch (IllegalAccessException e) {
            throw new GetFailedException(e);

        } catch (InstantiationException e) {
            throw new GetFailedException(e);
        }
        return wa;
    }

    /**
     * Gets the adapter for a single element or for a nested map
     *
     * @param name
     * @param isContainer
     * @return write adapter
     * @throws GetFailedException
     */
    private WriteAdapter getChildAdapter(String name, boolean isContainer)
            throws GetFailedException {

        // if not container, write the element directly into the map
        if (!isContainer) {
            // The element adapter holds this map and the key, so its set calls store the value
            // under that name here. Nothing is put into the map until one of those calls is made.
            return new ElementInMapWriteAdapter(data, name, this.attributes);
        }

        // if it's container, then create a new map to hold the elements
        Map temp = new HashMap();
        // The nested map is attached before any element is written, so the key is present even if
        // the child writes nothing. An existing entry under the name is overwritten.
        data.put(name, temp);
        // The new adapter wraps the nested map and receives this adapter's attributes, so deeper
        // levels nest the same way.
        return new MapWriteAdapter(temp, this.attributes);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#getChildAdapter(int,
     *      java.lang.String)
     */
    public WriteAdapter getChildAdapter(int index, String elementType)
            throws GetFailedException {
        // A map is addressed only by name, so positional children are rejected whatever the
        // element type.
        throw new GetFailedException(
            "Cannot call \"getChildAdapter(int index, String elementType)\" on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#getChildAdapter(int)
     */
    public WriteAdapter getChildAdapter(int index) throws GetFailedException {
        // Same rule as the overload above: there is no index-based access into a map.
        throw new GetFailedException(
            "Cannot call \"getChildAdapter(int index)\" on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setBigDecimal(java.math.BigDecimal)
     */
    public void setBigDecimal(BigDecimal value) throws SetFailedException {
        // Every set method on this class throws. A map stands for a container, so a scalar value
        // must be written through the adapter returned by getChildAdapter(name).
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setBigInteger(java.math.BigInteger)
     */
    public void setBigInteger(BigInteger value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setBoolean(boolean)
     */
    public void setBoolean(boolean value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setBooleanObject(java.lang.Boolean)
     */
    public void setBooleanObject(Boolean value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setByte(byte)
     */
    public void setByte(byte value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setByteObject(java.lang.Byte)
     */
    public void setByteObject(Byte value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setBytes(byte[])
     */
    public void setBytes(byte[] value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setCalendar(java.util.Calendar)
     */
    public void setCalendar(Calendar value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setDate(java.util.Date)
     */
    public void setDate(Date date) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setDouble(double)
     */
    public void setDouble(double value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setDoubleObject(java.lang.Double)
     */
    public void setDoubleObject(Double value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setFloat(float)
     */
    public void setFloat(float value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setFloatObject(java.lang.Float)
     */
    public void setFloatObject(Float value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setInt(int)
     */
    public void setInt(int value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setIntegerObject(java.lang.Integer)
     */
    public void setIntegerObject(Integer value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setLong(long)
     */
    public void setLong(long value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setLongObject(java.lang.Long)
     */
    public void setLongObject(Long value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setObject(java.lang.Object)
     */
    public void setObject(Object value) throws SetFailedException {
        // Even a whole object cannot be assigned here. To place an object under a key, use
        // getChildAdapter(name, type) or an element adapter.
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setShort(short)
     */
    public void setShort(short value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setShortObject(java.lang.Short)
     */
    public void setShortObject(Short value) throws SetFailedException {
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.btt.format.WriteAdapter#setString(java.lang.String)
     */
    public void setString(String value) throws SetFailedException {
        // Strings follow the same rule as every other set method on this class: they must go
        // through a named child adapter.
        throw new SetFailedException(
            "Cannot call set() on MapWriteAdapter"); //$NON-NLS-1$
    }

}
