package com.ibm.btt.base;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 *
 * Format that converts keyed collections to and from a typed XML
 * representation.
 *
 */

public class DynamicXMLFormat extends KeyedCollectionFormat
{

   private static final String COPYRIGHT = 
      "Licensed Materials - Property of Example Corp " +
      "Restricted Materials of Example Corp 5724-H82 " +
      "(C) Copyright Example Corp. 1998, 2005 All Rights Reserved. "+
      "US Government Users Restricted Rights - "+
      "Use, duplication or disclosure restricted by "+
      "GSA ADP Schedule Contract with Example Corp ";

   private static final String PatternForDates = "patternForDates";

   /**
    * Type codes are exactly two characters, because getType reads two characters after " T=". The
    * second character picks the number class in createNumber.
    */
   private static final String NULL = "fN";

   private static final String LONG = "fl";

   private static final String BIGDECIMAL = "fD";

   private static final String BIGINTEGER = "fI";

   private static final String FLOAT = "ff";

   private static final String INTEGER = "fi";

   private static final String SHORT = "fs";

   private static final String VECTOR = "fV";

   private static final String STRING = "fS";

   private static final String KEYEDCOLLECTION = "kC";

   private static final String INDEXEDCOLLECTION = "iC";

   private static final String HASHTABLE = "fH";

   private static final String DATE = "fd";

   private static final String BEGINTAG = "<";

   private static final String BEGINENDTAG = "</";

   private static final String ENDTAG = ">";

   /**
    * The leading space keeps the attribute separate from the element name, which getElementName
    * ends at a space.
    */
   private static final String TYPE = " T=";

   private static final String CONTEXT = " ctxt=";

   protected String datePattern = "dd/MM/yy/HH/mm/ss";

   private String insertOnFormat = "no";

    private String createOnUnformat = "no";

   /**
    * Set while a thread is inside an unformat of this format, so only the outermost call removes
    * the wrapping tag and the nested calls for inner collections do not.
    */
   private final ThreadLocal unformatting = new ThreadLocal();

   private static final String DEFAULTNAME = "UnNamed";

   /**
    * Pointers resolved against the context at format time and written after the collection's
    * elements.
    */
   java.util.Vector pointers = new java.util.Vector();

   /**
    * The context of the most recent unformat call, which ctxt= attributes are resolved against.
    */
   Context context = null;

   /**
    * Inserts the context name in an xml tag.
    * 
    * @param xmlTag
    * @param ctxt
    * @return
    */
   private String addContextToTag(String xmlTag, String ctxt)
   {
      // The attribute is placed just before the first '>': "<a T=fS>x</a>" with ctxt "c" becomes
      // "<a T=fS ctxt=c>x</a>". The type attribute stays before it, so getType still finds it.
      String string1 = xmlTag.substring(0, xmlTag.indexOf(ENDTAG));
      String string2 = xmlTag.substring(xmlTag.indexOf(ENDTAG));
      xmlTag = string1 + CONTEXT + ctxt + string2;
      return xmlTag;
   }

   /**
    * Adds a Date DataElement to a DataElement.
    * 
    * @param elem The name of the DataElement to add.
    * @param s The string representing the date.
    * @return
    * @throws DSEInvalidRequestException
    */
   private Object addDate(String elem, String s)
   throws DSEInvalidRequestException
   {
      DataField aDate = new DataField();
      aDate.setName(elem);

      // A failing date leaves the field without a value instead of stopping the unformat.
      try
      {
         aDate.setValue(createDate(s));
      }
      catch(DSEInvalidArgumentException ex)
      {
      }
      catch(DSEInvalidRequestException ex)
      {
      }

      return aDate;
   }

   /**
    * Adds a hashtable to a Vector.
    * 
    * @param elem The name of the hashtable.
    * @param s The string representing the hashtable.
    * @return
    * @throws DSEInvalidRequestException
    */
   private DataField addHashtable(String elem, String s)
   throws DSEInvalidRequestException
   {
      String typ = null;
      String[] core = new String[2];
      Hashtable hashtab = new Hashtable();
      String st = null;
      String elNam;
      DataField aHashtab = new DataField();
      aHashtab.setName(elem);

      // A null body (an empty element) gives an empty field that has no Hashtable value.
      if (s == null) 
      {
         return aHashtab;
      }

      String temp = new String(s);

      // Each pass handles one child element and continues on what remains after it. Only strings,
      // dates, numbers, vectors and nested hashtables can be entries.
      do
      {
         typ = getType(temp);
         elNam = getElementName(temp);
         core = extractElement(elNam, temp);

         if (isString(typ))
         {
            // Entries are keyed by element name, so a later element with the same name replaces an
            // earlier one.
            hashtab.put(elNam, (DataField) addString(elNam, core[0]));
         }
         else if (isDate(typ))
         {
            hashtab.put(elNam, (DataField) addDate(elNam, core[0]));
         }
         else if (isNumber(typ))
         {
            hashtab.put(elNam, (DataField) addNumber(elNam,
               core[0],
               typ.charAt(1)));
         }
         else if (isVector(typ))
         {
            hashtab.put(elNam, addVector(elNam, core[0]));
         }
         else if (isHashtable(typ))
         {
            hashtab.put(elNam, addHashtable(elNam, core[0]));
         }
         else
         {
            throw new DSEInvalidRequestException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: (Unformat unknown type "

            + getDataElementName()
            + ")."

            + " Unformat: "
            + getName()
            + ", Process: "
            + "unformatKeyedCollection");
         }

         temp = core[1];
      }
      while (temp.length() > 0);

      try
      {
         aHashtab.setValue(hashtab);
      }
      catch(DSEInvalidArgumentException ex)
      {
      }

      return aHashtab;
   }

   /**
    * Adds an IndexedCollection to the DataElement.
    * 
    * @param elem The name of the IndexedCollection to add.
    * @param s The string representing the IndexedCollection.
    * @return
    * @throws DSEInvalidRequestException
    */
   private IndexedCollection addIndexedCollection(String elem, String s)
   throws DSEInvalidRequestException
   {
      String typ = null;
      String[] core = new String[2];
      String st = null;
      String temp;
      String elNam;
      DataElement a = null;
      IndexedCollection kcoll = new IndexedCollection();
      kcoll.setName(elem);

      if (s == null)
      {
         return kcoll;
      }

      temp = new String(s);

      // Children keep their input order. Unlike vectors and hashtables, keyed and indexed
      // collections are allowed as children here.
      do
      {
         typ = getType(temp);
         elNam = getElementName(temp);
         core = extractElement(elNam, temp);

         if (isString(typ))
         {
            kcoll.addElement((DataField) addString(elNam, core[0]));
            a = null;
         }
         else if (isKeyedCollection(typ))
         {
            kcoll.addElement(addKeyedCollection(elNam, core[0]));
         }
         else if (isDate(typ))
         {
            kcoll.addElement((DataField) addDate(elNam, core[0]));
         }
         else if (isNumber(typ))
         {
            kcoll.addElement((DataField) addNumber(elNam,
               core[0],
               typ.charAt(1)));
         }
         else if (isIndexedCollection(typ))
         {
            kcoll.addElement(addIndexedCollection(elNam, core[0]));
         }
         else if (isVector(typ))
         {
            kcoll.addElement(addVector(elNam, core[0]));
         }
         else if (isHashtable(typ))
         {
            kcoll.addElement(addHashtable(elNam, core[0]));
         }
         else
         {
            throw new DSEInvalidRequestException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: (Unformat unknown type "

            + getDataElementName()
            + ")."

            + " Unformat: "
            + getName()
            + ", Process: "
            + "addIndexedCollection");
         }

         temp = core[1];
      }
      while (temp.length() > 0);

      return kcoll;
   }

   /**
    * Adds a KeyedCollection to the DataElement.
    * 
    * @param elem The name of the KeyedCollection to add.
    * @param s The string representing the KeyedCollection.
    * @return
    * @throws DSEInvalidRequestException
    */
   private KeyedCollection addKeyedCollection(String elem, String s)
   throws DSEInvalidRequestException
   {


      KeyedCollection kcoll = new KeyedCollection();
      // Matches the tag getters, which write "UnNamed" for an empty name. The collection keeps its
      // empty name instead of taking the placeholder.
      if (!elem.equals(DEFAULTNAME)) {
          kcoll.setName(elem);
      }

      if (s == null)
      {
         return kcoll;
      }


      try
      {
          // The body is parsed recursively with this same format. As this is a nested call, no
          // wrapper tag is removed.
          unformatKeyedCollection(s, kcoll);
      }
      catch(DSEException ex)
      {
          throw new DSEInvalidRequestException(DSEException.harmless,
                 getDataElementName(),
                 "Invalid Request: (unformatKeyedCollection "
                  + getDataElementName() + ")."
                  + " Format: " + getName()
                  + ", Process: "
                  + "addkeyedCollection", ex);

      }
      return kcoll;
   }

