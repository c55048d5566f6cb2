/*
 * Resolves WSDL URIs to WebServiceInfo objects and holds the static state shared with the loader
 * and the deserializers. cachedWebService maps a WSDL URI to its service, and m_hmUserDefineTypes
 * maps a type QName to its UserDefineTypeInfo. getWebServiceInfo looks in the cache first, then in
 * a definition file, then in the WSDL itself, and caches the result.
 */
package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.tool.WSDIIvoker_WSDLExtractor;

import java.util.HashMap;

import javax.xml.namespace.QName;

public class WebServiceManager {
	private static final String COPYRIGHT	= 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " +
		"(C) Copyright Example Corp. 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	
	protected static HashMap<String, WebServiceInfo> cachedWebService = new HashMap<String, WebServiceInfo>();
	private   static  String m_sDefinitionFile = null;
	/**
	 * Used as a set of definition file paths already passed to the loader; the key and the value
	 * are the same path.
	 */
	private static HashMap<String, String> m_wsDefinitionFilesHistory= new HashMap<String, String>();
 
	private static HashMap m_hmUserDefineTypes = new HashMap();
	protected static BTTLog logger = BTTLogFactory.getLog(WebServiceManager.class.getName());
    

	
	public static void  registerUserDefineType(QName typeName , UserDefineTypeInfo typeInfo ){
		
		m_hmUserDefineTypes.put(typeName, typeInfo);
		
	}
	public static UserDefineTypeInfo getUserDefineTypeByName(QName typeName){
		
		
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("getUserDefineTypeByName , : ",typeName));
		}
		// Returns null for a type name that was never registered.
		return (UserDefineTypeInfo)m_hmUserDefineTypes.get(typeName);
	}
	 
	/**
	 * Lookup order is the cache, then the definition file (loaded at most once per path), then
	 * WSDIIvoker_WSDLExtractor, whose result is cached under wsdlURL.
	 */
	public static synchronized WebServiceInfo getWebServiceInfo(String wsDefinitionFile,String wsdlURL) throws Exception{
		 
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("getWebServiceInfo   wsDefinitionFile: ",wsDefinitionFile, 
												  ",  wsdlURL: ",wsdlURL));
		}
		
		WebServiceInfo info = null;
		
		if(cachedWebService != null){
			info = cachedWebService.get(wsdlURL);
		}
		
		if(info == null && wsDefinitionFile != null){
			if(m_wsDefinitionFilesHistory.get(wsDefinitionFile) == null){
				WebServiceInfoLoader.loadWebServices(wsDefinitionFile);
				// The path is recorded even when parsing failed, because the loader does not
				// rethrow, so a bad file is not read again.
				m_wsDefinitionFilesHistory.put(wsDefinitionFile,wsDefinitionFile);
			}
			
			
			info = cachedWebService.get(wsdlURL);
		}
	
		if(info == null){
			info =  WSDIIvoker_WSDLExtractor.extractWSDL(wsdlURL);
			cachedWebService.put(wsdlURL, info);
		}
		
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("getWebServiceInfo   return: ",info));
		}
		return info;
		
	}
	/**
	 * Loads from m_sDefinitionFile only when the cache map is null; otherwise it returns whatever
	 * is cached for the URL, which may be null.
	 */
	private static synchronized WebServiceInfo getWebService(String wsdlURL) throws Exception{
		
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("getWebService   : ",wsdlURL));
		}
		if(cachedWebService == null) {
			loadWebService();
		}
		
		return cachedWebService.get(wsdlURL);
		
	}
	/**
	 * Setting a file reloads at once and adds to the existing cache rather than clearing it.
	 */
	private static void setWSDefinitionFile(String file) throws Exception{
		m_sDefinitionFile = file ;	
		loadWebService();
	}
 
	private static void loadWebService()throws Exception{
		
		WebServiceInfoLoader.loadWebServices(m_sDefinitionFile);
		
	}
	private static Object invokeWebService(String wsdlURL, String operation, Object[] wsArgs) throws Exception{
		
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("invokeWebService  : ",wsdlURL));
		}
		WebServiceInfo ws = getWebService(wsdlURL);
		return ws.invoke(operation,wsArgs);
	}
}
