package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.server.bean.OpStepAdaptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>BeanInvoker</code> of the Java client channel that runs the requested
 * server operation through the operation step adaptor in this JVM, for
 * applications deployed without an EJB container. Name it as implClass in the
 * invoker's bundle; OpStepAdaptorEJBInvoker does the same through the
 * OpStepAdaptorEJB session bean.
 */
public class OpStepAdaptorInvoker extends BeanInvokerImpl implements BeanInvokerForJavaRequest {

	/** The formatted request data of the current request */
	private String requestData = null;

	/**
	 * The operation runs in the session named by the system data, so the channel
	 * session object itself is not kept.
	 */
	public void setSessionObject(Object sessionObject) {
	}

	public void parseRequestData(String requestData) throws DSEInvalidRequestException {
		this.requestData = requestData;
	}

	public Object createBeanInvokerProxy() throws DSEInvalidRequestException {
		// A new local adaptor is made each time a proxy is created, and no container lookup is
		// involved.
		return new OpStepAdaptor();
	}

	/**
	 * Builds the step map the adaptor reads from the request parameters, the
	 * request data and the system data, and runs the operation; returns the
	 * formatted reply.
	 */
	public Object executeEJB() throws Exception {
		Map stepMap = new HashMap();
		if (getParams() != null) {
			stepMap.putAll(getParams());
		}
		// Without a "data.operationName" parameter, "operationName" is still put, with a null
		// value.
		stepMap.put("operationName", stepMap.get("data.operationName"));
		// This is put after the parameters, so it overrides any parameter of the same name. It is
		// null if parseRequestData has not been called since the last clear.
		stepMap.put("data.formattedData", requestData);
		BTTSystemData systemData = getSystemData();
		if (systemData != null) {
			// These keys also override parameters of the same names. With no system data, neither
			// key is put.
			stepMap.put("SessionId", systemData.getSessionId());
			stepMap.put("SessionCtxInstanceId", systemData.getInstanceId());
		}
		return execute(stepMap);
	}

	/**
	 * Runs the step map on the proxy.
	 */
	protected Object execute(Map stepMap) throws Exception {
		return ((OpStepAdaptor) getBeanInvokerProxy()).execute(stepMap);
	}

	public Object processRespondData(Object returnValue) throws DSEInvalidRequestException {
		return returnValue;
	}

	/**
	 * Dropping the request data keeps a reused invoker from sending the previous request's data.
	 */
	public void clear() {
		super.clear();
		requestData = null;
	}
}
