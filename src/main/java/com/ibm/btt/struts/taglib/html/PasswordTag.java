/*
 * Struts text-field tag preset to render a password input.
 */
package com.ibm.btt.struts.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

public class PasswordTag extends BaseFieldTag {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";
	

    /**
     * Create the password tag
     */
    public PasswordTag() {
        super();
        // BaseFieldTag writes this value as the input's type attribute, so the field renders as
        // type="password".
        type = "password";
    }
   
}
