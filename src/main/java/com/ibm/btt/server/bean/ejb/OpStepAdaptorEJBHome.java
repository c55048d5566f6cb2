package com.ibm.btt.server.bean.ejb;

/**
 * Home interface for Enterprise Bean: OpStepAdaptorEJB
 */
public interface OpStepAdaptorEJBHome extends javax.ejb.EJBHome
{
	/**
	 * Creates a default instance of Session Bean: OpStepAdaptorEJB
	 */
	public com.ibm.btt.server.bean.ejb.OpStepAdaptorEJB create()
			throws javax.ejb.CreateException, java.rmi.RemoteException,
			com.ibm.btt.server.bean.BTTSAEException;
}
