package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies FloatConverter as the converter for elements built by this creator.
 */
public class FloatCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// Returns a new FloatConverter on every call; no instance is shared between calls.
		return new FloatConverter();
	}
}
