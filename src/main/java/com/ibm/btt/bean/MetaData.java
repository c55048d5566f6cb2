package com.ibm.btt.bean;

/**
 * Decides whether a class is a metadata type.
 */
public interface MetaData {
	/**
	 * Implementations decide which child classes are treated as metadata types.
	 */
	String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-010-0199 ";
	
	/**
	 * If a class type is a MetaData type.
	 * @param childType the java.lang.Class type.
	 * @return true if the childType is a metadata type, otherwise return false
	 */
	public boolean isMetaData(Class<?> childType);

}
