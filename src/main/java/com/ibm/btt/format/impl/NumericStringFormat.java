package com.ibm.btt.format.impl;

import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

/** 
 *   Formats and parses a numeric field.  This is <strong>not</strong> an 
 * implementation of packed or signed numeric fields.  This is a human
 * readable number.  The decimal separator may be left out of the data by
 * setting the showDecimalsSep attribute to "no".
 */
public class NumericStringFormat extends FieldFormat implements JSONString{

	private static final String Yes  = "yes";
	private static final String No  = "no";
	private static final String Suffix = "suffix";
	private static final String Parenthesis = "parenthesis";
	private static final String Blank      = "blank";
	
	
	/**
	 * A numeric string takes the whole message and leaves an empty rest, so it must be the last
	 * field or be wrapped by a length decorator.
	 */
	@Override
	public Message[] extract(Message message) throws ExtractException {
		Message[] result = new Message[2];
		result[0] = message;
		result[1] = new Message();
		return result;
	}

	private int usePositiveSign = 1;
	private DecimalFormat formatter = new DecimalFormat();

	/** 
     *  Formats a numeric string into a message.
     *
     *  @param  dataAdapter data to be formatted
     *  @return a message representing the formatted data.
     */
	public Message format(ReadAdapter dataAdapter) throws FormatException {
		String result ;
		String src;
		double num = 0;
		try {
			src = dataAdapter.getString();
		} catch (GetFailedException e) {
			throw ExceptionUtil.createFormatException(this, e);
		}		
		try {
			// The source string has to parse as a Java double; a null or non-numeric value becomes
			// a FormatException.
			Double convert = Double.valueOf(src);			
			num = convert.doubleValue();
		} catch(Exception ex) {
			throw ExceptionUtil.createFormatException(this, ex);
		}
		
		result = formatter.format(num);

		// With the separator hidden, the first occurrence of the decimal character is removed.
		// With 2 places, 1234.5 formats as "1234.50" and is written as "123450".
		if(!isShowDecimalsSep())
		{
			if(getDecPlaces() > 0) {
				int posDecimalSeparator = result.indexOf(getDecimalsSepChar());
				result = result.substring(0, posDecimalSeparator)
						   + result.substring(posDecimalSeparator + 1);
			}
		}
		try {
			// ISO8859_1 maps each char to one byte, so the message length equals the string
			// length.
			return new Message(result.getBytes("ISO8859_1")); 
		} catch (UnsupportedEncodingException e) {
			throw ExceptionUtil.createFormatException(this, e); 
		}		
	}

	private int signRule = 1;
	private boolean showDecimalsSep = true;
	private boolean escape = true;
	
	/** 
     *   Parses the message into a number and stores it as a string.
     *
     *   @param  message the message to be parsed.
     *   @param  dataAdapter the adapter that receives the parsed value.
     *   @exception UnformatException  the message could not be parsed.
     */
	public void unformat(Message message, WriteAdapter dataAdapter) 
		  throws UnformatException {
	
		String messageStr;
		String resultStr;
		try {
			messageStr = new String(message.toBytes(), "ISO8859_1");
			resultStr = messageStr;
		} catch(UnsupportedEncodingException e1) {
			throw ExceptionUtil.createUnformatException(this, message, e1);
		}
		try {
			int decP = getDecPlaces();
			if(!isShowDecimalsSep())
			{	
				if(decP > 0) {										
					
					int lengthSuffix_SignRule;
					
					// The suffix length depends on the sign, because suffix and parenthesis rules
					// put characters after the digits. A value of zero takes the negative suffix
					// length.
					if(formatter.parse(messageStr).doubleValue() > 0) {
						lengthSuffix_SignRule = formatter.getPositiveSuffix().length();
					}
					else {
						lengthSuffix_SignRule = formatter.getNegativeSuffix().length();
					}					
					
					// The separator goes decP digits before any suffix. With 2 places and suffix
					// rule, "12345-" has length 6, suffix 1, so it becomes "123.45-".
					int posDecimalSeparator = message.length() - (decP + lengthSuffix_SignRule);					
					
					// A message shorter than decP plus the suffix cannot hold the required digits.
					if(posDecimalSeparator < 0){
						throw ExceptionUtil.createUnformatException(this, message);
					}
					resultStr = messageStr.substring(0, posDecimalSeparator)
									+ getDecimalsSepChar()
									+ messageStr.substring(posDecimalSeparator);					
				}							
			}
			// Parsing uses the same symbols and affixes as formatting, so both directions must
			// stay configured alike.
			dataAdapter.setString(formatter.parse(resultStr) + "");			
		} catch (Exception e) {
			throw ExceptionUtil.createUnformatException(this, message, e);
		}		
	}
	
