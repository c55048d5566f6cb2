package com.ibm.btt.services;

import java.util.Hashtable;

public interface BTTService {

	/*
		requestDescriptor - A hashtable of request parameters, attributes, children, etc.
	*/
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	public static final String COMPID = "#SVCA";

	/**
	 * requestDescriptor carries request parameters, attributes and children; what comes back
	 * depends on the implementation.
	 */
	public Object processRequest(String requestName, Hashtable requestDescriptor)
		throws Exception;
}
