/*
 * Implements BTTLog with no effect: every level test answers false and every logging, entry and
 * exit method returns at once, discarding its arguments. Code that checks a do* method before
 * composing a message therefore skips that work too.
 */
package com.ibm.btt.base;

public class BTTLogVoidImp implements BTTLog {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd.  2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

	public boolean doDebug() {
		// All five level tests return false, so guarded callers learn that nothing would be
		// recorded at any level.
		return false;
	}
	
	public boolean doInfo() {
		return false;
	}
	
	public boolean doWarn() {
		return false;
	}
	
	public boolean doError() {
		return false;
	}
	
	public boolean doFatal() {
		return false;
	}
	
	public void debug(String msg) {  }
	
	public void debug(String msg, Throwable exception) {  }
	
	public void debug(String msg, Throwable exception, Object objs[]) {  }
	
	public void info(String msg) {  }
	
	public void info(String msg, Throwable exception) {  }
	
	public void info(String msg, Throwable exception, Object objs[]) {  }
	
	public void warn(String msg) {  }
	
	public void warn(String msg, Throwable exception) {  }
	
	public void warn(String msg, Throwable exception, Object objs[]) {  }
	
	public void error(String msg) {  }
	
	public void error(String msg, Throwable exception) {  }
	
	public void error(String msg, Throwable exception, Object objs[]) {  }
	
	public void fatal(String msg) {  }
	
	public void fatal(String msg, Throwable exception) {  }
	
	public void fatal(String msg, Throwable exception, Object objs[]) {  }
	
	public void entry() { }
	
	/**
	 * These single-name entry and exit overloads have no counterpart in BTTLogToWASImpl and, like
	 * the rest, do nothing.
	 */
	public void entry(String methodName) { }

	public void entry(String className, String methodName) { }
	
	public void exit() { }
	
	public void exit(String methodName) { }

	public void exit(String className, String methodName) { }

}