    /** 
     *  Gets decPlaces attribute.
     */
	public int getDecPlaces() {
		return formatter.getMinimumFractionDigits();	    
	}

    /** 
     *  Sets decPlaces attribute. This attribute specifies 
     *  the number of decimal places in the data. If it is 0, there is no 
     *  decimal point in the data. The default value of decPlaces 
     *  is 0.
     */
	public void setDecPlaces(String decPlaces) {
	    // Fixes both minimum and maximum, so output always has exactly this many decimals, rounded
	    // by DecimalFormat's default mode.
	    int places = Integer.parseInt(decPlaces);
		formatter.setMinimumFractionDigits(places);
		formatter.setMaximumFractionDigits(places);	    
	}

    /** 
     * Gets decimalsSepChar attribute.
     */
	public char getDecimalsSepChar() {
		return formatter.getDecimalFormatSymbols().getDecimalSeparator();
	}

    /** 
     * Sets decimalsSepChar attribute. This attribute specifies the character 
     * that serves as the separator between the fractional and whole units of a 
     * number.
     */
	public void setDecimalsSepChar(String decimalsSepChar) {
		// DecimalFormat hands back a copy of its symbols, so the changed symbols must be set again
		// to take effect. Only the first character of the string is used.
		DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
		fs.setDecimalSeparator(decimalsSepChar.charAt(0));
		formatter.setDecimalFormatSymbols(fs);
	}

    /** 
     * Gets showDecimalsSep attribute.
     */
	public boolean isShowDecimalsSep() {
		return showDecimalsSep;
	}
	
    /** 
    * Sets showDecimalsSep attribute. This attribute indicates if the 
    * decimalsSepChar attribute is present in the data. The default value is true.
    */
	public void setShowDecimalsSep(String showDecimalsSep) {
	    // Any value other than "yes" or "no" leaves the flag unchanged.
	    if (No.equals(showDecimalsSep)) {
	        this.showDecimalsSep = false;
	    }
	    else if (Yes.equals(showDecimalsSep)) {
	        this.showDecimalsSep = true;
	    }
	    else {
	        ExceptionUtil.createAttrConfigException(
	        		tagName, "showDecimalsSep", showDecimalsSep, 
	        		new String [] {Yes, No});
	    }	    
	}

    /** 
     * Gets signRule attribute.
     */
	public int getSignRule() {
		return signRule;
	}

    /** 
     * Sets signRule attribute.The signRule attribute specifies the style of
     * sign to be used to indicate positive or negative numbers.
     * If the signRule attribute is set to `prefix', the sign is
     * represented by a minus ("-") sign immediately preceding the digits. 
     * If the signRule attribute is set to `suffix', the sign is represented
     * by a minus sign immediately following the digits. This is also sometimes
     * known as trailing sign. If the signRule attribute is set to 
     * `parenthesis', the sign is represented by enclosing the negative 
     * numeric number within a set of parenthesis. No combinations of the
     * above are allowed. The default value is prefix.
     */
	public void setSignRule(String signRule) {
		// Codes: 1 prefix, 2 suffix, 3 parenthesis. Any unknown value falls back to prefix.
		if(Suffix.equals(signRule)) {
			this.signRule = 2;
		}
		else if(Parenthesis.equals(signRule)) {
			this.signRule = 3;
		}
		else {
			this.signRule = 1;
		}
		setSignPolicy();
	}

    /** 
     * Gets thousandsSepChar attribute.
     */
	public char getThousandsSepChar() {
		return formatter.getDecimalFormatSymbols().getGroupingSeparator();
	}

