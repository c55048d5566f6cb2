package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.invoker.AbstractInvoker;
import com.ibm.btt.invoker.BTTInvokerDefinitionErrorException;
import com.ibm.btt.invoker.BTTInvokerRuntimeException;
import com.ibm.btt.invoker.BTTInvokerTimeOutException;
import com.ibm.btt.invoker.CallBackPoint;
import com.ibm.btt.invoker.Constants;
import com.ibm.btt.invoker.Parameter;
import com.ibm.btt.invoker.timer.InvokerDaemon;
import com.ibm.btt.invoker.timer.InvokerTimerTask;
import com.ibm.btt.invoker.utils.InvokerUtils;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Date;
import java.util.Properties;

/**
 * Invoker of web service by using dynamic invocation.
 *
 * wsdlURL must be set. The WebServiceInfo is loaded on the first call
 * and reused by later calls.
 */
public class WSDynamicInvoker extends AbstractInvoker {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor " + 
        "Restricted Materials of Example Vendor " + 
        "5724-H82 " + 
        "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure " + 
        "restricted by GSA ADP Schedule Contract with Example Vendor ";
    
    
    // wsdl URL
    private String wsdlURL = null;
    //  operation
    private String operation = null;
    // service name
    private String serviceName = null;
    //  WSRR server
    private String wSRRServer = null;
    //  endpoint
    private String endPoint = null;
    //  the local WSDL file
    private String wsDefinitionFile = null;
    //  the WebServiceInfo which represent a Webservice
    private WebServiceInfo wsInfo = null;
    // maps invoker parameters to context data
    private Properties invParam2CtxMapper = null;
    
    protected static BTTLog logger = BTTLogFactory.getLog(WSDynamicInvoker.class.getName());
    /**
     * Constructor
     */
    public  WSDynamicInvoker(){
    }
 
    /* (non-Javadoc)
     * @see Invoker#execute(Object[])
     */
    public Object execute(Object[] objs) throws Exception {

        if (logger.doDebug()) logger.entry(); 
        // Validation runs on every call and only checks wsdlURL. The operation name is passed on
        // unchecked.
        validateParameter();
        
        // wsInfo is loaded only once and then reused for every later call on this invoker, so
        // changing wsdlURL or wsDefinitionFile after the first call has no effect.
        if (wsInfo == null){
            getWsInfo();
        }
        // call webservice
        Object result = wsInfo.invoke(this.operation, objs);
        
        if (logger.doDebug()) logger.debug(StringUtils.contactString("#### Webservice DII call completed, result= ", result));
        return result;
    }
    
    /*
     *  validate parameters
     */
    private void validateParameter() throws Exception{
        if (logger.doDebug()) logger.entry(); 
        
        if (wsdlURL == null){
            throw new BTTInvokerDefinitionErrorException("  wsdlURL is not set");
        }
        
    }   
    
    
    /* (non-Javadoc)
     * @see Invoker#execute(Object[] , long)
     */
    public Object execute(Object[] objs, long timeout) throws Exception {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("execute : timeout=", timeout,"  input objs=", objs));
        
        // The timed call runs execute(Object[]) through the invoker daemon on another thread,
        // while this thread polls for the outcome.
        InvokerTimerTask itt = new InvokerTimerTask(this, InvokerUtils.getInvokerExecuteMethod(), objs, timeout);
        
        if (logger.doDebug()) logger.debug(StringUtils.contactString("register scheduler at send and Receive:",itt));
        InvokerDaemon.getInstance().register( itt, new Date()); 
        
        // wait until the task completes or expires
        while (!itt.isComplete() && !itt.isExpired()){
            // throw out the exception
            if (itt.getException() != null){
                throw itt.getException();
            }
            
            // Polling every 100 ms means completion or expiry is noticed up to about 100 ms late.
            Thread.sleep(Constants.CHECKINTERVAL);
        }
        
        // process time out
        if (itt.isExpired()){
            itt.cancel();
            if (logger.doWarn()) logger.warn(StringUtils.contactString("timeout occured while doing InvokerTimerTask", itt));
            throw new BTTInvokerTimeOutException();
        }
        
