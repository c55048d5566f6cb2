/*
 * Checks a converted XMLGregorianCalendar against optional maximum and minimum dates from the
 * parameter bean. It throws VALIDATION017 or VALIDATION018 with the bound's text. Before
 * comparing, it widens each bound to a whole day, moving the maximum to 23:59:59 and the minimum
 * to 00:00:00, so both limits include their own day.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

import javax.xml.datatype.XMLGregorianCalendar;

public class XMLGregorianCalendarValidator extends
		BaseValidator<XMLGregorianCalendar,
			XMLGregorianCalendarValidator.XGCValidationParamBean> {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
			+ "Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
			+ "Reserved Highly Confidential Material - All Rights "
			+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
			+ "AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "ACME CORP. 555-0100 ";

	public XMLGregorianCalendarValidator(){}
	
	@SuppressWarnings("unchecked")
	public XMLGregorianCalendarValidator(Hashtable<?, ?> keyValuePairs){
		super(keyValuePairs);
	}
	
	public static class XGCValidationParamBean extends ValidationParamBean {
		public XMLGregorianCalendar maximumDate;
		public XMLGregorianCalendar minimumDate;
	}

	public void validate(XMLGregorianCalendar convertedValue, XGCValidationParamBean params) 
			throws DSETypeException {
		if (params.maximumDate != null){
			// These setters change the bean's own calendar objects, so the bounds stay adjusted
			// after the call. Fractional seconds are left as they are.
			params.maximumDate.setHour(23);
			params.maximumDate.setMinute(59);
			params.maximumDate.setSecond(59);
			// With the maximum at 23:59:59, a value at 18:00 on that day compares GREATER and
			// passes, while 00:30 on the next day yields LESSER and fails. A null value is not
			// skipped here; it reaches compare whenever a bound is set.
			if (params.maximumDate.compare(convertedValue) < 0){
				String msg = DSEType.getResTypes().getString("VALIDATION017") + params.maximumDate;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION017", msg);
			}
		}

		if (params.minimumDate != null){
			params.minimumDate.setHour(0);
			params.minimumDate.setMinute(0);
			params.minimumDate.setSecond(0);
			if (params.minimumDate.compare(convertedValue) > 0){
				String msg = DSEType.getResTypes().getString("VALIDATION018") + params.minimumDate;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION018", msg);
			}
		}
		
	}
}
