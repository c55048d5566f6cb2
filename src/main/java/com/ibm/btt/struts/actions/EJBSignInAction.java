/*
 * Signs the user in through a configured bean invoker and registers the resulting client session.
 * The context is chosen as in the other EJB actions, and a work-area or system-data propagation is
 * begun before the invoker is obtained. The invoker's response must be a Hashtable holding the
 * reply page name and a BTTSystemData object. When the reply page is "success" and the system data
 * carries a non-empty instance id, a SessionEntry for that id is added to CSSessionHandler. The
 * reply page also names the forward returned, and a finally block releases whatever was not
 * already released.
 */
package com.ibm.btt.struts.actions;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerForStrutsAction;
import com.ibm.btt.cs.sessionpropagation.SessionPropagation;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithSystemData;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationWithWorkArea;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.BTTGlobals;

import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action used for EJB sign-in. On a successful sign-in the client session is
 * registered with the session handler.
 */
public class EJBSignInAction extends EJBAction {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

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
		String invokerId = this.getInvokerId(actionMapping);

		// The returned id is not used by this method.
		this.getSessionId(request);

		BeanInvokerForStrutsAction invoker = null;
		BTTSystemData systemData = null;
		Context ctx = null;
		Hashtable respondData = null;

		try {
			if (this.getActionCtx(request, actionMapping) != null)
				ctx = this.getActionCtx(request, actionMapping);
			else
				ctx = this.getProcessCtx(request, actionMapping);

			// choose how the session is propagated to the invoker
			if (isWorkAreaSupport()) {

				sp = new SessionPropagationWithWorkArea();
			} else {

				sp = new SessionPropagationWithSystemData();
			}

			sp.setHttpSession(request.getSession());
			sp.setContext(ctx);
			invoker = (BeanInvokerForStrutsAction) BeanInvokerFactory
					.getBeanInvoker(invokerId, sp.beginSessionPropagation());

			invoker.parseRequestData(ctx);

			// A response that is not a Hashtable fails the cast, and that exception is wrapped by
			// the catch below.
			respondData = (Hashtable) invoker.processRespondData(invoker
					.invoke());
			String replyPage = null;
			if (respondData == null) {

				// Thrown inside the try, so the catch below wraps it in a second ServletException.
				throw new ServletException(
						"invoker return  result is null,please check your invoker correctness");
			} else {

				// The reply page is used both for the success test and as the forward name.
				replyPage = (String) respondData
						.get("dse_replyPage");

				systemData = (BTTSystemData) respondData.get(BTTGlobals.BTTSystemData);

			}

			// The instance id is read before the invoker is released.
			String instanceId = systemData.getInstanceId();

			BeanInvokerFactory.releaseInvoker(invoker);
			// Setting invoker and sp to null tells the finally block that cleanup is already done.
			invoker = null;
			sp.endSessionPropagation();
			sp = null;

			// a reply page of "success" marks a successful sign-in
			if (replyPage.equals("success")) {
				// A null or empty instance id still returns the success forward but registers no
				// session entry.
				if (instanceId != null && !instanceId.equals("")) {

					//add Session to session pool
					SessionEntry entry = new SessionEntry();
					entry.setCurrentContext(instanceId);
					CSSessionHandler.addSession(request.getSession(), entry);

				}
			}

			// For example, a reply page of "success" returns the mapping's forward named
			// "success", or null if the mapping has none.
			return actionMapping.findForward(replyPage);

		} catch (Exception ex) {
			// Every failure, including the null-response case above, is rethrown as a
			// ServletException carrying the original message and cause.
			throw new ServletException(ex.getMessage(), ex);
		} finally {
			// These only act when an exception occurred before the explicit release and end above.
			if (invoker != null)
				BeanInvokerFactory.releaseInvoker(invoker);
			if (sp != null)
				sp.endSessionPropagation();
		}

	}

}
