package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A converter for the <code>FloatPropertyDescriptor</code>.  Float and
 * Double values are converted to Strings using either single or
 * double-precision Java floating-point representations.  With binary
 * conversion enabled, the raw bits of the value are written as characters,
 * with optional character reversal.
 */
public class FloatConverter extends AbstractConverter {

    /** Copyright notice. */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    /** The default size. */
    private int size = 8;

    /** The default byte ordering. */
    private int byteOrdering = 0;

    /** The default for binary conversion. */
    protected boolean binaryConversion = false;

    /**
     * Instantiates a new FloatConverter object.
     *
     * @throws DSETypeException the DSE type exception
     */
    public FloatConverter() throws DSETypeException {
        super();
    }

    /**
     * Instantiates a new FloatConverter object.
     *
     * @param supportedConversionTypes the supported conversion types
     * @param keyValuePairs the key value pairs
     *
     * @throws DSETypeException the DSE type exception
     */
    public FloatConverter(
            String[] supportedConversionTypes,
            Hashtable keyValuePairs)
    throws DSETypeException {
        super(supportedConversionTypes, keyValuePairs);
    }

    /**
     * Performs formatToWriter operation for a double value.
     * Method is called from formatToWriterForType.
     *
     * @param aValue the value to convert to the writer, as a double
     * @param aWriter the writer to convert to
     * @param aByteOrdering the byte order (1 reverses the characters)
     *
     * @throws IOException in the case of an I/O error
     * @throws DSETypeException in the case of DSE-specific exceptions
     */
    protected void formatToWriter(
            double aValue,
            Writer aWriter,
            int aByteOrdering) throws IOException, DSETypeException {
        formatToWriter(aValue, aWriter, aByteOrdering, getSize());
    }

