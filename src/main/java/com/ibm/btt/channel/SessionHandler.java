package com.ibm.btt.channel;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.sm.ApplicationSessionEntry;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.Serializable;

/**
 * Finds the context registered for a session in the session manager.
 */
public class SessionHandler
{
	/**
	 * @return the current context of the session, or null if the session is unknown
	 * @throws DSEObjectNotFoundException if the session has no usable context
	 */
	public static Context getCurrentContextForSession(String sessionId)
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		try
		{
			SessionEntry entry = CSSessionHandler.getSession(sessionId);
			return entry == null ? null : toContext(entry.getCurrentContext());
		}
		catch (BTTSMException e)
		{
			throw new DSEObjectNotFoundException(e);
		}
	}

	/**
	 * @return the context of the application in the session, or null if the session or the
	 *         application is unknown
	 * @throws DSEObjectNotFoundException if the application entry has no usable context
	 */
	public static Context getCurrentContextForSession(String sessionId, String applicationId)
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		try
		{
			ApplicationSessionEntry entry = CSSessionHandler.getApplicationSession(sessionId, applicationId);
			return entry == null ? null : toContext(entry.getContext());
		}
		catch (BTTSMException e)
		{
			throw new DSEObjectNotFoundException(e);
		}
	}

	/**
	 * @return the current context of the session, or null if there is none
	 */
	public static Context findCurrentContextForSession(String sessionId)
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		if (sessionId == null)
			return null;
		try
		{
			return getCurrentContextForSession(sessionId);
		}
		catch (DSEObjectNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * @return the value under the key in the current context of the session, or null if the
	 *         session has no context or the context no such value
	 */
	public static Object findSessionValue(String sessionId, String key)
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		Context context = findCurrentContextForSession(sessionId);
		return context == null ? null : context.tryGetValueAt(key);
	}

	/**
	 * The context is kept either as it is or as the instance id of a context in the repository.
	 */
	private static Context toContext(Serializable stored)
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		if (stored instanceof Context)
			return (Context) stored;
		if (stored instanceof String && ((String) stored).length() > 0)
			return ContextFactory.getContextByInstanceID((String) stored);
		throw new DSEObjectNotFoundException("Context can not be found."); //$NON-NLS-1$
	}
}
