package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * <p>
 * The Hashtable class is a subclass of, and a direct replacement for the
 * java.util.Hashtable class in the core API.  This class implements the Map
 * interface and adds some additional methods.
 * </p>
 * 
 */
public class Hashtable
    extends java.util.Hashtable
    implements Map, Serializable {

    public final static String COPYRIGHT = "NORTHWIND(R) Multichannel Bank Transformation Toolkit "
        + "Source Materials "
        + "Copyright(C) 2008 - 2017 Northwind Labs - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved "
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. "
        + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
        + "WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-010-0199 ";
        
    //Serialization key
    private static final long serialVersionUID = 1L;


    //Track isSync setting
    private boolean isSync = true;
    
	/**
	 * Internal map holding the entries of the hashtable.
	 */
    private Map map;

	/**
	 * Secondary internal map from value to key, used for the keyAtValue()
	 * method and kept up to date by the methods that modify the hashtable.
	 * Used only for non-sync tables.
	 */
    private Map keyMap;

	
	/**
	 * Constructs a synchronized Hashtable.
	 */
    public Hashtable() {
        // The no-argument form always builds a synchronized table, so keyMap stays null and
        // keyAtValue falls back to scanning the entries.
        this(true);
    } 

	/**
	 * Constructs either a sync or non-sync Hashtable depending on the
	 * isSync parameter.
	 *
	 * @param isSync True if sync, false if non-sync
	 */
    public Hashtable(boolean isSync) {
    	// Each entry is kept in map, never in the inherited java.util.Hashtable storage. Every
    	// inherited operation that must see the entries is therefore overridden below to delegate
    	// to map.
    	this.isSync = isSync;
    	if (isSync) {
        	map = Collections.synchronizedMap(new HashMap());
        	keyMap = null;
    	}
    	else {
        	// Non-sync tables keep a reverse index from value to key. Every put, remove and clear
        	// must update both maps so they stay in step.
        	map = new HashMap();
        	
        	//Create the keyMap used for certain methods
        	keyMap = new HashMap();
    	}
    } 

	/**
	 * Constructs a synchronized Hashtable with the specified initial
	 * capacity.
	 *
	 * @param initialCapacity The initial capacity
	 * @throws IllegalArgumentException if initialCapacity is less than zero
	 */
    public Hashtable(int initialCapacity) {
    	isSync = true;
    	// The capacity-taking constructors are always synchronized, so they never create keyMap.
    	map = Collections.synchronizedMap(new HashMap(initialCapacity));
    	keyMap = null;
    }

	/**
	 * Constructs a synchronized Hashtable with the specified initial
	 * capacity and load factor.
	 *
	 * @param initialCapacity The initial capacity
	 * @param loadFactor The load factor
	 * @throws IllegalArgumentException if initialCapacity is less than zero
	 * @throws IllegalArgumentException if loadFactor is non-positive, NaN,
	 * 	or infinite
	 */
    public Hashtable(int initialCapacity, float loadFactor) {
    	isSync = true;
    	map = Collections.synchronizedMap(new HashMap(initialCapacity, loadFactor));
    	keyMap = null;
	}
    
    /**
     * Overrides the <code>java.util.Hashtable.clone()</code> method.
     * <p>
     * Creates and returns a <b>deep copy</b> of a Hashtable.  
     * For synchronized tables the copy is made while holding the lock,
     * to prevent the Hashtable from being modified while being clone'd.
     * <p>
     * Note: each key and value must be a String, Number, Boolean or
     * Character, or provide a public <code>clone()</code> method,
     * or an Error is thrown.
     * 
     * @exception Error The Error is thrown if a key or value can not be
     * cloned.
     */
    public Object clone() {
    	// super.clone() is a field-by-field copy, so the clone would still share this table's map
    	// and keyMap. Both are replaced with fresh maps before anything is copied.
    	Hashtable clonedHashtable = (Hashtable) super.clone();

		if (isSync) {
	    	synchronized (this) {
				clonedHashtable.map = Collections.synchronizedMap(new HashMap());
	      		clonedHashtable.keyMap = null;
				// The clone's put sees the clone's isSync, which was copied from this table. It
				// therefore keeps keyMap up to date in the non-sync case.
				cloneMethod(clonedHashtable);
	    	}
		}
		else {
			clonedHashtable.map = new HashMap();
			clonedHashtable.keyMap = new HashMap();
			cloneMethod(clonedHashtable);
		}

		return clonedHashtable;
    }
     
    /**
     * Called after the clone's maps are replaced. It refills the clone one entry at a time through
     * put.
     */
    private synchronized void cloneMethod(Hashtable clonedHashtable) throws Error {
     	//For each key in this hashtable, clone the key and value 
      	//and add them to the cloned hashtable. If a key or value
      	//can not be cloned, then throw an error.
		Enumeration keys = keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();

			//Strings and wrapper values are immutable, so they are shared
			Object clonedKey = null;
			Object clonedValue = null;
			Class[] emptyTypes = new Class[0];
			Object[] emptyArgs = new Object[0];
			// Strings and the wrapper types are shared rather than copied. Any other type needs a
			// public no-argument clone(); getMethod finds public methods only.
			if ((key instanceof String) | 
				(key instanceof Number) |
				(key instanceof Boolean) |
				(key instanceof Character)) {
				clonedKey = key;
			}			       			
			else {
				//Clone the key using reflection
				try {
					// If the key has no public clone(), or clone() throws, the copy stops with an
					// Error. The clone then holds only the entries copied so far.
					Method cloneMethodForKey = key.getClass().getMethod("clone", emptyTypes);
					clonedKey = cloneMethodForKey.invoke(key, emptyArgs);
				}
				catch (Exception e) {
					//throw error if unable to clone
					throw new Error("Unable to clone hashtable key " + key);
				}
			}
			
			//Now do the same thing for the value that we did for the key
			Object value = get(key);
            if ((value instanceof String) | 
            	(value instanceof Number) |
				(value instanceof Boolean) |
				(value instanceof Character)) {
                clonedValue = value;
            }
	       	else {
				//Clone the value using reflection
				try {
					Method cloneMethodForValue = value.getClass().getMethod("clone", emptyTypes);
					clonedValue = cloneMethodForValue.invoke(value, emptyArgs);
				}
				catch (Exception e) {
					//throw error if unable to clone 
					throw new Error("Unable to clone hashtable value " + value);
				}
			}

			//keys can not be null, so do not check for nulls.
			clonedHashtable.put(clonedKey, clonedValue);       	
		}    	
    }
    
    
    /**
     * Returns the first key of the Hashtable with the specified value.
     *
     * @param aValue The value stored in the hashtable
     * @return The corresponding key to the value, or null if the value does not exist
     */
    public Object keyAtValue(Object aValue) {
 		// A synchronized table has no reverse index, so it scans the entries. For a String
 		// argument it matches the first value whose toString() equals it. For any other argument
 		// it needs the very same object (==), not an equal one.
 		if (isSync) {
			synchronized (this) {
	            Enumeration keys = keys();
                while (keys.hasMoreElements()) {
					Object nextKey = keys.nextElement();
					if (aValue instanceof String) {
						if (get(nextKey).toString().equals(aValue))
							return nextKey;
					}
					else {
						if (get(nextKey) == aValue)
							return nextKey;
					}
	           	}
	
	            return null;
			}
        }
        else {
        	// The reverse index holds one key per value. When two keys share a value, the key
        	// stored last is returned.
        	return keyMap.get(aValue);
        }        	
    }
    
      
    /**
     * Removes all entries from the Hashtable.  Marked as synchronized to prevent
     * interruption of multiple threads that may try to remove the entries. 
     */ 
    public synchronized void removeAll() {
		if (isSync) {
	    	synchronized (this) {
	    		myRemoveAll();
	        }
		}
		else
			myRemoveAll();
    }
    
    //Handles removal of all entries
    private void myRemoveAll() {
        // Clearing keyMap along with map keeps keyAtValue from returning keys that are gone.
        map.clear();
        
        //Only done for non-sync tables
		if (keyMap != null)
        	keyMap.clear();
    }

    /**
     * Returns the key and value pair for each item stored in the hashtable,
     * one per line.  For synchronized tables the lock is held to prevent
     * another thread from modifying the Hashtable while being printed.
     *
     */
    public String toString() {
		String s;
 		if (isSync) {
    		synchronized (this) {
				s = toStringMethod();
    		}
		}
		else
			s = toStringMethod();

        return s;
    }
    
    //Used by toString; builds the text
    private String toStringMethod() {    
        String s = "";
        Enumeration e = keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            // The text holds one "<key=... value=...>" line per entry, ended with the platform
            // line separator. An empty table gives "".
            s += "<key=" + key + " value=" + get(key) + ">" + System.getProperty("line.separator");
        }
        
        return s;	
    }
	
	
