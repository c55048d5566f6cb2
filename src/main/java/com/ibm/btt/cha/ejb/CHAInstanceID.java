/*
 * Builds unique context instance IDs made of a read-only flag character, a level character, a
 * numeric prefix, "@" and an RMI UID string. Generation runs under one lock that guards the shared
 * prefix and the last recorded time. The prefix comes from a persisted control entity when
 * persistence is enabled; otherwise it starts at "0" and goes up by one each time it must be
 * renewed.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;

import java.rmi.server.UID;

public class CHAInstanceID
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Northwind " +
		"Restricted Materials of Northwind 5724-H82 (C) Copyright Northwind Ltd. 2004, 2005 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA " +
		"ADP Schedule Contract with Northwind Ltd ";
	private static String idPrefix = null;
	/**
	 * Milliseconds cut to int; zero means no ID has been generated yet.
	 */
	private static int lastGenerateIDTime = 0;
	private static Object idSem = new Object();	
	
	public static String generateInstanceID(Context aContext) 
		throws DSEInvalidRequestException
	{
		int beforeGenerateIDTime = 0;
		int afterGenerateIDTime = 0;
		int referenceGenerateIDTime = 0;			
		int maxTime = 0;
		
		synchronized (idSem) 
		{
			//first time initialization
			if (lastGenerateIDTime == 0)
			{
				//initialize to the current system time to avoid input time being less than this value
				lastGenerateIDTime = (int)System.currentTimeMillis();
			}
			beforeGenerateIDTime = (int)System.currentTimeMillis();
			UID uid = new UID();
			afterGenerateIDTime = (int)System.currentTimeMillis();
			// The int cast keeps only the low 32 bits, so readings can wrap; this branch takes the
			// smaller reading as the reference and the larger as the new last time.
			if (beforeGenerateIDTime <= afterGenerateIDTime)
			{
				referenceGenerateIDTime = beforeGenerateIDTime;
				maxTime = afterGenerateIDTime;
			}
			else
			{
				referenceGenerateIDTime = afterGenerateIDTime;
				maxTime = beforeGenerateIDTime;
			}
			// A reference earlier than the last recorded time, from the clock going back or the
			// int wrapping, renews the prefix so new IDs differ from earlier ones.
			if (referenceGenerateIDTime < lastGenerateIDTime || idPrefix == null)
			{
				if (CHAMetaData.isPersistenceEnabled())
				{								
					Integer prefix = new Integer(getInstanceIDPrefix());
					idPrefix = prefix.toString();					
				}
				else if (idPrefix == null)
				{
					idPrefix = "0";
				}
				else
				{
					// Without persistence the prefix counts up in memory, for example "0" becomes
					// "1".
					idPrefix = Integer.toString(Integer.parseInt(idPrefix)+1);
				}
			}
			lastGenerateIDTime = maxTime;
		
			String readOnlyPrefix = "n";		
			if (aContext.isReadOnly())
			{
				readOnlyPrefix = "r";
			}
			String level = "n";
			if (aContext.getLevel().equals("root"))
			{
				level = "r";
			}
			// For a read-only, non-root context with prefix "0" this gives "rn0@" plus the UID
			// text, matching the first two characters that the factory's isReadOnly and getLevel
			// read.
			return (readOnlyPrefix + level + idPrefix + "@" + uid.toString());
		}
	}
	
	/**
	 * First time call getInstanceIDPrefix, if not exist of database, create a new one.
	 * After that, the getInstanceIDPrefix can be called directly to fetch the prefix.
	 * 	 
	 */
	private static int getInstanceIDPrefix()  throws DSEInvalidRequestException
	{
		CHAControlLocal chaControlLocal = null;
		CHAControlLocalHome chaControlLocalHome = null;
		Integer aNum = null;
		String jndiName = CHAMetaData.getSetting("CHAControlLocalHome");   //  $NON-NLS-1$
		if (jndiName == null)
		{
			throw new DSEInvalidRequestException(DSEException.critical, "", "CHAControlLocalHome" //$NON-NLS-1$ //$NON-NLS-2$
					 + "is not defined in BTT external configuration file such as dse.ini." ); //$NON-NLS-1$
		}
		try
		{
			chaControlLocalHome = (CHAControlLocalHome) 
				CHAEJBHomeLocalFactory.getInstance().
					lookup(jndiName, CHAControlLocalHome.class);
		}
		catch (Exception e)
		{
			throw new DSEInvalidRequestException(DSEException.critical, "", "Failed to execute getInstanceIDPrefix(). ", e);  // $NON-NLS-1$ //$NON-NLS-2$
		}		

		try 
		{
			aNum = new Integer(1);
			chaControlLocal = chaControlLocalHome.findByPrimaryKey(aNum);
			return  chaControlLocal.getInstanceIDPrefix();
		} 
		catch (Exception e) 
		{
			// If the find failed, chaControlLocal is still null and the row with key 1 is created;
			// if it was found but the read failed, the read is tried once more.
			try
			{
				if (chaControlLocal == null)
					chaControlLocal = chaControlLocalHome.create(new Integer(1));
			
				return  chaControlLocal.getInstanceIDPrefix();
			}
			catch (Exception ee)
			{
				throw new DSEInvalidRequestException(DSEException.critical, "","Failed to execute getInstanceIDPrefix(). ", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}


}
