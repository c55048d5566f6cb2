package com.ibm.btt.base.types;

/**
 * A class containing a key value, and the key's type.
 * 
 * 
 */
public class DSEKey implements Key {
  private static final String COPYRIGHT = 
   "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 " +
   "(C) Copyright Acme Corp. 2000 All Rights Reserved. US Government Users " +
   "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
   "Schedule Contract with Acme Corp ";

  /**
   * Both fields are fixed at construction, so a key's value and type never change afterwards.
   */
  final Object keyValue;
  final Type type;
  
  /**
   * Constructor
   * 
   * @param keyValue Key value
   * @param type     Key type
   */
  public DSEKey(Object keyValue, Type type) {
    this.keyValue = keyValue;
    this.type = type;
  }


  /**
   * Is the given key equal to this key?
   * 
   * @param key key to compare this key to 
   * 
   */
  public boolean equals(Key key) {
    // Equality is decided by this key's type's key builder, so a null type throws here; this
    // overloads rather than overrides Object.equals, so hash-based collections do not use it.
    return getType().getKeyBuilder().checkEquality(this, key);
  }


  /**
   * Get the key's value.
   * 
   * @return    The key's value 
   * 
   */
  public Object getKeyValue() {
    return keyValue;
  }

  /**
   * Get the key's type. 
   * 
   * @return   The key's type  
   * 
   */
  public Type getType() {
    return type;
  }
}
