/*
 * An Axis client service that builds the proxy stub for the BTTWSServiceHandler port, either at
 * its built-in default endpoint or at a given URL, and reports the service's qualified name.
 */
package com.ibm.btt.web.service;

public class BTTWSServiceHandlerServiceLocator extends org.apache.axis.client.Service implements BTTWSServiceHandlerService {

    public BTTWSServiceHandlerServiceLocator() {
    }

    // Use to get a proxy class for BTTWSServiceHandler
    private java.lang.String BTTWSServiceHandler_address = "http://localhost:8080/BTTWebServiceProvider/services/BTTWSServiceHandler";

    public java.lang.String getBTTWSServiceHandlerAddress() {
        return BTTWSServiceHandler_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String BTTWSServiceHandlerWSDDServiceName = "BTTWSServiceHandler";

    public BTTWSServiceHandler getBTTWSServiceHandler() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // A malformed default address reaches the caller as a ServiceException, not a
            // MalformedURLException.
            endpoint = new java.net.URL(BTTWSServiceHandler_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getBTTWSServiceHandler(endpoint);
    }

    public BTTWSServiceHandler getBTTWSServiceHandler(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            BTTWSServiceHandlerSoapBindingStub _stub = new BTTWSServiceHandlerSoapBindingStub(portAddress, this);
            // createCall passes this port name on to each Call the stub builds.
            _stub.setPortName(BTTWSServiceHandlerWSDDServiceName);
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault from the stub constructor is swallowed, so the caller gets null instead
            // of an exception.
            return null;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "BTTWSServiceHandlerService");
    }

}
