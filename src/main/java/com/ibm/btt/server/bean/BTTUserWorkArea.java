package com.ibm.btt.server.bean;

import com.ibm.btt.base.DSEException;
import com.ibm.websphere.workarea.UserWorkArea;

import javax.naming.InitialContext;

/**
 * This class is used to setup user workarea for EJB calls
 */
public class BTTUserWorkArea {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp " +
        "Restricted Materials of Example Corp " +
        "5724-H82 " +
        "(C) Copyright Example Corp. 2004,2006 All Rights Reserved. " +
        "US Government Use,rs Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Example " +
        "Corp ";

    // User WorkArea propagated from WAS
    private UserWorkArea userWorkArea = null;

    public static final String COMPID = "#SBEAN";

    /**
     * 
     * Retrieves WorkArea bean from JNDI 
     * while bean is first initialize
     * @param key Key of vlaue retrieveing from WorkArea
     * @throws BTTSAEException
     */
    public Object get(String key) throws BTTSAEException {
        try {
            // The WorkArea is looked up once per instance and cached; a failed lookup leaves the
            // field null so the next call retries.
            if (userWorkArea == null) { // if WorkArea is not loaded yet load it
                InitialContext jndi = BaseSingleAction.getInitialContext();
                userWorkArea = (UserWorkArea) jndi.lookup(BaseSingleAction.getWorkAreaJNDI());
            }
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0001F");
            // Any lookup or settings failure, including a missing WorkArea JNDI name, is reported
            // as SINGLEEJBERR0001F.
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0001F", errorMsg, e);
        }

        // Returns whatever the WorkArea holds for the key, which is null when the key was never
        // set.
        return userWorkArea.get(key);
    }
    
    /**
     * Look up workarea and return true/false to indicate workarea lookup is succesful
     * call this method in first place in initialize compeosite action
     * @return If workarea is valid(true) or invalid(false)
     */
    public static boolean isWorkAreaAvail(){
    	// Only tests that the lookup succeeds; the result is discarded and nothing is cached, so
    	// each call repeats the JNDI lookup.
    	try {
    		InitialContext jndi = BaseSingleAction.getInitialContext();    		
    		jndi.lookup(BaseSingleAction.getWorkAreaJNDI());
    	}catch(Exception e) {
    		return false;
    	}
    	
    	return true;
    }
}
