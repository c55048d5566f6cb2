/*
 * Implements BTTLog by turning each log call into a TraceLine pushed onto the shared Trace.buffer.
 * Each line carries the component ID, a numeric level (1 debug, 2 info, 4 warn, 8 error, 16
 * fatal), the thread name, Trace.tID and the current time. The do* methods decide whether a level
 * is enabled from the component's TraceRequester and the static Trace.globalLevel; the write
 * methods do not check them, so filtering is left to the caller. When Trace.showStack is set, a
 * message also records its caller's frame, found by printing a new exception's stack trace.
 * Exceptions and extra objects become part of the message text.
 */
package com.ibm.btt.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * Java class for log function Trace.
 *
 */

public class BTTLogImpl implements BTTLog{    
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2007 " +
        "All Rights Reserved. " + 
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with IBM Corp ";
			
	/**
	 * Supplies the enable flag and the component's own level for the do* checks; it is
	 * dereferenced directly, so it must be non-null before any of them runs.
	 */
	TraceRequester componentConfig;
	String componentID = null;   
	
	public BTTLogImpl( String compontID, TraceRequester compontRequest)
	{	   			
	   componentConfig  = compontRequest;
	   componentID = compontID;   
	} 
				
	
	public boolean doDebug()
	{
	   // A disabled component is always off. Otherwise a level passes only when both the component
	   // level and Trace.globalLevel are at or below it: component 2 with global 1 fails debug but
	   // passes info.
	   if (componentConfig.getEnable() == false)
	      return false;
	   
	   if (componentConfig.getTraceLevel() <= 1 && 
	       Trace.globalLevel <= 1)
	      return true;
	   else
	      return false;
	}
	
	public boolean doInfo()
	{
	   if (componentConfig.getEnable() == false)
	      return false;
	                 
	   // The same rule with threshold 2: component 1 with global 2 passes, component 4 fails.
	   if (componentConfig.getTraceLevel() <= 2 && 
	       Trace.globalLevel <= 2)
	      return true;    
	   else
	      return false;
	}
	
	public boolean doWarn()
	{
	   if (componentConfig.getEnable() == false)
	      return false;
	                 
	   // Threshold 4: component 8 fails here but passes doError.
	   if (componentConfig.getTraceLevel() <= 4 && 
	       Trace.globalLevel <= 4)
	      return true;    
	   else
	      return false;
	}
	public boolean doError()
	{
	   if (componentConfig.getEnable() == false)
	      return false;
	                 
	   // Threshold 8.
	   if (componentConfig.getTraceLevel() <= 8 && 
	       Trace.globalLevel <= 8)
	      return true;    
	   else
	      return false;
	}
	
	public boolean doFatal()
	{
	   if (componentConfig.getEnable() == false)
	      return false;
	                 
	   // Threshold 16, so a level above it, such as 255, turns off even fatal.
	   if (componentConfig.getTraceLevel() <= 16 && 
	       Trace.globalLevel <= 16)
	      return true;    
	   else
	      return false;
	} 					


	public void debug(String info)
	{
	   String stackStr = "";
	   // The costly stack capture is done only when showStack is set; otherwise the line carries
	   // an empty originator.
	   if ( Trace.showStack == true )
	   {
	      // The fully qualified name of this method is what getStackString searches for, so that
	      // it can return the frame below it, which is the caller.
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.debug" );						
	   }
	   writeBuffer(1, stackStr, info	);
	}

	public void debug(String info, Throwable exception)
	{
	   String stackStr = "";
	   if ( Trace.showStack == true )
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.debug" );									
	   // The exception's printed trace goes into the message text, not into the originator field.
	   writeBuffer(1, stackStr, getStackString(info, exception) );
	}

	 public void debug(String info, Throwable exception, Object[] objs)
	 {
	    String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.debug" );						
	    // objs must be non-null and hold no null elements; each element goes on its own line.
	    writeBuffer(1, stackStr, getStackString(info, objs, exception) );
	 }

	 public void info(String info)
	 {
	    String stackStr = "";
	   if ( Trace.showStack == true )
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.info" );									
	   // Level 2 matches the threshold that doInfo tests.
	   writeBuffer(2, stackStr, info );
	 }

	 public void info(String info, Throwable exception)
	 {
	    String stackStr = "";
	   if ( Trace.showStack == true )
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.info" );									
	   writeBuffer(2, stackStr, getStackString(info, exception) );
	 }

	  
	 public void info(String info, Throwable exception, Object[] objs)
	 {
	    String stackStr = "";
	   if ( Trace.showStack == true )
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.info" );						
	   writeBuffer(2, stackStr, getStackString(info, objs, exception) );
	 }
					 

	  public void warn(String info)
	  {
	     String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.warn" );									
	    // Level 4 matches doWarn.
	    writeBuffer(4, stackStr, info );
	  }

	  public void warn(String info, Throwable exception)
	  {
	     String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.warn" );						
	    writeBuffer(4, stackStr, getStackString(info, exception) );
	  }


	  public void warn(String info, Throwable exception, Object[] objs)
	  {
	     String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.warn" );						
	    writeBuffer(4, stackStr, getStackString(info, objs, exception) );
	  }


	  public void error(String info)
	  {
	     String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.error" );									
	    // Level 8 matches doError.
	    writeBuffer(8, stackStr, info );
	  }


	  public void error(String info, Throwable exception)
	  {
	     String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.error" );									
	    writeBuffer(8, stackStr, getStackString(info, exception) );
	  }
	   

	 public void error(String info, Throwable exception, Object[] objs)
	 {
	   String stackStr = "";
	   if ( Trace.showStack == true )
	      stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.error" );						
	   writeBuffer(8, stackStr, getStackString(info, objs, exception) );
	 }

