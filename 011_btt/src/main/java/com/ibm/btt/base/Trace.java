/*
 * Routes trace messages to a BTTLog per component, obtained from BTTLogFactory, and also manages a
 * TracesWindow display that is built on demand. Static methods that need the window call
 * createEnvironment when tracesWindow is null, and they return null or false if it still could not
 * be built. Each trace overload ends in the five-argument String form, which picks the BTTLog
 * method from the message type. The run loop moves lines from the shared TraceBuffer into the
 * window until stop clears the run flag and the buffer is empty.
 */
package com.ibm.btt.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class Trace implements Runnable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			+ "Restricted Materials of Sample Vendor " + "5724-H82 "
			+ "(C) Copyright Sample Vendor 1998, 2007 " + "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Sample Vendor ";

	/**
	 * These are message type constants. Information is an alias of Display (2), and VTF, All and
	 * AllTypes all equal Debug (1), so these names cannot be told apart once they are passed as an
	 * int.
	 */
	public static final int Display = 2;
	
	public static final int Information = Display;

	public static final int Warning = 4;

	public static final int Error = 8;
	
	public static final int Severe = 16;
	
	public static final int Debug = 1;
	
	public static final int VTF = Debug;
	
	public static final int All = 1;
	
	public static final int AllTypes = 1;

	/** high message level*/
	public static final int High = 256;
	
	/** medium message level*/
	public static final int Medium = 512;
	
	/** low message level*/
	public static final int Low = 1024;
	
	/** all normal message levels */
	public static final int AllLevels = High | Medium | Low;

	/**
	 * It is computed once when the class loads, from the defaultCP trace setting. It falls back to
	 * the file.encoding system property and then to 8859_1.
	 */
	protected static String Default_CP = getDefaultCP();

	protected static boolean useLog = false;

	protected static TracesWindow tracesWindow = null; 

	protected static TraceBuffer buffer = null; 

	public static boolean traceToFile = false; 

	public static boolean enableTraces = false; 

	public static boolean showStack = false; 

	public static boolean showThreadName = false; 

	private static Trace traceInstance = null; 

	protected static String traceMethodPath = null; 

	public static boolean traceToWAS = true;

	protected static boolean traceToCommLogging = false; 

	public static ResourceBundle traceBundle = null;

	public static ResourceBundle exceptionBundle = null;

	/**
	 * stop clears this flag, and the run loop keeps going while it is true or while the buffer
	 * still holds lines.
	 */
	private static boolean run = true; 
	
	protected static int globalLevel = 1; 
	
	protected static String tID = "";

	protected static short wasTraceCatalog = (short) 0xf1; 

	protected static boolean directToCommonLogging = false; 

	protected static boolean directToWAS = false; 

	/**
	 * This flag stops a second trace thread from being started across repeated createEnvironment
	 * calls.
	 */
	private static boolean threadCreated = false; 

	public synchronized static void closeDisplay() {
		if (tracesWindow != null)
			tracesWindow.closeFrame();
	}

	protected synchronized static void createEnvironment() {
		try {
			// If either bundle is missing, the outer catch prints the stack trace and leaves
			// tracesWindow null.
			exceptionBundle = ResourceBundle.getBundle("tracef_exception"); 
			traceBundle = ResourceBundle.getBundle("tracef_trace"); 
			// If the window cannot be built, the method returns early. tracesWindow stays null and
			// the buffer, instance and thread are not created, so a later caller retries the whole
			// setup.
			try {
				tracesWindow = new TracesWindow();
				showThreadName = getShowThread();
			} catch (Exception e) {
				tracesWindow = null;
				return;			}

			if (tracesWindow != null)
				tracesWindow.initTraceTarget();

			if (buffer == null) {
				buffer = new TraceBuffer(getMaxNumberOfLinesForBuffer());
			}

			if (traceInstance == null) {
				traceInstance = new Trace();
				if (traceMethodPath == null) {
					traceMethodPath = traceInstance.getTraceMethodPath();
				}
			}
			// The thread starts at most once, and only if display tracing is enabled at this
			// moment. It is a daemon with priority 3, so it does not keep the JVM alive.
			if (enableTraces && !threadCreated) {
				threadCreated = true;
				Logger
						.getLogger("com.ibm.btt.base.BTTTrace")
						.info(
								"Trace.createEnvironment : traceThread.start"); 
				Thread traceThread = new Thread(traceInstance);
				traceThread.setDaemon(true);
				traceThread.setPriority(3);

				traceThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tracesWindow = null;
		}
	}
	
	public final static boolean doTrace(String component, int level, int type) {
		BTTLog bttLog = BTTLogFactory.getLog(component);
		
		// The type is mapped onto the BTTLog check for that severity. Any other value, including a
		// combined bitmask such as 6, answers false.
		switch (type) {
			case Debug: return bttLog.doDebug();
			case Information: return bttLog.doInfo();
			case Warning: return bttLog.doWarn();
			case Error: return bttLog.doError();
			case Severe: return bttLog.doFatal();		
			default: return false;
		}
	}

	public static Iterator getComponents() {
		if (tracesWindow == null)
			Trace.createEnvironment();
		if (tracesWindow != null)
			return (tracesWindow.getComponents()).keySet().iterator();
		else
			return null;
	}

	private static String getDefaultCP() {
		String defaultCP = null;
		try {
			defaultCP = (String) TraceInitializer.getTraceSettings().getValueAt(
					"defaultCP"); 
		} catch (Exception ex) {
			try {
				defaultCP = System.getProperty("file.encoding"); 
			} catch (Exception ex2) {
				defaultCP = "8859_1";
			}
		}
		return defaultCP;
	}

	public static boolean getEnableToDisplay() {
		return Trace.enableTraces;
	}

	public static boolean getEnableToFile() {
		return Trace.traceToFile;
	}

	public static boolean getEnableTrace(String component) {
		if (tracesWindow == null)
			Trace.createEnvironment();
		if (tracesWindow != null) {
			HashMap aHashtable = tracesWindow.getComponents();
			TraceRequester aTraceRequester = (TraceRequester) aHashtable
					.get(component);
			// A component with no TraceRequester in the window's map reads as disabled, and so
			// does every component when the window could not be created.
			if (aTraceRequester != null)
				return aTraceRequester.getEnable();
		}

		return false;
	}

	public static boolean getLockScrolling() {
		if (tracesWindow != null)
			return tracesWindow.getEnableLockScrolling();
		return false;
	}

	private static int getMaxNumberOfLinesForBuffer()
		{
		try
			{
			// Any failure gives the default of 250 lines, such as a missing setting or a value
			// like "abc" that parseInt rejects.
			return Integer.parseInt(((String) TraceInitializer.getTraceSettings().getValueAt("linesOfBuffer")));
			}
		catch (Exception e)
			{
			return 250; 
			}
		} // getMaxNumberOfLinesForBuffer

	public static boolean getOriginator() {
		return Trace.showStack;
	}

	public static boolean getShowThread() {
		try {
			
			String retVal;
			Object retObj = TraceInitializer.getTraceSettings()
					.tryGetValueAt("showThreadName");			
			
			// A missing setting means false. The match ignores case, so "YES" turns thread names
			// on. A value that is not a String fails the cast and lands in the catch as false.
			if( retObj == null )
			{
				return false;
			}
			
			retVal = (String)retObj;
			
			return retVal.equalsIgnoreCase("yes"); 
		} catch (Exception e) {
			return false;
		}
	}
	public static boolean getShowWarning() {
		try {
			
			String retVal;
			Object retObj = TraceInitializer.getTraceSettings()
					.tryGetValueAt("showWarningMessage");			
			
			if( retObj == null )
			{
				return false;
			}
			
			retVal = (String)retObj;
			
			return retVal.equalsIgnoreCase("yes"); 
		} catch (Exception e) {
			return false;
		}
	}

	private String getTraceMethodPath() {
		return getClass().getName() + ".trace"; 
	}

	public final static synchronized void reset() {
		if (tracesWindow != null)
			tracesWindow.reset();
	}

	public final static void resetNextLine() {
		if (tracesWindow == null)
			Trace.createEnvironment();
		// This sets TracesWindow's shared line value back to 1.
		if (tracesWindow != null)
			TracesWindow.setLine(1L);
	}

	public void run() {
		TraceLine trc = null;
		
		try	{
			// After stop clears run, popping continues until the buffer count reaches zero, so
			// queued lines are still written. An InterruptedException ends the loop early, and the
			// display is closed in both cases.
			while(run || (buffer.getCount() > 0))
				{
				trc = buffer.pop();
				tracesWindow.writeTrace(trc.getComponent(), trc.getLevel(), trc.getType(), trc.getLine(), trc.getThrdName(), trc.getStack(), trc.getTID(), trc.getMoment());
				}
		} catch (InterruptedException e) { 
			// ok
		}

		closeDisplay();
	}

	public synchronized static void setClearList()
		{
		if (tracesWindow != null)
			tracesWindow.setEnableClearList();
		}

	public synchronized static void setEnableToDisplay(boolean ena) {
		enableTraces = ena;
		if (tracesWindow != null)
			tracesWindow.setEnableToDisplay(ena);
	}

	public synchronized static void setEnableToFile(boolean ena) {
		traceToFile = ena;
		if (tracesWindow != null)
			tracesWindow.setEnableToFile(ena);
	}

	public synchronized static void setEnableTrace(String component,
			boolean newStatus) {
		if (tracesWindow == null)
			Trace.createEnvironment();
		if (tracesWindow != null) {
			HashMap aHashtable = tracesWindow.getComponents();
			TraceRequester aTraceRequester = (TraceRequester) aHashtable
					.get(component);
			// An unknown component is skipped without an error.
			if (aTraceRequester == null) return;
			aTraceRequester.setEnable(newStatus);
		}

	}

	public synchronized static void setLockScrolling(boolean state) {
		if (tracesWindow != null)
			tracesWindow.setEnableLockScrolling(state);
	}

	public synchronized static void setOriginator(boolean state) {
		showStack = state;
		if (tracesWindow != null)
			tracesWindow.setEnableOriginator(state);
	}

	public synchronized static void setTraceLevel(int level, boolean state)
		{
		globalLevel = level;
		}

	public synchronized static void setTraceType(int type, boolean state)
		{
		if (tracesWindow == null)
			Trace.createEnvironment();
		if (tracesWindow != null)
			{
			// Adds or removes the type bit in the window's type mask. For example, enabling
			// Warning (4) on a mask of 2 gives 6, and disabling it again gives 2.
			if (state)
				tracesWindow.setType(tracesWindow.getType() | type);
			else
				tracesWindow.setType(tracesWindow.getType() & ~type);
			}
		}
	
	public final synchronized static void trace(int inf, String str) 
		{
		  Trace.trace(inf, null, str);
		}

	public final synchronized static void trace(int inf, String TID, String str) 
		{
		// Messages without a component go to the unAssigned component at High level, and they
		// still pass the BTTLog severity check.
		Trace.trace(true, "unAssigned", Trace.High, inf, TID, str); 
		}

	public final synchronized static void trace(String component, int level,
			int type, String TID, Exception anException) 
		{
		ByteArrayOutputStream stack = new ByteArrayOutputStream();
		String stackString = new String();

		// The stack trace is printed into memory, and its CR, LF and tab characters become '-'. A
		// trace like "X\r\n\tat Y" is therefore logged on one line as "X---at Y".
		anException.printStackTrace(new PrintWriter(stack, true));
		stackString = stack.toString();
		stackString = stackString.replace('\r', '-');
		stackString = stackString.replace('\n', '-');
		stackString = stackString.replace('\t', '-');
		Trace.trace(component, level, type, TID, stackString);			
		}

	public final synchronized static void trace(String component, int level,
			int inf, String TID, String str) {
		
		BTTLog bttLog = BTTLogFactory.getLog(component);
		
		// Unknown type values fall back to info, so no type value is dropped at this point.
		switch (inf) {
			case Debug:
				bttLog.debug(str);
				break;
				
			case Information:
				bttLog.info(str);
				break;
				
			case Warning:
				bttLog.warn(str);
				break;
				
			case Error:
				bttLog.error(str);
				break;
				
			case Severe:
				bttLog.fatal(str);
				break;
				
			default: 
				bttLog.info(str);
		}
	}

	public final synchronized static void trace(boolean check, String component, int level, int type,
			String TID, Exception anException) 
		{
		ByteArrayOutputStream stack = new ByteArrayOutputStream();
		String stackString = new String();

		anException.printStackTrace(new PrintWriter(stack, true));
		stackString = stack.toString();
		stackString = stackString.replace('\r', '-');
		stackString = stackString.replace('\n', '-');
		stackString = stackString.replace('\t', '-');
		Trace.trace(check, component, level, type, TID, stackString);			
		}

	public final synchronized static void trace(boolean check, String component, int level, int type,
			String TID, String message) 
		{
		// Debug is turned into Display before both the check and the call below. Messages sent
		// through this method are therefore checked with doInfo and written with info.
		if (type == Trace.Debug) type = Trace.Display; 
		
		if( check )
		{
			if( doTrace(component, level, type) )
			{
				trace(component, level, type, TID, message);
			}
		}
		else
		{
			trace(component, level, type, TID, message);
		}
		
		}

	public static ResourceBundle getExceptionBundle() {
		return exceptionBundle;
	}

	public static void setExceptionBundle(ResourceBundle exceptionBundle) {
		Trace.exceptionBundle = exceptionBundle;
	}

	public static ResourceBundle getTraceBundle() {
		return traceBundle;
	}

	public static void setTraceBundle(ResourceBundle traceBundle) {
		Trace.traceBundle = traceBundle;
	}

	public static void stop() {
		run = false;
		// run is cleared before logging, so the run loop ends once it has emptied the buffer.
		Trace.trace("unNamed", Trace.High, Trace.Display, Settings.getTID(), 
				"Trace Subsystem Ended"); 
	}
	
	public synchronized static void setTID(String tid) {
		tID = tid;
	}
	
	public static String getTID() {
		return tID;
	}
	
	public synchronized static void setTraceLevel(int level)
	{
		globalLevel = level;
	}
	
	public synchronized static void setTraceLevel( String componentName, boolean enable, int level )
	{
		if (tracesWindow == null)
			Trace.createEnvironment();
		if (tracesWindow != null)
		{
			HashMap aHashtable = tracesWindow.getComponents();
			TraceRequester aTraceRequester = (TraceRequester) aHashtable
					.get(componentName);
			// An unknown component is skipped without an error. Otherwise its level is set before
			// its enable flag.
			if (aTraceRequester == null) return;
			aTraceRequester.setTraceLevel(level);
			aTraceRequester.setEnable(enable);
		}   
	}
	
	/**
     * Returns a hash map of component name 
     * to TraceRequester objects holding the trace settings of each component.
     */
    public static HashMap<String, TraceRequester> getComponentTraceSetting()
    {
            if( Trace.tracesWindow == null )
            {
                    Trace.createEnvironment();
            }
            // If createEnvironment() could not create the window, tracesWindow is still null at
            // this point and null is returned.
            if( Trace.tracesWindow == null )
                    return null;
            return Trace.tracesWindow.getComponents();
    }
    
    /**
     * Returns the TraceRequester holding the trace settings of the given component.
     * 
     * @param componentName
     */
    public static TraceRequester getComponentTraceSetting(String componentName)
    {
            if( Trace.tracesWindow == null )
            {
                    Trace.createEnvironment();
            }
            
            if( Trace.tracesWindow == null )
                    return null;
            return (TraceRequester)Trace.tracesWindow.getComponents().get(componentName);
    }
	
	/** Returns whether the given trace target is enabled. */
	public static boolean getTraceTarget(int target) {
		
		// Each target constant selects one flag: Warning reads traceToWAS, Error reads
		// traceToCommLogging, Display (and so Information) reads traceToFile, and Debug reads
		// enableTraces. Any other value gives false.
		if (target == Trace.Warning)
			return traceToWAS;
		else
			if (target == Trace.Error)
				return traceToCommLogging;
			else
				if (target == Trace.Display)
					return traceToFile;
		else
			if (target == Trace.Debug)
				return enableTraces;			
		
		return false;
	}
	
	public static void setTraceTarget(int target,boolean enabled)
	{
		
		// Uses the same target-to-flag mapping as getTraceTarget, and any other target value
		// changes nothing.
		if(target==Trace.Warning)
			traceToWAS=enabled;
		else
		if(target==Trace.Error)
			traceToCommLogging=enabled;
		else
			if(target==Trace.Display)
				traceToFile=enabled;
			else
				if(target==Trace.Debug)
					enableTraces=enabled;			
	}
	
	public static int getTraceLevel()
	{
		return globalLevel;
	}

}
