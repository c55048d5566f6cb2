package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.Parameter;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Map;

/**
 * invoker parameter for web service dynamic invocation
 */
public class WebServiceDIInvokerParameter extends Parameter {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor " + 
        "Restricted Materials of Example Vendor " + 
        "5724-H82 " + 
        "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure " + 
        "restricted by GSA ADP Schedule Contract with Example Vendor ";
    
    //  name of Parameter
    private String id = null;
    // type of Parameter
    private String type = null;
    //value of parameter
    private Object value = null;

    // maps the data in wsdl message to BTT context
    private Map wsdlMsg2CtxMapper = null;
    
    /**
     * This is the web service parameter description tied to this invoker parameter. It stays null
     * until set.
     */
    private ParameterInfo webserviceParamInfo = null;
    
    protected static BTTLog logger = BTTLogFactory.getLog(WebServiceDIInvokerParameter.class.getName());
    /**
     * Constructor
     */
    public WebServiceDIInvokerParameter(){
        super();
    }
    
    /* (non-Javadoc)
     * @see Parameter#toString()
     */
    public String toString() {
        // toString reports only this class's own fields, which stay null unless assigned here, not
        // the superclass state.
        return StringUtils.contactString("id=", id ," @value=", value, " @type=" , type ,
                   " @wsdlMsg2CtxMapper=",   wsdlMsg2CtxMapper);             
    }
    
    
    /**
     * get the map for mapping the data in wsdl message to its children in BTT context.
     * @return the map from wsdl message to its children in BTT context.
     */
    public Map getWsdlMsg2CtxMapper() {
        return wsdlMsg2CtxMapper;
    }
    /**
     * set the map for mapping the data in wsdl message to its children in BTT context.
     * @param wsdlMsg2CtxMapper -- the map from wsdl message to its children in BTT context.
     */
    public void setWsdlMsg2CtxMapper(Map wsdlMsg2CtxMapper) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWsdlMsg2CtxMapper : ", wsdlMsg2CtxMapper));
        this.wsdlMsg2CtxMapper = wsdlMsg2CtxMapper;
    }
    
    public ParameterInfo getWebserviceParamInfo() {
        return webserviceParamInfo;
    }
    public void setWebserviceParamInfo(ParameterInfo webserviceParamInfo) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWebserviceParamInfo : ", webserviceParamInfo));
        this.webserviceParamInfo = webserviceParamInfo;
    }
}
