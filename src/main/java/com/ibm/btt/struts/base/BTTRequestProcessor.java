package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.BTTProcessCtxMapperConfig;
import com.ibm.btt.struts.config.BTTSwitchActionMapping;
import com.ibm.btt.struts.session.SessionWrap;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.actions.SwitchAction;
import org.apache.struts.config.ForwardConfig;

/**
 * <p>
 * Based on Struts RequestProcessor, provide a predefined process logic to handle
 * request.
 * </p>
 * <p>
 * This process logic will invoke following call under request flow, take Action as
 * example:
 * <ul>
 * <li>call prepareBTTProcess() <br> call processorUtil.createProcessCtx to
 * create a processCtx if no process id exists yet <br> call processorUtil.prepareProcess() </li>
 * <li>call the Action</li>
 * <li>call processForwardConfig() and commit the session context</li>
 * </ul>
 * This process logic will determine if Action's scope is request or session, then
 * decide it should create actionContext or not.
 * </p>
 */
public class BTTRequestProcessor extends RequestProcessor {

    private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    protected static ResourceBundle strutsTrace = ResourceBundle
            .getBundle("com.ibm.btt.struts.base.struts_trace");

    protected static ResourceBundle strutsException = ResourceBundle
            .getBundle("com.ibm.btt.struts.base.struts_exception");

    private static BTTLog log = BTTLogFactory.getLog(BTTRequestProcessor.class
            .getName());

    private BTTRequestProcessorUtil processorUtil = null;

    /**
     * The default constructor
     */
    public BTTRequestProcessor() {
        super();
        processorUtil = new BTTRequestProcessorUtil();
    }

    /**
     * Process an HTTP request.
     * 
     * @param request The servlet request we are processing
     * @param response The servlet response we are creating
     * 
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a processing exception occurs
     */
    public void process(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Runs before super.process so the process id, process context and module name are in
        // place before the action runs.
        prepareBTTProcess(request, response);

        // Identify the path component we will use to select a mapping
        String path = processPath(request, response);
        // No path means processPath has already sent a response.
        if (path == null) {
            return;
        }
        if (log.doDebug()) {
            log.debug("Processing a '" + request.getMethod() + "' for path '" + path
                    + "'");
        }

        super.process(request, response);
    }

