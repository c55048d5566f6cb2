package com.ibm.btt.base.ws;

/**
 * 
 * This RuntimeException, extends BTTWsFaultException, is thrown when getting Proxy
 * for the web service failed to connect. It is used to wrap the real exception.
 * 
 */
public class RemoteProxyFailureException extends BTTWsFaultException {

    private static final long serialVersionUID = -2401949872523185126L;

    /**
     * Constructor
     * 
     * @param desc -
     *            The detail description of the exception
     * @param cause - The real exception that causes this exception
     */
    public RemoteProxyFailureException(String desc, Throwable cause) {
        super(desc, cause);
    }
}
