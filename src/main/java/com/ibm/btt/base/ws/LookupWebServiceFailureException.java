package com.ibm.btt.base.ws;

/**
 * This exception, extends the BTTWsFaultException, is used to wrap the real exception when 
 * the program tries to look up a web service operation.
 * 
 */
public class LookupWebServiceFailureException extends BTTWsFaultException{
    
    private static final long serialVersionUID = 8242451879968014841L;

    /**
     * Constructor.
     * @param desc - Exception description.
     */
    public LookupWebServiceFailureException(String desc) {
        super(desc);
    }
    
    /**
     * Constructor
     * @param desc - Exception description.
     * @param cause -Java Throwable that indicates what has caused this fault 
     * exception.
     */
    public LookupWebServiceFailureException (String desc, Throwable cause) {
        super(desc, cause);
    }
}
