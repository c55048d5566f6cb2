package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Converts numbers to and from strings with a DecimalFormat that is built fresh and configured on
 * every call.
 */
public class NumericStringConverter extends AbstractConverter {
    public static final String COPYRIGHT =
          "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
        + "Copyright(C) 2000 - 2017 Acme Vendor Corp. - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved THE INFORMATION "
        + "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR "
        + "CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
        + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME "
        + "VENDOR CORP. 555-010-0100 ";

    /**
     * Positive sign code: 1 = none, 2 = explicit '+', 3 = a blank space.
     */
    public int usePositiveSign = 1;
    /**
     * Negative sign code: 1 = prefix, 2 = suffix, 3 = parenthesis.
     */
    public int signRule = 1;
    protected boolean useThousandsSeparator = true;
    /**
     * The default of 10 fixes both the minimum and maximum fraction digits, so 1.5 formats as
     * "1.5000000000".
     */
    protected int decimalPlaces = 10;
    protected char decimalSeparator = '.';
    protected char thousandsSeparator = ',';

    /**
     * Constructor for NumericStringConverter
     */
    public NumericStringConverter()
        throws DSETypeException {
        super();
    }

    /**
     * Constructor for NumericStringConverter
     * @param     supportedConversionTypes     a list of supported
     *            conversion types
     * @param     keyValuePairs     a hashtable of keys and values
     */
    public NumericStringConverter(String[] supportedConversionTypes, Hashtable keyValuePairs)
        throws DSETypeException {
        super(supportedConversionTypes, keyValuePairs);
    }

    /**
     * @exception     DSETypeException
     * @param     obj  the object to convert.
     * @param     convType  the conversion type.
     * @param     pd  the PropertyDescription for converting this
     *            object.
     */
    public Object convertTo(
        Object obj,
        String convType,
        PropertyDescription pd,
        boolean byReference,
        Locale locale,
        com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        // format the number based on what's acceptable for the recipient
        DecimalFormat formatter = new DecimalFormat();
        // Locale symbols are applied first. setParameters then always sets both separators, from
        // parameters or from this converter's fields, so the locale's separators are always
        // replaced and only its other symbols remain.
        if (locale != null) {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
            formatter.setDecimalFormatSymbols(dfs);
        }

        // A sign setting given for one call applies to this formatter only; the converter's
        // signRule and usePositiveSign fields stay the defaults for later calls.
        setParameters(formatter, pd, parameters);
        return formatter.format(obj);
    }

