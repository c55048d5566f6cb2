/*
 * Describes one typed property: a name, a Type resolved by type name, parameters, Conversion
 * objects keyed by conversion type, an optional validator, an initial value and a lazily built
 * initial state. The convertFrom, convertTo, format and unformat calls each look up a Conversion
 * in the converters table and delegate to it, passing this descriptor along. The format and
 * unformat calls fall back to the "default" converter when the requested one is missing. validate
 * applies the mandatory flag from the state or parameters, then hands off to the validator.
 * Serialization writes the fields in a fixed order that readExternal reads back in the same order.
 */
package com.ibm.btt.base.types;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.TypedData;

import java.io.Externalizable;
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


/**
 * Concrete subclasses supply cloneDescriptee. Unless they pass an explicit type name, their class
 * name must end in "PropertyDescriptor", because the constructor derives the type name from it.
 */
public abstract class AbstractPropertyDescriptor implements PropertyDescription,
		TypeConstants, Externalizable
{

	private String name;

	private Type type;

	private String description = "";

	/**
	 * Maps a conversion type string to a Conversion. One Conversion may sit under several keys,
	 * because applyDefaultDescriptor registers it once for each type it supports.
	 */
	protected Hashtable converters = new Hashtable(5);

	private Validation validator = null;

	private Object initialValue = null;

	/**
	 * Stays null until getInitialState builds it, or readExternal or setInitialState assigns it.
	 */
	private ElementState initialState = null;

	/**
	 * Holds the table passed to the constructor itself, not a copy. initializeInstance,
	 * initializeState and applyDefaultDescriptor read it without a null check, so it must be
	 * non-null before they run.
	 */
	protected Hashtable keyValuePairs;

	/**
	 * Static, so it is resolved once by the first getInitialState call that needs a state and is
	 * then reused by every descriptor instance.
	 */
	protected static String classNameForState = null;

	private static BTTLog log = BTTLogFactory
			.getLog(AbstractPropertyDescriptor.class.getName());

	/**
	 * Externalizable needs a public no-arg constructor; readExternal fills the fields afterwards,
	 * and the field initializers have already created the empty converters table.
	 */
	public AbstractPropertyDescriptor()
	{
	}


	public AbstractPropertyDescriptor(String name, Hashtable keyValuePairs)
			throws DSETypeException
	{
		// A null implTypeName makes the three-argument constructor derive the type name from the
		// runtime class name.
		this(name, keyValuePairs, null);
	}


	public AbstractPropertyDescriptor(String name, Hashtable keyValuePairs,
			String implTypeName) throws DSETypeException
	{
		// A null name is rejected with DESC002 before any type lookup happens.
		if (name != null)
			this.name = name;
		else
		{
			String errmsg = DSEType.getResTypes().getString("DESC002");

			throw new DSETypeException(DSETypeException.harmless, "DESC002",
					errmsg);

		}
		if (implTypeName == null)
		{
			String className = this.getClass().getName();

			// For a subclass named com.x.DatePropertyDescriptor, the last dot and the start of the
			// suffix bracket "Date", which becomes the type name.
			int startIndex = className.lastIndexOf(".");
			int endIndex = className.lastIndexOf("PropertyDescriptor");

			// Fails with DESC003 when there is no dot, no "PropertyDescriptor" suffix, or the
			// suffix does not come after the last dot.
			if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex)
			{
				String errmsg = DSEType.getResTypes().getString("DESC003")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Class name = " + className
						+ DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSETypeException.harmless,
						"DESC003", errmsg);
			}
			implTypeName = className
					.substring(startIndex + 1, endIndex);

		}

		type = DSEType.getExternalizer().getType(implTypeName);

		// Assigned last, so a type lookup failure above leaves the parameters unset.
		this.keyValuePairs = keyValuePairs;
	}


	/**
	 * Merges in settings from another descriptor of the same type, and only where this descriptor
	 * has none of its own. The Type objects are compared by reference, so both descriptors must
	 * hold the same Type instance or DESC005 is thrown.
	 */
	public void applyDefaultDescriptor(PropertyDescription defaultDescriptor)
			throws DSETypeException
	{
		if (defaultDescriptor == null)
		{
			String errmsg = DSEType.getResTypes().getString("DESC004")
					+ DSEType.getErrorMsgsDynaInfoStartDelim() + " Type name = "
					+ getType().getName()
					+ DSEType.getErrorMsgsDynaInfoEndDelim();

			throw new DSETypeException(DSETypeException.harmless, "DESC004",
					errmsg);

		}
		if (getType() != defaultDescriptor.getType())
		{
			String errmsg = DSEType.getResTypes().getString("DESC005");

			throw new DSETypeException(DSETypeException.harmless, "DESC005",
					errmsg);

		}
		Enumeration defaultDescriptorConverters = defaultDescriptor
				.getConverters();

		while (defaultDescriptorConverters.hasMoreElements())
		{
			Conversion defaultDescriptorConverter = (Conversion) defaultDescriptorConverters
					.nextElement();

			String[] conversionTypes = defaultDescriptorConverter
					.getSupportedConversionTypes();
			// Registers the converter under each supported conversion type this descriptor lacks.
			// For example, if a default converter supports "default" and "xml" and this descriptor
			// already has "xml", only "default" is added. Existing entries always win.
			for (int i = 0; i < conversionTypes.length; i++)
			{
				if (converters.get(conversionTypes[i]) == null)
				{
					converters.put(conversionTypes[i],
							defaultDescriptorConverter);
				}
			}
		}

		// The default validator is taken only when none is set. A default validator that is itself
		// null leaves this one null.
		if (getValidator() == null)
		{
			setValidator(defaultDescriptor.getValidator());
		}

		Hashtable defaultParameters = defaultDescriptor.getParameters();

		for (Enumeration keys = defaultParameters.keys(); keys
				.hasMoreElements();)
		{
			Object key = keys.nextElement();
 
            // A Hashtable cannot hold null values, so null here means the key is absent. The
            // descriptor's own parameters therefore override the default ones.
            Object value = keyValuePairs.get(key);
			if (value == null)
				keyValuePairs.put(key, defaultParameters.get(key));

		}
		// Runs after the generic merge, so subclass logic sees the merged converters, validator
		// and parameters.
		applyDefaultDescriptorForType(defaultDescriptor);
	}


	/**
	 * Subclass hook with no base behaviour.
	 */
	public void applyDefaultDescriptorForType(PropertyDescription defaultDescriptor)
	{

	}


	public abstract Object cloneDescriptee(Object descriptee)
			throws DSETypeException;


	public Object convertFrom(Object objectToConvert) throws DSETypeException
	{

		// The shorter overloads fill in the "default" conversion type, no validation and a null
		// locale, then reach the four-argument form.
		return (convertFrom(objectToConvert, "default", false, null));
	}


	public Object convertFrom(Object objectToConvert, String convType)
			throws DSETypeException
	{

		return (convertFrom(objectToConvert, convType, false, null));
	}


	public Object convertFrom(Object objectToConvert, String convType,
			boolean toBeValidated) throws DSETypeException
	{

		return (convertFrom(objectToConvert, convType, toBeValidated, null));
	}


	public Object convertFrom(Object objectToConvert, String convType,
			boolean toBeValidated, Locale useLocale) throws DSETypeException
	{

		// Unlike formatToWriter and unformatFromReader, there is no fallback to the "default"
		// converter here. The Conversion receives this descriptor as its context.
		Conversion conv = getConversion(convType);

		return (conv.convertFrom(objectToConvert, convType, this, toBeValidated,
				useLocale));
	}


	public Object convertFrom(Object objectToConvert, String convType,
			boolean toBeValidated, Locale useLocale,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException
	{

		Conversion conv = getConversion(convType);

		return (conv.convertFrom(objectToConvert, convType, this, toBeValidated,
				useLocale, parameters));
	}


	public Object convertTo(Object objectToConvert) throws DSETypeException
	{
		return (convertTo(objectToConvert, "default", false, null));
	}


	public Object convertTo(Object objectToConvert, String convType)
			throws DSETypeException
	{
		return (convertTo(objectToConvert, convType, false, null));
	}


	public Object convertTo(Object objectToConvert, String convType,
			boolean toBeValidated) throws DSETypeException
	{
		return (convertTo(objectToConvert, convType, toBeValidated, null));
	}


	public Object convertTo(Object objectToConvert, String convType,
			boolean toBeValidated, Locale useLocale) throws DSETypeException
	{
		Conversion conv = getConversion(convType);

		return (conv.convertTo(objectToConvert, convType, this, toBeValidated,
				useLocale));
	}


	public Object convertTo(Object objectToConvert, String convType,
			boolean toBeValidated, Locale useLocale,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException
	{
		Conversion conv = getConversion(convType);

		return (conv.convertTo(objectToConvert, convType, this, toBeValidated,
				useLocale, parameters));
	}

	public String formatToString(Object objectToConvert, String conversionType)
			throws DSETypeException
	{
		// The StringWriter starts with room for 32 characters and grows as the converter writes.
		Writer writer = new StringWriter(32);

		formatToWriter(objectToConvert, conversionType, writer);

		return (writer.toString());
	}


	public String formatToString(Object objectToConvert, String conversionType,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException
	{
		Writer writer = new StringWriter(32);

		formatToWriter(objectToConvert, conversionType, writer, parameters);

		return (writer.toString());
	}

	public String formatToString(Object objectToConvert, String conversionType,
			Locale useLocale) throws DSETypeException
	{
		Writer writer = new StringWriter(32);

		formatToWriter(objectToConvert, conversionType, writer, useLocale);

		return (writer.toString());
	}


	public void formatToWriter(Object objectToWrite, String conversionType,
			Writer writer) throws DSETypeException
	{
		// Here the locale defaults to Locale.getDefault(), whereas the convertTo and convertFrom
		// shortcuts pass null.
		formatToWriter(objectToWrite, conversionType, writer, Locale
				.getDefault());

	}


	public void formatToWriter(Object objectToWrite, String conversionType,
			Writer writer, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException
	{
		formatToWriter(objectToWrite, conversionType, writer, Locale
				.getDefault(), parameters);

	}

	public void formatToWriter(Object objectToWrite, String conversionType,
			Writer writer, Locale useLocale) throws DSETypeException
	{
		Conversion converter;
		try
		{
			// Throws CONV000 when the requested type is unregistered, which triggers the fallback
			// below.
			converter = getConverterFromConversionType(conversionType);

		}
		catch (DSETypeException exception)
		{
			try
			{
				// When "default" itself was requested and is missing, the original exception is
				// rethrown. The catch below wraps it as DESC006, so both missing cases surface as
				// DESC006.
				if (conversionType.equals("default"))
				{
					throw exception;
				}
				converter = getDefaultConverter();

				// The converter is then told the type under which it is registered. If
				// getDefaultConverter fails first, this reset never happens, so the DESC006
				// message names the originally requested type.
				conversionType = "default";
			}
			catch (DSETypeException exception1)
			{
				String errmsg = DSEType.getResTypes().getString("DESC006")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Conversion type " + conversionType
						+ DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSETypeException.harmless,
						"DESC006", errmsg, "", exception1);
			}
		}
		// For example, a request for "xml" on a descriptor with only "default" registered ends
		// here with the default converter and conversionType "default".
		converter.formatToWriter(objectToWrite, conversionType, writer, this,
				useLocale);
	}

	/**
	 * Same lookup and fallback as the locale overload; the extra parameters go to the converter
	 * unchanged.
	 */
	public void formatToWriter(Object objectToWrite, String conversionType,
			Writer writer, Locale useLocale, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException
	{
		Conversion converter;
		try
		{
			converter = getConverterFromConversionType(conversionType);

		}
		catch (DSETypeException exception)
		{
			try
			{
				if (conversionType.equals("default"))
				{
					throw exception;
				}
				converter = getDefaultConverter();

				conversionType = "default";
			}
			catch (DSETypeException exception1)
			{
				String errmsg = DSEType.getResTypes().getString("DESC006")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Conversion type " + conversionType
						+ DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSETypeException.harmless,
						"DESC006", errmsg, "", exception1);
			}
		}
		converter.formatToWriter(objectToWrite, conversionType, writer, this,
				useLocale, parameters);
	}


	/**
	 * Returns null for an unregistered type instead of throwing, unlike
	 * getConverterFromConversionType.
	 */
	public Conversion getConversion(String conversionType)
	{
		return ((Conversion) converters.get(conversionType));
	}


	protected Conversion getConverterFromConversionType(String conversionType)
			throws DSETypeException
	{
		Conversion converter = (Conversion) converters.get(conversionType);

		if (converter == null)
		{
			String errmsg = DSEType.getResTypes().getString("CONV000")
					+ DSEType.getErrorMsgsDynaInfoStartDelim()
					+ " Conversion type " + conversionType
					+ DSEType.getErrorMsgsDynaInfoEndDelim();

			throw new DSETypeException(DSETypeException.harmless, "CONV000",
					errmsg);

		}
		return converter;
	}


	/**
	 * Yields one element per table entry, so a converter registered under several types appears
	 * several times.
	 */
	public Enumeration getConverters()
	{
		return (converters.elements());
	}


	protected Conversion getDefaultConverter() throws DSETypeException
	{
		Conversion converter = (Conversion) converters.get("default");
		if (converter == null)
		{
			String errmsg = DSEType.getResTypes().getString("DESC007");

			throw new DSETypeException(DSETypeException.harmless, "DESC007",
					errmsg);

		}
		return converter;
	}

	public String getDescription()
	{
		return description;
	}


	public Class getImplClass() throws DSETypeException
	{
		return (getType().getImplClass());
	}


	/**
	 * Builds the state on first use. The class name comes from the "state" entry of the
	 * TypeInitializer tag table, with DSEElementState as the fallback when that entry is null or
	 * the lookup throws. The class is instantiated through its no-arg constructor and then
	 * configured from the parameters. If any step fails, the error is logged and null is returned,
	 * and the next call tries again because the field stays null.
	 */
	public ElementState getInitialState()
	{
		if (this.initialState == null)
		{
			if (classNameForState == null)
			{
				try
				{
					classNameForState = (String) TypeInitializer
							.getTagClassTableForTypes().get("state");
					if (classNameForState == null)
					{
						classNameForState = "com.ibm.btt.base.types.DSEElementState";
					}

				}
				catch (Exception exception)
				{
					classNameForState = "com.ibm.btt.base.types.DSEElementState";
				}
			}

			Class stateClass = null;

			try
			{
				stateClass = BTTClassLoader.loadClass(classNameForState);

				ElementState state = (ElementState) stateClass.newInstance();

				// initializeState is what stores the new state through setInitialState; without
				// that call this method would keep returning null.
				initializeState(state);

			}
			catch (Exception exception)
			{
				if (log.doError())
				{
					log.error("failed to initializeState in PropertyDescription "
							+ getName()
							+ ", Error Message is "
							+ exception.getMessage());
				}
			}

		}
		return initialState;

	}


	public Object getInitialValue()
	{
		return initialValue;
	}

	public String getName()
	{
		return name;
	}

	public Hashtable getParameters()
	{
		return keyValuePairs;
	}

	public Type getType()
	{
		return (type);
	}


	public Validation getValidator()
	{
		return validator;
	}


	/**
	 * The argument must be a DataElement, or the cast throws ClassCastException. The initial value
	 * is set only on DataField instances, while every element gets a name. A descriptor named
	 * "typeDefault" gives the element its type's name instead. The same object is returned.
	 */
	public TypedData initializeInstance(TypedData businessObject)
			throws DSETypeException
	{
		DataElement aDataElement = (DataElement) businessObject;
		Object value = getInitialValue();
		if (aDataElement instanceof DataField)
		{
			try
			{
				// A DSEInvalidArgumentException from setting the value is wrapped as DESC008
				// naming this descriptor.
				aDataElement.setValue(value);

			}
			catch (DSEInvalidArgumentException exception)
			{
				String errmsg = DSEType.getResTypes().getString("DESC008")
						+ DSEType.getErrorMsgsDynaInfoStartDelim() + " Name = "
						+ getName() + DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSEException.harmless, "DESC008",
						errmsg, exception);
			}
		}
		// A "description" parameter overwrites this descriptor's own description field, not
		// anything on the element.
		String aDescription = (String) keyValuePairs.get("description");
		if (aDescription != null)
			description = aDescription;
		String aName = name;
		if (aName.equals("typeDefault"))
			aDataElement.setName(getType().getName());
		else
			aDataElement.setName(aName);
		return (aDataElement);
	}

	/**
	 * Each flag key that is absent leaves the state's own default in place. A present value sets
	 * the flag to true only for the exact, case-sensitive strings "true" or "yes". For example,
	 * isHidden="Yes" or "1" sets hidden to false.
	 */
	protected void initializeState(ElementState iniState)
	{
		if (keyValuePairs.get("isMandatory") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isMandatory");
            
			if (aStringValue.equals("true") | aStringValue.equals("yes")) 
				iniState.setMandatory(true);
			else
				iniState.setMandatory(false);
		}
		if (keyValuePairs.get("isHidden") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isHidden");
			if (aStringValue.equals("true") | aStringValue.equals("yes"))
				iniState.setHidden(true);
			else
				iniState.setHidden(false);
		}
		if (keyValuePairs.get("isReadOnly") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isReadOnly");
			if (aStringValue.equals("true") | aStringValue.equals("yes"))
				iniState.setReadOnly(true);
			else
				iniState.setReadOnly(false);
		}
		if (keyValuePairs.get("isAmended") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isAmended");
			if (aStringValue.equals("true") | aStringValue.equals("yes"))
				iniState.setAmended(true);
			else
				iniState.setAmended(false);
		}
		if (keyValuePairs.get("isDisabled") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isDisabled");
			if (aStringValue.equals("true") | aStringValue.equals("yes"))
				iniState.setDisabled(true);
			else
				iniState.setDisabled(false);
		}
		if (keyValuePairs.get("isOmitted") != null)
		{
			String aStringValue = (String) keyValuePairs.get("isOmitted");
			if (aStringValue.equals("true") | aStringValue.equals("yes"))
				iniState.setOmitted(true);
			else
				iniState.setOmitted(false);
		}
		// Storing the state last means getInitialState returns a state only after every flag has
		// been applied.
		setInitialState(iniState);
	}

	/**
	 * Reads exactly the sequence writeExternal writes: name, type name, description, converter
	 * count and pairs, initial value, initial state, validator, then the parameter string. Any
	 * change to one method must be mirrored in the other.
	 */
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException
	{
		int length;
		name = input.readUTF();

		// a lone NUL character stands for a null value
		if ((name.length() == 1) && (name.charAt(0) == '\0'))
		{
			name = null;
		}
		String typeName = input.readUTF();
		try
		{
			// The type is resolved by name again rather than deserialized. A failed lookup is
			// wrapped in an IOException with message DESC017.
			type = DSEType.getExternalizer().getType(typeName);
		}
		catch (DSETypeException exception)
		{
			throw new IOException(DSEType.getResTypes().getString("DESC017")
					+ DSEType.getErrorMsgsDynaInfoStartDelim()
					+ "Descriptor name = " + name + ". Type name " + typeName
					+ ". Exception = " + exception.toString()
					+ DSEType.getErrorMsgsDynaInfoEndDelim());

		}
		description = input.readUTF();

		if ((description.length() == 1) && (description.charAt(0) == '\0'))
		{
			description = null;
		}
		// writeExternal writes -1 when there is no converter table, and any count of zero or less
		// skips the loop.
		length = input.readInt();

		if (length > 0)
		{
			for (int i = 0; i < length; i++)
			{
				// This local shadows the name field, so the descriptor's name read above is left
				// untouched.
				String name = input.readUTF();
				Object converterRead = input.readObject();

				// Entries are added to the table the field initializer created, not to a new
				// table.
				converters.put(name, converterRead);
			}
		}
		initialValue = input.readObject();

		// This may be null if the state was never built before writing; getInitialState then
		// builds it lazily after reading.
		initialState = (ElementState) input.readObject();

		validator = (Validation) input.readObject();

		String str = input.readUTF();
		// A string of one character or less, including the NUL marker written for a null table,
		// yields an empty table, so the parameters are never null after reading.
		if (str.length() > 1)
			keyValuePairs = StringHashtableSerializer
					.getHashtable(str);
		else
			keyValuePairs = new Hashtable();
	}


	/**
	 * Registers the converter under "default", and fails with DESC009 if one is already there.
	 */
	public void setConversion(Conversion converter) throws DSETypeException
	{
		setConversion("default", converter);
	}


	public void setConversion(String conversionType, Conversion converter)
			throws DSETypeException
	{
		// An existing registration is never replaced; a second registration for the same type
		// throws DESC009.
		if (converters.get(conversionType) != null)
		{
			String errmsg = DSEType.getResTypes().getString("DESC009")
					+ DSEType.getErrorMsgsDynaInfoStartDelim()
					+ " Conversion type = " + conversionType
					+ DSEType.getErrorMsgsDynaInfoEndDelim();

			throw new DSETypeException(DSETypeException.harmless, "DESC009",
					errmsg);

		}
		converters.put(conversionType, converter);

	}


	protected void setInitialState(ElementState iniState)
	{
		initialState = iniState;
	}


	protected void setInitialValue(Object object)
	{
		initialValue = object;
	}

	public void setName(String aName)
	{
		name = aName;
	}


	/**
	 * Passing null clears the validator, and validate then returns its input unchanged after the
	 * mandatory check.
	 */
	public void setValidator(Validation validator2) throws DSETypeException
	{
		validator = validator2;
	}


	public Object unformatFromReader(Reader reader, String conversionType)
			throws DSETypeException
	{
		// Uses the JVM default locale.
		return (unformatFromReader(reader, conversionType, Locale.getDefault()));

	}


	public Object unformatFromReader(Reader reader, String conversionType,
			Locale useLocale) throws DSETypeException
	{
		Conversion converter;
		try
		{
			// Same fallback as formatToWriter: an unregistered type is parsed with the "default"
			// converter, and conversionType is reset to match.
			converter = getConverterFromConversionType(conversionType);

		}
		catch (DSETypeException exception)
		{
			try
			{
				if (conversionType.equals("default"))
				{
					throw exception;
				}
				converter = getDefaultConverter();

				conversionType = "default";
			}
			catch (DSETypeException exception1)
			{
				String errmsg = DSEType.getResTypes().getString("DESC006")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Conversion type = " + conversionType
						+ DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSETypeException.harmless,
						"DESC006", errmsg, "", exception1);
			}
		}
		return (converter.unformatFromReader(reader, conversionType, this,
				useLocale));

	}

	/**
	 * Same lookup and fallback as the locale overload; the parameters go through to the converter.
	 */
	public Object unformatFromReader(Reader reader, String conversionType,
			Locale useLocale, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException
	{
		Conversion converter;
		try
		{
			converter = getConverterFromConversionType(conversionType);

		}
		catch (DSETypeException exception)
		{
			try
			{
				if (conversionType.equals("default"))
				{
					throw exception;
				}
				converter = getDefaultConverter();

				conversionType = "default";
			}
			catch (DSETypeException exception1)
			{
				String errmsg = DSEType.getResTypes().getString("DESC006")
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Conversion type = " + conversionType
						+ DSEType.getErrorMsgsDynaInfoEndDelim();

				throw new DSETypeException(DSETypeException.harmless,
						"DESC006", errmsg, "", exception1);
			}
		}
		return (converter.unformatFromReader(reader, conversionType, this,
				useLocale, parameters));

	}

	public Object unformatFromString(String string, String conversionType)
			throws DSETypeException
	{
		return (unformatFromString(string, conversionType, Locale.getDefault()));
	}

	public Object unformatFromString(String string, String conversionType,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException
	{
		return (unformatFromString(string, conversionType,
				Locale.getDefault(), parameters));
	}

	public Object unformatFromString(String string, String conversionType,
			Locale useLocale) throws DSETypeException
	{
		// Only an empty string with the "default" type skips the converter. A String-typed
		// descriptor returns the empty string itself, while any other type, or a failure to load
		// String, returns null. For example, a Date-typed descriptor given "" yields null. An
		// empty string with another conversion type still goes through the reader.
		if (conversionType.equals("default") && string.length() == 0)
		{
			try
			{
				if (getImplClass() == BTTClassLoader
						.loadClass("java.lang.String"))
					return string;
				else
					return null;
			}
			catch (ClassNotFoundException exception)
			{
				return null;
			}
		}
		// Wrapping the string lets the reader-based path handle the lookup, the fallback and the
		// parsing.
		StringReader reader = new StringReader(string);

		return (unformatFromReader(reader, conversionType, useLocale));

	}

	public Object unformatFromString(String string, String conversionType,
			Locale useLocale, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException
	{
		if (conversionType.equals("default") && string.length() == 0)
		{
			try
			{
				if (getImplClass() == BTTClassLoader
						.loadClass("java.lang.String"))
					return string;
				else
					return null;
			}
			catch (ClassNotFoundException exception)
			{
				return null;
			}
		}
		StringReader reader = new StringReader(string);

		// Same empty-string shortcut as the overload above, with the parameters passed through to
		// the reader path.
		return (unformatFromReader(reader, conversionType, useLocale,
				parameters));

	}


	public Object validate(Object toValidate) throws DSETypeException
	{
		// The shorter validate overloads default to the "default" conversion type and to checking
		// the mandatory state.
		return (validate(toValidate, "default", true));
	}


	public Object validate(Object toValidate, com.ibm.btt.base.Hashtable parms)
			throws DSETypeException
	{
		return (validate(toValidate, "default", true, parms));
	}


	public Object validate(Object toValidate, String convType)
			throws DSETypeException
	{
		return (validate(toValidate, convType, true));
	}


	public Object validate(Object toValidate, String convType,
			com.ibm.btt.base.Hashtable parms) throws DSETypeException
	{
		return (validate(toValidate, convType, true, parms));
	}

	/**
	 * With useState, a mandatory state rejects null with DESC010 and an empty String with DESC011.
	 * This depends on getInitialState returning a state. String values go to the validator with
	 * the conversion type; other objects go without it. With no validator, the value is returned
	 * as is.
	 */
	public Object validate(Object toValidate, String convType, boolean useState)
			throws DSETypeException
	{
		if (useState)
		{
			boolean isMandatory = this.getInitialState().isMandatory();
			if (isMandatory)
			{
				if (toValidate == null)
				{
					String errmsg = DSEType.getResTypes().getString("DESC010");

					throw new DSETypeException(DSETypeException.harmless,
							"DESC010", errmsg);

				}
				else if ((toValidate instanceof String)
						&& (((String) toValidate).length() == 0))
				{
					String errmsg = DSEType.getResTypes().getString("DESC011");

					throw new DSETypeException(DSETypeException.harmless,
							"DESC011", errmsg);

				}
			}
		}
		if (validator == null)
		{
			return toValidate;
		}
		return (toValidate instanceof String ?
				validator.validate((String) toValidate, convType, this)
				: validator.validate(toValidate, this));
	}


	/**
	 * An "isMandatory" entry in parms overrides the initial state: "true" or "yes" makes the value
	 * mandatory and any other string does not. A null parms or an absent key falls back to the
	 * state. For example, isMandatory="no" lets "" pass even when the state is mandatory.
	 */
	public Object validate(Object toValidate, String convType,
			boolean useState, com.ibm.btt.base.Hashtable parms)
			throws DSETypeException
	{
		if (useState)
		{
			String aStringValue = null;
			boolean isMandatory;
			if (parms != null)
			{
				aStringValue = (String) parms.get("isMandatory");
				if (aStringValue != null)
				{
					if (aStringValue.equals("true") | aStringValue.equals("yes"))
						isMandatory = true;
					else
						isMandatory = false;
				}
				else
				{
					isMandatory = this.getInitialState().isMandatory();
				}
			}
			else
			{
				isMandatory = this.getInitialState().isMandatory();
			}
			if (isMandatory)
			{
				if (toValidate == null)
				{
					String errmsg = DSEType.getResTypes().getString("DESC010");

					throw new DSETypeException(DSETypeException.harmless,
							"DESC010", errmsg);

				}
				else if ((toValidate instanceof String)
						&& (((String) toValidate).length() == 0))
				{
					String errmsg = DSEType.getResTypes().getString("DESC011");

					throw new DSETypeException(DSETypeException.harmless,
							"DESC011", errmsg);

				}
			}
		}
		if (validator == null)
		{
			return toValidate;
		}
		// parms is passed to the validator even when it is null.
		return (toValidate instanceof String ?
				validator.validate((String) toValidate, convType, this, parms)
				: validator.validate(toValidate, this, parms));
	}


	/**
	 * Uses the "default" conversion type, with the caller choosing whether the mandatory state
	 * applies.
	 */
	public Object validate(Object toValidate, boolean useState)
			throws DSETypeException
	{
		return (validate(toValidate, "default", useState));
	}


	/**
	 * Subclass hook; the base check accepts everything.
	 */
	public void validateParams() throws DSETypeException
	{

	}


	/**
	 * Subclass hook for parameter checks; the base implementation accepts every table.
	 */
	public void validateParams(com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException
	{

	}

	/**
	 * A lone NUL character marks a null name or description, which readExternal turns back into
	 * null. type.getName() is called without a check, so a descriptor must have its type set
	 * before it is written.
	 */
	public void writeExternal(ObjectOutput output) throws IOException
	{
		if (name != null)
			output.writeUTF(name);
		else
			output.writeUTF("\0");
		output.writeUTF(type.getName());
		if (description != null)
			output.writeUTF(description);
		else
			output.writeUTF("\0");
		// A null table is written as count -1, so readExternal reads no pairs.
		if (converters != null)
		{
			output.writeInt(converters.size());
			Enumeration keys = converters.keys();

			while (keys.hasMoreElements())
			{
				// Keys are cast to String because writeUTF needs text, matching the readUTF in
				// readExternal.
				String str = (String) keys.nextElement();
				output.writeUTF(str);
				Object o = converters.get(str);
				output.writeObject(o);
			}
		}
		else
			output.writeInt(-1);
		output.writeObject(initialValue);
		// The field itself is written, not getInitialState(), so a state that was never built is
		// written as null.
		output.writeObject(initialState);
		output.writeObject(validator);
		// The parameters are flattened to one string. A null result is written as the NUL marker,
		// which readExternal turns into an empty table.
		String str = StringHashtableSerializer.getString(keyValuePairs);

		if (str != null)
			output.writeUTF(str);
		else
			output.writeUTF("\0");

	}
}
