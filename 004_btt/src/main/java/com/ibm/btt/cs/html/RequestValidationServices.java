package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps track of the pending requests of the HTML Client so that requests
 * being processed are not reprocessed and resubmissions can be detected.
 */

public class RequestValidationServices {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp ";

    /**
     * Maps the composite key from getCompositeKey to its HtmlRequestData; an entry stays here
     * while the request runs and, once aging starts, until removeExpiredRequests drops it.
     */
    protected Hashtable pendingRequestTable;

    /**
     * Minimum resubmit interval in milliseconds; 0 means no aging, so finished requests are closed
     * and removed at once in beginAgingRequest.
     */
    protected long ageLimit;

    public RequestValidationServices() {
        pendingRequestTable = new Hashtable();
        ageLimit = 0;
        // House-keeping
        try {
            Settings settings = Settings.getSettings();
            // A missing or non-numeric setting is swallowed by the empty catch and leaves ageLimit
            // at 0, which turns aging off.
            ageLimit = Long.parseLong((String) settings.getValueAt("HTMLClient.minRequestResubmitTime"));
            // The setting is read in seconds, so a value of 5 becomes 5000 ms.
            ageLimit *= 1000; // change this to ms
        } catch (Exception e) {
        }
    }

    /**
     * addFieldTo
     * <br>
     * creates a new field and adds it to the context
     */
    public static void addFieldTo(Context c, String name, Object value) throws Exception {
        // Create the field and add it to the context
        DataField lrdF = new DataField();
        // The field is named and valued before it is added, so the context never holds an unnamed
        // element.
        lrdF.setName(name);
        lrdF.setValue(value);
        c.addElement(lrdF);
        return;
    }

