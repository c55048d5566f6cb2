/*
 * Lazily loads bttevent.properties from the classpath root and exposes the event queue and
 * CSServer settings through static getters. Each getter except getTID calls init first when
 * initFlag is still false, so the file is read on first use instead of at class load. A missing or
 * unreadable file is only logged, and then every setting stays null and jmsUsed stays false.
 * getTID does not touch the file and returns the local host name.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Read the bttevent.properties file and get the necessary information to connect to the queueConnectionFactory.
 */


public class JMSSettings {
public static final String COPYRIGHT = 
		  "Licensed Materials - Property of Northwind " + 
		  "Restricted Materials of Northwind 5724-H82 " + 
		  "(C) Copyright Northwind Ltd. 2005, 2008 All Rights Reserved. " + 
		  "US Government Users Restricted Rights - " + 
		  "Use, duplication or disclosure restricted by " + 
		  "GSA ADP Schedule Contract with Northwind Ltd ";	

private static String recvQueueName        = null;	
private static String sendQueueName        = null;	
private static String sendAndRecvQueueName = null;	
private static String qcfName              = null;	
private static boolean jmsUsed = false;
/**
 * Set at the very start of init, before the file is read, so a failed load is not attempted again
 * by later getter calls.
 */
private static boolean initFlag  = false; 
private static String csServerSessionPersistence = null;
private static String csServerSessionAffinity = null;
private static String csServerInactivityClientTimeout = null;
private static String csServerTimeBetweenSessionCheck = null;
private static String csServerAppSessionTimeOut = null;
private final static BTTLog log = BTTLogFactory.getLog(JMSSettings.class.getName());


/**
 * Checks to see if JMS is used or if sockets.
 * @return  <code>true</code> if using JMS for client transport; otherwise, <code>false</code>
 */
static public boolean isJmsUsed()
{

 if (!initFlag)
 {
 	init();
 }
	
 return  jmsUsed ; 
}
/**
 * return the local host name
 */
public static String getTID() {
	try {
		// The host name of the local machine serves as the TID for this process.
		return InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
		if (log.doError())
			log.error("error", e);
		// A fixed placeholder is returned when the local host cannot be resolved, so callers
		// always get a non-null string.
		return "?????";
	}
}

private static void init() { 
	if(log.doDebug())
		log.entry();
	
	initFlag = true;

	InputStream os = null;
	try {
		Properties p = new Properties();
		// The leading slash resolves the name from the classpath root rather than from this
		// package's directory.
		os =new JMSSettings().getClass().getResourceAsStream("/bttevent.properties"); //$NON-NLS-1$
		// A missing resource comes back as null; throwing here routes it through the same error
		// logging as a failed load.
		if (os == null)
			throw new IOException("bttevent.properties not found"); //$NON-NLS-1$

		p.load(os);
		qcfName = p. getProperty("event_queue.queue_connection_factory");
		sendAndRecvQueueName = p.getProperty("event_queue.send_receive_q");
        csServerSessionPersistence = p.getProperty("CSServer.sessionPersistence");
        csServerSessionAffinity = p.getProperty("CSServer.sessionAffinity");
        csServerInactivityClientTimeout = p.getProperty("CSServer.inactivityClientTimeout");
        csServerTimeBetweenSessionCheck = p.getProperty("CSServer.timeBetweenSessionCheck");
        csServerAppSessionTimeOut = p.getProperty("CSServer.appSessionTimeOut");
        
		// JMS counts as in use only when both names are present; for example, a send/receive queue
		// name with no connection factory name leaves jmsUsed false.
		if(sendAndRecvQueueName != null && qcfName != null )
			jmsUsed = true;
		else {
			if(log.doDebug()) {
				String aMessage = Message.getTraceMsg("EVMTRA0032");
				log.debug(aMessage);
			}
				
		}
		
		if(log.doDebug()) {
			log.debug("qcfName:" + qcfName );
			log.debug("sendAndRecvQueueName:" + sendAndRecvQueueName);
            log.debug("csServerSessionPersistence:" + csServerSessionPersistence);
            log.debug("csServerSessionAffinity:" + csServerSessionAffinity);
            log.debug("csServerInactivityClientTimeout:" + csServerInactivityClientTimeout);
            log.debug("csServerTimeBetweenSessionCheck:" + csServerTimeBetweenSessionCheck);
            log.debug("csServerAppSessionTimeOut:" + csServerAppSessionTimeOut);
			log.debug("jmsUsed:" + jmsUsed);
		}
		os.close();
	} catch (IOException e) {
		if(log.doError()) {
			String aMessage = Message.getTraceMsg("EVMTRA0033");
			log.error(aMessage, e);
		}
	}
	if(log.doDebug())
		log.exit();
	}

/**
 * Returns null when the property is absent or the file could not be loaded.
 */
public static String getQcfName() {
	if (!initFlag)
		 {
			init();
	 }
	return qcfName;
}
public static String getSendAndRecvQueueName() {
	if (!initFlag)
	 {
			init();
	 }
	return sendAndRecvQueueName;
}

public static String getCSServerSessionPersistence() {
	if (!initFlag)
	 {
			init();
	 }
	return csServerSessionPersistence;
}

public static String getCSServerSessionAffinity() {
	if (!initFlag)
	 {
			init();
	 }
	return csServerSessionAffinity;
}

public static String getCSServerInactivityClientTimeout() {
	if (!initFlag)
	 {
			init();
	 }
	return csServerInactivityClientTimeout;
}

public static String getCSServerTimeBetweenSessionCheck() {
	if (!initFlag)
	 {
			init();
	 }
	return csServerTimeBetweenSessionCheck;
}

public static String getCSServerAppSessionTimeOut() {
	if (!initFlag)
	 {
			init();
	 }
	return csServerAppSessionTimeOut;
}

}
