package com.ibm.btt.base;

/**
 * The XML attributes of a format element that is part of an XML format: the attributes of its
 * definition that the element itself does not use, such as "tagName", the name of the XML tag
 * that holds the element's data.
 */
public class FieldFormatXMLSupport extends FormatElementXMLSupport {

    protected FieldFormatXMLSupport() {
        super();
    }

    /**
     * Records the attribute in xmlSupport when it is one of the XML attributes, creating the
     * support if there is none yet, and returns the support to keep.
     */
    public static IXMLFormatSupport updateXMLSupport(IXMLFormatSupport xmlSupport, String attrName, String attrValue) {
        FieldFormatXMLSupport support = xmlSupport instanceof FieldFormatXMLSupport
            ? (FieldFormatXMLSupport) xmlSupport : new FieldFormatXMLSupport();
        if (support.setAttributeValue(attrName, attrValue)) {
            return support;
        }
        // When the attribute is not one of the XML attributes, the caller's support is returned
        // unchanged. A support created above is then dropped, and a null support stays null.
        return xmlSupport;
    }
}
