package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p><b>Purpose:</b>
 * <br>This class provides a text message.
 * You can render static text or retrieve its value from a dataName.
 * A resource bundle may be associated with this tag.
 * If static text is to be rendered,a resource bundle can be accessed
 * based on whether a key exists in the resource bundle.
 * If a key is not in the resource bundle, the attribute value is
 * rendered.
 * <b> Usage</b>
 *  <dl>
 * <dt> <b>JSP code</b>
 *
 *   <dl>
 *     <dd>
 * <code><pre>
 * &lt;IBMStudio:label name="fullName" text="id.firstName"/&gt;
 * </pre></code>
 *   </dl>
 *
 * </dl>
 */
public class LabelTag extends DSETagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  protected String text = "";

  protected String bundleFile = "";

  public LabelTag() {
    super();
  }

  /**
   * Writes the text, translated through the resource bundle if possible.
   */
  public int doStartTag() {
    String text = this.text; // the container may reuse this tag for other labels
    try {
      buffer = new StringBuffer();
      if (text != null && text != "") {
        ResourceBundle rb = getResourceBundle();

        if (rb != null) {
          try {
            text = rb.getString(text);
          } catch (MissingResourceException e) {
            // the key in the properties file is not defined
          }
        }
      } else if (dataName != null && dataName != "") {
        //retrieve from JSP context
        text = escapeText(getJspContextServices().getStringValue(dataName));
      }

      if (styleName != "") {
        buffer.append("<font").append(" class=\"").append(styleName).append(
          "\">");
        buffer.append(text);
        buffer.append("</font>");
      } else {
        bufferAppendFontStart();
        buffer.append(text);
        bufferAppendFontEnd();
      }
      out.print(buffer.toString());
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    }
    return SKIP_BODY;
  }

  /**
   * Encodes a data value for display as HTML text.
   */
  private static String escapeText(String s) {
    if (s == null)
      return null;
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
   * Sets the text attribute.
   */
  public void setText(String newText) {
    text = newText;
  }

}
