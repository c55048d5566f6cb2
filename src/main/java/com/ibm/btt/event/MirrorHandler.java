/*
 * Stands in for a handler by keeping a set of event names and forwarding each matching dispatched
 * event elsewhere. The TID comes from the session handler lookup, falling back to the session id
 * when the lookup returns null or throws. The fromClient flag, fixed at construction, picks the
 * path: a JMS dispatchEvent message through JMSEvTransmit, or a direct send through the CSServer
 * instance. Registering and removing the handler is delegated to EventManager, passing this
 * object.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.sm.CSSessionHandler;

import java.util.Hashtable;

public class MirrorHandler implements Handler {
  public static final String COPYRIGHT =  
	"Licensed Materials - Property of IBM "+ //$NON-NLS-1$
	"Restricted Materials of IBM "+ //$NON-NLS-1$
	"5724-H82 "+ //$NON-NLS-1$
	"(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "+ //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+ //$NON-NLS-1$
	"GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$	
	
  String tid;
  String sessionId;
  /**
   * Used as a set: each event name is both key and value. An "allEvents" entry makes every event
   * match. Hashtable rejects null, so a null event name throws NullPointerException.
   */
  Hashtable eventList = new Hashtable(1);
  public boolean fromClient = false;
  
  private String handlerGlobalID = "";
  
  /// trace class object
  private static final BTTLog log = BTTLogFactory.getLog(MirrorHandler.class.getName());
  
  /**
   * Leaves fromClient false and handlerGlobalID empty, so dispatched events go over JMS with an
   * empty ID.
   */
  public MirrorHandler(String aSessionId,String anEventName) throws
                        DSEInvalidRequestException,DSEObjectNotFoundException{
    setSessionId(aSessionId);
    try{
      String tid = CSSessionHandler.getTIDForSession(aSessionId);
      if(tid==null){
        setTID(aSessionId);
      } else {
        setTID(tid);
      }
    }catch(Exception ex){
      setTID(aSessionId);
    }
    this.addEvent(anEventName);
  }
  
  /**
   * Only this constructor sets handlerGlobalID, using the session id.
   */
  public MirrorHandler(String aSessionId,String anEventName,boolean fromClient) throws
                        DSEInvalidRequestException,DSEObjectNotFoundException{
	this.fromClient = fromClient;                        	
    this.setHandlerGlobalID(aSessionId);
    setSessionId(aSessionId);
    try{
      String tid = CSSessionHandler.getTIDForSession(aSessionId);
      if(tid==null){
        setTID(aSessionId);
      } else {
        setTID(tid);
      }
    }catch(Exception ex){
      setTID(aSessionId);
    }
    this.addEvent(anEventName);
  }
  
  public void addEvent(String anEventName){
    this.getEventList().put(anEventName,anEventName);
  }

  public Handler  dispatchEvent(DSEEventObject anEvent) {
	  
    if(log.doDebug()){
	  log.entry();
	}	  
    // Example: with {"allEvents"}, event "e2" is forwarded. With only {"e1"}, event "e2" returns
    // here without being forwarded.
    if(getEventList().get(anEvent.getName())==null && 
       getEventList().get("allEvents")==null){
      return this;
    }
    if(log.doDebug()) { 
        String debug = "MirrorHandler: "+this.toString()+" dispatch event:"+
                             anEvent.toString()+" sessionId:"+this.getSessionId()+   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                             " tid:"+this.getTID(); //$NON-NLS-1$
      log.debug(debug);
    }
    
    if(!this.fromClient){
  	  // A new transmitter is used per event and tagged with this handler's global ID, so only a
  	  // receiver whose selector names that ID picks the message up.
  	  JMSEvTransmit transmit = new JMSEvTransmit();
  	  transmit.setHandlerGlobalID(this.handlerGlobalID);
      transmit.dispatchEvent(anEvent);
    } else {
      CSServerService aCSServer = CSServer.getInstance();
      // If no server instance is available, the event is dropped without any log.
      if(aCSServer!=null){
        aCSServer.sendEvent(this.getTID(),anEvent);
      }  
    }
    if(log.doDebug()){
	  log.exit();
	}	    
	// Returns this whether or not the event was forwarded.
	return this;
  }
  
  protected Hashtable  getEventList() {
    return eventList;
  }
  
  public String  getSessionId() {
    return sessionId;
  }
  
  public String  getTID() {
    return tid;
  }
  
  /**
   * Lets callers tell when the last event name has been removed.
   */
  public boolean hasEvents() {
    return (this.getEventList().size()>0);
  }
  
  public void removeEvent(String anEventName) {
    getEventList().remove(anEventName);
  }
  
  public void setSessionId(String aSessionId) {
    sessionId = aSessionId;
  }
  
  public void setTID(String aTID) {
    tid = aTID;
  }
  
  /**
   * Registration goes through EventManager with this object as the handler. The TID overloads
   * below pass the TID on unchanged.
   */
  public void handleEvent(String anEventName,String aNotifierName) throws DSEInvalidArgumentException{
    EventManager.addHandler(this,anEventName,aNotifierName);
  } 
  
  public void handleEvent(String anEventName,String aNotifierName,String aTID) throws DSEInvalidArgumentException{
    EventManager.addHandler(this,anEventName,aNotifierName,aTID);
  }  
  
  public void stopHandlingEvent(String anEventName,String aNotifierName)throws DSEInvalidArgumentException,DSEHandlerNotFoundException{
    EventManager.removeHandler(this,anEventName,aNotifierName);
  }
  
  public void stopHandlingEvent(String anEventName,String aNotifierName,String aTID)throws DSEInvalidArgumentException,DSEHandlerNotFoundException{
    EventManager.removeHandler(this,anEventName,aNotifierName,aTID);
  }

  public String getHandlerGlobalID(){
	return this.handlerGlobalID;  
  }
  
  public void setHandlerGlobalID(String string){
	this.handlerGlobalID = string;  
  }

}
