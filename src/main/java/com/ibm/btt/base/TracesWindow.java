/*
 * Formats trace entries into fixed-width character lines and sends them to the configured targets:
 * a display frame, a file, a servlet log, or the WAS and common logging tracers. readSettings runs
 * in the constructor and again in reset. It copies values from TraceInitializer's trace settings
 * into this object's fields and into static flags on Trace, such as globalLevel, enableTraces,
 * traceToFile and useLog. initTraceTarget then builds the targets those flags select. writeTrace
 * builds a header from the bits in write, splits the message into chunks that fill the rest of
 * each line, and hands the lines to the targets while holding a lock on this object. The line
 * counter nextLine and the freeze flag stopList are static, so all instances share them.
 */
package com.ibm.btt.base;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Class for displaying a list of traces.
 * 
 */
class TracesWindow {
    
    private final static String  COPYRIGHT         = "Licensed Materials - Property of Northwind "
                                                         + "Restricted Materials of Northwind "
                                                         + "5724-H82 "
                                                         + "(C) Copyright Northwind Ltd.  1998, 2007 "
                                                         + "All Rights Reserved. "
                                                         + "US Government Users Restricted Rights "
                                                         + "- Use, duplication or disclosure "
                                                         + "restricted by GSA ADP Schedule "
                                                         + "Contract with Northwind Ltd ";

    /**
     * Bit flags for the header fields that writeTrace emits; write holds a combination of them,
     * and WR_ALL, 0xFF, sets all eight.
     */
    public final int             WR_DATE            = 0x01;

    public final int             WR_TIME            = 0x02;

    public final int             WR_LEVEL           = 0x04;

    public final int             WR_NUMBER          = 0x08;

    public final int             WR_ThID            = 0x10;

    public final int             WR_TYPE            = 0x20;

    public final int             WR_TID             = 0x40;

    public final int             WR_COMPONENT       = 0x80;

    public final int             WR_ALL             = 0xFF;

    /**
     * Default title for TraceWAS, used when the wasTraceMessageTitle setting is absent.
     */
    private final String         wasTraceMessageTitle     = "BTTTrace";

    // message limited to 1024 chars
    private final int            MAX_LENGTH         = 1024;

    /**
     * Bit mask of WR_ flags; readSettings resets it to WR_ALL, and setFieldsToWrite masks it to
     * the low eight bits.
     */
    private int                  write;                                       // what to write

    /**
     * Bit mask tested by isTypeEnabled; only setType(int) assigns it, and readSettings leaves it
     * untouched.
     */
    private int                  type;

    /**
     * Per-component settings keyed by requester name, filled by readSettings from
     * requestersComponents and emptied by reset; when a name repeats, the last entry read wins.
     */
    private HashMap<String, TraceRequester> components = new HashMap<String, TraceRequester>();

    /**
     * Width in characters of each formatted line; readSettings caps it at 512, while setLineLength
     * stores its argument as given.
     */
    private int                  lineLength         = 128;

    /**
     * Static, so the count runs across all instances; writeTrace prints it in the header and then
     * increments it once per trace, not once per line.
     */
    private static long               nextLine;                                    // line number of
                                                                                   // current entry

    private static long            numberOfLines;

    /**
     * While true, writeTrace stops adding lines to the frame, but file and log output continue;
     * because it is static, freezeList and unfreezeList affect every instance.
     */
    private static boolean       stopList           = false;

    /**
     * Characters shown for the High, Medium and Low levels at indices 0 to 2; setCharLevel can
     * replace them.
     */
    private char[]               levels;

    /**
     * Characters for entry types; setType(int, char[], int) maps Information, Warning, Error,
     * Severe and Debug to indices 1 to 5, so index 0 can only be changed through setCharType.
     */
    private char[]               types;

    /**
     * Created lazily by getTraceFrame or up front by initTraceTarget; closeFrame and the menu
     * setters check it for null so that they never create it.
     */
    TraceFrame                   traceFrame         = null;

    /**
     * Set by getTraceFile when Trace.traceToFile is on; setEnableToFile closes it and reset resets
     * it.
     */
    TraceFile                    traceFile          = null;

    /**
     * Set by getTraceWAS when Trace.traceToWAS is on; writeTrace calls it whenever that flag is
     * set.
     */
    TraceWAS                     traceWAS           = null;

    /**
     * Set by getTraceCommLogging when Trace.traceToCommLogging is on; writeTrace skips it while it
     * is null.
     */
    TraceCommLogging             traceCommLogging   = null;

    /**
     * -727 marks the width as not yet read; getTIDColumnLength replaces it on the first call.
     */
    private int                  TIDColumnLength = -727;

    /**
     * -727 marks the width as not yet read; getThreadColumnLength replaces it on the first call.
     */
    private int                  threadColumnLength = -727;

    /**
     * Default Constructor
     */
    public TracesWindow() throws Exception {
        // lineLength gets its default here because readSettings returns before touching it when no
        // trace settings exist.
        lineLength = 128;
        numberOfLines = 1000;
        nextLine = 1;
        write = WR_ALL;
        // Default type characters, indexed the way setType(int, char[], int) maps entry types.
        types = new char[6];
        types[0] = 'P';
        types[1] = 'I';
        types[2] = 'W';
        types[3] = 'E';
        types[4] = 'F';
        types[5] = 'D';
        // Level characters for High, Medium and Low, indexed the way setLevel maps levels.
        levels = new char[3];
        levels[0] = 'H';
        levels[1] = 'M';
        levels[2] = 'L';
        // readSettings returns false only when there are no trace settings, so construction fails
        // with a bare Exception instead of producing an unconfigured instance.
        if (!readSettings())
            throw new Exception();
    }

