/*
 * Contract a pool needs from the objects it keeps: an in-use flag, setup after creation, a reset
 * on each release and teardown on removal.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

public interface Poolable {
	public static final String COPYRIGHT ="ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

public boolean getInUse();

public void initialize() throws DSEException;

/**
 * If this throws, GenericPool removes the instance instead of reusing it.
 */
public void reset() throws DSEException;

public void setInUse(boolean inUse);

public void terminate() throws DSEException;

}
