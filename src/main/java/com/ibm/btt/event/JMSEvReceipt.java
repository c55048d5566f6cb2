package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is responsible for receiving the JMS Messages on the queue 
 * and perform the specified function
 */

public class JMSEvReceipt implements JMSProc, Runnable
{      
  public static final String COPYRIGHT =  
  	"Licensed Materials - Property of IBM "+ //$NON-NLS-1$
  	"Restricted Materials of IBM "+ //$NON-NLS-1$
  	"5724-H82 "+ //$NON-NLS-1$
  	"(C) Copyright IBM Corp. 2005, 2008 All Rights Reserved. "+ //$NON-NLS-1$
  	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+ //$NON-NLS-1$
  	"GSA ADP Schedule Contract with IBM Corp ";  //$NON-NLS-1$


  /**
   * The consumer type only chooses the message selector in getMessageSelector.
   */
  private static final int CONSUMER_TYPE_HANDLER = 1;
  
  private static final int CONSUMER_TYPE_NOTIFIER = 2;

  private static final int CONSUMER_TYPE_EVENTMANAGER = 3;

  /// Name of the Queue 
  private String queueName = null;


  /// context for looking up JMS resources
  private Context jndiContext = null;

  // Factory for the queue connection
  private QueueConnectionFactory queueConnectionFactory = null;

  /// QueueConnection for the receiver.
  private QueueConnection queueConnection = null;

  /// QueueSession for the receiver
  private QueueSession queueSession = null;

  /// Queue the messages are received from
  private Queue queue = null;

  /// QueueReceiver	
  private QueueReceiver queueReceiver = null;

  /// Generic message
  private ObjectMessage message = null;

  /// true if the last call to waitMsg() got a message from the queue
  private boolean msgReceived = false;

  private Handler handler = null;
  
  private Notifier notifier = null;

  private String selector = "";

  // one of the CONSUMER_TYPE_* values, -1 if none
  private int eventConsumerType = -1;


  private String tid = JMSSettings.getTID();

  private String dispatchEventSelectID=null;

  private String handleEventName = null;
  
  private String handleEventNotiferName = null;
  
  /**
   * The handler constructor sets this before the selector is built. Every received message later
   * overwrites it, but the selector was fixed when the receiver was created.
   */
  private String handlerGlobalID = ""; 

  /// trace class object
  private static final BTTLog log = BTTLogFactory.getLog(JMSEvReceipt.class.getName());


 /**
  * Constructor, start the thread
  * @param aNotifier the notifier this receiver works for
  */
  public JMSEvReceipt(Notifier aNotifier) {
        // A null notifier still starts the thread, with no consumer type. The selector is then
        // empty, and in JMS an empty selector means every message is received.
        if(aNotifier!=null){
          this.notifier = aNotifier;
          this.eventConsumerType = CONSUMER_TYPE_NOTIFIER;
        }
        Thread t = new Thread(this);
        t.start();
  }

  /**
   *Constructor, start the thread if the handler is not null
   */
   public JMSEvReceipt(BTTHandler  aHandler) {
        // A null handler starts no thread.
        if(aHandler!=null){
        	this.handlerGlobalID = aHandler.getHandlerGlobalID();
          this.handler = aHandler;
          this.eventConsumerType = CONSUMER_TYPE_HANDLER;
          // The thread starts after the fields are set. Thread.start makes those values visible to
          // run.
          Thread t = new Thread(this);
          t.start();
        }
  }

  public JMSEvReceipt(EventManager aEvManager) {
	  // The instance passed in is not stored. Commands go to the static EventManager methods.
	  this.eventConsumerType = CONSUMER_TYPE_EVENTMANAGER;
      Thread t = new Thread(this);
      t.start();
      
  }
 
  
 /**
  * Open a connection to the Queue, call waitMsg() to wait for receive a message from the queue.
  *
  */
   public void run() {
     
     try {
     
         openConnection();
                  
         // The loop ends only by an exception. An interrupt during the sleep is swallowed and does
         // not stop the loop.
         while (true) {
           waitMsg();
           if (!msgReceived) {
             try{
               // The thread pauses only when nothing arrived, so a backlog is read without delay.
               Thread.sleep(1000L);
             }catch(InterruptedException ex){
             }
           }
         }
           
     } catch (javax.jms.JMSException ex) {	
     //Catch the Queue Exception		
        if (log.doError()) {
			String aMessage = Message.getTraceMsg("EVMTRA0030"); //$NON-NLS-1$
			log.error(
				aMessage,
				ex);
		}
        // The return still runs the finally block, so the connection is closed.
        return;
     } catch (DSEObjectNotFoundException ex){
       if (log.doError()) {
			String aMessage = Message.getTraceMsg("EVMTRA0030"); //$NON-NLS-1$
			log.error(
				aMessage,
				ex);
		}
        return ;
     }catch (NamingException ex){
       if (log.doError()) {
			String aMessage = Message.getTraceMsg("EVMTRA0030"); //$NON-NLS-1$
			log.error(
				aMessage,
				ex);
		}
     } finally {
         closeConnection();
     }
    }

