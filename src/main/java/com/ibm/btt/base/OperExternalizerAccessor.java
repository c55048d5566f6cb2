/*
 * Installs an OperationExternalizer as BTTOperation's static externalizer, then serves, ends and
 * links references through that shared instance. Each createExternalizer variant sets the new
 * externalizer and then clears OperationExternalizer's cache, rewrapping IOExceptions with a
 * message and the original cause.
 */
package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * OperExternalizerAccessor provides a way for BTTOperation to create an externalizer which
 * is an instance of OperationExternalizer rather than Externalizer.  This way
 * the differences with OperationExternalizer are only in BTT Operation.
 */


public class OperExternalizerAccessor extends ExternalizerAccessor {
	
	public static final String COPYRIGHT = "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE LTD. 555-010-0100 ";

	public void createExternalizer() throws IOException {
		// If the constructor throws, setExternalizer and clearCache never run, so the previous
		// externalizer and cache stay in place.
		BTTOperation.setExternalizer(new OperationExternalizer());
		OperationExternalizer.clearCache();		
	}
	
	public void createExternalizer(String option, BufferedInputStream aIniStream)throws IOException{
		try {
			BTTOperation.setExternalizer(new OperationExternalizer(option, aIniStream));
			OperationExternalizer.clearCache();
		} catch (IOException ioe) {
			// The String constructor sets no cause, so initCause attaches the original exception
			// to keep its stack trace.
			IOException e =  new IOException("Operation externalizer could not be created. " + ioe);
			e.initCause(ioe);
			throw e;
		}
	}
	
	public void createExternalizer(String option, String pathAndFile) throws IOException {
		try {
			BTTOperation.setExternalizer(new OperationExternalizer(option, pathAndFile));
			OperationExternalizer.clearCache();
		} catch (IOException e) {
			IOException ioe = new IOException("Operation externalizer could not be created. " + e);
			ioe.initCause(e);
			throw ioe;
		}
		
	}

	public void end() {
		// Guards the case where end is called before any createExternalizer has installed an
		// externalizer; then nothing happens.
		if(BTTOperation.externalizer != null)
			BTTOperation.externalizer.end();
	}

	public Externalizer getExternalizer() throws IOException {
		return BTTOperation.getExternalizer();
	}
	
	public void linkReferences() throws IOException, DSEObjectNotFoundException {
		// This synthetic root tag holds every tag read from the definition stream as its subtags.
		Tag entireFileTag = new Tag();        
        // Read the complete CDF file into memory
        entireFileTag.setSubTags(BTTOperation.getExternalizer().getTagInputStream().getTags());        

        // avoid adding too many level in the table.
        entireFileTag.setIsAComposedTag(true);
        OperationExternalizer externalizer = (OperationExternalizer)BTTOperation.getExternalizer();
        // The whole-file tag is passed both as the tag to walk and as the root to resolve
        // references against, starting from zero for both numeric arguments.
        OperationExternalizer.linkReferences(entireFileTag, entireFileTag, 0, 0, BTTOperation.getExternalizer().getTagInputStream());
	}
}
