package com.ibm.btt.invoker;

/**
 * This interface defines operations of the invoke component.
 */
public interface Invoker {

	/**
	 * Executes a synchronous request to the corresponding platform.
	 * 
	 * @param params
	 *            input values parameters for request.
	 * @return the result object of response.
	 * @throws Exception
	 *             if the invocation fails.
	 */
	public Object execute(Object[] params) throws Exception;

	/**
	 * Executes a synchronous request to the corresponding platform, waiting
	 * until the result is available or the operation times out.
	 * 
	 * @param params
	 *            input values parameters for request
	 * @param timeout
	 *            the operation maximum span to wait for any response.
	 * @return the result of response.
	 * @throws Exception
	 *             if the invocation fails.
	 */
	public Object execute(Object[] params, long timeout) throws Exception;

	/**
	 * Performs an asynchronous request to the corresponding platform. When
	 * the result is available, the onCallBack method of the CallBackPoint is
	 * called; on time-out, onTimeout; on error, onError.
	 * 
	 * @param params
	 *            input values parameters for request
	 * @param cp
	 *            the callback interface to be invoked when invoke operation got
	 *            result
	 *  @param timeout
	 *            the operation maximum span to wait for any response.
	 * @return the result of response.
	 * @throws Exception
	 *             if the invocation fails.
	 */
	public Object execute(Object[] params, CallBackPoint cp, long timeout)
			throws Exception;
}
