/*
 * Stand-in for the application server's startup bean service, which no registry serves. Deployed as a singleton
 * started with the application (META-INF/ejb-jar.xml), it creates each startup bean referenced under
 * java:comp/env/ejb and calls its start, failing the application start when a bean returns false;
 * when the application stops it calls their stop, in reverse order.
 */
package com.ibm.websphere.startupservice;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.rmi.PortableRemoteObject;

public class StartUpService {

	private final List<AppStartUp> started = new ArrayList<AppStartUp>();

	public void start() throws Exception {
		Context refs = (Context) new InitialContext().lookup("java:comp/env/ejb");
		NamingEnumeration<NameClassPair> beans = refs.list("");
		while (beans.hasMore()) {
			String name = beans.next().getName();
			AppStartUp bean = ((AppStartUpHome) PortableRemoteObject.narrow(refs.lookup(name),
					AppStartUpHome.class)).create();
			if (!bean.start()) {
				throw new EJBException("the startup bean " + name + " failed to start");
			}
			started.add(0, bean);
		}
	}

	public void stop() throws RemoteException {
		for (AppStartUp bean : started) {
			bean.stop();
		}
		started.clear();
	}
}
