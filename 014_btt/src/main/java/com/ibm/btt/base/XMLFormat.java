package com.ibm.btt.base;

import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;

public class XMLFormat extends RecordFormat {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 1998, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private final static String FIELD = "field";
	private final static String KEYEDCOLLECTION = "keyed";
	private final static String INDEXEDCOLLECTION = "indexed";
	private final static String BEGINTAG = "<";
	private final static String BEGINENDTAG = "</";
	private final static String ENDTAG = ">";
	private final static String TYPE = " dataType=";
	private final static String DEFAULTNAME = "UnNamed";
	
	protected String includeDataType = "false";
	protected String unNamed="true";
/**
 * Creates an empty XMLFormat.
 */
public XMLFormat() {
	super();
	}

/**
 * Creates an XMLFormat with the given name.
 * @param aName java.lang.String
 * @exception IOException If an IOException occurs.
 */
public XMLFormat(String aName) throws IOException {
	super(aName);
	}


/**
 * Extract an XML block and return remains
 * @param aString java.lang.String
 * @return java.lang.String[]
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.

 */
public String[] extract(String aString) throws DSEInvalidArgumentException{

	String[] s = new String[2];
	String tempString = aString;
	
	String formatDataElementName = null;
	boolean wrapTag = false;
	int parsePosition = 0;
	
	formatDataElementName = getDataElementName();
	// The name is compared by reference, so only the interned empty literal counts as unnamed; an
	// empty string built at run time still wraps with an empty tag name.
	if (formatDataElementName != ""){
		wrapTag = true;
	}else{
		formatDataElementName = DEFAULTNAME;
		// An unnamed format is wrapped in "UnNamed" tags only when unNamed is "true"; otherwise
		// the inner elements are searched directly.
		if (isUnNamed()) wrapTag = true;
	} 
	
	// The block ends just after the closing tag of the wrapper; anything before it, including
	// leading text, goes into the first result.
	if (wrapTag){
			String endTag = getPostTag(formatDataElementName);
			parsePosition = tempString.indexOf(endTag, parsePosition);
			if (parsePosition == -1)
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				aString,
				"Invalid Argument: expecting "
					+ endTag
					+ " element in XML string"
					+ ". Format: "
					+ getName()
					+ ", DataElement: "
					+ getDataElementName()
					+ ", Process: extract"
					+ ", String: "
					+ aString);
			else
				parsePosition = parsePosition + endTag.length();
	}else{
		String aInnerFormatDataElementName = null, endInnerTag = null;
		java.util.Enumeration e = getEnumeration();
		while (e.hasMoreElements()){
			aInnerFormatDataElementName = ((com.ibm.btt.base.FormatElement) e.nextElement()).getDataElementName();
			endInnerTag = getPostTag(aInnerFormatDataElementName);
			// Each inner closing tag is searched from where the previous one ended, so inner
			// elements must appear in the same order as the format's elements.
			parsePosition = tempString.indexOf(endInnerTag, parsePosition);
			if (parsePosition == -1)
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				aString,
				"Invalid Argument: expecting "
					+ endInnerTag
					+ " element in XML string"
					+ ". Format: "
					+ getName()
					+ ", DataElement: "
					+ getDataElementName()
					+ ", Process: extract"
					+ ", String: "
					+ aString);
			else
				parsePosition = parsePosition + endInnerTag.length();
		}	
	}

	// s[0] holds the consumed block and s[1] the rest; for "<A>1</A>tail" with name A, this gives
	// "<A>1</A>" and "tail".
	s[0] = tempString.substring(0, parsePosition);
	s[1] = tempString.substring(parsePosition);
	return s;
}


/**
 * Extract an XML element; returns its content and the remaining string
 * @param elementName java.lang.String
 * @param aString java.lang.String
 * @return java.lang.String[]
 */
