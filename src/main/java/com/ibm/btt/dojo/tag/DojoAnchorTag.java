package com.ibm.btt.dojo.tag;

/**
 * A link (com.ibm.btt.dijit.Anchor) that sends the request of its flow event, flow or operation.
 */
public class DojoAnchorTag extends AbstractBodyTag {

	protected String getTagName() {
		return "a";
	}

	/**
	 * Widget class the anchor element is rendered as.
	 */
	protected String getWidgetName() {
		return "com.ibm.btt.dijit.Anchor";
	}
}
