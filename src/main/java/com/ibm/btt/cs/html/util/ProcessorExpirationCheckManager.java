package com.ibm.btt.cs.html.util;

import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEventMulticaster;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This  Class is responsible
   for detecting the client's timedout processors in the
   processorInfoTable
   in HTMLProcessorManager<br>
 */

public class ProcessorExpirationCheckManager extends TimerTask {

	// Constants Defined
	private static BTTLog log =
		BTTLogFactory.getLog(ProcessorExpirationCheckManager.class.getName());
	protected static long timeBetweenChecks;
	//Using a non thread-safe listener since this not multithreaded within the scope of the class
	protected static transient CSProcessorInactivityListener aCSProcessorInactivityListener = null;

	// Instance private data
	private static ProcessorExpirationCheckManager instance = null;

	/**
	 * Adds a listener notified when a processor becomes inactive.
	 * 
	 * @param listener
	 * 			the processor inactivity listener
	 */
	public static void addCSProcessorInactivityListener(CSProcessorInactivityListener listener) {
		// The multicaster chains listeners, so each added listener receives every event.
		aCSProcessorInactivityListener = CSProcessorInactivityEventMulticaster.add(aCSProcessorInactivityListener,listener);
	}
	
	/** 
	 * Method startExpirationCheckTask.<br>
	 * Starts running
	 * periodically a thread to detect timedout processors in
	 * HtmlProcessorManager.processorInfoTable.<br>
	 *
	 * Receives the timeBetweenChecks in milliseconds 
	 *
	 */
	public static void startExpirationCheckTask(
		long timeBetweenChecksValue) {

		// Only one task may exist per JVM; a second start fails, even after stopThread has
		// cancelled the first.
		if (instance != null) {
			throw new DSERuntimeException(" ProcessorExpirationCheckManager task has already been started ! ");
		}
		instance = new ProcessorExpirationCheckManager();
		
		// Check how frequently to check
		timeBetweenChecks = timeBetweenChecksValue;
		
		// A non-daemon timer thread is used, so it keeps the JVM alive until the task is
		// cancelled.
		if (timeBetweenChecks > 0) {
			Timer daemon = new Timer(false);
			// The first check runs one interval after the start, and later checks follow at that same
			// fixed rate in milliseconds.
			daemon.scheduleAtFixedRate(instance,timeBetweenChecks,timeBetweenChecks);
		}
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// A value of -1 cancels the ExpirationCheckTask
		if ( timeBetweenChecks == -1 ){
			// Cancelling only stops future runs; this run still performs its check below.
			super.cancel(); 
		}
    	try {
			checkExpiredSessions();
		}
		catch (DSEException dsee) {
			// We go on !
			if (log.doDebug()) {
				log.debug("Exception thrown in the thread which looks for expired sessions: checkExpiredSessions, going on. Exception: ",dsee);
			}
		}
		catch (Exception ex) {
			// We go on !
			if (log.doDebug()) {
				log.debug("Warning: when handle session or processor timeout!",ex);
			}			
		}
		
	}

	/**
	 * Method stopThread.
	 * Cancels the scheduled expiration check task.
	 */
	public static synchronized void stopThread() {
		if (log.doDebug()) {
			log.debug("CSSessionManager timer task stopThread ");
		}
		// If the task was never started, instance is null and this throws a NullPointerException.
		instance.cancel();
	}
	
