/*
 * Implements BTTLog by checking levels and queueing formatted trace records rather than writing
 * output directly. Each do* check needs the component's TraceRequester to be enabled and both its
 * trace level and Trace.globalLevel to be no higher than a fixed threshold (debug 1, info 2, warn
 * 4, error 8, fatal 16). The logging methods push a TraceLine onto the shared Trace.buffer at that
 * same level number without calling the do* checks themselves. When Trace.showStack is set, the
 * caller's location is taken from a fresh stack trace; the no-argument entry() and exit() always
 * take it.
 */
package com.ibm.btt.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public class BTTLogToDisplayImp implements BTTLog {

	private static final String COPYRIGHT="Licensed Materials - Property of Example Vendor " +
								"Restricted Materials of Example Vendor " +
								"5724-H82 " +
								"(C) Copyright Example Vendor Inc. 2007 " +
								"All Rights Reserved. " +
								"US Government Users Restricted Rights - " +
								"Use, duplication or disclosure restricted by " +
								"GSA ADP Schedule Contract with Example Vendor Inc ";

	

	/**
	 * Supplies the enable flag and component trace level read by every do* check.
	 */
	TraceRequester componentConfig;

	

	/**
	 * Stamped on each TraceLine as its component.
	 */
	String componentID = null;

	public BTTLogToDisplayImp(String component, TraceRequester request) {
			componentConfig = request;
			componentID=component;
		}

		/**
		 * Example: component level 1 and global level 1 give true; component level 2 gives false
		 * whatever the global level.
		 */
		public boolean doDebug() {

			if (!componentConfig.getEnable())
			{
				// disabled
				return false;

			} 
			
			else 
			{

				if (componentConfig.getTraceLevel() > 1) 
				{
					// component level denies debug
					return false;
				
				} 
				
				else 
				{

					if (Trace.globalLevel > 1) return false;

					else return true;

				}
			}
		}

		public boolean doInfo() {
			if (!componentConfig.getEnable())
			{

				// disabled
				return false;

			} else {
				
				// Example: component level 2 with global level 3 is denied at the global step;
				// levels 1 and 2 allow info.
				if (componentConfig.getTraceLevel() > 2) 
				{
					// component level denies info
					return false;
				
				} 
				else 
				{
					if (Trace.globalLevel > 2) return false;
					else return true;
				}
			}
		}

		public boolean doWarn() {
			if (!componentConfig.getEnable()) 
			{
				// disabled
				return false;
				
			} 
			else 
			{

				// Threshold is 4, not 3, because the levels are powers of two; component level 3
				// and global level 4 still allow warn.
				if (componentConfig.getTraceLevel()  > 4) 
				{
					// component level denies warn
					return false;
				
				} 
				else 
				{

					if (Trace.globalLevel > 4) return false;

					else return true;
				}
			}
		}

		public boolean doError() {
			if (!componentConfig.getEnable()) 
			{
				// disabled
				return false;
				
			} 
			else 
			{

				if (componentConfig.getTraceLevel() > 8) 
				{
					// component level denies error
					return false;
				
				} 
				else 
				{
					if (Trace.globalLevel > 8) return false;
					else return true;
				}
			}
			
		}

		public boolean doFatal()
		{
			if (!componentConfig.getEnable()) 
			{
				// disabled
				return false;
				
			} 
			else 
			{

				if (componentConfig.getTraceLevel()   > 16) 
				{
					// component level denies fatal
					return false;
				
				} 
				else 
				{
					if (Trace.globalLevel > 16) return false;
					else return true;
				}
			}
		}

		public void debug(String msg) {
			String stackStr="";
			
			// The name passed must match this method's own frame, so that getStackString can find
			// it and return the line for the frame that called debug.
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.debug");
			
			writeBuffer(1, stackStr, msg );
		}

		public void debug(String msg, Throwable exception) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.debug");
			
			writeBuffer(1, stackStr, getStackString(msg,exception) );
		}

		public void debug(String msg, Throwable exception, Object[] obj) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.debug");
			
			writeBuffer(1, stackStr, getStackString(msg,obj,exception) );
		}

		public void info(String msg) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.info");
			
			writeBuffer(2, stackStr, msg );
		}

		public void info(String msg, Throwable exception) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.info");
			
			writeBuffer(2, stackStr, getStackString(msg,exception) );
		}

		public void info(String msg, Throwable exception, Object[] obj) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.info");
			
			writeBuffer(2, stackStr, getStackString(msg,obj,exception) );
		}

		public void warn(String msg) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.warn");
			
			writeBuffer(4, stackStr, msg );
		}

		public void warn(String msg, Throwable exception) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.warn");
			
			writeBuffer(4, stackStr, getStackString(msg,exception) );
		}

		public void warn(String msg, Throwable exception, Object[] obj) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.warn");
			
			writeBuffer(4, stackStr, getStackString(msg,obj,exception) );
		}

		public void error(String msg) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.error");
			
			writeBuffer(8, stackStr, msg );
		}

		public void error(String msg, Throwable exception) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.error");
			
			writeBuffer(8, stackStr, getStackString(msg,exception) );

		}

		public void error(String msg, Throwable exception, Object[] obj) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.error");
			
			writeBuffer(8, stackStr, getStackString(msg,obj,exception) );
		}

		public void fatal(String msg) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.fatal");
			
			writeBuffer(16, stackStr, msg );
		}

		public void fatal(String msg, Throwable exception) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.fatal");
			
			writeBuffer(16, stackStr, getStackString(msg,exception) );
		}

		public void fatal(String msg, Throwable exception, Object[] obj) {
			String stackStr="";
			
			if (Trace.showStack)
				stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.fatal");
			
			writeBuffer(16, stackStr, getStackString(msg,obj,exception) );
		}

		public void entry() {
			
			String stackStr="";
			String methodNameStr="";
			
			// The stack text is always captured here, ignoring Trace.showStack, because the method
			// name is parsed from it.
			stackStr=getStackString("com.ibm.btt.base.BTTLogToDisplayImp.entry");
			
			// extract the calling method name from the stack line
			try 
			{
				// Example: "at a.b.C.run(C.java:10) ==> " gives index1 at '(' and index2 at the
				// dot before "run", so methodNameStr is "run". The fallback "Unable to get
				// originator  ==> " has no '(', so substring(0, -1) throws and the name stays
				// empty.
				int index1 = stackStr.lastIndexOf('(');
				int index2 = stackStr.substring(0, index1).lastIndexOf('.');
				methodNameStr = stackStr.substring(index2+1, index1);
			} 
			catch (Exception e) 
			{
				
			}
			
			writeBuffer(1, stackStr, methodNameStr + " entry ...");
		}

		public void exit() {
			String stackStr="";
			String methodNameStr="";
			
			stackStr = getStackString("com.ibm.btt.base.BTTLogToDisplayImp.exit");
			
			// extract the calling method name from the stack line
			try 
			{
				int index1 = stackStr.lastIndexOf('(');
				int index2 = stackStr.substring(0, index1).lastIndexOf('.');
				methodNameStr = stackStr.substring(index2+1, index1);
			} 
			catch (Exception e) 
			{
			
			}
			
			writeBuffer(1, stackStr, methodNameStr + " exit ...");
		}

		public void entry(String className, String methodName) {

			String stackStr = className + "." + methodName;
			
			// Uses the given names in place of a captured stack line, so this works whether or not
			// Trace.showStack is set.
			writeBuffer(1, stackStr+ " ==>  ", methodName + " entry ...");
		}

		public void entry(String methodName) {

				// With no class name the location starts with a bare dot, e.g. ".run ==>  ".
				String stackStr = "." + methodName;
				writeBuffer(1, stackStr+" ==>  ",  methodName + " entry ...");
		}

		public void exit(String className, String methodName) {

				String stackStr = className + "." + methodName;
				writeBuffer(1, stackStr+ " ==>  ", methodName + " exit ...");
		}

		public void exit(String methodName) {

				String stackStr = "." + methodName;
			
				writeBuffer(1, stackStr+ " ==>  ", methodName + " exit ...");
		}

		private void writeBuffer(int level,String stackString,String msg)
		{
			// push this trace line to buffer
			try 
			{	
				// The 0 argument is passed as is; the record carries the current thread name,
				// Trace.tID and the current time from Calendar.getInstance().
				Trace.buffer.push(new TraceLine(componentID,0,level,msg, Thread.currentThread().getName(), stackString, Trace.tID, Calendar.getInstance()));
			} 
			catch (InterruptedException e) 
			{
				// push declares InterruptedException; it is printed here and the logging call
				// returns normally.
				e.printStackTrace();
			}
		}


		// Methods by introducing stack string

		private String getStackString(String methodName) {
			String stackString = "";

			ByteArrayOutputStream stack = new ByteArrayOutputStream();
			// A new Exception is printed only to get the current call stack as text; autoflush
			// makes its output reach the byte buffer.
			new Exception("Stack trace").printStackTrace(new PrintWriter(stack,
					true));
			try {
				stackString = stack.toString();
				// lastIndexOf picks the outermost frame with the given name, so the line after it
				// is the frame that called that logging method.
				int index = stackString.lastIndexOf(methodName);
				if (index != -1) {
					// found it
					index = stackString.indexOf('\n', index);
					// Moves past the newline that ends the matched frame's line and the tab that
					// begins the next, so the result starts at "at ...".
					index += 2;
					// Ends one character before the next newline, which drops a trailing '\r'
					// where lines end in CRLF.
					stackString = stackString.substring(index, stackString
							.indexOf('\n', index) - 1);
				} else
					stackString = new String("Unable to get originator ");
			} catch (Exception e) {
				// Any index error, such as a match on the last line with no newline after it,
				// gives this text instead of throwing.
				stackString = "Unable to get originator " + e.toString();
			}

			// Every result ends with this separator, including the fallback texts.
			stackString += " ==> ";

			return stackString;
		}
		
		
		private String getStackString(String msg, Throwable exception)
		{
			// Gives msg, " : ", then the full exception trace; a null exception leaves only msg
			// followed by " : ".
			StringBuilder sb=new StringBuilder(600);
			
			ByteArrayOutputStream stack = new ByteArrayOutputStream();
			if (exception != null) {
				exception.printStackTrace(new PrintWriter(stack, true));
			}
			
			sb.append(msg);
			sb.append(" : ");
			sb.append(stack.toString());
				
			return sb.toString();
		}
		
		
		private String getStackString(String msg, Object[] objs, Throwable exception)
		{
			// Larger starting capacity than the two-argument form, since object lines follow the
			// trace.
			StringBuilder sb=new StringBuilder(1000);
			
			ByteArrayOutputStream stack = new ByteArrayOutputStream();
			if (exception != null) {
				exception.printStackTrace(new PrintWriter(stack, true));
			}
			
			sb.append(msg);
			sb.append(" : ");
			sb.append(stack.toString());
			
			// A null objs array adds nothing, and a null element is shown as "null".
			if (objs != null)
			for(int i=0; i<objs.length; i++)
			{
				sb.append("\n");
				sb.append(objs[i]);
			}
			
			return sb.toString();
		}
}
