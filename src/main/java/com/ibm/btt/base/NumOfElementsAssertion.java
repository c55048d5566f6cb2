/*
 * Compares the size of a named data element against a number, returning 0 when the comparison
 * holds and 1 otherwise. The step reads dataElement, operator and size from its params, looks up
 * the value, measures it, and then applies the operator.
 */
package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

@ATTR({"onTrue#String#IMPLIED",
		"onFalse#String#IMPLIED",
		"dataElement#String#IMPLIED",
		"size#Integer#IMPLIED",
		"operator#String#IMPLIED"})
public class NumOfElementsAssertion extends OperationStep 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.OperationStep#execute()
	 */
    @Override
	public int execute()throws Exception
	{
		KeyedCollection kc = this.getParams();
		String dataElementName = null;
		String operator = null;
		int number;
		Object obj = null;
		try
		{
			dataElementName = (String) kc.getValueAt("dataElement");
			operator = (String) kc.getValueAt("operator");
			// size must be an integer string. A non-numeric value throws, and the catch passes the
			// exception on unchanged.
			number = Integer.parseInt((String)kc.getValueAt("size"));	
		}
		catch(Exception e)
		{
			throw e;
		}
		
		try
		{
			obj = getValueAt(dataElementName);
			// A missing element propagates as DSEObjectNotFoundException, while a found element
			// whose value is null gets its own exception.
			if(obj == null)
			{
				throw new Exception("The value of the data element named: "+dataElementName+ " is null");
			}
		
		}
		catch(DSEObjectNotFoundException e)
		{
			throw e;
		}
		
		// Vectors, Hashtables and the two collection types count their entries, and a String
		// counts its characters.
		int sz;
		if(obj instanceof java.util.Vector)
		{
			sz = ((java.util.Vector)obj).size();
		}
		else if(obj instanceof Hashtable)
		{
			sz = ((Hashtable)obj).size();
		}
		else if(obj instanceof KeyedCollection)
		{
			sz = ((KeyedCollection)obj).size();
		}
		else if(obj instanceof IndexedCollection)
		{
			sz = ((IndexedCollection)obj).size();
		}
		else if(obj instanceof String)
		{
			sz = ((String)obj).length();
		}
		else
		{
			throw new Exception("incompatible type: "+obj.getClass().getName()+" with this operation");
		}
			
		// Operator names are matched case-sensitively. For example, a three-entry Vector checked
		// with size 5 and lessEqual gives 3 <= 5, so the step returns 0.
		if(operator.equals("equal"))
		{
			return (sz == number) ? 0 : 1;
		}
		else if(operator.equals("less"))
		{
			return (sz < number) ? 0 : 1;
		}
		else if(operator.equals("greater"))
		{
			return (sz > number) ? 0 : 1;
		}
		else if(operator.equals("lessEqual"))
		{
			return (sz <= number) ? 0 : 1;
		}
		else if(operator.equals("greaterEqual"))
		{
			return (sz >= number) ? 0 : 1;
		}
		else
		{
			throw new Exception("unknown operator: "+operator);
		}

	}
}
