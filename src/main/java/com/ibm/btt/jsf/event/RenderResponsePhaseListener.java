/*
 * A JSF phase listener for the render-response phase. Around that phase it logs the phase name at
 * FINE level. After rendering, it looks up the BTT session entry for the current HTTP session. If
 * one exists, it finds that session's current context and commits it when its mode is 3. Any BTT
 * lookup or commit failure is rethrown as a FacesException.
 */
package com.ibm.btt.jsf.event;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.utils.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;

public class RenderResponsePhaseListener implements PhaseListener {
	private static final String COPYRIGHT = 
    	"Licensed Materials - Property of IBM " + 
    	"Restricted Materials of IBM " + 
    	"5724-H82 " +
    	"(C) Copyright IBM Corp. 2008 All Rights Reserved. " + 
    	"US Government Users Restricted Rights - " + 
    	"Use, duplication or disclosure restricted by " + 
    	"GSA ADP Schedule Contract with IBM Corp ";
    
    private static final long serialVersionUID = 3341599322697892341L;
    
	private static final Logger log = Logger.getLogger(RenderResponsePhaseListener.class.getName());

 
    /**
     * @see javax.faces.event.PhaseListener#beforePhase(javax.faces.event.PhaseEvent)
     */
    public void beforePhase(PhaseEvent event)
    {
		if (log.isLoggable(Level.FINE)){
			String phaseName = (event.getPhaseId()).toString();
			String msg =
				StringUtils.contactString("Before ", phaseName);
			log.fine(msg);
		}
    }
    
    /**
     * @see javax.faces.event.PhaseListener#afterPhase(javax.faces.event.PhaseEvent)
     */
    public void afterPhase (PhaseEvent event)
	{
		if (log.isLoggable(Level.FINE)){
			String phaseName = (event.getPhaseId()).toString();
			String msg =
				StringUtils.contactString("After ", phaseName);
			log.fine(msg);
		}
		// The request is cast to HttpServletRequest, so this listener expects a servlet
		// environment; its session id keys the context lookup below.
		FacesContext context = event.getFacesContext();
		HttpServletRequest request = (HttpServletRequest) context
				.getExternalContext().getRequest();
		
		Context sessionCtx = null;
		
		SessionEntry se = null;
		try {
			// A null entry means no BTT session is bound to this HTTP session, so the context
			// lookup and commit are both skipped.
			se = CSSessionHandler.getSession(request.getSession());
		} catch (BTTSMException e) {
            throw new FacesException(e);
		}
		if (se != null){
			try {
				sessionCtx = SessionHandler.findCurrentContextForSession(request.getSession().getId());
			} catch (DSEException e1) {
                // Checked BTT exceptions are wrapped in the unchecked FacesException so that they
                // surface through the JSF lifecycle instead of being lost.
                throw new FacesException(e1);
			}
		}
		
		if (sessionCtx != null){
			try {
				if (log.isLoggable(Level.FINE))
				{
					String msg =
						StringUtils.contactString("The Session Context is : ", sessionCtx);
					log.fine(msg);
				}
				
				// Commit the session context when it is in mode 3
				if(sessionCtx.getMode() == 3){
					sessionCtx.commit();

				}
			} catch (DSEInvalidRequestException e1) {
                throw new FacesException(e1);
			}
		}

	}
    
    
	/**
	 * Because only this phase is returned, afterPhase runs once per request, after the response
	 * has been rendered.
	 */
	public PhaseId getPhaseId() {
        return PhaseId.RENDER_RESPONSE;
 	}

}
