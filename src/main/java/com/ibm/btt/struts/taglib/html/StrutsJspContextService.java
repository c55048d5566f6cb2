package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.session.SessionWrap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This class loads and gives access to the runtime context available to the JSP.
 * It is the communication channel between the presentation layer and
 * the business logic execution environment within a flow.
 * 
 * 
 */
public class StrutsJspContextService implements JspContextService {

    /**
     * COPYRIGHT
     */
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor "
        + "Restricted Materials of Example Vendor 5724-H82 "
        + "(C) Copyright Example Vendor Ltd. 2005,2006 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Vendor Ltd. ";

    /**
     * The data describing data element values of the current flow.
     */
    protected Context processContext = null;

    /** The logger object */
    private static BTTLog log = BTTLogFactory
        .getLog(StrutsJspContextService.class.getName());

    /**
     * Looks up a data element in the action, flow and session contexts
     * (in that order) and returns its value formatted as a string.
     */
    public String getStringValue(String name) {

        // Starts as an empty string, but every path that finds an element overwrites it, and a
        // lookup failure leaves it empty, so the caller gets "" rather than null after an
        // exception.
        Object value = new String("");
        
        DataElement de = null;
        try {

            // Contexts are searched from the most local to the widest: action, then flow, then
            // session. The first context that holds the name wins, so a name in the action context
            // hides the same name in the flow or session context.
            if (actionContext != null) {
                if (actionContext.tryGetElementAt(name) != null)
                    de = actionContext.getElementAt(name);
                else if ((processContext != null) && (processContext
                    .tryGetElementAt(name) != null)) {
                    de = processContext.getElementAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    de = sessionContext.getElementAt(name);
                }
            } else if (processContext != null) {

                if (processContext.tryGetElementAt(name) != null) {
                    de = processContext.getElementAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    de = sessionContext.getElementAt(name);
                }
            } else if (sessionContext != null) {
                if (sessionContext.tryGetElementAt(name) != null)
                    de = sessionContext.getElementAt(name);
            }

            // The name is in none of the available contexts, so null is returned. This differs
            // from a found DataField with a null value, which yields "".
            if (de == null)
                return null;

            // if datafield and value is null then empty string expected
            if ((de instanceof DataField) && (de.getValue() == null)) {
                // A DataField with no value is shown as an empty string so that the JSP never
                // prints null for an existing field.
                value = "";
            } else if (de.getValue() instanceof String) {
                value = de.getValue();
            } else {
                PropertyDescription pd = de.getDescriptor();

                // A descriptor formats the value with its "default" format. Without one, a null
                // value stays null and any other object falls back to toString().
                if (pd != null)
                    value = pd.formatToString(de.getValue(), "default");
                else if (de.getValue() == null)
                    value = null;
                else
                    value = de.getValue().toString();
            }
        } catch (Exception exc) {
            // Any lookup or formatting exception is logged and then recorded as a JSP format error
            // instead of being thrown to the page.
            if (log.doError()) {
                String aMessage = "Dataname not found in context hierarchy: "
                    + name;
                log.error(aMessage, exc);
            }
            setJspFormatError(exc, name);
        }

        // The cast holds because value is only ever a String: the initial "", a String element
        // value, formatToString output or toString output.
        return (String) value;
    }

    /**
     * The local context of an action executed
     * inside a scope of more comprehensive reach
     */
    protected Context actionContext = null;

    /**
     * The data describing data element values of
     * the current session
     */
    protected Context sessionContext = null;

    /**
     * The initialization exception that has been
     * thrown (if any)
     */
    protected DSEException dseexception = null;

    /**
     * The output format errors to show on the JSP
     */
    protected Vector errsJsp = null;

    /**
     * The base portion of the URL path for this client.
     */
    protected String baseWebApplURIPath = null;

    /**
     * The validation error messages.
     */
    protected String[] errsVal = null;

    /**
     * The cross-validation error messages.
     */
    protected String[] errsXVal = null;

    /**
     * The base portion of the resource URI.
     */
    protected String webApplURI = null;

    /**
     * The application SessionID.
     */
    protected String applicationID = null;

    /**
     * The session context related to the current session.
     */
    protected Context applicationSessionContext = null;

    /**
     * The identifier of the current session.
     */
    protected String sessionID = null;

    /**
     * The PageContext.
     */
    protected PageContext pageContext = null;

    /**
     * The HttpServletRequest.
     */
    protected HttpServletRequest request = null;

    /**
     * A utility class used to provide common behavior to this class.
     */
    public BTTRequestProcessorUtil processorUtil = new BTTRequestProcessorUtil();

