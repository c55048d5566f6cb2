package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/** Service Invocation for a Service hosted in an EJB container
 * The EJBInvocation class encapsulates the logic necessary to
 * access and process requests for a service hosted in an EJB container.
 * The attributesa to define an EJB Invocation are the following:
 *
 * <UL>
 * <LI>ProviderURL : The URL used while invoking the appropriate
 * EJB Container.
 *
 * <LI>NamingCtxFactory : The Naming Context Factory to use while invoking
 * the appropriate EJB Container.
 *
 * <LI>JndiName : The JNDI Name under which the host to the the services
 * is registered in the EJB container.
 * </UL>
 *
 */
public class EJBInvocation extends ServiceInvocation
{

	/**
	 *  Copyright ascii text
	 */
	private static final String COPYRIGHT =
		 "Licensed Materials - Property of Example Corp "
			  + "Restricted Materials of Example Corp "
			  + "5648-D89 "
			  + "(C) Copyright Example Corp. 2005 "
			  + "All Rights Reserved. "
			  + "US Government Users Restricted Rights - "
			  + "Use, duplication or disclosure restricted by GSA ADP "
			  + "Schedule Contract with Example Corp ";
  static final String PROVIDER_URL = "ProviderURL";
	static final String INITIAL_CONTEXT_FACTORY = "NamingCtxFactory";
	static final String JNDI_NAME = "JndiName";

	// Default EJB Provider URL.
	private String providerURL = "IIOP://localhost:2809/";
	// NamingContext used during the EJB Container invocation.
	private String initCtxFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";
	// Jndi Name under which the BTTServiceHolderEJB is registered
	private String jndiName =
	    "ejb/com/ibm/btt/services/DSEServiceHolderEJBHome";

	// Simple Invocation Type name.
	private final String invokeType = "EJB";

	// Reference on the BTTServiceHolderEJB that will invocation Rqst Processing
	// operations
	private BTTServiceHolderEJB ejbRemoteInterface;
	private InitialContext ctx;

	// Reference on the home
	private static BTTServiceHolderEJBHome home = null;
	// Settings the shared home was looked up with
	private static String homeKey = null;
	
	private Object findObj = null;
	

  /** Initialization from the ServiceTag
   *
   * This method initialize the Service Invocation class
   * It reads all the service & invocation attributes from the
   * tag.
   * Additionally, it invoke the createRemoteEJBInterface to
   * retrieve the EJBHome and invoke the create operation
   * on it.
   * @param aTag The Service Tag from which the attributes are retrieved.
   */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException
	{
		// Retrieve service tag attributes
		Enumeration attributes = aTag.getAttrList().elements();
		TagAttribute attribute;

		// Iterate through each of the attributes and populate invocation attributes
		// accordingly.
		while (attributes.hasMoreElements())
		{
			attribute = (TagAttribute)attributes.nextElement();
			// Attribute names are matched exactly and case-sensitively; unknown attributes are
			// ignored, and a repeated attribute overwrites the earlier value.
			if (attribute.getName().equals("id"))
			{
				this.setName((String)attribute.getValue());
      }
			else if (attribute.getName().equals(PROVIDER_URL))
			{
				providerURL = (String)attribute.getValue();
			}
			else if (attribute.getName().equals(INITIAL_CONTEXT_FACTORY))
			{
				initCtxFactory = (String)attribute.getValue();
			}
			else if (attribute.getName().equals(JNDI_NAME))
			{
				jndiName = (String)attribute.getValue();
			}
		}
		// Attributes must be read before this call, since the lookup uses providerURL,
		// initCtxFactory and jndiName; attributes missing from the tag keep their defaults.
		try
		{
      // Create the EJB Remote Interface
			createRemoteEJBInterface();
      // Return this instance, once the proper initialization of the
      // EJB Invocation has been performed.
			return this;
		}
		catch (Throwable e)
		{ 
			Object[] args = new Object[2];
		    args[0] = "EJBInvocation.initializeFrom(Tag)";
		    args[1] = e.getMessage();
		    
		    // Trace the exception
		      if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
		        Trace.trace("#SVCA",
		                    Trace.High,
		                    Trace.Error,
		                    "SERVICEERR0001F",
		                    Messages.formatMsg(Messages.getExceptionBundle().
		          getString("SERVICEERR0001F"), args));
		    
		      
		  // Throwable is caught, so errors as well as exceptions surface as a critical
		  // DSEException; the cause is carried only as its message text in args[1].
		  throw new DSEException(DSEException.critical,
                            "SERVICEERR0001F",
                            Messages.formatMsg(Messages.getExceptionBundle().
                                               getString("SERVICEERR0001F"), args));
		}
		
	}

