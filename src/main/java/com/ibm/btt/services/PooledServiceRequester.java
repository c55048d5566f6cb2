/*
 * Client-side requester that ties a service to a pool on the service side. Tag initialization asks
 * the service through getPoolable whether pooling applies, and grantServiceID fetches a service
 * id, pool id and grant time in one reply. While poolable is true, processRequest stamps ordinary
 * requests with the pool id and grant time, and getServiceID reports the id with the grant time
 * appended. Release goes through releasePoolable or the base class depending on that flag.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * PooledServiceRequester provides methods for the client to use a pool
 * 
 */

public class PooledServiceRequester extends BTTServiceRequester {
	private static final String COPYRIGHT="Licensed Materials - Property of Acme " //$NON-NLS-1$

	    +"Restricted Materials of Acme 5648-D89 " //$NON-NLS-1$

	    +"(C) Copyright Acme Ltd. 2005 " //$NON-NLS-1$

	    +"All Rights Reserved. " //$NON-NLS-1$

	    +"US Government Users Restricted Rights - "  //$NON-NLS-1$

	    +"Use, duplication or disclosure restricted by " //$NON-NLS-1$

	    +"GSA ADP Schedule Contract with Acme Ltd "; //$NON-NLS-1$
	/**
	 * Starts as the non-pool marker, is replaced by the id the service returns, and is set to null
	 * after a successful release.
	 */
	protected String poolId = BTTServiceConstant.NonPoolInstance;
	/**
	 * Cleared when the service answers with the non-pool marker; no method here sets it back to
	 * true.
	 */
	protected boolean poolable = true;
	private String grantTime;
/**
 * PooledServiceRequester constructor.
 */
public PooledServiceRequester() {
	super();
}

/**
 * Returns the pool id of this requester.
 */
public String getPoolId() {
	return poolId;
}
public void setPoolId(String pid) {
	poolId= pid;
}

/**
 * Sends an empty table, and processRequest adds no pool fields for this operation. Every failure,
 * including the NoPoolAvailableException thrown inside the try and a null reply failing at equals,
 * is caught below and surfaces as BTTServiceAccessException SERVICEERR0001F.
 */
public void getPoolable()throws Exception{
	Hashtable paras = new Hashtable(1);
	String result;
	try
	{	
		result = (String) processRequest("getPoolable",paras);//$NON-NLS-1$
		if (result.equals(BTTServiceConstant.NonPoolInstance))
			poolable = false;
		else if (result.equals(BTTServiceConstant.NoPoolAvailable))
			throw new NoPoolAvailableException(DSEException.critical,"SERVICEERR0023F", Messages.getExceptionBundle().getString("SERVICEERR0023F"));//$NON-NLS-1$ //$NON-NLS-2$
		else
			setPoolId(result);
		return ;
    }
    catch(Exception e){
		Object[] args = {"PooledServiceRequester.getPoolable", e.getMessage()}; //$NON-NLS-1$
		// The trace text is formatted only when tracing is on for this component and level.
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw new BTTServiceAccessException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

/**
 * Sends pid as decimal text under the pool uid key, so 7 goes as "7"; errors are wrapped as in
 * getPoolable().
 */
public void getPoolable(int pid)throws Exception{
	Hashtable paras = new Hashtable(1);
	String result;
	try
	{	
		paras.put(BTTServiceConstant.PoolUID,String.valueOf(pid));
		result = (String) processRequest("getPoolable",paras);//$NON-NLS-1$
		if (result.equals(BTTServiceConstant.NonPoolInstance))
			poolable = false;
		else if (result.equals(BTTServiceConstant.NoPoolAvailable))
				throw new NoPoolAvailableException(DSEException.critical,"SERVICEERR0023F", Messages.getExceptionBundle().getString("SERVICEERR0023F"));//$NON-NLS-1$ //$NON-NLS-2$
		else
			setPoolId(result);
		return ;
    }
    catch(Exception e){
		Object[] args = {"PooledServiceRequester.getPoolable(int)", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw new BTTServiceAccessException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
/**
 * initialize from the tag
 */

public Object initializeFrom(Tag aTag) 
	throws IOException, DSEException
{
	Object result;
	// The base initialization runs before the pool query. Any failure of that query is rethrown as
	// a plain DSEException, dropping the original type.
	result = super.initializeFrom(aTag);
	try
	{	getPoolable();
		return result;
	}
	catch (Exception e)
	{
		Object[] args = {"PooledServiceRequester.initializeFrom(aTag)", e.getMessage()}; //$NON-NLS-1$
		throw new DSEException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"), args)); //$NON-NLS-1$
	}	
}

/**
 * initialize from the configuration bundle
 */

public void initializeFrom(ResourceBundle config) 
	throws Exception
{
	// Unlike the tag path, no pool query is made here, so poolId keeps its value until getPoolable
	// or grantServiceID runs.
	super.initializeFrom(config);
}
public void grantServiceID() throws Exception
{
	Hashtable paras = new Hashtable(1);
	// Because getServiceID is overridden, a pooled requester sends back the id with the grant time
	// appended.
	if (getServiceID() != null)
		paras.put("ServiceID",getServiceID()); //$NON-NLS-1$
	try
	{	
		// The reply table replaces the request table and is read for the service id, pool uid and
		// grant time.
		paras=(Hashtable)processRequest(BTTServiceConstant.GrantServiceID,paras);
		setServiceID((String)paras.get("ServiceID")); //$NON-NLS-1$
		setPoolId((String)paras.get(BTTServiceConstant.PoolUID));
		setGrantTime((String)paras.get(BTTServiceConstant.GrantTime));
		if (getPoolId().equals(BTTServiceConstant.NonPoolInstance))
			poolable = false;
		// Both checks throw DSEException subtypes, which the next catch passes on unchanged; any
		// other failure becomes BTTCreateServiceRequesterException.
		if (getServiceID() == null)
			throw new BTTCreateServiceRequesterException(DSEException.critical,
				"SERVICEERR0025F",Messages.getExceptionBundle().getString("SERVICEERR0025F"));//$NON-NLS-1$ //$NON-NLS-2$
		else if(getPoolId().equals(BTTServiceConstant.NoPoolAvailable))
			throw new NoPoolAvailableException(DSEException.critical,"SERVICEERR0023F", Messages.getExceptionBundle().getString("SERVICEERR0023F"));//$NON-NLS-1$ //$NON-NLS-2$
		return ;
    }
	catch (DSEException e)
	{	throw e;
	}
    catch(Exception e){
		Object[] args = {"PooledServiceRequester.grantServiceID", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$  
		throw new BTTCreateServiceRequesterException(DSEException.critical,"SERVICEERR0001F",Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));//$NON-NLS-1$
	}
}
/**
 * add the pool id and grant time to the parameters, except for the pool and
 * service id negotiation requests, and process the request.
 */
protected Object processRequest(String opName, Hashtable parts) throws Exception
{ 
	// add the pool information
	if (!opName.equals("getPoolable"))//$NON-NLS-1$
	{	if (!opName.equals(BTTServiceConstant.GrantServiceID))
		{	if (parts == null)
				parts = new Hashtable(2);
			// getPoolable and grant requests go out without pool fields, because they are the
			// calls that obtain them. A null parts table is replaced first so these fields can be
			// added.
			if(poolable)
			{
				parts.put(BTTServiceConstant.PoolUID,getPoolId());
				// Grant time is added only after grantServiceID has set it, so a requester
				// initialized by tag alone sends just the pool uid.
				if (getGrantTime() != null)
					parts.put(BTTServiceConstant.GrantTime,getGrantTime());
			}							
		}
	}	
	try 
	{
		return super.processRequest(opName,parts);
	}
	catch(DSEException e){
		// A DSEException is traced and rethrown with its own code; any other exception is traced
		// and wrapped as BTTServiceAccessException.
		Object[] args = {"PooledServiceRequester.processRequest", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw e; 
	}
	catch(Exception e){
		Object[] args = {"PooledServiceRequester.processRequest", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw new BTTServiceAccessException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));			//$NON-NLS-1$ //$NON-NLS-2$
	}
}

public void releaseServiceRequester() throws Exception
{	
	if (poolable == false)
		super.releaseServiceRequester();
	else
		releasePoolable();
}

/**
 * release a pooled back to the servicepool through the reference. This will 
 *   not disconnect the pool itself. Only the associated it with the requester
 */

public void releasePoolable()
	throws Exception
{
	// Unpooled requesters return without contacting the service. A null pool id is rejected before
	// the try, so that exception reaches the caller unwrapped.
	if (poolable == false)
		return;
	Hashtable paras;
	if (getPoolId() == null)
		throw new NoPoolAvailableException(DSEException.critical,"SERVICEERR0017F", Messages.getExceptionBundle().getString("SERVICEERR0017F"));//$NON-NLS-1$ //$NON-NLS-2$
	// only notify the server if the pool is used.
	paras = new Hashtable(1);
	paras.put(BTTServiceConstant.PoolUID,getPoolId());
	String result;
	try
	{	
		result = (String) processRequest("releasePoolable",paras); //$NON-NLS-1$
		// Cleared only after the service answers; on failure the pool id is kept.
		setPoolId(null);
		return ;
    }
    catch(Exception e){
		Object[] args = {"PooledServiceRequester.releasePoolable", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw new BTTServiceAccessException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

public void releaseOrphan() throws Exception
{
	releaseOrphan(0);
}

public void releaseOrphan(int orphanTime) throws Exception
{
	Hashtable paras = new Hashtable(1);
	String result;
	// The orphan time goes as decimal text, with 0 from the no-argument form, and when poolable
	// processRequest also adds this requester's pool uid and grant time.
	paras.put("orphanTime",Integer.toString(orphanTime)); //$NON-NLS-1$
	try
	{	
		result = (String) processRequest("releaseOrphan",paras); //$NON-NLS-1$
		setPoolId(null);
		return ;
    }
    catch(Exception e){
		Object[] args = {"PooledServiceRequester.releaseOrphan", e.getMessage()}; //$NON-NLS-1$
		if (Trace.doTrace("#SVCA", Trace.High, Trace.Error))//$NON-NLS-1$
	   		Trace.trace("#SVCA", Trace.High, Trace.Error, "SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));	   //$NON-NLS-1$ //$NON-NLS-2$
		throw new BTTServiceAccessException(DSEException.critical,
				"SERVICEERR0001F", Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

/**
 * When poolable and the base id is non-empty, the grant time follows an underscore: base id ACC7
 * with grant time 1000 gives ACC7_1000. Null, empty or unpooled ids are returned as stored.
 */
public String getServiceID() throws Exception{
	String svcID;
	svcID = super.getServiceID();
	if (svcID== null || svcID.length() <= 0 || poolable == false)
		return svcID;
	else
		return super.getServiceID()+"_"+grantTime;  //$NON-NLS-1$
}
/**
 * Returns the grantTime.
 * @return String
 */
public String getGrantTime() {
	return grantTime;
}

/**
 * Sets the grantTime.
 * @param grantTime The grantTime to set
 */
public void setGrantTime(String grantTime) {
	this.grantTime = grantTime;
}

}
