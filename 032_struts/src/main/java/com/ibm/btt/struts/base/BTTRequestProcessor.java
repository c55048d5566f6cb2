/*
 * Runs each Struts request inside this framework's flow (process) context, and for non-session
 * scopes inside a per-action context, with their state kept in the HTTP session. process first
 * records the module and creates the process id and process context if they are missing, then
 * hands over to the Struts chain, which calls back processActionPerform. There, form data is
 * copied into the chosen context before the action runs and back out after it. Switch actions
 * store parent data in the session under keys ending in the process id, and final actions either
 * end the flow or return to a parent module. processForwardConfig commits the session's current
 * context after each forward.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.BTTModuleConfig;
import com.ibm.btt.struts.config.BTTProcessCtxMapperConfig;
import com.ibm.btt.struts.config.BTTSwitchActionMapping;
import com.ibm.btt.struts.session.SessionWrap;

import java.io.IOException;
import java.text.MessageFormat;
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
 * This class is extended from RequestProcessor class for overriding some important
 * core methods to implement the mapping conext life-cycle management  
 *
 */
public class BTTRequestProcessor extends RequestProcessor {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM " + 
		"Restricted Materials of IBM 5724-H82 " + 
		"(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Both bundles load when the class is initialised, so a missing bundle stops the class from
	 * loading.
	 */
	protected static ResourceBundle strutsTrace =
		ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_trace");
	/**
	 * Supplies the message patterns for keys such as STRUTSERROR0011F. Each is formatted with the
	 * caught exception's toString as its only argument.
	 */
	protected static ResourceBundle strutsException =
		ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_exception");
		
	/**
	 * One helper per processor instance, shared by all requests it handles. It creates contexts,
	 * copies form data and decides switch and final-action cases.
	 */
	private BTTRequestProcessorUtil processorUtil = null;
	
	/**
	 * The constructor
	 */
	public BTTRequestProcessor(){
		super();
		this.processorUtil = new BTTRequestProcessorUtil();
	}
	
    /**
     * Override super method (RequestProcessor#process) to perform some BTT 
     * process tasks before launching the action using super.process method
     * 
     * @param req The servlet request object representing by HttpServletRequest
     * @param res The servlet response object representing by HttpServletResponse
     */
	public void process(HttpServletRequest req , HttpServletResponse res )
			throws IOException, ServletException {
		 //process controller to set 'module'
		 prepareBTTProcess(req, res);

		 // Identify the path component we will use to select a mapping
         String path = processPath(req, res);
         // A null path means there is nothing to map, so no context handling or action runs for
         // this request.
         if (path == null) {
             return;
         }
         if (log.isDebugEnabled()) {
             log.debug("Processing a '" + req.getMethod() +
                       "' for path '" + path + "'");
         }
        // The form is looked up or created in its scope before super.process runs the full Struts
        // chain. That chain resolves path, mapping and form again and then calls
        // processActionPerform below.
        processActionForm(req, res, processMapping(req, res, path));
		 
		 // Do super's action (let mapping and validate)
          super.process(req, res);		
	}
	 
	/**
    * Override super method (RequestProcessor#processActionPerform) to perform some BTT 
    * process tasks before launching the action using super.processActionPerform method
    * 
    * @return ActionForward
    * @param request The servlet request object representing by HttpServletRequest
    * @param response The servlet response object representing by HttpServletResponse
    * @param action The instance of customized Action
    * @param form The instance of ActionForm to be bind to the Action
    * @param mapping The instance of customized subclass of BTTBaseActionMapping
    */

