package com.ibm.btt.element;

/**
 * Interface for supporting life cycle management in element factory.
 * 
 */

public interface LifeCycle {

    /**
     * Kept as a public constant so the notice travels with the compiled type.
     */
    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	/**
	 * Initialize the object.
	 *  
	 */
	public void initialize();
	
	/**
	 * Destroy the object. Release all resources and dispose the object
	 */
	public void destroy();
}
