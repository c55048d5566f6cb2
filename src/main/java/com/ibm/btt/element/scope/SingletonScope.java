/*
 * Caches one instance per element id for the life of the scope, then destroys them all together.
 * cacheElement stores the element under its id and keeps its tag keyed by the element itself.
 * destoryElements hands each element and its tag to the LifeCycleProcessor set through
 * setLifyCycleProcessor, so that processor must be set before destruction. Afterwards both maps
 * are emptied.
 */
package com.ibm.btt.element.scope;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class SingletonScope implements Scope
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

    private static BTTLog log = 
		BTTLogFactory.getLog(SingletonScope.class.getName());

    
    /**
     * Maps id to element. Caching a second element under the same id replaces the first, which is
     * then no longer destroyed by this scope.
     */
    private Map<String, Object> elements = new HashMap<String, Object>();
    /**
     * Keyed by the element through its equals and hashCode, so two equal elements share one tag
     * entry and the later tag wins.
     */
    private Map<Object, Tag> tags = new HashMap<Object, Tag>();
    private LifeCycleProcessor processor;
    

    /**
     * Returns null for an id that was never cached, and for every id after destoryElements.
     */
    public Object getElement(String id) 
    {
        return elements.get(id);

    }


    public void cacheElement(String id, Tag tag, Object element) 
    {
        elements.put(id, element);
        tags.put(element, tag);
    }


    public void setLifyCycleProcessor(LifeCycleProcessor processor)
    {
        this.processor = processor;
    }


    /**
     * Elements are destroyed one by one; a failure is logged and the loop moves on, so one failing
     * element does not stop the others.
     */
    public void destoryElements()
    {
        Collection<Object> values = elements.values();
        for(Object element : values)
        {
            try
            {
                processor.destroyElement(tags.get(element), element);
            }
            catch(Throwable e)
            {
                if(log.doError())
                {
                    log.error(StringUtils.contactString("Failed in destory element:",
                                                        tags.get(element).toString()), 
                              e);
                }
            }
        }
        // Clearing after the loop destroys each element once. Later lookups return null until
        // elements are cached again.
        elements.clear();
        tags.clear();
    }


}
