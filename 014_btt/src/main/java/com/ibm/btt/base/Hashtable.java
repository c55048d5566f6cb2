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
 * Internal class which implements Map interface simulating Hashtable
 * behavior but overriding the rehash implementation.
 */
public class Hashtable extends java.util.Hashtable implements Map, Serializable  
{
	private static final String COPYRIGHT = 
"Licensed Materials - Property of IBM " + 
"Restricted Materials of IBM 5724-H82 " + 
"(C) Copyright IBM Corp. 2008, 2009 All Rights Reserved. " + 
"US Government Users Restricted Rights - Use, duplication or disclosure " + 
"restricted by GSA ADP Schedule Contract with IBM Corp "; 

    private static final long serialVersionUID = 1L;
	/** The internal map **/ private Map map;
	/** keys and values are mapped in opposite position * */ private Map keyMap;
	/**
	 * if the hashtable will be synchronized use synchronized wrapper aroung
	 * HashMap default is true
	 */
	private boolean isSync = true;

	/**
	 * Constructs a new, empty hashtable with a default capacity.
	 */
	public Hashtable() 
	{
		this(true);
	}
	/**
	 * Construct a new, empty hashtable with a default capacity and 
	 * could be synchronized
	 */
    public Hashtable (boolean isSync) 
    {
        this.isSync = isSync;
        // default load factor & capacity
        if (isSync) 
        {
            // Each map locks itself, while compound steps below also lock on this table to keep
            // map and keyMap in step.
            map = Collections.synchronizedMap(new HashMap());
            keyMap = Collections.synchronizedMap(new HashMap());
        }
        else
        {
            map = new HashMap();
            keyMap = new HashMap();
        }
    }
 
	public Hashtable(int initialCapacity)
    {
		// default: alway sync
		isSync = true;
		// Sized constructors are always synchronized; only Hashtable(boolean) can turn
		// synchronization off.
		map = Collections.synchronizedMap(new HashMap(initialCapacity));
		keyMap = Collections.synchronizedMap(new HashMap(initialCapacity));
	}

	  /**
     * Construct a new, empty hashtable with the specified
     * initial capacity and the specified load factor.
     * @param initialCapacity the initial number of buckets
	 * @param loadFactor	the load factor of the Hashtable
     */
	public Hashtable(int initialCapacity, float loadFactor)
    {
		// default: alway sync
		isSync = true;
		map = Collections.synchronizedMap(new HashMap(initialCapacity, loadFactor));
		keyMap = Collections.synchronizedMap(new HashMap(initialCapacity, loadFactor));
	}


	public Object clone() {
		// The copy is always a synchronized table, whatever isSync is for this one.
		final Hashtable clonedHashtable = new Hashtable();
        if (isSync){
        	synchronized (this) {
        		this.cloneMethod(clonedHashtable);
			}
        }else{
        	this.cloneMethod(clonedHashtable);
        }
        return clonedHashtable;
    }
    
    private synchronized void cloneMethod(final Hashtable clonedHashtable) throws Error {
		for (Enumeration keys = this.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            Object clonedKey=null;
            Object clonedValue=null;
            
            /* If the key is a String, Number, Boolean, or Character, return the same
             * object.  Otherwise, attempt to clone the object.
             */
            if (key instanceof String | key instanceof Number | key instanceof Boolean |
            		key instanceof Character)
            { clonedKey=key; }
            else {
                try {
                    Class[] emptyTypes = new Class[0];
                    Object[] emptyArgs = new Object[0];
                    
                    final Method cloneMethodForKey = key.getClass().getMethod("clone", emptyTypes);
                    clonedKey = cloneMethodForKey.invoke(key, emptyArgs);
                }
                catch (final Exception e) {
                	throw new Error("Unable to clone hashtable key "+key);
                }
            }
            
            Object value = this.get(key);  
            
            /* If the value is a String, Number, Boolean, or Character, return the same
             * object.  Otherwise, attempt to clone the object.
             */
            if (value instanceof String | value instanceof Number | value instanceof Boolean |
            		value instanceof Character)
            { clonedValue=value; }
            else {
                try {
                	Class[] emptyTypes = new Class[0];
                	Object[] emptyArgs = new Object[0];
                    
                    Method cloneMethod = value.getClass().getMethod("clone", emptyTypes);
                    clonedValue = cloneMethod.invoke(value, emptyArgs);
                }
                catch (Exception e) {
                	throw new Error("Unable to clone hashtable value "+value);
                }
            }
            
            clonedHashtable.put(clonedKey,clonedValue);
        }
    }
    
