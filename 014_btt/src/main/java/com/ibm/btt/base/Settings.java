package com.ibm.btt.base;

import com.ibm.btt.automaton.ProcessorInitializer;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeExternalizer;
import com.ibm.btt.base.types.TypeInitializer;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is used for initialization purpose. It contains the settings data
 * from DSE.INI and methods to retrieve that data.
 */
public class Settings
{

    // The keyed collection containing all settings data
    private static KeyedCollection settings;

    // Used for Loggin purpose
    private static BTTLog log = BTTLogFactory.getLog(Settings.class.getName());

    /**
     * Name of the field holding the external file name
     */
    public static final String EXTERNAL_FILE = "extFile";

    // Externalizer used to read context objects
    private static Externalizer contextExternalizer = null;

    /**
     * Tag class table for data elements
     */
    private static Hashtable tagClassTableForData = new Hashtable();
    /**
     * Tag class table for format elements
     */
    private static Hashtable tagClassTableForFormats = new Hashtable();
    /**
     * Tag class table for service elements
     */
    private static Hashtable tagClassTableForServices = new Hashtable();
    /**
     * Tag class table for context elements
     */
    private static Hashtable tagClassTableForContexts = new Hashtable();
    /**
     * Tag class table for operation elements
     */
    private static Hashtable tagClassTableForOperations = new Hashtable();
    /**
     * Tag class table for processor elements
     */
    private static Hashtable tagClassTableForProcessors = new Hashtable();
    /**
     * Tag class table for type elements
     */
    private static Hashtable tagClassTableForTypes = new Hashtable();

    /**
     * This boolean indicates if types are included in the configuration
     */
    private static boolean typeIncluded = false;

    /**
     * This boolean indicates if views are included in the configuration
     */
    private static boolean viewIncluded = false;

    /**
     * This boolean indicates if processors are included in the configuration
     */
    private static boolean processorIncluded = false;

    /**
     * This boolean indicates if operations are included in the configuration.
     * Operations are optional.
     */
    private static boolean operationIncluded = false;

    /**
     * This constant is used to configure de Data Store Externalizer to read
     * data from memory
     */
    public static final String MEMORY = "memory";

    /**
     * This constant is used to configure de Data Store Externalizer to read
     * data from a file
     */
    public static final String FILE = "file";

    /**
     * This constant defines the grouped value for modularity
     */
    public static final String MODULARITYGROUPED = "grouped";
    /**
     * This constant defines the split value for modularity
     */
    public static final String MODULARITYSPLIT = "split";
    /**
     * This constant defines the mixed value for modularity
     */
    public static final String MODULARITYMIXED = "mixed";

    /**
     * Constant used to be set as description of composed tags
     */
    public static String COMPOSED_TAG = "compound";

    /**
     * This constant is used to specify the modularity default value
     */
    public static String modularityDefaultValue = MODULARITYGROUPED;

    /**
     * This String contains the path of the SGML files. This string is the value
     * of the tag entities, which is inside the tag paths
     */
    public static String sgmlFullPath = null;

    /**
     * This string contains the path and the file name of the ".INI" file
     */
    public static String iniPathAndFileName = null;

    /**
     * This field contains the initial buffer size
     */
    public static int initialBufferSize = 40960;

    /**
     * This field used for identifying whether showing collaboration progress
     * bar or not.
     */
    public static boolean showProgressBar = false;

    /**
     * Externalizer Accessors table, used for get the externalizers for the
     * different external files (data, type, operation, format, processor,
     * view).
     */
    private static Hashtable externalizerAccessors = new Hashtable(3);

    /**
     * The thread that removes expired cache objects.
     */
    private static RemoveExpiredThread remover = null;
    /**
     * Returned by getRemoveExpired and interrupted by stopRemovingThread. Nothing in this class
     * starts it.
     */
    private static Thread removeExpired = null;
    /**
     * Loaded when the class is initialized, so a missing "base1" or "base2" bundle makes Settings
     * unusable.
     */
    private static ResourceBundle resBase1 = ResourceBundle.getBundle(
            "base1");

    private static ResourceBundle resBase2 = ResourceBundle.getBundle(
            "base2");

    /**
     * This method initializes the boolean attributes that keep track of whether
     * the optional external configuration files (operation, processor, view
     * and type) are included or not.
     */
    public static void checkForOptionalExternalFiles() {
        // Each optional file counts as included exactly when its file name can be read. A missing
        // "extFile" entry clears the flag. The file names cached by the getters are read again.
        contextFile = dataFile = formatFile = operationFile = processorFile = serviceFile = typeFile = null;
        try {
            getSgmlOperationFile();
            operationIncluded = true;
        } catch (DSEObjectNotFoundException dse) {
            operationIncluded = false;
        }

        try {
            getSgmlProcessorFile();
            processorIncluded = true;
        } catch (DSEObjectNotFoundException dse) {
            processorIncluded = false;
        }

        try {
            getSgmlViewFile();
            viewIncluded = true;
        } catch (DSEObjectNotFoundException dse) {
            viewIncluded = false;
        }

        try {
            getSgmlTypeFile();
            typeIncluded = true;
        } catch (DSEObjectNotFoundException dse) {
            typeIncluded = false;
        }
    }

    /**
     * This method is used to create the old BTT paths
     * 
     * @param anIniPath
     *            String
     * @param aPath
     *            String
     * @param fileSeparator
     *            String
     * @return String
     */
    public static String createFullPath(String anIniPath, String aPath,
            String fileSeparator)
    {
        // Resolves aPath against the directory of anIniPath. Each leading "../" climbs one
        // directory and each "./" is dropped. For example, with "/a/b/dse.ini" and "../x/f.xml"
        // using "/", the base is "/a/b", ".." climbs to "/a", and the result is "/a/x/f.xml". A
        // path without leading dots is simply appended, as in "/a/b/f.xml".
        int index = anIniPath.lastIndexOf(fileSeparator);
        if (index != -1)
        {
            String newPath = anIniPath.substring(0, index);
            // startsWith(".") also holds for "..", so every dot-led path enters the loop. The ".."
            // test inside decides whether to climb a level as well as dropping the segment.
            while (aPath.startsWith(".") || aPath.startsWith(".."))
            {
                if (aPath.startsWith(".."))
                {
                    index = newPath.lastIndexOf(fileSeparator);
                    // Climbing above the first separator of the ini directory cannot be resolved,
                    // so null is returned.
                    if (index == -1)
                    {
                        return null;
                    }
                    newPath = newPath.substring(0, index);
                }
                index = aPath.indexOf(fileSeparator);
                // A dot-led path without a separator, such as "..", cannot be stripped, and null
                // is returned rather than looping forever.
                if (index == -1) { return null; }
                aPath = aPath.substring(index + 1, aPath.length());
            }
            aPath = newPath + fileSeparator + aPath;
            return aPath;
        }
        // An ini path without the separator has no directory to resolve against, so the result is
        // null.
        return null;
    }

    /**
     * This method is used to handle a URL Path
     * 
     * @param anIniPath
     *            String
     * @param aPath
     *            String
     * @param separator
     *            String
     * @return String
     */
    public static String createFullPathForURL(String anIniPath,
            String aPath, String separator)
    {
        // Resolves a relative path against the directory of a URL-style ini location. Unlike
        // createFullPath, it can fall back to the platform file separator, because the two kinds
        // of separator may be mixed.
        int index = anIniPath.lastIndexOf(separator);
        int tempindex = -1;
        if (index != -1)
        {
            String newPath = anIniPath.substring(0, index);
            while (aPath.startsWith(".") || aPath.startsWith(".."))
            {
                if (aPath.startsWith(".."))
                {
                    index = newPath.lastIndexOf(separator);
                    // An index of -1 or exactly 6 in the URL separator is not used as a cut point.
                    // The parent is then sought with the platform file separator instead, and if
                    // that is also -1 or 6 the path cannot be resolved and null is returned.
                    if ((index == -1) || (index == 6))
                    {
                        tempindex = newPath.lastIndexOf(System
                                .getProperty("file.separator"));
                        if ((tempindex == -1) || (tempindex == 6))
                        {
                            return null;
                        }
                        else
                        {
                            newPath = newPath.substring(0, tempindex);
                        }
                    }
                    else
                    {
                        newPath = newPath.substring(0, index);
                    }

                }
                // A "./" or "../" segment is normally dropped up to the first URL separator. If
                // the relative part uses only the platform separator, that separator is used
                // instead. A relative part with neither separator gives null.
                index = aPath.indexOf(separator);
                if (index != -1)
                {
                    aPath = aPath.substring(index + 1, aPath.length());
                }
                else
                {
                    index = aPath
                            .indexOf(System.getProperty("file.separator"));
                    if (index == -1) { return null; }
                    aPath = aPath.substring(index + 1, aPath.length());
                    // When nothing is left after the leading dot segments, the parent directory
                    // itself is returned, with no trailing separator added.
                    if (aPath.equals("")) { return newPath; }
                }
            }
            aPath = newPath + separator + aPath;
            return aPath;
        }
        return null;

    }

