package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A DataMapperFormat is simply a RecordFormat with exactly two children.
 * The "input" child is first and the "output" child is second.  Then
 * when mapContents() is invoked, the "input" child is used to format
 * the contents of the source Context and the resulting formatted String
 * value is used by the "output" child to unformat it into the destination Context.
 *
 */

public class DataMapperFormat extends RecordFormat {
    /**
     * Copyright
     */
    public static final String COPYRIGHT =
        "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 1998 - 2017 Sample Vendor Co. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
            + "SAMPLE VENDOR CO. 555-555-0100 ";

    /**
     * Creates an empty format.
     */
    public DataMapperFormat() {
    }
    /**
     * Creates a format with the specified name.
     * @param aName
     * @exception IOException Error during initialization.
     */
    public DataMapperFormat(String aName) throws IOException {
        super(aName);
    }
    /**
     * mapContents applies the "input" child to the source Context
     * and applies the "output" child to the destination Context.
     *
     */
    public void mapContents(Context inputContext, Context outputContext)
        throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {

        // This expects exactly two children: the input format at index 0 and the output format at
        // index 1. Having fewer than two throws an index exception.
        FormatElement inputFormat = (FormatElement) getElements().elementAt(0);
        FormatElement outputFormat = (FormatElement) getElements().elementAt(1);

        // The String produced by formatting the source context is the only data passed on to the
        // destination context.
        String contents = inputFormat.format(inputContext);
        outputFormat.unformat(contents, outputContext);
    }
    /**
     * Returns a description of the Externalizable object
     */
    public Vector toStrings() {
        Vector stringsVector = new Vector();
        stringsVector.addElement("<" + getTagName() + ">");
        Enumeration elements = getElements().elements();
        while (elements.hasMoreElements()) {
            // Each child adds its own Vector of lines as a nested entry. tabulate() then indents
            // the lines between the opening and closing tags.
            stringsVector.add(((Externalizable) elements.nextElement()).toStrings());
        }
        stringsVector.addElement("</" + getTagName() + " >");
        stringsVector.tabulate();
        return stringsVector;
    }
}
