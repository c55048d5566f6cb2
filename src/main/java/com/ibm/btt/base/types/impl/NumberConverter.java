package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.impl.annotation.Generation;
import com.ibm.btt.base.types.impl.annotation.GenerationPolicy;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Convert number type data to string.
 *
 *
 */
public class NumberConverter extends BaseConverter<Number, NumberConverter.NumberParamBean> {
    
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

  /**
   * Default of 3 decimal places means unformatted values are rounded to 3 places unless configured
   * otherwise.
   */
  public static class NumberParamBean extends BaseConverter.FormatParamBeam{
      /** the pattern to display number */
      @Generation(GenerationPolicy.Client)
      public String pattern;
      /** the decimalPlaces is the number of digits after the decimal separator.  */
      public int decimalPlaces = 3;
      /** the number type like byte, short, etc */
      public String numberType;
  }

    /** Constructor */
    public NumberConverter() throws DSETypeException {
        super();   
    }

    /** Constructor */
    public NumberConverter(String[] names, Hashtable<?, ?> keyValuePairs) throws DSETypeException {
        super(names, keyValuePairs);
    }

    /**
     * Convert the number to string.
     * 
     * @param number
     *            the number value
     * @param param
     *            the parameter for convert, it won't be used.
     *            
     * @return the string value, empty if the number is null.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public String format(Number number, NumberParamBean param, String npara,  Locale loc) throws DSETypeException {
        String ret = null;
        try {
            // Uses the number's own toString, so no pattern, locale or decimal setting applies
            // when formatting.
            ret = (number==null?"":number.toString());
        } catch (Exception pe) {
            String msg = DSEType.getResTypes().getString("CONVERT008");
            throw new DSETypeException(DSETypeException.harmless, "CONVERT008", msg, pe);
        }

        return ret;
    }

    /**
     * Convert string to number object.
     * 
     * @param numStr
     *            the string value
     * @param param
     *            the parameter for convert,
     *            
     * @return the number value, null if the string is null or empty.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public Number unformat(String numStr, NumberParamBean param, String npara,  Locale loc)
            throws DSETypeException {
        try {
        	// Null and empty input both mean no value rather than an error.
        	if(numStr == null || "".equals(numStr))
        		return null;
        	else
        	    return NumberUtils.toNumber(new BigDecimal(numStr), param.numberType, param.decimalPlaces);
            
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONVERT009");
            throw new DSETypeException(DSETypeException.harmless, "CONVERT009", msg, e);
        }

    }

    /**
     * Returns the implementation class for the configured number type,
     * or the default implementation class if no number type is configured.
     * 
     * @return the implementation class.
     */
      @Override
      public Class<?> getImplClass() {
    	  // The type comes from the raw configuration parameters, not from the param bean, so both
    	  // must hold the same name to agree.
    	  Object type = this.getParameters().get("numberType");
    	  if(type != null)
    		  return NumberUtils.getNumberImplType(type.toString());  
    	  else
    		  return super.getImplClass();
      }
}
