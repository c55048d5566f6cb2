/*
 * Remote EJB view of the service holder, offering the same initialize and processRequest
 * signatures, each of which can also fail with RemoteException.
 */
package com.ibm.btt.services;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface BTTServiceHolderEJB extends EJBObject {
	public void initialize(String dseInit)
		throws
			BTTInitializeServiceHolderException,
			BTTCreateServiceException,
			RemoteException;

	public Vector processRequest(
		String serviceTypeID,
		String operation,
		Hashtable parts)
		throws Exception, RemoteException;
}
