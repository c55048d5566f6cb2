/*
 * Applies the BTT format definition whose name is held in name, resolving it with readObject on
 * every call, and wraps every failure in a CHAFormatException that carries a message from a lazily
 * loaded resource bundle. The context-based unformat and mapping methods choose one of three
 * paths. The first applies the format directly for a local call, or when no context in the chain
 * has mode Constants.MODE_STATSVR. The second delegates to the CHA session bean when the target
 * context itself has that mode. The third copies the chain with getWholeCtxTree, applies the
 * format to the copy and writes the keyed collections back with mapLocalCtxToRemoteCtx. The
 * methods taking a DataElement, KeyedCollection or IndexedCollection, and both format overloads,
 * always take the direct path.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Constants;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class FormatElement {
  
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private Vector tempVect = new Vector();

    private Vector pathVector;

    /**
     * This is the format definition name that every operation passes to readObject. It is public,
     * so it can be assigned without setName.
     */
    public String name;

    /**
     * Both bundles are loaded lazily by initResourceBundle and shared by all instances; each stays
     * null if its bundle cannot be found.
     */
    public static ResourceBundle traceBundle = null;

    public static ResourceBundle exceptionBundle = null;

    /**
     * @param aFormatName java.lang.String
     * @return com.ibm.btt.base.FormatElement
     */
    private com.ibm.btt.base.FormatElement getFormatElement(String aFormatName)
            throws CHAFormatException {
        // Null or blank names are rejected before any lookup; a name such as "   " trims to length
        // 0 and fails here.
        if (aFormatName == null || aFormatName.trim().length() == 0) {
            throw new CHAFormatException(DSEException.critical,
                    "getFormatElement()",
                    getExceptionMsg("CHAFMTERR0025F") + aFormatName);
        } else {
            com.ibm.btt.base.FormatElement fe = null;
            try {
                // The definition is looked up by name on every call, and nothing is cached in this
                // class. A definition of an unexpected class fails the cast with an unchecked
                // ClassCastException, which the public callers' catch-all turns into a
                // CHAFormatException.
                fe = (com.ibm.btt.base.FormatElement) com.ibm.btt.base.FormatElement
                        .readObject(aFormatName);
            } catch (IOException e) {
                throw new CHAFormatException(DSEException.critical,
                        "getFormatElement()",
                        getExceptionMsg("CHAFMTERR0026F")
                                + e.getLocalizedMessage());
            }
            return fe;
        }
    }

    /**
     * @param aFormatName java.lang.String
     * @return com.ibm.btt.base.HashtableFormat
     */
    private HashtableFormat getHashtableFormat(String aFormatName)
            throws CHAFormatException {
        // This follows the same checks as getFormatElement, but the definition must be a
        // HashtableFormat.
        if (aFormatName == null || aFormatName.trim().length() == 0) {
            throw new CHAFormatException(DSEException.critical,
                    "getFormatElement()",
                    getExceptionMsg("CHAFMTERR0027F") + aFormatName);
        } else {
            HashtableFormat hf = null;
            try {
                hf = (HashtableFormat) com.ibm.btt.base.FormatElement
                        .readObject(aFormatName);
            } catch (IOException e) {
                throw new CHAFormatException(DSEException.critical,
                        "getHashtableFormat()",
                        getExceptionMsg("CHAFMTERR0028F")
                                + e.getLocalizedMessage());
            }
            return hf;
        }
    }

    /**
     * @param aFormatName java.lang.String
     * @return com.ibm.btt.base.HashtableIndexedCollectionFormat
     */
    private HashtableIndexedCollectionFormat getHashtableIndexedCollectionFormat(
            String aFormatName) throws CHAFormatException {
        // This follows the same checks as getFormatElement, but the definition must be a
        // HashtableIndexedCollectionFormat.
        if (aFormatName == null || aFormatName.trim().length() == 0) {
            throw new CHAFormatException(DSEException.critical,
                    "getFormatElement()",
                    getExceptionMsg("CHAFMTERR0027F") + aFormatName);
        } else {
            HashtableIndexedCollectionFormat hi = null;
            try {
                hi = (HashtableIndexedCollectionFormat) com.ibm.btt.base.FormatElement
                        .readObject(aFormatName);
            } catch (IOException e) {
                throw new CHAFormatException(DSEException.critical,
                        "getHashtableIndexedCollectionFormat()",
                        getExceptionMsg("CHAFMTERR0028F")
                                + e.getLocalizedMessage());
            }
            return hi;
        }
    }

    /**
     * @param aName java.lang.String
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * @return java.lang.String
     */
    public String getName() {
        return name;
    }

    /**
     * @param aContext com.ibm.btt.base.Context
     * @return java.lang.String
     */
    public String format(Context aContext) throws CHAFormatException {
        String aString = null;
        try {
            // The context is formatted as given, with no local or remote check, unlike unformat.
            aString = getFormatElement(getName()).format(aContext);
        } catch (Exception e) {
            // Any failure, including a CHAFormatException already raised by the name lookup, is
            // rewrapped, so the caller sees this method's message with the cause's localized text.
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0002F"), e.getLocalizedMessage());
        }
        return aString;
    }

    /**
     * @param aDataElement com.ibm.btt.base.DataElement
     * @return java.lang.String
     */
    public String format(DataElement aDataElement) throws CHAFormatException {
        String aString = null;
        try {
            aString = getFormatElement(getName()).format(aDataElement);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0004F"), e.getLocalizedMessage());
        }
        return aString;
    }

    /**
     * @param aString java.lang.String
     * @param aContext com.ibm.btt.base.Context
     * @return com.ibm.btt.base.DataElement
     */
    public DataElement unformat(String aString, Context aContext)
            throws CHAFormatException {
        DataElement dataElement = null;
        try {
            // The direct path is taken when the call is configured as local, or when neither
            // aContext nor any ancestor has mode Constants.MODE_STATSVR.
            if (isLocalCall() || isLocalContexts(aContext)) {
                dataElement = getFormatElement(getName()).unformat(aString,
                        aContext);
            } else {
                // When the target context has mode Constants.MODE_STATSVR, the session bean
                // performs the unformat against the instance ID, so no local copy is made.
                if (aContext.getMode() == Constants.MODE_STATSVR) {
                    dataElement = CHAHelper.getCHASession().unformat(getName(),
                            aString, aContext.getInstanceID());
                } else {
                    //
                    //build a local copy of the context chain
                    //
                    Context tempCtx = getWholeCtxTree(aContext);

                    dataElement = getFormatElement(getName()).unformat(aString,
                            tempCtx);

                    //
                    //Map the updated tempCtx to Remote aContext
                    //
                    mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                }
            }
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0006F"), e.getLocalizedMessage());
        }
        return dataElement;
    }

    /**
     * @param aString java.lang.String
     * @param aDataElement com.ibm.btt.base.DataElement
     * @return com.ibm.btt.base.DataElement
     */
    public DataElement unformat(String aString, DataElement aDataElement)
            throws CHAFormatException {
        DataElement dataElement = null;
        try {
            // The data element is unformatted directly; no local or remote check applies to this
            // overload.
            dataElement = getFormatElement(getName()).unformat(aString,
                    aDataElement);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0008F"), e.getLocalizedMessage());
        }
        return dataElement;
    }

    /**
     * @param aContext com.ibm.btt.base.Context
     * @return com.ibm.btt.base.Hashtable
     */
    public Hashtable formatHashtable(Context aContext)
            throws CHAFormatException {
        Hashtable retHashtable = null;
        try {
            retHashtable = getHashtableFormat(getName()).format(aContext);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0012F"), e.getLocalizedMessage());
        }
        return retHashtable;
    }

    /**
     * @param aKeyedCollection com.ibm.btt.base.KeyedCollection
     * @return com.ibm.btt.base.Hashtable
     */
    public Hashtable formatHashtable(KeyedCollection aKeyedCollection)
            throws CHAFormatException {
        Hashtable retHashtable = null;
        try {
            retHashtable = getHashtableFormat(getName())
                    .format(aKeyedCollection);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0014F"), e.getLocalizedMessage());
        }
        return retHashtable;
    }

    /**
     * @param aHashtable com.ibm.btt.base.Hashtable
     * @param aContext com.ibm.btt.base.Context
     * @return com.ibm.btt.base.DataElement
     */
    public DataElement unformatHashtable(Hashtable aHashtable, Context aContext)
            throws CHAFormatException {
        ArrayList retList = null;
        Context retCtx = null;

        DataElement dataElement = null;
        try {
            // The same three-way choice as unformat(String, Context) applies, using the hashtable
            // format definition.
            if (isLocalCall() || isLocalContexts(aContext)) {
                dataElement = getHashtableFormat(getName()).unformat(
                        aHashtable, aContext);
            } else {
                if (aContext.getMode() == Constants.MODE_STATSVR) {
                    // The session bean receives the format name, the hashtable and the instance
                    // ID.
                    dataElement = CHAHelper.getCHASession().unformatHashtable(
                            getName(), aHashtable, aContext.getInstanceID());
                } else {
                    // The chain is copied, unformatted into, and then mapped back, as in
                    // unformat(String, Context).
                    Context tempCtx = getWholeCtxTree(aContext);
                    dataElement = getHashtableFormat(getName()).unformat(
                            aHashtable, tempCtx);

                    //
                    //Map the updated tempCtx to Remote aContext
                    //
                    mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                }
            }
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0016F"), e.getLocalizedMessage());
        }
        retCtx = aContext;

        return dataElement;
    }

    /**
     * @param aHashtable com.ibm.btt.base.Hashtable
     * @param aKeyedCollection com.ibm.btt.base.KeyedCollection
     * @return com.ibm.btt.base.DataElement
     */
    public DataElement unformatHashtable(Hashtable aHashtable,
            KeyedCollection aKeyedCollection) throws CHAFormatException {
        DataElement dataElement = null;
        try {
            dataElement = getHashtableFormat(getName()).unformat(aHashtable,
                    aKeyedCollection);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0018F"), e.getLocalizedMessage());
        }
        return dataElement;
    }

    /**
     * @param aVectorOfHashtables com.ibm.btt.base.Vector
     * @param aContext com.ibm.btt.base.Context
     */
    public void unformatIndexedCollection(
            com.ibm.btt.base.Vector aVectorOfHashtables, Context aContext)
            throws CHAFormatException {
        try {
            // The vector of hashtables is unformatted into the context through the same three-way
            // choice. Results land in the context because nothing is returned.
            if (isLocalCall() || isLocalContexts(aContext)) {
                getHashtableIndexedCollectionFormat(getName())
                        .unformat(aVectorOfHashtables, aContext);
            } else {
                if (aContext.getMode() == Constants.MODE_STATSVR) {
                    CHAHelper.getCHASession().unformatIndexedCollection(
                            getName(), aVectorOfHashtables,
                            aContext.getInstanceID());
                } else {
                    // In the copied-chain case, the write-back below is the only way the
                    // unformatted rows reach the original contexts.
                    Context tempCtx = getWholeCtxTree(aContext);
                    getHashtableIndexedCollectionFormat(getName()).unformat(
                            aVectorOfHashtables, tempCtx);

                    //
                    //Map the updated tempCtx to Remote aContext
                    //
                    mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                }
            }
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0020F"), e.getLocalizedMessage());
        }
    }

    /**
     * @param aVector com.ibm.btt.base.Vector
     * @param anIndexedCollection com.ibm.btt.base.IndexedCollection
     * @return com.ibm.btt.base.IndexedCollection
     */
    public IndexedCollection unformatIndexedCollection(
            com.ibm.btt.base.Vector aVector,
            IndexedCollection anIndexedCollection) throws CHAFormatException {
        ArrayList retList = null;
        IndexedCollection retIndexedCollection = null;
        try {
            // This works only on the supplied in-memory collection and returns the collection
            // produced by the format.
            retIndexedCollection = getHashtableIndexedCollectionFormat(
                    getName()).unformatIndexedCollection(aVector,
                    anIndexedCollection);
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0022F"), e.getLocalizedMessage());
        }
        return retIndexedCollection;
    }

    /**
     * Loads the exception and trace resource bundles if not yet loaded.
     */
    private static void initResourceBundle() {
        try {
            // Each bundle is loaded only while its field is null. Both loads share one try, so a
            // missing exception bundle is printed and also skips the trace bundle for that call.
            if (exceptionBundle == null)
                exceptionBundle = ResourceBundle.getBundle("chafmt_exception");
            if (traceBundle == null)
                traceBundle = ResourceBundle.getBundle("chafmt_trace");
        } catch (java.util.MissingResourceException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key java.lang.String
     * @return java.lang.String
     */
    public static String getExceptionMsg(String key) {
        if (exceptionBundle == null) {
            initResourceBundle();
        }

        try {
            // If the bundle failed to load, the NullPointerException is caught here as well, so
            // the method returns null rather than throwing. Callers then concatenate the text
            // "null" into their messages.
            return exceptionBundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param key java.lang.String
     * @return java.lang.String
     */
    public static String getTraceMsg(String key) {
        if (traceBundle == null) {
            initResourceBundle();
        }

        try {
            // As with getExceptionMsg, a missing bundle or key yields null after the stack trace
            // is printed.
            return traceBundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the context chain into local contexts; a mode 3 context or one
     * with a parent is copied, a root context of another mode is returned
     * as is.
     */
    private Context getWholeCtxTree(Context currentCtx)
            throws CHAFormatException {

        try {
            Context parent = null;
            // A null context ends the recursion above the root of the chain.
            if (currentCtx == null) {
                return null;
            }

            parent = currentCtx.getParent();
            // A level is copied when it has mode Constants.MODE_STATSVR or has a parent. For a
            // chain X with parent Y, where Y has that mode and no parent, X becomes new X' and Y
            // becomes new Y'. Y' gets no parent because the recursion on null returns null, and
            // the result is X' chained to Y'.
            if (currentCtx.getMode() == Constants.MODE_STATSVR || parent != null) {
                Context localCtx = ContextFactory.createContext();
                // The new local context takes whatever keyed collection and name the source
                // context returns; its parent link is set by the recursion below.
                KeyedCollection aKcoll = currentCtx.getKeyedCollection();
                localCtx.setKeyedCollection(aKcoll);
                localCtx.setName(currentCtx.getName());

                Context tempCtx = getWholeCtxTree(parent);
                if (tempCtx != null) {
                    localCtx.chainTo(tempCtx);
                }

                return localCtx;
            }
        } catch (com.ibm.btt.base.DSEInvalidRequestException e) {
            throw new CHAFormatException(DSEException.critical, "", "", e);
        }

        // A root context without mode Constants.MODE_STATSVR is reused unchanged, so the copy
        // always has the same depth as the source chain.
        return currentCtx;
    }

    /**
     * 
     * @return boolean
     */
    private boolean isLocalCall() throws CHAFormatException {
        // Whether calls run locally is decided by CHAMetaData, not by this class.
        return CHAMetaData.isLocalCall();
    }

    /**
     * 
     * @param aContext
     * @return boolean
     */
    private boolean isLocalContexts(com.ibm.btt.base.Context aContext)
            throws CHAFormatException {

        // A target context with mode Constants.MODE_STATSVR is never local, whatever its ancestors
        // are.
        if (aContext.getMode() == Constants.MODE_STATSVR) {
            return false;
        }

        com.ibm.btt.base.Context parentContext = null;
        com.ibm.btt.base.Context childContext = null;

        childContext = aContext;
        // The loop walks getParent up to the root. It returns false at the first ancestor with
        // mode Constants.MODE_STATSVR, so true means no level of the chain has that mode.
        while (true) {
            try {
                parentContext = childContext.getParent();
            } catch (DSEInvalidRequestException e) {
                throw new CHAFormatException(DSEException.critical, "", "", e);
            }
            if (parentContext == null) {
                break;
            }
            if (parentContext.getMode() == Constants.MODE_STATSVR) {
                return false;
            }
            childContext = parentContext;
        }
        return true;

    }

    /**
     * 
     * @param remoteCtx
     * @param tempCtx
     * @param i
     * @throws CHAFormatException
     */
    private void mapLocalCtxToRemoteCtx(Context remoteCtx, Context tempCtx,
            int i) throws CHAFormatException {

        try {
            // Only contexts with mode Constants.MODE_STATSVR that are not read-only receive the
            // updated keyed collection; every other level is skipped.
            if (remoteCtx.getMode() == Constants.MODE_STATSVR
                    && !remoteCtx.isReadOnly()) {
                remoteCtx.setKeyedCollection(tempCtx.getKeyedCollection());
            }

            Context tempCtxParent = tempCtx.getParent();
            // The recursion stops when the copied chain ends. Because getWholeCtxTree keeps the
            // depth equal, remoteCtx.getParent() is reached only for levels that exist.
            if (tempCtxParent == null) {
                return;
            }
            // The original and the copied chains are walked in lockstep, one parent step each per
            // call.
            mapLocalCtxToRemoteCtx(remoteCtx.getParent(), tempCtxParent, ++i);

        } catch (com.ibm.btt.base.DSEInvalidRequestException e) {
            throw new CHAFormatException(DSEException.critical, "", "", e);
        }
    }

    /**
     * Maps the contents of the input context to the output context using
     * the data mapper format with this element's name.
     */
    public void mapContents(com.ibm.btt.base.Context inputContext,
            com.ibm.btt.base.Context outputContext) throws CHAFormatException {
        try {
            // The definition is resolved before the path is chosen, so a bad name fails even when
            // the work would go to the session bean.
            com.ibm.btt.base.FormatElement fe = getFormatElement(getName());

            // The locality decision looks only at the output context; the input context is not
            // checked.
            if (isLocalCall() || isLocalContexts(outputContext)) {

                // Only DataMapperFormat and DataMapperConverterFormat can map; any other
                // definition raises a DSEException, which is wrapped below.
                if (fe instanceof DataMapperFormat) {
                    ((DataMapperFormat) fe).mapContents(inputContext,
                            outputContext);
                } else if (fe instanceof DataMapperConverterFormat) {
                    ((DataMapperConverterFormat) fe).mapContents(inputContext,
                            outputContext);
                } else {
                    // we should throw ClassCastException
                    throw new DSEException(DSEException.critical,
                            "ClassCastException", "format: " + getName()
                                    + getExceptionMsg("CHAFMTERR0029F"));
                }
            } else {
                if (outputContext.getMode() == Constants.MODE_STATSVR) {
                    // Unlike the unformat methods, this call passes both context objects to the
                    // session bean rather than an instance ID.
                    CHAHelper.getCHASession().mapContents(getName(),
                            inputContext, outputContext);
                } else {
                    // Both chains are copied so the mapper can read and write through their
                    // hierarchies. Only the output copy is written back afterwards, so changes
                    // made to the input copy are not kept.
                    Context tempCtxInput = getWholeCtxTree(inputContext);
                    Context tempCtxOutput = getWholeCtxTree(outputContext);

                    if (fe instanceof DataMapperFormat) {
                        ((DataMapperFormat) fe).mapContents(tempCtxInput,
                                tempCtxOutput);
                    } else if (fe instanceof DataMapperConverterFormat) {
                        ((DataMapperConverterFormat) fe).mapContents(
                                tempCtxInput, tempCtxOutput);
                    } else {
                        // we should throw ClassCastException
                        throw new DSEException(DSEException.critical,
                                "ClassCastException", "format: " + getName()
                                        + getExceptionMsg("CHAFMTERR0029F"));
                    }
                    //
                    //Map the updated tempCtx to the remote contexts
                    //
                    mapLocalCtxToRemoteCtx(outputContext, tempCtxOutput, 0);
                }
            }
        } catch (Exception e) {
            throw new CHAFormatException(DSEException.critical,
                    getExceptionMsg("CHAFMTERR0010F"), e.getLocalizedMessage());
        }
    }
}
