/*
 * Locator contract for the handler's default address and for stubs bound to the default or a given
 * port address.
 */
package com.ibm.btt.web.service;

public interface BTTWSServiceHandlerService extends javax.xml.rpc.Service {
    public String getBTTWSServiceHandlerAddress();

    public BTTWSServiceHandler getBTTWSServiceHandler() throws javax.xml.rpc.ServiceException;

    public BTTWSServiceHandler getBTTWSServiceHandler(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
