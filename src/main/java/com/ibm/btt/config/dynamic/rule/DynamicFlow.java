/*
 * Root of the parsed rule file. It records whether dynamic flows are switched on and, if they are,
 * keeps a TargetFlow for each TargetFlow element in the file.
 */
package com.ibm.btt.config.dynamic.rule;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DynamicFlow extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	
	private boolean enabled;
	
	private List<TargetFlow> targetFlows;
	
	public DynamicFlow(Element domElement) {
		super(domElement);
	}
	
	/**
	 * Only the exact, case-sensitive value "true" enables the flow. getElementsByTagName matches
	 * descendants at any depth, so TargetFlow elements are collected wherever they sit, in
	 * document order. When the flow is disabled, targetFlows is not built here.
	 */
	public void parseRule(Element domElement) {
		if (domElement == null) {
			enabled = Boolean.FALSE;
			return;
		}
		
		if ("true".equals(domElement.getAttribute("enabled"))) {
			targetFlows = new ArrayList<TargetFlow>();
			NodeList targetFlow_XML = domElement.getElementsByTagName("TargetFlow");
			if (targetFlow_XML != null) {
				for (int i = 0; i < targetFlow_XML.getLength(); i++) {					
					targetFlows.add(new TargetFlow((Element)targetFlow_XML.item(i)));
				}
			}
			enabled = Boolean.TRUE;
		} else {
			enabled = Boolean.FALSE;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<TargetFlow> getTargetFlows() {
		return targetFlows;
	}
	
}
