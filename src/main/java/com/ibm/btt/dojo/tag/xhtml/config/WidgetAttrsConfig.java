package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * How the attributes of a widget of the widgets config (DojoConfigTag) are evaluated; the config of
 * each widget type is the element of WidgetAttrsConfig.xml with that type as id. This one gives a
 * widget the channel parameters (bttParams) of its flow event, flow or operation and, for its
 * context field dataName, the name and the value.
 */
public class WidgetAttrsConfig {

	protected static final BTTLog log = BTTLogFactory.getLog(WidgetAttrsConfig.class.getName());

	/**
	 * The three routing keys and dataName are removed even when blank, so they never reach the
	 * output. The same object is changed and returned.
	 */
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag) {
		String flowEvent = (String) widget.remove("flowEvent");
		String flowId = (String) widget.remove("flowId");
		String operationId = (String) widget.remove("operationId");
		// One non-blank key is enough, and all three, blank ones included, are passed on.
		if (!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)) {
			widget.put("bttParams", ChannelParameterHelper.getParameters(
					(DSEJspContextServices) configTag.getJspContextServices(), flowEvent, flowId, operationId));
		}
		String dataName = (String) widget.remove("dataName");
		if (!isEmpty(dataName)) {
			widget.put("name", dataName);
			widget.put("value", configTag.getConfigUtil().getStringValue(dataName));
		}
		return widget;
	}

	/**
	 * A whitespace-only string counts as empty.
	 */
	protected boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
