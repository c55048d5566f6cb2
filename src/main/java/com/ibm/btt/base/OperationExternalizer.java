/*
 * Loads operation definitions from tagged definition files and turns them into objects, resolving
 * cross-file references before any tag is used. The generic operations file belongs to the
 * externalizer registered with BTTOperation. Per-operation (self-defined) files are loaded on
 * demand into a static table keyed by upper-cased file name, and every instance shares that table.
 * linkReferences walks each file's tag tree, and the link methods attach or replace tags that
 * point at ids. Where they look depends on whether the file is the generic one and on the
 * modularity setting: 'grouped', 'split' or 'mixed'. readObject finds an operation tag and
 * convertTagToObject maps it to a class whose new instance initializes itself from the tag, while
 * the reset methods reread definitions from disk and swap the fresh tags into the live streams.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class OperationExternalizer extends Externalizer
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "
			+ "Restricted Materials of Example Corp 5724-H82 "
			+ "(C) Copyright Example Corp. 2006, 2008 "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Corp ";

	/**
	 * Logger shared by all instances. Each debug, entry, exit and warn call below is guarded by
	 * doDebug or doWarn, so message formatting is skipped when that level is off.
	 */
	private static final BTTLog log = BTTLogFactory
			.getLog(OperationExternalizer.class.getName());

	/**
	 * Message templates for the warn and debug output, loaded once at class initialization. Each
	 * is looked up by key and filled through MessageFormat. A missing bundle therefore fails class
	 * loading, and a missing key fails only at the moment that message is logged.
	 */
	private static ResourceBundle opstepTrace = ResourceBundle.getBundle("opstep_trace");

	/**
	 * Registry of loaded self-defined operation files, keyed by the file name upper-cased with
	 * Locale.ENGLISH so lookups ignore case. Being static, it is shared by every instance, and
	 * reset() replaces it with a new empty table. Values are TagInputStreams whose references have
	 * been linked, except that the TagInputStream overload of setSelfDefinedOpTagInputStream
	 * registers a stream before linking it.
	 */
	private static Hashtable theSelfDefinedOpTagInputStreams = new Hashtable();

	public OperationExternalizer()
	{
	}

	/**
	 * Creates a new <code>OperationExternalizer</code> instance reading from the supplied
	 * stream.
	 * 
	 * @param option	The externalizer option.
	 * @param aIniStream	The aIniStream.
	 * @exception IOException
	 */
	public OperationExternalizer(String option, BufferedInputStream aIniStream)
			throws IOException
	{
		super(option, aIniStream, "unknown");

	}

	/**
	 * Creates a new <code>OperationExternalizer</code> instance and binds it to the supplied
	 * filename.
	 * 
	 * @param option	The externalizer option.
	 * @param pathAndFile	The pathAndFile.
	 * @exception IOException
	 */
	public OperationExternalizer(String option, String pathAndFile)
			throws IOException
	{
		super(option, pathAndFile, "operation");
	}

	/**
	 * @param aTag	The aTag.
	 * @exception IOException
	 */
	public static void addType(Tag aTag) throws IOException
	{
		// Registers a type definition tag through the DSEType externalizer. A DSETypeException is
		// rethrown as an IOException carrying the tag text and the cause. linkReferences catches
		// that IOException and only logs it, so a bad type never stops the linking of a file.
		try
		{
			DSEType.getExternalizer().createType(aTag);
		}
		catch (DSETypeException e)
		{
			throw (IOException) new IOException("Unable to create and add Type: '" + aTag + "'.  " + e).initCause(e);
		}
	}

	/**
	 * @exception IOException
	 */
	public static void clearCache() throws IOException
	{
		// Acts on the externalizer registered with BTTOperation, not on any particular instance.
		// The same holds for getCache, getFromCache, putIntoCache and setCacheEnabled, so all
		// cache calls share one cache table.
		BTTOperation.getExternalizer().clearCacheTable();
	}

	/**
	 * Returns an object representation of the operation described by the given tag.
	 * 
	 * @param aTag	aTag.
	 * @return java.lang.Object
	 * @exception IOException
	 * @see com.ibm.btt.base.Externalizer#convertTagToObject(com.ibm.btt.base.Tag)
	 */
	@Override
	public Object convertTagToObject(Tag aTag) throws IOException
	{

		if (log.doDebug()) {
			log.debug("Begin to convert Tag to Object, the Tage is : " + aTag);
		}
		// Every failure below is wrapped once more at the end as 'Error with operation tag', with
		// the original as cause. That includes the IOException for an unmapped tag and errors from
		// loading, newInstance or initializeFrom, so callers only ever see an IOException.
		try
		{
			Class aClass = Object.class;

			String attName = null;
			String className = null;
			TagAttribute attribute;
			Enumeration attributes = aTag.getAttrList().elements();
			// An implClass attribute names the class directly, and if several are present the last
			// one wins. Setting className here skips the tag-class table entirely.
			while (attributes.hasMoreElements())
			{
				attribute = (TagAttribute) attributes.nextElement();
				attName = attribute.getName();
				if( attName.equals("implClass") )
				{
					className = (String) attribute.getValue();
				}
			}
			//Test if there is an entry in tag-class table in INI
			if (className == null)
			{
				// A table hit hands the whole conversion to the base class. Otherwise the tag name
				// itself is taken as the class name, which may be unqualified.
				className = (String) getTagClassTable().get(aTag.name);
				//className is null when entry isn't found in the tag-class table
				if (className != null)
				{
					return super.convertTagToObject(aTag);
				}
				//get className
				className = aTag.name;
			}
			try
			{
				// The name is first tried exactly as given. Only when that load fails does the
				// package search run, for example for a tag named 'TransferOp' with no package
				// part.
				aClass = BTTClassLoader.loadClass(className);
			}
			catch (Exception e)
			{
				DataField df = null;
				boolean found = false;
				// The 'packages' collection of the operation settings supplies the prefixes. This
				// lookup and cast sit inside the outer try, so a missing or mistyped setting
				// surfaces as the wrapped 'Error with operation tag' IOException.
				KeyedCollection kc = (KeyedCollection) OperationInitializer.getSettings().getElementAt("packages");
				Enumeration en = kc.getElements().elements();
				//Reverse the package order before searching
				Vector orderedPackageList = new Vector();
				while (en.hasMoreElements())
				{
					// Inserting each element at index 0 reverses the order, so the last configured
					// package is tried first. With package1=com.a and package2=com.b, 'TransferOp'
					// is tried as com.b.TransferOp and then as com.a.TransferOp.
					orderedPackageList.insertElementAt(en.nextElement(), 0);
				}
				Enumeration en2 = orderedPackageList.elements();
				orderedPackageList = null;
				while (en2.hasMoreElements() && !found)
				{
					df = (DataField) en2.nextElement();
					try
					{
						// Entries whose names do not start with 'package' are skipped. Because
						// continue re-tests the loop condition, a skipped entry never ends the
						// search early.
						if (!df.getName().startsWith("package"))
						{
							continue;
						}
						//Test if any package+className corresponds to an existing class
						String fullClassName = (String) df.getValue() + "." + className;
						aClass = BTTClassLoader.loadClass(fullClassName);
						// The first prefix that loads ends the loop through found. The tag name is
						// then recorded against the full class name, so a later conversion of a
						// tag with that name and no implClass takes the tag-class table path to
						// the base class instead of searching again.
						found = true;
						//Add entry in tag - class table 
						addEntryInTagClassTable(aTag.name, fullClassName);

					}
					catch (Exception ex)
					{
						// A failed prefix is only logged at warn level, with the tried full name
						// and the error, and the search continues with the next prefix.
						if (log.doWarn())
						{
							String aMessage = opstepTrace.getString("OPSTEPINF00012I");
							MessageFormat msgFormat = new MessageFormat(aMessage);
							Object[] args = new Object[2];
							args[0] = StringUtils.contactString((String) df.getValue(), ".",
							className);
							args[1] = ex.toString();
							log.warn(msgFormat.format(args));
						}
					}
				}
				// Reached only when the direct load and every prefixed load have failed. The
				// message asks for a corrected tag or a tag-class table entry.
				if (!found)
				{
					throw new IOException(
					new StringBuilder().append("Tag: ").
						append(aTag.getName()).
						append(" does not correspond to any known class.").
						append("Correct tag or modify the tag-class table in the configuration file.").toString());
				}
			}
			
			
			// The loaded class needs a no-argument constructor it can call and must implement
			// Externalizable. The result of initializeFrom is returned, not the bare instance.
			return ((Externalizable) aClass.newInstance())
					.initializeFrom(aTag);

		}
		catch (Exception e)
		{
			throw (IOException) new IOException("Error with operation tag: " + aTag + ".  " + e).initCause(e);
		}
	}

	/**
	 * Builds a fresh externalizer in 'memory' mode over the generic operation file. Its path is
	 * the configured sgml path joined to the operation file name with the platform file separator.
	 * The reset methods use it to reread definitions without touching the externalizer already
	 * registered with BTTOperation.
	 */
	protected Externalizer createNewExternalizer()
		throws IOException, DSEObjectNotFoundException
	{
		String fileSeparator = System.getProperty("file.separator");
		OperationExternalizer newExternalizer =
			new OperationExternalizer(
				"memory",
				Settings.getSgmlPath()
					+ fileSeparator
					+ Settings.getSgmlOperationFile());
		return newExternalizer;
	}

	/**
	 * @param aFileOpName	The aFileOpName.
	 * @param aPathFile	The aPathFile.
	 * @return com.ibm.btt.base.TagInputStream
	 * @exception IOException
	 */
	public synchronized TagInputStream createSelfDefinedOpTagInputStream(
		String aFileOpName,
		String aPathFile)
		throws IOException
	{
		// Resolves the file location in three steps. An explicit aPathFile is joined with the file
		// name; otherwise the 'paths.operations' setting serves as the directory; when neither
		// exists, the bare file name goes to InitManager.getFullPath. The returned stream is not
		// put into the shared table, so callers decide whether to link and register it.
		String file = "";
		if (aPathFile != null)
		{
			file = InitManager.getFullPath(InitUtils.getAbsolutePath(aPathFile, aFileOpName));
		}
		else
		{
			//Fall back to the configured operations directory
			aPathFile = (String) Settings.getSettings().tryGetValueAt("paths.operations");
			if (aPathFile != null)
			{
				file = InitManager.getFullPath(InitUtils.getAbsolutePath(aPathFile, aFileOpName));
			}
			else
			{
				file = InitManager.getFullPath(aFileOpName);
			}
		}

		try
		{
			// Any failure to open or read the file, including a missing file, becomes a
			// message-less IOException whose only information is its cause.
			BufferedInputStream bis = InitUtils.getInputStream(file);
			return new TagInputStream(bis, "operation", true);

		}
		catch (Exception e)
		{
			throw (IOException) new IOException().initCause(e);
		}

	}

	/**
	 * @see com.ibm.btt.base.Externalizer#end()
	 */
	@Override
	public void end()
	{
		// Forgets every registered self-defined file by its key and then clears the externalizer
		// registered with BTTOperation. After that, isCacheEnabled and the readObject path that
		// depends on it see no registered externalizer until one is set again.
		Enumeration e = getOperationFileList();
		while (e.hasMoreElements())
		{
			resetOperationFileNamed((String) e.nextElement());
		}
		BTTOperation.setExternalizer(null);
	}

	/**
	 * @return java.util.Hashtable
	 */
	public static Hashtable getCache()
	{
		try
		{
			// Returns null instead of throwing when the registered externalizer cannot supply its
			// cache table, logging the cause only at debug level. Callers must therefore test the
			// result for null.
			return BTTOperation.getExternalizer().getCacheTable();
		}
		catch (IOException e)
		{
			if (log.doDebug()) {
				String aMessage = opstepTrace.getString("OPSTEPINF00013I");
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object[] args = new Object[1];
				args[0] = e.toString();				
				String error = msgFormat.format(args);
				log.debug(error, e);
			}
			return null;
		}
	}

	/**
	 * @param anOpFileName	The anOpFileName.
	 * @return java.util.Date
	 */
	public static Date getDateCreationFileByFileName(String anOpFileName)
	{
		// The file must already be registered, because the result of the case-insensitive table
		// lookup is dereferenced directly.
		return ((TagInputStream) theSelfDefinedOpTagInputStreams.get(
			anOpFileName.toUpperCase(Locale.ENGLISH)))
			.getDateCreationFile();
	}

	/**
	 * @param anOperationName	The anOperationName.
	 * @return java.util.Date
	 */
	public static Date getDateCreationFileByOperationName(String anOperationName)
	{
		// Maps the operation to its file name through element 1 of the configured self-defined
		// operation data, then reads the creation date of that file's registered stream. As with
		// the file-name variant, the file must already be loaded.
		return ((TagInputStream) theSelfDefinedOpTagInputStreams.get(
			((String) Settings.getSgmlSelfDefinedOperation(anOperationName)[1])
				.toUpperCase(Locale.ENGLISH)))
			.getDateCreationFile();
	}

	/**
	 * @param key	The key.
	 * @return com.ibm.btt.base.Cacheable
	 * @exception IOException
	 */
	public static Cacheable getFromCache(String key) throws IOException
	{
		// Returns the object cached under key in the cache of the externalizer registered with
		// BTTOperation. readObject calls this before reading any file.
		return BTTOperation.getExternalizer().getFromCacheTable(key);
	}

	/**
	 * @param anOperationName	The anOperationName.
	 * @param aKeyedCollectionName	The aKeyedCollectionName.
	 * @return com.ibm.btt.base.KeyedCollection
	 * @exception IOException
	 */
	public KeyedCollection getNewKCollForOperation(
		String anOperationName,
		String aKeyedCollectionName)
		throws IOException
	{
		// Finds the file that holds the operation and takes its already registered stream. The tag
		// with id aKeyedCollectionName is then converted through the DataElement externalizer, so
		// the keyed collection must be defined inside the operation's own file. This method does
		// not load the file; an earlier readObject or setSelfDefinedOpTagInputStream must have
		// done so.
		Object[] operationData = null;
		operationData = getSgmlSelfDefinedOpFileName(anOperationName);
		String selfDefinedFileName = (String) operationData[1];
		//Try to get the self defined operation definition from the hashtable
		TagInputStream opStream =
			(TagInputStream) getSelfDefinedOpTagInputStreams().get(
				selfDefinedFileName.toUpperCase(Locale.ENGLISH));
		Tag kCollTag = opStream.tagWithId(aKeyedCollectionName);
		return (KeyedCollection) DataElement.getExternalizer().convertTagToObject(kCollTag);
	}

	/**
	 * @return java.util.Enumeration
	 */
	public static Enumeration getOperationFileList()
	{
		// Enumerates the upper-cased keys, not the file names as first given.
		return theSelfDefinedOpTagInputStreams.keys();
	}

	/**
	 * @param anOpFileName	The anOpFileName.
	 * @return com.ibm.btt.base.TagInputStream
	 */
	public TagInputStream getSelfDefinedOpTagInputStream(String anOpFileName)
	{
		// Case-insensitive lookup, so 'transfer.xml' and 'TRANSFER.XML' find the same entry. A
		// null result means the file has not been loaded yet.
		return (
			(TagInputStream) getSelfDefinedOpTagInputStreams().get(
				anOpFileName.toUpperCase(Locale.ENGLISH)));
	}

	/**
	 * @return java.util.Hashtable
	 */
	public Hashtable getSelfDefinedOpTagInputStreams()
	{
		// Exposes the static table itself, so an entry put through it is visible to every
		// instance. After reset() swaps in a new table, references obtained earlier still point at
		// the old one.
		return theSelfDefinedOpTagInputStreams;
	}

	/**
	 * @param anOpFileName	The anOpFileName.
	 * @return com.ibm.btt.base.TagOutputStream
	 * @exception IOException
	 */
	public synchronized TagOutputStream getSelfDefinedOpTagOutputStream(String anOpFileName)
		throws IOException
	{
		// A new output stream is opened over the file the registered stream was read from.
		TagInputStream aTagInputStream = getSelfDefinedOpTagInputStream(anOpFileName);
		// Returns null, rather than throwing, when the file is not registered.
		return aTagInputStream == null ? null : new TagOutputStream(aTagInputStream.getSgmlFile(), aTagInputStream.getKindOfFile());
	}

	/**
	 * @param anOperationId	The anOperationId.
	 * @return java.lang.Object[]
	 */
	public Object[] getSgmlSelfDefinedOpFileName(String anOperationId)
	{
		// readObject and reset use the returned array by position. Element 0 is a Boolean flag
		// that picks an error message, element 1 is the file name and element 2 is the directory.
		return Settings.getSgmlSelfDefinedOperation(anOperationId);
	}

	/**
	 * @return boolean
	 */
	public static boolean isCacheEnabled()
	{
		try
		{
			// Any exception, such as having no operation externalizer registered, reads as caching
			// disabled. readObject then goes straight to the definition files.
			return BTTOperation.getExternalizer().isCachingEnabled();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkContext(
		Tag parentTag,
		TagInputStream theTagInputStream)
		throws IOException
	{

		// Attaches the context tag named by this tag's 'parent' attribute as a new sub-tag; the
		// last 'parent' attribute wins. No attribute, or the value 'null' or 'nil', leaves the tag
		// unchanged. This overload decides which file to search by comparing theTagInputStream
		// with the stream of the externalizer registered with BTTOperation.
		TagAttribute attr;
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("parent"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null && !tagId.equals("null") && !tagId.equals("nil"))
		{
			Tag childTag = null;
			// When the tag comes from the generic operations file, the context must live in the
			// file of the ContextFactory externalizer, and a miss names that file in the error.
			if (BTTOperation.getExternalizer().getTagInputStream()
			== theTagInputStream)
			{
				try
				{
					childTag =
						ContextFactory.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
					"Tag  " + parentTag + " located in " +
					theTagInputStream.getSgmlFile() +
					" is referring to a tag that does not exist. " + iog.getMessage() +
					".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
					ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
				}
			}
			else if ("split".equals(Settings.getModularityValue()))
			{
				// Under 'split' modularity a self-defined file is searched only within itself, so
				// the context has to be defined in that same file.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(ios.getMessage()).
							append(". Since modularity is '").
							append("split").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: ").
							append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
				}
			}
			else if ("mixed".equals(Settings.getModularityValue()))
			{
				// Under 'mixed' modularity the tag's own file is tried first and the
				// ContextFactory file second. The error carries both lookup messages and both file
				// names, with the second failure as cause.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
							ContextFactory.getExternalizer().getTagInputStream().tagWithId(
								tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
							new StringBuilder().append("Tag  ").
								append(parentTag).
								append(" located in ").
								append(theTagInputStream.getSgmlFile()).
								append(" is referring to a tag that does not exist. ").
								append(iom1.getMessage()).
								append(". ").
								append(iom2.getMessage()).
								append(". Since modularity is '").
								append("mixed").
								append("' a tag with 'id=").
								append(tagId).
								append("' must be added to the file: '").
								append(theTagInputStream.getSgmlFile()).
								append("' or file: '").
								append(ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).
								append("'").toString()).initCause(iom2);
					}
				}
			}
			// The found context is appended to the referencing tag, and the referencing tag keeps
			// its place in its parent.
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkContext(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Same resolution as the two-argument form, except that 'generic' means the very object
		// passed as genericTagInputStream. Reset passes a freshly read generic stream here before
		// that stream is registered with BTTOperation, so the comparison still recognizes the
		// reread file.
		TagAttribute attr;
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("parent"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null && !tagId.equals("null") && !tagId.equals("nil"))
		{
			Tag childTag = null;
			// Identity comparison: only the same stream object counts as the generic file. A null
			// genericTagInputStream, which the reset path passes in 'split' mode, never matches a
			// real stream.
			if (genericTagInputStream == theTagInputStream)
			{
				try
				{
					// The generic file's contexts are always taken from the ContextFactory
					// externalizer's current stream, not from genericTagInputStream.
					childTag =
						ContextFactory.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
					"Tag  " + parentTag + " located in " +
					theTagInputStream.getSgmlFile() +
					" is referring to a tag that does not exist. " + iog.getMessage() +
					".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
					ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
				}
			}
			else if ("split".equals(Settings.getModularityValue()))
			{
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(ios.getMessage()).
							append(". Since modularity is '").
							append("split").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: ").
							append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
				}
			}
			else if ("mixed".equals(Settings.getModularityValue()))
			{
				// Same two-step 'mixed' search as above: the own file first, then the
				// ContextFactory file.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
							ContextFactory.getExternalizer().getTagInputStream().tagWithId(
								tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
							new StringBuilder().append("Tag  ").
								append(parentTag).
								append(" located in ").
								append(theTagInputStream.getSgmlFile()).
								append(" is referring to a tag that does not exist. ").
								append(iom1.getMessage()).
								append(". ").
								append(iom2.getMessage()).
								append(". Since modularity is '").
								append("mixed").
								append("' a tag with 'id=").
								append(tagId).
								append("' must be added to the file: '").
								append(theTagInputStream.getSgmlFile()).
								append("' or file: '").
								append(ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).
								append("'").toString()).initCause(iom2);
					}
				}
			}
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkOperationContext(
		Tag parentTag,
		TagInputStream theTagInputStream)
		throws IOException
	{
		// Attaches the context named by the 'operationContext' or 'context' attribute as a
		// sub-tag. linkReferences calls this for top-level tags whose names match none of its
		// special cases. If both attributes are present, whichever comes later in the attribute
		// list wins, and 'null' or 'nil' mean no context.
		TagAttribute attr;
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("operationContext") || attr.getName().equals("context"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null && !tagId.equals("null") && !tagId.equals("nil"))
		{
			Tag childTag = null;
			// A definition in the generic operations file takes its context from the
			// ContextFactory externalizer's file.
			if (BTTOperation.getExternalizer().getTagInputStream()
			== theTagInputStream)
			{
				try
				{
					childTag =
						ContextFactory.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
					"Tag  " + parentTag + " located in " +
					theTagInputStream.getSgmlFile() +
					" is referring to a tag that does not exist. " + iog.getMessage() +
					".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
					ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
				}
			}
			else if ("split".equals(Settings.getModularityValue()))
			{
				// Under 'split' the operation context must be in the operation's own file.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(ios.getMessage()).
							append(". Since modularity is '").
							append("split").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: ").
							append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
				}
			}
			else if ("mixed".equals(Settings.getModularityValue()))
			{
				// Under 'mixed' the own file is searched first and the ContextFactory file only
				// after a miss.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
							ContextFactory.getExternalizer().getTagInputStream().tagWithId(
								tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
							new StringBuilder().append("Tag  ").
								append(parentTag).
								append(" located in ").
								append(theTagInputStream.getSgmlFile()).
								append(" is referring to a tag that does not exist. ").
								append(iom1.getMessage()).
								append(". ").
								append(iom2.getMessage()).
								append(". Since modularity is '").
								append("mixed").
								append("' a tag with 'id=").
								append(tagId).
								append("' must be added to the file: '").
								append(theTagInputStream.getSgmlFile()).
								append("' or file: '").
								append(ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).
								append("'").toString()).initCause(iom2);
					}
				}
			}
			// The context becomes an extra sub-tag of the operation tag; nothing is replaced.
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkOperationContext(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{
		// Variant used during linking by linkReferences, where the generic file is identified by
		// genericTagInputStream instead of the registered externalizer. Attribute handling and the
		// search order per modularity are the same as in the two-argument form.
		TagAttribute attr;
		String tagId = null;
		Enumeration attribs = parentTag.getAttrList().elements();
		while (attribs.hasMoreElements())
		{
			attr = (TagAttribute) attribs.nextElement();
			if (attr.getName().equals("operationContext") || attr.getName().equals("context"))
			{
				tagId = (String) attr.getValue();
			}
		}
		if (tagId != null && !tagId.equals("null") && !tagId.equals("nil"))
		{
			Tag childTag = null;
			// Matching by identity means a self-defined file is never taken for the generic one,
			// even when it holds the same tags.
			if (genericTagInputStream == theTagInputStream)
			{
				try
				{
					childTag =
						ContextFactory.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iog)
				{
					throw (IOException) new IOException(
					"Tag  " + parentTag + " located in " +
					theTagInputStream.getSgmlFile() +
					" is referring to a tag that does not exist. " + iog.getMessage() +
					".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
					ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
				}
			}
			else if ("split".equals(Settings.getModularityValue()))
			{
				// Under 'split', a miss in the own file is final and the error names only that
				// file.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException ios)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(ios.getMessage()).
							append(". Since modularity is '").
							append("split").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: ").
							append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
				}
			}
			else if ("mixed".equals(Settings.getModularityValue()))
			{
				// Under 'mixed', the ContextFactory file is the fallback, and its lookup failure
				// becomes the cause of the thrown error.
				try
				{
					childTag = theTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom1)
				{
					try
					{
						childTag =
							ContextFactory.getExternalizer().getTagInputStream().tagWithId(
								tagId);
					}
					catch (IOException iom2)
					{
						throw (IOException) new IOException(
							new StringBuilder().append("Tag  ").
								append(parentTag).
								append(" located in ").
								append(theTagInputStream.getSgmlFile()).
								append(" is referring to a tag that does not exist. ").
								append(iom1.getMessage()).
								append(". ").
								append(iom2.getMessage()).
								append(". Since modularity is '").
								append("mixed").
								append("' a tag with 'id=").
								append(tagId).
								append("' must be added to the file: '").
								append(theTagInputStream.getSgmlFile()).
								append("' or file: '").
								append(ContextFactory.getExternalizer().getTagInputStream().getSgmlFile()).
								append("'").toString()).initCause(iom2);
					}
				}
			}
			parentTag.addSubTag(childTag);
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param grandParentTag	The grandParentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @exception IOException
	 */
	public static void linkRefData(
		Tag parentTag,
		Tag grandParentTag,
		TagInputStream theTagInputStream,
		int parentRefTagIndex)
		throws IOException
	{

		// A refData tag is replaced, not extended. Its first attribute is taken as the referenced
		// id, whatever that attribute is named. The data definition is then looked up, and the
		// result is stored in the grandparent at the refData tag's own index.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// Tags from the generic operations file take their data definitions from the DataElement
		// externalizer's file.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					DataElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				DataElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the data definition must sit in the same self-defined file as the
				// reference.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the own file is searched first, then the DataElement
				// externalizer's file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						DataElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(DataElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		// A refData tag with sub-tags carries 'param' overrides, which are applied to a clone of
		// the referenced tag's own attributes. For example, param id='size' value='20' sets size
		// to 20 on the placed definition, or appends it when absent.
		if (parentTag.isAComposedTag())
		{
			childTag = overrideTagAttributesForData(childTag, parentTag.getSubTags());
		}
		// Writing at parentRefTagIndex puts the resolved tag exactly where the refData tag was,
		// keeping the order of its siblings.
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);

	}

	/**
	 * @param parentTag	The parentTag.
	 * @param grandParentTag	The grandParentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefData(
		Tag parentTag,
		Tag grandParentTag,
		TagInputStream theTagInputStream,
		int parentRefTagIndex,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefData that treats genericTagInputStream as the generic
		// file; lookup targets, overrides and replacement follow the four-argument form.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// Only the identical stream object selects the DataElement externalizer's file; any other
		// stream goes by modularity.
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				childTag =
					DataElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				DataElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split', a data reference is resolved inside the referencing file only.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed', the referencing file is searched first and the DataElement file
				// second, and both messages are reported on failure.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						DataElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(DataElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		if (parentTag.isAComposedTag())
		{
			childTag = overrideTagAttributesForData(childTag, parentTag.getSubTags());
		}
		// The resolved and possibly overridden definition takes the refData tag's slot in the
		// grandparent.
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * @param grandParentTag	The grandParentTag.
	 * @param parentTag	The parentTag.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @param recursiveDepth	The recursiveDepth.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 * @exception DSEObjectNotFoundException
	 */
	public static void linkReferences(
		Tag grandParentTag,
		Tag parentTag,
		int parentRefTagIndex,
		int recursiveDepth,
		TagInputStream theTagInputStream)
		throws IOException, DSEObjectNotFoundException
	{
		// Uses the stream of the externalizer currently registered with BTTOperation as the
		// generic one. Code that is rereading the generic file must call the six-argument form
		// with the new stream instead, as the reset methods do.
		linkReferences(
			grandParentTag,
			parentTag,
			parentRefTagIndex,
			recursiveDepth,
			theTagInputStream,
			BTTOperation.getExternalizer().getTagInputStream());
	}

	/**
	 * @param grandParentTag	The grandParentTag.
	 * @param parentTag	The parentTag.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @param recursiveDepth	The recursiveDepth.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 * @exception DSEObjectNotFoundException
	 */
	protected static void linkReferences(
		Tag grandParentTag,
		Tag parentTag,
		int parentRefTagIndex,
		int recursiveDepth,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException, DSEObjectNotFoundException
	{
		// Depth-first walk that visits all sub-tags before dispatching the current tag by name.
		// Callers pass a synthetic composed tag holding every tag of a file as both grandparent
		// and parent at depth 0. Depth 1 therefore means a top-level definition of that file.
		int childRefTagIndex = 0;
		Enumeration tagEnum = null;

		if (parentTag.isAComposedTag())
		{
			tagEnum = parentTag.getSubTags().elements();
			while (tagEnum.hasMoreElements())
			{
				Tag childTag = (Tag) tagEnum.nextElement();
				// Passing this tag as the grandparent, together with childRefTagIndex, lets a
				// refData or refFmt child write its resolved definition into this tag's sub-tags
				// at its own position.
				linkReferences(
					parentTag,
					childTag,
					childRefTagIndex,
					recursiveDepth + 1,
					theTagInputStream,
					genericTagInputStream);
				childRefTagIndex++;
			}
		}

		// 'type' tags are registered with the type externalizer. A failure is logged at warn level
		// and the walk continues with the next tag.
		if (parentTag.getName().equals("type"))
		{
			try
			{
				addType(parentTag);
			}
			catch (IOException e)
			{
				if (log.doWarn())
				{
					String aMessage = opstepTrace.getString("OPSTEPINF00014I");
					MessageFormat msgFormat = new MessageFormat(aMessage);
					Object[] args = new Object[1];
					args[0] = e.toString();
					log.warn(msgFormat.format(args));
				}
			}
		}
		else if (parentTag.getName().equals("refData"))
		{
			linkRefData(
				parentTag,
				grandParentTag,
				theTagInputStream,
				parentRefTagIndex, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refFmt"))
		{
			linkRefFmt(
				parentTag,
				grandParentTag,
				theTagInputStream,
				parentRefTagIndex, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refKColl"))
		{
			// refKColl, refService, refFormat, refOpSteps and context tags keep their place and
			// gain the resolved tag as a sub-tag. refData and refFmt, by contrast, replace
			// themselves in the grandparent.
			linkRefKColl(parentTag, theTagInputStream, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refService"))
		{
			linkRefService(parentTag, theTagInputStream, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refFormat"))
		{
			linkRefFormat(parentTag, theTagInputStream, genericTagInputStream);
		}
		else if (parentTag.getName().equals("refOpSteps"))
		{
			linkRefOpSteps(parentTag, theTagInputStream, genericTagInputStream);
		}
		else if (parentTag.getName().equals("context"))
		{
			linkContext(parentTag, theTagInputStream, genericTagInputStream);
		}
		else if (recursiveDepth == 1)
		{
			// Any other top-level tag gets its operation context attached, while deeper tags with
			// other names are left untouched. A top-level tag named 'context' goes to linkContext
			// instead, because the name checks come first.
			linkOperationContext(parentTag, theTagInputStream, genericTagInputStream);
		}
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param grandParentTag	The grandParentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @exception IOException
	 */
	public static void linkRefFmt(
		Tag parentTag,
		Tag grandParentTag,
		TagInputStream theTagInputStream,
		int parentRefTagIndex)
		throws IOException
	{

		// Format counterpart of linkRefData. The first attribute is the referenced id, lookups for
		// the generic file go to the FormatElement externalizer's file, and the result replaces
		// the refFmt tag in the grandparent at its index.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// Tags from the generic operations file take their formats from the FormatElement
		// externalizer's file.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					FormatElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the format must be defined in the referencing file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the referencing file is tried first, then the FormatElement file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						FormatElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		// Unlike the data case, format overrides go to the attributes of the clone's first
		// sub-tag, as done by overrideTagAttributes.
		if (parentTag.isAComposedTag())
		{
			childTag = overrideTagAttributes(childTag, parentTag.getSubTags());
		}
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param grandParentTag	The grandParentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param parentRefTagIndex	The parentRefTagIndex.
	 * @param genericTagInputStream The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefFmt(
		Tag parentTag,
		Tag grandParentTag,
		TagInputStream theTagInputStream,
		int parentRefTagIndex,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefFmt that recognizes the generic file by identity with
		// genericTagInputStream; lookup order, overrides and replacement are the same.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// Only the identical generic stream sends the lookup to the FormatElement externalizer's
		// file.
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				childTag =
					FormatElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' a miss in the own file is final.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the FormatElement file is searched only after the own file misses.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						FormatElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		if (parentTag.isAComposedTag())
		{
			// Sub-tags of the refFmt tag act as param overrides on the cloned format's first
			// sub-tag.
			childTag = overrideTagAttributes(childTag, parentTag.getSubTags());
		}
		grandParentTag.setSubTagAt(childTag, parentRefTagIndex);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefFormat(Tag parentTag, TagInputStream theTagInputStream)
		throws IOException
	{

		// Unlike refFmt, a refFormat tag keeps its place and receives the format definition as an
		// added sub-tag. Its id comes from the attribute named 'refId', and the last one wins.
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
		// For the generic operations file the format comes from the FormatElement externalizer's
		// file.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					FormatElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the format must be in the same file as the refFormat tag.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the own file is searched first, then the FormatElement file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						FormatElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		// No parameter overrides apply here: the looked-up tag is appended as is.
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefFormat(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefFormat: the id again comes from 'refId', and the generic
		// file is whichever stream is identical to genericTagInputStream.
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
		// An identical stream routes the lookup to the FormatElement externalizer's file rather
		// than to genericTagInputStream.
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				childTag =
					FormatElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the format is looked up only in theTagInputStream.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the FormatElement file is the second place searched.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						FormatElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(FormatElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefKColl(Tag parentTag, TagInputStream theTagInputStream)
		throws IOException
	{

		// Appends the referenced keyed collection as a sub-tag. Its id is the first attribute of
		// the refKColl tag, and lookups for the generic file use the DataElement externalizer's
		// file.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// The generic operations file resolves keyed collections in the DataElement externalizer's
		// file.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					DataElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				DataElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the collection must be defined in the referencing file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the DataElement file is searched after the own file misses.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						DataElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(DataElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		// The refKColl tag stays in place, and the collection definition is attached beneath it.
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefKColl(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefKColl that compares theTagInputStream with
		// genericTagInputStream by identity to decide where to search.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().firstElement()).getValue();
		Tag childTag = null;
		// A match sends the lookup to the DataElement externalizer's file.
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				childTag =
					DataElement.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				DataElement.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' only the referencing file is searched.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the referencing file is searched first, then the DataElement file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						DataElement.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(DataElement.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefOpSteps(Tag parentTag, TagInputStream theTagInputStream)
		throws IOException
	{

		// The referenced id is the last attribute of the tag, unlike the first-attribute rule of
		// refData and refKColl. For the generic file, lookups stay in the operation externalizer's
		// own file, so shared step definitions are found in the generic operations file itself.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().lastElement()).getValue();
		Tag childTag = null;
		// In this branch the stream being searched is the very stream the tag came from.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					BTTOperation.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				BTTOperation.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the steps must be defined in the referencing file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the registered operation externalizer's file is the fallback.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						BTTOperation.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(
								BTTOperation.getExternalizer().getTagInputStream().getSgmlFile()).
								append(
							"'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefOpSteps(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefOpSteps: the id is again the last attribute, and the
		// generic file's steps are looked up in genericTagInputStream itself.
		String tagId = (String)
			((TagAttribute) parentTag.getAttrList().lastElement()).getValue();
		Tag childTag = null;
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				// During reset, genericTagInputStream is the freshly read generic file, so steps
				// resolve against the new definitions rather than the registered ones.
				childTag = genericTagInputStream.tagWithId(tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				genericTagInputStream.getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the steps must be defined in the referencing file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					// Under 'mixed' the fallback is genericTagInputStream, so a null generic
					// stream here fails the second lookup.
					childTag = genericTagInputStream.tagWithId(tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(genericTagInputStream.getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefService(Tag parentTag, TagInputStream theTagInputStream)
		throws IOException
	{

		// Appends the referenced service definition as a sub-tag. The id comes from the attribute
		// named 'refId', the last one winning, and lookups for the generic file use the Service
		// externalizer's file.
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
		// Tags from the generic operations file resolve services in the Service externalizer's
		// file.
		if (BTTOperation.getExternalizer().getTagInputStream()
		== theTagInputStream)
		{
			try
			{
				childTag =
					Service.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				Service.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the service must be defined in the referencing file.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the Service file is searched after the own file misses.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						Service.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(Service.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param parentTag	The parentTag.
	 * @param theTagInputStream	The theTagInputStream.
	 * @param genericTagInputStream	The genericTagInputStream.
	 * @exception IOException
	 */
	public static void linkRefService(
		Tag parentTag,
		TagInputStream theTagInputStream,
		TagInputStream genericTagInputStream)
		throws IOException
	{

		// Linking-time variant of linkRefService: the id comes from 'refId', and the generic file
		// is the stream identical to genericTagInputStream.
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
		// An identical stream routes the lookup to the Service externalizer's file.
		if (genericTagInputStream == theTagInputStream)
		{
			try
			{
				childTag =
					Service.getExternalizer().getTagInputStream().tagWithId(
						tagId);
			}
			catch (IOException iog)
			{
				throw (IOException) new IOException(
				"Tag  " + parentTag + " located in " +
				theTagInputStream.getSgmlFile() +
				" is referring to a tag that does not exist. " + iog.getMessage() +
				".  A tag with 'id=" + tagId + "' must" + " be added to the file: " +
				Service.getExternalizer().getTagInputStream().getSgmlFile()).initCause(iog);
			}
		}
		else if ("split".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'split' the service is looked up only in theTagInputStream.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException ios)
			{
				throw (IOException) new IOException(
					new StringBuilder().append("Tag  ").
						append(parentTag).
						append(" located in ").
						append(theTagInputStream.getSgmlFile()).
						append(" is referring to a tag that does not exist. ").
						append(ios.getMessage()).
						append(". Since modularity is '").
						append("split").
						append("' a tag with 'id=").
						append(tagId).
						append("' must be added to the file: ").
						append(theTagInputStream.getSgmlFile()).toString()).initCause(ios);
			}
		}
		else if ("mixed".equals(Settings.getModularityValue()))
		{
			try
			{
				// Under 'mixed' the Service file is the second place searched, and both failure
				// messages are combined.
				childTag = theTagInputStream.tagWithId(tagId);
			}
			catch (IOException iom1)
			{
				try
				{
					childTag =
						Service.getExternalizer().getTagInputStream().tagWithId(
							tagId);
				}
				catch (IOException iom2)
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Tag  ").
							append(parentTag).
							append(" located in ").
							append(theTagInputStream.getSgmlFile()).
							append(" is referring to a tag that does not exist. ").
							append(iom1.getMessage()).
							append(". ").
							append(iom2.getMessage()).
							append(". Since modularity is '").
							append("mixed").
							append("' a tag with 'id=").
							append(tagId).
							append("' must be added to the file: '").
							append(theTagInputStream.getSgmlFile()).
							append("' or file: '").
							append(Service.getExternalizer().getTagInputStream().getSgmlFile()).
							append("'").toString()).initCause(iom2);
				}
			}
		}
		parentTag.addSubTag(childTag);
	}

	/**
	 * @param childTag	The childTag.
	 * @param subTags	The subTags.
	 * @return com.ibm.btt.base.Tag
	 */
	public static Tag overrideTagAttributes(Tag childTag, Vector subTags)
	{
		// Works on a clone of the referenced format tag and edits the attribute list of the
		// clone's first sub-tag. Each 'param' sub-tag supplies a name from 'id' and a value from
		// 'value'; a param missing either is ignored, and sub-tags with other names are skipped.
		// For example, params width=10 and align=left over a first sub-tag holding width=5 yield
		// width=10 plus an appended align=left.
		Tag newChildTag = (Tag)childTag.clone();
		try
		{
			Vector attributesToOverride = newChildTag.getSubTag(0).getAttrList();
			Enumeration theSubTags = subTags.elements();

			Tag nextSubTag = null;
			while (theSubTags.hasMoreElements())
			{
				nextSubTag = (Tag) theSubTags.nextElement();
				if (nextSubTag.getName().equals("param"))
				{
					String paramName = null;
					String paramValue = null;
					Enumeration subTagAttributes = nextSubTag.getAttrList().elements();
					while (subTagAttributes.hasMoreElements())
					{
						TagAttribute subTagAttribute =
							(TagAttribute) subTagAttributes.nextElement();
						if (subTagAttribute.getName().equals("id"))
						{
							paramName = (String)subTagAttribute.getValue();
						}
						else if (subTagAttribute.getName().equals("value"))
						{
							paramValue = (String)subTagAttribute.getValue();
						}
					}

					if (paramName != null && paramValue != null)
					{
						boolean found = false;
						// Only the first attribute with a matching name is changed. The
						// non-short-circuit & still ends the loop, because found is tested on
						// every round.
						for (int i = 0; (attributesToOverride.size() > i) & !found; i++)
						{
							TagAttribute aTagAttribute =
								(TagAttribute) attributesToOverride.elementAt(i);
							if (aTagAttribute.getName().equals(paramName))
							{
								aTagAttribute.setValue(paramValue);
								found = true;
							}
						}
						if (!found)
						{
							TagAttribute newAttribute =
								new TagAttribute(paramName, paramValue);
							attributesToOverride.addElement(newAttribute);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			// If the clone has no first sub-tag, getSubTag throws. The problem is logged at warn
			// level and the clone is returned with whatever overrides were made before the
			// failure.
			if (log.doWarn())
			{
				String aMessage = opstepTrace.getString("OPSTEPINF00015I");
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object[] args = new Object[1];
				args[0] = e.toString();
				log.warn(msgFormat.format(args));
			}
		}
		return newChildTag;

	}

	/**
	 * @param childTag	The childTag.
	 * @param subTags	The subTags.
	 * @return com.ibm.btt.base.Tag
	 */
	public static Tag overrideTagAttributesForData(Tag childTag, Vector subTags)
	{
		// Applies the same param rules as overrideTagAttributes, but to the attributes of the
		// cloned tag itself. There is no catch here. For example, param id='value' value='0'
		// replaces an existing value attribute or appends value=0.
		Tag newChildTag = (Tag)childTag.clone();
		Enumeration theSubTags = subTags.elements();

		Tag nextSubTag = null;
		while (theSubTags.hasMoreElements())
		{
			nextSubTag = (Tag) theSubTags.nextElement();
			if (nextSubTag.getName().equals("param"))
			{
				String paramName = null;
				String paramValue = null;
				Enumeration subTagAttributes = nextSubTag.getAttrList().elements();
				while (subTagAttributes.hasMoreElements())
				{
					TagAttribute subTagAttribute = (TagAttribute) subTagAttributes.nextElement();
					if (subTagAttribute.getName().equals("id"))
					{
						paramName = (String)subTagAttribute.getValue();
					}
					else if (subTagAttribute.getName().equals("value"))
					{
						paramValue = (String)subTagAttribute.getValue();
					}
				}

				if (paramName != null && paramValue != null)
				{
					Enumeration tagAttributes = newChildTag.getAttrList().elements();
					boolean found = false;
					// The loop stops at the first attribute whose name matches, so later
					// attributes with the same name keep their values.
					while (tagAttributes.hasMoreElements() & !found)
					{
						TagAttribute aTagAttribute = (TagAttribute) tagAttributes.nextElement();
						if (aTagAttribute.getName().equals(paramName))
						{
							aTagAttribute.setValue(paramValue);
							found = true;
						}
					}
					if (!found)
					{
						TagAttribute newAttribute = new TagAttribute(paramName, paramValue);
						newChildTag.getAttrList().addElement(newAttribute);
					}
				}
			}
		}

		return newChildTag;

	}

	/**
	 * @param operation	The operation.
	 * @exception IOException
	 */
	public static void putIntoCache(Cacheable operation) throws IOException
	{
		// Stores the operation in the cache of the externalizer registered with BTTOperation, the
		// same cache readObject checks first.
		BTTOperation.getExternalizer().putIntoCacheTable(operation);
	}

	/**
	 * @param anOperationId	The anOperationId.
	 * @return java.lang.Object
	 * @exception IOException
	 * @see com.ibm.btt.base.Externalizer#readObject(java.lang.String)
	 */
	@Override
	public Object readObject(String anOperationId) throws IOException
	{
		if (log.doDebug()) {
			log.entry();
		}

		TagInputStream theSelfDefinedTagInputStream;
		Object operationElement = null;
		// When caching is on, a cached object is returned as is without reading any file. A miss,
		// or disabled caching, falls through to the definitions.
		if (isCacheEnabled())
		{
			operationElement = getFromCache(anOperationId);
			if (operationElement != null)
			{
				return operationElement;
			}
		}
		String modularityValue = Settings.getModularityValue();

		String fileName = null;
		Tag operationTag = null;

		// In 'grouped' and 'mixed' modularity the generic file is searched first, while 'split'
		// goes straight to the self-defined file. A miss is fatal only for 'grouped'. For 'mixed'
		// it leaves operationTag null, so the self-defined search below runs.
		if (!modularityValue.equals("split"))
		{
			fileName = getTagInputStream().getSgmlFile();
			try
			{
				operationTag = getTagInputStream().tagWithId(anOperationId);
			}
			catch (IOException e0)
			{
				if (modularityValue.equals("grouped"))
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Error with generic operation file: '").
							append(fileName).
							append("'.  Modularity is '").
							append("grouped").
							append("', but the operation '").
							append(anOperationId).
							append("' was not found inside '").
							append(fileName).
							append("'").toString()).initCause(e0);
				}
			}
		}
		//Search into self defined operation definition
		if (operationTag == null)
		{
			Object[] operationData = null;

			String pathFile = null;
			// The settings name the file holding this operation and its directory. The file is
			// loaded and linked on first use and is then reused from the shared table.
			operationData = getSgmlSelfDefinedOpFileName(anOperationId);
			fileName = (String) operationData[1];
			pathFile = (String) operationData[2];

			//Try to get the self defined operation definition from the hashtable
			theSelfDefinedTagInputStream = getSelfDefinedOpTagInputStream(fileName);

			//Try to put the self defined operation definition into the hashtable
			if (theSelfDefinedTagInputStream == null)
			{
				try
				{
					setSelfDefinedOpTagInputStream(fileName, pathFile);
				}
				catch (IOException e1)
				{
					// Element 0 selects the message. When it is false, the error suggests
					// declaring the file in the configuration or naming it after the operation
					// with an '.xml' extension. When it is true, the error reports a problem with
					// the named file.
					if (!(Boolean) operationData[0])
					{
						throw (IOException) new IOException(
						"Unable to find file name for the self defined operation '" +
						anOperationId +
						"'.  Either DSE.INI needs to specify the name of the file where the self defined operation '" +
						anOperationId +
						"' is located, or change the file name of the self defined operation to '" +
						anOperationId +
						".xml'.  " + e1).initCause(e1);
					}
					else
					{
						throw (IOException) new IOException(
						"Error with self defined operation file: '" + fileName + "'.  " + e1).initCause(e1);
					}
				}
				theSelfDefinedTagInputStream = getSelfDefinedOpTagInputStream(fileName);
			}
			try
			{
				// The operation must be inside the loaded file. If it is not, the error text
				// reports both files for 'mixed' and only the self-defined file otherwise.
				operationTag = theSelfDefinedTagInputStream.tagWithId(anOperationId);
			}
			catch (IOException e2)
			{
				if (modularityValue.equals("mixed"))
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Error with operation: '").
							append(anOperationId).
							append("'.  Modularity is '").
							append("mixed").
							append("', but the operation '").
							append(anOperationId).
							append("' was not found inside '").
							append(getTagInputStream().getSgmlFile()).
							append("' or '").
							append(theSelfDefinedTagInputStream.getSgmlFile()).
							append("'.").toString()).initCause(e2);
				}
				else
				{
					throw (IOException) new IOException(
						new StringBuilder().append("Error with self defined operation file: '").
							append(theSelfDefinedTagInputStream.getSgmlFile()).
							append("'.  Modularity is '").
							append("split").
							append("', but the operation '").
							append(anOperationId).
							append("' was not found inside '").
							append(theSelfDefinedTagInputStream.getSgmlFile()).
							append("'").toString()).initCause(e2);
				}
			}
			// fileName now names the file actually read, so a conversion error below points at the
			// file the tag came from.
			fileName = theSelfDefinedTagInputStream.getSgmlFile();
		}

		try
		{
			// Conversion errors are wrapped again with that file name in front of the inner
			// message.
			operationElement = convertTagToObject(operationTag);
			if (log.doDebug()) {
				log.exit();
			}
			return operationElement;
		}
		catch (IOException e0)
		{
			throw (IOException) new IOException(
			"Error with file: '" + fileName + "'.  " + e0.getMessage()).initCause(e0);
		}
	}


	/**
	 * @param index	The index.
	 * @param anOpFileName	The anOpFileName.
	 * @return com.ibm.btt.base.Tag
	 * @exception IOException
	 */
	public Tag readTag(int index, String anOpFileName) throws IOException
	{
		TagInputStream theSelfDefinedTagInputStream;
		// Reads a tag by position from a self-defined file, loading and linking the file on first
		// use. 'grouped' modularity has no self-defined files, so the call fails there. The path
		// passed when loading is an empty string rather than null, so
		// createSelfDefinedOpTagInputStream takes its explicit-path branch and does not consult
		// 'paths.operations'.
		String modularityValue = Settings.getModularityValue();
		if (modularityValue.equals("grouped"))
		{
			throw new IOException(
				new StringBuilder().append("The self-defined operation file: '").
					append(anOpFileName).
					append("' is inaccessible since the modularity tag value in .INI file is ").
					append("grouped").toString());
		}
		theSelfDefinedTagInputStream = null;
		theSelfDefinedTagInputStream = getSelfDefinedOpTagInputStream(anOpFileName);
		if (theSelfDefinedTagInputStream == null)
		{
			setSelfDefinedOpTagInputStream(anOpFileName, "");
			theSelfDefinedTagInputStream = getSelfDefinedOpTagInputStream(anOpFileName);
		}
		return theSelfDefinedTagInputStream.readTag(index);
	}

	/**
	 * @exception IOException, DSEObjectNotFoundException
	 */
	public void reset() throws IOException, DSEObjectNotFoundException
	{
		// Rereads the generic operation file into a new externalizer and links the whole file
		// against itself, and only then installs it with BTTOperation. Linking passes the new
		// stream as the generic one, because at that point the registered externalizer still holds
		// the old stream.
		Externalizer newExternalizer = createNewExternalizer();
		Tag entireFileTag = new Tag();
		entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
		entireFileTag.setIsAComposedTag(true);
		linkReferences(
			entireFileTag,
			entireFileTag,
			0,
			0,
			newExternalizer.getTagInputStream(),
			newExternalizer.getTagInputStream());
		BTTOperation.setExternalizer(newExternalizer);
		// All self-defined files are forgotten, so each one is reread and relinked on its next
		// use.
		theSelfDefinedOpTagInputStreams = new Hashtable();
	}

	/**
	 * @param tagId	The tagId.
	 * @exception IOException, DSEObjectNotFoundException
	 */
	public void reset(String tagId) throws IOException, DSEObjectNotFoundException
	{
		// Refreshes a single operation. Under 'split' there is no generic file to reread, so null
		// is passed as the generic stream and only the self-defined file is used. Otherwise the
		// generic file is reread and linked into a new externalizer that only supplies the fresh
		// tag; it is not installed with BTTOperation.
		String modularityValue = Settings.getModularityValue();
		if (modularityValue.equals("split"))
		{
			reset(tagId, null, new Hashtable());
		}
		else
		{
			Externalizer newExternalizer = createNewExternalizer();
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
				entireFileTag,
				entireFileTag,
				0,
				0,
				newExternalizer.getTagInputStream(),
				newExternalizer.getTagInputStream());
			reset(tagId, newExternalizer.getTagInputStream(), new Hashtable());
		}
	}

	/**
	 * @param anOperationId	The anOperationId.
	 * @param aTagInputStream	The aTagInputStream.
	 * @param selfDefinedTagInputStreams	The selfDefinedTagInputStreams.
	 * @exception IOException
	 */
	protected void reset(
		String anOperationId,
		TagInputStream aTagInputStream,
		Hashtable selfDefinedTagInputStreams)
		throws IOException
	{
		// Copies the fresh definition of one operation into the live streams. For 'grouped' and
		// 'mixed', the tag read from aTagInputStream, which must then be non-null, replaces the
		// one in this externalizer's stream. When the new file no longer has the tag, the live one
		// is removed instead. isResetFinished records whether the self-defined part below still
		// has to run.
		String modularityValue = Settings.getModularityValue();
		String fileName = null;
		Tag newOperationTag = null;
		boolean isResetFinished = false;
		if (!modularityValue.equals("split"))
		{
			try
			{
				newOperationTag = aTagInputStream.tagWithId(anOperationId);
				//Reset this tag
				getTagInputStream().reset(anOperationId, newOperationTag);
				// A failure in either the lookup in the new file or the in-place reset leads to
				// the removal attempt below.
				isResetFinished = true;
			}
			catch (IOException ioe0)
			{
				//Not key defined yet
				try
				{
					//Remove this tag
					getTagInputStream().removeTagWithId(anOperationId);
					isResetFinished = true;
				}
				catch (IOException ioe1)
				{
					// Only 'grouped' gives up here, since it has no self-defined files; 'mixed'
					// goes on to search the operation's own file.
					if (modularityValue.equals("grouped"))
					{
						isResetFinished = true;
						throw (IOException) new IOException(
							"Modularity is 'grouped', but tag named '" + anOperationId +
							"' does not exist in the generic operation definitions neither in memory nor in file.").initCause(ioe1);
					}
					//Continue with the self defined definitions for split or mixed modularity
					isResetFinished = false;
				}
			}
		}
		// Reached only under 'split' or 'mixed', because for 'grouped' the block above always
		// either finishes or throws.
		if (!isResetFinished)
		{
			Object[] operationData = null;

			String pathFile = null;
			operationData = getSgmlSelfDefinedOpFileName(anOperationId);
			fileName = (String) operationData[1];
			pathFile = (String) operationData[2];

			TagInputStream aSelfDefinedTagInputStream = null;

			//Try to get the self defined operation definition from the temporary dictionary
			TagInputStream newSelfDefinedTagInputStream =
				(TagInputStream) selfDefinedTagInputStreams.get(
					fileName.toUpperCase(Locale.ENGLISH));

			// selfDefinedTagInputStreams is a per-call dictionary of freshly read files, keyed
			// like the shared table, so several operations from one file cause a single read and
			// link. A newly read file is linked with aTagInputStream as its generic stream, which
			// is null under 'split'.
			if (newSelfDefinedTagInputStream == null)
			{
				//Create it
				newSelfDefinedTagInputStream = createSelfDefinedOpTagInputStream(fileName, pathFile);
				try
				{
					Tag entireFileTag = new Tag();
					entireFileTag.setSubTags(newSelfDefinedTagInputStream.getTags());
					entireFileTag.setIsAComposedTag(true);
					linkReferences(
						entireFileTag,
						entireFileTag,
						0,
						0,
						newSelfDefinedTagInputStream,
						aTagInputStream);
				}
				catch (DSEObjectNotFoundException dse)
				{
					throw (IOException) new IOException(dse.getMessage()).initCause(dse);
				}
				//Add new definition to temporary dictionary
				selfDefinedTagInputStreams.put(
					fileName.toUpperCase(Locale.ENGLISH),
					newSelfDefinedTagInputStream);
			}
			//Try to get the self defined operation definition from the hashtable
			aSelfDefinedTagInputStream = getSelfDefinedOpTagInputStream(fileName);
			// When the live table has no entry for this file, the freshly read stream is
			// registered as is, and the reset below works on it directly.
			if (aSelfDefinedTagInputStream == null)
			{
				getSelfDefinedOpTagInputStreams().put(
					fileName.toUpperCase(Locale.ENGLISH),
					newSelfDefinedTagInputStream);
				aSelfDefinedTagInputStream = newSelfDefinedTagInputStream;
			}
			try
			{
				// The fresh tag replaces the one in the live stream. If the fresh file lacks the
				// tag, the live copy is removed, and if removal fails too, the error text depends
				// on the modularity.
				newOperationTag = newSelfDefinedTagInputStream.tagWithId(anOperationId);
				//reset this tag
				aSelfDefinedTagInputStream.reset(anOperationId, newOperationTag);
			}
			catch (IOException ioe0)
			{
				//Not key defined yet
				try
				{
					//remove this tag
					aSelfDefinedTagInputStream.removeTagWithId(anOperationId);
				}
				catch (IOException ioe1)
				{
					if (modularityValue.equals("split"))
					{
						throw (IOException) new IOException(
							"Modularity is 'split', but tag named '" + anOperationId +
							"' does not exist in the " + aSelfDefinedTagInputStream.getSgmlFile() +
							" self defined operation definition neither in memory nor in file.").initCause(ioe1);
					}
					if (modularityValue.equals("mixed"))
					{
						throw (IOException) new IOException(
							"Modularity is 'mixed', but tag named '" + anOperationId +
							"' does not exist in the generic operation definitions neither in memory nor in file, and neither exists in the " +
							aSelfDefinedTagInputStream.getSgmlFile() +
							" self defined operation definition neither in memory nor in file.").initCause(ioe1);
					}
				}
			}
		}
	}

	/**
	 * @param listTagId	The listTagId.
	 * @exception IOException, DSEObjectNotFoundException
	 */
	public void reset(Enumeration listTagId) throws IOException, DSEObjectNotFoundException
	{
		// Batch form of reset(String). The generic file is reread and linked at most once, and one
		// temporary dictionary serves every id, so each self-defined file is read at most once per
		// batch. Ids are handled in enumeration order, and an exception stops at the failing id,
		// leaving the earlier ids already reset.
		Hashtable tmpSelfDefinedTagInputSteams = new Hashtable();
		String modularityValue = Settings.getModularityValue();
		if (modularityValue.equals("split"))
		{
			String tagId = null;
			while (listTagId.hasMoreElements())
			{
				tagId = (String) listTagId.nextElement();
				reset(tagId, null, tmpSelfDefinedTagInputSteams);
			}
		}
		else
		{
			Externalizer newExternalizer = createNewExternalizer();
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(newExternalizer.getTagInputStream().getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
				entireFileTag,
				entireFileTag,
				0,
				0,
				newExternalizer.getTagInputStream(),
				newExternalizer.getTagInputStream());

			String tagId = null;
			newExternalizer.getTagInputStream();
			while (listTagId.hasMoreElements())
			{
				tagId = (String) listTagId.nextElement();
				reset(tagId, newExternalizer.getTagInputStream(), tmpSelfDefinedTagInputSteams);
			}
		}
	}

	/**
	 * Removes the cached self defined operation file with the given name.
	 * 
	 * @param anOpFileName	The anOpFileName.
	 */
	public static void resetOperationFileNamed(String anOpFileName)
	{
		// Forgets one loaded file, with the name matched case-insensitively, so its next use
		// rereads it. An unknown name leaves the table unchanged.
		theSelfDefinedOpTagInputStreams.remove(anOpFileName.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * @param anOperationName	The anOperationName.
	 */
	public static void resetOperationNamed(String anOperationName)
	{
		// Maps the operation to its file through element 1 of the settings data and forgets that
		// whole file. Every other operation defined in the same file is therefore reloaded on its
		// next use too.
		theSelfDefinedOpTagInputStreams.remove(
			((String) Settings.getSgmlSelfDefinedOperation(anOperationName)[1]).toUpperCase(Locale.ENGLISH));
	}

	/**
	 * @param newValue	The newValue.
	 * @exception IOException
	 */
	public static void setCacheEnabled(boolean newValue) throws IOException
	{
		// Switches caching on the externalizer registered with BTTOperation, which is the one
		// readObject consults through isCacheEnabled.
		Externalizer operationExternalizer = BTTOperation.getExternalizer();
		operationExternalizer.setCachingEnabled(newValue);
	}

	/**
	 * @param aFileOpName	The aFileOpName.
	 * @exception IOException
	 */
	public synchronized void setSelfDefinedOpTagInputStream(String aFileOpName)
		throws IOException
	{
		// Loads a self-defined file from the 'paths.operations' directory, or from the sgml path
		// when that setting is absent, and returns at once if the file is already registered.
		// Every failure, checked or not, comes back as an IOException whose message is the cause's
		// toString.
		try
		{
			//Nothing to do if the self defined operation file is already known
			if (getSelfDefinedOpTagInputStream(aFileOpName) != null)
			{
				return;
			}
			String fileSeparator = "/";
			String pathAndFile;
			pathAndFile = (String) Settings.getSettings().tryGetValueAt("paths.operations");
			if (pathAndFile == null)
			{
				pathAndFile = Settings.getSgmlPath();
			}

			URL aURL = null;
			try
			{
				// A base that parses as a URL keeps '/' as the separator. One that does not parse,
				// such as a plain relative 'ops', switches to the platform separator.
				aURL = new URL(pathAndFile);
			}
			catch (Exception e)
			{
				fileSeparator = System.getProperty("file.separator");
			}
			String option = "memory";
			pathAndFile = pathAndFile + fileSeparator + aFileOpName;
			TagInputStream theSelfDefinedOpTagInputStream = null;

			try
			{
				// The joined name is first tried as a URL, with backslashes turned into slashes.
				// If that fails, it is treated as a local path that must name an existing regular
				// file, otherwise a FileNotFoundException is raised and then wrapped.
				aURL = new URL(pathAndFile.replace('\\', '/'));
				theSelfDefinedOpTagInputStream = new TagInputStream(aURL, "operation");
			}
			catch (Exception e)
			{
				if (!(new File(pathAndFile)).isFile())
				{
					throw new FileNotFoundException(pathAndFile);
				}
				theSelfDefinedOpTagInputStream = new TagInputStream(pathAndFile, "operation");
			}
			
			// The stream is given this externalizer before linking. Linking uses the five-argument
			// linkReferences, so the generic file is the one registered with BTTOperation.
			theSelfDefinedOpTagInputStream.setExternalizer(this);
			//Link all components
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(theSelfDefinedOpTagInputStream.getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
				entireFileTag,
				entireFileTag,
				0,
				0,
				theSelfDefinedOpTagInputStream);
			//Add the TagInputStream into the Hashtable
			getSelfDefinedOpTagInputStreams().put(
				aFileOpName.toUpperCase(Locale.ENGLISH),
				theSelfDefinedOpTagInputStream);
		}
		catch (Exception e)
		{
			throw (IOException) new IOException(e.toString()).initCause(e);
		}
	}

	/**
	 * @param aKey	The aKey.
	 * @param aTagInputStream	The aTagInputStream.
	 * @exception IOException
	 */
	public synchronized void setSelfDefinedOpTagInputStream(
		String aKey,
		TagInputStream aTagInputStream)
		throws IOException
	{
		//Nothing to do if the self defined operation file is already known
		if (getSelfDefinedOpTagInputStream(aKey) != null)
		{
			return;
		}
		// Unlike the other overloads, this one registers the stream before linking it, so a failed
		// link leaves an unlinked stream in the table. The link itself reads the stream back from
		// the table under the same key.
		getSelfDefinedOpTagInputStreams().put(aKey.toUpperCase(Locale.ENGLISH), aTagInputStream);

		//Link all components
		try
		{
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(getSelfDefinedOpTagInputStream(aKey).getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
				entireFileTag,
				entireFileTag,
				0,
				0,
				getSelfDefinedOpTagInputStream(aKey));
		}
		catch (DSEObjectNotFoundException e)
		{
			throw (IOException) new IOException(e.toString()).initCause(e);
		}

	}

	/**
	 * @param aFileOpName	The aFileOpName.
	 * @param aPathFile	The aPathFile.
	 * @exception IOException
	 */
	public synchronized void setSelfDefinedOpTagInputStream(
		String aFileOpName,
		String aPathFile)
		throws IOException
	{
		//Nothing to do if the self defined operation file is already known
		if (getSelfDefinedOpTagInputStream(aFileOpName) != null)
		{
			return;
		}
		TagInputStream theSelfDefinedOpTagInputStream = null;

		// Finding and opening the file is delegated to createSelfDefinedOpTagInputStream. The
		// stream is registered only after linking succeeds, so a failed link leaves no entry and
		// the next call tries again.
		theSelfDefinedOpTagInputStream = createSelfDefinedOpTagInputStream(aFileOpName, aPathFile);

		theSelfDefinedOpTagInputStream.setExternalizer(this);

		//Link all components
		try
		{
			Tag entireFileTag = new Tag();
			entireFileTag.setSubTags(theSelfDefinedOpTagInputStream.getTags());
			entireFileTag.setIsAComposedTag(true);
			linkReferences(
				entireFileTag,
				entireFileTag,
				0,
				0,
				theSelfDefinedOpTagInputStream);
			//Add the TagInputStream into the Hashtable
			getSelfDefinedOpTagInputStreams().put(
				aFileOpName.toUpperCase(Locale.ENGLISH),
				theSelfDefinedOpTagInputStream);
		}
		catch (DSEObjectNotFoundException dse)
		{
			throw (IOException) new IOException(dse.getMessage()).initCause(dse);
		}
	}

	/**
	 * @param anOpFileName	The anOpFileName.
	 * @return java.util.Vector
	 */
	public Vector tagList(String anOpFileName)
	{
		// The file must already be registered, because the lookup result is dereferenced without a
		// check.
		return getSelfDefinedOpTagInputStream(anOpFileName).getTags();
	}

	/**
	 * @param aString	The aString.
	 * @param anOpFileName	The anOpFileName.
	 * @return com.ibm.btt.base.Tag
	 * @exception IOException
	 */
	public Tag tagWithId(String aString, String anOpFileName) throws IOException
	{
		// Searches only the named self-defined file, which must already be loaded; ids in the
		// generic file are not found here.
		return getSelfDefinedOpTagInputStream(anOpFileName).tagWithId(aString);
	}

}
