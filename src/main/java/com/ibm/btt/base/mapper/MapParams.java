package com.ibm.btt.base.mapper;

import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.util.Enumeration;

/**
 * The Objects are used to transfer between the internal
 * constructs, reduces the number of parameters required all-
 * uses data object inheritance.
 */
public class MapParams {

  public static final String COPYRIGHT = 
      "EXAMPLEWARE(R) Multichannel Bank Transformation Toolkit Source Materials " +
      "Copyright(C) 2015 - 2017 Exampleware Holdings Ltd. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
      "EXAMPLEWARE HOLDINGS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK " +
      "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
      "EXAMPLEWARE HOLDINGS LTD. " +
      "555-0100 ";

    /**
     * Stays "default" unless the tag carries a convType attribute, which is stored as given
     * without trimming.
     */
    public String converType = "default";
    public String from;
    public String to;
    public String fromExpression;
    /**
     * Holds a character code: 73 is 'I', 84 is 'T' and 70 is 'F', so the value can be compared
     * against those chars.
     */
    public int append = 73; //"I";
    public boolean byReference = false;
    public Tag mapTag;

    /* Set to true if 'from' is determined to be a virtual
     * element that is identified by a lazy evaluation
     * flag for its value.
     */
    public boolean isFromLazyVirtual = false;

    /**
     * Left for clone(), which fills every field by hand instead of reading a tag.
     */
    protected MapParams() {
    }

    /**
     * Construct a MapParams object with the input
     * information passed.
     * @param a_mapTag
     */
    public MapParams(Tag a_mapTag) {
        // The tag must not be null: its attribute list is read at once, and toString() later reads
        // it again.
        mapTag = a_mapTag;
        Enumeration<?> it = a_mapTag.getAttrList().elements();
        while (it.hasMoreElements()) {
            TagAttribute attr = (TagAttribute) it.nextElement();
            // Unknown attributes are skipped, and a repeated attribute keeps its last value.
            if ("from".equals(attr.getName())) {
                // Line breaks and tabs are stripped so a path written over several lines in the
                // tag still matches; a missing value becomes "".
                from = trimString((String) attr.getValue());
            }
            else if ("to".equals(attr.getName())) {
                to = trimString((String) attr.getValue());
            }
            else if("fromExpression".equals(attr.getName())) {
                fromExpression = trimString((String) attr.getValue());
            }
            else if ("convType".equals(attr.getName())) {
                converType = (String) attr.getValue();
            }
            else if ("byReference".equals(attr.getName())) {
                // Only the exact lowercase "true" turns this on, unlike append, which ignores
                // case.
                if ("true".equals(attr.getValue())) {
                	byReference = true;
                } else {
                	byReference = false;
                }
            }
            else if ("append".equals(attr.getName())) {
                String append_value = (String)attr.getValue();
                // Any value other than true or false, an empty one included, falls back to 73, the
                // same as leaving the attribute out.
                if("true".equalsIgnoreCase(append_value)) {
                    append = 84;
                } else if("false".equalsIgnoreCase(append_value)) {
                    append = 70;
                } else {
                    append = 73;
                }

            }

        }
    }

    /**
     * @param value
     * @return String
     */
    protected String trimString(String value) {
        // Gives "" rather than null, so a present but empty "fromExpression" still makes
        // isExpression() return true.
        if (value == null) {
            return "";
        }
        // Only newline, carriage return and tab are removed; spaces are kept, so " a.b " stays as
        // it is.
        return value.replace("\n", "").replace("\r", "").replace("\t", "");
    }


    /**
     * Return true if the source is defined as an expression
     * that needs to be evaluated.
     * @return boolean
     */
    public boolean isExpression() {
      // True whenever the attribute was present, even when its value was empty.
      return this.fromExpression != null;
    }

    /**
     * Return true is this to is a wildcard target.
     *
     * @return
     */
    public boolean isWildcardTarget() {
        // A target like "acct.*" counts as a wildcard; a lone "*" without a dot does not.
        return this.to != null && this.to.contains(".*");
    }


    /**
     * Create a clone of the MapParams object.
     * @return MapParams
     */
    @Override
    public MapParams clone() {
        // A shallow copy: the clone shares the same Tag, so changes made through the tag show up
        // in both copies.
        MapParams aParams = new MapParams();
        aParams.append = this.append;
        aParams.byReference = this.byReference;
        aParams.converType = this.converType;
        aParams.from = this.from;
        aParams.to = this.to;
        aParams.fromExpression = this.fromExpression;
        aParams.mapTag = this.mapTag;

        aParams.isFromLazyVirtual = this.isFromLazyVirtual;

        return aParams;
    }


    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Throws if mapTag is null, which happens for an instance built with the protected
        // constructor and never filled.
        return mapTag.toString();
    }
}
