/*
 * Default error handler that passes the exception to the presentation handler for the given
 * channel context, then prints its stack trace.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;

public class xValidationDefaultErrorHandler implements xValidationErrorHandler{

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.html.xValidationErrorHandler#handleError(java.lang.Exception, com.ibm.btt.clientserver.ChannelContext, com.ibm.btt.clientserver.PresentationHandler)
     */
    public void handleError(Exception e, ChannelContext channelCtx, PresentationHandler presentHandler) {
        presentHandler.processException(channelCtx, e);
        // Printing happens only after processException returns.
        e.printStackTrace();
    }
}
