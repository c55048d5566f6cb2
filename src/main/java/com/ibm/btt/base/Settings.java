package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeExternalizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Owns all the information about the project.  Such as the externalizers in use.
 *
 */
 public class Settings {
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Corp " +
    "Restricted Materials of Example Corp 5724-H82 " +
    "(C) Copyright Example Corp. 1998, 2005 " +
    "All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with Example Corp ";
  private static Externalizer contextExternalizer = null;
  /**
   * Owns all the information about the project.  Such as the externalizers in use.
   *
   * @see com.ibm.btt.base.Externalizer Externalizer
   * @see com.ibm.btt.base.Trace Trace
   */
  private static KeyedCollection settings;

  /*
   *
   * Added to allow a mapping from XML tag names into their class names,
   * which can be used loading data from disk. The entries in these
   * tables are initialized from the DSE.INI file.
   *
   */
  private static Hashtable tagClassTableForData = new Hashtable();
  /**
   * The format table is built with a boolean argument, unlike the others, and resetTagClassTables
   * builds it the same way.
   */
  private static Hashtable tagClassTableForFormats = new Hashtable(false);
  private static Hashtable tagClassTableForServices = new Hashtable();
  private static Hashtable tagClassTableForContexts = new Hashtable();
  private static Hashtable tagClassTableForOperations = new Hashtable();
  private static Hashtable tagClassTableForProcessors = new Hashtable();
  private static Hashtable tagClassTableForTypes = new Hashtable();

  /**
   * These four flags are set only by checkForOptionalExternalFiles and decide which optional
   * externalizers and tag tables are built.
   */
  private static boolean typeIncluded = false; //Has def. of <type> been defined in settings?
  private static boolean viewIncluded = false; //Has def. of <view> been defined in settings?
  private static boolean processorIncluded = false; //Has def. of <processor> been defined in settings?
  private static boolean operationIncluded = false; //Has def. of <operation> been defined in settings?
  public static final String MEMORY = "memory"; //Internal representation.
  public static final String FILE   = "file";   //Internal representation.
  public static final String MODULARITYGROUPED = "grouped";
  public static final String MODULARITYSPLIT   = "split";
  public static final String MODULARITYMIXED   = "mixed";
  public static String COMPOSED_TAG  = "compound";
  public static String modularityDefaultValue = MODULARITYGROUPED;
  public static String sgmlFullPath = null; //ex. tflc/sgml
  public static String iniPathAndFileName = null; //ex. dse/dse.ini
  public static int initialBufferSize = 40960;
  public static boolean showProgressBar = false;

  /**
   * Holds the accessors created during initialization, keyed by "data", "format", "context" and so
   * on. It is replaced by a new table on every resetExternalizers.
   */
  private static Hashtable externalizerAccessors = new Hashtable(3);
  private static RemoveExpiredThread remover = null;
  private static Thread removeExpired = null;

  /**
   * The bundles "base1" and "base2" are loaded when the class initializes, so a missing bundle
   * prevents the class from loading.
   */
  private static ResourceBundle resBase1 = ResourceBundle.getBundle("base1");
  private static ResourceBundle resBase2 = ResourceBundle.getBundle("base2");

  protected static String modularity = null;
  protected static String contextFile = null;
  protected static String dataFile = null;
  protected static String formatFile = null;
  protected static String operationFile = null;
  protected static String processorFile = null;
  protected static String serviceFile = null;
  protected static String typeFile = null;
  protected static String tid = null;

  /**
   * Cache of the <operation> definitions looked up in settings.
   */
  protected static java.util.Hashtable definedOps = null;

  /**
   * Cache of the <processor> definitions looked up in settings.
   */
  protected static java.util.Hashtable definedProcs = null;

  protected static final String TID = "TID";

  /**
   * Checks for external files that are optional.  For example: <view>, <operation>, etc.
   */
  public static void checkForOptionalExternalFiles() {
    // Each optional file is marked present exactly when its "files.*" key exists in settings. The
    // actual file is not opened here.
    contextFile = dataFile = formatFile = operationFile = processorFile = serviceFile = typeFile = null;
    try {
      getSgmlOperationFile();
      operationIncluded = true;
    }
    catch (DSEObjectNotFoundException e1) {
	  operationIncluded=false;
    }
    try {
      getSgmlProcessorFile();
      processorIncluded = true;
    }
    catch (DSEObjectNotFoundException e2) {
	  processorIncluded=false;
    }
    try {
      getSgmlViewFile();
      viewIncluded = true;
    }
    catch (DSEObjectNotFoundException e3) {
	  viewIncluded=false;
    }
    try {
      getSgmlTypeFile();
      typeIncluded = true;
    }
    catch (DSEObjectNotFoundException e4) {
	  typeIncluded=false;
    }
  }

  /**
   * Resolves a relative file name against the directory of source. Each leading "./" keeps the
   * directory and each leading "../" climbs one level. For example, source "a/b/dse.ini" and file
   * "../sgml" with "/" give "a/sgml". Returns null when source has no separator, when a "../"
   * would climb above the first segment, or when a name starting with "." has no separator after
   * it.
   */
  public static String createFullPath(String source, String file, String separator) {
    int i = source.lastIndexOf(separator);
    if (i != -1) {
      String baseName = source.substring(0, i);
      // The test for "." also matches "..", so each pass strips exactly one leading segment, and
      // the inner test decides whether that pass also climbs.
      while (file.startsWith(".") || file.startsWith("..")) {
        if (file.startsWith("..")) {
          int j = baseName.lastIndexOf(separator);
          // Climbing past the first segment of source cannot be expressed, so null is returned
          // instead of a partial path. For example, source "dse/dse.ini" with file "../x" gives
          // null.
          if (j == -1) return null;
          baseName = baseName.substring(0, j);
        }
        int k = file.indexOf(separator);
        if (k == -1) return null;
        file = file.substring(k + 1, file.length());
      }
      return baseName + separator + file;
    }
    else return null;
  }

  public static String createFullPathForURL(String source, String file, String separator) {
    int i = source.lastIndexOf(separator);
    if (i != -1) {
      String baseName = source.substring(0, i);
      while (file.startsWith(".") || file.startsWith("..")) {
        if (file.startsWith("..")) {
          int j = baseName.lastIndexOf(separator);
          if (j == -1 || j == 6) { // 6 is the second slash of "http://"
            j = baseName.lastIndexOf(System.getProperty("file.separator"));
            if (j == -1 || j == 6) return null;
          }
          baseName = baseName.substring(0, j);
        }
        int k = file.indexOf(separator);
        // If there is no "/" after the dot segment, the platform separator is tried. A bare "..\"
        // leaves an empty name, so the resolved directory itself is returned.
        if (k != -1) file = file.substring(k + 1, file.length());
        else {
          k = file.indexOf(System.getProperty("file.separator"));
          if (k == -1) return null;
          file = file.substring(k + 1, file.length());
          if (file.equals("")) return baseName;
        }
      }
      return baseName + separator + file;
    }
    else return null;
  }

  /**
   *
   * This method returns and ExternalizerAccessor based on the String name.
   *
   * @return com.ibm.btt.base.ExternalizerAccessor
   * @param name java.lang.String
   * @exception com.ibm.btt.base.DSEObjectNotFoundException The exception description.
   * @exception java.io.IOException The exception description.
   * @see #getExternalizerAccessors()
   * @see #getSettings()
   */
  public static ExternalizerAccessor getExternalizerAccessor(String name)
    throws DSEObjectNotFoundException, IOException {
    // Accessors are first looked up in the shared table. A freshly created accessor is stored
    // there, so later calls reuse the same instance.
    ExternalizerAccessor obj = null;
    obj = (ExternalizerAccessor) externalizerAccessors.get(name);
    if (obj != null) return obj;
    try {
      // If the settings have no "externalizerAccessors.<name>" entry, DSEObjectNotFoundException
      // escapes to the caller. The initialize and reinitialize methods use that exception as the
      // signal to fall back to the built-in externalizer classes.
      String value = (String) getSettings().getValueAt("externalizerAccessors."
        + name);
      try {
        // The configured value must name a class with a public no-argument constructor. Any
        // reflection or cast failure is turned into an IOException, with the original kept as the
        // cause.
        obj = (ExternalizerAccessor) Class.forName(value).newInstance();
        externalizerAccessors.put(name, obj);
        return obj;
      }
      catch (Exception e) {
	  throw (IOException) new IOException("Error creating externalizer accessor for: '" + name + "'.  Nested exception: \n" + e.toString()).initCause(e);
      }
    }
    catch (DSEObjectNotFoundException e1) {
      throw e1;
    }
  }

  /**
   *
   * This method is used to get the externalizerAccessors hash table.  It contains the externalizerAccessors for all
   * externalizers.
   *
   * @return java.util.Hashtable
   * @see #getExternalizerAccessor(java.lang.String)
   */
  public static Hashtable getExternalizerAccessors() {
    return externalizerAccessors;
  }

  /**
   *
   * Returns the name of the ini file, without its path.
   *
   * @return java.lang.String
   * @see #getIniPathAndFileName()
   */
  public static String getIniFileName() {
    // If the platform separator is absent, "/" is tried, and lastIndexOf + 1 gives 0 when that is
    // also absent. For example, "dse/dse.ini" gives "dse.ini", and "dse.ini" gives "dse.ini".
    String name = getIniPathAndFileName();
    String nameOnly = null;
    int i = name.lastIndexOf(System.getProperty("file.separator"));
    if (i < 0) i = name.lastIndexOf("/") + 1;
    else i = i + System.getProperty("file.separator").length();
    nameOnly = name.substring(i);
    return nameOnly;
  }

  /**
   *
   * This method returns the path to the INI file.
   *
   * @return java.lang.String
   * @see com.ibm.btt.base.Settings#getIniPathAndFileName() Settings#getIniPathAndFileName()
   * @see com.ibm.btt.base.Settings#getIniFileName() Settings#getIniFileName()
   */
  public static String getIniPath() {
    String name = getIniPathAndFileName();
    String pathOnly = null;
    // Same split as getIniFileName, but this keeps the prefix and its trailing separator. For
    // example, "dse/dse.ini" gives "dse/", and a bare name gives "".
    int i = name.lastIndexOf(System.getProperty("file.separator"));
    if (i < 0) i = name.lastIndexOf("/") + 1;
    else i = i + System.getProperty("file.separator").length();
    pathOnly = name.substring(0, i);
    return pathOnly;
  }

  /**
   *
   * Returns the path and name of the ini file.  If none has been set, the method looks for DSE.INI
   * in the current directory, then in the DSE home directory given by the system property "DSE".
   * Failing both, it returns C:\DSE\DSE.INI.
   *
   * @return java.lang.String
   * @see java.lang.System#getProperty(java.lang.String)
   * @see java.io.File#isFile()
   */
  public static String getIniPathAndFileName() {
    String retval = null;
    String dseProp = null;
    // An explicit value, set by reset(String) or reset(URL), always wins over the lookup.
    if (iniPathAndFileName != null) {
      return iniPathAndFileName;
    }
    // A DSE.INI in the working directory comes first, then one in the directory named by the
    // system property "DSE". The fixed Windows path is returned without checking that it exists.
    File file = new File("DSE.INI");
    if (file.isFile()) {
      retval = "." + System.getProperty("file.separator") + "DSE.INI";
    }
    else {
      dseProp = System.getProperty("DSE");
      if (dseProp != null) {
        dseProp = dseProp + System.getProperty("file.separator") + "DSE.INI";
        file = new File(dseProp);
        if (file.isFile()) {
          retval = dseProp;
        }
        else {
          retval = "C:\\DSE\\DSE.INI";
        }
      }
      else {
        retval = "C:\\DSE\\DSE.INI";
      }
    }
    return retval;
  }

  /**
   * Read once from settings and cached, defaulting to "grouped". A reset does not clear the cached
   * value.
   */
  public static String getModularityValue() {
    if (modularity == null) {
      try {
        modularity = (String) getSettings().getValueAt("modularity");
      }
      catch (DSEObjectNotFoundException e) {
        modularity = modularityDefaultValue;
      }
    }
    return modularity;
  }

  /**
   *
   * Access method to member variable settings.
   *
   * @return com.ibm.btt.base.KeyedCollection.
   */
  public static KeyedCollection getSettings() {
    return settings;
  }

  /**
   * Each file name is read once from "files.*" and cached. checkForOptionalExternalFiles clears
   * these caches. A missing entry throws every time, because nothing is cached for it.
   */
  public static String getSgmlContextFile() throws DSEObjectNotFoundException {
    if (contextFile == null) {
      contextFile = (String) getSettings().getValueAt("files.context");
    }
    return contextFile;
  }

  public static String getSgmlDataFile() throws DSEObjectNotFoundException {
    if (dataFile == null) {
      dataFile = (String) getSettings().getValueAt("files.data");
    }
    return dataFile;
  }

  public static String getSgmlFormatFile() throws DSEObjectNotFoundException {
    if (formatFile == null) {
      formatFile = (String) getSettings().getValueAt("files.format");
    }
    return formatFile;
  }

  public static String getSgmlOperationFile() throws DSEObjectNotFoundException {
    if (operationFile == null) {
      operationFile = (String) getSettings().getValueAt("files.operation");
    }
    return operationFile;
  }

  /**
   *
   * This method returns the sgml directory path.
   *
   * @return java.lang.String
   * @exception com.ibm.btt.base.DSEObjectNotFoundException The exception description.
   * @see #getSettings()
   * @see #getIniPathAndFileName()
   * @see java.lang.String#replace(char, char)
   * @see java.lang.String#startsWith(java.lang.String)
   * @see java.lang.String#length()
   * @see java.lang.String#charAt(int)
   */
  public static String getSgmlPath() throws DSEObjectNotFoundException {
    URL url = null;
    String iniNameAndPath = null;
    String retval = null; //holds the sgml path to be returned by this method
    // The result is cached in sgmlFullPath, and the reset methods set it back to null. "fromJAR"
    // gives null, and that null is what lets every later call read the setting again.
    if (sgmlFullPath == null) {
      sgmlFullPath = (String) getSettings().getValueAt("paths.entities");
      iniNameAndPath = getIniPathAndFileName();
      //check if "fromJAR" was specified
      if (sgmlFullPath.equals("fromJAR")) {
        sgmlFullPath = null;
        retval = sgmlFullPath;
      }
      else {
        try {
          // A value that parses as a URL is used unchanged. Other values are treated as file
          // paths.
          url = new URL(sgmlFullPath);
          retval = sgmlFullPath;
        }
        catch (MalformedURLException mue) {
          char separator = System.getProperty("file.separator").charAt(0);
          // Both kinds of slash are turned into the platform separator. For example, "tflc/sgml"
          // on Windows becomes "tflc\sgml".
          sgmlFullPath = sgmlFullPath.replace('/', separator).replace('\\', separator);
          // A leading separator or a drive letter, as in "c:\sgml", marks an absolute path, which
          // is used as is.
          if (sgmlFullPath.startsWith(System.getProperty("file.separator"))
            || (sgmlFullPath.length() > 1 && sgmlFullPath.charAt(1) == ':')) {
            retval = sgmlFullPath;
          }
          else {
            // A relative path is resolved against the ini location. That location is a URL when
            // the ini was loaded through reset(URL), and a file path otherwise.
            try {
              url = new URL(iniNameAndPath);
              retval = createFullPathForURL(iniNameAndPath, sgmlFullPath, "/");
            }
            catch (MalformedURLException mue1) {
              retval = createFullPath(iniNameAndPath, sgmlFullPath,
                System.getProperty("file.separator"));
            }
          }
        }
      }
      sgmlFullPath = retval;
    }
    else {
      retval = sgmlFullPath;
    }
    return retval;
  }

  public static String getSgmlProcessorFile() throws DSEObjectNotFoundException {
    if (processorFile == null) {
      processorFile = (String) getSettings().getValueAt("files.processor");
    }
    return processorFile;
  }

  /**
   *
   * Obtain the name and path of the file which defines the user self-defined operation with the input name.
   *
   * @param operName java.lang.String
   * @return java.lang.Object[] - data[0] is a boolean indicating whether or not the operation is defined in settings
   *                              data[1] is the name of the file that contains the definition
   *                              data[2] is the path of that file
   */
  public static Object[] getSgmlSelfDefinedOperation(String operName) {
    OperField operField = null;
    Object[] data = null;
    // Results, including misses, are cached per "files.operations.<name>" key until the process
    // ends. Settings changes made later are not seen for names already looked up.
    String key = "files.operations." + operName;
    if (definedOps == null) definedOps = new java.util.Hashtable(10, 1.0f);
    data = (Object[]) definedOps.get(key);
    if (data != null) return data;
    try {
      data = new Object[3];
      operField = (OperField) getSettings().getElementAt(key);
      data[0] = new Boolean(true);
      if (operField.getValue() != null) data[1] = (String) operField.getValue();
      else data[1] = operField.getName() + ".xml";
      if (operField.getPath() != null) data[2] = operField.getPath();
      if (data[2].equals("")) {
        try {
          // An empty path falls back to "paths.operations", then to the entities path.
          data[2] = getSettings().getValueAt("paths.operations");
        }
        catch (DSEObjectNotFoundException e) {
          data[2] = getSgmlPath();
        }
      }
    }
    catch (DSEObjectNotFoundException e) {
      data[0] = new Boolean(false);
      // An undefined operation reports false together with "<operName>.xml", so callers still have
      // a default file name. data[2] stays null in this case.
      data[1] = operName + ".xml";
    }
    definedOps.put(key, data);
    return data;
  }

  /**
   *
   * Obtain the name and type of the file which defines the user self-defined processor with the input name.
   *
   * @param processorName java.lang.String
   * @return java.lang.Object[] - data[0] is a boolean indicating whether or not the processor is defined externally
   *                              data[1] is the name of the file that contains the definition
   *                              data[2] is the path of that file
   */
  public static Object[] getSgmlSelfDefinedProcessor(String processorName) {
    OperField operField = null;
    Object[] data = null;
    String key = "files.processors." + processorName;
    if (definedProcs == null) definedProcs = new java.util.Hashtable(10, 1.0f);
    data = (Object[]) definedProcs.get(key);
    if (data != null) return data;
    try {
      data = new Object[3];
      operField = (OperField) getSettings().getElementAt(key);
      data[0] = new Boolean(true);
      if (operField.getValue() != null) data[1] = (String) operField.getValue();
      else data[1] = operField.getName() + ".xml";
      if (operField.getPath() != null) data[2] = operField.getPath();
      if (data[2].equals("")) {
        try {
          data[2] = getSettings().getValueAt("paths.processors");
        }
        catch (DSEObjectNotFoundException e) {
          data[2] = getSgmlPath();
        }
      }
    }
    catch (DSEObjectNotFoundException e) {
      data[0] = new Boolean(false);
      data[1] = processorName + ".xml";
    }
    definedProcs.put(key, data);
    return data;
  }

  /**
   *
   * Obtain the name of the file which defines the user self-defined view with the input name.
   *
   * @param viewName java.lang.String
   * @return java.lang.Object[] - data[0] is a boolean indicating whether or not the view is defined externally
   *                              data[1] is the name of the file that contains the definition
   *                              data[2] is the path of that file
   */
  public static Object[] getSgmlSelfDefinedView(String viewName) {
    OperField operField = null;
    Object[] data = new Object[3];
    String key = "files.views." + viewName;
    try {
      // Views use the non-throwing lookups and are not cached, so each call reads the current
      // settings.
      operField = (OperField) getSettings().tryGetElementAt(key);
      if (operField != null) {
        data[0] = new Boolean(true);
        if (operField.getValue() != null) data[1] = (String) operField.getValue();
        else data[1] = operField.getName() + ".xml";
        if (operField.getPath() != null) data[2] = operField.getPath();
        if (data[2] == null || data[2].equals("")) {
          data[2] = getSettings().tryGetValueAt("paths.views");
          if (data[2] == null) data[2] = getSgmlPath();
        }
      }
      else {
        data[0] = new Boolean(false);
        data[1] = viewName + ".xml";
      }
    }
    catch (DSEObjectNotFoundException e) {
      data[0] = new Boolean(false);
      data[1] = viewName + ".xml";
    }
    return data;
  }

  public static String getSgmlServiceFile() throws DSEObjectNotFoundException {
    if (serviceFile == null) {
      serviceFile = (String) getSettings().getValueAt("files.service");
    }
    return serviceFile;
  }

  /**
   *
   * Obtain the name of the type file defined in settings.
   *
   * @return java.lang.String
   */
  public static String getSgmlTypeFile() throws DSEObjectNotFoundException {
    if (typeFile == null) {
      typeFile = (String) getSettings().getValueAt("files.type");
    }
    return typeFile;
  }

  /**
   * Unlike the other file getters, the view file name is read from settings on every call.
   */
  public static String getSgmlViewFile() throws DSEObjectNotFoundException {
    return (String) getSettings().getValueAt("files.view");
  }

  /**
   *
   * This method returns a vector of tags corresponding to fields of type dataField.
   *
   * @return java.util.Vector
   * @param parmName java.lang.String
   * @param parmFileName java.lang.String
   * @exception java.io.IOException The exception description.
   * @exception com.ibm.btt.base.DSEObjectNotFoundException The exception description.
   * @see com.ibm.btt.base.KeyedCollection#getElementAt(java.lang.String)
   * @see java.util.Vector#addElement(java.lang.Object)
   * @see com.ibm.btt.base.DSEObjectNotFoundException#getMessage()
   */
  public static Vector getSimpleTags(String parmName, String parmFileName)
    throws IOException, DSEObjectNotFoundException {
    Vector fields = new Vector();
    DataField dataField = null;
    KeyedCollection keyedColl = null;
    Enumeration data = null;
    // For "settings", a fixed list of the tags the ini itself uses is returned, and no "tags.*"
    // collection is read.
    if (parmFileName.equals("settings")) {
      dataField = new DataField();
      dataField.setName("field");
      fields.addElement(dataField);
      dataField = new DataField();
      dataField.setName("refData");
      fields.addElement(dataField);
      dataField = new DataField();
      dataField.setName("operDef");
      fields.addElement(dataField);
      dataField = new DataField();
      dataField.setName("procDef");
      fields.addElement(dataField);
      dataField = new DataField();
      dataField.setName("viewDef");
      fields.addElement(dataField);
      dataField = new DataField();
      dataField.setName("traceRequester");
      fields.addElement(dataField);
      return fields;
    }
    else if (parmFileName.equals("data") || parmFileName.equals("processor")
      || parmFileName.equals("view") || parmFileName.equals("operation")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.data");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (parmFileName.equals("format") || parmFileName.equals("operation")
      || parmFileName.equals("view") || parmFileName.equals("processor")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.formats");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (parmFileName.equals("context") || parmFileName.equals("view")
      || parmFileName.equals("processor") || parmFileName.equals("operation")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.contexts");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (parmFileName.equals("service") || parmFileName.equals("view")
      || parmFileName.equals("processor") || parmFileName.equals("operation")) {
      keyedColl = (KeyedCollection)
        getSettings().getElementAt("tags.services");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (parmFileName.equals("operation") || parmFileName.equals("view")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.operations");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    // The processor, view and type tags are added only when the matching optional file is
    // configured.
    if (isProcessorIncluded() && parmFileName.equals("processor")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.processors");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (isViewIncluded() && parmFileName.equals("view")) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.views");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    if (isTypeIncluded() &&
      (parmFileName.equals("type") || parmFileName.equals("operation")
      || parmFileName.equals("view") || parmFileName.equals("processor"))) {
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.types");
      data = keyedColl.getEnumeration();
      while (data.hasMoreElements()) {
        dataField = (DataField) data.nextElement();
        if (!dataField.getDescription().equals(COMPOSED_TAG)) {
          fields.addElement(dataField);
        }
      }
    }
    return fields;
  }

  /**
   *
   * This method is used to return the hash table of tags used by contexts.
   *
   * @return java.util.Hashtable
   * @see com.ibm.btt.base.Context
   */
  public static Hashtable getTagClassTableForContexts() {
    return ContextFactory.getExternalizer().getTagClassTable();
  }

  /**
   *
   * This method is used to return the hash table of tags used by data.
   *
   * @return java.util.Hashtable
   * @see com.ibm.btt.base.DataElement
   */
  public static Hashtable getTagClassTableForData() {
    // Rebuilt with built-in defaults if it was cleared by resetExternalizers or resetSettings
    // before resetTagClassTables ran again.
    if (tagClassTableForData == null) {
      tagClassTableForData = new Hashtable();
      tagClassTableForData.put("field", "com.ibm.btt.base.DataField");
      tagClassTableForData.put("operDef", "com.ibm.btt.base.OperField");
      tagClassTableForData.put("procDef", "com.ibm.btt.base.OperField");
      tagClassTableForData.put("viewDef", "com.ibm.btt.base.OperField");
      tagClassTableForData.put("kColl", "com.ibm.btt.base.KeyedCollection");
      tagClassTableForData.put("iColl", "com.ibm.btt.base.IndexedCollection");
      tagClassTableForData.put("traceRequester", "com.ibm.btt.base.TraceRequesterField");
    }
    return tagClassTableForData;
  }

  /**
   *
   * This method is used to return the hash table of tags used by data formats.
   *
   * @return java.util.Hashtable
   * @see com.ibm.btt.base.FormatElement
   */
  public static Hashtable getTagClassTableForFormats() {
    return FormatInitializer.getClassTable();
  }

  /**
   *
   * This method is used to return the hash table of tags used by operations.
   *
   * @return java.util.Hashtable
   * @see com.ibm.btt.base.BTTOperation
   */
  public static Hashtable getTagClassTableForOperations() {
    return OperationInitializer.getTagClassTable();
  }

  /**
   *
   * This method is used to return the hash table of tags used by processors.
   *
   * @return java.util.Hashtable
   */
  public static Hashtable getTagClassTableForProcessors() {
    return com.ibm.btt.automaton.ProcessorInitializer.getTagClassTable();
  }

  /**
   *
   * This method is used to return the hash table of tags used by services.
   *
   * @return java.util.Hashtable
   * @see com.ibm.btt.base.Service
   */
  public static Hashtable getTagClassTableForServices() {
    return ServiceInitializer.getTagClassTable();
  }

  /**
   *
   * This method is used to return the hash table of tags used by types.
   *
   * @return java.util.Hashtable
   */
  public static Hashtable getTagClassTableForTypes() {
    return com.ibm.btt.base.types.TypeInitializer.getTagClassTableForTypes();
  }

  public static String getTemporalFile() {
    String temporalFile = null;
    temporalFile = "tmp.sgm";
    return temporalFile;
  }

  /**
   * The order is: cached value, then the "TID" setting, then the local host name. If the host name
   * cannot be found, the placeholder "????????" is cached and used from then on.
   */
  public static String getTID() {
    if (tid == null) {
      try {
        tid = settings.getElementAt(TID).getValue().toString();
      }
      catch (DSEObjectNotFoundException e) {
        try {
          // The host name is stored back into settings only when the TID field was missing. The
          // generic-exception branch below does not store it.
          tid = InetAddress.getLocalHost().getHostName();
          setTID(tid);
        }
        catch (Exception e1) {
         if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
          Trace.trace("#CHA", Trace.High, Trace.Error, null, "Local hostname unknown.");
         } 
          tid = "????????";
        }
      }
      catch (Exception e) {
        try {
          tid = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e1) {
         if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
          Trace.trace("#CHA", Trace.High, Trace.Error, null, "Local hostname unknown.");
         } 
          tid = "????????";
        }
      }
    }
    return tid;
  }

  /**
   *
   * This method gets the externalizers for storage in memory.
   *
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void initializeExternalizers() throws IOException,
    DSEObjectNotFoundException {
    initializeExternalizers("memory");
  }

  /**
   *
   * This method gets the externalizers.  They are always created for storage in memory.
   * If any of the processor, operation or format caches is enabled, the thread that removes
   * expired objects from the cache is started.
   *
   * @param systemStorageType The type of storage requested
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void initializeExternalizers(String systemStorageType)
    throws IOException,
    DSEObjectNotFoundException {
    // The argument is ignored. Externalizers are always built in memory mode.
    String systemStorageType2 = "memory";
    String modularity = null;
    boolean processorCacheEnabled = false;
    boolean operationCacheEnabled = false;
    boolean formatCacheEnabled = false;
    modularity = getModularityValue();
    // Modularity must be exactly one of the three constants. "split" lets each accessor find its
    // own files, while "grouped" and "mixed" both go through the single-file loaders.
    if (!modularity.equals(MODULARITYGROUPED) && !modularity.equals(MODULARITYSPLIT)
      && !modularity.equals(MODULARITYMIXED)) {
      throw new IOException(
        "Modularity is incorrectly defined.  It must be either: 'grouped', 'split' or 'mixed'.");
    }
    else if (modularity.equals(MODULARITYSPLIT)) {
      initializeSplitExternalizers();
    }
    else {
      // The choice between loading from classpath resources and loading from the file system
      // depends only on whether "paths.entities" is "fromJAR".
      if (!Settings.readFromJar()) {
        initializeExternalizersNotFromJar(systemStorageType2);
      }
      else {
        initializeExternalizersFromJar(systemStorageType2);
      }
    }
    // Each cache-flag lookup is guarded separately, so a missing processor accessor or operation
    // file leaves only that flag false and does not stop initialization.
    try {
      processorCacheEnabled = getExternalizerAccessor("processor").getExternalizer().isCachingEnabled();
    }
    catch (DSEObjectNotFoundException e) {
      if (Trace.doTrace("#CHA", Trace.Medium, Trace.Information)) {
        Trace.trace("#CHA", Trace.Low, Trace.Information, null,
          "ProcExternalizerAccessor has not been initialized: " + e.getMessage());
      }
    }
    catch (NullPointerException e) {
      if (Trace.doTrace("#CHA", Trace.Medium, Trace.Information)) {
        Trace.trace("#CHA", Trace.Low, Trace.Information, null, "ProcessorExternalizer does not exist: " + e.getMessage());
      }
    }
    catch (IOException e) {
      if (Trace.doTrace("#CHA", Trace.Medium, Trace.Information)) {
        Trace.trace("#CHA", Trace.Low, Trace.Information, null,
          "There is not a file defined for processors in kColl files: " + e.getMessage());
      }
    }
    try {
      operationCacheEnabled = BTTOperation.getExternalizer().isCachingEnabled();
    }
    catch (NullPointerException e) {
      if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
        Trace.trace("#CORE", Trace.Low, Trace.Information, null, "OperationExternalizer does not exist: " + e.getMessage());
      }
    }
    catch (IOException e) {
      if (Trace.doTrace("#CORE", Trace.Medium, Trace.Information)) {
        Trace.trace("#CORE", Trace.Low, Trace.Information, null,
          "There is not a file defined for operations in kColl files: " + e.getMessage());
      }
    }
    try {
      formatCacheEnabled = FormatElement.getExternalizer().isCachingEnabled();
    }
    catch (NullPointerException e) {
      if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
        Trace.trace("#CHA", Trace.Low, Trace.Information, null, "FormatExternalizer does not exist: " + e.getMessage());
      }
    }
    if (processorCacheEnabled || operationCacheEnabled || formatCacheEnabled) {
      // Default expiry is 180 and default sweep interval is 60, in whatever units
      // RemoveExpiredThread uses.
      long objectsExpirationTimeDef = 180;
      long removeExpiredObjectsEveryDef = 60;
      long objectsExpirationTime = objectsExpirationTimeDef;
      long removeExpiredObjectsEvery = removeExpiredObjectsEveryDef;
      Object value = Settings.getSettings().tryGetValueAt("initialization.cachedObjectsExpirationTime");
      if (value != null) {
        objectsExpirationTime = new Long((String) value).longValue();
        // The sweep interval is read only if an expiry time is configured.
        value = Settings.getSettings().tryGetValueAt("initialization.removeExpiredFromCacheEvery");
        if (value != null) {
          removeExpiredObjectsEvery = new Long((String) value).longValue();
        }
      }
      // If the expiry time is present but the sweep interval is missing, both fall back to their
      // defaults. A configured expiry is not kept on its own.
      if (value == null) {
        if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
          Trace.trace("#CHA", Trace.Medium, Trace.Warning, null,
            "Removing thread externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
        }
        objectsExpirationTime = objectsExpirationTimeDef;
        removeExpiredObjectsEvery = removeExpiredObjectsEveryDef;
      }
      // Only one remover is kept. A second initialization without a reset in between starts
      // another thread and overwrites these references to the first one.
      remover = new RemoveExpiredThread(objectsExpirationTime,
        removeExpiredObjectsEvery);
      removeExpired = new Thread(remover);
      removeExpired.start();
    }
  }

  /**
   *
   * This method gets the externalizers for storage in memory.  This method is used when initializing
   * externalizers when the TFLC is housed in a JAR file.
   *
   * @param systemStorageType The type of storage to be used
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void initializeExternalizersFromJar(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    ExternalizerAccessor ea = null;
    // Files are loaded as classpath resources, named "/" plus the configured file name, through
    // the class loader of the settings object's class.
    System.out.println("reading from JAR file ...");
    try {
      ea = getExternalizerAccessor("data");
      externalizerAccessors.put("data", ea);
      // The case check runs before the stream is opened, so a file name whose case is wrong fails
      // with FileNotFoundException. Without the check it might load on one platform and not on
      // another.
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlDataFile()), getSgmlDataFile())) {
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlDataFile())));
      }
      else 
        throw new FileNotFoundException(getSgmlDataFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    catch (DSEObjectNotFoundException e1) {
      // No data accessor is configured, so the built-in DataExternalizer reads the resource. If
      // the data file itself is not configured, an empty externalizer is installed.
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlDataFile()), getSgmlDataFile())) {
        DataElement.setExternalizer(new DataExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlDataFile())), "data"));
        }
        else 
          throw new FileNotFoundException(getSgmlDataFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e2) {
        DataElement.setExternalizer(new DataExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("format");
      externalizerAccessors.put("format", ea);
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlFormatFile()), getSgmlFormatFile())) {
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlFormatFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlFormatFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    catch (DSEObjectNotFoundException e3) {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlFormatFile()), getSgmlFormatFile())) {
        FormatElement.setExternalizer(new FormatExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlFormatFile()))));
        }
        else 
		  throw new FileNotFoundException(getSgmlFormatFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e5) {
        FormatElement.setExternalizer(new FormatExternalizer());
      }
    }
    // The format cache is set up only after the format externalizer exists, because
    // setupFormatCache configures whatever FormatElement currently holds.
    setupFormatCache();
    try {
      ea = getExternalizerAccessor("context");
      externalizerAccessors.put("context", ea);
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlContextFile()), getSgmlContextFile())) {
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlContextFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlContextFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    catch (DSEObjectNotFoundException e6) {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlContextFile()), getSgmlContextFile())) {
        ContextImpl.setExternalizer(new ContextExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlContextFile()))));
        } 
        else
	      throw new FileNotFoundException(getSgmlContextFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e9) {
        ContextImpl.setExternalizer(new ContextExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("service");
      externalizerAccessors.put("service", ea);
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlServiceFile()), getSgmlServiceFile())) {
        ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlServiceFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlServiceFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    catch (DSEObjectNotFoundException e10) {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlServiceFile()), getSgmlServiceFile())) {
      Service.setExternalizer(new ServiceExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlServiceFile()))));
        }
        else 
		  throw new FileNotFoundException(getSgmlServiceFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e12) {
        Service.setExternalizer(new ServiceExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("operation");
      externalizerAccessors.put("operation", ea);
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlOperationFile())));
    }
    catch (DSEObjectNotFoundException e13) {
      try {
        BTTOperation.setExternalizer(new OperationExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlOperationFile()))));
      }
      catch (DSEObjectNotFoundException e15) {
        BTTOperation.setExternalizer(new OperationExternalizer());
      }
    }
    // The operation cache is set up right after the operation externalizer is created, for the
    // same reason.
    setupOperationCache();
    // Lets also set type file externalizer - but only if the data is
    // defined - it is optional.
    if (typeIncluded) {
      try {
        ea = getExternalizerAccessor("type");
        externalizerAccessors.put("type", ea);
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlTypeFile()), getSgmlTypeFile())) {
        ea.createExternalizer(systemStorageType, new BufferedInputStream(
          Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlTypeFile())));
        }
        else 
		  throw new FileNotFoundException(getSgmlTypeFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e16) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlTypeFile()), getSgmlTypeFile())) {
        DSEType.setExternalizer(new DSETypeExternalizer(systemStorageType,
			new BufferedInputStream(Settings.getSettings().getClass()
          	.getResourceAsStream("/" + getSgmlTypeFile()))));
        }
		else 
		  throw new FileNotFoundException(getSgmlTypeFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    // Let's also set processor file externalizer - but only if the
    // data is defined -- it is optional
    if (processorIncluded) {
      ea = getExternalizerAccessor("processor");
      externalizerAccessors.put("processor", ea);
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlProcessorFile()), getSgmlProcessorFile())) {
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlProcessorFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlProcessorFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      setupProcessorCache();
    }
    // Let's also set view file externalizer - but only if the
    // data is defined -- it is optional
    if (viewIncluded) {
      ea = getExternalizerAccessor("view");
      externalizerAccessors.put("view", ea);
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlViewFile()), getSgmlViewFile())) {
      ea.createExternalizer(systemStorageType, new BufferedInputStream(
        Settings.getSettings().getClass().getResourceAsStream("/" + getSgmlViewFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlViewFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    // References are linked only after every externalizer is loaded, because definitions in one
    // file can refer to elements defined in another.
    linkReferences();
  }

  /**
   *
   * This method gets the externalizers for the specified storage type.  This method is used when
   * initializing externalizers when the TFLC is NOT being read from a JAR file.
   *
   * @param systemStorageType The type of storage to be used
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void initializeExternalizersNotFromJar(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    String slash = "/";
    ExternalizerAccessor ea = null;
    // If the entities path parses as a URL, names are joined with "/". Otherwise the platform
    // separator is used, and the path itself is not otherwise validated here.
    try {
      URL url = new URL(getSgmlPath());
    }
    catch (Exception e) {
      slash = System.getProperty("file.separator");
    }
    try {
      ea = getExternalizerAccessor("data");
      externalizerAccessors.put("data", ea);
      // The full name is the entities path, a separator and the configured file. For example,
      // "c:\app\sgml" + "\" + "dsedata.xml".
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlDataFile());
    }
    catch (DSEObjectNotFoundException e1) {
      try {
        DataElement.setExternalizer(new DataExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlDataFile(), "data"));
      }
      catch (DSEObjectNotFoundException e2) {
        DataElement.setExternalizer(new DataExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("format");
      externalizerAccessors.put("format", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlFormatFile());
    }
    catch (DSEObjectNotFoundException e3) {
      try {
        FormatElement.setExternalizer(new FormatExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlFormatFile()));
      }
      catch (DSEObjectNotFoundException e5) {
        FormatElement.setExternalizer(new FormatExternalizer());
      }
    }
    setupFormatCache();
    try {
      ea = getExternalizerAccessor("context");
      externalizerAccessors.put("context", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlContextFile());
    }
    catch (DSEObjectNotFoundException e6) {
      try {
        ContextImpl.setExternalizer(new ContextExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlContextFile()));
      }
      catch (DSEObjectNotFoundException e9) {
        ContextImpl.setExternalizer(new ContextExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("service");
      externalizerAccessors.put("service", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlServiceFile());
    }
    catch (DSEObjectNotFoundException e10) {
      try {
        Service.setExternalizer(new ServiceExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlServiceFile()));
      }
      catch (DSEObjectNotFoundException e12) {
        Service.setExternalizer(new ServiceExternalizer());
      }
    }
    try {
      ea = getExternalizerAccessor("operation");
      externalizerAccessors.put("operation", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlOperationFile());
    }
    catch (DSEObjectNotFoundException e13) {
      try {
        BTTOperation.setExternalizer(new OperationExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlOperationFile()));
      }
      catch (DSEObjectNotFoundException e15) {
        BTTOperation.setExternalizer(new OperationExternalizer());
      }
    }
    setupOperationCache();
    // Let's also set type file externalizer - but only if the
    // data is defined -- it is optional
    if (typeIncluded) {
      try {
        ea = getExternalizerAccessor("type");
        externalizerAccessors.put("type", ea);
        ea.createExternalizer(systemStorageType, getSgmlPath() + slash
          + getSgmlTypeFile());
      }
      catch (DSEObjectNotFoundException e16) {
        DSEType.setExternalizer(new DSETypeExternalizer(systemStorageType,
          getSgmlPath() + slash + getSgmlTypeFile()));
      }
    }
    // Let's also set processor file externalizer - but only if the
    // data is defined -- it is optional
    if (processorIncluded) {
      ea = getExternalizerAccessor("processor");
      externalizerAccessors.put("processor", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlProcessorFile());
      setupProcessorCache();
    }
    // Let's also set view file externalizer - but only if the
    // data is defined -- it is optional
    if (viewIncluded) {
      ea = getExternalizerAccessor("view");
      externalizerAccessors.put("view", ea);
      ea.createExternalizer(systemStorageType, getSgmlPath() + slash
        + getSgmlViewFile());
    }
    linkReferences();
  }

  /**
   *
   * This method is called to initialize the externalizers when the modularity is 'split'.
   * Each externalizer is created by its externalizer accessor; when no accessor is defined,
   * an empty externalizer is set.
   *
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void initializeSplitExternalizers() throws IOException,
    DSEObjectNotFoundException {
    // In split mode accessors are created without a file argument, so each one finds its own
    // definitions. Missing accessors fall back to empty built-in externalizers. References are not
    // linked here.
    ExternalizerAccessor ea = null;
    // Let's also set data file externalizer
    try {
      ea = getExternalizerAccessor("data");
      externalizerAccessors.put("data", ea);
      ea.createExternalizer();
    }
    catch (DSEObjectNotFoundException e1) {
      DataElement.setExternalizer(new DataExternalizer());
    }
    // Let's also set format file externalizer
    try {
      ea = getExternalizerAccessor("format");
      externalizerAccessors.put("format", ea);
      ea.createExternalizer();
      // In split mode the format cache is configured only when a format accessor exists.
      setupFormatCache();
    }
    catch (DSEObjectNotFoundException e2) {
      FormatElement.setExternalizer(new FormatExternalizer());
    }
    // Let's also set context file externalizer
    try {
      ea = getExternalizerAccessor("context");
      externalizerAccessors.put("context", ea);
      ea.createExternalizer();
    }
    catch (DSEObjectNotFoundException e3) {
      ContextImpl.setExternalizer(new ContextExternalizer());
    }
    // Let's also set service file externalizer
    try {
      ea = getExternalizerAccessor("service");
      externalizerAccessors.put("service", ea);
      ea.createExternalizer();
    }
    catch (DSEObjectNotFoundException e4) {
      Service.setExternalizer(new ServiceExternalizer());
    }
    // Let's also set operation file externalizer
    try {
      ea = getExternalizerAccessor("operation");
      externalizerAccessors.put("operation", ea);
      ea.createExternalizer();
    }
    catch (DSEObjectNotFoundException e6) {
      BTTOperation.setExternalizer(new OperationExternalizer());
    }
    setupOperationCache();
    // Let's also set type file externalizer but only if
    // the file is defined
    if (typeIncluded) {
      try {
        ea = getExternalizerAccessor("type");
        externalizerAccessors.put("type", ea);
        ea.createExternalizer();
      }
      catch (DSEObjectNotFoundException e7) {
        DSEType.setExternalizer(new DSETypeExternalizer());
      }
    }
    // Let's also set processor file externalizer
    if (processorIncluded) {
      ea = getExternalizerAccessor("processor");
      externalizerAccessors.put("processor", ea);
      ea.createExternalizer();
      setupProcessorCache();
    }
    // Let's also set view file externalizer
    if (viewIncluded) {
      ea = getExternalizerAccessor("view");
      externalizerAccessors.put("view", ea);
      ea.createExternalizer();
    }
  }

  /**
   *
   * This method returns true if the definition of <processor> has been included in the DSE.INI file.
   *
   * @return boolean
   */
  public static boolean isProcessorIncluded() {
    return processorIncluded;
  }

  /**
   *
   * This method returns true if the definition of <type> has been included in the DSE.INI file.
   *
   * @return boolean
   */
  public static boolean isTypeIncluded() {
    return typeIncluded;
  }

  /**
   *
   * This method returns true if the definition of <view> has been included in the DSE.INI file.
   *
   * @return boolean
   */
  public static boolean isViewIncluded() {
    return viewIncluded;
  }

  /**
   *
   * This method rebuilds all links and lost references for all leaf externalizers.
   *
   * @exception java.io.IOException The exception description.
   * @exception com.ibm.btt.base.DSEObjectNotFoundException The exception description.
   * @see com.ibm.btt.base.Context#getExternalizer()
   * @see com.ibm.btt.base.BTTOperation#getExternalizer()
   * @see com.ibm.btt.base.DataElement#getExternalizer()
   * @see com.ibm.btt.base.FormatElement#getExternalizer()
   * @see com.ibm.btt.base.TagInputStream#getTags()
   */
  public static void linkReferences() throws IOException, DSEObjectNotFoundException {
    Tag tagCon = null;
    // Link the type references -- only if the type file is defined
    if (typeIncluded) {
      try {
        getExternalizerAccessor("type").linkReferences();
      }
      catch (DSEObjectNotFoundException e7) {
        // With no type accessor, the type externalizer initializes itself. A DSEException is
        // rethrown as an IOException that keeps the cause.
        try {
          DSEType.getExternalizer().initializeExternalizer();
        }
        catch (DSEException dse) {
          throw (IOException) new IOException("Unable to initialize Type externalizer.  \n" + dse.toString()).initCause(dse);
        }
      }
    }
    try {
      getExternalizerAccessor("data").linkReferences();
    }
    catch (DSEObjectNotFoundException e1) {
      // Without an accessor, a synthetic composed root tag is built whose sub-tags are all
      // top-level tags of the file. Linking then starts from that root at depth 0.
      tagCon = new Tag();
      tagCon.setSubTags(DataElement.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((DataExternalizer) DataElement.getExternalizer()).linkReferences(tagCon,
        tagCon, 0);
    }
    try {
      getExternalizerAccessor("format").linkReferences();
    }
    catch (DSEObjectNotFoundException e2) {
      tagCon = new Tag();
      tagCon.setSubTags(FormatElement.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((FormatExternalizer) FormatElement.getExternalizer()).linkReferences(
        tagCon, tagCon, 0);
    }
    try {
      getExternalizerAccessor("context").linkReferences();
    }
    catch (DSEObjectNotFoundException e3) {
      tagCon = new Tag();
      tagCon.setSubTags(ContextImpl.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((ContextExternalizer) ContextImpl.getExternalizer()).linkReferences(tagCon);
    }
    try {
      getExternalizerAccessor("operation").linkReferences();
    }
    catch (DSEObjectNotFoundException e4) {
      tagCon = new Tag();
      tagCon.setSubTags(BTTOperation.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((OperationExternalizer) BTTOperation.getExternalizer()).linkReferences(tagCon,
        tagCon, 0, 0, BTTOperation.getExternalizer().getTagInputStream());
    }
    // Processor and view externalizers exist only through accessors, so they are linked only when
    // their files are configured.
    if (processorIncluded) {
      getExternalizerAccessor("processor").linkReferences();
    }
    if (viewIncluded) {
      getExternalizerAccessor("view").linkReferences();
    }
  }

  /**
   *
   * This method is used to return a boolean indicating whether or not all the sgml data files
   * are to be read from a JAR file, which is normally located in the resources package.
   *
   * @return boolean
   */
  public static boolean readFromJar() {
    String sgmlPath = null;
    try {
      // A missing settings object or entities entry means the file system is used.
      sgmlPath = (String) Settings.getSettings().tryGetValueAt("paths.entities");
    }
    catch (Exception e) {
      System.out.println(e);
      return false;
    }
    if (sgmlPath == null) {
      System.out.print("Field 'entities' not found in the keyed collection 'paths'.");
      return false;
    }
    else {
      // The result of trim is discarded, so the comparison uses the value as read.
      sgmlPath.trim();
      if (sgmlPath.equals("fromJAR")) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   *
   * This method re-initializes the context from JAR file if reading from jar, otherwise,
   * the method re-initializes the context externalizer with the context.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeContext(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    Tag tagCon = null;
    // Reinitialization reads the context file from disk or from a classpath resource, matching
    // initialization. It always joins with the platform separator, whereas initialization uses "/"
    // for URL paths.
    if (!Settings.readFromJar()) {
      try {
        getExternalizerAccessor("context").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlContextFile());
      }
      catch (DSEObjectNotFoundException e) {
        ContextImpl.setExternalizer(new ContextExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlContextFile()));
      }
    }
    else {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlContextFile()), getSgmlContextFile())) {
        getExternalizerAccessor("context").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlContextFile())));
        }
        else 
		  throw new FileNotFoundException(getSgmlContextFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e1) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlContextFile()), getSgmlContextFile())) {
        ContextImpl.setExternalizer(new ContextExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlContextFile()))));
        }
        else 
		  throw new FileNotFoundException(getSgmlContextFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    // The context is relinked alone, so references from it into other files must already be
    // loaded.
    try {
      getExternalizerAccessor("context").linkReferences();
    }
    catch (DSEObjectNotFoundException e2) {
      tagCon = new Tag();
      tagCon.setSubTags(ContextImpl.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((ContextExternalizer) ContextImpl.getExternalizer()).linkReferences(tagCon);
    }
  }

  /**
   *
   * This method re-initializes the data from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of a data element with the data.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeData(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    Tag tagCon = null;
    if (!Settings.readFromJar()) {
      try {
        getExternalizerAccessor("data").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlDataFile());
      }
      catch (DSEObjectNotFoundException e1) {
        DataElement.setExternalizer(new DataExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlDataFile(), "data"));
      }
    }
    else {
      try {
          if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlDataFile()), getSgmlDataFile())) {
        getExternalizerAccessor("data").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlDataFile())));
          }
        else 
		  throw new FileNotFoundException(getSgmlDataFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e1) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlDataFile()), getSgmlDataFile())) {
        DataElement.setExternalizer(new DataExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlDataFile())), "data"));
        }
        else 
		  throw new FileNotFoundException(getSgmlDataFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    try {
      getExternalizerAccessor("data").linkReferences();
    }
    catch (DSEObjectNotFoundException e2) {
      tagCon = new Tag();
      tagCon.setSubTags(DataElement.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((DataExternalizer) DataElement.getExternalizer()).linkReferences(
        tagCon, tagCon, 0);
    }
  }

  /**
   *
   * This method re-initializes the format from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of a format element with the format.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeFormat(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    Tag tagCon = null;
    if (!Settings.readFromJar()) {
      try {
        getExternalizerAccessor("format").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlFormatFile());
      }
      catch (DSEObjectNotFoundException e) {
        FormatElement.setExternalizer(new FormatExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlFormatFile()));
      }
    }
    else {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlFormatFile()), getSgmlFormatFile())) {
        getExternalizerAccessor("format").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlFormatFile())));
        }
        else 
		  throw new FileNotFoundException(getSgmlFormatFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlFormatFile()), getSgmlFormatFile())) {
        FormatElement.setExternalizer(new FormatExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlFormatFile()))));
        }
        else 
		  throw new FileNotFoundException(getSgmlFormatFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    try {
      getExternalizerAccessor("format").linkReferences();
    }
    catch (DSEObjectNotFoundException e2) {
      tagCon = new Tag();
      tagCon.setSubTags(FormatElement.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((FormatExternalizer) FormatElement.getExternalizer()).linkReferences(
        tagCon, tagCon, 0);
    }
    // The format cache settings are applied again to the new externalizer.
    setupFormatCache();
  }

  /**
   *
   * This method re-initializes the operation from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of an operation with the operation.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeOperation(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    Tag tagCon = null;
    if (!Settings.readFromJar()) {
      try {
        getExternalizerAccessor("operation").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlOperationFile());
      }
      catch (DSEObjectNotFoundException e) {
        BTTOperation.setExternalizer(new OperationExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlOperationFile()));
      }
    }
    else {
      try {
        getExternalizerAccessor("operation").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlOperationFile())));
      }
      catch (DSEObjectNotFoundException e) {
        BTTOperation.setExternalizer(new OperationExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlOperationFile()))));
      }
    }
    try {
      getExternalizerAccessor("operation").linkReferences();
    }
    catch (DSEObjectNotFoundException e2) {
      tagCon = new Tag();
      tagCon.setSubTags(BTTOperation.getExternalizer().getTagInputStream().getTags());
      tagCon.setIsAComposedTag(true);
      ((OperationExternalizer) BTTOperation.getExternalizer()).linkReferences(tagCon, tagCon,
        0, 0, BTTOperation.getExternalizer().getTagInputStream());
    }
    setupOperationCache();
  }

  /**
   *
   * This method re-initialize all the processors from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of processors with the processors.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeProcessor(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    if (!Settings.readFromJar()) {
      getExternalizerAccessor("processor").createExternalizer(systemStorageType,
        getSgmlPath() + System.getProperty("file.separator")
        + getSgmlProcessorFile());
    }
    else {
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlProcessorFile()), getSgmlProcessorFile())) {
      getExternalizerAccessor("processor").createExternalizer(systemStorageType,
        new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
        + getSgmlProcessorFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlProcessorFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    // The processor externalizer is recreated first and then linked only if the processor file is
    // configured. If the processor accessor is missing, DSEObjectNotFoundException propagates.
    if (processorIncluded) {
      getExternalizerAccessor("processor").linkReferences();
    }
    setupProcessorCache();
  }

  /**
   *
   * This method re-initializes the services from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of services with the services.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeService(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    if (!Settings.readFromJar()) {
      try {
        // Here the case check also runs in the file-system branch, and it compares the resource
        // found on the classpath with the configured name.
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlServiceFile()), getSgmlServiceFile())) {
        getExternalizerAccessor("service").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlServiceFile());
        }
        else 
		  throw new FileNotFoundException(getSgmlServiceFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e1) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlServiceFile()), getSgmlServiceFile())) {
        Service.setExternalizer(new ServiceExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlServiceFile()));
        }
        else 
		  throw new FileNotFoundException(getSgmlServiceFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    else {
      try {
        getExternalizerAccessor("service").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlServiceFile())));
      }
      catch (DSEObjectNotFoundException e2) {
        Service.setExternalizer(new ServiceExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlServiceFile()))));
      }
    }
  }

  /**
   *
   * This method re-initializes the type file from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of the type with the type.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeType(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    if (!Settings.readFromJar()) {
      try {
        getExternalizerAccessor("type").createExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlTypeFile());
      }
      catch (DSEObjectNotFoundException e) {
        DSEType.setExternalizer(new DSETypeExternalizer(systemStorageType,
          getSgmlPath() + System.getProperty("file.separator")
          + getSgmlTypeFile()));
      }
    }
    else {
      try {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlTypeFile()), getSgmlTypeFile())) {
        getExternalizerAccessor("type").createExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
          + getSgmlTypeFile())));
		}
        else 
		  throw new FileNotFoundException(getSgmlTypeFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
      catch (DSEObjectNotFoundException e) {
        if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlTypeFile()), getSgmlTypeFile())) {
        DSEType.setExternalizer(new DSETypeExternalizer(systemStorageType,
          new BufferedInputStream(Settings.getSettings().getClass()
          .getResourceAsStream("/" + getSgmlTypeFile()))));
		}
        else 
		  throw new FileNotFoundException(getSgmlTypeFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
      }
    }
    try {
      getExternalizerAccessor("type").linkReferences();
    }
    catch (DSEObjectNotFoundException e) {
      try {
        DSEType.getExternalizer().initializeExternalizer();
      }
      catch (DSEException dse) {
        throw (IOException) new IOException("Unable to initialize Type externalizer.  \n" + dse.toString()).initCause(dse);
      }
    }
  }

  /**
   *
   * This method re-initializes the views from JAR file if reading from jar, otherwise,
   * the method re-initializes the external definition of views with the views.
   *
   * @param systemStorageType java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void reinitializeView(String systemStorageType)
    throws IOException, DSEObjectNotFoundException {
    if (!Settings.readFromJar()) {
      getExternalizerAccessor("view").createExternalizer(systemStorageType,
        getSgmlPath() + System.getProperty("file.separator")
        + getSgmlViewFile());
    }
    else {
      if (testFilenameCaseIsCorrect(Settings.getSettings().getClass().getResource("/" + getSgmlViewFile()), getSgmlViewFile())) {
      getExternalizerAccessor("view").createExternalizer(systemStorageType,
        new BufferedInputStream(Settings.getSettings().getClass().getResourceAsStream("/"
        + getSgmlViewFile())));
      }
      else 
		throw new FileNotFoundException(getSgmlViewFile() + " (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
    if (viewIncluded) {
      getExternalizerAccessor("view").linkReferences();
    }
  }

  /**
   *
   * This method resets the project to use DSE.INI in the path of the current ini file.
   *
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   * @exception com.ibm.btt.base.DSEException
   */
  public static void reset() throws IOException, DSEObjectNotFoundException, DSEException {
    // getIniPath keeps its trailing separator, so "DSE.INI" is appended directly. For example,
    // "conf/dse.ini" becomes "conf/DSE.INI".
    String ini = getIniPath() + "DSE.INI";
    reset(ini);
  }

  /**
   *
   * This method resets settings and all externalizers to use a new ini file, whose
   * input stream is provided.
   *
   * @param iniStream java.io.BufferedInputStream
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   * @exception com.ibm.btt.base.DSEException
   */
  public static void reset(BufferedInputStream iniStream) throws IOException,
    DSEObjectNotFoundException, DSEException {
    // The old externalizers must be ended while the old settings are still in place.
    // resetExternalizers reads the processor and view flags and may look up accessors through
    // getSettings().
    resetExternalizers();
    setSettings(null);
    // The ini file is read by a data externalizer in memory mode under the name "settings". That
    // externalizer replaces the DataElement externalizer until the real data externalizer is
    // created later.
    DataElement.setExternalizer(new DataExternalizer(MEMORY, iniStream,
      "settings"));
    setSettings((KeyedCollection) DataElement.getExternalizer()
      .readObject("settings"));
    // initialize Trace
    Trace.reset();
    // The optional-file flags must be set before setupObjectCache and resetTagClassTables, because
    // those skip or include the operation, processor and type sections according to the flags.
    checkForOptionalExternalFiles();
    // Lets initialize cache settings -- we expect that settings has
    // now been properly initialized from above.
    setupObjectCache();
    resetTagClassTables();
    // The temporary ini externalizer is ended once the settings and tag tables have been read from
    // it.
    DataElement.getExternalizer().end();
    // Cleared so that getSgmlPath works out the entities path again from the new settings and ini
    // location.
    sgmlFullPath = null;
    // activate Java progress bar if requested in the ini using field showProgressBar
    Object value = settings.tryGetValueAt("showProgressBar");
    if (value != null) {
      if (((String) value).equals("yes")) {
        showProgressBar(true);
      }
      else {
        showProgressBar(false);
      }
    }
    // A remover thread from an earlier initialization is interrupted. A new one is started only by
    // the next initializeExternalizers call that finds a cache enabled.
    stopRemovingThread();
  }

  /**
   * The thread is interrupted and the reference cleared. The remover itself is kept and is still
   * returned by getRemover.
   */
  protected static void stopRemovingThread() {
    if (removeExpired != null) {
      try {
        removeExpired.interrupt();
      }
      catch(Exception e) {
       if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, null, "Exception while interrupting the remove cache objects thread." + e);
       }
      }
      removeExpired = null;
    }
  }

  /**
   *
   * This method resets settings and all externalizers to use a new ini file.
   *
   * @param iniFile java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   * @exception com.ibm.btt.base.DSEException
   */
  public static void reset(String iniFile) throws IOException, DSEObjectNotFoundException,
    DSEException {
    resetExternalizers();
    setSettings(null);
    DataElement.setExternalizer(new DataExternalizer(MEMORY, iniFile, "settings"));
    // The ini location is recorded before the settings are read, so getSgmlPath resolves relative
    // entity paths against this file. The stream variant leaves the previous value in place.
    iniPathAndFileName = iniFile;
    setSettings((KeyedCollection) DataElement.getExternalizer().readObject("settings"));
    // initialize Trace
    Trace.reset();
    checkForOptionalExternalFiles();
    // Lets initialize cache settings -- we expect that settings has
    // now been properly initialized from above.
    setupObjectCache();
    resetTagClassTables();
    DataElement.getExternalizer().end();
    sgmlFullPath = null;
    // activate Java progress bar if requested in the ini using field showProgressBar
    Object value = settings.tryGetValueAt("showProgressBar");
    if (value != null) {
      if (((String) value).equals("yes")) {
        showProgressBar(true);
      }
      else {
        showProgressBar(false);
      }
    }
    stopRemovingThread();
  }

  /**
   *
   * This method resets settings and all externalizers to use a new ini file, referred to
   * by a resource URL.
   *
   * @param iniURL java.net.URL
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   * @exception com.ibm.btt.base.DSEException
   */
  public static void reset(URL iniURL) throws IOException, DSEObjectNotFoundException, DSEException {
    resetExternalizers();
    setSettings(null);
    DataElement.setExternalizer(new DataExternalizer(iniURL, "settings"));
    // The URL text is stored as the ini location, so a relative entities path is later resolved
    // with createFullPathForURL.
    iniPathAndFileName = iniURL.toString();
    setSettings((KeyedCollection) DataElement.getExternalizer().readObject("settings"));
    // initialize Trace
    Trace.reset();
    checkForOptionalExternalFiles();
    // Lets initialize cache settings -- we expect that settings has
    // now been properly initialized from above.
    setupObjectCache();
    resetTagClassTables();
    DataElement.getExternalizer().end();
    sgmlFullPath = null;
    // activate Java progress bar if requested in the ini using field showProgressBar
    Object value = settings.tryGetValueAt("showProgressBar");
    if (value != null) {
      if (((String) value).equals("yes")) {
        showProgressBar(true);
      }
      else {
        showProgressBar(false);
      }
    }
    stopRemovingThread();
  }

  /**
   *
   * This method clears the tag class tables, ends all the externalizers and
   * discards the externalizer accessors.
   *
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void resetExternalizers() throws IOException, DSEObjectNotFoundException {
    // null out tag class tables
    tagClassTableForData = null;
    tagClassTableForFormats = null;
    tagClassTableForContexts = null;
    tagClassTableForServices = null;
    tagClassTableForOperations = null;
    tagClassTableForProcessors = null;
    tagClassTableForTypes = null;
    if (DataElement.externalizer != null) DataElement.externalizer.end();
    if (FormatElement.externalizer != null) FormatElement.externalizer.end();
    if (ContextImpl.externalizer != null) ContextImpl.externalizer.end();
    if (Service.externalizer != null) Service.externalizer.end();
    if (BTTOperation.externalizer != null) BTTOperation.externalizer.end();
    if (DSEType.externalizer != null) DSEType.externalizer.end();
    // Only the processor and view externalizers are reached through their accessors. Others are
    // ended through the static fields of their element classes.
    if (processorIncluded) getExternalizerAccessor("processor").end();
    if (viewIncluded) getExternalizerAccessor("view").end();
    // The accessor table is replaced, not cleared, so any reference obtained earlier through
    // getExternalizerAccessors still holds the old accessors.
    externalizerAccessors = new Hashtable(3);
  }

  /**
   *
   * This method re-reads all the settings from the ini file
   *
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   * @exception java.io.IOException
   */
  public static void resetSettings() throws IOException, DSEObjectNotFoundException {
    DataExternalizer fileExternalizer = null;
    Hashtable fileTagClassTable = null;
    Hashtable currentTagClassTable = null;
    // null out tag class table
    tagClassTableForData = null;
    // A separate externalizer re-reads the ini file from iniPathAndFileName, so this only works
    // after a reset that recorded a file name or URL.
    fileExternalizer = new DataExternalizer(MEMORY, iniPathAndFileName, "settings");
    // Now get just the settings field
    currentTagClassTable = DataElement.getExternalizer().getTagClassTable();
    fileTagClassTable = fileExternalizer.getTagClassTable();
    DataElement.getExternalizer().setTagClassTable(fileTagClassTable);
    setSettings((KeyedCollection) fileExternalizer.readObject("settings"));
    DataElement.getExternalizer().setTagClassTable(currentTagClassTable);
    checkForOptionalExternalFiles();
    setupObjectCache();
    resetTagClassTables();
    sgmlFullPath = null;
    // activate Java progress bar if requested in the ini using field showProgressBar
    Object value = settings.tryGetValueAt("showProgressBar");
    if (value != null) {
      if (((String) value).equals("yes")) {
        showProgressBar(true);
      }
      else {
        showProgressBar(false);
      }
    }
  }

  /**
   *
   * resetSettings - This method will re-read a particular field from the ini file
   * and reset that field in settings
   *
   * @param field java.lang.String
   * @exception java.io.IOException
   */
  public static void resetSettings(String field) throws IOException {
    DataExternalizer fileExternalizer = null;
    KeyedCollection settingsFromFile = null;
    Hashtable fileTagClassTable = null;
    Hashtable currentTagClassTable = null;
    // null out tag class table
    tagClassTableForData = null;
    fileExternalizer = new DataExternalizer(MEMORY, iniPathAndFileName, "settings");
    // Now get just the field
    currentTagClassTable = DataElement.getExternalizer().getTagClassTable();
    fileTagClassTable = fileExternalizer.getTagClassTable();
    DataElement.getExternalizer().setTagClassTable(fileTagClassTable);
    settingsFromFile = (KeyedCollection) fileExternalizer.readObject("settings");
    // put back currentTagClassTable
    DataElement.getExternalizer().setTagClassTable(currentTagClassTable);
    resetSettings(field, settingsFromFile);
  }

  /**
   * Copies one top-level element from the freshly read file into the in-memory settings. If the
   * file no longer has it, it is removed from memory. If it exists in neither place, an
   * IOException is thrown.
   */
  protected static void resetSettings(String field, KeyedCollection settingsFromFile)
    throws IOException {
    DataElement de = null;
    KeyedCollection settings = getSettings();
    de = settingsFromFile.tryGetElementAtFirstLevel(field);
    if (de != null) {
      settings.addElement(de);
    }
    else {
      try {
    	settings.removeElementAt(field);
      }
      catch(DSEObjectNotFoundException e) {
      	throw (IOException) new IOException("Element named '" + field + "' does not exist in settings neither in memory nor in file: \n" +
      	  e.toString()).initCause(e);
      }
    }
    // Only these three top-level fields have derived state that must be refreshed. Other fields
    // are just copied.
    if (field.equals("files")) {
      checkForOptionalExternalFiles();
    }
    else if (field.equals("initialization")) {
      setupObjectCache();
    }
    else if (field.equals("showProgressBar")) {
      // activate Java progress bar if requested in the ini using field showProgressBar
      Object value = settings.tryGetValueAt("showProgressBar");
      if (value != null) {
        if (((String) value).equals("yes")) {
          showProgressBar(true);
        }
        else {
          showProgressBar(false);
        }
      }
    }
  }

  /**
   *
   * This method resets a list of fields, provided as an Enumeration, from
   * the ini file to settings.
   *
   * @param fields Enumeration
   * @exception java.io.IOException
   */
  public static void resetSettings(Enumeration fields) throws IOException {
    DataExternalizer fileExternalizer = null;
    KeyedCollection settingsFromFile = null;
    Hashtable fileTagClassTable = null;
    Hashtable currentTagClassTable = null;
    String field = null;
    // null out tag class table
    tagClassTableForData = null;
    fileExternalizer = new DataExternalizer(MEMORY, iniPathAndFileName, "settings");
    // Now get just the settings field
    currentTagClassTable = DataElement.getExternalizer().getTagClassTable();
    fileTagClassTable = fileExternalizer.getTagClassTable();
    DataElement.getExternalizer().setTagClassTable(fileTagClassTable);
    settingsFromFile = (KeyedCollection) fileExternalizer.readObject("settings");
    // put back currentTagClassTable
    DataElement.getExternalizer().setTagClassTable(currentTagClassTable);
    while (fields.hasMoreElements()) {
      field = (String) fields.nextElement();
      resetSettings(field, settingsFromFile);
    }
  }

  /**
   *
   * This method is called to reset all the tag class tables to contain mappings from
   * XML tags to Java class names for all the XML file tags.
   *
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void resetTagClassTables() throws DSEObjectNotFoundException {
    KeyedCollection keyedColl = null;
    Enumeration tagFields = null;
    DataField df = null;
    try {
      tagClassTableForData = new Hashtable();
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.data");
      tagFields = keyedColl.getElements().elements();
      while (tagFields.hasMoreElements()) {
        df = (DataField) tagFields.nextElement();
        // A tag without a class name is mapped to "java.lang.Object". The default is also written
        // back into the settings field itself.
        if (df.getValue() == null) df.setValue("java.lang.Object");
        tagClassTableForData.put(df.getName(), df.getValue());
      }
      tagFields = null;
      df = null;
      // Lets do the other fields
      tagClassTableForFormats = new Hashtable(false);
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.formats");
      tagFields = keyedColl.getElements().elements();
      while (tagFields.hasMoreElements()) {
        df = (DataField) tagFields.nextElement();
        if (df.getValue() == null) df.setValue("java.lang.Object");
        tagClassTableForFormats.put(df.getName(), df.getValue());
      }
      tagFields = null;
      df = null;
      tagClassTableForContexts = new Hashtable();
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.contexts");
      tagFields = keyedColl.getElements().elements();
      while (tagFields.hasMoreElements()) {
        df = (DataField) tagFields.nextElement();
        if (df.getValue() == null) df.setValue("java.lang.Object");
        tagClassTableForContexts.put(df.getName(), df.getValue());
      }
      tagFields = null;
      df = null;
      tagClassTableForServices = new Hashtable();
      keyedColl = (KeyedCollection) getSettings().getElementAt("tags.services");
      tagFields = keyedColl.getElements().elements();
      while (tagFields.hasMoreElements()) {
        df = (DataField) tagFields.nextElement();
        if (df.getValue() == null) df.setValue("java.lang.Object");
        tagClassTableForServices.put(df.getName(), df.getValue());
      }
      tagFields = null;
      df = null;
      // The operation, processor and type tables are rebuilt only when their file entry exists.
      // Otherwise they keep their earlier value, which is null after resetExternalizers.
      if (operationIncluded) {
        tagClassTableForOperations = new Hashtable();
        keyedColl = (KeyedCollection) getSettings().getElementAt("tags.operations");
        tagFields = keyedColl.getElements().elements();
        while (tagFields.hasMoreElements()) {
          df = (DataField) tagFields.nextElement();
          if (df.getValue() == null) df.setValue("java.lang.Object");
          tagClassTableForOperations.put(df.getName(), df.getValue());
        }
        tagFields = null;
        df = null;
      }
      if (processorIncluded) {
        tagClassTableForProcessors = new Hashtable();
        keyedColl = (KeyedCollection) getSettings().getElementAt("tags.processors");
        tagFields = keyedColl.getElements().elements();
        while (tagFields.hasMoreElements()) {
          df = (DataField) tagFields.nextElement();
          if (df.getValue() == null) df.setValue("java.lang.Object");
          tagClassTableForProcessors.put(df.getName(), df.getValue());
        }
        tagFields = null;
        df = null;
      }
      if (typeIncluded) {
        tagClassTableForTypes = new Hashtable();
        keyedColl = (KeyedCollection) getSettings().getElementAt("tags.types");
        tagFields = keyedColl.getElements().elements();
        while (tagFields.hasMoreElements()) {
          df = (DataField) tagFields.nextElement();
          if (df.getValue() == null) df.setValue("java.lang.Object");
          tagClassTableForTypes.put(df.getName(), df.getValue());
        }
        tagFields = null;
        df = null;
      }
    }
    catch (Exception e) {
      // Any failure, including a missing "tags.*" collection or a non-DataField entry, is reported
      // as a DSEObjectNotFoundException that wraps the cause.
      throw new DSEObjectNotFoundException("", "",
        "Error occurs when execute resetTagClassTables()", e);
    }
  }

  /**
   *
   * This method resets the externalizers and adds the first element of the given ini file to settings.
   *
   * @param iniFile java.lang.String
   * @exception java.io.IOException
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   */
  public static void set(String iniFile) throws IOException, DSEObjectNotFoundException {
    // Unlike reset, the existing settings are kept. Only the first element read from iniFile is
    // added to them, so settings must already be non-null.
    resetExternalizers();
    DataElement.setExternalizer(new DataExternalizer(MEMORY, iniFile, "settings"));
    // readObject(0) takes the first top-level element of the file, whatever its name.
    settings.addElement((DataElement) DataElement.getExternalizer().readObject(0));
    resetTagClassTables();
    DataElement.getExternalizer().end();
  }

  /**
   *
   * Access method to member variable settings.
   *
   * @param value com.ibm.btt.base.KeyedCollection
   */
  public static void setSettings(KeyedCollection value) {
    settings = value;
  }

  /**
   *
   * This method adds the TID to the Settings.
   *
   * @param aTid java.lang.String
   */
  public static void setTID(String aTid) {
    tid = aTid;
    DataField df = null;
    try {
      // A result of -1 means no TID field exists yet, so one is created. An invalid value is
      // silently ignored, and tid stays set in memory either way.
      if (settings.trySetValueAt(TID, tid) == -1) {
        df = new DataField();
        df.setName(TID);
        df.setValue(tid);
        settings.addElement(df);
      }
    }
    catch (DSEInvalidArgumentException e) {}
  }

