package com.ibm.btt.invoker.timer;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.CallBackPoint;
import com.ibm.btt.invoker.Constants;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the InvokerDaemon
 * InvokerDaemon will check the status of callback point.
 * CallbackPoint will implemented  onCallback() , onError() and onTimeout()
 * this listener's status will be called by InvokerDaemon.
 */
public final class InvokerDaemon extends TimerTask {

	private final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			+ "Restricted Materials of Sample Vendor 5724-H82 "
			+ "(C) Copyright Sample Vendor. 2007, 2008 All Rights Reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Sample Vendor ";

	//for the invocation notifier 
	private static HashMap<InvokerTimerTask, CallBackPoint> callbackMap = new HashMap<InvokerTimerTask, CallBackPoint>();

	//the timer name of the callback daemon
	private static String daemonString = "btt-invoker-daemon-for-callback";

	//the timer name for schedule
	private static String scheduleString = "btt-invoker-daemon-for-schedule";

	//the instance of Daemon
	private static InvokerDaemon instance = null;

    //the threadpool for invoker daemon
    private static ExecutorService exeThreadPoolService = 
    	Executors.newCachedThreadPool();
    
	//the logger for invoker daemon
	protected static BTTLog logger = BTTLogFactory
			.getLog(InvokerDaemon.class.getName());

	protected InvokerDaemon() {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					"InvokerDaemon <init> ,  CHECKINTERVAL=", Constants.CHECKINTERVAL));

		// check the registered callbacks every 100 ms
		TimerHolder.getDaemonTimer(daemonString).schedule(this, new Date(),
				Constants.CHECKINTERVAL);
	}

	public static InvokerDaemon getInstance() {
		if (logger.doDebug())
			logger.entry();

		// Lazy creation without synchronization; two threads calling at the same moment could each
		// build a daemon and schedule a second checker.
		if (instance == null)
			instance = new InvokerDaemon();

		return instance;
	}

	public synchronized void register(InvokerTimerTask itt, CallBackPoint cbp) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" register,  itt=", itt, ",  cbp=", cbp));

		// Only tasks registered with a callback go into the map, so only those are watched for
		// timeouts.
		callbackMap.put(itt, cbp);
		exeThreadPoolService.execute(itt);
	}

	public synchronized void register(InvokerTimerTask itt, Date time) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" register,  itt=", itt, ",  time=", time));
		// A task for a later time waits for it on the schedule timer; a task due now starts at
		// once on the thread pool, so a call that outlasts its timeout holds up no other.
		if (time.after(new Date()))
			TimerHolder.getDaemonTimer(scheduleString).schedule(itt, time);
		else
			exeThreadPoolService.execute(itt);
	}

	public synchronized void run() {

		if (callbackMap.size() > 0) {
			// Keys are copied into an array first because entries are removed inside the loop, and
			// removing from the map while iterating its key set directly would throw
			// ConcurrentModificationException.
			Object[] itts = callbackMap.keySet().toArray();

			for (int i = 0; i < itts.length; i++) {

				InvokerTimerTask itt = (InvokerTimerTask) itts[i];
				CallBackPoint cbp = callbackMap.get(itt);

				//the normal run(), without exception
				if (itt.getException() == null)
					//in case of timeout, we will interrupt
					if (itt.isComplete()== false && itt.isExpired()) {
						if (logger.doDebug())
							logger.debug(StringUtils.contactString(
									" InvokerDaemon run, callback onTimeout,  itt=", itt,
									",  cbp=", cbp));

						//notify the callback of the timeout
						cbp.onTimeout();
						//remove the key from the monitor
						callbackMap.remove(itt);
						//cancel not complete task
						itt.cancel();
					}

				// Checked again on its own, so a task that completes between the two checks is
				// still removed from the map in this pass.
				if (itt.isComplete()) {
					if (logger.doDebug())
						logger.debug(StringUtils.contactString(
								" InvokerDaemon run, cancle itt=", itt));

					//remove the key from the monitor	
					callbackMap.remove(itt);
					//cancel completed task
					itt.cancel();
				}

			}
		}
	}
}
