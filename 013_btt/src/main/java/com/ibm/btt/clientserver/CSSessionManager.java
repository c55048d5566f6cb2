package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

/**
 * manages client server sessions
 */
public class CSSessionManager extends Thread {

    // holds long value of time required between two session checks
    protected long timeBetweenChecks =
        CSServer.getCSServer().getTimeBetweenSessionCheck();
    /**
     * Kept only as a constant string; nothing in this class reads it.
     */
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5648-D89 (C) Copyright Example Corp. 2000 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
    /**
     * Loop flag read by run and cleared by stopThread from another thread; it is not volatile, so
     * the running thread may see the change only after the interrupt wakes it.
     */
    protected boolean again;
    
    /**
     * Returns an indication if another iteration is required
     */
	protected boolean isAgain() {
		return this.again;
	}
    
    /**
     * Loops after sleeping for the required time. Each time it's woken 
     * up, it checks for expired sessions and then goes on sleeping.
     */
    public void run() {
        // Do nothing if the time to sleep between two checks equals -1, 
        // which means no check is wanted: end this thread
        if (this.timeBetweenChecks == -1) {
            // A value of -1 ends the thread at once, before the first sleep, so no session is ever
            // checked.
            return;
        }
        // Set here rather than at construction, so a stopThread call made before run starts is
        // overwritten and the loop still begins.
        this.setAgain(true);
        try
        // First go to sleep
        {
            // currentThread is static, so calling it through this has no effect; sleep always
            // pauses the calling thread.
            this.currentThread();
            // The first check waits one full interval; expired sessions are not looked for right
            // at start-up.
            sleep(this.timeBetweenChecks);
        } catch (InterruptedException ie) {
            // Do nothing , just continue on execution
            if (Trace.doTrace("#CS", 1024, 2)) {
                Trace.trace(
                    "#CS",
                    1024,
                    2,
                    Settings.getTID(),
                    "Sleep has been interrupted in the thread which looks for expired sessions. Going on.");
            }
        }
        // Go ahead only if the boolean again is true
        while (this.isAgain()) 
        // Check for expired sessions and then go to sleep
        {
            try {
                // Runs before the sleep, so each pass checks first and then waits one interval.
                CSServer.getCSServer().checkExpiredSessions();
                if (this.timeBetweenChecks != -1) {
                    this.currentThread();
                    sleep(this.timeBetweenChecks);
                } else
                // end the thread
                {
                    // Defensive exit; the check at the top of run already returned for -1.
                    break;
                }
                // Can be thrown only if this thread is interrupted while being sleeping
            } catch (InterruptedException ie) {
                // An interrupt does not end the loop by itself; the loop stops only if stopThread
                // also cleared again.
                if (Trace.doTrace("#CS", 1024, 2)) {
                    Trace.trace(
                        "#CS",
                        1024,
                        2,
                        Settings.getTID(),
                        "Sleep has been interrupted in the thread which looks for expired sessions. Going on.");
                }
                // Thrown if the call to checkExpiredSessions fails
            } catch (DSEException dsee) {
                // Go ahead if there's no instruction to stop
                if (this.isAgain()) {
                    if (Trace.doTrace("#CS", 512, 4)) {
                        Trace.trace(
                            "#CS",
                            512,
                            4,
                            Settings.getTID(),
                            "Exception thrown in the thread which looks for expired sessions: checkExpiredSessions, going on. Exception: "
                                + dsee.toString());
                    }
                } else {
                    if (Trace.doTrace("#CS", 512, 4)) {
                        Trace.trace(
                            "#CS",
                            512,
                            4,
                            Settings.getTID(),
                            "Exception thrown in the thread which looks for expired sessions: checkExpiredSessions, terminating the thread. Exception: "
                                + dsee.toString());
                    }
                    // Leaves the loop only when a check failure comes after a stop request;
                    // otherwise failures are traced and the loop goes on.
                    break;
                }
            }
        }
    }
    
    protected void setAgain(boolean newAgain) {
    	this.again = newAgain;
    }
    
    /**
     * Stops the thread: resets again and interrupts the thread
     */
	public synchronized void stopThread() {
		// A thread that is not alive is left untouched, so again keeps its old value.
		if (this.isAlive()) {
		    this.setAgain(false);
		    // Interrupting wakes the thread from sleep so it sees the cleared flag without waiting
		    // out the interval.
		    this.interrupt();
		}
	}

}
