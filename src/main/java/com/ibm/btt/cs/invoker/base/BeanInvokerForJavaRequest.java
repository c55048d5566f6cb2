package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * A <code>BeanInvoker</code> that runs a request of the Java client channel: it
 * gets the channel session and the request's formatted data, and its processed
 * reply is the formatted reply data.
 */
public interface BeanInvokerForJavaRequest extends BeanInvoker {

	/**
	 * Set the channel session of the request.
	 * 
	 * @param sessionObject the channel session
	 */
	public void setSessionObject(Object sessionObject);

	/**
	 * Take the formatted request data sent by the Java client.
	 * 
	 * @param requestData the formatted request data
	 * @throws DSEInvalidRequestException if the data cannot be used
	 */
	public void parseRequestData(String requestData) throws DSEInvalidRequestException;
}
