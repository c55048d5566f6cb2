package com.ibm.btt.clientserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Converts objects to and from Java serialization bytes. Every object in the graph must implement
 * Serializable.
 */
public class CSSerializer {

    /**
     * Constant for copyright statement
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank " 
    + "Transformation Toolkit" + " Source Materials Copyright(C) 1998 - "
    + "2017 " + "Example Corp." + " - All Rights Reserved "
    + "Highly Confidential" + " Material - All Rights Reserved " 
    + "THE INFORMATION CONTAINED HEREIN " 
    + "CONSTITUTES AN UNPUBLISHED WORK OF " 
    + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
    + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " + "COPIED, OR EXTRACTED " 
    + "WITHOUT WRITTEN PERMISSION " + "OF EXAMPLE " 
    + "CORP. 555-0100 ";

    /**
     * Deserializes an object from its byte array.
     *
     * @param mySerializedObject 
     *            The byte array format of the object.
     *
     * @return Object. the reconstructed object.
     *
     * @exception IOException 
     *            A(n) IOException object.
     * @exception ClassNotFoundException 
     *            A(n) ClassNotFoundException object.
     */
    public Object deserialize(byte[] mySerializedObject)
            throws IOException, ClassNotFoundException {

        ByteArrayInputStream myBAInput = null;
        ObjectInputStream myInpStream = null;

        // A null array throws NullPointerException here, because ByteArrayInputStream reads its
        // length.
        myBAInput = new ByteArrayInputStream(mySerializedObject);
        // The constructor reads the stream header at once. An empty or truncated array throws an
        // IOException before readObject is reached.
        myInpStream = new ObjectInputStream(myBAInput);
        // A class that is not on the classpath raises ClassNotFoundException. The caller must cast
        // the result.
        return myInpStream.readObject();
    }

    /**
     * Serializes an object into a byte array.
     *
     * @param myObject The Java object to serialize.
     * @return  byte[] the serialized object
     * @exception IOException Thrown if the Java Object can not be serialized.
     */
    public byte[] serialize(Object myObject) throws IOException {
        ByteArrayOutputStream myBA = null;
        ObjectOutputStream myObjStream = null;

        // Each call writes a fresh stream header, so every result can be read back alone by
        // deserialize.
        myBA = new ByteArrayOutputStream();

        myObjStream = new ObjectOutputStream(myBA);
        // A non-serializable object in the graph throws NotSerializableException, an IOException.
        // A null object is written as a null reference and reads back as null.
        myObjStream.writeObject(myObject);
        // Closing flushes the buffered block data into myBA. Calling toByteArray before this could
        // return incomplete bytes.
        myObjStream.close();

        // Closing a ByteArrayOutputStream has no effect, so reading its bytes after close is
        // valid.
        return (myBA.toByteArray());
    }

}
