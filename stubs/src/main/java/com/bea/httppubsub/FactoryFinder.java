/*
 * Stand-in for the factory finder of the WebLogic HTTP publish-subscribe server API, which no
 * public registry serves: it returns a new instance of the factory class named.
 */
package com.bea.httppubsub;

public class FactoryFinder {

	public static Object getFactory(String factoryClassName) throws Exception {
		return Class.forName(factoryClassName).getDeclaredConstructor().newInstance();
	}
}
