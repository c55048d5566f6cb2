/*
 * Struts controller servlet that prepares BTT settings and context attributes before Struts
 * starts, and routes each request through BTT module selection. init loads the BTT settings if
 * they are absent. initBTT then writes BTT_CHAINIFILE, BTT_DOUBLECLICK, TokenProcessor, workarea,
 * directMapping and writeChange into the servlet context, where BTTBaseAction later reads them,
 * and only after that does the Struts init run. initModuleConfig installs the BTT module config
 * factory before a module is parsed, and destroyModules tears down each ModuleConfig found among
 * the context attributes together with its plug-ins.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.struts.actions.BTTBaseAction;
import com.ibm.btt.struts.utils.BTTRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.ModuleConfigFactory;

public class BTTActionServlet extends ActionServlet {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "
			+ "Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. "
			+ "2005,2006 All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Corp ";

	protected static ResourceBundle strutsTrace = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_trace");

	protected static ResourceBundle strutsException = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_exception");

	  private static BTTLog log = BTTLogFactory.getLog(BTTActionServlet.class.getName());

	/**
	 * Selects the module for the request and hands it to the module's request processor.
	 */
	protected void process(HttpServletRequest request,
						   HttpServletResponse response) throws IOException, ServletException
	{

		// The hook runs first; the module is then chosen, so getModuleConfig returns the
		// configuration of the module selected here.
		beforeProcess(request, response);


		BTTRequestUtils.selectModule(request, getServletContext());

		getRequestProcessor(getModuleConfig(request)).process(request, response);

	}

	/**
	 * Hook run before each request is processed.
	 */
	 
	protected void beforeProcess(HttpServletRequest req,
										  HttpServletResponse resp)
	{
		 String trace = strutsTrace.getString("STRUTSINF00001I");

       
		 Settings.getTID();        
	}
	

	
	
	protected ModuleConfig initModuleConfig(String prefix, String paths)
			throws ServletException {
		
		// The factory class is a static Struts setting, so it is set before super parses the
		// module, making that factory build the config.
		ModuleConfigFactory.setFactoryClass("com.ibm.btt.struts.config.BTTModuleConfigFactory");
		return super.initModuleConfig(prefix,paths);
	}
	
	protected String getChannelTypeName(HttpServletRequest req) {

		// Fixed value that does not depend on the request.
		String channelTypeName = "HTML";

		return channelTypeName;

	}

	protected void destroyModules() {
		ModuleConfig config;
		// Names are copied into a list first because the loop removes context attributes, and
		// removing them while walking the live enumeration would disturb it.
		ArrayList beans = new ArrayList();
		Enumeration names=getServletContext().getAttributeNames();

		while (names.hasMoreElements()) {
			beans.add(names.nextElement());
		}
		String name;
		Object value;
		Iterator keys = beans.iterator();

		while (keys.hasNext()) {
			name = (String) keys.next();
			value = getServletContext().getAttribute(name);
			if (value instanceof ModuleConfig) {
				config = (ModuleConfig) value;
				try {
					// A processor that fails to destroy is logged, and teardown continues with the
					// rest of the module.
					getRequestProcessor(config).destroy();
				} catch (ServletException e) {
					if (log.doError()) {
						log.error("destory module failed", e);
					}
				}

				if (value instanceof BTTRequestProcessor) {
					((BTTRequestProcessor) value).destroy();
				}

				getServletContext().removeAttribute(name);

				// Plug-ins are stored under PLUG_INS_KEY plus the module prefix and are destroyed
				// in reverse order; with three plug-ins, i = 0, 1, 2 gives indexes 2, 1, 0.
				PlugIn plugins[] = (PlugIn[]) getServletContext()
						.getAttribute(
								Globals.PLUG_INS_KEY + config.getPrefix());
				if (plugins != null) {
					int lastelement;
					for (int i = 0; i < plugins.length; i++) {
						lastelement = plugins.length - (i + 1);
						plugins[lastelement].destroy();
					}
					getServletContext().removeAttribute(
							Globals.PLUG_INS_KEY + config.getPrefix());
				}

			}
		}

	}

	public void init() throws ServletException {
		try {
			// Settings are loaded only when none exist yet; a failure is only logged, so initBTT
			// and the Struts init still run.
			KeyedCollection settings = Settings.getSettings();
			if (settings == null) {
				InitManager.reset();
			}
		} catch (Exception e) {
			if (log.doError()) {
				String message = "init btt.xml failed";
				log.error(message, e);
			}

		}
		initBTT();
		// initBTT runs before super.init so its context attributes exist before Struts initialises
		// its modules.
		super.init();
	}

	protected void initBTT() {
		String chaIniFile = getServletContext().getInitParameter("chaIniFile");
		if (chaIniFile == null) {
			chaIniFile = "btt.xml";
		}
		getServletContext().setAttribute("BTT_CHAINIFILE", chaIniFile);

		// Double-click protection is on by default and a missing parameter keeps it on; only
		// false, no, n or 0, in any case, turn it off.
		boolean doubleclick = true;
		String value = this.getServletConfig().getInitParameter("doubleClick");
		if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)
				|| "n".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value)) {
			doubleclick = false;
		}
		getServletContext().setAttribute("BTT_DOUBLECLICK",
				new Boolean(doubleclick));

		String tokenProcessor = this.getServletConfig().getInitParameter(
				"tokenProcessor");
		
		if (tokenProcessor == null){
			tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
		}
		getServletContext().setAttribute("TokenProcessor", tokenProcessor);

		// workarea becomes false when the settings lack WorkArea.usingWorkArea or hold "false";
		// any other value keeps it true.
		boolean workarea = true;
		String workArea=null;
		try
		{
			
			workArea = (String)Settings.getSettings().getValueAt(BTTBaseAction.USING_WORKAREA);
		}catch(DSEObjectNotFoundException e)
		{
			workarea = false;
		}
		if("false".equalsIgnoreCase(workArea))
		{
			workarea=false;
			
		}
		getServletContext().setAttribute("workarea", new Boolean(workarea));
		
		boolean directmapping = true;
		String directMapping = this.getServletConfig().getInitParameter("directmapping");
		// These two flags default the other way: a missing value or "false" gives false, and any
		// other value, such as "yes" or even "0", gives true.
		if ("false".equalsIgnoreCase(directMapping) || directMapping ==null ) {
			directmapping = false;
		}
		getServletContext().setAttribute("directMapping",new Boolean(directmapping));
		
		boolean isWriteChanged = true;
		String writeChange = this.getServletConfig().getInitParameter("isWriteChange");
		if ("false".equalsIgnoreCase(writeChange) || writeChange == null ) {
			isWriteChanged = false;
		}
		getServletContext().setAttribute("writeChange", new Boolean(isWriteChanged));
	}
}
