package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.portal.base.PortletJspContextServices;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

/**
 * Description: AddBundleTag is responsible for adding a
 *              ResourceBundle for localizing attributes within the page.
 */
public class AddBundleTag extends PortletTagSupport {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2008 All Rights Reserved. ";


   private static final long serialVersionUID = -3747056840059279995L;

   /**
    * The name of the file holding the messages
    */
   protected String file = "";

   /**
    * The scope of the message file
    */
   protected int scope = PageContext.SESSION_SCOPE;

   private static final BTTLog log = BTTLogFactory
         .getLog(AddBundleTag.class.getName());

   /**
    * This method does the actual processing of this tag. A ResourceBundle is
    * fetched for the session Locale and resource name.
    * 
    * @return - Integer indicating whether or not the body of the tag is to be
    *         evaluated; Tag.SKIP_BODY means that the body should not be
    *         evaluated.
    */
   public int doStartTag() {
      // Any failure, including a missing bundle or a locale that is not a Locale, is only logged;
      // the tag then sets no bundle and the page goes on rendering.
      try {
         // The locale is read from the session value "dse_locale"; if it is absent, getBundle
         // receives a null locale and fails into the catch below.
         Locale loc = (Locale) ((PortletJspContextServices) getJspContextServices())
               .getSessionValue("dse_locale");

         ResourceBundle bundle = ResourceBundle.getBundle(file, loc);
         setResourceBundle(bundle, scope);
      } catch (Exception ex) {
         if (log.doError()) {
            log.error("JSP - ", ex);
         }
      }
      return SKIP_BODY;
   }

   /**
    * This method sets the name of the resource bundle.
    * 
    * @param newFile -
    *           name of the resource bundle.
    */
   public void setFile(String newFile) {
      file = newFile;
   }

   /**
    * This method sets the scope of the resource bundle.
    * 
    * @param newScope -
    *           String denoting the scope of the resource bundle.
    */
   public void setScope(String newScope) {
      // Only "page", "request" and "appli" are recognised, compared case-sensitively; any other
      // text, including "application", falls back to session scope. A null argument throws here.
      if (newScope.equals("page"))
         scope = PageContext.PAGE_SCOPE;
      else if (newScope.equals("request"))
         scope = PageContext.REQUEST_SCOPE;
      else if (newScope.equals("appli"))
         scope = PageContext.APPLICATION_SCOPE;
      else
         scope = PageContext.SESSION_SCOPE;
   }
} //end public class AddBundleTag extends PortletTagSupport
