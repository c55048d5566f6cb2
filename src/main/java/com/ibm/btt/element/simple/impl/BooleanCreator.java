package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Supplies BooleanConverter as the converter for elements built by this creator.
 */
public class BooleanCreator extends AbstractSimpleElementCreator {

	@Override
	protected PropertyConverter createConvertor() {
		// BooleanConverter keeps no state, so each returned instance behaves the same.
		return new BooleanConverter();
	}
}
