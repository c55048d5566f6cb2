package com.ibm.btt.base;

import com.ibm.btt.format.impl.FormatAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * 
 * <em>FormatConfigurationFile</em> describes the syntax of format
 * configuration file. Format configuration file can be defined
 * in two ways: <br>
 * Either as a configuration flat file:
 * 
 * <pre>
 * &lt;configuration&gt;
 * &lt;classTable&gt;
 *             &lt;entry key=&quot;number&quot;        value=&quot;com.ibm.btt.format.impl.NumberFormat&quot;/&gt;
 *             &lt;entry key=&quot;playList&quot;      value=&quot;com.ibm.btt.format.impl.PlayListFormat&quot;/&gt;
 *             &lt;entry key=&quot;parallel&quot;      value=&quot;com.ibm.btt.format.impl.ParallelFormat&quot;/&gt;
 *             &lt;entry key=&quot;numeric&quot;       value=&quot;com.ibm.btt.format.impl.NumericFormat&quot;/&gt;
 *             &lt;entry key=&quot;text&quot;          value=&quot;com.ibm.btt.format.impl.TextFormat&quot;/&gt;
 *             &lt;entry key=&quot;tone&quot;          value=&quot;com.ibm.btt.format.impl.ToneFormat&quot;/&gt;
 *             &lt;entry key=&quot;silence&quot;       value=&quot;com.ibm.btt.format.impl.SilenceFormat&quot;/&gt;
 *             &lt;entry key=&quot;repeat&quot;        value=&quot;com.ibm.btt.format.impl.RepeatFormat&quot;/&gt;
 *             &lt;entry key=&quot;uniqueOrder&quot;   value=&quot;com.ibm.btt.format.impl.UniqueOrderFormat&quot;/&gt;
 *             &lt;entry key=&quot;fmtDef&quot;        value=&quot;com.ibm.btt.base.FmtDefTag&quot;/&gt;
 *             &lt;entry key=&quot;repeatAnSpell&quot; value=&quot;com.ibm.btt.base.RepeatAnSpellTag&quot;/&gt;
 *             &lt;entry key=&quot;dateTime&quot;      value=&quot;com.ibm.btt.base.DateTimeTag&quot;/&gt;
 *             &lt;entry key=&quot;file&quot;          value=&quot;com.ibm.btt.base.FileTag&quot;/&gt;      
 *             &lt;entry key=&quot;refFmt&quot;        value=&quot;com.ibm.btt.base.RefFmtTag&quot;/&gt;
 *             &lt;entry key=&quot;name&quot;          value=&quot;com.ibm.btt.format.impl.NameFormat&quot;/&gt;
 *             &lt;entry key=&quot;word&quot;          value=&quot;com.ibm.btt.base.OldWordTag&quot;/&gt;
 *          &lt;entry key="date"        value="com.ibm.btt.format.impl.DateFormat"/&gt;
 *          &lt;entry key="time"        value="com.ibm.btt.format.impl.TimeFormat"/&gt;
 *          &lt;entry key="dateTime"    value="com.ibm.btt.format.impl.DateTimeFormat"/&gt;
 *          &lt;entry key="date"        value="com.ibm.btt.format.impl.DateRangeFormat"/&gt;
 *          &lt;entry key="fileName"    value="com.ibm.btt.format.impl.FileNameFormat"/&gt;
 *          &lt;entry key="word"        value="com.ibm.btt.format.impl.WordFormat"/&gt;
 *          &lt;entry key="dial"        value="com.ibm.btt.format.impl.DialFormat"/&gt;
 *            ....
 *    &lt;/classTable&gt;
 *   &lt;formats&gt;
 *            &lt;fmtDef id=&quot;inputSocialSecurity.tf&quot;&gt;
 *               &lt;playList&gt;
 *                       &lt;fmtDef&gt;
 *                          &lt;uniqueOrder id=&quot;orderOfDigits&quot;&gt;
 *                          &lt;/uniqueOrder&gt;
 *                       &lt;fmtDef&gt;
 *                    &lt;fmtDef&gt;
 *                       &lt;uniqueOrder id=&quot;orderOfGender&quot;&gt;
 *                        &lt;uniqueOrder id=&quot;fileDefaultGender&quot; id=&quot;default&quot; id=&quot;1&quot;&gt;
 *                       &lt;fmtDef&gt;
 *            &lt;/fmtDef&gt;
 *            &lt;fmtDef id=&quot;orderOfGenderDefault&quot;&gt;
 *               &lt;refFmt id=&quot;inputSocialSecurity.tf&quot;&gt;
 *                 &lt;param id=&quot;orderOfDigits&quot; value=&quot;reverse&quot;/&gt;
 *                 &lt;param id=&quot;fileDefaultGender&quot; value=&quot;from.file&quot;/&gt;
 *               &lt;refFmt/&gt;
 *            &lt;fmtDef/&gt;
 *            ....
 *   &lt;/formats&gt;
 * 
 *  &lt;/configuration&gt;
 * </pre>
 * 
 * Or as a list of Tag objects in the same order as they appear in the file,
 * for example the configuration file above can be equivalently defined using
 * the following array of Tags:
 * 
 * <pre>
 *   &lt;all&gt;
 *          &lt;tag name=&quot;classTable&quot;&gt;
 *                  &lt;tag name=&quot;entry&quot;&gt;
 *                          &lt;attribute name=&quot;key&quot;&gt;number&lt;attribute name=&quot;&quot;&gt;
 *                          &lt;attribute name=&quot;value&quot;&gt;com.ibm.btt.format.impl.NumberFormat&lt;attribute name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;entry&quot;&gt;
 *                          &lt;attribute name=&quot;key&quot;&gt;playList&lt;attribute name=&quot;&quot;&gt;
 *                          &lt;attribute name=&quot;value&quot;&gt;com.ibm.btt.format.impl.PlayListFormat&lt;attribute name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;entry&quot;&gt;
 *                         &lt;attribute name=&quot;key&quot;&gt;fmtDef&lt;attribute name=&quot;&quot;&gt;
 *                         &lt;attribute name=&quot;value&quot;&gt;com.ibm.btt.base.FmtDefTag&lt;attribute name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;entry&quot;&gt;
 *                         &lt;attribute name=&quot;key&quot;&gt;refFmt&lt;attribute name=&quot;&quot;&gt;
 *                         &lt;attribute name=&quot;value&quot;&gt;com.ibm.btt.base.RefFmtTag&lt;attribute name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *                  ...
 *          &lt;/tag&gt;
 *          &lt;tag name=&quot;formats&quot;&gt;
 *                  &lt;tag name=&quot;fmtDef&quot;&gt;
 *                          &lt;attribute name=&quot;id&quot;&gt;inputSocialSecurity.tf&lt;attribute name=&quot;&quot;&gt;
 *                          &lt;tag name=&quot;playList&quot;&gt;
 *                                  &lt;tag name=&quot;fmtDef&quot;&gt;
 *                                          &lt;tag name=&quot;uniqueOrder&quot;&gt;
 *                                                  &lt;attribute name=&quot;id&quot;&gt;orderOfDigits&lt;attribute name=&quot;&quot;&gt;
 *                                          &lt;tag name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;fmtDef&quot;&gt;
 *                                          &lt;tag name=&quot;uniqueOrder&quot;&gt;
 *                                                  &lt;attribute name=&quot;id&quot;&gt;orderOfGender&lt;attribute name=&quot;&quot;&gt;
 *                                                  &lt;tag name=&quot;uniqueOrder&quot;&gt;
 *                                                          &lt;attribute name=&quot;id&quot;&gt;fileDefaultGender&lt;attribute name=&quot;&quot;&gt;
 *                                                          &lt;attribute name=&quot;id&quot;&gt;default&lt;attribute name=&quot;&quot;&gt;
 *                                                          &lt;attribute name=&quot;id&quot;&gt;1&lt;attribute name=&quot;&quot;&gt;
 *                                                  &lt;tag name=&quot;&quot;&gt;
 *                                          &lt;tag name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;&quot;&gt;
 *                          &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;fmtDef&quot;&gt;
 *                          &lt;attribute name=&quot;id&quot;&gt;orderOfGenderDefault&lt;attribute name=&quot;&quot;&gt;
 *                          &lt;tag name=&quot;refFmt&quot;&gt;
 *                                  &lt;attribute name=&quot;id&quot;&gt;inputSocialSecurity.tf&lt;attribute name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;param&quot;&gt;
 *                                          &lt;attribute name=&quot;id&quot;&gt;orderOfDigits&lt;attribute name=&quot;&quot;&gt;
 *                                          &lt;attribute name=&quot;value&quot;&gt;reverse&lt;attribute name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;param&quot;&gt;
 *                                          &lt;attribute name=&quot;id&quot;&gt;fileDefaultGender&lt;attribute name=&quot;&quot;&gt;
 *                                          &lt;attribute name=&quot;value&quot;&gt;from.file&lt;attribute name=&quot;&quot;&gt;
 *                                  &lt;tag name=&quot;&quot;&gt;
 *                          &lt;tag name=&quot;&quot;&gt;
 *                  &lt;tag name=&quot;&quot;&gt;
 *          &lt;tag name=&quot;&quot;&gt;
 *   &lt;tag&gt;
 * </pre>
 * 
 */
