/*
 * Acts as the configuration initializer for tracing and keeps the settings collection and an
 * initialized flag in static fields that other classes read through the static getters. initialize
 * stores the collection first and then checks the enableTechnicalTraces setting. If that setting
 * is "no" or "false", ignoring case and surrounding blanks, each enabled technical trace requester
 * is moved to error level. cleanup clears the stored collection and the flag.
 */
package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

import java.util.Enumeration;

public class TraceInitializer implements Initializer {

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Examplecorp Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP LTD. 555-010-0100 ";
	
	
	private static KeyedCollection kc = null;
	
	private static boolean bttTraceInitialized = false;
	
	public static final String ENABLE_TECHNICAL_TRACES = "enableTechnicalTraces";
	
	/**
	 * Stays true unless a configuration turns it off; neither cleanup nor a later initialize sets
	 * it back to true.
	 */
	public static boolean enableTechnicalTraces = true;
	
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		kc = null;
		bttTraceInitialized = false;
	}

	public void initialize(KeyedCollection config) throws BTTInitException {
		// The collection is stored before the check because checkTechnicalTracesSetting reads it
		// through kc.
		kc = config;
		
		checkTechnicalTracesSetting();
		
		bttTraceInitialized = true;
	}
	
	public static KeyedCollection getTraceSettings(){
		return kc;
	}
	
	public static boolean getInitialized(){
		return bttTraceInitialized;
	}
	
	public static void resetInitialized(){
		bttTraceInitialized = false;
	}
	
	private void checkTechnicalTracesSetting() 
	{
		String ett = (String) kc.tryGetValueAt(ENABLE_TECHNICAL_TRACES);
		
		// A missing setting leaves technical traces as they are.
		if (ett == null)
			return;
		
		ett = ett.toLowerCase().trim();
		
		if ("no".equals(ett) || "false".equals(ett))
			enableTechnicalTraces = false;
		
		if (! enableTechnicalTraces)
			raiseTechnicalTraceLevels();
	}

	/**
	 * Walks the requestersComponents collection and lowers the output of the remaining technical
	 * requesters to error level. Elements that are not TraceRequesterField are skipped, and
	 * nothing happens if the collection is absent.
	 */
	private void raiseTechnicalTraceLevels() 
	{
		KeyedCollection requesters = 
			(KeyedCollection)kc.tryGetElementAt(
				"requestersComponents");
		
		if (requesters == null)
			return;
		
		Enumeration<?> reqsEnum = requesters.getEnumeration();
		
		while (reqsEnum.hasMoreElements()) 
		{
			DataElement element = (DataElement) reqsEnum.nextElement();
			
			if (! (element instanceof TraceRequesterField))
				continue;
			
			TraceRequesterField requester = (TraceRequesterField) element;
			
			// Functional, disabled or already error-level requesters are left unchanged
			if ("true".equalsIgnoreCase( (String) requester.getParameter(
				"functional")) ||
				! "yes".equalsIgnoreCase(requester.getEnable()) ||
				TraceConst.getTraceLevel(requester.getTraceLevel()) >= 
					TraceConst.ERROR)
				continue;
			
			// Each change is reported on standard output before it is applied.
			System.out.println("Setting trace level of technical component " +
				requester.getName() + " to " + "error");
			
			requester.setTraceLevel("error");
		}
	}
}
