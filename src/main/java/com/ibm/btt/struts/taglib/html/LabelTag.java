/*
 * Renders a label, either as a message looked up in a resource bundle or as the escaped value of a
 * data field, wrapped in font markup. When text is set it is treated as a message key: the bundle
 * name comes from the Struts message resources, the locale from the request, the context or the
 * session, and the key itself is shown if the lookup fails. Only when text is empty does dataName
 * supply the label. All failures are traced or ignored so the page keeps rendering, and text is
 * put back afterwards.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ResponseUtils;

public class LabelTag extends StrutsTagSupport {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";
	

    protected String text = "";
    protected String bundleFile = "";

    public int doStartTag() {
        // The text attribute is kept for the next use of a pooled tag, since the lookups below
        // replace it.
        String pageText = text;
        try {
            try {

                buffer = new StringBuffer();

                if (text != null && text != "") {
                    String bundle = null;

                    String localeKey = org.apache.struts.Globals.LOCALE_KEY;
                    String bundleName = null;
                    String localeString = null;
                    java.util.ResourceBundle resourceBundle = null;
                    String bundleRef = null;

                    if (bundle == null) {
                        bundle = org.apache.struts.Globals.MESSAGES_KEY;
                    }

                    // Look up the requested bundle name
                    MessageResources messages = null;

                    // The Struts MessageResources are sought first in request scope, then in
                    // application scope; their config name becomes the base name passed to
                    // ResourceBundle.getBundle.
                    if (messages == null)
                        messages =
                            (MessageResources) pageContext.getAttribute(bundle,
                                                                        PageContext.REQUEST_SCOPE);

                    if (messages == null)
                        messages =
                            (MessageResources) pageContext.getAttribute(bundle,
                                                                        PageContext.APPLICATION_SCOPE);

                    if (messages != null)
                        bundleName = messages.getConfig();

                    // Locale is resolved in order: the request attribute under the Struts locale
                    // key, the context value "locale", then the session's Locale converted with
                    // toString. A value found in the context or session is stored back on the
                    // request, so later label tags in the same request find it at the first step.
                    // Any exception here, such as a missing session locale, is ignored and leaves
                    // localeString as last set.
                    try {
                        localeString = (String) pageContext.getRequest()
                                .getAttribute(localeKey);

                        if (localeString == null
                            || localeString.length() == 0) {

                            localeString = getJspContextServices()
                                    .getStringValue("locale");

                            if (localeString != null
                                && localeString.length() != 0) {

                                pageContext.getRequest().setAttribute(
                                        localeKey, localeString);

                            } else {
                                localeString = ((Locale) pageContext
                                        .getSession().getAttribute(localeKey))
                                        .toString();
                                if (localeString != null
                                    && localeString.length() != 0) {
                                    pageContext.getRequest().setAttribute(
                                            localeKey, localeString);
                                }
                            }
                        }

                    } catch (Exception e) {
                        //do nothing
                    }

                    if (localeString != null && localeString.length() != 0) {
                        try {

                            // Expects "language_country", such as "en_US"; a value without a
                            // country part uses the language alone.
                            StringTokenizer st = new StringTokenizer(
                                    localeString, "_");

                            // If bundleName is null because no message resources were found, or
                            // the string has no token, getBundle or nextToken throws; the catch
                            // traces it and resourceBundle stays null, so the key is rendered as
                            // is.
                            String language = st.nextToken();
                            String country = st.hasMoreTokens() ? st.nextToken() : "";

                            resourceBundle = ResourceBundle.getBundle(
                                    bundleName, new Locale(language, country));

                        } catch (Exception e) {
                            if (Trace.doTrace(
                                    "#JSPT",
                                    Trace.Low,
                                    Trace.Error)) {
                                Trace.trace("#JSPT",
                                            Trace.Low,
                                            Trace.Error,
                                            Settings.getTID(),
                                            "JSP - " + e.getMessage());
                            }
                        }
                    }

                    // Retrieve the message string we are looking for
                    if (resourceBundle != null) {
                        try {
                            // On a MissingResourceException text keeps the key, so an unknown key
                            // such as label.name shows literally as label.name.
                            text = resourceBundle.getString(text);
                        } catch (MissingResourceException e) {
                        }
                    }
                } else if (dataName != null && dataName != "") {
                    // Unlike bundle text, the data value is escaped by ResponseUtils.filter before
                    // it is written.
                    text = ResponseUtils.filter(
                            getJspContextServices().getStringValue(dataName));
                }

                // Same font wrapping as the list label tag: an explicit style class, or the
                // inherited font helpers.
                if (styleName != "") {
                    buffer.append("<font").append(" class=\"").
                        append(styleName).append("\">");
                    buffer.append(text);
                    buffer.append("</font>");
                } else {
                    bufferAppendFontStart();
                    buffer.append(text);
                    bufferAppendFontEnd();
                }

                // actually rendering the contents
                ResponseUtils.write(pageContext, buffer.toString());
            } catch (Exception e) {
                if (Trace.doTrace("#JSPT",
                                  Trace.Low,
                                  Trace.Error)) {
                    Trace.trace("#JSPT",
                                Trace.Low,
                                Trace.Error,
                                Settings.getTID(),
                                "JSP - " + e.getMessage());
                }
            }
        } catch (Throwable t) {
            //Do not propagate any exceptions.
        }

        // Runs after both handlers, so text is restored even when lookup or writing failed.
        text = pageText;
        return SKIP_BODY;
    }

    public void setText(String text) {
        this.text = text;
    }

}