public class FormatExternalizer extends Externalizer {

	/**
	 * Shared by every instance; used only to report a failed FormatAdapter initialization.
	 */
	private static final BTTLog log = BTTLogFactory.getLog(FormatExternalizer.class.getName());

	/**
	 * Constructor
	 */
	public FormatExternalizer() {
	};

	/**
	 * Constructor
	 * 
	 * @param option
	 *            indicates where the objects will be created from. It can be
	 *            FILE, URL, or MEMORY.
	 * @param aIniStream
	 *            stream to read file from.
	 * @throws IOException
	 */
	public FormatExternalizer(String option, BufferedInputStream aIniStream)
			throws IOException {
		// The "format" argument is handed to the Externalizer superclass alongside the source
		// option and stream.
		super(option, aIniStream, "format");
	};

	/**
	 * Constructor
	 * 
	 * @param option
	 *            indicates where the objects will be created from. It can be
	 *            FILE, URL, or MEMORY.
	 * @param pathAndFile
	 *            path and name of file to read from.
	 * @throws IOException
	 */
	public FormatExternalizer(String option, String pathAndFile)
			throws IOException {
		super(option, pathAndFile, "format");
	};

	/**
	 * Deletes the content of the cache table.
	 */
	public static void clearCache() {
		// All the static cache helpers act on the externalizer held by FormatElement, not on this
		// instance, so they work only once one has been set there.
		FormatElement.getExternalizer().clearCacheTable();
	}

