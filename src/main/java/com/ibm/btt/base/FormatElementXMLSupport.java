/*
 * Stores a format's XML attribute values in a map whose keys decide which attributes exist; the
 * constructor registers "tagName" with a null value, so it can be set later.
 */
package com.ibm.btt.base;

import java.util.HashMap;
import java.util.Map;

public class FormatElementXMLSupport implements IXMLFormatSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor - All Rights Reserved";

    protected Map<String, String> map = new HashMap<String, String>();

    private static final String TAGNAME = "tagName";

    protected FormatElementXMLSupport() {
        map.put(TAGNAME, null);
    }

    public String getAttributeValue(String attrName) {
        return map.get(attrName);
    }

    /**
     * Only names already present as keys are updated; an unknown name leaves the map unchanged and
     * returns false.
     */
    protected boolean setAttributeValue(String attrName, String attrValue) {
        if (map.containsKey(attrName)) {
            map.put(attrName, attrValue);
            return true;
        }
        return false;
    }
}
