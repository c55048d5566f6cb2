/*
 * Stand-in for WebSphere's startup bean home interface (com.ibm.websphere.startupservice.AppStartUpHome),
 * which no registry serves: the home a startup bean is deployed with, so that StartUpService can
 * create it.
 */
package com.ibm.websphere.startupservice;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AppStartUpHome extends EJBHome {

	AppStartUp create() throws CreateException, RemoteException;
}
