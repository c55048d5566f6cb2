package com.ibm.btt.base;

import java.util.logging.Level;

/**
 * Extension of Java Level that adds the FATAL, AUDIT and DETAIL levels.
 */
public class BTTWsLevel extends Level {
/**
 * Java logging levels placed between the standard ones: DETAIL 625 lies between FINE 500 and
 * CONFIG 700, AUDIT 850 between INFO 800 and WARNING 900, and FATAL 1100 above SEVERE 1000.
 */
public static final String COPYRIGHT = 
	  "ACME(R) Multichannel Bank Transformation Toolkit " +
	  "Source Materials " +
	  "Copyright(C) 2007 - 2017 Acme Bancware Corp. - All Rights Reserved " +
    "Highly Confidential Material - All Rights Reserved " +
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME BANCWARE CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME BANCWARE CORP. " +
    "555-0100 ";
	
	private static final long serialVersionUID = -7047860116311367497L;
	
	/** FATAL is a message level indicating a serious failure, above SEVERE.
	 */
	public static final Level FATAL = new BTTWsLevel("FATAL", 1100);
	
	/**
	 * AUDIT log level is more important than INFO level and less important than WARNING level
	 */
	public static final Level AUDIT = new BTTWsLevel("AUDIT", 850);
	
  /** DETAIL is the message level used for debug output.
   */
  public static final Level DETAIL = new BTTWsLevel("DETAIL", 625);
	
	/**
	 * Constructor used to create the levels defined in this class.
	 */
	BTTWsLevel(String s, int i) {
		// A null resource bundle name means the level names print as given, without localisation.
		// The package-private constructor keeps new levels inside this package.
		super(s,i,null);
	}
}
