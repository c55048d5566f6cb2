package com.ibm.btt.dojo.tag.xhtml.config;

import java.util.Map;

/**
 * A column of a table of the widgets config (see TableAttrs).
 */
public interface ColumnAttr {

	/** The column's attributes, the parameters of its sorting. */
	Map<String, String> getAttributes();

	String getDataName();

	String getType();

	String getDataNameForLink();

	String getDataNameForTooltip();

	String getDataNameForClickable();

	String getColumnTooltip();

	String getLevel();

	String getColSpan();

	String getRowSpan();

	String getWidth();

	String getId();

	boolean isRepeat();

	/** Writes the cell of the grid layout. */
	void writeCode(StringBuilder buffer);
}
