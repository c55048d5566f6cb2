package com.ibm.btt.formatter.client;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cha.ejb.CHAHelper;
import com.ibm.btt.cha.ejb.CHAMetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

 /**
 *
 * This is the client side of the FormatElement class. This class will invoke the base methods, we dont write all the methods here which are in base.
 *
 */
public class FormatElement
{

        private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM " +
            "Restricted Materials of IBM 5724-H82 " +
            "(C) Copyright IBM Corp. 2005,2006 " +
            "All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by GSA " +
            "ADP Schedule Contract with IBM Corp ";

        @SuppressWarnings("unused")
        private static final String COMPID = "#FSC";


    // This will hold the intermidiate vectors
    private Vector tempVect = new Vector();
    /**
     * pathVector and tempVect are not read or written by any method in this class.
     */
    private Vector pathVector;

    // This is the name of the FormatElement
    public String name;

    /**
     * These bundles are shared by all instances and loaded lazily. There is no synchronization, so
     * concurrent first calls may each load a bundle.
     */
    public static ResourceBundle traceBundle = null;
    public static ResourceBundle exceptionBundle = null;


    /**
     * Reads the base format definition registered under aFormatName on each call. A null or blank
     * name throws before any lookup. An IOException from the read becomes a critical DSEException.
     */
    private com.ibm.btt.base.FormatElement getFormatElement(String aFormatName)
        throws DSEInvalidArgumentException, DSEException{

        if(aFormatName == null || aFormatName.trim().length()==0)
            throw new DSEInvalidArgumentException(DSEException.critical,
                                                  "getFormatElement()",
                                                  getExceptionMsg("CHAFMTERR0025F")
                                                  + aFormatName);


        com.ibm.btt.base.FormatElement fe = null;

        try{
            // If the stored element is not of the cast type, a ClassCastException is thrown. It is
            // not caught here, so the public wrappers report it under their own message key.
            fe = (com.ibm.btt.base.FormatElement)com.ibm.btt.base.FormatElement.readObject(aFormatName);
            return fe;
        }
        catch(IOException e){
            throw new DSEException(DSEException.critical,
                                   "getFormatElement()",
                                   getExceptionMsg("CHAFMTERR0026F")+
                                   e.getLocalizedMessage());
        }
    }


    /**
     * This is the same lookup as getFormatElement, but it requires a HashtableFormat. The error
     * text still names getFormatElement() for an invalid name.
     */
    private HashtableFormat getHashtableFormat(String aFormatName)
        throws DSEInvalidArgumentException, DSEException{


        if(aFormatName == null || aFormatName.trim().length()==0)
            throw new DSEInvalidArgumentException(DSEException.critical,
                                                  "getFormatElement()",
                                                  getExceptionMsg("CHAFMTERR0027F")
                                                  +aFormatName);


        try{
            return (HashtableFormat)com.ibm.btt.base.FormatElement.readObject(aFormatName);
        }
        catch(IOException e){
            throw new DSEException(DSEException.critical,
                                   "getHashtableFormat()",
                                   getExceptionMsg("CHAFMTERR0028F")
                                   + e.getLocalizedMessage());
        }

    }


    /**
     * This is the same lookup, but it requires a HashtableIndexedCollectionFormat for the
     * indexed-collection unformat methods.
     */
    private HashtableIndexedCollectionFormat getHashtableIndexedCollectionFormat(String aFormatName)
        throws DSEInvalidArgumentException, DSEException{


        if(aFormatName == null || aFormatName.trim().length()==0)
            throw new DSEInvalidArgumentException(DSEException.critical,
                                                  "getFormatElement()",
                                                  getExceptionMsg("CHAFMTERR0027F")
                                                  +aFormatName);


        try{
            return (HashtableIndexedCollectionFormat)com.ibm.btt.base.FormatElement.readObject(aFormatName);
        }
        catch(IOException e){
            throw new DSEException(DSEException.critical,
                                   "getHashtableIndexedCollectionFormat()",
                                   getExceptionMsg("CHAFMTERR0028F")
                                   + e.getLocalizedMessage());
        }

    }


    /**
     * Sets diagnostic/descriptive name for this FormatElement.
     *
     * @param aName name
     */
    public void setName(String aName){
        this.name= aName;
    }


    /**
     * Gets diagnostic/descriptive name for this formatElement.
     *
     * @return String The name of this formatElement
     */

    public String getName(){
        return this.name;
    }


