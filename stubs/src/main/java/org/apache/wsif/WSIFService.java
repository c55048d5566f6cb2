/*
 * Stand-in for a service of the Apache WSIF framework, which no public registry serves: the WSDL
 * port chosen by WSIFServiceFactory.
 */
package org.apache.wsif;

import javax.wsdl.Definition;
import javax.wsdl.Port;

public class WSIFService {

	private final Definition definition;
	private final Port port;

	WSIFService(Definition definition, Port port) {
		this.definition = definition;
		this.port = port;
	}

	public WSIFPort getPort() throws WSIFException {
		return new WSIFPort(definition, port);
	}
}
