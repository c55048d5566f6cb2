package com.ibm.btt.base.types;

import java.net.URL;
import java.util.Enumeration;

/**
 * This interface specifies methods to externalize Types.
 * <p/>
 * 
 */
public interface TypeExternalizer
{
	/**
	 * Interface fields are implicitly static, so implementers share this string and do not get a
	 * copy each.
	 */
	public static final String COPYRIGHT = 
		"Sample Vendor(R) Multichannel Bank Transformation Toolkit " + 
		"Source Materials " + 
		"Copyright(C) 2000 - 2017 Sample Vendor Corp." + 
		" - All Rights Reserved " + 
		"Highly Confidential Material" +
		" - All Rights Reserved " + 
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " + 
		"UNPUBLISHED WORK OF SAMPLE VENDOR CORP. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +		
		"WRITTEN PERMISSION OF SAMPLE VENDOR CORP. " +
		"555-555-0100 "; 
	
    /** 
     * Adds a type.
     *
     * @param aType        The Type to add.
     *
     * @return the resulting Type.
     *  
     */
    Type addType(Type aType) throws DSETypeException;

    /** 
     * Augments the current repository of type definitions.
     *
     * @param aURL         The URL of the file containing the type definitions.
     *
     * 
     */
    void augment(URL aURL) throws DSETypeException;

    /** 
     * Returns a Type.
     *
     * @param name         The name of the Type to return.
     *
     * @return The named Type.
     *  
     */
    Type getType(String name) throws DSETypeException;

    /** 
     * Returns an <code>Enumeration</code> of all types registered
     * by the Externalizer.
     *
     */
    Enumeration getTypes();

    /** 
     * Returns an object for the named token.
     *
     * @param name         The name of the token.
     *
     * 
     */
    Object readObject(String name) throws DSETypeException;
}
