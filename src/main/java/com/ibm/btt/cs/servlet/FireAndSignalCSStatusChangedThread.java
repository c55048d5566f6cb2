package com.ibm.btt.cs.servlet;

import com.ibm.btt.clientserver.CSSessionStatusChangedEvent;

/**
 * Used as a thread to fire the <code>CSStatusChangedEvent</code>
 * separately from the <code>CSClient</code> thread.
 * 
 * @see com.ibm.btt.cs.servlet.CSClient
 */
public class FireAndSignalCSStatusChangedThread extends Thread{
	
	CSClient csClient;
	int status;

  	public FireAndSignalCSStatusChangedThread() {		 
	}
	public FireAndSignalCSStatusChangedThread(String name, int aStatus, CSClient aCSClient) {
   		super(name);
		csClient = aCSClient;
		status = aStatus;
	}
	public void run(){
		CSSessionStatusChangedEvent statusEvent = new CSSessionStatusChangedEvent(csClient, status);
		csClient.fireAndSignalCSStatusChangedEvent(statusEvent, "CSStatusChangedEvent");
		// The thread's name is the key removed from terminateThreads, and removal happens only
		// after the event has been fired and signalled.
		csClient.terminateThreads.remove(getName());
	}
	
}
