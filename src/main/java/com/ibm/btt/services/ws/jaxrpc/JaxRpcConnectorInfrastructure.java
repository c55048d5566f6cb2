package com.ibm.btt.services.ws.jaxrpc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.ws.WSConnector;
import com.ibm.btt.base.ws.WSUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

/**
 * Holds the configuration of a JAX-RPC connector and creates
 * the JAX-RPC service from it.
 */
public abstract class JaxRpcConnectorInfrastructure extends Service implements WSConnector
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

    private static final BTTLog logger= BTTLogFactory.getLog(JaxRpcConnectorInfrastructure.class.getName());

    private ServiceFactory serviceFactory;

    private Class<?> serviceFactoryClass;

    private URL wsdlUrl;

    private String namespaceUri;

    private String serviceName;

    private String portName;

    private String username;

    private String password;

    private String endpointAddress;

    private boolean maintainSession;

    private Class<?> jaxRpcServiceInterface;

    private Properties jaxRpcServiceProperties;

    private List<JaxRpcServiceProcessor> jaxRpcServiceProcessors;
    
    /**
     * Set the JAX-RPC ServiceFactory that should be used to create the JAX-RPC
     * Service instance. You probably will just use <code>serviceFactoryClass</code>
     * to specify a standard ServiceFactory implementation, but this allows full
     * control over ServiceFactory initialization.
     * <p>Actually, this setter only allows to shortcut the creation of the
     * ServiceFactory. A passed-in ServiceFactory will be used as-is for
     * creating the Service instance.
     * @see #setServiceFactoryClass
     * @see #setWsdlUrl
     * @see #setJaxRpcServiceProperties
     */
    public void setServiceFactory(ServiceFactory serviceFactory)
    {
        this.serviceFactory= serviceFactory;
    }

    /**
     * Return the JAX-RPC ServiceFactory used for creating Service instances.
     */
    public ServiceFactory getServiceFactory()
    {
        return this.serviceFactory;
    }

    /**
     * Set the JAX-RPC ServiceFactory class that should be used to create
     * a ServiceFactory instance.
     * <p>This allows to specify vendor-specific implementations of the
     * ServiceFactory. When not specified, standard
     * ServiceFactory.newInstance() will be used for creating a new
     * ServiceFactory. Specify either a "serviceFactoryClass" or a
     * "serviceFactory" to allow access to a vendor-specific ServiceFactory.
     * @param serviceFactoryClass the service factory class
     * @see javax.xml.rpc.ServiceFactory#newInstance()
     * @see #setWsdlUrl
     * @see #setJaxRpcServiceInterface
     * @see #setJaxRpcServiceProperties
     */
    public void setServiceFactoryClass(Class<?> serviceFactoryClass)
    {
        if(serviceFactoryClass != null &&
          !ServiceFactory.class.isAssignableFrom(serviceFactoryClass))
        {
            throw new IllegalArgumentException("'serviceFactoryClass' must implement 'javax.xml.rpc.ServiceFactory'"); //$NON-NLS-1$
        }
        this.serviceFactoryClass= serviceFactoryClass;
    }

    /**
     * Return the JAX-RPC ServiceFactory class for creating Service instances.
     */
    public Class<?> getServiceFactoryClass()
    {
        return this.serviceFactoryClass;
    }

    /**
     * Set the WSDL file to access.
     */
    public void setWsdlUrl(URL wsdlUrl)
    {
        this.wsdlUrl= wsdlUrl;
    }

    /**
     * Return the WSDL file to access.
     */
    public URL getWsdlUrl()
    {
        return this.wsdlUrl;
    }

    /**
     * Set the namespace URI of the namespace that defines the
     * service and port names in the WSDL file.
     */
    public void setNamespaceUri(String namespaceUri)
    {
        // The namespace is trimmed so that stray whitespace from configuration does not change the
        // QName.
        this.namespaceUri= (namespaceUri != null ? namespaceUri.trim() : null);
    }

    /**
     * Return the namespace URI of the namespace that defines
     * the service and port names in the WSDL file.
     */
    public String getNamespaceUri()
    {
        return this.namespaceUri;
    }

    /**
     * Set the name of the service to access (an entry in the WSDL file).
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName= serviceName;
    }

    /**
     * Return the name of the service to access.
     */
    public String getServiceName()
    {
        return this.serviceName;
    }

    /**
     * Set the name of the port (an entry in the WSDL file).
     */
    public void setPortName(String portName)
    {
        this.portName= portName;
    }

    /**
     * Return the name of the port (an entry in the WSDL file).
     */
    public String getPortName()
    {
        return this.portName;
    }

    /**
     * Return the username to specify on the port stub.
     */
    public String getUsername()
    {
        return this.username;
    }

    /**
     * Set the username to specify on the port stub.
     */
    public void setUsername(String username)
    {
        this.username= username;
    }

    /**
     * Return the password to specify on the port stub.
     */
    public String getPassword()
    {
        return this.password;
    }

    /**
     * Set the password to specify on the port stub.
     */
    public void setPassword(String password)
    {
        this.password= password;
    }

    /**
     * Return the endpoint address to specify on the port stub.
     */
    public String getEndpointAddress()
    {
        return this.endpointAddress;
    }

    /**
     * Set the endpoint address to specify on the port stub,
     * after preprocessing it.
     */
    public void setEndpointAddress(String endpointAddress)
    {
        // The address is stored after WSUtil preprocessing, so the getter may not return the raw
        // value that was set.
        this.endpointAddress= WSUtil.preProcessEndpointAddress(endpointAddress);
    }

    /**
     * Return whether to maintain a session on the JAX-RPC port stub.
     */
    public boolean isMaintainSession()
    {
        return this.maintainSession;
    }

    /**
     * Set whether to maintain a session on the JAX-RPC port stub
     * (needed if the service requires HTTP session management).
     * <p>Default is "false".
     */
    public void setMaintainSession(boolean maintainSession)
    {
        this.maintainSession= maintainSession;
    }

    /**
     * Set a specific JAX-RPC service interface to use for service creation,
     * as alternative to specifying a service namespace and service name.
     */
    public void setJaxRpcServiceInterface(Class<?> jaxRpcServiceInterface)
    {
        this.jaxRpcServiceInterface= jaxRpcServiceInterface;
    }

    /**
     * Return a specific JAX-RPC service interface that is
     * used to create the <code>javax.xml.rpc.Service</code> instance.
     */
    public Class<?> getJaxRpcServiceInterface()
    {
        return this.jaxRpcServiceInterface;
    }

    /**
     * Set a Properties object containing vendor-specific feature
     * settings for the ServiceFactory.
     * @see javax.xml.rpc.ServiceFactory#loadService(java.net.URL, java.lang.Class, java.util.Properties)
     */
    public void setJaxRpcServiceProperties(Properties jaxRpcServiceProperties)
    {
        this.jaxRpcServiceProperties= jaxRpcServiceProperties;
    }

    /**
     * Return a Properties object containing vendor-specific feature
     * settings for the ServiceFactory.
     */
    public Properties getJaxRpcServiceProperties()
    {
        return this.jaxRpcServiceProperties;
    }

    /**
     * Return the list of JaxRpcServiceProcessors that will be applied
     * to the created <code>javax.xml.rpc.Service</code> instance.
     * <p>If no processors have been specified yet, a new list will be created,
     * letting the caller populate the list.
     * @see #processJaxRpcService(javax.xml.rpc.Service)
     */
    public List<JaxRpcServiceProcessor> getJaxRpcServiceProcessors()
    {
        // The list is created lazily and returned live, so callers add processors to it directly.
        if(jaxRpcServiceProcessors == null)
        {
            jaxRpcServiceProcessors= new ArrayList<JaxRpcServiceProcessor>();
        }
        return this.jaxRpcServiceProcessors;
    }

    /**
     * Set the list of JaxRpcServiceProcessors that will be applied
     * to the created <code>javax.xml.rpc.Service</code> instance.
     * @see #processJaxRpcService(javax.xml.rpc.Service)
     */
    public void setJaxRpcServiceProcessors(List<JaxRpcServiceProcessor> jaxRpcServiceProcessors)
    {
        this.jaxRpcServiceProcessors= jaxRpcServiceProcessors;
    }


    /**
     * Create the JAX-RPC service instance.
     * <p>Uses the supplied service factory, or creates a new JAX-RPC
     * <code>ServiceFactory</code>, and obtains the specified JAX-RPC
     * <code>Service</code> from it. The registered processors are then
     * applied to the Service object.
     * @return the JAX-RPC Service instance
     * @throws javax.xml.rpc.ServiceException if thrown by the ServiceFactory
     * @see #createServiceFactory()
     * @see javax.xml.rpc.ServiceFactory#createService
     * @see javax.xml.rpc.ServiceFactory#loadService
     */
    public javax.xml.rpc.Service createJaxRpcService() throws ServiceException
    {
        // A supplied factory takes precedence over serviceFactoryClass.
        ServiceFactory serviceFactory= getServiceFactory();
        if(serviceFactory == null)
        {
            serviceFactory= createServiceFactory();
        }

        // Processors run only on services created here, never on one set through setJaxRpcService.
        javax.xml.rpc.Service service= createService(serviceFactory);

        // Allow for custom processing of the Service instance.
        processJaxRpcService(service);

        return service;
    }
    
    /**
     * Convenient method to create a QName.
     * @param name the local part, qualified with the namespace URI if one is set
     * @return QName instance.
     */
    protected QName getQName(String name)
    {
        // Without a namespace URI the name becomes an unqualified local part.
        if(getNamespaceUri() != null)
        {
            return new QName(getNamespaceUri(), name);
        }
        else
        {
            return new QName(name);
        }
    }

    /**
     * Create an instance of the JAX-RPC <code>ServiceFactory</code>.
     * Invoked if no already initialized ServiceFactory was supplied.
     * @throws javax.xml.rpc.ServiceException if thrown on ServiceFactory initialization.
     * @see javax.xml.rpc.ServiceFactory
     */
    protected ServiceFactory createServiceFactory() throws ServiceException
    {
        if(getServiceFactoryClass() != null)
        {
            Class<?> clazz= getServiceFactoryClass();
            try
            {
                // Needs an accessible no-argument constructor. Reflection failures are wrapped so
                // that callers handle a single ServiceException type.
                return (ServiceFactory)clazz.newInstance();
            }
            catch(IllegalAccessException e)
            {
                throw new ServiceException(e);
            }
            catch(InstantiationException e)
            {
                throw new ServiceException(e);
            }
        }
        else
            {
            return ServiceFactory.newInstance();
        }
    }

    /**
     * Create the <code>javax.xml.rpc.Service</code> instance.
     * <p>Loads the service through the JAX-RPC service interface if one is set,
     * otherwise creates it from the service name.
     * @param serviceFactory the JAX-RPC ServiceFactory that will create the Service
     * @return the JAX-RPC Service instance
     * @throws javax.xml.rpc.ServiceException if thrown by the ServiceFactory
     * @see javax.xml.rpc.ServiceFactory#createService
     * @see javax.xml.rpc.ServiceFactory#loadService
     */
    protected javax.xml.rpc.Service createService(ServiceFactory serviceFactory)
            throws ServiceException
    {
        // Precedence: the service interface wins over the service name when both are set.
        if(getServiceName() == null && getJaxRpcServiceInterface() == null)
        {
            throw new IllegalArgumentException("Either 'serviceName' or 'jaxRpcServiceInterface' is required");
        }
        if(getJaxRpcServiceInterface() != null)
            {
            // With no WSDL and no properties, only the interface is used. If either is set, both
            // are passed, even if one of them is null.
            if(getWsdlUrl() == null && getJaxRpcServiceProperties() == null)
            {
                return serviceFactory.loadService(getJaxRpcServiceInterface());
            }
            else
                {
                return
                    serviceFactory.loadService(getWsdlUrl(),getJaxRpcServiceInterface(),getJaxRpcServiceProperties());
            }
        }
        else
            {
            QName serviceQName= getQName(getServiceName());
            // When properties are present they force loadService, even without a WSDL URL.
            if(getJaxRpcServiceProperties() != null)
            {
                return serviceFactory.loadService(getWsdlUrl(),serviceQName,getJaxRpcServiceProperties());
            }
            else
                {
                if(getWsdlUrl() != null)
                {
                    return serviceFactory.createService(getWsdlUrl(),serviceQName);
                }
                else
                    {
                    return serviceFactory.createService(serviceQName);
                }
            }
        }
    }

    /**
     * Apply the registered JaxRpcServiceProcessors to the given
     * Service instance.
     * @param service the Service instance to process
     * @see #getJaxRpcServiceProcessors()
     */
    protected void processJaxRpcService(javax.xml.rpc.Service service)
    {
    	
        // The getter never returns null, so this check always passes.
        List<JaxRpcServiceProcessor> jaxRpcProcessors= getJaxRpcServiceProcessors();
        if(jaxRpcProcessors != null)
        {
            for(int i= 0; i < jaxRpcProcessors.size(); i++)
            {
            	// The context is set immediately before each processor runs, so each processor
            	// sees the current context.
            	jaxRpcProcessors.get(i).setContext(getContext());
                jaxRpcProcessors.get(i).processJaxRpcService(service);
            }
        }
    }

    @Override
    public abstract void setContext(Context context);

    @Override
    public abstract Context getContext();

}
