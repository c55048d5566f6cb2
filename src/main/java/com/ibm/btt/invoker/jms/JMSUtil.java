/*
 * Static JMS helpers that open a fresh JNDI context and connection on each call, perform one send
 * or receive, and release both through close. sendMsg builds a text message with an optional
 * TargetFunctionName property and JMS type and picks persistent or non-persistent delivery;
 * receiveMsg blocks for one message and returns its text; receiveMsgAsync attaches a listener and
 * holds the connection open for a given number of seconds. Both receive methods print JMS and
 * naming failures and return normally, while sendMsg lets them reach the caller.
 */
package com.ibm.btt.invoker.jms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSUtil {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
        "Restricted Materials of Example Vendor 5724-H82 " +
        "(C) Copyright Example Vendor  2008 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract " +
        "with Example Vendor ";

    /**
     * Shared across all calls, increased once for each one-second sleep in receiveMsgAsync.
     */
    private static transient long counter = 0;
    protected static BTTLog logger = BTTLogFactory.getLog(JMSUtil.class.getName());
    static long waitTime;
    
    public static MessageListener listener = new MessageListener() {
        public void onMessage(Message message) {
            String s = "";
            // Only TextMessage bodies are read as text; any other message type is represented by
            // its toString form.
            if (message instanceof TextMessage) {
                try {
                    s = ((TextMessage) message).getText();
                } catch (JMSException jmse) {
                    s = "Failed to retrieve text message!";
                    jmse.printStackTrace();
                }
            } else {
                s = message.toString();
            }
        }
    };

    /**
     * receive msg from the JMS server
     */
    public static String receiveMsg(String cfName, String destName) {

        // Stays empty when a lookup or JMS call fails, because those exceptions are caught and
        // printed rather than thrown.
        String s = "";

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                ("Try to receive message, cfName=",
                cfName, ", destName=", destName));
        }

        Context ctx = null;
        Connection con = null;
        try {
            ctx = new InitialContext();
            ConnectionFactory cf = (ConnectionFactory) ctx.lookup(cfName);
            con = cf.createConnection();
            Destination dest = (Destination) ctx.lookup(destName);
            // Non-transacted with automatic acknowledgement, so the message counts as consumed
            // once receive returns it.
            Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

            MessageConsumer consumer = session.createConsumer(dest);
            // The connection must be started before the consumer is delivered any messages.
            con.start();
            if (logger.doDebug())
                logger.debug(" Begin receive");
            // receive with no timeout blocks this thread until a message arrives.
            Message message = consumer.receive();

            if (logger.doDebug())
                logger.debug(" Complete receive");

            
            if (message instanceof TextMessage) {
                s = ((TextMessage) message).getText();
            } else {
                s = message.toString();
            }

            consumer.close();
            session.close();
        } catch (JMSException e) {
            e.printStackTrace();
        } catch (NamingException ne) {
            ne.printStackTrace();
        } finally {
            // Closing the connection also closes its session and consumer after an exception.
            close(con, ctx);
        }

        if (logger.doDebug())
            logger.debug(StringUtils.contactString("Received message=", s));
        
        return s;
    }

    /**
     * send message
     */
    public static void sendMsg(String cfName, String destName, String mess,
            String targetFunctionName, String jmsType, boolean persistent)
            throws JMSException, NamingException {

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                ("Try to sendMsg, cfName=", cfName, ", destName=",
                destName, ", targetFunctionName=", targetFunctionName,
                ",  jmsType=", jmsType, ",  persistent=", persistent));
        }

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                ("Try to sendMsg, message=", mess));
        }

        Context ctx = null;
        Connection con = null;
        try {
			ctx = new InitialContext();
			// Any lookup or JMS failure propagates to the caller once the finally block has closed
			// the connection and context.
			ConnectionFactory cf = (ConnectionFactory) ctx.lookup(cfName);
			con = cf.createConnection();
			Destination dest = (Destination) ctx.lookup(destName);

			Session session = con.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = session.createProducer(dest);
			TextMessage message = session.createTextMessage();

            //sending a text message
			message.setText(mess);
            if (targetFunctionName != null) {
			    // Set as a string property named TargetFunctionName, and only when a name is
			    // given.
			    message.setStringProperty("TargetFunctionName",
						targetFunctionName);
            }
            if (jmsType != null) {
                message.setJMSType(jmsType);
            }
			message.setJMSDestination(dest);
            // Delivery mode is set on the producer, so it applies to the send below.
            if (!persistent) {
                producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            } else {
                producer.setDeliveryMode(DeliveryMode.PERSISTENT);
            }

			producer.send(message);
            if (logger.doDebug())
                logger.debug("Message sent, close connection");
				
			producer.close();
			session.close();
		} finally {
			close(con, ctx);
		}
	}

    /**
     * receive message from JMS server in asycnhronous mode
     */
    public static void receiveMsgAsync(String cfName, String destName,
            MessageListener listener, long waitTime){
        Context ctx = null;
        Connection con = null;
	    try {
            if (logger.doDebug()) {
                logger.debug(StringUtils.contactString(
                    "Try to receiveMsgAsync, cfName=",
                    cfName, ", destName=",
                    destName, ", listener=", listener, ",  timeout=", waitTime));
            }
			ctx = new InitialContext();
			ConnectionFactory cf = (ConnectionFactory) ctx.lookup(cfName);
			con = cf.createConnection();
			Destination dest = (Destination) ctx.lookup(destName);
			Session session = con.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(dest);
            // The listener is attached before con.start so that delivery begins only once it is in
            // place.
            consumer.setMessageListener(listener);

            con.start();
            if (logger.doDebug())
                logger.debug(StringUtils.contactString
                    ("Receive JMS message asynchronously(timeout in ", waitTime, " seconds)..."));
            // Time is tracked in whole seconds: with waitTime 5 the loop sleeps about five times
            // before stopping, and a waitTime of zero or less skips the wait entirely.
            long startTime = System.currentTimeMillis() / 1000;

            try {
                while (System.currentTimeMillis() / 1000 - startTime < waitTime) {
                    counter++;
                    Thread.sleep(1000);
                }			} catch (InterruptedException ie) {
                // An interrupt ends the wait early, and the finally blocks still close the session
                // and connection.
                ie.printStackTrace();
            } finally {
                if (logger.doDebug()) {
                    logger.debug(StringUtils.contactString
                        ("time is out, close JMS session and connection"));
                }
                // Only the session closes here; the outer finally then closes the connection and
                // context.
                session.close();
            }
        } catch (JMSException e) {
			e.printStackTrace();
		} catch (NamingException ne) {
			ne.printStackTrace();
		} finally {
			close(con, ctx);
		}
    }

    /**
     * Closes the connection, and with it its sessions, then the naming context; either may be null.
     */
    private static void close(Connection con, Context ctx) {
        // The connection is closed before the context, and a JMSException from con.close means
        // ctx.close is not reached.
        try {
            if (con != null)
                con.close();
            if (ctx != null)
                ctx.close();
        } catch (JMSException e) {
            e.printStackTrace();
        } catch (NamingException ne) {
            ne.printStackTrace();
        }
    }
}
