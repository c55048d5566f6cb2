package com.ibm.btt.http;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.cs.html.util.ProcessorExpirationCheckManager;
import com.ibm.btt.event.CSServer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet implementation class for Servlet: InitEnvServlet
 */
public class InitEnvServlet extends HttpServlet {
   private static final long serialVersionUID = 4955145004293390212L;

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

    /**
     * initial the BTT in super container, the config path is defined in 
     * the servlet initial parameter
     * @throws ServletException 
     * @see InitManager
     */
	public void init() throws ServletException {
        String bttConfigPath=getInitParameter("bttConfigPath");
        try {
			// The configuration must be loaded from the bttConfigPath init parameter before the
			// server is created and started.
			InitManager.reset(bttConfigPath);
			CSServer aCSServer = CSServer.getInstance();
			aCSServer.initiateServer();
			// expire idle processors every timeBetweenSessionCheck ms (-1: never): each expired
			// processor is removed from the processor manager
			if (aCSServer.getTimeBetweenSessionCheck() > 0) {
				// The expiration check runs only for a positive interval, so -1 or 0 disables it.
				ProcessorExpirationCheckManager.startExpirationCheckTask(aCSServer.getTimeBetweenSessionCheck());
				ProcessorExpirationCheckManager.addCSProcessorInactivityListener(event -> {
					try {
						ProcessorExpirationCheckManager.performHouseKeeping(event);
					} catch (DSEInvalidRequestException e) {
						// A failed removal is logged and not rethrown, so the listener returns
						// normally.
						log("The expired processor " + event.getProcessorId() + " could not be removed", e);
					}
				});
			}
			
		} catch (Exception e) {
			// Any startup failure is wrapped so the container does not put the servlet into
			// service.
			throw new ServletException( e);
		}
    }   
}
