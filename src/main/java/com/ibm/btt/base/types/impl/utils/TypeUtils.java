package com.ibm.btt.base.types.impl.utils;

import com.ibm.btt.base.types.DSETypeException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is a helper for reflection manipulation.
 */
public class TypeUtils {
	public static final String COPYRIGHT = "Example Corp Source Materials Copyright(C) 2010 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	// the instance of helper
	private static TypeUtils instance = new TypeUtils();
	
	// the cache of meta information
	private HashMap<Class<?>, List<FieldAttribute>> fieldAttributesMap = new HashMap<Class<?>, List<FieldAttribute>>();
	
	// the cache of bean's implementation class.
	private HashMap<Class<?>, Class<?>> paramBeanImplClassMap = new HashMap<Class<?>, Class<?>>();
	
	// the cache of generic parameters' type
	private HashMap<Class<?>, Type[]> parameterizedTypeArgumentsMap = new HashMap<Class<?>, Type[]>();
	
	// private constructor
	private TypeUtils(){	
	}

	/**
	 * Gets the instance of helper
	 * @return the helper's instance.
	 */
	public static TypeUtils getInstance(){
		return instance;
	}
	
	/**
	 * Gets all meta information of given class
	 * @param source
	 * @return the information of all fields of given class
	 */
	public List<FieldAttribute> getFieldAttributes(Class<?> source){
		// Cached lists are returned as-is and shared by every caller, so callers must not modify
		// them. The read is not synchronized, so two threads may build the list for the same class
		// and the last put wins.
		List<FieldAttribute> atts = fieldAttributesMap.get(source);
		if(atts == null){
			atts = new ArrayList<FieldAttribute>();
			Class<?> superClass = source;
			// Walks from the class itself up to Object, so subclass fields come before inherited
			// ones. A field hidden by a subclass appears twice, once per declaring class.
			while(superClass != null){
				Field[] fields = superClass.getDeclaredFields();
				for(Field field : fields){
					FieldAttribute fa = new FieldAttribute();
					fa.setField(field);
					fa.setName(field.getName());
					fa.setImplType(field.getType());
					fa.setAnnotations(field.getAnnotations());
					atts.add(fa);
				}
				superClass =superClass.getSuperclass();
			}
			
			synchronized(fieldAttributesMap){
				fieldAttributesMap.put(source, atts);
			}
		}
		
		return atts;
	}
	
	/**
	 * Matches by name and exact parameter types, including non-public methods, then repeats the
	 * search on each superclass. Returns null when nothing matches up to Object.
	 */
	private Method getMethod(Class klass, String name, Class... parameterTypes){
		Method[] methods = klass.getDeclaredMethods();
		for(int i = 0; i < methods.length; i++){
			if(methods[i].getName().equals(name)){
				Class[] types = methods[i].getParameterTypes();
				if(parameterTypes.length == types.length){
					int m = 0;
					while(m < types.length){
						if(!types[m].equals(parameterTypes[m])){
							break;
						}
						
						m++;
					}
					
					if(m == types.length){
						// find it
						return methods[i];
					}
				}
			}
		}
		
		// search super
		if(klass.getSuperclass() != null){
			return getMethod(klass.getSuperclass(), name, parameterTypes);
		}
		
		return null;
	}
	
	/**
	 * Gets the bean's implementation class.
	 * In this interface, it will invoke getParameterBean() on a new
	 * instance of the given class to get the implementation class.
	 * @param klass the source class
	 * @return the implementation class of parameter bean
	 */
	public Class<?> getParamBeanImplClass(Class<?> klass){
		Method method;
		
		try {
			// Returns null when no getParameterBean method exists in the class or its
			// superclasses.
			method = getMethod(klass, "getParameterBean");
		} catch (Exception e1) {
			return null;
		}
		
		Object obj;
		try {
			method.setAccessible(true);
			// This needs a no-argument constructor on klass. Any failure to construct or invoke
			// gives null rather than an exception.
			obj = method.invoke(klass.newInstance());
		} catch (Exception e) {
			return null;
		} 	
		
		if(obj == null) return null;
		
		return  obj.getClass();
	}
	
	/**
	 * Gets the bean's implementation class.
	 * In this interface, it will get the implementation class from
	 * parameter bean's parameter type in generic grammar.
	 * @param klass the source class
	 * @return the implementation class of parameter bean
	 */
	public Class<?> getParamBeanImplClassFromGenericType(Class<?> klass){
		Class<?> beanImplClass = this.paramBeanImplClassMap.get(klass);
		if(beanImplClass == null){
			Type[] params = this.getParameterizedTypeArguments(klass);
			// Only a base class with exactly two type arguments qualifies, and the second must be
			// a plain Class. For example, Base<byte[], MyBean> yields MyBean, while a generic
			// argument such as List<X> yields null and is not cached.
			if (params == null || params.length != 2 || !(params[1] instanceof Class)){
				return null;
			}
			
			beanImplClass = (Class)params[1];
			synchronized(this.paramBeanImplClassMap){
				this.paramBeanImplClassMap.put(klass, beanImplClass);
			}
		}		
		
		return beanImplClass;
	}
	
