/*
 * Looks up bean getters and setters through java.beans introspection, invokes them, and wraps bean
 * properties, arrays, lists, maps and nested beans in matching data element types. On writes,
 * String values are converted to the setter's parameter type. Read and write methods are found by
 * matching a property name against the class's PropertyDescriptors. They are memoized in one
 * shared map guarded by one lock, and cleanCache empties it. getBeanElementAt picks a wrapper from
 * the property's declared or runtime type. When asked to create instances, it builds a default
 * value with createElementInstance and stores it through invokeSetMethod before wrapping it.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.element.simple.SimpleElementManager;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection helpers for reading and writing Java bean properties and for
 * wrapping bean values into data elements.
 */
public class BeanUtils {

	public static final String COPYRIGHT = "Sample(R) Toolkit Source Materials Copyright(C) 2008 - 2017 Example Software Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE CO. 555-0100 ";

	/**
	 * Shared cache of resolved getters and setters for all classes, keyed as class name plus
	 * getPrefix or setPrefix plus property name. A null value is stored on purpose to record a
	 * lookup that found nothing, so containsKey, not a null check, tells a miss from an unvisited
	 * key.
	 */
	private static Map<String, Method> methodTable = new HashMap<String, Method>();
	/**
	 * The lock for every read, write and clear of methodTable, since HashMap itself is not
	 * synchronized.
	 */
	private static Object syncObj = new Object();

	private static BTTLog logger = BTTLogFactory
			.getLog(BeanUtils.class.getName());

	static Object instance = null;

	/**
	 * Converter used to turn String values into setter parameter types, and registry consulted by
	 * isMetaData to decide which types count as simple fields.
	 */
	static SimpleElementManager manager = SimpleElementManager.getInstance();

	/**
	 * Key separator for cached read methods.
	 */
	public static final String getPrefix = ".get";
	/**
	 * Key separator for cached write methods.
	 */
	public static final String setPrefix = ".set";

	/**
	 * invokeSetMethod: This method will invoke the set method for a specific
	 * field of a Java object.
	 * @param bean
	 *            The Java object that will have the value injected into.
	 * @param attrName
	 *            The name of the field.
	 * @param value
	 *            The value of the field to be injected in to.
	 *            <p>
	 *            Note: The set method MUST be a public method otherwise it will
	 *            not be invoked. If the set method does not exist it will be
	 *            ignored.
	 */
	protected static void invokeSetMethod(Object bean, String attrName,
			Object value) {
		// Both checks come before any lookup, so a null name or bean fails with
		// InvocationException, never with a plain NullPointerException.
		if (attrName == null) {
			throw new InvocationException(
					"Attribute name can not be null");
		} else if (bean == null) {
			throw new InvocationException(
					"Can not invoker set method or is method for object: " + bean
							+ " and attribute name: " + attrName);
		}
		try {
			// The one-element array is the argument list for Method.invoke; its slot may be
			// replaced below by a converted value.
			Object[] values=new Object[1];
			values[0]= value;
			// A missing or non-public setter is not an error: the call logs at debug level and
			// returns without touching the bean.
			Method method = findSetMethod(bean, attrName);
			if (method == null) {
				if (logger.doDebug())
					logger.debug(
							"Can not invoke set method for object: "
									+ bean.getClass().getName()
									+ " and attribute name: " + attrName);
				return ;
			}
			// A null value skips both conversions and is passed as is; a setter taking a primitive
			// then fails inside invoke and surfaces as InvocationException.
			if(null!=value){
				// A non-String value aimed at a String parameter is stored as its toString(); for
				// example, Integer 5 becomes "5".
				if(method.getParameterTypes()[0].getSimpleName().equals("String")){
					values[0]=value.toString();
				}
				// A String value is handed to the manager with the parameter type, so "12" for an
				// int setter becomes whatever the manager converts it to. This runs after the
				// toString step, so a String going to a String setter also passes through the
				// manager.
				if(value instanceof String){					
					values[0]=manager.convert((String)value, method.getParameterTypes()[0]);
				}
			}
			// Any reflection or setter failure, including errors thrown while converting, is
			// caught below and rethrown with the class and property name.
			method.invoke(bean, values);
			
		} catch (Exception e) {
			// The original exception is kept as the cause.
			throw new InvocationException(
					"Can not invoke set method for object: "
							+ bean.getClass().getName()
							+ " and attribute name: " + attrName, e);
		}	

	}
	/**
	 * Convert a String value to the type of the given bean; other values are
	 * returned unchanged.
	 */
	protected static Object doConvert(Object bean,Object value)
	{
		// The target type is the bean's own runtime class, not any property type. For example, a
		// bean of class Integer and value "7" ask the manager for an Integer. Non-String values,
		// null included, come back unchanged.
		if(value instanceof String)
			return manager.convert((String)value, bean.getClass());
		return value;
	}

