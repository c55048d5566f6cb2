/*
 * Builds operation objects from tag files and keeps one shared registry of streams for
 * self-defined operation files. readObject looks an operation up in the main operation stream, in
 * its own file's stream, or in both, depending on the modularity setting ("grouped", "mixed" or
 * "split"). A file's stream is found, read and registered only when it is first needed. Before a
 * stream is used, linkReferences walks its tags and splices in the tags that refData, refFmt,
 * refKColl, refService, refFormat, refOpSteps and parent/context attributes point to in the data,
 * format, context, service and operation files. convertTagToObject then turns a found tag into an
 * object, and the reset methods reload definitions and replace or remove single operations in the
 * registered streams.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class OperationExternalizer extends Externalizer {
static final private String COPYRIGHT = "Licensed Materials - Property of Examplesoft "
  + "Restricted Materials of Examplesoft "
  + "5724-H82 (C) Copyright Examplesoft 2006 All Rights Reserved. "
  + "US Government Users Restricted Rights - Use, duplication or disclosure "
  + "restricted by GSA ADP Schedule Contract with Examplesoft ";
/**
 * Message patterns for trace output, fetched by key and filled with MessageFormat at each trace
 * point in this class.
 */
static private java.util.ResourceBundle opstepTrace = java.util.ResourceBundle
  .getBundle("com.ibm.btt.base.opstep_trace");
static private java.util.ResourceBundle opstepException = java.util.ResourceBundle
  .getBundle("com.ibm.btt.base.opstep_exception");
/**
 * Static, so every instance shares one registry. Keys are file names in upper case, so "Ops.xml"
 * and "OPS.XML" name the same entry. reset() replaces the table with an empty one, and end()
 * removes every key.
 */
private static Hashtable theSelfDefinedOpTagInputStreams = new Hashtable();
public OperationExternalizer() {}
/**
 * Both constructors hand the protocol and the resources to the base externalizer with "operation"
 * as the kind of tag to read; the first takes an open stream, the second a name.
 */
public OperationExternalizer(String protocol, BufferedInputStream resources)
    throws java.io.IOException {
  super(protocol, resources, "operation");
}
public OperationExternalizer(String protocol, String resources)
    throws java.io.IOException {
  super(protocol, resources, "operation");
}
/**
 * Called while linking when a "type" tag is met. A DSETypeException is rethrown as an IOException,
 * so linkReferences can catch it with the other IO errors and only trace it.
 */
public static void addType(Tag typeTag) throws IOException {
  try {
    DSEType.getExternalizer().createType(typeTag);
  } catch (DSETypeException dse) {
    throw new IOException("Unable to create and add Type: '" + typeTag
      + "'.  " + dse);
  }
}
/**
 * Like the other static cache helpers below, this works on the externalizer registered on
 * BTTOperation and not on the instance it is called through.
 */
public static void clearCache() throws IOException {
  BTTOperation.getExternalizer().clearCacheTable();
}
/**
 * The class is chosen in this order: an implClass attribute names it directly; failing that, a
 * tag-class table entry for the tag name hands the whole tag to the base externalizer; failing
 * that, the tag name itself is tried as a class name and then under each configured operations
 * package. Every failure, including an unknown class, reaches the outer catch and is rethrown as
 * one IOException that names the tag.
 */
@Override
public Object convertTagToObject(Tag start) throws IOException {
  try {
    Object obj = null;
    String className = null;
    Object obj2 = null;
    Class tempClass = Object.class;
    // The loop keeps overwriting className, so if a tag has several implClass attributes the last
    // one wins.
    Enumeration enumer = start.getAttrList().elements();
    while (enumer.hasMoreElements()) {
      TagAttribute localAttribute = (TagAttribute) enumer.nextElement();
      if (localAttribute.getName().equals("implClass")) {
        className = (String) localAttribute.getValue();
      }
    }
    if (className == null) {
      // A table entry means the base externalizer already knows how to build this tag, so the
      // package search below is skipped.
      String implClass = (String) getTagClassTable().get(start.name);
      if (implClass != null)
        return super.convertTagToObject(start);
      className = start.name;
    }
    try {
      tempClass = Class.forName(className);
    } catch (Exception e) {
      String packageName = null;
      DataField packageField = null;
      // Reached only when the bare name could not be loaded. The candidate prefixes are the values
      // stored under packages.operations in the settings.
      Enumeration keyCollElements = ((KeyedCollection) Settings
        .getSettings().getElementAt("packages.operations"))
        .getElements().elements();
      Vector keyCollVector = new Vector();
      // insertElementAt(..., 0) reverses the order. Example: with package1=com.a and
      // package2=com.b, the class com.b.X is tried before com.a.X.
      while (keyCollElements.hasMoreElements())
        keyCollVector.insertElementAt(keyCollElements.nextElement(), 0);
      boolean found = false;
      Enumeration elements2 = keyCollVector.elements();
      while (elements2.hasMoreElements() && !found) {
        packageField = (DataField) elements2.nextElement();
        try {
          // Entries whose names do not start with "package" are skipped; continue goes back to the
          // loop test.
          if (!packageField.getName().startsWith("package")) {
            continue;
          }
          packageName = ((String) packageField.getValue()) + '.'
            + className;
          tempClass = Class.forName(packageName);
          found = true;
          // The mapping is remembered, so the next tag with the same name passes the table check
          // above and skips this search.
          addEntryInTagClassTable(start.name, packageName);
        } catch (Exception ee) {
          // A package that fails is only traced at level 4 of #CORE, and the next package is
          // tried.
          if (Trace.doTrace("#CORE", 512, 4)) {
            MessageFormat temp = new MessageFormat(opstepTrace
              .getString("OPSTEPINF00012I"));
            Object args[] = { ((String) packageField.getValue()) + '.'
              + className, ee.toString() };
            Trace.trace("#CORE", 512, 4,
              Settings.getTID(), temp.format(args));
          }
          continue;
        }
        // Leaves the loop after the first success; found being true would also end it.
        break;
      }
      if (found == false) {
        throw new java.io.IOException("Tag: "
          + start.getName()
          + " does not correspond to any known class."
          + "Correct tag or modify the tag-class table in the configuration file.");
      }
    }
    // The class needs a no-argument constructor reachable by newInstance and must implement
    // Externalizable. The caller receives what initializeFrom returns, not necessarily the new
    // instance itself.
    obj = tempClass.newInstance();
    obj2 = ((Externalizable) obj).initializeFrom(start);
    return obj2;
  } catch (Exception t) {
    throw new java.io.IOException("Error with operation tag: " + start
      + ".  " + t);
  }
}
protected Externalizer createNewExternalizer() throws IOException,
    DSEObjectNotFoundException {
  // Builds the name of the main operation file from the sgml path, the platform separator and the
  // configured file name, read with the "memory" protocol. The reset methods use it to get a fresh
  // copy of the generic definitions.
  String fs = System.getProperty("file.separator");
  return new OperationExternalizer("memory", Settings.getSgmlPath() + fs
    + Settings.getSgmlOperationFile());
}
/*
 * Creates the TagInputStream for a self defined operation file, which may
 * be given as a URL, a file path, a ZIP or JAR archive, or "fromJAR" for a
 * class path resource.
 */
