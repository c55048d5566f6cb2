package com.ibm.btt.base.types;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Hashtable;

/** 
 * Interface for validation between Java data types and external data types.
 *
 */
@ATTR("implClass#String#REQUIRED")
public interface Validation
{
	/**
	 * The ATTR annotation on this interface marks implClass as a required String attribute.
	 */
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
	 * Validates the given value.
	 * 
	 * @param value The value to validate.
	 * @param descr the descriptor of the value to validate.
	 * 
	 */
	Object validate(Object value, PropertyDescription descr)
		throws DSETypeException;

	/** 
	 * Validates the given value.
	 * 
	 * @param value The value to validate.
	 * @return      the validated data.
	 * @param descr the descriptor of the value to validate.
	 * @param params The list of runtime parameters.
	 * 
	 */
	Object validate(Object value, PropertyDescription descr, Hashtable params)
		throws DSETypeException;

	/** 
	 * Validates the given value.
	 * 
	 * @param data  The data as a String to validate.
	 * @return      the validated data.
	 * @param descr the descriptor of the value to validate.
	 * 
	 */
	Object validate(String data, PropertyDescription descr)
		throws DSETypeException;

	/** 
	 * Validates the given value.
	 * 
	 * @param data The data as a String to validate.
	 * @param conversionType A String specifying the conversion type to use.
	 * @param descr the descriptor of the value to validate.
	 *
	 * 
	 */
	Object validate(String data, String conversionType, PropertyDescription descr)
		throws DSETypeException;

	/** 
	 * Validates the given value.
	 * 
	 * @param data The data as a String to validate.
	 * @param conversionType A String specifying the conversion type to use.
	 * @param descr the descriptor of the value to validate.
	 * @param params The list of runtime parameters.
	 *
	 * @return      the validated data.
	 * 
	 */
	Object validate(String data, String conversionType, PropertyDescription descr, Hashtable params)
		throws DSETypeException;	

	/** 
	 * Checks if the parameters specified in a Descriptor are
	 * handled by a validator.
	 *
	 * @param descr the PropertyDescriptor to check.
	 *
	 * 
	 */
	void validateParams(PropertyDescription descr) throws DSETypeException;
}