   	public Object keyAtValue(Object aValue)
   	{
		if (isSync) {
			synchronized (this) {
				// use string compare if value is a string 
				for (Enumeration keys = keys(); keys.hasMoreElements();) {
					Object nextKey = keys.nextElement();
					// A String argument is matched against each value's toString(), anything else
					// by identity; the first match in iteration order is returned.
					if (aValue instanceof String) {
					    if (get(nextKey).toString().equals(aValue))
					        return nextKey;
					} else if (get(nextKey) == aValue)
					    return nextKey;
				}
				return null;
			}
		}
		// Unsynchronized tables look the value up by equals() in keyMap, which gives different
		// results than the scan above for non-String values.
		return keyMap.get(aValue);
	}

	public synchronized void removeAll(){
		if (isSync) {
			synchronized (this) {
				myRemoveAll();
			}
		} else {
			myRemoveAll();
		}
	}

	private void myRemoveAll(){
		map.clear();
		keyMap.clear();
	}
	
   	public String toString() {
   		String ret = "";  
   		if (isSync) {
			synchronized (this) {
				ret = toStringMethod(); 
			}
		} else {
			ret = toStringMethod();
		}
   		return ret;
    } 
   	
   	private String toStringMethod(){
   		String s = "";
   		for(final Enumeration e = keys(); e.hasMoreElements(); )
    	{
    		Object key = e.nextElement();
    		s += "<key="+String.valueOf(key) 
    			+" value="+String.valueOf(get(key))+">"
    			+ System.getProperty("line.separator");
    	}
   		return s;
   	}

	/**
	 * Used to clear the current table and release all memory references to
	 * objects that were in the Hashtable data structure.
	 */
	public void clear() {
		this.removeAll();
	}

	/**
	 * Tests if some key maps into the specified value in this hashtable.
	 * 
	 * @param value
	 *            the value to search.
	 * @return true if some key maps into the specified value in this hashtable;
	 *         false otherwise.
	 */
	public boolean contains(Object value) {
		return this.map.containsValue(value);
	}

	/**
	 * Tests if the specified object is a key in this hashtable.
	 * 
	 * @param aKey
	 *            the object to test.
	 * @return true if the specified object is a key in this hashtable; false
	 *         otherwise.
	 */
	public boolean containsKey(Object aKey) {
		return map.containsKey(aKey);
	}

	/**
	 * Returns true if this Hashtable maps one or more keys to the specified
	 * value.
	 * 
	 * @param value
	 *            value whose presence in this Hashtable is to be tested.
	 * @return true if this Hashtable maps one or more keys to the specified
	 *         value.
	 */
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * Returns an enumeration of the values in this hashtable.
	 * 
	 * @return an enumeration of the values in this hashtable.
	 */
	public Enumeration elements() {
		return new MyEnumeration(map.values().iterator());
	}

	/**
	 * Returns a set of mappings present in the hashtable.
	 * 
	 * @return the set of mappings present in the hashtable.
	 */
	public Set entrySet() {
		return map.entrySet();
	}

	/**
	 * Compares the specified Object with this Map for equality, as per the
	 * definition in the Map interface.
	 * 
	 * @param other
	 *            the object to compare to this object.
	 * @return true if the specified Object is equal to this Map; false
	 *         otherwise.
	 */
	public boolean equals(Object other) {
		return map.equals(other);
	}

	/**
	 * Returns the value in the hashtable to which the specified aKey is mapped.
	 * This method returns null if this hashtable contains no mapping for
	 * this aKey.
	 * 
	 * @param aKey
	 *            a key in the hashtable.
	 * @return the value in this hashtable to which this aKey is mapped; null
	 *         if there is no mapping for the key in this hashtable.
	 */
	public Object get(Object aKey) {
		return map.get(aKey);
	}

