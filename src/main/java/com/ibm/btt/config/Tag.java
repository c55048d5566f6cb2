package com.ibm.btt.config;

/**
 * Tag is node in structure for the contents of the initialization configuration.
 */
public interface Tag {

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
	 * @return Tag[]
	 */
	public Tag[] getSubTags();

	/**
	 * @param subTag
	 */
	public void addSubTag(Tag subTag);

	/**
	 * @return TagAttribute[]
	 */
	public TagAttribute[] getAttributes();

	/**
	 * @param attr
	 */
	public void addAttribute(TagAttribute attr);

	/**
	 * @param aName
	 * @return String
	 */
	public String getAttributeValue(String aName);

	/**
	 * @param name
	 * @return Tag[]
	 */
	public Tag[] getSubTagByName(String name);

	/**
	 * @param name
	 */
	public void removeAttribute(String name);

	/**
	 * @return String
	 */
	public String getFileLocation();

	/**
	 * @param fileLocation
	 */
	public void setFileLocation(String fileLocation);
}
