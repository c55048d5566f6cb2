/*
 * Sends the framework's leveled log calls to a java.util.logging Logger supplied at construction.
 * Every message method follows the same path: it may prefix the current thread's name padded to 18
 * characters, may append each extra object on its own line, reads the class name from a fixed
 * stack-frame index, strips the package and pads or cuts the name to 18 characters, then hands it
 * all to Logger.logp at one BTTWsLevel. The do* methods ask the same Logger whether a level is
 * enabled, and the entry and exit methods turn caller frames or given names into entering and
 * exiting records. The only instance state is the Logger and the thread-name flag, both fixed at
 * construction.
 */
package com.ibm.btt.base;

import java.util.logging.Logger;

public class BTTLogToWASImpl implements BTTLog {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

	/**
	 * Receives every record and is never replaced after construction; the constructor does not
	 * check it, so a null here makes each method throw NullPointerException on first use.
	 */
	private Logger wasLog;
	/**
	 * When true, each message method prefixes the message with the current thread name padded to
	 * 18 characters plus two spaces; entry and exit ignore it.
	 */
	private boolean showThreadName = false;

	/**
	 * Padding source for getFixedLengthString: 27 spaces, so padding works only while the
	 * requested length minus the string length stays at or below 27, which every call here with
	 * length 18 does.
	 */
	private static char[] spaceChars = {
		' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ',
		' ', ' ' };

	/* Index in the stack trace of the code that called the logging method.
	 * Beware of changing this number!
	*/
	private static final short STINDEX = 3;

	/*
	 * Maintain the user's logger.
	 */
	public BTTLogToWASImpl(Logger wasLog, boolean showThreadName) {
		this.wasLog = wasLog;
		this.showThreadName = showThreadName;
	}

	public boolean doDebug() {
		// The five do* methods only query the Logger's level filter and write nothing, so callers
		// can test a level before composing an expensive message.
		return wasLog.isLoggable(BTTWsLevel.DETAIL);
	}

	public boolean doInfo() {
		return wasLog.isLoggable(BTTWsLevel.INFO);
	}

	public boolean doWarn() {
		return wasLog.isLoggable(BTTWsLevel.WARNING);
	}

	public boolean doError() {
		return wasLog.isLoggable(BTTWsLevel.SEVERE);
	}

	public boolean doFatal() {
		return wasLog.isLoggable(BTTWsLevel.FATAL);
	}