   /**
    * Adds a Number to the DataElement.
    * 
    * @param elem The name of the number to add.
    * @param s The string representing the Number.
    * @param ci The character that represent this number.
    * @return
    */
   private Object addNumber(String elem, String s, char ci)
   {
      DataField aNumber = new DataField();
      aNumber.setName(elem);

      try
      {
         aNumber.setValue(createNumber(s, ci));
      }
      catch(DSEInvalidArgumentException ex)
      {
      }

      return aNumber;
   }

   /**
    * Adds a String to the DataElement.
    * 
    * @param elem The name of the String to add.
    * @param s The string value.
    * @return
    */
   private Object addString(String elem, String s)
   {
      DataField aString = new DataField();
      aString.setName(elem);

      try
      {
         aString.setValue(s);
      }
      catch(DSEInvalidArgumentException ex)
      {
      }

      return aString;
   }

   /**
    * Adds a Vector to the DataElement.
    * 
    * @param elem The name of the Vector to add.
    * @param s The string representing the vector.
    * @return
    * @throws DSEInvalidRequestException
    */
   private DataField addVector(String elem, String s)
   throws DSEInvalidRequestException
   {
      String elNam;
      String typ = null;
      String st = null;
      String[] core = new String[2];
      String temp = null;
      DataElement a = null;
      Vector aVector = new Vector();
      DataField aDVector = new DataField();
      aDVector.setName(elem);

      if (s == null)
      {
         return aDVector;
      }

      temp = new String(s);

      // Children keep their input order, and duplicate names are kept. Keyed and indexed
      // collections are rejected as children.
      do
      {
         typ = getType(temp);
         elNam = getElementName(temp);
         core = extractElement(elNam, temp);

         if (isString(typ))
         {
            aVector.addElement((DataField) addString(elNam, core[0]));
         }
         else if (isDate(typ))
         {
            aVector.addElement((DataField) addDate(elNam, core[0]));
         }
         else if (isNumber(typ))
         {
            aVector.addElement((DataField) addNumber(elNam,
               core[0],
               typ.charAt(1)));
         }
         else if (isVector(typ))
         {
            aVector.addElement(addVector(elNam, core[0]));
         }
         else if (isHashtable(typ))
         {
            aVector.addElement(addHashtable(elNam, core[0]));
         }
         else
         {
            throw new DSEInvalidRequestException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: (Unformat unknown type "

            + getDataElementName()
            + ")."

            + " Unformat: "
            + getName()
            + ", Process: "
            + "unformatKeyedCollection");
         }

         temp = core[1];
      }
      while (temp.length() > 0);

      try
      {
         aDVector.setValue(aVector);
      }
      catch(DSEInvalidArgumentException ex)
      {
      }

      return aDVector;
   }

   /**
    * Create a "Date" class depending on the pattern
    * chosen (or not), and the given string
    *
    * @param dateString
    * String : The Date as a String
    *
    * @exception DSEInvalidRequestException
    * Was thrown if the Processing went wrong
    */
   protected Date createDate(String dateString)
   throws DSEInvalidRequestException
   {
      Date result = null;
      // A new SimpleDateFormat is built for every call, so the current pattern always applies and
      // no formatter instance is shared between threads.
      SimpleDateFormat formatted = 
         new SimpleDateFormat(getDatePattern());

      try
      {
         if (dateString != null)
         {
            // With the default pattern, a date is read from a string like "05/03/21/14/30/00". A
            // null string gives a null date.
            result = formatted.parse(dateString);
         }
      }
      catch(IllegalArgumentException illegalEx)
      {
         // IllegalArgumentException comes from a malformed pattern. Parse errors go to the general
         // handler below.
         String errInv = "Invalid pattern: " + illegalEx;

         throw new DSEInvalidRequestException(DSEException.harmless,
         getDatePattern(),
         errInv,
         illegalEx);
      }
      catch(Exception e)
      {
         throw new DSEInvalidRequestException(DSEException.harmless,
         getDataElementName(),
         "Invalid Request: (CreateDate "
            + getDataElementName() + ")."
            + " parse: " + getName()
            + ", Process: "
            + "unformatDate", e);
      }

      return result;
   }


   /**
    * This method specifies if the KCOll has to be created
    * or not during Unformat
    * @return boolean;
    */
   private boolean createKCollOnUnformat()
   {
       // Only the exact, case-sensitive strings "true", "yes" and "1" turn the option on. Any
       // other value, including the default "no", turns it off.
       if (getCreateOnUnformat().equals("true")
               || getCreateOnUnformat().equals("yes")
               || getCreateOnUnformat().equals("1")
               )
       {
         return true;
       }
       else
       {
         return false;
       }
   }

   /**
    * Instanciates a Numeric DataElement depending
    * on the datatype character
    *
    * @param theNumber
    * String : The number
    * @param theType
    * char   : the datatype character
    *
    * @return Object : The instance
    */
   protected Object createNumber(String theNumber, char theType)
   {
      Object result = null;

      if (theNumber != null)
      {
         // The character is the second letter of the type code: "fi" gives 'i' for Integer, "fD"
         // gives 'D' for BigDecimal. An unknown letter or a null body gives null. Bad digits throw
         // the unchecked NumberFormatException, which is not caught here or in addNumber.
         switch(theType)
         {
            case 's' :
               result = new Short(theNumber);
               break;
            case 'i' :
               result = new Integer(theNumber);
               break;
            case 'l' :
               result = new Long(theNumber);
               break;
            case 'f' :
               result = new Float(theNumber);
               break;
            case 'I' :
               result = new BigInteger(theNumber);
               break;
            case 'D' :
               result = new BigDecimal(theNumber);
               break;
            default  :
               result = null;
         }
      }

      return result;
   }

   /**
    * Extract the DataElement Name from the String s
    *
    * @param elementName
    * String : The element Name
    * @param s
    * String : The String
    *
    * @return String[] : The String separated in two Strings
    */
   public String[] extractElement(String elementName,
   String s)
   {
      // Splits s into the body of the first element named elementName and the rest after its
      // closing tag. For "<a T=fS>x</a><b>y</b>" the first '>' is at 7 and "</a>" starts at 9, so
      // result[0] is "x" and result[1] is "<b>y</b>". The opening tag is assumed to be the first
      // tag in s.
      String[] result = new String[2];
      int ndxFrom = 0;
      int ndxTo = 0;
      ndxFrom = s.indexOf(ENDTAG);
      int cNdxFrom = ndxFrom;
      int cNdxTo = ndxFrom;

      // Each pass looks for another opening tag of the same name before the current closing tag;
      // if one is found, the search moves on to the next closing tag, so a nested element with the
      // same name does not end the outer one early.
      while ((cNdxFrom <= cNdxTo) && (cNdxFrom != -1))
      {
         cNdxFrom =
            s.indexOf(BEGINTAG + elementName + " ", cNdxFrom);

         if (cNdxFrom != -1)
         {
            cNdxFrom = s.indexOf(ENDTAG, cNdxFrom);
         }

         ndxTo = s.indexOf(BEGINENDTAG + elementName + ENDTAG, cNdxTo);

         if (cNdxTo != -1)
         {
            cNdxTo = s.indexOf(ENDTAG, ndxTo);
         }
      }

      // An empty body, as in "<a T=fS></a>", gives null rather than "", and the add* and create*
      // helpers treat null as "no value".
      if (ndxFrom + 1 == ndxTo)
      {
         result[0] = null;
      }
      else
      {
         result[0] = s.substring(ndxFrom + 1, ndxTo);
      }

      // cNdxTo is the '>' of the matched closing tag, so the remainder starts right after it; it
      // is "" when that element was the last one, which ends the callers' do-while loops.
      result[1] = s.substring(cNdxTo + 1);

      return result;
   }

   /**
    * Format a given KeyedCollection into an xml String
    *
    * @return string
    *
    * @param kcoll
    *        KeyedCollection
    * @param ctxt
    *        Context
    *
    * @exception DSEObjectNotFoundException
    * Thrown in case the formated object could not be found
    * @exception DSEInvalidArgumentException
    * Thrown in case the formated object is not valid
    * @exception IOException
    * Thrown in case of an IO-Exception (o.e. disk-exception)
    */
   private String formatAsXml(KeyedCollection kcoll,Context ctxt)
   throws IOException,DSEObjectNotFoundException,
   DSEInvalidArgumentException
   {

      StringBuffer result = new StringBuffer(250);
      DataElement de = null;
      String temp = null;
      String tag;
      if (insertKCollOnFormat())
      {
        // When wrapping is on, the collection's own tag encloses both its elements and the
        // pointers, so unformat has to remove it again.
        tag = getPreKeyedCollectionTag(kcoll);

        if (tag != null)
        {
            result.append(tag);
        }
      }

      for (int i = 0; i < kcoll.size(); i++)
      {
          temp=parseDataElementAsXml( kcoll.getElementAt(i));
          if (temp != null)
          {
              result.append(temp);
          }
      }
      DataElement dt = null;
      Object dp = null;
      // Pointers are written after the collection's own elements, each marked with its context
      // name.
      Enumeration enu = getPointers().elements();

      while (enu.hasMoreElements())
      {
         while (dp == null)
         {
            dp = enu.nextElement();
         }

         try
         {
            temp = parsePointerAsXml(((DataPointer) dp).getDataElement(ctxt),
                                     ((DataPointer) dp).getContextName());
            if (temp != null)
            {
               result.append(temp);
            }
            dp = null;
         }
         // if the pointer cannot be resolved, it is skipped
         catch (DSEInvalidRequestException ex)
         {
            dp = null;
         }

      }


      if (insertKCollOnFormat())
      {
        temp = getPostKeyedCollectionTag(kcoll);
        if (temp != null)
        {
          result.append(temp);
        }
      }

        return result.toString();
   }

