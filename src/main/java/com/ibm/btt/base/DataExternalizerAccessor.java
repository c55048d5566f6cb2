package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Accessor that creates, returns and ends the data externalizer held by DataElement.
 */
 
public class DataExternalizerAccessor extends ExternalizerAccessor {
	public static final String COPYRIGHT="Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
		+"Copyright(C) 2000 - 2017 Sample Vendor Co. - All Rights Reserved "  
		+"Highly Confidential Material - All Rights Reserved "
		+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
		+"SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
		+"WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		+"PERMISSION OF SAMPLE VENDOR CO. 555-0100 ";
		
	/**
	 * This method creates an externalizer.
	 * @exception java.io.IOException Non read or access error.
	 */ 
	public void createExternalizer()
	throws IOException {
		// Installs an externalizer built without definitions as the one DataElement holds.
		DataElement.setExternalizer(new DataExternalizer());
	}

	/**
	 * This method creates the Externalizer with the given option and kind
	 * 'data'.
	 * 
	 * @param option specify the option.
	 * @param aIniStream the input definition stream.
	 * @exception java.io.IOException For any kind of I/O or non read creation access errors.
	 */  
	public void createExternalizer(String option, BufferedInputStream aIniStream)
	 throws IOException {
		try {
			// Descriptors built here are always of kind "data".
			DataElement.setExternalizer(new DataExternalizer(option, aIniStream, "data"));
		} catch(IOException e) {
			// The constructor's IOException is wrapped with context, and its cause is kept.
			throw (IOException) new IOException("Data externalizer could not be created. \n"
				+ e.toString()).initCause(e);
		}
	}    

	/**
	 * This method creates the Externalizer with the given option and kind
	 * 'data'.
	 * 
	 * @param option specify the option.
	 * @param pathAndFile the path and name of the input definition file.
	 * @exception java.io.IOException For any kind of I/O or non read creation access errors.
	 */  
	public void createExternalizer(String option, String pathAndFile)
	 throws IOException {
		try {
			DataElement.setExternalizer(new DataExternalizer(option, pathAndFile, "data"));
		} catch(IOException e) {
			throw (IOException) new IOException("Data externalizer could not be created. \n"
				+ e.toString()).initCause(e);
		}
	}    
	/**
	 * This method ends the data externalizer, if one exists.
	 */
	public void end()
	{
		// Reads the field directly instead of calling getExternalizer, so that end does nothing
		// when no externalizer was set.
		if (DataElement.externalizer != null) {
			DataElement.externalizer.end();
		}
	}
	/**
	 * Returns a handle to the data externalizer maintained by the DataElement class.
	 */
	public Externalizer getExternalizer()
	throws IOException {
		return DataElement.getExternalizer();
	}
	/**
	 * Walk the resulting list of tags loaded in the current external descriptor
	 * verifying whether tags are plugin references in which case the tag will be substitute 
	 * by the real external definition.
	 * @exception java.io.IOException This plugin reference definition or data definition
	 * did not load correctly.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */ 
	public void linkReferences() 
	throws IOException, DSEObjectNotFoundException {
		Tag entireFileTag = new Tag();
		// Uses the tags already loaded in the current externalizer; refData tags are replaced in
		// those same sub-tag vectors.
		entireFileTag.setSubTags(DataElement.getExternalizer().getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		// The cast fails if DataElement holds an externalizer that is not a DataExternalizer.
		DataExternalizer externalizer = (DataExternalizer) DataElement.getExternalizer();
		// Resolves through the current externalizer's own tag stream.
		externalizer.linkReferences(entireFileTag, entireFileTag, 0);		
	}
}
