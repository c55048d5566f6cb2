/*
 * Builds java.util.logging-backed BTTLog objects and copies the toolkit's trace settings into
 * java.util.logging levels. The first getLog call made while Trace.tracesWindow exists runs a
 * one-time registration that sets a level for every configured component. Later calls only adjust
 * the requested logger, and only when its settings were inherited from a parent component. The
 * registerDone flag links the two paths, and resetRegisterDone clears it so that the next getLog
 * registers again. mapToWASLevel translates toolkit level numbers for both paths.
 */
package com.ibm.btt.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class BTTLogFactoryToWASImp {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit " + 
	"Source Materials " + 
	"Copyright(C) 2007 - 2017 Exampleco Ltd. - All Rights Reserved " + 
	"Highly Confidential Material - All Rights Reserved " + 
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. " + 
	"ALL RIGHTS RESERVED. " + 
	"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " + 
	"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. " + 
	"555-0100 ";
	
	/**
	 * Shared by getLog and the registration, and set at the start of registration, so a
	 * registration runs once until resetRegisterDone clears the flag.
	 */
	private static boolean registerDone = false;
	private static final short STINDEX = 8;
	public synchronized static BTTLog getLog(String component,TraceRequester trq, boolean usingParentLevel){
		
		if (registerDone == false && Trace.tracesWindow != null) {
			registerBTTraceLeveConfigToJavaLogging();
		}
	    Logger jlog = Logger.getLogger(component);
	    if(usingParentLevel && trq != null){
	    	// reset Logger config level including setLevel and setEnable
	    	
	    	if(trq.getEnable()){
	    		// Here the inherited component level is used as it is; the Trace.globalLevel floor
	    		// that registration applies is not applied.
	    		LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), mapToWASLevel(trq.getTraceLevel()).getName());
	    	}else{
	    		LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), Level.OFF.getName());
	    	}
	    }
		
		return new BTTLogToWASImpl(jlog, Trace.showThreadName);
	}
	
	private static synchronized void registerBTTraceLeveConfigToJavaLogging(){
		 registerDone = true;
		 Logger.getLogger(BTTLogFactoryToWASImp.class.getName()).info("call registerBTTraceLeveConfigToJavaLogging");
		 
		 // com.ibm.btt and its children
		 Logger.getLogger("com.ibm.btt").setLevel(mapToWASLevel(2));
		 LogManager.getLoggingMXBean().setLoggerLevel("com.ibm.btt",Level.INFO.getName());
	
		 
		 HashMap<String, TraceRequester> componentTable = Trace.tracesWindow.getComponents();

	     Iterator it = componentTable.keySet().iterator();
		 while (it.hasNext()) {
			 String component = (String) it.next();
			 TraceRequester trq = componentTable.get(component);
			 Logger jlog = Logger.getLogger(component);	
			 
			 // disabled log
			 if (!trq.getEnable()){
				 LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), mapToWASLevel(255).getName());
				 Logger.getLogger(BTTLogFactoryToWASImp.class.getName()).info("Register trace level : logName="+jlog.getName()+",  Level="+jlog.getLevel().getName());
				 continue;
			 }
			 
			 // get trace level
			 int bttLevle = trq.getTraceLevel();
			 // Uses the larger of the component level and the global level: a component at 2 with
			 // a global level of 4 becomes 4, which maps to WARNING.
			 if(bttLevle <= Trace.globalLevel){
				 bttLevle = Trace.globalLevel;
			 }
			 
			 // register global level setting
			 LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), mapToWASLevel(bttLevle).getName());
			 Logger.getLogger(BTTLogFactoryToWASImp.class.getName()).info("Register trace level : logName="+jlog.getName()+",  Level="+jlog.getLevel().getName());
			 
		 }
	}
	
	/**
	 * Levels 1, 2, 4, 8 and 16 map to rising thresholds; 255 and any other value, such as 3, give
	 * BTTWsLevel.OFF.
	 */
	private static Level mapToWASLevel(int bttLevel){
		switch (bttLevel) {
		case 1: return BTTWsLevel.FINEST;
		case 2: return Level.INFO;
		case 4: return Level.WARNING;
		case 8: return Level.SEVERE;
		case 16: return BTTWsLevel.FATAL;
		case 255: return BTTWsLevel.OFF;
		default: return BTTWsLevel.OFF;
		}
	}
	
	/**
	 * Resets the registration status, so that the next getLog call registers
	 * the configured trace levels again.
	 */
	public static void resetRegisterDone()
	{
		registerDone = false;	
	}
	
	}
