package com.ibm.btt.bean;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Vector;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The AbstractBeanIndexCollection is the base class of java bean collection.
 */
public abstract class AbstractBeanIndexCollection extends IndexedCollection {
	public static final String COPYRIGHT = "Example Corp Source Materials Copyright(C) 2008 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	public AbstractBeanIndexCollection() {
	}

	/**
	 * set data element of this collection
	 * @param dataElement
	 */
	@Deprecated
	public void setDataElement(DataElement dataElement) {
	}

	/**
	 * The collection based java bean, so need create DataElement wrapper for it
	 * @param obj nested java bean collection
	 * @return parent DataElement wrapper
	 */
	protected DataElement createDataElement(Object obj) {
		// For a null obj, no name is generated and null is returned.
		String name = "";
		if (obj != null) {
			String simpleClassName = obj.getClass().getSimpleName();
			name = generateDataElementName(simpleClassName);
			return createDataElement(obj, name);
		}

		return null;
	}
	
	/**
	 * Lowercases only the first character, so "MyBean" becomes "myBean". An empty className throws
	 * StringIndexOutOfBoundsException.
	 */
	protected String generateDataElementName(String className){
		StringBuilder builder = new StringBuilder();
		builder.append(className.substring(0,1).toLowerCase());
		builder.append(className.substring(1));
		return builder.toString();
	}

	/**
	 * create element for java bean
	 * @param obj nested java bean instance
	 * @param name bean name
	 * @return parent DataElement wrapper
	 */
	protected abstract DataElement createDataElement(Object obj, String name);

	/**
	 * please use <code>DataCollection</code>'s <code>addElement</code>
	 * override father's method, always throws UnsupportedOperationException
	 */
	@Deprecated
	public void addElement(String name, Object value, String type, int position)
		throws DSEInvalidArgumentException, java.lang.ClassNotFoundException,
			java.lang.InstantiationException, java.lang.IllegalAccessException {
				throw new UnsupportedOperationException("this method not support for java bean");
	}

	/**
	 * please use <code>BeanUtils</code>'s <code>createElementSharingBean</code>
	 * override father's method, always throws UnsupportedOperationException
	 */
	@Deprecated
	public DataElement createElementSharingDescriptors(DataElement sourceDataElement) 
		throws DSEInvalidRequestException{
			throw new UnsupportedOperationException("this method not support for java bean");
	}

	/**
	 * please use faster <code>getElementAt</code>
	 * Create element form value instead of use <code>vector</code>
	 * override father's method, always throws UnsupportedOperationException
	 */
	@Deprecated
	public void setElements(Vector vector) {
		throw new UnsupportedOperationException("this method not support for java bean");
	}

	/**
	 * The collection is a list of java bean object. The getElementAt is according
	 * to the index of fields.
	 * @param anIdentifier the zero based index represent the field location of the java bean
	 * @return the DataElement that correspond to the anIdentifier in the source java bean.
	 */
	public DataElement getElementAt(int anIdentifier) throws DSEObjectNotFoundException {
		try {
			return tryGetElementAt(anIdentifier);
		} catch (Throwable e) {
			throw new DSEObjectNotFoundException(DSEException.harmless, Integer.toString(anIdentifier),
				"Indexed collection " + getName() + " does not have any element at index " + anIdentifier, e);
		}
	}

	/**
	 * The collection is a list of java bean object wrapper, this method will
	 * nest all the java bean's DataElement to the list.
	 */
	public void nestedElements(Hashtable theTable) {
		DataElement anElement = null;
		Enumeration e = getEnumeration();
		// Enumerations may yield null for empty slots, and these are skipped.
		while (e.hasMoreElements()) {
			anElement = (DataElement) e.nextElement();
			if (anElement != null) {
				// Elements with the same name overwrite earlier entries in theTable. The nested
				// call then adds each element's own children.
				theTable.put(anElement.getName(), anElement);
				anElement.nestedElements(theTable);
			}
		} // while (e.hasMoreElements())
	}

	/**
	 * create a new DataElement that is the instance of the collection type.
	 * @param isShared if true share descriptor. 
	 * @return the DataElement
	 */
	public abstract DataElement createElement(boolean isShared) throws DSEInvalidRequestException;
}
