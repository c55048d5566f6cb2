package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.portal.base.PortletJspContextServices;

import java.io.IOException;

import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Description: AnchorTag represents a link tag to be placed on a portlet
 * related JSP. The tag builds a portlet action URL and writes it as the href
 * of an anchor.
 */
public class AnchorTag extends PortletLinkTagSupport {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2008 All Rights Reserved. ";


   private static final long serialVersionUID = -2462761814393302758L;

   /**
    * The extraParams specifies URL parameters which are to be passed to the
    * destination of the link. This parameter is of the form attribute=value.
    */
   protected String extraParams = "";

   /**
    * This string is used to set the mode a portlet should be set into when a
    * URL is request. Valid values are: edit, view, help or custom mode.
    */
   protected String portletMode;

   /**
    * This string is used to set the secure flag for the url.
    */
   protected String secure;

   /**
    * This boolean is used to set the secure flag for the url.
    */
   protected Boolean secureBoolean;

   /**
    * This string is used to manage the behavior of the WindowState by a portlet
    * request. Valid values are: normal, minimized, maximized and custom states.
    */
   protected String windowState;

   /**
    * This url holds the created portlet url from the inherited tag attributes.
    */
   protected PortletURL url;

   /**
    * The name of a page attribute which is removed before the url is built
    */
   protected String var;

   private static final BTTLog log = BTTLogFactory
         .getLog(AnchorTag.class.getName());

   /**
    * This method creates the ending tag corresponding to the portlet
    * &lgt;url&lgt; tag.
    * 
    * @return - Integer indicating how the rest of the page is to be
    *         processed; Tag.EVAL_PAGE means that the page continues to be
    *         evaluated.
    */
   public int doEndTag() {
      try {
         out.print("</a>");
      } catch (IOException ioe) {
         if (log.doError()) {
            log.error("error", ioe);
         }
      }
      return EVAL_PAGE;
   }

   /**
    * This method creates the following starting tag: <a HREF="URLString">
    * 
    * @return - Integer indicating whether or not the body of the tag is to be
    *         evaluated; Tag.EVAL_BODY_INCLUDE means that the body is
    *         evaluated.
    */
   public int doStartTag() {
      try {
         PortletJspContextServices utb = (PortletJspContextServices) getJspContextServices();
         buffer = new StringBuffer("<a href=\"");
         // If the variable is not null, remove the attribute.
         if (var != null) {
            // The attribute named by var is removed from page scope before the URL is built.
            pageContext.removeAttribute(var, PageContext.PAGE_SCOPE);
         }
         
         //create portletURL
         url = createPortletURL();

         if (portletMode != null) {
            try {
               // Known modes are looked up by the upper-cased attribute, so "edit" and "EDIT"
               // match the same entry; an unknown name becomes a custom PortletMode, which the URL
               // may still reject.
               PortletMode mode = (PortletMode) portletModes.get(portletMode
                     .toUpperCase());
               if (mode == null) {
                  mode = new PortletMode(portletMode);
               }
               url.setPortletMode(mode);
            } catch (PortletModeException e) {
               throw new JspException(e);
            }
         }
         if (windowState != null) {
            try {
               // Window states follow the same lookup, with an unknown name becoming a custom
               // WindowState.
               WindowState state = (WindowState) definedWindowStates
                     .get(windowState.toUpperCase());
               if (state == null) {
                  state = new WindowState(windowState);
               }
               url.setWindowState(state);
            } catch (WindowStateException e) {
               throw new JspException(e);
            }
         }

         if (secure != null) {
            try {
               // secureBoolean is set together with secure in setSecure, so it is non-null
               // whenever secure is.
               url.setSecure(getSecureBoolean());
            } catch (PortletSecurityException e) {
               throw new JspException(e);
            }
         }

         // set the portlet specific parameters
         if (!"".equals(opName)) {
            // An operation has been specified - deal with it.
            url.setParameter("dse_sessionId", utb
                  .getSessionId());
            // With an operation named, the session, application, page and operation identifiers
            // are all sent, and processing starts from the "initial" state.
            url.setParameter("dse_applicationId", utb
                  .getApplicationSessionId());
            url.setParameter("dse_pageId",
                  getContextPageId(utb));
            url.setParameter("dse_operationName", opName);
            if (!"".equals(parentCtxName)) {
               url.setParameter("dse_parentContextName", parentCtxName);
            }
            url.setParameter("dse_processorState",
                  "initial");
         } else {
            // Without an operation, the fields required for a GET request are copied onto the URL
            // instead.
            setURLParameters(utb
                  .getRequiredHtmlFieldsForGETMethod());
         } //end if (opName != "") {

         if (!"".equals(errorPage)) {
            url.setParameter("dse_errorPage", errorPage);
         } //end if (errorPage != "") {

         if (!"".equals(nextEventName)) {
            // The skip-render marker is compared by reference and never sent as an event; an empty
            // nextEventName defaults to "start".
            if (nextEventName != dseSkipRender) {

               url.setParameter("dse_nextEventName", nextEventName);
            }
         } else {
            url.setParameter("dse_nextEventName", "start");
         } //end if (nextEventName != "") {

         if (!"".equals(extraParams)) {
            setURLParameters(extraParams);
         } //end if (extraParams != "") {

         HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
         // The action URL is passed through the servlet response's encodeURL before it is written
         // as the href.
         buffer.append(response.encodeURL(url.toString()));
         buffer.append("\">");
         out.print(buffer);
      } catch (JspException e) {
         // Errors are only logged, and the body is still evaluated; if the failure came before the
         // print, no opening anchor is written, yet doEndTag still prints "</a>".
         if (log.doError()){
            log.error(e.getMessage(), e);
         }
      } catch (DSEObjectNotFoundException e) {
         if (log.doError()){
            log.error(e.getMessage(), e);
         }
      } catch (IOException e) {
         if (log.doError()){
            log.error(e.getMessage(), e);
         }
      } //end try catch
      return EVAL_BODY_INCLUDE;
   } // end doStartTag
   
