package com.ibm.btt.automaton.ext;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;
import com.ibm.btt.automaton.DSEAction;

/**
 * Action declaring the id, context and implClass attributes. Its execute
 * method does nothing.
 */
@EXTEND(value = "NOT")
@ATTR(value = { "id#String#IMPLIED", "context#String#IMPLIED",
		"implClass#String#IMPLIED" })
public class CheckAction extends DSEAction {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2007 - 2017 Examplesoft Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT LTD. "
			+ "555-555-0100 ";

	/**
	 * Construct an unregistered instance
	 */
	public CheckAction() {
	}

	/**
	 * Construct a registered instance, by specifying a Signature.
	 * 
	 * @param aName
	 */
	public CheckAction(String aName) {
		// Registers this action under aName, as done by the DSEAction constructor it calls.
		super(aName);
	}

	/**
	 * Construct a registered instance, by specifying a Signature.
	 * 
	 * @param aName
	 * @param aTID
	 */
	public CheckAction(String aName, String aTID) {
		super(aName, aTID);
	}

	/**
	 * Construct a registered instance
	 * 
	 * @param mustRegister
	 */
	public CheckAction(boolean mustRegister) {
		// Registration happens only when mustRegister is true. The id, context and implClass
		// attributes declared above are only declared; execute never reads them.
		super(mustRegister);
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ibm.btt.automaton.DSEAction#execute()
	 */
	public void execute() {
	}
}
