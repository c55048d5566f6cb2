package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

/**
* Format associated with IndexedCollection.
* The runtime block associated with this class repeats the transformation
* specified in the element field times. The runtime block for extract 
* processes the string it receives until out of characters processing
* an element in every iteration. If this process is transparent, i.e. an
* exception never occurs, then the TimesRepeat field governs how many times
* it happens. For every invocation of format, the elements are formatted
* up to TimesRepeat times, limited by IndexedCollection.size.
* Note that in the case of an exception while extracting an unlimited number
* of elements, extract stops and returns what it has extracted so far together
* with the rest of the string. But in the case of unformat,
* if an exception occurs the exception is passed onto the caller.
 */
@ATTR({"times#String#IMPLIED", "append#String#IMPLIED"})
public class IndexedCollectionFormat extends FormatElement {

	public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-0100 ";
	public FormatElement element;
	private int timesRepeat = 1;
	private static final int APPEND_IGNORE = 'I';
	private static final int APPEND_TRUE = 'T';
	private static final int APPEND_FALSE = 'F';
	protected int append = APPEND_IGNORE;

public IndexedCollectionFormat() {
	super();
}
/**
 * Creates the format and reads its definition by name.
 */
public IndexedCollectionFormat(String aName) throws IOException {
	super();
	setName(aName);
	this.readExternal();
}
/**
 * Extraction process for an IndexedCollectionFormat.
 * This does not commit a dataElement to the buffer all at once, 
 * but instead repeats the extraction 
 * @param aString String
 */
public String[] extract(String aString) throws DSEInvalidArgumentException{

	//! if times it is zero the function collapse
	int TimesR = getTimesRepeat();

	// A repeat count of zero does not extract any elements; it falls back to the inherited extract
	// of FormatElement.
	if (TimesR == 0)
		return super.extract(aString);

	String  tempString = aString;
	StringWriter extractedString  = new StringWriter(); 

	String [] extractedArray = {"", ""};
	boolean exit = false;

	// A count of -1 means unlimited. Extraction repeats until the input is used up, the element
	// returns an empty piece, or the element throws.
	if (TimesR == -1) {//forever
		while (!exit  &&  tempString.length() > 0) {
			try {
				extractedArray = getElement().extract(tempString);
					// An empty extracted piece ends the loop. Without this check, an element that
					// consumes nothing would keep receiving the same remainder.
					if (extractedArray[0].equals("")) {
					exit = true;
				} else {
					extractedString.write(extractedArray[0]);
					tempString = extractedArray[1];
				}
			} catch (Exception e) {
				// On failure, whatever was extracted so far is kept and the unconsumed input is
				// returned as the remainder. The exception is not passed on.
				exit = true;
				extractedArray[1] = tempString;
			}
		}
	} else {//fixed number
		// With a fixed count, exceptions from the element reach the caller. The loop does not stop
		// early when the input runs out.
		for (int i = 1; i <= TimesR; i++) {
			extractedArray = getElement().extract(tempString);
			extractedString.write(extractedArray[0]);
			tempString = extractedArray[1];
		}
	}

	// Slot 0 is overwritten with all the pieces joined in order. Slot 1 keeps the remainder after
	// the last extraction. For example, pieces "AB" and "CD" from "ABCDEF" give {"ABCD", "EF"}.
	extractedArray[0] = extractedString.toString();
	return extractedArray;
}
/**
 * format method
 * <p>
 * Specification: The dataElement in the transformer is 
 * just announced in the associated
 * transformation process. The transformation information is 
 * actually contained in the
 * dataformat element's fields. 
 */
public String format(DataElement aDataElement) 
		throws DSEInvalidClassException, 
				DSEInvalidRequestException, 
				DSEInvalidArgumentException {

	if (aDataElement instanceof IndexedCollection) 
		return formatIndexedCollection((IndexedCollection)aDataElement);
	else
	  throw new DSEInvalidArgumentException(
				DSEException.harmless, 
				aDataElement.getName(), 
				"InvalidArgument: (format: " + aDataElement.getName() +
				" is not an IndexedCollection)" + 
				". Format: " + getName() + ", Process: format" );
}
/**
 * Formatting an IndexedCollection means visiting its elements and formatting each of them
 * @param anIndexedCollection IndexedCollection
 * @return String
 */
public String formatIndexedCollection(IndexedCollection anIndexedCollection) 
	throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {

	StringWriter stream = new StringWriter();
	int last = getTimesRepeat();
	int counter = 0;

	// The number of elements formatted is capped at the collection size, so nextElement is never
	// called past the end. For example, times=5 with 3 elements formats 3, and times=-1 formats
	// all of them.
	if (last == -1) //forever
		last = anIndexedCollection.size();
	else 
		if(last > anIndexedCollection.size()) 
			last = anIndexedCollection.size();

	Enumeration e = anIndexedCollection.getEnumeration();
	for(; counter < last; counter++) {
		DataElement aDataElement =	 (DataElement)e.nextElement();
		stream.write(getElement().format(aDataElement));
	}

	return stream.toString();
}
/**
 * Returns the append mode as "true", "false" or "ignore".
 * @return java.lang.String
 */
public String getAppend() {

	// Codes other than the three known ones also read as "ignore".
	switch (append) {
		case APPEND_FALSE:
			return "false";
		case APPEND_TRUE: 
			return "true";
		case APPEND_IGNORE: 
			return "ignore";
	}

	return "ignore";
}
/**
 * Retrieves the element field within an IndexedCollectionFormat.
 * @return com.ibm.btt.base.FormatElement
 */
public FormatElement getElement() {
	return element;
}
/**
 * Returns how many times the element is repeated; -1 means unlimited.
 * @return int
 */
public int getTimesRepeat() {
	return timesRepeat;
}
/**
 *  Reads xml Tag
 * @param aTag
 * @return java.lang.Object
 */
public Object initializeFrom(Tag aTag) throws IOException{

	//defaults
	element = null;
	timesRepeat = 1;
	setDataElementName("");
	
	int i = aTag.getAttrList().size();
	
	// Attributes are read from last to first. If a name repeats, the earliest occurrence is
	// applied last and wins.
	while (--i >= 0) {

		TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
		String name = attribute.getName();
		String value = (String)attribute.getValue();
		
		if (name.equals("dataName")) {
			setDataElementName(value);
		} else if (name.equals("times")) {
			// "*" maps to the unlimited count -1. Any other value must parse as an int, or
			// Integer.parseInt throws NumberFormatException.
			if (value.equals("*")) 
				setTimesRepeat(-1) ;
			else 
				setTimesRepeat(Integer.parseInt(value));
		} else if (name.equals("append")) {
			setAppend(value) ;
		} else {
			//! remaining attributes go to the XML support
			xmlSupport = 
				FieldFormatXMLSupport.updateXMLSupport(xmlSupport,
													   attribute.getName(), 
													   (String)attribute.getValue());
		}
	};

	Tag nextSubTag = null;
	int nTags = aTag.getSubTags().size();
	// Each sub-tag replaces the element, so only the last sub-tag is kept.
	for (int subIndex = 0; subIndex < nTags; subIndex++) {
		nextSubTag = (Tag)aTag.getSubTags().elementAt(subIndex);
		setElement((FormatElement)getExternalizer().convertTagToObject(nextSubTag));
	}
	return ((FormatExternalizer)getExternalizer()).linkToDecorators(this, aTag);
}
/**
 * reinitialize
 */
public void reinitialize() {

	getElement().reinitialize() ;
	
}
/**
 * Sets the append mode from "true", "false" or anything else (ignore).
 * @param aString java.lang.String
 */
public void setAppend(String aString) {

	// Matching is case-insensitive. Any other text, including an empty string, selects ignore
	// mode.
	if (aString.equalsIgnoreCase("true") )
		append = APPEND_TRUE;
	else if (aString.equalsIgnoreCase("false") )
		append = APPEND_FALSE;
	else 
		append = APPEND_IGNORE;
}
/**
 * Stores the element field within an IndexedCollectionFormat.
 * @param aFormatElement com.ibm.btt.base.FormatElement
 */
public void setElement(FormatElement aFormatElement) {
	element = aFormatElement;

}
/**
 * Sets how many times the element is repeated; -1 means unlimited.
 * @param aNumber int
 */
public void setTimesRepeat(int aNumber) {
	timesRepeat = aNumber;
}
/**
 *   Prints as  xml  flattened Format Element
 * @return Vector
 */
public Vector toStrings() {

	Vector v = new Vector();

	String s = "<" + getTagName() + " ";

		if ( 
			(!(getDataElementName() == null)) && 
			getDataElementName().length() > 0 )
			s = s + "dataName=" + 
					JavaExtensions.doubleQuote(getDataElementName())+ " ";

		// Times is written only when it differs from the default 1. An unlimited count is written
		// as "-1", which parseInt reads back to the same value.
		if (getTimesRepeat() != 1) 
			s = s + "times=" + 
			 JavaExtensions.doubleQuote(String.valueOf(getTimesRepeat())) + " ";

		// No space is written after the append attribute because it is the last one before ">".
		if (append != APPEND_IGNORE) 
			s = s + "append=" + JavaExtensions.doubleQuote(getAppend());

	s = s + ">";
	v.addElement(s);

	if (!(getElement() == null) && getElement().toString().length() > 0)
		v.add(getElement().toStrings());

	v.addElement("</" + getTagName() + " >");
	
	v.tabulate();
	return v;
}
/**
 * unformat method
 * <p>
 * Specification: The dataElement in the transformer is just announced
 * in the associated transformation process. The transformation information 
 * is actually contained
 * in the dataformat element's fields. 
 */
public DataElement unformat (String aString, 
                             DataElement aDataElement) 
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

