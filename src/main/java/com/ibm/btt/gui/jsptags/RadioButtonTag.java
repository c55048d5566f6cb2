package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 *
 * JSP Tag: RadioButton
 * 
 * 
 */
public class RadioButtonTag extends DSETagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /* Radio button control parameters */
    protected String value = "1";

    /** ************************************************************
     * 
     * Java method executed by the JSP container. From this point,
     * DSE retrieves the data element and tranform it into a HTML
     * data entry field.
     * 
     * @return SKIP_BODY
     * *************************************************************/
    public int doStartTag() {
        // Only IOException is caught, so any other runtime failure propagates to the JSP
        // container.
        try {
            // Initialize the local buffer
            buffer = new StringBuffer();

            // Get the handle to DSE Context Services
            JspContextServices cs = getJspContextServices();

            // The value attribute is left open here and closed either after the class or in the
            // checked branch below.
            buffer.append("<input type=\"radio\" name=\"").append(dataName)
                    .append("\" value=\"").append(value);

            if (styleName != "") {
                buffer.append("\" class=\"").append(styleName);
            }

            // Select the default radio button
            String data = cs.getStringValue(dataName);
            // getStringValue must return non-null here. Tags sharing a dataName form one group,
            // and only the tag whose value equals the data is checked. For example, data "2"
            // checks the tag with value="2".
            if (data.equals(value)) {
                buffer.append("\" checked=\"checked\"");
            }
            else {
                buffer.append("\"");
            }

            // Append user's customized attributes
            if (custom != "")
                buffer.append(" ").append(custom);

            // Handle READ ONLY attribute
            if (cs.isFieldReadOnly(dataName))
                buffer.append(" readonly=\"readonly\">");
            else
                buffer.append(">");

            // Print out the input element
            out.print(buffer.toString());
        }
        catch (IOException ex) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error,
                        Settings.getTID(), "JSP - " + ex.getMessage());
            }
        }

        return SKIP_BODY;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "value"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setValue(String value) {
        this.value = value;
    }
}
