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
 * An integer array, a <code>DataCollection</code> implementation<br>
 *
 * Using this class can change the int array's length conveniently<br>
 * @role DataCollection 
 */

public class IntArrayCollection extends AbstractBeanIndexCollection {
	
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Corp. - All Rights Reserved ";
	
	/**
	 * The captured <code>int[]</code>
	 */
	private int[] array= null; 
	
	/**
	 * the subscript
	 */
	private int key = 0;
	
	/**
	 * the parent Object
	 */
	private Object parent = null;	
	
	/**
	 * the parent List or Map or array which has the current int array member
	 */
	private Object subParent = null;
	
	/**
	 * flag if you want to create data members for any given sub-property<br>
	 * true by default
	 */
	private boolean createInstance = true;
	
    /**
     * the logger
     */
    private static BTTLog logger = BTTLogFactory.getLog(IntArrayCollection.class.getName());
	
	/**
	 * construct a new empty int array
	 */
	public IntArrayCollection() {
		// Starts with no array, so size() is 0 and getEnumeration() returns null.
		super();
	}

	/**
	 * get the size
	 * @return size size
	 */
	public int size() {
		if (array == null) 
			return 0;
		else 
			return array.length;
	}

	/**
	 * construct an int array
	 * @param _array array<code>int[]</code>
	 * @param object the parent object of the array
	 * @param createInstance flag if there is instance or not
	 */
	protected IntArrayCollection(int[] _array, Object object, boolean createInstance){
		super();
		array = _array;		
		// Sets parent only, so setValue and getValue go through the bean property named by
		// getName() on that object.
		this.parent = object;
		this.createInstance = createInstance;
	}	
	/**
	 * construct an int array element<br>
	 * @param _array <code>int[]</code>
	 * @param key the subscript in the parent
	 * @param object the parent List, Map or array
	 * @param createInstance flag if there is data instance or not
	 */
	protected IntArrayCollection(int[] _array, int key, Object object, boolean createInstance){
		super();
		this.array = _array;
		// Sets subParent only, so setValue writes into a Map under getName(), or into a List or
		// array at the given key.
		this.subParent = object;
		this.key = key;
		this.createInstance = createInstance;
	}	
	
	/**
	 * get the reference to the array <code>int[]</code>
	 * @return int[] the reference to the array
	 */
	public int[] getArray() {
		return array;
	}

