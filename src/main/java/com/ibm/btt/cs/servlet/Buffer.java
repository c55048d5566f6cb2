package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Settings;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Title: Helper class for brokering values between threads. A thread waits on
 * a key until another thread puts a value for the same key.
 */
public abstract class Buffer {
	/** copyright statement */
	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials"
			+ " Copyright(C) 1998 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential"
			+ " Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED"
			+ " WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE"
			+ " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP."
			+ " 555-0100 ";
	private static final BTTLog log = BTTLogFactory.getLog(Buffer.class.getName());
	/**
	 * Created lazily by getContents; every access in this class goes through that accessor, so it
	 * is never read as null.
	 */
	private Hashtable _contents = null;

	/**
	 * Decides what put and putAndSignalOn store: receives the value already under the key (null if
	 * none) and the new value. Returning null makes the entry invisible to getAndRemove, which
	 * would keep waiting.
	 */
	public abstract Object calculateValueToAdd(Object oldValue, Object newValue);

	/**
	 * Waits until a value is stored under the given key, then removes and
	 * returns it.
	 * 
	 * @return the value stored under the key via put.
	 */
	public synchronized Object getAndRemove(Object key) {
		Hashtable contents = getContents();
		Object value;
		// Loops rather than waiting once because notifyAll in put wakes every waiter, and another
		// waiter may already have taken this key's value.
		while ((value = contents.get(key)) == null) {
			try {
				if (log.doDebug()) {
					String aMessage = "Debug: Waiting in the getAndRemove method...";
					String aTID = Settings.getTID();
					log.debug("TID:" + aTID + "," + aMessage);
				}
				// Releases this object's monitor while waiting, so put can enter; an interrupt is
				// only logged and the loop waits again.
				wait();
			} catch (InterruptedException e) {
				if (log.doDebug()) {
					String aMessage = "Debug: Exception in wait: " + e;
					String aTID = Settings.getTID();
					log.debug("TID:" + aTID + "," + aMessage);
				}
			}
			if (log.doDebug()) {
				String aMessage = "Debug: Wait finished. Going on...";
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + "," + aMessage);
			}
		}
		// Removal happens under the same lock as the lookup, so only one waiter receives a given
		// value.
		contents.remove(key);
		setContents(contents);
		return value;
	}

	/**
	 * Not synchronized: it waits on the second element of the key's entry in the server's
	 * synchronized events, which must exist, or a NullPointerException follows. Returns null when
	 * the timeout passes with no value.
	 */
	public Object getAndRemoveWithTimeout(Object key, long timeout) {
		Object value;
		Hashtable contents = getContents();
		Vector vector = (Vector) ContextFactory.getCSServer()
				.getSynchronizedEvents().get(key);
		if ((value = contents.get(key)) == null) { // not found the response !
			if (log.doDebug()) {
				String aMessage = "Debug: Waiting in the getAndRemove method...";
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + "," + aMessage);
			}
			((Semaphore) vector.elementAt(1)).waitOn(timeout);
			// Checked once after the semaphore wait; a value arriving just after the timeout stays
			// stored for a later call.
			if ((value = contents.get(key)) != null) { // got it !
				if (log.doDebug()) {
					String aMessage = "Debug: Wait finished. Going on...";
					String aTID = Settings.getTID();
					log.debug("TID:" + aTID + "," + aMessage);
				}
				contents.remove(key);
				setContents(contents);
			} else { // not got it due to timeout
				if (log.doDebug()) {
					String aMessage = "Debug: Wait finished due to timeout. Going on...";
					String aTID = Settings.getTID();
					log.debug("TID:" + aTID + "," + aMessage);
				}
			}
		} else { // found the response immediately !
			if (log.doDebug()) {
				String aMessage = "Debug: Wait finished. Going on...";
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + "," + aMessage);
			}
			// The value is already present but the semaphore is still waited on below, so a signal
			// given by putAndSignalOn is consumed and does not wake a later call early.
			contents.remove(key);
			setContents(contents);
			((Semaphore) vector.elementAt(1)).waitOn(timeout);
		}
		return value;
	}

	/**
	 * Lazily creates the table on first use, so the class needs no constructor.
	 */
	private Hashtable getContents() {
		if (_contents == null) {
			_contents = new Hashtable();
		}
		return _contents;
	}

	/**
	 * Stores the value calculated from the current and the given value under
	 * the key and wakes up all waiting threads.
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void put(Object key, Object value) {
		Hashtable contents = getContents();
		Object oldValue = contents.get(key);
		// Lets a subclass merge a second value put before the first is taken, instead of
		// overwriting it.
		Object newValue = calculateValueToAdd(oldValue, value);
		contents.put(key, newValue);
		setContents(contents);
		if (log.doDebug()) {
			String aMessage = "Debug: Notify all";
			String aTID = Settings.getTID();
			log.debug("TID:" + aTID + "," + aMessage);
		}
		// wakes up all threads blocked in getAndRemove
		notifyAll();
	}

	/**
	 * Like put, but signals the semaphore registered for the key instead of
	 * notifying all waiting threads.
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void putAndSignalOn(Object key, Object value) {
		Hashtable contents = getContents();
		Object oldValue = contents.get(key);
		Object newValue = calculateValueToAdd(oldValue, value);
		contents.put(key, newValue);
		setContents(contents);
		if (log.doDebug()) {
			String aMessage = "Debug: Notify all";
			String aTID = Settings.getTID();
			log.debug("TID:" + aTID + "," + aMessage);
		}

		// Requires an entry for the key whose second element is a Semaphore; without it this
		// throws after the value is already stored.
		Vector vector = (Vector) ContextFactory.getCSServer()
				.getSynchronizedEvents().get(key);
		((Semaphore) vector.elementAt(1)).signalOn();
	}

	private void setContents(Hashtable contents) {
		_contents = contents;
	}

}
