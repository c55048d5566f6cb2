/*
 * Contract for objects held in a pool: an in-use flag, a string uid and grant time, and the
 * lifecycle hooks initialize, reset and terminate, each of which may throw DSEException.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

public interface Poolable
{
	public final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5648-D89 "
			+ "(C) Copyright Acme Ltd. 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Ltd ";

	public boolean getInUse() ;
	public void initialize() throws DSEException;
	public void reset() throws DSEException;
	public void setInUse(boolean b) ;
	public void terminate() throws DSEException;
	public void setUID(String uid) ;
	public String getUID() ;
	public String getGrantTime();
	public void setGrantTime(String grantTime);

}
