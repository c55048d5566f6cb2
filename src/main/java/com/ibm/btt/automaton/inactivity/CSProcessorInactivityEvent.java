/*
 * Event object carrying a session id and a processor id alongside its source, delivered to
 * CSProcessorInactivityListener implementations.
 */
package com.ibm.btt.automaton.inactivity;

import java.util.EventObject;

public class CSProcessorInactivityEvent extends EventObject
{

	public static final String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

    private String processorId = null;
    private String sessionId = null;

    /**
     * Both ids are stored as given, null included; the source goes to EventObject, which throws
     * IllegalArgumentException when it is null.
     */
    public CSProcessorInactivityEvent(Object source, String asessionId, String aprocessorId)
    {
        super(source);
        sessionId = asessionId;
        processorId = aprocessorId;
    }

    public String getProcessorId()
    {
        return processorId;
    }

    public String getSessionId()
    {
        return sessionId;
    }
}
