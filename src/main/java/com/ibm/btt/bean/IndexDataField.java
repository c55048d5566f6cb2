package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An indexed data element, a <code>DataElement</code> implementation which supports index.<br>
 * Need set the parent, if has no set, can not set the value.
 *  
 * @role DataElement 
 */
public class IndexDataField extends DataField {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Corp. - All Rights Reserved ";
	
	/**
	 * the parent object
	 */
	private Object[] object = null;
	
	/**
	 * the index subscript
	 */
	private int identifier = 0;
	
	public IndexDataField() {
		super();
	}
	
	/**
	 * Index data element
	 * @param obj the parent Object
	 * @param key the index subscript
	 */
	protected IndexDataField( Object[] obj, int key ){
		super();
		// The Object[] is shared with the caller; setValue replaces the slot at this subscript in
		// that same array.
		object= obj;
		identifier= key;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		Object[] cloned = null;
		if (object != null) {
			// Only the array is copied: the clone has its own slots, but the element objects in
			// them are the same as in the original.
			cloned = object.clone();
		}
		IndexDataField indexData = (IndexDataField) super.clone();
		indexData.object = cloned; 
		indexData.identifier = this.identifier;
		indexData.setName(getName());
		return indexData;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.DataField#getValue()
	 */
	public Object getValue() {
		return object[identifier];
	}

	/**
	 * @param value the object or a string
	 * @throws DSEInvalidArgumentException the exception raised if the parent object is null
	 */
	public void setValue(Object value) throws DSEInvalidArgumentException {
		if (object != null) {
			//try converting the value if it is a string
			if (value instanceof String && object[identifier] != null)
				value = BeanUtils.doConvert(object[identifier], value);

			object[identifier] = value;
		} else {
			throw new DSEInvalidArgumentException(
					"The parent Object[] object can not be null");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.DataField#setValidValue(java.lang.Object)
	 */
	public void setValidValue(Object value) throws DSETypeException {
		try {
			this.setValue(value);
		} catch (com.ibm.btt.base.DSEInvalidArgumentException e) {
			throw new com.ibm.btt.base.types.DSETypeException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);

		Object readBean = in.readObject();
		// The empty string stands for a null array, as written by writeExternal; in that case the
		// current array stays.
		if (!readBean.equals(""))
			this.object = (Object[]) readBean;
		
		this.identifier = in.readInt();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.BaseObject#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		if (object != null)
			out.writeObject(object);
		else
			out.writeObject("");
		
		out.writeInt(identifier);		
	}
	
}
