package com.ibm.btt.base;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 
 * DynamicXMLFormat is a DataElementFormat that implements the XML
 *  representation of the CBML format.
 */
public class DynamicXMLFormat extends KeyedCollectionFormat {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor 5724-H82 "
			+ "(C) Copyright Example Vendor Ltd. 1998, 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";
	
	private static final BTTLog log = BTTLogFactory.getLog(DynamicXMLFormat.class
			.getName());
	private static final String PatternForDates = "patternForDates";
    private static final String NULL = "fN";
	private static final String LONG = "fl";
    private static final String BIGDECIMAL = "fD";
    private static final String BIGINTEGER = "fI";
    private static final String FLOAT = "ff";
	private static final String INTEGER = "fi";
    private static final String SHORT = "fs";
    private static final String VECTOR = "fV";
	private static final String STRING = "fS";
	private static final String KEYEDCOLLECTION = "kC";
	private static final String INDEXEDCOLLECTION = "iC";
    private static final String HASHTABLE = "fH";
	private static final String DATE = "fd";
	private static final String BEGINTAG = "<";
	private static final String BEGINENDTAG = "</";
	private static final String ENDTAG = ">";
	private static final String TYPE = " T=";
	private static final String CONTEXT = " ctxt=";
	protected String datePattern = "dd/MM/yy/HH/mm/ss";
	private String insertOnFormat = "no";
	private String createOnUnformat = "no";
	// Set while a thread is inside an unformat of this format, so only the outermost call
	// removes the wrapping tag.
	private final ThreadLocal unformatting = new ThreadLocal();
	private static final String DEFAULTNAME = "UnNamed";
	java.util.Vector pointers = new java.util.Vector();
    Context context = null;

	/**
	 * Modify the tag received by adding the context name between
	 * the tag name and the end tag indicator.
	 * 
	 * @param aTag A string containing a Tag.
	 * @param aContext A string containing the context name.	
	 * @return String containing the changed tag.
	 */
	private String addContextToTag(String aTag, String aContext) {
		// The context attribute goes before the first '>' in the string, which is the end of the
		// element's own opening tag. Example: "<a T=fS>x</a>" with context "c" becomes "<a T=fS
		// ctxt=c>x</a>". aTag must contain '>'.
		String PreTag = aTag.substring(0, aTag.indexOf(ENDTAG));
		String PostTag = aTag.substring(aTag.indexOf(ENDTAG));
		return PreTag + CONTEXT + aContext + PostTag;
	}

	/**
	 * Replace the XML markup characters of a text value by their entity references.
	 * 
	 * @param aString The text value.
	 * @return String with the markup characters replaced, or null if aString is null.
	 */
	private static String escapeXml(String aString) {
		if (aString == null)
			return null;
		// Only &, < and > are replaced. Values are written as element text and never as attribute
		// values, so quotes need no escaping. Each character is handled once, so an existing
		// "&amp;" becomes "&amp;amp;" and comes back unchanged after unescapeXml.
		StringBuffer result = new StringBuffer(aString.length() + 16);
		for (int i = 0; i < aString.length(); i++) {
			char c = aString.charAt(i);
			if (c == '&') {
				result.append("&amp;");
			} else if (c == '<') {
				result.append("&lt;");
			} else if (c == '>') {
				result.append("&gt;");
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Replace the XML entity references of a text value by their characters.
	 * 
	 * @param aString The text value.
	 * @return String with the entity references replaced, or null if aString is null.
	 */
	private static String unescapeXml(String aString) {
		// A string with no '&' cannot hold an entity reference and is returned as it is.
		if (aString == null || aString.indexOf('&') == -1)
			return aString;
		StringBuffer result = new StringBuffer(aString.length());
		int i = 0;
		// One left-to-right pass with no rescanning, so "&amp;lt;" becomes "&lt;" and not "<".
		// This undoes escapeXml exactly. &quot; and &apos; are also accepted even though escapeXml
		// never writes them.
		while (i < aString.length()) {
			if (aString.startsWith("&lt;", i)) {
				result.append('<');
				i += 4;
			} else if (aString.startsWith("&gt;", i)) {
				result.append('>');
				i += 4;
			} else if (aString.startsWith("&amp;", i)) {
				result.append('&');
				i += 5;
			} else if (aString.startsWith("&quot;", i)) {
				result.append('"');
				i += 6;
			} else if (aString.startsWith("&apos;", i)) {
				result.append('\'');
				i += 6;
			} else {
				result.append(aString.charAt(i));
				i++;
			}
		}
		return result.toString();
	}

	
	/**
	 * Create a DataField object and add to it a date object.
	 * 
	 * @param elementName String with the string name of the date element. 
	 * @param aString A String containing the string representation of the date
	 *                value.		 
	 * @return DataElement object containing the DataField with the date.
	 * @throws DSEInvalidRequestException
	 */
	private Object addDate(String elementName, String aString) throws DSEInvalidRequestException {

		// Unlike the other add methods, this one declares DSEInvalidRequestException but, as
		// written, catches it and does not throw it.
		DataField dataElement = new DataField();
		dataElement.setName(elementName);
		try {
			// A date that fails to parse is swallowed here, so the field is added with no value
			// and the rest of the string is still read.
			dataElement.setValue(createDate(aString));
		} catch (DSEInvalidArgumentException e) {
        } catch (DSEInvalidRequestException e) {
		}
		return dataElement;

	}

	/**
	 * Create a DataField object and add to it a hashtable object.
	 * 
	 * @param collectionName String with the string name of the hashtable element.
	 * @param aString A String containing the string representation of the hashtable
	 *                value.
	 * @return DataField object with the hashtable value.
	 * @throws DSEInvalidRequestException
	 */
    private DataField addHashtable(String collectionName, String aString) throws DSEInvalidRequestException {	

        String[] blocks = new String[2];
        Hashtable collection = new Hashtable();
        DataField data = new DataField();
        data.setName(collectionName);
        // Null content, from an empty element, gives a field with no value set.
        if (aString == null) {
            return data;
        }
        // Each pass reads one element, stores it under its own name and moves on to the text after
        // its closing tag, until nothing is left. A later element with the same name replaces the
        // earlier one in the Hashtable.
        String blocksString = new String(aString);
        String type = new String();
        String elementName = null;

        do { // Process any blocks in the data field
            type = getType(blocksString);
            elementName = getElementName(blocksString);
            blocks = extractElement(elementName, blocksString);
            if (isString(type)) {
                collection.put(elementName, addString(elementName, blocks[0]));
            }
            else if (isDate(type)) {
                collection.put(elementName, addDate(elementName, blocks[0]));
            }
            else if (isNumber(type)) {
                // Numbers keep the concrete type from their tag: "fi" comes back as Integer, "fl"
                // as Long, and so on.
                collection.put(elementName, addNumber(elementName, blocks[0], type.charAt(1)));
            }
            else if (isVector(type)) {
                collection.put(elementName, addVector(elementName, blocks[0]));
            }
            else if (isHashtable(type)) {
                collection.put(elementName, addHashtable(elementName, blocks[0]));
            }
            else {
                throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
                    "Invalid Request: (Unformat unknown type " + getDataElementName()
                            + ")" + ". Unformat: " + getName() + ", Process: unformatKeyedCollection");
            }
            blocksString = blocks[1];
        } while (blocksString.length() > 0);
        try {
            data.setValue(collection);
        } catch (DSEInvalidArgumentException e) {
        }
        return data;
    }

	
	/**
	 * Create an IndexedCollection of DataFields and add 
	 *  the string elements received to it
	 * 
	 * @param collectionName A String containing the 
	 *  string name of the indexedCollection to be created.
	 * @param aString A String containing a formatted 
	 *  indexedCollection object.
	 * @return IndexedCollection with the elements contained in aString.
	 * @throws DSEInvalidRequestException
	 */
	private IndexedCollection addIndexedCollection(String collectionName, String aString)
		throws DSEInvalidRequestException {

		String[] blocks = new String[2];
		IndexedCollection collection = new IndexedCollection();
		collection.setName(collectionName);
		if (aString == null)
			return collection;
		String type = new String();
		String blocksString = new String(aString);
		// Elements are added in the order they appear in the string, so the order of the indexed
		// collection is kept over a format and unformat round trip.
		do { //Process any blocks
			String elementName = null;
			type = getType(blocksString);
			elementName = getElementName(blocksString);
			blocks = extractElement(elementName, blocksString);
		    if (isString(type)) {
				collection.addElement((DataField) addString(elementName, blocks[0]));
			} else if (isKeyedCollection(type)) {
                collection.addElement(addKeyedCollection(elementName, blocks[0]));			    
			} else if (isDate(type)) {
				collection.addElement((DataField) addDate(elementName, blocks[0]));
			} else if (isNumber(type)) {
				collection.addElement((DataField) addNumber(elementName, blocks[0], type.charAt(1)));
			} else if (isIndexedCollection(type)) {
				collection.addElement(addIndexedCollection(elementName, blocks[0]));
			} else if (isVector(type)) {
                    collection.addElement(addVector(elementName, blocks[0]));
            }
            else if (isHashtable(type)) {
                collection.addElement(addHashtable(elementName, blocks[0]));
                }
			else {
				throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
				   "Invalid Request: (Unformat unknown type " + getDataElementName()
                           + ")" + ". Unformat: " + getName() + ", Process: addIndexedCollection");
				}
			blocksString = blocks[1];
		} while (blocksString.length() > 0);
		return collection;
	}
	
	
	/**
	 * Create a KeyedCollection named collectionName and add to it the elements contained in aString. 
	 * 
	 * @param collectionName A String containing the name of the KeyedCollection to be created.
	 * @param aString A String containing the string representation of a KeyedCollection object.
	 * @return Keyedcollection A KeyedCollection with the KeyedCollection's name 
	 *  and the elements contained in aString.
	 * @throws DSEInvalidRequestException
	 */
	private KeyedCollection addKeyedCollection(String collectionName, String aString) throws DSEInvalidRequestException {

		KeyedCollection collection = new KeyedCollection();
		// An unnamed collection is written with the tag name "UnNamed". Skipping that name here
		// gives it back its empty name on unformat.
		if (!collectionName.equals(DEFAULTNAME)) {
			collection.setName(collectionName);
		}
		if (aString == null)
			return collection;
		// Any DSEException from the nested parse is wrapped so callers see only
		// DSEInvalidRequestException, with the cause kept.
		try {
			unformatKeyedCollection(aString, collection);
			return collection;
		} catch (DSEException dse) {
			throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
					"Invalid Request: (unformatKeyedCollection "
							+ getDataElementName() + ")" + ". Format: " + getName()
						        + ", Process: addkeyedCollection", dse);
		}
	}

	
	/**
	 * Create a DataElement DataField and store in it a Float, Short, Long, Integer, 
	 *  Big decimal, big Integer according to the type received.
	 * 
	 * @param elementName A String containing the name of the 
	 *  number to be added.
	 * @param aString A String containing the string representation 
	 *  of the number to be added.
	 * @param type Char with the kind of number.
	 * @return DataElement object containing the number received. 
	 */
	private Object addNumber(String elementName, String aString, char type) {
		DataElement dataElement = new DataField();
		((DataField) dataElement).setName(elementName);
		try {
			((DataField) dataElement).setValue(createNumber(aString, type));
		} catch (DSEInvalidArgumentException e) {
		}
		return dataElement;
	}

	
	/**
	 * create a DataElement DataField object and 
	 *  add to it the string value received.
	 * 
	 * @param elementName A String containing the string
	 *  name of the String object to be added.
	 * @param aString A String containing the string 
	 *  representation of the object to be added.
	 * @return DataElement Object DataField with the String value		 
	 */
	private Object addString(String elementName, String aString) {
		DataElement dataElement = new DataField();
		((DataField) dataElement).setName(elementName);
		try {
			((DataField) dataElement).setValue(unescapeXml(aString));
		} catch (DSEInvalidArgumentException e) {
		}
		return dataElement;
	}

