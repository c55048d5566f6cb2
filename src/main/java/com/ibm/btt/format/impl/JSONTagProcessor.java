package com.ibm.btt.format.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.config.impl.TagImp;

import java.util.HashSet;
import java.util.Set;

/**
 * Rebuilds a JSON format definition tag: every child element is followed by a
 * JSONDecorator and, below the root element, by a JSONCommaDelimiter (comma,
 * hex 2C) that ends the value.
 */
public class JSONTagProcessor extends XMLTagProcessor {

	/**
	 * Every name passed to addTagName counts as a root tag. An element with such a name gets a
	 * decorator but no comma.
	 */
	private Set<String> rootNames = new HashSet<String>();

	public void addTagName(String tagName) {
		super.addTagName(tagName);
		rootNames.add(tagName);
	}

	/**
	 * size and current are not read, so the comma is added whatever the element's position among
	 * its siblings.
	 */
	protected void addDecorator(Tag des, int size, int current) {
		Tag decorator = new TagImp();
		decorator.setName(JSONDecorator.class.getName());
		des.addSubTag(decorator);
		if (!rootNames.contains(des.getName())) {
			Tag comma = new TagImp();
			comma.setName(JSONCommaDelimiter.class.getName());
			comma.addAttribute(new AttributeImp("hexDelimCharStr", "2C")); //$NON-NLS-1$ //$NON-NLS-2$
			des.addSubTag(comma);
		}
	}
}