  /** Initialization from a Resource Bundle
   *
   * This method initialize the Service Invocation class
   * It reads all the service & invocation attributes from the
   * Resource Bundle.
   * Additionally, it invoke the createRemoteEJBInterface to
   * retrieve the EJBHome and invoke the create operation
   * on it.
   * @param config The Resource Bundle from which the attributes are retrieved.
   */
	public void initializeFrom(ResourceBundle config) throws Exception
	{
		// Invoke super class method to have the Service core attributes read
		// out from the Resource Bundle.
		super.initializeFrom(config);

    // Read EJB Invocation related attributes
		Enumeration attributes = config.getKeys();

		String attribute;

		// Keys are visited in bundle order, and parent bundle keys are included, so a parent's
		// value is used only when the child bundle lacks that key.
		while (attributes.hasMoreElements())
		{
			attribute = (String)attributes.nextElement();

			if (attribute.equals("id"))
			{
				this.setName(config.getString(attribute));
			}
			else if (attribute.equals(PROVIDER_URL))
			{
				// config.getString throws ClassCastException if the value is not a String; that
				// escapes before the lookup and is not wrapped.
				providerURL = config.getString(attribute);
			}
			else if (attribute.equals(INITIAL_CONTEXT_FACTORY))
			{
				initCtxFactory = config.getString(attribute);
			}
			else if (attribute.equals(JNDI_NAME))
			{
				jndiName = config.getString(attribute);
			}
		}
		try
		{
      // Create the EJB Remote interface
			createRemoteEJBInterface();
		}
		catch (Exception e)
		{
			Object[] args = new Object[2];
		    args[0] = "EJBInvocation.initializeFrom(ResourceBundle)";
		    args[1] = e.getMessage();
		    
		    // Trace the exception
		      if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
		        Trace.trace("#SVCA",
		                    Trace.High,
		                    Trace.Error,
		                    "SERVICEERR0001F",
		                    Messages.formatMsg(Messages.getExceptionBundle().
		          getString("SERVICEERR0001F"), args));
		    
		      
		  throw new DSEException(DSEException.critical,
                            "SERVICEERR0001F",
                            Messages.formatMsg(Messages.getExceptionBundle().
                                               getString("SERVICEERR0001F"), args));
		}
		
	}

