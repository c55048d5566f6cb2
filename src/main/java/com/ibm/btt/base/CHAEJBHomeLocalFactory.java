package com.ibm.btt.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class provides a java bean object to look up and cache local EJB
 * home interfaces through a JNDI InitialContext.
 * 
 * <ol id="cic">
 * <LI>The setting "cha-server.ejbInitialContextFactory" is expected to be
 * defined in the BTT external configuration file.
 * <LI>The setting "cha-server.EJBProviderURL" is expected to be
 * defined as well.
 * </ol>
 */
public class CHAEJBHomeLocalFactory
{
 private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 2004, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd. ";
 private static Map localhomeInterfaces = null;

 private javax.naming.Context   context = null;

 private static CHAEJBHomeLocalFactory localinstance = null;
 private  static boolean isVistFirstTime = true;
 private  static Map initialcontexts= null;
 
 /**
  * Creates a new instance of CHAEJBHomeLocalFactory.
  * 
  * @exception DSEInvalidRequestException
  *                Unable to instantiate a working factory.
  */
 protected CHAEJBHomeLocalFactory() throws DSEInvalidRequestException
 {
   if ( localhomeInterfaces == null )
      localhomeInterfaces =  Collections.synchronizedMap( new HashMap() );
      
   if ( initialcontexts == null )
        initialcontexts =  Collections.synchronizedMap( new HashMap() );

   // The context is fixed when the instance is made, so later changes to the URL setting do not
   // affect this instance.
   context = getInitialContext();
 }

 /**
  * Find the JNDI lookup name in  resource cache first, if
  * not found then look it up in the global JNDI naming service.
  * @param jndiName
  *            JNDI lookup name for the home interface.
  * @param ejbHomeClass
  *            Class of home interface; not used for local lookups.
  * @return EJBLocalHome interface.
  * @throws DSEInvalidRequestException
  *             if home interface lookup fails.
  */
 public EJBLocalHome lookup( String jndiName, Class ejbHomeClass ) throws DSEInvalidRequestException
 {
 	EJBLocalHome home = null;
 	
   // first attempt to lookup home from internal map
    home = (EJBLocalHome)localhomeInterfaces.get( jndiName );

   if( home == null )
   {
     // home not in map, lookup in global naming service
     try
     {
       // lookup up the "encapsulated" ejb resource
    	 home = (EJBLocalHome)context.lookup( jndiName );
       // no need to narrow now because its local 

     }
     catch( NamingException e )
     {
     	String msg = "Can not get the home ejb object according to the JNDI name: " + jndiName;
     	
       if ( Trace.doTrace( "#CHA", Trace.High, Trace.Error ) )
         Trace.trace( "#CHA",
                      Trace.High,
                      Trace.Error,
                      Settings.getTID(),
                      msg ); 
                    
       throw new DSEInvalidRequestException( DSEException.critical,
                                             "", msg,
                                              e );
     }

     // store new home in the cache
     localhomeInterfaces.put( jndiName, home );
   }
   return home;
 }

 /**
  * Returns the initial context for the configured provider URL, creating
  * and caching it on first use.
  * 
  * @return The InitialContext object.
  * @throws DSEInvalidRequestException 
  */
 private javax.naming.Context getInitialContext() throws DSEInvalidRequestException
 {
 	javax.naming.Context context = null;
 	// Unlike the remote factory, this reads the URL through CHAMetaData and rejects a missing
 	// value up front.
 	String ejbProviderURL = CHAMetaData.getSetting ( "cha-server.EJBProviderURL" );

 	if ( ejbProviderURL == null )
   {
     String msg = "cha-server.EJBProviderURL" +
         "is not defined in BTT external configuration file such as dse.ini." +
         "And environment variable " + "localEJBProviderURL" +
         " is not defined in BTTCHAWeb Project.";
     
     throw new DSEInvalidRequestException( DSEException.critical, "", msg );
   }
   
  context = (javax.naming.Context)initialcontexts.get( ejbProviderURL );
  
  if ( context == null )
  {  
    Properties  env = new Properties();
    String ejbInitialContextFactory = MetaData.getSetting( "cha-server.ejbInitialContextFactory" ); 
    				
    if ( ejbInitialContextFactory == null )
    {
      String msg = "cha-server.ejbInitialContextFactory" +
          "is not defined in BTT external configuration file such as dse.ini." +
          "And environment variable " + "localEJBInitialContextFactory" +
          " is not defined in BTTCHAWeb Project.";
      
      throw new DSEInvalidRequestException( DSEException.critical, "", msg );
    }
    
    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, ejbInitialContextFactory );
    env.put(javax.naming.Context.PROVIDER_URL, ejbProviderURL );
    
    try
    {
      context = new InitialContext(env);
    }
     
    catch( Exception e )
    {
      String msg = "Can not create the intial Context for looking up a JNDI name.";
		
      if ( Trace.doTrace( "#CHA", Trace.High, Trace.Error ) )
        Trace.trace( "#CHA",
                     Trace.High,
                     Trace.Error,
                     Settings.getTID(),
                     msg );
      throw new DSEInvalidRequestException( DSEException.critical, 
        						            "", msg,
                                            e );
    }
    initialcontexts.put( ejbProviderURL, context );
  }
  return context;
 }

 public static synchronized CHAEJBHomeLocalFactory getInstance() throws DSEInvalidRequestException {
		
 		// A failure in the constructor leaves this lazy singleton null, so the next call tries
 		// again.
 		if (localinstance == null) {
 			localinstance = new CHAEJBHomeLocalFactory ();
 		}
 		return localinstance;
 	
 } 

 public static boolean isVistFirstTime() {
	return isVistFirstTime;
 }
 
 public static void setVistFirstTime(boolean isfirst) {
	isVistFirstTime = isfirst;
 }
 
 /**
  * After this call, lookup and getInitialContext throw NullPointerException until a new instance
  * rebuilds the maps.
  */
 protected void cleanUp(){
  	localhomeInterfaces = null;
  	initialcontexts = null;
  }
}
