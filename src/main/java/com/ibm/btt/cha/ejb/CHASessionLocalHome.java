/*
 * Local EJB home that in-JVM callers use to obtain a CHASessionLocal session object.
 */
package com.ibm.btt.cha.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for the CHA session bean.
 */
public interface CHASessionLocalHome extends EJBLocalHome {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Throws CreateException when the container cannot create the session object.
     */
    public CHASessionLocal create() throws CreateException;
}
