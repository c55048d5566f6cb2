package com.ibm.btt.element;

/**
 * Singleton class which provides static {@link #getElement(String)}
 * 
 */
public class BTTFactory {

    /** COPYRIGHT CONSTAINT */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

    private static ElementFactory factory = null;

    /**
     * set the element factory for all threads (global setting);
     * passing null clears the current factory
     * 
     * @param factory to be set
     * @throws RuntimeException if a factory is already set
     */
    public static void setElementFactory(ElementFactory factory) {

	// Passing null clears the factory and then falls through to assign null again, so clearing
	// never throws.
	if (factory == null) {
	    BTTFactory.factory = null;
	}

	// A non-null factory may be set only once; replacing it requires clearing with null first.
	if (BTTFactory.factory != null) {
	    throw new RuntimeException("Factory is already initialized, you cannot do it again");
	}
	BTTFactory.factory = factory;
    }

    /**
     * get element by id
     * 
     * @param id
     * @return instance for given element id
     * @throws ElementException if something went wrong during getting the element.
     * @see ElementFactory#getElement(String)
     */
    public static Object getElement(String id) throws ElementException {
	// A factory set explicitly takes precedence over the one built by the initializer.
	if (factory != null) {
	    return factory.getElement(id);
	}
	// Throws IllegalStateException when neither factory has been set nor the initializer run.
	return BTTFactoryInitializer.getElementFactory().getElement(id);
    }
}
