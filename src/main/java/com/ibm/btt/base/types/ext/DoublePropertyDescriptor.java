package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

/**
 * Descriptor for the Double type.
 */
public class DoublePropertyDescriptor extends AbstractPropertyDescriptor {

    /** Copyright notice. */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

    /**
     * Instantiates a new DoublePropertyDescriptor object.
     *
     */
    public DoublePropertyDescriptor() {
        super();
    }

    /**
     * Instantiates a new DoublePropertyDescriptor object.
     *
     * @param name the name
     * @param keyValuePairs the key value pairs
     *
     * @throws DSETypeException the DSE type exception
     */
    public DoublePropertyDescriptor(String name, Hashtable keyValuePairs)
            throws DSETypeException {
        this(name, keyValuePairs, null);
    }

    /**
     * Instantiates a new DoublePropertyDescriptor object.
     *
     * @param name the name
     * @param keyValuePairs the key value pairs
     * @param typeName the type name
     *
     * @throws DSETypeException the DSE type exception
     */
    public DoublePropertyDescriptor(String name, Hashtable keyValuePairs,
            String typeName) throws DSETypeException {
        // The superclass is built first, so it sees the raw key value pairs before the initial
        // value is converted here.
        super(name, keyValuePairs, typeName);

        // A null table is accepted and leaves the descriptor with no initial value of its own.
        if (keyValuePairs != null) {
            String initialValue = (String) keyValuePairs.get("initialValue"); //$NON-NLS-1$
            if (initialValue != null) {
                // The text is parsed with Double.valueOf, so a value such as "1.5e3" gives 1500.0;
                // text that does not parse throws NumberFormatException, which is not wrapped in a
                // DSETypeException.
                setInitialValue(Double.valueOf(initialValue));
            }
        }
    }

    /**
     * Clones the given descriptee.  Does nothing because Doubles are
     * immutable.
     *
     * @param dseTypeObject the object to clone
     * @return Object the passed in dseTypeObject
     * @throws DSETypeException the DSE type exception
     */
    public Object cloneDescriptee(Object dseTypeObject) throws DSETypeException {
        // Doubles are immutable, so handing back the same instance is enough; callers get the
        // identical object, not a copy.
        return dseTypeObject;
    }

    /**
     * Gets the implementation class.
     *
     * @return Class the implementation class
     */
    public Class getImplClass() {

        // Values described by this descriptor are expected to be java.lang.Double instances.
        return Double.class;
    }
}
