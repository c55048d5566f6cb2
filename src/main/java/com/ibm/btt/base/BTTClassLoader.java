package com.ibm.btt.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * BTTClassLoader is a static class offering the mechanism to load
 * class through a given Classloader. <br>
 * To load a class, use the loadClass(...) method. By default, the BTT
 * use the default Java loadClass mechanism.<br>
 * A ClassLoader can be set in the class using the setClassLoader(...)
 * method. When set, all the class loading will be done through this
 * given ClassLoader.
 */
public class BTTClassLoader
{
    public static final String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

	/**
	 * The classLoader to use
	 */
	private static ClassLoader bttClassLoader = null;

	/**
	 * Get the instance of the class loader that will be used to find the class
	 * returns the instance of the class loader that will be used to find the
     * class
	 */
	public static ClassLoader getClassLoader()
	{
		return bttClassLoader;
	}

	/**
	 * Sets an instance of the class loader that will be used to find and load
     * the Java class.
	 * @param aClassLoader The classLoader instance to set
 	 */
	public static void setClassLoader(ClassLoader aClassLoader)
	{
        bttClassLoader = aClassLoader;
	}

	/**
	 * Search the class from the given className.<br>
     * If a ClassLoader has been set, the loading is done through the set
     * classLoader, otherwise, it is done through the Thread context
     * class loader.<br>
     * <br>
     * If the set ClassLoader cannot find the class and the name denotes an
     * array class (starts with '['), the load is retried through
     * Class.forName using the set ClassLoader.
	 *
     * @param className The name of the class
     * @return Class A class object as a classloader would return
     * @throws ClassNotFoundException (Forwarded by the call of the
     *                                 classloader)
     * @see java.lang.ClassLoader#loadClass(String)
     * @see java.lang.Class#forName(String, boolean, java.lang.ClassLoader)
	 */
	public static Class loadClass(final String className)
        throws ClassNotFoundException
        {
		Class aClass = null;

		if( bttClassLoader != null)
		{
			try
			{
				// A set loader does not initialize the class at load time, while the fallback
				// below passes true and initializes it.
				aClass = bttClassLoader.loadClass(className);
			}
			catch(ClassNotFoundException e)
			{
				// ClassLoader.loadClass does not take array names such as "[Ljava.lang.String;",
				// while Class.forName does; any other name rethrows the original exception.
				if (className != null
						&& className.length() > 0
						&& className.charAt(0) == '[' ) {
					aClass = Class.forName(className, false, bttClassLoader);
				} else {
                    throw e;
				}
			}
		}
		else
        {
            // With no loader set, a null className reaches Class.forName and raises
            // NullPointerException.
            aClass = Class.forName(className, true,
                Thread.currentThread().getContextClassLoader());
		}
		return aClass;
	}

	/**
	 * Finds the resource with the given name and returns an input
	 * stream for reading the resource.
	 *
	 * @param 	path The resource name
	 * @return	an InputStream for reading the resource, or
	 * 			null if the resource cannot be found
	 * @see		java.lang.ClassLoader#getResourceAsStream(java.lang.String)
	 */

	public static InputStream getResourceAsStream(String path )
   	{
		InputStream stream = null;
		if( bttClassLoader != null )
		{
			// With a set loader, its result is returned as is, without the availability check or
			// the fallback below.
			return bttClassLoader.getResourceAsStream(path);
		}
		else
		{
			// First try by thread's contextClassLoader
			stream = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(path);
			if (isStreamAvailable(stream)){
				return stream;
			}
			// Then try through this class
			stream = BTTClassLoader.class.getResourceAsStream(path);
			if (isStreamAvailable(stream)){
				return stream;
			}
		}
		return null;
	}

	/**
	 * Check if the stream is available
     * @param in The InputStream instance to check
     * @return True if available, false otherwise
	 */
	private static boolean isStreamAvailable(InputStream in)
    {
		if (in == null){
			return false;
		}
		try {
			// A stream that throws on available() is treated as unusable, so the lookup falls
			// through to the next source.
			in.available();
		 	return true;
		} catch (IOException e) {
			return false;
		}
	}
}
