/*
 * Builds a simple element object from a config tag; SimpleElementManager picks one by tag name.
 */
package com.ibm.btt.element.simple;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.ElementException;

public interface SimpleElementCreator
{
	public static final String	COPYRIGHT	= "Copyright(C) Example Corp. - All Rights Reserved";
    Object createSimpleElement(Tag tag) throws ElementException;
}
