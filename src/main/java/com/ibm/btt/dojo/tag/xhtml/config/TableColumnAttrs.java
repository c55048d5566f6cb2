package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column of a table of the widgets config: the grid cell that shows the row field dataName, with
 * the column's other attributes. Its type is the one given, else the one of the field in the first
 * row of the table's list, as for a DojoTableColumnTag.
 */
public class TableColumnAttrs extends WidgetAttrsConfig implements ColumnAttr {

	protected TableAttrs parentTable;

	protected String dataName;

	protected String type;

	protected Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setParentTable(TableAttrs parentTable) {
		this.parentTable = parentTable;
	}

	/**
	 * Does not call the base evaluation, so flowEvent, flowId and operationId stay plain
	 * attributes and no name or value is added. Values are kept as toString, nulls as null. The
	 * map is never cleared, so a second call merges over the first.
	 */
	public JSONObject evaluateWidgetAttributes(JSONObject column, DojoConfigTag configTag) {
		for (Object key : column.keySet()) {
			Object value = column.get(key);
			attributes.put((String) key, value == null ? null : value.toString());
		}
		// dataName is held apart from the attributes, while type stays among them.
		dataName = attributes.remove("dataName");
		type = attributes.get("type");
		DataElement list = configTag.getJspContextServices().getElement(parentTable.getDataNameForList());
		// The type is inferred only when none was given, dataName is set and the list has a row.
		// Only the first row decides it; a field missing there leaves type as given.
		if (isEmpty(type) && !isEmpty(dataName) && list instanceof IndexedCollection
				&& ((IndexedCollection) list).size() > 0) {
			DataElement field = parentTable.tryGetElementInKeyedColl(
					(KeyedCollection) ((IndexedCollection) list).tryGetElementAt(0), dataName);
			if (field != null) {
				DojoConfigTag.ConfigUtil util = configTag.getConfigUtil();
				type = util.getTypeByImplClass(util.getSingleFieldTypeImplClass(field));
			}
		}
		return column;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getDataName() {
		return dataName;
	}

	public String getType() {
		return type;
	}
}
