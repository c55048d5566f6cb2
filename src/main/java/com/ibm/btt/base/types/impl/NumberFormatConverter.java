package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.impl.annotation.Generation;
import com.ibm.btt.base.types.impl.annotation.GenerationPolicy;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Convert number type data to string.
 *
 *
 */
public class NumberFormatConverter extends BaseConverter<Number, NumberFormatConverter.NumberParamBean> {
    
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

  /**
   * Here the default of 0 decimal places caps formatted values at whole numbers unless configured
   * or a pattern is given.
   */
  public static class NumberParamBean extends BaseConverter.FormatParamBeam{
      /** the pattern to display number */
      @Generation(GenerationPolicy.Client)
      public String pattern;
      /** the decimalPlaces is the number of digits after the decimal separator.  */
      public int decimalPlaces = 0;
      /** the number type like byte, short, etc */
      public String numberType;
  }

    /** Constructor */
    public NumberFormatConverter() throws DSETypeException {
        super();   
    }

    /** Constructor */
    public NumberFormatConverter(String[] names, Hashtable<?, ?> keyValuePairs) throws DSETypeException {
        super(names, keyValuePairs);
    }

    /**
     * Format the number to a locale specific string.
     * 
     * @param number
     *            the number value
     * @param param
     *            the parameter for convert
     * @param loc
     *            the locale, the thread locale is used if null
     *            
     * @return the formatted string value.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public String format(Number number, NumberParamBean param, String npara,  Locale loc) throws DSETypeException {
    	try{
            // Falls back to the thread's locale; if that is also null, getDecimalFormat rejects
            // it.
            if (loc==null){
            	loc = LocaleHolder.getThreadLocale();
            }
            DecimalFormat df = getDecimalFormat(param, loc);
    		
            // The result is limited to decimalPlaces fraction digits, e.g. 1.2345 with 2 places
            // gives "1.23" in an English locale.
            return df.format(number);
    	}catch(Exception e){
            String msg = DSEType.getResTypes().getString("CONVERT008");
            throw new DSETypeException(DSETypeException.harmless, "CONVERT008", msg, e);
    	}
    }

    /**
     * Parse a locale specific string to a number object.
     * 
     * @param numStr
     *            the formatted string value
     * @param param
     *            the parameter for convert
     * @param loc
     *            the locale, the thread locale is used if null
     *            
     * @return the number value.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public Number unformat(String numStr, NumberParamBean param, String npara,  Locale loc)
            throws DSETypeException {
        try {
            if (loc==null){
            	loc = LocaleHolder.getThreadLocale();
            }
            DecimalFormat df = getDecimalFormat(param, loc);
            
        	  // The cast holds because the format is set to parse BigDecimal; text that does not
        	  // start with a number fails parse and is reported as CONVERT009.
        	  return NumberUtils.toNumber((BigDecimal)df.parse(numStr), param.numberType, param.decimalPlaces);       
            
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONVERT009");
            throw new DSETypeException(DSETypeException.harmless, "CONVERT009", msg, e);
        }

    }

    /**
     * Build a decimal format for the given parameters and locale, parsing to BigDecimal.
     * 
     * @param param
     * @param loc
     * @return the decimal format.
     * @throws DSETypeException if the locale is null
     */
    private DecimalFormat getDecimalFormat(NumberParamBean param, Locale loc) throws DSETypeException {
    	if (loc == null) {
			throw new DSETypeException(DSETypeException.harmless, "", "The locale can not be null. This converter is used for the presentation layer, and the locale should not be same to customer locale.");
		}
		
    	DecimalFormat df;
    	// Symbols come from the locale so separators follow it, e.g. "1.234,5" in a German locale.
    	DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
	      // A non-empty pattern takes its own minimum fraction digits; only the default format
	      // forces decimalPlaces as the minimum.
	      if (param.pattern != null && !"".equals(param.pattern)) {
			       df = new DecimalFormat(param.pattern, dfs);
			  }else{
			  	df = new DecimalFormat();
			  	df.setDecimalFormatSymbols(dfs);
			  	df.setMinimumFractionDigits(param.decimalPlaces);
			  }
			  // Parsing to BigDecimal keeps exact decimal digits and is what unformat's cast
			  // relies on.
			  df.setParseBigDecimal(true);
			  
			// limit the fraction digits to decimalPlaces; a pattern keeps its own while that is 0
			  if (param.decimalPlaces > 0 || param.pattern == null || "".equals(param.pattern)) {
			  	df.setMaximumFractionDigits(param.decimalPlaces);
			  }
		
		return df;
    }
    
    
    /**
     * Returns the implementation class for the configured number type,
     * or the default implementation class if no number type is configured.
     * 
     * @return the implementation class.
     */
      @Override
      public Class<?> getImplClass() {
    	  // Same lookup as NumberConverter, so an unknown type name throws
    	  // IllegalArgumentException here.
    	  Object type = this.getParameters().get("numberType");
    	  if(type != null)
    		  return NumberUtils.getNumberImplType(type.toString());  
    	  else
    		  return super.getImplClass();
      }
}
