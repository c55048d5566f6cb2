/*
 * Static registry that maps session ids to SessionEntry objects in one shared SessionTable, with
 * lookups and updates of per-session data built on it. That data covers the current context,
 * per-application contexts held in ApplicationSessionEntry objects, type, session object, terminal
 * id and timestamp. Each HttpSession overload forwards the session's id to its String overload.
 * The session mode, resolved once from Settings, decides how addSession keys an entry and where
 * getSession and markSessionExpired work. With persistence on, storeSession copies an entry into
 * the HttpSession, and getSession or retrieveSession put it back into the table.
 */
package com.ibm.btt.sm;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.cache.CacheFactory;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CSSessionHandler {

    public static final String COPYRIGHT = "" +
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2004 - 2017 Examplesoft Corp. - All Rights Reserved " +
        "Highly Confidential Material - All Rights Reserved " +
        "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
        "EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
        "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
        "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    private static BTTLog logger = BTTLogFactory.getLog(CSSessionHandler.class.getName());
    
    /**
     * Session mode in which the J2EE server manages the session
     */
    public static final String MODE_J2EE = "J2EE";
    
    /**
     * Session mode in which BTT rewriting is used
     */
    public static final String MODE_REWRITING = "rewriting";
    
    /**
     * The plug-in manages the session
     */
    public static final String MODE_STANDALONE= "standalone";
    
    /**
     * Settings key whose value picks one of the three modes above. getSessionMode matches it
     * case-insensitively.
     */
    public static final String MODE = "SessionMode";
    
    /**
     * Cached mode. It stays null until the first getSessionMode call resolves it, and the Settings
     * value is not read again while this field is non-null.
     */
    public static String sessionMode;

    /**
     * One table shared by every caller in the process, keyed by session id. The HttpSession is
     * consulted only on the persistence paths.
     */
    protected static SessionTable st = new SessionTable();

    public static void addApplicationSession(HttpSession aSession,
            String applicationSession, Serializable aContext)
            throws BTTSMException {
        // Like every HttpSession overload here, this calls getId on the argument, so a null
        // HttpSession fails there rather than with BTTSMException.
        addApplicationSession(aSession.getId(),applicationSession,aContext);

    }

    /**
     * this method just add a new application session into an existing session
     * entry
     * 
     * @param aSession
     * @param applicationSession
     * @param aContext
     */
    public static void addApplicationSession(String aSession,
            String applicationSession, Serializable aContext)
            throws BTTSMException {
        // An application session can only be added under an existing entry, so addSession must
        // have run for this id first. A second call with the same application id replaces the
        // earlier ApplicationSessionEntry.
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("The session entry can't be found in httpSession");
        ApplicationSessionEntry ase = new ApplicationSessionEntry(aContext);
        se.put(applicationSession,ase);
    }

    public static void addSession(HttpSession aSession, SessionEntry se) throws BTTSMException {
        // The HttpSession is attached before registration so that addSession can take its id as
        // the key outside rewriting mode.
        se.setHttpSession(aSession);
        addSession(se);
    }

    public static void addSession(SessionEntry se) throws BTTSMException {
        if (se == null)
            throw new BTTSMException("The SessionEntry is null ");
        // In rewriting mode the key is the entry's own "sessionId" value, with the HttpSession id
        // as fallback. In the other modes the HttpSession id comes first and getSessionId is the
        // fallback. Having neither throws in both cases. Registering the same key again replaces
        // the earlier entry.
        if (isBTTRewritingEnabled()) {
            if (se.get("sessionId")!= null)
                st.put(se.get("sessionId"), se);
            else if (se.getHttpSession() == null)
                throw new BTTSMException("The httpsession/session ID is null");
            else
                st.put(se.getHttpSession().getId(), se);
        } else {
            if (se.getHttpSession() != null)
                st.put(se.getHttpSession().getId(), se);
            else if (se.getSessionId() == null)
                throw new BTTSMException("The httpsession/session ID is null");
            else
                st.put(se.getSessionId(), se);
        }
        // Runs only after the entry is in the table, so the callback can already find the session
        // by its key.
        if (CacheFactory.getCallBackImp() != null) {
            CacheFactory.getCallBackImp().onNewSession(se.getSessionId());
        }
    }

    public static ApplicationSessionEntry getApplicationSession(
            HttpSession session, String applicationId) throws BTTSMException {
        return getApplicationSession(session.getId(),applicationId);
    }

    public static ApplicationSessionEntry getApplicationSession(
            String sessionId, String applicationId) throws BTTSMException {
        // Null is returned both when the session is unknown and when it has no entry for
        // applicationId, so callers cannot tell the two cases apart.
        SessionEntry se = (SessionEntry)st.get(sessionId);
        if (se == null)
            return null;
        else
            return (ApplicationSessionEntry)se.get(applicationId);
    }

    public static Serializable getCurrentContextForSession(HttpSession aSession)
            throws BTTSMException {
        return getCurrentContextForSession(aSession.getId());
    }

    public static Serializable getCurrentContextForSession(HttpSession aSession,
            String anApplication) throws BTTSMException {
        return getCurrentContextForSession(aSession.getId(),anApplication);
    }

    public static Serializable getCurrentContextForSession(String aSession)
            throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return null;
        // This is the session-wide context kept on the entry. It is separate from the
        // per-application contexts that the two-argument overload reads.
        return se.getCurrentContext();
    }

    public static Serializable getCurrentContextForSession(String aSession,
            String anApplication) throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return null;
        // Reads the ApplicationSessionEntry that addApplicationSession stored under the
        // application id.
        ApplicationSessionEntry ase = (ApplicationSessionEntry)se.get(anApplication);
        if (ase == null)
            return null;
        else 
            return ase.getContext();

    }

    /**
     * @param tid
     * @return - Vector of two objects - ipAddress(String) and port(Integer)
     */
    public static Vector getIpAddressAndPortForTID(String tid)
            throws BTTSMException {
        if (logger.doDebug()) 
            logger.entry();
        // A null tid returns null at once, without scanning.
        if (tid == null)
            return null;
        Vector v = new Vector(2);
        Enumeration elements = st.elements();
        boolean found = false;
        String aTID = null, anIpAddress = null;
        Integer aPort = null;
        SessionEntry se = null;
        // Scans entries in table order and stops at the first whose TID equals tid and whose IP
        // address is non-null. A matching entry with a null IP address is skipped and the scan
        // continues. With no hit, null is returned rather than an empty Vector.
        while (elements.hasMoreElements() && !found) {
            se = (SessionEntry) elements.nextElement();
            aTID = se.getTID();
            if (aTID != null && aTID.equals(tid)) {
                anIpAddress = se.getIpAddress();
                if (anIpAddress != null)
                    found = true;
            }
        }
        if (found) {
            v.add(anIpAddress);
            // se still refers to the matching entry, because the loop condition ends the scan as
            // soon as found is set.
            aPort = se.getPort();
            v.add(aPort);
            if (logger.doDebug()) 
                logger.exit();
            return v;
        } else {
            return null;
        }
    }

    public static SessionEntry getSession(HttpSession aSession)
            throws BTTSMException {
        return getSession(aSession.getId());
    }

    public static SessionEntry getSession(String sessionId)
            throws BTTSMException {
        if (CacheFactory.getCallBackImp() != null) {
            CacheFactory.getCallBackImp().onRetrieveSessionById(sessionId);
        }
        // The HttpSession is taken from the current thread through HttpSessionInfoHolder. In the
        // persistence branch, the entry therefore comes from that HttpSession, and sessionId is
        // not used for the lookup.
        HttpSession hs = HttpSessionInfoHolder.getHttpSession();
        SessionEntry se = null;
        // The HttpSession attribute is used only when the thread has an HttpSession, persistence
        // is enabled and the mode is not rewriting. In every other case the table is the sole
        // source.
        if (hs != null && Constants.getPersistance() && !isBTTRewritingEnabled()) 
        {
            se = (SessionEntry)hs.getAttribute("SessionEntry");
            if (se != null) 
            {
                // re-register the persisted entry in the session table
                se.setHttpSession(hs);  
                // Outside rewriting mode, addSession keys the entry by the HttpSession id just
                // attached. It also fires the new-session callback, once for each lookup that
                // takes this path.
                addSession(se);
            }
        } else {
            se = (SessionEntry)st.get(sessionId);
        }

        return se;
    }

    public static String getSessionForTID(String tid) throws BTTSMException {
        if (logger.doDebug()) 
            logger.entry();
        if (tid == null)
            return null;
        Enumeration elements = st.elements();
        boolean found = false;
        String aSession = null, aTID = null;
        SessionEntry se = null;
        // Returns the id of the first entry, in table enumeration order, whose TID equals tid. If
        // several entries share a TID, that order decides which one wins.
        while (elements.hasMoreElements() && !found) {
            se = (SessionEntry) elements.nextElement();
            aTID = se.getTID();
            if (aTID != null && tid.equals(aTID))
                found = true;
        }
        // Any exception from getSessionId becomes a null result.
        try {
            if (found)
                aSession = se.getSessionId();
        } catch (Exception e) {
            aSession = null;
        }
        if (logger.doDebug()) 
            logger.exit();
        return aSession;
    }

    public static Object getSessionObjectForSession(HttpSession aSession)
            throws BTTSMException {
        return getSessionObjectForSession(aSession.getId());
    }

    public static Object getSessionObjectForSession(String aSession)
            throws BTTSMException {
        // Null for an unknown session, and also null when the entry holds no session object.
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return null;
        return se.getSessionObject();
    }

    public static SessionTable getSessionTable() {
        // Returns the live shared table, so changes made through it affect every other method
        // here.
        return st;
    }

    public static String getTIDForSession(HttpSession aSession)
            throws BTTSMException {
        return getTIDForSession(aSession.getId());

    }

    public static String getTIDForSession(String aSession)
            throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return null;
        return se.getTID();
    }

    public static String getTypeForSession(HttpSession aSession)
            throws BTTSMException {
        return getTypeForSession(aSession.getId());
    }

    public static String getTypeForSession(String aSession)
            throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return null;
        return se.getType();
    }

    /**
     * this method marks a session as expired
     * 
     * @param aSession -
     *            the session associated with the expired session
     * @exception BTTSMException
     */
    public static void markSessionExpired(HttpSession aSession)
            throws BTTSMException {

        // Only sets an attribute on the HttpSession; the session table entry is left untouched.
        if (aSession == null) {
            throw new BTTSMException("Null httpSession parameter");
        }
        try {
            // Exceptions from setAttribute, such as those from an already invalidated session, are
            // swallowed, so the call still returns normally.
            aSession.setAttribute("session_state",
                "session_state_expired");
        } catch (Exception e) {
            // ignored, the session may already be invalidated
        }
    }

    /**
     * this method marks a session as expired
     * 
     * @param sessionId -
     *            the session Id associated with the expired session
     */
    public static void markSessionExpired(String sessionId)
            throws BTTSMException {

        if (sessionId == null) {
            throw new BTTSMException(
                "[CSSessionHandler:markSessionExpired(sessionId)],Null session Id parameter");
        }
        // getSession may take the persistence path and re-register the entry from the thread's
        // HttpSession before the mode check below.
        SessionEntry se = getSession(sessionId);
        if (se != null) {
            // Outside rewriting mode the expired flag is the "session_state" attribute on the
            // HttpSession, so an entry without one throws. In rewriting mode the flag is set on
            // the entry itself.
            if (!isBTTRewritingEnabled()) {
                HttpSession hs = se.getHttpSession();
                if (hs == null) {
                    throw new BTTSMException(
                        "[CSSessionHandler:markSessionExpired(sessionId)],"
                        + "No HttpSession find in the session entry id="
                        + sessionId);
                } else {
                    hs.setAttribute("session_state",
                        "session_state_expired");
                }
            } else {
                se.setExpired(true);                
            }
        } else {
            throw new BTTSMException(
                "[CSSessionHandler:markSessionExpired(sessionId)],"
                + "No session entry find with id=" + sessionId);
        }
    }

    public static void removeSession(HttpSession aSession) {

        // With persistence on, the copy stored by storeSession is cleared from the HttpSession, so
        // a later getSession or retrieveSession cannot restore it.
        if (Constants.getPersistance())
            aSession.setAttribute("SessionEntry", null);    
      
        
        if (Constants.getPersistance())
            aSession.setAttribute("SessionEntry", null);

        // The entry is taken out of the table before its own remove runs. The instanceof test is
        // false for null, so an unknown id does nothing.
        SessionEntry se = (SessionEntry) st.remove(aSession.getId());
        if (se instanceof SessionEntry)
            se.remove();

    }

    public static void removeSession(HttpSession aSession, String anApplication)
            throws BTTSMException {
        if (anApplication == null)
            return;
        // Goes through getSession, so with persistence on it may first restore the entry from the
        // HttpSession. It then removes only this one application from the entry.
        SessionEntry se = getSession(aSession);
        if (se == null)
            return;
        se.remove(anApplication);
    }

    public static void removeSession(String aSession) throws BTTSMException {
        // The callback is told before the table changes, and it is told even when the id is
        // unknown.
        if (CacheFactory.getCallBackImp() != null) {
            CacheFactory.getCallBackImp().onRemove(aSession);
        }
        SessionEntry se = (SessionEntry) st.remove(aSession);
        if (se == null)
            return;
        se.remove();
    }

    public static void removeSession(String aSession, String anApplication)
            throws BTTSMException {
        // Removes one application's entry only; the session itself stays registered. Unknown ids
        // are ignored.
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            return;
        se.remove(anApplication);
    }

    public static void retrieveSession(HttpSession aSession) throws BTTSMException {
    	if (aSession == null) {
			throw new BTTSMException("Null httpSession parameter");
		}

    	// An entry already in the table is left as it is.
    	SessionEntry se = (SessionEntry)st.get(aSession.getId());
    
        if (se == null) {
            // Only when the table has no entry is the copy saved by storeSession read from the
            // HttpSession and put back under the HttpSession id.
            se = (SessionEntry) aSession.getAttribute("SessionEntry");                
            if( se == null ) {
                throw new BTTSMException(
                    "SessionEntry couldn't be found in both sessiontable and httpSession Object");
            } else {
                st.put(aSession.getId(),se);                
            }
    	}
    }


    
    public static void setCurrentContextForSession(HttpSession aSession,
            Serializable aContext) throws BTTSMException {
        setCurrentContextForSession(aSession.getId(),aContext);

    }

    public static void setCurrentContextForSession(HttpSession aSession,
            String anApplication, Serializable aContext) throws BTTSMException {
        setCurrentContextForSession(aSession.getId(),anApplication,aContext);
    }

    public static void setCurrentContextForSession(String aSession,
            Serializable aContext) throws BTTSMException {
        // Unlike the getters, these setters throw when the session is unknown instead of returning
        // null quietly.
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("Can't find the session entry in the session table "
                    + "using sessionId=" + aSession);
        se.setCurrentContext(aContext);
    }

    public static void setCurrentContextForSession(String aSession,
            String anApplication, Serializable aContext) throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("Can't find the session entry in the session table "
                    + "using sessionId=" + aSession);
        // The entry itself holds the per-application contexts, so the update is made there.
        se.setCurrentContextForSession(anApplication,aContext);   
    }

    public static void setSessionObjectForSession(HttpSession aSession,
            Object aSessionObject) throws BTTSMException {
        setSessionObjectForSession(aSession.getId(), aSessionObject);
    }

    public static void setSessionObjectForSession(String aSession,
            Object aSessionObject) throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("Can't find the session entry in the session table "
                    + "using sessionId=" + aSession);
        se.setSessionObject(aSessionObject);
    }

    public static void setTypeForSession(HttpSession aSession, String aType)
            throws BTTSMException {
        setTypeForSession(aSession.getId(), aType);
    }

    public static void setTypeForSession(String aSession, String aType)
            throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("Can't find the session entry in the session table "
                    + "using sessionId=" + aSession);
        se.setType(aType);        
    }

    public static void storeSession(String aSession) throws BTTSMException {
        SessionEntry se = (SessionEntry) st.get(aSession);
        if (se == null)
            throw new BTTSMException("Can't find the session entry in the session table "
                    + "using sessionId=" + aSession);
        // Saving needs an attached HttpSession. The attribute name "SessionEntry" is the one that
        // getSession and retrieveSession read and removeSession clears.
        HttpSession hs = se.getHttpSession();
        if (hs == null)
            throw new BTTSMException("Can't find the httpSession inside the session entry "
                    + "using sessionId=" + aSession);
        hs.setAttribute("SessionEntry",se);        
    }

    public static void setTimeStampForSession(String sessionId, Long timestamp) 
        throws DSEObjectNotFoundException 
    {
        SessionEntry se = (SessionEntry) st.get(sessionId);
        // Unknown ids are ignored silently, unlike in the other setters.
        if (se == null){
            return;
        }
        se.setTimeStamp(timestamp);      
    }

    public static Long getTimeStamp(SessionEntry se){
        // In J2EE mode with an HttpSession attached, the container's last-accessed time is
        // returned, autoboxed to Long. In other modes, or with no HttpSession, the timestamp
        // stored by setTimeStampForSession is returned.
        if(isJ2EESessionEnabled() && se.getHttpSession()!=null)
        {
            return se.getHttpSession().getLastAccessedTime();
        }
        else
        {
            return se.getTimeStamp();
        }
    }

    /**
     * <pre>
     *  Checks if J2EE sessions are used, not own build sessions.
     * 
     * @return true if the mode is set to J2EE
     * </pre>
     */
    public static boolean isJ2EESessionEnabled()
    {
        // Each of these mode checks calls getSessionMode, so the first check of any kind resolves
        // and caches the mode.
        return MODE_J2EE.equals( getSessionMode());
    }
    /**
     * <pre>
     *  Checks if BTT rewriting is activated.
     * 
     * @return true if the mode is set to rewriting
     * </pre>
     */
    public static boolean isBTTRewritingEnabled()
    {
        return MODE_REWRITING.equals( getSessionMode());
    }
    /**
     * <pre>
     *  Checks if BTT own build sessions are used
     * @return true if the mode is set to standalone
     * </pre>
     */
    public static boolean isBTTSessionEnabled()
    {
        return MODE_STANDALONE.equals( getSessionMode());
    }
    
    /**
     * <pre>
     * tries to get the mode from settings
     * @return the session mode resolved from the setting SessionMode, J2EE by default
     * </pre>
     */
    protected static String getSessionMode() 
    {        
        // Resolved on first use. For example, a Settings value of "Rewriting" matches
        // case-insensitively and is stored as "rewriting". A missing value falls back to J2EE, and
        // so does an unrecognised one such as "cluster", which also logs an error.
        if(sessionMode==null)
        {
            Object mode = Settings.getSettings().tryGetValueAt(MODE);
            if(mode==null)
            {
                sessionMode = MODE_J2EE;
            }
            else if(MODE_REWRITING.equalsIgnoreCase(mode.toString()))
            {
                sessionMode = MODE_REWRITING;
            }
            else if(MODE_STANDALONE.equalsIgnoreCase(mode.toString()))
            {
                sessionMode = MODE_STANDALONE;
            }
            else if(MODE_J2EE.equalsIgnoreCase(mode.toString()))
            {
                sessionMode = MODE_J2EE;
            }
            else
            {
                if(logger.doError())
                {
                    logger.error("unresolved session mode: " + mode.toString() + ", using \""+MODE_J2EE +"\" as default value.");
                }
                sessionMode = MODE_J2EE;
            }
        }
        return sessionMode;
    }
}
