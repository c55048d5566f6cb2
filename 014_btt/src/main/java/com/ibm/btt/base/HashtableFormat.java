package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * A <code>HashtableFormat</code> defines the format of multiple data
 * elements as a <code>Hashtable</code>.
 */
public class HashtableFormat implements Externalizable, Cacheable
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "
            + "Restricted Materials of Example Corp "
            + "5724-H82 (C) Copyright Example Corp. 1998, 2005 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Corp ";

    /**
     * Name of the <code>DataElement</code> to be formatted.
     */
	public String dataElementName;

    /**
     * List of <code>FormatElements</code> defined in <code>HashtableFormat</code>.
     */
	private Vector elements;

/**
 * Creates an empty <code>HashtableFormat</code>.
 */
public HashtableFormat()
{
    // The list starts empty but never null, so size() and the format loops work before any add.
    this.elements = new Vector();
}

/**
 * Add a <code>FormatElement</code> to the format.
 *
 * @param aFormatElement A <code>FormatElement</code> to be added.
 * @return A reference to the <code>HashtableFormat</code> with the added element.
 */
public HashtableFormat add(Object aFormatElement) {

    // Elements are appended at the end, and list order sets the order of formatting and
    // unformatting.
    getElements().addElement(aFormatElement);
    return this;
}

/**
 * Add a <code>FormatElement</code> at a specified index.
 *
 * @param aFormatElement A <code>FormatElement</code> to be added.
 * @param anIndex Where to add the <code>FormatElement</code>.
 * @return A reference to the <code>HashtableFormat</code> with the added element.
 */
public HashtableFormat addElementAt(Object aFormatElement, int anIndex){
        // insertElementAt throws ArrayIndexOutOfBoundsException when the index is outside 0 to
        // size.
        getElements().insertElementAt(aFormatElement, anIndex);
        return this;
}

/**
 * Add a <code>FormatElement</code> at the first position.
 *
 * @param aFormatElement A <code>FormatElement</code> to be added.
 * @return A reference to the <code>HashtableFormat</code> with the added element.
 */
public HashtableFormat addFirst(Object aFormatElement) {

    getElements().insertElementAt(aFormatElement, 0);
    return this;
}

/**
 * Returns the <code>FormatElement</code> at a specified index.
 *
 * @param anIndex Index of the <code>FormatElement</code>.
 * @return The <code>FormatElement</code>.
 */
public Object at(int anIndex) {
    return getElements().elementAt(anIndex);
}

/**
 * Returns an externalizer reference.
 *
 * @return The externalizer reference for the format element.
 * @exception  java.io.IOException
 * @see FormatElement
 */
@Override
public Externalizer externalizer() throws IOException {
    return FormatElement.getExternalizer();
}

/**
 * Formats the data element of the <code>FormatElement</code>.
 *
 * @param aContext The <code>Context</code> of the data element.
 * @return The formatted value as a <code>Hashtable</code>
 *     containing the formatted elements of the <code>FormatElemements</code>
 *     of this <code>HashtableFormat</code>
 * @exception DSEInvalidRequestException
 * @exception DSEInvalidClassException
 * @exception DSEInvalidArgumentException
 * @see FormatElement#format(DataElement)
 * @see ObjectFormat#format(DataElement)
 *
 */
