package com.ibm.btt.services;

import com.ibm.btt.base.Trace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The BTTClientReapProc class monitors Service Requester usage and issues
 * releaseServiceRequester() when the service is inactive after a certain period
 * of time.
 * BTTClientReapProc is a singleton and runs as an independent java thread.
 */

public class BTTClientReapProc implements Runnable {
	// program module/component identification
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	public static final String COMPID = "#SVCA";

	// check interval for when the thread sweeps the Service Requester cache
	// default checkInterval is 10 minutes (10 * 60 * 1000 = 600000)
	long checkInterval = 600000L;

	// Inactive interval for considering if a stale connection exists.
	// default stale connection timeout is 10 minutes.
	long inactiveTimeout = 600000L;

	// singleton reference
	@SuppressWarnings("static-access")
	static BTTClientReapProc reapProc = null;

	/**
	 * Reaper loop: periodically sweeps the Service Requester cache and
	 * releases and removes inactive requesters.
	 */
	public void run() {
		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
			Object[] args = { "BTTClientReapProc.run" };
			Trace.trace(
					COMPID,
					Trace.Low,
					Trace.Information,
					"SERVICEINFO0002I",
					Messages.formatMsg(
							Messages.getTraceBundle().getString(
									"SERVICEINFO0002I"), args));
		}

		Hashtable requesterCache = null;
		String key = null;
		BTTServiceRequester requester = null;
		// now and idlecounter are recomputed for each cached requester, so these starting values
		// are never used in a comparison.
		long now = System.currentTimeMillis();
		long idlecounter = 0L;

		while (true) {

			try {
				// An interrupt only prints the stack trace and the sweep still runs; the loop has
				// no exit, so this thread lasts as long as the VM.
				Thread.sleep(getCheckInterval());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The cache is fetched again on every sweep, so requesters the factory adds between
			// sweeps are picked up.
			requesterCache = BTTServiceRequesterFactory.getRequesterCache();

			// loop through ServiceRequesterIDs from the Factory's 'cache'
			for (Enumeration keys = requesterCache.keys(); keys
					.hasMoreElements();) {
				key = (String) keys.nextElement();
				requester = (BTTServiceRequester) requesterCache.get(key);
				now = System.currentTimeMillis();
				// A zero lastAccess means never stamped; it is set to now, so such a requester
				// gets one full timeout before it can be reaped.
				if (requester.getLastAccess() == 0L)
					requester.setLastAccess(now);

				idlecounter = now - requester.getLastAccess();
				// Strictly greater: with the 600000 ms default, a requester idle exactly 10
				// minutes survives this sweep and is reaped on a later one.
				if (idlecounter > requester.getInactiveTimeout()) {
					try {
						synchronized (requester) {
							if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
								Object[] args = {
										requester.getServiceID(),
										"BTTClientReapProc" };
								Trace.trace(
										COMPID,
										Trace.Low,
										Trace.Information,
										"SERVICEINFO0012I",
										Messages.formatMsg(
												Messages.getTraceBundle()
														.getString(
																"SERVICEINFO0012I"),
												args));
							}
							// Any Throwable from the release is swallowed, and the finally block
							// still drops the key from the cache.
							requester.releaseServiceRequester();
						}
					} catch (Throwable t) {
					} finally {

						// Remove this connection from cache no matter what the
						// outcome because it should be fresh
						synchronized (requesterCache) {
							if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
								Object[] args = { key, "Service Requester" };
								Trace.trace(
										COMPID,
										Trace.Low,
										Trace.Information,
										"SERVICEINFO0013I",
										Messages.formatMsg(
												Messages.getTraceBundle()
														.getString(
																"SERVICEINFO0013I"),
												args));
							}
							// Removing while enumerating a Hashtable works because its keys()
							// enumeration does not fail fast, unlike an iterator.
							requesterCache.remove(key);
						}

					}
				}

			}// end for

		}// end while

	}

	/**
	 * This starts up the single instance of BTTClientReapProc on this Java VM.
	 * It can optionally take a "ReapInterval" property in
	 * "ServiceRequesterIDs.properties" to establish the sleep period between
	 * sweeps through the ServiceRequester Cache looking for inactive
	 * requesters. The interval value is in seconds.
	 */
	protected static void start() {
		// If ReapProc thread already exists, just return. One instance is good
		// enough and we only run 1 process thread.
		if (BTTClientReapProc.reapProc != null)
			return;
		else {
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle("ServiceRequesterIDs");

				// A value of 'no' stops the reaper thread from being started
				Enumeration keys = rb.getKeys();
				// Keys are compared without regard to case, so "runreapproc" or "RUNREAPPROC" also
				// count; any value other than "no" in any case starts the reaper.
				for (String key; keys.hasMoreElements(); ) {
					key = ((String) keys.nextElement());
					if (key.toUpperCase().equals("RunReapProc".toUpperCase())) {
						if (rb.getString(key).toUpperCase().equals("NO")) {
							return;
						}
					}

				}
			} catch (Throwable e) {
				// if not found, reaper will be created regardless
			}

			// The singleton is assigned before the interval is set, because setCheckInterval
			// writes through getReapProc().
			BTTClientReapProc.reapProc = new BTTClientReapProc();

			try {
				if (rb != null) {
					// ReapInterval is in seconds; 30 becomes 30000 ms. A missing or non-numeric
					// value keeps the 600000 ms default.
					long interval = Long.parseLong(rb
							.getString("ReapInterval")) * 1000L;
					BTTClientReapProc.reapProc.setCheckInterval(interval);
				}
			} catch (Throwable e) {
			}
			Thread monitor = new Thread(reapProc);
			monitor.start();
		} // end else
	}

	/**
	 * Gets the checkInterval in milliseconds
	 * 
	 * @return long the checkInterval
	 */
	private long getCheckInterval() {
		return this.checkInterval;
	}

	/**
	 * Sets the checkInterval
	 * 
	 * @param newCheckInterval
	 *            long
	 */
	protected void setCheckInterval(long newCheckInterval) {
		(BTTClientReapProc.getReapProc()).checkInterval = newCheckInterval;
	}

	/**
	 * Gets the reapProc. Since BTTClientReapProc is a singleton, it can be
	 * statically accessed
	 * 
	 * @return BTTClientReapProc
	 */
	private static BTTClientReapProc getReapProc() {
		return BTTClientReapProc.reapProc;
	}
}
