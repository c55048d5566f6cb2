package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
* Provides a definition for the time format field.
*/
@ATTR(value =
{
    "hours#String#IMPLIED",
    "showSeconds#Boolean#IMPLIED",
    "sep#String#IMPLIED",
    "useSep#Boolean#IMPLIED",
    "amString#String#IMPLIED",
    "pmString#String#IMPLIED"
})
public class TimeFormat extends FieldFormat
{
  private static final String COPYRIGHT = 
    "Licensed Materials - Property of Sample Vendor " +
    "Restricted Materials of Sample Vendor " +
    "5724-H82 " +
    "(C) Copyright Sample Vendor 1998, 2005 " +
    "All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with Sample Vendor ";
    
  private boolean useSeparator = true;
  private String amString = "am";
  private String pmString = "pm";
  private boolean showSeconds = true;
  private String separator = ":";
  private boolean hours24 = true;

/**
 * TimeFormat default empty constructor
 */
public TimeFormat()
{
}

/**
 * Creates the format with the given name and reads its external definition.
 * @param aName the format name
 * @exception java.io.IOException if the definition cannot be read
 */
public TimeFormat(String aName) throws IOException
{
  setName(aName);
  readExternal( );
}

/**
 *  extract field value 

 * @param aString input to the field that must be dissected.
 * @return String value extracted
 */
@Override		
public String[] extract(String aString) 
{
	int patternLength = getPattern().length();
	String[] extractedArray = new String[2];
	
	// When the input is shorter than the pattern, or null, the whole input goes back as the field
	// and the remainder is empty.
	if ((aString != null) && (aString.length() >= patternLength))
	{
		// In 12-hour mode the pattern ends in the single letter "a", but the real marker can be
		// longer. Hours "hh:mm:ssa" is 9 characters, so with "pm" the field grows to 10
		// characters.
		if (!getHours24())
		{
			// The marker is looked for where the "a" sits, at patternLength-1. An empty or null
			// marker would add nothing, so it is skipped.
			if (getAMString() != null && !("").equals(getAMString()) && aString.startsWith(getAMString(), patternLength-1))
			{
				// The extra width is the marker length minus the one character already counted for
				// "a".
				patternLength += getAMString().length()-1;
			}
			else if (getPMString() != null && !("").equals(getPMString()) && aString.startsWith(getPMString(), patternLength-1))
			{
				patternLength += getPMString().length()-1;
			}
		}
		
		// The first element is the field text and the second is what follows it, for the next
		// format to dissect.
		extractedArray[0] = aString.substring(0, patternLength);
		extractedArray[1] = aString.substring(patternLength, aString.length());
	}
	else
	{
		extractedArray[0] = aString;
		extractedArray[1] = "";
	}

	return extractedArray;
}

/**
 * Formats the Date value of the field.
 * @param aDataField com.ibm.btt.base.DataField
 * @exception com.ibm.btt.base.DSEInvalidClassException if the value is not a Date
 */
@Override
public java.lang.String formatField(com.ibm.btt.base.DataField aDataField) throws DSEInvalidClassException
{
  // Only java.util.Date values can be formatted. A null value also fails here, and the reported
  // class name is then null.
  if (!(aDataField.getValue() instanceof java.util.Date))
  {
	String className = null;

	if (aDataField.getValue() != null)
		className = aDataField.getValue().getClass().getName();

	throw new DSEInvalidClassException(DSEException.harmless,
	                               className,
	                               "Invalid Class: class " +
	                               className + " is not valid " +
	                               ". Format: " + getName() + 
								   ", DataElement: " + getDataElementName() +				   
								   ", Process: formatField"); 
  }
  
  // The configured am/pm strings replace the locale's defaults, so that formatting and parsing use
  // the same markers that extract() looks for.
  DateFormatSymbols dateSymbols = new DateFormatSymbols();
  dateSymbols.setAmPmStrings(getAmPmStrings());
  
  // A new converter is built on every call because SimpleDateFormat holds mutable state and the
  // settings may change between calls.
  SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern(), dateSymbols);

  Date aDate = (Date) aDataField.getValue();

  return dateConverter.format(aDate);
}
/**
 * Returns the am and pm strings used by the formatter.
 */