	/**
	 * Method checkExpiredSessions.<br>
	 * Go through the processorInfoTable and see if the timeStamp is
	 * expired. If so, we mark that Processor as expired and notify
	 * the inactivity listener.
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 */
	public synchronized void checkExpiredSessions()
		throws DSEInvalidRequestException,DSEObjectNotFoundException {

		// Check the session persistence setting first.
		// If sessions are persistent we can safely return
		boolean sessionPersistence =
			HtmlProcessorManager
				.getUniqueHTMLInstance()
				.getSessionPersistence();
		// With persistent sessions, processors are never expired by this task.
		if (sessionPersistence)
			return;

		// This stays 0 when the setting is missing, and a timeout of 0 means never expire, so
		// processors without their own timeout then live on.
		long defaultProcessesTimeout = 0;
		long currentTime = System.currentTimeMillis();

		// Get defaultProcessesTimeout 
		try {
			defaultProcessesTimeout =
				new Long(
					(String) ChannelInitializer.getSettings().getValueAt(
						"html.defaultProcessesTimeout")).longValue();
		} catch (DSEObjectNotFoundException dseobjnf) {
			if (log.doDebug()) {
				log.debug("The defaultProcessesTimeout parameter not found in DSE.INI, procedding to set it to the default value");
			}
		}

		// Get the session table
		Enumeration elements =
			CSSessionHandler.getSessionTable().elements();

		// If getSessionId fails, sessionId keeps the previous session's id, or "" on the first
		// entry.
		String sessionId = "";
		// For all sessions 
		while (elements.hasMoreElements()) {
			SessionEntry se = (SessionEntry) elements.nextElement();
			try {
				sessionId = se.getSessionId();
			}
			catch (BTTSMException sme) {
			   sme.printStackTrace();	
			}
			
			// Check if expired
			if (!se.getExpired()) {
				// For each session get processors timeouts from processorInfo table
				// and compare them to current Time
				Hashtable processorInfoTable = 
					HtmlProcessorManager.getUniqueHTMLInstance().getProcessorInfoTableForCheckSession(sessionId);

				if (processorInfoTable != null) {
					Enumeration procElem = processorInfoTable.elements();
					while (procElem.hasMoreElements()) {
						// Get processor timeout handle
						HtmlProcessorInfo procInfo =
							(HtmlProcessorInfo) procElem.nextElement();
						Long processorTimeStamp =
							procInfo.getTimeStamp();

						Long specificProcessorTimeout =
							procInfo.getProcessorTimeout();
						if (specificProcessorTimeout == null)
							specificProcessorTimeout =
								new Long(defaultProcessesTimeout);

						// Now compare procInfo.getTimeStamp()
						// with currentTime to see if this
						// particular processor is timed out
						// A processor with a value of 0 for timeout
						// will never expire
						if (!procInfo.isExpired() && specificProcessorTimeout.longValue() != 0
							&& currentTime > (processorTimeStamp.longValue() + specificProcessorTimeout.longValue())) {
								
							if (log.doDebug()) {
								log.debug("Procesor expired: " + procInfo.getProcessorName() + procInfo.getId());
							}
							procInfo.setExpired(true);
							// The processor is only marked expired and the listener notified;
							// removal happens in performHouseKeeping.
							fireHandleCSProcessorInactivityEvent(new CSProcessorInactivityEvent(this,sessionId,procInfo.getId()));
						}
					} // end while procElem
				} // processorInfoTable != null
			} // end if (!se.getExpired())
		} // end while elements
	}

	
	/* Perform required clean-up of session reference
	 * and perform the appropriate clean for the processor entry in the Hashtable
	 * 
	 * @param event the processor inactivity event
	 * @throws DSEInvalidRequestException
	 */
	public static void performHouseKeeping(CSProcessorInactivityEvent event) 
		throws DSEInvalidRequestException {
		
		try {
			String sessionId = event.getSessionId();
			String processorId = event.getProcessorId();
			
			Hashtable procTable = HtmlProcessorManager.getProcessorInfoTable(sessionId);

			if (procTable != null) {
				// Only clean up if the processorInfo is still there
				if(procTable.get(processorId) != null) {	
					String procInfoName = ((HtmlProcessorInfo)procTable.get(processorId)).getProcessorName();
					
					ProcessorExternalizer.getFromCache (procInfoName);

					// Remove the Processor from the HtmlProcessorManager 
					HtmlProcessorManager.getUniqueHTMLInstance().removeProcessor(sessionId,processorId);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing session, is wrapped as an invalid-request
			// exception.
			throw new DSEInvalidRequestException(e);
		}

	}
	
	/* Handle Custom TimeOut Event Notifications
	 * 
	 * Notify the client listener of the given event 
	 *
	 * 
	 * @param event Object from type <tt>CSProcessorInactivityEvent</tt>
	 */
	public void fireHandleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {
		if (aCSProcessorInactivityListener == null)
			return;
		else	
			aCSProcessorInactivityListener.handleCSProcessorInactivityEvent(event);
	}
	
}