	/**
	 * Returns the hashCode for the Map as per the definition in the Map
	 * interface.
	 * 
	 * @return the hashCode for the Map
	 */
	public int hashCode() {
		return map.hashCode();
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 * 
	 * @return true if this hashtable maps no keys to values; false otherwise.
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * Returns an enumeration of the keys in this hashtable.
	 * 
	 * @return an enumeration of the keys in this hashtable.
	 */
	public Enumeration keys() {
		return new MyEnumeration(map.keySet().iterator());
	}

	/**
	 * Returns a Set view of the keys contained in this map. The Set is backed
	 * by the map, so changes to the map are reflected in the set, and vice-versa.
	 * 
	 * @return a Set view of the keys contained in this map.
	 */
	public Set keySet() {
		return map.keySet();
	}

	/**
	 * Maps the specified key to the specified value.
	 * 
	 * @param aKey
	 *            the key in the hashtable.
	 * @param aValue
	 *            the value.
	 * @return the previous value of the aKey in the hashtable, or null if it did
	 *         not have one.
	 * @exception NullPointerException
	 *                - if the key or the value is null.
	 */
	public Object put(Object aKey, Object aValue) {
		// Nulls are rejected as java.util.Hashtable does, so keyMap never gets a null key.
		if(aKey == null || aValue == null)
			throw new NullPointerException("key/value cannot be null");
		if (isSync) {
			synchronized (this) {
				// The old entry is dropped first so its value's reverse link in keyMap does not
				// survive the overwrite.
				Object old = map.get(aKey);
				checkDuplicateKey(aKey, aValue);
				keyMap.put(aValue, aKey);
				map.put(aKey, aValue);
				return old;
			}
		}
		Object old = map.get(aKey);
		checkDuplicateKey(aKey, aValue);
		keyMap.put(aValue, aKey);
		map.put(aKey, aValue);
		return old;
		
	}
	
	private void checkDuplicateKey(Object aKey, Object aValue){
		if (map.containsKey(aKey)){
			keyMap.remove(map.get(aKey));
			map.remove(aKey);

		}
	}

	/**
	 * Copies all of the mappings from the specified Map to this hashtable. 
	 * These mappings will replace any mappings that this hashtable had for any 
	 * of the keys currently in the specified Map.
	 * 
	 * @param source Data to add to this table
	 */
	public void putAll(Map source) {
		if (isSync){
			synchronized (this){
				myPutAll(source);
			}
		}else{
			myPutAll(source);
		}
	}
	
	private void myPutAll(Map source){
		for (Iterator it=source.keySet().iterator(); it.hasNext(); )
		{
			Object key=it.next();
			// Keys already present have their old value's reverse link dropped from keyMap first.
			checkDuplicateKey(key, source.get(key));
			keyMap.put(source.get(key), key);
		}
		map.putAll(source);
	}

	/**
	 * Does nothing; the entries are held in the internal map.
	 */
	protected void rehash() 
	{
	}

	/**
	 * Removes the key and its corresponding value from the hashtable. 
	 * This method does nothing if the key is not in the hashtable.
	 * 
	 * @param aKey
	 *            the key that needs to be removed in the hashtable.
	 * @return the value to which the aKey had been mapped in the hashtable, or
	 *         null if the key did not have a mapping.
	 */
	public Object remove(Object aKey) {
		if (isSync) {
			synchronized (this) {
				// The reverse link is removed before the entry, while the value can still be read
				// from map.
				keyMap.remove(map.get(aKey));
				return map.remove(aKey);
			}
		}
		keyMap.remove(map.get(aKey));
		return map.remove(aKey);
	}

	/**
	 * Returns the number of key/value mappings in this map.
	 * 
	 * @return the number of key/value mappings in this map.
	 */
	public int size() {
		return map.size();
	}

	/**
	 * Returns a collection view of the values contained in this map. 
	 * The collection is backed by the map, so changes to the map are reflected 
	 * in the collection, and vice-versa.
	 * 
	 * @return the collection of values
	 */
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
	 * Adapts an iterator over the internal maps to Enumeration so keys() and elements() match the
	 * java.util.Hashtable API.
	 */
	class MyEnumeration implements Enumeration {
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

	
	// serializes the internal maps, which the superclass does not know about
	private synchronized void writeObject(ObjectOutputStream out) throws IOException{
		// The order written here must match the order readObject reads: the flag, then map, then
		// keyMap.
		out.writeBoolean(isSync);
		out.writeObject(map);
		out.writeObject(keyMap);		
	}
	
	private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		isSync = in.readBoolean();
		map = (Map)in.readObject();
		keyMap = (Map)in.readObject();
	}
	
}