public String[] extractElement(String elementName, String aString) {

	String[] blocks = new String[2];
	String tempString;
	// A null input is treated as an empty string, so the element is reported as not found instead
	// of throwing.
	if (null == aString)
		tempString = "";
	else
		tempString = aString;
	int indexBeginBeginTag = -1;
	int indexEndBeginTag = -1;
	int indexBeginEndTag = -1;
	int indexEndEndTag = -1;

	//  Case sensitive for tag name searching
	// Consider including data type in the search.
	if (isIncludeDataType())
		indexBeginBeginTag = tempString.indexOf("<"+elementName+" ");
	else
		indexBeginBeginTag = tempString.indexOf("<"+elementName+">");		
	if (indexBeginBeginTag != -1)
		indexEndBeginTag = tempString.indexOf(">", indexBeginBeginTag);
	if (indexEndBeginTag != -1)
		indexBeginEndTag = tempString.indexOf("</"+elementName+">", indexEndBeginTag);
	if (indexBeginEndTag != -1)
		indexEndEndTag = tempString.indexOf(">", indexBeginEndTag);

	// Only the first matching element is taken; for "x<A>1</A>y" this returns "1" and "xy",
	// joining the text on each side of the element.
	if (indexEndEndTag != -1){
		// return the stripped end tags value
		blocks[0] = tempString.substring(indexEndBeginTag+1, indexBeginEndTag);
		// for remainder strip begin tag and contained value
		blocks[1] = tempString.substring(0, indexBeginBeginTag) + tempString.substring(indexEndEndTag+1);
		}
	else {
		// element not found: nothing extracted, string left as is
		blocks[0] = "";
		// Not finding the element is not an error here; callers receive an empty value and the
		// unchanged string.
		blocks[1] = tempString;	
	}
		
	return blocks;
	}


/**
 * Format the Context.
 * @param aContext ibm.dse.base.Context
 * @return java.lang.String
 * @exception ibm.dse.base.DSEInvalidClassException If an DSEInvalidClassException occurs.
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public String format(Context aContext)
	throws
		DSEInvalidClassException,
		DSEInvalidRequestException,
		DSEInvalidArgumentException {

	java.io.StringWriter stream = new java.io.StringWriter();
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false; 
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 


	// The outer tag carries the data type of this format's root, while the inner tags use each
	// element's own root.
	if (wrapTag){
		if (isIncludeDataType())
			stream.write(getPreTag(aName, getType((FormatElement)rootDecorated())));
		else
			stream.write(getPreTag(aName));
	}
	for (int i = 0; i < getElements().size(); i++) {

		aFormatElement = (FormatElement) getElements().elementAt(i);
		
		// Constant elements are written under this format's own name, not a data element name,
		// because they have no data element.
		if (aFormatElement.isItConstant()){
			if (isIncludeDataType())
				stream.write(getPreTag(aName, getType(aFormatElement.rootDecorated())));
			else
				stream.write(getPreTag(aName));

			stream.write(aFormatElement.format((DataElement) null));
			stream.write(getPostTag(aName));
		}	else	{
		
		aDataElement = (DataElement) obtainDataElement(aFormatElement, aContext);
		stream.write(formatAsXML(aDataElement, aFormatElement));
		}
	}
	// The closing tag is written only when the opening tag was, so the output stays balanced.
	if (wrapTag) stream.write(getPostTag(aName));
	return stream.toString();
}


/**
 * Format the KeyedCollection.
 * @param aKeyedCollection ibm.dse.base.KeyedCollection
 * @return java.lang.String
 * @exception ibm.dse.base.DSEInvalidClassException If an DSEInvalidClassException occurs.
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public String format(KeyedCollection aKeyedCollection)
	throws
		DSEInvalidClassException,
		DSEInvalidRequestException,
		DSEInvalidArgumentException {

	java.io.StringWriter stream = new java.io.StringWriter();
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false;
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 

	if (wrapTag){
		if (isIncludeDataType())
			stream.write(getPreTag(aName, getType((FormatElement)rootDecorated())));
		else
			stream.write(getPreTag(aName));
	}
	for (int i = 0; i < getElements().size(); i++) {

		aFormatElement = (FormatElement) getElements().elementAt(i);
		
		if (aFormatElement.isItConstant()){
			if (isIncludeDataType())
				stream.write(getPreTag(aName, getType(aFormatElement.rootDecorated())));
			else
				stream.write(getPreTag(aName));

			stream.write(aFormatElement.format((DataElement) null));
			stream.write(getPostTag(aName));
		}	else	{
		
		aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
		stream.write(formatAsXML(aDataElement, aFormatElement));
		}
	}
	if (wrapTag) stream.write(getPostTag(aName));
	return stream.toString();
}


/**
 * Format single element as XML String
 * @return java.lang.String
 */
