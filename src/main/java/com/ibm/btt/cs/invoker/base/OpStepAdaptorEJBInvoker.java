package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.server.bean.ejb.OpStepAdaptorEJB;
import com.ibm.btt.server.bean.ejb.OpStepAdaptorEJBHome;

import java.util.Map;

/**
 * The <code>BeanInvoker</code> of the Java client channel that runs the requested
 * server operation through the OpStepAdaptorEJB session bean. Its bundle gives
 * the home's factory, location, jndiName and isLocal=false.
 */
public class OpStepAdaptorEJBInvoker extends OpStepAdaptorInvoker {

	/**
	 * Any failure in getting the home or creating the bean becomes a DSEInvalidRequestException
	 * with the cause kept. This includes a ClassCastException from a home of the wrong type.
	 */
	public Object createBeanInvokerProxy() throws DSEInvalidRequestException {
		try {
			return ((OpStepAdaptorEJBHome) getHomeObject()).create();
		}
		catch (Exception e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "", e.getMessage(), e);
		}
	}

	/**
	 * Sends the step map built by executeEJB to the session bean instead of a local adaptor.
	 */
	protected Object execute(Map stepMap) throws Exception {
		return ((OpStepAdaptorEJB) getBeanInvokerProxy()).execute(stepMap);
	}
}