    /**
     * Performs initialization based on the HttpServletRequest. Loads
     * the following state of this service object:
     * <ul>
     * <li>flow context</li>
     * <li>session context</li>
     * <li>action context</li>
     * </ul>
     * 
     * @exception DSEException
     *                Any application layer specific exception.
     */
    public void initialize(HttpServletRequest request) throws DSEException {

        this.request = request;

        // The flow context is stored under a key made of a fixed prefix plus the process id of
        // this request, so each flow of the same session gets its own context.
        this.processContext = (Context) SessionWrap.getValue(request,
            "com.ibm.btt.struts.BTTFLOWCONTEXT."
                + BTTRequestProcessorUtil.getProcessId(request));

        // Falls back to a request attribute with the same key when the session does not hold the
        // flow context.
        if (processContext == null) {
            processContext = (Context) request.getAttribute("com.ibm.btt.struts.BTTFLOWCONTEXT."
                + BTTRequestProcessorUtil.getProcessId(request));
        }

        SessionEntry se = null;
        try {
            // A session manager failure is rethrown as a DSEException, so callers only deal with
            // the application layer exception type.
            se = CSSessionHandler.getSession(request.getSession());
        } catch (BTTSMException e) {
            throw new DSEException(e.getMessage(), e);
        }
        // With no session entry, sessionContext stays null and lookups use only the action and
        // flow contexts.
        if (se != null) {

            // The entry holds the session context or its instance id; a missing context leaves
            // sessionContext unset.
            this.sessionContext = SessionHandler.findCurrentContextForSession(request.getSession().getId());

        }

        // The action context is optional. When the request has no "actionContext" attribute, the
        // field keeps its current value.
        if (request.getAttribute("actionContext")!= null) {
            this.actionContext = (Context) request.getAttribute("actionContext");
        }

    }

    /**
    * The diagnostic field name of an element that has an output format error.
    * @param xcp
    *            The format exception thrown during the call
    *            of a String getter method of push/pull descriptors
    * @param name
    *            The name identifying the data
    * @param useSess
    *            True when value is in session
    * @see #getValue(String, boolean)
    * @see #setJspFormatError(String)
    */
    protected void setJspFormatError(Exception xcp, String name, boolean useSess) {
        String emsg = null;
        String ctxn = (useSess) ? "session" : "operation";
        if (emsg != null) {
            setJspFormatError(emsg);
        }
    }

    /**
    * Adds a diagnostic message to the collection
    * of output format error messages.
    * @param text
    *            The output format error.
    * @see #setJspFormatError(Exception, String, boolean)
    */
    protected void setJspFormatError(String text) {
        // The vector is created lazily on the first error, so errsJsp stays null while no format
        // error has occurred.
        if (errsJsp == null)
            errsJsp = new Vector();
        errsJsp.addElement(text);
    }

    /** 
     * @param name data name of the field.
     * @return boolean represents the visibility of the field.
     */
    public boolean isFieldHidden(String name) {
    	//TODO: Needs to be implemented!
    	return false;
    }

    /** 
     * @param name data name of the field.
     * @return boolean represents the state of the field.
     */
    public boolean isFieldReadOnly(String name) {
    	//TODO: Needs to be implemented!
    	return false;
    }

    /** 
     * @param name data name of the field.
     * @return boolean represents the error state of the field.
     */
    public boolean isFieldInError(String name) {
    	//TODO: Needs to be implemented!
    	return false;
    }

    /** 
     * @param name data name of the field.
     * @return String represents the wrong data of the field.
     */
    public String getInputDataInError(String name) {
        String wrongData = null;
        
        try {
            wrongData = (String)processContext.getElementAt(name).getErrorInfo().getInputObject();
        }
        catch (Exception e) {
            try {
                wrongData = (String)processContext.getElementAt(name).getErrorInfo().getInputObject();
            }
            catch (Exception ex) {
                wrongData = "";
            }
        }
        return wrongData;
    }

    /**
     * The diagnostic field name of an element that has an output format error.
     * 
     * @param xcp
     *            The format exception thrown during the call
     *            of a String getter method of push/pull descriptors
     * @param name
     *            The name identifying the data
     * @see #setJspFormatError(String)
     */
    protected void setJspFormatError(Exception xcp, String name) {
        String emsg = null;

        if (emsg != null) {
            setJspFormatError(emsg);
        }
    }

    /**
     * The base portion of the URL path for this client.
     * 
     * @return The base portion of the URL path for this client.
     */
    public String getBaseWebApplURIPath() {
        return baseWebApplURIPath;
    }

