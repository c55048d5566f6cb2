/*
 * A single listener class that handles context, request and session events and forwards each one
 * to a dedicated delegate. Context events go to BTTLoader, request events to RequestListener and
 * session events to SessionListener, so registering this one class in web.xml wires all three.
 */
package com.ibm.btt.webapp;

import com.ibm.btt.webapp.element.scope.RequestListener;
import com.ibm.btt.webapp.element.scope.SessionListener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class BTTServerStarter implements 
	ServletContextListener, ServletRequestListener,HttpSessionListener {

	public static final String COPYRIGHT = 
		"ACME(R) Multichannel Bank Transformation Toolkit "
		+"Source Materials "
		+"Copyright(C) 2008 - 2017 Acme Software Co. "
		+"- All Rights Reserved "
		+"Highly Confidential Material - All Rights Reserved "
		+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
		+"UNPUBLISHED WORK OF ACME SOFTWARE CO. "
		+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
		+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
		+"WRITTEN PERMISSION OF ACME SOFTWARE CO. "
		+"555-555-0100 ";
		
	private ServletContextListener servletContextListener;
	
	private ServletRequestListener servletRequestListener;

	private HttpSessionListener sessionListener;
	
	/**
	 * Each starter instance builds its own three delegates. BTTLoader's state therefore belongs to
	 * this instance, while the request and session state lives in static fields of the scope
	 * classes.
	 */
	public BTTServerStarter() {
		this.servletContextListener = new BTTLoader();
		this.servletRequestListener = new RequestListener();
		this.sessionListener = new SessionListener();
	}
	
	public void contextDestroyed(ServletContextEvent arg0) {
		servletContextListener.contextDestroyed(arg0);
	}

	public void contextInitialized(ServletContextEvent arg0) {
		servletContextListener.contextInitialized(arg0);
	}

	public void requestDestroyed(ServletRequestEvent arg0) {
		servletRequestListener.requestDestroyed(arg0);
	}

	public void requestInitialized(ServletRequestEvent arg0) {
		servletRequestListener.requestInitialized(arg0);
	}

	public void sessionCreated(HttpSessionEvent arg0) {
		sessionListener.sessionCreated(arg0);
	}

	public void sessionDestroyed(HttpSessionEvent arg0) {
		sessionListener.sessionDestroyed(arg0);
	}

}