	/**
	 * Create a DataField object and add to it a vector object.
	 * 
	 * @param collectionName A String containing the string
	 *  name of the vector object to be added.		 
	 * @param aString String containing the string representation of the vector.
	 * @return DataField object with the vector value.
	 * @throws DSEInvalidRequestException
	 */
	private DataField addVector(String collectionName, String aString)
		throws DSEInvalidRequestException {

		String[] blocks = new String[2];
		if (aString == null) {
			DataField data = new DataField();
			data.setName(collectionName);
			return data;
		}
		String blocksString = new String(aString);
		String type = new String();
		String elementName = null;
		Vector collection = new Vector();
		DataField data = new DataField();
		data.setName(collectionName);
		// Same walk as addHashtable, but elements are kept in order and keyed and indexed
		// collections are not accepted inside a vector.
		do { //Process any blocks in the data field
			type = getType(blocksString);
			elementName = getElementName(blocksString);
			blocks = extractElement(elementName, blocksString);
			if (isString(type)) {
				collection.addElement((DataField) addString(elementName, blocks[0]));
			} else if (isDate(type)) {
				collection.addElement(addDate(elementName, blocks[0]));
			} else if (isNumber(type)) {
				collection.addElement((DataField) addNumber(elementName, blocks[0], type.charAt(1)));
			} else if (isVector(type)) {
				collection.addElement(addVector(elementName, blocks[0]));
			} else if (isHashtable(type)) {
				collection.addElement(addHashtable(elementName, blocks[0]));
			} else {
				throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
						"Invalid Request: (Unformat unknown type "
								+ getDataElementName() + ")" + ". Unformat: "
								+ getName() + ", Process: unformatKeyedCollection");
			}
			blocksString = blocks[1];
		} while (blocksString.length() > 0); 
		try {
			data.setValue(collection);
		} catch (DSEInvalidArgumentException e) {
		}
		return data;
	}


	/**
	 * Parse the String received and create Date object with its value.
	 * 
	 * @param aString String to be formatted 
	 * @return java.util.Date Date object
	 * @throws DSEInvalidRequestException
	 */
	protected Date createDate(String aString) throws DSEInvalidRequestException {
		Date aDate = null;
		// A new SimpleDateFormat is built on every call because that class keeps parse state and
		// is not thread-safe. The pattern is read each time, so a setDatePattern call applies to
		// the next parse.
		SimpleDateFormat dateConverter = new SimpleDateFormat(getDatePattern());
		try {
			// A null string gives a null date, which is what extractElement returns for an empty
			// date element.
			if (aString != null) {
				aDate = dateConverter.parse(aString);
			}
			return aDate;
		} catch (IllegalArgumentException e) {
			throw new DSEInvalidRequestException(DSEException.harmless, getDatePattern(),
					"Invalid pattern: " + e, e); 
		} catch (Exception e) {
			throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
					"Invalid Request: (CreateDate " + getDataElementName()
							+ ")" + ". parse: " + getName() + ", Process: unformatDate", e);
		}
	}

	
	/**
	 * Return true if the attribute createKCollOnUnformat is true.
	 * 
	 * @return boolean True if the createKCollOnUnformat is true. False otherwise
	 */
	private boolean createKCollOnUnformat() {
		// Only the exact, case-sensitive values "true", "yes" and "1" turn this on. The default
		// "no" and any other value, such as "TRUE", leave it off.
		if (getCreateOnUnformat().equals("true")
				|| getCreateOnUnformat().equals("yes")
				|| getCreateOnUnformat().equals("1")) {
			return true;
		}
		return false;
	}


	/**
	 * Return Number object corresponding to the type and String value received.
	 * 
	 * @param aString A String containing the string representation of the Number 
	 *  object to be created.
	 * @param type Char with the type of the Number object to be created.		 
	 * @return Object Objects of type Float, Short, Long, Integer, Big decimal, 
	 *  big Integer
	 */
	protected Object createNumber(String aString, char type) {
		if (aString != null) {
			// The type char is the second char of the type code: 'i' from "fi", 'D' from "fD", and
			// so on. A NumberFormatException from bad text is passed to the caller.
			switch (type) {
				case 'f' :
					return new Float(aString);
				case 's' :
					return new Short(aString);
				case 'D' :
					return new BigDecimal(aString);
				case 'i' :
					return new Integer(aString);
				case 'l' :
					return new Long(aString);
				case 'I' :
					return new BigInteger(aString);
			}
		} else {
			return null;
		}
		// A type char not listed above gives a null value, not an error.
		return null;
	}

	
	/**
	 * Return an array of String whose first element is 
	 *  the String representation of the element received
	 *  and the second element are the other elements left
	 *  not been retrieved.
	 * 
	 * @param elementName Name of the element to retrieve
	 * @param aString String with the whole element and any other [more] elements.
	 * @return String[] [0] String representation of the element and 
	 *  [1] the other [more] elements. 
	 */
	public String[] extractElement(String elementName, String aString) {
		// Returns [0] the content between this element's first '>' and its matching "</name>"
		// (null if empty), and [1] everything after that closing tag. Example: extractElement("a",
		// "<a T=fS>x</a><b>y</b>") gives {"x", "<b>y</b>"}.
		String blocks[] = new String[2];
        int indexStart=0 , indexEnd = 0;
        int indexStartEndTag = 0, indexStartAnotherEltTag = 0;
        
        indexStart = aString.indexOf(ENDTAG);        
        indexStartAnotherEltTag = indexStart;
        indexEnd = indexStart; 
        
        // Skip nested elements with the same name until the matching end tag is found
        while ( (indexStartAnotherEltTag <= indexEnd) && (indexStartAnotherEltTag != -1) )
        {
        	// Looks for another opening tag of the same name after the current position. The
        	// trailing space in the pattern matters: every opening tag this class writes has " T="
        	// after the name, so a longer name that only starts with this one is not matched.
        	indexStartAnotherEltTag = aString.indexOf(BEGINTAG + elementName + " ", indexStartAnotherEltTag);        	
        	if (indexStartAnotherEltTag != -1)
        		indexStartAnotherEltTag = aString.indexOf(ENDTAG, indexStartAnotherEltTag);
        	        	
        	// Each pass looks for the next "</name>" from the end of the previous one, so every
        	// nested opening tag found pushes the match one closing tag further on.
        	indexStartEndTag = aString.indexOf(BEGINENDTAG + elementName + ENDTAG, indexEnd);        	
        	if (indexEnd != -1)
        		indexEnd = aString.indexOf(ENDTAG, indexStartEndTag);
        }
		// A closing tag right after the opening tag's '>' means empty content. Empty content is
		// given as null, not as "", and callers test for null to store "" or a null value.
		if (indexStart+1 == indexStartEndTag) {
			blocks[0] = null;
		} else {
			blocks[0] = aString.substring(indexStart + 1, indexStartEndTag);
		}
		// What follows this element's closing tag. It is "" when the element ends the string, and
		// the parse loops use that to stop.
		blocks[1] = aString.substring(indexEnd + 1);		
		
		return blocks;
	}
	
	
	/**
	 * Return a String representation of the IndexedCollection, KeyedCollection received.
	 * 
	 * @param aKeyedCollection KeyedCollection to be formatted
	 * @param aContext The Context containing the KeyedCollection to be formatted, or null.
	 *  the aContext used is the received by parameter when a parsePointerAsXml is being called. 
	 * @return String with the String representation of the IndexedCollection, 
	 *  KeyedCollection received.
	 * @throws IOException
	 * @throws DSEObjectNotFoundException
	 * @throws DSEInvalidArgumentException 
	 */
	private String formatAsXml(
		KeyedCollection aKeyedCollection, Context aContext) 
		throws IOException, DSEObjectNotFoundException,
				DSEInvalidArgumentException {
		StringBuffer result = new StringBuffer(250);
		Object blockElement = null;		
		String xmlString = null;
		// With the wrapper on, the output is "<name T=kC>…</name>". With it off, only the elements
		// follow one another, and there is no single root element.
		if (insertKCollOnFormat()) {
			String aux = this.getPreKeyedCollectionTag(aKeyedCollection);
			if (aux != null)
				result.append(aux);			
		} 		
		// Elements of the collection come first in their index order, then the data pointers.
		for (int i = 0; i < aKeyedCollection.size(); i++) {
			blockElement = aKeyedCollection.getElementAt(i);			
			xmlString = parseDataElementAsXml(blockElement);
			if (xmlString != null)
				result.append(xmlString);
			
		} //end for
		blockElement = null;
		xmlString = null;
		Enumeration pointers = getPointers().elements();
		
		// The inner loop skips null entries of the pointer vector. Each pointer is resolved in
		// aContext, which is null when called from formatKeyedCollection, and is written with a
		// ctxt attribute naming its context.
		while (pointers.hasMoreElements()) {			
			while (blockElement == null) {
				blockElement = pointers.nextElement();  			
			}
			try {
				xmlString = parsePointerAsXml(((DataPointer)blockElement).getDataElement(aContext), ((DataPointer)blockElement).getContextName());
				if (xmlString != null)
					result.append(xmlString);
				blockElement = null;
				xmlString = null;
			} catch (DSEInvalidRequestException ire) {
				blockElement = null;
			}
		}		
		if (insertKCollOnFormat()) {
			String aux = this.getPostKeyedCollectionTag(aKeyedCollection);
			if (aux != null)
				result.append(aux);
		} 
		return result.toString();
	} 

	/**
	 * Converts to XML the DataElement from the context received.
	 * Throws DSEInvalidRequestException if the DataElement isn't found
	 * or can't be formatted.
	 * 
	 * @param aContext Context whose DataElement is to be formatted.
	 * @return String with the accordingly Xml representation of the DataElement.
	 */
	public String formatContext(Context aContext) 
		throws DSEInvalidClassException, 
		   		DSEInvalidRequestException, 
		   		DSEInvalidArgumentException {
		try {
			// An empty data name means the whole keyed collection of the context. initializeFrom
			// sets it to "" when the definition has no dataName attribute.
			if (getDataElementName().equals(aContext.getKeyedCollection().getName()) || getDataElementName().equals("")) {
				return formatAsXml(aContext.getKeyedCollection(), aContext);
			} else {
				// The named element can be at any depth in the context's collection, but it must
				// be a KeyedCollection. Anything else fails the cast below and is reported as
				// DSEInvalidRequestException.
				DataElement retElem = aContext.getKeyedCollection().tryGetElementAtAnyLevel(getDataElementName());
				if (retElem == null) {
					throw new DSEInvalidRequestException(DSEException.harmless,
						getDataElementName(),
						"Invalid Request: (formatContext "
								+ getDataElementName() + ")" + ". Format: "
								+ getName() + ", Process: formatContext");
				}
				return formatAsXml((KeyedCollection) retElem, aContext);
			}
		} catch (Exception e) {
			throw new DSEInvalidRequestException(DSEException.harmless,
				getDataElementName(),
				"Invalid Request: (formatContext "
						+ getDataElementName() + ")" + ". Format: "
						+ getName() + ", Process: formatContext", e);
		}
	}

	/**
	 * Returns the Date converted to a String.
	 * 
	 * @param aDate Date to be converted.		 
	 * @return String with the String representation of the Date received.
	 * @throws DSEInvalidArgumentException
	 */
	protected String formatDateXml(Date aDate) throws DSEInvalidArgumentException {
		try {
			// Uses the same pattern as createDate, so a date written here parses back to the same
			// date only if the pattern keeps every field it needs. With the default
			// "dd/MM/yy/HH/mm/ss", milliseconds are lost and the year is kept in two digits.
			SimpleDateFormat dateConverter = new SimpleDateFormat(getDatePattern());
			return dateConverter.format(aDate);
		} catch (IllegalArgumentException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					getDatePattern(),
					"Invalid pattern: "
								+ e, e);

		}
	}

    /**
     * Returns an XML formatted String of the Hashtable received.
     * 
     * @param aHashtable Hashtable whose elements are to be formatted.
     * @return String with the accordingly XML representations of the objects
     *  contained in the Hashtable.
     * @throws DSEInvalidArgumentException
     */
    public String formatHashtableXml(java.util.Hashtable aHashtable) throws DSEInvalidArgumentException {

        try {
            StringBuffer result = new StringBuffer(250);
            Object blockElement = null;
            String xmlString = null;
            // Only the values are written. The key is not written because each value carries its
            // own name in its tag, so a key that differs from its field name is lost on the way
            // back. Order follows the Hashtable's iteration order, not insertion order.
            Enumeration blocks = aHashtable.keys();
            while (blocks.hasMoreElements()) {
                // A Hashtable holds no null keys, so this inner loop never runs more than once per
                // key.
                while (blockElement == null) {
                    blockElement = blocks.nextElement();
                }
                // A value that is not a DataField or a collection fails in parseOtherDataAsXml and
                // is reported as DSEInvalidArgumentException.
                xmlString = parseDataElementAsXml(aHashtable.get(blockElement));
                if (xmlString != null) {
                    result.append(xmlString);
                }
                blockElement = null;
                xmlString = null;
            }
            return result.toString();
        } catch (Exception e) {
            throw new DSEInvalidArgumentException(DSEException.harmless, getDataElementName(),
                "Invalid Request: (formatVectorXml " + getDataElementName() + ")"
                        + ". Format: " + getName() + ", Process: formatVectorXml", e);
        }
    }
	
	/**
	 * Convert the KeyedCollection received to a String, in XML format.
	 * 
	 * @param aKeyedCollection KeyedCollection to be formatted
	 * @return String
	 * @throws DSEInvalidClassException
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 */
	public String formatKeyedCollection(KeyedCollection aKeyedCollection) 
			throws DSEInvalidClassException, 
					DSEInvalidRequestException, 
					DSEInvalidArgumentException {
		try {
			return formatAsXml(aKeyedCollection, null);
		} catch (Exception e) {
			throw new DSEInvalidRequestException(DSEException.harmless,
					getDataElementName(),
					"Invalid Request: (formatContext "
							+ getDataElementName() + ")" + ". Format: "
							+ getName() + ", Process: formatKeyedCollection", e);
		}
	}

	
    /**
     * Returns a String representing the Number received.
     * 
     * @param aNumber A Number to be converted
     * @return String
     */
	protected String formatNumberXml(Number aNumber) {

		return aNumber.toString();

	}

	 /**
     * Return an XML formatted String of the elements contained in the vector.
     * 
     * @param aVector Vector whose elements are to be formatted.		 
     * @return String with the String representations of the objects contained
     *  in the Vector.
     * @throws DSEInvalidArgumentException
     */
	public String formatVectorXml(java.util.Vector aVector) throws DSEInvalidArgumentException {

		try {
			StringBuffer result = new StringBuffer(250);
			Object blockElement = null;
			String xmlString = null;
			Enumeration blocks = aVector.elements();
			while (blocks.hasMoreElements()) {
				while (blockElement == null) {
					blockElement = blocks.nextElement();
				}
				xmlString = parseDataElementAsXml(blockElement);
				if (xmlString != null) {
					result.append(xmlString);
				}
				blockElement = null;
				xmlString = null;
			}
			return result.toString();
		} catch (Exception e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					getDataElementName(),
					"Invalid Request: (formatVectorXml "
							+ getDataElementName() + ")" + ". Format: "
							+ getName() + ", Process: formatVectorXml",
					e);
		}
	}

	
    /**
     * Returns the Context whose name is contained in the tag. 
     * The tag is some formatted string, like: "<dataElement T="fS"  ctxt=someContext>"
     * 
     * @param aString The tag whose context is to be retrieved. 
     * @return Context whose name is contained in the tag received.
     */
	public Context getContext(String aString) {
		// Without a context set by unformatContext or unformat(…, Context), no tag is resolved to
		// a context and every element goes into the keyed collection being filled.
		if (context == null)
			return null;

		int index = 0;
        Context parentContext = context;
        // Only the opening tag is searched, so a context named inside a nested element does not
        // apply to the element that encloses it.
        String aTag = aString.substring(0, aString.indexOf(ENDTAG));
		if ((index = aTag.indexOf("ctxt=")) == -1)
			return null;

		int i = index;
		while (i != aTag.length() && aTag.charAt(i) != ' ') {
			i++;
		}

		// "ctxt=" is five characters long. The name runs up to the next space or to the end of the
		// tag. Example: "<a T=fS ctxt=c1>" gives "c1".
		String contextName = aTag.substring(index + 5, i);
        // Starts at the context given to unformat and moves up through its parents until one has
        // the tagged name. The result is null if the chain ends without a match.
        while (parentContext != null && !parentContext.getName().equals(contextName)) {
            try {
                parentContext = parentContext.getParent();
            } catch (DSEInvalidRequestException e) {

            } 
		}
        
		return parentContext;
	}

	/**
	 * Returns the createOnUnformat property.
	 * 
	 * @return String with the createOnUnformat property.
	 */
	public String getCreateOnUnformat() {
		return createOnUnformat;
	}

	/**
	 * Returns the date pattern used to convert a java.util.date to a String 
	 * and vice versa.
	 * 
	 * @return String with the datePattern
	 */
	public String getDatePattern() {
		return datePattern;
	}

	/**
	 * Return the name of the XML tag, excluding: < and >, attributes after a space and /.
	 * 
	 * @param aString String starting with the XML tag whose name is to be retrieved.
	 * @return String with the name of the XML tag, excluding: < and >, attributes after a space and /.
	 */
	protected String getElementName(String aString) {
		int index = 0;		
		// aString must start with '<' and have a space or '>' after the name. Otherwise the scan
		// runs off the end and throws StringIndexOutOfBoundsException.
		while (aString.charAt(index) != ' ' && aString.charAt(index) != ENDTAG.charAt(0)) {
			index++;
		}
		
		// Drops the leading '<'. Example: "<name T=fS>abc</name>" gives "name".
		return aString.substring(1, index);
	}

	
	/**
	 * Returns the insertOnFormat property
	 * 
	 * @return String with the insertOnFormat property.
	 */
	public String getInsertOnFormat() {
		return insertOnFormat;
	}

	
	/**
	 * Returns the data pointers of this format.
	 * 
	 * @return Vector with the pointers
	 */
	public java.util.Vector getPointers() {
		return pointers;
	}

	
	/**
	 * Retrieve the XML closing tag for the DataField received.
	 * 
	 * @param data DataField whose tag is to be retrieved.		 
	 * @return String with the XML closing tag for the DataField received.
	 */
	protected String getPostDataFieldTag(DataField data) {
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
		return BEGINENDTAG + aName + ENDTAG;
	}

	
	/**
	 * Retrieve the XML closing tag for the IndexedCollection received.
	 * 
	 * @param data IndexedCollection whose tag is to be retrieved.
	 * @return String with the XML closing tag for the IndexedCollection received.
	 */
	protected String getPostIndexedCollectionTag(IndexedCollection data) {
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
		return BEGINENDTAG + aName + ENDTAG;
	}

    
	/**
	 * Retrieve the XML closing tag for the KeyedCollection received.
	 * 
	 * @param data KeyedCollection whose tag is to be retrieved.		 
	 * @return String with the XML closing tag for the KeyedCollection received.
	 */
	protected String getPostKeyedCollectionTag(KeyedCollection data) {
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
		return BEGINENDTAG + aName + ENDTAG;
	}

	
	/**
	 * Return the XML opening tag for the DataField received.
	 * 
	 * @param data DataField whose tag is to be retrieved.		 
	 * @return String with the XML opening tag for the DataField received.
	 */
	protected String getPreDataFieldTag(DataField data) {
		// An empty name would give "<>", which getElementName can't read, so it is written as
		// "UnNamed".
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
        // The instanceof tests decide the type code that unformat later uses to rebuild the value.
        // A null value is tagged "fN" and comes back as a field with no value.
        if (data.getValue() == null) {
            return BEGINTAG + aName + TYPE + NULL + ENDTAG;
        }
		if (data.getValue() instanceof String) {
			return BEGINTAG + aName + TYPE + STRING + ENDTAG;
		}
		if (data.getValue() instanceof Date) {
			return BEGINTAG + aName + TYPE + DATE + ENDTAG;
		}
        if (data.getValue() instanceof Long) {
            return BEGINTAG + aName + TYPE + LONG + ENDTAG;
        }
        if (data.getValue() instanceof Integer) {
			return BEGINTAG + aName + TYPE + INTEGER + ENDTAG;
		}
		if (data.getValue() instanceof BigDecimal) {
			return BEGINTAG + aName + TYPE + BIGDECIMAL + ENDTAG;
		}
		if (data.getValue() instanceof BigInteger) {
			return BEGINTAG + aName + TYPE + BIGINTEGER + ENDTAG;
		}
        if (data.getValue() instanceof Float) {
            return BEGINTAG + aName + TYPE + FLOAT + ENDTAG;
        }
        if (data.getValue() instanceof Short) {
            return BEGINTAG + aName + TYPE + SHORT + ENDTAG;
        }
        if (data.getValue() instanceof java.util.Vector) {
            return BEGINTAG + aName + TYPE + VECTOR + ENDTAG;
        }
        if (data.getValue() instanceof java.util.Hashtable) {
            return BEGINTAG + aName + TYPE + HASHTABLE + ENDTAG;
        }       
		// Values of any other class get no T attribute, and getType reads that back as a string.
		// parseDataFieldAsXml then casts such a value to String.
		return BEGINTAG + aName + ENDTAG;
	}

	
	/**
	 * Return the XML opening tag for the IndexedCollection received.
	 * 
	 * @param data IndexedCollection whose opening tag is to be retrieved.		 
	 * @return String with the XML opening tag for the IndexedCollection received.
	 */
	protected String getPreIndexedCollectionTag(IndexedCollection data) {
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
		return BEGINTAG + aName + TYPE + INDEXEDCOLLECTION + ENDTAG;
	}

	
	/**
	 * Return the XML opening tag for the KeyedCollection received.
	 * 
	 * @param data KeyedCollection whose opening tag is to be retrieved.		 
	 * @return String with the XML opening tag for the KeyedCollection received.
	 */
	protected String getPreKeyedCollectionTag(KeyedCollection data) {
		String aName = data.getName();
		if (aName.length() == 0)
			aName = DEFAULTNAME;
		return BEGINTAG + aName + TYPE + KEYEDCOLLECTION + ENDTAG;
	}


	/**
	 * Returns the two char long type of an XML attribute.
	 * 
	 * @param aString String whose type is to be retrieved.
	 * @return String with the type, or String if there isn't any T attribute in the tag.
	 **/
	protected String getType(String aString) {
		// Only the first tag of aString is searched, so a " T=" inside a later element is never
		// picked up. aString must contain '>'.
		String aTag = aString.substring(0, aString.indexOf(ENDTAG));
		int i = aTag.indexOf(TYPE);
		// A tag with no T attribute is read as a string. This matches getPreDataFieldTag, which
		// writes no type for values of other kinds.
		if (i == -1) {
			return STRING;
		}
		// " T=" is three characters long and every type code is two, so the code sits at i+3 to
		// i+5. Example: "<amt T=fi>12</amt>" has i = 4, giving "fi". Indexes taken in aTag also
		// hold in aString because aTag is a prefix of it.
		return aString.substring(i + 3, i + 5);
		 
	}

	/**
	 * Initializes this format from the Tag received.
	 * 
	 * @param aTag The Tag from which the DynamicXMLFormat is being created.
	 * @return Object a DynamicXMLFormat object.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {

		// Resets the data name first, so a definition without dataName formats the whole context
		// collection.
		this.setDataElementName("");
		for (Enumeration attributes = aTag.getAttrList().elements();
			attributes.hasMoreElements();
			) {
			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			if (attribute.getName().equals("dataName")) {
				this.setDataElementName((String) attribute.getValue());
			} else if (attribute.getName().equals("kCollInsertedOnFormat")) {
				this.setInsertOnFormat((String) attribute.getValue());				
			} else if (attribute.getName().equals("createKCollOnUnformat")) {
				this.setCreateOnUnformat((String) attribute.getValue());				
			} else if (attribute.getName().equals(PatternForDates)) {
				this.setDatePattern((String) attribute.getValue());
			}
		}

		//set pointers
		Enumeration theSubTags = aTag.getSubTags().elements();
		DataPointer aDataPointer = null;
		Tag nextSubTag = null;

		// Each sub-tag of the format definition is read as a DataPointer. A sub-tag of any other
		// kind fails the cast with ClassCastException.
		while (theSubTags.hasMoreElements()) {
			nextSubTag = (Tag) theSubTags.nextElement();
			if (nextSubTag != null) {
				aDataPointer = (DataPointer) getExternalizer().convertTagToObject(nextSubTag);				
				getPointers().addElement(aDataPointer);
			}
		}
		return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
	}
	
	
	/**
	 * Returns true if the property insertOnFormat is set to:
	 * "true" or "yes" or "1", false otherwise.
	 * 
	 * @return boolean
	 */
	public boolean insertKCollOnFormat() {
		// Same rule as createKCollOnUnformat: only "true", "yes" or "1", case-sensitive. When on,
		// the collection is wrapped in its own opening and closing tags, and unformat must then
		// strip that wrapper.
		if (getInsertOnFormat().equals("true") || getInsertOnFormat().equals("yes") || getInsertOnFormat().equals("1")) {
			return true;
		}
		return false;
	}


	/**
	 * Returns true if the String contains a date (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents a date. 
	 *  False otherwise.
	 */
	protected boolean isDate(String aString) {
		return aString.equals(DATE);

	}

	/**
	 * Returns true if the String contains a Hashtable (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean true if the String represents a Hashtable.
	 *  False otherwise.
	 */
    protected boolean isHashtable(String aString) {
        return aString.equals(HASHTABLE);

    }

	/**
	 * Returns true if the String contains an IndexedCollection (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents an IndexedCollection,
	 *  false otherwise.
	 */
	public boolean isIndexedCollection(String aString) {
		return aString.equals(INDEXEDCOLLECTION);
	}


	/**
	 * Returns true if the String contains a KeyedCollection (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents a KeyedCollection,
	 *  false otherwise.
	 */	
	public boolean isKeyedCollection(String aString) {
		return aString.equals(KEYEDCOLLECTION);
	}

    /**
     * Returns true if the String contains a null value representation (type).
     * 
     * @param aString The String whose type is to be checked.
     * @return boolean True if the String represents a null value,
     *  false otherwise.
     */
    protected boolean isNull(String aString) {
        return aString.equals(NULL);
    }
	
	
	/**
	 * Returns true if the String contains a number (Long, BigDecimal, Float, Integer, Short, BigInteger) (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents a number (type),
	 *  false otherwise.
	 */
	public boolean isNumber(String aString) {
		return (aString.equals(INTEGER) || aString.equals(LONG)
			|| aString.equals(BIGDECIMAL) || aString.equals(BIGINTEGER)
            || aString.equals(SHORT) || aString.equals(FLOAT));
	}


	/**
	 * Returns true if the String contains a string (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents a String,
	 *  false otherwise.
	 */
	protected boolean isString(String aString) {
		return aString.equals(STRING);
	}


	/**
	 * Returns true if the String contains a vector (type).
	 * 
	 * @param aString The String whose type is to be checked.
	 * @return boolean True if the String represents a Vector,
	 *  false otherwise.
	 */
	protected boolean isVector(String aString) {
		return aString.equals(VECTOR);
	}

	
	/**
	 * Returns an XML formatted String of the DataElements received.
	 * 
	 * @param data DataElement to parse.
	 * @return String XML formatted.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parseDataElementAsXml(Object data) throws DSEInvalidArgumentException {
		String xmlContent = null;
		StringBuffer result = new StringBuffer(100);
		// KeyedCollection and IndexedCollection are tested before DataField. Any other object
		// throws in parseOtherDataAsXml, so only these three kinds can be formatted.
		if (data instanceof KeyedCollection) {
			xmlContent= parseKeyedCollectionAsXml((KeyedCollection) data);
			if (xmlContent == null)
				return null;
			result.append(xmlContent);
		} else if (data instanceof IndexedCollection) {
			xmlContent= parseIndexedCollectionAsXml((IndexedCollection) data);
			if (xmlContent == null)
				return null;				
			result.append(xmlContent);
		} else if (data instanceof DataField) {
			xmlContent= parseDataFieldAsXml((DataField) data);
			if (xmlContent == null)
				return null;				
			result.append(xmlContent);
		} else {
			xmlContent= parseOtherDataAsXml(data);
			if (xmlContent == null)
				return null;				
			result.append(xmlContent);
		}
		
		return result.toString();
	} 

	
	/**
	 * Return an XML formatted String of the DataField received
	 * 
	 * @param data DataField value to be formatted.
	 * @return String XML formatted.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parseDataFieldAsXml(DataField data) throws DSEInvalidArgumentException {
		StringBuffer result = new StringBuffer(100);
		String aString = null, aux = null;
		Object value = data.getValue();
		aux = getPreDataFieldTag(data);
		if (aux != null) {
			result.append(aux);
		}
		// A null value gives "<name T=fN></name>", with nothing between the tags.
		if (value != null) {			
			if (value instanceof Date) {
				aString = formatDateXml((Date) data.getValue());
			} else if (value instanceof Number) {
				aString = formatNumberXml((Number) data.getValue());
			} else if (value instanceof java.util.Vector) {
				aString = formatVectorXml((java.util.Vector) data.getValue());
			} else if (value instanceof java.util.Hashtable) {
				aString = formatHashtableXml((java.util.Hashtable) data.getValue());
			} else {
				// Only String text is escaped. Numbers and dates are written as they are because
				// their text contains no markup characters with the default pattern.
				aString = escapeXml((String) data.getValue());
			}
			result.append(aString);
		}
		aux = getPostDataFieldTag(data);
		if (aux != null) {
			result.append(aux);
		}
		return result.toString();
	} 

	
	/**
	 * Return an XML formatted String of the IndexedCollection and DataFields received.
	 * 
	 * @param data IndexedCollection value to be formatted.
	 * @return String XML formatted.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parseIndexedCollectionAsXml(IndexedCollection data) throws DSEInvalidArgumentException  {
		int nitems = data.size();
		String xmlContent = null, aux = null;
		StringBuffer result = new StringBuffer(100);
		aux = getPreIndexedCollectionTag(data);
		if (aux != null) {
			result.append(aux);			
		}
		// A missing element of an indexed collection stops formatting with an exception instead of
		// leaving a gap.
		for (int i = 0; i < nitems; i++) {
			Object element = data.tryGetElementAt(i);
			if (element != null) {
				xmlContent = parseDataElementAsXml(element);
				if (xmlContent != null) {
					result.append(xmlContent);
				} 
			} else {
				throw new DSEInvalidArgumentException(DSEException.harmless,
						getDataElementName(),
						"Invalid Request: (Format element not found "
								+ getDataElementName() + ")" + ". Format: "
								+ getName() + ", Process: parseIndexecCollectionAsXml");
			}
		}
		aux = getPostIndexedCollectionTag(data);
		if (aux != null) {
			result.append(aux);
		}
		
		return result.toString();
	}
	
	
	/**
	 * Return an XML formatted String of the KeyedCollection received
	 * 
	 * @param data KeyedCollection value to be formatted.
	 * @return String XML formatted.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parseKeyedCollectionAsXml(KeyedCollection data) throws DSEInvalidArgumentException  {
		StringBuffer result = new StringBuffer(100);
		StringBuffer tempResult = new StringBuffer(100);
        String xmlContent = null, aux = null;
		DataElement blockElement = null;
		aux = getPreKeyedCollectionTag(data); 
		if (aux != null) {
			result.append(aux);			
		}
		// Nested collections are always written with their own tags, whatever the
		// kCollInsertedOnFormat setting. That setting only covers the outer collection in
		// formatAsXml.
		for (int i = 0; i < data.size(); i++) {
			try {
				blockElement = data.getElementAt(i);
			} catch (DSEObjectNotFoundException e) {
				if (log.doError()) {
					String aMessage = "Error - Error on format the element " + i + " from the keycol " + data.getName() + ", " + e.toString();
					Settings.getTID();
					log.debug(aMessage);
				}
			}
			xmlContent = parseDataElementAsXml(blockElement);
			if (xmlContent != null) {
				tempResult.append(xmlContent);
			} 
		}
		if (tempResult != null)
				result.append(tempResult);		
		aux = getPostKeyedCollectionTag(data); 
		if (aux != null) {
			result.append(aux);
		}
		return result.toString();
	}
	
	
	/**
	 * Always throws, since the type of the data received can't be formatted.
	 * 
	 * @param data Object to be formatted
	 * @return never returns normally.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parseOtherDataAsXml(Object data) throws DSEInvalidArgumentException  {
		// Always throws. The null checks after each call in parseDataElementAsXml cover subclasses
		// that override this and return null.
		throw new DSEInvalidArgumentException(DSEException.harmless, getDataElementName(),
				"Invalid Request: (format unknown type "
						+ getDataElementName() + ")" + ". Format: "
						+ getName() + ", Process: parseOtherDataASXml");
	}


	/**
	 * Return an XML formatted String of the DataElement received, adding
	 * the context name to its opening tag.
	 * 
	 * @param data DataElement to be formatted
	 * @param ContextName The name of the context the data belongs to.
	 * @return String XML formatted.
	 * @throws DSEInvalidArgumentException
	 */
	protected String parsePointerAsXml(Object data, String ContextName) throws DSEInvalidArgumentException {
        // Same dispatch as parseDataElementAsXml, but the context name is put into the element's
        // opening tag so that getContext can send the value back to that context on unformat.
        String xmlContent = null;
        StringBuffer result = new StringBuffer(100);
        if (data instanceof KeyedCollection) {
            xmlContent= parseKeyedCollectionAsXml((KeyedCollection) data);
            if (xmlContent == null)
                return null;
            result.append(addContextToTag(xmlContent, ContextName));
        } else if (data instanceof IndexedCollection) {
            xmlContent= parseIndexedCollectionAsXml((IndexedCollection) data);
            if (xmlContent == null)
                return null;             
            result.append(addContextToTag(xmlContent, ContextName));
        } else if (data instanceof DataField) {
            xmlContent= parseDataFieldAsXml((DataField) data);
            if (xmlContent == null)
                return null;             
            result.append(addContextToTag(xmlContent, ContextName));
        } else {
            xmlContent= parseOtherDataAsXml(data);
            if (xmlContent == null)
                return null;             
            result.append(addContextToTag(xmlContent, ContextName));
        }       
        return result.toString();
	}


	/**
	 * Set the createOnUnformat property 
	 * 
	 * @param aString String Containing (or not) a "true", "yes", "1"
	 */
	public void setCreateOnUnformat(String aString) {
		createOnUnformat = aString;
	}
					
	
	/**
	 * Set the datePattern property
	 * 
	 * @param newPattern String with the new datePattern.
	 */
	public void setDatePattern(String newPattern) {
		datePattern = newPattern;
	}


	/**
	 * Set the insertOnFormat property
	 * 
	 * @param aString String Containing a "true", "yes", "1" to set to true or
	 *  any other value otherwise.
	 */
	public void setInsertOnFormat(String aString) {
		insertOnFormat = aString;
	}


	/**
	 * Set the pointers property
	 * 
	 * @param v Vector with new pointers.
	 */
	public void setPointers(java.util.Vector v) {
		pointers = v;
	}


	/**
	 * Returns a String representation of the DynamicXMLFormat in CBML 
	 *  format
	 * @return String CBML representation.
	 * @see DynamicXMLFormat#toStrings()
	 */
	public String toString() {
	    return toStrings().toOneString();
	}


	/**
	 * Returns a Vector (Strings) with the CBML representation of 
	 *  the DynamicXMLFormat.
	 * @return Vector (Strings) with the DynamicXMLFormatted.
	 */
	public Vector toStrings() {
		Vector stringsVector = new Vector();
		stringsVector.addElement(JavaExtensions.addAttribute(BEGINTAG + getTagName() + " ", "dataName", getDataElementName()));
		stringsVector.addElement(JavaExtensions.addAttribute("", "kCollInsertedOnFormat", "" + getInsertOnFormat()));
		// The closing '>' of the opening tag goes after the last attribute, so any attribute added
		// later must be inserted before this line. The date pattern is not written here.
		stringsVector.addElement(JavaExtensions.addAttribute("", "createKCollOnUnformat", ""
				+ getCreateOnUnformat())
				+ ENDTAG);
		// Elements are written before pointers, the same order initializeFrom and formatAsXml use.
		for (Enumeration elements = getElements().elements();
			elements.hasMoreElements();
			) {
			stringsVector.add(((Externalizable) elements.nextElement()).toStrings());
		}
		//Add any pointers
		for (Enumeration pointers = getPointers().elements();
			pointers.hasMoreElements();
			) {
			stringsVector.add(((Externalizable) pointers.nextElement()).toStrings());
		}
		stringsVector.addElement(BEGINENDTAG + getTagName() + ENDTAG);
		stringsVector.tabulate();
		return stringsVector;
	}

	
	/**
	 * Initializes the DataElement retrieved from the context received 
	 * from the String form (XML) received.
	 * 
	 * @param aString The string from which the context is being unformatted.
	 * @param aContext The context in which the context is being unformatted.
	 * @return DataElement whose DataElement is being unformatted
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 */
	public DataElement unformatContext(String aString, Context aContext)
			throws DSEInvalidRequestException, DSEInvalidArgumentException {
        this.context = aContext;
		try {
			// Probe only. If the context has no keyed collection, the exception thrown here sends
			// control to the catch, which may create one.
			aContext.getKeyedCollection().getName();
			return unformatKeyedCollection(aString, aContext.getKeyedCollection());			
		} catch (Exception e) {						
			// A new collection is created only if the context has none and both flags are on. It
			// takes its name from the outer tag, and the wrapper is stripped here before the
			// content is parsed.
			if (aContext.getKeyedCollection() == null && createKCollOnUnformat() && insertKCollOnFormat()) {
				KeyedCollection aKeyedCollection = new KeyedCollection();
				String elementName = getElementName(aString);
				aKeyedCollection.setName(elementName);
				aContext.setKeyedCollection(aKeyedCollection);
				String[] blocks = extractElement(elementName, aString);
				aString = blocks[0];
				return unformatKeyedCollection(aString, aKeyedCollection);
			} else {
				throw new DSEInvalidRequestException(DSEException.harmless, aContext.getName(),
				"Invalid Request: (Can't unformat the string in this context." + " Invalid KeyedCollection", e);
			} 						
		}
	}

	
	/**
	 * Returns the KeyedCollection received filled with the values of the XML received.
	 * 
	 * @param aString The string XML from which the KeyedCollection is being unformatted.
	 * @param aKeyedCollection The KeyedCollection containing the aString's values.
	 * @return KeyedCollection filled with the values contained in aString.
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 */
	public KeyedCollection unformatKeyedCollection(String aString, KeyedCollection aKeyedCollection)
			throws DSEInvalidRequestException, DSEInvalidArgumentException {

		String[] blocks = new String[2];
		String blocksString = new String(aString);
		String type = null, elementName = null;
		Context aContext = null;
		KeyedCollection aCollection = new KeyedCollection();
		elementName = getElementName(blocksString);
		boolean firstTime = unformatting.get() == null;
		// Strips the outer "<name T=kC>…</name>" wrapper, but only in the outermost call of this
		// thread and only when the wrapper was not already stripped by unformatContext.
		if (!createKCollOnUnformat() && insertKCollOnFormat() && firstTime) {
			blocks = extractElement(elementName, blocksString);
			blocksString = blocks[0];
		}
		// The recursive calls below find the flag set until this call ends, and expect input
		// without the wrapper.
		if (firstTime)
			unformatting.set(Boolean.TRUE);
		try {
		do { //Process any blocks
			
			type = getType(blocksString);
            // An element tagged with ctxt= goes to that context. Without the attribute it goes to
            // aKeyedCollection.
            aContext = getContext(blocksString);						
			elementName = getElementName(blocksString);
			blocks = extractElement(elementName, blocksString);
			
            try {   
            	if (aContext != null) {                    
                    // An element whose name matches the target context's own collection is parsed
                    // straight into that collection.
                    if (aContext.getKeyedCollection().getName().equals(elementName)){
                        aCollection = aContext.getKeyedCollection();						
                        blocks = extractElement(elementName, blocksString);
                        blocksString = blocks[0];
                        unformatKeyedCollection(blocksString, aCollection);                        
                    } else {
                    	// Probe only. A DSEObjectNotFoundException from this lookup, or from the
                    	// others below, sends the element to the catch block, which adds it as a
                    	// new element of aKeyedCollection.
                    	aContext.getKeyedCollection().getElementAtAnyLevel(elementName);                    
	                    if (isNull(type)) {
	                        // For a null-typed element that already exists, only the lookup is
	                        // made and the current value is kept.
	                        aContext.getValueAt(elementName);
	                    }                               
	                    else if (isString(type)) {                    	
	                    	// Strings sent to a context are stored under
	                    	// "collectionName.elementName", the name of the collection being
	                    	// filled plus the element name. The other types below use the plain
	                    	// element name.
	                    	String aCompositeKey = aKeyedCollection.getName()+"."+elementName ;
	                        if (blocks[0] != null) {
	                            aContext.setValueAt(aCompositeKey, unescapeXml(blocks[0]));
	                        } else {
	                            aContext.setValueAt(aCompositeKey, "");
	                        }
	                    }
	                    else if (isKeyedCollection(type)) {                    
	                    	KeyedCollection aInnerKeyedCollection;
	                    	// An inner collection is looked up in the context first, then fetched
	                    	// again with getElementAt, so that a missing one throws and is added
	                    	// as new in the catch. The parsed elements are added to the existing
	                    	// collection, not put in its place.
	                    	aInnerKeyedCollection = (KeyedCollection)aContext.tryGetElementAt(elementName);
	                    	if (aInnerKeyedCollection == null) {
	                    		aInnerKeyedCollection = (KeyedCollection)aContext.getElementAt(elementName);
	                    	}	                        
		                    KeyedCollection aColl = addKeyedCollection(elementName, blocks[0]);
		                    for (int i = 0; i < aColl.size(); i++) {
		                        aInnerKeyedCollection.addElement(aColl.getElementAt(i));
		                    }
	                    }
	                    else if (isDate(type)) {
	                    	aContext.setValueAt(elementName, createDate(blocks[0]));	                        	                      
	                    }
	                    else if (isNumber(type)) {
	                    	aContext.setValueAt(elementName, createNumber(blocks[0], type.charAt(1)));	                        	                        
	                    }
	                    else if (isIndexedCollection(type)) {                    	
	                    	IndexedCollection aInnerIndexedCollection;
	                    	aInnerIndexedCollection = (IndexedCollection)aContext.tryGetElementAt(elementName);
	                    	if (aInnerIndexedCollection == null) {
	                    		aInnerIndexedCollection = (IndexedCollection)aContext.getElementAt(elementName);
	                    	}
	                        // An existing indexed collection has its elements replaced as a whole
	                        // by the parsed ones.
	                        aInnerIndexedCollection.setElements((Vector)addIndexedCollection(elementName, blocks[0]).getElements());	                                            
	                    }
	                    else if (isVector(type)) {
	                    	// Vectors and hashtables are always added and never update an existing
	                    	// field, so unformatting the same string twice adds them twice.
	                    	aContext.addElement(addVector(elementName, blocks[0]));
	                    }
                        else if (isHashtable(type)) {
                            aContext.addElement(addHashtable(elementName, blocks[0]));
                        }
                    	else {
                            throw new DSEInvalidRequestException(DSEException.harmless,
                                getDataElementName(),
                                "Invalid Request: (Unformat unknown type "
                                        + getDataElementName() + ")" + ". Unformat: "
                                        + getName()
                                        + ", Process: unformatKeyedCollection");
                        }
                    }
                }
                else {               	         
					// Without a context attribute the value goes into the collection passed in, by
					// setValueAt on an existing field or, in the catch, by adding a new one.
					aCollection = aKeyedCollection;
					if (isNull(type)) {
						aCollection.getValueAt(elementName);
					} 
					else if (isString(type)) {
						if (blocks[0] != null) {
							aCollection.setValueAt(elementName, unescapeXml(blocks[0]));
						} else {
							aCollection.setValueAt(elementName, ""); 
						}						
					}
					else if (isKeyedCollection(type)) {
						KeyedCollection aInnerKeyedCollection;
						aInnerKeyedCollection =
							(KeyedCollection) aCollection.getElementAt(elementName);
						KeyedCollection aColl =
							addKeyedCollection(elementName, blocks[0]);
						for (int i = 0; i < aColl.size(); i++) {
							aInnerKeyedCollection.addElement(aColl.getElementAt(i));
						}
					} else if (isDate(type)) {
						aCollection.setValueAt(elementName, createDate(blocks[0]));
					} else if (isNumber(type)) {
						aCollection.setValueAt(elementName,	createNumber(blocks[0], type.charAt(1)));
					}	
					else if (isIndexedCollection(type)) {
						IndexedCollection aInnerIndexedCollection;
						aInnerIndexedCollection =
							(IndexedCollection) aCollection.getElementAt(elementName);
						aInnerIndexedCollection.setElements(
							(Vector) addIndexedCollection(elementName, blocks[0]).getElements()); 						
					}
                    else if (isVector(type)) {                        
                        aCollection.addElement(addVector(elementName, blocks[0]));
                    }      
                    else if (isHashtable(type)) {
                        aCollection.addElement(addHashtable(elementName, blocks[0]));
                    }                  
					else {
						throw new DSEInvalidRequestException(DSEException.harmless,
							getDataElementName(),
							"Invalid Request: (Unformat unknown type "
									+ getDataElementName() + ")" + ". Unformat: "
									+ getName()
									+ ", Process: unformatKeyedCollection");
					}
                }
            } catch (DSEObjectNotFoundException onfe) {							
            	aCollection = aKeyedCollection;
				if (isNull(type)) {					
					// A null-typed element is added as a field with no value. This matches what
					// getPreDataFieldTag writes for null.
					aCollection.addElement((DataField)addString(elementName, null));					
                }          
                else if (isString(type)) {                    
                    if (blocks[0] != null) {
                        aCollection.addElement((DataField)addString(elementName, blocks[0]));
                    } else {
                        aCollection.addElement((DataField)addString(elementName, "")); 
                    }
                }
                else if (isKeyedCollection(type)) {
                    aKeyedCollection.addElement(addKeyedCollection(elementName, blocks[0]));
                }
                else if (isDate(type)) {
                    aKeyedCollection.addElement((DataField)addDate(elementName, blocks[0]));
                }
                else if (isNumber(type)) {
                    aKeyedCollection.addElement((DataField)addNumber(elementName, blocks[0], type.charAt(1)));
                }
                else if (isIndexedCollection(type)) {
                    aKeyedCollection.addElement(addIndexedCollection(elementName, blocks[0]));
                }
                else if (isVector(type)) {
                    aKeyedCollection.addElement(addVector(elementName, blocks[0]));
                }                         
                else if (isHashtable(type)) {
                    aKeyedCollection.addElement(addHashtable(elementName, blocks[0]));
                }                  
                else {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        getDataElementName(),
                        "Invalid Request: (Unformat unknown type "
                                + getDataElementName() + ")" + ". Unformat: "
                                + getName()
                                + ", Process: unformatKeyedCollection", onfe);
                }
            }           
			// Moves on to the text after this element's closing tag. The loop ends once that is
			// empty.
			blocksString = blocks[1];
			aContext = null;
		} while (blocksString.length() > 0);
		} finally {
			if (firstTime)
				unformatting.remove();
		}
		// Returns the collection passed in, filled in place, not the local aCollection.
		return aKeyedCollection; 
	} 

	
    /**
     * Unformat an XML Structure into a context.
     *
     *@param ndxFrom The starting position in the String to unformat.
     *@param ndxTo The final position in the String to unformat.
     *@param aString The string XML from which the KeyedCollection is being unformatted.
     *@param aContext The context in which the aString must be added.
     *@return int The number of characters from aString processed.
     *@exception DSEInvalidRequestException
     *@exception DSEInvalidArgumentException
     */
    public int unformat(int ndxFrom, int ndxTo, String aString, Context aContext)
                    throws DSEInvalidRequestException, DSEInvalidArgumentException {
        this.context = aContext;
        try {
            aContext.getKeyedCollection().getName();
            return unformat(ndxFrom, ndxTo, aString, aContext.getKeyedCollection());            
        } catch (Exception e) {                     
            if (aContext.getKeyedCollection() == null && createKCollOnUnformat() && insertKCollOnFormat()) {
                aString = aString.substring(ndxFrom, ndxTo);
                KeyedCollection aKeyedCollection = new KeyedCollection();
                String elementName = getElementName(aString);
                aKeyedCollection.setName(elementName);
                aContext.setKeyedCollection(aKeyedCollection);
                String[] blocks = extractElement(elementName, aString);
                aString = blocks[0];
                return unformat(0, aString.length(), aString, aKeyedCollection);
            } else {
                throw new DSEInvalidRequestException(DSEException.harmless, aContext.getName(),
                "Invalid Request: (Can't unformat the string in this context." + " Invalid KeyedCollection", e);
            }
        }
    }
    

    /**
     * @param ndxFrom The starting position in the String to unformat.
     * @param ndxTo The final position in the String to unformat.
     * @param aString The string XML from which the KeyedCollection is being unformatted.
     * @param aDataElement The DataElement in which aString must be added.
     * @return int The number of characters from aString processed.
     * @exception DSEInvalidRequestException
     * @exception DSEInvalidArgumentException
     */
    
    public int unformat (int ndxFrom, int ndxTo, String aString, DataElement aDataElement)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {                                            

        // Check that the aString has length and that indexes are within the aString space
        checkIndexes(ndxFrom, ndxTo, aString);
        
        if (!(aDataElement instanceof KeyedCollection)) {
            String tempString = aString;
            // Only the first 15 characters of the string go into the error message, followed by
            // "...".
            if (aString.length() > 15) {
                tempString = aString.substring(0,15) + "...";
            }
            throw new DSEInvalidArgumentException (DSEException.harmless, aDataElement.getName(),                                
                "InvalidArgument: (unformatKeyedCollection: " + aDataElement.getName() + 
                " is not a KeyedCollection)" +
                ". Format: " + getName() + ", Process: unformat" + ", String: " + tempString);
        }
          
        return unformatKeyedCollection (ndxFrom, ndxTo, aString, (KeyedCollection) aDataElement);
    }

    
    /**
     * @param ndxFrom The starting position in the String to unformat.
     * @param ndxTo The final position in the String to unformat.
     * @param aString The string XML from which the KeyedCollection is being unformatted.
     * @param aKeyedCollection The KeyedCollection containing the aString's values.
     * @return int The number of characters from aString processed.
     * @exception DSEInvalidRequestException
     * @exception DSEInvalidArgumentException
     */
    public int unformatKeyedCollection (int ndxFrom, int ndxTo, String aString, KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {

        String blocksString;
        
        // An ndxTo of -1 means the rest of the string is used whole and ndxFrom is ignored.
        if (ndxTo == -1)
        {
            blocksString = new String(aString);
        }
        else
        {
            blocksString = new String(aString.substring(ndxFrom, ndxTo));
        }

        
        String type = null, elementName = null;
        Context aContext = null;
        KeyedCollection aCollection = new KeyedCollection();
        elementName = getElementName(blocksString);
        
        int tndxFrom =  ndxFrom;
        int tndxTo = ndxTo;
        int blockFrom = ndxFrom;
        int elementLength = 0;
        boolean firstTime = unformatting.get() == null;
        
        // Same outermost-call wrapper stripping as unformatKeyedCollection(String, KeyedCollection),
        // but done by finding the indexes in aString instead of by cutting the string.
        if (!createKCollOnUnformat() && insertKCollOnFormat() && firstTime) {
            tndxFrom = getNdxFrom(ndxFrom, elementName, aString);
            tndxTo = getNdxTo(tndxFrom, elementName, aString);            
            // Skips the wrapper's closing tag "</name>", which is the name plus 3 characters. For
            // name "ab", "</ab>" is 5 characters.
            blockFrom = (tndxTo + elementName.length() + 3); //3 for >,<,/
            elementLength = elementName.length() + 3;
            blocksString = aString.substring(tndxFrom, tndxTo); 
        }        
        if (firstTime)
            unformatting.set(Boolean.TRUE);
        
        try {
        do { //Process any blocks
                                  
            type = getType(blocksString);
            aContext = getContext(blocksString);                        
            elementName = getElementName(blocksString);
            
            // The content bounds are found by searching aString from ndxFrom for "<name " and then
            // "</name>". Values are cut from the full aString by these indexes, not from
            // blocksString.
            tndxFrom = getNdxFrom(ndxFrom, elementName, aString);
            tndxTo = getNdxTo(tndxFrom, elementName, aString);
            
            // Moves the search start to this element's closing tag, so the next lookup of the same
            // name finds the next element and not this one again.
            ndxFrom = tndxTo;
                        
            try {   
                if (aContext != null) {                    
                    if (aContext.getKeyedCollection().getName().equals(elementName)){
                        
                        aCollection = aContext.getKeyedCollection();
                        
                        tndxFrom = getNdxFrom(aString.lastIndexOf(BEGINTAG + elementName + " ", tndxFrom), elementName, aString);
                        tndxTo = getNdxTo(tndxFrom, elementName, aString);
                         
                        ndxFrom = tndxTo;       
                        blocksString = aString.substring(tndxFrom, tndxTo);
                        unformatKeyedCollection(blocksString, aCollection);                        
                    } else {
                        aContext.getKeyedCollection().getElementAtAnyLevel(elementName);                    
                        if (isNull(type)) {
                            aContext.getValueAt(elementName);
                        }                               
                        else if (isString(type)) {
                            // Equal bounds mean an empty element, which is stored as "". This is
                            // the index form of the null check on blocks[0] in the string version.
                            if (tndxFrom != tndxTo) {
                                aContext.setValueAt(elementName, unescapeXml(aString.substring(tndxFrom, tndxTo)));
                                ndxFrom = tndxTo; 
                            } else {
                                aContext.setValueAt(elementName, "");
                                ndxFrom = tndxTo;
                            }
                            
                        }
                        else if (isKeyedCollection(type)) {                    
                            KeyedCollection aInnerKeyedCollection;
                            aInnerKeyedCollection = (KeyedCollection)aContext.getElementAt(elementName);
                            KeyedCollection aColl = addKeyedCollection(elementName, aString.substring(tndxFrom, tndxTo));
                            for (int i = 0; i < aColl.size(); i++) {
                                aInnerKeyedCollection.addElement(aColl.getElementAt(i));
                            }
                        }
                        else if (isDate(type)) {
                            aContext.setValueAt(elementName, createDate(aString.substring(tndxFrom, tndxTo)));                                                  
                        }
                        else if (isNumber(type)) {
                            aContext.setValueAt(elementName, createNumber(aString.substring(tndxFrom, tndxTo), type.charAt(1)));                                                      
                        }
                        else if (isIndexedCollection(type)) {                       
                            IndexedCollection aInnerIndexedCollection;
                            aInnerIndexedCollection = (IndexedCollection)aContext.getElementAt(elementName);
                            aInnerIndexedCollection.setElements(
                                (Vector)addIndexedCollection(elementName, aString.substring(tndxFrom, tndxTo)).getElements());                                                    
                        }
                        else if (isVector(type)) {
                            aContext.addElement(addVector(elementName, aString.substring(tndxFrom, tndxTo)));
                        }
                        else if (isHashtable(type)) {
                            aContext.addElement(addHashtable(elementName, aString.substring(tndxFrom, tndxTo)));
                        }                     
                        else {
                            throw new DSEInvalidRequestException(DSEException.harmless,
                                getDataElementName(),
                                "Invalid Request: (Unformat unknown type "
                                        + getDataElementName() + ")" + ". Unformat: "
                                        + getName()
                                        + ", Process: unformatKeyedCollection");
                        }
                    }
                }
                else {                                
                    aCollection = aKeyedCollection;
                    if (isNull(type)) {
                        aCollection.getValueAt(elementName);
                    } 
                    else if (isString(type)) {
                        if (tndxFrom != tndxTo) {
                            aCollection.setValueAt(elementName, unescapeXml(aString.substring(tndxFrom, tndxTo)));
                            ndxFrom = tndxTo;
                        } else {
                            aCollection.setValueAt(elementName, "");
                            ndxFrom = tndxTo;
                        } 
                    }
                    else if (isKeyedCollection(type)) {
                        KeyedCollection aInnerKeyedCollection;
                        aInnerKeyedCollection =
                            (KeyedCollection) aCollection.getElementAt(elementName);
                        KeyedCollection aColl =
                            addKeyedCollection(elementName, aString.substring(tndxFrom, tndxTo));
                        for (int i = 0; i < aColl.size(); i++) {
                            aInnerKeyedCollection.addElement(aColl.getElementAt(i));
                        }
                    }
                    else if (isDate(type)) {
                        aCollection.setValueAt(elementName, createDate(aString.substring(tndxFrom, tndxTo)));
                    }
                    else if (isNumber(type)) {
                        aCollection.setValueAt(elementName, createNumber(aString.substring(tndxFrom, tndxTo), type.charAt(1)));
                    } 
                    else if (isIndexedCollection(type)) {
                        IndexedCollection aInnerIndexedCollection;
                        aInnerIndexedCollection =
                            (IndexedCollection) aCollection.getElementAt(elementName);
                        aInnerIndexedCollection.setElements(
                            (Vector) addIndexedCollection(elementName, aString.substring(tndxFrom, tndxTo)).getElements());                        
                    }
                    else if (isVector(type)) {                        
                        aCollection.addElement(addVector(elementName, aString.substring(tndxFrom, tndxTo)));
                    }      
                    else if (isHashtable(type)) {
                        aCollection.addElement(addHashtable(elementName, aString.substring(tndxFrom, tndxTo)));
                    }                  
                    else {
                        throw new DSEInvalidRequestException(DSEException.harmless,
                            getDataElementName(),
                            "Invalid Request: (Unformat unknown type "
                                    + getDataElementName() + ")" + ". Unformat: "
                                    + getName()
                                    + ", Process: unformatKeyedCollection");
                    }
                }
            } catch (DSEObjectNotFoundException onfe) {                            
                aCollection = aKeyedCollection;
                if (isNull(type)) {                   
                    aCollection.addElement((DataField)addString(elementName, null));                   
                }          
                else if (isString(type)) {
                    if (tndxFrom != tndxTo) {
                        aCollection.addElement((DataField)addString(elementName, aString.substring(tndxFrom, tndxTo)));                                               
                    } else {
                        aCollection.addElement((DataField)addString(elementName, ""));
                    }
                }
                else if (isKeyedCollection(type)) {
                    aKeyedCollection.addElement(addKeyedCollection(elementName, aString.substring(tndxFrom, tndxTo)));
                }
                else if (isDate(type)) {
                    aKeyedCollection.addElement((DataField)addDate(elementName, aString.substring(tndxFrom, tndxTo)));
                }
                else if (isNumber(type)) {
                    aKeyedCollection.addElement((DataField)addNumber(elementName, aString.substring(tndxFrom, tndxTo), type.charAt(1)));
                }
                else if (isIndexedCollection(type)) {
                    aKeyedCollection.addElement(addIndexedCollection(elementName, aString.substring(tndxFrom, tndxTo)));
                }
                else if (isVector(type)) {
                    aKeyedCollection.addElement(addVector(elementName, aString.substring(tndxFrom, tndxTo)));
                }                         
                else if (isHashtable(type)) {
                    aKeyedCollection.addElement(addHashtable(elementName, aString.substring(tndxFrom, tndxTo)));
                }                  
                else {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        getDataElementName(),
                        "Invalid Request: (Unformat unknown type "
                                + getDataElementName() + ")" + ". Unformat: "
                                + getName()
                                + ", Process: unformatKeyedCollection", onfe);
                }
            }           
            // The next element starts right after "</name>", which is name length + 3 characters
            // from tndxTo. Example: if tndxTo = 20 and the name is "amt", the next element starts
            // at 26.
            blockFrom = (tndxTo + elementName.length() + 3);    //3 for: >,<,/ 
            blocksString = aString.substring(blockFrom);            
            aContext = null;
        } while ( (blocksString.length() - elementLength) > 0 );    
        } finally {
            if (firstTime)
                unformatting.remove();
        }
                        
        // Returns the position of the last element's closing tag in aString, not the number of
        // characters it read.
        return tndxTo;
    }

    
    protected int getNdxFrom(int ndxFrom, String elementName, String aString)
    {
    	if(null == aString)
    	{
    		aString = "";
    	}

        int indexBeginBeginTag=-1 , indexEndBeginTag = -1;
        
        
        // Searches from ndxFrom for "<name " with the trailing space, the form every tag written
        // by this class has. Returns the position just after that tag's '>'. Example: for "<a
        // T=fS>x</a>", "a" and 0, it returns 8.
        indexBeginBeginTag = aString.indexOf(BEGINTAG + elementName + " ", ndxFrom);        
        
        if (indexBeginBeginTag != -1)
        {
            indexEndBeginTag = aString.indexOf(ENDTAG, indexBeginBeginTag);
        }
        // If the tag is not found this returns 0 (-1 + 1), not -1, so callers then cut from the
        // start of the string.
        return indexEndBeginTag + 1;
    }
    
    protected int getNdxTo(int ndxFrom, String elementName, String aString)
    {
    	if(null == aString)
    	{
    		aString = "";
    	}

        int indexBeginEndTag = -1;        
        // Position of '<' in "</name>", which is the end of the content. It is -1 if there is
        // none. Nested elements of the same name are not skipped, unlike in extractElement.
        indexBeginEndTag = aString.indexOf(BEGINENDTAG + elementName + ENDTAG, ndxFrom);        
        return indexBeginEndTag;
    }

}
