package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * One entry of RequestValidationServices.pendingRequestTable: the request that
 * is (or was) processed under a composite key, with the operation it runs,
 * its completion time and the count of requests (the first one plus its
 * double clicks) that arrived under the same key. A duplicate registers its
 * semaphore and waits until the first request releases it.
 */
public class HtmlRequestData implements Serializable {

  private static final long serialVersionUID = 1L;

  /** the channel context of the request that created the entry */
  public ChannelContext channelContext;

  /** the operation processing the request, null until it is created */
  public BTTServerOperation operation;

  /** set by markAsNotAnswered, cleared by markAsAnswered */
  public boolean answered = false;

  /** the time the operation completed, null while it is running */
  public Date operCompleteTime = null;

  /** the exception the first request ended with, replayed to its duplicates */
  public Exception firstException = null;

  /**
   * The counter never goes below zero. Extra removals leave it at 0.
   */
  private int counter = 0;

  private boolean reqTimeout = false;

  /** semaphores of the duplicates waiting for the first request */
  private final Vector waiting = new Vector();

  public HtmlRequestData(ChannelContext channelContext, BTTServerOperation operation) {
    this.channelContext = channelContext;
    this.operation = operation;
  }

  /**
   * Counts one more request under this key. A duplicate's semaphore is kept so that
   * the first request can release it when it ends.
   */
  public synchronized void addToCounter(Semaphore sem, boolean isFirst) {
    counter++;
    // The first request's semaphore is never stored, and a null semaphore is ignored.
    if (!isFirst && sem != null) {
      waiting.addElement(sem);
    }
  }

  /**
   * Counts one request less; when release is true the waiting duplicates are
   * signalled to go on.
   */
  public synchronized void removeFromCounter(boolean release) {
    if (counter > 0) {
      counter--;
    }
    if (release) {
      // Every waiting duplicate is signalled and the list is then emptied, so a later release
      // signals nobody a second time.
      for (int i = 0; i < waiting.size(); i++) {
        ((Semaphore) waiting.elementAt(i)).signalOn();
      }
      waiting.removeAllElements();
    }
  }

  public synchronized int getCounter() {
    return counter;
  }

  public boolean isReqTimeout() {
    return reqTimeout;
  }

  public void setReqTimeout(boolean reqTimeout) {
    this.reqTimeout = reqTimeout;
  }
}
