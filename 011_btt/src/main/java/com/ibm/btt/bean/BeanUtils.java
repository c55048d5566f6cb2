/*
 * Reflection helpers that read and write JavaBean-style attributes and wrap them as data elements.
 * Each accessor lookup builds a method name from a prefix and the capitalised attribute name, then
 * resolves it on the object's runtime class. The result is cached in one shared synchronized map
 * keyed by class name, accessor kind and attribute name, and a failed lookup is cached as null.
 * invokeGetMethod and invokeSetMethod use these lookups; the setter path converts String values to
 * the setter's parameter type through a lazily created element manager. getBeanElementAt picks a
 * collection or field wrapper from an attribute's type, creating missing values and writing them
 * back through the parent's setter; the remaining methods list getter values as tag strings, reset
 * attributes to their defaults and measure primitive arrays.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.element.simple.SimpleElementManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the method cache and the converter are shared by every caller.
 */
public class BeanUtils {
    private final static String COPYRIGHT = "Licensed Materials - Property of Acme " //$NON-NLS-1$
            + "Restricted Materials of Acme 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Acme Corp. 2008, 2009 All Rights Reserved. "
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with Acme Corp "; //$NON-NLS-1$

    /**
     * Keys are the runtime class name plus ".get", ".set" or ".is" plus the attribute name exactly
     * as passed, e.g. "com.x.Person.getname" for attribute "name" on class com.x.Person. Lookups
     * test containsKey before get, so a cached null is returned without reflecting again. Nothing
     * in this class removes entries.
     */
    static Map<String, Method> methodTable = Collections.synchronizedMap(new HashMap<String, Method>());

    private static BTTLog logger = BTTLogFactory.getLog(BeanUtils.class.getName());

    static Object instance = null;

    /**
     * Converts String values to setter parameter types in invokeSetMethod.
     */
    static SimpleElementManager manager = null;
    
    /**
     * These are key infixes, not method-name prefixes: the leading dot separates the class name
     * from the accessor kind in methodTable keys, while the method names themselves are built with
     * "get", "set" and "is".
     */
    public final static String getPrefix = ".get";
    
    public final static String setPrefix = ".set";
    
    public final static String isPrefix = ".is";

    /**
     * A null name or bean throws InvocationException. If the field exists but has no public setter
     * of exactly its type, the call does nothing. If no field of that name is declared anywhere in
     * the hierarchy, findSetMethod throws, and that exception is wrapped like any reflective
     * failure.
     */
    protected static void invokeSetMethod(Object bean, String attrName, Object value) {
        if (attrName == null)
            throw new InvocationException("Attribute name can not be null");
        if (bean == null)
            throw new InvocationException("Can not invoker set method or is method for object: " + bean
                    + " and attribute name: " + attrName);
        try {
            // Created on the first set call and kept in the static field for later calls.
            if (manager == null)
                manager = new SimpleElementManager();
            Object[] values = new Object[1];
            values[0] = value;
            Method method = findSetMethod(bean, attrName);
            if (method == null)
                return;
            // Two conversions run in order. First, a non-String value for a String parameter
            // becomes its toString(), e.g. Integer 5 becomes "5". Second, a String value goes
            // through the manager to the parameter type, e.g. "42" for setAge(int). The second
            // test looks at the original value, so a String argument always goes through the
            // manager. Other values pass as they are, relying on reflection's unboxing. A null
            // value skips both steps, and Method.invoke rejects null for a primitive parameter.
            if (value != null) {
                if (method.getParameterTypes()[0].getSimpleName().equals("String"))
                    values[0] = value.toString();
                if (value instanceof String)
                    values[0] = manager.convert((String) value, method.getParameterTypes()[0]);
            }
            method.invoke(bean, values);
        } catch (Exception e) {
            throw new InvocationException(e);
        }
    }

