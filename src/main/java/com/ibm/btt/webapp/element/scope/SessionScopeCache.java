/*
 * Per-session store of element instances keyed by id. Each instance's Tag is kept in a second map
 * keyed by the instance itself, so destoryElements can hand the processor both the tag and the
 * element when the session ends.
 */
package com.ibm.btt.webapp.element.scope;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.element.scope.Scope;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionScopeCache implements Scope {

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
		
	private static BTTLog log = BTTLogFactory.getLog(SessionScopeCache.class
			.getName());

	private Map<String, Object> elements;
	
	/**
	 * Keyed by the element object, so its lookups rely on the element's equals and hashCode.
	 */
	private Map<Object, Tag> 	tags;
	
	private LifeCycleProcessor processor;

	public SessionScopeCache() {
		this.elements = new HashMap<String, Object>();
		this.tags	  = new HashMap<Object, Tag>();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#getElement(java.lang.String)
	 */
	public Object getElement(String id) {
		return elements.get(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#cacheElement(java.lang.String, com.ibm.btt.config.Tag, java.lang.Object)
	 */
	public void cacheElement(String id, Tag tag, Object element) {
		// Caching an id that is already present replaces the element in elements, while any tag
		// entry for the previous element stays in tags until the cache is cleared.
		elements.put(id, element);
		tags.put(element, tag);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#destoryElements()
	 */
	public void destoryElements() {   	
    	// A Throwable from destroying one element is logged and the loop goes on, so the remaining
    	// elements are still destroyed.
    	for (Object element : elements.values()) {
			try {
				processor.destroyElement(tags.get(element), element);
			} catch (Throwable t) {
				if (log.doError()) {
					log.error(StringUtils.contactString("Failed in destorying element:", tags.get(element).toString()), t);
				}
			}
		}
    	
		// Both maps are emptied after the loop, so a second call finds nothing to destroy.
		elements.clear();
		tags.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#setLifyCycleProcessor(com.ibm.btt.element.LifeCycleProcessor)
	 */
	public void setLifyCycleProcessor(LifeCycleProcessor processor) {
       this.processor = processor;
	}
}
