/*
 * Writes trace lines to a rotating set of text files whose names come from a pattern in the trace
 * settings, where "%date" becomes the current date and "%order" becomes a zero-padded file index.
 * Construction reads the settings, finds the file to resume by counting the lines already in it,
 * and opens that file for appending. Each trace call counts a line; once the line limit is passed
 * or the date changes, the current file is closed, the index advances, the old target is
 * optionally renamed to ".bak", and a fresh file is opened. The date and number formats are static
 * and shared by every instance, and a failed write turns off file tracing through
 * Trace.traceToFile.
 */
package com.ibm.btt.base;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

class TraceFile
{
   //
   // Class attributes.
   //
   public static final String COPYRIGHT =
   "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials " +
   "Copyright(C) 1998 - 2017 ExampleCorp Software, Ltd. - All Rights Reserved " +
   "Highly Confidential Material - All Rights Reserved " +
   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
   "EXAMPLECORP SOFTWARE, LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY " +
   "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP SOFTWARE, LTD. " +
   "555-555-0100 ";
	
	//
	// Instance attributes.
	//
	private BufferedWriter bufferedOutputFile = null;
	private File outputFileHandler = null;
	/**
	 * Read from the "fileNumberOfLines" setting, with 8000 as the fallback; trace rotates when
	 * nextLine exceeds it.
	 */
	private int maxLines; // Maximun lines of a file trace.
	/**
	 * Holds the number of lines already in the current file; trace increments it before writing,
	 * so it counts the line being written.
	 */
	private int nextLine; // Next line to write.
	private int lineWidth; // The width in characters of one line to trace.
	/**
	 * Index substituted for "%order"; while maxLogFiles is nonzero it stays in 0..maxLogFiles-1.
	 */
	private int order; // Actual num of the log file.
	/**
	 * Zero means the index never wraps; a setting above 100 is rejected in readSettings and
	 * replaced by 10.
	 */
	private int maxLogFiles; // Maximun number of log files.
	private boolean createBackup = true;
	private String fileName = null;
	/**
	 * Stays null when the name pattern has no "%date", which disables date-based rollover in
	 * trace.
	 */
	private String currentTraceLogDate=null; //Holds Start date of current trace log file in format pattern [datePattern](i.e. "03.17.2004")
	
	private static final String dateMark = "%date";
	private static final String orderMark = "%order";
	private static String datePattern="MM.dd.yyyy";
	/**
	 * Minimum digits of the formatted order, so index 3 is written as "03".
	 */
	private static int orderDigits = 2;
	/**
	 * Shared by every instance and rebuilt each time a TraceFile is constructed.
	 */
	private static SimpleDateFormat sdf = null;
	private static NumberFormat nf = null;

