package com.ibm.btt.element;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.simple.SimpleElementManager;

/**
 * Factory plug-in interface, allows third party to do further work on the
 * element. It will call in initial step. If a plugin implements the method
 * initializeSingleElement and it will supports the given element, then other
 * plugins which implement this method will lost there changes.
 */
public interface FactoryPlugin {
	/** COPYRIGHT CONSTAINT */
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

	/**
	 * @param tag Tag of the element to be initialized
	 * @param element The element instance will be initialized
	 * @param simpleElemManager SimpleElementManager which holds all the
	 * simple elements initialized by this plugin now
	 * @return Whether this plugin supports initializing this type of simple
	 * element
	 * @throws ElementException
	 */
	public boolean initializeSingleElement(Tag tag, Object element,
			SimpleElementManager simpleElemManager) throws ElementException;

	/**
	 * @param parentTag Tag of the parent element which the child element is
	 * injected to
	 * @param parentElement The parent element which the child element is
	 * injected to
	 * @param childTag Tag of the child element to inject to
	 * @param childElement the child element will be initialized
	 * @return Whether this plugin does injection action
	 * @throws ElementException
	 */
	public boolean injectToParent(Tag parentTag, Object parentElement, Tag childTag,
			Object childElement) throws ElementException;
}
