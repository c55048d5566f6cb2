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
 * Base implementation of PropertyDescription. It holds the name, the
 * user-presented description, the type of the described field, its
 * conversions, its validator and its initial value and state.<br>
 * <br>
 */
public abstract class AbstractPropertyDescriptor implements PropertyDescription, TypeConstants, Externalizable {
    //the variables
    private String name;
    private Type type;
    private String description = "";
    /**
     * Keys are conversion-type names such as "default". One Conversion may be stored under several
     * keys.
     */
    protected Hashtable converters = new Hashtable(5);
    private Validation validator = null;
    private Object initialValue = null;
    private ElementState initialState = null;
    /**
     * This is null after the no-argument constructor until readExternal or a subclass sets it.
     * initializeState, initializeInstance and applyDefaultDescriptor all assume it is non-null.
     */
    protected Hashtable keyValuePairs;
    /**
     * This is static and shared across all descriptors. It is set once, on the first
     * getInitialState call.
     */
    protected static String classNameForState = null;
    private static BTTLog log = BTTLogFactory.getLog(AbstractPropertyDescriptor.class.getName());
    
    /**
     * Create an empty descriptor. The Description is set to "". No
     * conversions are added.
     * 
     */
    public AbstractPropertyDescriptor(){
    }

    /**
     * Create and initialize a newly created object so that it has 
     * the parameters and values in keyValuePairs assigned to it.
     * The type is taken from the Descriptor class name: the class
     * <type>PropertyDescriptor describes the type "<type>".
     * 
     * @param name
     *            A non-null name.
     * @param keyValuePairs
     *            A hashtable of the parameter name-values pairs.
     * @throws DSETypeException
     *             The name is null, or the type cannot be derived.
     */
	public AbstractPropertyDescriptor(String name, Hashtable keyValuePairs)
        throws DSETypeException {
		this(name, keyValuePairs, null);
	}

