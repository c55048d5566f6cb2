/*
 * Keeps ContextFactory's single context externalizer: each createExternalizer builds a
 * ContextExternalizer and stores it there, replacing any earlier one, and getExternalizer, end and
 * linkReferences all read that stored instance, so a create call must come first. linkReferences
 * gathers every loaded context tag under one composed root and resolves their parent, refKColl and
 * refService references in place.
 */
package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Accessor for the context externalizer.
 */
public class ContextExternalizerAccessor extends ExternalizerAccessor {
	public final static String COPYRIGHT =
		"ACME VENDOR CO.(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME VENDOR CO. 555-555-0100 ";
/**
 * @exception java.io.IOException
 */
@Override
public void createExternalizer()
	throws IOException {
		ContextFactory.setExternalizer( new ContextExternalizer());
}
/**
 * @param option java.lang.String
 * @param aIniStream java.io.BufferedInputStream
 * @exception java.io.IOException
 */
@Override
public void createExternalizer (String option, BufferedInputStream aIniStream) 
	throws IOException {
	try {
		ContextFactory.setExternalizer( new ContextExternalizer(option, aIniStream));
	}
	catch (IOException e) {
		// Rewraps the construction failure with a context-specific message while keeping the
		// original exception as the cause.
		throw (IOException) new IOException("Context externalizer could not be created. \n" 
			+ e.toString()).initCause(e);
	}
}
/**
 * @param option java.lang.String
 * @param pathAndFile java.lang.String
 * @exception java.io.IOException
 */
@Override
public void createExternalizer(String option, String pathAndFile)
	throws IOException {
	try {
		ContextFactory.setExternalizer( new ContextExternalizer(option, pathAndFile));
	}
	catch (IOException e) {
		throw (IOException) new IOException("Context externalizer could not be created. \n" 
			+ e.toString()).initCause(e);
	}
}
@Override
public void end() {
	// Makes end a no-op when no externalizer has been installed yet.
	if ( ContextFactory.getExternalizer() != null )
		ContextFactory.getExternalizer().end();
}
/**
 * @return com.ibm.btt.base.Externalizer
 * @exception java.io.IOException
 */
@Override
public Externalizer getExternalizer() throws IOException {
	return ContextFactory.getExternalizer();
}
/**
 * @exception java.io.IOException
 */
@Override
public void linkReferences() throws IOException, DSEObjectNotFoundException {
	Tag entireFileTag = new Tag();
	entireFileTag.setSubTags( ContextFactory.getExternalizer().getTagInputStream().getTags());
	// Without the composed flag, linkReferences would check only the unnamed root and never
	// recurse into the loaded tags.
	entireFileTag.setIsAComposedTag(true);
	ContextExternalizer externalizer = (ContextExternalizer) ContextFactory.getExternalizer();
	// The one-argument overload fetches the tag stream from ContextFactory again, so links resolve
	// against the installed externalizer's tags.
	ContextExternalizer.linkReferences(entireFileTag);
}
}
