/*
 * Name and value of one configuration tag attribute, both held as strings. TagUtils.cloneATag
 * copies attributes by reading getName and getValue into new AttributeImp objects.
 */
package com.ibm.btt.config;

/**
 * TagAttribute corresponds to attribute in XML
 * 
 */
public interface TagAttribute {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @return String
	 */
	public String getName();

	/**
	 * @param name
	 */
	public void setName(String name);

	/**
	 * @return String
	 */
	public String getValue();

	/**
	 * @param value
	 */
	public void setValue(String value);
}
