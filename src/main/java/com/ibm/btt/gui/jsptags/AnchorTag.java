/*
 * Writes an HTML anchor around the tag body. The start tag prints the opening href text and lets
 * the inherited URI tag write its part. It then closes the attribute and adds the optional class
 * and custom attributes, and the end tag prints the closing anchor.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;

/**
 *  
 * This tag writes an HTML anchor whose href is built by the
 * URI tag it extends.
 */
public class AnchorTag extends com.ibm.btt.gui.jsptags.URITag
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";
                
    /**
     *
     * Called when the end tag is encountered.
     */
    public int doEndTag()
    {
        try {
            out.print(ANT_CLOSE);
        } catch ( IOException e ) { 
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }

        return EVAL_PAGE;
    }

    /**
     *
     * Called when the start tag is encountered.
     */
    public int doStartTag()
    {
        try {
            // ANT_OPEN is printed before super.doStartTag, so whatever the parent writes follows
            // the opening href quote.
            buffer = new StringBuffer(ANT_OPEN);
            out.print(buffer);
            
            super.doStartTag();
            
            if(styleName != "")
            {
                out.println("\" class=\"" +styleName);
            }
            
            // Both branches begin with a quote that ends whichever attribute value is still open,
            // href or class, and then end the start tag.
            if(custom != "")
            {
                out.println("\" " +custom + ">");
            }
            else
            {
                out.print("\">");
            }
        } catch (IOException e)  { 
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }

        // EVAL_BODY_INCLUDE writes the body as link text between this opening tag and the anchor
        // closed in doEndTag.
        return EVAL_BODY_INCLUDE;
    }
}
