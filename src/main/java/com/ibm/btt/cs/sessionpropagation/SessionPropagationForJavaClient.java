/*
 * Fills a BTTSystemData for a Java client call from three sources: the HTTP session ID, the
 * application ID in the channel context's request data, and the current context instance ID from
 * CSSessionHandler. setHttpSession and setChannelContext must be called before
 * beginSessionPropagation, because it dereferences both without a null check. The same
 * BTTSystemData object is reused and overwritten on later calls. setContext and
 * endSessionPropagation do nothing.
 */
package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpSession;

/**
 * {@link SessionPropagation} for a Java client. <br>
 * <br>
 * Takes the <code>sessionID</code> from the HTTP session,
 * the <code>subSessionID</code>( <code> applicationID</code> ) from the channelContext
 * and the <code> instanceID</code> from the {@link CSSessionHandler}.
 */
public class SessionPropagationForJavaClient implements SessionPropagation {

    private final static String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp ";

    private HttpSession sessionObject = null;
	
	private ChannelContext channelContext = null;
    
    private BTTSystemData systemData = null;
    
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setContext(com.ibm.btt.base.Context)
     */
    @Override
    public void setContext(Context context) {}

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#beginSessionPropagation()
     */
    @Override
    public BTTSystemData beginSessionPropagation() throws Exception {

        // Created once and then reused, so a second call overwrites the fields of the object
        // returned by the first. An instance ID from an earlier call stays in place if no session
        // entry is found this time.
        if (systemData == null) {
            systemData = new BTTSystemData();
        }

		String sessionID = sessionObject.getId();
		// A blank or missing ID stops propagation with DSEObjectNotFoundException before any field
		// of systemData is set.
		if (sessionID == null || sessionID.trim().length() == 0){        
			throw new DSEObjectNotFoundException(
			    CSConstants.COMPID,
			    "",
			    "No session ID existed");
		}        
        systemData.setSessionId(sessionID);

        // Override ApplicationID from Request to SubSession
        String applicationID = null;
        try {        	
            // Get ApplicationID from request
           	applicationID = (String) getChannelContext().getRequestData().getValueAt("data.applicationId");
        } catch (DSEObjectNotFoundException e) {
            // An application ID that is absent from the request data becomes -1, the same
            // placeholder generateKey uses for a blank sub-session ID. Only
            // DSEObjectNotFoundException is caught; other failures, such as an unset channel
            // context, propagate to the caller.
            applicationID = "-1";            
        }
        systemData.setSubsessionId(applicationID);
                
        SessionEntry sessionEntry = null;
		try{
			sessionEntry = CSSessionHandler.getSession(sessionObject);        
		}catch(Exception e){
			// A failed lookup is treated as no session entry
			sessionEntry = null;
		}       

		// add instance id
        if (sessionEntry != null) {
            // Unlike SessionPropagationWithSystemData, the ID is copied without first checking
            // getCurrentContext for null.
            String instanceID = sessionEntry.getCurrentContextInstanceID();
            systemData.setInstanceId(instanceID);
        }

        return systemData;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#endSessionPropagation()
     */
    @Override
    public void endSessionPropagation() {
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setHttpSession(javax.servlet.http.HttpSession)
     */
    @Override
    public void setHttpSession(HttpSession session) {
        this.sessionObject = session;
    }

	/* (non-Javadoc)
	 * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#setChannelContext(com.ibm.btt.clientserver.ChannelContext)
	 */
	@Override
	public void setChannelContext(ChannelContext channelContext) {
		this.channelContext = channelContext;
	}
	
	public ChannelContext getChannelContext(){
		return channelContext;					
	}

}
