/*
 * Sends a text message to one JMS destination and/or waits for a reply on another, passing all
 * broker work to JMSUtil with the configured connection factory and destination JNDI names. The
 * plain execute sends objs[0] when a send destination is set, then returns the received text or
 * null. The other entry points wrap that execute in an InvokerTimerTask registered with the shared
 * InvokerDaemon: schedule runs it at a given start time, the timeout variant polls the task until
 * it completes, fails or expires, and the callback variant returns the task without waiting.
 */
package com.ibm.btt.invoker.jms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.AbstractInvoker;
import com.ibm.btt.invoker.BTTInvokerDefinitionErrorException;
import com.ibm.btt.invoker.BTTInvokerInstantiationException;
import com.ibm.btt.invoker.BTTInvokerTimeOutException;
import com.ibm.btt.invoker.CallBackPoint;
import com.ibm.btt.invoker.Constants;
import com.ibm.btt.invoker.timer.InvokerDaemon;
import com.ibm.btt.invoker.timer.InvokerTimerTask;
import com.ibm.btt.invoker.utils.InvokerUtils;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Date;

/**
 * JMSInvoker sends and receives JMS messages
 *
 */
public class JMSInvoker extends AbstractInvoker {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
        "Restricted Materials of Example Vendor 5724-H82 " +
        "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract " +
        "with Example Vendor ";

	private String sendDestination = null; // send destination JNDI name
	private String receiveDestination = null; // receive destination JNDI name
	private String connectionFactory;
	private String targetFunctionName = null; // the name of the target function for the msg.
	private String jmsType = null;
	/**
	 * Passed to JMSUtil.sendMsg, which maps true to PERSISTENT and false to NON_PERSISTENT
	 * delivery.
	 */
	private boolean isPersistent = true; // Default is true, if set to false, msg will send as non-persistent.

	/**
	 * Static, so setLogger replaces the logger for every JMSInvoker instance at once.
	 */
	protected static BTTLog logger = BTTLogFactory
			.getLog(JMSInvoker.class.getName());

    /**
     * generate and send message to JMS server
     */
    public Object execute(Object[] objs) throws Exception {

        if (logger.doDebug())
            logger.entry();

        String msg = null;
		// With no send destination the send step is skipped and objs is not read at all.
		if ((sendDestination != null)) {
			try{
                // A null or empty array or a non-String first element is turned into
                // BTTInvokerInstantiationException; a null element passes the cast and is rejected
                // just below instead.
                msg = (String) objs[0];
            } catch(Exception e){
	            throw new BTTInvokerInstantiationException("JMS invoker input parameter error, invoker ID=" + getId() + ", " +
						" error : " + e.getMessage());
	        }
            if (msg == null) {
                throw new BTTInvokerDefinitionErrorException("JMS invoker "
						+ "send message is not set");
            }
            JMSUtil.sendMsg(connectionFactory, sendDestination, msg,
					targetFunctionName, jmsType, isPersistent);
        }

        Object result;
		// JMSUtil.receiveMsg blocks until a message arrives, so this call has no time limit of its
		// own; only the timeout variant bounds the wait.
		if (receiveDestination != null) {
			result = JMSUtil.receiveMsg(connectionFactory,
					receiveDestination);
			if (logger.doDebug())
				logger.debug(StringUtils.contactString("JMS execute over, "
						+ "result=", result));
			return result;
		} else {
			if (logger.doDebug())
				logger.exit();
			return null;
		}
	}

    /**
     * Use invoker daemon to schedule the task at given time
     * @param objs parameter to be sent
     * @param startDate start time
     * @return return ITT
     */
    public InvokerTimerTask schedule(Object[] objs, Date startDate)
            throws Exception {
        if (logger.doDebug())
            logger.entry();

        // The task wraps this invoker's execute method with the given arguments, and the daemon
        // calls it once startDate is reached.
        InvokerTimerTask itt = new InvokerTimerTask(this,
                InvokerUtils.getInvokerExecuteMethod(), objs);

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("register scheduler:", itt));
        }
        InvokerDaemon.getInstance().register(itt, startDate);
        return itt;
    }

	/**
	 * implementation of execute with timeout, SynchronousMode<br>
	 * 1. add the invoker to daemon <br>
	 * 2. break out while timeout
	 */
    public Object execute(Object[] objs, long timeout) throws Exception{

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("execute , timeout=",
                    timeout, ", objs=", objs));
        }

        // The timeout is handed to the task, which reports expiry through isExpired.
        InvokerTimerTask itt = new InvokerTimerTask(this,
                InvokerUtils.getInvokerExecuteMethod(), objs, timeout);
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                    ("register scheduler at send and Receive:", itt));
        }
        
        // Registered to start immediately, and the current thread then waits on the task's state.
        InvokerDaemon.getInstance().register(itt, new java.util.Date());

        // Each pass checks completion, then expiry, then a stored exception, which is rethrown
        // unchanged; between passes the thread sleeps Constants.CHECKINTERVAL milliseconds.
        while (true) {
            if (itt.isComplete()) {
                break;
            }

            if (itt.isExpired()) {
                break;
            }

            // if error occurred, break the loop
            if(itt.getException() != null){
                throw itt.getException();
            }
            Thread.sleep(Constants.CHECKINTERVAL);
        }

        // Expiry is checked again after the loop, so a task that is both complete and expired is
        // still cancelled and ends in BTTInvokerTimeOutException.
        if (itt.isExpired()) {
            itt.cancel();
            if(logger.doWarn())
                logger.warn(StringUtils.contactString
                        ("timeout occured while doing InvokerTimerTask", itt));
            throw new BTTInvokerTimeOutException();

        }
        
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                    ("execute with timeout, " + " result=", itt.getResult()));
        }

        // On completion the result is whatever the wrapped execute returned, which is null when no
        // receive destination is set.
        return itt.getResult();
    }

	/**
	 * implementation of execute with timeout, Call-Back Mode<br>
	 * 1. add the invoker to daemon <br>
	 * 2. break out while timeout
	 */
    public InvokerTimerTask execute(Object[] objs, CallBackPoint cb,
            long timeout) throws Exception{

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("execute , timeout=",
                    timeout, ", callBackPoint=", cb, ", objs=", objs));
        }

        InvokerTimerTask itt = new InvokerTimerTask(this,
                InvokerUtils.getInvokerExecuteMethod(), objs, timeout, cb);
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString
                    ("register scheduler at callbackmode:", itt));
        }
        // Registered against the callback point rather than a start time, and the task is returned
        // without waiting for its result.
        InvokerDaemon.getInstance().register(itt, cb);

        if (logger.doDebug())
            logger.exit();

        return itt;
    }

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getJmsType() {
		return jmsType;
	}

	public void setJmsType(String jmsType) {
		this.jmsType = jmsType;
	}

	public BTTLog getLogger() {
		return logger;
	}

	public void setLogger(BTTLog logger) {
		JMSInvoker.logger = logger;
	}

    public String getTargetFunctionName() {
        return targetFunctionName;
    }

    public void setTargetFunctionName(String targetFunctionName) {
        this.targetFunctionName = targetFunctionName;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public void setPersistent(boolean persistent) {
        isPersistent = persistent;
    }

	public String getSendDestination() {
		return sendDestination;
	}

	public void setSendDestination(String sendDestination) {
		this.sendDestination = sendDestination;
	}

	public String getReceiveDestination() {
		return receiveDestination;
	}

	public void setReceiveDestination(String receiveDestination) {
		this.receiveDestination = receiveDestination;
	}
}
