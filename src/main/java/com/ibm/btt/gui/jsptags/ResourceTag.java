package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.DSEJspContextServices;

/**
 *
 * JSP Tag: Resource
 * 
 * 
 */
public class ResourceTag extends DSETagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /* Resource control parameters */
    protected String src = "";

    /** ************************************************************
     * 
     * Java method executed by the JSP container. It prints the
     * resource path, prefixed with the web application base path
     * when the path starts with "/".
     * 
     * @return SKIP_BODY
     * *************************************************************/
    public int doStartTag() {
        // Every Exception is caught, including a failed cast when the context services are not
        // DSEJspContextServices. In that case nothing is printed and the error is only traced.
        try {

            // Process the src parameter
            if (src.startsWith("/")) {
                // A leading "/" is treated as relative to the web application. For example, with a
                // base path of /app, /img/a.gif is printed as /app/img/a.gif. Other paths are
                // printed unchanged.
                out
                        .print(((DSEJspContextServices) getJspContextServices())
                                .getBaseWebApplURIPath()
                                + src);
            }
            else {
                out.print(src);
            }
        }
        catch (Exception ex) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error,
                        Settings.getTID(), "JSP - " + ex.getMessage());
            }

        }

        return SKIP_BODY;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "src"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setSrc(String value) {
        // This must not be null, because doStartTag calls startsWith on it.
        this.src = value;
    }
}