    /**
     * Tries getX() first and then isX(), both through the cache. A null result means either that
     * neither accessor exists (logged at debug level) or that the accessor itself returned null.
     * Exceptions thrown by the accessor are wrapped in InvocationException.
     */
    protected static Object invokeGetMethod(Object obj, String attrName) {
        if (attrName == null)
            throw new InvocationException("Attribute name can not be null");
        if (obj == null)
            throw new InvocationException("Can not invoker get method or is method for object: " + obj
                    + " and attribute name: " + attrName);
        Method method = null;
        method = findGetMethod(obj, attrName);
        if (method == null) {
            method = findIsMethod(obj, attrName, null);
        }
        if (method == null) {
            if (logger.doDebug()) {
                logger.debug("Can not invoke get method or is method for object: " + obj.getClass().getName()
                        + " and attribute name: " + attrName);
            }
            return null;
        }
        try {
            // No arguments are passed, which fits both lookups since each requires a
            // zero-parameter method.
            return method.invoke(obj);
        } catch (Exception e) {
            throw new InvocationException(e);
        }
    }

    /**
     * Returns the declared return type of getX() or, failing that, of isX(), e.g. boolean for
     * isActive(); returns null when neither exists. obj must be non-null: findGetMethod tolerates
     * null, but the is-lookup calls obj.getClass().
     */
    protected static Class<?> getAttributeType(Object obj, String attrName) {
        Method method = null;
        method = findGetMethod(obj, attrName);
        if (method == null) {
            method = findIsMethod(obj, attrName, null);
            if (method == null) {
                if (logger.doDebug()) {
                    logger.debug("Can not find attribute get method for java bean: " + obj.getClass().getName()
                            + " and attribute name: " + attrName);
                }
                return null;
            } else
                return method.getReturnType();
        } else
            return method.getReturnType();
    }

    /**
     * The setter is matched by the declared field's exact type. A setter whose attribute has no
     * field declared on the bean's class or any of its superclasses makes the field lookup throw
     * NoSuchFieldException before anything is cached, so that lookup is repeated on every call.
     */
    protected static Method findSetMethod(Object obj, String attrName) throws SecurityException, NoSuchFieldException {
        if (obj == null) {
            return null;
        }
        if (attrName == null) {
            return null;
        }
        Method setMethod = null;
        /**
         * Join name of class plus str that represents
         * MethodName and the attribute name to search for the method in the Method pool.
         */
        String className = obj.getClass().getName();
        StringBuilder builder = null;
        String key = className + setPrefix + attrName;
        // The cache is checked before the field lookup, so a class already known to lack a
        // matching setter gets null back without any reflection.
        if (methodTable.containsKey(key)) {
            setMethod = methodTable.get(key);
            return setMethod;
        }
        /**
         * Join a string for set{ATTRIBUTE} e.g. setName
         */
        builder = new StringBuilder(48);
        builder.append("set"); //$NON-NLS-1$
        // Only the first character is capitalised: "name" gives "setName" and "URL" gives
        // "setURL". An empty attrName makes substring(0, 1) throw.
        builder.append(attrName.substring(0, 1).toUpperCase());
        builder.append(attrName.substring(1));
        String methodName = builder.toString();
        /**
         * Retrieve the attribute to set.
         */
        Field attr = findDeclaredField(obj.getClass(), attrName);
        Class<?> paramType = null;
        if (attr != null) {
            paramType = attr.getType();
        }
        /**
         * Retrieve the method that set the attribute.
         */
        if (attr != null)
            try {
                // getMethod sees only public methods, inherited ones included, while the field
                // itself may be private or declared in a superclass.
                setMethod = obj.getClass().getMethod(methodName, paramType);
            } catch (Exception e) {
                // The miss is cached, so later calls for this class and attribute return null from
                // the check above.
                methodTable.put(key, null);
                return null;
            }
        methodTable.put(key, setMethod);
        return setMethod;
    }

    /**
     * Walks from clazz up through its superclasses and returns the first field with this name, of
     * any visibility, so a subclass field hides a same-named field higher up. Interfaces are not
     * searched. Once the loop has passed Object it ends and NoSuchFieldException is thrown.
     */
    private static Field findDeclaredField(Class<?> clazz, String attrName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(attrName);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(attrName);
    }

