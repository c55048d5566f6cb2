/*
 * Signs the user off through a configured bean invoker and then tears down the client session. The
 * context comes from the action context, or from the process context when there is none. Its
 * locale value, or its parent's, is copied into a request attribute. Session propagation is then
 * begun and the invoker run, after which the invoker is released and propagation ended. Any
 * failure is rethrown as a ServletException before the teardown. After a successful call the HTTP
 * session is removed from CSSessionHandler, the matching activity session is ended and the HTTP
 * session is invalidated.
 */
package com.ibm.btt.struts.actions;

import com.ibm.btt.base.Context;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerForStrutsAction;
import com.ibm.btt.cs.sessionpropagation.SessionPropagation;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithSystemData;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithWorkArea;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.as.ActivitySession;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action used for EJB logoff. After the invoker succeeds, the client session
 * is removed, ended and the HTTP session invalidated.
 */
public class EJBLogOffAction extends EJBAction {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.struts.actions.EJBAction#doAction(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */

	@Override
	public ActionForward doAction(ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception, ServletException {

		SessionPropagation sp = null;
		// getInvokerId casts the mapping to BTTEJBActionMapping, so this action must be configured
		// with that mapping type.
		String invokerId = this.getInvokerId(actionMapping);

		// The session id is read now because it is needed after the invoker call to end the
		// activity session, just before the HTTP session is invalidated.
		String cSSessionId = this.getSessionId(request);

		BeanInvokerForStrutsAction invoker = null;
		Context ctx = null;
		ActionForward forward;

		try {
			if (this.getActionCtx(request, actionMapping) != null)
				ctx = this.getActionCtx(request, actionMapping);
			else
				ctx = this.getProcessCtx(request, actionMapping);

			// use the locale kept in the context, falling back to the parent context
			String locStr = (String) ctx.getValueAt("locale");

			// The parent context is consulted only when the context itself has no locale value.
			if (locStr == null && ctx.getParent() != null)
				locStr = (String) ctx.getParent().getValueAt("locale");

			if (locStr != null) {
				// Stores the String read from the context, not a Locale object, under this request
				// attribute.
				request.setAttribute("org.apache.struts.action.LOCALE", locStr);

			}

			// choose how the session is propagated to the invoker
			if (isWorkAreaSupport())
				sp = new SessionPropagationWithWorkArea();
			else
				sp = new SessionPropagationWithSystemData();

			sp.setHttpSession(request.getSession());
			sp.setContext(ctx);

			invoker = (BeanInvokerForStrutsAction) BeanInvokerFactory
					.getBeanInvoker(invokerId, sp.beginSessionPropagation());

			invoker.parseRequestData(ctx);

			String af = (String) invoker.processRespondData(invoker.invoke());

			// Released and ended here on the success path; invoker is then set to null so the
			// catch below does not release it a second time.
			BeanInvokerFactory.releaseInvoker(invoker);
			sp.endSessionPropagation();
			invoker = null;

			// Thrown after the invoker is already released, so the catch skips cleanup and only
			// wraps this exception.
			if (af == null)
				throw new ServletException(
						"invoker return  result is null,please check your invoker correctness");

			forward = actionMapping.findForward(af);

		} catch (Exception ex) {

			// Cleanup runs only when the failure came after the invoker was obtained and before it
			// was released.
			if (invoker != null) {
				BeanInvokerFactory.releaseInvoker(invoker);
				sp.endSessionPropagation();
			}

			// Every failure ends here, so the session teardown below is skipped and the sessions
			// stay in place.
			throw new ServletException(ex.getMessage(), ex);
		}

		//remove session from session pool
		CSSessionHandler.removeSession(request.getSession());
		// Uses the id captured at the start of the method.
		ActivitySession.getInstance().getSession(cSSessionId).endSession();
		// Invalidated last, because both previous calls still need the live session.
		request.getSession().invalidate();

		return forward;

	}

}
