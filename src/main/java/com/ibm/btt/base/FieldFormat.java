package com.ibm.btt.base;

/**
 * Format used to describe the format characteristics of a DataField. <br>
 * Contains the method that formats a DataField (method format) and the method
 * that unformat a String with the defined length to a DataField (method
 * unformat).
 */
public abstract class FieldFormat extends FormatElement {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Format#format(com.ibm.btt.base.Context)
	 */
	public String format(Context c) throws DSEInvalidClassException,
			DSEInvalidRequestException, DSEInvalidArgumentException {
		String fstr = null;

		// Search in Context the DataElement (Field) to be formatted.
		DataElement de;
		// Cannot throw exception if not found like Context.getElementAt.
		de = c.tryGetElementAt(getDataElementName());
		if (de != null)
			fstr = formatField((DataField) de);
		else {
			String txt = "Invalid Request: (format: "
					+ getDataElementName() + " not found in Context "
					+ c.getName() + ")" + ". Format: " + getName()
					+ ", DataElement: " + getDataElementName()
					+ ", Process: format";
			throw new DSEInvalidRequestException(DSEException.harmless,
					getClass().getName(), txt);
		}
		return fstr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Format#format(com.ibm.btt.base.DataElement)
	 */
	public String format(DataElement de) throws DSEInvalidArgumentException,
			DSEInvalidClassException {
		String fstr = null;
		if (de instanceof DataField) {
			try {
				fstr = formatField((DataField) de);
			} catch (DSEException ex) {
				// format error, catch it to append info on the field that was
				// being formatted
				String msg = "Error formatting field '" + de.getName() + "': "
						+ ex;
				throw new DSEInvalidArgumentException(DSEException.harmless, de
						.getName(), msg, ex);
			}
		} else {
			String txt = "InvalidArgument: (formatField: " + de.getName()
					+ " is not a DataField)" + ". Format: " + getName()
					+ ", DataElement: " + getDataElementName()
					+ ", Process: format";
			throw new DSEInvalidArgumentException(DSEException.harmless, de
					.getName(), txt);
		}
		return fstr;
	}

	/**
	 * Method formatField. Actually formats a DataField, from a FieldFormat
	 * perspective (any directives, etc.) as String.
	 * 
	 * @param field
	 *            DataField, the field to be converted to String.
	 */
	public abstract String formatField(DataField field)
			throws DSEInvalidArgumentException, DSEInvalidClassException;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Format#toStrings()
	 */
	public Vector toStrings() {
		Vector v = new Vector();
		v.addElement(toString());
		return v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Format#unformat(java.lang.String,
	 *      com.ibm.btt.base.Context)
	 */
	public DataElement unformat(String Str, Context c)
			throws DSEInvalidRequestException, DSEInvalidArgumentException {
		DataElement de = null;

		// Search in Context the DataField related with this Format. If found
		// perform the unformat
		DataElement dfield = c.tryGetElementAt(getDataElementName());
		if (dfield != null) {
			de = unformatField(Str, (DataField) dfield);
		} else {
			String str = Str;
			// Only the first 15 characters go into the message, so a long input cannot flood it:
			// "ABCDEFGHIJKLMNOPQR" shows as "ABCDEFGHIJKLMNO...".
			if (Str.length() > 15)
				str = Str.substring(0, 15) + "...";
			String txt = "Invalid Request: (unformat: "
					+ getDataElementName() + " not found in Context "
					+ c.getName() + ")" + ". Format: " + getName()
					+ ", DataElement: " + getDataElementName()
					+ ", Process: unformat" + ", String: " + str;
			throw new DSEInvalidRequestException(DSEException.harmless,
					getClass().getName(), txt);
		}
		return de;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Format#unformat(java.lang.String,
	 *      com.ibm.btt.base.DataElement)
	 */
	public DataElement unformat(String Str, DataElement de)
			throws DSEInvalidArgumentException {
		DataElement de2 = null;
		if (de instanceof DataField) {
			try {
				de2 = unformatField(Str, (DataField) de);
			} catch (DSEException ex) {
				// format error, catch it to append info on the field that was
				// being formatted
				String msg = "Error unformatting field '" + de.getName()
						+ "': " + ex;
				throw new DSEInvalidArgumentException(DSEException.harmless, de
						.getName(), msg, ex);
			}
		} else {
			String str = Str;
			if (Str.length() > 15) {
				str = Str.substring(0, 15) + "...";
			}
			String txt = "InvalidArgument: (formatField: " + de.getName()
					+ " is not a DataField)" + ". Format: " + getName()
					+ ", DataElement: " + getDataElementName()
					+ ", Process: unformat" + ", String: " + str;
			throw new DSEInvalidArgumentException(DSEException.harmless, de
					.getName(), txt);
		}
		return de2;
	}

	/**
	 * Method unformatField. Reads a string and inserts the converted value for
	 * the field in it.
	 * 
	 * @param Str
	 *            String, a string with the field value.
	 * @param f
	 *            DataField, the field that receives the value.
	 */
	public abstract DataField unformatField(String Str, DataField f)
			throws DSEInvalidArgumentException;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.FormatElement #unformat(int, int, String
	 * ,com.ibm.btt.base.DataElement)
	 */
	public int unformat(int iPos, int lArg, String mstr, DataElement de)
			throws DSEInvalidRequestException, DSEInvalidArgumentException {
		DataElement de2 = null;
		String str;
		checkIndexes(iPos, lArg, mstr);
		// lArg is used as an end index, not a length, unless it equals the whole string's length.
		if (lArg == mstr.length())
			str = mstr.substring(iPos);
		else
			str = mstr.substring(iPos, lArg);
		// The extracted value may be shorter than the substring.
		String aux[] = extract(str);
		unformatField(aux[0], (DataField) de);
		iPos += aux[0].length();
		return iPos;
	}
}
