package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;

public class FormatExternalizer extends Externalizer {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor - All Rights Reserved";

    private static final BTTLog log = BTTLogFactory.getLog(FormatExternalizer.class.getName());

    /**
	 * constructor for the class.
	 */

    public FormatExternalizer() {
        super();
    }

    /**
	 * constructor for the class that reads the configuration from the given stream.
	 */
    public FormatExternalizer(String option, BufferedInputStream aIniStream) throws IOException {
        super(option, aIniStream, "format");
    }

    /**
	 * constructor for the class that reads the configuration from the given file.
	 */
    public FormatExternalizer(String option, String pathAndFile) throws IOException {
        super(option, pathAndFile, "format");
    }
    
    public static void clearCache() {
    	FormatElement.getExternalizer().clearCacheTable();
    }

    /**
     * This method performs the real tag to object conversion, depending on the
     * implClass attribute of the tag aTag, and it would be implemented according
     * to each particular case.
     * 
     * @param aTag
     *            tag to convert to objects.
     * @throws IOException
     *             if errors occur
     */
    protected Object convertRealTagToObject(Tag aTag) throws IOException {
        try {
            Class aClass = java.lang.Object.class;
            String attName = null;
            String className = null;
            // If implClass appears more than once, the last occurrence wins.
            Enumeration attributes = aTag.getAttrList().elements();
            while (attributes.hasMoreElements()) {
                TagAttribute attribute = (TagAttribute) attributes.nextElement();
                attName = attribute.getName();
                if (attName.equals("implClass"))
                    className = (String) attribute.getValue();
            }

            // Without implClass, a tag name mapped in the tag-class table is handled by the
            // superclass conversion. Otherwise the tag name itself is loaded as a class name.
            if (className == null) {
                className = (String) getTagClassTable().get(aTag.name);
                if (className != null)
                    return super.convertTagToObject(aTag);
                className = aTag.name;
            }

            try {
                aClass = BTTClassLoader.loadClass(className);
            } catch (Exception e) {
                throw (IOException) new IOException("Tag: " + aTag.getName() + " does not correspond to any known class." + "Correct tag or modify the tag-class table in the configuration file. \n" + e.toString()).initCause(e);
            }

            // The class needs a public no-argument constructor. The result of initializeFrom is
            // returned, not the new instance.
            return ((Externalizable) aClass.newInstance()).initializeFrom(aTag);
        } catch (Exception e) {
			// Every failure is wrapped here, including the IOException thrown above, so its
			// message ends up nested in this one.
			throw (IOException) new IOException("Error with operation tag: " + aTag + ".  \n" + e.toString()).initCause(e);
        }
    }

	/**
	 * This method converts a tag into its respective object instance.
	 * Override the method that will be used to manipulate with decorators.
	 *
	 * @param aTag
	 *            instance to be used for the conversion.
	 * @return Object which corresponds with the format of the tag.
	 */
	public Object convertTagToObject(Tag aTag) throws IOException {
		// A refFormat resolves to the format in its last subtag, not to the reference itself.
		if (aTag.getName().equals("refFormat")) {
			//se obtiene el format y no la referencia del mismo
			Tag subTag = (Tag) aTag.getSubTags().lastElement();
			return convertTagToObject(subTag);
		}
		Object anElement = null;
		
        // Only fmtDef tags are looked up in the cache, by tag id. The enabled flag comes from the
        // externalizer shared through FormatElement, not from this one.
        if (isCacheEnabled() && aTag.getName().equals("fmtDef"))
			anElement = getFromCache(aTag.getId());
		if (anElement == null) {
			if (aTag.getName().equals("fmtDef")) {
				// A fmtDef converts its first subtag and names the result after the fmtDef id. The
				// result is not added to the cache here.
				anElement = convertTagToObject((Tag) aTag.getSubTags().firstElement());
				((Externalizable) anElement).setName(aTag.getId());	
			}
			else
				anElement = convertRealTagToObject(aTag);
		}
		return anElement;
	}


