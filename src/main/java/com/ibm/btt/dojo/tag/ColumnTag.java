package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.dojo.tag.xhtml.config.ColumnAttr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * A column of the enclosing DojoTableTag: the grid cell that shows the row field dataName, with the
 * other attributes of the tag (header name, width, colSpan, rowSpan, styles...). Its type (given,
 * else the one of the field in the first row) and widget attributes (the parameters of that field's
 * type) give the column's sorting; level, colSpan, rowSpan and repeat place it in a multi-row header.
 */
public class ColumnTag extends AbstractBodyTag implements ColumnAttr {

	protected DojoTableTag table;

	protected String type;

	protected Map<String, Object> widgetAttributes = new HashMap<String, Object>();

	/**
	 * initAttributes reads the list name from table, so the ancestor must be found first. With no
	 * DojoTableTag around the column, table is null and initialization throws.
	 */
	public void doTag() throws JspException {
		table = (DojoTableTag) findAncestorWithClass(this, DojoTableTag.class);
		initAttributes();
		table.addColumn(this);
	}

	/**
	 * Type and widget attributes come from the first row only. An empty or missing list, an empty
	 * dataName or a field absent from that row leaves the widget attributes empty and the type as
	 * the tag gave it.
	 */
	protected void initAttributes() {
		super.initAttributes();
		type = attributes.get("type");
		DataElement list = getJspContextServices().getElement(table.getDataNameForList());
		if (list instanceof IndexedCollection && !isEmpty(dataName)) {
			DataElement row = ((IndexedCollection) list).tryGetElementAt(0);
			// The first row is cast to KeyedCollection; any other element throws
			// ClassCastException.
			DataElement field = row == null ? null : table.tryGetElementInKeyedColl((KeyedCollection) row, dataName);
			if (field != null) {
				widgetAttributes.putAll(getSingleFieldTypeParams(field));
				if (isEmpty(type)) {
					type = getTypeByImplClass(getSingleFieldTypeImplClass(field));
				}
			}
		}
	}

	protected String getTagName() {
		return null;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getWidgetAttributes() {
		return widgetAttributes;
	}

	/** The row fields of the widgets a cell shows (comma-separated dataNameListForMultiWgt). */
	public List<String> getDataNameListForMultiWgt() {
		String names = attributes.get("dataNameListForMultiWgt");
		// The value is split on commas and nothing is trimmed, so "a, b" gives "a" and " b". A
		// non-empty value gives a fixed-size list.
		return isEmpty(names) ? new ArrayList<String>() : Arrays.asList(names.split(","));
	}
}
