/*
 * Turns the "components" tag of an XML settings file into the framework's data elements. getTag
 * reads the file and fetches that tag, and getSettings hands it to convertToObject.
 * convertToObject walks the tree recursively and maps each tag name to one element type. kColl and
 * iColl become collections filled from their sub tags, while field, traceRequester and
 * operDef/procDef become leaf elements. Any other tag name aborts the conversion.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperField;
import com.ibm.btt.base.TraceRequesterField;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.ConfigException;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.exception.BTTXMLConfigException;

public class DSEParser {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp ";

	/**
	 * A new provider is built on each call, so the file is read again every time settings are
	 * requested.
	 */
	private static Tag getTag(String file) throws BTTInitException {
		TagProvider provider = new SimpleXMLTagProvider(file);
		try {
			return provider.getTag("components");
		} catch (ConfigException e) {
			throw new BTTInitException("kColl with id \"components\" not found in file : "+file, e);
		}
	}

	public static KeyedCollection getSettings(String file) throws BTTInitException {
		Tag tag = getTag(file);
		// The cast assumes the "components" tag is a kColl; any other root type fails here with a
		// ClassCastException.
		KeyedCollection kc = (KeyedCollection) convertToObject(tag);
		return kc;
	}

	

	public static DataElement convertToObject(Tag tag) throws BTTInitException {
		String name = tag.getName();
		if (name.equals("kColl")) {
			String id = tag.getAttributeValue("id");
			String desc = tag.getAttributeValue("description");
			KeyedCollection kc = new KeyedCollection();
			// Keyed collections are marked dynamic before their children are added from the sub
			// tags.
			kc.setDynamic(true);
			kc.setDescription(desc);
			kc.setName(id);
			DataElement obj;
			// Child order in the collection follows sub tag order in the file; nested kColl or
			// iColl tags recurse to any depth.
			for (int i = 0; i < tag.getSubTags().length; i++) {
				obj= convertToObject(tag.getSubTags()[i]);
				kc.addElement(obj);
			}
			return kc;
		} else if (name.equals("field")) {
			String id = tag.getAttributeValue("id");
			String value = tag.getAttributeValue("value");
			String desc = tag.getAttributeValue("description");
			DataField field = new DataField();
			field.setDescription(desc);
			field.setName(id);
			try {
				// A value that setValue rejects is only printed, and the field is still returned
				// without that value.
				field.setValue(value);
			} catch (DSEInvalidArgumentException e) {
				e.printStackTrace();
			}
			return field;


		} else if (name.equals("traceRequester")){
			String id = tag.getAttributeValue("id");
			TraceRequesterField field = new TraceRequesterField();
			field.setName(id);
			// The traceLevels, traceTypes and trace attributes are passed through as raw strings;
			// missing ones arrive as null.
			field.setTraceLevel(tag.getAttributeValue("traceLevels"));
			field.setTraceType(tag.getAttributeValue("traceTypes"));
			field.setEnable(tag.getAttributeValue("trace"));
			return field;
		}else if (name.equals("iColl")) {
			String id = tag.getAttributeValue("id");
			String desc = tag.getAttributeValue("description");
			IndexedCollection icoll = new IndexedCollection();
			icoll.setDescription(desc);
			icoll.setName(id);
			DataElement obj;
			for (int i = 0; i < tag.getSubTags().length; i++) {
				obj= convertToObject(tag.getSubTags()[i]);
				icoll.addElement(obj);
			}
			return icoll;
		} else if (name.equals("operDef") || name.equals("procDef")) {
			String id = tag.getAttributeValue("id");
			String value = tag.getAttributeValue("value");
			String path = tag.getAttributeValue("path");
			OperField operField=new OperField();
			operField.setName(id);
			try {
				// value and path are set only when the attribute is present, so an absent one
				// leaves the OperField default.
				if(value!=null) {
				    operField.setValue(value);
				}
				if(path !=null) {
				    operField.setPath(path);
				}
			} catch (DSEInvalidArgumentException e) {
				e.printStackTrace();
			}
			return operField;
		} else {
			//unsupported tag
			throw new BTTXMLConfigException("tag not supported, supported tag names are: {kColl, iColl, field, traceRequester}\n"+tag.toString());
		}
	}

}
