/*
 * Carries an HTTP session's identity into a WebSphere UserWorkArea. A caller first supplies the
 * HTTP session and either a BTT context or a channel context through the setters, then calls
 * beginSessionPropagation. That call opens a work area and builds a BTTSystemData from the session
 * ID, the application ID and the session entry's current context instance ID, storing it under
 * "systemData". endSessionPropagation completes the work area. The work area is looked up lazily
 * through JNDI using locations from Settings, with local defaults when they are absent.
 */
package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.websphere.workarea.NoWorkArea;
import com.ibm.websphere.workarea.NotOriginator;
import com.ibm.websphere.workarea.PropertyModeType;
import com.ibm.websphere.workarea.PropertyReadOnly;
import com.ibm.websphere.workarea.UserWorkArea;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

public class SessionPropagationWithWorkArea implements SessionPropagation {

	/**
	 * Shared by every work-area method; null until initializeWorkArea looks it up, and reset to
	 * null only after complete succeeds.
	 */
	private UserWorkArea workArea = null;
	private HttpSession sessionObject = null;
	private Context context = null;
	private ChannelContext channelContext = null;

	public static final String WORKAREA_LOCATION = "WorkArea.location";
	public static final String WORKAREA_JNDI = "WorkArea.jndiName";

	/**
	 * SessionPropagationWithWorkArea constructor. Creates the session
	 * propagation using WorkArea.
	 */
	public SessionPropagationWithWorkArea() {
	}

	public BTTSystemData beginSessionPropagation() throws Exception {
		BTTSystemData systemData = new BTTSystemData();

		beginWorkArea();

		// The work area is already begun here, so a missing or blank ID throws while it stays open
		// until endSessionPropagation is called.
		String sessionID = sessionObject.getId();

		if (sessionID == null || sessionID.trim().length() == 0) {
			throw new DSEObjectNotFoundException(CSConstants.COMPID, "",
					"No session ID existed");
		}

		systemData.setSessionId(sessionID);

		String subsessionID = null;

		try {
			// The BTT context takes precedence; the channel context's request data is read only
			// when no context has been set.
			if (getContext() == null) {
				subsessionID = (String) getChannelContext().getRequestData()
						.getValueAt("data.applicationId");
			} else {
				subsessionID = (String) getContext().getKeyedCollection()
						.getValueAt("data.applicationId");
			}
		} catch (DSEObjectNotFoundException e) {
			// If there is no application ID, then it is the invalid case.
			subsessionID = "-1";
		}

		systemData.setSubsessionId(subsessionID);

		SessionEntry sessionEntry = CSSessionHandler.getSession(sessionObject);

		String instanceID = null;

		if (sessionEntry != null) {
			instanceID = sessionEntry.getCurrentContextInstanceID();

			// The instance ID stays unset on systemData when there is no session entry or it has
			// no current instance.
			if (instanceID != null) {
				systemData.setInstanceId(instanceID);
			}
		}

		// Stored in normal mode; any work-area failure surfaces as DSEInvalidRequestException from
		// here.
		setWorkAreaValueAt("systemData",
				systemData);

		return systemData;
	}

	public void endSessionPropagation() {
		completeWorkArea();
	}

