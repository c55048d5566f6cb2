/*
 * Holds the attributes shared by list-rendering tags and the select and option markup fragments
 * they concatenate. dataNameForList names the collection to list, while item and value name the
 * label and value fields read from each keyed element of an indexed collection.
 */
package com.ibm.btt.gui.jsptags;

/**
 * 
 * Base class for tags that render lists, such as
 * combo boxes and button groups.
 * 
 */
public abstract class DSEListTagSupport extends DSETagSupport
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    protected String dataNameForList = "";
    protected String item = "";
    /**
     * A field name, not a selected value; subclasses shadow it with a local holding the current
     * selection.
     */
    protected String value = "";

    protected static final String ST_OPEN = "<select name=\"";
    /**
     * Leaves the value attribute open; either OT_SA or a plain quote and angle bracket closes it.
     */
    protected static final String OT_OPEN = "<option value=\"";
    protected static final String OT_CLOSE = "</option>\n";
    protected static final String ST_CLOSE = "</select>";
    protected static final String OT_SA = "\" selected=\"selected\">";
    
    protected static final String ST_MA = "\" multiple=\"multiple\"";

    public void setDataNameForList(String s)
    {
        dataNameForList = s;
    }

    public void setItem(String s)
    {
        item = s;
    }

    public void setValue(String s)
    {
        value = s;
    }
}
