package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

public class CHAStart
{
    public final static String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp. All Rights Reserved.";

    static boolean isCleanUp = false;

    /** Log to print log messages */
    private static BTTLog log = BTTLogFactory.getLog( CHAStart.class.getName() );
    
    private static Object initContextTreeSem = new Object();
    /**
     * Initialize the context tree according to the "initTailContextName"
     * setting, unless the context tree was built up before.
     */
    private void initializeContextTree() throws CHAStartupException
    {
        String initTailContextName = null;
        Context aContext = null;
        Context aContextParent = null;
        if ( log.doDebug() )
            log.entry();
        initTailContextName = MetaData.getSetting( "initTailContextName" );

        // An unset or empty setting means no tree is built and the method returns quietly.
        if ( initTailContextName != null
                && (initTailContextName.compareTo( "" ) != 0) )
        {
            try
            {
                // The tree is built only when no root exists yet and either persistence is off or
                // the persisted control record says the tree is not yet established.
                if ( (!CHAMetaData.isPersistenceEnabled()
                        || !isContextTreeEstablished())
                        && ContextFactory.getRoot()==null)
                {
                    // Get all context externals records from the specified tail
                    // context to root context
                    aContext = CHAMetaData
                            .readExternalCtx( initTailContextName );
                    Vector v = new Vector( 1, 1 );
                    v.add( initTailContextName );
                    String parentName = null;
                    // Walk from the tail context up to the root by parent name; a missing parent
                    // name or "nil" ends the walk, and that last context read is taken as the
                    // root.
                    while ( (parentName = aContext.getParentName()) != null
                            && !parentName.equals( "nil" ) )
                    {
                        v.add( parentName );
                        aContext = CHAMetaData.readExternalCtx( parentName );
                    }

                    int size = v.size();
                    // Build up the context tree in reverse order from root
                    parentName = (String) v.get( size - 1 );
                    aContextParent = ContextFactory.createContext( parentName,
                            true );

                    // Get the root context
                    Context rootContext = aContextParent;
                    // Each child is chained to the context created just before it, so after the
                    // loop aContextParent is the tail context.
                    for ( int i = size - 2; i >= 0; i-- )
                    {
                        String aContextName = (String) v.get( i );
                        aContext = ContextFactory.createContext( aContextName,
                                true );
                        aContext.chainTo( aContextParent );
                        aContextParent = aContext;
                    }
                    // Only the root is committed; the contexts chained below it are reached
                    // through it.
                    rootContext.commit();
                    if (log.doInfo())
                        log.info("Initialize the context tree from the attribute InitTailContextName = " +initTailContextName  +" successfully.\n");
                }
                else
                {
                    // Get the root context
                    ContextFactory.getRoot();
                    if (log.doInfo())
                        log.info("InitContextTreeStarupBean does nothing since the context tree was built up before.\n");
                    
                }
            }
            catch ( Exception e )
            {
                // Any failure while building the context tree aborts the
                // startup with a CHAStartupException.
                throw new CHAStartupException( DSEException.critical, "",
                        "Failed to initialize the context tree from the attribute InitTailContextName = " +initTailContextName, e );
            }
        }
    }

    /**
     * Return the CHAControlLocalHome which can be used to access the CHAControl
     * table and its global attributes.
     * 
     * @return the CHAControlLocalHome
     * @throws CHAStartupException
     */
    private CHAControlLocalHome getChaControlLocalHome()
            throws CHAStartupException
    {
        String jndiName;
        if (log.doDebug())
            log.entry();
        // Get the CHAControlEJB local home's JNDI name from the BTT
        // external configuration
        jndiName = CHAMetaData.getSetting( "CHAControlLocalHome" );
        // A missing setting fails before any lookup. An empty string is not checked here and is
        // passed on to the lookup.
        if ( jndiName == null )
            throw new CHAStartupException( DSEException.critical, "",
                    "CHAControlLocalHome"
                            + "is not defined in BTT"
                            + " external configuration file such as dse.ini." );
        try
        {
            if (log.doDebug())
                log.exit();
            
            return (CHAControlLocalHome) CHAEJBHomeLocalFactory.getInstance()
                    .lookup( jndiName, CHAControlLocalHome.class );
        }
        catch ( DSEException e )
        {           
            throw new CHAStartupException( DSEException.critical, "",
                    "Can not get CHAControlLocalHome", e );
        }        
    }

    /**
     * Call findAll() in CHAControlLocalHome to clean up the CHAControl table.
     * 
     * @throws CHAStartupException
     */
    private void cleanupCHAControlTable() throws CHAStartupException
    {
        CHAControlLocal instance = null;
    
        if ( log.doDebug() )
            log.entry();
        try
        {
            // Get the CHA control home from metadata profile
            CHAControlLocalHome chaControlLocalHome = getChaControlLocalHome();

            // Clean up the CHA Control table by calling ejbHome.findAll()
            Collection instances = chaControlLocalHome.findAll();
            // Every row is removed one at a time. The first failure stops the loop and leaves the
            // rest of the rows in place.
            Iterator iter = instances.iterator();
            while (iter.hasNext())
            {
                instance = (CHAControlLocal)iter.next();
                instance.remove();
            }
        }
        catch ( Exception e )
        {
            throw new CHAStartupException( DSEException.critical, "",
                    "Failed to clean up CHAControl table", e );
        }
        if ( log.doDebug() )
            log.exit();
    }

