package com.ibm.btt.base;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Serializable;

/**
 * Tag is the lowest level XML tag implementation. It has the following 
 * data elements

 * <ol>
 *   <li> tag name</li>
 *   <li> List of name value pairs (also called attributes). This will be an order vector</li>
 *   <li> List of sub tags - which are themselves Tags. This will be an order vector</li>
 *   <li> List of decorators - which are themselves Tags. This will be an order vector</li>
 * </ol>

 *  Tag class has some utility functions to break up a tag and to add or set
 *  subtags and decorators.

 *  Following is an example of a Simple Tag.
 *  <pre>
 * 	<CONSTANTDATA name='EPO' />
 * 	             ^       ^
 * 	            /         \
 * 	name of tag                  attributes
 *  </pre>

 *  Following is an example of a Complex Tag.
 * <pre>
 * 		<LINE>
 *			<CONSTANTDATA name='RTS   '/>
 *			<TIME type='CLOCK'/>
 *			<CONSTANTDATA name='EPO'/>
 *			<TEXTFIELD dataName='EPO'/> 		
 * 		</LINE>
 *  </pre>     
 *
 * @see TagStringReader
 * @see TagAttribute
 */
public class Tag implements Serializable,DSECloneable {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor "
			+ "5724-H82 "
			+ "(C) Copyright Example Vendor 1998, 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor "; 

	protected Vector attrList = new Vector(1, 2);
	/**
	 * <code>String</code>
	 */
	public String name = "".intern();
	private Vector subTags = new Vector(1, 2);
	private Vector decorators = new Vector(1, 2);
	private String Id = null;

	/**
	 * Tag.TagStringReader is a special class that is used internally in the Tag Object
	 * to read a tag string from a character array, with a reusable work buffer.
	 *
	 */
public static class TagStringReader extends CharArrayReader {
	/**
	 * Starts at 20 chars and grows on demand, so words up to that length need no new allocation.
	 */
	private char _workBuf[] = new char[20];

	public TagStringReader(char[] tagString, int length) {
		super(tagString, 0, length);
	}
	/**
	 * Points the reader at a new array without allocating a new reader, keeping the current work
	 * buffer.
	 */
	public TagStringReader reinitialise(int length, char[] tagString) {
		this.buf = tagString;
		this.pos = 0;
		this.markedPos = 0;
		this.count = length;
		return this;
	}

	public char[] getWorkBuf(int minlen) {
		if (_workBuf.length < minlen) {
			// Grows to at least double the old size, so a run of slightly longer words causes few
			// reallocations.
			_workBuf = new char[Math.max(minlen, _workBuf.length * 2)];
		}
		return _workBuf;
	}

