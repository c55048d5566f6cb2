package com.ibm.btt.config;

/**
 * TagProvider provide tag from one user defined source.
 * 
 */
public interface TagProvider {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @param sName
	 * @return Tag
	 * @throws TagNotFoundException
	 * @throws TagProviderException
	 */
	public Tag getTag(String sName) throws TagNotFoundException,
			TagProviderException;
}
