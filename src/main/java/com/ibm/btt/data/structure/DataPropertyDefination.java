package com.ibm.btt.data.structure;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.data.EnumType;
import com.ibm.btt.data.IProperty;
import com.ibm.btt.data.exception.TypeMissException;

/**
 * @description A data property definition for a field or data element of data.
 */
public class DataPropertyDefination implements IProperty {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * The key of DataField or DataKeyedCollection
	 */
	private String _fieldKey;

	/**
	 * Type of property enum.
	 */
	private EnumType _enumType;

	/**
	 * Actual type of the property.
	 */
	private String _actualType;

	/**
	 * 
	 * @param fieldKey The name of the field, this name is case sensitive.
	 * @param enumType The type of property.
	 */
	public DataPropertyDefination(String fieldKey, EnumType enumType) {
		_fieldKey = fieldKey;
		_enumType = enumType;
	}

	/**
	 * @param data
	 *            The data element holding the property
	 */
	@Override
	public Object getValue(Object data) throws DSEObjectNotFoundException, DSETypeException,
			TypeMissException {
		// Throws ClassCastException unless the data is a DataElement.
		DataElement dataObject = (DataElement) data;
		if (_enumType == EnumType.DATA_DATAFIELD) {
			// A field-typed property must name a DataField; any other element at that key fails
			// the cast.
			DataField fieldElement = (DataField) dataObject.getElementAt(_fieldKey);
			PropertyDescription fieldDescriptor = fieldElement.getDescriptor();
			if (null != fieldDescriptor) {
				// Values are passed through the descriptor's "default" conversion, so the returned
				// object is the converted form, not the stored raw value.
				Conversion conversion = fieldDescriptor.getConversion("default");
				return conversion.convertFrom(fieldElement.getValue(), fieldDescriptor);
			} else {
				// A field without a descriptor cannot be converted, so this fails rather than
				// returning the raw value.
				throw new TypeMissException("The attribute \'" + _fieldKey + "\' of data \'"
						+ dataObject.getName() + "\' must be set its \'refType\'.");
			}
		}
		else if (_enumType == EnumType.DATA_KEYEDCOL) {
			// Collections are returned as the element itself, not converted.
			return dataObject.getElementAt(_fieldKey);
		}
		else if (_enumType == EnumType.DATA_INDEXCOL) {
			return dataObject.getElementAt(_fieldKey);
		}
		
		// Any other enum type yields null.
		return null;
	}

	@Override
	public void setValue(Object data, Object value) throws DSEInvalidArgumentException,
			DSEObjectNotFoundException {
		// Writes happen only on keyed collections; for other data the call does nothing and
		// reports no error.
		if (data instanceof KeyedCollection) {
			((KeyedCollection) data).setValueAt(_fieldKey, value);
		}
	}

	@Override
	public String getName() {
		return _fieldKey;
	}

	@Override
	public EnumType getType() {
		return _enumType;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.btt.data.IProperty#getActualType()
	 */
	@Override
	public Object getActualType() {
		// Never assigned here, so this stays null.
		return _actualType;
	}
}
