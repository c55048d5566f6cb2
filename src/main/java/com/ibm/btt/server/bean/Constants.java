/*
 * Holds the string constants shared by the server bean code: lookup keys for action and context
 * settings, a remote context mode value, a JNDI prefix and the user work area name, a suffix for
 * service id keys, and the error and trace codes. Nothing here is computed; the public fields are
 * read by name from other classes.
 */
package com.ibm.btt.server.bean;

/**
 * Every field is static final and set from string literals, so each is a compile-time constant
 * that the compiler copies into the classes that use it; after changing a value, those classes
 * must be recompiled to pick it up.
 */
public class Constants
{
	/**
	 * Built only by joining literals, so it stays a single compile-time constant; being private,
	 * it is reachable only from inside this class.
	 */
	private static final String COPYRIGHT =
			"Licensed Materials - Property of ExampleCo "
					+ "Restricted Materials of ExampleCo 5724-H82 "
					+ "(C) Copyright ExampleCo 2004,2006 All Rights Reserved. "
					+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
					+ "Contract with ExampleCo ";
	/**
	 * These five are keys, not values: callers look entries up by these exact strings, so editing
	 * one changes which entry is found.
	 */
	public static final String ACTION_ID_KEY = "id";
	public static final String ACTION_CONTEXT_KEY = "context";
	public static final String CONTEXT_MODE_KEY = "contextMode";
	public static final String SESSION_CONTEXT_NAME_KEY = "sessionCtxName";
	public static final String RUN_IN_SESSION_KEY = "runInSession";

	/**
	 * A value rather than a key, unlike the strings above.
	 */
	public static final String CONTEXT_REMOTE_MODE = "remote";

	// JNDI convention
	public static final String JNDI_PREFIX = "java:comp/env/";

	// Jndi User Workarea
	public static final String WORKAREA_JNDI_NAME =
			"java:comp/websphere/UserWorkArea";

	// Serviceloader keys
	public static final String SERVICE_ID_KEY_SUFFIX = "_ServiceId";

	// Exception Code
	public static final String USER_WORKAREA_LOOKUP_WORKAREA_EXCEPTION =
			"SINGLEEJBERR0001F";
	/**
	 * The exception codes run from SINGLEEJBERR0001F to SINGLEEJBERR0028F with no gaps or repeats,
	 * so each logged error code maps back to exactly one constant.
	 */
	public static final String SFSA_EJB_CREATE_EXCEPTION =
			"SINGLEEJBERR0002F";
	public static final String SLSA_EJB_CREATE_EXCEPTION =
			"SINGLEEJBERR0003F";
	public static final String SLSA_INITIALIZE_BTTSYSTEMDATA_EXCEPTION =
			"SINGLEEJBERR0004F";
	public static final String BSA_INITIALIZE_EXCEPTION =
			"SINGLEEJBERR0005F";
	public static final String BSA_INITIALIZE_ENVIRONMENT_VARIABLE_EXCEPTION =
			"SINGLEEJBERR0006F";
	public static final String BSA_INITIALIZE_SETUP_ACTION_CONTEXT_EXCEPTION =
			"SINGLEEJBERR0007F";
	public static final String BSA_SETUP_SESSION_CONTEXT_EXCEPTION =
			"SINGLEEJBERR0008F";
	public static final String BSA_ADD_ELEMENT_EXCEPTION =
			"SINGLEEJBERR0009F";
	public static final String BSA_GET_ELEMENT_AT_EXCEPTION =
			"SINGLEEJBERR0010F";
	public static final String BSA_REMOVE_AT_EXCEPTION =
			"SINGLEEJBERR0011F";
	public static final String BSA_GET_VALUE_AT_EXCEPTION =
			"SINGLEEJBERR0012F";
	public static final String BSA_SET_VALUE_AT_EXCEPTION =
			"SINGLEEJBERR0013F";
	public static final String BSA_GET_KEYED_COLLECTION_EXCEPTION =
			"SINGLEEJBERR0014F";
	public static final String BSA_SET_KEYED_COLLECTION_EXCEPTION =
			"SINGLEEJBERR0015F";
	public static final String BSA_GET_TYPE_EXCEPTION =
			"SINGLEEJBERR0016F";
	public static final String BSA_SET_TYPE_EXCEPTION =
			"SINGLEEJBERR0017F";
	public static final String BSA_CHAIN_TO_EXCEPTION =
			"SINGLEEJBERR0018F";
	public static final String BSA_IS_CHAINED_EXCEPTION =
			"SINGLEEJBERR0019F";
	public static final String BSA_GET_CONTEXT_BY_TYPE_EXCEPTION =
			"SINGLEEJBERR0020F";
	public static final String BSA_GET_PARENT_EXCEPTION =
			"SINGLEEJBERR0021F";
	public static final String BSA_UNCHAIN_EXCEPTION =
			"SINGLEEJBERR0022F";
	public static final String BSA_PRUNE_EXCEPTION =
			"SINGLEEJBERR0023F";
	public static final String BSA_GET_SERVICE_EXCEPTION =
			"SINGLEEJBERR0024F";
	public static final String BSA_RELEASE_SERVICE_EXCEPTION =
			"SINGLEEJBERR0025F";
	public static final String BSA_ASSIGN_SERVICE_EXCEPTION =
			"SINGLEEJBERR0026F";
	public static final String BSA_UNASSIGN_SERVICE_EXCEPTION =
			"SINGLEEJBERR0027F";
	/**
	 * Last error code in the sequence; a new one would take SINGLEEJBERR0029F to keep the codes
	 * unique.
	 */
	public static final String BSA_MAP_RESPONSE_FROM_CHA_EXCEPTION =
			"SINGLEEJBERR0028F";

