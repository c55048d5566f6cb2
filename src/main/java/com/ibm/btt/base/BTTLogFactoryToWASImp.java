/*
 * Creates BTTLog objects backed by java.util.logging Loggers and maps the numeric trace levels 1,
 * 2, 4, 8, 16 and 255 onto Level values. The first getLog call made while Trace.tracesWindow is
 * non-null walks every component in that window and sets the level of each component's Logger. A
 * static flag then stops this registration from running again until resetRegisterDone clears it.
 * After that, getLog can set the requested component's own level and wraps its Logger in
 * BTTLogToWASImpl together with Trace.showThreadName.
 */
package com.ibm.btt.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BTTLogFactoryToWASImp 
{           
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp.  2008 " +
        "All Rights Reserved. " + 
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with IBM Corp ";
    
    /**
     * Becomes true once the component table has been pushed into java.util.logging; only
     * resetRegisterDone sets it back to false.
     */
    private static boolean  registerDone = false;  
    private static final short STINDEX    = 8;
	
	public synchronized static BTTLog getLog( String componentID, TraceRequester componentConfig, boolean setTraceLevel )
	{
	  // Registration waits until Trace.tracesWindow exists; while it is null, each call skips
	  // registration and a later call tries again.
	  if( !registerDone && Trace.tracesWindow != null )
	     registerBTTraceLeveConfigToJavaLogging();
	  	  
	  Logger jLog = Logger.getLogger(componentID);
	  // The level is changed only when the caller asks for it and passes a config; otherwise the
	  // Logger keeps the level that registration or earlier calls gave it.
	  if( setTraceLevel && componentConfig!=null)
	  {   
	      // A disabled component gets Level.OFF whatever its numeric level is.
	      if( componentConfig.getEnable() )
	         jLog.setLevel( mapToWASLevel( componentConfig.getTraceLevel() ) );	  
	      else
	         jLog.setLevel(Level.OFF);      
	  }      
	  
	  return new BTTLogToWASImpl(jLog, Trace.showThreadName);
	}
    
    private static synchronized void registerBTTraceLeveConfigToJavaLogging()
    {   
        // The flag is set before the walk, so registration is not repeated however the walk below
        // ends.
        registerDone = true;
        Logger.getLogger(BTTLogFactoryToWASImp.class.getName()).info("call registerBTTraceLeveConfigToJavaLogging");
        
        // set global level
        
        Logger globalLog =  Logger.getLogger("com.ibm.btt");
        globalLog.setLevel(mapToWASLevel(2));
        Logger com_IBM_BTT = Logger.getLogger("com.ibm.btt");
        com_IBM_BTT.setLevel(Level.INFO);
        
        // The table maps component ID strings to TraceRequester configs; it uses raw types, hence
        // the casts below.
        HashMap componentTable = Trace.tracesWindow.getComponents();
        Iterator keyIts=componentTable.keySet().iterator();
        
        while (keyIts.hasNext())
        {			
           String componentID = (String)keyIts.next();
           TraceRequester componentConfig = (TraceRequester)componentTable.get(componentID);
           Logger jLog = Logger.getLogger(componentID);
           int bttLevle;
           if (componentConfig.getEnable() == false)  //no check global  
           { 
               // Code 255 maps to BTTWsLevel.OFF.
               jLog.setLevel(mapToWASLevel(255));
               Logger.getLogger( BTTLogFactoryToWASImp.class.getName()).info("Register trace level : logName=" + jLog.getName() + ",  Level=" + jLog.getLevel().getName());
           }
           else 
           {
               bttLevle = componentConfig.getTraceLevel(); 
               // The global level acts as a floor: component 1 with global 4 becomes 4, which is
               // WARNING; component 8 with global 4 stays at 8, which is SEVERE.
               if (bttLevle <= Trace.globalLevel)         // check global 
                   bttLevle = Trace.globalLevel;
               jLog.setLevel(mapToWASLevel(bttLevle));   
               Logger.getLogger(BTTLogFactoryToWASImp.class.getName()).info("Register trace level : logName=" + jLog.getName() + ",  Level=" + jLog.getLevel().getName()  ) ;
           }
        }
    }    
    

    /**
     * Only the exact codes 1, 2, 4, 8, 16 and 255 have cases; any other value, such as 0 or 3,
     * falls through to BTTWsLevel.OFF, the same as 255.
     */
    private static Level mapToWASLevel(int bttLevel)
    {
        switch (bttLevel)
        {
        case 1:
           return BTTWsLevel.FINEST;
        case 2:
           return Level.INFO;
        case 4:
           return Level.WARNING;
        case 8:
           return Level.SEVERE;
        case 16:
           return BTTWsLevel.FATAL;
        case 255:
           return BTTWsLevel.OFF;
        }   
        return BTTWsLevel.OFF;
    }

    /**
     * After this call, the next getLog made with tracesWindow set re-reads every component's
     * level.
     */
    public static void resetRegisterDone()
    {
       registerDone = false; 
    }

}
