package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
  * <p>
  * <strong>Proposito</strong>: Un DynamicXMLFormat es un formato que permite
  * formatear e desformatear una representación XML no fija de objetos
  * keyedCollection para así poder ser analizadas, modificadas y transportadas.
  * La formateación consiste simplemente en convertir en un string todo el
  * contenido de un objeto del tipo KeyedCollection incluyendo todos los
  * keyedCollections que estén anidados, convertir cualquier otro tipo de
  * dataElement que se encuentre dentro del objeto keyedCollection en un
  * dataField y concatenar todos los datos en un string que después será escrito
  * en el stream de salida. La desformateación tiene un funcionamiento parecido
  * a la formateación, sin embargo parte de un string que se va recibiendo
  * incrementalmente desde un stream de entrada. Por esto el objeto string debe
  * ser analizado e identificado hasta encontrar un elemento valido que permita
  * crear un dataField. La lógica para determinar cual es el dataField valido a
  * seguir es la misma para todos los Object: buscar los caracteres de tag
  * inicial y otros relacionados para identificar el elemento buscado. </p> .
  */
@ATTR
(
	{
		/**
		 * This attribute has the values of "yes/no/1/0/true/false" and
		 * specifies if the XML containing the whole KeyedCollection should be
		 * included in the Keyed collection itself.
		 */
		 "kCollInsertedOnFormat#Boolean#IMPLIED",
		/**
		 * This attribute has the values of "yes/no/1/0/true/false" and
		 * determines if a KeyedCollection with the specified name must be
		 * created to contain all the incoming XML data. This is not used
		 * if the previous attribute set to false.
		 */
		 "createKCollOnUnformat#Boolean#IMPLIED"
	}
)
public class DynamicXMLFormat extends KeyedCollectionFormat {
	private final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft Ltd. 1998, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd ";
	private static final BTTLog log = BTTLogFactory.getLog(DynamicXMLFormat.class.getName());
	/**
	 * Name of the attribute that holds the date pattern.
	 */
	private static final String PatternForDates = "patternForDates";
	/**
	 * Constant for type Null.
	 */
	private static final String NULL = "fN";
	/**
	 * Constant for type Long.
	 */
	private static final String LONG = "fl";
	/**
	 * Constant for type BigDecimal.
	 */
	private static final String BIGDECIMAL = "fD";
	/**
	 * Constant for type BigInteger.
	 */
	private static final String BIGINTEGER = "fI";
	/**
	 * Constant for type Float.
	 */
	private static final String FLOAT = "ff";
	/**
	 * Constant for type Integer.
	 */
	private static final String INTEGER = "fi";
	/**
	 * Constant for type Short.
	 */
	private static final String SHORT = "fs";
	/**
	 * Constant for type Vector.
	 */
	private static final String VECTOR = "fV";
	/**
	 * Constant for type String.
	 */
	private static final String STRING = "fS";
	/**
	 * Constant for type KeyedCollection.
	 */
	private static final String KEYEDCOLLECTION = "kC";
	/**
	 * Constant for type IndexedCollection.
	 */
	private static final String INDEXEDCOLLECTION = "iC";
	/**
	 * Constant for type Hashtable.
	 */
	private static final String HASHTABLE = "fH";
	/**
	 * Constant for type Date.
	 */
	private static final String DATE = "fd";
	/**
	 * Constant for Begin Begin Tag.
	 */
	private static final String BEGINTAG = "<";
	/**
	 * Constant for BeginEndTag.
	 */
	private static final String BEGINENDTAG = "</";
	/**
	 * constant for EndTag.
	 */
	private static final String ENDTAG = ">";
	/**
	 * Constant for Type containment.
	 */
	private static final String TYPE = " T=";
	/**
	 * Constant for Context containment.
	 */
	private static final String CONTEXT = " ctxt=";
	/**
	 * It's the pattern used for formatting and unformatting dates.
	 */
	protected String datePattern = "dd/MM/yy/HH/mm/ss";
	/**
	 * The attribute insertOnFormat has the values of "yes/no/1/0/true/false"
	 * and specifies if the XML containing the whole KeyedCollection should be
	 * included in the Keyed collection itself.
	 */
	private String insertOnFormat = "no";
	/**
	 * The attribute createOnUnformat has the values of "yes/no/1/0/true/false"
	 * and determines if a KeyedCollection with the specified name must be
	 * created to contain all the incoming XML data. This is not used if the
	 * insertOnFormat attribute set to false.
	 */
	private String createOnUnformat = "no";
	/**
	 * Set while a thread is inside an unformat of this format, so only the outermost call
	 * unformats the first tag if it is a keyedcollection.
	 */
	private final ThreadLocal unformatting = new ThreadLocal();
	/**
	 * Constant for a dataField with no name.
	 */
	private static final String DEFAULTNAME = "UnNamed";
	/**
	 * This variable will be set to true if the text of the the
	 * DynamicXMLFormat needs to be scaped
	 * 
	 * The default is false, NO escape on DynamicXMLFormat
	 */
	protected String escape = "false";
	/**
	 * Data pointers formatted after the elements of the keyed collection.
	 */
	java.util.Vector pointers = new java.util.Vector<>();
	/**
	 * Context used to resolve the ctxt attribute of the tags while unformatting.
	 */
	Context context = null;

	/**
	 * add the context to the tag <XXXXX>
	 * 
	 * @param aTag the tag you want.
	 * @param aContext the context.
	 * 
	 * @return a tag string with the format <XXX ctxt=CONTEXT> .
	 */
	private String addContextToTag(String aTag, String aContext) {
		// The context attribute is placed before the first '>', so it lands in the outermost start
		// tag of the formatted element.
		String PreTag = aTag.substring(0, aTag.indexOf(ENDTAG));
		String PostTag = aTag.substring(aTag.indexOf(ENDTAG));

		return PreTag + CONTEXT + aContext + PostTag;
	}

    /**
     * Creates a data field holding the date parsed from the given string.
     * 
     * @param elementName name of the data field
     * @param aString the date as text
     * 
     * @return the new data field
     * 
     * @throws DSEInvalidRequestException
     */
    private Object addDate(String elementName, String aString)
        throws DSEInvalidRequestException {
        DataField dataElement = new DataField();
        dataElement.setName(elementName);

        try {
            // If the date cannot be parsed, the field is returned with its value unset.
            dataElement.setValue(createDate(unescape(aString)));
        } catch (DSEInvalidArgumentException e) {
        } catch (DSEInvalidRequestException e) {}

        return dataElement;
    }

    /**
     * Creates a data field holding a hashtable built from the given XML.
     * 
     * @param collectionName name of the data field
     * @param aString the XML content of the hashtable
     * 
     * @return the new data field
     * 
     * @throws DSEInvalidRequestException on an unknown element type
     */
    private DataField addHashtable(String collectionName, String aString)
        throws DSEInvalidRequestException {
        String[] blocks = new String[2];
        Hashtable collection = new Hashtable();
        DataField data = new DataField();
        data.setName(collectionName);

        if (aString == null) {
            return data;
        }

        // Each loop pass consumes one element. The loop expects at least one element, because an
        // empty string breaks getType.
        String blocksString = new String(aString);
        String type = new String();

        do {
            type = getType(blocksString);

            String elementName = getElementName(blocksString);

            blocks = extractElement(elementName, blocksString);

            if (isString(type)) {
                collection.put(elementName,
                    addString(elementName, blocks[0]));
            } else if (isDate(type)) {
                collection.put(elementName, addDate(elementName, blocks[0]));
            } else if (isNumber(type)) {
                collection.put(elementName,
                    addNumber(elementName, blocks[0], type.charAt(1)));
            } else if (isVector(type)) {
                collection.put(elementName,
                    addVector(elementName, blocks[0]));
            } else if (isHashtable(type)) {
                collection.put(elementName,
                    addHashtable(elementName, blocks[0]));
            } else {
                // Hashtables and vectors cannot hold keyed or indexed collections. Those types end
                // up here.
                throw new DSEInvalidRequestException(DSEException.harmless,
                    getDataElementName(),
                    "Invalid Request: " + "(Unformat unknown type " +
                    getDataElementName() + ")" + ". Unformat: " + getName() +
                    ", Process: unformatKeyedCollection");
            }

            blocksString = blocks[1];
        } while (blocksString.length() > 0);

        try {
            data.setValue(collection);
        } catch (DSEInvalidArgumentException e) {}

        return data;
    }

