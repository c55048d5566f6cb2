/*
 * Callback contract for processor notifications, with a status-change handler and a termination
 * handler. Both are declared so that ProcessorStatusChangedEventMulticaster can forward each kind
 * of event through one listener chain, and an implementer must provide both even if it only reacts
 * to one.
 */
package com.ibm.btt.automaton;

import java.util.EventListener;

public interface ProcessorStatusChangedListener extends EventListener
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

  public void handleProcessorStatusChangedEvent(
    ProcessorStatusChangedEvent evt);

  public void handleProcessorTerminatedEvent(
    ProcessorTerminatedEvent evt);
}