public String formatAsXML(DataElement aDataElement, FormatElement aFormatElement)
	throws
		DSEInvalidClassException,
		DSEInvalidRequestException,
		DSEInvalidArgumentException {

	// This is a recursive procedure to format input elements as XML

	StringBuffer result = new StringBuffer(250);
	boolean wrapTag = false;
	// Data elements are named by their own name, not by the format's dataName, so the tag follows
	// the data structure.
	String aName=aDataElement.getName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 
	
	if (wrapTag){
		if (isIncludeDataType())
			result.append(getPreTag(aName, getType(aFormatElement.rootDecorated())));
		else
			result.append(getPreTag(aName));
	}
	
	try{
	if (aDataElement instanceof com.ibm.btt.base.DataField){
		result.append(aFormatElement.format(aDataElement)); 
	}else if (aDataElement instanceof com.ibm.btt.base.KeyedCollection){
		// Inner elements are looked up by the data name of each inner format's root; the first
		// missing one stops the rest of the collection.
		for (int i = 0; i < ((KeyedCollectionFormat) aFormatElement).getElements().size(); i++) {
		
			FormatElement aInnerFormatElement = (FormatElement) ((KeyedCollectionFormat) aFormatElement).getElements().elementAt(i);
			DataElement aInnerDataElement = ((KeyedCollection) aDataElement).tryGetElementAt(aInnerFormatElement.rootDecorated().getDataElementName());
			if (aInnerDataElement == null)
				break;

			result.append(formatAsXML(aInnerDataElement, aInnerFormatElement));	
  		    }
	}else if (aDataElement instanceof com.ibm.btt.base.IndexedCollection){

	    FormatElement aInnerFormatElement = ((IndexedCollectionFormat)aFormatElement).getElement();
	    // A repeat count of -1 means the collection is written with all its current elements.
	    int times = ((IndexedCollectionFormat) aFormatElement).getTimesRepeat();
	    if (times == -1) {
			times = ((IndexedCollection) aDataElement).getElements().size();
	    }

	    // A fixed count larger than the collection stops at the first missing index instead of
	    // failing.
	    for (int i = 0; i < times; i++) {
		DataElement aInnerDataElement = ((IndexedCollection) aDataElement).tryGetElementAt(i);
		if (aInnerDataElement == null)
		  break;

		result.append( formatAsXML(aInnerDataElement, aInnerFormatElement));

	    }
	}
	}catch( java.lang.Exception e){ 
		throw e;
	}
	if (wrapTag) result.append(getPostTag(aName));
	return result.toString();
}


/**
 * Format a Context.
 * @param aContext ibm.dse.base.Context
 * @return java.lang.String
 * @exception ibm.dse.base.DSEInvalidClassException If an DSEInvalidClassException occurs.
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public String formatContext(Context aContext)
	throws
		DSEInvalidClassException,
		DSEInvalidRequestException,
		DSEInvalidArgumentException {
	return format(aContext);
	}


/**
 * Format a KeyedCollection.
 * @param aKeyedCollection ibm.dse.base.KeyedCollection
 * @return java.lang.String
 * @exception ibm.dse.base.DSEInvalidClassException If an DSEInvalidClassException occurs.
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public String formatKeyedCollection(KeyedCollection aKeyedCollection)
	throws
		DSEInvalidClassException,
		DSEInvalidRequestException,
		DSEInvalidArgumentException {
	return format(aKeyedCollection);
	}


/**
 * Return the include Data Type attribute.
 * @return java.lang.String
 */
public String getIncludeDataType() {
	return includeDataType;
	}

protected String getPostTag(String aName){
		return BEGINENDTAG + aName + ENDTAG;
}
protected String getPreTag(String aName){
		return BEGINTAG + aName + ENDTAG;
}
protected String getPreTag(String aName, String aType){
	return BEGINTAG + aName + TYPE + aType + ENDTAG;
}
/** 
 * Return dataType attribute for format element passed.
 * @param FormatElement
 * @return String
 */
protected String getType(FormatElement aFormatElement){
	if (aFormatElement instanceof FieldFormat){
		return FIELD;
	}else if (aFormatElement instanceof KeyedCollectionFormat){
		return KEYEDCOLLECTION;
	}else if (aFormatElement instanceof IndexedCollectionFormat){
		return INDEXEDCOLLECTION;
	}else{
		return null;	
	}
}

/**
 * Return the unNamed attribute.
 * @return java.lang.String
 */
