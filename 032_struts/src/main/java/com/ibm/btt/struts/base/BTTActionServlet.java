package com.ibm.btt.struts.base;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.MetaData;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.struts.utils.BTTRequestUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.ModuleConfigFactory;

/**
 * This class extends ActionServlet.
 */

public class BTTActionServlet extends ActionServlet {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
		+ "Restricted Materials of Acme " + "5724-H82 " + "(C) Copyright Acme Inc. 2005,2006 "
		+ "All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Acme Inc ";

	protected static ResourceBundle strutsTrace = ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_trace");
	protected static ResourceBundle strutsException = ResourceBundle.getBundle("com.ibm.btt.struts.base.struts_exception");
	
	/**
	 * Override to retrieve TID information for initial trace statement
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {		
		
		beforeProcess(request, response);
		
		// The module must be selected before the config lookup below, so the request processor
		// matches the request's module prefix.
		BTTRequestUtils.selectModule(request, getServletContext());
		
		getModuleConfig(request);
		
		getChannelTypeName( request );
		
		getRequestProcessor(getModuleConfig(request)).process(request, response);
	}
		
	/**
	 * Hook invoked before each request is processed
	 */
	protected void beforeProcess(HttpServletRequest request, HttpServletResponse response) {
		
		String message = strutsTrace.getString("STRUTSINF00001I");		
		MessageFormat formatter = new MessageFormat(message);
		Object[] args = {};
		
		Settings.getTID();
	}
	
	/**
	 * Over-ridden to set module factory class to BTTModuleConfigFactory
	 */
	@Override
	protected ModuleConfig initModuleConfig(String prefix, String paths) throws ServletException {
		
		// set module config factory using the BTTModuleConfigFactory
        ModuleConfigFactory.setFactoryClass(
			"com.ibm.btt.struts.config.BTTModuleConfigFactory");
	
		// The factory class has to be set before super builds the config, so that modules are
		// created by BTTModuleConfigFactory.
		return super.initModuleConfig(prefix, paths);
	}
	
	/**
	 * Always return HTML
	 */
	protected String getChannelTypeName(HttpServletRequest request) {
		
		return "HTML";
	}
	
	/**
	 * Override to do task on shutdown
	 * <p>
	 * Traverses each of the servlet context attributes, and for each module configuration object found, destroys its request
	 * processor and removes it from the servlet context along with its plug-ins.
	 * <p>
	 * Additionally, trace.stop is called to ensure the trace writer is closed at shut down
	 */
	protected void destroyModules() {

		//ensure trace is stopped and appenders are closed
		try {
		
			// Any failure while stopping trace is ignored so that module cleanup still runs.
			Trace.stop();		
		}
		catch (Exception exception) {
		}
		
		// collect the attribute names so we can iterate through our copy without a
		// concurrency problem
		ArrayList names = new ArrayList();

		// The names are copied first because attributes are removed inside the loop, which would
		// otherwise change the enumeration being walked.
		for (Enumeration e = getServletContext().getAttributeNames(); e.hasMoreElements();) {
			names.add(e.nextElement());
		}

		for (Iterator i = names.iterator(); i.hasNext();) {
			String key = (String) i.next();
			Object value = getServletContext().getAttribute(key);

			// remove the module config and request processor from the servlet context
			// along with any plug-ins instantiated
			if (value instanceof ModuleConfig) {
				ModuleConfig config = (ModuleConfig) value;

				try {
					// A processor that fails to destroy is logged, and cleanup of the module and
					// its plug-ins continues.
					getRequestProcessor(config).destroy();
				}
				catch (ServletException ex) {
					log.error(ex);
				}

				// handle BTT module request processor cleanup
				if (value instanceof BTTRequestProcessor) {
					
					((BTTRequestProcessor) value).destroy();
				}

				// destroy module
				getServletContext().removeAttribute(key);

				// destroy the plugins and remove them from the servlet context
				PlugIn plugIns[] =
					(PlugIn[]) getServletContext().getAttribute("org.apache.struts.action.PLUG_INS" + config.getPrefix());

				if (plugIns != null) {
					
					for (int j = 0; j < plugIns.length; j++) {					
						// Plug-ins are destroyed in reverse order: j = 0 picks index length - 1,
						// so the last plug-in is destroyed first.
						plugIns[plugIns.length - (j + 1)].destroy();
					}

					// The plug-in array is stored under a key that ends with the module prefix, so
					// each module removes only its own entry.
					getServletContext().removeAttribute("org.apache.struts.action.PLUG_INS" + config.getPrefix());
				}
			}
		}
	}
	