    /**
     * Process the specified action, and return the resulting ActionForward instance (or
     * <code>null</code> if there is no response.)
     * 
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param action Action instance that will be called
     * @param form ActionForm for our servlet
     * @param mapping The ActionMapping for this servlet
     * 
     * @throws java.io.IOException if an input/output error occurs
     * @throws javax.servlet.ServletException if a servlet exception occurs
     */
    protected ActionForward processActionPerform(HttpServletRequest request,
            HttpServletResponse response, Action action, ActionForm form,
            ActionMapping mapping) throws IOException, ServletException {

        String scopeType = mapping.getScope();
        
        // Plain Struts mappings skip all BTT context handling.
        if (!(mapping instanceof BTTBaseActionMapping)) {
            // if this mapping isn't BTTBaseActionMapping, do as super
            return super.processActionPerform(request, response, action, form, mapping);
        }

        
        boolean isDirectMapping = false;
        
        // Assumes initBTT has set this attribute; if it is missing, the unboxing throws
        // NullPointerException.
        isDirectMapping = ((Boolean) getServletContext()
							.getAttribute(BTTGlobals.DIRECTMAPPING)).booleanValue();

        // support update actionForm before validation
        if (scopeType.equals("session")) {
            // if scope is session, populate the process context
            try {
                // Session-scoped mappings use the process context, so declaring an action context
                // as well is rejected.
                if (processorUtil.getActionContextName(mapping) == null
                        || processorUtil.getActionContextName(mapping).equals("")) {
                    if (!processorUtil.populateToContext(form, BTTRequestProcessorUtil
                            .getProcessCtx(request, mapping), mapping, request,
                            response,isDirectMapping)) {
                        // if process not complete return failure
                        String input = mapping.getInput();

                        // When the form does not fill the context, the input page is shown again;
                        // a mapping with no input is treated as an error.
                        if (input == null) {
                            throw new ServletException(
                                    "please define input type in your struts_config.xml");
                        }

                        return mapping.getInputForward();
                    }
                } else {
                    throw new ServletException(
                            "when scope set to session not permit define actionContext");
                }
            } catch (DSEInvalidArgumentException e) {
                return (super.processException(request, response, e, form, mapping));
            } catch (ServletException e) {
                return (super.processException(request, response, e, form, mapping));
            }
        } else {
            // Request scope: the action context is created if it is missing, then filled from the
            // form.
            try {
                // if defined actionCtxt in struts_config, create one if not exist already
                processorUtil.createActionCtx(request, mapping);
            } catch (Exception e) {
                // Process a problem creating a new action context
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0011F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            }

            // populate the action context from the action form
            try {
                if (!processorUtil.populateToContext(form, BTTRequestProcessorUtil
                        .getActionCtx(request, mapping), mapping, request, response,isDirectMapping)) {
                    // if process not complete return failure
                    String input = mapping.getInput();
                    if (input == null) {
                        throw new ServletException(
                                "please define input in your struts_config.xml");
                    }
                    return mapping.getInputForward();
                }
            } catch (DSEInvalidArgumentException e) {
                return (super.processException(request, response, e, form, mapping));
            } catch (ServletException e) {
                return (super.processException(request, response, e, form, mapping));
            }

        }

        // for supporting parent mapping transaction flow
        if (action instanceof SwitchAction) {
            // Saves the switch mapping, process context and mapper configs under the parent flow
            // id, so the switch back can find and then clear them.
            String parentFlowId = BTTRequestProcessorUtil.getProcessId(request, mapping);
            SessionWrap.setValue(request, BTTGlobals.BTTPARENTSWITCH
                    + parentFlowId, mapping);
            SessionWrap.setValue(request, BTTGlobals.BTTPARENTCTX + parentFlowId,
                    BTTRequestProcessorUtil.getProcessCtx(request, mapping));

            // processCtxMappers support
            BTTSwitchActionMapping bttSwitchActionMapping = (BTTSwitchActionMapping) mapping; 
            BTTProcessCtxMapperConfig processCtxMapperTo = ((BTTModuleConfig) bttSwitchActionMapping
                .getModuleConfig())
                .getBTTProcessCtxMappersConfig().findProcessCtxMapperConfig(
                    bttSwitchActionMapping.getProcessCtxMapperTo());
            BTTProcessCtxMapperConfig processCtxMapperFrom = ((BTTModuleConfig) bttSwitchActionMapping
                .getModuleConfig())
                .getBTTProcessCtxMappersConfig().findProcessCtxMapperConfig(
                    bttSwitchActionMapping.getProcessCtxMapperFrom());

            request.setAttribute(BTTGlobals.BTTPROCESSCTXMAPPERTO
                + parentFlowId, processCtxMapperTo);
            SessionWrap.setValue(request, BTTGlobals.BTTPROCESSCTXMAPPERFROM
                + parentFlowId, processCtxMapperFrom);
            request.setAttribute("parentFlowId", parentFlowId);       
            
            request.setAttribute("isSwitch", "true");
        }

        // check for process switch
        if (processorUtil.checkProcessSwitch(mapping, request)) {
            // Each failure type is logged with its own message key and then passed to the Struts
            // exception handling.
            try {
                processorUtil.prepareProcessSwitch(mapping, request);
            } catch (DSEInvalidArgumentException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0001F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            } catch (DSEObjectNotFoundException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0002F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            } catch (DSEInvalidRequestException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0003F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            }
        }

        // Call perform method of the Action instance
        ActionForward forward = super.processActionPerform(request, response, action,
                form, mapping);

        // Update the action form from the context unless direct mapping is used
        if (!isDirectMapping) {
        // Update actionForm with processCtx
        if (scopeType.equals("session")) {
            try {
                processorUtil.populateFromContext(form, BTTRequestProcessorUtil
                        .getProcessCtx(request, mapping), mapping);
            } catch (DSEInvalidArgumentException e) {
                return (super.processException(request, response, e, form, mapping));
            } catch (ServletException e) {
                return (super.processException(request, response, e, form, mapping));
            }
        } else { // now we must update action form with actionContext
            try {
                processorUtil.populateFromContext(form, BTTRequestProcessorUtil
                        .getActionCtx(request, mapping), mapping);
            } catch (DSEInvalidArgumentException e) {
                return (super.processException(request, response, e, form, mapping));
            } catch (ServletException e) {
                return (super.processException(request, response, e, form, mapping));
            }
        }
        }// end if for determine if use action context or not

        // handle switch back
        if (processorUtil.checkFinalAction(mapping, forward)
                || processorUtil.checkFinalForward(mapping, forward)) {
            // get switch mapping

            String processId = BTTRequestProcessorUtil.getProcessId(request, mapping);
            // With no process id the parent id stays null, so the lookup key becomes the prefix
            // plus "null".
            String parentId = null;
            if (processId != null) {
                parentId = processorUtil.getParentPID(processId);
            }
            ActionMapping switchMapping = null;
            switchMapping = (ActionMapping) SessionWrap.getValue(request,
                    BTTGlobals.BTTPARENTSWITCH + parentId);

            // if the module is different from the parent module, a switch has been
            // done, so keep the parent mapping
            if (switchMapping != null
                    && (!switchMapping.getModuleConfig().getPrefix().equals(mapping
                            .getModuleConfig().getPrefix()))) {
                // switch back to the parent mapping below
            } else {
                // no switch, send mapping as null
                switchMapping = null;
//              if switchMapping is null ,prune the event scope context belong to current mapping
				Context ctx = BTTRequestProcessorUtil.getProcessCtx(request, mapping);

				// The flow ends without a switch: its session entries are dropped and the context
				// is pruned. It is then handed over through request attributes, and the forward is
				// returned unchanged.
				SessionWrap.removeValue(request,BTTGlobals.BTTFLOWCONTEXT_KEY +"."
                            + BTTRequestProcessorUtil.getProcessId(request, mapping));
				request.setAttribute(BTTGlobals.BTTPROCESSORID,
						BTTRequestProcessorUtil.getProcessId(request, mapping));
                SessionWrap
                .removeValue(request, BTTRequestProcessorUtil.getProcessId(
                        request, mapping));
                
            	try {
	                if (ctx != null) {
						BTTRequestProcessorUtil.pruneFlowContext(ctx);
	                }
	            } catch (DSEInvalidRequestException e1) {
	                return (super.processException(request, response, e1, form, mapping));
	            } catch (DSEObjectNotFoundException e1) {
	                return (super.processException(request, response, e1, form, mapping));
	            }
					request.setAttribute(BTTGlobals.BTTFLOWCONTEXT_KEY+"."
	                            + BTTRequestProcessorUtil.getProcessId(request,mapping),ctx);
		   		 		return forward;                    
            }

            // Runs before updateForward, so resources are released before the forward is pointed
            // at the parent mapping.
            try {
                processorUtil
                        .releaseProcessResource(request, mapping, forward);
            } catch (DSEInvalidArgumentException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0004F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            } catch (DSEObjectNotFoundException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0005F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            } catch (DSEInvalidRequestException e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0006F");
                    log.error(aMessage, e);
                }
                return (super.processException(request, response, e, form, mapping));
            }

            try {

                // update the forward for the switch back to the parent mapping
                forward = processorUtil.updateForward(forward, switchMapping,
                        request, getServletContext());

            } catch (Exception e) {
                if (log.doError()) {
                    String aMessage = "";
                    aMessage = strutsException.getString("STRUTSERROR0007F");
                    log.error(aMessage, e);
                }

                return (super.processException(request, response, e, form, mapping));
            }

            // Clears the entries saved at switch time; BTTPROCESSCTXMAPPERTO was a request
            // attribute and needs no removal.
            SessionWrap.removeValue(request, BTTGlobals.BTTPARENTSWITCH + parentId);
            SessionWrap.removeValue(request, BTTGlobals.BTTPROCESSCTXMAPPERFROM
                    + parentId);
            SessionWrap.removeValue(request, BTTGlobals.BTTPARENTCTX + parentId);

            // the session context is committed in processForwardConfig()
        }

