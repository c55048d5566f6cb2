/*
 * Turns processor definition tags into processor objects and resolves the references those tags
 * make to definitions held in other externalizers' files: data, format, context, operation and
 * service. Each processor lives either in the generic processor file or in a self-defined file,
 * and the modularity setting ("grouped", "split" or "mixed") decides where a lookup may go.
 * readObject tries the cache, then the generic stream, then the self-defined file, and hands the
 * tag to convertTagToObject. Self-defined file streams sit in one static map keyed by upper-cased
 * file name. Each stream is passed through linkReferences, which swaps reference tags for the tags
 * they name, before it is used for lookups. The reset methods re-read the files and swap old
 * processor tags for new ones in place.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.TagOutputStream;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Processor Externalizer is responsible for
 * deserialization process.  It reads (from an input stream)
 * tags matching the processor tag definitions.
 * 
 */
public class ProcessorExternalizer extends Externalizer
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM 5724-H82 " + 
	"(C) Copyright IBM Corp. 2007, 2008 " + 
	"All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with " +
	"IBM Corp ";

	/**
	 * Static, so every instance shares this map. Keys are upper-cased file names, which makes
	 * lookups case-insensitive: "myProc.xml" and "MYPROC.XML" reach the same entry. The
	 * setSelfDefinedProcTagInputStream variants fill it, resetProcessorFileNamed and end remove
	 * entries, and reset() replaces the whole map.
	 */
	private static Hashtable theSelfDefinedProcTagInputStreams =
			new Hashtable();

	private static
			com.ibm.btt.base.Hashtable cache =
					new com.ibm.btt.base.Hashtable();

	private static boolean cacheEnabled = false;

	/**
	 * In the code shown, the log is used only by linkReferences, to debug-log a "type" tag that
	 * could not be turned into a type.
	 */
	private final static BTTLog log =
			BTTLogFactory.getLog(ProcessorExternalizer.class.getName());

	/**
	 * Default Constructor.
	 */
	public ProcessorExternalizer()
	{
		// Leaves stream setup entirely to the Externalizer base class.
		super();
	}

	/**
	 * Processor Externalizer constructor
	 * @param option Type of input stream
	 * @param aIniStream ini stream
	 * @throws IOException If Externalizer can't be created.
	 */
	public ProcessorExternalizer(String option,
			BufferedInputStream aIniStream)
			throws IOException
	{
		// The third argument tells the base class to read tags of the "processor" kind. How option
		// is interpreted is up to Externalizer.
		super(option, aIniStream, "processor");
	}

	/**
	 * Processor Externalizer constructor
	 * @param option Type of input stream
	 * @param pathAndFile path and filename
	 * @throws IOException If Externalizer can't be created.
	 */
	public ProcessorExternalizer(String option,
			String pathAndFile)
			throws IOException
	{
		// Same as the stream constructor, except the base class opens pathAndFile itself.
		// createNewExternalizer uses this form with option "memory".
		super(option, pathAndFile, "processor");

	}

	/**
	 * Add a new type to current available types.
	 * @param aTag the type tag to create and add
	 */
	public static void addType(Tag aTag)
			throws IOException
	{
		// linkReferences calls this for each "type" tag it meets while linking, and it only logs
		// the IOException raised here, so a bad type definition does not stop linking.
		try
		{
			DSEType.getExternalizer().createType(aTag);
		}
		catch (DSETypeException e)
		{
			// The message joins the tag text and the exception text with no separator between
			// them. The cause is kept through initCause.
			StringBuffer str = new StringBuffer();
			str.append("Unable to create and add Type: '");
			str.append(aTag);
			str.append(e);
			throw (IOException) new IOException(str.toString()).initCause(e);
		}
	}

	/**
	 * Clear the current cache, if one.
	 */
	public static void clearCache()
	{
		// getCache returns null when the processor externalizer cannot be reached. In that case
		// this call throws a NullPointerException instead of doing nothing.
		getCache().clear();
	}

	/**
	 * Convert from tag format to DSE object
	 * @param aTag the tag to convert
	 * @return Object created from converted tag
	 */
	@Override
	public Object convertTagToObject(Tag aTag)
			throws IOException
	{
		try
		{
			// The class is resolved in this order: an "implClass" attribute; then the tag-class
			// table, which hands over to the base class; then the tag name as a class name; then
			// the tag name under each configured package. Every failure ends up as an IOException
			// that includes the tag text.
			Class aClass = Object.class;
			String className = null;
			String attName = null;
			// Every attribute is scanned. If "implClass" appears more than once, the last value
			// wins.
			Enumeration attributes = aTag.getAttrList().elements();
			while (attributes.hasMoreElements())
			{
				TagAttribute attribute = (TagAttribute) attributes
						.nextElement();
				attName = attribute.getName();
				if (attName.equals("implClass"))
				{
					className = (String) attribute.getValue();
				}
			}

			// The tag-class table is consulted only when no implClass attribute was given. An
			// explicit implClass therefore overrides any mapping for the tag name.
			if (className == null)
			{ // Check the Tag-to-Class Name Map
				className = (String) getTagClassTable().get(aTag.name);
				if (className != null)
				{
					// Mapped tag names are built entirely by the base Externalizer. The
					// Externalizable path below is skipped for them.
					return super.convertTagToObject(aTag);
				}
				else
				{
					// With no attribute and no mapping, the tag name itself is tried as a class
					// name. A tag named "Foo" first tries to load a class called exactly "Foo".
					className = aTag.name;
				}
			}
			try
			{
				aClass = BTTClassLoader.loadClass(className);
			}
			catch (Exception e)
			{
				// in this case we must use the default package defined inside the .INI file like
				//   <package name="package1 ">com.ibm.btt.sample.plug </package>
				DataField df = null;
				boolean found = false;
				// The "packages" keyed collection comes from the processor settings. A missing
				// collection raises an exception here, which the outer catch wraps.
				KeyedCollection kc =
						(KeyedCollection) ProcessorInitializer.getSettings()
								.getElementAt("packages");
				Enumeration en = kc.getElements().elements();
				Vector orderedPackageList = new Vector();
				// reverse the order of the configured packages
				while (en.hasMoreElements())
				{
					// Inserting each entry at index 0 reverses the list. Packages configured as
					// p1, p2, p3 are tried as p3, p2, p1, so the package configured last wins when
					// several contain the class.
					orderedPackageList.insertElementAt(en.nextElement(), 0);
				}
				en = orderedPackageList.elements();
				orderedPackageList = null;

				while (en.hasMoreElements() && !found)
				{
					df = (DataField) en.nextElement();

					try
					{
						// Entries whose names do not start with "package" are skipped. Only names
						// like "package1" or "packageX" count as search roots.
						if (!df.getName().startsWith("package"))
						{
							continue;
						}
						// The package value and the class name are joined with a dot. Package
						// "a.b" and tag name "Foo" give "a.b.Foo".
						aClass = BTTClassLoader.loadClass((String) df.getValue() + "."
								+ className);
						found = true;

						// After a successful load the tag name is mapped to the full class name.
						// Later conversions of the same tag name then take the table branch above
						// and go through the base class.
						addEntryInTagClassTable(aTag.name, (String) df.getValue() + "."
								+ className);

					}
					catch (Exception ex)
					{

						continue;
					}
					// The break leaves the loop after the first success. The found flag would end
					// it as well.
					break;
				}
				if (!found)
				{
					StringBuffer str = new StringBuffer();
					str.append("Tag: ");
					str.append(aTag.getName());
					str.append(" does not correspond to any known class. "
							+ "Correct tag or modify the tag-class table in the configuration file.");
					// This IOException is thrown inside the outer try. It is wrapped once more by
					// the outer catch, which adds the tag text.
					throw new IOException(str.toString());
				}
			}
			// newInstance needs an accessible no-argument constructor. The cast needs the class to
			// implement Externalizable. A ClassCastException or an instantiation failure is turned
			// into an IOException below.
			return ((Externalizable) aClass.newInstance())
					.initializeFrom(aTag);
		}
		catch (Exception e)
		{
			// Any exception, including the IOExceptions raised above, is rewrapped here. The final
			// message always begins "Error with processor tag:".
			throw (IOException) new IOException(
					"Error with processor tag: " + aTag + ".  " + e)
					.initCause(e);
		}
	}

	/**
	 * Creates a new processor externalizer with default information
	 * to be used for internal dse processors creation.
	 * @return ProcessorExternalizer, Externalizer of the processor
	 */
	protected ProcessorExternalizer createNewExternalizer()
			throws IOException, DSEObjectNotFoundException
	{
		// Builds a fresh externalizer over the generic processor file, using the configured SGML
		// path, the platform file separator and the configured processor file name. The reset
		// methods use it to re-read that file without touching the externalizer currently in use.
		String fileSeparator = System.getProperty("file.separator");
		return new ProcessorExternalizer("memory",
						Settings.getSgmlPath() + fileSeparator
								+ Settings.getSgmlProcessorFile());
	}

	/**
	 * Creates a self defined processor TagInputStream
	 * with the specified file name and path.
	 * @return TagInputStream created
	 */
	protected synchronized TagInputStream createSelfDefinedProcTagInputStream(
			String aFileProcName,
			String aPathFile) throws IOException
	{
		// The file location is chosen in three steps: the explicit aPathFile; then the
		// "paths.processors" setting; then the bare file name. Each result goes through
		// InitManager.getFullPath. The returned stream is neither linked nor put in the shared
		// map, so callers must do both.
		String file = "";

		// An empty string counts as a given path here. readTag depends on this when it passes ""
		// and the name is resolved against it through InitUtils.getAbsolutePath.
		if (aPathFile != null)
		{
			file =
					InitManager.getFullPath(InitUtils.getAbsolutePath(aPathFile,
							aFileProcName));
		}
		else
		{
			// tryGetValueAt returns null rather than throwing when the setting is absent, and that
			// null selects the bare-name branch below.
			aPathFile = (String) Settings.getSettings().tryGetValueAt(
					"paths.processors");

			if (aPathFile != null)
			{
				file =
						InitManager.getFullPath(InitUtils.getAbsolutePath(
								aPathFile, aFileProcName));
			}
			else
			{
				file = InitManager.getFullPath(aFileProcName);
			}
		}

		try
		{
			BufferedInputStream bis = InitUtils.getInputStream(file);
			return new TagInputStream(bis, "processor",
							true);
		}
		catch (Exception e)
		{

			// The wrapped exception carries no message of its own. Callers see the reason only
			// through the cause or through their own added text.
			throw (IOException) new IOException().initCause(e);
		}
	}

	@Override
	public void end()
	{
		// Each registered self-defined file entry is removed from the shared map. Then the
		// processor externalizer held by DSEProcessor is cleared, so static helpers such as
		// getCache and isCacheEnabled fall back to their failure values.
		Enumeration e = getProcessorFileList();
		while (e.hasMoreElements())
		{
			resetProcessorFileNamed((String) e.nextElement());
		}
		DSEProcessor.setExternalizer(null);
	}

	/**
	 * Gets the current cache, if one.
	 * @return the processor cache, or null if it cannot be obtained
	 */
	public static com.ibm.btt.base.Hashtable getCache()
	{
		try
		{
			// The cache belongs to whichever externalizer DSEProcessor holds, not to this
			// instance. Any failure, including a missing externalizer, gives null.
			return DSEProcessor.getExternalizer().getCacheTable();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Get the date of the creation file whose name is aProcFileName
	 * @return java.util.Date date of the creation file
	 */
	public static Date getDateCreationFileByFileName(String aProcFileName)
	{
		// The name is upper-cased to match the map keys. If the file has not been loaded, get
		// returns null and the call throws a NullPointerException.
		return ((TagInputStream) theSelfDefinedProcTagInputStreams
				.get(aProcFileName.toUpperCase())).getDateCreationFile();
	}

	/**
	 * Get the date of the creation file whose name corresponds the processor aProcessorName
	 * @return java.util.Date date of the creation file
	 */
	public static Date getDateCreationFileByProcessorName(String aProcessorName)
	{
		// Index 1 of the settings array is the self-defined file name, as in every other use in
		// this class. The date therefore belongs to the file that contains the processor, not to
		// the processor itself.
		return ((TagInputStream) theSelfDefinedProcTagInputStreams
				.get(((String) Settings.getSgmlSelfDefinedProcessor(
						aProcessorName)[1]).toUpperCase()))
				.getDateCreationFile();
	}

	/**
	 * Query to see if the specified processor is in the cache.
	 * @param key the unique identifier for the cached processor.
	 * @return the cached processor, or null if none available.
	 * @see #putIntoCache(Cacheable)
	 */
	public static Cacheable getFromCache(String key)
			throws IOException
	{
		// Goes through the externalizer registered with DSEProcessor. If none is registered, the
		// resulting exception propagates, unlike in isCacheEnabled.
		return DSEProcessor.getExternalizer().getFromCacheTable(key);
	}

	/**
	 * Finds the self-defined file of the named processor, takes that file's already-loaded stream,
	 * finds the keyed-collection tag by id and builds it with the data element externalizer.
	 * Nothing here loads the file, so it must already be in the shared map, for example after
	 * readObject has read a processor from it.
	 */
	public KeyedCollection getNewKCollForProcessor(String aProcessorName,
			String aKeyedCollectionName) throws IOException
	{
		// The settings array holds the self-defined file name at index 1.
		Object[] processorData = getSgmlSelfDefinedProcFileName(aProcessorName);
		String selfDefinedFileName = (String) processorData[1];
		TagInputStream opStream =
				(TagInputStream) getSelfDefinedProcTagInputStreams().get(
						selfDefinedFileName.toUpperCase());
		Tag kCollTag = opStream.tagWithId(aKeyedCollectionName);

		return (KeyedCollection) DataElement.getExternalizer()
				.convertTagToObject(kCollTag);
	}

	public static Enumeration getProcessorFileList()
	{
		// The keys are the upper-cased file names, not the names as callers passed them.
		return theSelfDefinedProcTagInputStreams.keys();
	}

	/**
	 * @see  #setSelfDefinedProcTagInputStream(String)
	 * @param aProcFileName the self-defined processor file name
	 * @return TagInputStream 
	 */
	public TagInputStream getSelfDefinedProcTagInputStream(
			String aProcFileName)
	{
		// Upper-casing the argument matches the key form used by every put in this class. Any
		// capitalisation of the same name finds the same stream.
		return (TagInputStream) getSelfDefinedProcTagInputStreams()
				.get(aProcFileName.toUpperCase());
	}

	public Hashtable getSelfDefinedProcTagInputStreams()
	{
		// Returns the live static map itself. Changes made through it affect every instance and
		// the static helpers.
		return theSelfDefinedProcTagInputStreams;
	}

	public synchronized TagOutputStream getSelfDefinedProcTagOutputStream(
			String aProcFileName) throws IOException
	{
		// A new output stream is opened over the file the stored stream was read from.
		TagInputStream aTagInputStream = getSelfDefinedProcTagInputStream(aProcFileName);
		// Returns null when the file has not been loaded. Otherwise the output stream targets the
		// same file and file kind as the stored input stream.
		return aTagInputStream == null ? null : new TagOutputStream(aTagInputStream.getSgmlFile(), aTagInputStream.getKindOfFile());
	}

	/**
	 * @param aProcessorId the processor id
	 * @return Object[] 
	 */
	public Object[] getSgmlSelfDefinedProcFileName(String aProcessorId)
	{
		// As used in this class, index 0 holds a Boolean, index 1 the self-defined file name and
		// index 2 its path.
		return Settings.getSgmlSelfDefinedProcessor(aProcessorId);
	}

	/**
	 * Query to see if caching is enabled.
	 * @return true if cache is enabled.
	 */
	public static boolean isCacheEnabled()
	{
		try
		{
			// Any failure, such as a missing processor externalizer, reads as caching being
			// disabled, so readObject goes straight to the file lookup.
			return DSEProcessor.getExternalizer().isCachingEnabled();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Link the context, flow, operation and format tags referenced by the
	 * attributes of one processor tag.
	 * @param parentTag the processor tag whose attribute references will be
	 * linked.
	 */
	public static void linkAttributeRefs(Tag parentTag,
			TagInputStream theTagInputStream)
			throws IOException
	{
		// Links each reference held in an attribute of the tag. Context and flow references add
		// the resolved tags under parentTag, while operation references add the linked operation
		// tag. Format attributes get a wrapper sub-tag. The generic stream used for comparison is
		// the one held by DSEProcessor when the call is made.
		String attributeName = null;
		Object attributeValue = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			attributeName = attr.getName();
			attributeValue = attr.getValue();
			// "context" and "operationContext" are handled alike. Both link a context tag under
			// the processor tag.
			if (attributeName.equals("context")
					|| attributeName.equals("operationContext"))
			{
				linkSpecifiedContext(parentTag, theTagInputStream,
						(String) attributeValue);
			}
			else if (attributeName.equals("refFlow"))
			{
				linkSpecifiedFlow(parentTag, theTagInputStream,
						(String) attributeValue);
			}
			else if (attributeName.equals("operationName"))
			{
				linkSpecifiedOperation(parentTag, theTagInputStream,
						(String) attributeValue);
			}
			else if (attributeName.equals("inputMapFmt")
					|| attributeName.equals("outputMapFmt")
					|| attributeName.equals("interStateFmt"))
			{

				// The temporary tag starts with the parent's name and attributes. The format
				// lookup's error messages therefore describe the processor tag, and the linked
				// format becomes the temporary tag's sub-tag.
				Tag aTag = new Tag();
				aTag.setName(parentTag.getName());
				aTag.setAttrList(parentTag.getAttrList());
				linkSpecifiedFormat(aTag, theTagInputStream,
						(String) attributeValue);
				aTag.setName("refFormat");
				// The borrowed attribute list is detached before "name" and "refId" are added.
				// Without this, the two attributes would go into the processor tag's own list.
				aTag.setAttrList(null);
				TagAttribute name = new TagAttribute("name", attributeName);
				aTag.getAttrList().addElement(name);
				TagAttribute refId = new TagAttribute("refId",
						(String) attributeValue);
				aTag.getAttrList().addElement(refId);

				// For inputMapFmt="fmt1", parentTag gains a sub-tag refFormat with
				// name="inputMapFmt" and refId="fmt1" that contains the fmt1 format tag. Several
				// format attributes add several such wrappers, in attribute order.
				parentTag.addSubTag(aTag);

			}
		}
	}

	/**
	 * Same dispatch as the two-argument form, but the caller supplies the generic stream. This
	 * lets linking compare against a generic file that has not yet been installed in DSEProcessor,
	 * as reset() needs.
	 */
	public static void linkAttributeRefs(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream) throws IOException
	{
		String attributeName = null;
		Object attributeValue = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			attributeName = attr.getName();
			attributeValue = attr.getValue();
			if (attributeName.equals("context")
					|| attributeName.equals("operationContext"))
			{
				linkSpecifiedContext(parentTag, theTagInputStream,
						(String) attributeValue, genericTagInputStream);
			}
			else if (attributeName.equals("refFlow"))
			{
				linkSpecifiedFlow(parentTag, theTagInputStream,
						(String) attributeValue, genericTagInputStream);
			}
			else if (attributeName.equals("operationName"))
			{
				linkSpecifiedOperation(parentTag, theTagInputStream,
						(String) attributeValue, genericTagInputStream);
			}
			else if (attributeName.equals("inputMapFmt")
					|| attributeName.equals("outputMapFmt")
					|| attributeName.equals("interStateFmt"))
			{

				Tag aTag = new Tag();
				aTag.setName(parentTag.getName());
				aTag.setAttrList(parentTag.getAttrList());
				linkSpecifiedFormat(aTag, theTagInputStream,
						(String) attributeValue, genericTagInputStream);
				aTag.setName("refFormat");
				aTag.setAttrList(null);
				TagAttribute name = new TagAttribute("name", attributeName);
				aTag.getAttrList().addElement(name);
				TagAttribute refId = new TagAttribute("refId",
						(String) attributeValue);
				aTag.getAttrList().addElement(refId);

				parentTag.addSubTag(aTag);

			}
		}
	}

	/**
	 * Link a context with this processor.
	 * @param parentTag the processor tag to be linked to the specified context.
	 */
	public static void linkContext(Tag parentTag,
			TagInputStream theTagInputStream) throws IOException
	{
		// Links the context named by the tag's "parent" attribute. The last such attribute wins,
		// and without one nothing is linked.
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			TagAttribute attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("parent"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null)
		{
			linkSpecifiedContext(parentTag, theTagInputStream, tagId);
		}
	}

	/**
	 * Same as above, with the generic stream passed in. linkReferences uses this form for tags
	 * named "context".
	 */
	public static void linkContext(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream) throws IOException
	{
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			TagAttribute attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("parent"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null)
		{
			linkSpecifiedContext(parentTag, theTagInputStream, tagId,
					genericTagInputStream);
		}
	}

	/**
	 * Replaces a refData tag with the data tag it names. The id comes from the first attribute. In
	 * the generic file the lookup goes only to the data element file. Otherwise "split" looks only
	 * in the tag's own file, and "mixed" tries the own file first, then the data file. Any other
	 * mode performs no lookup.
	 */
	public static void linkRefData(Tag parentTag,
			Tag grandParentTag,
			TagInputStream theTagInputStream,
			int parentRefTagIndex) throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		// Streams are compared by identity. The branch applies only when the tag comes from the
		// stream currently held by DSEProcessor, not from an equal copy of it.
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{
				childTag =
						DataElement.getExternalizer().getTagInputStream()
								.tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ DataElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							DataElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ DataElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		// For a composed refData, its sub-tags override the referenced tag's attributes, and the
		// resulting tag is linked recursively before it takes the refData's place.
		if (parentTag.isAComposedTag())
		{
			try
			{
				childTag =
						DataExternalizer
								.overrideTagAttributes(
										childTag,
										parentTag.getSubTags(), null);
				linkReferences(parentTag, childTag, 0,
						theTagInputStream);
			}
			catch (DSEObjectNotFoundException e)
			{
				throw (IOException) new IOException(
						"DSEObjectNotFoundException occur when linking real tags of "
								+ childTag
								+ ", Error Msg:" + e.getMessage())
						.initCause(e);
			}
		}

		// The resolved tag takes the refData's index, so the order of the grandparent's sub-tags
		// is kept. For example, a refData at index 2 becomes the data tag at index 2.
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * Same as above, except the generic file is recognised by comparing with the stream passed in
	 * rather than with DSEProcessor's stream. linkReferences calls this form.
	 */
	public static void linkRefData(Tag parentTag,
			Tag grandParentTag,
			TagInputStream theTagInputStream,
			int parentRefTagIndex,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		// During reset() the new generic stream is passed both as theTagInputStream and as
		// genericTagInputStream, so its refData tags resolve against the data element file.
		if (genericTagInputStream == theTagInputStream)
		{

			try
			{
				childTag =
						DataElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ DataElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							DataElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ DataElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		if (parentTag.isAComposedTag())
		{
			try
			{
				childTag =
						DataExternalizer
								.overrideTagAttributes(
										childTag,
										parentTag.getSubTags(), null);
				linkReferences(parentTag, childTag, 0,
						theTagInputStream, genericTagInputStream);
			}
			catch (DSEObjectNotFoundException e)
			{
				throw (IOException) new IOException(
						"DSEObjectNotFoundException occur when linking real tags of "
								+ childTag
								+ ", Error Msg:" + e.getMessage())
						.initCause(e);
			}
		}

		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * Replace reference tags one by one recursively in order to update the 
	 * processor.
	 * @param grandParentTag the "parentTag"'s parent tag.
	 * @param parentTag the tag containing the references which should be replaced 
	 *    by the content of another tag.
	 * @param parentRefTagIndex index of "parentTag" in "grandParentTag"'s subTags.
	 */
	public static void linkReferences(Tag grandParentTag,
			Tag parentTag,
			int parentRefTagIndex,
			TagInputStream theTagInputStream)
			throws IOException, DSEObjectNotFoundException
	{
		// Supplies DSEProcessor's current stream as the generic stream. Results depend on which
		// externalizer is installed when this is called.
		linkReferences(grandParentTag, parentTag, parentRefTagIndex,
				theTagInputStream, DSEProcessor.getExternalizer()
						.getTagInputStream());
	}

	/**
	 * Walks the tree depth-first and links references in place. Children are linked before their
	 * parent, and each child gets its index so reference tags can be replaced at the same
	 * position. The caller passes a synthetic root twice, as both grandparent and parent, holding
	 * every tag of a file.
	 */
	protected static void linkReferences(Tag grandParentTag,
			Tag parentTag,
			int parentRefTagIndex,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream)
			throws IOException,
			DSEObjectNotFoundException
	{
		int childRefTagIndex = 0;
		Enumeration tagEnum = null;
		// Recursion happens before the parent's own name is checked. A refData nested anywhere
		// below is therefore replaced before an enclosing tag is handled.
		if (parentTag.isAComposedTag())
		{
			tagEnum = parentTag.getSubTags().elements();
			while (tagEnum.hasMoreElements())
			{
				// The enumeration walks the live sub-tag list. A replacement by setSubTagAt keeps
				// the element count, so childRefTagIndex stays in step with the positions.
				Tag childTag = (Tag) tagEnum.nextElement();
				linkReferences(parentTag, childTag, childRefTagIndex,
						theTagInputStream, genericTagInputStream);
				childRefTagIndex++;
			}
		}
		// Tags named "type" are registered as types. A failure is debug-logged only, so linking of
		// the remaining tags continues.
		if (parentTag.getName().equals("type"))
		{
			try
			{
				addType(parentTag);
			}
			catch (IOException e)
			{
				if (log.doDebug())
				{
					log.debug("", e);
				}
			}
		}
		// refData and refFmt replace themselves inside grandParentTag. refKColl, refFormat,
		// refService, context and refOpSteps instead receive the resolved tag as a new sub-tag of
		// their own.
		if (parentTag.getName().equals("refData"))
		{
			linkRefData(parentTag, grandParentTag, theTagInputStream,
					parentRefTagIndex, genericTagInputStream);
		}

		else if (parentTag.getName().equals("refFmt"))
		{
			linkRefFmt(parentTag, grandParentTag, theTagInputStream,
					parentRefTagIndex, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refKColl"))
		{
			linkRefKColl(parentTag, theTagInputStream,
					genericTagInputStream);
		}
		else if (parentTag.getName().equals("refFormat"))
		{
			linkRefFormat(parentTag, theTagInputStream,
					genericTagInputStream);
		}
		else if (parentTag.getName().equals("refService"))
		{
			linkRefService(parentTag, theTagInputStream,
					genericTagInputStream);
		}
		else if (parentTag.getName().equals("context"))
		{
			linkContext(parentTag, theTagInputStream, genericTagInputStream);
		}

		else if (parentTag.getName().equals("refOpSteps"))
		{
			linkRefOpSteps(parentTag, theTagInputStream,
					genericTagInputStream);
		}
		// Runs for every tag, including those handled above. A tag can therefore gain sub-tags
		// both from its name and from its attributes.
		linkAttributeRefs(parentTag, theTagInputStream,
				genericTagInputStream);
	}

	/**
	 * Link referenced FormatElements to the refFmt element of a
	 * a processor.
	 * @param parentTag the <refFmt> tag.
	 * @param grandParentTag the parent tag of <refFmt>.
	 * @param parentRefTagIndex the index of <refFmt> within
	 * grandParentTag's subtags.
	 */
	public static void linkRefFmt(
			Tag parentTag,
			Tag grandParentTag,
			TagInputStream theTagInputStream,
			int parentRefTagIndex) throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		// Identity comparison with DSEProcessor's current stream picks the format file as the only
		// source.
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{
				childTag =
						FormatElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ FormatElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							FormatElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ FormatElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}

		// The format tag keeps the refFmt's index in the grandparent. When the modularity branches
		// performed no lookup, null is stored there.
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * Same resolution as the four-argument form, with the generic file recognised by comparing
	 * with the stream passed in.
	 */
	public static void linkRefFmt(Tag parentTag,
			Tag grandParentTag,
			TagInputStream theTagInputStream,
			int parentRefTagIndex,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		if (genericTagInputStream == theTagInputStream)
		{

			try
			{
				childTag =
						FormatElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ FormatElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							FormatElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ FormatElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}

		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * Link reference formats within the refFormat tag.
	 */
	public static void linkRefFormat(Tag parentTag,
			TagInputStream theTagInputStream)
			throws IOException
	{
		// Takes the id from the "refId" attribute. The last one wins, and it stays null when
		// absent. The linked format is added under the refFormat tag itself.
		String tagId = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("refId"))
			{
				tagId = (String) attr.getValue();
			}
		}
		linkSpecifiedFormat(parentTag, theTagInputStream, tagId);
	}

	/**
	 * Same as above with an explicit generic stream. linkReferences uses this for refFormat tags,
	 * including those built by linkAttributeRefs.
	 */
	public static void linkRefFormat(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		String tagId = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("refId"))
			{
				tagId = (String) attr.getValue();
			}
		}
		linkSpecifiedFormat(parentTag, theTagInputStream, tagId,
				genericTagInputStream);
	}

	/**
	 * Link the referenced KColl with a refKColl element of a processor
	 */
	public static void linkRefKColl(Tag parentTag,
			TagInputStream theTagInputStream)
			throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{
				childTag =
						DataElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ DataElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							DataElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ DataElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		// Unlike refData, the refKColl tag stays in place and holds the resolved collection as its
		// last sub-tag.
		parentTag.addSubTag(childTag);
	}

	/**
	 * Same as above, comparing with the generic stream passed in.
	 */
	public static void linkRefKColl(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		// the first attribute holds the referenced id
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.firstElement()).getValue();
		Tag childTag = null;

		if (genericTagInputStream == theTagInputStream)
		{

			try
			{
				childTag =
						DataElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ DataElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							DataElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ DataElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Link refOpSteps tags, which link into a self-defined processor
	 * sub-operations defined in a self-defined operation
	 * @param parentTag the tag to be linked to the self-defined processor.
	 */
	public static void linkRefOpSteps(Tag parentTag,
			TagInputStream theTagInputStream)
			throws IOException
	{

		// The id comes from the last attribute, not the first as in the other ref handlers.
		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.lastElement()).getValue();
		Tag childTag = null;
		// A refOpSteps tag in the generic processor file is rejected with an error. It is accepted
		// only in self-defined files.
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{
			throw new IOException("Tag " + " "
					+ parentTag
					+ " located in "
					+ theTagInputStream.getSgmlFile()
					+ " : A refOpSteps tag only can appear in a self-defined processor");
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			// In "mixed" mode the fallback source is the operation externalizer's file, not a data
			// or format file.
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							BTTOperation.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ BTTOperation.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Same rules as above, recognising the generic file through the stream passed in.
	 */
	public static void linkRefOpSteps(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream)
			throws IOException
	{

		String tagId = (String) ((TagAttribute) parentTag.getAttrList()
				.lastElement()).getValue();
		Tag childTag = null;
		if (genericTagInputStream == theTagInputStream)
		{
			throw new IOException("Tag " + " "
					+ parentTag
					+ " located in "
					+ theTagInputStream.getSgmlFile()
					+ " : A refOpSteps tag only can appear in a self-defined processor");
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							BTTOperation.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ BTTOperation.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Link the referenced service with the platform-specific service
	 * @param parentTag the refService tag
	 * @param theTagInputStream TagInputStream where parentTag belongs
	 */
	public static void linkRefService(Tag parentTag,
			TagInputStream theTagInputStream)
			throws IOException
	{
		// Resolves the "refId" attribute to a service tag and adds it under refService. In the
		// generic processor file only the service externalizer's file is searched.
		String tagId = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("refId"))
			{
				tagId = (String) attr.getValue();
			}
		}
		Tag childTag = null;

		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{
				childTag =
						Service.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ Service.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							Service.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ Service.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Same as above with an explicit generic stream, which linkReferences supplies.
	 */
	public static void linkRefService(Tag parentTag,
			TagInputStream theTagInputStream,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		String tagId = null;
		TagAttribute attr = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("refId"))
			{
				tagId = (String) attr.getValue();
			}
		}
		Tag childTag = null;

		if (genericTagInputStream == theTagInputStream)
		{

			try
			{
				childTag =
						Service.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ Service.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							Service.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ Service.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Link the context with the processing tag
	 * @param parentTag the tag the context refers to
	 * @param theTagInputStream TagInputStream where parentTag belongs
	 * @param tagId the ID of the tag
	 */
	public static void linkSpecifiedContext(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId) throws IOException
	{
		// The ids null, "null" and "nil" mean no context. For example, context="nil" leaves the
		// tag unchanged and raises no error.
		if (tagId != null && !tagId.equals("null")
				&& !tagId.equals("nil"))
		{
			Tag childTag = null;
			// A processor in the generic file finds its contexts only in the context
			// externalizer's file.
			if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
			{

				try
				{
					childTag =
							ContextFactory
									.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
							"Tag  "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iog.getMessage()
									+ ".  A tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ ContextFactory
											.getExternalizer()
											.getTagInputStream()
											.getSgmlFile()).initCause(iog);
				}
			}
			else

			if ("split".equals(Settings.getModularityValue()))
			{
				try
				{
					childTag =
							theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
							"Tag " + " " + parentTag + " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ ios.getMessage()
									+ ". Since modularity is '"
									+ "split"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ theTagInputStream.getSgmlFile())
							.initCause(ios);
				}
			}
			else

			if ("mixed".equals(Settings.getModularityValue()))
			{
				try
				{
					childTag =
							theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
								ContextFactory.getExternalizer()
										.getTagInputStream().tagWithId(tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
								"Tag "
										+ " "
										+ parentTag
										+ " located in "
										+ theTagInputStream.getSgmlFile()
										+ " is referring to a tag "
										+ "that does not exist. "
										+ iom1.getMessage()
										+ ". "
										+ iom2.getMessage()
										+ ". Since modularity is '"
										+ "mixed"
										+ "' a tag with 'id="
										+ tagId
										+ "' must be added to the file: "
										+ "'"
										+ theTagInputStream.getSgmlFile()
										+ "' "
										+ "or file: '"
										+ ContextFactory
												.getExternalizer()
												.getTagInputStream()
												.getSgmlFile() + "'")
								.initCause(iom2);
					}
				}
			}
			// The context tag is appended after any existing sub-tags of the processor tag.
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * Same null/"null"/"nil" rule and lookup order as above. The generic file is recognised
	 * through the stream passed in.
	 */
	public static void linkSpecifiedContext(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		if (tagId != null && !tagId.equals("null")
				&& !tagId.equals("nil"))
		{
			Tag childTag = null;
			if (genericTagInputStream == theTagInputStream)
			{

				try
				{
					childTag =
							ContextFactory
									.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
							"Tag  "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iog.getMessage()
									+ ".  A tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ ContextFactory
											.getExternalizer()
											.getTagInputStream()
											.getSgmlFile()).initCause(iog);
				}
			}
			else

			if ("split".equals(Settings.getModularityValue()))
			{
				try
				{
					childTag =
							theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
							"Tag " + " " + parentTag + " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ ios.getMessage()
									+ ". Since modularity is '"
									+ "split"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ theTagInputStream.getSgmlFile())
							.initCause(ios);
				}
			}
			else

			if ("mixed".equals(Settings.getModularityValue()))
			{
				try
				{
					childTag =
							theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
								ContextFactory.getExternalizer()
										.getTagInputStream().tagWithId(tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
								"Tag "
										+ " "
										+ parentTag
										+ " located in "
										+ theTagInputStream.getSgmlFile()
										+ " is referring to a tag "
										+ "that does not exist. "
										+ iom1.getMessage()
										+ ". "
										+ iom2.getMessage()
										+ ". Since modularity is '"
										+ "mixed"
										+ "' a tag with 'id="
										+ tagId
										+ "' must be added to the file: "
										+ "'"
										+ theTagInputStream.getSgmlFile()
										+ "' "
										+ "or file: '"
										+ ContextFactory
												.getExternalizer()
												.getTagInputStream()
												.getSgmlFile() + "'")
								.initCause(iom2);
					}
				}
			}
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * Looks up the flow tag, which for the generic file means the processor file itself. The flow
	 * tag's sub-tags, not the flow tag, are then passed to the parent's sub-tag collection.
	 */
	public static void linkSpecifiedFlow(Tag parentTag,
			TagInputStream theTagInputStream,
			String flowId) throws IOException
	{
		Tag childTag = null;
		// In the generic branch, the flow is read from DSEProcessor's stream, which is the same
		// stream as theTagInputStream here.
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{
				childTag =
						DSEProcessor.getExternalizer()
								.getTagInputStream().tagWithId(flowId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ flowId
								+ "' must be added to the file: "
								+ DSEProcessor.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(flowId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ flowId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(flowId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							DSEProcessor.getExternalizer()
									.getTagInputStream().tagWithId(flowId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ flowId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ DSEProcessor.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		// A failed lookup has already thrown. The statement is reached with childTag null only
		// when neither modularity branch ran.
		parentTag.getSubTags().add(childTag.getSubTags());
	}

	/**
	 * Same as above, but the generic branch and the mixed fallback read from genericTagInputStream
	 * itself, so a not-yet-installed generic file can supply its own flows.
	 */
	public static void linkSpecifiedFlow(Tag parentTag,
			TagInputStream theTagInputStream,
			String flowId,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		Tag childTag = null;
		if (genericTagInputStream == theTagInputStream)
		{

			try
			{
				childTag =
						genericTagInputStream
								.tagWithId(flowId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ flowId
								+ "' must be added to the file: "
								+ genericTagInputStream.getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(flowId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ flowId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(flowId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							genericTagInputStream
									.tagWithId(flowId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ flowId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ genericTagInputStream.getSgmlFile()
									+ "'").initCause(iom2);
				}
			}
		}
		parentTag.getSubTags().add(childTag.getSubTags());
	}

	/**
	 * Adds the format tag named by tagId under parentTag. Unlike the context linker, it has no
	 * guard for a null or "nil" id, so such ids go straight to tagWithId.
	 */
	public static void linkSpecifiedFormat(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId)
			throws IOException
	{
		Tag childTag = null;
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{

				childTag =
						FormatElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ FormatElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							FormatElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ FormatElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Same as above with the generic file recognised through the stream passed in.
	 */
	public static void linkSpecifiedFormat(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		Tag childTag = null;
		if (genericTagInputStream == theTagInputStream)
		{

			try
			{

				childTag =
						FormatElement.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ FormatElement.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							FormatElement.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ FormatElement.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Adds the operation tag named by tagId under parentTag. For the generic file only the
	 * operation externalizer's file is searched.
	 */
	public static void linkSpecifiedOperation(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId)
			throws IOException
	{
		Tag childTag = null;
		if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream)
		{

			try
			{

				childTag =
						BTTOperation.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ BTTOperation.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							BTTOperation.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
							"Tag "
									+ " "
									+ parentTag
									+ " located in "
									+ theTagInputStream.getSgmlFile()
									+ " is referring to a tag "
									+ "that does not exist. "
									+ iom1.getMessage()
									+ ". "
									+ iom2.getMessage()
									+ ". Since modularity is '"
									+ "mixed"
									+ "' a tag with 'id="
									+ tagId
									+ "' must be added to the file: "
									+ "'"
									+ theTagInputStream.getSgmlFile()
									+ "' "
									+ "or file: '"
									+ BTTOperation.getExternalizer()
											.getTagInputStream()
											.getSgmlFile() + "'").initCause(
							iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * Same as above, but in "mixed" mode a third source is tried after the own file and the
	 * operation file: the operation's self-defined file, loaded and linked on demand.
	 */
	public static void linkSpecifiedOperation(Tag parentTag,
			TagInputStream theTagInputStream,
			String tagId,
			TagInputStream genericTagInputStream)
			throws IOException
	{
		Tag childTag = null;
		if (genericTagInputStream == theTagInputStream)
		{

			try
			{

				childTag =
						BTTOperation.getExternalizer()
								.getTagInputStream().tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
						"Tag  "
								+ parentTag
								+ " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ iog.getMessage()
								+ ".  A tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ BTTOperation.getExternalizer()
										.getTagInputStream().getSgmlFile())
						.initCause(iog);
			}
		}
		else

		if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
						"Tag " + " " + parentTag + " located in "
								+ theTagInputStream.getSgmlFile()
								+ " is referring to a tag "
								+ "that does not exist. "
								+ ios.getMessage()
								+ ". Since modularity is '"
								+ "split"
								+ "' a tag with 'id="
								+ tagId
								+ "' must be added to the file: "
								+ theTagInputStream.getSgmlFile())
						.initCause(ios);
			}
		}
		else

		if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag =
						theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
							BTTOperation.getExternalizer()
									.getTagInputStream().tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					// give a chance to load each self defined operation
					String aFileOpName = "";
					try
					{
						// The operation settings array is read like the processor one: file name
						// at index 1, path at index 2.
						Object[] operationData = ((OperationExternalizer) BTTOperation.getExternalizer())
								.getSgmlSelfDefinedOpFileName(tagId);
						aFileOpName = (String) operationData[1];
						String aPathFile = (String) operationData[2];
						TagInputStream aTagInputStream =
								((OperationExternalizer) BTTOperation
										.getExternalizer())
										.getSelfDefinedOpTagInputStream(aFileOpName);
						// An operation file that is already loaded is reused. Otherwise a new
						// stream is created here.
						if (aTagInputStream == null)
						{
							aTagInputStream =
									((OperationExternalizer) BTTOperation
											.getExternalizer())
											.createSelfDefinedOpTagInputStream(
													aFileOpName, aPathFile);
						}
						Tag entireFileTag = new Tag();
						entireFileTag.setSubTags(aTagInputStream.getTags());
						entireFileTag.setIsAComposedTag(true);

						// The operation file gets its own linking pass before the lookup, so the
						// tag added under parentTag already has its references resolved.
						OperationExternalizer.linkReferences(
								entireFileTag,
								entireFileTag,
								0, 0,
								aTagInputStream);

						childTag = aTagInputStream.tagWithId(tagId);
					}
					catch (DSEObjectNotFoundException onf)
					{
						throw (IOException) new IOException(
										"Tag  "
												+ parentTag
												+ " located in "
												+ theTagInputStream
														.getSgmlFile()
												+ " is referring to a tag "
												+ "that does not exist that can not be linked "
												+ onf.getMessage()).initCause(
										onf);
					}
					catch (IOException iom3)
					{
						// The message lists all three failures and all three files searched, which
						// helps tell a missing id from a wrong file setting.
						throw (IOException) new IOException(
										"Tag "
												+ " "
												+ parentTag
												+ " located in "
												+ theTagInputStream
														.getSgmlFile()
												+ " is referring to a tag "
												+ "that does not exist. "
												+ iom1.getMessage()
												+ ". "
												+ iom2.getMessage()
												+ ". "
												+ iom3.getMessage()
												+ ". Since modularity is '"
												+ "mixed"
												+ "' a tag with 'id="
												+ tagId
												+ "' must be added to the file: "
												+ "'"
												+ theTagInputStream
														.getSgmlFile()
												+ "' "
												+ "or file: '"
												+ BTTOperation
														.getExternalizer()
														.getTagInputStream()
														.getSgmlFile()
												+ "' "
												+ "or file: '"
												+ aFileOpName + "'")
										.initCause(iom3);
					}
				}
			}
		}
		parentTag.addSubTag(childTag);

	}

	/**
	 * Stores the processor in the cache of DSEProcessor's externalizer. Every checked failure
	 * listed below, including the reflective call, ends the method quietly, so a caller cannot
	 * tell whether anything was stored.
	 */
	public static void putIntoCache(Cacheable processor)
			throws IOException
	{
		try
		{
			// The HTML processor class is loaded by name. When it cannot be loaded, the
			// ClassNotFoundException jumps past putIntoCacheTable and nothing is cached for any
			// processor.
			if (BTTClassLoader
					.loadClass(
							"com.ibm.btt.automaton.html.DSEHtmlProcessor")
					.isAssignableFrom(processor.getClass()))
			{// html processor case
				Method method =
						BTTClassLoader.loadClass(
								"com.ibm.btt.automaton.html.DSEHtmlProcessor")
								.getMethod("clear",
										null);
				// For an HTML processor, its no-argument clear method is called reflectively
				// before it is stored.
				method.invoke(processor, null);
			}
			DSEProcessor.getExternalizer().putIntoCacheTable(
					processor);
		}
		catch (IOException e)
		{
		}
		catch (SecurityException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (ClassNotFoundException e)
		{
		}
		catch (NoSuchMethodException e)
		{
		}
		catch (IllegalAccessException e)
		{
		}
		catch (InvocationTargetException e)
		{
		}
	}

	@Override
	public Object readObject(String aProcessorId) throws IOException
	{
		// A cache hit returns the stored object itself. Any miss or disabled cache falls through
		// to a file lookup.
		if (isCacheEnabled())
		{
			Object processorElement = getFromCache(aProcessorId);
			if (processorElement != null)
			{
				return processorElement;
			}
		}
		return readObjectNonCache(aProcessorId);
	}

	/**
	 * Finds the processor tag and converts it. Any mode other than "split" looks in the generic
	 * stream first. A processor not found there is looked up in its self-defined file, which is
	 * loaded, linked and registered if needed. In "grouped" mode, a processor missing from the
	 * generic file is an error.
	 */
	public Object readObjectNonCache(String aProcessorId) throws IOException
	{
		String modularityValue = Settings.getModularityValue();
		String fileName = null;
		Tag processorTag = null;

		Object processorElement = null;

		// "split" skips the generic file entirely. Any other value, including an unrecognised one,
		// checks it first.
		if (!modularityValue.equals("split"))
		{// grouped or mixed standard case
			fileName = getTagInputStream().getSgmlFile();
			try
			{
				processorTag = getTagInputStream()
						.tagWithId(aProcessorId);

			}
			catch (IOException e0)
			{
				// Only "grouped" treats absence from the generic file as final. "mixed" and other
				// values continue with processorTag still null.
				if (modularityValue.equals("grouped"))
				{
					// modularity tag value does not match with the tag presence
					throw (IOException) new IOException(
							"Error with generic processor file: '"
									+ fileName
									+ "'.  Modularity is '"
									+ "grouped"
									+ "', but the processor '"
									+ aProcessorId
									+ "' was not found inside '"
									+ fileName
									+ "'").initCause(e0);
				}
			}
		}
		if (processorTag == null)
		{
			Object[] processorData = null;
			String pathFile = null;
			// The settings array supplies the file name (index 1) and the path (index 2) of the
			// processor's self-defined file.
			processorData = getSgmlSelfDefinedProcFileName(aProcessorId);
			fileName = (String) processorData[1];
			pathFile = (String) processorData[2];

			// first search in self-defined file processor
			TagInputStream theSelfDefinedTagInputStream =
					getSelfDefinedProcTagInputStream(fileName);
			if (theSelfDefinedTagInputStream == null)
			{
				try
				{
					// Loading also links the file and stores it in the shared map under the
					// upper-cased name.
					setSelfDefinedProcTagInputStream(fileName, pathFile);
				}
				catch (IOException e1)
				{ // the self-defined processor file could not be loaded

					// When the flag at index 0 is false, the message explains both ways to point
					// at the file. Otherwise a shorter message names the file.
					if (!((Boolean) processorData[0]).booleanValue())
					{ // self defined file processor must be: "processor name".XML or specified in BTT.XML
						throw (IOException) new IOException(
								"Error with self defined processor '"
										+ aProcessorId
										+ "':  "
										+ e1
										+ System
												.getProperty("line.separator")
										+ "Remember when you work with self defined processor that you need "
										+ "either to specify in BTT.XML the name of the file "
										+ "where the self defined processor '"
										+ aProcessorId + "' is located, or "
										+ "to change the file name of the self defined processor to '"
										+ aProcessorId + ".XML'").initCause(e1);
					}
					throw (IOException) new IOException(
							"Error with self defined processor file: '"
									+ fileName + "'.  " + e1.getMessage()).initCause(e1);
				}
				// Re-read from the map because the setter does not return the stream. The
				// upper-cased key matches what the setter stored.
				theSelfDefinedTagInputStream =
						getSelfDefinedProcTagInputStream(fileName);
			}
			// search the processor inside the self-defined processor file
			try
			{
				processorTag = theSelfDefinedTagInputStream
						.tagWithId(aProcessorId);
			}
			catch (IOException e2)
			{
				// In "mixed" mode the message names both files searched. Any other mode gets the
				// "split" wording, which names only the self-defined file.
				if (modularityValue.equals("mixed"))
				{
					// modularity tag value does not match with the tag presence
					throw (IOException) new IOException(
							"Error with processor: '"
									+ aProcessorId
									+ "'.  Modularity is '"
									+ "mixed"
									+ "', but the processor '"
									+ aProcessorId
									+ "' was not found inside '"
									+ getTagInputStream().getSgmlFile()
									+ "' or '"
									+ theSelfDefinedTagInputStream
											.getSgmlFile() + "'.").initCause(e2);
				}
				throw (IOException) new IOException(
						"Error with self defined processor file: '"
								+ theSelfDefinedTagInputStream.getSgmlFile()
								+ "'.  Modularity is '"
								+ "split"
								+ "', but the processor '" + aProcessorId
								+ "' was not found inside '"
								+ theSelfDefinedTagInputStream.getSgmlFile()
								+ "'").initCause(e2);

			}
			// The file name is replaced by the stream's actual SGML file so that a conversion
			// error names the file the tag came from.
			fileName = theSelfDefinedTagInputStream.getSgmlFile();
		}
		try
		{
			processorElement =
					convertTagToObject(processorTag);
			return processorElement;
		}
		catch (IOException e0)
		{
			// Conversion errors are wrapped once more with the file name in front of the original
			// message.
			throw (IOException) new IOException(
					"Error with file: '" + fileName + "'.  "
							+ e0.getMessage()).initCause(e0);
		}
	}

	/**
	 * Returns the processor corresponding to the number index in a self-defined processor file named aProcFileName or in memory
	 **/
	public Tag readTag(int index, String aProcFileName) throws IOException
	{
		// Reads the tag at a position in a self-defined file, for "mixed" or "split" modularity
		// only. If the file is not loaded, it is loaded with an empty path and the read is
		// retried.
		String modularityValue = Settings.getModularityValue();
		try
		{
			if (modularityValue.equals("mixed")
					|| modularityValue.equals("split"))
			{
				TagInputStream theSelfDefinedTagInputStream = null;
				try
				{
					theSelfDefinedTagInputStream =
							this.getSelfDefinedProcTagInputStream(aProcFileName);
					if (theSelfDefinedTagInputStream == null)
					{
						// The catch below recognises this case only by exact message text.
						// Changing the wording here without changing the comparison there turns
						// off the load-and-retry.
						throw new IOException(
								"TagInputStream corresponding to the self-defined processor file "
										+ aProcFileName + " not created.");
					}
				}
				catch (Exception e)
				{
					// Rewrapping keeps the same message, so the text comparison in the outer catch
					// still matches the not-created case.
					throw (IOException) new IOException(e.getMessage()).initCause(e);
				}
				return theSelfDefinedTagInputStream.readTag(index);
			}
			// Any mode other than "mixed" or "split" ends in this exception, and the outer catch
			// passes it through.
			throw new IOException("Modularity tag value in .INI file is "
					+ "nor mixed and neither split.");
		}
		catch (Exception e)
		{
			if (e
					.getMessage()
					.equals(
							"TagInputStream corresponding to the self-defined processor file "
									+ aProcFileName + " not created."))
			{
				try
				{
					// An empty path is non-null, so createSelfDefinedProcTagInputStream resolves
					// the file name against "" rather than against the "paths.processors" setting.
					this.setSelfDefinedProcTagInputStream(aProcFileName,
							"");
					return this.getSelfDefinedProcTagInputStream(
							aProcFileName).readTag(index);
				}
				catch (Exception e2)
				{
					throw (IOException) new IOException(
							"Regarding to the " + aProcFileName
									+ " file, the following exception has been thrown: "
									+ e2.getMessage()).initCause(e2);
				}
			}
			throw (IOException) new IOException(e.getMessage()).initCause(e);
		}
	}

	public void reset() throws IOException, DSEObjectNotFoundException
	{
		// Re-reads the generic file, links it against itself, installs it in DSEProcessor and
		// drops every self-defined file. Linking happens before installation, so the new stream is
		// passed explicitly as the generic one, and the old externalizer stays in use until
		// linking succeeds.
		ProcessorExternalizer newExternalizer = createNewExternalizer();
		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		linkReferences(entireFileTag, entireFileTag, 0,
				newExternalizer.getTagInputStream(), newExternalizer.getTagInputStream());
		DSEProcessor.setExternalizer(newExternalizer);
		// Replacing the map forgets every loaded self-defined file. They are re-read, against the
		// new generic externalizer, the next time they are needed.
		theSelfDefinedProcTagInputStreams = new com.ibm.btt.base.Hashtable();
	}

	public void reset(String tagId) throws IOException,
			DSEObjectNotFoundException
	{

		// Reloads one processor without replacing the installed generic externalizer. The new
		// generic file, when one is read, serves only as the source of the replacement tag.
		String modularityValue = Settings.getModularityValue();
		// In "split" modularity, no generic stream is passed. The protected reset then
		// skips the generic file and goes straight to the self-defined file.
		if (modularityValue.equals("split"))
		{
			reset(tagId, null,
					new com.ibm.btt.base.Hashtable());
		}
		else
		{ // the processors are defined in the generic processor file
			// In "grouped" and "mixed" modularity, the generic file is re-read and linked, then used as the
			// source for the new processor definition.
			Externalizer newExternalizer = createNewExternalizer();
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(newExternalizer.getTagInputStream()
					.getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(entireFileTag, entireFileTag, 0, newExternalizer
					.getTagInputStream(), newExternalizer.getTagInputStream());
			reset(
					tagId,
					newExternalizer.getTagInputStream(),
					new com.ibm.btt.base.Hashtable());
		}
	}

	/**
	 * Reloads several processors in one pass. The temporary map is shared across all ids, so a
	 * self-defined file is read and linked only once per call. For example, ids p1 and p2 in the
	 * same file cause a single read.
	 */
	public void reset(Enumeration listTagId)
			throws IOException, DSEObjectNotFoundException
	{
		com.ibm.btt.base.Hashtable tmpSelfDefinedTagInputSteams =
				new com.ibm.btt.base.Hashtable();
		String modularityValue = Settings.getModularityValue();
		// In "split" mode each id is handled with no generic stream, so every lookup goes to the
		// self-defined files.
		if (modularityValue.equals("split"))
		{
			String tagId = null;
			while (listTagId.hasMoreElements())
			{
				tagId = (String) listTagId.nextElement();
				this.reset(tagId, null,
						tmpSelfDefinedTagInputSteams);
			}

		}
		else
		{
			Externalizer newExternalizer;
			newExternalizer = createNewExternalizer();
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(newExternalizer.getTagInputStream()
					.getTags());
			entireFileTag.setIsAComposedTag(true);
			// The generic file is read and linked only once for the whole list, not once per id.
			linkReferences(entireFileTag, entireFileTag, 0, newExternalizer
					.getTagInputStream(), newExternalizer.getTagInputStream());
			String tagId = null;
			newExternalizer.getTagInputStream();
			while (listTagId.hasMoreElements())
			{
				tagId = (String) listTagId.nextElement();
				this.reset(
						tagId,
						newExternalizer
								.getTagInputStream(),
						tmpSelfDefinedTagInputSteams);
			}
		}
	}

	/**
	 * Re-initialize the processor of id aProcessorId with the externalized form of the processor id aProcessorId.
	 * It must be specified an external Self-defined processor tag inputstream which has been already used to do a link references
	 */
	protected void reset(String aProcessorId,
			TagInputStream aTagInputStream,
			com.ibm.btt.base.Hashtable selfDefinedTagInputStreams)
			throws IOException
	{
		String modularityValue = Settings.getModularityValue();
		String fileName = null;
		Tag newProcessorTag = null;
		boolean isResetFinished = false;

		// A null aTagInputStream, which the "split" callers pass, skips the generic phase.
		if (aTagInputStream != null
				&& !modularityValue.equals("split"))
		{ // in this case, a non-self-defined was already linked with real tags
			// check if inside the same file without creating a temporary tag
			try
			{
				newProcessorTag = aTagInputStream.tagWithId(aProcessorId);
				// Found in the new generic file: the tag held by the installed generic stream is
				// replaced under the same id.
				getTagInputStream()
						.reset(aProcessorId, newProcessorTag);
				isResetFinished = true;
			}
			catch (IOException ioe0)
			{
				try
				{
					// Missing from the new file but present in memory: the old copy is removed and
					// counts as finished. The self-defined file is then not consulted for this id.
					getTagInputStream().removeTagWithId(aProcessorId);
					isResetFinished = true;
				}
				catch (IOException ioe1)
				{
					// Missing both from the new file and from memory is an error only in "grouped"
					// mode. Other modes go on to the self-defined phase.
					if (modularityValue.equals("grouped"))
					{ // modularity tag value and file tag presence are not matching
						isResetFinished = true;
						throw (IOException) new IOException("Modularity is '"
								+ "grouped"
								+ "', but tag named '" + aProcessorId
								+ "' does not exist in the "
								+ "generic processor definitions neither in memory nor in file.").initCause(ioe1);
					}
					isResetFinished = false;
				}
			}
		}
		if (!isResetFinished)
		{
			// the processor was not a generic processor partition
			// search if it corresponds to a self defined file partition
			Object[] processorData = null;
			String pathFile = null;
			processorData = getSgmlSelfDefinedProcFileName(aProcessorId);
			fileName = (String) processorData[1];
			pathFile = (String) processorData[2];
			// Looks in the per-run map first, keyed by upper-cased name, so a file already read in
			// this run is reused without being read again.
			TagInputStream newSelfDefinedTagInputStream =
					(TagInputStream) selfDefinedTagInputStreams.get(fileName
							.toUpperCase());
			if (newSelfDefinedTagInputStream == null)
			{
				newSelfDefinedTagInputStream =
						createSelfDefinedProcTagInputStream(fileName,
								pathFile);
				try
				{
					Tag entireFileTag = new Tag();
					entireFileTag.setSubTags(newSelfDefinedTagInputStream
							.getTags());
					entireFileTag.setIsAComposedTag(true);
					// The file is linked with aTagInputStream as the generic stream. In "split"
					// mode this is null, so the identity checks in the link methods never match
					// and every reference goes through the modularity branches.
					linkReferences(entireFileTag, entireFileTag, 0,
							newSelfDefinedTagInputStream, aTagInputStream);
				}
				catch (DSEObjectNotFoundException dse)
				{
					throw (IOException) new IOException(dse.getMessage()).initCause(dse);
				}
				selfDefinedTagInputStreams.put(fileName.toUpperCase(),
						newSelfDefinedTagInputStream);
			}
			TagInputStream aSelfDefinedTagInputStream =
					getSelfDefinedProcTagInputStream(fileName);
			// If the shared map holds no stream for this file yet, the fresh stream is registered
			// and becomes the target of the reset below, which then replaces a tag with itself.
			if (aSelfDefinedTagInputStream == null)
			{
				getSelfDefinedProcTagInputStreams().put(
						fileName.toUpperCase(), newSelfDefinedTagInputStream);
				aSelfDefinedTagInputStream = newSelfDefinedTagInputStream;
			}
			try
			{
				newProcessorTag=
						newSelfDefinedTagInputStream
								.tagWithId(aProcessorId);
				// The new tag replaces the one held by the registered stream, so later lookups
				// through the shared map see the new definition.
				aSelfDefinedTagInputStream.reset(aProcessorId, newProcessorTag);
			}
			catch (IOException ioe0)
			{
				try
				{
					// When the processor is gone from the file, the in-memory copy is removed.
					// Only when it is missing in memory as well does the mode decide whether this
					// is an error.
					aSelfDefinedTagInputStream
							.removeTagWithId(aProcessorId);
				}
				catch (IOException ioe1)
				{
					if (modularityValue.equals("split"))
					{ // modularity tag value and file tag presence are not matching
						throw (IOException) new IOException("Modularity is '"
								+ "split"
								+ "', but tag named '" + aProcessorId
								+ "' does not exist in the "
								+ aSelfDefinedTagInputStream.getSgmlFile()
								+ " self defined processor definition"
								+ " neither in memory nor in file.").initCause(ioe1);
					}
					else
					{
						// In "mixed" mode the message states that both the generic and the
						// self-defined definitions were searched. Other modes reaching here end
						// without an error.
						if (modularityValue.equals("mixed"))
						{
							throw (IOException) new IOException(
											"Modularity is '"
													+ "mixed"
													+ "', but tag named '"
													+ aProcessorId
													+ "' "
													+ "does not exist in the generic processor "
													+ "definitions neither in memory nor in file, "
													+ "and neither exists in the "
													+ aSelfDefinedTagInputStream
															.getSgmlFile()
													+ " self defined processor "
													+ "definition neither in memory nor in file.")
									.initCause(ioe1);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the identified processor file from the map of used
	 * self defined processor files.  This in effect, removes the last
	 * read copy of the file, requiring it to be re-read when next
	 * used.
	 * @param aProcFileName the name of the file to remove.  The name
	 * is case-insensitive.
	 */
	public static void resetProcessorFileNamed(
			String aProcFileName)
	{
		theSelfDefinedProcTagInputStreams
				.remove(aProcFileName.toUpperCase());
	}

	/**
	 * Re-read the definition of the processor named aProcessorName
	 * attached to a self-defined processor file.
	 */
	public static void resetProcessorNamed(
			String aProcessorName)
	{
		// Drops the whole self-defined file that contains the processor, so every processor
		// defined in that file is re-read and re-linked on next use, not just this one.
		theSelfDefinedProcTagInputStreams.remove(((String) Settings
				.getSgmlSelfDefinedProcessor(aProcessorName)[1])
				.toUpperCase());
	}

	/**
	 * Specify if processors should be cached for later use.
	 * @param newValue true if processors should be cached, false for
	 * no cache.
	 */
	public static void setCacheEnabled(boolean newValue)
	{
		// Does nothing when no processor externalizer is installed or when reaching it fails. The
		// flag is set on DSEProcessor's externalizer, not on this instance.
		try
		{
			Externalizer processorExternalizer =
					DSEProcessor.getExternalizer();
			if (processorExternalizer != null)
				processorExternalizer.setCachingEnabled(newValue);
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * @see #getSelfDefinedProcTagInputStream(String)
	 * @param aFileProcName the self-defined processor file name
	 */
	public synchronized void setSelfDefinedProcTagInputStream(String aFileProcName) throws IOException
	{
		// Loads, links and registers a self-defined file found under the "paths.processors"
		// processor setting, or under the SGML path when that setting is absent. A location that
		// parses as a URL is read as a URL. Anything else is treated as a local file path.
		try
		{
			// A file that is already registered is kept as is. Calling again does not re-read it.
			if (getSelfDefinedProcTagInputStream(aFileProcName) != null)
				return;

			String fileSeparator = "/"; // Web URLs should always use /.
			String pathAndFile;
			try
			{
				pathAndFile =
						(String) ProcessorInitializer.getSettings()
								.getValueAt("paths.processors");
			}
			catch (DSEObjectNotFoundException e)
			{
				pathAndFile = Settings.getSgmlPath();
			}
			URL aURL = null;
			try
			{
				// This parse only picks the separator. A base such as "/opt/procs" has no URL
				// protocol, so the platform separator is used instead.
				aURL = new URL(pathAndFile);
			}
			catch (Exception e)
			{
				fileSeparator = System.getProperty("file.separator");
			}
			String option = "memory";
			// For example, base "/opt/procs" and name "P1.xml" give "/opt/procs/P1.xml". A URL
			// base gives "<base>/P1.xml".
			pathAndFile = pathAndFile + fileSeparator + aFileProcName;
			TagInputStream theSelfDefinedProcTagInputStream = null;
			try
			{
				// Backslashes become slashes only for the URL attempt. The file fallback below
				// keeps the original pathAndFile.
				aURL = new URL(pathAndFile.replace('\\', '/'));
				theSelfDefinedProcTagInputStream =
						new TagInputStream(aURL, "processor");
			}
			catch (Exception e)
			{
				// A missing local file is reported as FileNotFoundException naming the full path,
				// and the outer catch then wraps it.
				if (!new File(pathAndFile).isFile())
				{
					throw new FileNotFoundException(pathAndFile);
				}
				theSelfDefinedProcTagInputStream =
						new TagInputStream(pathAndFile, "processor");
			}
			// The stream is bound to this externalizer before linking.
			theSelfDefinedProcTagInputStream.setExternalizer(this);

			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(theSelfDefinedProcTagInputStream
					.getTags());
			entireFileTag.setIsAComposedTag(true);

			// The four-argument linkReferences compares against DSEProcessor's current generic
			// stream while resolving references.
			linkReferences(
					entireFileTag,
					entireFileTag,
					0,
					theSelfDefinedProcTagInputStream);

			// The stream is registered only after linking succeeds. A failure leaves no entry, so
			// the next call tries again from scratch.
			getSelfDefinedProcTagInputStreams()
					.put(
							aFileProcName.toUpperCase(),
							theSelfDefinedProcTagInputStream);
		}
		catch (Exception e)
		{
			// Every failure, including the FileNotFoundException above, is rewrapped with the
			// original's toString as the message.
			throw (IOException) new IOException(e.toString()).initCause(e);
		}
	}

	/**
	 * Like the one-argument form, but the file location comes from
	 * createSelfDefinedProcTagInputStream: the explicit path, then the "paths.processors" setting,
	 * then the bare name. readObjectNonCache and readTag use this form.
	 */
	public synchronized void setSelfDefinedProcTagInputStream(String aFileProcName, String aPathFile)
			throws IOException
	{
		if (getSelfDefinedProcTagInputStream(aFileProcName) != null)
			return;
		TagInputStream theSelfDefinedProcTagInputStream = null;
		theSelfDefinedProcTagInputStream =
				createSelfDefinedProcTagInputStream(aFileProcName, aPathFile);
		theSelfDefinedProcTagInputStream.setExternalizer(this);

		try
		{
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(theSelfDefinedProcTagInputStream.getTags());
			entireFileTag.setIsAComposedTag(true);

			linkReferences(
					entireFileTag,
					entireFileTag,
					0,
					theSelfDefinedProcTagInputStream);

			// As in the other loader, the entry is added only after linking completes without a
			// DSEObjectNotFoundException.
			getSelfDefinedProcTagInputStreams()
					.put(
							aFileProcName.toUpperCase(),
							theSelfDefinedProcTagInputStream);
		}
		catch (DSEObjectNotFoundException dse)
		{
			throw (IOException) new IOException(dse.getMessage()).initCause(dse);
		}
	}

	/**
	 * @see  #getSelfDefinedProcTagInputStream(String)
	 * @param aKey the self-defined processor file name
	 * @param aTagInputStream the TagInputStream to register
	 */
	public synchronized void setSelfDefinedProcTagInputStream(String aKey, TagInputStream aTagInputStream) throws IOException
	{
		// Registers a caller-supplied stream under the upper-cased key and links it. An existing
		// entry wins and the new stream is ignored.
		if (getSelfDefinedProcTagInputStream(aKey) != null)
			return; // already exists

		// The stream is stored before it is linked. If linking throws, the entry remains, and
		// later calls with the same key return at the guard above.
		getSelfDefinedProcTagInputStreams()
				.put(aKey.toUpperCase(), aTagInputStream);
		try
		{
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(getSelfDefinedProcTagInputStream(aKey).getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
					entireFileTag,
					entireFileTag,
					0,
					getSelfDefinedProcTagInputStream(aKey));
		}
		catch (DSEObjectNotFoundException e)
		{
			throw (IOException) new IOException(e.toString()).initCause(e);
		}
	}

	/**
	 * @param aProcFileName the self-defined processor file name
	 * @return Vector
	 */
	public Vector tagList(String aProcFileName)
	{
		// No loading is attempted. The file must already be registered, or the call fails on a
		// null stream.
		return getSelfDefinedProcTagInputStream(aProcFileName).getTags();
	}

	/**
	 * @param aString the tag id
	 * @param aProcFileName the self-defined processor file name
	 * @return the tag with the given id
	 */
	public Tag tagWithId(String aString, String aProcFileName)
			throws IOException
	{
		// Looks only in the named self-defined file, which must already be registered. The generic
		// processor stream is never searched.
		return getSelfDefinedProcTagInputStream(aProcFileName)
				.tagWithId(aString);
	}
}
