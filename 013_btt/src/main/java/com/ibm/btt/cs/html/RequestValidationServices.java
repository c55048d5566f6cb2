package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Services used to verify if a request being processed is valid by keeping
 * track of requests under processing.
 */
public class RequestValidationServices implements Serializable
{
	private static final long serialVersionUID = -4561774165212601114L;

	private static final String COPYRIGHT = ""
    + "Licensed Materials - Property of Example Vendor"
    + " Restricted Materials of Example Vendor"
    + " 5724-H82"
    + " (C) Copyright Example Vendor Ltd. 2006, 2010"
    + " All Rights Reserved."
    + " US Government Users Restricted Rights - Use, duplication or disclosure"
    + " restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";

  /** Hashtable with all pending requests */
  protected Hashtable pendingRequestTable = new Hashtable();
  
  /** Age limits for pending request entries */
  protected long ageLimit = 0;

  /** Reference to the BTT log */
  private static BTTLog log = BTTLogFactory.getLog(RequestValidationServices.class.getName());

  /**
   * Default constructor. Load data for request validation ageing from settings.
   */
  public RequestValidationServices()
  {
  	try {
  	    // The setting is in seconds and is stored in milliseconds, so a value of "5" gives an
  	    // ageLimit of 5000.
  	    String ageLimitString = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.minRequestResubmitTime");
  	    // If the setting is missing or not a number, ageLimit stays 0, which makes
  	    // beginAgingRequest close operations and drop entries at once instead of ageing them.
  	    ageLimit = Long.parseLong(ageLimitString) * 1000L;
  	    
  	    if (log.doDebug())
  	    {
  	      log.debug(MessageFormat.format("The ageLimit is :{0}", Long.valueOf(ageLimit)));
  	    }
  	}
  	catch(Exception ignored) {
		// Keep the default age limit of 0
	}
  }
  
  /**
   * Helper method that adds a new data field to a context.
   *
   * @param ctx the context to which to add.
   * @param name the name of the field to add.
   * @param value the value of the field being added.
   */
  public static void addFieldTo(Context ctx, String name, Object value) throws Exception
  {
    DataField df = new DataField();
    df.setName(name);
    df.setValue(value);
    ctx.addElement(df);
  }

  /**
   * Adds the server operation for a pending request. Retrieves the key
   * identifying this request from the ChannelContext and adds the operation
   * passed to the entry for this request.
   * If the pending request is not found in the pending requests table, it throws an exception
   *
   * @param channelContext ChannelContext identifying the request for 
   * which to add the operation
   * @param addOperation server operation being added
   */
  public void addOpToPendingRequest(ChannelContext channelContext,
                                    BTTServerOperation addOperation)
  throws DSEException
  {
    // If no entry exists for the key, get returns null and the field assignment throws a
    // NullPointerException.
    String compositeKey = getCompositeKey(channelContext);
    
    ((HtmlRequestData)pendingRequestTable.get(compositeKey)).operation = addOperation;
  }
  
  /**
   * Adds a pending request to the table of pending requests.
   * Adds the composite key retrieved from the ChannelContext of the request
   * and the passed HtmlRequestData for this request to the pending requests table.
   *
   * @param requestData HtmlRequestData for the request
   */
  public void addPendingRequest(HtmlRequestData requestData)
    throws DSEException
  {
    // A request with the same composite key replaces the earlier entry, so only one entry is kept
    // per session, page, operation and event.
    String compositeKey = getCompositeKey(requestData.channelContext);

    pendingRequestTable.put(compositeKey, requestData);
  }
  
