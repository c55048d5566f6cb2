/*
 * Writes an HTML post form around the tag body: doStartTag opens the form and adds hidden request
 * fields, the body renders, then doEndTag closes the form. Which hidden fields are written depends
 * on opName. With an operation name, the session, application, page and operation ids are written
 * one by one. Without one, the context services supply the required fields as a block. Write
 * failures are traced and do not stop the page.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * <p><b>Purpose:</b>
 * <br>This class renders an HTML form together with the hidden fields
 * required by the request processing.
 */
public class FormTag extends DSELinkTagSupport {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Closes the form.
   */
  public int doEndTag() {
    try {
      out.println("</form>");
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }
    }
    // EVAL_PAGE lets the rest of the page render after the form closes.
    return EVAL_PAGE;
  }

  /**
   * Opens the form and writes its hidden fields.
   */
  public int doStartTag() {
    try {
      DSEJspContextServices jsc =
        (DSEJspContextServices) getJspContextServices();
      buffer = new StringBuffer("<form name=\"");
      // encodeURL may add the session id to the action for clients that do not accept cookies.
      String fullAction =
        ((HttpServletResponse) pageContext.getResponse())
          .encodeURL(getAction());
      // The action attribute's quote is left open so the optional class can follow, and each
      // branch below closes it.
      buffer.append(name).append("\" method=\"post\" action=\"").append(
        fullAction);
      if (styleName != "")
        buffer.append("\" class=\"").append(styleName);
      // The custom text is written as it is, inside the form element after the last attribute.
      if (custom != "")
        buffer.append("\" ").append(custom).append(">\n");
      else
        buffer.append("\">\n");

      if (!"".equals(opName)) {
        buffer
          .append("<input type=\"hidden\" name=\"dse_sessionId\" value=\"")
          .append(jsc.getSessionId())
          .append("\" />\n");
        buffer
          .append("<input type=\"hidden\" name=\"dse_applicationId\" value=\"")
          .append(jsc.getApplicationSessionId())
          .append("\" />\n");
        // The page id comes from the context's dse_pageId element, so that element must exist when
        // opName is set.
        buffer
          .append("<input type=\"hidden\" name=\"dse_pageId\" value=\"")
          .append(jsc.getElement("dse_pageId").getValue())
          .append("\" />\n");
        buffer
          .append("<input type=\"hidden\" name=\"dse_operationName\" value=\"")
          .append(opName)
          .append("\" />\n");
        if (errorPage != "")
          buffer
            .append("<input type=\"hidden\" name=\"dse_errorPage\" value=\"")
            .append(errorPage)
            .append("\" />\n");
        if (parentCtxName != "")
          buffer
            .append("<input type=\"hidden\" name=\"dse_parentContextName\" value=\"")
            .append(parentCtxName)
            .append("\" />\n");
        // A form posted with an operation name always starts the processor in its initial state.
        buffer
          .append("<input type=\"hidden\" name=\"dse_processorState\" value=\"initial\" />\n");

        // no next event field is written when the render is skipped
        if (nextEventName != "") {
          if (nextEventName != dseSkipRender) {
            buffer
              .append("<input type=\"hidden\" name=\"dse_nextEventName\" value=\"")
              .append(nextEventName)
              .append("\" />\n");

          }
        } else {
          // When no event is configured, the operation is posted with the start event.
          buffer
            .append("<input type=\"hidden\" name=\"dse_nextEventName\" value=\"start\" />");
        }
      } else {
        buffer.append(jsc.getRequiredHtmlFields()).append("\n");
        if (errorPage != "")
          buffer
            .append("<input type=\"hidden\" name=\"dse_errorPage\" value=\"")
            .append(errorPage)
            .append("\" />\n");

        if (nextEventName != "") {
          if (nextEventName != dseSkipRender) {
            buffer
              .append("<input type=\"hidden\" name=\"dse_nextEventName\" value=\"")
              .append(nextEventName)
              .append("\" />\n");

          }
        } else {
          // An empty field is still written so that buttons whose onClick sets
          // this.form.dse_nextEventName.value find the field.
          buffer
            .append("<input type=\"hidden\" name=\"dse_nextEventName\" value=\"" + "\" />\n");
        }
      }

      out.println(buffer.toString());
    } catch (IOException e) {
      if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
        Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - " + e.getMessage());
      }

    }

    // EVAL_BODY_INCLUDE renders the nested tags inside the open form before doEndTag closes it.
    return EVAL_BODY_INCLUDE;
  }
}
