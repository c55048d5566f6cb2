package com.ibm.btt.base.ws;

import javax.xml.ws.soap.SOAPFaultException;

/**
 *
 * This Exception, extends BTTWsFaultException, is a JAX-WS based fault exception
 * related to the failure of the invocation of a web service operation.
 *
 */
public class JaxWsSoapFaultException extends BTTWsFaultException {

  private static final long serialVersionUID = -6648453518820784768L;

  private SOAPFaultException rootCause;

  /**
   * Constructor
   *
   * @param cause
   *          - The JAX-WS specific fault exception thrown for SOAP
   */
  public JaxWsSoapFaultException(SOAPFaultException cause) {
    super(cause);
    rootCause = cause;
  }

  /**
   * Get the fault code
   *
   * @return The string of fault code
   */
  public String getFaultCode() {
    return rootCause.getFault().getFaultCode();
  }

  /**
   * Get the fault message
   *
   * @return The fault message
   */
  public String getFaultString() {
    return rootCause.getFault().getFaultString();
  }

  /**
   * Get the fault actor
   *
   * @return The fault actor
   */
  public String getFaultActor() {
    return rootCause.getFault().getFaultActor();
  }
}
