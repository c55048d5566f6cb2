package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static helpers that read formats by name and use them to unformat data
 * into contexts or to map contents between contexts.
 */
public class CHAFormat
{
    // message bundles - assigned in initResourceBundle()
    public static ResourceBundle traceBundle = null;
    /**
     * Both bundles are filled lazily by initResourceBundle on the first message lookup.
     */
    public static ResourceBundle exceptionBundle = null;

    private static final String COPYRIGHT = "Licensed Materials - " + 
    "Property of Examplesoft " + 
    "Restricted Materials of Examplesoft " + 
    "5724-H82 " + 
    "(C) Copyright Examplesoft Inc. 2005,2006 " + 
    "All Rights Reserved. " + 
    "US Government Users Restricted Rights - Use, duplication or disclosure " + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc ";

    public CHAFormat()
    {
        super();
    }

    /**
     * Returns a FormatElement object for the given format name
     * 
     * @return com.ibm.btt.base.FormatElement
     * @exception CHAFormatException
     */
    private static FormatElement getFormatElement(String aFormatName)
        throws CHAFormatException
    {
        FormatElement fe = null;
        // Null and blank names are rejected before any read. The name as given is appended to the
        // message, so a null name shows as "null".
        if (aFormatName == null || aFormatName.trim().length() == 0)
            throw new CHAFormatException(
                DSEException.critical,
                "getFormatElement()",
                getExceptionMsg("CHAFMTERR0025F") + aFormatName);
        try
        {
            // A definition of another type fails the cast with ClassCastException. That exception
            // is not caught here, only by the catch (Exception) blocks of the public callers.
            fe = (FormatElement) FormatElement.readObject(aFormatName);
        }
        catch (IOException e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                "getFormatElement()",
                getExceptionMsg("CHAFMTERR0026F") + e.getLocalizedMessage());
        }
        return fe;
    }

    /**
     * Returns a HashtableFormat object for the given format name
     * 
     * @return com.ibm.btt.base.HashtableFormat
     * @exception CHAFormatException
     */
    private static HashtableFormat getHashtableFormat(String aFormatName)
        throws CHAFormatException
    {
        HashtableFormat hf = null;
        if (aFormatName == null || aFormatName.trim().length() == 0)
            throw new CHAFormatException(
                DSEException.critical,
                "getFormatElement()",
                getExceptionMsg("CHAFMTERR0027F") + aFormatName);
        try
        {
            // The same cast rule applies: a definition that is not a HashtableFormat raises
            // ClassCastException.
            hf = (HashtableFormat) FormatElement.readObject(aFormatName);
        }
        catch (IOException e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                "getHashtableFormat()",
                getExceptionMsg("CHAFMTERR0028F") + e.getLocalizedMessage());
        }
        return hf;
    }

    /**
     * Returns a HashtableIndexedCollectionFormat object for the given
     * format name
     * 
     * @return com.ibm.btt.base.HashtableIndexedCollectionFormat
     * @exception CHAFormatException
     */
    private static HashtableIndexedCollectionFormat getHashtableIndexedCollectionFormat(
        String aFormatName)
        throws CHAFormatException
    {
        HashtableIndexedCollectionFormat hi = null;
        if (aFormatName == null || aFormatName.trim().length() == 0)
            throw new CHAFormatException(
                DSEException.critical,
                "getFormatElement()",
                getExceptionMsg("CHAFMTERR0027F") + aFormatName);
        try
        {
            // The same cast rule applies for HashtableIndexedCollectionFormat.
            hi = (HashtableIndexedCollectionFormat) FormatElement.readObject(
                aFormatName);
        }
        catch (IOException e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                "getHashtableIndexedCollectionFormat()",
                getExceptionMsg("CHAFMTERR0028F") + e.getLocalizedMessage());
        }
        return hi;
    }

    /***********************************************************************************************
     * CHA Unformat Methods
     **********************************************************************************************/
    /**
     * Unformats a String into the given context using the named format.
     * 
     * @return com.ibm.btt.base.DataElement
     * @param formatName java.lang.String
     * @param aString java.lang.String
     * @param aContext com.ibm.btt.base.Context
     * @exception CHAFormatException
     */
    public static DataElement unformat(
        String formatName,
        String aString,
        Context aContext)
        throws CHAFormatException
    {
        DataElement dataElement = null;
        try
        {
            // Any failure, including a CHAFormatException from the lookup, is wrapped again. Only
            // the localized message of the original is carried over.
            dataElement =
                getFormatElement(formatName).unformat(aString, aContext);
        }
        catch (Exception e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                getExceptionMsg("CHAFMTERR0006F"),
                e.getLocalizedMessage());
        }
        return dataElement;
    }

    /**
     * Unformats a Hashtable into the given context using the named
     * HashtableFormat.
     * 
     * @return com.ibm.btt.base.DataElement
     * @param name java.lang.String
     * @param aHashtable com.ibm.btt.base.Hashtable
     * @param aContext com.ibm.btt.base.Context
     * @exception CHAFormatException
     */
    public static DataElement unformatHashtable(
        String name,
        Hashtable aHashtable,
        Context aContext)
        throws CHAFormatException
    {
        DataElement dataElement = null;
        ArrayList retList = null;
        Context retCtx = null;
        try
        {
            // The unformatted data is placed into aContext, and the returned element comes from
            // the format.
            dataElement =
                getHashtableFormat(name).unformat(aHashtable, aContext);
            retCtx = aContext; // only un-formatting from HashTable to DataElement.
        }
        catch (Exception e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                getExceptionMsg("CHAFMTERR0016F"),
                e.getLocalizedMessage());
        }
        return dataElement;
    }

    /**
     * Unformats a Vector of Hashtables into the given context using the named
     * HashtableIndexedCollectionFormat.
     * 
     * @param name java.lang.String
     * @param aVectorOfHashtables com.ibm.btt.base.Vector
     * @param aContext com.ibm.btt.base.Context
     * @exception CHAFormatException
     */
    public static void unformatIndexedCollection(
        String name,
        Vector aVectorOfHashtables,
        Context aContext)
        throws CHAFormatException
    {
        try
        {
            // No value is returned, so the unformatted data is reachable only through aContext.
            getHashtableIndexedCollectionFormat(name).unformat(
                aVectorOfHashtables,
                aContext);
        }
        catch (Exception e)
        {
            throw new CHAFormatException(
                DSEException.critical,
                getExceptionMsg("CHAFMTERR0020F"),
                e.getLocalizedMessage());
        }
    }

    private static void initResourceBundle()
    {
        try
        {
            // Each bundle is loaded only while it is still null. A missing bundle is printed and
            // stays null, so the next lookup tries to load it again.
            if (exceptionBundle == null)
                exceptionBundle = ResourceBundle.getBundle("chafmt_exception");
            if (traceBundle == null)
                traceBundle = ResourceBundle.getBundle("chafmt_trace");
        }
        catch (MissingResourceException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * return the string message corresponding to the key in the exceptionBundle
     * 
     * @param aKey
     * @return java.lang.String
     */
    public static String getExceptionMsg(String aKey)
    {
        if (exceptionBundle == null)
            initResourceBundle();
        String msg = null;
        try
        {
            // If the bundle is still null, the resulting NullPointerException is caught and null
            // is returned. Callers that concatenate the result then get the text "null".
            msg = exceptionBundle.getString(aKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return msg;
    }

    /**
     * return the string message corresponding to the key in the traceBundle
     * 
     * @param aKey
     * @return java.lang.String
     */
    public static String getTraceMsg(String aKey)
    {
        if (traceBundle == null)
            initResourceBundle();

        String msg = null;
        try
        {
            // A missing bundle or key yields null here, the same as in getExceptionMsg.
            msg = traceBundle.getString(aKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return msg;
    }

    /*
     * Executes or runs a DataMapperFormat's mapping rules against
     *  inputContext. The results of the mapping are contained
     *  in the output Context object. The DataMapperFormat object
     *  is read from file.
     *
     */
    public static void mapContents(
        String formatName,
        Context inputContext,
        Context outputContext)
        throws CHAFormatException
    {
        try
        {
            FormatElement fe = getFormatElement(formatName);
            // Only DataMapperFormat and DataMapperConverterFormat can map contents. Any other
            // format type raises a DSEException, which the catch below wraps again.
            if (fe instanceof DataMapperFormat)
                ((DataMapperFormat) fe).mapContents(inputContext, outputContext);
            else if (fe instanceof DataMapperConverterFormat)
                ((DataMapperConverterFormat) fe).mapContents(
                    inputContext,
                    outputContext);
            else
                throw new DSEException(
                    DSEException.critical,
                    "ClassCastException",
                    "format: " + formatName + getExceptionMsg("CHAFMTERR0029F"));

        }
        catch (Exception e)
        {
            // The wrapped exception keeps only its localized message, and the mapper code goes in
            // the code slot.
            throw new CHAFormatException(
                DSEException.critical,
                getExceptionMsg("CHAFMTERR0010F"),
                e.getLocalizedMessage());
        }
    }

}
