/*
 * Adapts BTTLog to an Apache Commons Logging Log object held as a plain Object, and calls it
 * entirely through reflection. The constructor loads the Log interface by name. It looks up the
 * one- and two-argument forms of debug, info, warn, error and fatal, plus the is*Enabled checks.
 * Every other method invokes one of these on the wrapped object. Failures are printed and
 * swallowed: a check returns false and a message is lost. Extra objects are appended to the
 * message text, and entry and exit are logged at debug level.
 */
package com.ibm.btt.base;

import java.lang.reflect.Method;

public class BTTLogToCommLoggingImpl implements BTTLog {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2007 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp ";
	
	/**
	 * The target of every reflective call; it must implement org.apache.commons.logging.Log, or
	 * each invoke fails and is only printed.
	 */
	private Object log;

	private Class logClass;
	
	private final static short STINDEX = 3; 
	
	/**
	 * Each Method field is filled once by the constructor. If the lookup stops at an exception,
	 * the remaining fields stay null, and calls through them throw NullPointerException inside
	 * their own try, which is caught and printed.
	 */
	private Method debugMethod = null;

	private Method infoMethod = null;

	private Method warnMethod = null;

	private Method errorMethod = null;

	private Method fatalMethod = null;

	/**
	 * The "2" fields hold the (Object, Throwable) overloads.
	 */
	private Method debugMethod2 = null;

	private Method infoMethod2 = null;

	private Method warnMethod2 = null;

	private Method errorMethod2 = null;

	private Method fatalMethod2 = null;

	private Method isdebugMethod = null;

	private Method isinfoMethod = null;

	private Method iswarnMethod = null;

	private Method iserrorMethod = null;

	private Method isfatalMethod = null;

	/**
	 * 27 spaces, used as the padding source for getFixedLengthString.
	 */
	private static char[] spaceChars = { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
			' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
			' ', ' ', ' ', ' ', ' ', ' ' };

	public BTTLogToCommLoggingImpl(Object commLog) {
		log = commLog;
		try {
			// Loading by name means the library is needed only at run time; if it is missing,
			// ClassNotFoundException goes to the catch below.
			logClass = Class.forName("org.apache.commons.logging.Log");

			debugMethod = logClass.getMethod("debug",
					new Class[] { Object.class });
			infoMethod = logClass
					.getMethod("info", new Class[] { Object.class });
			warnMethod = logClass
					.getMethod("warn", new Class[] { Object.class });
			errorMethod = logClass.getMethod("error",
					new Class[] { Object.class });
			fatalMethod = logClass.getMethod("fatal",
					new Class[] { Object.class });

			debugMethod2 = logClass.getMethod("debug", new Class[] {
					Object.class, Throwable.class });
			infoMethod2 = logClass.getMethod("info", new Class[] {
					Object.class, Throwable.class });
			warnMethod2 = logClass.getMethod("warn", new Class[] {
					Object.class, Throwable.class });
			errorMethod2 = logClass.getMethod("error", new Class[] {
					Object.class, Throwable.class });
			fatalMethod2 = logClass.getMethod("fatal", new Class[] {
					Object.class, Throwable.class });

			// With no parameter types given, getMethod selects the no-argument checks.
			isdebugMethod = logClass.getMethod("isDebugEnabled");
			isinfoMethod = logClass.getMethod("isInfoEnabled");
			iswarnMethod = logClass.getMethod("isWarnEnabled");
			iserrorMethod = logClass.getMethod("isErrorEnabled");
			isfatalMethod = logClass.getMethod("isFatalEnabled");
	        
	        
		} catch (Exception e) {
			// The exception is only printed, leaving an object whose calls all fail and are
			// printed in turn.
			e.printStackTrace();
		}		
	}

