/*
 * Builds a named data field holding the given value and adds it to the given context, all in one
 * call.
 */
package com.ibm.btt.utils;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataField;

public class ContextUtils {

  public static final String COPYRIGHT = 
      "ACME(R) Multichannel Bank Transformation Toolkit " +
      "Source Materials " + 
      "Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN " + 
      "CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. " + 
      "ALL RIGHTS RESERVED. " +
      "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
      "WITHOUT WRITTEN PERMISSION OF ACME CORP. " +
      "555-555-0100 ";
  
  public static void addField(Context ctx, String name, Object value) throws DSEInvalidRequestException {
    DataField df = new DataField();
    df.setName(name);
    // When setValue throws DSEInvalidArgumentException, the exception is dropped and the field is
    // still added. Only a DSEInvalidRequestException from addElement reaches the caller.
    try {
      df.setValue(value);
    } catch (DSEInvalidArgumentException e) {}
    ctx.addElement(df);
  }
}
