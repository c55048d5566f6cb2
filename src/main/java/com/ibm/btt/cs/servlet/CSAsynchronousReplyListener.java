package com.ibm.btt.cs.servlet;

import java.util.EventListener;

/**
 * Receiver of asynchronous replies to requests the client has sent.
 */
public interface CSAsynchronousReplyListener extends EventListener
{

    /**
        Invoked when someone responds to an operation request being sent to them
        @param e CSAsynchronousReplyEvent 
     */
    public void handleCSAsynchronousReplyEvent(
        CSAsynchronousReplyEvent e);

}
