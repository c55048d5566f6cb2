/*
 * Builds a tree of data elements from the tag with id "components" in an XML configuration file.
 * getSettings reads that tag through a SimpleXMLTagProvider and hands it to convertToObject.
 * convertToObject picks an element type from each tag name: kColl gives a KeyedCollection, iColl
 * an IndexedCollection, field a DataField, traceRequester a TraceRequesterField, and operDef or
 * procDef an OperField. The two collection types recurse into their sub tags, so nesting in the
 * file becomes nesting of elements.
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
    private static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM Restricted " +
	"Materials of IBM 5724-H82 " +
	"(C) Copyright IBM Corp."
	  + " 2007, 2008 All Rights Reserved. US " +
	  "Government Users Restricted Rights - Use, duplication " +
	  "or disclosure restricted by GSA ADP Schedule " +
	  "Contract with IBM Corp ";
    /**
     * get the "components" tag of the configuration file
     * 
     * @param configFile
     * @throws BTTInitException
     */
    private static Tag getTag(String configFile) throws BTTInitException {
        // A new provider is created on every call, and nothing is kept between calls.
        TagProvider provider = new SimpleXMLTagProvider(configFile);
        try {
            return provider.getTag("components");
        } catch (ConfigException e) {
            // Only a ConfigException from the lookup is wrapped here; other exceptions from the
            // provider propagate unchanged.
            throw new BTTInitException(
                    "kColl with id \"components\" not found in file : "
                            + configFile, e);
        }
    }

    /**
     * get settings data element
     * 
     * @param configFile
     * @throws BTTInitException
     */
    public static KeyedCollection getSettings(String configFile)
            throws BTTInitException {
        Tag tag = getTag(configFile);
        // The cast assumes the components tag is a kColl. Any other supported tag name ends in a
        // ClassCastException, and an unsupported name ends in the BTTXMLConfigException thrown
        // below.
        KeyedCollection kc = (KeyedCollection) convertToObject(tag);
        return kc;
    }

    /**
     * covert tag to DSEs
     * 
     * @param tag
     * @throws BTTInitException
     */
    private static DataElement convertToObject(Tag tag) throws BTTInitException {
        String name = tag.getName();
        // Tag names are matched exactly and case-sensitively, one branch per name.
        if (name.equals("kColl")) {
            String id = tag.getAttributeValue("id");
            String desc = tag.getAttributeValue("description");
            //processing kColl
            KeyedCollection kc = new KeyedCollection();
            kc.setDynamic(true);
            kc.setDescription(desc);
            kc.setName(id);
            // Sub tags are converted recursively in document order, so collections nest to any
            // depth.
            for (int i = 0; i < tag.getSubTags().length; i++) {
                DataElement obj = convertToObject(tag.getSubTags()[i]);
                kc.addElement(obj);
            }

            return kc;
        } else if (name.equals("field")) {
            //processing field
            String id = tag.getAttributeValue("id");
            String value = tag.getAttributeValue("value");
            String desc = tag.getAttributeValue("description");
            DataField field = new DataField();
            field.setDescription(desc);
            field.setName(id);
            try {
                // If setValue rejects the value, the stack trace is printed and the field is still
                // returned with its name and description set.
                field.setValue(value);
            } catch (DSEInvalidArgumentException e) {
                e.printStackTrace();
            }
            return field;
        } else if (name.equals("traceRequester")) {
            String id = tag.getAttributeValue("id");
            TraceRequesterField field = new TraceRequesterField();
            field.setName(id);
            // The three trace settings are passed on as the raw attribute strings.
            field.setTraceLevel(tag.getAttributeValue("traceLevels"));
            field.setTraceType(tag.getAttributeValue("traceTypes"));
            field.setEnable(tag.getAttributeValue("trace"));
            return field;
        } else if (name.equals("iColl")) {
            String id = tag.getAttributeValue("id");
            String desc = tag.getAttributeValue("description");
            //processing iColl
            IndexedCollection icoll = new IndexedCollection();
            icoll.setDescription(desc);
            icoll.setName(id);
            for (int i = 0; i < tag.getSubTags().length; i++) {
                DataElement obj = convertToObject(tag.getSubTags()[i]);
                icoll.addElement(obj);
            }

            return icoll;
        } else if (name.equals("operDef") ||
                name.equals("procDef")) {
            //	<operDef path="/DSEStore.SystemJMXObject/DSEStore.TestDirectory/Dummy" 
            //	id="testModifyAttributes" value="TestDirectory"/>
        	
        	String id = tag.getAttributeValue("id");
            // operDef and procDef both produce an OperField, and the tag name itself is not kept.
            // For the sample above, the field is named testModifyAttributes, with value
            // TestDirectory and the given path.
            String value = tag.getAttributeValue("value");
            String path = tag.getAttributeValue("path");
            OperField operField = new OperField();
            operField.setName(id);
            try {
            	operField.setValue(value);
            	// setPath runs in the same try block, so when setValue throws, the path is never
            	// set.
            	operField.setPath( path );
            } catch (DSEInvalidArgumentException e) {
            	e.printStackTrace();
            }

            return operField;
        } else {
            // The exception propagates through every recursive call, so one unsupported tag aborts
            // the whole conversion.
            throw new BTTXMLConfigException(
                    "tag not supported, supported tag names are: " +
                    		"{kColl, iColl, field, traceRequester}\n" +
                            tag.toString());
        }
    }
}
