package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * LocalJavaInvocation provides invocation to a Java object such as service within
 * a local JVM user java thread without any serialized communication.
 * 
 */

public class LocalJavaInvocation extends ServiceInvocation
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5648-D89 "
			+ "(C) Copyright Acme Ltd. 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Ltd ";
	private final String invokeType = "LOCAL";//$NON-NLS-1$
	private BTTServiceHolder serviceHolder;

/**
 * LocalJavaInvocation constructor.
 */
public LocalJavaInvocation() 
{
	super();
}
/**
 * initialize from the tag
 */


public Object initializeFrom(Tag aTag) 
	throws IOException, DSEException
{

	// Only the "id" attribute is read, and it becomes the invocation name; any other attribute is
	// ignored. When several "id" attributes are present, the last one wins.
	Enumeration attributes = aTag.getAttrList().elements();
	TagAttribute attr;
	//process attributes
	while( attributes.hasMoreElements() ) 
	{
		attr = (TagAttribute)attributes.nextElement();
		if( attr.getName().equals("id") ) //$NON-NLS-1$
		{
			setName((String)attr.getValue());
		}
	}

	// create the service holder
	serviceHolder = new BTTServiceHolder();
	return this;
}

/**
 * initialize the service from the localjavaInvocation element from the configuration file
 */

public void initializeFrom(ResourceBundle config) 
	throws Exception
{
		
	// let the base class initialize
	super.initializeFrom(config);
	// process all the name value pairs for LocalJavaInvocation
	Enumeration attributes = config.getKeys();
	String name;
	while( attributes.hasMoreElements() ) 
	{    
		 name = (String)attributes.nextElement();
		 if( name.equals("id") )  //$NON-NLS-1$
			 setName(config.getString(name));
	}
	// This holder is created after the base class has set the requester-only type and turned
	// caching off. It replaces any holder created earlier by the Tag path.
	serviceHolder = new BTTServiceHolder();
}

/**
 * Return invocation type.
 * 
 */

public String getInvokeType()
{
	// This always returns "LOCAL", whatever the invokeType field holds.
	return "LOCAL";//$NON-NLS-1$
}
/**
 * process the request by delegating it to the service holder
 */
public Vector processRequest(String ServiceID, String opName, Hashtable parts)throws Exception
{
	// The access time is stamped before delegating, so it is recorded even when the holder's
	// request throws.
	setLastAccess(System.currentTimeMillis());
	return serviceHolder.processRequest(ServiceID, opName, parts);
}



/**
 * get service holder for this  object
 */
public BTTServiceHolder getServiceHolder()
{
	return serviceHolder;
}


/**
 * This needs a holder from one of the initializeFrom methods, or getServiceHolder returns null
 * here.
 */
public void initialize()
	throws BTTInitializeServiceHolderException, BTTCreateServiceException
{
	getServiceHolder().initialize();
}

public void initialize(String dseInit)
	throws BTTInitializeServiceHolderException, BTTCreateServiceException
{
	getServiceHolder().initialize(dseInit);
}

}