    /**
     * Looks up the DataElement with the given name in the action, flow and
     * session contexts (in that order); returns null if it is not found.
     */
    public DataElement getElement(String name) {
        // Returns null both when the name is not found and when a lookup throws, because the
        // exception is only logged.
        DataElement value = null;
        try {

            // Uses the same action, flow, session precedence as getStringValue and getValue, so
            // all three resolve a name to the same element.
            if (actionContext != null) {
                if (actionContext.tryGetElementAt(name) != null)
                    value = actionContext.getElementAt(name);
                else if ((processContext != null) && (processContext
                    .tryGetElementAt(name) != null)) {
                    value = processContext.getElementAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    value = sessionContext.getElementAt(name);
                }
            } else if (processContext != null) {

                if (processContext.tryGetElementAt(name) != null) {
                    value = processContext.getElementAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    value = sessionContext.getElementAt(name);
                }
            } else if (sessionContext != null) {
                if (sessionContext.tryGetElementAt(name) != null)
                    value = sessionContext.getElementAt(name);
            }

        } catch (Exception exc) {
            if (log.doError()) {
                String aMessage = "Data element not found in context hierarchy: "
                    + name;
                log.error(aMessage, exc);
            }
        }
        return value;
    }

    /** 
     * @param name data name of the field.
     * @param idx index of validation error 
     * @return String the translated validation error message at idx.
     */
    public String getFieldValidationError(String name, int idx) {
        String eval = "";
        
        // A name that is missing, or an element with no ErrorInfo, gives "" instead of an error.
        DataElement de = getElement(name);
        
        if (de != null){
            if (de.getErrorInfo() != null){
                String[] errorMsgs = translateErrors(de.getErrorInfo());
                // idx must be within 0 and the number of messages minus one, otherwise an
                // ArrayIndexOutOfBoundsException is thrown. The order of the messages follows the
                // key enumeration of the ErrorInfo.
                eval = errorMsgs[idx];
            }
        }
        
        return eval;
    }
    
    /** 
     * @param errInfo errInfo where get the error messages from.
     * @return String[] with the translated error messages.
     */
    public String[] translateErrors(ErrorInfo errInfo){
        int i = 0;
        // Messages are translated into the locale held under "dse_locale" in the context
        // hierarchy.
        Locale locale = (Locale) getValue("dse_locale");
        Enumeration enumeration = errInfo.keys();
        // The array is sized from size(), so it expects keys() to return exactly size() entries.
        // For example, 3 keys give a 3-element array filled at 0, 1 and 2.
        String[] msgArray = new String[errInfo.size()];
        
        while (enumeration.hasMoreElements()) {
            String code = (String) enumeration.nextElement();
            String msg = errInfo.get(code, locale);
            msgArray[i] = msg;
            i++;
        }
        return msgArray;        
    }

    /**
     * Consult the local context of an action, then the local
     * context of
     * the flow and finally the context associated with the session.
     * 
     * @param name
     *            Identifies the data.
     * @return the value of the first context that contains the data,
     *         or null if none does
     * @see #getValue(String, boolean)
     */
    public Object getValue(String name) {
        // Returns null when the name is missing. The value found is returned as stored, without
        // formatting.
        Object value = null;
        try {
            if (actionContext != null) {
                if (actionContext.tryGetElementAt(name) != null)
                    value = actionContext.getValueAt(name);
                else if ((processContext != null) && (processContext
                    .tryGetElementAt(name) != null)) {
                    value = processContext.getValueAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    value = sessionContext.getValueAt(name);
                }
            } else if (processContext != null) {

                if (processContext.tryGetElementAt(name) != null) {
                    value = processContext.getValueAt(name);
                } else if ((sessionContext != null) && (sessionContext
                    .tryGetElementAt(name) != null)) {
                    value = sessionContext.getValueAt(name);
                }
            } else if (sessionContext != null) {
                if (sessionContext.tryGetElementAt(name) != null)
                    value = sessionContext.getValueAt(name);
            }

        } catch (Exception exc) {
            if (log.doError()) {
                String aMessage = "Dataname not found in context hierarchy: "
                    + name;
                log.error(aMessage, exc);
            }
            setJspFormatError(exc, name);
        }
        return value;
    }

    /**
     * Returns the object that is inside the data element of the session.
     * @param name
     *            <code>String</code> data name,
     *            for example "/dataname/subdataname"
     * @return
     *            value obtained with a call
     *            to getValue(name, true)
     */
    public Object getSessionValue(String name) {
        return getValue(name, true);
    }

    /**
     * Retrieves a data element value inside the flow
     * {@link Context}
     * of the JSP. Calls getValueAt(String) of the Context
     * or returns null if the data element does not exist.
     * 
     * @param name
     *            Identifies the data
     * @param useSess
     *            Switch the context between the
     *            local context of the JSP and the context
     *            linked to the session. When set to true,
     *            the session context is used.
     * @return Retrieved object value
     * @see #getValue(String)
     * @see #getSessionValue(String)
     * @see #setJspFormatError(Exception, String, boolean)
     */
    protected Object getValue(String name, boolean useSess) {
        // Searches only one context with no fallback. If the chosen context is null, the resulting
        // exception is caught and null is returned.
        Context ctx = (useSess) ? sessionContext : processContext;
        Object val;
        try {
            val = ctx.getValueAt(name);
        } catch (Exception xcp) {

            setJspFormatError(xcp, name, useSess);
            val = null;
        }
        return val;
    }

