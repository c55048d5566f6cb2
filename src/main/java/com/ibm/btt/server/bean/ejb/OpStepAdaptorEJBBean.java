/*
 * Runs an OpStepAdaptor inside a stateless session bean. Each execute call first runs the
 * inherited session propagation, then passes the step map to a fresh adaptor and returns its
 * result. Any adaptor exception is wrapped as a critical BTTSAEException, and close() runs
 * afterwards whatever happened.
 */
package com.ibm.btt.server.bean.ejb;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.server.bean.OpStepAdaptor;
import com.ibm.btt.server.bean.StatelessSingleAction;

/**
 * Stateless session bean that delegates each request to an OpStepAdaptor.
 */

public class OpStepAdaptorEJBBean extends StatelessSingleAction implements javax.ejb.SessionBean
{
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM "
			+ "5724-H82 "
			+ "(C) Copyright IBM Corp. 2007, 2008 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp ";
	
	static final long serialVersionUID = 3206093459760846163L;
	/**
	 * Stored by the container through setSessionContext and returned unchanged by
	 * getSessionContext.
	 */
	private javax.ejb.SessionContext mySessionCtx;

	public javax.ejb.SessionContext getSessionContext()
	{
		return mySessionCtx;
	}

	public void setSessionContext(javax.ejb.SessionContext ctx)
	{
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws com.ibm.btt.server.bean.BTTSAEException
	{
		// Setup is left to StatelessSingleAction.
		super.ejbCreate();
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	public void ejbRemove()
	{
	}

	/**
	 * This is the method for invoking the execute method of the OpStepAdapter
	 * class.
	 * 
	 * @see com.ibm.btt.server.bean.OpStepAdaptor#execute(java.util.Map)
	 */
	public Object execute(java.util.Map stepMap)
			throws com.ibm.btt.server.bean.BTTSAEException {
		Object result = null;
		doSessionPropagation();
		try {

			// A new adaptor per call, so no adaptor state carries between requests.
			OpStepAdaptor operAdaptor = new OpStepAdaptor();
			result = operAdaptor.execute(stepMap);
		} catch(Exception e){
			throw new com.ibm.btt.server.bean.BTTSAEException(
					DSEException.critical, "", e.getMessage(), e);
		}
		finally{
			try {
				// Runs even after a failure; an exception thrown here replaces any exception
				// already leaving the try block.
				close();
			} catch (Exception e1) {
				throw new com.ibm.btt.server.bean.BTTSAEException(
						DSEException.critical, "", e1.getMessage(), e1);
			}
		}
		// Not reached when close throws.
		return result;
	}

}
