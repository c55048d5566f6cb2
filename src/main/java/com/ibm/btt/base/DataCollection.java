package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Enumeration;

/**
 * This abstract class defines the interface for a collection of data elements.
 */
public abstract class DataCollection extends DataElement {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 1998 - 2017 "
            + "Acme Software Co. - All Rights Reserved " + "Highly Confidential "
            + "Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN "
            + "CONSTITUTES AN " + "UNPUBLISHED WORK OF ACME SOFTWARE CO. "
            + "ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION OF "
            + "ACME SOFTWARE CO. " + "555-0100 ";

    /**
	 * Creates and returns an enumeration object that can be used to access
	 * the elements contained within this collection.
	 * 
	 * @return The enumeration.
	 */
    public abstract Enumeration getEnumeration();

	/**
	 * Returns the value of the data element contained in this collection.
	 * 
	 * @param aCompositeKey The key identifying the data element contained
	 * 	in this collection.
	 * @return The value of the key.
	 * @throws DSEObjectNotFoundException if a data element corresponding to
	 *		<code>aCompositeKey</code> is not found.
	 */
	public Object getValueAt(String aCompositeKey)
		throws DSEObjectNotFoundException
	{
		// A single tryGetElementAt call both tests for the element and fetches it, so a missing
		// key is reported instead of causing a NullPointerException.
		DataElement de = null;
		if ((de = this.tryGetElementAt(aCompositeKey)) != null)
			return de.getValue();
		else
			throw new DSEObjectNotFoundException(DSEException.harmless, "get",
				"Data element not found: " + aCompositeKey);
	}

	/**
	 * Returns the elements of this collection, each followed by its own
	 * nested elements.
	 * 
	 * @return The list of nested elements.
	 */
	@Override
	public Vector nestedElements() {
		Vector list = new Vector();
        Enumeration e = getEnumeration();
		while (e.hasMoreElements()) {
			DataElement anElement = (DataElement) e.nextElement();
			list.addElement(anElement);
			list.add(anElement.nestedElements());
		}
		return list;
	}

	/**
	 * Puts every nested element into the given table, keyed by its name.
	 * 
	 * @param theTable The table to fill.
	 */
	@Override
	public void nestedElements(java.util.Hashtable theTable) {
		DataElement anElement = null;
        Enumeration e = getEnumeration();
		while (e.hasMoreElements()) {
			anElement = (DataElement) e.nextElement();
			theTable.put(anElement.getName(), anElement);
			anElement.nestedElements(theTable);
		}
	}

	/**
	 * Returns the nested fields of each element of this collection.
	 * 
	 * @return The list of nested fields.
	 */
	@Override
	public Vector nestedFields() {
		Vector list = new Vector();
        Enumeration e = getEnumeration();
		while (e.hasMoreElements()) {
			DataElement anElement = (DataElement) e.nextElement();
			list.add(anElement.nestedFields());
		}
		return list;
	}

	/**
	 * Determines what elements of this collection are KeyedCollections and
	 * returns them, each followed by its nested elements.
	 * If none returns an empty Vector.
	 * @return the list of nested KeyedCollections
	 */
	public Vector nestedKeyedCollections() {
		Vector list = new Vector();
        Enumeration e = getEnumeration();
		while (e.hasMoreElements()) {
			DataElement anElement = (DataElement) e.nextElement();
			if (anElement instanceof KeyedCollection) {
				list.addElement((KeyedCollection) anElement);
				list.add(((KeyedCollection) anElement).nestedElements());
			}
		}
		return list;
	}

	/**
	 * Puts every nested element into the given table, keyed by its
	 * dot-qualified name below the given path.
	 * 
	 * @param theTable The table to fill.
	 * @param Path The qualified name prefix, or null or empty for none.
	 */
	public void nestedQualifiedElements(java.util.Hashtable theTable, String Path) {
		DataElement anElement = null;
		String qualifiedName = null;

		// The dot is added once here, so the recursive call passes the already qualified name
		// without a trailing dot.
		if ((Path == null) || (Path.equals("")))
			Path = "";
		else
			Path = Path + '.';

        Enumeration e = getEnumeration();
		while (e.hasMoreElements()) {
			anElement = (DataElement) e.nextElement();
			qualifiedName = Path + anElement.getName();
			theTable.put(qualifiedName, anElement);
			// Anything that is not a DataField is cast to DataCollection, so another DataElement
			// subclass here would throw ClassCastException.
			if (!(anElement instanceof DataField))
				((DataCollection) anElement).nestedQualifiedElements(theTable, qualifiedName);
		}
	}

	/**
	 * this method always throws an 
	 * <code>DSEInvalidArgumentException</code>
	 * a <code>DataCollection</code> cannot set it's own value
	 * @param aValue an <code>Object</code> value
	 * @exception DSEInvalidArgumentException if an invalid value is passed.
	 */
	@Override
	public void setValue(Object aValue) 
		throws DSEInvalidArgumentException
	{
		// Calls aValue.toString(), so a null value throws NullPointerException instead of
		// DSEInvalidArgumentException.
		throw new DSEInvalidArgumentException(DSEException.harmless,
			aValue.toString(),
			"InvalidArgument: (setValue: " + aValue + " )");
	}

	/**
	 * Sets the value of the data element contained in this collection.
	 * 
	 * @param aName The key identifying the data element contained in
	 * 	this collection.
	 * @param aValue The value of the data element.
	 * @exception DSEInvalidArgumentException if the value cannot be
	 * 		validated or set.
	 * @exception DSEObjectNotFoundException if the element corresponding
	 * 		to <code>aName</code> is not found.
	 */
	public void setValueAt(String aName, Object aValue)
		throws DSEInvalidArgumentException,
		DSEObjectNotFoundException
	{
		DataElement de = null;
		if ((de = this.tryGetElementAt(aName)) != null) {
			try {
				// The value is validated before being set, so a rejected value leaves the element
				// unchanged and the collection not marked dirty.
				Object validValue = de.validate(aValue);
				de.setValue(validValue);
				// Only the collection is marked dirty here; what the element's setValue does about
				// dirtiness is left to it.
				setDirty(true);
			} catch (Exception e) {
				throw new DSEInvalidArgumentException(DSEException.harmless,
					"Invalid value for data collection",
					"DSETypeException trying to validate the value " + aValue +
					" for the data name " + aName + ": " + e, e);
			}
		} else
			throw new DSEObjectNotFoundException(DSEException.harmless, "set",
				"Data element not found: " + aName);
	}

	/**
	 * Validates the given value to determine whether it is of the correct
	 * form and type.
	 * 
	 * @param toValidate The value to be validated.
	 * @param convType The type conversion to apply, if any.
	 * @return The value, or the result of the conversion requested, if any.
	 * @exception DSETypeException if the value is not valid.
	 */
	@Override
	public Object validate(Object toValidate, String convType)
		throws DSETypeException
	{
		PropertyDescription descriptor = getDescriptor();
		if (descriptor != null) {
			// With shared descriptors the per-element parameters are passed in, since the
			// descriptor itself may serve many elements.
			if (DSEType.getShareDescriptors()) {
				Hashtable parameters = getParameters();
				return descriptor.validate(toValidate, convType, parameters);
			} else
				return descriptor.validate(toValidate, convType);
		} else
			return toValidate;
	}
}
