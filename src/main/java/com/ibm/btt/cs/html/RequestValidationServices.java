package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.Processor;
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
import com.ibm.btt.sm.CSSessionHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks in-flight and recently completed HTML requests per composite key so resubmits and double
 * clicks can be detected; the table is shared by all callers of this instance.
 */
public class RequestValidationServices implements Serializable {

  private static final long serialVersionUID = -4561774165212601114L;

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme " +
  "Restricted Materials of Acme 5724-H82 " +
  "(C) Copyright Acme Corp. 2006, 2010 All Rights Reserved. " +
  "US Government Users Restricted Rights - Use, duplication or disclosure " +
  "restricted by GSA ADP Schedule Contract with Acme Corp " +
  "";
  
  /**
   * table contains the operations currently processing under this application.
   * The keys are the identifiers of the composite key for each operation.
   */
  protected Hashtable pendingRequestTable = new Hashtable();

  /** maximum time allowed for consider a request aging */
  protected long ageLimit = 0; //0 millisecs

  /** log variable */
  private static BTTLog log = BTTLogFactory.getLog(RequestValidationServices.class.getName());

  /**
   * Asynchronous dispatching request time out
   */
  private static long reqTimeOut = -1;

  /**
   * double click optimization
   */
  private static boolean doubleClickOptimization = true;