  /**
   * Processes a request that terminated its processing. If no age limit is
   * set, closes the operation of the request and removes the request unless it
   * is marked or still in use; otherwise sets when the request terminated its
   * processing.
   *
   * @param channelContext ChannelContext of the request for which 
   * to begin request aging
   */
  public void beginAgingRequest(ChannelContext channelContext)
    throws DSEException
  {
    if (log.doDebug())
    {
      log.entry();
    }
    String sessionId = SessionHandler.getSessionId(channelContext);
	String pageId = (String)channelContext.getRequestData().getValueAt(HtmlConstants.DATAPAGEID); 
    // The key is rebuilt from the request data, so it only matches the entry if the same fields
    // are present as when the request was added.
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData pendingRequestData = (HtmlRequestData)pendingRequestTable.get(compositeKey);

    //If age limit is 0 we want to close the operation for all requests
    //Otherwise we will do it when aged entries are removed from pendingRequestTable.
    if(ageLimit == 0) {
		  
    	// A missing table entry makes the operation access throw here; the exception is logged and
    	// the null checks below skip the table update.
    	try {
    		if (pendingRequestData.operation instanceof DSEHtmlProcessorOperation) {
    		    Object delValField = ((DSEHtmlProcessorOperation)pendingRequestData.operation).getProcessor().getContext().getKeyedCollection().getElements().get(
    		            "dse_delegateValAssessment");
    		    // In a delegated validation, the processor's current context is chained to a
    		    // parent. The parent is restored and the child unchained before closing, so the
    		    // processor is not left pointing at the delegated context.
    		    if ( delValField != null && ((String)((DataField)delValField).getValue()).equals("true")) {
    	            //Restore the parent context and unchain the delegated validation context
    	            Context tcCtxt = ((DSEHtmlProcessorOperation)pendingRequestData.operation).getProcessor().getContext();
    	            ((DSEHtmlProcessorOperation)pendingRequestData.operation).getProcessor().setContext(tcCtxt.getParent());
                    tcCtxt.unchain();
    		    }
    			((DSEHtmlProcessorOperation)pendingRequestData.operation).closeWithoutCleanProcessor();
    		}
    		else {
    			pendingRequestData.operation.close();
    		}
		}
		catch(Exception e) {
			String error = "Exception caught when closing the operation belonging to the pending request";
		    if (log.doError()){
		    	log.error(error, e);
		    }
		}
		
		// The entry is removed only when it is not marked by markAsNotAnswered and its counter is
		// 0. Otherwise it gets a completion time, so removeExpiredRequests can drop it later once
		// its counter allows.
		if (pendingRequestData != null && !isMarkedAsNotAnswered(channelContext) &&
	    		pendingRequestData.getCounter() == 0) {
			deletePendingRequest(compositeKey);
		}
		else if(pendingRequestData != null) {
    		pendingRequestData.operCompleteTime = new Date(System.currentTimeMillis());
   			pendingRequestTable.put(compositeKey, pendingRequestData);
		}

		if (log.doDebug())
		  {
		    String debug = "Deleted pending request for sessionId/pageId = " + sessionId + " / " + pageId;  
		    log.debug(debug);
		  }
    }
    else {
    	// With a non-zero limit the operation stays open. The completion time starts the ageing
    	// window that isRequestAging and removeExpiredRequests check.
    	if(pendingRequestData != null) {
    		pendingRequestData.operCompleteTime = new Date(System.currentTimeMillis());
   			pendingRequestTable.put(compositeKey, pendingRequestData);
    	}
    }
    
    if (log.doDebug())
    {
      log.exit();
    }
  }
  
  /**
   * Removes pending request identified by key from the pending requests table.
   * @param compositeKey  key identifying the pending request to be removed
   * @return true if removed, false otherwise
   */
  public boolean deletePendingRequest(String compositeKey)
  {
	boolean retCode = false;
	  
	// Hashtable.remove returns the previous value, so a null result means no entry existed for the
	// key.
	HtmlRequestData pendingRequestData = (HtmlRequestData)pendingRequestTable.remove(compositeKey);
	
	// if found and removed pending request it is set to true the return code
	if(pendingRequestData != null) {
		retCode = true;
	}
	  
	return retCode;
  }

  /**
   * Returns String identifying the key for the passed ChannelContext.
   * The identification key is made of:
   * <br> - the session Id
   * <br> - the page id
   * <br> - the operation name
   * <br> - the event name that was fired, if the request is for a processor.
   *
   * @param channelContext ChannelContext for which to find the key.
   * @return key to index into appropriate collection
   * @exception DSEException if a base exception occurs
   */
  public String getCompositeKey(ChannelContext channelContext)
    throws DSEException
  {
    StringBuffer compositeKeyBuffer = new StringBuffer();
    // The key fields are read from the "data" collection, while the session id comes from
    // SessionHandler.
    KeyedCollection requestData = (KeyedCollection)channelContext.getRequestData().getElementAt("data");

    String sessionId = SessionHandler.getSessionId(channelContext);
    String callingPageId = (String)requestData.tryGetValueAt("dse_pageId");
    String opName = null;
    opName = (String)requestData.tryGetValueAt("dse_operationName");
    
    compositeKeyBuffer.append(sessionId);
    compositeKeyBuffer.append(".");
    compositeKeyBuffer.append(callingPageId);
    compositeKeyBuffer.append(".");
    // A field that is absent is appended as the text null. For example, session S1, page 3 and
    // operation opA give "S1.3.opA", and "S1.3.opA.next" for a processor request with event next.
    compositeKeyBuffer.append(opName);
    
    // add event name if this is a processor request
    if (isProcessorRequest(channelContext))
    {
      compositeKeyBuffer.append(".");
      compositeKeyBuffer.append((String)(requestData.tryGetValueAt("dse_nextEventName")));
    }

    return compositeKeyBuffer.toString();
  }
  

