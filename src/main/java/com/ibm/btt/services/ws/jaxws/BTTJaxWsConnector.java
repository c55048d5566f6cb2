/*
 * Loads connector settings from a tag's attributes into the inherited JAX-WS configuration,
 * rejects the tag if any required setting is missing, and then builds a dynamic proxy that
 * implements the service endpoint interface and BindingProvider, with this object as its
 * invocation handler. Callers run operations by name through execute, which finds the matching
 * method on the proxy class by reflection and invokes it. The inherited invoke prepares the port
 * stub on first use, unless reset already did so, and forwards the call. Failures are sorted into
 * fault and business exceptions. initializeFrom, or the setters followed by reset, must run before
 * execute, because the proxy does not exist until reset.
 */
package com.ibm.btt.services.ws.jaxws;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.ws.BTTWsBusinessException;
import com.ibm.btt.base.ws.BTTWsFaultException;
import com.ibm.btt.base.ws.WSUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;

import javax.xml.ws.BindingProvider;

/**
 * Declares useSoapAction, soapActionUri and MTOMEnabled as optional String attributes of the tag;
 * initializeFrom also reads many other attribute names.
 */
@ATTR({"useSoapAction#String#IMPLIED", "soapActionUri#String#IMPLIED", 
    "MTOMEnabled#String#IMPLIED"})
/*
 * JAX-WS connector that is configured from the attributes of a tag and
 * invokes Web service operations through a dynamic proxy.
 */
