/*
 * Adds to the standard HandlerResolver a Context accessor pair and a way to append handlers to the
 * chain.
 */
package com.ibm.btt.services.ws.jaxws;

import com.ibm.btt.base.Context;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;

public interface JaxWsHandlerResolver extends HandlerResolver
{
    public void setContext(Context aContext);
    
    public Context getContext();

    public void registerHandler(Handler<?> handler);
}
