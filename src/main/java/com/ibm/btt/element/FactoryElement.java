package com.ibm.btt.element;

import com.ibm.btt.config.Tag;

/**
 * Classes which implements this interface could be invoked by some element by
 * {@link FactoryElementContainer} to get different element which is similar in
 * type
 */
public interface FactoryElement {
	/** COPYRIGHT CONSTAINT */
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	
	/**
	 * Create proper element for given tag
	 * 
	 * @param tag The tag for child instance
	 * @param parentInstanceClass The class of parent element refers to this
	 * factory element, maybe null for element has not parent
	 * @return Element to be returned
	 * @throws ElementException
	 */
	public Object getElement(Tag tag, Class parentInstanceClass) throws ElementException;
}
