package com.ibm.btt.invoker.pojo;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.AbstractInvoker;
import com.ibm.btt.invoker.BTTInvokerDefinitionErrorException;
import com.ibm.btt.invoker.BTTInvokerTimeOutException;
import com.ibm.btt.invoker.CallBackPoint;
import com.ibm.btt.invoker.Constants;
import com.ibm.btt.invoker.timer.InvokerDaemon;
import com.ibm.btt.invoker.timer.InvokerTimerTask;
import com.ibm.btt.invoker.utils.InvokerUtils;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Date;

/**
 * <p>
 * This is the javabean invoker class. It extends the {@link AbstractInvoker}, and implements
 * it's execution method.
 * With POJOInvoker, we can use reflection to invoke specified bean and it's property method.
 * <p>
 * <p>
 * The POJOInvoker can also execute in another thread.
 * </p>
 * <p>
 * we also can make async execution by creating a {@link InvokerTimerTask} to run the POJOInvoker
 * in another thread, and create a {@link CallBackPoint} to interact with caller thread.
 * </p>
 * 
 * @ibm-api
 */
public class POJOInvoker extends AbstractInvoker {

	private final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
		+ "Restricted Materials of Sample Vendor 5724-H82 "
		+ "(C) Copyright Sample Vendor. 2007, 2008 All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Sample Vendor ";

	protected BTTLog logger = 
		BTTLogFactory.getLog(POJOInvoker.class.getName());

	/**
	 * the bean class name need to be invoked
	 * 
	 */
	protected String beanName = null;

	/**
	 * the method name of the specified bean
	 * 
	 * 
	 */
	protected String method = null;

	/**
	 * @return bean class name
	 * @ibm-private-in-use
	 */
	public String getBeanName() {
		return this.beanName;
	}

	/**
	 * @param beanName
	 *            the bean class name
	 * @ibm-private-in-use
	 */
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	/**
	 * @return the method name of the specified bean
	 * @ibm-private-in-use
	 */
	public String getMethod() {
		return this.method;
	}

