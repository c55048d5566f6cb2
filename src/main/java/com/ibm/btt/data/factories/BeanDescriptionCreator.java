/*
 * Builds a BeanDescription from the runtime class of the object it is given, so the description
 * depends only on the object's type and never on its field values.
 */
package com.ibm.btt.data.factories;

import com.ibm.btt.data.IDescription;
import com.ibm.btt.data.IDescriptionCreator;
import com.ibm.btt.data.structure.BeanDescription;

public class BeanDescriptionCreator implements IDescriptionCreator {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";

    @Override
    public IDescription createDescription(Object raw) {
        // Passing null throws NullPointerException at getClass, before any description is built.
        return new BeanDescription(raw.getClass());
    }

}
