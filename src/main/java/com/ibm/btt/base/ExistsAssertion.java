package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * This class implements an OperationStep that executes an assertion that the dataelement specified in the parameters exists
 */

@ATTR(
	{
		"onTrue#String#IMPLIED",
		"onFalse#String#IMPLIED",
	    "dataElement#String#IMPLIED",
		"negated#Boolean#IMPLIED"
	}
)

public class ExistsAssertion extends OperationStep {

    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2006 - 2017 Example Co., Inc. - All Rights Reserved"
            + " Highly Confidential Material - All Rights Reserved"
            + " THE INFORMATION CONTAINED HEREIN CONSTITUTES"
            + " AN UNPUBLISHED WORK OF EXAMPLE CO., INC."
            + " ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED,"
            + " COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CO., INC. 555-555-0100 ";


    /**
     * Overriding to execute an assertion that the dataelement specified in the parameters exists.
     * @throws Exception, if the dataElement parameter cannot be read.
     * @return int, 0 if the assertion holds (the data element has a value, or
     * it has none when negated), 1 otherwise.
     * @see OperationStep#execute()
     */
    @Override
    public int execute() throws Exception
    {
    	KeyedCollection kc = getParams();
    	String dataElementName = null;
    	
    	// The negated flag is optional; a missing parameter leaves the assertion unnegated.
    	Object retObj = kc.tryGetValueAt("negated");
    	
        boolean negated;
        if (retObj != null){
	    	// Only the exact, case-sensitive text "yes" negates; "true" or "YES" leave the check
	    	// unnegated.
	    	if (((String)retObj).equals("yes"))
	    		negated = true;
	    	else
	    		negated = false;
	       }
	    else
	    	 negated = false;

    	try {
    		// A missing dataElement parameter is not caught here but propagates to the caller
    		// instead of yielding 1 or 0.
    		dataElementName = (String)kc.getValueAt("dataElement");
        } catch (Exception e){
        	throw e;
        }
        try {
          // A lookup that throws, for example because the element does not exist, counts the same
          // as a null value.
          Object data = getValueAt(dataElementName);
          
          if (data == null)
              throw new Exception("The value is null");
        }catch (Exception E) {
        	// A missing or null element returns 1, a failure, unless negated, in which case
        	// absence satisfies the assertion.
        	if (!negated)
           		return 1;
        	else
        		return 0;
        }

    	// Reached only when the element has a non-null value: 0 normally, 1 when negated.
    	if (!negated)
    		return 0;
    	else
    		return 1;
    }
}