public String getUnNamed() {
	return unNamed;
}
/**
 * Initialize this format from its tag.
 * @param aTag ibm.dse.base.Tag
 * @exception java.io.IOException If an IOException occurs.
 */
public Object initializeFrom(Tag aTag) throws IOException {
	// The name and the elements are reset first, so a tag without dataName gives an unnamed format
	// and no earlier elements remain.
	setDataElementName("");
	removeAll();

	java.util.Enumeration attributes = aTag.getAttrList().elements();
	Tag nextSubTag = null;
	FormatElement formatElement;
	while (attributes.hasMoreElements()) {
		TagAttribute attribute = (TagAttribute) attributes.nextElement();
		if (attribute.getName().equals("dataName")) {
		    setDataElementName((String) attribute.getValue());
		} else if (attribute.getName().equals("includeDataType")) {
		    setIncludeDataType((String) attribute.getValue());
		} else if (attribute.getName().equals("unNamed")) {
			setUnNamed((String) attribute.getValue());
		}
	}

	java.util.Enumeration theSubTags = aTag.getSubTags().elements();

	while (theSubTags.hasMoreElements()) {
			nextSubTag = (Tag)theSubTags.nextElement();
			if (nextSubTag != null)
			{
				formatElement = (FormatElement)
					getExternalizer().convertTagToObject(nextSubTag);
				add(formatElement);
			}
		}

	// Decorators are linked after all sub-formats have been added, so each one can wrap an element
	// that already exists.
	return ((FormatExternalizer) getExternalizer()).linkToDecorators(
				this,
				aTag);
	}
/**
 * Is include Data Type attribute set.
 * @return boolean
 */
public boolean isIncludeDataType() {
	// Only the exact value "true" is set by the setter, so this test matches every value the
	// setter accepts.
	if (getIncludeDataType().equals("true"))
		return true;
	else
		return false;
	}


/**
 * Is the name attribute defaulted.
 * @return boolean
 */
public boolean isUnNamed() {
	if (getUnNamed().equals("true"))
		return true;
	else
		return false;
}
/**
 * Set the include DataType attribute.
 */
public void setIncludeDataType(String aString) {
	// This test is case sensitive, whereas setUnNamed ignores case; "TRUE" turns data types off
	// but does set unNamed.
	if (aString.equals("true") || aString.equals("yes") || aString.equals("1"))
		includeDataType = "true";
	else
		includeDataType = "false";
	}


/**
 * Set the unNamed attribute.
 */
public void setUnNamed(String newUnNamed) {

	if (	newUnNamed.equalsIgnoreCase("true")
	|| 	newUnNamed.equalsIgnoreCase("yes")
	|| 	newUnNamed.equalsIgnoreCase("1"))
		unNamed = "true";
	else unNamed = "false";

}
/**
 * Return the state of this object as a Vector of Strings
 */
public Vector toStrings() {

	Vector stringsVector = new Vector();
	// A space follows "<" here, so the text is written in the externalizer's own layout, which is
	// not the XML produced by format.
	String s = "< " + getTagName() + " ";

	s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
	s = JavaExtensions.addAttribute(s, "includeDataType", getIncludeDataType());
	s = JavaExtensions.addAttribute(s, "unNamed", getUnNamed());
	s = s + ">";
	
	stringsVector.addElement(s);

	java.util.Enumeration elements = getElements().elements();

	while (elements.hasMoreElements()) {
		stringsVector.add(((Externalizable) elements.nextElement()).toStrings());
		}

	stringsVector.addElement("</" + getTagName() + " " + ">");
	stringsVector.tabulate();
	return stringsVector;
	}


