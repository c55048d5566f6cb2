package com.ibm.btt.base;

import java.io.Serializable;

/**
 * Counting semaphore: signals increase the counter, each wait consumes one and blocks only when
 * none remains.
 */
public class Semaphore implements Serializable
{
  public static final String COPYRIGHT =
     "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials " +
     "Copyright(C) 1998 - 2017 Exampleco Holdings Ltd. - All Rights Reserved " +
     "Highly Confidential Material - All Rights Reserved " +
     "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
     "AN UNPUBLISHED WORK OF EXAMPLECO HOLDINGS LTD. " +
     "ALL RIGHTS RESERVED. " +
     "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +
     "WRITTEN PERMISSION OF EXAMPLECO HOLDINGS LTD. " +
     "555-0100 ";
  
  private static final int indefiniteWait = 0;

  private int signalsCounter = 0;
  private boolean timedOut = false;

/**
* Constructors
*/
  public Semaphore() {
  	super();
  	}

/**
* Clears all pending signals
*/
  public void clearSignal() {
  	setSignalsCounter(0);
  	}

  private synchronized int getSignalsCounter() {
  	return signalsCounter;
  	}
/**
* Returns true if there are pending signals
*/
  public boolean hasSignals() {
  	return getSignalsCounter() > 0;
  	}
/**
* Determine whether the last call to a wait method timed out before
* the associated semaphore was signalled.
*
* @return <b>true</b> if the last call to a timed wait method expired 
* before its associated semaphore was signalled, <b>false</b> otherwise.
* <browse>Semaphore.waitOn</browse>
* <browse>Semaphore.waitOnAndResetSignal</browse>
*/
  public boolean hasTimedOut() {
  	return timedOut;
  	}

  private synchronized void setSignalsCounter(int anInt) {
  	signalsCounter = anInt;
  	}
/**
* Set the flag that indicates whether or not the last call to a wait method
* timed out before the associated semaphore was signalled.
*
* @param 'aBoolean' <b>true</b> if the last call to a wait method timed out 
* before the associated semaphore was signalled, <b>false</b> otherwise.
* <browse>Semaphore.hasTimedOut</browse>
*/
  private void setTimedOut(boolean aBoolean) {
    timedOut = aBoolean;
    }
/**
* Signal the semaphore
*/
  public synchronized void signalOn() {
    // The synchronized getter and setter reenter the monitor this method already holds, so the
    // increment is atomic.
    setSignalsCounter(getSignalsCounter()+1);
    notify();
  } 
/**
* Signal the semaphore
* and notify all possible threads waiting on the semaphore
*/
  public synchronized void signalOnAll() {
    setSignalsCounter(getSignalsCounter()+1);
    notifyAll();
  } 

/**
* Waits for a semaphore
*/
  public void waitOn()  {
    waitOn(false,false);
  }
/**
* Waits for a semaphore
*/
  public void waitOn(long timeout) {
    waitOn(timeout, false, false);
    }
/**
* Waits on the semaphore with a timeout
*/
  public synchronized void waitOn(long timeout,
  		boolean waitEvenIfSignalAlreadyNotified, boolean resetSignal) {
    try {
    	timedOut = false;
    	// The counter is decremented before waiting, so a signal given earlier lets the caller
    	// continue without blocking; a negative value counts waiters.
    	setSignalsCounter(getSignalsCounter()-1);
    	boolean isSignalsCounterNegative = getSignalsCounter() < 0;
    	if (waitEvenIfSignalAlreadyNotified || isSignalsCounterNegative) {
    	  // Only a negative timeout waits with no limit; indefiniteWait is 0 and 0 takes the timed
    	  // branch, where wait(0) also waits without limit.
    	  if (timeout < indefiniteWait)
          wait();
        else {
        	double currentTimeBeforeWaitWithTimeOut = System.currentTimeMillis();
          wait(timeout);
          double wakeupTime = System.currentTimeMillis() - currentTimeBeforeWaitWithTimeOut;
          // Considered timed out when woken up at most about 10ms plus 0.5% of the timeout early
          if (wakeupTime - timeout >= -10.0 - timeout/200.0) {
          	timedOut = true;
          	// An expired limited wait gives back the count it took before waiting
          	if (timeout > indefiniteWait)
          	  setSignalsCounter(getSignalsCounter()+1);
          }
        }
    	}
      // Resetting drops all pending signals, including ones given while this thread waited.
      if (resetSignal)
        clearSignal();
    } catch (InterruptedException e) {
      // An interrupt ends the wait quietly; the counter keeps its decrement and timedOut stays
      // false.
      if (Trace.doTrace("#CHA", 0x100, 8)) 
        Trace.trace("#CHA", 0x100, 8, Settings.getTID(), " - InterruptedException: " + e.getMessage());
    }
  }
/**
* Waits for a semaphore
*/
  public void waitOn(boolean waitEvenIfSignalAlreadyNotified, boolean resetSignal) {
    waitOn(indefiniteWait, waitEvenIfSignalAlreadyNotified, resetSignal);
    }
/**
* Waits for a semaphore
* and resets(if successful) the signals counter
*/
  public void waitOnAndResetSignal() {
    waitOn(false,true);
    }
/**
* Waits for a semaphore
* and resets(if successful) the signals counter
*/
  public void waitOnAndResetSignal(long timeout) {
    waitOn(timeout,false,true);
    }
  }
