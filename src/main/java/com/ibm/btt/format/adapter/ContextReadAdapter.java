/*
 * Reads values from a Context by a dotted path, where an empty path means the context itself.
 * Child adapters share the same ctx and only lengthen the path, so nothing is looked up until a
 * getter runs. Each typed getter fetches ctx.getValueAt(name) and checks it with instanceof, which
 * also rejects null. A failed check becomes a GetFailedException from createCastException, and a
 * DSEObjectNotFoundException is wrapped by createObjectNotFoundException. No getter converts
 * between types: an Integer asked for as long fails. isNull, size, getValue and getType each use a
 * different lookup on ctx.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.util.AttributeNotFoundException;
import com.ibm.btt.util.BeanUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public class ContextReadAdapter implements ReadAdapter {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Corp. 2007, 2008 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Corp ";
	/**
	 * Shared by this adapter and every child made from it; never reassigned after construction.
	 */
	private Context ctx;
	
	/**
	 * The full path from ctx to the element, not a path relative to a parent adapter.
	 */
	private String name = "";
	
	// used to wrapper a Context object
	public ContextReadAdapter(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * name is used as given, as the full path from ctx.
	 */
	public ContextReadAdapter(Context ctx, String name) {
		this.ctx = ctx;
		this.name = name;
	}
	
	/**
	 * A value that exists but is null fails the instanceof test, so it is reported as a cast
	 * failure rather than as not found.
	 */
	public BigDecimal getBigDecimal() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof BigDecimal)) {
				throw createCastException(ctx, name, "BigDecimal");
			}
			return (BigDecimal)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public BigInteger getBigInteger() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof BigInteger)) {
				throw createCastException(ctx, name, "BigInteger");
			}
			return (BigInteger)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Shares the Boolean check with getBooleanObject, so a null value never reaches the unboxing.
	 */
	public boolean getBoolean() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Boolean)) {
				throw createCastException(ctx, name, "Boolean");
			}
			return ((Boolean)obj).booleanValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Boolean getBooleanObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Boolean)) {
				throw createCastException(ctx, name, "Boolean");
			}
			return (Boolean)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public byte getByte() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Byte)) {
				throw createCastException(ctx, name, "Byte");
			}
			return ((Byte)obj).byteValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Byte getByteObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Byte)) {
				throw createCastException(ctx, name, "Byte");
			}
			return (Byte)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Returns the array object obtained from the context without copying it.
	 */
	public byte[] getBytes() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof byte[])) {
				throw createCastException(ctx, name, "byte[]");
			}
			return (byte[])obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Calendar getCalendar() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Calendar)) {
				throw createCastException(ctx, name, "Calendar");
			}
			return (Calendar)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * createFlag is unused and nothing is looked up here. From the root, "account" becomes
	 * "account"; from "account", "balance" becomes "account.balance".
	 */
	public ReadAdapter getChildAdapter(String name, boolean createFlag) throws GetFailedException {
		if ("".equals(this.name)) {
			return new ContextReadAdapter(ctx, name);
		} else {
			return new ContextReadAdapter(ctx, this.name + "." + name);
		}
	}
	
	public ReadAdapter getChildAdapter(int index, boolean createFlag) throws GetFailedException {
		// The index becomes its decimal text, so index 2 under "items" gives the path "items.2".
		return getChildAdapter(index + "", createFlag);
	}
	
	public double getDouble() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Double)) {
				throw createCastException(ctx, name, "Double");
			}
			return ((Double)obj).doubleValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Double getDoubleObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Double)) {
				throw createCastException(ctx, name, "Double");
			}
			return (Double)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Accepts only a stored Float; a Double under the same name fails.
	 */
	public float getFloat() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Float)) {
				throw createCastException(ctx, name, "float");
			}
			return ((Float)obj).floatValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Float getFloatObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Float)) {
				throw createCastException(ctx, name, "Float");
			}
			return (Float)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Accepts only Integer; Short or Long values are rejected, not widened or narrowed.
	 */
	public int getInt() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Integer)) {
				throw createCastException(ctx, name, "int");
			}
			return ((Integer)obj).intValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Integer getIntegerObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Integer)) {
				throw createCastException(ctx, name, "Integer");
			}
			return (Integer)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public long getLong() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Long)) {
				throw createCastException(ctx, name, "long");
			}
			return ((Long)obj).longValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Long getLongObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Long)) {
				throw createCastException(ctx, name, "Long");
			}
			return (Long)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Any non-null value passes; null is reported as a cast failure against "Object".
	 */
	public Object getObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (obj == null) {
				throw createCastException(ctx, name, "Object");
			}
			return obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public short getShort() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Short)) {
				throw createCastException(ctx, name, "short");
			}
			return ((Short)obj).shortValue();
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public Short getShortObject() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Short)) {
				throw createCastException(ctx, name, "Short");
			}
			return (Short)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	public String getString() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof String)) {
				throw createCastException(ctx, name, "String");
			}
			return (String)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Uses tryGetValueAt instead of getValueAt and has no catch, returning true whenever that call
	 * yields null.
	 */
	public boolean isNull() throws GetFailedException {
		Object obj = ctx.tryGetValueAt(name);
		if (obj != null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Looks up the DataElement with getElementAt, not its value, because only an IndexedCollection
	 * has a size. A not-found error is wrapped directly, without the path and context message.
	 */
	public int size() throws GetFailedException {
		try {
			DataElement de = ctx.getElementAt(name);
			
			if (!(de instanceof IndexedCollection)) {
				throw new GetFailedException("DataElement : " + de.getName() + "is not a IndexedCollection, you cannot call size() method on it");
			}
			
			return ((IndexedCollection)de).size();
		} catch (DSEObjectNotFoundException e) {
			throw new GetFailedException(e);
		}
	}
	
	/**
	 * Builds, but does not throw, an exception whose message names the path, the context name and
	 * the expected type label; each getter throws it inside its try.
	 */
	private static GetFailedException createCastException(Context ctx, String name, String type) {
		return new GetFailedException("Class Cast Exception, the type of \"" + name + "\" in the Context \"" + ctx.getName() + "\" does not compitable with type \"" + type + "\"");
	}
	
	/**
	 * Keeps the lookup failure as the cause so the original error stays reachable.
	 */
	private static GetFailedException createObjectNotFoundException(Context ctx, String name, Throwable e) {
		return new GetFailedException("Value not found Exception, the attribute \"" + name + "\"does not exsit in the Context \"" + ctx.getName() + "\"", e);
	}
	
	/**
	 * Returns the full dotted path this adapter reads.
	 */
	public String getDataName() throws GetFailedException {
		return name;
	}
	
	public Date getDate() throws GetFailedException {
		try {
			Object obj = ctx.getValueAt(name);
			if (!(obj instanceof Date)) {
				throw createCastException(ctx, name, "Date");
			}
			return (Date)obj;
		} catch (DSEObjectNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Reads through BeanUtil.getAttribute rather than getValueAt, with no type check;
	 * AttributeNotFoundException is reported with the same not-found message.
	 */
	public Object getValue() throws GetFailedException {
		try {
			return BeanUtil.getAttribute(ctx, name);
		} catch (AttributeNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
	
	/**
	 * Returns the runtime class of the value found through BeanUtil; a null value makes getClass
	 * throw NullPointerException instead of GetFailedException, so callers can check isNull first.
	 */
	public Class getType() throws GetFailedException {
		try {
			Object temp = BeanUtil.getAttribute(ctx, name);
			return temp.getClass();
		} catch (AttributeNotFoundException e) {
			throw createObjectNotFoundException(ctx, name, e);
		}
	}
}
