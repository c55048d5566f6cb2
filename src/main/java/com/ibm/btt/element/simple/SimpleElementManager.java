/*
 * Turns string attribute values from element configuration into typed values and builds simple
 * elements from tags, using two lookup tables that the constructor fills and that callers may
 * extend later. Converters are keyed by exact type name: populate picks one from the single
 * parameter type of the attribute's setter and invokes that setter by reflection, while convert
 * and contains do the same lookup for a type the caller supplies. Creators are keyed by tag name
 * and serve createSimpleElement and isSimpleElementTag. The constructor registers built-in entries
 * first and then those read from the beanPropertyConverters settings, so configured converters
 * replace built-ins under the same name.
 */
package com.ibm.btt.element.simple;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.exception.ConfigErrorException;
import com.ibm.btt.element.exception.ElementCreateException;
import com.ibm.btt.element.exception.ElementInitException;
import com.ibm.btt.element.impl.Utils;
import com.ibm.btt.element.simple.impl.BigIntegerConverter;
import com.ibm.btt.element.simple.impl.BooleanConverter;
import com.ibm.btt.element.simple.impl.BooleanCreator;
import com.ibm.btt.element.simple.impl.ByteArrayConverter;
import com.ibm.btt.element.simple.impl.ByteConverter;
import com.ibm.btt.element.simple.impl.ByteCreator;
import com.ibm.btt.element.simple.impl.CalendarConverter;
import com.ibm.btt.element.simple.impl.CharacterConverter;
import com.ibm.btt.element.simple.impl.CharacterCreator;
import com.ibm.btt.element.simple.impl.DateConverter;
import com.ibm.btt.element.simple.impl.DecimalConverter;
import com.ibm.btt.element.simple.impl.DecimalCreator;
import com.ibm.btt.element.simple.impl.DoubleConverter;
import com.ibm.btt.element.simple.impl.DoubleCreator;
import com.ibm.btt.element.simple.impl.DurationConverter;
import com.ibm.btt.element.simple.impl.FloatConverter;
import com.ibm.btt.element.simple.impl.FloatCreator;
import com.ibm.btt.element.simple.impl.IntegerConverter;
import com.ibm.btt.element.simple.impl.IntegerCreator;
import com.ibm.btt.element.simple.impl.LongConverter;
import com.ibm.btt.element.simple.impl.LongCreator;
import com.ibm.btt.element.simple.impl.ShortConverter;
import com.ibm.btt.element.simple.impl.ShortCreator;
import com.ibm.btt.element.simple.impl.StringConverter;
import com.ibm.btt.element.simple.impl.StringCreator;
import com.ibm.btt.element.simple.impl.XMLGregorianCalendarConverter;
import com.ibm.btt.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts simple attribute values of element configs and creates simple
 * elements from their tags.
 */
public class SimpleElementManager
{
	public static final String	COPYRIGHT	= "Copyright(C) Example Corp. - All Rights Reserved";

    /**
     * Maps a type name as returned by Class.getName to its converter, e.g. "int",
     * "java.lang.Integer" or "[B" for byte[]; registering the same name again replaces the earlier
     * entry.
     */
    private Map<String, PropertyConverter>	convertors				= new HashMap<String, PropertyConverter>();

    /**
     * Maps a config tag name such as "integer" to the creator that builds it; its keys also decide
     * what isSimpleElementTag accepts.
     */
    private Map<String, SimpleElementCreator>	creators				= new HashMap<String, SimpleElementCreator>();

    /**
     * Created eagerly when the class is initialised, so the constructor's settings lookup runs
     * then, and an exception thrown there stops the class from initialising.
     */
    private static SimpleElementManager		instance				= new SimpleElementManager();

    /**
     * Returns the singleton instance of this class.
     */
    public static SimpleElementManager getInstance()
    {
	// Managers made with the public constructor have their own maps, so converters or creators
	// registered on them are not seen through this instance.
	return instance;
    }

