package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Provides methods for locating local home interfaces of Enterprise Java Beans
 * and caches them.
 */

public class CHAEJBHomeLocalFactory
{
   
   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2004, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";
   private static Map localhomeInterfaces = null;
   private Context context = null;
   private static CHAEJBHomeLocalFactory localinstance = null;
   private static boolean isVistFirstTime = true;
   private static Map initialcontexts = null;

   // Get a logger
   private static BTTLog log = BTTLogFactory.getLog(CHAEJBHomeLocalFactory.class.getName());

   /**
     * Creates a CHAEJBHomeLocalFactory object.
     *
     * @exception CHAEJBLookupException if an error occurred during the
     * locate operation
     */   
   protected CHAEJBHomeLocalFactory() throws CHAEJBLookupException
   {
      if (localhomeInterfaces == null)
            localhomeInterfaces = Collections.synchronizedMap(new HashMap());

      if (initialcontexts == null)
      			initialcontexts = Collections.synchronizedMap(new HashMap());

      // The context is resolved once here and reused by every lookup, so a later change to
      // EJBProviderURL has no effect on this instance.
      context = getInitialContext();
   }

   /**
	 * Looks up and caches the local home interface.
	 *
	 * @param jndiName  indicate the JNDI Name of Home Interface
	 * @param homeInterfaceClass Class Name of Home Interface
	 * @return The EJBLocalHome
	 * @exception CHAEJBLookupException for lookup failure 
	 */      
	public EJBLocalHome lookup(String jndiName, Class homeInterfaceClass)
	throws CHAEJBLookupException
	{

			if(log.doDebug())
						log.debug(StringUtils.contactString("lookup :", jndiName, homeInterfaceClass));

		// check cache
					EJBLocalHome homeInterface = (EJBLocalHome) localhomeInterfaces.get(jndiName);

					if (homeInterface == null)
					{
						Object obj;
						try
						{
									obj = context.lookup(jndiName);
									// Local homes are in the same JVM, so a plain cast is enough
									// and no narrowing is done.
									homeInterface = (EJBLocalHome) obj;
						}
						catch (NamingException e)
						{
									throw new CHAEJBLookupException(DSEException.critical, StringUtils.EMPTY_STR,
																"Can not get the home ejb object according to the JNDI name: " + jndiName, e);
						}
						localhomeInterfaces.put(jndiName, homeInterface);
					}
					
					if(log.doDebug())
						log.debug(StringUtils.contactString("lookup , return", homeInterface));
										
					return homeInterface;
	}
		
	/**
	 * Returns the Initial Context information.
	 *
	 * @return The InitialContext
	 * @exception CHAEJBLookupException
	 */      
	private Context getInitialContext()	throws CHAEJBLookupException
	{
		
	// The provider URL comes from CHAMetaData, while the factory below is read from MetaData.
	String ejbProviderURL = CHAMetaData.getSetting("EJBProviderURL");

		if (log.doDebug())
				log.debug(StringUtils.contactString("getInitialContext :", ejbProviderURL));
					
		// Unlike the remote factory, a missing provider URL fails here with an exception.
		if (ejbProviderURL == null)
		{
			throw new CHAEJBLookupException(DSEException.critical, StringUtils.EMPTY_STR, "EJBProviderURL" +
								"is not defined in BTT external configuration file such as dse.ini." +
								"And environment variable " + "localEJBProviderURL" +
								" is not defined in BTTCHAWeb Project.");
		}
		else
		{
				Context initialcontext = (Context) initialcontexts.get(ejbProviderURL);
												
				if (initialcontext==null)
				{
	    			Properties properties = new Properties();
					String ejbInitialContextFactory = MetaData.getSetting("ejbInitialContextFactory");
												
					if (ejbInitialContextFactory == null)
					{
						throw new CHAEJBLookupException(DSEException.critical, StringUtils.EMPTY_STR, 
											"ejbInitialContextFactory" + "is not defined in BTT external configuration file such as dse.ini." +
											"And environment variable " + "localEJBInitialContextFactory" +
											" is not defined in BTTCHAWeb Project.");
					}
												
					properties.put(Context.INITIAL_CONTEXT_FACTORY, ejbInitialContextFactory);
					properties.put(Context.PROVIDER_URL, ejbProviderURL);
												
					if (log.doDebug())
										log.debug(StringUtils.contactString("getInitialContext with property:", properties));
						 
					try
					{
							initialcontext = new InitialContext(properties);
					}
					catch(Exception e){
							throw new CHAEJBLookupException(DSEException.critical, StringUtils.EMPTY_STR,
							"Can not create the intial Context for looking up a JNDI name.", e);
					}
										
					initialcontexts.put(ejbProviderURL, initialcontext);
				}
									
				return initialcontext;
				
			}
	    	
			 
		}
		
	/**
	 * Returns the shared CHAEJBHomeLocalFactory instance
	 *
	 * @return CHAEJBHomeLocalFactory object
	 * @exception CHAEJBLookupException if an error occured 
	 */      
	public static synchronized CHAEJBHomeLocalFactory getInstance() throws CHAEJBLookupException {
		// Construction can throw, in which case localinstance stays null and the next call tries
		// again.
		if (localinstance == null)
				localinstance = new CHAEJBHomeLocalFactory();
					
		return localinstance;
	}
		
	/**
	 * Returns whether this is the first visit.
	 *
	 * @return True or false 
	 */      
	public static boolean isVistFirstTime(){
		return CHAEJBHomeLocalFactory.isVistFirstTime;
	}
		
		
	/**
	 * Sets whether this is the first visit.
	 *
	 */      
	public static void setVistFirstTime(boolean value){
		CHAEJBHomeLocalFactory.isVistFirstTime = value;
	}
	
	/**
	 * Nulls both caches, but localinstance is kept and the constructor does not run again, so the
	 * next lookup meets a null cache map.
	 */
	protected void cleanUp()
	{
	  localhomeInterfaces = null;
      initialcontexts = null;
	}
		
}
