package com.ibm.btt.invoker.timer;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.CallBackPoint;
import com.ibm.btt.invoker.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.TimerTask;

/**
 * This is the InvokerTimerTask extended from java.util.TimerTask
 * it provides another thread way to execute invoker method
 * 
 */
public class InvokerTimerTask extends TimerTask {

	private final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			+ "Restricted Materials of Sample Vendor 5724-H82 "
			+ "(C) Copyright Sample Vendor. 2007, 2008 All Rights Reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Sample Vendor ";

	//the invocation target 
	protected Object bean = null;

	//the invocation method 
	protected Method method = null;

	//the invocation parameters 
	protected Object[] params = null;

	//the invocation timeout (default 0.5s, 0 or less means infinite)
	protected long timeout = 500;

	//the invocation result
	protected Object result = null;

	//the invocation start time
	protected long start = -1;

	//flag whether the invocation has been completed
	protected boolean completed = false;

	//the execution exception
	protected Exception exception = null;

	//the callback point
	private CallBackPoint cb = null;

	//the logger used to write the critical or debug message
	protected BTTLog log = 
		BTTLogFactory.getLog(InvokerTimerTask.class.getName());

	/**
	 * InovkerTimerTask never throw any exception, if any exception occurred,
	 * method <b>getException() </b> will return the exception object
	 */
	public void run() {
		try {

			// create the start time
			this.start = System.currentTimeMillis();
			if (log.doDebug())
				log.debug(StringUtils.contactString(
						"InvokerTimerTask run start at ", start));

			// execute the method
			result = method.invoke(bean, new Object[] { params });

			if (log.doDebug())
				log.debug("InvokerTimerTask, invoker execution over");

		} catch (Exception e) {
			this.exception = e;

			if (log.doFatal())
				log.fatal("InvokerTimerTask run, exception :", e);

			// callback
			if (cb != null) {
				if (log.doDebug())
					log.debug("InvokerTimerTask , callback onError start");

				cb.onError(e);

				if (log.doDebug())
					log.debug("InvokerTimerTask , callback onError over");
			}

		}

		// callback
		if (cb != null && this.result != null) {
			if (log.doDebug())
				log.debug(StringUtils.contactString(
						"InvokerTimerTask , onCallBack with result", this.result));

			cb.onCallBack(result);

			if (log.doDebug())
				log.debug("InvokerTimerTask , onCallBack over");
		}

		// create the complete flag
		this.completed = true;

		if (log.doDebug())
			log.debug("InvokerTimerTask run over");
	}

	// execute without timeout
	public InvokerTimerTask(Object caller,
			Method method, Object[] params) {

		this.bean = caller;
		this.method = method;
		this.params = params;

	}

	// execute with timeout, timeout <= 0 means timeout will never happen
	public InvokerTimerTask(Object caller,
			Method method, Object[] params, long timeout) {

		this.bean = caller;
		this.method = method;
		this.params = params;
		this.timeout = timeout;

	}

	// execute with timeout | 0 always means no timeout
	public InvokerTimerTask(Object caller,
			Method method, Object[] params,
			long timeout, CallBackPoint cb) {

		this.bean = caller;
		this.method = method;
		this.params = params;
		this.timeout = timeout;
		this.cb = cb;

	}

	/**
	 * using this method to get execution result when execution complete
	 */
	public Object getResult() {
		return this.result;
	}

	/**
	 * qurey execution is expire or not
	 * 
	 * @return if this task is expired
	 */
	public boolean isExpired() {

		// Calling isExpired before run starts the clock at this moment, so the timeout counts from
		// the first check, not from the start of execution.
		if (this.start == -1)// if this task is not started
			this.start = System.currentTimeMillis();

		// A timeout of zero or less never expires; for example, with timeout 500 and start at
		// 1000, the task expires at time 1500 if it is still incomplete.
		if (timeout <= 0)
			return false;

		if ((this.completed != true))
			if ((System.currentTimeMillis() - this.start) < this.timeout)
				return false;
			else
				return true;
		else
			return false;
	}

	/**
	 * qurey execution is complete or not
	 * 
	 * @return if this task is complete
	 */
	public boolean isComplete() {
		return this.completed;
	}

	/**
	 * if exception occured, this field will never be null
	 * 
	 */
	public Exception getException() {
		return this.exception;
	}

	/**
	 * printout all the status of the Execution Task
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("InvokerTimerTask object details:");

		sb.append(StringUtils.seperator);
		sb.append( "Invocation Target=");
		// Throws NullPointerException if the task was built with a null caller.
		sb.append(this.bean.getClass().getName());

		sb.append(StringUtils.seperator);
		sb.append( "Invocation Method=");
		sb.append(this.method);

		sb.append(StringUtils.seperator);
		sb.append( "with paramester=");
		sb.append(StringUtils.toSeperateString(this.params));
		sb.append( "timout=");
		sb.append(this.timeout);

		sb.append(StringUtils.seperator);
		sb.append( "starttime=");
		sb.append(this.start);

		sb.append(StringUtils.seperator);
		sb.append( "is complete=");
		sb.append(this.completed);

		sb.append(StringUtils.seperator);
		sb.append( "result=");
		sb.append(this.result);

		sb.append(StringUtils.seperator);
		sb.append( "exception=");
		sb.append(this.exception);

		sb.append(StringUtils.seperator);

		return sb.toString();
	}
}
