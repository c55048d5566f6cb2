/*
 * Converts values between Java objects and their external string forms, pairing each format method
 * with an unformat method that reads the same Hashtable of string properties ("mask",
 * "binaryConversion", "size", "byteOrdering", "signRule", the separator keys and others). Dates
 * and times go through SimpleDateFormat, and numeric strings through DecimalFormat, whose sign
 * affixes are set by setSignPolicy. Integers and floats are written either as decimal text or,
 * when binary conversion is on, as character strings built from their raw bits by JavaExtensions,
 * with optional character reversal. The class keeps no per-call state, and every formatter is
 * created inside the call that uses it, so the methods can be called in any order. Most failures
 * are rethrown as DSETypeException with severity harmless, a CONV code and details text read from
 * DSEType resources.
 */
package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Holds no instance fields, and every formatter is local to a call, so one instance can serve any
 * number of calls without sharing settings between them.
 */
public class TypedDataConverter {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2004,2006 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$   

    /**
     * Formats a Date or Number with the "mask" property and the given locale; a null object gives
     * null, and a missing mask becomes a CONV007 DSETypeException.
     */
    public String formatDateType(Object obj, Locale locale,
            com.ibm.btt.base.Hashtable map) throws DSETypeException {
        String s;
        try {
            // The null check comes before the mask check, so a null value with no mask still
            // returns null instead of failing.
            if (obj == null)
                return null;
            if (locale == null)
                locale = Locale.getDefault();
            String mask = null;
            if (map != null)
                mask = (String) map.get("mask"); //$NON-NLS-1$
            // The IOException is only a signal: it is caught just below, so the missing-mask case
            // reaches callers as CONV007 with the value in the details.
            if (mask == null)
                throw new IOException("Mask is null when format date"); //$NON-NLS-1$
            // A new SimpleDateFormat is built on each call from the mask and locale, so a mask of
            // "dd/MM/yyyy" writes day, month and four-digit year with slashes, and month names
            // come from the locale.
            SimpleDateFormat format = new SimpleDateFormat(mask, locale);
            s = format.format(obj);
        } catch (IOException e) {
            // Details are the resource text for the code, followed by the value between DSEType's
            // start and end delimiters.
            String details = DSEType.getResTypesExt().getString("CONV007") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Value = " + obj // $NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex = new DSETypeException(
                    DSEException.harmless, "CONV007", details, e); //$NON-NLS-1$
            throw ex;
        }
        return s;
    }

    /**
     * Parses a date string with the "mask" property and locale into the Date that SimpleDateFormat
     * returns; a missing mask or unparsable text becomes CONV004.
     */
    public Object unformatDateType(String s, Locale locale, Hashtable map)
            throws DSETypeException {
        try {
            Object obj = null;
            if (locale == null)
                locale = Locale.getDefault();
            String mask = null;
            if (map != null)
                mask = (String) map.get("mask"); //$NON-NLS-1$

            // This exception is a DSETypeException, not a ParseException, so it passes through the
            // catch below unchanged.
            if (mask == null) {
                String details = DSEType.getResTypesExt().getString("CONV004") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + "String = " + s // $NON-NLS-1$
                        + ". Exception = " //$NON-NLS-1$
                        + "Mask is null when format date"; //$NON-NLS1$ //$NON-NLS-1$
                DSETypeException ex = new DSETypeException(
                        DSETypeException.harmless, "CONV004", details); //$NON-NLS-1$ 
                throw ex;
            }
            SimpleDateFormat format = new SimpleDateFormat(mask, locale);
            // DateFormat.parse(String) reads from the start of the text and stops when the pattern
            // is matched, so trailing characters after a full match do not cause an error.
            obj = format.parse(s);
            return obj;
        } catch (ParseException e) {
            String details = DSEType.getResTypesExt().getString("CONV004") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + "String = " + s // $NON-NLS-1$
                    + ". Exception = " //$NON-NLS-1$
                    + e + DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex = new DSETypeException(
                    DSETypeException.harmless, "CONV004", details, e); //$NON-NLS-1$
            throw ex;
        }
    }

    // return representation (string)
    public String formatFloatType(Object obj, Hashtable map)
            throws DSETypeException {
        // Turns a Float or Double into text; in binary mode the text is built from the IEEE bit
        // pattern, otherwise it is the wrapper's toString.
        String s = null;
        // binaryConversion is 1 only when the property is exactly "true" or "yes"
        // (case-sensitive), so "TRUE" or "1" leave decimal text mode on.
        int binaryConversion = 0;
        int size = 8;
        int byteOrdering = 0;
        Object obj2 = null;
        String exteriorType = null;
        if (map != null)
            exteriorType = (String) map.get("binaryConversion"); //$NON-NLS-1$
        if ((exteriorType != null)
                && (exteriorType.equals("true") || exteriorType.equals("yes"))) //$NON-NLS-1$ //$NON-NLS-2$
            binaryConversion = 1;
        // size defaults to 8 (the 64-bit double layout) and byteOrdering to 0 (no reversal); both
        // are read only in binary mode.
        if (binaryConversion == 1) {
            String sizeString = null;
            if (map != null)
                sizeString = (String) map.get("size"); //$NON-NLS-1$
            String byteOrderingString = null;
            if (map != null)
                byteOrderingString = (String) map.get("byteOrdering"); //$NON-NLS-1$
            // Both values go through new Integer, so non-numeric text throws
            // NumberFormatException, which is not wrapped in DSETypeException.
            if (byteOrderingString != null)
                byteOrdering = new Integer(byteOrderingString).intValue();
            if (sizeString != null)
                size = new Integer(sizeString).intValue();
            // For a Float with size 4, the 32-bit pattern from floatToIntBits (0x3F800000 for
            // 1.0f) is passed to longAsCharArray together with the size.
            if (obj instanceof Float) {
                if (size == 4)
                    try {
                        s = new String(JavaExtensions.longAsCharArray(size,
                                Float.floatToIntBits(((Float) obj).floatValue())));
                        // Byte ordering 1 reverses the finished string character by character, so
                        // "ABCD" becomes "DCBA".
                        if (byteOrdering == 1)
                            s = new StringBuffer(s).reverse().toString();
                    } catch (DSEInvalidArgumentException e) {
                        String details = DSEType.getResTypesExt().getString(
                                "CONV008") //$NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Value = " + obj // $NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoEndDelim();
                        DSETypeException ex = new DSETypeException(
                                DSEException.harmless, "CONV008", details, e); //$NON-NLS-1$
                        throw ex;
                    }
                else
                    try {
                        // Any size other than 4 widens the Float to double and uses the 64-bit
                        // pattern from doubleToLongBits.
                        s = new String(
                                JavaExtensions
                                        .longAsCharArray(
                                                size,
                                                Double
                                                        .doubleToLongBits(((Float) obj)
                                                                .doubleValue())));
                        if (byteOrdering == 1)
                            s = new StringBuffer(s).reverse().toString();
                    } catch (DSEInvalidArgumentException e) {
                        String details = DSEType.getResTypesExt().getString(
                                "CONV007") //$NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Value = " + obj // $NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoEndDelim();
                        DSETypeException ex = new DSETypeException(
                                DSEException.harmless, "CONV007", details, e); //$NON-NLS-1$
                        throw ex;
                    }
            } else if (obj instanceof Double) {
                // A Double with size 4 is narrowed to float first, so precision beyond float is
                // dropped; 0.1 is written as the float nearest to 0.1.
                if (size == 4)
                    try {
                        s = new String(JavaExtensions.longAsCharArray(size,
                                Float.floatToIntBits(((Double) obj)
                                        .floatValue())));
                        if (byteOrdering == 1)
                            s = new StringBuffer(s).reverse().toString();
                    } catch (DSEInvalidArgumentException e) {
                        String details = DSEType.getResTypesExt().getString(
                                "CONV007") //$NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Value = " + obj // $NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoEndDelim();
                        DSETypeException ex = new DSETypeException(
                                DSEException.harmless, "CONV007", details, e); //$NON-NLS-1$
                        throw ex;
                    }
                else
                    try {
                        s = new String(
                                JavaExtensions
                                        .longAsCharArray(
                                                size,
                                                Double
                                                        .doubleToLongBits(((Double) obj)
                                                                .doubleValue())));
                        if (byteOrdering == 1)
                            s = new StringBuffer(s).reverse().toString();
                    } catch (DSEInvalidArgumentException e) {
                        String details = DSEType.getResTypesExt().getString(
                                "CONV008") //$NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Value = " + obj // $NON-NLS-1$
                                + DSEType.getErrorMsgsDynaInfoEndDelim();
                        DSETypeException ex = new DSETypeException(
                                DSEException.harmless, "CONV008", details, e); //$NON-NLS-1$
                        throw ex;
                    }
            } else {
                // Only Float and Double are accepted in binary mode; other classes give CONV009
                // naming the class.
                String details = DSEType.getResTypesExt()
                        .getString("CONV009") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Object class = " //$NON-NLS-1$
                        + obj.getClass().getName()
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex = new DSETypeException(
                        DSEException.harmless, "CONV009", details); //$NON-NLS-1$
                throw ex;
            }
        } else {

            // In text mode the wrapper's own toString is used, so Double 2.5 gives "2.5" and 1e10
            // gives "1.0E10"; map values other than binaryConversion are ignored.
            if (obj instanceof Float)
                return ((Float) obj).toString();
            if (obj instanceof Double)
                return ((Double) obj).toString();
            else {
                // CONV010 carries only the resource text, without the value or class.
                String details = DSEType.getResTypesExt().getString("CONV010"); //$NON-NLS-1$
                DSETypeException ex = new DSETypeException(
                        DSETypeException.harmless, "CONV010", details); //$NON-NLS-1$
                throw ex;
            }
        }
        return s;
    }

    /**
     * Reverses formatFloatType: in binary mode it rebuilds the number from its bit pattern,
     * otherwise it parses decimal text.
     */
    public Object unformatFloatType(String s, Hashtable map)
            throws DSETypeException {
        int binaryConversion = 0;
        int size = 8;
        int byteOrdering = 0;
        Object obj = null;
        String exteriorType = null;
        if (map != null)
            exteriorType = (String) map.get("binaryConversion"); //$NON-NLS-1$
        if ((exteriorType != null)
                && (exteriorType.equals("true") || exteriorType.equals("yes"))) //$NON-NLS-1$ //$NON-NLS-2$
            binaryConversion = 1;
        if (binaryConversion == 1) {
            String sizeString = null;
            if (map != null)
                sizeString = (String) map.get("size"); //$NON-NLS-1$
            String byteOrderingString = null;
            if (map != null)
                byteOrderingString = (String) map.get("byteOrdering"); //$NON-NLS-1$
            if (byteOrderingString != null)
                byteOrdering = new Integer(byteOrderingString).intValue();
            if (sizeString != null)
                size = new Integer(sizeString).intValue();

            // Size 4 reads the characters as a 32-bit float pattern; any other size reads them as
            // a 64-bit double pattern.
            if (size == 4) {
                String actual = s;
                // The reversal must come before conversion, so text written with byteOrdering 1 is
                // returned to its original order before its bits are read.
                if (byteOrdering == 1)
                    actual = new StringBuffer(actual).reverse().toString();
                long longval = JavaExtensions.signedCharArrayToLong(actual
                        .toCharArray());
                // The cast to int keeps the low 32 bits of the long, and intBitsToFloat reads
                // those bits as a float.
                obj = new Float(Float.intBitsToFloat((int) longval));
            } else {
                String actual = s;
                if (byteOrdering == 1)
                    actual = new StringBuffer(actual).reverse().toString();
                long longval = JavaExtensions.signedCharArrayToLong(actual
                        .toCharArray());
                obj = new Double(Double.longBitsToDouble(longval));
            }
        } else {
            // size is read from the map only in binary mode, so here it stays 8 and text always
            // becomes a Double; bad text throws NumberFormatException, which is not wrapped.
            if (size == 4)
                obj = new Float(s);
            else
                obj = new Double(s);
        }
        return obj;
    }

    /**
     * Turns a Long, Integer, Short or Byte into text: in binary mode through longAsCharArray with
     * the configured size, otherwise with toString.
     */
    public String formatIntegerType(Object obj, Hashtable map)
            throws DSETypeException {
        String s = null;
        int binaryConversion = 0;
        int size = 8;
        int byteOrdering = 0;
        Object obj2 = null;
        String exteriorType = null;
        if (map != null)
            exteriorType = (String) map.get("binaryConversion"); //$NON-NLS-1$
        if ((exteriorType != null)
                && (exteriorType.equals("true") || exteriorType.equals("yes"))) //$NON-NLS-1$ //$NON-NLS-2$  
            binaryConversion = 1;
        if (binaryConversion == 1) {
            String sizeString = null;
            if (map != null)
                sizeString = (String) map.get("size"); //$NON-NLS-1$
            String byteOrderingString = null;
            if (map != null)
                byteOrderingString = (String) map.get("byteOrdering"); //$NON-NLS-1$
            if (byteOrderingString != null)
                byteOrdering = new Integer(byteOrderingString).intValue();
            if (sizeString != null)
                size = new Integer(sizeString).intValue();
            // Every accepted type is widened to long first, so Byte -1 becomes -1L before
            // encoding.
            long value = 0;
            if (obj instanceof Long)
                value = ((Long) obj).longValue();
            else if (obj instanceof Integer)
                value = ((Integer) obj).longValue();
            else if (obj instanceof Short)
                value = ((Short) obj).longValue();
            else if (obj instanceof Byte)
                value = ((Byte) obj).longValue();
            else {
                // Only the four integer wrappers are accepted in binary mode; anything else gives
                // CONV013 with its class name.
                String details = DSEType.getResTypesExt().getString(
                        "CONV013") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Object class = " + obj.getClass().getName() //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex = new DSETypeException(
                        DSEException.harmless, "CONV013", details); //$NON-NLS-1$
                throw ex;
            }
            try {
                // longAsCharArray gets the size and the widened value; its
                // DSEInvalidArgumentException becomes CONV012 with the value in the details.
                s = new String(JavaExtensions.longAsCharArray(size, value));
                if (byteOrdering == 1)
                    s = new StringBuffer(s).reverse().toString();
            } catch (DSEInvalidArgumentException e) {
                String details = DSEType.getResTypesExt().getString("CONV012") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Value = " + obj // $NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();
                DSETypeException ex = new DSETypeException(
                        DSEException.harmless, "CONV012", details, e); //$NON-NLS-1$
                throw ex;
            }
        } else {
            // The four types are unrelated, so the order of these checks does not change the
            // result; any other type gives CONV014.
            if (obj instanceof Integer)
                return ((Integer) obj).toString();
            if (obj instanceof Byte)
                return ((Byte) obj).toString();
            if (obj instanceof Short)
                return ((Short) obj).toString();
            if (obj instanceof Long)
                return ((Long) obj).toString();
            else {
                String details = DSEType.getResTypesExt().getString("CONV014"); //$NON-NLS-1$
                DSETypeException ex = new DSETypeException(
                        DSETypeException.harmless, "CONV014", details); //$NON-NLS-1$
                throw ex;
            }
        }
        return s;
    }

    /**
     * Reverses formatIntegerType; in binary mode the size chooses the wrapper returned: 1 gives
     * Byte, 2 gives Short, 3–4 give Integer and 5–8 give Long.
     */
    public Object unformatIntegerType(String s, Hashtable map)
            throws DSETypeException {
        int binaryConversion = 0;
        int size = 8;
        int byteOrdering = 0;
        String exteriorType = null;
        if (map != null)
            exteriorType = (String) map.get("binaryConversion"); //$NON-NLS-1$
        if ((exteriorType != null)
                && (exteriorType.equals("true") || exteriorType.equals("yes"))) //$NON-NLS-1$ //$NON-NLS-2$
            binaryConversion = 1;
        if (binaryConversion == 1) {
            String sizeString = null;
            if (map != null)
                sizeString = (String) map.get("size"); //$NON-NLS-1$
            String byteOrderingString = null;
            if (map != null)
                byteOrderingString = (String) map.get("byteOrdering"); //$NON-NLS-1$
            // signRule comes from Boolean.valueOf, which is true only for "true" in any case, so
            // "yes" here means false, unlike binaryConversion, which accepts "yes".
            boolean signRule = false;
            if (byteOrderingString != null)
                byteOrdering = new Integer(byteOrderingString).intValue();
            if (sizeString != null)
                size = new Integer(sizeString).intValue();
            String signRuleString = null;
            if (map != null)
                signRuleString = (String) map.get("signRule"); //$NON-NLS-1$
            if (signRuleString != null)
                signRule = Boolean.valueOf(signRuleString).booleanValue();
            // parse returns a long that is then cast down, keeping only the low bits; a result of
            // 40000 cast to short for size 2 gives -25536.
            switch (size) {
            case 1:
                return new Byte((byte) parse(s, byteOrdering, size, signRule));
            case 2:
                return new Short((short) parse(s, byteOrdering, size, signRule));
            case 3:
            case 4:
                return new Integer(
                        (int) parse(s, byteOrdering, size, signRule));
            case 5:
            case 6:
            case 7:
            case 8:
                return new Long(parse(s, byteOrdering, size, signRule));
            default:
                // Sizes outside 1–8, such as 0 or 9, give CONV015 with the size in the details.
                String details = DSEType.getResTypesExt().getString("CONV015") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + size + DSEType.getErrorMsgsDynaInfoEndDelim(); //$NON-NLS-1$
                throw new DSETypeException(DSEException.harmless, "CONV015", //$NON-NLS-1$
                        details);

            }
        } else {
            // size is not read in text mode, so it stays 8 and the text is parsed as a Long; "42"
            // gives Long 42, and non-numeric text throws NumberFormatException.
            switch (size) {
            case 1:
                return new Byte(s);
            case 2:
                return new Short(s);
            case 3:
            case 4:
                return new Integer(s);
            case 5:
            case 6:
            case 7:
            case 8:
                return new Long(s);
            default:
                String details = DSEType.getResTypesExt().getString("CONV015") //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Size = " + size + DSEType.getErrorMsgsDynaInfoEndDelim(); //$NON-NLS-1$
                throw new DSETypeException(DSEException.harmless, "CONV015", //$NON-NLS-1$
                        details);

            }
        }
    }

    /**
     * Formats a number with a DecimalFormat configured from the map: fraction digits, separators,
     * grouping and sign placement, with locale symbols as the base.
     */
    public String formatNumericStringType(Object obj, Locale locale,
            Hashtable map) throws DSETypeException {

        // showUsePositive 1 means no sign on positives, and policy 1 means a prefix sign; these
        // are the values setSignPolicy receives unless the map changes them.
        int showUsePositive = 1;
        int policy = 1;
        boolean defaultShowSep = true;
        int decPlaces = 10;
        char decSepChar = '.';
        char thousSepChar = ',';

        // The DecimalFormat starts from its default pattern, and the locale-based symbols built
        // next are only applied at the end, after all settings.
        DecimalFormat numFormat = new DecimalFormat();
        if (locale == null)
            locale = Locale.getDefault();
        DecimalFormatSymbols decFormatSymbols = new DecimalFormatSymbols(locale);

        // The map is read here without a null check, so callers must pass one.
        String decPlacesString = (String) map.get("decPlaces"); //$NON-NLS-1$
        // Setting both minimum and maximum fixes the number of decimals: with "2", 3.1 gives
        // "3.10" and 3.456 gives "3.46".
        if (decPlacesString != null) { // specified decPlaces
            decPlaces = Integer.parseInt(decPlacesString);
            numFormat.setMinimumFractionDigits(decPlaces);
            numFormat.setMaximumFractionDigits(decPlaces);
        }

        String decSepCharString = (String) map.get("decimalsSepChar"); //$NON-NLS-1$
        if (decSepCharString != null) {
            // decSepChar and thousSepChar replace the locale's separators in the symbols set
            // below; without them, the locale decides.
            decSepChar = decSepCharString.charAt(0);
            decFormatSymbols.setDecimalSeparator(decSepChar);
        }

        String thousSepCharString = (String) map.get("thousandsSepChar"); //$NON-NLS-1$
        if (thousSepCharString != null) {
            thousSepChar = thousSepCharString.charAt(0);
            decFormatSymbols.setGroupingSeparator(thousSepChar);
        }

        String showDecimalsSepString = (String) map.get("showDecimalsSep"); //$NON-NLS-1$
        if (showDecimalsSepString != null) {
            // "no" removes all decimals and rounds to a whole number, so 1234.56 gives "1,235"
            // with US symbols, whatever decPlaces says.
            if (showDecimalsSepString.equals("no")) { //$NON-NLS-1$
                numFormat.setMinimumFractionDigits(0);
                numFormat.setMaximumFractionDigits(0);
            }
        } else { // default is to use it, but if decPlaces is 0, the default is
                    // not to use it
            if (decPlaces == 0) {
                // decPlaces stays 10 when the map has no "decPlaces", so this branch applies only
                // when the map sets it to "0".
                numFormat.setMinimumFractionDigits(0);
                numFormat.setMaximumFractionDigits(0);
            }
        }

        String showThousandsSepString = (String) map.get("showThousandsSep"); //$NON-NLS-1$
        // Any value other than "no" turns grouping on, and with no value defaultShowSep keeps it
        // on; groups of 3 turn 1234567 into "1,234,567".
        if (showThousandsSepString != null) {
            if (showThousandsSepString.equals("no")) //$NON-NLS-1$
            {
                numFormat.setGroupingSize(3);
                numFormat.setGroupingUsed(false);
            } else {
                numFormat.setGroupingSize(3);
                numFormat.setGroupingUsed(true);
            }
        } else {
            if (defaultShowSep == false) {
                numFormat.setGroupingSize(3);
                numFormat.setGroupingUsed(false);
            } else {
                numFormat.setGroupingSize(3);
                numFormat.setGroupingUsed(true);
            }
        }

        String signRuleString = (String) map.get("signRule"); //$NON-NLS-1$
        // Values other than the three names leave DecimalFormat's own affixes in place and policy
        // at 1.
        if (signRuleString != null) {
            if (signRuleString.equals("prefix")) { //$NON-NLS-1$
                policy = 1;
                setSignPolicy(numFormat, showUsePositive, policy);
            } else if (signRuleString.equals("suffix")) { //$NON-NLS-1$
                policy = 2;
                setSignPolicy(numFormat, showUsePositive, policy);
            } else if (signRuleString.equals("parenthesis")) { //$NON-NLS-1$
                policy = 3;
                setSignPolicy(numFormat, showUsePositive, policy);
            }
        }

        String includePositiveSignString = (String) map.get("usePositiveSign"); //$NON-NLS-1$
        // setSignPolicy is called again with the current policy, and it overwrites all four
        // affixes; with suffix and "yes", 5 gives "5+" and -5 gives "5-".
        if (includePositiveSignString != null) {
            if (includePositiveSignString.equals("no")) { //$NON-NLS-1$
                setSignPolicy(numFormat, 1, policy);
            }
            if (includePositiveSignString.equals("yes")) { //$NON-NLS-1$
                setSignPolicy(numFormat, 2, policy);
            } else if (includePositiveSignString.equals("blank")) { //$NON-NLS-1$
                setSignPolicy(numFormat, 3, policy);
            }
        }

        // The symbols, with any separators from the map, are applied last, so the grouping and
        // decimal characters used are the ones built above.
        numFormat.setDecimalFormatSymbols(decFormatSymbols);

        // DecimalFormat.format(Object) accepts Number values; other objects throw
        // IllegalArgumentException, which is not wrapped.
        return numFormat.format(obj);
    }

    /**
     * maps a given string to a numeric object (Long or Double)
     */
    public Object unformatNumericStringType(String s, Locale locale, Hashtable map)
            throws DSETypeException {
        // Applies the same map keys, with the same defaults and rules, as formatNumericStringType,
        // so both sides agree on separators, decimals, grouping and sign affixes.
        int showUsePositive = 1;
        int policy = 1;
        boolean defaultShowSep = true;
        int decPlaces = 10;
        char decSepChar = '.';
        char thousSepChar = ',';

        try {
            DecimalFormat numFormat = new DecimalFormat();
            if (locale == null)
                locale = Locale.getDefault();
            DecimalFormatSymbols decFormatSymbols = new DecimalFormatSymbols(locale);

            // Here the symbols are set first, unlike the format side, and set again once the
            // separators of the map are in them.
            numFormat.setDecimalFormatSymbols(decFormatSymbols);
            String decPlacesString = (String) map.get("decPlaces"); //$NON-NLS-1$
            if (decPlacesString != null) { // specified decPlaces
                decPlaces = Integer.parseInt(decPlacesString);
                numFormat.setMinimumFractionDigits(decPlaces);
                numFormat.setMaximumFractionDigits(decPlaces);
            }

            String decSepCharString = (String) map.get("decimalsSepChar"); //$NON-NLS-1$
            if (decSepCharString != null) {
                decSepChar = decSepCharString.charAt(0);
                decFormatSymbols.setDecimalSeparator(decSepChar);
            }

            String thousSepCharString = (String) map.get("thousandsSepChar"); //$NON-NLS-1$
            if (thousSepCharString != null) {
                thousSepChar = thousSepCharString.charAt(0);
                decFormatSymbols.setGroupingSeparator(thousSepChar);
            }
            // The first call came before the separators were changed; this call applies the map's
            // decimal and grouping characters to the parser.
            numFormat.setDecimalFormatSymbols(decFormatSymbols);

            String showDecimalsSepString = (String) map.get("showDecimalsSep"); //$NON-NLS-1$
            if (showDecimalsSepString != null) {
                if (showDecimalsSepString.equals("no")) { //$NON-NLS-1$
                    numFormat.setMinimumFractionDigits(0);
                    numFormat.setMaximumFractionDigits(0);
                }
            } else { // default is to use it, but if decPlaces is 0, the default
                        // is not to use it
                if (decPlaces == 0) {
                    numFormat.setMinimumFractionDigits(0);
                    numFormat.setMaximumFractionDigits(0);
                }
            }

            String showThousandsSepString = (String) map
                    .get("showThousandsSep"); //$NON-NLS-1$
            if (showThousandsSepString != null) {
                if (showThousandsSepString.equals("no")) //$NON-NLS-1$
                {
                    numFormat.setGroupingSize(3);
                    numFormat.setGroupingUsed(false);
                } else {
                    numFormat.setGroupingSize(3);
                    numFormat.setGroupingUsed(true);
                }
            } else {
                if (defaultShowSep == false) {
                    numFormat.setGroupingSize(3);
                    numFormat.setGroupingUsed(false);
                } else {
                    numFormat.setGroupingSize(3);
                    numFormat.setGroupingUsed(true);
                }
            }

            String signRuleString = (String) map.get("signRule"); //$NON-NLS-1$
            // During parsing the affixes must match: with "parenthesis", "(12)" is read as -12,
            // and with "suffix", "12-" is read as -12.
            if (signRuleString != null) {
                if (signRuleString.equals("prefix")) { //$NON-NLS-1$
                    policy = 1;
                    setSignPolicy(numFormat, showUsePositive, policy);
                } else if (signRuleString.equals("suffix")) { //$NON-NLS-1$
                    policy = 2;
                    setSignPolicy(numFormat, showUsePositive, policy);
                } else if (signRuleString.equals("parenthesis")) { //$NON-NLS-1$
                    policy = 3;
                    setSignPolicy(numFormat, showUsePositive, policy);
                }
            }

            String includePositiveSignString = (String) map
                    .get("usePositiveSign"); //$NON-NLS-1$
            if (includePositiveSignString != null) {
                if (includePositiveSignString.equals("no")) { //$NON-NLS-1$
                    setSignPolicy(numFormat, 1, policy);
                }
                if (includePositiveSignString.equals("yes")) { //$NON-NLS-1$
                    setSignPolicy(numFormat, 2, policy);
                } else if (includePositiveSignString.equals("blank")) { //$NON-NLS-1$
                    setSignPolicy(numFormat, 3, policy);
                }
            }

            // Whole values in long range come back as Long and others as Double, so "1,234" gives
            // 1234L and "1,234.5" gives 1234.5; text after the parsed number is ignored.
            return numFormat.parse(s);
        } catch (ParseException e) {
            // A string with no parsable number at its start becomes CONV017, with the input and
            // the parser's message in the details.
            String details = DSEType.getResTypesExt().getString("CONV017") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " String = " + s // $NON-NLS-1$
                    + ". Exception = " //$NON-NLS-1$ //$NON-NLS-1$
                    + e + DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex = new DSETypeException(
                    DSEException.harmless, "CONV017", details, e); //$NON-NLS-1$
            throw ex;
        }

    }

    /**
     * Any object becomes its toString, and null stays null; the map is ignored.
     */
    public String formatStringType(Object obj, Hashtable map)
            throws DSETypeException {
        if (obj == null)
            return null;
        else
            return obj.toString();
    }

    /**
     * The string is returned unchanged, including null, and the map is ignored.
     */
    public Object unformatStringType(String s, Hashtable map)
            throws DSETypeException {
        return s;
    }

    /**
     * Formats a time with a mask defaulting to "hh:mm:ss", either in 24-hour form or with custom
     * am and pm strings appended.
     */
    public String formatTimeType(Object obj, Locale locale, Hashtable map)
            throws DSETypeException {
        if (obj == null)
            return null;

        // These defaults apply when the map is null or lacks the key; the locale does not affect
        // them.
        String defAM = "am"; //$NON-NLS-1$
        String defPM = "pm"; //$NON-NLS-1$
        boolean defHours = true;
        String defMask = "hh:mm:ss"; //$NON-NLS-1$

        String amString = null;
        if (map != null)
            amString = (String) map.get("amString"); //$NON-NLS-1$
        if (amString == null)
            amString = defAM;

        String pmString = null;
        if (map != null)
            pmString = (String) map.get("pmString"); //$NON-NLS-1$
        if (pmString == null)
            pmString = defPM;

        String dateMask = defMask;
        // With a map but no "mask", get returns null, so the check below restores the default.
        if (map != null)
            dateMask = (String) map.get("mask"); //$NON-NLS-1$
        if (dateMask == null) {
            dateMask = defMask;
        }
        boolean hours = true;
        String hoursString = null;
        if (map != null)
            hoursString = (String) map.get("hours"); //$NON-NLS-1$
        // Boolean.valueOf makes only "true" (any case) true, so "yes" or "no" switch to the
        // 12-hour form; with no "hours" key, 24-hour form stays on.
        if (hoursString != null)
            hours = Boolean.valueOf(hoursString).booleanValue();
        String pattern = "";
        // With hours on, "hh:mm:ss" becomes "HH:mm:ss", so 15:05 prints as "15:05:00"; with hours
        // off the mask becomes "hh:mm:ssa" and prints "03:05:00pm".
        if (hours)
            pattern = replaceOf(dateMask, "hh", "HH");
        else
            pattern = dateMask + "a";

        // A null locale falls back to the default locale's symbols.
        DateFormatSymbols dfs = null;
        if (locale != null)
            dfs = new DateFormatSymbols(locale);
        else
            dfs = new DateFormatSymbols();

        // Index 0 is the am text and index 1 the pm text, replacing the locale's own markers for
        // the "a" field.
        dfs.setAmPmStrings(new String[] { amString, pmString });
        SimpleDateFormat format = new SimpleDateFormat(pattern, dfs);
        return format.format(obj);
    }

    /**
     * Parses a time string with the same mask and am/pm rules as formatTimeType; unparsable text
     * becomes CONV019.
     */
    public Object unformatTimeType(String s, Locale locale, Hashtable map)
            throws DSETypeException {
        try {
            Object obj = null;

            String defAM = "am"; //$NON-NLS-1$
            String defPM = "pm"; //$NON-NLS-1$
            String defMask = "hh:mm:ss"; //$NON-NLS-1$
            String amString = null;

            if (map != null)
                amString = (String) map.get("amString"); //$NON-NLS-1$
            if (amString == null)
                amString = defAM;

            String pmString = null;
            if (map != null)
                pmString = (String) map.get("pmString"); //$NON-NLS-1$
            if (pmString == null)
                pmString = defPM;

            String dateMask = defMask;
            if (map != null)
                dateMask = (String) map.get("mask"); //$NON-NLS-1$
            if (dateMask == null) {
                dateMask = defMask;
            }

            // The array keeps the same am-then-pm order as on the format side, so the parser
            // accepts the strings formatTimeType writes.
            String[] pmAmString = { amString, pmString };
            DateFormatSymbols dfs = null;
            if (locale != null)
                dfs = new DateFormatSymbols(locale);
            else
                dfs = new DateFormatSymbols();

            dfs.setAmPmStrings(pmAmString);
            // Unformatting uses the mask as given, without the "hh"-to-"HH" change. With hours
            // off, the am/pm marker "a" is appended, as on the format side.
            String pattern = dateMask;
            String hoursString = null;
            if (map != null)
                hoursString = (String) map.get("hours"); //$NON-NLS-1$
            // Only an explicit value that is not "true" appends the marker; a missing "hours" key
            // keeps the bare mask.
            if (hoursString != null && !Boolean.valueOf(hoursString).booleanValue())
                pattern = dateMask + "a";
            SimpleDateFormat format = new SimpleDateFormat(pattern, dfs);
            // Parsing reads from the start of the text, and the result is the Date that
            // SimpleDateFormat builds from the time fields.
            obj = format.parse(s);
            return obj;
        } catch (ParseException e) {
            // The details hold the input and the parser's message, and the ParseException is kept
            // as the cause.
            String details = DSEType.getResTypesExt().getString("CONV019") //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " String = " + s // $NON-NLS-1$
                    + ". Exception = " //$NON-NLS-1$
                    + e + DSEType.getErrorMsgsDynaInfoEndDelim();
            DSETypeException ex = new DSETypeException(
                    DSETypeException.harmless, "CONV019", details, e); //$NON-NLS-1$
            throw ex;
        }
    }

    /**
     * Turns a character string into a long for unformatIntegerType, after optional reversal,
     * choosing signed or unsigned reading.
     */
    protected long parse(String s, int byteOrdering, int size, boolean signRule) {
        long result = 0;
        // unformatIntegerType passes only sizes 1 to 8, so this early zero is not reached from
        // there; size is not used further.
        if (size == 0)
            return result;

        char[] arr = s.toCharArray();
        // byte ordering 1 means the characters arrive in reverse order
        if (byteOrdering == 1) {
            StringBuffer str = new StringBuffer(s);
            String buf = str.reverse().toString();
            arr = buf.toCharArray();
        }
        // signRule true uses signedCharArrayToLong; false uses charArrayToLong.
        if (signRule)
            result = JavaExtensions.signedCharArrayToLong(arr);
        else
            result = JavaExtensions.charArrayToLong(arr);
        return result;
    }

    /**
     * Sets the sign affixes of numFormat: showUsePositive 1 gives no positive sign, 2 gives "+"
     * and 3 a space, placed as prefix or suffix by policy.
     */
    private void setSignPolicy(DecimalFormat numFormat, int showUsePositive,
            int policy) {
        String pos = "";
        if (showUsePositive == 2)
            pos = "+";
        if (showUsePositive == 3)
            pos = " ";
        // Each case sets all four affixes, so a later call fully replaces an earlier one; a policy
        // outside 1–3 changes nothing.
        switch (policy) {
        case 1: // sign as prefix: -abc
            numFormat.setNegativePrefix("-");
            numFormat.setPositivePrefix(pos);
            numFormat.setNegativeSuffix("");
            numFormat.setPositiveSuffix("");
            break;
        case 2: // sign as suffix: abc-
            numFormat.setNegativePrefix("");
            numFormat.setPositivePrefix("");
            numFormat.setNegativeSuffix("-");
            numFormat.setPositiveSuffix(pos);
            break;
        case 3: // negative in parenthesis: (abc)
            // With parentheses the positive affixes stay empty, so the pos text chosen above is
            // not used: 5 gives "5" and -5 gives "(5)".
            numFormat.setNegativePrefix("(");
            numFormat.setPositivePrefix("");
            numFormat.setNegativeSuffix(")");
            numFormat.setPositiveSuffix("");
            break;
        }
    }

    /**
     * Replaces every non-overlapping match of a substring, scanning left to right; "hh:mm" with
     * "hh" to "HH" gives "HH:mm", and "hhh" gives "HHh".
     */
    private String replaceOf(String org, String of, String with) {
        StringBuffer buf = new StringBuffer("");
        int cursor = 0;
        int loc = 0;
        // The cursor moves past each match, so replacement text is never searched again, and a
        // replacement that contains the search text cannot cause repeated matches.
        while ((loc = org.indexOf(of, cursor)) >= 0) {
            buf.append(org.substring(cursor, loc));
            buf.append(with);
            cursor = loc + of.length();
        }
        // The text after the last match is added at the end; with no match the result equals the
        // input.
        buf.append(org.substring(cursor));
        return buf.toString();
    }

}
