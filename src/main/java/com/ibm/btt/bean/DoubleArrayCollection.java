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
 * A Collection to hold double[]'s data
 */
public class DoubleArrayCollection extends AbstractBeanIndexCollection {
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
	private double[] array = null;
	/**
	 * Index of this array inside subParent when subParent is a list or array.
	 */
	private int key = 0;
	/**
	 * When set, the array lives as a named property of this bean and is written back through its
	 * setter.
	 */
	private Object parent = null;
	private Object subParent = null;
	private boolean createInstance = true;
	private static BTTLog logger = BTTLogFactory
			.getLog(DoubleArrayCollection.class.getName());

	/**
	 * Constructor
	 */
	public DoubleArrayCollection() {
	}

	/**
	 * Constructor.
	 * 
	 * @param _array
	 * @param object
	 * @param createInstance
	 */
	protected DoubleArrayCollection(double[] _array, Object object, boolean createInstance) {
		array = _array;
		parent = object;
		this.createInstance = createInstance;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param _array
	 * @param key
	 * @param parent
	 * @param createInstance
	 */
	protected DoubleArrayCollection(double[] _array, int key, Object parent, boolean createInstance) {
		array = _array;
		subParent = parent;
		this.key = key;
		this.createInstance = createInstance;
	}

	/**
	 * Return the double[]
	 * @return
	 */
	public double[] getArray() {
		return array;
	}

	/**
	 * Set the double[]
	 * @param array
	 */
	public void setArray(double[] array) {
		this.array = array;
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
		field.setValue(0.0);
		return field;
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
		// Overwrites the last slot rather than appending; a non-Double value throws
		// ClassCastException and a null value throws NullPointerException on unboxing. An empty
		// array throws ArrayIndexOutOfBoundsException.
		array[array.length - 1] = (Double)dataElement.getValue();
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
		double[] array;
		int pos = 0;

		public MyEnumeration(double[] fields) {
			this.array = fields;
		}

		public boolean hasMoreElements() {
			return (pos < array.length);
		}
		
		public Object nextElement() {
			// Locks the owning collection, not the enumeration, but the array was captured when
			// the enumeration was made, so a later resize is not seen.
			synchronized (DoubleArrayCollection.this) {
				if (pos < array.length) {
					// Each element is a view onto one slot, so writes through it change the array
					// itself.
					DataElement element = new DoubleDataField(array, pos);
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
			anElement = new DoubleDataField(array, i);
			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);
			// A DoubleDataField is always a DataField, so this branch never runs; names come out
			// flat, e.g. path "a" gives "a.0", "a.1".
			if (!(anElement instanceof DataField)) {
				((DataCollection) anElement).nestedQualifiedElements(theTable,
						qualifiedName);
			}
			position++;
		}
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
			index = array.length;
			// The new slot index is the old length; for a 3-element array the element returned
			// points at index 3 of the 4-element copy.
			updateArray(array.length + 1);
		} else {
			updateArray(1);
		}
		return new DoubleDataField(array, index);
	}

	/**
	 * Makes a copy of this collection with a cloned array.
	 */
	public Object clone() throws CloneNotSupportedException {
		if (array == null) {
			// A collection with no array clones to null.
			return null;
		}
		double[] clonedAr = array.clone();
		DoubleArrayCollection cloned = null;
		if (subParent != null){
			cloned = new DoubleArrayCollection(clonedAr, key, subParent, createInstance);
		}else if (parent != null){
			cloned = new DoubleArrayCollection(clonedAr, parent, createInstance);
		}else{
			cloned = new DoubleArrayCollection();
			cloned.setArray(clonedAr);
			cloned.createInstance = createInstance;
		}
		
		if (cloned != null){
			cloned.setName(this.getName());
		}
		return cloned;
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
		if (array == null) {
			return null;
		}
		Object element = null;
		// A negative identifier passes this check and then fails on array access.
		if (anIdentifier < array.length) {
			for (int i = 0; i < array.length; i++) {
				if (i == anIdentifier) {
					element = array[i];
					break;
				}
			}
		} else {
			// Asking past the end grows the array to identifier + 1 and fills the new slots with
			// 0.0; asking for 9 on a 3-element array gives length 10.
			updateArray(anIdentifier + 1);
			element = array[anIdentifier];
		}
		// Always true for a double[], so the bean lookup below is not reached.
		if (double.class.isAssignableFrom(array.getClass().getComponentType())){
			return new DoubleDataField(array, anIdentifier);
		}
		return BeanUtils.getBeanElementAt(this.getName(), element, anIdentifier, null, array, createInstance);
	}
	
	/**
	 * update array with new size.
	 * 
	 * @param size
	 * @return the resized array
	 */
	private double[] updateArray(int size){
		if (array != null){
			// Copies into a new array; references held by earlier elements or by the parent stay
			// on the old one until setValue stores the new one.
			array = Arrays.copyOf(array, size);
		}else{
			array = new double[size];
		}
		try {
			// Pushes the new array to its owner; a failure is only logged at debug level, leaving
			// this collection and its owner out of step.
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
			// With no owner the value is kept locally and must be a double[], or a
			// ClassCastException is thrown.
			this.array = (double[])value;			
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
		
		//read array
		Object readArray = s.readObject();
		// An empty string marks a null field; the read order must match the write order in
		// writeExternal exactly.
		if (!readArray.equals("")) {
			this.array = (double[])readArray;
		}
		
		//read parent
		Object readParent = s.readObject();
		if (!readParent.equals("")){
			parent = readParent;
		}
		
		//read sub parent
		Object readSubParent = s.readObject();
		if(!readSubParent.equals("")){
			subParent = readSubParent;
		}
		//read createInstance
		createInstance = s.readBoolean();
		
		//read key.
		key = s.readInt();
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		
		//write array.
		if (array != null) {
			s.writeObject(array);
		} else {
			// Writes "" in place of null so readExternal always reads an object in this position.
			s.writeObject("");
		}
		//write parent.
		if (parent != null){
			s.writeObject(parent);
		}else {
			s.writeObject("");
		}
		//write subParent
		if (subParent != null){
			s.writeObject(subParent);
		}else {
			s.writeObject("");
		}
		//write createInstance
		s.writeBoolean(createInstance);
		
		//write key
		s.writeInt(key);
		
	}
	
	@Override
	public void removeAll() {
		if (array != null){
			// Replaces the array with an empty one rather than null, so size() becomes 0 and the
			// collection stays usable.
			array = new double[0];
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
