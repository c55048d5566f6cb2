/*
 * Checks that a Float value lies within optional lower and upper limits and returns it unchanged
 * when it does. Each limit is looked up first in the call's parameters, then in the property
 * description's parameters, then in this validator's own key value pairs, and the first non-null
 * string is parsed as a float. Both limits are checked before anything is thrown, so the two
 * failures can be chained into one exception. A value that is not a Float is reported under code
 * VALID025.
 */
package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

/**
 * Validator for the <code>Float</code> type.
 */
public class FloatValidator extends AbstractValidator {

    /** Copyright notice. */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    /**
     * Instantiates a new FloatValidator object.
     */
    public FloatValidator()
    {
        super();
    }

    /**
     * Instantiates a new FloatValidator object.
     *
     * @param keyValuePairs the key value pairs
     */
    public FloatValidator(Hashtable keyValuePairs) {
        super(keyValuePairs);
    }

    /**
     * Performs the validation for the float.
     *
     * @param toValidate the value to validate
     * @param descriptor the descriptor
     * @param parameters the parameters
     *
     * @return Object the object (assuming it passes validation)
     *
     * @throws DSETypeException the DSE type exception
     */
    public Object validateForType(
            Object toValidate,
            PropertyDescription descriptor,
            com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException {

        try {
            // A Double or any other non-Float type fails this cast and goes to the catch block
            // below. A null passes the cast and is returned unchanged when no limit is set, but
            // unboxing it for a comparison throws NullPointerException.
            Float floatToValidate = (Float) toValidate;
            // t0 is the exception to throw at the end. frst keeps the lower-limit failure so that
            // an upper-limit failure can wrap it.
            DSETypeException t0 = null;
            DSETypeException frst = null;

            String minValue = null;
            if (parameters != null) {
                minValue = (String) parameters.get("lowerLimit");  //$NON-NLS-1$
            }
            if (minValue == null) {
                minValue = (String) descriptor.getParameters().get("lowerLimit");  //$NON-NLS-1$
            }
            if (minValue == null) {
                minValue = (String) keyValuePairs.get("lowerLimit");  //$NON-NLS-1$
            }

            String maxValue = null;
            if (parameters != null) {
                maxValue = (String) parameters.get("upperLimit");  //$NON-NLS-1$
            }
            if (maxValue == null) {
                maxValue = (String) descriptor.getParameters().get("upperLimit");  //$NON-NLS-1$
            }
            if (maxValue == null) {
                maxValue = (String) keyValuePairs.get("upperLimit");  //$NON-NLS-1$
            }

            if (minValue != null) {
                // An unparseable limit string makes Float.valueOf throw NumberFormatException,
                // which this method does not catch.
                float floatMinValue = Float.valueOf(minValue).floatValue();
                // The comparison is strict, so a value equal to the limit passes: with lowerLimit
                // "1.5", 1.5f passes and 1.4f fails.
                if (floatToValidate < floatMinValue) {
                    String aMsg =
                    DSEType.getResTypesExt().getString("VALID003") +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoStartDelim() +
                    " lowerLimit = "+ minValue +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoEndDelim();
                    frst = t0 =
                        new DSETypeException(
                                DSETypeException.harmless,
                                "VALID003",  //$NON-NLS-1$
                                aMsg);
                }
            }

            if (maxValue != null) {
                float floatMaxValue = Float.valueOf(maxValue).floatValue();
                // Both checks can fail only when the lower limit exceeds the upper. With limits 10
                // and 5 and value 7, VALID003 is built first and then wrapped by the VALID004
                // exception, which is the one thrown.
                if (floatToValidate > floatMaxValue ) {
                    String errMsg =
                    DSEType.getResTypesExt().getString("VALID004") +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoStartDelim() +
                    " upperLimit = " + maxValue +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoEndDelim();
                    // The upper limit error wraps the lower limit error, if any
                    t0 =
                        new DSETypeException(
                                DSETypeException.harmless,
                                "VALID004",  //$NON-NLS-1$
                                errMsg, frst);
                }
            }

            // Throwing only here lets both limits be checked first.
            if (t0 != null) throw t0;

            return toValidate;
        } catch (ClassCastException ex) {
            // The message embeds toValidate's string form, showing the rejected value.
            String errMsg =
            DSEType.getResTypesExt().getString("VALID025") +  //$NON-NLS-1$
            DSEType.getErrorMsgsDynaInfoStartDelim() +
            " Object to validate = " + toValidate +  //$NON-NLS-1$
            DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID025",  //$NON-NLS-1$
                    errMsg,
                    "", ex); //$NON-NLS-1$
        }
    }
}