  /**
   * Create a new instance, reading the age limit from the settings.
   */
  public RequestValidationServices() {
    try {
      String ageLimitString =
        (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.minRequestResubmitTime");
      // The setting is in seconds; e.g. "5" gives an ageLimit of 5000 ms. A missing or non-numeric
      // value leaves ageLimit at 0, which means requests are aged at once.
      ageLimit = Long.parseLong(ageLimitString) * 1000; // from secs to millisecs
      if (log.doDebug())
        log.debug(MessageFormat.format("The ageLimit is :{0}", Long.valueOf(ageLimit)));
    }
    catch (Exception e) {
      // keep the current age limit
    }
  }

  public static void addFieldTo(Context ctx, String name, Object value) throws Exception {
    DataField df = new DataField();
    df.setName(name);
    df.setValue(value);
    ctx.addElement(df);
  }

  /**
   * Add operation to pending request, this is used in asynchronous request handling
   * @param channelContext - the associated channel context containing Request Data
   * @param addOperation - the new operation
   */
  public void addOpToPendingRequest(ChannelContext channelContext, BTTServerOperation addOperation)
    throws DSEException {
    // Precondition: a pending request must already exist under this key, otherwise the next
    // assignment throws NullPointerException.
    String compositeKey = getCompositeKey(channelContext);
    //get pending request
    HtmlRequestData pendingRequestData =
      (HtmlRequestData) pendingRequestTable.get(compositeKey);
    // Mutates the stored entry in place; the table is not re-put.
    pendingRequestData.operation = addOperation;
  }

  /**
   * Add pending request, this is used in asynchronous request handling
   * @param requestData - the request to be added
   */
  public void addPendingRequest(HtmlRequestData requestData) throws DSEException {
    // A later request with the same session, page, operation and event replaces the earlier entry
    // under the same key.
    String compositeKey = getCompositeKey(requestData.channelContext);
    pendingRequestTable.put(compositeKey, requestData);
  }

  /**
   * Starts the aging of the request associated to the given channel context.
   * This has the effect to delete the pending request.
   * @param channelContext the channel context holding the request data
   */
  public void beginAgingRequest(ChannelContext channelContext) throws DSEException {
    if (log.doDebug()) {
      log.entry();
    }

    String sessionId = SessionHandler.getSessionId(channelContext);
    String pageId =
      (String) (channelContext.getRequestData().getValueAt(HtmlConstants.DATAPAGEID));

    // async request handling
    // if receving a new request, then the current request can be aged no matter
    // ageLimit setting or whether current request is still processing or has completed
    // get the composite key for this channel context
    String compositeKey = getCompositeKey(channelContext);
    //get pending request
    HtmlRequestData pendingRequestData =
      (HtmlRequestData) pendingRequestTable.get(compositeKey);

    // With ageLimit 0 the previous request is closed and dropped now; otherwise it is only stamped
    // completed and left for removeExpiredRequests to age out.
    if (ageLimit == 0)
    {
      try
      {
        // A null pending entry throws NullPointerException here, and the catch below only logs it.
        if (pendingRequestData.operation instanceof DSEHtmlProcessorOperation)
        {
          DSEHtmlProcessorOperation dseProcOp =
            (DSEHtmlProcessorOperation) pendingRequestData.operation;
          Processor proc = dseProcOp.getProcessor();
          // proc and proc.getContext may have been cleaned
          if (proc != null && proc.getContext() != null)
          {
            // When delegated validation is on, the processor's context is swapped back to its
            // parent and the child is unchained before closing, so the operation does not keep the
            // child context.
            Object delValField =
              proc.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
            if (delValField != null
              && ((String) ((DataField) delValField).getValue()).equals("true"))
            {
              Context tcCtxt = proc.getContext();
              proc.setContext(tcCtxt.getParent());
              tcCtxt.unchain();
            }
            //we are for sure not to release the current (new) context, so just terminate the op,
            //don't terminate the processor .
            dseProcOp.closeWithoutCleanProcessor();
          }
          else
          {
            if (log.doDebug())
            {
              log.debug("RequestValidationServices:beginAgingRequest() - processor is null or processor's context is null");
            }
          }
        }
        else
        {
          // for a single operation, if ageLimit setting==0, then aging current pending request anyway
          if (pendingRequestData.getCounter() == 0)
          {
            pendingRequestData.operation.close();
          }
        }
      }
      catch (Exception e)
      {
        String error = "Exception caught when closing the operation belonging to the pending request";
        if (log.doError()) {
          log.error(error, e);
        }
      }
      // The setting is read again on each call, so a change in the settings takes effect without
      // rebuilding this object.
      if (!RequestValidationServices.getDClickOptimization())
      {
        if (!isMarkedAsNotAnswered(channelContext))
        {
          deletePendingRequest(compositeKey);
        }
      }
      else
      {
        // With double-click optimization on, an entry flagged by markAsNotAnswered or still
        // counted is kept. Stamping its completion time makes it expire through
        // removeExpiredRequests.
        if ((!isMarkedAsNotAnswered(channelContext))
          && (pendingRequestData == null || pendingRequestData.getCounter() == 0))
        {
          deletePendingRequest(compositeKey);
        }
        else
        {
          if (pendingRequestData != null)
          {
            // mark the potentially running operation as COMPLETED
            pendingRequestData.operCompleteTime = new Date(System.currentTimeMillis());
            pendingRequestTable.put(compositeKey, pendingRequestData);
          }
        }
      }

      if (log.doDebug())
      {
        // This is logged even when the entry was kept and only stamped.
        String debug = "Deleted pending request for sessionId/pageId = " + sessionId + " / " + pageId;
        log.debug(debug);
      }
    }
    else
    {
      if (pendingRequestData != null)
      {
        // mark the potentially running operation as COMPLETED
        pendingRequestData.operCompleteTime = new Date(System.currentTimeMillis());
        pendingRequestTable.put(compositeKey, pendingRequestData);
      }
    }
    if (log.doDebug()) {
      log.exit();
    }
  }

  /**
   * Deletes the pending request given the composite key
   * @param compositeKey - the composite key for identifying current pending request
   * @return true when a request has been deleted - false otherwise
   */
  public boolean deletePendingRequest(String compositeKey) {
    boolean retCode = false;
    HtmlRequestData pendingRequestData =
      (HtmlRequestData) pendingRequestTable.remove(compositeKey);
    if (pendingRequestData != null) {
      retCode = true;
    }
    return retCode;
  }

  /**
   * Get the key for the given channel context. The key is
   * "session id + call stack identifier fields"
   * @param channelContext - the channel context
   * @return the composite key for the channel context
   */
  public String getCompositeKey(ChannelContext channelContext) throws DSEException {
    // Key format is "session.page.operation", plus ".event" for processor requests. Missing fields
    // become the text "null", e.g. "S1.3.null".
    StringBuffer compositeKeyBuffer = new StringBuffer();
    KeyedCollection requestData =
      (KeyedCollection) ((channelContext.getRequestData()).getElementAt("data"));
    String sessionId = SessionHandler.getSessionId(channelContext);
    String callingPageId = (String) requestData.tryGetValueAt("dse_pageId");

    String opName = null;
    opName = (String) requestData.tryGetValueAt("dse_operationName");

    // build the composite key
    compositeKeyBuffer.append(sessionId);
    compositeKeyBuffer.append(".");
    compositeKeyBuffer.append(callingPageId);
    compositeKeyBuffer.append(".");
    compositeKeyBuffer.append(opName);
    // Without the event suffix, all events of one processor operation would share a single key.
    if (isProcessorRequest(channelContext)) {
      compositeKeyBuffer.append(".");
      compositeKeyBuffer.append(
        (String) requestData.tryGetValueAt("dse_nextEventName"));
    }
    return compositeKeyBuffer.toString();
  }

  /** Return the next value for dse_lastPageIdProcessed in the given session context.
   * Calling this method has the effect to update the dse_lastPageIdProcessed value
   * in the session context.
   * @param sessionId the current session id
   * @return the next (new) dse_lastPageIdProcessed value
   */
  public static String getNextPageId(String sessionId) {
    // Starts at 0, so the first call for a context stores and returns "1"; with no context, or on
    // a failure before the update, it returns "0".
    Integer pageId = new Integer(0);
    try {
      Context ctx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
      if (ctx == null ) {
        return pageId.toString();
      }
      try {
        pageId = (Integer) ctx.getValueAt("dse_lastPageIdProcessed");
      }
      catch (Exception e) {
        if (log.doDebug()) {
          String debug = MessageFormat.format("Last page id not found in context: {0}. Adding and setting a new field...",
              ctx.getName());
          log.debug(debug);
        }
        //Add the field and return the initialized value
        addFieldTo(ctx, "dse_lastPageIdProcessed", pageId);
      }
      int nextPageId = pageId.intValue();
      // This is not synchronized, so concurrent calls for one session may return the same id.
      pageId = new Integer(++nextPageId);
      ctx.setValueAt("dse_lastPageIdProcessed", pageId);
    }
    catch (Exception e) {
      if (log.doError()) {
        String error = MessageFormat.format("Exception caught while getting the next page id for session: {0}",
            sessionId);
        log.error(error, e);
      }
    }
    return pageId.toString();
  }

  /**
   * Finds and returns the operation associated to the given channel context.
   * If no operation is found null is returned.
   * @param channelContext - the channel context
   * @return - the operation associated to the request or null if no operation is associated to the request
   */
  public BTTServerOperation getOperationInProcess(ChannelContext channelContext) throws DSEException {
    BTTServerOperation retOper = null;
    // get the composite key for this channel context
    String compositeKey = getCompositeKey(channelContext);
    //get pending request
    HtmlRequestData pendingRequestData =
      (HtmlRequestData) pendingRequestTable.get(compositeKey);
    if (pendingRequestData != null) {
      retOper = pendingRequestData.operation;
    }
    return retOper;
  }
  
  /**
   * Retrieve the "not answered" flag for the pending request corresponding to the given context
   * @param channelContext
   * @return the flag, or false if there is no pending request
   */
  public boolean isMarkedAsNotAnswered(ChannelContext channelContext) throws DSEException {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = (HtmlRequestData) pendingRequestTable.get(compositeKey);
    if (request == null) return false;
    // The flag is inverted: markAsNotAnswered sets answered to true, so true here means not
    // answered.
    return request.answered;
  }

  /**
   * Check if the request is a processor request.
   * @param channelContext - the channel context containing the request
   * @return true if the request is a processor request, false otherwise
   */
  public boolean isProcessorRequest(ChannelContext channelContext) 
    throws DSEException {
    String eventName;
    KeyedCollection requestData =
      (KeyedCollection) ((channelContext.getRequestData()).getElementAt("data"));
    try {
      eventName = (String) requestData.getValueAt("dse_nextEventName");
    }
    catch (DSEObjectNotFoundException e) {
      return false;
    }
    // An empty event name counts the same as an absent one, so the key gets no event suffix.
    if (eventName.equals("")) {
      return false;
    }
    return true;
  }
  /**
   * Checks if the request associated to the given channel context is
   * in its aging time interval. This means that the operation has completed
   * within the age limit (see "HTMLClient.minRequestResubmitTime" in config settings).
   * @param channelContext the channel context holding the request data
   * @return - true if the request is aging, false otherwise
   */
  public boolean isRequestAging(ChannelContext channelContext) throws DSEException {
    boolean retCode = false;

    // Expired entries are purged first, so a request past its age limit is removed and reports
    // false.
    removeExpiredRequests();

    // get the composite key for this channel context
    String compositeKey = getCompositeKey(channelContext);
    //get pending request
    HtmlRequestData pendingRequestData =
      (HtmlRequestData) pendingRequestTable.get(compositeKey);
    // Aging means completed within the last ageLimit ms; e.g. with a limit of 5000, a completion 3
    // s ago is aging and one 6 s ago is not. A request that has not completed is never aging.
    if ((pendingRequestData != null)
      && (pendingRequestData.operCompleteTime != null)
      && (pendingRequestData.operCompleteTime
        .after(new Date(System.currentTimeMillis() - ageLimit)))) {
      retCode = true;
    }
    return retCode;
  }

  /**
   * Checks if there is some request related to the given session/page being processed.
   * The browser may send several simultaneous requests that should be considered as the
   * same page view; these requests should be processed in sequence, not simultaneously.
   * @param sessionId - the session id
   * @param pageId -the page id
   * @return true if there is at least one operation being processed, false otherwise
   */
  public boolean isSomeOpProcessing(String sessionId, String pageId) throws DSEException {
    boolean isAnOpProcessing = false;
    // Matches on the first two key segments only, session and page, so any operation on that page
    // counts.
    String compositeKey = sessionId + "." + pageId;
    // get an enumeration thru the pending request table
    Enumeration keys = pendingRequestTable.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      // get first and second "." positions
      int firstPoint = key.indexOf(".");
      // This assumes neither the session id nor the page id contains a dot; a key with fewer than
      // two dots makes substring throw.
      int secondPoint = key.indexOf(".", firstPoint + 1);
      if (compositeKey.equals(key.substring(0, secondPoint))) {
        // process op found
        isAnOpProcessing = true;
        break;
      }
    }

    return isAnOpProcessing;
  }