    /**
     * 
     * Initialize the trace targets
     */
    protected void initTraceTarget() {
        // The frame is built up front only for display output without the servlet log; otherwise
        // getTraceFrame may create it later, on first use.
        if (Trace.enableTraces && !Trace.useLog)
            constructTraceFrame();
        // Each getter builds its target only when the matching Trace flag is on, and leaves the
        // field null when construction fails.
        traceFile = getTraceFile();
        traceWAS = getTraceWAS();
        traceCommLogging = getTraceCommLogging();
    }

    /**
     * Close the traces windows
     */
    public void closeFrame() {
        if (traceFrame != null) { // do not call getTraceFrame, because then the Frame is
                                  // constructed if it is not visiable
            traceFrame.closeFrame();
        }
    }

    /**
     * Construct a Trace file
     * 
     * @throws Exception
     */
    private synchronized void constructTraceFile() throws Exception {
        // The file receives the lineLength current at construction; a later setLineLength changes
        // only this object's field.
        traceFile = new TraceFile();
        traceFile.setLineWidth(lineLength);
    }

    /**
     * Construct the Trace WAS
     * 
     * @throws Exception
     */
    private synchronized void constructTraceWAS() throws Exception {
        traceWAS = new TraceWAS(getWASTraceMessageTitle());
    }

