/*
 * Local EJB component interface for a control bean, with an Integer number and its getter and
 * setter. It also exposes an instance ID prefix, as Integer accessors and as a primitive int
 * getter, and a context-tree flag readable through getHasCtxTree and isContextTreeEstablished.
 */
package com.ibm.btt.cha.ejb;

import javax.ejb.EJBLocalObject;

public interface CHAControlLocal extends EJBLocalObject
{	
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";	

	public Integer getNum();

	public void setNum(Integer num);

	public Integer getInstIDPrefix();

	public void setInstIDPrefix(Integer InstIDPrefix);
	
	public boolean getHasCtxTree();
	
	public void setHasCtxTree(boolean flag);

	public boolean isContextTreeEstablished();
	
	/**
	 * Gets Instance ID prefix
	 * 
	 * @return int - instance ID prefix
	 */
	public int getInstanceIDPrefix();	
}