    /**
     * Contruct this simple element manager. It will register all default
     * converters and set up a creator map.
     */
    public SimpleElementManager()
    {
	// Both primitive and wrapper names are registered because lookup uses the exact declared type:
	// setCount(int) looks up "int", while setCount(Integer) looks up "java.lang.Integer".
	registerConverter(int.class.getName(), new IntegerConverter());
	registerConverter(Integer.class.getName(), new IntegerConverter());
	registerConverter(boolean.class.getName(), new BooleanConverter());
	registerConverter(Boolean.class.getName(), new BooleanConverter());
	registerConverter(byte.class.getName(), new ByteConverter());
	registerConverter(byte[].class.getName(), new ByteArrayConverter());
	registerConverter(Byte.class.getName(), new ByteConverter());
	registerConverter(char.class.getName(), new CharacterConverter());
	registerConverter(Character.class.getName(),
			new CharacterConverter());
	registerConverter(double.class.getName(), new DoubleConverter());
	registerConverter(Double.class.getName(), new DoubleConverter());
	registerConverter(float.class.getName(), new FloatConverter());
	registerConverter(Float.class.getName(), new FloatConverter());
	registerConverter(long.class.getName(), new LongConverter());
	registerConverter(Long.class.getName(), new LongConverter());
	registerConverter(short.class.getName(), new ShortConverter());
	registerConverter(Short.class.getName(), new ShortConverter());

	registerConverter(String.class.getName(), new StringConverter());
	// Object and, further down, Set parameters share the converter used for String.
	registerConverter(Object.class.getName(), new StringConverter());

	registerConverter(BigDecimal.class.getName(), new DecimalConverter());
	registerConverter(java.util.Date.class.getName(), new DateConverter());
	registerConverter(GregorianCalendar.class.getName(),
			new CalendarConverter());
	// Both the concrete and the abstract calendar type need entries, because lookup is an exact
	// map match and never walks the class hierarchy.
	registerConverter(Calendar.class.getName(), new CalendarConverter());
	registerConverter(BigInteger.class.getName(), new BigIntegerConverter());
	registerConverter(XMLGregorianCalendar.class.getName(),
			new XMLGregorianCalendarConverter());
	// Registered by literal name so that a lookup using this implementation class's name also
	// matches, without compiling against that class.
	registerConverter("org.apache.xerces.jaxp.datatype.XMLGregorianCalendarImpl",
			new XMLGregorianCalendarConverter());

	registerConverter(Duration.class.getName(), new DurationConverter());

	registerConverter(Set.class.getName(), new StringConverter());

	// Creator keys are tag names as they appear in configs, so a tag named "integer" is built by
	// IntegerCreator.
	registerCreator("string", new StringCreator());
	registerCreator("integer", new IntegerCreator());
	registerCreator("long", new LongCreator());
	registerCreator("short", new ShortCreator());
	registerCreator("byte", new ByteCreator());
	registerCreator("char", new CharacterCreator());
	registerCreator("float", new FloatCreator());
	registerCreator("boolean", new BooleanCreator());
	registerCreator("double", new DoubleCreator());
	registerCreator("decimal", new DecimalCreator());

	// A bean property converter in btt.xml is usually defined by:
	//
	// <DataField name="[fully qualified class name]" value="[specified
	// converter class name]"/>
	//
	// Here [fully qualified class name] is the type the converter is
	// registered for, and the converter class is instantiated by its
	// class name.
	KeyedCollection beanPropertyConverters = (KeyedCollection) Settings
			.getSettings().tryGetElementAt("beanPropertyConverters");
	// Without this settings entry only the built-ins remain; entries here are registered after
	// them, so a DataField named "java.lang.Integer" replaces the default Integer converter.
	if (beanPropertyConverters != null)
	{
	    for (int i = 0; i < beanPropertyConverters.size(); i++)
	    {
		// Declared outside the try so the catch blocks can name the class that failed to load or
		// instantiate.
		String converterName = "";
		try
		{
		    // Each entry must be a DataField whose name is the target type and whose value is the
		    // converter class name.
		    DataField converterConfig = (DataField) beanPropertyConverters
				    .getElementAt(i);
		    converterName = (String) converterConfig.getValue();
		    Class<?> converterCls = BTTClassLoader
				    .loadClass(converterName);
		    // newInstance needs an accessible no-argument constructor, and the cast needs the
		    // class to implement PropertyConverter.
		    PropertyConverter converter = (PropertyConverter) converterCls
				    .newInstance();
		    registerConverter(converterConfig.getName(), converter);
		}
		catch (DSEObjectNotFoundException e)
		{
		    // Each failure aborts construction with an IllegalArgumentException, so one bad entry
		    // leaves no manager at all, and converters registered from earlier entries are
		    // discarded with it.
		    throw new IllegalArgumentException(
				    "There is an error in the beanPropertyConverters of settings in btt.xml.",
				    e);
		}
		catch (ClassNotFoundException e)
		{
		    throw new IllegalArgumentException(
				    "Bean property converter class '"
						    + converterName
						    + "' defined in the beanPropertyConverters of settings in btt.xml cannot be found.",
				    e);
		}
		catch (IllegalAccessException e)
		{
		    throw new IllegalArgumentException(
				    "Bean property converter class '"
						    + converterName
						    + "' defined in the beanPropertyConverters of settings in btt.xml cannot be accessed.",
				    e);
		}
		catch (InstantiationException e)
		{
		    throw new IllegalArgumentException(
				    "Bean property converter class '"
						    + converterName
						    + "' defined in the beanPropertyConverters of settings in btt.xml cannot be instantiated.",
				    e);
		}
	    }
	}
    }

