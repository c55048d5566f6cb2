package com.ibm.btt.struts.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.RequestUtils;

/** <p> utility class that extends <code>RequestUtils</code> </p>
 * **/
public class BTTRequestUtils extends RequestUtils {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM 5724-H82 " +
	"(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp ";
	
 /**
  * Selects the module for this page's request before reading its config, so the lookup below
  * returns that module's config rather than whichever module the request last held.
  */
 public static ModuleConfig getModuleConfig(PageContext pageContext)
    {
 	selectModule((HttpServletRequest)pageContext.getRequest(),pageContext.getServletContext());
	return RequestUtils.getModuleConfig(pageContext) ;
	
	}
 
 /**
	 * Checks to see if the string passed in is null. If it is, then it will
	 * return a empty string; otherwise it will return the string it was passed.
	 * 
	 * @param string
	 *            A string.
	 * @return The string passed in or an empty string if it is null.
	 */
	public static String getString(String string) {
	    if(string != null)
	    	return string;
	    else
	    	return "";
	}

}
