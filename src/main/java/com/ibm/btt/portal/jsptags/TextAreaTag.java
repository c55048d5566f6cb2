package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 * This tag builds a main textArea based on the specified inputs. 
 * <p>
 * Explanation of specific attributes:
 * </p>
 * <table summary="List of TextAreaTag's attributes.">
 * <tr><th align="left" valign="top">Attribute</th><th align="left">Explanation</th></tr>
 * <tr><td align="left" valign="top">cols</td> <td align="left">
 * This optional attribute indicates the number of columns to be included in the TEXTAREA
 * </td></tr>
 * <tr><td align="left" valign="top">rows</td> <td align="left">
 * This optional attribute indicates the number of rows to be included in the TEXTAREA
 * </td></tr>
 * <tr><td align="left" valign="top">wrap</td> <td align="left">
 * This optional attribute indicates value of the TEXTAREA's WRAP parameter. The default value 
 * is <code>soft</code>.
 * </td></tr>
 * <tr><td align="left" valign="top">error</td> <td align="left">
 * This optional attribute is used to indicate, whether we want to show values in the textAtrea, 
 * which forced validation errors (<code>yes</code>). For example, if we enter some invalid data 
 * into a text fields the application first fails the validation upon submit and we have an option 
 * of showing the text attached to this field or not. Use <code>yes</code> if you want to show 
 * this data. The default value is <code>no</code>.
 * </td></tr>
 * <tr><td align="left" valign="top">errorStyle</td> <td align="left">
 * This optional attribute is valid only if the value of the {@link #error} attribute is set to 
 * <code>yes</code>. In that case this attribute is used to format given data according to application needs.
 * </td></tr>
 * </table>
 *
 * <p><b>JSP Tag Declaration</b></p>
 * <pre>&lt;tag&gt;
 * &lt;name&gt;textArea&lt;/name&gt;
 * &lt;tag-class&gt;com.ibm.btt.portal.jsptags.TextAreaTag&lt;/tag-class&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;dataName&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;styleName&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;error&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;errorStyle&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;cols&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;rows&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;wrap&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;custom&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;/tag&gt;
 * </pre>
 *
 * <p><b>Usage:</b> this example displays the data portal will send to server when user slecte some data.</p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 *   &lt;td&gt;Selected Data Name&lt;/td&gt;
 *   &lt;td&gt;
 *     &lt;dse:textArea dataName='data_name' cols='40' rows='5'/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre> 
 *
 * @see JspContextServices
 */
public class TextAreaTag extends PortletTagSupport {
    private final static String COPYRIGHT = 
        "Licensed Materials - Property of IBM " + 
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights" +
        " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static final long serialVersionUID = 4326229056263013201L;

    /**
     * This optional attribute indicates the number of columns to be included in the TEXTAREA.
     */
    protected String cols = "";
    
    /**
     * This optional attribute indicates the number of rows to be included in the TEXTAREA.
     */
    protected String rows = "";

    /**
     * This optional attribute indicates value of the TEXTAREA's WRAP parameter. 
     * The default value is <code>soft</code>.
     */
    protected String wrap = "soft";

    /**
     * This optional attribute is used to indicate, whether we want to show values in the textAtrea, 
     * which forced validation errors (<code>yes</code>). For example, if we enter some invalid data 
     * into a text fields the application first fails the validation upon submit and we have an option 
     * of showing the text attached to this field or not. Use <code>yes</code> if you want to show 
     * this data. The default value is <code>no</code>.
     */
    protected String error = "no";
    
    /**
     * This optional attribute is valid only if the value of the {@link #error} attribute is set to 
     * <code>yes</code>. In that case this attribute is used to format given data according to application needs.
     */
    protected String errorStyle = DEF_ST;

    /** 
     * ER_ST - opens the style attribute
     * DEF_ST - default error style
     */
    protected static final String ER_ST = "\" style=\"";
    protected static final String DEF_ST = "font-style:italic;color:orangered";

    /** An instance of BTTLog used for logging. */
    private static final BTTLog log = BTTLogFactory.getLog(TextAreaTag.class.getName());


    /**
     * Use this method to write start tag body.
     * @return The return value is one of Tag.SKIP_BODY, Tag.EVAL_BODY_INCLUDE, or Tag.SKIP_PAGE.
     */
    public int doStartTag() {
        try {
          this.buffer = new StringBuffer();
          String text = "&nbsp;";
          JspContextServices jcs = getJspContextServices();
          buffer.append("<textarea name=\"").append(dataName).append("\" cols=\"").append(cols).append("\" rows=\"")
                .append(rows).append("\" wrap=\"").append(wrap);
          
          if (styleName != "") {
              buffer.append("\" class=\"").append(styleName);
          }
          if (jcs.isFieldInError(dataName)) {
              if (error != "no") {
                  text = escapeHtml(jcs.getInputDataInError(dataName));
                  if (text != null && text.trim().length() != 0) {
                      buffer.append(ER_ST).append(errorStyle);
                  }
              }
          } else {
              text = escapeHtml(jcs.getStringValue(dataName));
          }
          buffer.append("\"");
          
          if (custom != "") {
              buffer.append(" ").append(custom);
          }
          if (jcs.isFieldReadOnly(dataName)) {
              buffer.append(" readonly=\"readonly\"");
          }
          buffer.append(">");
          buffer.append(text).append("</textarea>");
          out.print(this.buffer.toString());
        } catch (IOException ioe) {
            if (log.doError()) {
                log.error("error", ioe);
            }
        }
        return SKIP_BODY;
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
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
     * Set the cols.
     * @param newCols
     *           new cols value
     */
    public void setCols(String newCols) {
        this.cols = newCols;
    }

    /**
     * Set the error.
     * @param newError
     *           New error value
     */
    public void setError(String newError) {
        this.error = newError;
    }

    /**
     * Set the errorStyle.
     * @param newErrorStyle
     *           New errorStyle value
     */
    public void setErrorStyle(String newErrorStyle) {
        this.errorStyle = newErrorStyle;
    }

    /**
     * Set the rows.
     * @param newRows
     *           New rows value
     */
    public void setRows(String newRows) {
        this.rows = newRows;
    }

    /**
     * Set the wrap.
     * @param newWrap
     *           New wrap value
     */
    public void setWrap(String newWrap) {
        this.wrap = newWrap;
    }
}