	/**
	 * Completes the workarea.
	 */
	public void completeWorkArea() {
		if (workArea == null) {
			return;
		}

		// If complete throws, the exception is swallowed and the reference is kept, so a later
		// beginWorkArea reuses the same work area.
		try {
			workArea.complete();
			workArea = null;
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Creates a workarea with name blank.
	 */
	public void beginWorkArea() throws Exception {
		beginWorkArea("blank");
	}

	/**
	 * Creates a workarea with aName.
	 * 
	 * @param aName
	 *            java.lang.String
	 */
	public void beginWorkArea(String aName) throws Exception {
		// Once looked up, the same UserWorkArea is reused for nested begins; only the first call
		// pays for the JNDI lookup.
		if (workArea != null) {
			workArea.begin(aName);
			return;
		}
		initializeWorkArea();
		workArea.begin(aName);
	}

	/**
	 * Set the key and value into the work area.
	 * 
	 * @param aKey
	 *            java.lang.String
	 * @param aObject
	 *            java.lang.Object
	 */
	public void setWorkAreaValueAt(String aKey, Object aObject,
			PropertyModeType aMode) throws DSEInvalidRequestException {
		try {
			if (workArea == null) {
				initializeWorkArea();
			}

			// A value that is not Serializable fails this cast with ClassCastException, which the
			// generic handler converts like the work-area exceptions. Lookup failures from
			// initializeWorkArea are converted the same way.
			workArea.set(aKey, (Serializable) aObject, aMode);
			return;
		} catch (NoWorkArea exception) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
					exception.getMessage());
		} catch (NotOriginator exception) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
					exception.getMessage());
		} catch (PropertyReadOnly exception) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
					exception.getMessage());
		} catch (Exception e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "", e
					.getMessage());
		}

	}

	/**
	 * Set the key and value into the work area.
	 * 
	 * @param aKey
	 *            java.lang.String
	 * @param aObject
	 *            java.lang.Object
	 */
	public void setWorkAreaValueAt(String aKey, Object aObject)
			throws DSEInvalidRequestException {
		setWorkAreaValueAt(aKey, aObject, PropertyModeType.normal);
	}

	/**
	 * Get the value by key from workarea.
	 * 
	 * @param aKey
	 *            java.lang.String
	 */
	public Object getWorkAreaValueAt(String aKey) throws Exception {
		// Unlike the setter, reading never triggers a lookup, so a get before any begin or set
		// fails.
		if (workArea == null) {
			throw new Exception("The WorkArea is not initialized yet");
		}

		return workArea.get(aKey);
	}

	/**
	 * Initialize workarea by location from settings and jndiName.
	 */
	private void initializeWorkArea() throws Exception {
		Properties p = new Properties();
		InitialContext ctx = null;
		String workareaLocation = null;
		String jndiName = null;

		try {
			// Both settings share one catch, so if only the JNDI name is missing, a configured
			// location is also replaced by the default.
			workareaLocation = (String) Settings.getSettings().getValueAt(
					WORKAREA_LOCATION);
			jndiName = (String) Settings.getSettings().getValueAt(WORKAREA_JNDI);
		} catch (DSEObjectNotFoundException e) {
			workareaLocation = "iiop://localhost:2809/";
			jndiName = "java:comp/websphere/UserWorkArea";
		}

		try {
			// Uses the WebSphere naming factory with the configured provider URL; a
			// NamingException from the lookup reaches the caller unchanged.
			p.put(InitialContext.INITIAL_CONTEXT_FACTORY,
					"com.ibm.websphere.naming.WsnInitialContextFactory");

			p.put(InitialContext.PROVIDER_URL, workareaLocation);
			ctx = new InitialContext(p);
			workArea = (UserWorkArea) ctx.lookup(jndiName);
		} catch (NamingException e) {
			throw e;
		}
	}

	/**
	 * Set context to be DSEContext
	 * 
	 * @param aContext
	 *            com.ibm.btt.base.Context
	 */
	public void setContext(Context aContext) {
		context = aContext;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Set the channel context.
	 * 
	 * @param aContext
	 *            com.ibm.btt.clientserver.ChannelContext
	 */
	public void setChannelContext(ChannelContext aContext) {
		channelContext = aContext;
	}

	public ChannelContext getChannelContext() {
		return channelContext;
	}

	/**
	 * Set http session.
	 * 
	 * @param aSession
	 *            javax.servlet.http.HttpSession
	 */
	public void setHttpSession(HttpSession aSession) {
		// Must be called before beginSessionPropagation, which reads the session ID from this
		// object without a null check.
		sessionObject = aSession;
	}
}
