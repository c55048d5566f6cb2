package com.ibm.btt.clientserver;

import java.util.EventObject;

/**
 * Carries an int session status. CSClientService defines RESET 0, OK 1, DOWN 2 and NOT_ESTABLISHED
 * 3.
 */
public class CSSessionStatusChangedEvent extends EventObject {

    /**
     * Constant for copyright statement
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank "
            + "Transformation Toolkit" + " Source Materials Copyright(C) 1998 - "
            + "2017 " + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";

    /**
     * Defaults to 0 when the one-argument constructor is used. This equals CSClientService.RESET,
     * so such an event cannot be told apart from a real reset.
     */
    private int _sessionStatus;
    /**
     * CSSessionStatusChangedEvent constructor.
     * @param  source The event source.
     */
    public CSSessionStatusChangedEvent(Object source) {
        super(source);
    }
    /**
     * CSSessionStatusChangedEvent constructor.
     * @param  source The event source.
     * @param  status The session status.
     */
    public CSSessionStatusChangedEvent(Object source, int status) {
        super(source);
        _sessionStatus = status;
    }
    
    /**
     * Gets the session status.
     *
     * @return the int that represents the session status.
     */
    public int getSessionStatus() {
        return _sessionStatus;
    }
}
