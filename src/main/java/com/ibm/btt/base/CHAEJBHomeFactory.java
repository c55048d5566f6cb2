package com.ibm.btt.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This class provides a single place to look up and cache EJB home
 * interfaces through a JNDI InitialContext.
 * 
 * <ol id="cic">
 * <li>
 * The setting "cha-server.ejbInitialContextFactory" is expected to be
 * defined in the BTT external configuration file.
 * <LI>The setting "cha-server.EJBProviderURL" gives the provider URL
 * of the InitialContext.
 * </ol>
 */
public class CHAEJBHomeFactory
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd. ";

  /**
   * These caches are static, so every instance shares them; each map is synchronized.
   */
  private static Map homeInterfaces = null;
  private static Map initialcontexts= null;

  private static CHAEJBHomeFactory instance = null;
  private javax.naming.Context   context = null;
  private static boolean visitFirstTime = true;
  private static final String TRUE = "1";
  private static final String FALSE = "0";


  /**
   * Creates a new instance of CHAEJBHomeFactory.
   * 
   * @exception DSEInvalidRequestException
   *                Unable to instantiate a working factory.
   */
  protected CHAEJBHomeFactory() throws DSEInvalidRequestException
  {
  	
    // create resource cache
    if ( homeInterfaces == null )
      homeInterfaces =  Collections.synchronizedMap( new HashMap() );

    if ( initialcontexts == null )
        initialcontexts =  Collections.synchronizedMap( new HashMap() );
  }
  

  /**
   * Find the JNDI lookup name in  resource cache first, if
   * not found then look it up in the global JNDI naming service.
   * 
   * @param jndiName
   *            JNDI lookup name for the home interface.
   * @param ejbHomeClass
   *            Class of home interface for narrow
   *            operation.
   * @return EJBHome interface.
   * @throws DSEInvalidRequestException
   *             if home interface lookup fails.
   */
  public EJBHome lookup( String jndiName, Class ejbHomeClass ) throws DSEInvalidRequestException
  {
  	
  	Object objref = null;
  	// Resolved on every call so that a change to the provider URL setting picks a different cached
  	// context.
  	context = getInitialContext();
  	EJBHome home = null;
    // first attempt to lookup home from internal map
    home = (EJBHome)homeInterfaces.get( jndiName );

    if( home == null )
    {
      // home not in map, lookup in global naming service
      try
      {
        // lookup up the "encapsulated" ejb resource
        objref = context.lookup( jndiName );

        // convert it to the proper type
        home = (EJBHome)PortableRemoteObject.narrow( objref, ejbHomeClass );
      }
      catch( NamingException e )
      {
      	String msg = "Can not get the home ejb object according to the JNDI name, " + jndiName 
      	+ ".\nPlease check the location definition in the configuration file such as dse.ini."; 
      	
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
      homeInterfaces.put( jndiName, home );
    }
    
    return home;
  }

  /**
   * Returns the initial context for the configured provider URL, creating
   * and caching it on first use.
   * 
   * @return The InitialContext object.
   * @exception DSEInvalidRequestException
   *                When the initial context factory setting is missing or
   *                the InitialContext cannot be created.
   */
  protected javax.naming.Context getInitialContext() throws DSEInvalidRequestException
  {
  	javax.naming.Context context = null;
  	String ejbProviderURL = null;
    ejbProviderURL = MetaData.getSetting( "cha-server.EJBProviderURL" ); 
    // Contexts are keyed by provider URL.
    context = (javax.naming.Context)initialcontexts.get( ejbProviderURL );

    if ( context == null )
    {
      Properties env = new Properties();

      String ejbInitialContextFactory = MetaData.getSetting( "cha-server.ejbInitialContextFactory" );

      // Checked only when no cached context exists, so a missing setting shows up only on first
      // use for that URL.
      if ( ejbInitialContextFactory == null )
      {
        String msg = "cha-server.ejbInitialContextFactory" +
            "is not defined in BTT external configuration file such as dse.ini.";

        if ( Trace.doTrace( "#CHA", Trace.High, Trace.Error ) )
          Trace.trace( "#CHA",
                       Trace.High,
                       Trace.Error,
                       Settings.getTID(),
                       msg );

        throw new DSEInvalidRequestException( DSEException.critical,
                                                 "", msg );

      }

      if ( ejbProviderURL == null )
      {
        String msg = "cha-server.EJBProviderURL" +
            " is not defined in BTT external configuration file such as dse.ini.";

        throw new DSEInvalidRequestException( DSEException.critical, "", msg );
      }

      env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, ejbInitialContextFactory );
      env.put(javax.naming.Context.PROVIDER_URL, ejbProviderURL );

      try
      {
        context = new InitialContext(env);
      }
      catch( NamingException e )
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
      
      // store new context in the cache
      initialcontexts.put( ejbProviderURL, context );
    }

    
    return context;
  }

  public static synchronized CHAEJBHomeFactory getInstance() throws DSEInvalidRequestException {

  		if (instance == null){
  			instance = new CHAEJBHomeFactory();
  		}
    	return instance;
  	
  } 
  
  public static boolean isVisitFirstTime() {
	return visitFirstTime;
  }
  
  public static void setVisitFirstTime(boolean aFlag) {
	visitFirstTime = aFlag;
  }
  
  /**
   * After cleanUp both maps are null, and the next lookup throws NullPointerException. Only a new
   * constructor call creates them again.
   */
  protected void cleanUp(){
  	homeInterfaces = null;
  	initialcontexts = null;
  }
   
}
