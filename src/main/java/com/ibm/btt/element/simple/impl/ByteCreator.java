package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies ByteConverter as the converter for elements built by this creator.
 */
public class ByteCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// Returns a fresh ByteConverter on each call; nothing is cached here.
		return new ByteConverter();
	}
}
