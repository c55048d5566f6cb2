package com.ibm.btt.services.ws.jaxws;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.ws.WSConnector;
import com.ibm.btt.base.ws.WSUtil;

import java.net.URL;
import java.util.concurrent.Executor;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

/**
 * This class is used as an inheritance for any subclasses therefore it will provide 
 * all parameters required for configuring the connection.
 * Base class for JAX-WS accessor objects, providing common infrastructure settings.
 * Not intended to be used directly.
 */
public abstract class JaxWsConnectorInfrastructure extends Service implements WSConnector 
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    @SuppressWarnings("unused")
    private static final BTTLog logger = BTTLogFactory.getLog(JaxWsConnectorInfrastructure.class.getName());

    private URL wsdlUrl;

    private String namespaceUri;

    private String serviceName;

    private String portName;
    
    private String username;

    private String password;

    private String endpointAddress;

    private boolean maintainSession;
    
    private Executor executor;

    private JaxWsHandlerResolver handlerResolver;
    
    private boolean MTOMEnabled = false;
    
    /**
     * @return the mTOMEnabled
     */
    public boolean isMTOMEnabled()
    {
        return MTOMEnabled;
    }
    /**
     * @param enabled the mTOMEnabled to set
     */
    public void setMTOMEnabled(boolean enabled)
    {
        MTOMEnabled = enabled;
    }
    
    /**
     * Set the WSDL URL for the service to access. Used to create a
     * <code>javax.xml.ws.Service</code>.
     * @see javax.xml.ws.Service#create(URL, QName)  
     */
    public void setWsdlUrl(URL wsdlUrl) 
    {
        this.wsdlUrl = wsdlUrl;
    }

    /**
     * Return the WSDL URL for the service to access.
     */
    public URL getWsdlUrl() 
    {
        return wsdlUrl;
    }

    /**
     * Set the namespace URI for the service to access. Used to create a
     * QName for the service and the port.
     * @see #setServiceName
     * @see #setPortName
     */
    public void setNamespaceUri(String namespaceUri) 
    {
        // The namespace is trimmed so surrounding whitespace does not change QName matching.
        this.namespaceUri = (namespaceUri != null ? namespaceUri.trim() : null);
    }

    /**
     * Return the namespace URI for the service to access. Used to create a
     * QName for the service and the port.
     */
    public String getNamespaceUri() 
    {
        return namespaceUri;
    }

    /**
     * Set the name of the service from the WSDL. Used to create a QName
     * for the service and the port.
     */
    public void setServiceName(String serviceName) 
    {
        this.serviceName = serviceName;
    }

    /**
     * Return the name of the service from the WSDL (if any).
     */
    public String getServiceName() 
    {
        return serviceName;
    }

    /**
     * Sets the Executor implementation to set on the created JAX-WS service.
     * @param executor Executor Implementation
     */
    public void setExecutor(Executor executor) 
    {
        this.executor = executor;
    }
    
    /**
     * @param handlerResolver the handlerResolver to set
     */
    public void setHandlerResolver(JaxWsHandlerResolver handlerResolver) 
    {
        this.handlerResolver = handlerResolver;
    }
    
    /**
     * @return the handlerResolver
     */
    public JaxWsHandlerResolver getHandlerResolver()
    {
        // Created lazily with the current context. Because of this, getHandlerResolver never
        // returns null and every created service gets a resolver.
        if (handlerResolver == null) 
        {
            handlerResolver = new JaxWsHandlerResolverImpl();
            handlerResolver.setContext(getContext());
        }
        return this.handlerResolver;
    }
    
    /**
     * Create a JAX-WS service for the configured WSDL URL and service name.
     * @see #setWsdlUrl
     * @see #setNamespaceUri
     * @see #setServiceName
     */
    public javax.xml.ws.Service createJaxWsService() throws WebServiceException 
    {
        // With a WSDL URL, the service metadata comes from the WSDL. Without one, only the service
        // QName is used.
        javax.xml.ws.Service jaxWsService = this.wsdlUrl != null ?
                javax.xml.ws.Service.create(this.wsdlUrl, getQName(this.serviceName)) :
                javax.xml.ws.Service.create(getQName(this.serviceName));
        if (this.executor != null)
        {
            jaxWsService.setExecutor(this.executor);
        }
        
        if (getHandlerResolver() != null)
        {
            jaxWsService.setHandlerResolver(getHandlerResolver());
        }
        
        return jaxWsService;
    }

    /**
     * Get the QName for the given name. The corresponding QName will
     * be namespace-qualified if a namespace URI has been set.
     * @see #setNamespaceUri
     */
    protected QName getQName(String name) 
    {
        // When the namespace is null, the QName is unqualified. When it is set, both service and
        // port names share it.
        return (getNamespaceUri() != null) ? new QName(getNamespaceUri(), name) : new QName(name);
    }
    
    
    @Override
    public abstract void setContext(Context aContext);
    
    @Override
    public abstract Context getContext();

    /**
     * Set the name of the port to use from the WSDL. Has to be qualified
     * by the namespace URI of the namespaceUri.
     */
    public void setPortName(String portName) 
    {
        this.portName = portName;
    }

    /**
     * Return the name of the port to use (if any).
     */
    public String getPortName() 
    {
        return portName;
    }

    /**
     * Set the username for JaxWsPortProxy, to be used for basic authentication:
     * JAX-WS property "javax.xml.ws.security.auth.username".
     */
    public void setUsername(String username) 
    {
        this.username = username;
    }

    /**
     * Return the username for JaxWsPortProxy, to be used for basic authentication:
     * JAX-WS property "javax.xml.ws.security.auth.username".
     */
    public String getUsername() 
    {
        return username;
    }

    /**
     * Set the password for JaxWsPortProxy, to be used for basic authentication:
     * JAX-WS property "javax.xml.ws.security.auth.password".
     */
    public void setPassword(String password) 
    {
        this.password = password;
    }

    /**
     * Return the password for JaxWsPortProxy, to be used for basic authentication:
     * JAX-WS property "javax.xml.ws.security.auth.password".
     */
    public String getPassword() 
    {
        return password;
    }

    /**
     * Set the endpoint address for JaxWsPortProxy. The address has to
     * correspond to the port specified by portName.
     * <p>The endpoint address will be specified as JAX-WS property
     * "javax.xml.ws.service.endpoint.address".
     * @see #setPortName
     */
    public void setEndpointAddress(String endpointAddress) 
    {
        // The value is stored after processing by WSUtil.preProcessEndpointAddress, so
        // getEndpointAddress can differ from the raw value passed in.
        this.endpointAddress = WSUtil.preProcessEndpointAddress(endpointAddress);
    }

    /**
     * Return the endpoint address for JaxWsPortProxy. The address has to
     * correspond to the port specified by portName.
     * @see #getPortName
     */
    public String getEndpointAddress() 
    {
        return endpointAddress;
    }

    /**
     * Set whether to maintain a session between calls, i.e. to set the JAX-WS
     * property "javax.xml.ws.session.maintain".
     */
    public void setMaintainSession(boolean maintainSession) 
    {
        this.maintainSession = maintainSession;
    }

    /**
     * Return whether to maintain a session between calls, i.e. whether to set
     * the JAX-WS property "javax.xml.ws.session.maintain".
     */
    public boolean isMaintainSession() 
    {
        return this.maintainSession;
    }
}
