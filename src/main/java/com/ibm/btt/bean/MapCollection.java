/*
 * Presents a java.util.Map as a keyed collection. Name lookups wrap map entries as data elements,
 * and dotted names walk one segment at a time into nested entries. The element's own value lives
 * in an owner. One constructor sets a bean (parent), reached through BeanUtils by the element's
 * name. The other sets a container (subParent): a Map, addressed by name, or a List or array,
 * addressed by the int key. parent is checked first in getValue and setValue. addElement,
 * removeElementAt, removeAll and size work on the wrapped map rather than the inherited tables.
 * Many inherited order and state methods do nothing or throw.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * java.util.Map data element base class
 */
public class MapCollection extends KeyedCollection {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-010-0199 ";

	/**
	 * Used for an element that is a property of a bean; key stays -1 and subParent stays null.
	 */
	protected MapCollection(Map _map, Object bean, boolean createInstance) {
		map = _map;
		parent = bean;
		this.createInstance = createInstance;

	}

	/**
	 * @see KeyedCollection#KeyedCollection()
	 */
	public MapCollection() {
		super();
	}

	private Map map = null;

	/**
	 * set the Map object field.
	 * 
	 * @param map
	 * the new value of the Map data object field.
	 */
	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * Getter for the Map data object field
	 */
	public Map getMap() {
		return this.map;
	}

	/**
	 * Bean owner; when set, getValue and setValue go through BeanUtils instead of subParent.
	 */
	private Object parent = null;

	/**
	 * Container owner (Map, List or array) in which this element's value is stored.
	 */
	private Object subParent = null;

	/**
	 * Position in a List or array subParent; unused for Map owners.
	 */
	private int key = -1;

	/**
	 * Used for an element held inside a container; parent stays null, so subParent decides how the
	 * value is reached.
	 */
	protected MapCollection(Map _map, int key, Object parent, boolean createInstance) {
		subParent = parent;
		map = _map;
		this.key = key;
		this.createInstance = createInstance;
	}

	/**
	 * @see KeyedCollection#addElement(DataElement)
	 */
	public void addElement(DataElement dataElement) {
		// Stored under the element's name, replacing any entry with that key; a null element or
		// null map is ignored without error.
		if (dataElement != null && map != null) {
			map.put(dataElement.getName(), dataElement);
		}
	}

	/**
	 * @see KeyedCollection#addElement(String, Object, String, String)
	 * @deprecated
	 */
	@Deprecated
	public void addElement(String name, Object value, String path, String type) 
		throws DSEInvalidArgumentException, ClassNotFoundException, InstantiationException,
		IllegalAccessException {
		throw new UnsupportedOperationException("Can not add the element for java bean");
	}

	/**
	 * @see KeyedCollection#clone()
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
		Map cloned = null;
		if (map != null) {
			try {
				// Map has no public clone, so it is found by reflection; a map class without a
				// public clone() fails with NoSuchMethodException, rethrown as
				// CloneNotSupportedException. For a HashMap the copy is shallow, so values are
				// shared.
				Method method = map.getClass().getMethod("clone", null);
				cloned = (Map) method.invoke(map, null);
			} catch (Exception e) {
				throw new CloneNotSupportedException(e.getMessage());
			}
		}
		MapCollection mapCl = null;
		// The copy is built from scratch rather than through super.clone.
		if (subParent != null) {
			// The clone keeps the same parent or subParent, so its setValue still writes into the
			// original owner; only the map is copied.
			mapCl = new MapCollection(cloned, key, subParent, createInstance);
		} else {
			mapCl = new MapCollection(cloned, parent, createInstance);
		}
		if (mapCl != null) {
			mapCl.setName(getName());
		}
		return mapCl;
	}

	/**
	 * @see KeyedCollection#removeAll()
	 */
	public void removeAll() {
		// Drops the reference instead of clearing the map, so other holders keep their entries;
		// afterwards size is 0, lookups return null and addElement is ignored.
		map = null;
	}

