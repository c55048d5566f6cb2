package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Date;
import java.util.Hashtable;

/**
 * Checks that a Date lies within optional lower and upper limits. For each limit the source is
 * chosen in this order: the runtime params, then the descriptor parameters, then the validator's
 * pairs.
 */
public class DateValidator extends AbstractValidator
{
	public static final String COPYRIGHT = 
		"Sample Vendor(R) Multichannel Bank Transformation Toolkit " + 
		"Source Materials " + 
		"Copyright(C) 2000 - 2017 Sample Vendor Corp." + 
		" - All Rights Reserved " + 
		"Highly Confidential Material" +
		" - All Rights Reserved " + 
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " + 
		"UNPUBLISHED WORK OF SAMPLE VENDOR CORP. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +		
		"WRITTEN PERMISSION OF SAMPLE VENDOR CORP. " +
		"555-555-0100 "; 

    /** 
     * DateValidator default constructor.
     * 
     */
    public DateValidator()
    {
        super();
    }
    /** 
     * DateValidator constructor.
     * 
     * @param keyValuePairs should contain key/value pairs for either of the parameters
     * upperLimit and/or lowerLimit.
     * 
     */
    public DateValidator(Hashtable keyValuePairs)
    {
        super(keyValuePairs);
    }
    /** 
	 * Checks that a date lies within the lowerLimit and upperLimit.
	 *
	 * @param toValidate the value to check.
	 * @param descr the descriptor of the value to validate.
	 * @param params runtime parameters that may supply the limits.
	 * 
	 */
    public Object validateForType(
        Object toValidate,
        PropertyDescription descr,
        com.ibm.btt.base.Hashtable params)
        throws DSETypeException
    {
        DSETypeException exc1 = null;
        DSETypeException exc2 = null;

        Date date = null;
        try
        {

            // A null toValidate passes this cast but throws NullPointerException at the first
            // limit comparison.
            date = (Date) toValidate;
        }
        catch (ClassCastException cce)
        {
            String errMess0 =
                DSEType.getResTypesExt().getString("VALID007")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Exception = "
                    + cce
                    + DSEType.getErrorMsgsDynaInfoEndDelim();

            throw new DSETypeException(
                DSETypeException.harmless,
                "VALID007",
                errMess0,
                "",
                cce);
        }
        String lowerLimit;
        String upperLimit;

        // first check if limits have been supplied by the params.
        lowerLimit = null;
        if (params != null)
        {
            lowerLimit = (String) params.get("lowerLimit");
        }

        if (lowerLimit == null)
        {
            // next check if limits have been supplied by the descriptor.
            lowerLimit = (String) descr.getParameters().get("lowerLimit");
        }

        if (lowerLimit == null)
        {

			// if not, use the parameters of the validator.
            lowerLimit = (String) keyValuePairs.get("lowerLimit");
        }

        // first check if limits have been supplied by the params.
        upperLimit = null;
        if (params != null)
        {
            upperLimit = (String) params.get("upperLimit");
        }

        if (upperLimit == null)
        {
            // next check if limits have been supplied by the descriptor.
            upperLimit = (String) descr.getParameters().get("upperLimit");
        }

        if (upperLimit == null)
        {

            // next use the validator parameters.
            upperLimit = (String) keyValuePairs.get("upperLimit");
        }

        // An empty limit string counts as no limit. The limit is parsed with the descriptor's
        // "default" conversion, so it must be written in the descriptor's mask.
        if (lowerLimit != null && lowerLimit.length() != 0)
        {
            // At this point we have to convert lowerLimit to a java Date.
            Date lowerDate =
                (Date) descr.unformatFromString(
                    lowerLimit,
                    "default",
                    params);

            // The bound is inclusive: a date equal to lowerDate passes.
            if (date.before(lowerDate))
            {
                String errMess0 =
                    DSEType.getResTypesExt().getString("VALID008")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Lower limit = "
                        + lowerLimit
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                exc1 =
                    new DSETypeException(
                        DSETypeException.harmless,
                        "VALID008",
                        errMess0);
            }
        }

        if (upperLimit != null && upperLimit.length() != 0)
        {
            // At this point we have to convert upperLimit to a java Date.
            Date upperDate =
                (Date) descr.unformatFromString(
                    upperLimit,
                    "default",
                    params);

            // The upper bound is also inclusive. For example, with upper limit "31.12.2024" the
            // date 31.12.2024 at 00:00 passes, but any later time on that day fails.
            if (date.after(upperDate))
            {
                String errMess0 =
                    DSEType.getResTypesExt().getString("VALID009")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Upper limit = "
                        + upperLimit
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                // The lower-limit error, if any, is chained inside this one, so a single throw
                // reports both failures.
                exc2 =
                    new DSETypeException(
                        DSETypeException.harmless,
                        "VALID009",
                        errMess0,
                        exc1);

            }
        }

        // When both limits fail, the upper-limit exception is thrown, and it carries the
        // lower-limit one.
        if (exc2 != null)
        {
            throw exc2;
        }

        if (exc1 != null)
        {
            throw exc1;
        }
        return date;
    }

}
