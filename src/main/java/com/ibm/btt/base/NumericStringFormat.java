package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Enumeration;

/**
 * This object is responsible for formatting/unformatting a data element as a fully
 * populated NumericString.  This formatter makes use of the java class java.text.DecimalFormat.
 * <p>
 * By default, the decoration property showDecimalsSep is set to true and
 * the sign rule is set to prefix.</p>
 * <p>
 * NumericStringFormat supports the following decorator properties:</p>
 * <ul>
 * <li>dataName</li>
 * <li>decPlaces</li>
 * <li>decimalsSepChar</li>
 * <li>showDecimalsSep</li>
 * <li>thousandsSepChar</li>
 * <li>showThousandsSep</li>
 * <li>signRule
 *   <ul>
 *     <li>prefix (default)</li>
 *     <li>suffix</li>
 *     <li>parenthesis</li>
 *   </ul>
 * </li>
 * <li>usePositiveSign
 *   <ul>
 *     <li>no (default)</li>
 *     <li>yes</li>
 *     <li>blank</li>
 *   </ul>
 * </li>
 * </ul>
 * @see FieldFormat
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

public class NumericStringFormat extends FieldFormat{
    
    public static final String COPYRIGHT =
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE LTD. 555-010-0100 ";

    // Positive sign mode: 1 means no sign, 2 writes "+", and 3 writes a blank. The value is only
    // read by setSignPolicy, so it must be changed through setUsePositiveSign to take effect.
    public int usePositiveSign = 1;
    // Holds the decimal places, the separators, grouping and the sign affixes. Every getter except
    // the sign-rule ones reads back from this object rather than from fields of its own.
    public DecimalFormat formatter = new DecimalFormat();
    // Sign placement: 1 is prefix, 2 is suffix and 3 is parenthesis. Like usePositiveSign, it
    // reaches the formatter only through setSignPolicy.
    public int signRule = 1;
    // When this is false and decimal places are above zero, formatField removes the separator and
    // unformatField puts it back by position.
    public boolean showDecimalsSep = true;
    
    /**
     * Constructor for NumericStringFormat.
     */
    public NumericStringFormat() {
        super();
    }

    /**
     * Constructor for NumericStringFormat.
     *
     * @param aName Name of the externalized object.
     * @throws IOException
     */
    public NumericStringFormat(String aName) throws IOException {
        // The name must be set before readExternal, because readExternal uses it to find this
        // format's definition.
        super();
        setName(aName);
        readExternal();
    }

    /**
     * This method formats a data element that is a fully populated NumericString type. 
     * 
     * @return The formatted representation of the data element.
     * @param aDataField The data field to be formatted.
     * @throws DSEInvalidArgumentException
     */
    public String formatField(DataField aDataField) throws DSEInvalidArgumentException {
        double num  = 0;
        try{
            // The value goes through its toString form, so any value whose text parses as a double
            // is accepted, whether it is a String or a Number. A null value throws inside the try
            // and is reported as an invalid argument.
            Double convert = new Double(aDataField.getValue().toString());
            num = convert.doubleValue();
        }catch(Exception ex){
            // If the field value itself is null, this line throws a NullPointerException rather
            // than the argument exception.
            String tmpString = aDataField.getValue().toString();
            throw new DSEInvalidArgumentException(DSEException.harmless,
                                                  tmpString,
                                                  "Invalid Argument: " +  tmpString  
                                                      + "can not be parsed as Long" 
                                                      + ". Format: " + this.getName() 
                                                      + ", DataElement: " + getDataElementName() 
                                                      + ", Process: " + "format" 
                                                      + ", String: " + tmpString, ex);
        }    
        String result = formatter.format( num );
        
        // With 2 decimal places and the separator hidden, 1234.5 formats as "1,234.50" and then
        // becomes "1,23450". unformatField reverses this by counting digits from the right.
        if(isShowDecimalsSep()==false && getDecimalPlaces() > 0)
        {
            // Because the minimum fraction digits are at least one here, the formatter always
            // writes a decimal separator, so this index is found.
            int posDecimalSeparator = result.indexOf(getDecimalSeparator());
            
            result = result.substring(0, posDecimalSeparator) + result.substring(posDecimalSeparator+1);
        }
        
        return result;
    }

    /**
     * getDecimalPlaces
     * @return int the number of decimal places, taken from the formatter
     */
    public int getDecimalPlaces()
    {
        // setDecimalPlaces always sets the minimum and the maximum together, so either one gives
        // the count.
        return formatter.getMinimumFractionDigits(); // minimum and maximum fraction digits are kept equal
    }
    
    /**
     * getDecimalSeparator
     * @return char
     */
    public char getDecimalSeparator()
    {
        return formatter.getDecimalFormatSymbols().getDecimalSeparator();
    }
    
    /**
     * Returns true if a number of decimal places other than zero
     * has been declared, else returns false (boolean)
     * @return boolean
     */
    public boolean getShowDecimals()
    {
        return (getDecimalPlaces() != 0);
    }
    
    /**
     * getSignRule
     * @return int
     */
    public int getSignRule()
    {
        return signRule;
    }
    
    /**
     * getThousandsSeparator
     * @return char
     */
    public char getThousandsSeparator()
    {
        return formatter.getDecimalFormatSymbols().getGroupingSeparator();
    }
    
    /**
     * Gets the use of a positive sign as a int constant.
     * @return int
     */
    public int getUsePositiveSign()
    {
        return usePositiveSign;
    }
    
    /**
     * Returns true if a thousands separator is to be used, else returns false
     * @return boolean
     */
    public boolean getUseThousandsSeparator()
    {
        return formatter.isGroupingUsed();
    }
    
    /**
     * Resets this format and initializes it from the attributes of the tag.
     * @see FieldFormat#initializeFrom(Tag)
     *
     * @param aTag
     * @return Object
     * @throws IOException
     */
    public Object initializeFrom(Tag aTag) throws IOException{

        // Every setting is reset first, so attributes missing from the tag fall back to the
        // defaults and do not keep values from an earlier initialization.
        usePositiveSign = 1;
        formatter = new DecimalFormat(); 
        signRule = 1;
        showDecimalsSep = true;
        
        setDataElementName("");
        // Attributes are applied in tag order. A decimal separator and a thousands separator set
        // to the same character are not rejected here.
        Enumeration e = aTag.getAttrList().elements();
        while(e.hasMoreElements())
        {
            TagAttribute attr = (TagAttribute)e.nextElement();
            if (attr.getName().equals("dataName")){
                setDataElementName((String) attr.getValue());
            }
            else if (attr.getName().equals("decPlaces"))
            {

                // A value that is not a number throws NumberFormatException, and this is not
                // wrapped in an IOException.
                setDecimalPlaces(Integer.parseInt((String) attr.getValue()));
            }
            else if(attr.getName().equals("decimalsSepChar"))
            {
                // Only the first character is used. An empty value throws
                // StringIndexOutOfBoundsException.
                setDecimalSeparator(((String) attr.getValue()).charAt(0));
            }
            else if(attr.getName().equals("thousandsSepChar"))
            {
                setThousandsSeparator(((String) attr.getValue()).charAt(0));
                
            }
            else if (attr.getName().equals("showDecimalsSep"))
            {
                // Only "no" changes this setting. Any other value leaves the default of true.
                if(attr.getValue().equals("no"))
                {
                    setShowDecimalsSep(false);
                }
            }
            else if (attr.getName().equals("showThousandsSep"))
            {
                // Any value other than "no" switches grouping on. This also sets the group size to
                // 3.
                if(attr.getValue().equals("no"))
                {
                    setUseThousandsSeparator(false);
                }
                else
                {
                    setUseThousandsSeparator(true);
                }
            }
            else if (attr.getName().equals("signRule"))
            {
                // Any unrecognised value keeps the prefix rule. The comparison is case-sensitive.
                if(attr.getValue().equals("suffix"))
                {
                    setSignRule(2);
                }
                else if(attr.getValue().equals("parenthesis"))
                {
                    setSignRule(3);
                }
            }
            else if (attr.getName().equals("usePositiveSign"))
            {
                // Any unrecognised value keeps mode 1, which means no positive sign.
                if (attr.getValue().equals("yes"))
                {
                    setUsePositiveSign(2);
                }
                else if (attr.getValue().equals("blank"))
                {
                    setUsePositiveSign(3);
                }
            }
            else
            {
                // Attributes not recognised above are passed on to the XML support object instead
                // of being dropped.
                xmlSupport = FieldFormatXMLSupport.updateXMLSupport(xmlSupport,attr.getName(),(String)attr.getValue());
            }
        }
        // The returned object comes from the externalizer, which may not be this instance.
        return ((FormatExternalizer) getExternalizer()).linkToDecorators(this,aTag);
    }

    /**
     * isShowDecimalsSep
     * @return boolean
     */
    public boolean isShowDecimalsSep()
    {
        return showDecimalsSep;
    }

    /**
     * Sets the number of decimal places
     * @param anInt number of decimal places
     */
    public void setDecimalPlaces(int anInt)
    {
        formatter.setMinimumFractionDigits(anInt);
        formatter.setMaximumFractionDigits(anInt);
    }
    
    /**
     * This method is used to initialize the decimal separator
     * @param aDecimalSeparator (char)
     */
    public void setDecimalSeparator(char aDecimalSeparator)
    {
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setDecimalSeparator( aDecimalSeparator );
        formatter.setDecimalFormatSymbols(fs);        
    }
    
    /**
     * setShowDecimalsSep
     * @param newShowDecimalsSep
     */
    public void setShowDecimalsSep(boolean newShowDecimalsSep)
    {
        this.showDecimalsSep = newShowDecimalsSep;
    }
    
    /**
     * setSignPolicy
     */
    protected void setSignPolicy()
    {
        String positiveSign = "";
        // Any value other than 2 or 3 is treated like 1, so no positive sign is written.
        if(usePositiveSign == 2)
        {
            positiveSign = "+";
        }
        if (usePositiveSign == 3)
        {
            positiveSign = " ";
        }
        // 1 = prefix, 2 = suffix, 3 = parenthesis
        switch(signRule)
        {
            case 1:
                formatter.setNegativePrefix("-");
                formatter.setPositivePrefix(positiveSign);
                formatter.setNegativeSuffix("");
                formatter.setPositiveSuffix("");
                break;
            case 2:
                formatter.setNegativePrefix("");
                formatter.setPositivePrefix("");
                formatter.setNegativeSuffix("-");
                formatter.setPositiveSuffix(positiveSign);
                break;
            // In parenthesis mode the positive sign setting is ignored: -5 becomes "(5)" and 5
            // becomes "5".
            case 3:
                formatter.setNegativePrefix("(");
                formatter.setPositivePrefix("");
                formatter.setNegativeSuffix(")");
                formatter.setPositiveSuffix("");
                break;
        }
    }

    /**
     * Set the sign rule
     * @see #getSignRule
     * @param anInt
     */
    public void setSignRule(int anInt)
    {
        signRule = anInt;
        // The affixes are rebuilt from both fields, so setSignRule and setUsePositiveSign can be
        // called in either order.
        setSignPolicy();
    }
    
    /**
     * Set the thousands separator
     * @param aChar
     */
    public void setThousandsSeparator(char aChar)
    {
        DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
        fs.setGroupingSeparator( aChar );
        formatter.setDecimalFormatSymbols(fs);        
    }

    /**
     * Sets the use of a positive sign as an int constant.
     * @param anInt
     */
    public void setUsePositiveSign(int anInt)
    {
        usePositiveSign = anInt;
        setSignPolicy();
    }

    /**
     * Sets the use of a thousands separator.
     * @param aBoolean
     */
    public void setUseThousandsSeparator(boolean aBoolean)
    {
		    // The group size is forced to 3 each time, whatever the locale default of the
		    // DecimalFormat may have been.
		    formatter.setGroupingSize(3);
        formatter.setGroupingUsed(aBoolean);
    }

    /**
     * Returns the tag string for this format. Attributes that
     * have their default values are omitted.
     * <pre>
     * <NumericStringFormat dataName="<String>"
     *                   decPlaces="<int>"
     *                   decimalsSepChar="<char>"
     *                   thousandsSepChar="<char>"
     *                   showDecimalsSep="no"
     *                   showThousandsSep="no"
     *                   signRule="suffix|parenthesis"
     *                   usePositiveSign="yes|blank"/>
     * </pre>
     * @return a string containing current attribute values of this object
     */
    public String toString()
    {
        String s = "<" + getTagName() + " ";
        s = JavaExtensions.addAttribute( s,
                                         "dataName",
                                         getDataElementName() );
    
        // Default values are left out so that the tag can be read back by initializeFrom, which
        // restores them when they are absent.
        if (getDecimalPlaces() != 0) {
            s = JavaExtensions.addAttribute(s,
                                            "decPlaces",
                                            String.valueOf(getDecimalPlaces()));
        }
        // This is compared with '.' and ',', not with the locale defaults. Under a locale that
        // uses other separators, those separators are always written out.
        if (getDecimalSeparator() != '.')
        {
            s = JavaExtensions.addAttribute(s,"decimalsSepChar",String.valueOf(getDecimalSeparator()));
        }
        if (getThousandsSeparator() != ',')
        {
            s = JavaExtensions.addAttribute(s,"thousandsSepChar",String.valueOf(getThousandsSeparator()));
        }
    
        if(!isShowDecimalsSep())
        {
            s = JavaExtensions.addAttribute(s,"showDecimalsSep","no");
        }
    
        if(getUseThousandsSeparator() == false)
        {
            s = JavaExtensions.addAttribute( s, "showThousandsSep", "no" );
        }
        if (getSignRule() == 2) {
            s = JavaExtensions.addAttribute(s,"signRule","suffix");
        } else if (getSignRule() == 3) {
            s = JavaExtensions.addAttribute(s,"signRule","parenthesis");
        }
        if (getUsePositiveSign() == 2)
        {
            s = JavaExtensions.addAttribute(s,"usePositiveSign","yes");
        } 
        else if (getUsePositiveSign() == 3)
        {
            s = JavaExtensions.addAttribute(s,"usePositiveSign","blank");
        }
        
        s += "/>";
        return s;
    }

    /**
     * This method unformats a fully populated NumericString type and returns a 
     * data element representing the element.
     * 
     * @return The unformatted version of aString.
     * @param aString The string to be unformatted.
     * @param aDataField - DataField to initialize.
     * @throws DSEInvalidArgumentException
     */
    public DataField unformatField(String aString, DataField aDataField)
        throws DSEInvalidArgumentException
    {
        try {            
            int decP = getDecimalPlaces();
            String tempString;
            if(isShowDecimalsSep() == false && decP > 0)
            {
                int lengthSuffix_SignRule;
                // This first parse is only used to find the sign, so the right suffix length can
                // be picked. Input that cannot be parsed throws ParseException here and goes to
                // the handler below. Zero counts as negative and uses the negative suffix length.
                if (formatter.parse(aString).doubleValue() > 0)
                {
                    lengthSuffix_SignRule = formatter.getPositiveSuffix().length();//if signRule = suffix 
                }
                else
                {
                    lengthSuffix_SignRule = formatter.getNegativeSuffix().length();//if signRule = suffix 
                }
                // The separator goes decP characters before the sign suffix. For example, with 2
                // places and suffix rule "+", "12345+" gives position 6 - (2 + 1) = 3, which
                // yields "123.45+".
                int posDecimalSeparator = aString.length() - (decP + lengthSuffix_SignRule);
                if(posDecimalSeparator < 0)
                {
                    tempString = aString;
                    // The text is cut to 15 characters with "..." for the short form used at the
                    // end of the message.
                    if(aString.length() > 15)
                    {
                        tempString = aString.substring(0, 15) + "...";
                    }
                    throw new DSEInvalidArgumentException(DSEException.harmless,
                                                          aString,
                                                          "Invalid Argument: " + aString + 
                                                              " The argument length is lower than the expected length" +
                                                              ". Format: " + this.getName() +
                                                              ", DataElement: " + getDataElementName() + 
                                                              ", Process: " + "unformatField" +
                                                              ", String: " + tempString);
                }
                
                // The separator is put back in before the final parse, so the parse reads the
                // decimals as a fraction and not as whole digits.
                aString = aString.substring(0, posDecimalSeparator) + getDecimalSeparator() + aString.substring(posDecimalSeparator);
            }
            
            // The value is whatever DecimalFormat.parse returns, which is a Long when the result
            // is a whole number and a Double otherwise. Trailing text that cannot be parsed is
            // ignored.
            aDataField.setValue(formatter.parse(aString));
            return aDataField;
        } catch (ParseException e) {
            String tempString = aString;
            if(aString.length() > 15)
            {
                tempString = aString.substring(0, 15) + "...";
            }                
            throw new DSEInvalidArgumentException(DSEException.harmless,
                                                  aString,
                                                  "Invalid Argument: " + aString + 
                                                      "can not be parsed to a Number" +
                                                      ". Format: " + this.getName() +
                                                      ", DataElement: " + getDataElementName() + 
                                                      ", Process: " + "unformatField" +
                                                      ", String: " + tempString, e);
        }
    }
}
