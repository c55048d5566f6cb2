/*
 * A contract for writing a tree of typed values. It mirrors ReadAdapter: getChildAdapter, by name
 * or index, optionally with a type string, reaches a nested element. Setters then store a value in
 * one form. Navigation declares GetFailedException while every setter declares SetFailedException,
 * so a caller that navigates and then writes must handle both. getAttribute and setAttribute carry
 * named side values.
 */
package com.ibm.btt.format;

import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public interface WriteAdapter {
	
	public WriteAdapter getChildAdapter(String name) throws GetFailedException;
	
	/**
	 * Same as the name-only overload but also passes a type string for the child.
	 */
	public WriteAdapter getChildAdapter(String name, String type) throws GetFailedException;
	
	/**
	 * Index counterpart of the name-and-type overload.
	 */
	public WriteAdapter getChildAdapter(int index, String type) throws GetFailedException;
	
	public WriteAdapter getChildAdapter(int index) throws GetFailedException;
	
	public void setBoolean(boolean value) throws SetFailedException;
	
	public void setBooleanObject(Boolean value) throws SetFailedException;
	
	public void setByte(byte value) throws SetFailedException;
	
	public void setByteObject(Byte value) throws SetFailedException;
	
	public void setShort(short value) throws SetFailedException;
	
	public void setShortObject(Short value) throws SetFailedException;
	
	public void setInt(int value) throws SetFailedException;
	
	public void setIntegerObject(Integer value) throws SetFailedException;
	
	public void setLong(long value) throws SetFailedException;
	
	public void setLongObject(Long value) throws SetFailedException;
	
	public void setFloat(float value) throws SetFailedException;
	
	public void setFloatObject(Float value) throws SetFailedException;
	
	public void setDouble(double value) throws SetFailedException;
	
	public void setDoubleObject(Double value) throws SetFailedException;
	
	public void setBigInteger(BigInteger value) throws SetFailedException;
	
	public void setBigDecimal(BigDecimal value) throws SetFailedException;
	
	public void setBytes(byte[] value) throws SetFailedException;
	
	public void setString(String value) throws SetFailedException;
	
	public void setCalendar(Calendar value) throws SetFailedException;
	
	public void setObject(Object value) throws SetFailedException;
	
	public void setDate(Date value) throws SetFailedException;
	
	/**
	 * A name/value store that is separate from the typed setters and declares no checked
	 * exception.
	 */
	public Object getAttribute(String name);
	
	public void setAttribute(String name, Object value);
}
