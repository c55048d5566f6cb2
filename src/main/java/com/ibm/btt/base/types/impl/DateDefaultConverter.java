/*
 * Converts between java.util.Date values and text. Both directions build a strict DateFormat from
 * the parameter bean's pattern, or from the locale's long date style when the pattern is null.
 * unformat also formats the parsed date again and rejects input whose text does not match,
 * reporting parse and match failures alike with code CONVERT006.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class DateDefaultConverter extends BaseConverter<Date, DateDefaultConverter.DateFormatParamBean> {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp " +
		"Restricted Materials of Example Corp 5724-H82 " +
		"(C) Copyright Example Corp. 2000, 2010" +
		" All Rights Reserved. US Government Users Restricted Rights - Use, "+
		"duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with Example Corp ";

	public DateDefaultConverter() throws DSETypeException {
	}		 

	public DateDefaultConverter(String names[],Hashtable<?, ?> options) throws DSETypeException {
		super(names,options);	
	}	

	public static class DateFormatParamBean extends BaseConverter.FormatParamBeam {
		/**
		 * The pattern defaults to yyyy-MM-dd, so the locale-based format is used only when a
		 * caller sets pattern to null.
		 */
		public String pattern = "yyyy-MM-dd";
	}

	@Override
	public String format(Date value, DateFormatParamBean params,	String convType, Locale locale) throws DSETypeException {
		// A null date formats to the empty string, and unformat maps the empty string back to
		// null.
		String formatedString=""; 
		if(value!=null){		
			java.text.DateFormat df=null;
			if (params.pattern!=null) {
				df=new java.text.SimpleDateFormat(params.pattern);
			} else {
				df= createLocaledDateFormat(params,  locale);
			}
			// With lenient parsing off, out-of-range fields raise errors instead of rolling over
			// into the next month or year.
			df.setLenient(false);
			formatedString = df.format(value);
		}
		return formatedString;
	}

	@Override
	public Date unformat(String value, DateFormatParamBean params, String convType, Locale locale) throws DSETypeException {

		Date result=null;

		// Null or empty input gives a null date without an error.
		if((value==null)||(value.equals(""))){
			return result;
		}

		java.text.DateFormat df=null;
		if (params.pattern!=null) {
			df=new java.text.SimpleDateFormat(params.pattern);
		} else {
			df= createLocaledDateFormat(params,  locale);
		}		
		// With setLenient(false), "2021-02-30" raises a ParseException instead of becoming March
		// 2.
		df.setLenient(false);

		java.util.Date tmpDate = null;
		try{
			tmpDate = df.parse(value);
		}
		catch (java.text.ParseException e) {
			String msg = DSEType.getResTypes().getString("CONVERT006") + 
			" value:"+value+" pattern:"+params.pattern+" locale:"+locale.toString() ;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006",
					msg,e);
		}
		// Reject input that does not format back to the same text, such as
		// trailing characters that the parser ignored.
		String revdate = df.format(tmpDate);
		// With pattern yyyy-MM-dd, "2021-1-5" parses but formats back as "2021-01-05", so it is
		// rejected. The comparison ignores case, so month names typed in another case still pass.
		if (! value.equalsIgnoreCase(revdate)) {				
			String msg = DSEType.getResTypes().getString("CONVERT006") + 
			" value:"+value+" pattern:"+params.pattern+" locale:"+locale.toString() ;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006",				
					msg);
		}	
		result=tmpDate;

		return result;
	}


	/**
	 * this method is called when no pattern attribute is set.
	 * Creates and returns a date format with a locale applied.
	 * @param params not used
	 * @param locale 
	 * @return DateFormat with locale applied date format
	 */
	private DateFormat createLocaledDateFormat(DateFormatParamBean params, Locale locale)
	{		
		// For an English locale the LONG style produces text such as "January 5, 2021".
		return DateFormat.getDateInstance(DateFormat.LONG, locale);		
	}

}
