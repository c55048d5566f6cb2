package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Initializes a context for looking up home enterprise JavaBeans,
 * and maintains a home interface cache for speeding up lookup opeartion 
 */

public class CHAEJBHomeFactory
{

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";
   /**HomeInterface cache **/
   private static Map homeInterfaces = null;
   
   /**Initial context cache, indexed by providerURL **/ 
   private static Map initialcontexts = null;
   
   private static CHAEJBHomeFactory instance = null;
   
   private Context context = null;
   
   private static boolean visitFirstTime = true;

   private final static String TRUE = "1";
   private final static String FALSE = "0";

   private static BTTLog log = BTTLogFactory.getLog(CHAEJBHomeFactory.class.getName());

   /**
    * Creates a new instance of CHAEJBHomeFactory
    */
   protected CHAEJBHomeFactory()
   {
      if (homeInterfaces == null)
      {
         homeInterfaces = Collections.synchronizedMap(new HashMap());
      }
      
      if (initialcontexts == null)
      {
      	initialcontexts = Collections.synchronizedMap(new HashMap());
      }
   }

   /**
    * Looks up the EJBHome object from enterprise JavaBeans container according to
    * a specified JNDI Name with a specified home interface Name.
    * @param jndiName Indicates JNDI Name
    * @param homeInterfaceClass Specifies the home interface class.
    * @throws CHAEJBLookupException Indicates the lookup failure 
    */
   public EJBHome lookup(String jndiName, Class homeInterfaceClass)
      throws CHAEJBLookupException
   {

      if(log.doDebug())
         log.debug(StringUtils.contactString("lookup :", jndiName, homeInterfaceClass));

      // The context is fetched again on every call, so a changed EJBProviderURL setting takes
      // effect on the next lookup rather than sticking to the first one.
      context = getInitialContext();

      // The cache key is the JNDI name alone, so asking again with a different homeInterfaceClass
      // returns the home already narrowed for the first class.
      EJBHome homeInterface = (EJBHome) homeInterfaces.get(jndiName);

      if (homeInterface == null)
      {
         Object obj;
         try
         {
            obj = context.lookup(jndiName);
            // Remote homes must be narrowed instead of cast, because the looked-up object may be
            // an RMI-IIOP stub.
            homeInterface =
               (EJBHome) PortableRemoteObject.narrow(
                  obj,
                  homeInterfaceClass);
         }
         catch (NamingException e)
         {
            throw new CHAEJBLookupException(
               DSEException.critical,
               StringUtils.EMPTY_STR,
               ("Can not get the home ejb object according to the JNDI name, "
                  + jndiName),
               e);
         }
         
         // Only successful lookups are cached, so a failed name is looked up again on the next
         // call.
         homeInterfaces.put(jndiName, homeInterface);
      }
      
      if(log.doDebug())
         log.debug(StringUtils.contactString("lookup , return", homeInterface));

      return homeInterface;
   }

   /**
    * get the initial context for looking up JNDI
    * @return Context - initial context
    * @throws CHAEJBLookupException Indicates the lookup failure
    */   
   protected Context getInitialContext() throws CHAEJBLookupException
   {
       String ejbProviderURL = MetaData.getSetting("EJBProviderURL");
       Context initialcontext = (Context)initialcontexts.get(ejbProviderURL);
       if (log.doDebug())
           log.debug(StringUtils.contactString("getInitialContext :", ejbProviderURL));
               
       if (initialcontext==null)
       {
          Properties properties = new Properties();
          String ejbInitialContextFactory = MetaData.getSetting("ejbInitialContextFactory");
                    
          // The factory setting is required only when a new context is built, so a missing setting
          // goes unnoticed while a context for this URL is still cached.
          if (ejbInitialContextFactory == null)
          {
             throw new CHAEJBLookupException(
               DSEException.critical,
               StringUtils.EMPTY_STR,
               ("ejbInitialContextFactory" + "is not defined in BTT external configuration file such as dse.ini."));
          }

          if (ejbProviderURL == null)
          {
             throw new CHAEJBLookupException(
               DSEException.critical,
               StringUtils.EMPTY_STR,
               ("EJBProviderURL" + " is not defined in BTT external configuration file such as dse.ini."));
          }
                    
          properties.put(Context.INITIAL_CONTEXT_FACTORY, ejbInitialContextFactory);
          properties.put(Context.PROVIDER_URL, ejbProviderURL);
                    
          if (log.doDebug())
             log.debug(StringUtils.contactString("getInitialContext with property:", properties));
     
          try
          {
             initialcontext = new InitialContext(properties);
          }
          catch(NamingException e)
          {
             throw new CHAEJBLookupException(
               DSEException.critical,
               StringUtils.EMPTY_STR,
               ("Can not create the intial Context for looking up a JNDI name"),
               e);
          }
          // One context is kept per provider URL, so it is built only once for each URL.
          initialcontexts.put(ejbProviderURL, initialcontext);
        }
            
        return initialcontext;
   }

   /**
    * get an instance of CHAEJBHomeFactory
    * @return CHAEJBHomeFactory - an instance of CHAEJBHomeFactory
    */   
   public static synchronized CHAEJBHomeFactory getInstance()
   {
      if (instance == null)
      {
         instance = new CHAEJBHomeFactory();
      }

      return instance;
   }
   
   /**
    * returns visitFirstTime
    * @return boolean - visitFirstTime
    */   
   public static boolean isVisitFirstTime(){
        return CHAEJBHomeFactory.visitFirstTime;
   }
   
   /**
    * sets visitFirstTime
    * @param value - new value    
    */   
   public static void setVisitFirstTime(boolean value){
        CHAEJBHomeFactory.visitFirstTime = value;
   }

   /**
    * clean up homeInterfaces and initialcontexts
    */     
   protected void cleanUp()
   {
   	  homeInterfaces = null;
      initialcontexts = null;
   }
}
