/*
 * Adapts a portlet request dispatcher to the servlet RequestDispatcher interface. Both forward and
 * include unwrap the incoming servlet request and response to their innermost objects, take the
 * portlet request and response held by the portlet wrappers, and pass them to the portlet
 * dispatcher's include. Portlet exceptions are rethrown as servlet exceptions.
 */
package com.ibm.btt.portal.wrapper;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponseWrapper;

public class PortletRequestDispatcherWrapper implements RequestDispatcher {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2008 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example " //$NON-NLS-1$
            + "Corp "; //$NON-NLS-1$

    private PortletRequestDispatcher portletRequestDispatcher = null;

    public PortletRequestDispatcherWrapper(
            PortletRequestDispatcher portletDispatcher) {
        portletRequestDispatcher = portletDispatcher;
    }

    /**
     * Delegates to include, so a forward writes the target's output into the current render
     * response instead of replacing it.
     */
    public void forward(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        this.include(request, response);
    }

    public void include(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        PortletRequest pRequest = null;
        PortletResponse pResponse = null;
        ServletRequest sRequest = request;
        ServletResponse sResponse = response;
        // find the innermost wrapped request
        while (sRequest instanceof HttpServletRequestWrapper) {
            sRequest = ((HttpServletRequestWrapper) sRequest).getRequest();
        }
        // find the innermost wrapped response
        while (sResponse instanceof HttpServletResponseWrapper) {
            sResponse = ((HttpServletResponseWrapper) sResponse).getResponse();
        }
        // If the innermost object is not a portlet wrapper, pRequest stays null and null is what
        // include receives; the same holds for pResponse.
        if (sRequest instanceof PortletRequestWrapper) {
            pRequest = ((PortletRequestWrapper) sRequest).getPortletRequest();
        }
        if (sResponse instanceof PortletResponseWrapper) {
            pResponse = ((PortletResponseWrapper) sResponse)
                    .getPortletResponse();
        }
        try {
            // The casts tie this dispatcher to the render phase: a non-null portlet request that
            // is not a RenderRequest throws ClassCastException.
            portletRequestDispatcher.include((RenderRequest) pRequest,
                    (RenderResponse) pResponse);
        } catch (PortletException e) {
            throw new ServletException(e);
        }

    }

}
