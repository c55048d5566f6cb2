package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.Map;

/**
 * Initializes the operation externalizer from the given settings.
 * 
 * @see com.ibm.btt.config.InitManager
 */
public class OperationInitializer implements Initializer 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	private static final BTTLog log = 
		BTTLogFactory.getLog(OperationInitializer.class.getName());

	// Keep the settings for reloading
	private static KeyedCollection settings = null;
	/**
	 * The modularity setting, 'grouped' by default
	 */
	private static String modularity = null;

	private static Hashtable table = null;
	/**
	 * Caches the results of the self-defined operation lookups
	 */
	private static Map definedOps = null;
	private static OperationInitializer instance = null;

	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
	 */
	public void initialize(KeyedCollection config) 
		throws BTTInitException
	{
		// Settings are stored before anything can fail, so reinitialize can replay this config
		// even if this run throws.
		settings = config;
		try
		{
			if (log.doDebug())
			{
				log.debug("Initialize the config : " + config);
			}
			// Concatenating with "" turns the value, even a null one, into a String before the
			// path is resolved.
			String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
			BufferedInputStream bis = InitUtils.getInputStream(fullPath);
			// The class table is built first so it can be handed to the externalizer before
			// references are linked.
			table = InitUtils.convertToClassTable((KeyedCollection)config.getElementAt("classTable"));
			ExternalizerAccessor accessor = null;
			try
			{
				// Only a missing accessor falls back to the default one; any other lookup failure
				// aborts initialization.
				accessor = Settings.getExternalizerAccessor("operation");
			}
			catch (DSEObjectNotFoundException e)
			{
				// no operation externalizer accessor configured, use the default one
				accessor = new OperExternalizerAccessor();
			}
			catch (Exception e)
			{
				throw new BTTInitException(e);
			}
			// Order matters: create the externalizer, give it the tag class table, link
			// references, then set up the operation cache.
			accessor.createExternalizer("memory", bis);
			Externalizer ext = accessor.getExternalizer();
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
		// Set only after a full successful run, so reinitialize throws until one initialization
		// has succeeded.
		instance = this;
	}

	/* (non-Javadoc)
         * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
         */
	public void cleanup(KeyedCollection config) 
		throws BTTCleanUpException
	{
		if ( BTTOperation.externalizer != null )
		{
			BTTOperation.externalizer.end();
		}
		settings = null;
		// Leaves an empty table rather than null; modularity and instance are not reset here.
		table = new Hashtable();
		definedOps = null;
	}

	/**
	 * Return the Operation class table
         * @return the Operation class table
	 */
	public static Hashtable getTagClassTable()
	{
		return table;
	}

	/**
	 * Get the operation setting
         * @return the operation setting
	 */
	public static KeyedCollection getSettings()
	{
		// Throws an unchecked exception before initialize or after cleanup.
		if (settings == null)
		{
			throw new RuntimeException("Not initialized");
		}
		else
		{
			return settings;
		}
	}

	/**
	 * Returns the modularity value used for operation parsers.
         * @return modularity the modularity
	 */
	public static String getModularityValue()
	{
		// Read once and cached; "grouped" is used only when the key is absent.
		if ( modularity == null )
		{
			try
			{
				modularity = (String)getSettings().getValueAt("modularity");
			}
			catch(DSEObjectNotFoundException e)
			{
				modularity = "grouped"; // By default, the code should be grouped.
			}
		}
		return modularity;

	}

	/**
	 * Returns whether the operation is user defined, its file name and its path.
	 * It first tries to get the fileName and path from the user defined settings.
         * @param aSelfDefinedOperationId the self-defined operation ID
         * @return an array of the user defined flag, the file name and the path
	 */
	public static Object[] getSgmlSelfDefinedOperation(String aSelfDefinedOperationId)
	{
		Object[] rc = null;
		// The same string is the cache key and the lookup path in the operation settings.
		String wholeName = "files." + aSelfDefinedOperationId;

		if (definedOps == null)
		{
			definedOps = new Hashtable();
		}
		if ((rc = (Object[]) definedOps.get(wholeName)) == null) 
		{
			try
			{
				// Layout: [0] Boolean user-defined flag, [1] file name, [2] path.
				rc = new Object[3];
				// user defined
				OperField anOperationDataField =
					(OperField) getSettings().tryGetElementAt(wholeName);
				// Falls back to the global settings; if that lookup also fails, the outer catch
				// marks the operation as not user defined.
				if ( anOperationDataField == null )
						anOperationDataField = (OperField)Settings.getSettings().getElementAt("files.operations." + aSelfDefinedOperationId);

				// user defined
				rc[0] = new Boolean(true);
				if (anOperationDataField.getValue() != null)
					rc[1] = (String) anOperationDataField.getValue();
				else 
				{
					rc[1] = anOperationDataField.getName() + ".xml";
				}
				if ( anOperationDataField.getPath() != null )
					rc[2] = anOperationDataField.getPath();
				// Only an empty path is replaced; a null path stays null.
				if ( "".equals(rc[2]) )
				{
					try
					{
						rc[2] = Settings.getSettings().getValueAt("paths.operations");
					}
					catch(DSEObjectNotFoundException e)
					{
						rc[2] = Settings.getSgmlPath();
					}
				}
			}
			catch (DSEObjectNotFoundException e)
			{
				// not user defined
				rc[0] = new Boolean(false);
				// rc[2] stays null here, and this negative result is cached like any other.
				rc[1] = aSelfDefinedOperationId + ".xml";
			}
			definedOps.put(wholeName, rc);
		}
		return rc;
	}


	/**
	 * Reinitializes with the settings of the last initialization.
         * 
         * @throws BTTInitException the exception from initialization 
	 */
	public static void reinitialize() 
		throws BTTInitException 
	{
		if ( instance != null ) {
			instance.initialize(settings);
		}
		else {
			throw new BTTInitException("Operation has not been initialized.");
		}
		return;
	}

	/**
	 * Returns map of all the defined operations 
         * @return the map of all the defined operations
	 */
	public static Map getDefinedOpsMap() {
		// Lazily creates the same cache map filled by getSgmlSelfDefinedOperation.
		if (definedOps == null) {
			definedOps = new Hashtable();
		}
		return definedOps;
	}
}
