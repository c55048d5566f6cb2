package com.ibm.btt.cs.servlet;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
    This class implements efficient and thread-safe multi casting for Reply events.
 */
public class CSAsynchronousReplyEventMulticaster
    extends AWTEventMulticaster
    implements CSAsynchronousReplyListener
{
    private static final String COPYRIGHT =
        "(c) Copyright Example Corporation 1998. ";

    /**
        Creates an event multicaster instance which chains listener a
        and listener b together.
        @param a The first listener. 
        @param b The second listener. 
     */
    protected CSAsynchronousReplyEventMulticaster(
        CSAsynchronousReplyListener a,
        CSAsynchronousReplyListener b)
    {
        super(a, b);
    }

    /**
     * When either side is null, the other listener is returned as is, with no wrapper.
     */
    public static CSAsynchronousReplyListener add(
        CSAsynchronousReplyListener a,
        CSAsynchronousReplyListener b)
    {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new CSAsynchronousReplyEventMulticaster(a, b);
    }

    /**
         Handles the ReplyEvent by invoking handleCSAsynchronousReplyEvent()
         on each of the listeners.
        @param ee The CSAsynchronousReplyEvent
     */
     public void handleCSAsynchronousReplyEvent(CSAsynchronousReplyEvent ee)
    {
        ((CSAsynchronousReplyListener) a).handleCSAsynchronousReplyEvent(ee);
        ((CSAsynchronousReplyListener) b).handleCSAsynchronousReplyEvent(ee);
    } 

    public static CSAsynchronousReplyListener remove(
        CSAsynchronousReplyListener l,
        CSAsynchronousReplyListener oldl)
    {
        return (CSAsynchronousReplyListener) removeInternal(l, oldl);
    }

    /**
        Removes a listener from this multicaster, rebuilding the chain
        with this class so that it stays a CSAsynchronousReplyListener.
        @param oldl The listener to remove.
     */
    protected EventListener remove(EventListener oldl)
    {
        if (oldl == a)
            return b;
        if (oldl == b)
            return a;
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b)
            return this;
        return add((CSAsynchronousReplyListener) a2, (CSAsynchronousReplyListener) b2);
    }
}
