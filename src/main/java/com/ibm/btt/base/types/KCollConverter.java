package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A converter for keyed collection values.
 */

public class KCollConverter extends AbstractConverter {
    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 ExampleCo Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-010-0199 ";

    /**
     * Default constructor.
     */
    public KCollConverter() throws DSETypeException {
        super();
    }

    /**
     * Construct a converter for the given set of conversion types.
     * 
     * @param inSupportedConversionTypes
     *            The list of conversion types supported.
     * @param inKeyValuePairs
     *            A Hashtable which should be associated with this converter.
     */
    public KCollConverter(String[] inSupportedConversionTypes,
            Hashtable inKeyValuePairs) throws DSETypeException {
        super(inSupportedConversionTypes, inKeyValuePairs);
    }

    /**
     * INTERFACE: Convert from an OTHER format type to the internal Bean value
     * for that type.
     * 
     * @param inValue
     *            The object which was converted from an OTHER format.
     * @param inConversionType
     *            The type of OTHER format to convert from.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inByReference
     *            Specify if the result should be returned by reference.
     * @param inLocale
     *            The locale to use for the conversion, null if the default
     *            locale should be used.
     * @return Object which is the internal Bean value.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertFrom(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale) throws DSETypeException {
        // This delegates with no parameters, so both overloads share one path.
        return convertFrom(inValue,
                inConversionType,
                inDescriptor,
                inByReference,
                inLocale,
                null);
    }

    /**
     * INTERFACE: Convert from an OTHER format type to the internal Bean value
     * for that type.
     * 
     * @param inValue
     *            The object which was converted from an OTHER format.
     * @param inConversionType
     *            The type of OTHER format to convert from.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inByReference
     *            Specify if the result should be returned by reference.
     * @param inLocale
     *            The locale to use for the conversion, null if the default
     *            locale should be used.
     * @param inParameters
     *            The parameters to be used, or null if none are needed.
     * @return Object which is the internal Bean value.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertFrom(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale, com.ibm.btt.base.Hashtable inParameters)
            throws DSETypeException {
        try {
            // For "ws", a java.util.Hashtable of raw values becomes a com.ibm.btt.base.Hashtable
            // of named DataElements. Other conversion types are not passed to the superclass.
            if (inConversionType.equals("ws")) {
                java.util.Hashtable originalHashtable = (java.util.Hashtable) inValue;
                com.ibm.btt.base.Hashtable hashtableToReturn = new com.ibm.btt.base.Hashtable();

                Enumeration keys = originalHashtable.keys();

                while (keys.hasMoreElements()) {
                    // Keys must be Strings; any other key type raises ClassCastException.
                    String key = (String) keys.nextElement();

                    // Get the property descriptor of the matching key
                    Enumeration descriptors = inDescriptor.getType()
                            .getPropertyDescriptors();

                    // Every descriptor of the type is scanned for each key. A key with no
                    // descriptor of the same name is dropped from the result without error.
                    while (descriptors.hasMoreElements()) {
                        PropertyDescription currentDescriptor = (PropertyDescription) descriptors.nextElement();

                        if (currentDescriptor.getName().equals(key)) {
                            DataElement currentElement = (DataElement) currentDescriptor.getType()
                                    .createInstance();
                            currentElement.setName(key);
                            // The "ws" conversion is always requested here, and by value (false),
                            // whatever inByReference says. The element is named after the key, so
                            // it can be found by name later.
                            currentElement.setValue(currentDescriptor.convertFrom(
                                    originalHashtable.get(key),
                                    "ws",
                                    false,
                                    inLocale,
                                    inParameters));
                            hashtableToReturn.put(key, currentElement);
                        }
                    }
                }

                // Since duplicate keys are impossible in the source, the result has at most one
                // element per descriptor name.
                return hashtableToReturn;
            }
            // by default when types do not match no conversion is made;
            // simple return the result (e.g. same internal storage type).
            if (inByReference) {
                // By reference result.
                return inValue;
            }
            // By value result.
            return ((com.ibm.btt.base.Hashtable) inValue).clone();
        } catch (DSEInvalidArgumentException e) {
            // Only DSEInvalidArgumentException is wrapped, as critical. Cast failures propagate
            // unchanged.
            throw new DSETypeException(DSEException.critical,
                    "conv", //$NON-NLS-1$
                    "Exception converting a vector to an IndexedCollection", //$NON-NLS-1$
                    e);
        }
    }

    /**
     * INTERFACE: Convert from the internal Bean value for this type to an OTHER
     * format type.
     * 
     * @param inValue
     *            The object which should be converted to an OTHER format.
     * @param inConversionType
     *            the type of OTHER format to convert to.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inByReference
     *            Specify if the result should be returned by reference.
     * @param inLocale
     *            The locale to use for the conversion, null if the default
     *            locale should be used.
     * @return Object which is the OTHER format.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertTo(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale) throws DSETypeException {
        return convertTo(inValue,
                inConversionType,
                inDescriptor,
                inByReference,
                inLocale,
                null);
    }

    /**
     * INTERFACE: Convert from the internal Bean value for this type to an OTHER
     * format type.
     * 
     * @param inValue
     *            The object which should be converted to an OTHER format.
     * @param inConversionType
     *            the type of OTHER format to convert to.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inByReference
     *            Specify if the result should be returned by reference.
     * @param inLocale
     *            The locale to use for the conversion, null if the default
     *            locale should be used.
     * @param inParameters
     *            The parameters to be used, or null if none are needed.
     * @return Object which is the OTHER format.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertTo(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale, com.ibm.btt.base.Hashtable inParameters)
            throws DSETypeException {
        if (inConversionType.equals("ws")) {
            // For "ws", the input must be a com.ibm.btt.base.Hashtable of DataElements. The output
            // is keyed by each element's name, not by the source key.
            com.ibm.btt.base.Hashtable originalHashtable = (com.ibm.btt.base.Hashtable) inValue;
            java.util.Hashtable hashtableToReturn = new java.util.Hashtable();

            Enumeration elements = originalHashtable.elements();
            while (elements.hasMoreElements()) {
                DataElement currentElement = (DataElement) elements.nextElement();

                // Each element converts by its own descriptor. The "ws" conversion is used when
                // that descriptor defines one.
                if (currentElement.getDescriptor().getConversion("ws") != null) {
                    // Two elements with the same name overwrite each other, and the last one
                    // enumerated wins. Hashtable order is unspecified.
                    hashtableToReturn.put(currentElement.getName(),
                            currentElement.getDescriptor().convertTo(currentElement.getValue(),
                                    "ws",
                                    inByReference,
                                    inLocale,
                                    inParameters));
                } else {
                    hashtableToReturn.put(currentElement.getName(),
                            currentElement.getDescriptor()
                                    .convertTo(currentElement.getValue(),
                                            inConversionType,
                                            inByReference,
                                            inLocale,
                                            inParameters));
                }
            }

            return hashtableToReturn;
        }

        // Unlike convertFrom, other conversion types are passed to the superclass, together with
        // the parameters.
        return super.convertTo(inValue,
                inConversionType,
                inDescriptor,
                inByReference,
                inLocale,
                inParameters);
    }

    /**
     * Formatting to a Writer is not supported by this converter; this method
     * does nothing.
     * 
     * @param inValue
     *            The Object to convert and format.
     * @param inConversionType
     *            The conversion type to use.
     * @param inWriter
     *            The writer to write the formatted output to.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inOptionalParameters
     *            The parameters to be used, or null if none are needed.
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public void formatToWriterForType(Object inValue,
            String inConversionType, Writer inWriter,
            PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParameters)
            throws Exception {
    }

    /**
     * Formatting to a Writer is not supported by this converter; this method
     * does nothing.
     * 
     * @param inValue
     *            The Object to convert and format.
     * @param inConversionType
     *            The conversion type to use.
     * @param inWriter
     *            The writer to write the formatted output to.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inLocale
     *            The Locale to use for formatting purposes.
     * @param inOptionalParameters
     *            The parameters to be used, or null if none are needed.
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public void formatToWriterForType(Object inValue,
            String inConversionType, Writer inWriter,
            PropertyDescription inDescriptor, Locale inLocale,
            com.ibm.btt.base.Hashtable inOptionalParameters)
            throws Exception {
    }

    /**
     * Unformatting from a Reader is not supported by this converter; this
     * method always returns null.
     * 
     * @param inReader
     *            The Reader to unformat.
     * @param inConversionType
     *            The conversion type to use.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inOptionalParameters
     *            The parameters to be used, or null if none are needed.
     * @return null
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public Object unformatFromReaderForType(Reader inReader,
            String inConversionType, PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParameters)
            throws Exception {
        return null;
    }

    /**
     * Unformatting from a Reader is not supported by this converter; this
     * method always returns null.
     * 
     * @param inReader
     *            The Reader to unformat.
     * @param inConversionType
     *            The conversion type to use.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inLocale
     *            The Locale to use for unformatting purposes.
     * @param inOptionalParameters
     *            The parameters to be used, or null if none are needed.
     * @return null
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public Object unformatFromReaderForType(Reader inReader,
            String inConversionType, PropertyDescription inDescriptor,
            Locale inLocale,
            com.ibm.btt.base.Hashtable inOptionalParameters)
            throws Exception {
        return null;
    }
}
