/*
 * Holds one shared set of attribute names that counts as basic for XHTML tags, for other code to
 * test names against.
 */
package com.ibm.btt.dojo.tag.xhtml;

import java.util.HashSet;

public interface BasicAttributes {
	static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Widgets Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS CO. 555-555-0100 ";
	/**
	 * A set of XHTML-compatible "basic attributes".
	 */
	public HashSet<String> basicAttrs = new HashSet<String>() {
		{
			// An instance initializer of an anonymous HashSet subclass fills the set, and the
			// field is implicitly static and final, but the set's contents can still be changed.
			add("classname");
			add("id");
			add("style");
			add("title");
			add("dir");
			add("lang");
			// Both lang and xml:lang are listed because the set only matches exact strings.
			add("xml:lang");
			add("accesskey");
			add("tabindex");
		}
	};
}
