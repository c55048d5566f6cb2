package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON format.
 * 
 */
@ATTR({
        "unNamed#String#IMPLIED",
        "escape#String#IMPLIED"
})
public class JSONFormat extends RecordFormat
{

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 1998, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
    private static final String DEFAULTNAME = "UnNamed";
    private static final byte QUOTE = '\"';
    private static final byte COLON = ':';
    private static final byte COMMA = ',';
    private static final String NULL_VALUE = "null";

    private static final byte PREFIX = '{';
    private static final byte SUFFIX = '}';
    private static final byte PRE_BRACK = '[';
    private static final byte SUF_BRACK = ']';
    private static final byte SEP = '\\';

    protected String unNamed = "true";
    protected String escape = "false";

    /**
     * Declare no arguments constructor.
     */
    public JSONFormat()
    {
        super();
    }// end of Constructor

    /**
     * Declare one argument constructor
     * 
     * @param aName : the name of format.
     * @exception IOException if an I/O error occurs.
     */
    public JSONFormat(String aName) throws IOException
    {
        super(aName);
    }// end of Constructor

    /**
     * Returns an empty two-element array; no extraction is done by this format.
     * 
     * @param aString field String
     * @exception DSEInvalidArgumentException declared by the overridden method.
     * @return an empty String[] of length two.
     */
    @Override
    public String[] extract(String aString) throws DSEInvalidArgumentException
    {
        return new String[2];
    }// end of extract(String)

    /**
     * Remove the prefix and suffix from a string.
     * 
     * @param str The string.
     * @param preStr The prefix.
     * @param postStr The suffix.
     * @return The string after removing the prefix and suffix.
     */
    protected static String removeSurround(String str, String preStr, String postStr)
    {
        str = str.trim();
        if (str.startsWith(preStr) && str.endsWith(postStr))
        {
            return str.substring(preStr.length(), str.length() - postStr.length());
        }
        return str;
    }// end of removeSurround(String, String, String)

    /**
     * Get the index of the first comma (',') outside quotes in the string.
     * 
     * @param str The string.
     * @return The index of the first comma (','), or -1 if none.
     */
    protected static int getFirstComma(String str)
    {
        int quoteCount = 0;
        char[] bytes = str.toCharArray();
        for (int i = 0; i < str.length(); i++)
        {
            switch (bytes[i])
            {
            case QUOTE:
                if (i == 0)
                {
                    quoteCount = quoteCount + 1;
                }
                else if (bytes[i - 1] != SEP)
                {
                    quoteCount = quoteCount + 1;
                }
                break;
            case COMMA:
                if (quoteCount % 2 == 0)
                {
                    return i;
                }
                break;
            }
        }
        return -1;
    } // end of getFirstComma(String)

    /**
     * Get the index of the first colon (':') outside quotes in the string.
     * 
     * @param str The string.
     * @return The index of the first colon (':'), or -1 if none.
     */
    protected static int getFirstColon(String str)
    {
        int quoteCount = 0;
        char[] bytes = str.toCharArray();
        for (int i = 0; i < str.length(); i++)
        {
            switch (bytes[i])
            {
            case QUOTE:
                if (i == 0)
                {
                    quoteCount = quoteCount + 1;
                }
                else if (bytes[i - 1] != SEP)
                {
                    quoteCount = quoteCount + 1;
                }
                break;
            case COLON:
                if (quoteCount % 2 == 0)
                {
                    return i;
                }
                break;
            }
        }
        return -1;
    }// end of getFirstColon(String)

    /**
     * Remove the first comma in the string.
     * 
     * @param str The string.
     * @return The string after removing the first comma.
     */
    protected static String removeFirstComma(String str)
    {
        String temp = str.trim();
        if(temp.length() == 0)
        {
            return "";
        }
        if (temp.charAt(0) == COMMA)
        {
            return temp.substring(1);
        }
        return temp;
    }

