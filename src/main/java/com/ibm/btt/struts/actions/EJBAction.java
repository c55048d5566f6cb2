package com.ibm.btt.struts.actions;

import com.ibm.btt.base.Context;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerForStrutsAction;
import com.ibm.btt.cs.sessionpropagation.SessionPropagation;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithSystemData;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithWorkArea;
import com.ibm.btt.struts.config.BTTEJBActionMapping;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that calls the bean invoker configured for the mapping and forwards
 * to the forward name the invoker returns.
 */

public class EJBAction extends BTTBaseAction {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	protected static ResourceBundle strutsTrace = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_trace");

	protected static ResourceBundle strutsException = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_exception");

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.struts.actions.BTTBaseAction#doAction(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward doAction(ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		SessionPropagation sp = null;
		String invokerId = this.getInvokerId(actionMapping);

		this.getSessionId(request);

		BeanInvokerForStrutsAction invoker = null;
		Context ctx = null;

		// The action context is preferred; the process context is used only when there is no
		// action context.
		if (this.getActionCtx(request, actionMapping) != null)
			ctx = this.getActionCtx(request, actionMapping);
		else
			ctx = this.getProcessCtx(request, actionMapping);

		// choose how the session is propagated to the invoker
		if (isWorkAreaSupport())
			sp = new SessionPropagationWithWorkArea();
		else
			sp = new SessionPropagationWithSystemData();

		// Propagation must be set up before the invoker is fetched, since
		// beginSessionPropagation's result is passed to the factory.
		sp.setHttpSession(request.getSession());
		sp.setContext(ctx);
		invoker = (BeanInvokerForStrutsAction) BeanInvokerFactory
				.getBeanInvoker(invokerId, sp.beginSessionPropagation());

		String forwardName;
		try {
			invoker.parseRequestData(ctx);

			// The invoker's processed reply must be a String naming a forward of this mapping.
			forwardName = (String) invoker.processRespondData(invoker.invoke());
		} finally {
			// The invoker is released and propagation ended before the null check, so they also happen
			// when the result is null or when the invoker throws.
			BeanInvokerFactory.releaseInvoker(invoker);
			sp.endSessionPropagation();
		}

		if (forwardName == null) {
			throw new ServletException(
					"invoker return  result is null,please check your invoker correctness");
		}

		return actionMapping.findForward(forwardName);
	}

	/**
	 * Gets the invoker id from ActionMapping
	 * 
	 * @param actionMapping
	 * @return the invoker Id
	 */
	public String getInvokerId(ActionMapping actionMapping) {
		// Only works with a BTTEJBActionMapping; any other mapping throws ClassCastException.
		return ((BTTEJBActionMapping) actionMapping).getInvokerId();
	}

}
