/*
 * A mutable holder that pairs a macro tagName parameter's name with its default value; MacroDef
 * builds one from each tagName sub-tag. No validation happens here, and the reserved-name check is
 * done in MacroDef before construction.
 */
package com.ibm.btt.config.impl.macro;

public class TagName {
	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-010-0100 ";

	private String tagName;
    private String defaultValue;

    /**
     * Leaves both fields null until the setters are called.
     */
    public TagName(){
        
    }
    
    public TagName(String tagName, String defaultValue){
        this.tagName = tagName;
        this.defaultValue = defaultValue;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    

}
