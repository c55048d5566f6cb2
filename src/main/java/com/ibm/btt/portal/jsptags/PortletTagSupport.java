package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.gui.jsptags.DSETagSupport;
import com.ibm.btt.portal.base.PortalConstants;
import com.ibm.btt.portal.base.PortletJspContextServices;

import javax.portlet.PortletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Base class for most portal custom tags: the tags of the HTML channel, whose
 * context services are those of a portlet and whose URLs are encoded by the
 * portlet response.
 */
public abstract class PortletTagSupport extends DSETagSupport
{
	private static final BTTLog log = BTTLogFactory.getLog(PortletTagSupport.class.getName());

	/**
	 * Returns the portlet context services stored in the page context under
	 * "utb", creating and initializing them from the request on first use.
	 *
	 * @return JspContextServices
	 */
	@Override
	public JspContextServices getJspContextServices()
	{
		return getJspContextServices(pageContext);
	}

	/**
	 * The object is cached in page scope, so every tag on the page, table tags included, gets the
	 * same instance.
	 */
	static JspContextServices getJspContextServices(PageContext pageContext)
	{
		JspContextServices utb = (JspContextServices)pageContext.getAttribute("utb");
		if(utb == null)
		{
			PortletJspContextServices objUTB = new PortletJspContextServices();
			try
			{
				// Assumes the page request is an HttpServletRequest; any other request type fails
				// the cast.
				objUTB.initialize((HttpServletRequest)pageContext.getRequest());
			}
			catch(DSEException oex)
			{
				// An initialization failure is only logged. The object is still stored and
				// returned, so later tags on the page reuse it without retrying.
				if(log.doError())
					log.error("error", oex);
			}
			pageContext.setAttribute("utb", objUTB);
			utb = objUTB;
		}
		return utb;
	}

	/**
	 * Encodes a path of the web application (starting with "/") as a URL
	 * of the portlet response, for resources such as images.
	 *
	 * @param path - String
	 * @return String the encoded URL
	 */
	public String encodeURL(String path)
	{
		return encodeURL(pageContext, path);
	}

	static String encodeURL(PageContext pageContext, String path)
	{
		PortletResponse response = (PortletResponse)pageContext.getRequest()
			.getAttribute(PortalConstants.PORTLET_RESPONSE);
		// The portlet response must be a request attribute under PortalConstants.PORTLET_RESPONSE.
		// The path is appended directly to the web application URI, so it should start with "/".
		// For example, URI "/app" and path "/img/ok.gif" are encoded as "/app/img/ok.gif".
		return response.encodeURL(((PortletJspContextServices)getJspContextServices(pageContext)).getWebApplURI() + path);
	}
}
