package com.ibm.btt.automaton;

import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.Context;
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
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class ProcessorExternalizer extends Externalizer {
  private static final String COPYRIGHT = "Licensed Materials - Property of Example "
      + "Restricted Materials of Example 5724-H82 (C) Copyright Example Corp. 2006 All "
      + "Rights Reserved. US Government Users Restricted Rights - Use, "
      + "duplication or disclosure restricted by GSA ADP Schedule Contract with "
      + "Example Corp ";

  /**
   * Self-defined processor file streams, keyed by the upper-cased file name, so "Proc.xml" and
   * "PROC.XML" share one entry. The field is static, so every instance of this externalizer sees
   * the same table. reset() swaps in a new table rather than clearing this one.
   */
  private static Hashtable theSelfDefinedProcTagInputStreams = new Hashtable();

  /**
   * Cache for DSEProcessors specific to this Externalizer.
   */
  private static com.ibm.btt.base.Hashtable cache = new com.ibm.btt.base.Hashtable();

  /**
   * Set up flag indicating whether caching is enabled. Default is false.
   */
  private static boolean cacheEnabled = false;

  /**
   * Empty constructor.
   */
  public ProcessorExternalizer() {
      // do nothing
  }

  /**
   * Constructor taking as parameters a file name and a BufferedInputStream.
   *
   * @param filename
   *            file name
   * @param is
   *            buffered input stream
   *
   * @throws IOException
   *
   */
  public ProcessorExternalizer(String filename,
                               java.io.BufferedInputStream is)
                        throws IOException {
    super(filename, is, "processor");
  }

  /**
   * Constructor taking as parameters a file name and a path.
   *
   * @param filename
   *            file name
   * @param path
   *            path
   * @throws IOException
   *
   */
  public ProcessorExternalizer(String filename, String path)
                        throws IOException {
    super(filename, path, "processor");
  }

  /**
   * Creates and registers the type defined by the given tag.
   *
   * @param theTypeTag
   *            the tag defining the type
   *
   * @throws IOException
   *             if any problem occurs building the data type element
   */
  public static void addType(Tag theTypeTag)
                      throws IOException {

    try {
      DSEType.getExternalizer().createType(theTypeTag);
    }
    catch (DSETypeException e) {
      throw new IOException("Unable to create and add Type: '"
          + theTypeTag + "'.  " + e);
    }
  }

  /**
   * Clears any DSEProcessors stored in the cache.
   */
  public static void clearCache() {
    getCache().clear();
  }

  /**
   * This method converts a Tag to the Object it represents. The class is taken
   * from the "implClass" attribute if present. Otherwise, if the tag name is
   * contained in tagClassTable, the base.Externalizer method
   * "convertTagToObject" is called. Otherwise the tag name is used as class
   * name, and if it cannot be loaded, it is searched in the packages listed
   * in "packages.processors". The class is instantiated and initialized from
   * the tag.
   *
   * @param theTag
   *            tag to convert
   *
   * @return Object associated to the tag
   *
   * @throws IOException
   *             if any problem occurs building the object
   *
   */
  public Object convertTagToObject(Tag theTag)
                            throws IOException {
    try {
      Class theTagClass = java.lang.Object.class;
      Externalizable anExternalizable = null;
      String implClass = null;

      // Get the implClass attribute, if specified
      Enumeration attrEnum = theTag.getAttrList().elements();
      while (attrEnum.hasMoreElements()) {
        TagAttribute tagAttr = (TagAttribute) attrEnum.nextElement();
        // If implClass appears more than once, the last occurrence is used.
        if (tagAttr.getName().equals("implClass")) {
          implClass = (String) tagAttr.getValue();
        }
      }
      if (implClass == null) { // implClass unspecified
        implClass = (String) getTagClassTable().get(theTag.name);
        if (implClass != null) { // found in the tag-class table
          // Tags named in the tag-class table are built entirely by the base Externalizer. An
          // implClass attribute on the tag takes precedence, because this branch is reached only
          // when implClass is absent.
          return super.convertTagToObject(theTag);
        }
        else { // tag not in table : try tagName
          implClass = theTag.name;
        }
      }

      // Try the class name as given
      try {
        theTagClass = Class.forName(implClass);
      }
      catch (Exception exc) {
        // The class name as given did not load, so each configured package prefix is tried in
        // turn. packageSpecFound stays 0 until a prefix works.
        int packageSpecFound = 0;
        // Get the list of packages from the settings,
        // and invert it to search from bottom
        KeyedCollection packageData = (KeyedCollection) Settings.getSettings()
            .getElementAt("packages.processors");
        Enumeration elements = packageData.getElements().elements();
        // Inserting each element at index 0 reverses the configured order. The package listed last
        // is tried first and wins when several packages define the same simple name.
        Vector reverseVect = new Vector();
        while (elements.hasMoreElements()) {
          reverseVect.insertElementAt(elements.nextElement(), 0);
        }
        elements = reverseVect.elements();
        DataField thePackageField = null;
        String thePackage = null;
        // Fields of "packages.processors" whose names do not start with "package" are skipped. A
        // prefix whose class fails to load is ignored silently and the next one is tried.
        while (elements.hasMoreElements() && (packageSpecFound == 0)) {
          thePackageField = (DataField) elements.nextElement();
          try {
            String fieldName = thePackageField.getName();
            if (!fieldName.startsWith("package")) {
              continue;
            }
            thePackage = (String) thePackageField.getValue();
            theTagClass = Class.forName(thePackage + "." + implClass);
            packageSpecFound = 1;
            // Recording the resolved name in the tag-class table means the next tag with this name
            // is found at 160. It then goes through the base Externalizer instead of this search.
            addEntryInTagClassTable(theTag.name, thePackage + "." + implClass);
            break;
          }
          catch (Exception ex) {
          }
        }

        // check if a valid package has been found
        if (packageSpecFound == 0) {
          throw new IOException("Tag: " + theTag.getName()
              + " does not correspond to any known class."
              + "Correct tag or modify the tag-class table"
              + " in the configuration file.");
        }
      }

      // Instantiate the class and initialize it from the tag
      anExternalizable = (Externalizable) (theTagClass.newInstance());
      // The returned object is whatever initializeFrom gives back, not necessarily the fresh
      // instance created on the line above.
      Object result = anExternalizable.initializeFrom(theTag);
      return result;
    }
    catch (Exception e) {
      // Every failure is rewrapped with the tag text, including the "no known class" IOException
      // from 206. Callers therefore see a single IOException whose message nests the original one.
      throw new IOException("Error with processor tag: " + theTag + ".  " + e);
    }
  }

  /**
   * Create a new externalizer.
   */
  protected ProcessorExternalizer createNewExternalizer()
                                                 throws IOException,
                                                 DSEObjectNotFoundException {

    String separator = System.getProperty("file.separator");

    // "memory" is passed as the file name. The stream is read from the sgml path joined to the
    // configured processor file, for example "/app/sgml" + "/" + "dseproc.xml".
    return new ProcessorExternalizer("memory", Settings.getSgmlPath()
        + separator + Settings.getSgmlProcessorFile());
  }

  /**
   * Builds the TagInputStream of a self defined processor file from the given
   * file name and path and returns it.
   *
   * @param procFileName
   *            the processor file name of the TagInputStream to create
   * @param path
   *            the path where to find the file procFileName
   */
  protected synchronized TagInputStream createSelfDefinedProcTagInputStream(String procFileName,
                                                                            String path)
                                                                     throws IOException {
    boolean fromZip = false;
    boolean fromJar = false;
    boolean fromJarResource = false;

    try {
      // Default path?
      if (path == null || path.equals("")) {
        try {
          path = (String) Settings.getSettings().getValueAt("paths.processors");
          // Tranform path in a path that works on windows, as well as on unix
          char slash = System.getProperty("file.separator").charAt(0);
          // Both kinds of slash are mapped to the platform separator, so a setting written as
          // "procs/sub\\x" works on either system.
          path = path.replace('/', slash).replace('\\', slash);

          // Verify whether path is an absolute path or a relative path
          boolean absolute = path.startsWith(System.getProperty("file.separator"))
              || (path.length() > 1 && path.charAt(1) == ':');

          if (!absolute) {
            // Relative paths are resolved against the sgml path
            path = Settings.getSgmlPath() + path;
          }
        }
        catch (DSEObjectNotFoundException dsex) {
          // Default is the sgml path
          path = Settings.getSgmlPath();
        }
      }
      else {
        // The given path could be a URL or a file system path
        try {
          // A path that parses as a URL is kept unchanged. Only non-URL paths are normalised and
          // resolved below.
          new URL(path);

        }
        catch (MalformedURLException mue) {
          // Tranform path in a path that works on windows, as well as on unix
          char slash = System.getProperty("file.separator").charAt(0);
          path = path.replace('/', slash).replace('\\', slash);
          // Verify whether path is an absolute path or a relative path
          boolean absolute = path.startsWith(System.getProperty("file.separator"))
              || (path.length() > 1 && path.charAt(1) == ':');
          if (!absolute) {
            // Deal with relative path using the .INI file as base
            String iniTNGSPath = Settings.getIniPathAndFileName();
            try {
              new URL(iniTNGSPath);
              // It is a URL path that is relative
              path = Settings.createFullPathForURL(iniTNGSPath, path, "/");
            }
            catch (MalformedURLException mue0) {
              // It is a file system path that is relative
              path = Settings.createFullPath(iniTNGSPath, path, System.getProperty("file.separator"));
            }
          }
        }
      }

      String fileSep = "/";
      TagInputStream xmlTagInputStream = null;
      // A null path switches to reading the file as a class path resource, with "fromJAR" as the
      // marker value.
      if (path == null) {
        path = "fromJAR";
      }
      // The suffix checks are case-sensitive, so ".ZIP" or ".JAR" is treated as a directory path.
      if (path.endsWith(".zip")) {
        fromZip = true;

      }
      else if (path.endsWith(".jar")) {
        fromJar = true;

      }
      else if (path.equals("fromJAR")) {
        fromJarResource = true;

      }
      String fullPathIN = ((fromZip || fromJar || fromJarResource) ? path
          : (path + fileSep + procFileName));

      // Try to open TagInputStream associated to the location; it may be a
      // URL or a file
      try {
        // The "fromJAR" marker is not a valid URL, so resource mode always continues in the catch
        // block below.
        URL url = new URL(fullPathIN);
        if (!fromZip && !fromJar) {
          xmlTagInputStream = new TagInputStream(url, "processor");
        }
        else {
          if (fromZip || fromJar) {
            // The zip or jar is streamed and the TagInputStream is expected to locate the
            // procFileName entry inside it.
            ZipInputStream zis = new ZipInputStream(url.openStream());
            xmlTagInputStream = new TagInputStream(zis, procFileName, "processor");
          }
        }
      }
      catch (Exception exc) {
        boolean is_file = false;
        String fileSeparator = System.getProperty("file.separator");
        // The path is rebuilt with the platform separator because the "/" form above failed as a
        // URL.
        fullPathIN = ((fromZip || fromJar || fromJarResource) ? path
            : (path + fileSeparator + procFileName));
        // Let's see whether it is file or a directory
        File f = new File(fullPathIN);
        is_file = f.isFile();
        // The existence check is skipped for class path resources, which have no file on disk. A
        // directory path fails here because the joined name must be a regular file.
        if (!fromJarResource && !is_file) {
          // File or directory does not exists
          throw new FileNotFoundException(fullPathIN);
        }
        // Streams are only opened at run time
        if (isRunTime()) {
          if (fromJarResource) {
            // Read the file as a class path resource
            if (Settings.testFilenameCaseIsCorrect(this.getClass().getResource("/" + procFileName), procFileName)) {
              BufferedInputStream bis = new BufferedInputStream(this.getClass().getResourceAsStream("/"
                  + procFileName));
              xmlTagInputStream = new TagInputStream(bis, "processor", true);
            }
            else
              throw new FileNotFoundException(procFileName + " (The system cannot find the file specified,"
                  + "please pay special attention to the file name's case)");
          }
          else if (!fromZip && !fromJar) {
            xmlTagInputStream = new TagInputStream(fullPathIN, "processor");
          }
          else {
            if (fromZip || fromJar) {
              // The archive path is checked against itself so that a case mismatch in the zip or
              // jar name is reported explicitly.
              if (Settings.testFilenameCaseIsCorrect(fullPathIN, fullPathIN)) {
                ZipInputStream zis = new ZipInputStream(new FileInputStream(fullPathIN));
                xmlTagInputStream = new TagInputStream(zis, procFileName, "processor");
              }
              else
                throw new FileNotFoundException(fullPathIN + " (The system cannot find the file specified,"
                    + "please pay special attention to the file name's case)");
            }
          }
        }
      }
      return xmlTagInputStream;
    } catch (DSEObjectNotFoundException e) {
      // Settings lookups throw DSEObjectNotFoundException. It is converted so that callers only
      // have to deal with IOException.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * This method does all the necessary processing when a processor must be
   * removed from memory.
   */
  public void end() {
    // Each loaded self-defined processor file is dropped by name before the processor externalizer
    // is cleared. After end(), DSEProcessor has no externalizer until one is set again.
    Enumeration theFileList = getProcessorFileList();
    while (theFileList.hasMoreElements()) {
      ProcessorExternalizer.resetProcessorFileNamed((String) theFileList.nextElement());
    }
    DSEProcessor.setExternalizer(null);
  }

  public static com.ibm.btt.base.Hashtable getCache() {
    try {
      // The cache is the table held by the current DSEProcessor externalizer, not the static
      // "cache" field of this class. Null is returned when that externalizer cannot be obtained.
      return DSEProcessor.getExternalizer().getCacheTable();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the creation date of a loaded self defined processor file.
   *
   * @param procFileName
   *            the processor file name
   * @return the creation date of the file
   */
  public static Date getDateCreationFileByFileName(String procFileName) {
    // The file must already be loaded. The lookup uses the upper-cased name and calls a method on
    // the result directly.
    return ((TagInputStream) theSelfDefinedProcTagInputStreams.get(procFileName.toUpperCase())).getDateCreationFile();
  }

  /**
   * Returns the creation date of the loaded self defined processor file
   * containing the given processor.
   *
   * @param processorName
   *            the processor name
   * @return the creation date of the file
   */
  public static Date getDateCreationFileByProcessorName(String processorName) {
    // Element [1] of the self-defined processor triplet is the file name. The creation date is
    // that of the file loaded for it, looked up by its upper-cased name.
    return ((TagInputStream) theSelfDefinedProcTagInputStreams.get(((String) Settings.getSgmlSelfDefinedProcessor(processorName)[1]).toUpperCase())).getDateCreationFile();
  }

  /**
   * Getter for an DSEProcessor based on a key value.
   *
   * @param key
   *            the key value
   * @return a DSEProcessor or null
   * @throws IOException
   */
  public static Cacheable getFromCache(String key) throws IOException {
    // Caching is delegated to the DSEProcessor externalizer, so the result depends on which
    // instance is installed there, not on this one.
    return DSEProcessor.getExternalizer().getFromCacheTable(key);
  }

  public KeyedCollection getNewKCollForProcessor(String processorName,
                                                 String tagId)
                                          throws IOException {

    // The file name in slot [1] must already be loaded. This method does not load the file, and it
    // uses the returned stream directly.
    String procFileName = (String) getSgmlSelfDefinedProcFileName(processorName)[1];
    TagInputStream tagStream = (TagInputStream) getSelfDefinedProcTagInputStreams().get(procFileName.toUpperCase());
    Tag kCollTag = tagStream.tagWithId(tagId);
    // The keyed collection is built by the data element externalizer, because its tag describes
    // data rather than a processor.
    return (KeyedCollection) DataElement.getExternalizer().convertTagToObject(kCollTag);
  }

  public static Enumeration getProcessorFileList() {
    // The keys are the upper-cased file names, not the names as originally passed.
    return theSelfDefinedProcTagInputStreams.keys();
  }

  public TagInputStream getSelfDefinedProcTagInputStream(String procFileName) {
    // Returns null when the file has not been loaded yet. Callers check for null and load it
    // through setSelfDefinedProcTagInputStream.
    return (TagInputStream) getSelfDefinedProcTagInputStreams().get(procFileName.toUpperCase());
  }

  /**
   * Returns the external representations of the self defined processor
   * definitions that have been created so far.
   *
   */
  public Hashtable getSelfDefinedProcTagInputStreams() {
    return theSelfDefinedProcTagInputStreams;
  }

  public synchronized TagOutputStream getSelfDefinedProcTagOutputStream(String procFileName)
                                                                 throws IOException {
    TagInputStream tis = getSelfDefinedProcTagInputStream(procFileName);
    return tis == null ? null : new TagOutputStream(tis.getSgmlFile(), tis.getKindOfFile());
  }

  /**
   * Method returning the self-defined processor file data associated with a
   * given processor.
   *
   * @param theProcessorName
   *            processor name
   * @return the flag, file name and path of the self-defined processor file
   */
  public Object[] getSgmlSelfDefinedProcFileName(String theProcessorName) {
    // Index [0] holds a Boolean saying whether a file name was configured, [1] the file name and
    // [2] its path. readObjectNonCache relies on this layout.
    return Settings.getSgmlSelfDefinedProcessor(theProcessorName);
  }

  /**
   * Tests if the DSEProcessor externalizer has caching enabled.
   *
   * @return true if caching enabled, false if not
   */
  public static boolean isCacheEnabled() {
    try {
      // Any failure to reach the processor externalizer reads as "caching disabled", so readObject
      // then always reads the processor afresh.
      return DSEProcessor.getExternalizer().isCachingEnabled();
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * This method searches among the attributes of the processorTag being rebuilt
   * ("theProcessorTag"), the ones containing a reference to real objects (i.e
   * context, refFlow, operationName, inputMapFmt, outputMapFmt, interStateFmt)
   * and then anchors these tags.
   *
   * @param theProcessorTag
   *            the tag taken from the input file
   * @param theTagInputStream
   *            the TagInputStream the file is read from
   */
  public static void linkAttributeRefs(Tag theProcessorTag,
                                       TagInputStream theTagInputStream)
                                throws IOException {
    Enumeration nodes = null;
    TagAttribute theTagAttribute = null;
    String theTagAttributeName = null;
    Object attributeValue = null;
    // The processor tag's attribute list is enumerated while sub tags are added to the processor
    // tag. Only the sub tag list changes inside the loop.
    nodes = theProcessorTag.getAttrList().elements();

    while (nodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) nodes.nextElement();
      theTagAttributeName = theTagAttribute.getName();
      attributeValue = theTagAttribute.getValue();

      // Attributes named "context" and "operationContext" are linked in the same way. Their value
      // is the id of the context tag.
      if (theTagAttributeName.equals("context") ||
          theTagAttributeName.equals("operationContext")) {
        linkSpecifiedContext(theProcessorTag,
                             theTagInputStream,
                             (String) attributeValue);
      }
      else if (theTagAttributeName.equals("refFlow")) {
        linkSpecifiedFlow(theProcessorTag,
                          theTagInputStream,
                          (String) attributeValue);
      }
      else if (theTagAttributeName.equals("operationName")) {
        linkSpecifiedOperation(theProcessorTag,
                               theTagInputStream,
                               (String) attributeValue);
      }
      else if (theTagAttributeName.equals("inputMapFmt") ||
               theTagAttributeName.equals("outputMapFmt") ||
               theTagAttributeName.equals("interStateFmt")) {
        // A temporary tag that shares the processor's name and attribute list receives the format
        // tag as its sub tag.
        Tag refFormatTag = new Tag();
        refFormatTag.setName(theProcessorTag.getName());

        refFormatTag.setAttrList(theProcessorTag.getAttrList());
        linkSpecifiedFormat(refFormatTag,
                            theTagInputStream,
                            (String) attributeValue);

        // A first faked refFormat Tag has been populated, now comes the real
        // refFormat Tag
        refFormatTag.setName("refFormat");
        // This detaches the processor's own attribute list, which is still being enumerated, so
        // the name and refId attributes added next do not go into it.
        refFormatTag.setAttrList(null);

        TagAttribute theRefIdAttribute = new TagAttribute("name",
                                                          theTagAttributeName);

        refFormatTag.getAttrList().addElement(theRefIdAttribute);
        theRefIdAttribute = new TagAttribute("refId",
                                             (String) attributeValue);
        refFormatTag.getAttrList().addElement(theRefIdAttribute);

        // Update here theProcessorTag
        theProcessorTag.addSubTag(refFormatTag);
      }// else-if
    }// while hasMoreElements
  }// linkAttributeRefs

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   */
  public static void linkAttributeRefs(Tag theProcessorTag,
                                       TagInputStream originalTagInputStream,
                                       TagInputStream fallbackTagInputStream)
                                throws IOException {
    Enumeration nodes = null;
    TagAttribute theTagAttribute = null;
    String theTagAttributeName = null;
    Object attributeValue = null;
    // This variant passes the fallback stream to each link. The fallback takes the place of the
    // main processor file when deciding where to search.
    nodes = theProcessorTag.getAttrList().elements();
    while (nodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) nodes.nextElement();
      theTagAttributeName = theTagAttribute.getName();
      attributeValue = theTagAttribute.getValue();

      if (theTagAttributeName.equals("context") ||
          theTagAttributeName.equals("operationContext")) {
        linkSpecifiedContext(theProcessorTag,
                             originalTagInputStream,
                             (String) attributeValue,
                             fallbackTagInputStream);
      }
      else if (theTagAttributeName.equals("refFlow")) {
        linkSpecifiedFlow(theProcessorTag,
                          originalTagInputStream,
                          (String) attributeValue,
                          fallbackTagInputStream);
      }
      else if (theTagAttributeName.equals("operationName")) {
        linkSpecifiedOperation(theProcessorTag,
                               originalTagInputStream,
                               (String) attributeValue,
                               fallbackTagInputStream);
      }
      else if (theTagAttributeName.equals("inputMapFmt") ||
               theTagAttributeName.equals("outputMapFmt") ||
               theTagAttributeName.equals("interStateFmt")) {
        Tag refFormatTag = new Tag();
        refFormatTag.setName(theProcessorTag.getName());

        // As in the two-stream-free version, the temporary tag first shares the processor's
        // attribute list. It is detached at 623 before its own attributes are added.
        refFormatTag.setAttrList(theProcessorTag.getAttrList());
        linkSpecifiedFormat(refFormatTag,
                            originalTagInputStream,
                            (String) attributeValue,
                            fallbackTagInputStream);

        // A first faked refFormat Tag has been populated, now comes the real
        // refFormat Tag
        refFormatTag.setName("refFormat");
        refFormatTag.setAttrList(null);

        TagAttribute theRefIdAttribute = new TagAttribute("name",
                                                          theTagAttributeName);

        refFormatTag.getAttrList().addElement(theRefIdAttribute);
        theRefIdAttribute = new TagAttribute("refId",
                                             (String) attributeValue);
        refFormatTag.getAttrList().addElement(theRefIdAttribute);

        // Update here theProcessorTag
        theProcessorTag.addSubTag(refFormatTag);
      }// else-if
    }// while hasMoreElements
  }// linkAttributeRefs

  /**
   * This method searches the parent context of the refFlowTag being created,
   * and then anchors it to the refFlowTag.
   */
  public static void linkContext(Tag theRefFlowTag,
                                 TagInputStream theTagInputStream)
                          throws IOException {
    Enumeration attNodes = null;
    TagAttribute theTagAttribute = null;
    String theRefIdAttrValue = null;

    // Get the parent context id
    attNodes = theRefFlowTag.getAttrList().elements();

    // If several "parent" attributes are present, the last one decides the context id.
    while (attNodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) attNodes.nextElement();
      if (theTagAttribute.getName().equals("parent")) {
        theRefIdAttrValue = (String) theTagAttribute.getValue();
      }
    }

    // A refFlow tag without a "parent" attribute gets no context linked. This is not an error.
    if (theRefIdAttrValue != null) {
      linkSpecifiedContext(theRefFlowTag,
                           theTagInputStream,
                           theRefIdAttrValue);
    }
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theRefFlowTag
   *            refFlow Tag
   * @param theOriginalTagInputStream
   *            Original TagInputStream for first attempt
   * @param theFallbackTagInputStream
   *            TagInputStream that is the fallback in case first attempt using
   *            theOriginalTagInputStream fails
   */
  public static void linkContext(Tag theRefFlowTag,
                                 TagInputStream theOriginalTagInputStream,
                                 TagInputStream theFallbackTagInputStream)
                          throws IOException {
    Enumeration attNodes = null;
    TagAttribute theTagAttribute = null;
    String theRefIdAttrValue = null;

    // Get the parent context id
    attNodes = theRefFlowTag.getAttrList().elements();

    while (attNodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) attNodes.nextElement();
      if (theTagAttribute.getName().equals("parent")) {
        theRefIdAttrValue = (String) theTagAttribute.getValue();
      }
    }

    // Same rule as the single-stream version: no "parent" attribute means no context is linked.
    if (theRefIdAttrValue != null) {
      linkSpecifiedContext(theRefFlowTag,
                           theOriginalTagInputStream,
                           theRefIdAttrValue,
                           theFallbackTagInputStream);
    }
  }

  /**
   * This method links a referenced to its real object equivalent.
   *
   * @param theRefTag
   *            the reference tag
   * @param theParentTag
   *            the parent tag of theRefTag
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param theIndex
   *            the index of refTag in parentTag
   */
  public static void linkRefData(Tag theRefTag,
                                 Tag theParentTag,
                                 TagInputStream theTagInputStream,
                                 int theIndex)
                          throws IOException {
    // Get referenced Id
    String theRefId = (String) ((TagAttribute) theRefTag.getAttrList().firstElement()).getValue();
    Tag theSubTag = null;

    // Identity, not equality, decides whether the tag comes from the main processor file. In that
    // case the reference always resolves in the data element definitions, whatever the modularity.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the data element
      // definitions
      try {
        theSubTag = DataElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + DataElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      // modularity is "split", so search in the currently loaded file
      try {
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theSubTag = DataElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + DataElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // Check if it is a composedTag and replace att from refTag
    if (theRefTag.isAComposedTag()) {
      try {
        // Get real value
        theSubTag = DataExternalizer.overrideTagAttributes(theSubTag,
                                                           theRefTag.getSubTags());
        // Go deeper in the theSubTag tag
        linkReferences(theRefTag,
                       theSubTag,
                       0,
                       theTagInputStream);
      }
      catch (DSEObjectNotFoundException e) {
        throw new IOException("DSEObjectNotFoundException occur when linking real tags of "
            + theSubTag + ", Error Msg:" + e.getMessage());
      }
    }
    // Link real object
    theParentTag.setSubTagAt(theSubTag, theIndex);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theRefTag
   *            the reference tag
   * @param theParentTag
   *            the parent tag of theRefTag
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param theIndex
   *            the index of refTag in parentTag
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for the linking
   *            of the data element
   */
  public static void linkRefData(Tag theRefTag,
                                 Tag theParentTag,
                                 TagInputStream theOriginalTagInputStream,
                                 int theIndex,
                                 TagInputStream theFallbackTagInputStream)
                          throws IOException {
    // Get referenced Id
    String theRefId = (String) ((TagAttribute) theRefTag.getAttrList().firstElement()).getValue();
    Tag theSubTag = null;

    // Here the fallback stream takes the place of the main processor file. When the two are the
    // same object, the data element definitions are searched.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the data element
      // definitions
      try {
        theSubTag = DataElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + DataElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      // modularity is "split", so search in the currently loaded file
      try {
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theSubTag = DataElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + DataElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // Check if it is a composedTag and replace att from refTag
    if (theRefTag.isAComposedTag()) {
      try {
        // Get real value
        theSubTag = DataExternalizer.overrideTagAttributes(theSubTag,
                                                           theRefTag.getSubTags());
        // Go deeper in the theSubTag tag
        linkReferences(theRefTag,
                       theSubTag,
                       0,
                       theOriginalTagInputStream,
                       theFallbackTagInputStream);
      }
      catch (DSEObjectNotFoundException e) {
        throw new IOException("DSEObjectNotFoundException occur when linking real tags of "
            + theSubTag + ", Error Msg:" + e.getMessage());
      }
    }
    // Link real object
    theParentTag.setSubTagAt(theSubTag, theIndex);
  }

  /**
   * This method links references (in the node param) in the processor tree to
   * their real object equivalent(in the same tree).
   *
   * @param theParentTag
   *            the parent tag to refTag
   * @param theRefTag
   *            the Tag being loaded into memory
   * @param theIndex
   *            the index of refTag in parentTag
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   */
  public static void linkReferences(Tag theParentTag,
                                    Tag theRefTag,
                                    int theIndex,
                                    TagInputStream theTagInputStream)
                             throws IOException, DSEObjectNotFoundException {
    // The main processor file is the fallback
    linkReferences(theParentTag,
                   theRefTag,
                   theIndex,
                   theTagInputStream,
                   DSEProcessor.getExternalizer().getTagInputStream());
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theParentTag
   *            the parent tag to refTag
   * @param theRefTag
   *            the Tag being loaded into memory
   * @param theIndex
   *            the index of refTag in parentTag
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for the linking
   */
  protected static void linkReferences(Tag theParentTag,
                                       Tag theRefTag,
                                       int theIndex,
                                       TagInputStream theOriginalTagInputStream,
                                       TagInputStream theFallbackTagInputStream)
                                throws IOException, DSEObjectNotFoundException {
    // Children are linked before their parent. Each child is handed its position so that refData
    // and refFmt children can be replaced in place.
    Tag theSubTag = null;
    int actualIndex = 0;
    Enumeration nodes = null;
    if (theRefTag.isAComposedTag()) {
      nodes = theRefTag.getSubTags().elements();
      // The enumeration is taken before the children are relinked. Replacements made with
      // setSubTagAt keep the positions, so actualIndex stays in step with the list.
      while (nodes.hasMoreElements()) {

        theSubTag = (Tag) nodes.nextElement();
        // Recursive call for ComposedTag
        linkReferences(theRefTag,
                       theSubTag,
                       actualIndex,
                       theOriginalTagInputStream,
                       theFallbackTagInputStream);
        actualIndex++;
      }
    }

    // If the theRefTag tag to be linked is a data type element (type), add the
    // type
    if (theRefTag.getName().equals("type")) {
      // A type tag is registered as a data type as soon as it is met. Failures are traced, not
      // thrown, so one bad type does not stop the rest of the file from linking.
      try {
        addType(theRefTag);
      }
      catch (IOException e) {
        // A failure to add the type is only traced
        if (Trace.doTrace("#CORE", 256, 4)) {
          Trace.trace("#CORE",
                      256,
                      4,
                      Settings.getTID(),
                      e.getMessage());
        }
      }
    }

    // Only one kind of reference is resolved per tag, chosen by its name. Tags with any other name
    // pass straight through to the attribute step.
    if (theRefTag.getName().equals("refData")) {
      linkRefData(theRefTag,
                  theParentTag,
                  theOriginalTagInputStream,
                  theIndex,
                  theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("refFmt")) {
      linkRefFmt(theRefTag,
                 theParentTag,
                 theOriginalTagInputStream,
                 theIndex,
                 theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("refKColl")) {
      linkRefKColl(theRefTag,
                   theOriginalTagInputStream,
                   theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("refFormat")) {
      linkRefFormat(theRefTag,
                    theOriginalTagInputStream,
                    theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("refService")) {
      linkRefService(theRefTag,
                     theOriginalTagInputStream,
                     theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("context")) {
      linkContext(theRefTag,
                  theOriginalTagInputStream,
                  theFallbackTagInputStream);
    }
    else if (theRefTag.getName().equals("refOpSteps")) {

      linkRefOpSteps(theRefTag,
                     theOriginalTagInputStream,
                     theFallbackTagInputStream);
    }
    // Attribute references are linked for every tag, including the reference tags handled above.
    // This adds sub tags for context, refFlow, operationName and the format attributes.
    linkAttributeRefs(theRefTag,
                      theOriginalTagInputStream,
                      theFallbackTagInputStream);
  }

  /**
   * This method links a refFmt reference to its real format object equivalent.
   *
   * @param theRefFmtTag
   *            the Tag being loaded into memory
   * @param theParentTag
   *            the parent tag to refTag
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param index
   *            the index of refTag in parentTag
   */
  public static void linkRefFmt(Tag theRefFmtTag,
                                Tag theParentTag,
                                TagInputStream theTagInputStream,
                                int index)
                         throws IOException {
    // Get referenced Id
    String theRefId = (String) ((TagAttribute) theRefFmtTag.getAttrList().firstElement()).getValue();

    Tag fmtTag = null;

    // When the main processor file is being linked, formats always come from the format
    // definitions file.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the format
      // definitions
      try {
        fmtTag = FormatElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefFmtTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + FormatElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is "split", so search in the currently loaded file
        fmtTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefFmtTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        fmtTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          fmtTag = FormatElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefFmtTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + FormatElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The refFmt tag is replaced in the parent, not given a child.
    theParentTag.setSubTagAt(fmtTag, index);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theRefFmtTag
   *            the Tag being loaded into memory
   * @param theParentTag
   *            the parent tag to refTag
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param index
   *            the index of refTag in parentTag
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for linking
   */
  public static void linkRefFmt(Tag theRefFmtTag,
                                Tag theParentTag,
                                TagInputStream theOriginalTagInputStream,
                                int index,
                                TagInputStream theFallbackTagInputStream)
                         throws IOException {
    // Get referenced Id
    String theRefId = (String) ((TagAttribute) theRefFmtTag.getAttrList().firstElement()).getValue();

    Tag fmtTag = null;

    // The fallback stream plays the role of the main processor file. When it is the stream being
    // linked, the format definitions are used.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the format definitions
      try {
        fmtTag = FormatElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefFmtTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + FormatElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is "split", so search in the currently loaded file
        fmtTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefFmtTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        fmtTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          fmtTag = FormatElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefFmtTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + FormatElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The refFmt tag is replaced at index in the parent.
    theParentTag.setSubTagAt(fmtTag, index);
  }

  /**
   * This method links a refFormat reference to its real format object
   * equivalent.
   *
   * @param theRefFormatTag
   *            the Tag being loaded into memory
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   */
  public static void linkRefFormat(Tag theRefFormatTag,
                                   TagInputStream theTagInputStream)
                            throws IOException {

    // Get the parameter refId of the refFormat tag
    String theRefIdAttrValue = null;
    Enumeration formatAttNodes = theRefFormatTag.getAttrList().elements();
    TagAttribute theTagAttribute;

    // If refId is missing, null is passed on as the id to look up.
    while (formatAttNodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) formatAttNodes.nextElement();
      if (theTagAttribute.getName().equals("refId")) {
        theRefIdAttrValue = (String) theTagAttribute.getValue();
      }
    }
    // The format tag is added as a child of the refFormat tag itself. The refFormat tag stays in
    // the tree.
    linkSpecifiedFormat(theRefFormatTag,
                        theTagInputStream,
                        theRefIdAttrValue);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theRefFormatTag
   *            the Tag being loaded into memory
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for linking of
   *            refFormat tag
   */
  public static void linkRefFormat(Tag theRefFormatTag,
                                   TagInputStream theOriginalTagInputStream,
                                   TagInputStream theFallbackTagInputStream)
                            throws IOException {

    // Get the parameter refId of the refFormat tag
    String theRefIdAttrValue = null;
    Enumeration formatAttNodes = theRefFormatTag.getAttrList().elements();
    TagAttribute theTagAttribute;

    // If several refId attributes are present, the last one is used.
    while (formatAttNodes.hasMoreElements()) {
      theTagAttribute = (TagAttribute) formatAttNodes.nextElement();
      if (theTagAttribute.getName().equals("refId")) {
        theRefIdAttrValue = (String) theTagAttribute.getValue();
      }
    }
    linkSpecifiedFormat(theRefFormatTag,
                        theOriginalTagInputStream,
                        theRefIdAttrValue,
                        theFallbackTagInputStream);
  }

  /**
   * This method links a refKColl reference to its real object equivalent.
   *
   * @param theKCollTag
   *            the Tag being loaded into memory
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   */
  public static void linkRefKColl(Tag theKCollTag,
                                  TagInputStream theTagInputStream)
                           throws IOException {
    // Unlike refFormat, which searches by the name refId, refKColl takes its id from the first
    // attribute, whatever its name.
    String theRefId = (String) ((TagAttribute) (theKCollTag.getAttrList().firstElement())).getValue();
    Tag theSubTag = null;

    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the data element
      // definitions
      try {
        theSubTag = DataElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theKCollTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + DataElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theKCollTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException e) {
        try {
          // ...then in the generic declarations
          theSubTag = DataElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex) {
          throw new IOException("Tag  " + theKCollTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + e.getMessage()
              + ". " + ex.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + DataElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The referenced keyed collection is added as a child. The refKColl tag stays in the tree and
    // is not replaced.
    theKCollTag.addSubTag(theSubTag);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theKCollTag
   *            the Tag being loaded into memory
   * @param theOriginalTagInputStream
   *            TagInputStream used to read tags
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for linking of
   *            refKColl
   */
  public static void linkRefKColl(Tag theKCollTag,
                                  TagInputStream theOriginalTagInputStream,
                                  TagInputStream theFallbackTagInputStream)
                           throws IOException {
    String theRefId = (String) ((TagAttribute) (theKCollTag.getAttrList().firstElement())).getValue();
    Tag theSubTag = null;

    // The fallback stream acts as the main processor file, so when the streams are the same, the
    // data element definitions are searched.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the data element
      // definitions
      try {
        theSubTag = DataElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theKCollTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + DataElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theKCollTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException e) {
        try {
          // ...then in the generic declarations
          theSubTag = DataElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex) {
          throw new IOException("Tag  " + theKCollTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + e.getMessage()
              + ". " + ex.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + DataElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The keyed collection becomes a child of the refKColl tag.
    theKCollTag.addSubTag(theSubTag);
  }

  /**
   * This method links a refOpSteps reference to its real object equivalent.
   *
   * @param theOpTag
   *            the Tag being loaded into memory
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   */
  public static void linkRefOpSteps(Tag theOpTag,
                                    TagInputStream theTagInputStream)
                             throws IOException {
    // refOpSteps takes its id from the last attribute, unlike the other reference tags, which use
    // the first attribute or the one named refId.
    String theRefId = (String) ((TagAttribute) (theOpTag.getAttrList().lastElement())).getValue();
    Tag theSubTag = null;

    // refOpSteps is accepted only in self-defined processor files. Meeting it while linking the
    // main processor file is an error.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // refOpSteps tags are resolved only in self-defined processor files
      throw new IOException("Tag  " + theOpTag + " located in "
          + theTagInputStream.getSgmlFile()
          + " : A refOpSteps tag only can appear in a self-defined processor");

    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theOpTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        // modularity is mixed, try to resolve tag in the currently loaded
        // file first ...
        theSubTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        // ...then among the operation definitions
        try {
          theSubTag = BTTOperation.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theOpTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + BTTOperation.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed

    // The operation steps become a child of the refOpSteps tag.
    theOpTag.addSubTag(theSubTag);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theOpTag
   *            the Tag being loaded into memory
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for linking of
   *            refOpSteps
   */
  public static void linkRefOpSteps(Tag theOpTag,
                                    TagInputStream theOriginalTagInputStream,
                                    TagInputStream theFallbackTagInputStream)
                             throws IOException {
    String theRefId = (String) ((TagAttribute) (theOpTag.getAttrList().lastElement())).getValue();
    Tag theSubTag = null;

    // The fallback stream counts as the main processor file, so refOpSteps found while linking it
    // is rejected.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // refOpSteps tags are resolved only in self-defined processor files
      throw new IOException("Tag  " + theOpTag + " located in "
          + theOriginalTagInputStream.getSgmlFile()
          + " : A refOpSteps tag only can appear in a self-defined processor");

    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theOpTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        // modularity is mixed, try to resolve tag in the currently loaded
        // file first ...
        theSubTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        // ...then among the operation definitions
        try {
          theSubTag = BTTOperation.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theOpTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + BTTOperation.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed

    // The operation steps become a child of the refOpSteps tag.
    theOpTag.addSubTag(theSubTag);
  }

  /**
   * This method links a refService reference to its real object equivalent.
   *
   * @param theRefServiceTag
   *            the Tag being loaded into memory
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   */
  public static void linkRefService(Tag theRefServiceTag,
                                    TagInputStream theTagInputStream)
                             throws IOException {

    // Get the value of the refId of the refService
    TagAttribute theTagAttribute = null;
    String theRefId = null;
    Enumeration theNodesEnum = null;

    theNodesEnum = theRefServiceTag.getAttrList().elements();
    while (theNodesEnum.hasMoreElements()) {
      theTagAttribute = (TagAttribute) theNodesEnum.nextElement();
      // The last refId attribute wins. If none is present, null is looked up.
      if (theTagAttribute.getName().equals("refId")) {
        theRefId = (String) theTagAttribute.getValue();
      }
    }
    Tag theSvcTag = null;
    // Linking the main processor file always takes services from the service definitions.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the service
      // definitions
      try {
        theSvcTag = Service.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefServiceTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + Service.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is "split", so search in the currently loaded file
        theSvcTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefServiceTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSvcTag = theTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theSvcTag = Service.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefServiceTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + Service.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        } // catch
      } // catch
    } // modularity is mixed or not

    // The service tag becomes a child of the refService tag.
    theRefServiceTag.addSubTag(theSvcTag);
  }

  /**
   * Similar to method above, but adding an extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param theRefServiceTag
   *            the Tag being loaded into memory
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param theFallbackTagInputStream
   *            TagInputStream which is to be used as fallback in case linking
   *            within the "normal" file fails
   */
  public static void linkRefService(Tag theRefServiceTag,
                                    TagInputStream theOriginalTagInputStream,
                                    TagInputStream theFallbackTagInputStream)
                             throws IOException {

    // Get the value of the refId of the refService
    TagAttribute theTagAttribute = null;
    String theRefId = null;
    Enumeration theNodesEnum = null;

    theNodesEnum = theRefServiceTag.getAttrList().elements();
    while (theNodesEnum.hasMoreElements()) {
      theTagAttribute = (TagAttribute) theNodesEnum.nextElement();
      if (theTagAttribute.getName().equals("refId")) {
        theRefId = (String) theTagAttribute.getValue();
      }
    }
    Tag theSvcTag = null;
    // The fallback stream stands in for the main processor file in deciding where to search.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the service definitions
      try {
        theSvcTag = Service.getExternalizer()
            .getTagInputStream()
            .tagWithId(theRefId);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + theRefServiceTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + theRefId
            + "' must be added to the file: "
            + Service.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is "split", so search in the currently loaded file
        theSvcTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + theRefServiceTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + theRefId + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theSvcTag = theOriginalTagInputStream.tagWithId(theRefId);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theSvcTag = Service.getExternalizer()
              .getTagInputStream()
              .tagWithId(theRefId);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + theRefServiceTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + theRefId
              + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + Service.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        } // catch
      } // catch
    } // modularity is mixed or not

    // The service tag becomes a child of the refService tag.
    theRefServiceTag.addSubTag(theSvcTag);
  }

  /**
   * This method searches a context by its id and then anchors the real object
   * to the destinationTag.
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the context tag to search
   */
  public static void linkSpecifiedContext(Tag destinationTag,
                                          TagInputStream theTagInputStream,
                                          String id)
                                   throws IOException {
    // "null" and "nil" mean no context
    if ((id == null) || id.equals("null") || id.equals("nil")) {
      return;
    }
    Tag theContextTag = null;

    // Contexts used by the main processor file always come from the context definitions.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the context
      // definitions
      try {
        theContextTag = Context.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + Context.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theContextTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theContextTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException e) {
        try {
          // ...then in the generic declarations
          theContextTag = Context.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + e.getMessage()
              + ". " + ex.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + Context.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The context tag is added as a child of the destination tag.
    destinationTag.addSubTag(theContextTag);
  }

  /**
   * Similar to method above ,but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theOriginalTagInputStream
   *            TagInputStream used
   * @param id
   *            ID of the context tag to search
   * @param theFallbackTagInputStream
   *            TagInputStream being the fallback
   */
  public static void linkSpecifiedContext(Tag destinationTag,
                                          TagInputStream theOriginalTagInputStream,
                                          String id,
                                          TagInputStream theFallbackTagInputStream)
                                   throws IOException {
    // "null" and "nil" mean no context
    if ((id == null) || id.equals("null") || id.equals("nil")) {
      return;
    }
    Tag theContextTag = null;

    // The fallback stream stands in for the main processor file, so identical streams send the
    // lookup to the context definitions.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the context definitions
      try {
        theContextTag = Context.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + Context.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theContextTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theContextTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException e) {
        try {
          // ...then in the generic declarations
          theContextTag = Context.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + e.getMessage()
              + ". " + ex.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + Context.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The context tag is added as a child of the destination tag.
    destinationTag.addSubTag(theContextTag);
  }

  /**
   * This method searches a flow by its id and then anchors the real object to
   * the destinationTag.
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the flow tag to search
   */
  public static void linkSpecifiedFlow(Tag destinationTag,
                                       TagInputStream theTagInputStream,
                                       String id)
                                throws IOException {
    Tag theFlowTag = null;

    // Flows are processor tags, so inside the main file a refFlow resolves within that same file.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the same file
      try {
        theFlowTag = DSEProcessor.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);

      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + DSEProcessor.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theFlowTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theFlowTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // ...then in the main processor file
          theFlowTag = DSEProcessor.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);

        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + DSEProcessor.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The sub tags of the flow are added as a single element
    destinationTag.getSubTags()
        .add(theFlowTag.getSubTags());
  }

  /**
   * Similar to the one above, but extra parameter allows to specify an
   * alternative TagInputStream that has to be used to link the refFlow tag
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the flow tag to search
   * @param theFallbackTagInputStream
   *            TagInputStream that acts as a fallback in case linking with
   *            respect to theOriginalTagInputStream does not succeed
   */
  public static void linkSpecifiedFlow(Tag destinationTag,
                                       TagInputStream theOriginalTagInputStream,
                                       String id,
                                       TagInputStream theFallbackTagInputStream)
                                throws IOException {
    Tag theFlowTag = null;

    // When both streams are the same file, the flow is searched only there.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Flow and referring tags are within the same file
      try {
        theFlowTag = theFallbackTagInputStream.tagWithId(id);

      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + theFallbackTagInputStream.getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theFlowTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theFlowTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // In "mixed" mode the flow is looked up in the fallback file, which is usually the main
          // processor file.
          theFlowTag = theFallbackTagInputStream.tagWithId(id);

        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + ex.getMessage() + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + theFallbackTagInputStream.getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The sub tags of the flow are added as a single element
    destinationTag.getSubTags()
        .add(theFlowTag.getSubTags());
  }

  /**
   * This method searches a format by its id and then anchors the real object to
   * the destinationTag.
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the format tag to search
   */
  public static void linkSpecifiedFormat(Tag destinationTag,
                                         TagInputStream theTagInputStream,
                                         String id)
                                  throws IOException {
    Tag theFmtTag = null;

    // Formats referenced from the main processor file always come from the format definitions.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the format
      // definitions
      try {
        theFmtTag = FormatElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + FormatElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theFmtTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theFmtTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theFmtTag = FormatElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + FormatElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not
    // The format tag is added as a child. This is how both refFormat tags and the temporary tags
    // in linkAttributeRefs receive it.
    destinationTag.addSubTag(theFmtTag);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theOriginalTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the format tag to search
   * @param theFallbackTagInputStream
   *            TagInputStream that has to be used as fallback for the linking
   */
  public static void linkSpecifiedFormat(Tag destinationTag,
                                         TagInputStream theOriginalTagInputStream,
                                         String id,
                                         TagInputStream theFallbackTagInputStream)
                                  throws IOException {
    Tag theFmtTag = null;

    // The fallback stream stands in for the main processor file, so identical streams send the
    // lookup to the format definitions.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the format definitions
      try {
        theFmtTag = FormatElement.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + FormatElement.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theFmtTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theFmtTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theFmtTag = FormatElement.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theOriginalTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + ex.getMessage() + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
              + FormatElement.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not
    // The format tag is added as a child of the destination tag.
    destinationTag.addSubTag(theFmtTag);
  }

  /**
   * This method searches a operation by its id and then anchors the real object
   * to the destinationTag.
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theTagInputStream
   *            the TagInputStream used to read tags
   * @param id
   *            the id of the operation tag to search
   */
  public static void linkSpecifiedOperation(Tag destinationTag,
                                            TagInputStream theTagInputStream,
                                            String id)
                                     throws IOException {
    Tag theOperationTag = null;

    // Operations referenced from the main processor file always come from the operation
    // definitions.
    if (DSEProcessor.getExternalizer().getTagInputStream() == theTagInputStream) {
      // Linking within the main processor file: look in the operation
      // definitions
      try {
        theOperationTag = BTTOperation.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + BTTOperation.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theOperationTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theOperationTag = theTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theOperationTag = BTTOperation.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex1) {
          throw new IOException("Tag  " + destinationTag + " located in "
              + theTagInputStream.getSgmlFile()
              + " is referring to a tag that does not exist. " + ex.getMessage()
              + ". " + ex1.getMessage()
              + ". Since modularity is '" + "mixed"
              + "' a tag with 'id=" + id + "' must be added to the file: '"
              + theTagInputStream.getSgmlFile() + "' or file: '"
              + BTTOperation.getExternalizer()
                  .getTagInputStream()
                  .getSgmlFile() + "'");
        }// catch
      }// catch
    }// modularity is mixed or not

    // The operation tag is added as a child of the destination tag.
    destinationTag.addSubTag(theOperationTag);
  }

  /**
   * Similar to method above, but adding extra parameter specifying the
   * TagInputStream that has to be used as a fallback in case linking has to be
   * done with respect to another TagInputStream. With mixed modularity, the
   * operation is finally searched in its self defined operation file.
   *
   * @param destinationTag
   *            the destination tag to which links are made
   * @param theOriginalTagInputStream
   *            TagInputStream used
   * @param id
   *            the id of the operation tag to search
   * @param theFallbackTagInputStream
   *            TagInputStream used as fallback
   */
  public static void linkSpecifiedOperation(Tag destinationTag,
                                            TagInputStream theOriginalTagInputStream,
                                            String id,
                                            TagInputStream theFallbackTagInputStream)
                                     throws IOException {
    Tag theOperationTag = null;

    // Identical streams mean the main-file case, so the operation definitions are searched.
    if (theFallbackTagInputStream == theOriginalTagInputStream) {
      // Linking within the fallback file: look in the operation definitions
      try {
        theOperationTag = BTTOperation.getExternalizer()
            .getTagInputStream()
            .tagWithId(id);
      }
      catch (IOException e) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + e.getMessage()
            + ".  A tag with 'id=" + id + "' must be added to the file: "
            + BTTOperation.getExternalizer()
                .getTagInputStream()
                .getSgmlFile());
      }
    }
    else if ("split".equals(Settings.getModularityValue())) {
      try {
        // modularity is split, so search in the currently loaded file
        theOperationTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        throw new IOException("Tag  " + destinationTag + " located in "
            + theOriginalTagInputStream.getSgmlFile()
            + " is referring to a tag that does not exist. " + ex.getMessage()
            + ". Since modularity is '" + "split"
            + "' a tag with 'id=" + id + "' must be added to the file: "
            + theOriginalTagInputStream.getSgmlFile());
      }
    }
    else if ("mixed".equals(Settings.getModularityValue())) {
      // modularity is "mixed", so first search in the currently loaded file
      try {
        theOperationTag = theOriginalTagInputStream.tagWithId(id);
      }
      catch (IOException ex) {
        try {
          // ...then in the generic declarations
          theOperationTag = BTTOperation.getExternalizer()
              .getTagInputStream()
              .tagWithId(id);
        }
        catch (IOException ex1) {
          // ...then in the self defined operation file
          String opFileName = "";
          try {
            // Element [1] of the operation triplet is the file name and [2] its path.
            Object[] opTriplet = ((OperationExternalizer) BTTOperation.getExternalizer()).getSgmlSelfDefinedOpFileName(id);

            opFileName = (String) opTriplet[1];
            String opPath = (String) opTriplet[2];
            TagInputStream opTagInputStream = ((OperationExternalizer) BTTOperation.getExternalizer()).getSelfDefinedOpTagInputStream(opFileName);

            // If the operation file is not loaded yet
            if (opTagInputStream == null) {
              opTagInputStream = ((OperationExternalizer) BTTOperation.getExternalizer()).createSelfDefinedOpTagInputStream(opFileName,
                                                                                opPath);
            }
            // The whole operation file is wrapped in a temporary composed tag and linked before
            // the operation is taken from it. The returned operation then already has its
            // references resolved.
            Tag tempComposedTag = new Tag();
            tempComposedTag.setSubTags(opTagInputStream.getTags());
            tempComposedTag.setIsAComposedTag(true);
            OperationExternalizer.linkReferences(tempComposedTag,
                                                 tempComposedTag,
                                                 0,
                                                 0,
                                                 opTagInputStream);

            // An operation missing from its own file is reported by the IOException handler below,
            // which lists all three files searched.
            theOperationTag = opTagInputStream.tagWithId(id);

          } catch (DSEObjectNotFoundException dsenEx) {
              throw new IOException("Tag  " + destinationTag + " located in " + theOriginalTagInputStream.getSgmlFile()
                  + " is referring to a tag that does not exist that can not be linked " + dsenEx.getMessage());
          } catch (IOException ioEx) {
            throw new IOException("Tag  " + destinationTag + " located in "
                + theOriginalTagInputStream.getSgmlFile()
                + " is referring to a tag that does not exist. "
                + ex.getMessage() + ". " + ex1.getMessage() + ". "
                + ioEx.getMessage() + ". Since modularity is '"
                + "mixed" + "' a tag with 'id=" + id
                + "' must be added to the file: '"
                + theOriginalTagInputStream.getSgmlFile() + "' or file: '"
                + BTTOperation.getExternalizer()
                    .getTagInputStream()
                    .getSgmlFile() + "' or file: '" + opFileName + "'");
          }// catch
        }// catch
      }// catch
    }// modularity is mixed or not

    // The operation tag is added as a child of the destination tag.
    destinationTag.addSubTag(theOperationTag);
  }

  /**
   * Sets up the base.Exeternalizer tagClassTable to the hashtable returned
   * by Settings.getTagClassTableForProcessors()
   */
  public void makeTagClassTable() {
    // The table comes from the processor settings. convertTagToObject consults it before trying
    // class names.
    setTagClassTable(Settings.getTagClassTableForProcessors());
  }

  /**
   * Adds a DSEProcessor to the cache.
   *
   * @param cacheEntry
   *            the Cacheable to add
   * @throws IOException
   */
  public static void putIntoCache(Cacheable cacheEntry)
                           throws IOException {
    try {

      // HTML processors are cleared before being cached
      if (cacheEntry instanceof DSEHtmlProcessor) {
        DSEHtmlProcessor myProc = (DSEHtmlProcessor) cacheEntry;
        myProc.clear();
      }
      DSEProcessor.getExternalizer().putIntoCacheTable(cacheEntry);
    }
    catch (IOException ex) {
      // Do nothing
    }
  }

  /**
   * Returns the processor from the cache when caching is enabled and it is
   * cached, otherwise reads it.
   *
   * @param processorName
   *            the processor name
   * @return a DSEProcessor object
   * @throws IOException
   */
  public Object readObject(String processorName)
                    throws IOException {
    // A cache miss, or caching switched off, falls through to a full read from the tag streams.
    if (isCacheEnabled()) {
      Cacheable myProc = ProcessorExternalizer.getFromCache(processorName);
      if (myProc != null) {
        return myProc;
      }
    }
    return readObjectNonCache(processorName);
  }

  /**
   * Creates and returns the DSEProcessor object identified by the given
   * processor name.
   *
   * @param processorName
   *            the processor name
   * @return a DSEProcessor object
   * @throws IOException
   */
  public Object readObjectNonCache(String processorName)
                            throws IOException {
    String modularity = Settings.getModularityValue();
    String procFileName = null;
    Tag processorTag = null;
    Object theProcessor = null;

    // First try with the generic processor file
    if (!modularity.equals("split")) {
      procFileName = getTagInputStream().getSgmlFile();

      try {
        processorTag = getTagInputStream().tagWithId(processorName);
      }
      catch (IOException e) {
        // With "grouped" every processor must be in the generic file, so a miss is final. With
        // "mixed" the search continues in the self-defined file.
        if (modularity.equals("grouped")) {
          throw new IOException("Error with generic processor file: '"
              + procFileName + "'.  Modularity is '"
              + "grouped"
              + "', but the processor '" + processorName
              + "' was not found inside '" + procFileName + "'");
        }
        // mixed modularity, further search the processor Tag
      }// catch
    }

    // Not found yet: try with the self-defined processor file
    if (processorTag == null) {

      Object[] processorTriplet = null;

      // flag, file name and path of the self-defined processor file
      processorTriplet = getSgmlSelfDefinedProcFileName(processorName);

      String selfDefinedProcFileName = (String) processorTriplet[1];
      String path = (String) processorTriplet[2];

      TagInputStream sdpTagInputStream = getSelfDefinedProcTagInputStream(selfDefinedProcFileName);
      // Load the file if it has not been loaded yet
      if (sdpTagInputStream == null) {
        // The self-defined file is read, linked and registered once. Later lookups reuse it from
        // the static table.
        try {
          setSelfDefinedProcTagInputStream(selfDefinedProcFileName,
                                           path);
        }
        catch (IOException ex) {

          // Slot [0] is false when no file name was configured for the processor. The error then
          // reminds the user that the file name defaults to the processor name plus ".XML".
          if (!((Boolean) processorTriplet[0]).booleanValue()) {
            // No file name was specified for the processor
            throw new IOException("Error with self defined processor '"
                + processorName + "':  " + ex
                + System.getProperty("line.separator")
                + "Remember when you work with self defined processor "
                + "that you need either to specify in DSE.INI the name of"
                + " the file where the self defined processor '"
                + processorName
                + "' is located, or to change the file name of the self "
                + "defined processor to '" + processorName + ".XML'");
          }
          else {
            // Specified the name of the file where the processor is located
            throw new IOException("Error with self defined processor file: '"
                + selfDefinedProcFileName + "'.  " + ex.getMessage());
          }
        }// catch

        // Read back from the table. setSelfDefinedProcTagInputStream returns without error only
        // after it has registered the stream.
        sdpTagInputStream = getSelfDefinedProcTagInputStream(selfDefinedProcFileName);
      }// if tag=null

      try {
        processorTag = sdpTagInputStream.tagWithId(processorName);

      }
      catch (IOException e) {
        // The message depends on the modularity. "mixed" names both files searched, and every
        // other value is reported as "split".
        if (modularity.equals("mixed")) {
          throw new IOException("Error with processor: '" + processorName
              + "'.  Modularity is '" + "mixed"
              + "', but the processor '" + processorName
              + "' was not found inside '" + getTagInputStream().getSgmlFile()
              + "' or '" + sdpTagInputStream.getSgmlFile() + "'.");
        }
        throw new IOException("Error with self defined processor file: '"
            + sdpTagInputStream.getSgmlFile()
            + "'.  Modularity is '" + "split"
            + "', but the processor '" + processorName
            + "' was not found inside '" + sdpTagInputStream.getSgmlFile()
            + "'");
      }// catch
      // The file recorded here is the one named in the error message if building the processor
      // fails.
      procFileName = sdpTagInputStream.getSgmlFile();
    }

    try {
      // The tag is built into an object on every call. readObjectNonCache does not put the result
      // into the cache.
      theProcessor = convertTagToObject(processorTag);
    }
    catch (IOException ex) {
      // Report the processor file in which the error occurred
      throw new IOException("Error with file: '" + procFileName + "'.  "
          + ex.getMessage());
    }
    return (theProcessor);
  }

  /**
   * Returns the Tag at the given index of a self-defined processor file.
   *
   * @param id
   *            index of the tag
   * @param procFileName
   *            procFileName defining processor
   * @return the tag
   */
  public Tag readTag(int id,
                     String procFileName)
              throws IOException {
    TagInputStream sdpTagInputStream = null;
    Tag currentTag = null;

    String modularity = Settings.getModularityValue();
    try {
      // Reading by index applies only to self-defined files, which exist only with "mixed" or
      // "split".
      if (modularity.equals("mixed")
          || modularity.equals("split")) {
        try {
          sdpTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
          if (sdpTagInputStream == null) {
            // This exact text is matched at 2651 to trigger loading the file.
            throw new IOException("TagInputStream corresponding to the self-defined processor file "
                + procFileName + " not created.");
          }
        }
        catch (Exception ex) {
          throw new IOException(ex.getMessage());
        }
        currentTag = sdpTagInputStream.readTag(id);
      }
      else {
        throw new IOException("Modularity tag value in .INI file is nor mixed"
            + " and neither split.");
      }
    }
    catch (Exception ex) {
      // The failure from the inner block is recognised only by its exact message text. The check
      // at 2636 must build the same string, or a missing file is no longer loaded here and the
      // error is simply rethrown. A non-IOException caught at 2640 also reaches this point through
      // its own message.
      if (ex.getMessage().equals("TagInputStream corresponding to the self-defined processor file "
          + procFileName + " not created.")) {
        // Load the file from the default path
        try {
          // An empty path makes createSelfDefinedProcTagInputStream fall back to the
          // "paths.processors" setting, or to the sgml path if that setting is absent. Only the
          // file name from the caller is kept.
          setSelfDefinedProcTagInputStream(procFileName, "");
          sdpTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
          currentTag = sdpTagInputStream.readTag(id);
        }
        catch (Exception exc) {
          throw new IOException("Regarding to the "
              + procFileName
              + " file, the following exception has been thrown: "
              + exc.getMessage());
        }

      }
      else {
        throw new IOException(ex.getMessage());
      }
    }
    return currentTag;
  }

  /**
   * This method creates a new externalizer from the main processor file, links
   * its references, installs it and forgets the loaded self defined processor
   * files.
   *
   * @throws IOException
   *             if any problem occurs during creation
   * @throws DSEObjectNotFoundException
   */
  public void reset()
             throws IOException, DSEObjectNotFoundException {
    // The new externalizer is linked completely before it is installed, so a linking failure
    // leaves the current one in place.
    ProcessorExternalizer theNewExternalizer = createNewExternalizer();

    Tag theNewExternalizerComposedTag = new Tag();
    theNewExternalizerComposedTag.setSubTags(theNewExternalizer.getTagInputStream()
        .getTags());
    theNewExternalizerComposedTag.setIsAComposedTag(true);
    // The new main file is its own fallback, so its references resolve against the generic
    // definitions. The new one is not installed until linking has succeeded.
    linkReferences(theNewExternalizerComposedTag,
                   theNewExternalizerComposedTag,
                   0,
                   theNewExternalizer.getTagInputStream(),
                   theNewExternalizer.getTagInputStream());
    DSEProcessor.setExternalizer(theNewExternalizer);
    // Self-defined processor files are forgotten rather than reloaded. They are read again the
    // next time they are needed.
    ProcessorExternalizer.theSelfDefinedProcTagInputStreams = new com.ibm.btt.base.Hashtable();
  }

  /**
   * Reloads the given processor. Unless modularity is "split", the main processor
   * file is read again and used as source.
   */
  public void reset(String processorName)
             throws IOException, DSEObjectNotFoundException {
    // modularity is "split"?
    String modularity = Settings.getModularityValue();
    // With "split" no main-file stream is passed, so the processor is reloaded from its
    // self-defined file only.
    if (modularity.equals("split")) {
      reset(processorName,
            null,
            new com.ibm.btt.base.Hashtable());
      return;
    }

    ProcessorExternalizer theNewExternalizer = createNewExternalizer();

    Tag theNewExternalizerComposedTag = new Tag();
    theNewExternalizerComposedTag.setSubTags(theNewExternalizer.getTagInputStream()
        .getTags());
    theNewExternalizerComposedTag.setIsAComposedTag(true);
    // The new main file is its own fallback, so its references resolve against the generic
    // definitions.
    linkReferences(theNewExternalizerComposedTag,
                   theNewExternalizerComposedTag,
                   0,
                   theNewExternalizer.getTagInputStream(),
                   theNewExternalizer.getTagInputStream());
    reset(processorName,
          theNewExternalizer.getTagInputStream(),
          new com.ibm.btt.base.Hashtable());
  }

  /**
   * Reloads each of the given processors. Unless modularity is "split", the
   * main processor file is read again and used as source.
   *
   * @param theProcessorNamesEnum
   *            an Enumeration of processor names (Strings).
   */
  public void reset(Enumeration theProcessorNamesEnum)
             throws IOException, DSEObjectNotFoundException {
    // A single table is shared across all names, so a self-defined file holding several of the
    // processors is read and linked once per call.
    com.ibm.btt.base.Hashtable theLoadedSGMLHashFiles = new com.ibm.btt.base.Hashtable();
    // With "split" the main file is not reread at all. Every processor comes from its own file.
    if (Settings.getModularityValue().equals("split")) {
      while (theProcessorNamesEnum.hasMoreElements()) {
        reset((String) theProcessorNamesEnum.nextElement(),
              null,
              theLoadedSGMLHashFiles);
      }
      return;
    }// modularity is "split"

    // For "grouped" and "mixed" the main processor file is reread once and used as the source for
    // every name.
    ProcessorExternalizer theNewExternalizer = createNewExternalizer();
    Tag theNewExternalizerComposedTag = new Tag();
    theNewExternalizerComposedTag.setSubTags(theNewExternalizer.getTagInputStream()
        .getTags());
    theNewExternalizerComposedTag.setIsAComposedTag(true);
    linkReferences(theNewExternalizerComposedTag,
                   theNewExternalizerComposedTag,
                   0,
                   theNewExternalizer.getTagInputStream(),
                   theNewExternalizer.getTagInputStream());
    TagInputStream infimostream = theNewExternalizer.getTagInputStream();

    while (theProcessorNamesEnum.hasMoreElements()) {
      reset((String) theProcessorNamesEnum.nextElement(),
            infimostream,
            theLoadedSGMLHashFiles);
    }
  }

  /**
   * This method reloads a processor from the given main processor file stream,
   * or else from its self defined processor file. If the tag is not found, it
   * is removed from memory.
   *
   * @param theProcessorName
   *            the processor name
   * @param infimostream
   *            the main processor file tagInputStream
   * @param theLoadedSgmlTaggedSelfDefinedProcTagInputStream
   *            the self defined processor files read so far
   */
  protected void reset(String theProcessorName,
                       TagInputStream infimostream,
                       com.ibm.btt.base.Hashtable theLoadedSgmlTaggedSelfDefinedProcTagInputStream)
                throws IOException {
    String modularity = Settings.getModularityValue();

    // First try with the main processor file
    boolean resetDone = false;
    // The main-file stream is only consulted when one is given and modularity is not "split".
    if (infimostream != null && !modularity.equals("split")) {
      try {
        Tag sgmlTag = infimostream.tagWithId(theProcessorName);
        // The installed stream takes the freshly read definition of the processor.
        getTagInputStream().reset(theProcessorName, sgmlTag);
        resetDone = true;
      }
      catch (IOException ex) {
        try {
          // A processor that is no longer in the main file is removed from memory. This also
          // counts as a completed reset.
          getTagInputStream().removeTagWithId(theProcessorName);
          resetDone = true;
        }
        catch (IOException ex0) {
          // Under "grouped" the processor must exist in the main file either in memory or on disk.
          // Otherwise the self-defined file is tried.
          if (modularity.equals("grouped")) {
            throw new IOException("Modularity is 'grouped', but tag named '"
                + theProcessorName
                + "' does not exist in the generic processor definitions neither in memory nor in file.");
          }
          resetDone = false;
        }
      }
    }

    if (resetDone) {
      return;
    }

    // Otherwise use the self defined processor file
    Object[] theProcessorTriplet = getSgmlSelfDefinedProcFileName(theProcessorName);
    String selfDefinedProcFileName = (String) theProcessorTriplet[1];
    // Get the path associated with self defined processor file
    String path = (String) theProcessorTriplet[2];

    // Files already read during this reset call are reused by upper-cased name.
    TagInputStream theTagInputStream = (TagInputStream) theLoadedSgmlTaggedSelfDefinedProcTagInputStream.get(selfDefinedProcFileName.toUpperCase());
    if (theTagInputStream == null) {
      theTagInputStream = createSelfDefinedProcTagInputStream(selfDefinedProcFileName,
                                                              path);
      // Build an anchored processor tag
      try {
        Tag composedTag = new Tag();
        composedTag.setSubTags(theTagInputStream.getTags());
        composedTag.setIsAComposedTag(true);
        // The self-defined file is linked with the main-file stream as fallback, which may be null
        // when the main file was not reread.
        linkReferences(composedTag,
                       composedTag,
                       0,
                       theTagInputStream,
                       infimostream);
      }
      catch (DSEObjectNotFoundException e) {
        throw new IOException(e.getMessage());
      }
      theLoadedSgmlTaggedSelfDefinedProcTagInputStream.put(selfDefinedProcFileName.toUpperCase(),
                                                           theTagInputStream);
    }// if theTagInputStream==null

    TagInputStream selfDefinedProcExternalizer = getSelfDefinedProcTagInputStream(selfDefinedProcFileName);
    // If this file was never loaded before, the freshly read stream is registered and reset in
    // place.
    if (selfDefinedProcExternalizer == null) {
      getSelfDefinedProcTagInputStreams().put(selfDefinedProcFileName.toUpperCase(),
                                              theTagInputStream);
      selfDefinedProcExternalizer = theTagInputStream;
    }// if selfDefinedProcExternalizer==null

    try {
      // The installed stream for the file takes the new definition of the processor.
      selfDefinedProcExternalizer.reset(theProcessorName,
                                        theTagInputStream.tagWithId(theProcessorName));
    }
    catch (IOException ex) {
      try {
        // A processor missing from the reread file is removed from memory.
        selfDefinedProcExternalizer.removeTagWithId(theProcessorName);
      }
      catch (IOException exc) {
        // If it is in neither place, only "split" and "mixed" raise an error. Other modularity
        // values return silently.
        if (modularity.equals("split")) {
          throw new IOException("Modularity is 'split', but tag named '"
              + theProcessorName
              + "' does not exist in the "
              + selfDefinedProcExternalizer.getSgmlFile()
              + " self defined processor definition neither in memory nor in file.");
        }
        if (modularity.equals("mixed")) {
          throw new IOException("Modularity is 'mixed', but tag named '"
              + theProcessorName
              + "' does not exist in the "
              + "generic processor definitions "
              + "neither in memory nor in file, and neither exists in the "
              + selfDefinedProcExternalizer.getSgmlFile()
              + " self defined processor definition "
              + "neither in memory nor in file.");
        }
      }
    }// catch
  }

  /**
   * Removes the loaded TagInputStream of a self defined processor file by its
   * file name.
   *
   * @param procFileName
   *            procFileName whose TagInputStream should be removed
   */
  public static void resetProcessorFileNamed(String procFileName) {
    // Only the entry for this file is dropped, whatever its letter case, and the file is read
    // again on next use.
    theSelfDefinedProcTagInputStreams.remove(procFileName.toUpperCase());
  }

  /**
   * Removes the loaded TagInputStream of the self defined processor file
   * containing the given processor.
   *
   * @param procName
   *            procName whose TagInputStream should be removed
   */
  public static void resetProcessorNamed(String procName) {
    // Slot [1] of the processor triplet gives the file name whose entry is dropped.
    theSelfDefinedProcTagInputStreams.remove(((String) Settings.getSgmlSelfDefinedProcessor(procName)[1]).toUpperCase());
  }

  /**
   * Sets the caching status enabled flag of the DSEProcessor externalizer.
   *
   * @param enabled
   */
  public static void setCacheEnabled(boolean enabled) {
    try {
      Externalizer xlz = DSEProcessor.getExternalizer();
      // Nothing is changed when no processor externalizer is installed, or when it cannot be
      // obtained.
      if (xlz != null) {
        xlz.setCachingEnabled(enabled);
      }
    }
    catch (IOException e) {
    }
  }

  /**
   * This method creates (starting from the procFileName specified in parameter)
   * and anchors a self defined processor Tag. The file is searched in the
   * "paths.processors" path, or else in the sgml path.
   *
   * @param procFileName
   *            theProcFileName
   */
  public synchronized void setSelfDefinedProcTagInputStream(String procFileName)
                                                     throws IOException {
    try {
      TagInputStream theTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
      // An already registered file is not reread.
      if (theTagInputStream != null) {
        return;
      }

      Tag composedTag;

      String locatorSep = "/";
      String path = null;
      try {
        path = (String) Settings.getSettings().getValueAt("paths.processors");
      }
      catch (DSEObjectNotFoundException exc) {
        // Default is the sgml path
        path = Settings.getSgmlPath();
      }
      // The path is tested as a URL to pick the separator: "/" for URLs, the platform separator
      // for file paths.
      try {
        // * it is a URL String *
        new java.net.URL(path);
      }
      catch (Exception exc) {
        locatorSep = System.getProperty("file.separator");
      }
      String fullPathIN = path + locatorSep + procFileName;

      try {
        // Try to open TagInputStream associated to the location; it may be a
        // URL or a file
        URL url = new URL(fullPathIN.replace('\\', '/'));
        theTagInputStream = new TagInputStream(url, "processor");

      }
      catch (Exception exc) {
        // Let's see whether it is file or a directory
        File f = new File(fullPathIN);
        boolean is_file = f.isFile();
        // Only a regular file is accepted. A directory or a missing path is reported with the full
        // path.
        if (!is_file) {
          // File or directory does not exists
          throw new java.io.FileNotFoundException(fullPathIN);
        }
        // Create and set up input stream
        theTagInputStream = new TagInputStream(fullPathIN, "processor");

      }
      // The stream is tied to this externalizer before linking.
      theTagInputStream.setExternalizer(this);

      composedTag = new Tag();
      composedTag.setSubTags(theTagInputStream.getTags());
      composedTag.setIsAComposedTag(true);
      // The stream is linked against the installed main processor file as fallback. It is
      // registered only if linking succeeds.
      linkReferences(composedTag,
                     composedTag,
                     0,
                     theTagInputStream);

      getSelfDefinedProcTagInputStreams().put(procFileName.toUpperCase(),
                                              theTagInputStream);

    }
    catch (Exception e) {
      // Every failure, including one from linking, becomes an IOException carrying the original
      // exception's text.
      throw new IOException(e.toString());
    }
  }

  /**
   * This method creates (starting from the procFileName and path specified in
   * parameter) and anchors a self defined processor Tag.
   *
   * @param procFileName
   *            processor file name
   * @param path
   *            path of the processor file
   */
  public synchronized void setSelfDefinedProcTagInputStream(String procFileName,
                                                            String path)
                                                     throws IOException {
    TagInputStream theTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
    // An already registered file is left as is, so a new path given for the same name is ignored.
    if (theTagInputStream != null) {
      return;
    }

    // May return null outside run time. setExternalizer is then called on null.
    theTagInputStream = createSelfDefinedProcTagInputStream(procFileName, path);
    theTagInputStream.setExternalizer(this);

    Tag composedTag;
    try {
      composedTag = new Tag();
      composedTag.setSubTags(theTagInputStream.getTags());
      composedTag.setIsAComposedTag(true);
      linkReferences(composedTag,
                     composedTag,
                     0,
                     theTagInputStream);
    }
    catch (DSEObjectNotFoundException e) {
      throw new IOException(e.getMessage());
    }

    // Registration happens last, so a file whose references fail to link is not kept.
    getSelfDefinedProcTagInputStreams().put(procFileName.toUpperCase(),
                                            theTagInputStream);
  }

  /**
   * Registers the given TagInputStream for a self defined processor file, if
   * none is registered yet, and links its references.
   *
   * @param procFileName
   *            processor file name
   * @param processorTagInputStream
   *            TagInputStream of the processor file
   */
  public synchronized void setSelfDefinedProcTagInputStream(String procFileName,
                                                            TagInputStream processorTagInputStream)
                                                     throws IOException {
    TagInputStream theTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
    // An existing registration is kept and the given stream is ignored.
    if (theTagInputStream != null) {
      return;
    }

    Tag composedTag;
    // Unlike the other setters, the stream is registered before linking. It stays registered even
    // if linking fails.
    getSelfDefinedProcTagInputStreams().put(procFileName.toUpperCase(),
                                            processorTagInputStream);
    try {
      composedTag = new Tag();
      composedTag.setSubTags(getSelfDefinedProcTagInputStream(procFileName).getTags());
      composedTag.setIsAComposedTag(true);
      linkReferences(composedTag,
                     composedTag,
                     0,
                     getSelfDefinedProcTagInputStream(procFileName));
    }
    catch (DSEObjectNotFoundException e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * Return a table of Tags found in the Processor
   *
   * @param procFileName
   *            processor file name whose tags has to be retrieved
   *
   * @return the table of Tags
   */
  public Vector tagList(String procFileName) {
    TagInputStream theTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
    // The file must already be loaded, because the stream is used without a null check.
    return (theTagInputStream.getTags());
  } // tagList

  /**
   * Returns the sgml Tag with the given identifier from the given processor
   * file.
   *
   * @param id
   *            the tag id
   * @param procFileName
   *            procFileName defining processor
   * @return Tag with specified id
   */
  public Tag tagWithId(String id,
                       String procFileName)
                throws IOException {
    TagInputStream theTagInputStream = getSelfDefinedProcTagInputStream(procFileName);
    // Only files already loaded are searched. Nothing is read here.
    return theTagInputStream.tagWithId(id);
  }

}
