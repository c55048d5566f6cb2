package com.ibm.btt.cs.invoker.base;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.invoker.cache.BeanInvokerCache;
import com.ibm.btt.cs.invoker.cache.BeanInvokerProxyCache;
import com.ibm.btt.cs.invoker.cache.InvokerCacheFactory;
import com.ibm.btt.cs.servlet.CSConstants;

import java.rmi.RemoteException;
import java.util.ResourceBundle;

import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

/**
 * <code>BeanInvokerFactory</code> creates and gets the type specific
 * <code>BeanInvoker</code>.
 */
public class BeanInvokerFactory {
	
	private final static String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor Ltd. 2004,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd ";
	
	/**The key to get the usingBeanInvokerCache flag*/
	public static String BEAN_INVOKER_CACHE_SWITCH = "BeanInvokerCache";
	/**The key to get the usingBeanInvokerProxyCache flag*/
	public static String BEAN_INVOKER_PROXY_CACHE_SWITCH = "BeanInvokerProxyCache";
	/**the flag of bean invoker cache*/
	private static boolean usingBeanInvokerCache = true;
	/**the flag of BeanInvokerProxyCache cache*/
	private static boolean usingBeanInvokerProxyCache = true;
	
	private static BeanInvokerRegistry registry = null;
	
	/**
	 * Get the BeanInvoker.<br>
	 * When a BeanInvoker is created, a proxy will be set on it accordingly. Invokers and proxies
	 * are taken from the caches when the corresponding cache switches are enabled.
	 * 
	 * @param requestTypeID The request type ID
	 * @param systemData The system information, including session ID 
	 * and subsession ID to the users' request
	 * @return the BeanInvoker
	 * @throws DSEObjectNotFoundException if the object cannot be found
	 * @throws ClassNotFoundException if the class cannot be found
	 * @throws DSEInvalidRequestException if an exception occurs
	 */
	public static BeanInvoker getBeanInvoker(String requestTypeID,BTTSystemData systemData)
		throws DSEObjectNotFoundException, ClassNotFoundException, DSEInvalidRequestException{
		
		// The invoker is either taken from the invoker cache or newly created, and in both cases
		// it ends up with the request's resource bundle, the given system data and a proxy before
		// it is returned.
		BeanInvoker invoker = null;
		
		BeanInvokerRegistry registry = getBeanInvokerRegistry();
		
		//read the settings
		try{
			// Both switches are read again on every call, so the static flags follow the latest
			// mapper bundle; a missing key or a missing mapper ends the call with
			// DSEObjectNotFoundException. Any value other than "true" (case ignored) turns the
			// cache off.
			usingBeanInvokerCache = (new Boolean(registry.getBeanInvokerFactoryRegister().getString(BeanInvokerFactory.BEAN_INVOKER_CACHE_SWITCH))).booleanValue();
			usingBeanInvokerProxyCache = (new Boolean(registry.getBeanInvokerFactoryRegister().getString(BeanInvokerFactory.BEAN_INVOKER_PROXY_CACHE_SWITCH))).booleanValue();
		}
		catch(Exception e){
			throw new DSEObjectNotFoundException(e.getMessage(), e);
		}
		
		//Step 1 Get the invoker from cache
		if(usingBeanInvokerCache) 
			invoker = tryGetBeanInvokerFromCache(requestTypeID);
		
		//Step 2 when cache is disabled or no value in the cache, 
		//create a BeanInvoker instance
		if(invoker == null){
			invoker = createBeanInvoker(requestTypeID);
		}
		else{
			// A cached invoker has had clear() called, but clear() keeps the bundle, so the bundle
			// is set again here for this request type.
			invoker.setResource(registry.getBeanInvokerRegister(requestTypeID));
		}
		
		invoker.setSystemData(systemData);
		
		//Step 3 Get a proxy from the cache
		Object objProxy = null;
		// systemData must not be null here, because its session and subsession IDs form the proxy
		// cache key.
		if(usingBeanInvokerProxyCache)
			objProxy = tryGetBeanProxyFromCache(requestTypeID, systemData.getSessionId(), systemData.getSubsessionId());
			
		// A new proxy is created when the proxy cache is off or has no entry for this request,
		// session and subsession.
		if(objProxy == null){
			objProxy = invoker.createBeanInvokerProxy();			
		}
		
		invoker.setBeanInvokerProxy(objProxy);
		
		return invoker;
	}
	
	/**
	 * Get the BeanInvoker from the cache.
	 * 
	 * @param requestID The request ID
	 * @return BeanInvoker the BeanInvoker
	 */
	private static BeanInvoker tryGetBeanInvokerFromCache(String requestID){
		// Index 0 of InvokerCacheFactory is cast to the invoker cache; index 1 is used for proxies
		// and index 2 for EJB homes.
		return ((BeanInvokerCache)InvokerCacheFactory.getInstance(InvokerCacheFactory.BEAN_INVOKER_CACHE)).createBeanInvokerFromCache(requestID);
	}
	
	/**
	 * Create a BeanInvoker of corresponding request type.
	 * 
	 * @param requestTypeID The request type
	 * @return BeanInvoker the new BeanInvoker
	 */
	private static BeanInvoker createBeanInvoker(String requestTypeID)
		throws DSEObjectNotFoundException{
		
		BeanInvoker invoker = null;
		ResourceBundle beanInvoker = null;
		
		try{
			beanInvoker = getBeanInvokerRegistry().getBeanInvokerRegister(requestTypeID);
	
			// The class named by implClass needs a public no-argument constructor and must
			// implement BeanInvoker, or the call fails with DSEObjectNotFoundException.
			invoker = (BeanInvoker)Class.forName(beanInvoker.getString(BeanInvokerRegistry.IMPL_CLASS)).newInstance();	
	
			invoker.setResource(beanInvoker);
			invoker.setRequestID(requestTypeID);
		}
		catch(Exception e){
			throw new DSEObjectNotFoundException(CSConstants.COMPID, "", e.getMessage(), e);
		}	
		return invoker;
	}
	
