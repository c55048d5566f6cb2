package com.ibm.dse.base;

import java.util.EventObject;

/**
 * An EventObject contains the basic information regarding the Event that was fired.
 */
public class DSEEventObject extends EventObject {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-0100 ";

    	private static final long serialVersionUID = 1658575611864408570L;

    protected String sourceName;

    protected String name;

    /**
     * This is the toolkit Hashtable in this package, not java.util.Hashtable, so its clone copies
     * entries rather than sharing them.
     */
    protected Hashtable parameters;

    /**
     * Set only through setOriginTID; no constructor fills it, so it stays null until set.
     */
    protected String originTID;

    /**
     * EventObject constructor that sets the event source.
     * <P>
     *
     * @param aObject java.lang.Object
     */
    public DSEEventObject(Object aObject) {
        // EventObject rejects a null source with IllegalArgumentException, so a source is always
        // required here.
        super(aObject);
    }

    /**
     * Return the event name.
     * <P>
     *
     * @return java.lang.String
     */
    public String getName() {
        return name;
    }

    /**
     * Return the parameter's list (a hashtable) stored in the event.
     * <P>
     *
     * @return com.ibm.dse.base.Hashtable object
     */
    public Hashtable getParameters() {
        // Returns the stored table itself, so changes a listener makes are seen by every later
        // listener of the same event.
        return parameters;
    }

    /**
     * Return the event source name.
     * <P>
     *
     * @return java.lang.String
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Return the Transaction ID.
     * <P>
     *
     * @return java.lang.String
     */

    public String getTID() {
        return originTID;
    }

    /**
     * Relate the event name with the many events that might be inside of the same event class.
     * <P>
     *
     * @param aName java.lang.String
     */
    public void setName(String aName) {

        name = aName;
    }

    /**
     * Set the parameter's list (a hashtable) of the values that will be used in the listener that handles this event.
     * <P>
     *
     * @param aParametersTable com.ibm.dse.base.Hashtable
     */
    public void setParameters(Hashtable aParametersTable) {

        // The table is kept by reference, not copied; later edits by the caller show up in the
        // event.
        parameters = aParametersTable;
    }

    /**
     * Set the event source name.
     * <P>
     *
     * @param aSourceName java.lang.String
     */
    public void setSourceName(String aSourceName) {

        sourceName = aSourceName;
    }

    /**
     * Return a String describing this EventObject
     *
     * @return String
     */
    @Override
    public String toString() {

        // The transaction ID is left out of this text, so two events differing only in origin
        // print the same.
        return getClass().getName()
                + "[ name = " + name + "; sourceName = " + sourceName + "; parameters = " + parameters + " ]";
    }

    /**
     * Set the Transaction ID the event originates from.
     */
    public void setOriginTID(String aOriginTID) {

        originTID = aOriginTID;
    }
}
