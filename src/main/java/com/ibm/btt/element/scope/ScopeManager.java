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
 * <p> Scope manages all scopes.
 *
 */
public class ScopeManager implements LifeCycle
{

    public static final String	COPYRIGHT	= "ACME(R) Multichannel Bank Transformation"				//$NON-NLS-1$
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

    private BTTLog log = BTTLogFactory.getLog(ScopeManager.class.getName());
	private Map<String, Scope> scopes = new HashMap<String, Scope>();
	private LifeCycleProcessor processor;

    /**
     * <p> Gets an element from the cache of any registered scope.
     * 
     * @param id Element ID defined in the xml file.
     * @return Cached Element;
     */
    public Object getElementFromCache(String id)
    {
        // Scopes are searched in HashMap order. If the same id is in more than one scope, any of
        // their elements may be returned.
        for(String key : scopes.keySet())
        {
            Object result = null;
            try
            {
                // An exception from one scope is logged at debug level and treated as not found,
                // so the search goes on to the next scope.
                result = scopes.get(key).getElement(id);
            }
            catch (Exception e)
            {
                if(log.doDebug())
                {
                    log.debug("Error while getting element id=" + id + " from scope: " + scopes.get(key), //$NON-NLS-1$//$NON-NLS-2$
                              e); 
                }
            }
            if(result != null)
            {
	            if(log.doDebug())
	            {
	            	log.debug(StringUtils.contactString("Get element \"", 		//$NON-NLS-1$
	            			  							id, 
	            			  							"\" from scope :", 			//$NON-NLS-1$
	            			  							" \"", 						//$NON-NLS-1$
	            							  			key,
	            							  			"\".")); 					//$NON-NLS-1$ 
	            }

	            return result;
            }
        }

        // Null means no scope holds the id, or the scope's value was null.
        return null;
    }


    /**
     * <p> Add a scope support, if you add a second scope with the confliction 
     *     scope id, the previous one would be replaced.
     * @param scopeId
     * @param scope
     */
    public void registerScope(String scopeId, Scope scope)
    {
        if(log.doInfo())
        {
            log.info(StringUtils.contactString("Add scope support : ", 
                                               scopeId));
        }

        // Registering the same id again replaces the earlier scope without destroying its
        // elements.
        scopes.put(scopeId, scope);
        // The scope gets the processor that is current at this moment. Setting a new processor
        // later does not reach scopes already registered.
        scope.setLifyCycleProcessor(processor);
    }


    /**
     * <p> Caches an element, associated with a certain XML tag.
     * 
     * @param id Element ID
     * @param tag XML tag
     * @param element Element to be cached.
     */
    public void putElementToCache(String scopeId, 
                                  String id,
                                  Tag tag, 
                                  Object element)
    {
            if(log.doDebug())
            {
                log.entry();
            }
            //Prototype elements are never cached.
            if("prototype".equals(scopeId))
            {
            	if(log.doDebug())
            	{
            		log.debug( StringUtils.contactString("The scope for element \""
            											 , id
            											 , "\" is \"" 
            											 , scopeId 
            											 , "\", we do not" +
            											 		" cache it.")); 
            	}
            }
            else 
            {
                Scope scope = scopes.get(scopeId);
                // An unregistered scope id is only warned about, so the element is not cached,
                // just as with prototype.
                if(scope == null)
                {
                    if(log.doWarn())
                    {
                        log.warn(StringUtils.contactString("Scope \"",
                                                           scopeId,
                                                           "\" for Element \"",
                                                           id,
                                                           "\" is not supported by this ElementFactory, " +
                                                           "we treat it as scope \"",
                                                           "prototype",
                                                           "\""));
                        
                    }
                }
                else
                {
                	if(log.doDebug())
                	{
                		log.debug(StringUtils.contactString("Put element \""
                										   , id
                										   , "\" to scope :" 
                										   , " \"" 
                										   , scopeId 
                										   , "\".")); 
                	}
                	
                    scope.cacheElement(id, tag, element);
                }
            }
            if(log.doDebug())
            {
                log.exit();
            }
    }


    public void destroy()
    {
        for(String key : scopes.keySet())
        {
            try
            {
                // Each scope is destroyed separately. Any Throwable is logged so the remaining
                // scopes are still destroyed.
                scopes.get(key).destoryElements();
            }
            catch(Throwable e)
            {
                log.error("Error occurs when destorying scope \"" 
                          + key + "\".", e);
            }
        }
    }


    /**
     * Nothing to set up. Scopes are added through registerScope.
     */
    public void initialize()
    {
    }

    /**
     * <p> Set the element lifecycle processor.
     * <p>Should be called before others.
     * @param processor
     */
    public void setLifeCycleProcessor(LifeCycleProcessor processor)
    {
    	this.processor = processor;
    }
    
}
