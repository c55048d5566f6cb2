package com.ibm.btt.sm.as;

import com.ibm.websphere.ActivitySession.UserActivitySession;

import javax.naming.InitialContext;

/**
 * SingleActivitySessionImpl
 */

public class SingleActivitySessionImpl extends ActivitySessionConsts
		implements SingleActivitySession {

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5648-D89 "
			+ "(C) Copyright IBM Corp. 2000, 2003 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	/*
	 * The WebSphere user activity session, looked up on the first begin.
	 */
	private UserActivitySession uas = null;

	// session id of  the activity session
	private String sessionId = null;

	// session is started or not
	private boolean started = false;

	/**
	 * Constructor for SingleActivitySessionImpl
	 */
	public SingleActivitySessionImpl(String sid) {
		super();
		sessionId = sid;
	}

	/*  Begin the  session
	 */
	public void beginSession()
			throws UnSupportActivitySessionFeatureException, BTTActivitySessionInternalException {
		try {

			// Checks the global flag again, so begin does nothing if the settings were reloaded as
			// disabled.
			if (!ActivitySession.getInstance().isEnabled())
				return;

			// A second begin without an end is rejected. The catch below turns this into a plain
			// BTTActivitySessionInternalException.
			if (started)
				throw new UnSupportActivitySessionFeatureException();

			// The lookup is cached after the first begin and reused by endSession.
			if (uas == null)
				uas =  (com.ibm.websphere.ActivitySession.UserActivitySession) new InitialContext()
						.lookup("java:comp/websphere/UserActivitySession");

			// begin the activity session
			uas.beginSession();

			uas.setSessionTimeout(TimeOut);
			// mark the session as started
			started = true;

		} catch (Exception e) {
			throw new BTTActivitySessionInternalException();
		}
	}

	/* End the session
	 */
	public void endSession() throws BTTActivitySessionInternalException {
		try {

			if (!ActivitySession.getInstance().isEnabled())
				return;

			// The session is marked not started and dropped from the pool before the end call, so
			// it is discarded even if ending fails.
			started = false;
			ActivitySession.getInstance().removeSession(sessionId);

			if (uas == null)
				throw new UnSupportActivitySessionFeatureException();

			// Any failure here, or a missing uas, is turned into an exception with no message or
			// cause.
			uas.endSession(0);

		} catch (Exception e) {
			throw new BTTActivitySessionInternalException();
		}
	}

	/**
	 * Finalize
	 */
	protected void finalize() throws Throwable {
		uas = null;
		super.finalize();
	}

	public void initialize() {
	}

	/**
		 * Get activity session id
		 * @return  sessionId 
		 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Is session started?
	 * @return  started 
	 */
	public boolean isStarted() {
		return started;
	}
}
