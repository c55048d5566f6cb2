package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class BTTServerOperation extends BTTOperation implements ServerOperation
{
  public static final String COPYRIGHT = 
		  "ACME(R) Multichannel Bank Transformation Toolkit " +
		  "Source Materials " +
		  "Copyright(C) 2006 - 2017 Acme Bancware Corp. - All Rights Reserved " +
	      "Highly Confidential Material - All Rights Reserved " +
	      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME BANCWARE CORP. ALL RIGHTS RESERVED. " +
	      "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME BANCWARE CORP. " +
	      "555-0100 ";
  
  private static final long serialVersionUID = -9077488774469571885L;
  /**
   * The bundles load during class initialisation. A missing bundle makes the class unusable rather
   * than failing per call.
   */
  private static final BTTLog log = BTTLogFactory.getLog(BTTServerOperation.class.getName());
  private static ResourceBundle opstepTrace = 
    ResourceBundle.getBundle("opstep_trace");
  private static ResourceBundle opstepException =
    ResourceBundle.getBundle("opstep_exception");
  
  /*
   * Remote host Identifier, including IP address and other identifiers for a session.
   */
  String originWorkstation = null; 

  /**
   * BTTServerOperation constructor.
   */
  public BTTServerOperation()
  {
    super();
  }

  /**
   * Constructor that reads the operation from persistent storage.
   * 
   * @param  anOperationName  name of the operation
   * @exception  java.io.IOException if the operation info could not be found
   * @see  #readExternal
   */
  public BTTServerOperation(String anOperationName)
    throws IOException
  {
    // The name must be set before readExternal, which reads the operation definition for that
    // name.
    setName(anOperationName);
    readExternal();
  }	
  
  /**
   * Constructor that reads the operation from persistent storage
   * and chains it to the passed in context.
   *
   * @param anOperationName  The name of the operation
   * @param aParentContext  The parent context
   * @throws IOException
   * @throws DSEInvalidRequestException
   * @see  #chainTo
   */
  public BTTServerOperation(String anOperationName, Context aParentContext)
    throws IOException, DSEInvalidRequestException
  {
    setName(anOperationName);
    readExternal();
    // Chaining happens after the read, so it applies to the context taken from the definition.
    chainTo(aParentContext);
  }
  
  public BTTServerOperation(String anOperationName, String aParentContext) 
    throws IOException, DSEInvalidRequestException, DSEObjectNotFoundException
  {
      setName(anOperationName);
      readExternal();
      // The parent context is looked up by name and created on demand, so chaining never receives
      // null.
      Context parentContext = ContextFactory.getContextNamed(aParentContext);
      if (parentContext == null) {
          parentContext = ContextFactory.createContext(aParentContext, false);
      }
      chainTo(parentContext);
  }    
  
 /**
  * @see ServerOperation#execute
  */
  public void execute() throws Exception
  {
    super.execute();
  }

 /**
  * @see ServerOperation#getCSReplyFormat
  */
  public FormatElement getCSReplyFormat()
  {
    // Reply and request formats live in the formats map under fixed keys. Getters and setters must
    // use the same key, and a non-FormatElement stored there fails the cast.
    return (FormatElement) getFormats().get("csReplyFormat");
  }

  public FormatElement getCSRequestFormat()
  {
    return (FormatElement) getFormats().get("csRequestFormat");
  }
  
 /**
  * @see ServerOperation#getOriginWorkstation
  */
  public String getOriginWorkstation()
  {
    return originWorkstation;
  }

 /**
  * @see ServerOperation#setCSReplyFormat
  */
  public void setCSReplyFormat(FormatElement aFormat)
  {
    getFormats().put("csReplyFormat", aFormat);
  }

  public void setCSRequestFormat(FormatElement aFormat)
  {
    getFormats().put("csRequestFormat", aFormat);
  }
  
 /**
  * @see ServerOperation#setOriginWorkstation
  */
  public void setOriginWorkstation(String aString)
  {
    originWorkstation = aString;
  }
  
  public boolean updateContext(KeyedCollection kcReqData) 
    throws DSETypeException, DSEObjectNotFoundException,DSEInvalidArgumentException
  {
	  return updateContext( kcReqData, "default");
  }
  
  public boolean updateContext( KeyedCollection kcReqData, String convType) 
	    throws DSETypeException, DSEObjectNotFoundException,DSEInvalidArgumentException
	  {
	    boolean isValid = false;
	    // Cross validation runs only after every field passes. dse_errorMessages is overwritten on
	    // each such run, even with null or an empty array.
	    isValid = validate( kcReqData, convType);
	    if (isValid) {
	        // do a cross validation
	        String[] xverrs = xValidate();
	        getContext().trySetElementAt("dse_errorMessages", xverrs);

	        if (xverrs != null && xverrs.length > 0) {
	          isValid = false;
	        }
	      }
	    return isValid;
	  }
  
  public boolean validate(KeyedCollection kcReq)
  throws DSEObjectNotFoundException, DSEInvalidArgumentException
  {
	  return validate( kcReq, "default");
  }
  
  public boolean validate(KeyedCollection kcReq, String convType)
  throws DSEObjectNotFoundException, DSEInvalidArgumentException
  {
    boolean isValid = true;
    Context ctx = getContext();
    OperationXValidate validator = getXValidator();
    String qualifiedName = null;
    DataField newfield = null;
    // A request carrying dse_remoteFlowID is tolerated when it has names unknown to the context.
    // Otherwise the strict lookup is used for every name.
    boolean remoteFlag = kcReq.tryGetElementAt("dse_remoteFlowID")!=null;

    Hashtable ht = kcReq.calculeNestedQualifiedElements();
    DataElement ce;
    for (Enumeration enu = ht.keys(); enu.hasMoreElements();) {
      qualifiedName = (String) enu.nextElement();

      // Entries under dse_tableSelectedRows are never validated or copied.
      if (qualifiedName.startsWith("dse_tableSelectedRows")){
        continue;
      }

      if (log.doDebug()) {
        log.debug("Begin to validate [" + qualifiedName + "] DataElement.");
      }
      DataElement de = kcReq.getElementAt(qualifiedName);

      if(remoteFlag){
        ce = ctx.tryGetElementAt(qualifiedName);
      }else{
        ce = ctx.getElementAt(qualifiedName);
      }

      // The raw input is captured before validate replaces it, so ErrorInfo records what the
      // client sent.
      Object initialValue = de.getValue();
      if(remoteFlag && ce == null){
        try {
          // Unknown remote fields are added to the context as new DataFields, except dse_remote*
          // control entries.
          if(! qualifiedName.startsWith("dse_remote")){
            newfield = new DataField();
            newfield.setName(qualifiedName);
            newfield.setValue(de.getValue());
            ctx.getKeyedCollection().addElement(newfield);
          }
        } catch (DSEInvalidRequestException e1) {
          e1.printStackTrace();
        }
      }else if (de instanceof DataField) {
        try {
          // Order: convert, write back to the request, run the operation cross-validator, then
          // commit to the context. If any step throws, the context keeps its old value.
          Object value = ce.validate(de.getValue(),convType);
          de.setValue(value);
          if (validator != null) {
            validator.validate(qualifiedName, (DataField) de, ctx);
          }
          ce.setValue(value);
        } catch (DSETypeException e) {
          //if there has not been any error for this element, we add
          //a new error info for it. Otherwise the old one will be
          //reused.
          ErrorInfo errorInfo = ce.getErrorInfo();
          // An existing ErrorInfo is reused, so earlier codes for this element stay alongside the
          // new ones.
          if(errorInfo == null) {
            errorInfo = new ErrorInfo(initialValue);
            ce.setErrorInfo(errorInfo);
          }
          else {
            errorInfo.setInputObject(initialValue);
          }

          errorInfo.put(e.getCode(),e.getMessage());
          Exception ne = e.getNestedException();

          // Follows nested DSETypeExceptions, adding each code. The walk stops at the first nested
          // exception of another type.
          while(ne != null){
            //We got more exceptions. These exceptions will be added in
            //the ErrorInfo object
            if(ne instanceof DSETypeException){
              errorInfo.put(((DSETypeException)ne).getCode(),ne.getMessage());
              ne = ((DSETypeException)ne).getNestedException();
            }else
              ne = null;
          }

          ce.setErrorInfo(errorInfo);
          // The loop continues after a failure, so every invalid field gets its own error info in
          // one pass.
          isValid = false;
          if (log.doDebug()) {
            String aMessage =
              opstepTrace.getString("OPSTEPINF00001I");
            MessageFormat msgFormat = new MessageFormat(aMessage);
            Object array[] = new Object[1];
            array[0] = StringUtils.contactString("[", qualifiedName, "] ", e.getMessage());
            log.debug(msgFormat.format(array));
          }
        }
      }
    }
    
    return isValid;
  }

  public static BTTServerOperation createOperation(String anOperationName, Context flowContext) throws
      IOException,
      DSEInvalidRequestException {
		// Fails with ClassCastException if the named definition is not a BTTServerOperation.
		BTTServerOperation oper = (BTTServerOperation) readObject(
			anOperationName);

		// A definition without its own context runs directly in the flow context and is marked as
		// not defined. Otherwise its context is chained to the flow context.
		if (oper.getContext() == null) {
			oper.setDefinedContext(false);
			oper.setContext(flowContext);
		} else {
			oper.chainTo(flowContext);
		}

		return oper;
	}

  /**
   * 
   * Set Remote host Identifier and then execute the operation.
   * 
   * @see com.ibm.btt.base.ServerOperation#runInSession(java.lang.String)
   */
  public void runInSession(String aSessionID) throws Exception {
    // The only difference between runInSession and execute
    // is a call to setOriginWorkstation().
    try {
      // Any failure to get the TID is ignored. originWorkstation keeps its previous value, which
      // is null on a fresh instance.
      this.setOriginWorkstation(CSSessionHandler.getTIDForSession(aSessionID));
    }
    catch (Exception e) {
      // execute anyway, without an origin workstation
    }
    
    this.execute();
  }
  
  protected final void fireExitEvent(String eventName)
  {
    // Declare a new event object
    OperationRepliedEvent event = new OperationRepliedEvent(this);  
    // Set-up the hashtable of event parmeters
    Hashtable ht = new Hashtable();
    // Listeners read the exit event name under dse_exitEventName. The method is final, so
    // subclasses cannot change this key.
    ht.put("dse_exitEventName", eventName);
    // Set the event parameters
    event.setParameters(ht);
    // fire the event
    fireHandleOperationRepliedEvent(event);
  }
  
}
