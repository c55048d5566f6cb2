package com.ibm.btt.element;

/**
 * Classes which implements this interface could receive the element factory
 * used to initialize itself
 */
public interface FactoryAwareElement {
	/** COPYRIGHT CONSTAINT */
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	
	/**
	 * Set the factory which instantiates this instance to be aware by the
	 * instance
	 * 
	 * @param factory The ElementFactory instance which instantiates this
	 * element
	 * @throws ElementException
	 */
	public void setElementFactory(ElementFactory factory) throws ElementException;
}