        Context actCtxt = null;
        // The action context is unchained on every BTT path that gets this far, including after a
        // switch back.
        if (request.getAttribute("actionContext") != null) {
            actCtxt = (Context) request.getAttribute("actionContext");
            try {
                actCtxt.unchain();
            } catch (Exception e) {
                throw new ServletException(e.getMessage(), e);
            }
        }
        return forward;
    }

    /**
     * 1.add moduleName to the session 2.if a processId doesn't exist, create processId
     * and process context 3.prepare the process
     * 
     * @param request The servlet request we are processing
     * @param response The servlet response we are creating
     * 
     * 
     * @exception IOException
     * @exception ServletException
     */
    public void prepareBTTProcess(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {

        // this request process is the same as RequestProcessor
        String path = super.processPath(request, response);

        // Returns quietly here; process() calls processPath again and stops there.
        if (path == null) {
            return;
        }
        ActionMapping mapping = super.processMapping(request, response, path);

        String moduleName = mapping.getModuleConfig().getPrefix();

        // The unnamed module has an empty prefix, so it is stored as "default".
        if ((moduleName == null) || (moduleName.length() == 0)) {
            moduleName = "default";
        }

        SessionWrap.setValue(request, BTTGlobals.BTTMODULNAME , moduleName);
        // verify the validity of the process id ,create it if absent
        try {

            // The id and its process context are created only on the first request for the module;
            // prepareProcess runs on every request.
            if ((BTTRequestProcessorUtil.getProcessId(request, mapping)) == null) {
                // create process id
                createProcessId(request, mapping);
                processorUtil.createProcessCtx(request, mapping);
            }

            processorUtil.prepareProcess(mapping, request);

        } catch (Exception e) {// Process a problem creating a new action context
            if (log.doError()) {
                String aMessage = "";
                aMessage = strutsException.getString("STRUTSERROR0011F");
                log.error(aMessage, e);
            }
            // Any failure, including a missing message key, becomes a ServletException, so the
            // request is not processed.
            throw new ServletException(e.getMessage(), e);
        }

    }

    /**
     * create processId by moduleName according to different module has different process
     * Id,and if two links belong to one module,they are in one process .
     * 
     * @param request
     */
    public void createProcessId(HttpServletRequest request, ActionMapping mapping) {
        String moduleName = null;
        String processId = null;

        moduleName = mapping.getModuleConfig().getPrefix();

        // Unlike prepareBTTProcess, this does not check for null and throws if the prefix is null.
        if (moduleName.length() == 0) {
            moduleName = "default";
        }

        // The process id is the module name itself, so all requests in one module share one
        // process; the session maps the id to itself.
        processId = moduleName;

        // save it out
        SessionWrap.setValue(request, processId, processId);
    }

    /**
     * Commit the session.
     * 
     * @param request
     * @throws ServletException
     */
    public void commitSessionContext(HttpServletRequest request)
            throws ServletException {
        Context sessionCtx = null;
        SessionEntry se = null;

        try {
            se = CSSessionHandler.getSession(request.getSession());
        } catch (BTTSMException e) {
            throw new ServletException(e.getMessage(), e);
        }

        // With no session entry, or no context for its instance id, nothing is committed and no
        // error is raised.
        if (se != null) {
            try {
                sessionCtx = SessionHandler.findCurrentContextForSession(request.getSession().getId());
            } catch (DSEException e2) {
                throw new ServletException(e2.getMessage(), e2);
            }
        }

        if (sessionCtx != null) {
            try {
                sessionCtx.commit();
            } catch (DSEInvalidRequestException e1) {
                throw new ServletException(e1.getMessage(), e1);
            }
        }
    };

    /**
     * Forwards the request, then commits the session context.
     */
    protected void processForwardConfig(HttpServletRequest request,
            HttpServletResponse response, ForwardConfig forward) throws IOException,
            ServletException {
        // The commit happens after the forward or redirect has been issued, so a commit failure
        // cannot change the response already chosen.
        super.processForwardConfig(request, response, forward);
        commitSessionContext(request);
    }

}
