/*
 * Contract for rule objects that fill their own fields from one element of the dynamic flow rule
 * file. Each rule class reads its own element in parseRule.
 */
package com.ibm.btt.config.dynamic.rule;

import org.w3c.dom.Element;

public interface IRuleObject {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	
	public void parseRule(Element domElement);

}
