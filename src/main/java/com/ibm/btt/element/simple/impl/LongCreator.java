/*
 * Plugs LongConverter into AbstractSimpleElementCreator, so the creator converts text properties
 * to Long.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

public class LongCreator extends AbstractSimpleElementCreator {
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials Copyright(C) 2008 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-010-0199 ";

	@Override
	protected PropertyConverter createConvertor() {
		// A new converter is returned on each call; LongConverter has no fields, so no state is
		// shared between the objects it serves.
		return new LongConverter();
	}
}
