/*
 * Converts Boolean values to and from text: format writes "true" or "false", and unformat accepts
 * true/yes or false/no in any letter case and rejects anything else with a CONVERT001 exception.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;
import java.util.Locale;

/**
 * BooleanConverter converts to and from boolean and java.lang.Boolean values.
 */
public class BooleanConverter 
	extends BaseConverter<Boolean, BaseConverter.FormatParamBeam>
{
	public static final String COPYRIGHT = "Sample Toolkit Source Materials Copyright(C) Sample Corp. - All Rights Reserved";

	/**
	 * Default constructor.
	 * @throws DSETypeException
	 */
	public BooleanConverter() throws DSETypeException
	{
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param ipFormats The names of formats that this utility object supports.
	 * @param keyValuePairs supported input parameter
	 * 
	 * @throws DSETypeException
	 */
	public BooleanConverter(String[] ipFormats, Hashtable<?, ?> keyValuePairs) 
		throws DSETypeException 
	{
		super(ipFormats, keyValuePairs);
	}
	
	@Override
	public String format(Boolean value, FormatParamBeam params,
				String conversionType, Locale locale)
		throws DSETypeException
	{
		String rv;
		
		// Unboxes the value, so a null Boolean throws NullPointerException here instead of being
		// formatted.
		if (value)
		{
			rv = "true";
		}
		else
		{
			rv = "false";
		}
		
		return rv;
	}
	
	@Override
	public Boolean unformat(String value, FormatParamBeam params,
				String conversionType, Locale locale)
		throws DSETypeException
	{
		Boolean rv;
		
		// The comparison ignores case, so "YES" gives true while "on" is rejected; a null value
		// matches neither branch and ends in the exception.
		if ("true".equalsIgnoreCase(value) 
					|| "yes".equalsIgnoreCase(value))
		{
			rv = new Boolean(true);
		}
		else if ("false".equalsIgnoreCase(value) 
					|| "no".equalsIgnoreCase(value))
		{
			rv = new Boolean(false);
		}
		else
		{
			// The offending input is appended in quotes to the message from the resource bundle.
			String msg = DSEType.getResTypes().getString("CONVERT001")
							+ "value=\"" + value + "\"";
			
			throw new DSETypeException(DSETypeException.harmless,
						"CONVERT001", msg);
		}
		
		return rv;
	}
}
