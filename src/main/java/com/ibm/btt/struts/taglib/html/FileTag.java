package com.ibm.btt.struts.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

/**
 * Custom tag that renders an HTML input element of type set to "file".
 */

public class FileTag extends BaseFieldTag {
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft ";

    public FileTag() {
        super();
        // The type is set in the constructor so the inherited rendering writes an input of type
        // file.
        this.type = "file";
    }

}
