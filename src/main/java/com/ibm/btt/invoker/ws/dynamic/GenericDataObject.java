package com.ibm.btt.invoker.ws.dynamic;

import java.util.HashMap;

/**
 * The value of a user defined (complex) type of a web service: its fields keyed by
 * their QName, and the description of the type.
 */
public class GenericDataObject extends HashMap {

	private static final long serialVersionUID = 1L;

	/**
	 * This stays null when the no-argument constructor is used, and there is no setter, so only
	 * objects from the other constructor know their type.
	 */
	private UserDefineTypeInfo userDefineTypeInfo = null;

	/**
	 * Used by the deserializer, which creates the object by reflection.
	 */
	public GenericDataObject() {
	}

	public GenericDataObject(UserDefineTypeInfo userDefineTypeInfo) {
		this.userDefineTypeInfo = userDefineTypeInfo;
	}

	public UserDefineTypeInfo getUserDefineTypeInfo() {
		return userDefineTypeInfo;
	}
}
