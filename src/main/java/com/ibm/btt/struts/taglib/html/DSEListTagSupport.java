/*
 * Abstract base for list tags, holding the name of the collection to list, the field names used
 * for option labels and values, and the select and option markup pieces; all three names default
 * to empty strings.
 */
package com.ibm.btt.struts.taglib.html;

public abstract class DSEListTagSupport extends StrutsTagSupport {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
    protected String dataNameForList;
    /**
     * Field read from each indexed entry for the option label; value names the field for the
     * option value.
     */
    protected String item;
    protected String value;

    // String Constants
    protected static final String ST_OPEN = "<select name=\"";
    protected static final String OT_OPEN = "<option value=\"";
    protected static final String OT_CLOSE = "</option>\n";
    protected static final String ST_CLOSE = "</select>";
    /**
     * Closes the option value attribute and marks that option selected, in place of the plain
     * closing quote and bracket.
     */
    protected static final String OT_SA = "\" selected>";
    protected static final String ST_MA = "\" multiple";
    /**
	 * Constructor for DSEListTagSupport.
	 */
    public DSEListTagSupport() {
        super();
        dataNameForList = "";
        item = "";
        value = "";
    }

    /**
     * @param newDataNameForList
     */
    public void setDataNameForList(String newDataNameForList) {
        dataNameForList = newDataNameForList;
    }

    /**
     * @param newItem
     */
    public void setItem(String newItem) {
        item = newItem;
    }

    /**
     * @param newValue
     */
    public void setValue(String newValue) {
        value = newValue;
    }

}
