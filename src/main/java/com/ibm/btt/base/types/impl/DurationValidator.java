/*
 * Checks a Duration against an optional maximum and minimum Duration from a parameter bean. A
 * broken bound throws a DSETypeException whose message is a resource text followed by that bound
 * in milliseconds. The checks use Duration's partial ordering, so a value that cannot be ordered
 * against a bound is not rejected. For example, one month against thirty days is indeterminate.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Calendar;
import java.util.Hashtable;

import javax.xml.datatype.Duration;

/**
 * Validates a duration value against an optional minimum and maximum duration.
 */
public class DurationValidator  extends BaseValidator<Duration, DurationValidator.DurationValidationParamBean> {
	
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

    /** Constructor */
    public DurationValidator() {
        super(); 
    }   
     
    /** Constructor */
    public DurationValidator(Hashtable<?, ?> keyValuePairs) {
        super(keyValuePairs); 
    }  

    /**
     * Parameter bean for validator.
     */
    public static class DurationValidationParamBean extends ValidationParamBean {
        /**
         * Lower bound; null turns that check off.
         */
        public Duration minimumDur;
        /**
         * Upper bound; null turns that check off.
         */
        public Duration maximumDur; 
    }

	   /**
     * Perform validation action.
	  * 
     * @param convertedValue
     *            the converted value
     * @param param
     *            the parameter for validation
	  * @throws DSETypeException
	  *             if has any exception
	  */
	@Override
	public void validate(Duration convertedValue,DurationValidationParamBean param) throws DSETypeException {
        // The maximum is checked first, and it fails only when the maximum is definitely shorter
        // than the value, so equal lengths pass.
        if (param.maximumDur!=null && param.maximumDur.isShorterThan(convertedValue)) {
            String msg = DSEType.getResTypes().getString("VALIDATION009");
            // getTimeInMillis adds the duration to the current moment, so month or year parts give
            // a length in the message that depends on when the check runs.
            msg = msg + param.maximumDur.getTimeInMillis(Calendar.getInstance());
            throw new DSETypeException(DSETypeException.harmless,
        		"VALIDATION009", msg);
        }

        // Fails only when the minimum is definitely longer than the value, so equal or
        // indeterminate comparisons pass.
        if (param.minimumDur!=null && param.minimumDur.isLongerThan(convertedValue)) {
            String msg = DSEType.getResTypes().getString("VALIDATION010");
            msg = msg + param.minimumDur.getTimeInMillis(Calendar.getInstance());
            throw new DSETypeException(DSETypeException.harmless,
            		"VALIDATION010", msg);
        }
        

	}
}
