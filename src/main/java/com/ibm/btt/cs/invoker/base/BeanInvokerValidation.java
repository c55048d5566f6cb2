/*
 * Checks a value's type and optional bounds for dates, doubles, floats, integers and string
 * lengths. Each validator casts the object, records a lower-bound and an upper-bound failure
 * separately, and on success returns the object it was given. Failures are DSETypeExceptions of
 * severity harmless whose text is the message for a VALID code from DSEType's resource table,
 * followed by dynamic detail wrapped in DSEType's start and end delimiters. When both bounds fail,
 * the upper-bound exception is thrown with the lower-bound one as its cause. A cast failure
 * becomes a separate per-type code, keeping the ClassCastException as cause. A bound is switched
 * off by zero for numbers and lengths, and by null or empty text for dates.
 */
package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.TypeConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides general data type validation out of the box<BR>
 */
public class BeanInvokerValidation implements TypeConstants {

    private final static String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " + 
		"(C) Copyright Example Corp. 2004,2006 "    + 
		"All Rights Reserved. " + 
		"US Government Users Restricted Rights - " + 
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp ";
		   	

	/**
	 * Validates a date against lower and upper limits that are parsed
	 * with the given format.
	 *
	 * @param toValidate    Object
	 * @param lowerLimit    String
	 * @param upperLimit    String
	 * @param dateTimeFormatPattern    String 
	 * @return Object
	 * @exception DSETypeException 
	 */
    public Object dateValidator( 
					Object      toValidate,
	                String      lowerLimit,
					String      upperLimit,
					String      dateTimeFormatPattern)
					throws DSETypeException
    {
		
		// e0 holds the lower-limit failure and e1 the upper-limit failure; both are built before
		// either is thrown so the upper one can carry the lower one as its cause.
		DSETypeException    e0 = null;
		DSETypeException    e1 = null;			
		try {		
			SimpleDateFormat dateFormat = null;        
			Date             startDate  = null;
			Date             endDate    = null;
            Date             date       = null;

			//-----------------------------------------//
			// Verify object is a Date		           //
			//-----------------------------------------//
			try {
				// A null toValidate passes this cast; with a limit set it then fails at the
				// comparison and is reported as VALID024, and with no limits null is returned.
				date = (Date) toValidate;
			}
			catch (ClassCastException ce) {			
				// Every message in this class is assembled this way: text for the code, the start
				// delimiter, the detail, and the end delimiter.
				String excMsg = DSEType.getResTypesExt().getString("VALID007");
				String excInfo = " Exception = " + ce + 
							      DSEType.getErrorMsgsDynaInfoEndDelim();
				excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
				DSETypeException e = new DSETypeException(  
		                                 DSETypeException.harmless,
		                                 "VALID007", excMsg, ce);
				// Raised inside the outer try but rethrown unchanged by the DSETypeException catch
				// below, so it is not rewrapped as VALID024.
				throw e;
			}

			//-----------------------------------------//
			// Do the actual comparison. Create a date //
			// parser. Don't need to check the return  //
			// string for null,  let exception get     //
			// thrown.                                 //
			//-----------------------------------------//
			dateFormat = new SimpleDateFormat(dateTimeFormatPattern,
						 Locale.getDefault());
			// The pattern uses the default locale, so month or day names in the limits must match
			// it. An unparsable limit throws ParseException and ends as VALID024. before and after
			// are strict, so a date equal to a limit passes.
			if ((lowerLimit != null) &&
			    (lowerLimit.length() != 0)) {
				startDate = dateFormat.parse(lowerLimit);
				if (date.before(startDate) == true) {
					String excMsg = DSEType.getResTypesExt().getString("VALID008");
					String excInfo = " Lower limit = " + lowerLimit +
					          DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
					e0 = new DSETypeException(
			                                 DSETypeException.harmless,
			                                 "VALID008", excMsg );
			    }
			}
		
			if ((upperLimit != null) &&
			    (upperLimit.length() != 0)) {
				endDate = dateFormat.parse(upperLimit);
				if (date.after(endDate) == true) {
					String excMsg = DSEType.getResTypesExt().getString("VALID009");
					String excInfo = " Upper limit = " + upperLimit +
					          DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
					// Both failures can occur together only when the lower limit is later than the
					// upper one.
					e1 = new DSETypeException(
			                                 DSETypeException.harmless,
			                                 "VALID009", excMsg, e0);
				}
			}

            // The upper-limit failure takes precedence and reaches the caller with the lower one
            // chained when present.
            if (e1 != null) {
                throw e1;
            }
            if (e0 != null) {
                throw e0;
            }
    
			return date;
		}
		catch (DSETypeException e) {
			throw e;
		}
		catch (Exception e) {
			// Any other failure, such as a bad pattern or an unparsable limit, becomes VALID024
			// with the original exception as cause.
			String excMsg = DSEType.getResTypesExt().getString("VALID024");
			String excInfo = " Object to validate = " + toValidate +
                             DSEType.getErrorMsgsDynaInfoEndDelim();
			excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;	
			DSETypeException dte = new DSETypeException(
										DSETypeException.harmless, 
										"VALID024", excMsg, e);
			throw dte;
		}
    }



