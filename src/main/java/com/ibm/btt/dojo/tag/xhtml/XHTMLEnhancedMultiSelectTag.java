package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoEnhancedMultiSelectTag;

/**
 * an enhanced multi select tag that drops attributes not valid in XHTML.
 */
public class XHTMLEnhancedMultiSelectTag extends DojoEnhancedMultiSelectTag implements XHTMLDojoConstants {

    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Invalid attributes are removed after the parent has set all of its own, so the parent's
     * attributes are filtered too.
     */
    protected void initAttributes() {
        super.initAttributes();
        XHTMLTagUtil.removeInvalidAttrs(getTagName(), attributes);
    }

}
