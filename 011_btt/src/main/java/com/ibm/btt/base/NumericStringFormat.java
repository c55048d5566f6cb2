package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Enumeration;

/**
 * A NumericStringFormat is a DataElement format that formats the value of a
 * data field as a numeric string and parses numeric strings back into the
 * data field.
 * 
 */
@ATTR({
    "decPlaces#Integer#IMPLIED",
    "decimalsSepChar#String#IMPLIED",
    "thousandsSepChar#String#IMPLIED",
    "showDecimalsSep#Boolean#IMPLIED",
    "showThousandsSep#Boolean#IMPLIED",
    "signRule#String#IMPLIED",
    "usePositiveSign#String#IMPLIED"
})
public class NumericStringFormat
    extends FieldFormat
{

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme Restricted Materials of Acme " +
        "5724-H82 (C) Copyright Acme Inc. 1998, 2005 All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Acme Inc ";    //$NON-NLS-1$

    // Sign prefix policy for positive numbers: 1 prints no sign, 2 prints "+", 3 prints a single
    // blank. Any other value behaves like 1 in setSignPolicy.
    public int usePositiveSign = 1;

    // Holds decimal places, separators and grouping state. Getters read straight from it, so
    // replacing it drops every earlier setting.
    public DecimalFormat formatter = new DecimalFormat();

    // Negative sign placement: 1 is a leading "-", 2 a trailing "-", 3 wraps the number in
    // parentheses. Any other value leaves the affixes as they were.
    public int signRule = 1;

    // When false, formatField strips the decimal separator and unformatField puts it back by
    // counting digits from the right. Both sides must use the same decimal places.
    public boolean showDecimalsSep = true;

    /**
     * Empty constructor
     */
    public NumericStringFormat()
    {
        super();
    }

    /**
     * Constructor
     * 
     * @param aName The name of the proposed format.
     * 
     * @throws IOException if failure loading format from persistent store.
     */
    public NumericStringFormat(String aName)
        throws IOException
    {
        // The name must be set before readExternal, which loads this format's definition by name.
        setName(aName);
        readExternal();
    }

    /**
     * @throws DSEInvalidArgumentException 
     * @see com.ibm.btt.base.FieldFormat#formatField(com.ibm.btt.base.DataField)
     */
    @Override
    public String formatField(DataField aDataField)
        throws DSEInvalidArgumentException
    {
        double num = 0.0;
        try
        {
            // Goes through the value's text form, so any value whose toString is a Java double
            // literal is accepted. A null value throws NullPointerException from this line and
            // again in the catch below.
            Double convert = new Double(aDataField.getValue().toString());
            num = convert.doubleValue();
        }
        catch (Exception ex)
        {
            String tmpString = aDataField.getValue().toString();
            //Use BTT Exception object
            throw new DSEInvalidArgumentException(
                DSEException.harmless,
                tmpString,
                "Invalid Argument: " + tmpString + //$NON-NLS-1$
                    "can not be parsed as Long" + ". Format: " + this.getName() + //$NON-NLS-1$ //$NON-NLS-2$
                    ", DataElement: " + this.getDataElementName() + //$NON-NLS-1$
                    ", Process: format" + ", String: " + tmpString, ex); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // With decimal places 2 and sign rule 1, 1234.5 formats as "1,234.50" under the default
        // symbols.
        String result = formatter.format(num);
        // Remove the decimal separator from the formatted text
        if (!this.isShowDecimalsSep() && (this.getDecimalPlaces() > 0))
        {
            // This assumes the separator is present, which holds when decimal places are above
            // zero. For "1,234.50" the separator is at index 5, giving "1,23450".
            int posDecimalSeparator =
                result.indexOf(this.getDecimalSeparator());
                
            result =
                result.substring(0, posDecimalSeparator)
                    + result.substring(posDecimalSeparator + 1);
        }
        

        return result;
    }

    /**
     * @return This format's decimal places.
     */
    public int getDecimalPlaces()
    {
        // Minimum and maximum fraction digits are always set together by setDecimalPlaces, so the
        // minimum stands for the fixed count.
        return formatter.getMinimumFractionDigits();
    }

    /**
     * @return This format's decimal separator character.
     */
    public char getDecimalSeparator()
    {
        return formatter.getDecimalFormatSymbols().getDecimalSeparator();
    }

    /**
     * @return This format's decimal places. Returns true if decimal places is
     *         not equal to 0.
     */
    public boolean getShowDecimals()
    {
        return getDecimalPlaces() == 0 ? false : true;
    }

    /**
     * @return This format's sign rule.
     */
    public int getSignRule()
    {
        return signRule;
    }

    /**
     * @return this format's thousands separator character.
     */
    public char getThousandsSeparator()
    {
        return formatter.getDecimalFormatSymbols().getGroupingSeparator();
    }

    /**
     * @return This format's usePositiveSign rule.
     */
    public int getUsePositiveSign()
    {
        return usePositiveSign;
    }

    /**
     * @return This format's get use thousands separator flag.
     */
    public boolean getUseThousandsSeparator()
    {
        return formatter.isGroupingUsed();
    }

    /**
     * @see com.ibm.btt.base.FormatElement#initializeFrom(com.ibm.btt.base.Tag)
     */
    @Override
    public Object initializeFrom(Tag aTag)
        throws IOException
    {

        // Resets every setting to its default so that a reused instance keeps nothing from an
        // earlier tag. The formatter is created again before any attribute is applied.
        usePositiveSign = 1;
        formatter = new DecimalFormat();
        signRule = 1;
        showDecimalsSep = true;

        setDataElementName("");

        // Iterate through all attributes contained in the tag.
        TagAttribute attribute;
        Enumeration attributes = aTag.getAttrList().elements();
        while (attributes.hasMoreElements())
        {
            attribute = (TagAttribute)attributes.nextElement();

            if (attribute.getName().equals("dataName")) //$NON-NLS-1$
            {
                setDataElementName((String)attribute.getValue());
            }

            else if (attribute.getName().equals("decPlaces")) //$NON-NLS-1$
            {
                setDecimalPlaces(
                    Integer.parseInt((String)attribute.getValue()));
            }

            else if (attribute.getName().equals("decimalsSepChar")) //$NON-NLS-1$
            {
                // Only the first character of the attribute is used. An empty string throws
                // StringIndexOutOfBoundsException.
                setDecimalSeparator(((String)attribute.getValue()).charAt(0));
            }

            else if (attribute.getName().equals("thousandsSepChar")) //$NON-NLS-1$
            {
                setThousandsSeparator(((String)attribute.getValue()).charAt(0));
            }

            else if (attribute.getName().equals("showDecimalsSep")) //$NON-NLS-1$
            {
                // Any value other than "no" leaves the default of true.
                if (attribute.getValue().equals("no")) //$NON-NLS-1$
                    setShowDecimalsSep(false);
            }

            else if (attribute.getName().equals("showThousandsSep")) //$NON-NLS-1$
            {
                if (attribute.getValue().equals("no")) //$NON-NLS-1$
                    setUseThousandsSeparator(false);
                else
                    setUseThousandsSeparator(true);
            }

            else if (attribute.getName().equals("signRule")) //$NON-NLS-1$
            {
                // Unrecognised values keep rule 1, the leading minus.
                if (attribute.getValue().equals("suffix")) //$NON-NLS-1$
                    setSignRule(2);
                else if (attribute.getValue().equals("parenthesis")) //$NON-NLS-1$
                    setSignRule(3);
            }

            else if (attribute.getName().equals("usePositiveSign")) //$NON-NLS-1$
            {
                // Unrecognised values keep policy 1, no positive sign.
                if (attribute.getValue().equals("yes")) //$NON-NLS-1$
                    setUsePositiveSign(2);
                else if (attribute.getValue().equals("blank")) //$NON-NLS-1$
                    setUsePositiveSign(3);
            }

        } // end while

        // Link this format to its decorators
        return ((FormatExternalizer)getExternalizer()).linkToDecorators(
            this,
            aTag);
    }

    /**
     * @return this format's decimal separator flag.
     */
    public boolean isShowDecimalsSep()
    {
        return showDecimalsSep;
    }

    /**
     * @param anInt The number of decimal places to set for this format.
     */
    public void setDecimalPlaces(int anInt)
    {
        // Setting both bounds fixes the fraction length: 1.5 with 2 places prints "1.50", and
        // 1.555 is rounded to 2 places.
        formatter.setMinimumFractionDigits(anInt);
        formatter.setMaximumFractionDigits(anInt);
    }

    /**
     * @param aDecimalSeparator The decimal separator character to set for this
     *        format.
     */
    public void setDecimalSeparator(char aDecimalSeparator)
    {
        // The symbols are obtained as a copy, so they must be set back on the formatter for the
        // change to take effect.
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setDecimalSeparator(aDecimalSeparator);
        formatter.setDecimalFormatSymbols(fs);
    }

    /**
     * @param newShowDecimalsSep The decimal separator flag
     */
    public void setShowDecimalsSep(boolean newShowDecimalsSep)
    {
        showDecimalsSep = newShowDecimalsSep;
    }
    
    /**
     * Set the proper prefixes and suffixes for positive and negative numbers,
     * based on the current usePositiveSign and signRule settings
     */
    protected void setSignPolicy()
    {
        // Applies to both prefix and suffix; only one of them receives it, depending on signRule.
        String positiveSign = "";
        
        if (usePositiveSign == 2)
            positiveSign = "+"; //$NON-NLS-1$
        
        if (usePositiveSign == 3)
            positiveSign = " "; //$NON-NLS-1$
        
        switch (signRule)
        {
            case 1:
                formatter.setNegativePrefix("-"); //$NON-NLS-1$
                formatter.setPositivePrefix(positiveSign);
                formatter.setNegativeSuffix("");
                formatter.setPositiveSuffix("");
                break;
            case 2:
                formatter.setNegativePrefix("");
                formatter.setPositivePrefix("");
                formatter.setNegativeSuffix("-"); //$NON-NLS-1$
                formatter.setPositiveSuffix(positiveSign);
                break;
            // Parenthesis mode never shows a positive sign, whatever usePositiveSign says.
            case 3:
                formatter.setNegativePrefix("("); //$NON-NLS-1$
                formatter.setPositivePrefix("");
                formatter.setNegativeSuffix(")"); //$NON-NLS-1$
                formatter.setPositiveSuffix("");
                break;
        }
    }

    /**
     * @param anInt The sign rule to set for this format.
     */
    public void setSignRule(int anInt)
    {
        signRule = anInt;
        // The affixes are rebuilt on every change, so the order of the signRule and
        // usePositiveSign attributes does not matter.
        setSignPolicy();
    }

    /**
     * @param aChar The thousands separator character to set for this format.
     */
    public void setThousandsSeparator(char aChar)
    {
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setGroupingSeparator(aChar);
        formatter.setDecimalFormatSymbols(fs);
    }

    /**
     * @param anInt The use positive sign rule to set for this format.
     */
    public void setUsePositiveSign(int anInt)
    {
        usePositiveSign = anInt;
        setSignPolicy();
    }
    

    /**
     * @param aBoolean The use thousands separator flag to set for this format.
     */
    public void setUseThousandsSeparator(boolean aBoolean)
    {
        // The grouping size is forced to 3 whenever grouping is switched on or off.
        formatter.setGroupingSize(3);
        formatter.setGroupingUsed(aBoolean);
    }

    /**
     * Creates a String representation of the Object. If new attributes are
     * added update this method.
     */
    @Override
    public String toString()
    {
        // Only settings that differ from the defaults are written, so reading this output through
        // initializeFrom rebuilds the same state. Defaults are 0 places, '.', ',', separator
        // shown, grouping on, and policies 1.
        String s = '<' + getTagName() + ' ';
        s = JavaExtensions.addAttribute(s, "dataName", getDataElementName()); //$NON-NLS-1$
        if (getDecimalPlaces() != 0)
            s =
                JavaExtensions.addAttribute(
                    s,
                    "decPlaces", //$NON-NLS-1$
                    String.valueOf(getDecimalPlaces()));
        if (getDecimalSeparator() != '.')
            s =
                JavaExtensions.addAttribute(
                    s,
                    "decimalsSepChar", //$NON-NLS-1$
                    String.valueOf(getDecimalSeparator()));
        if (getThousandsSeparator() != ',')
            s =
                JavaExtensions.addAttribute(
                    s,
                    "thousandsSepChar", //$NON-NLS-1$
                    String.valueOf(getThousandsSeparator()));
        if (!isShowDecimalsSep())
            s =
                JavaExtensions.addAttribute(
                    s,
                    "showDecimalsSep", //$NON-NLS-1$
                    "no"); //$NON-NLS-1$
        if (!getUseThousandsSeparator())
            s =
                JavaExtensions.addAttribute(
                    s,
                    "showThousandsSep", //$NON-NLS-1$
                    "no"); //$NON-NLS-1$
        if (getSignRule() == 2)
            s =
            JavaExtensions.addAttribute(
                s,
                "signRule", //$NON-NLS-1$
                "suffix"); //$NON-NLS-1$
        else if (getSignRule() == 3)
            s =
            JavaExtensions.addAttribute(
                    s,
                    "signRule", //$NON-NLS-1$
                    "parenthesis"); //$NON-NLS-1$
        
        if (getUsePositiveSign() == 2)
            s =
                JavaExtensions.addAttribute(
                    s,
                    "usePositiveSign", //$NON-NLS-1$
                    "yes"); //$NON-NLS-1$
        else if (getUsePositiveSign() == 3)
            s =
                JavaExtensions.addAttribute(
                    s,
                    "usePositiveSign", //$NON-NLS-1$
                    "blank"); //$NON-NLS-1$
        
        s = s + "/" + ">"; //$NON-NLS-1$ //$NON-NLS-2$
        return s;
    }

    /**
     * @throws DSEInvalidArgumentException 
     * @see com.ibm.btt.base.FieldFormat#unformatField(java.lang.String,
     *      com.ibm.btt.base.DataField)
     */
    @Override
    public DataField unformatField(String aString, DataField aDataField)
        throws DSEInvalidArgumentException
    {
        // Thrown by DecimalFormat.parse(String)
        try
        {            
            int decP = this.getDecimalPlaces();
            
            // Reinsert the decimal separator that was left out when formatting
            if (!this.isShowDecimalsSep() && (decP > 0))
            {                
                int lengthSuffix_SignRule;                
                
                // The string is parsed once only to learn its sign, which decides which suffix
                // length to skip. A value of zero counts as negative here.
                if ((formatter.parse(aString)).doubleValue() > 0D)
                {                    
                    lengthSuffix_SignRule = formatter.getPositiveSuffix().length();
                }
                else
                {                    
                    lengthSuffix_SignRule = formatter.getNegativeSuffix().length();
                }

                // The separator goes in front of the last decP digits plus any sign suffix. With 2
                // places and suffix rule, "12345-" becomes "123.45-".
                int posDecimalSeparator = 
                    aString.length() - (decP + lengthSuffix_SignRule);
                
                // Input shorter than the decimal digits plus suffix cannot hold the missing
                // separator.
                if (posDecimalSeparator < 0)
                {
                    String tempString = aString;
                    if (aString.length() > 15)
                    {                        
                        // The string is cut to 15 characters only in the last part of the message.
                        // The full string still appears earlier in the message.
                        tempString = aString.substring(0, 15) + "..."; //$NON-NLS-1$
                    }

                    //Use BTT Exception object
                    throw new DSEInvalidArgumentException(
                        DSEException.harmless,
                        aString,
                        "Invalid Argument: " + aString + //$NON-NLS-1$
                            " The argument length is lower than the expected length" + ". Format: " + //$NON-NLS-1$ //$NON-NLS-2$
                            this.getName() + ", DataElement: " + //$NON-NLS-1$
                            this.getDataElementName() + ", Process: " + "unformatField" + ", String: " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            tempString);
                }
                else
                {
                    aString = aString.substring(0, posDecimalSeparator)
                    + this.getDecimalSeparator() 
                    + aString.substring(posDecimalSeparator);
                }
            }
            
            // Parse errors, including those from the sign check above, all end in the
            // ParseException handler below.
            aDataField.setValue(formatter.parse(aString));
            return aDataField;        
        }
        catch (ParseException e)
        {
            String tempString = aString;
            if (aString.length() > 15)
            {                
                tempString= aString.substring(0, 15) + "..."; //$NON-NLS-1$
            }

            //Use BTT Exception object
            throw new DSEInvalidArgumentException(
                DSEException.harmless,
                aString,
                "Invalid Argument: " + aString + //$NON-NLS-1$
                    "can not be parsed to a Number" + ". Format: " + //$NON-NLS-1$ //$NON-NLS-2$
                    this.getName() + ", DataElement: " + //$NON-NLS-1$
                    this.getDataElementName() + ", Process: " + "unformatField" + ", String: " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    tempString, e);
        }
    }

} // end NumericStringFormat