    /**
     * Returns a String representation of the contents of the actual
     * DataElement operand.  What is actually included depends on the
     * formatter implementation.
     *
     * @param aContext  The Context containing the actual aDataElement.
     * @return The formatted contents of a Context's actual aDataElement.
     * @exception DSEInvalidRequestException if the formatter is
     *            unable to execute the format request successfully.
     */
    public String format(Context aContext) throws
        DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException {


        String aString = null;
        try{
            // The format is looked up by name on every call, so setName must have been called with
            // a non-blank name first. Any failure, including a bad name, surfaces as
            // DSEInvalidRequestException.
            aString = getFormatElement(this.getName()).format(aContext);
            return aString;
        }catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0002F"), e.getLocalizedMessage());
        }

    }


    /**
     * Returns a String representation of the contents of the actual
     * DataElement operand.  What is actually included depends on the
     * formatter implementation.
     *
     * @param aDataElement The DataElement representing the actual operand.
     * @return The formatted contents of the specified DataElement.
     * @exception DSEInvalidRequestException if the formatter is
     *            unable to execute the format request successfully.
     */

    public String format(DataElement aDataElement) throws
        DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException {

        String aString = null;
        try{
            // Formatting a single DataElement has no context chain, so this method never takes the
            // remote path.
            aString = getFormatElement(this.getName()).format(aDataElement);
            return aString;
        }catch(Exception e){

            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0004F"), e.getLocalizedMessage());
        }


    }

    /**
     *
     * Unformats a String representation of the contents of a DataElement
     * and sets the actual value of that DataElement from that String.
     *
     * @param aString       The String to be unformatted.
     * @param aContext      The Context containing the actual DataElement.
     *
     * @return The value of the actual DataElement from aContext, set from aString.
     * @exception DSEInvalidRequestException if the formatter is
     *            unable to execute the unformat request successfully.
     */

    public DataElement unformat(String aString,
                                Context aContext) throws
        DSEInvalidRequestException,
        DSEInvalidArgumentException {

        DataElement dataElement = null;
        try{

            // Three paths are possible. A fully local call or a context chain with no mode-3 link
            // formats in place. A mode-3 context is handed to the CHA session by instance ID. Any
            // other context, whose chain holds a mode-3 ancestor, is copied into a local tree,
            // formatted there and written back.
            if(!isLocalCall() && !isLocalContexts(aContext))
                {
                    if(aContext.getMode() == 3)
                        {
                            dataElement = CHAHelper.getCHASession().
                                unformat(getName(), aString, aContext.getInstanceID());
                        }
                    else
                        {
                            // The tree must be built before unformat runs and mapped back after
                            // it. Without the final mapping, values set in the local copy would
                            // never reach the mode-3 contexts in the chain.
                            Context tempCtx = getWholeCtxTree(aContext);
                            dataElement = getFormatElement(this.getName()).
                                unformat(aString, tempCtx);
                            mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                        }
                }
            else{
                
                dataElement = getFormatElement(this.getName()).
                    unformat(aString, aContext);
            }
            return dataElement;
        }
        catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0006F"), e.getLocalizedMessage());
        }



    }


    /**
     * Unformats a String representation of the contents of a DataElement
     * operand, and sets the actual value of that DataElement from that String.
     *
     * @param aString       The String to be unformatted.
     * @param aDataElement  The DataElement to be 'set'.
     *
     * @exception DSEInvalidRequestException if the formatter is
     *            unable to execute the unformat request successfully.
     */

    public DataElement unformat(String aString, DataElement aDataElement) throws
        DSEInvalidRequestException, DSEInvalidArgumentException {

        DataElement dataElement = null;
        try{
            // A DataElement has no mode-3 chain, so unformatting always runs locally against the
            // given element.
            dataElement =  getFormatElement(this.getName()).unformat(aString, aDataElement);
        }
        catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0008F"), e.getLocalizedMessage());
        }

        return dataElement;
    }


    /**
     * Maps the contents of the input context to the output context.
     * The format must be a DataMapperFormat or a DataMapperConverterFormat.
     *
     * @param inputContext The Context whose contents will be used to
     * populate the output Context.
     * @param outputContext The Context that will receive the mapped values.
     * @exception DSEInvalidRequestException if the FormatElement is unable to
     * execute the mapping request successfully.
     */
     public void mapContents(Context inputContext,
			     Context outputContext) throws
            DSEInvalidRequestException {

	    try{

            com.ibm.btt.base.FormatElement fe =  getFormatElement(this.getName());

            // The local check runs on outputContext alone. inputContext is still copied into a
            // local tree on the remote path, but it is never written back, since mapping only
            // changes the output.
            if(!isLocalCall() && !isLocalContexts(outputContext))
                {
                    if(outputContext.getMode() == 3)
                        {
                            CHAHelper.getCHASession().mapContents(this.getName(), inputContext, outputContext);
                        }
                    else
                        {
                            Context tempCtxInput = getWholeCtxTree(inputContext);
                            Context tempCtxOutput = getWholeCtxTree(outputContext);

                            // Only DataMapperFormat and DataMapperConverterFormat can map
                            // contents. Any other format named by getName() fails with the
                            // CHAFMTERR0029F message, which callers receive wrapped in
                            // CHAFMTERR0010F.
                            if(fe instanceof DataMapperFormat)
                                {
                                    ((DataMapperFormat)fe).mapContents(tempCtxInput, tempCtxOutput);
                                }
                            else if (fe instanceof DataMapperConverterFormat)
                                {
                                    ((DataMapperConverterFormat)fe).mapContents(tempCtxInput, tempCtxOutput);
                                }
                            else
                                {
                                    throw new DSEException(DSEException.critical,
                                                           "ClassCastException","format: "
                                			   + getName() + getExceptionMsg("CHAFMTERR0029F"));
                                }

                            // Only the output tree is copied back, because the input context is
                            // read and not changed.
                            mapLocalCtxToRemoteCtx(outputContext, tempCtxOutput, 0);

                        }
                }
            else{
                if(fe instanceof DataMapperFormat)
                    {
                        ((DataMapperFormat)fe).mapContents(inputContext, outputContext);
                    }
                else if (fe instanceof DataMapperConverterFormat)
                    {
                        ((DataMapperConverterFormat)fe).mapContents(inputContext, outputContext);
                    }
                else
                    {
                        throw new DSEException(DSEException.critical,
                                               "ClassCastException","format: "
                                               + getName() + getExceptionMsg("CHAFMTERR0029F"));
                    }
            }

        }
	    catch(Exception e){

            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0010F"), e.getLocalizedMessage());
        }
    }

    /**
     * Formats the contents of a Context into a Hashtable.
     *
     * @param aContext     Context
     * @return The 'formatted' results in a Hashtable
     * @exception DSEInvalidRequestException  if the HashtableFormat is
     *            unable to execute the format request successfully.
     */
    public Hashtable formatHashtable(Context aContext) throws
	DSEInvalidRequestException,
    DSEInvalidClassException,
    DSEInvalidArgumentException {

	Hashtable retHashtable = null;
	try{
	    retHashtable = getHashtableFormat(this.getName()).format(aContext);
	    return retHashtable;
	}catch(Exception e){

	    throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0012F"), e.getLocalizedMessage());
	}

    }




    /**
     * Formats a KeyedCollection into a Hashtable.
     *
     * @param aKeyedCollection      The KeyedCollection to be formatted.
     * @return          The Hashtable of keys and values from aKeyedCollection.
     * @exception DSEInvalidRequestException if the HashtableFormat is
     *            unable to execute the format request successfully.
     */
    public Hashtable formatHashtable(KeyedCollection aKeyedCollection) throws
	DSEInvalidRequestException,
	DSEInvalidClassException,
	DSEInvalidArgumentException {

	Hashtable retHashtable = null;
	try{
	    retHashtable = getHashtableFormat(this.getName()).format(aKeyedCollection);
	    return retHashtable;
	}catch(Exception e){
	    throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0014F"), e.getLocalizedMessage());
	}

    }


    /**
     * Unformats a Hashtable into the given Context.
     *
     * @param aHashtable   The Hashtable to be unformatted.
     * @param aContext     Context
     * @return          The DataElement set from aHashtable.
     * @exception DSEInvalidRequestException if the HashtableFormat is
     *            unable to execute the unformat request successfully.
     */
    public DataElement unformatHashtable(Hashtable aHashtable,
                                         Context aContext) throws
	DSEInvalidArgumentException,
	DSEInvalidRequestException {

        ArrayList retList = null;
        Context retCtx = null;
        DataElement dataElement = null;

        try{

            // This follows the same three-way split as unformat(String, Context), using a
            // HashtableFormat instead.
            if(!isLocalCall() && !isLocalContexts(aContext))
                {
                    if(aContext.getMode() == 3)
                        {
                            dataElement = CHAHelper.getCHASession().
                                unformatHashtable(getName(), aHashtable, aContext.getInstanceID());
                        }
                    else
                        {
                            Context tempCtx = getWholeCtxTree(aContext);
                            dataElement = getHashtableFormat(this.getName()).
                                unformat(aHashtable, tempCtx);
                            mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                        }
                }
            else{
                dataElement = getHashtableFormat(this.getName()).
                    unformat(aHashtable, aContext);
            }
        }catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0016F"), e.getLocalizedMessage());
        }
        // retCtx is assigned but never read, and the result is dataElement.
        retCtx = aContext;
        return dataElement;

    }



    /**
     * Unformats a Hashtable into a keyedCollection.
     *
     * @param aHashtable      The Hashtable to be unformatted.
     * @param aKeyedCollection The KeyedCollection to populate from the aHashtable.
     * @return          The DataElement set from aHashtable.
     * @exception DSEInvalidRequestException if the HashtableFormat is
     *            unable to execute the unformat request successfully.
     */
    public DataElement unformatHashtable(Hashtable aHashtable, KeyedCollection aKeyedCollection) throws
	DSEInvalidRequestException, DSEInvalidArgumentException {

        DataElement dataElement = null;
	
	try{
	    dataElement = getHashtableFormat(this.getName()).unformat(aHashtable, aKeyedCollection);
	}
	catch(Exception e){
	    throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0018F"), e.getLocalizedMessage());
	}
    return dataElement;
    }


    /**
     * Unformats a Vector of Hashtables into the given Context.
     *
     * @param aVectorOfHashtables   The Vector of Hashtables to be unformatted.
     * @param aContext Context
     * @exception DSEInvalidRequestException if the HashtableIndexedCollectionFormat is
     *            unable to execute the unformat request successfully.
     */
    public void unformatIndexedCollection(com.ibm.btt.base.Vector aVectorOfHashtables,
                                          Context aContext) throws
        IOException,DSEInvalidRequestException, DSEInvalidArgumentException, DSEObjectNotFoundException {

        try{
	    
            // This follows the same three-way split. The remote mode-3 call returns nothing, so
            // the method has no result on any path.
            if(!isLocalCall() && !isLocalContexts(aContext))
                {
                    if(aContext.getMode() == 3)
                        {
                            CHAHelper.getCHASession().
                                unformatIndexedCollection(getName(), aVectorOfHashtables, aContext.getInstanceID());
                        }
                    else
                        {
                            Context tempCtx = getWholeCtxTree(aContext);
                            getHashtableIndexedCollectionFormat(this.getName()).
                                unformat(aVectorOfHashtables, tempCtx);
                            mapLocalCtxToRemoteCtx(aContext, tempCtx, 0);
                        }
                }
            else{
                getHashtableIndexedCollectionFormat(this.getName()).unformat(aVectorOfHashtables, aContext);
            }
            return;
        }
        catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0020F"), e.getLocalizedMessage());
        }
    }


    /**
     * Unformats a Vector of Hashtables into an IndexedCollection.
     *
     * @param aVector   The Vector of Hashtables to be unformatted.
     * @param anIndexedCollection The IndexedCollection to populate from the aVector.
     * @exception DSEInvalidRequestException if the HashtableIndexedCollectionFormat is
     *            unable to execute the unformat request successfully.
     */
    public IndexedCollection unformatIndexedCollection(com.ibm.btt.base.Vector aVector,
	    IndexedCollection anIndexedCollection)
    throws DSEInvalidRequestException,
    DSEInvalidArgumentException,
    DSEObjectNotFoundException,
    IOException {

    ArrayList retList = null;
	IndexedCollection retIndexedCollection = null;
	try{
	    // Unlike the Context overload, this delegates to unformatIndexedCollection on the base
	    // format and returns its result.
	    retIndexedCollection = getHashtableIndexedCollectionFormat(this.getName()).
		unformatIndexedCollection(aVector, anIndexedCollection);
	}
	catch(Exception e){
	    throw new DSEInvalidRequestException(DSEException.critical, getExceptionMsg("CHAFMTERR0022F"), e.getLocalizedMessage());
	}

	return retIndexedCollection;

    }

    /**
     * This static method initializes the exception and trace bundles
     * using <code>ResourceBundle.getBundle(String)</code>.
     */
    private static void initResourceBundle()
    {
        try
            {
                if(exceptionBundle == null)
                    {
                        exceptionBundle = ResourceBundle.getBundle("chafmt_exception");
                    }

                if(traceBundle == null)
                    {
                        traceBundle = ResourceBundle.getBundle("chafmt_trace");
                    }

            }
        catch(MissingResourceException e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Returns the localized text for key, or null if the bundle or the key is missing. Callers
     * concatenate the result into messages, so a missing key shows as "null" in the text.
     */
    public static String getExceptionMsg(String key)
    {
        if(exceptionBundle == null)
            {
                initResourceBundle();
            }

        try
            {
                // If initResourceBundle failed, exceptionBundle is still null here. The resulting
                // NullPointerException is caught below and null is returned.
                return exceptionBundle.getString(key);
            }
        catch(Exception e)
            {
                e.printStackTrace();
                return null;
            }
    }

    /**
     * This mirrors getExceptionMsg for the trace bundle and returns null on any lookup failure.
     */
    public static String getTraceMsg(String key)
    {
        if (traceBundle == null)
            {
                initResourceBundle();
            }

        try
            {
                return traceBundle.getString(key);
            }
        catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
    }

    /**
     * Builds a local chain of contexts that mirrors currentCtx and its ancestors, with each level
     * carrying the same keyed collection and name. It returns null for a null input. A non-mode-3
     * root with no parent is returned as is, not copied, so that level keeps the caller's own
     * context.
     */
    private Context getWholeCtxTree(Context currentCtx)
        throws DSEInvalidRequestException
    {
        Context parent = null;

        if(currentCtx == null)
            return null;

        parent = currentCtx.getParent();

        // Copying is skipped only for a non-mode-3 context with no parent. A mode-3 context is
        // always copied, even at the root, so the formatter never works on it directly.
        if(currentCtx.getMode() != 3
           && parent == null)
            {
                return currentCtx;
            }
        else
            {

                Context localCtx = ContextFactory.createContext();

                // Copy this level's collection and name into a new local context
                KeyedCollection aKcoll = currentCtx.getKeyedCollection();
                localCtx.setKeyedCollection(aKcoll);
                localCtx.setName(currentCtx.getName());

                // Recurse to the parent and save the value in the variable
                Context tempCtx = getWholeCtxTree(parent);
                if(tempCtx != null)
                    localCtx.chainTo(tempCtx);

                return localCtx;
            }
    }

    /**
     * The CHA metadata decides whether the whole call runs locally, and when it does, the context
     * checks are skipped.
     */
    private boolean isLocalCall() throws DSEInvalidRequestException
    {
        return CHAMetaData.isLocalCall();
    }

    /**
     * Returns true only when neither aContext nor any ancestor has mode 3. The walk ends at the
     * first mode-3 ancestor or at a null parent. A cycle in the parent links would loop forever.
     */
    private boolean isLocalContexts(Context aContext) throws DSEInvalidRequestException
    {
        if(aContext.getMode() == 3)
            {
                return false;
            }

        Context parentContext = null;
        Context childContext = null;

        childContext = aContext;
        while(true)
            {
                parentContext = childContext.getParent();

                if(parentContext == null)
                    {
                        return true;
                    }
                if(parentContext.getMode() == 3)
                    {
                        return false;
                    }

                childContext = parentContext;
            }

    }

    /**
     * Walks tempCtx and remoteCtx upward in step and sets each writable mode-3 level's keyed
     * collection from the local copy. Both chains must have the same depth. getWholeCtxTree
     * guarantees this when tempCtx was built from remoteCtx. The counter i is only incremented and
     * is not read.
     */
    private void mapLocalCtxToRemoteCtx(Context remoteCtx, Context tempCtx, int i)
        throws DSEInvalidRequestException
    {
        // Only mode-3 levels that are not read-only receive the collection. Other levels either
        // were not copied (the root) or share their collection with the copy already.
        if(remoteCtx.getMode() == 3
           && !remoteCtx.isReadOnly())
            {
                remoteCtx.setKeyedCollection(tempCtx.getKeyedCollection());
            }

        Context tempCtxParent = tempCtx.getParent();
        if(tempCtxParent != null)
        {
            // The recursion follows tempCtx's parents. If remoteCtx has fewer ancestors than
            // tempCtx, remoteCtx.getParent() is null here and the next call throws a
            // NullPointerException.
            mapLocalCtxToRemoteCtx(remoteCtx.getParent(), tempCtxParent, ++i);
        }
        
        
        
    }

}