	/** 
	 * Get the bean invoker proxy from the cache.
	 * 
	 * @param requestID The request ID 
	 * @param sessionId The session ID
	 * @param subsessionId The subsession ID
	 * @return Object The bean invoker proxy 
	 */	
	private static Object tryGetBeanProxyFromCache(String requestID, String sessionId, String subsessionId){
		return ((BeanInvokerProxyCache)InvokerCacheFactory.getInstance(InvokerCacheFactory.BEAN_INVOKER_PROXY_CACHE)).createBeanInvokerProxyFromCache(requestID, sessionId, subsessionId);
	}
		
	/**
	 * Release the BeanInvoker.
	 * 
	 * @param invoker The BeanInvoker that will be released
	 */
	public static void releaseInvoker(BeanInvoker invoker){

		// The invoker must still hold its system data here, because clear() below sets it to null
		// and the proxy cache key is built from it.
		BTTSystemData systemData = invoker.getSystemData();
			
		//Step 1 Store the proxy
		if(usingBeanInvokerProxyCache){
			// The proxy is cached under request ID, session ID and subsession ID, so a later
			// request of the same type in the same subsession can reuse it.
			putBeanProxyIntoCache(invoker.getRequestID(), systemData.getSessionId(), systemData.getSubsessionId(), invoker.getBeanInvokerProxy());
		}
		else{
			if(invoker.getBeanInvokerProxy() != null){
				try{
					// Without the proxy cache the bean is removed. A proxy that is not an
					// EJBLocalObject is taken to be a remote EJBObject.
					if(invoker.getBeanInvokerProxy() instanceof EJBLocalObject)
						((EJBLocalObject)invoker.getBeanInvokerProxy()).remove();
					else
						((EJBObject)invoker.getBeanInvokerProxy()).remove();
					
					// The proxy is set to null only when remove succeeded; if remove throws, the
					// exception is printed and the proxy stays set until clear().
					invoker.setBeanInvokerProxy(null);
				}
				catch(RemoteException e){
					e.printStackTrace();
				}
				catch(RemoveException e){
					e.printStackTrace();
				}
			}
		}
		//Step 2 Clear the BeanInvoker content
		invoker.clear();
		
		//Step 3 Set the BeanInvoker into the cache
		if(usingBeanInvokerCache){	
			putBeanInvokerIntoCache(invoker);
		}
		else{
			// This only nulls the local variable. With the invoker cache off, the invoker is
			// simply not stored anywhere.
			invoker = null;
		}

	}

	/**
	 * Put this BeanInvoker back to the cache.
	 *
	 * @param invoker The BeanInvoker that will be put back into cache
	 */
	private static void putBeanInvokerIntoCache(BeanInvoker invoker){
		((BeanInvokerCache)InvokerCacheFactory.getInstance(InvokerCacheFactory.BEAN_INVOKER_CACHE)).putBeanInvokerIntoCache(invoker);
	}
	
	/**
	 * Put Object Proxy back to the cache.
	 * 
	 * @param requestID The request ID
	 * @param sessionId The session ID
	 * @param subsessionId The subsession ID
	 * @param beanInvokerProxy The proxy object that will be put into cache
	 */
	private static void putBeanProxyIntoCache(String requestID, String sessionId, String subsessionId, Object beanInvokerProxy){
		((BeanInvokerProxyCache)InvokerCacheFactory.getInstance(InvokerCacheFactory.BEAN_INVOKER_PROXY_CACHE)).putBeanInvokerProxyIntoCache(requestID, sessionId, subsessionId, beanInvokerProxy);
	}
	
	/**
	 * Create System Data
	 * 
	 * @param sessionID The session ID
	 * @param subsessionID The subsession ID
	 * @return systemData The system data
	 */
	private static BTTSystemData createSystemData(String sessionID, String subsessionID){
		BTTSystemData bttSystemData = new BTTSystemData();
		bttSystemData.setSessionId(sessionID);
		bttSystemData.setSubsessionId(subsessionID);
		
		return bttSystemData;	
	}
	
	/**
	 * Get the instance of BeanInvokerRegistry.
	 * 
	 * @return BeanInvokerRegistry the single BeanInvokerRegistry 
	 */
	public static BeanInvokerRegistry getBeanInvokerRegistry(){		
		// Double-checked lazy creation of the single registry, locked on the BeanInvokerRegistry
		// class. The field is not volatile.
		if(registry == null){
			synchronized(BeanInvokerRegistry.class){
				if(registry == null){
					registry = new BeanInvokerRegistry();
				}
			}
		}
		
		return registry;
	}
	
	/**
	 * To check whether the request is registered in the bean invoker config files
	 * 
	 * @param requestID The request ID
	 * @return if the registration of the request is good 
	 * 			return true
	 * 		    else return false
	 */
	public static boolean isRegistedInvoker(String requestID){
		try{
			BeanInvokerRegistry registry = getBeanInvokerRegistry();
			// A request counts as registered when its bundle can be resolved and loaded; any
			// failure is traced and reported as false.
			registry.getBeanInvokerRegister(requestID);
			
			return true;
		}
		catch(Exception e){
			if(Trace.doTrace(CSConstants.COMPID, Trace.High, Trace.Error)){
				Trace.trace(CSConstants.COMPID, Trace.High, Trace.Error, Settings.getTID(), e);
			}
			return false;
		}		
	}
}