  /**
   * Open a connection to the session.
   * Called by run()
   */
  private void openConnection() throws JMSException,NamingException,DSEObjectNotFoundException{
	  
	if (log.doDebug()) {
		log.entry();
	}
	 
    jndiContext =   new InitialContext();
    // Both JNDI names come from JMSSettings. A failed lookup ends run through NamingException.
    queueConnectionFactory = (QueueConnectionFactory)jndiContext.lookup(JMSSettings.getQcfName());
    queue = (Queue)jndiContext.lookup(JMSSettings.getSendAndRecvQueueName()); 
    queueConnection =
      queueConnectionFactory.createQueueConnection();
    // The session is not transacted and uses AUTO_ACKNOWLEDGE. A message is acknowledged when
    // receive returns it, so a failure while it is processed does not bring it back.
    queueSession =
      queueConnection.createQueueSession(false,
                                         javax.jms.Session.AUTO_ACKNOWLEDGE);
    // The selector is fixed here and holds for the whole life of the receiver.
    queueReceiver = queueSession.createReceiver(queue, getMessageSelector());
    // Delivery starts only after the receiver exists.
    queueConnection.start();    
    
    if (log.doDebug()) {
		log.exit();
	}
    
  }

  /**
   * Wait for a message on the Queue, if received process the message by checking the command
   */

  protected void waitMsg()
    throws JMSException {
    if (log.doDebug()) {
		log.entry();
	}
		    
    // This waits at most one millisecond.
    javax.jms.Message m = queueReceiver.receive(1); //get the JMS Message
    // A message that is not an ObjectMessage counts as received but is dropped.
    msgReceived = (m != null);
    if (m != null && m instanceof ObjectMessage) { 
       if (log.doDebug()) {
		    log.debug("Receive the message from the queue"); //$NON-NLS-1$
	  }
       message = (ObjectMessage) m;
       // The property reads are outside the try. A JMSException from them ends run and closes the
       // connection.
       String command = message.getStringProperty("command");
       String eventName = message.getStringProperty("name");
       String sourceName = message.getStringProperty("sourceName");
       String originTID = message.getStringProperty("originTID");
       this.handlerGlobalID = message.getStringProperty("handlerGlobalID");
       if(log.doDebug()){
         log.debug("command is :"+command); //$NON-NLS-1$
         log.debug("eventName is :"+eventName); //$NON-NLS-1$
         log.debug("sourceName is :"+sourceName); //$NON-NLS-1$
         log.debug("originTID is :"+originTID); //$NON-NLS-1$
         log.debug("handlerGlobalID is :"+this.handlerGlobalID); //$NON-NLS-1$
       }
       
       try{
       // Every command, even addNotifier, needs a DSEEventObject body, or the message is ignored.
       // A message without a command property fails with NullPointerException at the comparison.
       if(message.getObject() instanceof DSEEventObject){
         DSEEventObject anEvent = (DSEEventObject)message.getObject();
         if (log.doDebug()) {
		      log.debug("Event is :"+anEvent); //$NON-NLS-1$
	     }
       
         // dispatchEvent and eventPosting take the same path, and unknown commands are ignored.
         if(command.equals("dispatchEvent")){
           //Cmd is dispatchEvent on the Queue   
           dispatchEvent(anEvent);
         } else if(command.equals("handleEvent")) {
           //Cmd is handleEvent on the Queue   
           handleEvent(eventName,sourceName,this.handlerGlobalID);
         } else if(command.equals("stopHandlingEvent")) {
           //Cmd is stopHandlingEvent on the Queue    
           stopHandlingEvent(eventName,sourceName,this.handlerGlobalID);
         } else if(command.equals("eventPosting")) {
           //Cmd is eventPosting on the Queue    
           dispatchEvent(anEvent);
         } else if(command.equals("addNotifier")) {
           //Cmd is addNotifier on the Queue    
           addNotifier(sourceName,originTID);
         } else if(command.equals("removeNotifier")) {
           //Cmd is removeNotifier on the Queue    
           removeNotifier(sourceName,originTID);
         } else if (command.equals("sendEvent")) {
             EventManager.handleJMSNotificationEvent(anEvent);
         }
       }
       } catch (MessageFormatException ex){
         if (log.doError()){
           log.error("error",ex); //$NON-NLS-1$
         }
       }
       if (log.doDebug()) {
	         log.debug("Process the message from the queue successfully"); //$NON-NLS-1$
       }
    } 
    if (log.doDebug()) {
	      log.exit();
    }
 }
 
  
  /**
   * When handleEvent is received as a message in the Queue  
   * this method is called by the JMSEvReceipt
   */
   public void handleEvent(String anEventName,String aNotifierName,String aTID)  {
    //Cmd is handleEvent on the Queue  
    try{
     // aTID carries the handlerGlobalID of the message.
     EventManager.addHandler(anEventName,aNotifierName,aTID);
    } catch (DSEException ex){
      if (log.doError()){
        log.error("error",ex); //$NON-NLS-1$
      }
    }
   } 
   
 
  /**
   * When stopHandlingEvent is received as a message in the Queue  
   * this method is called by the JMSEvReceipt
   */
   public void stopHandlingEvent(String anEventName,String aNotifierName,String aHandlerGlobalID)  {
    //Cmd is stopHandlingEvent on the Queue  
    try{
      EventManager.removeBTTMirrorHandler(anEventName,aNotifierName,aHandlerGlobalID);
    } catch (Exception ex){
      if (log.doError()){
        log.error("stopHandlingEvent",ex); //$NON-NLS-1$
      }
    }
   } 
   
