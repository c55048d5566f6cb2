package com.ibm.btt.element.scope;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.LifeCycle;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Supports various scopes of Java Object, such as singleton, request, etc.
 * 
 * 
 */
public class ScopeManager implements LifeCycle {

    private static final String COPYRIGHT =
                                          "Licensed Materials - Property of IBM "
                                                  +
                                                  "Restricted Materials of IBM 5724-H82 "
                                                  +
                                                  "(C) Copyright IBM Corp. 2008, "
                                                  +
                                                  "2008 All Rights Reserved. "
                                                  +
                                                  "US Government Users Restricted Rights - Use, "
                                                  +
                                                  "duplication or disclosure restricted by GSA ADP Schedule "
                                                  +
                                                  "Contract with IBM Corp "; //$NON-NLS-1$

    private BTTLog log = BTTLogFactory
            .getLog(ScopeManager.class.getName());

    /**
     * Each scope id maps to one scope. Because this is a HashMap, iteration order is not
     * registration order.
     */
    private Map<String, Scope> scopes = new HashMap<String, Scope>();

    private LifeCycleProcessor processor;

    /**
     * Get element from the first registered scope cache that holds it,
     * otherwise, may return null.
     * @param id the element id.
     * @return the element instance or null.
     */
    public Object getElementFromCache(String id) {
        // The first scope found holding the id wins. With several scopes holding the same id,
        // which one answers depends on hash order.
        for (String scopeId : scopes.keySet()) {
            Scope scope = scopes.get(scopeId);
            Object element = scope.getElement(id);
            if(element != null) {
                if (log.doDebug())
                    log.debug(StringUtils.contactString("Get element \"", //$NON-NLS-1$
                        id, "\" from scope : \"", scopeId, "\".")); //$NON-NLS-1$ //$NON-NLS-2$
                return element;
            }
        }
        return null;
    }
    
    /**
     * Register a scope.
     * @param scopeId the string id of scope.
     * @param scope the scope instance, which has not be cached to
     *              this manager.
     */
    public void registerScope(String scopeId, Scope scope) {
        if (log.doInfo()) {
            log.info(StringUtils.contactString("Add scope support : ", //$NON-NLS-1$
                    scopeId));
        }
        // Registering an existing id replaces the earlier scope, and its cached elements are no
        // longer destroyed by destroy().
        scopes.put(scopeId, scope);
        // The scope gets the processor held at registration time. A processor set later is not
        // pushed to scopes that are already registered.
        scope.setLifyCycleProcessor(processor);       
    }


    /**
     * Put values to special scope with the given element id.
     * @param scopeId the scope id that the element belong to.
     * @param id the element id.
     * @param tag the configuration info for this element.
     * @param element the element instance.
     */
    public void putElementToCache(String scopeId, String id, Tag tag,
            Object element) {
        if (log.doDebug())
            log.entry();

        // "prototype" is matched by name and never looked up in the map, so a scope registered
        // under that id is never used for caching.
        if ("prototype".equals(scopeId)) { //$NON-NLS-1$
            // the scope "prototype" does not need to be cached.
            if (log.doDebug())
                log.debug(StringUtils.contactString("The scope for element \"", //$NON-NLS-1$
                    id, "\" is \"", scopeId, "\", we do not cache it.")); //$NON-NLS-1$ //$NON-NLS-2$
            
        } else {
            Scope scope = scopes.get(scopeId);
            // An unregistered scope id only logs a warning, and the element is not cached, just
            // like a prototype.
            if (scope == null) {
                if (log.doWarn()) {
                    log.warn(
                        StringUtils.contactString("Scope \"", //$NON-NLS-1$
                            scopeId,
                            "\" for Element \"", id, //$NON-NLS-1$
                            "\" is not supported by this ElementFactory, "
                            + "we treat it as scope \"", //$NON-NLS-1$ //$NON-NLS-2$
                            "prototype", "\"")); //$NON-NLS-1$ //$NON-NLS-2$
                }             
            } else {
                if (log.doDebug())
                    log.debug(StringUtils.contactString("Put element \"", //$NON-NLS-1$
                        id, "\" to scope : \"", scopeId, "\".")); //$NON-NLS-1$ //$NON-NLS-2$
                scope.cacheElement(id, tag, element);
            }
        }

        if (log.doDebug())
            log.exit();
    }

    /**
     * Destroy all objects cached in registered scopes.
     */
    public void destroy() {
        for (String scopeId : scopes.keySet()) {
            Scope scope = scopes.get(scopeId);
            // Each scope is destroyed inside its own try. A failure in one, including an Error, is
            // logged and the remaining scopes are still destroyed.
            try {
                scope.destoryElements();
            } catch (Throwable t) {
                log.error("Error occurs when destorying scope \"" + //$NON-NLS-1$
                    scopeId + "\".", t); //$NON-NLS-1$
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void initialize() {
    }

    /**
     * {@inheritDoc}
     */
    public void setLifeCycleProcessor(LifeCycleProcessor processor)
    {
        // Only later calls to registerScope pass this processor on. Scopes already in the map keep
        // the one they were given.
        this.processor = processor;
    }
}
