package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p><b>Purpose:</b>
 * <br>This class provides a button within a form.
 *
 * <p><b>Usage</b>
 * <p>
 * <dl>
 *   <dt><b>JSP code</b>
 *   <dd>
 *   <code><pre>
 * &lt;%@ taglib uri="/WEB-INF/studio.tld" prefix="IBMStudio" %&gt;
 * &lt;IBMStudio:form name="abcform"&gt;
 * &lt;IBMStudio:inputButton name="Label" type="button" event="buttonClicked" styleName="fieldClass"/&gt;
 * &lt;/IBMStudio:form&gt;
 *   </pre></code>
 *
 * </dl>
 */
public class InputButtonTag extends DSETagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  protected String type = "button";
  protected String value = "";
  protected String event = "";
  protected String onClick = "";
  protected String width = "";

  public InputButtonTag() {
    super();

  }

  /**
   * Writes the input element of the button.
   */

  public int doStartTag() {
    try {
      // Each attribute starts by closing the previous quote. The final quote is appended after the
      // optional attributes.
      buffer = new StringBuffer("<input type=\"");
      buffer.append(type);
      // Without dataName, the button has no name and is not posted as a field.
      if (dataName != "") {
        buffer.append("\" name=\"").append(dataName);
      }

      if (width != "")
        buffer.append("\" width=\"").append(width);

      if (styleName != "") {
        buffer.append("\" class=\"").append(styleName);
      }

      // image buttons use the value as image source
      if ((!"image".equals(type)) && (value != "")) {
        buffer.append("\" value=\"");
        String label = value;
        ResourceBundle rb = getResourceBundle();
        if (rb != null) {
          try {
            label = rb.getString(value);
          } catch (MissingResourceException e) {
            // the key in the properties file is not defined
          }
        }
        buffer.append(label);
      } else if (value != "") {
        String src = value;
        // Root-relative paths get the web application base path, so "/img/ok.gif" becomes base +
        // "/img/ok.gif". Other paths are left as given.
        if (value.startsWith("/")) {
          DSEJspContextServices jsc =
            (DSEJspContextServices) getJspContextServices();
          src = jsc.getBaseWebApplURIPath() + value;
        }
        buffer.append("\" src=\"").append(src);
      }

      // event takes precedence over onClick. The script needs an enclosing form with a
      // dse_nextEventName field, as FormTag writes.
      if (event != "")
        buffer
          .append("\" onClick=\"")
          .append("this.form.dse_nextEventName.value='")
          .append(event)
          .append("';")
          .append("this.form.submit();");
      else if (onClick != "") {
        //event and onClick are mutually exclusive
        buffer.append("\" onClick=\"").append(onClick);
      }

      buffer.append("\"");

      // custom is written raw after the attributes.
      if (custom != "")
        buffer.append(" ").append(custom).append(" />");
      else
        buffer.append(" />");
      out.print(buffer.toString()); // print the button's HTML
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }

    }
    return SKIP_BODY;
  }

  /**
   * Sets the event attribute to post.
   * @param newValue java.lang.String
   */
  public void setEvent(String newValue) {
    event = newValue;
  }

  /**
   * Sets the action to be taken by this button.
   * @param newValue java.lang.String
   */
  public void setOnClick(String newValue) {
    onClick = newValue;
  }

  /**
   * Sets the type of InputButton.
   * @param newValue java.lang.String
   */
  public void setType(String newValue) {
    type = newValue;
  }

  /**
   * Sets the text to be displayed on this button.
   * @param newValue java.lang.String
   */
  public void setValue(String newValue) {
    value = newValue;
  }

  /**
   * Sets the width attribute.
   * @param newWidth java.lang.String
   */
  public void setWidth(String newWidth) {
    width = newWidth;
  }
}
