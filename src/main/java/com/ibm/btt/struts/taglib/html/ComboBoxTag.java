/*
 * Renders an HTML select element whose options come from a data collection found in the JSP
 * context, marking as selected each option whose value equals the current value of another data
 * element. The whole markup is built in the inherited buffer and printed only at the end, so a
 * failure midway writes nothing. A keyed collection supplies option values and labels from its
 * fields' values and names; an indexed collection supplies them from two named fields of each
 * entry.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.struts.utils.BTTRequestUtils;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.struts.util.ResponseUtils;

/**
 * Maps a combobox with "selected" attributes to a DataName.
 */
public class ComboBoxTag extends DSEListTagSupport {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

    /**
	 * Constructor for ComboBoxTag.
	 */
    public ComboBoxTag() {
        super();
    }

    /**
     * scans the start of the tag and writes the html output; any failure
     * is swallowed and the body is skipped
     * 
     * @return int body evaluation status
     */
    public int doStartTag() {
        // The inner handlers trace and rethrow, but the outer catch swallows every Throwable, so any
        // failure ends with no output and SKIP_BODY.
        try {
            try {

                // A fresh buffer per call keeps output from a previous use of the tag out of this
                // one.
                buffer = new StringBuffer();
                DataCollection dc = (DataCollection) getJspContextServices().getElement(dataNameForList);
                // A null selected value leaves every option unselected.
                String selectedValue = getJspContextServices().getStringValue(dataName);

                buffer.append(ST_OPEN).append(BTTRequestUtils.getString(dataName));
                if (styleName != "")
                    buffer.append("\" class=\"").append(styleName);
                buffer.append("\"");
                if (custom != "")
                    buffer.append(" ").append(custom);

                if (getJspContextServices().isFieldReadOnly(dataName))
                    buffer.append(" readonly>");
                else
                    buffer.append(">\n");

                // build the option list from the DataCollection values
                if (dc instanceof KeyedCollection) {
                    for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
                        // Each field of the keyed collection becomes one option: its value is the
                        // option value and its name the visible label, both HTML-filtered.
                        DataField df = (DataField) ((KeyedCollection) dc).getElementAt(i);

                        buffer.append(OT_OPEN).append(ResponseUtils.filter(String.valueOf(df.getValue())));
                        // String.equals is false for any non-String argument, so only a String
                        // field value can be preselected.
                        if (selectedValue != null && selectedValue.equals(df.getValue()))
                            buffer.append(OT_SA);
                        else
                            buffer.append("\">");
                        buffer.append(ResponseUtils.filter(String.valueOf(df.getName()))).append(OT_CLOSE);
                    }
                } else if (dc instanceof IndexedCollection) {

                    Enumeration e = dc.getEnumeration();
                    while (e.hasMoreElements()) {
                        // Each entry must itself be a keyed collection; the value attribute names
                        // the field used as option value and the item attribute the field used as
                        // label. Example: value "code" and item "desc" with an entry {code=01,
                        // desc=Cash} give an option with value 01 showing Cash.
                        KeyedCollection kc = (KeyedCollection) e.nextElement();

                        buffer.append(OT_OPEN).append(ResponseUtils.filter(String.valueOf(kc.getValueAt(value))));
                        if (selectedValue != null && selectedValue.equals(kc.getValueAt(value)))
                            buffer.append(OT_SA);
                        else
                            buffer.append("\">");
                        buffer.append(ResponseUtils.filter(String.valueOf(kc.getValueAt(item)))).append(OT_CLOSE);
                    }
                }
                // A collection that is neither keyed nor indexed yields an empty select.
                buffer.append(ST_CLOSE);
                // write the bodyString to the parents out object
                out.print(buffer.toString());

            } catch (IOException ioe) {
                if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                    Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + ioe.getMessage());
                }
                throw new IOException(ioe.getMessage());
            } catch (DSEObjectNotFoundException onf) {
                if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                    Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + onf.getMessage());
                }
                throw new DSEObjectNotFoundException(onf.getMessage(), onf);

            }
        }
        catch (Throwable e) {
		}
        return SKIP_BODY;
    }
}
