package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.util.Hashtable;

/**
 * Property descriptor for Integer values.
 */
public class IntegerPropertyDescriptor extends AbstractPropertyDescriptor {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-555-0100 ";

    /**
     * Empty constructor used to create objects dynamically.
     */
    public IntegerPropertyDescriptor() {
        super();
    }

    /**
     * Creates a new PropertyDescriptor with the given name and key/value pairs.
     */
    public IntegerPropertyDescriptor(String name, Hashtable keyValuePairs) throws DSETypeException {
        this(name, keyValuePairs, null);
    }
    
    /**
     * Creates a new PropertyDescriptor with the given name and key/value pairs.
     */
    public IntegerPropertyDescriptor(String name, Hashtable keyValuePairs, String typeName) 
    																	throws DSETypeException {
        super(name, keyValuePairs, typeName);
        
        if(keyValuePairs != null) {
            String initialValue = (String)keyValuePairs.get("initialValue");
            if(initialValue != null) {
                // A non-numeric initialValue throws NumberFormatException from the constructor.
                setInitialValue(Integer.valueOf(initialValue));
            }
        }
    }

    /**
     * Nothing to apply from a default descriptor for this type.
     */
    @Override
    public void applyDefaultDescriptorForType(PropertyDescription defaultDescriptor) {
    }
    
    /**
     * Returns the given value itself; Integer values are immutable.
     */
    @Override
    public Object cloneDescriptee(Object value) throws DSETypeException {
        // Returning the same reference is enough because Integer instances cannot change.
        return value;
    }

    @Override
    public Class getImplClass() {
        return Integer.class;
    }
}
