package com.ibm.btt.automaton;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

/**
 * Basic infrastructure of a Queue. Based on a Producer/Consumer algorithm.
 */
public class Queue implements Buffer {
	
	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
	protected Object[] buf;
	/**
	 * in is the next write slot and out the next read slot, both wrapping modulo size; count is
	 * the number held. With size 12 and out 11, a get sets out to 0.
	 */
	protected int in = 0,out = 0,count = 0,size;

	private static int defaultQueueSize = 12;
	private static final long INVALID_TIMEOUT = -1;
	
	/**
	 * -1 means get waits with no time limit.
	 */
	private long timeout = INVALID_TIMEOUT;
	static {
		// If the setting is missing or not a number, the default of 12 is kept.
		try {
			defaultQueueSize =
				Integer.parseInt(
					Settings.getSettings().getValueAt("queueBufferSize").toString());
		} catch (Exception e) {
		}
	}
	/**
	 * setting time out in millisecond
	 * if zero or negative, that mean infinite wait
	 * @param timeinMillisecond
	 */
	public void setQueueTimeout(long timeinMillisecond){
		// Zero or negative is stored as INVALID_TIMEOUT, meaning an unlimited wait.
		if (timeinMillisecond<=0)
			timeinMillisecond = INVALID_TIMEOUT;
		timeout = timeinMillisecond;
	}
	/**
	 * Constructor with default size. 
	 * size can be set in the settings file.
	 */ 
	public Queue() {
		size = defaultQueueSize;
		buf = new Object[size];
	}

	/**
	 * Constructor with specific size
	 * @param <code>int</code> the size of queue
	 */
	public Queue(int size) {
		this.size = size;
		buf = new Object[size];
	}

	public synchronized Object get() throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeout;
		// Rechecked in a loop because a wakeup does not guarantee an item is present.
		while (count == 0) {
			if (timeout==INVALID_TIMEOUT) {
				wait();
			} else {
				long remaining = deadline - System.currentTimeMillis();
				// Still empty when the time limit has passed, so the timeout is reported as an
				// InterruptedException rather than returning null.
				if (remaining <= 0) {
					throw new InterruptedException("Queue time out, Thread is " + Thread.currentThread().getId());
				}
				wait(remaining);
			}
		}
		Object obj = buf[out];
		// Clears the slot so the queue keeps no reference to the removed object.
		buf[out] = null;
		count--;
		out = (out + 1) % size;
		notify();
		return obj;
	}

	/**
	 * Getter for count
	 * @return <code>int</code>
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Put an object in the queue.
	 * If the queue is full, the object is dropped without waiting.
	 */
	public synchronized void put(Object obj) throws InterruptedException {

		// A full queue drops the object and returns normally, so the caller gets no error.
		if (count == size) {
			if (Trace.doTrace(Processor.COMPID, Trace.Medium, Trace.Error)) {
				Trace.trace(
					Processor.COMPID,
					Trace.Medium,
					Trace.Error,
					Settings.getTID(),
					"Error putting a new event in the queue,the queue is full."
						+ "The event+obj will be lost");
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