	/**
	 * Constructs a format of the corresponding type from the information
	 * contained in aTag.
	 * 
	 * @param aTag
	 *            the tag that represent the format to be constructed.
	 * @throws IOException
	 *             if an error occurs during processing.
	 */

	protected Object convertRealTagToObject(Tag aTag) throws IOException {
		try {
			Class aClass = Object.class;
			Enumeration attributes;
			String attName = null;
			String className = null;
			// If the Tag has an attribute called implClass
			// then this is the name of the class used
			// for the Java Object that the tag represents.
			attributes = aTag.getAttrList().elements();
			// Every attribute is scanned without breaking, so if implClass appears more than once
			// the last value wins.
			while (attributes.hasMoreElements()) {
				TagAttribute attribute = (TagAttribute) attributes
						.nextElement();
				attName = attribute.getName();
				if (attName.equals("implClass")) {
					className = (String) attribute.getValue();
				}
			}
			// An explicit implClass wins over the class table; when neither applies, the tag name
			// itself is tried as a fully qualified class name.
			if (className == null) {
				// If no implClass attribute is present in the definition of
				// the Tag, retrieve the name of the class for the type of tag
				// this is ...
				className = (String) getTagClassTable().get(aTag.name);
				if (className != null) {
					// A tag found in the class table is built by the superclass conversion, not by
					// the reflective path below.
					return super.convertTagToObject(aTag);
				}
				className = aTag.name;
			}

			try {
				aClass = BTTClassLoader.loadClass(className);
			} catch (Exception e) {
				// Any loading failure, not just a missing class, is reported as an unknown tag,
				// with the original exception kept as the cause.
				throw (IOException) new IOException("Tag: "
						+ aTag.getName()
						+ " does not correspond to any known class."
						+ "Correct tag or modify the tag-class table in the configuration file. \n"
						+ e.toString()).initCause(e);
			}

			// The class must have a public no-argument constructor and implement Externalizable;
			// otherwise the outer catch wraps the failure as an IOException.
			return ((Externalizable) aClass.newInstance())
					.initializeFrom(aTag);
		} catch (Exception e) {
			// The inner IOException from class loading is caught here too and wrapped a second
			// time, so callers see both messages.
			throw (IOException) new IOException("Error with operation tag: "
					+ aTag + ".  \n" + e.toString()).initCause(e);
		}
	}

