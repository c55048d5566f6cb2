package com.ibm.btt.server.bean.ejb;

/**
 * Remote interface for Enterprise Bean: OpStepAdaptorEJB
 */
public interface OpStepAdaptorEJB extends javax.ejb.EJBObject {
	/**
	 * Constant fields of a remote interface are implicitly public, static and final, so this text
	 * is visible to every client holding the interface.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM " + "5724-H82 "
			+ "(C) Copyright IBM Corp. 2007, 2008 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp ";

	/**
	 * This is the method for invoking the execute method of the OpStepAdapter
	 * class.
	 * 
	 * @see com.ibm.btt.server.bean.OpStepAdaptor#execute(java.util.Map)
	 * 
	 */
	public Object execute(java.util.Map stepMap)
			throws com.ibm.btt.server.bean.BTTSAEException,
			java.rmi.RemoteException;

}
