package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * A column of the enclosing DojoTableTag: the grid cell that shows the row field dataName, with the
 * other attributes of the tag (header name, width, colSpan, rowSpan, styles...). Its type (given,
 * else the one of the field in the first row) and widget attributes (the parameters of that field's
 * type) give the column's sorting; level, colSpan, rowSpan and repeat place it in a multi-row header.
 */
public class ColumnTag extends AbstractBodyTag {

	protected DojoTableTag table;

	protected String type;

	protected Map<String, Object> widgetAttributes = new HashMap<String, Object>();

	public void doTag() throws JspException {
		table = (DojoTableTag) findAncestorWithClass(this, DojoTableTag.class);
		initAttributes();
		table.addColumn(this);
	}

	protected void initAttributes() {
		super.initAttributes();
		type = attributes.get("type");
		DataElement list = getJspContextServices().getElement(table.getDataNameForList());
		if (list instanceof IndexedCollection && !isEmpty(dataName)) {
			DataElement row = ((IndexedCollection) list).tryGetElementAt(0);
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

	/** Writes the cell of the grid layout. */
	public void writeCode(StringBuilder buffer) {
		Map<String, Object> cell = new LinkedHashMap<String, Object>();
		cell.put("field", dataName);
		cell.putAll(attributes);
		ChannelParameterHelper.writeObject(buffer, cell);
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getWidgetAttributes() {
		return widgetAttributes;
	}

	public String getDataNameForLink() {
		return attributes.get("dataNameForLink");
	}

	public String getDataNameForTooltip() {
		return attributes.get("dataNameForTooltip");
	}

	public String getDataNameForClickable() {
		return attributes.get("dataNameForClickable");
	}

	public String getColumnTooltip() {
		return attributes.get("columnTooltip");
	}

	/** The row fields of the widgets a cell shows (comma-separated dataNameListForMultiWgt). */
	public List<String> getDataNameListForMultiWgt() {
		String names = attributes.get("dataNameListForMultiWgt");
		return isEmpty(names) ? new ArrayList<String>() : Arrays.asList(names.split(","));
	}

	public String getLevel() {
		return attributes.get("level");
	}

	public String getColSpan() {
		return attributes.get("colSpan");
	}

	public void setColSpan(String colSpan) {
		attributes.put("colSpan", colSpan);
	}

	public String getRowSpan() {
		return attributes.get("rowSpan");
	}

	public String getWidth() {
		return attributes.get("width");
	}

	public void setWidth(String width) {
		attributes.put("width", width);
	}

	public String getId() {
		return attributes.get("id");
	}

	public void setId(String id) {
		attributes.put("id", id);
	}

	public boolean isRepeat() {
		return "true".equals(attributes.get("repeat"));
	}
}
