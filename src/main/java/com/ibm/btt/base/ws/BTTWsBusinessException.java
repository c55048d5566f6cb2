package com.ibm.btt.base.ws;

/**
 * This Exception, extends java.lang.Exception, is a business exception related
 * to the failure of the invocation of a web service operation. This exception
 * is thrown by
 * {@link com.ibm.btt.base.ws.WSConnector#execute(String, Class[], Object[])}
 * 
 */
public class BTTWsBusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param desc -
     *            Exception description.
     * @param cause -
     *            Java Throwable that indicates what has caused the business
     *            exception
     */
    public BTTWsBusinessException(String desc, Throwable cause) {
        // Both the description and the cause are passed up, so getMessage() returns desc and
        // getCause() returns the wrapped throwable.
        super(desc, cause);
    }
}
