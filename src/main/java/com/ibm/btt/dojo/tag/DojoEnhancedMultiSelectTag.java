package com.ibm.btt.dojo.tag;

/**
 * A multi-select list rendered as the enhanced widget (com.ibm.btt.dijit.EnhancedMultiSelect).
 */
public class DojoEnhancedMultiSelectTag extends DojoMultiSelectTag {

	/**
	 * Only the widget class differs; options and selection come from DojoMultiSelectTag.
	 */
	protected String getWidgetName() {
		return "com.ibm.btt.dijit.EnhancedMultiSelect";
	}
}
