package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.struts.BTTGlobals;
import com.ibm.btt.struts.utils.BTTRequestUtils;

import java.io.IOException;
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

public class BTTActionServlet extends ActionServlet {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	protected static ResourceBundle strutsTrace = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_trace");

	protected static ResourceBundle strutsException = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_exception");

	private static BTTLog log = BTTLogFactory.getLog(BTTActionServlet.class
			.getName());

	/**
	 * Process an HTTP request.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * 
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	protected void process(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		beforeProcess(request, response);
		BTTRequestUtils.selectModule(request, getServletContext());
		getRequestProcessor(getModuleConfig(request)).process(request, response);
	}

	/**
	 * Called before the request is handled by the request processor.
	 * 
	 * @param request
	 * @param response
	 */
	protected void beforeProcess(HttpServletRequest request,
			HttpServletResponse response) {
		// Only looks up the trace text; the result is discarded and nothing is logged.
		strutsTrace.getString("STRUTSINF00001I");
		Settings.getTID();
		return;
	}

	/**
	 * BTTActionServlet uses the BTT module config factory
	 */
	protected ModuleConfig initModuleConfig(String prefix, String paths)
			throws ServletException {
		// Must be set before super.initModuleConfig, which builds the module config with the
		// factory class current at that moment.
		ModuleConfigFactory
				.setFactoryClass("com.ibm.btt.struts.config.BTTModuleConfigFactory");
		return super.initModuleConfig(prefix, paths);
	}

	/**
	 * returns the channel name
	 * 
	 * @return the channel name
	 */
	protected String getChannelTypeName(HttpServletRequest request) {
		String channelTypeName = "HTML";
		return channelTypeName;
	}

	/**
	 * Clean up the resources allocated to the modules of this servlet: their
	 * request processors and plugins.
	 * 
	 */
	protected void destroyModules() {
		// get list of attributes
		ArrayList values = new ArrayList();
		// Names are copied first because attributes are removed inside the loop, and changing them
		// while enumerating could break the enumeration.
		Enumeration names = getServletContext().getAttributeNames();
		while (names.hasMoreElements()) {
			values.add(names.nextElement());
		}
		Iterator keys = values.iterator();
		while (keys.hasNext()) {
			String name = (String) keys.next();
			Object value = getServletContext().getAttribute(name);
			if (value instanceof ModuleConfig) {
				ModuleConfig config = (ModuleConfig) value;
				try {
					// A failure here is logged and cleanup continues, so one bad module does not
					// stop the others.
					getRequestProcessor(config).destroy();
				} catch (ServletException e) {
					if (this.log.doError()) {
						this.log.error("destory module failed", e);
					}
				}
				// shutdown the processor
				if (value instanceof BTTRequestProcessor) {
					((BTTRequestProcessor) value).destroy();
				}
				// Removed before plugin cleanup; the prefix for the plugin key comes from the
				// config variable, not from the attribute.
				getServletContext().removeAttribute(name);
				// get the plugins for this application
				PlugIn plugIns[] = (PlugIn[]) (PlugIn[]) getServletContext()
						.getAttribute("org.apache.struts.action.PLUG_INS"
								+ config.getPrefix());
				if (plugIns != null) {
					// Walks from the last plugin to the first, so plugins are destroyed in the
					// reverse of their start order.
					for (int i = 0; i < plugIns.length; i++) {
						// destroy plugins in reverse order
						int j = (plugIns.length - (i + 1));
						plugIns[j].destroy();
					}
					// remove the plugins attribute
					getServletContext().removeAttribute(
							"org.apache.struts.action.PLUG_INS"
									+ config.getPrefix());
				}
			}
		}
	}

	/**
	 * Initialize the servlet. Loads the BTT settings if needed, initializes
	 * the BTT values and then the servlet itself.
	 * 
	 * @exception ServletException
	 *                if we cannot configure ourselves correctly
	 */
	public void init() throws ServletException {
		try {
			// Settings are loaded only once; a failure is logged and init goes on, so initBTT may
			// then run without settings.
			if (Settings.getSettings() == null) {
				InitManager.reset();
			}
		} catch (Exception e) {
			if (log.doError()) {
				String message = "init btt.xml failed";
				log.error(message, e);
			}

		}
		initBTT();
		super.init();
	}

	/**
	 * This method initializes values specific to BTT.
	 */
	protected void initBTT() {
		// set up the .ini file name
		String chaIniFile = getServletContext().getInitParameter("chaIniFile");

		if (chaIniFile == null) {
			// Default used when the web application sets no chaIniFile context parameter.
			chaIniFile = "dse.ini";
		}
		getServletContext().setAttribute(BTTGlobals.BTTINIFILE_KEY,
				chaIniFile);

		boolean doubleclick = true;
		String value = getServletConfig().getInitParameter(
				BTTGlobals.DOUBLECLICK);
		// Double-click handling is on unless the value is false, no, n or 0 in any case; a missing
		// or unknown value keeps it on.
		if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)
				|| "n".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value)) {
			doubleclick = false;
		}

		getServletContext().setAttribute(BTTGlobals.BTTDOUBLECLICK_KEY,
				new Boolean(doubleclick));

		// set up the token processor
		String tokenProcessor = getServletConfig().getInitParameter(
				"tokenProcessor");

		if (tokenProcessor == null) {
			// Class name only; the class is not loaded here.
			tokenProcessor = "com.ibm.btt.struts.utils.BTTTokenProcessor";
		}
		getServletContext().setAttribute(
				"TokenProcessor",
				tokenProcessor);

		boolean workarea = true;
		String workArea = null;
		// A missing usingWorkArea entry turns the work area off; any value other than "false",
		// including null, leaves it on.
		try {
			workArea = (String) Settings.getSettings().getValueAt(
					BTTGlobals.USINGWORKAREA);

		}// try
		catch (DSEObjectNotFoundException e) {
			workarea = false;
		}// catch (DSEObjectNotFoundException
		if ("false".equalsIgnoreCase(workArea))
			workarea = false;
		getServletContext().setAttribute(BTTGlobals.WORKAREA, new Boolean(workarea));
		
		boolean directmapping = true;
    	String directMapping = getServletConfig().getInitParameter(
                "directmapping");
    	// Unlike double-click, direct mapping is off by default and is on only when the parameter
    	// is present and not "false".
    	if ("false".equalsIgnoreCase(directMapping)
    		|| directMapping == null)
    	{
    		directmapping = false;
    	}
    	getServletContext().setAttribute(BTTGlobals.DIRECTMAPPING,
                new Boolean(directmapping));

	}
}