	protected ActionForward processActionPerform(HttpServletRequest request,
            HttpServletResponse response,
            Action action,
            ActionForm form,
            ActionMapping mapping)
            throws IOException, ServletException {
            			
		// The mapping's scope picks the context used for form data. "session" uses the process
		// context, and any other value uses a per-action context.
		String scope = mapping.getScope();
		
		// Mappings of other types get plain Struts behaviour, with no context copying, switch
		// handling or flow cleanup.
		if(!(mapping instanceof BTTBaseActionMapping)){
			return super.processActionPerform(request,response,action,form,mapping);
		} 
		int popContextCount = 0;
		// The servlet context must hold a Boolean under "directMapping", or the unboxing fails.
		// The flag is passed to populateToContext, and when it is true the copy from context back
		// into the form after the action is skipped.
		boolean directInputMapping =	((Boolean) this.getServletContext().getAttribute("directMapping")).booleanValue();
		if(scope.equals("session")){
			//when scope set to session, always use session context
			
			try{
				// Precondition: a session-scoped mapping may not name an action context, because
				// its data always goes to the process context.
				if(processorUtil.getActionContextName(mapping) != null && 
				 !processorUtil.getActionContextName(mapping).equals("")){
					// This exception is caught by the ServletException handler below, so it
					// reaches the Struts exception handling rather than the container.
					throw new ServletException
					("when scope set to session not permit define actionContext");	
				 }
				 
				
				//run ActionForm populate
				 if(!processorUtil.populateToContext(form,BTTRequestProcessorUtil.getProcessCtx(request,mapping),mapping,request,response,directInputMapping)){
				 	// A false result from populateToContext sends the user back to the mapping's
				 	// input. With no input configured, that is reported through processException
				 	// instead.
				 	if(mapping.getInput() ==null)
				 		throw new ServletException("please define input type in your struts_config.xml");
				 	else 
				 		return mapping.getInputForward();
				 }
				
				
			}catch (DSEInvalidArgumentException ei){
				return super.processException (request, response,ei,
						  				form, mapping);
		 	}
			catch(ServletException se){
				return super.processException(request, response,se,
	        							  form, mapping);
			}
		}else{

			// For non-session scopes, a fresh action context is created for this request before
			// any form data is copied into it.
			try{
				processorUtil.createActionCtx(request,mapping);
			}catch (Exception e){
				// The message is only looked up and formatted when the trace check passes. The
				// exception is handed to processException either way.
				if(Trace.doTrace("#CORE",
					256,32)){
					String key = "STRUTSERROR0011F";
					String value = strutsException.getString(key);
					MessageFormat mf = new MessageFormat(value);
					Object[] msgParams = new Object[1];
					msgParams[0] = e.toString();
					Trace.trace("#CORE", 
						256,32,
						Settings.getTID(),mf.format(msgParams));
					}
				return super.processException (request, response,e,
					form, mapping);
			}

			//run ActionForm populate
			try{
					
				// Same input handling as the session branch, but it targets the action context
				// created just above.
				if(!processorUtil.populateToContext(form,BTTRequestProcessorUtil.getActionCtx(request,mapping),mapping,request,response,directInputMapping)){
					if(mapping.getInput() ==null ){
						throw new ServletException("please define input in your struts_config.xml");
				
					}
					else{
						return mapping.getInputForward();
					}
				}
			
			
			}catch (DSEInvalidArgumentException ei){
				return super.processException (request, response,ei,
						  				form, mapping);
		 	}
			catch(ServletException se){
				return super.processException(request, response,se,
	        							  form, mapping);
			}
		}
		
		
		// Before a switch into another flow, the parent mapping and parent process context are
		// stored in the session under keys ending in this process id. The final action of the
		// child flow reads them back through its parent id.
		if(action instanceof SwitchAction){
			//setup process switch context
			String pId=	BTTRequestProcessorUtil.getProcessId(request,mapping);
			SessionWrap.setValue(request,"PARENTSWITCHMAPPING"+pId,mapping);
			SessionWrap.setValue(request,"PARENTCTX"+pId,BTTRequestProcessorUtil.getProcessCtx(request,mapping));
			
			// Precondition: a SwitchAction must be configured with a BTTSwitchActionMapping, or
			// this cast throws.
			BTTSwitchActionMapping switchMapping=(BTTSwitchActionMapping)mapping;
			
			BTTProcessCtxMapperConfig pscConfig=((BTTModuleConfig)switchMapping.getModuleConfig()).getBTTProcessCtxMappersConfig().findProcessCtxMapperConfig(switchMapping.getProcessCtxMapperTo());
			
			BTTProcessCtxMapperConfig pscConfig1=((BTTModuleConfig)switchMapping.getModuleConfig()).getBTTProcessCtxMappersConfig().findProcessCtxMapperConfig(switchMapping.getProcessCtxMapperFrom());
			
			// The "to" mapper is only needed during this request, so it goes in a request
			// attribute. The "from" mapper goes in the session because it is read again when the
			// child flow returns.
			request.setAttribute("PROCESSCTXMAPPERTO"+pId,pscConfig);
			SessionWrap.setValue(request,"PROCESSCTXMAPPERFROM"+pId,pscConfig1);
			
			request.setAttribute("parentFlowId",pId);
			
			
				//flag switch.. need to attach to process context after switching
			
			request.setAttribute("isSwitch","true");		
		}
		//---cross flow switch process mapping
		if(processorUtil.checkProcessSwitch(mapping,request)){
			try{
				processorUtil.prepareProcessSwitch(mapping,request);
				
				} catch(DSEInvalidArgumentException e){
			    if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0001F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				return super.processException (request, response,e,
                                  				form, mapping);
			}catch(DSEObjectNotFoundException e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0002F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				
				 return super.processException (request, response,e,
                                  				form, mapping);
			} catch(DSEInvalidRequestException e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0003F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				return super.processException (request, response,e,
                                  				form, mapping);
                                  				 
			}			
		}
		//----end cross flow switch process mapping
		
		ActionForward forward= super.processActionPerform(request, response,action, form, mapping);
		

		//populate ActionForm from context
		if(!directInputMapping){
			if(scope.equals("session")){
				try{
					processorUtil.populateFromContext	(form,BTTRequestProcessorUtil.getProcessCtx(request,mapping),mapping);
				}catch (DSEInvalidArgumentException ei){
					return super.processException (request, response,ei,
							  				form, mapping);
			 	}
				catch(ServletException se){
					return super.processException(request, response,se,
		        							  form, mapping);
				}	
			}else{
				
				try{	
				
					processorUtil.populateFromContext	(form,BTTRequestProcessorUtil.getActionCtx(request,mapping),mapping);
				}catch (DSEInvalidArgumentException ei){
					return super.processException (request, response,ei,
							  				form, mapping);
			 	}
				catch(ServletException se){
					return super.processException(request, response,se,
		        							  form, mapping);
				}	
			}
		}
		
		String pId;
		ActionMapping parentSwitchMapping=null;
        // The servlet context must hold a Boolean under "writeChange". When it is true, the
        // process context is written back into the session under the flow-context key after every
        // action.
        if(((Boolean)this.getServletContext().getAttribute("writeChange")).booleanValue()){
				SessionWrap.setValue(request,"com.ibm.btt.struts.BTTFLOWCONTEXT."+BTTRequestProcessorUtil.getProcessId(request,mapping),
									BTTRequestProcessorUtil.getProcessCtx(request,mapping));
        }
        
		
		// Either check ends the flow. The parent id is derived from the process id and stays null
		// when there is no process id, in which case the session key below becomes
		// "PARENTSWITCHMAPPINGnull".
		if(processorUtil.checkFinalAction(mapping,forward) || processorUtil.checkFinalForward(mapping,forward) ){	
			pId=BTTRequestProcessorUtil.getProcessId(request,mapping);
			String parentId=null;
			if(pId!=null){
				parentId = processorUtil.getParentPID(pId);
			}
			
			
			parentSwitchMapping = (ActionMapping)SessionWrap.getValue(
					request,"PARENTSWITCHMAPPING" + parentId);
			
			// only a switch from another module needs to return to its parent
			if(parentSwitchMapping != null && 
					parentSwitchMapping.getModuleConfig().getPrefix().equals(
					mapping.getModuleConfig().getPrefix())){
				parentSwitchMapping = null;
				}
			// With no parent to return to, the flow is torn down. The process context is captured
			// first, then its session entries are removed, including the one createProcessId
			// stored under the process id, and then it is pruned. It is finally exposed as a
			// request attribute so the forwarded view can still read it.
			if(parentSwitchMapping == null){
			
				
				//remove context from process
				Context procCtx= BTTRequestProcessorUtil.getProcessCtx(request,mapping);
				SessionWrap.removeValue(request,"com.ibm.btt.struts.BTTFLOWCONTEXT."+BTTRequestProcessorUtil.getProcessId(request,mapping));
				request.setAttribute("com.ibm.btt.struts.BTTPROCESSORID",BTTRequestProcessorUtil.getProcessId(request,mapping));
				SessionWrap.removeValue(request,BTTRequestProcessorUtil.getProcessId(request,mapping));
				try{
						if(procCtx!=null)
							BTTRequestProcessorUtil.pruneFlowContext(procCtx);
					}
				catch(DSEInvalidRequestException ea ){
					return super.processException (request, response,ea,
                                  				form, mapping);
					}
				catch(DSEObjectNotFoundException eb ){
					return super.processException (request, response,eb,
                                  				form, mapping);
				}

				request.setAttribute("com.ibm.btt.struts.BTTFLOWCONTEXT."+BTTRequestProcessorUtil.getProcessId(request,mapping),procCtx);
				
				// This return skips the action-context unchain at the end of the method.
				return forward; 	
			}	
			// With a parent in another module, the child's resources are released first. Then the
			// forward is rewritten to lead back to the parent, and finally the parent's session
			// entries are cleared.
			try{								
				processorUtil.releaseProcessResource(request,mapping,forward);			
			} catch(DSEInvalidArgumentException e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0004F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				return super.processException (request, response,e,
                                  				form, mapping);
			}catch(DSEObjectNotFoundException e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0005F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				
				 return super.processException (request, response,e,
                                  				form, mapping);
			} catch(DSEInvalidRequestException e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0006F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				return super.processException (request, response,e,
                                  				form, mapping);
                                  				 
			}			
			
			try{		
				forward=processorUtil.updateForward( forward,parentSwitchMapping, request, getServletContext());		
			}catch(Exception e){
				if(Trace.doTrace(                           
    					"#CORE",
    					256,                    
    					32)){    
            		String key="STRUTSERROR0007F";
           			String value = strutsException.getString(key);
           			MessageFormat mf = new MessageFormat(value);
    				Object[] msgParams = new Object[1];
    				msgParams[0] = e.toString();
            		Trace.trace("#CORE",
						256,32,
						Settings.getTID(),mf.format(msgParams));
				}
				return super.processException (request, response,e,
                                  				form, mapping);
                                  				 	
			}			
			
			// Only the session-held entries are removed here. The "to" mapper was stored as a
			// request attribute and ends with the request.
			SessionWrap.removeValue(request,"PARENTSWITCHMAPPING" + parentId);
		 	SessionWrap.removeValue(request,	"PROCESSCTXMAPPERFROM" + parentId);
			SessionWrap.removeValue(request,	"PARENTCTX" + parentId);	
		}
		  
      Context actionContext =null; 
      // A request attribute named "actionContext" is unchained from its parent on the normal exit
      // path. Any failure there propagates as a ServletException rather than going through
      // processException.
      if ((Context)request.getAttribute("actionContext")!= null){
			actionContext=(Context)request.getAttribute("actionContext");
			try{		
					actionContext.unchain();
			}catch(Exception e){
				throw new ServletException(e.getMessage(),e);
			}
      }
       
   		return forward;
	}
	
	
	/**
	 * Uses the superclass path and mapping lookup directly. Any failure while creating or
	 * preparing the process is traced and rethrown as a ServletException, which stops the request
	 * before Struts maps it again.
	 */
	public void prepareBTTProcess(HttpServletRequest request ,HttpServletResponse response) throws IOException,ServletException{
		String path=super.processPath(request, response);
		if (path == null)
			return;
		ActionMapping mapping = super.processMapping(request, response, path);
		//---module setup
		String module=mapping.getModuleConfig().getPrefix();
		// An empty or null module prefix is stored in the session under BTTMODULE as "default".
		if(module==null || module.length()==0)
			module="default";
		
		SessionWrap.setValue(request,"BTTMODULE",module);
		try{
			//at here: will check if the http request(request) has processId. 
			//if does not have, the pid and processCtx will be created
			
			if(BTTRequestProcessorUtil.getProcessId(request,mapping)==null){
					// The process id and process context are created only when no id exists yet.
					// prepareProcess then runs on every request.
					createProcessId(request,mapping);
					processorUtil.createProcessCtx(request,mapping);
			}
			processorUtil.prepareProcess	(mapping,request);
		}catch (Exception e){
			if(Trace.doTrace("#CORE",
			256,32)){
					String key = "STRUTSERROR0011F";
					String value = strutsException.getString(key);
					MessageFormat mf = new MessageFormat(value);
					Object[] msgParams = new Object[1];
					msgParams[0] = e.toString();
					Trace.trace("#CORE", 
					256,32,
					Settings.getTID(),mf.format(msgParams));
			}
			throw new ServletException(e.getMessage(),e);				
		}
	}
	
