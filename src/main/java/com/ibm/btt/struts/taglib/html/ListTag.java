/*
 * Renders a select element whose options come from a list held in the JSP context under
 * dataNameForList and whose selection follows the data field named by dataName. doStartTag picks
 * the single or multiple variant from multipleSelection; both build markup in the inherited
 * buffer, mark the read-only state, add one escaped option per list entry and print the result.
 * Lists may be keyed collections of fields, whose values and names become option values and texts,
 * or indexed collections of keyed entries read through the field names in value and item.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.struts.util.ResponseUtils;

public class ListTag extends DSEListTagSupport {
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";
	
    /**
     * Copied into the size attribute unchanged; the default "1" shows one row.
     */
    protected String size = "1";
    protected String multipleSelection = "no";

    /**
     * String.valueOf turns null into the text "null" before ResponseUtils.filter escapes it, so
     * option values and labels never append a null reference.
     */
    private static String encode(Object o) {
        return ResponseUtils.filter(String.valueOf(o));
    }

    /**
     * A null target matches nothing, a non-array target is compared with equals, and an Object[]
     * matches when any element equals arrayElement, e.g. target {"A","C"} with "C" gives true.
     */
    public boolean contains(Object target, Object arrayElement) {

        if (target == null)
            return false;
        if (!(target instanceof Object[]))
            return target.equals(arrayElement);
            
        for (int i = 0; i < ((Object[]) target).length; i++) {
            if (((Object[]) target)[i].equals(arrayElement))
                return true;
        }
        return false;
    }

    public void doForMultipleSelection() throws IOException,
                                                DSEObjectNotFoundException {

        buffer = new StringBuffer();
        DataCollection namesCollection = 
            (DataCollection) getJspContextServices()
                .getElement(dataNameForList);
        // getValue returns the raw object rather than a string, so a stored Object[] of chosen
        // values can mark several options selected through contains.
        Object selectedValues = getJspContextServices().getValue(dataName);

        buffer.append("<select name=\"").append(dataName).append("\" size=\"").
            append(size);

        if (styleName != "")
            buffer.append("\" class=\"").append(styleName);

        buffer.append("\" multiple");

        // The custom attribute text is appended verbatim after the quoted attributes, before the
        // closing bracket.
        if (custom != "")
            buffer.append(" ").append(custom);

        if (getJspContextServices().isFieldReadOnly(dataName)) {
            buffer.append(" readonly>");
        } else {
            buffer.append(">\n");
        }

        if (namesCollection instanceof KeyedCollection) {
            // Keyed lists are walked by index so options follow the collection's element order;
            // each DataField's value is the submitted value and its name the visible text.
            for (int i = 0; i < ((KeyedCollection) namesCollection).size(); i++) {
                DataField namesPair = (DataField) ((KeyedCollection) namesCollection)
                        .getElementAt(i);
                buffer.append("<option value=\"").
                    append(encode(namesPair.getValue()));

                if (contains(selectedValues, namesPair.getValue())) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }

                buffer.append(encode(namesPair.getName())).append("</option>\n");
            }
        } else if (namesCollection instanceof IndexedCollection) {

            // Each indexed entry must be a keyed collection; the fields named by value and item
            // give the option value and its text, and a cast failure ends rendering through
            // doStartTag's handlers.
            for (Enumeration e = namesCollection.getEnumeration(); e
                    .hasMoreElements();) {

                KeyedCollection namesPair = (KeyedCollection) e.nextElement();

                buffer.append("<option value=\"").
                    append(encode(namesPair.getValueAt(value)));

                if (contains(selectedValues, namesPair.getValueAt(value))) {
                    buffer.append("\" selected>");
                } else {
                    buffer.append("\">");
                }

                buffer.append(encode(namesPair.getValueAt(item))).
                       append("</option>\n");
            }
        }

        buffer.append("</select>");

        out.print(buffer.toString());

    }

    public void doForSingleSelection() throws IOException,
                                              DSEObjectNotFoundException {
        buffer = new StringBuffer();
        DataCollection namesCollection = (DataCollection) getJspContextServices().
            getElement(dataNameForList);
        // The current value is read as a string, so an option is selected only when its value is a
        // String equal to it; per the service contract a null data object reads as "null".
        String selectedValue = getJspContextServices().getStringValue(dataName);

        buffer.append("<select name=\"").append(dataName).append("\" size=\"").
            append(size);

        if (styleName != "")
            buffer.append("\" class=\"").append(styleName);

        // Unlike the multiple variant no multiple flag is written, leaving just the closing quote
        // of size or class.
        buffer.append("\"");

        if (custom != "")
            buffer.append(" ").append(custom);

        if (getJspContextServices().isFieldReadOnly(dataName)) {
            buffer.append(" readonly>");
        } else {
            buffer.append(">\n");
        }

        if (namesCollection instanceof KeyedCollection) {
            for (int i = 0; i < ((KeyedCollection) namesCollection).size(); i++) {
                DataField namesPair = (DataField) ((KeyedCollection) namesCollection)
                        .getElementAt(i);
                buffer.append("<option value=\"").
                    append(encode(namesPair.getValue()));

                if (selectedValue.equals(namesPair.getValue()))
                    buffer.append("\" selected>");
                else
                    buffer.append("\">");

                buffer.append(encode(namesPair.getName())).append("</option>\n");
            }
        } else if (namesCollection instanceof IndexedCollection) {
            for (Enumeration e = namesCollection.getEnumeration(); e
                    .hasMoreElements();) {

                KeyedCollection namesPair = (KeyedCollection) e.nextElement();

                buffer.append("<option value=\"").
                    append(encode(namesPair.getValueAt(value)));

                if (selectedValue.equals(namesPair.getValueAt(value)))
                    buffer.append("\" selected>");
                else
                    buffer.append("\">");

                buffer.append(encode(namesPair.getValueAt(item))).
                       append("</option>\n");
            }
        }

        buffer.append("</select>");

        out.print(buffer.toString());

    }

    public int doStartTag() {
        try {
            try {

                // Only the exact string "no" gives single selection; any other value, such as "No"
                // or "yes", renders a multiple select.
                if (multipleSelection.equals("no")) {
                    doForSingleSelection();
                } else {
                    doForMultipleSelection();
                }

            } catch (IOException ioException) {
                if (Trace.doTrace("#JSPT",
                                  Trace.Low,
                                  Trace.Error)) {
                    Trace.trace("#JSPT",
                                Trace.Low,
                                Trace.Error,
                                Settings.getTID(),
                                "JSP - " + ioException.getMessage());
                }
                // This rethrow, and the one below, is caught by the outer Throwable handler, so
                // doStartTag returns SKIP_BODY whatever fails.
                throw new IOException(ioException.getMessage());
            } catch (DSEObjectNotFoundException e) {
                if (Trace.doTrace("#JSPT",
                                  Trace.Low,
                                  Trace.Error)) {
                    Trace.trace("#JSPT",
                                Trace.Low,
                                Trace.Error,
                                Settings.getTID(),
                                "JSP - " + e.getMessage());
                }

                throw new DSEObjectNotFoundException(e.getMessage(), e);
            }
        } catch (Throwable t) {
            //Do not propagate any exceptions.
        }

        return SKIP_BODY;
    }

    public void setMultipleSelection(String multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
