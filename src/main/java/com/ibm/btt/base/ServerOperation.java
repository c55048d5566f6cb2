package com.ibm.btt.base;

/**
 * ServerOperation
 */
public interface ServerOperation extends Operation 
{
  /**
   * Operations executed on the server that build a reply with a format and record the workstation
   * they came from.
   */
  static final String COPYRIGHT =
     "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials " +
     "Copyright(C) 2006 - 2017 Exampleco Holdings Ltd. - All Rights Reserved " +
     "Highly Confidential Material - All Rights Reserved " +
     "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
     "AN UNPUBLISHED WORK OF EXAMPLECO HOLDINGS LTD. " +
     "ALL RIGHTS RESERVED. " +
     "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +
     "WRITTEN PERMISSION OF EXAMPLECO HOLDINGS LTD. " +
     "555-0100 ";

/**
 * Retrieves the format to built the reply
 */
  public FormatElement getCSReplyFormat();
/**
 * GetOriginWorkstation
 *
 * @return 
 */
  public String getOriginWorkstation();
/**
 * Establishes the format to built the reply
 */
  public void setCSReplyFormat(FormatElement aCSReplyFormat);
/**
 * SetOriginWorkstation
 *
 * @param aWorkstation 
 */
  public void setOriginWorkstation(String aWorkstation);

	/**
	 * Run a specific service.
	 * @param serviceName   
	 * @exception   Exception if an exception occurs.
	 */
  public void runInSession(String serviceName) throws Exception;
    
}
