package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

/**
 * Validator for the <code>DoublePropertyDescriptor</code> type.
 */
public class DoubleValidator extends AbstractValidator {

    /** Copyright notice. */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    /**
     * Instantiates a new DoubleValidator object.
     */
    public DoubleValidator()
    {
        super();
    }

    /**
     * Instantiates a new DoubleValidator object.
     *
     * @param keyValuePairs the key value pairs
     */
    public DoubleValidator(Hashtable keyValuePairs) {
        super(keyValuePairs);
    }

    /**
     * Validates the specified Object against the lower and upper limits.
     * Attempts to find the limits from the provided parameters first, then
     * from the given property description, and finally from this
     * validator's own key value pairs.
     *
     * @param toValidate the value to validate
     * @param descriptor the descriptor
     * @param parameters the parameters
     *
     * @return Object the validated value
     * @throws DSETypeException the DSE type exception
     */
    public Object validateForType(
            Object toValidate,
            PropertyDescription descriptor,
            com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException {

        try {
            // The cast comes first so that any non-Double value goes straight to the VALID002
            // handler below, before any limit is looked up.
            Double doubleToValidate = (Double) toValidate;
            // t0 is the exception that will be thrown, if any; frst keeps the lower limit failure
            // so the upper limit failure can chain it.
            DSETypeException t0 = null;
            DSETypeException frst = null;

            String minValue = null;
            // Limits are looked up from the call parameters first, then the descriptor parameters,
            // then this validator's own pairs; the first non-null value wins.
            if (parameters != null) {
                minValue = (String) parameters.get("lowerLimit");  //$NON-NLS-1$
            }
            if (minValue == null) {
                // The descriptor is assumed to be non-null and to return a non-null parameter
                // table here.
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

            // A missing limit means no check on that side, so with neither limit set every Double
            // is accepted.
            if (minValue != null) {
                // The limit text is parsed on every call; text that does not parse throws
                // NumberFormatException, which the ClassCastException handler does not catch.
                double doubleMinValue = Double.valueOf(minValue).doubleValue();

                // The check is strict, so a value equal to the limit passes; for example, with
                // lowerLimit "10" the value 10.0 is accepted and 9.99 is rejected.
                if (doubleToValidate < doubleMinValue) {
                    String aMsg =
                        DSEType.getResTypesExt().getString("VALID000") + //$NON-NLS-1$
                        DSEType.getErrorMsgsDynaInfoStartDelim() +
                        " lowerLimit = "+ minValue + //$NON-NLS-1$
                        DSEType.getErrorMsgsDynaInfoEndDelim();
                    // Both variables are set, so this error is thrown on its own if no upper limit
                    // failure follows.
                    frst = t0 =
                        new DSETypeException(
                                DSETypeException.harmless,
                                "VALID000",  //$NON-NLS-1$
                                aMsg);
                }
            }

            if (maxValue != null) {
                double doubleMaxValue = Double.valueOf(maxValue).doubleValue();

                // The check is strict, so a value equal to the upper limit passes.
                if (doubleToValidate > doubleMaxValue ) {
                    String errMsg =
                        DSEType.getResTypesExt().getString("VALID001") + //$NON-NLS-1$
                        DSEType.getErrorMsgsDynaInfoStartDelim() +
                        " upperLimit = " + maxValue + //$NON-NLS-1$
                        DSEType.getErrorMsgsDynaInfoEndDelim();
                    // The upper limit error wraps the lower limit error, if any
                    t0 =
                        new DSETypeException(
                                DSETypeException.harmless,
                                "VALID001",  //$NON-NLS-1$
                                errMsg, frst);
                }
            }

            // Both limits are checked before anything is thrown, so the caller sees every failed
            // limit in one exception chain.
            if (t0 != null) throw t0;
            return toValidate;
        } catch (ClassCastException ex) {
            // Only the ClassCastException from the cast above ends up here, and the offending
            // object is included in the message.
            String errMsg =
                DSEType.getResTypesExt().getString("VALID002") +  //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoStartDelim() +
                " Object toValidate = " + toValidate +  //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID002",  //$NON-NLS-1$
                    errMsg,
                    "", ex); //$NON-NLS-1$
        }
    }
}
