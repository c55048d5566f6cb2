/*
 * Holds one cached EJB object together with the request, session and sub-session IDs it was stored
 * under and the time it was stored. generateKey joins the three IDs with a dash to form the lookup
 * key, and the accessors let a cache read and replace each field.
 */
package com.ibm.btt.cs.invoker.cache;

import java.sql.Timestamp;

public class BeanInvokerProxyBean {

    private final static String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp ";

    private static final String DELIM = "-";

    private Timestamp accessTime = null;
    private String requestID = null;
    private String sessionID = null;
    private String subSessionID = null;
    private Object ejbObject = null;

    public BeanInvokerProxyBean(String requestID, String sessionID, String subSessionID) {
        super();
        this.requestID = requestID;
        this.sessionID = sessionID;
        this.subSessionID = subSessionID;
    }

    /**
     * Builds requestID-sessionID-subSessionID. For example, request R1, session S9 and no
     * sub-session give R1-S9--1. A null request or session ID is appended as the text null.
     */
    public String generateKey() {

        // A null or blank sub-session ID is replaced by -1 and stored back into the field, so
        // getSubSessionID returns -1 once a key has been built.
        if (subSessionID==null || subSessionID.trim().length() == 0){
            subSessionID = "-1";
        }
        
        StringBuffer key = new StringBuffer("");
        key
            .append(requestID)
            .append(DELIM)
            .append(sessionID)
            .append(DELIM)
            .append(subSessionID);

        return key.toString();

    }

    public Timestamp getAccessTime() {
        return accessTime;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSubSessionID() {
        return subSessionID;
    }

    public void setAccessTime(Timestamp accessTime) {
        this.accessTime = accessTime;
    }

    public void setSessionID(String string) {
        sessionID = string;
    }

    public void setSubSessionID(String string) {
        subSessionID = string;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String string) {
        requestID = string;
    }

    public Object getEjbObject() {
        return ejbObject;
    }

    public void setEjbObject(Object object) {
        ejbObject = object;
    }

}