	public void debug(String msg) {
		if (showThreadName) {
			// Padding lines up messages from different threads: a name such as main becomes main
			// plus 14 spaces, and a longer name keeps only its first 18 characters.
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		// Frame STINDEX of this fresh trace is taken as the class to report; frame 0 is
		// getStackTrace and frame 1 is this method, so the index counts the frames between here
		// and that class, and a shorter stack throws ArrayIndexOutOfBoundsException.
		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		// For a class in the default package lastIndexOf returns -1 and substring(index + 1) keeps
		// the whole name; for com.ibm.btt.base.Foo it yields Foo.
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		// The padded simple class name becomes the source class and an empty string the source
		// method, since only the class is resolved from the stack.
		wasLog.logp(BTTWsLevel.DETAIL, className, "", msg);
	}

	/**
	 * Same path as the one-argument form, with the throwable attached to the record.
	 */
	public void debug(String msg, Throwable exception) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.DETAIL, className, "", msg, exception);
	}

	public void debug(String msg, Throwable exception, Object[] objs) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		// Extra objects follow the message one per line, so msg Saved with objs a and 42 gives
		// Saved, a and 42 on three lines; an empty array leaves the message as is, while a null
		// array or null element throws NullPointerException before anything is logged.
		StringBuffer sb = new StringBuffer(128);

		sb.append(msg);

		for (int i = 0; i < objs.length; i++) {
			sb.append("\n").append(objs[i].toString());
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.DETAIL, className, "", sb.toString(), exception);
	}

	/**
	 * The info methods mirror the debug methods step for step, only logging at BTTWsLevel.INFO.
	 */
	public void info(String msg) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.INFO, className, "", msg);
	}

	public void info(String msg, Throwable exception) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.INFO, className, "", msg, exception);
	}

	public void info(String msg, Throwable exception, Object[] objs) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StringBuffer sb = new StringBuffer(128);

		sb.append(msg);

		for (int i = 0; i < objs.length; i++) {
			sb.append("\n").append(objs[i].toString());
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.INFO, className, "", sb.toString(), exception);
	}

	/**
	 * The warn methods mirror the debug methods, only logging at BTTWsLevel.WARNING.
	 */
	public void warn(String msg) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.WARNING, className, "", msg);
	}

	public void warn(String msg, Throwable exception) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.WARNING, className, "", msg, exception);
	}

	public void warn(String msg, Throwable exception, Object[] objs) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StringBuffer sb = new StringBuffer(128);

		sb.append(msg);

		for (int i = 0; i < objs.length; i++) {
			sb.append("\n").append(objs[i].toString());
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.WARNING, className, "", sb.toString(), exception);
	}

	/**
	 * The error methods mirror the debug methods, only logging at BTTWsLevel.SEVERE.
	 */
	public void error(String msg) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.SEVERE, className, "", msg);
	}

	public void error(String msg, Throwable exception) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.SEVERE, className, "", msg, exception);
	}

	public void error(String msg, Throwable exception, Object[] objs) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StringBuffer sb = new StringBuffer(128);

		sb.append(msg);

		for (int i = 0; i < objs.length; i++) {
			sb.append("\n").append(objs[i].toString());
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.SEVERE, className, "", sb.toString(), exception);
	}

	/**
	 * The fatal methods mirror the debug methods, only logging at BTTWsLevel.FATAL.
	 */
	public void fatal(String msg) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.FATAL, className, "", msg);
	}

	public void fatal(String msg, Throwable exception) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		wasLog.logp(BTTWsLevel.FATAL, className, "", msg, exception);
	}

	public void fatal(String msg, Throwable exception, Object[] objs) {
		if (showThreadName) {
			String threadName = getFixedLengthString(
				Thread.currentThread().getName(), 18);
			msg = connectString(threadName, msg);
		}

		// Here the class name is resolved before the objects are appended; the logged text is the
		// same as in the other three-argument methods, but a null objs array fails after the stack
		// walk instead of before it.
		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);
		StringBuffer sb = new StringBuffer(128);

		sb.append(msg);

		for (int i = 0; i < objs.length; i++) {
			sb.append("\n").append(objs[i].toString());
		}

		wasLog.logp(BTTWsLevel.FATAL, className, "", sb.toString(), exception);
	}

	/**
	 * Method and class name come from the same caller frame, so the record names the method that
	 * called entry, with the class padded to 18 characters like message records.
	 */
	public void entry() {
		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String methodName = sts[STINDEX].getMethodName();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);

		wasLog.entering(className, methodName);
	}

	/**
	 * The record matches the one from entry() only when exit() is called from the same method,
	 * since both read the same frame index.
	 */
	public void exit() {
		StackTraceElement sts[] = Thread.currentThread().getStackTrace();
		String methodName = sts[STINDEX].getMethodName();
		String fullPackageClassName = sts[STINDEX].getClassName();
		int index = fullPackageClassName.lastIndexOf('.');
		String className = getFixedLengthString(fullPackageClassName
			.substring(index + 1), 18);

		wasLog.exiting(className, methodName);
	}

	/**
	 * Passes the names through as given, with no stack walk or padding, so these class names may
	 * differ in width from those written by entry().
	 */
	public void entry(String className, String methodName) {
		wasLog.entering(className, methodName);
	}

	public void exit(String className, String methodName) {
		wasLog.exiting(className, methodName);
	}

	/**
	 * Returns s cut or space-padded to exactly len characters, or null for null input; with len
	 * 18, InitialContext (14 characters) gains 4 spaces and a 24-character name keeps its first
	 * 18.
	 */
	private String getFixedLengthString(String s, int len) {
		if (s == null) {
			return null;
		}

		int size = s.length();

		if (size >= len) {
			return s.substring(0, len);
		} else {
			StringBuilder sb = new StringBuilder(len);
			sb.append(s);
			sb.append(spaceChars, 0, len - size);
			return sb.toString();
		}
	}

	/**
	 * Joins the padded thread name and the message with two spaces; a null message is appended as
	 * the text null by StringBuilder.
	 */
	private String connectString(String s1, String s2) {
		StringBuilder sb = new StringBuilder(128);
		sb.append(s1).append("  ").append(s2);

		return sb.toString();
	}
}
