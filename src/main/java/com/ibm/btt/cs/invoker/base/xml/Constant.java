package com.ibm.btt.cs.invoker.base.xml;

/**
 * Static constants used for building and tokenizing the XML strings.
 */

public class Constant
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2006 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$

    // Tag special characters
    public static final String Tag_Prefix = "<";    //$NON-NLS-1$
    public static final String Tag_Subfix = ">";    //$NON-NLS-1$ 
    public static final String EndTag_Prefix = "</";   //$NON-NLS-1$
    public static final String EndTag_Subfix = "/>";      //$NON-NLS-1$
    public static final String Slash = "/";       //$NON-NLS-1$
    /**
     * DateType_Length must equal the length of this key; XMLTokenizer uses it to skip past
     * "dataType=" when reading the type.
     */
    public static final String DataType_Key = "dataType=";      //$NON-NLS-1$
    // length of DataType_Key
    public static final int DateType_Length = 9;
    public static final String Space = " ";  //$NON-NLS-1$
    /**
     * Not a tag text; XMLTokenizer puts this into the dataType of a token built from a closing tag
     * like </Name>.
     */
    public static final String XML_ClosingTag = "XML_ClosingTag";     //$NON-NLS-1$
}
