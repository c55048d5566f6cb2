/*
 * Shows a field-level error message only when the context services report the field named by
 * dataName as in error. For such a field, the tag opens a font element chosen in this order: the
 * style class, then the explicit font attributes, then an orangered default. It then appends
 * either the configured message or the field's first validation error, and closes the font
 * element. A field that is not in error yields a single non-breaking space. The tag has no body,
 * and I/O failures are logged.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This puts up an error message if a field has an error
 */

public class FieldErrorTag extends PortletTagSupport
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    
	private static final long serialVersionUID = 9046090516895887214L;

	private static final BTTLog log = BTTLogFactory
                                            .getLog(FieldErrorTag.class
                                                .getName());

    /* User specified message */
    protected String message = "";

    /**
     * Builds the whole fragment in the buffer and prints it in one call, so nothing is written
     * unless the full string was assembled.
     */
    public int doStartTag()
    {
        try
        {
            // The in-error check comes first; every other branch depends on it.
            if (getJspContextServices().isFieldInError(dataName))
            {
                // A fresh buffer per start keeps output from an earlier use of the instance out of
                // this one.
                buffer = new StringBuffer();

                /* Style class applies */
                if (styleName != "")
                {
                    // A style class takes precedence, so the font attributes are ignored whenever
                    // styleName is set.
                    buffer.append("<font").append(" class=\"")
                        .append(styleName).append("\">");
                }
                else
                {
                    /* If some font attributes apply */
                    boolean useFont = fontColor != ""
                                      | fontFace != ""
                                      | fontSize != "";

                    /* If there's a font to apply */
                    if (useFont)
                    {
                        /* Apply this font tag */
                        bufferAppendFontStart();
                    }
                    else
                    {
                        /* Default to orangered font */
                        buffer.append("<font").append(" color=\"orangered\"")
                            .append(">");
                    }
                }

                /* If a message has been specified */
                if (message != "")
                {
                	// The message is first tried as a resource key. With no bundle, or no such
                	// key, the literal text is printed; for example, "Required" with no matching
                	// key prints "Required".
                	ResourceBundle bundle = getResourceBundle();
            		if (bundle != null)
            		{
            			try
            			{
            				message = bundle.getString(message);
            			}
            			catch(MissingResourceException mre)
            			{
            				// message doesnt exist in resource bundle so just use value
            			}        		
            		}
                    buffer.append(message);
                } /* Display the default error message */
                else
                {
                    // Index 0 selects only the first validation error recorded for the field. A
                    // null or blank result leaves the font element empty.
                    String msg = getJspContextServices().getFieldValidationError(dataName, 0);
                    if((msg != null) && (msg.trim().length()!=0))
                    {
                    	buffer.append(msg);
                    }
                }
                // Appended whichever opening branch ran, so the font element is closed in every
                // in-error case.
                buffer.append("</font>");
                /* Print the error message */
                out.print(buffer.toString());
            }
            else
            {
                // Printed for fields without errors, so the tag still produces some output.
                out.print("&nbsp;");
            }
        }
        catch (IOException ioe)
        {
            if(log.doError())
                log.error("error", ioe);
        }
        // The tag's body is never evaluated, including after a logged I/O error.
        return SKIP_BODY;
    }

    /**
     * Set the message to display
     */
    public void setMessage(String newMessage)
    {
        // Called with the tag attribute value; an empty string selects the validation error from
        // the context services instead.
        message = newMessage;
    }

}