	/**
	 * Returns the object corresponding to a tag.
	 * 
	 * @param aTag
	 *            tag to translate.
	 * @return Object object corresponding to the tag.
	 * @exception IOException
	 *                if an error occurs during processing.
	 */
	@Override
	public Object convertTagToObject(Tag aTag) throws IOException {
		// Check is the tag is to be replaced by FormatAdapter
		if (FormatInitializer.getFormat61RootTagNames().contains(aTag.getName())) {
			// Root tag names listed under Format61RootTagName bypass the cache and class table
			// entirely and are always built as a new FormatAdapter.
			FormatAdapter obj = new FormatAdapter();
			try {
				obj.initializeFrom(aTag);
			} catch (DSEException e) {
				if (log.doError()) {
					log.error("cannot initialize NewFormatElement: " + aTag, e);
				}
				throw (IOException) new IOException(
						"cannot initialize NewFormatElement: " + aTag + "\n"
								+ e.getMessage()).initCause(e);
			}
			return obj;
		}
		// For a refFormat tag only the last sub-tag is converted; an empty sub-tag list makes
		// lastElement throw NoSuchElementException.
		if (aTag.getName().equals("refFormat")) { //$NON-NLS-1$
			Tag subTag = (Tag) aTag.getSubTags().lastElement();
			return convertTagToObject(subTag);
		}

		Object anElement = null;
		// Only fmtDef tags are looked up in the cache, keyed by the tag id; every other tag is
		// rebuilt on each call.
		if (this.isCacheEnabled() && aTag.getName().equals("fmtDef")) { //$NON-NLS-1$
			anElement = this.getFromCache(aTag.getId());
		}

		if (anElement == null) {
			// A fmtDef is a wrapper: its first sub-tag is converted and the result is given the
			// fmtDef id as its name. The result is not put into the cache here.
			if (aTag.getName().equals("fmtDef")) { //$NON-NLS-1$
				anElement = convertTagToObject((Tag) aTag.getSubTags()
						.firstElement());
				((Externalizable) anElement).setName(aTag.getId());
			} else {
				anElement = convertRealTagToObject(aTag);
			}
		}
		return anElement;
	}

	protected Externalizer createNewExternalizer() throws IOException,
			DSEObjectNotFoundException {
		// Every reset variant calls this first, so on this class all of them throw before changing
		// any state.
		throw new RuntimeException("Not Supported in BTT 6.1"); //$NON-NLS-1$
	}

	@Override
	public void end() {
		// Clears the shared externalizer; later static cache calls on this class fail until
		// another one is set.
		FormatElement.setExternalizer(null);
	}

