/*
 * Axis skeleton for the callBTT SOAP operation. A static block describes the operation once for
 * the engine, and each call is forwarded to a BTTWSServiceHandler implementation.
 */
package com.ibm.btt.web.service;

public class BTTWSServiceHandlerSoapBindingSkeleton implements BTTWSServiceHandler, org.apache.axis.wsdl.Skeleton {
    private BTTWSServiceHandler impl;
    /**
     * Maps an operation name to a list of descriptions, so overloads under one name can be held
     * together.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static java.util.List getOperationDescByName(java.lang.String methodName) {
        // Returns null for a name with no registered operation.
        return (java.util.List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static java.util.Collection getOperationDescs() {
        return _myOperationsList;
    }

    static {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc [] _params;
        // One IN parameter, requestData, whose xml-soap Map type maps to HashMap and which is
        // carried in neither the request nor the response header.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "requestData"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://xml.apache.org/xml-soap", "Map"), java.util.HashMap.class, false, false), 
        };
        // The result is returned in the element callBTTReturn, with the same Map type.
        _oper = new org.apache.axis.description.OperationDesc("callBTT", _params, new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "callBTTReturn"));
        _oper.setReturnType(new javax.xml.namespace.QName("http://xml.apache.org/xml-soap", "Map"));
        _oper.setElementQName(new javax.xml.namespace.QName("http://service.web.btt.ibm.com", "callBTT"));
        _oper.setSoapAction("");
        _myOperationsList.add(_oper);
        // Creates the name's list on first registration, then appends the description.
        if (_myOperations.get("callBTT") == null) {
            _myOperations.put("callBTT", new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get("callBTT")).add(_oper);
    }

    /**
     * With no implementation given, the skeleton uses BTTWSServiceHandlerSoapBindingImpl.
     */
    public BTTWSServiceHandlerSoapBindingSkeleton() {
        this.impl = new com.ibm.btt.web.service.BTTWSServiceHandlerSoapBindingImpl();
    }

    public BTTWSServiceHandlerSoapBindingSkeleton(BTTWSServiceHandler impl) {
        this.impl = impl;
    }
    public java.util.HashMap callBTT(java.util.HashMap requestData) throws java.rmi.RemoteException
    {
        java.util.HashMap ret = impl.callBTT(requestData);
        return ret;
    }

}
