package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;

/**
 * A check box (com.ibm.btt.dijit.CheckBox) for a context field: checked when the field holds true.
 */
public class DojoCheckBoxTag extends AbstractBodyTag {

	protected String getTagName() {
		return "input";
	}

	protected String getWidgetName() {
		return "com.ibm.btt.dijit.CheckBox";
	}

	/**
	 * The box always posts "true" under the field's name. It is checked only when the field's
	 * value reads "true", ignoring case; a missing field or a null value leaves it unchecked.
	 */
	protected void initAttributes() {
		super.initAttributes();
		attributes.put("type", "checkbox");
		attributes.put("name", dataName);
		attributes.put("value", "true");
		DataElement field = getJspContextServices().getElement(dataName);
		if (field != null && "true".equalsIgnoreCase(String.valueOf(field.getValue()))) {
			attributes.put("checked", "checked");
		}
	}
}
