/*
 * Wraps each event request in a JMS object message and sends it to the shared send-and-receive
 * queue, opening and closing a fresh connection for every send. Each public request method builds
 * or takes a DSEEventObject and passes it to transmitMsg with a command string. On the receiving
 * side, JMSEvReceipt filters on those string properties with its message selector and routes by
 * the "command" property. The handlerGlobalID field is copied into every message, so a
 * dispatchEvent message only reaches a handler-side receiver whose selector was built with the
 * same ID.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Retrieve the events and transmit the Messages to the JMS Queue
 */
 
public class JMSEvTransmit implements JMSProc{ 
 public static final String COPYRIGHT =  
  	"Licensed Materials - Property of IBM "+ //$NON-NLS-1$
	"Restricted Materials of IBM "+ //$NON-NLS-1$
	"5724-H82 "+ //$NON-NLS-1$
	"(C) Copyright IBM Corp. 2005, 2008 All Rights Reserved. "+ //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+ //$NON-NLS-1$
	"GSA ADP Schedule Contract with IBM Corp ";  //$NON-NLS-1$
	
  /// Name of the Queue 
  String queueName = null;

  /**
   * Sent as the "handlerGlobalID" property on every message; left empty unless setHandlerGlobalID
   * is called before sending.
   */
  String handlerGlobalID = "";
  
  /// trace class object
  private static final BTTLog log = BTTLogFactory.getLog(JMSEvTransmit.class.getName());

  public void handleEvent(String anEventName,String aNotifierName,String aTID){
    DSEEventObject anEvent = new DSEEventObject(anEventName);
    anEvent.setSourceName(aNotifierName);
    anEvent.setTID(aTID);
    transmitMsg(anEvent,"handleEvent"); 
  }  

  /**
   * Every call does its own JNDI lookups and creates its own connection, session and sender. JMS
   * and naming errors are only logged, so the caller gets no sign that the send failed.
   */
  public void transmitMsg(DSEEventObject anEvent, String command) {	  
	if(log.doDebug()){
	  log.entry();
	  log.debug("transmitMsg command:"+command+" and event is :"+anEvent); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	Context jndiContext = null;
	QueueConnectionFactory queueConnectionFactory = null;
	QueueConnection queueConnection = null;
	QueueSession queueSession = null;
	Queue queue = null;
	QueueSender queueSender = null;	
	try {
		jndiContext = new InitialContext();
		queueConnectionFactory =
			(QueueConnectionFactory) jndiContext.lookup(
				JMSSettings.getQcfName());
		queue =
			(Queue) jndiContext.lookup(JMSSettings.getSendAndRecvQueueName());

		queueConnection = queueConnectionFactory.createQueueConnection();
		// Non-transacted with AUTO_ACKNOWLEDGE, so send does not wait for a commit.
		queueSession =
			queueConnection.createQueueSession(
				false,
				javax.jms.Session.AUTO_ACKNOWLEDGE);
		queueSender = queueSession.createSender(queue);
		ObjectMessage message;
		message = queueSession.createObjectMessage(anEvent);
		// These property names must match what JMSEvReceipt's selector and waitMsg read, or
		// messages are filtered out or routed with null values.
		message.setStringProperty("command",command);
		message.setStringProperty("sourceName",anEvent.getSourceName());
		message.setStringProperty("originTID",anEvent.getTID());
		message.setStringProperty("name",anEvent.getName());
		message.setStringProperty("handlerGlobalID",this.getHandlerGlobalID());
		if(log.doDebug()){
		  log.debug("message:"+message); //$NON-NLS-1$
	    }
		queueSender.send(message);
		queueSession.close();
		// Nulling after a successful close keeps the finally block from closing the connection a
		// second time. If a step fails before this point, finally closes the connection instead.
		queueSession = null;
		queueConnection.close();
		queueConnection = null;		
	} catch (JMSException ex) {
		if(log.doError()){
		  log.error("error",ex); //$NON-NLS-1$
		}
	} catch (NamingException ex) {
		if(log.doError()){
	 	  log.error("error",ex); //$NON-NLS-1$
		}
	} finally {
		if (queueConnection != null) {
			try {
			queueConnection.close();
			} catch (JMSException ex) {}
		}
	}	
	if(log.doDebug()){
      	  log.exit();
    }
  }  
  

  public void stopHandlingEvent(String anEventName,String aNotifierName,String aTID){
    DSEEventObject anEvent = new DSEEventObject(anEventName);
    anEvent.setSourceName(aNotifierName);
    anEvent.setTID(aTID);
    transmitMsg(anEvent,"stopHandlingEvent"); 
  }  


 public void addNotifier(String aNotifierName,String aTID){
    // addNotifier and removeNotifier carry only the notifier name and TID, so the event name is
    // left empty.
    DSEEventObject anEvent = new DSEEventObject("");
    anEvent.setSourceName(aNotifierName);
    anEvent.setTID(aTID);
    transmitMsg(anEvent,"addNotifier"); 
  }  
  
 public void removeNotifier(String aNotifierName,String aTID){
    DSEEventObject anEvent = new DSEEventObject("");
    anEvent.setSourceName(aNotifierName);
    anEvent.setTID(aTID);
    transmitMsg(anEvent,"removeNotifier"); 
  }  

  public void dispatchEvent(DSEEventObject anEvent)  {
   transmitMsg(anEvent,"dispatchEvent"); 
  }

  public void signalEvent(DSEEventObject anEvent) {
   // Both signalEvent and transmitEvent use "sendEvent", which the event-manager receiver hands to
   // EventManager.handleJMSNotificationEvent.
   transmitMsg(anEvent,"sendEvent"); 
  }

  public void transmitEvent(DSEEventObject anEvent) {
    transmitMsg(anEvent,"sendEvent");
  }  
  
  protected String getHandlerGlobalID(){
	  return handlerGlobalID;
  }
  
  protected void setHandlerGlobalID(String string){
	this.handlerGlobalID = string;  
  }  
}
