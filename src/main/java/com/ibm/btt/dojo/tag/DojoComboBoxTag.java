package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.JspException;

/**
 * A combo box (com.ibm.btt.dijit.ComboBox) for a context field: its options are the entries of the
 * context list dataNameForList, the ones equal to the field selected. With a listCacheKey the
 * options are rendered once and then taken from the list cache under that key.
 */
public class DojoComboBoxTag extends AbstractBodyTag {

	private String dataNameForList;

	private String listCacheKey;

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}

	public void setListCacheKey(String listCacheKey) {
		this.listCacheKey = listCacheKey;
	}

	protected String getTagName() {
		return "select";
	}

	protected String getWidgetName() {
		return "com.ibm.btt.dijit.ComboBox";
	}

	protected void initAttributes() {
		super.initAttributes();
		attributes.put("name", dataName);
	}

	/**
	 * Cached options are shared by every session and hold no selection. The selection of this
	 * field is therefore applied to each copy afterwards, by replacing text.
	 */
	protected void generateContent(StringBuffer buffer, String body) throws JspException {
		String options;
		if (isEmpty(listCacheKey)) {
			options = generateOptions();
		} else {
			try {
				IListCacheService cache = ListCacheServiceFactory.getCache();
				// When two requests both find the key absent, both render the options and put
				// them, and the later put is kept.
				if (!cache.containsKey(listCacheKey)) {
					cache.put(listCacheKey, generateOptions());
				}
				options = cache.get(listCacheKey);
			} catch (DSEException e) {
				throw new JspException(e);
			}
		}
		for (String value : getSelectedValues()) {
			String option = "<option value=\"" + escapeForHtml(value) + "\">";
			// The selection is found only when this string matches exactly what generateOptions
			// writes for an option, so the two formats must change together.
			options = options.replace(option, option.replace(">", " selected=\"selected\">"));
		}
		buffer.append(options).append(body);
	}

	/** One option for each entry of the list, none selected. */
	protected String generateOptions() {
		StringBuffer options = new StringBuffer();
		DataElement list = getJspContextServices().getElement(dataNameForList);
		if (list instanceof IndexedCollection) {
			for (int i = 0; i < ((IndexedCollection) list).size(); i++) {
				// Every value goes through String.valueOf, so a null value becomes the option
				// "null". The same escaped text serves as value and label.
				String value = String.valueOf(((IndexedCollection) list).tryGetElementAt(i).getValue());
				options.append("<option value=\"").append(escapeForHtml(value)).append("\">")
						.append(escapeForHtml(value)).append("</option>");
			}
		}
		return options.toString();
	}

	/** The values of the field. */
	protected Set<String> getSelectedValues() {
		// A missing field or a null value selects nothing.
		Set<String> values = new HashSet<String>();
		DataElement field = getJspContextServices().getElement(dataName);
		if (field != null && field.getValue() != null) {
			values.add(field.getValue().toString());
		}
		return values;
	}
}