	/**
	 * @param method
	 *            method
	 * @ibm-private-in-use
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Execute the specified java-bean and it's property method.
	 * 
	 * 
	 * @param btt_para
	 *            the parameters for java method
	 * 
	 * @return the invocation result
	 */
	public Object execute(Object[] btt_para) throws Exception {
		if (logger.doDebug())
			logger.entry();

		// Each call builds its own Target, so concurrent executions on one invoker do not share
		// parameters, instance or result.
		Target btt_to = new Target();
		btt_to.setParameters(btt_para);

		// The order is fixed: prepareInstance sets the method and instance that doExecute needs,
		// and the before and after hooks may replace the Target they are given.
		btt_to = this.prepareInstance(btt_to);
		btt_to = this.beforeExecute(btt_to);
		btt_to.doExecute();
		btt_to = this.afterExecute(btt_to);

		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
						"result of invocation is:", btt_to.getResult()));
		// return the result
		return btt_to.getResult();
	}

	/**
	 * Prepare the reflection invoke parameters :
	 * <ul>
	 * <li>parameter type array, depend on the parameters of the invoker
	 * <li>the object instance, depend on the className of the class
	 * <li>the method of the class, depend on the methodName and parameter type
	 * array
	 * </ul>
	 * 
	 * @return the prepared target
	 */
	protected Target prepareInstance(Target btt_to) throws Exception {
		if (logger.doDebug())
			logger.entry();

		// Parameter types come from the invoker's own parameters field, not from the btt_para
		// values passed to execute, so the method signature is fixed by configuration while the
		// call arguments may differ.
		Class<?>[] parameterTypes = InvokerUtils
		.convertParametersToTypes(parameters);
		
		// Checked before any class loading so a half-defined invoker fails with a definition error
		// naming its id rather than a reflection error.
		if(this.method == null || this.beanName == null)
			throw new BTTInvokerDefinitionErrorException(
				"method and beanName should be defined for invoker :" + this.getId());
		
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
				"class name for invocation is:", this.beanName));

		Class<?> BeanClass = BTTClassLoader
			.loadClass(this.beanName);

		// getMethod matches public methods only, including inherited ones, and needs an exact
		// parameter type match; a lookup failure throws NoSuchMethodException out of execute.
		btt_to.setExecuteMethod(BeanClass.getMethod(this.method,
					parameterTypes));

		// A new bean instance is created on every execution, so the bean class needs a public
		// no-argument constructor and no state carries over between calls.
		btt_to.setTargetInstance(BeanClass.newInstance());

		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
				"prepare parameter completed:", btt_to));
		return btt_to;
	}

	/**
	 * This empty method just print log, and do nothing else, through we can
	 * extends this class, and add some real operation on it.
	 * 
	 * @param target
	 *            the input target
	 * @return the input target
	 */
	protected Target beforeExecute(Target target) throws Exception {
		if (logger.doDebug())
			logger.debug("before execute completed");
		return target;
	}

	/**
	 * This empty method just print log, and do nothing else, through we can
	 * extends this class, and add some real operation on it.
	 * 
	 * @param target
	 *            the input target
	 * @return the input target
	 */
	protected Target afterExecute(Target target) throws Exception {
		if (logger.doDebug())
			logger.debug("after execute completed");
		return target;

	}

	/**
	 * Register the Invoker with the invoker daemon for execution.
	 * 
	 * @param params
	 *            the invoker params object
	 * @param cal
	 *            the time passed to the daemon
	 * @return the registered task
	 * @exception Exception
	 */
	public InvokerTimerTask schedule(Object[] params, Date cal) throws Exception {
		// The daemon runs the task at the given time.
		InvokerTimerTask itt = new InvokerTimerTask(this, InvokerUtils
				.getInvokerExecuteMethod(), params);

		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"register scheduler:", itt));
		}

		InvokerDaemon.getInstance().register(itt, cal);
		return itt;
	}

	/**
	 * Execute Invoker with timeout
	 * 
	 * @param objs
	 * @param timeout
	 * @return the invocation result
	 * @exception Exception
	 */
	public Object execute(Object[] objs, long timeout) throws Exception {
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"POJOInvoker execute : timeout=", timeout,
					"  input objs=", objs));
		}

		InvokerTimerTask itt = new InvokerTimerTask(this, InvokerUtils
				.getInvokerExecuteMethod(), objs, timeout);

		// The task starts on a pool thread right away and this thread polls it every 100 ms, so a
		// timeout is detected up to about 100 ms late; for example, a timeout of 500 ms ends the
		// wait after 500 to 600 ms.
		InvokerDaemon.getInstance().register(itt, new Date());

		// wait for expired or complete
		while (!itt.isComplete() && !itt.isExpired()) {
			// An exception from the task is rethrown as it is, not as a timeout, since a failed
			// task never counts as expired while it is still incomplete.
			if (itt.getException() != null)
				throw itt.getException();
			Thread.sleep(Constants.CHECKINTERVAL);
		}

		if (itt.isExpired()) {
			// cancel the InvokerTimerTask if task is not completed and is
			// already expired under the timeout specified by user
			itt.cancel();
			if( logger.doWarn())
				logger.warn(StringUtils.contactString(
						"timeout occured while doing InvokerTimerTask",itt));
			throw new BTTInvokerTimeOutException();
		}

		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"POJOInvoker execute : timeout=", timeout,
					"  return result=", itt.getResult()));
		}

		return itt.getResult();
	}

	/**
	 * Execute Invoker with callback point and timeout <br>
	 * Create the InvokerTimerTask only, without run this one, since InvokerDaemon will do this
	 * job for us.
	 * <p>
	 * call method getResult() from the returned InvokerTimerTask object to get the result object.
	 * 
	 * @param objs
	 * @param cb
	 * @param timeout,
	 *            the timeout value for this execution( 0 or negative value will
	 *            be interpreted as no timeout )
	 * @return the InvokerTimerTask object which can be used to interupt or find
	 *         execution result.
	 * @exception Exception
	 */
	public InvokerTimerTask execute(Object[] objs,
									CallBackPoint cb, long timeout)
								throws Exception {

		InvokerTimerTask itt = new InvokerTimerTask(this, InvokerUtils
				.getInvokerExecuteMethod(), objs, timeout, cb);

		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"POJOInvoker execute with callback: timeout=",
					timeout, "  Callback=", cb, " input objs=", objs));
		}

		// The task is registered with its callback so the daemon's 100 ms check can report a
		// timeout through onTimeout; the result or error reaches the callback from the task's own
		// thread.
		InvokerDaemon.getInstance().register(itt, cb);

		if (logger.doDebug()) {
			logger.exit();
		}

		return itt;
	}
}
