/*
 * Collects string constants shared by the XHTML dojo tags: attribute and JSON key names, xui
 * widget type names, and dojo widget class names. Types that implement or extend it, such as
 * DojoConfigTag and NameDijitMap, use these names unqualified, along with those inherited from
 * DojoConstants.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoConstants;

/**
 * This interface contains the constants used by the XHTML dojo tags,
 * such as attribute names, xui widget types and dojo widget classes.
 */
public interface XHTMLDojoConstants extends DojoConstants {

	/**
	 * Copyright declaration
	 */
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";	
    
    /**
     * Used by DojoConfigTag to emit a script element with type text/javascript.
     */
    public static final String SCRIPT = "script";
    public static final String SCRIPT_TYPE = "type";
    public static final String SCRIPT_TYPE_JAVASCRIPT = "text/javascript";
	
    /**
     * Key names for widget configuration entries and tag attributes; each value is the literal key
     * text as it appears in markup or JSON.
     */
    public static final String DATANAME = "dataName";
    public static final String DATANAMEFORLIST = "dataNameForList";
    public static final String DATANAMEFORTREECONTENT = "dataNameForTreeContent";
    /**
     * The xui type is read from the "name" key, whatever the constant is called; DojoConfigTag
     * removes that key once it has read the type.
     */
    public static final String XUITYPE = "name"; //$NON-NLS-1$
    public static final String FLOWEVENT = "flowEvent";
    public static final String FLOWID = "flowId";
    public static final String OPERATIONID = "operationId";
    public static final String EXTRAPARAMS = "extraParams";
    public static final String ISEDITABLE = "isEditable";
    public static final String TEXTWRAP = "textWrap";
    public static final String STYLE = "style";    
    public static final String ALT = "alt";
    /**
     * Holds a servlet name rather than an attribute key.
     */
    public static final String UPLOADURL = "FileUploadServlet"; //$NON-NLS-1$
    public static final String ISPAGEABLE = "isPageable";
    public static final String PAGINATIONWHENLOADING = "paginationWhenLoading";
    public static final String SELECTIONMODE = "selectionMode";
    public static final String SELECTIONREQUIRED = "selectionRequired";
    public static final String DIRECTPAGINATION = "directPagination";
    public static final String TIMEOUT = "timeout";
    public static final String OPERATIONNAME = "operationName";
    public static final String SORTENABLED = "sortEnabled";
    public static final String ROWSPERPAGE = "rowsPerPage";
    public static final String ISACTIONABLE = "isActionable";
    public static final String DATANAMEFORLINK = "dataNameForLink";
    public static final String DATANAMEFORTOOLTIP = "dataNameForTooltip";
    public static final String DATANAMEFORCLICKABLE = "dataNameForClickable";
    public static final String FROZENCOLUMNNUM = "frozenColumnNum";
    
    /**
     * xui type names. Incoming "name" values must match them exactly, case included, for
     * NameDijitMap to supply a dojoType. For example "text" would find no entry while "Text"
     * would.
     */
    public static final String XUI_LABEL = "Label"; //$NON-NLS-1$
    public static final String XUI_BUTTON = "Button"; //$NON-NLS-1$
    public static final String XUI_LINK = "Link"; //$NON-NLS-1$
    public static final String XUI_CHECKBOX = "CheckBox"; //$NON-NLS-1$
    public static final String XUI_COMBO = "Combo"; //$NON-NLS-1$
    public static final String XUI_IMAGE = "Image"; //$NON-NLS-1$
    public static final String XUI_TEXT = "Text"; //$NON-NLS-1$
    public static final String XUI_TEXTAREA = "TextArea"; //$NON-NLS-1$
    public static final String XUI_RADIO = "Radio"; //$NON-NLS-1$
    public static final String XUI_SELECTLIST = "SelectList"; //$NON-NLS-1$
    public static final String XUI_RICHTEXT = "RichText"; //$NON-NLS-1$
    public static final String XUI_FORM = "Form"; //$NON-NLS-1$
    public static final String XUI_GROUP = "Group"; //$NON-NLS-1$
    public static final String XUI_TABLE = "Table"; //$NON-NLS-1$
    public static final String XUI_TREE = "Tree"; //$NON-NLS-1$
    public static final String XUI_MESSAGE = "Message"; //$NON-NLS-1$
    public static final String XUI_FILEUPLOAD = "FileUpload"; //$NON-NLS-1$
    public static final String XUI_HIDDENFIELD = "HiddenField"; //$NON-NLS-1$
    public static final String XUI_TABBEDPANE = "TabbedPane"; //$NON-NLS-1$
    public static final String XUI_CONTENTPANE = "ContentPane"; //$NON-NLS-1$
    public static final String XUI_SCRIPT = "Script"; //$NON-NLS-1$
    public static final String XUI_MULTISELECT = "MultiSelect"; //$NON-NLS-1$
    public static final String XUI_CHECKEDMULTISELECT = "CheckedMultiSelect"; //$NON-NLS-1$
    /**
     * This extended checked multi select maps to the enhanced multi select class, not to the
     * checked one.
     */
    public static final String XUI_CHECKEDMULTISELECTEXT = "CheckedMultiSelectExt"; //$NON-NLS-1$
    public static final String XUI_REPETITIVEPANEL = "RepetitivePanel"; //$NON-NLS-1$
    
    /**
     * Dojo class names kept as constants because NameDijitMap refers to them by name; its other
     * class names are inline literals.
     */
    public static final String DOJOSCRIPT = "com.ibm.btt.dijit.Script";
    public static final String DOJOMULTISELECT = "com.ibm.btt.dijit.MultiSelect";
    public static final String DOJOCHECKEDMULTISELECT = "com.ibm.btt.dijit.CheckedMultiSelect";
    public static final String DOJOENHANCEDMULTISELECT = "com.ibm.btt.dijit.EnhancedMultiSelect";
    
}
