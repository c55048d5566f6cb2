/*
 * Checks a Date against optional bounds held in a parameter bean and throws a DSETypeException
 * whose message is a resource text followed by the bound that was broken. Before comparing,
 * validate moves the bean's maximum to the end of its day and its minimum to the start of its day.
 * So a value at 18:30 on the maximum's day still passes. The bean's dates are modified in place,
 * and a null value skips both checks.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Date;
import java.util.Hashtable;

/**
 * Validates a date value against an optional minimum and maximum date.
 */
public class DateValidator extends BaseValidator<Date, DateValidator.DateValidationParamBean>{
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

    /** Constructor */
    public DateValidator() {
        super(); 
    }   
     
    /** Constructor */
    public DateValidator(Hashtable<?, ?> keyValuePairs) {
        super(keyValuePairs); 
    }  

    /**
     * Parameter bean for validator.
     */
    public static class DateValidationParamBean extends ValidationParamBean {
        /**
         * Lower bound; null turns that check off. validate resets its time to 00:00:00 in place.
         */
        public Date minimumDate;
        /**
         * Upper bound; null turns that check off. validate resets its time to 23:59:59 in place.
         */
        public Date maximumDate;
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
	public void validate(Date convertedValue,DateValidationParamBean param) throws DSETypeException {
        if (convertedValue != null && param.maximumDate!=null) {
      	  // These deprecated Date setters work in the default time zone and leave the milliseconds
      	  // as they were.
      	  param.maximumDate.setHours(23); 
      	  param.maximumDate.setMinutes(59);
      	  param.maximumDate.setSeconds(59);
      	  
          // Fails only when the value is strictly after the adjusted maximum, so a value equal to
          // it passes.
          if (param.maximumDate.compareTo(convertedValue) < 0) {
              String msg = DSEType.getResTypes().getString("VALIDATION007");
              msg = msg + param.maximumDate;
              throw new DSETypeException(DSETypeException.harmless,
                      "VALIDATION007", msg);
          }
      }
      if (convertedValue != null && param.minimumDate!=null) {
      	  // Moves the minimum to midnight of its own day, so earlier times on that day are not
      	  // rejected.
      	  param.minimumDate.setHours(0); 
      	  param.minimumDate.setMinutes(0);
      	  param.minimumDate.setSeconds(0);
      	  
          // Fails only when the value is strictly before the adjusted minimum.
          if (param.minimumDate.compareTo(convertedValue) > 0) {
              String msg = DSEType.getResTypes().getString("VALIDATION008");
              msg = msg + param.minimumDate;
              throw new DSETypeException(DSETypeException.harmless,
                      "VALIDATION008", msg);
          }
      }
		
	}

}
