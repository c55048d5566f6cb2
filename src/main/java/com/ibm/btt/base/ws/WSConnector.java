package com.ibm.btt.base.ws;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Context;

/**
 * This Interface is to define methods which should be implemented by different Connector implementations .  
 * This interface's methods consisted of: 1) reset() 2) execute() 3) getProxy()
 * User need to remove previous copy of existing connector and create a new one. When user changes any information related
 * to binding (e.g. web service url, WSDL file, operation's parameters), which has been added into bttconnector, 
 * user need to recreate the corresponding connector, so that user can get the newest connector proxy.
 * 
 */
@ATTR({
  "wsdlUrl#String#REQUIRED", 
  "namespaceUri#String#REQUIRED",
  "serviceEndpointInterface#String#REQUIRED",
  "serviceName#String#REQUIRED",
  "portName#String#REQUIRED", 
  "username#String#IMPLIED",
  "password#String#IMPLIED",
  "endpointAddress#String#IMPLIED",
  "lookupServiceOnStartup#String#IMPLIED"
})
public interface WSConnector{

    /**
     * This method is to release the proxy of the connector. If the connector is created to its proxy already,
     * Calling this method on the connector instance, the proxy can be created to another new one, no matter
     * the binding properites are changed or not. 
     * @throws BTTWsFaultException for any error occurred during the creation.
     */
    public void reset() throws BTTWsFaultException;

    /**
     * this method is invoke the web service operation by its operation name, and pass in its method parameters' type 
     * and method parameters.
     * if the target operation doesn't have any return type, this method is supposed to return NULL.
     * @param operation -This is the operation that user want to invoke and get the return value for it.
     * @param clazz - It's the array of class type of the parameters for this operation, the order of these classes
     * map the order of parameters
     * @param param - The array of parameters for this operation
     * @return Null or the return value of executing the operation
     * @throws BTTWsBusinessException Throws this exception when an application error occurs during 
     * the execution of the operation
     * @throws BTTWsFaultException  Throws this exception when the static reference to a web service could not be 
     * initialized or a service related error occurs
     * 
     */
    public Object execute(String operation,Class[] clazz,Object[] param) 
        throws BTTWsBusinessException, BTTWsFaultException;
    
    /**
     * Get the proxy of this connection. If current proxy is null, program will create a proxy for the connector.
     * @return the proxy of this connector object for Connector Invocation purpose
     * @throws BTTWsFaultException for any error occurred during the creation.
     */
    public Object getProxy() throws BTTWsFaultException;

    /**
     * To set the BTT context to the connector 
     * @param context The current BTT context is setting into connector for binding handling purpose. 
     */
    void setContext(Context context);
    
    /**
     * To get the BTT context of the connector
     * @return The current BTT context in connector
     */
    public Context getContext();
}
