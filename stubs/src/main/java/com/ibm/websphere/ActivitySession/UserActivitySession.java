/*
 * Stand-in for the application server's user activity session interface
 * (com.ibm.websphere.ActivitySession.UserActivitySession), outside code that no public registry
 * serves. The server hands an implementation in through JNDI (java:comp/websphere/UserActivitySession);
 * this interface holds only the members the project calls. Where no server binds one, the lookup
 * fails and the project's own code reports the activity session as unsupported.
 */
package com.ibm.websphere.ActivitySession;

public interface UserActivitySession {

	/** Starts an activity session on the current thread. */
	void beginSession() throws Exception;

	/** Sets the timeout, in seconds, of the sessions begun afterwards. */
	void setSessionTimeout(int timeout) throws Exception;

	/** Ends the current activity session with the given completion mode. */
	void endSession(int mode) throws Exception;
}
