package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies IntegerConverter as the converter for elements built by this creator.
 */
public class IntegerCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// Returns a new IntegerConverter on every call; no instance is shared between calls.
		return new IntegerConverter();
	}
}
