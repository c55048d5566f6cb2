/*
 * Configures a JAX-RPC client from a tag's attributes and exposes a dynamic proxy of the service
 * endpoint interface. Every call on that proxy goes through this object's inherited invoke handler
 * to the port stub. initializeFrom copies the known attributes into the inherited settings, checks
 * the mandatory ones and then calls reset, which builds the proxy. execute depends on that order,
 * since it looks up and calls the named operation on the proxy by reflection. Exceptions from the
 * call are split into stub-level fault exceptions, passed through as they are, and business
 * exceptions wrapping anything else.
 */
package com.ibm.btt.services.ws.jaxrpc;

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

public class BTTJaxRpcConnector extends JaxRpcClientMediator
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

    private static final BTTLog logger= BTTLogFactory.getLog(BTTJaxRpcConnector.class.getName());

    /**
     * Holds the proxy built by reset and stays null until reset has run, so execute and getProxy
     * depend on initializeFrom or reset having completed first.
     */
    private Object delegate;

    /**
     * The inherited service-creation code reads this and passes it to each JaxRpcServiceProcessor
     * before that processor runs.
     */
    private Context context;

    @Override
    public void reset() throws BTTWsFaultException
    {
        // Checked before super.reset, because the proxy needs the interface and the parent may
        // already prepare the port during its reset.
        if(getServiceEndpointInterface() == null)
        {
            throw new IllegalArgumentException("Property 'serviceEndpointInterface' is required"); //$NON-NLS-1$
        }
        // With lookupServiceOnStartup set, the service and port stub are resolved here; otherwise
        // they are resolved lazily on the first proxy call.
        super.reset();
        // The proxy implements only the endpoint interface and lives in that interface's class
        // loader. It hands every call to this object's invoke, which prepares the stub if needed
        // and forwards the call.
        this.delegate=
            Proxy.newProxyInstance(getServiceEndpointInterface().getClassLoader(),
            					   new Class[] {getServiceEndpointInterface()},
            					   this);
    }

    @Override
	public Object getProxy()
    {
        return delegate;
    }

    /**
     * @see com.ibm.btt.base.Taggable#initializeFrom(com.ibm.btt.base.Tag)
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
        try
        {
            // Attributes are applied in tag order; unknown names are ignored, and a repeated name
            // overwrites the earlier value.
            Enumeration attributes=aTag.getAttrList().elements();
            while(attributes.hasMoreElements())
            {
            	TagAttribute attribute= (TagAttribute)attributes.nextElement();
                String name= attribute.getName();
                // A non-String value fails this cast, and the outer catch wraps the failure in a
                // DSEException.
                String value= (String)attribute.getValue();
                if(name.equals("id"))
                {
                    setName(value);
                }
                else if(name.equals("wsdlUrl"))
                {
                    setWsdlUrl(WSUtil.computeWsdlPath(value));
                }
                else if(name.equals("namespaceUri"))
                {
                    setNamespaceUri(value);
                }
                else if(name.equals("serviceName"))
                {
                    setServiceName(value);
                }
                else if(name.equals("portName"))
                {
                    setPortName(value);
                }
                else if(name.equals("serviceEndpointInterface"))
                {
                    // The setter rejects anything that is not an interface extending Remote with
                    // IllegalArgumentException, and the outer catch wraps that failure too.
                    setServiceEndpointInterface(BTTClassLoader.loadClass(value));
                }
                else if(name.equals("endpointAddress"))
                {
                    setEndpointAddress(value);
                }
                else if(name.equals("lookupServiceOnStartup"))
                {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, including null, gives false.
                    setLookupServiceOnStartup(Boolean.valueOf(value).booleanValue());
                }
                else if(name.equals("maintainSession"))
                {
                    setMaintainSession(Boolean.valueOf(value).booleanValue());
                }
                else if(name.equals("username"))
                {
                    setUsername(value);
                }
                else if(name.equals("password"))
                {
                    setPassword(value);
                }

            }
            //validate mandatory attributes
            StringBuffer messageS= new StringBuffer(
                "");
            // Each missing mandatory setting appends a newline and a sentence, so all gaps are
            // reported in one exception rather than one at a time.
            if(getWsdlUrl() == null)
            {
                messageS.append("\n");
                messageS.append("Mandatory attribute 'wsdlUrl' has not been introduced in tag. "); //$NON-NLS-1$
            }
            if(getNamespaceUri() == null)
            {
                messageS.append("\n");
                messageS.append("Mandatory attribute 'namespaceUri' has not been introduced in tag. "); //$NON-NLS-1$
            }
            if(getServiceName() == null)
            {
                messageS.append("\n");
                messageS.append("Mandatory attribute 'serviceName' has not been introduced in tag. "); //$NON-NLS-1$
            }
            if(getPortName() == null)
            {
                messageS.append("\n");
                messageS.append("Mandatory attribute 'portName' has not been introduced in tag. "); //$NON-NLS-1$
            }
            if(getServiceEndpointInterface() == null)
            {
                 messageS.append("\n");
                 messageS.append("Mandatory attribute 'serviceEndpointInterface' has not been introduced in tag or the interface is invalid. "); //$NON-NLS-1$
            }
            // Any appended message makes the buffer longer than 1, so this means at least one
            // check failed. For example, a missing wsdlUrl and portName produce two lines in a
            // single IOException.
            if(messageS.length() > 1)
            {
                throw new IOException("Error occurred in reading service externalized parameters : "+messageS.toString()); //$NON-NLS-1$
            }
            // Runs only after validation, so the proxy is built against a known interface. With
            // eager lookup, this is also where the port is first resolved.
            reset();

            return this;
        }
        catch(Throwable th)
        {
            // Every failure, including the IOException just above and unchecked errors, is
            // rethrown as a DSEException with the original as its cause.
            throw new DSEException("Error occurred in initiating service. ", th); //$NON-NLS-1$
        }
    }

    /**
     * The parameter classes must equal the declared types exactly, because getMethod does an exact
     * lookup, not an assignability check.
     */
    public Object execute(String wsOperationName, Class[] parameterClasses, Object[] parameters)
            throws BTTWsFaultException, BTTWsBusinessException
    {
        if(logger.doDebug())
        {
            StringBuffer buffer= new StringBuffer(
                "Invoking JAX-RPC operation ["); //$NON-NLS-1$
            buffer.append(getMethodSignature(wsOperationName,parameterClasses)).append("]..."); //$NON-NLS-1$
            logger.debug(buffer.toString());
        }
        Object obj= null;
        try
        {
            Method resultMethod= delegate.getClass().getMethod(wsOperationName,parameterClasses);

            obj= resultMethod.invoke(delegate,parameters);
        }
        catch(NoSuchMethodException e)
        {
            StringBuffer buffer= new StringBuffer(
                "No such JAX-WS operation '"); //$NON-NLS-1$
            buffer.append(getMethodSignature(wsOperationName,parameterClasses)).append("inside "+delegate.getClass()); //$NON-NLS-1$
            throw new BTTWsFaultException(buffer.toString());
        }
        catch(InvocationTargetException e)
        {
            // Method.invoke wraps whatever the proxy call threw; unwrapping it lets fault
            // exceptions from the stub pass through unchanged.
            Throwable thx= e.getTargetException();
            if(thx instanceof BTTWsFaultException) //thrown by Web service client stub
            {
                throw (BTTWsFaultException)thx;
            }
            // Any other thrown type, checked or unchecked, is reported as a business failure of
            // the remote logic.
            throw new BTTWsBusinessException("Remote Web service logic exception occurred ", thx); //$NON-NLS-1$
        }
        catch(IllegalAccessException e)
        {
            throw new BTTWsFaultException("Could not invoke proxy method "+wsOperationName, e); //$NON-NLS-1$
        }

        if(logger.doDebug())
        {
            logger.debug("Invoke JAX-RPC operation ["+wsOperationName+"] successfully.");  //$NON-NLS-1$//$NON-NLS-2$
        }
        return obj;
    }

    /**
     * Uses Class.toString for each type, with commas only between entries. For example, "op" with
     * String and int gives op(class java.lang.String,int)', and an empty array gives op()'. The
     * trailing quote closes the one opened in the lookup-failure message.
     */
    protected String getMethodSignature(String wsOperationName, Class[] parameterClasses)
    {
        StringBuffer buffer= new StringBuffer(wsOperationName).append("("); //$NON-NLS-1$
        for(int i= 0; i < parameterClasses.length; i++)
        {
            buffer.append(parameterClasses[i]);
            if(i+1 < parameterClasses.length){
            	buffer.append(',');
            }
        }
        buffer.append(")'"); //$NON-NLS-1$
        return buffer.toString();
    }

    @Override
    public void setContext(Context aContext)
    {
        this.context= aContext;
    }

    @Override
    public Context getContext()
    {
        return context;
    }
}