/////////////// Stuff from Map interface /////////////////////

   	public void clear() {
   		removeAll();
   	}

   	public boolean contains(Object value) {
   		return map.containsValue(value);
   	}

 	public boolean containsKey(Object key) {
   		return map.containsKey(key);
   	}

	public boolean containsValue(Object value) {
   		return map.containsValue(value);
   	}

   	public Enumeration elements() {
   		return new MyEnumeration(map.values().iterator());
   	}

   	public Set entrySet() {
   		return map.entrySet();
   	}

   	public boolean equals(Object other) {
   		// Equality and hash code come from map, so this table compares like any Map with the same
   		// entries.
   		return map.equals(other);
   	}
   	public Object get(Object key) {
   		return map.get(key);
   	}

  	public int hashCode() {
   		return map.hashCode();
   	}

   	public boolean isEmpty() {
   		return map.isEmpty();
   	}

   	public Enumeration keys() {
   		// The enumeration reads map's key set directly. Changing the table while enumerating can
   		// make the underlying iterator fail.
   		return new MyEnumeration(map.keySet().iterator());
   	}

  	public Set keySet() {
   		return map.keySet();
   	}

   	public Object put(Object key, Object value) {
	   		
	  	// Nulls are refused before anything changes, matching java.util.Hashtable and keeping null
	  	// out of the keyMap index.
	  	if (key == null || value == null) {
	  		throw new NullPointerException("key/value cannot be null");
	  	}
	   		
	   	if (isSync) {
		   	synchronized (this) {
		   		// The old entry for this key is dropped first, so its value's reverse-index entry
		   		// goes away before the new one is added.
		   		Object old = map.get(key);
		   		checkDuplicateKey(key, value);
		   		map.put(key, value);
		   		return old;
		   	}
	   	}
	   	else {
	   		Object old = map.get(key);
	   		checkDuplicateKey(key, value);
	   		// The reverse index is updated before map. For example, after put("a", v1) then
	   		// put("a", v2), keyMap has v2->"a" and no longer has v1.
	   		keyMap.put(value, key);
            map.put(key, value);
            return old;
		}
   	}

   	//Handles duplicate keys
   	private void checkDuplicateKey(Object key, Object value) {
   		//check if the key already exists; if so, clear key and the old value's reverse link
        if (map.containsKey(key)) {
            
            if (keyMap != null)
                unlinkValue(key, map.get(key));
	
	            map.remove(key);		
        }	   				   			
	}
   	
   	
   	//Drops the reverse link of value if it names key, re-pointing it to another key holding value
   	private void unlinkValue(Object key, Object value) {
   		Object linked = keyMap.get(value);
   		if (linked == null || !linked.equals(key))
   			return;
   		keyMap.remove(value);
   		Iterator it = map.entrySet().iterator();
   		while (it.hasNext()) {
   			Map.Entry e = (Map.Entry) it.next();
   			if (!key.equals(e.getKey())
   				&& (value == null ? e.getValue() == null : value.equals(e.getValue()))) {
   				keyMap.put(value, e.getKey());
   				return;
   			}
   		}
   	}

   	public void putAll(Map source) {
   		if (isSync) {
		   	synchronized (this) {
		   		myPutAll(source);
		   	}
	   	}
	   	else {
	   		myPutAll(source);
		}	   		
   	}

   	//Handles put all; does not perform any error checking
   	private void myPutAll(Map source) {
   		// Nothing here rejects nulls, unlike put.
   		Iterator it = source.keySet().iterator();
   		
   		if (keyMap != null) {
	   		while (it.hasNext()) {
		   		Object key = it.next();
		   		unlinkValue(key, map.get(key));
		   		keyMap.put(source.get(key), key);
		   		map.put(key, source.get(key));
	   		}
   		}
   		
   		map.putAll(source);   		
   	}

    /**
     * Left empty because the inherited table never holds entries, so there is nothing for it to
     * rehash.
     */
    protected void rehash() {	
   		//do not rehash; unnecessary since internal map is rehashed
   	}

   	public Object remove(Object key) {
   		if (isSync) {
	   		synchronized (this) {
	   			return map.remove(key);
	   		}
	   	}
	   	else {
	   		// The reverse link must be removed while the key is still present, because afterwards
	   		// map.get(key) returns null.
	   		unlinkValue(key, map.get(key));
	   		return map.remove(key);	
        }
   	}

   	public int size() {
   		return map.size();
   	}

   	public Collection values() {
   		return map.values();
   	}

   	public void forEach(BiConsumer action) {
   		map.forEach(action);
   	}

   	public synchronized Object putIfAbsent(Object key, Object value) {
   		Object old = get(key);
   		return old != null ? old : put(key, value);
   	}

   	public synchronized boolean remove(Object key, Object value) {
   		if (value == null || !value.equals(get(key)))
   			return false;
   		remove(key);
   		return true;
   	}

   	public synchronized boolean replace(Object key, Object oldValue, Object newValue) {
   		if (oldValue == null || !oldValue.equals(get(key)))
   			return false;
   		put(key, newValue);
   		return true;
   	}

   	public synchronized Object replace(Object key, Object value) {
   		Object old = get(key);
   		if (old != null)
   			put(key, value);
   		return old;
   	}

   	public synchronized void replaceAll(BiFunction function) {
   		Object[] keys = map.keySet().toArray();
   		for (int i = 0; i < keys.length; i++)
   			put(keys[i], function.apply(keys[i], get(keys[i])));
   	}

   	public synchronized Object computeIfAbsent(Object key, Function mappingFunction) {
   		Object value = get(key);
   		if (value == null && (value = mappingFunction.apply(key)) != null)
   			put(key, value);
   		return value;
   	}

   	public synchronized Object computeIfPresent(Object key, BiFunction remappingFunction) {
   		return containsKey(key) ? compute(key, remappingFunction) : null;
   	}

   	public synchronized Object compute(Object key, BiFunction remappingFunction) {
   		Object value = remappingFunction.apply(key, get(key));
   		if (value == null)
   			remove(key);
   		else
   			put(key, value);
   		return value;
   	}

   	public synchronized Object merge(Object key, Object value, BiFunction remappingFunction) {
   		Object old = get(key);
   		Object merged = old == null ? value : remappingFunction.apply(old, value);
   		if (merged == null)
   			remove(key);
   		else
   			put(key, merged);
   		return merged;
   	}

  	
	/**
	 * Adapts an Iterator to the Enumeration that keys() and elements() must return.
	 */
	class MyEnumeration
		implements Enumeration {
		Iterator iter;
		
		public MyEnumeration(Iterator iter) {
			this.iter = iter;
		}
	
		public boolean hasMoreElements() {
			return iter.hasNext();
		}
		
		public Object nextElement() {
			return iter.next();
		}
	}
	
	
///////// Serialization code /////////////
    private synchronized void writeObject(ObjectOutputStream out)
        throws IOException {
          
		// The write order is the format. readObject must read the same three items in the same
		// order.
		out.writeBoolean(isSync);       	
        out.writeObject(map);
        // keyMap is written even when it is null, which is always the case for synchronized
        // tables.
        out.writeObject(keyMap);
    }
      	
	private synchronized void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException {
        
		isSync = in.readBoolean();
        map = (Map) in.readObject();
        // keyMap is null after reading a synchronized table, which is what the put, remove and
        // clear paths expect for that mode.
        keyMap = (Map) in.readObject(); // Could be null
	}
		 
	     
}