        if (logger.doDebug()) logger.debug(StringUtils.contactString(" execute : timeout=", timeout,"  return result=", itt.getResult()));
        // This is reached when the task completed without expiring. An exception set just before
        // completion is not checked again after the loop ends.
        return itt.getResult();
    }
    
    /* (non-Javadoc)
     * @see Invoker#execute(Object[] , CallBackPoint , long)
     */
    public InvokerTimerTask execute(Object[] objs, CallBackPoint cb, long timeout)
        throws Exception {

        if (logger.doDebug()) logger.debug(StringUtils.contactString(" execute with callback: timeout=", timeout,"  Callback=", cb, " input objs=", objs));
        // Unlike the timed call, this returns at once. The result or error goes to the callback,
        // and the returned task lets the caller check on it or cancel it.
        InvokerTimerTask itt= new InvokerTimerTask(this, InvokerUtils.getInvokerExecuteMethod(), objs, timeout, cb);
        
        InvokerDaemon.getInstance().register(itt,cb); 

        if (logger.doDebug()) logger.exit();
        return itt;
    }
    
    
    
    
    
    /**
     * get endpoint
     * @return endpoint
     */
    public String getEndPoint() {
        return endPoint;
    }
    /**
     * set end point
     * @param endPoint the endpoint
     */
    public void setEndPoint(String endPoint) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setEndPoint : ", endPoint));
        this.endPoint = endPoint;
    }
    /**
     * get operation
     * @return operation oeprtion
     */
    public String getOperation() {
        return operation;
    }
    /**
     * set operation
     * @param operation the oeprtion
     */
    public void setOperation(String operation) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setOperation : ", operation));
        this.operation = operation;
    }
    /**
     * get service name
     * @return serviceName service name
     */
    public String getServiceName() {
        return serviceName;
    }
    /**
     * set service name 
     * @param serviceName the service name
     */
    public void setServiceName(String serviceName) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setServiceName : ", serviceName));
        this.serviceName = serviceName;
    }
    
    /**
     * get wsdl URL
     * @return WSDL URL
     */
    public String getWsdlURL() {
        return wsdlURL;
    }
    /**
     * set wsdl URL
     * @param wsdlURL  the URL of WSDL
     * @throws Exception
     */
    public void setWsdlURL(String wsdlURL) throws Exception {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWsdlURL : ", wsdlURL));
        this.wsdlURL = wsdlURL;

    }
    
    /**
     * get WSRR server url
     * @return WSRR Server URL
     */
    public String getWSRRServer() {
        return wSRRServer;
    }
    
    /**
     * set WSRR Server
     * @param server WSRR server
     */
    public void setWSRRServer(String server) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWSRRServer : ", server));
        wSRRServer = server;
    }
    
    /**
     * get the name of local WSDL file
     * @return the name of local WSDL file
     */
    public String getWsDefinitionFile() {
        return wsDefinitionFile;
    }
    /**
     * set local WSDl file name
     * @param wsDefinitionFile  local WSDL file
     * @throws Exception 
     */
    public void setWsDefinitionFile(String wsDefinitionFile) throws Exception {        
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWsDefinitionFile : ", wsDefinitionFile));
        this.wsDefinitionFile = wsDefinitionFile;
    }
    /**
     * get the WebServiceInfo which represent a Webservice
     * @return WebServiceInfo  the WebServiceInfo which represent a Webservice
     * @throws Exception
     */
    public WebServiceInfo getWsInfo() throws Exception {
        if (logger.doDebug()) logger.entry();
        
        // The local definition file and the WSDL URL are both handed to WebServiceManager. Nothing
        // here chooses between them.
        if (wsInfo == null){
            wsInfo = WebServiceManager.getWebServiceInfo(this.wsDefinitionFile, this.wsdlURL);
        }
        
        // A null from WebServiceManager becomes a runtime exception that names both sources, so
        // execute never calls invoke on null.
        if (wsInfo == null){
            throw new BTTInvokerRuntimeException("#######  can not get WebServiceInfo,  " 
                     + "wsDefinitionFile="  + wsDefinitionFile
                     + "  wsdlURL=" + wsdlURL);
        }
        
        return wsInfo;
    }
    /**
     * get the properties which maps invoker parameters to context parameters
     * @return properties current maping from invoker parameter to context
     */
    public Properties getInvParam2CtxMapper() {
        return invParam2CtxMapper;
    }
    
    /**
     * set the properties which maps invoker parameters to context parameters<br>
     *  key:String -- invoker parameter name<br>
     *  value:String -- Context data<br>
     */
    public void setInvParam2CtxMapper(Properties invParam2CtxMapper) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setInvParam2CtxMapper : ", invParam2CtxMapper));
        this.invParam2CtxMapper = invParam2CtxMapper;
    }
    
    /**
     * convert Context Data to UserDefinedType
     * @param invokerParameter the invoker parameter
     * @param userType the user defined type
     * @param bttContext the context that have variable and value stored
     * @return the GenericDataObject built from the context data
     */    
    public GenericDataObject convertContexDataToGenericDataObject(Parameter invokerParameter,
                                       UserDefineTypeInfo userType, Context bttContext) {
                   
        // wsInfo is read directly without loading it, so this needs a prior execute or getWsInfo
        // call. Otherwise it throws NullPointerException. The parameter must also be a
        // WebServiceDIInvokerParameter, or the cast fails.
        return wsInfo.convertContexDataToGenericDataObject(invokerParameter.getId(),
                                                                                   "", 
                                                                                   userType,
                                                                                   ((WebServiceDIInvokerParameter)invokerParameter).getWsdlMsg2CtxMapper(),
                                                                                   bttContext);      
    }
    /**
     * convert UserDefinedType to Context Data
     * @param invokerParameter the invoker parameter
     * @param userType the user defined type
     * @param bttContext the context that have variable and value stored
     * @param genericDataObject the data to write into the context
     */     
    public void convertGenericDataObjectToContext(Parameter invokerParameter,
                                       UserDefineTypeInfo userType,GenericDataObject genericDataObject,
                                                  Context bttContext) {
        
        // Same preconditions as the opposite conversion: wsInfo must already be loaded and the
        // parameter must be a WebServiceDIInvokerParameter.
        wsInfo.convertGenericDataObjectToContext(genericDataObject,                      
                                                                                    invokerParameter.getId(),
                                                                                   "", 
                                                                                   userType,
                                                                                   ((WebServiceDIInvokerParameter)invokerParameter).getWsdlMsg2CtxMapper(),
                                                                                   bttContext);    
    } 
    

}
