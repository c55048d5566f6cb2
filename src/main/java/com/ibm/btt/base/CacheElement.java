package com.ibm.btt.base;

/**
 * CacheElement is a class for storing cached objects
 */
public class CacheElement
{
	/**
	 * Copyright 
	 */
	private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2003, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	/**
	 * cachedObjects is a vector of cached object with the same id
	 *		(but different GMT timestamps)
	 */
	protected Vector cachedObjects = new Vector(0);

	/**
	 * objectTimestamp is a linkedList for storing objects in the date order
	 *		the linked lists are sorted from BEST or OLDEST to WORST MRU
	 */
	protected LinkedList objectTimestamp = new LinkedList();

	/**
	 * saves the most recent (newest) generation time
	 */
	protected long newestTime = 0;

	/**
	* calculates the oldest cached element in this CacheElement instance
	*		The oldest cached object is situated at the head,
	*		since the linked lists are sorted from BEST to WORST MRU
	* @return the oldest time
	*/
	public long getOldestTime()
	{
		// The head of the list is the earliest timestamp, because addElement always appends the
		// current time at the tail.
		return objectTimestamp.getHeadData();
	}

	/**
	* gives the most recent (newest) cached element in this CacheElement instance.
	*		Precondition: The calling CacheElement does really exist and
	*		cachedObjects is not empty.
	*		(This is the case if the method is called on an object
	*		instead on null).
	* @return the time
	*/
	public long getNewestTime()
	{
		return newestTime;
	}

	/**
	* This function only removes the oldest cache element
	*		Precondition: The calling Cache Element does really exist and
	*		cached Objects is not empty.
	*		(This is the case if the method is called on an object
	*		instead on null).<br>
	* 		Postcondition: The size of the calling CacheElement is decremented
	*		by one and the oldest cached Object is removed
	*/
	public void removeOldest()
	{
		synchronized (this)
		{
			// Index 0 of cachedObjects and the head of objectTimestamp belong to the same, oldest,
			// entry; both must always be removed together so the two lists stay aligned.
			cachedObjects.remove(0);
			objectTimestamp.deleteHead();
		}
	}

	/**
	* adds element to an instance of CacheElement
	*		Precondition: The instance of CacheElement does really exist and
	*		cachedObject is not full
	*		(This is the case if the method is called on an object
	*		instead on null)<br>
	* 		Postcondition: The size of the CacheElement is incremented by one
	*/
	public void addElement(Cacheable aCacheable)
	{
		synchronized (this)
		{
			cachedObjects.addElement(aCacheable);
			long gmtTimestamp	= System.currentTimeMillis();
			// Timestamps come from the wall clock; if the clock moves backwards, the list is no
			// longer in time order.
			objectTimestamp.append(gmtTimestamp);
			// newestTime is not changed by removeOldest, so it still shows the last add even after
			// every element has been removed.
			newestTime = gmtTimestamp;
		}
	}

	/**
	* returns the size of the CacheElement object
	* 			Precondition: Element must exist
	* 			(this is the case if the method to a CacheElement object
	* @return the size of the cache element
	*/
	public int getSize()
	{
		return cachedObjects.size();
	}

	/**
	* returns the youngest cached element
	*		Precondition: Element exists in the table
	*		(this is the case if the method is called on a CacheElement Object
	*		and not on null)
	*		<BR>
	*		Postcondition: Table still contains element,
	*		only a pointer to the element is returned
	* @return the element
	*/
	public Cacheable getCacheable()
	{
		Object	cacheable = null;
		synchronized (this)
		{
			// The last element is the most recently added; on an empty element this throws
			// ArrayIndexOutOfBoundsException.
			cacheable = (Cacheable)cachedObjects.elementAt(getSize()-1);
		}
		return (Cacheable)cacheable;
	}

	/**
	* grants accessor to rather intimate TTCacheElement attribute of CacheElement
	* Postcondition: CachedObjects stays unchanged, only a reference is returned
	* @return the cachedObjects vector of object in a CacheElement instance
	*/
	public Vector getCachedObjects()
	{
		// The live vector is returned, so changes made through it bypass the lock and can break
		// its alignment with objectTimestamp.
		return this.cachedObjects;
	}

	/**
	* grants accessor to rather intimate LinkedList attribute of Cache Element
	* @return the objectTimestamp list
	*/
	public LinkedList getObjectTimestamp()
	{
		return this.objectTimestamp;
	}

}