    public void formatToWriterForType(Object value, String conversionType, Writer writer, PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
        throws IOException, DSETypeException {
        // Formats with the JVM default locale.
        formatToWriterForType(value, conversionType, writer, descriptor, Locale.getDefault(), parameters);
    }
    
    public void formatToWriterForType(Object value, String conversionType, Writer writer, PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
        throws IOException {
        // format the number based on what's acceptable for the recipient
        DecimalFormat formatter = new DecimalFormat();
        if (locale != null) {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
            formatter.setDecimalFormatSymbols(dfs);
        }

        setParameters(formatter, descriptor, parameters);

        writer.write(formatter.format(value));
    }    
    
    /**
     * @return     int    The number of digits after the decimal point.
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * @return     char   -- the character that represents the decimal
     *             point.
     */
    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    /**
     * @return     boolean  -- true if numbers should show the decimal
     *             point and decimals.
     */
    public boolean getShowDecimals() {
        // Zero decimal places means the decimal point and decimals are hidden.
        return (getDecimalPlaces() != 0);
    }

    /**
    * @return     int       -- the rule governing how the minus sign
    *             shall appear.  See setSignRule(DecimalFormat, int) for
    *             allowable values.  Default is 1 (prefix).
    */
    public int getSignRule() {
        return signRule;
    }

    /**
    * @return     char      -- the character that separates groups of
    *             digits.
    */
    public char getThousandsSeparator() {
        return thousandsSeparator;
    }

    /**
    * @return     int       -- the rule governing how the positive
    *             sign shall appear.  See setUsePositiveSign(DecimalFormat, int)
    *             for allowable values.  Default is 1 (absent)
    */
    public int getUsePositiveSign() {
        return usePositiveSign;
    }

    /**
    * @return     boolean   -- true if numbers should show thousands separators
    */
    public boolean getUseThousandsSeparator() {
        return useThousandsSeparator;
    }

    /**
    * @param      formatter  the formatter
    * @param      anInt    the number of digits after decimal point
    */
    protected void setDecimalPlaces(DecimalFormat formatter, int anInt) {
        // Setting both minimum and maximum fixes the digit count. With 2 places, 3 formats as
        // "3.00" and 3.456 as "3.46".
        formatter.setMinimumFractionDigits(anInt);
        formatter.setMaximumFractionDigits(anInt);
    }

    /**
    * @param      formatter  the formatter
    * @param      aDecimalSeparator   the character to use as decimal separator
    */
    protected void setDecimalSeparator(DecimalFormat formatter, char aDecimalSeparator) {
        // The symbols are written back onto the formatter because the change is only applied
        // through setDecimalFormatSymbols.
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setDecimalSeparator(aDecimalSeparator);
        formatter.setDecimalFormatSymbols( fs );
    }

    /**
    * This method configures the formatter from the descriptor's parameters,
    * falling back to this converter's own settings.
    */
    protected void setParameters(DecimalFormat formatter, PropertyDescription descriptor) {

        // Uses the descriptor's parameters only, with no run time overrides; the descriptor must
        // not be null.
        Hashtable descriptorParameters = descriptor.getParameters();
        
        String decPlaces = (String) descriptorParameters.get("decPlaces");
        if (decPlaces != null) {
            // A decPlaces value that is not numeric throws NumberFormatException.
            setDecimalPlaces(formatter, Integer.parseInt(decPlaces));
        }
        else {
            setDecimalPlaces(formatter, getDecimalPlaces());
        }

        String decimalsSepChar = (String) descriptorParameters.get("decimalsSepChar");
        if (decimalsSepChar != null) {
            // Only the first character is used, so an empty string throws
            // StringIndexOutOfBoundsException.
            setDecimalSeparator(formatter, decimalsSepChar.charAt(0));
        }
        else {
            setDecimalSeparator(formatter, getDecimalSeparator());
        }

        String thousandsSepChar = (String) descriptorParameters.get("thousandsSepChar");
        if (thousandsSepChar != null) {
            setThousandsSeparator(formatter, thousandsSepChar.charAt(0));
        }
        else {
            setThousandsSeparator(formatter, getThousandsSeparator());
        }

        // This step runs after decPlaces, so "no" forces 0 places whatever decPlaces said. Any
        // other value leaves the earlier setting in place.
        String showDecimalsSep = (String) descriptorParameters.get("showDecimalsSep");
        if (showDecimalsSep != null) {
            if (showDecimalsSep.equals("no")) {
                setDecimalPlaces(formatter, 0);
            }
        }
        else {
            if (! getShowDecimals()) {
                setDecimalPlaces(formatter, 0);
            }
        }

        String showThousandsSep = (String) descriptorParameters.get("showThousandsSep");
        if (showThousandsSep != null) {
            if (showThousandsSep.equals("no")) {
                setUseThousandsSeparator(formatter, false);
            }
            else {
                setUseThousandsSeparator(formatter, true);
            }
        }
        else {
            if (! getUseThousandsSeparator()) {
                setUseThousandsSeparator(formatter, false);
            }
            else {
                setUseThousandsSeparator(formatter, true);
            }
        }

        // The sign settings are kept for this formatter only, so the converter's fields stay its
        // defaults. An unrecognised value keeps the converter's setting.
        String aSignRule = (String) descriptorParameters.get("signRule");
        int signRuleCode = getSignRule();
        if (aSignRule != null) {
            if (aSignRule.equals("prefix")) {
                signRuleCode = 1;
            }
            else {
                if (aSignRule.equals("suffix")) {
                    signRuleCode = 2;
                }
                else {
                    if (aSignRule.equals("parenthesis")) {
                        signRuleCode = 3;
                    }
                }
            }
        }

        String aUsePositiveSign = (String) descriptorParameters.get("usePositiveSign");
        int usePositiveSignCode = getUsePositiveSign();
        if (aUsePositiveSign != null) {
            if (aUsePositiveSign.equals("no")) {
                usePositiveSignCode = 1;
            }
            if (aUsePositiveSign.equals("yes")) {
                usePositiveSignCode = 2;
            }
            else {
                if (aUsePositiveSign.equals("blank")) {
                    usePositiveSignCode = 3;
                }
            }
        }
        setSignPolicy(formatter, signRuleCode, usePositiveSignCode);
    }

    /**
     * This method configures the formatter from the run time parameters,
     * then the descriptor's parameters, falling back to this converter's
     * own settings.
     */
    protected void setParameters(DecimalFormat formatter, PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters) {

        // Same steps as the two-argument overload. Each key is taken from the run time parameters
        // first, then from the descriptor, then from this converter's fields.
        Hashtable descriptorParameters = descriptor.getParameters();
        
        String decPlaces = null;
        if (parameters != null) {
            decPlaces = (String) parameters.get("decPlaces");
        }
        if (decPlaces == null) {
            decPlaces = (String) descriptorParameters.get("decPlaces");
        }
        if (decPlaces != null) {
            setDecimalPlaces(formatter, Integer.parseInt(decPlaces));
        }
        else {
            setDecimalPlaces(formatter, getDecimalPlaces());
        }

        String decimalsSepChar = null;
        if (parameters != null) {
            decimalsSepChar = (String) parameters.get("decimalsSepChar");
        }
        if (decimalsSepChar == null) {
            decimalsSepChar = (String) descriptorParameters.get("decimalsSepChar");
        }
        if (decimalsSepChar != null) {
            setDecimalSeparator(formatter, decimalsSepChar.charAt(0));
        }
        else {
            setDecimalSeparator(formatter, getDecimalSeparator());
        }

        String thousandsSepChar = null;
        if (parameters != null) {
            thousandsSepChar = (String) parameters.get("thousandsSepChar");
        }
        if (thousandsSepChar == null) {
            thousandsSepChar  = (String) descriptorParameters.get("thousandsSepChar");
        }
        if (thousandsSepChar != null) {
            setThousandsSeparator(formatter, thousandsSepChar.charAt(0));
        }
        else {
            setThousandsSeparator(formatter, getThousandsSeparator());
        }

        String showDecimalsSep = null;
        if (parameters != null) {
            showDecimalsSep = (String) parameters.get("showDecimalsSep");
        }
        if (showDecimalsSep == null) {
            showDecimalsSep = (String) descriptorParameters.get("showDecimalsSep");
        }
        if (showDecimalsSep != null) {
            // Runs after decPlaces, so "no" overrides any decPlaces value with 0.
            if (showDecimalsSep.equals("no")) {
                setDecimalPlaces(formatter, 0);
            }
        }
        else {
            if (! getShowDecimals()) {
                setDecimalPlaces(formatter, 0);
            }
        }

        String showThousandsSep = null;
        if (parameters != null) {
            showThousandsSep = (String) parameters.get("showThousandsSep");
        }
        if (showThousandsSep == null) {
            showThousandsSep = (String) descriptorParameters.get("showThousandsSep");
        }
        if (showThousandsSep != null) {
            if (showThousandsSep.equals("no")) {
                setUseThousandsSeparator(formatter, false);
            }
            else {
                setUseThousandsSeparator(formatter, true);
            }
        }
        else {
            if (! getUseThousandsSeparator()) {
                setUseThousandsSeparator(formatter, false);
            }
            else {
                setUseThousandsSeparator(formatter, true);
            }
        }

        String aSignRule = null;
        if (parameters != null) {
            aSignRule = (String) parameters.get("signRule");
        }
        if (aSignRule == null) {
            aSignRule = (String) descriptorParameters.get("signRule");
        }
        // The sign settings are kept for this formatter only, so a run time setting does not
        // change the converter's fields. An unrecognised value keeps the converter's setting.
        int signRuleCode = getSignRule();
        if (aSignRule != null) {
            if (aSignRule.equals("prefix")) {
                signRuleCode = 1;
            }
            else {
                if (aSignRule.equals("suffix")) {
                    signRuleCode = 2;
                }
                else {
                    if (aSignRule.equals("parenthesis")) {
                        signRuleCode = 3;
                    }
                }
            }
        }

        String aUsePositiveSign = null;
        if (parameters != null) {
            aUsePositiveSign = (String) parameters.get("usePositiveSign");
        }
        if (aUsePositiveSign == null) {
            aUsePositiveSign = (String) descriptorParameters.get("usePositiveSign");
        }
        int usePositiveSignCode = getUsePositiveSign();
        if (aUsePositiveSign != null) {
            if (aUsePositiveSign.equals("no")) {
                usePositiveSignCode = 1;
            }
            if (aUsePositiveSign.equals("yes")) {
                usePositiveSignCode = 2;
            }
            else {
                if (aUsePositiveSign.equals("blank")) {
                    usePositiveSignCode = 3;
                }
            }
        }
        setSignPolicy(formatter, signRuleCode, usePositiveSignCode);
    }

    /**
    * This method sets the sign properties of the formatter, whether or not to
    * use a sign for positive numbers, which character to use as the sign, and
    * whether the sign goes before or after the number
    * @param      formatter  the formatter
    */
    protected void setSignPolicy(DecimalFormat formatter) {
        setSignPolicy(formatter, signRule, usePositiveSign);
    }

    /**
    * Sets the sign properties of the formatter from the given sign rule and
    * positive sign codes, leaving this converter's fields unchanged.
    */
    protected void setSignPolicy(DecimalFormat formatter, int aSignRule, int aUsePositiveSign) {
        // Example with usePositiveSign 2: under rule 1, 5 gives "+5"; under rule 2, 5 gives "5+"
        // and -5 gives "5-". Rule 3 ignores the positive sign, so -5 gives "(5)".
        String positiveSign = "";
        if (aUsePositiveSign == 2) {
            positiveSign = "+";
        }
        if (aUsePositiveSign == 3) {
            positiveSign = " ";
        }
        // A code outside 1 to 3 leaves the formatter's prefixes and suffixes as they were.
        switch (aSignRule) {
        case 1 : 
            formatter.setNegativePrefix("-");
            formatter.setPositivePrefix(positiveSign);
            formatter.setNegativeSuffix("");
            formatter.setPositiveSuffix("");
            break;
        case 2 :
            formatter.setNegativePrefix("");
            formatter.setPositivePrefix("");
            formatter.setNegativeSuffix("-");
            formatter.setPositiveSuffix(positiveSign);
            break;
        case 3 :
            formatter.setNegativePrefix("(");
            formatter.setPositivePrefix("");
            formatter.setNegativeSuffix(")");
            formatter.setPositiveSuffix("");
            break;
        }
    }

    /**
    * @param      formatter  the formatter
    * @param      anInt    the code for the rule governing how the sign
    *             shall be represented: {1} = prefix, {2} = suffix,
    *             {3} = parenthesis.  The default value is 1 (prefix).
    */
    protected void setSignRule(DecimalFormat formatter, int anInt) {
        // The field is stored before the policy is rebuilt, so setSignPolicy sees the new rule.
        // Both sign setters rebuild the whole policy from both fields.
        signRule = anInt;
        setSignPolicy(formatter);
    }

    /**
    * @param      formatter  the formatter
    * @param      aChar    the character to use as thousands separator
    */
    protected void setThousandsSeparator(DecimalFormat formatter, char aChar) {
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setGroupingSeparator(aChar);
        formatter.setDecimalFormatSymbols( fs );
    }

    /**
    * @param      formatter  the formatter
    * @param      anInt    the code for the rule governing how the
    *             positive sign shall be represented.  This rule
    *             shall be one of the following: {1} = no +
    *             sign, {2} = explicit + sign, {3} = a blank space
    *             instead of the + sign.  The default value is 1.
    */
    protected void setUsePositiveSign(DecimalFormat formatter, int anInt) {
        usePositiveSign = anInt;
        setSignPolicy(formatter);
    }

    /**
    * @param      formatter  the formatter
    * @param      aBoolean    the value governing whether or not the number
    *             shall use a thousands separator.
    */
    protected void setUseThousandsSeparator(DecimalFormat formatter, boolean aBoolean) {
        // With a group size of 3, 1234567 formats as "1,234,567" using the configured separator.
        formatter.setGroupingSize(3);
        formatter.setGroupingUsed(aBoolean);
    }

    /**
     * @exception     DSETypeException
     * @param         aNumberAsString
     * @param         convType
     * @param         descriptor
     * @param         locale
     */
    protected Object unformat(String aNumberAsString, String convType, PropertyDescription descriptor, Locale locale)
        throws DSETypeException {
        // figure out what kind of number this string represents
        try {
            // The locale is not applied here. DecimalFormat.parse returns a Long when the value
            // fits, otherwise a Double. It stops at the first character it cannot use, so "12abc"
            // yields 12, and only a failure at the start throws ParseException.
            DecimalFormat formatter = new DecimalFormat();
            setParameters(formatter, descriptor);
            return formatter.parse(aNumberAsString);
        }
        catch (ParseException e) {
            String msg = DSEType.getResTypesExt().getString("CONV017") +
                DSEType.getErrorMsgsDynaInfoStartDelim() + " String = " + aNumberAsString + ". Exception = "
                    + e + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSEException.harmless,"CONV017",msg,"",e);
        }
    }

    /**
     * @exception     DSETypeException
     * @param         aNumberAsString
     * @param         convType
     * @param         descriptor
     * @param         locale
     */
    protected Object unformat(String aNumberAsString, String convType, PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
        throws DSETypeException {
        // figure out what kind of number this string represents
        try {
            DecimalFormat formatter = new DecimalFormat();
            setParameters(formatter, descriptor, parameters);
            return formatter.parse(aNumberAsString);
        }
        catch (ParseException e) {
            String msg = DSEType.getResTypesExt().getString("CONV017") +
                DSEType.getErrorMsgsDynaInfoStartDelim() + " String = " + aNumberAsString + ". Exception = "
                    + e + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSEException.harmless,"CONV017",msg,"",e);
        }
    }
    
    /**
     * @param reader
     * @param conversionType
     * @param descriptor
     * @param parameters
     * @return Object
     * @throws IOException
     * @throws DSETypeException
     */
    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        com.ibm.btt.base.Hashtable parameters)
        throws IOException, DSETypeException {
        Locale locale = null;
        return unformatFromReaderForType(reader, conversionType, descriptor, locale, parameters);
    }

    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        Locale locale,
        com.ibm.btt.base.Hashtable parameters)
        throws IOException, DSETypeException {
        StringBuffer sb = new StringBuffer();
        int bytesRead;

        // A single read of up to 128 characters is made, so input beyond that is not consumed, and
        // read may return fewer characters than are available.
        char[] buffer = new char[128];
        bytesRead = reader.read(buffer, 0, buffer.length);
        // At end of stream, null is returned instead of a number.
        if (bytesRead != -1) {
            String aString = sb.append(buffer, 0, bytesRead).toString();

            // figure out what kind of number this string represents
            try {
                DecimalFormat formatter = new DecimalFormat();
                if (locale != null) {
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
                    formatter.setDecimalFormatSymbols(dfs);
                }
                setParameters(formatter, descriptor, parameters);
                return formatter.parse(aString);
            }
            catch (ParseException e) {
                String tempString = aString;
                // The input echoed in the message is cut to 15 characters plus "...".
                if (aString.length() > 15) {
                    tempString = aString.substring(0, 15) + "...";
                }
                String msg = DSEType.getResTypesExt().getString("CONV018") +
                    DSEType.getErrorMsgsDynaInfoStartDelim() + " String = " + tempString + ". "
                        + "Exception =" + e + DSEType.getErrorMsgsDynaInfoEndDelim();
                throw new DSETypeException(DSEException.harmless,"CONV018",msg,"",e);
            }
        }
        return null;
    }

    /**
     * @param pd
     * @throws DSETypeException
     */
    public void validateParams(PropertyDescription pd)
        throws DSETypeException {
        // validate all parameters that were passed in
        String attributeName;

        // Copies this converter's own table into its fields. The first key that is not one of the
        // seven known names throws CONV011; fields set from earlier keys remain changed.
        for (Enumeration keys = keyValuePairs.keys(); keys.hasMoreElements();) {
            attributeName = (String) keys.nextElement();

            if (attributeName.equals("decPlaces")) {
                // Hashtable order is unspecified. If decPlaces and showDecimalsSep "no" are both
                // present, whichever is enumerated later decides decimalPlaces.
                decimalPlaces = Integer.parseInt((String) keyValuePairs.get(attributeName));

                continue;
            }
            if (attributeName.equals("decimalsSepChar")) {
                decimalSeparator = ((String) keyValuePairs.get(attributeName)).charAt(0);

                continue;
            }
            if (attributeName.equals("thousandsSepChar")) {
                thousandsSeparator = ((String) keyValuePairs.get(attributeName)).charAt(0);

                continue;
            }
            if (attributeName.equals("showDecimalsSep")) {
                if (((String) keyValuePairs.get(attributeName)).equals("no")) {
                    decimalPlaces = 0;

                    continue;
                }
                continue;
            }
            if (attributeName.equals("showThousandsSep")) {
                if (((String) keyValuePairs.get(attributeName)).equals("no")) {
                    useThousandsSeparator = false;

                    continue;
                }
                useThousandsSeparator = true;

                continue;
            }
            if (attributeName.equals("signRule")) {
                String stringSignRule = (String) keyValuePairs.get(attributeName);
                // "prefix" and unrecognised values leave signRule unchanged.
                if (stringSignRule.equals("suffix")) {
                    signRule = 2;

                    continue;
                }
                if (stringSignRule.equals("parenthesis")) {
                    signRule = 3;
                }
                continue;
            }
            if (attributeName.equals("usePositiveSign")) {
                String stringUsePositiveSign = (String) keyValuePairs.get(attributeName);
                // "no" and unrecognised values leave usePositiveSign unchanged.
                if (stringUsePositiveSign.equals("yes")) {
                    usePositiveSign = 2;

                    continue;
                }
                if (stringUsePositiveSign.equals("blank")) {
                    usePositiveSign = 3;
                }
                continue;
            }
            String msg = DSEType.getResTypesExt().getString("CONV011") +
                DSEType.getErrorMsgsDynaInfoStartDelim() + " Parameter name = " + attributeName +
                    ". " + "Valid parameters are " + "decPlaces" + ", " + "decimalsSepChar" + ", "
                        + "thousandsSepChar" + ", " + "showDecimalsSep" + ", " + "showThousandsSep";
            msg = msg + ", signRule and usePositiveSign" +
                DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV011",msg);
        }
    }
}
