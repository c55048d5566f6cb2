/*
 * Loads a resource bundle for the locale stored in the session under dse_locale and registers it
 * through setResourceBundle at the scope chosen by the scope attribute, which defaults to session.
 * A failure while loading is only traced, so the page keeps rendering, and the tag body is always
 * skipped.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * This tags add a bundle to the current JSP page.
 */
public class AddBundleTag extends DSETagSupport 
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";
        
    /**
     * Base name passed to ResourceBundle.getBundle, set from the file attribute.
     */
    protected String file = "";
    protected int    scope = SESSION_SCOPE;

    /**
     *
     * Called when the start tag is encountered.
     */
    public int doStartTag()
    {
        try 
        {
            DSEJspContextServices jtm = (DSEJspContextServices) getJspContextServices();
            // A missing session locale makes getBundle throw and a non-Locale value fails the
            // cast; the catch below traces either case.
            Locale loc = (Locale) jtm.getSessionValue("dse_locale");
            ResourceBundle res = ResourceBundle.getBundle(file, loc);
            setResourceBundle(res, scope);
        } catch ( Exception e ) {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }

        return SKIP_BODY;
    }

    /** Custom methods */

    public void setFile(String s) {
        file = s;
    }

    /**
     * Maps page, request and appli to their scope constants; any other string falls back to
     * session scope.
     */
    public void setScope(String s) {
        if (s.equals("page")) {
            scope = PAGE_SCOPE;
        }
        else if(s.equals("request")) {
            scope = REQUEST_SCOPE;
        }
        else if(s.equals("appli")) {
            scope = APPLICATION_SCOPE;
        }
        else {
            scope = SESSION_SCOPE;
        }
    }
}