	/**
	 * Returns the content of the cache table.
	 * 
	 * @return Hashtable cache table.
	 */
	public static Hashtable getCache() {
		return FormatElement.getExternalizer().getCacheTable();
	}

	/**
	 * Returns the format object with the key passed as parameter.
	 * 
	 * @param key
	 *            key of the Format in the cache. It is the name of the tag
	 *            definition.
	 * @return Cacheable format element.
	 */
	public static Cacheable getFromCache(String key) throws IOException {
		return FormatElement.getExternalizer().getFromCacheTable(key);
	}

	/**
	 * Indicates if caching of format elements is enabled.
	 * 
	 * @return boolean <code>true</code> if format elements will be cached if
	 *         <code>false</code> otherwise.
	 */
	public static boolean isCacheEnabled() {
		return FormatElement.getExternalizer().isCachingEnabled();
	}

	/**
	 * Indicates if a tag represents a format decorator.
	 * 
	 * @return boolean <code>true</code> if it correspond to a decorator and
	 *         <code>false</code> otherwise.
	 */
	public boolean isDecorator(Tag aTag) {
		Class aClass = null;

		// A tag not in the class table is never reported as a decorator, even if it carries an
		// implClass attribute.
		if (getTagClassTable().get(aTag.getName()) == null) {
			return false;
		}
		try {
			aClass = BTTClassLoader.loadClass((String) getTagClassTable().get(
					aTag.getName()));
		} catch (Exception e) {
			return false;

		}

		if (aClass == null)
			return false;
		// Track the superclass until we find FormatDecorator.
		Class parent = aClass.getSuperclass();
		// The loaded class itself is not compared, only its ancestors, so FormatDecorator itself
		// yields false.
		while (parent != null) {
			if (parent == FormatDecorator.class)
				return true;
			parent = parent.getSuperclass();
		}
		// Not a FormatDecorator. Must be a primitive FormatElement
		return false;
	}

	/**
	 * Replaces reference tags (i.e.: {@link RefFmtTag}) with the tags they
	 * refer to.
	 * 
	 * @param grandParentTag
	 *            tag that contains the 'parent' tag.
	 * @param parentTag
	 *            tag that contains the reference tag within its structure.
	 * @param parentRefTagIndex
	 *            index of the reference tag within its parent.
	 * @throws IOException
	 *             if an non recoverable error is detected, such as a reference
	 *             to an non-existing tag.
	 */
	public static void linkReferences(Tag grandParentTag, Tag parentTag,
			int parentRefTagIndex) throws IOException, DSEObjectNotFoundException {
		// Resolves ids against the tag stream of the shared externalizer.
		linkReferences(grandParentTag, parentTag, parentRefTagIndex, FormatElement.getExternalizer().getTagInputStream());
	}
	
	/**
	 * Replaces reference tags (i.e.: {@link RefFmtTag}) with the tags they
	 * refer to. This is a recursive method that calls itself on all
	 * subTags in case a reference tag is found.
	 * 
	 * @param grandParentTag
	 *            tag that contains the 'parent' tag.  This indicate
	 *            that the reference must be in a composed tag.
	 * @param parentTag
	 *            tag that contains the reference tag within its structure.
	 * @param parentRefTagIndex
	 *            index of the reference tag within its parent.
	 * @throws IOException
	 *             if an non recoverable error is detected, such as a reference
	 *             to an non-existing tag.
	 */
	
