/*
 * Remote home through which clients obtain a CHASession. Its create takes no arguments and
 * declares RemoteException besides CreateException, as EJB remote home methods must.
 */
package com.ibm.btt.cha.ejb;

/**
  * CHASessionHome
  */
public interface CHASessionHome extends javax.ejb.EJBHome
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
        +"(C) Copyright Acme Ltd. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, "
        +"duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    public CHASession create ( ) throws javax.ejb.CreateException, java.rmi.RemoteException;
}
