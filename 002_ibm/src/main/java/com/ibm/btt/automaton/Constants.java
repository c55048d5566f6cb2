/*
 * Adds two string constants for the automaton package to those inherited from the base Constants
 * class, so code here can reach both sets of static fields through this one class name.
 */
package com.ibm.btt.automaton;

/**
 * Constants used by the automaton package.
 */
public class Constants extends com.ibm.btt.base.Constants
{
    public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+"Copyright(C) 2007 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material "
	+"- All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+"OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
	+"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
	+"555-010-0100 ";

	public final static String InterStateFmt = "interStateFmt";
	public final static String StateContextInd = "dse_stateCtxtInd";
}
