/*
 * Builds a link URL to getAction() carrying the framework's request parameters, passes it through
 * the response's encodeURL, and prints it. When opName is set, the URL starts a new operation and
 * carries the session, application and page identifiers, the operation name and an initial
 * processor state. Without opName, it continues the current context by using the context's
 * required GET fields. Both branches then add the error page, the next event and any extra
 * parameters in the same way.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Concrete class that renders URLs.
 */
public class URITag extends DSELinkTagSupport {
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. Restricted Materials of Example Corp. 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp. ";

    /**
     * Appended after an & exactly as given, with no encoding, so callers must supply an already
     * valid query fragment.
     */
    protected String extraParams = "";

/**
 * Creates the encoded URL for the generated widget.
 */
    public int doStartTag(){
        try {
            // The context services must be the DSE implementation; any other type fails the cast
            // with an exception that is not caught here.
            DSEJspContextServices dcs =
                (DSEJspContextServices) getJspContextServices();
            buffer = new StringBuffer();

            //begins with the url.
            buffer.append(getAction()).append("?");

            // A non-empty operation name means the link starts that operation instead of resuming
            // the current one.
            if (!"".equals(opName)) {
                 buffer.append("&dse_sessionId=").append(
                    dcs.getSessionId());
                 buffer.append("&dse_applicationId=").append(
                    dcs.getApplicationSessionId());
                 buffer.append("&dse_pageId=").append(
                    getContextPageId(dcs));
                 buffer.append("&dse_operationName=").append(opName);

                if (errorPage != "") {
                    buffer.append("&dse_errorPage=").append(errorPage);

                }
                if (parentCtxName != "") {
                    buffer.append("&dse_parentContextName=").append(
                        parentCtxName);

                }
                buffer.append("&dse_processorState=initial");
                // An empty nextEventName defaults to the "start" event, and the skip-render marker
                // leaves the parameter out altogether.
                if (nextEventName != "") {
                    if (nextEventName != DSELinkTagSupport.dseSkipRender) {
                        buffer.append("&dse_nextEventName=").append(
                        nextEventName);
                    }
                } else {
                    buffer.append("&dse_nextEventName=").append("start");
                }

                if (extraParams != "") {
                    buffer.append("&").append(extraParams);
                }
            }
            // without an operation name, use the fields required by the
            // current context
            else {
                // This branch adds no processor state and no operation name; the context's own
                // required fields identify the request.
                buffer.append(dcs.getRequiredHtmlFieldsForGETMethod());

                if (errorPage != "") {
                    buffer.append("&dse_errorPage=").append(errorPage);

                }

                if (nextEventName != "") {
                    if (nextEventName != DSELinkTagSupport.dseSkipRender) {
                        buffer.append("&dse_nextEventName=").append(
                        nextEventName);
                    }
                } else {
                    buffer.append("&dse_nextEventName=").append("start");
                }

                if (extraParams != "") {
                    buffer.append("&").append(extraParams);
                }
            }

            // encodeURL lets the container add session tracking to the URL when needed. Because
            // printing happens last, a failure while building the URL prints nothing.
            out.print(
                ((HttpServletResponse) pageContext.getResponse()).encodeURL(
                    buffer.toString()));
        } catch (IOException ex) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace(
                    "#JSPT",
                    Trace.Low,
                    Trace.Error,
                    Settings.getTID(),
                    "JSP - " + ex.getMessage());
            }
        } catch (DSEObjectNotFoundException ex) {
            // A context lookup that fails, such as finding the page id, is traced the same way as
            // a write error.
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
    * Sets the extraParams tag attribute.
    * @param extraParams a list of querystring parameters in the format
    * of 'param1=value1&param2=value2...&paramN=valueN'.
    */
    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
