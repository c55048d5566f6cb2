package com.ibm.btt.services;

import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean behind BTTServiceHolderEJB: each call goes to a BTTServiceHolder, whose service
 * table is shared by all bean instances of the JVM.
 */
public class BTTServiceHolderEJBBean implements SessionBean
{
	private static final long serialVersionUID = 1L;

	private SessionContext mySessionCtx;
	/**
	 * Built in ejbCreate and not rebuilt in ejbActivate, so initialize and processRequest need
	 * ejbCreate to have run on this instance. As a transient field, Java serialization skips it.
	 */
	private transient BTTServiceHolder serviceHolder;

	public SessionContext getSessionContext()
	{
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx)
	{
		mySessionCtx = ctx;
	}

	public void ejbCreate()
	{
		serviceHolder = new BTTServiceHolder();
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	public void ejbRemove()
	{
	}

	public void initialize(String dseInit)
		throws BTTInitializeServiceHolderException, BTTCreateServiceException
	{
		serviceHolder.initialize(dseInit);
	}

	public Vector processRequest(String serviceTypeID, String operation, Hashtable parts)
		throws Exception
	{
		return serviceHolder.processRequest(serviceTypeID, operation, parts);
	}
}