    /** 
     * Sets thousandsSepChar attribute. The thousandsSepChar attribute
     * specifies the character that will serve as the separator between each
     * set of three whole units. For example, 1,234,123 is expressed with a 
     * comma as the separator character.
     */
	public void setThousandsSepChar(String thousandsSepChar) {
		DecimalFormatSymbols fs = formatter.getDecimalFormatSymbols();
		fs.setGroupingSeparator(thousandsSepChar.charAt(0));
		formatter.setDecimalFormatSymbols(fs);
	}

    /** 
     * Gets usePositiveSign attribute.
     */
	public int getUsePositiveSign() {
		return usePositiveSign;
	}

    /** 
     * Sets usePositiveSign attribute. If set to "yes", a plus sign ("+")
     * marks positive numbers; if set to "blank", a space marks them; any
     * other value shows no sign for positive numbers. The default is no sign.
     */
	public void setUsePositiveSign(String usePositiveSign) {
		// Codes: 1 no sign, 2 plus, 3 blank.
		if(Yes.equals(usePositiveSign))
		{
			this.usePositiveSign = 2;
		}
		else if (Blank.equals(usePositiveSign)) {
			this.usePositiveSign = 3;
		}		
		else {
			this.usePositiveSign = 1;
		}	
		setSignPolicy();
	}

    /** 
     * Gets showThousandsSep attribute.
     */
	public boolean getShowThousandsSep() {
		return formatter.isGroupingUsed();
	}

    /** 
     * Sets showThousandsSep attribute. The showThousandsSep attribute
     * specifies whether the thousandsSepChar is present in the data.
     */
	public void setShowThousandsSep(String showThousandsSep) {
		boolean grouping = false;
		if(Yes.equals(showThousandsSep)) {
			grouping = true;
		}
		else if(No.equals(showThousandsSep)) {
			grouping = false;
		}
		else {
			// An unrecognised value falls through to grouping off.
			ExceptionUtil.createAttrConfigException(
				        tagName, "showThousandsSep", showThousandsSep, 
				        new String [] {Yes, No});
		}
		// Group size is always 3 regardless of locale.
		formatter.setGroupingSize(3);
		formatter.setGroupingUsed(grouping);
	}

	/**
	 * Rebuilt after either sign attribute changes, so the order of setSignRule and
	 * setUsePositiveSign does not matter. With parenthesis, the positive sign setting is ignored.
	 */
	protected void setSignPolicy() {
		String positiveSign = "";
		if(usePositiveSign == 2) {
			positiveSign = "+";
		}
		if(usePositiveSign == 3) {
			positiveSign = " ";
		}
		
		switch(signRule) {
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
				
			case 3:
				formatter.setNegativePrefix("(");
				formatter.setPositivePrefix("");
				formatter.setNegativeSuffix(")");
				formatter.setPositiveSuffix("");
				break;
			
			default:
				break;
		}
	}

	public boolean isEscape() {
		return escape;
	}

	public void setEscape(String escape) {
		this.escape = Boolean.valueOf(escape);
	}	
	
	@Override
	protected Map<String, String> attributes() {
		Map<String, String> map = super.attributes();
		map.put("decimalsSepChar", new String(new char[] {
				formatter.getDecimalFormatSymbols().getDecimalSeparator()}));
		
		if(isShowDecimalsSep())
		{	
			map.put("showDecimalsSep", "yes");
		}
		else
		{	
			map.put("showDecimalsSep", "no");
		}
		
		if(getShowThousandsSep())
		{	
			map.put("showThousandsSep", "yes");
		}
		else
		{	
			map.put("showThousandsSep", "no");
		}
		
		if(this.signRule == 1)
		{	
			map.put("signRule", "prefix");
		}
		else if(this.signRule == 3)
		{	
			map.put("signRule", "parenthesis");
		}
		else if(this.signRule == 2)
		{	
			map.put("signRule", "suffix");
		}
		
		if(usePositiveSign == 1)
		{	
			map.put("usePositiveSign", "no");
		}
		else if(usePositiveSign == 2)
		{	
			map.put("usePositiveSign", "yes");
		}
		else if(usePositiveSign == 3)
		{	
			map.put("usePositiveSign", "blank");
		}
		if (isEscape())
		{
			map.put("escape", "true");
		}
		else
		{
			map.put("escape", "false");
		}
		return map;
	}
	
}
