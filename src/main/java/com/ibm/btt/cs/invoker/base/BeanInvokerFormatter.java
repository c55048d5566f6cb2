package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * <p>This class provides a formatter object capable of format and unformat a wide variety of native data types as <code>java.lang.String</code>.
 * This object can be used separately as convenient string manipulation object.</p>     
 */

public class BeanInvokerFormatter {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " 
		+ "Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2004,2006 " 
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, " 
		+ "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	/* Default Buffer Size for the Compressor */
	public static final int DEFAULT_BUFFER_SIZE = 512;

	/**
	 * Format and unformat String objects.
	 * 
	 * @param aString   The input string object  
	 * @param format   the desired mode (null, uppercase, lowercase) of the result String
	 * @return         a String converted according to the mode specified (uppercase|lowercase), or the input
	 *                 unchanged for any other mode. A null input String is returned as null.
	 * @throws  DSEInvalidArgumentException  Declared for the formatter contract
	 */

	public String formatString(String aString, String format)
			throws DSEInvalidArgumentException {
		//null mode, returns the input String directly
		if (format == null)
			return aString;
		//A null input String is returned as null
		String returnString = aString;
		if (returnString == null)
			return null;
		/* For uppercase and lowercase cases, any other mode leaves the String unchanged */
		if (format.equalsIgnoreCase("lowercase"))
			returnString = returnString.toLowerCase();
		else if (format.equalsIgnoreCase("uppercase"))
			returnString = returnString.toUpperCase();

		return returnString;
	}

	/**
	 * Format and unformat String objects with null mode as default (result = paramString).
	 * 
	 * @param paramString   The input string object 
	 * @return         the input String unchanged.
	 * @throws DSEInvalidArgumentException  Declared for the formatter contract
	 */

	public String formatString(String paramString)
			throws DSEInvalidArgumentException {
		return formatString(paramString, null);
	}

	/**
	 * Format and unformat String objects.
	 * 
	 * @param aString   The input string object    
	 * @param aFormat   the desired mode (null, uppercase, lowercase) of the result String.
	 *
	 * @return         String converted according to the mode specified (uppercase|lowercase), or the input
	 *                 unchanged for any other mode. A null input String is returned as null.
	 * @throws DSEInvalidArgumentException  Declared for the formatter contract
	 */

	public String unformatString(String aString, String aFormat)
			throws DSEInvalidArgumentException {
		//null mode, returns the input String directly
		if (aFormat == null)
			return aString;
		//A null input String is returned as null
		String returnString = aString;
		if (returnString == null)
			return null;
		/* For uppercase and lowercase cases, any other mode leaves the String unchanged */
		if (aFormat.equalsIgnoreCase("lowercase"))
			returnString = returnString.toLowerCase();
		else if (aFormat.equalsIgnoreCase("uppercase"))
			returnString = returnString.toUpperCase();

		return returnString;
	}

	/**
	 * Format and unformat String objects with null mode as default (result = paramString)
	 * 
	 * @param paramString   The input string object 
	 * @return         the input String unchanged.
	 * @throws    DSEInvalidArgumentException Declared for the formatter contract
	 */

	public String unformatString(String paramString)
			throws DSEInvalidArgumentException {
		return unformatString(paramString, null);
	}

	/**
	* Converts an object of Long, Integer, Short, or Byte into a String. 
	* 
	* @param  valueInteger   Generic object reference to Long, Integer, Short, or Byte.
	* @param  bytesNumber     The number of bytes to represent the integer in the String.
	* @param  endiannessType The endianness type
	* @return                The String representing the integer using the  "high-endian" (PowerPC) format.
	* @throws DSEInvalidArgumentException  If valueInteger is of an incorrect type.
	*/

	public String formatInteger(Object valueInteger, int bytesNumber,
			String endiannessType) throws DSEInvalidArgumentException {

		/*get the long value.*/
		if (endiannessType == null)
			endiannessType = "pc";

		long longValue = 0;
		if (valueInteger instanceof Long)
			longValue = ((Long) valueInteger).longValue();
		else if (valueInteger instanceof Integer)
			longValue = ((Integer) valueInteger).longValue();
		else if (valueInteger instanceof Short)
			longValue = ((Short) valueInteger).longValue();
		else if (valueInteger instanceof Byte)
			longValue = ((Byte) valueInteger).longValue();
		else {
			String className = null;
			// A null valueInteger reaches this line and throws NullPointerException here, not
			// DSEInvalidArgumentException.
			className = valueInteger.getClass().getName();
			throw new DSEInvalidArgumentException(DSEException.harmless,
					className, "Invalid Class: class " + className
							+ " is not valid ");
		}

		/* Creates a String with the correct size having  "high-endian" format. */

		String returnString = null;

		// The value is truncated or extended to bytesNumber bytes by the helper; e.g. a Long
		// passed with bytesNumber 2 keeps only the bytes written for 2 positions.
		returnString = new String(JavaExtensions.longAsCharArray(bytesNumber,
				longValue));

		/*reverses the string for host architecture*/
		if (endiannessType.equalsIgnoreCase("host"))
			returnString = (new StringBuffer(returnString)).reverse()
					.toString();

		/* returns the String */
		return returnString;
	}

	/**
	* Converts an object of Long, Integer, Short, or Byte into a String. Result is padded to 4 bytes.
	* Information is represented with Endianness = PC  
	* 
	* @param  valueInteger   Generic object reference to Long, Integer, Short, or Byte.
	* @return                The String representing the integer using the  "high-endian" (PowerPC) format.
	* @throws DSEInvalidArgumentException  If valueInteger is of an incorrect type.
	*/

	public String formatInteger(Object valueInteger)
			throws DSEInvalidArgumentException {
		return formatInteger(valueInteger, 4, "pc");
	}

	/**
	* Converts an integer value from a String to a Long, Integer, Short, or Byte object.
	* 
	* @param String aString         The text string to be parsed.
	* @param int bytesNumber        The number of bytes of the text string to be parsed (1,2,4,8).
	* @param String endianessType        An endianess value, "host" reverses the byte order.
	* @param boolean signedValue    Sign of the entity to be parsed:  true = signed. 
	* @return Object                Integer object.
	* @throws DSEInvalidArgumentException If aString length is different from bytesNumber
	*/
	public Object unformatInteger(String aString, int bytesNumber,
			String endianessType, boolean signedValue)
			throws DSEInvalidArgumentException {
		/* Get the integer value. */
		if (endianessType == null)
			endianessType = "pc";
		long valueLong = 0;

		// Check the length of aString.
		if (aString.length() != bytesNumber) {
			String subString = aString;
			if (subString.length() > 15)
				subString = subString.substring(0, 15) + "...";
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					aString,
					"Invalid Argument. Length is not valid. Format: "
							+ aString + ", Process: parse" + ", String: "
							+ subString);
		}

		// This assignment is overwritten by the conversion below; a zero length still returns null
		// from the switch.
		if (bytesNumber == 0)
			valueLong = 0;

		/*Converts String to char[] */
		char[] charArray = aString.toCharArray();

		/*reverses the string for host architecture*/

		if (endianessType.equalsIgnoreCase("host"))
			charArray = (new StringBuffer(aString)).reverse().toString()
					.toCharArray();

