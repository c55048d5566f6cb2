/*
 * Contract for one state of a processor-driven automaton. A state exposes its name, type, owning
 * Processor, entry actions and a table of transitions. It also offers the life-cycle operations
 * activate, suspend, resume, abort and terminate, and initialization from a Tag.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Handler;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

import java.io.IOException;

/**
 * Each entry packs an attribute name, its value type and REQUIRED or IMPLIED, separated by #; only
 * id is required.
 */
@ATTR({"id#String#REQUIRED", //$NON-NLS-1$
    "type#String#IMPLIED", //$NON-NLS-1$
    "typeIdInfo#String#IMPLIED"} //$NON-NLS-1$
) public interface State extends Handler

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

  public void abort() throws DSEProcessorException;

  // Unlike abort, activation may also reject invalid arguments with DSEInvalidArgumentException.
  public void activate() throws DSEInvalidArgumentException,
    DSEProcessorException;

  public Vector getEntryActions();

  public String getName();

  public Processor getProcessor();

  public Hashtable getTransitions();

  public String getType();

  public String getTypeIdInfo();

  // Declared to return Object, so callers must cast the result to use it as a State.
  public Object initializeFrom(Tag aTag) throws IOException, DSEException;

  public void resume();

  public void setEntryActions(Vector newEntryActions);

  // Only a setter is declared for ignoring entry actions; the interface offers no way to read the
  // flag back.
  public void setIgnoreEntryActions(boolean newIgnoreEntryActions);

  public void setName(String newName);

  public void setProcessor(Processor newProcessor);

  public void setTransitions(Hashtable newTransitions);

  public void setType(String newType);

  public void setTypeIdInfo(String newTypeIdInfo);

  public void suspend();

  public void terminate();
}
