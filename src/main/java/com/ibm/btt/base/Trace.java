/*
 * Static front end for tracing. The trace overloads send messages to the BTTLog for each
 * component, and the check variants filter first through doTrace; the exception variants flatten a
 * stack trace onto one line before logging it. createEnvironment builds the shared state on
 * demand: the trace window, a bounded TraceBuffer and one daemon writer thread that runs run(),
 * popping queued lines and writing them to the window until stop() clears the run flag and the
 * buffer drains. Static flags hold the targets (display, file, WAS, commons logging), the thread
 * and stack display options and the global level, and the setters forward each change to the
 * window when one exists. Methods that read or change component settings call createEnvironment
 * first whenever the window is still null.
 */
package com.ibm.btt.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Trace is the main class for the Trace package.
 * The trace window is created whenever createEnvironment() is called.
 */
public class Trace implements Runnable
{
  /** Copyright information */
  public static final String COPYRIGHT = "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";
    /**
     * Display and Information share 0x02, and Debug, VTF, All and AllTypes share 0x01, so switches
     * over these constants only see the distinct values; the type bits 0x01 to 0x10 match
     * TraceConst.DEBUG through FATAL.
     */
    public static final int Display  = 0x02;	// The Toolkit treats as Information
    public static final int Information  = 0x02;
    public static final int Warning  = 0x04;
    public static final int Error    = 0x08;
    public static final int Severe   = 0x10;
    public static final int Debug    = 0x01;
    public static final int VTF      = 0x01;    //Informational => Verification 
    
    public static final int All       = 0x01; // All Types
    
   
    //
    // Trace Levels
    //
    public static final int AllTypes = 0x01;	// to support old client sides
    /**
     * Levels sit above the type bits, so a level and a type can share one int; AllLevels is 0x100
     * + 0x200 + 0x400 = 0x700.
     */
    public static final int High     = 0x0100;
    public static final int Medium   = 0x0200;
    public static final int Low      = 0x0400;
    public static final int AllLevels= High + Medium + Low;
    
    /**
     * Resolved once at class load through the fallback chain in getDefaultCP.
     */
    protected static String Default_CP = getDefaultCP();

    protected static boolean useLog    = false;

    //	Management of traces window
    protected static TracesWindow tracesWindow = null;
    /**
     * Created once by createEnvironment and read by the writer thread in run().
     */
    protected static TraceBuffer buffer        = null;
    //
    // Main methods for the control and handle of the traces.
    //
    public static boolean enableTraces = false;
    public static boolean traceToFile  = false;
    // trace to WAS server system out
    public static boolean traceToWAS  = true;
    // trace to org.apache.commons.logging.Log
    protected static boolean traceToCommLogging = false;
    
    public static boolean showThreadName    = false;
    public  static boolean showStack        = false;
    public  static ResourceBundle traceBundle     = null;
    public  static ResourceBundle exceptionBundle = null;
    private static Trace traceInstance            = null;
    protected static String traceMethodPath = null;

    /**
     * Cleared by stop(); the loop in run() continues while this is true or lines remain in the
     * buffer.
     */
    private static boolean run            = true;
    protected static int globalLevel      = 0x01;
    protected static String tID           = "";

    /**
     * With the default BY_PackageClass, TraceCommLogging names the logger after the class parsed
     * from the stack string instead of after the component.
     */
    protected static short wasTraceCatalog = TraceConst.BY_PackageClass;
    protected static boolean directToCommonLogging = false;
    protected static boolean directToWAS = false;
    
