package com.ibm.btt.base;

/**
 * 
 * <p>The ExistsAssertion operation step verifies that the value of a data element 
 * exists and can be a positive instruction or a negated instruction.</p>
 * 
 *
 */
public class ExistsAssertion extends OperationStep
{
    /**
	 * The ExistsAssertion checks if the value of the parameter dataElement exists or not based 
	 * on the negated parameter.
	 * The ExistsAssertion receives the "dataElement" parameter and, optionally,
	 * the "negated" parameter.
	 * If the value of the dataElement does exist and the parameter "negated" is missing or is not
	 * "yes", the assertion holds.
	 * If the value does not exist and the parameter "negated" is set to yes, the assertion holds.
	 * In any other case, the assertion fails.
	 *
	 * @throws Exception if the "dataElement" parameter cannot be read
	 * @return 
	 * <dl> 0 if the assertion holds <br>
	 *  1 otherwise</dl>
	 */
	public int execute() throws Exception
    
	{
		/* Get KeyedCollection of parameters. */
		KeyedCollection kc = getParams();
		
		String dataElementName=null;
		boolean negated;

        /* See if the parameter negated is present. */
		Object retObj = kc.tryGetValueAt( "negated");
		// Only the exact, case-sensitive String "yes" negates. Any other value, or a missing
		// parameter, means the assertion is not negated. A value that is not a String throws
		// ClassCastException.
		if ( retObj != null )
		{
			if ( ((String)retObj).equals("yes") )
			{
				negated = true;
			}
			else
			{
				negated = false;
			}
		}
		else
		{
			negated = false;
		}

        /* Get the input paramters from the KeyedCollection. */
		try
        {
			// A missing dataElement parameter is rethrown to the caller rather than treated as a
			// failed assertion.
			dataElementName = (String) kc.getValueAt("dataElement");
		}
		catch (Exception e)
        {
			throw e;
		}
		
		/* See if the value of the data element exists. */
		try
        {
			// A lookup that throws is treated the same as a null value, meaning the value does not
			// exist.
			if (this.getValueAt(dataElementName) == null) throw new Exception("The value is null");
        }
		catch (Exception ex)
        {
			if (!negated) return 1;
			return 0;
		}
		if (!negated) return 0;
		return 1;
	}
}