    /**
     * This methods returns an externalizer accessor corresponding to the xml
     * element name specified in the argument. The class name is read from the
     * settings field externalizerAccessors.xmlElement
     * 
     * @param xmlElement
     *            The xml element name
     * @return An instance of com.ibm.btt.base.ExternalizerAccessor
     */
    public static ExternalizerAccessor getExternalizerAccessor(String xmlElement)
            throws DSEObjectNotFoundException, IOException
    {
        String className = null;
        Class accessorClass = null;
        ExternalizerAccessor ea = null;

        // Reuse an already registered ExternalizerAccessor
        ea = (ExternalizerAccessor) externalizerAccessors.get(xmlElement);
        // Accessors are cached per element name, so the class is loaded and instantiated only once
        // until resetExternalizers clears the table.
        if (ea != null) { return ea; }

        // A missing "externalizerAccessors.<element>" setting throws DSEObjectNotFoundException.
        // Callers use that to fall back to the built-in externalizer.
        className = (String) getSettings().getValueAt(
                "externalizerAccessors." + xmlElement);
        try
        {
            accessorClass = BTTClassLoader.loadClass(className);
            ea = (ExternalizerAccessor) accessorClass.newInstance();
        }
        catch (Exception e)
        {
            // Loading or instantiation failures become an IOException with the original cause, not
            // the not-found exception, so they are not treated as "no accessor configured".
            IOException ioe = new IOException(
                    "Error creating externalizer accessor for: '"
                            + xmlElement + "'.  Nested exception: \n"
                            + e.toString());
            ioe.initCause(e);
            throw ioe;
        }
        // The new accessor is put into the cache, so later calls reuse this instance.
        externalizerAccessors.put(xmlElement, ea);
        return ea;
    }

    /**
     * This methods returns the external files externalizer accessors table.
     * 
     * @return the externalizer accessors table
     */
    public static Hashtable getExternalizerAccessors()
    {
        return externalizerAccessors;
    }

    /**
     * This method returns the ini file name.
     * 
     * @return an String representing the ini file name
     */
    public static String getIniFileName()
    {
        int cuttingIndex;
        String iniFileName;

        // getIniPathAndFileName may return null, and this method has no null check.
        iniFileName = getIniPathAndFileName();
        cuttingIndex = iniFileName.lastIndexOf(System
                .getProperty("file.separator"));
        // Falls back to '/' when the platform separator is absent, as with ini locations given as
        // URLs. Without either, cuttingIndex is 0 and the whole string is the name.
        if (cuttingIndex < 0)
        {
            cuttingIndex = iniFileName.lastIndexOf("/") + 1;
        }
        else
        {
            cuttingIndex = cuttingIndex + System.getProperty("file.separator")
                    .length();
        }

        return iniFileName.substring(cuttingIndex);
    }

    /**
     * This method returns the ini file path.
     * 
     * @return an String representing the ini file path.
     */
    public static String getIniPath()
    {
        int cuttingIndex;
        String iniPath;

        iniPath = getIniPathAndFileName();
        // Returns the directory including its trailing separator. For example, "/opt/app/dse.ini"
        // gives "/opt/app/".
        if (iniPath == null) { return null; }

        cuttingIndex = iniPath.lastIndexOf(System.getProperty("file.separator"));
        if (cuttingIndex < 0)
        {
            cuttingIndex = iniPath.lastIndexOf("/") + 1;
        }
        else
        {
            cuttingIndex = cuttingIndex + System.getProperty("file.separator")
                    .length();
        }

        return iniPath.substring(0, cuttingIndex);
    }

    /**
     * This method returns the ini file full path (includes path and file name).
     * 
     * @return an String representing the ini file full path.
     */
    public static String getIniPathAndFileName()
    {
        // Comes from InitManager, not from iniPathAndFileName set by reset.
        return (InitManager.getSgmlPath());
    }

    /**
     * This method is used for retrieve the modularity configuration value, if
     * the value does not exist in the configuration file, the method returns
     * the default value.
     */
    protected static String modularity = null;

    public static String getModularityValue()
    {
        // Read once and cached. A missing "modularity" field caches the default, and later
        // settings changes are not seen.
        if (modularity == null)
        {
            try
            {
                modularity = (String) getSettings().getValueAt(
                        "modularity");
            }
            catch (DSEObjectNotFoundException e)
            {
                modularity = modularityDefaultValue;
            }
        }
        return modularity;
    }

    /**
     * This method returns the data and external file paths.
     * 
     * @return the settings keyed collection.
     */
    public static KeyedCollection getSettings()
    {
        return Settings.settings;
    }

    /**
     * This method returns the context file name.
     */
    protected static String contextFile = null;

    public static String getSgmlContextFile()
            throws DSEObjectNotFoundException
    {
        // These file names are cached on first read; checkForOptionalExternalFiles clears them.
        if (contextFile == null)
        {
            contextFile = (String) ContextInitializer.getSettings()
                    .getValueAt(Settings.EXTERNAL_FILE);
        }
        return contextFile;
    }

    /**
     * This method returns the data file name.
     */
    protected static String dataFile = null;

    public static String getSgmlDataFile() throws DSEObjectNotFoundException
    {
        if (dataFile == null)
        {
            dataFile = (String) DataInitializer.getDataConfig().getValueAt(
                    Settings.EXTERNAL_FILE);
        }
        return dataFile;
    }

    /**
     * This method returns the format file name.
     * 
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    protected static String formatFile = null;

    public static String getSgmlFormatFile()
            throws DSEObjectNotFoundException
    {
        if (formatFile == null)
        {
            formatFile = (String) FormatInitializer.getFormatConfig()
                    .getValueAt(Settings.EXTERNAL_FILE);
        }
        return formatFile;
    }

    /**
     * This method returns the operation file name.
     */
    protected static String operationFile = null;

    public static String getSgmlOperationFile()
            throws DSEObjectNotFoundException
    {
        if (operationFile == null)
        {
            operationFile = (String) OperationInitializer.getSettings()
                    .getValueAt(Settings.EXTERNAL_FILE);
        }
        return operationFile;
    }

    /**
     * Gets the sgml path. This method reads the "entities" path from the
     * DSE.INI file. A relative "entities" path is resolved against the DSE.INI
     * file. If "entities" is "fromJAR", null is returned.
     */
    public static String getSgmlPath() throws DSEObjectNotFoundException
    {
        // The result is cached in sgmlFullPath until a reset or resetSettings clears it. A change
        // to "paths.entities" made directly in the settings collection is not seen until then.
        if (sgmlFullPath == null)
        {
            String entitiesPath = (String) getSettings().getValueAt(
                    "paths.entities");
            String initialPath = getIniPathAndFileName();

            // "fromJAR" is returned as null and is never stored in sgmlFullPath. Every call in
            // that mode reads the settings again and returns null. Callers that concatenate this
            // result only do so when readFromJar() is false.
            if (entitiesPath.equals("fromJAR"))
            {
                return null;
            }
            /*
             * Now check if the path is a URL or an absolute path.
             */
            try
            {
                // A value that parses as a URL is kept exactly as written, with no separator
                // conversion.
                new URL(entitiesPath);
                sgmlFullPath = entitiesPath;
            }
            catch (MalformedURLException mue)
            {
                /*
                 * Dependent to the OS, get the correct file-separator
                 */
                char sep = System.getProperty("file.separator").charAt(0);
                // If the slashes and backslashes are different to what
                // the OS expects they should be replaces to get
                // a correct path.
                entitiesPath = entitiesPath.replace('/', sep);
                // Both '/' and '\' are turned into the platform separator before the absolute-path
                // test. A configured "c:/btt/xml" therefore becomes "c:\btt\xml" on Windows and is
                // kept as absolute.
                entitiesPath = entitiesPath.replace('\\', sep);

                // The path is absolute if it starts with the file-separator
                // or if its second character is a ":" (drive letter on
                // windows).
                if (entitiesPath.startsWith(System.getProperty("file.separator"))
                        || entitiesPath.length() > 1 && entitiesPath.charAt(1) == ':')
                {
                    sgmlFullPath = entitiesPath;
                    return sgmlFullPath;
                }
                // Both branches resolve against the ini location in the same way. Whether the ini
                // path is a URL does not change the result here.
                try
                {
                    new URL(initialPath);
                    sgmlFullPath = InitUtils.getAbsolutePath(initialPath,
                            entitiesPath);
                }
                catch (MalformedURLException muex)
                {
                    sgmlFullPath = InitUtils.getAbsolutePath(initialPath,
                            entitiesPath);
                }
            }
        }
        return sgmlFullPath;
    }

    /**
     * This method returns the processor file name.
     */
    protected static String processorFile = null;

    public static String getSgmlProcessorFile()
            throws DSEObjectNotFoundException
    {
        if (processorFile == null)
        {
            processorFile = (String) ProcessorInitializer.getSettings()
                    .getValueAt(Settings.EXTERNAL_FILE);
        }
        return processorFile;
    }

    /**
     * Returns the parameters of the passed self-defined operation.
     */
    public static Object[] getSgmlSelfDefinedOperation(
            String aSelfDefinedOperationId)
    {
        return OperationInitializer
                .getSgmlSelfDefinedOperation(aSelfDefinedOperationId);
    }

    /**
     * Returns the parameters of the passed self-defined processor.
     */
    public static Object[] getSgmlSelfDefinedProcessor(
            String aSelfDefinedProcessorId)
    {
        return ProcessorInitializer
                .getSgmlSelfDefinedProcessor(aSelfDefinedProcessorId);
    }

    /**
     * Returns the parameters of the passed self-defined view as
     * Object[(Boolean)included, (String)fileName, path]
     */
    public static Object[] getSgmlSelfDefinedView(String aSelfDefinedViewId)
    {
        Object[] data = new Object[3];

        try
        {
            // viewDef
            OperField aViewDataField = (OperField) getSettings()
                    .tryGetElementAt(
                            "files.views." + aSelfDefinedViewId);

            if (aViewDataField != null)
            {
                data[0] = new Boolean(true);
                if (aViewDataField.getValue() != null)
                {
                    data[1] = (String) aViewDataField.getValue();
                }
                else
                {
                    // A view without a value uses its name plus ".xml".
                    data[1] = aViewDataField.getName() + ".xml";
                }
                if (aViewDataField.getPath() != null)
                {
                    data[2] = aViewDataField.getPath();
                }
                // A view without a path gets "paths.views", or the entities path when that is
                // missing. A view not configured gives {false, "<id>.xml", null}.
                if (data[2] == null || data[2].equals(""))
                {
                    data[2] = getSettings().tryGetValueAt(
                            "paths.views");
                    if (data[2] == null)
                    {
                        data[2] = getSgmlPath();
                    }
                }
            }
            else
            {
                data[0] = new Boolean(false);
                data[1] = aSelfDefinedViewId + ".xml";
            }
            return data;
        }
        catch (DSEObjectNotFoundException e)
        {
            data[0] = new Boolean(false);
            data[1] = aSelfDefinedViewId + ".xml";
            return data;
        }
    }

