/*
 * Renders, as a font-wrapped label, the display name that matches the current value of a data
 * field, looking it up in a list of name/value pairs held in the JSP context. doStartTag builds
 * the markup in the inherited buffer and prints it, while obtainLabelFromList walks the list,
 * which may be a keyed collection of fields or an indexed collection of keyed entries. Lookup and
 * write failures are traced and absorbed by an outer Throwable handler, so the tag never stops the
 * page.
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

public class LabelListTag extends DSEListTagSupport {
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";
	
    public int doStartTag() {
        try {
            try {
                buffer = new StringBuffer();

                // With a style class the label goes in a font element carrying that class;
                // otherwise the inherited helpers write the opening and closing font markup.
                if (styleName != "") {
                    buffer.append("<font").append(" class=\"").
                        append(styleName).append("\">");
                    buffer.append(obtainLabelFromList());
                    buffer.append("</font>");
                } else {
                    bufferAppendFontStart();
                    buffer.append(obtainLabelFromList());
                    bufferAppendFontEnd();
                }

                out.print(buffer.toString());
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
                // The rethrown exception is caught by the outer Throwable handler, so nothing
                // leaves doStartTag and no output is printed.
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

            }
        } catch (Throwable t) {
            //Do not propagate any exceptions.
        }

        return SKIP_BODY;
    }

    /**
     * Keyed list: each element is a DataField whose value is matched and whose name is the label,
     * e.g. fields Yes="Y" and No="N" with a current value of "N" give "No". Indexed list: each
     * entry is a keyed collection, and the fields named by value and item give the compared value
     * and the label. The label is escaped for HTML by ResponseUtils.filter.
     */
    public String obtainLabelFromList() throws DSEObjectNotFoundException {
        DataCollection namesCollection = (DataCollection)
            getJspContextServices().getElement(dataNameForList);
        String compareObject = getJspContextServices().getStringValue(dataName);

        if (namesCollection instanceof KeyedCollection) {
            for (Enumeration e = namesCollection.getEnumeration();
                     e.hasMoreElements(); ) {
                DataField namesPair = (DataField) e.nextElement();
                if (namesPair.getValue().equals(compareObject))
                    return ResponseUtils.filter(namesPair.getName());
            }
        } else if (namesCollection instanceof IndexedCollection) {
            for (Enumeration e = namesCollection.getEnumeration();
                     e.hasMoreElements(); ) {
                KeyedCollection namesPair = (KeyedCollection) e.nextElement();

                if (namesPair.getValueAt(value)
                        .equals(compareObject)) {
                    return ResponseUtils.filter(
                            (String) namesPair.getValueAt(item));
                }
            }
        }

        // Returned when nothing matches or the list is neither kind of collection, so the tag
        // writes a non-breaking space rather than an empty label.
        return "&nbsp;";
    }

}
