/*
 * Gives JSP pages a single access point to the BTT data of the current request: the operation
 * context, an optional application session context, and the session context. It also renders the
 * hidden fields and query parameters that the next request must send back. `initialize` must run
 * first. It reads the operation context from the request and derives the session, application and
 * processor ids. It then loads the session contexts, base web path, locale id and page id, and
 * finally records URI attributes and any request exception. Most lookups search the operation
 * context, then the application session context if one exists, then the session context. Lookup
 * failures are collected as readable messages in `errsJsp`, and validation error lists are cached
 * on their first call. The transition methods load the processor info stored for `sessionID` and
 * `processorID`, and delegate to that processor's current state.
 */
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
 * All per-request data lives in instance fields, which `initialize` fills from one request. The
 * cached error arrays are computed once and never reset, so an instance reflects the request it
 * was initialized with.
 */
public class DSEJspContextServices implements JspContextServices{
    // Resource bundle holding the HTML client messages
    private static ResourceBundle resResources = ResourceBundle.getBundle("htmlclient");
	
	/**
	 * Comes from the request attribute "dse_operCtx". When that attribute is absent, it is a new
	 * empty context named dse_operationContext. Every combined lookup searches this context first.
	 */
	protected Context operationContext = null;
	/**
	 * Obtained from SessionHandler for `sessionID`. It is the last context consulted by the
	 * combined lookups and the start of the parent walk in `getValidationErrorList`.
	 */
	protected Context sessionContext = null;
	/**
	 * Filled from the request attribute "dse_exception" during `initialize`. `getExceptionMessage`
	 * turns its code into user text.
	 */
	protected DSEException dseexception = null;
	/**
	 * Taken from dse_jspBasePath in the application session, session or operation context, with
	 * the HTMLClient.filePath setting as fallback. `getLinkToPage` puts it at the front of every
	 * link.
	 */
	protected String baseWebPath = null;
	/**
	 * Value of dse_extraPathInfo, returned by `getLocaleId`. It stays null when that element is
	 * not found.
	 */
	protected String extraPathInfo = null;
	protected String sessionID = null;
	/**
	 * Returned by `getFieldErrorMarker` for fields that carry error info; `setErrorMarker`
	 * replaces it.
	 */
	protected String errorMarker = "<font color=darkred>X</font>";
	/**
	 * `getFieldValidationErrorDecorated` wraps each non-empty message between this prefix and
	 * `errorSuffix`.
	 */
	protected String errorPrefix = "<font color=darkred>";
	protected String errorSuffix = "</font>";
	/**
	 * Cache for `getValidationErrorList`. Null means the list has not been built yet; once built,
	 * it is returned unchanged.
	 */
	protected String[] errsVal = null;
	/**
	 * Cache for the dse_errorMessages array. It becomes an empty array, never null, after the
	 * first call when that element is absent.
	 */
	protected String[] errsXVal = null;
	/**
	 * Collects a message for each failed lookup reported through `setJspFormatError`. It is
	 * created on the first failure, so null means no failures so far.
	 */
	protected Vector errsJsp = null;
	/**
	 * Sent back as the dse_pageId hidden field or parameter. It is read from a context, or from
	 * RequestValidationServices when no context holds it.
	 */
	protected String pageId = null;
        /**
         * After `initialize`, "-1" stands for "no application session", and a null id is turned
         * into "-1".
         */
        protected String applicationID = null;
        /**
         * Non-null only when a real application id was given. When present, it is searched between
         * the operation and session contexts.
         */
        protected Context applicationSessionContext = null;
	protected String processorName = null;
	/**
	 * Together with `sessionID`, it selects the processor info that the transition methods load
	 * and change.
	 */
	protected String processorID = null;
	/**
	 * The servlet context path of the request, set by `setWebAttributes`.
	 */
	protected String webApplURI = null;
	/**
	 * The request URI cut just before its last "/", set by `setWebAttributes`.
	 */
	protected String baseWebApplURIPath = null;
	/**
     * Service for providing logging capabilities. 
     */
    private static final BTTLog log = BTTLogFactory.getLog(DSEJspContextServices.class.getName());
	
	/* (non-Javadoc)
	 * @see JspContextServices#addDataElementToTransitionContext(String, String)
	 */
	public void addDataElementToTransitionContext(String transitionName, String dataName) throws DSEException {
	    
        if (log.doDebug()){
            log.entry();
        }
        
        HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		
		// A failure in `getInfo` is only logged and leaves `info` null. The caller therefore sees
		// the DSEObjectNotFoundException below, not the original cause.
		try {
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID, processorID);
		} catch (Exception e) {            
            if (log.doError()) {
                String error = MessageFormat.format("HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: {0}", 
                                                    processorID);
                log.error(error,e);
            }
		}
			
