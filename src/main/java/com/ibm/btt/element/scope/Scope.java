package com.ibm.btt.element.scope;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.LifeCycleProcessor;

/**
 * <p> A Scope describes the lifecycle of the element.
 */
public interface Scope {

    /**
     * Implementations keep elements by id and destroy them through the processor set with
     * setLifyCycleProcessor.
     */
    static final String	COPYRIGHT	= "ACME(R) Multichannel Bank Transformation"					//$NON-NLS-1$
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

    /**
     * <p> Gets an element from the cache.
     * 
     * @param id Element ID defined in the xml file.
     * @return Cached Element;
     */
    public Object getElement(String id);


    /**
     * <p> Caches an element, associated with a certain XML tag.
     * @param id Element ID
     * @param tag XML tag
     * @param element Element to be cached.
     */
    public void cacheElement(String id,
                             Tag tag,
                             Object element);

    
    /**
     * <p> Destroys all elements in the scope and resets the caches.
     */
    public void destoryElements();

    /**
     * <p> Set the element lifecycle processor.
     * 
     * @param processor LifeCycleProcessor to use;
     */
    public void setLifyCycleProcessor(LifeCycleProcessor processor);
}