   /**
    * format the Context by representing it in XML
    *
    * @param ctxt Context : The context
    * @return String : The context string
    *
    * @exception DSEInvalidClassException
    * Thrown if the DataElement has the wrong class
    * @exception DSEInvalidRequestException
    * Thrown if the request is wrong
    * @exception DSEInvalidArgumentException
    * Thrown if the one of the given arguments is invalid
    */
   public String formatContext(Context ctxt)
   throws DSEInvalidClassException,
   DSEInvalidRequestException,
   DSEInvalidArgumentException
   {
      KeyedCollection tKC;
      String jTrace;

      try
      {
         // An empty data name, or one that matches the root's name, formats the whole root. Any
         // other name is searched at any depth and must be a KeyedCollection.
         if (getDataElementName().equals(ctxt.getKeyedCollection().getName())
            || getDataElementName().equals(""))
         {
            return formatAsXml(ctxt.getKeyedCollection(),ctxt);
         }
         else
         {
            DataElement de = 
               ctxt.getKeyedCollection().tryGetElementAtAnyLevel(getDataElementName());
            if (de!=null)
            {
                tKC = (KeyedCollection)de;
            }
            else
            {
               throw new DSEInvalidRequestException(DSEException.harmless,
               getDataElementName(),
               "Invalid Request: (formatContext "
                  + getDataElementName() + ")."
                  + " Format: " + getName()
                  + ", Process: "
                  + "formatContext");
            }

            return formatAsXml(tKC,ctxt);
         }
      }
      catch(Exception e)
      {
         throw new DSEInvalidRequestException(DSEException.harmless,
         getDataElementName(),
         "Invalid Request: (formatContext "
            + getDataElementName() + ")."
            + " Format: " + getName()
            + ", Process: "
            + "formatContext", e);
      }
   }

   /**
    * Formats a Date Data to a String
    *
    * @param dat Date
    *
    * @return String : The formatted Date String
    *
    * @exception DSEInvalidArgumentException
    * The given Argument is invalid
    */
   protected String formatDateXml(Date dat)
   throws DSEInvalidArgumentException
   {
      try
      {
         SimpleDateFormat formatted = 
            new SimpleDateFormat(getDatePattern());

         return formatted.format(dat);
      }
      catch(IllegalArgumentException illegalEx)
      {
         String errInv = "Invalid pattern: " + illegalEx;

         throw new DSEInvalidArgumentException(DSEException.harmless,
         getDatePattern(),
         errInv,
         illegalEx);
      }
   }

   /**
    * Formats a Hashtable Data to a String
    *
    * @param hashster Hashtable
    *         The Hashtale that will be formated
    *
    * @return String : The formatted Hashtable String
    *
    * @exception DSEInvalidArgumentException
    * Thrown if the object to be formated is invalid
    */
   public String formatHashtableXml(java.util.Hashtable hashster)
   throws DSEInvalidArgumentException
   {
      try
      {
         StringBuffer result = new StringBuffer(250);
         DataElement de = null;
         String temp = null;
         DataElement dt = null;
         Object dp = null;
         // Output follows the Hashtable's key enumeration order, which is not insertion order.
         // Each tag comes from the stored field's own name, not from its key.
         Enumeration enu = hashster.keys();

         while (enu.hasMoreElements())
         {
            while (dp == null)
            {
               dp = enu.nextElement();
            }

            temp = parseDataElementAsXml(hashster.get(dp));
            if (temp != null)
            {
               result.append(temp);
            }
            dp = null;
         }
         ;

         return result.toString();
      }
      catch(Exception ex)
      {
         throw new DSEInvalidArgumentException(DSEException.harmless,
         getDataElementName(),
         "Invalid Request: (formatVectorXml "
            + getDataElementName() + ")."
            + " Format: " + getName()
            + ", Process: "
            + "formatVectorXml", ex);
      }
   }

   /**
    * Formats a DS KeyedCollection collection
    * to a String
    *
    * @return String : The KCOll String
    *
    * @param kcoll
    *        KeyedCollection : The KeyedCollection
    *
    * @exception DSEInvalidClassException
    * Thrown if the object is from the wrong class
    * @exception DSEInvalidRequestException
    * Invalid Request
    * @exception DSEInvalidArgumentException
    * Invalid Argument
    */
   public String formatKeyedCollection(KeyedCollection kcoll)
   throws DSEInvalidClassException,
   DSEInvalidRequestException,
   DSEInvalidArgumentException
   {
      try
      {
         return formatAsXml(kcoll,null);
      }
      catch(Exception e)
      {
         throw new DSEInvalidRequestException(DSEException.harmless,
         getDataElementName(),
         "Invalid Request: (formatContext "
            + getDataElementName() + ")."
            + " Format: " + getName()
            + ", Process: "
            + "formatKeyedCollection", e);
      }
   }

   /**
    * Formats a Number Data to a String
    *
    * @param num Number : The Number
    *
    * @return String : The Formated Number String
    */
   protected String formatNumberXml(Number num)
   {
      return num.toString();
   }

   /**
    * Formats a Vector Data to a String
    *
    * @param vectos Vector : The Vector
    *
    * @return String : The Formated Vector String
    *
    * @exception DSEInvalidArgumentException
    * Thrown in case of wrong arguments
    */
   public String formatVectorXml(java.util.Vector vectos)
   throws DSEInvalidArgumentException
   {
      try
      {
         StringBuffer result = new StringBuffer(250);
         DataElement de = null;
         String temp = null;
         DataElement dt = null;
         Object dp = null;
         // Elements are written in vector order, and each must be a DataElement kind that
         // parseDataElementAsXml accepts.
         Enumeration enu = vectos.elements();

         while (enu.hasMoreElements())
         {
            while (dp == null)
            {
               dp = enu.nextElement();
            }

            temp = parseDataElementAsXml(dp);
            if (temp != null)
            {
               result.append(temp);
            }
            dp = null;
         }

         return result.toString();
      }
      catch(Exception ex)
      {
         throw new DSEInvalidArgumentException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: (formatVectorXml "
               + getDataElementName()
               + ")." + " Format: " + getName()
               + ", Process: " + "formatVectorXml", ex);
      }
   }

   // <employee T=kC>
   // <family T=fS ctxt=sampleCtxt>whatever</family>
   // </employee>
   //ctxt=context
   // provide a pointer to a context, accosiated with a KeyedCollection
   /**
    * 
    * @param xmlTag
    * @return
    */
   public Context getContext(String xmlTag)
   {
      Context foundCtxt;

      foundCtxt = null;
      if ( this.context == null)
         return null;

      Context iterator = this.context;
      int aPos, contextAttEnd;

      // get the xml tag only
      String temp = xmlTag.substring(0, xmlTag.indexOf(ENDTAG));

      // find the attribute for the context and extract 
      // the context name.
      if ((aPos=temp.indexOf("ctxt=")) == -1 )
         return null;

      contextAttEnd=aPos;
      // The context name runs up to the next space or the end of the tag. "ctxt=" is 5 characters,
      // hence aPos + 5.
      while ((contextAttEnd != temp.length()) && 
              (temp.charAt(contextAttEnd) != ' '))
      {
         contextAttEnd++;                
      }
      String ctxtName = temp.substring(aPos + 5, 
              contextAttEnd);

      // look going up for the appropriate context.
      while (iterator != null)
      { 
         if (iterator.getName().equals(ctxtName))
         {
           foundCtxt = iterator;
           break;
         }
         else
         {
            try {
               iterator = iterator.getParent();
            } catch (DSEInvalidRequestException exc)
            {
               // forget it
            } 
         }
      } // end while

      return foundCtxt;

   } // end method


   public String getCreateOnUnformat() 
   {        
    return createOnUnformat;        
   } 
    
    
    
   /**
    * retrieve the date pattern
    *
    * @return String : the date string pattern
    */
   public String getDatePattern()
   {
      return datePattern;
   }

   /**
    * Extract the Element Name of the given String
    *
    * @param s String
    *
    * @return String
    */
   protected String getElementName(String s)
   {
      int i = 0;

      // The name runs from index 1 to the first space or '>', so s must start with '<': "<amount
      // T=fD>" gives "amount". There is no bound check, so a tag without a space or '>' runs past
      // the end of s.
      while (!(s.charAt(i) == ' ') && !(s.charAt(i) == '>'))
      {
         i++;
      }

      return s.substring(1, i);
   }