 /**
  * Called by the writer thread after its loop ends; does nothing when no window was built.
  */
 public static synchronized void closeDisplay()
 {
	if(tracesWindow != null)
		tracesWindow.closeFrame();
 }
    /**
     * Builds the window, then the buffer, then the Trace instance, then the writer thread;
     * synchronized so these steps do not interleave between threads.
     */
    protected static synchronized void createEnvironment()
{
	  
	try
	{  
      // A bundle that cannot be found throws; the outer catch then leaves tracesWindow null, so
      // the next lazy caller tries again.
      exceptionBundle = ResourceBundle.getBundle("tracef_exception"); 
      traceBundle = ResourceBundle.getBundle("tracef_trace"); 
      
		try
		{
			tracesWindow = new TracesWindow();
			showThreadName = getShowThread();
		}
		catch(Exception e)
		{
			// Returning here means the buffer and writer thread are never created without a window
			// for run() to write to.
			tracesWindow = null;
			return;
		}
		
		if(tracesWindow != null)
		 tracesWindow.initTraceTarget();
		    	    	
        // Capacity comes from linesOfBuffer, or 250; an existing buffer is kept across repeated
        // calls.
        if(buffer == null)
            buffer = new TraceBuffer(getMaxNumberOfLinesForBuffer());

		if(traceInstance == null)
		{
			traceInstance = new Trace();
			if (traceMethodPath == null)
			{
				// Because the instance is a plain Trace, this gives com.ibm.btt.base.Trace.trace.
				traceMethodPath = traceInstance.getTraceMethodPath();
			}
		}    	
		// The writer thread is started only once
		if(enableTraces && !threadCreated)
		{
			// Set before start so later calls start no second writer; if enableTraces is false
			// now, a later call made after enabling starts it.
			threadCreated = true;
			Logger.getLogger("com.ibm.btt.base.BTTTrace").info("Trace.createEnvironment : traceThread.start");
			Thread traceThread = new Thread(traceInstance);
			// Daemon so the writer does not keep the JVM alive; priority 3 is below
			// Thread.NORM_PRIORITY (5).
			traceThread.setDaemon(true);
			traceThread.setPriority(3);
			traceThread.start();
		}
		
	}
	catch(Exception e)
	{
      e.printStackTrace();
      tracesWindow = null;
    }   
}

    /**
     * Determines if a message of the given type is enabled for the component
     * @param component
     * @param level
     * @param type
     * @return boolean
     */
    public static final boolean doTrace(String component, int level, int type) {
    	
    	// The decision is taken by the component's BTTLog for the matching type.
    	BTTLog bttLog = BTTLogFactory.getLog(component);

    	switch (type) {
    		case Debug:
    			return bttLog.doDebug();
    		case Information:
    			return bttLog.doInfo();
    		case Warning:
    			return bttLog.doWarn();
    		case Error:
    			return bttLog.doError();
    		case Severe:
    			return bttLog.doFatal();
    	}
       
    	// Any type outside the five cases, such as High (0x100), gives false.
    	return false;
    }

    
    /**
     * @return Iterator
     */
    public static Iterator getComponents()
    {
	     // Returns null if the environment still cannot be built, so callers must check.
	     if(tracesWindow == null)
		 	createEnvironment();

		if(tracesWindow != null)
        {
           // The iterator runs over component names, the keys of the window's component map.
           return tracesWindow.getComponents().keySet().iterator();
		}
		else
			return null;
    }

    /**
     * Obtains the Default CodePage from the
     * configuration file
     * @return java.lang.String
     */
    private static String getDefaultCP()
{
	String cp = null;
	   try
	   {
          // A failure reading the setting, or a non-String value failing the cast, moves on to
          // file.encoding and then to 8859_1.
          cp = (String)TraceInitializer.getTraceSettings().getValueAt("defaultCP");
    }
    catch(Exception ex)
    {
       try
       {
          cp = System.getProperty("file.encoding");
	   }
	   catch(Exception ex2)
	   {
	      cp = "8859_1";
       }
    }
    return cp;
}

    public static boolean getEnableToDisplay()
{
	return enableTraces;
}

    public static boolean getEnableToFile()
{
	return traceToFile;
}

    /**
     * Returns true if tracing was enabled for a specific component
     *@param component
     * @return
     */
    public static boolean getEnableTrace(String component)
    {
       // Unknown components and an unavailable window both read as disabled.
       if(tracesWindow == null)
          createEnvironment();
		
       if(tracesWindow != null)
	   {
          HashMap aHashtable = tracesWindow.getComponents();
		  TraceRequester aTraceRequester= (TraceRequester)aHashtable.get(component);
          if(aTraceRequester == null)
          {
			 return false;
		  } 
		  return aTraceRequester.getEnable();
       }
       return false;
    }

    
    /**
     * @return boolean
     */
public static boolean getLockScrolling()
{
	if(tracesWindow != null)
		return tracesWindow.getEnableLockScrolling();
	else
		return false;
	}
    