/**
 *
 * This method sets all the attributes in the cache instance for formats.
 */
public static void setupFormatCache() {
	boolean enableFormatCache = false;
	long formatsMaxNum = 0;
	long formatTypesMaxNum = 0; 
	long formatsPerTypeMaxNum = 0;
	// Caching is enabled only if the setting is "true", ignoring case, as Boolean.valueOf decides.
	Object value = Settings.getSettings().tryGetValueAt("initialization.enableFormatsCache");
	if (value != null) {
		enableFormatCache = Boolean.valueOf(((String) value)).booleanValue();
	}
	else {
		// Set the boolean flag for enableFormatCache
		enableFormatCache = false;
	}
	FormatExternalizer ext4Format = (FormatExternalizer) FormatElement.getExternalizer();
	if (ext4Format != null) {
		// This sets a static flag on FormatExternalizer, whereas setupObjectCache uses the
		// instance setter.
		FormatExternalizer.setCacheEnabled(enableFormatCache);
		if (enableFormatCache) {
			// Be sure the externalized parameters are initialized
			value = Settings.getSettings().tryGetValueAt("initialization.formatsMaxNum");
			// The three limits are read in order, each only if the one before exists.
			if (value != null) {
				formatsMaxNum = new Long((String) value).longValue();
				value = Settings.getSettings().tryGetValueAt("initialization.formatTypesMaxNum");
				if (value != null) {
					formatTypesMaxNum = new Long((String) value).longValue();
					value = Settings.getSettings().tryGetValueAt("initialization.formatsPerTypeMaxNum");
					if (value != null) {
						formatsPerTypeMaxNum = new Long((String) value).longValue();
					}
				}
			}
			// If any limit is missing, all three take the defaults, so a partly configured set is
			// ignored. Non-numeric values throw NumberFormatException.
			if (value == null) { // Wrong parameters. Initialize using default values
				if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
					Trace.trace("#CHA", Trace.Medium, Trace.Warning, null, "Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
				}
				formatsMaxNum = 1000000;
				formatsPerTypeMaxNum = 100000;
				formatTypesMaxNum = 10000000;
			}
			// Cache size limits for formats
			ext4Format.setObjectsMaxNum(formatsMaxNum);
			ext4Format.setObjectsPerTypeMaxNum(formatsPerTypeMaxNum);
			ext4Format.setObjectTypesMaxNum(formatTypesMaxNum);
		}
	}
}

  /**
   *
   * This method sets all the attributes in the cache instance.
   *
   */
  public static void setupObjectCache() {
    Object value = null;
    boolean enableFormatCache = false;
    boolean enableOperationCache = false;
    long formatsMaxNum = 0;
    long operationsMaxNum = 0;
    long formatTypesMaxNum = 0; 
    long operationTypesMaxNum = 0;
    long formatsPerTypeMaxNum = 0;
    long operationsPerTypeMaxNum = 0;
    // Called from reset before any externalizers are loaded. It affects only externalizers already
    // installed, and the per-type setup methods apply the settings again after loading.
    value = Settings.getSettings().tryGetValueAt("initialization.enableFormatsCache");
    if (value != null) {
      enableFormatCache = Boolean.valueOf(((String) value)).booleanValue();
    }
    else {
      // Set the boolean flag for enableFormatCache
      enableFormatCache = false;
    }
    value = Settings.getSettings().tryGetValueAt("initialization.enableOperationsCache");
    if (value != null) {
      enableOperationCache = Boolean.valueOf(((String) value)).booleanValue();
    }
    else {
      // Set the boolean flag for enableOperationCache
      enableOperationCache = false;
    }
    // Set the flags for caching
    FormatExternalizer ext4Format = null;
    ext4Format = (FormatExternalizer) FormatElement.getExternalizer();
    if (ext4Format != null) {
      ext4Format.setCachingEnabled(enableFormatCache);
      if (enableFormatCache) {
        // Be sure the externalized parameters are initialized
        value = Settings.getSettings().tryGetValueAt("initialization.formatsMaxNum");
        if (value != null) {
          formatsMaxNum = new Long((String) value).longValue();
          value = Settings.getSettings().tryGetValueAt("initialization.formatTypesMaxNum");
          if (value != null) {
            formatTypesMaxNum = new Long((String) value).longValue();
            value = Settings.getSettings().tryGetValueAt("initialization.formatsPerTypeMaxNum");
            if (value != null) {
              formatsPerTypeMaxNum = new Long((String) value).longValue();
            }
          }
        }
        if (value == null) { // Wrong parameters. Initialize using default values
          if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
            Trace.trace("#CHA", Trace.Medium, Trace.Warning, null, "Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
          }
          formatsMaxNum = 1000000;
          formatsPerTypeMaxNum = 100000;
          formatTypesMaxNum = 10000000;
        }
        // Cache size limits for formats
        ext4Format.setObjectsMaxNum(formatsMaxNum);
        ext4Format.setObjectsPerTypeMaxNum(formatsPerTypeMaxNum);
        ext4Format.setObjectTypesMaxNum(formatTypesMaxNum);
      }
    }
    OperationExternalizer ext4Oper = null;
    try {
      ext4Oper = (OperationExternalizer) BTTOperation.getExternalizer();
    }
    catch (IOException ie) {// Intentionally ignored
    }
    if (ext4Oper != null) {
      ext4Oper.setCachingEnabled(enableOperationCache);
      if (enableOperationCache) {
        // Be sure the externalized parameters are initialized
        value = Settings.getSettings().tryGetValueAt("initialization.operationsMaxNum");
        if (value != null) {
          operationsMaxNum = new Long((String) value).longValue();
          value = Settings.getSettings().tryGetValueAt("initialization.operationTypesMaxNum");
          if (value != null) {
            operationTypesMaxNum = new Long((String) value).longValue();
            value = Settings.getSettings().tryGetValueAt("initialization.operationsPerTypeMaxNum");
            if (value != null) {
              operationsPerTypeMaxNum = new Long((String) value).longValue();
            }
          }
        }
        if (value == null) { // Wrong parameters. Initialize using default values
          if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
            Trace.trace("#CORE", Trace.Medium, Trace.Warning, null, "Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
          }
          // The operation defaults differ from the format defaults: 1000000 objects in total,
          // 1000000 per type and 100000000 types.
          operationsMaxNum = 1000000;
          operationsPerTypeMaxNum = 1000000;
          operationTypesMaxNum = 100000000;
        }
        // Cache size limits for operations
        ext4Oper.setObjectsMaxNum(operationsMaxNum);
        ext4Oper.setObjectsPerTypeMaxNum(operationsPerTypeMaxNum);
        ext4Oper.setObjectTypesMaxNum(operationTypesMaxNum);
      }
    }
  }

