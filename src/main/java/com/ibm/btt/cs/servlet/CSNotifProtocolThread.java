package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;

/**
 * 
 * Thread created for a CSClient that keeps waiting for server to client
 * notification events until it is stopped or the session goes down.
 *
 */
public class CSNotifProtocolThread extends Thread {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5648-D89 (C) Copyright IBM Corp. 1998 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	private boolean again = true;
	private CSClient _current_instance_CSClient;
	
	private static BTTLog logger = BTTLogFactory.getLog(CSNotifProtocolThread.class.getName());
	
	/**
	 * Only this constructor assigns the client that run() uses.
	 */
	public CSNotifProtocolThread(CSClient aCSClient)
	{
		super();
		setCurrentInstanceCSClient(aCSClient);
	}
	
	public CSNotifProtocolThread(Runnable target)
	{
		super(target);
	}
	
	public CSNotifProtocolThread(Runnable target, String name)
	{
		super(target, name);
	}
	
	public CSNotifProtocolThread(String name)
	{
		super(name);
	}
	
	public CSNotifProtocolThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}
	
	public CSNotifProtocolThread(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
	}
	
	public CSNotifProtocolThread(ThreadGroup group, String name)
	{
		super(group, name);
	}

	public boolean getAgain()
	{
		return this.again;
	}
	
	public CSClient getCurrentInstanceCSClient()
	{
		return this._current_instance_CSClient;
	}

	//When the session is down, the loop stops and the client is told the connection is down.
	public void run()
	{
		String aMessage;
		CSNotifSrvToClProtocol myNotifier;
		
		myNotifier = new CSNotifSrvToClProtocol();
		
		CSClient myCSClient;
		
		// The client is read once, so a later setCurrentInstanceCSClient does not change the
		// running loop.
		myCSClient = getCurrentInstanceCSClient();
		
		// The loop runs until again is false, set either by setAgain or by the session-down
		// branch.
		while(this.again){
			try{
				myNotifier.waitForEvent(myCSClient);
			}catch(DSEException e){
				//If the session is down we need to manage the problem
				if(e.getMessage().contains("exception in server side")){ 
					//The exception in the server side is not to be managed, the session is alive
					if(logger.doDebug()){
						aMessage = "Error: Exception in server side";
						logger.debug(aMessage, e);
					}
				}else{
					//The exception is about a close session, this is to be managed
					if (this.again) {
						if(logger.doDebug()){
							aMessage = "Debug: Session is down. Exception: ";
							logger.debug(aMessage, e);
						}
						// Cleared before notifying the client, so this loop ends right after the
						// report is sent.
						this.again = false; //Stop looping if session is closed
						myCSClient.manageCaseConnectionDown("ServerToClientEvent");
					}
				}
			}catch(Exception e){
				// Other exceptions are only logged and the thread keeps waiting.
				if(logger.doDebug()){
					aMessage = "Error: Exception in waitForEvent()";
					logger.debug(aMessage, e);
				}
			}
		}
	}
	
	public void setAgain(boolean newAgain)
	{
		this.again = newAgain;
	}
	
	public void setCurrentInstanceCSClient(CSClient myCSClient)
	{
		this._current_instance_CSClient = myCSClient;
	}
}
