package com.ibm.btt.config;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.exception.InputStreamNotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

/**
 * This utility class is used initialize factories using input stream.
 * 
 */
public class InitUtils {

    private static final String COPYRIGHT =
                                          "Licensed Materials - Property of IBM "
                                                  +
                                                  "Restricted Materials of IBM 5724-H82 "
                                                  +
                                                  "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
                                                  +
                                                  "US Government Users Restricted Rights - Use, duplication or disclosure "
                                                  +
                                                  "restricted by GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

    /**
     * <p>Find the stream associated with a URL specified in the URLstr
     * parameter.
     * <p>The URL argument may have one of three forms.
     * <br>It may be a standard URL consisting of a protocol specification, a
     * host address and a path, opened through a URL connection,
     * <br>It may be a shortened form consisting only of a path that must be
     * found on a file system, or
     * <br> It may be a special URL combined with the path that references
     * a path accessible via the class loader
     * <br> To access files within the jar package,
     * the scheme must be <i>jar</i> with no hostname and
     * the path separator must be <b>/</b>. The path must be recognized by the
     * BTT class loader.
     * 
     * @param aURLStr
     *            The string used to find the associated stream
     * @return The stream described by the aURLstr argument
     * 
     */
    public static BufferedInputStream getInputStream(String aURLStr)
            throws InputStreamNotFoundException
    {
        aURLStr = aURLStr.replaceAll("\\\\", "/");//$NON-NLS-1$ //$NON-NLS-2$


        try {
            BufferedInputStream bis = null;
            InputStream is = null;
            if (aURLStr.startsWith("jar://")) //$NON-NLS-1$
            {
                String path = aURLStr.substring("jar://".length());//$NON-NLS-1$
                is = BTTClassLoader.getResourceAsStream(path);

                if (is == null) {
                    throw new InputStreamNotFoundException(
                            "cannot find inputstream \"" //$NON-NLS-1$
                                    + aURLStr + "\" from classpath."); //$NON-NLS-1$
                }

                // make sure it is not a directory.
                try {
                    // A directory resource can come back as a non-null stream that fails on the
                    // first read, so this call probes it and reports it as not found.
                    is.available();
                }
                catch (IOException e) {
                    throw new InputStreamNotFoundException(
                            "cannot find inputstream \"" //$NON-NLS-1$
                                    + aURLStr + "\"" + //$NON-NLS-1$
                                    "from classpath.", e);//$NON-NLS-1$
                }
            }
            else {
                // A path naming an existing file is opened directly. Only a path that does not
                // exist is parsed as a URL, so a bare missing path ends as "Wrong URL".
                if (new File(aURLStr).exists()) {
                    is = new FileInputStream(aURLStr);
                }
                else {
                    URL url = new URL(aURLStr);
                    URLConnection con = url.openConnection();
                    con.connect();
                    is = con.getInputStream();
                }
            }


            if (is != null) {
                // Only .xml, .xui and .properties streams are wrapped in
                // UnicodeBufferedInputStream. Every other resource gets a plain buffer.
                if (aURLStr.endsWith(".xml") //$NON-NLS-1$
                        || aURLStr.endsWith(".xui") //$NON-NLS-1$ 
                        || aURLStr.endsWith(".properties")) //$NON-NLS-1$
                {
                    bis = new UnicodeBufferedInputStream(is);
                }
                else {
                    bis = new BufferedInputStream(is);
                }
            }

            // This is null only if no stream was obtained.
            return bis;
        }
        catch (MalformedURLException e) {
            throw new InputStreamNotFoundException("Wrong URL:" + aURLStr, e); //$NON-NLS-1$
        }
        catch (IOException e) {
            // Any other I/O failure, whether opening the file or connecting to the URL, is wrapped
            // with its cause and no message.
            throw new InputStreamNotFoundException(e);
        }
    }

    /**
     * to convert the element collection into a table.
     * 
     * @param kc
     *            KeyedCollection instance.
     * @return Table instance.
     * @throws DSEInvalidArgumentException
     *             if argument is invalid.
     */
    public static Hashtable convertToClassTable(KeyedCollection kc)
            throws DSEInvalidArgumentException
    {
        Hashtable table = new Hashtable();
        Enumeration enu = kc.getElements().elements();
        while (enu.hasMoreElements()) {
            DataField df = (DataField) enu.nextElement();
            // A field with no value is mapped to "java.lang.Object". This writes back into the
            // collection's own DataField, so callers see the change.
            if (df.getValue() == null) {
                // sometimes we need to set the class which has no actual object
                // implement
                df.setValue("java.lang.Object"); //$NON-NLS-1$
            }
            // If two fields share a name, the later one in enumeration order replaces the earlier
            // one.
            table.put(df.getName(), df.getValue());
        }
        return table;
    }

    /**
     * Get the directory of file, if the initial path is directory, it will be
     * appended "/".
     * 
     * @param initialPath
     *            A file path.
     * @return Return the directory path of file.
     * 
     */
    public static String getFileDirectory(String initialPath) {
        initialPath = initialPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
        // For "conf/app.xml" this returns "conf/". For "app.xml", with no slash, it returns "./";
        // a root such as "c:" or "" gets its "/" back.
        if (initialPath.indexOf('/') != -1) {
            return initialPath.substring(0, initialPath.lastIndexOf('/') + 1);
        }
        else if (initialPath.length() > 0 && initialPath.indexOf(':') == -1) {
            return "./"; //$NON-NLS-1$
        }
        else {
            return initialPath + "/"; //$NON-NLS-1$
        }
    }

    /**
     * <p>
     * Get the absolute path of the relative path.
     * <p>
     * This function cannot process URL scheme.
     * 
     * @param baseFilePath
     *            The base file path.
     * @param relativePath
     *            The relative path.
     * @return the relative path resolved against the directory of the base file path.
     */
    public static String getAbsolutePath(String baseFilePath, String relativePath)
    {
        // The non-short-circuit | evaluates both checks. Either argument being null is rejected.
        if (baseFilePath == null | relativePath == null) {
            throw new IllegalArgumentException("arguments cannot be null"); //$NON-NLS-1$
        }

        relativePath = relativePath.replaceAll("\\\\", "/");//$NON-NLS-1$ //$NON-NLS-2$

        // Only a single leading "./" is dropped. Any "./" later in the path stays as written.
        if (relativePath.startsWith("./")) //$NON-NLS-1$
        {
            relativePath = relativePath.substring(2, relativePath.length());
        }

        baseFilePath = getFileDirectory(baseFilePath);

        // Each "../" moves the base up one directory. The trailing slash is cut first so that
        // getFileDirectory returns the parent and not the same directory. For base "a/b/c.xml" and
        // relative "../d.xml": "a/b/" becomes "a/b", then "a/", giving "a/d.xml".
        while (relativePath.startsWith("../")) //$NON-NLS-1$
        {
            if (baseFilePath.endsWith("/")) //$NON-NLS-1$
            {
                baseFilePath = baseFilePath.substring(0,
                        baseFilePath.length() - 1);
            }

            // Once the base has no slash left, for example "a", this yields "./".
            baseFilePath = getFileDirectory(baseFilePath);
            relativePath = relativePath.substring(3, relativePath.length());
        }

        String path = baseFilePath + relativePath;
        return path;
    }
}