		if (info == null) {	
			throw new DSEObjectNotFoundException(DSEException.critical, 
					"Processor", 
					MessageFormat.format( "It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
										  sessionID, 
										  processorID));
		} else {
			info.getProcessorName();
			stateInfo = info.getCurrentStateInfo();
		 
			// The element is added to the transition context of the processor's current state. A
			// processor with no current state is reported as not found.
			if ( stateInfo != null) {
				stateInfo.addDataElementToTransitionContext(transitionName,dataName);                
                if (log.doDebug()){
                    log.exit();
                }		
			} else {	
				throw new DSEObjectNotFoundException(DSEException.critical, 
						"Processor", 
						MessageFormat.format( "It has not been possible to retrieve currentState information for sessionId: {0} and processorId: {1}", 
											   sessionID, 
											   processorID));
			}		
		}
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#asDouble(String)
	 */
	public double asDouble(String strval) {
		try	{
			// Unparseable text such as "abc" yields 0, so a result of 0 does not show whether the
			// input was "0". `Double.valueOf` trims surrounding blanks, so " 2.5 " gives 2.5. Only
			// NumberFormatException is caught.
			return Double.valueOf(strval);
		}
		catch (NumberFormatException xcp)	{
			return 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#asFloat(String)
	 */
	public float asFloat(String strval) {
		try	{
			// Same behaviour as `asDouble`, but at float precision; unparseable text gives 0.
			return Float.valueOf(strval);
		}
		catch (NumberFormatException xcp)	{
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see JspContextServices#asInt(String)
	 */
	public int asInt(String strval) {
		try	{
			// `Integer.parseInt` reports null and blank-padded input as NumberFormatException, so
			// both null and " 12" return 0. Values beyond the int range also return 0.
			return Integer.parseInt(strval);
		}
		catch (NumberFormatException xcp)	{
			return 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#asLong(String)
	 */
	public long asLong(String strval) {
		try	{
			// Same rules as `asInt`, for the long range. "9999999999" parses here, but `asInt`
			// would return 0 for it.
			return Long.parseLong(strval);
		}
		catch (NumberFormatException xcp)	{
			return 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#createTransitionContext(String, Vector)
	 */
	public void createTransitionContext(String transitionName, Vector dataNames) throws DSEException {
	    if (log.doDebug()){
	        log.entry();
	    }
	    
	    HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		
		try {
			// Loads the processor info in the same way as `addDataElementToTransitionContext`; a
			// load failure ends in the not-found exception below.
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID, processorID);
		} catch (Exception e) {            
            if (log.doError()) {
                String error = MessageFormat.format("HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: {0}", 
                                                    processorID);
                log.error(error,e);
            }
		}
			
		if (info == null) {	
			throw new DSEObjectNotFoundException(DSEException.critical, 
					"Processor", 
					MessageFormat.format( "It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
										  sessionID, 
										  processorID));
		} else {
			info.getProcessorName();
			stateInfo = info.getCurrentStateInfo();
		 
			if ( stateInfo != null) {
				// The current state builds the transition context from the given data names; this
				// method only locates that state.
				stateInfo.createTransitionContext(transitionName,dataNames);
                
                if (log.doDebug()){
                    log.exit();
                }		
			} else {	
				throw new DSEObjectNotFoundException(DSEException.critical, 
						"Processor", 
						MessageFormat.format( "It has not been possible to retrieve currentState information for sessionId: {0} and processorId: {1}", 
											   sessionID, 
											   processorID));
			}		
		}
	    
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getApplicationIdHtmlField()
	 */
	public String getApplicationIdHtmlField() {
		// The id is HTML-escaped inside the attribute. After `initialize` it is never null; for
		// example, no application gives value="-1".
		return "<input type=\"hidden\" name=\""
               +"dse_applicationId"
			   +"\" value=\""
			   + escapeHtml(applicationID)
			   +"\" />";
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getApplicationIdParameter()
	 */
	public String getApplicationIdParameter() {
		// The value is form-encoded as UTF-8, so a space becomes "+" and "&" becomes "%26".
		return "dse_applicationId" + "=" + encodeUrl(applicationID);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getApplicationSessionContext()
	 */
	public Context getApplicationSessionContext() {
		return applicationSessionContext;
	}

	/* (non-Javadoc)
	 * @see JspContextServices#getApplicationSessionId()
	 */
	public String getApplicationSessionId() {
		return applicationID;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getBaseWebApplURIPath()
	 */
	public String getBaseWebApplURIPath() {
		return baseWebApplURIPath;
	}
		
	/* (non-Javadoc)
	 * @see JspContextServices#getBaseWebPath()
	 */
	public String getBaseWebPath() {
	    return baseWebPath;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getContext()
	 */
	public Context getContext() {
	    return operationContext;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getCrossValidationErrorList()
	 */
	public String[] getCrossValidationErrorList() {
		// Read only on the first call, so later changes to dse_errorMessages are not seen. A
		// stored value that is not a String[] makes the cast throw ClassCastException.
		if (errsXVal == null) {
			errsXVal = (String[]) (operationContext.tryGetValueAt("dse_errorMessages"));
            if (errsXVal==null)
                errsXVal=new String[0];
		}
		return errsXVal;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getElement(String)
	 */
	public DataElement getElement(String name) {
		DataElement value = null;
        
		try {
			// `tryGetElementAt` returns null instead of throwing. The search goes operation
			// context, then application session context (only when present), then session context.
			// The first hit wins, so a name in the operation context hides the same name in the
			// session contexts.
			value = operationContext.tryGetElementAt(name);
			if (value == null) {
				if (applicationSessionContext!=null) {
					value = applicationSessionContext.tryGetElementAt(name);
					/* If not found in the application session context, get from session context. */
					if (value == null) {
						value = sessionContext.tryGetElementAt(name);
				}
				} else {
					value = sessionContext.tryGetElementAt(name);
				}
            }
			if (value == null) {
				if (log.doDebug()){
					log.debug(MessageFormat.format("Data element not found in context hierarchy: {0}", name)); 
				}
			}
		} catch (Exception exc) {
            if (log.doDebug()) {
                String info = MessageFormat.format("Data element not found in context hierarchy: {0}", name); 
            	log.debug(info, exc);
            }
		}
		
        return value;
	}
	/**
	 * Gets a dataelement (session or non-session).
	 */
	protected DataElement getElement(String name, boolean useSess) {
	    // Searches only one context and does not fall back. `getElementAt` throws when the name is
	    // missing; that failure is recorded with the context name and turned into null.
	    Context ctx = useSess ? sessionContext : operationContext;
	    DataElement de;
	    try {
	        de = ctx.getElementAt(name);
	    }
	    catch (Exception xcp) {
	        setJspFormatError(xcp, name, useSess);
	        de = null;
	    }
	    return de;
	}
	
	
	/* (non-Javadoc)
	 * @see JspContextServices#getErrorInfo(String)
	 */
    public ErrorInfo getErrorInfo(String name) {
        ErrorInfo errorInfo = null;
        DataElement value = null;
        try {
            // Uses the same three-context search as `getElement(String)`. The result is null when
            // the element is missing or has no error info.
            value = operationContext.tryGetElementAt(name);
            if (value == null) {
                if (applicationSessionContext != null) {
                    value = applicationSessionContext.tryGetElementAt(name);
                    /* If not found in the application session context, get from session context. */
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
            if (log.doDebug()) {
                log.debug("DEBUG", e);
            }
        }
        return errorInfo;

    }
    
	/* (non-Javadoc)
	 * @see JspContextServices#getErrorPageHtml(String)
	 */
    public String getErrorPageHtml(String name){
    	// Renders the dse_errorPage hidden field; the page name is HTML-escaped.
    	return "<input type=\"hidden\" name=\""
                +"dse_errorPage"
                +"\" value=\""
                + escapeHtml(name)
                +"\" />";
    }
    /* (non-Javadoc)
	 * @see JspContextServices#getException()
	 */
	public DSEException getException() {
		return dseexception;
	}
	
	
	public String getExceptionMessage() {
	    String msg = null;
	    if( dseexception != null) {
			 // Only the codes "Pending" (bundle key HTML005) and "Aging" (HTML006) produce text;
			 // any other code, or no exception, returns "". The bundle text is inserted without
			 // escaping.
			 String mcode = dseexception.getCode();
			 if( "Pending".equals(mcode) ) msg = resResources.getString( "HTML005");
             if( "Aging".equals(mcode) ) msg = resResources.getString( "HTML006");
	    }
	    return (msg != null)?"<hr /><b><i>" + msg + "</i></b><hr />":"";
	}
		
	
	/* (non-Javadoc)
	 * @see JspContextServices#getFieldErrorMarker(String)
	 */
	public String getFieldErrorMarker(String name) {
		// This goes through `isFieldInError`, so an unknown field gets "" rather than an
		// exception.
		return isFieldInError(name) ? errorMarker : "";
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getFieldLabel(String)
	 */
	public String getFieldLabel(String name) {
	    String val;
	    try	{
	        // A missing element gives a null `de`. The NullPointerException from `getDescription`
	        // is caught, and the label becomes "". The description is returned unescaped.
	        DataElement de = getElement(name);
		    val = de.getDescription();
	    }
	    catch (Exception xcp)	{
            if (log.doDebug()) {
            	log.debug(MessageFormat.format("Doesn''t find the label with the name ''{0}'', So return empty space.", name), xcp); 
            }
	        val = "";
	    }
		return val;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getFieldValidationError(String, int)
	 */
	public String getFieldValidationError(String name, int idx) {
		String eval = "";
		DataElement de = getElement(name);
		if( de != null && de.getErrorInfo() != null ){
			// Messages follow the key order of the ErrorInfo, and `idx` must be below their count.
			// For example, with two error codes idx 1 returns the second message, while idx 2
			// throws ArrayIndexOutOfBoundsException to the caller.
			String[] errorMsgs = translateErrors(de.getErrorInfo());
			eval = errorMsgs[idx];
		}
		return eval;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getFieldValidationErrorDecorated(String, int)
	 */
	public String getFieldValidationErrorDecorated(String name, int idx) {
		String eval = "";
		DataElement de = getElement(name);
		if( de != null && de.getErrorInfo() != null ){
			String[] errorMsgs = translateErrors(de.getErrorInfo());
			eval = errorMsgs[idx];
			// Empty messages stay undecorated, so no empty prefix/suffix pair is emitted.
			if (eval.length() > 0) {
				eval = errorPrefix + eval + errorSuffix;
			}
		}
		return eval;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getFieldValidationErrorList(String)
	 */
	public String[] getFieldValidationErrorList(String name) {
        ErrorInfo err = null;
        String[] errs = null;
		DataElement de = getElement(name);
        
		// Null means the field was not found; an empty array means it exists but has no errors.
		// Callers can tell the two apart.
		if (de == null) {
			return null;
        }
		
        if ((err = de.getErrorInfo()) == null) {
			return new String[0]; 
            }
		
		errs = translateErrors(err);			
		return errs;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getInputDataInError(String)
	 */
	public String getInputDataInError(String name) {
		String wrongData = "";
		DataElement value = null;
        
		try {
			// Only the operation and session contexts are searched here, not the application
			// session context. An element without error info throws a NullPointerException, which
			// is caught, so "" is returned.
			value = operationContext.tryGetElementAt(name);
			if (value == null) {
				value = sessionContext.tryGetElementAt(name);
			}

			if (value != null) {
				// The input object stored with the error must be a String; any other type raises
				// ClassCastException, which is caught and leaves "".
				wrongData = (String) (value.getErrorInfo()).getInputObject();
			}

		} catch (Exception e) {
            if (log.doDebug()) {
            	log.debug(MessageFormat.format("Doesn''t get input data in error using name ''{0}''", name),e); 
            }
		}
				
		return wrongData;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getJspFormatErrorList()
	 */
	public String[] getJspFormatErrorList() {
	    String[] aerrs;
	    if (errsJsp == null) {
	        aerrs = new String[0];
	    }
	    else {
	        // Copies the collected messages in the order they were recorded. The caller can change
	        // the array without affecting `errsJsp`.
	        aerrs = new String[errsJsp.size()];
	        int idx=0;
	        Enumeration elements = errsJsp.elements();
	        while(elements.hasMoreElements()) {
	            aerrs[idx++] = (String) elements.nextElement();
	        }
	    }
	    return aerrs;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getLinkToPage(String, String, String)
	 */
	public String getLinkToPage(String webPath, String pageName, String linkText) {
		// Only the session id is URL-encoded; the paths and link text are joined raw and the href
		// is unquoted. Example: baseWebPath "/app/", webPath "jsp/", pageName "a.jsp" give `<a
		// href=/app/jsp/a.jsp?dse_sessionId=...>`.
		return "<a href=" + baseWebPath + webPath + pageName + "?" + 
		"dse_sessionId"  + "=" + encodeUrl(getSessionId()) 
		+ ">" + linkText + "</a>";
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getLocaleId()
	 */
	public String getLocaleId() {
	    return extraPathInfo;
	}
		
	/* (non-Javadoc)
	 * @see JspContextServices#getRequiredHtmlFields()
	 */
	public String getRequiredHtmlFields(){
		// A null operation name makes the two-argument form take the name from the processor info.
		return getRequiredHtmlFields("", null);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getRequiredHtmlFields(String, String)
	 */
	public String getRequiredHtmlFields(String parentCtx, String opName) {
		StringBuffer resp = new StringBuffer();
		try {
			/* When no operation name is given, take it from the processor information. */
			 if ((opName == null) || (opName.equals(""))) {
				// Without a dse_procInfoTable value, the HtmlProcessorInfo is read from the HTTP
				// session attribute named by the processor id. Otherwise it comes from that
				// Hashtable, keyed by the processor id. If either lookup finds nothing, the
				// resulting exception is caught below before anything is appended, and "" is
				// returned.
				if (getValue("dse_procInfoTable") == null) {
					opName = (((HtmlProcessorInfo) SessionHandler.getSessionObjectForSession(sessionID).getAttribute((String)getValue("dse_processorId"))).getProcessorName());
				} else {
					opName = (((HtmlProcessorInfo)((Hashtable)(getValue("dse_procInfoTable"))).get((String)getValue("dse_processorId"))).getProcessorName());
				}
			 }
			 
			 // Fields are emitted as sessionId, applicationId, operationName and pageId, joined by
			 // newlines with no trailing newline. All values are HTML-escaped.
			 resp.append(getSessionIdHtmlField()).append("\n");
			 resp.append(getApplicationIdHtmlField()).append("\n");
			 resp.append("<input type=\"hidden\" name=\"")
				 .append("dse_operationName")
				 .append("\" value=\"")
				 .append(escapeHtml(opName))
				 .append("\" />\n");
			 resp.append("<input type=\"hidden\" name=\"")
			     .append("dse_pageId")
			     .append("\" value=\"")
			     .append(escapeHtml(pageId))
			     .append("\" />");			
			
			 /* The processor fields are only included when a processor id is present. */
			 if ((getValue("dse_processorId") != null) && !((String)getValue("dse_processorId")).equals("")) {
				resp.append("\n");
				resp.append("<input type=\"hidden\" name=\"")
					.append("dse_processorState")
					.append("\" value=\"")
					.append(escapeHtml(getValue("dse_processorState")))
					.append("\" />\n");
				resp.append("<input type=\"hidden\" name=\"")
					.append("dse_processorId")
					.append("\" value=\"")
					.append(escapeHtml(getValue("dse_processorId")))
					.append("\" />");
			 }

		} catch (Exception e) {
            if (log.doError()) {
                String error = "Could not render necessary fields to the JSP.";
            	log.error(error, e);
            }
		}		
		
		return resp.toString();
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getRequiredHtmlFieldsForGETMethod()
	 */
	public String getRequiredHtmlFieldsForGETMethod() {
		return getRequiredHtmlFieldsForGETMethod("", null);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getRequiredHtmlFieldsForGETMethod(String, String)
	 */
	public String getRequiredHtmlFieldsForGETMethod(String parentCtx, String opName) {
		StringBuffer resp = new StringBuffer();
		try {
			/* When no operation name is given, take it from the processor information. */
			 if ((opName == null) || (opName.equals(""))) {
				// The operation name is resolved exactly as in `getRequiredHtmlFields`; if that
				// fails, the result is "".
				if (getValue("dse_procInfoTable") == null) {
					opName = (((HtmlProcessorInfo) SessionHandler.getSessionObjectForSession(sessionID).getAttribute((String)getValue("dse_processorId"))).getProcessorName());
				} else {
					opName = (((HtmlProcessorInfo)((Hashtable)(getValue("dse_procInfoTable"))).get((String)getValue("dse_processorId"))).getProcessorName());
				}
			 }
			 
			 // The output has no leading "?" and parameters are joined by "&". Example:
			 // "dse_sessionId=S1&dse_applicationId=-1&dse_operationName=op&dse_pageId=3", followed
			 // by the processor state and id only when a processor id is present.
			 resp.append("dse_sessionId")
				 .append("=")
				 .append(encodeUrl(sessionID))
				 .append("&");
			 resp.append("dse_applicationId")
				 .append("=")
				 .append(encodeUrl(applicationID))
				 .append("&");
			 resp.append("dse_operationName")
				 .append("=")
				 .append(encodeUrl(opName))
				 .append("&");
			
			 resp.append("dse_pageId")
			     .append("=")
			     .append(encodeUrl(pageId));			
			
			 /* The processor parameters are only included when a processor id is present. */
			 if ((getValue("dse_processorId") != null) && !((String)getValue("dse_processorId")).equals("")) {
				resp.append("&");
				resp.append("dse_processorState")
					.append("=")
					.append(encodeUrl(getValue("dse_processorState")))
					.append("&");
				resp.append("dse_processorId")
					.append("=")
					.append(encodeUrl(getValue("dse_processorId")));				
			}
		} catch (Exception e) {
            if (log.doError()) {
                String error = "Could not render necessary fields to the JSP. Problems will occur:";
    			log.error(error, e);
            }
		}		
		
		return resp.toString();
	}
	
    
    // Session context services (session data element)
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionContext()
	 */
	public Context getSessionContext() {
	    return sessionContext;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionElement(String)
	 */
	public DataElement getSessionElement(String name) {
	    // Reads only the session context. A failure is recorded with the context "session" and
	    // returns null.
	    return getElement(name, true);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionId()
	 */
	public String getSessionId() {
	    return sessionID;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionIdHtmlField()
	 */
	public String getSessionIdHtmlField() {
	    // The session id is HTML-escaped; a null id would appear as the text "null".
	    return "<input type=\"hidden\" name=\""
	    +"dse_sessionId"
	    +"\" value=\""
	    + escapeHtml(sessionID)
	    +"\" />";
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionIdParameter()
	 */
	public String getSessionIdParameter() {
	    // The session id is URL-encoded; this is the same pair that `getLinkToPage` appends.
	    return "dse_sessionId" + "=" + encodeUrl(sessionID);
	}

	/**
	 * Encodes a value for use inside an HTML attribute.
	 */
	private static String escapeHtml(Object value) {
	    // Null becomes the text "null". The five characters significant in HTML attributes are
	    // replaced with entities, so 'a<"b' becomes "a&lt;&quot;b".
	    String s = String.valueOf(value);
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

	/**
	 * Encodes a value for use as a URL query parameter value.
	 */
	private static String encodeUrl(Object value) {
	    // A null value becomes "null" before encoding. UTF-8 support is required of every Java
	    // platform, so the raw fallback is not expected to be used.
	    String s = String.valueOf(value);
	    try {
	        return URLEncoder.encode(s, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        return s;
	    }
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionStringValue(String)
	 */
	public String getSessionStringValue(String name) {
	    // Formats the value from the session context only; on failure it returns "" and records
	    // the failure under "session".
	    return getStringValue(name, true);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getSessionValue(String)
	 */
	public Object getSessionValue(String name) {
	    return getValue(name, true);
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getStringValue(String)
	 */
	public String getStringValue(String name) {

		Object value = new String("");		
		DataElement de = null;

		try {
	        // The search goes to the operation context first, then the session context through
	        // `getElementAt`, which throws when the name is missing. The application session
	        // context is not consulted.
	        de = operationContext.tryGetElementAt(name);
	        if (de == null) {
	            de = sessionContext.getElementAt(name);
	        }
			// A descriptor formats the value with its "default" format; without one, the value's
			// `toString` is used. A null value throws a NullPointerException, which leaves "".
			PropertyDescription pd = de.getDescriptor();
			if (pd != null) {				
  			   value = pd.formatToString(de.getValue(),"default");
            }
			else {
				value = de.getValue().toString();
			}

		} catch (Exception exc) {
			if (log.doDebug()){
				String debug = MessageFormat.format( "Dataname not found in context hierarchy: {0}", 
							                         name);
				log.debug(debug); 
			}
			// Failures return "" and are recorded. A NullPointerException is not recorded, because
			// `setJspFormatError` ignores it.
			setJspFormatError(exc, name);
		}
		return (String)value;
	}
	/**
	 * Gets a string representation of a dataelement (session or non-session).
	 */
	protected String getStringValue(String name, boolean useSess) {
	    Context ctx = useSess ? sessionContext : operationContext;
	    
	    String val;
        try {
            // A missing name, descriptor or value error leaves "" and records the failure with the
            // chosen context name.
            DataElement de = ctx.getElementAt(name);
            PropertyDescription pd = de.getDescriptor();
            
	        if (pd != null) {                
                val = pd.formatToString(de.getValue(),"default");
            }
			else {
				val = de.getValue().toString();
            }
        }
        catch (Exception xcp) {
            setJspFormatError(xcp, name, useSess);
            val = "";
        }
        return val;
	    
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getValidationErrorList()
	 */
	public String[] getValidationErrorList() {
		// Built once, from every nested qualified element that has error info. The operation
		// context is scanned first, then the session context and each of its parents. Within a
		// context, the order follows Hashtable enumeration and is not guaranteed. A null session
		// context skips the parent walk.
		if (errsVal == null) {
			Vector verr = new Vector();
			Hashtable nestedElements = new Hashtable();
			Enumeration elementKeys = null;

			// Getting DataErrorInfo from the Operation Context.
			try {
				// If the nested elements cannot be calculated, the exception is logged and the
				// empty table created above is kept, so this context adds no messages.
				nestedElements = operationContext.getKeyedCollection().calculeNestedQualifiedElements();
			} catch (DSEInvalidRequestException e) { 
					          if(log.doError()){
						            log.error("error", e); 
					          }
			}
			// If the nested elements could not be calculated, the collection stays empty and
			// adds no messages.
			elementKeys = nestedElements.keys();
			while (elementKeys.hasMoreElements()) {
				DataElement de = (DataElement) nestedElements.get(elementKeys.nextElement());

				ErrorInfo err = de.getErrorInfo();
				if (err != null) {
					verr.addElement(translateErrors(err));
				}
			}

			// Processing the other contexts in the hierarchy.
			Context aContext = (Context) sessionContext;
			while (aContext != null) {
				Hashtable nestedElements2 = new Hashtable();
				try {
					// The same scan as for the operation context, repeated for each level of the
					// hierarchy until `getParent` returns null.
					nestedElements2 = aContext.getKeyedCollection().calculeNestedQualifiedElements();
				} catch (DSEInvalidRequestException contextEx) { 
					          if(log.doError()){
						            log.error("error", contextEx); 
					          }
				}
				
				Enumeration contextKeys = nestedElements2.keys();
				while (contextKeys.hasMoreElements()) {
					DataElement de = (DataElement) nestedElements2.get(contextKeys.nextElement());
					ErrorInfo err = de.getErrorInfo();
					if (err != null) {
						verr.addElement(translateErrors(err));
					}
				}

				try {
					// If getParent throws, the walk stops at this context.
					aContext = aContext.getParent();
				} catch (DSEInvalidRequestException parentEx) {
					aContext = null;
					          if(log.doError()){
						            log.error("error", parentEx); 
					          }
				}
			}

			// Two passes over the collected arrays. The first sums their lengths to size
			// `errsVal`; the second copies them back to back. Example: arrays of length 2 and 1
			// give a length of 3, and the second array starts at index 2.
			int index = 0;
			int idx = 0;
	
			/* Copying into errsVal */
			Enumeration sizeLists = verr.elements();
			while (sizeLists.hasMoreElements()) {
				index = index + ((String[]) sizeLists.nextElement()).length;
			}
			errsVal = new String[index];
		
			Enumeration copyLists = verr.elements();
			while (copyLists.hasMoreElements()) {
				String[] aux = (String[]) copyLists.nextElement();
				for (int i = 0; i < aux.length; i++) {
					errsVal[idx + i] = aux[i];
				}
				idx = idx + aux.length;
			}			
		}
		
		return errsVal;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getValue(String)
	 */
	public Object getValue(String name) {       
    
		Object value = null;
		try {
			try {
				// Only a DSEObjectNotFoundException from the operation context triggers the
				// fallback: the application session context when present, otherwise or then the
				// session context. Any other exception, or a miss in the last context, reaches the
				// outer catch.
				value = operationContext.getValueAt(name);
			} catch (DSEObjectNotFoundException e) {
				/* If not found in the operation context, get from the application session or session context. */
				if (applicationSessionContext!=null) {
					try {
						value = applicationSessionContext.getValueAt(name);
					} catch (DSEObjectNotFoundException ex) {
						value =	sessionContext.getValueAt(name);
					}
				} else {
					value =	sessionContext.getValueAt(name);
				}
                    

			}
		} catch (Exception exc) {
			// A failed lookup is logged, recorded in `errsJsp` (unless it is a
			// NullPointerException) and returns null. A stored null therefore looks the same as a
			// missing name.
			String error = MessageFormat.format( "Dataname not found in context hierarchy: {0}", 
												 name);
			if (log.doDebug()){
				log.debug(error, exc); 
			}
			setJspFormatError( exc, name);
		}
		return value;
	}

	/**
	 * Gets the value of a dataelement (session or non-session).
	 */
	protected Object getValue(String name, boolean useSess) {
	    Context ctx = useSess ? sessionContext : operationContext;
	    Object val;
	    try {
	        // Single-context read. A failure returns null and records the context name with the
	        // message.
	        val = ctx.getValueAt(name);
	    }
	    catch (Exception xcp)	{
	        setJspFormatError(xcp, name, useSess);
	        val = null;
	    }
	    return val;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#getWebApplURI()
	 */
	public String getWebApplURI() {
	    return webApplURI;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#initialize(HttpServletRequest)
	 */
	public void initialize(HttpServletRequest request) throws DSEException {
		// Contexts must be set first, because they supply `sessionID` and the other ids. A
		// DSEException from this step stops `initialize` before the web attributes and exception
		// are set.
		setOperationAndSessionContext(request);
		setWebAttributes(request);
		
		try {			
			// A missing attribute casts to null and clears the exception. An attribute of another
			// Exception type lands in the catch and is wrapped as a critical DSEException that
			// keeps only its message.
			setException((DSEException)request.getAttribute( "dse_exception"));
		} catch (ClassCastException e) {
			// An attribute that is not an Exception at all makes this cast throw
			// ClassCastException, which propagates out of `initialize`.
			Exception exc = (Exception)request.getAttribute( "dse_exception");
			setException(new DSEException(DSEException.critical, null, exc.getMessage()));
		}
		
	}
	
	/**
	 * @see JspContextServices#isFieldHidden(String)
	 */
	public boolean isFieldHidden(String name) {
	    try {
	        // Any failure, such as a missing element or a null state, reports the field as not
	        // hidden. The mandatory and read-only checks below work the same way.
	        return getElement(name).getState().isHidden();
	    }
	    catch (Exception xcp) {
	        return false;
	    }
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#isFieldInError(String)
	 */
	public boolean isFieldInError(String name) {
	    boolean iserr;
	    try {
		    DataElement de = getElement(name);
			// A field is in error exactly when its element carries error info; an unknown field
			// counts as not in error.
			iserr = (de.getErrorInfo() != null);
	    }
	    catch (Exception xcp) {
	        iserr = false;
	    }
		return iserr;
	}
	
	/**
	 * @see JspContextServices#isFieldMandatory(String)
	 */
	public boolean isFieldMandatory(String name) {
	    try {
	        return getElement(name).getState().isMandatory();
	    }
	    catch (Exception xcp) {
	        return false;
	    }
	}
	
	/**
	 * @see JspContextServices#isFieldReadOnly(String)
	 */
	public boolean isFieldReadOnly(String name) {
	    try {
	        return getElement(name).getState().isReadOnly();
	    }
	    catch (Exception xcp) {
	        return false;
	    }
	}
	
	public boolean isThereAnyError() {
		Boolean b;
		
		try {
			// dse_ErrorFlag must be a Boolean in the operation context. If it is missing or of
			// another type, the failure is logged at error level and the method returns false.
			b = (Boolean) operationContext.getValueAt("dse_ErrorFlag");
			return b.booleanValue();	
		} catch (Exception e) {
            if (log.doError()) {
            	String error = "Internal field 'dse_ErrorFlag' not found in operation context";
            	log.error(error, e); 
            }
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see JspContextServices#removeDataElementFromTransitionContext(String, String)
	 */	
	public void removeDataElementFromTransitionContext(String transitionName, String dataName) throws DSEException {
			
		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		
		try {
			// Same loading and not-found handling as the other transition methods, but without
			// entry and exit logging.
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID, processorID);
		} catch (Exception e) {            
            if (log.doError()) {
                String error = MessageFormat.format("HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: {0}", 
                                                    processorID);
                log.error(error,e);
            }
		}
			
		if (info == null) {	
			throw new DSEObjectNotFoundException(DSEException.critical, 
					"Processor", 
					MessageFormat.format( "It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
										  sessionID, 
										  processorID));
		} else {
			info.getProcessorName();
			stateInfo = info.getCurrentStateInfo();
		 
			if ( stateInfo != null) {
				stateInfo.removeDataElementFromTransitionContext(transitionName,dataName);			
			} else {	
				throw new DSEObjectNotFoundException(DSEException.critical, 
						"Processor", 
						MessageFormat.format( "It has not been possible to retrieve currentState information for sessionId: {0} and processorId: {1}", 
											   sessionID, 
											   processorID));
			}		
		}
	}
		
	/* (non-Javadoc)
	 * @see JspContextServices#setErrorDecorationPrefix(String)
	 */	
	/* allows to change the default prefix of the error message decoration */
	public void setErrorDecorationPrefix(String pfx) {
		// The prefix is only used by `getFieldValidationErrorDecorated`. A null prefix is
		// concatenated as the text "null".
		errorPrefix = pfx;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#setErrorDecorationSuffix(String)
	 */	
	/* allows to change the default suffix of the error message decoration */
	public void setErrorDecorationSuffix(String sfx) {
		errorSuffix = sfx;
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#setErrorMarker(String)
	 */	
	public void setErrorMarker(String newmarker) {
	    errorMarker = newmarker;
	}
	
	/**
	 * Allows to set the exception.
	 */
	protected void setException(DSEException newException) {
			// Only `initialize` calls this in the shown code; the value is read back by
			// `getException` and `getExceptionMessage`.
			dseexception = newException;
	}
	
	/**
	 * Sets the JSP format error for a context element.
	 */
	protected void setJspFormatError(Exception xcp, String name) {
	    String emsg=null;
	    // A missing element maps to bundle text HTML003; any other exception except
	    // NullPointerException maps to HTML004. A NullPointerException adds nothing. Example: a
	    // missing "amount" adds the HTML003 text followed by `" field: amount`.
	    if (xcp instanceof DSEObjectNotFoundException){
	    	emsg = resResources.getString("HTML003") + "\" field: " + name;
        }
	    else if (!(xcp instanceof NullPointerException)){
	    	emsg = resResources.getString("HTML004") + "\" field: " + name;
        }
	    if (emsg != null){
	        setJspFormatError(emsg);         
        }
    }
	
	/**
	 * Sets the JSP format error for a context element (session or non-session).
	 */
	protected void setJspFormatError(Exception xcp, String name, boolean useSess) {
	    String emsg=null;
	    // Same mapping as the two-argument form, with `", context: session` or `", context:
	    // operation` appended.
	    String ctxn = useSess ? "session" : "operation";
	    if (xcp instanceof DSEObjectNotFoundException){        
	    	emsg = resResources.getString("HTML003") + "\" field: " + name + "\", context: " + ctxn; 
        }
	    else if (!(xcp instanceof NullPointerException)){	        
	    	emsg = resResources.getString("HTML004") + "\" field: " + name + "\", context: " + ctxn; 
        }
	    if (emsg != null){
	        setJspFormatError(emsg); 
        }
    }
	
	/**
	 * Sets the JSP format error directly
	 */
	protected void setJspFormatError(String text) {
	    // The vector is created on first use, so `getJspFormatErrorList` can treat null as "no
	    // errors".
	    if (errsJsp == null) {
	        errsJsp = new Vector();
	    }
	    errsJsp.addElement(text);
	}
	
	/**
	 * Sets the operation and session contexts and the related identifiers from the request.
	 * @param req HttpServletRequest object holding the operation context
	 */    
	protected void setOperationAndSessionContext(HttpServletRequest req) throws DSEException {
	    operationContext = (Context) req.getAttribute("dse_operCtx");
		
	    if (operationContext != null) {
	    	// `tryGetValueAt` returns null for missing names, so any of these ids may be null at
	    	// this point.
	    	sessionID = (String)operationContext.tryGetValueAt("dse_sessionId");
			applicationID = (String)operationContext.tryGetValueAt("dse_applicationId");
			processorID = (String)operationContext.tryGetValueAt("dse_processorId");
	    }
	    else {       
	        if (log.doError()){
                log.error("The operation context in request is null. Setting a new empty one"); 
	        }
            // Without an operation context, the session and application ids come from request
            // parameters and `processorID` stays null. This means the transition methods cannot
            // find a processor.
            operationContext = ContextFactory.createContext();
		    operationContext.setName("dse_operationContext");
			sessionID = req.getParameter("dse_sessionId");	
			applicationID = req.getParameter("dse_applicationId");	
	    }
	    
		// Nothing can work without a session id. If the request already carries a dse_exception,
		// that exception becomes the cause of the thrown DSEException.
		if (sessionID == null) {
	        Throwable t = (Throwable)req.getAttribute("dse_exception");
	        if (t == null){
		    	throw new DSEException(DSEException.critical, "Session id lost" , 
                      " The response could not be posted to client because there is no sessionId neither in the operation context nor in the request object.");
	        }
	        /* Wrap the exception found in the request. */
	        throw new DSEException("Session id lost", t);
		}
				
		/* Obtain a session context */		    
			try {
			// An application session context is only fetched for a real id. A null id is
			// normalized to "-1", which the `equals` calls below depend on to avoid a
			// NullPointerException.
			if ((applicationID !=null) && !(applicationID.equals("-1"))) {
				applicationSessionContext = SessionHandler.getCurrentContextForSession(sessionID,applicationID);
			} else {
				applicationID="-1";
			}
			
			sessionContext = SessionHandler.getCurrentContextForSession(sessionID);
		    try {
				// The base path comes from the application session context when an application id
				// is set, otherwise from the session context, otherwise from the operation
				// context. A missing value falls back to the HTMLClient.filePath setting.
				if (!applicationID.equals("-1")) {
					baseWebPath = (String)applicationSessionContext.getValueAt("dse_jspBasePath");
				} else {
					if (sessionContext!=null) {
						baseWebPath =
					    	(String)sessionContext.getValueAt("dse_jspBasePath");
					} else {
						baseWebPath =
					    	(String)operationContext.getValueAt("dse_jspBasePath");
					}
				}
		    } catch (DSEObjectNotFoundException e) {		        
			    /* The jsp base path was not stored in the context.
			     * Obtain it from configuration file. */		
                try {		   
                    baseWebPath = (String)ChannelInitializer.getSettings().getValueAt(
			                                    "HTMLClient.filePath");
			    } catch (DSEException exc) {	
			        throw new DSEInvalidRequestException( DSEException.critical, 
                                           "dse_sessionId", 
                                           MessageFormat.format( "It has not been possible to get a valid baseWebPath. Check the attribute: {0} in the configuration file.", 
                                                                 "HTMLClient.filePath"), exc);		            
                }		    			    
            }
		} catch (DSEException exc) {
		    /* Fall back to the configured base path; fail if it is not available either. */
		    try {
		        baseWebPath = (String)ChannelInitializer.getSettings().getValueAt(
		                                    "HTMLClient.filePath");
		    } catch (DSEException exce) {
		        throw new DSEInvalidRequestException( DSEException.critical, 
                                       "dse_sessionId", 
                                       MessageFormat.format( "Invalid session id: {0}. Run the CSEstablishSessionServlet to obtain a valid session", 
                                                             sessionID), exce);
		    }
		}

		/* Obtain the extra path info (used as locale id) */		 
			try {
			// The same source order as for the base path. A missing value is ignored and leaves
			// `extraPathInfo` unchanged.
			if (!applicationID.equals("-1") && applicationSessionContext != null) {
				extraPathInfo = (String)applicationSessionContext.getValueAt("dse_extraPathInfo");
			} else {
				if (sessionContext != null) {
					extraPathInfo = (String)sessionContext.getValueAt("dse_extraPathInfo");
				} else {
					extraPathInfo = (String)operationContext.getValueAt("dse_extraPathInfo");
				}
			}
		    } catch (DSEObjectNotFoundException dseobj) {}

		/* Get the identifier of the page from the session context		
		* This information will be used as a hidden field within the next post from jsp */
		try {
			// With neither an application session context nor a session context, no branch runs
			// and `pageId` keeps its previous value.
			if (!applicationID.equals("-1") && applicationSessionContext != null) 
				{	pageId = (String)applicationSessionContext.getValueAt("dse_pageId");	} 
			else if (sessionContext!=null) 
				{	pageId = (String)sessionContext.getValueAt("dse_pageId");	}
		} catch (DSEObjectNotFoundException noPageId) { 
			/* The page id has not been set in the session context.
			 * Get it from the RequestValidationServices. */
			try {
				// A missing page id is taken from RequestValidationServices for this session. If
				// that fails too, the failure is only logged at debug level and `pageId` stays
				// unset.
				pageId = RequestValidationServices.getNextPageId(sessionID);				
                if (log.doDebug()) {
                	log.debug("Page id not present in operation context. Using page id from RequestValidationServices."); 
                }	
			} catch (Exception exc) { 
			    if (log.doDebug()) {
                	log.debug("Probably the session has expired.", exc);
                }	
			}
		}		 			  
	}
	
	/* (non-Javadoc)
	 * @see JspContextServices#setTransitionParameter(String, String, String)
	 */	
	public void setTransitionParameter(String transitionName, String paramName, String paramValue) throws DSEObjectNotFoundException {
		HtmlProcessorInfo info = null;
		HtmlStateInfo stateInfo = null;
		
		try {
			// Same processor lookup as the other transition methods. The method declares only
			// DSEObjectNotFoundException, and both failure paths throw that type.
			info = HtmlProcessorManager.getUniqueHTMLInstance().getInfo(sessionID, processorID);
		} catch (Exception e) {            
            if (log.doError()) {
                String error = MessageFormat.format("HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: {0}", 
                                                    processorID);
                log.error(error,e);
            }
		}
			
		if (info == null) {	
			throw new DSEObjectNotFoundException(DSEException.critical, 
					"Processor", 
					MessageFormat.format( "It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
										  sessionID, 
										  processorID));
		} else {
			stateInfo = info.getCurrentStateInfo();
		 
			if ( stateInfo != null) {
				// The parameter is stored on the named transition of the current state.
				stateInfo.setTransitionParameter(transitionName,paramName,paramValue);			
			} else {	
				throw new DSEObjectNotFoundException(DSEException.critical, 
						"Processor", 
						MessageFormat.format( "It has not been possible to retrieve currentState information for sessionId: {0} and processorId: {1}", 
											   sessionID, 
											   processorID));
			}		
		}
	}				

	/**
	 * Stores the web application URI and the base path of the request URI.
	 */    
		public void setWebAttributes(HttpServletRequest request) throws DSEException {
		String uri = request.getRequestURI();
		String ctxRoot = request.getContextPath();
		
		webApplURI = ctxRoot;
		// Example: URI "/bank/jsp/page.jsp" with context path "/bank" gives `webApplURI` "/bank"
		// and `baseWebApplURIPath` "/bank/jsp". A URI with no "/" would give index -1, and
		// `substring` would throw.
		int index2 = uri.lastIndexOf("/");
		baseWebApplURIPath = uri.substring(0,index2);
		
	}
	
	/**
	 * Translates the error codes to error messages.
	 * @param errInfo
	 * @return String[]
	 */
   public String[] translateErrors(ErrorInfo errInfo) {
       int i = 0;
       // The locale goes through the full three-context lookup of `getValue`. If it is missing, a
       // format error is recorded and a null locale is passed to `ErrorInfo.get`.
       Locale locale = (Locale) (getValue("dse_locale"));
       String msg, code;
       Enumeration keys = errInfo.keys();
       // The array is sized from the ErrorInfo and filled in key enumeration order, one message
       // per error code.
       String msgArray[] = new String[errInfo.size()];

       while (keys.hasMoreElements()) {
           code = (String) keys.nextElement();
           msg = (String) errInfo.get(code, locale);
           msgArray[i] = msg;
           i++;
       }

       return msgArray;

   }

 
}
