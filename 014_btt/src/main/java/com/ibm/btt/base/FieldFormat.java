package com.ibm.btt.base;

/**
 * Base class for formats that convert a single DataField to and from a String.
 */
public abstract class FieldFormat extends FormatElement {

/**
 * Formats a string using a DataField found in Context.
 * @param aContext A Context instance.
 */
public String format(Context aContext) throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {

	DataElement retElem = null;

	// The cast to DataField is unchecked here, so an element of another kind found under this name
	// fails with ClassCastException rather than a DSE exception.
	retElem = aContext.tryGetElementAt(getDataElementName());
	if (retElem != null)
		return formatField((DataField) retElem);
	else
		throw new DSEInvalidRequestException (
			DSEException.harmless,
			getClass().getName(),
			"Invalid Request: (format: "+
				getDataElementName()+ " not found in Context "+
				aContext.getName()+")"+". Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ", Process: "+
				"format");
}
/**
 * Formats a string from a DataField instance.
 * @param aDataElement A DataField instance.
 */
public String format(DataElement aDataElement) throws DSEInvalidArgumentException, DSEInvalidClassException {

	// Only DataField instances can be formatted; any other element raises
	// DSEInvalidArgumentException naming the element.
	if (aDataElement instanceof DataField) {
		String formattedData = null;
		try {
			formattedData = formatField((DataField) aDataElement);
		} catch (DSEException e) {
			String message = "Error formatting field '" + 
				aDataElement.getName() + "': " + e;
			throw new DSEInvalidArgumentException (
				DSEException.harmless,
				aDataElement.getName(),
				message,
				e);
		}
		return formattedData;
	} else
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aDataElement.getName(),
			"InvalidArgument: (formatField: "+
				aDataElement.getName()+ " is not a DataField)"+". Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ", Process: "+
				"format");
}
/**
 * Return a DataField instance as a String using the format properties.
 * @param aDataField A DataField instance.
 */
public abstract String formatField(DataField aDataField) throws DSEInvalidArgumentException, DSEInvalidClassException;
/**
 * Returns the description of this format as a one-element vector.
 */
public Vector toStrings() {
	Vector v = new Vector();
	v.addElement(toString());
	return v;
}
/**
 * Unformat string using a DataField found in Context.
 * @param aString String to unformat.
 * @param aContext A Context instance.
 */
public DataElement unformat (String aString, Context aContext) throws DSEInvalidRequestException, DSEInvalidArgumentException {

	DataElement retElem = null;

	retElem = aContext.tryGetElementAt(getDataElementName());
	if (retElem != null)
		return unformatField(aString, (DataField) retElem);
	else {
		// The string is cut to 15 characters plus "..." for the message, so a 40-character input
		// shows only its first 15.
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidRequestException (
			DSEException.harmless,
			getClass().getName(),
			"Invalid Request: (unformat: "+
				getDataElementName()+ " not found in Context "+
				aContext.getName()+")"+". Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ", Process: "+
				"unformat"+ ", String: "+
				tempString);
	}
}
/**
 * Unformat string using a provided DataField instance.
 * @param aString String to unformat.
 * @param aDataElement A DataField instance.
 */
public DataElement unformat(String aString, DataElement aDataElement) throws DSEInvalidArgumentException {

	if (aDataElement instanceof DataField) {
			DataField unformattedData = null;
			try {
				// Same wrapping as format: any DSEException from unformatField becomes
				// DSEInvalidArgumentException with the cause attached.
				unformattedData = unformatField(aString, (DataField) aDataElement);
			} catch (DSEException e) {
				String message = "Error unformatting field '" + 
					aDataElement.getName() + "': " + e;
				throw new DSEInvalidArgumentException (
					DSEException.harmless,
					aDataElement.getName(),
					message,
					e);
			}
			return unformattedData;
	} else {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aDataElement.getName(),
			"InvalidArgument: (formatField: "+
				aDataElement.getName()+ " is not a DataField)"+". Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ", Process: "+
				"unformat"+ ", String: "+
				tempString);
	}
}
/**
 * Extract a part of input string and puts it in a DataField instance.
 * @param aString String to extract.
 * @param aDataField A DataField instance.
 */
public abstract DataField unformatField(String aString, DataField aDataField) throws DSEInvalidArgumentException;
/**
 * Unformat part of a string into a DataField instance.
 * @param ndxFrom Start index of the substring to unformat.
 * @param ndxTo Last exclusive index of the substring to unformat.
 * @param aString String to unformat.
 * @param aDataElement A DataField instance.
 */
public int unformat(
	int ndxFrom,
	int ndxTo,
	String aString,
	DataElement aDataElement) throws DSEInvalidRequestException,
	DSEInvalidArgumentException {

	String toUnfmt = null;
	String[] extracted = null;

	// Indexes are checked before any substring call so that out-of-range values are reported
	// before the substring is taken.
	checkIndexes(ndxFrom, ndxTo, aString);

	// When ndxTo is the string end the one-argument substring is used; both forms yield the same
	// text.
	if (ndxTo == aString.length())
		toUnfmt = aString.substring(ndxFrom);
	else
		toUnfmt = aString.substring(ndxFrom,ndxTo);
	extracted = extract(toUnfmt);

	// Only the first extracted piece is unformatted; the remainder in extracted[1] is left for the
	// caller.
	unformatField(extracted[0], (DataField) aDataElement);

	// The return value is the index just past the consumed text, e.g. ndxFrom 3 with a 5-character
	// piece returns 8.
	return ndxFrom + extracted[0].length();
}
}
