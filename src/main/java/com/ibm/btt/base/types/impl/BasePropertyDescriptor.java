package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.TypedData;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.Type;
import com.ibm.btt.base.types.Validation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/** A property descriptor that delegates conversion, formatting and
	unformatting of "instance" data to its {@link Conversion} objects, keyed by
	conversion type, and validation to its {@link Validation} object, if one
	is set. When no converter is registered for a conversion type, the
	"default" converter is used. */

abstract public class BasePropertyDescriptor extends AbstractPropertyDescriptor
{
	public static final String COPYRIGHT = "Sample Toolkit Source Materials Copyright(C) Sample Corp. - All Rights Reserved";

	public BasePropertyDescriptor()
	{
		super();
	}

	public BasePropertyDescriptor(String name, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException
	{
		super(name, keyValuePairs);

		// Set the initial value if an initial value was provided
		if (keyValuePairs != null) {
			// Only a non-null "initialValue" entry is applied; a missing key or a null table
			// leaves the initial value the superclass set.
			Object obj = keyValuePairs.get("initialValue");
			if (obj != null) {
				setInitialValue(obj);
			}
		}
	}

	/**
	 * This constructor is used to create a PropertyDescriptor object based on a specified type.
	 * 	
	 * @param name the logical name of the property described by this descriptor
	 * @param keyValuePairs user supplied parameter key-value pairs
	 * @param type the type name
	 * @throws DSETypeException
	 */
	public BasePropertyDescriptor(String name, 
								  Hashtable<?, ?> keyValuePairs,
								  String type)
		throws DSETypeException	{

		super(name, keyValuePairs, type);

		// Set the initial value if an initial value was provided
		if (keyValuePairs != null) {
			// Same initial-value rule as the two-argument constructor, applied after the
			// type-based superclass setup so it overrides any initial value that setup supplied.
			Object obj = keyValuePairs.get("initialValue");
			if (obj != null) {
				setInitialValue(obj);
			}
		}
	}

	/**
	 * @param defaultDescriptor
	 * @deprecated
	 */
	@Deprecated
	public void applyDefaultDescriptorForType(PropertyDescription defaultDescriptor)
	{
		super.applyDefaultDescriptorForType(defaultDescriptor);
	}


	/**
	 * Create a "deep" copy of the field
	 * @param value
	 * @return a reference Object that must be coerced into the field type Class
	 * @throws DSETypeException
	 */
	public abstract Object cloneDescriptee(Object value)
		throws DSETypeException;

	/** Converts a data into an "instance" data using the named conversion type,
		subject to the optional user parameters.
		@param parameters is any optional user parameter(s)
		@return a reference Object that must be coerced into the "instance" data
			type Class
		@throws DSETypeException */ 

	public Object convertFrom(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced,
		Locale locale,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// Every conversion entry point resolves its converter through getConversion, so an
		// unregistered conversion type silently falls back to the "default" converter instead of
		// failing.
		return getConversion(conversionType).convertFrom(sourceValue,
														 conversionType,
														 this,
														 isSourceValueReferenced,
														 locale,
														 parameters);
	}


	/** Converts a data into an "instance" data using the named conversion type
		@return a reference Object that must be coerced into the "instance" data
			type Class
		@throws DSETypeException */ 

	public Object convertFrom(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced,
		Locale locale)
		throws DSETypeException
	{
		// Without user parameters, the converter receives only the locale and reference flag.
		return getConversion(conversionType).convertFrom(sourceValue,
														 conversionType,
														 this,
														 isSourceValueReferenced,
														 locale);
	}


	/** Converts data into an "instance" data using the named conversion type.
		@return a reference Object that must be coerced into the "instance" data
			type Class
		@throws DSETypeException */ 

	public Object convertFrom(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced)
		throws DSETypeException
	{
		// This overload passes neither the conversion type nor a locale on to the converter; only
		// the converter choice depends on conversionType.
		return getConversion(conversionType).convertFrom(sourceValue, this, isSourceValueReferenced);
	}

	/** Converts data into an "instance" data using the named conversion type.
		@return a reference Object that must be coerced into the "instance" data
			type Class
		@throws DSETypeException */ 

	public Object convertFrom(
		Object sourceValue,
		String convType)
		throws DSETypeException
	{
		// The converter is chosen by convType, but the type name is not passed on to it.
		return getConversion(convType).convertFrom(sourceValue, this);
	}

	/** Converts data into an "instance" data using the default conversion type.
		@return a reference Object that must be coerced into the "instance" data
			type Class
		@throws DSETypeException */ 

	public Object convertFrom(Object sourceValue)
		throws DSETypeException
	{
		// Equivalent to convertFrom(sourceValue, "default"); fails with a RuntimeException if no
		// "default" converter is registered.
		return getConversion("default").
			convertFrom(sourceValue, this);
	}


	/** Converts an "instance" of a field into a Java data or a DSE element,
		according to a named conversion type, subject to the optional user
		parameters.
		@param parameters is any optional user parameter(s)
		@return a reference Object that must be coerced into the specified data
			type Class
		@throws DSETypeException */ 

	public Object convertTo(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced,
		Locale locale,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// Same converter lookup as convertFrom; an unknown conversionType falls back to "default".
		return getConversion(conversionType).convertTo(sourceValue,
													   conversionType,
													   this,
													   isSourceValueReferenced,
													   locale,
													   parameters);
	}


	/** Converts an "instance" of a field into a Java data or a DSE element,
		according to a named conversion type.
		@return a reference Object that must be coerced into the specified data
			type Class
		@throws DSETypeException */ 

	public Object convertTo(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced,
		Locale locale)
		throws DSETypeException
	{
		return getConversion(conversionType).convertTo(sourceValue,
													   conversionType,
													   this,
													   isSourceValueReferenced,
													   locale);
	}


	/** Converts an "instance" of a field into a Java data or a DSE element,
		according to a named conversion type.
		@return a reference Object that must be coerced into the specified data
			type Class
		@throws DSETypeException */ 

	public Object convertTo(
		Object sourceValue,
		String conversionType,
		boolean isSourceValueReferenced)
		throws DSETypeException
	{
		return getConversion(conversionType).convertTo(sourceValue,
													   conversionType,
													   this,
													   isSourceValueReferenced);
	}

	/** Converts an "instance" of a field into a Java data or a DSE element,
		according to a named conversion type, subject to no user parameter(s).
		@return a reference Object that must be coerced into the specified data
			type Class
		@throws DSETypeException */ 

	public Object convertTo(Object sourceValue, String conversionType)
		throws DSETypeException
	{
		// The conversion type only selects the converter and is not forwarded.
		return getConversion(conversionType).convertTo(sourceValue, this);
	}

	/** Converts an "instance" of a field into a Java data or a DSE element,
		according to the default conversion type, subject to no user parameter(s).
		@return a reference Object that must be coerced into the specified data
			type Class
		@throws DSETypeException */ 

	public Object convertTo(Object sourceValue)
		throws DSETypeException
	{
		// Equivalent to convertTo(sourceValue, "default").
		return getConversion("default").
			convertTo(sourceValue, this);
	}


	/** Formats an "instance" object into a string in the thread locale, using
		the optional parameters passed as a Hashtable.
		@param parameters is a user specified key-value pair structure.
		@return the formatted String.
		@throws DSETypeException */ 

	public String formatToString(
		Object dataValue,
		String conversionType,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// The initial capacity of 32 is only a sizing hint; the buffer grows for longer output.
		StringWriter sw = new StringWriter(32);
		// The locale is taken from LocaleHolder for the calling thread, so the result can differ
		// between threads for the same value.
		getConversion(conversionType).formatToWriter(dataValue,
													 conversionType,
													 sw,
													 this,
													 LocaleHolder.getThreadLocale(),
													 parameters);
		return sw.toString();
	}

	/** Formats an "instance" object into a string for the given locale.
		@param locale is equivalent to java.util.Locale.
		@return the formatted String.
		@throws DSETypeException */ 

	public String formatToString(Object sourceValue,
								 String conversionType,
								 Locale locale)
		throws DSETypeException
	{
		StringWriter sw = new StringWriter(32);
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 sw,
													 this,
													 locale);
		return sw.toString();
	}

