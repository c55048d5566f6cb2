package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.util.Enumeration;

/**
* A SelfLength decorates formats that indicates the length of the
* string. The length is at the begining of the format (prefix).
* Valid attributes include:
* <ul>
* <li><b>size(1)</b>: Number of bytes used to represent the length value.</li>
* <li><b>byteOrdering(none)</b>: Either <b>none</b> or <b>host</b>. The direction
* in which to write the length bytes to the physical format. <b>none</b> indicates 
* that the most significant byte is to be the first, <b>host</b> indicates the most 
* significant byte is to be the last.</li>
* <li><b>lengthIncluded(no)</b>: Either <b>no</b> or <b>yes</b>. Indicates if the length
* value includes the size of length representation.</li>
* <li><b>lengthRepresentation(numeric)</b>: Either <b>string</b> or <b>numeric</b>. Indicates
* the representation format of the length.</li> 
* </ul>
* Example: <br><br>
* <code>&lt;selfLength size="4" lengthIncluded="yes"/></code>
*/
@ATTR(value = { 
    "size#Integer#IMPLIED",			
    "byteOrdering#String#IMPLIED", 
    "lengthIncluded#Boolean#IMPLIED", 
    "lengthRepresentation#String#IMPLIED"
  })
public class SelfLength extends FormatDecorator 
{

  public static final String COPYRIGHT =
     "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials " +
     "Copyright(C) 1998 - 2017 Exampleco Holdings Ltd. - All Rights Reserved " +
     "Highly Confidential Material - All Rights Reserved " +
     "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
     "AN UNPUBLISHED WORK OF EXAMPLECO HOLDINGS LTD. " +
     "ALL RIGHTS RESERVED. " +
     "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +
     "WRITTEN PERMISSION OF EXAMPLECO HOLDINGS LTD. " +
     "555-0100 ";
  private static boolean STRING_FORMAT = true;
  private static boolean HEXA_FORMAT = false;

  public int size = 1;
  public int byteOrdering = 0; // 0 - none, 1 - host
  public boolean lengthIncluded = false;
  public boolean lengthRepresentation = HEXA_FORMAT;

	/**
	 * Constructor for empty SelfLength.
	 */
  public SelfLength() {
  	super();
  }