public Hashtable format(Context aContext) throws DSEInvalidRequestException, DSEInvalidClassException, DSEInvalidArgumentException {

    Hashtable hashtable = new Hashtable();

    for (int i = 0; i < getElements().size(); i++) {
        // ObjectFormats are keyed by getKey() when it is set, and by their data element name
        // otherwise. Two elements with the same key overwrite each other, and the later one wins.
        if ( getElements().elementAt(i) instanceof ObjectFormat ) {
            ObjectFormat aObjectFormat = (ObjectFormat)getElements().elementAt(i);
            Object aDataElement = obtainDataElement(aObjectFormat, aContext);
            if ( aObjectFormat.getKey() != null )
                put(hashtable, aObjectFormat.getKey(), aObjectFormat.format((DataElement)aDataElement));
            else
                put(hashtable, aObjectFormat.getDataElementName(), aObjectFormat.format((DataElement)aDataElement));
        }
        else {
            FormatElement aFormatElement = (FormatElement)getElements().elementAt(i);

        // A constant element is formatted with no data element, and its formatted text is used as
        // both the key and the value. Constants never call obtainDataElement, so they cannot throw
        // a not-found error.
        if (aFormatElement.isItConstant()){
            put(hashtable, aFormatElement.format((DataElement) null), aFormatElement.format((DataElement) null));
            continue;
        }
            Object aDataElement = obtainDataElement(aFormatElement, aContext);
            // When the resolved target is a whole Context, the Context overload of format is used.
            // A plain DataElement is cast and passed to the other overload.
            if (aDataElement instanceof Context)
                put(hashtable, aFormatElement.getDataElementName(), aFormatElement.format((Context) aDataElement));
            else
                put(hashtable, aFormatElement.getDataElementName(), aFormatElement.format((DataElement) aDataElement));
        }
    }

    return hashtable;
}

/**
 * Formats the data element of the <code>FormatElement</code>.
 *
 * @param aKeyedCollection The <code>KeyedCollection</code> to be formatted.
 * @return The formatted value as a <code>Hashtable</code>
 *     containing the formatted elements of the <code>FormatElemements</code>
 *     of this <code>HashtableFormat</code>
 * @exception DSEInvalidRequestException
 * @exception DSEInvalidClassException
 * @exception DSEInvalidArgumentException
 * @see FormatElement#format(DataElement)
 * @see ObjectFormat#format(DataElement)
 *
 */
public Hashtable format(KeyedCollection aKeyedCollection) throws DSEInvalidRequestException, DSEInvalidClassException, DSEInvalidArgumentException {

    Hashtable hashtable = new Hashtable();

    for (int i = 0; i < getElements().size(); i++) {
        if ( getElements().elementAt(i) instanceof ObjectFormat ) {
            ObjectFormat aObjectFormat = (ObjectFormat)getElements().elementAt(i);
            DataElement aDataElement = obtainDataElement(aObjectFormat, aKeyedCollection);
            if ( aObjectFormat.getKey() != null )
                put(hashtable, aObjectFormat.getKey(), aObjectFormat.format(aDataElement));
            else
                put(hashtable, aObjectFormat.getDataElementName(), aObjectFormat.format(aDataElement));
        }
        else {
            FormatElement aFormatElement = (FormatElement)getElements().elementAt(i);

        // Same constant handling as in format(Context): the constant text is both the key and the
        // value.
        if (aFormatElement.isItConstant()){
            put(hashtable, aFormatElement.format((DataElement) null), aFormatElement.format((DataElement) null));
            continue;
        }
            DataElement aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
            put(hashtable, aFormatElement.getDataElementName(), aFormatElement.format(aDataElement));
        }
    }

    return hashtable;
}

/**
 * Returns the name of the <code>DataElement</code> that will be used as input to
 * the <code>HashtableFormat</code>.
 *
 * @return The name of the <code>DataElement</code> 
 */
public String getDataElementName() {
    return dataElementName;
}

/**
 * Returns the <code>FormatElements</code> of the <code>HashtableFormat</code>.
 *
 * @return The <code>Vector</code> containing all the <code>FormatElements</code>
 *     of the <code>HashtableFormat</code>.
 */
public Vector getElements() {
    return elements;
}
/**
 * Returns the name of this format.
 *
 * @return The class name of this format.
 */
@Override
public String getName() {
    return   this.getClass().getName();
}

/**
 * Returns the tag name registered for this class, or the class name
 * if it cannot be looked up.
 */
public String getTagName() {
    try {
        // The tag name is found by reverse lookup of this class name in the externalizer's tag
        // table. Any failure falls back to the class name, so this method never throws.
        return (String)this.externalizer().getTagClassTable().keyAtValue(this.getClass().getName());
    }
    catch ( Exception e) {
        return this.getClass().getName();
    }
}