  /**
   * Check if the request is unconsistent with a pending request of the same
   * session, page and operation. This is used by worklow only.
   * @param channelContext
   * @return true if an unconsistent pending request is found, false otherwise
   * @throws DSEException
   */
  public boolean isUnconsistentProcessor(ChannelContext channelContext) throws DSEException {
    boolean isUnConsistentProcessor = false;
    //get composite key of incoming request
    String compositeKey = getCompositeKey(channelContext);
    //and get composite key (without eventname) from current
    int lastdot = compositeKey.lastIndexOf(".");
    String ParentCompositeKey = compositeKey.substring(0, lastdot);
    // get an enumeration thru the pending request table
    Enumeration keys = pendingRequestTable.keys();
    String key;
    String subKey;
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();

      // check if key contains ParentCompositeKey
      if (key.startsWith(ParentCompositeKey)) {
        // process op found
        subKey = key.substring(0, key.lastIndexOf("."));
        // A key equal to the parent key, with no event suffix, belongs to the parent operation
        // itself rather than to a sub process.
        if (key.equals(ParentCompositeKey)) {
          //if subKeys are equal, the op is a parent, not a sub process
          isUnConsistentProcessor = true;
          break;
        }
      }
    }
    return isUnConsistentProcessor;
  }

  /**
   * Marks the pending request for the given context as "not answered". This is done by setting
   * the pending request's flag 
   * @param channelContext
   */
  public void markAsNotAnswered(ChannelContext channelContext) throws DSEException {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = (HtmlRequestData) pendingRequestTable.get(compositeKey);
    if (request != null) {
      // The answered field is used in reverse; markAsAnswered clears it.
      request.answered = true;
    }
  }
  
  /**
   * Marks the pending request for the given context as already "answered" to the client.
   * This is done by clearing the pending request's flag
   * @param channelContext
   */
  public void markAsAnswered(ChannelContext channelContext) throws DSEException {
    String compositeKey = getCompositeKey(channelContext);
    HtmlRequestData request = (HtmlRequestData) pendingRequestTable.get(compositeKey);
    if (request != null) {
      request.answered = false;
    }
  }

  /**
   * Removes all the requests whose operation completed is prior than the current
   * instant - the age limit. See ageLimit.
   * When the client closes the connection without having read the response, the request
   * is not removed. These "zombie" entries must be removed by the server, otherwise the
   * request table will fill with zombies.
   */
  protected void removeExpiredRequests() {
    // Only completed entries are removed; an operation that never completes stays in the table.
    if (log.doDebug()) {
      log.entry();
    }
    try {
      Enumeration keys = pendingRequestTable.keys();
      while (keys.hasMoreElements()) {
        String thisKey = (String) keys.nextElement();
        // Hashtable enumerations are not fail-fast, so removing during this loop does not throw; a
        // removal by another thread can yield null here, which the outer catch swallows and the
        // sweep stops.
        HtmlRequestData next = (HtmlRequestData) pendingRequestTable.get(thisKey);
        // if the operation completed date is BEFORE (currtime - age limit) then remove the request
        if ((next.operCompleteTime != null)
          && (next.operCompleteTime.before(new Date(System.currentTimeMillis() - ageLimit)))) {
          try {
            if (!RequestValidationServices.getDClickOptimization())
            {
              next.operation.close();
            }
            else
            {
              // The entry is removed even when its counter keeps the operation open.
              if (next.getCounter() <= 0)
              {
                next.operation.close();
              }
            }
          }
          catch (Exception e) {
            if (log.doError()) {
              String error =
                "Exception caught when closing the expired operation from the pending requests table: "
                  + next
                  + "operation: "
                  + next.operation;
              log.error(error, e);
            }
          }
          // Removal happens even if close failed, so a failing operation cannot pin its entry.
          pendingRequestTable.remove(thisKey);
        }
      }
    }
    catch (Exception e) {
      if (log.doDebug()) {
        log.debug("debug", e);
      }
    }
    if (log.doDebug()) {
      log.exit();
    }
  }

  /**
   * get the pending request table
   * @return the pending request table
   */
  public Hashtable getPendingRequestTable() throws Exception {
    // Returns the live table, not a copy; callers' changes affect validation.
    return pendingRequestTable;
  }

  /**
   * Get the max request wait time
   * @return the request waiting timeout
   */
  public static long getReqTimeOut() {
    // Reread from settings on each call. The value is used as given, while the default below is 3
    // minutes in milliseconds.
    try {
      String timeoutStr =
        (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.requestWaitingTimeout");
      reqTimeOut = Long.parseLong(timeoutStr);
      if (log.doDebug()) {
        log.debug(MessageFormat.format("The request timeout is :{0}", Long.valueOf(reqTimeOut)));
      }
    }
    catch (Exception e) {
      reqTimeOut = 3 * 60 * 1000; // default
    }
    return reqTimeOut;
  }

  /**
   * Get if double click optimization is enabled or disabled
   * @return true if double click optimization is enabled
   */
  public static boolean getDClickOptimization() {
    try {
      String dclickStr =
        (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.doubleClickOptimization");
      doubleClickOptimization = Boolean.parseBoolean(dclickStr);
      if (log.doDebug()) {
        log.debug(MessageFormat.format("The HtmlRequestHandler double click optimization is :{0}",
            Boolean.valueOf(doubleClickOptimization)));
      }
    }
    catch (Exception e) {
      // With the setting absent or unreadable, the default is on unless BTT URL rewriting is
      // enabled.
      doubleClickOptimization = true;
      //by default, double click optimization is disabled when BTT rewriting is enabled
      if (CSSessionHandler.isBTTRewritingEnabled()){
        doubleClickOptimization=false;
      }
    }
    return doubleClickOptimization;
  }
}
