package com.ibm.btt.cs.servlet;

import java.util.EventObject;

/**
 * Error when reply is incorrectly formatted
 * 
 */

public class CSReplyErrorEvent extends EventObject {
	
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2003 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$
	/**
	 * This field is set by both constructors. The other three stay null when the short constructor
	 * is used.
	 */
	private String replyError;
	public String detailError;
	public String formattedData;
	public String replyFormatName;
	
	//Property names
	public static final String  AREPLYERROR  =	"replyError"; //$NON-NLS-1$
	/**
	 * These constants hold the names of the four properties, for callers that look values up by
	 * name.
	 */
	public static final String  ADETAILERROR  =	"detailError"; //$NON-NLS-1$
	public static final String  AFORMATEDDATA  =	"formattedData"; //$NON-NLS-1$
	public static final String  AREPLYFORMATNAME  =	"replyFormatName"; //$NON-NLS-1$
/**
 * Constructor
 * @param source source 
 * @param aReplyError aReplyError
 */
public CSReplyErrorEvent(Object source, String aReplyError) {
	// EventObject throws on a null source. Only the reply error is stored here.
	super(source);
	replyError = aReplyError;
}

/**
 * Constructor
 * @param source source 
 * @param aReplyError aReplyError
 * @param aDetailError aDetailError
 * @param aFormattedData aFormattedData
 * @param aReplyFormat aReplyFormat
 */
public CSReplyErrorEvent(Object source, String aReplyError,String aDetailError,String aFormattedData,String aReplyFormat) {
	super(source);
	// The stored values are kept exactly as given. None is checked or copied, and any of them may
	// be null.
	replyError = aReplyError;
	formattedData = aFormattedData;
	detailError = aDetailError;
	replyFormatName = aReplyFormat;
}

/**
 * Get the details of the error
 * 
 * @return String
 */
public String getDetailError() {
	// This returns null for events built with the two-argument constructor.
	return detailError;
}

/**
 * Get formated data
 * 
 * @return String
 */
public String getFormattedData() {
	return formattedData;
}

/**
 * Get reply error 
 * 
 * @return String
 */
public String getReplyError() {
	return replyError;
}

/**
 * get name of reply format
 * 
 * @return String
 */
public String getReplyFormatName() {
	// This is the format name passed as aReplyFormat. It is null if the short constructor was
	// used.
	return replyFormatName;
}
}
