/*
 * Gives cross-validators two helpers: one turns a Vector of Strings into an array, and one reads a
 * String from a Context while absorbing a missing element. A failed lookup returns "" and, when
 * debug is on, is logged through a message pattern from the opstep_trace bundle.
 */
package com.ibm.btt.base;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * A base cross-validator used in Server Operation.
 */
 
public class BTTXValidate 
{
	
	public static final String COPYRIGHT = 
		"ACME(R) Multichannel Bank Transformation Toolkit " +
		"Source Materials " +
		"Copyright(C) 2006 - 2017 Acme Bancware Corp. - All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME BANCWARE CORP. ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME BANCWARE CORP. " +
		"555-0100 ";

	private static final BTTLog log = BTTLogFactory.getLog(BTTXValidate.class.getName());

  private static ResourceBundle opstepTrace = ResourceBundle.getBundle("opstep_trace");

  
	/**
	 * Method to transform a vector of Strings into an array of strings.
	 */
	protected String[] 
	asStringArray(java.util.Vector vstr)
	{
		// An empty Vector yields an empty array, and an element that is not a String throws
		// ClassCastException.
		String[] astr = new String[vstr.size()];
		int idx = 0;
		for (Enumeration enu=vstr.elements() ; enu.hasMoreElements() ;) 
		{
			astr[idx++]= (String)enu.nextElement();
		}
		return astr;
	}

	/**
	 * Get a string value from Context, without raising exceptions.
	 */
	protected String
	getStringValue(Context ctx, String name)
	{
		try
		{
			return (String)ctx.getValueAt(name);
		}
		catch (DSEObjectNotFoundException xcp)
		{
			// The pattern receives the element name as argument 0 and the exception text as
			// argument 1.
			if (log.doDebug()) {
        String aMessage =
          opstepTrace.getString("OPSTEPINF00006I");
        MessageFormat msgFormat = new MessageFormat(aMessage);
        Object array[] = new Object[2];
        array[0] = name;
        array[1] = xcp.toString();
        log.debug(msgFormat.format(array), xcp);
			}
			// Only DSEObjectNotFoundException is absorbed here; a stored value that is not a
			// String still fails the cast and propagates.
			return "";
		}
	}

}