protected String[] getAmPmStrings()
{
	// The array is in the order expected by DateFormatSymbols.setAmPmStrings: am first, then pm.
	String[] amPmStrings = new String[2];
	
	amPmStrings[0] = getAMString();
	amPmStrings[1] = getPMString();
	
	return amPmStrings;
}
/**
 * Gets the aMString property (java.lang.String) value.
 * @return The aMString property value.
 */
public String getAMString()
{
	return amString;
}
/**
 * Gets the hours24 property (boolean) value.
 */
public boolean getHours24()
{
  return hours24;
}
/**
 * Builds the date pattern from the separator, seconds and hours settings.
 */
protected String getPattern()
{
	// This initial value is always overwritten by one of the two branches below.
	String pattern = "hh:mm:ss";
	String theSeparator = "";
	String theSeconds = "";
	
	// With useSeparator off, both the minutes and the seconds are joined without a separator. For
	// example, 24-hour time with seconds becomes "HHmmss".
	if (getUseSeparator())
	{
		theSeparator = getSeparator();
	}
	if (getShowSeconds())
	{
		// The seconds carry their own leading separator, so turning off seconds drops the
		// separator along with them.
		theSeconds = theSeparator + "ss";
	}

	if (getHours24())
	{
		pattern = "HH" + theSeparator + "mm" + theSeconds;
	}
	else
	{
		// The 12-hour pattern ends in "a", for example "hh:mm:ssa". extract() relies on "a" being
		// the last character.
		pattern = "hh" + theSeparator + "mm" + theSeconds + "a";
	}
		
	return pattern;
}
/**
 * Gets the pMString property (java.lang.String) value.
 * @return The pMString property value.
 */
public String getPMString()
{
	return pmString;
}
/**
 * Gets the separator property (java.lang.String) value.
 * @return The separator property value.
 */
public String getSeparator()
{
	return separator;
}
/**
 * Gets the showSeconds property (boolean) value.
 */
public boolean getShowSeconds()
{
  return showSeconds;
}
/**
 * Gets the useSeparator property (boolean) value.
 */
public boolean getUseSeparator()
{
	return useSeparator;
}
/**
 * Resets the properties to their defaults and reads them from the tag attributes.
 */
@Override
public Object initializeFrom(Tag aTag) throws IOException
{
  // All properties are reset to their defaults first, because only attributes that differ from the
  // defaults are written out by toString(). Any attribute left out must therefore fall back to its
  // default.
  useSeparator = true;
  amString = "am";
  pmString = "pm";
  showSeconds = true;
  separator = ":";
  hours24 = true;
  setDataElementName("");
  Enumeration attributes = aTag.getAttrList().elements();
  while (attributes.hasMoreElements()) 
  {
    TagAttribute attribute = (TagAttribute) attributes.nextElement();
    if (attribute.getName().equals("dataName")) 
    {
      setDataElementName((String)attribute.getValue());
    }
    else if (attribute.getName().equals("hours")) 
    {
      // Only the exact value "12" switches to 12-hour mode. Any other value leaves 24-hour mode in
      // place.
      if (attribute.getValue().equals("12"))
      {
        setHours24(false);
      }
    }
    else if (attribute.getName().equals("showSeconds")) 
    {
      // Only "no" turns this option off. Any other value keeps the default.
      if (attribute.getValue().equals("no"))
      {
        setShowSeconds(false);
      }
    }
    else if (attribute.getName().equals("sep")) 
    {
      setSeparator((String)attribute.getValue());
    }
    else if (attribute.getName().equals("useSep")) 
    {
      if (attribute.getValue().equals("no"))
      {
        setUseSeparator(false);
      }
    }
    else if (attribute.getName().equals("amString")) 
    {
      setAMString((String)attribute.getValue());
    }
    else if (attribute.getName().equals("pmString")) 
    {
      setPMString((String)attribute.getValue());
    }
  }
  
  // Decorator linking runs after every attribute has been applied, so the decorators see the fully
  // configured format.
  return ((FormatExternalizer)getExternalizer()).linkToDecorators(this, aTag);
}
/**
 * Sets a new aMString property (java.lang.String) value.
 * @param aString A String representing the value for the aMString property. The caller can send null as this value.
 */
public void setAMString(java.lang.String aString)
{
	amString = aString;
}
/**
 * Sets the hours24 property (boolean) value.
 */
