package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.ExternalizerAccessor;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.types.impl.utils.TypeUtils;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

/**
 * Initializes the Type externalizer from configuration. The class table, the configuration and the
 * initializer instance are held statically, so there is a single type setup for each class loader.
 */
public class TypeInitializer implements Initializer {
	public static final String COPYRIGHT = 
		"Sample Vendor(R) Multichannel Bank Transformation Toolkit " + 
		"Source Materials " + 
		"Copyright(C) 2010 - 2017 Sample Vendor Corp." + 
		" - All Rights Reserved " + 
		"Highly Confidential Material" +
		" - All Rights Reserved " + 
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " + 
		"UNPUBLISHED WORK OF SAMPLE VENDOR CORP. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +		
		"WRITTEN PERMISSION OF SAMPLE VENDOR CORP. " +
		"555-555-0100 "; 

	/**
	 * data: Default initialized class table for types
	 */
	private static Hashtable classTable = new Hashtable();

	/**
	 * data: Type initialization configuration
	 */
	private static KeyedCollection typeConfig = null;

	/**
	 * A copy of the initializer for use during reinitialization requests.
	 */
	private static TypeInitializer instance;

	public TypeInitializer() {
		super();

	}

	/**
	 * method: Release Type resources during a shutdown.
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException
	{
		if (DSEType.externalizer != null)
		{
			DSEType.externalizer.end();
		}

		// A fresh table is assigned instead of clearing the old one, so a caller still holding the
		// previous table from getTagClassTableForTypes keeps its contents.
		classTable = new Hashtable();
		typeConfig = null;
		TypeUtils.getInstance().clear();

	}
	
	/**
	 * Initializes the Type externalizer component
	 *
	 * @param   config the Type initialization configuration
	 * @throws  BTTInitException if the Type externalizer cannot be initialized.
	 */
	public void initialize(KeyedCollection config) throws BTTInitException
	{
		try
		{
			// retrieve and convert the class table
			classTable =
				InitUtils.convertToClassTable((KeyedCollection) config.getElementAt("classTable"));
			// store the config for reinitialization requests
			typeConfig = config;
			// create input stream from the configured extFile
			String aURLStr = "" + config.getValueAt("extFile");
			// A missing extFile entry gives the literal "null" here, because the value is
			// concatenated to an empty string.
			aURLStr = InitManager.getFullPath(aURLStr);
			BufferedInputStream bis = InitUtils.getInputStream(aURLStr);
			ExternalizerAccessor accessor = null;
			try
			{
				// If no accessor is registered under "type", the default accessor is used. Any
				// other lookup failure stops initialization.
				accessor = Settings.getExternalizerAccessor("type");
			}
			catch (DSEObjectNotFoundException notFound)
			{
				accessor = new TypeExternalizerAccessor();
			}
			catch (Exception ex)
			{
				throw new BTTInitException(ex);
			}

			// create the Type externalizer with the input stream
			// and get references
			accessor.createExternalizer("memory", bis);
			// linkReferences must run after createExternalizer, because it initializes the
			// externalizer that createExternalizer just placed on DSEType.
			accessor.linkReferences();

		}
		catch (Exception e)
		{
			// The class table and typeConfig are assigned before this point, so a failed
			// initialize leaves them updated while instance keeps its previous value.
			throw new BTTInitException(e);
		}

		// This is set only after a successful run, so reinitialize keeps throwing until an
		// initialize has completed without error.
		instance = this;
	}

	/**
	 * method: Returns the default tag class table for Types
	 */
	public static Hashtable getTagClassTableForTypes()
	{
		return classTable;
	}

	/**
	 * get type configuration used during initialization
	 * @return  type configuration
	 */
	public static KeyedCollection getTypeConfig()
	{
		return typeConfig;
	}

	/**
	 * Reinitializes the type repository using the original initialization
	 * content.
	 * 
	 * @throws BTTInitException Type : Type has not been initialized.
	 */
	public static void reinitialize() throws BTTInitException
	{
		if (instance != null)
		{
			// This runs again with the configuration stored by the last initialize call that
			// reached that assignment.
			instance.initialize(typeConfig);
		}
		else
		{
			throw new BTTInitException("Type has not been initialized.");
		}
	}


}
