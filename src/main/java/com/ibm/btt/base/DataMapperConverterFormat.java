package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.bean.AbstractBeanIndexCollection;
import com.ibm.btt.bean.BeanCollection;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class DataMapperConverterFormat extends DataMapperFormat
{
  private static final String COPYRIGHT                = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2000, 2011 All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule " + "Contract with IBM Corp ";

  protected Tag  myTag;

  protected static final int APPEND_IGNORE = 73;

  protected static final int APPEND_TRUE = 84;

  protected static final int APPEND_FALSE = 70;

  /**
   * Name of the attribute holding the source data element of a mapping.
   */
  public static final String From               = "from";

  public static final String ConversioType      = "convType";

  public static final String ByReference        = "byReference";

  private static com.ibm.btt.base.BTTLog logger           = com.ibm.btt.base.BTTLogFactory.getLog(com.ibm.btt.base.DataMapperConverterFormat.class
            .getName());
  /**
   * Instantiates a <code>DataMapperConverterFormat</code> with default values.
   * 
   * @see com.ibm.btt.base.FormatElement
   */
  public DataMapperConverterFormat()
  {
    super();
  }

  /**
   * Instantiates a <code>DataMapperConverterFormat</code> with the given name.
   * 
   * @param aName
   *          The name for the new <code>DataMapperFormat</code>.
   * 
   * @throws IOException
   * 
   * @see com.ibm.btt.base.DataElement
   */
  public DataMapperConverterFormat(String aName) throws IOException
  {
    super(aName);
  }

  /**
   * Instructs this format to load everything from a <code>Tag</code>.
   * <p>
   * Nested <code>fmtDef</code> tags are converted and kept as sub formats when
   * they are data mapper formats.
   * </p>
   * 
   * @param aTag
   *          <code>Tag</code> holding the description for this format element.
   * 
   * @return The object linked to its decorators.
   * 
   * @throws IOException
   *           If the data or fields are not as expected or needed.
   */
  @Override
  public Object initializeFrom(Tag aTag) throws IOException
  {
    setDataElementName("");
    // When reloading - reset to an empty state
    removeAll();
    // Locate the element name as an attribute on the tag
    for (int i = aTag.getAttrList().size(); --i >= 0;)
    {
      TagAttribute attr = ((TagAttribute) aTag.getAttrList()
                .elementAt(i));
      if (attr.getName()
                .equals("dataName"))
      {
        setDataElementName((String) attr.getValue());
      }
    }
    myTag = aTag;
    Enumeration elements = myTag.getSubTags()
              .elements();
    Tag tmpTag;
    while (elements.hasMoreElements())
    {
      tmpTag = (Tag) elements.nextElement();
      if (tmpTag != null && "fmtDef".equals(tmpTag.getName()))
      {
        FormatElement child = (FormatElement) getExternalizer().convertTagToObject(tmpTag);
        if (child instanceof DataMapperFormat)
        {
          getElements()
                    .add(child);
        } else
        { // Nesting non-supported or non-recommended
          if (logger.doWarn())
          {
            logger.warn("Non-DataMapperFmt can not be nested in DataMapperFmt: \n" + tmpTag.toString());
          }
        }
      }
    }
    // When all is done, return the FormatElement
    // hosted by the decorators
    return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
  }

  /**
   * Detects whether the input or output or both is a indexed collection
   * 
   * @param toDataField
   *          the name of a data element.

   * @return <code>boolean</code> whether the dataeField is an indexed
   *         collection.
   */
  private boolean isiColliColl(String toDataField)
  {
    if (toDataField.indexOf('*') != -1)
    {
      return true;
    }
    return false;
  }

  @Override
  public void mapContents(Context inputContext, Context outputContext)
            throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException
  {
    FunctionalTraceHelper.mappingBegin(this, inputContext, outputContext);

    // Execute mappings for this DataMapperFormat
    Enumeration elements = myTag.getSubTags()
              .elements();
    Tag tag = null;
    while (elements.hasMoreElements())
    {
      tag = (Tag) elements.nextElement();
      mapSingleTag(inputContext, outputContext, tag);
    }

    // Execute subformat mappings
    Iterator tags = getElements()
              .iterator();
    Object obj = null;
    while (tags.hasNext())
    {
      obj = tags.next();
      if (obj instanceof DataMapperFormat)
      { // Formats are only appliable to the
        ((DataMapperFormat) obj).mapContents(inputContext, outputContext); // specified context.
      }
    }
    FunctionalTraceHelper.mappingEnd(inputContext, outputContext);

  }

  /**
   * Maps the data from the input immediate context into the out parameter
   * context, as defined in the tag.
   * 
   * @param inputContext
   *          context, usually a previous formatted input
   * @param outputContext
   *          context, usually the resulting context for other formats.
   * @param tag
   *          the tag describing a single mapping
   * @throws DSEInvalidArgumentException
   *           if the key is one not found in the current contexts or any of
   *           its parents
   * @throws DSEInvalidRequestException
   *           if some field elements within the DataField report in error
   *           when the setValue() method of DataElement is called.
   */
  protected void mapSingleTag(Context inputContext, Context outputContext, Tag tag)
            throws DSEInvalidArgumentException, DSEInvalidRequestException
  {
    // source and destination data element names
    String fromDataField = null;
    String toDataField = null;

    // byReference
    boolean byReference = false;

    // Conversion type
    String converType = null;

    // Append items to indexed list
    // Default: IGNORE
    int append = APPEND_IGNORE;

    // Get the fromDataField, toDataField and the conversion type
    Enumeration enumA = tag.getAttrList()
              .elements();
    while (enumA.hasMoreElements())
    {
      TagAttribute ta = (TagAttribute) enumA.nextElement();
      if (ta.getName()
                .equals(From))
      {
        fromDataField = (String) ta.getValue();
      } else if (ta.getName()
                .equals("to"))
      {
        toDataField = (String) ta.getValue();
      } else if (ta.getName()
                .equals(ConversioType))
      {
        converType = (String) ta.getValue();
      } else if (ta.getName()
                .equals(ByReference))
      {
        if (((String) ta.getValue()).equals("true"))
        {
          byReference = true;
        } else
        {// false
          byReference = false;
        }
      } else if (ta.getName()
                .equals("append"))
      {

        String aString = (String) ta.getValue();
        if (aString.equalsIgnoreCase("true"))
        {
          append = APPEND_TRUE;
        } else if (aString.equalsIgnoreCase("false"))
        {
          append = APPEND_FALSE;
        } else
        {
          append = APPEND_IGNORE;
        }
      }
    }

    if (fromDataField != null && toDataField != null)
    {
      FunctionalTraceHelper.mappingItem(fromDataField, inputContext, toDataField, outputContext);
      mapSingleTag(inputContext, outputContext, fromDataField, toDataField, byReference, converType, append);
    }
  }

  protected void mapSingleTag(Context inputContext, Context outputContext, String fromDataField, String toDataField,
            boolean byReference, String converType, int append) throws DSEInvalidArgumentException,
            DSEInvalidRequestException
  {
    if (isiColliColl(toDataField) || isiColliColl(fromDataField))
    {
      DataElement anElem = null;
      String code = null;
      int index = 0;
      IndexedCollection outputIc = null;
      IndexedCollection inputIc = null;
      DataElement toDataElement = null;
      boolean isICollFrom = false;
      boolean isICollTo = false;

      try
      {
        String inputIcName = null;
        if (fromDataField.indexOf('*') != -1)
        {
          isICollFrom = true;
          // For "list.*.name" the name ends two characters before the '*', so the separator before
          // it is dropped: "list.*" gives "list". A '*' at position 0 makes the end index -1 and
          // throws StringIndexOutOfBoundsException.
          inputIcName = fromDataField.substring(0, fromDataField.indexOf('*') - 1);
        } else
        {
          inputIcName = fromDataField;
        }

        String outputIcName = null;
        if (toDataField.indexOf('*') != -1)
        {
          isICollTo = true;
          outputIcName = toDataField.substring(0, toDataField.indexOf('*') - 1);
        } else
        {
          outputIcName = toDataField;
        }

        if (isICollTo)
        {
          outputIc = (IndexedCollection) outputContext.tryGetElementAt(outputIcName);
          if (outputIc == null)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, outputIcName, "Keyed collection "
                      + outputIcName + " not found neither in the context " + outputContext.getName()
                      + " nor in its hierarchy.");
          }

          // APPEND_TRUE starts writing after the existing rows, APPEND_FALSE empties the
          // destination first, and APPEND_IGNORE overwrites rows from index 0 and creates only the
          // rows that are missing.
          if (append == APPEND_TRUE)
          {
            index = outputIc.size();
          } else if (append == APPEND_FALSE)
          {
            outputIc.removeAll();
          }
        }

        // outter target Ic. element inner.element or just element
        String innerName = null;
        if (isICollFrom && isICollTo)
        {
          inputIc = (IndexedCollection) inputContext.tryGetElementAt(inputIcName);
          if (inputIc == null)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, inputIcName, "Keyed collection "
                      + inputIcName + " not found neither in the context " + inputContext.getName()
                      + " nor in its hierarchy.");

          }

          // target
          String innerOutIcName = null;
          // The inner name starts two characters after the first '*', skipping the '*' and its
          // separator: "list.*.name" gives "name". When the '*' is the last character the bound
          // check fails and innerName stays null, meaning whole rows are mapped.
          if ((fromDataField.indexOf('*') + 2) <= fromDataField.length())
          {
            innerName = fromDataField.substring(fromDataField.indexOf('*') + 2, fromDataField.length());
          }
          if (toDataField.lastIndexOf('*') != toDataField.indexOf('*'))
          {
            // Only set when the destination holds two '*': "groups.*.items.*.value" gives "items",
            // the text between the first and the last '*'.
            innerOutIcName = toDataField.substring(toDataField.indexOf('*') + 2, toDataField.lastIndexOf('*') - 1);
          }
          // double deep looping
          for (int i = 0; i < inputIc.size(); i++)
          {
            // A source such as "outer.*.inner.*.col" has a '*' inside innerName too, so each row
            // of the outer list is walked through its inner list as well. Every inner item becomes
            // its own destination row, so index advances per outer row only when the destination
            // is double-starred.
            if (innerName != null && (innerName.indexOf('*') != -1))
            {// InnerIc.0.* InnerIc.*.*
              // inner structure References of name (or in indexed collection)
              String ElementName = innerName.substring(innerName.lastIndexOf('.') + 1, innerName.length());
              // name of element
              String innerIcName = innerName.substring(0, innerName.indexOf('.'));

              // Looked up through the collection's element template, not a real row, so a name
              // that fails here fails for every row.
              IndexedCollection innerIc = (IndexedCollection) inputIc.getDataElement()
                        .tryGetElementAt(innerIcName);
              if (innerIc == null)
              {
                int ind = innerIcName.indexOf('.');
                if (ind == -1)
                {
                  throw new DSEInvalidArgumentException(DSEException.critical, innerIcName, "Indexed collection "
                            + inputIc.getName() + " does not have any element at index " + innerIcName);

                }

                throw new DSEInvalidArgumentException(DSEException.critical, innerIcName.substring(0, ind),
                          "Indexed collection " + inputIc.getName() + " does not have any element at index "
                                    + innerIcName.substring(0, ind));
              }
              for (int j = 0; j < innerIc.size(); j++)
              {
                // Loop copying fixed element name in each inner element

                anElem = inputIc.getElementAt(i);
                // row index (from inner list)
                DataElement fromDataElement = anElem.tryGetElementAt(innerIcName);
                if (fromDataElement == null)
                {
                  throw new DSEInvalidArgumentException(DSEException.critical, innerIcName,
                            "An element has not been found in the DataCollection " + anElem.getName());

                }
                // Array of columns (inner inner list)
                anElem = ((IndexedCollection) fromDataElement).getElementAt(j);
                // row index (of found element)
                if (ElementName.charAt(0) == '*')
                { // deep mapping otherwise of column name.
                  fromDataElement = anElem;
                } else
                {
                  fromDataElement = anElem.tryGetElementAt(ElementName);
                }
                if (fromDataElement == null)
                {
                  throw new DSEInvalidArgumentException(DSEException.critical, ElementName,
                            "An element has not been found in the DataCollection " + anElem.getName());

                }
                // Destination has two '*', so rows are created at both levels: the outer row at
                // index and the inner row at j.
                if (toDataField.lastIndexOf('*') != toDataField.indexOf('*'))
                {
                  // double creation - current structure CollectionGroup.*.Collection.*.String

                  if (index >= outputIc.size())
                  {
                    toDataElement = outputIc.createElement(true);
                    outputIc.addElement(toDataElement);
                  }
                  anElem = outputIc.getElementAt(index);
                  // row index (from inner list)
                  IndexedCollection innerOutIc = (IndexedCollection) ((KeyedCollection) anElem)
                            .tryGetElementAt(innerOutIcName);
                  if (innerOutIc == null)
                  {
                    throw new DSEInvalidArgumentException(DSEException.critical, innerOutIcName, "Keyed Collection "
                              + anElem.getName() + " does not have an element named " + innerOutIcName);

                  }
                  if (j >= innerOutIc.size())
                  {
                    // last element of current index - increasing the size of
                    // collection
                    toDataElement = innerOutIc.createElement(true);
                    innerOutIc.addElement(toDataElement);
                    // get element last
                    anElem = toDataElement;
                    // A destination ending in '*' maps onto the whole new item; otherwise the text
                    // after the last '*' and its separator names the field inside it.
                    if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
                    { // last element
                      toDataElement = anElem;
                    } else
                    {
                      code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                      toDataElement = anElem.tryGetElementAt(code);
                    }
                    if (toDataElement == null)
                    {
                      throw new DSEInvalidArgumentException(DSEException.critical, code,
                                "An element has not been found in the DataCollection " + anElem.getName());
                    }
                  } else
                  {
                    // continue in the same element
                    anElem = innerOutIc.getElementAt(j);
                    if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
                    { // last element
                      toDataElement = anElem;
                    } else
                    {
                      code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                      toDataElement = anElem.tryGetElementAt(code);
                    }
                    if (toDataElement == null)
                    {
                      throw new DSEInvalidArgumentException(DSEException.critical, code,
                                "An element has not been found in the DataCollection " + anElem.getName());
                    }
                  }
                } else
                { // single collection structure
                  // Single last element of current index destination CollectionGroup.*.String
                  if (index >= outputIc.size())
                  {
                    toDataElement = outputIc.createElement(true);
                    outputIc.addElement(toDataElement);
                    anElem = toDataElement;
                    if ((toDataField.lastIndexOf('*') + 1) != toDataField.length())
                    {
                      code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                      toDataElement = toDataElement.tryGetElementAt(code);
                    }
                    if (toDataElement == null)
                    {
                      throw new DSEInvalidArgumentException(DSEException.critical, code,
                                "An element has not been found in the DataCollection " + anElem.getName());
                    }
                  } else
                  {
                    // continue in the same element
                    anElem = outputIc.getElementAt(index);
                    toDataElement = anElem;
                    if ((toDataField.lastIndexOf('*') + 1) != toDataField.length())
                    {
                      code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                      toDataElement = anElem.tryGetElementAt(code);
                    }
                    if (toDataElement == null)
                    {
                      throw new DSEInvalidArgumentException(DSEException.critical, code,
                                "An element has not been found in the DataCollection " + anElem.getName());
                    }
                  }
                }

                // Single element from
                if (fromDataElement != null)
                {
                  mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
                }
                if (toDataField.lastIndexOf('*') == toDataField.indexOf('*'))
                {
                  index++;
                }
              }
              // With a double-starred destination, advances once per outer source row, after all of
              // its inner items are mapped.
              if (toDataField.lastIndexOf('*') != toDataField.indexOf('*'))
              {
                index++;
              }
            } else
            {
              DataElement fromDataElement;
              if (innerName != null)
              {
                // inner structure References of name (or in indexed collection)
                anElem = inputIc.getElementAt(i);
                fromDataElement = anElem.tryGetElementAt(innerName);
                if (fromDataElement == null)
                {
                  throw new DSEInvalidArgumentException(DSEException.critical, innerName,
                            "An element has not been found in the DataCollection " + anElem.getName());

                }
              }
              // Single element from
              else
              {
                fromDataElement = inputIc.getElementAt(i);
              }

              // Rows beyond the current destination size are created on demand, so a shorter or
              // empty destination grows to match the source.
              if (index >= outputIc.size())
              {
                // creaye New single Element ( * at last position)
                toDataElement = outputIc.createElement(true);
                // get element last
                outputIc.addElement(toDataElement);
                // Reread from the collection rather than using the created element, so later
                // lookups work on the instance actually held by the collection.
                toDataElement = outputIc.getElementAt(outputIc.size() - 1);
                if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
                { // last element
                  // toDataElement is OK!
                } else
                {// missing single field in the element (*.NAME)
                  code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                  anElem = toDataElement;
                  toDataElement = toDataElement.tryGetElementAt(code);
                  if (toDataElement == null)
                  {
                    throw new DSEInvalidArgumentException(DSEException.critical, code,
                              "An element has not been found in the DataCollection " + anElem.getName());

                  }
                }
              } else
              {
                // Return Element from IndexedCOllection with the same index
                if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
                { // last
                  toDataElement = outputIc.getElementAt(index);
                } else
                {
                  code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
                  anElem = outputIc.getElementAt(index);
                  toDataElement = anElem.tryGetElementAt(code);
                  if (toDataElement == null)
                  {
                    throw new DSEInvalidArgumentException(DSEException.critical, code,
                              "An element has not been found in the DataCollection " + anElem.getName());

                  }
                }
              }

              if (fromDataElement != null)
              {
                mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
              }
              index++;
            }
          }
        }
        // outer.* or normal
        else if (isICollTo)
        { // INPUT Normal destination IC.*.* or IC.*
          // outputIc is not null - with created elements!
          // if it is null - then it is error, anyway!

          // get using the name of the collection (inputIC)
          DataElement fromDataElement = inputContext.tryGetElementAt(inputIcName);
          if (fromDataElement == null)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, inputIcName, "Keyed collection "
                      + inputIcName + " not found neither in the context " + inputContext.getName()
                      + " nor in its hierarchy.");

          }

          if (index >= outputIc.size())
          { // the current element index is beyond the existing set of elements
            // crete one
            toDataElement = outputIc.createElement(true);
            // get element last
            outputIc.addElement(toDataElement);
            if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
            { // last element
              // toDataElement is OK! - last unmodified
            } else
            { // get the next nested element of the current one.
              code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
              anElem = toDataElement;
              toDataElement = toDataElement.tryGetElementAt(code);
              if (toDataElement == null)
              {
                throw new DSEInvalidArgumentException(DSEException.critical, code,
                          "An element has not been found in the DataCollection " + anElem.getName());

              }
            }
          } else
          {
            // return element using the current index
            if ((toDataField.lastIndexOf('*') + 1) == toDataField.length())
            { // last
              toDataElement = outputIc.getElementAt(index);
            } else
            {// take the next element
              code = toDataField.substring(toDataField.lastIndexOf('*') + 2, toDataField.length());
              anElem = outputIc.getElementAt(index);
              toDataElement = anElem.tryGetElementAt(code);
              if (toDataElement == null)
              {
                throw new DSEInvalidArgumentException(DSEException.critical, code,
                          "An element has not been found in the DataCollection " + anElem.getName());

              }
            }
          }

          if (fromDataElement != null)
          {
            mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
          }
          index++;
        }
        // normal.*
        else if (isICollFrom)
        {
          // Source IC.* into a single destination element
          // outputIc is expected to be null!

          anElem = inputContext.tryGetElementAt(inputIcName);

          if (anElem == null)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, inputIcName, "Keyed collection "
                      + inputIcName + " not found neither in the context " + inputContext.getName()
                      + " nor in its hierarchy.");

          }

          // in any case - the first element of the inner collection is taken
          DataElement fromDataElement;
          // Only the first row of the source collection is used; an empty collection raises an
          // exception here.
          fromDataElement = ((IndexedCollection) anElem).tryGetElementAt(0);
          if (fromDataElement == null)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, code, "Indexed collection "
                      + anElem.getName() + " does not have any element at index 0");

          }
          // The output is always a single element
          toDataElement = outputContext.tryGetElementAt(outputIcName);
          if (toDataElement == null)
          {
            // Falls back to the throwing lookup so a missing destination surfaces as
            // DSEObjectNotFoundException, converted to DSEInvalidArgumentException below.
            toDataElement = outputContext.getElementAt(outputIcName);
          }
          // and here is the single copiying
          mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
        }
      } catch (DSEObjectNotFoundException e)
      {
        // Every not-found error from the collection handling leaves this method as a critical
        // DSEInvalidArgumentException with the original as cause.
        throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(), e.getMessage(), e);
      }
    } else
    {
      // normal collection.
      /* find From and To data elements in the input and output contexts */
      DataElement fromDataElement = inputContext.tryGetElementAt(fromDataField);
      DataElement toDataElement = outputContext.tryGetElementAt(toDataField);
      if (fromDataElement == null)
      {
        throw new DSEInvalidArgumentException(DSEException.critical, fromDataField, "Keyed collection "
                  + fromDataField + " not found neither in the context " + inputContext.getName()
                  + " nor in its hierarchy.");

      }
      if (toDataElement == null)
      {
        throw new DSEInvalidArgumentException(DSEException.critical, toDataField, "Keyed collection "
                  + toDataField + " not found neither in the context " + outputContext.getName()
                  + " nor in its hierarchy.");
      }
      mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
    }
  }

  /**
   * Maps a single pair of elements, deep mapping bean collections.
   * 
   * @param fromDataElement
   * @param toDataElement
   * @param converType
   * @param byReference
   * @param append
   * @throws DSEInvalidArgumentException
   * @throws DSEInvalidRequestException
   */
  protected void mapSingleElements(DataElement fromDataElement, DataElement toDataElement, String converType,
            boolean byReference, int append) throws DSEInvalidArgumentException, DSEInvalidRequestException
  {

    // Bean collections are tested first, so a pair mixing a BeanCollection with an indexed bean
    // collection is treated as keyed and will fail the cast there.
    if (fromDataElement instanceof BeanCollection || toDataElement instanceof BeanCollection)
    {
      deepMapSingleKeyedCollectionElements(fromDataElement, toDataElement, converType, byReference, append, false);

    } else
    {
      if (fromDataElement instanceof AbstractBeanIndexCollection || toDataElement instanceof AbstractBeanIndexCollection)
      {
        deepMapSingleIndexedCollectionElements(fromDataElement, toDataElement, converType, byReference, append, false);
      } else
      {
        mapSingleElement(fromDataElement, toDataElement, converType, byReference, append);
      }
    }
  }

  /**
   * <p>
   * Deep mapping of data elements.
   * </p>
   * 
   * @param fromDataElement
   *          The source KeyedCollection.
   * @param toDataElement
   *          The destination KeyedCollection
   * @param converType
   * @param byReference
   * @param append
   * @param isLazyVirtual
   * @throws DSEInvalidArgumentException
   * @throws DSEInvalidRequestException
   */
  protected void deepMapSingleKeyedCollectionElements(DataElement fromDataElement, DataElement toDataElement,
            String converType, boolean byReference, int append, boolean isLazyVirtual)
            throws DSEInvalidArgumentException, DSEInvalidRequestException
  {
    // First cast the source and destination into Collections
    KeyedCollection fromDataCollection = null;
    KeyedCollection toDataCollection = null;
    try
    {
      fromDataCollection = (KeyedCollection) fromDataElement;
      toDataCollection = (KeyedCollection) toDataElement;
    } catch (ClassCastException e)
    {
      throw new DSEInvalidArgumentException(DSEException.critical, toDataElement.toString(), "From data element ["
                + fromDataElement.getName() + "] does mismatch to the To data element ["
                + toDataElement.getName() + "].");
    }

    // Instance creation is turned off during the walk so that reading elements does not build bean
    // objects as a side effect; the previous flags are restored at the end.
    boolean createInstanceForFromData = true;
    boolean createInstanceForToData = true;

    if (fromDataElement instanceof BeanCollection)
    {
      createInstanceForFromData = ((BeanCollection) fromDataElement).isCreateInstance();
      ((BeanCollection) fromDataElement).setCreateInstance(false);
    }

    if (toDataElement instanceof BeanCollection)
    {
      createInstanceForToData = ((BeanCollection) toDataElement).isCreateInstance();
      ((BeanCollection) toDataElement).setCreateInstance(false);
    }

    // ------------virtual bean creation / memory-------------
    boolean isFromLazy = ((fromDataCollection instanceof LazyKeyedCollection) && (fromDataCollection.size() == 0));
    boolean isToLazy = ((toDataCollection instanceof LazyKeyedCollection) && (toDataCollection.size() == 0));
    boolean isFromBean = ((fromDataCollection instanceof BeanCollection) && (((BeanCollection) fromDataCollection).getBean() == null));
    boolean isToBean = ((toDataCollection instanceof BeanCollection) && (((BeanCollection) toDataCollection).getBean() == null));

    if (isFromLazy || isFromBean)
    {
      // Neither side holds data, so there is nothing to map.
      if (isToLazy || isToBean)
      {
        restoreCreateInstance(fromDataElement, toDataElement, createInstanceForFromData, createInstanceForToData);
        return;
      }
      // create a temp virtual for readonly
      if (!isLazyVirtual)
      {
        isLazyVirtual = true;
      }
      if (fromDataCollection instanceof LazyKeyedCollection)
      {
        fromDataCollection = ((LazyKeyedCollection) fromDataCollection).getTempKCollInstance();
      } else
      {
        Object obj = ((BeanCollection) fromDataCollection).createBeanObject();
        fromDataCollection = BeanCollection.getInstance();
        ((BeanCollection) fromDataCollection).setCreateInstance(false);
        ((BeanCollection) fromDataCollection).setBean(obj);
      }
    } else if (isToLazy || isToBean)
    {
      // materialize the destination collection
      if (isLazyVirtual)
      {
        restoreCreateInstance(fromDataElement, toDataElement, createInstanceForFromData, createInstanceForToData);
        return;
      }
      if (toDataCollection instanceof LazyKeyedCollection)
      {
        // Called only for its side effect of loading the lazy collection's elements before they
        // are iterated.
        toDataCollection.getElements();
      } else
      {
        Object obj = ((BeanCollection) toDataCollection).createBeanObject();
        ((BeanCollection) toDataCollection).setBean(obj);
        ((BeanCollection) toDataCollection).setValue(obj);
      }
    }
    DataElement to = null;
    DataElement src = null;
    // Driven by the destination's element names; source elements without a destination counterpart
    // are never read.
    for (int i = 0; i < toDataCollection.size(); i++)
    {
      try
      {
        to = toDataCollection.getElementAt(i);
        // An indexed child of a bean collection has to be fetched with instance creation on so
        // that it is backed by a real list before anything is added to it.
        if (to instanceof AbstractBeanIndexCollection && toDataCollection instanceof BeanCollection)
        {
          ((BeanCollection) toDataCollection).setCreateInstance(true);
          to = toDataCollection.getElementAt(i);
          ((BeanCollection) toDataCollection).setCreateInstance(false);
        }
      } catch (DSEObjectNotFoundException e)
      {
        throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(), e.getMessage(), e);
      }

      // Look up the source element with the same name as the destination one.
      src = fromDataCollection.tryGetElementAt(to.getName());
      if (src instanceof KeyedCollection)
      {
        deepMapSingleKeyedCollectionElements(src, to, converType, byReference, append, isLazyVirtual);
      } else if (src instanceof IndexedCollection)
      {
        deepMapSingleIndexedCollectionElements(src, to, converType, byReference, append, isLazyVirtual);
      } else if (src instanceof DataField && to instanceof DataField)
      {
        FunctionalTraceHelper.mappingItem((DataField) src, (DataField) to);
        mapSingleElement(src, to, converType, byReference, append);
      } else if (logger.doWarn())
      {
        logger.warn("DataElement " + to.getName() + " not found in " + fromDataElement.getName() + " during mapping.");
      }
    }
    // Restored even when nothing was mapped, but not when an exception leaves the loop early.
    if (fromDataElement instanceof BeanCollection)
    {
      ((BeanCollection) fromDataElement).setCreateInstance(createInstanceForFromData);
    }
    if (toDataElement instanceof BeanCollection)
    {
      ((BeanCollection) toDataElement).setCreateInstance(createInstanceForToData);
    }

  }

  private void restoreCreateInstance(DataElement fromDataElement, DataElement toDataElement,
            boolean createInstanceForFromData, boolean createInstanceForToData)
  {
    if (fromDataElement instanceof BeanCollection)
    {
      ((BeanCollection) fromDataElement).setCreateInstance(createInstanceForFromData);
    }
    if (toDataElement instanceof BeanCollection)
    {
      ((BeanCollection) toDataElement).setCreateInstance(createInstanceForToData);
    }
  }

  /**
   * <p>
   * Deep mapping of indexed collection data elements
   * </p>
   * 
   * @param fromDataElement
   * @param toDataElement
   * @param converType
   * @param byReference
   * @param append
   * @param isLazyVirtual
   * @throws DSEInvalidRequestException
   * @throws DSEInvalidArgumentException
   */
  protected void deepMapSingleIndexedCollectionElements(DataElement fromDataElement, DataElement toDataElement,
            String converType, boolean byReference, int append, boolean isLazyVirtual)
            throws DSEInvalidRequestException, DSEInvalidArgumentException
  {
    // First cast the source and destination into Collections
    IndexedCollection fromDataCollection = null;
    IndexedCollection toDataCollection = null;
    try
    {
      fromDataCollection = (IndexedCollection) fromDataElement;
      toDataCollection = (IndexedCollection) toDataElement;
    } catch (ClassCastException e)
    {
      throw new DSEInvalidArgumentException(DSEException.critical, toDataElement.toString(), "From data element ["
                + fromDataElement.getName() + "] does mismatch to the To data element ["
                + toDataElement.getName() + "].");
    }
    // APPEND_TRUE starts writing at the current end, APPEND_FALSE clears the destination first,
    // and any other value overwrites from row 0.
    int index = 0;

    if (append == APPEND_TRUE)
    {
      index = toDataCollection.size();
    }
    if (append == APPEND_FALSE)
    {
      toDataCollection.removeAll();
    }

    DataElement src = null;
    DataElement to = null;
    for (int j = 0; j < fromDataCollection.size(); j++)
    {
      try
      {
        src = fromDataCollection.getElementAt(j);
        to = null;
        // current 'to' data element
        if (index >= toDataCollection.size())
        {
          to = toDataCollection.createElement(true);
          // An empty lazy source row gives a new bean row a null value, so no empty bean is filled
          // from it.
          if(src instanceof LazyKeyedCollection && to instanceof BeanCollection) {
            if(((LazyKeyedCollection)src).size()==0){
              to.setValue(null);
            }
          }
          // When createElement returns null, the source element itself is added, so both
          // collections then share that instance.
          if (to == null)
          {
            toDataCollection.addElement(src);
          } else
          {
            toDataCollection.addElement(to);
          }

          if (to == null)
          {
            to = toDataCollection.getElementAt(toDataCollection.size() - 1);
          }
        } else
        {
          to = toDataCollection.getElementAt(index);
        }

        // A null source row clears the destination row; no further mapping is done for it because
        // none of the instanceof checks match null.
        if (src == null)
        {
          to.setValue(null);
        }

        if (src instanceof KeyedCollection)
        {
          deepMapSingleKeyedCollectionElements(src, to, converType, byReference, append, isLazyVirtual);
        } else if (src instanceof IndexedCollection)
        {
          deepMapSingleIndexedCollectionElements(src, to, converType, byReference, append, isLazyVirtual);
        } else if (src instanceof DataField && to instanceof DataField)
        {
          mapSingleElement(src, to, converType, byReference, append);
        }
        index++;
      } catch (DSEObjectNotFoundException e)
      {
        throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(), e.getMessage(), e);
      }
    }
  }

  /**
   * <p>
   * Mapping of a single data element.
   * </p>
   * 
   * @param fromDataElement
   *          The source data element.
   * @param toDataElement
   *          The destination data element.
   * @param converType
   *          The conversion type, <code>"default"</code> when null.
   * @param byReference
   *          If the mapping should occur by reference or by copy.
   * @param append
   *          The append mode.
   * @throws DSEInvalidArgumentException
   * @throws DSEInvalidRequestException
   */
  protected void mapSingleElement(DataElement fromDataElement, DataElement toDataElement, String converType,
            boolean byReference, int append) throws DSEInvalidArgumentException, DSEInvalidRequestException
  {

    if (logger.doDebug())
      logger.debug("Mapping data element '" + fromDataElement.getName() + "' --> '" + toDataElement.getName() + "'");

    // A null conversion type falls back to "default" for both the converter and the error message.
    if (converType == null)
    {
      converType = "default";
    }
    try
    {
      // Untyped destinations get the raw value with no conversion or validation, and error info,
      // state and parameters are not copied.
      if (toDataElement.getDescriptor() == null)
      {
        // no descriptor - perform a shallow copying
        if (byReference)
        {
          toDataElement.setValue(fromDataElement.getValue());
        } else
        {
          try
          {
            // The source is cloned and only its value is kept, so the destination does not share
            // the source's value object.
            toDataElement.setValue(((DataElement) fromDataElement.clone()).getValue());
          } catch (Exception e)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, toDataElement.toString(),
                      "Cannot clone untyped data " + fromDataElement.getName()
                                + " when using byReference=false. Exception: " + e, e);
          }
        }

      } else
      {
        // Convert using the descriptor and validate.
        Object convertedObject = toDataElement.getDescriptor()
                  .convertFrom(fromDataElement.getValue(), converType, byReference, null,
                            toDataElement.getParameters());

        // The converted value is validated before it is stored, so a value that fails validation
        // leaves the destination unchanged.
        toDataElement.setValue(toDataElement.validateObject(convertedObject));

        if (byReference)
        {
          // By reference, the destination shares the source's error info and state objects;
          // otherwise clones are stored below, null when the source has none.
          toDataElement.setErrorInfo(fromDataElement.getErrorInfo());
          toDataElement.setState(fromDataElement.getState());
        } else
        {
          try
          {
            ErrorInfo clonedErrorInfo = null;
            if (fromDataElement.getErrorInfo() != null)
            {
              clonedErrorInfo = (ErrorInfo) fromDataElement.getErrorInfo()
                        .clone();
            }
            ElementState clonedElementState = null;
            if (fromDataElement.getState() != null)
            {
              clonedElementState = (ElementState) fromDataElement.getState()
                        .clone();
            }
            toDataElement.setErrorInfo(clonedErrorInfo);
            toDataElement.setState(clonedElementState);
          } catch (Exception e)
          {
            throw new DSEInvalidArgumentException(DSEException.critical, toDataElement.toString(), "Cannot clone data  "
                      + fromDataElement.getName() + " when using byReference=false. Exception: " + e, e);
          }
        }

        // Source parameters are merged into the destination's table; keys already there are
        // overwritten, and others are kept.
        Hashtable parms = fromDataElement.getParameters();
        if (parms != null)
        {
          Enumeration keys = parms.keys();
          while (keys.hasMoreElements())
          {
            Object key = keys.nextElement();
            Object value = parms.get(key);
            Hashtable toParms = toDataElement.getParameters();
            if (toParms == null)
            {
              // in case the toParms is null, create a new table
              toParms = new com.ibm.btt.base.Hashtable(3);
              toDataElement.setParameters((com.ibm.btt.base.Hashtable) toParms);
            }
            toParms.put(key, value);
          }
        }

      }
    }

    catch (DSETypeException te)
    {
      throw new DSEInvalidArgumentException(DSEException.critical, te.getCode(),
                "Cannot convert data  " + fromDataElement.getName() + " when using converType = " + converType + ".",
                te);
    }

  }

}
