/*
 * Declares what a processor action must offer. An action holds a name, a parameter table, a
 * context, its guard conditions, its owning Processor and the event that triggered it. It exposes
 * preProcess and execute hooks, both of which may throw, and close methods that release it.
 * Because it extends ProcessorNotifier, an action can also raise processor events.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.ProcessorNotifier;

import java.util.Hashtable;

public interface Action extends ProcessorNotifier {

    /** Property representing the copyright notice. */
    static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    public void close();
    /**
     * In DSEAction, passing true makes close unchain the context before the references are
     * cleared.
     */
    public void close(boolean isContextAttached);

    /**
     * Lets the action accept or reject a given condition; the DSEAction default accepts every one.
     */
    public boolean evaluateGuardCondition(
        GuardCondition aGuardCondition);

    public void execute() throws Exception;

    public Context getContext();

    public Vector getGuardConditions();

    public String getName();

    public Hashtable getParms();

    public Processor getProcessor();

    public BTTProcessorEventObject getSourceEvent();

    public void preProcess() throws Exception;

    public void setContext(Context aContext);

    public void setGuardConditions(Vector aVector);

    public void setName(String aString);

    public void setParms(Hashtable aHashtable); 

    public void setProcessor(Processor aProcessor);

    public void setSourceEvent(BTTProcessorEventObject aSourceEvent);

} // Action
