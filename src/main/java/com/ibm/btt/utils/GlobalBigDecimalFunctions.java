package com.ibm.btt.utils;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.types.impl.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The GlobalBigDecimalFunctions class contains all the global utility functions that are used in the JavaScript Expressions.
 */

public class GlobalBigDecimalFunctions
{
	public static final String COPYRIGHT = 
			"ACME(R) Multichannel Bank Transformation Toolkit " +
			"Source Materials " + 
			"Copyright(C) 2015 - 2017 Acme Corp. - All Rights Reserved " +
			"Highly Confidential Material - All Rights Reserved " +
			"THE INFORMATION CONTAINED HEREIN " + 
			"CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. " + 
			"ALL RIGHTS RESERVED. " +
			"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
			"WITHOUT WRITTEN PERMISSION OF ACME CORP. " +
			"555-555-0100 ";

	private static BTTLog logger = BTTLogFactory.getLog(GlobalBigDecimalFunctions.class.getName());;
	
	/**
	 * Adds the values of two arguments.
	 * @param a_value1 Value 1.
	 * @param a_value2 Value 2.
	 * @param ai_precision Precision value.
	 * @return The result of addition to a value.
	 */
	public static BigDecimal add(Object a_value1, Object a_value2, int ai_precision)
	{
		// Unconvertible operands count as 0 for addition and subtraction, leaving the other
		// operand unchanged.
		BigDecimal l_result = 
			GlobalBigDecimalFunctions.doPrecisionInner(
				GlobalBigDecimalFunctions.convertToBigDecimal(a_value1, 0).add(
					GlobalBigDecimalFunctions.convertToBigDecimal(a_value2, 0)), ai_precision);
		if (GlobalBigDecimalFunctions.logger.doDebug())
			GlobalBigDecimalFunctions.logger.debug(String.format("add: Value 1: %s; Value 2: %s; Precision: %s; Result: %s", 
				a_value1, a_value2, ai_precision, l_result.toPlainString()));
		return l_result;
	}

	/**
	 * Subtracts the values of two arguments.
	 * @param a_value1 Value 1.
	 * @param a_value2 Value 2.
	 * @param ai_precision Precision value.
	 * @return The result of subtraction from a value.
	 */
	public static BigDecimal subtract(Object a_value1, Object a_value2, int ai_precision)
	{
		BigDecimal l_result = 
			GlobalBigDecimalFunctions.doPrecisionInner(
				GlobalBigDecimalFunctions.convertToBigDecimal(a_value1, 0).subtract(
					GlobalBigDecimalFunctions.convertToBigDecimal(a_value2, 0)), ai_precision);
		if (GlobalBigDecimalFunctions.logger.doDebug())
			GlobalBigDecimalFunctions.logger.debug(String.format("subtract: Value 1: %s; Value 2: %s; Precision: %s; Result: %s",
				a_value1, a_value2, ai_precision, l_result.toPlainString()));
		return l_result;	
	}

	/**
	 * Multiplies the values of two arguments.
	 * @param a_value1 Value 1.
	 * @param a_value2 Value 2.
	 * @param ai_precision Precision value.
	 * @return The result of multiplication with a value.
	 */
	public static BigDecimal multiply(Object a_value1, Object a_value2, int ai_precision)
	{
		// Unconvertible operands count as 1 for multiplication and division, so a bad input leaves
		// the other value unchanged.
		BigDecimal l_result = 
			GlobalBigDecimalFunctions.doPrecisionInner(
				GlobalBigDecimalFunctions.convertToBigDecimal(a_value1, 1).multiply(
					GlobalBigDecimalFunctions.convertToBigDecimal(a_value2, 1)), ai_precision);
		if (GlobalBigDecimalFunctions.logger.doDebug())
			GlobalBigDecimalFunctions.logger.debug(String.format("multiply: Value 1: %s; Value 2: %s; Precision: %s; Result: %s", 
				a_value1, a_value2, ai_precision, l_result.toPlainString()));
		return l_result;
	}