    /**
	 * Create and initialize a newly created object so that it has the
	 * parameters and values in keyValuePairs assigned to it.
	 * 
	 * @param name
	 *            A non-null name.
	 * @param keyValuePairs
	 *            A hashtable of the parameter name-values pairs.
	 * @param typeName
	 *            The name of the type to use. String instance, may be null,
	 *            in which case it is taken from the class name.
	 * @throws DSETypeException
	 *             The name is null, or the type cannot be derived.
	 */
	public AbstractPropertyDescriptor(String name, Hashtable keyValuePairs, String typeName)
			throws DSETypeException {
        // The name is required because initializeInstance calls name.equals without a null check.
        if (name == null) {
			String msg = DSEType.getResTypes().getString(
					"DESC002");
			DSETypeException ex = new DSETypeException(DSETypeException.harmless,
					"DESC002", msg);
			throw ex;
		}
        this.name = name;
		if (typeName == null) {
			// The type is derived from the simple class name. For example,
			// "a.b.DatePropertyDescriptor" becomes "Date", taking the text from after the last '.'
			// up to the last "PropertyDescriptor".
			String className = getClass().getName();
			int startIndex = className.lastIndexOf("."); //$NON-NLS-1$
			int endIndex = className.lastIndexOf("PropertyDescriptor"); //$NON-NLS-1$
			// This rejects class names without a package, without the "PropertyDescriptor" suffix,
			// or where the suffix comes before the last dot. In those cases substring would fail
			// or give nonsense.
			if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
				String msg = DSEType.getResTypes().getString("DESC003") //$NON-NLS-1$
						+ DSEType.getErrorMsgsDynaInfoStartDelim()
						+ " Class name = " + className //$NON-NLS-1$
						+ DSEType.getErrorMsgsDynaInfoEndDelim();
				DSETypeException ex = new DSETypeException(DSETypeException.harmless,
						"DESC003", msg); //$NON-NLS-1$
				throw ex;
			}
			// The start index is one past the dot, so the package separator is left out. A class
			// named exactly "PropertyDescriptor" gives an empty type name, because start equals
			// end.
			typeName = className.substring(startIndex + 1, endIndex);
		}
		// The type is looked up after the name is stored but before keyValuePairs is set. If the
		// lookup throws, the object is never handed out, so the partly set fields do not matter.
		this.type = DSEType.getExternalizer().getType(typeName);
        // The caller's table is stored by reference, not copied. applyDefaultDescriptor later
        // writes default parameters into this same table, so the caller sees those changes.
        this.keyValuePairs=keyValuePairs;
    }

    /**
     * Apply the default descriptor to this PropertyDescription. The
     * <code>defaultDescriptor</code> provides defaults for the following fields:<br>
     * - conversions<br>
     * - validation<br>
     * - parameters.<br>
     * 
     * @param defaultDescriptor
     *            The default to apply.
     * @throws DSETypeException <br>
     *             1. <code>defaultDescriptor</code> is null.<br>
     *             2. The default descriptor does not have the same type as this
     *             PropertyDescription.<br>
     */
    public void applyDefaultDescriptor(PropertyDescription defaultDescriptor)
        throws DSETypeException {
        
        // Make sure the default descriptor is not null.
        if(defaultDescriptor == null){
            String msg = DSEType.getResTypes().getString("DESC004") //$NON-NLS-1$
                +DSEType.getErrorMsgsDynaInfoStartDelim()
                +" Type name = "+this.getType().getName() //$NON-NLS-1$
                +DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex = new DSETypeException(DSETypeException.harmless,
                "DESC004", msg);
            throw ex;
        }
        // Check that the types match.
        if (this.getType() != defaultDescriptor.getType()){
            String msg = 
                DSEType.getResTypes().getString("DESC005"); //$NON-NLS-1$
            DSETypeException ex = new DSETypeException(DSETypeException.harmless,
                "DESC005", msg);
            throw ex;
        }
        // Get the conversions, skipping those added locally.
        Enumeration defaultDescriptorConverters = defaultDescriptor.getConverters();
        // A local conversion takes precedence. A default conversion is added only under the
        // conversion-type names that are still free, so one default conversion may be registered
        // under several names.
        while (defaultDescriptorConverters.hasMoreElements()) {
            Conversion defaultDescriptorConverter = (Conversion) defaultDescriptorConverters
                .nextElement();
            String[] conversionTypes = defaultDescriptorConverter
                .getSupportedConversionTypes();
            // Each supported type name is checked on its own. For example, if a default conversion
            // supports {"default","xml"} and "xml" is already local, only "default" is taken from
            // it.
            for (int i = 0; i < conversionTypes.length; i++) 
                if (converters.get(conversionTypes[i])==null) {
                    converters.put(conversionTypes[i],
                        defaultDescriptorConverter);
                }
        }
	  // set validator if not already set 
        if(this.getValidator() == null)
            this.setValidator(defaultDescriptor.getValidator());
		// Merge default parameters into the key value pair table
		Hashtable defaultParameters = defaultDescriptor.getParameters();		
		// This merges parameters in the same spirit: keys already in this descriptor's table win.
		// Only missing keys receive the default's value.
		Enumeration keys = defaultParameters.keys();		
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// keyValuePairs must be non-null here. Descriptors made with the no-argument
			// constructor have no table, and would fail on this line.
			Object value = keyValuePairs.get(key);
			if (value == null) {
				keyValuePairs.put(key,defaultParameters.get(key));
			}
		}
        // give the derived PD a chance to look at what the default decriptor
        // has and apply it to itself
        applyDefaultDescriptorForType(defaultDescriptor);
        
    }

	  /**
	   * Hook for subclasses to take type-specific settings from the default
	   * descriptor. Does nothing by default.
	   * 
	   * @param defaultcDescriptor The default descriptor specifies values for
	   *              the particualar type.
	   */
    public void applyDefaultDescriptorForType
      (PropertyDescription defaultcDescriptor) {
    }

  
    /**
     * Create a copy of the object passed in.
     * 
     * @param descriptee
     *            The object to copy.
     * @return The new object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public abstract Object cloneDescriptee(Object descriptee)
        throws DSETypeException;

    /**
     * Convert the source object using the conversion type "default".
     * 
     * @param obj
     *            The object to convert.
     * @return The converted object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertFrom(Object obj) throws DSETypeException {
        return convertFrom(obj, "default", false, null); //$NON-NLS-1$
		}
    
    /**
     * Convert the source object using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @return The converted object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertFrom(Object obj, String convType) throws DSETypeException {
        return convertFrom(obj, convType, false, null);
    }
		
    /**
     * Convert the source object using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param byReference
     *            Flag to show how the object passed in is referenced.
     * @return The converted object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertFrom(Object obj, String convType, boolean byReference)
        throws DSETypeException {
        return convertFrom(obj, convType, byReference, null);
    }

    /**
     * Convert the source object using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param byReference
     *            Flag to show how the object passed in is referenced.
     * @param locale
     *            The locale to use.
     * @return The converted object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertFrom(
        Object obj,
        String convType,
        boolean byReference,
        Locale locale)
        throws DSETypeException {
        // getConversion returns null for an unknown type. Unlike formatToWriter and
        // unformatFromReader, convertFrom and convertTo do not fall back to "default", so an
        // unregistered type fails on the next line.
        Conversion conv = getConversion(convType);
        return conv.convertFrom(obj, convType, this, byReference, locale);
    }

    /**
     * Convert the source object using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param byReference
     *            Flag to show how the object passed in is referenced.
     * @param locale
     *            The locale to use.
     * @param parameters
     *    		  The parameter list.
     * @return The converted object.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertFrom(
        Object obj,
        String convType,
        boolean byReference,
        Locale locale,
        com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        // As above, there is no fallback for an unregistered conversion type here.
        Conversion conv = getConversion(convType);
        return conv.convertFrom(obj, convType, this, byReference, locale, parameters);
    }

    /**
     * Convert the object passed in to an object of the type of this descriptor
     * instance, using the conversion type "default".
     * 
     * @param obj
     *            The object to convert.
     * @return The object converted.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertTo(Object obj) throws DSETypeException {
        return convertTo(obj, "default", false, null); //$NON-NLS-1$
    }
		
    /**
     * Convert the object passed in to an object of the type of this descriptor
     * instance, using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @return The object converted.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertTo(Object obj, String convType) throws DSETypeException {
        return convertTo(obj, convType, false, null);
    }
		
    /**
     * Convert the object passed in to an object of the type of this descriptor
     * instance, using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param isValueNeeded
     *            Flag passed on to the conversion.
     * @return The object converted.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertTo(Object obj, String convType, boolean isValueNeeded)
        throws DSETypeException {
        return convertTo(obj, convType, isValueNeeded, null);
    }

    /**
     * Convert the object passed in to an object of the type of this descriptor
     * instance, using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param isValueNeeded
     *            Flag passed on to the conversion.
     * @param locale
     *            The locale to use.
     * @return The object converted.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertTo(
        Object obj,
        String convType,
        boolean isValueNeeded,
        Locale locale)
        throws DSETypeException {
        // convertTo uses the same lookup with no fallback as convertFrom.
        Conversion conv = getConversion(convType);
        return conv.convertTo(obj, convType, this, isValueNeeded, locale);
    }

    /**
     * Convert the object passed in to an object of the type of this descriptor
     * instance, using the conversion type passed in.
     * 
     * @param obj
     *            The object to convert.
     * @param convType
     *            The conversion type to use (must be non-null).
     * @param isValueNeeded
     *            Flag passed on to the conversion.
     * @param locale
     *            The locale to use.
     * @param parameters
     * 			  Parameters used by the converter.
     * @return The object converted.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object convertTo(
        Object obj,
        String convType,
        boolean isValueNeeded,
        Locale locale,
        com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        // As above, an unregistered conversion type is not redirected to "default".
        Conversion conv = getConversion(convType);
        return conv.convertTo(
            obj,
            convType,
            this,
            isValueNeeded,
            locale,
            parameters);
    }

    /**
     * Serialize the formatted form of the value (where the source internal
     * state is contained in the object instance passed in) to a string, using
     * the default locale.
     * 
     * @param value
     *            The object to format.
     * @param conversionType
     *            The conversion type to use.
     * @return The object, formated.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public String formatToString(Object value, String conversionType)
        throws DSETypeException {
        // 32 is only the initial buffer size; the StringWriter grows as needed.
        Writer writer = new StringWriter(32);
        formatToWriter(value, conversionType, writer);
        return writer.toString();
    }

	 /**
	  * Serialize the formatted form of the value (where the source internal
	  * state is contained in the object instance passed in) to a string.
	  * 
	  * @param value
	  *            The object to format.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param parameters
	  * 			 Parameter list for the conversion.
	  * @return The object, formated.
	  * @throws DSETypeException
	  *             Invalid input or implementation-based error.
	  */
	 public String formatToString(Object value, String conversionType, com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
		 Writer writer = new StringWriter(32);
		 formatToWriter(value,conversionType,writer,parameters);
		 return writer.toString();
	}

	 /**
	  * Serialize the formatted form of the value (where the source internal
	  * state is contained in the object instance passed in) to a string.
	  * 
	  * @param value
	  *            The object to format.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param locale
	  *            The locale to use.
	  * @return The object formated.
	  * @throws DSETypeException
	  *             Invalid input or implementation-based error.
	  */
	 public String formatToString(Object value, String conversionType, Locale locale)
		 throws DSETypeException {
		 Writer writer = new StringWriter(32);
		 formatToWriter(value, conversionType, writer, locale);
		 return writer.toString();
	}

    /**
     * Serialize the formatted form of the value (where the source internal
     * state is contained in the object instance passed in) to the writer using
     * the default locale.
     * 
     * @param value
     *            The object to format.
     * @param conversionType
     *            The conversion type to use.
     * @param writer
     *            The writer to save the formatted object to.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public void formatToWriter(Object value, String conversionType, Writer writer)
        throws DSETypeException {
        // The JVM's default locale is read on each call, not fixed when the descriptor is built.
        formatToWriter(value, conversionType, writer, Locale.getDefault());
    }
	 /**
	  * Serialize the formatted form of the value (where the source internal
	  * state is contained in the object instance passed in) to the writer
	  * using the default locale.
	  * 
	  * @param value
	  *            The object to format.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param writer
	  *            The writer to save the formatted object to.
	  * @param parameters
	  * 			The parameter list to pass in to the conversion.
	  * @throws DSETypeException
	  *             Invalid input or implementation-based error.
	  */
	 public void formatToWriter(Object value, String conversionType, Writer writer, com.ibm.btt.base.Hashtable parameters)
		 throws DSETypeException {
	    formatToWriter(value, conversionType, writer, Locale.getDefault(), parameters);
	 }

    /**
     * Serialize the formatted form of the value (where the source internal
     * state is contained in the object instance passed in) to the writer.
     * Falls back to the "default" conversion when the requested one is not
     * registered.
     * 
     * @param value
     *            The object to format.
     * @param conversionType
     *            The conversion type to use.
     * @param writer
     *            The writer to save the formatted object.
     * @param locale
     *            The locale to use.
     * @throws DSETypeException
     */
    public void formatToWriter(
        Object value,
        String conversionType,
        Writer writer,
        Locale locale)
        throws DSETypeException {
        // Get the converter.
        Conversion converter;
        // Lookup order: the requested type first, then the "default" conversion. Only if both are
        // missing is the DESC006 error thrown.
        try {
            converter = getConverterFromConversionType(conversionType);
        } catch (DSETypeException ex) {
            try {
                // When the requested type was already "default", there is nothing to fall back to.
                // The original exception is rethrown into the outer catch and wrapped as DESC006.
                if (conversionType.equals("default"))
                    throw ex;
                else {
                    converter = getDefaultConverter();
                    // The conversion type is rewritten so the fallback converter is told it is
                    // handling "default", not the name that was asked for. This also means the
                    // DESC006 message names the last type tried.
                    conversionType = "default"; //$NON-NLS-1$
                }
            } catch (DSETypeException ex2) {
                String msg =
                    DSEType.getResTypes().getString("DESC006")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type "
                        + conversionType
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex3 =
                    new DSETypeException(
                        DSETypeException.harmless,
                        "DESC006",
                        msg,
                        "",
                        ex2); //$NON-NLS-1$ //$NON-NLS-2$
                throw ex3;
            }
        }
        // The conversion receives this descriptor, so it can read the parameters and type.
        converter.formatToWriter(value, conversionType, writer, this, locale);
    }

	 /**
	  * Serialize the formatted form of the value (where the source internal
	  * state is contained in the object instance passed in) to the writer.
	  * Falls back to the "default" conversion when the requested one is not
	  * registered.
	  * 
	  * @param value
	  *            The object to format.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param writer
	  *            The writer to save the formatted object.
	  * @param locale
	  *            The locale to use.
	  * @param parameters
	  * 		   The parameter list to pass in to the conversion.
	  * @throws DSETypeException
	  */
	 public void formatToWriter(
		 Object value,
		 String conversionType,
		 Writer writer,
		 Locale locale,
		 com.ibm.btt.base.Hashtable parameters)
		 throws DSETypeException {
		 // Get the converter.
		 Conversion converter;
		 // This uses the same fallback sequence as the overload without parameters. Keep the two
		 // in step.
		 try {
			 converter = getConverterFromConversionType(conversionType);
		 } catch (DSETypeException ex) {
			 try {
				 // Asking for "default" when it is not registered wraps the original CONV000 error
				 // in DESC006.
				 if (conversionType.equals("default"))
					 throw ex;
				 else {
					 converter = getDefaultConverter();
					 conversionType = "default"; //$NON-NLS-1$
				 }
			 } catch (DSETypeException ex2) {
				 String msg =
					 DSEType.getResTypes().getString("DESC006")
						 + DSEType.getErrorMsgsDynaInfoStartDelim()
						 + " Conversion type "
						 + conversionType
						 + DSEType.getErrorMsgsDynaInfoEndDelim();
				 DSETypeException ex3 =
					 new DSETypeException(
						 DSETypeException.harmless,
						 "DESC006",
						 msg,
						 "",
						 ex2); //$NON-NLS-1$ //$NON-NLS-2$
				 throw ex3;
			 }
		 }
		 // The parameters are passed through to the conversion unchanged.
		 converter.formatToWriter(value, conversionType, writer, this, locale, parameters);
	}

    /**
     * Gets the conversion associated with the type param, returns null if it 
     * doesn't find the conversion.
     */
    public Conversion getConversion(String conversionType) {
        // Unlike getConverterFromConversionType, this returns null instead of throwing for an
        // unknown type.
        return (Conversion) converters.get(conversionType);
    }

    /**
     * Get the converter for the given conversion type.
     * 
     * @param conversionType
     *            The specific conversion type.
     * @throws DSETypeException
     *             Conversion with that name does not exist.
     */
    protected Conversion getConverterFromConversionType(String conversionType)
        throws DSETypeException {
        Conversion converter = (Conversion) converters.get(conversionType);
        if (converter == null) {
            String msg =
                DSEType.getResTypes().getString("CONV000")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Conversion type "
                    + conversionType
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex =
                new DSETypeException(
                    DSETypeException.harmless,
                    "CONV000",
                    msg); //$NON-NLS-1$
            throw ex;
        }
        return converter;
    }

    /**
     * Gets an enumeration of the conversions for this
     * PropertyDescritption.
     */
    public Enumeration getConverters() {
        return converters.elements();
    }

	  /**
	   * Get the converter for the default conversion type.
	   * 
	   * @throws DSETypeException
	   *             Conversion with that name does not exist.
	   */
    protected Conversion getDefaultConverter() throws DSETypeException {
        // This is the key used by every fallback in format and unformat.
        Conversion converter = (Conversion) converters.get("default"); //$NON-NLS-1$
        if (converter == null) {
            String msg = DSEType.getResTypes().getString("DESC007"); //$NON-NLS-1$
            DSETypeException ex =
                new DSETypeException(
                    DSETypeException.harmless,
                    "DESC007", msg); //$NON-NLS-1$
            throw ex;
        }
        return converter;
    }
		
    /**
     * Return the user-presented description of the content for the field.
     * 
     * @return The description.
     */
    public String getDescription() {
        return description;
    }
		
    /**
     * Gets the class of the descriptee.
     * 
     * @return The instance class of the descriptee.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Class getImplClass() throws DSETypeException {
        return this.getType().getImplClass();
    }

    /**
     * Return the default state values for the field to initialize an instance
     * with. The state is created lazily from the parameters.
     * 
     * @return The state, or null if it could not be created.
     */
    public ElementState getInitialState() {
        if (initialState ==null) {
            // classNameForState is static. The state class is resolved once for all descriptors
            // and then reused, even if the tag table changes later.
            if (classNameForState == null) {
                try {
                    classNameForState =
                        (String) TypeInitializer
                            .getTagClassTableForTypes()
                            .get(
                            "state");
                    // With no "state" entry, or any failure reading the table, the built-in
                    // DSEElementState class is used.
                    if (classNameForState == null) {
                        classNameForState =
                            "com.ibm.btt.base.types.DSEElementState";
                    } // end-if classNameForState is null
                } catch (Exception e) {
                    classNameForState =
                        "com.ibm.btt.base.types.DSEElementState";
                } // end-try-catch Exception
            } // end-if classNameForState is null
            Class stateClass = null;
            try {
                stateClass = BTTClassLoader.loadClass(classNameForState);
                // The state class needs a public no-argument constructor. initializeState stores
                // the state itself through setInitialState.
                ElementState state = (ElementState) stateClass.newInstance();
                this.initializeState(state);
            } catch (Exception e) {
                if(log.doError()) {
                    log.error("failed to initializeState in PropertyDescription "+getName()+", Error Message is "+e.getMessage());
                }
            } // end-try-catch Exception
        } // end-if initialState is null
        return initialState;
    }
		
    /**
     * Return the default value for the field to initialize an instance with.
     * 
     * @return The value.
     */
    public Object getInitialValue() {
        return initialValue;
    }
		
    /**
     * Get the name of the field.
     * 
     * @return The name.
     */
    public String getName() {
        return name;
    }

	 /**
	  * Get the name/value for the parameters of the descriptor.
	  * 
	  * @return The parameters in the name/value table.
	  */
	 public Hashtable getParameters() {
		 return keyValuePairs;
	 }

    /**
     * Return the type descriptor.
     * 
     * @return The type description.
     */
    public Type getType() {
        return type;
    }

    /**
     * Validator which can be used for the field.
     * 
     * @return The Validation.
     */
    public Validation getValidator() {
        return this.validator;
    }
		
    /**
     * Initialize the properties of the DataElement based on this descriptor.
     * The parameters must be initialized first, or exceptions will result.
     * 
     * @param businessObject
     *            The DataElement to initialize.
     * @return The DataElement initialized.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public TypedData initializeInstance(TypedData businessObject)
        throws DSETypeException {
        // The cast assumes every TypedData passed in is a DataElement. Anything else throws
        // ClassCastException.
        DataElement aDataElement = (DataElement) businessObject;
        Object value = getInitialValue();
        // Only DataField instances get the initial value. Other data elements keep their own value
        // but are still renamed below.
        if (aDataElement instanceof DataField ) {
            try {
                aDataElement.setValue(value);
            } catch (DSEInvalidArgumentException ex1) {
                String msg =
                    DSEType.getResTypes().getString("DESC008")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Name = "
                        + this.getName()
                        + DSEType.getErrorMsgsDynaInfoEndDelim(); //$NON-NLS-1$
                DSETypeException ex2 =
                    new DSETypeException(
                        DSEException.harmless,
                        "DESC008", msg, ex1); //$NON-NLS-1$
                throw ex2;
            }
        }
		  // The description is taken from the parameters at instance initialization, not at
		  // construction. It keeps its previous value when there is no "description" key.
		  String aDescription =
			        (String) this.keyValuePairs.get("description");
		  if (aDescription != null) {
			   this.description = aDescription;
		  }		
		  String aName=this.name;
		  // The special name "typeDefault" makes the element take the type's name instead.
		  if(aName.equals("typeDefault"))
		    aDataElement.setName(this.getType().getName());
		  else aDataElement.setName(aName);					                                                                        
		
		  return aDataElement;
	 }

    /**
     * Set the state flags given in the parameters into the given state and
     * store it as the initial state. The parameters of this instance must be
     * initialized first, or exceptions will result.
     * 
     * @param iniState
     *            The state to initialize.
     */
    protected void initializeState(ElementState iniState) {
        // Each flag is set only when its key is present, so absent keys leave the state class's
        // own defaults in place. Values must be Strings; another type throws ClassCastException.
        if (this.keyValuePairs.get("isMandatory") != null) {
            String aStringValue =
                (String) this.keyValuePairs.get("isMandatory");
            // Only the exact, case-sensitive values "true" and "yes" set the flag. For example,
            // "TRUE" or "1" set it to false. The non-short-circuit | has no effect beyond
            // evaluating both equals calls.
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setMandatory(true);
            else
                iniState.setMandatory(false);
        }
        // isHidden
        if (this.keyValuePairs.get("isHidden") != null) {
            String aStringValue = (String) this.keyValuePairs.get("isHidden");
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setHidden(true);
            else
                iniState.setHidden(false);
        }
        // isReadOnly
        if (this.keyValuePairs.get("isReadOnly") != null) {
            String aStringValue =
                (String) this.keyValuePairs.get("isReadOnly");
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setReadOnly(true);
            else
                iniState.setReadOnly(false);
        }
        // isAmended
        if (this.keyValuePairs.get("isAmended") != null) {
            String aStringValue = (String) this.keyValuePairs.get("isAmended");
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setAmended(true);
            else
                iniState.setAmended(false);
        }
        // isDisabled
        if (this.keyValuePairs.get("isDisabled") != null) {
            String aStringValue =
                (String) this.keyValuePairs.get("isDisabled");
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setDisabled(true);
            else
                iniState.setDisabled(false);
        }
        // isOmitted
        if (this.keyValuePairs.get("isOmitted") != null) {
            String aStringValue = (String) this.keyValuePairs.get("isOmitted");
            if (aStringValue.equals("true") | aStringValue.equals("yes"))
                iniState.setOmitted(true);
            else
                iniState.setOmitted(false);
        }
        
        // The state is stored after all flags are applied. getInitialState relies on this call to
        // fill initialState.
        this.setInitialState(iniState);
    }

    /**
	 * Read the writable content of the descriptor: name, type, description,
	 * the conversions with their names, the initial value and state, the
	 * validator and the parameters.
	 * 
	 * @param input
	 *            The input stream.
	 * @throws IOException
	 *             Externalization problem.
	 * @throws ClassNotFoundException
	 *             Externalization problem.
	 */
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Read the name, type, description.
		this.name = input.readUTF();
		// writeExternal stores a null name as the one-character string "\0", because writeUTF
		// cannot write null; this turns it back into null. A real name of exactly "\0" would also
		// come back as null.
		if (name.length() == 1 && ((name.charAt(0)) == '\0'))
			name = null;
		String typeName = input.readUTF();
		try {
			// A type name that no longer resolves becomes an IOException. This keeps readExternal
			// within the exceptions that Externalizable allows.
			this.type = DSEType.getExternalizer().getType(typeName);
		} catch (DSETypeException ex) {
			throw new IOException(DSEType.getResTypes().getString(
					"DESC017")
					+ DSEType.getErrorMsgsDynaInfoStartDelim()
					+ "Descriptor name = " + this.name + ". Type name "
					+ typeName + ". Exception = " + ex.toString()
					+ DSEType.getErrorMsgsDynaInfoEndDelim());
		}
		this.description = input.readUTF();
		// A null description goes through the same "\0" marker as the name. The default
		// constructor sets the description to "", so null only appears if it was read back that
		// way.
		if (description.length() == 1 && ((description.charAt(0)) == '\0'))
			description = null;
		// Read the number of conversions.
		int length = input.readInt();
		// A count of zero or -1 (a null table when written) skips the loop, so the converters
		// field keeps its initial empty table.
		if (length > 0) {
			// Read the names and conversions.
			String name;
			for (int i = 0; i < length; i++) {
				name = input.readUTF();
				// Conversions read here are added to the existing table with no duplicate check.
				// This is unlike setConversion, so a name that is already present is overwritten
				// quietly.
				converters.put(name, input.readObject());
			}
		}
		// Read the initial value.
		this.initialValue = input.readObject();
		this.initialState = (ElementState) input.readObject();
		this.validator = (Validation) input.readObject();
		// Read the name-value pair hashtable.
		String serialized = input.readUTF();
		// A length of 0 or 1 covers both the "\0" null marker and an empty string. In either case
		// the parameters become a new empty table rather than null, so later get calls on
		// keyValuePairs do not fail.
		if (serialized.length() > 1)
			this.keyValuePairs = StringHashtableSerializer
					.getHashtable(serialized);
        else
           this.keyValuePairs=new Hashtable();
    }

    /**
     * Store the Conversion so it can be looked up by the default conversion
     * type.
     * 
     * @param converter
     *            The Conversion to store.
     * @throws DSETypeException
     *             A conversion is already registered for "default".
     */
    public void setConversion(Conversion converter) throws DSETypeException {
        // This fails if "default" is already registered, for example after a default descriptor
        // was applied.
        setConversion("default", converter); //$NON-NLS-1$
		}
		
    /**
     * Store the Conversion. This adds the converter to the hashtable of
     * converters identified by the conversion type.
     * 
     * @param conversionType
     *            The name of the converter.
     * @param converter
     *            The Conversion to store.
     * @throws DSETypeException
     *             A conversion is already registered for this conversion type.
     */
    public void setConversion(String conversionType, Conversion converter) throws DSETypeException {
        // A conversion type can be registered only once. To replace one, use the table directly,
        // as readExternal and applyDefaultDescriptor do.
        if (converters.get(conversionType) != null) {
			  String msg = DSEType.getResTypes().getString("DESC009") //$NON-NLS-1$
				                    +DSEType.getErrorMsgsDynaInfoStartDelim()
				                        +" Conversion type = "+conversionType //$NON-NLS-1$
				                            +DSEType.getErrorMsgsDynaInfoEndDelim();
				  DSETypeException ex = new DSETypeException(
				                                  DSETypeException.harmless,
				                                      "DESC009", msg); //$NON-NLS-1$
            throw ex;
        }
        converters.put(conversionType, converter);
    }
		
    /**
     * Store the default element state.
     * 
     * @param iniState
     *            The default state.
     */
    protected void setInitialState(ElementState iniState) {
        this.initialState = iniState;
    }
		
    /**
     * Sets the default object to provide when needed to initialize an instance
     * with.
     * 
     * @param value
     *            The default value.
     */
    protected void setInitialValue(Object value) {
        this.initialValue = value;
    }

    /**
     * Set the name for the field.
     * 
     * @param aName
     *            The name.
     */
    public void setName(String aName) {
        this.name = aName;

	  }

    /**
     * Set the Validator for the field.
     * 
     * @param validator
     *            The Validator (or null for none).
     * @throws DSETypeException
     * 
     */
    public void setValidator(Validation validator) throws DSETypeException {
        this.validator = validator;
    }
    
    /**
     * Unformat the formatted data coming from a Reader using the default
     * locale.
     * 
     * @param reader
     *            The Reader input.
     * @param conversionType
     *            The conversion type to use.
     * @return The object identified by the string.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromReader(Reader reader, String conversionType)
        throws DSETypeException {
        return unformatFromReader(reader, conversionType, Locale.getDefault());
    }

    /**
     * Unformat the formatted data coming from a Reader. Falls back to the
     * "default" conversion when the requested one is not registered.
     * 
     * @param reader
     *            The Reader input.
     * @param conversionType
     *            The conversion type to use.
     * @return The object identified by the string.
     * @param locale
     *            The locale to use.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromReader(Reader reader, String conversionType, Locale locale)
        throws DSETypeException {
        // Get the converter.
        Conversion converter;
        // This is the same requested-then-"default" fallback as formatToWriter, so formatting and
        // unformatting agree on which converter is used.
        try {
            converter = getConverterFromConversionType(conversionType);
        } catch (DSETypeException ex) {
            try {
                // No second try for "default" itself. The failure is wrapped as DESC006.
                if (conversionType.equals("default"))
                    throw ex;
                else {
                    converter = getDefaultConverter();
                    conversionType = "default"; //$NON-NLS-1$
                }
            } catch (DSETypeException ex3) {
                String msg =
                    DSEType.getResTypes().getString("DESC006")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type = "
                        + conversionType
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex2 =
                    new DSETypeException(
                        DSETypeException.harmless,
                        "DESC006",
                        msg,
                        "",
                        ex3); //$NON-NLS-1$ //$NON-NLS-2$
                throw ex2;
            }
        }
        return converter.unformatFromReader(reader, conversionType, this, locale);
    }

    /**
     * Unformat the formatted data coming from a Reader. Falls back to the
     * "default" conversion when the requested one is not registered.
     * 
     * @param reader
     *            The Reader input.
     * @param conversionType
     *            The conversion type to use.
     * @return The object identified by the string.
     * @param locale
     *            The locale to use.
     * @param parameters
     * 			  A hashtable of parameters to inform conversion what type of
     *            data is being passed in.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromReader(Reader reader, String conversionType, Locale locale,com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        // Get the converter.
        Conversion converter;
        // This must match the fallback in the overload above.
        try {
            converter = getConverterFromConversionType(conversionType);
        } catch (DSETypeException ex) {
            try {
                if (conversionType.equals("default"))
                    throw ex;
                else {
                    converter = getDefaultConverter();
                    conversionType = "default"; //$NON-NLS-1$
                }
            } catch (DSETypeException ex3) {
                String msg =
                    DSEType.getResTypes().getString("DESC006")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type = "
                        + conversionType
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex2 =
                    new DSETypeException(
                        DSETypeException.harmless,
                        "DESC006",
                        msg,
                        "",
                        ex3); //$NON-NLS-1$ //$NON-NLS-2$
                throw ex2;
            }
        }
        return converter.unformatFromReader(reader, conversionType, this, locale, parameters);
    }

    /**
     * Unformat the string coming from an external system, using the default
     * Locale.
     * 
     * @param str
     *            The string input.
     * @param conversionType
     *            The conversion type to use.
     * @return The object identified by the string.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromString(String str, String conversionType)
        throws DSETypeException {
        return unformatFromString(str, conversionType, Locale.getDefault());
    }

	 /**
	  * Unformat the string coming from an external system, using the default
	  * Locale.
	  * 
	  * @param str
	  *            The string input.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param parameters
	  * 			 A hashtable of parameters to inform conversion what type of
     *            data is being passed in.
	  * @return The object identified by the string.
	  * @throws DSETypeException
	  *             Invalid input or implementation-based error.
	  */
	 public Object unformatFromString(String str, String conversionType, com.ibm.btt.base.Hashtable parameters)
		 throws DSETypeException {
		 return unformatFromString(str, conversionType, Locale.getDefault(), parameters);
	 }

    /**
     * Unformat the string coming from an external system.
     * 
     * @param str
     *            The string input.
     * @param conversionType
     *            The conversion type to use.
     * @param locale
     *            The locale to use.
     * @return The object identified by the string.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromString(String str, String conversionType,
        Locale locale) throws DSETypeException {
      // An empty string under the default conversion stays empty only for String types.
      if (conversionType.equals("default") && (str.length() == 0)) {
        // An empty string with the default conversion never reaches a converter. It stays "" for
        // String-typed descriptors and becomes null for every other type.
        try {
          // The comparison is by Class identity, so the String class must come from the same
          // loader as the type's implementation class.
          if (getImplClass() == BTTClassLoader.loadClass("java.lang.String")) {
            return str;
          } else return null;
        } catch (ClassNotFoundException e) {
          // If the String class cannot be loaded, the result is treated as not a String type and
          // null is returned.
          return null;
        }
      }
      // Non-empty input, or any conversion type other than "default", is unformatted from a
      // Reader, where the fallback to "default" applies.
      StringReader reader = new StringReader(str);
      return unformatFromReader(reader,conversionType,locale);
    }

    /**
     * Unformat the string coming from an external system.
     * 
     * @param str
     *            The string input.
     * @param conversionType
     *            The conversion type to use.
     * @param locale
     *            The locale to use.
     * @param parameters
     * 			  A hashtable of parameters to inform conversion what type of
     *            data is being passed in.
     * @return The object identified by the string.
     * @throws DSETypeException
     *             Invalid input or implementation-based error.
     */
    public Object unformatFromString(String str, String conversionType,
        Locale locale, com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
      // An empty string under the default conversion stays empty only for String types.
      if (conversionType.equals("default") && (str.length() == 0)) {
        // Empty-string handling here must match the overload without parameters.
        try {
          if (getImplClass() == BTTClassLoader.loadClass("java.lang.String")) {
            return str;
          } else
            return null;
        } catch (ClassNotFoundException e) {
          return null;
        }
      }
      // The parameters are forwarded, so the parameterized unformatFromReader is used.
      StringReader reader = new StringReader(str);
      return unformatFromReader(reader,conversionType,locale,parameters);
    }

    /**
     * Validate the object, using the conversion type "default" and the
     * initial state.
     * 
     * @param toValidate
     *            The Object to validate.
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate) throws DSETypeException {
        // The mandatory check is on by default.
        return this.validate(toValidate, "default", true); //$NON-NLS-1$
    }
		
    /**
     * Validate the object, using the conversion type "default" and the
     * initial state.
     * 
     * @param toValidate
     *            The Object to validate.
     * @param parameters name/value pairs to be used by the validator
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate, com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        return this.validate(toValidate, "default", true,parameters); //$NON-NLS-1$
    }

    /**
     * Validate the object, using the conversion type passed in.
     * 
     * @param toValidate
     *            The Object to validate.
     * @param conversionType
     *            The conversion type to use.
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate, String conversionType)
        throws DSETypeException {
        return this.validate(toValidate, conversionType, true);
    }
	 /**
	  * Validate the object, using the conversion type passed in.
	  * 
	  * @param toValidate
	  *            The Object to validate.
	  * @param conversionType
	  *            The conversion type to use.
	  * @param parameters
	  * 			 The parameter list to pass in to the validator.
	  * @return The validated, possibly modified, value.
	  * @throws DSETypeException
	  *             if validation fails.
	  */
	 public Object validate(Object toValidate, String conversionType, com.ibm.btt.base.Hashtable parameters)
		 throws DSETypeException {
		 return this.validate(toValidate, conversionType, true, parameters);
	 }

    /**
     * Validate the object, using the conversion type passed in. If
     * useInitialState is true, then the initial state of the field is used to
     * check if the data element is required <b>not </b> null and <b>not
     * </b> empty. If false, then a null or empty object may be returned as the
     * result of successful validation.
     * 
     * @param toValidate
     *            The Object to validate.
     * @param conversionType
     *            The conversion type to use.
     * @param useInitialState
     *            Is the value of isMandatory used.
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate, String conversionType,
        boolean useInitialState) throws DSETypeException {
      if (useInitialState) {
        // This uses the lazily created initial state. If it could not be built, getInitialState
        // returns null and this line throws a NullPointerException.
        boolean isMandatory = this.getInitialState().isMandatory();
        if (isMandatory) {
          if (toValidate == null) {
            String msg = DSEType.getResTypes().getString("DESC010"); //$NON-NLS-1$
            DSETypeException ex = new DSETypeException(
                DSETypeException.harmless, "DESC010", msg); //$NON-NLS-1$
            throw ex;
          } else if (toValidate instanceof String) {
            // A mandatory check only rejects null and the empty String. Other types, and
            // whitespace-only strings, pass on to the validator.
            if (((String) toValidate).length() == 0) {
              String msg = DSEType.getResTypes().getString("DESC011"); //$NON-NLS-1$
              DSETypeException ex = new DSETypeException(
                  DSETypeException.harmless, "DESC011", msg); //$NON-NLS-1$
              throw ex;
            } // end-if empty String
          }
        } // end-if isMandatory
      }
      // With no validator, the value is returned unchanged after the mandatory check.
      if (this.validator == null) {
        return toValidate;
      } else {
        // Strings go to the overload that takes the conversion type, so validators can parse text
        // by conversion. Other objects are validated without it.
        if(toValidate instanceof String)
          return this.validator.validate((String)toValidate,conversionType,this);
        else return validator.validate(toValidate, this);
      }
    }

    /**
     * Validate the object, using the conversion type passed in. If
     * useInitialState is true, then the "isMandatory" parameter, or else the
     * initial state of the field, is used to check if the data element is
     * required <b>not </b> null and <b>not </b> empty. If false, then a null
     * or empty object may be returned as the result of successful validation.
     * 
     * @param toValidate
     *            The Object to validate.
     * @param conversionType
     *            The conversion type to use.
     * @param useInitialState
     *            Is the value of isMandatory used.
     * @param parameters
     * 			  The parameter list to validate against.
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate, String conversionType,
        boolean useInitialState, com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
      if (useInitialState) {
        String aStringValue=null;
        boolean isMandatory;
        // An "isMandatory" entry in the call's parameters overrides the initial state. Only "true"
        // or "yes" counts as mandatory; any other value turns the check off for this call.
        if(parameters!=null) {
          aStringValue=(String) parameters.get("isMandatory");
          if(aStringValue!=null) {
            if(aStringValue.equals("true")|aStringValue.equals("yes"))
              isMandatory=true;
            else isMandatory=false;
          } 
          else {
          // If the parameters have no isMandatory entry, this falls back to the initial state, as
          // the overload without parameters does.
          isMandatory = this.getInitialState().isMandatory();
        }
        } else  
          isMandatory = this.getInitialState().isMandatory();
        
        if (isMandatory) {
          if (toValidate == null) {
            String msg = DSEType.getResTypes().getString("DESC010"); //$NON-NLS-1$
            DSETypeException ex = new DSETypeException(
                DSETypeException.harmless, "DESC010", msg); //$NON-NLS-1$
            throw ex;
          } else if (toValidate instanceof String) {
            if (((String) toValidate).length() == 0) {
              String msg = DSEType.getResTypes().getString("DESC011"); //$NON-NLS-1$
              DSETypeException ex = new DSETypeException(
                  DSETypeException.harmless, "DESC011", msg); //$NON-NLS-1$
              throw ex;
            } // end-if empty String
          }
        } // end-if isMandatory
      }
      if (this.validator == null) {
        return toValidate;
      } else {
        // Strings and other objects are routed the same way as the overload without parameters,
        // with the parameters added.
        if(toValidate instanceof String)
          return this.validator.validate((String)toValidate,conversionType,this,parameters);
        else return validator.validate(toValidate, this,parameters);
      }
    }
		
    /**
     * Validate the object, using the conversion type "default".
     * 
     * @param toValidate
     *            The Object to validate.
     * @param useInitialState
     *            Is the value of isMandatory used.
     * @return The validated, possibly modified, value.
     * @throws DSETypeException
     *             if validation fails.
     */
    public Object validate(Object toValidate, boolean useInitialState)
        throws DSETypeException {
        return this.validate(toValidate, "default", useInitialState); //$NON-NLS-1$
    }
		
	 /* (non-Javadoc)
	  * @see com.ibm.btt.base.types.PropertyDescription#validateParams()
	  */
	 public void validateParams() throws DSETypeException {
		 // nothing to check by default
	 }

	 /* (non-Javadoc)
	  * @see com.ibm.btt.base.types.PropertyDescription#validateParams(com.ibm.btt.base.Hashtable)
	  */
	 public void validateParams(com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
		 // nothing to check by default
	 }

	 /**
	   * Write the writable content of the descriptor: name, type, description,
	   * each conversion with its name, the initial value and state, the
	   * validator and the parameters.
	   * 
	   * @param output
	   *            The stream to write parameters on.
	   * @throws IOException
	   *             Externalization problem.
	   */
	public void writeExternal(ObjectOutput output) throws IOException {
		// Important! If read in readExternal is null,then write \0
		if (name != null) {
			output.writeUTF(name);
		} else {
			// This is the null marker that readExternal turns back into null. Both sides must use
			// the same marker, or a null name will come back as a literal "\0".
			output.writeUTF("\0");
		}
		output.writeUTF(type.getName());
		if (description != null) {
			output.writeUTF(description);
		} else {
			// This is the same "\0" marker for a null description. readExternal checks for it by
			// length 1 and the character '\0'.
			output.writeUTF("\0");
		}
		// Write out the number of converters. If -1 then it is null.
		if (converters != null) {
			output.writeInt(converters.size());
			Enumeration keys = converters.keys();
			String key;
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				// Write the key for the conversion.
				output.writeUTF(key);
				// Write the Conversion for this key.
				Object value = converters.get(key);
				// Each key is written just before its conversion object. readExternal reads them
				// back in the same pairs, so the order of these two writes must not change.
				output.writeObject(value);
			}
		} else {
			// A count of -1 means the converters table is null. readExternal only loops when the
			// count is positive, so -1 and 0 both read back as no conversions, and the table keeps
			// the one it was built with.
			output.writeInt(-1);
		}
		// Write the initial value, intial state, and the validator.
		output.writeObject(initialValue);
		output.writeObject(initialState);
		output.writeObject(validator);
		// Write the name-value pair hashtable as a serialized String.
		String serialized = StringHashtableSerializer
				.getString(keyValuePairs);
		if (serialized != null) {
			output.writeUTF(serialized);
		} else {
			// readExternal treats any string of length 0 or 1 as "no parameters" and creates an
			// empty Hashtable. So a serialized table one character long would be lost on the way
			// back.
			output.writeUTF("\0");
		}
	}

}