    protected Externalizer createNewExternalizer() throws IOException, DSEObjectNotFoundException {
    	// This always throws, so every reset variant fails before it changes the installed
    	// externalizer or its tags.
    	throw new RuntimeException("Not Supported in BTT 6.1");
    }

	/**
	 * makes the FormatElement forget it's link to the static Externalizer
	 */
	public void end() {
		// After this, the static calls below that go through FormatElement.getExternalizer() have
		// no externalizer until one is set again.
		FormatElement.setExternalizer(null);
	}

	/**
	   *  returns the cache table of the format externalizer
	   */
	 
	public static Hashtable getCache() {
		return FormatElement.getExternalizer().getCacheTable();
	}

	/**
	   *  returns the Cacheable with the given name (usually a Format)
	   */
	public static Cacheable getFromCache(String key) throws IOException {
		return FormatElement.getExternalizer().getFromCacheTable(key);
	}

    public static boolean isCacheEnabled() {
    	return FormatElement.getExternalizer().isCachingEnabled();
    }
	
    public boolean isDecorator(Tag aTag) {
        Class aClass = null;
        // Only tag names mapped in the tag-class table can be decorators. A class that cannot be
        // loaded counts as not a decorator.
        if (getTagClassTable().get(aTag.getName()) == null)
            return false;
        try {
            aClass = BTTClassLoader.loadClass((String) getTagClassTable().get(aTag.getName()));
        } catch (Exception e) {
            return false;
        }
        if (aClass == null)
            return false;
        // The search starts at the superclass, so only strict subclasses of FormatDecorator answer
        // true.
        Class parent = aClass.getSuperclass();
        while (parent != null) {
            if (parent == com.ibm.btt.base.FormatDecorator.class)
                return true;
            parent = parent.getSuperclass();
        }
        return false;
    }

	/**
	 * If a reference is detected in a composed tag, links it to the actual
	 * definition and does the substitution in the graphs. *
	 */
    public static void linkReferences(Tag grandParentTag, Tag parentTag, int parentRefTagIndex) throws IOException, DSEObjectNotFoundException {
        linkReferences(grandParentTag, parentTag, parentRefTagIndex, FormatElement.getExternalizer().getTagInputStream());
    }

	/**
	 *   If a reference is detected in a composed tag, links it to the actual definition and does the substitution in the graphs.
	*/
    protected static void linkReferences(Tag grandParentTag, Tag parentTag, int parentRefTagIndex, TagInputStream aTagInputStream) throws IOException, DSEObjectNotFoundException {
        // The index is the child's position in its parent's subtag list and is used to substitute
        // the child in place.
        int childRefTagIndex = 0;
        Enumeration tagEnum = null;
        if (parentTag.isAComposedTag()) {
            tagEnum = parentTag.getSubTags().elements();
            while (tagEnum.hasMoreElements()) {
                Tag childTag = (Tag) tagEnum.nextElement();
                // Children are linked before their parent, so references nested inside a
                // referenced definition's overrides are resolved first.
                linkReferences(parentTag, childTag, childRefTagIndex, aTagInputStream);
                childRefTagIndex++;
            }
        }

        // "refFmt" is handled here, while convertTagToObject separately handles "refFormat".
        if (parentTag.getName().equals("refFmt"))
            linkRefFmt(parentTag, grandParentTag, parentRefTagIndex, aTagInputStream);
    }

	/**
	 *   Link references to their actual definitions in the case 'parentTag'
	 *   is a refFmt
	 */
	@Deprecated
	public static void linkRefFmt(Tag parentTag, Tag grandParentTag, int parentRefTagIndex)
		throws IOException, DSEObjectNotFoundException {

		// The referenced id is read from the first attribute, whatever its name.
		String tagId =
			(String) ((TagAttribute) parentTag
				.getAttrList()
				.firstElement())
				.getValue();
		Tag childTag;
		try {
			childTag = FormatElement.getExternalizer().getTagInputStream().tagWithId(tagId);
			if (parentTag.isAComposedTag())
				childTag = overrideTagAttributes(childTag, parentTag.getSubTags());

			// The refFmt tag is replaced in its parent, at the same position, by the referenced
			// definition.
			grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
		} catch (IOException e) {
			throw (IOException) new IOException(
				"Tag  "
					+ parentTag
					+ " located in "
					+ " is referring to a tag that does not exist. \n"
					+ e.toString()).initCause(e);
		}
	}
	
