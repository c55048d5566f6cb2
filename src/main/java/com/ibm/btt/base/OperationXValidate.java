package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;

/** 
 * An interface that should be implemented by the Field
 * subclasses who need to validate their fields
 * using information not only attached to this field, but
 * also information inside the Operation.
 */
public interface OperationXValidate
{
	/** 
	 * Copyright statement.
	 */
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	/**
	 * Receives the whole Context so checks can use data beyond this field.
	 */
	public abstract String[] xValidate(Context c);

	/**
	 * Reports a failed check by throwing DSETypeException rather than by a return value.
	 */
	public abstract void validate(String p, DataField df, Context c) throws DSETypeException;
}
