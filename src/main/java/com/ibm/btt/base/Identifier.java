package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Decorator that makes it possible to add and remove "identifiers" when
 * formatting and unformatting information.
 *  
 */
@ATTR(value="idChar#String#IMPLIED")
public class Identifier extends FormatDecorator {
  public static final String COPYRIGHT =
  "Example Corp(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";  /**
   * Instance variable that holds the identifier of the decorator
   * */
  public char id = ' ';/**
   * Instance variable that holds all the identifier of the decorator used
   * in the different string analyzed
   * */
  public static String idSet = "";

  /**
   * Creates an identifier with default identifier char equal to ' '
   *  
   */
  public Identifier() {
  }

  /**
   * Constructor for identifier
   *
   * @param aName String
   * @throws IOException
   */
  public Identifier(String aName) throws IOException {
  	setName(aName);
    // Loads this instance's definition by name after the name is set; the order matters because
    // the load depends on the name.
    readExternal();
  }

  /**
   * Prefixes aString with the identifier.
   */
  @Override
  public String addDecoration(String aString) {
    return getId() + aString;
  }

  /**
   * Splits aString into the part that starts with an identifier and runs
   * up to the next identifier character, and the rest.
   */
  @Override
  public String[] extract(String aString)
    throws DSEInvalidArgumentException {
    if (aString.length() == 0) {
      throw new DSEInvalidArgumentException(
        DSEException.harmless,
        aString,
        "InvalidArgument: null string. Format: "
          + getName()
          + ", DataElement: "
          + getDataElementName()
          + ", Decorator: Identifier"
          + ", Process: extract");
    }
    String anIdSet = getIdSet();
    // The first character must be one of the known identifier chars, not necessarily this
    // instance's own id.
    int index = anIdSet.indexOf(aString.charAt(0));
    if (index == -1) {
      String tempString = aString;
      // Long inputs are cut to 15 characters plus "..." in the message, for example a 40-character
      // string becomes its first 15 characters followed by "...".
      if (aString.length() > 15)
        tempString = aString.substring(0, 15) + "...";
      throw new DSEInvalidArgumentException(
        DSEException.harmless,
        aString,
        "InvalidArgument: wrong identifier. Format: "
          + getName()
          + ", DataElement: "
          + getDataElementName()
          + ", Decorator: Identifier"
          + ", Process: extract"
          + ", String: "
          + tempString);
    }
    String[] strArray = new String[2];
    // Scans from index 1, so the leading identifier is kept in the first part. For "AxyBz" with
    // idSet "AB", the result is "Axy" and "Bz".
    for (index = 1; index < aString.length() && anIdSet.indexOf(aString.charAt(index)) == -1; index++) {
    }
    strArray[0] = aString.substring(0, index);
    // This is always true because the index never exceeds the length, so substring(index) yields
    // "" when no further identifier is found.
    if (index - 1 < aString.length()) {
      strArray[1] = aString.substring(index);
    } else {
      strArray[1] = "";
    }
    return strArray;
  }

  /**
   * Returns the identifier of the decorator
   *
   * @return char
   */
  public char getId() {
    return id;
  }

  /**
   * Returns the identifierSet of the decorator
   *
   * @return String set
   */
  public static String getIdSet() {
    return idSet;
  }

  /**
   * Access method to initialize Identifier decorator.
   *
   * @param aTag aTag
   * @return Object
   */
  @Override
  public Object initializeFrom(Tag aTag) {

    Enumeration enumAttr = aTag.getAttrList().elements();
    // Resets the id first so a tag without idChar leaves the default space. A space id is not
    // added to idSet by this reset.
    id = ' ';
    while (enumAttr.hasMoreElements()) {
      TagAttribute anAttr = (TagAttribute) enumAttr.nextElement();
      if (anAttr.getName().equals("idChar")) {
        // An empty idChar value throws StringIndexOutOfBoundsException.
        setId(((String)anAttr.getValue()).charAt(0));
      }
    }
    return this;
  }

