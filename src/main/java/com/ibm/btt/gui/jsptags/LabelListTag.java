package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;

/**
 * <p><b>Purpose:</b>
 * <br>This class uses a unique tag to render the label text of the item
 * selected in a drop down list. It translates the value of the item into
 * its corresponding label.
 *
 * <p><b>Usage</b>
 * <p>
 * <dl>
 *   <dt><b>JSP code</b>
 *   <dd>
 *   <code><pre>
 * &lt;%@ taglib uri="/WEB-INF/studio.tld" prefix="IBMStudio" %&gt;
 * &lt;IBMStudio:labelList styleName="fieldClass" name="twv.person.interviewer"
 *    dataName="twv.person.interviewer" dataNameForList="interviewerListDS"
 *    item="label" value="uid"/&gt;
 *   </pre></code>
 *
 * </dl>
 */
public class LabelListTag extends DSEListTagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Writes the label of the selected item.
   */

  public int doStartTag() {
    try {
      buffer = new StringBuffer();
      if (styleName != "") {
        buffer.append("<font").append(" class=\"").append(styleName).append(
          "\">");
        buffer.append(obtainLabelFromList());
        buffer.append("</font>");
      } else {
        bufferAppendFontStart();
        buffer.append(obtainLabelFromList());
        bufferAppendFontEnd();
      }
      out.print(buffer.toString());
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    } catch (DSEObjectNotFoundException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    }
    return SKIP_BODY;
  }

  /**
   * Obtains the label for the current dataName and dataNameForList
   *
   */
  public String obtainLabelFromList() throws DSEObjectNotFoundException {
    String ret = "&nbsp;";

    DataCollection itemList =
      (DataCollection) getJspContextServices().getElement(dataNameForList);
    String configProp = getJspContextServices().getStringValue(dataName);
    if (itemList instanceof KeyedCollection) {
      Enumeration enumeration = itemList.getEnumeration();
      while (enumeration.hasMoreElements())
        {
        DataField df = (DataField) enumeration.nextElement();
        if (df.getValue() != null && df.getValue().equals(configProp)) {
          ret = df.getName();
          break;
        }

      }

    } else if (itemList instanceof IndexedCollection) {
      Enumeration enumeration = itemList.getEnumeration();
      while (enumeration.hasMoreElements())
        {
        KeyedCollection row = (KeyedCollection) enumeration.nextElement();
        if (row.getValueAt(value).equals(configProp)) {
          ret = ListTag.escapeHtml((String) row.getValueAt(item));
          break;
        }
      }
    }
    return ret;
  }
}