  /**
   * Returns string representing the next page id for the session. This page id
   * is different in every request and is kept in the session context in the
   * field dse_lastPageIdProcessed.
   *
   * @param sessionId identifies current session for the request
   * @return the new page id to use as a String.
   */
  public static String getNextPageId(String sessionId) {
    // The counter starts at 0, so the first id returned for a session is "1".
    Integer pageId = new Integer(0);
    try
    {
        Context ctx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
        if(ctx == null) {
            // With no session context there is nothing to keep the counter in, so "0" is returned
            // each time.
            return pageId.toString();
        }
        try
        {
          pageId = (Integer)ctx.getValueAt("dse_lastPageIdProcessed");
        }
        catch(Exception e)
        {
          if (log.doDebug())
          {
            String debug = MessageFormat.format(
              "Last page id not found in context: {0}. Adding and setting a new field...", 
              ctx.getName());
            log.debug(debug);
          }
          // The field is created with 0, so the increment below yields 1 and stores it.
          addFieldTo(ctx, "dse_lastPageIdProcessed", pageId);
        }
        int nextPageId = pageId.intValue();
        pageId = new Integer(++nextPageId);

        // Update last page id in the session context.
        ctx.setValueAt("dse_lastPageIdProcessed", pageId);
    }
    catch (Exception e2)
    {
      // On any failure the id returned is the last value read, or 0 if nothing was read, and the
      // stored counter may not have advanced.
      if (log.doError())
      {
        String error = MessageFormat.format(
          "Exception caught while getting the next page id for session: {0}", sessionId);
        log.error(error, e2);
      }
    }
    return pageId.toString();
  }

  /**
   * Returns server operation currently set to handle request retrieved
   * from table of pending requests.
   *
   * @param channelContext ChannelContext for the request
   * @return the operation being processed
   * @exception DSEException if a base exception condition occurs
   */
  public BTTServerOperation getOperationInProcess(ChannelContext channelContext)
    throws DSEException
  {
	BTTServerOperation retOper = null;
	String compositeKey = getCompositeKey(channelContext);
	
	HtmlRequestData pendingRequestData = (HtmlRequestData)pendingRequestTable.get(compositeKey);
    
	if(pendingRequestData != null) {
		retOper = pendingRequestData.operation;
	}

    return retOper;
  }
  
  /**
   * Used to determine whether the HtmlRequestData for the current request
   * is marked "no pending request aging"
   *
   * @param channelContext ChannelContext whose HtmlRequestData is to be tested
   * @return true if pending request aging must not be performed
   * for this request
   */
  public boolean isMarkedAsNotAnswered(ChannelContext channelContext)
  throws DSEException
  {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = 
      (HtmlRequestData)pendingRequestTable.get(compositeKey);

    if (request == null)
    {
      return false;
    }
    return request.answered;
  }


  /**
   * Determines if the request represented by the passed ChannelContext is for 
   * a processor.
   *
   * @param channelContext ChannelContext for the request to be tested.
   * @return true if the request is for a processor (the dse_nextEventName field
   * in the request data will exist and contain a non-empty value);
   * false otherwise.
   * @exception DSEException if a base exception occurs
   */
  public boolean isProcessorRequest(ChannelContext channelContext)
    throws DSEException
  {
    KeyedCollection requestData = (KeyedCollection)channelContext.getRequestData().getElementAt("data");

    String eventName;
    try
    {
      // A missing field or an empty event name both mean the request is not for a processor, and
      // the event is then left out of the composite key.
      eventName = (String)requestData.getValueAt("dse_nextEventName");
    }
    catch(DSEObjectNotFoundException e)
    {
      return false;
    }

    if (eventName.equals(""))
    {
      return false;
    }
    
    return true;
  }

  /**
   * Returns whether the request is still aging, i.e. the same request
   * finished its processing less than ageLimit milliseconds ago.
   * Expired requests are removed from the pending requests table first.
   *
   * @param channelContext ChannelContext for the request to be tested.
   * @return true if the same request completed within the age limit; false otherwise
   * @exception DSEException if base exception occurs
   */
  public boolean isRequestAging(ChannelContext channelContext)
    throws DSEException
  {
    boolean retCode = false;

    // Expired entries are purged first, so an entry older than ageLimit is not reported as ageing.
    removeExpiredRequests();
    
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData pendingRequestData = (HtmlRequestData)pendingRequestTable.get(compositeKey);
  
    // if the request is already processed and still aging set to true return code
    if( (pendingRequestData != null) && (pendingRequestData.operCompleteTime != null) &&
    		pendingRequestData.operCompleteTime.after(new Date(System.currentTimeMillis()-ageLimit))
    ) {
    	retCode = true;
    }

    return retCode;
  }
  
