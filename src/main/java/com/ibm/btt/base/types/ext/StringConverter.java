package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Passes strings through unchanged. Formatting uses the value's toString, and unformatting returns
 * the input as is.
 */
public class StringConverter extends AbstractConverter {
    public static final String COPYRIGHT =
          "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
        + "Copyright(C) 2000 - 2017 Acme Vendor Corp. - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved THE INFORMATION "
        + "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR "
        + "CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
        + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME "
        + "VENDOR CORP. 555-010-0100 ";

	public StringConverter()
        throws DSETypeException{
        super();
    }

    /**
     * Constructor for StringConverter
     * @param     supportedConversionTypes     a list of String objects
     * @param     keyValuePairs     a table of key and value pairs
     */
    public StringConverter(String[] supportedConversionTypes, Hashtable keyValuePairs) throws DSETypeException{
        super(supportedConversionTypes, keyValuePairs);
    }

    /**
     * @param     value  the object to convert.
     * @param     conversionType  the conversion type.
     * @param     descriptor  the PropertyDescription for converting this
     *            object.
     */
    public void formatToWriterForType(Object value, String conversionType, Writer writer, PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
        throws IOException{
        // A null value writes nothing, so the output cannot be told apart from an empty string.
        if (value == null) {
            return;
        }

        writer.write(value.toString());
    }

    /**
     * @param     value  the object to convert.
     * @param     conversionType  the conversion type.
     * @param     descriptor  the PropertyDescription for converting this
     *            object.
     * @param     locale the locale
     */
    public void formatToWriterForType(Object value, String conversionType, Writer writer, PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
        throws IOException{
        // The locale is ignored; output is the same in every locale.
        formatToWriterForType(value, conversionType, writer, descriptor, parameters);
    }

    /**     
     * @param     aString  the string to unformat.
     * @param     convType  the conversion type.
     * @param     descriptor  the PropertyDescription of the object
     *            referenced by this object.
     */
    protected Object unformat(String aString, String convType, PropertyDescription descriptor, Locale locale)
        throws DSETypeException {
        // The string is returned as the result without any parsing or checks.
        return aString;
    }

    /**     
     * @param     aString  the string to unformat.
     * @param     convType  the conversion type.
     * @param     descriptor  the PropertyDescription of the object
     *            referenced by this object.
     */
    protected Object unformat(String aString, String convType, PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        return aString;
    }

    /**     
     * @param reader
     * @param conversionType
     * @param descriptor
     * @param parameters
     * @return Object
     * @throws IOException
     */
    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        com.ibm.btt.base.Hashtable parameters)
        throws IOException {
        StringBuffer buffer = new StringBuffer();
        // Reading continues until the end of the stream, waiting for data that arrives later.
        int c;
        while ((c = reader.read()) != -1)
            buffer.append((char) c);
        return buffer.toString();
    }

    /**    
     * @param reader
     * @param conversionType
     * @param descriptor
     * @param locale
     * @param parameters
     * @return Object
     * @throws IOException
     */
    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        Locale locale,
        com.ibm.btt.base.Hashtable parameters)
        throws IOException{
        // The locale is ignored; this delegates to the locale-free overload.
        return unformatFromReaderForType(reader, conversionType, descriptor, parameters);
    }
}