    /**
     * @return int
     */
    private static int getMaxNumberOfLinesForBuffer()
	{
		try
		{
			// Example: "500" gives 500, while "abc", null or a failing lookup all throw and give
			// 250.
			return Integer.parseInt( (String)TraceInitializer.getTraceSettings().getValueAt("linesOfBuffer"));
		}
		catch(Exception e)
		{
			return 250;
		}
	}
    /**
     * @return boolean
     */
    public static boolean getOriginator()
{
	return showStack;
}

    /**
     * @return boolean
     */
    public static boolean getShowThread()
{
	try
	{
             Object retObj = TraceInitializer.getTraceSettings().tryGetValueAt("showThreadName");
             if (retObj == null) return false; // silently ignore if "showThreadName" element not found
             // Only "yes" in any case, such as "YES", turns thread names on; a non-String value
             // fails the cast and gives false.
             return ( (String)retObj  ).equalsIgnoreCase("yes");
	}
	catch (Exception e)
	{ 
            return false; 
	}
}

    /**
     * @return boolean
     */
    public static boolean getShowWarning()
{
	try
	{
                         Object retObj = TraceInitializer.getTraceSettings().tryGetValueAt("showWarningMessage");
                         if (retObj == null) return false; // silently ignore if "showWarningMessage" element not found
                         // Same rule as getShowThread: only a case-insensitive "yes" enables the
                         // warning.
                         return ( (String)retObj  ).equalsIgnoreCase("yes");
	}
	catch (Exception e)
	{ 
            return false; 
	}
}

   private String getTraceMethodPath()
   {

	return this.getClass().getName()+".trace";
    
   }

public static final synchronized void reset()
{
	if(tracesWindow != null)
		tracesWindow.reset();
}

public static final void resetNextLine()
{
	// TracesWindow.setLine is static, so the checks below only make sure the environment exists
	// before the counter is reset to 1.
	if(Trace.tracesWindow==null)
		createEnvironment();

	if(Trace.tracesWindow!=null)
        TracesWindow.setLine(1L);
}

    /**
     * Body of the writer thread: pop blocks while the buffer is empty, so the loop idles instead
     * of spinning, and after stop() it keeps writing until the buffer is empty.
     */
    public void run()
{
	TraceLine trc=null;
  
	try
	{
		while(run || buffer.getCount() > 0)
		{
			trc = buffer.pop();
			// Each line carries the thread name, stack, TID and moment captured when it was
			// queued.
			tracesWindow.writeTrace(
					 trc.getComponent(),
					 trc.getLevel(),
					 trc.getType(),
					 trc.getLine(),
					 trc.getThrdName(),
					 trc.getStack(),
					 trc.getTID(),
					 trc.getMoment());
		}
	}
	catch(InterruptedException e)
	{}

	// Reached once the loop drains after stop() or when pop is interrupted; either way the window
	// frame is closed.
	closeDisplay();
	return;
}

public static synchronized void setClearList()
{
	if(tracesWindow != null)
		tracesWindow.setEnableClearList();
}

    /**
     * @param ena
     */
public static synchronized void setEnableToDisplay(boolean ena)
{
	// The flag is stored even with no window, so a later createEnvironment sees it and starts the
	// writer thread.
	enableTraces = ena;
	if(tracesWindow != null)
		tracesWindow.setEnableToDisplay(ena);
	}

    /**
     * @param ena
     */
public static synchronized void setEnableToFile(boolean ena)
{
	traceToFile = ena;
	if(tracesWindow!= null)
		tracesWindow.setEnableToFile(ena);
}

