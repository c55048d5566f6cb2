/*
 * Keeps one process-wide table of service objects keyed by service ID and routes each request to
 * them. initialize sets the message bundles, starts the server reaper thread and, once per class,
 * fills the table by reading every tag the externalizer lists. processRequest loads the table
 * lazily, then handles three cases: grantServiceID registers or grants a service and replies with
 * its ID and pool UID, releaseService drops a non-pool entry, and any other operation is forwarded
 * to the service registered under the request's ServiceID. BTTServerReapProc reads the same table
 * through getDseServices and removes idle entries from it.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class BTTServiceHolder extends BTTServiceProvider {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	public static final String COMPID = "#SVCA";

	/**
	 * Shared by every holder and by BTTServerReapProc; volatile so that the table assigned inside
	 * the synchronized block in initialize is visible to threads that test it for null without
	 * taking the lock.
	 */
	protected static volatile Hashtable dseServices = null;

	protected final String DEFAULT_SETTING_FILE_PATH = "c:\\dse\\dse.ini";
	
	/** 
	 *	main is intended for testing purposes.
	 */
	public static void main(String[] args) throws Exception {
		BTTServiceHolder svcContainer;
		Hashtable parms;
		String result;

		try {
			svcContainer = new BTTServiceHolder();

			// initialize ignores its argument, so null is accepted here.
			svcContainer.initialize(null);

			parms = new Hashtable(2);
			parms.put("ServiceID", "SampleServiceId");
			parms.put("inc", "100");
			// processRequest wraps its single answer in a Vector, so the result is element 0; the
			// call reaches the service registered as SampleServiceId because parms carries that
			// ServiceID.
			result =
				(String) svcContainer.processRequest(
						"SampleServiceId",
						"addCounter",
						parms).elementAt(
					0);
			System.out.println("Result= " + result);

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.exit(0);
	}

	public void initialize(String dseInit)
		throws
			BTTInitializeServiceHolderException,
			com.ibm.btt.services.BTTCreateServiceException {
			   // The dseInit argument is not used, so both overloads do the same work.
			   initialize() ; 
		}

	public void initialize()
		throws
			BTTInitializeServiceHolderException,
			com.ibm.btt.services.BTTCreateServiceException {
		// set exceptionBundle and TraceBundle;
		Messages.setExceptionBundle(ResourceBundle.getBundle("service_exception"));
		Messages.setTraceBundle(ResourceBundle.getBundle("service_trace"));
		
		// The reaper is started before the table is loaded; BTTServerReapProc.start returns at
		// once when a reaper already exists, so repeated initialize calls do not start more
		// threads.
		BTTServerReapProc.start();
		
		// The class lock together with the null check loads the table only once, even when several
		// holders initialize at the same time; later calls skip the load.
		synchronized (BTTServiceHolder.class) {
		if (dseServices == null) {				
			Vector taglist = Service.getExternalizer().tagList();
			int serviceNum = taglist.size();
			// Sized for the tag count plus two; each tag ID becomes a key and Service.readObject
			// supplies the object stored under it.
			Hashtable table = new Hashtable(serviceNum+2);

			BTTService aService = null;
			String serviceId = null;

			try {
				for (int i = 0; i < serviceNum; i++) {
					serviceId = ((Tag)taglist.elementAt(i)).getId();
					table.put(serviceId, Service.readObject(serviceId));
				}
				dseServices = table;
			} catch (IOException e) {
				// On a read failure the partly filled table is still published, so services read
				// before the failure stay reachable and later calls will not retry the load; the
				// error is then traced and thrown.
				dseServices = table;
				Object[] args = {e.getMessage()};
				if(Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
					Trace.trace(COMPID, Trace.High, Trace.Error,
						"SERVICEERR0007F",
							Messages.formatMsg(
								Messages.getExceptionBundle().getString(
									"SERVICEERR0007F"),args));
				}
				throw new BTTInitializeServiceHolderException(
					DSEException.critical,
					"SERVICEERR0007F",
					Messages.formatMsg(
						Messages.getExceptionBundle().getString("SERVICEERR0007F"),
						args));
			}
		}
		}
	}

	/**
	 *  processRequest is the worker method of this BTTServiceHolder
	 *  and acts upon the request so appropriate service can be invoked.
	 */
	public Vector processRequest(
		String serviceType,
		String opName,
		Hashtable parts)
		throws
			Exception,
			BTTCreateServiceException,
			BTTInitializeServiceHolderException,
			BTTServiceAccessException {
		Vector resultVector = new Vector();
		Object result = null;
		String serviceID = null;
		BTTService aService =null;
		
		// Bundles are set before the entry trace below reads them, which matters on a first call
		// that arrives before initialize has run.
		Messages.setExceptionBundle(ResourceBundle.getBundle("service_exception"));
		Messages.setTraceBundle(ResourceBundle.getBundle("service_trace"));

		if(Trace.doTrace(COMPID, Trace.Low, Trace.Information))
		{
			Object[] args = {"BTTServiceHolder.processRequest"};
			Trace.trace(COMPID, Trace.Low, Trace.Information,
				"SERVICEINFO0002I",
				Messages.formatMsg(
					Messages.getTraceBundle().getString(
	                	"SERVICEINFO0002I"),args));
		}

		// Lazy load: the first request on an uninitialized holder fills the shared table.
		if (dseServices == null) {
			initialize(null);
		}

		//judge if it is request for genericService
		serviceID= (String)parts.get("ServiceID");
		// A grant happens only when the caller's ServiceID is empty or not yet registered; for an
		// ID already in the table nothing is added and the returned Vector stays empty.
		if(opName.equals(BTTServiceConstant.GrantServiceID)) {
		    Hashtable hash = new Hashtable();
			if(serviceID == null || serviceID.length()==0 ||
			   getService(serviceID)==null ) 
			{
			   // Judge if the aService instance already exist.
			   // if we have instance already , we do not need to create again.									   
			   if((aService=getService(serviceType))!=null &&
			   	  aService instanceof GenericPool){
					// An existing GenericPool registered under the type name is reused: it hands
					// out a Poolable whose grant time and UID go into the reply, and the reply's
					// ServiceID becomes the type name, not the caller's.
					serviceID = serviceType;                                    		  
			        result = aService.processRequest(BTTServiceConstant.GetPoolable,parts);
                   	hash.put(BTTServiceConstant.GrantTime,((Poolable)result).getGrantTime());
			        result = ((Poolable)result).getUID();
			   }else { 
					// No pool is registered for this type, so a fresh service object is read.
					aService = (BTTService)Service.readObject(serviceType);
				    
				    // get a generated serviceID if user does not provide one                                    		
                	if (serviceID == null || serviceID.length() == 0) {
                    	// Example: type Counter whose object hash code is 12345 is registered as
                    	// Counter12345.
                    	serviceID = serviceType + Integer.toString(aService.hashCode());
                	}                                				    
                	
                	// we need to put the aService into dseServices no matter aService is GenericPool or not
				   	if(aService instanceof GenericPool){
					   // A new pool is registered under its type name, so later grants for that
					   // type find it through the reuse branch above.
					   serviceID = serviceType;                                    		  
				       result = aService.processRequest(BTTServiceConstant.GetPoolable,parts);
                   	   hash.put(BTTServiceConstant.GrantTime,((Poolable)result).getGrantTime());
				       result = ((Poolable)result).getUID();
                 	   dseServices.put(serviceID, aService);
					}else { 
				        // A non-pool service is registered under the caller's or the generated ID
				        // and reports pool UID -1.
				        dseServices.put(serviceID, aService);
				    	result = BTTServiceConstant.NonPoolInstance;
			       }                                    				
			   }
			   
			   // Put the new serviceID and its poolUID to Hashtable which will be return.
			   hash.put("ServiceID", serviceID);
			   // The reply map holds ServiceID and PoolUID, plus GrantTime when a pool granted the
			   // object.
			   hash.put(BTTServiceConstant.PoolUID, result);
			   resultVector.add(hash);
		   }
		}else if(opName.equals(BTTServiceConstant.ReleaseService)) {
               //judge if serviceObj is instance of GenericPool, if not , we need to remove it from hashtable.
               if(!(getService(serviceID) instanceof GenericPool)){
       		       // Pools stay registered so they can keep granting; any other entry is removed.
       		       // A missing ServiceID already fails in getService, because Hashtable rejects
       		       // null keys.
       		       dseServices.remove(serviceID);
			   }		   
			   // the result of a release is simply "OK".
			   resultVector.add("OK");
		}else {
		
		   // Every other operation goes to the service under the request's ServiceID; an unknown
		   // ID is traced and thrown as BTTServiceAccessException.
		   aService = getService(serviceID);
		   
		   if(aService==null){
           		Object[] args = {serviceID};
           		if(Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
					Trace.trace(COMPID, Trace.High, Trace.Error,
						"SERVICEERR0008F",
							Messages.formatMsg(
								Messages.getExceptionBundle().getString(
									"SERVICEERR0008F"),args));
				}
           		throw new BTTServiceAccessException(
					DSEException.critical,
					"SERVICEERR0008F",
					Messages.formatMsg(
						Messages.getExceptionBundle().getString("SERVICEERR0008F"),
				   			args));           	   
           	}
           	
           	// getPoolable sent to a non-pool service is answered with -1 and never forwarded.
           	if(!(aService instanceof GenericPool) && 
           	    opName.equals(BTTServiceConstant.GetPoolable)){
               result = BTTServiceConstant.NonPoolInstance;	   
           	}else{    	
              // For BTTServiceImpl services this call also refreshes the last-access time the
              // reaper checks.
              result = aService.processRequest(opName,parts);              
            }  
		   //put the result into a vector since this method returns vector
		   resultVector.add(result);
		}

		if(Trace.doTrace(COMPID, Trace.Low, Trace.Information))
		{
			Object[] args = {"BTTServiceHolder.processRequest"};
			Trace.trace(COMPID, Trace.Low, Trace.Information,
				"SERVICEINFO0003I",
				Messages.formatMsg(
					Messages.getTraceBundle().getString(
	                	"SERVICEINFO0003I"),args));
		}

		return resultVector;
	}

	/**
	 * A key that is absent returns null; a lookup failure, such as a null ID, is traced and
	 * rethrown as DSEInternalErrorException.
	 */
	protected BTTService getService(String serviceID) throws Exception {
		try {
			return (BTTService) dseServices.get(serviceID);
		} catch (Exception e) {
			Object[] args = {e.getMessage()};
			if(Trace.doTrace(COMPID, Trace.High, Trace.Error))
			{
				Trace.trace(COMPID, Trace.High, Trace.Error,
					"SERVICEERR0009F",
						Messages.formatMsg(
							Messages.getExceptionBundle().getString(
								"SERVICEERR0009F"),args));
			}
			throw new DSEInternalErrorException(
				DSEException.critical,
				"SERVICEERR0009F",
				Messages.formatMsg(
					Messages.getExceptionBundle().getString("SERVICEERR0009F"),
					args));

		}
	}
	
	/**
	 * Returns the live shared table itself; BTTServerReapProc iterates over it and removes entries
	 * from it.
	 */
	public static Hashtable getDseServices() {
	    return dseServices;
	}
}