		if (aDataElement instanceof IndexedCollection) {

			return unformatIndexedCollection(aString, 
									(IndexedCollection)aDataElement);
		} else {			
				String tempString = aString;
				if (aString.length() > 15) 
					tempString = aString.substring(0, 15) + "...";
	
				throw new DSEInvalidArgumentException(
				DSEException.harmless, aDataElement.getName(), 
					"InvalidArgument: (unformat: " + aDataElement.getName() + 
					" is not an IndexedCollection)" + 	". Format: " + getName() +
					", Process: unformat" +
					", String: " + tempString);
			}
}
/**
 * Unformat method implementation for IndexedCollectionFormat
 * In case no exception is received from the unformatter adds the
 * dataElement in to the dataIndexedCollection. The dataIndexedCollection may
 * at some point already have some elements in it ! Need to add at the right place.
 * @param aString java.lang.String
 * @param anIndexedCollection com.ibm.btt.base.IndexedCollection
 */
public IndexedCollection unformatIndexedCollection(String aString, 
									IndexedCollection anIndexedCollection) 
				throws DSEInvalidRequestException, DSEInvalidArgumentException{
	String tempString = aString;
	int ndxFrom = 0;
	String[] extractedArray = new String[2];
	DataElement aDataElement = null;

	// Append true starts after the existing elements. Append false empties the collection first.
	// Ignore starts at index 0, reusing existing elements and adding new ones past the end.
	if( append == APPEND_TRUE ) 
		ndxFrom = anIndexedCollection.size();
	else 
	if(append == APPEND_FALSE ) 
		anIndexedCollection.removeAll();
 
	// This loop runs until the input is used up or the element consumes nothing, and does not
	// apply timesRepeat. Exceptions from the element go straight to the caller.
	while (tempString.length() > 0) {

		if (ndxFrom >= anIndexedCollection.size()) {
			aDataElement = anIndexedCollection.createElement(false);
			anIndexedCollection.addElement(aDataElement);
		} else {
			aDataElement = anIndexedCollection.tryGetElementAt(ndxFrom);
			// A null from tryGetElementAt inside the collection's size is reported as a malformed
			// collection.
			if (aDataElement == null) {
				String auxString = aString;
				// Only the first 15 characters of the input go into the message, followed by
				// "...".
				if (aString.length() > 15) 
					auxString = aString.substring(0, 15) + "...";
			  throw new DSEInvalidRequestException(
				DSEException.harmless, new Integer(ndxFrom).toString(), 
					"InvalidRequest: (unformatIndexedCollection: Indexed " +
					" collection malformed" + new Integer(ndxFrom).toString() +
					 ")" + ". Format: " + getName() +
					", Process: unformatIndexedCollection" +					
					", String: " + auxString);
	   		}
		}

		// The element decides how much input belongs to one entry. Its remainder becomes the input
		// for the next entry.
		extractedArray = getElement().extract(tempString);
		getElement().unformat(extractedArray[0], aDataElement);
		if (extractedArray[1].length() >= tempString.length())
			break;
		tempString = extractedArray[1];
		ndxFrom++;
	}

	return anIndexedCollection;
}
/**
 * Unformats the part of str between ndxFrom and ndxTo into the collection
 * and returns the index where unformatting stopped.
 */