    /**
     * addOpToPendingRequest
     * <br>
     * During request processing, add the operation that owns the of the request
     * to the request data element in the hashtable
     */
    public void addOpToPendingRequest(ChannelContext cc, BTTServerOperation op) throws DSEException {
        String lCompositeKey = getCompositeKey(cc);
        // The request must already have been added with addPendingRequest; otherwise get returns
        // null and the next line throws a NullPointerException.
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));
        lTmpData.operation = op;
    }

    /**
     * addPendingRequest
     * <br>
     * During request processing, add the key to the table of pending requests
     * when the request has been received
     */
    public void addPendingRequest(HtmlRequestData req) throws DSEException {
        // A second request with the same key replaces the earlier entry, dropping its operation
        // and counters.
        String lCompositeKey = getCompositeKey(req.channelContext);
        // Add the request to the hashtable so multiple calls for the same
        // request are prevented.
        pendingRequestTable.put(lCompositeKey, req);
    }

    /**
     * beginAgingRequest
     * <br>
     * This is called after the request has been processed and the response has
     * been sent to ensure the various data structures used to hold the
     * requests are cleared.
     */
    public void beginAgingRequest(ChannelContext channelContext) throws DSEException {
        // These two values are read only for the trace message below.
        String lSession = (String) channelContext.getRequestData().getValueAt("data.dse_sessionId");
        String lPageId = (String) channelContext.getRequestData().getValueAt("data.dse_pageId");

        String lCompositeKey = getCompositeKey(channelContext);
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));

        // With ageLimit 0 nothing tracks resubmissions, so the operation is closed now instead of
        // being left for removeExpiredRequests.
        if (ageLimit == 0) {
            // Housekeeping, but only if not actively keeping track
            try {
                // If the entry is missing, lTmpData is null here and the NullPointerException is
                // caught and traced like any close failure.
                if (lTmpData.operation instanceof DSEHtmlProcessorOperation) {
                    Context c_done = ((DSEHtmlProcessorOperation) lTmpData.operation).getProcessor().getContext();
                    // check if c_done is dse_delegateValAssessment. If yes close
                    // the Context
                    Object c_done_TEMP = c_done.getKeyedCollection().getElements().get("dse_delegateValAssessment");
                    if (c_done_TEMP != null) {
                        // Only the exact string "true" triggers the unchain; a non-string value
                        // would throw ClassCastException, which the catch below absorbs.
                        if (((String) ((DataField) c_done_TEMP).getValue()).equals("true")) {

                            // This is the same context as c_done; its parent becomes current
                            // before it is unchained so the processor is not left pointing at a
                            // detached context.
                            Context c_done_parent = ((DSEHtmlProcessorOperation) lTmpData.operation).getProcessor().getContext();
                            // make the parent current and unchain the delegated context
                            ((DSEHtmlProcessorOperation) lTmpData.operation).getProcessor().setContext(c_done_parent.getParent());
                            c_done_parent.unchain();

                        }
                    }
                    // Close the operation but do not clean the context.
                    ((DSEHtmlProcessorOperation) lTmpData.operation).closeWithoutCleanProcessor();
                } else {
                    lTmpData.operation.close();
                }
            } catch (Exception e) {

                if (Trace.doTrace("#HTML", 256, 8)) {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when closing the operation belonging to the pending request");
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }
            }

            // Delete only when answered and no operations remain; otherwise start aging.
            if (isMarkedAsNotAnswered(channelContext) || (lTmpData.getCounter() != 0)) {
                if (lTmpData != null) {
                    lTmpData.operCompleteTime = new Date(System.currentTimeMillis());
                    pendingRequestTable.put(lCompositeKey, lTmpData);
                }
            } else {
                deletePendingRequest(lCompositeKey);
            }
            // This message is traced whenever ageLimit is 0, even when the entry was kept for
            // aging rather than deleted.
            if (Trace.doTrace("#HTML", 256, 32)) {
                Trace.trace("#HTML", 256, 32, Settings.getTID(), "Deleted pending request for sessionId/pageId = " + lSession + " / " + lPageId);
            }
        } else {
            // start aging the request so resubmissions can be detected
            if (lTmpData != null) {
                // Stamping the completion time is what makes isRequestAging report a resubmission
                // within ageLimit ms.
                lTmpData.operCompleteTime = new Date(System.currentTimeMillis());
                pendingRequestTable.put(lCompositeKey, lTmpData);
            }
        }
    }

    /**
     * deletePendingRequest
     * <br>
     * Removes the pending request with the given key and returns true if it
     * was present.
     */
    public boolean deletePendingRequest(String lCompositeKey) {
        boolean toReturn = false;

        // Removal by key only; the operation stored in the entry is not closed here.
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.remove(lCompositeKey));
        if (lTmpData != null) {
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * getCompositeKey
     * <br>
     * This method creates a commposite key as a string. The composite key is
     * used to identify the request which are currently pending (or have
     * finished processing) The goal is to keep requests that are being
     * processed from being reprocessed and to keep track of the request as
     * another metric of ensuring uniqueness
     */
    public String getCompositeKey(ChannelContext cc) throws DSEException {
        StringBuffer sb = new StringBuffer();

        // The key is built from the "data" collection of the request, so every caller must pass a
        // request that has one.
        KeyedCollection data = (KeyedCollection) cc.getRequestData().getElementAt("data");

        String sess = (String) data.getValueAt("dse_sessionId");
        String pageId = (String) data.getValueAt("dse_pageId");
        String operName = (String) data.getValueAt("dse_operationName");

        String nextEvt = null;
        // A missing value is appended as "null", e.g. "S1.null.opA", so such requests still share
        // a key.
        sb.append(sess);
        sb.append(".");
        sb.append(pageId);
        sb.append(".");
        sb.append(operName);

        // For processor requests the key has four parts, e.g. "S1.3.proc.next"; other requests
        // have three, "S1.3.opA".
        if (isProcessorRequest(cc)) {
            // Tack the event name on the end,since both processor op's have the
            // same name
            nextEvt = (String) data.getValueAt("dse_nextEventName");
            sb.append(".");
            sb.append(nextEvt);
        }

        return sb.toString();
    }

    /**
     * getNextPageId
     * <br>
     * Increments the last processed page id stored in the session context and
     * returns it.
     */
    public static String getNextPageId(String sessionId) {
        // Starts at 0, so the first call for a session returns "1" and creates the field with the
        // value 0 before incrementing.
        Integer pageId = new Integer(0);

        try {
            // A null context (unknown session) makes the lookup below throw, which the outer catch
            // traces; the method then returns "0".
            Context sessionContext = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
            try {
                pageId = (Integer) sessionContext.getValueAt("dse_lastPageIdProcessed");
            } catch (Exception e) {
                if (Trace.doTrace("#HTML", 256, 2)) {
                    Trace.trace("#HTML", 256, 2, Settings.getTID(), "Last page id not found in context: " + sessionContext.getName() + ". Adding and setting a new field...");
                }
                // Added with the old value, then immediately overwritten with the incremented one
                // below.
                addFieldTo(sessionContext, "dse_lastPageIdProcessed", pageId);
            }
            // Boxed Integer is required because the context stores objects; 7 becomes 8.
            pageId = new Integer(1 + pageId.intValue());
            sessionContext.setValueAt("dse_lastPageIdProcessed", pageId);
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught while getting the next page id for session: " + sessionId);
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }
        }

        return pageId.toString();
    }

    /**
     * getOperationInProcess
     * <br>
     * Using the key of the request get the saved operation to clean it up later
     */
    public BTTServerOperation getOperationInProcess(ChannelContext cc) throws DSEException {
        BTTServerOperation op = null;
        String lCompositeKey = getCompositeKey(cc);
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));
        if (lTmpData != null) {
            // Null when no entry exists for the key, so callers must check before using the
            // result.
            op = lTmpData.operation;
        }
        return op;
    }

    /**
     * This method returns true if the request is marked as not answered
     */
    public boolean isMarkedAsNotAnswered(ChannelContext cc) throws DSEException {
        String lCompositeKey = getCompositeKey(cc);
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));
        if (lTmpData == null) {
            return false;
        } else {
            // answered == true is the "not answered" state set by markAsNotAnswered.
            return (lTmpData.answered);
        }

    }

    /**
     * This method returns true if the request is a processor or task op
     */
    public boolean isProcessorRequest(ChannelContext cc) throws DSEException {
        KeyedCollection data = (KeyedCollection) cc.getRequestData().getElementAt("data");
        String nextEvt = null;
        try {
            nextEvt = (String) data.getValueAt("dse_nextEventName");
        } catch (DSEObjectNotFoundException e) {
            // A request without dse_nextEventName is treated as a plain operation, not a processor
            // request.
            return false;
        }

        // An empty event name also counts as a non-processor request, keeping it at the three-part
        // key.
        if (nextEvt.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * isRequestAging
     * <br>
     * Determines if the request should be thrown out quickly in case it is a
     * dup submission. First, old requests are purged from the hashtable.
     */
    public boolean isRequestAging(ChannelContext cc) throws DSEException {
        boolean toReturn = false;
        // Purging first keeps entries whose age exceeded ageLimit from being reported as aging.
        removeExpiredRequests();
        String lCompositeKey = getCompositeKey(cc);
        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));

        if (lTmpData != null) {
            if (lTmpData.operCompleteTime != null) {
                // True while the completion time lies within the last ageLimit ms; with ageLimit 0
                // only a future timestamp passes, so it is effectively always false.
                if (lTmpData.operCompleteTime.after(new Date(System.currentTimeMillis() - ageLimit))) {
                    toReturn = true;
                }
            }
        }

        return toReturn;
    }

    /**
     * isSomeOpProcessing
     * <br>
     * This method checks a session-pageID combination with the
     * pending requests in the hashtable to determine if one is likely to be
     * processing for this session/page.
     */
    public boolean isSomeOpProcessing(String session, String pageId) throws DSEException {
        String comparePiece = session + "." + pageId;
        Enumeration e = pendingRequestTable.keys();
        String key;
        boolean toReturn = false;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            // Compares the first two key parts, "session.pageId", e.g. "S1.3" from "S1.3.opA". A
            // key with only one dot makes indexOf return -1 and substring throw.
            if (comparePiece.equals((key.substring(0, key.indexOf(".", key.indexOf(".") + 1))))) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    /**
     * isUnconsistentProcessor
     * <br>
     * This method will be used to check if the particular processor that we are
     * currently submitting a request for is currently being processed.
     */
    public boolean isUnconsistentProcessor(ChannelContext cc) throws DSEException {
        boolean toReturn = false;
        String lCompositeKey = getCompositeKey(cc);

        // Strip off the last part of the request, which is the eventName
        // of the the next processor
        String intermediateFormat = lCompositeKey.substring(0, lCompositeKey.lastIndexOf("."));
        Enumeration eKeys = pendingRequestTable.keys();

        String tmpKey = null;

        while (eKeys.hasMoreElements()) {
            tmpKey = (String) eKeys.nextElement();

            if (tmpKey.startsWith(intermediateFormat)) {
                // A pending key equal to the stripped key is the processor operation itself, still
                // in process; this request's own entry carries the event name and does not match.
                if (tmpKey.equals(intermediateFormat)) {
                    toReturn = true;
                    break;
                }
            }
        }
        return toReturn;
    }

    /**
     * markAsNotAnswered
     * <br>
     * This method is used to mark a processor or Task op as not answered, which
     * means it has not returned a presentation yet. This method will be called
     * just after the processor is spawned (with or without an initial
     * presentation returned by the processor).
     */
    public void markAsNotAnswered(ChannelContext cc) throws DSEException {
        String lCompositeKey = getCompositeKey(cc);

        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));
        if (lTmpData != null) {
            // Stores true in answered; the field's meaning is the reverse of its name throughout
            // this class.
            lTmpData.answered = true;
        }
    }

    /**
     * markAsAnswered
     * <br>
     * This method is used to mark a processor or Task op as answered which
     * means it returned a presentation to display to the user.
     */
    public void markAsAnswered(ChannelContext cc) throws DSEException {
        String lCompositeKey = getCompositeKey(cc);

        HtmlRequestData lTmpData = ((HtmlRequestData) pendingRequestTable.get(lCompositeKey));
        if (lTmpData != null) {
            // false restores the answered state that lets beginAgingRequest delete the entry.
            lTmpData.answered = false;
        }
    }

    /**
     * removeExpiredRequests
     * <br>
     * Cycle through the currently saved request data objects to determine if
     * they are "expired". If they are expired and do not have any operations in
     * memory cleaning up after, by closing the operation and removing
     * everything INCLUDING THE OPERATION vector of that request model.
     */
    protected void removeExpiredRequests() {

        try {
            Enumeration eKeys = pendingRequestTable.keys();
            String tmpKey = null;
            HtmlRequestData tmpData = null;

            while (eKeys.hasMoreElements()) {
                tmpKey = (String) eKeys.nextElement();
                tmpData = (HtmlRequestData) pendingRequestTable.get(tmpKey);
                // Only entries that finished and have no remaining counted operations can expire;
                // running requests are never purged here.
                if ((tmpData.operCompleteTime != null) && (tmpData.getCounter() <= 0)) {
                    if (tmpData.operCompleteTime.before(new Date(System.currentTimeMillis() - ageLimit))) {
                        try {
                            // A close failure is only traced, and the entry is removed anyway so
                            // it cannot block later requests.
                            tmpData.operation.close();
                        } catch (Exception e) {
                            if (Trace.doTrace("#HTML", 256, 8)) {
                                Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when closing the expired operation from the pending requests table: " + tmpData + "operation: " + tmpData.operation);
                                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                            }
                        }

                        // Removing the current key while enumerating keys of a Hashtable is
                        // allowed, since its key enumeration does not fail fast.
                        pendingRequestTable.remove(tmpKey);
                    }
                }
            }
        } catch (Exception e) {
            // Nothing needed
        }
    }

    /**
     * Returns the table of pending requests
     */
    public Hashtable getPendingRequestTable() throws Exception {
        // Returns the live table, so changes made by the caller affect this service.
        return pendingRequestTable;
    }

}
