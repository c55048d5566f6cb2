/*
 * Listens on the client's server socket and hands each accepted connection to a new
 * ProcessEventThread, which is started at once so the loop can return to accept. Only the
 * constructor taking a CSClient sets the client that run uses. With any other constructor
 * currentCSClient stays null, and run ends at its first use with the exception logged. The loop
 * ends only when accept or thread creation throws, and that exception is logged at error level.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

public class CSNotifInDynamicModeProtocolThread extends Thread
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example "
            + "Restricted Materials of Example 5648-D89 (C) Copyright Example Corp. 2003 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp ";

    private CSClient currentCSClient;
    private boolean again = true;

    public CSNotifInDynamicModeProtocolThread()
    {
        super();
    }

    public CSNotifInDynamicModeProtocolThread(CSClient client)
    {
        super();
        currentCSClient = client;
    }

    public CSNotifInDynamicModeProtocolThread(Runnable target)
    {
        super(target);
    }

    public CSNotifInDynamicModeProtocolThread(
        ThreadGroup group,
        Runnable target)
    {
        super(group, target);
    }

    public CSNotifInDynamicModeProtocolThread(String name)
    {
        super(name);
    }

    public CSNotifInDynamicModeProtocolThread(
        ThreadGroup group,
        String name)
    {
        super(group, name);
    }

    public CSNotifInDynamicModeProtocolThread(
        Runnable target,
        String name)
    {
        super(target, name);
    }

    public CSNotifInDynamicModeProtocolThread(
        ThreadGroup group,
        Runnable target,
        String name)
    {
        super(group, target, name);
    }
    
    private static BTTLog logger =
        BTTLogFactory.getLog(CSNotifInDynamicModeProtocolThread.class.getName());

    /*
     * When a connection is accepted, create a ProcessEventThread to process the event data.
     */
    @Override
    public void run()
    {
        try
        {
            while (again)
            {
                // A separate ProcessEventThread for each connection means handling one event does
                // not hold up the next accept.
                ProcessEventThread pEvent =
                    new ProcessEventThread(currentCSClient);
                // accept blocks this thread until a connection arrives, and the accepted socket is
                // given to the new thread before it starts.
                pEvent.setSocket(
                    currentCSClient.getServerSocket().accept());
                pEvent.start();
            }
        } catch (Exception e)
        {
            if (logger.doError())
            {
                logger.error("", e);
            }
        }
    }
   
}
