/*
 * Copies property values. Immutable simple values are shared, byte arrays are duplicated, and XML
 * calendars and durations are rebuilt through a new DatatypeFactory. Any other value goes to a
 * public clone method found by reflection. A value with no such method raises DSETypeException
 * BASE012. A factory configuration failure raises BASE011 with the type name appended.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class SimplePropertyDescriptor extends BasePropertyDescriptor {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
		+ "Bank Transformation Toolkit Source Materials "
		+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
		+ "Reserved Highly Confidential Material - All Rights "
		+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
		+ "AN UNPUBLISHED WORK OF ACME CORP. "
		+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
		+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
		+ "ACME CORP. 555-0100 ";
	
	public SimplePropertyDescriptor() {
	}
	
	@SuppressWarnings("unchecked")
	public SimplePropertyDescriptor(String name, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(name, keyValuePairs);
	}
	
	@SuppressWarnings("unchecked")
	public SimplePropertyDescriptor(String name, Hashtable<?, ?> keyValuePairs,
			String typeName)
			throws DSETypeException {
		super(name, keyValuePairs, typeName);
	}

	/**
	 * The branches are tried in order and the first match wins. A null input yields null.
	 */
	@SuppressWarnings("unchecked")
	public Object cloneDescriptee(Object value) throws DSETypeException {
		if (value == null)
			return null;
		
		// Immutable simple values are returned as they are
		if (isSimpleType(value)) return value; 

		Class<?> clazz = value.getClass();
		// Class.getMethod does not find clone on array classes, so byte arrays need a branch of
		// their own before the reflective fallback.
		if (clazz.equals(byte[].class))
			return cloneByteArray((byte[]) value);
		
		if (value instanceof javax.xml.datatype.XMLGregorianCalendar) {
			javax.xml.datatype.XMLGregorianCalendar input = (javax.xml.datatype.XMLGregorianCalendar) value;
			try {
				// Rebuilds the calendar from its lexical form, so the copy is a new instance
				// independent of the input.
				return DatatypeFactory.newInstance().newXMLGregorianCalendar(input.toXMLFormat());
			} catch (DatatypeConfigurationException e) {
				String msg = DSEType.getResTypes().getString("BASE011") + 
						"Type=\"javax.xml.datatype.XMLGregorianCalendar\"";
				throw new DSETypeException(DSETypeException.harmless, "BASE011", msg, e);
			}
		}

		if (value instanceof javax.xml.datatype.Duration) {
			javax.xml.datatype.Duration input = (javax.xml.datatype.Duration) value;
			try {
				// Parsing the lexical form from toString gives a new Duration instance of equal
				// value.
				return DatatypeFactory.newInstance().newDuration(input.toString());
			} catch (DatatypeConfigurationException e) {
				String msg = DSEType.getResTypes().getString("BASE011") + 
				"Type=\"javax.xml.datatype.Duration\"";
				throw new DSETypeException(DSETypeException.harmless, "BASE011", msg,e);
			}
		}

		// Fall back to a public clone() method found by reflection
		 Method m = getMethod(value.getClass(), "clone");
		 // invokeMethod returns null on any reflective failure, so a clone call that fails yields
		 // null instead of an exception. Only a clone method that getMethod cannot find reaches
		 // BASE012.
		 if (m != null)
			 return invokeMethod(value, m);
		String msg = DSEType.getResTypes().getString("BASE012");
		throw new DSETypeException(DSETypeException.harmless, "BASE012", msg);
	    
	}
	
	/**
	 * Boxed numbers, characters, booleans and strings are shared as they are, not copied.
	 */
	private boolean isSimpleType(Object value) {
		if (value.getClass().isPrimitive() || value instanceof Number
				|| value instanceof Character || value instanceof Boolean
				|| value instanceof String){
			return true;
		} else {
			return false; 
		}
	}
	
    /**
     * Copies element by element into a new array of the same length. An empty array yields a new
     * empty array.
     */
    protected byte[] cloneByteArray(byte[] source){
    	byte [] cloneArray = new byte[source.length];
    	for (int i=0;i<source.length;i++)
    		cloneArray[i] = source[i];
    	return cloneArray;
    }

    /**
     * Finds only public methods, inherited ones included. It returns null instead of throwing when
     * the method is absent or a security check denies access.
     */
    @SuppressWarnings("unchecked")
	protected Method getMethod(Class<?> source, String methodName, Class<?> ... parameterTypes){
        try {
            return source.getMethod(methodName, parameterTypes);
        } catch (SecurityException e) {
        	return null;
        } catch (NoSuchMethodException e) {
        	return null;
        }
    }

    /**
     * Returns the method's result. It returns null when the arguments do not fit, access is
     * denied, or the invoked method itself throws.
     */
    protected Object invokeMethod(Object source, Method method, Object ... args){
        try {
            return method.invoke(source, args);
        } catch (IllegalArgumentException e) {
        	return null;
        } catch (IllegalAccessException e) {
        	return null;
        } catch (InvocationTargetException e) {
        	return null;
        }
    }
    
}
