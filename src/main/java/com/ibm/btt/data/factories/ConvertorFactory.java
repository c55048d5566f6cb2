/*
 * Static factory that wraps a ConverterDescription in a new Convertor on each call; nothing is
 * cached, so two calls with the same description return distinct instances.
 */
package com.ibm.btt.data.factories;

import com.ibm.btt.data.Convertor;
import com.ibm.btt.data.structure.ConverterDescription;

public class ConvertorFactory {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";

    public static Convertor create(ConverterDescription convertorDescription) {
        return new Convertor(convertorDescription);
    }
}