    /**
     * This method returns the service file.
     */
    protected static String serviceFile = null;

    public static String getSgmlServiceFile()
            throws DSEObjectNotFoundException
    {
        if (serviceFile == null)
        {
            serviceFile = (String) ServiceInitializer.getSettings()
                    .getValueAt(Settings.EXTERNAL_FILE);
        }
        return serviceFile;
    }

    /**
     * This method returns the type file name.
     * 
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that the the field
     *                "extFile" was not found for type settings.
     */
    protected static String typeFile = null;

    public static String getSgmlTypeFile() throws DSEObjectNotFoundException
    {
        if (typeFile == null)
        {
            typeFile = (String) TypeInitializer.getTypeConfig().getValueAt(
                    Settings.EXTERNAL_FILE);
        }
        return typeFile;
    }

    /**
     * This method returns the view file.
     */
    public static String getSgmlViewFile() throws DSEObjectNotFoundException
    {
        return (String) getSettings().getValueAt(
                "files.view");
    }

    /**
     * Returns a vector with the simple tags (as DataFields) used by the given
     * kind of file, leaving out the composed tags.
     * 
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the tags was
     *                not found
     * @param aFileName
     *            the file name configuration for wich the tags will be read.
     * @param aKindOfFile
     *            the kind of file (settings, data, format, context, service,
     *            operation, processor, view or type).
     */
    public static Vector getSimpleTags(String aFileName, String aKindOfFile)
            throws java.io.IOException, DSEObjectNotFoundException
    {
        Vector theSimpleTags = new Vector();
        // The settings file uses a fixed list of simple tags. Other kinds combine the non-composed
        // tags of each category they may contain.
        if (aKindOfFile.equals("settings"))
        {
            DataField field = new DataField();
            field.setName("field");
            theSimpleTags.addElement(field);

            DataField refData = new DataField();
            refData.setName("refData");
            theSimpleTags.addElement(refData);

            DataField operField = new DataField();
            operField.setName("operDef");
            theSimpleTags.addElement(operField);

            DataField procField = new DataField();
            procField.setName("procDef");
            theSimpleTags.addElement(procField);

            DataField viewField = new DataField();
            viewField.setName("viewDef");
            theSimpleTags.addElement(viewField);

            DataField traceRequesterField = new DataField();
            traceRequesterField.setName("traceRequester");
            theSimpleTags.addElement(traceRequesterField);

        }
        else
        {
            if (aKindOfFile.equals("data") || aKindOfFile.equals("processor")
                    || aKindOfFile.equals("view") || aKindOfFile.equals(
                            "operation"))
            {
                Enumeration dataTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.data"))
                        .getEnumeration();
                while (dataTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) dataTagsKColl.nextElement();
                    // A tag's description must not be null, because it is compared with
                    // COMPOSED_TAG to leave composed tags out.
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (aKindOfFile.equals("format") || aKindOfFile.equals("operation")
                    || aKindOfFile.equals("view") || aKindOfFile
                    .equals("processor"))
            {
                Enumeration formatTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.formats"))
                        .getEnumeration();
                while (formatTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) formatTagsKColl.nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (aKindOfFile.equals("context") || aKindOfFile.equals("view")
                    || aKindOfFile.equals("processor")
                    || aKindOfFile.equals("operation"))
            {
                Enumeration contextTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.contexts"))
                        .getEnumeration();
                while (contextTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) contextTagsKColl
                            .nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (aKindOfFile.equals("service") || aKindOfFile.equals("view")
                    || aKindOfFile.equals("processor")
                    || aKindOfFile.equals("operation"))
            {
                Enumeration servicesTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.services"))
                        .getEnumeration();
                while (servicesTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) servicesTagsKColl
                            .nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (aKindOfFile.equals("operation") || aKindOfFile.equals("view"))
            {
                Enumeration operationsTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.operations"))
                        .getEnumeration();
                while (operationsTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) operationsTagsKColl
                            .nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            // Processor, view and type tags are added only when that file is included, since their
            // tag collections may be absent.
            if (isProcessorIncluded() && aKindOfFile.equals("processor"))
            {
                Enumeration processorsTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.processors"))
                        .getEnumeration();
                while (processorsTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) processorsTagsKColl
                            .nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (isViewIncluded() && aKindOfFile.equals("view"))
            {
                Enumeration viewTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.views"))
                        .getEnumeration();
                while (viewTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) viewTagsKColl.nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
            if (isTypeIncluded() && (aKindOfFile.equals("type")
                    || aKindOfFile.equals("operation")
                    || aKindOfFile.equals("view") || aKindOfFile
                    .equals("processor")))
            {
                Enumeration typeTagsKColl = ((KeyedCollection) getSettings()
                        .getElementAt("tags.types"))
                        .getEnumeration();
                while (typeTagsKColl.hasMoreElements())
                {
                    DataField aTag = (DataField) typeTagsKColl.nextElement();
                    if (!aTag.getDescription().equals(COMPOSED_TAG))
                        theSimpleTags.addElement(aTag);
                }
            }
        }
        return theSimpleTags;
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for context elements.
     */
    public static Hashtable getTagClassTableForContexts()
    {
        // The tag tables come from the initializers or externalizers, not from the fields rebuilt
        // by resetTagClassTables.
        return ContextFactory.getExternalizer().getTagClassTable();
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for data elements.
     */
    public static Hashtable getTagClassTableForData()
    {
        return DataInitializer.getTagClassTableForData();

    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for format elements.
     */
    public static Hashtable getTagClassTableForFormats()
    {
        return FormatInitializer.getClassTable();
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for operation elements.
     */
    public static Hashtable getTagClassTableForOperations()
    {
        return OperationInitializer.getTagClassTable();
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for processor elements.
     */
    public static Hashtable getTagClassTableForProcessors()
    {
        return ProcessorInitializer.getTagClassTable();
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for service elements.
     */
    public static Hashtable getTagClassTableForServices()
    {
        return ServiceInitializer.getTagClassTable();
    }

    /**
     * This method returns a table with tag names as keys and tag classes as
     * values for type elements.
     */
    public static Hashtable getTagClassTableForTypes()
    {
        return TypeInitializer.getTagClassTableForTypes();
    }

    /**
     * This method returns the name of the temporal file.
     * 
     * @return an String representing the temporal file name.
     */
    public static String getTemporalFile()
    {
        // Fixed relative name, so it resolves against the working directory.
        return "tmp.sgm";
    }

    /**
     * Returns the TID (physical name of an audit trace server)
     */
    protected static String tid = null;
    protected static final String TID = "TID";

    public static String getTID()
    {
        if (tid == null)
        {
            try
            {
                // A TID already stored in settings wins. Otherwise the local host name is used and
                // written back through setTID, so getIpAddress and later calls see the same value.
                tid = settings.getElementAt(TID).getValue().toString();

            }
            catch (DSEObjectNotFoundException e)
            {
                try
                {
                    String hostName = InetAddress.getLocalHost().getHostName();
                    setTID(hostName);
                    tid = hostName;

                }
                catch (Exception ex)
                {
                    if (log.doError())
                    {
                        log.error("Local hostname unknown.");
                    }
                    // If the host name cannot be found, "????????" is cached. Because tid is then
                    // non-null, no later call retries the lookup.
                    tid = "????????";
                }
            }
            catch (Exception e)
            {
                try
                {
                    tid = InetAddress.getLocalHost().getHostName();
                }
                catch (UnknownHostException ex)
                {
                    if (log.doError())
                    {
                        log.error("Local hostname unknown.");
                    }
                    tid = "????????";
                }
            }
        }
        return tid;
    }

    /**
     * This method checks if the processor configuration file is included in
     * the .ini
     */
    public static boolean isProcessorIncluded()
    {
        return processorIncluded;
    }

    /**
     * This method checks if the type configuration file is included in the .ini
     */
    public static boolean isTypeIncluded()
    {
        return typeIncluded;
    }

    /**
     * This method checks if the view configuration file is included in the .ini
     */
    public static boolean isViewIncluded()
    {
        return viewIncluded;
    }

    /**
     * This method inspect an entire file to set up all the references. It uses
     * the externalizer to get all tags.
     * 
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     */
    public static void linkReferences() throws IOException,
            DSEObjectNotFoundException
    {
        Tag entireFileTag = null;

        // Initializes the type externalizer when no type accessor is configured
        if (typeIncluded)
        {
            try
            {
                getExternalizerAccessor("type")
                        .linkReferences();
            }
            catch (DSEObjectNotFoundException e)
            {
                try
                {
                    DSEType.getExternalizer()
                            .initializeExternalizer();
                }
                catch (DSEException dse)
                {
                    IOException ioe = new IOException(
                            "Unable to initialize Type externalizer.  \n"
                                    + dse.toString());
                    ioe.initCause(dse);
                    throw ioe;
                }
            }
        }

        //RE-LINK DATA FILE (LINK REFERENCES BETWEEN DATA ELEMENTS AND THE DATA
        //FILE)
        try
        {
            getExternalizerAccessor("data").linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            // When no accessor is configured for a kind, the whole file is wrapped in one composed
            // root tag and passed as both the root and the current tag, starting at level 0.
            entireFileTag = new Tag();
            entireFileTag.setSubTags(DataElement.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            DataExternalizer externalizer = (DataExternalizer) DataElement
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0);
        }

        //RE-LINK FORMAT FILE (LINK REFERENCES BETWEEN FORMAT ELEMENTS AND THE FORMAT
        //FILE)	
        try
        {
            getExternalizerAccessor("format")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            entireFileTag = new Tag();
            entireFileTag.setSubTags(FormatElement.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            FormatExternalizer externalizer = (FormatExternalizer) FormatElement
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0);
        }

        //RE-LINK CONTEXT FILE

        try
        {
            getExternalizerAccessor("context")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            entireFileTag = new Tag();
            entireFileTag.setSubTags(ContextFactory.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            ContextExternalizer externalizer = (ContextExternalizer) ContextFactory
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag);
        }

        //RE-LINK OPERATION FILE
        try
        {
            getExternalizerAccessor("operation")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            entireFileTag = new Tag();
            entireFileTag.setSubTags(BTTOperation.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            OperationExternalizer externalizer = (OperationExternalizer) BTTOperation
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0, 0,
                    BTTOperation.getExternalizer().getTagInputStream());
        }

        //RE-LINK PROCESSOR FILE
        if (processorIncluded)
            getExternalizerAccessor("processor")
                    .linkReferences();

        //RE-LINK VIEW FILE
        if (viewIncluded)
            getExternalizerAccessor("view")
                    .linkReferences();

    }

    /**
     * Returns a value indicating wether the external xml files should be read
     * from a jar (value = true) or from the path (value = false). The first
     * case is valid when the field "entities" of the "path" keyed collection
     * has the value "fromJAR"
     * 
     * @return value indicating if the external configuration files should be
     *         read from a jar file or not
     */
    public static boolean readFromJar()
    {
        String entities = null;
        try
        {
            // tryGetValueAt returns null for a missing field. An exception here, such as settings
            // being null, counts as not reading from a jar.
            entities = (String) getSettings().tryGetValueAt(
                    "paths.entities");
        }
        catch (Exception e)
        {
            System.out.println(e);
            return false;
        }

        if (entities == null)
        {
            System.out.print("Field 'entities' not found in the keyed collection 'paths'.");
            return false;
        }

        // Surrounding spaces are ignored here, but getSgmlPath compares the untrimmed value with
        // "fromJAR".
        entities = entities.trim();
        if (entities
                .equals("fromJAR")) { return true; }
        return false;
    }

    /**
     * This method re-initializes the context externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Context external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeContext(String option) throws IOException,
            DSEObjectNotFoundException
    {

        // In file mode the path is built from getSgmlPath and the file name. In jar mode the file
        // is loaded as a classpath resource named "/" plus the file name, after the case check.
        if (!readFromJar())
        {
            try
            {
                getExternalizerAccessor("context")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlContextFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                ContextFactory
                        .setExternalizer(new ContextExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlContextFile()));
            }
        }
        else
        {
            try
            {
                // The case check runs before the stream is opened, so a resource found only
                // through a case-insensitive file system is rejected when checkSpelling is "yes".
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlContextFile()),
                        getSgmlContextFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlContextFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                getExternalizerAccessor("context")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlContextFile())));
            }
            catch (DSEObjectNotFoundException e)
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlContextFile()),
                        getSgmlContextFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlContextFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                ContextFactory
                        .setExternalizer(new ContextExternalizer(option,
                                new java.io.BufferedInputStream(
                                        getSettings()
                                                .getClass()
                                                .getResourceAsStream(
                                                        "/"
                                                                + getSgmlContextFile()))));
            }
        }

        // RE-LINK CONTEXT REFERENCES
        try
        {
            getExternalizerAccessor("context")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            Tag entireFileTag = new Tag();
            entireFileTag.setSubTags(ContextFactory.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            ContextExternalizer externalizer = (ContextExternalizer) ContextFactory
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag);
        }
    }

    /**
     * This method re-initializes the data externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Data external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeData(String option) throws IOException,
            DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            try
            {
                getExternalizerAccessor("data")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlDataFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                DataElement
                        .setExternalizer(new DataExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlDataFile(),
                                "data"));
            }
        }
        else
        {
            try
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlDataFile()), getSgmlDataFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlDataFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                getExternalizerAccessor("data")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlDataFile())));
            }
            catch (DSEObjectNotFoundException e)
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlDataFile()), getSgmlDataFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlDataFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                DataElement.setExternalizer(new DataExternalizer(option,
                        new java.io.BufferedInputStream(getSettings().getClass()
                                .getResourceAsStream("/" + getSgmlDataFile())),
                        "data"));
            }
        }

        // RE-LINK DATA REFERENCES
        try
        {
            getExternalizerAccessor("data").linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            Tag entireFileTag = new Tag();
            entireFileTag.setSubTags(DataElement.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            DataExternalizer externalizer = (DataExternalizer) DataElement
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0);
        }
    }

    /**
     * This method re-initializes the format externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Format external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeFormat(String option) throws IOException,
            DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            try
            {
                getExternalizerAccessor("format")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlFormatFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                FormatElement
                        .setExternalizer(new FormatExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlFormatFile()));
            }
        }
        else
        {
            try
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlFormatFile()),
                        getSgmlFormatFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlFormatFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                getExternalizerAccessor("format")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlFormatFile())));

            }
            catch (DSEObjectNotFoundException e)
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlFormatFile()),
                        getSgmlFormatFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlFormatFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                FormatElement
                        .setExternalizer(new FormatExternalizer(
                                option,
                                new java.io.BufferedInputStream(
                                        getSettings()
                                                .getClass()
                                                .getResourceAsStream(
                                                        "/"
                                                                + getSgmlFormatFile()))));
            }
        }

        // RE-LINK FORMAT REFERENCES
        try
        {
            getExternalizerAccessor("format")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            Tag entireFileTag = new Tag();
            entireFileTag.setSubTags(FormatElement.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            FormatExternalizer externalizer = (FormatExternalizer) FormatElement
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0);
        }

        setupFormatCache();
    }

    /**
     * This method re-initializes the operation externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Operation external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeOperation(String option)
            throws IOException, DSEObjectNotFoundException
    {

        // Unlike the other kinds, operations loaded from a jar get no filename case check.
        if (!readFromJar())
        {
            try
            {
                getExternalizerAccessor("operation")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlOperationFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                BTTOperation
                        .setExternalizer(new OperationExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlOperationFile()));
            }
        }
        else
        {
            try
            {
                getExternalizerAccessor("operation")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlOperationFile())));
            }
            catch (DSEObjectNotFoundException e)
            {
                BTTOperation.setExternalizer(new OperationExternalizer(
                        option, new java.io.BufferedInputStream(
                                getSettings().getClass().getResourceAsStream(
                                        "/" + getSgmlOperationFile()))));
            }
        }

        // RE-LINK OPERATION REFERENCES
        try
        {
            getExternalizerAccessor("operation")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {
            Tag entireFileTag = new Tag();
            entireFileTag.setSubTags(BTTOperation.getExternalizer()
                    .getTagInputStream().getTags());
            entireFileTag.setIsAComposedTag(true);
            OperationExternalizer externalizer = (OperationExternalizer) BTTOperation
                    .getExternalizer();
            externalizer.linkReferences(entireFileTag, entireFileTag, 0, 0,
                    BTTOperation.getExternalizer().getTagInputStream());
        }

        setupOperationCache();
    }

    /**
     * This method re-initializes the processor externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Processor external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeProcessor(String option)
            throws IOException, DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            // The processor externalizer can only come from an accessor. Without one, this method
            // throws DSEObjectNotFoundException.
            getExternalizerAccessor("processor")
                    .createExternalizer(
                            option,
                            getSgmlPath()
                                    + System.getProperty("file.separator")
                                    + getSgmlProcessorFile());
        }
        else
        {
            if (!testFilenameCaseIsCorrect(getSettings().getClass()
                    .getResource("/" + getSgmlProcessorFile()),
                    getSgmlProcessorFile()))
            {
                throw new java.io.FileNotFoundException(
                        getSgmlProcessorFile()
                                + " (The system cannot find the file specified,please pay special attention to the file name's case)");
            }
            getExternalizerAccessor("processor")
                    .createExternalizer(
                            option,
                            new java.io.BufferedInputStream(getSettings()
                                    .getClass().getResourceAsStream(
                                            "/" + getSgmlProcessorFile())));
        }

        // RE-LINK PROCESSOR REFERENCES
        if (processorIncluded)
        {
            getExternalizerAccessor("processor")
                    .linkReferences();
        }

        // Cache limits are applied after linking, to the externalizer just created.
        setupProcessorCache();
    }

    /**
     * This method re-initializes the service externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Service external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeService(String option) throws IOException,
            DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            try
            {
                // For services, the case check is done on the classpath resource even in file
                // mode, before reading from the entities path.
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlServiceFile()),
                        getSgmlServiceFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlServiceFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                getExternalizerAccessor("service")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlServiceFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlServiceFile()),
                        getSgmlServiceFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlServiceFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                Service
                        .setExternalizer(new ServiceExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlServiceFile()));
            }
        }
        else
        {
            try
            {
                getExternalizerAccessor("service")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlServiceFile())));
            }
            catch (DSEObjectNotFoundException e)
            {
                Service.setExternalizer(new ServiceExternalizer(option,
                        new java.io.BufferedInputStream(getSettings().getClass()
                                .getResourceAsStream("/" + getSgmlServiceFile()))));
            }
        }

    }

    /**
     * This method re-initializes the type externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the Type external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeType(String option) throws IOException,
            DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            try
            {
                getExternalizerAccessor("type")
                        .createExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlTypeFile());
            }
            catch (DSEObjectNotFoundException e)
            {
                DSEType
                        .setExternalizer(new DSETypeExternalizer(
                                option,
                                getSgmlPath()
                                        + System.getProperty("file.separator")
                                        + getSgmlTypeFile()));
            }
        }
        else
        {
            try
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlTypeFile()), getSgmlTypeFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlTypeFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                getExternalizerAccessor("type")
                        .createExternalizer(
                                option,
                                new java.io.BufferedInputStream(getSettings()
                                        .getClass().getResourceAsStream(
                                                "/" + getSgmlTypeFile())));
            }
            catch (DSEObjectNotFoundException e)
            {
                if (!testFilenameCaseIsCorrect(getSettings().getClass()
                        .getResource("/" + getSgmlTypeFile()), getSgmlTypeFile()))
                {
                    throw new java.io.FileNotFoundException(
                            getSgmlTypeFile()
                                    + " (The system cannot find the file specified,please pay special attention to the file name's case)");
                }
                DSEType.setExternalizer(new DSETypeExternalizer(option,
                        new java.io.BufferedInputStream(getSettings().getClass()
                                .getResourceAsStream("/" + getSgmlTypeFile()))));
            }
        }

        // RE-LINK TYPE REFERENCES
        try
        {
            getExternalizerAccessor("type")
                    .linkReferences();
        }
        catch (DSEObjectNotFoundException e)
        {

            // With no type accessor configured, the new type externalizer is initialized directly
            // instead of being linked.
            try
            {
                DSEType.getExternalizer().initializeExternalizer();
            }
            catch (DSEException dse)
            {
                IOException ioe = new IOException(
                        "Unable to initialize Type externalizer.  \n"
                                + dse.toString());

                ioe.initCause(dse);

                throw ioe;
            }
        }

    }

    /**
     * This method re-initializes the view externalizer for the indicated
     * option.
     * 
     * @param option
     *            FILE if the view external file will be read from the DSE.ini
     *            path, or MEMORY if it will be read from memory.
     * @exception IOException
     *                this exception is thrown in case that the initialization
     *                option is incorrect.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reinitializeView(String option) throws IOException,
            DSEObjectNotFoundException
    {

        if (!readFromJar())
        {
            getExternalizerAccessor("view")
                    .createExternalizer(
                            option,
                            getSgmlPath()
                                    + System.getProperty("file.separator")
                                    + getSgmlViewFile());
        }
        else
        {
            if (!testFilenameCaseIsCorrect(getSettings().getClass()
                    .getResource("/" + getSgmlViewFile()), getSgmlViewFile()))
            {
                throw new java.io.FileNotFoundException(
                        getSgmlViewFile()
                                + " (The system cannot find the file specified,please pay special attention to the file name's case)");
            }
            getExternalizerAccessor("view")
                    .createExternalizer(
                            option,
                            new java.io.BufferedInputStream(
                                    getSettings().getClass()
                                            .getResourceAsStream(
                                                    "/" + getSgmlViewFile())));
        }

        // RE-LINK VIEW REFERENCES
        if (viewIncluded)
        {
            getExternalizerAccessor("view")
                    .linkReferences();
        }
    }

    /**
     * This method reinitializes the configuration and the externalizers from
     * the DSE.INI file in the ini path.
     * 
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reset() throws IOException,
            DSEObjectNotFoundException, DSEException
    {
        // getIniPath ends with a separator, so "DSE.INI" is appended directly. A null ini path
        // would give the literal file "nullDSE.INI".
        reset(getIniPath() + "DSE.INI");
    }

    /**
     * This method reinitializes the configuration and the externalizers.
     * 
     * @param aStream
     *            a BufferedInputStream representing the DSE.INI input stream.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     */
    public static void reset(BufferedInputStream aStream) throws IOException,
            DSEObjectNotFoundException, DSEException
    {
        // Order matters here. Externalizers are ended before settings is cleared, because
        // resetExternalizers reads the processor and view flags and accessors from the old
        // configuration.
        resetExternalizers();
        setSettings(null);
        // Gets Settings
        DataElement.setExternalizer(new DataExternalizer(
                MEMORY, aStream, "settings"));
        // The settings themselves are read through a temporary DataExternalizer of kind
        // "settings". It replaces the data externalizer until the data file is loaded again.
        setSettings((KeyedCollection) DataElement.getExternalizer().readObject(
                "settings"));

        // The optional-file flags must be set before resetTagClassTables, which builds the
        // operation, processor and type tables only for files that are included.
        checkForOptionalExternalFiles();
        setupObjectCache();

        resetTagClassTables();

        // The temporary settings externalizer is ended after use. DataElement keeps it until
        // reinitializeData installs the real one.
        DataElement.getExternalizer().end();

        // Resets sgmlFullPath
        sgmlFullPath = null;

        Object retObj = settings
                .tryGetValueAt("showProgressBar");

        // "showProgressBar" changes only when the field is present, and only the exact value "yes"
        // turns it on. A missing field keeps the previous flag.
        if (retObj != null)
        {
            if (((String) retObj).equals("yes"))
            {
                showProgressBar(true);
            }
            else
            {
                showProgressBar(false);
            }
        }
        // The cache-removal thread is stopped last, and no new thread is started here.
        stopRemovingThread();
    }

    /**
     * This operation stops the removing thread. This is used when resetting
     * the settings.
     */
    protected static void stopRemovingThread()
    {
        // Interrupting only asks the thread to stop. The reference is dropped at once, without
        // waiting for the thread to end.
        if (removeExpired != null)
        {
            try
            {
                removeExpired.interrupt();
            }
            catch (Exception e)
            {
                if (log.doError())
                {
                    log.error(
                            "Exception while interrupting the remove cache objects thread.",
                            e);
                }
            }
            removeExpired = null;
        }
    }

    /**
     * This method reinitializes the configuration and the externalizers.
     * 
     * @param aSettingsFilePath
     *            the ini file path.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reset(String aSettingsFilePath) throws IOException,
            DSEObjectNotFoundException, DSEException
    {
        resetExternalizers();
        setSettings(null);
        // Gets Settings
        DataElement.setExternalizer(new DataExternalizer(
                MEMORY, aSettingsFilePath,
                "settings"));
        // Set before the read, so the relative-path helpers and later resetSettings calls use this
        // file.
        Settings.iniPathAndFileName = aSettingsFilePath;
        setSettings((KeyedCollection) DataElement.getExternalizer().readObject(
                "settings"));

        checkForOptionalExternalFiles();
        setupObjectCache();

        resetTagClassTables();

        DataElement.getExternalizer().end();

        // Resets sgmlFullPath
        sgmlFullPath = null;

        Object retObj = settings
                .tryGetValueAt("showProgressBar");

        if (retObj != null)
        {
            if (((String) retObj).equals("yes"))
            {
                showProgressBar(true);
            }
            else
            {
                showProgressBar(false);
            }
        }
        stopRemovingThread();
    }

    /**
     * This method reinitializes the configuration and the externalizers.
     * 
     * @param aSettingsFileURL
     *            the ini file URL.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void reset(URL aSettingsFileURL) throws IOException,
            DSEObjectNotFoundException, DSEException
    {
        resetExternalizers();
        setSettings(null);
        // Gets Settings
        DataElement.setExternalizer(new DataExternalizer(aSettingsFileURL,
                "settings"));
        // The URL form is kept as a string. getIniPath and getIniFileName then fall back to '/'
        // when the platform separator is not present.
        Settings.iniPathAndFileName = aSettingsFileURL.toString();
        setSettings((KeyedCollection) DataElement.getExternalizer().readObject(
                "settings"));

        checkForOptionalExternalFiles();
        setupObjectCache();

        resetTagClassTables();

        DataElement.getExternalizer().end();

        // Resets sgmlFullPath
        sgmlFullPath = null;

        Object retObj = settings
                .tryGetValueAt("showProgressBar");

        if (retObj != null)
        {
            if (((String) retObj).equals("yes"))
            {
                showProgressBar(true);
            }
            else
            {
                showProgressBar(false);
            }
        }
        stopRemovingThread();
    }

    /**
     * This method reinitializes all externalizers, erasing all objects from
     * memory.
     * 
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void resetExternalizers() throws IOException,
            DSEObjectNotFoundException
    {
        // Resets tag class tables
        tagClassTableForData = null;
        tagClassTableForFormats = null;
        tagClassTableForContexts = null;
        tagClassTableForServices = null;
        tagClassTableForOperations = null;
        tagClassTableForProcessors = null;
        tagClassTableForTypes = null;

        // Reinitializes externalizers, cutting relations with other
        // elements
        if (DataElement.externalizer != null)
        {
            DataElement.externalizer.end();
        }
        if (FormatElement.externalizer != null)
        {
            FormatElement.externalizer.end();
        }
        if (Service.externalizer != null)
        {
            Service.externalizer.end();
        }
        if (BTTOperation.externalizer != null)
        {
            BTTOperation.externalizer.end();
        }
        if (DSEType.externalizer != null)
        {
            DSEType.externalizer.end();
        }
        // The processor and view externalizers exist only through accessors, so they are ended
        // only when their files were included in the old settings.
        if (processorIncluded)
        {
            getExternalizerAccessor("processor").end();
        }
        if (viewIncluded)
        {
            getExternalizerAccessor("view").end();
        }

        // Cleaning table of external files externalizer accessors
        externalizerAccessors = new Hashtable(3);
    }

    /**
     * This method reinitializes the settings keyed collection.
     * 
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void resetSettings() throws IOException,
            DSEObjectNotFoundException

    {
        // Rereads the whole settings from iniPathAndFileName without ending or recreating any
        // externalizer. Objects already loaded stay in memory.
        DataExternalizer aDataExternalizer = null;
        Hashtable tableForData;
        Hashtable tableForSettings;

        // Resets tag class tables
        tagClassTableForData = null;

        // Gets Settings
        aDataExternalizer = new DataExternalizer(MEMORY,
                iniPathAndFileName, "settings");

        // Prevents the settings tagClassTable from getting overwriten
        tableForData = DataElement.getExternalizer().getTagClassTable();

        tableForSettings = aDataExternalizer.getTagClassTable();

        // Get the settings tag class table
        DataElement.getExternalizer().setTagClassTable(tableForSettings);

        setSettings((KeyedCollection) aDataExternalizer
                .readObject("settings"));

        // Get the data tag class table
        DataElement.getExternalizer().setTagClassTable(tableForData);

        checkForOptionalExternalFiles();
        setupObjectCache();

        resetTagClassTables();

        // Resets sgmlFullPath
        sgmlFullPath = null;

        Object retObj = settings
                .tryGetValueAt("showProgressBar");

        if (retObj != null)
        {
            if (((String) retObj).equals("yes"))
            {
                showProgressBar(true);
            }
            else
            {
                showProgressBar(false);
            }
        }
    }

    /**
     * This method reinitializes the element with identifier specified in
     * argument, from the settings keyed collection.
     * 
     * @param aTagId
     *            the identifier of the element to be initialized.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     */
    public static void resetSettings(String aTagId) throws IOException
    {
        // Reloads the whole ini file but merges back only the one top-level element aTagId.
        DataExternalizer aDataExternalizer = null;
        KeyedCollection newSettings = null;
        Hashtable tableForData;
        Hashtable tableForSettings;

        // Resets tag class tables
        tagClassTableForData = null;

        // Gets Settings
        aDataExternalizer = new DataExternalizer(MEMORY,
                iniPathAndFileName, "settings");

        // Prevents the settings tagClassTable from getting overwriten
        tableForData = DataElement.getExternalizer().getTagClassTable();

        tableForSettings = aDataExternalizer.getTagClassTable();

        // Get the settings tag class table
        DataElement.getExternalizer().setTagClassTable(tableForSettings);

        newSettings = (KeyedCollection) aDataExternalizer
                .readObject("settings");

        // Get the data tag class table
        DataElement.getExternalizer().setTagClassTable(tableForData);

        resetSettings(aTagId, newSettings);
    }

    /**
     * This method reinitializes the element with identifier specified in
     * argument, from a settings keyed collection, which may be same as the old
     * settings keyed collection or not.
     * 
     * @param aTagId
     *            the identifier of the element to be initialized.
     * @param newSettings
     *            the new settings keyed collection.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     */
    protected static void resetSettings(String aTagId,
            KeyedCollection newSettings) throws IOException
    {
        KeyedCollection oldSettings = getSettings();
        DataElement aDataElement;

        aDataElement = newSettings
                .tryGetElementAtFirstLevel(aTagId);
        if (aDataElement != null)
        {
            // The new element is added to the current settings; a missing one is removed. If the
            // element is absent from both, the result is an IOException.
            oldSettings.addElement(aDataElement);
        }
        else
        {
            try
            {
                oldSettings.removeElementAt(aTagId);
            }
            catch (DSEObjectNotFoundException dseonf1)
            {
                IOException ioe = new IOException("Element named '" + aTagId
                        + "' does not exist in settings "
                        + "neither in memory nor in file: \n"
                        + dseonf1.toString());
                ioe.initCause(dseonf1);
                throw ioe;
            }
        }
        // Only "files", "initialization" and "showProgressBar" trigger recalculation. Other ids
        // change settings without refreshing any derived state.
        if (aTagId.equals("files"))
        {
            checkForOptionalExternalFiles();
        }
        else if (aTagId.equals("initialization"))
        {
            setupObjectCache();
        }

        else if (aTagId.equals("showProgressBar"))
        {
            Object retObj = settings
                    .tryGetValueAt("showProgressBar");

            if (retObj != null)
            {
                if (((String) retObj).equals("yes"))
                {
                    showProgressBar(true);
                }
                else
                {
                    showProgressBar(false);
                }
            }
        }
    }

    /**
     * This method reinitializes the elements with identifiers specified in the
     * enumeration of strings as argument, from the settings keyed colllection.
     * 
     * @param listTagId
     *            identifier of the elements to be initialized.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     */
    public static void resetSettings(Enumeration listTagId) throws IOException
    {
        // The file is read once, and then each id is merged in the order the enumeration gives.
        DataExternalizer aDataExternalizer = null;
        KeyedCollection newSettings = null;
        Hashtable tableForData;
        Hashtable tableForSettings;

        // Resets tag class tables
        tagClassTableForData = null;

        // Gets Settings
        aDataExternalizer = new DataExternalizer(MEMORY,
                iniPathAndFileName, "settings");

        // Prevents the settings tagClassTable from getting overwriten
        tableForData = DataElement.getExternalizer().getTagClassTable();

        tableForSettings = aDataExternalizer.getTagClassTable();

        // Get the settings tag class table
        DataElement.getExternalizer().setTagClassTable(tableForSettings);

        newSettings = (KeyedCollection) aDataExternalizer
                .readObject("settings");

        // Get the data tag class table
        DataElement.getExternalizer().setTagClassTable(tableForData);

        String aTagId = null;
        while (listTagId.hasMoreElements())
        {
            aTagId = (String) listTagId.nextElement();
            resetSettings(aTagId, newSettings);
        }
    }

    /**
     * This method reinitializes all tag class tables (with element tag name as
     * key and its class as value).
     * 
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void resetTagClassTables()
            throws DSEObjectNotFoundException
    {
        try
        {
            // Resets data elements
            tagClassTableForData = new Hashtable();
            Enumeration elements = ((KeyedCollection) getSettings()
                    .getElementAt("tags.data")).getElements()
                    .elements();
            while (elements.hasMoreElements())
            {
                DataField element = (DataField) elements.nextElement();
                // A tag without a class name is mapped to "java.lang.Object". The value is written
                // back into the settings element as well, not only into the table.
                if (element.getValue() == null)
                {
                    element.setValue("java.lang.Object");
                }
                tagClassTableForData
                        .put(element.getName(), element.getValue());
            }

            // Resets format elements
            tagClassTableForFormats = new Hashtable();
            elements = ((KeyedCollection) getSettings().getElementAt(
                    "tags.formats")).getElements().elements();
            while (elements.hasMoreElements())
            {
                DataField element = (DataField) elements.nextElement();
                if (element.getValue() == null)
                {
                    element.setValue("java.lang.Object");
                }
                tagClassTableForFormats.put(element.getName(), element
                        .getValue());
            }

            // Resets context elements
            tagClassTableForContexts = new Hashtable();
            elements = ((KeyedCollection) getSettings().getElementAt(
                    "tags.contexts")).getElements().elements();
            while (elements.hasMoreElements())
            {
                DataField element = (DataField) elements.nextElement();
                if (element.getValue() == null)
                {
                    element.setValue("java.lang.Object");
                }
                tagClassTableForContexts.put(element.getName(), element
                        .getValue());
            }

            // Resets service elements
            tagClassTableForServices = new Hashtable();
            elements = ((KeyedCollection) getSettings().getElementAt(
                    "tags.services")).getElements().elements();
            while (elements.hasMoreElements())
            {
                DataField element = (DataField) elements.nextElement();
                if (element.getValue() == null)
                {
                    element.setValue("java.lang.Object");
                }
                tagClassTableForServices.put(element.getName(), element
                        .getValue());
            }

            // Resets operation elements
            if (operationIncluded)
            {
                tagClassTableForOperations = new Hashtable();
                elements = ((KeyedCollection) getSettings().getElementAt(
                        "tags.operations")).getElements()
                        .elements();
                while (elements.hasMoreElements())
                {
                    DataField element = (DataField) elements.nextElement();
                    if (element.getValue() == null)
                    {
                        element.setValue("java.lang.Object");
                    }
                    tagClassTableForOperations.put(element.getName(), element
                            .getValue());
                }
            }

            // Resets processor elements
            if (processorIncluded)
            {
                tagClassTableForProcessors = new Hashtable();
                elements = ((KeyedCollection) getSettings().getElementAt(
                        "tags.processors")).getElements()
                        .elements();
                while (elements.hasMoreElements())
                {
                    DataField element = (DataField) elements.nextElement();
                    if (element.getValue() == null)
                    {
                        element.setValue("java.lang.Object");
                    }
                    tagClassTableForProcessors.put(element.getName(), element
                            .getValue());
                }
            }

            // Resets type elements
            if (typeIncluded)
            {
                tagClassTableForTypes = new Hashtable();
                elements = ((KeyedCollection) getSettings().getElementAt(
                        "tags.types")).getElements().elements();
                while (elements.hasMoreElements())
                {
                    DataField element = (DataField) elements.nextElement();
                    if (element.getValue() == null)
                    {
                        element.setValue("java.lang.Object");
                    }
                    tagClassTableForTypes.put(element.getName(), element
                            .getValue());
                }
            }

        }
        catch (Exception e)
        {
            // Any failure, including a missing tags collection or an element that is not a
            // DataField, is reported as one DSEObjectNotFoundException with the original exception
            // as its cause.
            throw new DSEObjectNotFoundException("", "",
                    "Error occurs when execute resetTagClassTables()", e);
        }
    }

    /**
     * This method reinitializes the settings and the externalizers. This method
     * must be used for testing purpose only.
     * 
     * @param settingsFilePath
     *            the ini file path.
     * @exception IOException
     *                this exception is thrown in case that an I/O error occurs.
     * @exception DSEObjectNotFoundException
     *                this exception is thrown in case that one of the objects
     *                was not found.
     */
    public static void set(String settingsFilePath) throws IOException,
            DSEObjectNotFoundException
    {
        resetExternalizers();
        // Gets Settings
        DataElement.setExternalizer(new DataExternalizer("memory",
                settingsFilePath, "settings"));
        // Adds the first object of the file to the existing settings instead of replacing them, so
        // settings must already be non-null.
        settings.addElement((DataElement) DataElement.getExternalizer()
                .readObject(0));

        resetTagClassTables();

        DataElement.getExternalizer().end();

    }

    /**
     * This method sets the settings data
     * 
     * @param aSettingskeyedCollection
     *            The settings data in a KeyedCollection
     */
    public static void setSettings(KeyedCollection aSettingskeyedCollection)
    {
        Settings.settings = aSettingskeyedCollection;
    }

    /**
     * This method sets the TID (physical name of an audit trace server).
     */
    public static void setTID(String aTID)
    {
        tid = aTID;
        try
        {
            // trySetValueAt returning -1 is taken to mean there is no TID field, so one is added.
            // The tid field is set first, so it changes even if the settings update fails and the
            // exception is swallowed.
            if (settings.trySetValueAt(TID, aTID) == -1)
            {
                DataField df = new DataField();
                df.setName(TID);
                df.setValue(aTID);
                settings.addElement(df);
            }
        }
        catch (DSEInvalidArgumentException iae)
        {
        }
    }

    /**
     * This method inizialize the format cache to the parameters of the
     * external parameters file.
     */
    public static void setupFormatCache()
    {
        boolean isFormatEnabled = false;
        long objectsMaxNum = 0;
        long objectTypesMaxNum = 0;
        long objectsPerTypeMaxNum = 0;

        // Formats cache is enabled?
        Object retObj = getSettings().tryGetValueAt(
                "initialization.enableFormatsCache");
        if (retObj != null)
        {
            String booleanValue = (String) retObj;
            // Boolean parsing treats only "true", in any case, as enabled. "yes" disables the
            // cache.
            isFormatEnabled = (new Boolean(booleanValue)).booleanValue();
        }
        else
        {
            isFormatEnabled = false;
        }

        // BEGIN: Initialization of parameters for cache objects

        // Get the external parameters for FORMATS externalizer
        FormatExternalizer formatExternalizer = (FormatExternalizer) FormatElement
                .getExternalizer();
        // A null format externalizer, for example before formats are loaded, leaves its cache
        // settings untouched.
        if (formatExternalizer != null)
        {
            formatExternalizer.setCacheEnabled(isFormatEnabled);
            if (isFormatEnabled)
            {
                retObj = getSettings().tryGetValueAt(
                        "initialization.formatsMaxNum");
                if (retObj != null)
                {
                    // The limits are read in the order maximum objects, number of types, then
                    // objects per type. A missing key stops the chain, and retObj is left null.
                    objectsMaxNum = (new Long((String) retObj)).longValue();

                    retObj = getSettings().tryGetValueAt(
                            "initialization.formatTypesMaxNum");
                    if (retObj != null)
                    {
                        objectTypesMaxNum = (new Long((String) retObj))
                                .longValue();

                        retObj = getSettings().tryGetValueAt(
                                "initialization.formatsPerTypeMaxNum");
                        if (retObj != null)
                        {
                            objectsPerTypeMaxNum = (new Long((String) retObj))
                                    .longValue();

                        }
                    }
                }

                // if any of the object keys are not found or the value
                // cannot be retrieved properly then it is necessary to
                // initialize the cache, the
                // default parameters are going to be used
                if (retObj == null)
                {
                    if (log.doWarn())
                    {
                        log.warn("Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
                    }
                    objectsMaxNum = 1000000;
                    objectsPerTypeMaxNum = 100000;
                    objectTypesMaxNum = 10000000;
                }

                // Set the parameters extracted for FORMATS externalizer
                formatExternalizer.setObjectsMaxNum(objectsMaxNum);
                formatExternalizer
                        .setObjectsPerTypeMaxNum(objectsPerTypeMaxNum);
                formatExternalizer.setObjectTypesMaxNum(objectTypesMaxNum);
            }
        }

    }

    /**
     * This method inizialize the format and operation caches to the parameters
     * of the external parameters file.
     */
    public static void setupObjectCache()
    {
        boolean isFormatEnabled = false;
        boolean isOperationEnabled = false;
        // Only the format and operation caches are configured here. The processor cache is set by
        // setupProcessorCache.
        boolean isProcessorEnabled = false;
        long objectsMaxNum = 0;
        long objectTypesMaxNum = 0;
        long objectsPerTypeMaxNum = 0;

        // Formats / Operations cache is enabled?
        Object retObj = getSettings().tryGetValueAt(
                "initialization.enableFormatsCache");
        if (retObj != null)
        {
            String booleanValue = (String) retObj;
            isFormatEnabled = (new Boolean(booleanValue)).booleanValue();
        }
        else
        {
            isFormatEnabled = false;
        }

        retObj = getSettings().tryGetValueAt(
                "initialization.enableOperationsCache");
        if (retObj != null)
        {
            String booleanValue = (String) retObj;
            isOperationEnabled = (new Boolean(booleanValue)).booleanValue();
        }
        else
        {
            isOperationEnabled = false;
        }

        // BEGIN: Initialization of parameters for cache objects

        // Get the external parameters for FORMATS externalizer
        FormatExternalizer formatExternalizer = (FormatExternalizer) FormatElement
                .getExternalizer();
        if (formatExternalizer != null)
        {
            formatExternalizer.setCachingEnabled(isFormatEnabled);
            if (isFormatEnabled)
            {
                retObj = getSettings().tryGetValueAt(
                        "initialization.formatsMaxNum");
                if (retObj != null)
                {
                    objectsMaxNum = (new Long((String) retObj)).longValue();

                    retObj = getSettings().tryGetValueAt(
                            "initialization.formatTypesMaxNum");
                    if (retObj != null)
                    {
                        objectTypesMaxNum = (new Long((String) retObj))
                                .longValue();

                        retObj = getSettings().tryGetValueAt(
                                "initialization.formatsPerTypeMaxNum");
                        if (retObj != null)
                        {
                            objectsPerTypeMaxNum = (new Long((String) retObj))
                                    .longValue();

                        }
                    }
                }

                // if any of the object keys are not found or the value
                // cannot be retrieved properly then it is necessary to
                // initialize the cache, the default parameters are going to
                // be used
                if (retObj == null)
                {
                    if (log.doWarn())
                    {
                        log
                                .warn("Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
                    }
                    objectsMaxNum = 1000000;
                    objectsPerTypeMaxNum = 100000;
                    objectTypesMaxNum = 10000000;
                }

                // Set the parameters extracted for FORMATS externalizer
                formatExternalizer.setObjectsMaxNum(objectsMaxNum);
                formatExternalizer
                        .setObjectsPerTypeMaxNum(objectsPerTypeMaxNum);
                formatExternalizer.setObjectTypesMaxNum(objectTypesMaxNum);
            }
        }

        // Get the external parameters for OPERATIONS externalizer
        OperationExternalizer operationExternalizer = null;
        try
        {
            operationExternalizer = (OperationExternalizer) BTTOperation
                    .getExternalizer();
        }
        catch (IOException e)
        {
            // do nothing
        }
        if (operationExternalizer != null)
        {
            operationExternalizer.setCachingEnabled(isOperationEnabled);
            if (isOperationEnabled)
            {
                retObj = getSettings().tryGetValueAt(
                        "initialization.operationsMaxNum");
                if (retObj != null)
                {
                    objectsMaxNum = (new Long((String) retObj)).longValue();

                    retObj = getSettings().tryGetValueAt(
                            "initialization.operationTypesMaxNum");
                    if (retObj != null)
                    {
                        objectTypesMaxNum = (new Long((String) retObj))
                                .longValue();

                        retObj = getSettings().tryGetValueAt(
                                "initialization.operationsPerTypeMaxNum");
                        if (retObj != null)
                        {
                            objectsPerTypeMaxNum = (new Long((String) retObj))
                                    .longValue();

                        }
                    }
                }

                // if any of the object keys are not found or the value
                // cannot be retrieved properly then it is necessary to
                // initialize the cache, the
                // default parameters are going to be used
                if (retObj == null)
                {
                    if (log.doWarn())
                    {
                        log.warn("Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
                    }
                    objectsMaxNum = 1000000;
                    // The default operation limits are larger than the format defaults: 1000000
                    // objects, 1000000 per type and 100000000 types.
                    objectsPerTypeMaxNum = 1000000;
                    objectTypesMaxNum = 100000000;
                }

                // Set the parameters extracted for OPERATIONS externalizer
                operationExternalizer.setObjectsMaxNum(objectsMaxNum);
                operationExternalizer
                        .setObjectsPerTypeMaxNum(objectsPerTypeMaxNum);
                operationExternalizer.setObjectTypesMaxNum(objectTypesMaxNum);
            }
        }

    }

    /**
     * This method inizialize operation objects cache to the parameters of the
     * external parameters file.
     */
    public static void setupOperationCache()
    {
        boolean isOperationEnabled = false;
        long objectsMaxNum = 0;
        long objectTypesMaxNum = 0;
        long objectsPerTypeMaxNum = 0;

        Object retObj = getSettings().tryGetValueAt(
                "initialization.enableOperationsCache");
        if (retObj != null)
        {
            String booleanValue = (String) retObj;
            isOperationEnabled = (new Boolean(booleanValue)).booleanValue();
        }
        else
        {
            isOperationEnabled = false;
        }

        // BEGIN: Initialization of parameters for cache objects

        // Get the external parameters for OPERATIONS externalizer
        OperationExternalizer operationExternalizer = null;
        try
        {
            operationExternalizer = (OperationExternalizer) BTTOperation
                    .getExternalizer();
        }
        catch (IOException e)
        {
            if (log.doWarn())
            {
                log.warn("", e);
            }
        }

        if (operationExternalizer != null)
        {
            // Cache enabled
            try
            {
                operationExternalizer
                        .setCacheEnabled(isOperationEnabled);
            }
            catch (IOException e)
            {
                if (log.doWarn())
                {
                    log.warn("", e);
                }
            }

            if (isOperationEnabled)
            {
                retObj = getSettings().tryGetValueAt(
                        "initialization.operationsMaxNum");
                if (retObj != null)
                {
                    objectsMaxNum = (new Long((String) retObj)).longValue();

                    retObj = getSettings().tryGetValueAt(
                            "initialization.operationTypesMaxNum");
                    if (retObj != null)
                    {
                        objectTypesMaxNum = (new Long((String) retObj))
                                .longValue();

                        retObj = getSettings().tryGetValueAt(
                                "initialization.operationsPerTypeMaxNum");
                        if (retObj != null)
                        {
                            objectsPerTypeMaxNum = (new Long((String) retObj))
                                    .longValue();

                        }
                    }
                }

                // if any of the object keys are not found or the value
                // cannot
                // be retrieved properly then it is necessary to initialize
                // the
                // cache, the default parameters are going to be used
                if (retObj == null)
                {
                    if (log.doWarn())
                    {
                        log.warn("Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
                    }
                    objectsMaxNum = 1000000;
                    objectsPerTypeMaxNum = 1000000;
                    objectTypesMaxNum = 100000000;
                }

                // Set the parameters extracted for OPERATIONS externalizer
                operationExternalizer.setObjectsMaxNum(objectsMaxNum);
                operationExternalizer
                        .setObjectsPerTypeMaxNum(objectsPerTypeMaxNum);
                operationExternalizer.setObjectTypesMaxNum(objectTypesMaxNum);
            }
        }
    }

    /**
     * This method inizialize processor objects cache to the parameters of the
     * external parameters file.
     */
    public static void setupProcessorCache()
    {
        boolean isProcessorEnabled = false;
        long objectsMaxNum = 0;
        long objectTypesMaxNum = 0;
        long objectsPerTypeMaxNum = 0;

        Object retObj = getSettings().tryGetValueAt(
                "initialization.enableProcessorsCache");
        if (retObj != null)
        {
            String booleanValue = (String) retObj;
            isProcessorEnabled = (new Boolean(booleanValue)).booleanValue();
        }
        else
        {
            isProcessorEnabled = false;
        }

        // BEGIN: Initialization of parameters for cache objects

        // Get the external parameters for PROCESSOR externalizer

        try
        {
            // Any failure, including a processor accessor that is not configured, silently leaves
            // the processor cache as it was.
            getExternalizerAccessor("processor")
                    .getExternalizer().setCachingEnabled(isProcessorEnabled);

            if (isProcessorEnabled)
            {
                retObj = getSettings().tryGetValueAt(
                        "initialization.processorsMaxNum");
                if (retObj != null)
                {
                    objectsMaxNum = (new Long((String) retObj)).longValue();

                    retObj = getSettings().tryGetValueAt(
                            "initialization.processorTypesMaxNum");
                    if (retObj != null)
                    {
                        objectTypesMaxNum = (new Long((String) retObj))
                                .longValue();

                        retObj = getSettings().tryGetValueAt(
                                "initialization.processorsPerTypeMaxNum");
                        if (retObj != null)
                        {
                            objectsPerTypeMaxNum = (new Long((String) retObj))
                                    .longValue();

                        }
                    }
                }

                // if any of the object keys are not found or the value
                // cannot be retrieved properly then it is necessary to
                // initialize the cache, the
                // default parameters are going to be used
                if (retObj == null)
                {
                    if (log.doWarn())
                    {
                        log.warn("Cache externalized parameters not initialized. Initializing cache conf parameters using the default parameters.");
                    }
                    objectsMaxNum = 1000000;
                    objectsPerTypeMaxNum = 1000000;
                    objectTypesMaxNum = 100000000;
                }

                // Set the parameters extracted for PROCESSOR externalizer
                getExternalizerAccessor("processor")
                        .getExternalizer().setObjectsMaxNum(objectsMaxNum);
                getExternalizerAccessor("processor")
                        .getExternalizer().setObjectsPerTypeMaxNum(
                                objectsPerTypeMaxNum);
                getExternalizerAccessor("processor")
                        .getExternalizer().setObjectTypesMaxNum(
                                objectTypesMaxNum);
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * This method is used for setting the boolean value of whether showing
     * collaboration progress bar.
     * 
     * @param aBoolean
     *            The showProgressBar to set.
     */
    public static void showProgressBar(boolean aBoolean)
    {
        showProgressBar = aBoolean;
    }

    /**
     * Gets the removeExpired.
     */
    public static Thread getRemoveExpired()
    {
        return removeExpired;
    }

    /**
     * Gets the remover.
     */
    public static RemoveExpiredThread getRemover()
    {
        return remover;
    }

    /**
     * Gets the resBase1.
     */
    public static ResourceBundle getResBase1()
    {
        return resBase1;
    }

    /**
     * Gets the resBase2.
     */
    public static ResourceBundle getResBase2()
    {
        return resBase2;
    }

    /**
     * Sets the resBase1.
     */
    public static void setResBase1(ResourceBundle aResBase1)
    {
        resBase1 = aResBase1;
    }

    /**
     * Sets the resBase2.
     */
    public static void setResBase2(ResourceBundle aResBase2)
    {
        resBase2 = aResBase2;
    }

    /**
     * get ipAddress of current audit trace server
     * 
     * @return An ipAddress.
     */
    public static String getIpAddress()
    {
        try
        {
            return (settings.getElementAt("ipAddress")
                    .getValue()).toString();
        }
        catch (com.ibm.btt.base.DSEObjectNotFoundException e)
        {
            String ipAddress;
            try
            {
                // only accept the ip address corresponding to the
                // tid value as the default value
                String hostName = getTID();
                ipAddress = InetAddress.getByName(hostName).getHostAddress();

                Settings.setIpAddress(ipAddress);
            }
            catch (Exception e2)
            {
                if (log.doError())
                {
                    log.error("ipAddress unknown ", e2);
                }
                // An address that cannot be resolved is returned as null and is not stored, so the
                // next call tries again.
                ipAddress = null;
            }
            return ipAddress;
        }
    }

    /**
     * This method sets the ipAddress value.
     */

    public static void setIpAddress(String anIpAddress)
    {
        DataField df;
        try
        {
            settings
                    .setValueAt("ipAddress", anIpAddress);
        }
        catch (DSEObjectNotFoundException onfe)
        {
            df = new DataField();
            df.setName("ipAddress");
            try
            {
                df.setValue(anIpAddress);
            }
            catch (DSEInvalidArgumentException iae)
            {
            }
            settings.addElement(df);
        }
        catch (DSEInvalidArgumentException iae)
        {
        }
    }

    /**
     * This method returns the contextExternalizer.
     */
    static public Externalizer getContextExternalizer()
    {
        return contextExternalizer;
    }

    /**
     * This method sets the contextExternalizer.
     * 
     * @param contextExternalizer
     *            The contextExternalizer to set
     */
    static public void setContextExternalizer(Externalizer contextExternalizer)
    {
        Settings.contextExternalizer = contextExternalizer;
    }

    /**
     * Replaces only this class's table. The getter reads the table from TypeInitializer instead.
     */
    public static void setTagClassTableForTypes(Hashtable hashtable)
    {
        tagClassTableForTypes = hashtable;
    }

    /**
     * This method returns true if and only if the abstract pathname's absolute
     * pathname name case is the same as abs_name's. The check is only done
     * when the settings field "checkSpelling" is "yes".
     */
    public static boolean testFilenameCaseIsCorrect(Object file,
            String absName) throws java.io.FileNotFoundException,
            java.io.IOException
    {

        // Returns true when no check applies. Returns false only when the check ran and the names
        // differ, and the callers turn that into a FileNotFoundException.
        String canonical_name = null;

        try
        {
            Object sCheckObj = getSettings().tryGetValueAt(
                    "checkSpelling");
            // The case check runs only when "checkSpelling" is exactly "yes". A missing field, any
            // other value, or an error while reading it returns true, so the callers never throw
            // their FileNotFoundException.
            if (sCheckObj == null) { return true; }
            else if (sCheckObj != null
                    && !((String) sCheckObj).equals("yes")) { return true; }
        }
        catch (Exception e)
        {
            return true;
        }

        try
        {
            // For a String or a File, absName is replaced by the absolute path and compared with
            // the canonical path. The check then depends on how the file system resolves case.
            if (file instanceof String)
            {
                File tmp = new File((String) file);
                absName = tmp.getAbsolutePath();
                canonical_name = tmp.getCanonicalPath();
            }
            else
            {
                if (file instanceof File)
                {
                    File tmp = (File) file;
                    absName = tmp.getAbsolutePath();
                    canonical_name = tmp.getCanonicalPath();
                }
                else
                {
                    if (file instanceof java.net.URL)
                    {
                        URL url = (URL) file;
                        // The last part of the URL is compared with the given name
                        canonical_name = url.toString().substring(url
                                .toString().lastIndexOf('/') + 1);
                    }
                    else { return true; }
                }
            }
        }
        catch (Exception e)
        {
            // A failure while resolving the name, such as an IOException from getCanonicalPath,
            // counts as correct rather than as a mismatch.
            return true;
        }
        // A second character of ':' is taken as a drive-letter path, so the comparison starts at
        // index 1 and the drive letter's case is ignored. For example, "c:\App\dse.ini" matches a
        // canonical "C:\App\dse.ini", while "C:\app\dse.ini" does not match "C:\App\dse.ini". Any
        // other name must equal the canonical name exactly, case included.
        if (absName.charAt(1) == ':')
            return absName.regionMatches(1, canonical_name, 1, absName
                    .length() - 1);
        else
            return absName.equals(canonical_name);
    }

}
