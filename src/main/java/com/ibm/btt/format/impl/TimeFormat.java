/*
 * Converts a Date read from a data adapter into a fixed-width time-of-day text, and parses such
 * text back into a Date for a write adapter. getPattern turns the hour mode, separator and seconds
 * settings into a SimpleDateFormat pattern, and format and unformat both build their converter
 * from it plus the am/pm strings. extract uses the same pattern length to cut one time field off
 * the front of a message. The settings come from string setters that reject anything but
 * "yes"/"no" or "12"/"24" (escape excepted), and attributes reports them back.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.AttrConfigException;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TimeFormat extends FieldFormat implements JSONString {

  private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft " //$NON-NLS-1$
      + "Restricted Materials of Examplesoft 5724-H82 " //$NON-NLS-1$
      + "(C) Copyright Examplesoft 2007, 2008 All Rights Reserved. " //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft "; //$NON-NLS-1$

  private final static String YES = "yes"; //$NON-NLS-1$
  private final static String NO = "no"; //$NON-NLS-1$
  private final static String N12 = "12"; //$NON-NLS-1$
  private final static String N24 = "24"; //$NON-NLS-1$
  /**
   * The am and pm strings must have equal length (both 2 by default), because extract counts a
   * single marker width for every value.
   */
  private String amString = "am"; //$NON-NLS-1$
  private String pmString = "pm"; //$NON-NLS-1$
  private boolean showSeconds = true;
  /**
   * Only used when useSep is true; an empty separator gives the same width as useSep "no".
   */
  private String sep = ":"; //$NON-NLS-1$
  private boolean useSep = true;
  private boolean hours24 = true;
  private boolean escape = true;

  /**
   * Defaults (24 hours, ":" separator, seconds shown) give "HH:mm:ss", 8 characters; 12 hours with
   * no separator and no seconds gives "hhmma". The initial "hh:mm:ss" is always replaced.
   */
  protected String getPattern() {
    String pattern = "hh:mm:ss"; //$NON-NLS-1$
    String theSeparator = "", theSeconds = ""; //$NON-NLS-1$ //$NON-NLS-2$
    if (isUseSep())
      theSeparator = getSep();
    if (isShowSeconds())
      theSeconds = theSeparator + "ss"; //$NON-NLS-1$
    if (isHours24())
      pattern = "HH" + theSeparator + "mm" + theSeconds; //$NON-NLS-1$ //$NON-NLS-2$
    else
      pattern = "hh" + theSeparator + "mm" + theSeconds + "a"; //$NON-NLS-1$ //$NON-NLS-2$
    return pattern;
  }

  protected String[] getAmPmStrings() {
    String[] amPmStrings = new String[2];
    // Index 0 is am and index 1 is pm, the order DateFormatSymbols.setAmPmStrings expects.
    amPmStrings[0] = getAmString();
    amPmStrings[1] = getPmString();

    // Unequal lengths would make am and pm times differ in width, so the width counted in extract
    // would be wrong for one of them.
    if (getAmString().length() != getPmString().length())
      throw new AttrConfigException(
          "amString should have the same length with pmString"); //$NON-NLS-1$

    return amPmStrings;
  }

  public Message[] extract(Message message) throws ExtractException {
    Message[] result = new Message[2];
    // Example: 12 hours with ":" and seconds gives "hh:mm:ssa", 9 characters; the one-character
    // "a" prints as "am", so 1 is added for a width of 10.
    int patternLength = getPattern().length();

    // the single am/pm marker in the pattern is written as the am/pm string
    if (!isHours24())
      patternLength += getAmString().length() - 1;
    
    // A null or too-short message is not an error: it is returned whole as the field, and the
    // remainder is an empty Message.
    if( (message == null) || (message.length() < patternLength) )
    {    	
    	result[0] = message;
    	result[1] = new Message();
    }
    else
    {
    	result[0] = message.subMessage(0, patternLength);
    	result[1] = message.subMessage(patternLength, message.length());     
    }
   
    return result;
  }

  public Message format(ReadAdapter dataAdapter) throws FormatException {
    // A new converter is built on every call, so changes to the settings take effect at once.
    DateFormatSymbols dateSymbols = new DateFormatSymbols();
    dateSymbols.setAmPmStrings(getAmPmStrings());
    SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern(),
        dateSymbols);

    Date aDate;
    try {
      aDate = dataAdapter.getDate();
    } catch (GetFailedException e) {
      // A failed read from the adapter is rethrown as a FormatException tied to this format.
      throw ExceptionUtil.createFormatException(this, e);
    }
    // The text is turned into bytes with the platform default charset, the same charset unformat
    // uses to decode.
    return new Message(dateConverter.format(aDate).getBytes());
  }

  public void unformat(Message message, WriteAdapter dataAdapter)
      throws UnformatException {
    String messageStr = new String(message.toBytes());
    DateFormatSymbols dateSymbols = new DateFormatSymbols();
    dateSymbols.setAmPmStrings(getAmPmStrings());
    SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern(),
        dateSymbols);
    try {
      // Date fields that are not in the pattern take SimpleDateFormat's defaults, so only the time
      // of day carries information.
      Date aTime = dateConverter.parse(messageStr);
      dataAdapter.setDate(aTime);
    }
    // wrap up the exception
    catch (Exception e) {
      throw ExceptionUtil.createUnformatException(this, message, e);
    }
  }

  /**
   * 
   * @return Returns the showSeconds.
   */
  public boolean isShowSeconds() {
    return showSeconds;
  }

  /**
   * 
   * @param showSeconds
   *            The showSeconds to set.
   */
  public void setShowSeconds(String showSeconds) {
    // Null or any value other than "yes" or "no" throws an AttrConfigException that lists the
    // allowed values.
    if (NO.equals(showSeconds))
      this.showSeconds = false;
    else if (YES.equals(showSeconds))
      this.showSeconds = true;
    else
      throw ExceptionUtil.createAttrConfigException(tagName, "showSeconds", //$NON-NLS-1$
          showSeconds, new String[] { YES, NO });
  }

  /**
   * 
   * @return Returns the amString.
   */
  public String getAmString() {
    return amString;
  }

  /**
   * 
   * @param amString
   *            The amString to set.
   */
  public void setAmString(String amString) {
    this.amString = amString;
  }

  /**
   * 
   * @return Returns the pmString.
   */
  public String getPmString() {
    return pmString;
  }

  /**
   * 
   * @param pmString
   *            The pmString to set.
   */
  public void setPmString(String pmString) {
    this.pmString = pmString;
  }

  /**
   * 
   * @return Returns the hours24.
   */
  public boolean isHours24() {
    return hours24;
  }

  /**
   * 
   * @param hours
   *            "12" or "24", the hour mode to set.
   */
  public void setHours(String hours) {
    // "12" switches getPattern to the hh...a form with an am/pm marker. Any other value except
    // "24", including null, throws.
    if (N12.equals(hours))
      hours24 = false;
    else if (N24.equals(hours))
      hours24 = true;
    else
      throw ExceptionUtil.createAttrConfigException(tagName, "hours", hours, //$NON-NLS-1$
          new String[] { N12, N24 });
  }

  /**
   * 
   * @return Returns the sep.
   */
  public String getSep() {
    return sep;
  }

  /**
   * 
   * @param sep
   *            The sep to set.
   */
  public void setSep(String sep) {
    this.sep = sep;
  }

  /**
   * 
   * @return Returns the useSep.
   */
  public boolean isUseSep() {
    return useSep;
  }

  /**
   * 
   * @param useSep
   *            The useSep to set.
   */
  public void setUseSep(String useSep) {
    // With "no", getPattern joins hours, minutes and seconds with no separator, so "HH:mm:ss"
    // becomes "HHmmss".
    if (NO.equals(useSep))
      this.useSep = false;
    else if (YES.equals(useSep))
      this.useSep = true;
    else
      throw ExceptionUtil.createAttrConfigException(tagName, "useSep", useSep, //$NON-NLS-1$
          new String[] { YES, NO });

  }

  /**
   * Gets the escape value.
   * 
   * @return Returns the escape.
   */
  public boolean isEscape() {
    return escape;
  }

  /**
   * Sets the escape value.
   * 
   * @param escape
   *          the value of escape to set
   */
  public void setEscape(String escape) {
    // Unlike the other setters this never throws: only "true" (any case) gives true, and every
    // other value, including null, gives false.
    this.escape = Boolean.valueOf(escape);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.btt.format.FieldFormat#attributes()
   */
  protected Map<String, String> attributes() {
    Map<String, String> map = super.attributes();
    // The hour mode is reported as "yes"/"no" under "hours24", not in the "12"/"24" form that
    // setHours accepts.
    if (isHours24())
      map.put("hours24", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
    else
      map.put("hours24", "no"); //$NON-NLS-1$//$NON-NLS-2$

    if (isShowSeconds())
      map.put("showSeconds", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
    else
      map.put("showSeconds", "no"); //$NON-NLS-1$ //$NON-NLS-2$

    if (isUseSep())
      map.put("useSep", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
    else
      map.put("useSep", "no"); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Escape is written as "true"/"false", the form setEscape reads.
    if (isEscape())
      map.put("escape", "true");
    else
      map.put("escape", "false");

    return map;
  }
}
