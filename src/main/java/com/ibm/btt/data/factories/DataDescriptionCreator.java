/*
 * Counterpart of BeanDescriptionCreator for keyed data collections: the object it is given, cast
 * to KeyedCollection, is wrapped in a DataDescription.
 */
package com.ibm.btt.data.factories;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IDescriptionCreator;
import com.ibm.btt.data.structure.DataDescription;

public class DataDescriptionCreator implements IDescriptionCreator {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";

    @Override
    public IDescription createDescription(Object raw) {
        // Unlike the bean path, this keeps the object itself rather than its class. A
        // non-KeyedCollection argument throws ClassCastException, while null passes the cast and
        // reaches DataDescription unchanged.
        return new DataDescription((KeyedCollection) raw);
    }
}
