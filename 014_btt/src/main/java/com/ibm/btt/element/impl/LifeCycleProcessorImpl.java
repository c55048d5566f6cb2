/*
 * Runs the initialize or destroy step of an element's life cycle. An element implementing
 * LifeCycle has its own initialize or destroy called and nothing else; any other element has a
 * public no-argument method called by reflection, named by the tag's InitMethod or DestroyMethod
 * attribute or else by the configured default. If neither gives a name, no call happens. A method
 * that cannot be found is only logged, while a call that fails becomes ElementLifeCycleException.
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
 * This is the class which knows how to initialize and destroy elements.
 * 
 */
public class LifeCycleProcessorImpl implements LifeCycleProcessor {
    /**
     * The logger
     */
    private static BTTLog log =
        BTTLogFactory.getLog(
            LifeCycleProcessorImpl.class.getName());

    /**
     * Define the init method name attribute tag
     */
    private static String INITMETHOD = "InitMethod";
    /**
     * Define the destroy method name attribute tag
     */
    private static final String DESTROYMETHOD = "DestroyMethod";
    
    /**
     * Name of default initialization method for all elements
     */
    private String defaultInitMethod;
    /**
     * Name of default destroy method for all elements
     */
    private String defaultDestroyMethod;
    

    /**
     * Get default initialize method name 
     * 
     * @return String
     */
    public String getDefaultInitMethod() {
        return defaultInitMethod;
    }

    /**
     * Set default initialize method name 
     * 
     * @param defaultInitMethod
     */
    public void setDefaultInitMethod(String defaultInitMethod) {
        // A null default means an element whose tag has no InitMethod attribute gets no init call.
        this.defaultInitMethod = defaultInitMethod;
    }

    /**
     * Get default destroy method name
     * 
     * @return String
     */
    public String getDefaultDestroyMethod() {
        return defaultDestroyMethod;
    }

