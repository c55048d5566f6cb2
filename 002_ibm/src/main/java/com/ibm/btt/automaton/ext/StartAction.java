/*
 * Action whose execute signals the "start" event and never lets a failure escape.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Settings;

public class StartAction extends DSEAction
{

    public static final String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

    private static final BTTLog log
    		= BTTLogFactory.getLog(StartAction.class.getName());

    public StartAction()
    {
        super();
    }

    public StartAction(String aName)
    {
        super(aName);
    }

    public StartAction(String aName, String aTID)
    {
        super(aName, aTID);
    }

    public StartAction(boolean mustRegister)
    {
        super(mustRegister);
    }

    @Override
    public void execute()
    {
        try
        {
            // signalEvent may throw; here the exception is caught and not rethrown, which is why
            // execute declares no checked exception.
            signalEvent("start");
        } catch (Exception e)
        {
        	// The failure is recorded, with the current TID prefixed, only when debug logging is
        	// enabled; otherwise it is dropped silently.
        	if (log.doDebug()) {
                StringBuffer sb = new StringBuffer();
                sb.append("Cannot signal the start event: ");
    			sb.append(e.toString());
                String aMessage = sb.toString();
    			String aTID = Settings.getTID();
    			log.debug("TID:" + aTID + " MSG:" + aMessage);
    		}
        }
    }

}
