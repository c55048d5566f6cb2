/*
 * Static entry points that turn configuration settings into EJB references. Each getter reads a
 * JNDI name from CHAMetaData and fails with DSEInvalidRequestException when the setting is
 * missing. It then gets the home from the remote or the local home factory singleton and creates
 * or finds the bean. The remote session goes through CHAEJBHomeFactory, which narrows the home,
 * and the local session and instance go through CHAEJBHomeLocalFactory. loadMetaDataStart marks
 * the metadata as server-side and loads it, and cleanCHACache drops the cached homes and contexts.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Provides helper methods for accessing entity and session beans
 */

public class CHAHelper {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2004, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";
    /**
     * Creates a new instance of CHAHelper
     */
    public CHAHelper() {
    }

    /**
    * Gets a CHASession object from remote JNDI
    * @return CHASession object
    * @throws DSEException Indicates the lookup failure
    */
    public static CHASession getCHASession() throws DSEException
    {
        // The name is also the key of the remote factory's home cache, so repeated calls reuse the
        // same narrowed home.
        String jndiName = CHAMetaData.getSetting("CHASessionHome");

        if (jndiName == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                ("CHASessionHome" + "is not defined in BTT external configuration file such as dse.ini."));
        }

        CHASessionHome chaSessionHome;
        try
        {
            // A NamingException inside the factory becomes CHAEJBLookupException, a DSEException,
            // which is not caught here and leaves through this method's throws clause.
            chaSessionHome = (CHASessionHome) CHAEJBHomeFactory.getInstance().lookup(jndiName, CHASessionHome.class);

            // A new session bean is created on every call; only the home is cached.
            CHASession chaSession = chaSessionHome.create();

            // The flag is cleared only outside the server side, and only after create succeeds, so
            // a failed create leaves it true.
            if (!CHAMetaData.isCHAFacadeCalledInCHAServerSide() && CHAEJBHomeFactory.isVisitFirstTime() )
                CHAEJBHomeFactory.setVisitFirstTime(false);

            return chaSession;
        }
        catch (RemoteException e)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                "Failed to execute getCHASession()",
                e);
        }
        catch (CreateException e)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                "Failed to execute getCHASession()",
                e);
        }
    }
    
    /**
    * Gets a CHASessionLocal object through its local home interface
    * @return CHASessionLocal object
    * @throws DSEException Indicates the lookup failure
    */
    public static CHASessionLocal getCHASessionLocal() throws DSEException
    {
        String jndiName = CHAMetaData.getSetting("CHASessionLocalHome");

        if (jndiName == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                ("CHASessionLocalHome" + "is not defined in BTT external configuration file such as dse.ini."));
        }

        CHASessionLocalHome chaSessionLocalHome;
        try
        {
            // The local factory casts the looked-up object without narrowing. Its constructor
            // builds the initial context, so a missing EJBProviderURL or ejbInitialContextFactory
            // makes getInstance throw here, and the next call tries construction again.
            chaSessionLocalHome = (CHASessionLocalHome) CHAEJBHomeLocalFactory.getInstance().lookup(jndiName, CHASessionLocalHome.class);
			
            // Only CreateException is caught; lookup failures pass through as
            // CHAEJBLookupException.
            CHASessionLocal chaSessionLocal = chaSessionLocalHome.create();
		   
            // Same one-time, client-side clearing as in getCHASession, applied to the local
            // factory's own flag.
            if (!CHAMetaData.isCHAFacadeCalledInCHAServerSide() && CHAEJBHomeLocalFactory.isVistFirstTime())
			       CHAEJBHomeLocalFactory.setVistFirstTime(false);
            return chaSessionLocal;
        }
        catch (CreateException e)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                "Failed to execute getCHASessionLocal()",
                e);
        }
    }
    
    /**
    * Finds an instance of CHAInstanceLocal object according to the specific 
    * instance ID.
    * @param InstanceID Additional info about instance to find
    * @return CHAInstanceLocal object
    * @throws DSEException Indicates the lookup failure
    */
    public static CHAInstanceLocal getCHAInstanceLocal(String InstanceID) throws DSEException
    {
        String jndiName = CHAMetaData.getSetting("CHAInstanceLocalHome");

        if (jndiName == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                ("CHAInstanceLocalHome" + "is not defined in BTT external configuration file such as dse.ini."));
        }

        CHAInstanceLocalHome chaInstanceLocalHome;
        try
        {
            chaInstanceLocalHome = (CHAInstanceLocalHome) CHAEJBHomeLocalFactory.getInstance().lookup(jndiName, CHAInstanceLocalHome.class);
			
            // A FinderException, which includes a key with no matching bean, is wrapped with
            // critical severity; the home itself stays cached in the local factory.
            return chaInstanceLocalHome.findByPrimaryKey(InstanceID);
        }
        catch (FinderException e)
        {
            throw new DSEInvalidRequestException(
                DSEException.critical, 
                "",
                "Failed to execute getCHAInstanceLocal()",
                e);
        }
    }

    /**
    * Gets the CHAInstanceLocalHome object according to the JNDI Name
    * @return CHAInstanceLocalHome object
    * @throws DSEInvalidRequestException Indicates the lookup failure
    */
    public static CHAInstanceLocalHome getCHAInstanceLocalHome() throws DSEInvalidRequestException
    {
        String jndiName = CHAMetaData.getSetting("CHAInstanceLocalHome");

        if (jndiName == null)
        {
            throw new DSEInvalidRequestException(
                    DSEException.critical, 
                    "",
                    ("CHAInstanceLocalHome" + "is not defined in BTT external configuration file such as dse.ini."));
        }

        // Any DSEException from getInstance or lookup is rewrapped, so callers see only the
        // declared DSEInvalidRequestException.
        try
        {
            return (CHAInstanceLocalHome) CHAEJBHomeLocalFactory.getInstance().lookup(jndiName, CHAInstanceLocalHome.class);
        }
        catch(DSEException e){
            throw new DSEInvalidRequestException(
                    DSEException.critical, 
                    "",
                    "Failed to look up CHAInstanceLocalHome ",
                    e);
        }

    }
    /** 
     * Performs MetaData load during server startup
     */
    public static boolean loadMetaDataStart()
    {
        try
        {
            // The server-side flag is set before the constructor runs, and from then on the
            // session getters skip their first-visit updates.
            CHAMetaData.setCHAFacadeCalledInCHAServerSide(true);
            // Constructing CHAMetaData does the load; the new instance itself is discarded.
            new CHAMetaData();   
            return true;      
        }
        catch (Exception e)
        {
            // Any exception is logged at error level and reported as false instead of being
            // thrown.
            BTTLog log = BTTLogFactory.getLog(CHAHelper.class.getName());
            if(log.doError())
                log.error("Failed to load external files. ", e);
            return false;
        }
    }
    
    /**
     * Clean up local home, home interface and instance memory caches
     */
    public static void cleanCHACache()
    {
    	try
    	{
   			// If the local factory has no instance yet, getInstance builds one, initial context
   			// included, just to clear it. When that construction throws, the remote and memory
   			// caches after it are not cleared.
   			CHAEJBHomeLocalFactory.getInstance().cleanUp();
   			CHAEJBHomeFactory.getInstance().cleanUp();
   			CHAInstanceMemoryFactory.getInstance().cleanUp();
    	}
    	catch(CHAEJBLookupException e)
    	{
            // A lookup failure is logged at warn level and not rethrown to the caller.
            BTTLog log = BTTLogFactory.getLog(CHAHelper.class.getName());
            if(log.doWarn()){
                log.warn("Failed to execute cleanCHACache()", e);
            }    		
    	}
    }

}
