/*
 * Exposes a byte[] as an indexed data collection whose elements are ByteDataField views over slots
 * of the shared array. The array's owner is either parent, a bean whose property named by
 * getName() is reached through BeanUtils, or subParent with key, a Map, List or array holding it.
 * getValue and setValue go through that owner and use the local array only when neither is set.
 * addElement writes parsed values into consecutive slots using the index cursor. Externalization
 * writes and reads array, parent, subParent, key and index in one fixed order, with an empty
 * string marking null.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class ByteArrayCollection extends AbstractBeanIndexCollection {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp Restricted Materials of Acme Corp 5724-H82 (C) Copyright Acme Corp. 2008, 2009 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp ";
	
	/**
	 * Shared class logger, used by setValue to warn when it is given a non-array.
	 */
	private static BTTLog logger = BTTLogFactory.getLog(ByteArrayCollection.class.getName());

	/**
	 * Backing array; when it is null, size returns 0 and tryGetElementAt returns null.
	 */
	private byte[] array = null;

	/**
	 * Slot of this array inside a List or array subParent.
	 */
	private int key = 0;

	/**
	 * Bean holding the array as the property named by getName(); it is checked before subParent.
	 */
	private Object parent = null;

	private Object subParent = null;

	/**
	 * Next slot addElement fills; createElement reads it without advancing it.
	 */
	private int index = 0;

	public ByteArrayCollection() {
		super();
	}

	protected ByteArrayCollection(byte[] _array, Object object) {
		this.array = _array;
		this.parent = object;
	}

	/**
	 * Used when the array sits in a Map, List or array; key is its slot there, while a Map owner
	 * uses getName() as the entry key instead.
	 */
	protected ByteArrayCollection(byte[] _array, int key, Object parent) {
		this.array = _array;
		this.subParent = parent;
		this.key = key;
	}

	public int size() {
		if (array == null) {
			return 0;
		}
		return array.length;
	}

	/**
	 * @deprecated
	 */
	public void addElement(DataElement dataElement) {

		if (dataElement == null) {
			return;
		}

		// For a length-2 array the third add arrives with index 2 and throws before writing.
		if (array != null && index >= array.length) {
			throw new ArrayIndexOutOfBoundsException(
					"the request size:"
							+ index
							+ " have exceed the array's length:" + array.length); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// A null array drops the element without moving index.
		if (array == null) {
			return;
		}

		// The value goes through its string form, so a Byte 7 or the string "7" both store 7,
		// while "200" fails with NumberFormatException because bytes range from -128 to 127.
		array[index] = Byte.parseByte(dataElement.getValue().toString());

		index++;
	}

	public DataElement getDataElement() {
		return new ByteDataField(new byte[1], 0);
	}

	public Enumeration getEnumeration() {
		// Each call gets a fresh enumeration from position 0 over the current array reference.
		return new MyEnumeration(array);
	}

	/**
	 * Hands out one new ByteDataField per slot, each writing into this same array.
	 */
	class MyEnumeration implements Enumeration {
		byte[] array;

		int pos = 0;

		public MyEnumeration(byte[] fields) {
			array = fields;
		}

		public boolean hasMoreElements() {
			return pos < array.length;
		}

		public Object nextElement() {
			// Locks the outer collection so the bound check and the pos increment happen together
			// for code synchronized on it.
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
	 * @deprecated
	 */
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;
		// A null or empty path gives keys "0", "1", while a path "buf" gives "buf.0", "buf.1".
		if ((Path == null) || Path.equals("")) {
			Path = "";
		} else {
			Path += '.';
		}

		// Each slot is registered once under prefix + i as a field view of that slot.
		for (int i = 0; i < size(); i++) {
			anElement = new ByteDataField(array, i);
			qualifiedName = Path + position;
			theTable.put(qualifiedName, anElement);

			if (anElement instanceof DataField)
				;
			else
				((DataCollection) anElement).nestedQualifiedElements(theTable,
						qualifiedName);

			position++;
		}
	}

	/**
	 * @deprecated
	 */
	public DataElement createElement(boolean shareDescriptor)
			throws DSEInvalidRequestException {
		// Builds a view at the current index without advancing it, so repeated calls target the
		// same slot.
		return new ByteDataField(array, index);
	}

	public DataElement tryGetElementAt(int anIdentifier) {
		if (array == null) {
			return null;
		}
		Object element = null;
		// For length 4, index 4 raises InvocationException while index 2 yields a view of slot 2.
		if (anIdentifier < array.length) {
			for (int i = 0; i < array.length; i++) {
				if (i == anIdentifier) {
					element = array[i];
					break;
				}
			}
		} else {
			throw new InvocationException(
					"the request size:"
							+ anIdentifier
							+ " have exceed the array's length:" + array.length); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The array field is declared byte[], whose component type is byte, so the slot view is
		// returned here.
		if (byte.class.isAssignableFrom(array.getClass()
				.getComponentType())) {
			return new ByteDataField(array, anIdentifier);
		}

		return BeanUtils.getBeanElementAt(this.getName(), element, anIdentifier, null,
				array);
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		// Non-array values are only logged as a warning, and the call returns normally with
		// nothing changed.
		if (value.getClass().isArray()) {
			if (this.parent != null) {
				BeanUtils.invokeSetMethod(parent, getName(), value);
			} else if (this.subParent != null) {
				// Map owners take the new array under getName(), List and array owners at key;
				// other owner types are left untouched.
				if (Map.class.isAssignableFrom(subParent.getClass())) {
					((Map) subParent).put(getName(), value);
				} else if (List.class.isAssignableFrom(subParent.getClass())) {
					((List) subParent).set(key, value);
				} else if (subParent.getClass().isArray()) {
					Array.set(subParent, key, value);
				}
			} else {
				// The local array reference changes only when there is no owner.
				this.array = (byte[]) value;
			}
		} else {
			if(logger.doWarn()){
				logger.warn(StringUtils.contactString("The set value type must be array"));
			}
		}

	}

	public Object getValue() {
		// The result is read live from the owner, so it tracks the owner's current state; an
		// unrecognized subParent type yields null.
		if (this.parent != null) {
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
	 * @deprecated
	 */
	protected DataElement createDataElement(Object obj, String name) {
		return null;
	}

	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		// The order matches writeExternal; an empty string marks a null reference and leaves that
		// field unchanged.
		Object readArray = s.readObject();
		if (!readArray.equals("")) //$NON-NLS-1$
		{
			this.array = (byte[]) readArray;
		}

		Object readParent = s.readObject();
		if (!readParent.equals("")) //$NON-NLS-1$
		{
			this.parent = readParent;
		}
		Object readSubParent = s.readObject();
		if (!readSubParent.equals("")) //$NON-NLS-1$
		{
			this.subParent = readSubParent;
		}
		key = s.readInt();
		index = s.readInt();
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		// Null references go out as empty strings so readExternal can skip them.
		if (this.array != null) {
			s.writeObject(this.array);
		} else {
			s.writeObject(""); //$NON-NLS-1$
		}
		if (this.parent != null) {
			s.writeObject(parent);
		} else {
			s.writeObject(""); //$NON-NLS-1$
		}
		if (this.subParent != null) {
			s.writeObject(this.subParent);
		} else {
			s.writeObject(""); //$NON-NLS-1$
		}
		s.writeInt(key);
		s.writeInt(index);
	}
}
