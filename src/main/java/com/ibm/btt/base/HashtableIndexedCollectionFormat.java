package com.ibm.btt.base;

import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This format is able to use a Vector of Hashtables as input to set
 * the information into an IndexedCollection.
 *
 */
public class HashtableIndexedCollectionFormat implements Externalizable, Cacheable {
  public static final String COPYRIGHT =
  "Example Corp(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";  /**
   * Instance variable to hold the name of the associated indexed collection
   */
  public String dataElementName;
  
  /**
   * Instance variable to hold the format of each element in the indexed collection
   * value is set in the initializeFrom(Tag) method, through reading from a file 
   * through the tag parsing mechanism. 
   */
  public HashtableFormat element;  /**
   * Instance variable that holds the "times" attribute.
   * The default is 1; it is set to -1 when the attribute is "*".
   */
  private int timesRepeat = 1;

  public String name = "";

  @Override
  public Externalizer externalizer() throws IOException {
    return FormatElement.getExternalizer();
  }

  /**
   * Returns the name of the indexed collection that will be read or written to.
   * 
   * @return String
   */
  public String getDataElementName() {
    return dataElementName;
  }

  /**
   * Returns the format of the elements in the indexed collection.
   * 
   * @return com.ibm.btt.base.HashtableFormat
   */
  public HashtableFormat getElement() {
    return element;
  }

  /**
   * Returns the name of this format.
   * 
   * @return java.lang.String
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Returns the Xml Tag name for this object.
   * 
   * @return java.lang.String
   */
  public String getTagName() {
    try {
      // Falls back to the class name when the class has no tag mapping or the lookup throws.
      return (String) externalizer().getTagClassTable().keyAtValue(
        getClass().getName());
    }
    catch (Exception e) {
      return getClass().getName();
    }
  }

  /**
   * Returns the value of the "times" attribute; -1 stands for "*".
   * 
   * @return int
   */
  public int getTimesRepeat() {
    return timesRepeat;
  }

  /**
   * Populate this class' attributes and sub-attributes with the contents of
   * aTag
   * 
   * @return com.ibm.btt.base.Externalizable
   * @param aTag
   *            contains the data for this instance
   */
  @Override
  public Object initializeFrom(Tag aTag) throws IOException {
    TagAttribute ndxAttribute;
    // Element and times are reset before parsing, so a reused instance keeps neither when the tag
    // omits them. dataElementName and name are not reset and keep any earlier value.
    element = null;
    timesRepeat = 1;

    ndxAttribute = null;
    int nAttributes = aTag.getAttrList().size();
    // Attributes are read from last to first; if a name repeats, the first occurrence is applied
    // last and wins.
    while (--nAttributes >= 0) {
      ndxAttribute = (TagAttribute) aTag.getAttrList().elementAt(nAttributes);

      String aName = ndxAttribute.getName();
      String s = (String) ndxAttribute.getValue();
      if (aName.equals("dataName")) {
        setDataElementName(s);
      }
      else if (aName.equals("times")) {
        if (s.equals("*")) {
          setTimesRepeat(-1);
        }
        else {
          // A non-numeric "times" value other than "*" throws NumberFormatException out of this
          // method.
          setTimesRepeat(Integer.parseInt(s));
        }
      }
      else if (aName.equals("name")) {
        setName(s);
      }
    }

    Tag ndxTag = null;
    int nTags = aTag.getSubTags().size();
    // Each sub-tag replaces the previous element, so only the last sub-tag is kept, and it must
    // convert to a HashtableFormat.
    for (int i = 0; i < nTags; i++) {
      ndxTag = (Tag) aTag.getSubTags().elementAt(i);
      setElement(
        (HashtableFormat) externalizer().convertTagToObject(ndxTag)
      );
    }
    return this;
  }

  /**
   * Returns true; instances of this format can be cached.
   * @return boolean
   */
  @Override
  public boolean isCacheable() {
    return true;
  }

  @Override
  public void readExternal() throws IOException {
  }