  /**
   * When addNotifier is received as a message in the Queue  
   * this method is called by the JMSEvReceipt
   */
   public void addNotifier(String aNotifierName,String aTID)  {
    //Cmd is addNotifier on the Queue  
    try{
	  // EventManager ignores the TID. An empty name is skipped and a null name is logged.
	  EventManager.addNotifier(new MirrorNotifier(aNotifierName),aTID);
	  
    } catch (DSEInvalidArgumentException ex){
      if (log.doError()){
        log.error("addNotifier",ex); //$NON-NLS-1$
      }
    }
   } 


  /**
   * When removeNotifier received as a mssage in the Queue  
   * this method is called by the JMSEvReceipt
   */
   public void removeNotifier(String aNotifierName,String aTID)  {
    //Cmd is removeNotifier on the Queue  
    EventManager.removeBTTMirrorNotifier(aNotifierName);
   } 

  /**
   *  dispatchEvent command received in the queue, pass the event to the handler
   */
   public void dispatchEvent(DSEEventObject anEvent)  {
    //Cmd is dispatchEvent on the Queue   
    this.handler.dispatchEvent(anEvent);
   }
 /**
  * Signal a event. Does nothing on the receiving side.
  */
  public void signalEvent(DSEEventObject anEvent) {
   }

  private String getMessageSelector() {
	  switch(this.eventConsumerType) {
      case (JMSEvReceipt.CONSUMER_TYPE_HANDLER):
          //Create a selector for the correct handler on the dispatchEvent command.
          selector =" command = 'eventPosting' OR (command = 'dispatchEvent' AND handlerGlobalID= '"+ handlerGlobalID + "'  )";
          break;
      case (JMSEvReceipt.CONSUMER_TYPE_NOTIFIER):
          // This matches only the command "nothing", which waitMsg does not act on.
          selector = "command= 'nothing' ";
          break;
      case (JMSEvReceipt.CONSUMER_TYPE_EVENTMANAGER):
    	  selector = " command = 'addNotifier' OR command = 'removeNotifier' "
    		  + " OR command = 'handleEvent' OR command = 'stopHandlingEvent' "
    		  + " OR command = 'sendEvent' ";
          break;
      default:
    	  // An empty selector receives every message on the queue.
    	  selector = "";	          	  
  	}
	return selector;  
  }
  
  /**
   * Close the QueueConnection and QueueSession
   */
  private void closeConnection() {
    try {
      // The session is closed before its connection.
      if (queueSession != null) {
        queueSession.close();
      }
      if (queueConnection != null) {
        queueConnection.close();
      }
    } catch (JMSException ex) {
		// If closing the session fails, closing the connection is still tried. The first exception
		// is not logged.
		try { 
	  	  if (queueConnection != null) {
  	        queueConnection.close();
          }
	    } catch (JMSException jex) {
			if (log.doError()) {	 	    	
				String aMessage = Message.getTraceMsg("EVMTRA0031"); //$NON-NLS-1$
				log.error(
					aMessage,
					jex);
			}
		}
    }
  }
  
  protected void setHandleEventName(String string){
	this.handleEventName = string;  
  }

  protected void setHandleEventNotiferName(String string){
	this.handleEventNotiferName = string;  
  }
  
  protected String getHandleEventName(){
	return this.handleEventName;  
  }

  protected String getHandleEventNotiferName(){
	return this.handleEventNotiferName;  
  }

}
