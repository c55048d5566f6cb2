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

/**
 * A Collection to hold float[]'s data
 */
public class FloatArrayCollection extends AbstractBeanIndexCollection {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit "
		+ "Source Materials "
		+ "Copyright(C) 2008 - 2017 Exampleco Ltd. - "
		+ "All Rights Reserved "
		+ "Highly Confidential Material - All Rights Reserved "
		+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
		+ "EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY "
		+ "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
		+ "EXAMPLECO LTD. " + "555-555-0100 ";
	/**
	 * Holds the primitive values directly; resizing replaces this reference, so elements made
	 * earlier keep pointing at the old array.
	 */
	private float[] array = null;
	/**
	 * Index of this array inside subParent when subParent is a list or array.
	 */
	private int key = 0;
	private Object parent = null;
	private Object subParent = null;
	private boolean createInstance = true;
	private static BTTLog logger = BTTLogFactory
			.getLog(FloatArrayCollection.class.getName());

	/**
	 * Constructor
	 */
	public FloatArrayCollection() {
	}

	/**
	 * Constructor.
	 * 
	 * @param _array
	 * @param object
	 * @param createInstance
	 */
	protected FloatArrayCollection(float[] _array, Object object, boolean createInstance) {
		array = _array;
		parent = object;
		this.createInstance = createInstance;
	}

	/**
	 * Constructor
	 * @param _array
	 * @param key
	 * @param parent
	 * @param createInstance
	 */
	protected FloatArrayCollection(float[] _array, int key, Object parent, boolean createInstance) {
		array = _array;
		subParent = parent;
		this.key = key;
		this.createInstance = createInstance;
	}
	
	/**
	 * Return the float[]
	 * @return
	 */
	public float[] getArray() {
		return array;
	}

	/**
	 * Set the float[]
	 * @param array
	 */
	public void setArray(float[] array) {
		this.array = array;
	}

	/**
	 * Makes a copy of this collection with a cloned array.
	 */
	public Object clone() throws CloneNotSupportedException {
		// A collection with no array clones to null.
		if (array == null) {
			return null;
		}
		float[] clonedAr = array.clone();
		FloatArrayCollection cloned = null;
		if (subParent != null){
			cloned = new FloatArrayCollection(clonedAr, key, subParent, createInstance);
		}else{
			cloned = new FloatArrayCollection(clonedAr, parent, createInstance);
		}
		if (cloned != null){
			cloned.setName(this.getName());
		}
		
		return cloned;
	}

	/**
	 * Returns the number of stored elements.
	 * 
	 * @return int
	 */
	public int size() {
		if (array == null){
			return 0;
		}
		return array.length;
	}

	/**
	 * Creates a general data element of this collection.
	 * 
	 * @return com.ibm.btt.base.DataElement
	 */
	public DataElement getDataElement() {
		DataField field = new DataField();
		field.setValue((float) 0.0);
		return field;
	}
	
	/**
	 * Returns an enumeration of the elements, or null if there is no array.
	 * 
	 * @return java.util.Enumeration
	 */
	public Enumeration getEnumeration() {
		if (array != null){
			return new MyEnumeration(array);
		}else{
			return null;
		}
	}
	
	class MyEnumeration implements Enumeration {
		float[] array;
		int pos = 0;

		public MyEnumeration(float[] fields) {
			this.array = fields;
		}

		public boolean hasMoreElements() {
			return (pos < array.length);
		}
		
