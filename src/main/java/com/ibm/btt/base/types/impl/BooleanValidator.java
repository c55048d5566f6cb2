package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

/**
 * BooleanValidator verifies that an object is a {@link java.lang.Boolean} value 
 * and optionally verifies that the value is the expected value.
 */
public class BooleanValidator
	extends BaseValidator<Boolean, BooleanValidator.BooleanValidationParamBean>
{
	public static final String COPYRIGHT = "Sample Toolkit Source Materials Copyright(C) Sample Corp. - All Rights Reserved";

	/**
	 * This class defines the validation parameter bean. 
	 */
	public static class BooleanValidationParamBean
		extends BaseValidator.ValidationParamBean
	{	
		public Boolean validValue;
	}
	

	/**
	 * Default constructor.
	 */
	public BooleanValidator()
	{
		super();
	}

	/**
	 * Construct from the specified keys and values.
	 * 
	 * @param keyValuePairs keys and values understood by this validator.
	 */
	public BooleanValidator(Hashtable<?, ?> keyValuePairs)
	{
		super(keyValuePairs);
	}

	@Override
	public void validate(Boolean convertedValue, BooleanValidationParamBean params)
			throws DSETypeException {
		//do the validate logic
		if (null != params.validValue && 
				!params.validValue.equals(convertedValue)){
			String msg = DSEType.getResTypes().getString("VALIDATION001")
					+ params.validValue;

			throw new DSETypeException(DSETypeException.harmless, 
					"VALIDATION001", msg);			
		}
	}

}
