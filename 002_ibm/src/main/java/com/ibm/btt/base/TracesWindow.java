package com.ibm.btt.base;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;

/**
 * This class manages the traces at higher level: determine the destinations,
 * format the trace line, etc.
 * <P>
 * It is attacted to one instance of the TraceFrame and to one instance of the
 * TraceFile.
 */
class TracesWindow
{
	// Constant values used for determining the fields to use when adding a trace
	//message in the trace frame or in a file.
	public final int            WR_DATE         = 0x00000001;
	public final int            WR_TIME         = 0x00000002;
	public final int            WR_LEVEL        = 0x00000004;
	public final int            WR_NUMBER       = 0x00000008;
	public final int            WR_ThID         = 0x00000010;
	public final int            WR_TYPE         = 0x00000020;
	public final int            WR_TID          = 0x00000040;
	public final int            WR_COMPONENT    = 0x00000080;
	public final int            WR_ALL          = 255;

	//Default title of the WAS trace messages
	private final String wasTraceMessageTitle = "BTTTrace";

	//Max length of a message written in the traces
	private final int            MAX_LENGTH = 1024;

	private Hashtable           components;
	private char[]              levels;
	private int                 level;
	private int                 lineLength;
	/**
	 * These counters and the freeze flag are static, so all instances share one numbering and one
	 * freeze state.
	 */
	private static boolean      stopList        = false;
	private static long         nextLine;
	private static long         numberOfLines;
	private char[]              types;
	private int                 type;
	private int                 write;

	TraceFrame                  traceFrame      = null; // Window with list of traces
	TraceFile                   traceFile       = null; // File trace
	TraceWAS                    traceWAS        = null; // WAS trace
	private int                 TIDColumnLength = -727;
	private int                 threadColumnLength = -727;

	/**
	 * Constructs a <code>Java</code> graphic window of traces.
	 *
	 */
	public TracesWindow() throws Exception
	{
		super();
		lineLength = 128;
		numberOfLines = 1000;
		nextLine = 1;
		write = 255;

		/** Table of character traces **/
		types = new char[6];
		types[0] = 'P';
		types[1] = 'I';
		types[2] = 'W';
		types[3] = 'E';
		types[4] = 'S';
		types[5] = 'D';

		levels = new char[3];
		levels[0] = 'H';
		levels[1] = 'M';
		levels[2] = 'L';

		/*
		 * Read the trace settings and initialize the structures
		 */
		if(!readSettings())
		{
			// Settings are unavailable: levels is cleared and construction fails, so no instance
			// exists without settings.
			levels = null;
			if(Trace.getExceptionBundle() != null)
				throw new Exception( Trace.getExceptionBundle().getString("TRACEFERR0013F") );
			else
				throw new Exception("Settings not initialized");
		}

		//Build frame only if it's set so and if not using central log.
		if(Trace.enableTraces && !Trace.useLog)
			constructTraceFrame();
	}

	public void closeFrame()
	{
		if(traceFrame != null)
			traceFrame.closeFrame();
	}

	/**
	 * Construct the object which dispatch the traces to a file, according to
	 * the settings in the Settings object.
	 *
	 * @throws Exception
	 */
	private synchronized void constructTraceFile() throws Exception
	{
		traceFile = new TraceFile();
		traceFile.setLineWidth(lineLength);
	}

	/**
	 * Construct the object which dispatch the traces to WAS.
	 *
	 * @throws Exception
	 */
	private synchronized void constructTraceWAS() throws Exception
	{
		traceWAS = new TraceWAS( getWASTraceMessageTitle() );
	}

	/**
	 * Construct the window of traces, according to the settings in the Setting
	 * object.
	 *
	 */
	private void constructTraceFrame()
	{
		try
		{
			String numOfLines = (String)Settings.getSettings().tryGetValueAt(
					"traces.displayNumberOfLines");
			if(numOfLines != null)
			{
				int nlines = Integer.parseInt(numOfLines);
				String title = (String)Settings.getSettings().tryGetValueAt(
						"traces.traceWindowTitle");
				if(title != null)
					traceFrame = new TraceFrame(title, this, nlines);
				else
					traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
			}
			else
				traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
		}
		catch(Exception e)
		{
			traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
		}
		traceFrame.setMenuTraceToDisplay(true);
		traceFrame.enableMenuTraceToFile(true);
		traceFrame.setMenuTraceToFile(Trace.traceToFile);
	}

	/**
	 * Construct the trace log for output to be sent elsewhere.
	 */
	private void constructTraceLog()
	{
		int beans;

		/*
		 * Checks if another bean has already created a TraceLog, and if not,
		 * tries to create one, up to 20 times.
		 */
		for(beans = 0; beans < 20 && TraceLog.servlet == null; beans++)
		{
			TraceLog.initialize();
			try
			{
				Thread.currentThread();
				Thread.sleep(100);
			}
			catch(Exception e)
			{
			}
		}
		if(TraceLog.servlet == null)
			System.out.println("TraceLog failed.");
	}

	/**
	 * Set the traceFrame field to null.
	 *  
	 */
	public void deleteTraceFrame()
	{
		traceFrame = null;
	}

