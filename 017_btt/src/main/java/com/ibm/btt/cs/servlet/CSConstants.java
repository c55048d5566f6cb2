/*
 * Collects the string names that the CS servlet framework shares: the data and header collection
 * names, request field names, observer types, session keys and CSS message codes. Most request
 * fields come as a plain key plus a DATA-prefixed form, whose value is "data." followed by that
 * key. Every field is a compile-time constant except SESSIONIDNAME and COMPID, which are not final
 * and can be reassigned at run time.
 */
package com.ibm.btt.cs.servlet;

/**
 * Constants used by the CS servlet framework
 */
public class CSConstants
{
	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Vendor "
	+ "Restricted Materials of Example Vendor "
	+ "5724-H82 "
	+ "(C) Copyright Example Vendor 2005 "
	+ "All Rights Reserved. "
	+ "US Government Users Restricted Rights - "
	+ "Use, duplication or disclosure restricted by "
	+ "GSA ADP Schedule Contract with Example Vendor ";
	/**
	 * The names of the data and header keyed collections
	 */
	public static final String DATAKEY = "data";
	/**
	 * The assign servlet's error handler looks up this collection in the request data and reads
	 * its char-encoding field, which it uses to encode every string it sends.
	 */
	public static final String HEADERKEY = "header";
  
	public static final String SESSIONIDKEY = "dse_sessionId";
	/**
	 * Written as a literal rather than built from DATAKEY and SESSIONIDKEY, so renaming either of
	 * those leaves this path unchanged; the same holds for every DATA-prefixed key below.
	 */
	public static final String DATASESSIONIDKEY = "data.dse_sessionId";
	public static String SESSIONIDNAME = "jsessionid";
  
	public static final String APPLICATIONIDKEY = "applicationId";
	public static final String DATAAPPLICATIONIDKEY = "data.applicationId";
	
	public static final String CREATESESSIONKEY = "createSession";
	public static final String DATACREATESESSIONKEY = "data.createSession";
	
	public static final String SERVERIDKEY = "serverID";
	public static final String DATASERVERIDKEY = "data.serverID";
  
	public static final String TIDKEY = "TID";
	public static final String DATATIDKEY = "data.TID";
  
	public static final String COOKIEKEY = "cookies";
  
	/**
	 * Servlet parameter name
	 */
	public static final String RUNINSESSION = "runInSession";
  
	/**
	 * The name of the Dummy DSE Session Type
	 */
	public static final String DUMMYSESSIONTYPE = "dse_DummySession";
  
	/*
	 *Observer types supported by the framework 
	 */
	public static final String JAVA = "java";
	public static final String HTML = "html";
	public static final String WAP = "wap";
	public static final String PDA = "pda";
	public static final String XML = "xml";
	public static final String DEVICES = "devices";
  
	//trace
	public static String COMPID = "#CS";
	
	public static final String IGNORE = "dse_ignore";
	//session keys
	public static final String DSE_TIMESTAMP = "dse_timeStamp"; 
	/**
	 * Differs from TIDKEY above because this key carries the dse_ prefix, so the two names never
	 * match each other.
	 */
	public static final String DSE_TID = "dse_TID"; 
	public static final String DSE_EXPIRED = "dse_expired";
	public static final String DSE_CONTEXT = "dse_context"; 
	public static final String DSE_APPLCOUNT = "dse_applCount"; 
	public static final String DSE_APPLICATIONS = "dse_applications";
	public static final String SESSION = "session";
	public static final String ATYPE = "aType";
  
	/**
	 * Each code's value is the same text as its field name, from CSS00 through CSS15.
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
	public static final String CSS09 = "CSS09";
	public static final String CSS10 = "CSS10";
	public static final String CSS11 = "CSS11";
	public static final String CSS12 = "CSS12";
	public static final String CSS13 = "CSS13";
	public static final String CSS14 = "CSS14";
	public static final String CSS15 = "CSS15";

	public static final String CHANNELHANDLERS = "channelHandlers";
	public static final String ENABLESECURITY = "enableSecurity";
	
	/**
	 * Java's charset lookup accepts UTF8 as an alias of UTF-8.
	 */
	public static final String UTF8 = "UTF8";  
}
