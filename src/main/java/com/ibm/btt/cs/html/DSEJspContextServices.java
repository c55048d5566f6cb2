package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlStateInfo;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * This Class helps in writing html content. The main purpose of this class is
 * to provide easier access to operation context values (data element values,
 * session id, error messages, guid parameters) and also to session
 * values (data element values, session id, etc)
 */
public class DSEJspContextServices implements JspContextServices {
	/**
	 * The variable holding the componets copyright information.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	private static ResourceBundle resResources = ResourceBundle.getBundle("htmlclient");

	/**
	 * The operation context of the last operation.
	 */
	protected Context operationContext = null;

	/**
	 * The session context for this client.
	 */
	protected Context sessionContext = null;

	/**
	 * The exception contained in the current SE context.
	 */
	protected DSEException dseexception = null;

	protected String baseWebPath = null;

	protected String extraPathInfo = null;

	protected String sessionID = null;

	protected String errorMarker = "<font color=darkred>X</font>";

	protected String errorPrefix = "<font color=darkred>";

	protected String errorSuffix = "</font>";

	/**
	 * The complete list of translated validation errors.
	 */
	protected String[] errsVal = null;

	/**
	 * The complete list of translated cross-validation errors.
	 */
	protected String[] errsXVal = null;

	/**
	 * The list of jsp format errors.
	 */
	protected Vector errsJsp = null;

	/**
	 * The page id retrieved by the setOperationAndSessionContext method.
	 */
	protected String pageId = null;

	/**
	 * The application id retrieved by the setOperationAndSessionContext
	 * method.
	 */
	protected String applicationID = null;

	/**
	 * The application session context; this context exists when an application
	 * session is as a sub-session context of the session context.
	 */
	protected Context applicationSessionContext = null;

	/**
	 * The name of the processor that has been executed
	 */
	protected String processorName = null;

	/**
	 * The id of the processor that has been executed
	 */
	protected String processorID = null;

	/**
	 * The URI of Web Context
	 */
	protected String webApplURI = null;

	/**
	 * Base Web Context URI Path
	 */
	protected String baseWebApplURIPath = null;

	/**
	 * The BTTLog for this class.
	 */
	private static final BTTLog log = BTTLogFactory.getLog(DSEJspContextServices.class
			.getName());

