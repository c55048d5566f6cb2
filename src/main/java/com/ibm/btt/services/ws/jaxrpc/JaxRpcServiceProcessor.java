package com.ibm.btt.services.ws.jaxrpc;

import com.ibm.btt.base.Context;

import javax.xml.rpc.Service;

/**
 * Strategy interface for custom customizing of JAX-RPC service
 * creation and initialization.
 * 
 */
public interface JaxRpcServiceProcessor
{
	
    /**
     * Perform whatever kind of processing on the JAX-RPC service.
     * @param service the created service to process.
     */
    public void processJaxRpcService(Service service);
    
    /**
     * Set context of this JAX-RPC service.
     */
    public void setContext(Context context);
    
    /**
     * Get context of this JAX-RPC service.
     */
    public Context getContext();
}
