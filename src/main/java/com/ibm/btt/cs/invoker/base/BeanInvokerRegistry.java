package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.cs.servlet.CSConstants;

import java.io.BufferedInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * <code>BeanInvokerRegistry</code> looks up the registration of the type specific
 *<code>BeanInvoker</code>s.
 * <p>
 * Specifically, it provides the following functionalities:
 * <li>The register that stores the references of all <code>BeanInvoker
 *</code>s for a specific type of request.
 * <li>Set some values to the registry type attributes.
 * <li>Get some values from the registry type attributes.
 * <li>To a specific name of the register file, get the corresponding resource that is 
 * described in this file.
 */
public class BeanInvokerRegistry {
	/**
	 * Each registration bundle gives implClass, factory, location, jndiName and isLocal for one
	 * invoker. The instance fields here are only defaults and are read only through getters and
	 * toString.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor Ltd. 2004,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd ";

	/** The name of the bean invoker mapper file */
	public static final String RESOURCE_FILE_NAME = "BeanInvokerRegistryMapper";
	
	/** The name of the file that stores in the format of Properties*/
	public static final String PROP_FILE = "PROP";
	/** The name of the resource bundle files, the RB means "resource bundle"*/
	public static final String RESOURCE_BUNDLE_FILE = "RB";
	
	/** The key to get the BeanInvoker implementor class name*/
	public static final String IMPL_CLASS = "implClass";					
														
	/** The key to get the JNDI object*/
	public static final String JNDI_NAME = "jndiName";
	/** The key to get the Location of the JNDI object*/
	public static final String LOCATION = "location";
	/** The key to get if the JNDI object is local references*/
	public static final String IS_LOCAL = "isLocal";
	/** The key to get the creator factory of the JNDI object */
	public static final String FACTORY = "factory";															
	public static final String EJB_HOME_CLASS_NAME = "homeClassName";
	
	/** The key to get the reply format*/
	public static final String CS_REPLY_FORMAT_NAME = "csReplyFormat";
	public static final String REQUEST_ID = "RequestID";
	
	public static final String REGISTER_MAPPER_KEY = "Invoker.registerMapper";
	
	/** The BeanInvoker ID*/
	private String invokerID = "";
	/** The invokerPropertiesFileName*/
	private String invokerPropertiesFileName = "";
	private String invokerPropPackageName = "";
	private String invokerImplPackageName = "";
	private String invokerImplClassName = "";
	private String jndiName = "";
	private String factory = "com.ibm.websphere.naming.WsnInitialContextFactory";
	private String location = "iiop://localhost:2809";
	private String homeClassName = "";
	private boolean isLocal = true;
	private String bindingType = RESOURCE_BUNDLE_FILE;
	private String csReplyFormat = "";
	
	/**
	 * Load invoker trace messages.
	 */
	protected static ResourceBundle invokerTrace =
		ResourceBundle.getBundle("com.ibm.btt.cs.invoker.base.invoker_trace");

	/**
	 * Load invoker exception.
	 */
	protected static ResourceBundle invokerException =
		ResourceBundle.getBundle("com.ibm.btt.cs.invoker.base.invoker_exception");
	
