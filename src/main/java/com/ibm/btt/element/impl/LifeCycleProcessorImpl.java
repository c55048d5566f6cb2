/*
 * Runs an element's initialize and destroy steps. An element that implements LifeCycle has its own
 * initialize or destroy called, and nothing else happens. For any other element, a public
 * no-argument method name is chosen and invoked by reflection. The tag's InitMethod or
 * DestroyMethod attribute takes precedence over the configured default. A method that is missing
 * or denied is only logged at debug level, while a failure during the call is rethrown as
 * ElementLifeCycleException wrapping the cause.
 */
package com.ibm.btt.element.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.LifeCycle;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.element.exception.ElementLifeCycleException;
import com.ibm.btt.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LifeCycleProcessorImpl implements LifeCycleProcessor {

	public static final String	COPYRIGHT	= "ACME(R) Multichannel Bank Transformation"		//$NON-NLS-1$
											  + " Toolkit Source Materials" 							//$NON-NLS-1$
											  + " Copyright(C) 2008 - 2017"                                //$NON-NLS-1$
											  + " Acme Corp." 											//$NON-NLS-1$
											  + " - All Rights Reserved"								//$NON-NLS-1$
											  + " Highly Confidential Material" 						//$NON-NLS-1$
											  + " - All Rights Reserved"								//$NON-NLS-1$
											  + " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" 		//$NON-NLS-1$
											  + " UNPUBLISHED WORK OF ACME CORP. ALL" 					//$NON-NLS-1$
											  + " RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE" 	//$NON-NLS-1$
											  + " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN" 		//$NON-NLS-1$
											  + " PERMISSION OF ACME CORP."								//$NON-NLS-1$
											  + " 555-0100 ";											//$NON-NLS-1$

	private static BTTLog log = BTTLogFactory.getLog(LifeCycleProcessorImpl.class.getName());
	
	/**
	 * Tag attribute names, which also serve as the prefix of the not-found debug message.
	 */
	private static String INITMETHOD = "InitMethod";
	private static final String DESTROYMETHOD = "DestroyMethod";

	/**
	 * Fallback method names used when the tag has no attribute. null means no method is called
	 * unless the tag names one.
	 */
	private String defaultInitMethod;
	private String defaultDestroyMethod;

	public String getDefaultInitMethod() {
		return defaultInitMethod;
	}

	public void setDefaultInitMethod(String defaultInitMethod) {
		this.defaultInitMethod = defaultInitMethod;
	}

	public String getDefaultDestroyMethod() {
		return defaultDestroyMethod;
	}

	public void setDefaultDestroyMethod(String defaultDestroyMethod) {
		this.defaultDestroyMethod = defaultDestroyMethod;
	}

	public void destroyElement(Tag tag, Object element)
			throws ElementException {

		if (log.doDebug()) {
			log.entry();
			
			log.debug("try to destroy element: " + element.getClass().getName()); 	//$NON-NLS-1$
			log.debug("tag: " + tag);													//$NON-NLS-1$
		}
		
		// LifeCycle takes precedence, and the early return means a DestroyMethod attribute or
		// default is never used for such elements.
		if (element instanceof LifeCycle) {
			if (log.doDebug())
				log.debug("element is an instance of LifeCycle."); 						//$NON-NLS-1$
			((LifeCycle) element).destroy();
			if (log.doDebug())
				log.debug("LifeCycle.destroy is done");							 		//$NON-NLS-1$
			return;
		}

		// Example: default "close" with tag DestroyMethod="shutdown" gives "shutdown"; with no
		// attribute it gives "close"; with neither set it gives null and the element is skipped.
		String destroyMethod = defaultDestroyMethod;
		String dm = tag.getAttributeValue(DESTROYMETHOD);
		if (dm != null)
			destroyMethod = dm;

		if (destroyMethod != null) {
			if (log.doDebug())
				log.debug("try to call DestroyMethod on element: " + destroyMethod);//$NON-NLS-1$
			try {
				// getMethod finds only public methods with no parameters, inherited ones included.
				// A method that takes arguments or is not public falls into the not-found branch.
				Method method = element.getClass()
						.getMethod(destroyMethod);
				method.invoke(element);
				if (log.doDebug())
					log.debug("element destroyed");									 	//$NON-NLS-1$
			} catch (SecurityException e) {
				// A missing or denied method is not treated as an error. It is logged and
				// destruction continues as though no method had been configured.
				logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
			} catch (NoSuchMethodException e) {
				logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
			} catch (IllegalArgumentException e) {
				throw new ElementLifeCycleException(
						"failed in call DestroyMethod on element:\n" + tag, e); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				throw new ElementLifeCycleException(
						"failed in call DestroyMethod on element:\n" + tag, e); //$NON-NLS-1$
			} catch (InvocationTargetException e) {
				// InvocationTargetException carries whatever the destroy method itself threw. It
				// and the access errors become ElementLifeCycleException, with the tag in the
				// message.
				throw new ElementLifeCycleException(
						"failed in call DestroyMethod on element:\n" + tag, e); //$NON-NLS-1$
			}
		}
		if (log.doDebug())
			log.exit();
	}

	/**
	 * Logs only at debug level, so with debug off a misnamed method goes unreported.
	 */
	private void logNoSuchMethod(String preFix, String methodName, Class elementClass, Throwable e) {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(preFix, 
											   " \"", 								//$NON-NLS-1$
											   methodName,
											   "\" not found in element. ",			//$NON-NLS-1$
											   "Element class: ",					//$NON-NLS-1$
											   elementClass.getName()),e);
		}
	}

	public void initializeElement(Tag tag, Object element)
			throws ElementException {
		
		if (log.doDebug()){
			log.entry();
			
			log.debug("try to initialize element: " + element.getClass().getName());	//$NON-NLS-1$
			log.debug("tag: " + tag);												//$NON-NLS-1$
		}

		// Same precedence as destroyElement: a LifeCycle element has initialize() called, and the
		// InitMethod attribute and the default are both ignored.
		if (element instanceof LifeCycle) {
			if (log.doDebug())
				log.debug("element is an instance of LifeCycle."); 			//$NON-NLS-1$
			((LifeCycle) element).initialize();
			if (log.doDebug())
				log.debug("LifeCycle.initialize is done");					//$NON-NLS-1$
			return;
		}
		
		// The tag attribute overrides the default. If both are null the element is left
		// uninitialized.
		String initMethod = defaultInitMethod;
		String im = tag.getAttributeValue(INITMETHOD);
		if (im != null)
			initMethod = im;

		if (initMethod != null) {
			if (log.doDebug())
				log.debug("try to call initialize method on element. " + initMethod); //$NON-NLS-1$
			try {
				// Resolved freshly for each call, against the element's runtime class and public
				// no-argument methods only.
				Method method = element.getClass().getMethod(initMethod);
				method.invoke(element);
				if (log.doDebug())
					log.debug("element initialized"); //$NON-NLS-1$
			} catch (SecurityException e) {
				// Handled as in destroyElement: logged at debug level only, with no exception
				// raised.
				logNoSuchMethod(INITMETHOD, initMethod, element.getClass(), e);
			} catch (NoSuchMethodException e) {
				logNoSuchMethod(INITMETHOD, initMethod, element.getClass(), e);
			} catch (IllegalArgumentException e) {
				throw new ElementLifeCycleException(
						"failed in call InitMethod on element:\n" + tag, e); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				throw new ElementLifeCycleException(
						"failed in call InitMethod on element:\n" + tag, e); //$NON-NLS-1$
			} catch (InvocationTargetException e) {
				// Exceptions thrown by the init method arrive wrapped here and are rewrapped with
				// the tag for context.
				throw new ElementLifeCycleException(
						"failed in call InitMethod on element:\n" + tag, e); //$NON-NLS-1$
			}
		}
		// Reached only on the reflective path, since the LifeCycle branch returns before logging
		// its exit.
		if (log.doDebug())
			log.exit();
	}

}