/**
 *
 * This method sets all the attributes in the cache instance for operations.
 */
public static void setupOperationCache() {
	boolean enableOperationCache = false;
	long operationsMaxNum = 0;
	long operationTypesMaxNum = 0;
	long operationsPerTypeMaxNum = 0;
	Object value = Settings.getSettings().tryGetValueAt("initialization.enableOperationsCache");
	if (value != null) {
		enableOperationCache = Boolean.valueOf(((String) value)).booleanValue();
	}
	else {
		// Set the boolean flag for enableOperationCache
		enableOperationCache = false;
	}
	// Set the flags for caching
	OperationExternalizer ext4Oper = null;
	try {
		ext4Oper = (OperationExternalizer) BTTOperation.getExternalizer();
	}
	catch (IOException ie) {
		if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
			Trace.trace("#CHA", Trace.Medium, Trace.Warning, null, ie.getMessage());
		}
	}
	if (ext4Oper != null) {
		try {
			ext4Oper.setCacheEnabled(enableOperationCache);
		}
		catch (IOException ie) {
			if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
				Trace.trace("#CHA", Trace.Medium, Trace.Warning, null, ie.getMessage());
			}
		}
		if (enableOperationCache) {
			// Be sure the externalized parameters are initialized
			value = Settings.getSettings().tryGetValueAt("initialization.operationsMaxNum");
			if (value != null) {
				operationsMaxNum = new Long((String) value).longValue();
				value = Settings.getSettings().tryGetValueAt("initialization.operationTypesMaxNum");
				if (value != null) {
					operationTypesMaxNum = new Long((String) value).longValue();
					value = Settings.getSettings().tryGetValueAt("initialization.operationsPerTypeMaxNum");
					if (value != null) {
						operationsPerTypeMaxNum = new Long((String) value).longValue();
					}
				}
			}
			if (value == null) { // Wrong parameters. Initialize using default values
				if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
					Trace.trace("#CORE", Trace.Medium, Trace.Warning, null, "Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
				}
				operationsMaxNum = 1000000;
				operationsPerTypeMaxNum = 1000000;
				operationTypesMaxNum = 100000000;
			}
			// Cache size limits for operations
			ext4Oper.setObjectsMaxNum(operationsMaxNum);
			ext4Oper.setObjectsPerTypeMaxNum(operationsPerTypeMaxNum);
			ext4Oper.setObjectTypesMaxNum(operationTypesMaxNum);
		}
	}
}

