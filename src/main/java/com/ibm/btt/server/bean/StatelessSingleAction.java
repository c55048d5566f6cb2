package com.ibm.btt.server.bean;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEException;

/**
 * The stateless interface for the single-<br>
 * action, extending from the BaseSingleAction abstract class.
 *
 */
public class StatelessSingleAction extends BaseSingleAction  {

	private static final String COPYRIGHT =

		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Inc. 2004,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Inc ";

	
	/**
	 * Initializes the single action with the given system data.
	 * 
	 * @exception BTTSAEException
	 *
	 */
	@Override
	public void initialize(BTTSystemData sysData) throws BTTSAEException {
		
		super.initialize(sysData);	
		}
	
	
	/**
	 * The ejbCreate method.
	 * 
	 * @exception  BTTSAEException When errors occur
	 */
	public void ejbCreate () throws BTTSAEException {
		}	
	
	
	/**
	 * The ejbRemove method
	 * system to destroy and clean up this object.
	 */
	public void ejbRemove () {
		}
	
	
	/**
	 * Method to retrieve the name.
	 *
	 */
	@Override
	protected String getName() throws BTTSAEException {
		// fall back to the class name if no id property is configured
		try {
			return (String) getInitialContext().lookup("java:comp/env/id");
		} catch (Exception exception) {
			return getClass().getName();
		}
	}
	
	
	/**
	 * Method to set name value.
	 * 
	 * @param  aName  The name of this single action
	 */
	@Override
	protected void setName(String aName) throws BTTSAEException {
		// A stateless bean cannot keep a name between calls, so renaming is always rejected with a
		// harmless-severity exception.
		throw new BTTSAEException(
			DSEException.harmless,
			"",
			"This method can't be executed inside stateless EJB");
		}
}