	/**
	 * @see DataElement#setValue(Object)
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (parent != null) {
			BeanUtils.invokeSetMethod(parent, getName(), value);
		} else if (subParent != null) {
			// Checked in the order Map, List, array; an owner of any other type is ignored without
			// error. A List index out of range throws IndexOutOfBoundsException.
			if (Map.class.isAssignableFrom(subParent.getClass())) {
				((Map) subParent).put(getName(), value);
			} else if (List.class.isAssignableFrom(subParent.getClass())) {
				((List) subParent).set(key, value);
			} else if (subParent.getClass().isArray()) {
				Array.set(subParent, key, value);
			}
		}
	}

	/**
	 * @see DataElement#getValue()
	 */
	public Object getValue() {
		// The bean owner takes priority over a container owner.
		if (parent != null) {
			return BeanUtils.invokeGetMethod(parent, getName());
		}
		if (subParent != null) {
			if (Map.class.isAssignableFrom(subParent.getClass())) {
				return ((Map) subParent).get(getName());
			} else if (List.class.isAssignableFrom(subParent.getClass())) {
				return ((List) subParent).get(key);
			} else if (subParent.getClass().isArray()) {
				return Array.get(subParent, key);
			}
		}
		// Reached when no owner is set or the container type is not supported.
		return null;
	}

	@Deprecated
	public void setOrder(com.ibm.btt.base.Vector anOrder) {
	}

	/**
	 * @see KeyedCollection#tryGetElementAtAnyLevel(String)
	 */
	@Deprecated
	public DataElement tryGetElementAtAnyLevel(String name) {
		// The map has no levels of its own, so every deprecated lookup variant is the same
		// single-name or dotted lookup.
		return this.tryGetElementAt(name);		
	}

/**
 * @see KeyedCollection#tryGetElementAt(String)
 */
public DataElement tryGetElementAt(String name) {
		if (map == null) {
			return null;
		}
		// An empty name throws StringIndexOutOfBoundsException here.
		if (name.charAt(0) == '*') {
			throw new UnsupportedOperationException("Unsupport element name starts with *");
		}
		// For "account.balance" the index is 7: "account" is resolved through getBeanElementAt,
		// and "balance" is passed to that element's own tryGetElementAt, so deeper paths recurse.
		int index = name.indexOf('.');
		if (index == 0) {
			throw new IllegalArgumentException("Illgecal element name which starts with .");
		} else if (index < 0) {
			Object obj = map.get(name);
			// Values added through addElement are data elements already and are returned as they
			// are.
			if (obj instanceof DataElement) {
				return (DataElement) obj;
			}
			// A missing key still gets a MapDataField bound to it, so a plain name never yields
			// null here; setting its value then adds the key to the map.
			return new MapDataField(map, name);
		} else {
			DataElement de = getBeanElementAt(name.substring(0, index), createInstance);
			if (de != null) {
				return de.tryGetElementAt(name.substring(index + 1));
			}
		}
		// Reached only when the first segment resolves to null.
		return null;

	}

	/**
	 * Wraps the map entry with the given key as a data element.
	 */
	private DataElement getBeanElementAt(String name, boolean createInstance) {
		if (map == null) {
			return null;
		}
		Object obj = map.get(name);
		if (obj != null) {
			// The map is passed as the owner with index -1, and createInstance is passed on for
			// nested lookups.
			return BeanUtils.getBeanElementAt(name, obj, -1, null, map, createInstance);
		}
		// A missing first segment of a dotted name throws rather than returning null, unlike a
		// missing plain name.
		throw new InvocationException("the Map data not include the key name:" + name);
	}
	
	/**
	 * @see KeyedCollection#tryGetElementAtFirstLevel(String)
	 */
	@Deprecated
	public DataElement tryGetElementAtFirstLevel(String name) {
		return this.tryGetElementAt(name);		
	}
	/**
	 * Get internal Hashtable for the current bean.
	 */
	@Deprecated
	public Hashtable getElements() {
		return elements;
	}

	/**
	 * @see KeyedCollection#size()
	 */
	public int size() {
		if (map != null) {
			// Counts map entries, not the inherited element table.
			return map.size();
		}
		return 0;
	}

	/**
	 * @see KeyedCollection#getIndexOf(int, String)
	 */
	@Deprecated
	public int getIndexOf(int from, String name) {
		// A map has no order, so no index is ever found.
		return -1;
	}

	/**
	 * @see KeyedCollection#getIndexOf(String)
	 */
	@Deprecated
	public int getIndexOf(String name) {
		return -1;
	}

	@Deprecated
	public Hashtable getNestedElements() {
		return nestedElements;
	}

	@Deprecated
	public Hashtable getOrder() {
		return super.getOrder();
	}

