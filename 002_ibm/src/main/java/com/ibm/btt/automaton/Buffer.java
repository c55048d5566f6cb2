package com.ibm.btt.automaton;

/**
 * Interface that defines a Buffer.  Buffers must extend this interface.  This interface
 * is used to implement a producer / consumer relationship.  
 * 
 */
public interface Buffer {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+"Copyright(C) 2007 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material "
	+"- All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+"OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
	+"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
	+"555-010-0100 ";

	/**
	 * Get the next event object from the buffer.  If the buffer is empty then
	 * wait until there is an element available
	 * 
	 * @return The next available event
	 * @throws InterruptedException occurs if the caller is interrupted while waiting
	 * for the next element
	 */
	public Object get()
		throws InterruptedException;
	/**
	 * Puts an element into the buffer.
	 * 
	 * @param element The element to be added to the buffer
	 * @throws InterruptedException occurs if the caller is interrupted while waiting
	 * for room in the buffer
	 */
	public void put(Object element)
		throws InterruptedException;
}
