/*
 * Describes a raw object as a set of named IProperty accessors, looked up singly or as a map, and
 * gives back the object it was built from.
 */
package com.ibm.btt.data;

import java.util.Map;

public interface IDescription {

    public final static String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";
    
    public IProperty getProperty(String propertyName);
    
    public Map<String, ? extends IProperty> getProperties();
    
    public Object getRawObject();
}
