package com.ibm.btt.base;

import com.ibm.btt.clientserver.CSClientService;
import com.ibm.btt.clientserver.CSServerService;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;

/**
 * DSEHandler object which forwards the incoming DSEEventObjects it is registered for.
 * On the server side the event is sent through the CSServerService to the client
 * identified by the TID; otherwise it is sent through the CSClientService.
 */
 
public class MirrorHandler extends DSEHandler {

   public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
  private static final BTTLog log = BTTLogFactory.getLog(MirrorHandler.class.getName());
   private String tid;
   private String sessionId;
   private Hashtable eventList;

 /**
 * The client which sent the client request will be worth 
 * considering when sending the event
  */
  public MirrorHandler(CSClientService aCSClient, String anEventName) {
    super();
	this.eventList = new Hashtable(1);
    setTID(aCSClient.getName());
    addEvent(anEventName);    
  }

 /**
 * The TID is resolved from the given session.
  */
  public MirrorHandler(String aSessionId, String anEventName)
		throws DSEInvalidRequestException, DSEObjectNotFoundException {
    super();
    this.eventList = new Hashtable(1);
    setSessionId(aSessionId);
	try{
	    // Session lookup failures are rewrapped so callers see only DSE exceptions.
	    setTID(CSSessionHandler.getTIDForSession(aSessionId));
	}
	catch(BTTSMException e){
		throw new DSEInvalidRequestException(e);
	}
    addEvent(anEventName);
  }

  public void addEvent(String anEventName)  {
    // The event name is both key and value, so adding the same name twice keeps a single entry.
    getEventList().put(anEventName, anEventName);
    
  }

 /**
 * Forwards the incoming event if this handler is registered for it
 * or for "allEvents".
  */
  @Override
public Handler dispatchEvent(DSEEventObject anEvent){
    
    // Events neither named here nor covered by an "allEvents" registration are ignored.
    if(getEventList().get(anEvent.getName()) == null && 
    		getEventList().get("allEvents") == null)
      return this;

    //Send the event back to the client
    CSServerService aCSServer;
    aCSServer = ContextFactory.getCSServer();
    // A server service, when present, takes precedence and targets the stored TID. Otherwise the
    // event goes out through the client service, and any failure there is only logged at debug
    // level.
    if (aCSServer != null) {
    	aCSServer.sendEvent(getTID(), anEvent);
    } else {
    	try {
    		CSClientService aCSClient = ContextFactory.getCSClient();
    		aCSClient.sendEvent(anEvent);
    	} catch (Exception e) {
    		if (log.doDebug()) log.debug("", e);
    	}
    }
    
    return this;
    
  }

  protected Hashtable getEventList(){
    return eventList;
  }

  public String getSessionId(){
	return sessionId;  
  }


  public String getTID(){
    return tid;  
  }

  public boolean hasEvents(){
    return getEventList().size()>0;
  }

  public void removeEvent(String anEventName){
    getEventList().remove(anEventName);
  }

  public void setSessionId(String aSessionId){
	sessionId =  aSessionId;  
  }


  public void setTID(String aTID) {
    tid = aTID;  
  }
}
