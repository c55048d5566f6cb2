package com.ibm.btt.base;

/**
 * BTTLog interface should be implemented by all Log wrapping classes in
 * different technologies.
 */
public interface BTTLog
{

	public static final String COPYRIGHT =
			"Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials "
					+ "Copyright(C) 2007 - 2017 Fabrikam Labs Ltd. - All Rights"
					+ " Reserved Highly Confidential Material - All Rights "
					+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
					+ "UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS "
					+ "RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
					+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
					+ "FABRIKAM LABS LTD. 555-0100 ";

	/**
	 * Check if the log level is set to DEBUG
	 */
	public abstract boolean doDebug();

	/**
	 * Check if the log level is set to INFO
	 */
	public abstract boolean doInfo();

	/**
	 * Check if the log level is set to WARN
	 */
	public abstract boolean doWarn();

	/**
	 * Check if the log level is set to ERROR
	 */
	public abstract boolean doError();

	/**
	 * Check if the log level is set to FATAL
	 */
	public abstract boolean doFatal();

	/**
	 * Log at debug level with param string
	 *
	 * @param msg
	 */
	public abstract void debug(String msg);

	/**
	 * Log at debug level with param string and throwable
	 *
	 * @param msg
	 * @param t
	 */
	public abstract void debug(String msg, Throwable t);

	/**
	 * Log at debug level with param string, throwable and array of objects
	 *
	 * @param msg
	 * @param t
	 * @param args
	 */
	public abstract void debug(String msg, Throwable t,
			Object[] args);

	/**
	 * Log at info level with param string
	 *
	 * @param msg
	 */
	public abstract void info(String msg);

	/**
	 * Log at info level with param string and throwable
	 *
	 * @param msg
	 * @param t
	 */
	public abstract void info(String msg, Throwable t);

	/**
	 * Log at info level with param string and array of objects
	 *
	 * @param msg
	 * @param t
	 * @param args
	 */
	public abstract void info(String msg, Throwable t,
			Object[] args);

	/**
	 * Log at warn level with param string
	 *
	 * @param msg
	 */
	public abstract void warn(String msg);

	/**
	 * Log at warn level with param string and throwable
	 *
	 * @param msg
	 * @param t
	 */
	public abstract void warn(String msg, Throwable t);

	/**
	 * Log at warn level with param string and array of objects
	 *
	 * @param msg
	 * @param t
	 * @param args
	 */
	public abstract void warn(String msg, Throwable t,
			Object[] args);

	/**
	 * Log at error level with param string
	 *
	 * @param msg
	 */
	public abstract void error(String msg);

	/**
	 * Log at error level with param string and throwable
	 *
	 * @param msg
	 * @param t
	 */
	public abstract void error(String msg, Throwable t);

	/**
	 * Log at error level with param string and array of objects
	 *
	 * @param msg
	 * @param t
	 * @param args
	 */
	public abstract void error(String msg, Throwable t,
			Object[] args);

	/**
	 * Log at fatal level with param string
	 *
	 * @param msg
	 */
	public abstract void fatal(String msg);

	/**
	 * Log at fatal level with param string and throwable
	 *
	 * @param msg
	 * @param t
	 */
	public abstract void fatal(String msg, Throwable t);

	/**
	 * Log at fatal level with param string and array of objects
	 *
	 * @param msg
	 * @param t
	 * @param args
	 */
	public abstract void fatal(String msg, Throwable t,
			Object[] args);

	/**
	 * Log entry in the logs
	 */
	public abstract void entry();

	/**
	 * Log exit in the logs
	 */
	public abstract void exit();

}
