/*
 * Stand-in for WebSphere's startup bean interface (com.ibm.websphere.startupservice.AppStartUp),
 * which no registry serves: start is called when the application starts (false stops the start),
 * stop when it stops.
 */
package com.ibm.websphere.startupservice;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AppStartUp extends EJBObject {

	boolean start() throws RemoteException;

	void stop() throws RemoteException;
}
