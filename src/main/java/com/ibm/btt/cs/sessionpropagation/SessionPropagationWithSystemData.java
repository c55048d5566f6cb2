/*
 * Fills a BTTSystemData with the HTTP session ID, an application ID used as the sub-session ID,
 * and the current context instance ID. The application ID is read from the Context given to
 * setContext when one is set, and from the channel context's request data otherwise. The caller
 * therefore picks the source by whether it calls setContext. setHttpSession must be called before
 * beginSessionPropagation, and endSessionPropagation does nothing.
 */
package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * {@link SessionPropagation} that reads the subSessionID(applicationID)
 * from the context if one is set, otherwise from the channelContext.<br>
 * <br>
 * <b> Note: </b><br> If the subSessionID(applicationID) does not exist
 * "-1" is used instead.
 */
public class SessionPropagationWithSystemData implements SessionPropagation {

    private final static String COPYRIGHT = "Licensed Materials - Property of IBM " + "Restricted Materials of IBM 5724-H82 " + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. " + "US Government Users Restricted Rights " + "- Use, duplication or disclosure restricted " + "by GSA ADP Schedule Contract with IBM Corp ";

    private HttpSession sessionObject = null;

    /**
     * Optional. When this is null, beginSessionPropagation reads the application ID from
     * channelContext instead, so that field must then be set.
     */
    private Context context = null;

    private ChannelContext channelContext = null;

    private BTTSystemData systemData = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setContext(com.ibm.btt.base.Context)
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#beginSessionPropagation()
     */
    @Override
    public BTTSystemData beginSessionPropagation() throws Exception {

        // Reused across calls, so values from a previous call, such as the instance ID, survive
        // when this call does not set them.
        if (systemData == null) {
            systemData = new BTTSystemData();
        }

        String sessionID = sessionObject.getId();
        if (sessionID == null || sessionID.trim().length() == 0) {
            throw new DSEObjectNotFoundException(CSConstants.COMPID, "", "No session ID existed");
        }
        systemData.setSessionId(sessionID);

        // Override ApplicationID from Request to SubSession
        String applicationID = null;
        try {
            // Both sources use the same data.applicationId path; the Context branch reads it from
            // the context's keyed collection.
            if (getContext() == null) {
                // Get ApplicationID from request
                applicationID = (String) getChannelContext().getRequestData().getValueAt("data.applicationId");
            } else {
                // Get aplicationID from context
                applicationID = (String) getContext().getKeyedCollection().getValueAt("data.applicationId");
            }
        } catch (DSEObjectNotFoundException e) {
            // For example, a request whose data has no applicationId entry gets sub-session ID -1.
            // Other exceptions are not caught.
            applicationID = "-1";
        }
        systemData.setSubsessionId(applicationID);

        // Unlike the Java client variant, exceptions from getSession are not caught here and
        // propagate out of beginSessionPropagation.
        SessionEntry sessionEntry = CSSessionHandler.getSession(sessionObject);
        if (sessionEntry != null) {
            Serializable instance = sessionEntry.getCurrentContext();
            // The instance ID is set only when the entry has a current context, so a session with
            // none leaves the previous instance ID in place.
            if (instance != null) {
                String instanceID = sessionEntry.getCurrentContextInstanceID();
                systemData.setInstanceId(instanceID);
            }
        }

        return systemData;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#endSessionPropagation()
     */
    @Override
    public void endSessionPropagation() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setHttpSession(javax.servlet.http.HttpSession)
     */
    @Override
    public void setHttpSession(HttpSession session) {
        this.sessionObject = session;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setChannelContext(com.ibm.btt.clientserver.ChannelContext)
     */
    @Override
    public void setChannelContext(ChannelContext channelContext) {
        this.channelContext = channelContext;
    }

    public ChannelContext getChannelContext() {
        return channelContext;
    }

    public Context getContext() {
        return context;
    }
}
