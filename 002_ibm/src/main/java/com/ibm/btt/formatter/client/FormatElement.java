package com.ibm.btt.formatter.client;

import com.ibm.btt.base.CHAHelper;
import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class to enable clients to use formats by name.
 * This class also provides Trace and Exception services
 **/

public class FormatElement
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights Reserved.";
  /**
   * Component ID passed to every Trace call of this class.
   */
  private static final String COMPID = "#FSC";

  /**
   * tempVect and pathVector are not read or written by any method of this class.
   */
  private java.util.Vector tempVect = new java.util.Vector();
  private java.util.Vector pathVector;
  /**
   * the name of the format as stored in the repository
   */
  public String name;
  /**
   * the ResourceBundle that stores all trace messages
   */
  public static java.util.ResourceBundle traceBundle=null;
  /**
   * the ResourceBundle that stores all exception messages
   */
  public static java.util.ResourceBundle exceptionBundle=null;

  /**
   * Reads the named format element.
   */
  private com.ibm.btt.base.FormatElement getFormatElement(String aFormatElement)
    throws com.ibm.btt.base.DSEInvalidArgumentException,
           com.ibm.btt.base.DSEException
  {
    // Null and blank names are rejected before any read, and the trace is written without a
    // doTrace check, unlike the IO failure path below.
    if(aFormatElement == null || aFormatElement.trim().length() == 0)
    {
      Trace.trace(COMPID, 256, 8,
                  Settings.getTID(), getTraceMsg("CHAFMTTRA_0001"));
      throw new com.ibm.btt.base.DSEInvalidArgumentException(
                           com.ibm.btt.base.DSEException.critical,
                           "getFormatElement()",
                           getExceptionMsg("CHAFMTERR0025F") + aFormatElement);
    }
    com.ibm.btt.base.FormatElement format = null;
    try
    {
      // The cast fails with ClassCastException if the stored element is of another type; that is
      // not caught here but by the public callers' catch-all.
      format = (com.ibm.btt.base.FormatElement)
                 com.ibm.btt.base.FormatElement.readObject(aFormatElement);
    }
    catch (IOException ioe)
    {
      if(Trace.doTrace(COMPID, 256, 8))
        Trace.trace(COMPID, 256, 8,
                    Settings.getTID(), getTraceMsg("CHAFMTTRA_0002") +
                    aFormatElement + getTraceMsg("CHAFMTTRA_0003"));
      throw new com.ibm.btt.base.DSEException(
                     com.ibm.btt.base.DSEException.critical,
                     "getFormatElement()", getExceptionMsg("CHAFMTERR0026F") +
                     ioe.getLocalizedMessage());
    }
    return format;
  }

   private HashtableFormat getHashtableFormat(String aFormatElement)
     throws com.ibm.btt.base.DSEInvalidArgumentException,
            com.ibm.btt.base.DSEException
   {
     // The exception names "getFormatElement()" as its origin although it is raised in this
     // method.
     if(aFormatElement == null || aFormatElement.trim().length() == 0)
     {
       Trace.trace(COMPID, 256, 8,
                   Settings.getTID(), getTraceMsg("CHAFMTTRA_0001"));
       throw new com.ibm.btt.base.DSEInvalidArgumentException(
                            com.ibm.btt.base.DSEException.critical,
                            "getFormatElement()",
                            getExceptionMsg("CHAFMTERR0027F") + aFormatElement);
     }
     com.ibm.btt.base.HashtableFormat format = null;
     try
     {
       // A stored element that is not a HashtableFormat causes a ClassCastException, which the
       // callers wrap into DSEInvalidRequestException.
       format = (com.ibm.btt.base.HashtableFormat)
                  com.ibm.btt.base.FormatElement.readObject(aFormatElement);
     }
     catch (IOException ioe)
     {
       if(Trace.doTrace(COMPID, 256, 8))
         Trace.trace(COMPID, 256, 8,
                     Settings.getTID(), getTraceMsg("CHAFMTTRA_0002") +
                     aFormatElement + getTraceMsg("CHAFMTTRA_0003"));
       throw new com.ibm.btt.base.DSEException(
                      com.ibm.btt.base.DSEException.critical,
                      "getHashtableFormat()", getExceptionMsg("CHAFMTERR0028F") +
                      ioe.getLocalizedMessage());
     }
     return format;
   }

   private HashtableIndexedCollectionFormat getHashtableIndexedCollectionFormat(
     String aFormatElement)
     throws com.ibm.btt.base.DSEInvalidArgumentException,
            com.ibm.btt.base.DSEException
   {
     if(aFormatElement == null || aFormatElement.trim().length() == 0)
     {
       Trace.trace(COMPID, 256, 8,
                   Settings.getTID(), getTraceMsg("CHAFMTTRA_0001"));
       throw new com.ibm.btt.base.DSEInvalidArgumentException(
                            com.ibm.btt.base.DSEException.critical,
                            "getFormatElement()",
                            getExceptionMsg("CHAFMTERR0027F") + aFormatElement);
     }
     com.ibm.btt.base.HashtableIndexedCollectionFormat format = null;
     try
     {
       format = (com.ibm.btt.base.HashtableIndexedCollectionFormat)
         com.ibm.btt.base.FormatElement.readObject(aFormatElement);
     }
     catch (IOException ioe)
     {
       if(Trace.doTrace(COMPID, 256, 8))
         Trace.trace(COMPID, 256, 8,
                     Settings.getTID(), getTraceMsg("CHAFMTTRA_0002") +
                     aFormatElement + getTraceMsg("CHAFMTTRA_0003"));
       throw new com.ibm.btt.base.DSEException(
                      com.ibm.btt.base.DSEException.critical,
                      "getHashtableIndexedCollectionFormat()",
                      getExceptionMsg("CHAFMTERR0028F") +
                      ioe.getLocalizedMessage());
     }
     return format;
   }

    /**
     * sets name of this format
     */
    public void setName(String aName) {
        name = aName;
    }
    /**
     * gets name of this format
     */
    public String getName() {
        return name;
    }
    /**
     * Formats data from the given Context.
     */

  public String format(Context aContext)
    throws com.ibm.btt.base.DSEInvalidClassException,
           com.ibm.btt.base.DSEInvalidRequestException,
           com.ibm.btt.base.DSEInvalidArgumentException
  {
    // Every failure, including argument errors and casts, is turned into
    // DSEInvalidRequestException, so the other declared exception types are never thrown from
    // here.
    try
    {
      com.ibm.btt.base.FormatElement format =
        getFormatElement(this.getName());
      String result = format.format(aContext);
      return result;
    }
    catch (Exception e)
    {
      throw new com.ibm.btt.base.DSEInvalidRequestException(
                       com.ibm.btt.base.DSEException.critical,
                       getExceptionMsg("CHAFMTERR0002F"),
                       e.getLocalizedMessage());
    }
  }

    /**
     * Formats data from the given DataElement.
     */

  public String format(DataElement aDE)
    throws com.ibm.btt.base.DSEInvalidClassException,
           com.ibm.btt.base.DSEInvalidRequestException,
           com.ibm.btt.base.DSEInvalidArgumentException
  {
    try
    {
      com.ibm.btt.base.FormatElement format =
        getFormatElement(this.getName());
      String result = format.format(aDE);
      return result;
    }
    catch (Exception e)
    {
      throw new com.ibm.btt.base.DSEInvalidRequestException(
                       com.ibm.btt.base.DSEException.critical,
                       getExceptionMsg("CHAFMTERR0004F"),
                        e.getLocalizedMessage());
    }
  }

    /**
     * Unformats data from the given string.
     */

  public DataElement unformat(String formattedString,
                              Context aContext)
    throws com.ibm.btt.base.DSEInvalidRequestException,
           com.ibm.btt.base.DSEInvalidArgumentException
  {
    try
    {
      // Only the remote branch needs care: when the call is not local and some context in the tree
      // is reflective (mode 3), data must reach the remote side; otherwise the format unformats
      // straight into the given context.
      if((!isLocalCall()) && (!isLocalContexts(aContext)))
      {
	    Context mappedRemoteContext;	
		DataElement result;
        // A reflective context is unformatted entirely on the remote session, identified by the
        // format name and the context's instance ID, so no local format is read in this branch.
        if(aContext.getMode() == 3)
        {
          result = CHAHelper.getCHASession().unformat(this.getName(),
                          formattedString, aContext.getInstanceID());
        }
        else
        {
          //local context, remote and not reflective
          mappedRemoteContext=getWholeCtxTree(aContext);
          
          com.ibm.btt.base.FormatElement format =
              getFormatElement(this.getName());
          result = format.unformat(formattedString, mappedRemoteContext);		

          // This must run after the unformat, because it copies the keyed collections the unformat
          // just filled; calling it earlier would push stale data.
          mapLocalCtxToRemoteCtx(aContext, mappedRemoteContext, 0);		  		  
        }		
        return result;
      }
      else
      {
        com.ibm.btt.base.FormatElement format =
          getFormatElement(this.getName());
        return format.unformat(formattedString, aContext);
      }
    }
    catch (Exception e)
    {
      throw new com.ibm.btt.base.DSEInvalidRequestException(
                       com.ibm.btt.base.DSEException.critical,
                       getExceptionMsg("CHAFMTERR0006F"),
                       e.getLocalizedMessage());
    }
  }

   /***
    * Unformats data from the given String and returns a data element
    */

   public DataElement unformat(String formattedString, DataElement aDE)
     throws com.ibm.btt.base.DSEInvalidRequestException,
            com.ibm.btt.base.DSEInvalidArgumentException
   {
     try
     {
       com.ibm.btt.base.FormatElement format =
         getFormatElement(this.getName());
       return format.unformat(formattedString,aDE);
     }
     catch (Exception e)
     {
       throw new com.ibm.btt.base.DSEInvalidRequestException(
                       com.ibm.btt.base.DSEException.critical,
                       getExceptionMsg("CHAFMTERR0008F"),
                       e.getLocalizedMessage());
     }
   }

   /**
    * Formats data from the given Context and returns a hashtable as key value pairs.
    */
   public Hashtable formatHashtable(Context aContext)
     throws com.ibm.btt.base.DSEInvalidRequestException,
            com.ibm.btt.base.DSEInvalidClassException,
            com.ibm.btt.base.DSEInvalidArgumentException
   {
     try
     {
       com.ibm.btt.base.HashtableFormat format =
         getHashtableFormat(this.getName());
       return format.format(aContext);
     }
     catch (Exception e)
     {
       throw new com.ibm.btt.base.DSEInvalidRequestException(
                        com.ibm.btt.base.DSEException.critical,
                        getExceptionMsg("CHAFMTERR0012F"),
                        e.getLocalizedMessage());
     }
   }

   /***
    * Formats data from the given KeyedCollection and returns Hashtable as key value pairs.
    */
   public Hashtable formatHashtable(KeyedCollection aKC)
     throws com.ibm.btt.base.DSEInvalidRequestException,
            com.ibm.btt.base.DSEInvalidClassException,
            com.ibm.btt.base.DSEInvalidArgumentException
   {
     try
     {
       com.ibm.btt.base.HashtableFormat format =
         getHashtableFormat(this.getName());

       return format.format(aKC);
     }
     catch (Exception e)
     {
       throw new com.ibm.btt.base.DSEInvalidRequestException(
                          com.ibm.btt.base.DSEException.critical,
                          getExceptionMsg("CHAFMTERR0014F"),
                          e.getLocalizedMessage());
     }
   }


   /**
    * Unformats data from a Hashtable into the given Context & returns a DataElement.
    */

   public DataElement unformatHashtable(Hashtable aHashtable,
                                        Context aContext)
       throws com.ibm.btt.base.DSEInvalidArgumentException,
              com.ibm.btt.base.DSEInvalidRequestException
   {
     Context mappedRemoteContext;
     DataElement result;
     try
     {
       // Same routing as unformat(String, Context): reflective target goes to the remote session,
       // non-reflective target with a reflective ancestor goes through a copied tree, and
       // everything else is unformatted in place.
       if((!isLocalCall()) && (!isLocalContexts(aContext)))
       {
         if(aContext.getMode() == 3)
         {
           result = CHAHelper.getCHASession().unformatHashtable(this.getName(),
                    aHashtable, aContext.getInstanceID());
         }
         else
         {
           //local context, remote and not reflective
           mappedRemoteContext=getWholeCtxTree(aContext);

           com.ibm.btt.base.HashtableFormat format =
               getHashtableFormat(this.getName());
           result = format.unformat(aHashtable, mappedRemoteContext);

           // Runs after the unformat so the reflective contexts receive the values written into
           // the copied tree.
           mapLocalCtxToRemoteCtx(aContext, mappedRemoteContext, 0);
         }//else
       }//if
       else
       {
         com.ibm.btt.base.HashtableFormat format =
           getHashtableFormat(this.getName());
           result = format.unformat(aHashtable,aContext);
       }//else
     }//try
       catch (Exception e)
       {
         throw new com.ibm.btt.base.DSEInvalidRequestException(
                         com.ibm.btt.base.DSEException.critical,
                         getExceptionMsg("CHAFMTERR0016F"),
                         e.getLocalizedMessage());
       }//catch
     // Reached only when no exception was thrown, so result is always assigned by one of the three
     // branches.
     return result;
   }

    /**
     * Unformats data from a Hashtable & returns a DataElement
     */
   public DataElement unformatHashtable(Hashtable aHashtable,
                                        KeyedCollection aKC)
       throws com.ibm.btt.base.DSEInvalidRequestException,
              com.ibm.btt.base.DSEInvalidArgumentException
   {
       try
       {
         com.ibm.btt.base.HashtableFormat format =
           getHashtableFormat(this.getName());
         return format.unformat(aHashtable, aKC);
       }
       catch (Exception e)
       {
         throw new com.ibm.btt.base.DSEInvalidRequestException(
                        com.ibm.btt.base.DSEException.critical,
                        getExceptionMsg("CHAFMTERR0018F"),
                        e.getLocalizedMessage());
       }
   }

    /**
     * Unformats the given vector and maps the values into the Context passed.
     */
   public void unformatIndexedCollection(com.ibm.btt.base.Vector aVector,
                        Context aContext)
       throws java.io.IOException,
              com.ibm.btt.base.DSEInvalidRequestException,
              com.ibm.btt.base.DSEInvalidArgumentException,
              com.ibm.btt.base.DSEObjectNotFoundException
   {
       try
       {
		 Context mappedRemoteContext;
		  
         // Same three-way routing as the other context unformat methods; this variant returns
         // nothing, so the context tree is the only output.
         if((!isLocalCall()) && (!isLocalContexts(aContext)))
         {
            if(aContext.getMode() == 3)
            {
              CHAHelper.getCHASession().unformatIndexedCollection(this.getName(),
                             aVector, aContext.getInstanceID());
            }
            else
            {
              //local context, remote and not reflective
              mappedRemoteContext=getWholeCtxTree(aContext);
            
              com.ibm.btt.base.HashtableIndexedCollectionFormat format =
                getHashtableIndexedCollectionFormat(this.getName());

              format.unformat(aVector, mappedRemoteContext);
              
              // Pushes the unformatted values back into the reflective, writable contexts;
              // skipping it would leave them only in the copy.
              mapLocalCtxToRemoteCtx(aContext, mappedRemoteContext, 0);	  								
            }//else
          }//if
          else
          {
              com.ibm.btt.base.HashtableIndexedCollectionFormat format =
                getHashtableIndexedCollectionFormat(this.getName());
              format.unformat(aVector,aContext);
          }//else
       }//try
       catch (Exception e)
       {
         throw new com.ibm.btt.base.DSEInvalidRequestException(
                        com.ibm.btt.base.DSEException.critical,
                        getExceptionMsg("CHAFMTERR0020F"),
                        e.getLocalizedMessage());
       }
   }

    /**
     * Unformats the given vector into the given IndexedCollection and returns it.
     */
   public IndexedCollection unformatIndexedCollection(
                        com.ibm.btt.base.Vector aVector,
                        IndexedCollection aIC)
          throws com.ibm.btt.base.DSEInvalidRequestException,
                 com.ibm.btt.base.DSEInvalidArgumentException,
                 com.ibm.btt.base.DSEObjectNotFoundException,
                 java.io.IOException
   {
     try
     {
       com.ibm.btt.base.HashtableIndexedCollectionFormat format =
         getHashtableIndexedCollectionFormat(this.getName());
       return format.unformatIndexedCollection(aVector,aIC);
     }
     catch (Exception e)
     {
       throw new com.ibm.btt.base.DSEInvalidRequestException(
                      com.ibm.btt.base.DSEException.critical,
                      getExceptionMsg("CHAFMTERR0022F"),
                      e.getLocalizedMessage());
     }
   }

   /**
    * Loads the exception and trace resource bundles if they are not loaded yet.
    */
   private static void initResourceBundle()
   {
     try
     {
       // if the exception bundle is not already loaded
       if(exceptionBundle == null)
         // load the exception messages resource bundle
         exceptionBundle = ResourceBundle.getBundle(
                                          "chafmt_exception");
       // if the trace bundle is not already loaded
       if(traceBundle == null)
         // load the trace resource bundle
         traceBundle = ResourceBundle.getBundle(
                                          "chafmt_trace");
     }
     catch(MissingResourceException mre)
     {
       // A missing bundle is only printed; the field stays null and the next message lookup tries
       // to load it again.
       mre.printStackTrace();
     }
   }

   /**
    * Returns the exception message for the key, loading the resource bundle if necessary
    */
   public static String getExceptionMsg(String value)
   {
     // When the bundle cannot be loaded, getString fails on the null field, the error is printed,
     // and null is returned, so callers may concatenate the text "null" into messages.
     if(exceptionBundle == null) initResourceBundle();
     try
     {
       return exceptionBundle.getString(value);
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
     return null;
   }

   /**
    * Returns the trace message for the key, loading the resource bundle if necessary
    */
   public static String getTraceMsg(String key)
   {
     // Same lazy loading as the exception bundle; a missing key or bundle yields null rather than
     // an exception.
     if(traceBundle == null) initResourceBundle();
     try
     {
       return traceBundle.getString(key);
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
     return null;
   }

   /**
   * Traverses the passed in context tree and returns the whole tree, including
   * remote contexts. This is helpful in order to map contents between local contexts and
   * remote contexts.
   * @param aContext the passed in context tree
   * @return the passed in context itself if it is non-reflective and has no parent;
   * otherwise a copy of it chained to the whole tree of its parent.
   */
   private Context getWholeCtxTree(Context aContext)
                            throws com.ibm.btt.base.DSEInvalidRequestException
   {
     Context clientContext = null, childContext = null;
     
     if(aContext == null)
       return null;

     Context parentContext = aContext.getParent();

     // A non-reflective root is returned as is, with no copy. Every other level is copied: its
     // keyed collection and name are shared, not cloned, and it is chained to a copy of its
     // parent's tree.
     if(aContext.getMode() != 3 && parentContext == null)
       return aContext;
     else
     {
       clientContext = new Context();
       clientContext.setKeyedCollection(aContext.getKeyedCollection());
       clientContext.setName(aContext.getName());
       // Recursion climbs one parent per call and ends at the root, where parentContext is null
       // and the first check returns null. Example: a tree of three levels yields three new
       // contexts chained in the same order.
       childContext = getWholeCtxTree(parentContext);
       if(childContext != null)
         clientContext.chainTo(childContext);
       return clientContext;
     } 
   }

   /**
    * Checks if the current client/server is in local mode or not.
    *
    * @return boolean true if the local mode; otherwise false
    */

   private boolean isLocalCall() throws com.ibm.btt.base.DSEInvalidRequestException
   {
       return CHAMetaData.isLocalCall();
   }




  /**
   * Checks if the contexts are local. If neither the context nor any of its parents
   * is in reflective mode, they do not need to be mapped.
   * @return true if the context tree is local, false otherwise.
   */
   private boolean isLocalContexts(Context aContext) throws com.ibm.btt.base.DSEInvalidRequestException{

    Context parentContext;
    boolean isLocalCtx = true;

    // The context itself is checked first, then each ancestor up to the root; one reflective level
    // anywhere makes the whole tree non-local.
    if(aContext.getMode() == 3)
       return false;

    parentContext = aContext;
    while((parentContext = parentContext.getParent()) != null)
     {
       if(parentContext.getMode() == 3)
       {
         isLocalCtx = false;
         break;
       }
     }

    return isLocalCtx;
   }

/**
 * After the unformat ran on the whole context tree, maps the changes back
 * into the reflective, writable contexts of the given tree, level by level.
 * @param aContext the first level context provided.
 * @param mappedRemoteContext the first level context of the whole tree; both
 * parameters have the same depth.
 * @param aLevel the current level, starting at 0.
 */
   private void mapLocalCtxToRemoteCtx(Context aContext,
                                 Context mappedRemoteContext,
                                 int aLevel)
                       throws com.ibm.btt.base.DSEInvalidRequestException

   {
    Context parentContext;

    // Read-only or non-reflective levels are left untouched; only reflective, writable contexts
    // get the keyed collection of the matching level in the copied tree.
    if((aContext.getMode() == 3) &&
       (aContext.isReadOnly() == false))
       aContext.setKeyedCollection (mappedRemoteContext.getKeyedCollection());

    // Both trees are walked in step, one parent at a time, so they are assumed to have the same
    // depth; a shorter aContext chain would lead to a call on a null parent. aLevel is carried
    // along but not used.
    if((parentContext = mappedRemoteContext.getParent()) != null)
    {
       mapLocalCtxToRemoteCtx(aContext.getParent(), parentContext, ++aLevel);
    }
  }
/**
 * Maps the source context data to the target context data.
 * 
 * @param source 
 *            the source context
 * @param target
 *            the target context
 */
 public void mapContents(Context source, Context target)
                        throws com.ibm.btt.base.DSEInvalidRequestException
 {

   try
   {
     Context mappedRemoteContext;
     // The format is read before routing, so a missing or empty name fails even when the target is
     // reflective and the work would be done remotely.
     com.ibm.btt.base.FormatElement format = getFormatElement(getName());
     // Only the target decides the routing; the source is never checked for reflective mode, but
     // in the copied-tree branch it is also rebuilt so both trees have the same shape.
     if((!isLocalCall()) && (!isLocalContexts(target)))
     {
     	if(target.getMode() == 3)
     	{
     		CHAHelper.getCHASession().mapContents(this.getName(), source, target);
     	}
     	else //target not reflective
     	{
           //local context, remote and not reflective
           Context mappedRemoteSource=getWholeCtxTree(source);
           mappedRemoteContext=getWholeCtxTree(target);
		
           // Only mapper formats can map contents; any other format read under this name ends in
           // an exception, which the outer catch rewraps as an invalid request.
           if(format instanceof DataMapperFormat)
              ((DataMapperFormat)format).mapContents(mappedRemoteSource, mappedRemoteContext);
           else if(format instanceof DataMapperConverterFormat)
        	  ((DataMapperConverterFormat)format).mapContents(mappedRemoteSource, mappedRemoteContext);
           else
              throw new com.ibm.btt.base.DSEException(com.ibm.btt.base.DSEException.critical,"ClassCastException",
                                             "format: " + this.getName() + getExceptionMsg("CHAFMTERR0029F"));

           mapLocalCtxToRemoteCtx(target, mappedRemoteContext, 0);
        }//else
     }//end if; not a local call or local contexts
     else
     {//local call and contexts and use the DataMapper interface
     	if(format instanceof DataMapperFormat)
     		((DataMapperFormat)format).mapContents(source, target);
     	else if(format instanceof DataMapperConverterFormat)
     		((DataMapperConverterFormat)format).mapContents(source, target);
     	else
     		throw new com.ibm.btt.base.DSEException(com.ibm.btt.base.DSEException.critical,"ClassCastException",
                                          "format: " + this.getName() + getExceptionMsg("CHAFMTERR0029F"));
     }
   }
   catch (Exception e)
   {
     throw new com.ibm.btt.base.DSEInvalidRequestException(
                       com.ibm.btt.base.DSEException.critical,
                       getExceptionMsg("CHAFMTERR0010F"),
                        e.getLocalizedMessage());
   }
 }

}
