package com.ibm.btt.dojo.tag;

/**
 * A pane (com.ibm.btt.dijit.ContentPane) holding its body, whose content the request of its flow
 * event, flow or operation replaces.
 */
public class DojoContentPaneTag extends AbstractBodyTag {

	/**
	 * The body content is written inside a div element.
	 */
	protected String getTagName() {
		return "div";
	}

	protected String getWidgetName() {
		return "com.ibm.btt.dijit.ContentPane";
	}
}
