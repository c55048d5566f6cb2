/*
 * Remote web service contract that takes a request map and returns a response map.
 */
package com.ibm.btt.web.service;

public interface BTTWSServiceHandler extends java.rmi.Remote {
    public java.util.HashMap callBTT(java.util.HashMap requestData) throws java.rmi.RemoteException;
}
