/*
 * Exposes a primitive long array as an indexed data collection, and keeps that array in sync with
 * wherever it lives. The owner is either a bean property named after this collection's name, or a
 * slot (a map key, list index or array index) in a containing object. Elements are handed out as
 * LongDataField wrappers bound to an array position. Any operation that grows or replaces the
 * array, such as createElement, tryGetElementAt or removeAll, goes through updateArray or
 * setValue, which writes the new array back to the owner. Externalization writes and reads the
 * fields in one fixed order, using an empty string in place of null.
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

public class LongArrayCollection extends AbstractBeanIndexCollection {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";

	private long [] array = null;
	/**
	 * Position of this array inside subParent when subParent is a List or array; unused for bean
	 * or map owners.
	 */
	private int key = 0;

	/**
	 * Bean whose property, named by getName(), holds the array; checked before subParent in
	 * setValue and getValue.
	 */
	private Object parent = null;
	private Object subParent = null;
	private boolean createInstance = true;
	private static BTTLog logger = BTTLogFactory
	.getLog(LongArrayCollection.class.getName());
	
	
	public LongArrayCollection() {
	}

	@Override
	public int size() {
		if(array == null){
			return 0;
		}
		return array.length;
	}
	protected LongArrayCollection(long [] _array,Object object,boolean createInstance) {
		this.array = _array;
		this.parent = object;
		this.createInstance = createInstance;
	}
	
	protected LongArrayCollection(long [] _array,int key,Object parent, boolean createInstance) {
		this.array = _array;
		this.key = key;
		this.subParent = parent;
		this.createInstance = createInstance;
	}

	/**
	 * get the long array
	 * @return -long array
	 */
	public long[] getArray() {
		return array;
	}

	public void setArray(long[] array) {
		this.array = array;
	}
	
	 /**
	  * A null array yields a null clone rather than an empty collection. The copy keeps the same
	  * owner references, so setValue on the clone writes to the same owner.
	  */
	 public Object clone() throws CloneNotSupportedException{
		 if(array == null)
			 return null;
		 long [] clonedAr = array.clone();
		
		 LongArrayCollection cloned = null;
		if(subParent != null){
			cloned = new LongArrayCollection(clonedAr, key, subParent,createInstance);
		}else if(parent != null){
			cloned = new LongArrayCollection(clonedAr, parent,createInstance);
		}else{
			cloned = new LongArrayCollection(clonedAr, null, createInstance);
		}
		if(cloned != null)
			cloned.setName(getName());
	        return cloned;
	          
	    }
	
   /**
	* @deprecated
	* Stores the element's value in the last slot of the array.
	*/
	public void addElement(DataElement dataElement) {
		if(dataElement == null || array == null)
			return;
		// The array is not grown; the value overwrites the last existing slot.
		array[array.length-1] = ((Long )dataElement.getValue()).longValue();
		
	}
	
	 public Enumeration getEnumeration() {
		    if(array != null)
		         return new MyEnumeration(array);
		    else return null;
		    	    
	    }
	 /**
	  * Internal Class that creates long enumeration
	  *
	  */
	 class MyEnumeration implements Enumeration{
	        long [] array;
	        int pos = 0;
	        
	        public MyEnumeration(long [] fields){
	               array = fields;
	        }
	        
	        public boolean hasMoreElements(){
	               return pos < array.length; // there is next 
	        }
	        
	        /**
	         * Locks the outer collection so concurrent callers cannot advance pos past the same
	         * slot twice.
	         */
	        public Object nextElement(){
	            DataElement element = null;
	               synchronized(LongArrayCollection.this){
	                      if(pos < array.length){
	                    	// create the data element at this position
	                    	 element = new LongDataField(array, pos);
	                         	pos++;
	                         	return element;
	                      } else throw new NoSuchElementException();
	               }
	        }
	        
	 }


	 @Deprecated
	 public void nestedQualifiedElements(Hashtable theTable, String Path) {
		 	DataElement anElement = null;
			int position = 0;
			String qualifiedName = null;
			// A path of "acct" over three elements yields the keys "acct.0", "acct.1" and
			// "acct.2"; a null or empty path yields "0", "1" and "2".
			if (Path != null && !(Path.equals(""))) {
				Path += '.';
			} else Path = "";

			for (int i=0; i < size(); i++) {
				anElement = new LongDataField(array,i);
				qualifiedName = Path + position;
				theTable.put(qualifiedName,anElement);
				if (anElement instanceof DataField){
				} else {
					((DataCollection)anElement).nestedQualifiedElements(theTable,qualifiedName);
				}
				position++;
			}

	}

	 /**
	  * @deprecated
		 * Create a new DataElement for inclusion dynamically.
		 * 
		 * @param shareDescriptor
		 * @return DataElement
		 * @throws DSEInvalidRequestException
		 */
		public  DataElement createElement(boolean shareDescriptor) throws DSEInvalidRequestException {
			// Grows the array by one and binds the new field to the added last slot. For a length
			// of 3 the array becomes length 4 and the index is 3; a null array becomes length 1
			// with index 0.
			int index = 0;
			if(array == null){
				updateArray(1);
			}else{
				index = array.length;
				updateArray(array.length+1);
			}
			return new LongDataField(array,index);
		};
		
		
		/**
		 * {@inheritDoc}
		 * 
		 * 
		 * @see com.ibm.btt.base.DataCollection#getDataElement()
		 */
		public DataElement getDataElement(){
			// Template field holding 0L, not bound to any array slot.
			DataField field = new DataField();
			field.setValue(0L);
			return field;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * The identifier is the position within the array; the array
		 * grows when the position is beyond its end.
		 */
		public DataElement tryGetElementAt(int anIdentifier) {
			if(array == null)
				return null;
			
			
			Object element = null;
			
			if (anIdentifier < (array.length)) {
				for(int i=0; i<array.length;i++){
					if(i == anIdentifier){
						element = array[i];
						break;
					}
				}
			} else {
				// Out-of-range requests extend the array with zero-filled slots. For a length of 2
				// and identifier 4, the array becomes length 5 and slots 2 to 4 hold 0.
				updateArray(anIdentifier+1);
				element = array[anIdentifier];
					
				
			} 
			// The component type of a long[] is long, so in-range and extended positions both
			// return a LongDataField over the current array.
			if (long.class.isAssignableFrom(array.getClass().getComponentType())){
				return new LongDataField(array,anIdentifier);
			}
			return BeanUtils.getBeanElementAt(this.getName(),
					element, anIdentifier,null,array, createInstance);
		}

		private long [] updateArray(int size){
			if(array != null){
				// Arrays.copyOf returns a new array that is truncated or zero-padded to size. The
				// owner still references the old array, so setValue must publish the new one.
				array = Arrays.copyOf(array, size);
			}else {
				array = new long[size];
			}
			try {
				setValue(array);
			} catch (Exception e) {
				// Failures to publish are only logged at debug level; the local array has already
				// changed.
				if (logger.doDebug()) {
					logger.debug("update array failed:" + e.getMessage());
				}
			}
			return array;
		}

		public void setValue(Object value) throws DSEInvalidArgumentException {
			// Routes the value to the owner: a bean setter if there is a parent, otherwise the
			// subParent map under the name, the subParent list or array at key, and otherwise the
			// local field. With an owner, this.array itself is left unchanged here.
			if(parent != null){
				BeanUtils.invokeSetMethod(parent, getName(), value);
			}else if(this.subParent != null){
				if(Map.class.isAssignableFrom(subParent.getClass())){
					((Map)subParent).put(getName(),value);
				}else if(List.class.isAssignableFrom(subParent.getClass())){
					((List)subParent).set(key,value);
				}else if(subParent.getClass().isArray()){
					Array.set(subParent, key, value);
				}
			}else{
				this.array = (long []) value;
			}
			
			
		}

		/**
		 * Reads from the same owner that setValue writes to, so the result can differ from the
		 * local array if the owner was changed directly.
		 */
		public Object getValue() {
			if(parent != null){
				return BeanUtils.invokeGetMethod(parent, getName());
			}else if(this.subParent != null){
				if(Map.class.isAssignableFrom(subParent.getClass())){
					return ((Map)subParent).get(getName());
				}else if(List.class.isAssignableFrom(subParent.getClass())){
					return ((List)subParent).get(key);
				}else if(subParent.getClass().isArray()){
					return Array.get(subParent, key);
				}
				return null;
			}else{
				return this.array;
			}
			
		}

		@Deprecated
		protected DataElement createDataElement(Object obj, String name) {
			return null;
		}
		
		@Override
		public void readExternal(ObjectInput s) throws IOException,
				ClassNotFoundException {
			super.readExternal(s);
			// The read order (array, parent, subParent, createInstance, key) must match
			// writeExternal exactly; an empty string marks a field that was null.
			Object readArray = s.readObject();
			if(!readArray.equals("")){
				this.array = (long [])readArray;
			}
			Object readParent = s.readObject();
			if(!readParent.equals("")){
				this.parent= readParent;
			}
			Object readSubParent = s.readObject();
			if(!readSubParent.equals("")){
				this.subParent = readSubParent;
			}
			this.createInstance = s.readBoolean();
			this.key = s.readInt();
		}

		@Override
		public void writeExternal(ObjectOutput s) throws IOException {
			super.writeExternal(s);
			if(array != null){
				s.writeObject ( array);
			}else{
				s.writeObject("");
			}
			
			if(parent != null){
				s.writeObject( parent);
			}else{
				s.writeObject("");
			}
			
			if(subParent != null){
				s.writeObject( subParent);
			}else{
				s.writeObject("");
			}
			
			s.writeBoolean(createInstance);
			s.writeInt(key);
		}

		 @Override
		    public void  removeAll (){
				if (array != null){
					// A null array stays null; otherwise the array is replaced by an empty one,
					// which is pushed to the owner.
					array = new long[0];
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
