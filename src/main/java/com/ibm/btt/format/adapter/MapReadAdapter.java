/*
 * Exposes a Map as a container node for reading: it supports lookup of children by key and reports
 * the entry count. Every scalar getter and isNull throw GetFailedException with the same message.
 * Children are chosen by the value under the key: nested maps stay MapReadAdapters, container
 * values become JavaReadAdapter roots and other values become SimpleJavaReadAdapters.
 */
package com.ibm.btt.format.adapter;

import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.exception.GetFailedException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * A ReadAdapter that knows how to deserialize a Map object
 * into an arbitrary data type.
  */
public class MapReadAdapter implements ReadAdapter {

    private static final String COPYRIGHT =
    	"Licensed Materials - Property of Acme Labs Restricted Materials of Acme Labs 5724-H82 (C) Copyright Acme Labs 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs ";

	/**
	 * The wrapped map, read by key in getChildAdapter and counted by size.
	 */
	private Map data;

	/**
	 * The constructor
	 * @param data The map to be deserialized
	 */
	public MapReadAdapter(Map data){
		// The map is kept by reference, so entries added after construction are visible to later
		// lookups.
		this.data = data;
	}
	
    public BigDecimal getBigDecimal() throws GetFailedException {
    	// Throws unconditionally; values are read through the adapter that getChildAdapter
    	// returns.
    	throw new GetFailedException("Cannot call get on Map");
    }

    public BigInteger getBigInteger() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }


    public boolean getBoolean() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public Boolean getBooleanObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public byte getByte() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public Byte getByteObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public byte[] getBytes() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public Calendar getCalendar() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public ReadAdapter getChildAdapter(String name, boolean isContainer) throws GetFailedException {
    	// A null name is rejected up front, before data.get is called.
    	if(name == null){
    		throw new GetFailedException("Cannot getChildAdapter(" + name + ", " + isContainer + ")");
    	}
    	
    	// A missing key and a key mapped to null both give null here and fall through to the
    	// isContainer choice.
    	Object value = data.get(name);
    	
    	// A Map value takes precedence over isContainer, so nested maps are always read with this
    	// class.
    	if(value instanceof Map){
    		return new MapReadAdapter((Map) value);
    	}
    	
    	if(isContainer){
    		return new JavaReadAdapter(value);
    	}else{
    		// Non-container values go to SimpleJavaReadAdapter; for example, key "age" holding 42
    		// with isContainer false.
    		return new SimpleJavaReadAdapter(value);
    	}    	
    }

    public ReadAdapter getChildAdapter(int index, boolean isContainer) throws GetFailedException {
    	return null;
    }

    public double getDouble() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public Double getDoubleObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }


    public float getFloat() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public Float getFloatObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public int getInt() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public Integer getIntegerObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public long getLong() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public Long getLongObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public Object getObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public short getShort() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public Short getShortObject() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    
    public String getString() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public boolean isNull() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }

    public int size() throws GetFailedException {
    	// Counts the map's entries, not the child adapters handed out so far.
    	return data.size();
    }
    
    public Date getDate() throws GetFailedException {
    	throw new GetFailedException("Cannot call get on Map");
    }
}
