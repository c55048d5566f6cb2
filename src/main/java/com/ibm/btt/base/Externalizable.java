package com.ibm.btt.base;

import java.io.IOException;

/**
 * The Externalizable interface allows
 * implementing classes to match the
 * java.io.Externalizable interface and add
 * additional methods needed for BTT.
 */

public interface Externalizable extends java.io.Externalizable
{


    //@formatter:off
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials "
    							+ "Copyright(C) 2000 - 2017 Example Co., Inc. - All Rights Reserved"
    							+ " Highly Confidential Material - All Rights Reserved"
    							+ " THE INFORMATION CONTAINED HEREIN CONSTITUTES"
    							+ " AN UNPUBLISHED WORK OF EXAMPLE CO., INC."
    							+ " ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED,"
    							+ " COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CO., INC. 555-555-0100 ";
    //@formatter:on

    
    /**
     * Returns the name of the object as it will
     * be stored and displayed.
     * @return String, represents the name of the
     * object.
     */
    public String getName();

    /**
     * Initializes this object from the given tag.
     * @param tag of type Tag, represents
     * the tag from which this object is initialized.
     * @return Object, represents the object
     * which was initialized in this function.
     * @throws IOException, represents a failure
     * in reading the tag.
     * @throws DSEException if unable to initialize the object
     */
    public Object initializeFrom(Tag tag) throws java.io.IOException,
            DSEException;


    /**
     * Reads the object from the stored files.
     * @throws IOException, represents an IO exception when reading of the specific stream fails.
     * @see Externalizable#writeExternal()
     */
    public void readExternal() throws IOException;


    /**
     * Sets the name of this object.
     * @param name of type String, represents the new
     * name of the object.
     */
    public void setName(String name);


    /**
     * Returns a Vector of the Strings contained
     * by this object.
     * @return Vector of <code>String</code> objects.
     * @see Externalizable#toTags()
     */
    public Vector toStrings();


    /**
     * Will return a vector of all of this
     * objects component parts as tags.
     * @exception IOException, represents an IO exception when Externalizing the tags.
     * @return Vector of <code>Tag</code> objects.
     */
    public Vector toTags() throws java.io.IOException;

    
    /**
     * Returns an Externalizer
     * object capable of managing the
     * subobjects of this object for its
     * specific class type. 
     */
    public Externalizer externalizer() throws IOException;

    
    /**
     * Write all of the objects data as tags to a tag file.
     * @throws IOException, represents an IO exception writing objects data as tags to a file.
     */
    public void writeExternal() throws IOException;

    
    /**
     * The removeExternal method is used to remove the files associated
     * with the object.
     * @throws IOException, represents an IO exception when removing the file, external to objects.
     */
    public void removeExternal() throws IOException;
    
    
}
