package com.ibm.btt.element;

/**
 * Uniquely interface for creating or referencing any elements in ACB
 * framework.
 */
public interface ElementFactory {
	/** COPYRIGHT CONSTAINT */
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	
	/**
	 * Get created instance of given element ID tag ID can be referenced by
	 * XPath expression. If the tag hasn't instantiated, factory should create
	 * a new one, then inject into its parent tag indicated by attribute
	 * "parentRef",then return it. If the tag is already instantiated, return it
	 * When creating a instance for a tag, initializing it according to the
	 * config information, such as java native type, java class. In case of
	 * java class, recursively initialize it's properties according to its
	 * children tag and inject into the instance. For example: If class X
	 * contains class Y, and given tag A represents class X, then recursively
	 * create a instance, and inject it into X.
	 * 
	 * @param id Tag ID can be an xpath expression
	 * @return Created instance of given element ID
	 * @throws ElementException
	 */
	public Object getElement(String id) throws ElementException;
}
