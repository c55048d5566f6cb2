/*
 * Base for portal tags that emit forms and anchors. It holds the operation, parent context, next
 * event, error page and action values set from the JSP. It also holds HTML fragments for form
 * openers and hidden dse_* inputs, plus their query-string counterparts. getAction falls back to
 * the web application URI plus "/Request". getContextPageId reads dse_pageId from the application
 * session context, or from the session context when no application session exists. Two static
 * tables, built by reflection at class load, map upper-case names of the PortletMode and
 * WindowState constants to the constants.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.portal.base.PortletJspContextServices;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

/**
 * A TagSupport for all tags which create anchors and form in portal.
 */
public abstract class PortletLinkTagSupport extends PortletTagSupport
{
private static final String COPYRIGHT = "Licensed Materials - Property of IBM "+
	"Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp ";

	protected String opName = "";
	protected String parentCtxName = "";
	protected String nextEventName = "";
	protected String errorPage = "";
	/**
	 * Starts from DEFAULT_ACT, which is read when each instance is created.
	 */
	protected String action = DEFAULT_ACT;

	static final protected String FORMT_OPEN="<form name=\"";
	static final protected String FORMT_MIDDL="\" method=\"post\" action=\"";
	/**
	 * Not final, so a new value changes the starting action of every tag created afterwards.
	 */
	static protected String DEFAULT_ACT="";
	static final protected String FORMT_END="</form>";
	/**
	 * These input fragments end inside the value attribute; the caller appends the value and
	 * closes the tag.
	 */
	static final protected String SESS_ID="<input type=\"hidden\" name=\"dse_sessionId\" value=\"";
	static final protected String APPL_ID="<input type=\"hidden\" name=\"dse_applicationId\" value=\"";
	static final protected String PAGE_ID="<input type=\"hidden\" name=\"dse_pageId\" value=\"";
	static final protected String ERRO_PG="<input type=\"hidden\" name=\"dse_errorPage\" value=\"";
	static final protected String OPER_ID="<input type=\"hidden\" name=\"dse_operationName\" value=\"";
	static final protected String EVEN_NM="<input type=\"hidden\" name=\"dse_nextEventName\" value=\"";
	static final protected String PCTX_NM="<input type=\"hidden\" name=\"dse_parentContextName\" value=\"";
	static final protected String PROC_ST="<input type=\"hidden\" name=\"dse_processorState\" value=\"";
	static final protected String PROC_ID="<input type=\"hidden\" name=\"dse_processorId\" value=\"";
	/**
	 * Complete inputs with fixed values, needing no further text.
	 */
	static final protected String PROC_ST_INITIAL="<input type=\"hidden\" name=\"dse_processorState\" value=\"initial\" />\n";
	
	static final protected String EVEN_NM_START="<input type=\"hidden\" name=\"dse_nextEventName\" value=\"start\" />";
	
	static final protected String ANT_OPEN="<a href=\"";
	static final protected String A_NXT_EVENT="&dse_nextEventName=";
	static final protected String A_ERR_PAGE="&dse_errorPage=";
	static final protected String QUEST="?";
	static final protected String AND="&";
	static final protected String ANT_CLOSE="</a>";

	/**
	 * Each parameter begins with "&", so it must follow QUEST or an earlier parameter in the URL.
	 */
	static final protected String A_SESS_ID="&dse_sessionId=";
	static final protected String A_APPL_ID="&dse_applicationId=";
	static final protected String A_PAGE_ID="&dse_pageId=";
	static final protected String A_ERRO_PG="&dse_errorPage=";
	static final protected String A_OPER_ID="&dse_operationName=";
	static final protected String A_EVEN_NM="&dse_nextEventName=";
	static final protected String A_PCTX_NM="&dse_parentContextName=";
	static final protected String A_PROC_ST="&dse_processorState=";
	static final protected String A_PROC_ID="&dse_processorId=";
	static final protected String A_PROC_ST_INITIAL="&dse_processorState=initial";
	static final protected String A_EVEN_NM_START="&dse_nextEventName=start";
	static protected String dseSkipRender = "dseSkipRender";

	/**
	 * Returns the URL where the request must post to
	 */
	public String getAction ()
	{
		// The computed URL is stored in action, so later calls reuse it; a web application URI of
		// "/bank" gives "/bank/Request".
		if ((action == null) || (action == ""))
			action = ((PortletJspContextServices)getJspContextServices()).getWebApplURI() + "/Request";
		return action;
	}
	/**
	 * Returns the current page id from the application session or the session context
	 */
	public String getContextPageId()throws DSEObjectNotFoundException{
		// The context services must be PortletJspContextServices, or the cast throws
		// ClassCastException.
		return getContextPageId((PortletJspContextServices)getJspContextServices());
	}
		/**
	 * Returns the current page id from the application session or the session context
	 */
	public String getContextPageId(PortletJspContextServices utb)throws DSEObjectNotFoundException{
		// An application session id of "-1" means there is no application session, so the page id
		// comes from the plain session context.
		if(!utb.getApplicationSessionId().equals("-1")==true)
			return (String)utb.getApplicationSessionContext().getValueAt("dse_pageId");
		else 
			return (String) utb.getSessionContext().getValueAt("dse_pageId");
	}
	/**
	 * Set the action URL
	 */
	public void setAction (String newAction)
	{
		action = newAction;
	}
	/**
	 * Set the error page.
	 */
	public void setErrorPage (String errorPage)
	{
		this.errorPage = errorPage;
	}
	/**
	 * Set the next Event for a/form
	 */
	public void setNextEventName (String nextEvent)
	{
		nextEventName = nextEvent;
	}
	/**
	 * Set the operation name.
	 */
	public void setOpName (String opName)
	{
		this.opName = opName;
	}
	/**
	 * Set the parent context name.
	 */
	public void setParentCtxName (String parentCtxName)
	{
		this.parentCtxName = parentCtxName;
	}
	/**
	 * Filled once when the class is initialized; each key is the constant's text upper-cased, so
	 * WindowState.MAXIMIZED is found under "MAXIMIZED".
	 */
	public static final Hashtable definedWindowStates=getDefinedWindowStates();
	public static final Hashtable portletModes=getDefinedPortletModes();
	
	/**
	 * Collects the PortletMode constants keyed by their upper-case name.
	 */
		private static Hashtable getDefinedPortletModes(){
		Hashtable portletModes=new Hashtable();
		// Takes every declared field whose type can hold a PortletMode; for these static fields,
		// get ignores its argument. A field that cannot be read is left out, and a repeated
		// upper-case name overwrites the earlier entry.
		Field[] f=PortletMode.class.getDeclaredFields();
		for(int i=0;i<f.length;i++){
			if(f[i].getType().isAssignableFrom(PortletMode.class)){
				try
				{
					portletModes.put(f[i].get(f[i]).toString().toUpperCase(),f[i].get(f[i]));
				}
				catch (IllegalAccessException e)
				{
					
				}
			}
		}
		return portletModes;
	}

	/**
	 * Collects the WindowState constants keyed by their upper-case name.
	 */
	private static Hashtable getDefinedWindowStates(){
		Hashtable definedWindowStates=new Hashtable();
		Field[] f=WindowState.class.getDeclaredFields();
		for(int i=0;i<f.length;i++){
			if(f[i].getType().isAssignableFrom(WindowState.class)){
				try
				{
					definedWindowStates.put(f[i].get(f[i]).toString().toUpperCase(),f[i].get(f[i]));
				}
				catch (IllegalAccessException e)
				{
					
				}
			}
		}
		return definedWindowStates;
	}
}
