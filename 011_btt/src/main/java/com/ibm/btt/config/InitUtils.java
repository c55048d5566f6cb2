package com.ibm.btt.config;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.exception.InputStreamNotFoundException;
import com.ibm.btt.utils.AssertUtils;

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
 * Utility methods for opening configuration resources, converting settings
 * collections and resolving paths.
 * 
 */
public class InitUtils {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	/**
	 * This static method is to get the buffered stream associated with the
	 * file given the file URL (could be a local file or a file in remote
	 * machine)
	 * 
	 * @param aURLStr
	 *            a URL that indicates the path to a file resource(local or
	 *            remote)
	 * @return a BufferedInputStream instance which will be later used by other
	 *         process to perform initialization.
     * 
     * @throws InputStreamNotFoundException if the URL is malformed or the
     *         resource cannot be opened
     *
	 */
	public static BufferedInputStream getInputStream(String aURLStr)
			throws InputStreamNotFoundException {		
        // Null is rejected before the backslash replacement below would dereference it.
        AssertUtils.assertNotNull(aURLStr,"parameter");
        //TODO: URL only supports "/" while local file is supported with "\" and "/"
        aURLStr=aURLStr.replaceAll("\\\\","/");
        
		try {
			BufferedInputStream bis = null;
			InputStream is = null;
			if(aURLStr.startsWith("jar://")){
				String path=aURLStr.substring("jar://".length());
				is = BTTClassLoader.getResourceAsStream(path);
				
				if (is == null) {
					throw new InputStreamNotFoundException(
							"cannot find inputstream \""+aURLStr+"\" from classpath.");
				}
				try
				{
					// Probing the stream here turns an unreadable resource into
					// InputStreamNotFoundException at open time instead of on first read.
					is.available();
				}catch(IOException e){
					throw new InputStreamNotFoundException(
							"cannot find inputstream \""+aURLStr+"\"from classpath.", e);
				}
					
				
			}else if (new File(aURLStr).exists()) {
				is = new FileInputStream(aURLStr);
			} else {
				// Anything that is neither a classpath resource nor an existing file must be a
				// valid URL, or MalformedURLException is reported as a wrong URL.
				URL url = new URL(aURLStr);
				URLConnection con = url.openConnection();
				con.connect();
				
				is = con.getInputStream();
			}
			
			
			if(is!=null){
			    // XML, XUI and properties files get the Unicode-aware stream; all other resources
			    // get a plain buffered stream.
			    if(!(aURLStr.endsWith(".xml")||aURLStr.endsWith(".xui"))&&!aURLStr.endsWith(".properties")){
				    bis = new BufferedInputStream(is);
			    }else{
			    	bis=new UnicodeBufferedInputStream(is);
			    }
			}
			
			return bis;
		} catch (MalformedURLException e) {
			throw new InputStreamNotFoundException("Wrong URL:" + aURLStr, e);
		} catch (IOException e) {
			throw new InputStreamNotFoundException(e);
		}
	}

	/**
	 * This method is to convert a DSE's KeyedCollection into a D2 Hashtable style, 
	 * and based on this, others can just get the string value from the D2 Hashtable
	 * without casting. For instance, the key(stirng obj) -> serviceClass(stirng obj),
	 * the value, whatever the type is, is always an String obj.
	 * 
	 * @param kc
	 *            is the associated KeyedCollection object
	 * @return a Hashtable obj which records names and values.
	 */
	public static Hashtable convertToClassTable(KeyedCollection kc)
			throws DSEInvalidArgumentException {
		Hashtable table = new Hashtable();
		Enumeration elements = kc.getElements().elements();
		while (elements.hasMoreElements()) {
			DataField element = (DataField) elements.nextElement();
			if (element.getValue() == null) {
				element.setValue("java.lang.Object");
			}
			table.put(element.getName(), element.getValue());
		}
		return table;
	}


	
    /**
     * Returns the directory part of a path, ending with "/".
     * 
     * @param initialPath the path of a file
     * @return the directory of the path
     */
    public static String getFileDirectory(String initialPath) {
        initialPath=initialPath.replaceAll("\\\\", "/");
        //Remove current folder
        if (initialPath.indexOf('/') != -1) {
            return initialPath.substring(0, initialPath.lastIndexOf('/') + 1);
        }
        // no separator: a plain name is in the current directory; a root such as "c:" or "" keeps it
        if (initialPath.length() > 0 && initialPath.indexOf(':') == -1) {
            return "./";
        }
        return initialPath + "/";
        
    }

	
	
    /**
     * Make abs path from two paths. 
     * 
     */
    public static String getAbsolutePath(String baseFilePath, String relativePath) {
        // The non-short-circuit "|" still evaluates safely here because both operands are plain
        // null checks.
        if ((baseFilePath == null) | (relativePath == null))
            throw new IllegalArgumentException(
                    "arguments cannot be null");
        
        //TODO 
        //currently only "/" is supported by URL
        relativePath=relativePath.replaceAll("\\\\", "/");
        
        if (relativePath.startsWith("./")) {
            relativePath = relativePath.substring(2, relativePath.length());
        }
        
        //remove current folder
        baseFilePath=getFileDirectory(baseFilePath);
        
        // parent folder
        while(relativePath.startsWith("../")) {
            relativePath = relativePath.substring(3, relativePath.length());
            // The trailing slash is dropped so that getFileDirectory climbs one level instead of
            // returning the same directory.
            if (baseFilePath.endsWith("/")) {
                baseFilePath = baseFilePath.substring(0, baseFilePath.length() - 1);
            }
            baseFilePath=getFileDirectory(baseFilePath);
        }
        
        String path = baseFilePath + relativePath;
        return path;

    }
}
