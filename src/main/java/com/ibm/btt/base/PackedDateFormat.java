package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/** 
 * The <b>PackedDateFormat</b> object is a part of the
 * Formats package.  It is used to format and parse DataFields that contain dates.
 * The date is written as the number "ddMMyy" and packed as an unsigned
 * packed number.
 *
 * @see Format
 * @see PackedFormat
 */
@EXTEND("NOT")
@ATTR({"dataName#String#REQUIRED"})
public class PackedDateFormat extends PackedFormat {

	/** 
	 * Copyright statement.
	 */
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

  /**
   * Construct an uninitialized <b>PackedDateFormat</b> object.  Packed dates are not signed
   * numbers.
   * @see Format
   */
   public PackedDateFormat() {
		super();

		// Date digits are never negative, so the packed number carries no sign.
		setSigned(false);		
		
  }

  /**
   * Construct a <b>PackedDateFormat</b> object with a name
   * This constructor restores a PackedDateFormat after it's been 
   * persisted.
   * @param aName the name of the formatter
   * @exception java.io.IOException
   */ 
  public PackedDateFormat(String aName) throws IOException {
		super();
		
    setSigned(false);
		setName(aName);
		// Signing and name are set before readExternal restores the persisted settings.
		readExternal();
  }

  /**
   * Return the formatted form of the given date. 
   *
   * @return the formatted date
   * @param        unformattedData the date to format
   * @exception        com.ibm.btt.base.DSEInvalidArgumentException the exception thrown
   */			
	public String format(Date unformattedData) throws DSEInvalidArgumentException {
		String dateString;
		// A new SimpleDateFormat per call, since instances are not thread-safe. Example: 12 June
		// 1996 gives "120696" and packs 120696; 5 March 2001 gives "050301", which packs as 50301.
		SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyy");
		dateString = formatter.format(unformattedData);
		return format(new Integer(dateString).longValue());
	}

  /**
   * Format the contents of the given unformatted <b>DataField</b>
   * and return it. If the <b>DataField</b> does not contain a date,
   * a DSEInvalidClassException is thrown.
   * @return the formatted contents
   * @param unformattedData the <b>DataField</b> to format
   * @exception com.ibm.btt.base.DSEInvalidClassException the exception thrown for invalid classes of 
   * objects
   * @exception com.ibm.btt.base.DSEInvalidArgumentException the exception thrown for name
   */
  public String formatField(DataField unformattedData) throws DSEInvalidClassException, DSEInvalidArgumentException {
    // A null value also fails instanceof, so className stays null in the message.
    if (!(unformattedData.getValue() instanceof Date)) {
	  String className = null;
	  
	  if (unformattedData.getValue() != null)
	  {
			  className = unformattedData.getValue().getClass().getName();
	  }

	  throw new
		DSEInvalidClassException(
		  DSEException.harmless,
		  className,
		  "Invalid Class: class "
		  + className
		  + " is not valid "
			+ ". Format: "
			+ getName()
			+ ", DataElement: "
			+ getDataElementName()
			+ ", Process: formatField");

    }

    return format((Date) unformattedData.getValue());
  }

  /**
   * Initialize the <b>PackedDateFormat</b> using the given
   * <b>Tag</b> data.  Return an object that can be used.
   * Typically the object return is the formatter itself.
   * The dataName attribute sets the data element name.
   * @param aTag... the initial settings
   * @return the initialized formatter 
   * @exception java.io.IOException the exception thrown for io errors
   */ 
  public Object initializeFrom(Tag aTag) throws IOException {
		// set default values
	  setDataElementName("");
		
	  // Only dataName is consumed; every other attribute is passed to xmlSupport.
	  for (Enumeration attributes = aTag.getAttrList().elements(); attributes.hasMoreElements();) {
			TagAttribute attribute = (TagAttribute) attributes.nextElement();

			if ( attribute.getName().equals("dataName")) {
		    setDataElementName((String)attribute.getValue());
		    
		} else {
			xmlSupport = FieldFormatXMLSupport.updateXMLSupport(xmlSupport, attribute.getName(), (String)attribute.getValue());
		}

	  }/* endoffor */
	  // The externalizer must be a FormatExternalizer, or this cast throws ClassCastException.
	  return((FormatExternalizer)getExternalizer()).linkToDecorators(this, aTag);
  }

