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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The ArrayCollection wrap the java array instance to a data element, so can
 * handle by the framework.
 */
public class ArrayCollection extends AbstractBeanIndexCollection {
	public static final String COPYRIGHT = "Example Corp Source Materials Copyright(C) 2008 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog(ArrayCollection.class.getName());

	private Object[] array = null;
	private Object parent = null;
	private Object subParent = null;
	private boolean createInstance = true;
	/**
	 * This is the index into subParent for the List and array cases. tryGetElementAt keeps
	 * the index it accesses in a local variable, so it does not change where setValue writes.
	 */
	private int key = 0;

	/**
	 * use to externalize
	 */
	public ArrayCollection() {
	}

	/**
	 * construct from java familiar type java bean
	 * @param obj
	 * @param parentBean java familiar bean that owns the array to be wrapped. The array instance
	 * has to be a attribute of the parentBean.
	 * @param createInstance 
	 */
	protected ArrayCollection(Object[] obj, Object parentBean, boolean createInstance) {
		array = obj;
		parent = parentBean;
		this.createInstance = createInstance;
	}

	/**
	 * construct from java familiar typeDataCollection
	 * @param obj
	 * @param key key to get value from parent DataCollection
	 * @param parent the value of array is a sub value of parent. The parent may be Map, List
	 * or Array.
	 * @param createInstance 
	 */
	protected ArrayCollection(Object[] obj, int key, Object parent, boolean createInstance) {
		array = obj;
		subParent = parent;
		this.key = key;
		this.createInstance = createInstance;
	}

	@Override
	public int size() {
		if (array == null) {
			return 0;
		} else {
			return array.length;
		}
	}

	@Override
	@Deprecated
	public void addElement(DataElement dataElement) {
		if (dataElement == null || array == null) {
			return;
		}

		// JVM will check the type of the array instance
		array[array.length - 1] = dataElement.getValue();
	}

