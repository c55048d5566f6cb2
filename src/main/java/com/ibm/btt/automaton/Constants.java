/*
 * Adds two attribute-name strings, InterStateFmt and StateContextInd, to the inherited base
 * constants so automaton code can share one key instead of repeating the literals.
 */
package com.ibm.btt.automaton;

public class Constants extends com.ibm.btt.base.Constants {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";
    /**
     *  Frequently used BTT tag and attribute names.
     */

    // ATTRIBUTES
    public final static String InterStateFmt = "interStateFmt";
    public final static String StateContextInd = "dse_stateCtxtInd";

} // Constants