    /**
     * Set default destroy method name
     * 
     * @param defaultDestroyMethod 
     */
    public void setDefaultDestroyMethod(String defaultDestroyMethod) {
        // A null default means an element whose tag has no DestroyMethod attribute gets no destroy
        // call.
        this.defaultDestroyMethod = defaultDestroyMethod;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.element.LifeCycleProcessor#destroyElement
     * (com.ibm.btt.config.Tag, java.lang.Object)
     */
    public void destroyElement(Tag tag, Object element)
        throws ElementException {
        // The entry logged here is paired with log.exit at the end, but the LifeCycle branch
        // returns before reaching it.
        if (log.doDebug()) {
            log.entry();
            log.debug("try to destroy element: " + element.getClass().getName());
            log.debug("tag: " + tag);
        } 
        // LifeCycle takes priority: for such elements the DestroyMethod attribute and the default
        // are both ignored.
        if(element instanceof LifeCycle) {
            if (log.doDebug()) {
                log.debug("element is an instance of LifeCycle.");
            } 
            ((LifeCycle)element).destroy();
            if (log.doDebug()) {
                log.debug("LifeCycle.destroy is done");
            } 
            return;
        } else {
            String destroyMethod; 
            destroyMethod = defaultDestroyMethod;
            // The tag attribute overrides the default. Example: with default "close", a tag with
            // DestroyMethod="release" calls release, and a tag without the attribute calls close.
            String dm = tag.getAttributeValue(DESTROYMETHOD);
            if (dm != null) {
                destroyMethod = dm;
            }
            if (destroyMethod != null) {
                if (log.doDebug()) {
                    log.debug("try to call DestroyMethod on element: " 
                            + destroyMethod);
                } 
                try {
                    // getMethod finds only public methods, inherited ones included, with this
                    // exact name and no parameters; a method that takes arguments or is not public
                    // counts as missing.
                    Method method = element.getClass().getMethod(destroyMethod, new Class[]{});
                    method.invoke(element, new Object[]{});
                    if (log.doDebug()) {
                        log.debug("element destroyed");
                    } 
                }
                catch (SecurityException e) {
                    // A missing or inaccessible method is not an error: it is logged at debug
                    // level and destroyElement returns normally with the element untouched.
                    logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
                }
                catch (NoSuchMethodException e) {
                    logNoSuchMethod(DESTROYMETHOD, destroyMethod, element.getClass(), e);
                }
                catch (IllegalArgumentException e) {
                    // Bad arguments, access failures, and exceptions thrown inside the called
                    // method (InvocationTargetException) are all wrapped, with the tag's text
                    // added to the message.
                    throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n"
                            + tag, e);
                }
                catch (IllegalAccessException e) {
                    throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n"
                            + tag, e);
                }
                catch (InvocationTargetException e) {
                    throw new ElementLifeCycleException("failed in call DestroyMethod on element:\n"
                            + tag, e);
                }
            }
        }
        // Reached only for elements that do not implement LifeCycle, including those for which no
        // method name was resolved.
        if (log.doDebug()) {
            log.exit();
        } 

    }

    /**
     * Log that a lifecycle method could not be found on the element.
     * 
     * @param preFix
     * @param methodName
     * @param elementClass
     * @param e
     */
    private void logNoSuchMethod(String preFix, 
                                 String methodName, 
                                 Class elementClass, Throwable e) {
        // The message and the stack trace of e are written only when debug logging is on, so a
        // misnamed method goes unreported otherwise.
        if (log.doDebug()) {
            log.debug(StringUtils.contactString(preFix," \"", methodName,
                    "\" not found in element. Element class: ",
                     elementClass.getName()
                      ), e);
        } 
        
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.element.LifeCycleProcessor#initializeElement
     * (com.ibm.btt.config.Tag, java.lang.Object)
     */
    public void initializeElement(Tag tag, Object element)
        throws ElementException {
        if (log.doDebug()) {
            log.entry();
            log.debug("try to initialize element: " + element.getClass().getName());
            log.debug("tag: " + tag);
        } 
        // As in destroyElement, a LifeCycle element gets only its own initialize call and an early
        // return that skips log.exit.
        if(element instanceof LifeCycle) {
            if (log.doDebug()) {
                log.debug("element is an instance of LifeCycle.");
            } 
            ((LifeCycle)element).initialize();
            if (log.doDebug()) {
                log.debug("LifeCycle.initialize is done");
            } 
            return;
        } else {
            String initMethod; 
            initMethod = defaultInitMethod;
            // The tag's InitMethod attribute overrides defaultInitMethod; both null means the
            // reflective call is skipped.
            String im = tag.getAttributeValue(INITMETHOD);
            if (im != null) {
                initMethod = im;
            }
            if (initMethod != null) {
                if (log.doDebug()) {
                    log.debug("try to call initialize method on element. " 
                              + initMethod);
                } 
                try {
                    // Same lookup rule as for destroy: a public method with no parameters and
                    // exactly this name.
                    Method method = element.getClass().getMethod(initMethod, new Class[]{});
                    method.invoke(element, new Object[]{});
                    if (log.doDebug()) {
                        log.debug("element initialized");
                    } 
                }
                catch (SecurityException e) {
                    // Not finding the init method is tolerated and only logged at debug level, so
                    // the element stays in use without initialization.
                    logNoSuchMethod("InitMethod", initMethod, element.getClass(), e);
                }
                catch (NoSuchMethodException e) {
                    logNoSuchMethod("InitMethod", initMethod, element.getClass(), e);
                }
                catch (IllegalArgumentException e) {
                    throw new ElementLifeCycleException("failed in call InitMethod on element:\n"
                            + tag, e);
                }
                catch (IllegalAccessException e) {
                    throw new ElementLifeCycleException("failed in call InitMethod on element:\n"
                            + tag, e);
                }
                catch (InvocationTargetException e) {
                    // The exception raised inside the init method arrives here wrapped and is
                    // passed on as the cause.
                    throw new ElementLifeCycleException("failed in call InitMethod on element:\n"
                            + tag, e);
                }
            }
        }
        if (log.doDebug()) {
            log.exit();
        } 

    }

}
