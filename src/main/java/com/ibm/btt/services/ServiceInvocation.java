package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * ServiceInvocation defines a invocation of a remote service and/or a local java object.
 * 
 */

public class ServiceInvocation extends BTTServiceRequester 
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5648-D89 "
			+ "(C) Copyright Acme Ltd. 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Ltd ";
	private final String invokeType = "LOCAL";//$NON-NLS-1$
/**
 * ServiceInvocation constructor.
 */
public ServiceInvocation() 
{
	super();
}
/**
 * initialize from the tag
 */


public Object initializeFrom(Tag aTag) 
	throws IOException, DSEException
{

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
	return this;
}


/**
 * initialize as a requester only service with caching disabled
 */

public void initializeFrom(ResourceBundle config) 
	throws Exception
{
	// Every invocation built from a bundle acts as requester-only with caching turned off. This
	// method reads no keys from config.
	setServiceType(BTTServiceConstant.RequesterOnly);
	setCachingEnabled(false);
}

/**
 * Return invocation type.
 * 
 */

public String getInvokeType()
{
	// This always returns "LOCAL". Subclasses override it to report other invocation types.
	return "LOCAL";//$NON-NLS-1$
}
}
