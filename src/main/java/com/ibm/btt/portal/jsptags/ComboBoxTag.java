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
 * Description: ComboBoxTag displays a maintainable list of values in an HTML
 * combo-box, where a single selection is allowed.
 * 
 * <p>
 * <code>&lgt;%@ page contentType="text/html; charset=ISO-8859-1" language="java" %>
 *<br>
 *&lgt;%@ taglib uri="/dseTags" prefix="dv" %>
 *
 *<br>
 *&lgt;dv:combobox dataName="name" dataNameForList="selcombo" />
 * </code>
 * </p>
 * 
 */
public class ComboBoxTag extends PortletListTagSupport {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2008 All Rights Reserved. ";


   private static final long serialVersionUID = 2216040503574042841L;

   private static final BTTLog log = BTTLogFactory
         .getLog(ComboBoxTag.class.getName());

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
    * This method does the actual processing of this tag. The list is either a
    * keyed collection of data fields or an indexed collection of keyed
    * collections, giving
    * 
    * <p>
    * name-value pairs. The name corresponds to the text that is to be
    * displayed in the combo-box, whereas the value corresponds to the value
    * read by the client when an option is chosen.
    * </p>
    */
   public int doStartTag() {
      try {
         buffer = new StringBuffer();
         DataCollection dc = (DataCollection) getJspContextServices()
               .getElement(dataNameForList);

         // A null string value here makes the selection comparison below throw a
         // NullPointerException, which these catch clauses do not handle.
         String selectedValue = getJspContextServices().getStringValue(
               dataName);
         buffer.append("<select name=\"").append(dataName);
         if (styleName != "")
            buffer.append("\" class=\"").append(styleName);
         buffer.append("\"");
         if (custom != "")
            buffer.append(" ").append(custom);
         // When the field is read-only, readonly is written on the select, which does not stop the
         // choice being changed.
         if (getJspContextServices().isFieldReadOnly(dataName))
            buffer.append(" readonly=\"readonly\">\n");
         else
            buffer.append(">\n");
         if (dc instanceof KeyedCollection) {
            for (int i = 0; i < ((KeyedCollection) dc).size(); i++) {
               DataField df = (DataField) ((KeyedCollection) dc)
                     .getElementAt(i);
               (buffer).append("<option value=\"").append(encodeHtml(df.getValue()));
               // At most one option is marked, by matching the field's string value against each
               // item value, which is compared unescaped.
               if (selectedValue.equals(df.getValue()))
                  buffer.append("\" selected=\"selected\">");
               else
                  buffer.append("\">");
               (buffer).append(encodeHtml(df.getName())).append("</option>\n");
            }
         } else if (dc instanceof IndexedCollection) {
            for (Enumeration e = dc.getEnumeration(); e.hasMoreElements();) {
               KeyedCollection kc = (KeyedCollection) e.nextElement();
               buffer.append("<option value=\"").append(
                     encodeHtml(kc.getValueAt(value)));
               if (selectedValue.equals(kc
                     .getValueAt(value)))
                  buffer.append("\" selected=\"selected\">");
               else
                  buffer.append("\">");
               (buffer).append(
                     encodeHtml(kc.getValueAt(item)))
                     .append("</option>\n");
            }
         }
         // The select is closed even when the list is neither collection type, giving an empty
         // drop-down.
         buffer.append("</select>");
         out.print(buffer.toString());
      } catch (IOException ioe) {
         if (log.doError()) {
            log.error("error", ioe);
         }
      } catch (DSEObjectNotFoundException onf) {
         if (log.doError()) {
            log.error("error", onf);
         }
      }
      return SKIP_BODY;
   }
}
