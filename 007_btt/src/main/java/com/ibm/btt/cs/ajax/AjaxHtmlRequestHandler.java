/*
 * Handles Ajax requests that run a single server operation. processRequest finds the session's
 * ProcessorCounter and takes the Ajax channel lock through syncRequestStart; processNavigation
 * then runs the operation and calls endRequest whether it succeeds or fails. Before the operation
 * executes, its context is chained either to a processor context loaded for this request or to the
 * session chain, request fields are validated into it, and grid rows from indexed collections are
 * merged by qualified name. The context is kept in the HTTP request under "ajaxOp.context" so
 * endRequest can unchain it, save the processor, commit the session context and release the lock
 * once the counter reaches zero.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationXValidate;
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

/**
 * The per-session state shared by these methods is the ProcessorCounter found under the request's
 * processor id, or under the session entry's "ajax.fake_procId" when the request has none; the
 * request-data and lock steps below synchronize on that counter.
 */
public class AjaxHtmlRequestHandler extends HtmlRequestHandler
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM "
		+ "5724-H82 "
		+ "(C) Copyright IBM Corp. 2010 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with IBM Corp ";

	/**
	 * A single logger shared by all instances; debug and error messages are only built after
	 * log.doDebug() or log.doError() returns true.
	 */
	private static BTTLog log = BTTLogFactory.getLog(AjaxHtmlRequestHandler.class.getName());

	public AjaxHtmlRequestHandler()
	{
		super();
	}

	
	public void processNavigation(ChannelContext channelContext)
		throws Exception
	{
		PresentationHandler presHandler = getPresentationHandler(channelContext);
		BTTServerOperation theOperation = null;
		try
		{
			// executeRequest comes from the superclass, and its result is cast to
			// BTTServerOperation, so any other non-null type would fail here with a
			// ClassCastException.
			theOperation = (BTTServerOperation) executeRequest(channelContext);

			if (theOperation == null)
			{
				// A null operation, for example when executeOperationRequest found validation
				// errors, still gets a reply so the client sees the error messages.
				presHandler.processReply(channelContext, null);
			}
			else if (theOperation instanceof DSEHtmlProcessorOperation)
			{
				// Operations that are themselves HTML processors are refused; the exception lands
				// in the catch below, which reports it and ends the request.
				throw new DSEException(StringUtils.contactString(new Object[] { 
					"Ajax request error, Ajax request just allowed to invoke a self-defined operation. processor is not allowed. operation id=", theOperation.getName()}));
			}
			else
			{
				presHandler.processReply(channelContext, theOperation);
			}

			// endRequest runs on both paths so the processor is saved, the session context
			// committed and the channel lock released even when the reply fails.
			endRequest(channelContext);
		}
		catch (Exception e)
		{
			// The exception is reported to the client first and then rethrown; processRequest logs
			// it and does not report it a second time.
			getPresentationHandler(channelContext).processException(channelContext, e);
			endRequest(channelContext);
			throw e;
		}
	}

	private void ajaxSaveProcessor(ChannelContext channelContext)
		throws Exception
	{
		HttpServletRequest request = getOrgRequest(channelContext);
		
		// executeOperationRequest stored this context; unchaining it and removing the attribute
		// makes a second call within the same request do nothing here.
		Context opCtx = (Context)request.getAttribute("ajaxOp.context");
		if(opCtx != null)
		{
			opCtx.unchain();
			request.removeAttribute("ajaxOp.context");
		}
		
		KeyedCollection requestData = channelContext.getRequestData();
		// Request data must hold a keyed collection named "data", since kcReqData is dereferenced
		// unconditionally.
		KeyedCollection kcReqData = (KeyedCollection) requestData.getElementAt("data");

		String sessionId = SessionHandler.getSessionId(channelContext);
		String procId = (String) kcReqData.tryGetValueAt("dse_processorId");		
		String opName = (String) requestData.tryGetValueAt(HtmlConstants.DATAOPERATIONNAME);
		// Without a session id, processor id or operation name there is nothing to save, and the
		// method returns silently.
		if (sessionId != null && procId != null && opName != null)
		{
			HtmlProcessorManager procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
			
			// The processor was loaded during this Ajax request in
			// executeOperationRequest(), so take it directly from the registry
			DSEHtmlProcessor proc = (DSEHtmlProcessor) procMgr.getProcessorRegistry().get(procId);
			// A missing processor is traced as an operation-not-found error and thrown; endRequest
			// catches it and reports it to the client.
			if (proc == null)
			{
				String str = "Error! ajaxSaveProcessor() - Processor could not be found, procId=" + procId + ", sessionId=" + sessionId; 
				DSEObjectNotFoundException donfe = new DSEObjectNotFoundException(str); 
				FunctionalErrorTraceHelper.operationNotFound(donfe, opName);
				throw donfe;
			}			

			// Saves the processor under the operation name and session id, pairing with
			// ajaxLoadProcessor in getProcessorContext.
			procMgr.ajaxSaveProcessor(opName, sessionId, proc);
		}
	}
	
	/**
	 * 
	 * @return BTTServerOperation 	the executed operation, or null if the
	 *                  			request data failed validation and the
	 *                    			operation has not been executed.
	 */
	@SuppressWarnings("unchecked")
	protected Object executeOperationRequest(ChannelContext channelContext)throws Exception 
	{
			// "-1" stands for "no application id", both when the key is absent and when the lookup
			// throws; the branch that picks the addConseqInfoToSessionCtx overload tests for it.
			String applicationId = "-1";
			HttpServletRequest request = getOrgRequest(channelContext);
			KeyedCollection requestData = channelContext.getRequestData();		
			String operationName = (String) requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);		
			String sessionId = SessionHandler.getSessionId(channelContext);
       // Here will check to see if the caller has permission to run the operation or not.
			checkExecutionPermission(sessionId, operationName, channelContext);
       try
       {
           applicationId = (String) requestData.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
       }
       catch (Exception e)
       {
           applicationId = "-1";
       }
		   // pageId is optional; it is only copied into the operation context when present.
		   Object pageId = requestData.getValueAt(HtmlConstants.DATAPAGEID);
		
			// These attributes expose the session and application ids to later request processing.
			request.setAttribute("dse_sessionId", sessionId);
			request.setAttribute("dse_applicationId", applicationId);
			
			KeyedCollection kcReqData = (KeyedCollection) requestData.getElementAt("data");		
		
			// Read the operation specified in the operationName parameter.
			BTTServerOperation oper = readOperation(operationName, false, kcReqData, sessionId);
			
			// A non-null processor id makes chainOperation chain the operation to that processor's
			// context instead of the session chain.
			String procId = (String) kcReqData.tryGetValueAt("dse_processorId");
			
			
			try
			{				
				// Chain the data collection in the request to the operation's context	
				chainOperation(oper, sessionId, applicationId, procId, oper.getName());
				checkContextExistence(oper); 
				//store oper context into http request, it will be unchained and removed
				//from http request in method ajaxSaveProcessor()
				if(oper.getContext()!=null)
				{
					// The context is kept in the request so ajaxSaveProcessor can unchain it at
					// endRequest, even if later steps here throw.
					request.setAttribute("ajaxOp.context", oper.getContext());				
				}

				if(pageId != null)
				{				
					addFieldTo(oper.getContext(), "dse_pageId", pageId.toString());
				}		
				// dse_sessionId is set right after this copy, so the session's own id is the value
				// left in the context whatever the request held.
				addRequiredDataToOperationCtx(oper.getContext(), kcReqData);	
				// For security reasons we add sessionId to operation's context
				oper.getContext().setValueAt("dse_sessionId", sessionId);						
	
				// Chooses the overload with an application id only when a real one was read.
				if(!applicationId.equals("-1"))
				{
					addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
				}
				else
				{
					addConseqInfoToSessionCtx(sessionId, kcReqData);
				}
				
				//get user locale from session       
				checkForLocale(channelContext);
				
				Context opCtx = oper.getContext();
				
				// Remove those elements(DataField) that not defined in 
				// the operation context from the data collection of the 
				// client request, so that they are not used to update the
				// operation context.
				
				Hashtable ht = kcReqData.calculeNestedQualifiedElements();
				// Drops request entries the operation context does not define, keeping names that
				// address indexed-collection rows; e.g. with context fields "amount" and grid
				// "sectionTable", a request "extra" is removed while "sectionTable.0.column" is
				// kept.
				Enumeration enu = ht.keys();
				
				String qualifiedName = null;
				while(enu.hasMoreElements())
				{
					qualifiedName = (String)enu.nextElement();
					if(opCtx.tryGetElementAt(qualifiedName) == null)
					{
						//fields that address an indexed collection entry are kept
						boolean isIColl = isIcollDataField(qualifiedName, opCtx);
						// getIndexOf looks at this collection's own level, so a name not found
						// there (index -1) is left alone.
						int index = kcReqData.getIndexOf(qualifiedName);
						if(!isIColl && index != -1)
						{
							kcReqData.removeElementAt(index);
						}
					}					
				}				
				
				// On validation failure the errors are attached to the request and the operation
				// is not executed; the method then returns null.
				if(!updateContext(oper,kcReqData,"html"))
				{
					manageValidationErrors(oper, request, kcReqData);
					
					oper = null;		
				}
				else
				{		
					// mark operation as "runtime operation object", and put the
					// operation's
					// contex into the http request for jsp useage.
					DataField field = new DataField();
					// btt_isOperation marks the context as belonging to a live operation object;
					// the context is also published as "dse_operCtx".
					field.setName("btt_isOperation");
					field.setValue(Boolean.TRUE);
					Context operationCtx = oper.getContext();
					operationCtx.addElement(field);

					request.setAttribute("dse_operCtx",
							operationCtx);
						try
						{
							// The value from preExecute is handed to postExecute; an exception at
							// any stage is traced for the operation and rethrown to
							// processNavigation.
							Object object = oper.preExecute();
							oper.execute();
							oper.postExecute(object);
						}
						catch(Exception e)
						{
							FunctionalErrorTraceHelper.ajaxOperationFailed(e, oper);							
							throw e;
						}
				}
				// Runs after both the executed and the failed-validation paths.
				updateTimestamp(sessionId, applicationId, oper, channelContext);
			}
			catch (Exception e)
			{
				throw e; 
			}
			return oper;
	}
			
	/**
	 * Decides whether a qualified name points into an indexed collection row: if there is a dot,
	 * the text before the first dot must name an IndexedCollection in opCtx, and the next segment,
	 * or else the last segment, must parse as an integer. "sectionTable.1.userInfo.isTrusted"
	 * gives true when sectionTable is indexed, "sectionTable.3" gives true, "sectionTable.name"
	 * gives false, and a name without a dot gives false.
	 */
	private boolean isIcollDataField(String dfname, Context opCtx)
	{
		if(dfname == null || opCtx == null)
		{
			return false;
		}
		//sectionTable.1.userInfo.isTrusted
		int firstDot = dfname.indexOf('.');
		if(firstDot > 0)
		{
			String icoll = dfname.substring(0,firstDot);
			if(!(opCtx.tryGetElementAt(icoll) instanceof IndexedCollection))
			{
				return false;
			}
		}
		
		if(firstDot > 0 &&
		   firstDot + 1 < dfname.length())
		{
			int secondDot = dfname.indexOf('.', firstDot+1);
			// Rejects an empty segment ("a..b") and a trailing dot after the second segment
			// ("a.1.").
			if((secondDot != -1 && secondDot - 1 < firstDot + 1)
					|| secondDot == dfname.length() -1)
			{
				return false;
			}
			if(secondDot != -1)
			{
				// With a second dot, the result depends only on whether the middle segment is an
				// integer; later segments are not checked.
				String number = dfname.substring(firstDot+1, secondDot);
				try
				{
				  new Integer(number);
				}
				catch(NumberFormatException ne)
				{
					return false;
				}
				return true;
			}
		}
		// Reached when there is no second dot or the name starts with a dot; a leading dot
		// (lastDot 0) or a trailing one yields false.
		int lastDot = dfname.lastIndexOf('.');
		if(lastDot > 0 && lastDot < dfname.length() - 1)
		{
			String number = dfname.substring(lastDot + 1, dfname.length());
			try
			{
			  new Integer(number);
			}
			catch(NumberFormatException ne)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Field-level checks run first; the operation's cross-validation only runs if all of them
	 * pass.
	 */
	protected boolean updateContext(BTTServerOperation oper, KeyedCollection kcReqData, String convType) throws DSETypeException, 
																											   DSEObjectNotFoundException, 
																											   DSEInvalidArgumentException,
																											   DSEInvalidRequestException
	{
		boolean isValid = isValidAjaxOpContext(oper,kcReqData, convType);													
		if(isValid)
		{
			String[] xverrs = oper.xValidate();						
			// The cross-validation result, even null or empty, is stored as dse_errorMessages,
			// replacing any earlier messages; a non-empty array marks the request invalid.
			oper.setValueAt("dse_errorMessages", xverrs);							
			if(xverrs != null && xverrs.length > 0)
			{
				isValid = false;
			}
		}	
		return isValid;
	}	

	/**
	 * With a processor id, an operation that has no parent yet is chained to that processor's
	 * context, and one that already has a parent is left as is. Without a processor id, the
	 * three-argument overload chains it to the session's chain.
	 */
	protected void chainOperation(BTTServerOperation oper, String sessionId, String applicationId, String processorId, String operName)
																	throws Exception
	{		
		if(processorId != null)			
		{
			if (oper.getParent() == null)
			{
				{
					Context pCtx = getProcessorContext(sessionId, processorId, operName, oper.getContext());
					if(pCtx == null)
					{
						String error = "Running server operation is '" + oper.getName() + "'. Invalid processor id: " + processorId;
						// A processor id that yields no context is a critical request error.
						throw new DSEInvalidRequestException(DSEException.critical, "dse_processorId", error);//Not allowed!
					}
					else
					{
						oper.chainTo(pCtx);
					}											
				}				
			}
		}
		// Chain the context chain to the session's chain
		else
		{
			chainOperation(oper,sessionId,applicationId);
		}
	}

	/**
	 * Loads the processor through the HTML processor manager for this session and operation;
	 * ajaxSaveProcessor later takes it back from the manager's registry to save it.
	 */
	private Context getProcessorContext(String sessionId, String processorId, String operName, Context opCtx) 
																throws DSEInvalidRequestException, 
																	   DSEObjectNotFoundException,
																	   IOException, DSEInvalidArgumentException, BTTSMException, InterruptedException
	{
		HtmlProcessorManager procMgr = HtmlProcessorManager.getUniqueHTMLInstance();
		DSEHtmlProcessor proc = procMgr.ajaxLoadProcessor(sessionId, processorId, operName, opCtx);
		return proc.getContext();
	}

	/**
	 * First pass: every qualified name defined by the operation's keyed collection is validated
	 * from the matching request DataField and written into the context. Second pass: DataFields in
	 * rows of top-level indexed collections in the request are merged into the context by name.
	 * Each failure sets isValid to false without stopping, so all field errors are collected.
	 */
	protected boolean isValidAjaxOpContext(BTTServerOperation oper,KeyedCollection kcReqData, String convType) throws DSETypeException,
     																											  		  DSEObjectNotFoundException,
     																											   		  DSEInvalidArgumentException,
     																											   		  DSEInvalidRequestException
 	{
		boolean isValid = true;

		Context ctx = oper.getContext();
		OperationXValidate validator = oper.getXValidator();		
		String qualifiedName = null;
		Hashtable ht = oper.getKeyedCollection().calculeNestedQualifiedElements();

		Enumeration enu = ht.keys();
		while(enu.hasMoreElements())
		{
			qualifiedName = (String)enu.nextElement();	
			if(log.doDebug())
			{
				log.debug("Begin to validate [" + qualifiedName + "] DataElement."); 
			}
			DataElement de = kcReqData.tryGetElementAt(qualifiedName);
			DataElement ce = ctx.getElementAt(qualifiedName);		
			Object initialValue = null;
			// If the request has no such field, the name itself becomes the error-info input
			// object.
			if(de == null)
				initialValue = qualifiedName;
			else
				initialValue = de.getValue();
			
			// Only DataFields are validated here; missing fields and collections are skipped in
			// this pass.
			if(de instanceof DataField)
			{
				try
				{
					// ce.validate converts the raw request value using convType ("html" from
					// executeOperationRequest), and the converted value replaces the request
					// value.
					Object value = ce.validate(de.getValue(), convType);
					de.setValue(value);
					if(validator != null && de != null)
					{
						validator.validate(qualifiedName, (DataField)de, ctx);
					}
					/**
					 * 1)At the client side, the KeyedCollection can never be null;
					 * 2)On the other hand, for those fields with KeyedCollection type,
					 *   their value are null by default, if their validation ruler are
					 *   omittable, then their inner fields will be validated, for 
					 *   the case, their value should not change otherwise we may get
					 *   a runtime exception when set the null value to the KeyedCollection
					 */
					if(ce instanceof KeyedCollection && value == null)
						continue;
					
					ce.setValue(value);
				}catch(com.ibm.btt.base.types.DSETypeException e)
				{
					if (log.doDebug()) 
					{
						log.debug("data validation error",e);
					}
					
					// Reuses the element's ErrorInfo if one exists, so the input object is
					// replaced and the codes are added to it.
					ErrorInfo errorInfo = ce.getErrorInfo();
					if(errorInfo == null) 
					{
						errorInfo = new ErrorInfo(initialValue);
						ce.setErrorInfo(errorInfo);
					}
					else
					{
						errorInfo.setInputObject(initialValue);
					}
					errorInfo.put(e.getCode(),e.getMessage());
					
					// Adds each nested DSETypeException's code and message and stops at the first
					// nested exception of another type.
					Exception ne = e.getNestedException();
					while(ne != null)
					{
						if(ne instanceof DSETypeException)
						{
							errorInfo.put(((DSETypeException)ne).getCode(), ne.getMessage());
							ne = ((DSETypeException)ne).getNestedException();
						}
						else
						{
							ne = null;
						}
					}
	               ce.setErrorInfo(errorInfo);
	               isValid = false;					
				}				
			}
			
		}
		
		//now merge the data from client side data grid to operation context		
		Enumeration e = kcReqData.getEnumeration();
		// One builder per top-level element holds the qualified path. For "sectionTable" row 10
		// column "amount" it grows to "sectionTable.10.amount" and is cut back to
		// "sectionTable.10." and then to "sectionTable.".
		StringBuilder sb;
		while(e.hasMoreElements())
		{
			DataElement de = (DataElement)e.nextElement();
			sb = new StringBuilder(); 
			if(de instanceof IndexedCollection)
			{
				//sectionTable
				IndexedCollection icoll = (IndexedCollection)de;
				String icollname = icoll.getName();
				//sectionTable.
				sb.append(icollname).append(".");
				
				// Rows that are not KeyedCollections are skipped, but their index is still
				// appended and removed so the path stays balanced.
				for(int i = 0; i < icoll.size(); i++)
				{
					//sectionTable.0.
					sb.append(i).append(".");
					Object o = icoll.getElementAt(i);
					if(o instanceof KeyedCollection)
					{
						KeyedCollection kColl = (KeyedCollection)o;
						for(int j = 0; j < kColl.size(); j++)
						{
							DataElement de1 = kColl.getElementAt(j);
							if(de1 instanceof DataField)
							{
								//sectionTable.0.column
								sb.append(de1.getName());
								boolean updated = updateGridDataIntoCtx(sb.toString(), de1, ctx, convType);
								if(!updated)
								{
									isValid = false;
								}
								//back to sectionTable.0.
								int nameStart = sb.length() - de1.getName().length();
								sb.delete(nameStart, sb.length());								
							}
						}
					}
					//back to sectionTable.
					int indexStart = sb.lastIndexOf(Integer.toString(i));
					sb.delete(indexStart, sb.length());
				}
			}						
		}
		return isValid;	
 	}

	/**
	 * If the context already holds dfName, the value is validated and set, and a conversion error
	 * returns false instead of throwing. Otherwise the name is split with indexOfInteger into an
	 * indexed collection name (before position k) and a field name (after it), and the value is
	 * validated by ICollUtil and set on that collection.
	 */
	private boolean updateGridDataIntoCtx(String dfName, DataElement de, Context ctx, String convType) throws DSEInvalidArgumentException, DSEObjectNotFoundException, DSETypeException
	{
		boolean isValid = true;
		DataElement contextData = ctx.tryGetElementAt(dfName);
		if(contextData != null)
		{
			 try
			 {			 
				 Object value = contextData.validate(de.getValue(), convType);
				 contextData.setValue(value);
			 	}catch(com.ibm.btt.base.types.DSETypeException te)
			 	{
			 		if (log.doDebug()) 
			 		{
			 			log.debug("data validation error", te);
			 		}
			 		isValid = false;
			 	}
		}
		else
		{
			//add new items into dataGrid at the end of this section
			//sectionTable.0.column
			String name = dfName;
			// When indexOfInteger returns -1 the name cannot be split, and the request fails with
			// DSEObjectNotFoundException.
			int k = indexOfInteger(name);
			if(k == -1)
				throw new DSEObjectNotFoundException("Can not find data element :" + de.getName() + " in operation context");
			String iCollName = name.substring(0,k);
			String dfname = name.substring(k+1);
			DataField	df = new DataField();
			df.setName(dfname);
			df.setValue(de.getValue());
			// The part before k must name an IndexedCollection in the context, otherwise this cast
			// fails.
			IndexedCollection htmlIColl = (IndexedCollection)ctx.getElementAt(iCollName);
			
			htmlIColl.setValueAt(dfname, ICollUtil.validate(htmlIColl, df));
		}
		return isValid;
	}
	
	
	/**
	 * This method is invoked at the end of an HTMl request. 
	 * @param channelContext
	 */
	public void endRequest(ChannelContext channelContext)
	{	
		// A null session id is a runtime error, while a session that cannot be found is only
		// logged; se then stays null and the method returns.
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se = null;
		if (sessionId != null)
		{
			try
			{
				se = SessionHandler.getSession(sessionId);
			}
			catch(DSECSSessionNotEstablishedException e)
			{
				if (log.doError())
	                log.error(StringUtils.contactString(new Object[] { 
	                			"Can not find session by id = ", sessionId, 
	                			", it seems that the session has expired or removed" }), e);
			}
			catch(DSEObjectNotFoundException e)
			{
				if (log.doError())
	                log.error(StringUtils.contactString(new Object[] { 
	                			"Can not find session by id = ", sessionId, 
	                			", it seems that the session has expired or removed" }), e);
			}
		}
		else
		{
			String msg = "!!!!!! Error Ajax request : when endRequest, session Id is null, sessionId can not find in the channel context. ";
			throw new DSERuntimeException(msg);
		}
		
		if(se == null)
		{
			// The session may already have been removed (e.g. by a logout
			// request), so there is nothing to commit or save here.
			return;
		}
		
		String procId = getProcessorId(channelContext);
		ProcessorCounter pc = null;
		//procId possible to be null
		if(procId == null)
		{
			// Requests without a processor id use the fake processor id stored in the session
			// entry, as syncRequestStart does.
			procId = (String)se.get("ajax.fake_procId");
		}
		if(procId != null)
		{
			pc = se.getProcCounter(procId);
		}
		// Without a counter there is nothing to save or unlock; the client gets a
		// DSEObjectNotFoundException, and syncRequestEnd finds the same missing counter and
		// returns.
		if(pc == null)
		{
			String msg = "Error when Ajax endRequest! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId; 
			if (log.doDebug())
	        {
	            log.debug(msg);
	        }			
			try
			{
				//pc == null means the session has expired, report it to the
				//client as a DSEObjectNotFoundException and return
				getPresentationHandler(channelContext).processException(channelContext, new DSEObjectNotFoundException(msg));		
				syncRequestEnd(channelContext);
			}
			catch(DSEException e1)
			{
				if (log.doError())
					log.error(StringUtils.contactString(new Object[] { 
		                			"Error when process Ajax exceptions! maybe session has expired with id. sessionId = ", sessionId }), e1);
			}
			return;
		}

		// Holding the counter's monitor keeps saving, committing and lock release for this
		// processor from interleaving with syncRequestStart.
		synchronized (pc)
		{
			try
			{
				//save the processor context
				ajaxSaveProcessor(channelContext);
				// Runs only if ajaxSaveProcessor succeeded; after any failure the catch still
				// calls syncRequestEnd so the channel lock can be released.
				commitSessionCtx(channelContext);
				syncRequestEnd(channelContext);						
			}
			catch(Exception e)
			{
				//the failure is not thrown out; it is logged and reported
				//through the presentation handler
				if (log.doDebug()) log.debug("Error when save save processor context into cache", e);
				try
				{
					getPresentationHandler(channelContext).processException(channelContext, e);					
					syncRequestEnd(channelContext);
				}
				catch(DSEException exc)
				{
					if (log.doError())
						log.error(StringUtils.contactString(new Object[] { 
				                       "Error when process Ajax exceptions! maybe session has expired with id. sid = ", sessionId }), exc);
				}
			}			
		}		
	}

	/**
	 * Undoes one syncRequestStart: it removes the request data registered under this operation
	 * name, and once the counter's count is zero it clears all request data and releases the AJAX
	 * channel lock. A missing counter is only logged.
	 */
	protected void syncRequestEnd(ChannelContext channelContext) throws DSEInvalidRequestException, DSEObjectNotFoundException, DSECSSessionNotEstablishedException
	{
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se = SessionHandler.getSession(sessionId);
		String procId = getProcessorId(channelContext);
		ProcessorCounter pc = null;
		if(procId == null)
		{
			procId = (String)se.get("ajax.fake_procId");
		}
		if(procId != null)
		{
			pc = se.getProcCounter(procId);
		}
		if(pc == null)
		{
			String msg = "Error when Ajax syncRequestEnd ! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId;
			if (log.doDebug())
	        {
	            log.debug(msg);
	        }
			return;						
		}				
		KeyedCollection requestData = channelContext.getRequestData();
		String opName = (String) requestData.tryGetValueAt(HtmlConstants.DATAOPERATIONNAME);
		// Request data is keyed by operation name, so this matches the entry syncRequestStart
		// tagged with setOperationId.
		pc.removeReqData(opName);

		if(pc.getCount() == 0)
		{
			//reset the request count and ajax request data
			pc.removeAllReqData();
			pc.releaseChannelLock(ProcessorCounter.AJAX);
		}					
	}

	/**
	 * Gains the AJAX channel lock on the counter and registers one AjaxRequestData tagged with the
	 * operation name. If the lock is taken, it waits up to the request timeout and tries once
	 * more, clearing all request data and failing if the lock is still unavailable.
	 */
	@SuppressWarnings("unchecked")
	protected void syncRequestStart(ChannelContext channelContext) throws DSEInvalidRequestException, DSEObjectNotFoundException, DSECSSessionNotEstablishedException
	{		
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se = SessionHandler.getSession(sessionId);
		String procId = getProcessorId(channelContext);
		ProcessorCounter pc = null;
		if(procId == null )
		{
			// Here we do a trick, make the ajax request can get a place in the ProcessorCounter map.
			procId = (String)se.get("ajax.fake_procId");
		}
		if(procId != null)
		{
			pc = se.getProcCounter(procId);
		}

		if(sessionId == null || se == null)
		{
			String msg = "Session can not find for ajax request, sessionId=" + sessionId + ", processorId=" + procId;
			throw new DSEObjectNotFoundException(msg);
		}

		if(pc == null)
		{
			String msg = "Error when Ajax syncRequestStart ! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId;
			throw new DSEObjectNotFoundException(msg);
		}
        
		// The wait uses the timeout from RequestValidationServices, which is shared with request
		// validation.
		long timeout = RequestValidationServices.getReqTimeOut();
        if(pc.getChannelLock(ProcessorCounter.AJAX))
		{
			//adding the request data must be atomic for the processor counter
			synchronized (pc)
			{
				AjaxRequestData data = new AjaxRequestData();
				pc.addReqData(data);				
				KeyedCollection requestData = channelContext.getRequestData();
				String operName = (String) requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
				data.setOperationId(operName);
			}
		}
		else
		{
			//wait for the channel lock up to the request timeout
			pc.getChannelLocker().waitOn(timeout);
			// The second attempt and the registration run under the counter's monitor so they
			// happen together.
			synchronized (pc)
			{	
				//we check the ajax lock once more
				if(pc.getChannelLock(ProcessorCounter.AJAX))
				{
					AjaxRequestData data = new AjaxRequestData();
					pc.addReqData(data);
					KeyedCollection requestData = channelContext.getRequestData();
					String operName = (String) requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);
					data.setOperationId(operName);

				}
				else
				{
					//if the html request is in processing.
					pc.removeAllReqData();
					// Reached after the timed wait, when the lock is still unavailable; the
					// pending Ajax data was cleared just before this.
					String msg = "Ajax channel wait timeout occurred, but some html request still in processing, " +
								 "In fact there should not have html request when ajax channel own the channel lock. " +
								 "ajax operation terminated!";
					throw new DSEInvalidRequestException(StringUtils.contactString(new Object[]{msg}));
				}
			}
		}
	}

	
	/**
	 * Commits the session's current context; a session that is missing or invalid, for example
	 * after a logout, is logged at debug level and otherwise ignored.
	 */
	protected void commitSessionCtx(ChannelContext channelContext)
	{
		String sessionId = SessionHandler.getSessionId(channelContext);
		Context sessionCtx = null;
		try
		{
			sessionCtx = SessionHandler.getCurrentContextForSession(sessionId);
			//the session may already be gone (e.g. after a logout), in which
			//case the exception is only logged
			if(sessionCtx != null)
			{
				sessionCtx.commit();
				
			}			
		}
		catch(DSEObjectNotFoundException e)
		{
			if(log.doDebug())
			{
				String msg = StringUtils.contactString(
								new Object[]{	"Ajax request - can not find the session object with id = ", 
												sessionId, 
												", maybe session is expired or invalid by other request before." +
												"e.g the ajax request arrived at server side after the logout request."});
				log.debug(msg, e);
			}			
		}
		catch(DSEInvalidRequestException ex)
		{
			//just ignore it.
            if (log.doDebug())
            {
                log.debug(StringUtils.contactString(new Object[] { "Errors when commit session context, sessionCtx = ", sessionCtx }), ex);
            }
		}
	}

	/**
	 * Ordering: the counter lookup fails fast, syncRequestStart takes the channel lock, and
	 * processNavigation runs the operation and ends the request. Failures before processNavigation
	 * are reported here and followed by endRequest, while failures inside it are only logged.
	 */
	public void processRequest(ChannelContext channelContext)
    {
        try
        {
            String sessionId = SessionHandler.getSessionId(channelContext);
    		SessionEntry se = SessionHandler.getSession(sessionId);
    		String procId = getProcessorId(channelContext);
    		ProcessorCounter pc = null;
    		if(procId == null )
    		{
    			procId = (String)se.get("ajax.fake_procId");
    		}
    		if(procId != null)
    		{
    			pc = se.getProcCounter(procId);
    		}
    		// A missing counter is thrown before any lock is taken; the outer catch reports it and
    		// calls endRequest.
    		if(pc == null)
    		{
    			String msg = "Error when Ajax processRequest() ! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId;
    			throw new DSEObjectNotFoundException(msg);
    		}

    		syncRequestStart(channelContext);//must before session ctx commit.
            try
            {
                processNavigation(channelContext);
            }
            catch (Exception e1)
            {
                if (log.doError())
                    log.error("Ajax request error when do processNavigation ! ", e1);
                // processNavigation() has already reported the exception and ended the request.
                return;
            }
        }
        catch (Exception e)
        {
            // Only a missing presentation handler is caught here; other exceptions from reporting
            // or endRequest propagate.
            try
            {
                getPresentationHandler(channelContext).processException(channelContext, e);
                endRequest(channelContext);
            }
            catch (DSENoRegisteredPresentationHandlerException pres)
            {
                if (log.doError()) log.error("Ajax request processing error when handle exceptions !", pres);
            }
        }
    }	
	
	
}