	/**
	 * Gets the data field's class of ParameterBeanBaseImpl
	 * @param klass
	 * @return the class of array field. it will be byte[].class if the field is byte[] type.
	 */
	public Class<?> getDataFieldImplClass(Class<?> klass){
		Type[] params = this.getParameterizedTypeArguments(klass);
		// A null result from getParameterizedTypeArguments (no generic superclass anywhere in the
		// chain) causes a NullPointerException here, not the IllegalStateException below.
		if(params.length == 2){
			if(params[0] instanceof Class){
				return (Class<?>)params[0];
			}else if("byte[]".equals(params[0].toString())){
				return byte[].class;
			}
		}
		
		throw new IllegalStateException("Failed to get implement class of parameter bean, wrong defination of base class.");
	}
	
	/**
	 * Clears the cache.
	 */
	public void clear(){
		synchronized(this.fieldAttributesMap){
			this.fieldAttributesMap.clear();
		}	
		synchronized(this.paramBeanImplClassMap){
			this.paramBeanImplClassMap.clear();
		}
		synchronized(this.parameterizedTypeArgumentsMap){
			this.parameterizedTypeArgumentsMap.clear();
		}
	}
	
	protected Type[] getParameterizedTypeArguments(Class<?> klass){
		// A null result (no parameterized superclass) is stored as well, but it looks like a miss
		// on the next call and is recomputed each time.
		Type[] actualTypeArguments = this.parameterizedTypeArgumentsMap.get(klass);
		if(actualTypeArguments == null){
			actualTypeArguments = findParameterizedTypeArguments(klass);
			synchronized(this.parameterizedTypeArgumentsMap){
				this.parameterizedTypeArgumentsMap.put(klass, actualTypeArguments);
			}
		}
		
		return actualTypeArguments;
	}
	
	private Type[] findParameterizedTypeArguments(Class<?> klass){
		// Uses the nearest parameterized superclass only. Type variables there are returned
		// unresolved, not mapped to the subclass's actual arguments.
		Type type = klass.getGenericSuperclass();
		if(type instanceof ParameterizedType){
			return ((ParameterizedType)type).getActualTypeArguments();
		}
		
		Class<?> superklass = klass.getSuperclass();
		if(superklass == null) return null;
		
		return findParameterizedTypeArguments(superklass);
	}
	
	/**
	 * Creates a new bean's implementation instance.
	 * 
	 * @param klass the class to be instance
	 * @return the implement instance
	 * @throws Exception Will throw exception if failed to create the instance
	 */
	public static Object createInstance(Class<?> klass) throws Exception{
		try{
			return klass.newInstance();
		}catch(Exception ex){
			// The original cause is dropped, so only this message reaches the caller.
			throw new Exception("Failed to create a new instance of parameter bean");
		}
	}
	
	/**
	 * Sets the given field's value 
	 * @param source the source class
	 * @param field the field need to be set
	 * @param instance the instance of the source class
	 * @param value the new value
	 * @throws DSETypeException
	 */
	public static void setFieldValue(Class<?> source, Field field, Object instance, Object value)
			throws DSETypeException{
		try {
			// Direct assignment is tried first. If it fails, for example on an inaccessible field,
			// the public setter named from the field is used, such as "count" becoming
			// setCount(int).
			field.set(instance, value);
		} catch (Exception e) {
			// invoke set method of the class
			try{
				String setMethodName =
					"set" + field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1, field.getName().length());
				
				Method setMethod = source.getMethod(setMethodName, field.getType());
				setMethod.invoke(instance, value);
			}catch(Exception ee){
				throw new DSETypeException("set field failed in class:" + source.toString());
			}
		} 		
	}
	
	/**
	 * Check the subClass whether is extended from given class 
	 * @param klass the given class
	 * @param subClass the class need to check
	 * @param exactMatch Checks equals.
	 * @return True if klass is subClass or one of its super classes. false if not.
	 */
	public static boolean isSameClass(Class<?> klass, Class<?> subClass, boolean exactMatch){
		if(exactMatch){
			return klass.equals(subClass);
		}else{
			Class<?> superClass = subClass;
			while (superClass != null){
				// Uses reference comparison along the superclass chain only, so interfaces are
				// never matched.
				if(superClass == klass) return true;
				superClass = superClass.getSuperclass();
			}
			return false;
		}
	}
}
