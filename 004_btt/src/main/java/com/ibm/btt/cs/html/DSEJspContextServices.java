package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlStateInfo;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Services to extract information in JSP's from the operation/session contexts.
 */
public class DSEJspContextServices implements JspContextServices
{
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights Reserved.";

    private static ResourceBundle resResources =
            ResourceBundle.getBundle("htmlclient");

    protected Context operationContext = null;
    protected Context sessionContext = null;
    protected DSEException dseexception = null;
    protected String baseWebPath = null;
    protected String extraPathInfo = null;

    protected String sessionID = null;
    protected String errorMarker = "<font color=darkred>X</font>";
    protected String errorPrefix = "<font color=darkred>";
    protected String errorSuffix = "</font>";

    protected String[] errsVal = null;
    protected String[] errsXVal = null;
    protected Vector errsJsp = null;
    protected String pageId = null;

    protected String applicationID = null;
    protected Context applicationSessionContext = null;
    protected String processorName = null;
    protected String processorID = null;

    protected String webApplURI = null;
    protected String baseWebApplURIPath = null;

    /**
     * Add a data element in the transition context of the current state.
     * 
     * @param dataName
     *            the name of the data element.
     * @param qualif
     *            Qualifier name.
     * 
     * @throws DSEException
     */
    @Override
    public void addDataElementToTransitionContext(String dataName, String qualif)
        throws DSEException
    {
        HtmlProcessorInfo info = null;
        HtmlProcessorManager procMgr = null;
        try
        {
            procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
            info = procMgr.getInfo(this.sessionID, this.processorID);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 8))
            {
                Trace.trace("#HTML", 512, 8, Settings.getTID(),
                        "HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
                                + this.processorID);

                Trace.trace("#HTML", 512, 8, Settings.getTID(), e);
            }
        }

        // Any failure while fetching the info was only traced above; the missing info is reported
        // here as a critical not-found exception.
        if (info == null)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "#HTML",
                "It has not been possible to retrieve processor information for sessionId: "
                        + this.sessionID + " and processorId: "
                        + this.processorID);
        }
        // The returned name is not used; only the current state info below is needed.
        info.getProcessorName();
        HtmlStateInfo stateInfo = info.getCurrentStateInfo();
        if (stateInfo != null)
        {
            stateInfo.addDataElementToTransitionContext(dataName, qualif);
        }
        else
        {
            throw new DSEObjectNotFoundException(
                DSEException.critical,
                "#HTML",
                "It has not been possible to retrieve currentState information for sessionId: "
                        + this.sessionID
                        + " and processorId: "
                        + this.processorID);
        }
    }

    public double asDouble(String value)
    {
        try
        {
            return Double.valueOf(value).doubleValue();
        }
        catch (NumberFormatException nfe)
        {
            return 0.0;
        }
    }

    public float asFloat(String value)
    {
        try
        {
            return Float.valueOf(value).floatValue();
        }
        catch (NumberFormatException nfe)
        {
            return 0.0f;
        }
    }

    public int asInt(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException nfe)
        {
            return 0;
        }
    }

    public long asLong(String value)
    {
        try
        {
            return Long.parseLong(value);
        }
        catch (NumberFormatException nfe)
        {
            return 0;
        }
    }

    /**
     * Create a transition context for the current state.
     * 
     * @param contextId
     *            Qualifier name.
     * @param dataNames
     *            Vector that contains the name of the data element to add to the transition
     *            context.
     * 
     * @throws DSEException
     */
    @Override
    public void createTransitionContext(String contextId, Vector dataNames)
        throws DSEException
    {

        HtmlProcessorInfo info = null;
        HtmlProcessorManager procMgr = null;
        try
        {
            procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
            info = procMgr.getInfo(this.sessionID, this.processorID);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 8))
            {
                Trace.trace("#HTML", 512, 8, Settings.getTID(),
                        "HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
                                + this.processorID);
                Trace.trace("#HTML", 512, 8, Settings.getTID(), e);
            }
        }

        if (info == null)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "#HTML",
                "It has not been possible to retrieve processor information for sessionId: "
                        + this.sessionID + " and processorId: "
                        + this.processorID);
        }
        info.getProcessorName();
        HtmlStateInfo stateInfo = info.getCurrentStateInfo();
        if (stateInfo != null)
        {
            stateInfo.createTransitionContext(contextId, dataNames);
        }
        else
        {
            throw new DSEObjectNotFoundException(
                DSEException.critical,
                "#HTML",
                "It has not been possible to retrieve currentState information for sessionId: "
                        + this.sessionID
                        + " and processorId: "
                        + this.processorID);
        }
    }

    /**
     * @return a hidden input field carrying the application id.
     */
    public String getApplicationIdHtmlField()
    {
        return "<input type=\"hidden\" name=\"dse_applicationId\" value=\""
                + htmlAttribute(this.applicationID) + "\" />";
    }

    public String getApplicationIdParameter()
    {
        return "dse_applicationId=" + urlParameter(this.applicationID);
    }

    private static String htmlAttribute(Object value)
    {
        // String.valueOf turns null into the text "null", so a missing value renders as the word
        // "null" rather than an empty attribute.
        String s = String.valueOf(value);
        // Escapes the five characters that can end or alter a quoted attribute value; e.g. a"b&c
        // becomes a&quot;b&amp;c.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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

    private static String urlParameter(Object value)
    {
        // null yields the literal "null", matching what htmlAttribute produces for the hidden
        // fields.
        if (value == null)
        {
            return "null";
        }
        try
        {
            return URLEncoder.encode(value.toString(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return htmlAttribute(value);
        }
    }

    /**
     * @return Returns the applicationSessionContext.
     */
    public Context getApplicationSessionContext()
    {
        return this.applicationSessionContext;
    }

    /**
     * @return Returns the applicationSessionId.
     */
    public String getApplicationSessionId()
    {
        return this.applicationID;
    }

    /**
     * @return Returns the baseWebApplURIPath.
     */
    public String getBaseWebApplURIPath()
    {
        return this.baseWebApplURIPath;
    }

    /**
     * @return base HTML path, which could be set in DSESettings global configuration file.
     */
    @Override
    public String getBaseWebPath()
    {
        return this.baseWebPath;
    }

    /**
     * @return operationContext
     */
    @Override
    public Context getContext()
    {
        return this.operationContext;
    }

    /**
     * Return the list of the cross validation errors detected for this page.
     * 
     * @return the list of the cross validation errors detected for this page.
     */
    @Override
    public String[] getCrossValidationErrorList()
    {
        // Cross validation messages are read once from "dse_errorMessages" and cached; a missing
        // entry becomes an empty array so callers never receive null.
        if (this.errsXVal == null)
        {
            this.errsXVal = (String[]) operationContext.tryGetValueAt("dse_errorMessages");
            if (this.errsXVal == null)
            {
                this.errsXVal = new String[0];
            }
        }
        return this.errsXVal;
    }

    /**
     * tryGet the data element identified by dataName. The search is done first in the operation
     * context, then in the application session context if it exists and finally in the session
     * context. If not found a null object is returned.
     * 
     * 
     * @param dataName
     * @return DataElement or null if not found
     */
    @Override
    public DataElement getElement(String dataName)
    {

        // Lookup order is operation context, then application session context if one exists, then
        // session context; the first match wins, so an operation value hides a session value of
        // the same name.
        DataElement de = null;
        try
        {
            de = operationContext.tryGetElementAt(dataName);
            if (de == null)
            {
                if (this.applicationSessionContext != null)
                {
                    de = applicationSessionContext.tryGetElementAt(dataName);
                    if (de == null)
                    {
                        de = sessionContext.tryGetElementAt(dataName);
                    }
                }
                else
                {
                    de = sessionContext.tryGetElementAt(dataName);
                }
            }
            // Absence is only traced here and not recorded as a JSP format error, unlike getValue
            // and getStringValue.
            if (de == null && Trace.doTrace("#HTML", 512, 2))
            {
                Trace.trace("#HTML", 512, 2, Settings.getTID(),
                        "Data element not found in context hierarchy: " + dataName);
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 2))
            {
                Trace.trace("#HTML", 512, 2, Settings.getTID(),
                        "Data element not found in context hierarchy: " + dataName);
            }
        }
        return de;
    }

    /**
     * Returns the DataElement identified by dataName in a given context.
     * 
     * @param dataName
     * @param toSession
     * @return the data element
     */
    protected DataElement getElement(String dataName, boolean toSession)
    {
        DataElement de = null;
        // Looks in exactly one context with no fallback; a miss is recorded as a JSP format error
        // naming that context and returns null.
        Context lastContext = toSession ? this.sessionContext : this.operationContext;
        try
        {
            de = lastContext.getElementAt(dataName);
        }
        catch (Exception e)
        {
            setJspFormatError(e, dataName, toSession);
        }
        return de;
    }

    /**
     * Get error information for a data element (field).
     * 
     * @param dataName
     *            Name of the field
     * 
     * @return ErrorInfo error info for the data element
     */
    @Override
    public ErrorInfo getErrorInfo(String dataName)
    {
        ErrorInfo err = null;
        DataElement de = null;
        try
        {
            // Same lookup order as getElement(String), repeated here; any exception gives a null
            // result.
            de = this.operationContext.tryGetElementAt(dataName);
            if (de == null)
            {
                if (this.applicationSessionContext != null)
                {
                    de = this.applicationSessionContext.tryGetElementAt(dataName);
                    if (de == null)
                    {
                        de = this.sessionContext.tryGetElementAt(dataName);
                    }

                }
                else
                {
                    de = this.sessionContext.tryGetElementAt(dataName);
                }
            }
            if (de != null)
            {
                err = de.getErrorInfo();
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
        return err;
    }

    @Override
    public String getErrorPageHtml(String pageName)
    {
        // pageName is inserted without htmlAttribute escaping, unlike the other hidden fields
        // built in this class.
        return "<input type=\"hidden\" name=\"dse_errorPage\" value=\""
                + pageName
                + "\" />";
    }

    /**
     * getException
     * 
     * @return DSEException
     */
    @Override
    public DSEException getException()
    {
        return this.dseexception;
    }

    /**
     * Returns a string that can used to display the error message needed to identify special cases
     * of major exceptions such as "Aging" and "Pending"
     * 
     * @return Properly formed messages
     */
    @Override
    public String getExceptionMessage()
    {
        String rc = null;
        if (this.dseexception != null)
        {
            String code = this.dseexception.getCode();

            // Only the "Pending" and "Aging" codes map to messages; any other code, or none,
            // yields an empty string.
            if ("Pending".equals(code))
            {
                rc = resResources.getString("HTML005");
            }
            if ("Aging".equals(code))
            {
                rc = resResources.getString("HTML006");
            }
        }

        if (rc != null)
        {
            // The message is inserted unescaped between rules, so resource bundle text may contain
            // markup.
            rc =
                    "<hr /><b><i>"
                            + rc
                            + "</i></b><hr />";
        }
        else
        {
            rc = "";
        }

        return rc;
    }

    /**
     * Get the decoration string that should prefix field name tags to indicate a validation error
     * of that data element.
     * 
     * @param dataName
     *            Name of the data element (field)
     * @return the decoration string to use (a string of empty length when the element has no error)
     */
    @Override
    public String getFieldErrorMarker(String dataName)
    {
        boolean errorIndicator = this.isFieldInError(dataName);
        String textEffect = errorIndicator ? this.errorMarker : "";
        return textEffect;
    }

    /**
     * Return the label of an element (field).
     * 
     * @param dataName
     *            Name of the field
     * 
     * @return String label of an element
     */
    @Override
    public String getFieldLabel(String dataName)
    {
        String lbl;
        try
        {
            DataElement de = this.getElement(dataName);
            lbl = de.getDescription();
        }
        catch (Exception e)
        {
            // Any failure, including a missing element, gives an empty label rather than null.
            lbl = new String("");
        }
        return lbl;
    }

    /**
     * Get the n. i error message in the ErrorInfo for a data element (field). A field that is not
     * found or has no ErrorInfo returns a string length of zero.
     * 
     * @param dataName
     *            Name of the field
     * 
     * @return the error-th error message (String) in the ErrorInfo for this field
     */
    @Override
    public String getFieldValidationError(String dataName, int error)
    {
        String msg = "";
        DataElement de = getElement(dataName);
        if (de != null && de.getErrorInfo() != null)
        {
            // error indexes the translated messages; an index outside 0 to size-1 throws
            // ArrayIndexOutOfBoundsException to the caller.
            msg = translateErrors(de.getErrorInfo())[error];
        }
        return msg;
    }

    /**
     * Get the n. i error message in the ErrorInfo for a data element (field). A field that is not
     * found or has no ErrorInfo returns a string length of zero. Decoration is added to the error
     * messages (if any).
     * 
     * @param dataName
     *            Name of the field
     * 
     * @return the error-th error message (String) in the ErrorInfo for this field
     */
    @Override
    public String getFieldValidationErrorDecorated(String dataName, int error)
    {
        String msg = "";
        DataElement de = getElement(dataName);
        if (de != null && de.getErrorInfo() != null)
        {
            msg = translateErrors(de.getErrorInfo())[error];
            // An empty message is returned without decoration so no empty prefix/suffix markup is
            // emitted.
            if (msg.length() > 0)
            {
                msg = errorPrefix + msg + errorSuffix;
            }
        }
        return msg;
    }

    /**
     * Returns the set of error messages in the error info of a data element (field). If the field
     * does not exist returns null. If the field has no ErrorInfo (hence it has no error) returns an
     * empty array.
     * 
     * @param dataName
     *            Name of the field
     * @return a String array with error messages
     */
    @Override
    public String[] getFieldValidationErrorList(String dataName)
    {
        String[] msgs = null;
        ErrorInfo err = null;
        DataElement de = this.getElement(dataName);
        // A missing element gives null, while an element with no errors gives an empty array, so
        // callers can tell the two apart.
        if (de == null)
            return msgs;
        err = de.getErrorInfo();
        if (err == null)
        {
            msgs = new String[0];
        }
        else
        {
            msgs = translateErrors(err);
        }
        return msgs;
    }

    /**
     * Return the input data for the field that was wrong.
     * 
     * @param dataName
     *            Name of the field
     * 
     * @return the input data submitted by the client
     */
    @Override
    public String getInputDataInError(String dataName)
    {
        String str = "";
        DataElement de = null;
        try
        {
            // Unlike getElement, the application session context is skipped here. An element with
            // no ErrorInfo throws a NullPointerException inside the try, so the result stays "".
            de = operationContext.tryGetElementAt(dataName);
            if (de == null)
            {
                de = sessionContext.tryGetElementAt(dataName);
            }
            if (de != null)
            {
                str = (String) de.getErrorInfo().getInputObject();
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
        return str;
    }

    /**
     * getJspFormatErrorList
     * 
     * @return String[]
     */
    @Override
    public String[] getJspFormatErrorList()
    {
        String[] errs = null;
        // Returns a copy of the recorded errors in insertion order; none recorded gives an empty
        // array, never null.
        if (errsJsp == null)
        {
            errs = new String[0];
        }
        else
        {
            errs = new String[errsJsp.size()];
            int i = 0;
            Enumeration en = errsJsp.elements();
            while (en.hasMoreElements())
            {
                errs[i++] = (String) en.nextElement();
            }
        }
        return errs;
    }

    /**
     * Generate a link to another jsp. May be used, for example, to point to a general error page.
     * 
     * @param basePath
     *            Path (presentationRoot relative) to the new html page.
     * @param name
     *            Name of the new html page.
     * 
     * @return String String of the link
     */
    @Override
    public String getLinkToPage(String basePath, String name, String text)
    {
        StringBuffer str = new StringBuffer();
        // The href is not quoted, and basePath, name and text are inserted unescaped; only the
        // session id is URL-encoded.
        str
        .append("<a href=")
        .append(this.baseWebPath)
        .append(basePath)
        .append(name)
        .append("?")
        .append("dse_sessionId")
        .append("=")
        .append(urlParameter(getSessionId()))
        .append(">")
        .append(text)
        .append("</a>");

        return str.toString();
    }

    @Override
    public String getLocaleId()
    {
        // The locale id is the "dse_extraPathInfo" value read during initialization.
        return this.extraPathInfo;
    }

    @Override
    public String getRequiredHtmlFields()
    {
        return getRequiredHtmlFields("", null);
    }

    @Override
    public String getRequiredHtmlFields(String opName, String pName)
    {
        StringBuffer retStr = new StringBuffer();

        try
        {
            // Without a processor name, it is taken from the HtmlProcessorInfo for
            // "dse_processorId", found in the "dse_procInfoTable" table if present, otherwise in
            // the HTTP session attributes.
            if (pName == null || pName.equals(""))
            {
                HtmlProcessorInfo pi = null;
                if (getValue("dse_procInfoTable") == null)
                {
                    pi =
                            (HtmlProcessorInfo) SessionHandler
                            .getSessionObjectForSession(sessionID)
                            .getAttribute(
                                    (String) getValue("dse_processorId"));
                    pName = pi.getProcessorName();
                }
                else
                {
                    pi =
                            (HtmlProcessorInfo) ((Hashtable) getValue("dse_procInfoTable")).get(
                                    (String) getValue("dse_processorId"));
                    pName = pi.getProcessorName();
                }
            }
            // Getting sessionId
            retStr.append(getSessionIdHtmlField()).append("\n");

            // Getting applicationId
            retStr.append(getApplicationIdHtmlField()).append("\n");

            // Adding processor name
            retStr.append(
                    "<input type=\"hidden\" name=\"").append(
                    "dse_operationName").append(
                    "\" value=\"").append(
                    htmlAttribute(pName)).append(
                    "\" />").append("\n");

            retStr.append(
                    "<input type=\"hidden\" name=\"").append(
                    "dse_pageId").append(
                    "\" value=\"").append(
                    htmlAttribute(this.pageId)).append(
                    "\" />");

            // Adding processor structures
            if (getValue("dse_processorId") != null
                    && !((String) getValue("dse_processorId")).equals(""))
            {
                retStr.append("\n");
                retStr.append(
                        "<input type=\"hidden\" name=\"").append(
                        "dse_processorState").append(
                        "\" value=\"").append(
                        htmlAttribute(getValue("dse_processorState"))).append(
                        "\" />").append("\n");

                retStr.append(
                        "<input type=\"hidden\" name=\"").append(
                        "dse_processorId").append(
                        "\" value=\"").append(
                        htmlAttribute(getValue("dse_processorId"))).append(
                        "\" />");
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Could not render necessary fields to the JSP.");
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }
        }

        return retStr.toString();
    }

    @Override
    public String getRequiredHtmlFieldsForGETMethod()
    {
        return getRequiredHtmlFieldsForGETMethod("", null);
    }

    @Override
    public String getRequiredHtmlFieldsForGETMethod(String opName, String pName)
    {
        StringBuffer retStr = new StringBuffer();

        try
        {
            if (pName == null || pName.equals(""))
            {
                HtmlProcessorInfo pi = null;
                if (getValue("dse_procInfoTable") == null)
                {
                    pi =
                            (HtmlProcessorInfo) SessionHandler
                            .getSessionObjectForSession(sessionID)
                            .getAttribute(
                                    (String) getValue("dse_processorId"));
                    pName = pi.getProcessorName();
                }
                else
                {
                    pi =
                            (HtmlProcessorInfo) ((Hashtable) getValue("dse_procInfoTable")).get(
                                    (String) getValue("dse_processorId"));
                    pName = pi.getProcessorName();
                }
            }
            // Getting sessionId
            retStr.append("dse_sessionId").append("=").append(
                    urlParameter(this.sessionID)).append("&");

            // Getting applicationId
            retStr.append("dse_applicationId").append("=").append(
                    urlParameter(this.applicationID)).append("&");

            // Adding processor name
            retStr.append("dse_operationName").append("=").append(
                    urlParameter(pName)).append("&");

            retStr.append("dse_pageId").append("=").append(
                    urlParameter(this.pageId));

            // Adding processor structures
            if (getValue("dse_processorId") != null
                    && !((String) getValue("dse_processorId")).equals(""))
            {
                // The "&" goes before the processor pairs so the string never ends with a dangling
                // separator.
                retStr.append("&");
                retStr.append("dse_processorState").append("=").append(
                        urlParameter(getValue("dse_processorState"))).append("&");

                retStr.append("dse_processorId").append("=").append(
                        urlParameter(getValue("dse_processorId")));
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Could not render necessary fields to the JSP. Problems will occur: "
                                + e.getMessage());
            }
        }
        return retStr.toString();
    }

    /**
     * getSessionContext
     * 
     * @return Context The current session context
     */
    public Context getSessionContext()
    {
        return this.sessionContext;
    }

    /**
     * tryGet the data element identified by dataName. The search is done in the session context and
     * if not found a null object is returned.
     * 
     * @param dataName
     * 
     * @return the data element (DataElement) in the session context corresponding to the specified
     *         name
     */
    public DataElement getSessionElement(String dataName)
    {
        return this.getElement(dataName, true);
    }

    /**
     * @return String session Id
     */
    @Override
    public String getSessionId()
    {
        return this.sessionID;
    }

    @Override
    public String getSessionIdHtmlField()
    {
        return "<input type=\"hidden\" name=\""
                + "dse_sessionId"
                + "\" value=\""
                + htmlAttribute(this.sessionID)
                + "\" />";
    }

    @Override
    public String getSessionIdParameter()
    {
        return "dse_sessionId" + "=" + urlParameter(this.sessionID);
    }

    /**
     * String value for the data element whose name is specified. The search is done in the session
     * context and an empty string is returned if the element is not found.
     * 
     * @param dataName
     *            Name of the data Element
     * 
     * @return String the formatted value of the element
     */
    public String getSessionStringValue(String dataName)
    {
        return this.getStringValue(dataName, true);
    }

    /**
     * Value for the data element whose name is specified. The search is done in the session context
     * and a null object is returned if the element is not found.
     * 
     * @param dataName
     *            Name of the data Element
     * 
     * @return Object the value of the element
     */
    public Object getSessionValue(String dataName)
    {
        return this.getValue(dataName, true);
    }

    /**
     * String value for the data element whose name is specified. The search is done first in the
     * operation context and then in the session context. An empty string is returned when the
     * element is not found.
     * 
     * @param dataName
     *            Name of the data Element
     * 
     * @return String the formatted value of the element
     */
    @Override
    public String getStringValue(String dataName)
    {

        // Lookup is operation context then session context, skipping the application session
        // context; a miss anywhere returns "" and records a JSP format error.
        String value = new String("");
        DataElement de = null;
        try
        {
            de = operationContext.tryGetElementAt(dataName);
            if (de == null)
            {
                // getElementAt, unlike tryGetElementAt, throws when the element is absent, so the
                // miss reaches the catch and is recorded.
                de = sessionContext.getElementAt(dataName);
            }

            PropertyDescription p = de.getDescriptor();
            if (p != null)
            {
                // A descriptor formats the value with its "default" format; otherwise the value's
                // toString is used, and a null value throws into the catch.
                value = p.formatToString(de.getValue(), "default");
            }
            else
            {
                value = de.getValue().toString();
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 1024, 4))
            {
                Trace.trace("#HTML", 1024, 4, Settings.getTID(),
                        "Dataname not found in context hierarchy: " + dataName);
            }
            setJspFormatError(e, dataName);
        }
        return value;
    }

    /**
     * Returns the value of the data element whose name cames as a parameter in a given context.
     * 
     * @param dataName
     * @param toSession
     * @return the value of the element whose name is dataName
     */
    protected String getStringValue(String dataName, boolean toSession)
    {
        String value = null;
        DataElement de = null;
        Context lastContext = toSession ? this.sessionContext : this.operationContext;

        try
        {
            de = lastContext.getElementAt(dataName);
            PropertyDescription p = de.getDescriptor();
            if (p != null)
            {
                value = p.formatToString(de.getValue(), "default");
            }
            else
            {
                value = de.getValue().toString();
            }
        }
        catch (Exception e)
        {
            setJspFormatError(e, dataName, toSession);
            // Any failure gives an empty string rather than null, so JSP output never shows
            // "null".
            value = new String("");
        }
        return value;
    }

    /**
     * Return the list of the validation errors detected for this page.
     * 
     * @return the list of the validation errors detected for this page.
     */
    @Override
    public String[] getValidationErrorList()
    {
        // The list is built once and cached in errsVal; errors added to contexts after the first
        // call are not reflected.
        if (this.errsVal == null)
        {
            Vector resultVector = new Vector();
            Hashtable elements = new Hashtable();
            try
            {
                // calculeNestedQualifiedElements yields every nested element keyed by qualified
                // name; if it throws, elements stays empty and adds no messages.
                elements = operationContext.getKeyedCollection().calculeNestedQualifiedElements();

            }
            catch (DSEInvalidRequestException e)
            {
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }
            }

            ErrorInfo err;
            Enumeration en = elements.keys();

            // Operation context
            while (en.hasMoreElements())
            {
                err = ((DataElement) elements.get(en.nextElement())).getErrorInfo();
                if (err != null)
                {
                    resultVector.addElement(translateErrors(err));
                }
            }

            // session context. Scan the hierarchy
            Context sessCtx = this.sessionContext;

            // The session context and each of its parents are scanned in turn, nearest first, so
            // errors from the whole session hierarchy follow the operation context errors.
            while (sessCtx != null)
            {
                elements = new Hashtable();
                try
                {
                    elements = sessCtx.getKeyedCollection().calculeNestedQualifiedElements();
                }
                catch (DSEInvalidRequestException e)
                {
                    if (Trace.doTrace("#HTML", 256, 8))
                    {
                        Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                    }
                }

                en = elements.keys();
                while (en.hasMoreElements())
                {
                    err = ((DataElement) elements.get(en.nextElement())).getErrorInfo();
                    if (err != null)
                    {
                        resultVector.addElement(translateErrors(err));
                    }
                }
                try
                {
                    // If getParent throws, the scan of the hierarchy stops after this context.
                    sessCtx = sessCtx.getParent();
                }
                catch (DSEInvalidRequestException e)
                {
                    sessCtx = null;
                    if (Trace.doTrace("#HTML", 256, 8))
                    {
                        Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                    }
                }
            }

            // Set the error list
            int total = 0;
            int off = 0;
            String[] err2;
            en = resultVector.elements();
            while (en.hasMoreElements())
            {
                err2 = (String[]) en.nextElement();
                total += err2.length;
            }

            this.errsVal = new String[total];
            en = resultVector.elements();

            while (en.hasMoreElements())
            {
                err2 = (String[]) en.nextElement();
                for (int i = 0; i < err2.length; i++)
                {
                    this.errsVal[off + i] = err2[i];
                }
                off += err2.length;
            }
        }

        return this.errsVal;
    }

    /**
     * Value for the data element whose name is specified. The search is done first in the operation
     * context, then in the application session context if it exists and finally in the session
     * context. A null object is returned when the element is not found.
     * 
     * @param dataIdentifier
     *            Name of the data Element
     * 
     * @return Object the value of the element
     */
    @Override
    public Object getValue(String dataIdentifier)
    {
        Object value = null;
        try
        {
            // Lookup order is operation context, then application session context if one exists,
            // then session context; only not-found exceptions move the search to the next context.
            try
            {
                value = operationContext.getValueAt(dataIdentifier);
            }
            catch (DSEObjectNotFoundException e)
            {
                if (this.applicationSessionContext != null)
                {
                    try
                    {
                        value =
                                applicationSessionContext.getValueAt(dataIdentifier);
                    }
                    catch (DSEObjectNotFoundException ex)
                    {
                        value =
                                sessionContext.getValueAt(dataIdentifier);
                    }
                }
                else
                {
                    value = sessionContext.getValueAt(dataIdentifier);
                }
            }

        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 1024, 4))
            {
                Trace.trace("#HTML", 1024, 4, Settings.getTID(),
                        "Dataname not found in context hierarchy: " + dataIdentifier);
            }
            // A final miss returns null and records a JSP format error for the page.
            setJspFormatError(e, dataIdentifier);
        }
        return value;
    }

    /**
     * Returns the value of the data element whose name cames as a parameter in a given context.
     * 
     * @param dataName
     * @param toSession
     * @return the value of the element whose name is dataName
     */
    protected Object getValue(String dataName, boolean toSession)
    {
        Object value = null;
        Context lastContext = toSession ? this.sessionContext : this.operationContext;
        try
        {
            // Looks in one context only; a miss returns null and records a JSP format error naming
            // that context.
            value = lastContext.getValueAt(dataName);
        }
        catch (Exception e)
        {
            setJspFormatError(e, dataName, toSession);
        }
        return value;
    }

    public String getWebApplURI()
    {
        return webApplURI;
    }

    /**
     * Initializes the services from the request.
     */
    public void initialize(HttpServletRequest request) throws DSEException
    {
        //  Setting the values attributes for context, sessionId, applicationId and basePath
        setOperationAndSessionContext(request);

        //  Setting WEB attributes
        setWebAttributes(request);

        try
        {
            // "dse_exception" may hold any Exception; a non-DSEException is wrapped as a critical
            // DSEException with the same message so getException always returns the one type.
            DSEException dse = (DSEException) request.getAttribute("dse_exception");
            setException(dse);
        }
        catch (ClassCastException cce)
        {
            Exception e = (Exception) request.getAttribute("dse_exception");
            DSEException dse =
                    new DSEException(
                            DSEException.critical,
                            null,
                            e.getMessage());
            setException(dse);
        }
    }

    /**
     * Queries whether a data element is hidden.
     * 
     * @param dataName
     *            Name of the data element (field)
     * 
     * @return True if the element has the hidden state
     */
    @Override
    public boolean isFieldHidden(String dataName)
    {
        boolean ishidden = false;
        try
        {
            DataElement de = this.getElement(dataName);
            ishidden = de.getState().isHidden();
        }
        catch (Exception e)
        {
            // do nothing
        }
        return ishidden;
    }

    /**
     * Queries whether a data element has an ErrorInfo
     * 
     * @param dataName
     *            Name of the data element (field)
     * 
     * @return True if the element has an ErrorInfo object associated with it.
     */
    @Override
    public boolean isFieldInError(String dataName)
    {
        boolean err = false;
        try
        {
            DataElement de = this.getElement(dataName);
            // Any lookup failure counts as no error; the same rule gives false for the hidden,
            // mandatory and read-only checks.
            err = (de.getErrorInfo() != null);
        }
        catch (Exception e)
        {
            // do nothing
        }
        return err;
    }

    /**
     * Queries whether a data element is mandatory.
     * 
     * @param dataName
     *            Name of the data element (field)
     * 
     * @return True if the element has the mandatory state
     */
    @Override
    public boolean isFieldMandatory(String dataName)
    {
        boolean ismandatory = false;
        try
        {
            DataElement de = this.getElement(dataName);
            ismandatory = de.getState().isMandatory();
        }
        catch (Exception e)
        {
            // do nothing
        }
        return ismandatory;
    }

    /**
     * Queries whether a data element is read only.
     * 
     * @param dataName
     *            Name of the data element (field)
     * 
     * @return True if the element has the read only state
     */
    @Override
    public boolean isFieldReadOnly(String dataName)
    {
        boolean isreadonly = false;
        try
        {
            DataElement de = this.getElement(dataName);
            isreadonly = de.getState().isReadOnly();
        }
        catch (Exception e)
        {
            // do nothing
        }
        return isreadonly;
    }

    /**
     * isThereAnyError
     * 
     * @return boolean
     */
    @Override
    public boolean isThereAnyError()
    {
        boolean isThereAny = false;
        try
        {
            // A missing or non-Boolean "dse_ErrorFlag" counts as no error.
            Boolean err = (Boolean) operationContext.getValueAt("dse_ErrorFlag");
            isThereAny = err.booleanValue();
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Internal field 'dse_ErrorFlag' not found in operation context");
            }
        }
        return isThereAny;
    }

    /**
     * Remove the specified data element in the transition context of the current state.
     *
     * @param dataName the name of the data element.
     * @param qualif Qualifier name.
     *
     * @throws DSEException
     */
    @Override
    public void removeDataElementFromTransitionContext(String dataName, String qualif) throws DSEException
    {
        HtmlProcessorInfo info = null;
        HtmlProcessorManager procMgr = null;
        try
        {
            procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
            info = procMgr.getInfo(this.sessionID, this.processorID);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 8))
            {
                Trace.trace("#HTML", 512, 8, Settings.getTID(),
                        "HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
                                + this.processorID);

                Trace.trace("#HTML", 512, 8, Settings.getTID(), e);
            }
        }

        if (info == null)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "#HTML",
                    "It has not been possible to retrieve processor information for sessionId: "
                            + this.sessionID + " and processorId: "
                            + this.processorID);
        }
        info.getProcessorName();
        HtmlStateInfo stateInfo = info.getCurrentStateInfo();
        if (stateInfo != null)
        {
            stateInfo.removeDataElementFromTransitionContext(dataName, qualif);
        }
        else
        {
            throw new DSEObjectNotFoundException(
                    DSEException.critical,
                    "#HTML",
                    "It has not been possible to retrieve currentState information for sessionId: "
                            + this.sessionID
                            + " and processorId: "
                            + this.processorID);
        }
    }

    /**
     * Set the decoration prefix for error displays.
     * 
     * @param prefix
     *            The prefix to set
     */
    @Override
    public void setErrorDecorationPrefix(String prefix)
    {
        this.errorPrefix = prefix;
    }

    /**
     * Set the decoration suffix for error displays.
     * 
     * @param suffix
     *            The suffix to set
     */
    @Override
    public void setErrorDecorationSuffix(String suffix)
    {
        this.errorSuffix = suffix;
    }

    /**
     * Set the decoration string to a given string (it may be a tag or a sequence of tags) for
     * decorating field labels when an error occurs.
     * 
     * @param marker
     *            The decoration string
     */
    @Override
    public void setErrorMarker(String marker)
    {
        this.errorMarker = marker;
    }

    /**
     * Sets the exception received in request in the server request handler
     * 
     * @param exception
     */
    protected void setException(DSEException exception)
    {
        this.dseexception = exception;
    }

    /**
     * Generates a JSP format error. These errors cannot be recovered when running the
     * getElementAt/getValueAt methods. These errors are generated under situations that should be
     * checked during development/testing of JSP's.
     * 
     * @param e
     * @param dataName
     */
    protected void setJspFormatError(Exception e, String dataName)
    {
        // Put the error at the structured errors list

        String str = null;
        // NullPointerExceptions are not recorded, so only not-found and other internal errors
        // reach the JSP format error list.
        if (e instanceof DSEObjectNotFoundException)
        {
            str = (resResources.getString("HTML003") + "\" field: " + dataName);
        }
        else if (e instanceof NullPointerException)
        {
            // do nothing
        }
        else
        {
            // internal errors
            str = (resResources.getString("HTML004") + "\" field: " + dataName);
        }

        if (str != null)
        {
            setJspFormatError(str);
        }
    }

    /**
     * Records a JSP format error. These errors cannot be recovered when running the
     * getElementAt/getValueAt methods. These errors are generated under situations that should be
     * checked during development/testing of JSP's.
     * 
     * @param e         The exception
     * @param dataName  The name of the data for which the error occurs
     * @param toSession An indicator (true) for the session context
     */
    protected void setJspFormatError(Exception e, String dataName, boolean toSession)
    {
        String str = null;
        String src = toSession ? "session" : "operation";

        // Same rule as the two-argument form, with the searched context named in the message.
        if (e instanceof DSEObjectNotFoundException)
        {
            str = (resResources.getString("HTML003") + "\" field: " + dataName + "\", context: " + src);
        }
        else if (e instanceof NullPointerException)
        {
            // do nothing
        }
        else
        {
            // internal errors
            str = (resResources.getString("HTML004") + "\" field: " + dataName + "\", context: " + src);
        }

        if (str != null)
        {
            setJspFormatError(str);
        }
    }

    /**
     * Records a JSP format error. These errors cannot be recovered when running the
     * getElementAt/getValueAt methods. These errors are generated under situations that should be
     * checked during development/testing of JSP's.
     * 
     * @param errmsg
     *            The error
     */
    protected void setJspFormatError(String errmsg)
    {
        // The list is created on first use, so getJspFormatErrorList can tell that nothing was
        // recorded from a null errsJsp.
        if (this.errsJsp == null)
        {
            this.errsJsp = new Vector();
        }
        this.errsJsp.addElement(errmsg);
    }

    /**
     * setOperationAndSessionContext
     * 
     * @param request
     */
    protected void setOperationAndSessionContext(HttpServletRequest request)
        throws DSEException
    {

        // The operation context is placed in the request under "dse_operCtx"; the session and
        // application ids are read from it before any other context can be looked up.
        this.operationContext =
                (Context) request.getAttribute("dse_operCtx");
        if (this.operationContext != null)
        {
            //Getting essential atributes to work with contexts
            this.sessionID =
                    (String) this.operationContext.getValueAt("dse_sessionId");
            this.applicationID =
                    (String) this.operationContext.getValueAt("dse_applicationId");
            try
            {
                // The processor id is optional: its absence is swallowed here and leaves
                // processorID null, while a missing session or application id propagates out of
                // this method.
                this.processorID =
                        (String) this.operationContext.getValueAt("dse_processorId");
            }
            catch (DSEException dsex)
            {
                if (Trace.doTrace("#HTML", 256, 8))
                {
                }
            }
        }
        else
        {
            // this situation shouldn't happen, but in case of error, we set
            // here an empty context
            if (Trace.doTrace("#HTML", 1024, 8))
            {
                Trace.trace(
                        "#HTML",
                        1024,
                        8,
                        Settings.getTID(),
                        "The operation context in request is null. Setting a new empty one");
            }
            // With no operation context in the request, an empty one is created so later lookups
            // that start at the operation context do not fail with a null pointer; the ids then
            // come from the request parameters instead.
            this.operationContext = new Context();
            this.operationContext.setName("dse_operationContext");
            this.sessionID = request.getParameter("dse_sessionId");
            this.applicationID = request.getParameter("dse_applicationId");

        }

        // Session id may be null; the request may then carry the exception that caused it
        if (this.sessionID == null)
        {
            // Only reached when neither the operation context nor the request parameter supplied a
            // session id; the request exception, if present, supplies the message so the original
            // cause is not lost behind a generic one.
            Throwable th = (Throwable) request.getAttribute("dse_exception");
            if (th == null)
            {
                DSEException e =
                        new DSEException(
                                DSEException.critical,
                                "Session id lost",
                                " The response could not be posted to client because there is no sessionId neither in the operation context nor in the request object.");
                throw e;
            }
            else
            { //th != null

                DSEException e =
                        new DSEException(
                                DSEException.critical,
                                "Session id lost",
                                th.getMessage());
                throw e;
            }
        }

        try
        {
            // An application id of "-1" or none at all means there is no application session; it
            // is normalised to "-1" so every later branch can compare against that one value
            // instead of also checking for null.
            if (this.applicationID == null || this.applicationID.equals("-1"))
            {
                this.applicationID = "-1";
            }
            else
            {
                this.applicationSessionContext =
                        SessionHandler.getCurrentContextForSession(
                                this.sessionID,
                                this.applicationID);
            }
            // The session context is looked up even when an application session context exists,
            // because getElement and getValue fall back to it after the application session
            // context.
            this.sessionContext =
                    SessionHandler.getCurrentContextForSession(this.sessionID);

            //Getting presentation base path
            try
            {
                // With an application id other than "-1", applicationSessionContext was set above,
                // so the base path is read from it; otherwise the session context is used, and the
                // operation context only if no session context was found.
                if (!this.applicationID.equals("-1"))
                {
                    this.baseWebPath =
                            (String) this.applicationSessionContext.getValueAt(
                                    "dse_jspBasePath");
                }
                else
                {
                    if (this.sessionContext != null)
                    {
                        this.baseWebPath =
                                (String) this.sessionContext.getValueAt(
                                        "dse_jspBasePath");
                    }
                    else
                    {
                        this.baseWebPath =
                                (String) this.operationContext.getValueAt(
                                        "dse_jspBasePath");
                    }
                }
            }
            catch (DSEObjectNotFoundException donfe)
            {
                // A missing "dse_jspBasePath" in the chosen context falls back to the global
                // "HTMLClient.filePath" setting; only when that setting is also absent does
                // initialization fail.
                try
                {
                    this.baseWebPath =
                            (String) Settings.getSettings().getValueAt("HTMLClient.filePath");
                }
                catch (DSEException dse)
                {
                    DSEInvalidRequestException e =
                            new DSEInvalidRequestException(
                                    DSEException.critical,
                                    "dse_sessionId",
                                    "It has not been possible to get a valid baseWebPath. Check the attribute: HTMLClient.filePath in the configuration file.");

                    throw e;
                }
            }
        }
        catch (DSEException dse)
        {
            // Invalid session id
            try
            {
                // Any other DSEException from the session lookups also falls back to
                // "HTMLClient.filePath", so a page can still render with a base path; if the
                // setting is missing the failure is reported as an invalid session id.
                this.baseWebPath =
                        (String) Settings.getSettings().getValueAt("HTMLClient.filePath");
            }
            catch (DSEException sdse)
            {

                DSEInvalidRequestException e =
                        new DSEInvalidRequestException(
                                DSEException.critical,
                                "dse_sessionId",
                                "Invalid session id: "
                                        + this.sessionID
                                        + ". Run the CSEstablishSessionServlet to obtain a valid session");

                throw e;
            }

        }
        // extraPathInformation
        try
        {
            // A missing "dse_extraPathInfo" leaves extraPathInfo null, which getLocaleId then
            // returns as is.
            if (this.applicationSessionContext != null)
            {
                this.extraPathInfo =
                        (String) this.applicationSessionContext.getValueAt("dse_extraPathInfo");
            }
            else
            {
                if (this.sessionContext != null)
                {
                    this.extraPathInfo =
                            (String) this.sessionContext.getValueAt("dse_extraPathInfo");
                }
                else
                {
                    this.extraPathInfo =
                            (String) this.operationContext.getValueAt("dse_extraPathInfo");
                }
            }
        }
        catch (DSEObjectNotFoundException donfe)
        {
        }

        // page id
        try
        {
            // Unlike the base path and extra path info, the page id is never read from the
            // operation context; with application id "-1" and no session context, pageId stays
            // null.
            if (this.applicationSessionContext != null)
            {
                this.pageId =
                        (String) this.applicationSessionContext.getValueAt("dse_pageId");
            }
            else
            {
                if (this.sessionContext != null)
                {
                    this.pageId =
                            (String) this.sessionContext.getValueAt("dse_pageId");
                }
            }
        }
        catch (DSEObjectNotFoundException donfe)
        {
            // Set the page id
            try
            {
                // When no page id is stored, a new one is taken from RequestValidationServices; if
                // that fails, pageId stays null and the hidden "dse_pageId" field renders the text
                // "null".
                this.pageId = RequestValidationServices.getNextPageId(this.sessionID);
                if (Trace.doTrace("#HTML", 512, 32))
                {
                    Trace.trace("#HTML", 512, 32, Settings.getTID(),
                            "Page id not present in operation context. Using page id from RequestValidationServices.");
                }

            }
            catch (Exception ex)
            {
                // No page id has been generated for this response. Validation could not be performed.
            }
        }
    }

    /**
     * Set the value of the parameter in the transition context of the current state.
     * 
     * @param transContextName
     *            Qualifier name.
     * @param key
     *            Key of the exit-transition parameter to modify.
     * @param element
     *            Key of the data element whose value will be used to set the exit-transition key.
     * 
     * @throws DSEObjectNotFoundException
     */
    @Override
    public void setTransitionParameter(
        String transContextName,
        String key,
        String element)
        throws DSEObjectNotFoundException
    {

        HtmlProcessorInfo info = null;
        HtmlProcessorManager procMgr = null;
        try
        {
            procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
            info = procMgr.getInfo(this.sessionID, this.processorID);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 8))
            {
                Trace.trace("#HTML", 512, 8, Settings.getTID(),
                        "HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
                                + this.processorID);
                Trace.trace("#HTML", 512, 8, Settings.getTID(), e);
            }
        }

        if (info == null)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "#HTML",
                    "It has not been possible to retrieve processor information for sessionId: "
                    + this.sessionID + " and processorId: "
                    + this.processorID);
        }
        HtmlStateInfo stateInfo = info.getCurrentStateInfo();
        if (stateInfo != null)
        {
            stateInfo.setTransitionParameter(
                transContextName,
                key,
                element);
        }
        else
        {
            throw new DSEObjectNotFoundException(
                    DSEException.critical,
                    "#HTML",
                    "It has not been possible to retrieve currentState information for sessionId: "
                    + this.sessionID
                    + " and processorId: "
                    + this.processorID);
        }
    }

    public void setWebAttributes(HttpServletRequest httpRequest) throws DSEException
    {
        String requestURI = httpRequest.getRequestURI();
        String ipAddress = httpRequest.getServerName();
        int port = httpRequest.getServerPort();
        String docBase = httpRequest.getContextPath();

        Integer portInt = new Integer(port);
        String portString = portInt.toString();
        webApplURI = "http://" + ipAddress + ":" + portString + docBase;
        // Cuts the request URI at its last slash, e.g. "/app/jsp/page.jsp" gives "/app/jsp"; a URI
        // without a slash gives -1 and substring throws.
        int secondPart = requestURI.lastIndexOf("/");
        baseWebApplURIPath = requestURI.substring(0, secondPart);
    }

    // Translate the error keys into messages
    public String[] translateErrors(ErrorInfo err)
    {
        int i = 0;
        // Messages are resolved for the "dse_locale" value found by getValue; if it is missing,
        // null is passed as the locale and the miss is recorded as a JSP format error.
        Locale loc = (Locale) this.getValue("dse_locale");
        Enumeration en = err.keys();
        // The array is sized from err.size() and filled from err.keys(), so both must report the
        // same entries or the array is left with null slots or overflows.
        String[] errs = new String[err.size()];
        {
            while (en.hasMoreElements())
            {
                String k = (String) en.nextElement();
                String v = err.get(k, loc);
                errs[i++] = v;
            }
        }
        return errs;
    }
}