	@Override
	public DataElement getDataElement() {
		if (array == null) {
			return null;
		}

		Class<?> type = array.getClass().getComponentType();
		if (type != null) {
			try {
				return createElement(false);
			} catch (DSEInvalidRequestException ex) {
				if (logger.doDebug()) {
					logger.debug("DSEInvalidRequestException:", ex);
				}
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	@Deprecated
	protected DataElement createDataElement(Object obj, String name) {
		return BeanUtils.getBeanElementAt(name, obj, 0, null, null, createInstance);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		if (array == null) {
			return null;
		}

		// This is a shallow copy. The clone shares its parent or subParent with this collection,
		// so setValue on either one writes to the same owner.
		Object[] clonedAr = array.clone();
		ArrayCollection cloned = null;
		if (subParent != null) {
			cloned = new ArrayCollection(clonedAr, key, subParent, createInstance);
		} else {
			cloned = new ArrayCollection(clonedAr, parent, createInstance);
		}
		if (cloned != null) {
			cloned.setName(getName());
		}

		return cloned;
	}

	@Override
	@Deprecated
	public DataElement createElement(boolean shareDescriptor) throws DSEInvalidRequestException {
		if (array == null) {
			return null;
		}

		Object obj = null;
		Class<?> type = null;
		type = array.getClass().getComponentType();
		// Creates the instance before growing the array, but never stores it in the new slot. Only
		// IndexDataField looks at the slot.
		obj = BeanUtils.createElementInstance(type, 0);

		int index = 0;
		if (array != null) {
			index = array.length;
		}

		// Grows the array by one, so the new element is at the old length. For example, a length
		// of 3 gives index 3 and a new length of 4.
		updateArray(array.length + 1);

		if (BeanUtils.isMetaData(type)) {
			return new IndexDataField(array, index);
		} else {
			return createDataElement(obj);
		}
	}

	@Override
	@Deprecated
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		if (array == null) {
			return;
		}

		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;

		// Get a string that reflects the current position of this data area in the heirarchy.
		if (Path != null && !Path.equals("")) {
			Path += '.';
		} else {
			Path = "";
		}

		boolean isSimpleType = BeanUtils.isMetaData(array.getClass().getComponentType());
		
		for (int i = 0; i < size(); i++) {
			if (isSimpleType) {
				anElement = new IndexDataField(array, i);
			} else {
				Object obj = array[i];
				if (obj == null) {
					continue;
				}
				
				String elementName = generateDataElementName(obj.getClass().getSimpleName());
				anElement = BeanUtils.getBeanElementAt(elementName, obj, 0, null, null, createInstance);
			}
			
			if (anElement != null) {
				// The position counts only elements that were added. Skipped null slots do not
				// consume a number, so qualified names can differ from array indexes.
				qualifiedName = Path + position;
				theTable.put(qualifiedName, anElement);
				if (!(anElement instanceof DataField)) {
					((DataCollection) anElement).nestedQualifiedElements(theTable, qualifiedName);
				}
				position++;
			}
		}
	}

	@Override
	public Enumeration getEnumeration() {
		if (array != null) {
			return new MyEnumeration(array);
		} else {
			return null;
		}
	}
	
	class MyEnumeration implements Enumeration{
		Object[] array;
		int pos = 0;
		public MyEnumeration(Object[] fields){
			this.array = fields;
		}
		
		@Override
		public boolean hasMoreElements() {			
			return pos < array.length;
		}

		@Override
		public Object nextElement() {
			// Locks on the outer collection so that a concurrent updateArray cannot swap the array
			// mid-read. The enumeration still reads the array captured when it was created.
			synchronized(ArrayCollection.this){
				if(pos < array.length){
					DataElement element = convert2DataElement(array[pos], pos);
					pos ++;
					return element;
				}else{
					throw new NoSuchElementException();
				}
			}
		}		
	}
	
	private DataElement convert2DataElement(Object obj, int location){
		if(obj == null) return null;
		
		if (BeanUtils.isMetaData(obj.getClass())) {
			return new IndexDataField(array, location);
		} else {
			String elementName = generateDataElementName(obj.getClass().getSimpleName());
			return BeanUtils.getBeanElementAt(elementName, obj, 0, null, null, createInstance);
		}
		
	}

	@Override
	public DataElement tryGetElementAt(int anIdentifier) {
		if (array == null) {
			return null;
		}

		Object element = null;
		int index = key;
		// Indexes past the end grow the array to exactly anIdentifier + 1. Negative indexes throw,
		// which getElementAt reports as not found.
		if (anIdentifier < array.length) {
			for (int i = 0; i < array.length; i++) {
				if (i == anIdentifier) {
					element = array[i];
					index = anIdentifier;
					break;
				}
			}
		} else {
			updateArray(anIdentifier + 1);
			element = array[anIdentifier];
			index = anIdentifier;
		}

		if (BeanUtils.isMetaData(array.getClass().getComponentType())) {
			return new IndexDataField(array, index);
		} else {
			if (element == null) {
				try {
					element = BeanUtils.createElementInstance(array.getClass().getComponentType(), 0);
					// A slot left null is filled lazily with a new instance. If creation fails,
					// element stays null and the slot is wrapped empty, named after the component
					// type, so that setting its value fills it.
					array[anIdentifier] = element;
				} catch (Exception e) {
					if (logger.doError()) {
						logger.error("instance the class failed", e);
					}
				}
			}

			String dataElementName = generateDataElementName((element != null ? element.getClass()
					: array.getClass().getComponentType()).getSimpleName());
			return BeanUtils.getBeanElementAt(dataElementName, element, index, null, array, createInstance);
		}
	}

	private Object[] updateArray(int size) {
		// Creates a new array of the same runtime type and copies the old entries in. Extra slots
		// start as null.
		Object[] newAr = (Object[]) BeanUtils.createElementInstance(array.getClass(), size);
		for (int j = 0; j < array.length; j++) {
			newAr[j] = array[j];
		}

		array = newAr;

		try {
			// Writes the new array back to its owner, because the owner still holds the old array
			// instance. Failure is only logged, so this wrapper and its owner can diverge.
			setValue(array);
		} catch (Exception e) {
			if (logger.doDebug()) {
				logger.debug("update array failed:" + e.getMessage());
			}
		}

		return array;
	}

	@Override
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (parent != null) {
			// The parent takes priority over subParent. Either owner receives the value, and only
			// a standalone collection stores it directly.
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
			array = (Object[]) value;
		}
	}

	@Override
	public Object getValue() {
		if (parent != null) {
			return BeanUtils.invokeGetMethod(parent, getName());
		} else if (subParent != null) {
			if (Map.class.isAssignableFrom(subParent.getClass())) {
				return ((Map) subParent).get(getName());
			} else if (List.class.isAssignableFrom(subParent.getClass())) {
				return ((List) subParent).get(key);
			} else if (subParent.getClass().isArray()) {
				return Array.get(subParent, key);
			}

			return null;
		} else {
			return array;
		}
	}

	/**
	 * read the instanced from a ObjectInput
	 * @param s the ObjectInput
	 */
	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		super.readExternal(s);

		Object readArray;
		readArray = s.readObject();
		// An empty string written by writeExternal marks a null field, so the field keeps its
		// default. The read order must match the write order exactly.
		if (!readArray.equals("")) {
			array = (Object[]) readArray;
		}

		Object readParent;
		readParent = s.readObject();
		if (!readParent.equals("")) {
			parent = readParent;
		}

		Object readSubParent;
		readSubParent = s.readObject();
		if (!readSubParent.equals("")) {
			subParent = readSubParent;
		}

		createInstance = s.readBoolean();

		key = s.readInt();
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);

		// Null fields are written as an empty string, because readExternal calls equals on each
		// object it reads.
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

		if (subParent != null) {
			s.writeObject(subParent);
		} else {
			s.writeObject("");
		}

		s.writeBoolean(createInstance);
		s.writeInt(key);
	}

	@Override
	public void removeAll() {
		if (array == null) {
			return;
		}

		// Replaces the array with a zero-length array of the same type, not null, so size()
		// returns 0 and later growth still works.
		array = (Object[]) BeanUtils.createElementInstance(array.getClass(), 0);

		try {
			setValue(array);
		} catch (DSEInvalidArgumentException e) {
			if (logger.doDebug()) {
				logger.debug("update array failed:" + e.getMessage());
			}
		}
	}

	public Object[] getArray() {
		return array;
	}

	public void setArray(Object[] array) {
		this.array = array;
	}
}
