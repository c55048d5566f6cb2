package com.ibm.btt.services.mq;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.services.comms.CCMessage;
import com.ibm.btt.services.comms.DSECCException;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/**
 * Connection of the MQ service to its queues, held by a JMS provider.
 * Messages are put on the send queue with the receive queue as reply-to queue; a reply carries the
 * message id of its request as correlation id (JMSCorrelationID) and is read from the receive
 * queue with receive(correlationId). Messages without a correlation id are handed to the queue
 * listeners and signalled as data-received events. Messages that could not be delivered (for
 * instance expired before anyone read them) end on the dead-letter queue, which a
 * MqDeadLetterQueueThread reads, signalling an event named like that queue for each message.
 * Channel control of a queue manager has no counterpart here: the status is that of the connection.
 * <p>
 * Tag attributes: id, connectionFactory (JNDI name of the JMS ConnectionFactory, default
 * "ConnectionFactory"), sendQueue, receiveQueue, deadLetterQueue, expiry (milliseconds a sent
 * message stays deliverable, 0 for ever), timeout (milliseconds receive waits, default 5000),
 * automaticConnectionEstablishment (true opens the connection when the service is read).
 */
public class MQConnection extends Service implements MQConnectionService
{
	private static final BTTLog log = BTTLogFactory.getLog(MQConnection.class.getName());

	private String connectionFactoryName = "ConnectionFactory";
	private String sendQueueName;
	private String receiveQueueName;
	private String deadLetterQName;
	private long expiry = 0;
	private long timeout = 5000;
	private boolean automaticConnectionEstablishment = false;

	private Connection connection;
	private Session session;
	private MessageProducer producer;
	private Queue receiveQueue;
	private Session listenerSession;
	private Session deadLetterSession;
	private MessageConsumer deadLetterConsumer;
	private QueueListener queueListener;
	private boolean inUse = false;
	private final Hashtable processorHandlers = new Hashtable();

	/** Keeps the MqDeadLetterQueueThread reading; cleared when the connection closes. */
	volatile boolean isDeadLetterThreadAlive = false;

	public MQConnection()
	{
		super();
	}

	public Object initializeFrom(Tag aTag) throws IOException, DSEException
	{
		Enumeration attributes = aTag.getAttrList().elements();
		while (attributes.hasMoreElements())
		{
			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			String name = attribute.getName();
			String value = (String) attribute.getValue();
			// Unknown attributes are ignored; a non-numeric expiry or timeout throws
			// NumberFormatException, and any automaticConnectionEstablishment other than "true" in
			// any case gives false.
			if (name.equals("id"))
				setName(value);
			else if (name.equals("connectionFactory"))
				connectionFactoryName = value;
			else if (name.equals("sendQueue"))
				sendQueueName = value;
			else if (name.equals("receiveQueue"))
				receiveQueueName = value;
			else if (name.equals("deadLetterQueue"))
				deadLetterQName = value;
			else if (name.equals("expiry"))
				expiry = Long.parseLong(value);
			else if (name.equals("timeout"))
				timeout = Long.parseLong(value);
			else if (name.equals("automaticConnectionEstablishment"))
				automaticConnectionEstablishment = Boolean.valueOf(value).booleanValue();
		}
		// Checked after the loop, so the attribute order does not matter.
		if (automaticConnectionEstablishment)
		{
			try
			{
				establishConnection();
			}
			catch (Exception e)
			{
				throw new DSEException(DSEException.critical, "", "Cannot connect " + getName() + ": " + e, e);
			}
		}
		return this;
	}