	/**
	 * set the array
	 * @param array array to be set <code>int[]</code>
	 */
	public void setArray(int[] array) {
		this.array = array;
	}


	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#addElement(com.ibm.btt.base.DataElement)
	 */
	@Deprecated
	public void addElement(DataElement dataElement) {
		if(dataElement!= null
				&& array!= null){
			// Overwrites the last existing slot and never grows the array; createElement grows the
			// array by one first, and this then fills the new slot.
			array[array.length-1] = ((Integer)dataElement.getValue()).intValue();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#getDataElement()
	 */
	public DataElement getDataElement() {
		DataField field = new com.ibm.btt.base.DataField();
		field.setValue(0);
		return field;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#createElement(boolean)
	 */
	@Deprecated
	public DataElement createElement(boolean shareDescriptor)
			throws DSEInvalidRequestException {
		int index = 0;
		if(array != null) {
			// The new slot's index is the old length; for example, an array of length 3 grows to 4
			// and the new element is at index 3.
			index = array.length;
			updateArray(array.length+1);
		} else {
			updateArray(1);
		}
			
		return new IntDataField(array, index);
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// With no array, clone returns null rather than a copy.
		if (array == null)
			return null;

		int[] clonedAr = array.clone();
		IntArrayCollection cloned = null;
		
		// subParent is tested before parent.
		if (subParent != null)
			cloned = new IntArrayCollection(clonedAr, key, subParent, createInstance);
		else
			cloned = new IntArrayCollection(clonedAr, parent, createInstance);
		
		if (cloned != null)
		    cloned.setName(this.getName());
		
		return cloned;
	}

	class MyEnumeration implements Enumeration {
		int[] array;
		int pos = 0;

		public MyEnumeration(int[] fields) {
			array = fields;
		}

		public boolean hasMoreElements() {
			return pos < array.length;
		}

		public Object nextElement() {
			// Locks the enclosing collection while the element is read; hasMoreElements does not
			// lock.
			synchronized (IntArrayCollection.this) {
				if (pos < array.length) {
					// The enumeration keeps the array it was created with, so after a later resize
					// it still walks the old array.
					DataElement element = new IntDataField(array, pos);
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#getEnumeration()
	 */
	public Enumeration getEnumeration() {
		if (array != null)
			return new MyEnumeration(array);
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#nestedQualifiedElements(java.util.Hashtable, java.lang.String)
	 */
	@Deprecated
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;

		if ((Path != null) && (!Path.equals(""))) {
			Path = Path + '.';
		} else
			Path = "";

		for (int i = 0; i < size(); i++) {
			anElement = new IntDataField(array, i);

			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);

			if (anElement instanceof DataField) {
				;
			} else {
				((DataCollection) anElement).nestedQualifiedElements(theTable,
						qualifiedName);
			}
			position++;
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#tryGetElementAt(int)
	 */
	public DataElement tryGetElementAt(int anIdentifier) {
		if( array == null ){
			return null;
		}
		
		Object element = null;		
		// An index inside the array selects that slot; key, the slot in a List or array
		// sub-parent, is left as it is.
		if( anIdentifier < array.length ){
			for (int i= 0 ; i < array.length ; i++) {
				if(i == anIdentifier){
					element= array[i];
					break;
				}
			}
		}else{			
			// grow the array so that the requested index exists
			updateArray(anIdentifier+1);
			element= array[anIdentifier];
		}

		// The component type of an int[] is always int, so in practice this branch always returns
		// an IntDataField.
		if (int.class.isAssignableFrom(array.getClass().getComponentType())) {
			return new IntDataField(array, anIdentifier);
		} else {
			return BeanUtils.getBeanElementAt(getName(), element, anIdentifier,
					null, array, createInstance);
		}
	}
	
	/**
	 * Adjust the array's size to special size
	 * @param size int
	 * @return the new int[]
	 */
	private int[] updateArray(int size){
		if( array != null ){
			// Copying to a larger size pads the new slots with 0; copying to a smaller size drops
			// the slots at the end.
			array= Arrays.copyOf(array,size);
		}else{
			array= new int[size];
		}
		try {
			// Pushes the new array back to the owner, so a parent bean or container sees the
			// resized array; a failure here is only logged at debug level.
			setValue(array);
		} catch (Exception e) {
			if(logger.doDebug()){
				logger.debug("update array failed:"+e.getMessage());
			}
		}
		return array;
	}
	
	/**
	 * set the value
	 * @param value the value to set
	 * @throws DSEInvalidArgumentException the exception raised if the parents is null
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (parent != null) {
			BeanUtils.invokeSetMethod(parent, getName(), value);
		} else if (subParent != null) {
			if (Map.class.isAssignableFrom(subParent.getClass())) {
				((Map) subParent).put(getName(), value);
			} else if (List.class.isAssignableFrom(subParent.getClass())) {
				((List) subParent).set(key, value);
			} else if (subParent.getClass().isArray()) {
				Array.set(subParent, key, value);
			}
		} else {
			// Without an owner the value must itself be an int[]; anything else throws
			// ClassCastException.
			array = (int[]) value;
		}
	}

	/**
	 * get the value of the array
	 * @return value the <code>int[]</code> object
	 */
	public Object getValue() {
		if (parent != null) {
			return BeanUtils.invokeGetMethod(parent, getName());
		} else if (subParent != null) {
			if (Map.class.isAssignableFrom(subParent.getClass()))
				return ((Map) subParent).get(getName());
			else if (List.class.isAssignableFrom(subParent.getClass()))
				return ((List) subParent).get(key);
			else if (subParent.getClass().isArray()) {
				return Array.get(subParent, key);
			}
			else return null;
		} else {
			return array;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.bean.AbstractBeanCollection#createDataElement(java.lang.Object, java.lang.String)
	 */
	@Deprecated
	protected DataElement createDataElement(Object obj, String name) {
		return null;
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.bean.AbstractBeanIndexCollection#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		
		super.readExternal(in);
		Object readArray = in.readObject();
		// The empty string is the marker for a null array, parent or subParent; the three are read
		// in the order writeExternal wrote them.
		if (!readArray.equals(""))
			this.array = (int[]) readArray;	
		
		Object readParent = in.readObject();
		if (!readParent.equals(""))			
			this.parent =  readParent;		
		Object readSubParent = in.readObject();
		if (!readSubParent.equals(""))			
			this.subParent = readSubParent;	
		
		this.createInstance = in.readBoolean();
		
		this.key = in.readInt();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.bean.AbstractBeanIndexCollection#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	
		if (array != null)
			out.writeObject(array);
		else
			out.writeObject("");
		if (parent != null)
			out.writeObject(parent);
		else
			out.writeObject("");
		if (subParent != null)
			out.writeObject(subParent);
		else
			out.writeObject("");
		
		out.writeBoolean(createInstance);
		out.writeInt(key);
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#removeAll()
	 */
	public void removeAll() {
		if( array != null ){
			// Empties the array and pushes the empty array to the owner; a null array stays null.
			this.array = new int[0];
			try {
			   this.setValue(array);
			} catch (DSEInvalidArgumentException e) {
				if(logger.doDebug()){
					logger.debug("update array failed:"+e.getMessage());
				}
			}
		}
	}
}
