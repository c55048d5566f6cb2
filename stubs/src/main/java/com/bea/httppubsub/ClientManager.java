/*
 * Stand-in for the client manager of the WebLogic HTTP publish-subscribe server API, which no
 * public registry serves: it creates the server-side clients that publish.
 */
package com.bea.httppubsub;

public class ClientManager {

	public LocalClient createLocalClient() {
		return new LocalClient();
	}
}
