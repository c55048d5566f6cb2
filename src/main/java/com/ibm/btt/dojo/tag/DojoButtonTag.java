package com.ibm.btt.dojo.tag;

/**
 * A button (com.ibm.btt.dijit.Button) that sends the request of its flow event, flow or operation.
 */
public class DojoButtonTag extends AbstractBodyTag {

	protected String getTagName() {
		return "button";
	}

	/**
	 * Widget class the button element is rendered as.
	 */
	protected String getWidgetName() {
		return "com.ibm.btt.dijit.Button";
	}
}