  /**
   * Removes the leading identifier from aString.
   */
  @Override
  public String removeDecoration(String aString)
    throws DSEInvalidArgumentException {
    // An empty string or a wrong leading character both raise the same exception type, with a
    // different message.
    if (aString.length() <= 0 || aString.charAt(0) != getId()) {
      String messageException = "";
      if (aString.length() > 0) {
        messageException = "Invalid Argument: wrong identifier";
      } else {
        messageException = "Invalid Argument: null string";
      }

      String tempString = aString;
      if (aString.length() > 15)
        tempString = aString.substring(0, 15) + "...";
      throw new DSEInvalidArgumentException(
        DSEException.harmless,
        aString,
        messageException
          + ". Format: "
          + getName()
          + ", DataElement: "
          + getDataElementName()
          + ", Decorator: Identifier"
          + ", Process: removeDecoration"
          + ", String: "
          + tempString);
    }

    return aString.substring(1);
  }

  /**
   * Sets the identifier of the decorator
   *
   * @param  anId char
   */
  public void setId(char anId) {
    id = anId;

    // check if the identifier is in the set of identifiers, otherwise add it
	if (getIdSet().indexOf(anId) == -1) {
      setIdSet(getIdSet() + anId);                    
    }
  }

  /**
   * Sets the identifierSet of the decorator
   *
   * @param  aIdSet String
   */
  public static void setIdSet(String aIdSet) {
    idSet = aIdSet;
  }

  /**
   * Returns the tag representation of the decorated format and this decorator.
   */
  @Override
  public Vector toStrings() {
    Vector stringVector = new Vector();

    // The decorated format's lines come before this decorator's self-closing tag.
    if (getDecorated() != null)
      stringVector.add(getDecorated().toStrings());
    String ndxString = "<" + getTagName() + " ";
    // The default space id is not written, so reading the tag back gives the same id.
    if (getId() != ' ') {
      ndxString +=
        "idChar="
          + JavaExtensions.doubleQuote(String.valueOf(getId()))
          + " ";
    }
    ndxString += "/" + ">";
    stringVector.addElement(ndxString);

    return stringVector;
  }

  /**
   * Skips the identifier character of hostMessage[ndxFrom..ndxTo] and lets
   * the decorated format unformat the rest into aContext.
   *
   * @param ndxFrom int
   * @param ndxTo int
   * @param hostMessage String
   * @param aContext Context
   * @return int
   * @throws DSEInvalidRequestException
   * @throws DSEInvalidArgumentException
   */
  @Override
  public int unformat(
    int ndxFrom,
    int ndxTo,
    String hostMessage,
    Context aContext)
    throws DSEInvalidRequestException, DSEInvalidArgumentException {

    checkIndexes(ndxFrom, ndxTo, hostMessage);

    // Passes on the range with its first character, the identifier, skipped. It returns ndxTo
    // regardless of how much the decorated format consumed.
    getDecorated().unformat(ndxFrom + 1, ndxTo, hostMessage, aContext);
    return ndxTo;
  }

  /**
   * Skips the identifier character of hostMessage[ndxFrom..ndxTo] and lets
   * the decorated format unformat the rest into aElement.
   *
   * @param ndxFrom int
   * @param ndxTo int
   * @param hostMessage String
   * @param aElement DataElement
   * @return int
   * @throws DSEInvalidRequestException
   * @throws DSEInvalidArgumentException
   */
  @Override
  public int unformat(
    int ndxFrom,
    int ndxTo,
    String hostMessage,
    DataElement aElement)
    throws DSEInvalidRequestException, DSEInvalidArgumentException {
      
    checkIndexes(ndxFrom, ndxTo, hostMessage);

    // Same as the Context variant: skips the identifier character and reports the whole range as
    // consumed.
    getDecorated().unformat(ndxFrom + 1, ndxTo, hostMessage, aElement);
    return ndxTo;
  }

}
