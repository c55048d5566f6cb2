package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies DoubleConverter as the converter for elements built by this creator.
 */
public class DoubleCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// Returns a new DoubleConverter on every call; no instance is shared between calls.
		return new DoubleConverter();
	}
}
