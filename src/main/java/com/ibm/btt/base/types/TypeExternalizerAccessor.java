package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.ExternalizerAccessor;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * This class provides the mechanism to access the Type externalizer.<p/>
 *
 * 
 */
public class TypeExternalizerAccessor extends ExternalizerAccessor {

	/**
	 * The Type externalizer itself is held statically on DSEType, so every instance of this
	 * accessor reads and replaces the same externalizer.
	 */
	public static final String COPYRIGHT = 
		"Sample Vendor(R) Multichannel Bank Transformation Toolkit " + 
		"Source Materials " + 
		"Copyright(C) 2000 - 2017 Sample Vendor Corp." + 
		" - All Rights Reserved " + 
		"Highly Confidential Material" +
		" - All Rights Reserved " + 
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " + 
		"UNPUBLISHED WORK OF SAMPLE VENDOR CORP. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +		
		"WRITTEN PERMISSION OF SAMPLE VENDOR CORP. " +
		"555-555-0100 "; 

	/**
	 * TypeExternalizerAccessor constructor.
	 */
	public TypeExternalizerAccessor() {
		super();
	}
	/**
	 * Not supported; always throws a RuntimeException.
	 * 
	 * 
	 */
	public void createExternalizer() throws java.io.IOException {
		// Only the overloads that take an externalizer type and a source can build an
		// externalizer.
		throw new RuntimeException("Not supported in BTT 6.1");
	}
	/**
	 * Creates a typed data externalizer.
	 *
	 * @param   externalizerType   The type of externalizer to create
	 * @param   aIniBufferedInputStream The input stream containing the INI file contents
	 * 
	 */
	public void createExternalizer(String externalizerType, BufferedInputStream aIniBufferedInputStream)
		throws IOException {
		try {
			// This replaces the shared externalizer on DSEType for every caller. When the
			// constructor throws IOException, the previous externalizer stays in place.
			DSEType.setExternalizer(new DSETypeExternalizer(externalizerType,aIniBufferedInputStream));
		} catch (IOException ex) {
			// The failure is rethrown as an IOException with the original attached as its cause,
			// so callers see one exception type while the underlying trace is kept.
			throw (IOException) new IOException(
				"Typed data externalizer could not be created. \n" + ex.toString())
				.initCause(ex);
		}
	}
	/**
	 * Creates a typed data externalizer.
	 *
	 * @param   externalizerType   The type of externalizer to create
	 * @param   fileName     The path and name of the definition file.
	 * 
	 */
	public void createExternalizer(String externalizerType, String fileName)
		throws IOException {
		try {
			// This does the same as the stream overload, but the definitions are read from a file
			// name instead of an open stream.
			DSEType.setExternalizer(new DSETypeExternalizer(externalizerType,fileName));
		} catch (IOException ex) {
			throw (IOException) new IOException(
				"Typed data externalizer could not be created. \n" + ex.toString())
				.initCause(ex);
		}
	}
	/**
	 * Ends the externalizer function.<br>
	 *
	 *
	 */
	public void end() {
		// Calling end before any externalizer has been created does nothing and does not throw.
		if (DSEType.externalizer != null) {
			DSEType.externalizer.end();
		}
	}
	/**
	 * Gets the externalizer.
	 * @return always null
	 * 
	 */
	public Externalizer getExternalizer() throws java.io.IOException {
		// Callers reach the live externalizer through DSEType, not through this accessor.
		return null;
	}

	/**
	 * Links references for the externalizer.<br>
	 *
	 *
	 */
	public void linkReferences() throws IOException, DSEObjectNotFoundException {
		try {
			// The externalizer must already have been created by createExternalizer. DSEException
			// is wrapped so that callers only have to handle IOException.
			DSEType.getExternalizer().initializeExternalizer();
		} catch (DSEException dse) {
			throw (IOException) new IOException(
				"Unable to initialize Type externalizer.  \n"
					+ dse.toString())
					.initCause(dse);
		}
	}

}
