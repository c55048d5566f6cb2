package com.ibm.btt.dojo.tag;

import com.ibm.btt.cs.html.DSEJspContextServices;

/**
 * Builds the request parameters (bttParams) a widget posts to the channel, as
 * a JavaScript object literal: the session, application and page of the
 * current page, plus what the widget runs: an operation, a new flow (its
 * "start" event, or the event given) or an event of the current flow.
 */
public class ChannelParameterHelper {

	/**
	 * Only one kind of request is written. A non-empty operationId wins over flowId, and flowId
	 * wins over flowEvent. With all three empty, only the session, application and page ids are
	 * written.
	 */
	public static String getParameters(DSEJspContextServices utb, String flowEvent, String flowId,
			String operationId) {
		StringBuffer sb = new StringBuffer("{");
		append(sb, "dse_sessionId", utb.getSessionId());
		append(sb, "dse_applicationId", utb.getApplicationSessionId());
		append(sb, "dse_pageId", utb.getValue("dse_pageId"));
		if (!isEmpty(operationId)) {
			append(sb, "dse_operationName", operationId);
		} else if (!isEmpty(flowId)) {
			append(sb, "dse_operationName", flowId);
			// A flow given without an event is started at its "start" event.
			append(sb, "dse_nextEventName", isEmpty(flowEvent) ? "start" : flowEvent);
		} else if (!isEmpty(flowEvent)) {
			// An event on its own continues the flow the page belongs to, so the page's operation,
			// processor and processor state go with it.
			append(sb, "dse_operationName", utb.getValue("dse_operationName"));
			append(sb, "dse_processorId", utb.getValue("dse_processorId"));
			append(sb, "dse_processorState", utb.getValue("dse_processorState"));
			append(sb, "dse_nextEventName", flowEvent);
		}
		return sb.append("}").toString();
	}

	/**
	 * Writes the values as a JavaScript object whose values are strings, except the channel
	 * parameters (bttParams), written as the object getParameters gives.
	 */
	public static void writeObject(StringBuilder buffer, java.util.Map<String, ?> values) {
		StringBuffer sb = new StringBuffer("{");
		for (java.util.Map.Entry<String, ?> entry : values.entrySet()) {
			if ("bttParams".equals(entry.getKey()) && entry.getValue() != null) {
				// This value is appended as it stands, with no quotes and no escaping, because it
				// is already the object literal from getParameters.
				sb.append(sb.length() > 1 ? ", " : "").append("bttParams:").append(entry.getValue());
			} else {
				append(sb, "'" + entry.getKey() + "'", entry.getValue());
			}
		}
		buffer.append(sb.append("}"));
	}

	/**
	 * A null value writes nothing, not even the key. A separator is added only once something
	 * follows the opening brace.
	 */
	private static void append(StringBuffer sb, String name, Object value) {
		if (value == null)
			return;
		if (sb.length() > 1)
			sb.append(", ");
		sb.append(name).append(":'").append(StrEscapeUtil.escapeForJS(value.toString())).append("'");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
