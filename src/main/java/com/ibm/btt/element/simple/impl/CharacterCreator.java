package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies CharacterConverter as the converter for elements built by this creator.
 */
public class CharacterCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// Registered for the "char" tag, so those values go through CharacterConverter.
		return new CharacterConverter();
	}
}
