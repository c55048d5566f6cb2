/*
 * Renders an HTML post form whose action is a portlet action URL. It then writes the hidden inputs
 * that carry session, page, operation and event state, lets the tag body render inside the form,
 * and closes the form when the tag ends. There are two layouts. When opName is set, each hidden
 * field is written separately and the next event defaults to "start". When it is empty, the
 * context services supply the required fields as one string and the next event defaults to an
 * empty value. A next event equal to dseSkipRender suppresses the next-event field in both
 * layouts.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.portal.base.PortletJspContextServices;

import java.io.IOException;

import javax.portlet.RenderResponse;

/*
 * This puts up a HTML <form> tag. It must have a closing tag.
 */

public class FormTag extends PortletLinkTagSupport
{
    
	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    
	private static final long serialVersionUID = -2767389478162663109L;

	private static final BTTLog log = BTTLogFactory.getLog(FormTag.class
                                            .getName());

    /* This closes the form and continues with the rest of the page */
    public int doEndTag()
    {
        // Writes only the closing tag; the opening tag and hidden fields were already printed by
        // doStartTag, and the body was rendered between the two.
        try
        {
            out.println("</form>");
        }
        catch (IOException ioe)
        {
        	if(log.doError())
        		log.error("error", ioe);
        }
        // EVAL_PAGE lets the rest of the JSP be processed after the form.
        return EVAL_PAGE;
    }

    /* This opens the form and includes the body of this tag */
    public int doStartTag()
    {
    	try
        {
    		// The services must be the portlet implementation, since the session, application and
    		// required-field accessors below come from it; any other type fails this cast with a
    		// ClassCastException.
    		PortletJspContextServices utb = (PortletJspContextServices) getJspContextServices();
            // The form name is written as given, with no encoding.
            buffer = new StringBuffer("<form name=\"");
            buffer.append(name).append("\" method=\"post\"").append(" action=\"").append(getAction());
            // The action attribute's quote is left open so the class and custom parts can close
            // it; for example, with class "f" and no custom text, the result is action="URL"
            // class="f">.
            if(styleName != "")
            	buffer.append("\" class=\"").append(styleName);
            if(custom != "")
            	buffer.append("\" ").append(custom).append(">\n");
            else
            	buffer.append("\">\n");
            
            // A named operation gets its own explicit dse_ hidden fields rather than the bundled
            // required fields.
            if(!"".equals(opName))
            {
            	buffer.append("<input type=\"hidden\" name=\"dse_sessionId\" value=\"")
                	.append(utb.getSessionId()).append("\" />\n");
            	buffer.append("<input type=\"hidden\" name=\"dse_applicationId\" value=\"")
                	.append(utb.getApplicationSessionId()).append("\" />\n");
            	// The page id is read from the dse_pageId context element, so that element must
            	// exist when an operation is named.
            	buffer.append("<input type=\"hidden\" name=\"dse_pageId\" value=\"")
            		.append(utb.getElement("dse_pageId").getValue()).append("\" />\n");
                buffer.append("<input type=\"hidden\" name=\"dse_operationName\" value=\"")
                    .append(opName).append("\" />\n");
                // The error page and parent context name fields are written only when their
                // attributes are non-empty.
                if (errorPage != "")
                {
                    buffer.append(
                        "<input type=\"hidden\" name=\"dse_errorPage\" value=\"")
                        .append(errorPage).append("\" />\n");
                }
                if (parentCtxName != "")
                {
                    buffer.append(
                        "<input type=\"hidden\" name=\"dse_parentContextName\" value=\"")
                        .append(parentCtxName).append("\" />\n");
                }
                // This branch always starts the processor in its initial state.
                buffer.append("<input type=\"hidden\" name=\"dse_processorState\" value=\"initial\" />\n");
                if (nextEventName != "")
                {
                	// Matching the skip marker omits the next-event field entirely, so no
                	// dse_nextEventName input exists in the form.
                	if (nextEventName != dseSkipRender)
                	{
	                	buffer
	                    	.append(
	                        "<input type=\"hidden\" name=\"dse_nextEventName\" value=\"")
	                        .append(nextEventName).append("\" />\n");
                	}
                }
                else
                {
                    // Without an explicit event, the operation is started with the "start" event.
                    buffer
                        .append(
                            "<input type=\"hidden\" name=\"dse_nextEventName\" value=\"start\" />");
                }
            }
            else
            {
            	// The context services provide the identifying hidden inputs in this layout
            	// instead of the individually written ones above.
            	buffer.append(utb.getRequiredHtmlFields()).append("\n");
                if (errorPage != "")
                {
                    buffer.append(
                        "<input type=\"hidden\" name=\"dse_errorPage\" value=\"")
                        .append(errorPage).append("\" />\n");
                }
                if (nextEventName != "")
                {
                	if (nextEventName != dseSkipRender)
                	{
	                    buffer
	                        .append(
	                            "<input type=\"hidden\" name=\"dse_nextEventName\" value=\"")
	                        .append(nextEventName).append("\" />\n");
                	}
                }
                else
                {
                	// The field is emitted with an empty value so that button scripts, such as the
                	// ones InputButtonTag writes (this.form.dse_nextEventName.value=...), have an
                	// input to set before submitting.
                	buffer
                    .append(
                      "<input type=\"hidden\" name=\"dse_nextEventName\" value=\"")
                        .append("\" />\n");
                }
            }
            // The whole opening fragment is printed at once, after all branches have been
            // appended.
            out.println(buffer.toString());
        }
        catch (IOException ioe)
        {
            if(log.doError())
                log.error("error", ioe);
        }
        // EVAL_BODY_INCLUDE writes the body straight into the page, so the body's inputs end up
        // inside this form.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Reads the portlet RenderResponse from the request attribute "javax.portlet.response" and
     * creates a new action URL on each call, so the form posts to the portlet's action phase.
     */
    @Override
    public String getAction()
    {
        RenderResponse renderResponse = 
        		(RenderResponse) pageContext.getRequest().getAttribute( "javax.portlet.response" );
        return renderResponse.createActionURL().toString();
    }
	
}
