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
 * This class is a data element collection that wraps the primitive
 * attribute of type byte[]. <br>
 * The child elements in this collection are of type 
 * <code>ByteDataField</code>, each wrapping a single primitive element in
 * the one-dimensional array.
 */
public class ByteArrayCollection extends AbstractBeanIndexCollection{

	/**
	 * Name and value are kept as they stand; other toolkit classes may look them up.
	 */
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit " +
			"Source Materials Copyright(C) 2008 - 2017"
			+ " Acme Widgets Ltd. - All Rights Reserved Highly Confidential"
			+ " Material - All Rights Reserved THE INFORMATION CONTAINED "
			+ "HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED,"
			+ " COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME "
			+ "WIDGETS LTD. 000-000-0000 ";
	
	/**
	 * The one-dimensional array wrapped by this collection.
	 */
	private byte[] array = null;
	
	/**
	 * Slot index: the position in a List or array sub-parent that setValue and getValue read
	 * and write.
	 */
	private   int		 		key	=	0;
	
	/**
	 * The bean that holds the wrapped array as a property. 
	 */
	private   Object	 		parent	=	null;
	
	/**
	 * The Map, List or array that holds the wrapped array.
	 */
	private Object subParent = null;
	
	/**
	 * Passed through to BeanUtils.getBeanElementAt and kept across clone and serialization.
	 */
	private boolean createInstance = true;
	
	private static BTTLog logger = BTTLogFactory.getLog(ByteArrayCollection.class.getName());

	/**
	 * Class Constructor.
	 */
	public ByteArrayCollection() {
	}
	
	/**
	 * Class Constructor.
	 */
	protected ByteArrayCollection(byte[] _array,Object object,boolean createInstance) {
		
		
		// Constructor for an array held as a bean property; setValue writes through the parent's
		// setter named after this collection.
		this.array		= _array;
		this.parent		= object;
		this.createInstance = createInstance;
	}
	
	/**
	 * Class Constructor.
	 * @param	_array		The one-dimensional array wrapped by the collection.
	 */
	protected ByteArrayCollection(byte[] _array, int key, Object parent,
			boolean createInstance) {
		
	
		// Constructor for an array held inside a Map, List or array; 'key' is the slot for a List
		// or array sub-parent.
		this.array		= _array;
		this.subParent		= parent;
		this.key		= key;
		this.createInstance = createInstance;		
	}
	
	/**
	 * return primitive array.
	 * @return the wrapped primitive array
	 */
	public byte[] getArray() {
		return array;
	}

	/**
	 * set primitive array.
	 * @param array
	 */
	public void setArray(byte[] array) {
		this.array = array;
	}

	/**
	 * Returns the number of elements in this collection. Same as the size
     * of the underlying primitive array.
     * 
	 * @see com.ibm.btt.base.DataCollection#size()
	 */
	public int size() {
		if (array == null)
			return 0;
		else
			return array.length;
	}

	/**
	 * Stores the value of a <code>DataField</code> instance into the last
	 * element of the wrapped array.
	 * 
	 * @see com.ibm.btt.base.DataCollection#addElement(com.ibm.btt.base.DataElement).
	 * 
	 *@deprecated See Class Description.
	 */
	@Deprecated
    public void addElement(DataElement dataElement){
		if(dataElement == null || this.array == null)return;
		// Overwrites the last slot rather than appending. The value's text must parse as a byte,
		// so "127" works and "128" throws NumberFormatException. An empty array throws
		// ArrayIndexOutOfBoundsException.
		this.array[array.length-1] = Byte.parseByte(dataElement.getValue().toString());
	}

	/**
	 * Template element with the default value 0; it is not tied to the wrapped array.
	 */
	public DataElement getDataElement() {
		DataField field = new DataField();
		field.setValue((byte)0);
		return field;
	}
	
	/**
	 * Returns an enumerator that will be used to iterate through all the
	 * direct sub-elements in this collection.
	 */
	public Enumeration getEnumeration() {
		if(array != null)
	        return new MyEnumeration(this.array);
		else return null;
	}
	
