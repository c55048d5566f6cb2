/*
 * Runs a background thread that takes event messages off a JMS queue and acts on them according to
 * the kind of consumer it was built for. Each constructor records a consumer type and then starts
 * a thread on run(). That thread looks up the connection factory and queue by their JMSSettings
 * names and opens a receiver with a message selector built from the consumer type. It then polls
 * through waitMsg(). Each message is routed by its "command" string property either to static
 * EventManager calls or to the handler. The handlerGlobalID field is shared between the
 * constructor, the selector and message parsing. The same queue name is the one JMSEvTransmit
 * sends to, so the two classes form the two ends of one channel.
 */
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
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Receives event messages from the JMS queue in a background thread and
 * processes them according to the consumer type.
 */
public class JMSEvReceipt implements JMSProc, Runnable {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	/**
	 * These type codes choose the selector in getMessageSelector(); eventConsumerType keeps -1
	 * unless a constructor sets one, and -1 falls to the default case.
	 */
	private static final int CONSUMER_TYPE_HANDLER = 1;
	private static final int CONSUMER_TYPE_NOTIFIER = 2;
	private static final int CONSUMER_TYPE_EVENTMANAGER = 3;

	private String queueName = null;
	private Context jndiContext = null;
	private QueueConnectionFactory queueConnectionFactory = null;
	private QueueConnection queueConnection = null;
	private QueueSession queueSession = null;
	private Queue queue = null;
	private QueueReceiver queueReceiver = null;
	/**
	 * Holds the most recent ObjectMessage taken from the queue; it is replaced on each one
	 * received.
	 */
	private ObjectMessage message = null;

	// true if the last call to waitMsg() got a message from the queue
	private boolean msgReceived = false;


	private Handler handler = null;

	private	Notifier notifier = null;

	private String selector = "";

	private int eventConsumerType = -1 ;

	private String tid = JMSSettings.getTID() ;

	private String dispatchEventSelectID = null;

	private String handleEventName = null;
	private String handleEventNotiferName = null;
	private String handlerGlobalID = "";

	private static final BTTLog log =
		BTTLogFactory.getLog(JMSEvReceipt.class.getName());

	/**
	 * JMSEvReceipt constructor .
	 *
	 * @param notifier
	 */
	public JMSEvReceipt(Notifier notifier) {
		// With a null notifier the type stays -1, yet the thread below is still started, so it
		// listens with the default empty selector string.
		if (notifier != null) {
			this.notifier = notifier;
			eventConsumerType = CONSUMER_TYPE_NOTIFIER;

		}
		Thread t = new Thread(this);
		t.start();

	}

	/**
	 * JMSEvReceipt constructor
	 */
	public JMSEvReceipt(BTTHandler handler) {
		// The ID must be set before start(), because the new thread reads it when it builds the
		// selector in openConnection().
		if (handler != null) {
			handlerGlobalID = handler.getHandlerGlobalID();
			this.handler = handler;
			eventConsumerType = CONSUMER_TYPE_HANDLER;

			Thread t = new Thread(this);
			t.start();
		}
	}

