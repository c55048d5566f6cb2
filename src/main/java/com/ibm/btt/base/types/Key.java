package com.ibm.btt.base.types;

/**
 * Interface for representing keys in a KCollection
 */
public interface Key
{
  
  /**
   * Determines whether this Key is equal to another Key.
   * Equality is determined based on the key value, not on Key itself.
   * Note: Two Keys of different Key classes may return true
   * if their underlying key values of same Java type are equal.
   *
   * @param key The Key to comapre with this Key.
   * @return True if ths Keys are equal.
   */
  boolean equals(Key key);
  
  /**
   * @return Returns the key.
   */
  public Object getKeyValue();
  
  /**
   * @return Returns the type of the object from which the
   * Key was built.
   */
  public Type getType();
  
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
