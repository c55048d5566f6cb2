/*
 * Writes typed values into a Context, one field per adapter, by passing the adapter's dotted field
 * path and the value to Context.setValueAt. A root adapter has an empty path. Each getChildAdapter
 * call returns a new adapter on the same Context and the same shared attribute map, with a path
 * made of the parent's path, a dot and the child's name or index. Primitive setters box their
 * argument first. Every writing setter wraps the three checked Context exceptions in a
 * SetFailedException that names the context and the field, and setIsNull writes nothing.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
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
 * Sets values into a {@link com.ibm.btt.base.Context} through
 * {@link com.ibm.btt.base.Context#setValueAt(String, Object)}. Child adapters
 * address nested fields by dot-separated names.
 * 
 */
public class ContextWriteAdapter extends AbstractWriteAdapter implements
        WriteAdapter {

    /**
     * The Context that every adapter in one chain of children writes into; each child receives
     * this same reference.
     */
    private Context ctx;
    /**
     * Dotted path of the field this adapter writes. It is empty at the root, where it is passed to
     * setValueAt as is, and it is set only by the constructors.
     */
    private String name = "";
    /**
     * Create an instance of ContextWriteAdapter to set value into a Context
     * 
     * @param ctx
     *            the context that needs to set value
     */
    public ContextWriteAdapter(Context ctx) {
        // Each root adapter gets its own new, empty attribute map. That map is then handed to
        // every child, so attributes are shared within one tree of adapters but not between
        // separately built roots.
        super(new HashMap<String, Object>());
        this.ctx = ctx;
    }

    /**
     * Create an instance of ContextWriteAdapter to set value into a Context
     * 
     * @param ctx
     *            the context that needs to set value
     * @param name
     *            the attribute's name that has to be set 
     * @param attributes
     *              the attributes shared with child adapters
     */
    public ContextWriteAdapter(Context ctx, String name, Map<String, Object> attributes) {
        // The attribute map is passed by reference, not copied, so entries a child adds are
        // visible to its parent and its siblings.
        super(attributes);
        this.ctx = ctx;
        this.name = name;
    }
    
    /**
     * Builds the child path. At the root the child name is used as is; otherwise it is appended
     * after a dot, so root child "acct" and then its child "id" give "acct.id", and index 3 under
     * "list" gives "list.3". The isContainer flag does not affect the result.
     */
    private WriteAdapter getChildAdapter(String name, boolean isContainer) throws GetFailedException {
        if(("").equals(this.name))
            return new ContextWriteAdapter(ctx, name, attributes);
        else
            return new ContextWriteAdapter(ctx, this.name + "." + name,  attributes);
    }

    public WriteAdapter getChildAdapter(int index, String elementType) throws GetFailedException {
        // The index becomes its decimal string and is then handled as an ordinary path segment;
        // elementType is ignored.
        return getChildAdapter(index+ "", false);
    }

    public WriteAdapter getChildAdapter(int index) throws GetFailedException {
        return getChildAdapter(index+ "", false);
    }

    public WriteAdapter getChildAdapter(String name) throws GetFailedException {
        return getChildAdapter(name, false);
    }

    public WriteAdapter getChildAdapter(String name, String elementType) throws GetFailedException {
        // Passes true for isContainer, which changes nothing here, so this yields the same path as
        // getChildAdapter(String).
        return getChildAdapter(name, true);
    }

    /**
     * Every writing setter follows this pattern: pass the value under this adapter's path to
     * setValueAt, and turn any of the three checked exceptions into a SetFailedException that
     * keeps the original exception as its cause.
     */
    public void setBigDecimal(BigDecimal value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setBigInteger(BigInteger value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setBoolean(boolean value) throws SetFailedException {
        try {
            // Primitive setters box their argument, so the Context receives a wrapper object such
            // as Boolean.TRUE rather than a primitive.
            ctx.setValueAt(name, Boolean.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setBooleanObject(Boolean value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setByte(byte value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Byte.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setByteObject(Byte value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setBytes(byte[] value) throws SetFailedException {
        try {
            // The array is passed as a single value under one path, not written element by element
            // into child fields.
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setCalendar(Calendar value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setDouble(double value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Double.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setDoubleObject(Double value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setFloat(float value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Float.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setFloatObject(Float value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setInt(int value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Integer.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setIntegerObject(Integer value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    /**
     * Because nothing is written, a null marker leaves the Context unchanged; callers that need
     * the field changed must use one of the value setters instead.
     */
    public void setIsNull(boolean isNull) throws SetFailedException {
        // Intentionally a no-op.
    }

    public void setLong(long value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Long.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setLongObject(Long value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    /**
     * Used for values that have no typed setter; the value, including null, goes straight to
     * setValueAt without a type check.
     */
    public void setObject(Object value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setShort(short value) throws SetFailedException {
        try {
            ctx.setValueAt(name, Short.valueOf(value));
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setShortObject(Short value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }

    public void setString(String value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }
    
    /**
     * Builds the failure message from the context's name and this adapter's path. For example,
     * context "main" and path "acct.id" give: cannot set value for context "main" at field
     * acct.id. The Context exception is kept as the cause.
     */
    private SetFailedException createSetFailedException(Throwable t) {
        return new SetFailedException("cannot set value for context \""
                + ctx.getName() + "\" at field " + this.name,
                t);
    }

    /**
     * Date values are passed as given; nothing here converts them to a Calendar or any other type.
     */
    public void setDate(Date value) throws SetFailedException {
        try {
            ctx.setValueAt(name, value);
        } catch (DSEInvalidArgumentException e) {
            throw createSetFailedException(e);
        }catch (DSEObjectNotFoundException e) {
            throw createSetFailedException(e);
        }catch (DSEInvalidRequestException e) {
            throw createSetFailedException(e);
        }
    }
}
