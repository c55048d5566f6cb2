package com.ibm.btt.services.ws.jaxrpc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ws.BTTWsFaultException;
import com.ibm.btt.base.ws.JaxRpcSoapFaultException;
import com.ibm.btt.base.ws.LookupWebServiceFailureException;
import com.ibm.btt.base.ws.RemoteProxyFailureException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;
import javax.xml.rpc.soap.SOAPFaultException;

/**
 * This class is the base class for JAX-RPC proxy client.
 */
public abstract class JaxRpcClientMediator extends JaxRpcConnectorInfrastructure implements InvocationHandler
{
    private static final String COPYRIGHT =
            "Licensed Materials - Property of Sample Vendor " + //$NON-NLS-1$
            "Restricted Materials of Sample Vendor " + //$NON-NLS-1$
            "5724-H82 " + //$NON-NLS-1$
            "(C) Copyright Sample Vendor. " + //$NON-NLS-1$
            "2010, 2011 " + //$NON-NLS-1$
            "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
            "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
            "with Sample Vendor "; //$NON-NLS-1$

    private static final BTTLog logger= BTTLogFactory.getLog(JaxRpcClientMediator.class.getName());

    private Service jaxRpcService;

    private Class<?> serviceEndpointInterface;

    private boolean lookupServiceOnStartup= false;

    private QName portQName;

    private Remote portStub;

    /**
     * Guards portStub and portQName so that preparation and the prepared check see a consistent
     * state.
     */
    private final Object preparationSyn= new Object();

    public void setJaxRpcService(Service jaxRpcService)
    {
        this.jaxRpcService= jaxRpcService;
    }

    public Service getJaxRpcService()
    {
        return this.jaxRpcService;
    }

    /**
     * Return the JAX-RPC service endpoint interface to use for the port.
     */
    public Class<?> getServiceEndpointInterface()
    {
        return this.serviceEndpointInterface;
    }

    /**
     * Set the JAX-RPC service endpoint interface to use for the port,
     * i.e. for the dynamic proxy.
     * <p>The service endpoint interface has to be an interface and a subtype of
     * <code>java.rmi.Remote</code>.
     */
    public void setServiceEndpointInterface(Class<?> serviceEndpointInterface)
    {
        // Null is allowed here, which clears the value; reset later rejects a null interface.
        if(serviceEndpointInterface != null &&
          (!serviceEndpointInterface.isInterface() ||
           !Remote.class.isAssignableFrom(serviceEndpointInterface)))
        {
            throw new IllegalArgumentException("'serviceEndpointInterface' must be an interface"); //$NON-NLS-1$
        }
        this.serviceEndpointInterface= serviceEndpointInterface;
    }

    /**
     * Set whether to look up the JAX-RPC service on startup.
     * Default is "false": A lazy lookup on first invocation.
     * <p>Set this to "true" to obtain the Service instance and
     * the port stub on reset. Effectively triggers prepare().
     * @see #prepare
     * @see #createJaxRpcService
     * @see #setServiceFactoryClass
     * @see #setJaxRpcServiceProperties
     */
    public void setLookupServiceOnStartup(boolean lookupServiceOnStartup)
    {
        this.lookupServiceOnStartup= lookupServiceOnStartup;
    }

