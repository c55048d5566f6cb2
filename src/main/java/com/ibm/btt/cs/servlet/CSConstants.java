/*
 * Holds shared string constants for this package: key names, dotted paths built by joining a key
 * to DATAKEY, short lower-case name strings, and a run of codes CSS00 to CSS15. The class has no
 * methods or state beyond these fields, and callers read them as static values.
 */
package com.ibm.btt.cs.servlet;

/**
 * Title: Constants class for the CS package
 */
public class CSConstants {
	/** copyright statement */
	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	public static final String DATAKEY = "data";
	public static final String HEADERKEY = "header";

	public static final String SESSIONIDKEY = "dse_sessionId";
	/**
	 * Evaluates to "data.dse_sessionId". The other DATA-prefixed constants below follow the same
	 * pattern, so changing DATAKEY changes every one of them.
	 */
	public static final String DATASESSIONIDKEY = DATAKEY + "."
			+ SESSIONIDKEY;
	/**
	 * Unlike most fields here, this one is not final, so code can reassign it at run time and
	 * every later reader sees the new value.
	 */
	public static String SESSIONIDNAME = "jsessionid";

	public static final String APPLICATIONIDKEY = "applicationId";
	public static final String DATAAPPLICATIONIDKEY = DATAKEY + "."
			+ APPLICATIONIDKEY;
	public static final String CREATESESSIONKEY = "createSession";
	public static final String DATACREATESESSIONKEY = DATAKEY + "."
			+ CREATESESSIONKEY;
	public static final String SERVERIDKEY = "serverID";
	public static final String DATASERVERIDKEY = DATAKEY + "." + SERVERIDKEY;

	public static final String TIDKEY = "TID";
	public static final String DATATIDKEY = DATAKEY + "." + TIDKEY;
	public static final String COOKIEKEY = "cookies";

	public static final String RUNINSESSION = "runInSession";

	public static final String DUMMYSESSIONTYPE = "dse_DummySession";

	public static final String JAVA = "java";
	public static final String HTML = "html";
	public static final String AJAX = "ajax";
	public static final String WAP = "wap";
	public static final String PDA = "pda";
	public static final String XML = "xml";
	public static final String DEVICES = "devices";

	public static final String MOBILE = "mobile";

	/**
	 * Also not final, so the same holds as for SESSIONIDNAME.
	 */
	public static String COMPID = "#CS";

	public static final String IGNORE = "dse_ignore";
	public static final String DSE_TIMESTAMP = "dse_timeStamp";
	public static final String DSE_TID = "dse_TID";
	public static final String DSE_EXPIRED = "dse_expired";
	public static final String DSE_CONTEXT = "dse_context";
	public static final String DSE_APPLCOUNT = "dse_applCount";
	public static final String DSE_APPLICATIONS = "dse_applications";
	public static final String SESSION = "session";
	public static final String ATYPE = "aType";

	/**
	 * These are opaque code strings, each equal to its own field name, and nothing in this class
	 * gives them further meaning.
	 */
	public static final String CSS00 = "CSS00";
	public static final String CSS01 = "CSS01";
	public static final String CSS02 = "CSS02";
	public static final String CSS03 = "CSS03";
	public static final String CSS04 = "CSS04";
	public static final String CSS05 = "CSS05";
	public static final String CSS06 = "CSS06";
	public static final String CSS07 = "CSS07";
	public static final String CSS08 = "CSS08";
	public static final String CSS10 = "CSS10";
	public static final String CSS09 = "CSS09";
	public static final String CSS11 = "CSS11";
	public static final String CSS12 = "CSS12";
	public static final String CSS13 = "CSS13";
	public static final String CSS14 = "CSS14";
	public static final String CSS15 = "CSS15";
	public static final String CHANNELHANDLERS = "channelHandlers";
	public static final String ENABLESECURITY = "enableSecurity";
	/**
	 * Spelled "UTF8", the Java charset alias that String.getBytes and the String constructor
	 * accept, which is the same spelling CSDataSender passes as a literal.
	 */
	public static final String UTF8 = "UTF8";
}
