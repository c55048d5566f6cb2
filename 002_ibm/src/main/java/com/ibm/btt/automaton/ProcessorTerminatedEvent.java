/*
 * Event object that carries only the source of a processor termination, passed to
 * ProcessorStatusChangedListener.handleProcessorTerminatedEvent.
 */
package com.ibm.btt.automaton;

import java.util.EventObject;

public class ProcessorTerminatedEvent extends EventObject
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
  /**
   * Constructor for Processor termination event
   */
  public ProcessorTerminatedEvent(Object source)
  {
    // EventObject rejects a null source with IllegalArgumentException, so the source must be
    // non-null; listeners read it back through getSource().
    super(source);
  }
}
