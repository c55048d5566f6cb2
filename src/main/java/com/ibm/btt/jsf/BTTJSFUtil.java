/*
 * Static helpers for JSF code. They read channel configuration values, read the work-area flag
 * from the global settings, get the HTTP session through the thread's FacesContext, and map that
 * session to its BTT context through the CSSessionHandler entry. Each getHttpSeeesion overload
 * ends in the two-argument form, and each variant without a flag passes create as true.
 * getSessionContext() chains session lookup, holder registration and context resolution, in that
 * order.
 */
package com.ibm.btt.jsf;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.utils.StringUtils;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class BTTJSFUtil 
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008"
		+ " All Rights Reserved. US Government Users Restricted Rights - Use"
		+ ", duplication or disclosure restricted by GSA ADP Schedule"
		+ " Contract with IBM Corp ";
	
	private static final BTTLog log = BTTLogFactory
	.getLog(BTTJSFUtil.class.getName());
	
	/**
	 * Returns null when the key is absent; the lookup exception is swallowed and logged only at
	 * debug level.
	 */
	public static Object getConfigValue(String aCompositeKey)
	{
		Object value = null;
		KeyedCollection settings = ChannelInitializer.getSettings();
		try
		{
			value = settings.getValueAt(aCompositeKey);
		}
		catch (DSEObjectNotFoundException e)
		{
			if (log.doDebug())
			{
				String msg = StringUtils.contactString(
						new Object[] {
								"Can not find DataElement '", aCompositeKey,
						"' in the BTT Context : ", });

				log.debug(msg, e);
			}
		}
		return value;
	}
	
	public static boolean isWorkAreaSupport()
	{
		boolean workAreaSupport = false;
		try
		{
			KeyedCollection setting = Settings.getSettings();
			// A missing key leaves the result false; Boolean.valueOf is true only for "true" in
			// any case, so "TRUE" gives true and "yes" gives false.
			String value = (String) setting.getValueAt("WorkArea.usingWorkArea");
			workAreaSupport = Boolean.valueOf(value).booleanValue();
		}
		catch (DSEObjectNotFoundException e)
		{
			if (log.doDebug())
			{
				String msg = StringUtils.contactString(
						new Object[] {
								"Can not find DataElement '", "WorkArea.usingWorkArea",
						"' in the BTT Context : ", });

				log.debug(msg);
			}
		}
		
		return workAreaSupport;
	}
	
	public static HttpSession getHttpSeeesion()
	{
		return getHttpSeeesion(true);
	}
	
	/**
	 * Relies on the FacesContext bound to the current request thread.
	 */
	public static HttpSession getHttpSeeesion(boolean create)
	{
		FacesContext fCtx = FacesContext.getCurrentInstance();
		return getHttpSeeesion(fCtx, create);
	}
	
	public static HttpSession getHttpSeeesion(FacesContext fContext)
	{
		return getHttpSeeesion(fContext, true);
	}
	
	public static HttpSession getHttpSeeesion(FacesContext fContext, boolean create)
	{
		ExternalContext eCtx = fContext.getExternalContext();
		// With create false this can return null when the client has no session.
		HttpSession session = (HttpSession) eCtx.getSession(create);
		
		return session;
	}
	
	public static Context getSessionContext() throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		HttpSession session = getHttpSeeesion();

		// The session is recorded in HttpSessionInfoHolder before the context lookup.
		HttpSessionInfoHolder.setHttpSession(session);
		return getSessionContext(session);
	}
	
	/**
	 * Resolves the entry's current context: no entry or a null value gives null, a Context is
	 * returned as is, a non-empty String is treated as an instance id and looked up, an empty
	 * String throws, and any other type gives null.
	 */
	public static Context getSessionContext(HttpSession aSession) throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		Context ctx = null;
		try
		{
			SessionEntry se = CSSessionHandler.getSession(aSession.getId());
			if (se == null) 
			{
				return ctx;
			}
		
			Object sessionCtx = se.getCurrentContext();
		
			if (sessionCtx == null)
			{
				return ctx;
			}
			else if (sessionCtx instanceof Context)
			{
				return (Context) sessionCtx;
			}
			else if (sessionCtx instanceof String)
			{
				// The session entry holds the context's instance id.
				String sessionCtxInstanceID = (String) sessionCtx;
				if (sessionCtxInstanceID != null && sessionCtxInstanceID.length() > 0)
				{
					ctx = ContextFactory
					.getContextByInstanceID(sessionCtxInstanceID);
				}
				else
				{
					throw new DSEObjectNotFoundException(
							"SessionEntry can not be found.");
				}
			}
		}
		catch (BTTSMException e)
		{
			// Wraps the session-manager exception so callers handle only the two declared
			// exception types.
			throw new DSEObjectNotFoundException(e);
		}
		return ctx;
	}
}