	@Deprecated
	public java.util.Vector getOrderVector() {
        return null;
    }

	/**
	 * Get the composite key of this KeyedCollection object.
	 */
	public String getCompositeKey() {
		return super.getCompositeKey();
	}

	@Deprecated
	public String getDescription() {
		return super.getDescription();
	}
	@Deprecated
	public PropertyDescription getDescriptor() {
		return super.getDescriptor();
	}
	@Deprecated
	public Key getKey() throws DSETypeException {
		return super.getKey();
	}
	@Deprecated
	public ElementState getState() {
		return null;
	}
	@Deprecated
	public boolean isAmended() {
		return false;
	}

	@Deprecated
	public boolean isCached() {
		return super.isCached();
	}
	/**
	 * Returns this collection rather than the removed element; a missing name is not an error
	 * despite the throws clause.
	 */
	public DataElement removeElementAt(String name) throws DSEObjectNotFoundException {
		if (map != null && map.containsKey(name)) {
			map.remove(name);
		}
		return this;
	}
	protected DataElement removeElementAtFirstLevel(String name) throws DSEObjectNotFoundException {
		return this.removeElementAt(name);
	}
	@Deprecated
	public void setAmended(boolean value) {
	}

	/**
	 * Set the composite key of this KeyedCollection object.
	 */
	@Deprecated
	public void setCompositeKey(String compositeKey) {
		 super.setCompositeKey(compositeKey);
	}
	@Deprecated
	public void setDescription(String description) {
	}
	@Deprecated
	public void setDescriptor(PropertyDescription descriptor) {
	}
	@Deprecated
	public void setIsCached(boolean cached) {
		super.setIsCached(cached);
	}
	@Deprecated
	public void setState(ElementState state) {
	}
	@Deprecated
	protected void reorderElements(int from) {
		throw new UnsupportedOperationException("java bean no support reorder elements");
	}
	@Deprecated
	public void setElements(Hashtable anElements) {
	}
	@Deprecated
	public void setOrder(Hashtable anOrder) {
	}
	@Deprecated
	public void setOrder(java.util.Vector anOrder) {
	}
	@Deprecated
	public Vector nestedFields() {
		return new Vector();
	}
	@Deprecated
	public Vector nestedKeyedCollections() {
		return new Vector();
	}
	public void readFromStream(java.io.ObjectInput s) throws IOException, ClassNotFoundException {
		// delegates to super class to read KeyedCollection properties
		super.readFromStream(s);
		// read the Map obj.
		Object readMap = s.readObject();
		// Each empty-string marker written by writeToStream stands for null and leaves the field
		// at its current value.
		if (!readMap.equals("")) {
			map = (Map) readMap;
		}
		Object readParent = s.readObject();
		if (!readParent.equals("")) {
			parent = readParent;
		}
		Object readSubParent = s.readObject();
		if (!readSubParent.equals("")) {
			subParent = readSubParent;
		}
		// Read last, in the same order writeToStream writes them.
		this.createInstance = s.readBoolean();
		this.key = s.readInt();
	}
	public void writeToStream(java.io.ObjectOutput s) throws IOException {
		super.writeToStream(s);
		if (map != null) {
			s.writeObject(map);
		} else {
			// An empty string marks a null map; the same marker is used for parent and subParent
			// below.
			s.writeObject("");
		}
		if (parent != null) {
			s.writeObject(parent);
		} else {
			s.writeObject("");
		}
		if (subParent != null) {
			s.writeObject(subParent);
		} else {
			s.writeObject("");
		}
		s.writeBoolean(this.createInstance);
		s.writeInt(this.key);
	}

	/**
	 * Defaults to true; passed to BeanUtils when a dotted lookup wraps a nested entry.
	 */
	private boolean createInstance = true;
	/**
	 * @see DataElement#nestedElements(java.util.Hashtable)
	 */
	public void nestedElements(java.util.Hashtable theTable) {
		DataElement anElement = null;
		Enumeration e = this.getEnumeration();
		while (e.hasMoreElements()) {
			anElement = (DataElement) e.nextElement();
			if (anElement != null) {
				// Each element is added under its name and then adds its own nested elements, so
				// the table collects the whole tree; a later element with the same name overwrites
				// an earlier one.
				theTable.put(anElement.getName(), anElement);
				anElement.nestedElements(theTable);
			}
		}

	}

}
