/*
 * Declares a two-operation object buffer where put stores an object and get returns one; both
 * declare InterruptedException, so callers must handle interruption.
 */
package com.ibm.btt.automaton;

public interface Buffer {

    /**
     * Property representing the source copyright.
     */
    static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    public abstract Object get() throws InterruptedException;

    public abstract void put(Object object) throws InterruptedException;

}
