/*
 * Describes a state tag to be created. It holds the tag name and the attribute map that
 * DynamicFlowHelper.createDynamicStateTag turns into tag attributes; the map's "id" entry names
 * the state.
 */
package com.ibm.btt.config.dynamic.rule;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DynamicState extends AbstractRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";

	private String tagName;
	
	private Map<String, String> attributes;
	
	public DynamicState(Element domElement) {
		super(domElement);
	}
		
	@Override
	public void parseRule(Element domElement) {
		if (domElement == null){
			return;
		}
		
		tagName     = domElement.getAttribute("tagName");
		attributes  = parseAttributes(domElement);
	}

	public String getTagName() {
		return tagName;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
	
	/**
	 * Null when no attributes were parsed, as after a null element.
	 */
	public String getId() {
		if (attributes != null) {
			return attributes.get("id");
		}
		return null;
	}
	
	/**
	 * Reads every descendant Attr element as an id-value pair. A repeated id keeps the last value,
	 * and a missing attribute reads as "", which is what DOM getAttribute returns for it. The
	 * method sets the field itself as well as returning it.
	 */
	private Map<String, String> parseAttributes(Element domElement) {
		attributes = new HashMap<String, String>();
		NodeList attrList = domElement.getElementsByTagName("Attr");
		if (attrList != null) {
			for (int i = 0; i < attrList.getLength(); i++) {
				Element attrElement = (Element)attrList.item(i);
				attributes.put(attrElement.getAttribute("id"), attrElement.getAttribute("value"));
			}
		}
		return attributes;
	}

	
}
