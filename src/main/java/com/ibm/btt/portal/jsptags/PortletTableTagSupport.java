package com.ibm.btt.portal.jsptags;

import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.gui.jsptags.DSETableTagSupport;

/**
 * Base class for all portal table tags: the table tags of the HTML channel,
 * whose context services are those of a portlet.
 */
public abstract class PortletTableTagSupport extends DSETableTagSupport
{
	/**
	 * Returns the portlet context services of the page.
	 *
	 * @return JspContextServices
	 */
	@Override
	public JspContextServices getJspContextServices()
	{
		// Delegates to PortletTagSupport so table tags and other tags on one page share the single
		// context services object stored under "utb".
		return PortletTagSupport.getJspContextServices(pageContext);
	}

	/**
	 * Encodes a path of the web application as a URL of the portlet response.
	 *
	 * @param path - String
	 * @return String the encoded URL
	 */
	public String encodeURL(String path)
	{
		// Same encoding as other portal tags: the web application URI is prefixed before the
		// portlet response encodes it.
		return PortletTagSupport.encodeURL(pageContext, path);
	}
}
