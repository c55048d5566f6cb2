/*
 * EJB home whose create method gives clients a remote BTTServiceHolderEJB.
 */
package com.ibm.btt.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BTTServiceHolderEJBHome extends EJBHome {
	public BTTServiceHolderEJB create() throws CreateException, RemoteException;
}
