package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.EventObject;
import java.util.Hashtable;

public class DSEEventObject extends EventObject {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    protected String sourceName;
    protected String name;
    protected Hashtable parameters;
    protected String originTID;

        /**
         * This constructor sets the name as both source and name, takes the TID from JMSSettings,
         * and starts with an empty parameter table.
         */
        public DSEEventObject(String name) {
        super(name);
        this.name = name;
        this.originTID = JMSSettings.getTID();
        this.parameters = new Hashtable(1);
    }
    /**
     * No name, TID or parameters are set, so parameters is null until setParameters is called.
     */
    public DSEEventObject(Object aObject) {
        super(aObject);
    }
    /**
     *    Used to construct a DSEEventObject object.
     *
     * @exception DSEInvalidArgumentException If aName or anEventSource
     * is null.
     * @param aName java.lang.String - The Object name
     * @param anEventSource Notifier - The Event Source Object
     */
    public DSEEventObject(String aName, Notifier anEventSource)
        throws DSEInvalidArgumentException {
        // The delegate has already created an empty table for a null argument, so this line only
        // replaces it with another empty one.
        this(aName, anEventSource, (Hashtable) null);
        parameters = new Hashtable(1);     
    }
    /**
     *  Used to construct a DSEEventObject object.
     *
     * @exception DSEInvalidArgumentException If aName or anEventSource
     * is null.
     * @param aName String
     * @param anEventSource Notifier
     * @param aParametersTable Hashtable
     */
    public DSEEventObject(String aName, Notifier anEventSource, Hashtable aParametersTable)
        throws DSEInvalidArgumentException {    
        // super runs before the null check and EventObject rejects a null source itself, so for a
        // null anEventSource that exception comes first and the DSEInvalidArgumentException is
        // never reached.
        super((java.lang.Object) anEventSource);
        if (aName == null || anEventSource == null)
            throw new DSEInvalidArgumentException(DSEException.harmless,
                "nullname",
                Message.getExceptionMsg("EVMERR0007F")
                );            
                        
        name = aName;
        // getName on the source gives the signaler name recorded with the event.
        sourceName = anEventSource.getName();
        originTID = JMSSettings.getTID();
        // A null table becomes an empty one; a given table is kept by reference, so later changes
        // by the caller show through.
        if (aParametersTable == null) 
           parameters = new Hashtable(1);
            else
        parameters = aParametersTable;
 
    }
    /**
     * Get the name (String) of the event.
     *
     * @exception None.
     * @param None.
     * @return The event name (String).
     */
    public String getName() {
        return name;
    }
    /**
     * Get the event hashtable parameters.
     *
     * @exception None.
     * @param None.
     * @return The Hashtable of parameters associated with the event.
     */
    public Hashtable getParameters() {
        return parameters;
    }
    /**
     * Get the name (String) of the component that signaled the event.
     *
     * @exception None.
     * @param None.
     * @return The signaler name (String).
     */
    public String getSourceName() {
        return sourceName;
    }
    /**
     * Get the name (String) of the transaction that signaled the event.
     *
     * @exception None.
     * @param None.
     * @return The signaler TID (String).
     */
    public String getTID() {
        return originTID;
    }
    /**
    * @param String
     */
    public void setTID(String aTID) {
        originTID = aTID;
    }
    /**
    * @param String
     */
    public void setName(String aName) {
        this.name = aName;
    }
    /**
    * @param Hashtable representing parameters
     */
    public void setParameters(Hashtable aParametersTable) {
        parameters = aParametersTable;
    }
    /**
    * @param String
     */
    public void setSourceName(String aSourceName) {
        sourceName = aSourceName;
    }

    /**
     * Get the event description.
     *
     * @exception None.
     * @param None.
     * @return The description of this event (String).
     */

    public String toString() {
        // parameters may be null here, as when the source-only constructor was used.
        return
            getClass().getName()
                + "[ name = "
                + name
                + "; originTID = "
                + originTID
                + "; sourceName = "
                + sourceName
                + "; parameters = "
                + parameters
                + " ]";
    }
}
