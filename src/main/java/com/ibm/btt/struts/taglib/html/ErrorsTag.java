package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.session.SessionWrap;

import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Custom tag that renders the Struts action errors stored under a request
 * attribute, wrapped in the optional header, footer, prefix and suffix
 * messages of the message resources.
 */

public class ErrorsTag extends TagSupport {
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft ";

    // ------------------------------------------------------------- Properties

    /** The servlet context attribute under which our message resources are stored. */
    protected String bundle = null;

    public Context processCtx = null;

    /**
     * Return the servlet context attribute key for our message resources.
     */
    public String getBundle() {
        return this.bundle;
    }

    /**
     * Set the servlet context attribute key for our message resources.
     *
     * @param bundle
     *            The new bundle
     */
    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /** The session attribute key for our locale */
    protected String locale = "org.apache.struts.action.LOCALE";

    /**
     * Return the session attribute key for our locale.
     */
    public String getLocale() {
        return (this.locale);
    }

    /**
     * Set the session attribute key for our locale.
     *
     * @param locale
     *            The new locale key
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /** The default locale on our server. */
    protected static Locale defaultLocale = Locale.getDefault();

    /** The line ending string for terminating each message bullet. */
    protected static String lineEnd = System.getProperty("line.separator");

    /**
     * The message resources for this package.
     */
    protected static org.apache.struts.util.MessageResources messages = org.apache.struts.util.MessageResources
            .getMessageResources("org.apache.struts.taglib.html.LocalStrings");

    /**
     * The request scope attribute under which our error messages are exposed.
     */
    protected String name = "org.apache.struts.action.ERROR";

    /**
     * Return the request scope attribute under which our error messages are exposed.
     */
    public String getName() {
        return (this.name);
    }

    /**
     * Set the request scope attribute under which our error messages are exposed.
     *
     * @param name
     *            The new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /** The name of the bean containing our error messages (if any). */
    protected String property = null;

    /**
     * Return the name of the bean containing error messages.
     */
    public String getProperty() {
        return (this.property);
    }

    /**
     * Set the name of the bean containing error messages.
     *
     * @param property
     *            The new property name
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Process the start of this tag.
     *
     * @exception JspException
     *                if a JSP exception occurs
     */
    public int doStartTag() throws JspException {

        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // The flow context of the request's process, when there is one, is used in place of the
        // session context by getStringValue.
        Context processCtx = (Context) getProcessCtx(req);
        this.processCtx = processCtx;

        // a "locale" data element (language_country) overrides the locale key
        // and is stored in the session under that key
        this.locale = getStringValue("locale"); //$NON-NLS-1$
        if ((this.locale != null) && (this.locale.length() != 0)) {
            try {
                // Expects "language_country", e.g. "en_US"; a value without a country part uses
                // the language alone.
                StringTokenizer st = new StringTokenizer(this.locale, "_"); //$NON-NLS-1$
                String languageId = st.nextToken();
                String countryId = st.hasMoreTokens() ? st.nextToken() : ""; //$NON-NLS-1$
                Locale l = new Locale(languageId, countryId);
                ((HttpServletRequest) pageContext.getRequest()).getSession()
                        .setAttribute(this.locale, l);
            } catch (Exception e) {
                // we just swallow this and continue if there is an invalid
                // locale parameter
                if (Trace.doTrace(null, Trace.Low, Trace.Error)) {
                    Trace
                            .trace(null, Trace.Low,
                                    Trace.Error, Settings.getTID(), e
                                            .getMessage());
                }
            }
        }
        if (this.locale == null) {
            this.locale = "org.apache.struts.action.LOCALE";
        }
        // Were any error messages specified?
        Iterator reports = null;
        ActionErrors errors = null;

        try {
            errors = RequestUtils.getActionErrors(pageContext, this.name);
        } catch (JspException e) {
            RequestUtils.saveException(pageContext, e);
            throw e;
        }

        // With no errors nothing is written, but the body is still evaluated.
        if ((errors == null) || errors.isEmpty()) {
            return (EVAL_BODY_INCLUDE);
        }

        // Acquire the resources we need
        boolean headerPresent = RequestUtils.present(pageContext, this.bundle,
                this.locale, "errors.header");
        boolean footerPresent = RequestUtils.present(pageContext, this.bundle,
                this.locale, "errors.footer");
        boolean prefixPresent = RequestUtils.present(pageContext, this.bundle,
                this.locale, "errors.prefix");
        boolean suffixPresent = RequestUtils.present(pageContext, this.bundle,
                this.locale, "errors.suffix");

        // Render the error messages appropriately and we are done
        StringBuffer results = new StringBuffer();
        // The header is written just before the first error, so a property with no errors prints
        // neither header nor footer.
        boolean headerPrinted = false;
        String message = null;

        if (this.property == null) {
            reports = errors.get();
        } else {
            reports = errors.get(this.property);
        }

        while (reports.hasNext()) {
            ActionError report = (ActionError) reports.next();
            if (!headerPrinted) {
                if (headerPresent) {
                    results.append(RequestUtils.message(pageContext, this.bundle,
                            this.locale, "errors.header"));
                    results.append(lineEnd);
                }
                headerPrinted = true;
            }
            if (prefixPresent) {
                results.append(RequestUtils.message(pageContext, this.bundle,
                        this.locale, "errors.prefix"));
            }

            message = RequestUtils.message(pageContext, this.bundle, this.locale, report
                    .getKey(), report.getValues());

            if (message != null) {
                results.append(message);
                results.append(lineEnd);
            }

            if (suffixPresent) {
                results.append(RequestUtils.message(pageContext, this.bundle,
                        this.locale, "errors.suffix"));
            }

        }
        // The footer appears only when the header step ran, that is when at least one error was
        // rendered.
        if (headerPrinted && footerPresent) {
            results.append(RequestUtils.message(pageContext, this.bundle, this.locale,
                    "errors.footer"));
            results.append(lineEnd);
        }

        ResponseUtils.write(pageContext, results.toString());
        return (EVAL_BODY_INCLUDE);
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
        super.release();
        // Resets to the Struts default message resource key rather than to the initial null.
        this.bundle = "org.apache.struts.action.MESSAGE";
        this.locale = "org.apache.struts.action.LOCALE";
        this.name = "org.apache.struts.action.ERROR";
        this.property = null;
    }

