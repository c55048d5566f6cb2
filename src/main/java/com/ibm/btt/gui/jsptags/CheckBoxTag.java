/*
 * Writes one checkbox bound to dataName whose value attribute is the tag's value, checked when the
 * field's current string equals that value. Optional class and custom attributes are added,
 * readonly is added when the field is read-only, and output errors are only traced.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 * 
 * This tag defines a checkbox. It corresponds to the 
 * <input type="checkbox "/> directive.
 */

public class CheckBoxTag extends DSETagSupport
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /**
     * Defaults to 1, so a box without a value attribute submits 1 and is checked only when the
     * field holds the string 1.
     */
    protected String value = "1";
    
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */

    public int doStartTag()
    {
        try {
            buffer = new StringBuffer();

            JspContextServices jco = getJspContextServices();

            buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(value);

            if(styleName != ""){
                buffer.append("\" class=\"" + styleName );
            }

            // Exact string equality; for example, a field holding true does not check a box whose
            // value is 1.
            if (jco.getStringValue(dataName).equals(value))
            {
                buffer.append("\" checked=\"checked\"");
            }
            else
            {
                // Closes the value or class attribute opened above when the box is not checked.
                buffer.append("\"");
            }

            // Custom attributes come after checked and before readonly inside the same input tag.
            if(custom != ""){
                buffer.append(" ").append(custom);
            }

            if(jco.isFieldReadOnly(dataName))
            {
                buffer.append(" readonly=\"readonly\">");
            }else{
                buffer.append(">");
            }

            out.print(buffer.toString());
        } catch ( IOException e )  {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }

        return SKIP_BODY;
    }

    public void setValue(String s)
    {
        value = s;
    }
}
