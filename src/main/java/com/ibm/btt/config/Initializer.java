package com.ibm.btt.config;

import com.ibm.btt.base.KeyedCollection;

/**
 * <p>Title: Initializer</p>
 * <p>Description: Allows flexible initialization of any class that extends this interface.</p>
 */
public interface Initializer {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @param config
	 * @throws BTTInitException
	 */
	public void initialize(KeyedCollection config) throws BTTInitException;

	/**
	 * @param config
	 * @throws BTTCleanUpException
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException;
}