	/**
	 * This method is used to validate double data type
	 *
	 * @param toValidate    Object    
	 * @param lowerLimit    double
	 * @param upperLimit    double
	 * @return Object
	 * @exception DSETypeException 
	 */	
    public Object doubleValidator( 
				  Object      toValidate,
                  double      lowerLimit,
                  double      upperLimit) 
                  throws DSETypeException {

        // A limit of 0.0 switches that bound off, so zero cannot act as a real limit, and
        // comparisons are strict. Example: limits 0.0 and 10.0 accept -5.0 and 10.0 but reject
        // 12.5 with VALID001. NaN fails no comparison and so passes.
        Double              baseValue = null;
        DSETypeException    e0        = null;
        DSETypeException    e1        = null;

        // Only a wrong type is caught here, as VALID002; the limit exceptions leave the method
        // untouched.
        try {
			    //-----------------------------------------//
                // Get class                               //
			    //-----------------------------------------//
			    baseValue = (Double)toValidate;
    
			    //-----------------------------------------//
                // Check lower limit                       //
                //-----------------------------------------//
            	if ((lowerLimit != 0.0)&&
            	    (baseValue < lowerLimit)) {
					String excMsg = DSEType.getResTypesExt().getString("VALID000");
					String excInfo = " lowerLimit = " + lowerLimit +
        					          DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                    e0 = new DSETypeException(
                                                DSETypeException.harmless,
                                                "VALID000", excMsg);
            	}

                //-----------------------------------------//
                // Check higher limit                      //
                //-----------------------------------------//
				if ((upperLimit != 0.0) &&
				    (baseValue > upperLimit)) {
					String excMsg = DSEType.getResTypesExt().getString("VALID001");
					String excInfo = " upperLimit = " + upperLimit +
        					          DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                    // As in dateValidator, the upper failure wraps the lower one so a single
                    // exception reports both.
                    e1 = new DSETypeException(
                                   DSETypeException.harmless,
                                   "VALID001", excMsg, e0);
				}

                //-----------------------------------------//
                // if errors, throw them here. Always      //
                // throw highest as the cause.             //
                //-----------------------------------------//
                if (e1 != null) {
                    throw e1;
                }
                if (e0 != null) {
                    throw e0;
                }
    
                //-----------------------------------------//
                // Return valid                            //
                //-----------------------------------------//
				return toValidate;					   

		} catch (ClassCastException ce) {
			// The detail shows the offending object through string concatenation, i.e. its
			// toString.
			String excMsg = DSEType.getResTypesExt().getString("VALID002");
			String excInfo = " Object toValidate = " + toValidate +
      	      				  DSEType.getErrorMsgsDynaInfoEndDelim();
			excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo; 
			DSETypeException dte = new DSETypeException(
									DSETypeException.harmless, 
									"VALID002", excMsg, ce);
			throw dte;
		}
    }


