package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Converts between time values and strings through SimpleDateFormat. The am/pm strings, the
 * 12/24-hour choice and the mask are looked up per call: call parameters first, then descriptor
 * parameters, then the fields below.
 */
public class TimeConverter extends AbstractConverter {

  public static final String COPYRIGHT =
	"Acme(R) Multichannel Bank Transformation Toolkit "
	+ "Source Materials "
	+ "Copyright(C) 2000 - 2017 "
	+ "Acme Corp - All Rights Reserved " 
    + "Highly Confidential Material - All Rights Reserved "
	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " 
    + "UNPUBLISHED WORK OF ACME CORP ALL RIGHTS RESERVED. NO " 
    + "MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " 
    + "WITHOUT WRITTEN PERMISSION OF ACME CORP 555-555-0100 " ;

  /**
   * Field defaults apply only when neither the call parameters nor the descriptor name a value.
   * validateParams can overwrite them from the converter's own key/value pairs.
   */
  String amString = "am";
  String pmString = "pm";
  /**
   * True means the mask is forced to "HH" (0-23). False means "hh" (1-12) with an am/pm marker
   * appended.
   */
  boolean hours24 = true;
  /**
   * Under the default hours24 of true this mask becomes "HH:mm:ss" before use, so 14:05:09 formats
   * as "14:05:09".
   */
  String mask = "hh:mm:ss";


  public TimeConverter()
    throws DSETypeException {
  }


  public TimeConverter(
    String[] supportedConversionTypes,
    Hashtable keyValuePairs)
    throws DSETypeException {
    super(supportedConversionTypes, keyValuePairs);
  }


