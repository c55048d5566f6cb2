package com.ibm.btt.automaton;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.Notifier;
import com.ibm.btt.base.Vector;

import java.util.Hashtable;

/**
 * Tag attributes declared for configuration. Only id is required.
 */
@ATTR( {"id#String#REQUIRED", "context#String#IMPLIED",
	    "implClass#String#IMPLIED"})
public interface Action extends Notifier
{
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+"Copyright(C) 2007 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material "
	+"- All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+"OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
	+"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
	+"555-010-0100 ";


	/**
	 * Invoked while the action is being cleared.
	 * used to clear the context / processor.
	 */
	public void close();
	
	/**
	 * Invoked while the action is being cleared.
	 * used to clear the root context / processor.
	 * If our context it a child context then we need to unchain from that.
	 * 
	 * @param wasChained set true is this action was chained to its parent context 
	 */
	public void close(boolean wasChained);
	
	/**
	 * Support for guard conditions.  Returns true if the given guard
	 * condition's condition is currently met, otherwise returns false.
	 */
	public boolean evaluateGuardCondition(GuardCondition gc);

	/**
	 * Executes the action.
	 */
	public void execute() throws Exception;
	/**
	 * Get the parent context.
	 * 
	 * @return The context of this action.
	 */
	public Context getContext();
	
	/**
	 * Gets the list of guard conditions associated with this action.
	 *
	 * @return The list of guard conditions associated with this action.
	 */
	public Vector getGuardConditions();
	/**
	 * @return the name of this action
	 */
	@Override
	public String getName();

	/**
	 * Retrieve configuration parameters assigned to this action through configuration.
	 * 
	 * @return The configuration parameters assigned to this action
	 */
	public Hashtable getParms();

	/**
	 * Gets the processor.
	 */
	public Processor getProcessor();

	/**
	 * Gets the source event.
	 */
	public DSEEventObject getSourceEvent();
	
	/**
	 * method that is called prior to an action executing.
	 * Allows an action to be temporarily "frozen".
	 */
	public void preProcess() throws Exception;
	
	/**
	 * Sets the context.
	 *
	 * @param context the context used by this action
	 */
	public void setContext(Context context);
	
	/**
	 * @param vector the list of guard conditions associated with this action
	 */
	public void setGuardConditions(Vector vector);

	/**
	 * @param string the name of this action
	 */
	@Override
	public void setName(String string);
	/**
	 * Sets configuration-derived parameters for use by the Action.  For actions
	 * that do not require dynamic variables, these parameters can be used
	 * exclusively to hold the needed values.
	 */
	public void setParms(Hashtable parms);
	/**
	 * Sets the processor.
	 */
	public void setProcessor(Processor proc);

	/**
	 * Sets the source event.
	 */
	public void setSourceEvent(DSEEventObject obj);

}