/**
 * Unformat the String into a Context.
 * @param aString java.lang.String
 * @param aContext ibm.dse.base.Context
 * @return ibm.dse.base.DataElement
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public DataElement unformatContext(String aString, Context aContext)
	throws
		DSEInvalidRequestException,
		DSEInvalidArgumentException
		{
	
	String tempString = aString;
	String[] s = new String[2];
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false;
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 
	if (wrapTag) {
		// Only the content of the wrapper element is kept; text outside it is ignored.
		s = extractElement(aName, tempString);
		tempString = s[0];
	}
	for (int i = 0; i < getElements().size(); i++) {
		aFormatElement = (FormatElement) getElements().elementAt(i);
		aDataElement = (DataElement) obtainDataElement(aFormatElement, aContext);
		aName=aDataElement.getName();
		if (aName.equals(""))
			aName = DEFAULTNAME;
		
		// The remainder from each extraction feeds the next one, so elements are matched in format
		// order and the first match of a repeated name wins.
		s = extractElement(aName, tempString);
		// Constant elements are still removed from the string so that later elements line up, but
		// nothing is written into the data.
		if (!aFormatElement.isItConstant()){
			try {					
				unformatXML(s[0], aDataElement, aFormatElement);
			} catch (DSEException e) {
				throw new DSEInvalidRequestException(
					DSEException.harmless,
					aContext.getName(),
					"InvalidRequest: Can't unformat the String "
						+ aString
						+ " im this context, "
						+ aContext.getName()
						+ " method unformatContext, class XMLFormat",
					e);
			}
		}
		tempString = s[1];
	}
	return aContext.getKeyedCollection();
	}


/**
 * Unformat the String into a KeyedCollection.
 * @param aString java.lang.String
 * @param aKeyedCollection ibm.dse.base.KeyedCollection
 * @return ibm.dse.base.KeyedCollection
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public KeyedCollection unformatKeyedCollection(
		String aString, KeyedCollection aKeyedCollection)
			throws DSEInvalidRequestException, DSEInvalidArgumentException{

	String tempString = aString;
	String[] s = new String[2];
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false;
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 
	if (wrapTag) {
		s = extractElement(aName, tempString);
		tempString = s[0];
	}
	for (int i = 0; i < getElements().size(); i++) {
		aFormatElement = (FormatElement) getElements().elementAt(i);
		aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
		aName=aDataElement.getName();
		if (aName.equals(""))
			aName = DEFAULTNAME;
		
		s = extractElement(aName, tempString);
		if (!aFormatElement.isItConstant()){
		try {					
			unformatXML(s[0], aDataElement, aFormatElement);
		} catch (DSEException e) {
			throw new DSEInvalidRequestException(
				DSEException.harmless,
				aKeyedCollection.getName(),
				"InvalidRequest: Can't unformat the String "
					+ aString
					+ " im this KeyedCollection, "
					+ aKeyedCollection.getName()
					+ " method unformatKeyedCollection, class XMLFormat",
				e);
		}
		}
		tempString = s[1];
	}
	return aKeyedCollection;
}


/**
 * Unformat the XML String into the given DataElement.
 * @param aString java.lang.String
 * @param aDataElement ibm.dse.base.DataElement
 * @param aFormatElement ibm.dse.base.FormatElement
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 * @exception ibm.dse.base.DSEObjectNotFoundException If an DSEObjectNotFoundException occurs.
 */
