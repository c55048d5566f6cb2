package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;

import java.util.Hashtable;

/**
 * The <code>BeanInvoker</code> of the Struts actions: it runs, in this JVM, the server
 * operation its request ID names, chained to the context of the action, so that the operation
 * reads the form data there and its results reach the form. The reply holds the operation's
 * dse_replyPage, the forward of the action, and the system data; the processed reply is the
 * forward name. Register each request ID of a Struts action exactly in BeanInvokerRegistryMapper.
 */
public class StrutsOperationInvoker extends BeanInvokerImpl implements BeanInvokerForStrutsAction {

	public void parseRequestData(Context context) throws DSEInvalidRequestException {
		// executeEJB creates the operation on the context from getContext, so this call must come
		// before it.
		setContext(context);
	}

	/**
	 * The operation runs in this JVM, so there is no bean to call.
	 */
	public Object createBeanInvokerProxy() throws DSEInvalidRequestException {
		return null;
	}

	/**
	 * Runs the operation, in the session of the system data if there is one.
	 */
	public Object executeEJB() throws Exception {
		BTTServerOperation oper = BTTServerOperation.createOperation(getRequestID(), getContext());
		try {
			BTTSystemData systemData = getSystemData();
			// System data without a session ID runs the operation outside any session, the same as
			// when there is no system data.
			if (systemData != null && systemData.getSessionId() != null) {
				oper.runInSession(systemData.getSessionId());
			} else {
				oper.execute();
			}
			Hashtable reply = new Hashtable();
			// This is read before the finally block closes the operation. Without a reply page,
			// the reply lacks the key and processRespondData returns null.
			Object replyPage = oper.getContext().tryGetValueAt("dse_replyPage");
			if (replyPage != null) {
				reply.put("dse_replyPage", replyPage);
			}
			if (systemData != null) {
				reply.put("systemData", systemData);
			}
			return reply;
		} finally {
			// This runs whether the operation returned or threw.
			oper.close();
		}
	}

	/**
	 * @return the forward name the operation replied
	 */
	public Object processRespondData(Object returnValue) throws DSEInvalidRequestException {
		return ((Hashtable) returnValue).get("dse_replyPage");
	}
}
