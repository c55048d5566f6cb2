/*
 * Declares a clone contract for framework objects, extending Cloneable so that Object.clone
 * accepts their instances.
 */
package com.ibm.btt.base;

public interface DSECloneable extends java.lang.Cloneable{
  public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 2001 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";
	/**
	 * Redeclared as public so code holding only the interface type can call clone, which Object
	 * declares protected; implementations may still throw CloneNotSupportedException.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException;
}