public synchronized TagInputStream createSelfDefinedOpTagInputStream(
    String name, String path) throws IOException {
  // These three flags come from the final path and decide both how the full name is built and how
  // the stream is opened.
  boolean isZip = false;
  boolean isJar = false;
  boolean isFromJAR = false;
  try {
    // With no path given, the paths.operations setting is used. Its separators are made to match
    // the platform, absolute paths and "fromJAR" are kept, and relative paths get the sgml path
    // placed directly in front. If the setting is missing, the sgml path itself is the directory.
    if ((path == null) || (path.equals(""))) {
      path = (String) Settings.getSettings().tryGetValueAt(
        "paths.operations");
      if (path != null) {
        char type = '/';
        String myFS = System.getProperty("file.separator");
        if ((myFS != null) && (myFS.length() > 0))
          type = myFS.charAt(0); // assumes first character applies
        // everywhere
        char oppositeType = (type == '/') ? '\\' : '/';
        // Example: where the separator is '/', a configured "ops\sub" becomes "ops/sub".
        path = path.replace(oppositeType, type); // replace opposite
        // separators with
        // types used by this
        // platform
        if (path.startsWith(System.getProperty("file.separator"))) {
          // path is absolute according to the configuration file
        } else if ((path.length() > 1) && (path.charAt(1) == ':')) {
          // path is absolute (windows A:\ or ipl:\)
        } else
          if (path.equals("fromJAR")) {
            // no additional path processing needed
          } else {
            // assume path is relative to Settings.getSgmlPath()
            path = Settings.getSgmlPath() + path;
          }
      } else {
        path = Settings.getSgmlPath();
      }
    } else {
      // With an explicit path, a value that parses as a URL is kept as it is. Otherwise its
      // separators are normalised, and a relative path is resolved against the location of the INI
      // file.
      try {
        // First try if path variable is a URL
        URL url = new URL(path);
        // path is URL
      } catch (MalformedURLException u) {
        // replace any path-separators with the separator of this
        // platform
        char type = System.getProperty("file.separator").charAt(0);
        // Both '/' and '\' are mapped to the platform separator, whichever style the caller used.
        path = path.replace('/', type).replace('\\', type);
        boolean isAbsolutePath = false;
        // isAbsolutePath := absolute path syntax detected
        // Windows absolute files start with a drive letter followed by ':'
        isAbsolutePath = (path
          .startsWith(System.getProperty("file.separator")))
          || ((path.length() > 1) && (path.charAt(1) == ':')) ? true : false;
        // A relative path is joined with "/" when the INI location is itself a URL, and with the
        // platform separator as a file path when it is not. In the file case "fromJAR" is not
        // joined, so it keeps its meaning as a marker.
        if (!isAbsolutePath) {
          String currentPath = Settings.getIniPathAndFileName();
          try {
            // currentUrl is only a test of whether the INI location parses as a URL; a
            // MalformedURLException selects the file-path branch.
            URL currentUrl = new URL(currentPath);
            path = Settings
              .createFullPathForURL(currentPath, path, "/");
          } catch (MalformedURLException m) {
            if (!path.equals("fromJAR")) {
              path = Settings.createFullPath(currentPath, path,
                System.getProperty("file.separator"));
            }
          }
        }
      }
    }
  } catch (DSEObjectNotFoundException e) {
    // A settings lookup failure reaches the caller as an IOException with the same message.
    throw new IOException(e.getMessage());
  }
  String completeFileName = null;
  String separator = "/";
  // A null path at this point means the file is looked for on the class path.
  if (path == null) { // Is the resource located in a jar

    path = "fromJAR";

  }

  // A ".zip" or ".jar" suffix means the name is an entry inside that archive. "fromJAR" means a
  // class path resource. Anything else is a directory that holds the file.
  if (path.endsWith(".zip")) {
    isZip = true;
  } else if (path.endsWith(".jar")) {
    isJar = true;
  } else if (path.equals("fromJAR")) {
    isFromJAR = true;
  }
  // Example: path ".../ops.jar" with name "a.xml" keeps the jar as the full name, and a.xml is
  // read as an entry. Path ".../ops" with the same name gives ".../ops/a.xml".
  if (((isZip) || (isJar) || (isFromJAR))) {

    completeFileName = path;

  } else {
    completeFileName = path + separator + name;

  }
  TagInputStream tagStream = null;
  try {
    // The first attempt treats the full name as a URL. A plain file path or "fromJAR" has no
    // protocol, so the URL constructor throws and control moves to the file-system branch below.
    URL url = new URL(completeFileName);
    if ((!isZip) && (!isJar)) {
      tagStream = new TagInputStream(url, "operation");
    } else if ((isZip) || (isJar)) {
      // Archives are read through a ZipInputStream, and TagInputStream is told which entry to use.
      ZipInputStream zis = new ZipInputStream(url.openStream());
      tagStream = new TagInputStream(zis, name, "operation");
    }

  } catch (Exception ex) {
    // For the directory case, the name is rebuilt with the platform separator in place of "/".
    String fs = System.getProperty("file.separator");
    if ((!isZip) && (!isJar) && (!isFromJAR)) {
      completeFileName = path + fs + name;
    }
    // Only "fromJAR" or an existing regular file is accepted here. Any other name ends in a
    // FileNotFoundException that carries the full name.
    if ((isFromJAR) || (new File(completeFileName).isFile())) {
      // Streams are opened here only when isRunTime() reports true; otherwise tagStream stays null
      // and null is returned.
      if (isRunTime()) {
        if (isFromJAR) {

          // The leading "/" makes getResourceAsStream look the name up from the root of the class
          // path instead of relative to this class's package.
          String filename = "/" + name;
          InputStream ressourceStream = this.getClass()
            .getResourceAsStream(filename);
          tagStream = new TagInputStream(new BufferedInputStream(
            ressourceStream), "operation", true);

        } else if ((!isZip) && (!isJar)) {
          tagStream = new TagInputStream(completeFileName,
            "operation");
        } else if ((isZip) || (isJar)) {
          ZipInputStream zis = new ZipInputStream(
            new FileInputStream(completeFileName));
          tagStream = new TagInputStream(zis, name, "operation");
        }
      }
    } else {
      throw new FileNotFoundException(completeFileName);
    }
  }
  return tagStream;
}
/**
 * Removes every registered self-defined file from the shared registry, then clears the
 * externalizer registered on BTTOperation.
 */
public void end() {
  Enumeration enumer = getOperationFileList();
  while (enumer.hasMoreElements())
    OperationExternalizer.resetOperationFileNamed((String) enumer
      .nextElement());
  BTTOperation.setExternalizer(null);
}
/**
 * Returns null when the cache table cannot be obtained; the error is only traced at level 2.
 */
public static Hashtable getCache() {
  Hashtable table = null;
  try {
    table = BTTOperation.getExternalizer().getCacheTable();
  } catch (IOException localIOException) {
    if (Trace.doTrace("#CORE", 1024, 2)) {
      MessageFormat temp = new MessageFormat(opstepTrace
        .getString("OPSTEPINF00013I"));
      Object args[] = { localIOException.toString() };
      Trace.trace("#CORE", 1024, 2, Settings
        .getTID(), temp.format(args));
    }
  }
  return table;
}
/**
 * The file must already be registered, because the lookup does not load it. The name is
 * upper-cased to match the registry keys.
 */
public static Date getDateCreationFileByFileName(String nameOfFile) {

  return ((TagInputStream) theSelfDefinedOpTagInputStreams.get(nameOfFile
    .toUpperCase())).getDateCreationFile();
}
/**
 * Maps the operation to its file name, element [1] of its settings entry, and then reads the date
 * from that file's registered stream.
 */
public static Date getDateCreationFileByOperationName(String opName) {

  return ((TagInputStream) theSelfDefinedOpTagInputStreams
    .get(((String) Settings.getSgmlSelfDefinedOperation(opName)[1])
      .toUpperCase())).getDateCreationFile();
}
/**
 * readObject treats a null result as a cache miss.
 */
public static Cacheable getFromCache(String referenceNumber)
    throws IOException {
  Cacheable obj = null;
  obj = BTTOperation.getExternalizer().getFromCacheTable(
    referenceNumber);
  return obj;
}
/**
 * Finds operation externalized in <name>.xml file, finds keyed
 * collection
 * 
 * @param command
 *            operation name
 * @param id
 *            keyed collection id
 * @return keyed collection named id that is inside the operation named
 *         in the <name>.xml file
 */
public KeyedCollection getNewKCollForOperation(String command, String id)
    throws IOException {
  // Element [1] of the entry is the file name. That file's stream must already be registered,
  // because this lookup does not load it. The tag with the given id is converted by the
  // DataElement externalizer and cast to KeyedCollection.
  Object[] myOp = getSgmlSelfDefinedOpFileName(command);
  String opFilename = (String) myOp[1];
  Tag opFileTag = ((TagInputStream) getSelfDefinedOpTagInputStreams()
    .get(opFilename.toUpperCase())).tagWithId(id);
  return (KeyedCollection) DataElement.getExternalizer()
    .convertTagToObject(opFileTag);
}
/**
 * The keys are the upper-cased file names, not the names as first given.
 */
public static Enumeration getOperationFileList() {
  return theSelfDefinedOpTagInputStreams.keys();
}
/**
 * Returns TagInputStream for a given filename, so that info about the
 * file can be retrieved
 * 
 * @param name
 *            the filename of the self defined operation file
 * @return the TagInputStream that represents the <name>.xml
 *         file
 */
public TagInputStream getSelfDefinedOpTagInputStream(String name) {
  TagInputStream tis = null;
  // Null means the file is not registered; readObject and readTag use that to decide whether to
  // load it.
  tis = (TagInputStream) getSelfDefinedOpTagInputStreams().get(
    name.toUpperCase());
  return tis;
}
/**
 * Returns the live static table, so changes made through it are seen by every instance.
 */
