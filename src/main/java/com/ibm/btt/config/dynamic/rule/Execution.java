/*
 * Holds one before or after execution block of a target state. It keeps the event, the changeAll
 * flag, the input and output mapper names, and the Transition entries found under the element. The
 * type string comes from the constructor, not from the XML.
 */
package com.ibm.btt.config.dynamic.rule;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Execution extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";

	private String event;

	private boolean changeAll;
	
	private String type;
	
	private String inputMapper;
	
	private String outputMapper;
	
	private List<Transition> transitions;

	public Execution(Element domElement, String type) {
		super(domElement);
		this.type = type;
	}
	
	public void parseRule(Element domElement) {
		if (domElement == null) {
			return;
		}
		
		event = domElement.getAttribute("event");
		// Boolean.parseBoolean accepts "true" in any letter case. A missing attribute reads as ""
		// and so gives false.
		changeAll = Boolean.parseBoolean(domElement.getAttribute("changeAll"));
		// Missing mapper attributes read as "", which DynamicFlowHelper.isEmptyString treats like
		// null.
		inputMapper = domElement.getAttribute("inputMapFmt");
		outputMapper = domElement.getAttribute("outputMapFmt");
		
		// All descendant Transition elements are taken, in document order. Once an element has
		// been parsed, the list is never null, only possibly empty.
		NodeList transition_XML = domElement.getElementsByTagName("Transition");
		transitions = new ArrayList<Transition>();
		if (transition_XML != null) {
			for (int i = 0; i < transition_XML.getLength(); i++) {
				transitions.add(new Transition((Element) transition_XML.item(i)));
			}
		}
	}

	public String getEvent() {
		return event;
	}

	public boolean isChangeAll() {
		return changeAll;
	}

	public String getType() {
		return this.type;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}
	
	public String getInputMapper() {
		return inputMapper;
	}

	public String getOutputMapper() {
		return outputMapper;
	}

}