	/**
	 *   Link references to their actual definitions in the case 'parentTag'
	 *   is a refFmt
	 */
	public static void linkRefFmt(Tag parentTag, Tag grandParentTag, int parentRefTagIndex, TagInputStream aTagInputStream)
		throws IOException, DSEObjectNotFoundException {

		// The referenced id is read from the first attribute, whatever its name.
		String tagId =
			(String) ((TagAttribute) parentTag
				.getAttrList()
				.firstElement())
				.getValue();
		Tag childTag;
		try {
			// The referenced definition comes from the given stream, so a reset can link against a
			// newly loaded file.
			childTag = aTagInputStream.tagWithId(tagId);
			if (parentTag.isAComposedTag())
				childTag = overrideTagAttributes(childTag, parentTag.getSubTags());

			// The refFmt tag is replaced in its parent, at the same position, by the referenced
			// definition.
			grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
		} catch (IOException e) {
			throw (IOException) new IOException(
				"Tag  "
					+ parentTag
					+ " located in "
					+ " is referring to a tag that does not exist. \n"
					+ e.toString()).initCause(e);
		}
	}

	/**
	 *   Wraps the format with the decorators defined in the tag (only at run time).
	   */
	  
	  public FormatElement linkToDecorators(FormatElement aFormat, Tag aTag) throws IOException {
		// Outside run time, the format is returned undecorated.
		if (! isRunTime()) return aFormat;
		FormatElement result = (FormatElement) aFormat;
		int nDecoratorTags = aTag.getDecorators().size();
		// Each decorator wraps the result so far. The first one listed sits innermost, and the
		// returned object is the last one listed.
		for (int i = 0; i < nDecoratorTags; i++) {
		  Tag nextDecoratorTag = ((Tag) aTag.getDecorators().elementAt(i));
		  Object aDecorator = convertTagToObject(nextDecoratorTag);
		  ((FormatDecorator) aDecorator).setDecorated(result);
		  result = (FormatElement) aDecorator;
		}
		return result;
	  }

    /**
     * When a process defines parameters inside a reference to a format, those parameters must override the 
     * defaults in the format referenced tag.
     * @param childTag  The Tag to be modified (a modified copy is returned)
     * @param subTags   the params to use in order to modify the Tag
     */
	public static Tag overrideTagAttributes(Tag childTag, Vector subTags) {
        // The tag is cloned, and the overrides go to the attribute list of its first subtag. If
        // that list cannot be read, the clone is returned without overrides.
        Tag newChildTag = (Tag) childTag.clone();
		try {
			Vector attributesToOverride = newChildTag.getSubTag(0).getAttrList();
			Enumeration theSubTags = subTags.elements();
			 Tag nextSubTag = null;
			 while (theSubTags.hasMoreElements()) {
				nextSubTag = (Tag) theSubTags.nextElement();
				if (nextSubTag.getName().equals("param")) {
					String paramName = null;
					String paramValue = null;

					Enumeration subTagAttributes = nextSubTag.getAttrList().elements();
					while (subTagAttributes.hasMoreElements()) {
						TagAttribute subTagAttribute = (TagAttribute) subTagAttributes.nextElement();
						if (subTagAttribute.getName().equals("id"))
							paramName = (String) subTagAttribute.getValue();
						else
							if (subTagAttribute.getName().equals("value"))
								paramValue = (String) subTagAttribute.getValue();
					}

					// A param with no id or no value is skipped.
					if ((paramName != null) && (paramValue != null)) {
						boolean found = false;
					   // Only the first attribute with a matching name is replaced. If none
					   // matches, the param is appended as a new attribute.
					   for (int i = 0; (attributesToOverride.size() > i) & (! found); i++) {
						   TagAttribute aTagAttribute = (TagAttribute) attributesToOverride.elementAt(i);
						   if (aTagAttribute.getName().equals(paramName)) {
						   	aTagAttribute.setValue(paramValue);
						   	found = true;
						   }
					   }
					   if (! found) {
							TagAttribute newAttribute = new TagAttribute(paramName, paramValue);
							attributesToOverride.addElement(newAttribute);
					   }
					}
				}
			}
		} catch (IOException e) {
		}
		
		return newChildTag;
		
	}

