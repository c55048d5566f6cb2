package com.ibm.btt.cs.invoker.base.xml;

/**
 * Error message constants used by the XML formatting and unformatting.
 */

public class XMLFormatErrorMessage
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2005 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$

    /**
     * Used when a KeyedCollection parent or child was required but another type was given.
     */
    public final static String KEYEDCOLLECTION_EXPECTED_MESSAGE = "Given records has a different type.  KeyedCollection expected";    //$NON-NLS-1$
    public final static String INDEXEDCOLLECTION_EXPECTED_MESSAGE = "Given records has a different type.  IndexedCollection expected";       //$NON-NLS-1$
}
