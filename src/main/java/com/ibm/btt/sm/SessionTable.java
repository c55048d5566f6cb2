package com.ibm.btt.sm;

import java.util.Hashtable;

/**
 * Adds nothing to Hashtable, so null keys and null values are rejected and every method is
 * synchronized.
 */
public final class SessionTable extends Hashtable
{
  private static final long serialVersionUID = 8961738058528375105L;
  public static final String COPYRIGHT =
    "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
      + "Source Materials Copyright(C) 1998 - 2017 Sample Vendor Co. "
      + "- All Rights Reserved Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF SAMPLE VENDOR CO. 555-0100 ";

}
