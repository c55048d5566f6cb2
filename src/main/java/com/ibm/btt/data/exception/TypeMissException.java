/*
 * Checked exception whose three constructors pass a message, a cause, or both straight to the
 * matching Exception constructor, adding no state of their own.
 */
package com.ibm.btt.data.exception;

public class TypeMissException extends Exception {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";

	/**
	 * Fixed serialization version; changing it breaks deserialization of instances written before
	 * the change.
	 */
	private static final long serialVersionUID = 1L;

	public TypeMissException(String message) {
        super(message);
    }

    public TypeMissException(Throwable cause) {
        super(cause);
    }

    public TypeMissException(String message, Throwable cause) {
        super(message, cause);
    }
}
