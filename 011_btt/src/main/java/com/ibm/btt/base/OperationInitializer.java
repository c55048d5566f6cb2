package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>OperationInitializer</code> class sets up the operation
 * externalizer from the configured external file and class table.
 * 
 */
public class OperationInitializer
    implements Initializer
{
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme Restricted Materials of Acme " +
        "5724-H82 (C) Copyright Acme Inc. 2007, 2008 All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Acme Inc ";    //$NON-NLS-1$

    private static final BTTLog log =
        BTTLogFactory.getLog(OperationInitializer.class.getName());
    
    /**
     * Static state shared by all instances, so the most recent initialize call wins.
     */
    private static KeyedCollection settings = null;
    private static String modularity = null;
    private static Hashtable table = null;
    private static Map definedOps = null;

    
    /**
     * The last initialized instance, used by reinitialize().
     */
    private static OperationInitializer instance = null; 
    
    /**
     * @param aConfiguration The collection of configuration information to
     *        apply to this instance of the <code>Initializer</code>.
     * 
     * @throws BTTInitException When any exception occurs.
     */
    public void initialize(KeyedCollection aConfiguration)
        throws BTTInitException
    {
        // Stored before anything can fail, so reinitialize and getSettings see this configuration
        // even if setup throws.
        settings = aConfiguration;
        
        try
        {
            if (log.doDebug())
            {
                log.debug("Initialize the config : "+aConfiguration);//$NON-NLS-1$
            }
            final BufferedInputStream bis;
            // first lets get the external data
            final String fullPath = InitManager.getFullPath("" +                 //$NON-NLS-1$
                aConfiguration.getValueAt("extFile"));             //$NON-NLS-1$
            // The stream is handed to the externalizer below and not closed here.
            bis = InitUtils.getInputStream(fullPath);

            // get the class table
            final Hashtable table =
                InitUtils.convertToClassTable((KeyedCollection)
                    aConfiguration.getElementAt("classTable"));                 //$NON-NLS-1$
            OperationInitializer.table = table;
            // now create the externalizer and link to the objects
            ExternalizerAccessor accessor = null;   
            try
            {
                accessor = Settings.getExternalizerAccessor("operation");       //$NON-NLS-1$
            }
            catch (DSEObjectNotFoundException e)
            {
                // Used when no accessor named "operation" is registered. Any other lookup failure
                // stops initialization.
                accessor = new OperExternalizerAccessor();
            }
            catch (Exception e)            
            {
                throw new BTTInitException(e);
            }
            
            accessor.createExternalizer("memory", bis); // set in memory mode.   //$NON-NLS-1$
            final Externalizer ext = accessor.getExternalizer();
            // The class table must be in place before linkReferences, which creates objects from
            // tags.
            ext.setTagClassTable(table);
            accessor.linkReferences();
            Settings.setupOperationCache();
        }
        catch (DSEObjectNotFoundException e)
        {
            throw new BTTInitException(e);
        }
        catch (Exception e)
        {
            throw new BTTInitException(e); 
        }
        // Recorded only after success, so reinitialize never replays a configuration whose first
        // initialize failed.
        instance = this;
    }
    
    /**
     * @param aConfiguration The configuration of the component to have all
     *        resources cleared.
     * 
     * @throws BTTCleanUpException When any exception occurs.
     */
    public void cleanup(KeyedCollection aConfiguration)
        throws BTTCleanUpException
    {
        if ( BTTOperation.externalizer != null )
        {
            BTTOperation.externalizer.end();
        }
        
        settings = null;
        // Left as an empty table rather than null, so getTagClassTable callers can still read it
        // after cleanup.
        table = new Hashtable();

        // Clears the self-defined operation cache; it is rebuilt on first use.
        definedOps = null;
    }
    
    public static Hashtable getTagClassTable()
    {
        return table;
    }
    
    public static KeyedCollection getSettings()
    {
        if (settings == null)
        {
            final String msg = "Not initialized"; //$NON-NLS-1$
            // Thrown before initialize and after cleanup.
            throw new RuntimeException(msg);
        }
        return settings;
    }
    
    public static String getModularityValue()
    {
        if (modularity == null)
        {
            // Cached for the life of the class and not cleared by cleanup, so a new configuration
            // does not change it. Without a "modularity" entry, "grouped" is used.
            try
            {
                modularity = (String) getSettings().getValueAt("modularity");   //$NON-NLS-1$
            }
            catch (DSEObjectNotFoundException e)
            {
                // default is grouped.
                modularity = "grouped";                                         //$NON-NLS-1$
            }
        }
        return modularity;
    }
    
    /**
     * Get the values for self defined operation.
     *
     * @param aSelfDefinedOperationId The id of the OperField represents the self defined operation
     * @return Object[] <li>the first element <br>
     *         <code>True</code> means the value is list in the config file;<br>
     *         <code>False</code> means the value is not list in the config file.<br>
     *         <li>the second element indicate the file name<br>
     *         <li>the third element indicate the path information<br>
     */
    public static Object[] getSgmlSelfDefinedOperation(String aSelfDefinedOperationId)
    {
        Object[] rc = null;
        
        // Entries are looked up under "files.<id>" in the settings.
        String wholeName = "files." + aSelfDefinedOperationId;  //$NON-NLS-1$        
        
        if (definedOps == null)
        {
            definedOps = new HashMap();
            
        }
        // Look up the cached values first
        if ( (rc = (Object[]) definedOps.get(wholeName)) == null)
        {
            try
            {
                rc = new Object[3];
                OperField anOperationDataField = (OperField)getSettings().getElementAt(wholeName);
                // rc[0] is true only when the id is listed under files; then rc[1] holds the value
                // or "<name>.xml", and rc[2] holds the path.
                rc[0] = new Boolean(true);
                // file name
                if (anOperationDataField.getValue()!=null)
                {
                    rc[1] = (String) anOperationDataField.getValue();
                }
                else
                {
                    rc[1] = anOperationDataField.getName() + ".xml"; //$NON-NLS-1$
                }
                // path name 
                if (anOperationDataField.getPath()!=null)
                {
                    rc[2] = anOperationDataField.getPath();
                }
                // An empty path falls back to "paths.operations" in the global settings, and then
                // to the SGML path.
                if ("".equals(rc[2]))                    //$NON-NLS-1$
                {
                    try
                    {
                        rc[2] = Settings.getSettings().getValueAt("paths.operations");//$NON-NLS-1$
                    }
                    catch (DSEObjectNotFoundException e)
                    {
                        rc[2] = Settings.getSgmlPath();
                    }
                }
            }
            catch (DSEObjectNotFoundException e)
            {
                // For an unlisted id the result is false and "<id>.xml", with no path; rc[2] stays
                // null.
                rc[0] = new Boolean(false);
                rc[1] = aSelfDefinedOperationId + ".xml";   //$NON-NLS-1$
            }
            // Add into cache.
            definedOps.put(wholeName, rc);
        }
        
        return rc;
    }

    
    public static void reinitialize()
        throws BTTInitException
    {
        if (instance != null)
        {
            // Replays the stored settings; initialize rebuilds the externalizer and sets up the
            // operation cache again.
            instance.initialize(settings);
        }
        else
        {
            throw new BTTInitException("Operation has not been initialized.");  //$NON-NLS-1$
        }
    }
}
