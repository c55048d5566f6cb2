package com.ibm.btt.server.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTSystemData;

/**
 * The stateful interface for the single<br>
 * action, extending from the BaseSingleAction abstract class.
 *
 */
public class StatefulSingleAction extends BaseSingleAction  {

	private static final String COPYRIGHT =

		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Inc. 2004,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Inc ";

	private static BTTLog logger =
		BTTLogFactory.getLog(StatefulSingleAction.class.getName());

	/**
	 * The ejbCreate method in the stateful session bean.
	 * 
	 * @param  sysData  The {@link com.ibm.btt.base.BTTSystemData BTTSystemData} system data object which the single action bean is gelled to
	 *  
	 * @exception  BTTSAEException  When errors occur
	 */
	public void ejbCreate(BTTSystemData sysData) throws BTTSAEException {
		
		initialize(sysData);	
		
		if(logger.doDebug()) {
			
			String traceMessage = Message.formatTraceMsg("SINGLEEJBINFO_3");
			
			logger.debug(traceMessage);
		}
	}
	
	
	/**
	 * The ejbCreate method in the stateful session bean.
	 * 
	 * @exception BTTSAEException When errors occur
	 */
	public void ejbCreate() throws BTTSAEException {
		initialize();
		}	
	
	
	/**
	 * Method to retrieve the name.
	 *
	 * @exception  BTTSAEException  When errors occur
	 * 
	 * @return  name  The name of this single action.
	 */
	@Override
	protected String getName() throws BTTSAEException {
		// fall back to the configured id when no name has been set
		try {
			if (id == null)
				// the id property set in the deployment descriptor
				return (String) getInitialContext().lookup("java:comp/env/id");
			else
				return id;
		} catch (Exception exception) {
			return id;
		}
	}
	
	
	/**
	 * Method to set name value.
	 * 
	 * @param  aName  The name of this single action
	 * @exception  BTTSAEException  When errors occur
	 */
	@Override
	protected void setName(String aName) throws BTTSAEException {
		id = aName;
		}
	
	
	/**
	 * The ejbRemove method
	 * system to destroy and clean up this object.
	 * 
	 * @exception  BTTSAEException  When errors occur
	 */
	public void ejbRemove() throws BTTSAEException {
		// actionContext is cleared even when prune fails, so a later call to this method does
		// nothing.
		try {
			if(actionContext!=null) {
				prune();
				actionContext = null;
			}
		} catch (BTTSAEException bttsaee) {
			
			if(logger.doError()) {
				logger.error("error occured at ejb remove", bttsaee);
			}
			
			actionContext = null;
		}
	}
	
	
}