	// Trace Code
	public static final String USER_WORKAREA_LOOKUP_WORKAREA_TRACE =
			"SINGLEEJBINFO_1";
	public static final String SFSA_EJB_CREATE_TRACE =
			"SINGLEEJBINFO_2";
	public static final String SFSA_EJB_CREATE_EXIT_TRACE =
			"SINGLEEJBINFO_3";
	/**
	 * The SLSA create traces reuse the SFSA values SINGLEEJBINFO_2 and SINGLEEJBINFO_3, so one of
	 * these codes in a log does not by itself show which of the two paths wrote it.
	 */
	public static final String SLSA_EJB_CREATE_TRACE =
			"SINGLEEJBINFO_2";
	public static final String SLSA_EJB_CREATE_EXIT_TRACE =
			"SINGLEEJBINFO_3";
	public static final String SLSA_INITIALIZE_BTTSYSTEMDATA_TRACE =
			"SINGLEEJBINFO_4";
	public static final String BSA_INITIALIZE_TRACE =
			"SINGLEEJBINFO_5";
	public static final String BSA_INITIALIZE_ENVIRONMENT_VARIABLE_TRACE =
			"SINGLEEJBINFO_6";
	public static final String BSA_INITIALIZE_SETUP_ACTION_CONTEXT_TRACE =
			"SINGLEEJBINFO_7";
	public static final String BSA_SETUP_SESSION_CONTEXT_TRACE =
			"SINGLEEJBINFO_8";
	public static final String BSA_EJB_REMOVE_TRACE =
			"SINGLEEJBINFO_9";
	public static final String BSA_EJB_REMOVE_EXIT_TRACE =
			"SINGLEEJBINFO_10";
	/**
	 * Thirteen trace constants share eleven distinct values, SINGLEEJBINFO_1 to SINGLEEJBINFO_11.
	 * Unlike the error codes they are not zero padded, so sorted as text _10 and _11 come before
	 * _2.
	 */
	public static final String BSA_MAP_RESPONSE_FROM_CHA_TRACE =
			"SINGLEEJBINFO_11";

}
