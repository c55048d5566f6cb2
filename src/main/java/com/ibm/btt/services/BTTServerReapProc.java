package com.ibm.btt.services;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The BTTServerReapProc class monitors service object usage on service-server 
 * side and releases service object when the service is inactive after a certain 
 * period of time. The timeout value is taken from each service's cacheTimeout
 * attribute. 
 * BTTServerReapProc is a singleton and runs as an independent java thread.
 */

public class BTTServerReapProc implements Runnable {
	//program module/component identification
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	public static final String COMPID = "#SVCA";

	//check interval for when the thread sweeps the service object cache
	//default checkInterval is 10 minutes (10*60*1000 = 600000)
	long checkInterval = 600000L;

	//singleton reference
	@SuppressWarnings("static-access")
	static BTTServerReapProc reapProc = null;

	/**
	 * Reaper loop: periodically sweeps the service object cache and
	 * removes inactive service objects.
	 */
	public void run() {
		if(Trace.doTrace(COMPID, Trace.Low, Trace.Information))
		{
			Object[] args = {"BTTServerReapProc.run"};
			Trace.trace(COMPID, Trace.Low, Trace.Information,
				"SERVICEINFO0002I",
				Messages.formatMsg(
					Messages.getTraceBundle().getString(
	                    "SERVICEINFO0002I"),args));
		}

		Hashtable sObjCache = null;
		String key = null;
		Service sObj = null;
		long now = System.currentTimeMillis();
		long idlecounter = 0L;

		while (true) {

			try {
				// An interrupt only prints the stack trace and the sweep still runs; the loop
				// never ends.
				Thread.sleep(getCheckInterval());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The cache is read again on every sweep, so it follows whatever BTTServiceHolder
			// holds at that time.
			sObjCache = BTTServiceHolder.getDseServices();

			// loop through services from service service-server's 'cache'
			for (Enumeration keys = sObjCache.keys(); keys.hasMoreElements();) {
				key = (String) keys.nextElement();
				sObj = (Service) sObjCache.get(key);
				//don't release service if it is generic pool or a pooled object that is already granted
				if (sObj instanceof BTTServiceImpl) {
					// Generic pools are never reaped, and a poolable whose UID is set is granted
					// and stays, whatever its idle time.
					if (sObj instanceof GenericPool) {
						continue;
					}
					else if(sObj instanceof PoolableServiceImpl &&
					        ((PoolableServiceImpl)sObj).getUID() != null)
					{
					    continue;
					}

					now = System.currentTimeMillis();
	                // A zero lastAccess is treated as never used; it is stamped now, so the
	                // service gets one full timeout before removal.
	                if (((BTTServiceImpl) sObj).getLastAccess() == 0L)
					((BTTServiceImpl) sObj).setLastAccess(now);

					idlecounter = now - ((BTTServiceImpl) sObj).getLastAccess();
					// The limit is per service; BTTServiceImpl sets it from the cacheTimeout tag
					// attribute in minutes, 10 minutes by default.
					if (idlecounter
						> ((BTTServiceImpl) sObj).getInactiveTimeout()) {
						try {
							synchronized (sObjCache) {
									if(Trace.doTrace(COMPID, Trace.Low, Trace.Information))
                                    {
                                        Object[] args = {key, "BTTServerReapProc"};
                                        Trace.trace(COMPID, Trace.Low, Trace.Information,
                                            "SERVICEINFO0012I",
                                            Messages.formatMsg(
                                                Messages.getTraceBundle().getString(
                                                    "SERVICEINFO0012I"),args));
                                    }
								// The key is removed here and again in finally; the second remove
								// is a no-op, so each reaped key logs both messages.
								sObjCache.remove(key);
							}
						} catch (Throwable t) {
							t.printStackTrace();
						} finally {

								// Remove this connection no matter what the outcome because it should be fresh
							synchronized (sObjCache) {
								if(Trace.doTrace(COMPID, Trace.Low, Trace.Information))
	                            {
	                                Object[] args = {key, "Service Object"};
	                                Trace.trace(COMPID, Trace.Low, Trace.Information,
	                                    "SERVICEINFO0013I",
	                                    Messages.formatMsg(
	                                        Messages.getTraceBundle().getString(
	                                            "SERVICEINFO0013I"),args));
	                            }
								sObjCache.remove(key);
							}
						}
					}
				}
			}// end for
		}// end while
	}

	/**
	 * This starts up the single instance of BTTServerReapProc on this Java VM.
	 * It can optionally take a "service-server.ReapInterval" setting to establish
	 * the sleep period between sweeps through the service object cache looking
	 * for inactive services. The interval value is in seconds. 
	*/
	protected static void start() {
		//If reapProc thread already exists, just return. One instance is good enough
		//and we only run 1 thread.
		if (BTTServerReapProc.reapProc != null)
			return;
		else {
			try {
				//A value of 'no' stops the reaper thread from being started
				if (((String) Settings.getSettings().getValueAt("service-server.RunReapProc")).equals("no")) {
					return;
				}
			} catch (DSEObjectNotFoundException e) {
				//if not found, reaper will be created regardless
			}

			BTTServerReapProc.reapProc = new BTTServerReapProc();

			try {
				// The value is in seconds; 30 becomes 30000 ms. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				long interval =
					Long.parseLong(
						(String) Settings.getSettings().getValueAt("service-server.ReapInterval"))
						* 1000L;
				BTTServerReapProc.reapProc.setCheckInterval(interval);
			} catch (DSEObjectNotFoundException e) {
			}
			
			Thread monitor = new Thread(reapProc);
			monitor.start();
		}//end else
	}

	/**
	 * Gets the checkInterval in milliseconds
	 * @return long the checkInterval
	 */
	private long getCheckInterval() {
		return this.checkInterval;
	}

	/**
	 * Sets the checkInterval
	 * @param newCheckInterval long
	 */
	protected void setCheckInterval(long newCheckInterval) {
		(BTTServerReapProc.getReapProc()).checkInterval = newCheckInterval;
	}

	/**
	 * Gets the reapProc. Since BTTServerReapProc is a singleton, it can be statically accessed
	 * @return BTTServerReapProc
	 */
	private static BTTServerReapProc getReapProc() {
		return BTTServerReapProc.reapProc;
	}
}
