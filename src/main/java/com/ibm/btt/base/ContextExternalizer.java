package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Externalizer for context definitions.
 */
public class ContextExternalizer extends Externalizer {
	public final static String COPYRIGHT =
		"ACME VENDOR CO.(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME VENDOR CO. 555-555-0100 ";

public ContextExternalizer() {
	super();
}
/**
 * @param option java.lang.String
 * @param aIniStream java.io.BufferedInputStream
 * @exception java.io.IOException
 */
public ContextExternalizer(String option, BufferedInputStream aIniStream) throws IOException {
	super(option, aIniStream, "context");
}
/**
 * @param option java.lang.String
 * @param pathAndFile java.lang.String
 * @exception java.io.IOException
 */
public ContextExternalizer(String option, String pathAndFile) throws IOException {
	super(option, pathAndFile, "context");
}
/**
 * Creates the context object described by the tag, using its implClass
 * attribute, the tag class table or the tag name as class name.
 * @param aTag com.ibm.btt.base.Tag
 */
@Override
public Object convertTagToObject(Tag aTag) throws IOException {
	try {
		Class aClass = Object.class;
		String attName =  null;
		String className = null;
		Enumeration attributes = aTag.getAttrList().elements();
		while ( attributes.hasMoreElements() ) {
			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			attName = attribute.getName();
			// If implClass appears more than once, the last value wins because the loop does not
			// stop at the first match.
			if ( attName.equals("implClass") )
				className = (String) attribute.getValue();
		}
		// Without an implClass attribute, a tag listed in the tag class table is left to the base
		// class; otherwise the tag name itself is used as the class name.
		if ( className == null) {
			className = (String) getTagClassTable().get( aTag.name ) ;
			if ( className != null ) 
				return super.convertTagToObject(aTag);
			else
				className = aTag.name;			
		}
		try {
			aClass = BTTClassLoader.loadClass( className );
		}
		catch (Exception e) {

			throw (IOException) new IOException("Not able to find context class  from tag: " 
				    + aTag.toString() + "; \n"  + e.toString() ).initCause(e);
								      
		}
		// The loaded class must have a public no-argument constructor and implement
		// Externalizable, or the failure is wrapped by the outer handler.
		return ( (Externalizable) aClass.newInstance() ).initializeFrom( aTag );		
	}
	catch (IOException e) {
		// Rethrown unchanged so the class-loading message is not wrapped a second time by the
		// generic handler below.
		throw e;
	}
	catch (Exception e) {
		throw (IOException) new IOException("Not able to initialize from tag: " 
		    + aTag.toString() + "; \n"  + e.toString() ).initCause(e);
	}
}
/**
 * @return com.ibm.btt.base.Externalizer
 * @exception java.io.IOException
 */
protected Externalizer createNewExternalizer() throws IOException, DSEObjectNotFoundException {
		
	Externalizer newExternalizer = null;
	String fileSeparator = System.getProperty("file.separator");
	// The new externalizer always reads the configured context file in memory mode, whatever
	// option this instance was built with.
	newExternalizer = new ContextExternalizer( "memory", 
		   Settings.getSgmlPath() + fileSeparator +Settings.getSgmlContextFile() );

	return newExternalizer;
}
@Override
public void end() {
	// Ending clears the shared factory externalizer, so later static lookups through
	// ContextFactory will find none until one is set again.
	ContextFactory.setExternalizer(null);
}
/**
 * Adds the tag referred by the parent attribute as a sub tag.
 * @param parentTag com.ibm.btt.base.Tag
 */
public static void linkContext(Tag parentTag) 
	throws IOException, DSEObjectNotFoundException {
	
	String tagId = null;
	Enumeration attribs = parentTag.getAttrList().elements();
	while ( attribs.hasMoreElements() ) {
		TagAttribute attr = (TagAttribute) attribs.nextElement();
		if ( attr.getName().equals("parent") )
			tagId = (String) attr.getValue();
	}
	
	// The literal values "null" and "nil" mean no parent, as does a missing attribute; any other
	// value must name an existing tag or an IOException is raised.
	if ( tagId != null && !tagId.equals("null") && !tagId.equals("nil") )
		try {
			// This form resolves the parent against the externalizer currently held by
			// ContextFactory, which must already be set.
			Tag childTag = ContextFactory.getExternalizer().
				getTagInputStream().tagWithId(tagId);
			parentTag.addSubTag(childTag);
		}
		catch (IOException e) {

				throw (IOException) new IOException("Tag  " + parentTag + " located in " + 
					Settings.getSgmlContextFile() + 
					" is referring to a tag that does not exist. \n" + 
					e.toString()).initCause(e);
					
		}
}
/**
 * Adds the tag referred by the parent attribute as a sub tag.
 * @param parentTag com.ibm.btt.base.Tag
 */
public static void linkContext(Tag parentTag, TagInputStream aTagInputStream) 
	throws IOException, DSEObjectNotFoundException {
	
	String tagId = null;
	Enumeration attribs = parentTag.getAttrList().elements();
	while ( attribs.hasMoreElements() ) {
		TagAttribute attr = (TagAttribute) attribs.nextElement();
		if ( attr.getName().equals("parent") )
			tagId = (String) attr.getValue();
	}
	
	// Same rule as the single-argument form, but the lookup uses the given stream, so a
	// not-yet-installed externalizer can be linked.
	if ( tagId != null && !tagId.equals("null") && !tagId.equals("nil") )
		try {
			Tag childTag = aTagInputStream.tagWithId(tagId);
			parentTag.addSubTag(childTag);
		}
		catch (IOException e) {

				throw (IOException) new IOException("Tag  " + parentTag + " located in " + 
					Settings.getSgmlContextFile() + 
					" is referring to a tag that does not exist. \n" + 
					e.toString()).initCause(e);
		}
}
/**
 * @param parentTag com.ibm.btt.base.Tag
 */
public static void linkReferences(Tag parentTag) throws IOException, DSEObjectNotFoundException {
	linkReferences(parentTag, ContextFactory.getExternalizer().getTagInputStream() );
}
/**
 * Resolves refKColl, refService and context references of the tag and its sub tags.
 * @param parentTag com.ibm.btt.base.Tag
 */
protected static void linkReferences(Tag parentTag, TagInputStream aTagInputStream) 
	throws IOException, DSEObjectNotFoundException {
	
	Tag childTag;
	Enumeration tagEnum = null;

	// Children are linked before the tag itself, so nested references are resolved depth first.
	if ( parentTag.isAComposedTag() ) {
		tagEnum = parentTag.getSubTags().elements();

		while ( tagEnum.hasMoreElements() ) {
			childTag = (Tag) tagEnum.nextElement();
			linkReferences(childTag, aTagInputStream);
		}
	}
	// process links referring a data element class
	if ( parentTag.getName().equals("refKColl") )
		linkRefKColl(parentTag);
	else
		if ( parentTag.getName().equals("refService") )
			linkRefService(parentTag);
		else if ( parentTag.getName().equals("context") ) {
			linkContext(parentTag, aTagInputStream);
		}
}
/**
 * @param parentTag com.ibm.btt.base.Tag
 */
public static void linkRefKColl(Tag parentTag) 
	throws IOException, DSEObjectNotFoundException {
	
	Tag childTag;
	// The reference id is taken from the first attribute whatever its name, so refKColl tags must
	// list their id attribute first.
	String tagId = (String)((TagAttribute) parentTag.getAttrList().firstElement()).getValue();

	// Get the data element linked to the refKColl tag
	try {
		childTag = DataElement.getExternalizer().getTagInputStream().tagWithId(tagId);
		// Add this tag to the parent
		parentTag.addSubTag(childTag);
	}
	catch (IOException e) {

		throw (IOException) new IOException("Tag  " + parentTag + " located in " + 
			Settings.getSgmlContextFile() + " is referring to a tag that does not exist. \n" + 
			e.toString()).initCause(e);
	}
}
/**
 * @param parentTag com.ibm.btt.base.Tag
 */
public static void linkRefService(Tag parentTag) 
	throws IOException, DSEObjectNotFoundException {
	
	Tag childTag;
	// If no refId attribute is present, tagId stays null and is passed to the lookup as is.
	String tagId = null;
	TagAttribute attr = null;
	Enumeration attribs = parentTag.getAttrList().elements();
	
	while ( attribs.hasMoreElements() ) {
		attr = (TagAttribute) attribs.nextElement();
		if ( attr.getName().equals("refId") )
			tagId = (String) attr.getValue();
	}
	
	// Get the service linked to the refService tag
	try {
		childTag = Service.getExternalizer().getTagInputStream().tagWithId(tagId);
		// Add this tag to the parent
		parentTag.addSubTag(childTag);
	}
	catch (IOException e) {

		// Unlike the sibling methods, this keeps only the cause's message and does not chain the
		// original exception.
		throw new IOException("Tag  " + parentTag + " located in " + 
			Settings.getSgmlContextFile() + 
			" is referring to a tag that does not exist. " + e.getMessage() );
	}
}
/**
 * Reloads the context definitions and installs the new externalizer.
 */
public void reset() throws IOException, DSEObjectNotFoundException{
	// The full file is parsed and linked before the new externalizer is installed, so a failure
	// leaves the current one in place.
	Externalizer newExternalizer = createNewExternalizer();
	Tag entireFileTag = new Tag();
	entireFileTag.setSubTags( 
		  newExternalizer.getTagInputStream().getTags());
	entireFileTag.setIsAComposedTag(true);
	((ContextExternalizer)newExternalizer).linkReferences(
		entireFileTag, newExternalizer.getTagInputStream() );
	ContextFactory.setExternalizer(newExternalizer);
}
/**
 * Reset a tag with the tagId in parameter.
 * @param tagId java.lang.String
 */
public void reset(String tagId) throws IOException, DSEObjectNotFoundException {
	Externalizer newExternalizer = createNewExternalizer();
	Tag entireFileTag = new Tag();
	entireFileTag.setSubTags( 
		 newExternalizer.getTagInputStream().getTags());
	entireFileTag.setIsAComposedTag(true);
	((ContextExternalizer)newExternalizer).linkReferences(
		entireFileTag, newExternalizer.getTagInputStream() );	
	// Only the one tag is copied into the current externalizer; the freshly loaded externalizer is
	// not installed.
	reset(tagId, newExternalizer.getTagInputStream() );
}
/** 
 * Reset a tag with the tagId in parameter.
 * @param tagId java.lang.String
 */
protected void reset(String tagId, TagInputStream aTagInputStream)
	throws IOException {
	try {
		Tag newTag = aTagInputStream.tagWithId(tagId);
		// The fresh definition replaces the one held by the installed externalizer under the same
		// id.
		ContextFactory.getExternalizer().getTagInputStream().reset(tagId,newTag);
	}
	catch (IOException ioe) {	
		// A tag missing from the file is removed from memory; the error is raised only if it is
		// missing from both.
		try {
			ContextFactory.getExternalizer().getTagInputStream().removeTagWithId(tagId);
		}
		catch (IOException ioe1){
			throw (IOException) new IOException( "Tag named '" + tagId + 
				   "' does not exist in context definitions neither in memory nor in file :\n" + 
				   ioe.toString() ).initCause(ioe);
		}
		
	}
}
/**
 * Reset the tags with the ids in parameter.
 * @param listTagId java.util.Enumeration
 */
public void reset(Enumeration listTagId) throws IOException, DSEObjectNotFoundException {
	Externalizer newExternalizer = createNewExternalizer();
	Tag entireFileTag = new Tag();
	entireFileTag.setSubTags( 
		 newExternalizer.getTagInputStream().getTags());
	 entireFileTag.setIsAComposedTag(true);
	((ContextExternalizer)newExternalizer).linkReferences(
		entireFileTag, newExternalizer.getTagInputStream() );
	String tagId = null;
	TagInputStream aTagInputStream = newExternalizer.getTagInputStream();
	// Each id is handled independently; an id present nowhere stops the loop, leaving earlier ids
	// already reset.
	while (listTagId.hasMoreElements()) {
		tagId = (String)listTagId.nextElement();
		reset(tagId,aTagInputStream);
	}
}
}
