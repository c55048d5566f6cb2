/*
 * Fixed-capacity circular queue of TraceLine objects shared between the threads that queue lines
 * and the writer thread. push waits while the queue is full and pop waits while it is empty; both
 * update the in, out and count indices under the instance lock and wake waiters with notifyAll.
 */
package com.ibm.btt.base;

/**
 * TraceBuffer is used to keep the traces before they are written, so 
 * a lot of I/O is saved.
 * 
 *
 */
public class TraceBuffer
{
  /** Copyright information */
  public static final String COPYRIGHT = "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";

    private TraceLine[]buffer = null;
    private int in            = 0;
    private int out           = 0;
    private int count         = 0;
    private int size          = 0;
            
    /**
     * maxLines must be positive: with 0, count always equals size, so push waits forever.
     */
    public TraceBuffer(int maxLines)
    {
        super();
        buffer = new TraceLine[maxLines];
        size = maxLines;
    }
    public synchronized TraceLine pop() throws InterruptedException
    {
        while (count == 0)
            wait();
        TraceLine line = buffer[out];
        buffer[out] = null;
        count--;
        // Indices wrap modulo size, e.g. with size 250, out 249 becomes 0.
        out = (out+1)%size;
        
        notifyAll();
        return line;
    }
    
    

    public synchronized void push(TraceLine aLine)throws InterruptedException
    {
            
     while(count == size)
        wait();

    buffer[in] = aLine;
    count++;
    in = (in + 1) % size;

    notifyAll();
}

    /**
     * @return int
     */
public int getCount()
{
	return count;
}

   
}
