package com.ibm.btt.jsf;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.invoker.Invoker;
import com.ibm.btt.invoker.InvokerFactory;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.utils.StringUtils;

import java.io.Serializable;

import javax.faces.FacesException;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpSession;

/**
 * Base for JSF beans that run a BTT invoker; subclasses supply the parameters and read the result.
 */
public abstract class BTTJSFBaseBean implements Serializable 
    {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
	                                        + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008"
	                                        + " All Rights Reserved. US Government Users Restricted Rights - Use"
	                                        + ", duplication or disclosure restricted by GSA ADP Schedule"
	                                        + " Contract with IBM Corp ";

    private static final BTTLog log = BTTLogFactory.getLog(BTTJSFBaseBean.class
	            .getName());

    /**
     * Specify the bean's context name.
     */
    private String beanContextName = null;

    /**
     * Keep the bean's current context information.
     */
    private Context beanContext = null;

    /**
     * Specifies the BTT action which will be invoked when the
     * 'execute [actionName]' happened.
     */
    private String actionName = null;

    /**
     * Specifies the BTT invoker name which will be invoked.
     */
    private String invokerId = null;

    /**
     * The action's outcome which will be notify the original caller
     */
    private String outcome = null;

    /**
     * Get the action which will be invoked when the 'executing an action'
     * happened.
     * 
     * @return The acton name.
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * Set the action which will be invoked when the 'executing an action'
     * happened.
     * 
     * @param actionName
     *            The action name
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Get the bean's current context information.
     * 
     * @return The bean's current context information.
     */
    public Context getBeanContext() {
        return beanContext;
    }

    /**
     * Set the bean's current context information.
     * 
     * @param beanContext
     *            The bean's current context information.
     */
    public void setBeanContext(Context beanContext) {
        this.beanContext = beanContext;
    }

    /**
     * Get the BTT application's context name.
     * 
     * @return The application's context name.
     */
    public String getBeanContextName() {
        return beanContextName;
    }

    /**
     * Set the context name of BTT application.
     * 
     * @param beanContextName
     *            The application's context name.
     */
    public void setBeanContextName(String beanContextName) {
        this.beanContextName = beanContextName;
    }

    public String getInvokerId() {
        return invokerId;
    }

    public void setInvokerId(String aInvokerId) {
        this.invokerId = aInvokerId;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    /**
     * Execute the BTT invoker according to a specifies action name.
     */
    public void execute(ActionEvent actionEvent) {
	    // The component id must have the form invokerId_actionName, e.g. "transfer_submit" gives
	    // invoker "transfer" and action "submit".
	    String componentId = actionEvent.getComponent().getId();
	    // invokerId_actionName
	    String[] idParts = componentId.split("_");

        try {
            // An id without "_" throws ArrayIndexOutOfBoundsException, which is wrapped as a
            // FacesException like any other failure.
            execute(idParts[1],idParts[0]);
        }
        catch (Exception e) {
            // Checked exceptions are wrapped because JSF action listeners cannot throw them.
            throw new FacesException(e);
        }
    }

    /**
     * The method which will be called when the 'outcome' happend in JSF page.
     * 
     * @return The JSF navigation rule which can specifies which page will be
     *         displayed.
     */
    public String outcome() {
	    // Returns whatever outcome parseInvokerResult or a caller set; null keeps JSF on the same
	    // view.
	    return outcome;
    }

    /**
     * The model for execute a BTT invoker with specifies an action name.
     * 
     * @param action
     *            The BTT action.
     * @param invokerId
     *            The BTT invoker name.
     * @throws Exception
     *             If any exception is occurred during execution.
     */
    public void execute(String action, String invokerId) throws Exception {
        // The action name is stored before the invoker runs, so setInvokerParameters can read it.
        this.actionName = action;
	    doInvoke(invokerId);
	    // The bean context is closed only after a successful invoke; if the invoker throws, it
	    // stays open.
	    closeBeanContext();
    }

    /**
     * Do the BTT invoker execution.
     * 
     * @param invokerId
     *            The BTT invoker name.
     * @throws Exception
     *             If there are any exceptions during the invoker's running.
     */
    private void doInvoke(String invokerId) throws Exception {
        Invoker jsfInvoker = InvokerFactory.getDefaultInvokerFactory().createInvoker(invokerId);
        Object[] params = setInvokerParameters();
        if (log.doDebug()) {
            // params.toString() prints the array identity, not its elements.
            String msg = StringUtils.contactString(
                    new Object[] { "The paramters of the BTT invoker [", invokerId, "] is : " + params.toString() }
                   );
            log.debug(msg);
        }

        final Object result = jsfInvoker.execute(params);

        if (log.doDebug()) {
            // A null result throws NullPointerException here when debug is on.
            String msg = StringUtils.contactString(
                    new Object[] { "The invoke result of the BTT invoker [", invokerId, "] is : ", result.toString() }
                   );
            log.debug(msg);
        }
        // parseInvokerResult also gets a null result when debug is off.
        parseInvokerResult(result);
    }

    /**
     * Update the bean's context information according to the invocation result.
     * 
     * @param newCtx
     *            The result context from invocation result.
     */
    public void updateContext(Context newCtx) throws DSEInvalidRequestException
    {
        updateContext(this.beanContext, newCtx);
    }

    /**
     * Update the bean's context information according to the invocation result
     * along the parent chain.
     * 
     * @param oldCtx
     *            The bean's current context
     * @param newCtx
     *            The new context from invocation result
     */
    private void updateContext(Context oldCtx, Context newCtx)
            throws DSEInvalidRequestException 
            {
        // Start updating from the leaf context; stop at a context of mode 3.
        Context currentCxt = oldCtx;
        // The two chains are walked in step from the leaf; it stops at whichever ends first or at
        // a new context of mode 3.
        while ((newCtx != null) && (currentCxt != null)
                && (newCtx.getMode() != 3)) 
                    {
            // Only the keyed collection is replaced; the old context objects and their chain are
            // kept.
            currentCxt.setKeyedCollection(newCtx.getKeyedCollection());
            newCtx = newCtx.getParent();
            currentCxt = currentCxt.getParent();
        }
    }

    /**
     * Prune and close the current bean's context.
     */
    private void closeBeanContext() throws DSEException {
        if (this.beanContext != null) 
        	{
            // Unchained before pruning so the context is detached from its parent before it is
            // discarded.
            this.beanContext.unchain();
            this.beanContext.prune();
        	}
    }

    /**
     * Create a session Context, and register it in a session entry with
     * CSSessionHandler.
     */
    public Context createSessionContext(String sessionContextName,
            boolean isDistributed) throws Exception 
            {
        // Creates an HttpSession if none exists, so the context always has a session to register
        // with.
        HttpSession httpSession = BTTJSFUtil.getHttpSeeesion();
        Context sessionCtx = ContextFactory.createContext(sessionContextName,
                isDistributed);
        // Chained to the root, so lookups that miss in the session context go on to the root.
        sessionCtx.chainTo(ContextFactory.getRoot());

        SessionEntry se = new SessionEntry(httpSession);
        se.setCurrentContext(sessionCtx);
        // Registering the entry is what lets getSessionContext find this context later by session
        // id.
        CSSessionHandler.addSession(se);

        if (log.doDebug()) 
        	{
            String msg = StringUtils
                    .contactString(new Object[] {
                              "While creating sessioin Context, the session Context instance Id is : ",
                                    sessionCtx.getInstanceID() });
            log.debug(msg);
        	}
        return sessionCtx;
            }

    public Context createSessionContext(String sessionContextName)
    throws Exception {
        // Defaults to a distributed session context.
        return createSessionContext(sessionContextName, true);
    }

    public void removeSessionContext() throws Exception 
    {
        // A null result, meaning no registered entry, throws NullPointerException below.
        Context sessionCtx = BTTJSFUtil.getSessionContext();
        if (log.doDebug()) 
        {
            String msg = StringUtils
                    .contactString(new Object[] {
                              "While removing sessioin Context, the session Context instance Id is : ",
                                    sessionCtx.getInstanceID() });
            log.debug(msg);
        }
        sessionCtx.unchain();
        sessionCtx.prune();
        // The entry is removed only after the context has been unchained and pruned.
        CSSessionHandler.removeSession(BTTJSFUtil.getHttpSeeesion().getId());
    }
    /**
     * Set the invoker's parameters.
     * 
     * @return The parameter array of the invoker.
     */
    public abstract Object[] setInvokerParameters();

    /**
     * Parse the invoker's result.
     * 
     * @param result
     *            The invoker's result.
     */
    public abstract void parseInvokerResult(Object result);
   
}
