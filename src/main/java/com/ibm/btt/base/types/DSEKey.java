package com.ibm.btt.base.types;

/**
 * DSEKey is the basic implementation of the <code>Key</code> interface.
 * Equality is decided by the key builder of the key's type.
 * 
 * @see com.ibm.btt.base.types.Key
 */
public
class
DSEKey
implements Key
{
   /** COPYRIGHT */
  public static final String COPYRIGHT =
       "Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 "; 
       
  final Object keyValue;
  final Type type;

  /**
   * This constructor is used for creating <code>Key</code> objects.
	*/
	public 
  DSEKey(Object keyValue, Type type) 
  {
		this.keyValue = keyValue;
		this.type = type;
	}

	/**
	 * Compares equality of the calling <code>Key</code> object to the given key,
	 * using the key builder of this key's type.
	 */
	public boolean 
  equals(Key key) 
  {
    // Equality is decided by the type's key builder, so a key with a null type fails here. This
    // method takes a Key and does not override Object.equals.
    return getType().getKeyBuilder().checkEquality(this, key);
	}

	/**
	 * Returns the key value of the calling <code>Key</code> object.
	 */
	public Object 
  getKeyValue() 
  {
		return keyValue;
	}

	/**
	 * Returns the type of the calling <code>Key</code> object.
	 */
	public Type 
  getType() 
  {
		return type;
	}
}