    /**
     * Get the escaped message base on escape setting.
     * 
     * @param msg The original message.
     * @return if escape set to true, then return escaped message.if escape set to false, then return
     * original message.
     */
    protected String escape(String msg)
    {
        if (isEscape())
        {
            String str = msg;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++)
            {
                char ch = str.charAt(i);
                switch (ch)
                {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                default:
                    if (ch >= '\u0000' && ch <= '\u001F')
                    {
                        String ss = Integer.toHexString(ch);
                        sb.append("\\u");
                        for (int k = 0; k < 4 - ss.length(); k++)
                        {
                            sb.append('0');
                        }
                        sb.append(ss.toUpperCase());
                    }
                    else
                    {
                        sb.append(ch);
                    }
                }
            }
            return sb.toString();
        }
        return msg;
    }

    /**
     * Get the original message base on escape setting.
     * 
     * @param msg The escaped message.
     * @return if escape set to true, then return original message.if escape set to false, then return
     * unchanged message.
     */
    protected String unescape(String msg)
    {
        if (isEscape())
        {
            String str = msg;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                switch (c)
                {
                case '\\':
                    if (i < str.length() - 1)
                    {
                        c = str.charAt(++i);
                        switch (c)
                        {
                        case 'b':
                            sb.append('\b');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 'u':
                            String uValue = str.substring(i + 1, i + 5);
                            i = i + 4;
                            sb.append((char) Integer.parseInt(uValue, 16));
                            break;
                        default:
                            sb.append(c);
                        }
                    }
                    break;
                case '\0':
                case '\n':
                case '\r':
                    throw new IllegalArgumentException("Unterminated string:" + str);
                default:
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        return msg;
    }

    /**
     * Get the name from the JSON string, Item name.
     * @param str The JSON string.
     * @return The name
     */
    protected static String getNameFromJSONStr(String str)
    {
        str = str.trim();
        int index = getFirstColon(str);
        if (index == -1)
        {
            return "";
        }
        str = str.substring(0, index);
        return removeSurround(str, "\"", "\"");
    }

    /**
     * Get the ending position of the item expressed as array within the semi-structural JSON string
     * represented by the given string.
     * @param str : the given string.
     * @return The ending index.
     */
    protected static int getArrayTagEndIndex(String str)
    {
        int count = 0;
        int quoteCount = 0;
        char[] bytes = str.toCharArray();
        for (int i = 0; i < str.length(); i++)
        {
            switch (bytes[i])
            {
                case QUOTE:
                    if (i == 0)
                    {
                        quoteCount = quoteCount + 1;
                    }
                    else if (bytes[i - 1] != SEP)
                    {
                        quoteCount = quoteCount + 1;
                    }
                    break;
                case PRE_BRACK:
                    if (quoteCount % 2 == 0)
                    {
                        count = count + 1;
                    }
                    break;
                case SUF_BRACK:
                    if (quoteCount % 2 == 0)
                    {
                        if (count == 1)
                        {
                            return i;
                        }
                        count = count - 1;
                    }
                    break;
                default:
                    break;
            }
        }
        return -1;
    }// end of getArrayTagEndIndex(String)

    /**
     * Get the ending position of the item expressed as object within the semi-structural JSON string
     * represented by the given string.
     * @param str : the given string.
     * @return The ending index.
     */
    protected static int getObjectTagEndIndex(String str)
    {
        int count = 0;
        int quoteCount = 0;
        char[] bytes = str.toCharArray();
        for (int i = 0; i < str.length(); i++)
        {
            switch (bytes[i])
            {
                case QUOTE:
                    if (i == 0)
                    {
                        quoteCount = quoteCount + 1;
                    }
                    else if (bytes[i - 1] != SEP)
                    {
                        quoteCount = quoteCount + 1;
                    }
                    break;
                case PREFIX:
                    if (quoteCount % 2 == 0)
                    {
                        count = count + 1;
                    }
                    break;
                case SUFFIX:
                    if (quoteCount % 2 == 0)
                    {
                        if (count == 1)
                        {
                            return i;
                        }
                        count = count - 1;
                    }
                    break;
                default:
                    break;
            }
        }
        return -1;
    }// end of getObjectTagEndIndex(String)

    /**
     * Split the string into the first element (name and value) and the remaining string.
     * @param aString The Original String.
     * @return The splitted substrings.
     * @exception DSEInvalidArgumentException if the brackets do not match or the value is missing.
     */
    protected static String[] extractElement(String aString) throws DSEInvalidArgumentException
    {
        aString = aString.trim();
        String[] result = new String[2];
        if (aString.charAt(0) != '[' && aString.charAt(0) != '{')
        {
            int firstColonIndex = getFirstColon(aString);
            result[0] = aString.substring(0, firstColonIndex + 1);
            result[1] = aString.substring(firstColonIndex + 1);
            result[1] = result[1].trim();
        }
        else
        {
            result[0] = "";
            result[1] = aString;
        }
        int index = 0;
        if (result[1].charAt(0) == '[')
        {
            index = getArrayTagEndIndex(result[1]);
            if (index == -1)
            {
                throw new DSEInvalidArgumentException("The '[' and ']' are not match in JSON string (" + aString + ")");
            }
        }
        else if (result[1].charAt(0) == '{')
        {
            index = getObjectTagEndIndex(result[1]);
            if (index == -1)
            {
                throw new DSEInvalidArgumentException("The '{' and '}' are not match in JSON string (" + aString + ")");
            }
        }
        else
        {
            index = getFirstComma(result[1]);
            if ("".equals(result[1].trim()) || index == 0)
            {
                throw new DSEInvalidArgumentException("The value of " + result[0].trim()
                        + " can not be gotten in JSON string (" + aString + ")");
            }
            if (index == -1)
            {
                index = result[1].length() - 1;
            }
            else
            {
                index = index - 1;
            }
        }
        if (index == -1)
        {
            throw new DSEInvalidArgumentException("The JSON string (" + aString + ") is not normal.");
        }
        result[0] = result[0] + result[1].substring(0, index + 1);
        result[1] = result[1].substring(index + 1);
        return result;
    }// end of extractElement(String)

    /**
     * The method is to return a JSON string for a given Context object.
     * 
     * @param aContext the context object to be formatted.
     * @exception DSEInvalidClassException if formatting fails.
     * @exception DSEInvalidRequestException if formatting fails.
     * @exception DSEInvalidArgumentException if a data element cannot be formatted.
     */
    @Override
    public String format(Context aContext) throws DSEInvalidClassException, DSEInvalidRequestException,
	    DSEInvalidArgumentException
    {
	// Initialize the stream and temp variables.
	StringWriter stream = new StringWriter();
	boolean wrapTag = false;
	String aName = getDataElementName();
	if (!"".equals(aName))
	{
	    wrapTag = true;
	}
	else
	{
	    aName = DEFAULTNAME;
	    if (isUnNamed())
	    {
		wrapTag = true;
	    }
	}
	if (wrapTag)
	{
	    // Wrap the content within a named object.
	    stream.write("{\"" + aName + "\":");
	}
	// Write all the element matching the format instruction.
	stream.write(PREFIX);
	for (int i = 0; i < getElements().size(); i++)
	{
	    FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
	    if (aFormatElement.isItConstant())
	    {
		stream.write("\"" + aName + "\":\"");
		stream.write(escape(aFormatElement.format((DataElement) null)));
		stream.write(QUOTE);
	    }
	    else
	    {
	        DataElement aDataElement = (DataElement) obtainDataElement(aFormatElement, aContext);
	        stream.write(formatAsJSON(aDataElement, aFormatElement));
	    }
	    if (i != getElements().size() - 1)
	    {
		stream.write(COMMA);
	    }
	}
	stream.write(SUFFIX);
	if (wrapTag)
	{
	    // Close the wrapping tag if it exists.
	    stream.write(SUFFIX);
	}
	// Return the string data write into the stream
	return stream.toString();
    }// end of format(Context)

    /**
     * The method is to return a JSON string for a given KeyedCollection object.
     * 
     * @param aKeyedCollection the keyed collection object to be formatted.
     * @exception DSEInvalidClassException if formatting fails.
     * @exception DSEInvalidRequestException if formatting fails.
     * @exception DSEInvalidArgumentException if a data element cannot be formatted.
     */
    public String format(KeyedCollection aKeyedCollection) throws DSEInvalidClassException, DSEInvalidRequestException,
    DSEInvalidArgumentException
    {
        // Initialize the stream and temp variables.
        StringWriter stream = new StringWriter();
        boolean wrapTag = false;
        String aName = getDataElementName();
        if (!"".equals(aName))
        {
            wrapTag = true;
        }
        else
        {
            aName = DEFAULTNAME;
            if (isUnNamed())
            {
                wrapTag = true;
            }
        }
        if (wrapTag)
        {
            // Wrap the content within a named object.
            stream.write("{\"" + aName + "\":");
        }
        // Write all the element matching the format instruction.
        stream.write(PREFIX);
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
            if (aFormatElement.isItConstant())
            {
                stream.write("\"" + aName + "\"" + ":\"");
                stream.write(escape(aFormatElement.format((DataElement) null)));
                stream.write(QUOTE);
            }
            else
            {
                DataElement aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
                stream.write(formatAsJSON(aDataElement, aFormatElement));
            }
            if (i != getElements().size() - 1)
            {
                stream.write(COMMA);
            }
        }
        stream.write(SUFFIX);
        if (wrapTag)
        {
            // Close the wrapping tag if it exists.
            stream.write(SUFFIX);
        }
        // Return the string data write into the stream
        return stream.toString();
    }// end of format(KeyedCollection)

    /**
     * Formats a data element as a JSON name/value pair.
     * 
     * @param aDataElement the data element to format.
     * @param aFormatElement the format to apply.
     * @return the "name":value string.
     * @throws DSEInvalidArgumentException if the data element cannot be formatted.
     */
    public String formatAsJSON(DataElement aDataElement, FormatElement aFormatElement) 
    throws DSEInvalidArgumentException
    {
        StringBuffer result = new StringBuffer(250);

        String aName = aDataElement.getName();
        result.append("\"");
        result.append(aName);
        result.append("\":");
        result.append(formatElementAsJSON(aDataElement, aFormatElement));
        
        return result.toString();
    }

    /**
     * Formats the value of a data element as JSON: a quoted string or null for fields, an object for
     * keyed collections and an array for indexed collections.
     * 
     * @param aDataElement the data element to format.
     * @param aFormatElement the format to apply.
     * @return the JSON value.
     * @throws DSEInvalidArgumentException if the data element cannot be formatted.
     */
    private String formatElementAsJSON(DataElement aDataElement, FormatElement aFormatElement)
    throws DSEInvalidArgumentException
    {
        StringBuffer result = new StringBuffer(250);
        try
        {
            if (aDataElement instanceof DataField)
            {
                if (aDataElement.getValue() != null)
                {
                    result.append("\"");
                    result.append(escape(aFormatElement.format(aDataElement)));
                    result.append("\"");
                }
                else
                {
                    result.append(NULL_VALUE);
                }
            }
            else if (aDataElement instanceof KeyedCollection)
            {
                result.append("{");
                for (int i = 0; i < ((KeyedCollectionFormat)aFormatElement.rootDecorated()).getElements().size(); i++)
                {
                    FormatElement aInnerFormatElement = (FormatElement) ((KeyedCollectionFormat)aFormatElement.rootDecorated()).getElements().elementAt(i);
                    DataElement aInnerDataElement = ((KeyedCollection)aDataElement).tryGetElementAt(aInnerFormatElement.rootDecorated().getDataElementName());
                    if(aInnerDataElement == null)
                    {
                        continue;
                    }
                    if (result.length() > 1)
                    {
                        result.append(",");
                    }
                    result.append(formatAsJSON(aInnerDataElement, aInnerFormatElement));
                }
                result.append("}");
            }
            else if (aDataElement instanceof IndexedCollection)
            {
                result.append("[");
                FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement.rootDecorated()).getElement();
                int times = ((IndexedCollectionFormat) aFormatElement.rootDecorated()).getTimesRepeat();
                if(times == -1)
                {
                    times = ((IndexedCollection)aDataElement).size();
                }
                for (int i = 0; i < times; i++)
                {
                    DataElement aInnerDataElement = ((IndexedCollection) aDataElement).tryGetElementAt(i);
                    if(aInnerDataElement == null)
                    {
                        break;
                    }
                    if (i > 0)
                    {
                        result.append(",");
                    }
                    result.append(formatElementAsJSON(aInnerDataElement, aInnerFormatElement));
                }
                result.append("]");
            }
        }
        catch (Exception e)
        {
            throw new DSEInvalidArgumentException("The data element not be formatted by the formater.\n\rData Element:\n\r"
                    + aDataElement.toString() + "Formater:" + aFormatElement.toString(), e);
        }
        return result.toString();
    }

    /**
     * The method is to return a JSON string for the given Context object. 
     * 
     * @param aContext the context object to be formatted.
     * @exception DSEInvalidRequestException if fail to format the context.
     * @exception DSEInvalidArgumentException if a data element cannot be formatted.
     */
    @Override
    public String formatContext(Context aContext) throws DSEInvalidClassException, DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        return format(aContext);
    }// end of formatContext(Context)

    /**
     * The method is to return a JSON string for the given KeyedCollection object.
     * 
     * @param aKeyedCollection the keyed collection object to be formatted.
     * @exception DSEInvalidRequestException if fail to format the keyed collection.
     * @exception DSEInvalidArgumentException if a data element cannot be formatted.
     */
    @Override
    public String formatKeyedCollection(KeyedCollection aKeyedCollection) throws DSEInvalidClassException,
    DSEInvalidRequestException, DSEInvalidArgumentException
    {
        return format(aKeyedCollection);
    }// end of formatKeyedCollection(KeyedCollection)

    /**
     * Get the unNamed attribute.
     * @return The unNamed attribute.
     */
    public String getUnNamed()
    {
	return unNamed;
    }// end of getUnNamed()

    /**
     * Get the escape attribute.
     * @return The escape attribute.
     */
    public String getEscape()
    {
        return escape;
    }// end of getEscape()

    /**
     * Initialize the JSON Format from the given tag.
     * 
     * @param aTag The tag from which the JSON Format will be initialized.
     * @return The format linked to its decorators.
     * @exception IOException if an I/O error occurs.
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException
    {
	// Initialize all instance variable to their default values.
	setDataElementName("");
	removeAll();

	// Every tag attribute should be set here.
	Enumeration attributes = aTag.getAttrList().elements();
	while (attributes.hasMoreElements())
	{
	    TagAttribute attribute = (TagAttribute) attributes.nextElement();
	    if (attribute.getName().equals("dataName"))
	    {
		setDataElementName((String) attribute.getValue());
	    }
	    else if (attribute.getName().equals("unNamed"))
        {
        setUnNamed((String) attribute.getValue());
        }
	    else if (attribute.getName().equals("escape"))
        {
        setEscape((String) attribute.getValue());
        }
	}

	// Force add of FormatElement.
	Enumeration theSubTags = aTag.getSubTags().elements();
	Tag nextSubTag = null;
	while (theSubTags.hasMoreElements())
	{
	    nextSubTag = (Tag) theSubTags.nextElement();
	    if (nextSubTag != null)
	    {
		FormatElement formatElement = (FormatElement) getExternalizer().convertTagToObject(nextSubTag);
		add(formatElement);
	    }
	}

	// Plug all Format decorators (if any).
	return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
    }// end of initializeFrom(Tag)

    /**
     * Check if the "unNamed" parameter of the format has a TRUE value.
     * 
     * @return TRUE if the "unNamed" parameter has a TRUE value, otherwise returns FALSE.
     */
    public boolean isUnNamed()
    {
	if (getUnNamed().equals("true"))
	{
	    return true;
	}
	return false;
    }// end of isUnNamed()

    /**
     * Check if the "escape" processing is required.
     * 
     * @return TRUE if the "escape" parameter has a TRUE value, otherwise returns FALSE.
     */
    public boolean isEscape()
    {
        if (getEscape().equals("true"))
        {
            return true;
        }
        return false;
    }// end of isEscape()
    
    /**
     * Set the "unNamed" attribute.
     * 
     * @param newUnNamed the new value of the UnNamed attribute.
     */
    public void setUnNamed(String newUnNamed)
    {
	if (newUnNamed.equalsIgnoreCase("true") || newUnNamed.equalsIgnoreCase("yes")
		|| newUnNamed.equalsIgnoreCase("1"))
	{
	    unNamed = "true";
	}
	else
	{
	    unNamed = "false";
	}
    }// end of setUnNamed(String)

    /**
     * Set the "escape" attribute.
     * 
     * @param newEscape the new value of the newEscape attribute.
     */
    public void setEscape(String newEscape)
    {
        if (newEscape.equalsIgnoreCase("true") || newEscape.equalsIgnoreCase("yes")
        || newEscape.equalsIgnoreCase("1"))
        {
            escape = "true";
        }
        else
        {
            escape = "false";
        }
    }// end of setEscape(String)

    /**
     * The method returns the decomposition of this externalizable as a Vector of Strings.
     * The vector is tabulated to represent the hierarchy of aggregates with blanks.
     * 
     * @return the decomposition of this externalizable in a vector of strings.
     */
    @Override
    public Vector toStrings()
    {
	Vector stringsVector = new Vector();
	//Begin tag
	String s = "< " + getTagName() + " ";
	s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
	s = JavaExtensions.addAttribute(s, "unNamed", getUnNamed());
	s = s + ">";
	stringsVector.addElement(s);
	//Containing elements
	Enumeration elements = this.getElements().elements();
	while (elements.hasMoreElements())
	{
	    stringsVector.add(((Externalizable) elements.nextElement()).toStrings());
	}
	//End tag
	stringsVector.addElement("</" + getTagName() + " " + ">");	
	stringsVector.tabulate();
	return stringsVector;
    }// end of toStrings()

    /**
     * The method undertakes the decomposition of the given String into its underlying data elements.
     * Then those data elements are stored in the given Context object's hierarchy of containers
     * (i.e KeyedCollections and IndexedCollections that contain finally dataFields objects) with their 
     * corresponding determined data as values.
     * 
     * @param aString the JSON string to unformat.
     * @param aContext the context holding the data elements.
     * @return the keyed collection of the context.
     * @exception DSEInvalidRequestException if fail to unformat Context.
     * @exception DSEInvalidArgumentException if the JSON string is malformed or lacks a data element.
     */
    @Override
    public DataElement unformatContext(String aString, Context aContext) throws DSEInvalidRequestException,
	    DSEInvalidArgumentException
    {
        String tempString = aString;

        //Remove the head and tail.
        String[] extractedArray = new String[2];
        boolean wrapTag = false;
        String aName = getDataElementName();
        if (!"".equals(aName))
        {
            wrapTag = true;
        }
        else
        {
            aName = DEFAULTNAME;
            if (isUnNamed())
            {
                wrapTag = true;
            }
        }
        if (wrapTag)
        {
            tempString = removeSurround(tempString, "{", "}");
            int index = getFirstColon(tempString);
            tempString = tempString.substring(index + 1);
        }
        tempString = removeSurround(tempString, "{", "}");
        tempString = tempString.trim();
        Map<String, String> keyValueMap = new HashMap<String, String>();
        String oldTempStr = tempString;
        while(!"".equals(tempString))
        {
            tempString = removeFirstComma(tempString);
            tempString = tempString.trim();
            if(tempString.length() == 0)
            {
                break;
            }
            if(tempString.charAt(0) == COMMA)
            {
                throw new DSEInvalidArgumentException("There are redundant commas in the JSON string (" + oldTempStr + ")");
            }
            extractedArray = extractElement(tempString);
            String name = getNameFromJSONStr(extractedArray[0]);
            if("".equals(name))
            {
                throw new DSEInvalidArgumentException("The name can be gotten from the JSON string (" + tempString + ")");
            }
            keyValueMap.put(name, extractedArray[0]);
            tempString = extractedArray[1].trim();
        }
        //Write all the element matching the format instruction.
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
            DataElement aDataElement = (DataElement) obtainDataElement(aFormatElement, aContext);
            aName = aDataElement.getName();
            if (aName.equals(""))
            {
                aName = DEFAULTNAME;
            }
            if (!aFormatElement.isItConstant())
            {
                if(keyValueMap.get(aName) == null)
                {
                    throw new DSEInvalidArgumentException("The data element " + aName + " can not be gotten from the JSON string (" + oldTempStr + ")");
                }
                try
                {
                    unformatJSON(keyValueMap.get(aName), aDataElement, aFormatElement);
                }
                catch (DSEException e)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless, aContext.getName(),
                            "InvalidRequest: Can't unformat the String " + aString + " im this context, "
                                    + aContext.getName() + " method unformatContext, class JSONFormat", e);
                }
            }
        }
        // Return the keyed collection of the unformatted context.
        return aContext.getKeyedCollection();
    }

    /**
     * The method undertakes the decomposition of the given String into its underlying data elements.
     * Then those data elements are stored in the given KeyedCollection's hierarchy of containers
     * (i.e KeyedCollections and IndexedCollections that contain finally dataFields objects) with their 
     * corresponding determined data as values.
     * 
     * @param aString the JSON string to unformat.
     * @param aKeyedCollection the container object to return.
     * @return the aKeyedCollection object as built.
     * @exception DSEInvalidRequestException if fail to unformat the keyed collection.
     * @exception DSEInvalidArgumentException if the JSON string is malformed or lacks a data element.
     */
    @Override
    public KeyedCollection unformatKeyedCollection(String aString, KeyedCollection aKeyedCollection)
            throws DSEInvalidRequestException, DSEInvalidArgumentException
    {
        String tempString = aString;

        //Remove the head and tail.
        String[] extractedArray = new String[2];
        boolean wrapTag = false;
        String aName = getDataElementName();
        if (!"".equals(aName))
        {
            wrapTag = true;
        }
        else
        {
            aName = DEFAULTNAME;
            if (isUnNamed())
            {
                wrapTag = true;
            }
        }
        if (wrapTag)
        {
            tempString = removeSurround(tempString, "{", "}");
            int index = getFirstColon(tempString);
            tempString = tempString.substring(index + 1);
        }
        tempString = removeSurround(tempString, "{", "}");
        tempString = tempString.trim();
        Map<String, String> keyValueMap = new HashMap<String, String>();
        String oldTempStr = tempString;
        while(!"".equals(tempString))
        {
            tempString = removeFirstComma(tempString);
            tempString = tempString.trim();
            if(tempString.length() == 0)
            {
                break;
            }
            if(tempString.charAt(0) == COMMA)
            {
                throw new DSEInvalidArgumentException("There are redundant commas in the JSON string (" + oldTempStr + ")");
            }
            extractedArray = extractElement(tempString);
            String name = getNameFromJSONStr(extractedArray[0]);
            if("".equals(name))
            {
                throw new DSEInvalidArgumentException("The name can be gotten from the JSON string (" + tempString + ")");
            }
            keyValueMap.put(name, extractedArray[0]);
            tempString = extractedArray[1].trim();
        }
        //Write all the element matching the format instruction.
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
            DataElement aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
            aName = aDataElement.getName();
            if (aName.equals(""))
            {
                aName = DEFAULTNAME;
            }
            if (!aFormatElement.isItConstant())
            {
                if(keyValueMap.get(aName) == null)
                {
                    throw new DSEInvalidArgumentException("The data element " + aName + " can not be gotten from the JSON string (" + oldTempStr + ")");
                }
                try
                {
                    unformatJSON(keyValueMap.get(aName), aDataElement, aFormatElement);
                }
                catch (DSEException e)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless, aKeyedCollection.getName(),
                            "InvalidRequest: Can't unformat the String " + aString + " im this context, "
                                    + aKeyedCollection.getName() + " method unformatContext, class JSONFormat", e);
                }
            }
        }
        // Return the unformatted keyed collection.
        return aKeyedCollection;
    }

    /**
     * Unformats a JSON name/value string into the given data element, recursing into keyed and
     * indexed collections.
     * 
     * @param aString the JSON string holding the element.
     * @param aDataElement the data element to fill.
     * @param aFormatElement the format to apply.
     * @throws DSEInvalidRequestException if a new collection element cannot be created.
     * @throws DSEInvalidArgumentException if the JSON string is malformed or lacks a data element.
     * @throws DSEObjectNotFoundException if an inner data element is not found.
     */
    public void unformatJSON(String aString, DataElement aDataElement, FormatElement aFormatElement)
    throws DSEInvalidRequestException, DSEInvalidArgumentException,
    DSEObjectNotFoundException
    {
        String tempString = aString.trim();
        if (tempString.charAt(0) != '{' && tempString.charAt(0) != '[')
        {
            int index = getFirstColon(tempString);
            tempString = aString.substring(index + 1);
        }
        String aName = null;
        if (aFormatElement.rootDecorated() instanceof FieldFormat)
        {
            if(NULL_VALUE.equals(tempString))
            {
                aDataElement.setValue(null);
            }
            else
            {
                tempString = removeSurround(tempString, "\"", "\"");
                aFormatElement.unformat(unescape(tempString), aDataElement);
            }
        }
        else if (aFormatElement.rootDecorated() instanceof KeyedCollectionFormat)
        {
            tempString = removeSurround(tempString, "{", "}");
            String oldTempStr = tempString;
            tempString = tempString.trim();
            Map<String, String> keyValueMap = new HashMap<String, String>();
            String[] extractedArray;
            while(!"".equals(tempString))
            {
                tempString = removeFirstComma(tempString);
                tempString = tempString.trim();
                if(tempString.length() == 0)
                {
                    break;
                }
                if(tempString.charAt(0) == COMMA)
                {
                    throw new DSEInvalidArgumentException("There are redundant commas in the JSON string (" + oldTempStr + ")");
                }
                extractedArray = extractElement(tempString);
                String name = getNameFromJSONStr(extractedArray[0]);
                if("".equals(name))
                {
                    throw new DSEInvalidArgumentException("The name can be gotten from the JSON string (" + tempString + ")");
                }
                keyValueMap.put(name, extractedArray[0]);
                tempString = extractedArray[1].trim();
            }
            for (int i = 0; i < ((KeyedCollectionFormat)aFormatElement.rootDecorated()).getElements().size(); i++)
            {
                FormatElement aInnerFormatElement = (FormatElement) ((KeyedCollectionFormat)aFormatElement.rootDecorated()).getElements().elementAt(i);
                DataElement aInnerDataElement = ((KeyedCollection)aDataElement).getElementAt(aInnerFormatElement.rootDecorated().getDataElementName());
                aName = aInnerDataElement.getName();
                if (aName.equals(""))
                {
                    aName = DEFAULTNAME;
                }
                if(keyValueMap.get(aName) == null)
                {
                    throw new DSEInvalidArgumentException("The data element " + aName + " can not be gotten from the JSON string (" + oldTempStr + ")");
                }
                unformatJSON(keyValueMap.get(aName), aInnerDataElement, aInnerFormatElement);
            }
        }
        else if (aFormatElement.rootDecorated() instanceof IndexedCollectionFormat)
        {
            tempString = removeSurround(tempString, "[", "]");
            if(((IndexedCollectionFormat) aFormatElement.rootDecorated()).getTimesRepeat() != -1)
            {
                for (int i = 0; i < ((IndexedCollectionFormat) aFormatElement.rootDecorated()).getTimesRepeat(); i++)
                {
                    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement.rootDecorated()).getElement();
                    DataElement aInnerDataElement = ((IndexedCollection)aDataElement).getElementAt(i);
                    aName = aInnerDataElement.getName();
                    if (aName.equals(""))
                    {
                        aName = DEFAULTNAME;
                    }
                    String[] extractedArray = extractElement(tempString);
                    unformatJSON(extractedArray[0], aInnerDataElement, aInnerFormatElement);
                    tempString = removeFirstComma(extractedArray[1]);
                }
            }
            else
            {
                int i = 0;
                while(tempString.length() != 0)
                {
                    FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement.rootDecorated()).getElement();
                    DataElement aInnerDataElement = null;
                    aInnerDataElement = ((IndexedCollection)aDataElement).tryGetElementAt(i++);
                    if(aInnerDataElement == null)
                    {
                        // Create a new element from the collection's descriptor or element sub tag.
                        try
                        {
                            if(((IndexedCollection)aDataElement).getDescriptor() == null)
                            {
                                aInnerDataElement = (DataElement) DataElement.getExternalizer().convertTagToObject(((IndexedCollection)aDataElement).getElementSubTag());
                            }
                            else
                            {
                                PropertyDescription pd = ((IndexedCollection)aDataElement).getDescriptor().getType().getPropertyDescriptor(0);
                                aInnerDataElement = (DataElement) pd.getType().createInstance(pd);
                            }
                         }
                        catch (Exception e)
                        {
                            throw new DSEInvalidRequestException(null, null, null, e);
                        }
                        ((IndexedCollection)aDataElement).addElement(aInnerDataElement);
                    }
                    aName = aInnerDataElement.getName();
                    if (aName.equals(""))
                    {
                        aName = DEFAULTNAME;
                    }
                    String[] extractedArray = extractElement(tempString);
                    unformatJSON(extractedArray[0], aInnerDataElement, aInnerFormatElement);
                    tempString = removeFirstComma(extractedArray[1]);
                }
            }
        }
    }

    /**
     * Checks the indexes against the given string; no data is unformatted by this method.
     * 
     * @param ndxFrom : specify the starting character position to parse from.
     * @param ndxTo : specify the ending character position to parse to.
     * @param str : the string to check.
     * @param de The data element.
     * @return always -1.
     * @exception DSEInvalidArgumentException if the indexes are invalid for the given string.
     */
    @Override
    public int unformat(int ndxFrom, int ndxTo, String str, DataElement de) throws DSEInvalidRequestException,
	    DSEInvalidArgumentException
    {
	checkIndexes(ndxFrom, ndxTo, str);
	return -1;
    }// end of unformat(int, int, String, DataElement)

    /**
     * No data is unformatted by this method.
     * 
     * @param ndxFrom : specify the starting character position to parse from.
     * @param ndxTo : specify the ending character position to parse to.
     * @param aString : the string to unformat.
     * @param aContext the context.
     * @return always -1.
     * @exception DSEInvalidRequestException declared by the overridden method.
     * @exception DSEInvalidArgumentException declared by the overridden method.
     */
    @Override
    public int unformat(int ndxFrom, int ndxTo, String aString, Context aContext) throws DSEInvalidRequestException,
	    DSEInvalidArgumentException
    {
	return -1;
    }// end of unformat(int, int, String, Context)

}// end of JSONFormat
