package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTContextMapItemConfig;
import com.ibm.btt.struts.config.BTTFinalsConfig;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.BTTProcessCtxMapperConfig;
import com.ibm.btt.struts.config.FlowContextConfig;
import com.ibm.btt.struts.session.SessionWrap;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ModuleUtils;

/**
 * The process (flow) and action contexts of the Struts requests. Each module runs one process per
 * session: the process id is kept in the session under the module name, the process context under
 * BTTFLOWCONTEXT_KEY + "." + process id, and the action context of a request in the request
 * attribute "actionContext". A process started by a switch from another module keeps its parent
 * process id, and its context is filled from and returned to the parent's context through the
 * process context mappers of the switch mapping.
 */
public class BTTRequestProcessorUtil {

	/**
	 * The parent process ids of the processes started by a switch, by process id.
	 */
	private Hashtable parentProcessIds = new Hashtable();

	/**
	 * @return the process id of the module the session works in, or null
	 */
	public static String getProcessId(HttpServletRequest request) {
		// The module the session works in is stored under BTTMODULNAME, and that module name is in
		// turn the session key of its process id. With no module recorded yet there is no process
		// id.
		String module = (String) SessionWrap.getValue(request, BTTGlobals.BTTMODULNAME);
		return module == null ? null : (String) SessionWrap.getValue(request, module);
	}

	/**
	 * @return the process id of the mapping's module, or null if its process has not started
	 */
	public static String getProcessId(HttpServletRequest request, ActionMapping mapping) {
		// Process ids are keyed by module name, so the unnamed module's id is found under
		// "default".
		return (String) SessionWrap.getValue(request, getModuleName(mapping));
	}

	/**
	 * The key must match the one createProcessCtx stores under and releaseProcessResource removes.
	 */
	public static Context getProcessCtx(HttpServletRequest request, ActionMapping mapping) {
		return (Context) SessionWrap.getValue(request, BTTGlobals.BTTFLOWCONTEXT_KEY + "."
				+ getProcessId(request, mapping));
	}

	/**
	 * The mapping is not consulted. The action context lives only as long as the request, in its
	 * "actionContext" attribute.
	 */
	public static Context getActionCtx(HttpServletRequest request, ActionMapping mapping) {
		return (Context) request.getAttribute("actionContext");
	}

