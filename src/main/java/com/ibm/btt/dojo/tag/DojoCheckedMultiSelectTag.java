/*
 * Subclasses the multi-select tag and changes only the widget name it reports, so all other
 * behaviour is inherited unchanged.
 */
package com.ibm.btt.dojo.tag;

public class DojoCheckedMultiSelectTag extends DojoMultiSelectTag {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Acme Widgets Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS CO. 555-555-0100 ";

	@Override
    protected String getWidgetName() {
        return "com.ibm.btt.dijit.CheckedMultiSelect";
    }
}