	/**
	 * Constructor for Format with name and loads from id aName.
	 * @param aName String
	 * @exception   java.io.IOException if the operation is failed because an I/O error occurs.
	 */
  public SelfLength(String aName) 
    throws IOException {
  	super();
  	setName(aName);
  	readExternal();
  }

/**
* Prefixes the string with its length.
*/
  @Override
  public String addDecoration(String aString)
    throws DSEInvalidArgumentException {
    int length = aString.length();;
    String sizeString;

    // The length is written as zero-padded decimal digits, so size caps the value at size digits;
    // with size 3 a 12-character string gives "012".
    if (getLengthRepresentation() == STRING_FORMAT) {
      if (getLengthIncluded())
        {
        // When lengthIncluded is set the prefix counts itself, so the written value is data length
        // plus size; size 2, data 5 writes 7.
        length += getSize();
        }
      // Reject a length whose decimal form needs more than size digits, since fillLeft cannot
      // shrink it; size 2 allows at most 99.
      if (Integer.toString(length).length() > getSize())
        {
        String tempString = aString;
        if (aString.length() > 15)
          tempString = aString.substring(0, 15) + "...";
        throw new DSEInvalidArgumentException(DSEException.harmless, 
                   aString, "InvalidArgument: size error. Format: " + getName() + 
                   ", DataElement: " + getDataElementName() + 					
                   ", Decorator: " + "SelfLength" + 
    	       ", Process: " + "addDecoration" + 
    	       ", String: " + tempString );
        }
      sizeString = new String(JavaExtensions.fillLeft(Integer.toString(length), '0', getSize()));
      }
    else
      {
      if (getLengthIncluded())
        {
        length += getSize();
        }
      // A numeric prefix of size positions holds at most 256^size - 1, so size 1 allows lengths up
      // to 255 and size 2 up to 65535.
      if (length > (Math.pow(256.0, getSize()) - 1))
        {  
        String tempString = aString;
        if (aString.length() > 15)
          tempString = aString.substring(0, 15) + "...";
        throw new DSEInvalidArgumentException(DSEException.harmless, 
                   aString, "InvalidArgument: size error. Format: " + getName() + 
                   ", DataElement: " + getDataElementName() + 					
                   ", Decorator: " + "SelfLength" + 
    	       ", Process: " + "addDecoration" + 
    	       ", String: " + tempString );
        }
      // Each position of the prefix carries one byte of the length, most significant first unless
      // byteOrdering is host.
      sizeString = new String(JavaExtensions.longAsCharArray(getSize(), length));
      // Host ordering reverses the prefix so the least significant byte comes first; extract
      // reverses it back before decoding.
      if (getByteOrdering() == 1)
        sizeString = (new StringBuffer(sizeString)).reverse().toString();
      }

    return sizeString + aString;
    }

/**
* Splits the string into the length-prefixed part and the remainder.
*/
  @Override
  public String[] extract(String aString)
    throws DSEInvalidArgumentException {
    // The input must hold at least the whole prefix, otherwise no length can be read.
    if (aString.length()<getSize())
      {
      String tempString = aString;
      if (aString.length() > 15)
        tempString = aString.substring(0, 15) + "...";
      throw new DSEInvalidArgumentException(DSEException.harmless, 
                aString, "InvalidArgument: size error. Format: " + getName() + 
                ", DataElement: " + getDataElementName() + 					
                ", Decorator: " + "SelfLength" + 
    	    ", Process: " + "extract" + 
    	    ", String: " + tempString );
      }
    String lengthString = aString.substring(0, getSize());
    int length;
    // A string prefix is parsed as decimal; non-digit characters make the Integer constructor
    // throw NumberFormatException.
    if (getLengthRepresentation() == STRING_FORMAT)
      length = new Integer(lengthString).intValue();
    else
      {
      if (getByteOrdering() == 1)
        lengthString = (new StringBuffer(lengthString)).reverse().toString();
      length = (int)JavaExtensions.charArrayToLong(lengthString.toCharArray());
      }
    
    // From here on length counts the prefix too, so it is the end index of the decorated part
    // within aString.
    if (!getLengthIncluded())
      length += getSize();

    // A declared length longer than the input means the data is truncated.
    if (length>aString.length())
      {
      String tempString = aString;
      if (aString.length() > 15)
        tempString = aString.substring(0, 15) + "...";
      throw new DSEInvalidArgumentException(DSEException.harmless, 
                aString, "InvalidArgument: size error. Format: " + getName() + 
                ", DataElement: " + getDataElementName() + 					
                ", Decorator: " + "SelfLength" + 
    	    ", Process: " + "extract" + 
    	    ", String: " + tempString );
      }

    String[] array = new String[2];
    // Element 0 is prefix plus data; element 1 is whatever follows, or the empty string when
    // nothing does.
    array[0] = aString.substring(0, length);
    if (length < aString.length())
      array[1] = aString.substring(length);
    else
      array[1] = "";

    return array;
    }
/**
* Returns the byte ordering of the length (0 - none, 1 - host).
*/
  public int getByteOrdering() {
    return byteOrdering;
    }
/**
* Returns whether the length value includes the size of the length representation.
*/
  public boolean getLengthIncluded() {
    return lengthIncluded;
    }
/**
* Returns true if the length is represented as a string, false if numeric.
*/
  public boolean getLengthRepresentation() {
    return lengthRepresentation;
    }

/**
* Returns the number of positions used to represent the length.
*/
  public int getSize() {
    return size;
    }

/**
* Initializes this SelfLength from a tag.
*<p>
* @param aTag Tag the tag which define the SelfLength object.
*<p>
* @return Object this SelfLength as an Externalizable object.
*<p>
*/
  @Override
  public Object initializeFrom(Tag aTag) {
  	// Defaults are restored first so attributes missing from this tag do not keep values from an
  	// earlier initialization.
  	size = 1;
	  byteOrdering = 0;
  	lengthIncluded = false;
    lengthRepresentation = HEXA_FORMAT;

    for (Enumeration attributes = aTag.getAttrList().elements();
         attributes.hasMoreElements();) {
		   TagAttribute attribute = (TagAttribute)attributes.nextElement();
	
		   if (attribute.getName().equals("size"))
           { setSize(Integer.parseInt((String)attribute.getValue())); }
    	 else
         if (attribute.getName().equals("byteOrdering"))
           {
           // Any value other than "host" leaves the default of 0, none.
           if (attribute.getValue().equals("host"))
             setByteOrdering(1);
           }
         else
           if (attribute.getName().equals("lengthIncluded"))
             {
             if (attribute.getValue().equals("yes"))
               setLengthIncluded(true);
             }
           else 
             if (attribute.getName().equals("lengthRepresentation"))
               {
               if (attribute.getValue().equals("string"))
                 setLengthRepresentation(STRING_FORMAT);
               }
		}
      
    return this;
  }
/**
* Removes the length prefix and sets the size of the decorated format.
*/
  @Override
  public String removeDecoration(String aString)
    throws DSEInvalidArgumentException {
    String[] array;
    String stringSalida;
    array = extract(aString);
    // Removing the decoration requires the prefix to describe the entire string; trailing
    // characters are an error here, unlike extract.
    if (!array[0].equals(aString))
      {
      String tempString = aString;
      if (aString.length() > 15)
        tempString = aString.substring(0, 15) + "...";
      throw new DSEInvalidArgumentException(DSEException.harmless, 
                aString, "InvalidArgument: size error. Format: " + getName() + 
                ", DataElement: " + getDataElementName() + 					
                ", Decorator: " + "SelfLength" + 
    	    ", Process: " + "removeDecoration" + 
    	    ", String: " + tempString );
      }
    
    // A prefix with no data gives a decorated size of 0.
    if (getSize() == aString.length())
      {
      getDecorated().setSize(0);
      return "";
      } 

    stringSalida = aString.substring(getSize());
    // The decorated format is told the data length without the prefix.
    getDecorated().setSize(stringSalida.length());	
    return stringSalida;
    }
/**
* Sets the byte ordering of the length (0 - none, 1 - host).
*
* @param anInt 
*/
  public void setByteOrdering(int anInt) {
    byteOrdering = anInt;
    }
/**
* Sets whether the length value includes the size of the length representation.
*
* @param aBoolean 
*/
  public void setLengthIncluded(boolean aBoolean) {
    lengthIncluded = aBoolean;
    }
/**
* Sets whether the length is represented as a string (true) or numeric (false).
*
* @param aBoolean 
*/
  public void setLengthRepresentation(boolean aBoolean) {
 	  lengthRepresentation = aBoolean;
    }
/**
* Sets the number of positions used to represent the length.
*
* @param anInt 
*/
  @Override
  public void setSize(int anInt) {
    size = anInt;
    }
/**
* Returns a Vector of Strings and Objects that represents the SelfLength as a SGML Tag
*
* @return tags Vector of Strings and Objects describing the SelfLength as a tag
*/
  @Override
  public Vector toStrings() {
    Vector v = new Vector();
    
    if (getDecorated() != null)
      v.add(getDecorated().toStrings());
   
    String s = "<" + getTagName() + " ";
    // Attributes equal to their defaults are left out, so the tag round-trips through
    // initializeFrom.
    if (getSize() != 1)
      s = JavaExtensions.addAttribute(s, "size", String.valueOf(getSize()));
    if (getByteOrdering() == 1)
      s = JavaExtensions.addAttribute(s, "byteOrdering", "host");
    if (getLengthIncluded())
      s = JavaExtensions.addAttribute(s, "lengthIncluded", "yes");
    if (getLengthRepresentation())
      s = JavaExtensions.addAttribute(s, "lengthRepresentation", "string");
    s = s + "/" + ">";
    
    v.addElement(s);
                  
    return v;
  }

