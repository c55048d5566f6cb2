/*
 * Bounded circular buffer that passes objects between threads: put stores at in and get takes from
 * out, both synchronized on the queue and signalling with notify. A consumer blocks in get while
 * count is zero, either forever or until an optional timeout expires. A producer never blocks: put
 * on a full queue logs an error and drops the object. Capacity is fixed at construction, from the
 * constructor argument or from the queueBufferSize setting.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.utils.StringUtils;

public class Queue implements Buffer

{

  public static final String COPYRIGHT =

          "Example(R) Multichannel Bank Transformation Toolkit " + //$NON-NLS-1$

                  "Source Materials " + //$NON-NLS-1$

                  "Copyright(C) 2007 - 2017 " + //$NON-NLS-1$

                  "Example Vendor, Inc. " + //$NON-NLS-1$

                  "- All Rights Reserved " + //$NON-NLS-1$

                  "Highly Confidential Material " + //$NON-NLS-1$

                  "- All Rights Reserved " + //$NON-NLS-1$

                  "THE INFORMATION CONTAINED HEREIN CONSTITUTES " + //$NON-NLS-1$

                  "AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. " + //$NON-NLS-1$

                  "ALL RIGHTS RESERVED. " + //$NON-NLS-1$

                  "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR " + //$NON-NLS-1$

                  "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. " + //$NON-NLS-1$

                  "555-0100 ";//$NON-NLS-1$

  /**
   * Ring storage: the count slots starting at out, wrapping past the end, hold queued objects, and
   * the other slots are null.
   */
  protected Object buf[];

  protected int in = 0;

  protected int out = 0;

  protected int count = 0;

  protected int size;

  /**
   * Capacity for the no-argument constructor; replaced by the queueBufferSize setting when that
   * setting parses as an int.
   */
  private static int defaultQueueSize = 12;

  private final static long INVALID_TIMEOUT = -1L;

  private long timeout = INVALID_TIMEOUT;

  private static final BTTLog log = BTTLogFactory.getLog(Queue.class.getName());

  static {

    try {

      // Any failure, such as a missing setting or a non-numeric value, is swallowed and leaves the
      // value at 12.
      defaultQueueSize =

          Integer.parseInt(ProcessorInitializer.getSettings().getValueAt("queueBufferSize") //$NON-NLS-1$

              .toString());

    } catch (Exception e) {

    }

  }

  public void setQueueTimeout(long timeout) { // time out in  milli seconds

    // Zero or a negative value means no timeout, so get waits until an object arrives.
    if (timeout <= 0) {

      timeout = INVALID_TIMEOUT;

    }

    this.timeout = timeout;

  }

  public Queue()

  {

    size = defaultQueueSize;

    buf = new Object[size];

  }

  public Queue(int aSize)

  {

    size = aSize;

    buf = new Object[size];

  }

  /**
   * With a timeout set, a queue still empty once the timeout has elapsed throws a RuntimeException
   * instead of continuing to wait.
   */
  public synchronized Object get() throws InterruptedException

  {

    // The deadline is fixed once, so repeated wake-ups do not stretch the total wait: with a
    // timeout of 500 and a wake-up after 200, the next wait is about 300.
    long deadline = System.currentTimeMillis() + timeout;

    while (count == 0) {

      if (timeout == INVALID_TIMEOUT) {

        wait();

      } else {

        long remaining = deadline - System.currentTimeMillis();

        if (remaining > 0) {

          wait(remaining);

        }

        // wait can return early, so this throws only when the queue is still empty and the
        // deadline has passed.
        if (count == 0 && deadline - System.currentTimeMillis() <= 0) {

            throw new RuntimeException("Queue time out, Thread is " + Thread.currentThread().getId());

        }

      }

    }

    Object obj = buf[out];

    buf[out] = null; // in order to free memory.

    count--;

    // Indices wrap modulo size: with size 12, out moves from 11 to 0.
    out = (out + 1) % size;

    notify();

    return obj;

  }

  public int getCount() {

    return count;

  }

  public synchronized void put(Object obj) throws InterruptedException

  {

    // Full queue: the object is logged and discarded, and the caller gets no exception.
    if (count == size) {

      if (log.doError()) {

        log.error(StringUtils.contactString("MSG:", //$NON-NLS-1$

            "Error putting a new event in the queue," //$NON-NLS-1$

                + "the queue is full.The event", //$NON-NLS-1$

            obj, " will be lost")); //$NON-NLS-1$

      }

      return;

    }

    buf[in] = obj;

    count++;

    in = (in + 1) % size;

    // Wakes one thread waiting in get.
    notify();

  }

}
