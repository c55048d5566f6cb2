package com.ibm.btt.base.ws;

/**
 * This RuntimeException, extends java.lang.RuntimeException, is a jax-rpc neutral
 * fault exception related to the failure of the invocation of a web service operation. This exception is thrown by some methods in the WSConnector interface.
 * 
 */
public class BTTWsFaultException extends RuntimeException{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor
     * @param desc - Exception description.
     */
    public BTTWsFaultException (String desc) {
        super(desc);
    }
    
    /**
     * Constructor
     * @param cause -Java Throwable that indicates what has caused this 
     * fault exception.
     */
    public BTTWsFaultException (Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructor
     * @param desc - Exception description.
     * @param cause -Java Throwable that indicates what has caused this fault 
     * exception.
     */
    public BTTWsFaultException (String desc, Throwable cause) {
        super(desc, cause);
    }
   
}
