package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class stores the Contexts which are created/referenced during a server session, keyed by
 * instance ID. It also keeps track of the root Context and of the Contexts created at runtime.
 */
public class CHAInstanceMemoryFactory {
	/**
	 * Declared public, unlike the private copies in the other classes, so it is part of this
	 * class's visible API.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. "
			+ "2005, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Ltd ";

	/** Map of Contexts referenced during a server session */
	private static Map contextTable =
		Collections.synchronizedMap(new HashMap(20000));

	/** List of Instance of Context that have been created at run-time */
	private static Set newContextInfo =
		Collections.synchronizedSet(new HashSet(3000));

	/**
	 * Holds at most one root: create refuses a second root while this is non-null, but
	 * setRootContextInstanceID can overwrite or clear it directly. Not synchronized or volatile,
	 * so two threads creating a root at once can both see null.
	 */
	private static String rootContextInstanceID = null;

	/**
	 * Lazily built by getInstance; every field it serves is static, so all instances share one
	 * table anyway.
	 */
	private static CHAInstanceMemoryFactory instance = null;

	private static BTTLog log =
		BTTLogFactory.getLog(CHAInstanceMemoryFactory.class.getName());

	/**
	 * This method implements the Singleton pattern.
	 * @return CHAIntanceMemoryFactory
	 */
	public static synchronized CHAInstanceMemoryFactory getInstance() {
		// The method is synchronized, so two concurrent first callers cannot build two instances.
		if (instance == null) {
			instance = new CHAInstanceMemoryFactory();
		}
		return instance;
	}

