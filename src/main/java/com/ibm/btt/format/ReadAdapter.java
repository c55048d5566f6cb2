/*
 * A contract for reading a tree of typed values. getChildAdapter, by name or by index, returns an
 * adapter for a nested element. size counts the entries of a collection and isNull tests for
 * absence. Each typed getter returns the value in one form and reports failure as
 * GetFailedException.
 */
package com.ibm.btt.format;

import com.ibm.btt.format.exception.GetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public interface ReadAdapter {
	
	/**
	 * ContextReadAdapter ignores createFlag and only lengthens a dotted path, so a missing child
	 * is not reported here.
	 */
	public ReadAdapter getChildAdapter(String name, boolean createFlag) throws GetFailedException;
	
	public ReadAdapter getChildAdapter(int index, boolean createFlag) throws GetFailedException;
	
	/**
	 * ContextReadAdapter allows this only on an indexed collection.
	 */
	public int size() throws GetFailedException;
	
	public boolean isNull() throws GetFailedException;
	
	public boolean getBoolean() throws GetFailedException;
	
	public Boolean getBooleanObject() throws GetFailedException;
	
	public byte getByte() throws GetFailedException;
	
	public Byte getByteObject() throws GetFailedException;
	
	public short getShort() throws GetFailedException;
	
	public Short getShortObject() throws GetFailedException;
	
	public int getInt() throws GetFailedException;
	
	public Integer getIntegerObject() throws GetFailedException;
	
	public long getLong() throws GetFailedException;
	
	public Long getLongObject() throws GetFailedException;
	
	public float getFloat() throws GetFailedException;
	
	public Float getFloatObject() throws GetFailedException;
	
	public double getDouble() throws GetFailedException;
	
	public Double getDoubleObject() throws GetFailedException;
	
	public BigInteger getBigInteger() throws GetFailedException;
	
	public BigDecimal getBigDecimal() throws GetFailedException;
	
	public byte[] getBytes() throws GetFailedException;
	
	public String getString() throws GetFailedException;
	
	public Calendar getCalendar() throws GetFailedException;
	
	public Object getObject() throws GetFailedException;
	
	public Date getDate() throws GetFailedException;
}