    /**
     * Prepares the JAX-RPC service and port stub.
     * This is triggered by <code>reset</code> when
     * <code>setLookupServiceOnStartup</code> is enabled, otherwise on first invocation.
     * <p>Uses the configured JAX-RPC <code>Service</code> or creates a new one,
     * and looks up the specified port.
     * @throws LookupWebServiceFailureException if service initialization failed
     * @see #setLookupServiceOnStartup
     */
    protected void prepare() throws BTTWsFaultException
    {
        if(getPortName() == null)
        {
            throw new IllegalArgumentException("Property 'portName' is required"); //$NON-NLS-1$
        }

        synchronized(this.preparationSyn)
        {
            // The stub is cleared first, so a failed preparation leaves the client unprepared and
            // the next invocation retries.
            this.portStub= null;
            this.portQName= getQName(getPortName());
            try
            {
                Service service= getJaxRpcService();
                if(service == null)
                {
                    service= createJaxRpcService();
                }
                Class<?> portInterface= getServiceEndpointInterface();
                // Without an endpoint interface no stub is created, so every invocation fails in
                // doInvoke until one is set.
                if(portInterface != null)
                {
                    if(logger.doDebug())
                    {
                        logger.debug("Creating JAX-RPC proxy for JAX-RPC port '" + this.portQName + //$NON-NLS-1$
                                                                                   "', using endpoint interface '" + portInterface.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    Remote remoteObj= service.getPort(this.portQName, portInterface);
                    // The stub properties are set through javax.xml.rpc.Stub, so a port that does
                    // not implement it cannot be configured.
                    if(!(remoteObj instanceof Stub))
                    {
                        throw new LookupWebServiceFailureException("Port stub of class '" + remoteObj.getClass().getName() + //$NON-NLS-1$
                                                                 "' is not a valid JAX-RPC stub: it does not implement interface 'javax.xml.rpc.Stub'"); //$NON-NLS-1$
                    }
                    Stub stub= (Stub)remoteObj;
                    // Standard properties are applied before the subclass hook, so an override can
                    // replace them.
                    preparePortStub(stub);
                    processPortStub(stub);
                    // Assigned only after both stub hooks succeed, so isPrepared() never reports a
                    // half-configured stub.
                    this.portStub= remoteObj;
                }
            }
            catch(ServiceException ex)
            {
                throw new LookupWebServiceFailureException("Failed to initialize service for JAX-RPC port '" + this.portQName + "'", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    @Override
	public void reset() throws BTTWsFaultException
    {
        // Lookup JAX-RPC service on startup?
        if(this.lookupServiceOnStartup)
        {
            prepare();
        }
    }

    /**
     * Return whether this client has already been prepared,
     * i.e. has already looked up the JAX-RPC service and port.
     */
    protected boolean isPrepared()
    {
        synchronized(this.preparationSyn)
        {
            return (this.portStub != null);
        }
    }

    /**
     * Return the QName that specifies the JAX-RPC port
     * to bind to. Only available after prepare has been called.
     * @see #setPortName
     */
    protected final QName getPortQName()
    {
        return this.portQName;
    }

    /**
     * Prepare the given JAX-RPC port stub.
     * <p>Default implementation applies the properties
     * specified on this client: "username", "password" and "endpointAddress"
     * are set as JAX-RPC stub properties, and session maintenance is
     * enabled if requested.
     * @param stub the current JAX-RPC port stub
     */
    protected void preparePortStub(Stub stub)
    {
        String username= getUsername();
        if(username != null)
        {
            stub._setProperty("javax.xml.rpc.security.auth.username",username);
        }
        String password= getPassword();
        if(password != null)
        {
            stub._setProperty("javax.xml.rpc.security.auth.password",password);
        }
        String endpointAddress= getEndpointAddress();
        if(endpointAddress != null)
        {
            stub._setProperty("javax.xml.rpc.service.endpoint.address",endpointAddress);
        }
        // The property is set only to TRUE; when the flag is false it is left at the stub's
        // default.
        if(isMaintainSession())
        {
            stub._setProperty("javax.xml.rpc.session.maintain",Boolean.TRUE);
        }
    }

    /**
     * Subclasses can override this method for custom initialization
     * of the given stub.
     * <p>The default implementation is empty.
     * @param stub the JAX-RPC port stub
     */
    protected void processPortStub(Stub stub)
    {
    }


    //-------------------------------------------------------------------------
    // Methods for actual invocation of the service endpoint
    //-------------------------------------------------------------------------

    /**
     * Return the actual JAX-RPC port stub that this client
     * delegates to. Can be used to return JAX-RPC stub properties, for example.
     * @see #preparePortStub(javax.xml.rpc.Stub)
     */
    protected Remote getPortStub()
    {
        return this.portStub;
    }

    /**
     * Prepares under the lock only on first use or after a failed preparation. The call itself
     * runs outside the lock, so concurrent calls are not serialised.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
    	synchronized(this.preparationSyn)
        {
            if(!isPrepared())
            {
                prepare();
            }
        }
        return doInvoke(method, args);
    }

    /**
     * Perform the given invocation on the current JAX-RPC port stub.
     * <p>Remote, SOAP fault and JAX-RPC failures are translated into
     * the corresponding BTT Web service exceptions.
     * @param method the invoked method
     * @param args the invocation arguments
     * @return the invocation result, will be null for a void service method
     * @throws Throwable in case of invocation failure
     * @see #getPortStub()
     */
    protected Object doInvoke(Method method, Object[] args) throws Throwable
    {
        Remote stub= getPortStub();
        try
        {
            // Raised as a JAXRPCException so the catch below reports it as a configuration
            // failure.
            if(stub == null)
            {
                throw new JAXRPCException("Invalid remote port stub"); //$NON-NLS-1$
            }
            if(logger.doInfo())
            {
                logger.info("Invoking operation '" + method.getName() + "' on JAX-RPC port stub"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return doInvoke(method,args,stub);
        }
        catch(RemoteException ex)
        {
            // The underlying cause is rethrown as is, so callers may receive non-BTT exceptions.
            // Only a cause-less RemoteException is treated as no response.
            if(ex.getCause() != null)
            {
                throw ex.getCause();
            }
            throw new BTTWsFaultException("No response of the remote server", ex); //$NON-NLS-1$
        }
        catch(SOAPFaultException ex)
        {
            throw new JaxRpcSoapFaultException(ex);
        }
        catch(JAXRPCException ex)
        {
            throw new RemoteProxyFailureException("Invalid JAX-RPC call configuration", ex); //$NON-NLS-1$
        }
    }

    /**
     * Perform the given invocation on the given JAX-RPC port stub
     * using reflection.
     * @param method the invoked method
     * @param args the invocation arguments
     * @param portStub the JAX-RPC port stub obtained for this invocation
     * @return the invocation result, will be null for a void service method
     * @throws Throwable the target exception of the stub method, or a reflection failure
     */
    protected Object doInvoke(Method method, Object[] args, Remote portStub) throws Throwable
    {
        try
        {
            // If the stub implements the method's interface, the method is invoked directly.
            // Otherwise a method with the same name and parameter types is looked up on the stub
            // class.
            if(method.getDeclaringClass().isInstance(portStub))
            {
                // Directly implemented by stub - invoke directly.
                return method.invoke(portStub,args);
            }
            else
                {
                // Not directly implemented by stub.
                // Need to invoke through the portStub class.
                Method stubMethod= portStub.getClass().getMethod(method.getName(),method.getParameterTypes());
                return stubMethod.invoke(portStub,args);
            }
        }
        catch(InvocationTargetException ex)
        {
            // Unwrapped so that the translation in the caller sees the stub's own exceptions.
            throw ex.getTargetException();
        }
    }

}
