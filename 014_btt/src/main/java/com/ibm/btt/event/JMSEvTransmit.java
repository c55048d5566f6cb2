/*
 * Sends event commands to the shared JMS queue that JMSEvReceipt reads. Each public method wraps
 * its arguments in a DSEEventObject and hands it, with a command string, to transmitMsg().
 * transmitMsg() opens a new JNDI context, connection, session and sender, sends a single
 * ObjectMessage and closes everything again. The only state kept between calls is handlerGlobalID.
 * Failures are logged and not thrown, so a caller cannot tell that a send was lost.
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
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends event messages to the JMS queue.
 */
public class JMSEvTransmit implements JMSProc {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	String queueName = null;
	String handlerGlobalID = "";

	private static final BTTLog log =
		BTTLogFactory.getLog(JMSEvTransmit.class.getName());

	/**
	 * This method called a Handler register the event name and notifier name
	 * with EventManager.
	 */
	public void handleEvent(String anEventName,
							String aNotifierName,
							String aTID) {

		// The name-only constructor uses the name as the EventObject source, so no Notifier is
		// needed; the TID it reads from JMSSettings is then replaced by the caller's.
		DSEEventObject anEvent = new DSEEventObject(anEventName);
		anEvent.setSourceName(aNotifierName);
		anEvent.setTID(aTID);
		transmitMsg(anEvent, "handleEvent");

	}

	/**
	 * transmitMsg method
	 */
	public void transmitMsg(DSEEventObject anEvent, String command) {
		if(log.doDebug()){
			log.entry();
			log.debug("transmitMsg command:" + command + " and event is :" + anEvent);
		}

		Context jndiContext = null;
		QueueConnectionFactory queueConnectionFactory = null;
		QueueConnection queueConnection = null;
		QueueSession queueSession = null;
		Queue queue = null;
		QueueSender queueSender = null;

		// Lookups and connection setup are repeated on every call, because no JMS object outlives
		// transmitMsg().
		try {
			jndiContext = new InitialContext();
			queueConnectionFactory =
				(QueueConnectionFactory) jndiContext.lookup(
					JMSSettings.getQcfName());
			queue =
				(Queue) jndiContext.lookup(
					JMSSettings.getSendAndRecvQueueName());

			queueConnection =
				queueConnectionFactory.createQueueConnection();
			queueSession =
				queueConnection.createQueueSession(
					false,
					Session.AUTO_ACKNOWLEDGE);
			queueSender = queueSession.createSender(queue);


			// The event travels serialized as the body, and its fields are copied into string
			// properties below, because JMS selectors such as the receiver's can filter only on
			// properties.
			ObjectMessage message = queueSession.createObjectMessage(anEvent);

			message.setStringProperty("command", command);

			message.setStringProperty("sourceName", anEvent.getSourceName());
			message.setStringProperty("originTID", anEvent.getTID());
			message.setStringProperty("name", anEvent.getName());
			// Receivers of the handler type compare this value against their own ID; it is ""
			// unless setHandlerGlobalID() was called.
			message.setStringProperty("handlerGlobalID", getHandlerGlobalID());
			if (log.doDebug()) {
				log.debug("message:" + message);
			}
			// and send it.

			queueSender.send(message);

			// The fields are nulled after closing so the finally block does not close the
			// connection a second time; if anything throws earlier, finally still closes the
			// connection.
			queueSession.close();
			queueSession = null;
			queueConnection.close();
			queueConnection = null;
		} catch (JMSException e) {
			if (log.doError()) {
				log.error("error", e);
			}
		} catch (NamingException e) {
			if (log.doError()) {
				log.error("error", e);
			}
		} finally {
			if (queueConnection != null) {
				try {
					queueConnection.close();
				} catch (JMSException je) {
				}
			}
		}
		if (log.doDebug()) {
			log.exit();
		}

	}

	/**
	 * stopHandlingEvent method
	 */
	public void stopHandlingEvent(String anEventName,
								  String aNotifierName,
								  String aTID) {
		DSEEventObject anEvent = new DSEEventObject(anEventName);
		anEvent.setSourceName(aNotifierName);
		anEvent.setTID(aTID);
		transmitMsg(anEvent, "stopHandlingEvent");
		return;

	}

	/**
	 * addNotifier method Create a message and then put it to the queue
	 *
	 * see transmitMsg method
	 */
	public void addNotifier(String aNotifierName, String aTID) {
		// Notifier commands carry an empty event name; the receiver uses only sourceName and
		// originTID for them.
		DSEEventObject anEvent = new DSEEventObject("");
		anEvent.setSourceName(aNotifierName);
		anEvent.setTID(aTID);
		transmitMsg(anEvent, "addNotifier");
		return;

	}

	public void removeNotifier(String aNotifierName, String aTID) {
		DSEEventObject anEvent = new DSEEventObject("");
		anEvent.setSourceName(aNotifierName);
		anEvent.setTID(aTID);
		transmitMsg(anEvent, "removeNotifier");
		return;
	}

	/**
	 * dispatch Event method
	 *
	 * @param anEvent
	 *            event object
	 * see transmitMsg method
	 */
	public void dispatchEvent(DSEEventObject anEvent) {

		// This reaches a handler receiver only when getHandlerGlobalID() matches that receiver's
		// ID.
		transmitMsg(anEvent, "dispatchEvent");
		return;

	}

	/**
	 * signalEvent and transmitEvent send the same "sendEvent" command, which only the
	 * event-manager receiver selects and passes to EventManager.handleJMSNotificationEvent.
	 */
	public void signalEvent(DSEEventObject anEvent) {
		transmitMsg(anEvent, "sendEvent");
	}

	public void transmitEvent(DSEEventObject anEvent) {
		transmitMsg(anEvent, "sendEvent");
	}

	/**
	 * @return the handler global id sent with each message
	 */
	protected String getHandlerGlobalID() {
		return handlerGlobalID;
	}

	/**
	 * @param aHandlerGlobalID the handler global id sent with each message
	 */
	protected void setHandlerGlobalID(String aHandlerGlobalID) {
		handlerGlobalID = aHandlerGlobalID;
	}

}