public void unformatXML(String aString, DataElement aDataElement, FormatElement aFormatElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEObjectNotFoundException
	{

	String tempString = aString;
	String aName = null;
	String[] s;

	if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.FieldFormat){
		aFormatElement.unformat(tempString, aDataElement);
	}else if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.KeyedCollectionFormat){

		for (int i = 0; i < ((KeyedCollectionFormat) aFormatElement).getElements().size(); i++) {
			
			FormatElement aInnerFormatElement = (FormatElement) ((KeyedCollectionFormat) aFormatElement).getElements().elementAt(i);
			DataElement aInnerDataElement = ((KeyedCollection) aDataElement).getElementAt(aInnerFormatElement.rootDecorated().getDataElementName());
			aName = aInnerDataElement.getName();
			if (aName.equals(""))
				aName = DEFAULTNAME;
			
			s = extractElement(aName, tempString);
			unformatXML(s[0], aInnerDataElement, aInnerFormatElement);	
			tempString = s[1];
			}
	}else if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.IndexedCollectionFormat){
		
		if ( ((IndexedCollectionFormat) aFormatElement).getTimesRepeat() != -1) {
		
		for (int i = 0; i < ((IndexedCollectionFormat) aFormatElement).getTimesRepeat(); i++) {
		    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement).getElement();
		    DataElement aInnerDataElement = ((IndexedCollection) aDataElement).getElementAt(i);
			aName = aInnerDataElement.getName();
			if (aName.equals(""))
				aName = DEFAULTNAME;

			s = extractElement(aName, tempString);
			unformatXML(s[0], aInnerDataElement, aInnerFormatElement);	
			tempString = s[1];
		}
		} else {
		// unbounded collection: read elements until the string is consumed, creating missing ones
		int i = 0;
		// The remainder is trimmed each time, so whitespace between elements cannot keep the loop
		// running; a leftover that holds no further entry ends the loop.
		while (tempString.length() != 0) {
		    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement).getElement();
		    DataElement aInnerDataElement = null;
		    aInnerDataElement = ((IndexedCollection) aDataElement).tryGetElementAt(i++);
		    boolean added = aInnerDataElement == null;
		    // A missing element is created from the element sub tag when there is no descriptor,
		    // otherwise from the first property of the descriptor's type, and then appended.
		    if (aInnerDataElement == null) {
		    try {
		        if(null == ((IndexedCollection)aDataElement).getDescriptor()) {
		            aInnerDataElement =
		                (DataElement) DataElement.getExternalizer().convertTagToObject(
		                                    ((IndexedCollection)aDataElement).getElementSubTag());
		        } else {
		            PropertyDescription pd = ((IndexedCollection)aDataElement).getDescriptor().getType().getPropertyDescriptor(0);
		            aInnerDataElement = (DataElement)pd.getType().createInstance(pd);
		        }
		    } catch (Exception e) {
		       throw new DSEInvalidRequestException(null, null, null, e);
		    }
		    ((IndexedCollection)aDataElement).addElement(aInnerDataElement);
		    
		}
			aName = aInnerDataElement.getName();
			if (aName.equals(""))
				aName = DEFAULTNAME;

			s = extractElement(aName, tempString);
			if (s[1].length() == tempString.length()) {
				if (added)
					((IndexedCollection) aDataElement).removeElementAt(i - 1);
				break;
			}
			unformatXML(s[0], aInnerDataElement, aInnerFormatElement);	
			tempString = s[1].trim();
		}
		}
	}
}


/**
 * Unformat the String into a DataElement.
 * @param ndxFrom int
 * @param ndxTo int
 * @param str java.lang.String
 * @param de ibm.dse.base.DataElement
 * @return int
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
	throws DSEInvalidRequestException, DSEInvalidArgumentException{
		checkIndexes(ndxFrom, ndxTo, str);
		if(!(de instanceof KeyedCollection))
	{
	    String tempString = str;
	    // The message shows at most 15 characters of the input, followed by "...".
	    if (str.length() > 15)
	    	tempString = str.substring(0,15) + "...";
		throw new DSEInvalidArgumentException(DSEException.harmless,
			de.getName(),
			"InvalidArgument: (unformatKeyedCollection: " 
			+ de.getName()
			+ " is not a KeyedCollection)" 
			+ ". Format: " 
			+ getName() 
			+ ", Process: unformat"
			+ ", String: " 
			+ tempString
			);
	}
	return unformatKeyedCollection(ndxFrom, ndxTo, str, (KeyedCollection)de);

   }


/**
 * Unformat the String into a KeyedCollection.
 * @param ndxFrom int
 * @param ndxTo int
 * @param aString java.lang.String
 * @param aKeyedCollection ibm.dse.base.KeyedCollection
 * @return int
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public int unformatKeyedCollection(
		int ndxFrom, int ndxTo, String aString, KeyedCollection aKeyedCollection)
			throws DSEInvalidRequestException, DSEInvalidArgumentException{


	String tempString = aString;
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false;
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 
	// With a wrapper, reading starts just after its opening tag; if the tag is missing, getNdxFrom
	// returns 0.
	if (wrapTag)
		ndxFrom = getNdxFrom(ndxFrom, aName, aString);

	for (int i = 0; i < getElements().size(); i++) {
		aFormatElement = (FormatElement) getElements().elementAt(i);
		aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
		aName=aDataElement.getName();
		if (aName == "")
			aName = DEFAULTNAME;
		
		int tndxFrom = getNdxFrom(ndxFrom, aName, aString);
		// The end index is searched from ndxFrom, not from tndxFrom, so a closing tag of the same
		// name that appears earlier is found first.
		int tndxTo = getNdxTo(ndxFrom, aName, aString);

		if (!aFormatElement.isItConstant()){
		try {					
			// Each element returns the index it reached, and the next search starts from there.
			ndxFrom = unformatXML(tndxFrom, tndxTo, aString, aDataElement, aFormatElement);
		} catch (DSEException e) {
			throw new DSEInvalidRequestException(
				DSEException.harmless,
				aKeyedCollection.getName(),
				"InvalidRequest: Can't unformat the String "
					+ aString
					+ " im this KeyedCollection, "
					+ aKeyedCollection.getName()
					+ " method unformatKeyedCollection, class XMLFormat",
				e);
		}
		}
	}
	return ndxFrom;
}


/**
 * Unformat the String into a Context.
 * @param aString java.lang.String
 * @param aContext ibm.dse.base.Context
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 */
public int unformat(int ndxFrom, int ndxTo, String aString, Context aContext)
	throws
		DSEInvalidRequestException,
		DSEInvalidArgumentException
		{
	
	FormatElement aFormatElement = null;
	DataElement aDataElement = null;
	boolean wrapTag = false;
	String aName=getDataElementName();
	
	if (aName != ""){
		wrapTag = true;
	}else{
		aName = DEFAULTNAME;
		if (isUnNamed()) wrapTag = true;
	} 
	if (wrapTag)
		ndxFrom = getNdxFrom(ndxFrom, aName, aString);
	// The indexes are checked after moving past the wrapper tag, unlike the keyed collection path,
	// which checks them before.
	checkIndexes(ndxFrom, ndxTo, aString);

	for (int i = 0; i < getElements().size(); i++) {
		aFormatElement = (FormatElement) getElements().elementAt(i);
		aDataElement = (DataElement) obtainDataElement(aFormatElement, aContext);
		// This path has no "UnNamed" fallback, so an empty name makes the search look for "<>" or
		// "< ".
		aName=aDataElement.getName();
		
		int tndxFrom = getNdxFrom(ndxFrom, aName, aString);
		int tndxTo = getNdxTo(ndxFrom, aName, aString);

		if (!aFormatElement.isItConstant()){
		try {					
		ndxFrom = unformatXML(tndxFrom, tndxTo, aString, aDataElement, aFormatElement);
		} catch (DSEException e) {
			throw new DSEInvalidRequestException(
				DSEException.harmless,
				aContext.getName(),
				"InvalidRequest: Can't unformat the String "
					+ aString
					+ " im this KeyedCollection, "
					+ aContext.getName()
					+ " method unformatKeyedCollection, class XMLFormat",
				e);
		}
		
		}
	}
	return ndxFrom;
}



