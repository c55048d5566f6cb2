package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.sm.ApplicationSessionEntry;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * <br>
 * 
 * The methods in this class accept a session ID and return a session or related
 * context. <br>
 */
public class SessionHandler {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Corp. 2006, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp ";

    /**
     * getCurrentContextForSession
     * <br>
     * Return the current context object for the session entry. If the session
     * cannot be found then return null.
     */
    public static Context getCurrentContextForSession(String sessionId) throws DSEInvalidRequestException, DSEObjectNotFoundException {
        // A null result means the session is unknown; a known session with no usable context
        // throws instead.
        Context context = null;

        try {
            SessionEntry sessionEntry = CSSessionHandler.getSession(sessionId);

            if (sessionEntry == null) {
                return context;
            }

            // The current context may be held directly or as a repository instance ID string.
            Serializable cObject = sessionEntry.getCurrentContext();

            if (cObject == null) {
                throw new DSEObjectNotFoundException("Context can not be found.");
            }

            if (cObject instanceof Context) {
                context = (Context) cObject;
                return context;
            } else if (cObject instanceof String) {
                String instanceId = (String) cObject;
                // resolve context list from repository
                if (instanceId != null && instanceId.length() > 0) {
                    context = Context.getContextByInstanceID(instanceId);
                    return context;
                } else {
                    throw new DSEObjectNotFoundException("SessionEntry can not be found.");
                }
            }

        } catch (BTTSMException e) {
            // Session-manager failures are reported as not found so callers handle a single
            // exception type.
            throw new DSEObjectNotFoundException(e);
        }

        // Reached only when the stored object is neither a Context nor a String; returns null.
        return context;
    }

    /**
     * getCurrentContextForSession
     * <br>
     * Return the current context object for the application entry. If the
     * application cannot be found then return null.
     */
    public static Context getCurrentContextForSession(String sessionId, String application) throws DSEInvalidRequestException, DSEObjectNotFoundException {
        Context context = null;

        try {
            // Looks up the application-level entry rather than the session's current context.
            ApplicationSessionEntry appSessionEntry = CSSessionHandler.getApplicationSession(sessionId, application);

            if (appSessionEntry == null) {
                return context;
            }

            // The application's context, held either directly or as an instance ID.
            Serializable cObject = appSessionEntry.getContext();

            if (cObject == null) {
                throw new DSEObjectNotFoundException("Context can not be found.");
            }

            if (cObject instanceof Context) {
                context = (Context) cObject;
                return context;
            } else if (cObject instanceof String) {
                String instanceId = (String) cObject;
                // resolve context list from repository
                if (instanceId != null && instanceId.length() > 0) {
                    context = Context.getContextByInstanceID(instanceId);
                    return context;
                } else {
                    throw new DSEObjectNotFoundException("SessionEntry can not be found.");
                }
            }

        } catch (BTTSMException e) {
            throw new DSEObjectNotFoundException(e);
        }

        // Reached only for a stored object of another type; returns null.
        return context;
    }

    /**
     * getCurrentContextForSessionOrApplication
     * <br>
     * Return the current context object for the session entry. If the session
     * cannot be found then return null.
     */
    public static Context getCurrentContextForSessionOrApplication(String sessionId) throws DSEInvalidRequestException, DSEObjectNotFoundException {
        // The body matches getCurrentContextForSession(String): it reads only the session entry
        // and never falls back to an application entry.
        Context context = null;

        try {
            SessionEntry sessionEntry = CSSessionHandler.getSession(sessionId);

            if (sessionEntry == null) {
                return context;
            }

            Serializable cObject = sessionEntry.getCurrentContext();

            if (cObject == null) {
                throw new DSEObjectNotFoundException("Context can not be found.");
            }

            if (cObject instanceof Context) {
                context = (Context) cObject;
                return context;
            } else if (cObject instanceof String) {
                String instanceId = (String) cObject;
                // resolve context list from repository
                if (instanceId != null && instanceId.length() > 0) {
                    context = Context.getContextByInstanceID(instanceId);
                    return context;
                } else {
                    throw new DSEObjectNotFoundException("SessionEntry can not be found.");
                }
            }

        } catch (BTTSMException e) {
            throw new DSEObjectNotFoundException(e);
        }

        // Also returns null for stored objects of any other type.
        return context;
    }

    /**
     * getSessionObjectForSession
     * <br>
     * Return the session object for the session entry. If the session cannot
     * be found then return null.
     */
    public static HttpSession getSessionObjectForSession(String sessionId) throws DSEInvalidRequestException, DSEObjectNotFoundException {
        HttpSession sessionObj = null;

        try {
            SessionEntry sessionEntry = CSSessionHandler.getSession(sessionId);

            if (sessionEntry != null) {
                // Null when the session is unknown; no exception is thrown in that case.
                sessionObj = sessionEntry.getHttpSession();
            }
        } catch (BTTSMException e) {
            throw new DSEObjectNotFoundException(e);
        }

        return sessionObj;
    }

    /**
     * getSession
     * <br>
     * Return the session entry; throws if it cannot be found or is empty.
     */
    public static SessionEntry getSession(String sessionId) throws DSEInvalidRequestException, DSEObjectNotFoundException {
        SessionEntry ss = null;

        try {
            ss = CSSessionHandler.getSession(sessionId);

            // Unlike the lookups above, an unknown or empty session is an error here, not a null
            // result.
            if (ss == null || ss.isEmpty()) {
                throw new DSEObjectNotFoundException("SessionEntry can not be found.");
            }

        } catch (BTTSMException e) {
            throw new DSEObjectNotFoundException(e);
        }

        return ss;
    }
}