public int unformat(int ndxFrom, int ndxTo, String str, DataElement de) 
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

		// Index bounds are validated before the element type is checked.
		checkIndexes(ndxFrom, ndxTo, str);
			
		if (de instanceof IndexedCollection) {

			return unformatIndexedCollection(ndxFrom, ndxTo, str, 
										(IndexedCollection)de);
		} else {			
				String tempString = str;
				if (str.length() > 15) 
					tempString = str.substring(0, 15) + "...";
	
				throw new DSEInvalidArgumentException(
				DSEException.harmless, de.getName(), 
					"InvalidArgument: (unformat: " + de.getName() + 
					" is not a IndexedCollection)" + 	". Format: " + getName() +
					", Process: unformat" +
					", String: " + tempString);
			}
	}
/**
 * Unformats elements from str into the collection, reusing or creating
 * elements as needed, and returns the index where unformatting stopped.
 */
protected int unformatIndexedCollection(int ndxFrom, 
		int ndxTo, String str, IndexedCollection ic) 
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

	int index = 0;
	int counter = 0;
	DataElement de = null;

	// The append modes work as in the string-based unformat: true continues after the existing
	// elements, false clears the collection, and ignore overwrites from index 0.
	if( append == APPEND_TRUE ) 
		index = ic.size();
	else 
		if(append == APPEND_FALSE ) 
			ic.removeAll();
	 
	while (goOn(ndxFrom, ndxTo, counter, str)) {

		if (index >= ic.size()) {
			// A failure while creating a new entry is rethrown as a DSEInvalidRequestException,
			// with the original exception attached.
			try{
				de = ic.createElement(true);
				ic.addElement(de);
			} catch(Exception e) {
				String auxString = str;
				if (str.length() > 15) 
					auxString = str.substring(0, 15) + "...";
				throw new DSEInvalidRequestException(
					DSEException.harmless, getElement().getDataElementName(), 
						"InvalidRequest: (unformatIndexedCollection: Not able " +
						"to create object" + getElement().getDataElementName() + 
						 ")" + ". Format: " + getName() +
						", Process: unformatIndexedCollection" +					
						", String: " + auxString, e);
			}
		} else {
			try {
				de = ic.getElementAt(index);
			} catch(DSEObjectNotFoundException e) {
				String auxString = str;
				if (str.length() > 15) 
					auxString = str.substring(0, 15) + "...";
				throw new DSEInvalidRequestException(
					DSEException.harmless, new Integer(index).toString(), 
						"InvalidRequest: (unformatIndexedCollection: Indexed " +
						" collection malformed" + new Integer(index).toString() +
						 ")" + ". Format: " + getName() +
						", Process: unformatIndexedCollection" +					
						", String: " + auxString, e);
			}
		}

		// The element returns the position just after what it consumed, and this becomes the start
		// for the next entry. The final value is returned to the caller.
		ndxFrom = getElement().unformat(ndxFrom, ndxTo, str, de);
		counter++;
		index++;
	}

	return ndxFrom;
}
/**
 * Tells whether another element has to be unformatted: a fixed repeat count
 * limits the iterations, otherwise the end index of the input does.
 */
protected boolean goOn(int ndxFrom, int ndxTo, int counter, String str) {

	// A non-negative count bounds the iterations by count only, regardless of the indexes. With
	// times=0 no element is unformatted.
	if(getTimesRepeat() >= 0) { // fixed number of repetitions
		if(counter < getTimesRepeat()) // repetitions still left
			return true;
		else return false;
	} else
	
		if(ndxTo != str.length()) // unlimited, bounded by ndxTo
			if(ndxFrom <  ndxTo) 
				return true;
			else
				return false;
		else
		    if(ndxFrom < str.length()) // unlimited, up to the end of the string
				return true;
			else
				return false;
}
}


/*!
\class IndexedCollectionFormat "IndexedCollecionFormat"

A class that is associated with an IndexedCollection object and which formats
each of the elements obtained by apply-ing IndexedCollection.getEnumeration() method
onto the IndexedCollection element it is associated with.

*/