    private void formatToWriter(
            double aValue,
            Writer aWriter,
            int aByteOrdering,
            int aSize) throws IOException, DSETypeException {

        // The 64 bits from Double.doubleToLongBits are split into characters by
        // JavaExtensions.longAsCharArray using the given size.
        try {
            String aString =
                new String(
                    JavaExtensions.longAsCharArray(
                        aSize,
                        Double.doubleToLongBits(aValue)));

            // Only the value 1 reverses the order; 0 and every other value keep the order produced
            // by longAsCharArray.
            if (aByteOrdering == 1) {
                // The reversal works on whole characters, so the text must be reversed the same
                // way again when it is parsed back.
                aString = new StringBuffer(aString).reverse().toString();
            }
            aWriter.write(aString);
        } catch (DSEInvalidArgumentException e) {
            String errMsg =
                DSEType.getResTypesExt().getString("CONV007") + //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoStartDelim() +
                " Value = " + aValue + //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSEException.harmless,
                    "CONV007", //$NON-NLS-1$
                    errMsg,
                    e);
        }
    }

    /**
     * Performs formatToWriter operation for a float value.
     * Method is called from formatToWriterForType.
     *
     * @param aValue the value to convert to the writer, as a float
     * @param aWriter the writer to convert to
     * @param aByteOrdering the byte order (1 reverses the characters)
     *
     * @throws IOException in the case of an I/O error
     * @throws DSETypeException in the case of DSE-specific exceptions
     */
    protected void formatToWriter(
            float aValue,
            Writer aWriter,
            int aByteOrdering) throws IOException, DSETypeException {

        try {
            // Float.floatToIntBits gives a 32-bit int that is widened to long, so a negative float
            // has its sign extended into the upper 32 bits before the split.
            String aString =
                new String(
                    JavaExtensions.longAsCharArray(
                        getSize(),
                        Float.floatToIntBits(aValue)));
            if (aByteOrdering == 1) {
                aString = new StringBuffer(aString).reverse().toString();
            }
            aWriter.write(aString);
        } catch (DSEInvalidArgumentException e) {
            // Same error handling as the double variant, but reported as CONV008.
            String errMsg =
                DSEType.getResTypesExt().getString("CONV008") + //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoStartDelim() +
                " Value = " + aValue + //$NON-NLS-1$
                DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSEException.harmless,
                    "CONV008", //$NON-NLS-1$
                    errMsg,
                    e);
        }
    }

    /**
     * Performs a formatToWriterForType operation for a value.  If the value
     * is a Float or Double, then its text value will be written.  If the
     * binaryConversion property is set in the parameters or the property
     * description, the raw bits of the value are written instead.
     *
     * @param value the value to convert to the writer
     * @param conversionType the conversion type
     * @param writer the writer to convert to
     * @param descriptor the property description
     * @param parameters the calling parameters
     *
     * @throws IOException in the case of an I/O error
     * @throws DSETypeException in the case of DSE-specific exceptions
     */
    public void formatToWriterForType(
            Object value,
            String conversionType,
            Writer writer,
            PropertyDescription descriptor,
            com.ibm.btt.base.Hashtable parameters)
    throws IOException, DSETypeException {

        // The descriptor must be non-null and return a parameter table; it is read before any null
        // check on the call parameters.
        Hashtable descriptorParams = descriptor.getParameters();
        String aBinaryConversion = null;
        // Each setting is taken from the call parameters first and then from the descriptor; the
        // converter's own defaults are used only when both are missing.
        if (parameters != null)
            aBinaryConversion = (String)parameters.get("binaryConversion");  //$NON-NLS-1$
        if (aBinaryConversion == null)
            aBinaryConversion = (String)descriptorParams.get("binaryConversion");  //$NON-NLS-1$

        // Only the exact lowercase strings "true" and "yes" switch binary mode on; any other value
        // leaves the converter's default as it is.
        boolean binary = binaryConversion;
        if (aBinaryConversion != null && (aBinaryConversion.equals("true") || aBinaryConversion.equals("yes"))) { //$NON-NLS-1$ //$NON-NLS-2$
            // This writes to a local, so the setting applies to this call only.
            binary = true;
        }

        // In binary mode the raw IEEE 754 bits are written as characters instead of the decimal
        // text.
        if (binary)
            {
            String stringSize = null;
            if (parameters != null)
                stringSize = (String)parameters.get("size");  //$NON-NLS-1$
            if (stringSize == null)
                stringSize = (String)descriptorParams.get("size");  //$NON-NLS-1$

            String stringByteOrdering = null;
            if (parameters != null)
                stringByteOrdering = (String)parameters.get("byteOrdering");  //$NON-NLS-1$
            if (stringByteOrdering == null)
                stringByteOrdering = (String)descriptorParams.get("byteOrdering");  //$NON-NLS-1$

            int aByteOrdering;
            if (stringByteOrdering != null)
                aByteOrdering = (new Integer(stringByteOrdering)).intValue();
            else
                aByteOrdering = getByteOrdering();

            int aSize;
            if (stringSize != null)
                aSize = (new Integer(stringSize)).intValue();
            else
                aSize = getSize();

            // A size of exactly 4 selects the 32-bit float layout; every other size, including the
            // default 8, selects the 64-bit double layout.
            if (value instanceof Float)
                {
                if (aSize == 4)
                    formatToWriter(((Float) value).floatValue(), writer, aByteOrdering);
                else
                    formatToWriter(((Float) value).doubleValue(), writer, aByteOrdering, aSize);
                }
            else
            if (value instanceof Double)
                {
                // A Double written with size 4 is narrowed to float first, so precision beyond
                // float is lost; for example, 0.1 becomes 0.100000001490116...
                if (aSize == 4)
                    formatToWriter(((Double) value).floatValue(), writer, aByteOrdering);
                else
                    formatToWriter(((Double) value).doubleValue(), writer, aByteOrdering, aSize);
                }
            else
                {
                // value.getClass() is called here, so a null value throws NullPointerException
                // instead of CONV009.
                String errMsg =
                    DSEType.getResTypesExt().getString("CONV009") +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoStartDelim() +
                    " Object class = " + value.getClass().getName() +  //$NON-NLS-1$
                    DSEType.getErrorMsgsDynaInfoEndDelim();
                throw new DSETypeException(
                        DSEException.harmless,
                        "CONV009", //$NON-NLS-1$
                        errMsg);
                }
            }
        else
        if (value instanceof Float)
            {
            // In text mode Float.toString is used, giving output such as "1.5" or "NaN" with no
            // locale formatting.
            writer.write(((Float) value).toString());
            }
        else
        if (value instanceof Double)
            {
            writer.write(((Double) value).toString());
            }
        else
            {
            // The text-mode error has no dynamic part, so the message does not say which class was
            // passed.
            String errMsg =
                DSEType.getResTypesExt().getString("CONV010");  //$NON-NLS-1$
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "CONV010",  //$NON-NLS-1$
                    errMsg);
            }
    }

    /**
     * Performs a formatToWriterForType operation for a value.  The locale
     * is ignored; the call is delegated to the variant without a locale.
     *
     * @param value the value to convert to the writer
     * @param conversionType the conversion type
     * @param writer the writer to convert to
     * @param descriptor the property description
     * @param locale the locale (ignored)
     * @param parameters the calling parameters
     *
     * @throws IOException in the case of an I/O error
     * @throws DSETypeException in the case of DSE-specific exceptions
     */
    public void formatToWriterForType(
            Object value,
            String conversionType,
            Writer writer,
            PropertyDescription descriptor,
            java.util.Locale locale,
            com.ibm.btt.base.Hashtable parameters)
    throws IOException, DSETypeException {

        // The locale plays no part in the output, so the same value gives the same text in every
        // locale.
        formatToWriterForType(value, conversionType, writer, descriptor, parameters);

    }

    /**
     * Returns the default byteOrder.
     *
     * @return int the default byteOrder
     */
    public int getByteOrdering() {
        // This default is used only when neither the parameters nor the descriptor supply
        // byteOrdering; it starts at 0, meaning no reversal.
        return byteOrdering;
    }

    /**
     * Returns the default size.
     *
     * @return int the default size
     */
    public int getSize() {
        // This default starts at 8 and can be changed by setSize or by validateParams; it also
        // chooses Float or Double in text mode.
        return size;
    }

    /**
     * Converts the given character representation to the corresponding
     * double value.
     *
     * @param aString the string value to parse
     * @param aByteOrdering the byte ordering
     *
     * @return double the parsed value
     */
    protected double parseToDouble(String aString, int aByteOrdering) {
        // The characters must be in the same order as formatToWriter produced them, so the
        // reversal must match the byteOrdering used when writing.
        String tempString = aString;
        if (aByteOrdering == 1) {
            tempString = (new StringBuffer(aString)).reverse().toString();
        }
        // The characters are combined into a long and then read back as the raw bits of a double,
        // which reverses formatToWriter for the double case.
        long value = JavaExtensions.signedCharArrayToLong(tempString.toCharArray());
        return Double.longBitsToDouble(value);
    }

    /**
     * Converts the given character representation to the corresponding
     * float value.
     *
     * @param aString the string value to parse
     * @param aByteOrdering the byte ordering
     *
     * @return float the parsed value
     */
    protected float parseToFloat(String aString, int aByteOrdering) {
        String tempString = aString;
        if (aByteOrdering == 1) {
            tempString = (new StringBuffer(aString)).reverse().toString();
        }
        // Only the low 32 bits of the combined value are kept by the int cast, which matches the
        // sign-extended float bits written by formatToWriter.
        long value = JavaExtensions.signedCharArrayToLong(tempString.toCharArray());
        return Float.intBitsToFloat((int)value);
    }

    /**
     * Sets the default size for this converter.
     *
     * @param aSize the default size for this converter
     */
    public void setSize(int aSize) {
        size = aSize;
    }

    /**
     * Converts the given string to a Float or Double.
     *
     * @param floatAsString the string
     * @param convType the conv type
     * @param descriptor the property definition
     * @param locale the locale
     *
     * @return Object a Float or Double
     *
     * @throws DSETypeException the DSE type exception
     */
    protected Object unformat(
            String floatAsString,
            String convType,
            PropertyDescription descriptor,
            java.util.Locale locale)
    throws DSETypeException {

        Hashtable descriptorParams = descriptor.getParameters();
        // This variant reads settings only from the descriptor, because there are no call
        // parameters.
        String aBinaryConversion = (String)descriptorParams.get("binaryConversion");  //$NON-NLS-1$

        // The same rule applies as when writing: only "true" or "yes" turn binary mode on, for
        // this call only.
        boolean binary = binaryConversion;
        if (aBinaryConversion != null && (aBinaryConversion.equals("true") || aBinaryConversion.equals("yes"))) { //$NON-NLS-1$ //$NON-NLS-2$
            binary = true;
        }

        if (binary)
            {
            String stringSize = (String)descriptorParams.get("size");  //$NON-NLS-1$
            String stringByteOrdering = (String)descriptorParams.get("byteOrdering");  //$NON-NLS-1$

            int aByteOrdering;
            if (stringByteOrdering != null)
                aByteOrdering = (new Integer(stringByteOrdering)).intValue();
            else
                aByteOrdering = getByteOrdering();

            int aSize;
            if (stringSize != null)
                aSize = (new Integer(stringSize)).intValue();
            else
                aSize = getSize();

            // The size must be the same as when the value was written; reading 4-char float data
            // with size 8 gives a different number.
            if (aSize == 4)
                return new Float(parseToFloat(floatAsString, aByteOrdering));
            else
                return new Double(parseToDouble(floatAsString, aByteOrdering));
            }
        else
            {
            // In text mode the result type follows the converter's default size, not a size given
            // in the descriptor; a default of 4 gives Float, any other value gives Double.
            if (getSize() == 4)
                return new Float(floatAsString);
            else
                return new Double(floatAsString);
            }
    }

    /**
     * Tries to parse the given string into a Float or Double.
     *
     * @param val the string to parse
     * @param convType the conv type
     * @param descriptor the property definition
     * @param locale the locale to use for the unmarshalling
     * @param parameters any passed parameters
     *
     * @return Object a Float or Double
     *
     * @throws DSETypeException the DSE type exception
     */
    protected Object unformat(
            String val,
            String convType,
            PropertyDescription descriptor,
            java.util.Locale locale,
            com.ibm.btt.base.Hashtable parameters)
    throws DSETypeException {

        Hashtable descriptorParams = descriptor.getParameters();
        String aBinaryConversion = null;
        // Settings are taken from the call parameters first and then from the descriptor, in the
        // same order as when formatting.
        if (parameters != null)
            aBinaryConversion = (String)parameters.get("binaryConversion");  //$NON-NLS-1$
        if (aBinaryConversion == null)
            aBinaryConversion = (String)descriptorParams.get("binaryConversion");  //$NON-NLS-1$

        boolean binary = binaryConversion;
        if (aBinaryConversion != null && (aBinaryConversion.equals("true") || aBinaryConversion.equals("yes"))) { //$NON-NLS-1$ //$NON-NLS-2$
            binary = true;
        }

        if (binary)
            {
            String stringSize = null;
            if (parameters != null)
                stringSize = (String)parameters.get("size");  //$NON-NLS-1$
            if (stringSize == null)
                stringSize = (String)descriptorParams.get("size");  //$NON-NLS-1$

            String stringByteOrdering = null;
            if (parameters != null)
                stringByteOrdering = (String)parameters.get("byteOrdering");  //$NON-NLS-1$
            if (stringByteOrdering == null)
                stringByteOrdering = (String)descriptorParams.get("byteOrdering");  //$NON-NLS-1$

            int aByteOrdering;
            if (stringByteOrdering != null)
                aByteOrdering = (new Integer(stringByteOrdering)).intValue();
            else
                aByteOrdering = getByteOrdering();

            int aSize;
            if (stringSize != null)
                aSize = (new Integer(stringSize)).intValue();
            else
                aSize = getSize();

            if (aSize == 4)
                return new Float(parseToFloat(val, aByteOrdering));
            else
                return new Double(parseToDouble(val, aByteOrdering));
            }
        else
            {
            // In text mode the result type again follows only the converter's default size.
            if (getSize() == 4)
                return new Float(val);
            else
                return new Double(val);
            }
    }

    /**
     * Converts the given <code>Reader</code> to the corresponding object.
     *
     * @param reader the reader
     * @param conversionType the conversion type
     * @param descriptor the property definition
     * @param parameters any passed parameters
     *
     * @return Object a Float or Double, or null if the reader is at its end
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public Object unformatFromReaderForType(
            Reader reader,
            String conversionType,
            PropertyDescription descriptor,
            com.ibm.btt.base.Hashtable parameters)
    throws IOException {

        // The settings are resolved exactly as in formatToWriterForType, so the same settings read
        // back what was written.
        Hashtable descriptorParams = descriptor.getParameters();
        String aBinaryConversion = null;
        if (parameters != null)
            aBinaryConversion = (String)parameters.get("binaryConversion");  //$NON-NLS-1$
        if (aBinaryConversion == null)
            aBinaryConversion = (String)descriptorParams.get("binaryConversion");  //$NON-NLS-1$

        boolean binary = binaryConversion;
        if (aBinaryConversion != null && (aBinaryConversion.equals("true") || aBinaryConversion.equals("yes"))) { //$NON-NLS-1$ //$NON-NLS-2$
            binary = true;
        }

        if (binary)
            {
            String stringSize = null;
            if (parameters != null)
                stringSize = (String)parameters.get("size");  //$NON-NLS-1$
            if (stringSize == null)
                stringSize = (String)descriptorParams.get("size");  //$NON-NLS-1$

            String stringByteOrdering = null;
            if (parameters != null)
                stringByteOrdering = (String)parameters.get("byteOrdering");  //$NON-NLS-1$
            if (stringByteOrdering == null)
                stringByteOrdering = (String)descriptorParams.get("byteOrdering");  //$NON-NLS-1$

            int aByteOrdering;
            if (stringByteOrdering != null)
                aByteOrdering = (new Integer(stringByteOrdering)).intValue();
            else
                aByteOrdering = getByteOrdering();

            int aSize;
            if (stringSize != null)
                aSize = (new Integer(stringSize)).intValue();
            else
                aSize = getSize();

            StringBuffer sb= new StringBuffer();
            // The reader is read once, with a single read of up to 128 characters, and that is all
            // that gets parsed.
            char[] buffer = new char[128];
            int bytesRead = reader.read(buffer, 0, buffer.length);
            // A reader already at its end returns -1, which makes the method return null.
            if (bytesRead != -1)
                {
                String aString = sb.append(buffer, 0, bytesRead).toString();

                if (aSize == 4)
                    return new Float(parseToFloat(aString, aByteOrdering));
                else
                    return new Double(parseToDouble(aString, aByteOrdering));
                }
            }
        else
            {
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[128];
            int bytesRead = reader.read(buffer, 0, buffer.length);
            if (bytesRead != -1)
                {
                String aString = sb.append(buffer, 0, bytesRead).toString();

                // Text that does not parse throws NumberFormatException, which is not declared by
                // this method.
                if (getSize() == 4)
                    return new Float(aString);
                else
                    return new Double(aString);
                }
            }

        // Also returned in binary mode when the reader has no data.
        return null;
    }

    /**
     * Converts the given <code>Reader</code> to the corresponding object.
     * The locale is ignored.
     *
     * @param reader the reader
     * @param conversionType the conversion type
     * @param descriptor the property definition
     * @param locale the locale (ignored)
     * @param parameters any passed parameters
     *
     * @return Object a Float or Double
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public Object unformatFromReaderForType(
            Reader reader,
            String conversionType,
            PropertyDescription descriptor,
            java.util.Locale locale,
            com.ibm.btt.base.Hashtable parameters)
    throws IOException {

        return unformatFromReaderForType(reader, conversionType, descriptor, parameters);

    }

    /**
     * Ensures that the parameters provided are valid for this converter.
     *
     * @param pd the property definition
     *
     * @throws DSETypeException the DSE type exception
     */
    public void validateParams(PropertyDescription pd)
                                    throws DSETypeException
    {
        // This walks the converter's own key value pairs; the pd argument is not read.
        Enumeration e = keyValuePairs.keys();
        String attributeName;
        while (e.hasMoreElements())
            {
            attributeName = (String)e.nextElement();

            // Each recognised key updates the matching default field, and only binaryConversion,
            // size and byteOrdering are accepted.
            if (attributeName.equals("binaryConversion"))  //$NON-NLS-1$
                {
                String aBinaryConversion = (String)keyValuePairs.get(attributeName);
                // A value of "false" does not clear a binary mode that is already set.
                if (aBinaryConversion.equals("true") || aBinaryConversion.equals("yes"))  //$NON-NLS-1$ //$NON-NLS-2$
                    binaryConversion = true;
                }
            else
            if (attributeName.equals("size"))  //$NON-NLS-1$
                {
                String aSize = (String)keyValuePairs.get(attributeName);
                if (aSize != null)
                    size = Integer.parseInt(aSize);
                }
            else
            if (attributeName.equals("byteOrdering"))  //$NON-NLS-1$
                {
                String aByteOrdering = (String)keyValuePairs.get(attributeName);
                if (aByteOrdering != null)
                    byteOrdering = Integer.parseInt(aByteOrdering);
                }
            else
                {
                // Any other key fails with CONV011, and the message lists the three accepted
                // names.
                String errorMessage =
                    DSEType.getResTypesExt().getString("CONV011")  //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Valid parameters = " //$NON-NLS-1$
                    + "binaryConversion" //$NON-NLS-1$
                    + ", " //$NON-NLS-1$
                    + "size" //$NON-NLS-1$
                    + DSEType.getResTypesExt().getString(" and ")  //$NON-NLS-1$
                    + "byteOrdering" //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
                throw new DSETypeException(
                        DSETypeException.harmless,
                        "CONV011",  //$NON-NLS-1$
                        errorMessage);
                }
            }
    }
}
