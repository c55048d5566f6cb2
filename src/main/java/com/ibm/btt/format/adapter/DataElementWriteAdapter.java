package com.ibm.btt.format.adapter;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.utils.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>DataElementWriteAdapter</code> sets values into a
 * {@link DataElement}, either directly or, for collections, into the field
 * addressed by a dot-separated name.
 * 
 * @see WriteAdapter
 */
public class DataElementWriteAdapter extends AbstractWriteAdapter implements
        WriteAdapter {

    /**
     * Every child adapter shares this same element. Children differ only in the path they store in
     * name.
     */
    private DataElement dataElement;

    /**
     * An empty name means the adapter writes straight to the element with setValue. A non-empty
     * name means it writes through DataCollection.setValueAt at that path.
     */
    private String name = "";

    /**
     * Create an instance of <code>DataElementWriteAdapter</code> to set value
     * into the given <code>DataElement</code>
     * 
     * @param aDataElement
     *            the given data element
     */
    public DataElementWriteAdapter(DataElement aDataElement) {
        super(new HashMap<String, Object>());
        dataElement = aDataElement;
    }

    /**
     * Create an instance of <code>DataElementWriteAdapter</code> to set value
     * into the given <code>DataElement</code> in the field with the given data
     * name and attributes
     * 
     * @param aDataElement
     *            the given data element
     * @param dataName
     *            the attribute's name that has to be set 
     * @param attrs
     *              the attributes shared with child adapters
     */
    public DataElementWriteAdapter(DataElement aDataElement, String dataName, Map<String, Object> attrs) {
        super(attrs);
        dataElement = aDataElement;
        // This repeats what super(attrs) already does, so the field ends up as the same map
        // instance.
        attributes = attrs;
        name = dataName;
    }

    /**
     * At the root, named children can only be created under a KeyedCollection. The path is joined
     * with a dot, for example "a" and "b" give "a.b". The isContainer flag is not used.
     */
    private WriteAdapter getChildAdapter(String name, boolean isContainer) throws GetFailedException {
        if(!("").equals(this.name) || dataElement instanceof KeyedCollection)
            if(("").equals(this.name))
                return new DataElementWriteAdapter(dataElement, name, attributes);
            else
                return new DataElementWriteAdapter(dataElement, 
                        StringUtils.contactString(this.name, ".", name),  
                        attributes);
        else 
            throw new GetFailedException("DataElement \""
                    + this.dataElement.getName()
                    + "\" is not an instance of KeyedCollection, "
                    + "you cannot call getChildAdapter(String, boolean) on it");
    }

    public WriteAdapter getChildAdapter(String name) throws GetFailedException {
        return getChildAdapter(name, false);
    }

    public WriteAdapter getChildAdapter(String name, String elementType) throws GetFailedException {
        return getChildAdapter(name, true);
    }

    /**
     * The element type is ignored. This delegates to the plain index version and its
     * IndexedCollection check.
     */
    public WriteAdapter getChildAdapter(int index, String elementType) throws GetFailedException {
        return getChildAdapter(index);
    }

    /**
     * The index is appended to the current name with a dot, for example "a" and 2 give "a.2".
     * At the root, index 2 gives the path "2".
     */
    public WriteAdapter getChildAdapter(int index) throws GetFailedException {
        if(!("").equals(this.name))
            return new DataElementWriteAdapter(dataElement,
                    StringUtils.contactString(this.name, ".", index + ""),
                    attributes);
        else if(dataElement instanceof IndexedCollection)
            return new DataElementWriteAdapter(dataElement, index + "", attributes);
        else
            throw new GetFailedException("DataElement \""
                    + this.dataElement.getName()
                    + "\" is not an instance of IndexedCollection, "
                    + "you cannot call getChildAdapter(int, boolean) on it");
    }

    public void setBigDecimal(BigDecimal value) throws SetFailedException {
        setObject(value);
    }

    public void setBigInteger(BigInteger value) throws SetFailedException {
        setObject(value);
    }

    public void setBoolean(boolean value) throws SetFailedException {
        setObject(Boolean.valueOf(value));
    }

    public void setBooleanObject(Boolean value) throws SetFailedException {
        setObject(value);
    }

    public void setByte(byte value) throws SetFailedException {
        setObject(Byte.valueOf(value));
    }

    public void setByteObject(Byte value) throws SetFailedException {
        setObject(value);
    }

    public void setBytes(byte[] value) throws SetFailedException {
        setObject(value);
    }

    public void setCalendar(Calendar value) throws SetFailedException {
        setObject(value);
    }

    public void setDate(Date date) throws SetFailedException {
        setObject(date);
    }

    public void setDouble(double value) throws SetFailedException {
        setObject(Double.valueOf(value));
    }

    public void setDoubleObject(Double value) throws SetFailedException {
        setObject(value);
    }

    public void setFloat(float value) throws SetFailedException {
        setObject(Float.valueOf(value));
    }

    public void setFloatObject(Float value) throws SetFailedException {
        setObject(value);
    }

    public void setInt(int value) throws SetFailedException {
        setObject(Integer.valueOf(value));
    }

    public void setIntegerObject(Integer value) throws SetFailedException {
        setObject(value);
    }

    public void setLong(long value) throws SetFailedException {
        setObject(Long.valueOf(value));
    }

    public void setLongObject(Long value) throws SetFailedException {
        setObject(value);
    }

    /**
     * All typed setters end up here. If name is non-empty, the cast to DataCollection throws
     * ClassCastException when the element is not a collection. That exception is not wrapped in
     * SetFailedException.
     */
    public void setObject(Object value) throws SetFailedException {
        try {
            if ("".equals(name))
                dataElement.setValue(value);
            else
                ((DataCollection) dataElement).setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        } catch (DSEObjectNotFoundException e) {
            // A missing path is reported with the attribute name. Invalid arguments produce the
            // generic message that names only the element.
            throw createObjectNotFoundException(dataElement, this.name, e);
        }
    }

    public void setShort(short value) throws SetFailedException {
        setObject(Short.valueOf(value));
    }

    public void setShortObject(Short value) throws SetFailedException {
        setObject(value);
    }

    public void setString(String value) throws SetFailedException {
        setObject(value);
    }

    private static SetFailedException createObjectNotFoundException(
            DataElement dataElement, String name, Throwable e) {
        return new SetFailedException("DSEObject not found Exception, "
                + "the attribute \"" + name + "\"" + "does not exsit in the "
                + "DataElement \"" + dataElement.getName() + "\"", e);
    }
    
    private SetFailedException createSetFailedException(Throwable t) {
        return new SetFailedException("cannot set value for DataElement \""
                + this.dataElement.getName() + "\"", t);
    }

}
