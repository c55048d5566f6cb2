/*
 * Wires condition lookup at startup and releases it at cleanup. initialize resolves the "extFile"
 * entry to a full path, opens it, builds a ConditionExternalizer and registers it as Condition's
 * static externalizer. It then applies an optional "classTable" that maps tag names to class
 * names. cleanup calls end on the registered externalizer, which unregisters it.
 */
package com.ibm.btt.cond;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

/**
 * ConditionInitializer initialize the Condition package.
 *
 */
public class ConditionInitializer implements Initializer
{
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
	 */
	/**
	 * @param config
	 * @throws BTTInitException
	 */
	@Override
	public void initialize(KeyedCollection config) throws BTTInitException
	{
		try
		{

			// Concatenating with "" turns the stored value into text, whatever its type.
			String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
			BufferedInputStream bis = InitUtils.getInputStream(fullPath);

			ConditionExternalizer ext = new ConditionExternalizer(bis);

			// Registering before the class table is set still works, because the table is set on
			// this same object.
			Condition.setExternalizer(ext);

			KeyedCollection kc = (KeyedCollection) config.tryGetElementAt("classTable");
			// With no classTable entry, every condition tag becomes a plain Condition.
			if (kc != null) {
				ext.setTagClassTable(InitUtils.convertToClassTable(kc));
			}
		}
		catch (Exception e)
		{
			// Every failure, including a missing file or an unreadable configuration, reaches the
			// caller as BTTInitException with the original as its cause.
			throw new BTTInitException(e);
		}

	}

	/**
	 * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
	 */
	/**
	 * @param config
	 * @throws BTTCleanUpException
	 */
	@Override
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		// The null check makes cleanup do nothing when no externalizer is registered, for example
		// after a failed initialize or a second cleanup.
		if(Condition.getExternalizer() != null)
			Condition.getExternalizer().end();
		
	}
	

}
