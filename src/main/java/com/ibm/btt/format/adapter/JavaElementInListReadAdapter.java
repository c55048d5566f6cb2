/*
 * Reads one element of a java.util.List, fixed by a list and an index given at construction,
 * through the ReadAdapter interface. Each typed getter fetches list.get(index) again, checks the
 * element's runtime type and either returns it or throws a GetFailedException built by
 * createCastException. A null element fails every instanceof check, so only getObject and isNull
 * handle it without an exception. Child adapters go one level deeper: by name through
 * JavaReadAdapter over the element, or by index when the element is itself a List.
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

class JavaElementInListReadAdapter implements ReadAdapter {

	private static final String COPYRIGHT = 
	  	"Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp "; 

    /**
     * The list is held by reference and read on every call, so elements replaced after
     * construction are seen by later getters.
     */
    private List list = null;

	/**
	 * Position of the element inside list; it is not range-checked here, so an out-of-range value
	 * only fails when a getter calls list.get.
	 */
	private int index;

    public JavaElementInListReadAdapter(List list, int index) {
        this.list = list;
		this.index=index;
    }

    /**
     * Only an exact BigDecimal instance is accepted; a Long or a String holding a number is not
     * converted and triggers the cast exception instead.
     */
    public BigDecimal getBigDecimal() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof BigDecimal) {
            return (BigDecimal) temp;
        } else {
            throw createCastException(this.list, this.index, "BigDecimal");
        }
    }

    public BigInteger getBigInteger() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof BigInteger) {
            return (BigInteger) temp;
        } else {
            throw createCastException (this.list, this.index,
                "BigInteger");
        }
    }

    /**
     * Unboxing happens only after the instanceof check, so a null element gives a
     * GetFailedException rather than a NullPointerException.
     */
    public boolean getBoolean() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Boolean) {
            return ((Boolean) temp).booleanValue();
        } else {
            throw createCastException (this.list, this.index,
                "Boolean");
        }
    }

    public Boolean getBooleanObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Boolean) {
            return (Boolean) temp;
        } else {
            throw createCastException (this.list, this.index,
                "Boolean");
        }
    }

    public byte getByte() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Byte) {
            return ((Byte) temp).byteValue();
        } else {
            throw createCastException (this.list, this.index, "Byte");
        }
    }

    public Byte getByteObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Byte) {
            return (Byte) temp;
        } else {
            throw createCastException (this.list, this.index, "Byte");
        }
    }

    public byte[] getBytes() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof byte[]) {
            return ((byte[]) temp);
        } else {
            throw createCastException (this.list, this.index,
                "byte[]");
        }
    }

    public Calendar getCalendar() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Calendar) {
            return (Calendar) temp;
        } else {
            throw createCastException (this.list, this.index,
                "Calendar");
        }
    }

    /**
     * With isContainer true the named attribute is resolved on the element right away; with false
     * the element and name are passed to JavaReadAdapter without a lookup here.
     */
    public ReadAdapter getChildAdapter(String name, boolean isContainer)
        throws GetFailedException {
        if (isContainer) {
            try {
                // BeanUtil raises AttributeNotFoundException when the attribute is absent; it is
                // wrapped so callers only need to handle GetFailedException.
                Object obj = BeanUtil.getAttribute(
                    this.list.get(this.index), name);
                return new JavaReadAdapter(obj);
            } catch (AttributeNotFoundException e) {
                throw new GetFailedException(e);
            }
        } else {
            return new JavaReadAdapter(this.list.get(this.index), name);
        }
    }

    /**
     * isContainer is not consulted here; the nested adapter addresses position myIndex of the
     * inner list, e.g. index 2 and myIndex 0 reads list.get(2).get(0).
     */
    public ReadAdapter getChildAdapter(int myIndex, boolean isContainer)
        throws GetFailedException {
        Object bean = this.list.get(this.index);
        if (bean instanceof List) {
            return new JavaElementInListReadAdapter((List) bean, myIndex);
        } else {
            throw new GetFailedException("element is not a instance of java.util.List");
        }
    }

    public double getDouble() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Double) {
            return ((Double) temp).doubleValue();
        } else {
            throw createCastException (this.list, this.index, "Double");
        }
    }

    public Double getDoubleObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Double) {
            return (Double)temp;
        } else {
            throw createCastException (this.list, this.index, "Double");
        }
    }

    public float getFloat() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Float) {
            return ((Float) temp).floatValue();
        } else {
            throw createCastException (this.list, this.index, "Float");
        }
    }

    public Float getFloatObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Float) {
            return (Float)temp;
        } else {
            throw createCastException (this.list, this.index, "Float");
        }
    }

    /**
     * The error text uses "int" instead of the wrapper name used by the other getters, so messages
     * for int and Integer reads differ.
     */
    public int getInt() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Integer) {
            Integer i = (Integer) temp;
            return i.intValue();
        } else {
            throw createCastException (this.list, this.index, "int");
        }
    }

    public Integer getIntegerObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Integer) {
            return (Integer)temp;
        } else {
            throw createCastException (this.list, this.index, "Integer");
        }
    }

    public long getLong() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Long) {
            return ((Long) temp).longValue();
        } else {
            throw createCastException (this.list, this.index, "Long");
        }
    }

    public Long getLongObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Long) {
            return (Long)temp;
        } else {
            throw createCastException (this.list, this.index, "Long");
        }
    }

    /**
     * Returns the raw element, including null, with no type check; an index past the end still
     * throws IndexOutOfBoundsException from the list.
     */
    public Object getObject() throws GetFailedException {
        return this.list.get(this.index);
    }

    public short getShort() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Short) {
            return ((Short) temp).shortValue();
        } else {
            throw createCastException (this.list, this.index, "Short");
        }
    }

    public Short getShortObject() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof Short) {
            return (Short)temp;
        } else {
            throw createCastException (this.list, this.index, "Short");
        }
    }

    public String getString() throws GetFailedException {
        Object temp = this.list.get(this.index);
        if (temp instanceof String) {
            return (String)temp;
        } else {
            throw createCastException (this.list, this.index, "String");
        }
    }

    public boolean isNull() throws GetFailedException {
        // An index at or past the end counts as null instead of failing, e.g. index 5 on a list of
        // size 3 returns true, letting callers probe before calling a getter; a negative index
        // still reaches list.get and throws.
        if (this.index >= this.list.size()) {
            return true;
        } else {
        	return this.list.get(this.index) == null;
        }
    }

    /**
     * This adapter stands for one element, not a whole list, so size is always refused even when
     * the element happens to be a List.
     */
    public int size() throws GetFailedException {
        throw new GetFailedException("Element is not a instance of java.util.List, you can not call size() method on it");
    }

    /**
     * Builds the message from the list's class and the index, e.g. an ArrayList, index 3 and
     * "Long" give: The element cannot be casted into "Long" : java.util.ArrayList.3.
     */
    private static GetFailedException createCastException (Object list,
        int index, String type) {
        return new GetFailedException(
            "The element cannot be casted into \"" + type
            + "\" : " + list.getClass().getName() + '.' + index);
    }

	/**
	 * A Calendar element is not accepted here; only instances of java.util.Date or its subclasses
	 * pass the check.
	 */
	public Date getDate() throws GetFailedException {
		Object temp=this.list.get(this.index);
		if (temp instanceof Date){
			return (Date)temp;
		}
		else {
			throw createCastException (this.list, this.index, "Date");
		}
	}

	
}
