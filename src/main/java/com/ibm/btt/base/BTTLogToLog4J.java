/*
 * Maps every BTT log call onto one log4j Logger, passed in as a plain Object and cast once in the
 * constructor, so an object of another type fails there with ClassCastException. Level checks and
 * message calls forward directly; only the forms with an argument array build a longer message
 * first.
 */
package com.ibm.btt.base;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log that writes to a log4j logger (the object BTTLogFactoryToLog4J obtained for the
 * component). Extra arguments are appended to the message, one per line; entry and exit are
 * written at debug level.
 */
public class BTTLogToLog4J implements BTTLog {

	private final Logger log;

	public BTTLogToLog4J(Object log4JLog) {
		log = (Logger) log4JLog;
	}

	public boolean doDebug() {
		return log.isDebugEnabled();
	}

	public boolean doInfo() {
		return log.isInfoEnabled();
	}

	public boolean doWarn() {
		return log.isEnabledFor(Level.WARN);
	}

	public boolean doError() {
		return log.isEnabledFor(Level.ERROR);
	}

	public boolean doFatal() {
		return log.isEnabledFor(Level.FATAL);
	}

	/**
	 * Returns msg unchanged when args is null; otherwise each element follows on a new line, a
	 * null element as "null", so "saved" with {1, "x"} becomes "saved\n1\nx".
	 */
	private static String withArgs(String msg, Object[] args) {
		if (args == null) {
			return msg;
		}
		StringBuffer sb = new StringBuffer(msg);
		for (int i = 0; i < args.length; i++) {
			sb.append('\n').append(args[i]);
		}
		return sb.toString();
	}

	public void debug(String msg) {
		log.debug(msg);
	}

	public void debug(String msg, Throwable t) {
		log.debug(msg, t);
	}

	/**
	 * The throwable is still passed on separately, so its stack trace is not part of the joined
	 * message.
	 */
	public void debug(String msg, Throwable t, Object[] args) {
		log.debug(withArgs(msg, args), t);
	}

	public void info(String msg) {
		log.info(msg);
	}

	public void info(String msg, Throwable t) {
		log.info(msg, t);
	}

	public void info(String msg, Throwable t, Object[] args) {
		log.info(withArgs(msg, args), t);
	}

	public void warn(String msg) {
		log.warn(msg);
	}

	public void warn(String msg, Throwable t) {
		log.warn(msg, t);
	}

	public void warn(String msg, Throwable t, Object[] args) {
		log.warn(withArgs(msg, args), t);
	}

	public void error(String msg) {
		log.error(msg);
	}

	public void error(String msg, Throwable t) {
		log.error(msg, t);
	}

	public void error(String msg, Throwable t, Object[] args) {
		log.error(withArgs(msg, args), t);
	}

	public void fatal(String msg) {
		log.fatal(msg);
	}

	public void fatal(String msg, Throwable t) {
		log.fatal(msg, t);
	}

	public void fatal(String msg, Throwable t, Object[] args) {
		log.fatal(withArgs(msg, args), t);
	}

	/**
	 * Entry and exit markers only appear when debug is enabled for the logger.
	 */
	public void entry() {
		log.debug(" entry");
	}

	public void exit() {
		log.debug(" exit");
	}
}
