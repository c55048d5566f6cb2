/*
 * Holds the lookup table from xui widget type names to dojo widget class names. The type names are
 * the values found under the "name" key of a widget config, and the class names are what
 * DojoConfigTag writes as dojoType for each typed widget.
 */
package com.ibm.btt.dojo.tag.xhtml;

import java.util.HashMap;

/**
 * Maps xui widget types to dojo widget classes.
 */
public interface NameDijitMap extends XHTMLDojoConstants {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Interface fields are implicitly final, but only the reference is; the map is an ordinary
     * mutable HashMap filled by the instance initializer of an anonymous subclass. Types absent
     * from it leave widgets without a dojoType.
     */
    public static HashMap<String, String> mapper = new HashMap<String, String>() {
        {
            put(XUI_LABEL, "com.ibm.btt.dijit.Label"); //$NON-NLS-1$
            put(XUI_BUTTON, "com.ibm.btt.dijit.Button"); //$NON-NLS-1$
            put(XUI_LINK, "com.ibm.btt.dijit.Anchor"); //$NON-NLS-1$
            put(XUI_CHECKBOX, "com.ibm.btt.dijit.CheckBox"); //$NON-NLS-1$
            put(XUI_COMBO, "com.ibm.btt.dijit.ComboBox"); //$NON-NLS-1$
            put(XUI_IMAGE, "com.ibm.btt.dijit.Image"); //$NON-NLS-1$
            // Text is the only type mapped to a stock dojo form class; every other value names a
            // class in the toolkit's own dijit package.
            put(XUI_TEXT, "dijit.form.TextBox"); //$NON-NLS-1$
            put(XUI_TEXTAREA, "com.ibm.btt.dijit.TextArea"); //$NON-NLS-1$
            put(XUI_RADIO, "com.ibm.btt.dijit.RadioButton"); //$NON-NLS-1$
            put(XUI_SELECTLIST, "com.ibm.btt.dijit.Select"); //$NON-NLS-1$
            put(XUI_RICHTEXT, "com.ibm.btt.dijit.RichTextEditor"); //$NON-NLS-1$
            put(XUI_FORM, "com.ibm.btt.dijit.Form"); //$NON-NLS-1$
            put(XUI_GROUP, "com.ibm.btt.dijit.Group"); //$NON-NLS-1$
            // Several entries do not share their key's name: Table maps to Grid, Link to Anchor,
            // HiddenField to Hidden.
            put(XUI_TABLE, "com.ibm.btt.dijit.Grid"); //$NON-NLS-1$
            put(XUI_TREE, "com.ibm.btt.dijit.Tree"); //$NON-NLS-1$
            put(XUI_MESSAGE, "com.ibm.btt.dijit.Message"); //$NON-NLS-1$
            put(XUI_FILEUPLOAD, "com.ibm.btt.dijit.FileUpload"); //$NON-NLS-1$
            put(XUI_HIDDENFIELD, "com.ibm.btt.dijit.Hidden"); //$NON-NLS-1$
            put(XUI_TABBEDPANE, "com.ibm.btt.dijit.TabbedPane"); //$NON-NLS-1$
            put(XUI_CONTENTPANE, "com.ibm.btt.dijit.ContentPane"); //$NON-NLS-1$
            // The next four values come from XHTMLDojoConstants, so changing those constants
            // changes this table too; CheckedMultiSelectExt maps to the EnhancedMultiSelect class.
            put(XUI_SCRIPT, DOJOSCRIPT);
            put(XUI_MULTISELECT, DOJOMULTISELECT);
            put(XUI_CHECKEDMULTISELECT, DOJOCHECKEDMULTISELECT);
            put(XUI_CHECKEDMULTISELECTEXT, DOJOENHANCEDMULTISELECT);
            put(XUI_REPETITIVEPANEL, "com.ibm.btt.dijit.RepetitivePanel"); //$NON-NLS-1$
        }
    };

}