/**
 * Initializes this format from a <code>Tag</code>, reading the "dataName"
 * attribute and converting each subtag into a format element.
 *
 * @param aTag The <code>Tag</code> to read.
 * @return This <code>HashtableFormat</code>.
 * @exception java.io.IOException
 * @exception DSEException
 */
@Override
public Object initializeFrom(com.ibm.btt.base.Tag aTag) throws IOException, DSEException {

    // The element list and the data name are reset first, so that calling this again replaces the
    // earlier configuration rather than adding to it.
    setElements(new Vector());
	  setDataElementName("");

	Enumeration e = aTag.getAttrList().elements();
	while (e.hasMoreElements()){
		TagAttribute att = (TagAttribute)e.nextElement();
		// Only the "dataName" attribute is read. Other attributes are ignored, and if "dataName"
		// appears more than once the last one wins.
		if (att.getName().equals("dataName"))
			this.setDataElementName((String)(String)att.getValue());
      }

    Tag nextSubTag = null;
    Enumeration theSubTags = aTag.getSubTags().elements();  // get subtags enumerator
    while ( theSubTags.hasMoreElements() ) {                // go through all elements
      nextSubTag = (Tag)theSubTags.nextElement();           // get element
      // Null subtags are skipped. Every other subtag is converted by the externalizer and appended
      // in document order, and that order is the order of formatting.
      if ( nextSubTag != null ) {                           // if not null
        add(this.externalizer().convertTagToObject(nextSubTag));
      }
    }

	return this;
}

@Override
public boolean isCacheable() {
    // Instances report themselves as cacheable. The rewrites in obtainDataElement therefore
    // persist on shared elements.
    return true;
}

/**
 * Finds the data element for a <code>FormatElement</code> in the given
 * <code>Context</code>, combining the <code>HashtableFormat</code>'s data name
 * with the <code>FormatElement</code>'s data name. A name of "*" refers to the
 * <code>Context</code> itself.
 *
 * @param aFormatElement The <code>FormatElement</code> whose
 *     <code>DataElement</code> is to be obtained.
 * @param aContext The <code>Context</code> to be searched for
 *     the <code>FormatElement</code> name's value.
 * @return The <code>Context</code> itself if the names resolve to it,
 *     otherwise the element found.
 * @exception DSEInvalidRequestException <code>harmless</code>, if the element is not found
 * @see HashtableFormat#setDataElementName(String)
 *
 */