public Hashtable getSelfDefinedOpTagInputStreams() {
  return theSelfDefinedOpTagInputStreams;
}
/**
 * Returns a TagOutputStream over the file of the stream registered
 * for a given filename
 * 
 * @param name An instance of the filename to be accessed
 * @return TagOutputStream
 */
public synchronized TagOutputStream getSelfDefinedOpTagOutputStream(
    String name) throws IOException {
  TagInputStream tis = getSelfDefinedOpTagInputStream(name);
  // Null when the file is not registered; otherwise the output goes to the same sgml file and kind
  // of file as the registered input stream.
  return tis == null ? null : new TagOutputStream(tis.getSgmlFile(), tis.getKindOfFile());
}
/**
 * In the returned entry, element [0] is a Boolean that selects the error message in readObject,
 * [1] is the file name and [2] is the path.
 */
public Object[] getSgmlSelfDefinedOpFileName(String opName) {
  return Settings.getSgmlSelfDefinedOperation(opName);
}
/**
 * Any exception from the lookup is counted as caching being off.
 */
public static boolean isCacheEnabled() {
  boolean test = false;
  try {
    test = BTTOperation.getExternalizer().isCachingEnabled();
  } catch (Exception e) {
    test = false;
  }
  return test;
}
/**
 * Will link any of the tags' context.
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkContext(Tag target, TagInputStream is)
    throws IOException {
  // Reads the "parent" attribute; if it is missing, "null" or "nil", nothing is linked. For the
  // main operation stream the parent is looked up in the context file. For any other stream,
  // "split" looks only in that stream, and "mixed" looks there first and then in the context file.
  // The tag found is appended to target's subtags.
  String temp = null;
  Enumeration enumer = target.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute localAttribute = (TagAttribute) enumer.nextElement();
    // If several parent attributes are present the last one wins.
    if (localAttribute.getName().equals("parent")) {
      temp = (String) localAttribute.getValue();
    }
  }
  if ((temp != null) && (!temp.equals("null"))
    && (!temp.equals("nil"))) {
    // some value found
    Tag context = null;
    // This is an identity test: only the stream object registered as the main operation stream
    // counts, not another stream over the same file.
    if (BTTOperation.getExternalizer().getTagInputStream() == is) {
      try {
        context = Context.getExternalizer().getTagInputStream()
          .tagWithId(temp);
      } catch (IOException e) {
        throw new IOException("Tag  " + target + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + e.getMessage() + ".  A tag with 'id=" + temp
          + "' must be added to the file: "
          + Context.getExternalizer().getTagInputStream()
            .getSgmlFile());
      }
    } else {
      // In split mode the parent must be defined in the same file as the tag that names it.
      if ("split".equals(Settings.getModularityValue())) {
        try {
          context = is.tagWithId(temp);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + target
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + ioe.getMessage() + ". Since modularity is '"
            + "split"
            + "' a tag with 'id=" + temp
            + "' must be added to the file: " + is.getSgmlFile());
        }
      } else if ("mixed".equals(Settings.getModularityValue())) {
        // In mixed mode a miss in the tag's own file falls back to the context file, and the final
        // error carries both lookup messages.
        try {
          context = is.tagWithId(temp);
        } catch (IOException illegalTagId) {
          try {
            context = Context.getExternalizer()
              .getTagInputStream().tagWithId(temp);
          } catch (IOException ioe) {
            throw new IOException("Tag  "
              + target
              + " located in "
              + is.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + illegalTagId.getMessage()
              + ". "
              + ioe.getMessage()
              + ". Since modularity is '"
              + "mixed"
              + "' a tag with 'id="
              + temp
              + "' must be added to the file: '"
              + is.getSgmlFile()
              + "' or file: '"
              + Context.getExternalizer().getTagInputStream()
                .getSgmlFile() + "'");
          }
        }
      }
    }
    // The resolved context tag is added as a new subtag of the tag that names it.
    target.addSubTag(context);
  }
}
/**
 * Will link any of the tag's context.
 * 
 * @param Tag
 *            the tag to be linked
 * @param main
 *            the TagInputStream where all other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkContext(Tag target, TagInputStream main,
    TagInputStream from) throws IOException {
  // Works like the two-argument form, but the main-stream test compares the two given streams
  // instead of the stream registered on BTTOperation. In split and mixed mode the search starts in
  // main. linkReferences passes the stream it is linking as main.
  String temp = null;
  Enumeration enumer = target.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute localAttribute = (TagAttribute) enumer.nextElement();
    if (localAttribute.getName().equals("parent")) {
      temp = (String) localAttribute.getValue();
    }
  }
  if ((temp != null) && (!temp.equals("null"))
    && (!temp.equals("nil"))) {
    // some value found
    Tag context = null;
    // from and main are the same stream when linkReferences is run with both arguments equal, as
    // reset() does for the generic file.
    if (from == main) {
      try {
        context = Context.getExternalizer().getTagInputStream()
          .tagWithId(temp);
      } catch (IOException e) {
        throw new IOException("Tag  " + target + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + e.getMessage() + ".  A tag with 'id=" + temp
          + "' must be added to the file: "
          + Context.getExternalizer().getTagInputStream()
            .getSgmlFile());
      }
    } else {
      // Only main is searched here; from is used for nothing but the identity test.
      if ("split".equals(Settings.getModularityValue())) {
        try {
          context = main.tagWithId(temp);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + target
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + ioe.getMessage() + ". Since modularity is '"
            + "split"
            + "' a tag with 'id=" + temp
            + "' must be added to the file: " + main.getSgmlFile());
        }
      } else if ("mixed".equals(Settings.getModularityValue())) {
        try {
          context = main.tagWithId(temp);
        } catch (IOException illegalTagId) {
          try {
            context = Context.getExternalizer()
              .getTagInputStream().tagWithId(temp);
          } catch (IOException ioe) {
            throw new IOException("Tag  "
              + target
              + " located in "
              + main.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + illegalTagId.getMessage()
              + ". "
              + ioe.getMessage()
              + ". Since modularity is '"
              + "mixed"
              + "' a tag with 'id="
              + temp
              + "' must be added to the file: '"
              + main.getSgmlFile()
              + "' or file: '"
              + Context.getExternalizer().getTagInputStream()
                .getSgmlFile() + "'");
          }
        }
      }
    }
    // Appended to target, the tag that carries the parent attribute.
    target.addSubTag(context);
  } // end if
}
/**
 * Will link any of the tags' context.
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkOperationContext(Tag target, TagInputStream is)
    throws IOException {
  // Takes the value of an "operationContext" or "context" attribute, whichever comes later in the
  // attribute list. linkReferences applies it to top-level tags, meaning the operations
  // themselves, whose names it handles no other way.
  String temp = null;
  Enumeration enumer = target.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute localAttribute = (TagAttribute) enumer.nextElement();
    if (localAttribute.getName().equals("operationContext")
      || localAttribute.getName().equals("context")) {
      temp = (String) localAttribute.getValue();
    }
  }
  if ((temp != null) && (!temp.equals("null"))
    && (!temp.equals("nil"))) {
    // some value found
    Tag context = null;
    // Definitions in the main operation file always take their context from the context file,
    // whatever the modularity setting.
    if (BTTOperation.getExternalizer().getTagInputStream() == is) {
      try {
        context = Context.getExternalizer().getTagInputStream()
          .tagWithId(temp);
      } catch (IOException e) {
        throw new IOException("Tag  " + target + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + e.getMessage() + ".  A tag with 'id=" + temp
          + "' must be added to the file: "
          + Context.getExternalizer().getTagInputStream()
            .getSgmlFile());
      }
    } else {
      // In split mode the named context must be in the same stream as the operation.
      if ("split".equals(Settings.getModularityValue())) {
        try {
          context = is.tagWithId(temp);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + target
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + ioe.getMessage() + ". Since modularity is '"
            + "split"
            + "' a tag with 'id=" + temp
            + "' must be added to the file: " + is.getSgmlFile());
        }
      } else if ("mixed".equals(Settings.getModularityValue())) {
        // In mixed mode the operation's own stream is tried first and the context file second.
        try {
          context = is.tagWithId(temp);
        } catch (IOException illegalTagId) {
          try {
            context = Context.getExternalizer()
              .getTagInputStream().tagWithId(temp);
          } catch (IOException ioe) {
            throw new IOException("Tag  "
              + target
              + " located in "
              + is.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + illegalTagId.getMessage()
              + ". "
              + ioe.getMessage()
              + ". Since modularity is '"
              + "mixed"
              + "' a tag with 'id="
              + temp
              + "' must be added to the file: '"
              + is.getSgmlFile()
              + "' or file: '"
              + Context.getExternalizer().getTagInputStream()
                .getSgmlFile() + "'");
          }
        }
      }
    }
    // The context tag becomes the operation tag's last subtag.
    target.addSubTag(context);
  }
}
/**
 * Will link any of the tag's context.
 * 
 * @param Tag
 *            the tag to be linked
 * @param main
 *            the TagInputStream where all other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkOperationContext(Tag target, TagInputStream main,
    TagInputStream from) throws IOException {
  // The two-stream form of linkOperationContext; the choice between the context file and the
  // passed streams depends only on whether from and main are the same object.
  String temp = null;
  Enumeration enumer = target.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute localAttribute = (TagAttribute) enumer.nextElement();
    if (localAttribute.getName().equals("operationContext")
      || localAttribute.getName().equals("context")) {
      temp = (String) localAttribute.getValue();
    }
  }
  if ((temp != null) && (!temp.equals("null"))
    && (!temp.equals("nil"))) {
    // some value found
    Tag context = null;
    if (from == main) {
      try {
        context = Context.getExternalizer().getTagInputStream()
          .tagWithId(temp);
      } catch (IOException e) {
        throw new IOException("Tag  " + target + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + e.getMessage() + ".  A tag with 'id=" + temp
          + "' must be added to the file: "
          + Context.getExternalizer().getTagInputStream()
            .getSgmlFile());
      }
    } else {
      // Split mode searches only main, which is the stream being linked when called from
      // linkReferences.
      if ("split".equals(Settings.getModularityValue())) {
        try {
          context = main.tagWithId(temp);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + target
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + ioe.getMessage() + ". Since modularity is '"
            + "split"
            + "' a tag with 'id=" + temp
            + "' must be added to the file: " + main.getSgmlFile());
        }
      } else if ("mixed".equals(Settings.getModularityValue())) {
        // If main has no tag with this id, the context file is tried before giving up.
        try {
          context = main.tagWithId(temp);
        } catch (IOException illegalTagId) {
          try {
            context = Context.getExternalizer()
              .getTagInputStream().tagWithId(temp);
          } catch (IOException ioe) {
            throw new IOException("Tag  "
              + target
              + " located in "
              + main.getSgmlFile()
              + " is referring to a tag that does not exist. "
              + illegalTagId.getMessage()
              + ". "
              + ioe.getMessage()
              + ". Since modularity is '"
              + "mixed"
              + "' a tag with 'id="
              + temp
              + "' must be added to the file: '"
              + main.getSgmlFile()
              + "' or file: '"
              + Context.getExternalizer().getTagInputStream()
                .getSgmlFile() + "'");
          }
        }
      }
    }
    // The found context is appended even when target already has subtags; existing subtags are not
    // replaced.
    target.addSubTag(context);
  } // end if
}
/**
 * Will link all the tag's refData.
 * 
 * @param Tag
 *            the tag to be linked
 * @param Tag
 *            the tag where to add the refData subTag
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 * @param int a number indicating where the tag is in the vector of
 *        subTags of target.
 */