	/**
	 * Divide the values of two arguments.
	 * @param a_value1 Value 1.
	 * @param a_value2 Value 2.
	 * @param ai_precision Precision value.
	 * @return The result of division with a value.
	 */
	public static BigDecimal divide(Object a_value1, Object a_value2, int ai_precision)
	{
		// Divides to 20 decimal places with HALF_DOWN before the final rounding, e.g. 1/3 gives
		// 0.33333333333333333333, then 0.33 at precision 2; a zero divisor throws
		// ArithmeticException.
		BigDecimal l_result = 
			GlobalBigDecimalFunctions.doPrecisionInner(
				GlobalBigDecimalFunctions.convertToBigDecimal(a_value1, 1).divide(
					GlobalBigDecimalFunctions.convertToBigDecimal(a_value2, 1), 20, RoundingMode.HALF_DOWN), ai_precision);
		if (GlobalBigDecimalFunctions.logger.doDebug())
			GlobalBigDecimalFunctions.logger.debug(String.format("divide: Value 1: %s; Value 2: %s; Precision: %s; Result: %s", 
				a_value1, a_value2, ai_precision, l_result.toPlainString()));
		return l_result;
	}
	
	/**
	 * Compare two values.
	 * @param a_value1 Value 1.
	 * @param a_value2 Value 2.
	 * @param ai_precision Precision value.
	 * @return The result of compared.
	 */
	public static int compare(Object a_value1, Object a_value2, int ai_precision)
	{
		// ai_precision is only logged; the comparison uses full scale, so 1.0 and 1.00 compare
		// equal (0).
		int l_result = GlobalBigDecimalFunctions.convertToBigDecimal(a_value1, 0).compareTo(
			GlobalBigDecimalFunctions.convertToBigDecimal(a_value2, 0));
		if (GlobalBigDecimalFunctions.logger.doDebug())
			GlobalBigDecimalFunctions.logger.debug(String.format("compare: Value 1: %s; Value 2: %s; Precision: %s; Result: %s", 
				a_value1, a_value2, ai_precision, l_result));		
		return l_result;
	}
	
	/**
	 * Do precision work internally.
	 * @param a_value Input value.
	 * @param ai_precision Precision value.
	 * @return Returns a value rounded to the specified decimal places.
	 */
	private static BigDecimal doPrecisionInner(BigDecimal a_value, int ai_precision)
	{
		// A non-negative precision rounds HALF_EVEN, e.g. 2.345 at 2 gives 2.34 and 2.355 gives
		// 2.36; a negative precision only strips trailing zeros, e.g. 1.500 gives 1.5.
		if (ai_precision >= 0) 
			a_value = a_value.setScale(ai_precision, RoundingMode.HALF_EVEN);
        else
        {
            // Auto precision: remove trailing zeros.
            if (a_value.scale() > 0)
                a_value = a_value.stripTrailingZeros();
        }
		return a_value;
	}
	
	/**
	 * Convert value to BigDecimal(general entry method for internal use only).
	 * @param a_value Input value.
	 * @param ai_default Value returned when the input cannot be converted.
	 * @return Converted BigDecimal value.
	 */
	private static BigDecimal convertToBigDecimal(Object a_value, int ai_default)
	{
		try  
		{
			// A Currency is unwrapped first so its inner value goes through the same type checks
			// below.
			if (a_value instanceof Currency)
				a_value = ((Currency)a_value).getValue();
			if (a_value instanceof String)
				return new BigDecimal((String)a_value);
			else if (a_value instanceof BigDecimal)
				return (BigDecimal)a_value;
			else if (a_value instanceof Number)
				return new BigDecimal(((Number)a_value).toString());
			else
			{				
				if (GlobalBigDecimalFunctions.logger.doDebug()) 
					GlobalBigDecimalFunctions.logger.debug("Unsupported value format: " + a_value);
				// Null and unsupported types fall back to the caller's default rather than
				// failing.
				return BigDecimal.valueOf(ai_default);
			}
		} 
		catch (NumberFormatException ex)  {
			if (GlobalBigDecimalFunctions.logger.doDebug())
				GlobalBigDecimalFunctions.logger.debug("Unsupported value: " + a_value);
			return BigDecimal.valueOf(ai_default);
		}  
	}
	
	public static Object getContextValue(Context a_context, String as_filed)
	{
		// Same name-to-path mapping as the expression bindings: wildcards resolve to index 0 and
		// '$' becomes '.'.
		as_filed = as_filed.replace("$_$$_", "$*").replace("$*", "$0").replace('$', '.');
		Object l_value = a_context.tryGetValueAt(as_filed);
		if (GlobalBigDecimalFunctions.logger.doDebug()) 
			GlobalBigDecimalFunctions.logger.debug(String.format("getContextValue: Field: %s; Value: %s;", as_filed, l_value));
		return l_value;
	}

}
