package com.ibm.btt.base;

/**
* Externalizable format element class that add fixed length attribute to one
* format element.
* @see ExternalFormat
*/
public class FixedLength extends FormatDecorator
{
	/**
	 * Width of the fixed field. Zero is the default and is left out of the tag written by
	 * toStrings.
	 */
	public int length;
	/** Attribute to justify the content (0 left, 1 right, 2 center). */
	public int justify = 0;
	/** Attribute pad character */
	public char padCharacter = ' ';
	/**
	 * Holds "yes" or "no" once initializeFrom has run. When "yes", an all-pad field is read back
	 * as a single pad character instead of an empty string.
	 */
	public String noEmpty;
	
/**
 * FixedLength constructor comment.
 */
public FixedLength() {
	super();
}

/**
 * FixedLength constructor comment.
 * @param name java.lang.String
 */
public FixedLength(String name) throws java.io.IOException {
	setName(name);
	readExternal();
}
/**
 * 
 * @return java.lang.String
 * @param element java.lang.String
 */
public String addDecoration(String element) 
{
	// Number of pad characters needed. Zero or below means the element already fills the field or
	// is too long for it.
	int parts = getLength() - element.length();
	
	if(parts <= 0)
	{
		// Longer input is cut to the first getLength() characters, whatever the justification. For
		// example, length 3 and "ABCDE" give "ABC".
		return element.substring(0, getLength());
	}
	StringBuffer tmp = new StringBuffer();
	
	for(int i = 0; i < parts; i++)
	{
		tmp.append(getPadCharacter());
	}

	// 0 puts the element first with the padding after it, 1 puts the padding first, and any other
	// value centres it.
	if (getJustify() == 0)
	{
		tmp.insert(0, element);
		return tmp.toString();
	}
	else if(getJustify() == 1)
	{
		tmp.append(element);
		return tmp.toString();
	}
	else
	{
		// The element goes at the middle of the padding, so odd padding leaves the extra pad on
		// the right. For example, length 6, "AB" and pad '*' give "**AB**". Length 7 gives
		// "**AB***".
		tmp.insert(parts/2, element);
		return tmp.toString();
	}
}
/**
 * 
 * @return java.lang.String[]
 * @param s java.lang.String
 */
public String[] extract(String s) throws DSEInvalidArgumentException {
	String result[] = new String[2];

	// Input shorter than the field is rejected. Longer input is split, and the rest comes back in
	// result[1].
	if (s.length() < getLength()) {			
			String incomString = s;
			// Only the first 15 characters are quoted in the message, followed by "...".
			if (s.length() > 15)
			{
				incomString = s.substring(0, 15) + "...";
			}
			throw new DSEInvalidArgumentException(DSEException.harmless, s, "InvalidArgument: String too short. " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: FixedLength" + ", Process: extract"  + ", String: " + incomString);					
	}
	
	result[0] = s.substring(0, getLength());
	result[1] = s.substring(getLength());
	return result;
}
/**
 * Get the current justify.
 * @return int justification
 */

public int getJustify() {
	return justify;
}
/**
 * Get the current length.
 * @return int length
 */

public int getLength() {
	return length;
}

public String getNoEmpty()
{
	return noEmpty;
}
/**
 * Get the current pad character.
 * @return char pad character
 */

public char getPadCharacter() 
{
	return padCharacter;
}
 
/**
 * Initialize the instance from the tag object.
 * @param tag Tag
 */

public Object initializeFrom(Tag tag) {

	// Defaults are reset before the attributes are read, so attributes that are absent do not keep
	// values from an earlier call.
	length = 0;	
	justify = 0;
	padCharacter = ' ';
	noEmpty = "no";

	for (int i = 0; i < tag.getAttrList().size(); i++)
	{
		TagAttribute attribute = (TagAttribute)tag.getAttrList().elementAt(i);		
		if (attribute.getName().equals("length"))
			setLength(Integer.parseInt((String)attribute.getValue()));	
		else if (attribute.getName().equals("justify"))
		{
			// Any justify value other than "right" or "center" leaves left justification (0) in
			// place.
			if ( attribute.getValue().equals("right") )
				setJustify(1);	
			else
				if ( attribute.getValue().equals("center") )
					setJustify(2);		
		}			
		else if (attribute.getName().equals("padChar"))
			setPadCharacter((((String)attribute.getValue()).charAt(0)));		
		else if(attribute.getName().equals("noEmpty"))
		{
			if(attribute.getValue().equals("yes"))
				setNoEmpty("yes");
		}
	}
	return this;	
}
/**
 * 
 * @return java.lang.String
 * @param element java.lang.String
 */
public String removeDecoration(String element) throws DSEInvalidArgumentException
{
	int start = -1;
	int end = 0;
	// The input must be exactly one field wide. Anything else throws before any stripping is done.
	if(element.length() != getLength())
	{		
		String incomString = element;
		if (element.length() > 15)
		{
			incomString = element.substring(0, 15) + "...";
		}
		throw new DSEInvalidArgumentException(DSEException.harmless, element, "InvalidArgument: String length incorrect. " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ". Decorator: FixedLength" + ", Process: removeDecoration" + ", String: " + incomString	);
	}
	
	for(int i=0; i<element.length() && start==-1; i++)
	{
		if(element.charAt(i) != getPadCharacter())
			start=i;
	}
	
	// start stays -1 only when every character is the pad character.
	if(start == -1)
	{
		if(getNoEmpty().equals("yes"))
			return String.valueOf(getPadCharacter());
		else
			return "";
	}
	
	if(getJustify() == 1)
	{		
		// start points at a character that is not padding, so this substring is never empty here.
		if(getNoEmpty().equals("yes") && element.substring(start).length() == 0)
			return String.valueOf(getPadCharacter()); 
		return element.substring(start);
	}
	else
	{
		// end ends up at the last character that is not padding. For left justification only the
		// trailing padding is stripped. For centre justification both sides are stripped.
		for(int i=0; i<element.length(); i++)
		{
			if(element.charAt(i) != getPadCharacter())
				end=i;
		}
		if(getJustify() == 0)
			if(getNoEmpty().equals("yes") && element.substring(0, end+1).length() == 0)
				return String.valueOf(getPadCharacter());
			else				
				return element.substring(0, end+1);	
		else
			if(getNoEmpty().equals("yes") && element.substring(start, end+1).length() == 0)
				return String.valueOf(getPadCharacter());
			else					
				return element.substring(start, end+1);	
	}		
		
}
/**
 * Set the justify.
 * @param j int justification (0 left, 1 right, 2 center)
 */

public void setJustify(int j) {
	justify = j;
}
/**
 * Set the current length.
 * @param l int length
 */

public void setLength(int l) {
	length = l;
}

public void setNoEmpty(String ne)
{
	noEmpty = ne;
}
/**
 * Set the pad character.
 * @param padChar char pad character
 */

public void setPadCharacter(char padChar) 
{
	padCharacter = padChar;
}
 
/** Converts the start tag to a vector of strings.
 * the string vector is converted immediately to other representations
 * such as Stream of bytes and stream of characters for persistence.
 * @return Vector start tag
 */

public Vector toStrings() 
{	
	Vector result = new Vector();

	if (getDecorated() != null)
		result.add(getDecorated().toStrings());
	String tag = "<" + getTagName() + " ";

	// Only values that differ from the defaults are written, so initializeFrom restores the same
	// state. noEmpty is not written.
	if (getLength() != 0) 
		tag = JavaExtensions.addAttribute(tag, "length", String.valueOf(getLength()));   

	if (getJustify() == 1)
		tag = JavaExtensions.addAttribute(tag, "justify", "right");
	else
		if (getJustify() == 2)
			tag = JavaExtensions.addAttribute(tag, "justify", "center");

	if (getPadCharacter() != ' ')
		tag = JavaExtensions.addAttribute(tag, "padChar", String.valueOf(getPadCharacter()));
	
	result.addElement(tag + " " + "/" + ">");

	return result;
}
/**
* 
* @param start				index to start processing from
* @param end					index to end processing to
* @param  interpretedStr	global slot to be searched for data 
* @param  dElement			data element where data will be placed
*/
public int unformat(int start, int end, String interpretedStr, DataElement dElement) 
				throws DSEInvalidRequestException, DSEInvalidArgumentException
{
	checkIndexes(start, end, interpretedStr);
	// The slot from start to end must be at least one field wide. Only the first getLength()
	// characters are used.
	if (end-start+1 < getLength() ) 
	{
		String incomString = interpretedStr;
		if (interpretedStr.length() > 15)
		{
			incomString = interpretedStr.substring(0, 15) + "...";
		}				
		throw new DSEInvalidArgumentException(DSEException.harmless, interpretedStr, "InvalidArgument: (String size < " + getLength() + ")" + ". Format: "+ getName() + ", DataFormat: " + getDataElementName() + ", Process: extract" + ", String: " + incomString);
	}
	
	String toUnformat = removeDecoration(interpretedStr.substring(start, start + getLength()));
	// The stripped value is spliced in at start and the text from end onward is kept, so the
	// decorated format sees the value without padding at the same position.
	String newString = interpretedStr.substring(0, start) + toUnformat + interpretedStr.substring(end);
	getDecorated().unformat(start, start+toUnformat.length(), newString, dElement);
	// Whatever the decorated format used, the position always advances by the full field width.
	return start + getLength();
}
/**
 * Same as the DataElement variant, but the value goes into a context.
 */
public int unformat(int start, int end, String interpretedStr, Context context) 
				throws DSEInvalidRequestException, DSEInvalidArgumentException
{
	checkIndexes(start, end, interpretedStr);
	if (end-start+1  < getLength() ) 
	{
		String incomString = interpretedStr;
		if (interpretedStr.length() > 15)
		{
			incomString = interpretedStr.substring(0, 15) + "...";
		}				
		throw new DSEInvalidArgumentException(DSEException.harmless, interpretedStr, "InvalidArgument: (String size < " + getLength() + ")" + ". Format: "+ getName() + ", DataFormat: " + getDataElementName() + ", Process: extract" + ", String: " + incomString);
	}
	
	String toUnformat = removeDecoration(interpretedStr.substring(start, start + getLength()));
	String newString = interpretedStr.substring(0, start) + toUnformat + interpretedStr.substring(end);
	getDecorated().unformat(start, start+toUnformat.length(), newString, context);
	return start + getLength();
}
}