	/**
	 * Removes the SelfLength decoration and unformats the rest with the decorated format.
	 *<p>
	 * @param ndxFrom int
	 * @param ndxTo int
	 * @param str String
	 * @param aContext Context
	 * @exception DSEInvalidArgumentException if the length decoration is not valid.
	 * @return     int the end index.
	 */
	@Override
	public int unformat(
		int ndxFrom,
		int ndxTo,
		String str,
		com.ibm.btt.base.Context aContext)
		throws
			DSEInvalidRequestException,
			DSEInvalidArgumentException {

		checkIndexes(ndxFrom, ndxTo, str);

		// Only the slice between the indexes is undecorated; the rebuilt str is shorter by size,
		// which is why the decorated format gets ndxFrom plus the data length.
		String remStr = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + remStr + str.substring(ndxTo);

		//Tell the next decorator how large it is.
		getDecorated().unformat(ndxFrom, ndxFrom + remStr.length(), str, aContext);

		// The caller gets the original end index, since it still indexes the decorated input.
		return ndxTo;
	}

	/**
	 * Removes the SelfLength decoration and unformats the rest with the decorated format.
	 *<p>
	 * @param ndxFrom int
	 * @param ndxTo int
	 * @param str String
	 * @param aDataField DataElement
	 * @exception DSEInvalidArgumentException if the length decoration is not valid.
	 * @return int the end index.
	 */
	@Override
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement aDataField)
		throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(ndxFrom, ndxTo, str);

		// Same slicing as the Context variant; the rebuilt str shifts everything after the slice
		// left by size.
		String remStr = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + remStr + str.substring(ndxTo);
		//Tell the next decorator how large it is.
		getDecorated().unformat(ndxFrom, ndxFrom + remStr.length(), str, aDataField);

		return ndxTo;
	}

}