   public String getInsertOnFormat() 
   {        
       return insertOnFormat;        
   }
   
   public java.util.Vector getPointers()
   {
      return pointers;
   }

   /**
    * getPostDataFieldTag
    *
    * @param dfield
    *        DataField
    *
    * @return String
    */
   protected String getPostDataFieldTag(DataField dfield)
   {
      String name = dfield.getName();

      // An empty name is written as "UnNamed". addKeyedCollection does not set that name back, so
      // a nameless collection stays nameless after a round trip.
      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }

      return BEGINENDTAG + name + ENDTAG;
   }

   /**
    * getPostIndexedCollectionTag
    *
    * @param kcoll
    *        IndexedCollection
    *
    * @return String
    */
   protected String getPostIndexedCollectionTag(IndexedCollection kcoll)
   {
      String name = kcoll.getName();

      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }

      return BEGINENDTAG + name + ENDTAG;
   }

   /**
    * getPostKeyedCollectionTag
    *
    * @param kcoll
    *        KeyedCollection
    *
    * @return String
    */
   protected String getPostKeyedCollectionTag(KeyedCollection kcoll)
   {
      String name = kcoll.getName();
      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }
      return BEGINENDTAG + name + ENDTAG;
   }

   /**
    * getPreDataFieldTag
    *
    * @param dfield
    *        DataField
    *
    * @return String
    */
   protected String getPreDataFieldTag(DataField dfield)
   {
      String name = dfield.getName();

      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }

      // The order of the checks decides the type code. A value of any type not listed gets a tag
      // with no T=, and getType reads such a tag back as a string.
      if (dfield.getValue() == null)
      {
         return BEGINTAG + name + TYPE + NULL + ENDTAG;
      }
      else if (dfield.getValue() instanceof String)
      {
         return BEGINTAG + name + TYPE + STRING + ENDTAG;
      }
      else if (dfield.getValue() instanceof Date)
      {
         return BEGINTAG + name + TYPE + DATE + ENDTAG;
      }
      else if (dfield.getValue() instanceof Long)
      {
         return BEGINTAG + name + TYPE + LONG + ENDTAG;
      }
      else if (dfield.getValue() instanceof Integer)
      {
         return BEGINTAG + name + TYPE + INTEGER + ENDTAG;
      }
      else if (dfield.getValue() instanceof BigDecimal)
      {
         return BEGINTAG + name + TYPE + BIGDECIMAL + ENDTAG;
      }
      else if (dfield.getValue() instanceof BigInteger)
      {
         return BEGINTAG + name + TYPE + BIGINTEGER + ENDTAG;
      }
      else if (dfield.getValue() instanceof Float)
      {
         return BEGINTAG + name + TYPE + FLOAT + ENDTAG;
      }
      else if (dfield.getValue() instanceof Short)
      {
         return BEGINTAG + name + TYPE + SHORT + ENDTAG;
      }
      else if (dfield.getValue() instanceof java.util.Vector)
      {
         return BEGINTAG + name + TYPE + VECTOR + ENDTAG;
      }
      else if (dfield.getValue() instanceof java.util.Hashtable)
      {
         return BEGINTAG + name + TYPE + HASHTABLE + ENDTAG;
      }
      else
      {
         return BEGINTAG + name + ENDTAG;
      }
   }

   /**
    * getPreIndexedCollectionTag
    *
    * @param kcoll
    *        IndexedCollection
    *
    * @return String
    */
   protected String getPreIndexedCollectionTag(IndexedCollection kcoll)
   {
      String name = kcoll.getName();

      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }

      return BEGINTAG + name + TYPE + INDEXEDCOLLECTION + ENDTAG;
   }

   /**
    * getPreKeyedCollectionTag
    *
    * @param kcoll
    *        KeyedCollection
    *
    * @return String
    */
   protected String getPreKeyedCollectionTag(KeyedCollection kcoll)
   {
      String name = kcoll.getName();

      if (name.length() == 0)
      {
         name = DEFAULTNAME;
      }

      return BEGINTAG + name + TYPE + KEYEDCOLLECTION + ENDTAG;
   }

   /**
    * Extract the Type from the given String
    *
    * @param s
    * String : the String
    *
    * @return String : The Type
    */
   protected String getType(String s)
   {
      int i;

      // Only the first tag is searched for " T=", so a type attribute on a nested tag is never
      // read as the type of the outer element.
      i = s.substring(0, s.indexOf(ENDTAG)).indexOf(TYPE);

      if (i == -1)
      {
         return STRING;
      }
      else
      {
         // Type codes are always two characters, so the two characters after " T=" are taken: "<n
         // T=fi>5</n>" gives "fi". A tag without a type attribute is read as a string.
         return s.substring(i + TYPE.length(), i + TYPE.length() + 2);
      }
   }

   /**
    * initialize the Object with the Values from the Tags
    *
    * @param tag Tag
    * @exception IOException
    * If an IOException occurred
    *
    * @return Object : The format linked to its decorators
    */
   public Object initializeFrom(Tag  tag)
   throws IOException
   {
      // The data name is reset first, so a tag without dataName leaves it empty, and formatContext
      // then formats the whole root collection.
      setDataElementName("");

      Enumeration myEnumeration = tag.getAttrList().elements();
      Object myObject = null;
      TagAttribute tagattr;

      while (myEnumeration.hasMoreElements())
      {
         tagattr = (TagAttribute) myEnumeration.nextElement();

         if (tagattr.getName().equals("dataName"))
         {
            setDataElementName((String) tagattr.getValue());
         }
         else if (tagattr.getName().equals("kCollInsertedOnFormat"))
         {
            setInsertOnFormat((String) tagattr.getValue());
         }
         else if (tagattr.getName().equals("createKCollOnUnformat"))
         {
             setCreateOnUnformat((String) tagattr.getValue());
         }
         else if (tagattr.getName().equals(PatternForDates))
         {
            setDatePattern((String) tagattr.getValue());
         }
      }

      Enumeration subTags = tag.getSubTags().elements();
      Object obj = null;
      Tag subTag = null;
      DataPointer pointerr;

      while (subTags.hasMoreElements())
      {
         // Every non-null subtag must convert to a DataPointer, which is then appended to any
         // pointers already held.
         subTag = (Tag) subTags.nextElement();
         if (subTag != null)
         {
            pointerr = (DataPointer) 
                    getExternalizer().convertTagToObject(subTag);
            getPointers().addElement(pointerr);
         }
      }

      // Whatever linkToDecorators returns is given back to the caller, not necessarily this format
      // object.
      myObject = ((FormatExternalizer) getExternalizer()).linkToDecorators(this,
         tag);

      return myObject;
   }

   public boolean insertKCollOnFormat()
   {
      
      // Same accepted values as createKCollOnUnformat: exactly "true", "yes" or "1".
      if (getInsertOnFormat().equals("true") 
        ||getInsertOnFormat().equals("yes") 
        ||getInsertOnFormat().equals("1")      
         )
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * is the type of the String a Date
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a Date
    */
   protected boolean isDate(String s)
   {
      if (s.equals(DATE))
      {
         return true;
      }

      return false;
   }

   /**
    * is the type of the String a Hashtable
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a Hashtable
    */
   protected boolean isHashtable(String s)
   {
      if (s.equals(HASHTABLE))
      {
         return true;
      }

      return false;
   }

   /**
    * isIndexedCollection
    *
    * @param s String
    *
    * @return boolean
    */
   public boolean isIndexedCollection(String s)
   {
      if (s.equals(INDEXEDCOLLECTION))
      {
         return true;
      }

      return false;
   }

   /**
    * isKeyedCollection
    *
    * @param s String
    *
    * @return boolean
    */
   public boolean isKeyedCollection(String s)
   {
      if (s.equals(KEYEDCOLLECTION))
      {
         return true;
      }

      return false;
   }

   /**
    * is the type of the String a Null
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a Null
    */
   protected boolean isNull(String s)
   {
      if (s.equals(NULL))
      {
         return true;
      }

      return false;
   }

   /**
    * is the type of the String a Number
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a Number
    */
   public boolean isNumber(String s)
   {
      if (s.equals(INTEGER) || s.equals(LONG) || s.equals(BIGDECIMAL)
         || s.equals(BIGINTEGER) || s.equals(SHORT) || s.equals(FLOAT))
      {
         return true;
      }

      return false;
   }

   /**
    * is the type of the String a String
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a String
    */
   protected boolean isString(String s)
   {
      if (s.equals(STRING))
      {
         return true;
      }

      return false;
   }

   /**
    * is the type of the String a Vector
    *
    * @param s String : The String
    *
    * @return boolean : true if the String is a Vector
    */
   protected boolean isVector(String s)
   {
      if (s.equals(VECTOR))
      {
         return true;
      }

      return false;
   }

   /**
    * parseDataElementASXml
    *
    * @param dt
    *        Object
    *
    * @return String
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parseDataElementAsXml(Object dt)
   throws DSEInvalidArgumentException
   {
      StringBuffer result = new StringBuffer(100);
      String temp = null;
      String tagTemp;

      if (dt instanceof KeyedCollection)
      {
         temp = parseKeyedCollectionAsXml((KeyedCollection) dt);
         if (temp == null)
         {
            return null;
         }
         result.append(temp);
      }
      else if (dt instanceof IndexedCollection)
      {
         temp = parseIndexedCollectionAsXml((IndexedCollection) dt);

         if (temp == null)
         {
            return null;
         }

         result.append(temp);
      }
      else if (dt instanceof DataField)
      {
         temp = parseDataFieldAsXml((DataField) dt);

         if (temp == null)
         {
            return null;
         }

         result.append(temp);
      }
      else
      {
         temp = parseOtherDataAsXml(dt);

         if (temp == null)
         {
            return null;
         }

         result.append(temp);
      }

      return result.toString();
   }

   /**
    * parseDataFieldAsXml
    *
    * @param dt
    *        DataField
    *
    * @return String
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parseDataFieldAsXml(DataField dt)
   throws DSEInvalidArgumentException
   {
      StringBuffer result = new StringBuffer(100);
      String temp;
      Object obj;
      String tag;

      temp = null;
      obj = dt.getValue();
      tag = getPreDataFieldTag(dt);
      if (tag != null)
      {
        result.append(tag);
      }
      // A null value writes an empty body between the tags. Unformat reads that back as null
      // through extractElement.
      if (obj != null)
      {
         if (obj instanceof Date)
         {
            temp = formatDateXml((Date) dt.getValue());
         }
         else if (obj instanceof Number)
         {
            temp = formatNumberXml((Number) dt.getValue());
         }
         else if (obj instanceof java.util.Vector)
         {
            temp = formatVectorXml((java.util.Vector) dt.getValue());
         }
         else if (obj instanceof java.util.Hashtable)
         {
            temp = formatHashtableXml((java.util.Hashtable) dt.getValue());
         }
         else
         {
            // Any value not matched above is written through a cast to String, so other types need
            // their own branch.
            temp = (String) dt.getValue();
         }
         result.append(temp);
      }
      tag = getPostDataFieldTag(dt);
      if (tag != null)
      {
        result.append(tag);
      }
      return result.toString();
   }

   /**
    * parseIndexedCollectionAsXml
    *
    * @return String
    *
    * @param kcoll
    *        IndexedCollection
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parseIndexedCollectionAsXml(IndexedCollection kcoll)
   throws DSEInvalidArgumentException
   {
      StringBuffer ret = null;
      String temp = null;
      int size = kcoll.size();
      ret = new StringBuffer(100);
      DataElement de = null;

      String tag = getPreIndexedCollectionTag(kcoll);
      if (tag != null)
      {
        ret.append(tag);
      }

      for (int i = 0; i < size; i++)
      {
         // Unlike keyed collections, a missing indexed element stops the format with an exception.
         de = kcoll.tryGetElementAt(i);
         if (de == null)
         {
            throw new DSEInvalidArgumentException(DSEException.harmless,
            getDataElementName(),
            "Invalid Request: (Format element not found "
               + getDataElementName()
               + ")." + " Format: "
               + getName()
               + ", Process: "
               + "parseIndexecCollectionAsXml");
         }
         
         temp = parseDataElementAsXml(de);
         if (temp != null)
         {
            ret.append(temp);
         }
      }
      temp = getPostIndexedCollectionTag(kcoll);
      if (temp != null)
      {
            ret.append(temp);
      }
      return ret.toString();
   }

   /**
    * parseKeyedCollectionAsXml
    *
    * @return String
    *
    * @param kcoll
    *        KeyedCollection
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parseKeyedCollectionAsXml(KeyedCollection kcoll)
   throws DSEInvalidArgumentException
   {
      StringBuffer ret = new StringBuffer(100);
      StringBuffer ret1 = null;
      String temp = null;
      DataElement de = null;

      String tag = getPreKeyedCollectionTag(kcoll);
      if (tag != null)
      {
         ret.append(tag);
      }

      ret1 = new StringBuffer(100);

      for (int i = 0; i < kcoll.size(); i++)
      {           
         try
         {
            de = kcoll.getElementAt(i);
         }
         catch (DSEObjectNotFoundException ex)
         {
            // A missing element is only traced, and formatting goes on with the remaining
            // elements.
            if (Trace.doTrace("#CORE", Trace.High, Trace.Error))
            {
               String msg = "Error - Error on format the element " + i
                          + " from the keycol " + kcoll.getName()
                          + ", " + ex.toString();

               Trace.trace("#CORE", Trace.High, Trace.Error,
                           Settings.getTID(), msg);
            }
         }

         temp = parseDataElementAsXml(de);

         if (temp != null)
         {
            ret1.append(temp);
         }
      }
      if (ret1 != null)
      {
         ret.append(ret1);
      }

      tag = getPostKeyedCollectionTag(kcoll);

      if (tag != null)
      {
         ret.append(tag);
      }

      return ret.toString();
   }

   /**
    * parseOtherDataAsXml
    *
    * @param dt
    *        Object
    *
    * @return String
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parseOtherDataAsXml(Object dt)
   throws DSEInvalidArgumentException
   {
      // Always throws, so one object of an unsupported type fails the whole format.
      throw new DSEInvalidArgumentException(DSEException.harmless,
         getDataElementName(),
         "Invalid Request: (format unknown type "
            + getDataElementName()
            + ")." + " Format: " + getName()
            + ", Process: " + "parseOtherDataASXml");
   }

   /**
    * parsePointerAsXml
    *
    * @param dt
    *        Object
    * @param ctxt
    *        String
    *
    * @return String
    *
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   protected String parsePointerAsXml(Object dt,String ctxt)
   throws DSEInvalidArgumentException
   {
      StringBuffer ret =  new StringBuffer(100);
      String temp = null;

      if (dt instanceof KeyedCollection)
      {
         temp = parseKeyedCollectionAsXml((KeyedCollection) dt);

         if (temp == null)
         {
            return null;
         }

         ret.append(addContextToTag(temp,ctxt));
      }
      else if (dt instanceof IndexedCollection)
      {
         temp = parseIndexedCollectionAsXml((IndexedCollection) dt);

         if (temp == null)
         {
            return null;
         }

         ret.append(addContextToTag(temp,ctxt));
      }
      else if (dt instanceof DataField)
      {
         temp = parseDataFieldAsXml((DataField) dt);

         if (temp == null)
         {
            return null;
         }

         ret.append(addContextToTag(temp,ctxt));
      }
      else
      {
         temp = parseOtherDataAsXml(dt);

         if (temp == null)
         {
            return null;
         }

         ret.append(addContextToTag(temp,ctxt));
      }
      return ret.toString();
   }

   public void setCreateOnUnformat(String string) 
   {
       createOnUnformat = string;        
   }
    
   /**
    * Set the Date Pattern
    *
    * @param string
    * String : The date Pattern
    */
   public void setDatePattern(String string)
   {
      datePattern = string;
   }

   public void setInsertOnFormat(String string) 
   {
      insertOnFormat = string;        
   }
   
   public void setPointers(java.util.Vector vector)
   {
      pointers = vector;
   }

   /**
    * toString
    *
    * @return String
    */
   public String toString()
   {
      return this.toStrings().toOneString();
   }

   /**
    * Returns an object in a String  type representation
    *
    * @return Vector - String representation of an Externalizable object
    */
   public Vector toStrings()
   {
      Vector theVec = new Vector();
      // Only dataName and the two flag attributes are written, followed by the child elements and
      // the pointers in their current order.
      theVec.addElement(JavaExtensions.addAttribute('<'
         + this.getTagName() + ' ',
         "dataName",
         this.getDataElementName()));
      theVec.addElement(JavaExtensions.addAttribute("",
            "kCollInsertedOnFormat",
            "" + this.getInsertOnFormat()));
      theVec.addElement(JavaExtensions.addAttribute("",
            "createKCollOnUnformat",
            "" + this.getCreateOnUnformat()) + '>');

      Externalizable dataElement;

      Enumeration enu = this.getElements().elements();

      while (enu.hasMoreElements())
      {
         dataElement = (Externalizable) enu.nextElement();
         theVec.add(dataElement.toStrings());
      }

      Externalizable dp = null;
      enu = this.getPointers().elements();

      while (enu.hasMoreElements())
      {
         dp = (Externalizable) enu.nextElement();
         theVec.add(dp.toStrings());
      }
      theVec.addElement("</" + this.getTagName() + ">");
      theVec.tabulate();

      return theVec;
   }

   /**
    * unformat a String into a KeyedCollection
    *
    * Unformat a given String and append its contents to the given DataElement of the Context
    *
    * @param str
    *        String : A String to unformat.
    * @param CTXT
    *        Context : The context to fill
    *
    * @return DataElement : the filled KeyedCollection
    * @exception DSEInvalidRequestException
    * Thrown if the request is wrong
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    *
    */
   public DataElement unformatContext(String str, Context CTXT)
   throws DSEInvalidRequestException,DSEInvalidArgumentException
   {

      // Remembered so that getContext can resolve ctxt= attributes against this context and its
      // parents while unformatting.
      context = CTXT;
            
      try
      {
         String temp = CTXT.getKeyedCollection().getName();
         // Any failure here goes to the fallback below, which creates a root only if the context
         // has none.
         return unformatKeyedCollection(str, CTXT.getKeyedCollection());
      }
      catch(Exception ex)
      {  
          // need to create the Root Element in the Context 
          // as requested in the Format configuration
          if (CTXT.getKeyedCollection() == null && createKCollOnUnformat() && insertKCollOnFormat())
          {
              KeyedCollection newKCol = new KeyedCollection();
              String elName = getElementName(str);
              newKCol.setName(elName);
              CTXT.setKeyedCollection(newKCol);
              // core[0] is the body inside the wrapper, so the wrapper is not parsed as a child of
              // the new root.
              String [] core = extractElement(elName, str);
              return
              unformatKeyedCollection(core[0], newKCol);
          }
          
         throw new DSEInvalidRequestException(DSEException.harmless,
         CTXT.getName(),
         "Invalid Request: "
            + "(Can't unformat the string in this context. "
            + "Invalid KeyedCollection",
            ex);
      }
   }

   /**
    * unformat a string into a KeyedCollection
    *
    * Fill the given KeyedCollection will the String inputToUnformat
    *
    * @param inputToUnformat
    * String : A String to unformat.
    * @param into
    * KeyedCollection : The KeyedCollection to fill.
    *
    * @return KeyedCollection : The filled KeyedCollection.
    *
    * @exception DSEInvalidRequestException
    * thrown if the unformat was not successfull.
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    */
   public KeyedCollection unformatKeyedCollection(String inputToUnformat, 
                                                 KeyedCollection into)
   throws DSEInvalidRequestException,DSEInvalidArgumentException
   {

      String typ = null;
      String temp = null;
      String core[] = new String[2];
      String mx = null;
      String newToUn = null;
      String elNam;
      DataElement a = null;
      String tag = null;
      
      KeyedCollection kcoll = new KeyedCollection();          
      temp = new String(inputToUnformat);
   
      
      elNam = getElementName(temp);   
      boolean firstTime = unformatting.get() == null;
      
      // if we have not added automatically a keyed collection
      // we need to remove manually that tag from the input
      if (!createKCollOnUnformat() && insertKCollOnFormat() && firstTime )
      {
          // The outer wrapper tag that formatting added is removed here only when the root is not
          // being created. When it is created, unformatContext has already removed the wrapper
          // with extractElement.
          core = extractElement(elNam, temp);
          temp = core[0];
      }
      
      // Only the outermost unformat of this thread removes a wrapper. The nested
      // unformatKeyedCollection calls made from addKeyedCollection find the flag set until it
      // ends.
      if (firstTime)
      {
         unformatting.set(Boolean.TRUE);
      }


      try
      {
      do
      { 
         typ = getType(temp);

         // A tag carrying ctxt= sends this element to that named context (this context or one of
         // its ancestors) instead of into.
         Context ctxt = getContext(temp);
         elNam = getElementName(temp);

         core = extractElement(elNam, temp);


         try
         {

            // the context is on the tag , another 
            // context from the parent needs to be used
            // for that object

            if (ctxt != null)
            {
               KeyedCollection tmpKcoll = ctxt.getKeyedCollection();
               // If the tag names the context's own root collection, its body is unformatted
               // directly into that root, and the loop moves on to the next element through
               // continue.
               if (tmpKcoll.getName().equals(elNam))
               {
                  // set the new Keyed Collection directly
                  tmpKcoll = ctxt.getKeyedCollection();
                  core = extractElement(elNam, temp);
                  unformatKeyedCollection(core[0], tmpKcoll);
                  a = null;
                  temp = core[1];
                  continue;
               }          

               // using established context. The root of the tag 
               // will correspond to the established context root.
               a =  ctxt.getKeyedCollection().getElementAtAnyLevel(elNam);               
                          
               if (isNull(typ))
               {
                  // A null-typed element only checks that the name exists. If it is missing, the
                  // not-found exception falls through to the catch below, which adds an empty
                  // field.
                  ctxt.getValueAt(elNam);
               }
               else if (isString(typ))
               {
                  // String values under a context are set by the qualified name into-name.element,
                  // while the other types use the bare element name.
                  String fullName=(into.getName() + '.' + elNam );

                  if (core[0] != null)
                  {
                     ctxt.setValueAt(fullName, core[0]);
                  }
                  else
                  {
                     // A string element with an empty body is stored as "" rather than null, so it
                     // stays distinct from an fN element.
                     ctxt.setValueAt(fullName, "");
                  }
               }
               else if (isKeyedCollection(typ))
               {
                  KeyedCollection existingKcoll = 
                      (KeyedCollection) ctxt.tryGetElementAt(elNam);
                  if (existingKcoll == null) 
                  {
                     existingKcoll =
                        (KeyedCollection) ctxt.getElementAt(elNam);
                  }
                  
                  // The parsed children are added one by one to the collection that already
                  // exists, so the existing object and its other entries are kept.
                  KeyedCollection newKcoll =  addKeyedCollection(elNam, core[0]);
                  for (int j=0 ; j < newKcoll.size(); j++)
                  {
                     existingKcoll.addElement(newKcoll.getElementAt(j));
                  }
               }
               else if (isDate(typ))
               {
                  ctxt.setValueAt(elNam, createDate(core[0]));
                  a = null;
               }
               else if (isNumber(typ))
               {
                  ctxt.setValueAt(elNam, 
                     createNumber(core[0],typ.charAt(1)));
                  a = null;
               }
               else if (isIndexedCollection(typ))
               {
                  IndexedCollection kcoll1 =
                    (IndexedCollection) ctxt.tryGetElementAt(elNam);
                  if (kcoll1==null)
                  {
                     kcoll1 = (IndexedCollection) ctxt.getElementAt(elNam);
                  }
                  // obtain the own internal Vector betwwen IndexedCollections
                  // to not destroy the object reference at Application level
                  a = addIndexedCollection(elNam, core[0]);
                  kcoll1.setElements(((IndexedCollection)a).getElements());
                  a = null;
               }
               else if (isVector(typ))
               {
                  a = addVector(elNam, core[0]);
                  ctxt.addElement(a);
                  a = null;
               }
               else if (isHashtable(typ))
               {
                  a = addHashtable(elNam, core[0]);
                  ctxt.addElement(a);
                  a = null;
               }
               else
               {
                  throw new DSEInvalidRequestException(DSEException.harmless,
                  getDataElementName(),
                  "Invalid Request: (Unformat unknown type "
                     + getDataElementName()
                     + ")." + " Unformat: "
                     + getName()
                     + ", Process: "
                     + "unformatKeyedCollection");
               }
            }

            else  // process the current element
            {
               // Elements without a context attribute go into the collection passed by the caller.
               // Values are set only when the names already exist; otherwise the catch block adds
               // new elements.
               kcoll = into;
               if (isNull(typ))
               {
                  kcoll.getValueAt(elNam);
               }
               else if (isString(typ))
               {
                  if (core[0] != null)
                  {
                     kcoll.setValueAt(elNam, core[0]);
                  }
                  else
                  {
                     kcoll.setValueAt(elNam, "");
                  }
               }
               else if (isKeyedCollection(typ))
               {
               
                  // getElementAt throws DSEObjectNotFoundException when no such collection exists,
                  // and the catch then adds the whole newly built collection.
                  KeyedCollection existingKcoll = (KeyedCollection) kcoll.getElementAt(elNam);
                  KeyedCollection newKcoll =  addKeyedCollection(elNam, core[0]);
                  for (int k=0 ; k < newKcoll.size(); k++)
                  {
                      existingKcoll.addElement(newKcoll.getElementAt(k));
                  }

               }
               else if (isDate(typ))
               {
                  kcoll.setValueAt(elNam, createDate(core[0]));
                  a = null;
               }
               else if (isNumber(typ))
               {
                  kcoll.setValueAt(elNam,
                     createNumber(core[0], typ.charAt(1)));
                  a = null;
               }
               else if (isIndexedCollection(typ))
               {
                  // obtain the own internal Vector betwwen IndexedCollections
                  // to not destroy the object reference at Application level
                  a = kcoll.getElementAt(elNam);
             
                  ((IndexedCollection)a).setElements(
                      (addIndexedCollection(elNam, core[0])).getElements());
             
                  a = null;
               }
               else if (isVector(typ))
               {
                  a = addVector(elNam, core[0]);
                  kcoll.addElement(a);
                  a = null;
               }
               else if (isHashtable(typ))
               {
                  a = addHashtable(elNam, core[0]);
                  kcoll.addElement(a);
                  a = null;
               }
               else
               {
                  throw new DSEInvalidRequestException(DSEException.harmless,
                  getDataElementName(),
                  "Invalid Request: (Unformat unknown type "
                     + getDataElementName()
                     + ")." + " Unformat: "
                     + getName()
                     + ", Process: "
                     + "unformatKeyedCollection");
               }        
            }
         } 
         catch (DSEObjectNotFoundException e)
         {
            // Not-found handling: the element does not exist yet, so a new one is built from the
            // tag and appended to into. A duplicate name in the input reaches this point only
            // once, because its second occurrence is found and set instead.
            kcoll = into;  
            if (isNull(typ))
            {
               // An fN element becomes a DataField whose value is null.
               a = (DataField) addString(elNam,null);
               kcoll.addElement(a);
               a = null;
            }
            else if (isString(typ))
            {
               if (core[0] != null)
               {
                  a = (DataField) addString(elNam, core[0]);
                  kcoll.addElement(a);
                  a = null;
                  ;
               }
               else
               {
                  a = (DataField) addString(elNam, "");
                  kcoll.addElement(a);
                  a = null;
                  ;
               }
            }
            else if (isKeyedCollection(typ))
            {
                  a = addKeyedCollection(elNam, core[0]);
                  into.addElement(a);
                  a = null;
            }
            else if (isDate(typ))
            {
               a = (DataField) addDate(elNam, core[0]);
               into.addElement(a);
               a = null;
            }
            else if (isNumber(typ))
            {
               a = (DataField) addNumber(elNam, core[0], typ.charAt(1));
               into.addElement(a);
               a = null;
            }
            else if (isIndexedCollection(typ))
            {
               a = addIndexedCollection(elNam, core[0]);
               into.addElement(a);
               a = null;
            }
            else if (isVector(typ))
            {
               a = addVector(elNam, core[0]);
               into.addElement(a);
               a = null;
            }
            else if (isHashtable(typ))
            {
               a = addHashtable(elNam, core[0]);
               into.addElement(a);
               a = null;
            }
            else
            {
               throw new DSEInvalidRequestException(DSEException.harmless,
               getDataElementName(),
               "Invalid Request: (Unformat unknown type "
                  + getDataElementName()
                  + ")." + " Unformat: "
                  + getName()
                  + ", Process: "
                  + "unformatKeyedCollection", e);
            }
         }
   
         // Moves past the element just handled. The loop ends when nothing follows the last
         // closing tag.
         temp = core[1];
         tag = null;
      }
      while (temp.length() > 0);
      }
      finally
      {
         if (firstTime)
         {
            unformatting.remove();
         }
      }
   
      return into;
   }
   
   /**
    * Unformats the content of inputToUnformat from position start to end
    * into the selected DataElement.
    *
    * Unformat a given String and append its contents to the given DataElement of the Context
    *
    * @param startAt
    *        int
    * @param endAt
    *        int
    * @param inputToUnformat
    *        String : A String to unformat.
    * @param CTXT
    *        Context : The context to fill
    *
    * @return int : the index where unformatting ended
    * @exception DSEInvalidRequestException
    * Thrown if the request is wrong
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    *
    */
   public int unformat(int startAt,int endAt,String inputToUnformat,
   Context CTXT)
   throws DSEInvalidRequestException,
   DSEInvalidArgumentException
   {
      context = CTXT;
            
      try
      {
         String temp = CTXT.getKeyedCollection().getName();
         return unformat(startAt,endAt,inputToUnformat, CTXT.getKeyedCollection());
      }
      catch(Exception ex)
      {  
          // need to create the Root Element in the Context 
          // as requested in the Format configuration
          if (CTXT.getKeyedCollection() == null && createKCollOnUnformat() && insertKCollOnFormat())
          {
              // The fallback works on the [startAt, endAt) slice only. Its body then becomes a
              // fresh input starting at 0, so the returned index is relative to that body, not to
              // the original string.
              String inputPiece = inputToUnformat.substring(startAt,endAt);              
              KeyedCollection newKCol = new KeyedCollection();
              String elName = getElementName(inputPiece);
              newKCol.setName(elName);
              CTXT.setKeyedCollection(newKCol);
              String [] core = extractElement(elName, inputPiece);
              startAt = 0;
              endAt = core[0].length();
              inputToUnformat = core[0];

              return
              unformat(startAt,endAt,inputToUnformat, newKCol);
          }
          
         throw new DSEInvalidRequestException(DSEException.harmless,
         CTXT.getName(),
         "Invalid Request: "
            + "(Can't unformat the string in this context. "
            + "Invalid KeyedCollection",
            ex);
      }
   }
   
   /**
    * Unformats the content of inputToUnformat from position start to end
    * into the selected DataElement.
    *
    * Unformat a given String and append its contents to the given DataElement of the Context
    *
    * @param startAt
    *        int
    * @param endAt
    *        int
    * @param inputToUnformat
    *        String : A String to unformat.
    * @param intoElement
    *        DataElement : The KeyedCollection to fill
    *
    * @return int : the index where unformatting ended
    * @exception DSEInvalidRequestException
    * Thrown if the request is wrong
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    *
    */
   public int unformat(int startAt,int endAt,String inputToUnformat,
   DataElement intoElement)
   throws DSEInvalidRequestException,
   DSEInvalidArgumentException
   {
      int result= startAt;
      // Range checking is done before any parsing, so bad indexes fail before the collection is
      // touched.
      checkIndexes(startAt, endAt, inputToUnformat);

      if (intoElement instanceof KeyedCollection)
      {
         result = unformatKeyedCollection(startAt, endAt,
                                         inputToUnformat,
                                         (KeyedCollection)intoElement);
         
      }
      else  // not a valid element object passed. 
      {
         String inputPiece = inputToUnformat;
         // Only the first 15 characters of the input go into the error message, followed by "...".
         if (inputToUnformat.length() > 15)
         {
            inputPiece = inputToUnformat.substring(0,15) + "...";
         }
         
         throw new DSEInvalidArgumentException(DSEException.harmless,
            intoElement.getName(),
            "InvalidArgument: (unformatKeyedCollection: "
            + intoElement.getName() + " is not a KeyedCollection)"
            + ". Format: "
            + getName()
            + ", Process: "
            + "unformat"
            + ", String: "
            + inputPiece );
      }

      return result;
   }

   /**
    * Unformats the content of inputToUnformat from position start to end
    * into the selected KeyedCollection.
    *
    * @param startAt
    *        int
    * @param endAt
    *        int
    * @param inputToUnformat
    *        String : A String to unformat.
    * @param intoKeyedCollection
    *        KeyedCollection : The KeyedCollection to fill
    *
    * @return int : the index where unformatting ended
    * @exception DSEInvalidRequestException
    * Thrown if the request is wrong
    * @exception DSEInvalidArgumentException
    * Thrown if arguments are wrong
    *
    */
   public int unformatKeyedCollection(int startAt,int endAt,String inputToUnformat,
                                      KeyedCollection intoKeyedCollection)
   throws DSEInvalidRequestException,DSEInvalidArgumentException
   {
      String typ = null;
      String temp = null;
      int from=0;
      int to=0;
      String mx = null;
      String newToUn = null;
      String elNam;
      DataElement a = null;
      String tag = null;
      int result=startAt;
      
      KeyedCollection kcoll = new KeyedCollection();          
      // An endAt of -1 means the whole input string is unformatted. Otherwise only [startAt,
      // endAt) is used to read the first element name.
      if (endAt == -1)
      {
           temp = new String(inputToUnformat);
      }
      else
      {
           temp = new String(inputToUnformat.substring(startAt, endAt));
      }
      elNam = getElementName(temp);   
      from=startAt;
      to=endAt;
      from=startAt;
      int seedLen = elNam.length();
      int trailLen = 0;
      boolean firstTime = unformatting.get() == null;

      // if we have not added automatically a keyed collection
      // we need to remove manually that tag from the input
      if (!createKCollOnUnformat() && insertKCollOnFormat() && firstTime )
      {
          // from and to are searched in the full input string, so they are absolute indexes; every
          // later substring uses inputToUnformat rather than temp.
          from = getNdxFrom(startAt, elNam, inputToUnformat);
          to = getNdxTo(from, elNam, inputToUnformat);
          int tagEnd = to + elNam.length() + 3;
          trailLen = seedLen + 3;
          temp = inputToUnformat.substring(from, to);
      }
      
      if (firstTime)
      {
         unformatting.set(Boolean.TRUE);
      }


      try
      {
      do
      { 
         typ = getType(temp);

         Context ctxt = getContext(temp);
         elNam = getElementName(temp);

         // Positions are recomputed for each element by searching forward from startAt, so
         // elements must appear in the input in the same order as they are processed.
         from = getNdxFrom(startAt, elNam, inputToUnformat);
         to = getNdxTo(from, elNam, inputToUnformat);
         startAt = to;


         try
         {

            // the context is on the tag , another 
            // context from the parent needs to be used
            // for that object

            if (ctxt != null)
            {
               KeyedCollection tmpKcoll = ctxt.getKeyedCollection();
               if (tmpKcoll.getName().equals(elNam))
               {
                  // set the new Keyed Collection directly
                  tmpKcoll = ctxt.getKeyedCollection();
                  from = getNdxFrom(inputToUnformat.lastIndexOf(BEGINTAG + elNam + " ", from),
                                    elNam, inputToUnformat);
                  to = getNdxTo(from, elNam, inputToUnformat);
                  startAt = to;                  
                  unformatKeyedCollection(inputToUnformat.substring(from, to), tmpKcoll);
                  a = null;
                  temp = inputToUnformat.substring(to+elNam.length()+3);
                  continue;
               }          

               // using established context. The root of the tag 
               // will correspond to the established context root.
               a =  ctxt.getKeyedCollection().getElementAtAnyLevel(elNam);               
                          
               if (isNull(typ))
               {
                  ctxt.getValueAt(elNam);
               }
               else if (isString(typ))
               {
                  if (from != to)
                  {
                     ctxt.setValueAt(elNam, inputToUnformat.substring(from, to));
                     startAt = to;
                  }
                  else
                  {
                     ctxt.setValueAt(elNam, "");
                     startAt = to;
                  }
               }
               else if (isKeyedCollection(typ))
               {
                  KeyedCollection existingKcoll = 
                      (KeyedCollection) ctxt.getElementAt(elNam);
                  KeyedCollection newKcoll =  addKeyedCollection(elNam,
                          inputToUnformat.substring(from, to));
                  for (int j=0 ; j < newKcoll.size(); j++)
                  {
                     existingKcoll.addElement(newKcoll.getElementAt(j));
                  }
               }
               else if (isDate(typ))
               {
                  ctxt.setValueAt(elNam, createDate(inputToUnformat.substring(from, to)));
                  a = null;
               }
               else if (isNumber(typ))
               {
                  ctxt.setValueAt(elNam, 
                     createNumber(inputToUnformat.substring(from, to),typ.charAt(1)));
                  a = null;
               }
               else if (isIndexedCollection(typ))
               {
                  IndexedCollection kcoll1 =
                     (IndexedCollection) ctxt.getElementAt(elNam);
                  // obtain the own internal Vector betwwen IndexedCollections
                  // to not destroy the object reference at Application level
                  a = addIndexedCollection(elNam, 
                          inputToUnformat.substring(from, to));
                  kcoll1.setElements(((IndexedCollection)a).getElements());
                  a = null;
               }
               else if (isVector(typ))
               {
                  a = addVector(elNam, inputToUnformat.substring(from, to));
                  ctxt.addElement(a);
                  a = null;
               }
               else if (isHashtable(typ))
               {
                  a = addHashtable(elNam, inputToUnformat.substring(from, to));
                  ctxt.addElement(a);
                  a = null;
               }
               else
               {
                  throw new DSEInvalidRequestException(DSEException.harmless,
                  getDataElementName(),
                  "Invalid Request: (Unformat unknown type "
                     + getDataElementName()
                     + ")." + " Unformat: "
                     + getName()
                     + ", Process: "
                     + "unformatKeyedCollection");
               }
            }

            else  // process the current element
            {
               kcoll = intoKeyedCollection;
               if (isNull(typ))
               {
                  kcoll.getValueAt(elNam);
               }
               else if (isString(typ))
               {
                  if (from != to)
                  {
                     kcoll.setValueAt(elNam, inputToUnformat.substring(from, to));
                     startAt = to;
                  }
                  else
                  {
                     kcoll.setValueAt(elNam, "");
                     startAt = to;
                  }
               }
               else if (isKeyedCollection(typ))
               {
                  KeyedCollection existingKcoll = 
                          (KeyedCollection) kcoll.getElementAt(elNam);
                  KeyedCollection newKcoll =  addKeyedCollection(elNam,
                          inputToUnformat.substring(from, to));
                  for (int k=0 ; k < newKcoll.size(); k++)
                  {
                     existingKcoll.addElement(newKcoll.getElementAt(k));
                  }
               }
               else if (isDate(typ))
               {
                  kcoll.setValueAt(elNam, createDate(inputToUnformat.substring(from, to)));
                  a = null;
               }
               else if (isNumber(typ))
               {
                  kcoll.setValueAt(elNam,
                     createNumber(inputToUnformat.substring(from, to), typ.charAt(1)));
                  a = null;
               }
               else if (isIndexedCollection(typ))
               {
                  // obtain the own internal Vector betwwen IndexedCollections
                  // to not destroy the object reference at Application level
                  a = kcoll.getElementAt(elNam);
                  ((IndexedCollection)a).setElements(
                      (addIndexedCollection(elNam, 
                      inputToUnformat.substring(from, to))).getElements());
                  a = null;
               }
               else if (isVector(typ))
               {
                  a = addVector(elNam, inputToUnformat.substring(from, to));
                  kcoll.addElement(a);
                  a = null;
               }
               else if (isHashtable(typ))
               {
                  a = addHashtable(elNam, inputToUnformat.substring(from, to));
                  kcoll.addElement(a);
                  a = null;
               }
               else
               {
                  throw new DSEInvalidRequestException(DSEException.harmless,
                  getDataElementName(),
                  "Invalid Request: (Unformat unknown type "
                     + getDataElementName()
                     + ")." + " Unformat: "
                     + getName()
                     + ", Process: "
                     + "unformatKeyedCollection");
               }        
            }
         } 
         catch (DSEObjectNotFoundException e)
         {
            kcoll = intoKeyedCollection;  
            if (isNull(typ))
            {
               a = (DataField) addString(elNam,null);
               kcoll.addElement(a);
               a = null;
            }
            else if (isString(typ))
            {
               if (from != to)
               {
                  a = (DataField) addString(elNam, 
                          inputToUnformat.substring(from, to));
                  kcoll.addElement(a);
                  a = null;
                  ;
               }
               else
               {
                  a = (DataField) addString(elNam, "");
                  kcoll.addElement(a);
                  a = null;
               }
            }
            else if (isKeyedCollection(typ))
            {
                  a = addKeyedCollection(elNam, 
                          inputToUnformat.substring(from, to));
                  intoKeyedCollection.addElement(a);
                  a = null;
            }
            else if (isDate(typ))
            {
               a = (DataField) addDate(elNam, 
                       inputToUnformat.substring(from, to));
               intoKeyedCollection.addElement(a);
               a = null;
            }
            else if (isNumber(typ))
            {
               a = (DataField) addNumber(elNam, 
                       inputToUnformat.substring(from, to), typ.charAt(1));
               intoKeyedCollection.addElement(a);
               a = null;
            }
            else if (isIndexedCollection(typ))
            {
               a = addIndexedCollection(elNam, 
                       inputToUnformat.substring(from, to));
               intoKeyedCollection.addElement(a);
               a = null;
            }
            else if (isVector(typ))
            {
               a = addVector(elNam, 
                       inputToUnformat.substring(from, to));
               intoKeyedCollection.addElement(a);
               a = null;
            }
            else if (isHashtable(typ))
            {
               a = addHashtable(elNam, 
                       inputToUnformat.substring(from, to));
               intoKeyedCollection.addElement(a);
               a = null;
            }
            else
            {
               throw new DSEInvalidRequestException(DSEException.harmless,
               getDataElementName(),
               "Invalid Request: (Unformat unknown type "
                  + getDataElementName()
                  + ")." + " Unformat: "
                  + getName()
                  + ", Process: "
                  + "unformatKeyedCollection", e);
            }
         }
   
         // The closing tag "</name>" is name length + 3 characters ('<', '/' and '>'), so with to
         // = 9 and name "a", scanning resumes at 13, right after "</a>".
         temp = inputToUnformat.substring(to+elNam.length()+3);
         tag = null;
      }
      while (temp.length() - trailLen > 0);
      }
      finally
      {
         if (firstTime)
         {
            unformatting.remove();
         }
      }
   
      // Returns the start of the closing tag of the last element processed, not the end of the
      // input.
      return to;
   }    
   
   /**
    * Returns the index just after the '>' of the first opening tag "<forWho " at or after ndxFrom.
    * For "<a T=fS>x</a>" and "a" this is 8. If no such tag exists, -1 + 1 gives 0.
    */
   protected int getNdxFrom(int ndxFrom, String forWho, 
                            String inputToUnformat)
   {
      if ( null == inputToUnformat)
      {
         inputToUnformat = "";
      }
      int from=-1;
      int to=-1;                  
      
      from = inputToUnformat.indexOf(BEGINTAG + forWho + " ", 
                                     ndxFrom);                  
      if (from != -1)
      {
         to = inputToUnformat.indexOf(ENDTAG, from);
      }
      return to+1;
   }

   /**
    * Returns the index where "</forWho>" starts at or after ndxFrom: 9 in "<a T=fS>x</a>". The
    * body is therefore substring(getNdxFrom, getNdxTo). The result is -1 when no closing tag is
    * found.
    */
   protected int getNdxTo(int ndxFrom, String forWho, 
                            String inputToUnformat)
   {
      if ( null == inputToUnformat)
      {
         inputToUnformat = "";
      }
      int from=-1;
      int to=-1;                  
      
      to = inputToUnformat.indexOf(BEGINENDTAG + forWho + ENDTAG, 
                                     ndxFrom);

      return to;
   }

}  // end of class