		public Object nextElement() {
			// Locks the owning collection, but the array was captured when the enumeration was
			// made, so a later resize is not seen.
			synchronized (FloatArrayCollection.this) {
				if (pos < array.length) {
					DataElement element = new FloatDataField(array, pos);
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
		}
	}

	/**
	 * Serialize all nested elements into the passed table using recursion. The
	 * base level of the nested collection will be identified by the Path
	 * and each level thereafter will be separated by a '.'.
	 * 
	 * @param theTable
	 *            java.util.Hashtable
	 * @param Path java.lang.String
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Deprecated
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;
		if ((Path == null) || Path.equals("")) {
			Path = "";
		} else {
			Path = Path + '.';
		}
		for (int i = 0; i < size(); i++) {
			anElement = new FloatDataField(array, i);
			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);
			// A FloatDataField is always a DataField, so this branch never runs; path "a" gives
			// "a.0", "a.1" and so on.
			if (!(anElement instanceof DataField)) {
				((DataCollection) anElement).nestedQualifiedElements(theTable,
						qualifiedName);
			}
			position++;
		}
	}
	
	/**
	 * Stores the value of the given element in the last slot of the array.
	 * 
	 * @param dataElement
	 *            com.ibm.btt.base.DataElement
	 */
	@Deprecated
	public void addElement(DataElement dataElement) {
		if (dataElement == null || array == null) {
			return;
		}
		// Overwrites the last slot rather than appending; a non-Float value throws
		// ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
		array[array.length - 1] = (Float)dataElement.getValue();
	}

	/**
	 * Grows the array by one slot and returns a data element for the new
	 * slot. The descriptor flag is not used.
	 * 
	 * @param shareDescriptor
	 *            boolean
	 * @return com.ibm.btt.base.DataElement
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 */
	@Deprecated
	public DataElement createElement(boolean shareDescriptor)
			throws DSEInvalidRequestException {
		int index = 0;
		if (array != null) {
			// The new slot index is the old length, so the returned element points at the appended
			// slot.
			index = array.length;
			updateArray(array.length + 1);
		} else {
			updateArray(1);
		}
		return new FloatDataField(array, index);
	}

	/**
	 * Tries to get the element associated with the specified identifier,
	 * growing the array when the identifier is beyond its end.
	 * 
	 * @param anIdentifier
	 *            int
	 * @return DataElement
	 */
	public DataElement tryGetElementAt(int anIdentifier) {
		if (array == null){
			return null;
		}
		Object element = null;
		int key = anIdentifier;
		// A negative identifier passes this check and then fails on array access.
		if (anIdentifier < array.length) {
			for (int i = 0; i < array.length; i++) {
				if (i == anIdentifier) {
					element = array[i];
					key = anIdentifier;
					break;
				}
			}
		} else {
			// Asking past the end grows the array to identifier + 1, filling the new slots with
			// 0.0f.
			updateArray(anIdentifier + 1);
			element = array[anIdentifier];
			key = anIdentifier;
		}
		// Always true for a float[], so the bean lookup below is not reached.
		if (float.class.isAssignableFrom(array.getClass().getComponentType())){
			return new FloatDataField(array, key);
		}
		return BeanUtils.getBeanElementAt(this.getName(), element, key, null, array, createInstance);
	}
	
	/**
	 * update array with new size.
	 * 
	 * @param size
	 * @return the resized array
	 */
	private float[] updateArray(int size){
		if (array != null){
			array = Arrays.copyOf(array, size);
		}else{
			array = new float[size];
		}
		try {
			// Pushes the new array to its owner; a failure is only logged at debug level, leaving
			// both sides out of step.
			setValue(array);
		} catch (Exception e) {
			if (logger.doDebug()){
				logger.debug("update array failed:" + e.getMessage());
			}
		}
		return array;
	}

	/**
	 * Writes the array back to the parent bean, map, list or array, or keeps
	 * it locally when there is no parent.
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException{
		// parent takes priority over subParent when both are set.
		if (parent != null){
			BeanUtils.invokeSetMethod(parent, this.getName(), value);
		}else if (subParent != null){
			if (Map.class.isAssignableFrom(subParent.getClass())){
				((Map)subParent).put(this.getName(), value);
			}else if (List.class.isAssignableFrom(subParent.getClass())){
				((List)subParent).set(key, value);
			}else if (subParent.getClass().isArray()){
				Array.set(subParent, key, value);
			}
		}else{
			// With no owner the value must be a float[], or a ClassCastException is thrown.
			this.array = (float[])value;			
		}
	}
	
	/**
	 * Reads the array from the parent bean, map, list or array, or returns
	 * the local array when there is no parent.
	 */
	public Object getValue(){
		if (parent != null){
			return BeanUtils.invokeGetMethod(parent, this.getName());
		}else if (subParent != null){
			if (Map.class.isAssignableFrom(subParent.getClass())){
				return ((Map)subParent).get(this.getName());
			}else if (List.class.isAssignableFrom(subParent.getClass())){
				return ((List)subParent).get(this.key);		
			}else if (subParent.getClass().isArray()){
				return Array.get(subParent, this.key);			
			}
			return null;
		}else{
			return this.array;
		}
	}

	/**
	 * Not supported for primitive arrays; always returns null.
	 * 
	 * @param obj
	 *            java.lang.Object
	 * @param name
	 *            java.lang.String
	 * @return com.ibm.btt.base.DataElement
	 */
	@Deprecated
	protected DataElement createDataElement(Object obj, String name) {
		return null;
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		//read array.
		Object readArray = s.readObject();
		// An empty string marks a null field; the read order must match writeExternal exactly.
		if (!readArray.equals("")){
			this.array = (float[])readArray;
		}
		
		//read parent.
		Object readParent = s.readObject();
		if (!readParent.equals("")) {
			this.parent = readParent;
		}
		
		//read subParent.
		Object readSubParent = s.readObject();
		if (!readSubParent.equals("")) {
			this.subParent = readSubParent;
		}
		
		//read createInstance.
		this.createInstance = s.readBoolean();
		
		//read key
		this.key = s.readInt();
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		
		//write array
		if(this.array != null){
			s.writeObject(array);
		}else {
			// Writes "" in place of null so readExternal always reads an object in this position.
			s.writeObject("");
		}
		
		// write parent
		if (this.parent != null) {
			s.writeObject(this.parent);
		} else {
			s.writeObject("");
		}
		// write subParent.
		if (this.subParent != null) {
			s.writeObject(this.subParent);
		} else {
			s.writeObject("");
		}
		
		//write createInstance
		s.writeBoolean(this.createInstance);
		
		//write key
		s.writeInt(this.key);
	}
	
	@Override
	public void removeAll() {
		if (array != null){
			// Empties the array rather than nulling it, so size() becomes 0 and later growth still
			// works.
			array = new float[0];
			try {
				setValue(array);
			} catch (DSEInvalidArgumentException e) {
				if (logger.doDebug()){
					logger.debug("update array failed:" + e.getMessage());
				}
			}
		}
	}
}