	/** Formats an "instance" object into a string.
		@return the formatted String.
		@throws DSETypeException */ 

	public String formatToString(Object sourceValue, String conversionType)
		throws DSETypeException
	{
		StringWriter sw = new StringWriter(32);
		// No locale is passed; the locale used is whatever the converter's own overload chooses.
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 sw,
													 this);
		return sw.toString();
	}


	/** Formats an "instance" object into a Writer in the thread locale, using
		the optional parameter(s) passed as a Hashtable.
		@param writer receives the String form of the object.
		@param parameters is a user specified key-value pair structure.
		@throws DSETypeException */ 

	public void formatToWriter(
		Object sourceValue,
		String conversionType,
		Writer writer,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// The writer is not flushed or closed here; the caller owns it.
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 writer,
													 this,
													 LocaleHolder.getThreadLocale(),
													 parameters);
	}

	/** Formats an "instance" object into a Writer, using the optional
		parameter(s) passed as a Hashtable.
		@param writer receives the String form of the object.
		@param locale is equivalent to java.util.Locale.
		@param parameters is a user specified key-value pair structure.
		@throws DSETypeException */ 

	public void formatToWriter(
		Object sourceValue,
		String conversionType,
		Writer writer,
		Locale locale,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 writer,
													 this,
													 locale,
													 parameters);
	}


	/** Formats an "instance" object into a Writer for the given locale.
		@param writer receives the String form of the object.
		@param locale is equivalent to java.util.Locale.
		@throws DSETypeException */ 

	public void formatToWriter(
		Object sourceValue,
		String conversionType,
		Writer writer,
		Locale locale)
		throws DSETypeException
	{
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 writer,
													 this,
													 locale);
	}


	/** Formats an "instance" object into a Writer, with no optional
		parameter(s).
		@param writer receives the String form of the object.
		@throws DSETypeException */ 

	public void formatToWriter(Object sourceValue,
							   String conversionType,
							   Writer writer)
		throws DSETypeException
	{
		getConversion(conversionType).formatToWriter(sourceValue,
													 conversionType,
													 writer,
													 this);
	}


	/** Retrieves the defined Conversion data type.
		@param conversionType is the accessor key for Conversion.
	@return the Conversion object for the specified conversionType, or the
		default one if there is none. */ 

	public Conversion getConversion(String conversionType)
	{
		// Get the converter from the local list
		Conversion converter = (Conversion) converters.get(conversionType);

		// If you found the correct converter, then return it
		if (converter != null) {
			return converter;
		}

		// Get the default converter
		converter = (Conversion) converters.get("default");
		// A descriptor with neither a matching nor a "default" converter is a configuration error,
		// reported as an unchecked exception rather than DSETypeException.
		if (converter == null) {
			throw new RuntimeException(
				"A descriptor for one type must contain at least one converter.");
		}

		// Return the default converter
		return converter;
	}

	/** Retrieves the {@link Conversion} object corresponding to the named
		conversion type.
		@param convType specifies the conversion type.
		@return the corresponding {@link Conversion} object
		@throws DSETypeException
		@deprecated */ 

	@Deprecated
	protected Conversion getConverterFromConversionType(String convType)
		throws DSETypeException
	{
		return super.getConverterFromConversionType(convType);
	}


	/** Enumerates all the Conversions.
		@return an enumeration of type Conversion */ 

	public Enumeration<?> getConverters()
	{
		return super.getConverters();
	}


	/** Retrieves the default Conversion.
		@return the default Conversion.
		@throws DSETypeException	*/

	protected Conversion getDefaultConverter()
		throws DSETypeException
	{
		return super.getDefaultConverter();
	}


	/** Indicates the description of the property described by this descriptor
		@return the description */ 

	public String getDescription()
	{
		return super.getDescription();
	}


	/** Returns the Class of the defined implementation data type. If the first
		converter is a {@link BaseConverter}, its implementation class is used.
		@return the implementation data type Class */ 

	public Class<?> getImplClass() throws DSETypeException
	{
		Enumeration<?> converterList = getConverters();
		// Throws NoSuchElementException when no converter is registered; only the first converter
		// in enumeration order is consulted.
		Object obj = converterList.nextElement();
		// Converters that are not BaseConverter instances fall back to the implementation class
		// the superclass resolves.
		if (obj instanceof BaseConverter) {
			BaseConverter bc = (BaseConverter)obj;
			return bc.getImplClass();
		}
		return super.getImplClass();
	}


	/** Indicates the initial ElementState.
		@return the initial ElementState */ 

	public ElementState getInitialState()
	{
		return super.getInitialState();
	}


	/** Returns the initial value for the defined Type.
		@return a reference Object that must be coerced into the implementation
			data Class */ 

	public Object getInitialValue()
	{
		return super.getInitialValue();
	}


	/** Indicates the name of the property described by this descriptor.
		@return the name */ 

	public String getName()
	{
		return super.getName();
	}


	/** Retrieves the optional parameter(s) of this descriptor, as a
		Hashtable.
		@return the Hashtable containing the parameter(s) */ 

	public Hashtable<?, ?> getParameters()
	{
		return super.getParameters();
	}


	/** Retrieves the defined Type data type of this object.
		@return the defined Type data type */ 

	public Type getType()
	{
		return super.getType();
	}


	/** Retrieves the defined Validation validator, if present.
		@return the Validation validator */ 

	public Validation getValidator()
	{
		return super.getValidator();
	}


	/** Initializes an instance from the given TypedData.
		@param typedData is any reference to the data and optional associated
			state
		@return the initialized TypedData
		@throws DSETypeException */ 

	public TypedData initializeInstance(TypedData typedData)
		throws DSETypeException
	{
		return super.initializeInstance(typedData);
	}


	/** Initializes the <I>state</I> for the descriptor.
		@param state is the new ElementState value */ 

	protected void initializeState(ElementState state)
	{
		super.initializeState(state);
	}


	/** Handles extended deserialization for the object.
		@throws IOException
		@throws ClassNotFoundException */ 

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
	}


	/** Sets a defined Conversion as the default data converter for this
		descriptor.
		@param converter is any reference to a Conversion */ 

	public void setConversion(Conversion converter)
		throws DSETypeException
	{
		super.setConversion(converter);
	}


	/** Sets a defined Conversion into the conversions structure in this
		descriptor.
		@param convType specifies the conversion type to be applied.
		@param converter is any reference to a Conversion class */ 

	public void setConversion(String convType, Conversion converter)
		throws DSETypeException
	{
		super.setConversion(convType, converter);
	}


	/** Sets the initial <I>state</I> for the descriptor.
		@param iniState is the new ElementState value */ 

	protected void setInitialState(ElementState iniState)
	{
		super.setInitialState(iniState);
	}

	/** Sets an initial object value into the descriptor.
		@param value is any reference to a value of the implementation data type
			defined in the Type. */ 

	protected void setInitialValue(Object value)
	{
		super.setInitialValue(value);
	}


	/** Sets the name of the property described by this descriptor.
		@param aName is the new name */ 

	public void setName(String aName)
	{
		super.setName(aName);
	}


	/** Sets a defined Validation object as the validator for the descriptor.
		@param validator is any reference to a Validation */ 

	public void setValidator(Validation validator)
		throws DSETypeException
	{
		super.setValidator(validator);
	}


	/** Reads an "instance" from the given reader.
		@param reader is the stream for providing string data.
		@param conversionType specifies data type for data in the string buffer.
		@param locale is equivalent to java.util.Locale.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object that must be coerced into the implementation
			data type Class
		@throws DSETypeException */ 

	public Object unformatFromReader(
		Reader reader,
		String conversionType,
		Locale locale,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		return getConversion(conversionType).unformatFromReader(reader,
															   conversionType,
															   this,
															   locale,
															   parameters);
	}


	/** Reads an "instance" from the given reader.
		@param reader is the stream for providing string data.
		@param conversionType specifies data type for data in the string buffer.
		@param locale is equivalent to java.util.Locale.
		@return a reference Object that must be coerced into the implementation
			data type Class
		@throws DSETypeException */ 

	public Object unformatFromReader(
		Reader reader,
		String conversionType,
		Locale locale)
		throws DSETypeException
	{
		return getConversion(conversionType).unformatFromReader(reader,
															   conversionType,
															   this,
															   locale);
	}


	/** Reads an "instance" from the given reader.
		@param reader is the stream for providing string data.
		@param conversionType specifies data type for data in the string buffer.
		@return a reference Object that must be coerced into the implementation
			data type Class
		@throws DSETypeException */ 

	public Object unformatFromReader(Reader reader, String conversionType)
		throws DSETypeException
	{
		return getConversion(conversionType).unformatFromReader(reader,
															   conversionType,
															   this);
	}


	/** Transforms data from a String to the data type of the instance of the
		property described by this descriptor, using the thread locale.
		@param  sourceValue is the string representation to be converted.
		@param conversionType specifies data type for data in the string buffer.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object to the converted data of type <I>Type</I>
		@throws DSETypeException if sourceValue is null */ 

	public Object unformatFromString(
		String sourceValue,
		String conversionType,
		com.ibm.btt.base.Hashtable parameters) throws DSETypeException
	{
		// A null string is rejected with BASE005 before a reader is created; an empty string is
		// passed on to the converter.
		if (sourceValue == null) {
			String msg = DSEType.getResTypes().getString("BASE005");
			throw new DSETypeException(DSETypeException.harmless, "BASE005", msg);
		} else {
			StringReader sr = new StringReader(sourceValue);
			return unformatFromReader(sr,
									 conversionType,
									 LocaleHolder.getThreadLocale(),
									 parameters);
		}
	}


	/** Transforms data from a String to the data type of the instance of the
		property described by this descriptor.
		@param  sourceValue is the string representation to be converted.
		@param conversionType specifies data type for data in the string buffer.
		@param locale is equivalent to java.util.Locale.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object to the converted data of type <I>Type</I>
		@throws DSETypeException if sourceValue is null */ 

	public Object unformatFromString(
		String sourceValue,
		String conversionType,
		Locale locale,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// Same null check as the thread-locale overload, but the caller's locale is used.
		if (sourceValue == null) {
			String msg = DSEType.getResTypes().getString("BASE005");
			throw new DSETypeException(DSETypeException.harmless, "BASE005", msg);
		} else {
			StringReader sr = new StringReader(sourceValue);
			return unformatFromReader(sr,
									 conversionType,
									 locale,
									 parameters);
		}
	}


	/** Transforms a String to the implementation data type, using the named
		{@link Conversion} conversion type.
		@param  sourceValue is the string representation to be converted.
		@param conversionType specifies data type for data in the string buffer.
		@param locale is equivalent to java.util.Locale.
		@return a reference Object to the converted data of type <I>Type</I>
		@throws DSETypeException if sourceValue is null */ 

	public Object unformatFromString(
		String sourceValue,
		String conversionType,
		Locale locale)
		throws DSETypeException
	{
		// Null is rejected with BASE005; otherwise the string is unformatted without user
		// parameters.
		if (sourceValue == null) {
			String msg = DSEType.getResTypes().getString("BASE005");
			throw new DSETypeException(DSETypeException.harmless, "BASE005", msg);
		} else {
			StringReader sr = new StringReader(sourceValue);
			return unformatFromReader(sr, conversionType, locale);
		}
	}


	/** Transforms a String to the {@link Type} data type described by this
		descriptor, using the named {@link Conversion} conversion type.
		@param  sourceValue is the string representation to be converted.
		@param conversionType specifies data type for data in the string buffer.
		@return a reference Object to the converted data of type <I>Type</I>
		@throws DSETypeException if sourceValue is null */ 

	public Object unformatFromString(
		String sourceValue,
		String conversionType)
		throws DSETypeException
	{
		// Null is rejected with BASE005; the converter picks its own locale.
		if (sourceValue == null) {
			String msg = DSEType.getResTypes().getString("BASE005");
			throw new DSETypeException(DSETypeException.harmless, "BASE005", msg);
		} else {
			StringReader sr = new StringReader(sourceValue);
			return unformatFromReader(sr, conversionType);
		}
	}


	/** Validates the "instance" data. Without a validator the value is
		returned unchanged.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate, boolean composite)
		throws DSETypeException
	{
		// The composite flag is ignored; behaves the same as validate(Object).
		if (getValidator() == null) {
			return toValidate;
		}
		return getValidator().validate(toValidate, this);
	}

	/** Validates the "instance" data. Without a validator the value is
		returned unchanged.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate, com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		if (getValidator() == null) {
			return toValidate;
		}
		return getValidator().validate(toValidate, this, parameters);
	}


	/** Validates the data. A String value is unformatted with the given
		conversion type first.
		@param conversionType specifies data type for data.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate,
						   String conversionType,
						   boolean composite,
						   com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// With no validator, a String is still converted into the implementation type so callers
		// always get an "instance" value back; other objects pass through unchanged.
		if (getValidator() == null) {
			if (toValidate instanceof String) {
				// Read the value
				StringReader sr = new StringReader(toValidate.toString());
				return getConversion(conversionType).unformatFromReader(sr,
																	   conversionType,
																	   this,
																	   LocaleHolder.getThreadLocale(),
																	   parameters);
			} else {
				return toValidate;
			}
		}
		// A String goes to the validator's String overload, which unformats it with conversionType
		// before checking it.
		if (toValidate instanceof String) {
			return getValidator().validate(toValidate.toString(), conversionType, this, parameters);
		} else {
			return getValidator().validate(toValidate, this, parameters);
		}
	}

	/** Validates the data. A String value is unformatted with the given
		conversion type first.
		@param conversionType specifies data type for data.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate,
						   String conversionType,
						   boolean composite)
		throws DSETypeException
	{
		// Same as the parameterized overload, but without user parameters; composite is ignored.
		if (getValidator() == null) {
			if (toValidate instanceof String) {
				// Read the value
				StringReader sr = new StringReader(toValidate.toString());
				return getConversion(conversionType).unformatFromReader(sr,
																	   conversionType,
																	   this,
																	   LocaleHolder.getThreadLocale());
			} else {
				return toValidate;
			}
		}
		if (toValidate instanceof String) {
			return getValidator().validate(toValidate.toString(),
										   conversionType,
										   this);
		} else {
			return getValidator().validate(toValidate, this);
		}
	}


	/** Validates the data. A String value is unformatted with the given
		conversion type first.
		@param conversionType specifies data type for data.
		@param parameters is a user specified key-value pair structure.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate,
						   String conversionType,
						   com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		// Same flow as the overload with composite, which this one ignores anyway.
		if (getValidator() == null) {
			if (toValidate instanceof String) {
				// Read the value
				StringReader sr = new StringReader(toValidate.toString());
				return getConversion(conversionType).unformatFromReader(sr,
																	   conversionType,
																	   this,
																	   LocaleHolder.getThreadLocale(),
																	   parameters);
			} else {
				return toValidate;
			}
		}
		if (toValidate instanceof String) {
			return getValidator().validate(toValidate.toString(),
										   conversionType,
										   this,
										   parameters);
		} else {
			return getValidator().validate(toValidate, this, parameters);
		}
	}

	/** Validates the data. A String value is unformatted with the given
		conversion type first.
		@param conversionType specifies data type for data.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate, String conversionType)
		throws DSETypeException
	{
		// No parameters: a String is unformatted in the thread locale, other values go to the
		// validator unchanged.
		if (getValidator() == null) {
			if (toValidate instanceof String) {
				// Read the value
				StringReader sr = new StringReader(toValidate.toString());
				return getConversion(conversionType).unformatFromReader(sr,
																	   conversionType,
																	   this,
																	   LocaleHolder.getThreadLocale());
			} else {
				return toValidate;
			}
		}
		if (toValidate instanceof String) {
			return getValidator().validate(toValidate.toString(),
										   conversionType,
										   this);
		} else {
			return getValidator().validate(toValidate, this);
		}
	}

	/** Validates the "instance" data. Without a validator the value is
		returned unchanged.
		@return a reference Object to the "instance" data */ 

	public Object validate(Object toValidate)
		throws DSETypeException
	{
		// A missing validator means every value is accepted as it is, including null.
		if (getValidator() == null) {
			return toValidate;
		}
		return getValidator().validate(toValidate, this);
	}


	/** Validates the parameters.
		@throws DSETypeException */ 

	public void validateParams()
		throws DSETypeException
	{
		super.validateParams();
	}


	/** Validates the parameter(s).
		@param parameters is a user specified key-value pair structure.
		@throws DSETypeException */ 

	public void validateParams(com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		super.validateParams(parameters);
	}

	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		super.writeExternal(out);
	}
}
 // class BasePropertyDescriptor