	/**
	 * invokeGetMethod: This method will invoke the get method for a specific
	 * field of a Java object.
	 * @param obj
	 *            The Java object to read the value from.
	 * @param attrName
	 *            The name of the field.
	 * @return The value of the field.
	 *         <p>
	 *         <b>Note:</b> The get method MUST be a public method otherwise it
	 *         will not be invoked. If the get method does not exist it will be
	 *         ignored.
	 */
	protected static Object invokeGetMethod(Object obj, String attrName) {
		if (attrName == null) {
			throw new InvocationException(
					"Attribute name can not be null");
		} else if (obj == null) {
			throw new InvocationException(
					"Can not invoker get method or is method for object: "
							+ obj + " and attribute name: " + attrName);
		}
		Method method = null;
		// Goes through the shared cache, so only the first call per class and property
		// introspects.
		method = findGetMethod(obj, attrName);
		if (method == null) {
			if (logger.doDebug())
				logger.debug(
						"Can not invoke get method or is method for object: "
								+ obj.getClass().getName()
								+ " and attribute name: " + attrName);
			// A missing getter yields null, which callers cannot tell apart from a getter that
			// returned null.
			return null;
		}

		try {
			return method.invoke(obj);
		} catch (Exception e) {
			throw new InvocationException(
					"Can not invoke get method or is method for object: "
							+ obj.getClass().getName()
							+ " and attribute name: " + attrName, e);
		}
	}

	/**
	 * Reports a property's type from its getter's declared return type, so a property with only a
	 * setter yields null here.
	 */
	protected static Class<?> getAttributeType(Object obj, String attrName) {

		Method method = null;

		method = findGetMethod(obj, attrName);
		if (method == null) {
			if (logger.doDebug())
				logger.debug(
						"Can not find attribute get method for java bean: "
								+ obj.getClass().getName() + " and attribute name: "
								+ attrName);
			return null;
		}

		// This is the declared type, which may be an interface or supertype of the value the
		// getter actually returns.
		return method.getReturnType();
	}

	/**
	 * Resolves the public write method for a bean property, caching the result, null included, per
	 * class and name. Nulls give null without touching the cache.
	 */
	static protected Method findSetMethod(Object obj, String attrName)
			throws SecurityException, NoSuchFieldException {

		if (obj == null || attrName == null) {
			return null;
		}
		Method setMethod = null;
		String className = obj.getClass().getName();
		// For class com.x.Person and property "name", the key is "com.x.Person.setname".
		String key = className + setPrefix + attrName;
		boolean cached;
		// The cache check and the later store are separate locked steps. Two threads may therefore
		// both introspect the same key, and each stores what it found.
		synchronized (syncObj) {
			cached = methodTable.containsKey(key);
			if (cached)
				setMethod = methodTable.get(key);
		}
		// When no descriptor has this name, pd stays null and the call on it throws; the catch
		// leaves setMethod null, and that null is cached.
		if (!cached) {
			try {
				PropertyDescriptor pd = null;
				PropertyDescriptor[] descriptors = getBeanDescriptor(obj
						.getClass());
				if (descriptors != null) {
					for (int i = 0; i < descriptors.length; i++) {
						if (attrName.equals(descriptors[i].getName())) {
							pd = descriptors[i];
							break;
						}
					}
				}
				// The write method is null for a read-only property, and that null is cached just
				// like a missing property.
				setMethod = pd.getWriteMethod();
			} catch (Exception ex) {
				// not found
			}

			// Reads and writes of the cache go through syncObj.
			synchronized (syncObj) {
				// Storing misses as null means repeated lookups of an unknown property skip
				// introspection until cleanCache runs.
				methodTable.put(key, setMethod);
			}
		}
		return setMethod;
	}

