/*
 * Serializable holder for a snapshot of a processor: its identifiers, parent and session ids,
 * status, current state info, context id, time stamp, timeout, an expired flag and optional extra
 * string pairs, each kept in a field with a matching getter and setter.
 */
package com.ibm.btt.automaton.html;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HtmlProcessorInfo implements Serializable {

    private String parentId = null;
    /**
     * Read and written through getProcessorName and setProcessorName, so the property name differs
     * from the field name.
     */
    private String processName = null;
    private String processorStatus = null;
    private HtmlStateInfo currentStateInfo = null;
    private String contextId = null;
    /**
     * Both Long values stay null until set, so callers must check for null before unboxing.
     */
    private Long timeStamp = null;
    private Long processorTimeout = null;
    private boolean expired = false;
    private String id = null;
    private String parentSessionId = null;
    private String parentAppSessionId = null;
    /**
     * Holds either null or a map copied in setExtraInfo, so later changes to the caller's map do
     * not show up here.
     */
    private Map<String, String> extraInfo = null;

    public HtmlProcessorInfo() {
    }

    public String getContextId() {
        return contextId;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public HtmlStateInfo getCurrentStateInfo() {
        return currentStateInfo;
    }

    public String getId() {
        return id;
    }

    public String getParentAppSessionId() {
        return parentAppSessionId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentSessionId() {
        return parentSessionId;
    }

    public String getProcessorName() {
        return processName;
    }

    public String getProcessorStatus() {
        return processorStatus;
    }

    public Long getProcessorTimeout() {
        return processorTimeout;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setContextId(String string) {
        contextId = string;
    }

    public void setCurrentStateInfo(HtmlStateInfo info) {
        currentStateInfo = info;
    }

    public void setExtraInfo(Map<String, String> extra) {
        // A null or empty argument stores null rather than an empty map; for example, passing an
        // empty map makes getExtraInfo return null, while a map with one entry is copied into a
        // new HashMap.
        extraInfo = extra == null || extra.isEmpty() ? null : new HashMap<String, String>(extra);
    }

    public void setExpired(boolean b) {
        expired = b;
    }

    public void setId(String string) {
        id = string;
    }

    public void setParentAppSessionId(String string) {
        parentAppSessionId = string;
    }

    public void setParentId(String string) {
        parentId = string;
    }

    public void setParentSessionId(String string) {
        parentSessionId = string;
    }

    public void setProcessorName(String string) {
        processName = string;
    }

    public void setProcessorStatus(String string) {
        processorStatus = string;
    }

    public void setProcessorTimeout(Long timeout) {
        processorTimeout = timeout;
    }

    public void setTimeStamp(Long long1) {
        timeStamp = long1;
    }

}