  /**
   * Formats obj with the resolved mask and am/pm strings. SimpleDateFormat.format(Object) accepts
   * a Date or a Number of milliseconds and throws IllegalArgumentException for anything else.
   */
  public Object convertTo(
    Object obj,
    String convType,
    PropertyDescription pd,
    boolean byReference,
    Locale locale,
    com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException {
    
    // pd must not be null, and its parameter table must not be null, because every fallback below
    // reads from it.
    Hashtable descriptorParameters = pd.getParameters();

    // determine amString
    String amStringValue = null;
    if (parameters != null)
      amStringValue = (String)parameters.get("amString");
    if (amStringValue == null)
      amStringValue = (String)descriptorParameters.get("amString");
    if (amStringValue == null)
      amStringValue = amString;

    // determine pmString
    String pmStringValue = null;
    if (parameters != null)
      pmStringValue = (String)parameters.get("pmString");
    if (pmStringValue == null)
      pmStringValue = (String)descriptorParameters.get("pmString");
    if (pmStringValue == null)
      pmStringValue = pmString;

    // determine hours24
    String hours24String = null;
    // "hours24" is checked before "hours" at each level. A call-level "hours" therefore still
    // beats a descriptor-level "hours24".
    if (parameters != null) {
      hours24String = (String)parameters.get("hours24");
      if (hours24String == null)
        hours24String = (String)parameters.get("hours");
    }
    if (hours24String == null) {
      hours24String = (String)descriptorParameters.get("hours24");
      if (hours24String == null)
        hours24String = (String)descriptorParameters.get("hours");
    }
    boolean anHours24;
    // Boolean.valueOf is true only for "true" in any case. "yes", "1" or "" all select 12-hour
    // output.
    if (hours24String != null)
      anHours24 = Boolean.valueOf(hours24String).booleanValue();
    else
      anHours24 = hours24;

    // determine time mask
    String aTimeMask = null;
    if (parameters != null)
      aTimeMask = (String)parameters.get("mask");
    if (aTimeMask == null)
      aTimeMask = (String)descriptorParameters.get("mask");
    if (aTimeMask == null)
      aTimeMask = getMask();

    // adjust time mask based on hours24 and amPmString
    if (!anHours24) {
      // use 12 hour times
      aTimeMask = aTimeMask.replace("HH", "hh");
      // The marker is appended with no separator. "HH:mm" becomes "hh:mma", so 14:05 formats as
      // "02:05pm" with the default strings.
      aTimeMask = aTimeMask + "a";
    } else {
      // use 24 hour times
      aTimeMask = aTimeMask.replace("hh", "HH");
    }

    /* 
     *  If locale is supplied, need to create DateFormatSymbols object,
     *        set the localized values for the 
     *        amString/pmString and reset the default
     */
    DateFormatSymbols dateSymbols;
    // The locale supplies every symbol except the am/pm pair, which is always replaced on the next
    // lines.
    if (locale != null)
      dateSymbols = new DateFormatSymbols(locale);
    else
      dateSymbols = new DateFormatSymbols();
    // setAmPmStrings takes AM at index 0 and PM at index 1, so this order must be kept.
    String[] amPmStrings = { amStringValue, pmStringValue };
    dateSymbols.setAmPmStrings(amPmStrings);
    // format the date
    SimpleDateFormat dateFormat = new SimpleDateFormat(aTimeMask,
        dateSymbols);
    return dateFormat.format(obj);
  }


  /**
   *  Handles formatting the Object identified by the "conversionType"
   *        into the Writer
   * 
   * @param obj the Object to be transformed
   * @param conversionType the type name of the Object bring formatted
   * @param writer the Writer to write the transformed characters
   * @param descriptor the PropertyDescription of the Object
   * @param parameters optional parameters to pass to the converter
   * @throws java.io.IOException if there is an
   *      error reading in formatting the Object
   * @throws com.ibm.btt.base.types.DSETypeException if there is an error
   *      formatting the Object with the converter
   */
  public void formatToWriterForType(
    Object obj,
    String conversionType,
    Writer writer,
    PropertyDescription descriptor,
    com.ibm.btt.base.Hashtable parameters)
    throws IOException, DSETypeException {
      // Callers that give no locale get the JVM default locale, not the locale-less symbols
      // branch.
      formatToWriterForType(obj, conversionType, writer, descriptor, 
        Locale.getDefault(), parameters);
  } 

  /**
   *  Handles formatting the Object identified by the "conversionType"
   *        into the Writer
   * 
   * @param obj the Object to be transformed
   * @param conversionType the type name of the Object bring formatted
   * @param writer the Writer to write the transformed characters
   * @param descriptor the PropertyDescription of the Object
   * @param locale the Locale for the object
   * @param parameters optional parameters to pass to the converter
   * @throws java.io.IOException if there is an
   *      error reading in formatting the Object
   */
  public void formatToWriterForType(
    Object obj,
    String conversionType,
    Writer writer,
    PropertyDescription descriptor,
    Locale locale,
    com.ibm.btt.base.Hashtable parameters)
    throws IOException {
      // A null value writes nothing, leaving the writer untouched.
      if (obj == null) {
        return;
      }

      Hashtable descriptorParameters = descriptor.getParameters();

      // determine amString
      String amStringValue = null;
      if (parameters != null)
        amStringValue = (String)parameters.get("amString");
      if (amStringValue == null)
        amStringValue = (String)descriptorParameters.get("amString");
      if (amStringValue == null)
        amStringValue = amString;

      // determine pmString
      String pmStringValue = null;
      if (parameters != null)
        pmStringValue = (String)parameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = (String)descriptorParameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = pmString;

      // determine hours24
      String hours24String = null;
      if (parameters != null) {
        hours24String = (String)parameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)parameters.get("hours");
      }
      if (hours24String == null) {
        hours24String = (String)descriptorParameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)descriptorParameters.get("hours");
      }
      boolean anHours24;
      if (hours24String != null)
        anHours24 = Boolean.valueOf(hours24String).booleanValue();
      else
        anHours24 = hours24;

      // determine time mask
      String aTimeMask = null;
      if (parameters != null)
        aTimeMask = (String)parameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = (String)descriptorParameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = getMask();

      // adjust time mask based on hours24 and amPmString
      if (!anHours24) {
        // use 12 hour times
        aTimeMask = aTimeMask.replace("HH", "hh");
        aTimeMask = aTimeMask + "a";
      } else {
        // use 24 hour times
        aTimeMask = aTimeMask.replace("hh", "HH");
      }

