/*
 * Checks that a string is made of digits only and, when minLength or maxLength is given, that its
 * length lies within those limits; on success the string is returned unchanged. The limits are
 * looked up in the call's parameters, then the descriptor's parameters, then the validator's own
 * key/value pairs. Length failures are built first but thrown only after the digit scan, so one
 * thrown exception can carry the others nested inside it.
 */
package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

/**
 * Validates strings that must consist of digits only.
 */
public class IntegerStringValidator extends AbstractValidator {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-555-0100 ";

    public IntegerStringValidator() {
        super();
    }

    public IntegerStringValidator(Hashtable keyValuePairsArg) {
        super(keyValuePairsArg);
    }

    /**
     * A non-String argument fails the cast with ClassCastException before any check runs.
     */
    @Override
    public Object validateForType(Object toValidate, PropertyDescription descriptor,
                com.ibm.btt.base.Hashtable parameters) throws 	DSETypeException {
        DSETypeException minLengthExc = null;
        DSETypeException maxLengthExc = null;
        String stringToValidate = (String)toValidate;

        String stringMinSize = null;
        int minSize;

        // For each limit the first non-null string found wins; if neither limit is found anywhere,
        // only the digit check applies.
        if(parameters != null)
        stringMinSize = (String)parameters.get("minLength");

        if(stringMinSize == null)
        stringMinSize = (String)descriptor.getParameters().get("minLength");
        if(stringMinSize == null)
        stringMinSize = (String)keyValuePairs.get("minLength");

        String stringMaxSize = null;
        int maxSize;

        if(parameters != null)
        stringMaxSize = (String)parameters.get("maxLength");

        if(stringMaxSize == null)
        stringMaxSize = (String)descriptor.getParameters().get("maxLength");
        if(stringMaxSize == null)
        stringMaxSize = (String)keyValuePairs.get("maxLength");


        // Note: If no length attributes are specified then no length
        // validation will be done.
        if(stringMinSize != null) {
            // A non-numeric limit makes the Integer constructor throw NumberFormatException. A
            // length failure is stored rather than thrown, so the digit check still runs.
            minSize = (new Integer(stringMinSize)).intValue();

            if(stringToValidate.length() < minSize) {
                String msg = DSEType.getResTypesExt().getString("VALID015")
                                     + DSEType.getErrorMsgsDynaInfoStartDelim()
                                     + " Minimum size = " + minSize
                                     + DSEType.getErrorMsgsDynaInfoEndDelim();

                minLengthExc = new DSETypeException(DSETypeException.harmless, "VALID015", msg);
            }
        }

        if(stringMaxSize != null) {
            maxSize = (new Integer(stringMaxSize)).intValue();

            if(stringToValidate.length() > maxSize) {
                String msg = DSEType.getResTypesExt().getString("VALID016")
                                     + DSEType.getErrorMsgsDynaInfoStartDelim()
                                     + " Maximum size = " + maxSize
                                     + DSEType.getErrorMsgsDynaInfoEndDelim();

                // The maximum-length failure wraps any minimum-length failure, so both travel
                // together when a string breaks both limits, e.g. min 5, max 3 and length 4.
                maxLengthExc = new DSETypeException(DSETypeException.harmless, "VALID016", msg, minLengthExc);
            }

        }
       	int index = 0;
        boolean valid = true;
        char currentChar;

        // The scan stops at the first non-digit. An empty string passes it, and Character.isDigit
        // also accepts non-ASCII Unicode digits.
        while(index < stringToValidate.length() && valid) {
            currentChar = stringToValidate.charAt(index);

            if(!Character.isDigit(currentChar))
                valid = false;
            else
                index = index + 1;
        }

        // A digit failure takes priority and nests the max-length failure (which may itself hold
        // the min one), or else the min one. Without a digit failure, the max failure is thrown
        // ahead of the min one.
        if(!valid) {
            String msg = DSEType.getResTypesExt().getString("VALID017");

            DSETypeException exc = new DSETypeException(DSETypeException.harmless, "VALID017", msg);
            if(maxLengthExc != null) {
                exc.setNestedException(maxLengthExc);
            }
            else if(minLengthExc != null) {
                exc.setNestedException(minLengthExc);
            }
            throw exc;
        }
        else if(maxLengthExc != null) {
            throw maxLengthExc;
        }
        else if(minLengthExc != null) {
            throw minLengthExc;
        }

        return stringToValidate;
    }
}