  /** Create the EJB Remote Interface
   *
   * This method create the EJB Home and Remote interfaces.
   *
   */
	private void createRemoteEJBInterface() throws Exception
	{
		//	    Trace message to indicate that we are in the createRemoteEJBInterface
		if (Trace.doTrace("#SVCA", Trace.Low, Trace.Information))
			Trace.trace("#SVCA",
			            Trace.Low,
			            Trace.Information,
			            "EJBInvocation",
			            Messages.getTraceBundle().getString("SERVICEINFO0005I"));

		try
		{	
			BTTServiceHolderEJBHome localHome;
			String key = initCtxFactory + "\n" + providerURL + "\n" + jndiName;
			synchronized (EJBInvocation.class)
			{
			// Get an initial context
			if (home == null || !key.equals(homeKey))
			{
				Properties p = new Properties();
				p.put(Context.INITIAL_CONTEXT_FACTORY, initCtxFactory);
				p.put(Context.PROVIDER_URL, providerURL);
				// The context is kept only by the instance that performs the lookup; other
				// instances leave ctx null.
				ctx = new InitialContext( p );
				Object obj = ctx.lookup(jndiName);
				    // The home must be narrowed rather than cast directly, because a remote IIOP
				    // stub need not be a Java instance of the home interface until
				    // PortableRemoteObject.narrow converts it.
				    home = (BTTServiceHolderEJBHome)PortableRemoteObject.narrow(obj,BTTServiceHolderEJBHome.class);
				    homeKey = key;
			}
			localHome = home;
			}
			// A new remote bean is created from the shared home on every call, so each instance
			// holds its own EJB reference even though the home is shared.
			setEjbRemoteInterface(localHome.create());
			return;
		}
		catch (Exception e)
		{
			Object[] args = new Object[2];
		    args[0] = "EJBInvocation.createRemoteEJBInterface";
		    args[1] = e.getMessage();
		    
		    // Trace the exception
		      if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))
		        Trace.trace("#SVCA",
		                    Trace.High,
		                    Trace.Error,
		                    "SERVICEERR0001F",
		                    Messages.formatMsg(Messages.getExceptionBundle().
		          getString("SERVICEERR0001F"), args));
		    
		      
		  // Any naming or create failure is rethrown as BTTServiceProtocolException; the public
		  // initializeFrom callers wrap it again in a critical DSEException with the same message
		  // key.
		  throw new BTTServiceProtocolException(DSEException.critical,
                            "SERVICEERR0001F",
                            Messages.formatMsg(Messages.getExceptionBundle().
                                               getString("SERVICEERR0001F"), args));
		}
	}

  /** Retrieve the invocation type
   *
   * This method returns the simple name of the invocation type
   * @return The simple name of the invocation type
   */
	public String getInvokeType()
	{
		return invokeType;
	}

  /** RemoteInterface to the processRequest operation
   *
   * This method invokes the BTTServiceHolderEJB remote interface.
   */
	public Vector processRequest(String ServiceID, String opName,
	                                       Hashtable parts) throws Exception
	{
	  // Update the last access value
	  setLastAccess(java.lang.System.currentTimeMillis());
		// Delegate the request processing to the EJB Remote interface
	  return ((ejbRemoteInterface.processRequest(ServiceID, opName, parts)));
	}

  /** Retrieve the BTTServiceHolderEJB
   *
   */
	public BTTServiceHolderEJB getEjbRemoteInterface()
	{
		return ejbRemoteInterface;
	}

  /** Retrieve the InitialContextFactory
   *
   * @return the InitialContextFactory
   */
	public String getInitCtxFactory()
	{
		return initCtxFactory;
	}

	public String getProviderURL()
	{
		return providerURL;
	}

	/**
	 * Setting this replaces the bean created during initialization; processRequest uses whatever
	 * reference is set here.
	 */
	public void setEjbRemoteInterface(BTTServiceHolderEJB ejbRemoteInterface)
	{
		this.ejbRemoteInterface = ejbRemoteInterface;
	}

	/**
	 * Changing the factory, URL or JNDI name takes effect only at the next initialization, when
	 * the home is looked up again if these settings differ from those of the shared home.
	 */
	public void setInitCtxFactory(String initCtxFactory)
	{
		this.initCtxFactory = initCtxFactory;
	}

	public void setProviderURL(String providerURL)
	{
		this.providerURL = providerURL;
	}
    /**
     * @return the jndiName
     */
    public String getJndiName() {
        return jndiName;
    }
    /**
     * @param jndiName the jndiName to set
     */
    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }
	public void initialize(String dseInit) throws BTTInitializeServiceHolderException, BTTCreateServiceException, RemoteException {
		// This delegates to the remote bean, so initializeFrom must have succeeded first or this
		// throws NullPointerException.
		this.getEjbRemoteInterface().initialize(dseInit);
	}
}
