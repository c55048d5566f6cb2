/*
 * Reads CHA configuration: the Context implementation class and the persistence flag come from the
 * ContextInitializer settings, the local-call flag from MetaData.getSetting, and named Context
 * definitions from the ContextFactory externalizer. The three setting readers are static and
 * reread their setting on every call. Each treats an absent setting as null or false. The
 * server-side flag is not stored here; it is delegated to the inherited MetaData accessors.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.ContextInitializer;
import com.ibm.btt.base.DSEObjectNotFoundException;

import java.io.IOException;

/**
 * MetaData accessors used by the CHA.
 */
public class CHAMetaData extends MetaData
{

    private static final String COPYRIGHT =
            "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
                    + "(C) Copyright Acme Ltd.2004, 2007 All Rights Reserved. US Government Users Restricted Rights - Use,"
                    + " duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /**
     * Call super class constructor
     */
    public CHAMetaData() throws Exception
    {

    }

    /**
     * Reads the Context implementation class from the settings.
     * 
     * @return String the implementation class, or null if none is specified
     */
    public static String getContextImplClass()
    {
        // Stays null when the setting is absent, so the caller must pick the default
        // implementation; the warning below only names that default.
        String implClass = null;
        try
        {
            implClass = (String) ContextInitializer.getSettings().
            									getValueAt(ContextInitializer.CONTEXT_IMPL);
            
            BTTLog log = BTTLogFactory.getLog("#CHA");
            if (log.doInfo())
                log.info("Using the Context implementation class: " + implClass);
        }
        catch (DSEObjectNotFoundException e)
        {
            BTTLog log = BTTLogFactory.getLog("#CHA");
            if (log.doWarn())
                log.warn("No Context implementation class specified, switch to the default one: "
                        + ContextInitializer.DEFAULT_CONTEXT_IMPL);
        }
        return implClass;
    }
    
    /**
     * Is CHA persistence enabled.
     * 
     * @return true if persistence is enabled in the settings, false otherwise
     */
    public static boolean isPersistenceEnabled()
    {
        // Default used when the setting is missing. Boolean.valueOf below gives true only for the
        // text "true" in any letter case, so every other value also gives false.
        Boolean isPersistenceEnabled = Boolean.FALSE;
        try
        {
            isPersistenceEnabled = 
                Boolean.valueOf((String)ContextInitializer.getSettings().getValueAt
                (ContextInitializer.PERSISTENCE_ENABLED));
            
            BTTLog log = BTTLogFactory.getLog("#CHA");
            if (log.doInfo() && isPersistenceEnabled)
                log.info("Remote CHA pesistence has been enabled. ");
        }
        catch (DSEObjectNotFoundException e)
        {
            BTTLog log = BTTLogFactory.getLog("#CHA");
            if (log.doWarn())
                log.warn("No remote CHA persistence value has been set, switch to the default one: "
                        + isPersistenceEnabled);
        }
        return isPersistenceEnabled.booleanValue();
    }

	/**
	 * read an external Context from metadata.
	 * 
	 * throws IOException if the context externalizer is not available or reading fails
	 */

	public static Context readExternalCtx(String aName) throws IOException
	{

		// Checked first so that an externalizer that was never set up gives an IOException with a
		// description rather than a NullPointerException on the read below.
		if (ContextFactory.getExternalizer() == null)
		{
			throw new IOException("The context externalizer is null, CHA might not be correctly started");
		}

		// The result is cast to Context, so aName must name a Context definition;
		// CHAInstanceMemoryFactory.newDynamicContext builds its dynamic contexts through this
		// call.
		return (Context) ContextFactory.getExternalizer().readObject(aName);
	}

	public static boolean isLocalCall()
	{
		boolean isLocalCall = false;

		String isLocalCallValue = MetaData.getSetting("isLocalCall");

		// Unlike isPersistenceEnabled, this comparison is case-sensitive: only exactly "true"
		// enables local calls, and null or "TRUE" give false.
		if (isLocalCallValue != null && isLocalCallValue.equals("true"))
		{
			isLocalCall = true;
		}
		return isLocalCall;

	}

	 /**
	  * A second name for the inherited load-metadata-on-server flag: the setter below writes it
	  * through setLoadMetaDataInServerSide, so both getters report the same value.
	  */
	 public static boolean isCHAFacadeCalledInCHAServerSide(){
	 return isLoadMetaDataInServerSide();
	 }
	 
	 public static void setCHAFacadeCalledInCHAServerSide(boolean b)
	 {
	 setLoadMetaDataInServerSide(b);
	 }

}
