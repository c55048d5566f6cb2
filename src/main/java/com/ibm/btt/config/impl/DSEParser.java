/*
 * Turns an XML settings file into a tree of data elements. getSettings asks a SimpleXMLTagProvider
 * for the tag with id "components", and convertToObject then walks that tag recursively. Each tag
 * name selects an element class. The id and description attributes become name and description, a
 * few names get dedicated setters, and every other attribute is kept as a parameter. Collections
 * recurse over their subtags in document order, and an unknown tag name anywhere aborts the whole
 * conversion with BTTXMLConfigException.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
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
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.exception.BTTXMLConfigException;

/**
 * This is the parser class that parses the Settings of component to a KeyColl DSE object.
 * 
 */
public class DSEParser {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    // Default logger
    private static BTTLog logger = BTTLogFactory.getLog(DSEParser.class.getName());

    /**
     * Builds a new provider on every call, so nothing is cached between files. Any ConfigException
     * from the lookup is rewrapped as BTTInitException with the file name in the message and the
     * original cause kept.
     */
    private static Tag getTag(String file) throws BTTInitException {
        TagProvider provider = new SimpleXMLTagProvider(file);
        try {
            return provider.getTag("components");
        } catch (ConfigException e) {
            throw new BTTInitException("kColl with id \"components\" not found in file : " + file, e);
        }
    }

    /**
     * This method returns the parsed XML settings file as a KeyColl. The file contains all the settings that are
     * initialized in the BTT. The root tag with id "components" is read from the file.
     * 
     * @param file
     * @return KeyColl data structure.
     * @throws BTTInitException
     */
    public static KeyedCollection getSettings(String file) throws BTTInitException {

        Tag tag = getTag(file);
        // The cast requires the root tag to be a kColl. If "components" is, for example, an iColl,
        // convertToObject returns an IndexedCollection and the cast throws ClassCastException.
        return (KeyedCollection) convertToObject(tag);
    }

    /**
     * convert the tag to KeyColl, IndexColl, field, TraceRequesterField or OperField
     * 
     * @param tag
     * @return
     * @throws BTTInitException
     */
    public static DataElement convertToObject(Tag tag) throws BTTInitException {
        String name = tag.getName();
        if (name.equals("kColl")) {
            KeyedCollection kc = new KeyedCollection();
            kc.setDynamic(true);
            for (TagAttribute attr : tag.getAttributes()) {
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                if ("id".equals(attrName)) {
                    kc.setName(attrValue);
                } else if ("description".equals(attrName)) {
                    kc.setDescription(attrValue);
                } else {
                    // Unrecognised attributes are not rejected but stored as parameters. For
                    // example, <kColl id="a" mode="x"/> yields a collection named a with the
                    // parameter mode=x.
                    kc.setParameter(attrName, attrValue);
                }
            }
            // Children are converted recursively and added in document order. An unsupported tag
            // at any depth throws, and the partly built collection is discarded.
            for (int i = 0; i < tag.getSubTags().length; i++) {
                DataElement obj = convertToObject(tag.getSubTags()[i]);
                kc.addElement(obj);
            }
            return kc;
        } else if (name.equals("field")) {
            DataField field = new DataField();
            for (TagAttribute attr : tag.getAttributes()) {
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                if ("id".equals(attrName)) {
                    field.setName(attrValue);
                } else if ("description".equals(attrName)) {
                    field.setDescription(attrValue);
                } else if ("value".equals(attrName)) {
                    try {
                        field.setValue(attrValue);
                    } catch (DSEInvalidArgumentException e) {
                        // A value the field rejects is logged only when error logging is enabled.
                        // Parsing then continues, and the field is returned without that value.
                        if (logger.doError()) {
                            logger.error("error when parsing " + name, e);
                        }
                    }
                } else {
                    field.setParameter(attrName, attrValue);
                }
            }
            return field;
        } else if (name.equals("traceRequester")) {
            TraceRequesterField field = new TraceRequesterField();
            for (TagAttribute attr : tag.getAttributes()) {
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                if ("id".equals(attrName)) {
                    field.setName(attrValue);
                } else if ("description".equals(attrName)) {
                    field.setDescription(attrValue);
                } else if ("traceLevels".equals(attrName)) {
                    // The trace attributes are handed over as raw strings, so TraceRequesterField
                    // decides how they are interpreted.
                    field.setTraceLevel(attrValue);
                } else if ("traceTypes".equals(attrName)) {
                    field.setTraceType(attrValue);
                } else if ("trace".equals(attrName)) {
                    field.setEnable(attrValue);
                } else {
                    field.setParameter(attrName, attrValue);
                }
            }
            return field;
        } else if (name.equals("iColl")) {
            IndexedCollection icoll = new IndexedCollection();

            for (TagAttribute attr : tag.getAttributes()) {
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                if ("id".equals(attrName)) {
                    icoll.setName(attrValue);
                } else if ("description".equals(attrName)) {
                    icoll.setDescription(attrValue);
                } else {
                    icoll.setParameter(attrName, attrValue);
                }
            }

            for (int i = 0; i < tag.getSubTags().length; i++) {
                DataElement obj = convertToObject(tag.getSubTags()[i]);
                icoll.addElement(obj);
            }

            return icoll;
        } else if (name.equals("operDef") || name.equals("procDef")) {
            OperField operField = new OperField();
            for (TagAttribute attr : tag.getAttributes()) {
                String attrName = attr.getName();
                String attrValue = attr.getValue();
                if ("id".equals(attrName)) {
                    operField.setName(attrValue);
                } else if ("description".equals(attrName)) {
                    operField.setDescription(attrValue);
                } else if ("value".equals(attrName)) {
                    try {
                        // A null value or path skips the setter, leaving the OperField's own
                        // default in place.
                        if (attrValue != null) {
                            operField.setValue(attrValue);
                        }
                    } catch (DSEInvalidArgumentException e) {
                        if (logger.doError()) {
                            logger.error("error when parsing " + name, e);
                        }
                    }
                } else if ("path".equals(attrName)) {
                    if (attrValue != null) {
                        operField.setPath(attrValue);
                    }
                } else {
                    operField.setParameter(attrName, attrValue);
                }
            }
            return operField;
        } else {
            // The message lists the supported tag names and appends the offending tag's text, to
            // help locate it in the file.
            throw new BTTXMLConfigException(
                    "tag not supported, supported tag names are: "
                            + "{kColl, iColl, field, traceRequester, operDef, procDef}\n" + tag.toString());
        }
    }
}
