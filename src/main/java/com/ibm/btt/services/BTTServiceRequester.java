package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.wsif.WSIFException;

/**
 * This is the Base class for each Service Requester classes.
 * It sends requests to the service provider through its service invocation.
 * 
 * <p>
 * All the service requesters extend this class
 * </p>
 * 
 */

public abstract class BTTServiceRequester extends Service
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5648-D89 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, "
			+ "duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

    private String serviceID = null;

	private String serviceType = null;

    private boolean CachingEnabled = true;

    private ServiceInvocation aServiceInvocation;

	public static final String COMPID = "#SVCA";

	private long lastAccess = System.currentTimeMillis();

	/**
	 * Milliseconds; 600000 is 10 minutes, the value used until CacheTimeout is configured.
	 */
	private long inactiveTimeout = 600000;

    /**
     * Process the Request for the Service Provider.
     * <p>When a ServiceID is set, it is added as an argument
     * to the request.</p>
     *
     * @param opName	  The name of the operation to perform
     * @param parts	  The parameters
     * @return		  The first element of the results
     */
    protected Object processRequest(String opName, Hashtable parts)
	 throws Exception
    {  
		//initialize results
        Object result = null;
        
		// The access time is stamped before the call, so even a failed request counts as activity
		// against inactiveTimeout.
		setLastAccess(System.currentTimeMillis());
			
		//add ServiceID to parts 
 		if(serviceID != null)
			parts.put("ServiceID",serviceID);			       

        	try {
	    		// An invoke type other than LOCAL, WSIF or EJB matches no branch and leaves result
	    		// null, so the method returns null without an error.
	    		if (getServiceInvocation().getInvokeType().equals("LOCAL"))
	    		{
		    		//call the Local invocation to process the request
		    		result = ((LocalJavaInvocation) getServiceInvocation()).processRequest(getServiceType(),opName,parts).elementAt(0);
	    		}
	    		else if (getServiceInvocation().getInvokeType().equals("WSIF"))
	    		{
		    		//call the WSIF invocation to process the request
		    		result = ((Vector) ((WSIFInvocation) getServiceInvocation()).processRequest(getServiceType(),opName,parts)).elementAt(0);
	    		}
			    else if (getServiceInvocation().getInvokeType().equals("EJB"))
	    		{
	    			//call the EJB invocation to process the request
		    		result = ((EJBInvocation) getServiceInvocation()).processRequest(getServiceType(),opName,parts).elementAt(0);
	    		}	    		
        	}
		catch (DSEException e)
		{
			// A DSEException is only traced and rethrown as is, keeping its own severity and code;
			// the later catch blocks would otherwise wrap it.
			Object[] args = new Object[2];
			args[0] = "BTTServiceRequester.processRequest";
			args[1] = e.getMessage();

			if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
				Trace.trace(COMPID, Trace.High, Trace.Error,
					"SERVICEERR0001F",
					com.ibm.btt.services.Messages.formatMsg(					
						Messages.getExceptionBundle().getString(
						"SERVICEERR0001F"),args));
				}						
		    throw e;  
		}
	    	catch (WSIFException e)
	    	{
			Object[] args = new Object[3];
			args[0] = "BTTServiceRequester.processRequest";
			args[1] = getServiceInvocation().getInvokeType();
			args[2] = e.getMessage();			

			if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
				Trace.trace(COMPID, Trace.High, Trace.Error,
					"SERVICEERR0011F",
					com.ibm.btt.services.Messages.formatMsg(					
						Messages.getExceptionBundle().getString(
						"SERVICEERR0011F"),args));
				}							
           		 // WSIF failures are wrapped as critical protocol exceptions, with the invoke type
           		 // and the original message in the text.
           		 throw new BTTServiceProtocolException(DSEException.critical,"SERVICEERR0011F",Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0011F"),args));
		}		
	    	catch (Exception e)
	    	{
		    		Object[] args = new Object[3];
				args[0] = "BTTServiceRequester.processRequest";
				args[1] = getServiceInvocation().getInvokeType();
		    		args[2] = e.getMessage();
		    		
		    		if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
					{
					Trace.trace(COMPID, Trace.High, Trace.Error,
						"SERVICEERR0011F",
						com.ibm.btt.services.Messages.formatMsg(					
							Messages.getExceptionBundle().getString(
							"SERVICEERR0011F"),args));
					}
                    
			// Every other failure, including a ClassCastException from a mismatched invocation
			// class or an empty result vector, becomes the same critical protocol exception.
			throw new BTTServiceProtocolException(DSEException.critical,"SERVICEERR0011F",Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0011F"),args));

	    	}  
		//check if the result returns HashMap object, and convert it to Hashtable to make external user consistant	
		if(result instanceof HashMap)
		{
			if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			{
				Trace.trace(COMPID, Trace.Low, Trace.Information,
					"SERVICEINFO0004I",
					Messages.getTraceBundle().getString("SERVICEINFO0004I"));
			}
			
			// Callers always receive a Hashtable, never a HashMap, whichever invocation produced
			// the result.
			result = HashMapToHashtable((HashMap)result);
		}
		
		//check if the return value is Exception type, and throws out the Exception
		if(result instanceof Exception)
			throw ((Exception)result);
		else
			return result;	
    }

    /**
     * Initializes the service requester from a Tag.  The tag
     * Attributes contain the initialization information.
     *
     * @param aTag	the input TAG
     * @return		an object
     * @exception IOException	if an error occurs reading from the tag
     * @exception DSEException	if an error occurs
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
		Enumeration list = aTag.getAttrList().elements();
		TagAttribute atag = null;

		while (list.hasMoreElements())
		{
	    	atag = ((TagAttribute) list.nextElement());
	    	
			if (atag.getName().equals("ServiceID")) 
			{
				setServiceID((String) atag.getValue());
			}
			else if (atag.getName().equals("CachingEnabled")) 
			{
				// Any value other than "true" (ignoring case), including null, turns caching off.
				Boolean flag = new Boolean((String) atag.getValue());
				setCachingEnabled(flag.booleanValue());
			}
			else if (atag.getName().equals("ServiceInvocation")) 
			{
				// Attributes other than the three names handled here are passed to the superclass
				// without being read.
				setServiceInvocation((ServiceInvocation) Service.readObject((String) atag.getValue()));
			}
		}	//end of while
		
		return super.initializeFrom(aTag);
    }

    /**
     * This method takes the configuration file(ResourceBundle) and then
     * initializes the Service Requester properties, then grants a ServiceID.
     *
     * @param config	contains the property
     * @exception Exception
     */
    public void initializeFrom(ResourceBundle config) throws Exception
    {
		// Keys arrive in no fixed order, so each key is handled on its own; none may depend on
		// another having been set first.
		Enumeration flags = config.getKeys();
		
		String name = null;
		
		while (flags.hasMoreElements())
		{
	    	name = (String) flags.nextElement();
	    	
			if (name.equals(BTTServiceRequesterConfig.ServiceIDKey)) 
			{
				setServiceID(config.getString(name));
			}
			else if (name.equals(BTTServiceRequesterConfig.ServiceTypeKey)) 
			{
				setServiceType(config.getString(name));
			}
			else if(name.equals(BTTServiceRequesterConfig.CachingEnabledKey))
			{
				Boolean flag = new Boolean(config.getString(name));
				setCachingEnabled(flag.booleanValue());
			}
			else if(name.equals(BTTServiceRequesterConfig.InvocationKey))
			{
	    			// The invocation is built through the requester factory from the configured
	    			// name and cast to ServiceInvocation.
	    			setServiceInvocation((ServiceInvocation)(BTTServiceRequesterFactory.getServiceRequester(config.getString(name))));
			}
			else if(name.equals(BTTServiceRequesterConfig.CacheTimeoutKey)) 
			{
				//timeout is configured in minutes
				setInactiveTimeout(Integer.parseInt(config.getString(name)) 
					* 60000L);	
			}          
		} //end while

		// A service type is required because every request sends it to the invocation;
		// grantServiceID runs only after all keys are read.
		if (getServiceType() == null) 
	    	{
			throw new BTTCreateServiceRequesterException(DSEException.critical,"SERVICEERR0024F",Messages.getExceptionBundle().getString("SERVICEERR0024F"));
		}
		else			
			grantServiceID();
    }
    
    /*********************************************************************
    * <!-- grantServiceID -->
    * This method will grant an ServiceID from the ServiceProvider, 
    * so the ServiceProvider will be able to use the ServiceID to 
    * inplement the persistence session or caching for servicerequester
    *
    * @exception Exception
    ********************************************************************/    
    public void grantServiceID() throws Exception
    {	 	
		//ServiceID key/values Hashtable 
		Hashtable serviceIDtable = new Hashtable(1);

		//get ServiceID and put it to the key/value Hashtable 
	 	if(getServiceID()!=null && getServiceID().length()>0)
    			serviceIDtable.put("ServiceID",this.getServiceID());

		try {
        		// Sends any existing ServiceID so the provider can reuse it, then replaces it with
        		// the one returned; a result that is not a Hashtable ends in the generic catch
        		// below.
        		setServiceID((String) ((Hashtable) processRequest(BTTServiceConstant.GrantServiceID,serviceIDtable)).get("ServiceID"));

			//if SevrviceID can't be returned 
			if(getServiceID()==null)
			{
				if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
					Trace.trace(COMPID, Trace.High, Trace.Error,
						"SERVICEERR0010F",
						Messages.getExceptionBundle().getString("SERVICEERR0010F"));
				}
		    		throw new BTTCreateServiceRequesterException(DSEException.critical,"SERVICEERR0010F",Messages.getExceptionBundle().getString("SERVICEERR0010F"));
			}
		}
		catch (DSEException e)
		{
			// DSEExceptions, including the one thrown above for a missing ID, pass through
			// unwrapped.
			throw e;
		}
		catch (Exception e)
		{
			Object[] args = new Object[2];
			args[0] = "BTTServiceRequester.grantServiceID";
			args[1] = e.getMessage();

			if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
			{
				Trace.trace(COMPID, Trace.High, Trace.Error,
					"SERVICEERR0001F",
					Messages.formatMsg(Messages.getExceptionBundle().getString(
						"SERVICEERR0001F"),args));
			}
			// Other failures become a critical create exception.
			throw new BTTCreateServiceRequesterException(DSEException.critical,"SERVICEERR0001F",Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));
		}
	}
    
    /*********************************************************************
    * <!-- releaseServiceRequester -->
    * This method will release the serviceID on the ServiceProvider
    *
    * @exception Exception
    ********************************************************************/ 
    public void releaseServiceRequester() throws Exception
    { 		
		//ServiceID key/values Hashtable 
		Hashtable serviceIDtable = new Hashtable(1);		
		//get ServiceID and put it to the key/value Hashtable 
		serviceIDtable.put("ServiceID",this.getServiceID());
	
        	try {
        		// The current ServiceID is sent even when null, in which case Hashtable.put throws
        		// before any request is made and the failure is wrapped below.
        		processRequest(BTTServiceConstant.ReleaseService,serviceIDtable);
		}
		catch(Exception e)
		{			
			Object[] args = new Object[2];
			args[0] = "BTTServiceRequester.releaseServiceRequester";
			args[1] = e.getMessage();

			if (com.ibm.btt.base.Trace.doTrace(COMPID, Trace.High, Trace.Error))
				{
				Trace.trace(COMPID, Trace.High, Trace.Error,
					"SERVICEERR0001F",				
					Messages.formatMsg(Messages.getExceptionBundle().getString(
						"SERVICEERR0001F"),args));
				}			
			// Failures surface as a critical access exception, not a protocol exception.
			throw new BTTServiceAccessException(DSEException.critical,"SERVICEERR0001F",Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0001F"),args));
		}            
    }    

    public void setServiceInvocation(ServiceInvocation ServiceInvocation)
    {
		aServiceInvocation = ServiceInvocation;
    }
    
    public ServiceInvocation getServiceInvocation()
    {
		return aServiceInvocation;
    }

    /**
	 * Set ServiceID
	 *
	 */
    public void setServiceID(String serviceID)
    {
		this.serviceID = serviceID;
	}
    
	/**
	 * Get ServiceID
	 *
	 * @return 	ServiceID
	 */	
	public String getServiceID() throws Exception
	{
		return serviceID;
	}
	
	public void setCachingEnabled(boolean cached)
	{
		this.CachingEnabled = cached;
	}
	
	public boolean getCachingEnabled()
	{
		return this.CachingEnabled;
	}
	
	/**
	 * Creates a new instance of this service requester's class.
	 *
	 * @return	The new service requester instance.
	 * @exception Exception
	 */
	public BTTServiceRequester newInstance() throws Exception {
		// Needs a public no-argument constructor on the concrete subclass; the new instance copies
		// none of this one's settings.
		return (BTTServiceRequester)this.getClass().newInstance();
	}

	public String getServiceType()
	{
		return this.serviceType;
	}
	
	public void setServiceType(String serviceType)
	{
		this.serviceType = serviceType;
	}
	
	public Hashtable HashMapToHashtable(HashMap aHashMap)
	{				
		// A Hashtable rejects null keys and values, so a HashMap holding either makes this throw
		// NullPointerException.
		Object[] objArray = aHashMap.keySet().toArray();		
		int i,n=objArray.length;
		Hashtable resultHash = new Hashtable(n);
		
		for(i=0;i<n;i++){
			resultHash.put(objArray[i],aHashMap.get(objArray[i]));		
		}
		
		return resultHash;
	}	
	
	public long getLastAccess()
    {
		return this.lastAccess;
    }

	public void setLastAccess(long time)
    {
		this.lastAccess = time;
    }
    
	public long getInactiveTimeout()
    {
		return this.inactiveTimeout;
	}

	/**
	 * Value in milliseconds; the config path multiplies minutes by 60000, so 5 minutes gives
	 * 300000.
	 */
	public void setInactiveTimeout(long time) 
    {
		this.inactiveTimeout = time;
    }
	
}
