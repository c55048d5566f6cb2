package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.ExternalizerAccessor;
import com.ibm.btt.base.Tag;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 *  Externalizer Accessor for Processor.
 * 
 */
public class ProcExternalizerAccessor extends ExternalizerAccessor {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";

	/**
	 * Creates a new externalizer.
	 * 
	 */
	public void createExternalizer() throws IOException {
		// The new externalizer is installed before the cache is cleared, so cached entries from
		// the old one are not reused.
		DSEProcessor.setExternalizer(new ProcessorExternalizer());
		ProcessorExternalizer.clearCache();
	}

	/**
	 * Creates an externalizer of the given type.
	 * 
	 * @param option -
	 *            externalizer type
	 * @param aIniStream -
	 *            input stream
	 */
	public void createExternalizer(String option, BufferedInputStream aIniStream) throws IOException {
		try {
			DSEProcessor.setExternalizer(new ProcessorExternalizer(option, aIniStream));
			ProcessorExternalizer.clearCache();
		} catch (IOException e) {
			// Keeps the original IOException as the cause while adding a fixed message.
			throw (IOException) new IOException("Processor externalizer could not be created. ").initCause(e);
		}
	}

	/**
	 * Creates an externalizer of the given type.
	 * 
	 * @param option -
	 *            externalizer type
	 * @param pathAndFile -
	 *            properties file
	 */
	public void createExternalizer(String option, String pathAndFile) throws IOException {
		try {
			DSEProcessor.setExternalizer(new ProcessorExternalizer(option, pathAndFile));
			ProcessorExternalizer.clearCache();
		} catch (IOException e) {
			throw (IOException) new IOException("Processor externalizer could not be created. ").initCause(e);
		}
	}

	public void end() {
		// Calling end before any externalizer is created does nothing.
		if (DSEProcessor.externalizer != null)
			DSEProcessor.externalizer.end();
	}

	public Externalizer getExternalizer() throws IOException {
		return DSEProcessor.getExternalizer();
	}

	/**
	 * Link processor references when all objects are loaded.
	 */
	public void linkReferences() throws IOException, DSEObjectNotFoundException {
		// All top-level tags are wrapped under one synthetic composed tag so references can be
		// resolved across the whole file.
		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(DSEProcessor.getExternalizer().getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		ProcessorExternalizer.linkReferences(entireFileTag, entireFileTag, 0, DSEProcessor.getExternalizer().getTagInputStream());
	}
}