// Get start of next element/value
protected int getNdxFrom(int ndxFrom, String elementName, String aString) {

	if (null == aString)
		aString = "";
	int indexBeginBeginTag = -1;
	int indexEndBeginTag = -1;

	if (isIncludeDataType())
		indexBeginBeginTag = aString.indexOf("<"+elementName+" ", ndxFrom);
	else
		indexBeginBeginTag = aString.indexOf("<"+elementName+">", ndxFrom);
	if (indexBeginBeginTag != -1)
		indexEndBeginTag = aString.indexOf(">", indexBeginBeginTag);

	
	// Not finding the tag returns 0, the start of the string, not -1; for "<A>5</A>" with name A
	// the result is 3.
	return indexEndBeginTag+1;

}

// Get end of next element/value
protected int getNdxTo(int ndxFrom, String elementName, String aString) {

	if (null == aString)
		aString = "";
	int indexBeginEndTag = -1;

	//  Case sensitive for tag name searching
	indexBeginEndTag = aString.indexOf("</"+elementName+">", ndxFrom);

	// The result is the index of "</", or -1 when the tag is absent.
	return indexBeginEndTag;

}

/**
 * Unformat the String between the given indexes into a DataElement.
 * @param aString java.lang.String
 * @param aDataElement ibm.dse.base.DataElement
 * @param aFormatElement ibm.dse.base.FormatElement
 * @exception ibm.dse.base.DSEInvalidRequestException If an DSEInvalidRequestException occurs.
 * @exception ibm.dse.base.DSEInvalidArgumentException If an DSEInvalidArgumentException occurs.
 * @exception ibm.dse.base.DSEObjectNotFoundException If an DSEObjectNotFoundException occurs.
 * @return the index reached in the string
 */
