package com.ibm.btt.cs.ajax;

import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperExpressionConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.DataMapperInfo;
import com.ibm.btt.base.DataMapperInfoHolder;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationXValidate;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.HtmlRequestHandler;
import com.ibm.btt.cs.html.RequestValidationServices;
import com.ibm.btt.cs.html.util.ICollUtil;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.AjaxRequestData;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles requests coming from the pages with ajax calls
 */
public class AjaxHtmlRequestHandler extends HtmlRequestHandler
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2010 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with IBM Corp ";

    /**
     * Logger for this class;
     */
    private static BTTLog log = BTTLogFactory.getLog(AjaxHtmlRequestHandler.class.getName());

    /**
     * Constructor
     */
    public AjaxHtmlRequestHandler ()
    {
        super();
    }

    /**
     * (non-Javadoc)
     * @see com.ibm.btt.clientserver.BTTRequestHandler#processNavigation(com.ibm.btt.clientserver.ChannelContext)
     */
    public void processNavigation(ChannelContext channelContext) throws Exception {
        PresentationHandler presHandler = getPresentationHandler(channelContext);
        BTTServerOperation theOperation = null;
        try {
            theOperation =
                (BTTServerOperation) executeRequest(channelContext);

            if (theOperation == null) {
                presHandler.processReply(channelContext, null); //nothing to process
            } else {
                // This check runs after executeRequest, so a processor operation has already
                // executed. Only its reply is refused, and the exception goes through the catch
                // below.
                if(theOperation instanceof DSEHtmlProcessorOperation)
                {
                    throw new DSEException((
                    StringUtils.contactString(new Object[]{
                   "Ajax request error, Ajax request just allowed to invoke a self-defined operation. processor is not allowed. "
                     ,"operation id=", theOperation.getName()}))); 
                }
                
                presHandler.processReply(channelContext, theOperation);

            }
            // endRequest runs on both the success and failure paths, so the processor is saved and
            // the ajax channel lock can be released. On failure the exception is rethrown after
            // being reported.
            endRequest(channelContext);
        } catch (Exception e) {
            getPresentationHandler(channelContext).processException(channelContext, e);
            endRequest(channelContext);
            throw e;
        }
    }
    

	/**
	 * if it is the ajax request, ajax will save processor into cache immediately. that is, process request and process response 
	 * will save once
	 * @param channelContext
	 * @throws Exception
	 */
	private void ajaxSaveProcessor(ChannelContext channelContext) throws Exception{ 
		// The operation context was chained in executeOperationRequest; it is unchained here
		// first, before the processor is saved.
		HttpServletRequest request = getOrgRequest(channelContext);
		
		//current Op context need unchain
		Context opCtx = (Context)request.getAttribute("ajaxOp.context");
		if(opCtx!=null) {
			opCtx.unchain();
			request.removeAttribute("ajaxOp.context");
		}

		// first, get the request data
        KeyedCollection requestData = channelContext.getRequestData();
       
		KeyedCollection kcReqData = (KeyedCollection) requestData.getElementAt("data");
		String sessionId = SessionHandler.getSessionId(channelContext);
		String procId = (String) kcReqData.tryGetValueAt("dse_processorId");
		String opName = (String) requestData.tryGetValueAt(HtmlConstants.DATAOPERATIONNAME);
		
		// Without a session id, processor id or operation name there is nothing to save, and the
		// method returns quietly.
		if(sessionId==null || procId==null || opName==null) {
			return;
		}
		
        HtmlProcessorManager procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
        DSEHtmlProcessor proc = (DSEHtmlProcessor)procMgr.getProcessorRegistry().get(procId);
        if(proc==null){ //the processor is no longer registered. Throws Exception
            String msg = "Error! ajaxSaveProcessor() - Processor could not be found, " +
                "procId="+procId+", sessionId="+sessionId;
            // An unregistered processor is an error rather than a silent skip, and it is traced
            // against the operation name.
            DSEObjectNotFoundException donfe = new DSEObjectNotFoundException(msg);
            FunctionalErrorTraceHelper.operationNotFound(donfe,
                opName);
           throw donfe;
        }
       
        procMgr.ajaxSaveProcessor(opName, sessionId, proc) ;
	}
    
    /**
     * (non-Javadoc)
     * @see com.ibm.btt.clientserver.BTTRequestHandler#executeOperationRequest(com.ibm.btt.clientserver.ChannelContext)
     */
    protected Object executeOperationRequest(ChannelContext channelContext)
        throws Exception {

		String applicationId = "-1"; // applicationId is logically part of the session id
		HttpServletRequest request = getOrgRequest(channelContext);
			
		// first, get the request data
        KeyedCollection requestData = channelContext.getRequestData();

		// Obtain the operation's name
		String operationName = (String) requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
		
		String sessionId = SessionHandler.getSessionId(channelContext);
		
		//Check session Id and operationName, complete user permission check
		checkExecutionPermission(sessionId, operationName,channelContext);
		
		// See if an application Id was provided
		try {
			// getValueAt throws when the key is absent, and the catch keeps "-1" as the marker for
			// no application id.
			applicationId = (String) requestData.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
		}
		catch (Exception e) {
			applicationId = "-1"; // no application id provided
		}
		
		Object pageId = requestData.getValueAt(HtmlConstants.DATAPAGEID);
		request.setAttribute("dse_sessionId", sessionId);
		request.setAttribute("dse_applicationId", applicationId);

		// Get the data sent with the request
        KeyedCollection kcReqData = (KeyedCollection) requestData.getElementAt("data");

		// Read the operation passed from the HTML client
        BTTServerOperation oper = readOperation(operationName, false, kcReqData, sessionId);
        String procId = (String) kcReqData.tryGetValueAt("dse_processorId");
        try{ //CHAIN TO OP CONTEXT
            // Chaining comes before checkContextExistence and before the writes below. With a
            // processor id, the context is attached to the context of the processor loaded for
            // this request.
            chainOperation(oper, sessionId, applicationId, procId, oper.getName());
        } catch (Exception e) {
            throw e;
        }
		checkContextExistence(oper); 
		if(oper.getContext()!=null){ //save current OP context to request for unchaining Conext chains at ajax STOP
			// ajaxSaveProcessor reads this attribute in endRequest to unchain the operation
			// context, then removes it.
			request.setAttribute("ajaxOp.context",oper.getContext());
		}
		if(pageId!=null) { 
			addFieldTo(oper.getContext(), "dse_pageId", pageId.toString());
		}
		
		// see if need to handle the required data for the operation
		addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
	 	
        //Now add session Id in the new operation context
        oper.getContext().setValueAt("dse_sessionId",sessionId);

		// Add consequence information for the operation
		if (!applicationId.equals("-1"))
			addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
		else
			addConseqInfoToSessionCtx(sessionId, kcReqData);

		checkForLocale(channelContext);
		
		upateLocaleHolder(channelContext, oper);

		//drop request data that is not in the operation context, except grid and ajax mapping data
		Context opCtx = oper.getContext();
		
		// The keys come from a Hashtable computed up front, so removing elements from kcReqData
		// inside the loop does not disturb the enumeration.
		Hashtable ht = kcReqData.calculeNestedQualifiedElements();
		Enumeration enu = ht.keys(); 
		while(enu.hasMoreElements()){
		    String qualifiedName = (String) enu.nextElement();
		    // Request data with no matching element in the operation context is dropped before
		    // validation. Grid selection entries, ajax mapping entries and indexed-collection rows
		    // are exempt, because the grid update and the input mapping use them later.
		    if(opCtx.tryGetElementAt(qualifiedName)==null){
		        //if it is grid related data 
		        if(qualifiedName.startsWith("dse_tableSelectedRows")
		                 || qualifiedName.startsWith("dse_ajaxInputMapping")
		                 || qualifiedName.startsWith("dse_ajaxOutputMapping")){
		            continue;
		        }
		        boolean isIColl = isIcollDataField(qualifiedName, opCtx);
		        int index = kcReqData.getIndexOf(qualifiedName);
		        // Only entries that getIndexOf finds in kcReqData are removed; an index of -1
		        // leaves the name in place.
		        if(!isIColl && index!=-1)
		            kcReqData.removeElementAt(index);
		    }
		}
		
		//do input mapping for ajax grid operation
		String inputMapName = (String) kcReqData.tryGetValueAt("dse_ajaxInputMapping");

		//Validate the binding status and execute operation
		if (inputMapName==null && !updateContext(oper, kcReqData, "html")) {
			manageValidationErrors(oper, request, kcReqData);
			oper = null;
		} 
		
		else {
			//put ajax Mapping data used for error mapping
		    DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
		    // The thread's mapper info carries the operation and last page name so that mapping
		    // errors can be attributed to them.
		    mapperInfo.setOperation(oper.getName());
		    HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);
		    String pageName = (String)session.getAttribute("dse_lastPageName");
		    mapperInfo.setPage(pageName);

			// Execute the input mapping if necessary
            if (inputMapName != null) {
                // The input mapping runs before the grid selected-rows update and before
                // execution. It reads from the request's "ajaxMapData" collection, not from
                // kcReqData.
                doAjaxInputMapping(inputMapName,(KeyedCollection)requestData.getElementAt("ajaxMapData"),opCtx);   
            }
			
			updateContextForGridSelectedRows(oper.getContext(), kcReqData, true);
			

			// This flag is added to the operation context before execution, and the context is
			// also exposed as the "dse_operCtx" request attribute.
			DataField field = new DataField();
			field.setName("btt_isOperation");
			field.setValue(Boolean.TRUE);
			Context operationCtx = oper.getContext();
			operationCtx.addElement(field);
			request.setAttribute("dse_operCtx", operationCtx);
			// Execute the operation and call postExecute()
            try{
                // The preExecute result is handed to postExecute. If any of the three calls
                // throws, postExecute is skipped and the failure is traced against the operation
                // and rethrown.
                Object object = oper.preExecute();
                oper.execute();
                oper.postExecute(object);
             }catch(Exception e){
                 FunctionalErrorTraceHelper.ajaxOperationFailed(e, oper);
                 throw e;
             }
		}
		
		// This also runs for a rejected operation, in which case oper is null.
		updateTimestamp(sessionId,applicationId,oper,channelContext);
        return oper;
	}
	
	/**
	 * Check whether the dataElement with the dfname is part of an IndexColllection
	 * dfname should be of the form <DF_NAME> or <IC_NAME>.#.<DF_NAME>.#
	 * @param dfname
	 * @return
	 */
	private boolean isIcollDataField(String dfname, Context opCtx){
	    // A name counts as indexed-collection data only when its first segment names an
	    // IndexedCollection in the operation context. With "rows" an IndexedCollection,
	    // "rows.0.amount", "rows.3" and "rows.-1.a" give true, while "rows..x", "rows.0." and
	    // "rows.x.amount" give false. A name without a dot always gives false.
	    if(dfname!=null && opCtx!=null){
	        int dotIndex = dfname.indexOf('.');
	        String icoll;
	        //Check if it is part of  <IC_NAME>.#
	        if(dotIndex > 0){
	            icoll = dfname.substring(0,dotIndex);
	            DataElement de = opCtx.tryGetElementAt(icoll);
	            if(!(de instanceof IndexedCollection)){
	                return false;
	            }
	        }
	        
            //Check if it is part of IC_NAME.#.<DF_NAME>
	        if(dotIndex > 0 && dotIndex+1 < dfname.length()){
	            // The segment between the first and second dot must parse as an int. When it does,
	            // the rest of the name is not inspected.
	            int secondDotIndex = dfname.indexOf('.',dotIndex+1);
	            //either the second dot follows the first one directly or it is the last character
	            if((secondDotIndex != -1 && secondDotIndex-1 < dotIndex+1) || (secondDotIndex == dfname.length()-1)){
	                return false;
	            }
	            
	            if(secondDotIndex != -1){
	                String number = dfname.substring(dotIndex+1, secondDotIndex);
			        try {
			            Integer.parseInt(number);   
			            return true;
			        } catch (NumberFormatException c) {
			            return false;
			        }
	            }
	        }
	        //Check if it is part of <DF_NAME>.#
        	int lastDotIndex = dfname.lastIndexOf('.');
        	// This is reached only as "<IC_NAME>.#" with no further dot, and the trailing segment
        	// must parse as an int.
        	if(lastDotIndex > 0 && lastDotIndex < dfname.length() - 1){
        		String number = dfname.substring(lastDotIndex+1, dfname.length());
	            try {
	                Integer.parseInt(number);	            
	                return true;
	            } catch (NumberFormatException c) {}
        	}
	    }
	    return false;
	}
	

    /**
     * Validates and cross-validates the operation context against the request data.
     * Returns true if no errors were found.
     */
    protected boolean updateContext(BTTServerOperation oper, KeyedCollection kcReqData, String convType)
            throws DSETypeException,
                DSEObjectNotFoundException,
                DSEInvalidArgumentException,
                DSEInvalidRequestException {

        // Execute validation AND cross-validation errors on the operation
        boolean isValid = isValidAjaxOpContext(oper, kcReqData, convType);
        if(isValid){
            // Cross-validation runs only when every field has passed. Its messages are stored in
            // dse_errorMessages even when null or empty, and any message makes the result false.
            String[] xverrs = oper.xValidate(); //get the error messages if any validation errors occur
            oper.setValueAt("dse_errorMessages", xverrs); //save the error messages in the operation context
            if(xverrs!=null && xverrs.length>0){
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Chains the operation to the processor context when a processor id is given,
     * otherwise uses the default chaining.
     */
    protected void chainOperation(BTTServerOperation oper, String sessionId, 
            String applicationId, String processorId, String operName)
            throws Exception {
        // With no processor id, the default chaining is used. With one, the operation is chained
        // only if it has no parent yet.
        if (processorId != null) {
            if (oper.getParent() == null) // chain to Operation Context
            {
                Context pCtx = getProcessorContext(sessionId,processorId, operName, oper.getContext());
                // A null processor context is reported as a critical invalid-request error on the
                // dse_processorId field.
                if (pCtx == null) {
                    String error =
                        "Running server operation is '"
                            + oper.getName()
                            + "'. Invalid processor id: "
                            + processorId;
                    throw new DSEInvalidRequestException(
                        DSEException.critical,
                        "dse_processorId",
                        error);
                }
                oper.chainTo(pCtx);
            }
        } else {
            chainOperation(oper, sessionId, applicationId);
        }
    }
    
    private Context getProcessorContext(String sessionId,String processorId, String operName, Context opCtx)
            throws DSEInvalidRequestException,
                DSEObjectNotFoundException,
                IOException,
                DSEInvalidArgumentException,
                BTTSMException,
                InterruptedException {
        HtmlProcessorManager procMgr = HtmlProcessorManager.getUniqueHTMLInstance(); // get the manager
        DSEHtmlProcessor proc = procMgr.ajaxLoadProcessor(sessionId, processorId, operName, opCtx);
        return proc.getContext();
    } 

    /**
    * @param oper The operation object whose context is to be updated
    * @param kcReqData The keyed collection holding the data to update the operation's context
    * @param convType The conversion type used for validation
    * @return boolean  true if all data passed validation, false otherwise
    * Updates the contents of the operation's context using the content from the request data
    * Validation errors are stored as error info on the context elements.
    */
    protected boolean isValidAjaxOpContext(
        BTTServerOperation oper,
        KeyedCollection kcReqData,
        String convType)
        throws DSETypeException, DSEObjectNotFoundException,DSEInvalidArgumentException,DSEInvalidRequestException {

        boolean isValid = true;
        Context ctx = oper.getContext();
        OperationXValidate validator = oper.getXValidator();
        String qualifiedName = null;

        // The loop iterates the operation's own data names, not the request's. A name absent from
        // the request leaves the context value unchanged, and only DataField request elements are
        // validated.
        Hashtable ht = oper.getKeyedCollection().calculeNestedQualifiedElements();
        Enumeration enu = ht.keys();
        while (enu.hasMoreElements()) {
            qualifiedName = (String) enu.nextElement();
            if (log.doDebug()) {
                log.debug("Begin to validate [" + qualifiedName + "] DataElement.");
            }
            DataElement de = kcReqData.tryGetElementAt(qualifiedName);
            DataElement ce = ctx.getElementAt(qualifiedName);

            Object initialValue = null;
            if (de == null) {
                initialValue = qualifiedName;
            } else
                initialValue = de.getValue();

            if (de instanceof DataField) {
                try {
                    //validate: validate name matching and type matching only. There is no value validation here
                    Object value = ce.validate(de.getValue(), convType);
                    de.setValue(value);
                    if(validator!=null && de !=null)
                        validator.validate(qualifiedName, (DataField)de, ctx);

                    //a NULL value is not stored into a keyed collection
                    if(ce instanceof KeyedCollection && value==null) {
                    }
                    else
                        ce.setValue(value);
                } catch (DSETypeException e) {
                    if (log.doDebug()) {
                        log.debug("data validation error", e);
                    }

                    // Errors accumulate on the context element's ErrorInfo, and the loop continues
                    // so every invalid field is marked in one pass.
                    ErrorInfo errorInfo = ce.getErrorInfo();
                    if (errorInfo == null) { //first time
                        errorInfo = new ErrorInfo(initialValue);
                        ce.setErrorInfo(errorInfo);
                    } else {
                        errorInfo.setInputObject(initialValue);
                    }
                    errorInfo.put(e.getCode(), e.getMessage());
                    // Codes from nested DSETypeException causes are added too; the walk stops at
                    // the first nested exception of another type.
                    Exception ne = e.getNestedException();
                    while (ne != null) {
                        if (ne instanceof DSETypeException) {
                            errorInfo.put(((DSETypeException) ne).getCode(),
                                ne.getMessage());
                            ne =
                                ((DSETypeException) ne).getNestedException();
                        } else
                            ne = null;
                    }

                    ce.setErrorInfo(errorInfo);
                    isValid = false;
                }
            }
        }
        //update grid Data
        Enumeration e = kcReqData.getEnumeration();
        while(e.hasMoreElements()){
            DataElement de = (DataElement) e.nextElement();
            StringBuilder sb = new StringBuilder();
            if(de instanceof IndexedCollection){
                IndexedCollection icoll = (IndexedCollection)de;
                String icollname = icoll.getName();
                sb.append(icollname).append(".");
                for(int i=0; i<icoll.size();i++){
                    sb.append(i).append(".");
                    Object o = icoll.getElementAt(i);
                    if(o instanceof KeyedCollection){
                        KeyedCollection kColl = (KeyedCollection) o;
                        for(int j=0; j<kColl.size(); j++){
                            DataElement de1 = kColl.getElementAt(j);
                            if(de1 instanceof DataField){
                                sb.append(de1.getName());
                                 //now update the context and validate the data element
                                boolean r = updateGridDataIntoCtx(sb.toString(), de1, ctx, convType);
                                // Once isValid is false, it stays false; a grid result never makes
                                // it true again.
                                if(isValid && !r)
    									isValid = r;
    								
                                // The field name and then the row index are cut off the builder,
                                // so the next name starts again from "<collection>.".
                                int nameStart = sb.lastIndexOf(de1.getName());
                                sb.delete(nameStart, sb.length());
                            }
                        }
                    }
                    int indexStart = sb.lastIndexOf(Integer.toString(i));
                    sb.delete(indexStart, sb.length());
                }
            }
        }
        return isValid;
    }
    
    private boolean updateGridDataIntoCtx(String dfName, DataElement de, Context ctx, String convType) throws DSEInvalidArgumentException, DSEObjectNotFoundException, DSETypeException {
        boolean isValid = true;
        //get the context data element of the same name
        DataElement contextData = ctx.tryGetElementAt(dfName);
        // A grid type error only returns false here; unlike top-level fields, no ErrorInfo is
        // recorded.
        if(contextData!=null){
            try {
                
                //validate the data format and type
                Object value = contextData.validate(de.getValue(), convType);
                contextData.setValue(value);
                
            }catch(DSETypeException te){
                if(log.doDebug()){
                    log.debug("data validation error",te);
                }
                isValid = false;
            }   
        }else{
            String name = dfName;
            // Without a split point the element cannot be placed, so it is reported missing.
            // Otherwise the name is split into a collection name and a field name, and the value
            // is validated through ICollUtil and stored in that collection. Errors there propagate
            // as exceptions rather than returning false.
            int k = indexOfInteger(name);
            if(k==-1)
                throw new DSEObjectNotFoundException("Can not find data element :"+de.getName()+" in operation context");
            String iCollName = name.substring(0,k);
            String dfname = name.substring(k+1);
            DataField df = new DataField();
            df.setName(dfname);
            df.setValue(de.getValue());
            
            //validate the data value and store in the Operation context
            IndexedCollection htmlIColl = (IndexedCollection)ctx.getElementAt(iCollName);
            htmlIColl.setValueAt(dfname, ICollUtil.validate(htmlIColl, df));
        }
        return isValid;
    }



    // This method needs to override all behavior of the BTTRequestHandler.
    // All actions needed will be called to be handle the session to avoid calling the servlet's execute and endWrokingSession methods
    public void endRequest(ChannelContext channelContext){

		// A null session id is an unchecked error. A session that cannot be found is only logged,
		// and the method returns without touching any lock.
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se = null;
		
		if(sessionId!=null){
			try{
				se = SessionHandler.getSession(sessionId);
			}catch(DSECSSessionNotEstablishedException e){
				if(log.doError()){
					log.error(StringUtils.contactString(
							new Object[]{"Can not find session by id = ",sessionId,", it seems that the session has expired or removed"}),e);
				}
			} catch (DSEObjectNotFoundException e) {
            	if(log.doError()){
					log.error(StringUtils.contactString(
							new Object[]{"Can not find session by id = ",sessionId,", it seems that the session has expired or removed"}),e);
				}
            }
            //if could not get session, could not process even released channel lock
			if(se==null)
				return;
			
			//process the ajax request that come with processorID.(the processor is issued through a normal html request handler)
			String procId = getProcessorId(channelContext);
			ProcessorCounter pc = null;
			
			// Requests without their own processor id use the counter recorded under
			// "ajax.fake_procId" in the session entry; syncRequestStart, syncRequestEnd and
			// processRequest use the same fallback.
			if(procId==null){
			    //process the AjaxRequest that will execute a new processor by itself
			    procId = (String)se.get("ajax.fake_procId");
			}
			
			if(procId!=null){
    			    pc = se.getProcCounter(procId);
			}

			// Without a counter the error is reported and syncRequestEnd is called, which also
			// finds no counter and returns.
			if(pc==null){
				String msg = "Error when Ajax endRequest! Can not find ProcessorCounter for procId="+procId+", sessionId="+sessionId;
				if(log.doDebug()){
					log.debug(msg);
				}
				//if get error, then just return the Exception
		        try {
				        getPresentationHandler(channelContext).processException(channelContext, new DSEObjectNotFoundException(msg));
				        syncRequestEnd(channelContext);
			        } catch (DSEException e1) {
			        	if(log.doError()){
			        	    log.error(StringUtils.contactString(
							new Object[]{"Error when process Ajax exceptions! maybe session has expired with id. sessionId = ",sessionId}), e1);
			        	}
		            } 
				return;
			}
			// if multiple ajax request to server in the same page. There is multi-thread case. 
			// (for example, in order to process thesame table in different operations.)
			// then it has sideeffect to pc, because now it is per application. there are more than one 
			// thread to use this processor and operation. then in the endRequest(), will release lock. 
			// But the looking request are also in processing(then it will cause another request can not "GetChannelLock")
			// then it will cause exception throwed frequently(looking operation timeout exception)
			synchronized(pc){
				// Under the counter's monitor, the processor is saved and the session context
				// committed before syncRequestEnd can release the channel lock. Concurrent ajax
				// requests on the same counter therefore cannot interleave these steps.
				try{
					   ajaxSaveProcessor(channelContext);
						// Commit the changes made to the session context
						commitSessionCtx(channelContext);
					
					syncRequestEnd(channelContext);
				}
				catch(Exception e){
					if(log.doDebug()){
						log.debug("Error when save save processor context into cache", e);
						
					}
					// Even when saving fails, syncRequestEnd still runs so this request's entry is
					// removed from the counter.
					try{
						getPresentationHandler(channelContext).processException(channelContext,e);
						syncRequestEnd(channelContext);
					   }catch(DSEException exc){
				           if(log.doError()){
			        	        log.error(StringUtils.contactString(
							    new Object[]{"Error when process Ajax exceptions! maybe session has expired with id. sid = ",sessionId}), exc);
					    }
					}
				}
				
			}
		}
		else{
			String msg  = "!!!!!! Error Ajax request : when endRequest, session Id is null, sessionId can not find in the channel context. ";
			throw new DSERuntimeException(msg);
		}
    }
    
    
    protected void syncRequestEnd(ChannelContext channelContext)
    throws DSEInvalidRequestException, DSEObjectNotFoundException,
            DSECSSessionNotEstablishedException {
        String sessionId = SessionHandler.getSessionId(channelContext);
        SessionEntry se = SessionHandler.getSession(sessionId);
        String procId = this.getProcessorId(channelContext);
        ProcessorCounter pc = null;
        if(procId==null){
            procId = (String)se.get("ajax.fake_procId");
        }
        if(procId!=null){
            pc = se.getProcCounter(procId);
        }
        if(pc==null){
        	String msg = "Error when Ajax syncRequestEnd ! Can not find ProcessorCounter for procId="+procId+", sessionId="+sessionId;
				if(log.doDebug()){
					log.debug(msg);
				}

			return;
        }

        KeyedCollection requestData = channelContext.getRequestData();
        String opName = (String) requestData.tryGetValueAt(HtmlConstants.DATAOPERATIONNAME);
        // This removes the entry that syncRequestStart recorded under this operation name. The
        // ajax channel lock is released only when no entries remain.
        pc.removeReqData(opName);
        if (pc.getCount() == 0) {
            //all ajax sub request arrived, the ajax procCounterList
            pc.removeAllReqData();
            pc.releaseChannelLock(ProcessorCounter.AJAX);
        }
    }
    
    /**
     * record how many Ajax requests still processing  
     * (non-Javadoc)
     * @see com.ibm.btt.cs.html.HtmlRequestHandler#syncRequestStart(com.ibm.btt.clientserver.ChannelContext)
     */
    protected void syncRequestStart(ChannelContext channelContext)
    throws DSEInvalidRequestException, DSEObjectNotFoundException,
            DSECSSessionNotEstablishedException {
        String sessionId = SessionHandler.getSessionId(channelContext);
        SessionEntry se = SessionHandler.getSession(sessionId);
        String procId = this.getProcessorId(channelContext);
        ProcessorCounter pc = null;
        if(procId==null){
            //process the AjaxRequest that will execute a new processor by itself
            procId = (String)se.get("ajax.fake_procId");
        }
        if(procId!=null){
            pc = se.getProcCounter(procId);
        }
        if(sessionId!=null && se!=null){
            if (pc == null) {
                String msg = "Error when Ajax syncRequestStart ! Can not find ProcessorCounter for procId="
				    + procId+", sessionId="+sessionId;
                throw new DSEObjectNotFoundException(msg);
            }
            long timeout = RequestValidationServices.getReqTimeOut();
            
            // The lock is tried once without waiting. Otherwise the thread waits on the channel
            // locker for up to the timeout and tries once more.
            if (pc.getChannelLock(ProcessorCounter.AJAX)) {
                synchronized (pc) //now i can process the ajax request
                {
                    //record the count of ajax request
                    AjaxRequestData data = new AjaxRequestData();
                    // Each entry is tagged with the operation name so that syncRequestEnd can
                    // remove it by that name.
                    pc.addReqData(data); 
					// save current processing operation name in AjaxRequestData. this is
					// used for syncRequestEnd(ChannelContext channelContext) remove the
					// AjaxRequestData from pc.
					KeyedCollection requestData = channelContext.getRequestData();
					String operName = (String)requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
					data.setOperationId(operName);
                }
            }
            else {
                // I try to get a lock, but I cannot gain it,
                // so I wait
                pc.getChannelLocker().waitOn(timeout);
                synchronized (pc) {
                    // If the second attempt fails, all recorded entries are cleared and the
                    // request is rejected.
                    if (!pc.getChannelLock(ProcessorCounter.AJAX)) {
                        pc.removeAllReqData();                        
                        throw new DSEInvalidRequestException(
                           StringUtils.contactString(new Object[]{
                          "Ajax channel wait timeout occurred, but some html request still in processing,"
                         ," In fact there should not have html request when ajax channel own the channel lock."
						 ," ajax operation terminated!"}));
                    }
                    //already get the lock,
                    AjaxRequestData data = new AjaxRequestData();
                    pc.addReqData(data); 
					// save current processing operation name in AjaxRequestData. this is
					// used for syncRequestEnd(ChannelContext channelContext) remove the
					// AjaxRequestData from pc.
					KeyedCollection requestData = channelContext.getRequestData();
					String operName = (String)requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
					data.setOperationId(operName);
                }
            }
        }
        else{
            String msg = "Session can not find for ajax request, sessionId="+sessionId+", processorId="+procId;
            throw new DSEObjectNotFoundException(msg);
        }
    }
    
    /**
     * Commits the current context of the request's session, logging failures instead of throwing them
     * (non-Javadoc)
     * @see com.ibm.btt.clientserver.BTTRequestHandler#commitSessionCtx(com.ibm.btt.clientserver.ChannelContext)
     */
    protected void commitSessionCtx(ChannelContext channelContext)
    {
    	// Neither lookup nor commit failures are thrown; both are logged at debug level only.
    	Context sessionCtx = null;
    	String sessionId = SessionHandler.getSessionId(channelContext);
        try{
        	sessionCtx = SessionHandler.getCurrentContextForSession(sessionId);
        	if(sessionCtx!=null)
        		sessionCtx.commit();
        }
        catch (DSEObjectNotFoundException e) {
        	if(log.doDebug()){
	           log.debug(StringUtils.contactString(
				   new Object[]{"Ajax request - can not find the session object with id = ",
				   	sessionId,", maybe session is expired or invalid by other request before."
				   	,"e.g the ajax request arrived at server side after the logout request."}),e);
		  }
		} catch (DSEInvalidRequestException e) {
            if(log.doDebug()){
                log.debug(StringUtils.contactString(
                   new Object[]{"Errors when commit session context, sessionCtx = ",sessionCtx}),e);
            }
        }
    }


    // Checks the processor counter, synchronizes the ajax request and processes it.
    // Any exception is passed to the presentation handler and the request is ended.
    public void processRequest(ChannelContext channelContext) {
        try{
            String sessionId = SessionHandler.getSessionId(channelContext);
            SessionEntry se = SessionHandler.getSession(sessionId);
            String procId = this.getProcessorId(channelContext);
            ProcessorCounter pc = null;
            if(procId==null){
                //process the AjaxRequest
                procId = (String)se.get("ajax.fake_procId");
            }
            if(procId!=null){
                pc = se.getProcCounter(procId);
            }
            // The counter must exist before syncRequestStart records this request.
            if(pc==null){
                String msg = "Error when Ajax processRequest() ! Can not find ProcessorCounter for procId="+procId
                             +", sessionId="+sessionId;
                throw new DSEObjectNotFoundException(msg);
            }
            //record the count of ajax request
            syncRequestStart(channelContext);
            try{
                processNavigation(channelContext);
            }catch(Exception e1){
                if(log.doError()){
                    log.error("Ajax request error when do processNavigation ! ", e1);
                }
                // processNavigation has already reported the failure and ended the request.
                return;
            }
        }catch(Exception e){
            try {
                    // Any failure outside processNavigation, including one from syncRequestStart, is
                    // reported and then endRequest runs. Only a missing presentation handler is
                    // caught here, so an unchecked exception from endRequest propagates.
                    getPresentationHandler(channelContext).processException(channelContext,e);
                    endRequest(channelContext);
                } catch (DSENoRegisteredPresentationHandlerException pres) {
                    if(log.doError()){
                        log.error(
                                "Ajax request processing error when handle exceptions !", pres);
                    }
                }
            
        }
        
    }

    
	private void doAjaxInputMapping(String inputMapName, KeyedCollection ajaxMapData, Context opCtx) throws Exception {

		try {
			
		    if(log.doDebug()){
		        log.debug("##############  doAjaxInputMapping :"+inputMapName+" ;  request ajaxMapData :"+ajaxMapData);
		    }
		    //Get the dynamic selected rows name in the ajaxMapData
		    String selectedRowDataName = (String) ajaxMapData.tryGetValueAt("dse_tableSelectedRows.table_dataName");
		    // The selected-rows element named in the map data is looked up in the operation's
		    // parent context and added to the map data so the mapping can read it.
		    if(selectedRowDataName != null){
		        DataElement de = opCtx.getParent().tryGetElementAt(selectedRowDataName);
		        ajaxMapData.addElement(de);
		    }
		    
		    String sessionId = (String) ajaxMapData.getValueAt("dse_sessionId");
		    HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);
		    String pageName = (String) session.getAttribute("dse_lastPageName");
		    // With no last page name recorded, the mapping is skipped without error.
		    if (pageName == null) {
				return;
			}
		    
			// The page name must contain a dot, otherwise substring throws. For example,
			// "acct/list.jsp" becomes "acct$list", and the format is read from
			// "AJAX_MAPPING_acct$list_OP".
			pageName = pageName.substring(0,pageName.lastIndexOf("."));
			pageName = pageName.replace('/','$');
			pageName = pageName.replace('\\','$');
			
			String dummyOpFileName = "AJAX_MAPPING_" + pageName + "_OP";
			BTTOperation dummyOp = (BTTOperation)BTTOperation.readObject(dummyOpFileName);
			
			DataMapperFormat inputfmt;
			inputfmt = (DataMapperFormat) dummyOp.getFormat(inputMapName);
			if (inputfmt == null) {
				throw (new Exception("Can not get ajax input mapping format :" + inputMapName + " from " + dummyOpFileName));
			}
			
			Context fromCtx = ContextFactory.createContext();
			fromCtx.setName("pageContext");
			fromCtx.setKeyedCollection(ajaxMapData);
			//need chain because map will call operate and need to resolve something setting in the page
			fromCtx.chainTo(opCtx.getParent());
			
			// Every sub-tag of the format is set to the "html" conversion type before mapping.
			Vector subTags = ((DataMapperExpressionConverterFormat)inputfmt).getMyTag().getSubTags();
			for(int i=0;i<subTags.size();i++)
			{
				Tag tag = (Tag) subTags.get(i);
				tag.setAttrValue("convType","html");
			}
			
			inputfmt.mapContents(fromCtx, opCtx);
			fromCtx.unchain();
			return;
		}
		catch (Exception e) {
			throw (e);
		}
	}

}