public void setHours24(boolean b)
{
  hours24 = b;
}
/**
 * Sets a new pMString property (java.lang.String) value.
 * @param aString A String representing the value for the pMString property. The caller can send null as this value.
 */
public void setPMString(java.lang.String aString)
{
	pmString = aString;
}
/**
 * Sets a new separator property (java.lang.String) value.
 * @param aString A String representing the value for the separator property. The caller can send null as this value.
 */
public void setSeparator(java.lang.String aString)
{
	separator = aString;
}
/**
 * Sets the showSeconds property (boolean) value.
 */
public void setShowSeconds(boolean aBoolean)
{
  showSeconds = aBoolean;
}
/**
 * Sets a new useSeparator value.
 * @param aBoolean boolean
 */
public void setUseSeparator(boolean aBoolean)
{
useSeparator = aBoolean;
}
@Override
public String toString( )
{
  // This rebuilds the tag that initializeFrom() reads, writing only the attributes whose values
  // differ from the defaults.
  String s = ( new StringBuilder( "<" ) ).append( getTagName() ).append( " " ).toString();
  if( getDataElementName() != null && getDataElementName().length() > 0 )
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "dataName" ).append( "=" ).append( JavaExtensions.doubleQuote( getDataElementName() ) ).append( " " ).toString();
  if(!getHours24())
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "hours" ).append( "=" ).append( JavaExtensions.doubleQuote("12") ).append( " " ).toString();
  if(!getShowSeconds())
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "showSeconds" ).append( "=" ).append( JavaExtensions.doubleQuote("no") ).append( " " ).toString();
  // These comparisons call equals on the current value, so a null separator or am/pm string set
  // through a setter fails here.
  if(!getSeparator().equals(":"))
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "sep" ).append( "=" ).append( JavaExtensions.doubleQuote(getSeparator()) ).append( " " ).toString();
  if(!getAMString().equals("am"))
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "amString" ).append( "=" ).append( JavaExtensions.doubleQuote(getAMString()) ).append( " " ).toString();
  if(!getPMString().equals("pm"))
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "pmString" ).append( "=" ).append( JavaExtensions.doubleQuote(getPMString()) ).append( " " ).toString();
  if(!getUseSeparator())
    s = ( new StringBuilder( String.valueOf( s ) ) ).append( "useSep" ).append( "=" ).append( JavaExtensions.doubleQuote("no") ).append( " " ).toString();
    
  s = ( new StringBuilder( String.valueOf( s ) ) ).append( "/" ).append( ">" ).toString();
  return s;
}
/**
 * Parses the string into a Date and stores it in the field.
 * @param aString java.lang.String
 * @param aDataField com.ibm.btt.base.DataField
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the string cannot be parsed
 */
@Override
public DataField unformatField (String aString, DataField aDataField)
                                  throws DSEInvalidArgumentException
{
  DateFormatSymbols dateSymbols = new DateFormatSymbols();
  dateSymbols.setAmPmStrings(getAmPmStrings());
  
  SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern(), dateSymbols);

  java.util.Date aTime;
  try
  {
    // Parsing uses the same pattern and symbols as formatField(), so formatted output parses back.
    aTime = dateConverter.parse(aString);
    aDataField.setValue(aTime);
  }
  catch (ParseException e)
  {
    throw new DSEInvalidArgumentException(DSEException.harmless,
					  aString,
					  "InvalidArgument: " +
					  aString + "can not be parsed" +
					  ". Format: " + getName() + 
					  ", DataElement: " + getDataElementName() +
					  ", Process: unformatField", 
					  e);
  }

  return aDataField;
}
/**
 * Unformats the given substring into the data element.
 * @param ndxFrom int
 * @param ndxTo int
 * @param aString java.lang.String
 * @param aDataElement com.ibm.btt.base.DataElement
 * @return int
 */
@Override
public int unformat(int ndxFrom, int ndxTo, String aString, DataElement aDataElement) 
	                           throws DSEInvalidRequestException, DSEInvalidArgumentException
{
  // Check the indexes
  //
  checkIndexes(ndxFrom, ndxTo, aString);
  
  // A missing data element is left untouched, and the start index is returned so that no
  // input is consumed.
  if (aDataElement == null) return ndxFrom;
  // The cast means the element must be a DataField.
  unformatField(aString.substring(ndxFrom, ndxTo), (com.ibm.btt.base.DataField) aDataElement);
  return ndxTo;
}
}