    /**
     * Creates an indexed collection from the given XML.
     * 
     * @param collectionName name of the collection
     * @param aString the XML content of the collection
     * 
     * @return the new indexed collection
     * 
     * @throws DSEInvalidRequestException on an unknown element type
     */
    private IndexedCollection addIndexedCollection(String collectionName,
        String aString) throws DSEInvalidRequestException {
        String[] blocks = new String[2];
        IndexedCollection collection = new IndexedCollection();
        collection.setName(collectionName);

        if (aString == null) {
            return collection;
        }

        String type = new String();

        String blocksString = new String(aString);
        
        do {
            type = getType(blocksString);

            String elementName = getElementName(blocksString);

            blocks = extractElement(elementName, blocksString);

        	if (isString(type)) {
	            collection.addElement(((DataField) addString(elementName,
	                        blocks[0])));
	        } else if (isKeyedCollection(type)) {
	            collection.addElement(addKeyedCollection(elementName, blocks[0]));
	        } else if (isDate(type)) {
	            collection.addElement(((DataField) addDate(elementName, blocks[0])));
	        } else if (isNumber(type)) {
	            collection.addElement(((DataField) addNumber(elementName, blocks[0],
	                    type.charAt(1))));
	        } else if (isIndexedCollection(type)) {
	            collection.addElement(addIndexedCollection(elementName,
	                    blocks[0]));
	        } else if (isVector(type)) {
	            collection.addElement(addVector(elementName, blocks[0]));
	        } else if (isHashtable(type)) {
	            collection.addElement(addHashtable(elementName, blocks[0]));
	        } else {
	            throw new DSEInvalidRequestException(DSEException.harmless,

	                getDataElementName(),
	                "Invalid Request: " + "(Unformat unknown type " +
	                getDataElementName() + ")" + ". Unformat: " + getName() +
	                ", Process: addIndexedCollection");
	        }

        blocksString = blocks[1];
        } while (blocksString.length() > 0);


        return collection;
    }

