/*
 * Maps number type names such as "int" or "bigDecimal", matched ignoring case, to Number classes,
 * and compares, converts and formats numbers by those names. toNumber(String...) parses its text
 * to a BigDecimal and hands off to toNumber(BigDecimal...), which may round to a scale, checks the
 * range for the bounded types and narrows to the requested class. A null type name means
 * BigDecimal in both toNumber and getNumberImplType. Unknown names or mismatched arguments raise
 * IllegalArgumentException, while out-of-range values raise DSETypeException with code CONVERT012.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * An util to support number type definition in the system. It support several Number types:
 * Byte, Short, Integer, Long, BigInteger, Float, Double, BigDecimal.
 * 
 *
 */
class NumberUtils {

  public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

  /**
   * These are the recognised type names. Each lookup uses equalsIgnoreCase, and both "int" and
   * "integer" select Integer.
   */
  public static final String Number_Byte = "byte";
  public static final String Number_Short = "short";
  public static final String Number_Int = "int";
  public static final String Number_Integer = "integer";
  public static final String Number_Long = "long";
  public static final String Number_Float = "float";
  public static final String Number_Double = "double";
  public static final String Number_BigDecimal = "bigDecimal";
  public static final String Number_BigInteger = "bigInteger";

  /**
   * Compare two numbers. The number types should be same and the differences are in their values.
   * 
   * @param arg1
   * @param arg2
   * @return the return value is similar to the Comparable.compareTo, i.e. 0 indicate same values; 
   * negative number indicate arg1 less than arg2; positive number indicate arg1 larger than arg2.
   */
	public static int compare(Number arg1, Number arg2) {
    int result;
    // Both arguments must be non-null and of exactly the same class, so an Integer and a Long are
    // rejected rather than compared.
    if (arg1 != null && arg2 != null && arg1.getClass().equals(arg2.getClass())) {
      if (arg1 instanceof Byte) {
        result = ((Byte)arg1).compareTo((Byte)arg2);
      } else if (arg1 instanceof Short) {
        result = ((Short)arg1).compareTo((Short)arg2);
      } else if (arg1 instanceof Integer) {
        result = ((Integer)arg1).compareTo((Integer)arg2);
      } else if (arg1 instanceof Long) {
        result = ((Long)arg1).compareTo((Long)arg2);
      } else if (arg1 instanceof Float) {
        // Float.compareTo orders NaN above every other value and -0.0 below 0.0, unlike the <
        // operator.
        result = ((Float)arg1).compareTo((Float)arg2);
      } else if (arg1 instanceof Double) {
        result = ((Double)arg1).compareTo((Double)arg2);
      } else if (arg1 instanceof BigInteger) {
        result = ((BigInteger)arg1).compareTo((BigInteger)arg2);
      } else if (arg1 instanceof BigDecimal) {
        // BigDecimal.compareTo ignores scale, so 1.0 and 1.00 give 0.
        result = ((BigDecimal)arg1).compareTo((BigDecimal)arg2);
      } else {
        // Reached for Number classes other than the eight listed above.
        throw new IllegalArgumentException("Unknown number type definition. type=\"" + arg1.getClass() + "\"");
      }
    } else {
      throw new IllegalArgumentException("Illegal argument. Argument arg1 and arg2 should be same type, and could not be null.");
    }
    return result;
	}

  /**
   * Convert a string value to specified number object.
   * @param value
   * @param type
   * @return instance of Byte|Short|Integer|Long|Float|Double|BigInteger|BigDecimal
   * @throws DSETypeException
   */
  @SuppressWarnings("deprecation")
public static Number toNumber(String value, String type, int decimalPlaces) throws DSETypeException {
  	// Empty text is rejected here. Other malformed text makes the BigDecimal constructor throw
  	// NumberFormatException, which is not wrapped.
  	if(value == null || value.equals(""))
  		throw new IllegalArgumentException("Illegal argument. Argument value can not be null.");
  	
		// Parsing to BigDecimal keeps every digit exact until the value is narrowed, for example
		// "12.345".
		BigDecimal tmpResult = new BigDecimal(value);
		return toNumber(tmpResult, type, decimalPlaces);
  }
		
  
  /**
   * Convert a decimal value to specified number object.
   * @param value
   * @param type
   * @return instance of Byte|Short|Integer|Long|Float|Double|BigInteger|BigDecimal
   * @throws DSETypeException
   */
  @SuppressWarnings("deprecation")
public static Number toNumber(BigDecimal value, String type, int decimalPlaces) throws DSETypeException {
  	
  	if(value == null || value.equals(""))
  		throw new IllegalArgumentException("Illegal argument. Argument value can not be null.");
  	
  BigDecimal tmpResult = value;
  
  // A positive decimalPlaces rounds half up, so 2.345 with 2 places becomes 2.35 and 2.344 becomes
  // 2.34. Zero or a negative count, such as the -1 from the two-argument overload, keeps the scale
  // as given.
  if (decimalPlaces > 0) {
      tmpResult = tmpResult.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);

  }
  
