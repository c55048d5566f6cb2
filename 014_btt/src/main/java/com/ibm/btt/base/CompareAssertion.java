/*
 * Checks an assertion between two data elements named in the step parameters and returns 0 when it
 * holds and 1 when it does not. The execute method reads the paths of both elements and an
 * operator name from the step's keyed parameters, then looks up both values. It requires both
 * values to be non-null and of the same runtime class, then passes them to the typed compare
 * method for that class. Each compare method maps the five operator names to a relation and throws
 * on any other name.
 */
package com.ibm.btt.base;

/**
 * Compares two data elements with the operator given in the step parameters.
 */
public class CompareAssertion extends OperationStep
{
	private static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo "
		+ "Restricted Materials of ExampleCo "
		+ "5724-H82 "
		+ "(C) Copyright ExampleCo 2006, 2008 "
		+ "All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo ";

	/**
	 * Unboxes both values and tests the relation named by the operator, matched case-sensitively.
	 * Because every comparison with NaN is false in Java, a NaN operand gives 1 for every
	 * operator, including "equal".
	 */
	protected int compareDouble(Double dA, Double dB, String operator)
		throws Exception
	{
		double a, b;
		
		a = dA.doubleValue();
		b = dB.doubleValue();

		if (operator.equals("equal"))
		{
			return (a == b) ? 0 : 1;
		}
		if (operator.equals("less"))
		{
			return (a < b) ? 0 : 1;
		}
		if (operator.equals("greater"))
		{
			return (a > b) ? 0 : 1;
		}
		if (operator.equals("lessEqual"))
		{
			return (a <= b) ? 0 : 1;
		}
		if (operator.equals("greaterEqual"))
		{
			return (a >= b) ? 0 : 1;
		}

		throw new Exception("unknown operator: " + operator);
	}

	/**
	 * Works like compareDouble, but on float values, so NaN operands also give 1.
	 */
	protected int compareFloat(Float dA, Float dB, String operator)
		throws Exception
	{
		float a, b;
		
		a = dA.floatValue();
		b = dB.floatValue();

		if (operator.equals("equal"))
		{
			return (a == b) ? 0 : 1;
		}
		if (operator.equals("less"))
		{
			return (a < b) ? 0 : 1;
		}
		if (operator.equals("greater"))
		{
			return (a > b) ? 0 : 1;
		}
		if (operator.equals("lessEqual"))
		{
			return (a <= b) ? 0 : 1;
		}
		if (operator.equals("greaterEqual"))
		{
			return (a >= b) ? 0 : 1;
		}

		throw new Exception("unknown operator: " + operator);
	}

	/**
	 * Same operator mapping on int values; exact comparison, so 5 "lessEqual" 5 gives 0.
	 */
	protected int compareInt(Integer dA, Integer dB, String operator)
		throws Exception
	{
		int a, b;
		
		a = dA.intValue();
		b = dB.intValue();

		if (operator.equals("equal"))
		{
			return (a == b) ? 0 : 1;
		}
		if (operator.equals("less"))
		{
			return (a < b) ? 0 : 1;
		}
		if (operator.equals("greater"))
		{
			return (a > b) ? 0 : 1;
		}
		if (operator.equals("lessEqual"))
		{
			return (a <= b) ? 0 : 1;
		}
		if (operator.equals("greaterEqual"))
		{
			return (a >= b) ? 0 : 1;
		}

		throw new Exception("unknown operator: " + operator);
	}

	/**
	 * Same operator mapping on long values.
	 */
	protected int compareLong(Long dA, Long dB, String operator)
		throws Exception
	{
		long a, b;
		
		a = dA.longValue();
		b = dB.longValue();

		if (operator.equals("equal"))
		{
			return (a == b) ? 0 : 1;
		}
		if (operator.equals("less"))
		{
			return (a < b) ? 0 : 1;
		}
		if (operator.equals("greater"))
		{
			return (a > b) ? 0 : 1;
		}
		if (operator.equals("lessEqual"))
		{
			return (a <= b) ? 0 : 1;
		}
		if (operator.equals("greaterEqual"))
		{
			return (a >= b) ? 0 : 1;
		}

		throw new Exception("unknown operator: " + operator);
	}

	/**
	 * "equal" compares the contents; the ordering operators compare the lengths
	 */
	protected int compareString(String a, String b, String operator)
		throws Exception
	{
		// Lengths are taken before the operator is known, so ordering never looks at characters:
		// "abc" "less" "de" tests 3 < 2 and gives 1.
		int lenA = a.length();
		int lenB = b.length();

		if (operator.equals("equal"))
		{
			return (a.equals(b)) ? 0 : 1;
		}
		if (operator.equals("less"))
		{
			return (lenA < lenB) ? 0 : 1;
		}
		if (operator.equals("greater"))
		{
			return (lenA > lenB) ? 0 : 1;
		}
		if (operator.equals("lessEqual"))
		{
			return (lenA <= lenB) ? 0 : 1;
		}
		if (operator.equals("greaterEqual"))
		{
			return (lenA >= lenB) ? 0 : 1;
		}

		throw new Exception("unknown operator: " + operator);
	}

	/**
	 * Executes the compareAssertion 
	 * @return 0 means successful (assertion valid), 1 means not successfull (assertion invalid)
	 */
	public int execute() throws Exception
	{
		// The step parameters must be a KeyedCollection, or this cast throws ClassCastException.
		KeyedCollection kc = (KeyedCollection)getParams();
		
		String path_a = null;
		String path_b = null;
		String operator = null;
		Object valueA = null;
		Object valueB = null;
		
		try
		{
			// The parameter keys are fixed: dataElementA, dataElementB and operator.
			path_a = (String) kc.getValueAt("dataElementA");
			path_b = (String) kc.getValueAt("dataElementB");
			operator = (String) kc.getValueAt("operator");
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			// Each path is resolved through this step; a null value is turned into a plain
			// Exception naming the path, so no compare method ever sees null.
			valueA = this.getValueAt(path_a);
			if (valueA == null)
			{
				throw new Exception("The value of the data element " +
									"named: " + path_a + " is null");
			}
			valueB = this.getValueAt(path_b);
			if (valueB == null)
			{
				throw new Exception("The value of the data element " +
									"named: " + path_b + " is null");
			}
		}		
		catch (DSEObjectNotFoundException e)
		{
			throw e;
		}
		
		// Classes are compared by name before any conversion, so an Integer 5 against a Long 5
		// throws a type mismatch rather than being compared.
		if (!valueA.getClass().getName().equals(valueB.getClass().getName()))
		{
			throw new Exception("Type mismatch: " +
				valueA.getClass().getName() + " - " +
				valueB.getClass().getName());
		}
		
		// Dispatch uses only the class of valueA, which is safe because the check above forces
		// valueB to the same class; any class other than these five reaches the final exception.
		if (valueA instanceof String)
		{
			return compareString((String)valueA, (String)valueB, operator);
		}
		if (valueA instanceof Integer)
		{
			return compareInt((Integer)valueA, (Integer)valueB, operator);
		}
		if (valueA instanceof Long)
		{
			return compareLong((Long)valueA, (Long)valueB, operator);
		}
		if (valueA instanceof Double)
		{
			return compareDouble((Double)valueA, (Double)valueB, operator);
		}
		if (valueA instanceof Float)
		{
			return compareFloat((Float)valueA, (Float)valueB, operator);
		}
		
		throw new Exception("Comparation not done");
	}
}
