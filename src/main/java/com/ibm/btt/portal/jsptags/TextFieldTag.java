package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 * This tag builds a main textField based on the specified inputs. 
 * <p>
 * Explanation of specific attributes:
 * </p>
 * <table summary="List of TextFieldTag's attributes.">
 * <tr><th align="left" valign="top">Attribute</th><th align="left">Explanation</th></tr>
 * <tr><td align="left" valign="top">isPassword</td> <td align="left">
 * This optional attribute is used to indicate, whether we want a password field (in that case input 
 * is like form field) or the standard one. Use <code>yes</code> if you want a password field - the
 * default value is <code>no</code>.
 * </td></tr>
 * <tr><td align="left" valign="top">isHidden</td> <td align="left">
 * This optional attribute is passed to an HTML field. Use <code>yes</code> if you want the field 
 * to become invisible on the Web page - the default value is <code>no</code>.
 * </td></tr>
 * <tr><td align="left" valign="top">size</td> <td align="left">
 * This optional attribute indicates the size of the text field, that will be displayed on a Web page.
 * </td></tr>
 * <tr><td align="left" valign="top">maxLength</td> <td align="left">
 * This optional attribute indicates the maximal number of characters that we can enter in the
 * text field.
 * </td></tr>
 * <tr><td align="left" valign="top">error</td> <td align="left">
 * This optional attribute is used to indicate, whether we want to show values in the TextField, 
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
 * &lt;name&gt;textField&lt;/name&gt;
 * &lt;tag-class&gt;com.ibm.btt.portal.jsptags.TextFieldTag&lt;/tag-class&gt;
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
 * &lt;name&gt;isHidden&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;isPassword&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;maxLength&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;size&lt;/name&gt;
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
 *     &lt;dse:textField dataName=&quot;data_name&quot;/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * @see JspContextServices
 */
public class TextFieldTag extends PortletTagSupport {
    private final static String COPYRIGHT = 
        "Licensed Materials - Property of IBM " + 
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights" +
        " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static final long serialVersionUID = 3181902548687790744L;

    /**
     * This optional attribute is used to indicate, whether we want a password field (in that case 
     * input is like form field) or the standard one. Use <code>yes</code> if you want a password 
     * field - the default value is <code>no</code>.
     */
    protected String isPassword = "no";
    
    /**
     * This optional attribute is passed to an HTML field. Use <code>yes</code> if you want the 
     * field to become invisible on the Web page - the default value is <code>no</code>.
     */
    protected String isHidden = "no";
    
    /**
     * This optional attribute indicates the size of the text field, that will be displayed on a Web page.
     */
    protected String size = "";
    
    /**
     * This optional attribute indicates the maximal number of characters that we can enter in the
     * text field.
     */
    protected String maxLength = "";
    
    /**
     * This optional attribute is used to indicate, whether we want to show values in the TextField, 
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

    /**
     * Class logger.
     */
    private static final BTTLog log = BTTLogFactory.getLog(TextFieldTag.class.getName());


    /**
     * Use this method to write start tag body.
     * @return The return value is one of Tag.SKIP_BODY, Tag.EVAL_BODY_INCLUDE, or Tag.SKIP_PAGE.
     */
    public int doStartTag()
    {
      try 
      {
        // A fresh buffer on each call keeps output from an earlier use of this tag instance out of
        // this one.
        this.buffer = new StringBuffer();
        JspContextServices jcs = getJspContextServices();
        
        // A field hidden by the context services wins over isPassword and isHidden. It skips the
        // error handling below and always carries the stored value.
        if(jcs.isFieldHidden(dataName)) 
        { 
          buffer.append("<input type=\"hidden\" name=\"").append(dataName)
                .append("\" value=\"").append(jcs.getStringValue(dataName));
        }
        else 
        { 
          // Compared with equals, so only the exact lowercase "yes" gives a password field.
          if(isPassword.equals("yes"))
          {
            buffer.append("<input type=\"password\" name=\"").append(dataName)
                  .append("\" value=\"").append(jcs.getStringValue(dataName));
          } 
          else
          {
            // The isHidden attribute gives a hidden input but, unlike the case above, still goes
            // through the error handling.
            if (isHidden != "no")
            {
              buffer.append("<input type=\"hidden\" name=\"");
            } 
            else 
            {
              buffer.append("<input type=\"text\"   name=\"");
            }
            buffer.append(dataName).append("\" value=\"");
            
            // In error with error "no", the value attribute stays empty, so the rejected input is
            // dropped.
            if (jcs.isFieldInError(dataName))
            {
              if (error != "no")
              {
                String input = jcs.getInputDataInError(dataName);
                // Only non-blank rejected input is echoed; blank input leaves the value empty and
                // adds no error style.
                if (input != null && input.trim().length() != 0)
                {
                  buffer.append(escapeHtml(input));
                  // The error style is added only to visible fields; a hidden field gets the value
                  // alone.
                  if (isHidden == "no")
                  {
                    // ER_ST closes the value quote and opens style. With dataName "amt", input
                    // "12x" and no other attributes, the output ends in name="amt" value="12x"
                    // style="font-style:italic;color:orangered" />.
                    buffer.append(ER_ST).append(errorStyle);
                  }                               
                }
              }
            } 
            else
            {
              buffer.append(jcs.getStringValue(dataName));
            }
          }
        }
        // Every optional attribute opens by closing the previous value's quote, and the last one
        // is closed below. So class, maxlength, size is also the output order.
        if (styleName != "")
        {
          buffer.append("\" class=\"").append(styleName);
        }
        if (maxLength != "")
        {
          buffer.append("\" maxlength=\"").append(maxLength);
        }
        if (size != "")
        {
          buffer.append("\" size=\"").append(size);
        }
        buffer.append("\"");
        // custom is appended verbatim after the closed quote and must be complete attributes.
        if (custom != "")
        {
          buffer.append(" ").append(custom);
        }
        // Read-only status comes from the context services, not from a tag attribute.
        if(jcs.isFieldReadOnly(dataName))
        {
          buffer.append(" readonly=\"readonly\"");
        }
        buffer.append(" />");
        out.print(buffer.toString());
      } catch (IOException ioe) {
        // A write failure is only logged, and only when error logging is enabled; the page
        // continues.
        if (log.doError())
        {
          log.error("error", ioe);
        }
      }
      return SKIP_BODY;
    }

    /**
     * Unlike the copy in TextAreaTag, this returns null for null. doStartTag only calls it after
     * the non-blank check. For example, O'Neil & Co becomes O&#39;Neil &amp; Co.
     */
    static String escapeHtml(String s) {
        if (s == null) {
            return null;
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
     * Set the isHidden.
     * @param newIsHidden
     *           New isHidden value
     */
    public void setIsHidden(String newIsHidden) {
        this.isHidden = newIsHidden;
    }
    
    /**
     * Set the isPassword.
     * @param newIsPassword
     *           New isPassword value
     */
    public void setIsPassword(String newIsPassword) {
        this.isPassword = newIsPassword;
    }

    /**
     * Set the maxLength.
     * @param newMaxLength
     *           New maxLength value
     */
    public void setMaxLength(String newMaxLength) {
        this.maxLength = newMaxLength;
    }
    
    /**
     * Set the size.
     * @param newSize
     *           New size value
     */
    public void setSize(String newSize) {
        this.size = newSize;
    }
}
