/*
 * Builds java.util.logging-backed BTTLog objects like BTTLogFactoryToWASImp, but sets up output
 * itself. The one-time registration runs on the first getLog made while Trace.tracesWindow exists.
 * It loads the bundled logging.properties, or attaches a FileHandler named by the
 * traceFileName_WhenTraceToFile setting, and then sets each configured component logger's level
 * directly. Later getLog calls only set levels that were inherited from a parent, and
 * resetRegisterDone clears registerDone so that registration runs again.
 */
package com.ibm.btt.base;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class BTTLogFactoryToFileOrConsoleImp {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit " + 
	"Source Materials " + 
	"Copyright(C) 2007 - 2017 Exampleco Ltd. - All Rights Reserved " + 
	"Highly Confidential Material - All Rights Reserved " + 
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. " + 
	"ALL RIGHTS RESERVED. " + 
	"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " + 
	"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. " + 
	"555-0100 ";
	
	private static boolean registerDone = false;
	public synchronized static BTTLog getLog(String component,TraceRequester trq,boolean usingParentLevel ){
		
		if (registerDone == false && Trace.tracesWindow != null) {
			registerBTTraceLeveConfigToJavaLogging();
		}
	    Logger jlog = Logger.getLogger(component);
	    if(usingParentLevel && trq != null){
	    	// reset Logger config level including setLevel and setEnable
	    	
	    	if(trq.getEnable()){
	    		// Only inherited settings are touched here; loggers registered earlier keep their
	    		// levels.
	    		LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), mapToWASLevel(trq.getTraceLevel()).getName());
	    	}else{
	    		LogManager.getLoggingMXBean().setLoggerLevel(jlog.getName(), Level.OFF.getName());
	    	}
	    }
		
		return new BTTLogToWASImpl(jlog, Trace.showThreadName);
	}
	
	private static synchronized void registerBTTraceLeveConfigToJavaLogging(){
		 registerDone = true;
		 Logger.getLogger(BTTLogFactoryToFileOrConsoleImp.class.getName()).info("call registerBTTraceLeveConfigToJavaLogging");
		 
		 // Assumes trace settings are loaded; if getTraceSettings returns null, this line throws
		 // before any level is set.
		 String traceFileName_ByJavaLogging = (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceFileName_WhenTraceToFile");
		
		 java.util.logging.Handler fileHandler = null;
		 try {
			// readConfiguration resets the LogManager, so it has to run before any level or
			// handler is set below.
			if(traceFileName_ByJavaLogging == null || traceFileName_ByJavaLogging.length() == 0){
				 InputStream ins = BTTLogFactoryToFileOrConsoleImp.class.getResourceAsStream("logging.properties");	
				 LogManager.getLogManager().readConfiguration(ins);
			}
			 if(traceFileName_ByJavaLogging != null){
				 fileHandler = new FileHandler(traceFileName_ByJavaLogging);
				 // The handler is added to the com.ibm.btt logger here and, further down, to every
				 // enabled component logger. Any failure is printed and registration continues,
				 // with fileHandler still null if the FileHandler could not be created.
				 fileHandler.setFormatter(new BTTTraceFormatter());
				 Logger.getLogger("com.ibm.btt").addHandler(fileHandler);
			 }
		} catch (Exception e) {
				 e.printStackTrace();
		}
		
		
		// com.ibm.btt and its children
		Logger.getLogger("com.ibm.btt").setLevel(mapToWASLevel(2));
		 
		 HashMap<String, TraceRequester> componentTable = Trace.tracesWindow.getComponents();

	     Iterator it = componentTable.keySet().iterator();
	     
		 while (it.hasNext()) {
			 String component = (String) it.next();
			 TraceRequester trq = componentTable.get(component);
			 Logger jlog = Logger.getLogger(component);	
			 
			 // disabled log
			 if (!trq.getEnable()){
				 jlog.setLevel(mapToWASLevel(255));
				 Logger.getLogger(BTTLogFactoryToFileOrConsoleImp.class.getName()).info("Register trace level : logName=" + jlog.getName() + ",  Level="+Level.OFF.getName());
				 continue;
			 }
			 
			 // get trace level
			 int bttLevle = trq.getTraceLevel();
			 // Floor at the global level: a component at 1 with a global level of 2 becomes 2, so
			 // its logger is set to INFO rather than BTTWsLevel.FINEST.
			 if(bttLevle <= Trace.globalLevel){
				 bttLevle = Trace.globalLevel;
			 }
			 
			 // register global level setting
			jlog.setLevel(mapToWASLevel(bttLevle));
			
			if (fileHandler != null) {
				jlog.addHandler(fileHandler);
			}
			Logger.getLogger(BTTLogFactoryToFileOrConsoleImp.class
					.getName())
					.info("Register trace level : logName="
							+ jlog.getName() + ",  Level="
							+ mapToWASLevel(bttLevle).getName());
			 
		 }
	}
	
	/**
	 * Same table as in BTTLogFactoryToWASImp: 1, 2, 4, 8 and 16 map to rising thresholds, and 255
	 * or any unknown value maps to BTTWsLevel.OFF.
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
	 * Invoked reflectively by BTTLogFactory after it loads this class.
	 */
	public static void resetRegisterDone()
	{
		registerDone = false;	
	}
}