	/**
	 * Create a ContextInstance in memory.
	 *
	 * @param instanceID The instance ID.
	 * @param contextName The context name.
	 * @param typeName The type of the Context.
	 * @param isRoot True if this Context is the root.
	 * @param aContext The Context.
	 * @throws CHARemoteProcessException if the insertion fails.
	 */
	public void create(
		String instanceID,
		String contextName,
		String typeName,
		boolean isRoot,
		Context aContext)
		throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(
				StringUtils.contactString(
					">create ,   instanceID:" + instanceID,
					" ,contextName:" + contextName,
					", typeName:" + typeName,
					" , isRoot:" + isRoot));
		}

		// Only the first root is accepted; a second call with isRoot true throws before the
		// context is typed or stored. A non-root call skips both branches.
		if (isRoot && rootContextInstanceID == null) {
			rootContextInstanceID = instanceID;
		} else if (isRoot && rootContextInstanceID != null) {
			throw new CHARemoteProcessException(
				DSEException.critical,
				"",
				"Can not create the root context since the root context exists.");
		}

		// A null typeName leaves the context's existing type unchanged. aContext must be non-null
		// when typeName is non-null, or this throws NullPointerException outside the catch.
		try {
			if (typeName != null) {
				aContext.setType(typeName);
			}
		} catch (DSEException e) {
			throw new CHARemoteProcessException(
				DSEException.critical,
				"",
				"Can not set the type name, " + typeName + " into context " + contextName,
				e);
		}

		// A repeated instanceID overwrites the earlier context without warning. The root ID was
		// already recorded above, so if setType fails on a root, the ID stays set with no stored
		// context.
		contextTable.put(instanceID, aContext);
	}

	/**
	 * Retrieve a Context by ID.
	 * @param instanceID The instance ID.
	 * @return Context.
	 * @throws CHARemoteProcessException if the retrieve fails.
	 */
	public Context getContext(String instanceID)
		throws CHARemoteProcessException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">getContext ,   instanceID:", instanceID));
		}

		Context aContext = null;
		Object obj = contextTable.get(instanceID);
		// An unknown ID gives null here, and so does an ID stored through setContext with a null
		// context, which maps to the empty string.
		if (obj == null || "".equals(obj)) {
			return null;
		} else {
			aContext = (Context) obj;
			return aContext;
		}
	}

	/**
	 * Update a Context in memory by ID.
	 *
	 * @param instanceID The instance ID.
	 * @param aContext The Context.
	 * @throws CHARemoteProcessException if the update fails.
	 */
	public void setContext(String instanceID, Context aContext)
		throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(
				StringUtils.contactString(
					">setContext ,   instanceID:",
					instanceID,
					", aContext=",
					aContext == null ? "null" : aContext.getName()));
		}

		// The context is marked clean on entry, so a stored context reads as in step with the
		// store until it is changed again.
		if (aContext != null) {
			aContext.setDirty(false);
			contextTable.put(instanceID, aContext);
		} else {
			// The ID stays in the table with a non-Context marker rather than being removed, so
			// containsKey still reports it.
			contextTable.put(instanceID, "");
		}
	}

	/**
	 * Check to see if the Context is the root.
	 *
	 * @param instanceID The instance ID.
	 * @return boolean The flag indicates if the Context is the root.
	 */
	public boolean isRoot(String instanceID) {
		// Comparing from instanceID means a null argument throws, while a null root simply yields
		// false.
		if (instanceID.equals(rootContextInstanceID)) {
			return true;
		}
		return false;
	}

	/**
	 * Delete a Context by ID.
	 *
	 * @param instanceID The instance ID.
	 * @throws CHARemoteProcessException if the delete fails.
	 */

	public void removeContext(String instanceID)
		throws CHARemoteProcessException {
		// Only the table entry is dropped. The newContextInfo entry and the root ID, if this was
		// the root, are left as they are.
		contextTable.remove(instanceID);
	}

	/**
	 * Decode the read-only flag from the first character of the instance id.
	 *
	 * @param instanceID The instanceID.
	 * @return boolean indicates if the Context is read-only.
	 * @throws CHARemoteProcessException if the operation fails.
	 */
	public boolean isReadOnly(String instanceID)
		throws CHARemoteProcessException {
		// Throws on null or empty IDs. Example: "rx..." is read-only, "xr..." is not.
		if (instanceID.charAt(0) == 'r') {
			return true;
		}
		return false;
	}

	/**
	 * Decode the level from the second character of the instance id.
	 *
	 * @param instanceID The instanceID.
	 * @return "r" if the second character is 'r', otherwise "n".
	 * @throws CHARemoteProcessException if operation fails.
	 */
	public String getLevel(String instanceID)
		throws CHARemoteProcessException {
		
		String level = "n";
		
		// Needs at least two characters, or charAt throws StringIndexOutOfBoundsException.
		// Example: "nr..." gives "r".
		if (instanceID.charAt(1) == 'r') {
			level = "r";
		}
		return level;
	}

	/**
	 * @return String
	 */
	public static String getRootContextInstanceID() {
		return rootContextInstanceID;
	}

	/**
	 * Sets the rootContextInstanceID.
	 * @param instanceID The rootContextInstanceID to set
	 */
	public static void setRootContextInstanceID(String instanceID) {
		rootContextInstanceID = instanceID;
	}

	/**
	 * Create a dynamic context by contextname.
	 * 
	 * @param contextName
	 * @return Context
	 * @throws CHARemoteProcessException
	 */
	public Context newDynamicContext(String contextName)
		throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(
			StringUtils.contactString(
				">newDynamicContext :",
				contextName));
		}

		// Null and "" are both rejected as harmless before any metadata lookup.
		if (contextName == null || contextName.length() < 1) {
			throw new CHARemoteProcessException(
				DSEException.harmless,
				"",
				"contextName " + contextName + "is not valid");
		}

		// Any failure below, including a NullPointerException from a missing definition, is
		// wrapped as a critical CHARemoteProcessException.
		try {
			Context aContext = CHAMetaData.readExternalCtx(contextName);
			aContext.setMode(1);
			aContext.setInstanceID(CHAInstanceID.generateInstanceID(aContext));
			// The new context is neither stored in contextTable nor recorded in newContextInfo
			// here; the caller has to do that.
			aContext.setSerializeParentsAndChildren(false);

			if (log.doDebug()) {
				log.debug(
				StringUtils.contactString(
					">newDynamicContext :",
					contextName,
					" instanceID=",
					aContext.getInstanceID()));
			}

			return aContext;
		} catch (Exception e) {

			throw new CHARemoteProcessException(
				DSEException.critical,
				"",
				"Failed to create the context named " + contextName,
				e);
		}
	}

	/**
	 * Get the Context instaceID based on the contextName, searching horizontally from the root.
	 * 
	 * @param contextName
	 * @return String
	 * @throws CHARemoteProcessException
	 */
	public String getContextNamed(String contextName)
		throws CHARemoteProcessException {
		
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">getContextNamed :" + contextName));
		}

		try {
			Context aContext = ContextFactory.getRoot();

			if (aContext == null) {
				return null;
			}

			// Walks the horizontal chain starting at the root and returns the first name match. A
			// context whose getName() is null throws NullPointerException here.
			while (aContext != null
				&& !(aContext.getName().equals(contextName))) {
				aContext = aContext.getNextContextHorizontal();
			}

			if (aContext == null) {
				return null;

			} else {

				return aContext.getInstanceID();

			}
		} catch (DSEException e) {

			throw new CHARemoteProcessException(
				DSEException.critical,
				"",
				"Can not find the context: " + contextName,
				e);
		}
	}

	/**
	 * @return Map
	 */
	public Map getContextTable() {
		// Returns the live shared map, so callers see and make changes directly. Iterating it
		// needs a lock on the map itself, because it is a synchronizedMap.
		return contextTable;
	}

	/**
	 * This method keeps track of new Context created at runtime.
	 * @param instanceID
	 */
	public void addNewContextInfo(String instanceID) {
		// A Set, so adding the same ID twice keeps one entry.
		newContextInfo.add(instanceID);
	}

	public void deleteNewContextInfo(String instanceID) {
		newContextInfo.remove(instanceID);
	}
	
	public boolean isNewContext(String instanceID) {
		return newContextInfo.contains(instanceID);
	}

	/**
	 * Both fields are static and are never re-created. Any later call on any instance that touches
	 * them throws NullPointerException.
	 */
	public void cleanUp() {
		contextTable = null;
		newContextInfo = null;
	}
}
