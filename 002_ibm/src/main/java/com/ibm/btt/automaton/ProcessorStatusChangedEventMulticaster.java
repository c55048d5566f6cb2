/*
 * Combines ProcessorStatusChangedListener instances into a binary tree built on
 * AWTEventMulticaster, so one reference can stand for any number of listeners. add pairs two
 * listeners into a node, or returns the other one when either is null. Each handler call on a node
 * forwards the event to a and then to b, so delivery follows the tree's left-to-right order.
 * remove goes through AWTEventMulticaster.removeInternal, which calls back into the protected
 * remove on each node to prune the listener and rebuild the nodes above it.
 */
package com.ibm.btt.automaton;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class ProcessorStatusChangedEventMulticaster extends
    AWTEventMulticaster implements ProcessorStatusChangedListener
{
  public static final String COPYRIGHT = 
    "Example(R) Multichannel Bank Transformation Toolkit " +			//$NON-NLS-1$
    "Source Materials " +	 									    //$NON-NLS-1$
    "Copyright(C) 2007 - 2017 " +									//$NON-NLS-1$
    "Example Vendor, Inc. " +										//$NON-NLS-1$
    "- All Rights Reserved " +										//$NON-NLS-1$
    "Highly Confidential Material " +								//$NON-NLS-1$
	"- All Rights Reserved " +										//$NON-NLS-1$
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +				//$NON-NLS-1$
    "AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. " +				//$NON-NLS-1$
    "ALL RIGHTS RESERVED. " +										//$NON-NLS-1$
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR " +	//$NON-NLS-1$
    "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. " +//$NON-NLS-1$
    "555-0100 ";												//$NON-NLS-1$
    
  protected ProcessorStatusChangedEventMulticaster(
    ProcessorStatusChangedListener a, ProcessorStatusChangedListener b)

  {
    super(a, b);
  }

  public static ProcessorStatusChangedListener add(
    ProcessorStatusChangedListener a, ProcessorStatusChangedListener b)
  {
    if (a == null)
    {
      return b;
    }
    else if (b == null)
    {
      return a;
    }
    else
    {
      // Neither is null, so both are wrapped; repeated add calls nest the older chain under each
      // new node.
      return new ProcessorStatusChangedEventMulticaster(a, b);
    }
  }

  public void handleProcessorStatusChangedEvent(
    ProcessorStatusChangedEvent evt)
  {
    ((ProcessorStatusChangedListener) a)
      .handleProcessorStatusChangedEvent(evt);
    ((ProcessorStatusChangedListener) b)
      .handleProcessorStatusChangedEvent(evt);
  }

  public void handleProcessorTerminatedEvent(
    ProcessorTerminatedEvent evt)
  {
    ((ProcessorStatusChangedListener) a)
      .handleProcessorTerminatedEvent(evt);
    ((ProcessorStatusChangedListener) b)
      .handleProcessorTerminatedEvent(evt);
  }

  public static ProcessorStatusChangedListener remove(
    ProcessorStatusChangedListener l,
    ProcessorStatusChangedListener oldl)
  {
    return (ProcessorStatusChangedListener) removeInternal(l, oldl);
  }

  protected EventListener remove(EventListener oldl)
  {
    // Listeners are matched by identity, not equals; a direct child match drops this node and
    // returns its sibling.
    if (oldl == a)
    {
      return b;
    }
    if (oldl == b)
    {
      return a;
    }
    EventListener a2 = removeInternal(a, oldl);
    EventListener b2 = removeInternal(b, oldl);
    if (a2 == a && b2 == b)
    {
      return this;
    }
    // Rebuilding through this class's add keeps every node a ProcessorStatusChangedListener, so
    // the casts in the handlers and in remove(l, oldl) hold. Example: removing L2 from
    // ((L1,L2),L3) gives a2 = L1 and b2 = L3, so the result is (L1,L3).
    return add((ProcessorStatusChangedListener) a2,
      (ProcessorStatusChangedListener) b2);
  }
}
