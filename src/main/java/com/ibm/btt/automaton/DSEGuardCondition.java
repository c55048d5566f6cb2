/*
 * Abstract base for guard conditions attached to actions. initializeFrom turns the onTrue and
 * onFalse attribute values into integer outcome codes 0 to 6 and takes the target state name out
 * of the two parenthesized forms. All other attributes are kept in parms. Subclasses implement
 * evaluate, and setConditionResult records the outcome that getNewStateName and setNewStateName
 * branch on. toStrings writes the codes back as the same attribute values.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

public abstract class DSEGuardCondition
    implements GuardCondition, Externalizable {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    protected BTTProcessorEventObject sourceEvent = null;
    protected String id;
    /**
     * Filled only for codes 5 and 6; otherwise it stays null.
     */
    protected String newStateNameOnTrue;
    protected String newStateNameOnFalse;
    protected Context context;
    /**
     * Outcome codes as set by initializeFrom, from 0 (continue) to 6 (execute and change state);
     * the default of 0 means continue.
     */
    protected int onTrue = 0;
    protected int onFalse = 0;

    /**
     * Defaults to false, so the on-false state name is used until setConditionResult is called.
     */
    protected boolean conditionResult;

    /**
     * Holds every attribute other than onTrue and onFalse, including id, since initializeFrom
     * never calls setName.
     */
    public Hashtable parms = new Hashtable();

    public static final String ON_TRUE = "onTrue";
    public static final String ON_FALSE = "onFalse";
    /**
     * Keyword values that initializeFrom maps to codes 0 through 4 in this order; the two
     * state-changing prefixes below map to 5 and 6.
     */
    public static final String CONTINUE = "continue";
    public static final String SKIP_CONDITIONS = "skipConditions";
    public static final String SKIP_ACTION = "skipAction";
    public static final String SKIP_ALL_ACTIONS = "skipAllActions";
    public static final String ABORT_PROCESS = "abortProcess";
    public static final String CHANGE_STATE = "changeState";
    public static final String EXECUTE_ACTION_AND_CHANGESTATE =
        "execAndChangeState";

    public abstract boolean evaluate();

    public Externalizer externalizer() throws IOException {
        return null;
    }

    public boolean getConditionResult() {
        return this.conditionResult;
    }

    public Context getContext() {
        return context;
    }


    public String getName() {
        return this.id;
    }

    /**
     * Returns the state name for the current conditionResult, which is null when that outcome was
     * not a state change.
     */
    public String getNewStateName() {
        String newName;
        if (getConditionResult()) {
            newName = newStateNameOnTrue;
        } else {
            newName = newStateNameOnFalse;
        }
        return newName;
    }

    public int getOnFalse() {
        return onFalse;
    }

    public int getOnTrue() {
        return onTrue;
    }

    public BTTProcessorEventObject getSourceEvent() {
        return sourceEvent;
    }

    /**
     * Reads each attribute once, and a value that matches no keyword leaves its code unchanged.
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {

        TagAttribute attr;
        Enumeration attrs = aTag.getAttrList().elements();
        String value = null;
        while (attrs.hasMoreElements()) {
            attr = (TagAttribute) attrs.nextElement();

            if (attr.getName().equals(ON_TRUE)) {
                value = (String) attr.getValue();
                if (value.equals(CONTINUE)) {
                    setOnTrue(0);
                } else if (value.equals(SKIP_CONDITIONS)) {
                    setOnTrue(1);
                } else if (value.equals(SKIP_ACTION)) {
                    setOnTrue(2);
                } else if (value.equals(SKIP_ALL_ACTIONS)) {
                    setOnTrue(3);
                } else if (value.equals(ABORT_PROCESS)) {
                    setOnTrue(4);
                } else if (
                    value.startsWith(CHANGE_STATE)) {
                    // Takes the text between the character after the keyword and the last
                    // character. For example, changeState(S2) has length 15 and substring(12, 14)
                    // gives S2. A bare changeState gives begin 12 past end 10 and throws
                    // StringIndexOutOfBoundsException.
                    this.newStateNameOnTrue =
                        value.substring(
                            CHANGE_STATE.length() + 1,
                            value.length() - 1);
                    setOnTrue(5);
                } else if (
                    value.startsWith(EXECUTE_ACTION_AND_CHANGESTATE)) {
                    // For example, execAndChangeState(X) has length 21 and substring(19, 20) gives
                    // X.
                    this.newStateNameOnTrue =
                        value.substring(
                            EXECUTE_ACTION_AND_CHANGESTATE.length() + 1,
                            value.length() - 1);
                    setOnTrue(6);
                }
            } else if (attr.getName().equals(ON_FALSE)) {
                // Same mapping for onFalse, writing its own code and state name.
                value = (String) attr.getValue();
                if (value.equals(CONTINUE)) {
                    setOnFalse(0);
                } else if (value.equals(SKIP_CONDITIONS)) {
                    setOnFalse(1);
                } else if (value.equals(SKIP_ACTION)) {
                    setOnFalse(2);
                } else if (value.equals(SKIP_ALL_ACTIONS)) {
                    setOnFalse(3);
                } else if (value.equals(ABORT_PROCESS)) {
                    setOnFalse(4);
                } else if (
                    value.startsWith(CHANGE_STATE)) {
                    this.newStateNameOnFalse =
                        value.substring(
                            CHANGE_STATE.length() + 1,
                            value.length() - 1);
                    setOnFalse(5);
                } else if (
                    value.startsWith(EXECUTE_ACTION_AND_CHANGESTATE)) {
                    this.newStateNameOnFalse =
                        value.substring(
                            EXECUTE_ACTION_AND_CHANGESTATE.length() + 1,
                            value.length() - 1);
                    setOnFalse(6);
                }
            } else {
               // add all other parameters to this guard conditions parm set
               parms.put(attr.getName(), attr.getValue());
            }
        }

        return this;

    }
    
    public void readExternal() throws IOException {
    }

    public void readExternal(ObjectInput object_input)
        throws IOException, ClassNotFoundException {
    }

    public void removeExternal() throws IOException {
    }

    public void setConditionResult(boolean value) {
        conditionResult = value;
    }

    public void setContext(Context aContext) {
        context = aContext;
    }

    public void setName(String string) {
        this.id = string;
    }

    /**
     * Writes only the slot chosen by the current conditionResult, so setConditionResult must be
     * called first to reach the other slot.
     */
    public void setNewStateName(String string) {
        if (getConditionResult()) {
            this.newStateNameOnTrue = string;
        } else {
            this.newStateNameOnFalse = string;
        }
    }

    public void setOnFalse(int value) {
        onFalse = value;
    }

    public void setOnTrue(int value) {
        onTrue = value;
    }

    public void setSourceEvent(BTTProcessorEventObject aSourceEvent) {
        this.sourceEvent = aSourceEvent;
    }

    public String toString() {
        return toStrings().toOneString();
    }

    public Vector toStrings() {

        Vector vec = new Vector();

        String className = getClass().getName();
        String shortClassName =
            className.substring(className.lastIndexOf('.') + 1);
        String openingTag = "<" + shortClassName + " ";

        if (getName() != null && getName().length() > 0) {
            openingTag +=
                "id=" + JavaExtensions.doubleQuote(getName()) + " ";
        }

        if (getContext() != null && getContext().getName().length() > 0) {
            openingTag +=
                "context="
                    + JavaExtensions.doubleQuote(getContext().getName())
            + " ";
        }

        // Turns the codes back into attribute values, in the form initializeFrom reads back.
        if (getOnTrue() == 0) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(CONTINUE)
                    + " ";
        } else if (getOnTrue() == 1) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(SKIP_CONDITIONS)
                    + " ";
        } else if (getOnTrue() == 2) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(SKIP_ACTION)
                    + " ";
        } else if (getOnTrue() == 3) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(SKIP_ALL_ACTIONS)
                    + " ";
        } else if (getOnTrue() == 4) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(ABORT_PROCESS)
                    + " ";
        } else if (getOnTrue() == 5) {
            // Codes 5 and 6 rebuild the parenthesized form from the stored name; for example, code
            // 5 with S2 writes changeState(S2).
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(
                        CHANGE_STATE + "(" + newStateNameOnTrue + ")")
                    + " ";
        } else if (getOnTrue() == 6) {
            openingTag +=
                "onTrue="
                    + JavaExtensions.doubleQuote(
                        EXECUTE_ACTION_AND_CHANGESTATE
                            + "("
                            + newStateNameOnTrue
                            + ")")
                    + " ";
        }

        // onFalse uses the same mapping; a code outside 0 to 6 adds no attribute for that outcome.
        if (getOnFalse() == 0) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(CONTINUE)
                    + " ";
        } else if (getOnFalse() == 1) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(SKIP_CONDITIONS)
                    + " ";
        } else if (getOnFalse() == 2) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(SKIP_ACTION)
                    + " ";
        } else if (getOnFalse() == 3) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(SKIP_ALL_ACTIONS)
                    + " ";
        } else if (getOnFalse() == 4) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(ABORT_PROCESS)
                    + " ";
        } else if (getOnFalse() == 5) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(
                        CHANGE_STATE + "(" + newStateNameOnFalse + ")")
                    + " ";
        } else if (getOnFalse() == 6) {
            openingTag +=
                "onFalse="
                    + JavaExtensions.doubleQuote(
                        EXECUTE_ACTION_AND_CHANGESTATE
                            + "("
                            + newStateNameOnFalse
                            + ")")
                    + " ";
        }
        openingTag += ">";
        vec.addElement(openingTag);
        // No child elements are written, so parms does not appear in the output.
        vec.addElement("</" + shortClassName + " >");
        vec.tabulate();

        return vec;
    }

    public Vector toTags() throws IOException {
        return toStrings().toTags();
    }

    public void writeExternal() throws IOException {
    }

    public void writeExternal(ObjectOutput object_output)
        throws IOException {
    }

} // DSEGuardCondition