  /**
   * Determines whether there are requests being processed for the 
   * given session and page.
   * @param sessionId the id of the session
   * @param pageId the id of the page
   * @return true if a pending request exists for the session and page
   * @exception DSEException if base exception occurs
   */
  public boolean isSomeOpProcessing(
  String sessionId,
  String pageId)
  throws DSEException
  {
    // Only the first two dot-separated parts of each key, session and page, are compared. The
    // operation and event parts are ignored.
    String compositeKey = sessionId + "." + pageId;
    Enumeration keys;
    // get key indexing collection of requests for this session
    keys = pendingRequestTable.keys();

    // test if there are some pending requests under current session and page id
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      int firstPoint = key.indexOf(".");
      int secondPoint = key.indexOf(".", firstPoint + 1);
      
      if (compositeKey.equals(key.substring(0, secondPoint)))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Determines if processor request is inconsistent with the requests under
   * processing for the same session, page and operation.
   *
   * @param channelContext ChannelContext for the current request
   * @return true if an inconsistent processor request exists in the map
   * @exception DSEException if base exception occurs
   */
  public boolean isUnconsistentProcessor(ChannelContext channelContext)
    throws DSEException
  {
    String compositeKey = this.getCompositeKey(channelContext);
    
    // the key is formatted session.page.opName[.eventName]; strip the last part
    int lastDot = compositeKey.lastIndexOf(".");
    // Dropping the last segment gives session.page.opName for processor keys, or session.page for
    // keys without an event.
    String processorKey = compositeKey.substring(0, lastDot);
    Enumeration keys = pendingRequestTable.keys();

    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      if(key.startsWith(processorKey)) {
        if(key.equals(processorKey)) {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * Marks the HtmlRequestData for the current request as "not to be
   * taken into account for pending request aging".
   *
   * @param channelContext ChannelContext for which to mark HtmlRequestData.
   */
  public void markAsNotAnswered(ChannelContext channelContext)
  throws DSEException
  {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = 
    (HtmlRequestData)pendingRequestTable.get(compositeKey);

    if (request != null)
    {
      // The answered flag set to true is what isMarkedAsNotAnswered returns. It keeps
      // beginAgingRequest from deleting the entry when ageLimit is 0.
      request.answered = true;
    }
  }
  
  /**
   * Marks the HtmlRequestData for the current request as "to be
   * taken into account for pending req aging" (default mark)
   *
   * @param channelContext ChannelContext for which to mark HtmlRequestData.
   */
  public void markAsAnswered(ChannelContext channelContext)
  throws DSEException
  {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = 
    (HtmlRequestData)pendingRequestTable.get(compositeKey);

    if (request != null)
    {
      // This restores the default, so the entry can be removed when its processing ends.
      request.answered = false;
    }
  }

  /**
   * Removes completed requests that have been in the pending requests table
   * for more than ageLimit milliseconds, closing their operations.
   */
  protected void removeExpiredRequests()
  {
    String thisKey;
    HtmlRequestData next;

    if (log.doDebug())
    {
      log.entry();
    }
    try
    {
      Enumeration keys = pendingRequestTable.keys();
    
      while (keys.hasMoreElements())
      {
        thisKey = (String)keys.nextElement();
        
        next = (HtmlRequestData)pendingRequestTable.get(thisKey);
        
        // Entries still running have no completion time, and entries whose counter is above 0 are
        // still in use. Neither kind is removed, whatever its age.
        if((next.operCompleteTime != null) && (next.getCounter() <= 0)) {

            if (next.operCompleteTime.before(new Date(System.currentTimeMillis()-ageLimit))) {
                
                try {
                    // The close is attempted once. The entry is removed even if close throws, so a
                    // failing operation does not stay in the table.
                    next.operation.close();
                    
                }
                catch(Exception e) {
                    if (log.doError()){
                        String error = "Exception caught when closing the expired operation from the pending requests table: "+next + "operation: "+ next.operation;
                        log.error(error,e);
                    }
                }
                pendingRequestTable.remove(thisKey);
            }
        }
      }
    }
    catch(Exception e)
    {
      // Any other failure ends this pass silently at non-debug levels. Remaining expired entries
      // are handled on the next call.
      if(log.doDebug()) {
        log.debug("debug", e);
      }
    }
    if (log.doDebug())
    {
      log.exit();
    }
  }

public Hashtable getPendingRequestTable() throws Exception{
	// This returns the live table, so changes made by callers affect request validation directly.
	return this.pendingRequestTable;
}

}