    /**
     * Construct the Trace Frame
     */
    private void constructTraceFrame() {
        // Any failure while reading or parsing the settings, such as a non-numeric
        // displayNumberOfLines, falls back to a frame titled with the ini path and holding 8000
        // lines.
        try {
            String strLn = (String)TraceInitializer.getTraceSettings().tryGetValueAt("displayNumberOfLines");
            if (strLn != null) {
                int ln = Integer.parseInt(strLn);
                // The custom title is used only when a line count is also configured; without
                // displayNumberOfLines the title setting is never read.
                String tittle = (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceWindowTitle");
                if (tittle != null)
                    traceFrame = new TraceFrame(tittle, this, ln);
                else
                    // Display the default title
                    traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
            } else {
                traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
            }
        } catch (Exception e) {
            traceFrame = new TraceFrame(Settings.getIniPath(), this, 8000);
        }
        // Menu states are set after construction so the frame shows display as on and mirrors the
        // current file flag.
        traceFrame.setMenuTraceToDisplay(true);
        traceFrame.enableMenuTraceToFile(true);
        traceFrame.setMenuTraceToFile(Trace.traceToFile);
    }

    /**
     * Construct the Trace Log
     * 
     */
    private void constructTraceLog() {
        // Calls initialize up to 20 times and pauses 100 ms after each attempt, stopping as soon
        // as TraceLog.servlet is set, so it waits about two seconds at most.
        int times = 20;

        for (int index = 0; index < times && TraceLog.servlet == null; index++) {
            TraceLog.initialize();
            try {
                Thread.currentThread().sleep(100);
            } catch (Exception e) {
            }
        }

        // A failure is only logged; getTraceLog then returns null, and writeTrace skips log
        // output.
        if (TraceLog.servlet == null) {
            Logger.getLogger("com.ibm.btt.base.BTTTrace").info("TraceLog failed.");
        }
    }

    /**
     * Delete the trace window
     */
    public void deleteTraceFrame() {
        // Drops the reference without closing the frame, so the next display write builds a new
        // one through getTraceFrame.
        traceFrame = null;
    }

    /**
     * Used to freeze the content of the window
     */
    public static void freezeList() {
        stopList = true;
    }

    /**
     * Get the list of components
     * 
     * @return
     */
    public final HashMap<String, TraceRequester> getComponents() {
        // Returns the map itself rather than a copy, so callers that change it change this
        // object's component settings.
        return components;
    }

    /**
     * Get the Scrolling lock enable
     * 
     * @return
     */
    public boolean getEnableLockScrolling() {
        // Returns false when no frame exists; the frame is not built just to answer.
        if (traceFrame != null)
            return traceFrame.getMenuTraceLockScrolling();
        else
            return false;
    }

    /**
     * Get if trace are enable to be displayed
     * 
     * @return
     */
    private boolean getEnableTracesToDisplay() {

        String on_off = null;

        try {
            // Display output is on only when the factory class setting names the display factory,
            // compared ignoring case and surrounding spaces; a missing setting or any exception
            // gives false.
            on_off = (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceTargetFactoryImplClass");
            if ((on_off != null)
                    && (on_off.trim().equalsIgnoreCase("com.ibm.btt.base.BTTLogFactoryToDisplayImp")))
                return true;
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get if trace are enable to be saved to a file
     * 
     * @return
     */
    private boolean getEnableTracesToFile() {
        // always disabled
        return false;
    }

    /**
     * Get If Trace are enable to be saved to the WebSphere traces
     * 
     * @return
     */
    private boolean getEnableTracesToWAS() {
        // always disabled
        return false;
    }

    /**
     * Get If Trace would be directed to Common Logging directly
     * 
     * @return
     */
    private boolean getTracesToCommLoggingDirectly() {
        // always disabled
        return false;
    }

    /**
     * Get if traces would be directed to WAS directly
     * 
     * @return
     */
    private boolean getTracesToWASDirectly() {
        // always disabled
        return false;
    }

    /**
     * Get if trace are enable to be saved to common logging
     * 
     * @return
     */
    private boolean getEnableTracesToCommLogging() {
        // always disabled

        return false;
    }

    
    /**
     * Get the title of the message to display in WAS traces
     * 
     * @return
     */
    private String getWASTraceMessageTitle() {
        try {
            // A missing setting yields the default title, while an exception yields a single
            // space.
            String str = (String) TraceInitializer.getTraceSettings().tryGetValueAt("wasTraceMessageTitle");
            if (str == null)
                return wasTraceMessageTitle;
            else
                return str;
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * Return if the originator class has to be shown
     * 
     * @return boolean
     */
    private boolean getShowOriginator() {
        String on_off = null;
        try {

            // Only YES, in any case, turns the originator on; readSettings stores the result in
            // Trace.showStack, which makes writeTrace put the stack text before each message.
            on_off = (String) TraceInitializer.getTraceSettings().tryGetValueAt("showOriginator");
            if ((on_off != null) && (on_off.equalsIgnoreCase("YES")))
                return true;
            else
                return false;
        } catch (Exception e) {
            // msgFormat is built only when the exception bundle exists and is used only under the
            // same check; without a bundle the raw exception is logged instead. The same pattern
            // appears in the other catch blocks.
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0018F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info("TracesWindow.getShowOriginator: " + e);
            }
            return false;
        }
    }

    /**
     * Get the trace levels to show
     * 
     * @return int
     */

    public int getShowTraceLevels() {
        // This local string hides the levels character table inside this method.
        String levels = null;
        int level = 0;

        try {

            // Each flag is set when its letter appears in either case; for example "PwE" sets
            // Display, Warning and Error. A missing setting logs a notice and returns 0, and an
            // exception returns the bits gathered so far.
            levels = (String) TraceInitializer.getTraceSettings().tryGetValueAt("showTraceLevels");
            if (levels != null) {

                if ((levels.indexOf("P") == -1) && (levels.indexOf("p") == -1)) {
                    level = (level & ~Trace.Display);
                } else {
                    level = level | Trace.Display;

                }

                if ((levels.indexOf("I") == -1) && (levels.indexOf("i") == -1)) {
                    level = (level & ~Trace.Information);
                } else {
                    level = level | Trace.Information;
                }

                if ((levels.indexOf("W") == -1) && (levels.indexOf("w") == -1)) {
                    level = (level & ~Trace.Warning);
                } else {
                    level = level | Trace.Warning;
                }

                if ((levels.indexOf("E") == -1) && (levels.indexOf("e") == -1)) {
                    level = (level & ~Trace.Error);
                } else {
                    level = level | Trace.Error;
                }

                if ((levels.indexOf("S") == -1) && (levels.indexOf("s") == -1)) {
                    level = (level & ~Trace.Severe);
                } else {
                    level = level | Trace.Severe;
                }

                if ((levels.indexOf("D") == -1) && (levels.indexOf("d") == -1)) {
                    level = (level & ~Trace.Debug);
                } else {
                    level = level | Trace.Debug;
                }
            } else {
                if (Trace.getTraceBundle() != null) {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(Trace.getTraceBundle().getString("TRACEFINFO_8"));
                }
            }

        } catch (Exception e) {
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0019F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                Logger.getLogger("com.ibm.btt.base.BTTTrace")
                        .info("TracesWindow.showTraceLevels: " + e);
            }
        }

        return level;
    }

    /**
     * Get the Trace File to write the traces
     * 
     * @return TraceFile
     */
    private TraceFile getTraceFile() {

        try {
            // Builds the file only once, and only while Trace.traceToFile is on.
            if (traceFile == null && Trace.traceToFile) {
                constructTraceFile();
            }
        } catch (Exception e) {
            // A failure turns file tracing off globally so later writes skip the file. It is then
            // reported in a modal dialog or in the log or console, depending on
            // Trace.getShowWarning.
            Trace.traceToFile = false;
            if (Trace.getShowWarning() == true) {
                DlgBox errMsg = new DlgBox(new Frame());
                errMsg.showModalDlgBox(Settings.getResBase2().getString("Information"),
                      Settings.getResBase2().getString("_nSecurity_Exception_nTrac") + e.toString());
            } else {
                MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0020F"));
                Object args[] = new Object[1];
                args[0] = e;
                if (Trace.getExceptionBundle() != null) {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
                } else {
                    System.out.println("Information --> Security Exception."
                          + " Trace messages cannot be saved to disk.\nFile " + e.toString());
                }
            }

            // initTraceTarget stores this result, so after a failure the field holds null.
            return null;
        }

        return traceFile;
    }

    /**
     * Get the Trace WAS
     * 
     * @return TraceWAS
     */
    private TraceWAS getTraceWAS() {

        try {
            // Builds the tracer only once, and only while Trace.traceToWAS is on.
            if (traceWAS == null && Trace.traceToWAS) {
                constructTraceWAS();
            }
        } catch (Exception e) {
            // Clearing Trace.traceToWAS keeps writeTrace from calling a tracer that was not built;
            // reporting follows the same dialog or log choice as getTraceFile.
            Trace.traceToWAS = false;
            if (Trace.getShowWarning() == true) {

                DlgBox errMsg = new DlgBox(new Frame());
                errMsg.showModalDlgBox(Settings.getResBase2().getString("Information"),
                      Settings.getResBase2().getString("_nSecurity_Exception_nTrac") + e.toString());
            } else {
                MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0021F"));
                Object args[] = new Object[1];
                args[0] = e;
                if (Trace.getExceptionBundle() != null) {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
                } else {
                    System.out
                            .println("Information --> Security Exception."
                                  + " Trace messages cannot be trace to WAS.\nFile " + e);
                }

            }

            return null;
        }
        return traceWAS;
    }

    /**
     * Get the Common Logging
     * 
     * @return CommLogging
     */
    private TraceCommLogging getTraceCommLogging() {
        try {
            // Builds the common logging target only once, and only while Trace.traceToCommLogging
            // is on.
            if (traceCommLogging == null && Trace.traceToCommLogging) {
                traceCommLogging = new TraceCommLogging();
            }
        } catch (Exception e) {
            Exception e1 = e;
            // For an InvocationTargetException, the wrapped target exception is reported instead,
            // since it carries the underlying cause.
            if (e1 instanceof InvocationTargetException) {
                e1 = (Exception) ((InvocationTargetException) e).getTargetException();
            }
            Trace.traceToWAS = false;
            if (Trace.getShowWarning() == true) {

                DlgBox errMsg = new DlgBox(new Frame());
                errMsg.showModalDlgBox(Settings.getResBase2().getString("Information"),
                      Settings.getResBase2().getString("_nSecurity_Exception_nTrac") + e1.toString());
            } else {
                MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0011F"));
                Object args[] = new Object[1];
                args[0] = e1;
                if (Trace.getExceptionBundle() != null) {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
                } else {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(" Trace messages cannot be trace to Common Logging." + "\nFile " + e1);
                }

            }

            return null;
        }
        return traceCommLogging;
    }

    /**
     * Get the trace frame
     * 
     * @return TraceFrame
     */
    private TraceFrame getTraceFrame() {
        // Creates the frame on first use. writeTrace calls this for each display line, so a frame
        // dropped by reset or deleteTraceFrame is rebuilt by the next trace.
        if (traceFrame == null) {
            constructTraceFrame();
        }
        return traceFrame;
    }

    /**
     * Maps a level name, ignoring case, to a Trace constant: debug, info, warn, error and fatal
     * give Debug, Information, Warning, Error and Severe, none gives 255, and any other name gives
     * 1. A null name throws NullPointerException.
     */
    private int getTraceLevels(String levels) {
        int level = 0;
        if (levels.equalsIgnoreCase("debug")) {
            level = Trace.Debug; 

        } else if (levels.equalsIgnoreCase("info")) {
            level = Trace.Information;

        } else if (levels.equalsIgnoreCase("warn")) {
            level = Trace.Warning;
            
        } else if (levels.equalsIgnoreCase("error")) {
            level = Trace.Error;
            
        } else if (levels.equalsIgnoreCase("fatal")) {
            level = Trace.Severe;
            
        } else if (levels.equalsIgnoreCase("none")) {
            level = 255;

        } else {
        	level = 1;
        }
        return level;
    }
    /**
     * Get the trace log
     * 
     * @return TraceLog
     */
    private TraceLog getTraceLog() {
        // Retries initialization whenever the shared servlet is missing, so each call may wait up
        // to about two seconds while it stays null.
        if (TraceLog.servlet == null)
            constructTraceLog();
        return TraceLog.servlet;
    }

    /**
     * Get the type
     * 
     * @return int
     */
    public final int getType() {
        return type;
    }

    /**
     * Return information on what field to be written
     * 
     * @return int
     */
    public int getWrite() {
        return write;
    }

    /**
     * Return if the given type is enabled
     * 
     * @param aType
     * @return
     */
    public boolean isTypeEnabled(int aType) {
        // True when any bit of aType is also set in type, so for a combined mask a single matching
        // bit is enough.
        return (type & aType) != 0;
    }

    /**
     * Read internal settings
     * 
     * @return boolean
     */
    public boolean readSettings() {
        // Counters and the field mask are reset first. Each setting is then read in its own try
        // block, so a bad value falls back to its own default without stopping the others.
        String value = null;
        numberOfLines = 1000;
        nextLine = 1;
        write = WR_ALL;
        Object retObj;
        // Without trace settings it returns false before changing lineLength, the Trace flags or
        // components; the constructor turns this into an exception, while reset ignores it.
        if(TraceInitializer.getTraceSettings()== null) {
        	Logger.getLogger("com.ibm.btt.base.BTTTrace").info("WARNING : For BTT trace has not been initialized by BTT configuration file (btt.xml), the default configuration value will be used !");
            return false;
        }

        //
        // First set line length
        //
        try {
            // A non-numeric value is caught and gives 128, the same as a missing one.
            retObj = TraceInitializer.getTraceSettings().tryGetValueAt("lineLength");
            if (retObj != null)
                lineLength = Integer.parseInt((String) retObj);
            else
                // default
                lineLength = 128;

        } catch (Exception e) {
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0024F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                System.out.println("Warning: " + e + ". Set the line length to 128");
            }
            lineLength = 128;
        }

        // Only the upper end is capped; for example, 600 becomes 512.
        if (lineLength > 512) {
            if (Trace.getTraceBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(Trace.getTraceBundle().getString("TRACEFINFO_10"));
            } else {
                System.out.println("Warning: Maximum lineLength reached. Set the line length to 512");
            }
            lineLength = 512;
        }

        //
        // Set if originator has to be displayed
        //
        Trace.showStack = getShowOriginator();

        //
        // Get the general trace levels
        //
        try {

            // A missing or unreadable traceLevels setting sets Trace.globalLevel to 1, the same
            // value getTraceLevels gives an unknown name.
            value = (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceLevels");
            if (value != null)
                Trace.globalLevel = getTraceLevels(value);
            else
                Trace.globalLevel = 1;

        } catch (Exception e) {
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0025F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                System.out.println("Warning: " + e + ". Set general traceLevels to all levels");
            }
            Trace.globalLevel = 1;
        }

      
        try {

            // Only bycomponent, in any case, selects 240; any other value, a missing value or an
            // error selects 241.
            value = (String) TraceInitializer.getTraceSettings().tryGetValueAt("wasTraceCatalog");
            if (value != null) {
                if (value.equalsIgnoreCase("bycomponent"))
                    Trace.wasTraceCatalog = 240;
                else
                    Trace.wasTraceCatalog = 241;
            } else
                Trace.wasTraceCatalog = 241;

        } catch (Exception e) {
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0025F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                System.out.println("Warning: " + e + ". Set general traceLevels to all levels");
            }
            Trace.wasTraceCatalog = 241;
        }

        //
        // Set requesters components and levels
        //
        try {
            DataElement retElem = null;
            boolean newState;
            int newLevel;

            // Each requester entry adds a TraceRequester keyed by its name, enabled when getEnable
            // reads true or yes in any case. The first exception stops the loop, but entries
            // already added stay. Entries are merged into the existing map, which reset clears
            // beforehand.
            retElem = TraceInitializer.getTraceSettings().tryGetElementAt("requestersComponents");

            if (retElem != null) {

                // Any element that is not a KeyedCollection, or any item that is not a
                // TraceRequesterField, throws ClassCastException; the catch below handles it.
                Enumeration requesters = ((KeyedCollection) retElem).getEnumeration();

                while (requesters.hasMoreElements()) {

                    TraceRequesterField aRequester = (TraceRequesterField) requesters.nextElement();

                    value = aRequester.getEnable();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
                        newState = true;
                    else
                        newState = false;

                    // The level is given by name
                    newLevel = getTraceLevels(aRequester.getTraceLevel());

                    value = aRequester.getName();

                    components.put(value, new TraceRequester(newState, 0, newLevel));
                }
            } else {
                if (Trace.getTraceBundle() != null) {
                    Logger.getLogger("com.ibm.btt.base.BTTTrace").info(Trace.getTraceBundle().getString("TRACEFINFO_13"));
                } else {
                    System.out.println("Warning: Object requestersComponents not found");
                }
            }

        } catch (Exception e) {
            MessageFormat msgFormat = Trace.getExceptionBundle() == null ? null : new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0027F"));
            Object args[] = new Object[1];
            args[0] = e;
            if (Trace.getExceptionBundle() != null) {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
            } else {
                Logger.getLogger("com.ibm.btt.base.BTTTrace").info("Warning: " + e);
            }
        }

        // The target flags are set last. The file, WAS and common logging getters return false
        // here, so only display output and the servlet log can be turned on by settings.
        Trace.enableTraces = getEnableTracesToDisplay();

        Trace.traceToFile = getEnableTracesToFile();

        Trace.traceToWAS = getEnableTracesToWAS();

        Trace.traceToCommLogging = getEnableTracesToCommLogging();

        Trace.directToCommonLogging = getTracesToCommLoggingDirectly();

        Trace.directToWAS = getTracesToWASDirectly();

        Trace.useLog = getUseLog();

        return true;

    }

    /**
     * Return if traces have to be written to the log
     * 
     * @return
     */
    private static boolean getUseLog() {
        String str = null;

        try {
            try {
                // useLog is preferred, and useServletsEngineLog is read only when useLog is not
                // found; if that one is missing too the result is false. Only yes, in any case,
                // gives true.
                str = (String) TraceInitializer.getTraceSettings().getValueAt("useLog");
            } catch (DSEObjectNotFoundException e1) {
                str = (String) TraceInitializer.getTraceSettings().getValueAt("useServletsEngineLog");
            }

            return str != null && str.equalsIgnoreCase("yes");

        } catch (DSEObjectNotFoundException e2) {
            return false;
        }
    }

    /**
     * Reset the trace window and counter
     */
    public synchronized void reset() {

        // The frame is reset and then dropped, so the next display write builds a fresh frame
        // after the settings are read again below.
        if (traceFrame != null) {
            traceFrame.reset();
        }
        traceFrame = null;

        if (traceFile != null) {
            traceFile.reset();
        }

        // Clearing first means requesters removed from the settings do not survive the reread.
        components.clear();

        // The return value is ignored, so with no trace settings the object keeps its old Trace
        // flags and ends up with an empty component map.
        readSettings();
    }

    /**
     * Reset the line counter
     */
    public void resetCount() {
        nextLine = 1;
    }

    /**
     * Set the level character
     * 
     * @param ndx
     * @param newchar
     */
    public final void setCharLevel(int ndx, char newchar) {
        // Indices outside 0 to 2 are ignored rather than raising an error.
        if (ndx >= 0 && ndx <= 2)
            levels[ndx] = newchar;
    }

    /**
     * Set the type character
     * 
     * @param ndx
     * @param newchar
     */
    public final void setCharType(int ndx, char newchar) {
        // Indices outside 0 to 5 are ignored rather than raising an error.
        if (ndx >= 0 && ndx <= 5)
            types[ndx] = newchar;
    }

    /**
     * Set the component name
     * 
     * @param line
     * @param ndx
     * @param component
     */
    private void setComponent(char[] line, int ndx, String component) {
        // Copies at most 10 characters of the name, starting at ndx; the line needs room for them
        // after ndx.
        int l = component.length();

        if (l > 10)
            l = 10;

        for (int i = 0; i < l; i++)
            line[ndx + i] = component.charAt(i);
    }

    /**
     * Set the date
     * 
     * @param line
     * @param dt
     * @param ndx
     */
    private final void setDate(char[] line, Calendar dt, int ndx) {
        // 23/04 14:48:34:789 ....
        int x;

        // Writes the day and month as two digits each with a slash between them, five characters
        // in all; for example, 3 April gives 03/04.
        x = dt.get(Calendar.DATE);
        line[ndx] = (char) ('0' + x / 10);
        line[ndx + 1] = (char) ('0' + x % 10);
        line[ndx + 2] = '/';

        // Calendar months start at zero, hence the +1; April is 3 and is printed as 04.
        x = dt.get(Calendar.MONTH) + 1;
        line[ndx + 3] = (char) ('0' + x / 10);
        line[ndx + 4] = (char) ('0' + x % 10);
    }

    /**
     * Clear the list of traces
     */
    public void setEnableClearList() {
        // Does nothing when no frame exists.
        if (traceFrame != null)
            traceFrame.cleanList();
    }

    /**
     * Set the lock scrolling attribute
     * 
     * @param state
     */
    public void setEnableLockScrolling(boolean state) {
        if (traceFrame != null)
            traceFrame.setMenuTraceLockScrolling(state);
    }

    /**
     * Enable or disable the display of the originator
     * 
     * @param state
     */
    public void setEnableOriginator(boolean state) {
        if (traceFrame != null)
            traceFrame.setMenuViewOriginator(state);
    }

    /**
     * Set if trace window would have been popup on traces
     * 
     * @param ena
     */
    public void setEnableToDisplay(boolean ena) {
        if (traceFrame != null)
            traceFrame.setMenuTraceToDisplay(ena);
    }

    /**
     * Set if trace file would have been written while popup on traces
     * 
     * @param ena
     */
    public void setEnableToFile(boolean ena) {
        // The menu is updated only if a frame exists, but turning file output off always closes an
        // open file; the traceFile reference itself is kept.
        if (traceFrame != null)
            traceFrame.setMenuTraceToFile(ena);
        if (!ena && traceFile != null)
            traceFile.close();
    }

    /**
     * Set the Entry component fields to be written
     * 
     * @param w
     */
    public final void setFieldsToWrite(int w) {
        // Values above WR_ALL keep only their low eight bits; for example, 0x1F3 becomes 0xF3.
        write = w;
        if (write > WR_ALL)
            write = write & WR_ALL;
    }

    /**
     * Set the Entry component fields to be written
     * 
     * @param field
     * @param state
     */
    public void setFieldToWrite(int field, boolean state) {
        // Sets or clears the given bits without masking, unlike setFieldsToWrite.
        if (state)
            write = write | field;
        else
            write = write & ~field;
    }

    /**
     * Set the level
     * 
     * @param level
     * @param line
     * @param ndx
     * @return char
     */
    private final char setLevel(int level, char[] line, int ndx) {
        int n;

        // High, Medium and Low select indices 0, 1 and 2 of levels. The character goes one
        // position after ndx, and any other level writes '?' there.
        switch (level) {
            case Trace.High:
                n = 0;
                break;
            case Trace.Medium:
                n = 1;
                break;
            case Trace.Low:
                n = 2;
                break;
            default:
                line[ndx + 1] = '?';
                return line[ndx + 1];
        }

        line[ndx + 1] = levels[n];
        return line[ndx + 1];
    }

    /**
     * Set the line number to that specified
     * 
     * @param l
     */
    public static void setLine(long l) {
        nextLine = l;
    }

    /**
     * Set the line length
     * 
     * @param w
     */
    public final void setLineLength(int w) {
        lineLength = w;
    }

    /**
     * Set The line number
     * 
     * @param line
     * @param ndx
     */
    private final void setNumberOfLine(char[] line, int ndx) {
        // Writes the decimal digits of the shared counter without padding; for example, 42 fills
        // two positions and leaves the rest blank. writeTrace reserves six positions for it.
        String str = String.valueOf(nextLine);
        int l = str.length();

        for (int i = 0; i < l; i++)
            line[i + ndx] = str.charAt(i);
    }

    /**
     * Set how many lines must be displayed
     * 
     * @param l
     */
    public final void setNumberOfLines(long l) {
        numberOfLines = l;
    }

    /**
     * Set the terminal ID
     * 
     * @param line
     * @param ndx
     * @param th
     * @return
     */
    private String setTerminalID(char[] line, int ndx, String th) {
        int l;
        String retStr = "";

        // The literal text null becomes four spaces, so an absent id prints as blanks.
        if (th.equals("null"))
            th = "    ";

        l = th.length();
        // Keeps at most the configured TID width; for example, ABCDEFGHIJ with width 8 becomes
        // ABCDEFGH, and the same text is returned.
        if (l > getTIDColumnLength())
            l = getTIDColumnLength();

        for (int i = 0; i < l; i++) {
            retStr += th.charAt(i);
            line[ndx + i] = th.charAt(i);
        }

        return retStr;
    }

    /**
     * Set the thread Id
     * 
     * @param line
     * @param ndx
     * @param th
     * @return
     */
    private final String setThreadID(char[] line, int ndx, String th) {
        // keep the part after the first '-', cut to the last column length chars
        int startIndex = th.indexOf('-');
        // For example, with width 8, Thread-123 keeps 123, while worker-abcdefghij starts at index
        // 7 with length 10, shifts by 2 and keeps cdefghij.
        int nameLength = th.length();
        if (startIndex != -1) {
            startIndex++;
            nameLength -= startIndex;
        } else {
            startIndex = 0;
        }
        if (nameLength > getThreadColumnLength()) {
            startIndex += nameLength - getThreadColumnLength();
            nameLength = getThreadColumnLength();
        }
        // Copies directly into the line buffer at ndx and returns the same text.
        th.getChars(startIndex, startIndex + nameLength, line, ndx);
        return th.substring(startIndex, startIndex + nameLength);
    }

    /**
     * set the time
     * 
     * @param line
     * @param dt
     * @param ndx
     */
    private final void setTime(char[] line, Calendar dt, int ndx) {
        // 23/04 14:48:34:789 ....
        int x;

        // Writes hours, minutes and seconds as two digits each and milliseconds as three,
        // separated by colons, 12 characters in all; for example, 14:48:34 and 789 ms give
        // 14:48:34:789.
        x = dt.get(Calendar.HOUR_OF_DAY);
        line[ndx] = (char) ('0' + x / 10);
        line[ndx + 1] = (char) ('0' + x % 10);
        line[ndx + 2] = ':';

        x = dt.get(Calendar.MINUTE);
        line[ndx + 3] = (char) ('0' + x / 10);
        line[ndx + 4] = (char) ('0' + x % 10);
        line[ndx + 5] = ':';

        x = dt.get(Calendar.SECOND);
        line[ndx + 6] = (char) ('0' + x / 10);
        line[ndx + 7] = (char) ('0' + x % 10);
        line[ndx + 8] = ':';

        // 7 ms gives 007: the hundreds digit is 0, then 7 % 100 is 7, which splits into 0 and 7.
        x = dt.get(Calendar.MILLISECOND);
        line[ndx + 9] = (char) ('0' + x / 100);
        x = x % 100;
        line[ndx + 10] = (char) ('0' + x / 10);
        line[ndx + 11] = (char) ('0' + x % 10);
    }

    /**
     * Set the type
     * 
     * @param aType
     */
    public final void setType(int aType) {
        type = aType;
    }

    /**
     * Set the type
     * 
     * @param type
     * @param line
     * @param ndx
     * @return char
     */
    private final char setType(int type, char[] line, int ndx) {
        int n;

        // Information, Warning, Error, Severe and Debug select indices 1 to 5 of types. Any other
        // value, including a combined mask, writes '?' one position after ndx and returns it.
        switch (type) {
            case Trace.Information:
                n = 1;
                break;
            case Trace.Error:
                n = 3;
                break;
            case Trace.Warning:
                n = 2;
                break;
            case Trace.Severe:
                n = 4;
                break;
            case Trace.Debug:
                n = 5;
                break;
            default:
                line[ndx + 1] = '?';
                return line[ndx + 1];
        }

        line[ndx + 1] = types[n];
        return line[ndx + 1];
    }

    /**
     * Set what to write
     * 
     * @param fields
     */
    public void setWrite(int fields) {
        write = fields;
    }

    /**
     * Unfreeze the contents of the window
     */
    public static void unfreezeList() {
        stopList = false;
    }

    /**
     * Write a trace
     * 
     * @param component
     * @param level
     * @param inf
     * @param str
     * @param th
     * @param stack
     * @param id
     * @param moment
     */
    protected final void writeTrace(String component, int level, int inf, String str, String th,
            String stack, String id, Calendar moment) {
        char[] data = null;
        char[] fStr = null;

        char levelInWAS = 0;
        char typeInWAS = 0;
        int c, c2;
        // dif is the width left for message text after the header, times is the number of full
        // lines, and remainder is the length of the last partial line. Their zero defaults keep
        // both output loops empty when no line target is on.
        int dif = 1, times = 0, remainder = 0, off = 0, flng = 1;
        String fString = str;
        String thidInWAS = null;
        String tidInWAS = null;

        // The stack text is prepended before the length check, so it counts toward the 1024 limit
        // and fills the first lines.
        if (Trace.showStack)
            str = stack + str;

        // Only the first 1024 characters are written; for example, a 3000-character message gives
        // flng 1024.
        if ((str.length() + 1) <= MAX_LENGTH) {
            fStr = str.toCharArray();
            flng = str.length(); // length of string
        } else {
            fStr = str.toCharArray();
            flng = MAX_LENGTH; // length of string
        }


        // The line buffer and header are built only when a line target is on; WAS and common
        // logging receive the raw fields instead.
        if (Trace.traceToFile || Trace.enableTraces || Trace.useLog) {
          
            // After each full line the whole buffer, header included, is blanked, so only the
            // first line carries the header and continuation lines start at the same offset.
            data = new char[lineLength];

            for (c = 0; c < lineLength; c++)
                data[c] = ' ';

            // Write the header
            if ((write & WR_NUMBER) != 0) {
                setNumberOfLine(data, off);
                off += 6;
            }
            if ((write & WR_COMPONENT) != 0) {
                // comp->component name
                setComponent(data, off, component);
                off += 8;
            }
            // These three positions are skipped whether or not the fields before them are written.
            off += 3;
            if ((write & WR_TYPE) != 0) {
                // setType writes its character one position after off, in the middle of its three
                // positions.
                typeInWAS = setType(inf, data, off);
                off += 3;
            }
            if ((write & WR_DATE) != 0) {
                setDate(data, moment, off);
                off += 6;
            }
            if ((write & WR_TIME) != 0) {
                setTime(data, moment, off);
                off += 13;
            }
            if ((write & WR_ThID) != 0) {
                thidInWAS = setThreadID(data, off, th);
                off += getThreadColumnLength();
            }
            if ((write & WR_TID) != 0) {
                tidInWAS = setTerminalID(data, off, id);
                off += getTIDColumnLength();
            }

            // For example, with lineLength 128, all fields on and both column widths 8, off is
            // 6+8+3+3+6+13+8+8 = 55. dif is then 73, and a 200-character message gives times 2 and
            // remainder 54.
            dif = lineLength - off;
            times = flng / dif;
            remainder = flng % dif;

        }

        String ln = null;

        // Write one trace in one log record
        synchronized (this) {
            // WAS and common logging get the full message and the current line number once per
            // trace, inside the same lock that covers this trace's line output.
            if (Trace.traceToWAS)
                traceWAS.trace(component, levelInWAS, inf, str, th, stack, id, nextLine);

            if (Trace.traceToCommLogging && traceCommLogging != null)
                traceCommLogging.trace(component, levelInWAS, inf, str, th, stack, id, nextLine);

            if (Trace.traceToFile || Trace.enableTraces || Trace.useLog) {

                // Write the data

                for (c = 0; c < times; c++) {
                    // Copies the c-th chunk of dif characters into the buffer, starting right
                    // after the header offset.
                    for (c2 = 0; c2 < dif; c2++)
                        data[off + c2] = fStr[dif * c + c2];

                    ln = String.valueOf(data);
                   
                    // With useLog, each line goes only to the servlet log; otherwise it goes to
                    // the frame, unless frozen, and to the file when one exists.
                    if (!Trace.useLog) {

                        if (Trace.enableTraces && !stopList) {
                            // A hidden frame is shown and sent behind other windows before the
                            // line is added.
                            if (!getTraceFrame().isVisible()) {
                                getTraceFrame().setVisible(true);
                                getTraceFrame().toBack();
                            }

                            getTraceFrame().addLine(ln);
                        }

                        if (Trace.traceToFile && traceFile != null) {
                            traceFile.trace(ln, moment.getTime());
                        }

                    } else {
                        // getTraceLog may retry initialization on each line while the servlet is
                        // missing.
                        TraceLog traceLog = getTraceLog();
                        if (traceLog != null)
                            traceLog.trace(ln);
                    }

                    // to clear the field
                    for (c2 = 0; c2 < lineLength; c2++)
                        data[c2] = ' ';

                }

                // Write remainder

                if (remainder > 0) {

                    // When full lines came before, the remainder is written into the blanked
                    // buffer; when the whole message fits in one partial line, it follows the
                    // header.
                    for (c2 = 0; c2 < remainder; c2++)
                        data[off + c2] = fStr[dif * times + c2];

                    ln = String.valueOf(data);

                    if (!Trace.useLog) {

                        if (Trace.enableTraces && !stopList) {
                            if (!getTraceFrame().isVisible()) {
                                getTraceFrame().setVisible(true);
                                getTraceFrame().toBack();
                            }

                            getTraceFrame().addLine(ln);
                        }

                        if (Trace.traceToFile && traceFile != null) {
                            traceFile.trace(ln, moment.getTime());
                        }

                    } else {
                        TraceLog traceLog = getTraceLog();
                        if (traceLog != null)
                            traceLog.trace(ln);
                    }
                }
            }
        }
        // The counter advances once per trace, after the lock is released, even when no target is
        // on.
        nextLine++;

    }

    /**
     * Reads traces.threadColumnLength on the first call and keeps it. A missing or non-numeric
     * value, or missing settings, gives 8.
     */
    public int getThreadColumnLength() {
        if (threadColumnLength == -727) {
            try {
                threadColumnLength = Integer.parseInt((String)TraceInitializer.getTraceSettings().tryGetValueAt("traces.threadColumnLength"));
            } catch (Exception e) {
                threadColumnLength = 8;
            }
        }
        return threadColumnLength;
    }

    /**
     * Reads traces.TIDColumnLength on the first call and keeps it. A missing or non-numeric value,
     * or missing settings, gives 8.
     */
    public int getTIDColumnLength() {
        if (TIDColumnLength == -727) {
            try {
                TIDColumnLength = Integer.parseInt((String)TraceInitializer.getTraceSettings().tryGetValueAt("traces.TIDColumnLength"));
            } catch (Exception e) {
                TIDColumnLength = 8;
            }
        }
        return TIDColumnLength;
    }
}
