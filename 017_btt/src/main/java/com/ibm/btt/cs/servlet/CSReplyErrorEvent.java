/*
 * An EventObject that carries the error of a server reply: a reply error text plus, optionally,
 * detail text, formatted data and the reply format name. The two-argument constructor leaves the
 * three optional values null. The three optional values are public fields and can be set directly,
 * while replyError can only be read back through its getter.
 */
package com.ibm.btt.cs.servlet;

import java.util.EventObject;

public class CSReplyErrorEvent extends EventObject
										
{
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
	
	private String replyError;
	
	public String detailError;
	public String formattedData;
	public String replyFormatName;
	
	
	/**
	 * String constants whose values match the names of the four values the event carries.
	 */
	public static final String AREPLYERROR = "replyError";
	public static final String ADETAILERROR = "detailError";
	public static final String AFORMATEDDATA = "formattedData";
	public static final String AREPLYFORMATNAME = "replyFormatName";

	/**
	 * Only the reply error is given here, so getDetailError, getFormattedData and
	 * getReplyFormatName return null until their public fields are assigned.
	 */
	public CSReplyErrorEvent(Object source, String replyError){
		super(source);
		this.replyError = replyError;
	}
	/**
	 * 
	 * Constructor for CSReplyErrorEvent
	 * @param source
	 * @param replyError
	 * @param detailError
	 * @param formattedData
	 * @param replyFormatName
	 */
	public CSReplyErrorEvent(Object source, String replyError, String detailError, String formattedData, String replyFormatName) 
	{
		super(source);
		this.replyError = replyError;
		this.formattedData = formattedData;
		this.detailError = detailError;
		this.replyFormatName = replyFormatName;
	}

	
	
	public String getDetailError()
	{
	    return this.detailError;
	}
	
	public String getFormattedData()
	{
	    return this.formattedData;
	}
	
	public String getReplyError()
	{
	    return this.replyError;
	}
	
	public String getReplyFormatName()
	{
	    return this.replyFormatName;
	}
	
	
}
