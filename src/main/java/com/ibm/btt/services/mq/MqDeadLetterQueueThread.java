package com.ibm.btt.services.mq;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.utils.StringUtils;

/**
 *This thread keeps reading from the deadletter queue of its connection
 *for as long as the connection marks the deadletter thread as alive.
 */
public class MqDeadLetterQueueThread extends Thread 
{

	/**
	 * Text present only so the compiled class carries the licence notice.
	 */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "+
		"Restricted Materials of IBM 5724-H82 "+
		"(C) Copyright IBM Corp. 2007 All Rights Reserved. "+
		"US Government Users Restricted Rights - "+
		"Use, duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with IBM Corp ";
	
	private static final BTTLog log = BTTLogFactory.getLog(MqDeadLetterQueueThread.class.getName());
	
	/**
	 * Only the two-argument constructor sets this, and run() dereferences it, so a thread built
	 * any other way fails with a NullPointerException if started without a Runnable.
	 */
	private MQConnection connection = null;
	
	/**
	 * Constructor
	 */
	public MqDeadLetterQueueThread()
	{
		// Leaves connection null; usable only with a subclass or a Runnable constructor.
		super();
	}
	
	/**
	 * Constructor
	 * @param aConnection - the owning MQ connection
	 * 	@param name - name of the thread
	 */
	public MqDeadLetterQueueThread(MQConnection aConnection, String name)
	{
		super(name);
		connection = aConnection;
	}
	
	/**
	 * Constructor
	 *  @param target - the object whose run method is invoked when this thread is started.  If null, thread's run method is invoked.
	 */
	public MqDeadLetterQueueThread(Runnable target)
	{
		// Runs the given target instead of the deadletter loop, since Thread.run delegates to it
		// and this override is bypassed only when the target is used.
		super(target);
	}
	
	/**
	 * Constructor
	 *  @param target - the object whose run method is invoked when this thread is started.  If null, thread's run method is invoked.
	 * @param name - the name of the new thread
	 */
	public MqDeadLetterQueueThread(Runnable target, String name)
	{
		super(target, name);
	}
	
	/**
	 * Constructor
	 * @param name - the name of the new thread
	 */
	public MqDeadLetterQueueThread(String name)
	{
		super(name);
	}
	
	/**
	 * Constructor
	 * @param group - the thread group. If null and there is a SecurityManager, group is determined by SecurityManager.getThreadGroup(). If
	 * 	there was not SecurityManager, or SecurityManager.getThreadGroup() returns null, the group is set to the current thread's
	 *  thread group.
	 *  @param target - the object whose run method is invoked when this thread is started.  If null, thread's run method is invoked.
	 */
	public MqDeadLetterQueueThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}
	
	/**
	 * Constructor
	 * @param group - the thread group. If null and there is a SecurityManager, group is determined by SecurityManager.getThreadGroup(). If
	 * 	there was not SecurityManager, or SecurityManager.getThreadGroup() returns null, the group is set to the current thread's
	 *  thread group.
	 *  @param target - the object whose run method is invoked when this thread is started.  If null, thread's run method is invoked.
	 * @param name - the name of the new thread
	 */
	public MqDeadLetterQueueThread(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
	}
	
	/**
	 * Constructor
	 * @param group - the thread group. If null and there is a SecurityManager, group is determined by SecurityManager.getThreadGroup(). If
	 * 	there was not SecurityManager, or SecurityManager.getThreadGroup() returns null, the group is set to the current thread's
	 *  thread group.
	 * @param name - the name of the new thread
	 */
	public MqDeadLetterQueueThread(ThreadGroup group, String name)
	{
		super(group, name);
	}
	
	/**
	 * When an object implementing interface {@code Runnable} is used to create a thread, starting the thread 
	 * causes the object's run method to be called in that separately executing thread.
	 * The general contract of the method {@code run} is that it may take any action whatsoever.
	 */
	@Override
	public void run()
	{
		// This log line already needs the connection, so a null connection fails before the loop.
		if (log.doDebug())
	    {
	        String msg =
	            StringUtils.contactString(
	                connection.getName(),
	                "Running DeadLetterQueue thread");
	        log.debug(msg);
	    }

		try
		{
			// The connection field is read with no lock here; whether another thread's write to it
			// is seen promptly depends on how MQConnection declares it.
			while (connection.isDeadLetterThreadAlive == true)
			{
				// Each pass reads the deadletter queue once; the loop has no sleep of its own, so
				// the pace depends on this call blocking or waiting.
				this.connection.receiveFromDeadLetterQueue();	
			}
		}
		catch(Exception e)
		{
			// Any exception ends the loop and the thread for good; nothing restarts it here.
			if (log.doError())
            {
                String msg =
                    StringUtils.contactString(
                        connection.getName(),
                        "DeadLetterQueue thread exception:");
                log.error(msg, e);
            }
		}
	}		
}
