/*
 * Checks that an Integer lies within optional lower and upper limits and returns it unchanged if
 * so. Each limit is looked up in the run time parameters, then the descriptor's parameters, then
 * this validator's own key/value pairs. A value below the lower limit raises VALID018, one above
 * the upper limit raises VALID019, and a non-Integer raises VALID027.
 */
package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

public class IntegerValidator extends AbstractValidator {
    public static final String COPYRIGHT =
          "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
        + "Copyright(C) 2000 - 2017 Acme Vendor Corp. - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved THE INFORMATION "
        + "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR "
        + "CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
        + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME "
        + "VENDOR CORP. 555-010-0100 ";
	/**
     * Constructor for IntegerValidator
     */
	public IntegerValidator() {
        super();
    }

    /**
     * Constructor for IntegerValidator
     * @param     keyValuePairs  a table of key and value pairs.
     */
    public IntegerValidator(Hashtable keyValuePairs) {
        super(keyValuePairs);
    }

    /**
     * @exception     DSETypeException
     * @param     toValidate  the object to validate against this type.
     * @param     descriptor  the property descriptor that belongs to the
     *            object to validate.
     * @param     parameters any requestor provided run time parameters.
     */
    public Object validateForType(Object toValidate, PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        try {
            // The cast accepts null, so with no limits configured a null value is returned as is;
            // with a limit set, the intValue call on null fails instead.
            Integer integerToValidate = (Integer) toValidate;
            DSETypeException exc1 = null;
            DSETypeException exc2 = null;

            String minValue = null;
            // The first source that holds a value wins; the descriptor's table is consulted even
            // when run time parameters are absent.
            if (parameters != null) minValue = (String) parameters.get("lowerLimit");
            if (minValue == null) minValue = (String) descriptor.getParameters().get("lowerLimit");
            if (minValue == null) minValue = (String) keyValuePairs.get("lowerLimit");

            String maxValue = null;
            if (parameters != null) maxValue = (String) parameters.get("upperLimit");
            if (maxValue == null) maxValue = (String) descriptor.getParameters().get("upperLimit");
            if (maxValue == null) maxValue = (String) keyValuePairs.get("upperLimit");

            if (minValue != null) {
                // Limits are inclusive: with lowerLimit "1" the value 1 passes. A limit string
                // that is not a decimal integer makes Integer.valueOf throw NumberFormatException,
                // which the handler below does not catch.
                if (integerToValidate.intValue() < Integer.valueOf(minValue).intValue()) {
                    String msg = DSEType.getResTypesExt().getString("VALID018") +
                        DSEType.getErrorMsgsDynaInfoStartDelim() + " Minimum value = " + minValue +
                        DSEType.getErrorMsgsDynaInfoEndDelim();
                    exc1 = new DSETypeException(DSETypeException.harmless,"VALID018",msg);
                }
            }

            if (maxValue != null) {
                if (integerToValidate.intValue() > Integer.valueOf(maxValue).intValue()) {
                    String msg = DSEType.getResTypesExt().getString("VALID019") +
                        DSEType.getErrorMsgsDynaInfoStartDelim() + " Maximum value = " + maxValue +
                        DSEType.getErrorMsgsDynaInfoEndDelim();
                    // Both exceptions exist only when the lower limit exceeds the upper: lower
                    // "10", upper "5", value 7 gives 7<10 and 7>5, so this exception wraps the
                    // lower-limit one.
                    exc2 = new DSETypeException(DSETypeException.harmless,"VALID019",msg, exc1);
                }
            }

            // now decide which exception to throw or whether to throw any at all
            if (exc2 != null) {
                // The upper-limit exception goes first because it carries the lower-limit one when
                // both failed.
                throw exc2;
            } else {
                if (exc1 != null) {
                    throw exc1;
                } else {
                    return toValidate;
                }
            }
        } catch (ClassCastException e) {
            // Reached only when the value is not an Integer; the message embeds the object's
            // toString text.
            String msg = DSEType.getResTypesExt().getString("VALID027") +
                DSEType.getErrorMsgsDynaInfoStartDelim() + " Object to validate = " + toValidate +
                DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"VALID027",msg,"",e);
        }
    }
}
