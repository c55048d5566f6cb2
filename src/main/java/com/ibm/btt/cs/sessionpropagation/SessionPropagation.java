package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.clientserver.ChannelContext;

import javax.servlet.http.HttpSession;

/**
 * The implementing classes use this interface to transfer the
 * {@link BTTSystemData} between the client code and the server side business logic.
 */
public interface SessionPropagation {

	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp ";
			
	/**
	 * Builds the system data that carries the session, sub-session and instance IDs. A session
	 * must be set first.
	 */
	public BTTSystemData beginSessionPropagation()throws Exception;
	/**
	 * Releases anything begin acquired. Call it after begin.
	 */
	public void endSessionPropagation()throws Exception;	
	public void setHttpSession(HttpSession session);	
	public void setContext(Context context);
	public void setChannelContext(ChannelContext channelContext);
}