	/**
	 * Freeze the addition of the message to the list of displayed traces.
	 *  
	 */
	public static void freezeList()
	{
		stopList = true;
	}

	/**
	 * Get the value associated to the field components.
	 *
	 * @return Hashtable System components to use with traces.
	 */
	public final Hashtable getComponents()
	{
		return components;
	}

	/**
	 * Get the value of the option 'Lock scrolling' in the Traces menu.
	 *
	 * @return boolean Option "Lock scrolling" is enable.
	 */
	public boolean getEnableLockScrolling()
	{
		if(traceFrame != null)
			return traceFrame.getMenuTraceLockScrolling();
		else
			return false;
	}

	/**
	 * Get the value of the option 'Trace to display' in the Traces menu.
	 *
	 * @return boolean The option "Trace to Display" is enable.
	 */
	private boolean getEnableTracesToDisplay()
	{
		String temp = null;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.traceToDisplay");
			if(temp != null)
			{
				// Only "YES" in any case enables; a missing setting or an error disables.
				if(!temp.equalsIgnoreCase("YES"))
					return false;
				else
					return true;
			}
			else
			{
				if( Trace.getTraceBundle() != null )
					System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_5") );
				else
					System.out.println("TracesWindow.getEnableTracesToDisplay: Object not found");
				return false;
			}
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0014F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.getEnableTracesToDisplay: " + e);
			return false;
		}

	}

	/**
	 * Get the value of the option 'Trace to file' in the Traces menu.
	 *
	 * @return boolean The option "Trace to File" is enable.
	 */
	private boolean getEnableTracesToFile()
	{
		String temp = null;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.traceToFile");
			if(temp != null)
			{
				if(!temp.equalsIgnoreCase("YES"))
					return false;
				else
					return true;
			}
			else
			{
				if( Trace.getTraceBundle() != null )
					System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_6") );
				else
					System.out.println("TracesWindow.getEnableTracesToFile: Object not found");
			}
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0015F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.getEnableTracesToFile: " + e);
		}
		return false;
	}

	/**
	 * Get the value of the option 'Trace to WAS' in the Traces menu.
	 *
	 * @return boolean The option "Trace to WAS" is enable.
	 */
	private boolean getEnableTracesToWAS()
	{
		String temp = null;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.traceToWAS");
			if(temp != null)
			{
				// A missing setting enables WAS tracing; only a value other than "YES" or a read
				// error disables it.
				if(temp.equalsIgnoreCase("YES"))
					return true;
			}
			else
				return true;
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0016F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.getEnableTracesToWAS: " + e);
		}
		return false;
	}

	/**
	 * Get the title of the WAS trace messages from the setting
	 * 'wasTraceMessageTitle', or the default title if it is not set.
	 *
	 * @return The title of the WAS trace messages.
	 */
	private String getWASTraceMessageTitle()
	{
		String temp = null;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.wasTraceMessageTitle");

			if(temp != null)
				return temp;
			else
				return wasTraceMessageTitle;
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0017F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.getWASTraceMessageTitle: " + e);
		}
		// A read error yields null, not the default title.
		return null;
	}

	/**
	 * Get the levels of interest defined for the trace destination.
	 *
	 * @return int The bit mask for levels of interest.
	 */
	public final int getLevel()
	{
		return level;
	}

	/**
	 * Get the value of the option 'View Originator' in the Traces menu.
	 *
	 * @return boolean The option 'View Originator' is enable.
	 */
	private boolean getShowOriginator()
	{
		String temp = null;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.showOriginator");
			if(temp != null)
			{
				if(!temp.equalsIgnoreCase("YES"))
					return false;
				else
					return true;
			}
			else
			{
				if( Trace.getTraceBundle() != null )
					System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_7") );
				else
					System.out.println("TracesWindow.getShowOriginator: Object not found");
			}
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0018F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.getShowOriginator: " + e);
		}
		return false;
	}

	/**
	 * Get the bitmask to know which traces levels has to be displayed.
	 *
	 * @return int Bitmask with at 1 the traces levels to be displayed.
	 */
	public int getShowTraceLevels()
	{
		String temp = null;
		// Same letter-to-bit mapping as getTraceTypes; missing setting or an error returns 0.
		int levels = 0;
		try
		{
			temp = (String)Settings.getSettings().tryGetValueAt("traces.showTraceLevels");
			if(temp != null)
			{
				if((temp.indexOf("P") != -1) || (temp.indexOf("p") != -1))
					levels |= 1;
				else
					levels &= ~1;

				if((temp.indexOf("I") != -1) || (temp.indexOf("i") != -1))
					levels |= 2;
				else
					levels &= ~2;

				if((temp.indexOf("W") != -1) || (temp.indexOf("w") != -1))
					levels |= 4;
				else
					levels &= ~4;

				if((temp.indexOf("E") != -1) || (temp.indexOf("e") != -1))
					levels |= 8;
				else
					levels &= ~8;

				if((temp.indexOf("S") != -1) || (temp.indexOf("s") != -1))
					levels |= 16;
				else
					levels &= ~16;

				if((temp.indexOf("D") != -1) || (temp.indexOf("d") != -1))
					levels |= 32;
				else
					levels &= ~32;
			}
			else
			{
				if( Trace.getTraceBundle() != null )
					System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_8") );
				else
					System.out.println("TracesWindow.showTraceLevels: Object not found");
			}
		}
		catch(Exception e)
		{
			MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
					Trace.getExceptionBundle().getString("TRACEFERR0019F") );
			Object[] arg = new Object[1];
			arg[0] = e;
			if( Trace.getExceptionBundle() != null )
				System.out.println(mf.format(arg));
			else
				System.out.println("TracesWindow.showTraceLevels: " + e);
		}
		return levels;
	}

	/**
	 * Get the object which dispatch traces messages to a file.
	 *
	 * @return The TraceFile.
	 */
	private TraceFile getTraceFile()
	{
		try
		{
			// The file destination is built on first use and only while file tracing is on; a
			// failure turns file tracing off so the next call does not retry.
			if(traceFile == null && Trace.traceToFile == true)
				constructTraceFile();
		}
		catch(Exception e)
		{
			Trace.traceToFile = false;
			if( Trace.getShowWarning() )
			{
				DlgBox dlgBox = new DlgBox(new Frame());
				dlgBox.showModalDlgBox( Settings.getResBase2().getString("Information"),
						Settings.getResBase2().getString("_nSecurity_Exception_nTrac") +
						e.toString() );
			}
			else
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0020F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Information --> Security Exception. Trace messages " +
							"cannot be saved to disk.\nFile " + e.toString() );
			}
			return null;
		}

		return traceFile;
	}

	/**
	 * Get the object which dispatch traces messages to WAS.
	 *
	 * @return The TraceWAS.
	 */
	private TraceWAS getTraceWAS()
	{
		try
		{
			if(traceWAS == null && Trace.traceToWAS == true)
				constructTraceWAS();
		}
		catch(Exception e)
		{
			// A WAS construction failure turns off WAS tracing, so the null traceWAS is not used.
			Trace.traceToWAS = false;
			if( Trace.getShowWarning() )
			{
				DlgBox dlgBox = new DlgBox(new Frame());
				dlgBox.showModalDlgBox( Settings.getResBase2().getString("Information"),
						Settings.getResBase2().getString("_nSecurity_Exception_nTrac") +
						e.toString() );
			}
			else
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0021F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Information --> Security Exception. Trace messages " +
							"cannot be displayed on WAS.\nFile " + e);
			}
			return null;
		}

		return traceWAS;
	}

	/**
	 * Get the window of traces which display the traces to the user screen.
	 *
	 * @return The TraceFrame.
	 */
	private TraceFrame getTraceFrame()
	{
		if(traceFrame == null)
			constructTraceFrame();

		return traceFrame;
	}

	/**
	 * Get the level from the string given in parameter
	 *
	 * @return an int
	 */
	private int getTraceLevels(String levels)
	{
		// Maps the letters H, M and L, in either case, to bits 256, 512 and 1024; other letters
		// are ignored and an empty string gives 0, which disables every level.
		int traceLevel = 0;

		if((levels.indexOf("H") != -1) || (levels.indexOf("h") != -1))
			traceLevel |= 256;
		else
			traceLevel &= ~256;

		if((levels.indexOf("M") != -1) || (levels.indexOf("m") != -1))
			traceLevel |= 512;
		else
			traceLevel &= ~512;

		if((levels.indexOf("L") != -1) || (levels.indexOf("l") != -1))
			traceLevel |= 1024;
		else
			traceLevel &= ~1024;

		return traceLevel;
	}

	/**
	 * Get the trace log, constructing it if it does not exist yet.
	 *  
	 */
	private TraceLog getTraceLog()
	{
		if(TraceLog.servlet == null)
			constructTraceLog();

		return TraceLog.servlet;
	}

	/**
	 * Get the type of messages associated to the given string.
	 *
	 * @return int The corresponding traces' types.
	 */
	private int getTraceTypes(String types)
	{
		// Maps P, I, W, E, S and D, in either case, to bits 1..32. Example: "we" gives 4 | 8 = 12.
		int traceType = 0;
		if((types.indexOf("P") != -1) || (types.indexOf("p") != -1))
			traceType |= 1;
		else
			traceType &= ~1;

		if((types.indexOf("I") != -1) || (types.indexOf("i") != -1))
			traceType |= 2;
		else
			traceType &= ~2;

		if((types.indexOf("W") != -1) || (types.indexOf("w") != -1))
			traceType |= 4;
		else
			traceType &= ~4;

		if((types.indexOf("E") != -1) || (types.indexOf("e") != -1))
			traceType |= 8;
		else
			traceType &= ~8;

		if((types.indexOf("S") != -1) || (types.indexOf("s") != -1))
			traceType |= 16;
		else
			traceType &= ~16;

		if((types.indexOf("D") != -1) || (types.indexOf("d") != -1))
			traceType |= 32;
		else
			traceType &= ~32;

		return traceType;
	}

	/**
	 * Get the types of messages of interest defined for the trace destination.
	 *
	 * @return The bit mask for the types of interest.
	 */
	public final int getType()
	{
		return type;
	}

	/**
	 * Get the columns to write in a trace line.
	 *
	 * @return the bitMask of the columns to write.
	 */
	public int getWrite()
	{
		return write;
	}

	/**
	 * Indicate if the level in parametr traces are actived.
	 *
	 * @return boolean The traces of the general level are, or not, actived.
	 */
	public boolean isLevelEnabled(int levelTrace)
	{
		return ((level & levelTrace) != 0);
	}

	/**
	 * Indicate if the type in parametr traces are actived.
	 *
	 * @return boolean The traces of the general type are, or not, actived.
	 */
	public boolean isTypeEnabled(int traceType)
	{
		return ((type & traceType) != 0);
	}

	/**
	 * Read the trace settings from the Settings object.
	 *
	 */
	public boolean readSettings()
	{
		Object tempObject = null;

		// Line counters and the field mask are reset on every read, so reset() also restarts
		// numbering at 1.
		numberOfLines = 1000;
		nextLine = 1;
		write = 255;

		if( Settings.getSettings() != null )
		{
			try
			{
				// set line length
				tempObject = Settings.getSettings().tryGetValueAt("traces.lineLength");
				if(tempObject != null)
					lineLength = Integer.parseInt( (String)tempObject );
				else
				{
					if( Trace.getTraceBundle() != null )
						System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_9") );
					else
						System.out.println("Warning: Object not found. Set the line length to 128");
					lineLength = 128;
				}
			}
			catch(Exception e)
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0024F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Warning: " + e + ". Set the line length to 128");
				lineLength = 128;
			}

			// lineLength is capped at 512 but has no lower bound here; a small value can leave no
			// room for the message.
			if(lineLength > 512)
			{
				if( Trace.getTraceBundle() != null )
					System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_10") );
				else
					System.out.println("Warning: Maximum lineLength reached. Set the line length to 512");
				lineLength = 512;
			}

			Trace.showStack = getShowOriginator();

			// set traces levels & types
			try
			{
				tempObject = Settings.getSettings().tryGetValueAt("traces.traceLevels");
				if(tempObject != null)
					level = getTraceLevels( (String)tempObject );
				else
				{
					if( Trace.getTraceBundle() != null )
						System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_11") );
					else
						System.out.println("Warning: Object not found. Set general traceLevels to all levels");
					// Missing or unreadable levels enable all three levels.
					level = 256 | 512 | 1024;
				}
			}
			catch(Exception e)
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0025F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Warning: " + e + ". Set general traceLevels to all levels");
				level = 256 | 512 | 1024;
			}

			try
			{
				tempObject = Settings.getSettings().tryGetValueAt("traces.traceTypes");
				if(tempObject != null)
					type = getTraceTypes( (String)tempObject );
				else
				{
					if( Trace.getTraceBundle() != null )
						System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_12") );
					else
						System.out.println("Warning: Object not found. Set general traceTypes to all types");
					// Missing or unreadable types enable all bits, including 64, which setType
					// does not map.
					type = 1 | 2 | 4 | 8 | 16 | 32 | 64;
				}
			}
			catch(Exception e)
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0026F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Warning: " + e + ". Set general traceTypes to all types");
				type = 1 | 2 | 4 | 8 | 16 | 32 | 64;
			}

			// set components
			try
			{
				tempObject = Settings.getSettings().tryGetElementAt("traces.requestersComponents");
				if(tempObject != null)
				{
					Enumeration e = ((KeyedCollection)tempObject).getEnumeration();
					// A fresh table replaces the old one only when the setting exists; otherwise
					// the previous table, or null on first read, stays.
					components = new Hashtable();
					while( e.hasMoreElements() )
					{
						TraceRequesterField trf = (TraceRequesterField)e.nextElement();
						String temp = trf.getEnable();
						boolean isEnable = false;
						// An enable value of "true" or "yes", in any case, turns the requester on;
						// anything else leaves it off.
						if( temp.equalsIgnoreCase("true") ||
								temp.equalsIgnoreCase("yes") )
							isEnable = true;
						int type = getTraceTypes( trf.getTraceType() );
						int level = getTraceLevels( trf.getTraceLevel() );
						String name = trf.getName();
						TraceRequester tr = new TraceRequester(isEnable, type, level);
						components.put(name, tr);
					}
				}
				else
				{
					if( Trace.getTraceBundle() != null )
						System.out.println( Trace.getTraceBundle().getString("TRACEFINFO_13") );
					else
						System.out.println("Warning: Object requestersComponents not found");
				}
			}
			catch(Exception e)
			{
				MessageFormat mf = Trace.getExceptionBundle() == null ? null : new MessageFormat(
						Trace.getExceptionBundle().getString("TRACEFERR0027F") );
				Object[] arg = new Object[1];
				arg[0] = e;
				if( Trace.getExceptionBundle() != null )
					System.out.println(mf.format(arg));
				else
					System.out.println("Warning: " + e);
			}

			// The destination switches are read last, so they follow the values just loaded.
			Trace.enableTraces = getEnableTracesToDisplay();
			Trace.traceToFile = getEnableTracesToFile();
			Trace.traceToWAS = getEnableTracesToWAS();
		}
		else
			return false;

		return true;
	}

	/**
	 * Reset the traces for the object itself and for its subcomponents, the
	 * Traces window and the file traces.
	 *
	 */
	public synchronized void reset()
	{
		// The frame is dropped and later rebuilt by getTraceFrame on the next displayed line.
		if(traceFrame != null)
			traceFrame.reset();
		traceFrame = null;

		// delete the actual file trace to throw away the buffer
		if(traceFile != null)
			traceFile.reset();

		// components is null if requestersComponents was never found.
		if(components != null)
			components.clear();
		readSettings();
	}

	/**
	 * Reset the count of number of traces received.
	 *  
	 */
	public void resetCount()
	{
		nextLine = 1;
	}

	/**
	 * Set the char associated to a level. A level has 3 characters associated.
	 *
	 * @param levelCode
	 *        Code for the level to specify: 0 (HIGH), 1 (MEDIUM) or 2 (LOW)
	 * @param c
	 */
	public final void setCharLevel(int levelCode, char c)
	{
		// Codes outside the table range are ignored.
		if(levelCode >= 0 && levelCode <= 2)
			levels[levelCode] = c;
	}

	/**
	 * Set the char associated to a type. A type has 6 characters associated.
	 *
	 * @param typeCode
	 *        Code for the type to set: 0 (Parm), 1 (Info), 2 (Warning),
	 *        3(Error), 4 (Stack), 5 (Debug).
	 * @param c
	 */
	public final void setCharType(int typeCode, char c)
	{
		if(typeCode >= 0 && typeCode <= 5)
			types[typeCode] = c;
	}

	/**
	 * Set the column content of the component.
	 *
	 * @param trace
	 * @param offset
	 * @param comp
	 */
	private void setComponent(char[] trace, int offset, String comp)
	{
		int pos = 0;
		int maxChar = 6;
		int length = comp.length();

		// Names longer than 6 characters are cut to their first 6.
		if(length > maxChar)
			length = maxChar;

		while(pos < length)
		{
			trace[offset + pos] = comp.charAt(pos);
			pos++;
		}
	}

	/**
	 * Set the column content of the date (dd/mm).
	 *
	 * @param trace
	 * @param now
	 * @param offset
	 */
	private final void setDate(char[] trace, Calendar now, int offset)
	{
		int value;

		value = now.get(Calendar.DAY_OF_MONTH);
		// Each two-digit field assumes a value below 100; month is 0-based in Calendar, hence the
		// increment to print 01..12.
		trace[offset] = (char)('0' + value / 10); // Day
		trace[offset + 1] = (char)('0' + value % 10);
		trace[offset + 2] = '/';
		value = now.get(Calendar.MONTH); // January is 0,
		value++; // January is 1
		trace[offset + 3] = (char)('0' + value / 10); // Month
		trace[offset + 4] = (char)('0' + value % 10);
	}

	/**
	 * Clean the content of the list of displayed traces.
	 *  
	 */
	public void setEnableClearList()
	{
		if(traceFrame != null)
			traceFrame.cleanList();
	}

	/**
	 * Set whether the scrollbar is locked so it doesnt scroll to the last
	 * position when adding a trace to the list.
	 *
	 * @param enable
	 *        Is the scrolling locked or not.
	 */
	public void setEnableLockScrolling(boolean enable)
	{
		if(traceFrame != null)
			traceFrame.setMenuTraceLockScrolling(enable);
	}

	/**
	 * Set the status of the easy access button used to enable/disable the
	 * "View Orginator" option and the correspondant "View Orginator" item in
	 * the traces menu. No Modify the setting.
	 *
	 * @param enable
	 *        Set to <code>true</code> enable the button and the corresponding
	 *        item.
	 */
	public void setEnableOriginator(boolean enable)
	{
		if(traceFrame != null)
			traceFrame.setMenuViewOriginator(enable);
	}

	/**
	 * Set the status of the easy access button used to enable/disable the
	 * "Trace To display" option and the correspondant "Trace To Display" item
	 * in the traces menu. No Modify the settings.
	 *
	 * @param enable
	 *        Set to <code>true</code> enable the button and the corresponding
	 *        item.
	 */
	public void setEnableToDisplay(boolean enable)
	{
		if(traceFrame != null)
			traceFrame.setMenuTraceToDisplay(enable);
	}

	/**
	 * Set the status of the easy access button used to enable/disable the
	 * "Trace To File" option and the correspondant "Trace To File" item in the
	 * traces menu. No Modify the setting.
	 *
	 * @param enable
	 *        Set to <code>true</code> enable the button and the corresponding
	 *        item.
	 */
	public void setEnableToFile(boolean enable)
	{
		if(traceFrame != null)
			traceFrame.setMenuTraceToFile(enable);

		// Turning file output off closes the file but keeps the object; it is not reopened here.
		if(enable == false && traceFile != null)
			traceFile.close();
	}

	/**
	 * Set the columns to write in the trace line.
	 *
	 * @param writeMask
	 *        Bit-mask.
	 */
	public final void setFieldsToWrite(int writeMask)
	{
		write = writeMask;
		// Only the eight WR_ bits are kept; negative masks are stored unchanged.
		if(write > 255)
			write &= 0xFF;
	}

	/**
	 * Indicate in the bitmask the column to write.
	 *
	 * @param fieldCode
	 *        Column to specify.
	 * @param enable
	 *        Boolean.
	 */
	public void setFieldToWrite(int fieldCode, boolean enable)
	{
		// fieldCode should be one of the WR_ constants or a combination of them.
		if(enable)
			write |= fieldCode;
		else
			write &= ~fieldCode;
	}

	/**
	 * Set the general levels.
	 *
	 * @param aLevel
	 *        Bit-mask.
	 */
	public final void setLevel(int aLevel)
	{
		level = aLevel;
	}

	/**
	 * Set the column content of the level.
	 *
	 * @param levelFlag
	 *        Level to specify.
	 * @param pos
	 *        Column where to put the level.
	 */
	private final char setLevel(int levelFlag, char[] s, int pos)
	{
		int k;
		switch(levelFlag)
		{
			// The level flags 256, 512 and 1024 index the levels table 0..2; any other value,
			// including a combined mask, shows '?'.
			case 256: // HIGH
				k = 0;
				break;

			case 512: // MEDIUM
				k = 1;
				break;

			case 1024: // LOW
				k = 2;
				break;

			default:
				// The code goes at pos + 1 so the 3-wide column keeps a blank on each side.
				s[pos + 1] = '?';
				return s[pos + 1];
		}

		s[pos + 1] = levels[k];

		return s[pos + 1];
	}

	/**
	 * Set the trace line number to the given one (also used to reset).
	 *
	 * @param anInt
	 *        Number of the next trace line.
	 */
	public static void setLine(long anInt)
	{
		nextLine = anInt;
	}

	/**
	 * Indicates the width to use for printing the trace in the Traces window.
	 *
	 * @param length
	 *        Width.
	 */
	public final void setLineLength(int length)
	{
		lineLength = length;
	}

	/**
	 * Set the column content as a number (trace counter).
	 *
	 * @param trace
	 * @param pos
	 */
	private final void setNumberOfLine(char[] trace, int pos)
	{
		int start = 0;
		String line = String.valueOf(nextLine);
		int len = line.length();
		while(start < len)
		{
			trace[start + pos] = line.charAt(start);
			start++;
		}

	}

	/**
	 * Set the number of traces printed in the Traces window.
	 *
	 * @param num
	 *        Number of traces printed.
	 */
	public final void setNumberOfLines(long num)
	{
		numberOfLines = num;
	}

	/**
	 * Set the column content for the terminalID.
	 *
	 * @param trace
	 * @param offset
	 * @param terminalID
	 *        Terminal ID to put in the headercolumn of the line trace.
	 */
	private String setTerminalID(char[] trace, int offset, String terminalID)
	{
		int pos = 0;

		String TID = "";

		//Print "null" terminal ids as blanks
		if(terminalID.equals("null"))
			terminalID = "    ";

		int length = terminalID.length();

		if(length > getTIDColumnLength())
			length = getTIDColumnLength();

		// The characters copied into the line are also accumulated into the returned string for
		// the WAS destination.
		while(pos < length)
		{
			TID += terminalID.charAt(pos);
			trace[offset + pos] = terminalID.charAt(pos);
			pos++;
		}

		return TID;
	}

	/**
	 * Set the column content for the thread.
	 *
	 * @param trace
	 * @param offset
	 * @param threadName
	 *        Thread ID to put in the headercolumn of the line trace.
	 */
	private final String setThreadID(char[] trace, int offset, String threadName)
	{

		int begin = -1;
		// Only the part after the first '-' is kept, then trimmed to its last
		// getThreadColumnLength() characters. Example: "Thread-123456789" with width 8 keeps
		// "23456789".
		int indexTemp = threadName.indexOf('-');
		int length = threadName.length();

		if(indexTemp != -1)
		{
			begin = indexTemp + 1;
			length -= begin;
		}
		else
			begin = 0;

		// Keep only the last characters when the name is too long
		if(length > getThreadColumnLength())
		{
			begin += length - getThreadColumnLength();
			length = getThreadColumnLength();
		}

		// Writes into the line buffer and returns the same slice, which is passed on to WAS.
		threadName.getChars(begin, begin + length, trace, offset);

		return threadName.substring(begin, begin + length);
	}

	/**
	 * Set the column content of the time in the following format
	 * <code>hh:mm:ss:mmm</code>.
	 *
	 * @param trace
	 * @param now
	 * @param offset
	 */
	private final void setTime(char[] trace, Calendar now, int offset)
	{
		int value;

		//Hours
		value = now.get(Calendar.HOUR_OF_DAY);
		trace[offset] = (char)('0' + value / 10); // Hours (24)
		trace[offset + 1] = (char)('0' + value % 10);
		trace[offset + 2] = ':';

		// Minutes
		value = now.get(Calendar.MINUTE);
		trace[offset + 3] = (char)('0' + value / 10);
		trace[offset + 4] = (char)('0' + value % 10);
		trace[offset + 5] = ':';

		// Seconds
		value = now.get(Calendar.SECOND);
		trace[offset + 6] = (char)('0' + value / 10);
		trace[offset + 7] = (char)('0' + value % 10);
		trace[offset + 8] = ':';

		// Milliseconds
		value = now.get(Calendar.MILLISECOND);
		// Milliseconds 0..999 are written as three digits. Example: 45 ms gives "045".
		trace[offset + 9] = (char)('0' + value / 100);
		value %= 100;
		trace[offset + 10] = (char)('0' + value / 10);
		trace[offset + 11] = (char)('0' + value % 10);
	}

	/**
	 * Set the general types.
	 *
	 * @param aType
	 *        Bit-mask.
	 */
	public final void setType(int aType)
	{
		type = aType;
	}

	/**
	 * Set the column content for the type.
	 *
	 * @param traceType
	 *        Trace type.
	 * @param pos
	 *        Column where to put the type.
	 */
	private final char setType(int traceType, char[] s, int pos)
	{
		int k;
		switch(traceType)
		{
			// Type flags 1..32 index the types table 0..5; any other value, including 64 or a
			// combined mask, shows '?'.
			case 1: // PARAMETER
				k = 0;
				break;

			case 2: // INFO
				k = 1;
				break;

			case 4: // WARNING
				k = 2;
				break;

			case 8: // ERROR
				k = 3;
				break;

			case 16: // STACK
				k = 4;
				break;

			case 32: // DEBUG
				k = 5;
				break;

			default:
				s[pos + 1] = '?';
				return s[pos + 1];
		}

		s[pos + 1] = types[k];

		return s[pos + 1];
	}

	/**
	 * Set which columns to write in the traces window per instance. The Bitmask
	 * is: WR_DATE     .. write date WR_TIME     .. write time WR_LEVEL    ..
	 * write level WR_NUMBER   .. write number of trace WR_ThID     .. write
	 * thread id WR_TYPE     .. write type WR_TID      .. write terminal id
	 * WR_COMPONENT .. write component WR_ALL .. write everything
	 */
	public void setWrite(int writeMask)
	{
		// Unlike setFieldsToWrite, the mask is stored without masking to eight bits.
		write = writeMask;
	}

	/**
	 * Allow the addition of the message to the list of displayed traces.
	 *  
	 */
	public static void unfreezeList()
	{
		stopList = false;
	}

	/**
	 * Writes the trace to the specified destination(s).
	 *
	 * @param componentName
	 *        Trace component.
	 * @param levels
	 *        Trace level.
	 * @param types
	 *        Trace type.
	 * @param message
	 *        Trace message.
	 * @param threadName
	 *        Thread name.
	 * @param originator
	 *        Originator of the trace.
	 * @param TrId
	 *        Terminal id.
	 * @param now
	 *        Time of the trace.
	 */
	protected final void writeTrace(String componentName, int levels, int types,
			String message, String threadName, String originator, String TrId, Calendar now)
	{
		int col;
		int option;
		int offset;
		int line;
		int nbLine;
		int r;
		int width;
		String stringLine;
		char[] string = null;
		char[] trace = null;
		char tempLevel = 0; // To Save the current level
		char tempType = 0; // To Save the current type
		String tempThread = null;
		String tempTrID = null;
		int messageLength = 1;

		// Holds the message as it was before the originator was prepended.
		String messageString = message;

		// The originator is prepended before the length check, so it counts toward MAX_LENGTH and
		// the wrapped width.
		if(Trace.showStack)
			message = originator + message;

		/*
		 * We must exam this extra length at the end of String due to using
		 * char[] later for future information processing.
		 */
		if((message.length() + 1) <= MAX_LENGTH)
		{
			string = message.toCharArray();
			messageLength = message.length();
		}
		else
			//Cut off excessive length
		{
			string = message.toCharArray();
			messageLength = MAX_LENGTH;
		}
		trace = new char[lineLength]; // Line where to write the information
		for(col = 0; col < lineLength; col++)
			// Blanks lines
			trace[col] = ' ';
		offset = 0; // Position where start the line

		// Field : Number of the trace
		if((write & WR_NUMBER) != 0)
		{
			// The number column is 6 wide (5 digits and a separator); from 100000 on, the digits
			// run into the next column.
			setNumberOfLine(trace, offset);
			offset += 6;
		}

		// Field : Id of the trace module
		if((write & WR_COMPONENT) != 0)
		{
			setComponent(trace, offset, componentName);
			// Component column: up to 6 characters plus one blank.
			offset += 7;
		}

		// Field : Level of the trace
		if((write & WR_LEVEL) != 0)
		{
			// Level and type columns are 3 wide: blank, code character, blank.
			tempLevel = setLevel(levels, trace, offset);
			offset += 3;
		}

		// Field : Type of the trace
		if((write & WR_TYPE) != 0)
		{
			tempType = setType(types, trace, offset);
			offset += 3;
		}

		// Field : Date the trace has been captured
		if((write & WR_DATE) != 0)
		{
			setDate(trace, now, offset);

			// Date column is "dd/mm" plus one blank.
			offset += 6;

		}

		// Field : Time the trace has been captured
		if((write & WR_TIME) != 0)
		{
			setTime(trace, now, offset);
			// Time column is "hh:mm:ss:mmm" (12 chars) plus one blank.
			offset += 13;
		}

		/*
		 * Field : Name of the thread which initiates the trace (Not an JVM
		 * Thread ID, java.lang.Thread.currentThread().hashCode() != ThID)
		 */
		if((write & WR_ThID) != 0)
		{
			tempThread = setThreadID(trace, offset, threadName);
			// Thread and terminal columns take their configured width with no separating blank;
			// the text written is padded with the initial blanks when shorter.
			offset += getThreadColumnLength();
		}

		// Field : Simulated Terminal Id
		if((write & WR_TID) != 0)
		{
			tempTrID = setTerminalID(trace, offset, TrId);
			offset += getTIDColumnLength();
		}

		TraceFile temp = getTraceFile();
		traceWAS = getTraceWAS();
		// If the enabled header fields reach lineLength, width is zero or negative; zero makes the
		// division below throw ArithmeticException, so lineLength must exceed the header width.
		width = lineLength - offset; // Number of characters per line
		// Splits the message into full rows of width chars plus a remainder. Example: lineLength
		// 128 with every field on gives offset 6+7+3+3+6+13+8+8 = 54, so width is 74; a 200-char
		// message gives 2 full rows and 52 chars on a third.
		nbLine = messageLength / width; // Number of full lines to print
		r = messageLength % width; // Characters left for the last line
		line = 0;
		stringLine = null;

		// Row writing is serialized on this instance so the wrapped rows of one message stay
		// together in the frame, file and log; nextLine is incremented outside this block, so
		// concurrent callers can number two messages the same.
		synchronized(this)
		{
			// The WAS destination gets the whole message once, with the level and type characters
			// and the thread and terminal ids as they were written into the header.
			if(Trace.traceToWAS == true)
				traceWAS.trace(componentName, tempLevel, tempType, message,
						tempThread, originator, tempTrID, nextLine);

			for(option = 0; option < nbLine; option++)
			{
				for(col = 0; col < width; col++)
					trace[offset + col] = string[line + col]; //* Message
				stringLine = String.valueOf(trace); //String to put in file or in
				//list.

				if(Trace.useLog == false)
				{
					if(Trace.enableTraces == true && stopList == false)
					{
						// The frame is created lazily by getTraceFrame and shown behind other
						// windows the first time a line arrives while it is hidden.
						if(getTraceFrame().isVisible() == false)
						{
							getTraceFrame().setVisible(true);
							getTraceFrame().toBack();
						}
						getTraceFrame().addLine(stringLine);
					}
					if(Trace.traceToFile == true && temp != null)
						temp.trace(stringLine, now.getTime());
				}
				else
				{
					TraceLog traceLog = getTraceLog();
					if(traceLog != null)
						traceLog.trace(stringLine);
				}

				// Blanks the whole row, header included, so every continuation row carries only
				// message text under an empty header.
				for(col = 0; col < lineLength; col++)
					trace[col] = ' ';
				line += width;

			} // end for loop

			// The last partial row is written only when the length is not an exact multiple of
			// width; a zero-length message writes no row at all.
			if(r > 0)
			{
				for(col = 0; col < r; col++)
					trace[offset + col] = string[line + col]; //* message
				stringLine = String.valueOf(trace); //String to put in file or in list.

				if(Trace.useLog == false)
				{
					if(Trace.enableTraces == true && stopList == false)
					{
						if(getTraceFrame().isVisible() == false)
						{
							getTraceFrame().setVisible(true);
							getTraceFrame().toBack();
						}
						getTraceFrame().addLine(stringLine);
					}
					if(Trace.traceToFile == true && temp != null)
						temp.trace(stringLine, now.getTime());
				}
				else
				{
					TraceLog traceLog = getTraceLog();
					if(traceLog != null)
						traceLog.trace(stringLine);
				}
			}
		} // end synchronized block

		// Each call consumes one trace number, however many rows the message was wrapped into.
		nextLine++;
	}

	public int getThreadColumnLength()
	{
		// -727 marks "not yet read"; the width is read once from settings and cached, falling back
		// to 8 when missing or not a number.
		if(threadColumnLength == -727)
		{
			String tempCLenght = "";
			try
			{
				tempCLenght = (String)Settings.getSettings().tryGetValueAt(
						"traces.threadColumnLength");

				threadColumnLength = Integer.parseInt(tempCLenght);
			}
			catch(Exception e)
			{
				threadColumnLength = 8;
			}
		}
		return threadColumnLength;
	}

	public int getTIDColumnLength()
	{
		// -727 marks "not yet read"; cached once, 8 when the setting is missing or not a number.
		if(TIDColumnLength == -727)
		{
			String tempCLenght = "";

			try
			{
				tempCLenght = (String)Settings.getSettings().tryGetValueAt(
						"traces.TIDColumnLength");

				TIDColumnLength = Integer.parseInt(tempCLenght);
			}
			catch(Exception e)
			{
				TIDColumnLength = 8;
			}
		}
		return TIDColumnLength;
	}
}
