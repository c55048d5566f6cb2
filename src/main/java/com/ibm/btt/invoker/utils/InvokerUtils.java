package com.ibm.btt.invoker.utils;

import com.ibm.btt.invoker.Invoker;
import com.ibm.btt.invoker.Parameter;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reflection helpers shared by the invokers.
 */
public class InvokerUtils {

	/**
	 * Returns <code>Invoker.execute(Object[])</code>, the method an
	 * InvokerTimerTask runs on its invoker.
	 */
	public static Method getInvokerExecuteMethod() throws NoSuchMethodException {
		// The lookup is on Invoker, so invoking it runs the execute(Object[]) of whatever invoker
		// the task holds, overrides included.
		return Invoker.class.getMethod("execute", Object[].class);
	}

	/**
	 * Returns the classes of the parameter values in their order, which are the
	 * parameter types of the method to call; an empty array for no parameters.
	 * A parameter without a value counts as Object.
	 */
	public static Class[] convertParametersToTypes(Parameter[] parameters) {
		if (parameters == null) {
			return new Class[0];
		}
		Class[] types = new Class[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			Object value = parameters[i].getValue();
			// Runtime classes are used and getMethod matches exactly. A parameter holding an
			// Integer therefore finds only a method declared with Integer, not int or Number.
			types[i] = value == null ? Object.class : value.getClass();
		}
		return types;
	}

	/**
	 * Same as {@link #convertParametersToTypes(Parameter[])} for an invoker's
	 * parameters map.
	 */
	public static Class[] convertParametersToTypes(Map<String, Parameter> parameters) {
		if (parameters == null) {
			return new Class[0];
		}
		// The parameter order, and with it the method signature, follows the map's iteration
		// order.
		return convertParametersToTypes(parameters.values().toArray(new Parameter[parameters.size()]));
	}
}