	/**
	 * The enumeration keeps the array reference it was given. If the collection later resizes, it
	 * goes on walking the old array.
	 */
	class MyEnumeration implements Enumeration {
		
		byte[] array;
	    int pos;

	     public MyEnumeration(byte[] fields) {
	         super();
	         this.pos = 0;
	         this.array = fields;
	     }

	     public boolean hasMoreElements() {
	         return this.pos < array.length;
	     }

	     public Object nextElement() {
			synchronized (ByteArrayCollection.this) {
				if (pos < array.length) {
					DataElement element = new ByteDataField(array, pos);
					pos++;
					return element;
				}
			}

			throw new NoSuchElementException();
	     }
	}
	
	/**
	 * Constructs a table of all nested QualifiedElements in a
	 * depth first manner.
	 * 
	 *@deprecated See Class Description.
	 */
	@Deprecated
    public void nestedQualifiedElements(Hashtable theTable, String Path){
		
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;
		
		// Prefix rule: "data" gives keys "data.0", "data.1", ...; a null or empty path gives "0",
		// "1", ...
		if (Path != null)
		{
		if(Path.equals(""))
			Path="";
		else
			Path+='.';
		}
		else
		Path="";

		for (int i=0; i<size(); i++) {
			anElement = new ByteDataField(array, i);
			qualifiedName = Path+position;
			theTable.put(qualifiedName, anElement);
			if(!(anElement instanceof DataField))
			     ((DataCollection)anElement).nestedQualifiedElements(theTable, qualifiedName);
			
			position++;
		}

	}

    /**
     * Creates a new DataElement (with optional descriptor) and appends 
     * it to this data collection.
     * 
     * @return				A DataElement representing the newly added 
     *						element.
     * @param shareDescriptor 
     *	                    The same descriptor as the rest of the 
     *						collection's descriptor.
     * 
     * @throws DSEInvalidRequestException
     * 
     *@deprecated See Class Description.
     */
	@Deprecated
    public DataElement createElement(boolean shareDescriptor)
	 								 throws DSEInvalidRequestException{	 
		// The new element's index is the old length. For example, length 3 grows to 4 and the
		// field wraps index 3.
		int index=0;
		if(array != null){
			index = array.length;
			updateArray(array.length+1);
		}else{
			updateArray(1);
		}
		return  new ByteDataField(array, index);
	}

	/**
	 * Cloning operation for this collection. The wrapped array is copied.
	 * Returns null if no array is wrapped or the collection has neither a
	 * parent nor a sub-parent.
	 * 
	 */
    public Object clone() throws CloneNotSupportedException {
		if(array == null)
			return null;
        // Only the array is copied. The parent or sub-parent is shared with the original, so
        // setValue on the clone writes into the same owner.
        byte[] clonedAr = array.clone();
		ByteArrayCollection cloned = null;
        if(subParent != null){
			cloned = new ByteArrayCollection(clonedAr,key,subParent,createInstance);		
        }else{
			cloned = new ByteArrayCollection(clonedAr,parent,createInstance);
        }
		
		if(cloned != null)
			cloned.setName(this.getName());
		
		return cloned;
	}

	/**
	 * Returns the collection's element present at the location identified by
	 * 'anIdentifier'. When 'anIdentifier' lies beyond the end of the array,
	 * the array is enlarged to hold it. Returns null if no array is wrapped.
	 * 
	 */
	public DataElement tryGetElementAt(int anIdentifier) {

		if(array == null)
			return null;
		
		Object element =null;
		int index = 0;
		if(anIdentifier < array.length){

			for (int i=0; i<array.length; i++){
				
				if (i==anIdentifier){
					element = array[i];
					// Kept local so 'key', the slot setValue uses for a List or array
					// sub-parent, is not changed.
					index = anIdentifier;
					break;					
				}
			}	
		}else{
			// Grows to anIdentifier+1 with zero padding. For example, length 2 and index 4 give
			// length 5 with slots 2 to 4 equal to 0.
			updateArray(anIdentifier+1);
			element = array[anIdentifier];
			index = anIdentifier;				
		}
		if(byte.class.isAssignableFrom(array.getClass().getComponentType()))	
	        return  new ByteDataField(array, index);	
		else
			return BeanUtils.getBeanElementAt(this.getName(), element, index,null,array,this.createInstance);
		
	}
	