	/**
	 * This method is used to validate float data type
	 *
	 * @param toValidate    Object    
	 * @param lowerLimit    float
	 * @param upperLimit    float	 
	 * @return Object
	 * @exception DSETypeException 
	 */	
    public Object floatValidator( 
	   			  Object      toValidate,
                  float       lowerLimit,
                  float       upperLimit) 
                  throws DSETypeException {

        // Same scheme as doubleValidator with float limits: 0.0F switches a bound off, VALID003
        // and VALID004 report the limits. Example: limits 1.5F and 0.0F reject 1.0F with VALID003
        // and accept every larger value.
        Float               baseValue = null;
        DSETypeException    e0        = null;
        DSETypeException    e1        = null;

        try {
	    
    	    //-----------------------------------------//
			// Set class                               //
			//-----------------------------------------//
    	    baseValue = (Float)toValidate;

    
            //-----------------------------------------//
            // Check lower limit                       //
            //-----------------------------------------//
            if ((lowerLimit != 0.0F) &&
                (baseValue < lowerLimit)) {
				String excMsg = DSEType.getResTypesExt().getString("VALID003");
				String excInfo = " lowerLimit = " + lowerLimit +
                             DSEType.getErrorMsgsDynaInfoEndDelim();
				excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                e0 = new DSETypeException(
 							 	DSETypeException.harmless,
                                "VALID003", excMsg );
            }

            //-----------------------------------------//
            // Check higher limit                      //
            //-----------------------------------------//
     		if ((upperLimit != 0.0F) &&
				(baseValue > upperLimit)) {
				String excMsg = DSEType.getResTypesExt().getString("VALID004");
				String excInfo = " upperLimit = " + upperLimit +
                             DSEType.getErrorMsgsDynaInfoEndDelim();
				excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                e1 = new DSETypeException(
                               DSETypeException.harmless,
                               "VALID004", excMsg, e0);
            }

            //-----------------------------------------//
            // if errors, throw them here. Always      //
            // throw highest as the cause.             //
            //-----------------------------------------//
            if (e1 != null) {
                throw e1;
            }
            if (e0 != null) {
                throw e0;
            } 
			return toValidate;					   

		} catch (ClassCastException ce) {          
			// A Double or Integer is not converted; the cast fails and VALID025 is raised.
			String excMsg = DSEType.getResTypesExt().getString("VALID025");
			String excInfo = " Object to validate = " + toValidate +
                             DSEType.getErrorMsgsDynaInfoEndDelim();
			excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
			DSETypeException dte = new DSETypeException(
			  						DSETypeException.harmless, "VALID025", excMsg, ce);
			throw dte;
		}
    }

	/**
	 * This method is used to validate integer data type
	 *
	 * @param toValidate    Object    
	 * @param min    int 
	 * @param max    int	 
	 * @return Object
	 * @exception DSETypeException 
	 */	
    public Object integerValidator( 
				  Object      toValidate,
                  int         min,
                  int         max) 
                  throws DSETypeException {

        // e is the below-minimum failure and ex the above-maximum one, which wraps e when both
        // occur.
        DSETypeException    e   = null;
        DSETypeException    ex  = null;

        try {
                Integer  baseValue;
                baseValue = (Integer)toValidate;

                // 0 means no minimum, so a range starting at 0 checks only the maximum. Example:
                // min 0 and max 99 accept -7 and reject 100 with VALID019.
                if (min != 0) {
                    if (baseValue.intValue() < min) {
						String excMsg = DSEType.getResTypesExt().getString("VALID018");
						String excInfo = " Minimum value = " + min +
		                         DSEType.getErrorMsgsDynaInfoEndDelim();
						excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                        e = new DSETypeException(DSETypeException.harmless,
                                             "VALID018", excMsg);
                    }
                }
                if (max != 0) {
                    if (baseValue.intValue() > max) {
						String excMsg = DSEType.getResTypesExt().getString("VALID019");
						String excInfo = " Maximum value = " + max +
		                         DSEType.getErrorMsgsDynaInfoEndDelim();
						excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
                    	ex = new DSETypeException(DSETypeException.harmless,
                                             "VALID019",
                                             excMsg, e);
                    }
                }
                // Same precedence as the other validators: the maximum failure first, then the
                // minimum one, else the object is returned.
                if (ex != null) {
                    throw ex;
                } else if (e != null) {
                    throw e;
                } else {
    				return toValidate;
                }
        } catch (ClassCastException ce) {
			// Any non-Integer, including Long or Short, is reported as VALID027.
			String excMsg = DSEType.getResTypesExt().getString("VALID027");
			String excInfo = " Object to validate = " + toValidate +
                             DSEType.getErrorMsgsDynaInfoEndDelim();
			excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
		    DSETypeException dte = new DSETypeException(
		    						DSETypeException.harmless, 
		    						"VALID027", excMsg, ce);
		    throw dte;
        }
    }