	/**
	 * Get the register resource bundle of the invoker for the specific request id.
	 * The request id is first looked up directly, then matched against the
	 * keys of the mapper used as regular expressions.
	 * 
	 * @param requestID The specific request id
	 * @return The resource bundle describing the invoker
	 * @throws DSEObjectNotFoundException if the ID of the request is null or 
	 * 		   cannot find the corresponding invokers.
	 */
	public ResourceBundle getBeanInvokerRegister(String requestID)
		throws DSEObjectNotFoundException{

		// A null request ID is rejected before any lookup, with message INVOKERERR0001F.
		if(requestID == null){
			String msg = invokerException.getString("INVOKERERR0001F");
			
			throw new DSEObjectNotFoundException(CSConstants.COMPID,
											     "",
											     msg);	
		}
		
		ResourceBundle invokerRegister = null;
		ResourceBundle factoryRegister = getBeanInvokerFactoryRegister();
		
		//Get invoker
		Enumeration eKeys = factoryRegister.getKeys();
		try{
			String returnValue = "";
			Object invoker = null;
			try{		
				// An exact key match comes first. Only when getString throws (key missing) are the
				// mapper keys tried as regular expressions, and the first key in enumeration order
				// that matches the whole ID wins.
				returnValue = factoryRegister.getString(requestID);
			}
			catch(Exception e){
				while(eKeys.hasMoreElements()){
					String regex = (String)eKeys.nextElement();
				
					if(Pattern.matches(regex, requestID)){
						returnValue = factoryRegister.getString(regex);
						break;
					}				
				}
			} 
			// An empty value, or no regex match (the value stays ""), raises INVOKERERR0002F; the
			// outer catch then rethrows it as INVOKERERR0003F with the request ID.
			if(returnValue == null || returnValue.trim().length() == 0){
				String msg = invokerException.getString("INVOKERERR0002F");
			
				throw new DSEObjectNotFoundException(CSConstants.COMPID,
											     "",
											     msg);	
			}
			else{
				// The value is "<name><sep>RB" or "<name><sep>PROP". Cutting at the marker minus
				// one drops the one separator character, so "a.b.Inv,RB" gives the bundle name
				// "a.b.Inv".
				if(returnValue.indexOf(RESOURCE_BUNDLE_FILE) != -1){
					invokerRegister = ResourceBundle.getBundle(returnValue.substring(0, returnValue.indexOf(RESOURCE_BUNDLE_FILE) - 1));
				}
				else{
					// A value that contains neither marker gives indexOf -1, so substring throws
					// and the lookup fails. The PROP path is read as a class-relative resource.
					String invokerPath = returnValue.substring(0, returnValue.indexOf(PROP_FILE) - 1);
					BufferedInputStream bb = new BufferedInputStream(getClass().getResourceAsStream(invokerPath));
			
					invokerRegister = new PropertyResourceBundle(bb);
					// The stream is closed only on success; if loading fails first it is left
					// open.
					bb.close();
				}
			}
		}
		catch(Exception e){
			String msg = invokerException.getString("INVOKERERR0003F");
			MessageFormat formatter = new MessageFormat(msg);
			msg = formatter.format(new Object[]{ requestID });
			
			throw new DSEObjectNotFoundException(CSConstants.COMPID,
											     "",
											     msg,
											     e);	
		}		
												
		return invokerRegister;
	}
	
	/**
	 * Get the mapper that registers the specific ID for every existed BeanInvoker, in order to find the relative
	 * BeanInvoker that can be created when suitable requests come.
	 * 
	 * @return a ResourceBundle object that stores the name of the bean invoker and it's corresponding ID.
	 */
	public ResourceBundle getBeanInvokerFactoryRegister()
		throws DSEObjectNotFoundException{		
	
		ResourceBundle factoryRegister = null;
		String registerName = null;
		try{
			
			// The mapper name can be overridden by the Invoker.registerMapper setting; if reading
			// it fails, the BeanInvokerRegistryMapper bundle in this class's package is used.
			registerName = (String)Settings.getSettings().getValueAt(BeanInvokerRegistry.REGISTER_MAPPER_KEY);
			
		}
		catch(Exception e){			
			
			String packageName = this.getClass().getPackage().getName();
			registerName = packageName + "." + RESOURCE_FILE_NAME;
			
		}
		// A missing bundle throws MissingResourceException, which is not caught here.
		factoryRegister = ResourceBundle.getBundle(registerName);
		
		return factoryRegister;
	}
	
	/**
	 * @return the bindingType
	 */
	public String getBindingType() {
		return bindingType;
	}
	
	/**
	 * @return the factory
	 */
	public String getFactory() {
		return factory;
	}
	
	/**
	 * @return the homeClassName
	 */
	public String getHomeClassName() {
		return homeClassName;
	}
	
	/**
	 * @return the invokerID
	 */
	public String getInvokerID() {
		return invokerID;
	}

	
	/**
	 * @return the invokerImplClassName
	 */
	public String getInvokerImplClassName() {
		return invokerImplClassName;
	}
	
