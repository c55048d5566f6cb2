/*
 * Selects states within a processor by type and by id, and carries what to do with the states it
 * selects. That is an optional DynamicState to create and optional after and before Execution
 * blocks. Only the first descendant element of each of those three kinds is used.
 */
package com.ibm.btt.config.dynamic.rule;

import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TargetState extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	
	private String[] types;

	private String pattern;

	private DynamicState dynamicState;
	
	private Execution afterExecution;
	
	private Execution beforeExecution;
	
	public TargetState(Element domElement) {
		super(domElement);
	}
	
	public void parseRule(Element domElement) {
		if (domElement == null) {
			return;
		}

		String type = domElement.getAttribute("type");
		// The comma list is split but not trimmed here; isQualifiedType trims each entry, so
		// "page, form" matches both "page" and "form". A missing attribute reads as "", which
		// yields one empty entry.
		types = type.split(",");

		pattern = domElement.getAttribute("pattern");

		NodeList dynamicState_XML = domElement.getElementsByTagName("DynamicState");
		if (dynamicState_XML != null && dynamicState_XML.getLength() > 0) {
			dynamicState = new DynamicState((Element) dynamicState_XML.item(0));
		}

		NodeList afterExecution_XML = domElement.getElementsByTagName("AfterExecution");
		if (afterExecution_XML != null && afterExecution_XML.getLength() > 0) {
			// This block is labelled "after" and the one below "before"; these are the only type
			// values this code gives an Execution.
			afterExecution = new Execution((Element) afterExecution_XML.item(0), "after");
		}

		NodeList beforeExecution_XML = domElement.getElementsByTagName("BeforeExecution");
		if (beforeExecution_XML != null && beforeExecution_XML.getLength() > 0) {
			beforeExecution = new Execution((Element) beforeExecution_XML.item(0), "before");
		}

	}

	public DynamicState getDynamicState() {
		return dynamicState;
	}

	/**
	 * Both checks must pass: the type must be in the list and the regex must match the whole state
	 * id.
	 */
	public boolean isQualified(String stateType, String stateId) {
		return isQualifiedType(stateType) && Pattern.matches(pattern, stateId);
	}
	
	private boolean isQualifiedType(String stateType) {
		for (String type : types) {
			if (type.trim().equals(stateType)) {
				return true;
			}
		}
		return false;
	}

	public Execution getAfterExecution() {
		return afterExecution;
	}

	public Execution getBeforeExecution() {
		return beforeExecution;
	}

}
