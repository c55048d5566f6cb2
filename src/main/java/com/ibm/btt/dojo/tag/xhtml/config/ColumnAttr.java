package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.ChannelParameterHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column of a table: a DojoTableTag's ColumnTag, or a column of a table of the widgets config (see
 * TableAttrs). Its placing and cell settings are attributes of the same names.
 */
public interface ColumnAttr {

	/** The column's attributes, the parameters of its sorting. */
	Map<String, String> getAttributes();

	String getDataName();

	String getType();

	/**
	 * These defaults read and write the map from getAttributes(), so it must be the column's own
	 * map. The setters change what writeCode and the comparators later write.
	 */
	default String getDataNameForLink() {
		return getAttributes().get("dataNameForLink");
	}

	default String getDataNameForTooltip() {
		return getAttributes().get("dataNameForTooltip");
	}

	default String getDataNameForClickable() {
		return getAttributes().get("dataNameForClickable");
	}

	default String getColumnTooltip() {
		return getAttributes().get("columnTooltip");
	}

	default String getLevel() {
		return getAttributes().get("level");
	}

	default String getColSpan() {
		return getAttributes().get("colSpan");
	}

	default void setColSpan(String colSpan) {
		getAttributes().put("colSpan", colSpan);
	}

	default String getRowSpan() {
		return getAttributes().get("rowSpan");
	}

	default String getWidth() {
		return getAttributes().get("width");
	}

	default void setWidth(String width) {
		getAttributes().put("width", width);
	}

	default String getId() {
		return getAttributes().get("id");
	}

	default void setId(String id) {
		getAttributes().put("id", id);
	}

	/**
	 * Only the exact lower-case "true" counts.
	 */
	default boolean isRepeat() {
		return "true".equals(getAttributes().get("repeat"));
	}

	/** Writes the cell of the grid layout. */
	default void writeCode(StringBuilder buffer) {
		Map<String, String> cell = new LinkedHashMap<String, String>();
		cell.put("field", getDataName());
		// field comes first in output order, but an attribute named "field" replaces the data
		// name.
		cell.putAll(getAttributes());
		ChannelParameterHelper.writeObject(buffer, cell);
	}
}
