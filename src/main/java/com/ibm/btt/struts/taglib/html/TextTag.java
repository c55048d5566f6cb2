/*
 * Struts field tag that renders an HTML text input, relying on BaseFieldTag for the markup and
 * value handling.
 */
package com.ibm.btt.struts.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

public class TextTag extends BaseFieldTag {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Constructor for TextTag.
	 */
	public TextTag() {
		// BaseFieldTag writes this value as the input's type attribute.
		this.type = "text";
	}

}
