/*
 * Renders an input of type hidden through the inherited field tag and, when write is true, also
 * writes the field's value as page text. doStartTag first runs the inherited rendering. It then
 * takes the value attribute if one is set, or else reads the property through
 * getJspContextServices, which binds a StrutsJspContextService to the current request on each
 * call.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * Custom tag that renders an HTML input element of type set to "hidden".
 */

public class HiddenTag extends BaseFieldTag {
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft ";

    public HiddenTag() {
        super();
        this.type = "hidden";
    }

    /**
     * When true, the value is also printed as visible text. release resets it to false.
     */
    protected boolean write = false;

    public boolean getWrite() {
        return (this.write);
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    /**
     * One service per tag instance, re-initialized with the current request on every
     * getJspContextServices call.
     */
    StrutsJspContextService utb = new StrutsJspContextService();

    /**
     * Render the beginning of this element.
     *
     * @exception JspException
     *                if the tag cannot be processed.
     */
    public int doStartTag() throws JspException {
        super.doStartTag();
        // Without write, the method stops after the inherited rendering, skipping the body as on
        // the other path.
        if (this.write == false) {
            return (SKIP_BODY);
        }
        // Render the field value, if it was requested

        String value = null;
        String results = null;

        // An explicit value attribute wins over the property lookup. Both paths HTML-escape the
        // text with ResponseUtils.filter before writing it.
        if (this.value != null) {
            value = this.value;
            results = ResponseUtils.filter(value);
        } else {
            value = null;
            try {
                value = this.getJspContextServices().getStringValue(property);
            } catch (DSEException e) {
                throw new JspException(e.getMessage(), e);
            }
            // A property with no value prints nothing rather than "null".
            if (value == null) {
                results = "";
            } else {

                results = ResponseUtils.filter(value.toString());
            }
        }
        ResponseUtils.write(pageContext, results);
        return (SKIP_BODY);
    }

    /**
     * Release all allocated resources.
     */
    public void release() {
        super.release();
        this.write = false;
    }

    /**
     * @see com.ibm.btt.struts.taglib.html.BaseFieldTag#getJspContextServices()
     */
    public JspContextService getJspContextServices() throws DSEException {

        try {
            // Initializing on each call binds the service to this request. A failure is traced
            // under #HTML and rethrown as a new DSEException that wraps the cause.
            utb.initialize((HttpServletRequest) pageContext.getRequest());
        } catch (DSEException dseex) {
            if (Trace.doTrace("#HTML", 256, 8)) { //$NON-NLS-1$
                Trace
                        .trace("#HTML", //$NON-NLS-1$
                                256, 8,
                                Settings.getTID(),
                                "Failed to initialise the DSEJspContextServices, an exception was thrown. Exception: " //$NON-NLS-1$
                                        + dseex.toString());
            }
            throw new DSEException(dseex.getMessage(), dseex);
        }

        // Also exposes the service to the page under the attribute name "utb".
        pageContext.setAttribute("utb", utb);
        return utb;
    }

}
