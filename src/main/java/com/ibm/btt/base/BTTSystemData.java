package com.ibm.btt.base;

/**
 * The session data that travels with a request to the server beans: the session id, the
 * subsession (application) id and the context instance id.
 */
public class BTTSystemData implements java.io.Serializable {

	/**
	 * Fixed at 1L. Changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All three ids stay null until set, and the getters return null for an id never set.
	 */
	private String sessionId = null;

	private String subsessionId = null;

	private String instanceId = null;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String aSessionId) {
		sessionId = aSessionId;
	}

	public String getSubsessionId() {
		return subsessionId;
	}

	public void setSubsessionId(String aSubsessionId) {
		subsessionId = aSubsessionId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String anInstanceId) {
		instanceId = anInstanceId;
	}
}
