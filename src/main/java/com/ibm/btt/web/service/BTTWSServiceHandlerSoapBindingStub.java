/*
 * An Axis SOAP client stub for a single operation, callBTT, which sends a HashMap and receives a
 * HashMap. A static block describes the operation once for the class. The constructors bind the
 * stub to a service and, optionally, an endpoint. Each callBTT call builds a fresh Call through
 * createCall, which copies the settings cached on the stub: session flag, credentials, endpoint,
 * timeout, port name and properties. It then applies the operation's SOAP options and invokes the
 * Call. An endpoint must be set before callBTT is called.
 */
package com.ibm.btt.web.service;

public class BTTWSServiceHandlerSoapBindingStub extends org.apache.axis.client.Stub implements BTTWSServiceHandler {

    /**
     * Holds one descriptor per operation; index 0 is callBTT, filled in by the static block before
     * any stub is created.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[1];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("callBTT");
        // The request is one input parameter named requestData, typed as the xml-soap Map and
        // bound to HashMap, carried in the body rather than a header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "requestData"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://xml.apache.org/xml-soap", "Map"), java.util.HashMap.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://xml.apache.org/xml-soap", "Map"));
        oper.setReturnClass(java.util.HashMap.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "callBTTReturn"));
        // Wrapped literal style, so the parameter and the return value travel inside elements
        // named after the operation.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

    }

    public BTTWSServiceHandlerSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         // Runs the service constructor first, then records the endpoint that callBTT checks.
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public BTTWSServiceHandlerSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With no service given, a new default Axis service is created.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
    }

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every cached property onto the new Call.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while building the Call, including unchecked ones, is rewrapped as an
            // AxisFault.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public java.util.HashMap callBTT(java.util.HashMap requestData) throws java.rmi.RemoteException {
        // Fails before any network work when no endpoint is cached, for example when the stub was
        // built with the service-only constructor.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // The SOAPAction header is sent, but with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        // Values are sent without xsi:type attributes and without multi-ref encoding.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "callBTT"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // invoke either returns a RemoteException, which is thrown as is, or the result map.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {requestData});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (java.util.HashMap) _resp;
            } catch (java.lang.Exception _exception) {
                // If the direct cast fails, Axis converts the result to a HashMap.
                return (java.util.HashMap) org.apache.axis.utils.JavaUtils.convert(_resp, java.util.HashMap.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // The AxisFault is rethrown unchanged; it is a RemoteException, so it fits the declared throws
  // clause.
  throw axisFaultException;
}
    }

}
