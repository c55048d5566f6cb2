package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p><b>Purpose:</b>
 * <br> This class will render an error message.
 * <p>In the event validations detect errors, with fields tagged in error,
 * using this tag will render any error associated with an input field.
 * If there are no errors, will display an &amp;nbsp; entity.
 * <p>a resource bundle can be associated and error message can be
 * defined in the resource bundle.
 *
 * <b>Usage</b>
 * <p>
 * <dl>
 *   <dt><b>JSP code as it might appear in the JSP file</b>
 *   <dd>
 * <code><pre>
 * &lt;IBMStudio:form name="demo1"&gt;
 * ...
 * &lt;IBMStudio:editText  name="j_username" dataName="j_username"
 *     jspResourceBundle="loginDialogBundle"/&gt;
 * &lt;IBMStudio:fieldError name="f" dataName="j_username"
 *     jspResourceBundle="loginDialogBundle" message="loginDialogRequired"/&gt;
 *
 * &lt;IBMStudio:editText  name="j_password" dataName="j_password"
 *     jspResourceBundle="loginDialogBundle"/&gt;
 * &lt;IBMStudio:fieldError name="j_password"  dataName="j_password"
 *     jspResourceBundle="loginDialogBundle" message="loginDialogMsgRequired"/&gt;
 *
 * &lt;IBMStudio:button name="submit" event="submit"
 *     jspResourceBundle="loginDialogBundle" text="loginDialogSubmitButton"/&gt;
 *
 * &lt;IBMStudio:fieldError name="f" dataName="j_username" message="loginDialogRequired"/&gt;
 * &lt;/IBMStudio:form&gt;
 * </pre></code>
 *
 * </dl>
 */
public class FieldErrorTag extends DSETagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Used as a resource bundle key, or as literal text when no bundle or key matches.
   */
  protected String message = "";
  // used as a key if a resource bundle is available

  /**
   * Writes the error text of the field, or &amp;nbsp; if it is not in error.
   */
  public int doStartTag() {
    try {

      // Holds whether the field is in error. When it is false, the only output is &nbsp;.
      boolean readOnly =
        getJspContextServices().isFieldInError(dataName);

      if (readOnly) {
        buffer = new StringBuffer();
        if (styleName != "") {
          buffer.append("<font").append(" class=\"").append(styleName).append(
            "\">");
        } else {
          // nMask is 1 when any font attribute is set.
          int nMask =
            (((fontColor != "") | (fontFace != "") | (fontSize != ""))
              ? 1
              : 0);
          if (nMask != 0) {
            bufferAppendFontStart();
          } else {
            // Default colour, used when neither styleName nor any font attribute is set.
            buffer.append("<font").append(" color=\"orangered\"").append(
              ">");
          }
        }

        if (message != "") {
          ResourceBundle rb = getResourceBundle();
          if (rb != null) {
            try {
              // The field is overwritten with the resolved text. A later call on the same tag
              // instance would then look up that text as a key. If the key is missing, the literal
              // text is kept.
              message = rb.getString(message);
            } catch (MissingResourceException e) {
              // the key in the properties file is not defined
            }
          }
          //Pick from the message tag
          buffer.append(message);
        } else {
          //Pick from the error message returned
          String errMsg =
            getJspContextServices().getFieldValidationError(dataName, 0);
          if (errMsg != null && errMsg.trim().length() != 0)
            buffer.append(errMsg);
        }
        // One font tag is always opened above, so this close always matches it.
        buffer.append("</font>");

        out.print(buffer.toString());
      } else {
        // Keeps a non-empty cell when the field has no error, so layouts built around the tag do
        // not collapse.
        out.print("&nbsp;");
      }
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    }

    return SKIP_BODY;
  }

  /**
   * Sets the message attribute.
   * @param newMessage the message displayed with error text
   */
  public void setMessage(String newMessage) {
    message = newMessage;
  }

}
