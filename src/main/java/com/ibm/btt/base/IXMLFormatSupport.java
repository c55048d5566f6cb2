package com.ibm.btt.base;

/**
 * interface of format classes that are included in XML Formats (
 * {@link com.ibm.btt.base.XMLFormat})
 */

public interface IXMLFormatSupport {

  public static final String COPYRIGHT = "Example Corp(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

  /**
   * @param attributeName
   * @return String
   */
  public String getAttributeValue(String attributeName);
}
