package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

/**
 * PoolableServiceImpl is a BTTServiceImpl implementation class that implements Poolable.
 * 
 */

public abstract class PoolableServiceImpl 
	extends BTTServiceImpl 
	implements Poolable

{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5648-D89 "
			+ "(C) Copyright Acme Ltd. 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Ltd ";
	private String grantTime;
	private boolean inUse;
	private String UID;
/**
 * PoolableServiceImpl Constructor.
 */
public PoolableServiceImpl() 
{
	super();
}
public boolean getInUse() 
{
	return inUse;
}
public void initialize() throws DSEException
{
}
public void reset() throws DSEException
{
}
public void setInUse(boolean b) 
{
	inUse = b;
}

public void terminate() throws DSEException
{
}

public void setUID(String uid) 
{
	UID = uid;
}
public String getUID() 
{
	return UID;
}
/**
 * Returns the grantTime.
 * @return String
 */
public String getGrantTime() 
{
	return grantTime;
}

/**
 * Sets the grantTime.
 * @param grantTime The grantTime to set
 */
public void setGrantTime(String grantTime) 
{
	this.grantTime = grantTime;
}

}
