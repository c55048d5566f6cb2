package com.ibm.btt.util;

import com.ibm.btt.base.BTTClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

/**
 * HELPER CLASS TO ACCESS PROPERTIES OF JAVA BEANS USING REFLECTION.
 * 
 */
public class BeanUtil {

	public static final String COPYRIGHT = "NORTHWIND(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Northwind Labs, Inc. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS, INC. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS, INC. " + "555-555-0100 ";


	/**
	 * Create a new object of a class represented by the given string. The class has to have a default, public constructor (no parms).
	 * @param klassName
	 * @return The new instance.
	 * @throws ClassNotFoundException
	 */
	public static Object newInstance(final String klassName) throws ClassNotFoundException {
		Object obj = null;
		try {
			// Classes are resolved through BTTClassLoader, not the caller's class loader.
			final Class klass = BTTClassLoader.loadClass(klassName);
			// The instantiation checked exceptions are wrapped as unchecked;
			// ClassNotFoundException is the only one the caller must handle.
			obj = klass.newInstance();
		} catch (final InstantiationException e) {
			throw new RuntimeException(e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		return obj;
	}


	public static void setAttribute(final Object target, final String attrName, final String value) throws AttributeNotFoundException {

		try {
			final Method method = BeanUtil.getSetMethod(target, attrName, String.class);
			method.invoke(target, new Object[] { value });
		} catch (final InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		} catch (final NoSuchMethodException e) {
			// Only the message is kept here, so the NoSuchMethodException is not attached as the
			// cause.
			throw new AttributeNotFoundException(e.getMessage());
		}
	}


	public static Method getSetMethod(final Object target, final String attrName, final Class paramType) throws NoSuchMethodException {

		// An attribute name shorter than one character makes substring throw
		// StringIndexOutOfBoundsException, and a null name throws NullPointerException; neither is
		// turned into AttributeNotFoundException.
		final String head = attrName.substring(0, 1);
		final String tail = attrName.substring(1);

		// Only the first character is upper-cased, with the English locale so the result does not
		// depend on the default locale; "testData" gives "setTestData".
		final String methodName = new String("set" + head.toUpperCase(Locale.ENGLISH) + tail);

		// getMethod finds only public methods, inherited ones included, whose parameter list is
		// exactly paramType; a setter taking a supertype or a wrapper is not matched.
		return target.getClass().getMethod(methodName, new Class[] { paramType });

	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", 1);</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 */
	public static void setAttribute(final Object bean, final String dataName, final int value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				// The primitive setter is tried first, so when a bean declares both setX(int) and
				// setX(Integer), the int form always wins.
				method = BeanUtil.getSetMethod(bean, dataName, int.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Integer.class);
				} catch (final NoSuchMethodException ne) {
					// Both lookups failed; the message names both signatures that were tried.
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "int", "Integer");
				}
			}
			// Reflection unboxes the Integer wrapper when the chosen setter takes int, so one
			// argument serves both lookups.
			method.invoke(bean, new Object[] { new Integer(value) });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the bean attribute value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", new Date());</b><br>
	 * <br>
	 * 
	 * @param target  The object to set value.
	 * @param attrName  The attribute name.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 */
	public static void setAttribute(final Object target, final String attrName, final java.util.Date value) throws com.ibm.btt.util.AttributeNotFoundException {

		try {
			final Method method = BeanUtil.getSetMethod(target, attrName, Date.class);
			method.invoke(target, new Object[] { value });
		} catch (final InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		} catch (final NoSuchMethodException e) {
			throw new AttributeNotFoundException(e.getMessage());
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", new Integer(1));</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final Integer value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, int.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Integer.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "int", "Integer");
				}
			}
			// A null value passed to a setter that takes int makes invoke throw
			// IllegalArgumentException, which is not caught here.
			method.invoke(bean, new Object[] { value });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Computes the method name for getters.
	 * @param attributeName
	 * @return Method name.
	 */
	public static String computeGetMethodName(final String attributeName) {

		// The same capitalisation rule as getSetMethod: "testData" gives "getTestData"; an empty
		// name throws StringIndexOutOfBoundsException.
		final String head = attributeName.substring(0, 1);
		final String tail = attributeName.substring(1);

		return new String("get" + head.toUpperCase(Locale.ENGLISH) + tail);
	}


	/**
	 * Computes the method name for setters.
	 * @param attributeName
	 * @return Method name.
	 */
	public static String computeSetMethodName(final String attributeName) {

		final String head = attributeName.substring(0, 1);
		final String tail = attributeName.substring(1);

		return new String("set" + head.toUpperCase(Locale.ENGLISH) + tail);
	}


	/**
	 * Retrieves the attribute type from the specified bean. The attribute type
	 * is computed using method return type. The attribute name is case
	 * sensitive.
	 * 
	 * @param target  Target object.
	 * @param attrName  Attribute name.
	 *  
	 * @return The attribute class.
	 * 
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the attribute name in the supplied object.
	 */
	public static Class getAttributeType(final Object target, final String attrName) throws AttributeNotFoundException {

		Class result = null;

		try {
			final String methodName = computeGetMethodName(attrName);
			// Only a public no-argument getter named get plus the name is looked up; a boolean
			// "is" getter is not found.
			final Method method = target.getClass().getMethod(methodName, new Class[] {});
			// The declared return type is returned, which may be a primitive class such as
			// int.class.
			result = method.getReturnType();
		} catch (final NoSuchMethodException e) {
			throw new AttributeNotFoundException(e.getMessage());
		}

		return result;
	}


	/**
	 * Retrieves the attribute value from the specified bean. The bean value is
	 * accessed using atribute name. The attribute name is case sensitive.
	 * 
	 * @param target  Target object.
	 * @param attrName  Attribute name.
	 *  
	 * @return The attribute value.
	 * 
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the attribute name in the supplied object.
	 */
	public static Object getAttribute(final Object target, final String attrName) throws AttributeNotFoundException {

		final String head = attrName.substring(0, 1);
		final String tail = attrName.substring(1);

		final String methodName = new String("get" + head.toUpperCase(Locale.ENGLISH) + tail);

		try {
			final Method method = target.getClass().getMethod(methodName, new Class[] {});
			// Primitive return values come back boxed, for example an int getter yields an
			// Integer.
			return method.invoke(target, new Object[] {});
		} catch (final NoSuchMethodException e) {
			throw new AttributeNotFoundException(e.getMessage());
		} catch (final IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		} catch (final InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", 1.0f);</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 */
	public static void setAttribute(final Object bean, final String dataName, final float value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, float.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Float.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "float", "Float");
				}
			}
			method.invoke(bean, new Object[] { new Float(value) });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", new Float(1.0));</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final Float value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, float.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Float.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "float", "Float");
				}
			}
			method.invoke(bean, new Object[] { value });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", 1.0);</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final double value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, double.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Double.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "double", "Double");
				}
			}
			method.invoke(bean, new Object[] { new Double(value) });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Helper Method.
	 * @param bean
	 * @param dataName
	 * @param type1
	 * @param type2
	 * @return An attribute not found exception.
	 */
	private static AttributeNotFoundException createAttrNotFoundExpt(final Object bean, final String dataName, final String type1, final String type2) {

		return new AttributeNotFoundException("There is no method \"void " + BeanUtil.computeSetMethodName(dataName) + "(" + type1 + " value)\" " + "or method \"void " +
						BeanUtil.computeSetMethodName(dataName) + "(" + type2 + " value)\" in class \"" + bean.getClass().getName() + "\"");
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", new Double(1.0));</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final Double value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, double.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Double.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "double", "Double");
				}
			}
			method.invoke(bean, new Object[] { value });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", 1L);</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final long value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {
			try {
				method = BeanUtil.getSetMethod(bean, dataName, long.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Long.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "long", "Long");
				}
			}
			method.invoke(bean, new Object[] { new java.lang.Long(value) });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute in the supplied Object with the supplied value.<br>
	 * <b>Usage: BeanUtil.setAttribute(bean, "testData", new Long(1));</b><br>
	 * <br>
	 * 
	 * @param bean  The bean.
	 * @param dataName  The name of the attribute.
	 * @param value  The attribute value.
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the data element name in the supplied object.
	 */
	public static void setAttribute(final Object bean, final String dataName, final Long value) throws com.ibm.btt.util.AttributeNotFoundException {

		Method method = null;
		try {

			try {
				method = BeanUtil.getSetMethod(bean, dataName, long.class);
			} catch (final NoSuchMethodException e) {
				try {
					method = BeanUtil.getSetMethod(bean, dataName, Long.class);
				} catch (final NoSuchMethodException ne) {
					throw BeanUtil.createAttrNotFoundExpt(bean, dataName, "long", "Long");
				}
			}
			method.invoke(bean, new Object[] { value });

		} catch (final java.lang.reflect.InvocationTargetException e) {
			throw new AttributeNotFoundException(e);
		} catch (final java.lang.IllegalAccessException e) {
			throw new AttributeNotFoundException(e);
		}
	}


	/**
	 * Sets the attribute value in the specified bean. The setter is the first
	 * public method named after the attribute. The attribute name is case
	 * sensitive.
	 * 
	 * @param bean  Target object.
	 * @param attr  Attribute name.
	 * @param value  Attribute value.
	 * 
	 * @throws com.ibm.btt.util.AttributeNotFoundException
	 *             if cannot find the attribute name in the supplied object; or
	 *             if attribute value cannot be accessed.
	 */
	public static void setAttribute(final Object bean, final String attr, final Object value) throws AttributeNotFoundException {

		// find set method

		final Method[] methods = bean.getClass().getMethods();
		Method method = null;

		final String methodName = BeanUtil.computeSetMethodName(attr);
		for (int i = 0; i < methods.length; i++) {
			// Matching is by name only, so the first public method with this name is taken,
			// whatever its parameter count or types; the order of getMethods is unspecified, so
			// with overloads the choice is not fixed.
			if (methodName.equals(methods[i].getName())) {
				method = methods[i];
				break;
			}
		}

		// cannot find the method: throw exception

		if (method == null) {
			throw new AttributeNotFoundException("cannot find attribute \"" + attr + "\" in class \"" + bean.getClass().getName() + "\"");
		}

		// access the method: catch all, throw exception

		try {
			// A setter whose parameters do not accept value fails here with
			// IllegalArgumentException, and that is reported as AttributeNotFoundException as
			// well.
			method.invoke(bean, new Object[] { value });
		} catch (final Exception e) {
			throw new AttributeNotFoundException(e);
		}
	}
}
