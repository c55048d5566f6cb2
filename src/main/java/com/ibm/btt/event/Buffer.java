package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Semaphore;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p/>
 * Stores Items in a Hashtable by key.
 * <p/>
 * The put method performs the following tasks:
 * <ul>
 * <li><code>calculate the actual Item to be stored</code>
 * <li><code>put the Item to the contents</code>
 * <li><code>notifyAll()</code>
 * </ul>
 * <p/>
 * The getAndRemove method performs the following tasks:
 * <ul>
 * <li><code>search for the Item under the key</code>
 * </ul>
 * <p/>
 * is it in the store yet?<br/>
 * if yes, <br/>
 * &nbsp; Remove it<br/>
 * if no, <br/>
 * &nbsp; do a wait() and retry searching<br/>
 * <p/>
 */
public abstract class Buffer
{
	public static final java.lang.String COPYRIGHT = 
				  "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	/**
	 * A Hashtable of:
	 * <ul>
	 *     <li><code>Key = key</code>
	 *     <li><code>Item = Item to be stored</code>
	 * </ul>
	 *
	 */
	private Hashtable _contents = null;
	
    //Static reference to BTTLog 
    private static final BTTLog log = BTTLogFactory.getLog(Buffer.class.getName());
	
	/**
	 * Calculates the actual Item to be put into the Hashtable with the following parameters.
	 * 
	 * @param Object existingItem - the Item currently stored under the key, or null.
	 * @param Object newItem - a new Item to be added.
	 */
	public abstract Object calculateValueToAdd(Object existingItem, Object newItem);
////////////////////////////////////////////////////////////////////////////////////////////////////
//@This is a blocking operation.  Will wait until notification that it is in the store
/**
 *  Gets the item, blocks if not found in storage.
 *  <P>
 *  @return Object
 *  @param key The key to the Hashtable
 *  @see <code>Buffer</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public synchronized Object getAndRemove(Object key)
	{
		// This blocks with the monitor released until a put stores a value under key. Interrupts
		// are logged and swallowed, so the loop keeps waiting.
		if (log.doDebug()) log.entry();

		Object anItem = null;
		Hashtable contents = getContents(); // this is quick and non-blocking

	    // The loop re-checks after every wakeup because notifyAll in put wakes waiters for every
	    // key.
	    while((anItem = contents.get(key))== null)
		{
			try
			{
				if (log.doDebug())
				{
					String aMessage = Message.getTraceMsg("EVMTRA0001");
					log.debug(aMessage);
				}
				
				wait();
			} //end try
			catch (InterruptedException e)
			{
				if ( log.doError() ){
					String aMessage = Message.getTraceMsg("EVMTRA0002");
					log.error(aMessage, e);
				}
			}
			if (log.doDebug())
			{
				String aMessage = Message.getTraceMsg("EVMTRA0003");
				log.debug(aMessage);
			}	
		}

	    // Removal consumes the item, so a second call for the same key blocks until the next put.
	    contents.remove(key);
	    setContents(contents);
		
		if (log.doDebug()) log.exit();
		return anItem;

	}

 /*
  * Semaphore limited wait time
  */
  public Object  getAndRemoveWithTimeout(Object key,long timeout)
	{
		if (log.doDebug()) log.entry();

        Object anItem = null;
		Hashtable contents = getContents(); // this is quick and non-blocking
	
		if (log.doDebug())log.debug("Contents:" + contents);
 
	
		// The key must already be registered in CSServer's synchronized events, with a Semaphore
		// at index 1. Otherwise this throws NullPointerException or a cast or index exception.
		Vector eventAndSemaphore = (Vector)CSServer.getInstance().
		                           getSynchronizedEvents().get(key);
		          
	    if((anItem = contents.get(key))== null)
		{
				if (log.doDebug())
				{
					String aMessage = Message.getTraceMsg("EVMTRA0004");
					log.debug(aMessage);
				}
				
				((Semaphore)eventAndSemaphore.elementAt(1)).waitOn(timeout);
				
				// A null here means the wait ended without an item, and the caller receives null.
				anItem = contents.get(key);
				if (anItem != null)
				{
					if (log.doDebug())
					{
						String aMessage = Message.getTraceMsg("EVMTRA0003");
						log.debug(aMessage);
					}	
					contents.remove(key);
					setContents(contents);
				}
				else
				{
					if (log.doDebug())
					{
						String aMessage = Message.getTraceMsg("EVMTRA0005");
						log.debug(aMessage);
					}	
				}
		}
			else
			{
				if (log.doDebug())
				{
					String aMessage = Message.getTraceMsg("EVMTRA0003");
					log.debug(aMessage);
				}	
				
				contents.remove(key);
				setContents(contents);
				
				((Semaphore)eventAndSemaphore.elementAt(1)).waitOn(timeout);
			}
	    
	
		
		if (log.doDebug()) log.exit();
		return anItem;

	}
/////////////////////////////////////////////////////////////////
/**
 *  Gets the current Hashtable contents. If it is undefined, it will
 *  create a new one and return the newly created Hashtable.
 *  <P>
 *  @return Hashtable
 *  @see <code>Buffer</code>
 */
/////////////////////////////////////////////////////////////////
	private Hashtable getContents()
	{
		if (_contents == null)
		{
			_contents = new Hashtable();
		}
		return _contents;
	}
	

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Stores <code>Item</code> to the <code>Buffer</code>.
 * <P>
 *
 * @param key The key to the Hashtable
 * @param newObject The value to store
 * @see <code>Buffer</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public synchronized void put(Object key, Object newObject)
	{
		Hashtable contents = getContents();
		Object existingObject = contents.get(key);

		// existingItem is null when the key is absent. The calculated value must be non-null
		// because Hashtable rejects null values with NullPointerException.
		Object valueToAdd = calculateValueToAdd(existingObject, newObject);
		contents.put(key,valueToAdd);
		setContents(contents);

		if (log.doDebug())
		{
			String aMessage = Message.getTraceMsg("EVMTRA0006");
			log.debug(aMessage);
		}
		// This wakes every getAndRemove waiter, and each one checks its own key again.
		notifyAll();
	}

	/*
	 * Puts the object first and then signals the thread waiting on the semaphore for the same key.
	 */

	public synchronized void putAndSignalOn(Object key,Object newObject)
	{	
	    if (log.doDebug()) log.entry();
	    
		Hashtable contents = getContents();
		Object existingObject = contents.get(key);

		Object valueToAdd = calculateValueToAdd(existingObject, newObject);
		contents.put(key,valueToAdd);
		setContents(contents);

		if (log.doDebug())
		{
			String aMessage = Message.getTraceMsg("EVMTRA0006");
			log.debug(aMessage);
		}
		
		// The same registration rule as in getAndRemoveWithTimeout applies here. No notifyAll is
		// sent, so threads blocked in getAndRemove are not woken by this call.
		Vector eventAndSemaphore = (Vector)CSServer.getInstance().
		                           getSynchronizedEvents().get(key);
		
	
        ((Semaphore)eventAndSemaphore.elementAt(1)).signalOn();	
		
		
		if (log.doDebug()) log.exit();
			
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Sets the current Hashtable contents.
 * <P>
 *
 * @param contents
 * @see <code>Buffer</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setContents(Hashtable contents)
	{
		_contents = contents;
	}
	

	
}
