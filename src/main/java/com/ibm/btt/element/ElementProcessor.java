package com.ibm.btt.element;

import com.ibm.btt.config.Tag;

/**
 * Allows pre-process or post-process element creation.
 */
public interface ElementProcessor {
	/**copyright**/
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	/**
	 * invokes before create element
	 * 
	 * @param tag
	 *            node Tag
	 * @return node Tag After pre-process
	 * @throws ElementException
	 *             for exception
	 */
	public Tag beforeCreateElement(Tag tag) throws ElementException;
	
	
	/**
	 * When create instance for a tag successfully, also initialize it, especially initialize a list,
	 * set maps, take this chance to do so, beforeInjectToParent
	 * invokes before initializing element
	 * 
	 * @param tag node Tag
	 * @param element The element needs to be initialized
	 * @return object result
	 * 
	 * @throws ElementException for exception
	 */
	public Object beforeInitializeElement(Tag tag, Object element) throws ElementException;
	
	
	/**
	 * <ol><li><b>usage</b>
	 * <p>use to do processing if useful totally after {tag} element created and injected to its parent</p>
	 * </li>
	 * <li><b>when call me?</b>
	 * <p>call me after element created and beforeInjectToParent and after inject to parent</p>
	 * </li>
	 * </ol>
	 * @param tag node Tag
	 * @param element The element needs to be initialized
	 * @return object result
	 * 
	 * @throws ElementException for exception
	 */
	public Object afterInitializeElement(Tag tag, Object element) throws ElementException;
	
	
}