    /**
     * Call findAll() in CHAInstanceLocalHome to clean up the CHAInstance table.
     * 
     * @throws CHAStartupException
     */
    private void cleanupCHAInstanceTable() throws CHAStartupException
    {
        CHAInstanceLocal instance = null;
        if ( log.doDebug() )
            log.entry();
        try
        {
            // Get the CHA instance home from metadata profile
            CHAInstanceLocalHome chaInstanceLocalHome = CHAHelper
                    .getCHAInstanceLocalHome();

            // Clean up the CHA Instance table by calling
            // ejbHome.findAll()
            Collection instances = chaInstanceLocalHome.findAll();
            
            Iterator iter = instances.iterator();
            while (iter.hasNext())
            {
                instance = (CHAInstanceLocal)iter.next();
                instance.remove();
            }
        }
        catch ( Exception e )
        {
            throw new CHAStartupException( DSEException.critical, "",
                    "Failed to clean up CHAInstance table", e );
        }
        if ( log.doDebug() )
            log.exit();
    }

    /**
     * Check the "cleanupCHAServer" setting and, if it is "true", clean up
     * both CHAControl and CHAInstance tables.
     * 
     * @throws CHAStartupException
     */
    private void cleanupAllTables() throws CHAStartupException
    {
        if ( log.doDebug() )
            log.entry();

        String cleanupCHAServer = null;
        cleanupCHAServer = MetaData.getSetting( "cleanupCHAServer" );
        // Only the exact lowercase value "true" turns on cleanup.
        if ( cleanupCHAServer != null && cleanupCHAServer.equals( "true" ) )
        {
            // The control table is cleaned before the instance table. If the control cleanup
            // fails, the instance table is left untouched.
            cleanupCHAControlTable();
            cleanupCHAInstanceTable();
            System.out.println("\nClean up CHAControl, CHAInstance tables successfully.");
        }
        if ( log.doDebug() )
            log.exit();
    }

    /**
     * Check if the context tree has been established, creating the
     * CHAControlEJB with key 1 if it does not exist yet.
     * 
     * @return If the context tree is established, return true. Otherwise,
     *         return false.
     * @throws CHAStartupException
     */
    private boolean isContextTreeEstablished() throws CHAStartupException
    {
        CHAControlLocal chaControlLocal = null;
        CHAControlLocalHome chaControlLocalHome = null;
        Integer aNum = null;
        try
        {
            // Get the CHAControlEJB with key 1
            aNum = new Integer( 1 );
            chaControlLocal = getChaControlLocalHome()
                    .findByPrimaryKey( aNum );
            return ( chaControlLocal.isContextTreeEstablished() );
        }
        catch ( Exception e )
        {
            // The lookup failed, most likely because record 1 does not exist yet, so it is created
            // here. If creating it also fails, the first exception is the one reported.
            try
            {
                // Stays null when findByPrimaryKey threw. If the failure came from
                // isContextTreeEstablished instead, the found record is asked again.
                if ( chaControlLocal == null )
                {
                    // Create a CHAControlEJB with key 1
                    aNum = new Integer( 1 );
                    chaControlLocal = getChaControlLocalHome().create(
                            aNum );
                }
                return chaControlLocal.isContextTreeEstablished();
            }
            catch ( Exception ee )
            {
                throw new CHAStartupException( DSEException.critical,
                                                    "",
                                                    "Failed to execute isContextTreeEstablished()",
                                                    e );
            }
        }
    }

    public boolean initContextTreeStart()
    {
        // The static lock makes concurrent startups run one after another, so cleanup and tree
        // building never overlap within this class loader.
        synchronized (initContextTreeSem)
        {
            try 
            {
                if (CHAMetaData.isPersistenceEnabled())
                {
                    // The static flag keeps cleanup to once per class loader, even if start is
                    // called again. It is set only after cleanup succeeds, so a failed cleanup is
                    // tried again next time.
                    if (!isCleanUp)
                    {
                        // 1. Clean up the CHAControl and CHAInstance tables
                        // if the "cleanupCHAServer" setting asks for it.
                        cleanupAllTables();
                        isCleanUp = true;
                    }
                    else
                    {
                        Logger.getLogger(CHAStart.class.getName()).info("\nBoth CHAControl and CHAInstance tables have been cleaned up before.");
                    }
                }            
    
                // 2. Check if the context tree is established. If it is not established,
                // we must establish context tree based on the value of
                // the "initTailContextName" setting
                initializeContextTree();
            } 
            catch (CHAStartupException e)
            {
                Logger.getLogger(CHAStart.class.getName()).info("Failed to startup CHA Server. " + e.getLocalizedMessage());
                e.printStackTrace();
                // Startup failures are logged and turned into false instead of being thrown.
                return false;
            }
            return true; 
        } 
    }
    
}
