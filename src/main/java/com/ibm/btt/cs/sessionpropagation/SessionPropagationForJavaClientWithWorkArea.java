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

/**
 * {@link SessionPropagation} for a pure Java client. <br>
 * <br>
 * Takes the <code>sessionID</code> from the HTTP session,
 * the <code>subSessionID</code>( <code> applicationID</code> ) from the channelContext
 * and the <code> instanceID</code> from the {@link CSSessionHandler}, and also
 * puts the resulting system data into a {@link UserWorkArea}.
 */
public class SessionPropagationForJavaClientWithWorkArea implements SessionPropagation {

    private final static String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp ";

	public static final String WORKAREA_LOCATION = "WorkArea.location";
    public static final String WORKAREA_JNDI = "WorkArea.jndiName";
    
    private HttpSession sessionObject = null;
	
	private ChannelContext channelContext = null;
    
    private BTTSystemData systemData = null;
    
	/**
	 * This is the name passed to begin when no work area name is given.
	 */
	private static final String DEFAULT_WORKAREA_NAME = "blank";

	private UserWorkArea workArea = null; 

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

        if (systemData == null) {
            systemData = new BTTSystemData();
        }
        
        // The work area begins before the session ID is checked. If the check then throws, the
        // work area stays open until endSessionPropagation.
        this.beginWorkArea();

		String sessionID = sessionObject.getId();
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
            // The null-checked block below is followed by an unconditional cast and set, so the
            // instance ID is always overwritten, even with null.
            Serializable instance = sessionEntry.getCurrentContext();
            if(instance != null){
            	String instanceID = sessionEntry.getCurrentContextInstanceID();
            	systemData.setInstanceId(instanceID);
            }
            String instanceID = sessionEntry.getCurrentContextInstanceID();
            systemData.setInstanceId(instanceID);
        }

		// Insert systemData into WorkArea. 
	    this.setWorkAreaValueAt("systemData", systemData);
		        
        return systemData;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.sessionpropagation.SessionPropagation#endSessionPropagation()
     */
    @Override
    public void endSessionPropagation() {
        this.completeWorkArea();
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
    
	 /**
	  * Complete the WorkArea when you done all your works.
	  *
	  */
    public void completeWorkArea(){
    	// Safe to call repeatedly. The reference is cleared only when complete succeeds, so a
    	// failed completion leaves the work area in place.
    	if(this.workArea == null)
    		return;
    	try{    		
    		this.workArea.complete();
			this.workArea = null;
    	}catch(Exception e){
    		// Failures on completion are ignored
    	}    	
        return;
    }
        
	/**
	 *  To begin a WorkArea for your work.
	 * @throws Exception
	 */
	public void beginWorkArea() throws Exception {
		
		beginWorkArea(DEFAULT_WORKAREA_NAME);
		
	}
		
	/**
	 * To begin a workArea.
	 * @param wkAreaName
	 * @throws Exception
	 */
	public void beginWorkArea(String wkAreaName) throws Exception {
		// Each begin nests a new work area on the same UserWorkArea, and each one needs a matching
		// complete.
		if (this.workArea != null) {				
			this.workArea.begin(wkAreaName);
			return;
		} 
	
		this.initializeWorkArea();
	
		this.workArea.begin(wkAreaName);
		
		return;
	}

	/**
	 * Set the data into to WorkArea with predefined PropertyModeType
	 * @param propertyName
	 * @param propertyVal
	 * @param propertyModeType
	 * @throws DSEInvalidRequestException
	 */
	public void setWorkAreaValueAt(String propertyName, Object propertyVal,
		PropertyModeType propertyModeType) throws DSEInvalidRequestException {
	
		try {
			// Set can initialize the service without a begin. In that case, set may fail with
			// NoWorkArea.
			if (this.workArea == null) {
				this.initializeWorkArea();
			}
	
			// The value must be Serializable, or the cast throws, and that error is wrapped in the
			// exception below.
			this.workArea.set(propertyName, (Serializable) propertyVal,
				propertyModeType);
	
		} catch (NoWorkArea e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
				e.getMessage(), e);
		} catch (NotOriginator e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
				e.getMessage(), e);
		} catch (PropertyReadOnly e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
				e.getMessage(), e);
		} catch (Exception e) {
			throw new DSEInvalidRequestException(CSConstants.COMPID, "",
				e.getMessage(), e);
		}
	}

	/**
	 * Set the data into to WorkArea with default PropertyModeType normal
	 * @param propertyName
	 * @param propertyVal
	 * @throws DSEInvalidRequestException
	 */
	public void setWorkAreaValueAt(String propertyName, Object propertyVal)
		throws DSEInvalidRequestException {
	
		this.setWorkAreaValueAt(propertyName, propertyVal,PropertyModeType.normal);
	
		return;
	}

	/**
	 * Get data from WorkArea with the propertyName.
	 * @param propertyName
	 * @return the stored value
	 * @throws Exception
	 */
	public Object getWorkAreaValueAt(String propertyName) throws Exception {
	
		// Throws until begin or set has performed the JNDI lookup.
		if(this.workArea == null){
			throw new Exception("The WorkArea is not initialized yet");
		}
		
		return this.workArea.get(propertyName);
	}

	/**
	 * initialize the the workArea.connect to the workArea service and get the workArea.
	 * @throws Exception
	 */
	private void initializeWorkArea() throws Exception {

		Properties props = new Properties();

		String wkAreaLocation = null;
		String wkAreaJndi = null;
		try {
			// If either setting is missing, both values fall back to the local defaults together.
			wkAreaLocation = (String) Settings.getSettings().getValueAt(
				WORKAREA_LOCATION);
			wkAreaJndi = (String) Settings.getSettings().getValueAt(WORKAREA_JNDI);
		} catch (DSEObjectNotFoundException e) {
			wkAreaLocation = "iiop://localhost:2809/";
			wkAreaJndi = "java:comp/websphere/UserWorkArea";		
		}
		
		try {
			
			// Set InitialContext properties
			props.put(InitialContext.INITIAL_CONTEXT_FACTORY,"com.ibm.websphere.naming.WsnInitialContextFactory");
			props.put(InitialContext.PROVIDER_URL,wkAreaLocation);
			
			// Get a reference to InitialContext
			javax.naming.Context ctx = new InitialContext(props);
			
			// Lookup the UserWorkArea interface
			this.workArea = (UserWorkArea) ctx.lookup(wkAreaJndi);
	
		} catch (NamingException exp) {
			
			throw exp;		
			
		}
	}

}