	 public void fatal(String info)
	 {
	    String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.fatal" );						
	    // Level 16 matches doFatal.
	    writeBuffer(16, stackStr, info );
	 }

	 public void fatal(String info, Throwable exception)
	 {
	    String stackStr = "";
	    if ( Trace.showStack == true )
	       stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.fatal" );						
	    writeBuffer(16, stackStr, getStackString(info, exception) );
	 }

	 public void fatal(String info, Throwable exception, Object[] objs)
	 {
	     String stackStr = "";
	     if ( Trace.showStack == true )
	        stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.fatal" );					
	     writeBuffer(16, stackStr, getStackString(info, objs, exception) );
	 }

	 public void entry()
	{
		String stackStr = "";
        String methodNameStr = "";
           
        // entry captures the stack whether or not showStack is set, because the method name is
        // parsed from it.
        stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.entry" );
        
        try 
        {
            // The originator looks like "at pkg.Caller.run(Caller.java:10) ==> "; the last '('
            // ends the method name and the last '.' before it starts it, giving "run". If there is
            // no '(', index1 is -1, substring throws, and the name stays empty.
            int index1 = stackStr.lastIndexOf('(');
            int index2 = stackStr.substring(0, index1).lastIndexOf('.');
            methodNameStr = stackStr.substring(index2+1, index1);
        }
        catch (Exception e) 
        {       
            //do nothing...
        }
        
		writeBuffer(1, stackStr, methodNameStr + " entry ..." );	
	}

	public void exit()
	{
		String stackStr = "";
	    String methodNameStr = "";
	    stackStr = getStackString( "com.ibm.btt.base.BTTLogImpl.exit" );
	        
	    try 
	    {
	       // Parses the method name the same way as entry.
	       int index1 = stackStr.lastIndexOf('(');
	       int index2 = stackStr.substring(0, index1).lastIndexOf('.');
	       methodNameStr = stackStr.substring(index2+1, index1);
	    }
	    catch (Exception e) 
	    {
	       //do nothing...
	    }
	        
		writeBuffer(1, stackStr, methodNameStr + " exit ..." );	
	}
	
	//don't use the <code>getStackString<code> method, just format the input classname and methodname 
	public void entry( String className, String methodName)
    {
        String stackStr = className + "." + methodName;
        // The names are supplied, so there is no stack capture; the line is always written at
        // level 1.
        writeBuffer( 1, stackStr + " ==>  ", methodName + " entry ..." );

    }

    public void exit( String className, String methodName)
    {
        String stackStr = className + "." + methodName;
        writeBuffer( 1, stackStr + " ==>  ", methodName + " exit ..." );
    }
                 
	private void writeBuffer(int level, String stackstr, String info )
	{
	  try
	  {
	    // push is declared to throw InterruptedException; in that case the line is dropped and
	    // only the exception is printed to standard output.
	    Trace.buffer.push(
	       new TraceLine(componentID, 0, 
	            level, info, 
	            Thread.currentThread().getName(), 
	            stackstr, 
	            Trace.tID, 
	            Calendar.getInstance()));
	  }
	  catch(InterruptedException e)
	  {
	    System.out.println("BTTLog.writeBuffer :" + e);

	  }
  
	}
    
	      	
	private	String getStackString(String methodName)
	{
		String stackstr = "";
		// A new exception's printed trace serves as a snapshot of the current call stack.
		ByteArrayOutputStream stack = new ByteArrayOutputStream();
		(new Exception("Stack trace")).printStackTrace(new PrintWriter(stack, true));
 
		try
		{
			stackstr = stack.toString();
			
			// lastIndexOf finds the outermost frame of this class's method, so the frame after it
			// lies outside this class.
			int index = stackstr.lastIndexOf(methodName);
			
			if (index != -1)
			{
				// Moves to the line break that ends that frame, then two characters on, past the
				// break and the tab before "at".
				index = stackstr.indexOf('\n',  index); //index of line break
				index += 2; //start name of the method              
			    // Keeps the next frame up to one character before its own line break.
			    stackstr = stackstr.substring(index, (stackstr.indexOf('\n' , index)-1) );
			}
			else
			{
				// If the method name is not found in the trace, a fixed placeholder is used
				// instead.
				stackstr = new String("Unable to get originator ");
			}
		}
		catch ( Exception e )
		{
			stackstr = "Unable to get originator " + e.toString();
		}
		// The separator is appended in every case, failures included.
		stackstr = stackstr + " ==> ";
		return stackstr;
	}
	
	private String getStackString( String info, Throwable exception)
	{	
		StringBuffer sb = new StringBuffer(600);
        
        ByteArrayOutputStream stack = new ByteArrayOutputStream();
        // A null exception leaves the trace empty, giving "info : ".
        if (exception != null)
        {
           exception.printStackTrace(new PrintWriter(stack, true));
        }
        
        sb.append(info);
        sb.append(" : ");
        sb.append(stack.toString()); 
       
		return sb.toString();
		
	}

	
	private String getStackString(String info, Object[] objs,
	    Throwable exception)
	{		
	    StringBuffer sb = new StringBuffer(1000);
        
        ByteArrayOutputStream stack = new ByteArrayOutputStream();
        if (exception != null)
        {
            exception.printStackTrace(new PrintWriter(stack, true));
        }
        
        
        sb.append(info);
        sb.append(" : ");
        sb.append(stack.toString());
        
        // A null objs array or element throws NullPointerException out of the logging call.
        for (int i = 0; i < objs.length; i++)
        {
            sb.append("\n");
            sb.append(objs[i].toString());
        }		
		return sb.toString();
	}
}
