package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A converter for IndexedCollection objects.
 */

public class ICollConverter extends AbstractConverter {
    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 ExampleCo Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-010-0199 ";

    /**
     * Default constructor.
     */
    public ICollConverter() throws DSETypeException {
        super();
    }

    /**
     * Construct a converter for the given set of conversion types.
     * 
     * @param inSupportedConversionTypes
     *            the list of conversion types supported.
     * @param inKeyValuePairs
     *            the set of key value pairs known as a Hashtable which should
     *            be associated with this converter.
     */
    public ICollConverter(String[] inSupportedConversionTypes,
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
     * 
     * @return Object which is the internal Bean value.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertFrom(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale) throws DSETypeException {
        // The "ws" branch turns a java.util.Vector of raw values into a com.ibm.btt.base.Vector of
        // DataElements. Every other conversion type goes to the superclass. A
        // DSEInvalidArgumentException from either path is rethrown as a critical DSETypeException.
        try {
            if (inConversionType.equals("ws")) {
                // The input must be a java.util.Vector for "ws"; any other type raises
                // ClassCastException, which is not wrapped. An empty vector yields an empty
                // result.
                Vector vector = (Vector) inValue;
                com.ibm.btt.base.Vector vectorToReturn = new com.ibm.btt.base.Vector();

                Enumeration elements = vector.elements();
                while (elements.hasMoreElements()) {
                    // Get the property descriptor of the collections type
                    PropertyDescription currentDescriptor = (PropertyDescription) inDescriptor.getType().getPropertyDescriptors().nextElement();
                    // A new DataElement is created for each entry, so the entries in the result
                    // never share an instance.
                    DataElement currentElement = (DataElement) currentDescriptor.getType().createInstance();

                    // The descriptor's own "ws" conversion is preferred when it exists. Otherwise
                    // the default conversion of that descriptor is used. Each entry is read
                    // exactly once per loop pass, in either branch.
                    if (currentDescriptor.getConversion("ws") != null)
                        currentElement.setValue(currentDescriptor.convertFrom(
                                elements.nextElement(),
                                "ws"));
                    else
                        currentElement.setValue(currentDescriptor.convertFrom(elements.nextElement()));

                    // The order of the source vector is kept, so index i of the input becomes
                    // index i of the collection.
                    vectorToReturn.add(currentElement);
                }

                return vectorToReturn;
            }

            return super.convertFrom(inValue,
                    inConversionType,
                    inDescriptor,
                    inByReference,
                    inLocale);
        } catch (DSEInvalidArgumentException e) {
            throw new DSETypeException(DSETypeException.critical,
                    "conv",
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
     *            A Locale value specifying the Locale to use for the
     *            conversion, or null if the Locale should not be used.
     * 
     * @return Object which is the OTHER format.
     * @exception DSETypeException
     *                if an error occurs during the conversion.
     */
    @Override
    public Object convertTo(Object inValue, String inConversionType,
            PropertyDescription inDescriptor, boolean inByReference,
            Locale inLocale) throws DSETypeException {
        // This is the reverse of convertFrom for "ws": each DataElement is unwrapped back to a
        // plain value in a java.util.Vector. Other conversion types go to the superclass.
        if (inConversionType.equals("ws")) {
            Vector originalVector = (Vector) inValue;
            Vector vectorToReturn = new Vector();

            Enumeration elements = originalVector.elements();
            while (elements.hasMoreElements()) {
                // Each entry must be a DataElement; any other object raises ClassCastException.
                DataElement currentElement = (DataElement) elements.nextElement();

                // The element's own descriptor is used here, not inDescriptor. This lets mixed
                // element types convert each by its own rules.
                if (currentElement.getDescriptor().getConversion("ws") != null) {
                    vectorToReturn.add(currentElement.getDescriptor().convertTo(
                            currentElement.getValue(),
                            "ws"));
                } else {
                    vectorToReturn.add(currentElement.getDescriptor().convertTo(
                            currentElement.getValue()));
                }
            }

            // The output has the same size and order as the input, so a round trip through
            // convertFrom keeps positions.
            return vectorToReturn;
        }

        return super.convertTo(inValue,
                inConversionType,
                inDescriptor,
                inByReference,
                inLocale);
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
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public void formatToWriterForType(Object inValue,
            String inConversionType, Writer inWriter,
            PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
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
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public void formatToWriterForType(Object inValue,
            String inConversionType, Writer inWriter,
            PropertyDescription inDescriptor, Locale inLocale,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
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
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @return null
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public Object unformatFromReaderForType(Reader inReader,
            String inConversionType, PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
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
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @return null
     * @exception Exception
     *                if any error should occur.
     */
    @Override
    public Object unformatFromReaderForType(Reader inReader,
            String inConversionType, PropertyDescription inDescriptor,
            Locale inLocale,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
            throws Exception {
        return null;
    }
}
