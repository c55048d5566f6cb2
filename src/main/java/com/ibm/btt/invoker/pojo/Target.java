package com.ibm.btt.invoker.pojo;

import com.ibm.btt.invoker.utils.StringUtils;

import java.lang.reflect.Method;

/**
 * This class provide the mechanism for invocation of the execution context
 * run-time target.
 * 
 * 
 * @ibm-private-in-use
 */
public class Target {

	private final static String COPYRIGHT = 
	"Licensed Materials - Property of Sample Vendor "
		+ "Restricted Materials of Sample Vendor 5724-H82 "
		+ "(C) Copyright Sample Vendor. 2007, 2008 All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Sample Vendor ";

	/**
	 * Holds the actual call arguments; the method is looked up separately from the invoker's
	 * configured parameter types.
	 */
	protected Object[] parameters = null;

	protected Method executeMethod = null;

	protected Object targetInstance = null;

	protected Object result = null;

	/**
	 * @return Returns the executeMethod.
	 */
	public Method getExecuteMethod() {
		return executeMethod;
	}

	/**
	 * @param executeMethod
	 *            The executeMethod to set.
	 */
	public void setExecuteMethod(Method executeMethod) {
		this.executeMethod = executeMethod;
	}

	/**
	 * @return Returns the parameters.
	 */
	public Object[] getParameters() {
		return parameters;
	}

	/**
	 * @param parameters
	 *            The parameters to set.
	 */
	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return Returns the result.
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @param result
	 *            The result to set.
	 */
	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * @return Returns the targetInstance.
	 */
	public Object getTargetInstance() {
		return targetInstance;
	}

	/**
	 * @param targetInstance
	 *            The targetInstance to set.
	 */
	public void setTargetInstance(Object targetInstance) {
		this.targetInstance = targetInstance;
	}

	public String toString() {
		// parameters go through toSeperateString so array contents are printed, not the array
		// reference.
		return StringUtils.contactString(
				"Invocation Target details:\r\n",
				"\ttargetInstance=", this.targetInstance, "\r\n\tparameters=",
				StringUtils.toSeperateString(parameters), "\r\n\tmethod=",
				executeMethod, "\r\n\tresult=", result);
	}

	/**
	 * Execute the method
	 * @return the execution result
	 */
	public Object doExecute() throws Exception {
		// Method.invoke wraps any exception thrown by the bean in an InvocationTargetException, so
		// callers see that type rather than the bean's own exception; a static method ignores
		// targetInstance.
		result = executeMethod.invoke(targetInstance, parameters);
		return result;
	}
}