	/**
	 * Add a reference within the context corresponding to the given transition
	 * name to the given data element. The context information will then inherit
	 * context values associated with the data element (like labels, help
	 * information, etc.). This method is useful to allow presentation channel
	 * developers using Studio JSP utilities to reuse data elements in different
	 * transitions with different configurations.
	 * <p>
	 * 
	 * @param transitionName
	 *            The transition for which the specified data element must be
	 *            displayed.
	 * @param dataName
	 *            The data element (variable) of interest.
	 * @exception com.ibm.btt.base.DSEException
	 * @see #createTransitionContext
	 */
	public void addDataElementToTransitionContext(String transitionName,
			String dataName) throws DSEException {
		if (log.doDebug()) {
			log.entry();
		}
		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		try {
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID,
					processorID);
		} catch (Exception e) {
			if (log.doError()) {
				String error = MessageFormat
						.format(
								"HtmlProcessorManager.getInfo: No persistent data could "
										+ "be loaded for given processor id: {0}",
								new Object[] { processorID });
				log.error(error, e);
			}
		}
		if (info == null)
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "processor information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		info.getProcessorName();
		stateInfo = info.getCurrentStateInfo();
		if (stateInfo != null) {
			stateInfo.addDataElementToTransitionContext(transitionName, dataName);
			if (log.doDebug()) {
				log.exit();
			}
			return;
		}
		throw new DSEObjectNotFoundException(
				DSEException.critical,
				"Processor",
				MessageFormat
						.format(
								"It has not been possible to retrieve "
										+ "currentState information for sessionId: {0} and processorId: {1}",
								new Object[] { sessionID, processorID }));
	}

	/**
	 * Converts a String value to a double. Returns 0 if the string cannot be
	 * converted.
	 */
	public double asDouble(String strval) {
		try {
			return (new Double(strval)).doubleValue();
		} catch (NumberFormatException xcp) {
			return 0.0;
		}
	}

	/**
	 * Converts a String value to a float. Returns 0 if the string cannot be
	 * converted.
	 */
	public float asFloat(String strval) {
		try {
			return (new Float(strval)).floatValue();
		} catch (NumberFormatException xcp) {
			return (float) 0.0;
		}
	}

	/**
	 * Converts a String value to an int. Returns 0 if the string cannot be
	 * converted.
	 */
	public int asInt(String strval) {
		try {
			return Integer.parseInt(strval);
		} catch (NumberFormatException xcp) {
			return 0;
		}
	}

	/**
	 * Converts a String value to a long. Returns 0 if the string cannot be
	 * converted.
	 */
	public long asLong(String strval) {
		try {
			return Long.parseLong(strval);
		} catch (NumberFormatException xcp) {
			return 0;
		}
	}

	/**
	 * Dynamically creates a context for a particular transition that is
	 * currently running and associates the given data elements to it. During
	 * its execution, the transition will create such data elements and then
	 * call this method in order to add them to the context.
	 * <p>
	 * Once created the context will be reused every time that the same
	 * transition occurs, so a release() of the transition context must be issue
	 * in order to free such data elements.
	 * <p>
	 * 
	 * @param transitionName
	 *            The transition for which the specified data element must be
	 *            displayed.
	 * @param dataNames
	 *            Vector with data elements (variables) names of interest.
	 * @exception com.ibm.btt.base.DSEException
	 */
	public void createTransitionContext(String transitionName, Vector dataNames)
			throws DSEException {
		if (log.doDebug()) {
			log.entry();
		}
		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		try {
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID,
					processorID);
		} catch (Exception e) {
			if (log.doError()) {
				String error = MessageFormat
						.format(
								"HtmlProcessorManager.getInfo: No persistent data could "
										+ "be loaded for given processor id: {0}",
								new Object[] { processorID });
				log.error(error, e);
			}
		}
		if (info == null)
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "processor information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		info.getProcessorName();
		stateInfo = info.getCurrentStateInfo();
		if (stateInfo != null) {
			stateInfo.createTransitionContext(transitionName, dataNames);
			if (log.doDebug()) {
				log.exit();
			}
			return;
		}
		throw new DSEObjectNotFoundException(
				DSEException.critical,
				"Processor",
				MessageFormat
						.format(
								"It has not been possible to retrieve "
										+ "currentState information for sessionId: {0} and processorId: {1}",
								new Object[] { sessionID, processorID }));
	}

	/**
	 * Creates hidden input code for the HTML form with the current application
	 * id.
	 * <p>
	 * The application id parameter name is <b>dse_applicationId</b>.
	 * <p>
	 * 
	 * @return The application id HTML code.
	 */
	public String getApplicationIdHtmlField() {
		return "<input type=\"hidden\" name=\"" + "dse_applicationId" + "\" value=\""
				+ htmlAttr(applicationID) + "\" />";
	}

	private static String htmlAttr(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String urlParam(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return htmlAttr(s);
		}
	}

	/**
	 * Retrieves the current application id as a request parameter.
	 * 
	 * @return The application id parameter.
	 */
	public String getApplicationIdParameter() {
		return "dse_applicationId" + "=" + urlParam(applicationID);
	}

	/**
	 * Returns the application session context.
	 */
	public Context getApplicationSessionContext() {
		return applicationSessionContext;
	}

	/**
	 * Retrieves the current application id.
	 * 
	 * @return The application id.
	 */
	public String getApplicationSessionId() {
		return applicationID;
	}

	public String getBaseWebApplURIPath() {
		return baseWebApplURIPath;
	}

	/**
	 * Retrieves the web path for JSP pages of this application.
	 * 
	 * @return The web path for JSP pages.
	 */
	public String getBaseWebPath() {
		return baseWebPath;
	}

	/**
	 * Returns the operation context.
	 */
	public Context getContext() {
		return operationContext;
	}

	/**
	 * Returns the complete list of cross-validation errors from last operation
	 * or an empty array if there are no errors.
	 */
	public String[] getCrossValidationErrorList() {
		if (errsXVal == null) {
			errsXVal = (String[]) operationContext
					.tryGetValueAt("dse_errorMessages");
			if (errsXVal == null) {
				errsXVal = new String[0];
			}
		}
		return errsXVal;
	}

	/**
	 * Retrieves the specified data element (dataname). If not found in
	 * operation context, tries to find it in session context.
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @return The data element
	 */
	public DataElement getElement(String name) {
		DataElement value = null;
		// look in the operation context, then in the application session
		// context (if any) and finally in the session context
		try {
			value = operationContext.tryGetElementAt(name);
			if (value == null) {
				if (applicationSessionContext != null) {
					value = applicationSessionContext.tryGetElementAt(name);
					if (value == null) {
						value = sessionContext.tryGetElementAt(name);
					}
				} else {
					value = sessionContext.tryGetElementAt(name);
				}
			}
			if (null == value) {
				if (log.doDebug()) {
					log.debug(MessageFormat.format(
							"Data element not found in context hierarchy: {0}",
							new Object[] { name }));
				}
			}
		} catch (Exception exc) {
			if (log.doDebug()) {
				String info = MessageFormat.format(
						"Data element not found in context hierarchy: {0}",
						new Object[] { name });
				log.debug(info, exc);
			}
		}
		return value;
	}

	/**
	 * Returns the specified data element from the indicated context.
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @param useSess
	 *            True to query the session context, false for the
	 *            operation context.
	 * @return The data element
	 */
	protected DataElement getElement(String name, boolean useSess) {
		DataElement de = null;
		Context ctx = (useSess ? sessionContext : operationContext);
		try {
			de = ctx.getElementAt(name);
		} catch (Exception xcp) {
			setJspFormatError(xcp, name, useSess);
		}
		return de;
	}

	/**
	 * Retrieves the error information about the specified data element
	 * (dataname). If not found in operation context, tries to find it in
	 * session context.
	 */

	public ErrorInfo getErrorInfo(String name) {
		ErrorInfo errorInfo = null;
		DataElement value = null;
		try {
			value = operationContext.tryGetElementAt(name);
			if (value == null) {
				if (applicationSessionContext != null) {
					value = applicationSessionContext.tryGetElementAt(name);
					if (value == null) {
						value = sessionContext.tryGetElementAt(name);
					}
				} else {
					value = sessionContext.tryGetElementAt(name);
				}
			}
			if (value != null) {
				errorInfo = value.getErrorInfo();
			}
		} catch (Exception e) {
			if (log.doDebug())
				log.debug("DEBUG", e);
		}
		return errorInfo;
	}

	/**
	 * Creates hidden input code for the HTML form with the given error page.
	 * <p>
	 * The error page parameter name is <b>dse_errorPage</b>.
	 * <p>
	 * 
	 * @return The error page HTML code.
	 */
	public String getErrorPageHtml(String name) {
		return "<input type=\"hidden\" name=\"" + "dse_errorPage" + "\" value=\""
				+ name + "\" />";
	}

	/**
	 * Retrieves the execution exception from the execution context.
	 */
	public DSEException getException() {
		return dseexception;
	}

	public String getExceptionMessage() {

		String msg = null;
		if (dseexception != null) {

			String mcode = dseexception.getCode();
			if ("Pending".equals(mcode)) {
				msg = resResources.getString("HTML005");
			}
			if ("Aging".equals(mcode)) {
				msg = resResources.getString("HTML006");
			}
		}// endif [dseexception]

		// now build a decorated message string
		return (msg != null ? "<hr /><b><i>" + msg + "</i></b><hr />" : "");
	}

	/**
	 * Gets the field error marker for the given data element. The field error
	 * marker is a string in the form of, for example,: <font
	 * color=darkred>X</font> or maybe a $img.
	 */
	public String getFieldErrorMarker(String name) {
		return isFieldInError(name) ? errorMarker : "";
	}

	/**
	 * Retrieves the description of the given data element to use as field
	 * labels.
	 */
	public String getFieldLabel(String name) {
		String val;
		try {
			DataElement de = getElement(name);
			val = de.getDescription();
		} catch (Exception xcp) {
			val = "";
			if (log.doDebug()) {
				log.debug(MessageFormat.format("Doesn''t find the label with "
						+ "the name ''{0}'', So return empty space.",
						new Object[] { name }), xcp);
			}
		}
		return val;
	}

	/**
	 * Gets a field validation error. Applies to a particular data element.
	 * <p>
	 * 
	 * @param name
	 *            The name of the DE of interest.
	 * @param idx
	 *            0-based index of the error message in the list of error
	 *            messages for this field.
	 * @see #getFieldValidationErrorDecorated
	 */
	public String getFieldValidationError(String name, int idx) {
		String eval = "";
		DataElement de = getElement(name);
		if (de != null && de.getErrorInfo() != null) {
			String[] errorMsgs = translateErrors(de.getErrorInfo());
			eval = errorMsgs[idx];
		}
		return eval;
	}

	/**
	 * Gets a field validation error. Applies to a particular data element. The
	 * prefix and suffix decorators are applied to the message. See
	 * {@link #setErrorDecorationPrefix setErrorDecorationPrefix} and
	 * {@link #setErrorDecorationSuffix setErrorDecorationSuffix}.
	 * <p>
	 * 
	 * @param name
	 *            The name of the DE of interest.
	 * @param idx
	 *            0-based index of the error message in the list of error
	 *            messages for this field.
	 */
	public String getFieldValidationErrorDecorated(String name, int idx) {
		String eval = "";
		DataElement de = getElement(name);
		if (de != null && de.getErrorInfo() != null) {
			String[] errorMsgs = translateErrors(de.getErrorInfo());
			eval = errorMsgs[idx];
			if (eval.length() > 0) {
				eval = errorPrefix + eval + errorSuffix;
			}
		}
		return eval;
	}

	/**
	 * Returns the complete list of validation errors for the specified data
	 * element from last operation, an empty array if it has no errors, or null
	 * if the data element is not found.
	 * <p>
	 * 
	 * @param name
	 *            The name of the DE of interest.
	 */
	public String[] getFieldValidationErrorList(String name) {
		ErrorInfo err = null;
		DataElement de = getElement(name);
		if (de == null) {
			return null;
		}
		if ((err = de.getErrorInfo()) == null) {
			return new String[0];
		}
		return translateErrors(err);
	}

	/**
	 * Get input value data for given dataname in error
	 * 
	 */
	public String getInputDataInError(String name) {
		String wrongData = "";
		DataElement value = null;
		try {
			value = operationContext.tryGetElementAt(name);
			if (value == null) {
				value = sessionContext.tryGetElementAt(name);
			}
			if (value != null) {
				wrongData = (String) value.getErrorInfo().getInputObject();
			}
		} catch (Exception e) {
			if (log.doDebug()) {
				log.debug(MessageFormat.format(
						"Doesn''t get input data in error using name ''{0}''",
						new Object[] { name }), e);
			}
		}
		return wrongData;
	}

	/**
	 * Retrieves the list of jsp format errors or an empty array for no errors.
	 */
	public String[] getJspFormatErrorList() {
		String[] aerrs;
		if (errsJsp == null) {
			aerrs = new String[0];
		} else {
			aerrs = new String[errsJsp.size()];
			int idx = 0;
			for (Enumeration errors = errsJsp.elements(); errors.hasMoreElements(); aerrs[idx++] = (String) errors
					.nextElement())
				;
		}
		return aerrs;
	}

	/**
	 * Builds an http address that can be used to point to a given page, between
	 * applications.
	 * <p>
	 * 
	 * @param webPath
	 *            web path and name of the new client's target page. For example
	 *            if the new client is an applet the webPath would be the web
	 *            path to the base HTML page that has the applet.
	 * @param pageName
	 *            The page name (HTML or JSP) that will invoke the new
	 *            application.
	 * @param linkText
	 *            The text or image that is displayed to the end user.
	 */
	public String getLinkToPage(String webPath, String pageName, String linkText) {
		return "<a href=" + baseWebPath + webPath + pageName + "?"
				+ "dse_sessionId" + "=" + urlParam(getSessionId()) + ">" + linkText
				+ "</a>";
	}

	/**
	 * Retrieves the locale id, taken from the extra path info stored in the
	 * context.
	 * 
	 * @return the locale Id
	 */

	public String getLocaleId() {
		return extraPathInfo;
	}

	/**
	 * This method returns all of the <em>required</em> html fields to pass
	 * along to the server, namely:
	 * <p>
	 * <ol type = A>
	 * <li>The current session id (hidden)</li>
	 * <li>The current application id (hidden)</li>
	 * <li>The name of the operation that needs to be run on button click</li>
	 * <li>The current page id (hidden)</li>
	 * <li>If exists, the current otship processor state (hidden)</li>
	 * <li>If exists, the current processor id (hidden)</li>
	 * </ol>
	 * <p>
	 * It is very important that the JSP form uses the post method when using
	 * this tag, otherwise data/state information cannot be properly relayed to
	 * the server.
	 * <p>
	 * A current usage can be seen in the following example:
	 * <p>
	 * <pre>
	 *     &#60;form method=&quot;POST&quot; action=&quot;DSEServerCallerServlet&quot;&#62;
	 * </pre>
	 * 
	 * @return a <code>String</code> containing the necessary hidden fields to
	 *         mantain a valid session with the server.
	 * @see #getSessionIdParameter()
	 * @see #getSessionIdHtmlField()
	 */

	public String getRequiredHtmlFields() {
		return getRequiredHtmlFields("", null);
	}

	/**
	 * NOTE: the parent context parameter is ignored by the HTML dialog this
	 * method does the same thing as method getRequiredHtmlFields
	 * 
	 * @param parentCtx
	 * @return String
	 */
	public String getRequiredHtmlFields(String parentCtx, String opName) {
		StringBuffer resp = new StringBuffer();
		try {
			// determine operation to execute
			if (opName == null || opName.equals("")) {
				if (getValue("dse_procInfoTable") == null) {
					opName = ((HtmlProcessorInfo) SessionHandler
							.getSessionObjectForSession(sessionID)
							.getAttribute((String) getValue("dse_processorId")))
							.getProcessorName();
				} else {
					opName = ((HtmlProcessorInfo) ((Hashtable) getValue("dse_procInfoTable"))
							.get((String) getValue("dse_processorId")))
							.getProcessorName();
				}
			}

			// Hidden field carrying session id
			resp.append(getSessionIdHtmlField()).append("\n");

			// Hidden field carrying application id
			resp.append(getApplicationIdHtmlField()).append("\n");

			// Hidden field carrying the operation to call
			resp
					.append("<input type=\"hidden\" name=\"")
					.append("dse_operationName").append("\" value=\"").append(
							opName).append("\" />\n");

			// Hidden field carrying navigate page id
			resp.append("<input type=\"hidden\" name=\"").append(
					"dse_pageId").append("\" value=\"").append(pageId)
					.append("\" />");

			// include processor info, if a processor context
			if ((getValue("dse_processorId") != null)
					&& !((String) getValue("dse_processorId")).equals("")) {
				resp.append("\n");

				// Hidden field carrying processor state(Type 0 otship processor
				// only)
				resp.append(
						"<input type=\"hidden\" name=\"").append(
						"dse_processorState").append("\" value=\"").append(
						getValue("dse_processorState")).append("\" />\n");

				// Hidden field carrying processor id (Type 0 otship processor
				// only)
				resp.append(
						"<input type=\"hidden\" name=\"").append(
						"dse_processorId").append("\" value=\"").append(
						getValue("dse_processorId")).append("\" />");
			}
		} catch (Exception e) {
			if (log.doError()) {
				String error = "Could not render necessary fields to the JSP.";
				log.error(error, e);
			}
		}
		return resp.toString();
	}

	/**
	 * This method returns all the <em>required</em> html fields to pass along
	 * to the server as a GET query string. This may be useful when you need to
	 * code an href for example.
	 * 
	 * @return a String containing the necessary fields to mantain a valid
	 *         session with the server.
	 * @see #getRequiredHtmlFieldsForGETMethod(String , String )
	 */
	public String getRequiredHtmlFieldsForGETMethod() {
		return getRequiredHtmlFieldsForGETMethod("", null);
	}

	/**
	 * NOTE: the parent context parameter is ignored by the HTML dialog this
	 * method does the same thing as method getRequiredHtmlFieldsForGETMethod
	 * 
	 * @param parentCtx
	 * @return String a String containing the necessary fields to mantain a
	 *         valid session with the server.
	 * @see #getRequiredHtmlFieldsForGETMethod()
	 */
	public String getRequiredHtmlFieldsForGETMethod(String parentCtx, String opName) {
		StringBuffer resp = new StringBuffer();
		try {
			// determine operation to execute
			if (opName == null || opName.equals("")) {
				if (getValue("dse_procInfoTable") == null) {
					opName = ((HtmlProcessorInfo) SessionHandler
							.getSessionObjectForSession(sessionID)
							.getAttribute((String) getValue("dse_processorId")))
							.getProcessorName();
				} else {
					opName = ((HtmlProcessorInfo) ((Hashtable) getValue("dse_procInfoTable"))
							.get((String) getValue("dse_processorId")))
							.getProcessorName();
				}
			}

			// Parameter carrying session id
			resp.append("dse_sessionId").append("=").append(urlParam(sessionID)).append("&");

			// Parameter carrying application id
			resp.append("dse_applicationId").append("=").append(urlParam(applicationID)).append(
					"&");

			// Parameter carrying the operation to call
			resp.append("dse_operationName").append("=").append(opName).append(
					"&");

			// Parameter carrying navigate page id
			resp.append("dse_pageId").append("=").append(pageId);

			// include processor info, if a processor context
			if ((getValue("dse_processorId") != null)
					&& !((String) getValue("dse_processorId")).equals("")) {
				resp.append("&");

				// Parameter carrying processor state(Type 0 otship processor
				// only)
				resp.append("dse_processorState").append("=").append(
						getValue("dse_processorState")).append("&");

				// Parameter carrying processor id (Type 0 otship processor
				// only)
				resp.append("dse_processorId").append("=").append(
						getValue("dse_processorId"));
			}
		} catch (Exception e) {
			if (log.doError()) {
				String error = "Could not render necessary fields to the JSP. Problems will occur:";
				log.error(error, e);
			}
		}
		return resp.toString();
	}

	/**
	 * Retrieves the session context.
	 */
	public Context getSessionContext() {
		return sessionContext;
	}

	/**
	 * Retrieves a data element of the session context.
	 */
	public DataElement getSessionElement(String name) {
		return (getElement(name, true));
	}

	/**
	 * Retrieves the session id.
	 */
	public String getSessionId() {
		return sessionID;
	}

	/**
	 * Creates hidden input code for the HTML form with the current session id.
	 * <p>
	 * The session id parameter name is <b>dse_sessionId</b>.
	 * <p>
	 * 
	 * @return The session id HTML code.
	 */
	public String getSessionIdHtmlField() {
		return "<input type=\"hidden\" name=\"" + "dse_sessionId" + "\" value=\""
				+ htmlAttr(sessionID) + "\" />";
	}

	/**
	 * Retrieves the current session id as a request parameter.
	 * 
	 * @return The session id parameter.
	 */
	public String getSessionIdParameter() {
		return "dse_sessionId" + "=" + urlParam(sessionID);
	}

	/**
	 * Retrieves a data element value from the session context and returns it as
	 * a string.
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @return The data element value as a string
	 */
	public String getSessionStringValue(String name) {
		return (getStringValue(name, true));
	}

	/**
	 * Retrieves a data element value from the session context.
	 * <p>
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @return The data element value
	 * @see #getValue
	 * @see #getStringValue
	 */
	public Object getSessionValue(String name) {
		return (getValue(name, true));
	}

	/**
	 * Retrieves a data element's string representation. In case of error it
	 * sets a jsp format error.
	 * <p>
	 * 
	 * @param name
	 *            The name of the desired data element
	 * @see #getValue
	 * @see #getSessionValue
	 */
	public String getStringValue(String name) {
		Object value = new java.lang.String("");
		DataElement de = null;
		try {
			de = operationContext.tryGetElementAt(name);
			if (de == null) {
				de = sessionContext.getElementAt(name);
			}
			PropertyDescription pd = de.getDescriptor();
			if (pd != null) {
				value = pd.formatToString(de.getValue(), "default");
			} else {
				value = de.getValue().toString();
			}
		} catch (Exception exc) {
			if (log.doDebug()) {
				String debug = MessageFormat.format(
						"Dataname not found in context hierarchy: {0}",
						new Object[] { name });
				log.debug(debug);
			}
			setJspFormatError(exc, name);
		}
		return (String) value;
	}

	/**
	 * Retrieves the value of a data element as a string.
	 * <p>
	 * 
	 * @param name
	 *            Data element name.
	 * @param useSess
	 *            True to query the session context, false for the operation
	 *            context.
	 * @return The data element contents.
	 */
	protected String getStringValue(String name, boolean useSess) {
		String val;
		Context ctx = (useSess ? sessionContext : operationContext);
		try {
			DataElement de = ctx.getElementAt(name);
			PropertyDescription pd = de.getDescriptor();
			val = ((pd != null) ? pd.formatToString(de.getValue(), "default") : de
					.getValue().toString());
		} catch (Exception xcp) {
			setJspFormatError(xcp, name, useSess);
			val = "";
		}
		return val;
	}

	/**
	 * Returns the complete list of validation errors from last operation or an
	 * empty array if there are no errors.
	 */
	public String[] getValidationErrorList() {
		if (errsVal == null) {
			Vector verr = new Vector();
			int index = 0;
			Hashtable nestedElements = new Hashtable();
			try {
				nestedElements = operationContext.getKeyedCollection()
						.calculeNestedQualifiedElements();
			} catch (DSEInvalidRequestException e) {
				if (log.doError())
					log.error("error", e);
			}
			Enumeration enumNestedElements = nestedElements.keys();
			while (enumNestedElements.hasMoreElements()) {
				DataElement de = (DataElement) nestedElements
						.get(enumNestedElements.nextElement());
				ErrorInfo err = de.getErrorInfo();
				if (err != null) {
					verr.addElement(translateErrors(err));
				}
			}// while element

			Context aContext = sessionContext;
			while (aContext != null) {
				Hashtable nestedElements2 = new Hashtable();
				try {
					nestedElements2 = aContext.getKeyedCollection()
							.calculeNestedQualifiedElements();
				} catch (DSEInvalidRequestException nestedError) {
					if (log.doError())
						log.error("error", nestedError);
				}
				Enumeration enumNestedElements2 = nestedElements2.keys();
				while (enumNestedElements2.hasMoreElements()) {
					DataElement de = (DataElement) nestedElements2
							.get(enumNestedElements2.nextElement());
					ErrorInfo err = de.getErrorInfo();
					if (err != null) {
						verr.addElement(translateErrors(err));
					}
				}// while ontship context element

				// get parents session context information
				try {
					aContext = aContext.getParent();
				} catch (DSEInvalidRequestException parentError) {
					if (log.doError())
						log.error("error", parentError);
					aContext = null;
				}
			}// while session context

			// store errors in the arrays
			int idx = 0;
			for (Enumeration eenum = verr.elements(); eenum.hasMoreElements();) {
				index += ((String[]) eenum.nextElement()).length;
			}
			errsVal = new String[index];
			for (Enumeration eenum = verr.elements(); eenum.hasMoreElements();) {
				String[] aux = (String[]) eenum.nextElement();
				for (int i = 0; i < aux.length; i++) {
					errsVal[idx + i] = aux[i];
				}
				idx += aux.length;
			}
		}
		return errsVal;
	}

	/**
	 * Retrieves a data element value from the current operation context.
	 * <p>
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @return The data element value
	 * @see #getSessionValue
	 * @see #getStringValue
	 */
	public Object getValue(String name) {
		Object value = null;
		try {
			try {
				value = operationContext.getValueAt(name);
			} catch (com.ibm.btt.base.DSEObjectNotFoundException e) {
				if (applicationSessionContext != null) {
					try {
						value = applicationSessionContext.getValueAt(name);
					} catch (com.ibm.btt.base.DSEObjectNotFoundException notFound) {
						// if ultimately not found, look in parent session
						// context
						value = sessionContext.getValueAt(name);
					}
				} else {
					value = sessionContext.getValueAt(name);
				}
			}
		} catch (Exception exc) {
			String error = MessageFormat.format(
					"Dataname not found in context hierarchy: {0}",
					new Object[] { name });
			if (log.doDebug())
				log.debug(error, exc);
			setJspFormatError(exc, name);
		}
		return value;
	}

	/**
	 * Retrieves a data element value from the indicated context.
	 * <p>
	 * 
	 * @param name
	 *            The name of the desired data element.
	 * @param useSess
	 *            True to query the session context, false for the operation
	 *            context.
	 * @return The data element value.
	 * @see #getSessionValue
	 * @see #getStringValue
	 */
	protected Object getValue(String name, boolean useSess) {
		Object val;
		Context ctx = (useSess ? sessionContext : operationContext);
		try {
			val = ctx.getValueAt(name);
		} catch (Exception xcp) {
			setJspFormatError(xcp, name, useSess);
			val = null;
		}
		return val;
	}

	public String getWebApplURI() {
		return webApplURI;
	}

	/**
	 * Initialize the client with the given HTTP request object.
	 * <p>
	 * The new client must be initialized with this method before using any
	 * other method. The context of the last operation is obtained this way.
	 * <p>
	 * 
	 * @param request
	 *            The http request given by the servlet.
	 * @exception DSEException
	 *                Thrown if there are any problems with the initialization.
	 */
	public void initialize(HttpServletRequest request) throws DSEException {
		setOperationAndSessionContext(request);
		setWebAttributes(request);
		try {
			setException((DSEException) request.getAttribute("dse_exception"));
		} catch (java.lang.ClassCastException e) {
			Exception exc = (Exception) request.getAttribute("dse_exception");
			setException(new DSEException(DSEException.critical, null, exc
					.getMessage()));
		}
	}

	/**
	 * Indicates if a field is hidden (it does not have to be displayed).
	 * <p>
	 * 
	 * @param name
	 *            Data element anme of interest.
	 * @return True if the field is hidden.
	 */
	public boolean isFieldHidden(String name) {
		try {
			return getElement(name).getState().isHidden();
		} catch (Exception xcp) {
			return false;
		}
	}

	/**
	 * Asks if a field is in error. Applies to a particular data element.
	 * <p>
	 * 
	 * @param name
	 *            The DE name of interest.
	 * @return True if the field is in error.
	 */
	public boolean isFieldInError(String name) {
		boolean iserr;
		try {
			DataElement de = getElement(name);
			iserr = (de.getErrorInfo() != null);
		} catch (Exception xcp) {
			iserr = false;
		}
		return iserr;
	}

	/**
	 * Indicates if a field is mandatory (it has to be displayed and filled in
	 * by the end user).
	 * <p>
	 * 
	 * @param name
	 *            Data element anme of interest.
	 * @return True if the field is mandatory.
	 */
	public boolean isFieldMandatory(String name) {
		try {
			return getElement(name).getState().isMandatory();
		} catch (Exception xcp) {
			return false;
		}
	}

	/**
	 * Indicates if a field is read-only (it must be displayed but the end user
	 * can not modify it).
	 * <p>
	 * 
	 * @param name
	 *            Data element anme of interest.
	 * @return True if the field is read-only.
	 */
	public boolean isFieldReadOnly(String name) {
		try {
			return getElement(name).getState().isReadOnly();
		} catch (Exception xcp) {
			return false;
		}
	}

	/**
	 * Asks if there are any errors in the last operation.
	 */
	public boolean isThereAnyError() {
		try {
			return ((Boolean) operationContext
					.getValueAt("dse_ErrorFlag")).booleanValue();
		} catch (Exception e) {
			if (log.doError()) {
				String error = "Internal field 'dse_ErrorFlag' not found in operation context";
				log.error(error, e);
			}
			return false;
		}
	}

	/**
	 * Removes a reference within the context corresponding to the given
	 * transition name to the given data element. This method is useful to allow
	 * presentation channel developers using Studio JSP utilities to reuse data
	 * elements in different transitions with different configurations.
	 * <p>
	 * 
	 * @param transitionName
	 *            The transition for which the specified data element must not
	 *            be displayed.
	 * @param dataName
	 *            The data element (variable) name.
	 * @exception com.ibm.btt.base.DSEException
	 * @see #addDataElementToTransitionContext
	 */
	public void removeDataElementFromTransitionContext(String transitionName,
			String dataName) throws DSEException {

		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		try {
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID,
					processorID);
		} catch (Exception e) {
			if (log.doError()) {
				String error = MessageFormat
						.format(
								"HtmlProcessorManager.getInfo: No persistent data could "
										+ "be loaded for given processor id: {0}",
								new Object[] { processorID });
				log.error(error, e);
			}
		}
		if (info == null) {
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "processor information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		}
		info.getProcessorName();
		stateInfo = info.getCurrentStateInfo();
		if (stateInfo != null) {
			stateInfo.removeDataElementFromTransitionContext(transitionName,
					dataName);
		} else {
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "currentState information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		}
	}

	/**
	 * Sets the prefix for error decoration.
	 */
	public void setErrorDecorationPrefix(String pfx) {
		errorPrefix = pfx;
	}

	/**
	 * Sets the suffix for error decoration.
	 */
	public void setErrorDecorationSuffix(String sfx) {
		errorSuffix = sfx;
	}

	/**
	 * Sets the marker that flags fields in error.
	 */
	public void setErrorMarker(String newmarker) {
		errorMarker = newmarker;
	}

	/**
	 * Sets the execution exception.
	 */
	protected void setException(DSEException newException) {
		dseexception = newException;
	}

	/**
	 * Adds an error using the name of the given data element whose retrieval
	 * raised an exception.
	 * 
	 * @param xcp
	 *            A generic exception.
	 * @param name
	 *            The DE name of interest.
	 */
	protected void setJspFormatError(Exception xcp, String name) {
		String emsg = null;
		if (xcp instanceof com.ibm.btt.base.DSEObjectNotFoundException) {
			emsg = resResources.getString("HTML003") + "\" field: " + name;
		} else if (!(xcp instanceof NullPointerException)) {
			emsg = resResources.getString("HTML004") + "\" field: " + name;
		}
		if (emsg != null) {
			setJspFormatError(emsg);
		}
	}

	/**
	 * Adds an error using the name of the given data element whose retrieval
	 * raised an exception.
	 * <p>
	 * 
	 * @param xcp
	 *            A generic exception.
	 * @param name
	 *            The DE name of interest.
	 * @param useSess
	 *            True for the session context, false for the operation context.
	 */
	protected void setJspFormatError(Exception xcp, String name, boolean useSess) {
		String emsg = null;
		String ctxn = (useSess ? "session" : "operation");
		if (xcp instanceof com.ibm.btt.base.DSEObjectNotFoundException) {
			emsg = resResources.getString("HTML003") + "\" field: " + name
					+ "\", context: " + ctxn;
		} else if (!(xcp instanceof NullPointerException)) {
			emsg = resResources.getString("HTML004") + "\" field: " + name
					+ "\", context: " + ctxn;
		}
		if (emsg != null) {
			setJspFormatError(emsg);
		}
	}

	/**
	 * Records a format error produced in the JSP.
	 */
	protected void setJspFormatError(String text) {
		if (errsJsp == null) {
			errsJsp = new Vector();
		}
		errsJsp.addElement(text);
	}

	/**
	 * Retrieves the operation context of the last operation and then search in
	 * operation context for the session id.
	 */
	protected void setOperationAndSessionContext(HttpServletRequest req)
			throws DSEException {
		operationContext = (Context) req.getAttribute("dse_operCtx");
		if (operationContext != null) {
			sessionID = (String) operationContext
					.tryGetValueAt("dse_sessionId");
			applicationID = (String) operationContext
					.tryGetValueAt("dse_applicationId");
			processorID = (String) operationContext
					.tryGetValueAt("dse_processorId");
		} else {
			if (log.doError()) {
				log
						.error("The operation context in request is null. Setting a new empty one");
			}
			operationContext = ContextFactory.createContext();
			operationContext.setName("dse_operationContext");
			sessionID = req.getParameter("dse_sessionId");
			// read the applicationID (unique session id)
			applicationID = req.getParameter("dse_applicationId");
		}

		if (null == sessionID) {
			Throwable t = (Throwable) req.getAttribute("dse_exception");
			if (t == null) {
				throw new DSEException(DSEException.critical, "Session id lost",
						" The response could not be posted to client because there "
								+ "is no sessionId neither in the operation context nor in the request object.");
			} else {
				throw new DSEException("Session id lost", t);
			}
		}
		try {
			// check if there is an application session context
			if (applicationID != null && !applicationID.equals("-1")) {
				applicationSessionContext = SessionHandler
						.getCurrentContextForSession(sessionID, applicationID);
			} else {
				applicationID = "-1";
			}
			sessionContext = SessionHandler.getCurrentContextForSession(sessionID);
			try {
				if (!applicationID.equals("-1")) {
					baseWebPath = (String) applicationSessionContext
							.getValueAt("dse_jspBasePath");
				} else if (sessionContext != null) {
					baseWebPath = (String) sessionContext
							.getValueAt("dse_jspBasePath");
				} else {
					baseWebPath = (String) operationContext.getValueAt("dse_jspBasePath");
				}
			} catch (DSEObjectNotFoundException e) {
				try {
					baseWebPath = (String) ChannelInitializer.getSettings()
							.getValueAt("HTMLClient.filePath");
				} catch (DSEException exc) {
					throw new DSEInvalidRequestException(
							DSEException.critical,
							"dse_sessionId",
							MessageFormat
									.format(
											"It has not been possible to get a valid baseWebPath. "
													+ "Check the attribute: {0} in the configuration file.",
											new Object[] { "HTMLClient.filePath" }),
							exc);
				}
			}
		} catch (DSEException exc) {
			try {
				baseWebPath = (String) ChannelInitializer.getSettings()
						.getValueAt("HTMLClient.filePath");
			} catch (DSEException sessionIdError) {
				throw new DSEInvalidRequestException(DSEException.critical,
						"dse_sessionId", MessageFormat.format("Invalid session id: {0}. "
								+ "Run the CSEstablishSessionServlet to obtain a valid session",
								new Object[] { sessionID }), sessionIdError);
			}
		}
		try {
			if (!applicationID.equals("-1") && applicationSessionContext != null) {
				extraPathInfo = (String) applicationSessionContext
						.getValueAt("dse_extraPathInfo");
			} else if (sessionContext != null) {
				extraPathInfo = (String) sessionContext.getValueAt("dse_extraPathInfo");
			} else {
				extraPathInfo = (String) operationContext.getValueAt("dse_extraPathInfo");
			}
		} catch (DSEObjectNotFoundException dseobj) {
			// the extra path info is optional
		}
		try {
			if (!applicationID.equals("-1") && applicationSessionContext != null) {
				pageId = (String) applicationSessionContext.getValueAt("dse_pageId");
			} else if (sessionContext != null) {
				pageId = (String) sessionContext.getValueAt("dse_pageId");
			}
		} catch (DSEObjectNotFoundException noPageId) {
			try {
				pageId = RequestValidationServices.getNextPageId(sessionID);
				if (log.doDebug()) {
					log
							.debug("Page id not present in operation "
									+ "context. Using page id from RequestValidationServices.");
				}
			} catch (Exception exc) {
				if (log.doDebug()) {
					log.debug("Probably the session has expired.", exc);
				}
			}
		}
	}

	/**
	 * Add a parameter (name, value) to a transition context. If a parameter
	 * with the given name previously exist, it will be overwritten. In the case
	 * the transition context does not exist, it will be created. The context
	 * information will associate the given values with the parameters (like
	 * labels, help information, etc.). This method is useful to allow
	 * presentation channel developers using Studio JSP utilities to reuse data
	 * elements in different transitions with different configurations.
	 * <p>
	 * For more information look also at
	 * <ul>
	 * <li>{@link #addDataElementToTransitionContext
	 * addDataElementToTransitionContext}</li>
	 * <li>{@link #createTransitionContext createTransitionContext}</li>
	 * <li>{@link #removeDataElementFromTransitionContext
	 * removeDataElementFromTransitionContext}</li>
	 * </ul>
	 * <p>
	 * 
	 * @param transitionName
	 *            The transition for which the specified data element must be
	 *            displayed.
	 * @param paramName
	 *            A context path name.
	 * @param paramValue
	 *            A String value.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException
	 */
	public void setTransitionParameter(String transitionName, String paramName,
			String paramValue) throws DSEObjectNotFoundException {

		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		try {
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID,
					processorID);
		} catch (Exception e) {
			if (log.doError()) {
				String error = MessageFormat
						.format(
								"HtmlProcessorManager.getInfo: No persistent data could "
										+ "be loaded for given processor id: {0}",
								new Object[] { processorID });
				log.error(error, e);
			}
		}
		if (info == null) {
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "processor information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		}
		stateInfo = info.getCurrentStateInfo();
		if (stateInfo != null) {
			stateInfo.setTransitionParameter(transitionName, paramName, paramValue);
		} else {
			throw new DSEObjectNotFoundException(
					DSEException.critical,
					"Processor",
					MessageFormat
							.format(
									"It has not been possible to retrieve "
											+ "currentState information for sessionId: {0} and processorId: {1}",
									new Object[] { sessionID, processorID }));
		}
	}

	/**
	 * Retrieves some attributes of the web application.
	 * <p>
	 * 
	 * @param request
	 *            The http request given by the servlet.
	 * @exception DSEException
	 */
	public void setWebAttributes(HttpServletRequest request) throws DSEException {
		// the context path is the web application URI; the base path is the
		// request URI up to its last slash
		String uri = request.getRequestURI();
		String ctxRoot = request.getContextPath();
		webApplURI = ctxRoot;
		int lastSlash = uri.lastIndexOf("/");
		baseWebApplURIPath = uri.substring(0, lastSlash);
	}

	/**
	 * Returns the translated messages for the given <code>ErrorInfo</code>
	 * object.
	 */
	public String[] translateErrors(ErrorInfo errInfo) {
		int i = 0;
		Locale locale = (Locale) getValue("dse_locale");
		Enumeration keys = errInfo.keys();
		String[] msgArray = new String[errInfo.size()];
		while (keys.hasMoreElements()) {
			String code = (String) keys.nextElement();
			String msg = errInfo.get(code, locale);
			msgArray[i] = msg;
			i++;
		}
		return msgArray;
	}
	
	
	public boolean ajaxNavigationEnabled() {
		String navigationMode = (String) ChannelInitializer.getSettings().tryGetValueAt("html.navigationMode");
		if (navigationMode == null) {
			return false; // same as "html"
		}
		return (!"html".equals(navigationMode));

	}
}
