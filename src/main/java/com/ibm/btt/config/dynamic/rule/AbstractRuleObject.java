package com.ibm.btt.config.dynamic.rule;

import org.w3c.dom.Element;

/**
 * Base of the rule objects: each one reads itself from its XML element when it is built.
 */
public abstract class AbstractRuleObject implements IRuleObject {

	public AbstractRuleObject(Element domElement) {
		// parseRule runs before subclass field initializers, which may then overwrite its results.
		parseRule(domElement);
	}
}
