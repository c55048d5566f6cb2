/*
 * Keeps a static, shared list of classes that count as simple types, seeded once with strings,
 * dates, the boxed primitives, Number, Set, the XML calendar and duration types, and byte[].
 * Additions go through treatClassAsSimpleType under the lock object sem, and each class is added
 * only if absent. getType hands out the list itself. cloneObject returns boxed values and strings
 * as they are, and clones anything else by calling its public clone method through reflection.
 */
package com.ibm.btt.bean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <code>TypeManager</code> keeps the classes treated as simple types.
 */
public class TypeManager {
	public final static String COPYRIGHT = "ACME" + "(R)"
			+ " Multichannel Bank Transformation Toolkit "
			+ "Source Materials " + "Copyright" + "(C)"
			+ " 2008 - 2017" + " Acme Software, Inc. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE, INC. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, "
			+ "OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "ACME SOFTWARE, INC. "
			+ "555-010-0100 ";

	/**
	 * getType returns this list itself, not a copy, so callers see later additions.
	 */
	private static ArrayList<Class<?>> typeCache = new ArrayList<Class<?>>();

	private static Object sem = new Object();

	static {
		// put common single type into the type cache
		synchronized (sem) {
			typeCache.add(String.class);
			typeCache.add(Date.class);
			typeCache.add(Byte.class);
			typeCache.add(Integer.class);
			typeCache.add(Float.class);
			typeCache.add(Double.class);
			typeCache.add(Character.class);
			typeCache.add(Long.class);
			typeCache.add(Short.class);
			typeCache.add(Boolean.class);
			typeCache.add(Number.class);
			typeCache.add(Character.class);
			typeCache.add(Set.class);
			typeCache.add(XMLGregorianCalendar.class);
			typeCache.add(Duration.class);
			typeCache.add(byte[].class);
		}
	}

	/**
	 * Add Class Type to the cache of simple types.
	 * 
	 * @param clazz
	 */
	public static void treatClassAsSimpleType(Class<?> clazz) {
		synchronized (sem) {
			// Class equality is identity, so a class already present is not added a second time.
			if (!typeCache.contains(clazz)) {
				typeCache.add(clazz);
			}
		}
	}

	/**
	 * Returns immutable values as they are and clones any other object
	 * through its public clone method.
	 */
	public static Object cloneObject(Object obj)
			throws CloneNotSupportedException {
		if (obj == null) {
			return null;
		}

		// Instances of these types are returned as they are, without cloning.
		if (obj instanceof Number || obj instanceof Boolean
				|| obj instanceof Character || obj instanceof String) {
			return obj;
		}

		Object cloned = null;
		try {
			// Any failure, such as no public clone method or an exception thrown by clone, becomes
			// a CloneNotSupportedException that keeps only the original message.
			Method method = (obj.getClass()).getMethod("clone", null);
			cloned = method.invoke(obj, null);
		}  catch (Exception e) {
			throw new CloneNotSupportedException(e.getMessage());
		}
		return cloned;
	}

	public static ArrayList<Class<?>> getType() {
		return typeCache;
	}

}
