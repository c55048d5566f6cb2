/*
 * Converts text between two character encodings as a decorator wrapped around another format.
 * addDecoration encodes a string to bytes in toCodeSet and decodes those bytes as fromCodeSet, and
 * removeDecoration does the reverse. Both unformat overloads undo the translation on one slice of
 * the input, splice the result back into the whole string, and pass it on to the wrapped format.
 * initializeFrom sets the code sets from a tag, and toStrings writes them back out as tag text.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CodeSetTranslator extends FormatDecorator {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp " +
		"Restricted Materials of Example Corp 5724-H82 " +
		"(C) Copyright Example Corp. 1998, 2000 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	/**
	 * Target encoding for addDecoration; toStrings compares it with this same default to decide
	 * whether to write the "to" attribute.
	 */
	protected String toCodeSet = "Cp037";
	protected String fromCodeSet = "8859_1";
	
	public CodeSetTranslator(){
		super();
	}
	public CodeSetTranslator(String fileName) throws IOException {
		super();
		this.setName(fileName);
		readExternal();
	}
	public String addDecoration(String untranslated) throws DSEInvalidArgumentException {
		try {
			// Each character becomes the fromCodeSet character for its toCodeSet byte; an encoding
			// name the JVM does not support raises UnsupportedEncodingException, which is rethrown
			// below as DSEInvalidArgumentException with the target code set and the cause.
			String translated = new String(untranslated.getBytes(getToCodeSet()), getFromCodeSet());
			return translated;
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless, getToCodeSet(),
				"InvalidArgument (addDecoration: "
				+ untranslated
				+ " (converter error)"
				+ ". Format: "
				+ getName()
				+ ", Decorated: CodeSetTranslator"
				+ ", DataElement: "
				+ getDataElementName()
				+ ", Process: addDecoration", 
				e);	
		}
	}
	public String getFromCodeSet() {
		return fromCodeSet;
	}
	public String getToCodeSet() {
		return toCodeSet;
	}
	public Object initializeFrom(Tag tag) {

		// Both fields are reset before the attributes are read, so a reused instance keeps no
		// values from an earlier tag. Only "to" is read, so fromCodeSet always ends at its default
		// here.
		toCodeSet = "Cp037"; // default value
		fromCodeSet = "8859_1"; // default value
		
		Vector tagAttributeList = tag.getAttrList();
		for (int i = 0; i < tagAttributeList.size(); i++) {
			TagAttribute tagAttribute = (TagAttribute) tagAttributeList.elementAt(i);
			if (tagAttribute.getName().equals("to")) {
				setToCodeSet((String) tagAttribute.getValue());
			}
		}
		return this;

	}

	public String removeDecoration(String translated) throws DSEInvalidArgumentException {
		try {
			// Inverse of addDecoration: the bytes are taken in fromCodeSet and read back as
			// toCodeSet.
			String untranslated = new String(translated.getBytes(getFromCodeSet()), getToCodeSet());
			return untranslated;
		} catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless, getToCodeSet(),
				"InvalidArgument (removeDecoration: "
				+ translated
				+ " (converter error)"
				+ ". Format: "
				+ getName()
				+ ", DataElement: "
				+ getDataElementName()
				+ ", Decorator: CodeSetTranslator"
				+ ", Process: removeDecoration", 
				e);	
		}
	}
	public void setFromCodeSet(String fromCodeSet) {
		this.fromCodeSet = fromCodeSet;
	}
	public void setToCodeSet(String toCodeSet) {
		this.toCodeSet = toCodeSet;
	}
	public Vector toStrings() {
		Vector buffer = new Vector();
		// The wrapped format's strings come first, so the innermost format's text leads the
		// vector.
		if (getDecorated() != null) {		// if not the inner most decorator 
			buffer.add(getDecorated().toStrings());
		}
		String tagString = "<" + getTagName() + " ";
		// Leaving out the attribute at its default agrees with initializeFrom, which falls back to
		// the same value, so reading the output back gives the same setting.
		if (!getToCodeSet().equals("Cp037")) {	// don't display if default value
			tagString = JavaExtensions.addAttribute(tagString, "to", getToCodeSet());
		}

		buffer.addElement(tagString + "/" + ">");
		return buffer;
	}
	/**
	 * @param startIndex #int
	 * @param beyondIndex #int
	 * @param resultSoFar #String
	 * @param context #Context
	 * @return #int
	 * @exception DSEInvalidRequestException
	 * @exception DSEInvalidArgumentException
	 */
	public int unformat(int startIndex, int beyondIndex, String resultSoFar, Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(startIndex, beyondIndex, resultSoFar);

		String decoratedString = resultSoFar.substring(startIndex, beyondIndex);
		String portionUnformattedString = removeDecoration(decoratedString);

		// Example: startIndex 4, beyondIndex 10 and a 15-character input give chars 0–3, the
		// translated 6-character slice, and chars 10–14.
		String unformattedString = resultSoFar.substring(0, startIndex) + portionUnformattedString + resultSoFar.substring(beyondIndex);

		// The end index is recomputed from the translated length, so the wrapped format sees
		// exactly the translated slice. The original beyondIndex is returned so the caller carries
		// on after the slice it passed in.
		getDecorated().unformat(startIndex, startIndex + portionUnformattedString.length(), unformattedString, context);
		return beyondIndex;
	}

	/**
	 * @param startIndex #int
	 * @param beyondIndex #int
	 * @param resultSoFar #String
	 * @param de #DataElement
	 * @return #int
	 * @exception DSEInvalidRequestException
	 * @exception DSEInvalidArgumentException
	 */
	public int unformat(int startIndex, int beyondIndex, String resultSoFar, DataElement de) throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(startIndex, beyondIndex, resultSoFar);

		String decoratedString = resultSoFar.substring(startIndex, beyondIndex);
		String portionUnformattedString = removeDecoration(decoratedString);

		// Same splicing as the Context overload, but the wrapped format unformats into the given
		// DataElement.
		String unformattedString = resultSoFar.substring(0, startIndex) + portionUnformattedString + resultSoFar.substring(beyondIndex);

		getDecorated().unformat(startIndex, startIndex + portionUnformattedString.length(), unformattedString, de);
		return beyondIndex;
	}
}
