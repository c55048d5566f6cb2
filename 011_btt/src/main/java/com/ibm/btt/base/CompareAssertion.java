package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * The CompareAssertion class represents a general comparator. 
 * Two parameters define the names of two <code>DataElements</code>: 
 * <code>dataElementA</code> and <code>dataElementB</code>, and one parameter defines a 
 * logical comparing operator <code>operator</code>. Both values must be non-null and
 * of the same class. Assert function compares two identical data element types.
 * In case of Strings the ordering comparisons use length().
 */
@ATTR({"onTrue#String#IMPLIED", "onFalse#String#IMPLIED", "dataElementA#String#IMPLIED", "dataElementB#String#IMPLIED", "operator#String#IMPLIED"})
public class CompareAssertion extends OperationStep {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 2006, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";

	/**
	 * Compares two Objects
	 * having class Double.
	 * @return The result: 0 true, 1 false.
	 */
	protected int compareDouble(Double d1, Double d2, String operator) throws Exception
	{
		
		double v1 = d1.doubleValue();
		double v2 = d2.doubleValue();
		
		if (operator.equals("equal"))
		{
			// Results are 0 for true and 1 for false; with NaN on either side every operator
			// yields 1.
			return (v1 == v2) ? 0 : 1;
		}
		else if (operator.equals("less"))
		{
			return (v1 < v2) ? 0 : 1;
		}
		else if (operator.equals("greater"))
		{
			return (v1 > v2) ? 0 : 1;
		}
		else if (operator.equals("lessEqual"))
		{
			return (v1 <= v2) ? 0 : 1;
		}
		else if (operator.equals("greaterEqual"))
		{
			return (v1 >= v2) ? 0 : 1;
		}
		else throw new Exception("unknown operator: " + operator);
	}
	/**
	 * Compares two Objects
	 * having class Float.
	 * @return The result: 0 true, 1 false.
	 */
	protected int compareFloat(Float f1, Float f2, String operator) throws Exception
	{
		
		float v1 = f1.floatValue();
		float v2 = f2.floatValue();
		
		if (operator.equals("equal"))
		{
			// Operands are compared as float, so values are not widened to double.
			return (v1 == v2) ? 0 : 1;
		}
		else if (operator.equals("less"))
		{
			return (v1 < v2) ? 0 : 1;
		}
		else if (operator.equals("greater"))
		{
			return (v1 > v2) ? 0 : 1;
		}
		else if (operator.equals("lessEqual"))
		{
			return (v1 <= v2) ? 0 : 1;
		}
		else if (operator.equals("greaterEqual"))
		{
			return (v1 >= v2) ? 0 : 1;
		}
		else throw new Exception("unknown operator: " + operator);
	}
	/**
	 * Compares two Objects
	 * having class Integer.
	 * @return The result: 0 true, 1 false.
	 */
	protected int compareInt(Integer i1, Integer i2, String operator) throws Exception
	{
		int v1 = i1.intValue();
		int v2 = i2.intValue();
		
		if (operator.equals("equal"))
		{
			return (v1 == v2) ? 0 : 1;
		}
		else if (operator.equals("less"))
		{
			return (v1 < v2) ? 0 : 1;
		}
		else if (operator.equals("greater"))
		{
			return (v1 > v2) ? 0 : 1;
		}
		else if (operator.equals("lessEqual"))
		{
			return (v1 <= v2) ? 0 : 1;
		}
		else if (operator.equals("greaterEqual"))
		{
			return (v1 >= v2) ? 0 : 1;
		}
		else throw new Exception("unknown operator: " + operator);
	}
	
	/**
	 * Compares two Objects
	 * having class Long.
	 * @return The result: 0 true, 1 false.
	 */
	protected int compareLong(Long l1, Long l2, String operator) throws Exception
	{
		
		long v1 = l1.longValue();
		long v2 = l2.longValue();
		
		if (operator.equals("equal"))
		{
			return (v1 == v2) ? 0 : 1;
		}
		else if (operator.equals("less"))
		{
			return (v1 < v2) ? 0 : 1;
		}
		else if (operator.equals("greater"))
		{
			return (v1 > v2) ? 0 : 1;
		}
		else if (operator.equals("lessEqual"))
		{
			return (v1 <= v2) ? 0 : 1;
		}
		else if (operator.equals("greaterEqual"))
		{
			return (v1 >= v2) ? 0 : 1;
		}
		else throw new Exception("unknown operator: " + operator);
	}
	
	/**
	 * Compares two Objects
	 * having class String.
	 * "equal" compares the contents, the ordering comparisons use length().
	 * @return The result: 0 true, 1 false.
	 */
	protected int compareString(String s1, String s2, String operator) throws Exception
	{
		
		// Ordering uses length only: "abc" less "zz" gives 1 (3 < 2 is false), and "abc"
		// greaterEqual "xyz" gives 0.
		int v1 = s1.length();
		int v2 = s2.length();
		
		if (operator.equals("equal"))
		{
			// "equal" compares contents, not length, so "ab" and "cd" are not equal even though
			// same length.
			return s1.equals(s2) ? 0 : 1;
		}
		else if (operator.equals("less"))
		{
			return (v1 < v2) ? 0 : 1;
		}
		else if (operator.equals("greater"))
		{
			return (v1 > v2) ? 0 : 1;
		}
		else if (operator.equals("lessEqual"))
		{
			return (v1 <= v2) ? 0 : 1;
		}
		else if (operator.equals("greaterEqual"))
		{
			return (v1 >= v2) ? 0 : 1;
		}
		else throw new Exception("unknown operator: " + operator);
	}

	
	/**
	 * CompareAssertion defines a particular type of
	 * logical statement. It returns the result of a comparison operation as number:
	 * 0 (if true) or 1 (if false).
	 * @return The result: 0 true, 1 false.
	 * @exception Exception If compare fails.
	 */
	public int execute() throws Exception {
		KeyedCollection kc = getParams();
		String dataElementNameA = null;
		String dataElementNameB = null;
		String operator = null;
		Object objA = null;
		Object objB = null;
		
		
		try {
			// Operand names and the operator come from the step parameters; an unknown operator
			// fails only in the compare method.
			dataElementNameA = (String)(kc.getValueAt("dataElementA"));
			dataElementNameB = (String)(kc.getValueAt("dataElementB"));
			operator = (String)(kc.getValueAt("operator"));
		} catch (Exception e) {
			throw e;
		}

		try
		{
			// A null value on either side throws instead of comparing.
			objA = this.getValueAt(dataElementNameA);
			if (objA == null)
				throw new Exception("The value of the data element named: " + dataElementNameA + " is null");
			objB = this.getValueAt(dataElementNameB);
			if (objB == null)
				throw new Exception("The value of the data element named: " + dataElementNameB + " is null");
		}
		catch (DSEObjectNotFoundException e)
		{
			throw e;
		}
		
		
		//comparision assures that objA and objB have the same class name
		if (!objA.getClass().getName().equals(objB.getClass().getName()))
			throw new Exception ("Type mismatch: " + objA.getClass().getName() +
					" - " + objB.getClass().getName());
		else if (objA instanceof String) 
			return compareString((String)objA, (String)objB, operator);
		else if (objA instanceof Integer) 
			return compareInt((Integer)objA, (Integer)objB, operator);
		else if (objA instanceof Long) 
			return compareLong((Long)objA, (Long)objB, operator);
		else if (objA instanceof Double) 
			return compareDouble((Double)objA, (Double)objB, operator);
		else if (objA instanceof Float) 
			return compareFloat((Float)objA, (Float)objB, operator);
		else throw new Exception("Comparation not done");	
	}
}