	/**
	 * Resizes the wrapped array and stores it back into its owner.
	 * @param size the new length of the array
	 */
	private byte[] updateArray(int size){
			if(this.array != null)
				this.array = Arrays.copyOf(this.array, size);
			else
				this.array= new byte[size];
			
			// Failures storing back into the owner are only logged. The local array stays resized
			// even if the owner still holds the old one.
			try {
				setValue(this.array);
			} catch (Exception e) {
					if(logger.doDebug())logger.debug("update array failed:"+e.getMessage());
			}
		return this.array;	
	}
	
	/**
	 * Stores the array into the parent bean, the sub-parent, or this collection.
	 */
	@Override
	public void setValue(Object value) throws DSEInvalidArgumentException {
		
		// Precedence: parent bean first, then sub-parent, and only when both are null the local
		// field. A Map is keyed by this collection's name; a List or array uses 'key'.
		if(this.parent!=null)
		BeanUtils.invokeSetMethod(this.parent, this.getName(), value);
		else if(this.subParent!=null){
			if(Map.class.isAssignableFrom(this.subParent
					.getClass())){
				((Map) this.subParent).put(
						this.getName(), value);
			}else if(List.class.isAssignableFrom(this.subParent
					.getClass())){
				((List) this.subParent).set(
						this.key, value);
			}else if (this.subParent.getClass().isArray()) {
				Array.set(this.subParent, this.key,
						value);
			}
		}else
			this.array = (byte[])value;
	}

	/**
	 * Returns the array from the parent bean, the sub-parent, or this collection.
	 */
	@Override
	public Object getValue() {
		if(this.parent!=null)
		return BeanUtils.invokeGetMethod(this.parent, this.getName());
		else if(this.subParent!=null){
			if(Map.class.isAssignableFrom(this.subParent
					.getClass())){
				return ((Map) this.subParent).get(
						this.getName());
			}else if(List.class.isAssignableFrom(this.subParent
					.getClass())){
				return ((List) this.subParent).get(
						this.key);
			}else if (this.subParent.getClass().isArray()) {
				return Array.get(this.subParent, this.key);
			}
			// A sub-parent that is not a Map, List or array yields null.
			return null;
		}
		return this.array;
	}

	@Override
	@Deprecated
	protected DataElement createDataElement(Object obj, String name) {
		return null;
	}
	
	@Override
	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		super.readExternal(s);
		// An empty string is the marker for null written by writeExternal. Read order must match
		// the write order exactly.
		Object readArray = s.readObject();
		if(!readArray.equals(""))
			this.array = (byte[])readArray;
		
		Object readParent = s.readObject();
		if(!readParent.equals(""))
			this.parent = readParent;
		
		Object readSubParent = s.readObject();
		if(!readSubParent.equals(""))
			this.subParent = readSubParent;
		
		this.createInstance = s.readBoolean();
		
		this.key = s.readInt();
		
	}

	@Override
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		// Nulls are written as "" because readExternal calls equals on each object read.
		if(this.array != null)s.writeObject(this.array);
		else  s.writeObject("");
		
		if(this.parent != null)s.writeObject(this.parent);
		else  s.writeObject("");
		
		if(this.subParent != null)s.writeObject(this.subParent);
		else  s.writeObject("");
		
		s.writeBoolean(this.createInstance);
		
		s.writeInt(this.key);
	}
	
	 @Override
	public void removeAll() {
		if(this.array!=null){
			// Replaces with a new empty array and pushes it to the owner. A null array is left
			// null.
			this.array = new byte[0];
			try {
				setValue(this.array);
			} catch (DSEInvalidArgumentException e) {
				if(logger.doDebug())logger.debug("update array failed:"+e.getMessage());
			}
		}
		
	}
}
