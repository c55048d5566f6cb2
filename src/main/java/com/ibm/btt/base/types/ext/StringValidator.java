package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

/** 
 * Validator that checks the length of a String against the optional
 * minLength and maxLength parameters.
 */

public class StringValidator
	extends AbstractValidator {
            
    public static final String  COPYRIGHT        = "Example Vendor Toolkit Source Materials - All Rights Reserved ";
            

	/**
	* Default constructor.
	*/
	public StringValidator() {}

/**
 *
 * @param keyValuePairs a Hashtable of parameter names and their String values.
 */
public StringValidator(Hashtable keyValuePairs) {
	
	super(keyValuePairs);
}

	/**
	 * Validate if this object conforms to the length limits
	 * defined by this Validator.
	 * @exception DSETypeException if the object is not in conformance.
	 */
	public Object validateForType(Object obj, PropertyDescription pd, com.ibm.btt.base.Hashtable specificParams)
		throws DSETypeException {

		String strBuf;
		DSETypeException	minBundledException = null,
						maxBundledException = null;

		try {
			/**
			 * We apply validation if there is a "maxLength parameter" specified,
			 * and/or if there is a "minLength" specified.
			 */
			String minLengthString = null;
			String maxLengthString = null;

			// A non-String obj fails here and is reported as VALID024 by the catch below; a null
			// obj is length-checked as an empty String.
			strBuf = (obj == null) ? "" : (String) obj;

			// get possible min/max length given locally for this property
			if(specificParams != null){
				// Lookup order for each limit is specificParams, then the descriptor's parameters,
				// then this validator's own pairs; the first non-null wins.
				minLengthString = (String) specificParams.get("minLength");
			}
			if (minLengthString == null) {
				minLengthString = (String) pd.getParameters().get("minLength");
			}
			if (minLengthString == null) {
				minLengthString = (String) keyValuePairs.get("minLength");
			}
			if(specificParams != null){
				maxLengthString = (String) specificParams.get("maxLength");
			}
			if (maxLengthString == null) {
				maxLengthString = (String) pd.getParameters().get("maxLength");
			}
			if (maxLengthString == null) {
				maxLengthString = (String) keyValuePairs.get("maxLength");
			}
			// Equal min and max strings mean an exact length, e.g. "5" and "5" accepts only 5
			// characters and skips the separate min/max checks.
			if ((minLengthString != null)
				&& (maxLengthString != null)
				&& (minLengthString.equals(maxLengthString))) {
				//actually check the field exact length
				if (!(strBuf.length() == Integer.valueOf(minLengthString).intValue())) {
					String msg =
						DSEType.getResTypesExt().getString("VALID021")
							+ DSEType.getErrorMsgsDynaInfoStartDelim()
							+ " Length = "
							+ minLengthString
							+ DSEType.getErrorMsgsDynaInfoEndDelim();
					throw new DSETypeException(DSETypeException.harmless, "VALID021", msg);
				}
				return obj;
			}
			// Limits are parsed on each call; a non-numeric value throws NumberFormatException,
			// which the catch below does not handle.
			if ((minLengthString != null) && (strBuf.length() < Integer.valueOf(minLengthString).intValue())) {
				String msg =
					DSEType.getResTypesExt().getString("VALID022")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " MinLength = "
						+ minLengthString
						+ DSEType.getErrorMsgsDynaInfoEndDelim();
				minBundledException = new DSETypeException(DSETypeException.harmless, "VALID022", msg);
			}
			if ((maxLengthString != null) && (strBuf.length() > Integer.valueOf(maxLengthString).intValue())) {
				String msg =
					DSEType.getResTypesExt().getString("VALID023")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " MaxLength = "
						+ maxLengthString
						+ DSEType.getErrorMsgsDynaInfoEndDelim();
				// The min failure, if any, is chained into the max failure so both are reported
				// together.
				maxBundledException = new DSETypeException(DSETypeException.harmless, "VALID023", msg, minBundledException);
			}
			// Max takes precedence: if both fail, the max exception, carrying the min one, is
			// thrown; otherwise whichever one exists.
			if (maxBundledException != null) {
				throw maxBundledException;
			} else if (minBundledException != null) {
				throw minBundledException;
			}
		} catch (ClassCastException cce) {
			String msg =
				DSEType.getResTypesExt().getString("VALID024")
					+ DSEType.getErrorMsgsDynaInfoStartDelim()
					+ " Object to validate = "
					+ obj
					+ DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "VALID024", msg, "", cce);
		}

		return obj;
	}
}
