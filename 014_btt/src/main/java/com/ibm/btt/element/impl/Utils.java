package com.ibm.btt.element.impl;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.element.exception.ArgumentTypeException;
import com.ibm.btt.util.BeanUtil;
import com.ibm.btt.utils.StringUtils;

import java.lang.reflect.Method;

/**
 * Static reflection helpers used when elements are built.
 */
public class Utils {
    private static BTTLog log = BTTLogFactory.getLog(Utils.class.getName());
    /**
     * Create Class instance from string
     * 
     * @param typeName
     * @return the primitive type or the loaded class
     */
    public static Class convertStringToArgType(String typeName) throws ArgumentTypeException {
        try {
            // Primitive names are matched exactly and return their TYPE class; for example "int"
            // gives int.class, not Integer.class. Any other name, including "Integer", is loaded
            // as a class.
            if ("int".equals(typeName)) {
                return Integer.TYPE;
            } else if("long".equals(typeName)) {
                return Long.TYPE;
            } else if("short".equals(typeName)) {
                return Short.TYPE;
            } else if("byte".equals(typeName)) {
                return Byte.TYPE;
            } else if("float".equals(typeName)) {
                return Float.TYPE;
            } else if("double".equals(typeName)) {
                return Double.TYPE;
            } else if("char".equals(typeName)) {
                return Character.TYPE;
            } else if("boolean".equals(typeName)) {
                return Boolean.TYPE;
            } else {
                // Class loading goes through BTTClassLoader, so names are resolved the way that
                // loader resolves them. A null name is not a primitive and reaches this call.
                return BTTClassLoader.loadClass(typeName);
            }
        }
        catch (ClassNotFoundException e) {
            throw new  ArgumentTypeException("\""+typeName+"\" is not a representation of ArgumentType", e);
        }
    }
    /**
     * Get the set method of the target for the given attribute name
     * 
     * @param target The object contain the set method
     * @param attrName The attribute name
     * @return the set method
     * @throws NoSuchMethodException 
     */
    public static Method getSetMethod(Object target, String attrName) 
    throws NoSuchMethodException {
        // Matches by name only, so with overloaded setters the one returned depends on the order
        // of getMethods, and the parameter type is not checked.
        return getMethod(target, BeanUtil.computeSetMethodName(attrName));
    }
/**
 * Find the particular method from the object
 * 
 * @param target
 *            The object containing the method
 * @param methodName
 *            the name of the method
 * @return the first public method with the given name
 * @throws NoSuchMethodException 
 */
    public static Method getMethod(Object target, String methodName) 
        throws NoSuchMethodException {
        Method method = null;
        // getMethods lists only public methods, including inherited ones. Their order is not
        // specified, so with overloads the first match can vary.
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            // A method with a null name is logged and skipped instead of failing the lookup.
            if(methods[i].getName() == null){//when class loader is messed
                if(log.doError()) {
                    log.error(
                            StringUtils.contactString(
                                    "There may be something wrong in your class loader, path. " 
                                    , "We cannot introspect class \"", target.getClass().getName(), "\" correctly."));
                }
            } else if (methods[i].getName().equals(methodName)) {
                method = methods[i];
                break;
            }
        }
        // Reports a missing method with the class name included, as NoSuchMethodException.
        if (method == null) {
            throw new NoSuchMethodException("There is no method \""
                    + methodName + "\" found in class \""
                    + target.getClass().getName() + "\"");
        }
        return method;
    }
}
