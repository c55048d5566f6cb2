package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class implements a factory to create and release
 * BTTServiceRequesters. This class uses a cache of
 * BTTServiceRequesters to optimize object creation by returning a pre-created
 * BTTServiceRequester from the cache.
 * 
 * <P>
 * Requesters can be created by using a name defined in the ResourceBundle
 * <CODE>ServiceRequesterIDs</CODE>. Each key of that bundle is a requester
 * name and maps to the name of a ResourceBundle that describes one
 * BTTServiceRequester.
 * 
 * <P>
 * Here is an example of the entries read directly by this factory from a
 * BTTServiceRequester resource bundle:
 * 
 * <P>
 * <PRE>
 *  ServiceID=MyTestRequester
 *  
 *  ServiceRequester=com.ibm.btt.services.xml.ServiceRequesterXML
 * </PRE>
 * 
 * The remaining entries are consumed by the requester itself.
 */
public class BTTServiceRequesterFactory
{
	/**
	 * Observability - Component's identifier
	 */
	public static final String COMPID = "#SVCA";

	/**
	 * Table that will keep all ServiceRequesters and their service names.
	 */
	public static Hashtable serviceRequesterHashtable = new Hashtable();
	public Messages msg = new Messages( "service_trace", "service_exception" );

	/**
	 * <BR>
	 * <BR>
	 * Returns a BTTServiceRequester read through Service.readObject.
	 * 
	 * <P>
	 * <STRONG>For example: </STRONG>
	 * <P>
	 * To retrieve a BTTServiceRequester the user must perform the following:
	 * 
	 * <P>
	 * <PRE>
	 * BTTServiceRequester srequester = BTTServiceRequesterFactory
	 * 			.getServiceRequesterByXML( serviceRequesterID );
	 * </PRE>
	 * 
	 * <P>
	 * The requester is cached when its caching is enabled.
	 * 
	 * @param serviceRequesterID
	 *            <code>String</code> identifier of the service resource to read.
	 * @return Requester <code>BTTServiceRequester</code> instance.
	 * @see com.ibm.btt.services.BTTServiceRequester
	 * @throws BTTCreateServiceRequesterException
	 */

	public static BTTServiceRequester getServiceRequesterByXML( String serviceRequesterID )
			throws BTTCreateServiceRequesterException 
	{

		// The message bundles are set on static Messages state at each entry point, so the traces
		// and exceptions below use these bundles whichever entry point ran before.
		Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
		Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );

		BTTServiceRequester requester = null;
		