    /**
     * Enables Tracing for a specific component
     *@param component And it's new status
     */
public static synchronized void setEnableTrace(String component, boolean newStatus)
{
		 
	// Unknown component names are ignored; no entry is added to the map.
	if(tracesWindow == null)
		createEnvironment();

	if(tracesWindow != null)
    {
		HashMap aHashtable = tracesWindow.getComponents();
		TraceRequester aTraceRequester= (TraceRequester)aHashtable.get(component);
		if(aTraceRequester == null)
        {
           return; 
	   }
	   else
	   {
	      aTraceRequester.setEnable(newStatus);
       }
     }
}
    /**
     * @param state
     */
public static synchronized void setLockScrolling(boolean state)
{
	if(tracesWindow != null)
		tracesWindow.setEnableLockScrolling(state);
	}
   /**
     * @param state
     */
public static synchronized void setOriginator(boolean state)
{
	// showStack is also the value getOriginator returns.
	showStack = state;
	if(tracesWindow != null)
		tracesWindow.setEnableOriginator(state);
}
    /**
     * @param level
     * @param state
     */
public static synchronized void setTraceLevel(int level, boolean state)
{
		globalLevel = level;
}
    /**
     * @param type
     * @param state
     */
public static synchronized void setTraceType(int type, boolean state)
{
	if (tracesWindow == null)
	{
		createEnvironment();
	}
		

	if(tracesWindow != null)
	{
		// Adds or clears the type bits in the window's mask, e.g. a mask of 0x06 with type Warning
		// (0x04) becomes 0x02 for false and stays 0x06 for true.
		if(state)
			tracesWindow.setType(tracesWindow.getType() | type);
		else
			tracesWindow.setType(tracesWindow.getType() & ~type);
	}
}

    
    public static final synchronized void trace(int inf, String message)
{
	// Passes a null TID on to the three-argument overload.
	trace(inf,null,message);
}

    /**
     * @param inf
     * @param TID
     * @param message
     */
public static final synchronized void trace(int inf, String TID, String message)
{
	// Messages with no component go to the "unAssigned" log at High level, with filtering on.
	trace(true, "unAssigned", High,  inf, TID, message);
}

    /**
     * @param component
     * @param level
     * @param inf
     * @param TID
     * @param anException
     */
public static final synchronized void trace(String component, int level, int inf, String TID, Exception anException)
{
 ByteArrayOutputStream stack = new ByteArrayOutputStream();
 String stackString = new String();

 // The PrintWriter autoflushes on println, so the byte stream holds the whole trace when it is
 // read.
 anException.printStackTrace(new PrintWriter(stack, true));
  stackString  = stack.toString();
  // Puts the trace on one line: CR, LF and tab become '-', e.g. "E\r\n\tat X" becomes "E---at X".
  stackString = stackString.replace('\r', '-');
  stackString = stackString.replace('\n', '-');
  stackString = stackString.replace('\t', '-');
  trace(component, level, inf, TID, stackString);
}
    
    /**
     * @param component
     * @param level
     * @param inf
     * @param TID
     * @param message
     */    
public static final synchronized void trace(String component, int level, int inf, String TID, String message)
{
	// Writes without any enable check; filtering belongs to the overload that takes check.
	BTTLog bttLog = BTTLogFactory.getLog(component);
        switch ( inf  )
        {
        case Debug:
                bttLog.debug( message );
                return;
		case Information:
			bttLog.info( message);
	        return;
        case Warning:
                bttLog.warn( message );
                return;
        case Error:
                bttLog.error( message );
                return;
        case Severe:
                bttLog.fatal( message );
                return;
        }
       
            // Any other inf value is logged as info.
            bttLog.info( message );
	        return;
}
    

    /**
     * @param check
     * @param component
     * @param level
     * @param inf
     * @param TID
     * @param anException
     */
public static final synchronized void trace(boolean check, String component, int level, int inf, String TID, Exception anException)
{
 // Same flattening as the five-argument exception overload, then check is passed on so filtering
 // still applies.
 ByteArrayOutputStream stack = new ByteArrayOutputStream();
 String stackString = new String();
 anException.printStackTrace(new PrintWriter(stack, true));
  stackString  = stack.toString();
  stackString = stackString.replace('\r', '-');
  stackString = stackString.replace('\n', '-');
  stackString = stackString.replace('\t', '-');
  trace(check, component, level, inf, TID, stackString);
}

