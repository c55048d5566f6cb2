package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * The <code>BeanInvoker</code> of the Struts sign-in action: it runs the operation as
 * StrutsOperationInvoker does, and its processed reply is the whole reply, whose system data
 * names the session context the signed-in session is registered with.
 */
public class StrutsSignInInvoker extends StrutsOperationInvoker {

	/**
	 * The caller gets the Hashtable itself, so both "dse_replyPage" and "systemData" stay
	 * readable.
	 */
	public Object processRespondData(Object returnValue) throws DSEInvalidRequestException {
		return returnValue;
	}
}
