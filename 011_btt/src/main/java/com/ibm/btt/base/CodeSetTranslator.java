package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * CodeSetTranslator represents a Decorator used to allow conversions between codesets. 
 * The default "to" value is the codeset Cp037 and the default "from" value is 
 * the codeset 8859_1. Both values can be overriden by using the corresponding methods.
 * Together with the method <code>unformat(int ndxFrom, int ndxTo, String aString, Context/Data element ctx)</code>
 * they can be used to generate a format using a particular codeset.
 */
@ATTR("to#String#IMPLIED")
public class CodeSetTranslator extends FormatDecorator {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 1998, 2000 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";

	/**
	 * Defaults match what initializeFrom restores; only "to" can be set from a tag.
	 */
	protected String toCodeSet = "Cp037";
	protected String fromCodeSet = "8859_1";

	/**
	 * Create a new CodeSetTranslator instance.
	 */
	public CodeSetTranslator() {
		super();
	}
	/**
	 * Create a new CodeSetTranslator instance using a name.
	 * @param aName The name for the mew CodeSetTranslator instance
	 * @exception    IOException  if any errors occurs while loading the
	 *                          CodeSetTranslator data.
	 */
	public CodeSetTranslator(String aName) throws IOException {
		setName(aName);
		readExternal();

	}

	/**
	 * Overrides FormatDecorator.addDecoration.
	 * @return The translated string.
	 * @param  aString A String which is to be translated.
	 */
	public String addDecoration(String aString) throws DSEInvalidArgumentException {
		try {
			// Encode in the target codeset, then decode those bytes as ISO-8859-1, which maps each
			// byte to one char; the result carries raw target bytes as chars.
			byte b[] = aString.getBytes(getToCodeSet());
			return new String(b, getFromCodeSet());
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				getToCodeSet(),
				"InvalidArgument (addDecoration: " + aString + " (converter error)" + ". Format: " + this.getName()
						+ ", Decorated: CodeSetTranslator" + ", DataElement: " + this.getDataElementName()
						+ ", Process: addDecoration", e);
		}
	}

	/**
	 * @return the from for this CodeSetTranslator
	 */
	public String getFromCodeSet() {
		return fromCodeSet;
	}
	/**
	 * @return the to for this CodeSetTranslator
	 */
	public String getToCodeSet() {
		return toCodeSet;
	}
	/**
	 * @return Callers should immediately assign the value returned.
	 */
	public Object initializeFrom(Tag aTag) {
		// The from codeset always returns to 8859_1 here; only setFromCodeSet changes it.
		this.toCodeSet = "Cp037";
		this.fromCodeSet = "8859_1";

		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);

			if (attribute.getName().equals("to")) {
				this.setToCodeSet((String) attribute.getValue());
			}
		}
		return (this);
	}
	/**
	 * Overrides FormatDecorator.removeDecoration.
	 * @return The translated String.
	 * @param  aString A String
	 */
	public String removeDecoration(String aString) throws DSEInvalidArgumentException {
		try {
			// Reverse of addDecoration: ISO-8859-1 gives back the raw bytes, which are then
			// decoded in the target codeset.
			byte b[] = aString.getBytes(getFromCodeSet());

			return new String(b, getToCodeSet());
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				getToCodeSet(),
				"InvalidArgument (removeDecoration: " + aString + " (converter error)" + ". Format: " + this.getName()
						+ ", DataElement: " + this.getDataElementName() + ", Decorator: CodeSetTranslator"
						+ ", Process: removeDecoration", e);
		}

	}
	/*
	 * Set the fromcodeset for this decorator
	 */
	public void setFromCodeSet(String aCodeSet) {
		fromCodeSet = aCodeSet;
	}

	/*
	 * Set the tocodeset for this decorator
	 */
	public void setToCodeSet(String aCodeSet) {
		toCodeSet = aCodeSet;
	}

	/**
	 * Dump information on this class to a string.
	 * @return The vector of string, including, depending, the result 
	 * of toStrings for the Decorated.
	 */
	public Vector toStrings() {
		Vector v = new Vector();
		if (getDecorated() != null)
			v.add(getDecorated().toStrings());
		String s = "<" + this.getTagName() + " ";
		// The to attribute is written only when it differs from the default, so a reread yields
		// the same codeset.
		if (!this.getToCodeSet().equals("Cp037")) {

			s = JavaExtensions.addAttribute(s, "to", this.getToCodeSet());
		}
		s = s + "/" + ">";
		v.addElement(s);
		return v;
	}

	/**
	 * Overrides the superclass's method of the same name.
	 * Translates the segment of str from ndxFrom (inclusive) to ndxTo (exclusive),
	 * replaces it in str and lets the decorated update ctx with the translated segment.
	 * @return The ndxTo position (maintained as is to recalc possible subsequences).
	 * @param  ndxFrom The int describing the start of the segment to be formated. 
	 * @param  ndxTo The int describing the end of the segment to be formated. 
	 * @param  str A String where a sequence of chars is to be obtained and
	 * where the decorated will place the data. 
	 * @param  ctx A Context that is to be updated with the process.
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx)
		throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(ndxFrom, ndxTo, str);

		// Only the segment is translated; the rebuilt str is local and seen by the decorated
		// format alone.
		String removedStr = removeDecoration(str.substring(ndxFrom, ndxTo));

		//create a substitute string
		str = str.substring(0, ndxFrom) + removedStr + str.substring(ndxTo);

		//unformat the decorated part;
		//NOTICE: do not worry ndxTo will not be examined over the string
		getDecorated().unformat(ndxFrom, ndxFrom + removedStr.length(), str, ctx);

		//return the original ndxTo <==> ndxFrom + (ndxTo - ndxFrom)
		return ndxTo;
	}

	/**
	 * Overrides the superclass's method of the same name.
	 * Translates the segment of str from ndxFrom (inclusive) to ndxTo (exclusive),
	 * replaces it in str and lets the decorated update de with the translated segment.
	 * @return The ndxTo position (maintained as is to recalc possible subsequences).
	 * @param  ndxFrom The int describing the start of the segment to be formated. 
	 * @param  ndxTo The int describing the end of the segment to be formated. 
	 * @param  str A String where a sequence of chars are to be obtained and
	 * where the decorated will place the data. 
	 * @param  de A DataElement affected by the process.
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
		throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(ndxFrom, ndxTo, str);

		// Same steps as the Context variant, but the decorated format fills a single DataElement.
		String removedStr = removeDecoration(str.substring(ndxFrom, ndxTo));

		//create a substitute string
		str = str.substring(0, ndxFrom) + removedStr + str.substring(ndxTo);

		//unformat the decorated part;
		//NOTICE: do not worry ndxTo will not be examined over the string
		getDecorated().unformat(ndxFrom, ndxFrom + removedStr.length(), str, de);

		//return the original ndxTo <==> ndxFrom + (ndxTo - ndxFrom)
		return ndxTo;
	}
}
