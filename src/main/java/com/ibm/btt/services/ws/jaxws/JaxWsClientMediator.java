package com.ibm.btt.services.ws.jaxws;

import com.ibm.btt.base.ws.BTTWsFaultException;
import com.ibm.btt.base.ws.ConnectWebServiceFailureException;
import com.ibm.btt.base.ws.JaxWsSoapFaultException;
import com.ibm.btt.base.ws.LookupWebServiceFailureException;
import com.ibm.btt.base.ws.RemoteProxyFailureException;
import com.ibm.btt.base.ws.WebServiceAccessException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.ProtocolException;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

/*
 * Invocation handler that looks up the JAX-WS port and invokes its methods
 */
public abstract class JaxWsClientMediator extends JaxWsConnectorInfrastructure
        implements InvocationHandler 
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    /**
     * If no service has been set, prepare creates one on every call to prepare.
     */
    private Service jaxWsService;

    private boolean useSoapAction;

    private String soapActionUri;

    private Class<?> serviceEndpointInterface;

    /**
     * When true, reset prepares the stub at once so configuration errors appear early and not on
     * the first call.
     */
    private boolean lookupServiceOnStartup = false;

    /**
     * The QName is used only in error messages and by getPortQName.
     */
    private QName portQName;

    private Object portStub;

    /**
     * Lock that guards the lazy preparation of portStub.
     */
    private final Object preparationSyn = new Object();

    /**
     * Set the JAX-WS service object to invoke the method on. If none is set,
     * one is created on preparation.
     */
    public void setJaxWsService(Service jaxWsService) 
    {
        this.jaxWsService = jaxWsService;
    }

    /**
     * Return the JAX-WS service object to invoke the method on.
     */
    public Service getJaxWsService() 
    {
        return jaxWsService;
    }

    /**
     * Set whether the SOAPAction header should be used, i.e. whether the
     * JAX-WS property "javax.xml.ws.soap.http.soapaction.use" should be set.
     * <p>Default is "false".
     */
    public void setUseSoapAction(boolean useSoapAction) 
    {
        this.useSoapAction = useSoapAction;
    }

    /**
     * Return whether the SOAPAction header should be used, i.e. whether the
     * JAX-WS property "javax.xml.ws.soap.http.soapaction.use" should be set.
     */
    public boolean isUseSoapAction() 
    {
        return useSoapAction;
    }

    /**
     * Set the JAX-WS SOAPAction URI, set as the JAX-WS property
     * "javax.xml.ws.soap.http.soapaction.uri".
     */
    public void setSoapActionUri(String soapActionUri) 
    {
        this.soapActionUri = soapActionUri;
    }

    /**
     * Return the JAX-WS SOAPAction URI.
     */
    public String getSoapActionUri() 
    {
        return soapActionUri;
    }

    /**
     * Return the service endpoint interface that the proxy should implement.
     */
    public Class<?> getServiceEndpointInterface() 
    {
        return serviceEndpointInterface;
    }

    /**
     * Set the service endpoint interface that the proxy should implement.
     * @throws IllegalArgumentException if serviceInterface does not represent
     * an interface
     */
    public void setServiceEndpointInterface(Class<?> serviceEndpointInterface) 
    {
        // null is accepted here so the interface can be cleared. prepare rejects null later.
        if (serviceEndpointInterface != null && !serviceEndpointInterface.isInterface()) 
        {
            throw new IllegalArgumentException("'serviceEndpointInterface' must be an interface");
        }
        this.serviceEndpointInterface = serviceEndpointInterface;
    }

    /**
     * Set whether to look up the JAX-WS service on startup.
     * <p>Default is "false". Can be turned on to detect WSDL information
     * as early as possible, before the first invocation.
     */
    public void setLookupServiceOnStartup(boolean lookupServiceOnStartup) 
    {
        this.lookupServiceOnStartup = lookupServiceOnStartup;
    }

    @Override
    public void reset() throws BTTWsFaultException 
    {
        if (this.lookupServiceOnStartup) 
        {
            prepare();
        }
    }

    /**
     * Prepares the JAX-WS port stub.
     */
    protected void prepare() throws BTTWsFaultException 
    {
        if (getServiceEndpointInterface() == null) 
        {
            throw new IllegalArgumentException("Property 'serviceEndpointInterface' is required");
        }
        Service serviceToUse = getJaxWsService();
        if (serviceToUse == null) 
        {
            serviceToUse = createJaxWsService();
        }
        if (getPortName() != null) 
        {
            portQName = getQName(getPortName());
            this.portStub = serviceToUse.getPort(portQName, getServiceEndpointInterface());
        }
        else 
        {
            // This QName is only a label for error messages. The port itself is looked up by
            // interface alone.
            portQName = getQName(getServiceEndpointInterface().getName());
            this.portStub = serviceToUse.getPort(getServiceEndpointInterface());
        }
        // portStub is already assigned at this point, so a failure during configuration still
        // leaves isPrepared returning true.
        preparePortStub(this.portStub);
    }

    /**
     * Check whether this accessor has already been prepared.
     */
    protected boolean isPrepared() 
    {
        synchronized (this.preparationSyn) 
        {
            return (this.portStub != null);
        }
    }

    /**
     * Return the QName of the prepared port.
     */
    protected final QName getPortQName() 
    {
        return this.portQName;
    }

    /**
     * Copies the connection settings into the stub's request context. Only the values that are set
     * are copied, so the stub's own defaults stay in place.
     */
    protected void preparePortStub(Object stub) throws BTTWsFaultException 
    {
        Map<String, Object> stubProperties = new HashMap<String, Object>();
        String username = getUsername();
        if (username != null) 
        {
            stubProperties.put(BindingProvider.USERNAME_PROPERTY, username);
        }
        String password = getPassword();
        if (password != null) 
        {
            stubProperties.put(BindingProvider.PASSWORD_PROPERTY, password);
        }
        String endpointAddress = getEndpointAddress();
        if (endpointAddress != null) 
        {
            stubProperties.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpointAddress);
        }
        if (isMaintainSession()) 
        {
            stubProperties.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
        }
        if (isUseSoapAction()) 
        {
            stubProperties.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
        }
        String soapActionUri = getSoapActionUri();
        if (soapActionUri != null) 
        {
            stubProperties.put(BindingProvider.SOAPACTION_URI_PROPERTY, soapActionUri);
        }
        // The stub must be a BindingProvider, both for the properties and for the MTOM setting
        // below.
        if (!(stub instanceof BindingProvider)) 
        {
            throw new LookupWebServiceFailureException("Port stub of class '" + stub.getClass().getName() +
                    "' is not a customizable JAX-WS stub: it does not implement interface 'javax.xml.ws.BindingProvider'");
        }
        if (!stubProperties.isEmpty()) 
        {
            BindingProvider stubBp = (BindingProvider) stub;
            stubBp.getRequestContext().putAll(stubProperties);
        }
        // Set MTOM enabled
        SOAPBinding binding = (SOAPBinding) ((BindingProvider)stub).getBinding();
        binding.setMTOMEnabled( this.isMTOMEnabled() );
    }

    protected Object getPortStub() 
    {
        return this.portStub;
    }

    /**
     * The JAX-WS exceptions are tested from most to least specific, because SOAPFaultException and
     * ProtocolException both extend WebServiceException.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
    {     
        // Lazily prepare the JAX-WS port stub on first invocation
        synchronized (this.preparationSyn) 
        {
            if (!isPrepared())
            {
                prepare();
            }
        }

        try 
        {
            return doInvoke(method, args);
        }
        catch (SOAPFaultException ex) 
        {
            throw new JaxWsSoapFaultException(ex);
        }
        catch (ProtocolException ex) 
        {
            throw new ConnectWebServiceFailureException(
                    "Cannot connect to Web service '" + this.portQName + "'", ex);
        }
        catch (WebServiceException ex) 
        {
            throw new WebServiceAccessException(
                    "Cannot access Web service at '" + this.portQName + "'", ex);
        }
    }

    /**
     * Unwraps the target exception so the caller sees the stub's real exception. A reflection
     * failure becomes a RemoteProxyFailureException.
     */
    protected Object doInvoke(Method method, Object[] args) throws Throwable 
    {
        try 
        {
            return method.invoke(getPortStub(), args);
        }
        catch (InvocationTargetException ex) 
        {
            throw ex.getTargetException();
        }
        catch (Throwable ex) 
        {
            throw new RemoteProxyFailureException("Invocation of stub method failed: " + method, ex);
        }
    }
}