	protected static void linkReferences(Tag grandParentTag, Tag parentTag,
			int parentRefTagIndex, TagInputStream aTagInputStream) throws IOException, DSEObjectNotFoundException {
		// Children are linked before the parent is checked, so nested refFmt tags inside a refFmt
		// are replaced first.
		int childRefTagIndex = 0;
		Enumeration tagEnum = null;
		Tag childTag;
		if (parentTag.isAComposedTag()) {
			tagEnum = parentTag.getSubTags().elements();
			while (tagEnum.hasMoreElements()) {
				childTag = (Tag) tagEnum.nextElement();
				// The recursion replaces entries in the sub-tag vector through setSubTagAt while
				// it is being enumerated; the size does not change, only the element at the
				// current index.
				linkReferences(parentTag, childTag, childRefTagIndex, aTagInputStream);
				childRefTagIndex++;
			}
		}

		// The replacement lands in grandParentTag at parentRefTagIndex, so a refFmt at the root
		// has nothing to replace itself into.
		if (parentTag.getName().equals("refFmt")) {
			// If this tag is a reference to a previously
			// defined tag.
			linkRefFmt(parentTag, grandParentTag, parentRefTagIndex, aTagInputStream);
		}
	}

	/**
	 * Updates the grandParentTag to contain the actual Tag (the content of the 
	 * first attribute of "refFmt").  
	 * 
	 * @param parentTag refFmt tag that have the reference to the real tag.
	 * @param grandParentTag tag that contains the parent tag (refFmt).
	 * @param parentRefTagIndex index of the parentTag within the 
	 *           grandParentTag sub-tag list. 
	 * @throws IOException if the referenced tag cannot be found.
	 */
	@Deprecated
	public static void linkRefFmt(Tag parentTag, Tag grandParentTag,
			int parentRefTagIndex) throws IOException,
			DSEObjectNotFoundException {

		TagAttribute firstTagAttribute;
		String tagId;
		Tag childTag;
		// finds the attribute that indicates the id of the
		// referenced tag.
		firstTagAttribute = (TagAttribute) parentTag.getAttrList().firstElement();
		// set the replacing tag the real tag
		tagId = (String) firstTagAttribute.getValue();
		try {
			// The referenced id is taken from the first attribute whatever its name, so a refFmt's
			// id must be its first attribute.
			childTag = FormatElement.getExternalizer().getTagInputStream().tagWithId(tagId);

			// Nested param tags make a modified clone; the shared referenced tag itself is left
			// unchanged.
			if (parentTag.isAComposedTag()) {
				// override attributes
				childTag = overrideTagAttributes(childTag, parentTag.getSubTags());
			}
			grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
		} catch (IOException e) {
			throw (IOException) new IOException("Tag  " + parentTag + " located in " 
					+ " is referring to a tag that does not exist. \n"
					+ e.toString()).initCause(e);
		}
	}
	
	/**
	 * Updates the grandParentTag to contain the actual Tag (the content of the 
	 * first attribute of "refFmt").  
	 * 
	 * @param parentTag refFmt tag that have the reference to the real tag.
	 * @param grandParentTag tag that contains the parent tag (refFmt).
	 * @param parentRefTagIndex index of the parentTag within the 
	 *           grandParentTag sub-tag list. 
	 * @throws IOException if the referenced tag cannot be found.
	 */
	public static void linkRefFmt(Tag parentTag, Tag grandParentTag,
			int parentRefTagIndex, TagInputStream aTagInputStream) throws IOException,
			DSEObjectNotFoundException {

		TagAttribute firstTagAttribute;
		String tagId;
		Tag childTag;
		// finds the attribute that indicates the id of the
		// referenced tag.
		firstTagAttribute = (TagAttribute) parentTag.getAttrList().firstElement();
		// set the replacing tag the real tag
		tagId = (String) firstTagAttribute.getValue();
		try {
			// Same as the deprecated overload, but ids resolve against the given stream, letting a
			// freshly read file be linked before it replaces the shared one.
			childTag = aTagInputStream.tagWithId(tagId);

			if (parentTag.isAComposedTag()) {
				// override attributes
				childTag = overrideTagAttributes(childTag, parentTag.getSubTags());
			}
			grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
		} catch (IOException e) {
			throw (IOException) new IOException("Tag  " + parentTag + " located in " 
					+ " is referring to a tag that does not exist. \n"
					+ e.toString()).initCause(e);
		}
	}