/**
 *
 * This method sets all the attributes in the cache instance for processor.
 */
public static void setupProcessorCache() {
	boolean enableProcessorCache = false;
	long processorsMaxNum = 0;
	long processorTypesMaxNum = 0;
	long processorsPerTypeMaxNum = 0;
	Object value = Settings.getSettings().tryGetValueAt("initialization.enableProcessorsCache");
	if (value != null) {
		enableProcessorCache = Boolean.valueOf(((String) value)).booleanValue();
	}
	else {
		// Set the boolean flag for enableProcessorCache
		enableProcessorCache = false;
	}
	// Every failure, including a missing processor accessor or a bad number, is swallowed, so
	// processor caching is simply not configured.
	try {
		// Set the flags for caching
		getExternalizerAccessor("processor").getExternalizer().setCachingEnabled(enableProcessorCache);
		if (enableProcessorCache) {
			// Be sure the externalized parameters are initialized
			value = Settings.getSettings().tryGetValueAt("initialization.processorsMaxNum");
			if (value != null) {
				processorsMaxNum = new Long((String) value).longValue();
				value = Settings.getSettings().tryGetValueAt("initialization.processorTypesMaxNum");
				if (value != null) {
					processorTypesMaxNum = new Long((String) value).longValue();
					value = Settings.getSettings().tryGetValueAt("initialization.processorsPerTypeMaxNum");
					if (value != null) {
						processorsPerTypeMaxNum = new Long((String) value).longValue();
					}
				}
			}
			if (value == null) { // Wrong parameters. Initialize using default values
				if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning)) {
					Trace.trace("#CHA", Trace.Medium, Trace.Warning, null, "Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
				}
				processorsMaxNum = 1000000;
				processorsPerTypeMaxNum = 1000000;
				processorTypesMaxNum = 100000000;
			}
			// Cache size limits for processors
			getExternalizerAccessor("processor").getExternalizer().setObjectsMaxNum(processorsMaxNum);
			getExternalizerAccessor("processor").getExternalizer().setObjectsPerTypeMaxNum(processorsPerTypeMaxNum);
			getExternalizerAccessor("processor").getExternalizer().setObjectTypesMaxNum(processorTypesMaxNum);
		}
	}
	catch (Exception e) {
		// do nothing
	}
}