		if (signedValue)
			valueLong = JavaExtensions.signedCharArrayToLong(charArray);
		else
			valueLong = JavaExtensions.charArrayToLong(charArray);
		/*Instantiate and return one of the classes*/
		switch (bytesNumber) {
		case 0:
			return null;
		case 1:
			return new Byte((byte) valueLong);
		case 2:
			return new Short((short) valueLong);
		// Three bytes are returned as an Integer; lengths 5 to 8 give a Long and anything else,
		// e.g. 9, gives null.
		case 3:
		case 4:
			return new Integer((int) valueLong);
		default:
			// Negative bytesNumber never reaches here, since no string has a negative length and
			// the length check above throws first.
			if ((bytesNumber > 4) && (bytesNumber < 9))
				return new Long(valueLong);
		}

		/*any other value for bytesNumber will return null*/
		return null;

	}

	/**
	* Converts an integer value from a String to a Integer object, 4 Bytes are parsed with endianess=PC and signedValue=true
	* 
	* 
	* @param String aString    The text string to be parsed.
	* @return Object                Integer object.
	* @throws DSEInvalidArgumentException  If aString length is different from 4.
	*/
	public Object unformatInteger(String aString)
			throws DSEInvalidArgumentException {
		return unformatInteger(aString, 4, "pc", true);
	}

	/**
	 * Converts a "number" String to a normalized SIFId "number" string.	 
	 *
	 * @param  aNumericString       String representing a generic number.
	 * @param  howManyDigits            Quantity of decimal positions of the number after the decimal separator.
	 * @param  decimalSeparator     Character used to separate the integer from the decimal part.
	 * @param  groupingSeparator    Character used to separate the hundreds from the thousandths.
	 * @param  keepDecimalSeparator The decimal separator is present if the value is true.
	 * @param  groupingIsPresent    Not used.
	 * @param  signPosition         It can be "prefix" (default), "suffix" or "parenthesis" for negative numbers
	 * @param  showSign              "yes" shows signs ("+") for positive numbers, "blank" shows a blank instead.
	 * @return                      A String representing the given number.
	 * @throws DSEInvalidArgumentException  If aNumericString is not a valid (numeric) value
	 */
	public String formatNumericString(String aNumericString, int howManyDigits,
			char decimalSeparator, char groupingSeparator,
			boolean keepDecimalSeparator, boolean groupingIsPresent,
			String signPosition, String showSign)
			throws DSEInvalidArgumentException {
		DecimalFormat df = new DecimalFormat();

		// Minimum and maximum are both set, so e.g. 5 requested digits pads to exactly 5 and
		// longer input is rounded.
		df.setMinimumFractionDigits(howManyDigits);
		df.setMaximumFractionDigits(howManyDigits);

		DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
		symbols.setDecimalSeparator(decimalSeparator);
		symbols.setGroupingSeparator(groupingSeparator);
		df.setDecimalFormatSymbols(symbols);

		/*sets the sign position and sign */
		int signPositionInt = 1;
		if (signPosition.equalsIgnoreCase("suffix"))
			signPositionInt = 2;
		else if (signPosition
				.equalsIgnoreCase("parenthesis"))
			signPositionInt = 3;

		int showSignInt = 1;
		if (showSign.equalsIgnoreCase("yes"))
			showSignInt = 2;
		else if (showSign
				.equalsIgnoreCase("blank"))
			showSignInt = 3;

		// Sign policy is applied before parsing, since format() below depends on the prefixes and
		// suffixes set here.
		setSignPolicy(df, showSignInt, signPositionInt);

		/*parses the value*/
		double numValue = 0;
		try {
			// The input is parsed with Double.valueOf, so it must use '.' and no grouping whatever
			// separators are passed; exponent forms like "1e3" are accepted too.
			numValue = Double.valueOf(aNumericString).doubleValue();
		} catch (Exception ex) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					aNumericString.toString(),
					"Invalid Argument: "
							+ aNumericString
							+ "can not be parsed as Long"
							+ ". Format: "
							+ aNumericString
							+ ", Process: format" + ", String: " + aNumericString,
					ex);
		}

		/*formats output, adds zeros to the output if the original numericString has less digits*/
		String returnString = df.format(numValue);

		/*removes decimal separator according to keepDecimalSeparator*/
		int howManyDigitsAtOutput = df.getMinimumFractionDigits();
		char decimalSeparatorChar = df.getDecimalFormatSymbols()
				.getDecimalSeparator();
		// With howManyDigits 2, "1,234.50" becomes "1,23450"; the first occurrence is removed,
		// which is the decimal separator unless it equals the grouping separator.
		if (!keepDecimalSeparator && howManyDigitsAtOutput > 0) {
			int index = returnString.indexOf(decimalSeparatorChar);
			returnString = returnString.substring(0, index)
					+ returnString.substring(index + 1);
		}

		return returnString;
	}

	/**
	* Converts a "number" String to a normalized SIFId "number" string. No decimal positions, the decimal separator
	* is kept, mark sign = suffix, and it shows the sign ("+") for positive numbers.	 
	*
	* @param  aNumericString       String representing a generic number.

	* @return                      A String representing the given number with no decimals.
	* @throws DSEInvalidArgumentException   If aNumericString is not a valid (numeric) value
	*/

	public String formatNumericString(String aNumericString)
			throws DSEInvalidArgumentException {
		// Defaults: 0 decimals, so 12.7 formats as "13+" with a positive suffix sign and no
		// decimal separator, since none is printed when there are no fraction digits.
		return (formatNumericString(aNumericString, 0, '.', ',', true, true,
				"suffix",
				"yes"));
	}

	/**
	 * Converts a "number" String with decimals and separator positions to a java.lang.Number 
	 *
	 * @param  aNumericString       String representing a generic number.
	 * @param  howManyDigits        Number of decimal digits in the textual representation
	 * @param  decimalSeparator     Character used to separate the integer from the decimal part.
	 * @param  groupingSeparator    Character used to separate the hundreds from the thousandths.
	 * @param  keepDecimalSeparator The decimal separator was present at the original number.
	 * @return                      A java.lang.Number representing the given number.
	 * @throws DSEInvalidArgumentException   If the argument is shorter than the expected length
	 *                                    Or there is an error parsing the aNumericString.
	 */
	public Number unformatNumericString(String aNumericString,
			int howManyDigits, char decimalSeparator, char groupingSeparator,
			boolean keepDecimalSeparator) throws DSEInvalidArgumentException {
		try {
			DecimalFormat df = new DecimalFormat();

			df.setMinimumFractionDigits(howManyDigits);
			df.setMinimumFractionDigits(howManyDigits);

			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			symbols.setDecimalSeparator(decimalSeparator);
			symbols.setGroupingSeparator(groupingSeparator);
			df.setDecimalFormatSymbols(symbols);

			String resultString = aNumericString;

			/* If there is not a decimal separator, it must be added before make the comparisons. */
			int howManyDigitsAtOutput = howManyDigits;
			// Without a stored separator the last howManyDigits digits before the sign suffix are
			// taken as decimals; e.g. "12345-" with 2 digits and suffix "-" becomes "123.45-".
			if (!keepDecimalSeparator && howManyDigitsAtOutput > 0) {
				int suffixLenght;
				/*Considers that the number can be negative */
				if (df.parse(aNumericString).doubleValue() > 0) {
					// df has the default empty suffixes because setSignPolicy is not called here,
					// so suffixLenght is 0 unless the locale's default pattern defines one.
					suffixLenght = df.getPositiveSuffix().length();
				} else {
					suffixLenght = df.getNegativeSuffix().length();
				}
				int decimalSeparatorPosition = aNumericString.length()
						- (howManyDigitsAtOutput + suffixLenght);

				// A string shorter than digits plus suffix would give a negative cut position,
				// e.g. "5" with 2 digits gives -1, so it is rejected.
				if (decimalSeparatorPosition < 0) {
					String subString = aNumericString;
					if (aNumericString.length() > 15)
						subString = aNumericString.substring(0, 15) + "...";
					throw new DSEInvalidArgumentException(
							DSEException.harmless,
							aNumericString,
							"Invalid Argument: "
									+ aNumericString
									+ " The argument length is lower than the expected length"
									+ ". Format: " + aNumericString
									+ ", Process: unformatField" + ", String: "
									+ subString);
				}
				resultString = resultString.substring(0,
						decimalSeparatorPosition)
						+ decimalSeparator
						+ resultString.substring(decimalSeparatorPosition);
			}

			return df.parse(resultString);

		} catch (ParseException e) {
			String subString = aNumericString;
			if (aNumericString.length() > 15)
				subString = aNumericString.substring(0, 15) + "...";
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					aNumericString,
					"Invalid Argument: "
							+ aNumericString
							+ "can not be parsed to a Number"
							+ ". Format: "
							+ aNumericString
							+ ", Process: unformatField" + ", String: " + subString,
					e);
		}

	}

	/**
	 * Converts a "number" String to a java.lang.Number without considering decimals
	 *
	 * @param  aNumericString       String representing a generic number.
	 * @return                      A java.lang.Number representing the given number.
	 * @throws  DSEInvalidArgumentException   If there is an error parsing the aNumericString.
	 */
	public Number unformatNumericString(String aNumericString)
			throws DSEInvalidArgumentException {
		// With no decimals requested the separator-insertion step is skipped and the string is
		// parsed as is.
		return (unformatNumericString(aNumericString, 0, '.', ',', true));
	}

	/**
	 * Converts an object of Float or Double into a String. 
	 * 
	 * @param  floatValueObject Generic object reference to Float or Double.
	 * @param  bytesNumber      The number of bytes (4 : returns a 4 byte float, otherwise an 8 bytes double) to represent the float number in the String.
	 * @param  endianessType     Type of endianess to represent the float/double (bit--byte order)
	 * @return                   The String representing the float using the  "high-endian" (PowerPC) format.
	 * @throws DSEInvalidArgumentException If the class of floatValueObject is not valid (not Float or Double)
	 */

	public String formatFloat(Object floatValueObject, int bytesNumber,
			String endianessType) throws DSEInvalidArgumentException {
		int intBits;
		long longBits;
		Float floatValue = null;
		Double doubleValue = null;

		/*Constructs a Float or Object Float with format.*/
		if (floatValueObject instanceof Float) {
			if (bytesNumber == 4)
				floatValue = (Float) (floatValueObject);
			else
				doubleValue = new Double(((Float) floatValueObject)
						.doubleValue());
		} else if (floatValueObject instanceof Double) {
			if (bytesNumber == 4)
				floatValue = new Float(((Double) floatValueObject)
						.floatValue());
			else
				doubleValue = (Double) (floatValueObject);
		} else {
			String className = null;
			if (floatValueObject != null)
				className = floatValueObject.getClass().getName();
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					className,
					"Invalid Class: class "
							+ className
							+ " is not valid "
							+ ". Format: "
							+ floatValueObject
							+ ", Process: formatField");
		}

		String returnString = null;
		/* Creates a String with the correct size having  "high-endian" format. */

		if (floatValue != null) {
			// Float bits occupy 4 bytes; with bytesNumber 4 this is the only branch taken, since
			// floatValue is set only for 4.
			intBits = Float.floatToIntBits(floatValue.floatValue());
			returnString = new String(JavaExtensions.longAsCharArray(
					bytesNumber, intBits));
		} else {
			// Any bytesNumber other than 4 takes the double path, so e.g. 2 writes only 2
			// positions of the 8-byte bit pattern.
			longBits = Double.doubleToLongBits(doubleValue.doubleValue());
			returnString = new String(JavaExtensions.longAsCharArray(
					bytesNumber, longBits));
		}

		/*reverses the string for host architecture*/
		if (endianessType.equalsIgnoreCase("host"))
			returnString = (new StringBuffer(returnString)).reverse()
					.toString();

		/* returns the String */
		return returnString;

	}

	/**
	* Converts an object of Float or Double into a String with 4 bytes and endianess:PC.
	* 
	* @param  floatValueObject Generic object reference to Float or Double.
	* @return                   The String representing the float using the  "high-endian" (PowerPC) format.
	* @throws DSEInvalidArgumentException If the class of floatValueObject is not valid (not Float or Double)
	*/
	public String formatFloat(Object floatValueObject)
			throws DSEInvalidArgumentException {
		return formatFloat(floatValueObject, 4, "pc");
	}

	/**
	 * Convert from a String to a Float or Double native object according to endianess.
	 *
	 * @param aString            The text string to be parsed.
	 * @param bytesNumber        4 = Float, any other value = Double.
	 * @param endianessType      The endianess value, "host" reverses the byte order.
	 * @return Object            An object (Float or Double form the java.lang library).
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public Object unformatFloat(String aString, int bytesNumber,
			String endianessType) throws DSEInvalidArgumentException {
		float floatValue = 0;
		double doubleValue = 0;
		String localString = aString;

		if (bytesNumber == 4) {
			if (endianessType.equalsIgnoreCase("host"))
				localString = (new StringBuffer(aString)).reverse().toString();

			// The signed conversion of 4 chars fits the int range, so the cast keeps the exact 32
			// float bits.
			long longValue = JavaExtensions
					.signedCharArrayToLong(localString.toCharArray());
			floatValue = Float.intBitsToFloat((int) longValue);
			return (new Float(floatValue));
		}

		/*bytesNumber = 8*/
		if (endianessType.equalsIgnoreCase("host"))
			localString = (new StringBuffer(aString)).reverse().toString();

		long longValue = JavaExtensions.signedCharArrayToLong(localString
				.toCharArray());
		doubleValue = Double.longBitsToDouble(longValue);
		return (new Double(doubleValue));
	}

	/**
	 * Convert from a String to a Float native object, 4 Byte are considered for the float and endianessType = PC.
	 *
	 * @param aString            The text string to be parsed.
	 * @return Object            An object (format: java.lang.Float).
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public Object unformatFloat(String aString) throws DSEInvalidArgumentException{
		return unformatFloat(aString, 4, "pc");
	}

	/**
	 * Format a date field as SIFId date format.
	 *
	 * @param  dateObject    Reference to the java.util.Date object to be formatted
	 * @param  showSeparator It is true if the date should be delimited with the extraDelimiter parameter
	 * @param  String fieldOrder    Order of the fields: year, month, day (YMD), month, day, year (MDY) or day, month, year (DMY)
	 * @param  showCentury The century is present if the value is true
	 * @param  extraDelimiter Additional delimiting string for the date (non numerical characters)
	 * @return A string representing the date according to the SIFId (default) date format
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String formatDate(Date dateObject, boolean showSeparator,
			String fieldOrder, boolean showCentury, String extraDelimiter)
			throws DSEInvalidArgumentException {
		/* defaulting extraDelimiter if it is not set */
		if (extraDelimiter == null || extraDelimiter.trim().length() == 0)
			extraDelimiter = "/";

		int fieldOrderInt = 0;
		// Any value other than "mdy" or "ymd" falls back to day-month-year; a null fieldOrder
		// throws NullPointerException.
		if (fieldOrder.equalsIgnoreCase("mdy"))
			fieldOrderInt = 1;
		else if (fieldOrder.equalsIgnoreCase("ymd"))
			fieldOrderInt = 2;

		/*Creates a SimpleDateFormat of the format provided: */
		SimpleDateFormat df = new SimpleDateFormat(getDatePattern(showSeparator,
				extraDelimiter, showCentury, fieldOrderInt));

		/*formats the date*/
		return df.format(dateObject);
	}

	/**
	 * Format a date field as SIFId date format default.
	 *
	 * @param dateObject    Reference to the java.util.Date object to be formatted
	 * @return A string representing the date according to the SIFId (default) date format
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String formatDate(Date dateObject)
			throws DSEInvalidArgumentException {
		return (formatDate(dateObject, true, "dmy", true, "/"));
	}

	/**
	 * Convert a date string formatted as SIFId default to a Date object.
	 *
	 * @param aString        The date formatted string
	 * @param  showSeparator It is true if the date should be delimited with the extraDelimiter parameter
	 * @param  fieldOrder Order of the fields: year, month, day (YMD), month, day, year (MDY) or day, month, year (DMY)
	 * @param  showCentury The century is present if the value is true
	 * @param  extraDelimiter Additional delimiting string for the date (non numerical characters)
	 * @return Object        A java.util.Date object representing the input date
	 * @throws DSEInvalidArgumentException  If date parsing failed.
	 */
	public Date unformatDate(String aString, boolean showSeparator,
			String fieldOrder, boolean showCentury, String extraDelimiter)
			throws DSEInvalidArgumentException {
		/* defaulting delimiterStr if it is not set */
		if (extraDelimiter == null || extraDelimiter.trim().length() == 0)
			extraDelimiter = "/";

		int fieldOrderInt = 0;
		if (fieldOrder.equalsIgnoreCase("mdy"))
			fieldOrderInt = 1;
		else if (fieldOrder.equalsIgnoreCase("ymd"))
			fieldOrderInt = 2;

		/*Creates a SimpleDateFormat of the format provided:*/
		SimpleDateFormat df = new SimpleDateFormat(getDatePattern(showSeparator,
				extraDelimiter, showCentury, fieldOrderInt));

		/*parses the date*/
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of failing.
			return df.parse(aString);

		} catch (ParseException e) {
			String subString = aString;
			if (aString.length() > 15)
				subString = aString.substring(0, 15) + "...";
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					aString,
					"Invalid Argument: "
							+ aString
							+ "can not be parsed to a Date"
							+ ". Format: "
							+ aString
							+ ", Process: unformatField" + ", String: " + subString,
					e);
		}
	}

	/**
	 * Convert a date string formatted as SIFId date default to a Date object.
	 *
	 * @param  aString       String date formatted as: dd/MM/yyyy
	 * @return               Object    A java.util.Date object representing the date field that was formatted as a String according to the SIFId (default) date format
	 * @throws DSEInvalidArgumentException  If date parsing failed.
	 */
	public Date unformatDate(String aString) throws DSEInvalidArgumentException {
		return (unformatDate(aString, true, "dmy", true, "/"));
	}

	/**
	 * Format the date's time fields as SIFId time format.
	 *
	 * @param  dateObject         Reference to the java.util.Date object to be formatted
	 * @param  showSeparator      It is true if the time should be delimited with the extraDelimiter parameter
	 * @param  timeFormatString   Numbers 12 or 24 corresponds to 12 or 24 hour clock format
	 * @param  showSeconds        The seconds are present if the value is true
	 * @param  extraDelimiter     Additional delimiting string for the date (non numerical characters)
	 * @param  morningString      The String value of the morning (am) option used when the time is formatted in 12 hour format
	 * @param  afternoonString    The String value of the afternoon (pm) option used when the time is formatted in 12 hour format
	 * @return String            A string representing the time according to the SIFId (default) time format
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String formatTime(Date dateObject, boolean showSeparator,
			String timeFormatString, boolean showSeconds, String extraDelimiter,
			String morningString, String afternoonString)
			throws DSEInvalidArgumentException {
		/* Sets the time format (default hour24).*/
		boolean hour24 = true;
		// Only "12" selects the 12-hour clock; every other string, including "24", yields 24-hour
		// output.
		if (timeFormatString.equalsIgnoreCase("12"))
			hour24 = false;

		/* Creates DateFormatSymbols to set AM-PM Strings */
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] ampmArray = new String[2];
		ampmArray[0] = morningString;
		ampmArray[1] = afternoonString;
		// The am/pm strings are used only by the 12-hour pattern, which ends with the "a" marker.
		symbols.setAmPmStrings(ampmArray);

		/*Creates a SimpleDateFormat of the format provided*/
		SimpleDateFormat df = new SimpleDateFormat(getTimePattern(showSeparator,
				extraDelimiter, showSeconds, hour24), symbols);

		/*formats the date*/
		return df.format(dateObject);
	}

	/**
	 * Format the date's time fields as SIFId default time format
	 *
	 * @param  dateObject    Reference to the java.util.Date object to be formatted
	 * @return               A string representing the time according to the SIFId (default) time format
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String formatTime(Date dateObject)
			throws DSEInvalidArgumentException {

		// Default pattern is "HH/mm/ss" with '/' as the delimiter, not ':'.
		return (formatTime(dateObject, true, "24", true,
				"/", "am", "pm"));
	}

	/**
	 * Convert a time string formatted as SIFId time to a Date object.
	 *
	 * @param aString        The time formatted string
	 * @param  showSeparator It is true if the date should be delimited with the extraDelimiter parameter
	 * @param  timeFormatString The Strings 12 or 24 corresponds to 12 or 24 hour clock format
	 * @param  showSeconds        The seconds are present if the value is true
	 * @param  extraDelimiter     Additional delimiting string for the date (non numerical characters)
	 * @param  morningString      The String value of the morning (am) option used when the time is formatted in 12 hour format
	 * @param  afternoonString    The String value of the afternoon (pm) option used when the time is formatted in 12 hour format
	 * @return Object    A java.util.Date object representing the input time.
	 * @throws DSEInvalidArgumentException  If time parsing failed.
	 */
	public Date unformatTime(String aString, boolean showSeparator,
			String timeFormatString, boolean showSeconds, String extraDelimiter,
			String morningString, String afternoonString)
			throws DSEInvalidArgumentException {
		/* Sets the time format (default hour24).*/
		boolean hour24 = true;
		if (timeFormatString.equalsIgnoreCase("12"))
			hour24 = false;

		/* Creates DateFormatSymbols to set AM-PM Strings */
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] ampmArray = new String[2];
		ampmArray[0] = morningString;
		ampmArray[1] = afternoonString;
		symbols.setAmPmStrings(ampmArray);

		/*Creates a SimpleDateFormat of the format provided*/
		SimpleDateFormat df = new SimpleDateFormat(getTimePattern(showSeparator,
				extraDelimiter, showSeconds, hour24), symbols);

		/*parses the time*/
		try {
			return df.parse(aString);

		} catch (ParseException e) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					aString,
					"InvalidArgument: "
							+ aString
							+ "can not be parsed"
							+ ". Format: "
							+ aString
							+ ", Process: unformatField",
					e);
		}
	}

	/**
	 * Convert a time string formatted as SIFId time default to a Date object.
	 *
	 * @param aString  String time formatted as: HH/mm/ss
	 * @return Object            A java.util.Date object representing the input time
	 * @throws DSEInvalidArgumentException If time parsing failed.
	 */
	public Date unformatTime(String aString) throws DSEInvalidArgumentException{

		return (unformatTime(aString, true, "24", true, "/",
				"am", "pm"));
	}

	/**
	 * Add a field delimiting character to a String
     *
	 * @param aString       String to which the aDelimiterStr string delimiter is appended.
	 * @param aDelimiterStr Delimiter incl. in the data to be decorated. ie: "|"
	 * @return String       The aString + aDelimiterStr
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String addDelimiter(String aString, String aDelimiterStr) throws DSEInvalidArgumentException{

		String resultString = null;
		/*Appends delimiting character*/
		if (aString != null)
			resultString = aString + aDelimiterStr;
		else
			resultString = aDelimiterStr;

		return resultString;
	}

	/**
	 * Removes a field delimiting string at the end of a String
	 *
	 * @param aString       String from which the delimiter should be removed
	 * @param aDelimiterStr String delimiter to remove
	 * @return String
	 */
	public String removeDelimiter(String aString, String aDelimiterStr) {
		String returnString = aString;

		/* Checks whether the string ends with the aDelimiterStr */
		if (aString != null && aDelimiterStr != null) {
			if (aString.endsWith(aDelimiterStr)) {
				returnString = aString.substring(0, aString.length() - aDelimiterStr.length());
			}
		}

		return returnString;
	}

	/**
	 * Add a identifying character at the beginning of the passed String.
	 *
	 * @param aString   String data object to which the identifying character is appended.
	 * @param characterIdentifier  Identifying character incl. in the data to be decorated. ie: "$"
	 * @return String       The incIdenDecString string containing characterIdentifier and appended at the beginning of aString.
     *
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String addIdentifier(String aString, char characterIdentifier)
			throws DSEInvalidArgumentException{

		/*Prepends characterIdentifier to the aString*/
		return characterIdentifier + aString;
	}

	/**
	 * Removes identifying character from a String that has the character at the start position
	 *
	 * @param aString               The String from which the identifying char is to be removed
	 * @param characterIdentifier   The character which was included from decorating the String
	 * @return String               The String with the character removed from the start
     *
	 * @throws DSEInvalidArgumentException If aString is empty or does not start with the identifier
	 */
	public String removeIdentifier(String aString, char characterIdentifier)
			throws DSEInvalidArgumentException{

		String returnString = aString;

		if ((returnString.length() <= 0)
				|| (returnString.charAt(0) != characterIdentifier)) {
			String message;
			if (returnString.length() > 0)
				// Wrong identifier.
				message = "Invalid Argument: wrong identifier";
			else
				// null string.
				message = "Invalid Argument: null string";
			String subString = returnString;
			if (returnString.length() > 15)
				subString = returnString.substring(0, 15) + "...";

			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					returnString,
					message
							+ ". Format: "
							+ aString
							+ ", Decorator: Identifier"
							+ ", Process: removeDecoration"
							+ ", String: "
							+ subString);
		}
		/*Strip off first character*/
		returnString = returnString.substring(1);

		return returnString;
	}

	/**
	 * Compress the string by using the java.util.zip.Deflater.
	 *
	 * @param   originalString      A text string to be compressed as String.
	 * @return  String      A compressed string (String form) packed using Deflater
	 * @throws DSEInvalidArgumentException  If originalString is null or empty, or the encoding conversion failed
	 */
	public String addCompressor(String originalString)
			throws DSEInvalidArgumentException{
		/*Initial size of the buffer for compression process.*/
		int bufferSize = BeanInvokerFormatter.DEFAULT_BUFFER_SIZE;

		// Empty input is rejected too, so a compressed string always holds at least one input
		// byte.
		if (originalString == null || originalString.length() == 0)
			throw new DSEInvalidArgumentException(
					DSEException.harmless, "null","InvalidArgument (addDecoration: "
					+ originalString + " (converter error)" 
					+ ". Format: " + originalString 
					+ ", Decorator: " + "Compressor" 
					+ ", Process: " + "addDecoration");
       	
		byte[] byteData = null;
		try {
			byteData = originalString.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless, "getBytes(UTF8)",
					"InvalidArgument (addDecoration: " + originalString 
					+ " (converter error)" + ". Format: " + originalString 
					+ ", Decorator: " + "Compressor" 
					+ ", Process: " + "addDecoration",e);
		}

		/*Stream for the output.*/
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

		/*Makes the deflater to use the nowrap mode*/
		Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION, true);

		byte[] buffer = new byte[bufferSize];
		/*When needInput it means that it needs more uncompressed data.*/
		if (!compresser.finished()) {
			compresser.setInput(byteData, 0, byteData.length);
			// Drains deflate output until all input has been consumed; output buffered inside the
			// deflater is flushed only after finish() below.
			while (!compresser.needsInput()) {
				int deflated = compresser.deflate(buffer, 0, buffer.length);
				/*writes to the OutputStream*/
				if (deflated > 0)
					byteOutStream.write(buffer, 0, deflated);
			}
		}
		/*Finish the compression process*/
		compresser.finish();
		// After finish() the deflater emits the remaining data and end-of-stream marker; looping
		// until finished() guarantees no trailing bytes are lost.
		while (!compresser.finished()) {
			int deflated = compresser.deflate(buffer, 0, buffer.length);
			if (deflated > 0)
				byteOutStream.write(buffer, 0, deflated);
		}
		compresser.reset();

		/* Converts the bytes String using ISO8859-1 Converter to avoid unicode issues*/

		String returnDeflate = null;
		try {
			// ISO 8859-1 turns each compressed byte into exactly one char 0-255, so the result can
			// be turned back into the same bytes with getBytes("8859_1").
			returnDeflate = byteOutStream
					.toString("8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					"getBytes(8859_1)",
					"InvalidArgument (addDecoration: " + originalString + " (converter error)"
					+ ". Format: " + originalString
					+ ", Decorator: " + "Compressor"
					+ ", Process: " + "addDecoration",
					e);
        }
        
		return returnDeflate;
	}

	/**
	* Decompress a input String by using the java.util.zip.Inflater.
	*
	* @param  deflateString      A compressed string
	* @return String      Decompressed string (String form).
	* 
	* @throws DSEInvalidArgumentException  If decompress process failed or unsupported encoding is not available
	*/
	public String removeCompressor(String deflateString)
			throws DSEInvalidArgumentException{
		String returnInflate = deflateString;
		try {
			/*global buffer for inflater*/
			int inBufferSize = BeanInvokerFormatter.DEFAULT_BUFFER_SIZE;
			byte[] inBuffer = new byte[inBufferSize];//read into this/write out where this

			/* convert compressed String into an array of bytes with the ISO8859-1 Converter to avoid unicode issues*/
			byte[] byteData = null;
			try {
				// ISO 8859-1 maps every char 0-255 to one byte, which reverses the byte-to-char
				// mapping done in addCompressor; characters above 255 cannot be represented in
				// that charset.
				byteData = returnInflate
						.getBytes("8859_1");
			} catch (UnsupportedEncodingException e) {
				throw new DSEInvalidArgumentException(
						DSEException.harmless,
						"getBytes(8859_1)",
						"InvalidArgument (removeDecoration: " + returnInflate
								+ " (converter error)" + ". Format: "
								+ deflateString + ", Decorator: "
								+ "Compressor"
								+ ", Process: "
								+ "removeDecoration");
			}

			/* Now process the compressed string*/
			byte[] readInBuffer = new byte[100];
			int bytesRead = 0;
			returnInflate = new String();
			String tempStr;

			ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(
					byteData);
			PushbackInputStream pushIn = new PushbackInputStream(
					byteArrayInStream, BeanInvokerFormatter.DEFAULT_BUFFER_SIZE);
			// Raw mode (nowrap) matches the Deflater used in addCompressor; a stream with zlib
			// header and checksum would not inflate here.
			Inflater inflater = new Inflater(true);
			ByteArrayOutputStream inflated = new ByteArrayOutputStream();
			/*reads the String decompressing it*/
			while ((bytesRead = read(readInBuffer, 0, readInBuffer.length,
					pushIn, inflater, inBuffer)) != -1) {
				/* Converting the read bytes into a String*/
				tempStr = new String(readInBuffer, 0, bytesRead,
						"UTF8");

				/*An empty chunk restarts the decompression with a bigger buffer*/
				if (tempStr.equals("")) {
					// A chunk that decodes to an empty string makes the whole input be
					// decompressed again from the start through the overload, with a 1000-byte
					// read buffer instead of 100.
					return removeCompressor(deflateString, 1000);
				}
				inflated.write(readInBuffer, 0, bytesRead);

				/*resets the read buffer*/
				readInBuffer = new byte[100];
			}
			returnInflate = new String(inflated.toByteArray(), "UTF8");

		} catch (DataFormatException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					e.getMessage(),
					"InvalidArgument (removeDecoration: " + deflateString
							+ " (converter error)" + ". Format: "
							+ deflateString + ", Decorator: "
							+ "Compressor"
							+ ", Process: "
							+ "removeDecoration", e);
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"getBytes(UTF8)",
					"InvalidArgument (removeDecoration: " + deflateString
							+ " (converter error)" + ". Format: "
							+ deflateString + ", Decorator: "
							+ "Compressor"
							+ ", Process: "
							+ "removeDecoration", e);
		}

		return returnInflate;
	}

	/**
	* Decompress a input String by using the java.util.zip.Inflater, reading with the given buffer size.
	*
	* @param  deflateString      A compressed string
	* @param  bufferSize         Size of the read buffer
	* @return String      Decompressed string (String form).
	* 
	* @throws DSEInvalidArgumentException  If decompress process failed or unsupported encoding is not available
	*/
	public String removeCompressor(String deflateString, int bufferSize)
			throws DSEInvalidArgumentException {
		String returnInflate = deflateString;
		try {
			/*global buffer for inflater*/
			int inBufferSize = BeanInvokerFormatter.DEFAULT_BUFFER_SIZE;
			byte[] inBuffer = new byte[inBufferSize];//read into this/write out where this

			/* convert compressed String into an array of bytes with the ISO8859-1 Converter to avoid unicode issues*/
			byte[] byteData = null;
			try {
				byteData = returnInflate
						.getBytes("8859_1");
			} catch (UnsupportedEncodingException e) {
				throw new DSEInvalidArgumentException(
						DSEException.harmless,
						"getBytes(8859_1)",
						"InvalidArgument (removeDecoration: " + returnInflate
								+ " (converter error)" + ". Format: "
								+ deflateString + ", Decorator: "
								+ "Compressor"
								+ ", Process: "
								+ "removeDecoration", e);
			}

			/* Now process the compressed string*/
			byte[] readInBuffer = new byte[bufferSize];
			int bytesRead = 0;
			returnInflate = new String();
			String tempStr;

			ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(
					byteData);
			PushbackInputStream pushIn = new PushbackInputStream(
					byteArrayInStream, BeanInvokerFormatter.DEFAULT_BUFFER_SIZE);
			Inflater inflater = new Inflater(true);
			ByteArrayOutputStream inflated = new ByteArrayOutputStream();
			/*reads the String decompressing it*/
			while ((bytesRead = read(readInBuffer, 0, readInBuffer.length,
					pushIn, inflater, inBuffer)) != -1) {
				/* Converting the read bytes into a String*/
				tempStr = new String(readInBuffer, 0, bytesRead,
						"UTF8");

				/*An empty chunk restarts the decompression with a ten times bigger buffer*/
				if (tempStr.equals("")) {
					// Each empty chunk restarts decompression from the start with the read buffer
					// ten times larger, e.g. 1000, then 10000, then 100000 bytes; the recursion
					// ends only when every chunk decodes to some text.
					return removeCompressor(deflateString, bufferSize * 10);
				}
				inflated.write(readInBuffer, 0, bytesRead);

				/*resets the read buffer*/
				readInBuffer = new byte[bufferSize];
			}
			returnInflate = new String(inflated.toByteArray(), "UTF8");

		} catch (DataFormatException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					e.getMessage(),
					"InvalidArgument (removeDecoration: " + deflateString
							+ " (converter error)" + ". Format: "
							+ deflateString + ", Decorator: "
							+ "Compressor"
							+ ", Process: "
							+ "removeDecoration", e);
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"getBytes(UTF8)",
					"InvalidArgument (removeDecoration: " + deflateString
							+ " (converter error)" + ". Format: "
							+ deflateString + ", Decorator: "
							+ "Compressor"
							+ ", Process: "
							+ "removeDecoration", e);
		}

		return returnInflate;
	}

	/**
	 * Pads or truncates the original String to the expected length.
	 *
	 * @param  rawSource         The original String which needs to have the reference character length adjusted
	 * @param  lengthExpected    Number elements needed after the decoration step.
	 * @param  PaddingMode       Formatting following this policy:
	 *                              left (default)
	 *                              right
	 *                              center
	 * @param  filler            Character filler, ie "\u3000"(blank in Japanese), " " (space),...
	 * @param  truncate          Not used, the rawSource is always truncated if its length >= lengthExpected
	 * @return String            Original String (rawSource) padded with the filler or truncated
	 * @throws DSEInvalidArgumentException  Declared for the formatter contract
	 */
	public String addFixDataLength(String rawSource, int lengthExpected,
			String PaddingMode, char filler, boolean truncate)
			throws DSEInvalidArgumentException{
		/*defines the PadMode. Default = left (0)*/
		int PadMode = 0;
		if (PaddingMode.equalsIgnoreCase("right"))
			PadMode = 1;
		else if (PaddingMode.equalsIgnoreCase("center"))
			PadMode = 2;

		/*Appends the specified number of filling Characters*/
		int howMany = lengthExpected - (rawSource.length());
		// A source at or above the expected length is cut to lengthExpected; a negative
		// lengthExpected makes substring throw.
		if (howMany <= 0)
			return (rawSource.substring(0, lengthExpected));

		StringBuffer str = new StringBuffer();
		/* Loops howMany characters: */
		for (int i = 0; i < howMany; i++)
			str.append(filler);

		// "left" means left-aligned: text first, then the filler, e.g. "ab" to length 5 gives
		// "ab***".
		if (PadMode == 0) {
			/* Left aligned: the filler goes after the string */
			str.insert(0, rawSource);
			return (str.toString());
		} else if (PadMode == 1) {
			str.append(rawSource);
			return (str.toString());
		} else {
			// Center puts the smaller half of the filler before the text, e.g. 3 fillers around
			// "ab" gives "*ab**".
			str.insert(howMany / 2, rawSource);
			return (str.toString());
		}

	}

	/**
	 * Remove the padding (align) character previously added to the String.
	 *
	 * @param  rawSource         String from which the referenceChars were appended
	 * @param  lengthDecorated   Fixed length of String rawSource. Decoration process previous step.
	 * @param  PaddingMode       Formatting following this policy:
	 *                              left (default)
	 *                              right
	 *                              center
	 * @param  filler            Character filler, ie "\u3000"(blank in Japanese), " " (space),...
     * @param  truncate          Returns the filler instead of an empty String if the value is true
	 *
	 * @return String            Original String (rawSource) with the filler characters removed.
	 * @throws  DSEInvalidArgumentException  If the length of rawSource differs from lengthDecorated
	 */
	public String removeFixDataLength(String rawSource, int lengthDecorated,
			String PaddingMode, char filler, boolean truncate)
			throws DSEInvalidArgumentException{
		String returnString = rawSource;
		int nipfStart = -1;
		int nipfLast = 0;
		/*Defines the PadMode. Default = left (0)*/
		int PadMode = 0;
		if (PaddingMode.equalsIgnoreCase("right"))
			PadMode = 1;
		else if (PaddingMode.equalsIgnoreCase("center"))
			PadMode = 2;

		//Checks if the length is similar to lengthDecorated.
		if (rawSource.length() != lengthDecorated) {
			String subString = returnString;
			if (rawSource.length() > 15)
				subString = rawSource.substring(0, 15) + "...";
			throw new DSEInvalidArgumentException(
					DSEException.harmless, returnString, 
					"   InvalidArgument: String length incorrect."
					+ " Format: "
					+ rawSource
					+ ". Decorator: FixedLength"
					+ ", Process: removeDecoration" + ", String: "
					+ subString);
		}

		/*Find first non-pading char.*/
		for (int i = 0; i < rawSource.length() && nipfStart == -1; i++)
			if (rawSource.charAt(i) != filler)
				nipfStart = i;

		// If no non-paddedchar is found, return the filler or an empty String.
		if (nipfStart == -1) {
			// An all-filler string is the padded empty value; truncate chooses between one filler
			// char and "".
			if (truncate)
				return String.valueOf(filler);
			else
				return "";
		}

		// Right-aligned strings keep any trailing fillers, which are only stripped for left and
		// center modes.
		if (PadMode == 1) {
			if (truncate)
				if (rawSource.substring(nipfStart).length() == 0)
					return String.valueOf(filler);
				else
					return (rawSource.substring(nipfStart));
			else
				return (rawSource.substring(nipfStart));
		} else {
			// Tracks the last non-filler position; the loop always sets it because nipfStart
			// proved at least one non-filler exists.
			for (int i = 0; i < rawSource.length(); i++)
				if (rawSource.charAt(i) != filler)
					nipfLast = i;
			if (PadMode == 0) {
				if (truncate)
					if (rawSource.substring(0, nipfLast + 1).length() == 0)
						return String.valueOf(filler);
					else
						return (rawSource.substring(0, nipfLast + 1));
				else
					return (rawSource.substring(0, nipfLast + 1));

			} else // PadMode == center.
			{
				if (truncate)
					if (rawSource.substring(nipfStart, nipfLast + 1).length() == 0)
						return String.valueOf(filler);
					else
						return (rawSource.substring(nipfStart, nipfLast + 1));
				else
					return (rawSource.substring(nipfStart, nipfLast + 1));

			}
		}
	}

	/**
	 * Truncates a String at the maximum number of "lengthExpected" characters.
	 *
     * @param rawSource  String object to be truncated.
     * @param lengthExpected Length pf the output string
	 * @return String The truncated version of rawSource.
	 * @throws DSEInvalidArgumentException Declared for the formatter contract
	 */
	public String addMaximumLength(String rawSource, int lengthExpected)
			throws DSEInvalidArgumentException {
		String localString = rawSource;
		// A negative lengthExpected makes substring throw; lengths not above it are returned
		// unchanged.
		if (localString.length() > lengthExpected)
			localString = localString.substring(0, lengthExpected);

		return localString;
	}

	/**
	 * Convert a characters String codeset represented codeSetString to ISO8959_1 representation
     *
	 * @param originalString   Input text data.
	 * @param targetCodeSet characters codeset of the input text data. Corresponds to the String output codeset: ex: "ASCII7", "UTF8", "8859_1", "JIS"
	 * @return String Output text String
     *
	 * @throws DSEInvalidArgumentException If codeset translation failed
	 */
	public String addCodeSetTranslator(String originalString,
			String targetCodeSet) throws DSEInvalidArgumentException{

		String returnString = null;
		String translatorRef = "8859_1";

		/*Converts the fixed bytes String using String to Byte Array*/
		try {
			// The bytes in the target charset are mapped one-to-one onto chars 0-255, so
			// removeCodeSetTranslator can rebuild them with getBytes("8859_1").
			byte[] outBytes = originalString.getBytes(targetCodeSet);
			returnString = new String(outBytes, translatorRef);

		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless, targetCodeSet,
					"InvalidArgument (addDecoration: " + originalString 
					+ " (converter error)" + ". Format: " + originalString 
					+ ", Decorated: " + "CodeSetTranslator"
					+ ", Process: " + "addDecoration",
					e);
		}

		return returnString;
	}

	/**
	 * Convert a ISO8959_1 represented String back to the targetCodeSet representation
     *
	 * @param origignalString   Input String
	 * @param targetCodeSet characters codeset, String output codeset: ex: "ASCII7", "UTF8", "8859_1", "JIS"
     *
	 * @return String Output text String
     *
	 * @throws DSEInvalidArgumentException If codeset translation failed
	 */
	public String removeCodeSetTranslator(String origignalString,
			String targetCodeSet) throws DSEInvalidArgumentException{

		String localString = origignalString;
		String translatorRef = "8859_1";
		String returnString = null;

		/*Converts the fixed bytes String using String to Byte Array*/
		try {
			// Reverses addCodeSetTranslator only when every char is in 0-255; other chars are not
			// representable in 8859_1.
			byte[] outBytes = localString.getBytes(translatorRef);
			returnString = new String(outBytes, targetCodeSet);

		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
					DSEException.harmless, targetCodeSet,
					"InvalidArgument (removeDecoration: " + localString 
					+ " (converter error)" + ". Format: " + origignalString 
					+ ", Decorator: " + "CodeSetTranslator" 
					+ ", Process: " + "removeDecoration",
					e);

		}

		return returnString;
	}

	/**
	 * Adds a checker that, if the passed object is null, replaces it with an empty String
	 *
	 * @param objectReference Generic object
	 * @return Object The same object reference or an String empty object if objectReference = null
     *
	 * @throws DSEInvalidArgumentException  Declared for the formatter contract

	 */
	public Object addNullChecker(Object objectReference)
			throws DSEInvalidArgumentException {
		// Only null is replaced; an existing empty string or other object is returned unchanged.
		if (objectReference == null)
			return (new String(""));
		return objectReference;
	}

	/**
	 * Defines the sign policy used at the number formatting
	 *
	 * @param df       Object to be modified
	 * @param showSignInt       2 will display signs for positive numbers (+), 3 a blank, any other value only displays signs of negative numbers. ie "+3", "-3"
	 * @param signPositionInt   Indicates how negative numbers will be represented: 1 minus prefix, 2 suffix, or 3 within parenthesis.
	 */

	private void setSignPolicy(DecimalFormat df, int showSignInt,
			int signPositionInt) {
		/*Sets the sign visibility option*/
		String optionString = "";
		// Values other than 2 and 3 leave the positive sign empty.
		if (showSignInt == 2) {
			optionString = "+";
		}

		if (showSignInt == 3) {
			optionString = " ";
		}
		// Other position codes leave the DecimalFormat's existing prefixes and suffixes unchanged.
		switch (signPositionInt) {
		case 1: {
			// Negative number shown with a negative prefix
			df.setNegativePrefix("-");
			df.setPositivePrefix(optionString);
			df.setNegativeSuffix("");
			df.setPositiveSuffix("");
			break;
		}
		case 2: {
			// Negative number shown with a negative suffix
			df.setNegativePrefix("");
			df.setPositivePrefix("");
			df.setNegativeSuffix("-");
			df.setPositiveSuffix(optionString);
			break;
		}
		// With parentheses the positive sign option is ignored, so positive numbers never carry
		// "+".
		case 3:
			/*Negative number shown with parentheses only*/
			df.setNegativePrefix("(");
			df.setPositivePrefix("");
			df.setNegativeSuffix(")");
			df.setPositiveSuffix("");
			break;
		}
	}

	/**
	 * Generates the appropriate pattern for a date, based on the date format
	 * supplied to the protocol
	 *
	 * @param  showSeparator It is true if the date should be delimited with the extraDelimiter parameter
	 * @param  extraDelimiter Additional character(s) delimiting the date (fields)
	 * @param  showCentury The century is present if the value is true
	 * @param  fieldOrderInt    Order of the fields: 0 day, month, year (DMY), 1 month, day, year (MDY) or 2 year, month, day (YMD)
	 * @return String    A string representing the pattern for the formatter
	 */

	private String getDatePattern(boolean showSeparator, String extraDelimiter,
			boolean showCentury, int fieldOrderInt) {
		// defaulting pattern
		String datePattern = "dd/MM/yy";

		// the delimiter is only used when showSeparator is set
		String delimiterString = "";
		// Without a separator the fields run together, e.g. "ddMMyyyy".
		if (showSeparator) {
			delimiterString = extraDelimiter;
		}

		String shortYear = "yy";
		if (showCentury) {
			shortYear = "yyyy";
		}

		// ensuring that order is valid, otherwise use default order
		switch (fieldOrderInt) {
		// Values outside 0-2 keep the "dd/MM/yy" default, which ignores showSeparator and
		// showCentury.
		case 0:
			datePattern = "dd" + delimiterString + "MM" + delimiterString
					+ shortYear;
			break;
		case 1:
			datePattern = "MM" + delimiterString + "dd" + delimiterString
					+ shortYear;
			break;
		case 2:
			datePattern = shortYear + delimiterString + "MM" + delimiterString
					+ "dd";
			break;
		}
		return datePattern;
	}

	/**
	 * Generates the appropriate pattern for a time, based on the time format
	 * supplied to the protocol
	 *
	 * @param  showSeparator      It is true if the time should be delimited with the extraDelimiter parameter
	 * @param  extraDelimiter     Additional delimiting string for the time (non numerical characters)
	 * @param  showSeconds        The seconds are present if the value is true
	 * @param  hour24             true for 24 hour clock format, false for 12 hour clock format
	 * @return String    A string representing the pattern for the formatter
	 */
	private String getTimePattern(boolean showSeparator, String extraDelimiter,
			boolean showSeconds, boolean hour24) {
		// defaulting pattern
		String timePattern = "hh:mm:ss";

		// the delimiter is only used when showSeparator is set
		String delimiterString = "";
		if (showSeparator) {
			delimiterString = extraDelimiter;
		}

		String secondsTimePattern = "";
		if (showSeconds) {
			// The delimiter before the seconds is also dropped when showSeparator is false, giving
			// e.g. "HHmmss".
			secondsTimePattern = delimiterString + "ss";
		}

		// 24 hour clock, or 12 hour clock with am/pm marker
		if (hour24)
			timePattern = "HH" + delimiterString + "mm" + secondsTimePattern;
		else
			timePattern = "hh" + delimiterString + "mm" + secondsTimePattern
					+ "a";

		return timePattern;
	}

	/**
    * Returns a new typed data converter object.
    *
    * @return The object's reference.
    */

	public com.ibm.btt.cs.invoker.base.TypedDataConverter getTypedDataConverter() {
		return (new TypedDataConverter());
	}

	/**
	 * Reads several bytes from a PushbackInputStream and decompress them.
     *
	 * @param buffPassed        The buffer receiving the decompressed bytes
	 * @param offset            Location inside the array from where the output starts.
	 * @param length            Maximum number of bytes to decompress
	 * @param pushIn            The PushbackInputStream used for decompression routine
	 * @param inflater          Inflater object used for inflate/decompress routine
	 * @param intBuffer         Buffer used for read/inflate/decompress routine
	 * @return                  Number of decompressed bytes, or -1 at the end of the data or on a read error
	 * @throws  DataFormatException If the decompression process failed
	 */

	private int read(byte[] buffPassed, int offset, int length,
			InputStream pushIn, Inflater inflater, byte[] intBuffer)
			throws DataFormatException {
		int numInflated = 0;
		int numlengthAvailable = 0;

		try {
			// Inflates into the caller's buffer; a zero result means either the stream is done, a
			// preset dictionary is required (both reported as -1), or more compressed input must
			// be fed from the stream before retrying.
			while ((numInflated = inflater.inflate(buffPassed, offset, length)) == 0) {
				if (inflater.finished() || inflater.needsDictionary()) {
					return -1;
				}
				if (inflater.needsInput()) {
					numlengthAvailable = pushIn.read(intBuffer, 0,
							intBuffer.length);
					// Running out of compressed bytes before the inflater reports finished is a
					// truncated stream; the EOFException is caught below and turned into -1, so
					// the caller sees it as a normal end of data.
					if (numlengthAvailable == -1) {
						throw new EOFException(
								"Unexpected EOF.... Format: "
										+ pushIn
										+ ", Decorator: "
										+ "Compressor"
										+ ", Process: "
										+ "read");
					}
					inflater.setInput(intBuffer, 0, numlengthAvailable);
				}
			}
		} catch (IOException e) {
			// An I/O failure is only printed and reported as end of data, so a truncated stream
			// yields whatever was decompressed so far rather than an exception.
			System.out.println(e.getMessage());
			return -1;
		}
		return numInflated;
	}

}