    if (Number_Byte.equalsIgnoreCase(type)) {
      // The range checks compare the original value, not the rounded one. The narrowing below
      // works on the rounded value and drops its fraction.
      if (value.compareTo(new BigDecimal(Byte.MIN_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Byte.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      
      // byteValue truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3. The short, int
      // and long branches narrow the same way.
      return new Byte(tmpResult.byteValue());
    } else if (Number_Short.equalsIgnoreCase(type)) {
      if (value.compareTo(new BigDecimal(Short.MIN_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Short.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      return new Short(tmpResult.shortValue());
    } else if (Number_Int.equalsIgnoreCase(type) || Number_Integer.equalsIgnoreCase(type)) {
      if (value.compareTo(new BigDecimal(Integer.MIN_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      return new Integer(tmpResult.intValue());
    } else if (Number_Long.equalsIgnoreCase(type)) {
      if (value.compareTo(new BigDecimal(Long.MIN_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Long.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      return new Long(tmpResult.longValue());
    } else if (Number_Float.equalsIgnoreCase(type)) {
      // The float bounds are plus and minus Float.MAX_VALUE, so very small magnitudes pass and
      // floatValue may turn them into 0.0.
      if (value.compareTo(new BigDecimal(-Float.MAX_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Float.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      return new Float(tmpResult.floatValue());
    } else if (Number_Double.equalsIgnoreCase(type)) {
      if (value.compareTo(new BigDecimal(-Double.MAX_VALUE)) < 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      if (value.compareTo(new BigDecimal(Double.MAX_VALUE)) > 0) {
        String msg = DSEType.getResTypes().getString("CONVERT012");
        throw new DSETypeException(DSETypeException.harmless, "CONVERT012", msg);
      }
      // doubleValue rounds to the nearest double, so 0.1 is stored as the closest binary value.
      return new Double(tmpResult.doubleValue());
    } else if (Number_BigInteger.equalsIgnoreCase(type)) {
      // There is no range check here, and toBigInteger drops the fraction, so 9.99 becomes 9.
      return tmpResult.toBigInteger();
    } else if (Number_BigDecimal.equalsIgnoreCase(type) || type == null) {
        return tmpResult;
    } else {
      // Any other name, including a misspelling such as "integr", ends here.
      throw new IllegalArgumentException("Unknown number type definition. type=\"" + type
          + "\"");
    }
  }

  
  /**
   * Passes -1 decimal places, so no rounding is applied and only the range check and narrowing
   * take effect.
   */
  public static Number toNumber(String value, String type) throws DSETypeException {
	  return toNumber(value, type, -1);
  }
  
  /**
   * Format a number to string format by giving specified pattern.
   * @param value
   * @param pattern
   * @return
   */
  public static String toString(Number value, String pattern) {
  	
  	// A null value or an empty pattern is rejected before any formatting.
  	if(value == null || value.equals(""))
  		throw new IllegalArgumentException("Argument value can not be null.");
  	if(pattern == null || pattern.equals(""))
  		throw new IllegalArgumentException("Argument value can not be null.");
  	
    // The symbols come from the JVM default locale, but the decimal separator is forced to '.'.
    // Under a US default, "#,##0.00" renders 1234.5 as "1,234.50".
    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
    dfs.setDecimalSeparator('.');
    // DecimalFormat rounds half even by default, so 0.125 with "0.00" gives "0.12".
    NumberFormat formatter = new DecimalFormat(pattern, dfs);
    
    return formatter.format(value);		
  }

  /**
   * Transform the number type name to the system object type.
   * @param type
   * @return
   */
  public static Class<?> getNumberImplType(String type) {
    Class<?> result;
    // Matches names the same way as toNumber, so the class returned here is the class toNumber
    // produces for the same name.
    if (Number_Byte.equalsIgnoreCase(type)) {
      result = Byte.class;
    } else if (Number_Short.equalsIgnoreCase(type)) {
      result = Short.class;
    } else if (Number_Int.equalsIgnoreCase(type) || Number_Integer.equalsIgnoreCase(type)) {
      result = Integer.class;
    } else if (Number_Long.equalsIgnoreCase(type)) {
      result = Long.class;
    } else if (Number_Float.equalsIgnoreCase(type)) {
      result = Float.class;
    } else if (Number_Double.equalsIgnoreCase(type)) {
      result = Double.class;
    } else if (Number_BigInteger.equalsIgnoreCase(type)) {
      result = BigInteger.class;
    } else if (Number_BigDecimal.equalsIgnoreCase(type) || type == null) {
        result = BigDecimal.class;
    } else {
      throw new IllegalArgumentException("Unknown number type definition. type=\"" + type
          + "\"");
    }
    return result;
  }

}