	/**
	 * This method is used to validate string data type
	 *
	 * @param toValidate    Object    
	 * @param min    int 
	 * @param max    int	 
	 * @return Object
	 * @exception DSETypeException 
	 */	
    public Object stringValidator( 
					Object      toValidate,
	                int         min,
                	int         max) 
                	throws DSETypeException {

        // min and max bound the length in chars; 0 leaves that side unbounded.
        DSETypeException    e0 = null;
        DSETypeException    e1 = null;
        String              tmpStr = null;
        
        try {
			tmpStr = (String) toValidate;
        
        	//-----------------------------------------//
            // If min and max are the same, do specific//
			// length check.                           //
			//-----------------------------------------//
			if ((min != 0) &&
			    (max != 0) &&
			    (min == max)) {
			    // Equal nonzero bounds require an exact length and return at once, skipping the
			    // separate checks below. Example: min = max = 5 rejects "abcd" with VALID021 and
			    // accepts "abcde".
			    if (tmpStr.length() != min) {
					String excMsg = DSEType.getResTypesExt().getString("VALID021");
					String excInfo = " Length = " + min +
		                             DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
				    e0 = new DSETypeException(DSETypeException.harmless,
				                          "VALID021", excMsg);
				    // Thrown at once without chaining, since only the exact-length rule applies
				    // here.
				    throw e0;
			    }
			    return toValidate;
			}

            //-----------------------------------------//
            // If min == 0, do not check for it.       //
			// Otherwise check it.                     //
			//-----------------------------------------//
			if (min != 0) {
			    // With distinct bounds, e.g. min 2 and max 4, "a" gives VALID022, "abcde" gives
			    // VALID023 and "abc" passes.
			    if (tmpStr.length() < min) {
					String excMsg = DSEType.getResTypesExt().getString("VALID022");
					String excInfo = " MinLength = " + min +
		                             DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
				    e0 = new DSETypeException(DSETypeException.harmless,
				                          "VALID022", excMsg);
			    }
            }
            
            //-----------------------------------------//
            // If max == 0, do not check for it.       //
			// Otherwise check it.                     //
			//-----------------------------------------//
            if (max != 0) {
			    if (tmpStr.length() > max) {
					String excMsg = DSEType.getResTypesExt().getString("VALID023");
					String excInfo = " MaxLength = " + max +
		                             DSEType.getErrorMsgsDynaInfoEndDelim();
					excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
				    // Chains any minimum failure as cause; both can occur only when min exceeds
				    // max.
				    e1 = new DSETypeException(DSETypeException.harmless,
				                          "VALID023", excMsg, e0);
			    }
            }

			//-----------------------------------------//
            // if errors, throw them here. Always      //
            // throw highest as the cause.             //
            //-----------------------------------------//
            if (e1 != null) {
                throw e1;
            }
            if (e0 != null) {
                throw e0;
            }
            return toValidate;
    
	    } catch (ClassCastException ce) {
			// A non-String uses VALID024, the same code dateValidator uses for its general
			// failures.
			String excMsg = DSEType.getResTypesExt().getString("VALID024");
			String excInfo = " Object to validate = " + toValidate +
    		                 DSEType.getErrorMsgsDynaInfoEndDelim();
			excMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + excInfo;
            DSETypeException dte = new DSETypeException(
            						DSETypeException.harmless, "VALID024", excMsg, ce);
            throw dte;
	    }
    }
}