	/**
	 * Prunes the context of a finished process with its children.
	 */
	public static void pruneFlowContext(Context ctx) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		ctx.prune();
	}

	/**
	 * The module name of the mapping, "default" for the unnamed module.
	 */
	private static String getModuleName(ActionMapping mapping) {
		String prefix = mapping.getModuleConfig().getPrefix();
		// For example, prefix "/loan" gives "/loan", while a null or empty prefix gives "default".
		return prefix == null || prefix.length() == 0 ? "default" : prefix;
	}

	/**
	 * Creates the context of the mapping's process, named by the flow-context of the module or
	 * else by the context property of the mapping, and chains it to the session context. A
	 * module that names neither has no process context.
	 */
	public void createProcessCtx(HttpServletRequest request, ActionMapping mapping) throws Exception {
		FlowContextConfig flowConfig = null;
		if (mapping.getModuleConfig() instanceof BTTModuleConfig) {
			flowConfig = ((BTTModuleConfig) mapping.getModuleConfig()).getFlowContextConfig();
		}
		String name = flowConfig == null ? null : flowConfig.getContextName();
		// The module's flow-context name wins. The mapping's context is used only when the
		// flow-context names none.
		if ((name == null || name.length() == 0) && mapping instanceof BTTBaseActionMapping) {
			name = ((BTTBaseActionMapping) mapping).getContext();
		}
		if (name == null || name.length() == 0) {
			return;
		}
		// The flag is true only when the module has a flow-context that is not local. A name taken
		// from the mapping always gets false.
		Context ctx = ContextFactory.createContext(name, flowConfig != null && !flowConfig.isIslocal());
		// With no current context for the session, the process context is stored unchained.
		Context sessionCtx = getSessionContext(request);
		if (sessionCtx != null) {
			ctx.chainTo(sessionCtx);
		}
		// The process id must already be in the session, or the key does not match later lookups.
		// An earlier context of the same process is replaced.
		SessionWrap.setValue(request, BTTGlobals.BTTFLOWCONTEXT_KEY + "." + getProcessId(request, mapping), ctx);
	}

	/**
	 * Keeps the process context chained to the current context of the session, which a sign-in
	 * replaces.
	 */
	public void prepareProcess(ActionMapping mapping, HttpServletRequest request) throws Exception {
		Context ctx = getProcessCtx(request, mapping);
		Context sessionCtx = getSessionContext(request);
		// Parents are compared by identity. The context is chained again only when the session's
		// current context has changed.
		if (ctx != null && sessionCtx != null && ctx.getParent() != sessionCtx) {
			// The old parent is dropped before chaining to the new one.
			if (ctx.getParent() != null) {
				ctx.unchain();
			}
			ctx.chainTo(sessionCtx);
		}
	}

	/**
	 * Creates the action context the mapping names, chained to the process context, unless the
	 * request has one.
	 */
	public void createActionCtx(HttpServletRequest request, ActionMapping mapping) throws Exception {
		String name = getActionContextName(mapping);
		// A request that already has an action context keeps it, so a forward to another action
		// within the same request reuses the first one.
		if (name == null || name.length() == 0 || request.getAttribute("actionContext") != null) {
			return;
		}
		Context ctx = ContextFactory.createContext(name, false);
		Context parent = getProcessCtx(request, mapping);
		if (parent != null) {
			ctx.chainTo(parent);
		}
		request.setAttribute("actionContext", ctx);
	}

	public String getActionContextName(ActionMapping mapping) {
		if (mapping instanceof BTTBaseActionMapping) {
			return ((BTTBaseActionMapping) mapping).getActionContext();
		}
		return null;
	}

	/**
	 * Fills the context from a BTT action form: from its properties, or with direct mapping from
	 * the request parameters. Validation errors are saved in the request.
	 * 
	 * @return false if the form data did not validate
	 */
	public boolean populateToContext(ActionForm form, Context ctx, ActionMapping mapping,
			HttpServletRequest request, HttpServletResponse response, boolean directMapping)
			throws DSEInvalidArgumentException, ServletException {
		// With no context or a form that is not a BTT form, nothing is copied and the data counts
		// as valid.
		if (ctx == null || !(form instanceof BTTActionForm)) {
			return true;
		}
		ActionErrors errors;
		try {
			if (directMapping) {
				Map parameters = new HashMap();
				// getParameter keeps only the first value of a parameter sent more than once.
				for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					parameters.put(name, request.getParameter(name));
				}
				errors = ((BTTActionForm) form).populateToContext(ctx, mapping, parameters);
			} else {
				errors = ((BTTActionForm) form).populateToContext(ctx, mapping);
			}
		} catch (DSEInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		}
		if (errors.isEmpty()) {
			return true;
		}
		// The errors are stored under Struts' ERROR_KEY, where the Struts error tags look for
		// them.
		request.setAttribute(Globals.ERROR_KEY, errors);
		return false;
	}

	/**
	 * Refreshes a BTT action form from the context.
	 */
	public void populateFromContext(ActionForm form, Context ctx, ActionMapping mapping)
			throws DSEInvalidArgumentException, ServletException {
		if (ctx == null || !(form instanceof BTTActionForm)) {
			return;
		}
		try {
			((BTTActionForm) form).populateFromContext(ctx, mapping);
		} catch (DSEInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * @return true for the first mapping of the process a switch action has started
	 */
	public boolean checkProcessSwitch(ActionMapping mapping, HttpServletRequest request) {
		Object parentId = request.getAttribute("parentFlowId");
		// "isSwitch" must be the String "true". Once the child process has its own id in the
		// session, a parent id that differs from it marks the first mapping of the switch.
		return "true".equals(request.getAttribute("isSwitch")) && parentId != null
				&& !parentId.equals(getProcessId(request, mapping));
	}

	/**
	 * Links the process a switch has started to its parent and fills its context from the
	 * parent's through the switch mapping's processCtxMapperTo.
	 */
	public void prepareProcessSwitch(ActionMapping mapping, HttpServletRequest request)
			throws DSEInvalidArgumentException, DSEObjectNotFoundException, DSEInvalidRequestException {
		String parentId = (String) request.getAttribute("parentFlowId");
		// Removing the flag makes checkProcessSwitch false for later actions in this request, so
		// the switch is prepared only once.
		request.removeAttribute("isSwitch");
		// The link is kept in this instance, not in the session.
		parentProcessIds.put(getProcessId(request, mapping), parentId);
		// The to-mapper is read from a request attribute, while releaseProcessResource reads the
		// from-mapper from the session. Both keys append the parent id with no dot.
		mapContext((Context) SessionWrap.getValue(request, BTTGlobals.BTTPARENTCTX + parentId),
				getProcessCtx(request, mapping),
				(BTTProcessCtxMapperConfig) request.getAttribute(BTTGlobals.BTTPROCESSCTXMAPPERTO + parentId));
	}

	public String getParentPID(String processId) {
		return (String) parentProcessIds.get(processId);
	}

	/**
	 * Only the mapping's path decides; the forward is not used.
	 */
	public boolean checkFinalAction(ActionMapping mapping, ActionForward forward) {
		BTTFinalsConfig finals = getFinalsConfig(mapping);
		return finals != null && finals.isFinalAction(mapping.getPath());
	}

	public boolean checkFinalForward(ActionMapping mapping, ActionForward forward) {
		BTTFinalsConfig finals = getFinalsConfig(mapping);
		// The decision is by forward name, and a null forward is never final.
		return finals != null && forward != null && finals.isFinalForward(forward.getName());
	}

	private BTTFinalsConfig getFinalsConfig(ActionMapping mapping) {
		if (mapping.getModuleConfig() instanceof BTTModuleConfig) {
			return ((BTTModuleConfig) mapping.getModuleConfig()).getBTTFinalsConfig();
		}
		return null;
	}

	/**
	 * Ends a process started by a switch: returns its data to the parent's context through the
	 * switch mapping's processCtxMapperFrom, then drops and prunes its context.
	 */
	public void releaseProcessResource(HttpServletRequest request, ActionMapping mapping,
			ActionForward forward) throws DSEInvalidArgumentException, DSEObjectNotFoundException,
			DSEInvalidRequestException {
		String processId = getProcessId(request, mapping);
		String parentId = getParentPID(processId);
		Context ctx = getProcessCtx(request, mapping);
		// Data goes back to the parent before the context is removed and pruned, since mapContext
		// still reads from it.
		mapContext(ctx, (Context) SessionWrap.getValue(request, BTTGlobals.BTTPARENTCTX + parentId),
				(BTTProcessCtxMapperConfig) SessionWrap.getValue(request, BTTGlobals.BTTPROCESSCTXMAPPERFROM + parentId));
		SessionWrap.removeValue(request, BTTGlobals.BTTFLOWCONTEXT_KEY + "." + processId);
		SessionWrap.removeValue(request, processId);
		parentProcessIds.remove(processId);
		if (ctx != null) {
			pruneFlowContext(ctx);
		}
	}

	/**
	 * Returns to the module of the switch mapping, to its forward of the same name if it has one.
	 */
	public ActionForward updateForward(ActionForward forward, ActionMapping switchMapping,
			HttpServletRequest request, ServletContext servletContext) throws Exception {
		// Selecting the switch mapping's module makes Struts resolve the returned forward in that
		// module. BTTMODULNAME is updated so that getProcessId(request) follows.
		ModuleUtils.getInstance().selectModule(switchMapping.getModuleConfig().getPrefix(), request,
				servletContext);
		SessionWrap.setValue(request, BTTGlobals.BTTMODULNAME, getModuleName(switchMapping));
		// For example, a child forward "done" becomes the switch mapping's "done" if it has one,
		// otherwise the child's forward is kept.
		ActionForward parentForward = forward == null ? null : switchMapping.findForward(forward.getName());
		return parentForward == null ? forward : parentForward;
	}

	/**
	 * Copies the values of the mapper's items from one context to the other.
	 */
	private void mapContext(Context from, Context to, BTTProcessCtxMapperConfig mapper)
			throws DSEInvalidArgumentException, DSEObjectNotFoundException, DSEInvalidRequestException {
		// If any of the three is missing, nothing is copied and no error is raised.
		if (from == null || to == null || mapper == null) {
			return;
		}
		for (Iterator items = mapper.findContextMaps().values().iterator(); items.hasNext();) {
			BTTContextMapItemConfig item = (BTTContextMapItemConfig) items.next();
			// For example, a map with from="amount" and to="loanAmount" copies the amount field
			// into loanAmount.
			to.setValueAt(item.getTo(), from.getValueAt(item.getFrom()));
		}
	}

	private Context getSessionContext(HttpServletRequest request) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		// getSession() creates a session when the request has none.
		return SessionHandler.findCurrentContextForSession(request.getSession().getId());
	}
}