	/**
	 * JMSEvReceipt contructor
	 */
	public JMSEvReceipt(EventManager eventManager) {
		//for event manager, setNotifier and setHandler is null
		eventConsumerType = CONSUMER_TYPE_EVENTMANAGER;

		// The EventManager argument is not stored; only the consumer type decides what this
		// receiver does.
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * receive the message
	 */
	public void run() {
		try {
			openConnection();
			// There is no normal exit: the loop ends only when openConnection() or waitMsg()
			// throws, and the finally block then closes the connection and the thread finishes.
			while (true) {
				waitMsg();
				// It sleeps only after an empty poll, so messages that arrive back to back are
				// handled without delay; an interrupt just cuts the sleep short.
				if (!msgReceived) {
					try {
						Thread.sleep(1000);
					} catch (java.lang.InterruptedException e) {
					}
				}
			}
		} catch (JMSException e) {
			if (log.doError()) {
				String aMessage = Message.getTraceMsg("EVMTRA0030");
				log.error(aMessage, e);
			}
		} catch (DSEObjectNotFoundException e) {
			if (log.doError()) {
				String aMessage = Message.getTraceMsg("EVMTRA0030");
				log.error(aMessage, e);
			}
		} catch (NamingException e) {
			if (log.doError()) {
				String aMessage = Message.getTraceMsg("EVMTRA0030");
				log.error(aMessage, e);
			}
		} finally {
			closeConnection();
		}
	}

	/**
	 * openConnection method .
	 */
	private void openConnection() throws JMSException, NamingException,
										 DSEObjectNotFoundException {
		if (log.doDebug()) {
			log.entry();
		}

		jndiContext = new InitialContext();
		queueConnectionFactory =
			(QueueConnectionFactory) jndiContext.lookup(JMSSettings
				.getQcfName());
		queue =
			(Queue) jndiContext.lookup(JMSSettings.getSendAndRecvQueueName());

		queueConnection = queueConnectionFactory.createQueueConnection();
		queueSession = queueConnection.createQueueSession(false,
			Session.AUTO_ACKNOWLEDGE);
		// The selector is computed here, on the receiving thread, from the consumer type and
		// handlerGlobalID; for example, a notifier receiver gets "command= 'nothing' ".
		queueReceiver = queueSession.createReceiver(queue, getMessageSelector());
		// Under JMS a connection delivers no messages until it is started, so this comes after the
		// receiver exists.
		queueConnection.start();
		if (log.doDebug()) {
			log.exit();
		}
	}


	/**
	 * wait for the message for processing.
	 */
	protected void waitMsg() throws JMSException {
		if (log.doDebug()) {
			log.entry();
		}
		// Waits at most 1 ms and returns null when the queue has nothing that matches the
		// selector.
		javax.jms.Message m = queueReceiver.receive(1);
		// Any message counts, including ones that are not ObjectMessage and are ignored below, so
		// those also skip the one-second sleep.
		msgReceived = (m != null);

		if (m != null) {
			if (m instanceof ObjectMessage) {
				if(log.doDebug()) {
					log.debug("Receive the message from the queue");
				}
				message = (ObjectMessage) m;
				// parse the message and get the propertyValue
				String command = message.getStringProperty("command");
				String eventName = message.getStringProperty("name");
				String sourceName = message.getStringProperty("sourceName");
				String originTID = message.getStringProperty("originTID");
				// Overwrites the field with the sender's value for every message, so after
				// construction the field reflects the last message rather than this handler.
				handlerGlobalID = message.getStringProperty("handlerGlobalID");

				if (log.doDebug()) {
					log.debug("command is :" + command);
					log.debug("eventName is :" + eventName);
					log.debug("sourceName is :" + sourceName);
					log.debug("originTID is :" + originTID);
					log.debug("handlerGlobalID is :" + handlerGlobalID);
				}

				try {
					// A body that is not a DSEEventObject causes the whole message to be skipped,
					// properties included.
					if (message.getObject() instanceof DSEEventObject) {
						DSEEventObject anEvent =
							(DSEEventObject) message.getObject();
						if (log.doDebug()) {
							log.debug("Event is :" + anEvent);
						}
						// Commands that match no branch are dropped without a log entry; the
						// selector decides which commands each consumer type can see at all.
						if (command.equals("dispatchEvent")) {
							dispatchEvent(anEvent);
						} else if (command.equals("handleEvent")) {
							// The message's handlerGlobalID is passed as the third argument, which
							// handleEvent() forwards to EventManager.addHandler in its TID
							// position.
							handleEvent(eventName, sourceName, handlerGlobalID);
						} else if (command.equals("stopHandlingEvent")) {
							stopHandlingEvent(
								eventName,
								sourceName,
								handlerGlobalID);

						} else if (command.equals("eventPosting")) {
							dispatchEvent(anEvent);
						} else if (command.equals("addNotifier")) {
							addNotifier(sourceName, originTID);
						} else if (command.equals("removeNotifier")) {
							removeNotifier(sourceName, originTID);
						} else if (command.equals("sendEvent")) {
							EventManager.handleJMSNotificationEvent(anEvent);
						}
					}
				} catch (MessageFormatException e) {
					// Only MessageFormatException is caught here, so any other JMSException leaves
					// waitMsg() and ends the receive loop in run().
					if (log.doError()) {
						log.error("error", e);
					}
				}

				if (log.doDebug()) {
					log.debug("Process the message from the queue successfully");
				}
			}
		}

		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Registers a handler for the event with the EventManager.
	 */
	public void handleEvent(String anEventName,
							String aNotifierName,
							String aTID) {

		try {
			EventManager.addHandler(anEventName, aNotifierName,aTID);
		} catch (DSEException e) {
			if (log.doError()) {
				log.error("error", e);
			}
		}
	}

	/**
	 * Removes the mirror handler registered for the event.
	 */
	public void stopHandlingEvent(String anEventName,
								  String aNotifierName,
								  String aHandlerGlobalID) {
		try {
			// Every exception is caught and logged, so a failed removal never stops the receive
			// loop.
			EventManager.removeBTTMirrorHandler(
				anEventName,
				aNotifierName,
				aHandlerGlobalID);
		} catch (Exception e) {
			if (log.doError()) {
				log.error("stopHandlingEvent", e);

			}
		}
	}



	/**
	 * This method called to add a notifier.
	 */
	public void addNotifier(String aNotifierName, String aTID) {

		try {
			// The remote notifier is registered as a new MirrorNotifier built from its name alone.
			EventManager.addNotifier(
				new MirrorNotifier(aNotifierName),aTID);
		} catch (DSEInvalidArgumentException e) {
			if (log.doError()) {
				log.error("addNotifier", e);
			}
		}
	}

	public void removeNotifier(String aNotifierName, String aTID) {
		EventManager.removeBTTMirrorNotifier(aNotifierName);
	}


	/**
	 * Dispatch an event to the handler.
	 */
	public void dispatchEvent(DSEEventObject anEvent) {
		// handler is set only by the BTTHandler constructor, and only the handler-type selector
		// lets dispatchEvent and eventPosting messages through.
		handler.dispatchEvent(anEvent);

	}

	public void signalEvent(DSEEventObject anEvent) {

	}

	/**
	 * Return a message selector based on event consumer type
	 * @return message selector String
	 */
	private String getMessageSelector() {
		switch (eventConsumerType) {
			//return the message selector by consumer type
			case CONSUMER_TYPE_HANDLER :
				// For the ID "H1" this yields " command = 'eventPosting' OR (command =
				// 'dispatchEvent' AND handlerGlobalID= 'H1'  )". Every posted event reaches every
				// handler, but a dispatch reaches only the handler whose ID it carries.
				selector = new StringBuffer()
					.append(" command = 'eventPosting' OR (command = 'dispatchEvent' AND handlerGlobalID= '")
					.append(handlerGlobalID)
					.append("'  )")
					.toString();

				break;
			case CONSUMER_TYPE_NOTIFIER :
				// JMSEvTransmit never sends the command "nothing", so a notifier receiver gets
				// none of the messages it sends.
				selector = "command= 'nothing' ";
				break;
			case CONSUMER_TYPE_EVENTMANAGER :
				// The event manager takes every registration command plus sendEvent, and none of
				// the handler-directed ones.
				selector = new StringBuffer()
					.append(" command = 'addNotifier' OR command = 'removeNotifier' ")
					.append(" OR command = 'handleEvent' OR command = 'stopHandlingEvent' ")
					.append(" OR command = 'sendEvent' ")
					.toString();
				break;
			default :
				selector = "";
				break;
		}
		return selector;
	}

	/**
	 * closeConnection method
	 */
	private void closeConnection() {
		// The session is closed before the connection; if that close fails, the connection close
		// is tried once more and only a failure there is logged.
		try {
			if (queueSession != null)
				queueSession.close();

			if (queueConnection != null)
				queueConnection.close();
		} catch (JMSException e1) {
			try {
				if (queueConnection != null)
					queueConnection.close();
			} catch (JMSException e) {
				if (log.doError()) {
					String aMessage = Message.getTraceMsg("EVMTRA0031");
					log.error(aMessage, e);
				}
			}
		}
	}

	protected void setHandleEventName(String aName) {
		handleEventName = aName;
	}
	protected void setHandleEventNotiferName(String aName) {
		handleEventNotiferName = aName;
	}
	protected String getHandleEventName() {
		return handleEventName;
	}
	protected String getHandleEventNotiferName() {
		return handleEventNotiferName;
	}

}
