package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * A <code>BeanInvoker</code> called by the Struts EJB actions: it takes its
 * request data from the action's context.
 */
public interface BeanInvokerForStrutsAction extends BeanInvoker {

	/**
	 * Take the request data from the context of the action.
	 * 
	 * @param context the action or process context
	 * @throws DSEInvalidRequestException if the data cannot be used
	 */
	public void parseRequestData(Context context) throws DSEInvalidRequestException;
}