	/**
	 * @return the invokerImplPackageName
	 */
	public String getInvokerImplPackageName() {
		return invokerImplPackageName;
	}
	
	/**
	 * @return the invokerPropPackageName
	 */
	public String getInvokerPropPackageName() {
		return invokerPropPackageName;
	}
	
	/**
	 * @return the invokerPropertiesFileName
	 */
	public String getInvokerPropertiesFileName() {
		return invokerPropertiesFileName;
	}
	
	/**
	 * @return the isLocal
	 */
	public boolean isLocal() {
		return isLocal;
	}
	
	/**
	 * @return the jndiName
	 */
	public String getJndiName() {
		return jndiName;
	}
	
	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * @param bindingType the bindingType to set
	 */
	public void setBindingType(String bindingType) {
		this.bindingType = bindingType;
	}
	
	/**
	 * @param factory the factory to set
	 */
	public void setFactory(String factory) {
		this.factory = factory;
	}
	
	/**
	 * @param homeClassName the homeClassName to set
	 */
	public void setHomeClassName(String homeClassName) {
		this.homeClassName = homeClassName;
	}
	
	/**
	 * @param invokerID the invokerID to set
	 */
	public void setInvokerID(String invokerID) {
		this.invokerID = invokerID;
	}
	
	/**
	 * @param invokerImplClassName the invokerImplClassName to set
	 */
	public void setInvokerImplClassName(String invokerImplClassName) {
		this.invokerImplClassName = invokerImplClassName;
	}
	
	/**
	 * @param invokerImplPackageName the invokerImplPackageName to set
	 */
	public void setInvokerImplPackageName(String invokerImplPackageName) {
		this.invokerImplPackageName = invokerImplPackageName;
	}
	
	/**
	 * @param invokerPropPackageName the invokerPropPackageName to set
	 */
	public void setInvokerPropPackageName(String invokerPropPackageName) {
		this.invokerPropPackageName = invokerPropPackageName;
	}
	
	/**
	 * @param invokerPropertiesFileName the invokerPropertiesFileName to set
	 */
	public void setInvokerPropertiesFileName(String invokerPropertiesFileName) {
		this.invokerPropertiesFileName = invokerPropertiesFileName;
	}
	
	/**
	 * @param isLocal the isLocal to set
	 */
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	
	/**
	 * @param jndiName the jndiName to set
	 */
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	
	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * @return the csReplyFormat
	 */
	public String getCsReplyFormat() {
		return csReplyFormat;
	}
	
	/**
	 * @param csReplyFormat the csReplyFormat to set
	 */
	public void setCsReplyFormat(String csReplyFormat) {
		this.csReplyFormat = csReplyFormat;
	}
	
	public String toString(){
		// The output follows the bundle key format. implClass is joined as package plus "." plus
		// class, so with both empty it prints "implClass=.".
		StringBuffer ret = new StringBuffer("");
		ret.append(BeanInvokerRegistry.IMPL_CLASS).append("=")
				.append(this.getInvokerImplPackageName()).append(".")
				.append(this.getInvokerImplClassName())
				.append("\n");
		ret.append(BeanInvokerRegistry.JNDI_NAME).append("=")
				.append(this.getJndiName())
				.append("\n");
		ret.append(BeanInvokerRegistry.FACTORY).append("=")
				.append(this.getFactory())
				.append("\n");
		ret.append(BeanInvokerRegistry.LOCATION).append("=")
				.append(this.getLocation())
				.append("\n");
		ret.append(BeanInvokerRegistry.EJB_HOME_CLASS_NAME).append("=")
				.append(this.getHomeClassName())
				.append("\n");
		ret.append(BeanInvokerRegistry.IS_LOCAL).append("=")
				.append(this.isLocal)
				.append("\n");
		ret.append(BeanInvokerRegistry.CS_REPLY_FORMAT_NAME).append("=")
				.append(this.getCsReplyFormat())
				.append("\n");
		
		return ret.toString();
	}	
}
