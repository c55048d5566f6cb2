package com.ibm.btt.event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <P>
 * The <CODE>CSSerializer</CODE> is a serializer which is used for transforming
 * an object into a byte array and vice-versa.</P>
 */

public class CSSerializer {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor 5724-H82 "
			+ "(C) Copyright Example Vendor Inc. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Inc ";

	/**
	 * The types the event protocols carry: the event objects, their parameter
	 * tables and the values held in them (value types, the toolkit's own types
	 * and exceptions). Any other class is refused.
	 */
	private static final ObjectInputFilter VALUE_TYPES = ObjectInputFilter.Config
			.createFilter("java.lang.*;java.util.**;java.math.*;java.time.**;java.sql.*;com.ibm.btt.**;com.ibm.dse.**;!*");

	private static final ObjectInputFilter EVENT_TYPES = info -> info.serialClass() != null
			&& Throwable.class.isAssignableFrom(info.serialClass()) ? ObjectInputFilter.Status.ALLOWED
			: VALUE_TYPES.checkInput(info);

	/**
	 * Deserializes the object given in its binary representation
	 * 
	 * @param mySerializedObject
	 *            an array containing the bytes for deserialization
	 * @return java.lang.Object the object which was constructed by the
	 *         deserialization process
	 * @exception IOException
	 *                is recognized by the Java runtime system
	 * @exception ClassNotFoundException
	 *                is recognized by the Java runtime system
	 */
	public Object deserialize(byte[] mySerializedObject) throws IOException,
			ClassNotFoundException {
		ByteArrayInputStream myBAInput = new ByteArrayInputStream(
				mySerializedObject);
		ObjectInputStream myInpStream = new ObjectInputStream(myBAInput);
		myInpStream.setObjectInputFilter(EVENT_TYPES);
		return myInpStream.readObject();
	}

	/**
	 * Serializes the given object into its binary representation
	 * 
	 * @param myObject
	 *            the object for serialization
	 * @return byte[] the object which was constructed by the serialization
	 *         process is represented as byte[]
	 * @exception IOException
	 *                is recognized by the Java runtime system
	 */
	public byte[] serialize(Object myObject) throws IOException {
		ByteArrayOutputStream myBA = new ByteArrayOutputStream();
		ObjectOutputStream myObjStream = new ObjectOutputStream(myBA);
		myObjStream.writeObject(myObject);
		myObjStream.close();
		return myBA.toByteArray();
	}
} // class CSSerializer
