/*
 * Supplies JAX-WS with one lazily created handler list, which registerHandler appends to. The same
 * list is returned whatever port is asked for, so every registered handler applies to all ports of
 * a service using this resolver. It also stores the Context it is given.
 */
package com.ibm.btt.services.ws.jaxws;

import com.ibm.btt.base.Context;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.PortInfo;

public class JaxWsHandlerResolverImpl implements JaxWsHandlerResolver
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    private Context aContext;

    /**
     * Created on the first getHandlerChain or registerHandler call and shared by every port, since
     * portInfo is never examined.
     */
    private List<Handler> handlerChain;
    /* (non-Javadoc)
     * @see javax.xml.ws.handler.HandlerResolver#getHandlerChain(javax.xml.ws.handler.PortInfo)
     */
    @Override
    public List<Handler> getHandlerChain(PortInfo portInfo)
    {
        if (this.handlerChain == null) 
        {
            this.handlerChain = new ArrayList<Handler>();
        }
        return this.handlerChain;
    }

    @Override
    public void registerHandler(Handler<?> handler)
    {
        // Passing null is harmless because getHandlerChain ignores the port; handlers are appended
        // in call order.
        this.getHandlerChain(null).add(handler);
    }
    
    @Override
    public void setContext(Context aContext)
    {
       this.aContext = aContext;
    }

    
    @Override
    public Context getContext()
    {
        return this.aContext;
    }
}
