/*
 * Subtype of BTTWsFaultException that adds no state of its own; both constructors hand their
 * arguments unchanged to the parent.
 */
package com.ibm.btt.base.ws;

public class WebServiceAccessException extends BTTWsFaultException
{
    private static final String COPYRIGHT=
            "Licensed Materials - Property of Sample Vendor "+ //$NON-NLS-1$
            "Restricted Materials of Sample Vendor "+ //$NON-NLS-1$
            "5724-H82 "+ //$NON-NLS-1$
            "(C) Copyright Sample Vendor. "+ //$NON-NLS-1$
            "2010, 2011 "+//$NON-NLS-1$
            "All Rights Reserved. US Government Users Restricted Rights "+ //$NON-NLS-1$
            "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+ //$NON-NLS-1$
            "with Sample Vendor "; //$NON-NLS-1$
    /**
     * Fixed serialization version, so serialized instances stay readable while the serial form is
     * unchanged.
     */
    private static final long serialVersionUID= 4440971347429488917L;

    public WebServiceAccessException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so callers can still reach it from the thrown
     * exception.
     */
    public WebServiceAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
