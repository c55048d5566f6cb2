/*
 * Collects the string keys, component identifiers and default class name that the invoker
 * component looks up, plus one numeric check interval. Every member is a static final value, so
 * nothing here holds state.
 */
package com.ibm.btt.invoker;

/**
 * Constants used by the Invoker component.
 */
public class Constants {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * The three component ids share the "#Invoker" prefix, and the JMS and WSDII ids extend it
	 * after a dot.
	 */
	public final static String COMPID = "#Invoker";

	public final static String JMSINVOKER_COMPID = "#Invoker.JMS";

	public final static String WSDII_COMPID = "#Invoker.WSDII";

	public final static String PARAMETERS = "parameters";

	public final static String DEFAULTS = "defaults";

	public final static String PROPERTIES = "properties";

	public final static String RULES = "rules";

	public final static String TYPE = "type";

	public final static String VALUE = "value";

	public final static String IDVALUE = "id.name";

	public final static String BEANNAME = "beanName";

	public final static String CLASSNAME = "class";

	/**
	 * The class is named as a plain string, so reading this constant loads no class.
	 */
	public final static String DefaultInvokerParametersImplementation = "com.ibm.btt.invoker.InvokerParametersImpl";

	public final static String METHOD = "method";

	public final static String ENDPOINT = "endpoint";

	/**
	 * Only the number is fixed here, and the code that reads it sets its unit.
	 */
	public final static long CHECKINTERVAL = 100L;

}