	public synchronized void establishConnection() throws Exception
	{
		// Already open: returns without reopening or signalling the opened event again.
		if (connection != null)
			return;
		ConnectionFactory factory = (ConnectionFactory) new InitialContext().lookup(connectionFactoryName);
		connection = factory.createConnection();
		try
		{
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(sendQueueName == null ? null : session.createQueue(sendQueueName));
			// Applies to every message sent; zero is the JMS value for no expiry.
			producer.setTimeToLive(expiry);
			if (receiveQueueName != null)
				receiveQueue = session.createQueue(receiveQueueName);
			if (queueListener != null)
				startListening();
			if (deadLetterQName != null)
			{
				deadLetterSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				deadLetterConsumer = deadLetterSession.createConsumer(deadLetterSession.createQueue(deadLetterQName));
				// Set before the thread starts so its first check already finds it true.
				isDeadLetterThreadAlive = true;
				new MqDeadLetterQueueThread(this, getName() + "DeadLetterQueue").start();
			}
			// Started last, so no message reaches the listener or the dead-letter consumer before
			// every consumer and the thread flag are in place.
			connection.start();
		}
		catch (JMSException e)
		{
			// Releases whatever was created; since connection is already set, this also signals
			// the closed event and queueClosed for an open that never completed.
			closeConnection();
			throw e;
		}
		if (queueListener != null)
			queueListener.queueOpened(new QueueEvent(this));
		signalEvent(getCcOpenedEventName());
	}

	public synchronized void closeConnection() throws Exception
	{
		if (connection == null)
			return;
		// Cleared first so the dead-letter thread stops; the fields are reset in finally, so a
		// failed close still leaves the connection able to reopen.
		isDeadLetterThreadAlive = false;
		try
		{
			connection.close();
		}
		finally
		{
			connection = null;
			session = listenerSession = deadLetterSession = null;
			producer = null;
			deadLetterConsumer = null;
		}
		if (queueListener != null)
			queueListener.queueClosed(new QueueEvent(this));
		signalEvent(getCcClosedEventName());
	}

	/** Listeners get the messages of the receive queue that answer no request. */
	private void startListening() throws JMSException
	{
		listenerSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// The selector leaves replies, which carry a correlation id, on the queue for
		// receive(correlationId); only unsolicited messages reach listeners and the data-received
		// event.
		listenerSession.createConsumer(receiveQueue, "JMSCorrelationID IS NULL").setMessageListener(new MessageListener() {
			public void onMessage(Message message)
			{
				try
				{
					CCMessage received = toCCMessage(message);
					Hashtable parms = new Hashtable();
					parms.put("message", received);
					signalEvent(getCcDataReceivedEventName(), parms);
					fireMessageReceived(new QueueEvent(received));
				}
				catch (Exception e)
				{
					error(e);
				}
			}
		});
	}

	public synchronized byte[] send(Object message) throws Exception
	{
		if (connection == null)
			throw new DSEException(DSEException.critical, "", getName() + " is not connected");
		Message jmsMessage;
		if (message instanceof String)
			jmsMessage = session.createTextMessage((String) message);
		else if (message instanceof byte[])
		{
			jmsMessage = session.createBytesMessage();
			((BytesMessage) jmsMessage).writeBytes((byte[]) message);
		}
		else
			jmsMessage = session.createObjectMessage((Serializable) message);
		if (receiveQueue != null)
			jmsMessage.setJMSReplyTo(receiveQueue);
		producer.send(jmsMessage);
		if (queueListener != null)
			queueListener.queue(new QueueEvent(message));
		// The provider assigns JMSMessageID during send; it is encoded with CODEPAGE, the same
		// code page receive uses to turn it back into the selector value.
		return jmsMessage.getJMSMessageID().getBytes(CODEPAGE);
	}

	public byte[] send(String message) throws Exception
	{
		return send((Object) message);
	}

	public Object receive(byte[] correlationId) throws Exception
	{
		return receive(correlationId, timeout);
	}

