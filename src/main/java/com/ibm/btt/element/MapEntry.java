/*
 * Defines a mutable key/value pair whose key and value are both untyped Objects, each read and
 * replaced through its own getter and setter.
 */
package com.ibm.btt.element;

public interface MapEntry {

    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	public Object getKey();

	/**
	 * Unlike java.util.Map.Entry, the key itself can be replaced after the entry is created.
	 */
	public void setKey(Object key);

	public Object getValue();

	public void setValue(Object value);
}
