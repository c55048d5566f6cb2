package com.ibm.btt.utils;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.types.impl.Currency;
import com.ibm.btt.element.simple.SimpleElementManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public class GlobalFunctions {

	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
		   + "Copyright(C) 2011 - 2017 Acme Vendor Corp. - All Rights Reserved "
		   + "Highly Confidential Material - All Rights Reserved " 
		   + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR CORP. ALL RIGHTS RESERVED. " 
		   + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME VENDOR CORP. " 
		   + "555-0100 ";

	private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String IGNORE_EXCEPTION_ENTRY = "globalFunctions.ignoreException";
    
    public static final int DEFAULT_FLOAT_PRECISION = 10;
	private static final String NOT_A_NUMBER = "NaN";

    /**
     * The setting is read on every call, so a change to globalFunctions.ignoreException takes
     * effect at once. When it is missing, or holds any text other than "true" (ignoring case),
     * exceptions are rethrown.
     */
    private static boolean isIgnoreException(){
        boolean isIgnoreException = false;
        Object retObj = Settings.getSettings().tryGetValueAt(IGNORE_EXCEPTION_ENTRY);
        if(retObj != null){
            isIgnoreException = Boolean.parseBoolean(retObj.toString());
        }
        return isIgnoreException;
    }

	/**
	 * Create a String that is the concatenation of two other Strings, if either
	 * of the parameters is a null value, the other one will be returned
	 * 
	 * @see String#concat(String)
	 * 
	 * @param text1
	 *            the text to be appended
	 * @param text2
	 *            the text to append
	 * @return the concatenation of the two Strings(the other parameter if one
	 *         of them is null)
	 */
	public static String concat(String text1, String text2) {
	    try{
		    // If one argument is null, the other is returned as it is, and two nulls give null.
		    return text1 != null ? text2 != null ? text1.concat(text2) : text1: text2;
	    } catch (java.lang.RuntimeException re) {
            if(!isIgnoreException()){
                throw re;
            } else {
                return null;
            }
        }
	}

	
	/**
	 * Return the length of a String, if the String is a null value, 0 will be
	 * returned
	 * 
	 * @see String#length()
	 * 
	 * @param string
	 *            String that will be evaluated
	 * @return the length of the String(0 if the String is a null value)
	 */
	public static int length(String string) {
		return string != null ? string.length() : 0;
	}

	/**
	 * Determines whether two Strings have equal values
	 * 
	 * @see String#equals(Object)
	 * 
	 * @param text1
	 *            first String to be compared
	 * @param text2
	 *            second String to be compared
	 * @return true if the two String have equal values, false if the two
	 *         Strings do not have equal values or if either of the Strings have
	 *         a null value
	 */
	public static boolean sameValue(String text1, String text2) {
		// Two nulls count as not equal. Note that & is not short-circuit, although both operands
		// here are side-effect free.
		return ((text1 != null ? true : false) & (text2 != null ? true : false)) ? text1
				.equals(text2) : false;
	}

	/**
	 * Determines whether a String contains the characters of another String
	 * 
	 * @param string
	 *            the original String
	 * @param subString
	 *            the String to be searched for within the original String
	 * @return true if the original String contains all the characters of the
	 *         substring, false if the original String does not contain all the
	 *         characters of the substring or if either of the parameters is a
	 *         null value
	 */
	public static boolean contains(String string, String subString) {
		return ((string != null ? true : false) & (subString != null ? true
				: false)) ? string.contains(subString) : false;
	}

	/**
	 * Returns a substring of a String specified by the start and end positions
	 * 
	 * @see String#substring(int, int)
	 * 
	 * @param string
	 *            original String to be substringed
	 * @param start
	 *            start position
	 * @param end
	 *            end position
	 * @return a substring of the original String(will be a null value if
	 *         original String is a null value)
	 */
	public static String subString(String string, int start, int end) {
        try {
            return string != null ? string.substring(start, end) : null;
        } catch (java.lang.RuntimeException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return null;
            }
        }
	}

	/**
	 * Searches for substring in original String
	 * 
	 * @param string
	 *            the original String
	 * @param subString
	 *            the substring to look for
	 * @return location where the substring was first encountered(-1 if not
	 *         encountered or if either of the parameters are null values)
	 */
	public static int indexOf(String string, String subString) {

        try {
            return string != null && subString != null ? string
                    .indexOf(subString) : -1;
        } catch (java.lang.RuntimeException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return -1;
            }
        }
	}

	/**
	 * Searches for substring in original String from the end of the String
	 * 
	 * @param string
	 *            the original String
	 * @param subString
	 *            the substring to look for
	 * @return location where the substring was last encountered(will search
	 *         from the last position of the String toward the beginning)(-1 if
	 *         not encountered or if any of the parameters are a null value)
	 */
	public static int lastIndexOf(String string, String subString) {
		return (string != null) && (subString != null) ? string
				.lastIndexOf(subString) : -1;
	}

	/**
	 * Replaces occurrences of characters in an original String with characters
	 * in another Sting
	 * 
	 * @param string
	 *            original String
	 * @param oldString
	 *            String that is to be replaced in the original String
	 * @param newString
	 *            String to use as a substitute
	 * @return the updated original String(if any of the String are a null value
	 *         then the original String will not be altered)
	 */
	public static String replace(String string, String oldString,
			String newString) {
		// replaceAll treats oldString as a regular expression and newString as a replacement
		// pattern. This means characters such as '.', '$' or '\' have special meaning. For
		// example, replacing "." replaces every character.
		return ((string != null ? true : false)
				& (oldString != null ? true : false) & (newString != null ? true
				: false)) ? string.replaceAll(oldString, newString) : string;
	}

	/**
	 * Removes whitespace from beginning and end of String, all leading
	 * characters with ASCII values less than or equal to the space character
	 * and all trailing characters with ASCII values less than or equal to the
	 * space character will be removed
	 * 
	 * @see String#trim()
	 * 
	 * @param string
	 *            String that is to be trimmed
	 * @return a copy of the String with leading and trailing white space
	 *         removed(will be a null value if String is a null value)
	 */
	public static String trim(String string) {
		return string != null ? string.trim() : null;
	}

	/**
	 * Converts all characters to their respective uppercase equivalents
	 * 
	 * @see String#toUpperCase()
	 * 
	 * @param string
	 *            original String
	 * @return String updated with all characters converted to uppercase(will be
	 *         a null value if original String is a null value)
	 */
	public static String upperCase(String string) {
		return string != null ? string.toUpperCase() : null;
	}

	/**
	 * Converts all characters to their respective lowercase equivalents
	 * 
	 * @see String#toLowerCase()
	 * 
	 * @param string
	 *            original String
	 * @return String updated with all characters converted to lowercase(will be
	 *         a null value if original String is a null value)
	 */
	public static String lowerCase(String string) {
		return string != null ? string.toLowerCase() : null;
	}

	/**
	 * Compares two Strings lexicographically
	 * 
	 * @see String#compareTo(String)
	 * 
	 * @param text1
	 *            first String to be compared
	 * @param text2
	 *            second String to be compared
	 * @return returns 1 if text1 is greater than text2, returns 0 when the two
	 *         Strings are equal, returns -1 if text1 is less than text2. If
	 *         text1 is not a null value and text2 is a null value, the result
	 *         will be 1. If text1 is a null value and text2 is not a null
	 *         value, the result will be -1.(0 will be returned if both values
	 *         are null)
	 */
	public static int compare(String text1, String text2) {
		int result = 0;

		if ((text1 != null) && (text2 == null)) {
			result = 1;
		} else if ((text1 == null) && (text2 != null)) {
			result = -1;
		} else if ((text1 != null) && (text2 != null)) {
			// compareTo can return any magnitude, so the result is clamped to -1, 0 or 1.
			result = text1.compareTo(text2);
			if (result > 0) {
				result = 1;
			} else if (result < 0) {
				result = -1;
			}
		}

		return result;
	}

	/**
	 * Compares two Strings lexicographically, ignoring case differences
	 * 
	 * @see String#compareToIgnoreCase(String)
	 * 
	 * @param text1
	 *            first String to be compared
	 * @param text2
	 *            second String to be compared (ignoring case differences)
	 * @return returns 1 if text1 is greater than text2, returns 0 when the two
	 *         Strings are equal, returns -1 if text1 is less than text2. If
	 *         text1 is not a null value and text2 is a null value, the result
	 *         will be 1. If text1 is a null value and text2 is not a null
	 *         value, the result will be -1.(0 will be returned if both values
	 *         are null)
	 */
	public static int compareIgnoreCase(String text1, String text2) {
		int result = 0;

		if ((text1 != null) && (text2 == null)) {
			result = 1;
		} else if ((text1 == null) && (text2 != null)) {
			result = -1;
		} else if ((text1 != null) && (text2 != null)) {
			result = text1.compareToIgnoreCase(text2);
			if (result > 0) {
				result = 1;
			} else if (result < 0) {
				result = -1;
			}
		}

		return result;
	}

	/**
	 * Gets a date representing current date
	 * 
	 * @return a Date representing today
	 * 
	 * @throws ParseException
	 */
	public static Date today() throws ParseException {

		Calendar cal = Calendar.getInstance();

		return cal.getTime();
	}

	/**
	 * Adds day, month and year to a date
	 * 
	 * @param date
	 *            Date where the operation will be performed
	 * @param days
	 *            amount of days to be added
	 * @param months
	 *            amount of months to be added
	 * @param years
	 *            amount of years to be added
	 * @return the new Date that is formed after adding the given amount of
	 *         years, months and days to the inputed Date(will be a null value
	 *         if any of the parameters are a null value)
	 */
	public static Date after(Date date, Number days, Number months, Number years) {
		if ((date != null) && (days != null) && months != null
				&& years != null) {

			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

			// The fields are added in the order days, months, years. The order matters for
			// end-of-month dates. For example, Jan 31 plus 0 days and 1 month becomes Feb 28 or
			// 29, because Calendar clamps the day.
			cal.add(Calendar.DATE, days.intValue());
			cal.add(Calendar.MONTH, months.intValue());
			cal.add(Calendar.YEAR, years.intValue());

			return cal.getTime();
		}

		return null;
	}

	/**
	 * Subtracts day, month and year from a date
	 * 
	 * @param date
	 *            Date where the operation will be performed
	 * @param days
	 *            amount of days to be subtracted
	 * @param months
	 *            amount of months to be subtracted
	 * @param years
	 *            amount of years to be subtracted
	 * @return the new Date that is formed after subtracting the given amount of
	 *         years, months and days from the inputed Date(will be a null value
	 *         if any of the parameters are a null value)
	 */
	public static Date before(Date date, Number days, Number months,
			Number years) {
		if ((date != null) && (days != null) && months != null
				&& years != null) {

			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

			cal.add(Calendar.DATE, 0 - (days.intValue()));
			cal.add(Calendar.MONTH, 0 - (months.intValue()));
			cal.add(Calendar.YEAR, 0 - (years.intValue()));

			return cal.getTime();
		}

		return null;
	}

	/**
	 * Calculates the number of days in between two date
	 * 
	 * @param date1
	 *            first Date
	 * @param date2
	 *            second Date
	 * @return the number of days in between the two Dates(-1 if any of the
	 *         parameters are a null value)
	 */
	public static double daysBetween(Date date1, Date date2) {
		if ((date1 != null) && (date2 != null)) {
			// The difference is in raw milliseconds, so the result is fractional. For example, 36
			// hours gives 1.5. The sign follows date1 minus date2.
			return Long.valueOf(date1.getTime() - date2.getTime())
					.doubleValue()
					/ (1000 * 60 * 60 * 24);

		} else {
			return -1;
		}

	}

	/**
	 * Calculates the number of days in between two date
	 * 
	 * @param date1
	 *            first Date
	 * @param date2
	 *            second Date
	 * @return the number of days in between the two Dates(-1 if any of the
	 *         parameters are a null value)
	 */
	public static int naturalDaysBetween(Date date1, Date date2) {
		int daysBetween = 0;
		if ((date1 != null) && (date2 != null)) {

			// Both dates are cut to midnight by reformatting them as yyyy-MM-dd, so only calendar
			// days count. Rounding absorbs the 23- or 25-hour days around daylight-saving changes.
			// For example, 2 days minus 1 hour gives 47/24, which rounds to 2. A parse failure
			// yields 0.
			SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);

			try {

				long long1 = df.parse(df.format(date1)).getTime();
				long long2 = df.parse(df.format(date2)).getTime();

				daysBetween = Math.round(Long.valueOf(long1 - long2)
						.floatValue()
						/ (1000 * 60 * 60 * 24));

			} catch (ParseException e) {

			}

			return daysBetween;

		} else {
			return -1;
		}

	}

	/**
	 * Determine the day of week
	 * 
	 * @param date
	 *            the date that will be examined
	 * @return 0 if Sunday, 1 if Monday, 2 if Tuesday, 3 if Wednesday, 4 if
	 *         Thursday, 5 if Friday, 6 if Saturday (-1 if parameter is a null
	 *         value)
	 */
	public static int dayOfWeek(Date date) {
        if (date == null) {
			return -1;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;

	}

	/**
	 * Determine the year for a date
	 * 
	 * @param date
	 *            date from which the year will be extracted
	 * @return the year(-1 if a null value is received)
	 */
	public static int year(Date date) {
		if (date == null) {
			return -1;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal.get(Calendar.YEAR);
	}

	/**
	 * Determine the month for a date
	 * 
	 * @param date
	 *            date from which the month will be extracted
	 * @return the month, starting at 0 for January (-1 if a null value is
	 *         received)
	 */
	public static int month(Date date) {
	    if (date == null) {
			return -1;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal.get(Calendar.MONTH);
	}

	/**
	 * Determine the day for a date
	 * 
	 * @param date
	 *            date from which the day will be extracted
	 * @return the day (-1 if a null value is received)
	 */
	public static int day(Date date) {
	    if (date == null) {
		    return -1;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Parse a string of text into a date
	 * 
	 * @param date
	 *            date string that will be parsed
	 * @param pattern
	 *            pattern for the date
	 * @return a Date extracted from the text, it will be a null value if the
	 *         inputed value is a null value
	 * @throws ParseException
	 *             when the pattern is invalid or if the input String is invalid
	 *             for the given pattern
	 */
	public static Date parseDate(String date, String pattern)
            throws ParseException {
        try {
		    if (date == null) {
				return null;
			}
	
			// A null pattern falls back to yyyy-MM-dd. SimpleDateFormat is lenient by default, so
			// an out-of-range day such as 32/01 rolls into the next month instead of failing.
			SimpleDateFormat df = (pattern == null ? new SimpleDateFormat(
					DATE_PATTERN) : new SimpleDateFormat(pattern));
	
			return df.parse(date);
        } catch (java.text.ParseException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return null;
            }
        } catch (Exception ex) {
            if (!isIgnoreException()) {
                // Anything other than a ParseException, such as an invalid pattern, is rethrown as
                // a ParseException with error offset -1.
                ParseException pe = new ParseException(ex.getMessage(), -1);
                throw pe;
            } else {
                return null;
            }
        }
	}

	/**
	 * Convert a Date to a String with the default pattern
	 * 
	 * @param date
	 *            Date that will be converted
	 * @return the String that represents the Date passed in(will be a null
	 *         value if Date passed in is a null value)
	 */
	public static String toString(Date date) {
        try {
            if (date == null) {
                return null;
            }

            SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);

            return df.format(date);
        } catch (java.lang.RuntimeException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return null;
            }
        }
	}

	/**
	 * Round a Double to the nearest long
	 * 
	 * @param value
	 *            double that will be rounded
	 * @return long that was rounded from the double(0 if value is null)
	 * @throws IllegalArgumentException
	 */
	public static long round(Double value) throws IllegalArgumentException {
		if (value != null) {
			return java.lang.Math.round(value);
		}

		return 0;
	}

	/**
	 * Round a number toward zero to the next number
	 * 
	 * @param value
	 *            double that will be rounded
	 * @return double that was rounded from the original double
	 */
	public static double truncate(Double value) {
		if (value != null) {
			// Positive values are floored and others are ceiled, so both round toward zero. For
			// example, -2.7 gives -2.0.
			return value.doubleValue() > 0 ? java.lang.Math.floor(value)
					: java.lang.Math.ceil(value);
		}

		return 0;
	}

	/**
	 * Get the absolute value for a number
	 * 
	 * @param value
	 *            double that will be returned as absolute value
	 * @return double representing the absolute value of the number
	 */
	public static double absolute(Double value) {
		if (value != null) {
			return java.lang.Math.abs(value);
		}

		return 0;
	}

	/**
	 * Converts the received Number into a String.
	 * 
	 * @param value
	 *            the Number
	 * @return converts the received Number into a String
	 */
	public static String numberToString(Number value) {
		if (value == null) {
			return null;
		}

		String s = value.toString();

		// This drops a trailing ".0", so 5.0 prints as "5". It does not affect values shown in
		// scientific notation such as "1.0E10".
		if (s.endsWith(".0")) {
			return s.substring(0, s.indexOf(".0"));
		}

		return s;
	}

	/**
	 * Converts the received String representation to a double.
	 * 
	 * 
	 * @param value
	 *            the String
	 * @return converts a String to double
	 */
	public static double parseNumber(String value) {
        try {
            if (value == null) {
                return 0;
            }
            return Double.parseDouble(value);
        } catch (java.lang.RuntimeException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return 0;
            }
        }
	}

	/**
	 * Adds two double numbers
	 * 
	 * @param d1
	 *            first double
	 * @param d2
	 *            second double
	 * @return the addition of the two values received(0 if both of the values
	 *         are null) (d1 if d2 is a null value, d2 if d1 is a null value,
	 *         d1+d2 if neither values are null)
	 */
	public static double add(Double d1, Double d2) {
		// The bitwise & and | operators here evaluate both sides, but they are side-effect free.
		if (d1 == null & d2 == null) {
			return 0;
		}
		if (d1 == null) {
			return d2;
		}
		if (d2 == null) {
			return d1;
		}
		return d1 + d2;
	}

	/**
	 * Subtracts 2 double numbers
	 * 
	 * @param d1
	 *            first double
	 * @param d2
	 *            second double
	 * @return the result of subtracting the two values received(0 if both of
	 *         the values are null)(0-d2 if d1 is a null value, d1 if d2 is
	 *         a null value, d1-d2 if neither value is null)
	 */
	public static double subtract(Double d1, Double d2) {
		if (d1 == null & d2 == null) {
			return 0;
		}
		if (d1 == null) {
			return 0 - d2;
		}
		if (d2 == null) {
			return d1;
		}
		return d1 - d2;
	}

	/**
	 * Multiplication of two double numbers
	 * 
	 * @param d1
	 *            first double
	 * @param d2
	 *            second double
	 * @return the result of the multiplication, 0 if either of the values are
	 *         null
	 */
	public static double multiply(Double d1, Double d2) {
		if (d1 == null | d2 == null) {
			return 0;
		}
		return (d1) * (d2);
	}

	/**
	 * Division of two double numbers
	 * 
	 * @param d1
	 *            first double
	 * @param d2
	 *            second double
	 * @return the result of the division of the two values received(0 if either
	 *         of the values are null)
	 */
	public static double divide(Double d1, Double d2) {
	    try {
            if (d1 == null | d2 == null) {
                return 0;
            }
            // Floating-point division does not throw on zero. For example, 1/0 gives Infinity and
            // 0/0 gives NaN.
            return d1 / d2;
        } catch (java.lang.RuntimeException re) {
            if (!isIgnoreException()) {
                throw re;
            } else {
                return 0;
            }
        }
	}

	/**
	 * Returns the size of a table/IndexedCollection
	 * 
	 * @param iColl
	 *            the IndexedCollection/table
	 * @return the number of rows that exist in the IndexedCollection(0 if a null
	 *         value is received)
	 */
	public static int tableSize(IndexedCollection iColl) {
		if (iColl == null) {
			return 0;
		}

		return iColl.size();
	}

	/**
	 * Adds two numbers, this function will be used when any of the values may
	 * be received as Byte, Integer, Short, Long, Float, Double, BigInteger or
	 * BigDecimal
	 * 
	 * @param d1
	 *            first number
	 * @param d2
	 *            second number
	 * @return the result of the addition of the two values
	 */
	private static BigDecimal decimalAdd(Object d1, Object d2) {
	    try{
            BigDecimal p1;
            if (d1 instanceof BigDecimal) {
                p1 = (BigDecimal) d1;
            } else {
                // Non-BigDecimal numbers go through double, so a BigInteger or Long above 2^53
                // loses digits, and a Float 0.1f keeps its exact binary expansion.
                p1 = new BigDecimal(((Number) d1).doubleValue());
            }
            BigDecimal p2;
            if (d2 instanceof BigDecimal) {
                p2 = (BigDecimal) d2;
            } else {
                p2 = new BigDecimal(((Number) d2).doubleValue());
            }

            return p1.add(p2);
	    } catch(java.lang.RuntimeException re){
	        if (!isIgnoreException()) {
                throw re;
            } else {
                return null;
            }
	    }
	}

	/**
	 * Adds specified value to a column in the IndexedCollection/table
	 * 
	 * @param iColl
	 *            the IndexedCollection/table
	 * @param columnName
	 *            the name of the column
	 * @param value
	 *            the value that is going to be added to the column
	 * @return a copy of the original table with the corresponding value added
	 *         to all rows of the given column(a copy of original table with no
	 *         changes made if either of the parameters are a null value)
	 * @throws Exception
	 */
	public static IndexedCollection tableAdd(IndexedCollection iColl,
			String columnName, Number value) throws Exception {
	    try {
	        if (iColl == null) {
	            return null;
	        }
    
	        // Only the clone is written, so iColl is left unchanged. Whether the rows are copied
	        // deeply depends on IndexedCollection.clone.
	        IndexedCollection newTable = (IndexedCollection) iColl
	                .clone();
    
	        if ((columnName == null | value == null)) {
	            return newTable;
	        }
    
	        for (int i = 0; i < iColl.size(); i++) {
	            Object colValue = iColl.tryGetValueAt((i)
	                    + "." + columnName);
	            if (colValue == null) {
	                // A missing or null cell takes the added value as it is, without conversion.
	                newTable.setValueAt((i) + "." + columnName, value);
	            } else {
	                if (colValue instanceof Number) {
	                    BigDecimal newValue = decimalAdd(colValue, value);
	                    // The sum is narrowed to the type of the added value, not the type of the
	                    // cell. For example, adding Integer 1 to Double 2.5 stores 3. Narrowing to
	                    // byte, short, int or long truncates and can wrap.
	                    if (value instanceof Byte) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .byteValue());
	                    } else if (value instanceof Short) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .shortValue());
	                    } else if (value instanceof Integer) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .intValue());
	                    } else if (value instanceof Long) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .longValue());
	                    } else if (value instanceof Float) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .floatValue());
	                    } else if (value instanceof Double) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .doubleValue());
	                    } else if (value instanceof BigInteger) {
	                        newTable.setValueAt((i) + "." + columnName, newValue
	                                .toBigInteger());
	                    } else {
	                        newTable.setValueAt((i) + "." + columnName, newValue);
	                    }
	                } else {
	                    throw new IllegalArgumentException(
	                            "Illegal argument, unsupported data type: '"
	                                    + colValue.getClass() + "'");
	                }
	            }
	        }
	        return newTable;
	    } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            } else {
                return null;
            }
        }
	}

	/**
	 * Retrieves a KeyedCollection from a IndexedCollection as the Interface DataElement
	 * 
	 * @param iColl
	 *            the IndexedCollection/table
	 * @param index
	 *            the index of the row that is going to be retrieved
	 * @return the row of the table as a Data Element(null if the table is a
	 *         null value or too small)
	 * @throws Exception
	 */
	public static DataElement getRowByIndex(IndexedCollection iColl,
			Number index) throws Exception {
	    try {
            // A null index throws NullPointerException before the check on iColl. A negative index
            // passes the size check and reaches getElementAt.
            int tableIndex = index.intValue();
            if ((iColl != null)
                    && (iColl.size() > tableIndex)) {
                return iColl.getElementAt(tableIndex);
            } else {
                return null;
            }
	    } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            } else {
                return null;
            }
        }
	}

	/**
	 * Retrieves a values from a given Data Collection, this helper function is
	 * necessary so that BTT can obtain the values as String type values, as BTT
	 * cannot locate the values as String type elements.
	 * 
	 * @param collection
	 *            the Data Collection
	 * @param key
	 *            the key (index or name) of the element
	 * @return the value of the corresponding element(null if any of the values
	 *         are null)
	 * @throws Exception
	 */
	public static Object getDataValueFromCollection(
			DataCollection collection, String key) throws Exception {
	    try {
		    if (collection == null || !(collection instanceof DataCollection)) {
				return null;
			}
	
			if (key == null || "".equals(key)) {
				return null;
			}
	
			DataElement temp = collection.tryGetElementAt(key);
			if (temp == null) {
				return null;
			}
	
			return temp.getValue();
	    } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            } else {
                return null;
            }
        }
	}

	/**
	 * Converts a string date to an XMLGregorianCalendar date
	 * 
	 * @param pattern
	 *            the pattern used for the date
	 * @param dateString
	 *            the date in String format
	 * @return the date in XMLGregorianCalendar format(null if any of the
	 *         parameters are a null value)
	 * @throws Exception
	 */
	public static XMLGregorianCalendar stringDateToXMLGregorianCalendar(
			String pattern, String dateString) throws Exception {

		XMLGregorianCalendar res = null;
        try {
            if ((pattern == null || "".equals(pattern))
                    || (dateString == null || "".equals(dateString))) {
                return res;
            }
            GregorianCalendar gCalendar = new GregorianCalendar();
            Date d = GlobalFunctions.parseDate(dateString, pattern);
    
            if (d != null) {
                gCalendar.setTime(d);
                res = DatatypeFactory.newInstance()
                        .newXMLGregorianCalendar(gCalendar);
            }
        } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }
        return res;
	}

	/**
	 * Converts a string hour to an XMLGregorianCalendar hour
	 * 
	 * @param hour
	 *            the hour in String format
	 * @param minutes
	 *            the minutes in String format
	 * @param seconds
	 *            the seconds in String format
	 * @return the XMLGregorianCalendar(null or empty parameters are taken as
	 *         "00")
	 * @throws Exception
	 */
	public static XMLGregorianCalendar hourToXMLGregorianCalendar(String hour,
			String minutes, String seconds) throws Exception {

		if (hour == null || "".equals(hour)) {
			hour = "00";
		}
		if (minutes == null || "".equals(minutes)) {
			minutes = "00";
		}
		if (seconds == null || "".equals(seconds)) {
			seconds = "00";
		}

		GregorianCalendar gCalendar = new GregorianCalendar();
		// Non-numeric text throws NumberFormatException before the try, so it is never ignored.
		// The date part is today's date.
		gCalendar.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(hour));
		gCalendar.set(GregorianCalendar.MINUTE, Integer.parseInt(minutes));
		gCalendar.set(GregorianCalendar.SECOND, Integer.parseInt(seconds));
		gCalendar.set(GregorianCalendar.MILLISECOND, 0);

		XMLGregorianCalendar fSalida = null;
		try {
			fSalida = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);
		} catch (Exception e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return fSalida;
	}

	/**
	 * Gives the system date in XMLGregorianCalendar format.
	 * 
	 * @return the "today" date in XMLGregorianCalendar format
	 * @throws Exception
	 */
	public static XMLGregorianCalendar todayToXMLGregorianCalendar()
			throws Exception {
        try {
            GregorianCalendar gCalendar = new GregorianCalendar();
            gCalendar.setTime(today());
            return DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(gCalendar);
        } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
            return null;
        }
	}

	/**
	 * Get the first day of a year.
	 * 
	 * @param fInput
	 *            A date to extract the year
	 * @return A date representing the first day of the year
	 * @throws Exception
	 */
	public static XMLGregorianCalendar firstDayOfYear(XMLGregorianCalendar fInput) throws Exception {

		XMLGregorianCalendar res = null;
		try {
			GregorianCalendar gCalendar = new GregorianCalendar();

			Calendar cal = Calendar.getInstance();
			cal.setTime(fInput.toGregorianCalendar().getTime());
			int year = cal.get(Calendar.YEAR);

			// The rebuilt date takes the default time zone and has a time of midnight, so any time
			// or zone offset of the input is lost. A null input throws NullPointerException, which
			// is not caught here.
			String date = "01/01/" + year;
			gCalendar.setTime(parseDate(date, "dd/MM/yyyy"));
			res = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);

		} catch (DatatypeConfigurationException e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return res;
	}

	/**
	 * Get the first day of a month.
	 * 
	 * @param fInput
	 *            A date to extract the month
	 * @return A date representing the first day of the month
	 * @throws Exception
	 */
	public static XMLGregorianCalendar firstDayOfMonth(XMLGregorianCalendar fInput) throws Exception {

		XMLGregorianCalendar res = null;

		try {
			GregorianCalendar gCalendar = new GregorianCalendar();

			Calendar cal = Calendar.getInstance();
			cal.setTime(fInput.toGregorianCalendar().getTime());
			int month = cal.get(Calendar.MONTH) + 1;
			int year = cal.get(Calendar.YEAR);

			// The month is 1-based here because Calendar.MONTH counts from 0.
			String date = "01/" + month + "/" + year;
			gCalendar.setTime(parseDate(date, "dd/MM/yyyy"));
			res = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);

		} catch (DatatypeConfigurationException e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return res;
	}

	/**
	 * Get the first day of a day of the week.
	 * 
	 * @param fInput
	 *            A date to extract the week
	 * @return A date representing Monday
	 * @throws Exception
	 */
	public static XMLGregorianCalendar firstDayOfWeek(XMLGregorianCalendar fInput) throws Exception {

		XMLGregorianCalendar res = null;

		try {
			GregorianCalendar gCalendar = new GregorianCalendar();

			Calendar cal = Calendar.getInstance();
			cal.setTime(fInput.toGregorianCalendar().getTime());
			int diaAux = cal.get(Calendar.DAY_OF_WEEK);

			// DAY_OF_WEEK counts Sunday as 1, so each case steps back to Monday. Sunday goes back
			// 6 days, making weeks run Monday to Sunday. Monday itself has no case and stays
			// unchanged. The time of day is kept.
			switch (diaAux) {
			case Calendar.SUNDAY:
				cal.add(Calendar.DATE, -6);
				break; // Domingo
			case Calendar.TUESDAY:
				cal.add(Calendar.DATE, -1);
				break; // Martes
			case Calendar.WEDNESDAY:
				cal.add(Calendar.DATE, -2);
				break; // Miercoles
			case Calendar.THURSDAY:
				cal.add(Calendar.DATE, -3);
				break; // Jueves
			case Calendar.FRIDAY:
				cal.add(Calendar.DATE, -4);
				break; // Viernes
			case Calendar.SATURDAY:
				cal.add(Calendar.DATE, -5);
				break; // Sabado
			}

			gCalendar.setTime(cal.getTime());
			res = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);

		} catch (DatatypeConfigurationException e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return res;
	}

	/**
	 * Subtract a period from a date
	 * 
	 * @param number
	 *            How many type to subtract
	 * @param type
	 *            Day/Month/Year/Hour/Minutes/Seconds
	 * @param date
	 *            The base date for the calculation
	 * @return The final date(null if any of the parameters are a null value)
	 * @throws Exception
	 */
	public static XMLGregorianCalendar subtractADate(Number number, String type, XMLGregorianCalendar date) throws Exception {
		XMLGregorianCalendar fOutput = null;

		if ((number == null) || (type == null) || ("".equals(type))
				|| (date == null)) {
			return fOutput;
		}
		GregorianCalendar gCalendar = new GregorianCalendar();
		// The calendar built on the previous line is replaced right away by the input's own
		// calendar, so the input's zone and fields are kept. The type keywords are matched without
		// regard to case, and only the plural forms "minutes" and "seconds" are accepted.
		gCalendar = date.toGregorianCalendar();
		String typeLower = type.toLowerCase();
		if (typeLower.equals("year")) {
			gCalendar.add(GregorianCalendar.YEAR, -number.intValue());
		} else if (typeLower.equals("month")) {
			gCalendar.add(GregorianCalendar.MONTH, -number.intValue());
		} else if (typeLower.equals("day")) {
			gCalendar.add(GregorianCalendar.DAY_OF_MONTH, -number.intValue());
		} else if (typeLower.equals("hour")) {
			gCalendar.add(GregorianCalendar.HOUR_OF_DAY, -number.intValue());
		} else if (typeLower.equals("minutes")) {
			gCalendar.add(GregorianCalendar.MINUTE, -number.intValue());
		} else if (typeLower.equals("seconds")) {
			gCalendar.add(GregorianCalendar.SECOND, -number.intValue());
		} else {
			return null;
		}

		try {
			fOutput = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);
		} catch (DatatypeConfigurationException e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return fOutput;

	}

	/**
	 * Add an amount of time to a date
	 * 
	 * @param number
	 *            How many type to add
	 * @param type
	 *            Year, Month, Day, Hour, Minutes, or Seconds
	 * @param date
	 *            The base date for the calculation
	 * @return The final date(null if any of the parameters are a null value)
	 * @throws Exception
	 */
	public static XMLGregorianCalendar addADate(Number number, String type, XMLGregorianCalendar date) throws Exception {
		XMLGregorianCalendar fOutput = null;

		if ((number == null) || (type == null) || ("".equals(type))
				|| (date == null))
			return fOutput;

		GregorianCalendar gCalendar = new GregorianCalendar();
		gCalendar = date.toGregorianCalendar();
		String typeLower = type.toLowerCase();
		if (typeLower.equals("year")) {
			gCalendar.add(GregorianCalendar.YEAR, number.intValue());
		} else if (typeLower.equals("month")) {
			gCalendar.add(GregorianCalendar.MONTH, number.intValue());
		} else if (typeLower.equals("day")) {
			gCalendar.add(GregorianCalendar.DAY_OF_MONTH, number.intValue());
		} else if (typeLower.equals("hour")) {
			gCalendar.add(GregorianCalendar.HOUR_OF_DAY, number.intValue());
		} else if (typeLower.equals("minutes")) {
			gCalendar.add(GregorianCalendar.MINUTE, number.intValue());
		} else if (typeLower.equals("seconds")) {
			gCalendar.add(GregorianCalendar.SECOND, number.intValue());
		} else {
			return null;
		}

		try {
			fOutput = DatatypeFactory.newInstance().newXMLGregorianCalendar(
					gCalendar);
		} catch (DatatypeConfigurationException e) {
		    if (!isIgnoreException()) {
		        throw e;
		    }
		}

		return fOutput;
	}

	/**
	 * Get the last day of the year
	 * 
	 * @param fInput
	 *            Date from which the year will be extracted
	 * @return A date representing the last day of year
	 * @throws Exception
	 */
	public static XMLGregorianCalendar lastDayOfYear(XMLGregorianCalendar fInput) throws Exception {

		XMLGregorianCalendar res = null;
        try {
            GregorianCalendar gCalendar = new GregorianCalendar();

            Calendar cal = Calendar.getInstance();
            cal.setTime(fInput.toGregorianCalendar().getTime());
            int year = cal.get(Calendar.YEAR);

            String date = "31/12/" + year;
            Date fOutput = parseDate(date, "dd/MM/yyyy");
            gCalendar.setTime(fOutput);
            res = DatatypeFactory.newInstance().newXMLGregorianCalendar(
                    gCalendar);

        } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }

        return res;
	}

	/**
	 * Get the last day of the month
	 * 
	 * @param fInput
	 *            Date from which the month will be extracted
	 * @return A date representing the last day of the month
	 * @throws Exception
	 */
	public static XMLGregorianCalendar lastDayOfMonth(XMLGregorianCalendar fInput) throws Exception {

		XMLGregorianCalendar res = null;

		try{
			GregorianCalendar gCalendar = new GregorianCalendar();

			Calendar cal = Calendar.getInstance();
			cal.setTime(fInput.toGregorianCalendar().getTime());
			int month = cal.get(Calendar.MONTH) + 1;
			int year = cal.get(Calendar.YEAR);
			// getActualMaximum takes leap years into account, so February 2024 gives 29.
			int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			String date = day + "/" + month + "/" + year;
			final Date fOutput = parseDate(date, "dd/MM/yyyy");
			gCalendar.setTime(fOutput);
			res = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
		} catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }

        return res;
	}

	/**
	 * Get the last day of the week (Sunday)
	 * 
	 * @param fInput
	 *            Date from which the week will be extracted
	 * @return A date representing the last day of the week
	 * @throws DatatypeConfigurationException
	 * 
	 */
	public static XMLGregorianCalendar lastDayOfWeek(XMLGregorianCalendar fInput) throws DatatypeConfigurationException {
		XMLGregorianCalendar res = null;

		try {
			GregorianCalendar gCalendar = new GregorianCalendar();
			Calendar cal = Calendar.getInstance();
			cal.setTime(fInput.toGregorianCalendar().getTime());
			final int day = cal.get(Calendar.DAY_OF_WEEK);

			// Each weekday moves forward to the next Sunday. Sunday, which is 1, has no case and
			// stays unchanged.
			switch (day) {
			case Calendar.SATURDAY:
				cal.add(Calendar.DATE, 1);
				break; // Sabado
			case Calendar.FRIDAY:
				cal.add(Calendar.DATE, 2);
				break; // Viernes
			case Calendar.THURSDAY:
				cal.add(Calendar.DATE, 3);
				break; // Jueves
			case Calendar.WEDNESDAY:
				cal.add(Calendar.DATE, 4);
				break; // Miercoles
			case Calendar.TUESDAY:
				cal.add(Calendar.DATE, 5);
				break; // Martes
			case Calendar.MONDAY:
				cal.add(Calendar.DATE, 6);
				break; // Lunes
			}

			gCalendar.setTime(cal.getTime());

			res = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);

		} catch (DatatypeConfigurationException e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }

        return res;
	}

	/**
	 * Get the hour from an XMLGregorianCalendar element.
	 * 
	 * @param fData
	 *            date in XMLGregorianCalendar format
	 * @return String representing the hours(empty String if fData is null)
	 */
	public static String XMLGregorianCalendarToHour(
			XMLGregorianCalendar fData) {

		if (fData == null) {
			return "";
		}

		// Fields that are undefined come back as DatatypeConstants.FIELD_UNDEFINED and are printed
		// as that number.
		return new Integer(fData.getHour()).toString();
	}

	/**
	 * Get the minutes from an XMLGregorianCalendar element.
	 * 
	 * @param fData
	 *            date in XMLGregorianCalendar format
	 * @return String representing the minutes(empty String if fData is null)
	 */
	public static String XMLGregorianCalendarToMinute(
			XMLGregorianCalendar fData) {

		if (fData == null) {
			return "";
		}

		return new Integer(fData.getMinute()).toString();
	}

	/**
	 * Get the seconds from an XMLGregorianCalendar element.
	 * 
	 * @param fData
	 *            date in XMLGregorianCalendar format
	 * @return String representing the seconds(empty String if fData is null)
	 */

	public static String XMLGregorianCalendarToSecond(XMLGregorianCalendar fData) {
		if (fData == null)
			return "";

		return new Integer(fData.getSecond()).toString();
	}
	
    /**
     * Function to provide extended precision for floating numbers
     * 
     * @param eval
     *            The number to be used.
     * @return The new precision of the number.
     * 
     */
    public static Object precision(Object eval) {
        return precision(eval, DEFAULT_FLOAT_PRECISION);
    }

    /**
     * Function to provide extended precision for floating numbers
     * 
     * @param eval
     *            The number to be used.
     * @param ai_default_precision
     *            The precision for floating numbers
     * @return The new precision of the number.
     * 
     */
    public static Object precision(Object eval, int ai_default_precision) {
        // A negative precision falls back to 10. A precision of 0 is accepted as given.
        if (ai_default_precision < 0) {
            ai_default_precision = DEFAULT_FLOAT_PRECISION;
        }

        if (eval instanceof Double) {
            String sEval = String.valueOf(eval);
            
            if (Double.isNaN((Double) eval)) {
                return NOT_A_NUMBER;
            }

            if (Double.isInfinite((Double) eval)) {
                return eval;
            }

            // For plain notation the scale is the count of digits after the last '.', capped at
            // the precision. For example, "3.14159" has 5 digits, giving scale 5. Scientific
            // notation such as "1.0E-5" always uses the full precision. The condition on the next
            // branch is always true, because indexOf never returns less than -1.
            Integer numDec = 2;
            if (sEval.indexOf("E") != -1) {
                numDec = ai_default_precision;
            }

            else {
                if (sEval.indexOf(".") >= -1) {
                    numDec = Math.min(ai_default_precision, sEval.length()
                            - sEval.lastIndexOf('.') - 1);
                }
            }

            // BigDecimal.valueOf goes through Double.toString, so rounding works on the shortest
            // decimal form, not the exact binary value. Ties round to even.
            eval = BigDecimal.valueOf((Double) eval).setScale(numDec,
                    RoundingMode.HALF_EVEN);

            // Only scales above 2 are trimmed of trailing zeros, and the trimmed scale never drops
            // below 2.
            if (numDec > 2) {
                int li_new_precision = Math.max(2, trimPrecision(
                        (BigDecimal) eval, numDec));

                if (li_new_precision != numDec) {
                    eval = ((BigDecimal) eval).setScale(li_new_precision,
                            RoundingMode.HALF_EVEN);
                }
            }

            // The result goes back to double. NaN becomes the String "NaN", while infinities and
            // non-Double inputs come back unchanged, so callers must handle three result types.
            eval = ((BigDecimal) eval).doubleValue();
        }
        return eval;
    }

    /**
     * Checks how many right-side zeros exist in the input param
     * 
     * @param a_number
     *            The BigDecimal representation of a number
     * @param ai_precision
     *            The precision to be used
     * @return The new precision of the number without right-side zeros.
     */
    private static int trimPrecision(BigDecimal a_number, int ai_precision) {
        String ls_string = a_number.toString();
        char[] ls_str = ls_string.toString().toCharArray();
        // Each trailing '0' character of the decimal string lowers the precision by one. For
        // example, "1.2300" at precision 4 gives 2. A whole number such as "100" would also count
        // its integer zeros.
        for (int i = ls_str.length - 1; i >= 0; i--) {
            if ('0' == ls_str[i]) {
                ai_precision--;
            } else {
                return ai_precision;
            }
        }
        return ai_precision;
    }
    /**
	 * 
	 * @param ic
	 *            the collection to sort
	 * @param column
	 *            the column to sort the collection with
	 * @param ascending
	 *            ascending - true, descending - false
	 * @return A collection that has been ordered by the given column
	 * @throws DSEObjectNotFoundException
	 */
	public static IndexedCollection tableSort(IndexedCollection ic,
			String column, boolean ascending) throws DSEObjectNotFoundException {

		// Null or empty arguments always throw, whatever the ignore-exception setting is.
		if ((ic == null) || (column == null) || column.length() == 0)
			throw new IllegalArgumentException();

		if (ic.size() == 0)
			return ic;

		IndexedCollection nullElements = new IndexedCollection();

		for (int i = 0; i < ic.size(); i++) {

			// Rows whose sort value is null are taken out first because bubbleSort compares with
			// compareTo and would fail on a null. They are appended after the sorted rows in their
			// original relative order, so nulls always end up last whichever direction is asked
			// for. The collection passed in is sorted in place and is also the return value.
			if (getICValue(ic, column, i) == null) {
				nullElements.addElement(ic.removeElementAt(i));
				// removeElementAt shifts later rows down by one, so the same index must be checked
				// again. Without this step, two adjacent null rows would leave the second one in
				// place.
				i--;
			}
		}

		bubbleSort(ic, column, ascending);

		if (nullElements.size() > 0) {

			for (int i = 0; i < nullElements.size(); i++) {
				ic.addElement(nullElements.getElementAt(i));
			}
		}

		nullElements = null;

		return ic;
	}

	/**
	 * Uses the bubble sorting technique to sort a given collection.
	 * 
	 * @param ic
	 *            the collection to sort
	 * @param column
	 *            the column to sort the collection with
	 * @param ascending
	 *            ascending - true, descending - false
	 */
	protected static void bubbleSort(IndexedCollection ic, String column,
			boolean ascending) {

		// Every pass walks the whole range, with no early exit and no shrinking bound, so the cost
		// is always about n squared calls to getICValue. A pair is swapped only on a strict
		// greater or less result, so rows with equal values keep their relative order.
		for (int i = 0; i < ic.size() - 1; i++) {
			for (int j = 0; j < ic.size() - 1; j++) {
				if (ascending) {
					if (getICValue(ic, column, j)
							.compareTo(getICValue(ic, column, j + 1)) > 0) {
						Collections.swap(ic.getElements(), j, j + 1);
					}
				} else {
					if (getICValue(ic, column, j)
							.compareTo(getICValue(ic, column, j + 1)) < 0) {
						Collections.swap(ic.getElements(), j, j + 1);
					}
				}
			}
		}
	}

	/**
	 * Gets the value on the DE whose index is 'column' under the element with
	 * index 'index'. The element is treated as a KeyedCollection and the DE as
	 * a DataElement.
	 */
	protected static Comparable getICValue(IndexedCollection ic, String column,
			int index) {

		// The row is cast to KeyedCollection, so a row of any other element type throws
		// ClassCastException rather than the IllegalArgumentException below.
		KeyedCollection kc = (KeyedCollection) ic.tryGetElementAt(index);
		DataElement de = null;

		if ((kc == null)
				|| (null == (de = kc
						.tryGetElementAt(column)))) {
			throw new IllegalArgumentException("Invalid index (" + index
					+ ") or column ('" + column
					+ "') for IndexedCollection.");
		}
		
		Object obj = de.getValue();
		// XMLGregorianCalendar and Duration are not usable as Comparable here, so they are wrapped
		// as Date and DurationAdapter. Any other value is cast straight to Comparable, so a
		// non-comparable value throws ClassCastException. A null value is returned as null, and
		// the caller decides what to do with it.
		if (obj instanceof XMLGregorianCalendar) {
			return ((XMLGregorianCalendar) obj).toGregorianCalendar().getTime();
		} else if (obj instanceof Duration){
			return new DurationAdapter((Duration)obj);
		}
		
		return (Comparable) de.getValue();
	}

	/**
	 * Uses the QuickSort technique to sort a given collection.
	 * 
	 * @param ic
	 *            the collection to sort
	 * @param column
	 *            the column to sort the collection with
	 * @param start
	 *            where to start
	 * @param end
	 *            where to end
	 */
	protected static void qsort(IndexedCollection ic, String column,
			int start, int end) {
		int ki = start;
		Comparable key = getICValue(ic, column, ki);

		int i = start;
		int j = end;

		while (i < j) {
			// The element at start is used as the pivot. Moving from the right, j stops at the
			// first value below the key or when it reaches i. That element is swapped to the left
			// side, and the scan from the left then stops at the first value above the key. The
			// result is ascending order.
			while (!((getICValue(ic, column, j).compareTo(key) < 0) || (j <= i))) {
				j--;
			}

			Collections.swap(ic.getElements(), i, j);

			while (!((getICValue(ic, column, i).compareTo(key) > 0) || (i >= j))) {
				i++;
			}

			Collections.swap(ic.getElements(), j, i);
		}

		if (i - 1 > start) {
			qsort(ic, column, start, i - 1);
		}

		if (i + 1 < end) {
			qsort(ic, column, i + 1, end);
		}
	}

	/**
	 * Uses the QuickSort technique to sort a given collection.
	 * 
	 * @param ic
	 *            the collection to sort
	 * @param column
	 *            the column to sort the collection with
	 * @param start
	 *            where to start
	 * @param end
	 *            where to end
	 */
	protected static void nqsort(IndexedCollection ic, String column,
			int start, int end) {
		int ki = start;
		Comparable key = getICValue(ic, column, ki);

		int i = start;
		int j = end;

		while (i < j) {
			// This is the mirror of qsort, with both comparisons reversed, so the range ends up in
			// descending order.
			while (!((getICValue(ic, column, j).compareTo(key) > 0) || (j <= i))) {
				j--;
			}

			Collections.swap(ic.getElements(), i, j);

			while (!((getICValue(ic, column, i).compareTo(key) < 0) || (i >= j))) {
				i++;
			}

			Collections.swap(ic.getElements(), j, i);
		}

		if (i - 1 > start) {
			nqsort(ic, column, start, i - 1);
		}

		if (i + 1 < end) {
			nqsort(ic, column, i + 1, end);
		}
	}

	/**
	 * 
	 * @param op
	 *            the operator
	 * @return the corresponding Operator
	 */
	protected static Operator getOp(String op) {
		if (">".equals(op)) {
			return Operator.MORE;
		} else if (">=".equals(op)) {
			return Operator.NOLESS;
		} else if ("<".equals(op)) {
			return Operator.LESS;
		} else if ("<=".equals(op)) {
			return Operator.NOMORE;
		} else if ("=".equals(op) || "==".equals(op)) {
			return Operator.EQUAL;
		} else if ("!=".equals(op)) {
			return Operator.NOEQUAL;
		}
		return null;
	}

	/**
	 * Filters a collection of elements differently depending on the operator,
	 * only the elements that match the condition will be added to the given
	 * collection
	 * 
	 * @param src
	 *            the source collection
	 * @param column1
	 *            the column to filter with
	 * @param op
	 *            the operator (=, <, >, <=, >=)
	 * @param column2
	 *            the column that will be matched against column1
	 * @return the resulting collection
	 */
	public static IndexedCollection tableFilter(IndexedCollection src,
			String column1, String op, Object column2) {

		if ((src == null) || (column1 == null) || (op == null)
				|| (column2 == null)) {
			throw new IllegalArgumentException();
		}

		IndexedCollection dst = new IndexedCollection();
		SimpleElementManager manager = SimpleElementManager.getInstance();

		for (int i = 0; i < src.size(); i++) {

			Comparable c1 = getICValue(src, column1, i);
			if (c1 == null) {
				continue;
			}
			Object c2 = null;

			// Support for one column to be equal to another.
			if (column2 instanceof String) {

				// When the string's first character is '@', the rest of the
				// string will be assumed to be a constant value
				if (((String) column2).startsWith("@")) {
					// The '@' prefix marks a literal, so "@10" compares against the String "10".
					// Any other String names a second column of the same row.
					c2 = ((String) column2).substring(1);
				}
				else {
					c2 = getICValue(src, (String) column2, i);
				}
			}
			else {
				c2 = column2;
			}
			
			// When the two operand classes differ, the right side is adapted where it can be, with
			// dates compared as Date and durations through DurationAdapter. Otherwise the left
			// value's string form is converted to the right value's class by SimpleElementManager.
			// For example, an Integer 5 compared with the String "5" becomes the String "5"
			// compared with "5".
			if (!c1.getClass().isAssignableFrom(c2.getClass())) {
				if (c2 instanceof XMLGregorianCalendar) {
					c2 = ((XMLGregorianCalendar) c2).toGregorianCalendar()
							.getTime();
				} else if (c2 instanceof Duration) {
					c2 = new DurationAdapter((Duration)c2);
				} else {
					final Object obj = manager.convert(c1.toString(),
							c2.getClass());
					c1 = (Comparable) obj;
				}
			}

			// getOp returns null for an operator it does not know, and switching on a null enum
			// throws NullPointerException. Only the six listed operators are accepted.
			switch (getOp(op)) {
			case MORE:
				if (c1.compareTo(c2) > 0) {
					dst.addElement(src.tryGetElementAt(i));
				}
				break;
			case LESS:
				if (c1.compareTo(c2) < 0) {
					dst.addElement(src.tryGetElementAt(i));
				}
				break;
			case EQUAL:
				if (c1.compareTo(c2) == 0) {
					dst.addElement(src.tryGetElementAt(i));
				}
				break;
			case NOMORE:
				if (c1.compareTo(c2) <= 0) {
					dst.addElement(src.tryGetElementAt(i));
				}
				break;
			case NOLESS:
				if (c1.compareTo(c2) >= 0) {
					dst.addElement(src.tryGetElementAt(i));
				}

				break;
			case NOEQUAL:
				if (c1.compareTo(c2) != 0) {
					dst.addElement(src.tryGetElementAt(i));
				}
				break;
			}
		}

		return dst;
	}

	/**
	 * Joins two collections depending on the join type.
	 * 
	 * @param src1
	 *            The first collection
	 * @param col1
	 *            The column in the first collection to join with
	 * @param src2
	 *            The second collection
	 * @param col2
	 *            The column in the second collection to join with
	 * @param joinType
	 *            The type of join
	 * @return the joined collection
	 */
	public static IndexedCollection tableJoin(IndexedCollection src1,
			String col1, IndexedCollection src2, String col2, String joinType) {
		if ((src1 == null) || (col1 == null) || (src2 == null)
				|| (col2 == null) || (joinType == null)) {
			throw new IllegalArgumentException();
		}

		IndexedCollection dst = new IndexedCollection();

		if ("inner".equalsIgnoreCase(joinType)) {
			for (int i = 0; i < src1.size(); i++) {
				for (int j = 0; j < src2.size(); j++) {
					if (matchKC(src1, col1, src2, col2, i, j)) {
						dst.addElement(mergeKC(src1.tryGetElementAt(i),
								src2.tryGetElementAt(j)));
					}
				}
			}
		} else if ("left".equalsIgnoreCase(joinType)) {

			for (int i = 0; i < src1.size(); i++) {
				boolean flag = false;
				for (int j = 0; j < src2.size(); j++) {
					if (matchKC(src1, col1, src2, col2, i, j)) {
						dst.addElement(mergeKC(src1.tryGetElementAt(i),
								src2.tryGetElementAt(j)));
						flag = true;
					}
				}
				// A left row with no match is paired with row 0 of src2, used only as a template
				// for the column names. Its values are set to null by mergeKC, so src2 must not be
				// empty. With an empty src2, tryGetElementAt(0) gives no row and the cast in
				// mergeKC fails.
				if (!flag) {
					dst.addElement(mergeKC(src1.tryGetElementAt(i),
							src2.tryGetElementAt(0), 1));
				}
			}
		} else if ("right".equalsIgnoreCase(joinType)) {

			for (int i = 0; i < src2.size(); i++) {
				boolean flag = false;
				for (int j = 0; j < src1.size(); j++) {
					if (matchKC(src1, col1, src2, col2, j, i)) {
						dst.addElement(mergeKC(src1.tryGetElementAt(j),
								src2.tryGetElementAt(i)));
						flag = true;
					}
				}
				if (!flag) {
					// This is the mirror case, where row 0 of src1 supplies the null-valued
					// columns for an unmatched right row.
					dst.addElement(mergeKC(src1.tryGetElementAt(0),
							src2.tryGetElementAt(i), new int[] { 2 }));
				}
			}

		} else {
		    // An unknown join type throws, unless exceptions are configured to be ignored. In that
		    // case an empty collection is returned.
		    if (!isIgnoreException()) {
		        throw new IllegalArgumentException("Join type is invalid");
		    }
		}

		return dst;
	}

	/**
	 * Match 2 KeyedCollections on the DE's defined by col1 & col2.
	 * 
	 * @param col1
	 *            The column in collection one to match KeyedCollection with
	 * @param col2
	 *            The column in collection two to match KeyedCollection with
	 * @param src1
	 *            The first collection
	 * @param src2
	 *            The second collection
	 * @param i
	 *            The index of the KC to compare in the first collection
	 * @param j
	 *            The index of the KC to compare in the second collection
	 * @return true if all the given columns have equal values
	 */
	protected static boolean matchKC(IndexedCollection src1, String col1,
			IndexedCollection src2, String col2, int i, int j) {
		// Several key columns can be given as comma-separated lists, such as "a,b" matched against
		// "x,y", and they pair up by position. Lists of different lengths never match. Spaces are
		// not trimmed, so "a, b" looks up a column named " b".
		String[] c1 = col1.split(",");
		String[] c2 = col2.split(",");

		if (c1.length != c2.length) {
			return false;
		}

		boolean flag = true;

		for (int k = 0; k < c1.length; k++) {

			Comparable v1 = getICValue(src1, c1[k], i);
			Comparable v2 = getICValue(src2, c2[k], j);

			if (v1 == null || v2 == null || v1.compareTo(v2) != 0) {
				flag = false;
				break;
			}
		}

		return flag;
	}

	/**
	 * Merge 2 KeyedCollections together.
	 * 
	 * @param de1
	 *            The first KeyedCollection
	 * @param de2
	 *            The second KeyedCollection
	 * @param type
	 *            none = inner, 1 = left, 2 = right
	 * @return the merged KeyedCollection
	 */
	protected static KeyedCollection mergeKC(DataElement de1, DataElement de2,
			int... type) {

		KeyedCollection kc = new KeyedCollection();
		kc.setName("merged");
		kc.setDynamic(true);

		if (type.length > 0) {

			if (type[0] == 1) { // outer left join

				// Copies of the template row's elements are set to null and added to the merged row.
				kc.addElements((Hashtable) ((KeyedCollection) de1)
						.getElements().clone());

				Hashtable k2 = ((KeyedCollection) de2).getElements();

				for (final Iterator<?> i = k2.keySet().iterator(); i
						.hasNext();) {

					try {
						final Object obj = k2.get(i.next());

						if (obj instanceof DataElement) {
							final DataElement de = (DataElement) ((DataElement) obj).clone();
							de.setValue(null);
							kc.addElement(de);
						}
					} catch (Exception e) {
					}
				}

			} else if (type[0] == 2) { // outer right join

				Hashtable k1 = ((KeyedCollection) de1).getElements();

				for (final Iterator<?> i = k1.keySet().iterator(); i
						.hasNext();) {

					try {
						final Object obj = k1.get(i.next());

						if (obj instanceof DataElement) {
							final DataElement de = (DataElement) ((DataElement) obj).clone();
							de.setValue(null);
							kc.addElement(de);
						}
					} catch (Exception e) {
					}
				}

				kc.addElements((Hashtable) ((KeyedCollection) de2)
						.getElements().clone());
			}
		} else { // inner join

			// de2 is added before de1. If both rows have an element of the same name, which one
			// survives depends on how addElements handles duplicate keys.
			kc.addElements((Hashtable) ((KeyedCollection) de2).getElements()
					.clone());
			kc.addElements((Hashtable) ((KeyedCollection) de1).getElements()
					.clone());
		}

		return kc;
	}
	
	private static class DurationAdapter implements Comparable<DurationAdapter>
	{
		private Duration duration;
		
		DurationAdapter(Duration duration) {
			this.duration = duration;
		}

		@Override
		public int compareTo(DurationAdapter o) {
			// Duration.compare can return DatatypeConstants.INDETERMINATE, for example when
			// comparing one month with 30 days. That result does not follow the ordering contract
			// of compareTo.
			return this.duration.compare(o.duration);
		}
		
	}

	/**
	 * Creates a Duration from a length of time in milliseconds, the value is
	 * expected to be a Double.
	 * 
	 * @param durationInMilliSeconds
	 *            The duration in milliseconds
	 * @return the Duration
	 * @throws Exception
	 */
	public static Duration newDuration(
			Number durationInMilliSeconds) throws Exception {
		Duration res = null;
        try {
            // Only a Double is accepted, and any other Number fails the cast. Fractions of a
            // millisecond are dropped, so 1500.9 becomes 1500 ms.
            Long durationInMilliSecondsLong = new Long(
                    ((Double) durationInMilliSeconds).longValue());
            res = DatatypeFactory.newInstance().newDuration(
                    durationInMilliSecondsLong.longValue());

        } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }
        return res;
	}

	/**
	 * Creates a new instance of the Currency class
	 * 
	 * @param currencyType
	 *            the ISO 4217 currency type
	 * @param amount
	 *            the amount of the transaction
	 * @return the new Currency instance
	 * @throws Exception
	 */
	public static Currency newCurrency(String currencyType,
			Number amount) throws Exception {
        Currency res = null;
        try {
            // The amount is built from its toString form rather than from doubleValue, so a Double
            // 0.1 stays 0.1 and does not pick up binary-expansion digits.
            res = new Currency(currencyType, new BigDecimal(
                    amount.toString()));
        } catch (Exception e) {
            if (!isIgnoreException()) {
                throw e;
            }
        }
        return res;
	}
}
