package com.ibm.btt.cs.servlet;

import java.util.EventObject;
import java.util.Vector;

/**
 *
 *Client/Server  Asynchronous Reply Event 
 */
public class CSAsynchronousReplyEvent extends EventObject
{
    private static final String COPYRIGHT =
        "(c) Copyright Example Corporation 1998. ";

    private Integer requestId;
    private Vector resultData;

    /**
     * Creates a new ReplyEvent without a request id or result data.
     * @param source the event source
     */
    public CSAsynchronousReplyEvent(Object source)
    {
        super(source);
    }

    public CSAsynchronousReplyEvent(
        Object source,
        Integer id,
        Vector myData)
    {
        super(source);
        this.requestId = id;
        this.resultData = myData;
    }

    public Integer getRequestId()
    {
        return this.requestId;
    }
    public Vector getResultData()
    {
        return this.resultData;
    }

}