	/**
	 * The process id is simply the module prefix, or "default" for an empty prefix, and it is
	 * stored in the session under itself. For example, prefix "/loan" gives session key "/loan"
	 * with value "/loan".
	 */
	public void createProcessId(HttpServletRequest request ,ActionMapping mapping){
		Context c1=null;
		Context c2 = null;
 		String mid = mapping.getModuleConfig().getPrefix();
       
        if (mid.length() == 0)
            mid = "default";
       String pId = null;
       pId = mid;
       SessionWrap.setValue(request,
			mid, pId);
	}
	/**
	 * This method is used to commit the current context of the
	 * session, if one is available 
	 * return void
	 */
	
	
	public void commitSessionContext(HttpServletRequest request) throws ServletException{
		// Commits the context that the session handler marks as current for this HTTP session. A
		// missing session entry or context means nothing is committed. Each framework exception is
		// wrapped in a ServletException with its message and cause.
		SessionEntry ctx = null;
		Context actionCtx= null;
		Context        currCtx =null;
		try {
			// request.getSession() creates an HTTP session if none exists, so a session handler
			// lookup always has a session to use.
			ctx = CSSessionHandler.getSession(request.getSession());
		} catch (BTTSMException e) {

			throw new ServletException(e.getMessage(),e);
		}
			
			
		if (ctx != null) {
			String contextId = (String) ctx.getCurrentContext();
			try {
			actionCtx =
				Context.getContextByInstanceID(
					contextId);
				}
			catch (DSEInvalidRequestException ec) {
				throw new ServletException(ec.getMessage(),ec);
			}
		}
		if (actionCtx != null) {
			try{			
				actionCtx.commit();
			}catch (DSEInvalidRequestException ed){
				throw new ServletException(ed.getMessage(),ed);
			}
		}
	}

	/**
	 * Override the default one to commit the
	 * session context after the forward has
	 * been processed.
	 * @see org.apache.struts.action.RequestProcessor#processForwardConfig(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.apache.struts.config.ForwardConfig)
	 */
	protected void processForwardConfig(
		HttpServletRequest request,
		HttpServletResponse response,
		ForwardConfig forward)
		throws IOException, ServletException {

		// The forward or include is carried out first, so the commit happens after the target has
		// run. The commit also runs when the forward is null.
		super.processForwardConfig(request, response, forward);
		commitSessionContext(request);
	}
	

}
