package com.ibm.btt.clientserver;

import java.util.EventObject;

/**
 * Reply event carrying the request ID of the operation it answers. IDs are Integer objects, so
 * compare them with equals. For example, two Integer values of 200 may be distinct objects, making
 * == false.
 */
public class CSReplyEvent extends EventObject {

    /**
     * Constant for copyright statement
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank "
            + "Transformation Toolkit" + " Source Materials Copyright(C) 1998 - "
            + "2017 " + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";

   /**
    * Null when the one-argument constructor is used. That case cannot be matched to any request.
    */
   private Integer _requestId;
    /**
     * CSReplyEvent constructor.
     *
     * @param  source The event object source.
     */
    public CSReplyEvent(Object source) {
        super(source);
    }
    /**
     * CSReplyEvent constructor.
     * @param  source The event object source.
     * @param aRequestId The request ID.
     */
    public CSReplyEvent(Object source, Integer aRequestId) {
        super(source);
        _requestId = aRequestId;
    }
    /**
     * This method is used to return the request ID of this object.
     *
     * @return Integer 
     *        The request ID. 
     */
    public Integer getRequestId() {
        return _requestId;
    }

}
