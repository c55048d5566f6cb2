package com.ibm.btt.base.types;

/**
 * Interface for defining a way to build keys from Data Elements.
 */

public interface KeyBuilder
{
    
  /**
   * This method builds the appropriate Key from the specified 
   * Data Element based on its Type.
   * 
   * @param dataElement The Data Element from which the Key object is to be 
   *                    constructed.
   * @return            The Key corresponding to the specified Data Element.
   * @throws            DSETypeException if the Key could not be built.
   * @see               <code>Key</code>
   */
  Key buildKey(Object dataElement)
    throws DSETypeException;
  
  /**
   * @return Returns true if this KeyBuilder builds unique keys.
   */
  boolean buildsUniqueKeys();
  
  /**
   * Checks the two specified keys for equality. This method uses the key 
   * values from both Keys and the Key objects themselves to determine exact
   * equality. Unlike <code>Key.equals()</code>, this method does not consider
   * two Key objects of different Java types (classes) to be equal even if the
   * underlying key values are the same.
   * 
   * @see <code>Key</code>
   * @see <code>buildsUniqueKeys</code>
   */
  boolean checkEquality(Key firstKey, Key secondKey);
  
  public static final String COPYRIGHT =
    "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP." +
    " 555-555-0100 ";
}