public class BTTJaxWsConnector extends JaxWsClientMediator
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    private static final BTTLog logger = BTTLogFactory.getLog(BTTJaxWsConnector.class
            .getName());

    // Proxy built by reset and returned by getProxy; it stays null until reset runs, so execute
    // called earlier fails on it.
    private Object delegate;


    // Kept here because the base class leaves the accessors abstract; getHandlerResolver reads it
    // when it first creates the default resolver, so set it before the JAX-WS service is created.
    private Context context;

    @Override
    public void reset() throws BTTWsFaultException 
    {
        // The parent reset prepares the port stub now only if lookupServiceOnStartup is true;
        // otherwise the first proxy call prepares it. The proxy's class loader comes from the
        // endpoint interface, so reset needs that interface to be set.
        super.reset(); // performs service provider-specific preparation
        // prepare Java Proxy
        delegate = Proxy.newProxyInstance(
                          getServiceEndpointInterface().getClassLoader(),
                          new Class[] { getServiceEndpointInterface(), BindingProvider.class },
                          this);
    }

    @Override
    public Object getProxy() 
    {
        return delegate;
    }

    // Attributes are applied in order, so a repeated name keeps its last value, and unknown names
    // are ignored. Every failure, including the missing-attribute IOException, reaches the caller
    // wrapped in a DSEException.
    public Object initializeFrom(Tag aTag) throws IOException, DSEException 
    {
        try 
        {
            // Now set up the parameters
            Enumeration attributes = aTag.getAttrList().elements();
            while (attributes.hasMoreElements()) 
            {
                TagAttribute attribute = (TagAttribute) attributes.nextElement();
                String name = attribute.getName(); 
                // The cast requires each attribute value to be a String; any other type fails here
                // and ends up in the DSEException.
                String value = (String) attribute.getValue();

                // it is ok to have string comparisons as the attribute name
                // should be the same
                if (name.equals("id")) 
                {
                    setName(value);
                } 
                else if (name.equals("wsdlUrl")) 
                {
                    // The raw value goes through WSUtil.computeWsdlPath to produce the URL the
                    // service is created from.
                    setWsdlUrl(WSUtil.computeWsdlPath(value));
                } 
                else if (name.equals("namespaceUri")) 
                {
                    setNamespaceUri(value);
                } 
                else if (name.equals("serviceName")) 
                {
                    setServiceName(value);
                } 
                else if (name.equals("portName")) 
                {
                    setPortName(value);
                } 
                else if (name.equals("namespaceUri")) 
                {
                    setNamespaceUri(value);
                } 
                else if (name.equals("serviceEndpointInterface"))
                {
                    // A class that is not an interface makes the setter throw
                    // IllegalArgumentException, which is wrapped like any other failure.
                    setServiceEndpointInterface(BTTClassLoader
                            .loadClass(value));
                } 
                else if (name.equals("useSoapAction")) 
                {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text, or null, gives false.
                    setUseSoapAction(Boolean.valueOf(value).booleanValue());
                } 
                else if (name.equals("soapActionUri")) 
                {
                    setSoapActionUri(value);
                } 
                else if (name.equals("endpointAddress")) 
                {
                    // The setter runs the value through WSUtil.preProcessEndpointAddress before
                    // storing it.
                    setEndpointAddress(value);
                } 
                else if (name.equals("maintainSession")) 
                {
                    setMaintainSession(Boolean.valueOf(value).booleanValue());
                } 
                else if (name.equals("username")) 
                {
                    setUsername(value);
                } 
                else if (name.equals("password")) 
                {
                    setPassword(value);
                } 
                else if (name.equals("lookupServiceOnStartup")) 
                {
                    setLookupServiceOnStartup(Boolean
                            .valueOf(value).booleanValue());
                } 
                else if (name.equals("MTOMEnabled")) 
                {
                    setMTOMEnabled(Boolean
                            .valueOf(value).booleanValue());
                }
            }
            // Every missing required setting is added to one message, so a single exception
            // reports all of them.
            StringBuffer messageS = new StringBuffer("");
            if (getWsdlUrl() == null) 
            {
                messageS
                        .append("\nMandatory attribute ")
                        .append("'wsdlUrl' has not been introduced in tag. ");
            }
            if (getNamespaceUri() == null) 
            {
                messageS
                        .append("\nMandatory attribute ")
                        .append("'namespaceUri' has not been introduced in tag. ");
            }
            if (getServiceName() == null) 
            {
                messageS
                        .append("\nMandatory attribute ")
                        .append("'serviceName' has not been introduced in tag. ");
            }
            if (getPortName() == null) 
            {
                messageS
                        .append("\nMandatory attribute ")
                        .append("'portName' has not been introduced in tag. ");
            }
            if (getServiceEndpointInterface() == null) 
            {
                messageS
                        .append("\nMandatory attribute ")
                        .append("'serviceEndpointInterface' has not been introduced in tag or the interface is invalid. ");
            }
            // Each appended entry is far longer than one character, so this is true whenever any
            // check failed; reset runs only after all checks pass.
            if (messageS.length() > 1) 
            {
                throw new IOException(
                        "Error occurred in reading service externalized parameters : "
                                + messageS.toString());
            }
            // Now reset the connector based on the parameter passed in
            reset();
        } 
        catch (Throwable th) 
        {
            // Wraps everything thrown above, including class loading, setter and reset failures,
            // into one initialization error.
            throw new DSEException("Error occurred in initiating service. ",
                    th);
        }
        // Returns the configured connector itself.
        return this;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.ws.WSConnector#execute(java.lang.String, java.lang.Class[], java.lang.Object[])
     */
    @Override
    public Object execute(String wsOperationName,
                          Class[] parameterClasses,
                          Object[] parameters) throws BTTWsBusinessException,
            BTTWsFaultException 
    {
        // The signature string is built only when debug logging is on.
        if (logger.doDebug())
        {
            StringBuffer buffer = new StringBuffer(
                    "Invoking JAX-WS operation [").append(getMethodSignature(
                    wsOperationName, parameterClasses)).append("]...");
            logger.debug(buffer.toString());
        }
        Object obj = null; 
        try 
        {
            // getMethod needs the exact parameter types and searches the proxy class. That class
            // exposes only the endpoint interface, BindingProvider and Object's public methods,
            // and each call enters the inherited invoke.
            Method resultMethod = delegate.getClass().getMethod(
                    wsOperationName, parameterClasses);
            // The parameters must match parameterClasses in count and type; a primitive type
            // accepts its boxed value.
            obj = resultMethod.invoke(delegate, parameters);
        } 
        catch (NoSuchMethodException e) 
        {
            StringBuffer buffer = new StringBuffer(
                    "No such JAX-WS operation '");
            buffer.append(getMethodSignature(wsOperationName,parameterClasses)).append(
                    "inside " + delegate.getClass());
            throw new BTTWsFaultException(buffer.toString());
        }
        catch (InvocationTargetException e) 
        {
            // Exceptions thrown by the invocation handler arrive wrapped here. A
            // BTTWsFaultException is rethrown as it is, and any other cause becomes a business
            // exception.
            Throwable thx = e.getTargetException();
            // fault exceptions are passed through unchanged
            if (thx instanceof BTTWsFaultException) 
            {
                throw (BTTWsFaultException) thx;
            }
            throw new BTTWsBusinessException(
                    "Remote Web service logic exception occurred ", thx);
        } 
        catch (IllegalAccessException e) 
        {
            // Raised if reflection cannot access the method on the proxy class.
            throw new BTTWsFaultException("Could not invoke proxy method "
                    + wsOperationName, e);
        }
        if (logger.doDebug())
        {
            logger.debug("Invoke JAX-WS operation [" + wsOperationName
                    + "] successfully.");
        }
        return obj;
    }

    // For example, ("getQuote", {String.class, int.class}) gives "getQuote(class
    // java.lang.String,int)'". The trailing quote closes the one opened in the no-such-operation
    // message.
    protected String getMethodSignature(String wsOperationName,
            Class[] parameterClasses) 
    {
        StringBuffer buffer = new StringBuffer(wsOperationName).append("(");
        // A comma goes between parameter types but not after the last one; an empty array gives
        // "name()'".
        for (int i = 0; i < parameterClasses.length; i++) 
        {
            buffer.append(parameterClasses[i]);
            if (i + 1 < parameterClasses.length) 
            {
                buffer.append(',');
            }
        }
        buffer.append(")'");
        return buffer.toString();
    }

    @Override
    public void setContext(Context aContext) 
    {
        context = aContext;
    }

    @Override
    public Context getContext() 
    {
        return context;
    }
}
