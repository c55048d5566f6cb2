/*
 * Struts plug-in that, when the module starts, looks up the settings collection and calls
 * InitManager.reset() only if none is found, so an environment that already has settings is left
 * as it is. A failed reset is printed and never stops startup. Destroy does nothing, and the trace
 * and exception bundles are loaded once with the class.
 */
package com.ibm.btt.struts.plugins;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.InitManager;

import java.util.ResourceBundle;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class BTTDefaultNotifier implements PlugIn {

	private final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
	/**
	 * Loaded during class initialization, so a missing bundle makes the class fail to load rather
	 * than failing later.
	 */
	protected static ResourceBundle strutsTrace = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_trace");  //$NON-NLS-1$
	protected static ResourceBundle strutsException = ResourceBundle
			.getBundle("com.ibm.btt.struts.base.struts_exception");  //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.PlugIn#destroy()
	 */
	public void destroy() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.PlugIn#init(org.apache.struts.action.ActionServlet,
	 *      org.apache.struts.config.ModuleConfig)
	 */
	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException {

		KeyedCollection settings = Settings.getSettings();

		if (settings == null) {
			try {
				InitManager.reset();
			} catch (Exception e) {
				// The exception is only printed, so init returns normally and Struts continues
				// starting even when the reset fails.
				e.printStackTrace();
			}
		}

	}

}
