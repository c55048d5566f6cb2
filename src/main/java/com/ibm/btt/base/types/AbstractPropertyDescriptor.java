package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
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
 * <p>
 * A descriptor documents how a type is to be used and stored. A descriptor for
 * a dataElement can be specialized to reflect restrictions on the usage and
 * storage of a particular data value or field being accessed. These
 * specializations can be specifications of minimum values, special processing
 * to convert the value as it is entered or displayed, etc.
 *  
 */
public abstract class AbstractPropertyDescriptor implements PropertyDescription,
        TypeConstants, Externalizable {

    private static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
            + "Restricted Materials of Example Vendor 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Vendor 2000, 2005 " //$NON-NLS-1$
            + "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
            + "ADP Schedule Contract with Example Vendor "; //$NON-NLS-1$

    private String name;

    private Type type;

    private String description = ""; //$NON-NLS-1$

    protected Hashtable converters = new Hashtable(5);

    private Validation validator = null;

    private Object initialValue = null;

    private ElementState initialState = null;

    /**
     * Parameter list passed to implementation.
     */
    protected Hashtable keyValuePairs;

    protected static String classNameForState = null;

    /**
     * Initializes the object.
     */
    public AbstractPropertyDescriptor() {
    }

    /**
     * <p>
     * Initializes the instance appropriately. The type name is derived from
     * the class name.
     * </p>
     * 
     * @param name
     *            your name or label for this field
     * @param pKeyValuePairs
     *            a dictionary of key-value pairs that are instance of object
     *            being described Some key names (those beginning with
     *            &quot;is&quot;) are interpreted as default state attributes
     *            (see getInitialState())
     * @exception DSETypeException
     *                a problem occurred
     */
    public AbstractPropertyDescriptor(String name,
            Hashtable pKeyValuePairs) throws DSETypeException {
        this(name, pKeyValuePairs, null);

    } // AbstractPropertyDescriptor(String, Hashtable)


    /**
     * <p>
     * Initializes the instance appropriately.
     * </p>
     * 
     * @param name
     *            your name or label for this field
     * @param pKeyValuePairs
     *            a dictionary of key-value pairs that are instance of object
     *            being described Some key names (those beginning with
     *            &quot;is&quot;) are interpreted as default state attributes
     *            (see getInitialState())
     * @param pTypeName
     *            name of the type of the underlying data object being
     *            described; if null, it is derived from the class name
     * @exception DSETypeException
     *                a problem occurred
     */
    public AbstractPropertyDescriptor(String name, Hashtable pKeyValuePairs,
            String pTypeName) throws DSETypeException {

        if (name == null) {

            String message =
                    DSEType.getResTypes().getString("DESC002"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless, "DESC002", //$NON-NLS-1$
                    message);
        }

        this.name = name;

        if (pTypeName == null) {

            String s = this.getClass().getName();
            int firstIndex = s.lastIndexOf(".");

            int lastIndex = s.lastIndexOf("PropertyDescriptor");
            if (firstIndex == -1 || lastIndex == -1 || firstIndex >= lastIndex) {

                String message =
                        DSEType.getResTypes().getString("DESC003") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Class name = " + s //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSETypeException.harmless,
                        "DESC003", message); //$NON-NLS-1$
            }
            pTypeName = s.substring(firstIndex + 1, lastIndex);
        }

        type = DSEType.getExternalizer().getType(pTypeName);

        this.keyValuePairs = pKeyValuePairs;

    } // AbstractPropertyDescriptor(String, Hashtable, String)


    /**
     * <p>
     * Updates this descriptor with a default one of the same type.
     * Conversions, the validator and parameters that are not yet set in this
     * descriptor are taken from the given one.
     * </p>
     * 
     * @param newPropertyDescriptor
     *            the descriptor whose definition is to be used to patch up
     *            this one
     */
    public void applyDefaultDescriptor(PropertyDescription newPropertyDescriptor)
            throws DSETypeException {

        if (newPropertyDescriptor == null) {
            String message =
                    DSEType.getResTypes().getString("DESC004") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Type name = " + getType().getName() //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,
                    "DESC004", message); //$NON-NLS-1$
        }

        if (getType() != newPropertyDescriptor.getType()) {
            String message =
                    DSEType.getResTypes().getString("DESC005"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless,
                    "DESC005", message); //$NON-NLS-1$
        }

        // Update the descriptor's conversions.

        Enumeration newConverters = newPropertyDescriptor.getConverters();
        while (newConverters.hasMoreElements()) {
            Conversion nextConverter = (Conversion) newConverters.nextElement();
            String[] supportedTypes = nextConverter
                    .getSupportedConversionTypes();
            for (int i = 0; i < supportedTypes.length; i++) {

                if (converters.get(supportedTypes[i]) == null) {
                    converters.put(supportedTypes[i], nextConverter);
                }

            }
        }

        // Add the defaultValidation not overwriting an explicit one.
        if (getValidator() == null) {
            setValidator(newPropertyDescriptor.getValidator());
        }

        // Add parameters not overwriting explicit ones.
        Hashtable newParameters = newPropertyDescriptor.getParameters();
        Enumeration keys = newParameters.keys();
        while (keys.hasMoreElements()) {
            Object nextKey = keys.nextElement();
            if (keyValuePairs.get(nextKey) == null) {
                keyValuePairs.put(nextKey, newParameters.get(nextKey));
            }
        }

        applyDefaultDescriptorForType(newPropertyDescriptor);

    } // applyDefaultDescriptor(PropertyDescription)


    /**
     * <p>
     * Perform any extended handling the PropertyDescription needs when applying
     * a default descriptor.
     * </p>
     * 
     * @param newPropertyDescriptor
     *            the descriptor whose definition is to be used to patch up
     *            this one
     */
    public void applyDefaultDescriptorForType(
            PropertyDescription newPropertyDescriptor) {

    } // applyDefaultDescriptorForType(PropertyDescription)


    /**
     * <p>
     * Clones a data element type instance. The initial values passed in the
     * initialValue parameter should be reflected in the type-specific parts of
     * the resulting value.
     * </p>
     * 
     * @param initialValue
     *            a Object that is either usedValue or an
     *            initialValue from the dataElement.
     * @return a copy of the value
     */
    public abstract Object cloneDescriptee(Object initialValue)
            throws DSETypeException;

    /**
     * <p>
     * convertFrom instance of the type's implementing class.
     * </p>
     * 
     * @param valueObject
     *            instance of the type's implementing class
     * @return the formatted value (basically a String) @throws DSETypeException
     */
    public Object convertFrom(Object valueObject) throws DSETypeException {
        return convertFrom(valueObject, "default", false,
                null);
    } // convertFrom(Object)


    /**
     * <p>
     * convertFrom instance of the type's implementing class.
     * </p>
     * 
     * @param valueObject
     *            instance of the type's implementing class
     * @param conversionType
     *            type of conversion needed
     * @return an Object (basically a String) containing the value
     */
    public Object convertFrom(Object valueObject, String conversionType)
            throws DSETypeException {
        return convertFrom(valueObject, conversionType, false, null);
    } // convertFrom(Object, String)


    /**
     * <p>
     * convertFrom instance of the type's implementing class.
     * </p>
     * 
     * @param valueObject
     *            instance of the type's implementing class
     * @param conversionType
     *            type of conversion needed
     * @param checkMandatory
     *            should check mandatory
     * @return an Object (basically a String) containing the value
     */
    public Object convertFrom(Object valueObject, String conversionType,
            boolean checkMandatory) throws DSETypeException {
        return convertFrom(valueObject, conversionType, checkMandatory, null);
    } // convertFrom(Object, String, boolean)


    /**
     * <p>
     * convertFrom instance of the type's implementing class.
     * </p>
     * 
     * @param valueObject
     *            instance of the type's implementing class
     * @param conversionType
     *            type of conversion needed
     * @param checkMandatory
     *            should check mandatory
     * @param locale
     *            the locale to honor
     * @return the formatted value
     */
    public Object convertFrom(Object valueObject, String conversionType,
            boolean checkMandatory, Locale locale) throws DSETypeException {

        Conversion conversion = getConversion(conversionType);

        return conversion.convertFrom(valueObject, conversionType, this,
                checkMandatory, locale);
    } // convertFrom(Object, String, boolean, Locale)

    /**
     * <p>
     * convertFrom instance of the type's implementing class.
     * </p>
     * 
     * @param valueObject
     *            instance of the type's implementing class
     * @param conversionType
     *            type of conversion needed
     * @param checkMandatory
     *            should check mandatory
     * @param locale
     *            the locale to honor
     * @param options
     *            a Hashtable which provides additional control object
     * @return the formatted value
     */
    public Object convertFrom(Object valueObject, String conversionType,
            boolean checkMandatory, Locale locale, com.ibm.btt.base.Hashtable options)
            throws DSETypeException {

        Conversion conversion = getConversion(conversionType);

        return conversion.convertFrom(valueObject, conversionType, this,
                checkMandatory, locale, options);
    } // convertFrom(Object, String, boolean, Locale, Hashtable)


    /**
     * <p>
     * Convert to instance of the type's implementing class.
     * The default conversionType is assumed as the input
     * argument and the locale is the default locale of the 
     * local system.  
     * </p> 
     * 
     * @param convertToObject:
     *            an Object that is either convertToObject or a String.
     * @return the formatted value convertTo instance of the type's implementing class
     * @see #convertTo(Object, String)
     */
    public Object convertTo(Object convertToObject) throws DSETypeException {
        return convertTo(convertToObject, "default", false,
                null);
    } // convertTo(Object)

    /**
     * <p>
     * Convert to instance of the type's implementing class.
     * The locale provided is the default locale of the local 
     * system.  
     * </p>
     * 
     * @param convertToObject:
     *            an Object that is either convertToObject or a String.
     * @param conversionType:
     *            type of conversion needed
     * @return the formatted value
     */
    public Object convertTo(Object convertToObject, String conversionType)
            throws DSETypeException {
        return convertTo(convertToObject, conversionType, false, null);
    }

    /**
     * <p>
     * Convert to instance of the type's implementing class.
     * The locale provided is the default locale of the local 
     * system.  
     * </p>
     * 
     * @param convertToObject:
     *            an Object that is either convertToObject or a String.
     * @param conversionType:
     *            type of conversion needed
     * @param checkMandatory:            
     *            should check mandatory
     * @return the formatted value
     */
    public Object convertTo(Object convertToObject, String conversionType,
            boolean checkMandatory) throws DSETypeException {
        return convertTo(convertToObject, conversionType, checkMandatory, null);
    }

    /**
     * <p>
     * Convert to instance of the type's implementing class.
     * </p>
     * 
     * @param convertToObject:
     *            an Object that is either convertToObject or a String.
     * @param conversionType:
     *            type of conversion needed
     * @param checkMandatory:
     *            should check mandatory
     * @param locale:
     *            the locale to honor
     * @return the formatted value
     */
    public Object convertTo(Object convertToObject, String conversionType,
            boolean checkMandatory, Locale locale) throws DSETypeException {

        Conversion conversion = getConversion(conversionType);

        return conversion.convertTo(convertToObject, conversionType, this,
                checkMandatory, locale);
    }

    /**
     * <p>
     * Convert to instance of the type's implementing class.
     * </p>
     * 
     * @param convertToObject:
     *            an Object that is either convertToObject or a String.
     * @param conversionType:
     *            type of conversion needed
     * @param checkMandatory:
     *            should check mandatory
     * @param locale:
     *            the locale to honor
     * @param options
     *            a Hashtable which provides additional control object
     * @return the formatted value
     */
    public Object convertTo(Object convertToObject, String conversionType,
            boolean checkMandatory, Locale locale, com.ibm.btt.base.Hashtable options)
            throws DSETypeException {

        Conversion conversion = getConversion(conversionType);

        return conversion.convertTo(convertToObject, conversionType, this,
                checkMandatory, locale, options);
    }


    /**
     * <p>
     * Formats the type as a String. The default locale is assumed.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @return the formatted value
     * @see #formatToString(Object, String, Locale)
     */
    public String formatToString(Object valueObject, String conversionType)
            throws DSETypeException {
        StringWriter writer = new StringWriter(32);
        formatToWriter(valueObject, conversionType, writer);
        return writer.toString();

    } // formatToString(Object, String)


    /**
     * <p>
     * Formats the type as a String. The default locale is assumed.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @param options
     *            a Hashtable which provides additional control object
     * @return the formatted value
     * @see #formatToString(Object, String, Locale)
     */
    public String formatToString(Object valueObject, String conversionType,
            com.ibm.btt.base.Hashtable options) throws DSETypeException {
        StringWriter writer = new StringWriter(32);
        formatToWriter(valueObject, conversionType, writer, options);
        return writer.toString();

    } // formatToString(Object, String, Hashtable)


    /**
     * <p>
     * Formats the type as a String.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @param locale
     *            the locale to honor
     * @return the formatted value
     */
    public String formatToString(Object valueObject, String conversionType,
            Locale locale) throws DSETypeException {
        StringWriter writer = new StringWriter(32);
        formatToWriter(valueObject, conversionType, writer, locale);
        return writer.toString();

    } // formatToString(Object, String, Locale)


    /**
     * <p>
     * Formats the type and puts it to the Writer. The default locale is
     * assumed.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @param writer
     *            the writer to which to write the value
     * @see #formatToString(Object, String, Locale)
     */
    public void formatToWriter(Object valueObject, String conversionType,
            Writer writer) throws DSETypeException {
        formatToWriter(valueObject, conversionType, writer, Locale
                .getDefault());

    } // formatToWriter(Object, String, Writer)


    /**
     * <p>
     * Formats the type and puts it to the Writer. The default locale is
     * assumed.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @param writer
     *            the writer to which to write the value
     * @param options
     *            a Hashtable which provides additional control object
     * @see #formatToString(Object, String, Locale)
     */
    public void formatToWriter(Object valueObject, String conversionType,
            Writer writer, com.ibm.btt.base.Hashtable options) throws DSETypeException {
        formatToWriter(valueObject, conversionType, writer, Locale
                .getDefault(), options);

    } // formatToWriter(Object, String, Writer, Hashtable)


    /**
     * <p>
     * Formats the type and puts it to the Writer. Falls back to the default
     * conversion if none exists for the requested type.
     * </p>
     * 
     * @param valueObject
     *            the object to format
     * @param conversionType
     *            the conversion needed
     * @param writer
     *            the writer to which to write the value
     * @param locale
     *            the locale to honor
     * @see #formatToString(Object, String, Locale)
     */
    public void formatToWriter(Object valueObject, String conversionType,
            Writer writer, Locale locale) throws DSETypeException {

        Conversion conversion = null;
        try {
            conversion = getConverterFromConversionType(conversionType);
        } catch (DSETypeException exception) {
            try {
                if (conversionType.equals("default")) {
                    throw exception;
                }
                conversion = getDefaultConverter();

                conversionType = "default";
            } catch (DSETypeException exception2) {
                String message =
                        DSEType.getResTypes().getString("DESC006") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type " + conversionType //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSETypeException.harmless, "DESC006", //$NON-NLS-1$
                        message, "", exception2); //$NON-NLS-1$
            }
        }
        conversion.formatToWriter(valueObject, conversionType, writer, this,
                locale);

    } // formatToWriter(Object, String, Writer, Locale)


    /**
     * <p>
     * Formats the type and puts it to the Writer. Falls back to the default
     * conversion if none exists for the requested type.
     * </p>
     */
    public void formatToWriter(Object valueObject, String conversionType,
            Writer writer, Locale locale, com.ibm.btt.base.Hashtable options)
            throws DSETypeException {

        Conversion conversion = null;
        try {
            conversion = getConverterFromConversionType(conversionType);
        } catch (DSETypeException exception) {
            try {
                if (conversionType.equals("default")) {
                    throw exception;
                }
                conversion = getDefaultConverter();

                conversionType = "default";
            } catch (DSETypeException exception2) {
                String message =
                        DSEType.getResTypes().getString("DESC006") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type " + conversionType //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSETypeException.harmless, "DESC006", //$NON-NLS-1$
                        message, "", exception2); //$NON-NLS-1$
            }
        }
        conversion.formatToWriter(valueObject, conversionType, writer, this,
                locale, options);

    } // formatToWriter(Object, String, Writer, Locale, Hashtable)


    /**
     * <p>
     * Retrieves a conversion handler for a specified conversion type. Can be
     * used to get to the formatToWriter(), unformatFromReader(), etc. methods.
     * </p>
     * 
     * @param conversionType
     *            the name for a particular conversion to be done
     * @return the conversion object or null if no such conversion is provided
     */
    public Conversion getConversion(String conversionType) {
        return (Conversion) converters.get(conversionType);
    }


    /**
     * <p>
     * Retrieves a conversion handler for a specified conversion type. Can be
     * used to get to the formatToWriter(), unformatFromReader(), etc. methods.
     * </p>
     * 
     * @param conversionType
     *            the name for a particular conversion to be done
     * @return the conversion object @exception DSETypeException found if no
     *         conversion for the indicated type
     */
    protected Conversion getConverterFromConversionType(String conversionType)
            throws DSETypeException {
        Conversion conversion = (Conversion) converters.get(conversionType);

        if (conversion == null) {

            String message =
                    DSEType.getResTypes().getString("CONV000") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Conversion type " + conversionType //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();

            throw new DSETypeException(DSETypeException.harmless, "CONV000", //$NON-NLS-1$
                    message);
        }

        return conversion;

    } // getConverterFromConversionType(String)


    /**
     * <p>
     * Returns an enumeration of the {@link Conversion} assocaiated with this
     * <code>PropertyDescription</code>
     * </p>
     * 
     * @return an enumeration of the conversion objects
     */
    public Enumeration getConverters() {
        return this.converters.elements();
    } // getConverters()


    /**
     * <p>
     * Retrieves the default field conversion handler.
     * </p>
     * 
     * @return the formatter object @exception DSETypeException found
     */
    protected Conversion getDefaultConverter() throws DSETypeException {

        Conversion conversion = (Conversion) converters.get("default");
        if (conversion == null) {

            String message =
                    DSEType.getResTypes().getString("DESC007"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless, "DESC007", //$NON-NLS-1$
                    message);
        }
        return conversion;

    }

    /**
     * <p>
     * Returns the descripitons.
     * </p>
     * 
     * @return the description of this PropertyDescriptor
     */

    public String getDescription() {

        return description;

    }


    /**
     * <p>
     * Provides the class implementing this type's values.
     * </p>
     * 
     * @return the implementation class
     */
    public Class getImplClass() throws DSETypeException {

        return getType().getImplClass();

    } // getImplClass()


    /**
     * <p>
     * Provides the initial state for a type of dataElement. On first access
     * the state is created from the class configured in the settings (or
     * DSEElementState) and initialized from the parameters.
     * </p>
     * 
     * @return the initial state for this field, or null if it could not be
     *         created
     */
    public ElementState getInitialState() {
        if (initialState == null) {
            if (classNameForState == null) {
                try {
                    classNameForState = (String) Settings.getSettings().getValueAt("tags.types.state");
                } catch (Exception e) {
                    classNameForState = "com.ibm.btt.base.types.DSEElementState";
                }
            }
            Class elementStateClass = null;
            try {
                elementStateClass = Class.forName(classNameForState);
                initializeState((ElementState) elementStateClass.newInstance());
            } catch (Exception exception) {
                if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
                        Trace.trace("#CHA",
                        Trace.High,
                        Trace.Error,
                        Settings.getTID(),
                        "failed to initializeState in PropertyDescription " + getName() + ", Error Message is " + exception.getMessage());
                    }
            }

        }

        return this.initialState;

    } // getInitialState()


    /**
     * <p>
     * Provides the initial (default) value to be used in accessing data of this
     * type.
     * </p>
     * 
     * @return the initialValue for this field
     */
    public Object getInitialValue() {
        return this.initialValue;

    } // getInitialValue()


    /**
     * <p>
     * Retrieves the name of this descriptor.
     * </p>
     * 
     * @return the name of the value that is to be associated with this field.
     */
    public String getName() {

        return this.name;

    } // getName()


    /**
     * <p>
     * Returns the parameters
     * </p>
     * 
     * @return the parameter list for this descriptor
     */
    public Hashtable getParameters() {

        return keyValuePairs;

    } // getParameters()


    /**
     * <p>
     * Provides the type for this descriptor.
     * </p>
     * 
     * @return the type of the data field which this descriptor documents.
     */
    public Type getType() {

        return this.type;

    } // getType()


    /**
     * <p>
     * Provides the defined validation, if any.
     * </p>
     * 
     * @return the Validation which determines if a variant in an instance of the
     *         particular type of data should be considered acceptable.
     */
    public Validation getValidator() {
        return validator;

    } // getValidator()


    /**
     * <p>
     * Initializing a data instance copies the initial value into a data field
     * and sets the element's name.
     * </p>
     * 
     * @param dataInstance
     *            the dataInstance to initialize
     * @return the dataElement as a typedData
     */
    public TypedData initializeInstance(TypedData dataInstance)
            throws DSETypeException {
        DataElement dataElement = (DataElement) dataInstance;
        Object initialDataValue = getInitialValue();
        if (dataElement instanceof DataField) {
            try {
                dataElement.setValue(initialDataValue);
            } catch (DSEInvalidArgumentException dsee) {
                String message =
                        DSEType.getResTypes().getString("DESC008") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Name = " + getName() //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSEException.harmless,
                        "DESC008", message, dsee); //$NON-NLS-1$
            }
        }

        // Check if description parameter exists, if yes, use it.
        String newDesc =
                (String) keyValuePairs.get("description"); //$NON-NLS-1$
        if (newDesc != null) {
            description = newDesc;
        }
        String name = this.name;
        if (name.equals("typeDefault"))
            dataElement.setName(this.getType().getName());
        else
            dataElement.setName(name);
        return (TypedData) dataElement;

    } // initializeInstance(TypedData)

    /**
     * <p>
     * Initialize State.  States (i.e. isAmended, etc are 
     * initialized.
     * </p>
     */
    protected void initializeState(ElementState is) {
        if (keyValuePairs.get("isMandatory") != null) {
            String isMandatory = (String) keyValuePairs.get("isMandatory");
            if (isMandatory.equals("true") | isMandatory.equals("yes"))
                is.setMandatory(true);
            else
                is.setMandatory(false);
        }

        if (keyValuePairs.get("isHidden") != null) {
            String isHidden = (String) keyValuePairs.get("isHidden");

            if (isHidden.equals("true") | isHidden.equals("yes"))
                is.setHidden(true);
            else
                is.setHidden(false);
        }

        if (keyValuePairs.get("isReadOnly") != null) {
            String isReadOnly = (String) keyValuePairs.get("isReadOnly");
            if (isReadOnly.equals("true") | isReadOnly.equals("yes"))
                is.setReadOnly(true);
            else
                is.setReadOnly(false);
        }

        if (keyValuePairs.get("isAmended") != null) {
            String isAmended = (String) keyValuePairs.get("isAmended");
            if (isAmended.equals("true") | isAmended.equals("yes"))
                is.setAmended(true);
            else
                is.setAmended(false);
        }

        if (keyValuePairs.get("isDisabled") != null) {
            String isDisabled = (String) keyValuePairs.get("isDisabled");
            if (isDisabled.equals("true") | isDisabled.equals("yes"))
                is.setDisabled(true);
            else
                is.setDisabled(false);
        }

        if (keyValuePairs.get("isOmitted") != null) {
            String isOmitted = (String) keyValuePairs.get("isOmitted");
            if (isOmitted.equals("true") | isOmitted.equals("yes"))
                is.setOmitted(true);
            else
                is.setOmitted(false);
        }

        setInitialState(is);

    } // initializeState(ElementState)

    /**
     * <p>
     * Reads the externalizable state from the input stream.
     * </p>
     */
    public void readExternal(ObjectInput input) throws IOException,
            ClassNotFoundException {

        // name
        this.name = input.readUTF();
        if (name.length() == 1 && name.charAt(0) == '\u0000')
            name = null;

        // type
        String typeName = input.readUTF();
        try {
            this.type = DSEType.getExternalizer().getType(
                    typeName);
        } catch (DSETypeException ste) {
            throw new IOException(DSEType.getResTypes().getString(
                    "DESC017") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + "Descriptor name = " + name + ". Type name " + typeName //$NON-NLS-1$ //$NON-NLS-2$
                    + ". Exception = " + ste.toString() //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim());
        }

        // description
        description = input.readUTF();
        if (description.length() == 1 && description.charAt(0) == '\u0000')
            description = null;

        // converters
        int convertersSize = input.readInt();
        if (convertersSize > 0) {
            String converterKey = null;
            for (int x = 0; x < convertersSize; x++) {
                converterKey = input.readUTF();
                converters.put(converterKey, input.readObject());
            }
        }

        // initial value
        this.initialValue = input.readObject();

        // initial state
        this.initialState = (ElementState) input.readObject();

        // validator
        this.validator = (Validation) input.readObject();

        // params
        String initString = input.readUTF();

        if (initString.length() > 1)
            keyValuePairs = StringHashtableSerializer
                    .getHashtable(initString);
        else
            keyValuePairs = new Hashtable();

    } // readExternal(ObjectInput)

    /**
     * <p>
     * Adds the default conversion handler for conversions. The conversion is
     * performed for the type used to define the type for this descriptor. If a
     * converter is already in place, the request will be rejected.
     * </p>
     * 
     * @param conversion
     *            handler for dealing with conversions for this type
     * @exception DSETypeException
     *                handler already is in place.
     */
    public void setConversion(Conversion conversion) throws DSETypeException {
        setConversion("default", conversion);

    }


    /**
     * <p>
     * Adds a conversion handler for conversions. The conversion is performed
     * for the type used to define the type for this descriptor. If a converter
     * is already in place, the request will be rejected.
     * </p>
     * 
     * @param conversionType
     *            type of conversion for which this handler works
     * @param conversion
     *            handler for dealing with conversions for this type
     * @exception DSETypeException
     *                handler already is in place.
     */
    public void setConversion(String conversionType, Conversion conversion)
            throws DSETypeException {

        if (converters.get(conversionType) != null) {
            String message =
                    DSEType.getResTypes().getString("DESC009") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Conversion type = " + conversionType //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,
                    "DESC009", message); //$NON-NLS-1$
        }

        converters.put(conversionType, conversion);

    } // setConversion(String, Conversion)


    /**
     * <p>
     * Sets the initial state for this type of dataElement. This state tells
     * whether the dataElement is display only, protected, required data entry,
     * etc.
     * </p>
     * 
     * @param newState:
     *            new initial state for this field
     */
    protected void setInitialState(ElementState newState) {
        this.initialState = newState;
    } // setInitialState(ElementState)


    /**
     * <p>
     * Sets the initial (default) value to be used in accessing data of this
     * type.
     * </p>
     * 
     * @param newValue:
     *            the new initial value
     */
    protected void setInitialValue(Object newValue) {
        this.initialValue = newValue;

    } // setInitialValue(Object)


    /**
     * <p>
     * Sets the name of this descriptor.
     * </p>
     * 
     * @param name
     *            your name or label for this field
     */
    public void setName(String name) {
        this.name = name;

    } // setName(String)


    /**
     * <p>
     * Establish the Validation for testing values for this type.
     * </p>
     * 
     * @param validator
     *            the new Validation for variants of this type
     */
    public void setValidator(Validation validator) throws DSETypeException {
        this.validator = validator;

    } // setValidator(Validation)


    /**
     * <p>
     * Convert from a reader and create a instance of this type.
     * </p>
     * 
     * @param reader
     *            the reader from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @return the implementation object @throws DSETypeException
     *         
     */
    public Object unformatFromReader(Reader reader, String conversionType)
            throws DSETypeException {
        return unformatFromReader(reader, conversionType, Locale.getDefault());
    }


    /**
     * 
     * <p>
     * Convert from a reader and create a instance of this type.
     * </p>
     * 
     * @param reader
     *            the reader from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @param locale
     *            the locale to honor
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromReader(Reader reader, String conversionType,
            Locale locale) throws DSETypeException {

        Conversion conversion = null;
        try {
            conversion = getConverterFromConversionType(conversionType);
        } catch (DSETypeException exception) {
            try {
                if (conversionType.equals("default"))
                    throw exception;
                conversion = getDefaultConverter();
                conversionType = "default";
            } catch (DSETypeException exception2) {
                String message =
                        DSEType.getResTypes().getString("DESC006") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type = " + conversionType //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSETypeException.harmless, "DESC006", //$NON-NLS-1$
                        message, "", exception2); //$NON-NLS-1$
            }
        }
        return conversion.unformatFromReader(reader, conversionType, this,
                locale);

    } // unformatFromReader(Reader, String, Locale)

    /**
     * 
     * <p>
     * Convert from a reader and create a instance of this type.
     * </p>
     * 
     * @param reader
     *            the reader from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @param locale
     *            the locale to honor
     * @param options
     *            a Hashtable which provides additional control object
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromReader(Reader reader, String conversionType,
            Locale locale, com.ibm.btt.base.Hashtable options) throws DSETypeException {

        Conversion conversion = null;
        try {
            conversion = getConverterFromConversionType(conversionType);
        } catch (DSETypeException exception) {
            try {
                if (conversionType.equals("default"))
                    throw exception;
                conversion = getDefaultConverter();
                conversionType = "default";
            } catch (DSETypeException exception2) {
                String message =
                        DSEType.getResTypes().getString("DESC006") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Conversion type = " + conversionType //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(DSETypeException.harmless, "DESC006", //$NON-NLS-1$
                        message, "", exception2); //$NON-NLS-1$
            }
        }
        return conversion.unformatFromReader(reader, conversionType, this,
                locale, options);

    } // unformatFromReader(Reader, String, Locale, Hashtable)

    /**
     * 
     * <p>
     * Convert from a String and create a instance of this type.
     * </p>
     * 
     * @param string
     *            the String from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromString(String string, String conversionType)
            throws DSETypeException {
        return unformatFromString(string, conversionType, Locale.getDefault());
    }

    /**
     * 
     * <p>
     * Convert from a String and create a instance of this type.
     * </p>
     * 
     * @param string
     *            the String from which to take the value 
     * @param conversionType
     *            the conversionType needed 
     * @param options
     *            a Hashtable which provides additional control object
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromString(String string, String conversionType,
            com.ibm.btt.base.Hashtable options) throws DSETypeException {
        return unformatFromString(string, conversionType, Locale.getDefault(),
                options);
    } // unformatFromString(String, String, Hashtable)


    /**
     * <p>
     * Convert from a String and create a instance of this type.
     * </p>
     * 
     * @param string
     *            the String from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @param locale
     *            the locale to honor
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromString(String string, String conversionType,
            Locale locale) throws DSETypeException {

        // don't call unformatFromReader if we can return a blank string
        if (conversionType.equals("default") && string.length() == 0) {

            try {
                Class stringType = Class.forName("java.lang.String"); //$NON-NLS-1$
                if (getImplClass() != stringType)
                    return null;
            } catch (ClassNotFoundException e) {
                return null;

            }
            return string;
        } else {
            return unformatFromReader(new StringReader(string),
                    conversionType, locale);
        }

    } // unformatFromString(String, String, Locale)

    /**
     * <p>
     * Convert from a String and create a instance of this type.
     * </p>
     * 
     * @param string
     *            the String from which to take the value
     * @param conversionType
     *            the conversionType needed
     * @param locale
     *            the locale to honor
     * @param options
     *            a Hashtable which provides additional control object
     * @return the implementation object @exception DSETypeException
     */
    public Object unformatFromString(String string, String conversionType,
            Locale locale, com.ibm.btt.base.Hashtable options) throws DSETypeException {

        // don't call unformatFromReader if we can return a blank string
        if (conversionType.equals("default") && string.length() == 0) {

            try {
                Class stringType = Class.forName("java.lang.String"); //$NON-NLS-1$
                if (getImplClass() != stringType)
                    return null;
            } catch (ClassNotFoundException e) {
                return null;

            }
            return string;
        } else {
            return unformatFromReader(new StringReader(string),
                    conversionType, locale, options);
        }

    } // unformatFromString(String, String, Locale, Hashtable)

    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     *  
     */
    public Object validate(Object object) throws DSETypeException {
        return validate(object, "default",
                true);

    }

    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param options
     *            a Hashtable which provides additional control object
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     */
    public Object validate(Object object, com.ibm.btt.base.Hashtable options)
            throws DSETypeException {
        return validate(object, "default", true,
                options);
    }


    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param conversionType
     *            type of conversion needed
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     */
    public Object validate(Object object, String conversionType)
            throws DSETypeException {
        return validate(object, conversionType, true);
    }

    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param conversionType
     *            type of conversion needed 
     * @param options
     *            a Hashtable which provides additional control object
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     */
    public Object validate(Object object, String conversionType,
            com.ibm.btt.base.Hashtable options) throws DSETypeException {
        return validate(object, conversionType, true, options);
    }

    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param conversionType
     *            type of conversion needed
     * @param checkMandatory
     *            should mandatory checked
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     * @see #validate(Object, String, boolean, com.ibm.btt.base.Hashtable)
     */
    public Object validate(Object object, String conversionType,
            boolean checkMandatory) throws DSETypeException {
        // check for null or empty string if the field is mandatory
        if (checkMandatory && getInitialState().isMandatory()) {

            if (object == null) {

                String message =
                        DSEType.getResTypes().getString("DESC010"); //$NON-NLS-1$

                throw new DSETypeException(DSETypeException.harmless,
                        "DESC010", message); //$NON-NLS-1$

            } else if (object instanceof String
                    && ((String) object).length() == 0) {

                String message =
                        DSEType.getResTypes().getString("DESC011"); //$NON-NLS-1$

                throw new DSETypeException(DSETypeException.harmless,
                        "DESC011", message); //$NON-NLS-1$
            }
        }

        if (validator == null)
            return object;
        else {
            return object instanceof String ? validator.validate(
                    (String) object, conversionType, this) : validator
                    .validate(object, this);
        }
    } // validate(Object, String, boolean)

    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param conversionType
     *            type of conversion needed
     * @param checkMandatory
     *            should mandatory checked
     * @param options
     *            a Hashtable which provides additional control object
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     */
    public Object validate(Object object, String conversionType,
            boolean checkMandatory, com.ibm.btt.base.Hashtable options) throws DSETypeException {
        if (checkMandatory) {

            // Get the isMandatory state from options object.
            boolean isMandatory = false;
            String isMandatoryString = null;

            if (options != null) {
                isMandatoryString = (String) options.get("isMandatory");
                if (isMandatoryString != null) {
                    if (isMandatoryString.equals("true")
                            | isMandatoryString.equals("yes"))
                        isMandatory = true;
                    else
                        isMandatory = false;

                } else {
                    isMandatory = getInitialState().isMandatory();
                }
            } else {
                isMandatory = getInitialState().isMandatory();
            }

            // check for null or empty string if the field is mandatory
            if (isMandatory) {

                if (object == null) {

                    String message =
                            DSEType.getResTypes().getString("DESC010"); //$NON-NLS-1$

                    throw new DSETypeException(DSETypeException.harmless,
                            "DESC010", message); //$NON-NLS-1$

                } else if (object instanceof String
                        && ((String) object).length() == 0) {

                    String message =
                            DSEType.getResTypes().getString("DESC011"); //$NON-NLS-1$

                    throw new DSETypeException(DSETypeException.harmless,
                            "DESC011", message); //$NON-NLS-1$
                }
            }
        }

        if (validator == null)
            return object;
        else {
            return object instanceof String ? validator.validate(
                    (String) object, conversionType, this, options) : validator
                    .validate(object, this, options);
        }
    } // validate(Object, String, boolean, Hashtable)


    /**
     * <p>
     * Validate a value of this type. Checks the data against the rules of this
     * data element.
     * </p>
     * 
     * @param object
     *            value to be tested
     * @param checkMandatory
     *            should check mandatory
     * @return the possibly altered or converted data object (typically the
     *         object itself)
     * @exception DSETypeException
     *                not longer in agreement with validation rules
     */
    public Object validate(Object object, boolean checkMandatory)
            throws DSETypeException {
        return validate(object, "default",
                checkMandatory);

    } // validate(Object, boolean)

    /**
     * <p>
     * Validate the descriptor's parameters. Does nothing by default.
     * </p>
     */
    public void validateParams() throws DSETypeException {

    } // validateParams()

 
    /**
     * <p>
     * Validate the current descriptor's parameters. Does nothing by default.
     * </p>
     * 
     * @param options
     *            a Hashtable of key-value pairs which will further constrain
     *            or affect how the descriptor will be validated.
     */
    public void validateParams(com.ibm.btt.base.Hashtable options)
        throws DSETypeException {

    }


    /**
     * <p>
     * Writes the externalizable state to the stream.
     * </p>
     */
    public void writeExternal(ObjectOutput output) throws IOException {

        // name
        if (name != null) {
            output.writeUTF(name);
        } else { // a single NUL character marks null
            output.writeUTF("\u0000");
        }

        // type
        output.writeUTF(type.getName());

        // description
        if (description != null) {
            output.writeUTF(description);
        } else {
            output.writeUTF("\u0000");
        }

        // converters
        if (converters != null) {

            output.writeInt(converters.size());

            Enumeration keyEnum = converters.keys();
            String aKey = null;
            Object aObj = null;
            while (keyEnum.hasMoreElements()) {
                aKey = (String) keyEnum.nextElement();
                output.writeUTF(aKey);
                aObj = converters.get(aKey);
                output.writeObject(aObj);
            }

        } else { // no converters
            output.writeInt(-1);
        }

        // initial value
        output.writeObject(initialValue);

        // initial state
        output.writeObject(initialState);

        // validator
        output.writeObject(validator);

        // params
        String initString = StringHashtableSerializer
                .getString(keyValuePairs);
        if (initString != null) {
            output.writeUTF(initString);
        } else { // a single NUL character marks no parameters
            output.writeUTF("\u0000");
        }

    }

}