public int unformatXML(int ndxFrom, int ndxTo, String aString, DataElement aDataElement, FormatElement aFormatElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEObjectNotFoundException
	{
	
	String tempString = aString;
	String aName = null;
	// getNdxFrom gives 0 when the element's opening tag is absent; it is not read from the start
	// of the string.
	if (ndxFrom == 0)
		throw new DSEInvalidArgumentException(DSEException.harmless, aDataElement.getName(),
			"InvalidArgument: (unformatXML: no element " + aDataElement.getName() + " found). Format: " + getName());

	try{
	
	if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.FieldFormat){
		ndxFrom = aFormatElement.unformat(ndxFrom, ndxTo, tempString, aDataElement);
	}else if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.KeyedCollectionFormat){
		for (int i = 0; i < ((KeyedCollectionFormat) aFormatElement).getElements().size(); i++) {
			FormatElement aInnerFormatElement = (FormatElement) ((KeyedCollectionFormat) aFormatElement).getElements().elementAt(i);
			DataElement aInnerDataElement = ((KeyedCollection) aDataElement).getElementAt(aInnerFormatElement.rootDecorated().getDataElementName());
			aName = aInnerDataElement.getName();
			if (aName == "")
				aName = DEFAULTNAME;
			
			int tndxFrom = getNdxFrom(ndxFrom, aName, aString);
			// The closing tag is searched from the start of the content, so for "<A>5</A>" this
			// returns 4 and the content runs from 3 to 4.
			int tndxTo = getNdxTo(tndxFrom, aName, aString);
			ndxFrom = unformatXML(tndxFrom, tndxTo, aString, aInnerDataElement, aInnerFormatElement);
			}
	}else if (aFormatElement.rootDecorated() instanceof com.ibm.btt.base.IndexedCollectionFormat){
		
		if ( ((IndexedCollectionFormat) aFormatElement).getTimesRepeat() != -1) {
		
		for (int i = 0; i < ((IndexedCollectionFormat) aFormatElement).getTimesRepeat(); i++) {
		    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement).getElement();
		    DataElement aInnerDataElement = ((IndexedCollection) aDataElement).getElementAt(i);
			aName = aInnerDataElement.getName();
			if (aName == "")
				aName = DEFAULTNAME;

			int tndxFrom = getNdxFrom(ndxFrom, aName, aString);
			int tndxTo = getNdxTo(tndxFrom, aName, aString);
			ndxFrom = unformatXML(tndxFrom, tndxTo, aString, aInnerDataElement, aInnerFormatElement);
		}
		} else {
		// unbounded collection: missing elements are created as needed
		int i = 0;
		// tempString is the whole input and is never shortened here; reading goes on as long as
		// another opening tag of an entry follows.
		while (tempString.length() != 0) {
		    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement).getElement();
		    DataElement aInnerDataElement = null;
		    boolean added = false;
		    try{
		    aInnerDataElement = ((IndexedCollection) aDataElement).getElementAt(i++);
		    } catch (DSEObjectNotFoundException onfe){
		    	try {
		        if(null == ((IndexedCollection)aDataElement).getDescriptor()) {
		            aInnerDataElement =
		                (DataElement) DataElement.getExternalizer().convertTagToObject(
		                                    ((IndexedCollection)aDataElement).getElementSubTag());
		        } else {
		            PropertyDescription pd = ((IndexedCollection)aDataElement).getDescriptor().getType().getPropertyDescriptor(0);
		            aInnerDataElement = (DataElement)pd.getType().createInstance(pd);
		        }
		    	} catch (Exception e) {
		       	throw new DSEInvalidRequestException(null, null, null, e);
		    	}
		    	((IndexedCollection)aDataElement).addElement(aInnerDataElement);
		    	added = true;
		    }
			aName = aInnerDataElement.getName();
			if (aName == "")
				aName = DEFAULTNAME;
			int tndxFrom = getNdxFrom(ndxFrom, aName, aString);
			if (tndxFrom == 0) {
				if (added)
					((IndexedCollection) aDataElement).removeElementAt(i - 1);
				break;
			}
			int tndxTo = getNdxTo(tndxFrom, aName, aString);
			ndxFrom = unformatXML(tndxFrom, tndxTo, aString, aInnerDataElement, aInnerFormatElement);
		}
		}
		
	}
	} catch (DSEInvalidRequestException ire) {
		throw ire;
	} 
	  catch (DSEInvalidArgumentException iae){
		  throw iae;
	  	} 
	 catch (DSEObjectNotFoundException onfe){ 
	  throw onfe;
	  }

	return ndxFrom;

}
}
