package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.cs.invoker.base.xml.BTTXMLFormatter;
import com.ibm.btt.cs.invoker.base.xml.BTTXMLUnFormatter;
import com.ibm.btt.cs.invoker.base.xml.DataElementResultObjectController;
import com.ibm.btt.cs.invoker.base.xml.XMLTokenizer;
import com.ibm.btt.cs.invoker.cache.EJBHomeCache;
import com.ibm.btt.cs.invoker.cache.InvokerCacheFactory;
import com.ibm.btt.cs.servlet.CSConstants;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The implementor class of the interface <code>BeanInvoker</code>.  This 
 * class provides the basic attributes that a BeanInvoker needs, such as resource, 
 * parameters etc.  Specific <code>BeanInvoker</code> can extend this class to
 * obtain the attributes and to set the new attributes 
 * that it requires.
 * <p>
 * Specifically, this class provides the attributes as follows:
 * <li>resource - The specific <code>ResourceBundle</code>.
 * <li>parameters - The input parameters of the execution of an EJB object.
 * <li>context - The <code>Context</code> instance.
 * <li>beanInvokerProxy - The <code>BeanInvokerProxy</code> instance.
 * <li>systemData - The system information that the BeanInvoker may require.
 * <li>requestID - The specific request type ID that the BeanInvoker processes.
 */
public abstract class BeanInvokerImpl implements BeanInvoker {

	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor Ltd. 2004,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd ";
	
	/** The parameters that an EJB object needs*/
	protected Hashtable	ejbParameters = new Hashtable();
	
	/** The <code>ResourceBundle</code> instance*/
	private ResourceBundle resource = null;
	
	/** The <code>Context</code> instance*/
	private Context context = null;
	
	/** The <code>BeanInvokerProxy</code> instance*/
	private Object beanInvokerProxy = null;
	
	/** The system information that the BeanInvoker needs*/
	private BTTSystemData systemData = null;

	/** The request ID*/
	private String requestID = null;
	
	/** Request parameters*/
	private Hashtable params = null;
	
	/**
	 * Start to invoke the specific <code>BeanInvoker</code>.
	 * 
	 * @return the execution result
	 * @throws DSEInvalidRequestException in case the EJB execution fails
	 */
	public Object invoke() throws DSEInvalidRequestException {
		
		try {
			// Any checked or runtime exception from executeEJB is wrapped in
			// DSEInvalidRequestException, with its message and cause kept.
			return executeEJB();
		}
		catch (Exception ee) {
			throw new DSEInvalidRequestException(CSConstants.COMPID,
													"",
													ee.getMessage(),
													ee);
		}
	}

	/**
	 * The template method that will be implemented by the specific 
	 * <code>BeanInvoker</code>.  In this version, to reuse a ServiceInvoker, 
	 * ServiceInvoker needs to obtain the input parameters by 
	 * calling the getXXX method of context, and set the return value 
	 * into context, instead of ServiceInvoker, by calling the setXXX method.
	 * 
	 * @return result of executeEJB.  A type specific result object that is 
	 * required to be sent back to a container object
	 * @throws Exception if an exception occurs
	 */
	public abstract Object executeEJB() throws Exception;
	 
	 /**
	  * Get the Home object based on the properties in the corresponding 
	  * bundle file.
	  * 
	  * @return the home object
	  */
	protected Object getHomeObject() throws Exception {
		 // The keys factory, location, jndiName and isLocal must all be in the bundle; a missing
		 // key throws MissingResourceException.
		 String factory = getResource().getString(BeanInvokerRegistry.FACTORY);
		 String location = getResource().getString(BeanInvokerRegistry.LOCATION);
		 String jndiName = getResource().getString(BeanInvokerRegistry.JNDI_NAME);
		 String isLocal = getResource().getString(BeanInvokerRegistry.IS_LOCAL);
		 
		 
		 // Home objects come from the shared EJB home cache (index 2), keyed by these four
		 // settings. isLocal is true only for "true", case ignored; a missing key throws before
		 // this line.
		 Object obj = ((EJBHomeCache)(InvokerCacheFactory.getInstance(InvokerCacheFactory.EJBHOME_CACHE))).createEJBHomeFromCache(factory, location, 
															jndiName, new Boolean(isLocal).booleanValue());
		 
		 return obj;	 
	 }

	/**
	 * Get a specific EJB parameter by key from the <code>Hashtable</code>.
	 * 
	 * @param key the target key of the parameter
	 * @return the parameter
	 */
	public Object getEjbParameter(String key) {
		
		return ejbParameters.get(key);
	}

	/**
	 * Set the required parameters of the EJB call.
	 * 
	 * @param parameters - the parameters that need to be passed to 
	 * an EJB object
	 */
	public void setEjbParameters(Hashtable parameters) {
		
		// The table is stored as given. If it is null, a later clear() or getEjbParameter call
		// throws NullPointerException.
		ejbParameters = parameters;
	}

	/**
	 * Get the required parameters of the EJB call.
	 * 
	 * @return the parameter list.
	 */
	public Hashtable getEjbParameters() {
		
		return ejbParameters;
	}

	/**
	 * Get the <code>Context</code> instance.
	 * 
	 * @return the context instance
	 */
	public Context getContext() {
		
		return context;
	}

	/**
	 * Set the <code>Context</code> instance to the <code>BeanInvoker.
	 * 
	 * @param context - the <code>Context</code> instance
	 */
	public void setContext(Context context) {
		
		this.context = context;
	}
	
