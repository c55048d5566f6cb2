/*
 * Local home for the control bean: create builds one from an Integer key, findByPrimaryKey looks
 * one up by an Integer, and findAll returns a raw, untyped Collection, with failures raised as
 * CreateException or FinderException.
 */
package com.ibm.btt.cha.ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CHAControlLocalHome extends EJBLocalHome
{
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";	
	
	public CHAControlLocal create(Integer num) throws CreateException;

	public CHAControlLocal findByPrimaryKey(Integer num)
		throws FinderException;

	public Collection findAll() throws FinderException;
}
