package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;

import java.util.Collection;

/**
  * CHAInstanceLocalHome for CHAInstanceBean
  */
public interface CHAInstanceLocalHome extends javax.ejb.EJBLocalHome
{
	/**
	 * Every other member declares FinderException or CreateException, per EJB local home rules.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
        +"(C) Copyright Acme Ltd. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, "
        +"duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

	/**
	 * create CHAInstanceBean using the instanceID
	 */
    public CHAInstanceLocal create(String instanceID) throws javax.ejb.CreateException;
    
	/**
	 * find CHAInstanceBean using the primary key: instanceID
	 */
    public CHAInstanceLocal findByPrimaryKey(String PK) throws javax.ejb.FinderException;

	/**
	 * create CHAInstanceBean
	 * @param instanceID - String - instance ID
	 * @param contextName - String - Context name
	 * @param typeName - String - Context type name
	 * @param parentID - String - Parent instance ID
	 * @param isRoot - boolean - whether the instance is the root
	 * @param aContext - Context - underlying context associated with this 
	 */
    public CHAInstanceLocal create(String instanceID, String contextName, String typeName, String parentID, boolean isRoot, Context aContext) throws javax.ejb.CreateException;

    /**
     * find a collection of locally stored CHAInstanceBean instances with the specified name
     * @param instanceName - String - context name
     * @return a collection containing all local CHAInstanceBean objects having the same name
     */
    public Collection findLocalByName(String instanceName) throws javax.ejb.FinderException;

    /**
     * find all locally stored CHAInstanceBean with the specified contexttype
     * @param contextType - a String containing the context type name
     * @return a collection containing all local CHAInstanceBean objects having the same contexttype
     */
    public Collection findLocalByType(String contextType) throws javax.ejb.FinderException;
    
    /**
     * find the locally stored CHAInstanceBean defined as root
     * @return the locally stored CHAInstanceBean defined as root
     */
    public CHAInstanceLocal findLocalRoot() throws javax.ejb.FinderException;
    
    /**
     * find a locally stored CHAInstanceBean with the specified instance id
     * @param id - String - instance id
     * @return the locally stored CHAInstanceBean with specified instance id
     */
    public CHAInstanceLocal findLocalInstance(String id) throws javax.ejb.FinderException;
    
    /**
     * find all CHAInstanceBean children of the specified parent id
     * @param id - String - parent id
     * @return a collection containing all local CHAInstanceBean objects which are children of the specified parent id
     */
    public Collection findByParentID(String id) throws javax.ejb.FinderException;

    /**
     * find all CHAInstanceBean objects
     * @return a collection containing all local CHAInstanceBean objects 
     */
    public Collection findAll() throws javax.ejb.FinderException;
}