	public FormatElement linkToDecorators(FormatElement aFormat, Tag aTag) throws IOException {
		// Decorators are only linked at run time.
		if (!isRunTime()) {
			return aFormat;
		}

		int i;
		Tag nextDecoratorTag;
		FormatElement result;
		Object aDecorator;

		result = aFormat;
		int nDecoratorTags = aTag.getDecorators().size();
		// Each decorator wraps the result so far, so the last decorator tag becomes the outermost
		// element. With decorators [A, B] the result is B(A(aFormat)).
		for (i = 0; i < nDecoratorTags; i++) {
			nextDecoratorTag = (Tag) aTag.getDecorators().elementAt(i);
			aDecorator = convertTagToObject(nextDecoratorTag);
			((FormatDecorator) aDecorator).setDecorated(result);
			result = (FormatElement) aDecorator;
		}
		return result;
	}

	/**
	 * Returns the tag containing the overridden attributes.
	 * 
	 * @param childTag is the tag that has the value to be overridden
	 *               by the parent.
	 * @param subTags enumeration of parent "param" tags.
	 * @return Overridden tag containing overridden attributes.
	 */
	public static Tag overrideTagAttributes(Tag childTag, Vector subTags) {
		// overrides attributes.
		Tag newChildTag = (Tag) childTag.clone();
		try {
			// Parameters override attributes of the first sub-tag of the referenced tag, not of
			// the referenced tag itself.
			Vector attributesToOverride = newChildTag.getSubTag(0).getAttrList();
			Enumeration theSubTags = subTags.elements();
			Tag nextSubTag = null;
			while (theSubTags.hasMoreElements()) {
				nextSubTag = (Tag) theSubTags
						.nextElement();
				// Sub-tags other than param are ignored. A param missing either id or value is
				// skipped.
				if (nextSubTag.getName().equals("param")) {
					String paramName = null;
					String paramValue = null;
					// gets the id and the value of the param.
					Enumeration subTagAttributes = nextSubTag
							.getAttrList().elements();
					while (subTagAttributes.hasMoreElements()) {
						TagAttribute subTagAttribute = (TagAttribute) subTagAttributes
								.nextElement();
						if (subTagAttribute.getName().equals("id")) {
							paramName = (String) subTagAttribute
									.getValue();
						} else {
							if (subTagAttribute.getName().equals("value")) {
								paramValue = (String) subTagAttribute
										.getValue();
							}
						}
					}

					// now go through the attributes to be overridden
					// updating the ones with names equal to
					// param.
					if (paramName != null && paramValue != null) {
						boolean found = false;
						TagAttribute aTagAttribute = null;
						Enumeration attributeEnum = attributesToOverride
								.elements();
						// The non-short-circuit & still stops the loop correctly, since
						// hasMoreElements has no side effects. Only the first attribute with a
						// matching name is updated.
						while (attributeEnum.hasMoreElements() & !found) {
							aTagAttribute = (TagAttribute) attributeEnum
									.nextElement();
							if (aTagAttribute.getName().equals(
									paramName)) {
								aTagAttribute
										.setValue(paramValue);
								found = true;
							}
						}
						// if the attribute was not found then adds it to
						// the attributes
						if (!found) {
							// A param naming an attribute the referenced format lacks is added to
							// it rather than dropped.
							TagAttribute newAttribute = new TagAttribute(
									paramName, paramValue);
							attributesToOverride.addElement(newAttribute);
						}
					}
				}
			}
		} catch (IOException e) {
			// getSubTag declares IOException; it is ignored here and the
			// cloned tag is returned as it is.
		}
		return newChildTag;
	}

	/**
	 * Puts a Format Element into the Cache Table.
	 * 
	 * @param format
	 *            format to be put into the cache.
	 */
	public static void putIntoCache(Cacheable format) throws IOException {
		FormatElement.getExternalizer().putIntoCacheTable(format);
	}

