/*
 * Builds unique string instance IDs for contexts. Each ID joins two one-character flags, a numeric
 * prefix and a java.rmi.server.UID string. The prefix is static state, replaced on first use or
 * when the clock reads earlier than the last recorded time. In PersistenceShared start mode the
 * prefix comes from a control entity bean with key 1; otherwise it is a local counter starting at
 * "0".
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.CHAEJBHomeLocalFactory;
import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.rmi.server.UID;

public class CHAInstanceID {

    private final static String COPYRIGHT =
    "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2004, 2005 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication "
        + "or disclosure restricted by GSA ADP Schedule Contract "
        + "with IBM Corp "; //$NON-NLS-1$
	

    /**
     * Shared by all callers; read and changed only while holding idSem.
     */
    private static String idPrefix = null;  
	
	/**
	 * Zero means no ID has been generated yet. Both this value and the clock readings are
	 * millisecond values cast to int.
	 */
	private static int lastGenerateIDTime = 0;
	private static Object idSem = new Object();
	/**
	* Method generateInstanceID.
	*	
	* Generates a new instance ID for the given context.
	* @return String
	*/
	public static String generateInstanceID(Context context) throws DSEInvalidRequestException
	{
		String id = null;
		int time0 = 0, time1 = 0, time2 = 0;
		UID uid;
		// Holding the lock keeps the prefix update, the timestamp update and the ID assembly
		// together as one step across threads.
		synchronized (idSem)
		{
		    if (lastGenerateIDTime == 0)
		    {
			lastGenerateIDTime = (int) System.currentTimeMillis();
		    }
	
		    time1 = (int) System.currentTimeMillis();
		    uid = new UID();
		    time2 = (int) System.currentTimeMillis();
		    // Orders the readings taken before and after creating the UID, so time0 is the earlier
		    // one and time1 the later.
		    if (time1 <= time2)
		    {
			time0 = time1;
			time1 = time2;
		    }
		    else
                {
			time0 = time2;
			// time1 stays the same.
		    }
	
		    // a new prefix is needed when the clock went back or on first use
		    if (time0 < lastGenerateIDTime || idPrefix == null)
		    {
              if ( "PersistenceShared".equalsIgnoreCase(
                    CHAMetaData.getCHAStartMode()) ) {
                idPrefix = (new Integer(getInstanceIDPrefix())).toString();
              }
              else {
                // Local counter mode: for example, a prefix of "2" becomes "3" after the clock
                // goes back.
                if ( idPrefix == null)
                  idPrefix = "0";
                else {
                  int i = Integer.parseInt( idPrefix );
                  idPrefix = Integer.toString(i+1);
                }
              }
		    }
	
		    // Keeps the later reading, so the next call compares against the latest time seen.
		    lastGenerateIDTime = time1;	    
		    //We need to distinguish readOnly and normal context
		    //and a root context: "r" marks read-only / root, "n" otherwise
		    String readOnly = "n";
		    String level = "n";
		    
		    if (context.isReadOnly())
		    	readOnly = "r";
		    

		    if (context.getLevel().equals("root"))
		    	level = "r";
		    // For example, a read-only, non-root context with prefix "0" gets "rn0@" followed by
		    // the UID text. CHAInstanceDBFactory.isReadOnly and getLevel read these first two
		    // characters back.
		    id = readOnly+level+idPrefix+"@"+uid.toString();
		}
		
		return id;
	}

  /**
   * Throws if the JNDI name setting is absent or the home lookup fails.
   */
  private static int getInstanceIDPrefix() 
    throws DSEInvalidRequestException
  {
    
    String jndiName = CHAMetaData.getSetting(
      "cha-server.CHAControlLocalHome");
    if( jndiName == null )
    {
      String msg = "cha-server.CHAControlLocalHome" + "is not defined in BTT external configuration file such as dse.ini.";
      if ( Trace.doTrace("#CHA", 256,
          8))
        Trace.trace("#CHA", 256,
            8, Settings.getTID(), msg);
      throw new DSEInvalidRequestException(
        DSEException.critical, "", msg);
    }
    
    CHAControlLocalHome home = null;
    try {   
      home = (CHAControlLocalHome)
      CHAEJBHomeLocalFactory.getInstance().lookup( 
        jndiName, CHAControlLocalHome.class );
    }
    catch( Exception e ) {
      String errMsg = "Failed to execute getInstanceIDPrefix(): " + e.getMessage();
      if ( Trace.doTrace( "#CHA", 256, 8 )) 
        Trace.trace( "#CHA", 256, 8, Settings.getTID(), errMsg );
      throw new DSEInvalidRequestException( DSEException.critical, "", errMsg, e);   
    }
    
    CHAControlLocal controlBean = null;
    int idPrefix = 0;

    // First attempt: findByPrimaryKey
    try {
      // Reads the prefix from the single control row with key 1.
      controlBean = home.findByPrimaryKey(new Integer(1));        
      idPrefix = controlBean.getInstanceIDPrefix();
    }
    catch( Exception e ) {
      // Second attempt: if findByPrimaryKey fails, create the row and retrieve it
      try {
        // A failed find leaves controlBean null, so the row is created here. If the bean was found
        // but reading the prefix failed, it is read once more.
        if (controlBean == null) {
          controlBean = home.create(new Integer(1));
        }                   
        idPrefix = controlBean.getInstanceIDPrefix();
      }
      catch( Exception e1 ) {
        String errMsg = "Failed to execute getInstanceIDPrefix(): " + e.getMessage();
        if (Trace.doTrace("#CHA", 256,
            8))
          Trace.trace("#CHA", 256,
              8, Settings.getTID(), errMsg);
        throw new DSEInvalidRequestException(
            DSEException.critical, "", errMsg, e);
      }
    }

    return idPrefix;
  }
	
}
