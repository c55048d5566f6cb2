package com.ibm.btt.base.ws;

/**
 * 
 * This exception, extends the BTTWsFaultException, is used to wrap the real exception when 
 * the program tries to invoke a web service operation.
 * 
 */
public class ConnectWebServiceFailureException extends BTTWsFaultException{

    private static final long serialVersionUID = 7652987584898753986L;
    
    /**
     * Constructor
     * @param desc - Exception description.
     */
    public ConnectWebServiceFailureException(String desc) {
        super(desc);
    }
    
    /**
     * Constructor
     * @param desc - Exception description.
     * @param cause -Java Throwable that indicates what has caused this fault 
     * exception.
     */
    public ConnectWebServiceFailureException (String desc, Throwable cause) {
        super(desc, cause);
    }
}
