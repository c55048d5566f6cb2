package com.ibm.btt.cs.servlet;

import java.util.EventObject;

/**
 * Title: Event to notify when a session is marked for expiration.
 */
public class CSInactivityClientEvent extends EventObject {
	/** copyright statement */
	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials"
			+ " Copyright(C) 2000 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential"
			+ " Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED"
			+ " WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE"
			+ " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP."
			+ " 555-0100 ";

	/**
	 * Set only in the constructors and never changed afterwards.
	 */
	private String sessionExpired;
	private String appSessionExpired;

	/**
	 * Creates the event for an expired session.
	 * 
	 * @param source
	 *            Object
	 * @param aSession
	 *            String
	 */
	public CSInactivityClientEvent(Object source, String aSession) {
		super(source);
		sessionExpired = aSession;
		// Null means only the session expired, with no application session involved.
		appSessionExpired = null;
	}

	/**
	 * Creates the event for an expired session and application session.
	 * 
	 * @param source
	 *            Object
	 * @param aSession
	 *            String
	 * @param appSession
	 *            String
	 */
	public CSInactivityClientEvent(Object source, String aSession,
			String appSession) {
		// Use this constructor when an application session also expired; the getters return the
		// two values exactly as they were given.
		super(source);
		sessionExpired = aSession;
		appSessionExpired = appSession;
	}

	/**
	 * method to get AppSessionName expiry value
	 * 
	 * @return String
	 */
	public String getAppSessionExpired() {
		return appSessionExpired;
	}

	/**
	 * method to get Session in expiry value
	 * 
	 * @return String
	 */
	public String getSessionExpired() {
		return sessionExpired;
	}
}
