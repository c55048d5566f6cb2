/*
 * Routes trace records into java.util.logging loggers named after BTT components. When
 * Trace.wasTraceCatalog is 0xF0, the first instance constructed creates a logger for every
 * registered component, guarded by a static flag. trace builds a "[ CompID=… ThreadID=… TID=…]:
 * message" text and picks the logger name. With catalog 0xF1 the name is a class name taken from
 * the stack text; otherwise it is "BTT." plus the component with any leading '#' removed. It maps
 * the BTT level to a Level and logs only if that logger accepts the level. Failures are reported
 * on the BTTTrace logger instead of being thrown.
 */
package com.ibm.btt.base;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceWAS
{
  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " +
    "Copyright(C) 2007 - 2017 Examplesoft Corp. - All Rights Reserved " +
    "Highly Confidential Material - All Rights Reserved " +
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " +
    "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " +
    "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
    "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " +
    "555-555-0100 ";

  private String wasTraceMessageTitle;

  // Sync'd with jlogger table initialized status.
  private static boolean hasJloggerTableInitialized = false;

  public TraceWAS(String title) throws Exception
  {
    wasTraceMessageTitle = title;
    // Loggers are created up front only for catalog value 0xF0; otherwise Logger.getLogger in
    // trace creates them on first use.
    if (Trace.wasTraceCatalog == 0xF0)
    {
      if (hasJloggerTableInitialized == false)
      {
        // The flag is static and set before the table is built, so only the first qualifying
        // instance builds it.
        hasJloggerTableInitialized = true;
        JloggerTableInitialize();
      }
    }
  }

  public TraceWAS() throws Exception
  {
      if (Trace.wasTraceCatalog == 0xF0)
      {
        if (hasJloggerTableInitialized == false)
        {
          hasJloggerTableInitialized = true;
          JloggerTableInitialize();
        }
      }
  }

  synchronized public void trace (String component, char traceMode, int type, String message,
		                              String tName, String stack,
		                              String tID, long t)
  {
      try
      {
         StringBuilder traceStatusStr = new StringBuilder(256);

         // Trace message should be in the form:
         // [CompID=<component_name> ThreadID=<curr_thread> TID=<WAS_transaction_id>]: <message>

         StringBuilder tidBuf = new StringBuilder(" ");
         // A tID of "42" adds " TID=42"; a tID already starting with "TID" adds only the leading
         // space.
         if (tID != "" && !tID.startsWith("TID"))
         {
           tidBuf.append("TID=");
           tidBuf.append(tID);
         }
         traceStatusStr.append("[ CompID=");
         traceStatusStr.append(component);
         traceStatusStr.append(" ThreadID=");
         traceStatusStr.append(tName);
         // With component "Foo", tName "main" and tID "42", the prefix reads "[ CompID=Foo
         // ThreadID=main TID=42]: ".
         traceStatusStr.append(tidBuf);
         traceStatusStr.append("]: ");
         traceStatusStr.append(message);

         String className = null;
         String sourceMethod = null;

         String requestName = null;
         Logger requestLogger = null;

         // For stack text "_type pkg.MyClass.run(MyClass.java:10)" this yields className
         // "pkg.MyClass" and sourceMethod "run". Text without '(' or the expected dots throws and
         // falls back to the component name.
         if (Trace.wasTraceCatalog == 0xF1 && stack != "")
         {
           try
           {
             // stack: _type method(pkg.ClassName.java:lineNo)
             int index = stack.lastIndexOf('(');
             int index2 = stack.substring(0, index).lastIndexOf('.');
             int index3 = stack.indexOf(' ');
  
             className = stack.substring(index3 + 1, index2);
             sourceMethod = stack.substring(index2 + 1, index);
           } catch (Exception e)
           {
             className = component;
           }
           // In this branch the logger name is the bare class name, without the "BTT." prefix the
           // other branches add.
           requestName = className;
         } else if (component.charAt(0) == '#')
        {
          requestName = "BTT." + component.substring(1);
        } else
        {
          requestName = "BTT." + component;
        }
        requestLogger = Logger.getLogger(requestName);
        Level jlevel = mapToWASLevel(type);
        // Catch it earlier than in WAS Logger

        if (requestLogger.isLoggable(jlevel))
        {
           if (component.charAt(0) == '#')
           {
              requestName = "BTT." + component.substring(1);
           } else
           {
              requestName = "BTT." + component;
           }
           requestLogger.log(jlevel, traceStatusStr.toString());
        }
        return;
      }
      catch (Exception e)
      {
        // Any exception, including one from a null argument, is logged at INFO on BTTTrace and
        // trace returns normally.
        if (Trace.getExceptionBundle() != null)
        {
          MessageFormat msgFormat = new MessageFormat(Trace.exceptionBundle.getString("TRACEFERR0022F"));
          Object[] args = new Object[1];
          args[0] = e;
          Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
        }
        else
          Logger.getLogger("com.ibm.btt.base.BTTTrace").info("TraceWAS.trace(): " + e);
      }
  }

  // Initialize J.Logger-tracing for all BTT.* components for the current WAS process.
  private void JloggerTableInitialize() 
  {
    /* Create the JVM Logger for every possible BTT component */
    String className;
    Iterator it = Trace.getComponents();

    while (it.hasNext())
    {
      className = (String) it.next();
      if (className.charAt(0) == '#')
      {
        className = "BTT." + className.substring(1);
      } else
      {
        className = "BTT." + className;
      }
      // getLogger creates and registers the logger if it does not exist yet; the returned
      // reference is not kept.
      Logger.getLogger(className);
    }
  }

  /**
   * Gets the wasTraceMessageTitle.
   * @return java.lang.String
   */
  public String getWasTraceMessageTitle() 
  {
    return wasTraceMessageTitle;
  }
  /**
   * Sets the wasTraceMessageTitle.
   * @param wasTraceMessageTitle
   *  The wasTraceMessageTitle to set.
   */
  public void setWasTraceMessageTitle(String wasTraceMessageTitle) 
  {
    this.wasTraceMessageTitle = wasTraceMessageTitle;
  }

  /**
   * Debug maps to BTTWsLevel.DETAIL and Severe maps to BTTWsLevel.FATAL, while Information,
   * Warning and Error map to the standard levels; any other value is treated as INFO.
   */
  private Level mapToWASLevel(int bttLevel) 
  {

    switch (bttLevel) 
    {
      case Trace.Debug:
        return BTTWsLevel.DETAIL;
      case Trace.Information:
        return Level.INFO;
      case Trace.Warning:
        return Level.WARNING;
      case Trace.Error:
        return Level.SEVERE;
      case Trace.Severe:
        return BTTWsLevel.FATAL;

      default:
        return Level.INFO;
    }
  }
}
