package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Description: ButtonGroupTag displays a maintainable list of values as a set
 * of buttons, either a radio button or a checkBox depending on whether we are
 * catering for single or multiple selecction.
 * 
 * <p>
 * <code>&lgt;%@ page contentType="text/html; charset=ISO-8859-1" language="java" %>
 *<br>&lgt;%@ taglib uri="/dseTags" prefix="dv" %>
 *
 *<br>&lgt;dv:buttongroup dataName="name" dataNameForList="buttongroup" multipleSelection="yes" />
 * </code>
 * </p>
 * 
 */
public class ButtonGroupTag extends PortletListTagSupport {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2008 All Rights Reserved. ";


	private static final long serialVersionUID = 3573901287328902957L;

	/**
	 * This indicates whether or not multiple selection is to be allowed; the
	 * possible values are: yes and no
	 */
	protected String multipleSelection = "no";

	private static final BTTLog log = BTTLogFactory
	.getLog(ButtonGroupTag.class.getName());

	/**
	 * Escapes the five HTML-special characters so that values and labels cannot break out of the
	 * attribute or text; for example a<"b becomes a&lt;&quot;b. A null value renders as "null".
	 */
	private static String encodeHtml(Object data) {
		String s = String.valueOf(data);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method tells whether the given value is the selected value or, if
	 * the selected values are an array, one of its elements.
	 */
	public boolean contains(Object values, Object value) {
		// Without a selection, nothing is checked. A single value is compared with equals, and for
		// an array any equal element counts; a null element in the array throws.
		if(values == null) return false;
		if (!(values instanceof Object[]))
			return values.equals(value);
		for (int i = 0; i < ((Object[]) values).length; i++)
			if (((Object[]) values)[i].equals(value))
				return true;
		return false;
	}

	/**
	 * This method - if the items are stored in the collection of data fields
	 * variant A - builds a checkbox-based list of items. Each item has the
	 * characteristic that it corresponds to an entry in the map of items; the
	 * name set on this entry corresponds to the text shown on the screen; no
	 * support is provided for disabling/skipping unwanted recurrences of the
	 * field.
	 * 
	 * <p>If the items are stored in the collection of indexed collections
	 * - variant B - a checkbox-based list of items is built. Each item has the
	 * characteristic that it corresponds to a row in the collection; item and
	 * value indices are used to read its text and value. No support is provided for
	 * disabling/skipping unwanted recurrences of the field.</p>
	 * 
	 * @exception IOException -
	 *               if an input/output error occurs while reading or writing
	 *               during the tag processing.
	 * @exception DSEObjectNotFoundException -
	 *               if attempting to retreive some part of the dse page
	 *               processor framework which does not exist.
	 */
	public void doForMultipleSelection() throws IOException,
	DSEObjectNotFoundException {
		// For a keyed collection, each data field gives the checkbox value and its name gives the
		// label; for an indexed collection, each row is a keyed collection read at the value and
		// item keys. Any other collection type renders nothing.
		buffer = new StringBuffer();
		DataCollection dc = (DataCollection) getJspContextServices()
		.getElement(dataNameForList);
		Object selectedValues = getJspContextServices().getValue(dataName);
		boolean reado = getJspContextServices().isFieldReadOnly(dataName);

		if (dc instanceof KeyedCollection) {
			DataField df;
			for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
				df = (DataField) ((KeyedCollection) dc).getElementAt(i);
				// dataName and styleName are written without escaping, unlike the values and
				// labels.
				buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append(
				"\" value=\"").append(encodeHtml(df.getValue()));
				if (styleName != "")
					buffer.append("\" class=\"").append(styleName);
				if (contains(selectedValues, df.getValue())) {
					// The closing quote of the value or class attribute is part of this string, so
					// both branches leave the tag open at the same point before custom and
					// readonly are appended.
					buffer.append("\" checked=\"checked\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} else {
					buffer.append("\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} //end if (contains(selectedValues, df.getValue())) {
				bufferAppendFontStart();
				buffer.append(encodeHtml(df.getName()));
				bufferAppendFontEnd();
				buffer.append("<br />\n");
			} //end for
		} else if (dc instanceof IndexedCollection) {
			KeyedCollection kc;
			for (Enumeration e = dc.getEnumeration(); e.hasMoreElements();) {
				kc = (KeyedCollection) e.nextElement();
				buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append(
				"\" value=\"").append(encodeHtml(kc.getValueAt(value)));
				if (styleName != "")
					buffer.append("\" class=\"").append(styleName);
				if (contains(selectedValues, kc
						.getValueAt(value))) {
					buffer.append("\" checked=\"checked\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} else {
					buffer.append("\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} //end if (contains(selectedValues, kc.getValueAt(value))) {
				bufferAppendFontStart();
				buffer.append(encodeHtml(kc.getValueAt(item)));
				bufferAppendFontEnd();
				buffer.append("<br />\n");
			} //end for
		} //end if (dc instanceof KeyedCollection) {
		out.print(buffer.toString());
	} // end doForMultipleSelection

	/**
	 * This method - if the items are stored in the collection of data fields
	 * variant A - builds a radio button-based list of items. Each item has the
	 * characteristic that it corresponds to an entry in the map of items; the
	 * name set on this entry corresponds to the text shown on the screen; no
	 * support is provided for disabling/skipping unwanted recurrences of the
	 * field.
	 * 
	 * <p>
	 * variant B - a radio button-based list of items is built. Each item has the
	 * characteristic that it corresponds to a row in the collection; item and
	 * value indices are used to read its text and value. No support is provided for
	 * disabling/skipping unwanted recurrences of the field.
	 * </p>
	 * 
	 * @exception IOException -
	 *               if an input/output error occurs while reading or writing
	 *               during the tag processing.
	 * @exception DSEObjectNotFoundException -
	 *               if attempting to retreive some part of the dse page
	 *               processor framework which does not exist.
	 */
	public void doForSingleSelection() throws IOException,
	DSEObjectNotFoundException {
		buffer = new StringBuffer();
		DataCollection dc = (DataCollection) getJspContextServices()
		.getElement(dataNameForList);
		// If the field has no value, selectedValue is null and the equals call below throws a
		// NullPointerException, which these catch clauses do not handle.
		String selectedValue = getJspContextServices().getStringValue(dataName);
		boolean reado = getJspContextServices().isFieldReadOnly(dataName);

		if (dc instanceof KeyedCollection) {
			DataField df;
			for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
				df = (DataField) ((KeyedCollection) dc).getElementAt(i);
				buffer.append("<input type=\"radio\" name=\"").append(dataName).append(
				"\" value=\"").append(encodeHtml(df.getValue()));
				if (styleName != "")
					buffer.append("\" class=\"").append(styleName);
				// Comparison is between the field's string value and the raw item value, so a
				// non-string item value never matches.
				if (selectedValue.equals(df.getValue())) {
					buffer.append("\" checked=\"checked\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} else {
					buffer.append("\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} //end if (selectedValue.equals(df.getValue())) {
				bufferAppendFontStart();
				buffer.append(encodeHtml(df.getName()));
				bufferAppendFontEnd();
				buffer.append("<br />\n");
			} //end for
		} else if (dc instanceof IndexedCollection) {
			KeyedCollection kc;
			for (Enumeration e = dc.getEnumeration(); e.hasMoreElements();) {
				kc = (KeyedCollection) e.nextElement();
				buffer.append("<input type=\"radio\" name=\"").append(dataName).append(
				"\" value=\"").append(encodeHtml(kc.getValueAt(value)));
				if (styleName != "")
					buffer.append("\" class=\"").append(styleName);
				if (selectedValue.equals(kc
						.getValueAt(value))) {
					buffer.append("\" checked=\"checked\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} else {
					buffer.append("\"");
					if (custom != "")
						buffer.append(" ").append(custom);
					if (reado)
						buffer.append(" readonly=\"readonly\">");
					else
						buffer.append(">");
				} //end if (selectedValue.equals(kc.getValueAt(value))) {
				bufferAppendFontStart();
				buffer.append(encodeHtml(kc.getValueAt(item)));
				bufferAppendFontEnd();
				buffer.append("<br />\n");
			} //end for
		} //end if (dc instanceof KeyedCollection) {
		out.print(buffer.toString());
	} // end doForSingleSelection
   
   /**
    * This method does the actual processing of this tag.
    * 
    * @return - Integer indicating whether or not the body of the tag is to be
    *         evaluated; Tag.SKIP_BODY means that the body should not be
    *         evaluated.
    */
   public int doStartTag() {
      try {
         // Exactly "no" selects radio buttons; any other value, including the default "yes", gives
         // checkboxes.
         if (multipleSelection.equals("no"))
            doForSingleSelection();
         else
            doForMultipleSelection();
      } catch (IOException ioe) {
         if (log.doError()) {
            log.error("error", ioe);
         }
      } catch (DSEObjectNotFoundException ex) {
         if (log.doError()) {
            log.error("error", ex);
         }
      }
      return SKIP_BODY;
   } //end doStartTag

   /**
    * This method sets whether or not multiple selection is to be allowed; the
    * possible values are: yes and no; the default value is no.
    * 
    * @param newMultipleSelection -
    *           <code>String</code> input representing the value for this
    *           parameter.
    */
   public void setMultipleSelection(String newMultipleSelection) {
      multipleSelection = newMultipleSelection;
   }
}
