package com.ibm.btt.jsf.event;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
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

/**
 * The RenderResponsePhaseListener class implements the PhaseListener
 * interface, it has the capability of handling events after and before the
 * Render Response Phase.
 * 
 * After this phase executed, this class handler will commit the session
 * context.
 */
public class RenderResponsePhaseListener implements PhaseListener {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM "
			+ "5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private static final long serialVersionUID = 3341599322697892341L;
	
	/**
	 * The logger.
	 */
	private static final Logger log = Logger
			.getLogger(RenderResponsePhaseListener.class.getName());

	/**
	 * Default constructor
	 */
	public RenderResponsePhaseListener() {
		super();
	}

	/**
	 * This method will be called after the render-response phase is executed.
	 * 
	 * @see javax.faces.event.PhaseListener#afterPhase(javax.faces.event.PhaseEvent)
	 */
	public void afterPhase(PhaseEvent event) {
		if (log.isLoggable(Level.FINE)) {
			String phaseName = event.getPhaseId().toString();
			String msg = StringUtils.contactString(new Object[] { "After ",
					phaseName });
			log.fine(msg);
		}

		// get the session context from the BTT Session Handler
		FacesContext context = event.getFacesContext();
		// The double cast has no effect; one cast to HttpServletRequest is enough.
		HttpServletRequest request = (HttpServletRequest) (HttpServletRequest) context
				.getExternalContext().getRequest();

		Context sessionCtx = null;
		SessionEntry se = null;
		try {
			// The servlet session is created here if absent, since getSession without arguments
			// always returns one.
			se = CSSessionHandler.getSession(request.getSession());
		} catch (BTTSMException e) {
			throw new FacesException(e);
		}
		// Without a BTT session entry there is no context to commit, and the phase ends quietly.
		if (se != null) {
			// The entry stores the session context by instance id, which must be resolved through
			// the context factory on each request.
			String sessionCtxInstanceID = (String) se.getCurrentContext();
			try {
				sessionCtx = ContextFactory
						.getContextByInstanceID(sessionCtxInstanceID);
			} catch (DSEInvalidRequestException e) {
				throw new FacesException(e);
			}
		}
		// if the context is not null
		// and its mode is 3,
		// then we need to commit it
		if (sessionCtx != null) {
			try {
				if (log.isLoggable(Level.FINE)) {
					String msg = StringUtils.contactString(new Object[] {
							"The Session Context is : ", sessionCtx });
					log.fine(msg);
				}
				// Only mode 3 triggers a commit; every other mode leaves the context unchanged
				// after rendering.
				if (sessionCtx.getMode() == 3) {
					sessionCtx.commit();
				}

			} catch (DSEInvalidRequestException e) {
				// Failures are rethrown as FacesException so the JSF lifecycle reports them
				// instead of ending the response quietly.
				throw new FacesException(e);
			}
		}

	}

	/**
	 * This method will be called before the render-response phase is executed.
	 * 
	 * @see javax.faces.event.PhaseListener#beforePhase(javax.faces.event.PhaseEvent)
	 */
	public void beforePhase(PhaseEvent event) {
		if (log.isLoggable(Level.FINE)) {
			String phaseName = event.getPhaseId().toString();
			String msg = StringUtils.contactString(new Object[] { "Before ",
					phaseName });
			log.fine(msg);
		}
	}

	/**
	 * Return a PhaseId.RENDER_RESPONSE to indicate this class handles the
	 * render-response events only.
	 * 
	 * @see javax.faces.event.PhaseListener#getPhaseId()
	 */
	public PhaseId getPhaseId() {
		// Restricting the listener to this phase means afterPhase runs once per rendered request,
		// after the view is written.
		return PhaseId.RENDER_RESPONSE;
	}

}
