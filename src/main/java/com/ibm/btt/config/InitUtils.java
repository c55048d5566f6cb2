package com.ibm.btt.config;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.exception.InputStreamNotFoundException;
import com.ibm.btt.utils.AssertUtils;
import com.ibm.btt.utils.StringUtils;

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
 * InitUtils provides utility functions for initializers.
 */
public class InitUtils {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @param loader
	 * @param aURLStr
	 * @return BufferedInputStream
	 * @throws InputStreamNotFoundException
	 */
	public static BufferedInputStream getInputStream(ClassLoader loader,
			String aURLStr) throws InputStreamNotFoundException {
		AssertUtils.assertNotNull(aURLStr, "parameter");
		// Backslashes are made forward slashes first, so Windows paths work with the prefix, file
		// and URL checks below.
		aURLStr = aURLStr.replaceAll("\\\\", "/");
		try {
			BufferedInputStream bis = null;
			InputStream is = null;
			if (aURLStr.startsWith("jar://")) {
				String path = aURLStr.substring("jar://".length());
				// Collapses one double slash in the resource path, since class loaders do not
				// treat "a//b" as "a/b".
				path = path.replace("//", "/");
				if (loader != null) {
					is = loader.getResourceAsStream(path);
				} else {
					is = BTTClassLoader.getResourceAsStream(path);
				}
				if (is == null) {
					throw new InputStreamNotFoundException(
							"cannot find inputstream \"" + aURLStr
									+ "\" from classpath.");
				}
				try {
					// Reading from the stream early makes a resource that resolves but cannot be
					// read fail here as not found.
					is.available();
				} catch (IOException e) {
					throw new InputStreamNotFoundException(
							"cannot find inputstream \"" + aURLStr
									+ "\"from classpath.", e);
				}

			} else if (new File(aURLStr).exists()) {
				is = new FileInputStream(aURLStr);
			} else {
				URL url = new URL(aURLStr);
				URLConnection con = url.openConnection();
				con.connect();
				is = con.getInputStream();
			}

			if (is != null) {
				// These extensions get a UnicodeBufferedInputStream, and every other file a plain
				// buffered stream.
				boolean isUnicode = aURLStr.endsWith(".xml")
						|| aURLStr.endsWith(".xui")
						|| aURLStr.endsWith(".properties");
				if (isUnicode) {
					bis = new UnicodeBufferedInputStream(is);
				} else {
					bis = new BufferedInputStream(is);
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
	 * @param aURLStr
	 * @return Buffered inputstream for the specific url string.
	 * @throws InputStreamNotFoundException
	 */
	public static BufferedInputStream getInputStream(String aURLStr)
			throws InputStreamNotFoundException {
		return getInputStream(null, aURLStr);
	}

	/**
	 * @param kc
	 * @return Hashtable
	 * @throws DSEInvalidArgumentException
	 */
	public static Hashtable convertToClassTable(KeyedCollection kc)
			throws DSEInvalidArgumentException {
		// Every element must be a DataField, or the cast throws ClassCastException.
		Hashtable aTable = new Hashtable(false);

		Enumeration elements = kc.getElements().elements();
		while (elements.hasMoreElements()) {
			DataField element = (DataField) elements.nextElement();
			// A null value is written back into the collection as "java.lang.Object", so this call
			// changes the collection passed in.
			if (element.getValue() == null) {
				element.setValue("java.lang.Object");
			}
			aTable.put(element.getName(), element.getValue());
		}

		return aTable;
	}

	/**
	 * Returns the file directory from the initial path, i.e. it gets stuff
	 * up to the last slash in the path. For example if the path is
	 * "c:/ee/dir/file", this method returns "c:/ee/dir/"; if the initial
	 * path is "c:/ee/dir/", the result is the same.
	 * 
	 * @param initialPath
	 * @return String
	 */
	public static String getFileDirectory(String initialPath) {
		initialPath = initialPath.replaceAll("\\\\", "/");
		if (initialPath.indexOf('/') != -1) {
			return initialPath.substring(0, initialPath.lastIndexOf('/') + 1);
		} else if (initialPath.length() > 0 && initialPath.indexOf(':') == -1) {
			// With no slash a plain name such as "file" or "dir" lies in the current directory.
			return "./";
		} else {
			// A root such as "c:" or "" gets its "/" back.
			return (initialPath + "/");
		}
	}

	/*
	 * Returns the absolute path of a file given a base file and a relative path
	 * , e.g. if the base file is "c:/dir/file" and the relative path is
	 * "../anotherdir/crux" then the resulting absolute path is
	 * "c:/anotherdir/crux".
	 */
	/**
	 * @param baseFilePath
	 * @param relativePath
	 * @return String
	 * @throws IllegalArgumentException
	 */
	public static String getAbsolutePath(String baseFilePath, String relativePath) {
		// The single | evaluates both sides; with two booleans the result is the same as ||.
		if (baseFilePath == null | relativePath == null)
			throw new IllegalArgumentException("arguments cannot be null");

		// fix slashes windows/linux
		relativePath = relativePath.replaceAll("\\\\", "/");
		// Only one leading "./" is dropped; a "./" found later in the path stays as it is.
		if (relativePath.startsWith("./")) {
			relativePath = relativePath.substring(2, relativePath.length());
		}
		// get only the stuff up to the last slash
		baseFilePath = getFileDirectory(baseFilePath);
		// deal with file sharing above the current dir, i.e. ../
		while (relativePath.startsWith("../")) {
			// don't take into account the last slash, this is if the base
			// directory was typed in with the slash at the end
			// from which to compute
			if (baseFilePath.endsWith("/"))
				baseFilePath = baseFilePath.substring(0, baseFilePath.length() - 1);
			// Each "../" drops one directory. For example, "c:/dir/sub/" with "../x" gives
			// "c:/dir/x", and "dir/" with "../x" gives "./x".
			baseFilePath = getFileDirectory(baseFilePath);
			relativePath = relativePath.substring(3, relativePath.length());
		}
		return baseFilePath + relativePath;
	}

	/**
	 * @param folder
	 * @param relativePath
	 * @return String
	 * @throws IllegalArgumentException
	 */
	public static String getFolderPath(String folder, String relativePath) {
		if (folder == null)
			throw new IllegalArgumentException("arguments cannot be null");

		folder = folder.replaceAll("\\\\", "/");
		if (!folder.endsWith("/")) {
			// Adds a trailing slash so that getAbsolutePath treats the folder as a directory and
			// does not cut off its last part.
			folder = folder + "/";
		}
		return getAbsolutePath(folder, relativePath);
	}

	/**
	 * Gets a buffered inputstream given basedir and a relative path.
	 * 
	 * @param fileName
	 *            String Relative file path of the inputstream to be retrieved
	 * @param baseDir
	 *            String Source path of the inputstream
	 * @param packages
	 *            KeyedCollection Collection of directories that will be used to
	 *            find the file.
	 * @return BufferedInputStream
	 * @throws IOException
	 */
	public static BufferedInputStream searchFileFromDirs(String fileName,
			String baseDir, KeyedCollection packages) throws IOException {
		BufferedInputStream bis = null;
		String file = "";
		// First try absolute or relative path
		if (baseDir != null) {

			try {
				// First tries baseDir joined with fileName; the fallbacks below run only if this
				// throws.
				file = getFolderPath(baseDir, fileName);
				file = InitManager.getFullPath(file);
				bis = InitUtils.getInputStream(file);
			} catch (Exception e) {
				// With no search directories the failure is reported as null, not as an exception.
				if (packages == null)
					return null;
				// Try to load it from different repositories.
				for (int i = 0; i < packages.size(); i++) {
					try {
						String rawPath = (String) ((DataField) packages
								.getElementAt(i)).getValue();
						// An existing directory is used directly; any other entry is taken as
						// relative to baseDir.
						if ((new File(rawPath).isDirectory())
								&& (new File(rawPath).exists())) {
							file = StringUtils.contactString(rawPath, '/',
									fileName);
							bis = InitUtils.getInputStream(file);
						} else {
							String fullPath = StringUtils
									.contactString(baseDir, rawPath);
							file = getFolderPath(fullPath, fileName);
							file = InitManager.getFullPath(file);
							bis = InitUtils.getInputStream(file);
						}
						// Stops at the first directory whose stream opens; a failure moves on to
						// the next entry.
						break;
					} catch (Exception exp) {
						continue;
					}
				}
				// file starts as "" and is only assigned strings here, so this check never passes,
				// and null comes back when every directory fails.
				if (file == null && bis == null) {
					throw new IOException(e);
				}

			}
		} else {
			// With no baseDir the name is resolved alone, and a failure is rethrown as
			// IOException.
			file = InitManager.getFullPath(fileName);
			try {
				bis = InitUtils.getInputStream(file);
			} catch (InputStreamNotFoundException e) {
				throw new IOException(e);
			}
		}
		return bis;
	}
}