    /**
     * This method gets the translated validation error messages
     * of the flow context and of the session contexts.
     * @return String[] of the error messages
     */
    public String[] getValidationErrorList() throws DSEInvalidRequestException {
        // The list is built once and cached in errsVal, so later calls return the same array even
        // if errors change in the meantime.
        if (errsVal == null) {
            Vector verr = new Vector();

            try {

                /*
                 * Calcule the Qualified elements name
                 */
                Hashtable nestedElements = (processContext != null) ? processContext.getKeyedCollection().calculeNestedQualifiedElements() : new Hashtable();
    
                Enumeration enu1 = nestedElements.keys();

                while (enu1.hasMoreElements()) {
                    DataElement de = (DataElement) nestedElements
                        .get(enu1.nextElement());
                    ErrorInfo err = de.getErrorInfo();
                    if (err != null) {
                        verr.addElement(translateErrors(err));
                    }
                }

                /*
                 * go through the session context and its ancestors up to the root
                 * and gather result
                 */
                Context aContext = sessionContext;
                
                // Walks from the session context up through every parent to the root, collecting
                // errors at each level after the flow errors.
                while (aContext != null) {
                    Hashtable nestedElements2 = aContext.getKeyedCollection().calculeNestedQualifiedElements();
		    
                    Enumeration enu2 = nestedElements2.keys();
                    
                    while (enu2.hasMoreElements()) {

                        DataElement de = (DataElement) nestedElements2
                            .get(enu2.nextElement());
                        ErrorInfo err = de.getErrorInfo();
                        if (err != null) {
                            verr.addElement(translateErrors(err));
                        }
                    }

                    // Ends when getParent() returns null, which is at the root context.
                    aContext = aContext.getParent();
                }

            } catch (DSEInvalidRequestException e) {
                throw new DSEInvalidRequestException(e.getMessage(), e);
            }

            // First pass sums the message counts and second pass copies them, so the result has no
            // gaps. For example, arrays of 2 and 3 messages give 5 entries, with the second array
            // starting at index 2.
            int index = 0;
            int idx = 0;
            /*
             * Find the errorMsg Array length.
             */
            Enumeration enu = verr.elements();
            while (enu.hasMoreElements()) {
                index += ((String[]) enu.nextElement()).length;
            }

            errsVal = new String[index];
            Enumeration enu1 = verr.elements();
            while (enu1.hasMoreElements()) {
                String[] aux = (String[]) enu1.nextElement();
                for (int i = 0; i < aux.length; i++) {
                    errsVal[idx + i] = aux[i];
                }
                idx += aux.length;
            }

        }

        return errsVal;
    }

    /**
     * Returns the base portion of the resource URI.
     * 
     * @return The base portion of the resource URI.
     */
    public String getWebApplURI() {
        return webApplURI;
    }

    /**
     * Returns the Application session identifier (ID)
     * associated with the session.
     * 
     * @return The Application session identifier (ID) associated with
     *         the session, or null if it has not been set.
     */
    public String getApplicationSessionId() {
        return applicationID;
    }

    /**
     * Returns the Application session context.
     * 
     * @return The application session context.
     */
    public Context getApplicationSessionContext() {
        return sessionContext;
    }

    /**
     * Returns the session context.
     * 
     * @return The session context.
     */
    public Context getSessionContext() {
        return sessionContext;
    }

    /**
     * Returns the session identifier (ID) associated with the session.
     * 
     * @return The session identifier (ID) associated with the session,
     *         or null if it has not been set.
     */
    public String getSessionId() {
        return sessionID;
    }

    /**
     * Gets the cross-validation error messages stored under
     * dse_errorMessages in the flow context.
     * 
     * @return String[] of the cross-validation errors, or an empty array
     *         if the flow context has none
     */
    public String[] getCrossValidationErrorList() {
        // Cached after the first call, like the validation list.
        if (errsXVal == null) {
            try {
                errsXVal = (processContext != null) ? (String[]) processContext.getValueAt("dse_errorMessages") : new String[0];
            } catch (DSEObjectNotFoundException xcp) {
                // A missing "dse_errorMessages" element gives an empty array rather than null, so
                // callers can iterate over the result without a null check.
                errsXVal = new String[0];
            }
        }
        return errsXVal;
    }
}