	public boolean doDebug() {
		try {
			// invoke returns a boxed Boolean; its string form is compared with "true", so any
			// result other than true, or a failure, counts as disabled.
			return isdebugMethod.invoke(log).toString().equalsIgnoreCase(
					"true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean doInfo() {
		try {
			return isinfoMethod.invoke(log).toString().equalsIgnoreCase(
					"true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean doWarn() {
		try {
			return iswarnMethod.invoke(log).toString().equalsIgnoreCase(
					"true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean doError() {
		try {
			return iserrorMethod.invoke(log).toString().equalsIgnoreCase(
					"true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean doFatal() {
		try {
			return isfatalMethod.invoke(log).toString().equalsIgnoreCase(
					"true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void debug(String msg) {
		try {
			debugMethod.invoke(log, new Object[] { msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void debug(String msg, Throwable exception) {
		try {
			// The exception is passed on as given, null included.
			debugMethod2.invoke(log, new Object[] { msg, exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void debug(String msg, Throwable exception, Object[] objs) {
		StringBuffer sb = new StringBuffer();
		// The objects are joined before the try, each on a new line after msg; a null array or
		// element throws NullPointerException to the caller.
		for (int i = 0; i < objs.length; i++) {
			sb.append("\n");
			sb.append(objs[i].toString());
		}
		try {
			// The joined text becomes the message, sent with the exception to the two-argument
			// debug.
			debugMethod2.invoke(log, new Object[] {
					(msg + sb.toString()), exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void info(String msg) {
		try {
			infoMethod.invoke(log, new Object[] { msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void info(String msg, Throwable exception) {
		try {
			infoMethod2.invoke(log, new Object[] { msg, exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void info(String msg, Throwable exception, Object[] objs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			sb.append("\n");
			sb.append(objs[i].toString());
		}
		try {
			infoMethod2.invoke(log, new Object[] {
					(msg + sb.toString()), exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void warn(String msg) {
		try {
			warnMethod.invoke(log, new Object[] { msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void warn(String msg, Throwable exception) {
		try {
			warnMethod2.invoke(log, new Object[] { msg, exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void warn(String msg, Throwable exception, Object[] objs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			sb.append("\n");
			sb.append(objs[i].toString());
		}
		try {
			warnMethod2.invoke(log, new Object[] {
					(msg + sb.toString()), exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void error(String msg) {
		try {
			errorMethod.invoke(log, new Object[] { msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void error(String msg, Throwable exception) {
		try {
			errorMethod2.invoke(log, new Object[] { msg, exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void error(String msg, Throwable exception, Object[] objs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			sb.append("\n");
			sb.append(objs[i].toString());
		}
		try {
			errorMethod2.invoke(log, new Object[] {
					(msg + sb.toString()), exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fatal(String msg) {
		try {
			fatalMethod.invoke(log, new Object[] { msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fatal(String msg, Throwable exception) {
		try {
			fatalMethod2.invoke(log, new Object[] {
					msg, exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void entry() {
		try {
			// Logged at debug level with no caller information, only the word " entry".
			debugMethod.invoke(log, new Object[] { " entry" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void entry(String className, String methodName) {
		try {
			// Produces, for example, "Foo run entry".
			debugMethod.invoke(log, new Object[] { className + " " + methodName + " entry" });
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void exit() {
		try {
			// Like entry, this goes to debug with just " exit".
			debugMethod.invoke(log, new Object[] { " exit" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exit(String className, String methodName) {
		try {
			debugMethod.invoke(log, new Object[] { className + " " + methodName + " exit" });
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void fatal(String msg, Throwable exception, Object[] objs) {
		StringBuffer sb = new StringBuffer();
		// Appends the objects the same way as the other levels, before the try.
		for (int i = 0; i < objs.length; i++) {
			sb.append("\n");
			sb.append(objs[i].toString());
		}
		try {
			fatalMethod2.invoke(log, new Object[] {
					(msg + sb.toString()), exception });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads or truncates s to len: "abc" with 5 gives "abc  ", "abcdef" with 3 gives "abc". Padding
	 * longer than the 27 spaces in spaceChars, as with "" and 30, throws
	 * IndexOutOfBoundsException.
	 */
	private String getFixedLengthString(String s, int len) {
		if (s == null)
			return null;
		int size = s.length();
		if (size >= len) {
			return s.substring(0, len);
		}
		StringBuffer sb = new StringBuffer(len);
		sb.append(s);
		sb.append(spaceChars, 0, len - size);
		return sb.toString();
	}	
}
