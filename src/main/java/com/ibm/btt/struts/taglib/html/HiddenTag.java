/*
 * Struts hidden-field tag that can also print the field's value as visible text after the input.
 * The inherited start tag renders the input; when write is set, the value comes from the value
 * attribute if given, otherwise from the JSP context service under the property name,
 * HTML-filtered either way.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;
import org.apache.struts.taglib.html.BaseFieldTag;

/**
 * Hidden tag
 */
public class HiddenTag extends BaseFieldTag {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";    
    {
        // The instance initializer sets the inherited input type before any attribute setter runs.
        type = "hidden";
    }
    /**
     * Whether the value is also written to the page.
     */
    protected boolean write = false;
    
    StrutsJspContextService utb = new StrutsJspContextService();

    public boolean getWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    /**
     * retrieves and writes the data
     * @return int evaluation
     * @throws JspException if the value cannot be read from the context.
     */
    public int doStartTag() throws JspException {

        // Initialize
        super.doStartTag();

        // Without write, only the inherited input is emitted.
        if (!write) {
            return (2);
        }

        // Get the value to be output
        String results = null;
        if (this.value != null) {
            results = ResponseUtils.filter(this.value);
        }
        else {
            Object value = null;
            try {
                value = this.getJspContextServices().getStringValue(property);
            }
            catch (DSEException e) {
                throw new JspException(e.getMessage(), e);
            }
            // A missing context value prints as an empty string rather than "null".
            if (value == null) {
                results = "";
            } else {
                results = ResponseUtils.filter(value.toString());
            }
        }

        ResponseUtils.write(pageContext, results);

        return (2);

    }

    /**
     * Release all allocated resources for this tag.
     */
    public void release() {

        super.release();
        // Resets write so a pooled tag instance does not carry it into a later use.
        write = false;

    }
    
    public JspContextService getJspContextServices() throws DSEException{
    	
    	try {
            // Each call re-initializes the shared service with the current request and exposes it
            // as the page attribute "utb".
            utb.initialize((HttpServletRequest) pageContext.getRequest());
        } catch (DSEException e) {
            throw new DSEException(e.getMessage(),e);
        }
        pageContext.setAttribute("utb", utb);
    	return utb;
    }

}
