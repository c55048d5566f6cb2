package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;

/**
 *
 * JSP Tag: List
 * 
 * 
 */
public class ListTag extends DSEListTagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /* List control parameters */
    protected String size = "1";

    protected String multipleSelection = "no";

    /** ************************************************************
     * 
     * This method is used to decide whether a search value is part
     * of the output data. The output data can be an array or not. If
     * it is an array, then a membership test is perform. Otherwise
     * the test is considered as an equality test.
     * 
     * *************************************************************/
    public boolean contains(Object outputData, Object searchValue) {
        if (outputData == null)
            return false;

        if (!(outputData instanceof Object[])) {
            return outputData.equals(searchValue);
        }

        for (int i = 0; i < ((Object[]) outputData).length; i++) {
            if (((Object[]) outputData)[i].equals(searchValue)) {
                return true;
            }
        }

        return false;
    };

    /** ************************************************************
     * 
     * It generates data entry fields of type <select>, when there is
     * more than one possible field to be selected (or unselected).
     * 
     * *************************************************************/
    public void doForMultipleSelection() throws IOException,
            DSEObjectNotFoundException {
        // Initialize the local buffer
        buffer = new StringBuffer();

        // Construct the table from the collection
        DataCollection ic = (DataCollection) getJspContextServices()
                .getElement(dataNameForList);

        // Get the current selection
        Object value = getJspContextServices().getValue(dataName);

        // Open the select element
        buffer.append("<select name=\"").append(dataName).append("\" size=\"")
                .append(size);

        if (styleName != "") {
            buffer.append("\" class=\"").append(styleName);
        }

        buffer.append("\" multiple=\"multiple\"");
        if (custom != "")
            buffer.append(" ").append(custom);

        if (getJspContextServices().isFieldReadOnly(dataName))
            buffer.append(" readonly=\"readonly\">\n");
        else
            buffer.append(">\n");

        // Check if the collection is keyed or indexed
        if (ic instanceof KeyedCollection) {
            for (int ii = 0; ii < ((KeyedCollection) ic).size(); ii++) {
                DataField df = (DataField) ((KeyedCollection) ic)
                        .getElementAt(ii);

                buffer.append("<option value=\"").append(escapeHtml(df.getValue()));
                if (contains(value, df.getValue())) {
                    buffer.append("\" selected=\"selected\">");
                }
                else {
                    buffer.append("\">");
                }
                buffer.append(escapeHtml(df.getName())).append("</option>\n");
            }
        }
        else if (ic instanceof IndexedCollection) {
            Enumeration e = ic.getEnumeration();
            while (e.hasMoreElements()) {
                KeyedCollection rc = (KeyedCollection) e.nextElement();

                buffer.append("<option value=\"")
                        .append(escapeHtml(rc.getValueAt(this.value)));
                if (contains(value, rc.getValueAt(this.value))) {
                    buffer.append("\" selected=\"selected\">");
                }
                else {
                    buffer.append("\">");
                }
                buffer.append(escapeHtml(rc.getValueAt(item))).append("</option>\n");
            }
        }
        buffer.append("</select>");

        // Print out the select element
        out.print(buffer.toString());
    }

    /** ************************************************************
     * 
     * It generates data entry fields of type <select>.
     * 
     * *************************************************************/
    public void doForSingleSelection() throws IOException,
            DSEObjectNotFoundException {
        // Initialize the local buffer
        buffer = new StringBuffer();

        // Construct the table from the collection
        DataCollection ic = (DataCollection) getJspContextServices()
                .getElement(dataNameForList);

        // Get the current selection
        String value = getJspContextServices().getStringValue(dataName);

        // Open the select element
        buffer.append("<select name=\"").append(dataName).append("\" size=\"")
                .append(size);

        if (styleName != "") {
            buffer.append("\" class=\"").append(styleName);
        }

        buffer.append("\"");
        if (custom != "")
            buffer.append(" ").append(custom);

        if (getJspContextServices().isFieldReadOnly(dataName))
            buffer.append(" readonly=\"readonly\">\n");
        else
            buffer.append(">\n");

        // Check if the collection is keyed or indexed
        if (ic instanceof KeyedCollection) {
            for (int ii = 0; ii < ((KeyedCollection) ic).size(); ii++) {
                DataField df = (DataField) ((KeyedCollection) ic)
                        .getElementAt(ii);

                buffer.append("<option value=\"").append(escapeHtml(df.getValue()));
                if (value.equals(df.getValue())) {
                    buffer.append("\" selected=\"selected\">");
                }
                else {
                    buffer.append("\">");
                }
                buffer.append(escapeHtml(df.getName())).append("</option>\n");
            }
        }
        else if (ic instanceof IndexedCollection) {
            Enumeration e = ic.getEnumeration();
            while (e.hasMoreElements()) {
                KeyedCollection rc = (KeyedCollection) e.nextElement();

                buffer.append("<option value=\"").append(escapeHtml(rc.getValueAt(this.value)));
                if (value.equals(rc.getValueAt(this.value))) {
                    buffer.append("\" selected=\"selected\">");
                }
                else {
                    buffer.append("\">");
                }
                buffer.append(escapeHtml(rc.getValueAt(item))).append("</option>\n");
            }
        }
        buffer.append("</select>");

        // Print out the select element
        out.print(buffer.toString());
    }

    /** ************************************************************
     * 
     * Java method executed by the JSP container. From this point,
     * DSE retrieves the collection and tranform it into a HTML
     * data entry field.
     * 
     * @return SKIP_BODY
     * *************************************************************/
    public int doStartTag() {
        try {
            // Choose between single and multiple selection
            if (multipleSelection.equals("no"))
                doForSingleSelection();
            else
                doForMultipleSelection();
        }
        catch (IOException ex) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error,
                        Settings.getTID(), "JSP - " + ex.getMessage());
            }
        }
        catch (DSEObjectNotFoundException ex) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error,
                        Settings.getTID(), "JSP - " + ex.getMessage());
            }
        }

        return SKIP_BODY;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute
     * "multipleSelection"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setMultipleSelection(String multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "size"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setSize(String size) {
        this.size = size;
    }

    static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
