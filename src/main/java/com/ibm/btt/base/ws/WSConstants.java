package com.ibm.btt.base.ws;

/**
 * This class contains the constants of all attributes used in the XML
 * definitions of Web Service operations and connectors. With this constants 
 * class, user doesn't need to worry about the attribute name of XML tags.
 */
public class WSConstants {
    /* 
     * These below constants are the tag AttributeNames used on tags for 
     * WSAccessOp
     */
    
    /* The below constants are web operation invocation related constants */

    //This constant refers to the wsConnectorAlias attribute of WSAccessOp
    public static final String WsConnectorAlias = "wsConnectorAlias";

    //This constant refers to the wsOperationName attribute of WSAccessOp
    public static final String WsOperationName = "wsOperationName";

    //This constant refers to the wsSuccessEvent attribute of WSAccessOp
    public static final String WsSuccessEvent = "wsSuccessEvent";
    
    //This constant refers to the wsFaultEvent attribute of WSAccessOp
    public static final String WsFaultEvent = "wsFaultEvent";
    
    /* The below constants are WSDL import related constants */
    
    //This constant refers to the wsdlUrl attribute of WSConnector
    public static final String WsdlUrl = "wsdlUrl";
    
    //This constant refers to the namespaceUri attribute of WSConnector
    public static final String NamespaceUri = "namespaceUri";

    //This constant refers to the serviceEndpointInterface of WSConnector
    public static final String ServiceEndpointInterface = "serviceEndpointInterface";

    //This constant refers to the serviceName of WSConnector
    public static final String ServiceName = "serviceName";

    //This constant refers to the portName of WSConnector
    public static final String PortName = "portName";
    
    
    /* The below constants are JAX-RPC & JAX-WS binding related constants */
    
    //This constant refers to the username attribute of WSConnector
    public static final String UserName = "username";
    
    //This constant refers to the password attribute of WSConnector
    public static final String Password = "password";

    //This constant refers to the endpointAddress attribute of WSConnector
    public static final String EndpointAddress = "endpointAddress";
    
    //This constant refers to the maintainSession attribute of WSConnector (JAX-RPC)
    public static final String MaintainSession = "maintainSession";
        
    //This constant refers to the useSoapAction attribute of WSConnector (JAX-RPC)
    public static final String UseSoapAction = "useSoapAction";
    
    //This constant refers to the soapActionUri attribute of WSConnector (JAX-RPC)
    public static final String SoapActionUri = "soapActionUri";
    
    //This constant refers to the attribute lookupServiceOnStartup attribute of WSConnector
    public static final String lookupServiceOnStartup = "lookupServiceOnStartup";
    
    //This constant refers to the attribute MTOMEnabled attribute of WSConnector (JAX-WS)
    public static final String MTOMEnabled = "MTOMEnabled";
    
}
