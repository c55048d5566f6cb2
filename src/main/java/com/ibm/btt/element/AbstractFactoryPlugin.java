package com.ibm.btt.element;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.simple.SimpleElementManager;

/**
 * This class implements default behavior of FactoryPlugin interface. It is
 * recommended that users extends it and redefine some of its methods.
 */
public abstract class AbstractFactoryPlugin implements FactoryPlugin {
	/** copyright **/
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	
	/**
	 * @param tag The tag of the single element.
	 * @param element The element instance which is to be initialized.
	 * @return Always return false.
	 * @throws ElementException
	 * @deprecated This method is deprecated because it needs lots of computing
	 * resources. You should use
	 * {@link #initializeSingleElement(Tag, Object, SimpleElementManager)}
	 */
	@Deprecated
	public boolean initializeSingleElement(Tag tag, Object element) throws ElementException {
		// Returning false reports that this plugin does not support the element, so plugins that
		// override nothing handle no elements.
		return false;
	}

	/**
	 * @param tag The tag of the single element.
	 * @param element The element instance which is to be initialized.
	 * @param simpleElemManager SimpleElementManager which holds all the
	 * simple elements initialized by this plugin.
	 * @return boolean Whether this plugin supports initializing this type of
	 * simple element
	 * @throws ElementException
	 * @see com.ibm.btt.element.FactoryPlugin#initializeSingleElement(com.ibm.btt.config.Tag,
	 *      java.lang.Object, com.ibm.btt.element.simple.SimpleElementManager)
	 */
	@Override
	@Deprecated
	public boolean initializeSingleElement(Tag tag, Object element,
			SimpleElementManager simpleElemManager) throws ElementException {
		// The three-argument form just delegates here, so a subclass may override either method;
		// overriding the two-argument one still takes effect through this path.
		return initializeSingleElement(tag, element);
	}

	/**
	 * @param parentTag Tag of the parent instance.
	 * @param parentElement The parent instance.
	 * @param childTag Tag of the child instance.
	 * @param childElement The child instance.
	 * @return Always return false.
	 * @throws ElementException
	 * @see com.ibm.btt.element.FactoryPlugin#injectToParent(com.ibm.btt.config.Tag,
	 *      java.lang.Object, com.ibm.btt.config.Tag, java.lang.Object)
	 */
	@Override
	public boolean injectToParent(Tag parentTag, Object parentElement, Tag childTag,
			Object childElement) throws ElementException {
		// Default declines every injection by returning false, leaving injection to other plugins
		// or the factory.
		return false;
	}
}