    /**
     * @param check
     * @param component
     * @param level
     * @param inf
     * @param TID
     * @param message
     */
public static final synchronized void trace(boolean check, String component, int level, int inf, String TID, String message)
{

    // VTF and Debug are both 0x01, so Debug messages through this overload are also logged as
    // Information.
    if(inf == VTF)
	inf=Information;   
      
    // With check true the message is dropped unless doTrace allows the type for this component;
    // with false it is always written.
    if(check)
	{
        if (doTrace(component, level, inf))
        {
            trace(component, level, inf, TID, message);
        }
	}
	else
	 trace(component, level, inf, TID, message);
}
   
/**
 * createEnvironment loads both bundles; these accessors let callers read or replace them.
 */
public static ResourceBundle getExceptionBundle() {
	return exceptionBundle;
}

   public static void setExceptionBundle(ResourceBundle exceptionBundle) {
        Trace.exceptionBundle = exceptionBundle;
   }

   public static ResourceBundle getTraceBundle() {
        return traceBundle;
   }
   public static void setTraceBundle(ResourceBundle traceBundle)
   {
        Trace.traceBundle = traceBundle;
   }


public static void stop()
{
	// Clearing run lets the writer finish once the buffer is empty; the closing message goes
	// straight to the component log, not through the buffer.
	run = false;

        trace("unNamed",High,Information, Settings.getTID(),"Trace Subsystem Ended");
}

    /**
     * @param tid
     */
public static synchronized void setTID(String tid)
{	
	tID = tid;
	return;
}

    /**
     * @return String
     */
public static String getTID()
{
	return tID;	
}

    /**
     * @param level
     */
public static synchronized void setTraceLevel(int level)
{
	globalLevel = level;
}

    /**
     * @param component
     * @param enable
     * @param level
     */
public static synchronized void setTraceLevel(String component, boolean enable, int level)
{
	if(tracesWindow == null)
		createEnvironment();

	if(tracesWindow != null)
    {
		HashMap aHashtable = tracesWindow.getComponents();
		TraceRequester aTraceRequester= (TraceRequester)aHashtable.get(component);
		if(aTraceRequester == null)
        {
           return;
        }
		else
		{
			// Level is set before enable on the component's requester; unknown components are
			// ignored.
			aTraceRequester.setTraceLevel(level);
			aTraceRequester.setEnable(enable);
		}
   }
}

    /**
     * @return HashMap
     */
public static HashMap<String, TraceRequester> getComponentTraceSetting()     
{
        if (tracesWindow == null)
                createEnvironment();

        return tracesWindow.getComponents();
}

    /**
     * @param component
     * @return TraceRequester
     */
public static TraceRequester getComponentTraceSetting(String component)
        
{
        if (tracesWindow == null)
                createEnvironment();
        
        // Gives null for a component name not in the map.
        return tracesWindow.getComponents().get(component);
}
   
    /**
     * @param target
     * @return boolean
     */
public static boolean getTraceTarget(int target)
{
	                                  
	
	// Each target is compared by equality, so a combined mask such as TO_FILE | TO_DISPLAY (0x03)
	// matches none and gives false.
	if (target == TraceConst.TO_WAS)
		return traceToWAS;
      
	if (target == TraceConst.TO_COMMONLOGGING)
		return traceToCommLogging;	
	else                                  
	   if (target == TraceConst.TO_FILE)
	       return traceToFile;
	   else
		  if (target == TraceConst.TO_DISPLAY)
		      return enableTraces;
	      else
	            return false;
}

/**
 * @param target
 * @param enabled void
 */
public static void setTraceTarget(int target, boolean enabled)
{

	// One target per call; a combined mask such as 0x03 changes nothing.
	if (target == TraceConst.TO_WAS)
		traceToWAS = enabled;
     
	if (target == TraceConst.TO_COMMONLOGGING)
		traceToCommLogging = enabled;	
	else                                  
	   if (target == TraceConst.TO_FILE)
	       traceToFile = enabled;
	   else
		  if (target == TraceConst.TO_DISPLAY)
		      enableTraces = enabled;
}

public static int getTraceLevel()
{
	return globalLevel;
}

/**
 * Read and written only inside the synchronized createEnvironment, so at most one writer thread is
 * started.
 */
private static boolean threadCreated = false;
}