	/**
	 * Inspect and prepare data to return back to requester.  Do some 
	 * pre-process of the returned data.
	 * 
	 *@param returnValue - the requesterService method's return value
	 * @return The processed return value
	 * @throws DSEInvalidRequestException if an exception occurs
	 */
	public abstract Object processRespondData(Object returnValue)
		throws DSEInvalidRequestException;

	/**
	 * Clear the state of the BeanInvoker, such as the proxy, the EJB 
	 * parameters, the context and the system data, after invoking a EJB method.  
	 * Note: Don't close any resource here, because those resource will be 
	 * used for further invocation and may just be returned back to the 
	 * connection pool for reuse.
	 */
	public void clear() {
		
		// The resource, request ID and params are kept, so a cached invoker keeps its
		// registration; the factory sets the bundle again when the invoker is reused.
		beanInvokerProxy = null;
		// The parameter table is emptied in place, so any caller that still holds it sees it empty
		// too.
		ejbParameters.clear();
		context = null;
		systemData = null;
	}
	
	/**
	 * Get the EJB object proxy.
	 * 
	 * @return The EJB object proxy
	 */
	public Object getBeanInvokerProxy(){
		
		return beanInvokerProxy;
	}
	
	/**
	 * Set the EJB object proxy.
	 * 
	 * @param beanInvokerProxyObj The EJB object proxy
	 */
	public void setBeanInvokerProxy(Object beanInvokerProxyObj){
		
		beanInvokerProxy = beanInvokerProxyObj;
	
	}
	
	/**
	 * Create the EJB object proxy.
	 * 
	 * @return The EJB object proxy
	 * @throws DSEInvalidRequestException if an exception occurs
	 */
	public abstract Object createBeanInvokerProxy()
		throws DSEInvalidRequestException;
		
	/**
	 * Get the <code>BTTSystemData</code> instance of this <code>BeanInvoker</code>.
	 * 
	 * @return The request information
	 */
	public BTTSystemData getSystemData(){
	
		return systemData;	
	}
	
	/**
	 * Set the <code>BTTSystemData</code> instance of this <code>BeanInvoker</code>.
	 * 
	 * @param systemData The request information
	 */
	public void setSystemData(BTTSystemData systemData){
	
		this.systemData = systemData;	
	}
	
	/**
	 * Get the <code>Tokenizer</code> instance in terms of delimited token.
	 * 
	 * @param content The content of the <code>Tokenizer</code>
	 * @return The new <code>Tokenizer</code> instance
	 */
	public Tokenizer getDelimitedTokenizer(String content){
		return new DelimitedTokenizerImpl(content);
	}
	
	/**
	 * Get the <code>Tokenizer</code> instance in terms of fix-length token.
	 * 
	 * @param content The content of the <code>Tokenizer</code>
	 * @return The new <code>Tokenizer</code> instance
	 */
	public Tokenizer getFixLengthTokenizer(String content){
		return new FixLengthTokenizerImpl(content);
	}

	/**
	 * Get the <code>ResourceBundle</code> instance of the BeanInvoker.
	 * 
	 * @return the <code>ResourceBundle</code> instance.
	 */
	public ResourceBundle getResource() {	
		return resource;
	}
	 
	/**
	 * Set the bundle to the BeanInvoker.
	 * 
	 * @param resource The <code>ResourceBundle</code> instance
	 */
	public void setResource(ResourceBundle resource) {
		this.resource = resource;
	}
	
	/**
	 * Get the <code>BeanInvokerValidation</code> instance
	 * 
	 * @return the <code>BeanInvokerValidation</code> instance
	 */
	public BeanInvokerValidation getValidation(){
		// A new helper object is returned on each call; none is shared between calls.
		return new BeanInvokerValidation();
	}
	
	/**
	 * Get the <code>BeanInvokerFormatter</code> instance
	 * 
	 * @return the <code>BeanInvokerFormatter</code> instance
	 */
	public BeanInvokerFormatter getFormatter(){
		return new BeanInvokerFormatter();
	}
	
	/**
	 * Get the XMLTokenizer.
	 * 
	 * @param content The tag attributes
	 * @return the XMLTokenizer
	 */
	protected XMLTokenizer getXMLTokenizer(String content){

		return new XMLTokenizer(content);
	}
	
	/**
	 * Get the XMLFormatter.
	 * 
	 * @return the XMLFormatter
	 */
	protected BTTXMLFormatter getXMLFormatter(){
			
		return new BTTXMLFormatter();
	}
	/**
	 * Get the XMLUnFormatter.
	 * 
	 * @return the XMLUnFormatter
	 */
	protected BTTXMLUnFormatter getXMLUnFormatter(){
			
		return new BTTXMLUnFormatter(new DataElementResultObjectController());
	}
	
	/**
	 * Get the XMLUnFormatter.
	 * 
	 * @return the XMLUnFormatter
	 */
	protected BTTXMLUnFormatter getXMLUnFormatter(String userController) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
			
		// The controller is given by class name; loading or creating it may throw the declared
		// reflection exceptions.
		return new BTTXMLUnFormatter(userController);
	}	
	
	/**
	 * Get the request ID.
	 * 
	 * @return The request ID
	 */	
	public String getRequestID(){
		return requestID;
	}
	
	/**
	 * Set the request ID.
	 * 
	 * @param requestID The request ID
	 */	
	public void setRequestID(String requestID){
		this.requestID = requestID;
	}
	
	/** 
	 * Store the request parameters.
	 * 
	 * @param params The request parameters
	 */	
	public void setParams(Hashtable params){
		this.params = params;
	}
	
	/** 
	 * Get the request parameters.
	 * 
	 * @return The request parameters
	 */	
	public Hashtable getParams(){
		return params;
	}
}