    // id of the process the request belongs to
    public String getProcessId(HttpServletRequest req) {
        // Process id of the request, or null when the request is not part of a process.
        return BTTRequestProcessorUtil.getProcessId(req);
    }

    // flow context kept in the session for the request's process, or null
    public Object getProcessCtx(HttpServletRequest req) {
        // Calls getProcessId twice; both calls read the same request.
        if (getProcessId(req) == null)
            return null;
        else
            return (Context) SessionWrap.getValue(req, "com.ibm.btt.struts.BTTFLOWCONTEXT."
                    + getProcessId(req));
    }

    /**
     * Reads a data element as text from the process context or, when there is none, from the
     * session's current context; returns null when the element or context is not found.
     */
    public String getStringValue(String name) {
        String val = new String("");
        DataElement strData = null;
        try {
            if (processCtx == null) {
                SessionEntry ssnEntry = CSSessionHandler
                        .getSession(((HttpServletRequest) pageContext.getRequest())
                                .getSession());
                if (ssnEntry != null) {
                    Context targetCtx = SessionHandler.findCurrentContextForSession(ssnEntry
                            .getSessionId());
                    // A session whose current context no longer exists yields null, not an empty
                    // string.
                    if (targetCtx == null)
                        return null;
                    strData = targetCtx.tryGetElementAt(name);
                }
            } else {
                strData = processCtx.tryGetElementAt(name);
            }
        } catch (Exception dseonfex) {
        }
        if (strData == null)
            return null;

        try {
            if (strData.getValue() instanceof String) {
                val = (String) strData.getValue();
            } else {
                PropertyDescription pDesc = strData.getDescriptor();
                if (pDesc != null) {
                    // A formatting failure here is caught below and leaves the empty string.
                    val = pDesc.formatToString(strData.getValue(), "default");
                } else {
                    if (strData.getValue() == null)
                        val = null;
                    else
                        val = strData.getValue().toString();
                }
            }
        } catch (Exception e) {
            // Context dataName not found.
            if (Trace.doTrace("#HTML", Trace.Low, Trace.Warning)) { //$NON-NLS-1$
                Trace.trace("#HTML", Trace.Low, Trace.Warning, Settings.getTID(), //$NON-NLS-1$
                        "Dataname not found in context hierarchy: " + name); //$NON-NLS-1$
            }
        }
        return val;
    }
}