    /**
     * Resolves a public no-argument getX() on the runtime class, e.g. "name" resolves to
     * getName(). A null obj or name returns null without touching the cache; hits and misses are
     * both cached under the ".get" key.
     */
    protected static Method findGetMethod(Object obj, String attrName) {
        if (obj == null) {
            return null;
        }
        if (attrName == null) {
            return null;
        }
        Method getMethod = null;
        /**
         * Join name of class plus str that represents
         * MethodName and the attribute name to search for the method in the Method pool.
         */
        String className = obj.getClass().getName();
        StringBuilder builder = null;
        String key = className + getPrefix + attrName;
        if (methodTable.containsKey(key)) {
            getMethod = methodTable.get(key);
        } else {
            /**
             * Join a string for get{ATTRIBUTE} e.g. getName
             */
            builder = new StringBuilder(48);
            builder.append("get"); //$NON-NLS-1$
            builder.append(attrName.substring(0, 1).toUpperCase());
            builder.append(attrName.substring(1));
            String methodName = builder.toString();
            try {
                /**
                 * Retrieve the method that will get the attribute.
                 */
                getMethod = obj.getClass().getMethod(methodName, (Class<?>[]) null);
            } catch (Exception e) {
                methodTable.put(key, null);
                return null;
            }
            methodTable.put(key, getMethod);
        }
        return getMethod;
    }

    /**
     * Both callers pass a null clazz, so this looks up a public no-argument isX(); its return type
     * is not checked.
     */
    private static Method findIsMethod(Object obj, String attrName, Class<?> clazz) {
        return findBeanMethod(obj, "is", attrName, clazz); //$NON-NLS-1$
    }

    /**
     * The key always uses the ".is" infix, whatever type is, so this must only serve is-lookups or
     * the cache would mix accessor kinds. With a clazz it looks for a one-parameter method of that
     * type, otherwise a no-argument one. Unlike the get and set lookups, obj and attrName are not
     * null-checked here.
     */
    private static Method findBeanMethod(Object obj, String type, String attrName, Class<?> clazz) {
        String className = obj.getClass().getName();
        String key = className + isPrefix + attrName;
        Method method = null;
        if (methodTable.containsKey(key)) {
            method = methodTable.get(key);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(type);
            builder.append(attrName.substring(0, 1).toUpperCase());
            builder.append(attrName.substring(1));
            String methodName = builder.toString();
            try {
                if (clazz == null)
                    method = obj.getClass().getMethod(methodName);
                else
                    method = obj.getClass().getMethod(methodName, new Class[] { clazz });
            } catch (Exception e) {
                methodTable.put(key, null);
                return null;
            }
            methodTable.put(key, method);
        }
        return method;
    }

