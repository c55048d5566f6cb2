package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;
import org.apache.struts.taglib.html.BaseInputTag;

/**
 * Renders a textarea whose body text is the tag value or, when no value is given, the named
 * context property.
 */
public class TextAreaTag extends BaseInputTag {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * The bean whose property is defining the body for this element.
	 */
	protected String name = "org.apache.struts.taglib.html.BEAN";

	StrutsJspContextService utb = new StrutsJspContextService();

	// ------------------------------------------------------------- Properties

	/**
	 * Return the name of the bean whose property provides the initial value for
	 * this field.
	 */
	public String getName() {
		return (this.name);
	}

	/**
	 * Set the name of the bean whose property provides the initial value for
	 * this field.
	 * 
	 * @param name
	 *            The new bean name
	 */
	public void setName(String name) {
		this.name = name;
	}

	// --------------------------------------------------------- Public Methods

	/**
	 * Render the beginning of this input element.
	 * 
	 * @exception JspException
	 *                if a JSP exception is thrown
	 */
	@Override
	public int doStartTag() throws JspException {

		ResponseUtils.write(pageContext, renderTextareaElement());
		// EVAL_BODY_BUFFERED makes the container buffer the tag body instead of writing it out.
		return (EVAL_BODY_BUFFERED);

	}

	/**
	 * Renders the textarea element.
	 * 
	 * @return String
	 * @exception JspException
	 *                if a JSP exception is thrown
	 */
	protected String renderTextareaElement() throws JspException {
		StringBuffer results = new StringBuffer("<textarea");

		results.append(" name=\"");
		// For indexed tags the index prefix goes in front of the property inside the name
		// attribute.
		if (indexed)
			prepareIndex(results, name);
		results.append(this.property);
		results.append("\"");

		if (this.accesskey != null) {
			results.append(" accesskey=\"");
			results.append(this.accesskey);
			results.append("\"");
		}
		if (this.tabindex != null) {
			results.append(" tabindex=\"");
			results.append(this.tabindex);
			results.append("\"");
		}

		if (this.cols != null) {
			results.append(" cols=\"");
			results.append(this.cols);
			results.append("\"");
		}

		if (this.rows != null) {
			results.append(" rows=\"");
			results.append(this.rows);
			results.append("\"");
		}
		results.append(this.prepareEventHandlers());
		// The opening tag is closed only after the event handlers and styles are added.
		results.append(prepareStyles());
		results.append(">");

		// Obtain the displayed value from an appropriate source
		results.append(renderData());

		// Render the ending portion of this element
		results.append("</textarea>");

		return (results.toString());
	}

	protected String renderData() throws JspException {
		// An explicit value overrides the context lookup. A null result becomes an empty string,
		// so the text area renders empty rather than showing null.
		String value = this.value;
		if (value == null) {
			try {
				value = this.getJspContextServices()
						.getStringValue(this.property);
			} catch (DSEException e) {

				// Context failures become JspExceptions, and the cause is kept.
				throw new JspException(e.getMessage(), e);
			}
		}

		if (value == null)
			value = "";

		// Escaping the value keeps markup in the data from ending the textarea early.
		return (ResponseUtils.filter(value));
	}

	/**
	 * Release all allocated resources.
	 */
	@Override
	public void release() {
		super.release();
		// Restores the default bean name, since the container may reuse this tag instance.
		name = "org.apache.struts.taglib.html.BEAN";
	}

	/**
	 * 
	 * Utility methods to get an instance of the utilityBean - The
	 * DSEJspContextServices
	 * 
	 * @return The utility bean (The DSEJspContextServices)
	 */
	public JspContextService getJspContextServices() throws DSEException {

		try {
			utb.initialize((HttpServletRequest) pageContext.getRequest());
		} catch (DSEException e) {

			if (Trace.doTrace("#HTML", Trace.High, Trace.Error))
				Trace.trace("#HTML", Trace.High, Trace.Error,
						Settings.getTID(),
						"Failed to initialise the DSEJspContextServices, an exception was thrown. Exception: "
								+ e.toString());
			// Unlike the base class version, a failed initialise here is rethrown after tracing,
			// so rendering stops.
			throw new DSEException(e.getMessage(), e);

		}
		this.pageContext.setAttribute("utb", utb);

		return utb;

	}

}
