/*
 * One transition rule inside an execution block. It keeps the raw attribute strings: a state id
 * pattern, a state id, an event and mapper names.
 */
package com.ibm.btt.config.dynamic.rule;

import org.w3c.dom.Element;

public class Transition extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";

	private String event;
	
	private String pattern;
	
	private String stateId;
	
	private String inputMapper;
	
	private String outputMapper;
	
	public Transition(Element domElement) {
		super(domElement);
	}
	
	/**
	 * Each attribute missing from the element reads as "", not null, as DOM getAttribute returns
	 * it. A null element leaves every field null.
	 */
	public void parseRule(Element domElement) {
		if (domElement == null) {
			return;
		}

		// Both pattern and stateId are kept as plain strings; no regex is compiled here.
		pattern     = domElement.getAttribute("pattern");
		stateId     = domElement.getAttribute("stateId");
		event       = domElement.getAttribute("event");
		inputMapper = domElement.getAttribute("inputMapFmt");
		outputMapper= domElement.getAttribute("outputMapFmt");
	}

	public String getEvent() {
		return event;
	}

	public String getPattern() {
		return pattern;
	}

	public String getStateId() {
		return stateId;
	}

	public String getInputMapper() {
		return inputMapper;
	}

	public String getOutputMapper() {
		return outputMapper;
	}

	
}
