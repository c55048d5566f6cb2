/*
 * Declares a single operation, handleTagWithId, which takes a TagInputStream and an id string and
 * returns a Tag; the interface holds no state and fixes no format for the id.
 */
package com.ibm.btt.base;

public interface IRefDataHandler {
  public final static String
	COPYRIGHT = "Example Corp(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 "; 

    public abstract Tag handleTagWithId(TagInputStream aTagStream, String anId);

}