public static void linkRefData(Tag temp, Tag target, TagInputStream is,
    int location) throws IOException {
  // The referenced id is the value of the first attribute, whatever its name, so a refData tag
  // must list that attribute first. Unlike most other references, the data tag found replaces the
  // refData tag inside target at the given position.
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  Tag data = null;
  // For the main operation stream, data is looked up in the data-element file.
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      data = DataElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + DataElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    // For a self-defined stream, split mode allows only definitions from that stream.
    if ("split".equals(Settings.getModularityValue())) {
      try {
        data = is.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // Mixed mode tries the self-defined stream first and then the data-element file.
      try {
        data = is.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          data = DataElement.getExternalizer().getTagInputStream()
            .tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + DataElement.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // A refData with param children gets a clone of the data tag with those params applied. Example:
  // a data tag with size="10" and a param id="size" value="20" becomes a copy with size="20".
  if (temp.isAComposedTag()) {
    data = overrideTagAttributesForData(data, temp.getSubTags());
  }
  // Replaces the refData tag at its own index, so later walks see the data tag and not the
  // reference.
  target.setSubTagAt(data, location);
}
/**
 * Will link any of the tag's refData.
 * 
 * @param Tag
 *            the tag to be linked
 * @param Tag
 *            the tag where to add the refData subTag
 * @param main
 *            the TagInputStream where all other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 * @param int a number indicating where the tag is in the vector of
 *        subTags of target.
 */
public static void linkRefData(Tag temp, Tag target, TagInputStream main,
    int location, TagInputStream from) throws IOException {
  // Same as the four-argument form, except that the main-stream test compares from with main, and
  // split and mixed lookups start in main.
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  Tag data = null;
  // With both streams equal, the lookup goes straight to the data-element file.
  if (from == main) {
    try {
      data = DataElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + DataElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        data = main.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // A miss in main falls back to the data-element file; the error names both files.
      try {
        data = main.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          data = DataElement.getExternalizer().getTagInputStream()
            .tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + DataElement.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // Param children override attributes on a clone, so the referenced data tag keeps its own
  // values.
  if (temp.isAComposedTag()) {
    data = overrideTagAttributesForData(data, temp.getSubTags());
  }
  // target must already hold the refData tag at location, which linkReferences guarantees by
  // passing the child's index.
  target.setSubTagAt(data, location);
}
/**
 * Will link any internal references found in tag.
 * 
 * @param Tag
 *            the tag to be linked
 * @param Tag
 *            the tag where to add the refData subTag
 * @param an
 *            int indicating where the tag is in the vector of subTags
 *            of target.
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkReferences(Tag target, Tag current, int location,
    int depth, TagInputStream is) throws IOException,
    DSEObjectNotFoundException {
  // Uses the operation stream registered on BTTOperation as main. The
  // setSelfDefinedOpTagInputStream methods call it, so their files are compared with the global
  // main stream.
  linkReferences(target, current, location, depth, is,
    BTTOperation.getExternalizer().getTagInputStream());
}
/**
 * @param Tag
 *            target
 * @param Tag
 *            current
 * @param int
 *            location
 * @param int
 *            depth
 * @param TagInputStream
 *            from
 * @param TagInputStream
 *            main
 */
protected static void linkReferences(Tag target, Tag current, int location,
    int depth, TagInputStream from, TagInputStream main)
    throws IOException, DSEObjectNotFoundException {
  // Walks depth-first and links children before their parent, so a parent is handled only after
  // all of its descendants. Depth 0 is the synthetic root that reset and the loaders build around
  // all tags of a stream, depth 1 holds the operations, and deeper levels are nested tags.
  // Example: root, then operation "opA" at depth 1, then a refData at depth 2 and index 0, which
  // is replaced inside opA at index 0.
  if (current.isAComposedTag()) {
    Enumeration children = current.getSubTags().elements();
    Tag temp = null;
    int count = 0;
    while (children.hasMoreElements()) {
      temp = (Tag) children.nextElement();
      // count is the child's index and becomes the location that linkRefData and linkRefFmt
      // replace.
      linkReferences(current, temp, count, depth + 1, from, main);
      count++;
    }
  }
  // Type tags are registered as they are met. A failure is traced and linking goes on.
  if (current.getName().equals("type")) {
    try {
      addType(current);
    } catch (IOException e) {
      if (Trace.doTrace("#CORE", 512, 4)) {
        MessageFormat temp = new MessageFormat(opstepTrace
          .getString("OPSTEPINF00014I"));
        Object args[] = { e.toString() };
        Trace.trace("#CORE", 512, 4, Settings
          .getTID(), temp.format(args));
      }
    }
  } else if (current.getName().equals("refData")) {
    // The dispatcher's from goes into each helper's main parameter and its main into the helper's
    // from, so in split and mixed mode the stream being linked is searched first.
    linkRefData(current, target, from, location, main);
  } else if (current.getName().equals("refFmt")) {
    linkRefFmt(current, target, from, location, main);
  } else if (current.getName().equals("refKColl")) {
    linkRefKColl(current, from, main);
  } else if (current.getName().equals("refService")) {
    linkRefService(current, from, main);
  } else if (current.getName().equals("refFormat")) {
    linkRefFormat(current, from, main);
  } else if (current.getName().equals("refOpSteps")) {
    linkRefOpSteps(current, from, main);
  } else if (current.getName().equals("context")) {
    linkContext(current, from, main);
  } else if (depth == 1) {
    linkOperationContext(current, from, main);
  }
}
/**
 * Will link all the tag's refFmt.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param Tag
 *            the tag where to add the refFmt subTag
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 * @param int a number indicating where the tag is in the vector of
 *        subTags of target.
 */
public static void linkRefFmt(Tag temp, Tag target, TagInputStream is,
    int location) throws IOException {
  // finds the value of the first attribute, which is the only one
  // for this tag
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  // Looks up the format tag named by the first attribute. For the main operation stream it comes
  // from the format-element file; otherwise the modularity rules pick the stream.
  Tag format = null;
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      format = FormatElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + FormatElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        format = is.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        format = is.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          format = FormatElement.getExternalizer()
            .getTagInputStream().tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + FormatElement.getExternalizer()
              .getTagInputStream().getSgmlFile() + "'");
        }
      }
    }
  }
  // Unlike the data case, params here override the attributes of the clone's first subtag; see
  // overrideTagAttributes.
  if (temp.isAComposedTag()) {
    format = overrideTagAttributes(format, temp.getSubTags());
  }
  // The resolved format replaces the refFmt tag in target at its index.
  target.setSubTagAt(format, location);
}
/**
 * Will link all the tag's refFmt.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param Tag
 *            the tag where to add the refFmt subTag
 * @param main
 *            the tag where all the other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 * @param int a number indicating where the tag is in the vector of
 *        subTags of target.
 */
public static void linkRefFmt(Tag temp, Tag target, TagInputStream main,
    int location, TagInputStream from) throws IOException {
  // finds the value of the first attribute, which is the only one
  // for this tag
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  // The two-stream refFmt variant; from and main being one object selects the format-element file.
  Tag format = null;
  if (from == main) {
    try {
      format = FormatElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + FormatElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    // Split mode: the format must be defined in main.
    if ("split".equals(Settings.getModularityValue())) {
      try {
        format = main.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // Mixed mode: main first, then the format-element file.
      try {
        format = main.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          format = FormatElement.getExternalizer()
            .getTagInputStream().tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + FormatElement.getExternalizer()
              .getTagInputStream().getSgmlFile() + "'");
        }
      }
    }
  }
  // Param children are applied to the first subtag of a clone of the found format.
  if (temp.isAComposedTag()) {
    format = overrideTagAttributes(format, temp.getSubTags());
  }
  target.setSubTagAt(format, location);
}
/**
 * Will link all the refFormat and refDescription tags.
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefFormat(Tag temp, TagInputStream is)
    throws IOException {
  // The id comes from the "refId" attribute, wherever it sits in the list; the last refId wins if
  // it repeats.
  String valueToFind = null;
  Tag ref = null;
  Enumeration enumer = temp.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute tempAttr = (TagAttribute) enumer.nextElement();
    if (tempAttr.getName().equals("refId"))
      valueToFind = (String) tempAttr.getValue();
  }
  // For the main operation stream the referenced tag comes from the format-element file.
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      ref = FormatElement.getExternalizer().getTagInputStream()
        .tagWithId(valueToFind);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + valueToFind
        + "' must be added to the file: "
        + FormatElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        ref = is.tagWithId(valueToFind);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + valueToFind
          + "' must be added to the file: " + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        ref = is.tagWithId(valueToFind);
      } catch (IOException illegalTagId) {
        try {
          ref = FormatElement.getExternalizer()
            .getTagInputStream().tagWithId(valueToFind);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + valueToFind
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + FormatElement.getExternalizer()
              .getTagInputStream().getSgmlFile() + "'");
        }
      }
    }
  }
  // The tag found becomes a subtag of the refFormat tag itself; the reference stays in place.
  temp.addSubTag(ref);
}
/**
 * Will link all the refFormat and refDescription tags.
 * 
 * @param Tag
 *            temp
 * @param main
 *            the tag where all the other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefFormat(Tag temp, TagInputStream main,
    TagInputStream from) throws IOException {
  // The two-stream form of linkRefFormat, keyed by refId like the two-argument form.
  String valueToFind = null;
  Tag ref = null;
  Enumeration enumer = temp.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute tempAttr = (TagAttribute) enumer.nextElement();
    if (tempAttr.getName().equals("refId"))
      valueToFind = (String) tempAttr.getValue();
  }
  // Equal streams send the lookup to the format-element file.
  if (from == main) {
    try {
      ref = FormatElement.getExternalizer().getTagInputStream()
        .tagWithId(valueToFind);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + valueToFind
        + "' must be added to the file: "
        + FormatElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        ref = main.tagWithId(valueToFind);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + valueToFind
          + "' must be added to the file: " + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        ref = main.tagWithId(valueToFind);
      } catch (IOException illegalTagId) {
        try {
          ref = FormatElement.getExternalizer()
            .getTagInputStream().tagWithId(valueToFind);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + valueToFind
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + FormatElement.getExternalizer()
              .getTagInputStream().getSgmlFile() + "'");
        }
      }
    }
  }
  // Appended to the reference tag, not swapped for it.
  temp.addSubTag(ref);
}
/**
 * Will link all the tag's refKColl.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefKColl(Tag temp, TagInputStream is)
    throws IOException {
  // finds the value of the first attribute, which is the only one
  // for this tag
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  // The id comes from the first attribute. The keyed collection is taken from the data-element
  // file for the main operation stream, or chosen by the modularity rules otherwise.
  Tag kColl = null;
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      kColl = DataElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + DataElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        kColl = is.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        kColl = is.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          kColl = DataElement.getExternalizer().getTagInputStream()
            .tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + DataElement.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // The keyed-collection tag is appended under the refKColl tag, which stays in its parent.
  temp.addSubTag(kColl);
}
/**
 * Will link all the tag's refKColl.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param main
 *            the TagInputStream where all other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefKColl(Tag temp, TagInputStream main,
    TagInputStream from) throws IOException {
  // finds the value of the first attribute, which is the only one
  // for this tag
  String id = (String) ((TagAttribute) temp.getAttrList().firstElement())
    .getValue();
  // The two-stream refKColl variant.
  Tag kColl = null;
  if (from == main) {
    try {
      kColl = DataElement.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + DataElement.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    // In split mode only main is searched.
    if ("split".equals(Settings.getModularityValue())) {
      try {
        kColl = main.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // Mixed mode tries main and then the data-element file.
      try {
        kColl = main.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          kColl = DataElement.getExternalizer()
            .getTagInputStream().tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + DataElement.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // Appended beneath the refKColl tag.
  temp.addSubTag(kColl);
}
/**
 * Will link all the tag's refOpSteps.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefOpSteps(Tag temp, TagInputStream is)
    throws IOException {
  // the referenced id is the value of the last attribute
  String id = (String) ((TagAttribute) temp.getAttrList().lastElement())
    .getValue();
  // The id comes from the last attribute. For the main operation stream the steps come from that
  // same stream, so one operation can reuse steps defined elsewhere in the generic file.
  Tag op = null;
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      op = BTTOperation.getExternalizer().getTagInputStream()
        .tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: "
        + BTTOperation.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    // A self-defined file in split mode must hold the referenced steps itself.
    if ("split".equals(Settings.getModularityValue())) {
      try {
        op = is.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // Mixed mode falls back to the main operation stream.
      try {
        op = is.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          op = BTTOperation.getExternalizer().getTagInputStream()
            .tagWithId(id);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + BTTOperation.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // The steps tag becomes a subtag of the refOpSteps tag.
  temp.addSubTag(op);
}
/**
 * Will link all the tag's refOpSteps.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefOpSteps(Tag temp, TagInputStream main,
    TagInputStream from) throws IOException {
  // the referenced id is the value of the last attribute
  String id = (String) ((TagAttribute) temp.getAttrList().lastElement())
    .getValue();
  // Unlike the other two-stream helpers, this never consults another externalizer's file: with
  // equal streams it searches from, and in mixed mode it tries main and then from.
  Tag op = null;
  if (from == main) {
    try {
      op = from.tagWithId(id);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + id
        + "' must be added to the file: " + from.getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        op = main.tagWithId(id);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + id + "' must be added to the file: "
          + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      try {
        op = main.tagWithId(id);
      } catch (IOException illegalTagId) {
        try {
          // Second try, in from, after main had no tag with this id.
          op = from.tagWithId(id);
        } catch (IOException bug) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + bug.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + id
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + from.getSgmlFile() + "'");
        }
      }
    }
  }
  // Appended under the refOpSteps tag.
  temp.addSubTag(op);
}
/**
 * Will link all the tag's refService.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefService(Tag temp, TagInputStream is)
    throws IOException {
  // The id comes from the "refId" attribute. For the main operation stream the service tag is
  // looked up in the Service externalizer's file.
  String valueToFind = null;
  Tag ref = null;
  Enumeration enumer = temp.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute tempAttr = (TagAttribute) enumer.nextElement();
    if (tempAttr.getName().equals("refId"))
      valueToFind = (String) tempAttr.getValue();
  }
  if (BTTOperation.getExternalizer().getTagInputStream() == is) {
    try {
      ref = Service.getExternalizer().getTagInputStream()
        .tagWithId(valueToFind);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + is.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + valueToFind
        + "' must be added to the file: "
        + Service.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    // Split mode needs the service in the same stream.
    if ("split".equals(Settings.getModularityValue())) {
      try {
        ref = is.tagWithId(valueToFind);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + is.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + valueToFind
          + "' must be added to the file: " + is.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // Mixed mode tries the same stream first and the service file second.
      try {
        ref = is.tagWithId(valueToFind);
      } catch (IOException illegalTagId) {
        try {
          ref = Service.getExternalizer().getTagInputStream()
            .tagWithId(valueToFind);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + is.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + valueToFind
            + "' must be added to the file: '"
            + is.getSgmlFile()
            + "' or file: '"
            + Service.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // The service tag becomes a child of the refService tag.
  temp.addSubTag(ref);
}
/**
 * Will link all the tag's refService.classId
 * 
 * @param Tag
 *            the tag to be linked
 * @param main
 *            the TagInputStream where all other refs can be found
 * @param TagInputStream
 *            the streamwhere the tag to be linked comes from
 */
public static void linkRefService(Tag temp, TagInputStream main,
    TagInputStream from) throws IOException {
  // The two-stream form of linkRefService.
  String valueToFind = null;
  Tag ref = null;
  Enumeration enumer = temp.getAttrList().elements();
  while (enumer.hasMoreElements()) {
    TagAttribute tempAttr = (TagAttribute) enumer.nextElement();
    if (tempAttr.getName().equals("refId"))
      valueToFind = (String) tempAttr.getValue();
  }
  // Equal streams go straight to the service file.
  if (from == main) {
    try {
      ref = Service.getExternalizer().getTagInputStream()
        .tagWithId(valueToFind);
    } catch (IOException e) {
      throw new IOException("Tag  " + temp + " located in "
        + main.getSgmlFile()
        + " is referring to a tag that does not exist. "
        + e.getMessage() + ".  A tag with 'id=" + valueToFind
        + "' must be added to the file: "
        + Service.getExternalizer().getTagInputStream()
          .getSgmlFile());
    }
  } else {
    if ("split".equals(Settings.getModularityValue())) {
      try {
        ref = main.tagWithId(valueToFind);
      } catch (IOException ioe) {
        throw new IOException("Tag  " + temp + " located in "
          + main.getSgmlFile()
          + " is referring to a tag that does not exist. "
          + ioe.getMessage() + ". Since modularity is '" + "split"
          + "' a tag with 'id=" + valueToFind
          + "' must be added to the file: " + main.getSgmlFile());
      }
    } else if ("mixed".equals(Settings.getModularityValue())) {
      // main first, then the service file; both messages appear in the final error.
      try {
        ref = main.tagWithId(valueToFind);
      } catch (IOException illegalTagId) {
        try {
          ref = Service.getExternalizer().getTagInputStream()
            .tagWithId(valueToFind);
        } catch (IOException ioe) {
          throw new IOException("Tag  "
            + temp
            + " located in "
            + main.getSgmlFile()
            + " is referring to a tag that does not exist. "
            + illegalTagId.getMessage()
            + ". "
            + ioe.getMessage()
            + ". Since modularity is '"
            + "mixed"
            + "' a tag with 'id="
            + valueToFind
            + "' must be added to the file: '"
            + main.getSgmlFile()
            + "' or file: '"
            + Service.getExternalizer().getTagInputStream()
              .getSgmlFile() + "'");
        }
      }
    }
  }
  // Added beneath the reference tag.
  temp.addSubTag(ref);
}
/**
 * The operations tag-class table from the settings becomes this externalizer's table, which
 * convertTagToObject checks before searching packages.
 */
public void makeTagClassTable() {
  setTagClassTable(Settings.getTagClassTableForOperations());
}
/**
 * Applies each "param" child to the attributes of the first subtag of a clone of target and
 * returns the clone. Children with other names are ignored.
 */
static public Tag overrideTagAttributes(Tag target, Vector paramValues) {
  Tag parent = (Tag) target.clone();
  Tag base = null;
  try {
    base = parent.getSubTag(0);
    Vector attrs = base.getAttrList();
    Enumeration enumer = paramValues.elements();
    Tag value = null;
    boolean replaced = false;
    while (enumer.hasMoreElements()) {
      value = (Tag) enumer.nextElement();
      if (!value.getName().equals("param")) {
        continue;
      }
      String name = null;
      String data = null;
      Enumeration attrList = value.getAttrList().elements();
      TagAttribute tempAttr = null;
      while (attrList.hasMoreElements()) {
        tempAttr = (TagAttribute) attrList.nextElement();
        // Only the id and value attributes matter; if either repeats, the last one wins.
        if (tempAttr.getName().equals("id")) {
          name = (String) tempAttr.getValue();
        } else if (tempAttr.getName().equals("value")) {
          data = (String) tempAttr.getValue();
        } else {
          continue;
        }
      }
      // A param without both an id and a value changes nothing.
      if ((name == null) || (data == null)) {
        continue;
      }
      int i = 0;
      replaced = false;
      // Only the first attribute with the matching name is changed. The non-short-circuit & also
      // evaluates the right side, which has no side effects.
      while ((attrs.size() > i) & !replaced) {
        tempAttr = (TagAttribute) attrs.elementAt(i);
        if (tempAttr.getName().equals(name)) {
          tempAttr.setValue(data);
          replaced = true;
        }
        i++;
      }
      if (!replaced) {
        // An unmatched param is appended. Example: base attributes {dataName="x"} with params
        // dataName=y and size=5 give {dataName="y", size="5"}.
        attrs.addElement(new TagAttribute(name, data));
      }
    }
  } catch (IOException localIOException) {
    // If the clone has no first subtag, the error is traced and the clone is returned as it is.
    if (Trace.doTrace("#CORE", 512, 4)) {
      MessageFormat temp = new MessageFormat(opstepTrace
        .getString("OPSTEPINF00015I"));
      Object args[] = { localIOException.toString() };
      Trace.trace("#CORE", 512, 4, Settings
        .getTID(), temp.format(args));
    }
  }
  return parent;
}
/**
 * Same rules as overrideTagAttributes, but the params act on the attributes of the cloned tag
 * itself, not on a subtag.
 */
public static Tag overrideTagAttributesForData(Tag target,
    Vector paramValues) {
  Tag base = (Tag) target.clone();
  Enumeration enumer = paramValues.elements();
  Tag value = null;
  boolean replaced = false;
  while (enumer.hasMoreElements()) {
    value = (Tag) enumer.nextElement();
    if (!value.getName().equals("param")) {
      continue;
    }
    String name = null;
    String data = null;
    Enumeration attrList = value.getAttrList().elements();
    TagAttribute tempAttr = null;
    while (attrList.hasMoreElements()) {
      tempAttr = (TagAttribute) attrList.nextElement();
      if (tempAttr.getName().equals("id")) {
        name = (String) tempAttr.getValue();
      } else if (tempAttr.getName().equals("value")) {
        data = (String) tempAttr.getValue();
      } else {
        continue;
      }
    }
    if ((name == null) || (data == null)) {
      continue;
    }
    replaced = false;
    Enumeration enumString = base.getAttrList().elements();
    // Stops at the first attribute with that name; any later duplicates keep their values.
    while (enumString.hasMoreElements() & !replaced) {
      tempAttr = (TagAttribute) enumString.nextElement();
      if (tempAttr.getName().equals(name)) {
        tempAttr.setValue(data);
        replaced = true;
      }
    }
    // Example: a clone with size="10" and params size=20 and label=A ends with size="20" plus a
    // new label="A".
    if (!replaced) {
      tempAttr = new TagAttribute(name, data);
      base.getAttrList().addElement(tempAttr);
    }
  }
  return base;
}
/**
 * Stores the object in the cache of the externalizer registered on BTTOperation.
 */
public static void putIntoCache(Cacheable obj) throws IOException {
  BTTOperation.getExternalizer().putIntoCacheTable(obj);
}
/**
 * Finds the operation tag by modularity: "grouped" uses only the main stream, "mixed" tries the
 * main stream and then the operation's own file, and "split" uses only its own file. The tag found
 * is then converted. Error messages name the file where the tag was expected.
 */
@Override
public Object readObject(String name) throws IOException {
  Cacheable cac = null;
  // A cached object is returned before any file is consulted.
  if (isCacheEnabled()) {
    cac = getFromCache(name);
    if (cac != null)
      return cac;
  }
  Object ret = null;
  Tag operation = null;
  String modularityValue = Settings.getModularityValue();
  String file = null;
  if (!modularityValue.equals("split")) {
    file = getTagInputStream().getSgmlFile();
    try {
      operation = getTagInputStream().tagWithId(name);
    } catch (IOException e) {
      // A miss is fatal only in grouped mode; in mixed mode operation stays null and the own-file
      // lookup follows.
      if (modularityValue.equals("grouped")) {
        throw new IOException("Error with generic operation file: '"
          + file + "'.  Modularity is '" + "grouped"
          + "', but the operation '" + name
          + "' was not found inside '" + file + "'");
      }
    }
  }
  if (operation == null) {
    TagInputStream tagStream = null;
    String operationFile = null;
    String operationFilePath = null;
    Object[] myOp = getSgmlSelfDefinedOpFileName(name);
    operationFile = (String) myOp[1];
    operationFilePath = (String) myOp[2];
    // The operation's file is loaded and linked on first use and then reused from the shared
    // registry.
    tagStream = getSelfDefinedOpTagInputStream(operationFile);
    if (tagStream == null) {
      try {
        setSelfDefinedOpTagInputStream(operationFile,
          operationFilePath);
      } catch (IOException e) {
        // Element [0] of the settings entry picks the message: a file-level error when true, and
        // otherwise advice to name the file in the INI or rename it to the operation name plus
        // ".xml".
        if (((Boolean) myOp[0]).booleanValue()) {
          throw new IOException(
            "Error with self defined operation file: '"
              + operationFile + "'.  " + e);
        } else {
          throw new IOException("Unable to find file name for "
            + "the self defined operation '" + name + "'.  "
            + "Either DSE.INI needs to specify the name of "
            + "the file where the self defined operation '" + name
            + "' is located, or change the file name of the "
            + "self defined operation to '" + name + ".xml'.  "
            + e);
        }
      }
      tagStream = getSelfDefinedOpTagInputStream(operationFile);
    }
    try {
      operation = tagStream.tagWithId(name);
    } catch (IOException e) {
      // Any modularity other than mixed that reaches here is reported as split, since grouped was
      // handled above.
      if (modularityValue.equals("mixed")) {
        throw new IOException("Error with operation: '" + name
          + "'.  Modularity is '" + "mixed" + "', but the operation '"
          + name + "' was not found inside '"
          + getTagInputStream().getSgmlFile() + "' or '"
          + tagStream.getSgmlFile() + "'.");
      } else {
        throw new IOException("Error with self defined operation "
          + "file: '" + tagStream.getSgmlFile()
          + "'.  Modularity is '" + "split"
          + "', but the operation '" + name + "' was not found inside '"
          + tagStream.getSgmlFile() + "'");
      }
    }
    // Remembered so that a conversion failure names the file the tag came from.
    file = tagStream.getSgmlFile();
  }
  try {
    ret = convertTagToObject(operation);
  } catch (IOException e) {
    throw new IOException("Error with file: '" + file + "'.  "
      + e.getMessage());
  }
  return ret;
}
/**
 * Returns the tag at the given index in a self-defined file, loading that file on first use. Not
 * allowed in grouped mode.
 */
public Tag readTag(int index, String name) throws IOException {
  if (Settings.getModularityValue().equals("grouped")) {
    throw new IOException("The self-defined operation file: '" + name
      + "' is inaccessible since the modularity tag value in .INI"
      + " file is " + "grouped");
  }
  Tag operation = null;
  TagInputStream tagStream = null;
  tagStream = getSelfDefinedOpTagInputStream(name);
  if (tagStream == null) {
    // An empty path makes createSelfDefinedOpTagInputStream take the directory from
    // paths.operations or the sgml path.
    setSelfDefinedOpTagInputStream(name, "");
    tagStream = getSelfDefinedOpTagInputStream(name);
  }
  operation = tagStream.readTag(index);
  return operation;
}
/**
 * Reloads the generic operation file, links it with itself as both streams, installs it on
 * BTTOperation and empties the self-defined registry. Linking happens before the install, so a
 * linking failure leaves the old externalizer in place.
 */
public void reset() throws java.io.IOException, DSEObjectNotFoundException {
  Externalizer tempExternalizer = createNewExternalizer();
  Tag temp = new Tag();
  temp.setSubTags(tempExternalizer.getTagInputStream().getTags());
  temp.setIsAComposedTag(true);
  linkReferences(temp, temp, 0, 0, tempExternalizer.getTagInputStream(),
    tempExternalizer.getTagInputStream());
  BTTOperation.setExternalizer(tempExternalizer);
  // Self-defined files are not reloaded here; they are read again on next use.
  theSelfDefinedOpTagInputStreams = new Hashtable();
}
/**
 * Reloads a single operation. In split mode only its own file is read again. Otherwise a fresh,
 * linked copy of the generic file is the source, but it is never installed; only the named
 * operation is copied into the current streams.
 */
public void reset(String name) throws java.io.IOException,
    DSEObjectNotFoundException {
  if (Settings.getModularityValue().equals("split")) {
    reset(name, null, new Hashtable());
  } else {
    Externalizer tempExternalizer = createNewExternalizer();
    Tag temp = new Tag();
    temp.setSubTags(tempExternalizer.getTagInputStream().getTags());
    temp.setIsAComposedTag(true);
    linkReferences(temp, temp, 0, 0, tempExternalizer
      .getTagInputStream(), tempExternalizer.getTagInputStream());
    reset(name, tempExternalizer.getTagInputStream(), new Hashtable());
  }
}
/**
 * in is the freshly read generic stream, or null in split mode. temp maps upper-cased file names
 * to freshly read self-defined streams, so a batch reset reads each file only once.
 */
protected void reset(String operation, TagInputStream in, Hashtable temp)
    throws java.io.IOException {
  String modularityValue = Settings.getModularityValue();
  Tag base = null;
  boolean found = false;
  if (!modularityValue.equals("split")) {
    try {
      base = in.tagWithId(operation);
      // The fresh definition replaces the operation in the current main stream.
      getTagInputStream().reset(operation, base);
      found = true;
    } catch (IOException e) {
      try {
        // Gone from the fresh file: the operation is removed from the current main stream and
        // counts as handled.
        getTagInputStream().removeTagWithId(operation);
        found = true;
      } catch (IOException ioe) {
        found = false;
        // Absent from both copies: an error in grouped mode, while mixed mode goes on to the
        // operation's own file.
        if (modularityValue.equals("grouped")) {
          throw new java.io.IOException("Modularity is 'grouped', but "
            + "tag named '" + operation + "' does "
            + "not exist in the generic operation definitions "
            + "neither in memory nor in file.");
        }
      }
    }
  }
  if (!found) {
    base = null;
    TagInputStream tagStream = null;
    String operationFile = null;
    String operationFilePath = null;
    Object[] myOp = getSgmlSelfDefinedOpFileName(operation);
    operationFile = (String) myOp[1];
    operationFilePath = (String) myOp[2];
    // Reuses a stream already read during this batch.
    tagStream = (TagInputStream) temp
      .get(operationFile.toUpperCase());
    if (tagStream == null) {
      tagStream = createSelfDefinedOpTagInputStream(operationFile,
        operationFilePath);
      try {
        Tag temps = new Tag();
        temps.setSubTags(tagStream.getTags());
        temps.setIsAComposedTag(true);
        // The fresh file is linked with in as main; in split mode in is null, so the modularity
        // rules always decide the lookups.
        linkReferences(temps, temps, 0, 0, tagStream, in);
      } catch (DSEObjectNotFoundException e) {
        throw new java.io.IOException(e.getMessage());
      }
      temp.put(operationFile.toUpperCase(), tagStream);
    }
    // If the file was never registered, the fresh stream is registered and becomes the target as
    // well.
    TagInputStream is = getSelfDefinedOpTagInputStream(operationFile);
    if (is == null) {
      getSelfDefinedOpTagInputStreams().put(operationFile.toUpperCase(),
        tagStream);
      is = tagStream;
    }
    try {
      // Copies the fresh definition into the registered stream, or removes it below if the fresh
      // file no longer has it.
      base = tagStream.tagWithId(operation);
      is.reset(operation, base);
    } catch (IOException e) {
      try {
        is.removeTagWithId(operation);
      } catch (IOException ioe) {
        // The operation exists in neither copy of its file; split and mixed mode report this, and
        // grouped never reaches here.
        if (modularityValue.equals("split")) {
          throw new java.io.IOException("Modularity is 'split', but "
            + "tag named '" + operation + "' does "
            + "not exist in the " + is.getSgmlFile()
            + " self defined operation definition neither in memory "
            + "nor in file.");
        } else if (modularityValue.equals("mixed")) {
          throw new java.io.IOException("Modularity is 'mixed', but "
            + "tag named '" + operation + "' does "
            + "not exist in the generic operation definitions "
            + "neither in memory "
            + "nor in file, and neither exists in the "
            + is.getSgmlFile()
            + " self defined operation definition neither in memory "
            + "nor in file.");
        }
      }
    }
  }
}
/**
 * Resets each named operation, sharing one table of freshly read files across the whole batch.
 * Outside split mode the generic file is read and linked once for all names.
 */
public void reset(Enumeration operations) throws java.io.IOException,
    DSEObjectNotFoundException {
  Hashtable temp = new Hashtable();
  if (Settings.getModularityValue().equals("split")) {
    String operationName = null;
    while (operations.hasMoreElements()) {
      operationName = (String) operations.nextElement();
      reset(operationName, null, temp);
    }
  } else {
    Externalizer tempExternalizer = createNewExternalizer();
    Tag temps = new Tag();
    temps.setSubTags(tempExternalizer.getTagInputStream().getTags());
    temps.setIsAComposedTag(true);
    linkReferences(temps, temps, 0, 0, tempExternalizer
      .getTagInputStream(), tempExternalizer.getTagInputStream());
    String operationName = null;
    TagInputStream fromMAIN = tempExternalizer.getTagInputStream();
    while (operations.hasMoreElements()) {
      operationName = (String) operations.nextElement();
      reset(operationName, tempExternalizer.getTagInputStream(), temp);
    }
  }
}
/**
 * The file is read again from disk the next time it is needed.
 */
public static void resetOperationFileNamed(String fileName) {
  theSelfDefinedOpTagInputStreams.remove(fileName.toUpperCase());
}
/**
 * Maps the operation to its file through element [1] of its settings entry and drops that file's
 * stream.
 */
public static void resetOperationNamed(String opName) {
  theSelfDefinedOpTagInputStreams.remove(((String) Settings
    .getSgmlSelfDefinedOperation(opName)[1]).toUpperCase());
}
/**
 * Sets the caching flag on the externalizer registered on BTTOperation, which isCacheEnabled and
 * readObject consult.
 */
public static void setCacheEnabled(boolean toggle) throws IOException {
  BTTOperation.getExternalizer().setCachingEnabled(toggle);
}
/**
 * Sets the TagInputStream for the operation named in the
 * <name>.xml file. The TagInputStream is found using the filename of
 * the <name>.xml file and the operations path described in the
 * DSE.ini file. If the file is not found, will throw IO Exception
 * 
 * @param name
 *            the filename of the <name>.xml file in which the
 *            operation can be located
 */
public synchronized void setSelfDefinedOpTagInputStream(String name)
    throws IOException {
  // Does nothing if the file is already registered. Any failure, including a missing file, is
  // rethrown as an IOException built from its toString.
  try {
    if (getSelfDefinedOpTagInputStream(name) != null) {
      return;
    }
    String separator = "/";
    String path = (String) Settings.getSettings().tryGetValueAt(
      "paths.operations");
    if (path == null) {
      path = Settings.getSgmlPath();
    }
    // A URL base keeps "/" as the joining separator; a file-system base uses the platform
    // separator.
    try {
      URL url = new URL(path);
    } catch (Exception e) {
      separator = System.getProperty("file.separator");
    }
    String protocolName = "memory";
    String completeFileName = path + separator + name;
    TagInputStream tagStream = null;
    try {
      // Backslashes become '/' only for the URL attempt; the file fallback uses the name
      // unchanged.
      URL url = new URL(completeFileName.replace('\\', '/'));
      tagStream = new TagInputStream(url, "operation");
    } catch (Exception ex) {
      File tempFile = new File(completeFileName);
      if (tempFile.isFile()) {
        tagStream = new TagInputStream(completeFileName,
          "operation");
      } else {
        throw new FileNotFoundException(completeFileName);
      }
    }
    tagStream.setExternalizer(this);
    Tag temp = new Tag();
    temp.setSubTags(tagStream.getTags());
    temp.setIsAComposedTag(true);
    linkReferences(temp, temp, 0, 0, tagStream);
    // The stream is registered only after linking succeeds, so a failed link leaves the file
    // unregistered.
    getSelfDefinedOpTagInputStreams().put(name.toUpperCase(),
      tagStream);
  } catch (Exception ee) {
    throw new IOException(ee.toString());
  }
}
/**
 * Registers the given TagInputStream for the self defined operation
 * file <code>name</code> and links its references. Does nothing if a
 * stream is already registered under that name.
 * 
 * @param name
 *            the filename of the <name>.xml file in which the
 *            operation can be located must match filename of the
 *            tagStream handed over
 * @param tagStream
 *            the stream of tags to be used.
 */
public synchronized void setSelfDefinedOpTagInputStream(String name,
    TagInputStream tagStream) throws IOException {
  // An existing registration wins, and the given stream is ignored.
  if (getSelfDefinedOpTagInputStream(name) != null) {
    return;
  }
  // Unlike the other two loaders, this registers before linking, so the stream stays registered
  // even if linking throws.
  getSelfDefinedOpTagInputStreams().put(name.toUpperCase(), tagStream);
  try {
    Tag temp = new Tag();
    temp.setSubTags(getSelfDefinedOpTagInputStream(name).getTags());
    temp.setIsAComposedTag(true);
    linkReferences(temp, temp, 0, 0,
      getSelfDefinedOpTagInputStream(name));
  } catch (DSEObjectNotFoundException e) {
    throw new IOException(e.toString());
  }
}
/**
 * Sets the TagInputStream for the operation named in the
 * <name>.xml file. The TagInputStream is found using the filename of
 * the <name>.xml file and the path to the <name>.xml as described in
 * the DSE.ini file. If neither is found, will throw IO Exception
 * 
 * @param name
 *            the filename of the <name>.xml file in which the
 *            operation can be located
 * @param path
 *            the path (complete or partial) where to look for the
 *            file; if "fromJAR", then no other path additions needed.
 */
public synchronized void setSelfDefinedOpTagInputStream(String name,
    String path) throws IOException {
  // An existing registration wins; the path is not checked again.
  if (getSelfDefinedOpTagInputStream(name) != null) {
    return;
  }
  TagInputStream tagStream = null;
  // Path resolution and opening follow createSelfDefinedOpTagInputStream; registration happens
  // only after linking succeeds.
  tagStream = createSelfDefinedOpTagInputStream(name, path);
  tagStream.setExternalizer(this);
  try {
    Tag temp = new Tag();
    temp.setSubTags(tagStream.getTags());
    temp.setIsAComposedTag(true);
    linkReferences(temp, temp, 0, 0, tagStream);
    getSelfDefinedOpTagInputStreams().put(name.toUpperCase(),
      tagStream);
  } catch (DSEObjectNotFoundException e) {
    throw new IOException(e.getMessage());
  }
}
/**
 * The file must already be registered, because this lookup does not load it.
 */
public Vector tagList(String resourcesName) {
  return getSelfDefinedOpTagInputStream(resourcesName).getTags();
}
/**
 * Like tagList, this needs the file registered; the id lookup is left to that file's stream.
 */
public Tag tagWithId(String id, String resourcesName) throws IOException {
  return getSelfDefinedOpTagInputStream(resourcesName).tagWithId(id);
}
}
