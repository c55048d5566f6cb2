/*
 * Base for leaf format elements: isContainer is fixed to false, so callers, including
 * BaseDecorator.isContainer through rootDecorated, treat any subclass as non-container.
 */
package com.ibm.btt.format;

/**
 * Non-container format element. 
 */
public abstract class FieldFormat extends AbstractFormatElement implements
    FormatElement {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of " +
            "Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
            "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " + 
            "GSA ADP Schedule Contract with Example Vendor ";

    public boolean isContainer() {
        return false;
    }
}
