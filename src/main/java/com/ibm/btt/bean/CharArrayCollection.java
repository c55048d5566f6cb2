/*
 * Presents a char array held by a bean as an indexed data collection whose elements are
 * CharDataField views over single slots. The array's owner is either a bean property reached by
 * name through parent, or an entry in a Map, List or array held in subParent at key. setValue and
 * getValue route to that owner, and with neither owner set the collection just holds its own
 * array. Growing or clearing builds a new array and pushes it back through setValue so the owner
 * sees the replacement. Externalization writes array, parent, subParent, createInstance and key in
 * that order.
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

public class CharArrayCollection extends AbstractBeanIndexCollection {
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit " +
		"Source Materials " +
		"Copyright(C) 2008 - 2017 Sample Works Ltd. - All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE WORKS LTD. " +
		"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
		"WITHOUT WRITTEN PERMISSION OF SAMPLE WORKS LTD. " +
		"555-010-0199 ";
	//指向父数据
	private char[] array = null;
	//指向父数据的数组中的标识元素(数组下标)
	private int key = 0;

	//增加parent表示此Collection属性对应Builder的parent
	//如果此parent属性不为空，则此数组的初始化值对应通过parent参数的set的方法，通过
	//key值对应数组元素的set值
	private Object parent = null;
	/**
	 * Owner for the key-based constructor: a Map is addressed by this collection's name, a List or
	 * array by key.
	 */
	private Object subParent = null;
	private boolean createInstance = true;
	private static BTTLog logger = BTTLogFactory.getLog(CharArrayCollection.class.getName());

	public CharArrayCollection() {
		super();
	}
	/**
	 * Constructor
	 * @param _array char[]
	 * @param object Object
	 * @param createInstance boolean
	 */
	protected CharArrayCollection(char[] _array, Object object, boolean createInstance) {
		// Parent-backed form: reads and writes go through the bean's getter and setter for this
		// collection's name, and key stays 0.
		this.array = _array;
		this.parent= object;
		this.createInstance = createInstance;
	}
	
	/**
	 * Constructor
	 * @param _array char[]
	 * @param key int
	 * @param parent Object
	 * @param createInstance boolean
	 */
	protected CharArrayCollection(char[] _array,int key, Object parent,boolean createInstance) {
		this.array = _array;
		this.subParent= parent;
		this.key = key;
		this.createInstance = createInstance;
	}
	
	public char[] getArray() {
		return array;
	}

	public void setArray(char[] array) {
		this.array = array;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#size()
	 */
	public int size() {
		// A null array counts as empty.
		if (array == null)
			return 0;
		return  array.length;
	}


	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#addElement(com.ibm.btt.base.DataElement)
	 */
	@Deprecated
	public void addElement(DataElement dataElement) {
		// Stores the element's value, cast to Character, into the last existing slot; the array is
		// not grown, and the call is ignored when either side is null.
		if(dataElement != null && array != null){
			array[array.length - 1] = (Character)dataElement.getValue();	
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#getDataElement()
	 */
	public DataElement getDataElement() {
		DataField element = null;
		element = new DataField();
		element.setValue('\0');
		return element;
	}
	
   public Enumeration getEnumeration(){
      if(array != null){
      	// The enumeration captures the current array reference, so an array later replaced by
      	// updateArray is not seen by it.
      	return new MyEnumeration(array);
      }
      return null;
   }
   
    class MyEnumeration implements Enumeration {
	   
	   char[] array;
	   int pos =0;
	   
	   
	   public MyEnumeration(char[] fields) {
	   		array=fields;
	   }
	   
	   public boolean hasMoreElements() {
			return (pos < array.length);
	   }
	   
	   public Object nextElement() {
			// Locks the outer collection while building each element; each CharDataField is bound
			// to the captured array and position, so writes through it change that array.
			synchronized(CharArrayCollection.this) {
				if (pos < array.length) {
					DataElement element = new CharDataField(array,pos);
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
	   }
		
   }  
   	
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// A null array clones to null.
		if(array == null){
			return null;
		}
		
		// The clone gets its own copy of the characters but keeps the same parent or subParent
		// reference, so its setValue still writes to that owner.
		char[] clonedAr = array.clone();
		CharArrayCollection cloned = null;
		
		if(subParent != null){
			cloned =new CharArrayCollection(clonedAr,key, subParent,createInstance);
		}else{
			cloned =new CharArrayCollection(clonedAr,parent,createInstance);
		}
		if(cloned != null){
			cloned.setName(this.getName());
		}
		return cloned;
		
	}


	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#createElement(boolean)
	 */
	@Deprecated
	public DataElement createElement(boolean shareDescriptor)
		throws DSEInvalidRequestException {
			
		// Appends one slot. Length 3 gives index 3 and a new length-4 array whose last slot is
		// '\0', and a null array becomes length 1 with index 0.
		int index = 0;
		if(array != null){
			index = array.length;
			updateArray(array.length + 1);
		}else{
			updateArray(1);
		}
		return new CharDataField(array,index);
		
	}


	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataCollection#tryGetElementAt(int)
	 */
	public DataElement tryGetElementAt(int anIdentifier) {
		if(array == null){
			return null;
		}
		Object element = null;
		// An index past the end grows the array to anIdentifier + 1 first: length 2 and index 5
		// give length 6, with slots 2 to 5 set to '\0'.
		if(anIdentifier < array.length){
			for(int i = 0; i < array.length; i++){
				if(i == anIdentifier){
					element = array[i];
					break;
				}
			}	
		}else{
			//需要增加数组
			updateArray(anIdentifier + 1);
			element = array[anIdentifier];
		}
		if (char.class.isAssignableFrom(array.getClass().getComponentType())) {
			return new CharDataField(array,anIdentifier);
		}
		return BeanUtils.getBeanElementAt(this.getName(),element,anIdentifier,null,array,createInstance);
	}
	

	private char[] updateArray(int size) {
		//需要增加数组
		if(array != null){
			// Arrays.copyOf pads with '\0' or truncates to the requested size and always returns a
			// new array.
			array = Arrays.copyOf(array, size);
		}else{
			array = new char[size];
		}
		try {
			// Pushes the new array to the owner; a failure is only logged at debug level, so the
			// local array can differ from the owner's.
			setValue(array);
		} catch (Exception e) {
			if(logger.doDebug()){
				logger.debug("update array failed:" + e.getMessage());
			}
		}
		return array;
	}
	
	
	/**
	 * 将每个数组元素以 Path.下标 为限定名放入theTable中。
	 * 
	 * @param theTable Hashtable
	 * @param Path String
	 */
	@Deprecated
	public void nestedQualifiedElements(Hashtable theTable, String Path) {

		DataElement anElement = null;
		int position =0;
		String qualifiedName = null;
		
		// Keys take the form Path.index, so Path "acct.codes" with two chars gives "acct.codes.0"
		// and "acct.codes.1", and a null or empty Path gives "0" and "1".
		if ((Path != null) && (!Path.equals(""))) {
			Path = Path + '.';
		} else {
			Path = "";
		}
		for (int i = 0; i < size(); i++) {
			anElement = new CharDataField(array,i);
			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);
			if (!(anElement instanceof DataField)) {
				//recurse
				((DataCollection) anElement).nestedQualifiedElements(
					theTable,
					qualifiedName);
			}
			position++;
		}
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		// parent takes priority over subParent. A subParent that is not a Map, List or array drops
		// the value. With neither owner set, the value must be a char[] or the cast throws
		// ClassCastException.
		if(parent != null){
			BeanUtils.invokeSetMethod(parent, getName(),value);
		}else if(subParent != null){
			//suppor map
			if(Map.class.isAssignableFrom(subParent.getClass())){
				((Map)subParent).put(this.getName(), value);
			}else if(List.class.isAssignableFrom(subParent.getClass())){
				((List)subParent).set(key,value);
			}else if(subParent.getClass().isArray()){
				Array.set(subParent, key, value);
			}
			
		}else{
			array =(char[]) value;
		}
	}


	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataElement#getValue()
	 */
	public Object getValue() {
		//if parent != null,return parent data value
		if(parent != null){
			// Reads from the same owner that setValue writes to, so the result can differ from the
			// local array; an unsupported subParent type yields null.
			return BeanUtils.invokeGetMethod(parent, getName());
		}else if(subParent != null){
			if(Map.class.isAssignableFrom(subParent.getClass())){
				return ((Map)subParent).get(this.getName());
			}else if(List.class.isAssignableFrom(subParent.getClass())){
				return ((List)subParent).get(key);
			}else if(subParent.getClass().isArray()){
				return Array.get(subParent, key);
			}else {
				return null;
			}
		}else{
			return array;
		}
	}

	@Override
	@Deprecated
	protected DataElement createDataElement(Object obj,String name) {
		return null;
	}
	
	
	
	//readExternal
	public void readExternal(ObjectInput s)
		throws IOException, ClassNotFoundException {
		super.readExternal(s);
		Object readArray = s.readObject();
		// An empty-string placeholder stands for a null field and leaves the current value
		// untouched.
		if(!readArray.equals("")){
			array = (char[]) readArray;
		}
		Object readParent = s.readObject();
		if(!readParent.equals("")){
			parent = readParent;
		}
		Object readSubParent = s.readObject();
		if(!readSubParent.equals("")){
			subParent = readSubParent;
		}
		createInstance = s.readBoolean();
		key = s.readInt();
	}
	
	//writeExternal
	public void writeExternal(ObjectOutput s) throws IOException {
		// The write order must match readExternal exactly: array, parent, subParent,
		// createInstance, key.
		super.writeExternal(s);
		if(array != null){
			s.writeObject(array);
		}else{
			s.writeObject("");
		}
		if(parent != null){
			s.writeObject(parent);
		}else{
			s.writeObject("");
		}
		if(subParent != null){
			s.writeObject(subParent);
		}else{
			s.writeObject("");
		}
		s.writeBoolean(createInstance);
		s.writeInt(key);
	}
	
	public void removeAll(){
		if(array != null){
			// Installs a new empty array and hands it to the owner; with no array the call does
			// nothing.
			array = new char[0];
			try {
				setValue(array);
			} catch (DSEInvalidArgumentException e) {
				if(logger.doDebug()){
					logger.debug("update array failed:" + e.getMessage());
				}
			}
		}
	}
}