    /**
     * Sets the attribute value on the target element through its setter,
     * converted to the setter's parameter type.
     */
    public void populate(Object targetElement, TagAttribute attr)
		    throws ElementException
    {
	try
	{
	    // The setter is found from the attribute name; a NoSuchMethodException here becomes a
	    // ConfigErrorException naming the attribute and the element class.
	    Method m = Utils.getSetMethod(targetElement, attr.getName());
	    Class<?>[] types = m.getParameterTypes();
	    // Setters with any other number of parameters are rejected; this exception is thrown
	    // inside the try, so it reaches the caller wrapped in an ElementInitException by one of
	    // the catches below.
	    if (types.length != 1)
	    {
		throw new ConfigErrorException(
				"There must be one and only one parameter in method \""
						+ m.getName() + "\"");
	    }
	    Class<?> type = types[0];
	    // The declared parameter type picks the converter by exact name, so a parameter whose type
	    // has no entry of its own is unsupported even when a supertype is registered.
	    PropertyConverter c = convertors.get(type.getName());
	    if (c != null)
	    {
		// The raw attribute string is converted and passed as the only argument; failures in the
		// converter and exceptions thrown by the setter both end up wrapped in
		// ElementInitException.
		Object value = c.convertToValue(attr.getValue());
		m.invoke(targetElement, new Object[] { value });
	    }
	    else
	    {
		throw new NotSupportedAttributeTypeException(
				"The type \"" + type.getName()
						+ "\" as a simple attribute is not supportted.");
	    }
	}
	catch (NoSuchMethodException e)
	{
	    throw new ConfigErrorException(
			    "There is no attribute \"" + attr.getName()
					    + "\" in element \""
					    + targetElement.getClass().getName() + "\"",
			    e);
	}
	catch (IllegalArgumentException e)
	{
	    throw new ElementInitException(
			    "Failed in populate attribute [" + attr
					    + "] to element "
					    + targetElement.getClass().getName(),
			    e);
	}
	catch (IllegalAccessException e)
	{
	    throw new ElementInitException(
			    "Failed in populate attribute [" + attr
					    + "] to element "
					    + targetElement.getClass().getName(),
			    e);
	}
	catch (InvocationTargetException e)
	{
	    throw new ElementInitException(
			    "Failed in populate attribute [" + attr
					    + "] to element "
					    + targetElement.getClass().getName(),
			    e);
	}
	catch (Throwable e)
	{
	    // Catching Throwable also wraps Errors, so nothing from conversion or invocation leaves
	    // this method unwrapped.
	    throw new ElementInitException(
			    "Failed in populate attribute [" + attr
					    + "] to element "
					    + targetElement.getClass().getName(),
			    e);
	}
    }

    /**
     * create a xml simple element
     */
    public Object createSimpleElement(Tag tag) throws ElementException
    {
	// A tag with no registered creator yields null rather than an error, which lets callers treat
	// it as not simple; a registered creator that returns null raises ElementCreateException
	// instead.
	if (creators.get(tag.getName()) != null)
	{
	    Object obj = creators.get(tag.getName()).createSimpleElement(tag);
	    if (obj != null)
	    {
		return obj;
	    }
	    throw new ElementCreateException(
			    "cannot create simple element for tag: " + tag);
	}
	return null;
    }