      /* 
       *  If locale is supplied, need to create DateFormatSymbols object,
       *        set the localized values for the 
       *        amString/pmString and reset the default
       */
      DateFormatSymbols dateSymbols;
      if (locale != null)
        dateSymbols = new DateFormatSymbols(locale);
      else
        dateSymbols = new DateFormatSymbols();
      String[] amPmStrings = { amStringValue, pmStringValue };
      dateSymbols.setAmPmStrings(amPmStrings);
      // format the date
      SimpleDateFormat dateFormat = new SimpleDateFormat(aTimeMask,
          dateSymbols);
      // Only the formatted text is written. The writer is neither flushed nor closed here.
      writer.write(dateFormat.format(obj));
  }


  /**
   * The unresolved default mask. The per-call hour adjustment is never stored back here.
   */
  public String getMask() {
    return mask;
  }
  public void setAmString(String anAmString) {
    amString = anAmString;
  }
  public void setHours24(boolean anHours24) {
    hours24 = anHours24;
  }
  public void setMask(String dateMask) {
    mask = dateMask;
  }
  public void setPmString(String aPmString) {
    pmString = aPmString;
  }

  
  /**
   * convert a String object into a java.util.Date object
   * @param dateAsString the String to parse
   * @param convType the conversion type
   * @param descriptor the descriptor information for the object to parse
   * @param locale the Locale for the object
   * @throws DSETypeException if there is an error parsing the object 
   * @return the parsed Object
   */
  protected Object unformat(
    String dateAsString,
    String convType,
    PropertyDescription descriptor,
    Locale locale)
    throws DSETypeException {

    // This overload consults only the descriptor and the field defaults. There are no call
    // parameters.
    Date result = null;
    try {

      Hashtable descriptorParameters = descriptor.getParameters();

      // determine amString
      String amStringValue = null;
      // amStringValue is always null at this point, so the descriptor lookup always runs.
      if (amStringValue == null)
        amStringValue = (String)descriptorParameters.get("amString");
      if (amStringValue == null)
        amStringValue = amString;

      // determine pmString
      String pmStringValue = null;
      if (pmStringValue == null)
        pmStringValue = (String)descriptorParameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = pmString;

      // determine hours24
      String hours24String = null;
      if (hours24String == null) {
        hours24String = (String)descriptorParameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)descriptorParameters.get("hours");
      }
      boolean anHours24;
      if (hours24String != null)
        anHours24 = Boolean.valueOf(hours24String).booleanValue();
      else
        anHours24 = hours24;

      // determine time mask
      String aTimeMask = null;
      if (aTimeMask == null)
        aTimeMask = (String)descriptorParameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = getMask();

      // adjust time mask based on hours24 and amPmString
      if (!anHours24) {
        // use 12 hour times
        aTimeMask = aTimeMask.replace("HH", "hh");
        // When parsing with a 12-hour mask, the input must carry one of the resolved am/pm strings
        // directly after the last field. For example, "02:05pm" under "hh:mma".
        aTimeMask = aTimeMask + "a";
      } else {
        // use 24 hour times
        aTimeMask = aTimeMask.replace("hh", "HH");
      }

      String amPmStrings[] = { amStringValue, pmStringValue };

      /* 
       *  If locale is supplied, need to create DateFormatSymbols object,
       *        set the localized values for the 
       *        amString/pmString and reset the default
       */
      DateFormatSymbols dateSymbols;
      if (locale != null)
        dateSymbols = new DateFormatSymbols(locale);
      else
        dateSymbols = new DateFormatSymbols();
      dateSymbols.setAmPmStrings(amPmStrings);
      // generate date and parse from string
      SimpleDateFormat dateFormat = new SimpleDateFormat(aTimeMask,
          dateSymbols);
      // parse(String) reads from the start of the text and may ignore trailing characters. Fields
      // absent from the mask take the formatter's calendar defaults, so the result carries a time
      // of day on a fixed date.
      result = dateFormat.parse(dateAsString);
      return result;
    } catch (ParseException e) {
      // Failures are reported as harmless CONV019 errors carrying the input text and the cause.
      String msg = DSEType.getResTypesExt().getString("CONV019")
        + DSEType.getErrorMsgsDynaInfoStartDelim()
        + " String = "
        + dateAsString
        + ". Exception = "
        + e
        + DSEType.getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(
        DSETypeException.harmless,
        "CONV019",
        msg,
        "",
        e);
    }

  }  


  /**
   * convert a String object into a java.util.Date object
   * @param dateAsString the String to parse
   * @param convType the conversion type
   * @param descriptor the descriptor information for the object to parse
   * @param locale the Locale for the object
   * @param parameters optional parameters to pass to the converter
   * @throws DSETypeException if there is an error parsing the object 
   * @return the parsed Object
   */
  protected Object unformat(
    String dateAsString,
    String convType,
    PropertyDescription descriptor,
    Locale locale,
    com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException {

    // Same resolution order as convertTo: call parameters, then descriptor, then field defaults.
    Date result = null;
    try {

      Hashtable descriptorParameters = descriptor.getParameters();

      // determine amString
      String amStringValue = null;
      if (parameters != null)
        amStringValue = (String)parameters.get("amString");
      if (amStringValue == null)
        amStringValue = (String)descriptorParameters.get("amString");
      if (amStringValue == null)
        amStringValue = amString;

      // determine pmString
      String pmStringValue = null;
      if (parameters != null)
        pmStringValue = (String)parameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = (String)descriptorParameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = pmString;

      // determine hours24
      String hours24String = null;
      if (parameters != null) {
        hours24String = (String)parameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)parameters.get("hours");
      }
      if (hours24String == null) {
        hours24String = (String)descriptorParameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)descriptorParameters.get("hours");
      }
      boolean anHours24;
      if (hours24String != null)
        anHours24 = Boolean.valueOf(hours24String).booleanValue();
      else
        anHours24 = hours24;

      // determine time mask
      String aTimeMask = null;
      if (parameters != null)
        aTimeMask = (String)parameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = (String)descriptorParameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = getMask();

      // adjust time mask based on hours24 and amPmString
      if (!anHours24) {
        // use 12 hour times
        aTimeMask = aTimeMask.replace("HH", "hh");
        aTimeMask = aTimeMask + "a";
      } else {
        // use 24 hour times
        aTimeMask = aTimeMask.replace("hh", "HH");
      }

      String amPmStrings[] = { amStringValue, pmStringValue };

      /* 
       *  If locale is supplied, need to create DateFormatSymbols object,
       *        set the localized values for the 
       *        amString/pmString and reset the default
       */
      DateFormatSymbols dateSymbols;
      if (locale != null)
        dateSymbols = new DateFormatSymbols(locale);
      else
        dateSymbols = new DateFormatSymbols();
      dateSymbols.setAmPmStrings(amPmStrings);
      // generate date and parse from string
      SimpleDateFormat dateFormat = new SimpleDateFormat(aTimeMask,
          dateSymbols);
      result = dateFormat.parse(dateAsString);
      return result;
    } catch (ParseException e) {
      String msg = DSEType.getResTypesExt().getString("CONV019")
        + DSEType.getErrorMsgsDynaInfoStartDelim()
        + " String = "
        + dateAsString
        + ". Exception ="
        + e
        + DSEType.getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(
        DSETypeException.harmless,
        "CONV019",
        msg,
        "",
        e);
    }

  }


  /**
   * convert the Reader char stream using the convType into a 
   *  java.util.Date Object
   * 
   * @param fromReader the Reader to parse
   * @param convType the conversion type
   * @param descriptor the descriptor information for the object to parse
   * @param parameters optional parameters to pass to the converter
   * @throws DSETypeException if there is an error parsing the object 
   * @throws java.io.IOException if there is an error reading data from the
   *      fromReader
   * @return the parsed Object
   */

  public Object unformatFromReaderForType(
    Reader fromReader,
    String convType,
    PropertyDescription descriptor,
    com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException, IOException {
      // Uses the JVM default locale when the caller supplies none.
      return unformatFromReaderForType(fromReader, convType, descriptor, Locale.getDefault(), parameters);
  }

  /**
   * convert the Reader char stream using the convType into a 
   *  java.util.Date Object
   * 
   * @param fromReader the Reader to parse
   * @param convType the conversion type
   * @param descriptor the descriptor information for the object to parse
   * @param locale the Locale for the object
   * @param parameters optional parameters to pass to the converter
   * @throws DSETypeException if there is an error parsing the object 
   * @throws java.io.IOException if there is an error reading data from the
   *      fromReader
   * @return the parsed Object, or null if the Reader has no data
   */

  public Object unformatFromReaderForType(
    Reader fromReader,
    String convType,
    PropertyDescription descriptor,
    Locale locale,
    com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException, IOException {

    Date result = null;
    try {

      Hashtable descriptorParameters = descriptor.getParameters();

      // determine amString
      String amStringValue = null;
      if (parameters != null)
        amStringValue = (String)parameters.get("amString");
      if (amStringValue == null)
        amStringValue = (String)descriptorParameters.get("amString");
      if (amStringValue == null)
        amStringValue = amString;

      // determine pmString
      String pmStringValue = null;
      if (parameters != null)
        pmStringValue = (String)parameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = (String)descriptorParameters.get("pmString");
      if (pmStringValue == null)
        pmStringValue = pmString;

      // determine hours24
      String hours24String = null;
      if (parameters != null) {
        hours24String = (String)parameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)parameters.get("hours");
      }
      if (hours24String == null) {
        hours24String = (String)descriptorParameters.get("hours24");
        if (hours24String == null)
          hours24String = (String)descriptorParameters.get("hours");
      }
      boolean anHours24;
      if (hours24String != null)
        anHours24 = Boolean.valueOf(hours24String).booleanValue();
      else
        anHours24 = hours24;

      // determine time mask
      String aTimeMask = null;
      if (parameters != null)
        aTimeMask = (String)parameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = (String)descriptorParameters.get("mask");
      if (aTimeMask == null)
        aTimeMask = getMask();

      // adjust time mask based on hours24 and amPmString
      if (!anHours24) {
        // use 12 hour times
        aTimeMask = aTimeMask.replace("HH", "hh");
        aTimeMask = aTimeMask + "a";
      } else {
        // use 24 hour times
        aTimeMask = aTimeMask.replace("hh", "HH");
      }

      // Only one read call is made, of at most 128 chars. Whatever that call returns is the whole
      // input to parse, so longer or split input is cut at that point.
      StringBuffer sb = new StringBuffer();
      char[] buffer = new char[128];
      int bytesRead = fromReader.read(buffer, 0, buffer.length);
      // An empty reader yields null rather than an error.
      if (bytesRead == -1)
        return null;
      sb.append(buffer, 0, bytesRead);
      String dateAsString = sb.toString();

      /* 
       *  If locale is supplied, need to create DateFormatSymbols object,
       *        set the localized values for the 
       *        amString/pmString and reset the default
       */
      DateFormatSymbols dateSymbols;
      if (locale != null)
        dateSymbols = new DateFormatSymbols(locale);
      else
        dateSymbols = new DateFormatSymbols();

      String amPmStrings[] = { amStringValue, pmStringValue };

      dateSymbols.setAmPmStrings(amPmStrings);
      SimpleDateFormat dateFormat = new SimpleDateFormat(aTimeMask,
          dateSymbols);
      result = dateFormat.parse(dateAsString);
      return result;
    } catch (ParseException e) {
      // Reader failures use CONV005, and the message omits the input text.
      String msg = DSEType.getResTypesExt().getString("CONV005")
        + DSEType.getErrorMsgsDynaInfoStartDelim()
        + " Exception = "
        + e
        + DSEType.getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(
        DSETypeException.harmless,
        "CONV005",
        msg,
        "",
        e);
    }

  }


  /**
   * Validate the parameters that are associated with the Converter instance
   * @param pd the PropertyDescription on which the parameters need to be
   *        validated
   * @throws DSETypeException if there is an error validating the parameters 
   */
  public void validateParams(PropertyDescription pd)
    throws DSETypeException {
    // get all keys from table; an unknown key is rejected
    String attributeName;
    // Keys are applied as they are met. An unknown key throws CONV011 part way through, after
    // earlier keys have already changed the fields.
    Enumeration keys = keyValuePairs.keys();
    while (keys.hasMoreElements()) {
      attributeName = (String)keys.nextElement();
      if (attributeName.equals("amString")) {
        setAmString((String)keyValuePairs.get(attributeName));
      } else if (attributeName.equals("pmString")) {
        setPmString((String)keyValuePairs.get(attributeName));
      } else if (attributeName.equals("hours24")) {
        // As in conversion, only "true" in any case selects 24-hour mode.
        setHours24(
          Boolean.valueOf((String)keyValuePairs.get(attributeName)).booleanValue());
      } else if (attributeName.equals("hours")) {
        // "hours" is an alias that applies only when "hours24" is absent, so "hours24" wins
        // whatever order the table enumerates its keys in.
        if (!keyValuePairs.containsKey("hours24")) {
          setHours24(
            Boolean.valueOf((String)keyValuePairs.get(attributeName)).booleanValue());
        }
      } else if (attributeName.equals("mask")) {
        // The mask is stored as given. The hour adjustment happens later, at each conversion.
        String timeMask = (String)keyValuePairs.get("mask");
        setMask(timeMask);
      } else {
        // The message lists "hours", but "hours24" is also accepted above.
        String msg =
          DSEType.getResTypesExt().getString("CONV011")
            + DSEType.getErrorMsgsDynaInfoStartDelim()
            + " Parameter name = "
            + attributeName
            + " Valid parameters ";
        msg += "amString" + ", ";
        msg += "pmString" + ", ";
        msg += "hours" + " and ";
        msg += "mask";
        msg += DSEType.getErrorMsgsDynaInfoEndDelim();
        throw new DSETypeException(
          DSETypeException.harmless,
          "CONV011",
          msg);
      }
    }
  }

}