    /**
     * Creates a keyed collection from the given XML.
     * 
     * @param collectionName name of the collection
     * @param aString the XML content of the collection
     * 
     * @return the new keyed collection
     * 
     * @throws DSEInvalidRequestException if the content cannot be unformatted
     */
    private KeyedCollection addKeyedCollection(String collectionName,
        String aString) throws DSEInvalidRequestException {
        KeyedCollection collection = new KeyedCollection();

        // The name "UnNamed" is written for nameless collections, so it is turned back into no
        // name here.
        if (!collectionName.equals(DEFAULTNAME)) {
            collection.setName(collectionName);
        }

        if (aString == null) {
            return collection;
        }

        try{
        		unformatKeyedCollection(aString, collection);
        		return collection;
        }catch(DSEException dse){
        		// Wraps any unformat failure in the nested content as an invalid request, keeping
        		// the cause.
        		throw new DSEInvalidRequestException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(unformatKeyedCollection " + getDataElementName() + ")" +
                ". Format: " + getName() + ", Process: addkeyedCollection",
                dse);
        }
    }

    /**
     * Creates a data field holding the number parsed from the given string.
     * 
     * @param elementName name of the data field
     * @param aString the number as text
     * @param type the type character of the number
     * 
     * @return the new data field
     */
    private Object addNumber(String elementName, String aString, char type) {
        DataField dataElement = new DataField();
        dataElement.setName(elementName);

        try {
            // createNumber throws NumberFormatException on malformed text. It is not caught here.
            // An unknown type code gives null.
            dataElement.setValue(createNumber(unescape(aString), type));
        } catch (DSEInvalidArgumentException e) {}

        return dataElement;
    }

    /**
     * Creates a data field holding the given string.
     * 
     * @param elementName name of the data field
     * @param aString the value
     * 
     * @return the new data field
     */
    private Object addString(String elementName, String aString) {
        DataField dataElement = new DataField();
        dataElement.setName(elementName);

        try {
			dataElement.setValue(unescape(aString));
        } catch (DSEInvalidArgumentException e) {}

        return dataElement;
    }

    /**
     * Creates a data field holding a vector built from the given XML.
     * 
     * @param collectionName name of the data field
     * @param aString the XML content of the vector
     * 
     * @return the new data field
     * 
     * @throws DSEInvalidRequestException on an unknown element type
     */
    private DataField addVector(String collectionName, String aString)
        throws DSEInvalidRequestException {
        String[] blocks = new String[2];
        // An empty vector element gives null content, which is read back as an empty vector.
        String type = new String();
        Vector collection = new Vector();
        DataField data = new DataField();
        data.setName(collectionName);

        if (aString == null) {
            try {
                data.setValue(collection);
            } catch (DSEInvalidArgumentException e) {}

            return data;
        }

        String blocksString = new String(aString);

        do {
            type = getType(blocksString);

            String elementName = getElementName(blocksString);

            blocks = extractElement(elementName, blocksString);

            if (isString(type)) {
                collection.addElement(addString(elementName, blocks[0]));
            } else if (isDate(type)) {
                collection.addElement(addDate(elementName, blocks[0]));
            } else if (isNumber(type)) {
                collection.addElement(addNumber(elementName, blocks[0],
                        type.charAt(1)));
            } else if (isVector(type)) {
                collection.addElement(addVector(elementName, blocks[0]));
            } else if (isHashtable(type)) {
                collection.addElement(addHashtable(elementName, blocks[0]));
            } else {
                throw new DSEInvalidRequestException(DSEException.harmless,
                    getDataElementName(),
                    "Invalid Request: " + "(Unformat unknown type " +
                    getDataElementName() + ")" + ". Unformat: " + getName() +
                    ", Process: unformatKeyedCollection");
            }

            blocksString = blocks[1];
        } while (blocksString.length() > 0);

        try {
            data.setValue(collection);
        } catch (DSEInvalidArgumentException e) {}

        return data;
    }

    /*
    * Responsible for initializing the date format.
    * @param aString - date in string format
    * @return date in Date format
    * @throws DSEInvalidRequestException would be generated if the date pattern
    *			cannot create a valid date
    */
    protected Date createDate(String aString)
        throws DSEInvalidRequestException {
        Date aDate = null;
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. An
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat dateConverter = new SimpleDateFormat(getDatePattern());

        try {
            if (aString != null) {
                // Parsing is lenient by default, and trailing text after the pattern is ignored.
                aDate = dateConverter.parse(aString);
            }
            return aDate;
        } catch (IllegalArgumentException e) {
            throw new DSEInvalidRequestException(DSEException.harmless,
                getDatePattern(), "Invalid pattern: " + e, e);
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(CreateDate " + getDataElementName() + ")" +
                ". parse: " + getName() + ", Process: unformatDate", e);
        }
    }

    /**
     * Tells whether a keyed collection must be created on unformat.
     * 
     * @return true if createOnUnformat is "true", "yes" or "1"
     */
    private boolean createKCollOnUnformat() {
        if (getCreateOnUnformat().equals("true") ||
                getCreateOnUnformat().equals("yes") ||
                getCreateOnUnformat().equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Creates a number of the given type from its text.
     * 
     * @param aString the number as text
     * @param type the type character of the number
     * 
     * @return the number, or null for a null string or an unknown type
     */
    protected Object createNumber(String aString, char type) {
        if (aString != null) {
            switch (type) {
            case 'i':
                // The type character is the second character of the type code: 'i' for "fi", 'l'
                // for "fl", and so on.
                return new Integer(aString);

            case 'l':
                return new Long(aString);

            case 'D':
                return new BigDecimal(aString);

            case 'I':
                return new BigInteger(aString);

            case 'f':
                return new Float(aString);

            case 's':
                return new Short(aString);
            }
        }

        return null;
    }

    /**
     * Splits the string into the content of its first element and the rest.
     * 
     * @param elementName name of the first element
     * @param aString the string starting with the element
     * 
     * @return the content of the element (null if empty) and the remaining string
     */
    public String[] extractElement(String elementName, String aString) {
        String[] blocks = new String[2];
        int indexStart = 0;
        int indexStartEndTag = 0;

        indexStart = aString.indexOf(ENDTAG);

        int indexBeginTag = indexStart;
        int indexEndTag = indexStart;

        // Scans forward past nested elements that share the same name, so that the end tag found
        // is the one that matches the first start tag. The loop stops once no further same-name
        // start tag comes before the current end tag.
        while ((indexBeginTag <= indexEndTag) && (indexBeginTag != -1)) {
        	// The start-tag search needs the trailing space after the name. Every start tag
        	// written by this format carries a " T=" or " ctxt=" attribute, which keeps a name
        	// like "a" from matching "<ab ".
        	indexBeginTag = aString.indexOf(BEGINTAG + elementName + " ", indexBeginTag);

            if (indexBeginTag != -1) {
                indexBeginTag = aString.indexOf(ENDTAG, indexBeginTag);
            }

            indexStartEndTag = aString.indexOf(BEGINENDTAG + elementName +
                    ENDTAG, indexEndTag);

            if (indexEndTag != -1) {
                indexEndTag = aString.indexOf(ENDTAG, indexStartEndTag);
            }
        }

        // When the content starts right at the end tag, the element is empty, as in "<x
        // T=fS></x>". Its content is then null rather than an empty string, and callers must
        // handle that null.
        if ((indexStart + 1) == indexStartEndTag) {
            blocks[0] = null;
        } else {
            blocks[0] = aString.substring((indexStart + 1), indexStartEndTag);
        }

        
        // The rest starts just past the '>' of the matching end tag. For "<a T=fS>1</a><b
        // T=fS>2</b>" the content is "1" and the rest is "<b T=fS>2</b>".
        blocks[1] = aString.substring(indexEndTag + 1);

        return blocks;
    }

    /**
     * Formats the keyed collection and the data pointers as XML.
     * 
     * @param aKeyedCollection the keyed collection to format
     * @param aContext Context to be formatted
     * 
     * @return the XML string
     * 
     * @throws IOException
     * @throws DSEObjectNotFoundException
     * @throws DSEInvalidArgumentException
     */
    private String formatAsXml(KeyedCollection aKeyedCollection, Context aContext)
        throws IOException, DSEObjectNotFoundException,
            DSEInvalidArgumentException {
        StringBuffer result = new StringBuffer(250);
        Object blockElement = null;

        // The wrapper tag is written only when insertOnFormat is true. unformatKeyedCollection
        // expects the same setting so it can strip the tag in its outermost call.
        if (insertKCollOnFormat()) {
            String aux = getPreKeyedCollectionTag(aKeyedCollection);

            if (aux != null) {
                result.append(aux);
            }
        }
        
        for (int i = 0; i < aKeyedCollection.size(); i++) {
            blockElement = aKeyedCollection.getElementAt(i);

            String xmlString = parseDataElementAsXml(blockElement);

            if (xmlString != null) {
                result.append(xmlString);
            }
        }
    
        blockElement = null;
        Enumeration pointers = getPointers().elements();
            
            
        // Each pointer is resolved against aContext and written with a ctxt attribute. A pointer
        // whose element cannot be resolved is skipped and nothing is written for it.
        while(pointers.hasMoreElements()){
				// This loop skips null entries in the pointer vector. If the last entries are
				// null, nextElement throws NoSuchElementException.
				while (blockElement == null) {
					blockElement = pointers.nextElement();
				}
                
                try{	
                  String xmlString = parsePointerAsXml(((DataPointer)blockElement).getDataElement(aContext),((DataPointer)blockElement).getContextName());

                  if (xmlString != null) {
                      result.append(xmlString);
                  }
                  
                  blockElement = null;
                }catch(DSEInvalidRequestException ire){
                	blockElement = null;
                }
        }


        if (insertKCollOnFormat()) {
            String aux = getPostKeyedCollectionTag(aKeyedCollection);

            if (aux != null) {
                result.append(aux);
            }
        }

        return result.toString();
    }

    /**
     * Formats the keyed collection of the context, or the keyed collection
     * named by the data name, as XML.
     * 
     * @param aContext the context to format
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public String formatContext(Context aContext)
        throws DSEInvalidClassException, DSEInvalidRequestException,
            DSEInvalidArgumentException {
        try {
            // An empty dataName, or one equal to the context's collection name, formats the whole
            // collection. Any other name is looked up at any level and must be a KeyedCollection,
            // or the cast fails and the error is wrapped.
            if (getDataElementName().equals(aContext.getKeyedCollection().getName()) ||
                    getDataElementName().equals("")) {
                return formatAsXml(aContext.getKeyedCollection(), aContext);
            }

            DataElement retElem = aContext.getKeyedCollection().tryGetElementAtAnyLevel(getDataElementName());

            if (retElem == null) {
                throw new DSEInvalidRequestException(DSEException.harmless,
                    getDataElementName(),
                    "Invalid Request: " + "(formatContext " +
                    getDataElementName() + ")" + ". Format: " + getName() +
                    ", Process: formatContext");
            }

            return formatAsXml((KeyedCollection)retElem, aContext);
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(formatContext " + getDataElementName() + ")" +
                ". Format: " + getName() + ", Process: formatContext", e);
        }
    }

    /**
     * Translates a Date value into a String in the date pattern of this
     * format.
     * 
     * @param aDate - date in Date format
     * 
     * @return String that translates the given Date value
     * 
     * @throws DSEInvalidArgumentException would be generated if the date
     *         pattern cannot generate a valid string
     */
    protected String formatDateXml(Date aDate)
        throws DSEInvalidArgumentException {
        try {
            SimpleDateFormat dateConverter = new SimpleDateFormat(getDatePattern());

            return dateConverter.format(aDate);
        } catch (IllegalArgumentException e) {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                getDatePattern(), "Invalid pattern: " + e, e);
        }
    }

    /**
     * Formats the values of the hashtable as XML.
     * 
     * @param aHashtable the hashtable to format
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException
     */
    public String formatHashtableXml(java.util.Hashtable aHashtable) throws DSEInvalidArgumentException {
        try {
            StringBuffer result = new StringBuffer(250);
            Object elementBlock = null;
            Enumeration blocks = aHashtable.keys();
			
			
			while(blocks.hasMoreElements()){
		        // This loop skips null keys. Hashtable keys are never null, so it runs only once
		        // per key. Only the values are formatted, and the keys are not written.
		        while (elementBlock==null) {
		          elementBlock = blocks.nextElement();
		        }
		        
		        String xmlString = parseDataElementAsXml(aHashtable.get(elementBlock));

		        if (xmlString != null) {
		            result.append(xmlString);
		        }
		        
		        elementBlock = null;
		    }

            return result.toString();
        } catch (Exception e) {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(formatVectorXml " + getDataElementName() + ")" +
                ". Format: " + getName() + ", Process: formatVectorXml", e);
        }
    }

    /**
     * formats a keyed collection
     * 
     * @param aKeyedCollection - Keyed Collection to be formatted
     * 
     * @return The formatted String of the KeyedCollection
     * 
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public String formatKeyedCollection(KeyedCollection aKeyedCollection)
        throws DSEInvalidClassException, DSEInvalidRequestException,
            DSEInvalidArgumentException {
        try {
            // There is no context here, so pointer resolution receives null.
            return formatAsXml(aKeyedCollection, null);
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(formatContext " + getDataElementName() + ")" +
                ". Format: " + getName() + ", Process: formatKeyedCollection",
                e);
        }
    }

    /**
     * Translates a Number into a String after its conversion.
     * 
     * @param aNumber : number to be translated
     * 
     * @return String that represents the formated Number value
     */
    protected String formatNumberXml(Number aNumber) {
        return aNumber.toString();
    }

    /**
     * Formats the elements of the vector as XML.
     * 
     * @param aVector the vector to format
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException
     */
    public String formatVectorXml(java.util.Vector aVector) throws DSEInvalidArgumentException {
        try {
            StringBuffer result = new StringBuffer(250);
            Object elementBlock = null;
            Enumeration blocks = aVector.elements();
			
			
			while(blocks.hasMoreElements()){
		        // Skips null elements. If the vector ends with a null element, nextElement throws
		        // NoSuchElementException.
		        while (elementBlock==null) {
		          elementBlock = blocks.nextElement();
		        }
		        
		        String xmlString = parseDataElementAsXml(elementBlock);

		        if (xmlString != null) {
		            result.append(xmlString);
		        }
		        
		        elementBlock = null;
		    }

            return result.toString();
        } catch (Exception e) {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                getDataElementName(), "Invalid Request: " +
                "(formatVectorXml " + getDataElementName() + ")" +
                ". Format: " + getName() + ", Process: formatVectorXml", e);
        }
    }

    /**
     * Finds the context named by the ctxt attribute of the first tag, searching
     * upwards from the current context.
     * 
     * @param aString string starting with a tag
     * 
     * @return Context, or null if there is none
     */
    public Context getContext(String aString) {
    	if(context == null){
    		return null;
    	}
    	
        int index = 0;
        Context parentContext = context;
        String aTag = aString.substring(0, aString.indexOf(">"));

        if((index = aTag.indexOf("ctxt=")) == -1){
        	return null;
        }

        int i;
        
        // Stops at the next space or at the end of the tag. The context name after "ctxt="
        // therefore cannot contain spaces.
        for (i = index; (i != aTag.length()) && (aTag.charAt(i) != ' '); i++) {
        }

        // The offset 5 is the length of "ctxt=".
        String contextName = aTag.substring(index + 5, i);

        // Walks up the parent chain until a context with the requested name is found, or returns
        // null if none matches. When getParent throws, parentContext is left unchanged and the
        // loop repeats with the same context.
        while ((parentContext != null) &&
                !parentContext.getName().equals(contextName)) {
        	try{
        		parentContext = parentContext.getParent();
        	}catch(DSEInvalidRequestException e){
        		
        	}
        }

        return parentContext;
    }

    /**
     * Gets the createOnUnformat property.
     * 
     * @return Returns a String
     */
    public String getCreateOnUnformat() {
        return createOnUnformat;
    }

    /**
     * Gets the pattern used to convert dates.
     * 
     * @return the pattern used to convert a Date field into String.
     */
    public String getDatePattern() {
        return this.datePattern;
    }

    /**
     * gets the element name from the string beginning with a tag '<'
     * 
     * @param aString - string to obtain the element name from
     * 
     * @return the elementName
     */
    protected String getElementName(String aString) {
        int index = 0;

        // The name ends at the first space or '>'. It starts at index 1, which skips the leading
        // '<'. The string must start with a tag, or the scan runs off the end and throws.
        while ((aString.charAt(index) != ' ') &&
                (aString.charAt(index) != '>')) {
            index++;
        }

        return aString.substring(1, index);
    }

    /**
     * Gets the insertOnFormat property.
     * 
     * @return Returns a String
     */
    public String getInsertOnFormat() {
        return insertOnFormat;
    }
    
    /**
     *  Gets the escape property of the format.
     * 
     * @return a String with a "true" or "false" value.
     */
    public String getEscape()
    {
        return escape;
    }
    
    /**
     * Gets the data pointers of this format.
     * 
     * @return the data pointers
     */
    public java.util.Vector getPointers() {
        return pointers;
    }


    /**
     * Gets the end tag of a data field.
     * 
     * @param data the data field
     * 
     * @return String
     */
    protected String getPostDataFieldTag(DataField data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        return BEGINENDTAG + aName + ENDTAG;
    }

    /**
     * Gets the end tag of an indexed collection.
     * 
     * @param data the indexed collection
     * 
     * @return String
     */
    protected String getPostIndexedCollectionTag(IndexedCollection data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        return BEGINENDTAG + aName + ENDTAG;
    }

    /**
     * Gets the end tag of a keyed collection.
     * 
     * @param data the keyed collection
     * 
     * @return String
     */
    protected String getPostKeyedCollectionTag(KeyedCollection data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        return BEGINENDTAG + aName + ENDTAG;
    }

    /**
     * Gets the start tag of a data field, with the type of its value.
     * 
     * @param data the data field
     * 
     * @return String
     */
    protected String getPreDataFieldTag(DataField data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        // A null value gets type fN, and the value is then omitted from the output. On unformat
        // this becomes an empty element.
        if(data.getValue() == null){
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

        // Any other value type gets no type attribute and is read back as a String.
        return BEGINTAG + aName + ENDTAG;
    }

    /**
     * Gets the start tag of an indexed collection.
     * 
     * @param data the indexed collection
     * 
     * @return String
     */
    protected String getPreIndexedCollectionTag(IndexedCollection data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        return BEGINTAG + aName + TYPE + INDEXEDCOLLECTION + ENDTAG;
    }

    /**
     * Gets the start tag of a keyed collection.
     * 
     * @param data the keyed collection
     * 
     * @return String
     */
    protected String getPreKeyedCollectionTag(KeyedCollection data) {
        String aName = data.getName();

        if (aName.length() == 0) {
            aName = DEFAULTNAME;
        }

        return BEGINTAG + aName + TYPE + KEYEDCOLLECTION + ENDTAG;
    }

    /**
     * gests the element type from the string beginning with a tag '<'
     * 
     * @param aString - string to obtain the element type from
     * 
     * @return the type of the element
     */
    protected String getType(String aString) {
        String aTag = aString.substring(0, aString.indexOf(">"));

        int i = aTag.indexOf(TYPE);

        // A tag without a type attribute is read as a String.
        if (i == -1) {
            return STRING;
        }

        // The two characters after " T=" are the type code, so every type constant must be exactly
        // two characters long. The offset comes from the tag but is applied to the whole string,
        // which gives the same result because the tag is a prefix of it.
        return aString.substring(i + 3, i + 5);
    }

    /*
     * initializes the DynamicXMLFormat using the specifications set on
     * aTag
     * @param aTag - Tag to initialize the Format
     * @return the format linked to its decorators
     *
     * @throws IOException
     */
    public Object initializeFrom(Tag aTag) throws IOException {
        // dataName defaults to an empty string, which formats the context's own keyed collection.
        setDataElementName("");

        //------------  assign the attribute the class owns  ------------//
        Enumeration attributes = aTag.getAttrList().elements();

        while (attributes.hasMoreElements()) {
            TagAttribute attribute = (TagAttribute)attributes.nextElement();
            
            if (attribute.getName().equals("dataName")) {
            	setDataElementName((String)attribute.getValue());
            } else if (attribute.getName().equals("kCollInsertedOnFormat")) {
            	setInsertOnFormat((String)attribute.getValue());
            } else if (attribute.getName().equals("createKCollOnUnformat")) {
            	setCreateOnUnformat((String)attribute.getValue());
            } else if (attribute.getName().equals(PatternForDates)) {
            	setDatePattern((String)attribute.getValue());
            } else if (attribute.getName().equals("escape")) {
            		setEscape((String)attribute.getValue());
            }
        }
        //------------  assign the subtags  ------------------------//
        Enumeration theSubTags = aTag.getSubTags().elements();
        Tag nextSubTag = null;

        while (theSubTags.hasMoreElements()) {
            nextSubTag = (Tag)theSubTags.nextElement();
            if(nextSubTag != null){
            	// Every subtag must convert to a DataPointer, or the cast throws.
            	DataPointer aDataPointer = (DataPointer)getExternalizer().convertTagToObject(nextSubTag);
            	getPointers().addElement(aDataPointer);
            }
        }

        return ((FormatExternalizer)getExternalizer()).linkToDecorators(this, aTag);
    }

    /**
     * Tells whether the keyed collection tag is inserted on format.
     * 
     * @return true if insertOnFormat is "true", "yes" or "1".
     */
    public boolean insertKCollOnFormat() {
        if (getInsertOnFormat().equals("true") ||
                getInsertOnFormat().equals("yes") ||
                getInsertOnFormat().equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is Date
     */
    protected boolean isDate(String aString) {
        return aString.equals(DATE);
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is Hashtable
     */
    protected boolean isHashtable(String aString) {
        return aString.equals(HASHTABLE);
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is IndexedCollection
     */
    public boolean isIndexedCollection(String aString) {
        return aString.equals(INDEXEDCOLLECTION);
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is KeyedCollection
     */
    public boolean isKeyedCollection(String aString) {
        return aString.equals(KEYEDCOLLECTION);
    }
    
    /**
     * @param aString the type of an element
     * 
     * @return true if the type is Null
     */
    protected boolean isNull(String aString) {
        return aString.equals(NULL);
		}

    /**
     * 
     * @param aString
     * @return true if the string is and integer, long, BigDecimal, BigInteger,
     *         short or float
     */
    public boolean isNumber(String aString) {
        return aString.equals(INTEGER) || aString.equals(LONG) ||
            aString.equals(BIGDECIMAL) || aString.equals(BIGINTEGER) ||
            aString.equals(SHORT) || aString.equals(FLOAT);
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is String
     */
    protected boolean isString(String aString) {
        return aString.equals(STRING);
    }

    /**
     * @param aString the type of an element
     * 
     * @return true if the type is Vector
     */
    protected boolean isVector(String aString) {
        return aString.equals(VECTOR);
    }

    /**
     * Indicates if this Format should do 
     * escape character 
     * 
     * &  &amp;
     * <   &lt;
     * >   &gt;
     * "   &quot;
     * '   &apos;
     * 
     * 
     * @return boolean indicates if this Format should do escape character
     */
    public boolean isEscape()
    {
        if(getEscape().equals("true"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Formats a data element as XML.
     * 
     * @param data the data element
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException
     */
    protected String parseDataElementAsXml(Object data)
        throws DSEInvalidArgumentException {
        StringBuffer result = new StringBuffer(100);

        if (data instanceof KeyedCollection) {
            String xmlString = parseKeyedCollectionAsXml((KeyedCollection)data);

            if (xmlString == null) {
                return null;
            }

            result.append(xmlString);
        } else if (data instanceof IndexedCollection) {
            String xmlString = parseIndexedCollectionAsXml((IndexedCollection)data);

            if (xmlString == null) {
                return null;
            }

            result.append(xmlString);
        } else if (data instanceof DataField) {
            String xmlString = parseDataFieldAsXml((DataField)data);

            if (xmlString == null) {
                return null;
            }

            result.append(xmlString);
        } else {
            String xmlString = parseOtherDataAsXml(data);

            if (xmlString == null) {
                return null;
            }

            result.append(xmlString);
        }

        return result.toString();
    }

    /**
     * Formats a data field as XML.
     * 
     * @param data the data field
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException
     */
    protected String parseDataFieldAsXml(DataField data)
        throws DSEInvalidArgumentException {
        StringBuffer result = new StringBuffer(100);
        Object value = data.getValue();

        String aux = getPreDataFieldTag(data);

        if (aux != null) {
            result.append(aux);
        }

        if (value != null) {
            String aString;

            if (value instanceof Date) {
                //Field is Date
                aString = escape(formatDateXml((Date)data.getValue()));
            }else if (value instanceof Number){
            	aString = escape(formatNumberXml((Number)data.getValue()));
            } else if (value instanceof java.util.Vector) {
                // Vector and Hashtable contents are already XML and are not escaped. Each of their
                // items must be a data element, or parseOtherDataAsXml throws.
                aString = formatVectorXml((java.util.Vector)data.getValue());
            } else if (value instanceof java.util.Hashtable) {
                aString = formatHashtableXml((java.util.Hashtable)data.getValue());
            } else {
                // Any value that is not a Date, Number, Vector or Hashtable is cast to String.
                // Other types therefore throw ClassCastException here.
                aString = escape((String)data.getValue());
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
     * Formats an indexed collection as XML.
     * 
     * @param data the indexed collection
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException if an element is missing
     */
    protected String parseIndexedCollectionAsXml(IndexedCollection data)
        throws DSEInvalidArgumentException {
        int nitems = data.size();
        StringBuffer result = new StringBuffer(100);

        String aux = getPreIndexedCollectionTag(data);

        if (aux != null) {
            result.append(aux);
        }

        for (int i = 0; i < nitems; i++) {
            Object element = data.tryGetElementAt(i);

            if (element == null) {
                throw new DSEInvalidArgumentException(DSEException.harmless,
                    getDataElementName(),
                    "Invalid Request: " + "(Format element not found " +
                    getDataElementName() + ")" + ". Format: " + getName() +
                    ", Process: parseIndexecCollectionAsXml");
            }

            String xmlContent = parseDataElementAsXml(element);

            if (xmlContent != null) {
                result.append(xmlContent);
            }
        }

        aux = getPostIndexedCollectionTag(data);

        if (aux != null) {
            result.append(aux);
        }

        return result.toString();
    }

    /**
     * Formats a keyed collection as XML.
     * 
     * @param data the keyed collection
     * 
     * @return the XML string
     * 
     * @throws DSEInvalidArgumentException
     */
    protected String parseKeyedCollectionAsXml(KeyedCollection data)
        throws DSEInvalidArgumentException {
        StringBuffer result = new StringBuffer(100);
        StringBuffer tempResult = new StringBuffer(100);
        Object blockElement = null;

        String aux = getPreKeyedCollectionTag(data);

        if (aux != null) {
            result.append(aux);
        }

        for (int i = 0; i < data.size(); i++) {
            try {
                // If getElementAt throws, blockElement keeps the element from the previous index,
                // so that element is formatted twice.
                blockElement = data.getElementAt(i);
            } catch (DSEObjectNotFoundException e) {
                if (log.doError()) {
                    String aMessage = "Error - Error on format the element " + i +
                        " from the keycol " + data.getName() + ", " +
                        e.toString();
                    Settings.getTID();
                    log.debug(aMessage);
                }
            }

            String xmlContent = parseDataElementAsXml(blockElement);
            if (xmlContent != null) {
                tempResult.append(xmlContent);
            }
        }

        // tempResult is never null, so this check always passes.
        if(tempResult != null){
        	result.append(tempResult);
        }
        

        aux = getPostKeyedCollectionTag(data);

        if (aux != null) {
            result.append(aux);
        }

        return result.toString();
    }

    /**
     * Handles data of an unknown type.
     * 
     * @param data the data
     * @return never returns normally
     * @throws DSEInvalidArgumentException always
     */
    protected String parseOtherDataAsXml(Object data) throws DSEInvalidArgumentException {
        throw new DSEInvalidArgumentException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: " + "(format unknown type " +
            getDataElementName() + ")" + ". Format: " +
            getName() + ", Process: parseOtherDataASXml");
    }

    /**
     * Formats the data of a pointer as XML, adding the context name to its
     * first tag.
     * 
     * @param data the data element of the pointer
     * @param ContextName name of the context of the pointer
     * @return the XML string
     * @throws DSEInvalidArgumentException
     */
    protected String parsePointerAsXml(Object data, String ContextName) throws DSEInvalidArgumentException {
        StringBuffer result = new StringBuffer(100);


        if (data instanceof KeyedCollection) {
            String xmlString = parseKeyedCollectionAsXml((KeyedCollection)data);

            if (xmlString == null) {
                return null;
            }
            result.append(addContextToTag(xmlString,ContextName));
        } else if (data instanceof IndexedCollection) {
            String xmlString = parseIndexedCollectionAsXml((IndexedCollection)data);

            if (xmlString == null) {
                return null;
            }

            result.append(addContextToTag(xmlString,ContextName));
        } else if (data instanceof DataField) {
            String xmlString = parseDataFieldAsXml((DataField)data);

            if (xmlString == null) {
                return null;
            }

            result.append(addContextToTag(xmlString,ContextName));
        } else {
            String xmlString = parseOtherDataAsXml(data);

            if (xmlString == null) {
                return null;
            }

            result.append(addContextToTag(xmlString,ContextName));
        }

        return result.toString();
    }


    /**
     * Sets the createOnUnformat property.
     * 
     * @param aString The createOnUnformat to set
     */
    public void setCreateOnUnformat(String aString) {
        createOnUnformat = aString;
    }

    /**
     * Sets the pattern used for converting Date fields from String to Date
     * during the initialization of the format.
     */
    public void setDatePattern(String newPattern) {
        this.datePattern = newPattern;
    }

    /**
     * Sets the insertOnFormat property.
     * 
     * @param aString The insertOnFormat to set.
     */
    public void setInsertOnFormat(String aString) {
        insertOnFormat = aString;
    }
    
    /**
     * Sets the escape property of the format.
     */
    public void setEscape(String newEscape){
    	// Any value other than true, yes or 1 (case-insensitive) turns escaping off. A null
    	// argument throws.
    	if( newEscape.equalsIgnoreCase("true")||
            newEscape.equalsIgnoreCase("yes")||
            newEscape.equalsIgnoreCase("1"))
        {
    	escape = "true";
        }else{
        	escape="false";
        }
        	
        
    }

    /**
     * Sets the data pointers of this format.
     * 
     * @param v the data pointers
     */
    public void setPointers(java.util.Vector v) {
        pointers = v;
    }

    /**
     * generates a String of the whole object with xml format
     * 
     * @return String in xml format
     */
    public String toString() {
        return toStrings().toOneString();
    }

    /**
     * Returns a Vector where each String is a line in the xml representation
     * of this object.
     * 
     * @return Vector with the externalization of one object in each element of
     *         it(String)
     */
    public Vector toStrings() {
        Vector stringsVector = new Vector();

        // The escape and patternForDates attributes are not written out here.
        stringsVector.addElement(JavaExtensions.addAttribute("<" + getTagName() + " ",
                "dataName", getDataElementName()));

        stringsVector.addElement(JavaExtensions.addAttribute("", "kCollInsertedOnFormat",
                "" + getInsertOnFormat()));

        stringsVector.addElement(JavaExtensions.addAttribute("", "createKCollOnUnformat",
                "" + getCreateOnUnformat()) + ">");

        Enumeration elements = getElements().elements();

        while (elements.hasMoreElements()) {
            stringsVector.add(((Externalizable)elements.nextElement()).toStrings());
        }

        Enumeration pointers = getPointers().elements();

        while (pointers.hasMoreElements()) {
            stringsVector.add(((Externalizable)pointers.nextElement()).toStrings());
        }

        stringsVector.addElement("</" + getTagName() + ">");
        stringsVector.tabulate();

        return stringsVector;
    }

    /**
     * Unformats a string that must be of the format type for this format.
     * 
     * @param aString with information in the format of this Format
     * @param aContext Context to be unformatted
     * 
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public DataElement unformatContext(String aString, Context aContext)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {
        	context = aContext;
        try {
	        // fails when the context has no keyed collection yet
	        aContext.getKeyedCollection().getName();
        	
            return unformatKeyedCollection(aString, aContext.getKeyedCollection());
            
        } catch (Exception e) {
        	// This is reached when the context has no keyed collection. A new collection is
        	// created only when both flags are set. Its name comes from the outer tag and its
        	// content is the inside of that tag.
        	if ((createKCollOnUnformat() && insertKCollOnFormat()) ) {
                KeyedCollection aKeyedCollection = new KeyedCollection();

                String elementName = getElementName(aString);
                aKeyedCollection.setName(elementName);
                aContext.setKeyedCollection(aKeyedCollection);

                String[] blocks = extractElement(elementName, aString);

                aString = blocks[0];
                return unformatKeyedCollection(aString, aKeyedCollection);
            }

            throw new DSEInvalidRequestException(DSEException.harmless,
                aContext.getName(),
                "Invalid Request: " +
                "(Can't unformat the string in this context. Invalid KeyedCollection",
                e);
        }
    }

    /**
     * Unformats the String given as aString extracting the keyedcollect or
     * add the field to the desired keyedCollection.
     * 
     * @param aString the string with the content of a keyed collection
     * @param aKeyedCollection the keyed collection defining the conetnt of the String
     * 
     * @return aKeyedCollection with all the data froma String
     * 
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public KeyedCollection unformatKeyedCollection(String aString,
        KeyedCollection aKeyedCollection) throws DSEInvalidRequestException,
        DSEInvalidArgumentException {
        String[] blocks = new String[2];
        String blocksString = new String(aString);
        String type = null;
        Context aContext = null;
        KeyedCollection aCollection = new KeyedCollection();
        String elementName = getElementName(blocksString);
        boolean firstTime = unformatting.get() == null;

        // This runs only in the outermost call of this thread, and only when the formatted string
        // is wrapped in the collection's own tag. It strips that outer tag so the loop sees the
        // children; the nested calls find the flag set until this call ends.
        if(!createKCollOnUnformat() && insertKCollOnFormat() && firstTime) {
            blocks = extractElement(elementName, blocksString);
            blocksString = blocks[0];
        }
        
        if(firstTime){
        	unformatting.set(Boolean.TRUE);
        }
        
        try {
        // Each pass consumes one top-level element and continues with the rest (blocks[1]). The
        // input must therefore hold at least one element, and an empty rest ends the loop.
        do {
        	type = getType(blocksString);
            aContext = getContext(blocksString);
            elementName = getElementName(blocksString);

            blocks = extractElement(elementName, blocksString);

            try {
                // A ctxt attribute sends the value to the named ancestor context instead of the
                // given collection.
                if (aContext != null) {
                	// When the element is that context's own keyed collection, its content is
                	// unformatted directly into it.
                	if(aContext.getKeyedCollection().getName().equals(elementName)){
                		aCollection = aContext.getKeyedCollection();
                    	blocks = extractElement(elementName, blocksString);
                    	blocksString = blocks[0];
                    	unformatKeyedCollection(blocksString,aCollection);
                		 
                	}else{
                		// throws DSEObjectNotFoundException when the element does not exist yet
                		aContext.getKeyedCollection().getElementAtAnyLevel(elementName);
                		
                		// A null type only checks that the element exists and does not change its
                		// value.
                		if(isNull(type)){
		                    aContext.getValueAt(elementName);
		                } else if (isString(type)) {
							// String values in a pointed context are addressed by the composite
							// key "collectionName.elementName". The other types use the plain
							// element name.
							String aCompositeKey = aKeyedCollection.getName()+"."+elementName;
		                    if(blocks[0]!=null){
		                        	aContext.setValueAt(aCompositeKey, unescape(blocks[0]));
		                    }else{
		                        	aContext.setValueAt(aCompositeKey, "");
		                    }
		                } else if (isKeyedCollection(type)) {
		                	KeyedCollection aInnerKeyedCollection=(KeyedCollection) aContext.tryGetElementAt(elementName);
							if(aInnerKeyedCollection == null){
								aInnerKeyedCollection=(KeyedCollection) aContext.getElementAt(elementName);
							}
		                    // The children of the parsed collection are appended to the existing
		                    // inner collection, so existing entries are kept.
		                    KeyedCollection aColl = addKeyedCollection(elementName, blocks[0]);
		                    for (int i = 0; i < aColl.size(); i++) {
								aInnerKeyedCollection.addElement(aColl.getElementAt(i));
							}
		                } else if (isDate(type)) {
		                    aContext.setValueAt(elementName, createDate(unescape(blocks[0])));
		                } else if (isNumber(type)) {
		                    aContext.setValueAt(elementName, createNumber(unescape(blocks[0]), type.charAt(1)));
		                } else if (isIndexedCollection(type)) {
		                    IndexedCollection aInnerIndexedCollection =(IndexedCollection) aContext.tryGetElementAt(elementName);
		                    if(aInnerIndexedCollection == null){
								aInnerIndexedCollection=(IndexedCollection) aContext.getElementAt(elementName);
		                    }
							
							// The parsed elements replace the contents of the existing indexed
							// collection.
							aInnerIndexedCollection.setElements((Vector)addIndexedCollection(elementName,
		                                blocks[0]).getElements());
		                } else if (isVector(type)) {
		                    // Vectors and hashtables are always added as new fields, even when a
		                    // field with that name already exists.
		                    aContext.addElement(addVector(elementName, blocks[0]));
		                } else if (isHashtable(type)) {
		                    aContext.addElement(addHashtable(elementName, blocks[0]));
		                } else {
		                    throw new DSEInvalidRequestException(DSEException.harmless,
		                        getDataElementName(),
		                        "Invalid Request: " + "(Unformat unknown type " +
		                        getDataElementName() + ")" + ". Unformat: " + getName() +
		                        ", Process: unformatKeyedCollection");
		                }
                    }
                } else {
                    aCollection = aKeyedCollection;
                	// Existing elements are updated in place. getElementAt and getValueAt throw
                	// DSEObjectNotFoundException for unknown names, which leads to the catch
                	// block.
                	if(isNull(type)){
		                    aCollection.getValueAt(elementName);
		                } else if (isString(type)) {
		                    if(blocks[0]!=null){
		                        	aCollection.setValueAt(elementName, unescape(blocks[0]));
		                    }else{
		                        	aCollection.setValueAt(elementName, "");
		                    }

		                } else if (isKeyedCollection(type)) {
		                    KeyedCollection aInnerKeyedCollection = (KeyedCollection)
		                        aCollection.getElementAt(elementName);

		                    KeyedCollection aColl = addKeyedCollection(elementName,
		                            blocks[0]);

		                    for (int i = 0; i < aColl.size(); i++) {
		                        aInnerKeyedCollection.addElement(aColl.getElementAt(i));
		                    }
		                } else if (isDate(type)) {
		                    aCollection.setValueAt(elementName, createDate(unescape(blocks[0])));
		                } else if (isNumber(type)) {
		                    aCollection.setValueAt(elementName,
		                        createNumber(unescape(blocks[0]), type.charAt(1)));
		                } else if (isIndexedCollection(type)) {
		                    IndexedCollection aInnerIndexedCollection = (IndexedCollection)aCollection.getElementAt(elementName);
		                    aInnerIndexedCollection.setElements((Vector)addIndexedCollection(elementName,
		                            blocks[0]).getElements());
		                } else if (isVector(type)) {
		                    aCollection.addElement(addVector(elementName, blocks[0]));
		                } else if (isHashtable(type)) {
		                    aCollection.addElement(addHashtable(elementName, blocks[0]));
		                } else {
		                    throw new DSEInvalidRequestException(DSEException.harmless,
		                        getDataElementName(),
		                        "Invalid Request: " + "(Unformat unknown type " +
		                        getDataElementName() + ")" + ". Unformat: " + getName() +
		                        ", Process: unformatKeyedCollection");
		                }       				
				}
            } catch (DSEObjectNotFoundException onfe) {
                aCollection = aKeyedCollection;

                if (isNull(type)) {
                    aCollection.addElement((DataField)addString(elementName,null));
                } else if (isString(type)) {

                    if(blocks[0]!=null){
                        	aCollection.addElement((DataField)addString(elementName, unescape(blocks[0])));
                    }else{
                        	aCollection.addElement((DataField)addString(elementName, ""));
                    }

                } else if (isKeyedCollection(type)) {
                    aKeyedCollection.addElement(addKeyedCollection(elementName,
                            blocks[0]));
                } else if (isDate(type)) {
                    aKeyedCollection.addElement((DataField)addDate(elementName, unescape(blocks[0])));
                } else if (isNumber(type)) {
                    aKeyedCollection.addElement((DataField)addNumber(elementName, unescape(blocks[0]),
                            type.charAt(1)));
                } else if (isIndexedCollection(type)) {
                    aKeyedCollection.addElement(addIndexedCollection(elementName,
                            blocks[0]));
                } else if (isVector(type)) {
                    aKeyedCollection.addElement(addVector(elementName, blocks[0]));
                } else if (isHashtable(type)) {
                    aKeyedCollection.addElement(addHashtable(elementName, blocks[0]));
                } else {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        getDataElementName(),
                        "Invalid Request: " + "(Unformat unknown type " +
                        getDataElementName() + ")" + ". Unformat: " + getName() +
                        ", Process: unformatKeyedCollection", onfe);
                }
            }

            // Clears the context so that an element without a ctxt attribute goes to
            // aKeyedCollection.
            blocksString = blocks[1];
            aContext=null;
        } while (blocksString.length() > 0);
        } finally {
            if(firstTime){
                unformatting.remove();
            }
        }

        return aKeyedCollection;
    }

    /**
    Unformats the part of the string between the indexes into the keyed
    collection of the context.
    
    @param ndxFrom
    @param ndxTo
    @param aString
    @param aContext
    
    @return the index where unformatting ended
    
     */
    public int unformat(int ndxFrom, int ndxTo, String aString, Context aContext)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {
			context = aContext;
			
			try {
				// fails when the context has no keyed collection yet
				aContext.getKeyedCollection().getName();
				return unformat(ndxFrom, ndxTo, aString,aContext.getKeyedCollection());
			} catch (Exception e) {
				if ((createKCollOnUnformat() && insertKCollOnFormat()) ) {
					// Narrows the string to the requested range first. After the outer tag is
					// stripped, the content is unformatted from index 0 to its length.
					aString = aString.substring(ndxFrom, ndxTo);
					KeyedCollection aKeyedCollection = new KeyedCollection();
					String elementName = getElementName(aString);
					aKeyedCollection.setName(elementName);
					aContext.setKeyedCollection(aKeyedCollection);
					String[] blocks = extractElement(elementName, aString);
					aString = blocks[0];
					return unformat(0,aString.length(), aString, aKeyedCollection);
				}
				throw new DSEInvalidRequestException(DSEException.harmless,
					aContext.getName(),
					"Invalid Request: " +
					"(Can't unformat the string in this context. Invalid KeyedCollection",
					e);
			}
    }

    /**
	 Unformats the part of the string between the indexes into the keyed
	 collection.
	 
	 @param ndxFrom -the begining of the String that is going to be unformated.
	 @param ndxTo - the end of the String that is going to be unformated.
	 @param str String to be unformated
	 @param de KeyedCollection to get with the unformated string
	 
	 * @return the index where unformatting ended
	 
	  */
    public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {
        // The range is checked before parsing. The data element must be a KeyedCollection,
        // otherwise an exception is thrown with at most 15 characters of the input.
        checkIndexes(ndxFrom, ndxTo, str);

        if (!(de instanceof KeyedCollection)) {
            String tempString = str;

            // Only the first 15 characters are shown, followed by "...", to keep the message
            // short.
            if (str.length() > 15) {
                tempString = str.substring(0, 15) + "...";
            }

            throw new DSEInvalidArgumentException(DSEException.harmless,
                de.getName(),
                "InvalidArgument: (unformatKeyedCollection: " + de.getName() +
                " is not a KeyedCollection)" + ". Format: " + getName() +
                ", Process: unformat" + ", String: " + tempString);
        } else {
            return unformatKeyedCollection(ndxFrom, ndxTo, str,
                (KeyedCollection)de);
        }
    }

    /**
     * Unformats the string.
     * 
     * @param ndxFrom
     * @param ndxTo
     * @param aString
     * @param aKeyedCollection
     * 
     * @return the index where unformatting ended
     * 
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public int unformatKeyedCollection(int ndxFrom, int ndxTo,
            String aString, KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException, DSEInvalidArgumentException {
        String blocksString;
       	int tndxFrom,tndxTo;
       	
        // An ndxTo of -1 means the whole string is used.
        if(ndxTo == -1)
        { 	
        	blocksString = new String(aString);
        }else
        {
	        blocksString = new String(aString.substring(ndxFrom,ndxTo));
        }
        
        String type = null;
        Context aContext = null;
        KeyedCollection aCollection = new KeyedCollection();
        String elementName = getElementName(blocksString);
        tndxFrom = ndxFrom;
        tndxTo = ndxTo;
        
        int blockFrom = ndxFrom;
        int elementLength = 0;
        boolean firstTime = unformatting.get() == null;
        
        // Index-based counterpart of the outermost-call wrapper stripping. tndxFrom and tndxTo bound
        // the wrapper's content inside aString. The constant 3 is the length of "</" plus ">".
        if(!createKCollOnUnformat() && insertKCollOnFormat() && firstTime)
        {
            tndxFrom = getNdxFrom( ndxFrom, elementName, aString);
            tndxTo   = getNdxTo( tndxFrom, elementName, aString);
            blockFrom = tndxTo+elementName.length()+3;
            elementLength = elementName.length() + 3;
            blocksString = aString.substring(tndxFrom,tndxTo);
        }

        if(firstTime)
        {
        	unformatting.set(Boolean.TRUE);
        }


        
        try {
        do {
            type = getType(blocksString);
            aContext = getContext(blocksString);
            elementName = getElementName(blocksString);

	        // The positions are searched in the whole aString, starting at the running ndxFrom, so
	        // each search lands on the next element with this name.
	        tndxFrom = getNdxFrom(ndxFrom,elementName, aString);
	        tndxTo = getNdxTo(tndxFrom,elementName,aString);
	        ndxFrom = tndxTo;
            
            try {
				if( aContext != null ){		
					if(aContext.getKeyedCollection().getName().equals(elementName))
					{
						aCollection = aContext.getKeyedCollection();
		                tndxFrom = getNdxFrom(aString.lastIndexOf(BEGINTAG + elementName + " ", tndxFrom),elementName, aString);
		                tndxTo = getNdxTo(tndxFrom,elementName,aString);
		                ndxFrom = tndxTo;
						blocksString = aString.substring(tndxFrom,tndxTo);
						unformatKeyedCollection(blocksString,aCollection);
					}else{
						
						// throws DSEObjectNotFoundException when the element does not exist yet
						aContext.getKeyedCollection().getElementAtAnyLevel(elementName);
                		
						
		                if(isNull(type))
		                {
		                    aContext.getValueAt(elementName);
		                } 
		                else if (isString(type)) 
		                {
			                if(tndxFrom != tndxTo)
			                {
			                	aContext.setValueAt(elementName, unescape(aString.substring(tndxFrom,tndxTo)));
			                    ndxFrom=tndxTo;
			                }
			                else
			                {
			                	aContext.setValueAt(elementName,"");
			                    ndxFrom = tndxTo;
			                }
		                } 
		                else if (isKeyedCollection(type)) 
		                {
							KeyedCollection aInnerKeyedCollection = (KeyedCollection) aContext.getElementAt(elementName);	
							KeyedCollection aColl = addKeyedCollection(elementName,aString.substring(tndxFrom,tndxTo));
		                    for (int i = 0; i < aColl.size(); i++) 
		                    {
								aInnerKeyedCollection.addElement(aColl.getElementAt(i));
							}
		                } 
		                else if (isDate(type)) 
		                {
		                	aContext.setValueAt(elementName, createDate(unescape(aString.substring(tndxFrom,tndxTo))));
		                } 
		                else if (isNumber(type)) 
		                {
		                	aContext.setValueAt(elementName, createNumber(unescape(aString.substring(tndxFrom,tndxTo)), type.charAt(1)));
		                } 
		                else if (isIndexedCollection(type)) 
		                {
		                    IndexedCollection aInnerIndexedCollection = (IndexedCollection) aContext.getElementAt(elementName);
							aInnerIndexedCollection.setElements((Vector)addIndexedCollection(elementName, aString.substring(tndxFrom,tndxTo)).getElements());
		                } 
		                else if (isVector(type)) 
		                {
							aContext.addElement(addVector(elementName, aString.substring(tndxFrom,tndxTo)));
		                } 
		                else if (isHashtable(type)) 
		                {
		                    aContext.addElement(addHashtable(elementName,aString.substring(tndxFrom,tndxTo)));
		                }
		                else 
		                {
		                    throw new DSEInvalidRequestException( DSEException.harmless, getDataElementName(), 
		                    "Invalid Request: " + "(Unformat unknown type " + getDataElementName() + ")" + 
																														". Unformat: " + getName() + ", Process: unformatKeyedCollection");
		                }
		            }
				}else{
					aCollection = aKeyedCollection;
					if(isNull(type))
					{
						aCollection.getValueAt(elementName);
					}
					else if(isString(type))
					{
						if(tndxFrom != tndxTo)
						{
							aCollection.setValueAt(elementName, unescape(aString.substring(tndxFrom,tndxTo)));
							ndxFrom=tndxTo;
						}
						else
						{
							aCollection.setValueAt(elementName,"");
							ndxFrom = tndxTo;
						}				
					}
					else if (isKeyedCollection(type))
					{
						KeyedCollection aInnerKeyedCollection = (KeyedCollection) aCollection.getElementAt(elementName);
						KeyedCollection aColl = addKeyedCollection(elementName,aString.substring(tndxFrom,tndxTo));
						for (int i = 0; i < aColl.size(); i++) 
						{
							aInnerKeyedCollection.addElement(aColl.getElementAt(i));
						}
					}
					else if (isDate(type))
					{
						aCollection.setValueAt(elementName, createDate(unescape(aString.substring(tndxFrom,tndxTo))));
					}
					else if (isNumber(type))
					{
						aCollection.setValueAt(elementName, createNumber(unescape(aString.substring(tndxFrom,tndxTo)), type.charAt(1)));
					}
					else if (isIndexedCollection(type))
					{
						IndexedCollection aInnerIndexedCollection = (IndexedCollection) aCollection.getElementAt(elementName);
						aInnerIndexedCollection.setElements((Vector)addIndexedCollection(elementName,aString.substring(tndxFrom,tndxTo)).getElements());
					}
					else if (isVector(type))
					{
						aCollection.addElement(addVector(elementName,aString.substring(tndxFrom,tndxTo)));
					}
					else if (isHashtable(type))
					{
						aCollection.addElement(addHashtable(elementName,aString.substring(tndxFrom,tndxTo)));
					}
					else 
					{
						throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
																						"Invalid Request: "+"(Unformat unknown type "+getDataElementName()+")"+
																							". Unformat: "+getName()+", Process: unformatKeyedCollection");
					}
                }

			} catch (DSEObjectNotFoundException onfe) {
				aCollection = aKeyedCollection;
				if (isNull(type)) {

					aCollection.addElement((DataField) addString(elementName,null));
				} else if (isString(type)) {
					if (tndxFrom!=tndxTo) {
						aCollection.addElement((DataField) addString(
							elementName,unescape(aString.substring(tndxFrom,tndxTo))));
					} else {
						aCollection.addElement((DataField) addString(elementName,""));
								   }
				} else if (isKeyedCollection(type)) {
					aKeyedCollection.addElement(addKeyedCollection(
						elementName,aString.substring(tndxFrom,tndxTo)));
				} else if (isDate(type)) {
					aKeyedCollection.addElement(
						(DataField)addDate(elementName,unescape(aString.substring(tndxFrom,tndxTo))));
				} else if (isNumber(type)) {
					aKeyedCollection.addElement((DataField)addNumber(
						elementName,unescape(aString.substring(tndxFrom,tndxTo)),
						type.charAt(1)));
				} else if (isIndexedCollection(type)) {
					aKeyedCollection.addElement(
						addIndexedCollection(elementName,aString.substring(tndxFrom,tndxTo)));
				} else if (isVector(type)) {
					aKeyedCollection.addElement(addVector(elementName,aString.substring(tndxFrom,tndxTo))); 
				} else if (isHashtable(type)) {
					aKeyedCollection.addElement(addHashtable(elementName,aString.substring(tndxFrom,tndxTo)));
				} else {
					throw new DSEInvalidRequestException(DSEException.harmless, getDataElementName(),
						"Invalid Request: "+"(Unformat unknown type "+getDataElementName()+")"+
						". Unformat: "+getName()+", Process: unformatKeyedCollection",onfe);
									}
				
			}

			// Moves past the end tag: name length plus 3 for "</" and ">". The example "</ab>" is
			// 2 + 3 = 5 characters.
			blockFrom = tndxTo+elementName.length()+3;
            blocksString = aString.substring(blockFrom);
            aContext = null;
        } while (blocksString.length() - elementLength > 0);
        } finally {
            if(firstTime)
            {
                unformatting.remove();
            }
        }

        // Returns the index of the last element's end tag in aString.
        return tndxTo;
    }
	
	/**
	 Finds the index just after the start tag of the element.
	 
	 @param ndxFrom index to start searching from
	 @param elementName
	 @param aString
	 
	 * @return the index after the start tag, 0 if it is not found
	 
	  */
	protected int getNdxFrom(int ndxFrom,String elementName, String aString) {
		if(null == aString){
				aString = "";
		}
		
		int indexBeginBeginTag = -1;
		int indexEndBeginTag = -1;
		
		indexBeginBeginTag = aString.indexOf(BEGINTAG+elementName+" ", ndxFrom);
		if (indexBeginBeginTag != -1) {
			indexEndBeginTag = aString.indexOf(">", indexBeginBeginTag);
		}
			
		// Returns the index just past the start tag's '>'. When the tag is not found, this becomes
		// -1 + 1 = 0.
		return indexEndBeginTag+1;
	}

	/**
	 Finds the index of the end tag of the element.
	 
	 @param ndxFrom index to start searching from
	 @param elementName
	 @param aString
	 
	 @return the index of the end tag, -1 if it is not found
	 
	  */
	protected int getNdxTo(int ndxFrom, String elementName, String aString) {
		if(null == aString){
				aString = "";
		}
		
		int indexBeginEndTag = -1;
			
		indexBeginEndTag = aString.indexOf(BEGINENDTAG+elementName+">",ndxFrom);
			
		// Returns the index of "</name>", or -1 when it is not found.
		return indexBeginEndTag;
	}
	
	
    /**
     * escapes a string by replacing any xml characters
     * 
     * @param msg
     * 
     * @return the escaped string, or msg if escaping is off
     */
    protected String escape(String msg) {
    	// With escape off, text containing '<' or '>' is written raw and can break the tag parsing
    	// on unformat.
    	if(isEscape()){
	        final String str = msg;
	        StringBuilder sb = new StringBuilder();
	        int len = str.length();
	        for (int i = 0; i < len; i++) {
	            char c = str.charAt(i);
	            switch (c) {
	                case '<':
	                    sb.append("&lt;");
	                    break;
	                case '>':
	                    sb.append("&gt;");
	                    break;
	                case '\"':
	                    sb.append("&quot;");
	                    break;
	                case '&':
	                    sb.append("&amp;");
	                    break;
	                case '\'':
	                    sb.append("&apos;");
	                    break;
	                default:
	                    sb.append(c);
	            }
	        }
	        return sb.toString();
    	}
    	return msg;
    }

    /**
     * unescapes a string by replacing any xml characters
     * 
     * @param msg
     * 
     * @return the unescaped string, or msg if escaping is off
     */
    protected String unescape(String msg) {
    	// Null passes through unchanged, and so does any input when escape is off.
    	if(isEscape() && msg != null){
	        final String str = msg;
	        String result = str.replaceAll("&lt;", "<");
	        result = result.replaceAll("&gt;", ">");
	        result = result.replaceAll("&quot;", "\"");
	        result = result.replaceAll("&apos;", "\'");
	        // last, so that an escaped '&' is not read as part of another entity
	        result = result.replaceAll("&amp;", "&");
	        return result;
    	}
    	return msg; 

    }
    
    
}