   private PortletURL createPortletURL() {
	   // save the "portlet" response
	   RenderResponse renderResponse = (RenderResponse)pageContext.getRequest().getAttribute("javax.portlet.response");
	   
	   // The request must carry the portlet RenderResponse under "javax.portlet.response", and
	   // only an action URL is built from it.
	   return renderResponse.createActionURL();
   }
   
   private void setURLParameters(String sParams) {
	   if (sParams != null) {
		   // The input is "a=1&b=2", split into pairs; a pair with no value, such as "a" or
		   // "a=", is given an empty value. Values are not decoded.
		   String [] params = sParams.split("&");
		   for (int i = 0; i < params.length; i++) {
			  String [] keyValues = params[i].split("=");
			  url.setParameter(keyValues[0], keyValues.length > 1 ? keyValues[1] : "");    
		   } //end for (int i = 0; i < params.length; i++) {
	   } //end if (sParams != null) {
   }

   /**
    * This method sets extraParams which specifies a URL parameters which are to
    * be passed to the destination of the link. This tag is of the form
    * attribute=value.
    * 
    * @param newExtraParams -
    *           <Code>String</code> represents the URL fragment to be a real
    *           value.
    */
   public void setExtraParams(String newExtraParams) {
      extraParams = newExtraParams;
   }

   /**
    * This method gets portletMode property used to set the mode a portlet
    * should be set into when this URL is requested. Valid values are: edit,
    * view, help or custom mode.
    * 
    * @return <code>String</code>
    */
   public String getPortletMode() {
      return portletMode;
   }

   /**
    * This method gets secure property used to set the secure flag of the url.
    * 
    * @return <code>String</code>
    */
   public String getSecure() {
      return secure;
   }

   /**
    * This method gets secureBoolean property used to set the secure flag of the
    * url. The transfer is secured in the medium (for instance, using SSL or
    * HTTPS)
    * 
    * @return <code>boolean</code>
    */
   public boolean getSecureBoolean() {
      // This throws a NullPointerException if setSecure was never called.
      return secureBoolean.booleanValue();
   }

   /**
    * This method gets windowState property used to manage the behavior of the
    * WindowState by a portlet request. Valid values are: normal, minimized,
    * maximized and custom states.
    * 
    * @return <code>String</code>
    */
   public String getWindowState() {
      return windowState;
   }

   /**
    * This method gets a URL holds the created portlet url from the inherited
    * tag attributes.
    * 
    * @return Returns the url.
    */
   public PortletURL getUrl() {
      return url;
   }

   /**
    * This method gets the var property.
    * 
    * @return Returns the var.
    */
   public String getVar() {
      return var;
   }

   /**
    * This method sets portletMode property used to set the mode a portlet
    * should be set into when this URL is requested. Valid values are: edit,
    * view, help or custom mode.
    * 
    * @param portletMode -
    *           String denoting the portletMode property.
    */
   public void setPortletMode(String portletMode) {
      this.portletMode = portletMode;
   }

   /**
    * This method sets secure property used to set the secure flag of the url.
    * The transfer is secured in the medium (for instance, using SSL or HTTPS)
    * 
    * @param secure -
    *           String denoting the secure property.
    * 
    */
   public void setSecure(String secure) {
      this.secure = secure;
      // Boolean parses case-insensitively, so only "true" gives true, and every other string,
      // including null, gives false.
      this.secureBoolean = new Boolean(secure);
   }

   /**
    * This method sets windowState property used to manage the behavior of the
    * WindowState by a portlet request. Valid values are: normal, minimized,
    * maximized and custom states.
    * 
    * @param windowState -
    *           String denoting the windowState property.
    * 
    */
   public void setWindowState(String windowState) {
      this.windowState = windowState;
   }

   /**
    * This method sets the var property. If it has a value, the page attribute
    * of that name is removed when the tag starts.
    * 
    * @param var -
    *           the var to set
    */
   public void setVar(String var) {
      this.var = var;
   }

} //end public class AnchorTag extends PortletLinkTagSupport
