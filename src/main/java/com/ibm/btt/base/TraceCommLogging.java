/*
 * Writes trace lines to Apache Commons Logging through reflection, so the library is only needed
 * at run time. The constructor loads LogFactory and Log and resolves getLog, the five log methods
 * and their is-enabled checks. trace then builds a prefixed message, picks a logger name from the
 * stack string or from the component, and calls the method for the type only when its is-enabled
 * check returns true. Reflection failures inside trace are printed and swallowed.
 */
package com.ibm.btt.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * TraceCommLogging helps define the behavior of traces 
 * when logging to org.apache.commons.logging.
 *
 *
 */
public class TraceCommLogging
{
  /** Copyright information */
  public static final String COPYRIGHT = "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";

  private Class logFactoryClass;
  private Class logClass;
  private Method getLogMethod = null;
  private Method debugMethod = null;
  private Method infoMethod = null;
  private Method warnMethod = null;
  private Method errorMethod = null;
  private Method fatalMethod = null; 
  private Method isdebugMethod = null;
  private Method isinfoMethod = null;
  private  Method iswarnMethod = null;
  private Method iserrorMethod = null;
  private  Method isfatalMethod = null;
  
  
  /**
   * A missing class or method throws out of the constructor, so every Method field is set in any
   * instance that gets created.
   */
  public TraceCommLogging() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
	  logFactoryClass = BTTClassLoader.loadClass("org.apache.commons.logging.LogFactory");
	  logClass = BTTClassLoader.loadClass("org.apache.commons.logging.Log");
	  
	  getLogMethod = logFactoryClass.getMethod("getLog", new Class[] {String.class});
	  debugMethod = logClass.getMethod("debug", new Class[] {Object.class});
	  infoMethod = logClass.getMethod("info", new Class[] {Object.class});
	  warnMethod = logClass.getMethod("warn", new Class[] {Object.class});
	  errorMethod = logClass.getMethod("error", new Class[] {Object.class});
	  fatalMethod = logClass.getMethod("fatal", new Class[] {Object.class});
	  isdebugMethod = logClass.getMethod("isDebugEnabled", new Class[] {});
	  isinfoMethod = logClass.getMethod("isInfoEnabled", new Class[] {});
	  iswarnMethod = logClass.getMethod("isWarnEnabled", new Class[] {});
	  iserrorMethod = logClass.getMethod("isErrorEnabled", new Class[] {});
	  isfatalMethod = logClass.getMethod("isFatalEnabled", new Class[] {});
      
      // getLog is static, so the target argument is ignored; this probe makes a failing log
      // factory show up as InvocationTargetException at construction rather than on the first
      // trace.
      if (getLogMethod !=null )
    	  getLogMethod.invoke(logFactoryClass, new Object[] {"Test"});
  }
  
   
  protected synchronized void trace(
    		    String a_component,
    		    char a_level,
    		    int a_type,
    		    String mainMessage,
    		    String threadID,
    		    String stack,
    		    String a_tID,
    		    long   a_number)
	{
	try
	{
	    // message prefix:
	    // [ CompID=<component> ThreadID=<thread> TID=<tid>]: 

		StringBuilder traceStatusStr = new StringBuilder(256);
		
		// tidBuf always supplies the space before the bracket; TID=<tid> is added unless a_tID is
		// the "" literal (a reference comparison) or already starts with TID. Example: Core, main,
		// 42, hi gives "[ CompID=Core ThreadID=main TID=42]: hi", while TID "TID42" gives "[
		// CompID=Core ThreadID=main ]: hi".
		StringBuilder tidBuf=new StringBuilder(" ");
		if(a_tID != "" && !a_tID.startsWith("TID"))
		{
		 tidBuf.append("TID=");
		 tidBuf.append(a_tID);
		}
		traceStatusStr.append("[ CompID=");
		traceStatusStr.append(a_component);
		traceStatusStr.append(" ThreadID=");
		traceStatusStr.append(threadID);
		traceStatusStr.append(tidBuf);
		traceStatusStr.append("]: ");
		traceStatusStr.append(mainMessage);
		
		
		String requestName = null;
		String className = null;
		if (Trace.wasTraceCatalog == TraceConst.BY_PackageClass && stack != "")
		{
		  try{				  
			   // For "at com.x.Foo.bar(Foo.java:10)", the last '(' ends the method, the last '.'
			   // before it ends the class and the first space begins it, giving com.x.Foo; a
			   // string that does not parse this way throws and falls back to the component.
			   int index =  stack.lastIndexOf('(');				   
			   int index2 = stack.substring(0, index).lastIndexOf('.');
			   int index3 = stack.indexOf(' ');	
			   className = stack.substring(index3+1, index2);    
		   }
		  catch (Exception e)
		  {
			  className = a_component;
		  }		   
		    
		  requestName = className; 
		}
		else
		{
		    requestName = a_component;
		}
		
		
		Object log = null;
        if (getLogMethod !=null)
        {
          // A logger is looked up on each call under requestName.
          log = getLogMethod.invoke(logFactoryClass, new Object[] {requestName});
        }
        if (log == null)
        {
          return;
        }

	switch ( a_type  )
	{
		case TraceConst.DEBUG:
			// The is-enabled result is compared as text, so only true passes; the StringBuilder
			// itself is passed as the message object.
			if (isdebugMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true")) 
			    debugMethod.invoke(log, traceStatusStr);
			return;
		case TraceConst.INFO:
			if (isinfoMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true"))  
			    infoMethod.invoke(log, traceStatusStr);
			return;
		case TraceConst.WARN:
			if (( iswarnMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true")) ) 
			    warnMethod.invoke(log, traceStatusStr);
			return;
		case TraceConst.ERROR:
			if (( iserrorMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true")) )  
			    errorMethod.invoke(log, traceStatusStr);
			return;
		case TraceConst.FATAL:
			if (( isfatalMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true")) ) 
			    fatalMethod.invoke(log, traceStatusStr);
			return;
	}
	
		// Any type outside the five constants is written at info, when info is enabled.
		if (( isinfoMethod.invoke(log, new Object[] {}).toString().equalsIgnoreCase("true")) )  
		    infoMethod.invoke(log, traceStatusStr);
		return;
	
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
