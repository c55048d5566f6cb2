package com.ibm.btt.invoker.timer;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.HashMap;
import java.util.Timer;

/**
 * This is the Timer Holder to hold all the timer in the system. it provider get
 * timer by id, and also simply defined the method to close timer and close all
 * timer.
 */
public final class TimerHolder {

	private final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			+ "Restricted Materials of Sample Vendor 5724-H82 "
			+ "(C) Copyright Sample Vendor. 2007, 2008 All Rights Reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Sample Vendor ";

	//the timer holder map
	protected static HashMap<String, Timer> holder = 
		new HashMap<String, Timer>();

	//the logger ( DEBUG )
	protected static BTTLog logger = BTTLogFactory.
		getLog(TimerHolder.class.getName());

	/**
	 * get a id related timer, a newly created timer is not a daemon.
	 * 
	 * @param id
	 *            the id of the timer
	 * @return the corresponding timer
	 */
	public static Timer getTimer(String id) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" getTimer for id: ", id));

		// The map is not synchronized, so concurrent first calls for one id could each create a
		// timer and one would be lost without being cancelled.
		Timer timer = holder.get(id);
		if (timer == null) {
			// A non-daemon timer thread keeps the JVM running until closeTimer or closeAllTimer
			// cancels it.
			timer = new Timer(id, false);
			holder.put(id, timer);
		}

		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" getTimer :", timer));
		return timer;
	}

	/**
	 * close a specified timer by id
	 * 
	 * @param id
	 *            the id used to get the timer
	 */
	public static void closeTimer(String id) {
		if (logger.doDebug())
			logger.entry();

		Timer timer = holder.get(id);
		if (timer != null) {
			timer.cancel();
			holder.remove(id);
		}

		if (logger.doDebug())
			logger.exit();
	}

	public static void closeAllTimer() {
		if (logger.doDebug())
			logger.entry();

		// Values are copied to an array before cancelling and clear runs after the loop, so the
		// map is not changed while it is being walked.
		Object[] values = holder.values().toArray();
		for (int i = 0; i < values.length; i++) {
			((Timer) values[i]).cancel();
		}
		holder.clear();

		if (logger.doDebug())
			logger.exit();
	}

	/**
	 * get the default daemon timer for a id
	 * 
	 * @param id
	 *            the id of the timer
	 * @return the corresponding timer
	 */
	protected static Timer getDaemonTimer(String id) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" getDaemonTimer for id: ", id));

		// Shares the map with getTimer, so an id first used by getTimer returns that non-daemon
		// timer here instead of a new daemon one.
		Timer daemon = holder.get(id);
		if (daemon == null) {
			daemon = new Timer(id, true);
			holder.put(id, daemon);
		}

		if (logger.doDebug())
			logger.debug(StringUtils.contactString(
					" getDaemonTimer : ", daemon));

		return daemon;
	}
}
