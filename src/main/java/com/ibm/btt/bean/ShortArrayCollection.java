/*
 * Exposes a short[] as a data collection whose elements are ShortDataField views, each reading and
 * writing one array slot by index. The array can belong to a bean property (parent, reached
 * through BeanUtils by the collection's name) or to a slot in a Map, List or array (subParent with
 * key), or it can stand alone. Growing or emptying the array replaces it, and setValue then pushes
 * the new array back to its owner so the owner sees the change. Element views made before a resize
 * still point at the old array. Serialization writes array, parent and subParent with "" in place
 * of null, then createInstance and key, and reads them back in that same order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class ShortArrayCollection extends AbstractBeanIndexCollection {
	public final static String COPYRIGHT = "ACME" + "(R)"
			+ " Multichannel Bank Transformation Toolkit "
			+ "Source Materials " + "Copyright" + "(C)"
			+ " 2008 - 2017" + " Acme Software, Inc. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE, INC. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, "
			+ "OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "ACME SOFTWARE, INC. "
			+ "555-010-0100 ";

	/**
	 * The backing array; while it is null, size() reports 0 and getEnumeration and tryGetElementAt
	 * return null.
	 */
	private short[] array = null;

	/**
	 * Slot of the array inside subParent when subParent is a List or an array; a Map owner uses
	 * the collection's name as key instead.
	 */
	private int key = 0;

	/**
	 * Bean whose property, named by getName(), holds the array; when set, setValue and getValue
	 * use it ahead of subParent.
	 */
	private Object parent = null;

	/**
	 * Map, List or array that holds the array; consulted only while parent is null.
	 */
	private Object subParent = null;

	/**
	 * action if need create instance when array is null
	 */
	private boolean createInstance = true;

	private static BTTLog logger = BTTLogFactory.getLog(ShortArrayCollection.class
			.getName());

	/**
	 * default constructor
	 */
	public ShortArrayCollection() {
	}

	/**
	 * Used when the array is a bean property; subParent stays null.
	 */
	protected ShortArrayCollection(short[] _array, Object object,
			boolean createInstance) {
		array = _array;
		parent = object;
		this.createInstance = createInstance;
	}
	
	/**
	 * Used when the array sits in a container at key; the argument called parent is stored in
	 * subParent, not in parent.
	 */
	protected ShortArrayCollection(short[] _array, int key,Object parent,
			 boolean createInstance) {
		array = _array;
		subParent = parent;
		this.key =key;
		this.createInstance = createInstance;
	}

	/**
	 * short[] getter method
	 */
	public short[] getArray() {
		return array;
	}

	public void setArray(short[] array) {
		this.array = array;
	}

	/**
	 * The array is copied, so the clone's fields never write into this collection's array, while
	 * the owner object is shared. Because subParent is checked first, the clone carries at most
	 * one of the two owners.
	 */
	public Object clone() throws CloneNotSupportedException {
		if (array == null) {
			return null;
		}
		short[] clonedAr = array.clone();
		ShortArrayCollection cloned = null;
		if (subParent !=null){
			cloned = new ShortArrayCollection(clonedAr, key ,subParent, createInstance);
		}else {
			cloned = new ShortArrayCollection(clonedAr, parent, createInstance);		
		}
		if (cloned != null)
			cloned.setName(getName());
		return cloned;
	}

	/**
	 * return the number of elements in the array.
	 */
	public int size() {
		if (array == null) {
			return 0;
		}
		return array.length;
	}

	/**
	 * Overwrites the last array entry with the value of the given element.
	 *
	 * @deprecated Should not be used
	 */
	public void addElement(DataElement dataElement) {
		if (dataElement == null) {
			return;
		}
		if (array == null) {
			return;
		}
		array[array.length - 1] = ((Short) dataElement.getValue()).shortValue();
	}

	/**
	 * Returns a prototype element holding a short zero.
	 */
	public DataElement getDataElement() {
		DataField field = new DataField();
		field.setValue((short) 0);
		return field;
	}

	public Enumeration getEnumeration() {
		if (array != null) {
			// The enumeration captures the current array, so a later resize leaves it walking the
			// old one.
			return new MyEnumeration(array);
		}
		return null;
	}

	class MyEnumeration implements Enumeration {
		short[] array;

		int pos = 0;

		public MyEnumeration(short[] fields) {
			array = fields;
		}

		public boolean hasMoreElements() {
			return pos < array.length;
		}

		public Object nextElement() {
			synchronized (ShortArrayCollection.this) {
				if (pos < array.length) {
					// Each call builds a fresh view at pos, so setting that element writes into
					// the enumerated array.
					DataElement element = new ShortDataField(array, pos);
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
		}
	}

	/**
	 * @deprecated Should not be used
	 */
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;
		// A non-empty path gets a trailing dot, so path "acct" and index 2 give the key "acct.2";
		// a null or empty path gives just "2".
		if (Path != null && !Path.equals("")) {
			Path += '.';
		} else {
			Path = "";
		}
		for (int i = 0; i < size(); i++) {
			anElement = new ShortDataField(array, i);
			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);
			// Every element built here is a ShortDataField, which is a DataField, so the nested
			// call is not reached.
			if (!(anElement instanceof DataField)) {
				((DataCollection) anElement).nestedQualifiedElements(theTable,
						qualifiedName);
			}
			position++;
		}
	}
	
	/**
	 * @deprecated Should not be used
	 */
	public DataElement createElement(boolean shareDescriptor)
			throws DSEInvalidRequestException {
		// Appends one zero slot and returns a view of it: a length of 3 gives index 3 and a new
		// length of 4, and a null array gives length 1 and index 0.
		int index = 0;
		if (array != null) {
			index = array.length;
			updateArray(array.length+1);
		} else {
        	// need to set the root back to its parent
			updateArray(1);
        }
		return new ShortDataField(array, index);
	}
	
	public DataElement tryGetElementAt(int anIdentifier) {
		if (array == null) {
			return null;
		}
		Object element = null;
		int index = 0;
		// An index inside the bounds only records the index; one past the end grows the array to
		// index+1, padding with zeros, e.g. 7 on a length-3 array gives length 8.
		if (anIdentifier < array.length) {
			for (int i = 0; i < array.length; i++) {
				if (i == anIdentifier) {
					element = array[i];
					index = anIdentifier;
					break;
				}
			}
		} else {
			// grow the array so that it holds the requested index
			updateArray(anIdentifier+1);
			element = array[anIdentifier];
			index = anIdentifier;
		}
		// The component type of a short[] is always short, so this branch is always taken and the
		// field wraps the index just looked up.
		if (short.class.isAssignableFrom(array.getClass().getComponentType())) {// leaf element
			return new ShortDataField(array, index);
		}
		return BeanUtils.getBeanElementAt(getName(), element, index , null, array, createInstance);
	}
	
	/**
	 * Arrays.copyOf keeps the existing values and pads with zeros, or truncates if size is
	 * smaller. If storing into the owner fails, the failure is only logged at debug level and the
	 * local array stays replaced.
	 */
	private short[] updateArray(int size) {
		if (array != null) {
			array = Arrays.copyOf(array,size);
		} else {
			array = new short[size];
		}
		try {
			setValue(array);
		} catch (Exception e) {
			if (logger.doDebug()) {
				logger.debug("update array failed:" + e.getMessage());
			}
		}
		return array;
	}

	/**
	 * With an owner, only the owner is updated here; updateArray and removeAll assign the local
	 * field themselves. A subParent that is not a Map, List or array is left untouched. With no
	 * owner, the value must be a short[].
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (parent != null) {
			BeanUtils.invokeSetMethod(parent, getName(), value);
		} else if (subParent != null ) {
			if (Map.class.isAssignableFrom(subParent.getClass())) {
				((Map) subParent).put(getName(), value);
			} else if (List.class.isAssignableFrom(subParent.getClass())) {
				((List) subParent).set(key, value);
			} else if (subParent.getClass().isArray()) {
				Array.set(subParent, key, value);
			}
		}
		else {
			array = (short[]) value;
		}
	}

	/**
	 * Reads from the owner rather than from the array field, so it reflects what the owner holds
	 * now; it returns null for a subParent of any other type.
	 */
	public Object getValue() {
		if (parent != null) {
			return BeanUtils.invokeGetMethod(parent, getName());
		} else if (subParent !=null ) {
			if ( Map.class.isAssignableFrom(subParent.getClass())){
				return ((Map)subParent).get(getName());
			}
			else if (List.class.isAssignableFrom(subParent.getClass())){
				return ((List) subParent).get(key);
			}
			else if (subParent.getClass().isArray()){
				return Array.get(subParent,key);
			}
		
			return null;
		}
		else {
			return array;
		}
	}
	
	/**
	 * Not supported for this collection.
	 * @param obj {@link Object} which is a Array.  
	 * @param name is a {@link String} containing the DataElements name.  
	 * @return always null. 
	 */
	@Deprecated
	protected DataElement createDataElement(Object obj, String name) {
		return null;
	}

	/**
	 * Must read in exactly the order writeExternal writes. A "" marker leaves the field as it was,
	 * so a null array, parent or subParent stays at its current value.
	 */
	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);

		Object readArray = s.readObject();
		if (!readArray.equals("")) {
			array = (short[]) readArray;
		}
		Object readParent = s.readObject();
		if (!readParent.equals("")) {
			parent = readParent;
		}
		Object readSubParent = s.readObject();
		if (!readSubParent.equals("")) {
			subParent = readSubParent;
		}
		createInstance = s.readBoolean();
		key = s.readInt();
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		if (array != null) {
			s.writeObject(array);
		} else {
			s.writeObject("");
		}
		if (parent != null) {
			s.writeObject(parent);
		} else {
			s.writeObject("");
		}
		if (subParent !=null){
			s.writeObject(subParent);
		} else {
			s.writeObject("");
		}
		s.writeBoolean(createInstance);
		s.writeInt(key);
	}

	@Override
	public void removeAll() {
		// A null array is left null rather than becoming empty; otherwise the emptied array is
		// also pushed to the owner.
		if (array != null) {
			array = new short[0];
			try {
				setValue(array);
			} catch (DSEInvalidArgumentException e) {

				if (logger.doDebug()) {
					logger.debug("update array failed:" + e.getMessage());
				}
			}
		}

	}

}