	/**
	 * Resets the externalizer with new objects. A new externalizer is
	 * created with <code>createNewExternalizer()</code>, its references are
	 * linked and it is then set as the format externalizer.
	 * 
	 * @throws IOException
	 *             if some I/O error occurs while latching on the file.
	 */
	public void reset() throws IOException, DSEObjectNotFoundException {
		Externalizer newExternalizer = createNewExternalizer();
		Tag entireFileTag = new Tag();
		// A synthetic composed root holds all top-level tags so that top-level refFmt tags have a
		// parent into which they can be replaced.
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer)newExternalizer;
		externalizer.linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		// The shared externalizer is swapped only after linking succeeds, so a failed link leaves
		// the old one in place.
		FormatElement.setExternalizer(newExternalizer);
	}

	/**
	 * Resets the externalizer with the object identified by the tagID
	 * passed as parameter.  The object is read from the file and
	 * inserted into memory.
	 * 
	 * @param tagId identifies the tag to be reset.
	 * @throws IOException
	 *             if some I/O occurs while latching on the file.
	 */
	public void reset(String tagId) throws IOException, DSEObjectNotFoundException {
		Externalizer newExternalizer = createNewExternalizer();
		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer)newExternalizer;
		externalizer.linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		// Only the named tag is copied into the current shared stream; the new externalizer itself
		// is not installed.
		reset(tagId, newExternalizer.getTagInputStream());		
	}
	
	/**
	 * Resets the externalizer with the object identified by the tagID
	 * passed as parameter.  The object is read from the new file and
	 * placed into the old external object cache.
	 * 
	 * @param tagId identifies the tag to be reset.
	 * @param aTagInputStream is the new file that will contain a new definition
	 *         for the object.
	 */
	protected void reset(String tagId, TagInputStream aTagInputStream) throws IOException {
		try {
			// If the id is missing from the new stream, it is removed from memory instead, so a
			// deleted definition disappears from the running configuration.
			Tag newTag = aTagInputStream.tagWithId(tagId);
			// Only the tag itself is replaced; its nested
			// tags are not replaced separately.
			FormatElement.getExternalizer().getTagInputStream().reset(tagId, newTag);
		} catch (IOException ioe) {
			// tag could not be retrieved by the new Tag Input Stream.
			try {
				// removes the tag from memory.
				FormatElement.getExternalizer().getTagInputStream().removeTagWithId(tagId);
			} catch (IOException ioe1) {
				// the old external tag does not exist.
				// throws a more understandable exception.
				throw (IOException) new IOException("Tag named '"
						+ tagId
						+ "' does not exist in format definitions neither in memory nor in file: \n"
						+ ioe.toString()).initCause(ioe);
			}
		}		
	}

	/**
	 * Resets the Externalizers objects with the objects identified by the tag IDs
	 * contained in the Enumeration passed in.
	 * 
	 * @param listTagId is an Enumeration of Strings.
	 * @throws IOException
	 *             if some I/O error occurs while latching on the file.
	 * @throws DSEObjectNotFoundException
	 *             if the new externalizer cannot be created.
	 */
	public void reset(Enumeration listTagId) throws IOException, DSEObjectNotFoundException {
		Externalizer newExternalizer = createNewExternalizer();
		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		FormatExternalizer externalizer = (FormatExternalizer)newExternalizer;
		externalizer.linkReferences(entireFileTag, entireFileTag, 0, newExternalizer.getTagInputStream());
		String tagId = null;
		TagInputStream aTagInputStream = newExternalizer.getTagInputStream();
		while (listTagId.hasMoreElements()) {
			tagId = (String) listTagId.nextElement();
			// Tags are reset one by one; a failure stops the loop and leaves earlier ids already
			// replaced.
			reset(tagId, aTagInputStream);
		}
	}
	
	/**
	 * Enable or disable the caching of the Format objects.
	 * 
	 * @param newValue
	 *            boolean <code>true</code> for enabling the cache,
	 *            <code>false</code> otherwise.
	 */
	public static void setCacheEnabled(boolean newValue) {
		FormatElement.getExternalizer().setCachingEnabled(newValue);
	}
}