  /**
   * If the String contains a date as returned by
   * an unpacked date format, then a Date object
   * is returned. 
   * Example: "ddMMyy -> 120696"
   * Here, "dd" stands for the day in the month represented as a number
   *	between 01 and 31, "MM" stands for the month in the year represented
   *	as a number between 01 and 12, and "yy" stands for the last two digits
   *	of the year.
   *
   * @return date 
   * @param s "data to be imported"
   * @exception com.ibm.btt.base.DSEInvalidArgumentException the exception thrown for invalid argument
   */
  public Date parse(String s) throws DSEInvalidArgumentException {
    
	long num;
    
			String tempString;

	Date d;
    
	d = new Date();
	num = parseToLong(s);

			// Packing drops leading zeros, so 050301 comes back as 50301.
			tempString = (new Long(num)).toString();
			
			// if the number is < 6 chars, correct the date format for parsing
			if ( tempString.length() < 6 )
			{
				// Only one zero is restored, so the number must have at least five digits for the
				// substrings below.
				tempString = "0" + tempString;			
			}
			
			
			// "050301" becomes "05/03/01".
			tempString = tempString.substring(0, 2)
				+ "/"
				+ tempString.substring(2, 4)
				+ "/"
				+ tempString.substring(4, 6);


			// SimpleDateFormat is lenient by default, so a day such as 32 rolls into the next
			// month instead of failing. A two-digit year resolves into the 100-year window from 80
			// years before to 20 years after the formatter is created.
			SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yy");
	
		
			try {
				d = formatter.parse(tempString);
				return d;
			} catch (ParseException pe) {
				
				String exceptionStringValue = s;
				// Only the trailing String part of the message is cut to 15 characters plus "...".
				if ( exceptionStringValue.length() > 15 )
				{
					exceptionStringValue = exceptionStringValue.substring(0, 15) + "...";
				}
				
					throw new DSEInvalidArgumentException(
					  DSEException.harmless,
					  s,
					  "InvalidArgument: " 
					  + s + "can not be parsed"
						  + ". Format: "
						  + getName()
						  + ", DataElement: "
						  + getDataElementName()
						  + ", Process: parse"
						  + ", String: "
						  + exceptionStringValue,
					  pe);
			}

  }

  /**
   * Return a String that represents this <B>PackedDateFormat</B> if it were to
   * be written into a repository. The representation is the same as it's
   * instantiation (except for its name).
   * @return a String that represents the <B>PackedDateFormat</B>
   */
  public String toString()
  {
	String s = "<" + getTagName() + " ";
		
    // dataName is written only when non-empty, matching the "" default set in initializeFrom.
    if (getDataElementName() != null && getDataElementName().length() > 0) {
	  s
		  += "dataName="
		  + JavaExtensions.doubleQuote(getDataElementName())
		  + " ";
    }

    s += "/" + ">";

    return s;
  }

  /**
   * Unformat the String back into an unformatted DataField.
   * First, the given String is unformatted
   * into an Object. DataField.setValue is called with the
   * result and that result is returned to the user.
   * @return the unformatted DataField
   * @param formatted... a character string to unformat
   * @param dataField reference to unformatted DataField
   * @exception com.ibm.btt.base.DSEInvalidArgumentException the exception thrown for invalid arguments
   */
  public DataField unformatField(String formatted, DataField dataField) throws DSEInvalidArgumentException {

		// If parse throws, the field is left unchanged and the exception propagates.
		dataField.setValue(parse(formatted));
		return dataField;
  }

}