	/**
	 * Reads the message whose correlation id is the given one, waiting up to timeout
	 * milliseconds; null when none came. A null correlation id takes the first message.
	 */
	public synchronized Object receive(byte[] correlationId, long timeout) throws Exception
	{
		if (connection == null)
			throw new DSEException(DSEException.critical, "", getName() + " is not connected");
		// A fresh consumer per call, closed in finally, so no consumer stays on the receive queue
		// taking messages between calls. Single quotes are doubled for the selector literal: id
		// a'b becomes 'a''b'. With a null id the consumer takes any message, competing with the
		// listener consumer.
		MessageConsumer consumer = correlationId == null ? session.createConsumer(receiveQueue)
				: session.createConsumer(receiveQueue, "JMSCorrelationID = '"
						+ new String(correlationId, CODEPAGE).replace("'", "''") + "'");
		try
		{
			// JMS receive(0) would block forever, so a zero or negative timeout here means take
			// only a message already waiting.
			Message message = timeout > 0 ? consumer.receive(timeout) : consumer.receiveNoWait();
			return message == null ? null : body(message);
		}
		finally
		{
			consumer.close();
		}
	}

	/**
	 * Called by the MqDeadLetterQueueThread: waits up to a second for a dead letter and signals it
	 * as the event named like the dead-letter queue, with the message under "message".
	 */
	public void receiveFromDeadLetterQueue() throws Exception
	{
		MessageConsumer consumer = deadLetterConsumer;
		// Read through a local copy, so a close that nulls the field yields no message; the
		// one-second wait makes each call return within about a second.
		Message message = consumer == null ? null : consumer.receive(1000);
		if (message != null)
		{
			if (log.doDebug())
				log.debug(StringUtils.contactString(getName(), " dead letter ", message.getJMSMessageID()));
			Hashtable parms = new Hashtable();
			parms.put("message", toCCMessage(message));
			signalEvent(getDeadLetterQName(), parms);
		}
	}

	private Object body(Message message) throws JMSException
	{
		if (message instanceof TextMessage)
			return ((TextMessage) message).getText();
		if (message instanceof ObjectMessage)
			return ((ObjectMessage) message).getObject();
		if (message instanceof BytesMessage)
		{
			byte[] bytes = new byte[(int) ((BytesMessage) message).getBodyLength()];
			((BytesMessage) message).readBytes(bytes);
			return bytes;
		}
		// Other message types yield null, which toCCMessage reports as a timeout.
		return null;
	}

	private CCMessage toCCMessage(Object message) throws Exception
	{
		CCMessage received = new CCMessage();
		if (message instanceof Message)
			message = body((Message) message);
		// Null means nothing was read: the wait ran out, or the body type is one body() does not
		// handle.
		if (message == null)
			received.setTimeout(true);
		else
		{
			received.setDataReceived(message instanceof byte[] ? new String((byte[]) message, CODEPAGE)
					: message.toString());
			received.setReceiveRC(MQRC_NONE);
		}
		return received;
	}

	private DSECCException error(Exception e)
	{
		if (log.doError())
			log.error(StringUtils.contactString(getName(), " error: ", e.toString()), e);
		try
		{
			// A failure to signal is ignored so the caller still gets the original exception
			// wrapped.
			signalEvent(getCcErrorReceivedEventName());
		}
		catch (DSEInvalidArgumentException ignored)
		{
		}
		// Returned, not thrown: the cc methods throw it, while the listener and close paths only
		// log and signal.
		return new DSECCException(DSEException.critical, "", e.toString());
	}

