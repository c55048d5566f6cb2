/*
 * Renders one HTML input element for a context field and writes it to the page. The element is
 * hidden when the context hides the field or the isHidden attribute asks for it, a password input
 * when isPassword is "yes", and a text input otherwise. doStartTag builds the whole element in the
 * inherited buffer: type, name and value first, then the optional class, maxlength, size and
 * custom attributes, then the readonly flag from the context. Every value taken from the context
 * is escaped by escapeAttribute before it is written.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 * Concrete class that renders input text widget.
 */
public class TextFieldTag extends DSETagSupport {
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. Restricted Materials of Example Corp. 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp. ";

    /**
     * Flag attributes are kept as strings; isPassword only takes effect when it is exactly "yes",
     * because equals is case-sensitive.
     */
    protected String isPassword = "no";
    protected String isHidden = "no";
    /**
     * size and maxLength are written verbatim into their attributes, with no check that they are
     * numbers.
     */
    protected String size = "";
    protected String maxLength = "";
    protected String error = "no";
    protected String errorStyle = "font-style:italic;color:orangered";

    /**
     * Closes the value attribute's quote and opens a style attribute, so the error style follows
     * straight after the echoed input.
     */
    protected static final String ER_ST = "\" style=\"";
    protected static final String DEF_ST = "font-style:italic;color:orangered";

    /**
     * Creates the opening HTML code for the generated widget.
     */
    public int doStartTag() {
        try {
            buffer = new StringBuffer();

            JspContextServices jcs = getJspContextServices();

            // A field the context marks as hidden is always rendered hidden with its stored value,
            // whatever isPassword, isHidden or error say.
            if (jcs.isFieldHidden(dataName)) {
                buffer.append("<input type=\"hidden\" name=\"").append(
                    dataName).append("\" value=\"").append(
                    escapeAttribute(jcs.getStringValue(dataName)));
            } else{
                if (isPassword.equals("yes")) {
                    buffer.append("<input type=\"password\" name=\"").append(
                        dataName).append("\" value=\"");
                    buffer.append(escapeAttribute(jcs.getStringValue(dataName)));
                } else {

                    if (isHidden != "no") {
                        buffer.append("<input type=\"hidden\" name=\"");
                    } else {
                        buffer.append("<input type=\"text\"   name=\"");
                    }

                    buffer.append(dataName).append("\" value=\"");

                    // For a field in error, the value shown is the raw input the user submitted,
                    // not the stored value. It is echoed only when the error attribute is enabled
                    // and the input is not blank; otherwise the value attribute is left empty.
                    if (jcs.isFieldInError(dataName) == true) {
                        if (error != "no") {
                            String inputData =
                                jcs.getInputDataInError(dataName);

                            if (inputData == null
                                || inputData.trim().length() == 0) {
                                // nothing to do
                            } else {
                                buffer.append(escapeAttribute(inputData));

                                // Hidden inputs are not displayed, so only visible fields get the
                                // error style.
                                if (isHidden == "no") {
                                    buffer.append(ER_ST).append(
                                        errorStyle);

                                }
                            }
                        }

                    } else {
                        buffer.append(escapeAttribute(jcs.getStringValue(dataName)));

                    }
                }
            }

            //we close the html tag.
            if (styleName != "") {
                buffer.append("\" class=\"").append(styleName);
            }

            if (maxLength != "") {
                buffer.append("\" maxlength=\"").append(maxLength);

            }
            if (size != "") {
                buffer.append("\" size=\"").append(size);

            }

            // Closes whichever attribute was opened last; custom is written raw after this,
            // outside any quotes.
            buffer.append("\"");

            if (custom != "") {
                buffer.append(" ").append(custom);

            }
            // The readonly state comes from the context, not from a tag attribute.
            if (jcs.isFieldReadOnly(dataName)) {
                buffer.append(" readonly=\"readonly\" />");
            } else {
                buffer.append(" />");
            }

            out.print(buffer.toString());
        } catch (IOException ex) {
            // A write failure is only traced, and the tag still returns SKIP_BODY, so the tag body
            // is never evaluated.
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace(
                    "#JSPT",
                    Trace.Low,
                    Trace.Error,
                    Settings.getTID(),
                    "JSP - " + ex.getMessage());
            }
        }
        return SKIP_BODY;
    }

    /**
     * Encodes a text value for use inside a double-quoted HTML attribute.
     */
    private static String escapeAttribute(String value) {
        // A null value is passed back as null, not as an empty string.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Encodes the five characters that could end the quoted attribute or start markup; for
            // example a<"b" becomes a&lt;&quot;b&quot;, and all other characters are copied
            // unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Set errorStyle tag attribute.
    * @param errorStyle
    */
    public void setErrorStyle(String errorStyle) {
        this.errorStyle = errorStyle;
    }

    /** Set isHidden tag attribute.
    * @param isHidden
    */
    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    /** Set isPassword tag attribute.
    * @param isPassword
    */
    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    /** Set maxLength tag attribute.
    * @param maxLength
    */
    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    /** Set size tag attribute.
    * @param size
    */
    public void setSize(String size) {
        this.size = size;
    }
    /** Set error tag attribute.
    * @param error
    */
    public void setError(String error) {
        this.error = error;
    }

}