  @Override
  public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
  }

  @Override
  public void reinitialize() {
  }

  @Override
  public void removeExternal() throws IOException {
  }

  /**
   * Sets the name of the indexed collection that this format will read or write to.
   * 
   * @param aString
   *            java.lang.String
   */
  public void setDataElementName(String aString) {
    dataElementName = aString;
  }

  /**
   * Sets the format of the element.
   * 
   * @param aHashtableFormat
   *            com.ibm.btt.base.HashtableFormat
   */
  public void setElement(HashtableFormat aHashtableFormat) {
    element = aHashtableFormat;
  }

  @Override
  public void setName(String aString) {
    name = aString;
  }

  public void setTimesRepeat(int anInt) {
    timesRepeat = anInt;
  }

  @Override
  public Vector toStrings() {
    Vector ndxStringVector = new Vector();
    String ndxString = "<" + getTagName() + " ";
    if (getDataElementName() != null && getDataElementName().length() > 0) {
      ndxString = ndxString
        + "dataName="
        + JavaExtensions.doubleQuote(getDataElementName())
        + " ";
    }
    // "times" is written only when it differs from the default 1, so -1 is written as "-1" and not
    // as "*".
    if (getTimesRepeat() != 1) {
      ndxString = ndxString + "times=" + JavaExtensions.doubleQuote(String.valueOf(getTimesRepeat())) + " ";
    }
    ndxString = ndxString + ">";
    ndxStringVector.addElement(ndxString);

    // The element's toString() is called before its own output is added, so a null element is
    // skipped and no null is added.
    if (getElement() != null && getElement().toString().length() > 0) {
      ndxStringVector.add(getElement().toStrings());
    }
    ndxStringVector.addElement("</" + getTagName() + " >");

    ndxStringVector.tabulate();

    return ndxStringVector;
  }

  @Override
  public Vector toTags() throws IOException {
    return null;
  }

  /**
   * Takes the information from aVectorOfHashtables and puts it into the indexed
   * collection referenced by dataElementName
   * 
   * @param aVectorOfHashtables
   * @param aContext
   * @exception DSEInvalidRequestException,
   *                DSEInvalidArgumentException
   */
  public void unformat(Vector aVectorOfHashtables, Context aContext)
    throws IOException, DSEInvalidRequestException, DSEInvalidArgumentException, 
    DSEObjectNotFoundException {
      // The context must hold an IndexedCollection under dataElementName; any other element type
      // fails the cast with a ClassCastException.
      IndexedCollection iColl = (IndexedCollection) aContext
      .getElementAt(getDataElementName()); // the indexed collection to fill
      unformatIndexedCollection(aVectorOfHashtables, iColl);
  }
  /**
   * This method takes a vector of hashtables and instantiates DataElements in each iteration.  Those elements are then
   * passed to the getElement HashtableFormat object, and the hash table is parsed into the DataElement.
   * @param aVector is the vector of hashtables
   * @param anIndexedCollection is the indexedCollection to put the DataElements into.
   * @return the result of putting the DataElements into anIndexedCollection
   * @throws DSEInvalidRequestException
   * @throws DSEInvalidArgumentException
   * @throws DSEObjectNotFoundException
   * @throws IOException
   */
  public IndexedCollection unformatIndexedCollection(Vector aVector, IndexedCollection anIndexedCollection)
  throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEObjectNotFoundException, IOException {
    
    DataElement element;  // elements that should be put into anIndexedCollection
    // Entries already present in the collection are reused and overwritten in order; new ones are
    // appended only past its current size. With 3 hashtables and a collection of size 1, element 0
    // is refilled and elements 1 and 2 are created.
    for (int index=0; index < aVector.size(); index++) {
      if (anIndexedCollection.size() <= index) {
        // Checked only when an element has to be created, so a collection already as long as the
        // vector never needs the inner format's dataName. A null element format fails here with a
        // NullPointerException.
        if(getElement().getDataElementName().length()==0)
          throw new DSEInvalidRequestException(
            DSEException.harmless,
            getElement().getDataElementName(),
            "InvalidRequest: unformatIndexedCollection (The format element of the format " + getName()
              + " must have the attribute dataName defined"
            );      
        try {
          // Without a type descriptor, the new element is built from the collection's element
          // sub-tag. With one, it is built from the type of the descriptor's first property.
          if (anIndexedCollection.getDescriptor() == null) {
            element = (DataElement) DataElement.getExternalizer().convertTagToObject(anIndexedCollection.getElementSubTag());
          } else {
            PropertyDescription pd = anIndexedCollection.getDescriptor().getType().getPropertyDescriptor(0);
            element = (DataElement)(pd.getType().createInstance(pd));
          }
        } 
        catch (Exception e) {
          // Any failure while creating the element, including a failed cast to DataElement, is
          // wrapped with the offending hashtable in the message. The original exception is kept as
          // the cause.
          throw new DSEInvalidRequestException(
            DSEException.harmless,
            getElement().getDataElementName(),
            "InvalidRequest: (unformatIndexedCollection: Not able to create object"
              + getElement().getDataElementName()
              + ")"
              + ". Format: "
              + getName()
              + ", Process: unformatIndexedCollection"
              + ", Hashtable: "
              + aVector.elementAt(index),
              e);      
        }
        anIndexedCollection.addElement(element);
      }
      else {
        element = anIndexedCollection.getElementAt(index);
      }
      // Every vector entry must be a Hashtable and every element a KeyedCollection, or the cast
      // throws.
      getElement().unformat((Hashtable)aVector.elementAt(index), (KeyedCollection)element);
    }
    return anIndexedCollection;
  }

  @Override
  public void writeExternal() throws IOException {
  }

  @Override
  public void writeExternal(ObjectOutput s) throws IOException {
  }
}
