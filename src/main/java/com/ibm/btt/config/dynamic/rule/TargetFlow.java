/*
 * Selects processors by id. An enabled TargetFlow holds a regular expression for processor ids and
 * the TargetState rules that apply inside matching processors.
 */
package com.ibm.btt.config.dynamic.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TargetFlow extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	
	private boolean enabled;
	
	private String pattern;
	
	private List<TargetState> targetStates;
	
	public TargetFlow(Element domElement) {
		super(domElement);
	}
	
	public void parseRule(Element domElement) {
		if (domElement == null) {
			enabled = Boolean.FALSE;
			return;
		}
		
		// The pattern and target states are read only when enabled is exactly "true".
		if ("true".equals(domElement.getAttribute("enabled"))) {
			pattern   = domElement.getAttribute("pattern");
			targetStates = new ArrayList<TargetState>();
			NodeList targetState_XML = domElement.getElementsByTagName("TargetState");
			if (targetState_XML != null) {
				for (int i=0; i<targetState_XML.getLength(); i++) {
					targetStates.add(new TargetState((Element)targetState_XML.item(i)));
				}
			}
			enabled = Boolean.TRUE;
		}else{
			enabled = Boolean.FALSE;
		}
	}
	
	/**
	 * The pattern must match the whole id, so "acct.*" matches "acctOpen" but not "myAcct". A
	 * disabled flow returns false without evaluating the pattern, which is unset in that case.
	 */
	public boolean isQualified(String processorId) {
		return enabled && Pattern.matches(pattern, processorId);
	}

	public List<TargetState> getTargetStates() {
		return targetStates;
	}
}
