/*
 * Writes one value into a java.util.List at a position fixed at construction, acting as a leaf
 * write adapter. Every setter either replaces the element already at that position or, when the
 * list is still shorter, inserts at it; most setters get there by delegating to setObject, while
 * setInt, setIntegerObject and setString repeat the same check inline. All child lookups throw
 * GetFailedException because a single list element is not a container. The attributes map only
 * travels to AbstractWriteAdapter.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class JavaElementInListWriteAdapter extends AbstractWriteAdapter implements
		WriteAdapter {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	//Field list should not be null
	private final List list;

	/**
	 * Target position; the list is only grown through add(index, ...), so writing elements in
	 * increasing index order from the current size avoids gaps.
	 */
	private final int index;

	@SuppressWarnings("unchecked")
	public JavaElementInListWriteAdapter(List list, int i, Map<String,Object> attributes) {
		super(attributes);
		this.list = list;
		index = i;
	}

	/**
	 * Shared by both name-based overloads; the isContainer flag does not change the result, which
	 * is always a GetFailedException.
	 */
	private WriteAdapter getChildAdapter(String name, boolean isContainer)
			throws GetFailedException {
		throw new GetFailedException(
				"this is a simple element in java.util.List, it is not a container");

	}

	/**
	 * Routed as a non-container lookup and routed as a container lookup by the typed overload
	 * below, yet both end in the same exception.
	 */
	public WriteAdapter getChildAdapter(String name) throws GetFailedException {
		return getChildAdapter(name, false);
	}

	public WriteAdapter getChildAdapter(String name, String type)
			throws GetFailedException {
		return getChildAdapter(name, true);
	}

	public WriteAdapter getChildAdapter(int index, String type)
			throws GetFailedException {
		throw new GetFailedException(
				"this is a simple element in java.util.List, it is not a container");
	}

	public WriteAdapter getChildAdapter(int index) throws GetFailedException {
		throw new GetFailedException(
				"this is a simple element in java.util.List, it is not a container");
	}

	/**
	 * Delegates so every typed write shares setObject's replace-or-insert rule.
	 */
	public void setBigDecimal(BigDecimal number) throws SetFailedException {
		setObject(number);
	}

	public void setBigInteger(BigInteger number) throws SetFailedException {
		setObject(number);
	}

	public void setBoolean(boolean value) throws SetFailedException {
		setObject(value);
	}

	public void setBooleanObject(Boolean value) throws SetFailedException {
		setObject(value);
	}

	public void setByte(byte value) throws SetFailedException {
		setObject(value);
	}

	public void setByteObject(Byte value) throws SetFailedException {
		setObject(value);
	}

	public void setBytes(byte[] value) throws SetFailedException {
		setObject(value);
	}

	public void setCalendar(Calendar calendar) throws SetFailedException {
		setObject(calendar);
	}

	public void setDouble(double value) throws SetFailedException {
		setObject(value);
	}

	public void setDoubleObject(Double value) throws SetFailedException {
		setObject(value);
	}

	public void setFloat(float value) throws SetFailedException {
		setObject(value);
	}

	public void setFloatObject(Float value) throws SetFailedException {
		setObject(value);
	}

	/**
	 * Replace when the slot exists; otherwise insert, e.g. index 2 on a list of size 2 appends and
	 * the size becomes 3.
	 */
	public void setInt(int value) throws SetFailedException {
		if (index < list.size()) {
			list.set(index, value);
		} else {
			list.add(index, Integer.valueOf(value));
		}
	}

	public void setIntegerObject(Integer value) throws SetFailedException {
		if (index < list.size()) {
			list.set(index, value);
		} else {
			list.add(index, value);
		}
	}

	public void setIsNull(boolean isNull) throws SetFailedException {
		throw new RuntimeException("Not implemented");
	}

	public void setLong(long value) throws SetFailedException {
		setObject(value);
	}

	public void setLongObject(Long value) throws SetFailedException {
		setObject(value);
	}

	@SuppressWarnings("unchecked")
	public void setObject(Object obj) throws SetFailedException {
		// For index below size the existing element is overwritten and the size stays the same, so
		// repeated writes through one adapter do not grow the list.
		if (index < list.size()) {
			list.set(index, obj);
		} else {
			// List.add with an index beyond size throws IndexOutOfBoundsException, e.g. index 3 on
			// a list of size 2, and it is not turned into a SetFailedException.
			list.add(index, obj);
		}
	}

	public void setShort(short value) throws SetFailedException {
		setObject(value);

	}

	public void setShortObject(Short value) throws SetFailedException {
		setObject(value);
	}

	/**
	 * Same replace-or-insert logic as setObject, written out for String values.
	 */
	@SuppressWarnings("unchecked")
	public void setString(String string) throws SetFailedException {
		if (index < list.size()) {
			list.set(index, string);
		} else {
			list.add(index, string);
		}
	}

	public void setDate(Date date) throws SetFailedException {
		setObject(date);
	}

}
