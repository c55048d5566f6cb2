package com.ibm.btt.base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the trace records written to the trace file: one line with the time, level, thread
 * and logger name and the message, followed by the stack trace of the exception, if any.
 */
public class BTTTraceFormatter extends Formatter {

	/**
	 * SimpleDateFormat is not thread-safe, which is why format is synchronized on this formatter.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer(200);
		sb.append(dateFormat.format(new Date(record.getMillis())));
		sb.append(' ').append(record.getLevel().getName());
		// This is the name of the thread running format, not a thread stored in the record. With
		// an asynchronous handler the two can differ.
		sb.append(" [").append(Thread.currentThread().getName()).append("] ");
		sb.append(record.getLoggerName()).append(": ");
		sb.append(formatMessage(record));
		sb.append(System.getProperty("line.separator"));
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			// printStackTrace ends each line with its own separator, so no extra line break
			// follows.
			sb.append(sw);
		}
		return sb.toString();
	}
}
