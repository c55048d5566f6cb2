package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Convert duration type data to string.
 */
public class DurationConverter extends BaseConverter<Duration, BaseConverter.FormatParamBeam> {

    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-555-0100 ";

    /** Constructor */
    public DurationConverter() throws DSETypeException {
        super();
    }

    /** Constructor */
    public DurationConverter(String[] names, Hashtable<?, ?> keyValuePairs) throws DSETypeException {
        super(names, keyValuePairs);
    }

    /**
     * Convert the duration to its length in milliseconds, as a string.
     * 
     * @param duration
     *            the duration value
     * @param freParm
     *            the parameter for convert, it won't be used.
     *            
     * @return the milliseconds as string.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public String format(Duration duration,FormatParamBeam freParm, String para,  Locale loc) throws DSETypeException {
	      // A duration with years or months has no fixed length, so the current time is the start
	      // point; the same "P1M" can give different millisecond counts on different days.
	      Calendar now = Calendar.getInstance();
	      // A null duration fails here with an exception that is not wrapped in a
	      // DSETypeException.
	      return new Long(duration.getTimeInMillis(now)).toString(); 
   }

    /**
     * Convert a string of milliseconds or a lexical duration to a duration object.
     * 
     * @param dateStr
     *            the string value
     * @param freParm
     *            the parameter for convert, it won't be used.
     *            
     * @return the duration value.
     * 
     * @throws DSETypeException
     *             if has any exception.
     */
    @Override
    public Duration unformat(String dateStr,FormatParamBeam freParm, String para,  Locale loc)
            throws DSETypeException {
    	Duration duration;
    	try{
    		// First tries the string as a plain millisecond count, e.g. "90000" gives a 90 second
    		// duration.
    		long times = Long.valueOf(dateStr).longValue();
    		duration = DatatypeFactory.newInstance().newDuration(times);
    	}catch(Exception pe){
    		// Any failure of the numeric parse, including a null string, falls back to the lexical
    		// form such as "PT1M30S".
    		try {
			    // A factory configuration failure or a badly formed lexical string is wrapped in a
			    // DSETypeException.
			    duration = DatatypeFactory.newInstance().newDuration(dateStr);
		    } catch (DatatypeConfigurationException e) {
	            String msg = DSEType.getResTypes().getString("CONVERT007");
	            throw new DSETypeException(DSETypeException.harmless, "CONVERT007", msg, e);
		    } catch (IllegalArgumentException e) {
	            String msg = DSEType.getResTypes().getString("CONVERT007");
	            throw new DSETypeException(DSETypeException.harmless, "CONVERT007", msg, e);
		    }
    	}

        return duration;
    }

}
