/*
 * Reads the session management switches for affinity, persistence and cookie persistence. Each
 * switch is true only when its configured value is exactly the string "true". Values come from
 * Settings first, and from the "bttsm" resource bundle when Settings has none. The bundle is
 * loaded on first need and kept. Persistence has one extra rule: a value under the initialization
 * key, when present, decides on its own.
 */
package com.ibm.btt.sm;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;

import java.util.ResourceBundle;

public class Constants {

    public static final String COPYRIGHT = "" +
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2004 - 2017 Examplesoft Corp. - All Rights Reserved "	+
        "Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "	+
		"EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
		"WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    public static String COMPID = "SM";

    /**
     * information message of Session Management
     */
    public static String SMINFO_1 = "SMINFO_1";
    
    public static String SMERR_1= "SMINFO_1";
    
    protected static String affinityStr="sessionAffinity";
    protected static String persistanceStr="sessionPersistence";
    protected static String initializationPersistanceStr="initialization.sessionPersistence";
    protected static String cookiesStr="persistenceUsingCookies";
    
    /**
     * Cached bundle. After a failed load it stays null, so the load is tried again on the next
     * bundle lookup.
     */
    protected static ResourceBundle rb=null;
    
    public static boolean getAffinity(){
        // The comparison is case-sensitive, so "TRUE" or " true" gives false, as does a key found
        // nowhere.
        if ("true".equals(getValue(affinityStr)))
            return true;
        else
            return false;
    }
    
    
    public static boolean getPersistance(){
    	
    	// check persistence in initialization first
    	String initializationPersistance = getValueFromSettings(initializationPersistanceStr);
    	// Any value under the initialization key overrides the plain key, even "false". For
    	// example, initialization.sessionPersistence=false together with sessionPersistence=true
    	// gives false.
    	if( initializationPersistance != null )
    	{
    		if ("true".equals(initializationPersistance))
                return true;
            else
                return false;
    	} 
    	else if("true".equals(getValue(persistanceStr)))
        {
            return true;
        }
    	else	
    		return false;
    }
    

    public static boolean getCookies(){
        if ("true".equals(getValue(cookiesStr)))
            return true;
        else
            return false;
    }
    
    private static String getValue(String key){
    	
    	String result 						= null;        
        
        result								= getValueFromSettings( key );
        
        // The bundle is consulted only when Settings has no value for the key.
        if( result == null )
        	result							= getValueFromBundle( key );
        
       
        return result;
    }
    
    private static String getValueFromBundle( String key )
    {
    	
    	String result							= null;
    	
    	if( rb == null )
		{
			try{
				rb=ResourceBundle.getBundle("bttsm");
			}
			catch(Exception e){
				return null;
			}
		}
		try{
			// A missing key makes getString throw; that failure, like any other here, becomes
			// null.
			result = rb.getString(key); 
		}
		catch(Exception e){
			return null;
		}
		return result;
    }
    
    private static String getValueFromSettings( String key )
    {
    	
    	String result 						= null;        
        KeyedCollection kc=Settings.getSettings();
        // Missing Settings and a missing key both give null, so getValue falls through to the
        // bundle.
        if (kc == null)
            return null;
        try {
            result = (String) kc.getValueAt(key);
        } catch (DSEObjectNotFoundException e) {
            return null;
        }
       
        return result;
    	
    }
    
}
