package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;
import java.util.Locale;

/** 
 * This class solely serves as a conversion component. It has no extended
 * functionality with respect to PropertyDescriptor.
 */

public class StringPropertyDescriptor
    extends AbstractPropertyDescriptor {
        
    public static final String COPYRIGHT = "Example Vendor Toolkit Source Materials - All Rights Reserved ";

/**
 * The default constructor for StringPropertyDescriptor.
 */
public StringPropertyDescriptor() {
	
	super();
}
	/**
	 * Constructor with parameters.
	 * @param name the name of the property
	 * @param keyValuePairs java.util.Hashtable
	 * @exception com.ibm.btt.base.types.DSETypeException Thrown when an
	 * error is encountered while loading the key value pairs into the
	 * parameters defined for a property of this data type.
	 */
	public StringPropertyDescriptor (String name, Hashtable keyValuePairs)
        throws DSETypeException {
            
		this(name, keyValuePairs, null);
	}
	
	/**
	 * Constructor with parameters.
	 * @param name the name of the property
	 * @param keyValuePairs java.util.Hashtable
	 * @param typeName the name of the type
	 * @exception com.ibm.btt.base.types.DSETypeException Thrown when an
	 * error is encountered while loading the key value pairs into the
	 * parameters defined for a property of this data type.
	 */
	public StringPropertyDescriptor (String name, Hashtable keyValuePairs, String typeName)
		throws DSETypeException {
                    
		super (name, keyValuePairs, typeName);
		
		// Missing table or missing "initialValue" key both yield an empty string, so the initial
		// value is never null.
		String	initialValue = "";
		if (keyValuePairs != null) {
		    initialValue = (String) keyValuePairs.get ("initialValue");
		    if (initialValue == null) {
		        initialValue = "";
		    }
		}
		this.setInitialValue (initialValue);
	}
	
/**
 * Apply the descriptor for a special PropertyDescriptor. Nothing to do for Strings.
 */
public void applyDefaultDescriptorForType (
    PropertyDescription propDesc){}

	
/**
 * Returns the value to use as a copy of "target" for saving or resetting.
 */
public Object cloneDescriptee (Object target)
	throws DSETypeException {
	// Strings are immutable, so returning the same instance is enough for save and reset; no copy
	// is made.
	return target;		// Simple Passthrough for String types
}
	
// get the proper Java class of this property descriptor
public Class getImplClass() throws DSETypeException
{
	try 
	{
		// return the class that this property reflects
		return BTTClassLoader.loadClass("java.lang.String");
	} 
	
	catch (ClassNotFoundException e) 
	{
		// Wrapped as harmless with code DESC001; the original ClassNotFoundException is kept as
		// the cause.
		throw new DSETypeException(
			DSEException.harmless,
			"DESC001",
			DSEType.getResTypesExt().getString("DESC001")
			+ DSEType.getErrorMsgsDynaInfoStartDelim()
			+ " Exception = "
			+ e
			+ DSEType.getErrorMsgsDynaInfoEndDelim(),
			e);
	}
}

	/**
	 * {@inheritDoc} 
	 */
	public Object unformatFromString (String content, String fromConversionType, Locale locale)
		throws DSETypeException {
		Conversion converter;
		
		try {
			converter = getConverterFromConversionType(fromConversionType);
		} catch (DSETypeException dte_I) {
			// fall back to the default converter unless the default already failed
			try {
				// Without this check a failing "default" lookup would retry itself; here the
				// original error is rethrown and wrapped below.
				if (fromConversionType.equals("default")) {
					throw dte_I;
				} else {
					converter = getDefaultConverter();
					// The converter is called with the type it was actually built for, so the
					// message below and convertFrom both see "default" after a fallback.
					fromConversionType = "default";
				}
			} catch (DSETypeException dte_I2) {
				String msg =	
				DSEType.getResTypesExt().getString("DESC018")
				+ DSEType.getErrorMsgsDynaInfoStartDelim()
				+ " convertionType = " + fromConversionType
				+ DSEType.getErrorMsgsDynaInfoEndDelim();
				// Reached when both the requested and the default converter fail, or when
				// "default" itself fails; the cause is the last failure.
				throw new DSETypeException(DSETypeException.harmless,
				"DESC018", msg, "", dte_I2);				
			}			
		}
		// The true flag and locale are passed unchanged; only the conversion type may have been
		// swapped to "default".
		return converter.convertFrom( content, fromConversionType, this,
			   true, locale);		
	}

	/**
	 * {@inheritDoc} 
	 */
	public Object unformatFromString (String content, String fromConversionType, Locale locale,
	com.ibm.btt.base.Hashtable parameterOverrides)
		throws DSETypeException {
		Conversion converter;

		/*
		 * build a converter for the conversionType
		 */		
		try {
			converter = getConverterFromConversionType(fromConversionType);
		} catch (DSETypeException dte_I) {
			/*
			 * try again with the default if the input type is not "default"
			 */
			try {
				// Same fallback rule as the three-argument overload, but failures are reported as
				// DESC015 instead of DESC018.
				if (fromConversionType.equals("default")) {
					throw dte_I;
				} else {
					converter = getDefaultConverter();
					fromConversionType = "default";
				}
			} catch (DSETypeException dte_I2) {
				String msg =	
				DSEType.getResTypesExt().getString("DESC015")
				+ DSEType.getErrorMsgsDynaInfoStartDelim()
				+ " convertionType = " + fromConversionType
				+ DSEType.getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless,
				"DESC015", msg, "", dte_I2);				
			}			
		}
		
		/*
		 * Construct the object.
		 */		
			return converter.convertFrom (content, fromConversionType, this, true, locale, parameterOverrides);		

	}
}