	/**
	 * Finds a declared field of any visibility by name, walking up the superclass chain.
	 */
	protected static Field getObjectField(String attrName, Class<?> objClass) {
		Field attr = null;
		if (objClass == null || attrName == null) {
			return null;
		}
		try {
			// getDeclaredField only sees fields declared directly on this class, hence the
			// recursion into superclasses on failure.
			attr = objClass.getDeclaredField(attrName);
			return attr;
		} catch (Exception e) {
			// Once java.lang.Object, whose superclass is null, also lacks the field, the
			// NoSuchFieldException is rethrown wrapped in a RuntimeException.
			if (objClass.getSuperclass() != null) {
				return getObjectField(attrName, objClass.getSuperclass());
			} else {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Mirrors findSetMethod for the read method, with the same locking and cached-null behaviour,
	 * under keys built with getPrefix.
	 */
	static protected Method findGetMethod(Object obj, String attrName) {

		if (obj == null || attrName == null) {
			return null;
		}
		Method getMethod = null;
		String className = obj.getClass().getName();
		// Getter keys differ from setter keys only by the separator, so both kinds share one map
		// without colliding.
		String key = className + getPrefix + attrName;
		boolean cached;
		synchronized (syncObj) {
			cached = methodTable.containsKey(key);
			if (cached)
				getMethod = methodTable.get(key);
		}
		if (!cached) {
			try {
				PropertyDescriptor pd = null;
				PropertyDescriptor[] descriptors = getBeanDescriptor(obj
						.getClass());
				if (descriptors != null) {
					for (int i = 0; i < descriptors.length; i++) {
						if (attrName.equals(descriptors[i].getName())) {
							pd = descriptors[i];
							break;
						}
					}
				}
				// For a boolean property Introspector accepts an "is" method as the read method,
				// so such getters are found as well.
				getMethod = pd.getReadMethod();
			} catch (Exception ex) {
				// not found
			}

			synchronized (syncObj) {
				methodTable.put(key, getMethod);
			}
		}
		return getMethod;
	}

	/**
	 * Returns null when introspection fails. The array includes the "class" property contributed
	 * by Object.getClass().
	 */
	private static PropertyDescriptor[] getBeanDescriptor(Class<?> beanClass) {
		BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(beanClass);
		} catch (IntrospectionException e1) {
			return null;
		}

		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();

		return descriptors;
	}

	/**
	 * Same introspection as getBeanDescriptor, but drops the "class" pseudo-property so only the
	 * bean's own properties remain.
	 */
	protected static PropertyDescriptor[] getNoClassBeanDescriptor(
			Class<?> beanClass) {

		BeanInfo beanInfo = null;
		List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
		try {
			beanInfo = Introspector.getBeanInfo(beanClass);
		} catch (IntrospectionException e1) {
			return null;
		}

		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();

		for (PropertyDescriptor pd : descriptors) {
			String fieldName = pd.getName();
			// A descriptor with a null name is kept; only the exact name "class" is dropped.
			if (fieldName == null || !fieldName.equals("class")) {
				result.add(pd);
			}
		}

		return result.toArray(new PropertyDescriptor[0]);
	}

	/**
	 * A type counts as simple when the element manager knows it; null counts as not simple.
	 */
	protected static boolean isMetaData(Class<?> clazz) {
		if (clazz != null && manager.contains(clazz)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Wraps one value as a DataElement. element is the current value, parentBean the bean owning
	 * property name, and subParent an enclosing array, List or Map holding the value at index key.
	 * createInstance asks for missing containers and beans to be created.
	 */
	protected static DataElement getBeanElementAt(String name, Object element,
			int key, Object parentBean, Object subParent, boolean createInstance) {
		Class<?> attributeType = null;
		// With no element and no sub-parent, the type comes from the parent bean's getter, and
		// null is returned when there is none. With no element in an array sub-parent, the array's
		// component type decides; in any other sub-parent the type is unknown and null is
		// returned. Otherwise the runtime class of the element decides the wrapper.
		if (subParent == null && element == null) {
			if (parentBean != null) {
				attributeType = getAttributeType(parentBean, name);
				if (null == attributeType)
					return null;
			}

		} else if (element != null) {
			attributeType = element.getClass();
		} else if (subParent.getClass().isArray()) {
			attributeType = subParent.getClass().getComponentType();
		} else {
			return null;
		}

		// A value that is already a DataElement is returned unwrapped, ignoring name and parents.
		if (element != null && element instanceof DataElement) {
			return (DataElement) element;
		}

		// Primitive and manager-known types become a BeanDataField bound to the parent bean and
		// property name, not to the element value.
		if (attributeType.isPrimitive()|| isMetaData(attributeType)) {
			return new BeanDataField(name, parentBean);
		} else if (attributeType.isArray()) {
			AbstractBeanIndexCollection aColl = null;

			// Each primitive array type has its own collection class. Each is built in one of
			// three ways: attached to subParent at index key, attached to parentBean, or detached,
			// with or without the current array.
			if (boolean[].class.isAssignableFrom(attributeType)) {
				if (element != null) {
					if (subParent != null) {
						aColl = new BooleanArrayCollection((boolean[]) element,
								key, subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new BooleanArrayCollection((boolean[]) element,
								parentBean, createInstance);
					} else {
						aColl = new BooleanArrayCollection((boolean[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new BooleanArrayCollection(null, key,
								subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new BooleanArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new BooleanArrayCollection();
					}
				}
			} else if (char[].class.isAssignableFrom(attributeType)) {
				if (element != null) {
					if (subParent != null) {
						aColl = new CharArrayCollection((char[]) element, key,
								subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new CharArrayCollection((char[]) element,
								parentBean, createInstance);
					} else {
						aColl = new CharArrayCollection((char[]) element, null,
								createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new CharArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new CharArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new CharArrayCollection();
					}
				}
			} else if (byte[].class.isAssignableFrom(attributeType)) {
				if (element != null) {
					if (subParent != null) {
						aColl = new ByteArrayCollection((byte[]) element, key,
								subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new ByteArrayCollection((byte[]) element,
								parentBean, createInstance);
					} else {
						aColl = new ByteArrayCollection((byte[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new ByteArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new ByteArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new ByteArrayCollection();
					}
				}
			} else if (short[].class.isAssignableFrom(attributeType)) {

				if (element != null) {
					if (subParent != null) {
						aColl = new ShortArrayCollection((short[]) element,
								key, subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new ShortArrayCollection((short[]) element,
								parentBean, createInstance);
					} else {
						aColl = new ShortArrayCollection((short[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new ShortArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new ShortArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new ShortArrayCollection();
					}
				}
			} else if (int[].class.isAssignableFrom(attributeType)) {

				if (element != null) {
					if (subParent != null) {
						aColl = new IntArrayCollection((int[]) element, key,
								subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new IntArrayCollection((int[]) element,
								parentBean, createInstance);
					} else {
						aColl = new IntArrayCollection((int[]) element, null,
								createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new IntArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new IntArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new IntArrayCollection();
					}
				}
			} else if (long[].class.isAssignableFrom(attributeType)) {

				if (element != null) {
					if (subParent != null) {
						aColl = new LongArrayCollection((long[]) element, key,
								subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new LongArrayCollection((long[]) element,
								parentBean, createInstance);
					} else {
						aColl = new LongArrayCollection((long[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new LongArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new LongArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new LongArrayCollection();
					}
				}
			} else if (float[].class.isAssignableFrom(attributeType)) {
				if (element != null) {
					if (subParent != null) {
						aColl = new FloatArrayCollection((float[]) element,
								key, subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new FloatArrayCollection((float[]) element,
								parentBean, createInstance);
					} else {
						aColl = new FloatArrayCollection((float[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new FloatArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new FloatArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new FloatArrayCollection();
					}
				}
			} else if (double[].class.isAssignableFrom(attributeType)) {
				if (element != null) {
					if (subParent != null) {
						aColl = new DoubleArrayCollection((double[]) element,
								key, subParent, createInstance);
					} else if (parentBean != null) {
						aColl = new DoubleArrayCollection((double[]) element,
								parentBean, createInstance);
					} else {
						aColl = new DoubleArrayCollection((double[]) element,
								null, createInstance);
					}
				} else {
					if (subParent != null) {
						aColl = new DoubleArrayCollection(null, key, subParent,
								createInstance);
					} else if (parentBean != null) {
						aColl = new DoubleArrayCollection(null, parentBean,
								createInstance);
					} else {
						aColl = new DoubleArrayCollection();
					}
				}
			} else {
				// Object arrays, including nested arrays, fall through to the generic
				// ArrayCollection.
				if (subParent != null) {
					// A List parent is turned into a fresh array via toArray, so the collection
					// sees a snapshot of the list's elements, not the list itself.
					if (java.util.List.class.isAssignableFrom(subParent
							.getClass()))
						subParent = ((java.util.List<?>) subParent).toArray();
					aColl = new ArrayCollection((Object[]) element, key,
							subParent, createInstance);
				} else if (parentBean != null) {
					// With no current array and createInstance set, a zero-length array of the
					// property type is created and written into the parent bean first. The bean
					// and the wrapper then hold the same array.
					if (element == null && createInstance) {
						element = createElementInstance(attributeType, 0);
						if (parentBean != null)
							invokeSetMethod(parentBean, name, element);
					}
					aColl = new ArrayCollection((Object[]) element, parentBean,
							createInstance);
				} else {
					aColl = new ArrayCollection((Object[]) element, null,
							createInstance);
				}
			}
			// The name is set after construction so every array wrapper carries the property name
			// whichever constructor was used.
			aColl.setName(name);
			return aColl;
		} else if (java.util.List.class.isAssignableFrom(attributeType)) {
			// Lists, like arrays, check subParent before parentBean, so an element nested in a
			// container is tied to its container, not to the outer bean.
			ListCollection iColl = null;
			if (subParent != null) {
				iColl = new ListCollection((List<?>) element, key, subParent,
						createInstance);
				iColl.setName(name);
			} else if (parentBean != null) {
				if (element == null && createInstance) {
					// createElementInstance needs a public no-argument constructor. A property
					// declared as the List interface therefore gets null here, and null is what
					// gets written back and wrapped.
					element = createElementInstance(attributeType, 0);
					if (parentBean != null)
						invokeSetMethod(parentBean, name, element);
				}
				iColl = new ListCollection((List<?>) element, parentBean,
						createInstance);
			} else {
				iColl = new ListCollection((List<?>) element, null,
						createInstance);
			}
			iColl.setName(name);

			return iColl;
		} else if (java.util.Map.class.isAssignableFrom(attributeType)) {

			// Unlike the list and array branches, maps check parentBean before subParent.
			KeyedCollection mColl = null;
			if (parentBean != null) {
				if (element == null && createInstance) {
					element = createElementInstance(attributeType, 0);
					if (parentBean != null)
						invokeSetMethod(parentBean, name, element);
				}
				mColl = new MapCollection((Map<?, ?>) element, parentBean,
						createInstance);
			} else if (subParent != null) {
				// Map values held inside a List, array or Map parent are returned at once, without
				// the setName call below.
				if (java.util.List.class.isAssignableFrom(subParent.getClass()))
					return new MapCollection((Map<?, ?>) element, key, subParent, createInstance);
				else if (subParent.getClass().isArray())
					return new MapCollection((Map<?, ?>) element, key, subParent, createInstance);
				else if (java.util.Map.class.isAssignableFrom(subParent
						.getClass()))
					return new MapCollection((Map<?, ?>) element,
							(Map<?, ?>) subParent, createInstance);
			} else {
				mColl = new MapCollection((Map<?, ?>) element, null,
						createInstance);
			}
			mColl.setName(name);

			return mColl;
		} else {
			// Any remaining type is treated as a nested bean; createInstance is passed through a
			// setter here instead of a constructor argument.
			BeanCollection bColl = null;

			if (parentBean != null) {
				if (element == null && createInstance) {
					element = createElementInstance(attributeType, 0);
					if (parentBean != null)
						invokeSetMethod(parentBean, name, element);
				}
				bColl = new BeanCollection(element, parentBean);
			} else if (subParent != null) {
				bColl = new BeanCollection(element, key, subParent);
			} else {
				bColl = new BeanCollection(element);
			}
			// The flag is set before the wrapper is returned, so property lookups on it can
			// already create nested instances.
			bColl.setCreateInstance(createInstance);
			bColl.setName(name);

			return bColl;
		}
	}

	/**
	 * Creates an instance of a class.
	 * 
	 * <p>
	 * To create the instance, the default constructor is used. Because of this,
	 * the Class specified MUST have a default constructor.
	 * 
	 * @param clazz
	 *            the type of the bean object.
	 *            
	 * @return the bean instance object, or null if it could not be created
	 */
	public static Object newInstanceWithDefaultConstructor(Class<?> clazz) {
		// Null class gives null without logging.
		if (clazz == null)
			return null;
		//Find default non arg constructor 
		Constructor<?> defaultConstructor=null;
		try {
			// getConstructor only finds a public no-argument constructor, so a class whose only
			// such constructor is private or protected also yields null.
			defaultConstructor=clazz.getConstructor();
		} catch (NoSuchMethodException nsme) {
			if (logger.doDebug())
				logger.debug(
						"The default constructor of Class "
								+ clazz.getName() + " could not be found", nsme);
			return null;
		} catch (SecurityException se) {
			if (logger.doDebug())
				logger.debug(
						"The default constructor of Class "
								+ clazz.getName() + " could not be accessed", se);
			return null;
		}
		// Exceptions thrown while constructing, including those from the constructor body, are
		// logged at debug level and end in null rather than propagating.
		if (null!=defaultConstructor) {
			try {
				//create instance of bean
				return defaultConstructor.newInstance();
				
			} catch (Exception e) {
				if (logger.doDebug())
					logger.debug(
							"Failed to create instance for the Class "
									+ clazz.getName(), e);
			}
		}
		
		// could not create instance
		return null;
	}

	/**
	 * Create an instance for correspond type
	 * @param attributeType the type to instantiate
	 * @param size the length used when the type is an array
	 * @return the new instance, or null if none could be created
	 */
	protected static Object createElementInstance(Class<?> attributeType,int size){
		// Builds a default value for a type. Arrays get a new array of length size, for example
		// int[].class with size 3 gives {0,0,0}. Other types use the public no-argument
		// constructor, and enums fall back to their first constant.
		Object element=null;
		if(attributeType!=null){	
	        if(attributeType.isArray()){
	        	return Array.newInstance(attributeType.getComponentType(), size);
	        }
	        try{
	        	// Returns null instead of throwing when no instance can be made; the catch only
	        	// guards anything unexpected beyond that.
	        	element=newInstanceWithDefaultConstructor(attributeType);
	        	if(null==element){
	        		//Check ENUM type
	        		if(attributeType.isEnum()){
	        			// Enums have no public constructor, so the first declared constant is
	        			// used; an enum with no constants leaves the result null.
	        			if(attributeType.getEnumConstants().length>0){
	        				element=attributeType.getEnumConstants()[0];
	        			}
	        		}
	        	}   	
	        }catch(Exception e){
	        	if (logger.doDebug())
					logger.debug(
							"auto create instance failed:" + e.getMessage());
	        }
		}
		return element;
	}

	/**
	 * Builds a field tag string for the enum constant or for each readable
	 * property of the bean.
	 */
	protected static Vector getBeanElements(Object bean) {
		// Produces one tag string per readable bean property, or a single one for an enum
		// constant. Each tag starts with "< field ", gets id and value attributes added through
		// JavaExtensions, and ends with "/>".
		Vector stringsVector = new Vector();
		Method readMethod = null;
		PropertyDescriptor[] descriptors = getBeanDescriptor(bean.getClass());
		String s = null;
		String tagName = "field";
		String fieldName = null;
		Object fieldValue = null;
		// An enum constant gets one tag whose id is its toString(); fieldValue is still null at
		// this point, so that tag carries no value attribute.
		if(bean.getClass().isEnum()){
			fieldName = bean.toString();
			s = "< " + tagName + " ";
			s = com.ibm.btt.base.JavaExtensions.addAttributeIfNotNullValue(
					s, "id", fieldName);
			if (fieldValue != null) {
				s = com.ibm.btt.base.JavaExtensions.addAttributeIfNotNullValue(
						s, "value", "" + fieldValue);
			}
			s = s + "/" + ">";
			stringsVector.addElement(s); 
		}else if (descriptors != null) {
			for (int i = 0; i < descriptors.length; i++) {
				try {
					readMethod = descriptors[i].getReadMethod();
					if (readMethod != null) {
						// The getter runs before the name check, so getClass() is invoked too even
						// though its result is skipped.
						fieldValue = readMethod.invoke(bean);
						fieldName = descriptors[i].getName();						
						// Skips the "class" pseudo-property, as getNoClassBeanDescriptor does.
						if (fieldName == null || !fieldName.equals("class")) {
							// Introspector names keep two leading capitals, so a getURL property
							// named "URL" becomes "uRL" here.
							fieldName = getFieldName(fieldName);
							s = "< " + tagName + " ";
							s = com.ibm.btt.base.JavaExtensions
									.addAttributeIfNotNullValue(s, "id",
											fieldName);
							// Null values produce a tag with only the id; non-null ones are
							// rendered with string concatenation, i.e. toString().
							if (fieldValue != null) {
								s = com.ibm.btt.base.JavaExtensions
										.addAttributeIfNotNullValue(s, "value",
												"" + fieldValue);
							}
							s = s + "/" + ">";
							stringsVector.addElement(s);
						}						
					}
				} catch (Exception ex) {
					// Any failure while reading a property aborts the whole listing with the
					// property's adjusted name in the message.
					throw new InvocationException(
							"Can not invoke get method for object: "
									+ bean.getClass().getName()
									+ " and attribute name: "
									+ getFieldName(descriptors[i].getName()));
				}
			}
		}

		return stringsVector;
	}

	/**
	 * Lower-case the first letter
	 */
	private static String getFieldName(String name) {
		// Null and empty names come back unchanged; otherwise only the first character is
		// lower-cased, so "Name" becomes "name".
		if(name!=null&&!name.equals("")){
			StringBuilder builder=new StringBuilder();
			builder.append(name.substring(0, 1).toLowerCase());
			builder.append(name.substring(1));
			return builder.toString();
		}
		return name;
	}

	/**
	 * Resets the given field of the bean to its default value: zero or false
	 * for primitive types, null for any other type.
	 * @param bean the bean to update; nothing happens when it is null
	 * @param field the field to reset
	 */
	protected static void removeBeanElements(Object bean, Field field) {
		if (bean == null) {
			return;
		}
		// Dispatches on the field's declared type, but writes through the property setter named
		// after the field. A field without a matching public setter is therefore left as is.
		Class<?> fieldType=field.getType();
		// isAssignableFrom between primitive classes is true only for the identical class, so each
		// branch matches exactly one primitive type.
		if (int.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), 0);
		} else if (byte.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), (byte) 0);
		} else if (boolean.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), false);
		} else if (char.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), (char) 0);
		} else if (double.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), 0d);
		} else if (float.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), 0f);			
		} else if (long.class.isAssignableFrom(fieldType)) {
			invokeSetMethod(bean, field.getName(), 0l);			
		} else if (short.class.isAssignableFrom(fieldType)) {			
			invokeSetMethod(bean, field.getName(), (short) 0);
		} else {
			// Reference types, wrappers such as Integer included, are reset to null rather than
			// zero.
			invokeSetMethod(bean, field.getName(), null);
		}

	}

	/**
	 * Get the length of a primitive array; 0 for null or any other object.
	 */
	protected static int getSimpleArrayLength(Object obj) {
		 // Null gives 0 rather than an error.
		 if(obj==null)
			 return 0;
		 	Class<?> attributeType=obj.getClass();
            // Only the eight primitive array types are measured; Object arrays and non-arrays fall
            // through to 0.
            if(boolean[].class.isAssignableFrom(attributeType)){
				return ((boolean[])obj).length;
				
			}else if(int[].class.isAssignableFrom(attributeType)){				
				return ((int[])obj).length;
					
			}else if(byte[].class.isAssignableFrom(attributeType)){				
				return ((byte[])obj).length;					
			}
			else if(short[].class.isAssignableFrom(attributeType)){				
				return ((short[])obj).length;
					
			}else if(char[].class.isAssignableFrom(attributeType)){				
				return ((char[])obj).length;														
			}
			else if(long[].class.isAssignableFrom(attributeType)){				
				return ((long[])obj).length;
					
			}else if(double[].class.isAssignableFrom(attributeType)){				
				return ((double[])obj).length;					
			}
			else if(float[].class.isAssignableFrom(attributeType)){				
				return ((float[])obj).length;					
			}	
		return 0;
	}
	
	/**
	 * Clean cache
	 */
	public static void cleanCache()
	{
		// Held under the same lock as lookups; the next findGetMethod or findSetMethod call for
		// any key introspects again.
		synchronized (syncObj) {
			methodTable.clear();
		}
	}
}