	public String getTagString() {
		return new String(buf, 0, count);
	}
}
/**
 * Creates an empty Tag.
 */
public Tag() {
	super();
}
/**
 * Construct a Tag from a String input.
 * @param aString aString
 * @exception java.io.IOException
 */
public Tag(String aString) throws IOException {
	// A name starting with '!' is kept whole, minus the first and last chars, when not at run
	// time; otherwise the string is split into a name and attribute pairs.
	if (Externalizer.isRunTime() || aString.charAt(1) != '!') {
		// This call has no effect.
		aString.length();
		TagStringReader reader = new TagStringReader(aString.toCharArray(), aString.length());

		TagAttribute tagAttribute;

		this.setName(extractWord(reader));
		// Attributes are read in pairs until extractWord finds no further word.
		do {
			tagAttribute = makeAttribute(reader);
			if (tagAttribute != null) {
				this.getAttrList().addElement(tagAttribute);
			}
		} while (tagAttribute != null);
	} else {
		this.setName(aString.substring(1, aString.length() - 1));
	}
}
/**
 * Construct a Tag from the contents of a TagStringReader.
 * @param aReader TagStringReader
 * @exception java.io.IOException
 */
public Tag(TagStringReader aReader) throws IOException {
	process(aReader);
}
private void process(TagStringReader aReader) throws IOException {

	// The first char is read only to test for '!'; reset then rewinds to the mark of 0, which is
	// the start of the data.
	char firstChar = (char) aReader.read();
	if (Externalizer.isRunTime() || firstChar != '!') {
		TagAttribute tagAttribute;
		aReader.reset();
		setName(extractWord(aReader));

		do {
			tagAttribute = makeAttribute(aReader);
			if (tagAttribute != null) {
				getAttrList().addElement(tagAttribute);
			}
		} while (tagAttribute != null);
	} else {
		String aString = aReader.getTagString();
		setName(aString.substring(1, aString.length() - 1));
	}
}
/**
 * This method stores the subtag.
 * @param aSubTag <code>Tag</code>
 */
public void addSubTag(Tag aSubTag) {
	this.getSubTags().addElement(aSubTag);
}
/**
 * clone implementation for Tag
 *
 * @return clone version of Tag object
 */
public Object clone() {
	Tag clonedTag = new Tag();
	if (this.attrList != null) {
		clonedTag.setAttrList((Vector) this.attrList.clone());
	}
	clonedTag.setName(this.name);
	if (this.subTags != null) {
		clonedTag.setSubTags((Vector) this.subTags.clone());
	}
	if (this.decorators != null) {
		clonedTag.setDecorators((Vector) this.decorators.clone());
	}

	return clonedTag;
}
/**
 * It returns the word(tag or value). This method is used internally. 
 * NOTE: For values enclosed in " " it trims the "  "
 * @param aReader TagStringReader
 * @return <code>String</code>
 * @exception java.io.IOException
 */
private String extractWord(TagStringReader aReader) throws IOException {
	int wordLen = 0;
	boolean consumeClosingQuote = false;
	char[] wordChars;		
	

	// The mark is moved past every skipped char, so reset later returns to the first char of the
	// word.
	aReader.mark(0);
	
	char nextChar = (char) aReader.read();	

	
	
	while ((nextChar != '\uffff') && (Constants.skipCharSet.indexOf(nextChar) >= 0)) {
		
		// A '>' inside the skip set ends the tag, so null here ends the attribute loop.
		if(nextChar == '>' ) return(null);	
		aReader.mark(0);
		nextChar = (char) aReader.read();
		
	}
	// 0xFFFF is read() returning -1 cast to char, so it marks end of input.
	if(nextChar == '\uffff') return(null);

	if (nextChar == '"') {
		
		// For a quoted value the mark is placed after the opening quote, and the quotes are left
		// out of the word.
		consumeClosingQuote = true; 
		aReader.mark(0);
		nextChar = (char) aReader.read();
			// A lone opening quote at the end of input yields no word rather than an error.
			if(nextChar == '\uffff') {
				aReader.reset();	
				return(null);
			}					

		while (nextChar != '"') {
			wordLen++;
			nextChar = (char) aReader.read();
			
			if (nextChar == '\uffff') {
				throw new IOException("Incorrect value in the xml file. Tag "+aReader.getTagString()+" opens value with \" but does not close!");
			}							

		}							
								
	} else {	
		// A bare word runs up to the next skip char; the char that ends it is read again on the
		// next call because of the reset.
		while (Constants.skipCharSet.indexOf(nextChar) < 0) {	
					
			wordLen++;
			nextChar = (char) aReader.read();
		}
	}
	

	// The work buffer is shared, so the word must be copied into a new String before the next
	// call.
	wordChars = aReader.getWorkBuf(wordLen);		

	aReader.reset();

		
	aReader.read(wordChars, 0, wordLen);		
	
	// Skips the closing quote so the next word does not start on it.
	if(consumeClosingQuote) aReader.read();

	
	return( new String(wordChars, 0, wordLen));
}
/**
 * Get the attributes of the tag element
 * @return Vector
 */
public Vector getAttrList() {
	return (attrList);
}
/**
 * Get the specific decorator Tag object from the decorators.
 * 
 * @param index <code>int</code>
 * @return Tag-  referenced from the index passed as the method argument as integer.
 * @exception java.io.IOException
 */
public Tag getDecorator(int index) throws java.io.IOException {
	try {
		if (getDecorators().size() <= index) {
			return null;
		} else {
			return (Tag) getDecorators().elementAt(index);
		}
	}
	// pass Exception up the line
	catch (Exception e) {
		throw new java.io.IOException(e.toString());
	}
}
/**
 * Get a list of decorator Tag objects.
 * 
 * @return decorators-list containing the decorators.
 */
public Vector getDecorators() {
	return (decorators);
}
/**
 * Get the Id attribute for this Tag from the attribute list
 * @return java.lang.String
 */
public String getId() {
	// The id is cached after the first lookup; at run time, refId tags, names starting with '!' or
	// '/', and supported tags have no id.
	if (Id != null) {
		return (Id);
	} else {
		boolean isReference = false;
		for (int i = 0; i < this.getAttrList().size(); i++) {
			if (((TagAttribute) this.getAttrList().elementAt(i)).getName().equals("id")) {
				Id = ((String) ((TagAttribute) this.getAttrList().elementAt(i)).getValue()).intern();
				return (Id);
			} 
			if (((TagAttribute) this.getAttrList().elementAt(i)).getName().equals("refId")) {
				isReference = true;
			} 
		}

		if (Externalizer.isRunTime()) {
			return (null);
		} 
		if (getName().charAt(0) == '!') {
			return (null);
		}

		if (getName().charAt(0) == '/') {
			return (null);
		}
		if (isReference) {
			return (null);
		}

		if (this.isSupported()) {
			return (null);
		} else {
			// At build time an unsupported tag without an id uses its own text as the id.
			return (this.toString());
		}

	}
}
/**
 * This method returns the tag name 
 *
 * @return tag name
 */
public String getName() {
	return name;
}
public String getSkipCharSet() {
	return Constants.skipCharSet;
}
public int getStringIndex() {
	return (0);
}
/**
 * This method returns the Tag object by looking at the index passed as an argument.
 * @param index <code>int</code>
 * @return <code>Tag</code>
 * @exception java.io.IOException
 */
public Tag getSubTag(int index) throws java.io.IOException {
	try {
		if (getSubTags().size() <= index) {
			return null;
		} else {
			return (Tag) getSubTags().elementAt(index);
		}
	}
	// pass Exception up the line
	catch (Exception e) {
		throw new java.io.IOException(e.toString());
	}

}
/**
 * Get the subTags of the Tag
 * @return Vector
 */
public Vector getSubTags() {
	return (subTags);
}
/**
 * This method checks the decorators field is not null and its size is > 0 
 *
 * @return boolean True if decorators is not null and the decorator is greater than 0.
 */
public boolean hasDecorators() {
	// True only when at least one decorator exists; an empty vector counts as none.
	return (((this.decorators != null) && (decorators.size() > 0)) ? true : false);
}
/**
 * Get composed tag.
 *
 * @return <code>boolean</code>
 */
public boolean isAComposedTag() {
	return (((this.subTags != null) && (subTags.size() > 0)) ? true : false);
	
}
/**
 * Checks whether the tag name is registered in any of the known tag class tables.
 *
 * @return <code>boolean</code>
 */
public boolean isSupported() {
	if (DataInitializer.getTagClassTableForData().get(getName()) != null) {
		return (true);
	} 
	if (FormatInitializer.getClassTable().get(getName()) != null) {
		return (true);
	} 
	if (ContextFactory.getExternalizer().getTagClassTable().get(getName()) != null) {
		return (true);
	} 
	if (ServiceInitializer.getTagClassTable().get(getName()) != null) {
		return (true);
	}
	return (false);
}
private TagAttribute makeAttribute(TagStringReader aReader) throws IOException {

	/* read first string */
	String attName = extractWord(aReader);

	if (attName == null) {
		return null;
	}
		
	/* read second string */
	String attValue = extractWord(aReader);	
	
	return new TagAttribute(attName, attValue);
}
/**
 * This method reads externalized obj
 * @param s java.io.ObjectInput
 * @exception java.io.IOException
 * @exception java.lang.ClassNotFoundException
 */
public void readExternal(java.io.ObjectInput s) throws java.io.IOException, java.lang.ClassNotFoundException {

	this.name = s.readUTF().intern();
	// A single NUL char is the written form of a null name, as produced by writeExternal.
	if ((this.name.length() == 1) && (this.name.charAt(0) == '\0')) {
		this.name = null;
	}
	int items = s.readInt();
	// Counts of 0 or -1 leave the vector from the field initializer in place, so a null list
	// written out reads back empty.
	if (items > 0) {
		this.attrList = new Vector(items);
		for (int i = 0; i < items; i++) {
			TagAttribute ta = new TagAttribute();
			ta.readExternal(s);
			this.attrList.addElement(ta);
		}
	}
	items = s.readInt();
	if (items > 0) {
		this.subTags = new Vector(items);
		for (int i = 0; i < items; i++) {
			Tag t = new Tag();
			t.readExternal(s);
			this.subTags.addElement(t);
		}
	}
	items = s.readInt();
	if (items > 0) {
		this.decorators = new Vector(items);
		for (int i = 0; i < items; i++) {
			Tag t = new Tag();
			t.readExternal(s);
			this.decorators.addElement(t);
		}
	}
}
/**
 * The vectors are shared, not copied, so later changes through either Tag show in both.
 */
public void set(Tag aTag) {
	this.attrList = aTag.attrList;
	this.name = aTag.name.intern();
	this.subTags = aTag.subTags;
	this.decorators = aTag.decorators;
}
/**
 * Set the attribute list for the Tag object
 * @param aAttrList Vector
 */
public void setAttrList(Vector aAttrList) {
	if (aAttrList == null) {
		this.attrList = new Vector(1, 2);
	} else {
		this.attrList = aAttrList;
	}
}
/** 
 * This method sets the decorator on the specified index
 * @param aDecorator <code>Tag</code>
 * @param index <code>int</code>
 * @exception IOException
 */
public void setDecoratorAt(Tag aDecorator, int index) throws IOException {
	try {
		getDecorators().setElementAt(aDecorator, index);
	}
	// pass Exception up the line
	catch (Exception e) {
		throw new java.io.IOException(e.toString());
	}
}
/**
 * Sets decorators for the Tag object
 * @param someDecorators Vector
 */
public void setDecorators(Vector someDecorators) {
	if (someDecorators == null) {
		this.decorators = new Vector(1, 2);
	} else {
		this.decorators = someDecorators;
	}
}
public void setHasDecorators(boolean aBoolean) {
}
/**
 * Set composed tag. Has no effect.
 *
 * @param aBoolean aBoolean
 */
public void setIsAComposedTag(boolean aBoolean) {
}
/**
 * This method sets the tag name 
 * @param aName String
 */
public void setName(String aName) {
	this.name = aName.intern();
}
/**
 * Set the index for this String. Has no effect.
 * @param anIndex int
 */
public void setStringIndex(int anIndex) {
}
/**
 * This method sets the subtag at the specified index.
 * @param aSubTag <code>Tag</code>
 * @param index <code>int</code>
 * @exception IOException
 */
public void setSubTagAt(Tag aSubTag, int index) throws IOException {
	try {
		getSubTags().setElementAt(aSubTag, index);
	}
	// pass Exception up the line
	catch (Exception e) {
		throw new java.io.IOException(e.toString());
	}
}
/**
 * Set sub tags
 * @param someSubTags Vector
 */
public void setSubTags(Vector someSubTags) {
	if (someSubTags == null) {
		this.subTags = new Vector(1, 2);
	} else {
		this.subTags = someSubTags;
	}
}
public String toString() {	
	String aString;
	aString = '<' + this.name + ' ';
	for (int i = 0; i < this.getAttrList().size(); i++) {
		aString = aString + this.getAttrList().elementAt(i).toString() + ' ';
	}
	// A Tag with subtags prints an open tag without '/', e.g. "<LINE >" rather than "<LINE />".
	if (!this.isAComposedTag()) {
		aString = aString + '/';
	}	
	aString = aString + '>';
	
	return aString;
}
/**
 * This method writes externalized obj
 * @param s java.io.ObjectOutput
 * @exception java.io.IOException
 */
public void writeExternal(java.io.ObjectOutput s) throws java.io.IOException {		
	int items;
	if (this.name != null) {
		s.writeUTF(this.name);
	} else {
		s.writeUTF("\0");
	}

	/* write out the obj.*/
	if (this.attrList != null) {
		items = this.attrList.size();
		s.writeInt(items);
		for (int i = 0; i < items; i++) {
			((TagAttribute) this.attrList.elementAt(i)).writeExternal(s);
		}
	} else {
		// -1 marks a null list; readExternal handles it the same as an empty one.
		s.writeInt(-1);
	}
	/* write out the obj.*/
	if (this.subTags != null) {
		items = this.subTags.size();
		s.writeInt(items);
		for (int i = 0; i < items; i++) {
			((Tag) this.subTags.elementAt(i)).writeExternal(s);
		}
	} else {
		s.writeInt(-1);
	}
	/* write out the obj.*/
	if (this.decorators != null) {
		items = this.decorators.size();
		s.writeInt(items);
		for (int i = 0; i < items; i++) {
			((Tag) this.decorators.elementAt(i)).writeExternal(s);
		}
	} else {
		s.writeInt(-1);
	}
}
}
