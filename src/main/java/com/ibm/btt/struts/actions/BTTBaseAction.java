/*
 * Struts action base that guards each request against double submission before running the
 * subclass's own work. execute first lets a ConditionProcessor choose a forward when the mapping
 * is a BTTBaseActionMapping with conditions. Only when no forward comes back does it check the
 * token and call doAction, which subclasses override. The token processor class is named by the
 * TokenProcessor servlet context attribute and is created into the bttToken field on each execute
 * call. isBTTTokenValid, saveBTTToken and resetBTTToken use that field only when the
 * BTT_DOUBLECLICK attribute, written by BTTActionServlet at startup, is true.
 */
package com.ibm.btt.struts.actions;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.base.ConditionProcessor;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.session.SessionWrap;
import com.ibm.btt.struts.utils.TokenProcessorInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BTTBaseAction extends Action
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "
	                                        +"Restricted Materials of Example Corp 5724-H82  "
	                                        +"(C) Copyright Example Corp. 2005 All Rights Reserved. "
	                                        +"US Government Users Restricted Rights - Use, "
	                                        +"duplication or disclosure restricted by GSA ADP "
	                                        +"Schedule Contract with Example Corp ";

	/**
	 * Settings key that BTTActionServlet.initBTT reads to decide the workarea context attribute.
	 */
	public static final String USING_WORKAREA="WorkArea.usingWorkArea";
	
	private static BTTLog log = BTTLogFactory.getLog(BTTBaseAction.class.getName());

	public BTTRequestProcessorUtil processorUtil = new BTTRequestProcessorUtil();

	/**
	 * Assigned at the start of each execute call, so the token methods below rely on execute
	 * having run first.
	 */
	TokenProcessorInterface bttToken = null;

	public String getSessionId(HttpServletRequest req)
	{
		return SessionWrap.getSessionId(req);
	}

	/**
	 * The default returns null, which execute logs as a warning; subclasses override this to do
	 * the request's work and return its forward.
	 */
	public ActionForward doAction(ActionMapping mapping, ActionForm form,
								  HttpServletRequest req, HttpServletResponse resp)
			throws Exception
	{
		return null;
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
								 HttpServletRequest req, HttpServletResponse resp)
			throws Exception
	{

		ActionErrors errors = new ActionErrors();
		ActionForward forward = null;
		// The token processor is loaded first so that the token checks below have one to call.
		bttToken = getInstanceOfToken(getTokenProcessor());

		// Conditions take priority: a forward found here skips both the token check and doAction.
		if (mapping instanceof BTTBaseActionMapping
				&&((BTTBaseActionMapping)mapping).getConditionsConfig() != null)
		{
			ConditionProcessor processor = new ConditionProcessor();
			BTTBaseActionMapping tmpMapping = (BTTBaseActionMapping)mapping;

			forward = processor.findForward(tmpMapping, form, req, resp);
		}

		if (forward == null)
		{
			// A valid request gets a fresh token saved before doAction runs. A failed check still
			// saves a token but records a Double Submit error, which routes the request to the
			// doubleClick forward below.
			if (isBTTTokenValid(req))
			{
				saveBTTToken(req);
				forward = doAction(mapping, form, req, resp);
				if(forward == null)
				{
				    if (log.doWarn())
					{
						String message ="forward is null,please check your Action";
						log.warn(message);
					}
				}
			} else
			{
				saveBTTToken(req);
				errors.add("Double Submit:", new ActionError("Double Submit"));
			}
		} else
		{
			saveBTTToken(req);
			// A condition forward reached from a form that carries the Struts token field has this
			// action's token reset.
			if (req.getParameter("org.apache.struts.taglib.html.TOKEN") != null)
			{
				resetBTTToken(req, mapping);
			}
		}
		// Errors come only from the double-submit branch, so this sends a repeated submission to
		// the doubleClick forward, which is null if the mapping does not define it.
		if (!errors.isEmpty())
		{
			saveErrors(req, errors);
			forward = mapping.findForward("doubleClick");
			if(forward == null)
			{
			    if (log.doWarn())
				{
					String message ="forward is null,please check your Action";
					log.warn(message);
				}
			}
		}
		return forward;
	}

	/**
	 * With checks switched off every request counts as valid; otherwise the check is keyed by the
	 * concrete action class name, so each subclass has its own token.
	 */
	public boolean isBTTTokenValid(HttpServletRequest req)
	{
		if (!this.isNeedToken())
		{

			return true;
		}

		return bttToken.isTokenValid(req, this.getClass().getName());
	}

	public void saveBTTToken(HttpServletRequest req)
	{

		if (this.isNeedToken())
		{

			bttToken.saveToken(req);
		}

	}

	public void resetBTTToken(HttpServletRequest req, ActionMapping mapping)
	{

		if (this.isNeedToken())
		{
			bttToken.resetToken(req, this.getClass().getName());
		}
	}
	
	
	public boolean isNeedToken(){
		
	    
	    
	    
		// Reads the flag written by BTTActionServlet.initBTT, which is true unless the doubleClick
		// init parameter is false, no, n or 0.
		return ((Boolean) this.getServlet().getServletContext()
				.getAttribute("BTT_DOUBLECLICK")).booleanValue();
	}

	public boolean isWorkAreaSupport(){
		
	    
	    
	    
		// A missing attribute or any failure while reading it gives false.
		boolean workAreaSupport = false;
		try
		{		
			workAreaSupport=((Boolean) this.getServlet().getServletContext()
					.getAttribute("workarea")).booleanValue();
		}catch(Exception e)
		{
			workAreaSupport = false;
		}
		
		return workAreaSupport;
	}
    
	public String getTokenProcessor(){
		
	    
	    
	    
		String tokenProcessor="";
		try
		{		
			// A missing attribute or a failure of getAttribute gives the default.
			tokenProcessor=(String) this.getServlet().getServletContext()
					.getAttribute("TokenProcessor");
			if(tokenProcessor == null)
			{
				tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
			}
		}catch(Exception e)
		{
			tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
		}
		
		return tokenProcessor;
	}

	public Context getProcessCtx(HttpServletRequest request,
			ActionMapping mapping) {
		return BTTRequestProcessorUtil.getProcessCtx(request, mapping);
	}


	public Context getActionCtx(HttpServletRequest request,
			ActionMapping mapping) {
		return BTTRequestProcessorUtil.getActionCtx(request, mapping);
	}
	
	public String getProcessId(HttpServletRequest request,
			 ActionMapping mapping){
	    return BTTRequestProcessorUtil.getProcessId(request, mapping);
	}
	
    /**
     * The class is loaded through BTTClassLoader and built with its no-argument constructor; any
     * failure prints the stack trace and returns null instead of throwing.
     */
    public TokenProcessorInterface getInstanceOfToken(String token)throws Exception
    {
        TokenProcessorInterface op = null;
        try
        {
            op = (TokenProcessorInterface) BTTClassLoader.loadClass(token).newInstance();
        }catch(Exception e){
			e.printStackTrace();
			return null;
		}
        
        return op;
    }
    
}
