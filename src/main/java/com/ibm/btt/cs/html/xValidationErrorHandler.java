/*
 * Callback contract for handling a request validation exception, given its channel context and
 * presentation handler.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;

public interface xValidationErrorHandler {

    public void handleError(Exception e, ChannelContext channelCtx, PresentationHandler presentHandler);
    
}