	public TraceFile() throws Exception
	{
		super();
		// The formats must exist before initialize, because unformatFileName and the date check
		// both use them.
		createTextFormats();
		initialize();
	}
	/**
	 * Closes the current writer, moves to the next index and opens that file with append off, so
	 * any earlier content under that name is replaced unless it was first renamed to a backup.
	 * Example: with maxLogFiles 10 and order 9, ++order gives 10, which is at least 10, so order
	 * wraps to 0. nextLine is set to 1 because the caller has already counted the line it is about
	 * to write.
	 */
	protected void changeFile() throws java.io.IOException {
		// Change the file name.
		close();
		if (++order >= maxLogFiles && maxLogFiles != 0)
			order = 0;
		outputFileHandler = new File(unformatFileName(fileName, Calendar.getInstance(), order));
		if (createBackup)
			createBackup();
		bufferedOutputFile = new BufferedWriter(new FileWriter(outputFileHandler.getAbsolutePath(), false));
		nextLine = 1;
	}
	/**
	 * Sets the writer to null so that trace and open can later reopen the file lazily.
	 */
	public synchronized void close()  {
		try {
			if (bufferedOutputFile != null) {
				bufferedOutputFile.flush();
				bufferedOutputFile.close();
				bufferedOutputFile = null;
			}
		}
		catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
	}
	/**
	 * Renames the current target to the same path plus ".bak" before it is overwritten, keeping
	 * one generation of backup per file name.
	 */
	protected void createBackup()
	{
		if (outputFileHandler != null)
		{
			File newFile = new File(outputFileHandler.getAbsolutePath() + ".bak");
			// The old backup is deleted first so the rename has a free target name.
			if (newFile.exists()){
				newFile.delete();
			}
			outputFileHandler.renameTo(newFile);
		} 
	}
	private static void createTextFormats() {
		sdf = new SimpleDateFormat(datePattern);
		nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(orderDigits);
	}
	/**
	 * Flushes buffered lines if the object is collected without an explicit close.
	 */
	public void finalize() throws Throwable {
		close();
		super.finalize();
	}
	/**
	 * Gives "\n" when os.name contains "390", "z/OS" or "AIX" and "\r\n" otherwise, so
	 * getEndLineLength returns 1 or 2.
	 */
	public static String getEndLine() {
		String so = System.getProperty("os.name");
		if (so.indexOf("390") >= 0 || so.indexOf("z/OS") >= 0 || so.indexOf("AIX") >= 0)
			return("\n");
		else
			return("\r\n");
	}
	/**
	 * Return the length of the line end characters for the current OS.
	 *
	 * @return int
	 */
	public static int getEndLineLength() {
		return getEndLine().length();
	}
	public String getFileName()
	{
		if (outputFileHandler == null)
			return null;
		else
			return outputFileHandler.getAbsolutePath();
	}
	/**
	 * Counts the lines in the current file by reading until the reader reports no more ready
	 * input. The result is 0 when there is no such file, and it is the count so far if an I/O
	 * error occurs. initializeLogFile uses it to resume numbering in an existing file.
	 */
	protected int getLinesWritten()
	{
		int result = 0;
		if (outputFileHandler != null && outputFileHandler.exists() && outputFileHandler.isFile()) 	
		{
			FileReader fr = null;
			BufferedReader br = null;
			try
			{
				fr = new FileReader(outputFileHandler);
				br = new BufferedReader (fr);
				while (br.ready()) 
				{
					br.readLine();
					result++;
				}
			}
			catch (FileNotFoundException ex)
			{
				result = 0;
			}
			catch (IOException ex)
			{
				// Handle the exception to return the default value
			}
			try
			{
				br.close();
				fr.close();
			}
			catch (IOException ex)
			{
				// Handle the exception to return the default value
			}
		}
		return result;
	}
	public int getLineWidth()
	{
		return lineWidth;
	}
	private void initialize() throws java.io.IOException
	{
		readSettings();	
		// The search for a file to resume starts from index 0.
		order = 0;
		lineWidth = 128;
		initializeLogFile();
		// Appends, so content already in a resumed file is kept.
		bufferedOutputFile = new BufferedWriter(new FileWriter(outputFileHandler.getAbsolutePath(), true));
	}
	/**
	 * Chooses the file to write by skipping files that are already full, reusing a single
	 * timestamp so every candidate name carries the same date. Example: with maxLines 8000,
	 * maxLogFiles 3 and index files 0 and 1 holding 8000 lines while index 2 holds 500, the loop
	 * stops at order 2 with nextLine 500. If index 2 were also full, order would reach 3, wrap to
	 * 0, and file 0 would be deleted so numbering restarts empty.
	 */
	private void initializeLogFile() throws java.io.IOException
	{
		Calendar now = Calendar.getInstance();
		if (usesDate(fileName)) 
		{
			currentTraceLogDate = sdf.format(now.getTime());
		}		
		outputFileHandler = new File(unformatFileName(fileName, now, order));
		if (outputFileHandler.exists()) 
		{
			nextLine = getLinesWritten();
			// The loop also ends as soon as the candidate file does not exist, leaving nextLine at
			// the count of the last file checked.
			while (nextLine >= maxLines && outputFileHandler != null && outputFileHandler.exists() && outputFileHandler.isFile()) 
			{
				if ((++order >= maxLogFiles) && maxLogFiles != 0)
				{
					order = 0;
					outputFileHandler = new File(unformatFileName(fileName, now, order));
					outputFileHandler.delete();
					nextLine = 0;
				}
				else
				{
					outputFileHandler = new File(unformatFileName(fileName, now, order));
					nextLine = getLinesWritten();
				}
			}
		} 
		else
			nextLine = 0;
		now = null;
	}
	/**
	 * Reruns the file search rather than reopening the last name, so a reopen after close or reset
	 * picks up the current settings and line counts.
	 */
	public synchronized void open() {
		try {
			if (bufferedOutputFile == null) {
				initializeLogFile();
				bufferedOutputFile = new BufferedWriter(new FileWriter(outputFileHandler.getAbsolutePath(), true));
			}
		}
		catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
	}
	/**
	 * Does nothing when there are no trace settings. Each key is read in its own try block, so a
	 * bad value falls back to its default (8000 lines, 10 files, backups on) without affecting the
	 * other keys. fileName becomes null when "traceFileName" cannot be read.
	 */
	private void readSettings()
	{
		if (TraceInitializer.getTraceSettings() != null)
		{
			String tmp = null;
			 
			try
			{
				fileName =  (String) TraceInitializer.getTraceSettings().getValueAt("traceFileName");
			}
			catch (Exception e)
			{
				fileName = null;
			}
			
			try
			{
				tmp = (String) TraceInitializer.getTraceSettings().tryGetValueAt("fileNumberOfLines");
				if (tmp != null)
					maxLines = Integer.parseInt(tmp);
				else
				{
					maxLines = 8000;
					MessageFormat msgFormat = new MessageFormat(Trace.getTraceBundle().getString("TRACEFINFO_1"));
					Object[] args = new Object[1];
					args[0] = new Integer(maxLines);
					if (Trace.getTraceBundle() != null)
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
					else
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info("Warning: A null has been returned. "
														+"Set the number of lines to " + maxLines);
				}
			}		
			catch (Exception e)
			{
				maxLines = 8000;
				MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0001F"));
				Object[] args = new Object[2];
				args[0] = e;
				args[1] = new Integer(maxLines);
				if (Trace.getExceptionBundle() != null)
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
				else
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info("Warning: " + e +". Set the number of lines to " + maxLines);
			}
			
			try
			{
				tmp = (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceMaxLogFiles");
				if (tmp != null)
				{
					maxLogFiles = Integer.parseInt(tmp);
					// The exception thrown here is caught just below, which sets the limit to 10.
					if (maxLogFiles > 100)
					{
						if (Trace.getExceptionBundle() != null) {
							throw new Exception(Trace.getExceptionBundle().getString("TRACEFERR0002F"));
						} else {
							throw new Exception("Maximum number of log files is 100");
						}
					}
				}
				else
				{
					maxLogFiles = 10;
					MessageFormat msgFormat = new MessageFormat(Trace.getTraceBundle().getString("TRACEFINFO_2"));
					Object[] args = new Object[1];
					args[0] = new Integer(maxLogFiles);
					if (Trace.getTraceBundle() != null)
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
					else 
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
										"Warning: A null has been returned. Set the maximum number of log files to " 
										+ maxLogFiles);
				}
			}		
			catch (Exception e)
			{
				maxLogFiles = 10;
				MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0003F"));
				Object[] args = new Object[2];
				args[0] = e;
				args[1] = new Integer(maxLogFiles);
				if (Trace.getTraceBundle() != null)
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
				else
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
										"Warning: " + e + ". Set the maximum number of log files to " 
										+ maxLogFiles);
			}
			
			try
			{
				tmp = (String) TraceInitializer.getTraceSettings().tryGetValueAt("createBackup");
				if (tmp != null)
				{
					// Any value other than "yes" or "true", in any case, turns backups off.
					if (tmp.equalsIgnoreCase("yes") || tmp.equalsIgnoreCase("true"))
						createBackup = true;
					else
						createBackup = false;
				}
				else
				{
					createBackup = true;
					MessageFormat msgFormat = new MessageFormat(Trace.getTraceBundle().getString("TRACEFINFO_3"));
					Object[] args = new Object[1];
					args[0] = new Boolean(createBackup);
					if (Trace.getTraceBundle() != null)
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
					else
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
										"Warning: A null has been returned. Set the create brackup properties to " 
										+ createBackup);
				}
			}		
			catch (Exception e)
			{
				createBackup = true;
				MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0004F"));
				Object[] args = new Object[2];
				args[0] = e;
				args[1] = new Boolean(createBackup);
				if (Trace.getExceptionBundle() != null)
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
				else
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
						"Warning: " + e + ". Set the create brackup properties to " 
						+ createBackup);
			}
		}
	}
	/**
	 * Only rereads the settings; order and lineWidth are kept, and the next trace call reopens the
	 * file through open with the new values.
	 */
	public void reset()
	{
		close();
		bufferedOutputFile = null;
		readSettings();
	}
	public void setLineWidth(int length)
	{
		lineWidth = length;
	}
	public synchronized void trace(String line)
	{
		// Stamps the line with the current clock time.
		trace(line, Calendar.getInstance().getTime());
	}
	/**
	 * The date argument is used only to detect a new day; the replacement date is taken from the
	 * clock.
	 */
	public synchronized void trace(String line, Date date)
	{
		try {
			if (bufferedOutputFile == null) 
				open();
			nextLine++;
			//if the line limit is exceeded, or the trace log date has changed
			if (nextLine > maxLines || (currentTraceLogDate != null && !currentTraceLogDate.equals(sdf.format(date))))
			{
				if (currentTraceLogDate != null && !currentTraceLogDate.equals(sdf.format(date)))
				{
					Calendar now = Calendar.getInstance();
					currentTraceLogDate = sdf.format(now.getTime()); 	
					// When maxLogFiles is nonzero, this makes the ++order in changeFile reach the
					// limit and wrap, so each new day starts again at index 0.
					order = maxLogFiles; //Force name reset in every day begin					
				}
				this.changeFile();
			}
			bufferedOutputFile.write(line);
			// BufferedWriter.newLine writes the system line.separator, not the value from
			// getEndLine.
			bufferedOutputFile.newLine(); // Calls new line + writes new line chars.
			// Flushing after every line keeps the file current in case the process stops, at the
			// cost of throughput.
			bufferedOutputFile.flush();
		}
		catch (SecurityException e) {		
			// Turns off file tracing globally. The failure is then shown in a modal dialog when
			// warnings are enabled, and logged otherwise.
			Trace.traceToFile = false;
			if (Trace.getShowWarning())
				new DlgBox(new Frame()).showModalDlgBox(
						Settings.getResBase2().getString("Information"),
						Settings.getResBase2().getString("_nSecurity_Exception_nTrac") +  
						this.getFileName());
			else
			{
				MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0005F"));
				Object[] args = new Object[1];
				args[0] = this.getFileName();
				if (Trace.getExceptionBundle() != null)
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
				else	
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
						"Information --> Security Exception. Trace messages cannot be saved to disk.\n" 
						+ "File " + this.getFileName());
			}
		}
		catch (IOException e) {
			Trace.traceToFile = false;
			if (Trace.getShowWarning())
			new DlgBox(new Frame()).showModalDlgBox(
						Settings.getResBase2().getString("Information"),
						Settings.getResBase2().getString("_nI/O_Exception_nTrace_mes") +  
						this.getFileName());
					else
			{
				MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0006F"));
				Object[] args = new Object[1];
				args[0] = this.getFileName();
				if (Trace.getExceptionBundle() != null)
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
				else
					Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
						"Information --> I/O Exception. Trace messages cannot be saved to disk.\n"
						+ "File " + this.getFileName());
			}
		}
	}
	/**
	 * Replaces every occurrence of each mark and returns null for a null pattern. Example:
	 * "trace_%date_%order.log" with order 3 becomes "trace_" followed by the date in MM.dd.yyyy
	 * form, then "_03.log".
	 */
	protected static String unformatFileName(String nameFmt, Calendar now, int order) {
		String result = null;
		if (nameFmt != null) {
			result = new String(nameFmt.trim());
			int index = result.indexOf(dateMark);
			String dateString = sdf.format(now.getTime());
			while (index != -1) {
				result = result.substring(0, index) + dateString + result.substring(index + dateMark.length());
				index = result.indexOf(dateMark);
			}
			String orderString = nf.format(order);
			index = result.indexOf(orderMark);
			while (index != -1) {
				result = result.substring(0, index) + orderString + result.substring(index + orderMark.length());
				index = result.indexOf(orderMark);
			}
		}
		return result;
	}
	/**
	 * Decides whether date rollover is tracked for this file name.
	 */
	protected static boolean usesDate(String nameFmt) {
		return (nameFmt.indexOf(dateMark) != -1);
	}
}