	/**
	 * As part of Struts initialization, BTT reads the INI file for values
	 */
	@Override
	public void init() throws ServletException {
		
		try {
			// initialize the Settings
			// be careful not to reload the settings if multiple servlets exist!
			if (Settings.getSettings() == null) {
				MetaData metaData = new MetaData();
			}
		}
		catch (Exception e) {			
			// A failure to load settings is only printed, and servlet initialization continues.
			e.printStackTrace();
		}
		
		// initBTT runs before super.init so its context attributes already exist when Struts
		// initializes modules and plug-ins.
		initBTT();
		super.init();
	}

	/**
	 * Add servlet context objects for the INI file name, DoubleClick, token processor, work area, direct mapping and write change
	 * settings
	 */
	protected void initBTT() {
		
		// initialize the dse.ini file name
		String chaIniFile = getServletContext().getInitParameter("chaIniFile");
		if (chaIniFile == null) {
			chaIniFile = "dse.ini";
		}
		getServletContext().setAttribute("BTT_CHAINIFILE", chaIniFile);

		// initialize the double click setting
		boolean doubleClick = true;
				
		String doubleClickFromConfig = getServletConfig().getInitParameter("doubleClick");
		// Double-click defaults to on; only "false", "no", "n" or "0", in any case, turn it off. A
		// missing or unrecognized value leaves it on.
		if ("false".equalsIgnoreCase(doubleClickFromConfig)
			|| "no".equalsIgnoreCase(doubleClickFromConfig)
			|| "n".equalsIgnoreCase(doubleClickFromConfig)
			|| "0".equalsIgnoreCase(doubleClickFromConfig)) {
			doubleClick = false;
		}
		getServletContext().setAttribute("BTT_DOUBLECLICK", new Boolean(doubleClick));
		
		// initialize the TokenProcessor
		String tokenProcessor = getServletConfig().getInitParameter("tokenProcessor");
		if (tokenProcessor == null) {
			// The class name is stored as a String, not as an instance.
			tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
		}
		getServletContext().setAttribute("TokenProcessor", tokenProcessor);
		
		// initialize the workarea value
		boolean workArea = true;
		String workAreaFromSettings = null;		
		try {
			workAreaFromSettings = (String) Settings.getSettings().getValueAt("WorkArea.usingWorkArea");
		}
		catch (DSEObjectNotFoundException ex) {
			// A missing WorkArea.usingWorkArea key turns the work area off; any value other than
			// "false" keeps it on.
			workArea = false;
		}		
		if ("false".equalsIgnoreCase(workAreaFromSettings)) {
			workArea = false;
		}
		getServletContext().setAttribute("workarea", new Boolean(workArea));
		
		// initialize the direct mapping to application variables setting
		boolean directMapping = true;		
		String directMappingFromConfig = getServletConfig().getInitParameter("directmapping");
		// Direct mapping is opt-in: a missing parameter or "false" disables it, and any other
		// value enables it.
		if ("false".equalsIgnoreCase(directMappingFromConfig) || directMappingFromConfig == null) {
			directMapping = false;
		}
		getServletContext().setAttribute( "directMapping", new Boolean(directMapping));
	
		// initialize the write change setting
		boolean isWriteChange = true;		
		String isWriteChangeFromConfig = getServletConfig().getInitParameter("isWriteChange");
		// Write change is opt-in in the same way: absent or "false" means off.
		if ("false".equalsIgnoreCase(isWriteChangeFromConfig) || isWriteChangeFromConfig == null) {
			isWriteChange = false;
		}
		getServletContext().setAttribute( "writeChange", new Boolean(isWriteChange));
	
	}
}
