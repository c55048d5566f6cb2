package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents the initializer object for the Format Package.
 * <p>
 * It is responsible for loading the formats, putting the configured
 * classes into the class table and setting up the Format cache.
 * 
 */
public class FormatInitializer implements Initializer
{
	private static final String COPYRIGHT = 
"Licensed Materials - Property of IBM " + 
"Restricted Materials of IBM 5724-H82 " + 
"(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. " + 
"US Government Users Restricted Rights - Use, duplication or disclosure " + 
"restricted by GSA ADP Schedule Contract with IBM Corp "; 



	private static BTTLog log = 
			BTTLogFactory.getLog(FormatInitializer.class.getName());

	/**
	 * Static, so every FormatInitializer instance shares one table; cleanup() replaces it with a
	 * new empty table rather than clearing the old one.
	 */
	private static Hashtable classTable = new Hashtable(false);
	private static KeyedCollection kc = null;
	private static Set set = new HashSet();
	

	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#initialize(KeyedCollection)
	 */
	public void initialize(KeyedCollection config) throws BTTInitException 
	{
		// Kept so getFormatConfig() can return this configuration until cleanup() sets it back to
		// null.
		kc = config;
		// Setup the external class table
		KeyedCollection etab;
		try 
		{
			etab = (KeyedCollection)config.getElementAt("classTable");
			Hashtable table = InitUtils.convertToClassTable(etab);
			// Entries are merged into the existing table, so a repeated initialize without cleanup
			// keeps earlier classes and overwrites duplicate keys.
			classTable.putAll(table);
			
			// Load format
			String input = "" + config.getValueAt("extFile");
			String file = InitManager.getFullPath(input);
			
			// get the root tag name from configuration file
			String format61RootTagNames = (String)config.tryGetValueAt("Format61RootTagName");
			if (format61RootTagNames != null)
			{
				// Names are split on commas without trimming, so "a, b" stores " b" with its
				// leading space.
				String rootTagName[] = format61RootTagNames.split(",");
				for (int i = 0; i < rootTagName.length; i++)
				{
					// The set is static and only grows here; duplicate names collapse, and only
					// cleanup() empties it.
					set.add(rootTagName[i]);
				} 
				if(log.doInfo())
				{
					log.info("If root tag name is one of " 
							+ set.toString() +" will create a 61 FormatElement");
				}
			}
			else
			{
				if(log.doInfo())
				{
					log.info("You did not define any root tag name for " +
							"61 FormatElement. The key word is " +
							"\"Format61RootTagName\". " +
							"If you do not want to use 61 FormatElement, " +
							"please ignore this information");
				}
			}
			
			BufferedInputStream bis = InitUtils.getInputStream(file);
			
			// get the externalizer accessor.
			ExternalizerAccessor accessor = null;
			try 
			{
				// A "format" accessor from Settings wins; FormatFormatExternalizerAccessor is the
				// fallback only when none is registered.
				accessor = Settings.getExternalizerAccessor("format");
			}
			catch(DSEObjectNotFoundException e)
			{
				accessor = new FormatExternalizerAccessor();
			} 
			catch (Exception e) 
			{
				throw new BTTInitException(e);
			}
			
			accessor.createExternalizer("memory", bis);
			Externalizer ext = accessor.getExternalizer();
			
			// The merged class table must be set on the externalizer before references are linked
			// and the cache is built.
			ext.setTagClassTable(classTable);
			
			// create the references list and the Format cache
			accessor.linkReferences();
			
			// Runs after linkReferences so the cache is built from linked formats.
			Settings.setupFormatCache();
			
		} 
		catch (DSEObjectNotFoundException e) 
		{
			// Every failure, including a missing "classTable" or "extFile" entry, reaches the
			// caller as BTTInitException.
			throw new BTTInitException(e);
		} 
		catch (Exception e) 
		{
			throw new BTTInitException(e);
		}			
	}
	
	/**
	 * @return Returns the 61 formatElement's rootTagName
	 */
	protected static Set  getFormat61RootTagNames() 
	{
		return set;
	}
	
	/**
	 * Gets a Hashtable of classes.
	 * 
	 * @return table of classes
	 */
	public static Hashtable getClassTable()
    {
        return classTable;
    }

	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#cleanup(KeyedCollection)
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException 
	{
		// The externalizer is ended only if one was created, so cleanup before initialize does not
		// fail here.
		if(FormatElement.getExternalizer()!=null)
		{
		    FormatElement.getExternalizer().end();
		}
		classTable = new Hashtable(false);
		kc=null;
		// Cleared in place, so a caller holding the set from getFormat61RootTagNames() sees it
		// empty.
		set.clear();
	}

	/**
	 * The KeyedCollection of format information
	 * 
	 * @return KeyedCollection corresponding to the format configuration
	 */
	public static KeyedCollection getFormatConfig()
	{
		return kc;
	}

}