    /**
     * Return true if the Class is assignable to one of the types registered in the TypeManager.
     * 
     * @param clazz the class to check
     * @return true if the class is a registered metadata type
     */
    protected static boolean isMetaData(Class<?> clazz) {
        ArrayList<Class<?>> types = TypeManager.getType();
        if (types == null)
            return false;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                // True when clazz is the registered type itself or a subtype of it, e.g. Integer
                // against a registered Number.
                if (types.get(i).isAssignableFrom(clazz))
                    return true;
            }
        }
        return false;
    }

    /**
     * Wraps one bean attribute as a DataElement chosen by its type. Primitive arrays get the
     * matching typed array collection and other arrays get ArrayCollection. Lists get
     * ListCollection and Maps get MapCollection. Primitives and registered metadata types get a
     * BeanDataField, and anything else gets a BeanCollection. element is the current value and
     * parentBean the owning bean; subParent is the containing array, list or map, with key as the
     * position inside it. An element that is already a DataElement is returned unchanged.
     */
    protected static DataElement getBeanElementAt(String name, Object element, int key, Object parentBean,
            Object subParent) {
        Class<?> attributeType = null;
        // With no element and no subParent, the type comes from the parent bean's getter. If
        // parentBean is also null, attributeType stays null and the isArray() test below throws.
        // With no element in an array subParent, the array's component type decides; in any
        // other subParent the type is unknown and null is returned.
        if (subParent == null && element == null) {
            if (parentBean != null) {
                attributeType = getAttributeType(parentBean, name);
                if (null == attributeType)
                    return null;
            }
        } else if (element != null) {
            // The runtime class decides, not the declared type: an ArrayList held in an
            // Object-typed property takes the List branch.
            attributeType = element.getClass();
        } else if (subParent.getClass().isArray()) {
            attributeType = subParent.getClass().getComponentType();
        } else {
            return null;
        }
        if (element != null)
            if (element instanceof DataElement)
                return (DataElement) element;
        AbstractBeanIndexCollection aColl = null;
        if (attributeType.isArray()) {
            // Each primitive branch picks its constructor the same way: with a subParent it passes
            // key and subParent, otherwise the parent bean, otherwise null. A null element is
            // passed as a null array, or the no-argument constructor is used when there is no
            // parent either. No array is created or set back on the bean in these branches.
            if (boolean[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new BooleanArrayCollection((boolean[]) (boolean[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new BooleanArrayCollection((boolean[]) (boolean[]) element, parentBean);
                    else
                        aColl = new BooleanArrayCollection((boolean[]) (boolean[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new BooleanArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new BooleanArrayCollection(null, parentBean);
                    else
                        aColl = new BooleanArrayCollection();
                }
            } else if (char[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new CharArrayCollection((char[]) (char[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new CharArrayCollection((char[]) (char[]) element, parentBean);
                    else
                        aColl = new CharArrayCollection((char[]) (char[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new CharArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new CharArrayCollection(null, parentBean);
                    else
                        aColl = new CharArrayCollection();
                }
            } else if (byte[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new ByteArrayCollection((byte[]) (byte[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new ByteArrayCollection((byte[]) (byte[]) element, parentBean);
                    else
                        aColl = new ByteArrayCollection((byte[]) (byte[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new ByteArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new ByteArrayCollection(null, parentBean);
                    else
                        aColl = new ByteArrayCollection();
                }
            } else if (short[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new ShortArrayCollection((short[]) (short[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new ShortArrayCollection((short[]) (short[]) element, parentBean);
                    else
                        aColl = new ShortArrayCollection((short[]) (short[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new ShortArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new ShortArrayCollection(null, parentBean);
                    else
                        aColl = new ShortArrayCollection();
                }
            } else if (int[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new IntArrayCollection((int[]) (int[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new IntArrayCollection((int[]) (int[]) element, parentBean);
                    else
                        aColl = new IntArrayCollection((int[]) (int[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new IntArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new IntArrayCollection(null, parentBean);
                    else
                        aColl = new IntArrayCollection();
                }
            } else if (long[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new LongArrayCollection((long[]) (long[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new LongArrayCollection((long[]) (long[]) element, parentBean);
                    else
                        aColl = new LongArrayCollection((long[]) (long[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new LongArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new LongArrayCollection(null, parentBean);
                    else
                        aColl = new LongArrayCollection();
                }
            } else if (float[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new FloatArrayCollection((float[]) (float[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new FloatArrayCollection((float[]) (float[]) element, parentBean);
                    else
                        aColl = new FloatArrayCollection((float[]) (float[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new FloatArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new FloatArrayCollection(null, parentBean);
                    else
                        aColl = new FloatArrayCollection();
                }
            } else if (double[].class.isAssignableFrom(attributeType)) {
                if (element != null) {
                    if (subParent != null)
                        aColl = new DoubleArrayCollection((double[]) (double[]) element, key, subParent);
                    else if (parentBean != null)
                        aColl = new DoubleArrayCollection((double[]) (double[]) element, parentBean);
                    else
                        aColl = new DoubleArrayCollection((double[]) (double[]) element, null);
                } else {
                    if (subParent != null)
                        aColl = new DoubleArrayCollection(null, key, subParent);
                    else if (parentBean != null)
                        aColl = new DoubleArrayCollection(null, parentBean);
                    else
                        aColl = new DoubleArrayCollection();
                }
            } else {
                // When both parents are given, subParent wins for arrays, lists and nested beans,
                // whereas the map branch gives parentBean priority.
                if (subParent != null) {
                    // A List container is replaced by the new array that toArray returns, so the
                    // collection is built over that array rather than over the list.
                    if (List.class.isAssignableFrom(subParent.getClass()))
                        subParent = ((List) subParent).toArray();
                    aColl = new ArrayCollection((Object[]) (Object[]) element, key, subParent);
                } else if (parentBean != null) {
                    // A missing value is created with the declared type's no-argument constructor
                    // and stored on the parent through its setter. If creation throws, the
                    // exception is swallowed and null is stored.
                    if (element == null) {
                        try {
                            element = attributeType.newInstance();
                        } catch (Exception exception) {
                        }
                        invokeSetMethod(parentBean, name, element);
                    }
                    aColl = new ArrayCollection((Object[]) (Object[]) element, parentBean);
                } else
                    aColl = new ArrayCollection((Object[]) (Object[]) element, null);
            }
            // Every array branch, primitive or object, ends here, so every array collection gets
            // the attribute name.
            aColl.setName(name);
            return aColl;
        } else if (List.class.isAssignableFrom(attributeType)) {
            ListCollection iColl = null;
            if (subParent != null) {
                // Inside a container the list is addressed by its key; the parent bean is not
                // consulted.
                iColl = new ListCollection((List) element, key, subParent);
                iColl.setName(name);
            } else if (parentBean != null) {
                // Same create-and-set step as for object arrays, e.g. a getter declared as
                // ArrayList yields a new empty ArrayList, which is set on the parent before being
                // wrapped.
                if (element == null) {
                    try {
                        element = attributeType.newInstance();
                    } catch (Exception exception) {
                    }
                    invokeSetMethod(parentBean, name, element);
                }
                iColl = new ListCollection((List) element, parentBean);
            } else
                iColl = new ListCollection((List) element, null);
            iColl.setName(name);
            return iColl;
        } else if (Map.class.isAssignableFrom(attributeType)) {
            KeyedCollection mColl = null;
            if (parentBean != null) {
                // A new map is created and, like the list and array branches, set back on the
                // parent bean.
                if (element == null) {
                    try {
                        element = attributeType.newInstance();
                    } catch (Exception exception) {
                    }
                    invokeSetMethod(parentBean, name, element);
                }
                mColl = new MapCollection((Map) element, parentBean);
                mColl.setName(name);
            } else {
                // Inside a list or array the map is addressed by key; inside another map it is
                // wrapped with the containing map and key is not used. Any other container leaves
                // mColl null, so null is returned. Maps returned from this block are not given a
                // name.
                if (subParent != null) {
                    if (List.class.isAssignableFrom(subParent.getClass()))
                        return new MapCollection((Map) element, key, subParent);
                    else if (subParent.getClass().isArray())
                        return new MapCollection((Map) element, key, subParent);
                    else if (Map.class.isAssignableFrom(subParent.getClass()))
                        return new MapCollection((Map) element, (Map) subParent);
                } else {
                    mColl = new MapCollection((Map) element, null);
                    mColl.setName(name);
                }
            }
            return mColl;
        } else if (attributeType.isPrimitive() || isMetaData(attributeType)) {
            // Built from the name and the parent bean only; element, key and subParent are not
            // passed on.
            return new BeanDataField(name, parentBean);
        } else {
            // Any other type is treated as a nested bean. A missing value is created by its
            // no-argument constructor, and a failure leaves it null. With a parent bean the value
            // is always written back through the setter, even when it already existed.
            if (element == null) {
                try {
                    element = attributeType.newInstance();
                } catch (Exception exception) {
                }
            }
            KeyedCollection kColl = null;
            if (parentBean != null) {
                invokeSetMethod(parentBean, name, element);
                kColl = new BeanCollection(element, parentBean);
            } else if (subParent != null) {
                kColl = new BeanCollection(element, key, subParent);
            } else {
                kColl = new BeanCollection(element);
            }
            kColl.setName(name);
            return kColl;
        }
    }

    /**
     * Describes a non-null bean as one tag string per public getter, inherited ones included and
     * getClass excluded. Each string starts with "< field ", gets an id attribute from the
     * property name and, for non-null results, a value attribute. Order follows getMethods, which
     * the platform leaves unspecified. Any failure aborts the whole scan with InvocationException,
     * including a get-prefixed method that takes parameters.
     */
    protected static Vector getBeanElements(Object bean) {
        Vector stringsVector = new Vector();
        Method[] methods = bean.getClass().getMethods();
        String s = null;
        String tagName = "field";
        String fieldName = null;
        Object fieldValue = null;
        if (methods != null)
            for (int i = 0; i < methods.length; i++) {
                try {
                    // Only the prefix is tested: getFirstName() yields "firstName", and a method
                    // named getter() would yield "ter". Boolean isX() accessors are not listed.
                    if (methods[i].getName().startsWith("get") && !methods[i].getName().equals("getClass")) {
                        fieldValue = methods[i].invoke(bean);
                        // get the name of the field and replace the first
                        // character by lower case.
                        fieldName = methods[i].getName().substring(3);
                        fieldName = getFieldName(fieldName);
                        // create the tag
                        s = "< " + tagName + " ";
                        // add id attribute.
                        s = JavaExtensions.addAttributeIfNotNullValue(s, "id", fieldName);
                        // create the value attribute.
                        if (fieldValue != null) {
                            // Concatenating with "" turns the value into its toString() form, e.g.
                            // Integer 7 becomes "7".
                            s = JavaExtensions.addAttributeIfNotNullValue(s, "value", "" + fieldValue);
                        }
                        s = s + "/" + ">";
                        // add the current tag to the vector.
                        stringsVector.addElement(s);
                    }
                } catch (Exception ex) {
                    throw new InvocationException("Can not invoke get method for object: " + bean.getClass().getName()
                            + " and attribute name: " + getFieldName(methods[i].getName().substring(3)));
                }
            }
        return stringsVector;
    }

    /**
     * Lowercases only the first character: "FirstName" becomes "firstName" and "URL" becomes
     * "uRL". null and "" are returned unchanged.
     */
    private static String getFieldName(String name) {
        if (name != null && (!name.equals(""))) {
            StringBuilder builder = new StringBuilder();
            builder.append(name.substring(0, 1).toLowerCase());
            builder.append(name.substring(1));
            name = builder.toString();
            return name;
        }
        return name;
    }

    /**
     * Clears the attribute named by field through its setter: a primitive field gets its zero
     * value (false for boolean, (char) 0 for char), and any other type gets null. A null bean is a
     * no-op, but field must be non-null. The setter is resolved by findSetMethod on the bean's
     * class, so the field must be declared in that class or a superclass.
     */
    protected static void removeBeanElements(Object bean, Field field) {
        if (bean == null)
            return;

        Class<?> fieldType = field.getType();
        // if it is a primitive type then set it to its default value
        if (int.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), 0);
            return;
        } else if (byte.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (byte) 0);
            return;
        } else if (boolean.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), false);
            return;
        } else if (char.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (char) 0);
            return;
        } else if (double.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (double) 0);
            return;
        } else if (float.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (float) 0);
            return;
        } else if (long.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (long) 0);
            return;
        } else if (short.class.isAssignableFrom(fieldType)) {
            invokeSetMethod(bean, field.getName(), (short) 0);
            return;
        }
        // otherwise, set the object to null
        invokeSetMethod(bean, field.getName(), null);
    }

    /**
     * Returns the length of a primitive array, e.g. new int[5] gives 5. null and any other object,
     * including an Object[] such as new String[3], give 0.
     */
    protected static int getSimpleArrayLength(Object obj) {
        if (obj == null)
            return 0;
        Class<?> attributeType = obj.getClass();
        if (boolean[].class.isAssignableFrom(attributeType)) {
            return ((boolean[]) (boolean[]) obj).length;
        } else if (int[].class.isAssignableFrom(attributeType)) {
            return ((int[]) (int[]) obj).length;
        } else if (byte[].class.isAssignableFrom(attributeType)) {
            return ((byte[]) (byte[]) obj).length;
        } else if (short[].class.isAssignableFrom(attributeType)) {
            return ((short[]) (short[]) obj).length;
        } else if (char[].class.isAssignableFrom(attributeType)) {
            return ((char[]) (char[]) obj).length;
        } else if (long[].class.isAssignableFrom(attributeType)) {
            return ((long[]) (long[]) obj).length;
        } else if (double[].class.isAssignableFrom(attributeType)) {
            return ((double[]) (double[]) obj).length;
        } else if (float[].class.isAssignableFrom(attributeType)) {
            return ((float[]) (float[]) obj).length;
        } else {
            return 0;
        }
    }
}