	/**
	   * put an object in the cache of the format externalizer
	   */
	public static void putIntoCache(Cacheable format) throws IOException {
		FormatElement.getExternalizer().putIntoCacheTable(format);
	}

	/**
	 * Forces a complete reset of format definitions, erasing all the changes introduced since last time format definitions file was brought to memory.
	 */
	public void reset() throws IOException, DSEObjectNotFoundException {
		// The new definitions are linked completely before they replace the shared externalizer,
		// so no partly linked state is installed.
		Externalizer newExternalizer = createNewExternalizer();

		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer) newExternalizer;
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		FormatElement.setExternalizer(newExternalizer);
	}
	
	/**
	 * Implements only a reset to a unique fmtTagId version
	 * example of format type: <fmtDef id="VL01_UNTILL_NUL" implClass="...."> Attributes Subitemtag if any </fmtDef>
	 * @param tagId  a fmtDef type tagId
	 */
	public void reset(String tagId) throws IOException, DSEObjectNotFoundException {
		Externalizer newExternalizer = createNewExternalizer(); 

		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer) newExternalizer;
		// References are linked in the new source before single tags are copied from it.
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		reset(tagId, newExternalizer.getTagInputStream());
	}
		
	protected void reset(String tagId, TagInputStream aTagInputStream) throws IOException {
		try {
			 Tag newTag = aTagInputStream.tagWithId(tagId);
			 // The tag found in the new source replaces the one in the in-memory stream of the
			 // current externalizer.
			 FormatElement.getExternalizer().getTagInputStream().reset(tagId, newTag);
		} catch (IOException ioe) {
			try {
				// If the new source lacks the id, the tag is dropped from memory. The call fails
				// only if it is missing there as well.
				FormatElement.getExternalizer().getTagInputStream().removeTagWithId(tagId);
			} catch (IOException ioe1) {
				throw (IOException) new IOException("Tag named '" + tagId + "' does not exist in format definitions neither in memory nor in file: \n" + ioe.toString()).initCause(ioe);
			}
		}	
	}

	/** 
	 * Reload the tagsId contained in listTagId from the current format source file   
	 * example of format type: <fmtDef id="VL01_UNTILL_NUL" implClass="...."> Attributes Subitemtag if any </fmtDef>
	 * and replace them in the current memory structure
	 * @param listTagId a Enumeration of Strings
	 */ 

	public void reset(Enumeration listTagId) throws IOException, DSEObjectNotFoundException {

		Externalizer newExternalizer = createNewExternalizer();

		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer) newExternalizer;
		linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		
		String tagId = null;
		TagInputStream aTagInputStream = newExternalizer.getTagInputStream();
		while (listTagId.hasMoreElements()) {
			tagId = (String) listTagId.nextElement();
			// The ids are applied in order. A failure stops the loop and leaves earlier ids
			// already replaced.
			reset(tagId, aTagInputStream);
		}
	}

	/**
	   *  Indicate whether objects should be stored in a cache as they are converted.
	   */
	public static void setCacheEnabled(boolean newValue) {
		// This sets the flag on the externalizer shared through FormatElement.
		FormatElement.getExternalizer().setCachingEnabled(newValue);
	}

}
