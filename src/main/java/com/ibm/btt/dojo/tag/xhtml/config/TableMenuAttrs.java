package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * An entry of the context menu of a table of the widgets config: its label and other attributes,
 * and the channel parameters of the flow event, flow or operation it runs.
 */
public class TableMenuAttrs extends WidgetAttrsConfig {

	protected TableAttrs parentTable;

	protected JSONObject menu;

	public void setParentTable(TableAttrs parentTable) {
		this.parentTable = parentTable;
	}

	/**
	 * Keeps the base evaluation (bttParams, name and value) and stores its result for writeCode.
	 */
	public JSONObject evaluateWidgetAttributes(JSONObject menu, DojoConfigTag configTag) {
		this.menu = super.evaluateWidgetAttributes(menu, configTag);
		return this.menu;
	}

	/** Writes the entry of the menu. */
	public void writeCode(StringBuilder buffer) {
		// menu is set only by evaluateWidgetAttributes, so that must run first.
		ChannelParameterHelper.writeObject(buffer, menu);
	}
}
