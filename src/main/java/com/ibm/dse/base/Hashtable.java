package com.ibm.dse.base;

import java.lang.reflect.Method;
import java.util.Enumeration;

/**

 * This is the DSE version of the java.util.Hashtable. It has an extended
 * implementation of clone and functions keyAtValue and removeAll.
 */
  
public class Hashtable extends java.util.Hashtable implements DSECloneable {
  public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-0100 ";

	private static final long serialVersionUID = -7807036887308492136L;

	public Hashtable() {
		super();
	}

	public Hashtable(int initialCapacity) {
		super(initialCapacity);
	}

	public Hashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	/**
	 * Creates a copy of the hashtable. Strings, numbers, booleans and characters
	 * are shared; every other key and value is copied by calling its public
	 * clone method, and an Error is thrown if that is not possible.
	 */
	@Override
	public Object clone() {
		
		// Built with default capacity and load factor, not those of this table; only the entries
		// carry over.
		Hashtable clonedHashtable = new Hashtable();
		
		Enumeration keys = keys();
	
		while (keys.hasMoreElements()) {
			
			Object key = keys.nextElement();
			Object clonedKey = null;
			Object clonedValue = null;
			Class parms[] = new Class[0];
			Object values[] = new Object[0];
			
			// These immutable types are shared rather than copied; non-short-circuit | is harmless
			// since each test has no side effect.
			if ( (key instanceof String) |
			     (key instanceof Number) |
				   (key instanceof Boolean)  |
				   (key instanceof Character) ) {

                clonedKey = key; 
            }
            else {
                try {
    			// Reflection is needed because Object.clone is protected; only a public
    			// no-argument clone is found, so a class relying on the inherited protected method
    			// fails here.
    			Method cloneMethodForKey = key.getClass().getMethod("clone", parms);
    			clonedKey = cloneMethodForKey.invoke(key,values);
                }
                catch (Exception e){
                    // Any failure, including a clone that throws, becomes an unchecked Error that
                    // stops the whole copy; entries already copied are dropped.
                    throw new Error("Unable to clone hashtable key "+key);
                }	
            }
			
			Object value = get(key);
			
			if ( (value instanceof String) |
			     (value instanceof Number) |
				   (value instanceof Boolean)  |
				   (value instanceof Character)) {

                clonedValue = value; 
            }
            else {
                try {
    			Method cloneMethodForValue = value.getClass().getMethod("clone", parms);
    			clonedValue = cloneMethodForValue.invoke(value,values);
                }
                catch (Exception e){
                    throw new Error("Unable to clone hashtable value "+value);
                }
            }
			
			
			clonedHashtable.put(clonedKey, clonedValue);
		}
		return clonedHashtable;
	}
	
	/**
	 * Returns a key mapped to the given value, or null. A String is matched
	 * against the string form of each value, anything else by identity.
	 */
	public Object keyAtValue(Object aValue) {
		
		Enumeration keys = keys();
			
		while (keys.hasMoreElements()) {
			Object nextKey = keys.nextElement();
			if(aValue instanceof String) {
			
				// A null value is never stored, so toString is always callable; matching is by
				// text, so the Integer 5 matches "5".
				if (get(nextKey).toString().equals(aValue)) {
					return nextKey;
				}
			
			} else {
				// Identity, not equals: an equal but distinct object is not found. With several
				// matches, which key returns depends on enumeration order.
				if (get(nextKey)==aValue) {
					return nextKey;
				}
			
			}
		
		} 
		
		return null;
		       
	}
	
	public void removeAll() {
		
		Enumeration e = this.keys();
		while(e.hasMoreElements()) {
			// Removing while enumerating keys() does not throw, as the Hashtable key enumeration
			// is not fail-fast.
			this.remove(e.nextElement());
		}
	}
					   
		
			
}