		// check if requester already exists in cache
		if( (requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceRequesterID )) 
				== null ) {
			try {
				requester = (BTTServiceRequester) Service.readObject( serviceRequesterID );
				// A requester with caching disabled is never stored, so every call with that id
				// reads a new one.
				if( requester.getCachingEnabled() )
					serviceRequesterHashtable.put( serviceRequesterID, requester );
			} catch( IOException ioe ) {
				Object args[] = new Object[2];
				args[0] = "BTTServiceRequesterFactory.getServiceRequesterByXML";
				args[1] = ioe.getMessage();
				// Trace output is built only when tracing is on for this component at these
				// settings. The exception below is thrown either way.
				if( Trace.doTrace( COMPID, Trace.High,
						Trace.Error ) )
					Trace.trace( COMPID, Trace.High,
						Trace.Error, "SERVICEERR0001F",
						Messages.formatMsg( Messages.getExceptionBundle().getString( 
								"SERVICEERR0001F" ), args ) );
				throw new BTTCreateServiceRequesterException(
					DSEException.critical, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0001F" ), args ) );
			}
		}
		return requester;
	}

	/**
	 * <BR>
	 * <BR>
	 * Returns a BTTServiceRequester identified by a key of the
	 * ServiceRequesterIDs ResourceBundle. The value of that key is the name of
	 * the ResourceBundle used to create the requester.
	 * 
	 * <P>
	 * For example, to retrieve a BTTServiceRequester the user must perform the
	 * following:
	 * 
	 * <P>
	 * <PRE>
	 * BTTServiceRequester srequester = BTTServiceRequesterFactory
	 * 		.getServiceRequester(serviceRequesterID);
	 * </PRE>
	 * 
	 * <P>
	 * A cached requester is returned if present; a newly created requester is
	 * cached when its caching is enabled.
	 * 
	 * @param serviceRequesterID
	 *            <code>String</code> name of the service requester used in
	 *            the ResourceBundle.
	 * @return Requester <code>BTTServiceRequester</code> instance.
	 * @see com.ibm.btt.services.BTTServiceRequester
	 * @throws BTTCreateServiceRequesterException
	 * @throws DSEException
	 */
	public static BTTServiceRequester getServiceRequester(
			String serviceRequesterID )
			throws BTTCreateServiceRequesterException, DSEException 
	{
		// A null or empty id is rejected before any bundle lookup. The trace and exception text
		// come from the exception bundle currently set on Messages.
		if( (serviceRequesterID == null) || (serviceRequesterID.length() <= 0) ) 
		{
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
	        {
				Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0028F",
						Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
	        }
	        throw new DSEInvalidArgumentException( DSEException.critical, "SERVICEERR0028F",
	                Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
	    }

		Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
		Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );		
		
		BTTServiceRequester requester = null;
		ResourceBundle rb = null;

		if( (serviceRequesterID != null) && (serviceRequesterID.length() > 0) &&
			((requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceRequesterID )) != null) ) 
			return requester;
	
		try 
		{
			// Failing to load the ID bundle is reported as 0027F and names the bundle. Any other
			// failure while loading it is reported as 0001F.
			rb = ResourceBundle.getBundle( "ServiceRequesterIDs" );
		} catch( MissingResourceException mre ) 
		{
			Object args[] = new Object[1];
			args[0] = "ServiceRequesterIDs";
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0027F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0027F" ),
							args ) );
			 throw new BTTCreateServiceRequesterException(
			 DSEException.critical, "SERVICEERR0027F",
			 Messages.formatMsg( Messages.getExceptionBundle().getString(
					 "SERVICEERR0027F" ), args ) );
		} catch( Exception e ) 
		{
			Object args[] = new Object[2];
			args[0] = "BTTServiceRequesterFactory.getServiceRequester(serviceRequesterID)";
			args[1] = e.getMessage();
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0001F" ), args ) );
			 throw new BTTCreateServiceRequesterException(
			 DSEException.critical, "SERVICEERR0001F",
			 Messages.formatMsg( Messages.getExceptionBundle().getString(
					 "SERVICEERR0001F" ), args ) );
		}

		try 
		{
			// This lookup runs before creation so that a missing entry throws
			// MissingResourceException with this id as its key. The handler below uses that key to
			// tell an unknown requester name from a key missing inside the requester's own bundle.
			rb.getString( serviceRequesterID );
			// The id is passed as the bundle name to load, with a null requester id, so
			// createServiceRequester first checks the cache under the bundle's own ServiceID entry
			// before it builds anything.
			requester = createServiceRequester( rb.getString( serviceRequesterID ),
					null );
			if( requester.getCachingEnabled() )
				serviceRequesterHashtable.put( requester.getServiceID(), requester );
			return requester;
		} catch( MissingResourceException mre ) 
		{
			Object args[] = new Object[1];
			args[0] = serviceRequesterID;
			// The key equals the requested id only when the name is absent from
			// ServiceRequesterIDs (0029F). Any other missing key, such as ServiceRequester inside
			// the requester bundle, is reported as 0002F.
			if( mre.getKey().equals( serviceRequesterID ) ) 
			{
				if( Trace.doTrace( COMPID, Trace.High,
						Trace.Error ) )
					Trace.trace( COMPID, Trace.High,
						Trace.Error, "SERVICEERR0029F",
						Messages.formatMsg( Messages.getExceptionBundle().getString(
								"SERVICEERR0029F" ),
								args ) );
				throw new BTTCreateServiceRequesterException(
					DSEException.critical, "SERVICEERR0029F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0029F" ), args ) );
			} 
			else 
			{
				if( Trace.doTrace( COMPID, Trace.High,
						Trace.Error ) )
					Trace.trace( COMPID, Trace.High,
						Trace.Error, "SERVICEERR0002F",
						Messages.formatMsg( Messages.getExceptionBundle().getString(
								"SERVICEERR0002F" ),
								args ) );
				throw new BTTCreateServiceRequesterException(
					DSEException.critical, "SERVICEERR0002F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0002F" ), args ) );
			}
		} catch( BTTCreateServiceRequesterException ctsre ) 
		{
			throw ctsre;
		} catch( DSEException dse ) 
		{
			throw dse;
		} catch( Exception e ) 
		{
			Object args[] = new Object[2];
			args[0] = "BTTServiceRequesterFactory.getServiceRequester(serviceRequesterID)";
			args[1] = e.getMessage();
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0001F" ), args ) );
			 throw new BTTCreateServiceRequesterException(
			 DSEException.critical, "SERVICEERR0001F",
			 Messages.formatMsg( Messages.getExceptionBundle().getString(
					 "SERVICEERR0001F" ), args ) );
		}
	}

    /**
     * <BR>
     * <BR>
     * Returns a BTTServiceRequester. A cached requester with the given
     * service ID is returned if present. Otherwise, when a resource bundle
     * name is given, the requester is created from that bundle; if not, it is
     * looked up through the ServiceRequesterIDs ResourceBundle by its service ID.
     * 
     * <P>
     * For example, to retrieve a BTTServiceRequester the user must perform the
     * following:
     * 
     * <P>
     * <PRE>
     * BTTServiceRequester srequester = BTTServiceRequesterFactory
     *      .getServiceRequester("MyTestRequesterResourceBundle", "MyTestRequester");
     * </PRE>
     * 
     * <P>
     * A newly created requester is cached when its caching is enabled.
     * 
     * @param resourceBundleName
     *            <code>String</code> name of the resource bundle containing
     *            the ServiceRequester's name to instantiate 
     * @param serviceID
     *            <code>String</code> name of the service requester used in
     *            the ResourceBundle (optional).
     * @return Requester <code>BTTServiceRequester</code> instance. 
     * 
     * @see com.ibm.btt.services.BTTServiceRequester
     * @throws BTTCreateServiceRequesterException
     * @throws DSEException
     */
    public static BTTServiceRequester getServiceRequester(
            String resourceBundleName, String serviceID )
            throws BTTCreateServiceRequesterException, DSEException 
    {
        // Only both arguments empty is rejected. One of them is enough to pick a lookup path.
        if( ((resourceBundleName == null) || (resourceBundleName.length() <= 0)) &&
            ((serviceID == null) || (serviceID.length() <= 0)) ) 
        {
            if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
            {
                Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0028F",
                        Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
            }
            throw new DSEInvalidArgumentException( DSEException.critical, "SERVICEERR0028F",
                    Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
        }

        Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
        Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );        
        
        BTTServiceRequester requester = null;
    
        try 
        {
            if( (serviceID != null) && (serviceID.length() > 0) )
            {
                // Without a service ID the cache is not consulted, and a requester is always
                // obtained from the bundle or the IDs lookup.
                requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceID );
            }
            if( requester == null )
            {
                if( (resourceBundleName != null) && (resourceBundleName.length() > 0) ) 
                {
                    requester = createServiceRequester( resourceBundleName, serviceID );        
                    if( requester.getCachingEnabled() )
                        serviceRequesterHashtable.put( requester.getServiceID(), requester );
                }
                else
                {
                    // This call does its own caching and error mapping. Its exceptions pass
                    // through the rethrow handlers below unchanged.
                    requester = getServiceRequester( serviceID );                    
                }
            }                
            return requester;
        } catch( MissingResourceException mre ) 
        {
            Object args[] = new Object[1];
            args[0] = serviceID;
            // As in the one-argument method, a key equal to serviceID means the id was not found
            // (0029F); any other missing key is 0002F.
            if( mre.getKey().equals( serviceID ) ) 
            {
                if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
                    Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0029F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0029F" ),
                            args ) );
                throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0029F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0029F" ), args ) );
            } 
            else 
            {
                if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
                    Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0002F",
                        Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0002F" ),
                        args ) );
                throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0002F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0002F" ), args ) );
            }
        } catch( BTTCreateServiceRequesterException ctsre ) 
        {
            throw ctsre;
        } catch( DSEException dse ) 
        {
            throw dse;
        } catch( Exception e ) 
        {
            Object args[] = new Object[2];
            args[0] = "BTTServiceRequesterFactory.getServiceRequester(resourceBundleName,serviceID)";
            args[1] = e.getMessage();
            if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
                Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0001F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
             throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0001F",
             Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
        }
    }

    /**
     * <BR>
     * <BR>
     * Returns a BTTServiceRequester. A cached requester with the given
     * service ID is returned if present. Otherwise the requester is obtained
     * for the service type, from the given resource bundle if one is named,
     * or through the ServiceRequesterIDs ResourceBundle if not.
     * 
     * <P>
     * For example, to retrieve a BTTServiceRequester the user must perform the
     * following:
     * 
     * <P>
     * <PRE>
     * BTTServiceRequester srequester = BTTServiceRequesterFactory
     *         .getServiceRequester("MyTestRequesterResourceBundle", "MyTestReqTest", "MyTestRequester");
     * </PRE>
     * 
     * @param resourceBundleName
     *            <code>String</code> name of the resource bundle containing
     *            the ServiceRequester's name to instantiate
     * @param serviceID
     *            <code>String</code> ID of a cached service requester (optional).
     * @param serviceType
     *            <code>String</code> name of the service requester used in
     *            the ResourceBundle (optional).
     * @return Requester <code>BTTServiceRequester</code> instance. 
     * @see com.ibm.btt.services.BTTServiceRequester
     * @throws BTTCreateServiceRequesterException
     * @throws DSEException
     */
    public static BTTServiceRequester getServiceRequester(
            String resourceBundleName, String serviceID, String serviceType )
            throws BTTCreateServiceRequesterException, DSEException 
    {
        if( (resourceBundleName == null || resourceBundleName.length() <= 0) &&
            (serviceID == null || serviceID.length() <= 0) &&
            (serviceType == null || serviceType.length() <= 0))
        {
            if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
            {
                Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0028F",
                        Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
            }
                throw new DSEInvalidArgumentException( DSEException.critical, "SERVICEERR0028F",
                    Messages.getExceptionBundle().getString( "SERVICEERR0028F" ) );
        }

        Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
        Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );        
        
        BTTServiceRequester requester = null;
        ResourceBundle rb = null;
    
        if( serviceID != null && serviceID.length() > 0 ) 
        {
            requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceID );
            // A service ID alone is accepted only if it is already cached. With no bundle name and
            // no type, there is nothing to create the requester from, so 0030F is raised.
            if( requester == null && 
            	(resourceBundleName == null || resourceBundleName.length() <= 0) && 
            	(serviceType == null || serviceType.length() <= 0) )
            {
                if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
                {
                    Trace.trace( COMPID, Trace.High, Trace.Error,
                        "SERVICEERR0030F",
                        Messages.getExceptionBundle().getString( "SERVICEERR0030F" ) );
                }
                
                throw new DSEInvalidArgumentException( DSEException.critical, "SERVICEERR0030F",
                    Messages.getExceptionBundle().getString( "SERVICEERR0030F" ) );
            }
        }
    
        try 
        {
            if( requester == null )
            {
	            if( resourceBundleName != null && resourceBundleName.length() > 0)
	            {
	        		// The service type, not the service ID, is passed on as the id. The serviceID
	        		// argument only selects a cached requester.
	        		requester = getServiceRequester( resourceBundleName, serviceType );
	            }
	            else
	            	requester = getServiceRequester( serviceType );
            }
            		
            return requester;
        } 
        catch( MissingResourceException mre ) 
        {
            Object args[] = new Object[2];
            args[0] = "BTTServiceRequesterFactory.getServiceRequester(resourceBundleName,serviceID,serviceType)";
            args[1] = mre.getMessage();
            
            if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
            {
                Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0001F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
            }
            
            throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0001F",
            	Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
        } 
        catch( BTTCreateServiceRequesterException ctsre ) 
        {
            throw ctsre;
        } 
        catch( DSEException dse ) 
        {
            throw dse;
        } 
        catch( Exception e ) 
        {
            Object args[] = new Object[2];
            args[0] = "BTTServiceRequesterFactory.getServiceRequester(resourceBundleName,serviceID,serviceType)";
            args[1] = e.getMessage();
            if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
            {
                Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0001F",
                    Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
            }
            
            throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0001F",
                Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
        }
     }
	/**
	 * This method creates a BTTServiceRequester.
	 * 
	 * If no service requester id is specified, the ServiceID of the resource bundle is used and a
	 * cached requester with that ID is returned if present. Otherwise the resource bundle is consumed
	 * and the requester specified instantiated.
	 * 
	 * 
	 * @param resourceBundleName Name of the resource bundle containing the requester to instantiate.
	 * @param serviceRequesterID Unique ID of the requester; when null, the cache is checked using the
	 * ServiceID of the resource bundle.
	 * 
	 * @return the created or cached <code>BTTServiceRequester</code>.
	 * @throws BTTCreateServiceRequesterException
	 * @throws DSEException
	 */
	public static BTTServiceRequester createServiceRequester(
			String resourceBundleName, String serviceRequesterID )
			throws BTTCreateServiceRequesterException, DSEException
	{
	    
		Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
		Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );				
		
		BTTServiceRequester requester = null;
	    // A missing bundle throws MissingResourceException here, before the reap process starts or
	    // the cache is touched.
	    ResourceBundle rb = ResourceBundle.getBundle( resourceBundleName );

		// Start the client reap process
	    BTTClientReapProc.start();
	    
		// The cache is checked only when no id is given. With an explicit id, a new requester is
		// always built and never taken from the cache.
		if (serviceRequesterID == null)
		{
			try 
			{	    
				// A bundle without ServiceID leaves the id null, so the cache is skipped and a new
				// requester is created.
				serviceRequesterID = (String)rb.getObject("ServiceID");
			} 
			catch( MissingResourceException mre ) {}

			if ((serviceRequesterID != null) && 
				((requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceRequesterID )) != null ))
			{
				return requester;
			}
	    }
	    
	    // This lookup sits outside the try, so a missing ServiceRequester key reaches the caller
	    // as MissingResourceException. The callers turn it into 0002F.
	    Object requesterClassInfo = rb.getObject("ServiceRequester");
		
		try 
		{
			if( requesterClassInfo instanceof BTTServiceRequester )
			{
				// The bundle may hold a requester object instead of a class name. That object
				// serves as a prototype, and a fresh copy comes from its newInstance.
				requester = ((BTTServiceRequester) requesterClassInfo).newInstance();
			}
			else if( requesterClassInfo instanceof String )
			{
				// Not error checking because if this is not a requester instance then
				// a ClassCastException will be thrown.
				requester = (BTTServiceRequester) Class.forName( (String)requesterClassInfo ).newInstance();
			}
			else
			{
				Object args[] = new Object[1];
				args[0] = requesterClassInfo;
				if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				{
					Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0026F", 
						Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0026F" ), args ) );
				}
				throw new BTTCreateServiceRequesterException( DSEException.critical, "SERVICEERR0026F", 
					Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0026F" ), args ) ); 				
			}
			
			// The requester reads the rest of its configuration from the same bundle, so its
			// service ID is known only after this call. checkIDConflict depends on that ID.
			requester.initializeFrom(rb);

			//If a collision is detected, disregard the requester object that was created, then get and return a new one    
			if( (serviceRequesterID == null || !serviceRequesterID.equals( requester.getServiceID() ))
					&& checkIDConflict( requester ) == true ) 
			{
				BTTServiceRequester tmpRequester = requester;
				requester = createServiceRequester( resourceBundleName, serviceRequesterID );
				releaseServiceRequester( tmpRequester.getServiceID() );
			}

			return requester;
		} catch( IllegalAccessException iae ) 
		{
			Object args[] = new Object[1];
			args[0] = requesterClassInfo;
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0003F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0003F" ),
							args ) );
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0003F",
				Messages.formatMsg( Messages.getExceptionBundle().getString(
						"SERVICEERR0003F" ), args ) );
		} catch( InstantiationException ie ) 
		{
			Object args[] = new Object[1];
			args[0] = requesterClassInfo;
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0004F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0004F" ),
							args ) );
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0004F",
				Messages.formatMsg( Messages.getExceptionBundle().getString(
						"SERVICEERR0004F" ), args ) );
		} catch( ClassNotFoundException cnfe ) 
		{
			Object args[] = new Object[1];
			args[0] = requesterClassInfo;
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0005F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0005F" ),
							args ) );
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0005F",
				Messages.formatMsg( Messages.getExceptionBundle().getString(
						"SERVICEERR0005F" ), args ) );
		} catch( ClassCastException cce ) 
		{
			Object args[] = new Object[1];
			args[0] = requesterClassInfo;
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0006F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0006F" ),
							args ) );
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0006F",
				Messages.formatMsg( Messages.getExceptionBundle().getString(
						"SERVICEERR0006F" ), args ) );
		} catch( DSEException dse ) 
		{
			Object args[] = new Object[2];
			args[0] = "BTTServiceRequesterFactory.createServiceRequester";
			args[1] = dse.getMessage();
			if( Trace.doTrace( COMPID, Trace.High,
				Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0001F" ), args ) );
			// The failure is traced as 0001F, but the original DSEException is rethrown unchanged.
			throw dse;
		}  catch( Exception e ) 
		{
			Object args[] = new Object[2];
			args[0] = "BTTServiceRequesterFactory.createServiceRequester";
			args[1] = e.getMessage();
			if( Trace.doTrace( COMPID, Trace.High,
				Trace.Error ) )
				Trace.trace( COMPID, Trace.High,
					Trace.Error, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString(
							"SERVICEERR0001F" ), args ) );
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0001F",
				Messages.formatMsg( Messages.getExceptionBundle().getString(
						"SERVICEERR0001F" ), args ) );
		}
	}
    
	/**
	 * This method releases a BTTServiceRequester.
	 * 
	 * @param serviceRequesterID
	 *            <code>String</code> the ID of the requester.
	 */
	public static void releaseServiceRequester( String serviceRequesterID ) throws Exception 
	{
		Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
		Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );
		
		// The id is traced before the lookup, so an id that is not cached is still traced and
		// otherwise ignored.
		if( Trace.doTrace( COMPID, Trace.Low, Trace.Information ) ) 
		{
			Object args[] = new Object[1];
			args[0] = serviceRequesterID;
			Trace.trace( COMPID, Trace.Low,
				Trace.Information, "SERVICEINFO0001I",
				Messages.formatMsg( Messages.getTraceBundle().getString(
					"SERVICEINFO0001I" ),
					args ) );
		}
		
		BTTServiceRequester requester = null;

		// release the cached requester and remove it from the cache
		if( (requester = (BTTServiceRequester) serviceRequesterHashtable.get( serviceRequesterID )) != null ) {
			// The requester is released before it is removed from the cache. If the release
			// throws, the entry stays cached.
			requester.releaseServiceRequester();
			serviceRequesterHashtable.remove( serviceRequesterID );
		} 
	}

	/**
	 * 
	 * This method returns the instance requester cache used by 
	 * the BTTServiceRequesterFactory.
	 * 
	 * @return the requester cache.
	 */
	protected static Hashtable getRequesterCache() {
		
		Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
		Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );
		
		// The live shared table is returned, so callers see and change the factory's cache
		// directly.
		return BTTServiceRequesterFactory.serviceRequesterHashtable;		
	}
	
	/**
	 * Check for a service requester ID conflict and return a boolean value.
	 * 
	 * @param requester the requester to be checked
	 * @return the result of the conflict check in <strong>true</strong> for
	 * an ID conflict or <strong>false</strong> for no conflict.
	 */
	private static boolean checkIDConflict( BTTServiceRequester requester )
	throws DSEException, Exception
	{
		
        Messages.setExceptionBundle( ResourceBundle.getBundle( "service_exception" ) );
        Messages.setTraceBundle( ResourceBundle.getBundle( "service_trace" ) );
	    
		ResourceBundle rb = null;
	
		try 
		{
			// The same ID bundle as in getServiceRequester is loaded here, and failures are mapped
			// to the same 0027F and 0001F codes.
			rb = ResourceBundle.getBundle( "ServiceRequesterIDs" );
		} 
		catch( MissingResourceException mre ) 
		{
			Object args[] = new Object[1];
			args[0] = "ServiceRequesterIDs";
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
			{
				Trace.trace( COMPID, Trace.High, Trace.Error,
					"SERVICEERR0027F", 
					Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0027F" ), args ) );
			}
			
			throw new BTTCreateServiceRequesterException(
					DSEException.critical, "SERVICEERR0027F",
					Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0027F" ), args ) );
		} 
		catch( Exception e ) 
		{
			Object args[] = new Object[2];
			args[0] = "BTTServiceRequesterFactory.checkIDConflict(BTTServiceRequester)";
			args[1] = e.getMessage();
			
			if( Trace.doTrace( COMPID, Trace.High, Trace.Error ) )
			{
				Trace.trace( COMPID, Trace.High, Trace.Error, "SERVICEERR0001F",
					Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
			}
			throw new BTTCreateServiceRequesterException(
				DSEException.critical, "SERVICEERR0001F",
				Messages.formatMsg( Messages.getExceptionBundle().getString( "SERVICEERR0001F" ), args ) );
		}

		// A requester without a service ID never counts as a conflict.
		if( requester.getServiceID() != null ) 
	    { 
         	try 
         	{
         		// Finding the key means the ID equals a requester name in ServiceRequesterIDs.
         		// Both missing-key branches below return false.
         		rb.getString( requester.getServiceID() );
         		return true;
         	}
         	catch( MissingResourceException mre ) 
         	{
         		if( mre.getKey().equals( requester.getServiceID() ) ) 
                { 
	                return false;
	            } else 
	            return false;
         	}
	    } else 
			return false;
	}    
}
