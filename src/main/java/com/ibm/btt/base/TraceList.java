package com.ibm.btt.base;

import java.awt.Font;
import java.awt.List;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class represents a list followed by a scroll bar that contains trace information The list is updated
 * synchronized and the methods can be used without worry about synchronization
 */
public class TraceList extends List
{
  public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 1998 - 2017 Examplesoft Corp. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
      + "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
      + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
      + "555-555-0100 ";

  /**
   * Default capacity used by the no-argument constructor; once this many lines have been added,
   * the list is either cleared or frozen.
   */
  final static int MAX_LINES = 8000;

  protected int nextLine;

  protected int maxNumberOfLines;

  protected boolean anyItemSelected;

  protected boolean autoScroll;
  protected int minimum;
  protected int maximum;

  public TraceList()
  {
    super();
    initialize(MAX_LINES);
  }

  /**
   * Unlike the no-argument constructor, this one does not call super() explicitly; the capacity is
   * the given row count.
   */
  public TraceList(int rows)
  {
    initialize(rows);
  }

  /**
   * Add a line. This method must be synchronized
   */
  synchronized public void addLine(String line)
  {
    if (Trace.enableTraces)
    {
      add(line, nextLine);
      if (autoScroll)
        makeVisible(nextLine);
      nextLine++;
      // Reaching the capacity clears the list when auto scroll is on, otherwise asks TracesWindow
      // to freeze it, so lines are never silently dropped while the user is reading them.
      if (nextLine >= maxNumberOfLines)
      {
        if (autoScroll)
          clearAll();
        else
          TracesWindow.freezeList();
      }
    }
  }

  /**
   * to verify if any line is selected
   */
  public boolean anyItemSelected()
  {
    int max = getItemCount();
    for (int c = 0; c < max; c++)
    {
      if (isIndexSelected(c))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Clears the TraceList
   */
  synchronized public void clearAll()
  {
    // The list is hidden while removeAll runs and shown again afterwards, so it is redrawn once
    // rather than item by item.
    setVisible(false);
    removeAll();
    setVisible(true);
    nextLine = 0;
    // clearAll calls addLine, so this notice becomes line 0 and nextLine ends at 1. It only
    // appears when traces are enabled; with a capacity of 1 the notice itself reaches the limit
    // again.
    addLine("<Previous trace entries have been removed>");
  }

  /**
   * Deselect all the line
   */
  public void deselectAll()
  {
    synchronized (this)
    {
      int max = getItemCount();
      for (int c = 0; c < max; c++)
      {
        if (isIndexSelected(c))
          deselect(c);
      }
    }
  }

  /**
   * Enables or disables the auto scroll feature
   */
  public void enableAutoScroll(boolean b)
  {
    autoScroll = b;
    if (b)
      TracesWindow.unfreezeList();
  }

  /**
   * to verify auto scroll is enabled
   */
  public boolean getAutoScroll()
  {
    return autoScroll;
  }

  public int getMaximum()
  {
    return maximum;
  }

  public int getMinimum()
  {
    return minimum;
  }

  /**
   * Sets minimum and maximum from the number in the first six characters of each line. For "   42
   * foo" and "  107 bar" they become 42 and 107. If no line holds a number, both are 0.
   */
  public void getRange()
  {

    int min = 999999;
    int max = 0;
    boolean initialized = false;
    String stringNumber = null;
    for (int c = 0; c < this.getItemCount(); c++)
    {
      try
      {
        // A line shorter than six characters throws here, and the catch skips that line.
        stringNumber = this.getItem(c).substring(0, 6).trim();
        int number = 0;
        number = Integer.valueOf(stringNumber).intValue();
        if (min > number)
        {
          min = number;
          initialized = true;

        }
        if (max < number)
        {
          max = number;
          initialized = true;
        }

      }
      catch (Exception e)
      {
        int number = 0;
      }

    }

    if (initialized)
    {
      minimum = min;
      maximum = max;
    }
    else
    {
      minimum = 0;
      maximum = 0;
    }
    stringNumber = null;

  }

  protected void initialize(int rows)
  {
    maxNumberOfLines = rows;
    nextLine = 0;
    anyItemSelected = false;
    autoScroll = true;
    // Multiple mode lets several lines be selected at once, which is what saveSelected and
    // deselectAll work on.
    setMultipleMode(true);
    try
    {
      // Obtain the font to be used
      String fontName = (String) TraceInitializer.getTraceSettings().getValueAt("font");
      setFont(new Font(fontName, Font.PLAIN, 12));
    }
    catch (Exception e)
    {
    } // ignore the exception, use default font
  }

  /**
   * to save all the lines
   * 
   * @param out
   *            Where the lines are saved
   */
  public void saveAll(OutputStream out) throws IOException
  {
    synchronized (this)
    {
      String line = null;
      for (int c = 0; c < getItemCount(); c++)
      {
        line = getItem(c);
        line += TraceFile.getEndLine();

        try
        {
          // Trace.Default_CP is used so the saved file has the same encoding as trace files. The
          // platform default is used only when that charset is unsupported.
          out.write(line.getBytes(Trace.Default_CP));
        }
        catch (UnsupportedEncodingException exc)
        {
          out.write(line.getBytes()); // if the specified encoding type is not properly suported
        } // by this JVM use default encoding
      }
      line = null;
    }
  }

  /**
   * to save selected lines
   * 
   * @param out
   *            Where the lines are saved
   */
  public void saveSelected(OutputStream out) throws IOException
  {
    synchronized (this)
    {
      String line = null;
      for (int c = 0; c < getItemCount(); c++)
      {
        if (isIndexSelected(c))
        {
          line = getItem(c);

          line += TraceFile.getEndLine();
          try
          {
            out.write(line.getBytes(Trace.Default_CP));
          }
          catch (UnsupportedEncodingException exc)
          {
            out.write(line.getBytes());// if the specified encoding type is not properly supported
          }// by this JVM use default encoding
        }
      }
      line = null;
    }
  }

  /**
   * to save visible lines
   * 
   * @param out
   *            Where the lines are saved
   * @param minimun
   *            Minimum value of the lines to be saved
   * @param maximun
   *            Maximum value of the lines to be saved
   */
  public void saveVisible(OutputStream out, int minimun, int maximun) throws IOException
  {
    synchronized (this)
    {
      int number = 0;
      String line = null;
      String numberOfLine = null;
      int ndx = 0;
      // This stops at the first line numbered above maximun, so it assumes the line numbers rise
      // through the list. Lines without a number reuse the previous line's number.
      while ((number <= maximun) && (ndx < this.getItemCount()))
      {
        numberOfLine = this.getItem(ndx).substring(0, 6).trim();
        try
        {
          number = Integer.valueOf(numberOfLine).intValue();
        }
        catch (Exception e)
        {
          // An empty prefix keeps the previous number, so a continuation line follows the line
          // before it; any other non-numeric prefix counts as 0.
          if (!numberOfLine.equals(""))// ignore the exception if the line is empty
          {
            number = 0;
          }
        }
        if (number >= minimun && number <= maximun)
        {
          line = this.getItem(ndx);
          line += TraceFile.getEndLine();
          try
          {
            out.write(line.getBytes(Trace.Default_CP));
          }
          catch (UnsupportedEncodingException exc)
          {
            out.write(line.getBytes()); // if the specified encoding type is not properly suported
          }// by this JVM use default encoding
        }
        ndx++;
      }
    }
  }
}
