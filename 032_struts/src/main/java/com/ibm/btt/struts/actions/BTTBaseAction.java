/*
 * Runs the common request handling in front of every subclass action, with execute as the fixed
 * sequence. That sequence loads a token processor, lets a ConditionProcessor pick a forward, and
 * only if none is picked checks the double-submit token before calling doAction. A rejected token
 * records an error and routes to the mapping's double-click forward. Whether tokens are checked at
 * all depends on a Boolean servlet-context attribute. The processor class name comes from another
 * context attribute, with a default class used when that attribute is absent. The context and
 * process-id helpers only delegate to the static methods of BTTRequestProcessorUtil, which the EJB
 * actions call to find the context they pass to their invokers.
 */
package com.ibm.btt.struts.actions;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.base.BTTRequestProcessorUtil;
import com.ibm.btt.struts.base.ConditionProcessor;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.session.SessionWrap;
import com.ibm.btt.struts.utils.TokenProcessorInterface;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>BTTBaseAction</code> extends <code>org.apache.struts.action.Action</code>.
 * It evaluates the configured conditions and the double-submit token before
 * delegating to
 * {@link #doAction(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)},
 * which subclasses override.
 *
 * @see org.apache.struts.action.Action
 * @see org.apache.struts.action.ActionMapping
 */
public class BTTBaseAction extends org.apache.struts.action.Action {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82  (C) Copyright IBM Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Same string value as BTTGlobals.USINGWORKAREA.
	 */
	public static final String USING_WORKAREA = "WorkArea.usingWorkArea";

	public BTTRequestProcessorUtil processorUtil = new BTTRequestProcessorUtil();

	/**
	 * Replaced at the start of every execute call and then read by the token methods; it is null
	 * when the processor class cannot be created.
	 */
	TokenProcessorInterface bttToken = null;

	public String getSessionId(HttpServletRequest request) {

		return SessionWrap.getSessionId(request);
	}

	/**
	 * User should overwrite this method.
	 */
	public ActionForward doAction(ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws Exception {
		// Returning null here makes execute trace a missing-forward message and return null to
		// Struts.
		return null;
	}

	/**
	 * Template execute method.
	 * 
	 * @throws Exception
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws Exception {

		// Only the rejected-token branch adds to this, so it stays empty on every other path.
		ActionErrors errorResponse = new ActionErrors();

		ActionForward forward = null;

		// A new processor instance is created on every request from the class name that
		// getTokenProcessor returns.
		bttToken = this.getInstanceOfToken(this.getTokenProcessor());

		//Check if exist conditionsConfig
		if (actionMapping instanceof BTTBaseActionMapping
				&& ((BTTBaseActionMapping) actionMapping).getConditionsConfig() != null) {

			// A forward chosen here short-circuits the token check and doAction entirely.
			forward = new ConditionProcessor().findForward(
					(BTTBaseActionMapping) actionMapping, actionForm,
					httpServletRequest, httpServletResponse);

		}

		// Still null when the mapping has no conditions configuration or the conditions chose no
		// forward.
		if (forward == null) {

			//Check if it is token valid
			if (this.isBTTTokenValid(httpServletRequest)) {
				// A new token is saved before doAction runs, so it is in place whichever forward
				// doAction returns.
				this.saveBTTToken(httpServletRequest);
				forward = this.doAction(actionMapping, actionForm,
						httpServletRequest, httpServletResponse);
				if (forward == null) {

					// The null forward is only traced, not replaced; it is still returned below.
					if (Trace.doTrace("#CORE", 256, 32)) {
						MessageFormat format = new MessageFormat(
								"forward is null,please check your Action");
						Object[] args = new Object[] { "forward is null,please check your Action" };
						Trace.trace("#CORE", 256, 32, Settings.getTID(),
								format.format(args));
					}
				}
			} else {

				// A token is saved even for a rejected submit, and the request then takes the
				// double-click forward below.
				this.saveBTTToken(httpServletRequest);
				errorResponse.add("Double Submit:", new ActionError(
						"Double Submit"));

			}

		} else {

			// When conditions chose the forward, a token is still saved, and it is reset only if
			// the request carried the standard Struts token parameter.
			this.saveBTTToken(httpServletRequest);
			if (httpServletRequest
					.getParameter(org.apache.struts.taglib.html.Constants.TOKEN_KEY) != null) {

				//This call will reset BTTtoken Key
				this.resetBTTToken(httpServletRequest, actionMapping);

			}

		}

		// Non-empty only after a rejected token, which turns any result into the double-click
		// forward.
		if (errorResponse.isEmpty() == false) {

			this.saveErrors(httpServletRequest, errorResponse);
			// If the mapping defines no "doubleClick" forward, the null is traced and returned.
			forward = actionMapping
					.findForward(BTTGlobals.DOUBLECLICK);
			if (forward == null) {
				if (Trace.doTrace("#CORE", 256, 32)) {
					MessageFormat format = new MessageFormat(
							"forward is null,please check your Action");
					Object[] args = new Object[] { "forward is null,please check your Action" };
					Trace.trace("#CORE", 256, 32, Settings.getTID(),
							format.format(args));
				}
			}
		}

		return forward;
	}

	/**
	 * Check if token is valid.
	 * 
	 * @param request
	 */
	public boolean isBTTTokenValid(HttpServletRequest request) {
		// With token checks switched off, every request is accepted.
		if (!this.isNeedToken()) {
			return true;
		}
		// The runtime class name is passed as the key, so for example EJBSignInAction and
		// EJBLogOffAction are checked under their own fully qualified names.
		return this.bttToken.isTokenValid(request, this.getClass().getName());
	}

	/**
	 * Save BTT token.
	 * 
	 * @param request
	 */
	public void saveBTTToken(HttpServletRequest request) {

		if (this.isNeedToken()) {
			this.bttToken.saveToken(request);
		}

	}

	/**
	 * Reset BTT Token.
	 * 
	 * @param request
	 * @param actionMapping
	 */
	public void resetBTTToken(HttpServletRequest request,
			ActionMapping actionMapping) {

		// Uses the same class-name key as isBTTTokenValid.
		if (this.isNeedToken())
			this.bttToken.resetToken(request, this.getClass().getName());

	}

	/**
	 * Get its need to use Token or not
	 */
	public boolean isNeedToken() {

		// The attribute is cast to Boolean and unboxed directly; no default is supplied here.
		return ((Boolean) this.getServlet().getServletContext().getAttribute(
				BTTGlobals.BTTDOUBLECLICK_KEY)).booleanValue();
	}

	public boolean isWorkAreaSupport() {
		// Starts false so that any exception below leaves work-area propagation off.
		boolean workarea = false;
		try {
			workarea = ((Boolean) this.getServlet().getServletContext()
					.getAttribute(BTTGlobals.WORKAREA)).booleanValue();
		} catch (Exception e) {
			workarea = false;
		}

		return workarea;
	}

	/**
	 * get TokenProcessor from servlet config.
	 */
	public String getTokenProcessor() {
		String tokenProcessor = "";
		try {
			// A missing attribute or a failure of getAttribute gives the default.
			tokenProcessor = (String) this.getServlet().getServletContext()
					.getAttribute("TokenProcessor");
			if (tokenProcessor == null) {
				tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
			}
		} catch (Exception e) {
			tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
		}

		return tokenProcessor;
	}

	public Context getProcessCtx(HttpServletRequest request,
			ActionMapping actionMapping) {

		return BTTRequestProcessorUtil.getProcessCtx(request, actionMapping);
	}

	/**
	 * The EJB actions call this first and use getProcessCtx only when it returns null.
	 */
	public Context getActionCtx(HttpServletRequest request,
			ActionMapping actionMapping) {

		return BTTRequestProcessorUtil.getActionCtx(request, actionMapping);

	}

	public String getProcessId(HttpServletRequest request,
			ActionMapping actionMapping) {

		return BTTRequestProcessorUtil.getProcessId(request, actionMapping);

	}

	/**
	 * get the instance of token.
	 * 
	 * @param tokenProcessor
	 */
	public TokenProcessorInterface getInstanceOfToken(String tokenProcessor)
			throws Exception {

		// The class must implement TokenProcessorInterface and have a public no-argument
		// constructor.
		TokenProcessorInterface token = null;
		try {

			// Any failure to load, create or cast the class prints the stack trace and returns
			// null instead of throwing.
			token = (TokenProcessorInterface) (Class.forName(tokenProcessor))
					.newInstance();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return token;
	}
}
