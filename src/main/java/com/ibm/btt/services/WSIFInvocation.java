/*
 * Calls a remote service through Apache WSIF: the WSDL location, service and port type names and
 * their namespaces come from a Tag's attributes or from a ResourceBundle, with built-in defaults
 * for any left out. After reading them, either initializeFrom builds one WSIFService and keeps it
 * in fieldService. initialize and processRequest pack their arguments into a WSIFDefaultMessage
 * and pass it to execute. execute picks a port, copies the parts into the operation's own input
 * message, runs the operation and turns fault parts into exceptions. processRequest wraps every
 * failure in a BTTServiceAccessException carrying message SERVICEERR0001F.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.base.WSIFDefaultMessage;

public  class WSIFInvocation extends ServiceInvocation {
    /**
     * 
     * WSIFInvocation
     * 
     * WSIFInvocation is the Proxy to the WSIF RPC call.
     *  
     */

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp " +
        "Restricted Materials of Example Corp " +
        "5648-D89 " +
        "(C) Copyright Example Corp. 2004, 2005 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with " +
        "Example Corp ";
    
    
    /**
     * Attribute names in the Tag, or key names in the ResourceBundle, that override the defaults
     * below. Each value is the constant's own name, so configuration must use the spelling
     * SERIVCE_NAME_KEY exactly.
     */
    static final String WSDL_FILE_LOC_KEY           = "WSDL_FILE_LOC";
    static final String SERVICE_NAMESPACE_KEY       = "SERVICE_NAMESPACE_KEY";
    static final String SERIVCE_NAME_KEY            = "SERIVCE_NAME_KEY";
    static final String PORTTYPE_NAMESPACE_KEY      = "PORTTYPE_NAMESPACE_KEY";
    static final String PORTTYPE_NAME_KEY           = "PORTTYPE_NAME_KEY";

    /**
     * Defaults used when a configuration source leaves an entry out. The WSDL location is handed
     * to WSIF together with this class's class loader.
     */
    private String locOfTheWSDLFile                 = "com/ibm/btt/services/DSEServiceContainerJavaService.wsdl";
    private String serviceNameSpace                 = "http://services.btt.ibm.com/DSEServiceContainerJavaService/";
    private String serviceName                      = "DSEServiceContainerService";
    private String portTypeNameSpace                = "http://services.btt.ibm.com/DSEServiceContainer";
    private String portTypeName                     = "DSEServiceContainer";
                                                    
                                                 
    /**
     * Values for execute's aType. A value other than these two runs no operation, leaves errorCode
     * true and returns an output message that nothing has filled.
     */
    protected static final int INPUT_ONLY           = 0;
    protected static final int REQUEST_RESPONSE     = 1;
    
    /** 
     * WSIF port and service objects used for the invocation.
     * When no port is set, a port is taken from the service for each call.
     */
    private WSIFPort        fieldPort;
    private WSIFService     fieldService;
    
    /**
     * The fixed value that getInvokeType reports for this kind of invocation.
     */
    private final String invokeType = "WSIF";
       
    /**
     * Method initializeFrom(Tag).
     * @param aTag
     * @throws DSEException
     * @throws IOException
     * @return Object
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
        // Get the attributes that define service parameters
        Enumeration attrList = aTag.getAttrList().elements();
        
        // Unknown attribute names are ignored, and a repeated name keeps its last value. Each
        // value is cast to String, so a non-string value ends the loop with a ClassCastException.
        while(attrList.hasMoreElements()) {
            TagAttribute attr = (TagAttribute) attrList.nextElement();
            if (attr.getName().equals("id")) {
                this.setName((String)attr.getValue());
            }
            else if(attr.getName().equals(WSDL_FILE_LOC_KEY)) {
                this.locOfTheWSDLFile = (String)attr.getValue();
            }
            else if(attr.getName().equals(SERVICE_NAMESPACE_KEY)) {
                this.serviceNameSpace = (String)attr.getValue();
            }
            else if(attr.getName().equals(SERIVCE_NAME_KEY)) {
                this.serviceName = (String)attr.getValue();
            }
            else if(attr.getName().equals(PORTTYPE_NAMESPACE_KEY)) {
                this.portTypeNameSpace = (String)attr.getValue();
            }
            else if(attr.getName().equals(PORTTYPE_NAME_KEY)) {
                this.portTypeName = (String)attr.getValue();
            }
            
        }
        // The service is built only after every attribute has been read, so that overrides reach
        // WSIF. createService keeps an existing fieldService, so a second initialization with
        // other names reuses the first service.
        try
        {
            this.fieldService = createService();
        }
        catch (WSIFException ex)
        {
            // The arguments for SERVICEERR0001F are the calling method and the WSIF message. The
            // trace line is written only when tracing is enabled, but the DSEException is always
            // thrown.
            Object args[] = {
                       "WSIFInvocation.initializeFrom(Tag)", 
                       ex.getMessage()
                   };
               if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
                     Trace.trace("#SVCA",
                               Trace.High, Trace.Error, "SERVICEERR0001F",
                               Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));
            throw new DSEException(DSEException.critical, "SERVICEERR0001F",
                    Messages.formatMsg(
                        Messages.getExceptionBundle().getString("SERVICEERR0001F"),
                        args));
        }
        // The same instance is returned, already configured and with its service built.
        return this;
        
    }
    
    /**
     * Method initializeFrom(ResourceBundle).
     * @param config
     * @throws Exception
     */
    @Override
    public void initializeFrom(ResourceBundle config) 
    throws Exception {
        
        // Initialize common invocation params first.
        super.initializeFrom(config);
        
        // Get the attributes that define service parameters
        Enumeration attrList = config.getKeys();
        
        // Common settings are read by the superclass first. getKeys also yields keys from parent
        // bundles, and getString fails on non-string values.
        while(attrList.hasMoreElements()) {
            String key = (String) attrList.nextElement();
            if (key.equals("id")) {
                this.setName(config.getString(key));
            }
            else if(key.equals(WSDL_FILE_LOC_KEY)) {
                this.locOfTheWSDLFile = config.getString(key);
            }
            else if(key.equals(SERVICE_NAMESPACE_KEY)) {
                this.serviceNameSpace = config.getString(key);
            }
            else if(key.equals(SERIVCE_NAME_KEY)) {
                this.serviceName = config.getString(key);
            }
            else if(key.equals(PORTTYPE_NAMESPACE_KEY)) {
                this.portTypeNameSpace = config.getString(key);
            }
            else if(key.equals(PORTTYPE_NAME_KEY)) {
                this.portTypeName = config.getString(key);
            }
            
        }
        // Works the same way as the Tag version: any WSIFException becomes a critical
        // DSEException, and the trace, when enabled, records which initializer failed.
        try
        {
            this.fieldService = createService();
        }
        catch (WSIFException ex)
        {
            Object args[] = {
                       "WSIFInvocation.initializeFrom(config)", 
                       ex.getMessage()
                   };
               if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
                     Trace.trace("#SVCA",
                               Trace.High, Trace.Error, "SERVICEERR0001F",
                               Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));
            throw new DSEException(DSEException.critical, "SERVICEERR0001F",
                    Messages.formatMsg(
                        Messages.getExceptionBundle().getString("SERVICEERR0001F"),
                        args));
        }
        
    }
    

    private WSIFService createService()
    throws WSIFException {
        
       	// The service is built lazily, once. A service that setService or an earlier
       	// initialization already supplied is returned unchanged.
       	if (this.fieldService == null)
    	    this.fieldService = WSIFServiceFactory.newInstance().getService(locOfTheWSDLFile,
    	    																this.getClass().getClassLoader(),
    	    																serviceNameSpace,
    	    																serviceName,
    	    																portTypeNameSpace, 
    	    																portTypeName);
        return fieldService;
        
    }
    
    /**
     * Sends the string as part "dseInit" to the request-response operation "initialize". The
     * response message is discarded, and any exception from execute propagates unwrapped.
     */
    public void initialize(String dseInit) throws WSIFException, Exception {

            WSIFMessage requestMsg  = new WSIFDefaultMessage();
            requestMsg.setObjectPart("dseInit", dseInit);
             execute("initialize", "initializeRequest", "initializeResponse", requestMsg, REQUEST_RESPONSE);
         
    }
                             
    /**
     * processRequest 
     * 
     * @param argServiceID
     * @param argOpName
     * @param argParts
     * @return List of NameValue maps
     * 
     */
    public List processRequest(String argServiceID, String argOpName, Hashtable argParts)
        throws Exception {

        // Update access time for this invocation
        setLastAccess(System.currentTimeMillis());

        // The access time is set before the call, so a call that fails still counts as an access.
        try {
            WSIFMessage requestMsg = new WSIFDefaultMessage();
            // The part names serviceType, opName and parts must match the WSDL's
            // processRequestRequest1 message, because execute copies the parts over by name.
            requestMsg.setObjectPart("serviceType", argServiceID);
            requestMsg.setObjectPart("opName", argOpName);                
            requestMsg.setObjectPart("parts", argParts);
            // We invoke the service to get the list of names
            WSIFMessage responseMsg = execute("processRequest", "processRequestRequest1", "processRequestResponse1", requestMsg, REQUEST_RESPONSE);            
            // The cast sits inside the try block, so a result that is not a List ends up wrapped
            // as a BTTServiceAccessException like any other failure.
            return (List)responseMsg.getObjectPart("result");
        } 
        catch (Exception ex) 
        {
        	 // Every exception from the call is rethrown as BTTServiceAccessException. Only a
        	 // WSIFException gets its nested detail inspected.
        	 if (ex instanceof WSIFException)
             {
             	//Transform into a BTTServiceAccessException and 
                 // Log the error with the message returned by the WSIF Exception
                 Object args[] = {
                            "WSIFInvocation.processRequest", 
                            ex.getMessage()
                        };
                    if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
                          Trace.trace("#SVCA",
                                    Trace.High, Trace.Error, "SERVICEERR0001F",
                                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));
                                    
                // Without a nested detail, the message carries the WSIFException's own text.
                // Otherwise args[1] is replaced with the detail's text, while the trace line above
                // still shows the outer message.
                if (((WSIFException)ex).detail == null)
                {
                 	throw new BTTServiceAccessException(DSEException.critical,
                                                    "SERVICEERR0001F",
                                                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));

                }    	
                
                    // Create and throw BTTServiceAccessException containing the
                    // the retrieved error message.
                    args[1] = (((WSIFException)ex).detail.getMessage());
                 	throw new BTTServiceAccessException(DSEException.critical,
                                                    "SERVICEERR0001F",
                                                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));

             }
             else
             {
                 // Create and throw BTTServiceAccessException 
                 Object args [] = {
                        "WSIFInvocation.processRequest", 
                        ex.getMessage()
                    };
                // Non-WSIF failures, such as faults that execute rethrows as plain exceptions or a
                // bad cast of the result, keep their own message.
                if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
                      Trace.trace("#SVCA",
                                Trace.High, Trace.Error, "SERVICEERR0001F",
                                Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));
                throw new BTTServiceAccessException(DSEException.critical,
                                                    "SERVICEERR0001F",
                                                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args));
            
             }
        }	
    }

    /**
     * Runs one WSDL operation. It picks a port, copies the caller's parts into the message the
     * operation creates, runs the call as aType selects, closes a port it opened, and then turns
     * the first fault part into an exception.
     */
    protected WSIFMessage execute(String operationName, String inputName, String outputName, WSIFMessage aMessage, int aType) 
    throws WSIFException, Exception {

        WSIFPort thePort = null;
        
        // With no fixed port, a fresh port is taken from the service for each call, and it is
        // closed again at the end of this method.
        if (this.fieldPort == null)
        {
            if (this.fieldService == null)
            {
                 // Reached when no service exists, for example after setService(null) or a failed
                 // initialization.
                 throw new WSIFException("Failed to resolve WSIFService.");
            }
            thePort = this.fieldService.getPort();
        }
        else
        	thePort = this.fieldPort;
        		
    	
    		
    	WSIFOperation operation = thePort.createOperation(operationName, inputName, outputName);
    	
    	WSIFMessage inputMsg = operation.createInputMessage();
    	// Copy parts into input msg.
    	Iterator inIter = aMessage.getPartNames();
    	while(inIter.hasNext())
    	{
    		String part = (String)inIter.next();
    		inputMsg.setObjectPart(part, aMessage.getObjectPart(part));
    	}  	
    	WSIFMessage outputMsg = operation.createOutputMessage();
    	WSIFMessage fault     = operation.createFaultMessage();
    	// Stays true for input-only calls, which cannot report a fault, so only request-response
    	// calls can reach the fault branch.
    	boolean errorCode = true;
    	if (aType == INPUT_ONLY)
    		operation.executeInputOnlyOperation(inputMsg);
    	else if (aType == REQUEST_RESPONSE)
    		errorCode = operation.executeRequestResponseOperation(inputMsg, outputMsg, fault);
        // The port is closed before the faults are read, and only when it was taken from the
        // service for this call.
        if (this.fieldPort == null)
            thePort.close();
    	
    	// The loop throws on its first part, so only the first fault part counts. A Throwable part
    	// is rethrown as it is, and any other part becomes a WSIFException with its toString text.
    	// A fault with no parts lets outputMsg be returned.
    	if (!errorCode)
    	{
    	  	 // Log that an exception occured
            if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
            	Trace.trace("#SVCA", Trace.High, Trace.Error, "WSIFInvocation", "WSIF execute error ");
    		
    		Iterator outIter = fault.getParts();			
    		while (outIter.hasNext())
    		{    			
    		    Object part = outIter.next();
    			if (part instanceof java.lang.Exception)
    			    throw (Exception)part;
    			else				
    			    throw new WSIFException(part.toString());
    		}
    	}	    
		return outputMsg;
    }

    /**
     * Returns the service that createService or setService stored, or null before either.
     */
    public WSIFService getService() {
        return fieldService;
    }

	/**
	 * Replaces the service used by execute. Because createService keeps a non-null service, this
	 * one wins over later initialization.
	 */
	public void setService(WSIFService newService) {
	    fieldService = newService;
	}
	
    public String getPortTypeName() {
        return portTypeName;
    }

	/**
	 * Changing a name or location after the service exists has no effect on calls until
	 * fieldService is set to null.
	 */
	public void setPortTypeName(String aPortTypeName) {
	    portTypeName = aPortTypeName;
	}
	
    public String getPortTypeNameSpace() {
        return portTypeNameSpace;
    }

	public void setPortTypeNameSpace(String aPortTypeNameSpace) {
	    portTypeNameSpace = aPortTypeNameSpace;
	}
		
    public String getServiceName() {
        return serviceName;
    }

	public void setServiceName(String aServiceName) {
	    serviceName = aServiceName;
	}
	
    public String getServiceNameSpace() {
        return serviceNameSpace;
    }

	public void setServiceNameSpace(String svcNameSpace) {
	    serviceNameSpace = svcNameSpace;
	}
	
    public String getLocOfTheWSDLFile() {
        return locOfTheWSDLFile;
    }

	public void setLocOfTheWSDLFile(String location_WSDL) {
	    locOfTheWSDLFile = location_WSDL;
	}
	

	/**
	 * Returns the fixed value "WSIF".
	 */
	@Override
	public String getInvokeType () {
		return invokeType;
	}
	
}
