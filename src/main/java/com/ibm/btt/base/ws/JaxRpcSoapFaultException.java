package com.ibm.btt.base.ws;

import javax.xml.rpc.soap.SOAPFaultException;

/**
 * 
 * This Exception, extends BTTWsFaultException, is a JAX-RPC based fault exception
 * related to the failure of the invocation of a web service operation. 
 * 
 */
public class JaxRpcSoapFaultException extends BTTWsFaultException
{
    private static final long serialVersionUID = -6648453518820784768L;

    private SOAPFaultException rootCause;

    /**
     * Constructor
     * 
     * @param cause
     *            - The JAX-RPC specific fault exception thrown for SOAP
     */
    public JaxRpcSoapFaultException(SOAPFaultException cause)
    {
        super(cause);
        rootCause = cause;
    }

    /**
     * Get the fault code
     * 
     * @return The string of fault code
     */
    public String getFaultCode()
    {
        // The fault code is a QName, so the result is its string form, namespace included when one
        // is set.
        return rootCause.getFaultCode().toString();
    }

    /**
     * Get the fault message
     * 
     * @return The fault message
     */
    public String getFaultString()
    {
        return rootCause.getFaultString();
    }

    /**
     * Get the fault actor
     * 
     * @return The fault actor
     */
    public String getFaultActor()
    {
        return rootCause.getFaultActor();
    }
}