	public void ccOpen() throws DSECCException
	{
		try
		{
			establishConnection();
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	public void ccClose() throws DSECCException
	{
		try
		{
			closeConnection();
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	public void ccSendData(String aMessageToSend) throws DSECCException
	{
		try
		{
			send(aMessageToSend);
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	public CCMessage ccReceiveData(long msecTimeout) throws DSECCException
	{
		try
		{
			return toCCMessage(receive(null, msecTimeout));
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	/** Sends the message and waits for the reply correlated with it. */
	public CCMessage ccSendReceive(String aMessageToSend, long milliseconds) throws DSECCException
	{
		try
		{
			CCMessage reply = toCCMessage(receive(send(aMessageToSend), milliseconds));
			// Reached only when send succeeded, so dataSent is true even if the reply timed out.
			reply.setDataSent(true);
			return reply;
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	public void addQueueListener(QueueListener aListener)
	{
		synchronized (this)
		{
			queueListener = QueueEventMulticaster.add(queueListener, aListener);
			// When not connected, establishConnection starts listening on open; when already
			// listening, the one consumer serves all listeners.
			if (connection == null || listenerSession != null)
				return;
			try
			{
				startListening();
			}
			catch (JMSException e)
			{
				error(e);
			}
		}
	}

	public void removeQueueListener(QueueListener aListener)
	{
		// The listener consumer keeps running after the last listener goes; its messages are still
		// signalled as data events.
		queueListener = QueueEventMulticaster.remove(queueListener, aListener);
	}

	public void fireMessageReceived(QueueEvent anEvent)
	{
		QueueListener listener = queueListener;
		if (listener != null)
			listener.messageReceived(anEvent);
	}

	public boolean getAutomaticConnectionEstablishment()
	{
		return automaticConnectionEstablishment;
	}

	public String getDeadLetterQName()
	{
		return deadLetterQName;
	}

	/** Channel status of the connection: MQCHS_RUNNING while open, else MQCHS_INACTIVE. */
	public String getStatus()
	{
		return String.valueOf(connection != null ? MQCHS_RUNNING : MQCHS_INACTIVE);
	}

	public String getCcClosedEventName()
	{
		return CLOSED;
	}

	public String getCcDataReceivedEventName()
	{
		return DATA;
	}

	public String getCcErrorReceivedEventName()
	{
		return ERROR;
	}

	public String getCcOpenedEventName()
	{
		return OPENED;
	}

	public boolean isFree()
	{
		return !inUse;
	}

	public boolean isOffline()
	{
		return connection == null;
	}

	public void setInUse(boolean aInUse)
	{
		inUse = aInUse;
	}

	public void terminate()
	{
		try
		{
			closeConnection();
		}
		catch (Exception e)
		{
			error(e);
		}
	}

	public void addHandler(ProcessorHandler handler, String event) throws DSEInvalidArgumentException
	{
		if (handler == null || event == null)
			throw new DSEInvalidArgumentException(DSEException.harmless, "", "Handler and event are required");
		synchronized (processorHandlers)
		{
			Vector handlers = (Vector) processorHandlers.get(event);
			if (handlers == null)
				processorHandlers.put(event, handlers = new Vector());
			if (!handlers.contains(handler))
				handlers.addElement(handler);
		}
	}

	public void removeHandler(ProcessorHandler handler, String event)
			throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException
	{
		synchronized (processorHandlers)
		{
			Vector handlers = (Vector) processorHandlers.get(event);
			// The emptied list stays in the table, so signalEvent still finds it and no longer
			// falls back to the "allEvents" handlers for this name.
			if (handlers == null || !handlers.removeElement(handler))
				throw new BTTProcessorHandlerNotFoundException(DSEException.harmless, "",
						"No handler for event " + event + " in " + getName());
		}
	}

	public Hashtable getHandlersList()
	{
		return processorHandlers;
	}

	public void signalEvent(String eventName) throws DSEInvalidArgumentException
	{
		signalEvent(eventName, new Hashtable());
	}

	/**
	 * Hands the event to the handlers of its name, or else to those of "allEvents", until one
	 * answers null (event consumed).
	 */
	public void signalEvent(String eventName, Hashtable parms) throws DSEInvalidArgumentException
	{
		Vector handlers;
		synchronized (processorHandlers)
		{
			handlers = (Vector) processorHandlers.get(eventName);
			if (handlers == null)
				handlers = (Vector) processorHandlers.get("allEvents");
			if (handlers == null)
				return;
			// Dispatching on a copy outside the lock lets handlers add or remove handlers during
			// dispatch without affecting this loop.
			handlers = (Vector) handlers.clone();
		}
		BTTProcessorEventObject event = new BTTProcessorEventObject(eventName, this, parms);
		for (int i = 0; i < handlers.size(); i++)
		{
			// A handler answering null consumes the event; later handlers are skipped.
			if (((ProcessorHandler) handlers.elementAt(i)).dispatchEvent(event) == null)
				break;
		}
	}
}
