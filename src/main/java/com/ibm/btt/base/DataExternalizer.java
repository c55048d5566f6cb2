package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeExternalizer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * The DataExternalizer class is a composer of data descriptors. It has the capability of
 * extract the identifier of the data/structure to be read, read such definition, reconstruct the
 * references to additional data sitting in the definition and decode such data for the end user to
 * have access through DataElement access methods. In order to add new capabilities the implement
 * capability has to perform a verification first among the preserved keys marked by this
 * externalizer. If the tag is not found then a call super method takes place.
 *  
 */
public class DataExternalizer extends Externalizer {
	public static final String COPYRIGHT="Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
		+"Copyright(C) 2000 - 2017 Sample Vendor Co. - All Rights Reserved "  
		+"Highly Confidential Material - All Rights Reserved "
		+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
		+"SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
		+"WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		+"PERMISSION OF SAMPLE VENDOR CO. 555-0100 ";
		
	/**
	 * Externalizer constructor comment.
	 */
	public DataExternalizer() {	
		// Descriptor sharing is read from the settings on every construction, so each new
		// externalizer applies the current setting to DSEType.
		resetShareDescriptors();
	}
	/**
	 * Externalizer constructor comment.
	 * @param option java.lang.String Type of access.
	 * @param aIniStream java.io.BufferedInputStream Stream of data definitions.
	 * @param kind java.lang.String Type of data descriptors.
	 * @exception java.io.IOException Non read or access error.
	 */
	public DataExternalizer(String option, 
							BufferedInputStream aIniStream, 
							String kind) 
	throws IOException {
		super(option, aIniStream, kind);
		// Runs after the superclass constructor has read the definitions; a failure there throws
		// before sharing is set.
		resetShareDescriptors();
	}
	/**
	 * Externalizer constructor comment.
	 * @param option java.lang.String Type of access.
	 * @param pathAndFile java.lang.String Path and name of data definition file.
	 * @param kind java.lang.String Type of data descriptors.
	 * @exception java.io.IOException Non read or access error.
	 */
	public DataExternalizer(String option, 
							String pathAndFile, 
							String kind) 
	throws IOException {
		super(option, pathAndFile, kind);
		resetShareDescriptors();
	}
	/**
	 * Externalizer constructor comment.
	 * @param aURL java.net.URL Location of data definitions.
	 * @param kind java.lang.String Type of data descriptors.
	 * @exception java.io.IOException Non read or access error.
	 */
	public DataExternalizer(URL aURL, String kind) throws IOException {		
		super(aURL, kind);
		resetShareDescriptors();
	}
	/**
	 * This method converts a Tag into an object. The Tag describe is a DSE defined object. It 
	 * is perceivable to the end user to identify what it is intended. The resulting object is an object
	 * that can perform its handling according to the given definitions. When the object can not be
	 * created it throws an IOException.
	 * @param aTag Tag object. 
	 * @return Object instance of a DSE defined object. If one of the the Data IO objects, a
	 * class attribute is set to one of the Data IO items, otherwise a class attribute is an external
	 * tag class to be loaded.
	 */
	public Object convertTagToObject(Tag aTag) 
	throws IOException {
		try{
			// A tag named "data" always goes to the type externalizer, whatever implClass it
			// carries.
			if(aTag.getName().equals("data")) {
				DSETypeExternalizer typeExternalizer
					= DSEType.getExternalizer();
				return typeExternalizer.createDataFromType(aTag);
			} // end if
			Class aClass = Object.class; 
			String attName, className = null;
			Enumeration attributes = aTag.getAttrList().elements();
			// If implClass appears more than once, the last one wins.
			while(attributes.hasMoreElements()) {
				TagAttribute attribute = (TagAttribute) attributes.nextElement();				
				attName = attribute.getName();				
				if(attName.equals("implClass"))
					className = (String) attribute.getValue();
			} // end while
			// With no implClass, a tag registered in the tag class table goes to the generic
			// superclass handling; any other tag is built as a typed data element.
			if(className == null) {
				if(getTagClassTable().get(aTag.name) != null)
					return super.convertTagToObject(aTag);
				DSETypeExternalizer typeExternalizer
					= DSEType.getExternalizer();
				return typeExternalizer.createDataFromType(aTag);
			}
			else
				try {
					// The class is loaded through BTTClassLoader, and a lookup failure becomes an
					// IOException that keeps the original cause.
					aClass = BTTClassLoader.loadClass(className);									
				} 
				catch (Exception e) {
					throw (IOException)new IOException(
							"Not able to find data class from tag: " 
					+ aTag.toString() + ". \n" + e.toString()).initCause(e);				
				} // end try
			// The loaded class needs a no-argument constructor and must implement Externalizable;
			// otherwise the reflective or cast error becomes an IOException below.
			return
			((Externalizable) aClass.newInstance()).initializeFrom(aTag); 
		}
		catch(IOException e) {
			// An IOException is rethrown as is, so messages built above are not wrapped a second
			// time.
			throw e;
		}
		catch(Exception e) {
			throw (IOException) new IOException(
					"Not able to initialize from tag: " + aTag.toString() + ". \n" 
			+ e.toString()).initCause(e);
		} // end try		
	}
	/** 
	 * Not supported; always throws a RuntimeException.
	 *
	 * @return com.ibm.btt.base.Externalizer
	 * @exception java.io.IOException Error or exceptional condition.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */
	protected Externalizer createNewExternalizer()
	throws IOException, DSEObjectNotFoundException {		
		throw new RuntimeException("Not Supported in BTT 6.1");
	}
	/**
	 * This method cleans up memory and does house keeping on finishing the BTT execution.
	 */
	public void end() {
		// Clears the shared externalizer held by DataElement; later calls to the static linking
		// overloads that read it will then depend on what DataElement.getExternalizer returns.
		DataElement.setExternalizer(null);
	}
	/**
	 * Provides an interface to link data descriptors in a tag that 
	 * contains refData references instead.
	 * @param parentTag com.ibm.btt.base.Tag
	 * @param grandParentTag com.ibm.btt.base.Tag
	 * @param parentRefTagIndex int
	 * @exception java.io.IOException This plugin reference definition or data definition
	 * did not load correctly.
	 */
	public static void linkRefData(
		Tag parentTag, 
		Tag grandParentTag, 
		int parentRefTagIndex
	)
	throws IOException, DSEObjectNotFoundException {
		linkRefData(
			parentTag, grandParentTag, parentRefTagIndex, 
				DataElement.getExternalizer().getTagInputStream()
		);
	}
	/**
	 * Provides an interface to link data descriptors in a data 
	 * definition file that contains refData references instead.
	 * @param parentTag com.ibm.btt.base.Tag
	 * @param grandParentTag com.ibm.btt.base.Tag
	 * @param parentRefTagIndex int
	 * @param aTagInputStream com.ibm.btt.base.TagInputStream
	 * @exception java.io.IOException This data definition
	 * did not load correctly.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object could not be 
	 * found in the definition file or the system preservation
	 * database
	 */
	public static void linkRefData(
		Tag parentTag, 
		Tag grandParentTag, 
		int parentRefTagIndex,
		TagInputStream aTagInputStream
	)
	throws IOException, DSEObjectNotFoundException {								
		String tagId = null;
		String alias = null;
		// Only the last refId and the last alias are kept when an attribute repeats.
		for (Object obj : parentTag.getAttrList()) {
			TagAttribute attr = (TagAttribute)obj;
			if ("refId".equals(attr.getName())) {
				tagId = (String)attr.getValue();
			}
			else if ("alias".equals(attr.getName())) {
				alias = (String)attr.getValue();
			}
		}
		if (tagId == null) {
			// Without a refId attribute, the value of the first attribute is taken as the
			// referenced id, so a refData tag with no attributes fails here.
			tagId = (String)((TagAttribute)parentTag.getAttrList().firstElement()).getValue();
		}
		try {			
			Tag childTag = aTagInputStream.tagWithId(tagId);
			
			if (alias != null) {
				// The sub-tag vector is saved before cloning so both the stored definition and the
				// renamed copy keep the same children.
				Vector subTagsOfChildTag = childTag.getSubTags();
				Tag orgChildTag = childTag;
				
				// The stored definition is cloned before its id is replaced by the alias, so the
				// definition in the stream keeps its own id.
				childTag = (Tag)childTag.clone();
				orgChildTag.setSubTags(subTagsOfChildTag);
				childTag.setSubTags(subTagsOfChildTag);
				for (Object obj : childTag.getAttrList()) {
					TagAttribute attr = (TagAttribute)obj;
					if ("id".equals(attr.getName())) {
						attr.setValue(alias);
					}
				}
			}
			
			// Params nested in the refData tag override attributes of the referenced definition on
			// a further clone.
			if(parentTag.isAComposedTag()) 
				childTag = overrideTagAttributes(childTag, parentTag.getSubTags(), aTagInputStream);
			
			// The refData tag is replaced in place at its index among the grandparent's sub-tags,
			// so the index must match the tag's position.
			grandParentTag.setSubTagAt(childTag, parentRefTagIndex);				

		} catch(IOException e) {
			// Any lookup or linking failure is reported as a dangling reference, with the original
			// exception as cause.
			throw (IOException) new IOException(

    	"Tag  " + parentTag 

			+ " located in " 

			+ " is referring to a tag that does not exist. \n" 

			+ e.toString()).initCause(e);
		} // end try

	}
	/**
	 * Walk the resulting list of tags loaded in the current data/structure descriptor
	 * verifying whether tags are plugin references in which case the tag will be substitute 
	 * by the real data/structure definition.
	 *
	 * @param grandParentTag com.ibm.btt.base.Tag
	 * @param parentTag com.ibm.btt.base.Tag
	 * @param parentRefTagIndex int
	 * @exception java.io.IOException Error or exceptional condition.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */
	public static void linkReferences(
		Tag grandParentTag, 
		Tag parentTag, 
		int parentRefTagIndex
	)
	throws IOException, DSEObjectNotFoundException {
		linkReferences(
			grandParentTag, parentTag, parentRefTagIndex, 
				DataElement.getExternalizer().getTagInputStream()
		);
	}
	/**
	 * Walk the resulting list of tags loaded in the current data/structure descriptor
	 * verifying whether tags are plugin references in which case the tag will be substitute 
	 * by the real data/structure definition.
	 *
	 * @param grandParentTag com.ibm.btt.base.Tag
	 * @param parentTag com.ibm.btt.base.Tag
	 * @param parentRefTagIndex int
	 * @param aTagInputStream com.ibm.btt.base.TagInputStream
	 * @exception java.io.IOException Error or exceptional condition.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */
	protected static void linkReferences(
		Tag grandParentTag, 
		Tag parentTag, 
		int parentRefTagIndex,
		TagInputStream aTagInputStream
	)
	throws IOException, DSEObjectNotFoundException {
		int childRefTagIndex = 0;
		Enumeration tagEnum = null;		
		// Children are linked first, depth first, so nested refData tags are replaced before this
		// tag is itself resolved.
		if (parentTag.isAComposedTag()) {
			tagEnum = parentTag.getSubTags().elements();
			while(tagEnum.hasMoreElements()) {
				Tag childTag = (Tag) tagEnum.nextElement();				
				linkReferences(parentTag, childTag, childRefTagIndex, aTagInputStream);
				// The index counts every child, not only refData ones, because it is the position
				// used by setSubTagAt.
				childRefTagIndex++;
			} // end while
		} // end if
		if(parentTag.getName().equals("refData")) {
			if ("true".equals(parentTag.getAttrValue("lazy"))) {
				// A lazy refData tag is linked right away only when LazyRefDataTag declines to
				// handle it.
				if (!LazyRefDataTag.tryHandleRefDataTag(grandParentTag, parentTag, parentRefTagIndex, null)) {
					linkRefData(parentTag, grandParentTag, parentRefTagIndex, aTagInputStream);
				}
			}
			else {
				linkRefData(parentTag, grandParentTag, parentRefTagIndex, aTagInputStream);
			}
		}
	}	
	/**
	 * Provides an interface to override inside data descriptors the values of
	 * defined environment tags (param). Works on a clone of the given tag and, when a
	 * tag input stream is given, links the references found in the clone.
	 * @param childTag com.ibm.btt.base.Tag
	 * @param subTags Vector
	 * @param aTagInputStream com.ibm.btt.base.TagInputStream
	 * @return com.ibm.btt.base.Tag The overridden clone.
	 * @exception java.io.IOException This data definition
	 * did not load correctly.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object could not be 
	 * found in the definition file or the system preservation
	 * database
	 */
	public static Tag overrideTagAttributes(Tag childTag, 
											Vector subTags,
											TagInputStream aTagInputStream) 
	throws IOException, DSEObjectNotFoundException {		
		// Changes go to a clone, so the definition in the tag stream is not altered by one
		// referrer's params.
		Tag newChildTag = (Tag) childTag.clone();
		Enumeration theSubTags
			= subTags.elements();
		Tag nextSubTag = null;
		while(theSubTags.hasMoreElements()) { 
			nextSubTag = (Tag) theSubTags.nextElement();
			if(nextSubTag.getName().equals("param")) {
				String paramName
					= (String) nextSubTag.getAttrValue("id");
				String paramValue
					= (String) nextSubTag.getAttrValue("value");							
				// A param without both id and value is ignored.
				if(paramName != null && paramValue != null) {
					TagAttribute attr
						= newChildTag.getAttr(paramName);
					// Override order: a matching attribute first, then the value attribute of
					// every sub-tag with that id, and only if neither exists a new attribute is
					// appended.
					if(attr != null) 
						attr.setValue(paramValue);
					else {
						boolean found = false;
						Enumeration newSubTags
							= newChildTag.getSubTags().elements();
						while(newSubTags.hasMoreElements()) { 
							Tag newSubTag
								= (Tag) newSubTags.nextElement();
							if(paramName.equals(
								newSubTag.getAttrValue("id")
							)) {
								newSubTag.setAttrValue(
									"value", 
									paramValue 
								); 								
								found = true;
							}
						} // end while
						if(!found) {
							newChildTag.getAttrList().add(
								new TagAttribute(
									paramName, paramValue
								)
							);
						}
					} // end if
				} // end if
			} // end if
		} // end while
		
		// Process linking of referenced data descriptors.
		if(aTagInputStream != null) {
			if (newChildTag.isAComposedTag()) {
				Enumeration tagEnum = newChildTag.getSubTags().elements();
				int childRefTagIndex = 0;
				while(tagEnum.hasMoreElements()) {
					Tag element = (Tag) tagEnum.nextElement();
					try {
						linkReferences(newChildTag, element, childRefTagIndex, aTagInputStream);
					}
					catch(IOException e) {
						// If linking against the given stream fails, it retries once against the
						// default externalizer's stream; when they are the same stream the error
						// is rethrown, because a retry would fail the same way.
						TagInputStream defaultInputStream = DataElement.getExternalizer().getTagInputStream();

						if (aTagInputStream == defaultInputStream) {
							throw e;
						}

						linkReferences(newChildTag, element, childRefTagIndex, defaultInputStream);
					}
					childRefTagIndex++;
				}
			}
		}
		return newChildTag;						
	}
	/**
	 * Resets current definitions and reloads a new definition file and it re-conciles
	 * data in memory.
	 * @exception java.io.IOException This data definition
	 * did not load correctly.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object could not be 
	 * found in the definition file or the system preservation
	 * database
	 */
	public void reset() throws IOException, DSEObjectNotFoundException {		
		Externalizer newExternalizer
			= createNewExternalizer();
		Tag entireFileTag
			= new Tag();
		// A synthetic root wraps all top-level tags so linkReferences can replace refData tags at
		// the top level by index as well.
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		DataExternalizer externalizer = (DataExternalizer) newExternalizer;
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		// The new externalizer is installed only after its references are linked.
		DataElement.setExternalizer(newExternalizer);
	}
	/**
	 * Resets based on a given tag identifier all tags matching this tag
	 * to their new definition tag found in a data descriptor file.
	 * @param tagId java.lang.String Tag identifier string.
	 * @exception java.io.IOException Error or exceptional condition.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */
	public void reset(String tagId) throws IOException, DSEObjectNotFoundException { 
		Externalizer newExternalizer
			= createNewExternalizer();
		Tag entireFileTag
			= new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		DataExternalizer externalizer = (DataExternalizer) newExternalizer;
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		reset(tagId, newExternalizer.getTagInputStream());
	}
	/**
	 * This method resets the preserved elements by passing the tag and finding it in the
	 * Descriptors database.
	 * @param tagId java.lang.String
	 * @param aTagInputStream com.ibm.btt.base.TagInputStream
	 * @exception java.io.IOException This data definition
	 * did not load correctly.
	 */
	protected void reset(String tagId, TagInputStream aTagInputStream)
	throws IOException {
		try { 			
			Tag newTag
				= aTagInputStream.tagWithId(tagId);
			// Replaces the tag in the tag stream of the externalizer currently held by
			// DataElement, not in the new one.
			DataElement.getExternalizer().getTagInputStream().reset(tagId, newTag);
		}
		catch(IOException ioe) {
			// If the id is missing from the new definitions, the old in-memory tag is removed; an
			// error is raised only when it exists in neither place.
			try {
				DataElement.getExternalizer().getTagInputStream().removeTagWithId(
					tagId
				);
			} catch(IOException ioe1) {
				throw (IOException) new IOException(				
					"Tag named '" + tagId + "' does not exist in "
				+ "data definitions neither in memory nor in "
				+ "file. \n" 
				+ ioe.toString()).initCause(ioe);
			} // end try
		} // end try		
	}
	/**
	 * Resets all data elements based on a given series of data/structure descriptors by finding
	 * in the system preservation database such tag. Tags are found and replaced in the
	 * preservation database. 
	 * @param listTagId java.util.Enumeration List of tags.
	 * @exception java.io.IOException Error or exceptional condition.
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException Data object not found error.
	 */
	public void reset(Enumeration listTagId) 
	throws IOException, DSEObjectNotFoundException {
		Externalizer newExternalizer
			= createNewExternalizer();
		Tag entireFileTag
			= new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		DataExternalizer externalizer = (DataExternalizer) newExternalizer;
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		String tagId
			= null;
		TagInputStream aTagInputStream
			= newExternalizer.getTagInputStream();
		// Each id is reset against the same newly loaded stream; an id found in neither place
		// stops the loop with an exception.
		while(listTagId.hasMoreElements()) {
			tagId
				= (String) listTagId.nextElement();
			reset(tagId, aTagInputStream);
		} // end while
	}	
	
	/**
	 * Sets descriptor sharing from the "initialization.shareDataDescriptors" setting,
	 * falling back to no sharing when the setting cannot be read.
	 */
	public void resetShareDescriptors() {
		try {
			// A missing setting or any failure while reading it turns sharing off; any value other
			// than "true", case ignored, also means false.
			Boolean shareDescriptorsFlag = new Boolean(
				(String) Settings.getSettings().getValueAt(
						"initialization.shareDataDescriptors"
				)
			);
			DSEType.setShareDescriptors(shareDescriptorsFlag);	
		}
		catch(Exception e) {
			DSEType.setShareDescriptors(false);	
		}
	}
}