    /**
     * Register the property converter for the class specified.
     */
    public void registerConverter(String type, PropertyConverter setter)
    {
	// A repeated type name replaces the existing entry; HashMap also accepts a null key.
	convertors.put(type, setter);
    }

    /**
     * Replaces any creator already held for the tag name, which is matched exactly against
     * Tag.getName by createSimpleElement and isSimpleElementTag.
     */
    public void registerCreator(String tagName, SimpleElementCreator creator)
    {
	creators.put(tagName, creator);
    }

    /**
     * Add property converters.
     */
    public void addConverters(Map<String, String> params)
		    throws ElementException
    {
	// Each entry maps a type name to a converter class name loaded through BTTClassLoader, in the
	// map's iteration order; the first failure stops the loop, so earlier entries stay registered
	// and later ones are skipped.
	for (String type : params.keySet())
	{
	    String converterName = params.get(type);
	    try
	    {
		Class<?> converterCls = BTTClassLoader
				.loadClass(converterName);
		Object converter = converterCls.newInstance();
		// A class that does not implement PropertyConverter fails this cast with
		// ClassCastException, which is also reported as ConfigSimpleElementManagerException.
		registerConverter(type, (PropertyConverter) converter);
	    }
	    catch (IllegalAccessException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (InstantiationException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (ClassNotFoundException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (ClassCastException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }

	}
    }

    /**
     * Converts a string value into its equivalent object of the specified type,
     * such as casting a string type into an Integer object.
     * 
     * @param value The value.
     * @param type The type.
     */
    public Object convert(String value, Class<?> type)
    {
	// Uses the exact class name, so convert("5", int.class) and convert("5", Integer.class) look
	// up two separate entries.
	return convert(value, type.getName());
    }

    /**
     * Converts a string value into its equivalent object of the specified type,
     * such as casting a string type into an Integer object.
     * 
     * @param value The value.
     * @param type The type.
     */
    public Object convert(String value, String type)
    {
	if (convertors.get(type) == null)
	{
	    // An unknown type fails before any conversion is attempted.
	    throw new RuntimeException("Cannot find converter for type : "
			    + type);
	}
	try
	{
	    // Any converter failure, Errors included, is rethrown as a RuntimeException whose message
	    // is built from the value and type through StringUtils.contactString, with the original
	    // kept as cause.
	    return convertors.get(type).convertToValue(value);
	}
        catch (Throwable t)
        {
            throw new RuntimeException(StringUtils.contactString(
                    "cannot convert value \"", value, "\" to type \"", type,
                    "\""), t);
        }
    }

    /**
     * Returns whether a converter map contains a PropertyConverter for the
     * specified type.
     * 
     * @param type The type.
     */
    public Boolean contains(Class<?> type)
    {
	// An exact-name check: contains(GregorianCalendar.class) is true through its own entry, while
	// a Calendar subclass without an entry gives false even though Calendar is registered.
	return contains(type.getName());
    }

    /**
     * Returns whether a converter map contains a PropertyConverter for the
     * specified type.
     * 
     * @param type The type.
     */
    public Boolean contains(String type)
    {
	// The result is never null, and a type registered with a null converter also counts as absent.
	return convertors.get(type) != null;
    }

    /**
     * Add simple element creators, keyed by tag name.
     */
    public void addSimpleElementCreators(Map<String, String> params)
		    throws ElementException
    {
	// Same loading and failure rules as addConverters, except that each key is a tag name and each
	// class must implement SimpleElementCreator.
	for (String type : params.keySet())
	{
	    String converterName = params.get(type);
	    try
	    {
		Class<?> converterCls = BTTClassLoader
				.loadClass(converterName);
		Object converter = converterCls.newInstance();
		registerCreator(type, (SimpleElementCreator) converter);
	    }
	    catch (IllegalAccessException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (InstantiationException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (ClassNotFoundException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }
	    catch (ClassCastException e)
	    {
		throw new ConfigSimpleElementManagerException(e);
	    }

	}
    }

    public boolean isSimpleElementTag(Tag child)
    {
	// Lets callers test a child tag before calling createSimpleElement; both look up the tag name
	// in the creators map.
	return creators.containsKey(child.getName());
    }
}
