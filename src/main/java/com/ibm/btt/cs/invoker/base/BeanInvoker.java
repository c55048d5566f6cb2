package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * This interface provides a set of operations to an object that intends to call
 * an EJB component in the BTT Teamed applications.
 */
public interface BeanInvoker {
	/**
	 * The invoker lifecycle is: bundle and request ID are set at creation, then system data and
	 * proxy, then invoke(), then clear() on release, after which the object may be cached and used
	 * again.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor Ltd. 2004,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd ";
	
	/**
	 * Start to invoke an EJB component in the RequestProcessor.
	 * 
	 * @return the output of this method
	 * @throws DSEInvalidRequestException if an exception occurs
	 */	
	public Object invoke()	throws DSEInvalidRequestException;

	/**
	 * Set the specific <code>ResourceBundle</code> object to the 
	 * BeanInvoker.  The parameters that need by the invoker can be got from 
	 * this resource bundle.
	 * 
	 * @param resource The specific <code>ResourceBundle</code>
	 * @throws DSEObjectNotFoundException if an exception occurs
	 */	
	public void setResource(ResourceBundle resource)
		throws DSEObjectNotFoundException;
	 
	/**
	 * Get the <code>ResourceBundle</code> object.
	 * 
	 * @return The <code>ResourceBundle</code>
	 */	
	public ResourceBundle getResource();	
	
	/**
	 * Clear the resources in the BeanInvoker, such as resource bundle, 
	 * Home object etc., after invoke a EJB method.  
	 * Here BeanInvoker should not close any resource, because those resource
	 * will be used for further invocation and may just be returned back
	 * to the connection pool for reuse.
	 */	
	public void clear();

	/**
	 * Create the specific proxy to the BeanInvoker.  The proxy is a stub of 
	 * a Enterprise Bean component in EJB.
	 * 
	 * @return The specific proxy
	 * @throws DSEInvalidRequestException if an exception occurs
	 */	
	public Object createBeanInvokerProxy() throws DSEInvalidRequestException;

	/**
	 * Set the specific proxy to the BeanInvoker.  The proxy is a stub of 
	 * a Enterprise Bean component in EJB.
	 * 
	 * @param proxy the specific proxy
	 */	
	public void setBeanInvokerProxy(Object proxy);

	/**
	 * Get the specific proxy stored in this BeanInvoker.  The proxy is a stub 
	 * of a Enterprise Bean component in EJB.
	 * 
	 * @return the specific proxy
	 */	
	public Object getBeanInvokerProxy();

	/**
	 * Set the BTTSystemData to the BeanInvoker.  The BTTSystemData contains 
	 * some specific parts of contract data.
	 * 
	 * @param systemData The specific BTTSystemData
	 */	
	public void setSystemData(BTTSystemData systemData);
	
	/**
	 * Get the BTTSystemData that users set in.  The BTTSystemData contains 
	 * some specific parts of contract data.
	 * 
	 * @return The specific BTTSystemData
	 */	
	public BTTSystemData getSystemData();

	/**
	 * Inspect the value that is the result returned by the EJB object,
	 * and return this value as the result of BeanInvoker.
	 * 
	 * @param respondData The respond data
	 * @return The result of BeanInvoker
	 * @throws DSEInvalidRequestException if an exception occurs
	 */	
	public Object processRespondData(Object respondData)
		throws DSEInvalidRequestException;


	/**
	 * Get the request ID.
	 * 
	 * @return The request ID
	 */	
	public String getRequestID();
	
	/**
	 * Set the request ID.
	 * 
	 * @param requestID The specific request ID
	 */	
	public void setRequestID(String requestID);

	/**
	 * Store the request parameters.
	 * 
	 * @param params The request parameters
	 */	
	public void setParams(Hashtable params);
	
	/**
	 * Get the request parameters.
	 * 
	 * @return The request parameters
	 */	
	public Hashtable getParams();
}
