/*
 * Builds a map of DataPropertyDefination entries, keyed by element name, from the direct elements
 * of a KeyedCollection. createProperty takes the collection from the description, walks the values
 * of its element map, and records each element's name with a type tag from getFieldType. Only the
 * top level is visited; nested collections are tagged but not descended into.
 */
package com.ibm.btt.data.factories;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.data.EnumType;
import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IPropertyCreator;
import com.ibm.btt.data.structure.DataPropertyDefination;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataPropertyDefinationCreator implements IPropertyCreator<DataPropertyDefination>{
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";

    @Override
	public Map<String, DataPropertyDefination> createProperty(
			IDescription description) {
		Map<String, DataPropertyDefination> properties = new HashMap<String, DataPropertyDefination>();
        // The cast requires the description's raw object to be a KeyedCollection, as
        // DataDescriptionCreator supplies.
        KeyedCollection kColl = (KeyedCollection) description.getRawObject(); 
        Iterator<?> eleIterator = kColl.getElements().values().iterator();      
        
        while(eleIterator.hasNext()){
            // Each element value must be a DataElement, or the cast throws ClassCastException and
            // the whole call fails.
            DataElement dataField = (DataElement) eleIterator.next();
            // The map key is the element's own name; a later element with an equal name replaces
            // the earlier entry.
            properties.put(dataField.getName(), new DataPropertyDefination(dataField.getName(),getFieldType(dataField)));
        }
        
		return properties;
	}

	/**
	 * Checks DataField, then KeyedCollection, then IndexedCollection, and returns the first match.
	 */
	private EnumType getFieldType(DataElement a_element) {
		if(a_element instanceof DataField){
			return EnumType.DATA_DATAFIELD;
		}else if (a_element instanceof KeyedCollection) {
			return EnumType.DATA_KEYEDCOL;
		} else if (a_element instanceof IndexedCollection) {
			return EnumType.DATA_INDEXCOL;
		}

		// An element of any other DataElement subtype gets null, and that null is stored as its
		// type instead of the element being skipped.
		return null;
	}

}