/**
   *
   * This method turns on the showProgressBar attribute
   *
   * @param doShow
   */
  public static void showProgressBar(boolean doShow) {
    // Only records the flag. Whoever shows the progress bar reads showProgressBar.
    showProgressBar = doShow;
  }

  /**
   *
   * This method returns the thread that removes expired objects from the cache.
   *
   * @return java.lang.Thread
   */
  public static Thread getRemoveExpired() {
    return removeExpired;
  }

  /**
   *
   * This method returns the current RemoveExpiredThread instance.
   *
   * @return com.ibm.btt.base.RemoveExpiredThread
   */
  public static RemoveExpiredThread getRemover() {
    return remover;
  }

  /**
   *
   * This method returns the first resource bundle used by the GUI to display
   * error messages.
   *
   * @return java.util.ResourceBundle
   */
  public static ResourceBundle getResBase1() {
    return resBase1;
  }

  /**
   *
   * This method returns the second resource bundle used by the GUI to display
   * error messages.
   *
   * @return java.util.ResourceBundle
   */
  public static ResourceBundle getResBase2() {
    return resBase2;
  }

  /**
   *
   * This method sets the resource bundle used by the GUI to display
   * error messages.
   *
   * @param bundle java.util.ResourceBundle
   */
  public static void setResBase1(ResourceBundle bundle) {
    resBase1 = bundle;
  }

  /**
   *
   * This method sets the resource bundle used by the GUI to display
   * error messages.
   *
   * @param bundle java.util.ResourceBundle
   */
  public static void setResBase2(ResourceBundle bundle) {
    resBase2 = bundle;
  }

  public static String getIpAddress() {
    String ipAdd = null;
    try {
      // An "ipAddress" setting takes priority. Otherwise the address is resolved from the TID host
      // name and stored in settings, so later calls skip the lookup. null is returned if
      // resolution fails, and it is not stored.
      ipAdd = settings.getElementAt("ipAddress").getValue().toString();
      return ipAdd;
    }
    catch (DSEObjectNotFoundException e) {
      try {
        ipAdd = InetAddress.getByName(getTID()).getHostAddress();
        setIpAddress(ipAdd);
      }
      catch (Exception e1) {
       if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, null, "ipAddress unknown " + e1);
       } 
        ipAdd = null;
      }
      return ipAdd;
    }
  }

  public static void setIpAddress(String aIpAddress) {
    DataField df;
    try {
      // If no ipAddress field exists yet, a DataField is added. An invalid value is ignored,
      // leaving the field without a value.
      settings.setValueAt("ipAddress", aIpAddress);
    }
    catch (DSEObjectNotFoundException e) {
      df = new DataField();
      df.setName("ipAddress");
      try {
        df.setValue(aIpAddress);
      }
      catch (DSEInvalidArgumentException e1) {}
      settings.addElement(df);
    }
    catch (DSEInvalidArgumentException e) {}
  }

  public static Externalizer getContextExternalizer() {
    return contextExternalizer;
  }

  public static void setContextExternalizer(Externalizer aContextExternalizer) {
    contextExternalizer = aContextExternalizer;
  }

  public static void setTagClassTableForTypes(Hashtable aTagClassTableForTypes) {
    tagClassTableForTypes = aTagClassTableForTypes;
  }
  
  /**
   * The name is checked for case only when the setting "checkSpelling" is "yes". Any other value,
   * a missing setting, or any error during the check counts as correct.
   */
  public static boolean testFilenameCaseIsCorrect(Object inputStream, String defaultStringForURL) throws FileNotFoundException, IOException {
    String absolutePath = "";
    String canonicalPath = "";
    try {
      Object testResult;

      testResult = com.ibm.btt.base.Settings.getSettings().tryGetValueAt("checkSpelling");
      if ((testResult ==null) || ((testResult != null) && (!((String) testResult).equals("yes"))))
	    return true;
    }
    catch(Exception e) {
    	return true;
    }
    try {
      // For a String or File, the absolute path is compared with the canonical path, which shows
      // the real case on file systems that ignore case. For a URL, the last path segment is
      // compared with the name that was asked for.
      if (inputStream instanceof String) {
      	File f = new File((String) inputStream);
      	absolutePath = f.getAbsolutePath();
      	canonicalPath = f.getCanonicalPath();
      }    	
      else if (inputStream instanceof File) {
      	absolutePath = ((File) inputStream).getAbsolutePath();
      	canonicalPath = ((File) inputStream).getCanonicalPath();
      }
      else if (inputStream instanceof URL) {
      	URL tempURL = (URL) inputStream;
      	absolutePath = defaultStringForURL;
      	// For example, a resource found as ".../Dse.xml" for the requested name "dse.xml" gives
      	// "Dse.xml" against "dse.xml", which fails the check.
      	canonicalPath = tempURL.toString().substring(tempURL.toString().lastIndexOf('/') + 1);
      }  
      else
      	return true;
    }
    catch(Exception e) {
    	// Any other input type, including the null that getResource returns for a missing
    	// resource, passes here. A missing resource then fails later when it is read.
    	return true;
    }
    // With a drive letter, the first character is not compared
    if (absolutePath.charAt(1) == ':')
      return absolutePath.regionMatches(1, canonicalPath, 1, absolutePath.length() - 1);
    else
      return absolutePath.equals(canonicalPath);
  }
  
}
