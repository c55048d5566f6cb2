/*
 * Starts and stops the toolkit's runtime as a servlet context listener, driven by two optional
 * context init parameters. On startup it first resets InitManager from the "bttConfigPath" URL. It
 * then builds a UniversalElementFactory from "elementFactoryConfigPath", or, if that parameter is
 * missing, adopts the factory held by BTTFactoryInitializer. In either case it adds a SessionScope
 * under "session" and stores the factory in the servlet context under UNIVERSAL_FACTORY. Shutdown
 * works in reverse order: it detaches and destroys the factory first, then cleans up InitManager.
 */
package com.ibm.btt.webapp;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.element.BTTFactory;
import com.ibm.btt.element.BTTFactoryInitializer;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.UniversalElementFactory;
import com.ibm.btt.webapp.element.scope.SessionScope;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class will be used to destroy and initialize BTT.
 */
public class BTTLoader implements ServletContextListener {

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
		

	/**
	 * Created on first use by getLog rather than when the listener is constructed.
	 */
	private BTTLog log;


	private BTTLog getLog() {
		if (log == null) {
			log = BTTLogFactory.getLog(BTTLoader.class.getName());
		}
		return log;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent event) {
		// Both configuration parameters are read again here instead of being kept from startup, so
		// shutdown follows the context's current init parameters.
		String universalFactoryPath = event.getServletContext().getInitParameter(FACTORY_CONFIG);
		// BTTFactory's element factory is reset to null on every shutdown, whether or not the
		// factory parameter is set, and before the stored factory is destroyed.
		BTTFactory.setElementFactory(null);
		// destroy runs only when the parameter is present; a factory adopted from
		// BTTFactoryInitializer is stored under the same attribute but is only unregistered by the
		// removeAttribute below.
		if (universalFactoryPath != null) {
			getLog().debug("try to destroy UniversalElementFactory in Web Application");
			UniversalElementFactory factory = (UniversalElementFactory) event.getServletContext().getAttribute(
					UNIVERSAL_FACTORY);

			if (factory != null) {
				factory.destroy();
				System.out.println("UniversalElementFactory in Web Application destroyed");
			} else {
				getLog().debug("factory not found");
			}
		} else {
			getLog().debug("universal element factory not initialized");
		}
		// Once the attribute is removed, ElementFactoryWebUtils.getElementFactory throws
		// IllegalStateException for this context.
		event.getServletContext().removeAttribute(UNIVERSAL_FACTORY);

		String bttConfigPath = event.getServletContext().getInitParameter(BTT_CONFIG);

		// A cleanup failure is logged as fatal and swallowed, so shutdown completes without
		// throwing.
		if (bttConfigPath != null) {
			getLog().debug("try to destroy BTT components");
			try {
				InitManager.cleanUp();
			} catch (BTTInitException e) {
				getLog().fatal("failed to destory BTT components", e);
			}
		} else {
			getLog().debug("btt.xml not found");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent event) {
		long start = System.currentTimeMillis();
		String bttConfigPath = event.getServletContext().getInitParameter(BTT_CONFIG);

		if (bttConfigPath != null) {
			try {
				// A failure here is wrapped in a RuntimeException that leaves the listener, so the
				// factory setup below is never reached.
				InitManager.reset(bttConfigPath.trim());
			} catch (BTTInitException e) {
				throw new RuntimeException("Failed in initialize BTT components with url: \"" + bttConfigPath + "\"", e);
			}
		} else {
			System.out.println("parameter \"" + BTT_CONFIG + "\" not found in servlet context");
		}

		String universalFactoryPath = event.getServletContext().getInitParameter(FACTORY_CONFIG);

		if (universalFactoryPath != null) {
			if (getLog().doDebug()) {
				System.out.println("try to initialize UniversalElementFactory in Web Application");
			}

			try {
				// The session scope is added before the factory is published to BTTFactory and the
				// servlet context.
				UniversalElementFactory factory = new UniversalElementFactory(universalFactoryPath.trim());

				// force to add SessionScope in UniversalElementFactory
				factory.addScope(SESSION_SCOPE, new SessionScope());

				// set the factory in BTTFactory
				BTTFactory.setElementFactory(factory);

				// put the factory in application scope
				event.getServletContext().setAttribute(UNIVERSAL_FACTORY, factory);

				System.out.println("UniversalElementFactory in Web Application is " + "initialized from url \""
						+ universalFactoryPath.trim() + "\"");
			} catch (ElementException e) {
				throw new RuntimeException("Failed in initialize UniversalElementFactory with url: \""
						+ universalFactoryPath + "\"", e);
			}
		} else {
			System.out.println("paramter \"" + FACTORY_CONFIG + "\" not found in servlet context");
			// With no factory parameter, the factory from BTTFactoryInitializer is reused; it must
			// be a UniversalElementFactory or the cast throws ClassCastException. If there is
			// none, no attribute is set.
			if (BTTFactoryInitializer.getElementFactory() != null) {
				((UniversalElementFactory) BTTFactoryInitializer.getElementFactory()).addScope(SESSION_SCOPE, new SessionScope());
				
				event.getServletContext().setAttribute(UNIVERSAL_FACTORY, BTTFactoryInitializer.getElementFactory());
				
				System.out.println("Use " + BTTFactoryInitializer.getElementFactory().getClass() + 
								   " initialized by " + BTTFactoryInitializer.class.getName() + 
								   " as UniversalElementFactory in Web Application");
			}
		}
		// Elapsed wall-clock time covering both setup phases, for example start 1000 and end 1250
		// prints 250 ms.
		System.out.println("Start BTT Server in " + (System.currentTimeMillis() - start) + " ms");
	}

	/**
	 * Scope name used in both startup branches when registering SessionScope.
	 */
	private static final String SESSION_SCOPE = "session";
	
	/**
	 * The key to save the UniversalElementFactory in servlet context.
	 *
	 * @see javax.servlet.ServletContext#setAttribute(String, Object)
	 */
	public static final String UNIVERSAL_FACTORY = "com.ibm.btt.web.utils.UniversalFactory";

	/**
	 * The parameter name in web.xml to specify the universal element factory
	 * config url.
	 * @see javax.servlet.ServletContext#getInitParameter(String)
	 */
	private static final String FACTORY_CONFIG = "elementFactoryConfigPath";

	/**
	 * The parameter name in web.xml to specify the BTT config url.
	 * @see javax.servlet.ServletContext#getInitParameter(String)
	 */
	private static final String BTT_CONFIG = "bttConfigPath";

}
