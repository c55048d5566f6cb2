package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 *
 * JSP Tag: TextArea
 * 
 * 
 */
public class TextAreaTag extends DSETagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /* TextArea control parameters */
    protected String cols = "";

    protected String rows = "";

    protected String wrap = "soft";

    protected String error = "no";

    protected String errorStyle = DEF_ST;

    /* Style attribute prefix and default value for errorStyle attribute. */
    protected static final String ER_ST = "\" style=\"", DEF_ST = "font-style:italic;color:orangered";

    /** ************************************************************
     * 
     * Java method executed by the JSP container. From this point,
     * DSE retrieves the data element and transform it into a HTML
     * data entry field.
     * 
     * @return SKIP_BODY
     * *************************************************************/
    public int doStartTag() {
        try {

            // Initialize the local buffer
            buffer = new StringBuffer();

            // Initialize value to "&nbsp" to show an empty textarea.
            String value = "&nbsp;";

            // Get the handle to DSE Context Services
            JspContextServices cs = getJspContextServices();

            buffer.append("<textarea name=\"").append(dataName).append(
                    "\" cols=\"").append(cols).append("\" rows=\"").append(
                    rows).append("\" wrap=\"").append(wrap);

            if (styleName != "")
                buffer.append("\" class=\"").append(styleName);

            // In case of error, show the value in error.
            if (cs.isFieldInError(dataName)) {
                if (error != "no") {
                    value = cs.getInputDataInError(dataName);

                    // Set the style attribute to the errorStyle attribute
                    // value.
                    if (value != null && value.trim().length() != 0)
                        buffer.append("\" style=\"").append(errorStyle);
                    value = (value == null) ? "" : escapeHtml(value);
                }
            }
            else
                value = escapeHtml(cs.getStringValue(dataName));

            buffer.append("\"");
            if (custom != "")
                buffer.append(" ").append(custom);

            // Handle READ ONLY attribute
            if (cs.isFieldReadOnly(dataName))
                buffer.append(" readonly=\"readonly\">");
            else
                buffer.append(">");

            buffer.append(value);

            buffer.append("</textarea>");

            // Print out the textarea element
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
     * This field holds the value of the JSP tag attribute "cols"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setCols(String cols) {
        this.cols = cols;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "error"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setError(String error) {
        this.error = error;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute
     * "errorStyle"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setErrorStyle(String errorStyle) {
        this.errorStyle = errorStyle;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "rows"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setRows(String rows) {
        this.rows = rows;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "wrap"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setWrap(String wrap) {
        this.wrap = wrap;
    }

    private static String escapeHtml(Object value) {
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
