/*
 * Runs a recurring task that asks the CSServer singleton to check for expired sessions at the
 * interval it reports; start schedules the task and stop cancels it.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.event.CSServer;

import java.util.Timer;
import java.util.TimerTask;

public class CSSessionManager {

    /**
     * Constant for copyright statement.
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank " 
    + "Transformation Toolkit" + " Source "
    + "Materials Copyright(C) 2000 - " + "2017 " 
    + "Example Corp." + " - All Rights Reserved "
    + "Highly Confidential" + " Material - All Rights Reserved " 
    + "THE INFORMATION CONTAINED HEREIN " 
    + "CONSTITUTES AN UNPUBLISHED WORK OF " 
    + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
    + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
    + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
    + "OF EXAMPLE " + "CORP. 555-0100 ";

    /**
     * Set by start only when checks are enabled; stop skips the cancel while it is null.
     */
    private TimerTask timeTask;

    private static BTTLog logger =
        BTTLogFactory.getLog (com.ibm.btt
            .clientserver.CSSessionManager.class.getName ());

    /**
     * Starts the timer that checks for expired sessions.
     */
    public void start() {
        long timeBetweenChecks =
            CSServer.getInstance ().getTimeBetweenSessionCheck ();

        // -1 (or 0) disables the expired session checks
        if (timeBetweenChecks <= 0) {

            return; 
        }

        // Passing false creates a non-daemon timer thread, which keeps the JVM running while it
        // exists; stop cancels only the task, not this Timer.
        Timer daemon = new Timer (false);

        timeTask = new TimerTask () {
            @Override
            public void run() {
                // Catching here matters: an exception escaping run would kill the Timer thread and
                // end all later checks.
                try {
                    CSServer.getInstance ().checkExpiredSessions ();
                } catch (Exception e) {
                    if (logger.doError ()) {
                        logger.error ("Exception thrown in the thread"
                            + " which looks for expired sessions: "
                            + "checkExpiredSessions, going on.",
                            e);
                    }
                }
            }
        };

        // The interval serves as first delay and period: 60000 runs checks at 60 s, 120 s and so
        // on, with catch-up runs after a late one.
        daemon.scheduleAtFixedRate (timeTask,
            timeBetweenChecks,
            timeBetweenChecks);

    }

    /**
     * Stops the expired session checks.
     */
    public void stop() {
        if (timeTask != null) {
            timeTask.cancel ();
        }
    }
}