protected Object obtainDataElement(FormatElement aFormatElement, Context aContext) throws DSEInvalidRequestException {

    Object aDataElement = null;

    // X refers to this format's data name and Y to the element's data name. Each is classified as
    // empty, "*", or a real path.
    boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
    boolean isYempty = JavaExtensions.isEmpty(aFormatElement.getDataElementName());
    boolean isXstar = false;
    boolean isYstar = false;
    if (!isXempty)
        isXstar = getDataElementName().equals("*");
    if (!isYempty)
        isYstar = aFormatElement.getDataElementName().equals("*");

    // A "*" data name on this format with no name on the element permanently sets the element's
    // own name to "*". The change is made on the shared FormatElement, so it persists for every
    // later format or unformat call.
    if ((isXstar) && (isYempty)) {
        aFormatElement.setDataElementName("*");
        isYstar = true;
    };

    // Three name pairs resolve to the whole Context: both names empty, own name empty with the
    // element's "*", or both "*". Unlike the KeyedCollection overloads, the "*"-with-empty case is
    // not listed here, because the rewrite above has already turned it into "*" plus "*".
    if (((isXempty) && (isYempty)) || ((isXempty) && (isYstar)) || ((isXstar) && (isYstar))) {
        aDataElement = aContext;
    }
    else
        if (isXempty) {
            // With no name of its own, this format looks up the element's name directly in the
            // Context. If nothing is found, a harmless DSEInvalidRequestException is thrown.
            aDataElement = aContext.tryGetElementAt(aFormatElement.getDataElementName());
            if (aDataElement == null)
                throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                    "Invalid Request: (formatContext: " + aFormatElement.getDataElementName()+")"
                        +". Format: " + getName()
                        +", Process: obtainDataElement"
                    );
        }
        else
            if (isYempty) {
            // If this format's name equals the name of the Context's KeyedCollection, the Context
            // itself is the target and no lookup is made. A Context named "acct" with dataName
            // "acct" returns the Context.
            if (aContext.getKeyedCollection().getName().equals(getDataElementName()))
                return aContext;
            aDataElement = aContext.tryGetElementAt(getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                        "Invalid Request: (formatContext: " + aFormatElement.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }
            else {
                String path = getDataElementName();
                // When this format's name is the Context's own collection name, the prefix is
                // dropped so that lookups stay relative to it. With "acct" and element "balance",
                // the lookup is "balance" rather than "acct.balance".
                if (aContext.getKeyedCollection().getName().equals(getDataElementName()))
                    path = "";
                if (isYstar) {
                    // "*" on the element with a cleared prefix means the Context itself. Otherwise
                    // the prefix path is looked up on its own.
                    if (path.equals("")) return aContext;
                    aDataElement = aContext.tryGetElementAt(path);
                }
                else
                    aDataElement = aContext.tryGetElementAt(((path.equals(""))?"":path+".") + aFormatElement.getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                        "Invalid Request: (formatContext: " + aFormatElement.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }

    return aDataElement;
}

/**
 * Finds the data element for a <code>FormatElement</code> in the given
 * <code>KeyedCollection</code>, combining the <code>HashtableFormat</code>'s data name
 * with the <code>FormatElement</code>'s data name. A name of "*" refers to the
 * <code>KeyedCollection</code> itself.
 *
 * @param aFormatElement The <code>FormatElement</code> whose
 *     <code>DataElement</code> is to be obtained.
 * @param aKeyedCollection The <code>KeyedCollection</code> to be searched for
 *     the <code>FormatElement</code> name's value
 * @return The <code>KeyedCollection</code> itself if the names resolve to it,
 *     otherwise the <code>DataElement</code> found.
 * @exception DSEInvalidRequestException if the element is not found
 * @see HashtableFormat#setDataElementName(String)
 */
protected DataElement obtainDataElement(FormatElement aFormatElement, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {

    DataElement aDataElement = null;

    boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
    boolean isYempty = JavaExtensions.isEmpty(aFormatElement.getDataElementName());
    boolean isXstar = false;
    boolean isYstar = false;
    if (!isXempty)
        isXstar = getDataElementName().equals("*");
    if (!isYempty)
        isYstar = aFormatElement.getDataElementName().equals("*");

    if ((isXstar) && (isYempty)) {
        aFormatElement.setDataElementName("*");
        isYstar = true;
    };

    // The "*"-with-empty case is included even though the rewrite above already turns it into "*"
    // plus "*". Removing it changes nothing while that rewrite stays.
    if (((isXempty) && (isYempty)) || ((isXempty) && (isYstar)) || ((isXstar) && (isYempty)) || ((isXstar) && (isYstar)))
        aDataElement = aKeyedCollection;
    else
        if (isXempty) {
            aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
            if (aDataElement == null)
                throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                    "Invalid Request: (formatKeyedCollection: " + aFormatElement.getDataElementName()+")"
                        +". Format: " + getName()
                        +", Process: obtainDataElement"
                    );
        }
        else
            if (isYempty) {
            // Unlike the Context overload, a trailing match also counts here. A dataName of
            // "root.acct" matches a KeyedCollection named "acct", so the collection itself is
            // returned.
            if (aKeyedCollection.getName().equals(getDataElementName())
            || getDataElementName().endsWith("."+aKeyedCollection.getName()))
                return aKeyedCollection;
            aDataElement = aKeyedCollection.tryGetElementAt(getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: " + aFormatElement.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );

            }
            else {
                String path = getDataElementName();
                // A full or trailing name match clears the prefix, so lookups are made inside the
                // collection itself. "root.acct" on collection "acct" with element "x" looks up
                // "x".
                if (aKeyedCollection.getName().equals(getDataElementName())
                || getDataElementName().endsWith("."+aKeyedCollection.getName()))
                    path = "";
                if (isYstar) {
                    if (path.equals("")) return aKeyedCollection;
                    aDataElement = aKeyedCollection.tryGetElementAt(path);
                }
                else
                    aDataElement = aKeyedCollection.tryGetElementAt(((path.equals(""))?"":path+".") + aFormatElement.getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, aFormatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: " + aFormatElement.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }

    return aDataElement;
}

/**
 * Like obtainDataElement(FormatElement, Context), but for an
 * <code>ObjectFormat</code>.
 *
 * @param anObjectFormat The <code>ObjectFormat</code> to obtain the 
 *     <code>DataElement</code> value.
 * @param aContext The <code>Context</code> where the <code>DataElement</code> 
 *     will be searched.
 * @return The <code>Context</code> itself if the names resolve to it,
 *     otherwise the element found.
 * @exception DSEInvalidRequestException if the element is not found
 * @see HashtableFormat#setDataElementName(String)
 *
 */
protected Object obtainDataElement(ObjectFormat anObjectFormat, Context aContext) throws DSEInvalidRequestException {

    Object aDataElement = null;

    boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
    boolean isYempty = JavaExtensions.isEmpty(anObjectFormat.getDataElementName());
    boolean isXstar = false;
    boolean isYstar = false;
    if (!isXempty)
        isXstar = getDataElementName().equals("*");
    if (!isYempty)
        isYstar = anObjectFormat.getDataElementName().equals("*");

    // Same permanent rewrite as for FormatElement: the ObjectFormat's name becomes "*" when this
    // format's name is "*" and the ObjectFormat has none.
    if ((isXstar) && (isYempty)) {
        anObjectFormat.setDataElementName("*");
        isYstar = true;
    };

    if (((isXempty) && (isYempty)) || ((isXempty) && (isYstar)) || ((isXstar) && (isYstar)))
        aDataElement = aContext.getKeyedCollection();
    else
        if (isXempty) {
            aDataElement = aContext.tryGetElementAt(anObjectFormat.getDataElementName());
            if (aDataElement == null)
                throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                    "Invalid Request: (formatContext: " + anObjectFormat.getDataElementName()+")"
                        +". Format: " + getName()
                        +", Process: obtainDataElement"
                    );
        }
        else
                if (isYempty) {
                if (aContext.getKeyedCollection().getName().equals(getDataElementName()))
                    return aContext.getKeyedCollection();
                aDataElement = aContext.tryGetElementAt(getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                        "Invalid Request: (formatContext: " + anObjectFormat.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }
            else {
                String path = getDataElementName();
                if (aContext.getKeyedCollection().getName().equals(getDataElementName()))
                    path = "";
                if (isYstar) {
                    if (path.equals("")) return aContext.getKeyedCollection();
                    aDataElement = aContext.tryGetElementAt(path);
                }
                else
                    aDataElement = aContext.tryGetElementAt(((path.equals(""))?"":path+".") + anObjectFormat.getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                        "Invalid Request: (formatContext: " + anObjectFormat.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }

    return aDataElement;
}

/**
 * Like obtainDataElement(FormatElement, KeyedCollection), but for an
 * <code>ObjectFormat</code>.
 *
 * @param anObjectFormat The <code>ObjectFormat</code> to obtain the 
 *     <code>DataElement</code> value.
 * @param aKeyedCollection The <code>KeyedCollection</code> where <code>DataElement</code>
 *     values are stored
 * @return The <code>KeyedCollection</code> itself if the names resolve to it,
 *     otherwise the <code>DataElement</code> found.
 * @exception DSEInvalidRequestException if the element is not found
 * @see HashtableFormat#setDataElementName(String)
 *
 */
protected DataElement obtainDataElement(ObjectFormat anObjectFormat, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {

    DataElement aDataElement = null;

    boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
    boolean isYempty = JavaExtensions.isEmpty(anObjectFormat.getDataElementName());
    boolean isXstar = false;
    boolean isYstar = false;
    if (!isXempty)
        isXstar = getDataElementName().equals("*");
    if (!isYempty)
        isYstar = anObjectFormat.getDataElementName().equals("*");

    if ((isXstar) && (isYempty)) {
        anObjectFormat.setDataElementName("*");
        isYstar = true;
    };

    if (((isXempty) && (isYempty)) || ((isXempty) && (isYstar)) || ((isXstar) && (isYempty)) || ((isXstar) && (isYstar)))
        aDataElement = aKeyedCollection;
    else
        if (isXempty) {
            aDataElement = aKeyedCollection.tryGetElementAt(anObjectFormat.getDataElementName());
            if (aDataElement == null)
                throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                    "Invalid Request: (formatKeyedCollection: " + anObjectFormat.getDataElementName()+")"
                        +". Format: " + getName()
                        +", Process: obtainDataElement"
                    );
        }
        else
            if (isYempty) {
            // The same full or trailing name match as in the FormatElement overload returns the
            // collection unchanged.
            if (aKeyedCollection.getName().equals(getDataElementName())
            || getDataElementName().endsWith("."+aKeyedCollection.getName()))
                return aKeyedCollection;
            aDataElement = aKeyedCollection.tryGetElementAt(getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: " + anObjectFormat.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );

            }
            else {
                String path = getDataElementName();
                if  (aKeyedCollection.getName().equals(getDataElementName())
                || getDataElementName().endsWith("."+aKeyedCollection.getName()))
                    path = "";
                if (isYstar) {
                    if (path.equals("")) return aKeyedCollection;
                    aDataElement = aKeyedCollection.tryGetElementAt(path);
                }
                else
                    aDataElement = aKeyedCollection.tryGetElementAt(((path.equals(""))?"":path+".") + anObjectFormat.getDataElementName());
                if (aDataElement == null)
                    throw new DSEInvalidRequestException(DSEException.harmless, anObjectFormat.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: " + anObjectFormat.getDataElementName()+")"
                            +". Format: " + getName()
                            +", Process: obtainDataElement"
                        );
            }

    return aDataElement;
}

/**
 *  Puts a key,Object into the dataHashtable and discards (doesn't place in 
 *  the dataHashtable) key,Object pairs where value = null. Without checking,
 *  a nullPointerException gets thrown.
 * 
 * @param dataHashtable:  Hashtable where the key,Object need to placed.
 *        key:  The key which identifies the value being stored.
 *        value:  The value which is associated with the key.
 */
private void put(Hashtable dataHashtable, Object key, Object value) {
	// Hashtable rejects null values, so elements that format to null are left out. The null is
	// skipped rather than being stored, which would throw an exception.
	if (value != null) 
		dataHashtable.put(key, value);
	}

@Override
public void readExternal() throws IOException {}

@Override
public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {}

@Override
public void reinitialize() {}

/**
 * Removes all <code>FormatElements</code> from the <code>HashtableFormat</code>.
 */
public void removeAll() {
    getElements().removeAllElements();
}
/**
 * Remove the <code>FormatElement</code> at a specified index.
 *
 * @param anIndex The index position of the <code>FormatElement</code> to be removed.
 * @return The value for the object that was just removed.
 */
public Object removeAt(int anIndex) {

    // The element is read before removal so that it can be returned; an invalid index throws
    // before anything is removed.
    Object deletedElement = getElements().elementAt(anIndex);
    getElements().removeElementAt(anIndex);
    return deletedElement;
}

@Override
public void removeExternal() throws IOException {}

/**
 * Sets the name of the <code>DataElement</code> on the the <code>HashtableFormat</code>.
 *
 * @param aString The name of the <code>DataElement</code> to be set.
 */
public void setDataElementName(String aString) {

    dataElementName = aString;
}

/**
 * Sets the list of <code>FormatElements</code> on the the <code>HashtableFormat</code>.
 *
 * @param v The new <code>Vector</code> of <code>FormatElements</code>.
 */
public void setElements(Vector v) {

    this.elements = v;
}

@Override
public void setName(String aName) {}

/**
 * Returns the number of <code>FormatElements</code> in this format.
 */
public int size() {
    return getElements().size();
}

@Override
public String toString() {
    return this.toStrings().toOneString();
}

/**
 * Returns a <code>Tag</code> representation of the <code>HashtableFormat</code>.
 *
 * @return A <code>Vector</code> containing the <code>Tag</code> string representation 
 *     of the contents of the <code>HashtableFormat</code>, which is currently null.
 *
 * @exception <code>IOException</code>
 */
@Override
public Vector toTags() throws IOException {
    // No tag vector is produced; callers receive null.
    return null;
}


@Override
public Vector toStrings () {
	Vector stringsVector = new Vector();

	// The opening tag carries the dataName attribute. Each element adds its own nested string
	// block, and tabulate() then indents the result.
	stringsVector.addElement(JavaExtensions.addAttribute("<"+this.getTagName()+" ", "dataName", this.getDataElementName()) + ">");
	Enumeration elements = this.getElements().elements();
	while (elements.hasMoreElements()) {
		stringsVector.add(((Externalizable) elements.nextElement()).toStrings());
	}
	stringsVector.addElement("</"+this.getTagName()+" >");

	stringsVector.tabulate();
	return stringsVector;

}

/**
 * Similar to format(), except uses the hashtable to set the 
 * appropriate values for the data elements.
 */
public DataElement unformat(Hashtable aHashtable, Context aContext) throws DSEInvalidArgumentException, DSEInvalidRequestException {

    for (int i = 0; i < getElements().size(); i++) {
        if ( getElements().elementAt(i) instanceof ObjectFormat ) {
            ObjectFormat aObjectFormat = (ObjectFormat)getElements().elementAt(i);
            Object aDataElement = obtainDataElement(aObjectFormat, aContext);
            // The same key choice as in format is used, so a table produced by format can be read
            // back here.
            if ( aObjectFormat.getKey() != null )
                aObjectFormat.unformat(aHashtable.get(aObjectFormat.getKey()), (DataElement)aDataElement);
            else
                aObjectFormat.unformat(aHashtable.get(aObjectFormat.getDataElementName()), (DataElement)aDataElement);
        }
        else {
            FormatElement aFormatElement = (FormatElement)getElements().elementAt(i);

            // Constants have no target data, so they are skipped when unformatting. Their entries
            // in the hashtable are ignored.
            if (aFormatElement.isItConstant())
                continue;

            Object aDataElement = obtainDataElement(aFormatElement, aContext);
            if (aDataElement instanceof Context)
                aFormatElement.unformat((String)aHashtable.get(aFormatElement.getDataElementName()), (Context)aDataElement);
            else
                aFormatElement.unformat((String)aHashtable.get(aFormatElement.getDataElementName()), (DataElement)aDataElement);
        }
    }

    // The Context's KeyedCollection is returned, not the element that was changed.
    return aContext.getKeyedCollection();
}


/**
 * Similar to format(), except uses the hashtable to set the
 * appropriate values for the data elements.
 */
public DataElement unformat(Hashtable aHashtable, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException, DSEInvalidArgumentException {

    for (int i = 0; i < getElements().size(); i++) {
        if ( getElements().elementAt(i) instanceof ObjectFormat ) {
            ObjectFormat aObjectFormat = (ObjectFormat)getElements().elementAt(i);
            DataElement aDataElement = obtainDataElement(aObjectFormat, aKeyedCollection);
            if ( aObjectFormat.getKey() != null )
                aObjectFormat.unformat(aHashtable.get(aObjectFormat.getKey()), aDataElement);
            else
                aObjectFormat.unformat(aHashtable.get(aObjectFormat.getDataElementName()), aDataElement);
        }
        else {
            FormatElement aFormatElement = (FormatElement)getElements().elementAt(i);

            if (aFormatElement.isItConstant())
                continue;

            DataElement aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
            aFormatElement.unformat((String)aHashtable.get(aFormatElement.getDataElementName()), aDataElement);
        }
    }

    return aKeyedCollection;
}


@Override
public void writeExternal() throws IOException {}

@Override
public void writeExternal(ObjectOutput objectOutput) throws IOException {}

}
