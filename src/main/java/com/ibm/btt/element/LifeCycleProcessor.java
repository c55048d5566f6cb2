package com.ibm.btt.element;

import com.ibm.btt.config.Tag;

/**
 * Hooks through which a factory passes each element on creation and on disposal; the same tag is
 * handed to both calls.
 */
public interface LifeCycleProcessor {

    /**
     * Kept as a public constant so the notice travels with the compiled type.
     */
    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	/**
	 * Callback before the element is initialized. It is usually used to handle tag and
	 * object preprocessing
	 * @param tag Input tag definition
	 * @param element Partially constructed element. It contains an instance of the object
	 * created based on the tag.
	 * @exception ElementException In case of any error during the processing
	 */ 
	public void initializeElement(Tag tag,  Object element) throws ElementException;
	
	/**
	 * Callback after the element has been destroyed. It is usually used to handle the postprocessing, 
	 * cleanup and resource releases
	 * @param tag Input tag definition. It is the same tag definition using during initializeElement
	 * @param element Element instance which has been initialized through initializeElement callback in
	 * the past
	 * @exception ElementException In case of any error during the processing
	 */
	public void destroyElement(Tag tag, Object element) throws ElementException;
}
