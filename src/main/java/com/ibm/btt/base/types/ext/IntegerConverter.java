/*
 * Converts integral values to and from text, either as decimal digits or, in binary mode, as the
 * character form JavaExtensions builds for a given size, optionally reversed. validateParams
 * copies the converter's key/value pairs into the size, byteOrdering, sign and binaryConversion
 * fields, so those defaults only take effect once it has run. Each format and unformat call then
 * resolves its settings from the call's parameters first, then the descriptor's parameters, then
 * those fields. The Locale overloads delegate to the locale-free versions. Unformatting always
 * picks the boxed result type from the converter's own size rather than the per-call one.
 */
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
import java.util.Locale;

/**
 * Handles the conversion of integers.
 */
public class IntegerConverter extends AbstractConverter {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-555-0100 ";

    /**
     * Size in bytes - Default is 3.
     */
    private int size = 3;

    /**
     * Byte ordering - Default is 0; 1 reverses the characters.
     */
    private int byteOrdering = 0;

    /**
     * Sign rule - Default is false : unsigned long.
     */
    private boolean sign = false;
    /**
     * The converter's default, set by validateParams; a call's "true" or "yes" applies to that
     * call only.
     */
    protected boolean binaryConversion = false;

    public IntegerConverter() throws DSETypeException {
        super();
    }

    public IntegerConverter(String[] supportedConversionTypesArg, Hashtable keyValuePairsArg) throws DSETypeException {
        super(supportedConversionTypesArg, keyValuePairsArg);
    }

    /**
     * Converts the given value into a character array using the given byte
     * ordering and size in bytes size. Writes the converted value to the given
     * Writer.
     */
    protected void formatToWriter(long value, Writer writer, int aByteOrdering, int aSize) throws IOException,
            DSETypeException {
        // The text is built from the char array JavaExtensions.longAsCharArray returns for aSize
        // and value. Only a byteOrdering of exactly 1 reverses it; any other number, such as 0 or
        // 2, writes it in the order returned.
        try {
            String aString = new String(JavaExtensions.longAsCharArray(aSize, value));
            if (aByteOrdering == 1) {
                aString = new StringBuffer(aString).reverse().toString();
            }
            writer.write(aString);
        } catch (DSEInvalidArgumentException e) {
            // A DSEInvalidArgumentException from the char array conversion is rethrown as a
            // harmless CONV012 DSETypeException. Its message carries the value, and the original
            // exception is passed along with it.
            String msg = DSEType.getResTypesExt().getString("CONV012") + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Value = " + value + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSEException.harmless, "CONV012", msg, e);
        }
    }

