/*
 * Runs an element's initialization and destruction step. An element implementing LifeCycle gets
 * its own callback and nothing else. Otherwise a public no-argument method is invoked by
 * reflection, named by the tag's InitMethod or DestroyMethod attribute or, failing that, by the
 * configured default. A method that cannot be found is only logged at debug level, while a failure
 * inside the invoked method is raised as ElementLifeCycleException.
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

/**
 *  Calls the LifeCycle callbacks of an element, or else the init/destroy method
 *  named in its tag or set as default. <p>
 *  
 * @see LifeCycleProcessor
 */
public class LifeCycleProcessorImpl implements LifeCycleProcessor{

	private static BTTLog log = BTTLogFactory.getLog(LifeCycleProcessorImpl.class.getName());
	
	/**
	 * These are the tag attribute names read for a per-element override of the default method
	 * names.
	 */
	private static String INITMETHOD = "InitMethod";
	private static final String DESTROYMETHOD = "DestroyMethod";
	
	/**
	 * Null means there is no default, so only the tag attribute can name a method.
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
	
	/**
	 * An element without LifeCycle, and with neither a tag attribute nor a default, is left
	 * untouched.
	 */
	public void destroyElement(Tag tag, Object element) throws ElementException{
		if (log.doDebug()) {
			log.entry();
			log.debug("try to destroy element: " + element.getClass().getName());
			log.debug("tag: " + tag);
		}		
		
		if(element instanceof LifeCycle){
			if(log.doDebug()){
				log.debug("element is an instance of LifeCycle.");
			}
			((LifeCycle)element).destroy();
			if(log.doDebug()){
				log.debug("LifeCycle.destroy is done");
			}
			// Returning here skips the reflective path and also the exit log.
			return;
		}
		
		// The tag attribute wins: with default "close" and DestroyMethod="shutdown", shutdown() is
		// called.
		String destroyMethod = defaultDestroyMethod;
		String dm = tag.getAttributeValue(DESTROYMETHOD);
		if(dm != null){
			destroyMethod = dm;
		}
		
		if(destroyMethod != null){
			if(log.doDebug()){
				log.debug("try to call DestroyMethod on element: " + destroyMethod);
			}
			
			try {
				// getMethod finds only public methods, inherited ones included, and here only
				// those taking no parameters.
				Method method = element.getClass().getMethod(destroyMethod);
				method.invoke(element);
				if(log.doDebug()){
					log.debug("element destroyed");
				}
			} catch (SecurityException e) {
				// Lookup failures are not errors: destruction goes on as if no method had been
				// named.
				logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
			} catch (NoSuchMethodException e) {
				logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
			} catch (IllegalArgumentException e) {
				throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n" + tag, e);
			} catch (IllegalAccessException e) {
				throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n" + tag, e);
			} catch (InvocationTargetException e) {
				// Anything thrown by the destroy method itself arrives wrapped in
				// InvocationTargetException and is rewrapped with the tag text.
				throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n" + tag, e);
			}
		}
		
		if(log.doDebug()){
			log.exit();
		}
	}

	/**
	 * Writes the message and cause only when debug logging is on, so at other levels a misspelled
	 * method name leaves no trace.
	 */
	private void logNoSuchMethod(String preFix, String methodName,
			Class elementClass, Throwable e) {
		if(log.doDebug()){
			log.debug(StringUtils.contactString(
					preFix , " \"", methodName,
					"\" not found in element. Element class: ",
					elementClass.getName()),
					e);
		}
	}	
	
	public void initializeElement(Tag tag, Object element) throws ElementException{
		if(log.doDebug()){
			log.entry();
			log.debug("try to initialize element: " + element.getClass().getName());
			log.debug("tag: " + tag);
		}
		
		// A LifeCycle element is initialized through its own callback, and any InitMethod
		// attribute or default is ignored.
		if(element instanceof LifeCycle){
			if(log.doDebug()){
				log.debug("element is an instance of LifeCycle.");
			}
			((LifeCycle)element).initialize();
			if(log.doDebug()){
				log.debug("LifeCycle.initialize is done");
			}
			return;
		}
		
		// With default "start", a tag without InitMethod calls start(), and a tag with
		// InitMethod="open" calls open().
		String initMethod = defaultInitMethod;
		String im = tag.getAttributeValue(INITMETHOD);
		if(im != null){
			initMethod = im;
		}
		
		if(initMethod != null){
			if(log.doDebug()){
				log.debug("try to call initialize method on element. " + initMethod);
			}
			
			try {
				Method method = element.getClass().getMethod(initMethod);
				method.invoke(element);
				if(log.doDebug()){
					log.debug("element initialized");
				}
			} catch (SecurityException e) {
				// As with destruction, a method that is absent or not accessible is only logged,
				// and the element stays uninitialized without any error.
				logNoSuchMethod(INITMETHOD, initMethod, element.getClass(), e);
			} catch (NoSuchMethodException e) {
				logNoSuchMethod(INITMETHOD, initMethod, element.getClass(), e);
			} catch (IllegalArgumentException e) {
				throw new ElementLifeCycleException("failed in call InitMethod on element:\n" + tag, e);
			} catch (IllegalAccessException e) {
				throw new ElementLifeCycleException("failed in call InitMethod on element:\n" + tag, e);
			} catch (InvocationTargetException e) {
				throw new ElementLifeCycleException("failed in call InitMethod on element:\n" + tag, e);
			}
		}
		
		if(log.doDebug()){
			log.exit();
		}
	}
	
}
