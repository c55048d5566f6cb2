package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;

/**
 * <p><b>Purpose:</b>
 * <br> This class provides a new tag to render the Description of
 * a DataElement in the data model given the data name attribute.
 *
 * <b>Usage</b>
 * <p>
 * <dl>
 *   <dt><b>JSP code</b>
 *   <dd>
 *   <code><pre>
 * &lt;%@ taglib uri="/WEB-INF/studio.tld" prefix="IBMStudio" %&gt;
 * &lt;IBMStudio:fieldDescription name="description" dataName="abc.list.0.desc" styleName="fieldClass"/&gt;
 *   </pre></code>
 *
 * </dl>
 */
public class FieldDescriptionTag extends DSETagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Writes the description of the element, if it has one.
   */
  public int doStartTag() {
    try {

      // dataName must name an element in the context.
      String desc =
        getJspContextServices().getElement(dataName).getDescription();

      // A null or blank description writes nothing at all, not even an empty font pair.
      if (desc == null || desc.trim().length() == 0)
        return SKIP_BODY;

      buffer = new StringBuffer();

      // styleName takes precedence over the font attributes. The description is written without
      // escaping.
      if (styleName != "") {
        buffer.append("<font").append(" class=\"").append(styleName).append(
          "\">");
        buffer.append(desc);
        buffer.append("</font>");
      } else {
        bufferAppendFontStart();
        buffer.append(desc);
        bufferAppendFontEnd();
      }
      // An IOException is only traced, and the tag still returns SKIP_BODY.
      out.print(buffer.toString());
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    }

    return SKIP_BODY;
  }
}
