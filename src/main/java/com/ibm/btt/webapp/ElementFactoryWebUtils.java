/*
 * Looks up the element factory that BTTLoader stored in the servlet context.
 */
package com.ibm.btt.webapp;

import com.ibm.btt.element.ElementFactory;

import javax.servlet.ServletContext;

public class ElementFactoryWebUtils{

	public static final String COPYRIGHT = 
		"ACME(R) Multichannel Bank Transformation Toolkit "
		+"Source Materials "
		+"Copyright(C) 2008 - 2017 Acme Software Co. "
		+"- All Rights Reserved "
		+"Highly Confidential Material - All Rights Reserved "
		+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
		+"UNPUBLISHED WORK OF ACME SOFTWARE CO. "
		+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
		+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
		+"WRITTEN PERMISSION OF ACME SOFTWARE CO. "
		+"555-555-0100 ";
		
	public static ElementFactory getElementFactory(ServletContext context) {
		ElementFactory factory = 
			(ElementFactory)context.getAttribute(
					BTTLoader.UNIVERSAL_FACTORY);
		
		// The attribute is missing if startup set up no factory or if contextDestroyed has already
		// removed it; both cases fail here rather than returning null.
		if (factory == null) {
			throw new IllegalStateException(
					"BTT components not initialized, please config "
					+ "com.ibm.btt.webapp.BTTServerStarter"
					+ " as ServletContextListener in web.xml");
		}
		
		return factory;
	}
}
