/*
 * Base plugin that handles nothing: each hook returns false, which makes the factory try the next
 * plugin or its own default.
 */
package com.ibm.btt.element;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.simple.SimpleElementManager;

public abstract class AbstractFactoryPlugin implements FactoryPlugin {

	@Deprecated
	public boolean initializeSingleElement(Tag tag, Object element)
			throws ElementException {
		return false;
	}
	
	@Deprecated
	public boolean initializeSingleElement(Tag tag, Object element,
			SimpleElementManager simpleElementManager)
			throws ElementException {
		// The three-argument form drops the manager and delegates, so overriding only the
		// two-argument form still takes effect.
		return initializeSingleElement(tag, element);
	}

	public boolean injectToParent(Tag parentTag,
			Object parentElement, Tag childTag,
			Object childElement) throws ElementException {
		return false;
	}

}
