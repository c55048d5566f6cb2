/*
 * Abstract contract with no state of its own: implementations build an Externalizer from a
 * buffered stream, a file name or no argument, then hand it out, resolve references and finish.
 */
package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * ExternalizerAccessor lets its implementations acquire an Externalizer and
 * link the references of the externalized objects.
 */

public abstract class ExternalizerAccessor {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

	public abstract Externalizer getExternalizer() throws IOException;

	public abstract void createExternalizer(String type, BufferedInputStream bIS)
			throws IOException;

	public abstract void createExternalizer(String type, String fileName)
			throws IOException;

	public abstract void createExternalizer() throws IOException;

	/**
	 * Besides I/O failures, implementations may report a reference whose target object cannot be
	 * found.
	 */
	public abstract void linkReferences() throws IOException,
			DSEObjectNotFoundException;

	public abstract void end();
}
