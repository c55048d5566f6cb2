package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;

import java.util.HashSet;
import java.util.Set;

/**
 * A list (com.ibm.btt.dijit.MultiSelect) of which several entries can be chosen: the selected ones
 * are the values of the context list, or of the array, that dataName names.
 */
public class DojoMultiSelectTag extends DojoComboBoxTag {

	protected String getWidgetName() {
		return "com.ibm.btt.dijit.MultiSelect";
	}

	protected void initAttributes() {
		super.initAttributes();
		// This makes the rendered select element accept several choices.
		attributes.put("multiple", "multiple");
	}

	/**
	 * An indexed collection selects the value of each of its elements, and an array value selects
	 * each entry. Anything else falls back to the field's single value. Null values become "null".
	 */
	protected Set<String> getSelectedValues() {
		DataElement field = getJspContextServices().getElement(dataName);
		if (field instanceof IndexedCollection) {
			Set<String> values = new HashSet<String>();
			for (int i = 0; i < ((IndexedCollection) field).size(); i++) {
				values.add(String.valueOf(((IndexedCollection) field).tryGetElementAt(i).getValue()));
			}
			return values;
		}
		if (field != null && field.getValue() instanceof Object[]) {
			Set<String> values = new HashSet<String>();
			for (Object value : (Object[]) field.getValue()) {
				values.add(String.valueOf(value));
			}
			return values;
		}
		return super.getSelectedValues();
	}
}