    /**
     * Writes value either as decimal text or, in binary mode, through formatToWriter. Each setting
     * is taken from the call's parameters, then the descriptor's parameters, then the field set by
     * validateParams; a null parameters table skips the first step. For example, with no per-call
     * entries, a descriptor size of "2" and no byteOrdering anywhere, a binary call uses size 2
     * and the converter's byteOrdering field.
     */
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters) throws IOException, DSETypeException {
        // Special case for Integer value and binaryConversion type.

        Hashtable descriptorParams = descriptor.getParameters();

        String aBinaryConversion = null;

        if (parameters != null) {
            aBinaryConversion = (String) parameters.get("binaryConversion");
        }
        // A value in parameters wins even when the descriptor also has one; the descriptor is
        // consulted only when the per-call lookup gave null.
        if (aBinaryConversion == null) {
            aBinaryConversion = (String) descriptorParams.get("binaryConversion");
        }
        // Only the exact strings "true" and "yes" switch binary mode on; any other value leaves
        // the converter's default unchanged rather than switching it off.
        boolean binary = binaryConversion;
        if ((aBinaryConversion != null) && ((aBinaryConversion.equals("true")) || (aBinaryConversion.equals("yes")))) {
            binary = true;
        }

        if (binary) {
            String stringSize = null;

            if (parameters != null) {
                stringSize = (String) parameters.get("size");
            }
            if (stringSize == null) {
                stringSize = (String) descriptorParams.get("size");
            }

            String stringByteOrdering = null;

            if (parameters != null) {
                stringByteOrdering = (String) parameters.get("byteOrdering");
            }
            if (stringByteOrdering == null) {
                stringByteOrdering = (String) descriptorParams.get("byteOrdering");
            }

            int aByteOrdering;

            if (stringByteOrdering != null) {
                // A non-numeric size or byteOrdering string makes the Integer constructor throw
                // NumberFormatException. That exception is unchecked and escapes as is, not as a
                // DSETypeException.
                aByteOrdering = new Integer(stringByteOrdering).intValue();
            } else {
                aByteOrdering = getByteOrdering();
            }

            int aSize;

            if (stringSize != null) {
                aSize = new Integer(stringSize).intValue();
            } else {
                aSize = getSize();
            }

            // Each accepted wrapper is widened to long with sign extension, so Byte -1 becomes -1L
            // before encoding. Other types such as Float or BigInteger are rejected with CONV013
            // naming their class.
            long longValue = 0;

            if (value instanceof Long) {
                longValue = ((Long) value).longValue();
            } else if (value instanceof Integer) {
                longValue = ((Integer) value).longValue();
            } else if (value instanceof Short) {
                longValue = ((Short) value).longValue();
            } else if (value instanceof Byte) {
                longValue = ((Byte) value).longValue();
            } else {
                String msg = DSEType.getResTypesExt().getString("CONV013")
                        + DSEType.getErrorMsgsDynaInfoStartDelim() + " Object class = " + value.getClass().getName()
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                throw new DSETypeException(DSEException.harmless, "CONV013", msg);
            }
            // The resolved size and ordering are passed on, not the fields, so per-call settings
            // reach the encoder.
            formatToWriter(longValue, writer, aByteOrdering, aSize);
            // End special case for Integer value and binaryConversion type.
        } else {
            // Outside binary mode, size and byteOrdering are never read and the value's own
            // toString is written, so Short 42 becomes "42". Any other type, including a null
            // value, fails every instanceof and leads to CONV014.
            if (value instanceof Integer) {
                Integer integerValue = (Integer) value;
                writer.write(integerValue.toString());
            } else if (value instanceof Byte) {
                Byte integerValue = (Byte) value;
                writer.write(integerValue.toString());
            } else if (value instanceof Short) {
                Short integerValue = (Short) value;
                writer.write(integerValue.toString());
            } else if (value instanceof Long) {
                Long integerValue = (Long) value;
                writer.write(integerValue.toString());
            } else {
                String msg = DSEType.getResTypesExt().getString("CONV014");
                throw new DSETypeException(DSETypeException.harmless, "CONV014", msg);
            }
        }
    }

    /**
     * Formats the given object into the given writer using the given
     * Descriptor's Format attribute values.
     */
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters) throws IOException,
            DSETypeException {
        // The locale parameter is ignored since it does not affect the
        // result of the conversion.
        formatToWriterForType(value, conversionType, writer, descriptor, parameters);
    }

    /**
     * These getters return what validateParams parsed, or the field defaults (ordering 0,
     * unsigned, size 3). They are used whenever neither the call nor the descriptor supplies a
     * setting, and getSize always decides the result type when unformatting.
     */
    public int getByteOrdering() {
        return byteOrdering;
    }

    public boolean getSign() {
        return sign;
    }

    public int getSize() {
        return size;
    }

    /**
     * Parses the given string using the given byte ordering and size in bytes.
     */
    protected long parse(String aString, int aByteOrdering, int aSize, boolean aSign) {
        // aSize is only compared with zero; for any other size the whole string is decoded, so the
        // string's length, not aSize, sets how many characters are used.
        long value = 0;
        // This is the case where we just initialize a string with no
        // parameters.
        if (aSize == 0) {
            return value;
        }

        char[] charArray = aString.toCharArray();

        // Ordering 1 reverses the characters before decoding, undoing the reversal formatToWriter
        // applies. Format and parse with the same ordering therefore see the characters in the
        // same order.
        if (aByteOrdering == 1) {
            charArray = new StringBuffer(aString).reverse().toString().toCharArray();
        }
        // aSign picks between the two JavaExtensions decoders, and the chosen one alone decides
        // how the characters map to a long.
        if (aSign) {
            value = JavaExtensions.signedCharArrayToLong(charArray);
        } else {
            value = JavaExtensions.charArrayToLong(charArray);
        }
        return value;
    }

    /**
     * Gets the unformatted representation for an object using the given
     * conversion type and descriptor's Format attribute values.
     */
    @Override
    protected Object unformat(String integerAsString, String convType, PropertyDescription descriptor, Locale locale)
            throws DSETypeException {
        // Unlike the overload taking parameters, this one reads binaryConversion, size and
        // byteOrdering from the descriptor only. It reads signRule from the converter's key/value
        // pairs only, never from the descriptor.
        Hashtable descriptorParams = descriptor.getParameters();
        String aBinaryConversion = (String) (descriptorParams).get("binaryConversion");
        boolean binary = binaryConversion;
        if ((aBinaryConversion != null) && ((aBinaryConversion.equals("true")) || (aBinaryConversion.equals("yes")))) {
            binary = true;
        }
        if (binary) {
            String stringSize = (String) descriptorParams.get("size");
            String stringByteOrdering = (String) descriptorParams.get("byteOrdering");

            int aByteOrdering;

            if (stringByteOrdering != null) {
                aByteOrdering = new Integer(stringByteOrdering).intValue();
            } else {
                aByteOrdering = getByteOrdering();
            }

            int aSize;

            if (stringSize != null) {
                aSize = new Integer(stringSize).intValue();
            } else {
                aSize = getSize();
            }

            // Boolean parses only a case-insensitive "true" as true, so "yes" or "1" gives an
            // unsigned rule here, even though "yes" does turn binary mode on.
            String stringSign = (String) keyValuePairs.get("signRule");
            boolean aSign;

            if (stringSign != null) {
                aSign = (new Boolean(stringSign)).booleanValue();
            } else {
                aSign = getSign();
            }

            // The result type follows getSize, not the resolved aSize passed to parse: 1 gives
            // Byte, 2 Short, 3 or 4 Integer, 5 to 8 Long, and anything else CONV015. The narrowing
            // casts keep only the low bits, so a parsed 300 with size 1 returns Byte 44.
            int theSize = getSize();

            if (theSize == 1) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Byte((byte) longValue);
            } else if (theSize == 2) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Short((short) longValue);
            } else if ((theSize == 3) || (theSize == 4)) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Integer((int) longValue);
            } else if ((theSize > 4) && (theSize < 9)) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Long(longValue);
            } else {
                throw new DSETypeException(DSEException.harmless, "CONV015",
                        DSEType.getResTypesExt().getString("CONV015") + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + theSize + DSEType.getErrorMsgsDynaInfoEndDelim());
            }

        } else { // No binary conversion
            // Decimal text goes to the wrapper's String constructor, which throws
            // NumberFormatException for non-digits or out-of-range input. With size 1, for
            // example, "300" fails because Byte holds only -128 to 127.
            int theSize = getSize();

            if (theSize == 1) {
                return new Byte(integerAsString);
            } else if (theSize == 2) {
                return new Short(integerAsString);
            } else if ((theSize == 3) || (theSize == 4)) {
                return new Integer(integerAsString);
            } else if ((theSize > 4) && (theSize < 9)) {
                return new Long(integerAsString);
            } else {
                throw new DSETypeException(DSEException.harmless, "CONV015",
                        DSEType.getResTypesExt().getString("CONV015") + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + theSize + DSEType.getErrorMsgsDynaInfoEndDelim());
            }
        }
    }

    /**
     * Gets the unformatted representation for an object using the given
     * conversion type and descriptor's Format attribute values.
     */
    @Override
    protected Object unformat(String integerAsString, String convType, PropertyDescription descriptor, Locale locale,
            com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
        // Decodes as the overload without parameters does, but each setting, signRule included, is
        // looked up first in the call's parameters. signRule then falls back to the converter's
        // key/value pairs and its sign field, never to the descriptor.
        Hashtable descriptorParams = descriptor.getParameters();

        String aBinaryConversion = null;

        if (parameters != null) {
            aBinaryConversion = (String) parameters.get("binaryConversion");
        }
        if (aBinaryConversion == null) {
            aBinaryConversion = (String) descriptorParams.get("binaryConversion");
        }
        boolean binary = binaryConversion;
        if ((aBinaryConversion != null) && ((aBinaryConversion.equals("true")) || (aBinaryConversion.equals("yes")))) {
            binary = true;
        }

        if (binary) {
            String stringSize = null;

            if (parameters != null) {
                stringSize = (String) parameters.get("size");
            }
            if (stringSize == null) {
                stringSize = (String) descriptorParams.get("size");
            }

            String stringByteOrdering = null;

            if (parameters != null) {
                stringByteOrdering = (String) parameters.get("byteOrdering");
            }
            if (stringByteOrdering == null) {
                stringByteOrdering = (String) descriptorParams.get("byteOrdering");
            }

            int aByteOrdering;

            if (stringByteOrdering != null) {
                aByteOrdering = new Integer(stringByteOrdering).intValue();
            } else {
                aByteOrdering = getByteOrdering();
            }

            int aSize;

            if (stringSize != null) {
                aSize = new Integer(stringSize).intValue();
            } else {
                aSize = getSize();
            }

            String stringSign = null;

            if (parameters != null) {
                stringSign = (String) parameters.get("signRule");
            }
            if (stringSign == null) {
                stringSign = (String) keyValuePairs.get("signRule");
            }

            boolean aSign;

            if (stringSign != null) {
                aSign = (new Boolean(stringSign)).booleanValue();
            } else {
                aSign = getSign();
            }

            // As in the other overload, the returned type comes from getSize, so a per-call size
            // only changes what parse receives.
            int theSize = getSize();

            if (theSize == 1) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Byte((byte) longValue);
            } else if (theSize == 2) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Short((short) longValue);
            } else if ((theSize == 3) || (theSize == 4)) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Integer((int) longValue);
            } else if ((theSize > 4) && (theSize < 9)) {
                long longValue = parse(integerAsString, aByteOrdering, aSize, aSign);
                return new Long(longValue);
            } else {
                throw new DSETypeException(DSEException.harmless, "CONV015",
                        DSEType.getResTypesExt().getString("CONV015") + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + theSize + DSEType.getErrorMsgsDynaInfoEndDelim());
            }
        } else { // No binary conversion
            // Non-binary decoding uses no per-call setting other than binaryConversion itself.
            int theSize = getSize();

            if (theSize == 1) {
                return new Byte(integerAsString);
            } else if (theSize == 2) {
                return new Short(integerAsString);
            } else if ((theSize == 3) || (theSize == 4)) {
                return new Integer(integerAsString);
            } else if ((theSize > 4) && (theSize < 9)) {
                return new Long(integerAsString);
            } else {
                throw new DSETypeException(DSEException.harmless, "CONV015",
                        DSEType.getResTypesExt().getString("CONV015") + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + theSize + DSEType.getErrorMsgsDynaInfoEndDelim());
            }
        }
    }

    /**
     * Reads the character(s) from the given Reader and returns the resulting
     * object using the given conversion type and descriptor's Format attribute
     * values.
     */
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType, PropertyDescription descriptor,
            com.ibm.btt.base.Hashtable parameters) throws IOException, DSETypeException {
        // Reads one encoded value from reader and decodes it as unformat does, with the result
        // type again chosen by getSize. Returns null when the stream is at its end before any
        // character was read.
        Hashtable descriptorParams = descriptor.getParameters();

        String aBinaryConversion = null;

        if (parameters != null) {
            aBinaryConversion = (String) parameters.get("binaryConversion");
        }
        if (aBinaryConversion == null) {
            aBinaryConversion = (String) descriptorParams.get("binaryConversion");
        }
        boolean binary = binaryConversion;
        if ((aBinaryConversion != null) && ((aBinaryConversion.equals("true")) || (aBinaryConversion.equals("yes")))) {
            binary = true;
        }

        if (binary) {
            String stringSize = null;

            if (parameters != null) {
                stringSize = (String) parameters.get("size");
            }
            if (stringSize == null) {
                stringSize = (String) descriptorParams.get("size");
            }

            String stringByteOrdering = null;

            if (parameters != null) {
                stringByteOrdering = (String) parameters.get("byteOrdering");
            }
            if (stringByteOrdering == null) {
                stringByteOrdering = (String) descriptorParams.get("byteOrdering");
            }

            int aByteOrdering;

            if (stringByteOrdering != null) {
                aByteOrdering = new Integer(stringByteOrdering).intValue();
            } else {
                aByteOrdering = getByteOrdering();
            }

            int aSize;

            if (stringSize != null) {
                aSize = new Integer(stringSize).intValue();
            } else {
                aSize = getSize();
            }

            // signRule takes one more lookup step here than in the unformat overloads: call
            // parameters, then the descriptor, then the converter's key/value pairs, then its sign
            // field.
            String stringSign = null;

            if (parameters != null) {
                stringSign = (String) parameters.get("signRule");
            }
            if (stringSign == null) {
                stringSign = (String) descriptorParams.get("signRule");
            }
            if (stringSign == null) {
                stringSign = (String) keyValuePairs.get("signRule");
            }

            boolean aSign;

            if (stringSign != null) {
                aSign = (new Boolean(stringSign)).booleanValue();
            } else {
                aSign = getSign();
            }

            // theSize picks the result type below, while aSize only sizes the buffer and is handed
            // to parse.
            int theSize = getSize();
            StringBuffer sb = new StringBuffer();
            // The buffer holds the resolved size aSize, the size formatToWriterForType writes; a
            // negative size fails here before the CONV016 check is reached.
            char buffer[] = new char[aSize];
            while (true) {
                // Reads until the buffer is full or the stream ends, then decodes what was read
                // and returns from inside the loop.
                int bytesRead = reader.read(buffer, 0, buffer.length - sb.length());
                // Each read asks only for the characters still missing, so sb never grows past
                // aSize. For example, with aSize 4 a first read of 3 characters leaves sb at 3 and
                // loops. The next read asks for 1, and once sb reaches 4 decoding starts.
                if (bytesRead > 0 && sb.append(buffer, 0, bytesRead).length() < buffer.length) {
                    continue;
                }
                // Decoding also runs on a short value when the stream ends after some characters,
                // and on whatever is buffered when a read returns 0. Only an end of stream with
                // nothing buffered breaks out of the loop.
                if (bytesRead != -1 || sb.length() > 0) {
                    String aString = sb.toString();
                    if (theSize == 1) {
                        long longValue = parse(aString, aByteOrdering, aSize, aSign);
                        return new Byte((byte) longValue);
                    } else if (theSize == 2) {
                        long longValue = parse(aString, aByteOrdering, aSize, aSign);
                        return new Short((short) longValue);
                    } else if ((theSize == 3) || (theSize == 4)) {
                        long longValue = parse(aString, aByteOrdering, aSize, aSign);
                        return new Integer((int) longValue);
                    } else if ((theSize > 4) && (theSize < 9)) {
                        long longValue = parse(aString, aByteOrdering, aSize, aSign);
                        return new Long(longValue);
                    } else {
                        // An unsupported configured size is reported here as CONV016, whereas the
                        // unformat methods report it as CONV015.
                        throw new DSETypeException(DSEException.harmless, "CONV016",
                                DSEType.getResTypesExt().getString("CONV016")
                                + DSEType.getErrorMsgsDynaInfoStartDelim() + " Size = " + theSize
                                + DSEType.getErrorMsgsDynaInfoEndDelim());
                    }
                } else {
                    break;
                }
            }
        } else {
            // No binaryConversion
            StringBuffer sb = new StringBuffer();
            char buffer[] = new char[128];
            while (true) {
                // Only the first read is used: up to 128 characters are parsed at once, and the
                // loop body returns, throws or breaks on its first pass. Text longer than the
                // buffer, or split across reads, is parsed from the first chunk alone.
                int bytesRead = reader.read(buffer, 0, buffer.length);
                if (bytesRead != -1) {
                    String aString = sb.append(buffer, 0, bytesRead).toString();
                    int theSize = getSize();
                    if (theSize == 1) {
                        return new Byte(aString);
                    } else if (theSize == 2) {
                        return new Short(aString);
                    } else if ((theSize == 3) || (theSize == 4)) {
                        return new Integer(aString);
                    } else if ((theSize > 4) && (theSize < 9)) {
                        return new Long(aString);
                    } else {
                        throw new DSETypeException(DSEException.harmless, "CONV016",
                                DSEType.getResTypesExt().getString("CONV016")
                                + DSEType.getErrorMsgsDynaInfoStartDelim() + " Size = " + theSize
                                + DSEType.getErrorMsgsDynaInfoEndDelim());
                    }
                } else {
                    break;
                }
            }
        }
        // Reached only through a break, which in both modes means the stream ended before any
        // character was read.
        return null;
    }

    /**
     * Reads the character(s) from the given Reader and returns the resulting
     * object using the given conversion type and descriptor's Format attribute
     * values.
     */
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType, PropertyDescription descriptor,
            Locale locale, com.ibm.btt.base.Hashtable parameters) throws IOException, DSETypeException {
        // The locale parameter is ignored since it does not affect the
        // result of the conversion.
        return unformatFromReaderForType(reader, conversionType, descriptor, parameters);
    }

    /**
     * Validates the parameters specified. The keyValuePairs field contains a
     * Hashtable that has a key representing the name of an attribute whose
     * value is the value specified in the definition. This method also does a
     * quick validation of the parameters to make sure each parameter is valid
     * and its value conforms to the definition of that parameter.
     */
    @Override
    public void validateParams(PropertyDescription pd) throws DSETypeException {
        // Walks every key in the converter's key/value pairs and copies the four known attributes
        // into the fields the other methods fall back on. The first unknown key throws CONV011.
        // Hashtable enumeration order is unspecified, so some known keys may already have been
        // applied by then.
        Enumeration keys = keyValuePairs.keys();

        while (keys.hasMoreElements()) {
            String attributeName = (String) keys.nextElement();

            if (attributeName.equals("binaryConversion")) {
                String aBinaryConversion = (String) keyValuePairs.get(attributeName);
                // Only "true" or "yes" set the flag; any other value, "false" included, leaves it
                // as it was, so validation can switch it on but never off.
                if ((aBinaryConversion.equals("true")) || (aBinaryConversion.equals("yes"))) {
                    binaryConversion = true;
                }

            } else if (attributeName.equals("size")) {
                String aSize = (String) keyValuePairs.get(attributeName);

                if (aSize != null) {
                    // Integer.parseInt throws NumberFormatException for text such as "four", and
                    // it escapes unchanged. No range check is made, so a size of 12 is stored and
                    // only fails later, with CONV015 or CONV016, when unformatting.
                    size = Integer.parseInt(aSize);
                }
            } else if (attributeName.equals("byteOrdering")) {
                String aByteOrdering = (String) keyValuePairs.get(attributeName);

                if (aByteOrdering != null) {
                    byteOrdering = Integer.parseInt(aByteOrdering);
                }
            } else if (attributeName.equals("signRule")) {
                String aSign = (String) keyValuePairs.get(attributeName);

                if (aSign != null) {
                    // Only a case-insensitive "true" makes the rule signed; "yes" leaves it
                    // unsigned.
                    sign = (new Boolean(aSign)).booleanValue();
                }
            } else {
                String msg = DSEType.getResTypesExt().getString("CONV011")
                        + DSEType.getErrorMsgsDynaInfoStartDelim() + " Parameter name = " + attributeName
                        + ". Valid parameters = " + "binaryConversion" + ", "
                        + "size" + ", " + "byteOrdering" + " and "
                        + "signRule" + DSEType.getErrorMsgsDynaInfoEndDelim();
                throw new DSETypeException(DSETypeException.harmless, "CONV011", msg);
            }

        }
    }

}
