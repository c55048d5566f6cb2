package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This tag creates a list of all validation exceptions that happened during the last read in process.
 * <p>
 * If {@link #mode} is set to <code>X</code>, the cross validation errors are listed; their messages
 * are replaced by the messages of the resource bundle when one is available.
 * <p>
 * If there is no error, a non breakable space (&nbsp;) will be displayed.
 *
 * <p><b>JSP Tag Declaration</b></p>
 * <pre>&lt;tag&gt;
 * &lt;name&gt;validationErrors&lt;/name&gt;
 * &lt;tag-class&gt;com.ibm.btt.portal.jsptags.ValidationErrorsTag&lt;/tag-class&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontColor&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontFace&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontSize&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;renderMode&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;styleName&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;mode&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;/tag&gt;
 * </pre>
 *
 * <p><b>Usage(1):</b></p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 *   &lt;td&gt;Validation Errors&lt;/td&gt;
 *   &lt;td&gt;
 *     &lt;dse:validationErrors renderMode=&quot;list&quot; fontColor=&quot;red&quot;/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * <p><b>JSP Output(with validation errors) 1 :</b></p>
 * <pre>
 * +-----------------------------------------+
 * $ Validation Errors:                      $
 * $ 1. Number is out of valid range,        $
 * $    the value should be at least 1       $
 * $ 2. The String contains invalid          $
 * $    characters                           $
 * +-----------------------------------------+
 * </pre>
 *
 * <p><b>Usage(2):</b></p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 * &lt;td&gt;Validation Errors&lt;/td&gt;
 * &lt;td&gt;
 *   &lt;dse:validationErrors renderMode=&quot;combo&quot;/&gt;
 * &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * <p><b>JSP Output(with validation errors) 2 :</b></p>
 * <pre>
 * +-------------------------------------+------+
 * $ Validation Errors:                  $      $
 * +-------------------------------------+------+
 * $  1. Number is out of valid range,   $  O   $
 * $     the value should be at least 1  $      $
 * $  2. The String contains invalid     $      $
 * $     characters                      $      $
 * +-------------------------------------+------+
 * </pre>
 *
 * <p><b>Usage(3):</b></p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 *   &lt;td&gt;Validation Errors&lt;/td&gt;
 *   &lt;td&gt;
 *     &lt;dse:validationErrors renderMode=&quot;list&quot; mode='X' fontColor=&quot;red&quot; bundleFile='VEResBundle'/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * <p><b>JSP Output(with validation errors) 3 :</b></p>
 * <pre>
 * +-----------------------------------------+
 * $ Validation Errors:                      $
 * $ 1. Value must be greater than 2         $
 * $ 2. Invalid value for card number        $
 * +-----------------------------------------+
 * </pre>
 *
 * <p><b>Usage(4):</b></p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 *   &lt;td&gt;Validation Errors&lt;/td&gt;
 *   &lt;td&gt;
 *     &lt;dse:validationErrors renderMode=&quot;combo&quot; mode='X'/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * <p><b>JSP Output(with validation errors) 4 :</b></p>
 * <pre>
 * +-------------------------------------+------+
 * $ Validation Errors:                  $      $
 * +-------------------------------------+------+
 * $ 1. Value must be greater than 2     $  O   $
 * $ 2. Invalid value for card number    $      $
 * +-------------------------------------+------+
 * </pre>
 *
 * @see JspContextServices
 */
public class ValidationErrorsTag extends PortletTagSupport 
{
  private final static String COPYRIGHT = 
    "Licensed Materials - Property of IBM " + 
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights" +
    " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
   
  private static final long serialVersionUID = -372127087761857005L;
  
  /**
   * This optional attribute is used to specify how validation errors should be represented 
   * on the page. Two modes are supported <code>list</code> and <code>combo</code> 
   * (drop-down list); with any other value the errors are not rendered. The default value is empty.
   */
  protected String renderMode = "";
  
  /**
   * Render mode value for a list of errors.
   */
  public static final String LIST = "list";
  
  /**
   * Render mode value for a drop-down list of errors.
   */
  public static final String COMBO = "combo";
  
  /**
   * This optional attribute is used to indicate what kind of errors we want to be shown (
   * validation errors or cross validation errors).
   *  Set to <code>X</code> to show cross validation errors. If the attribute is omitted or 
   *  set to any other value then standard validation errors are shown. The default value is <code>X</code>.
   */
  protected String mode = CROSS;
  
  
  /**
   * Mode value for cross validation errors.
   */
  public static final String CROSS = "X";
  
  /**
   * This optional attribute is used in case of cross validation error to override error messages. 
   * It specifies the name of the resource bundle whose messages, looked up with the original 
   * messages as keys, replace the original messages.
   */
  protected String bundleFile = "";
  
  protected static final String ST_OPEN = "<select>\n";
  protected static final String OT_OPEN = "<option>";
  protected static final String OT_CLOSE = "</option>\n";
  protected static final String ST_CLOSE = "</select>";
  protected static final String OT_SA = "\" selected>";
  
  /** An instance of BTTLog used for logging. */
  private static final BTTLog log = BTTLogFactory.getLog(ValidationErrorsTag.class.getName());

  /**
   * Use this method to write start tag body.
   * @return The return value is one of Tag.SKIP_BODY, Tag.EVAL_BODY_INCLUDE, or Tag.SKIP_PAGE.
   */
  public int doStartTag()
  {
    try
    {
      // A fresh buffer is created on every start tag, so text from an earlier use of a pooled tag
      // handler never carries over.
      this.buffer = new StringBuffer();
      String[] errors;
      // Only the exact, case-sensitive value "X" selects cross validation errors. Any other value,
      // such as "x", shows standard validation errors. Since mode defaults to CROSS, leaving out
      // the attribute shows cross validation errors.
      if (mode.equals("X")) // cross validation errors: replace the message if it is in the resource bundle
      {
        errors = getJspContextServices().getCrossValidationErrorList();
        // The bundle is only looked up when there is at least one cross validation error.
        if (errors.length > 0)
        {
          if (bundleFile != null && bundleFile != "")
          {
            // The bundle is only set when bundleFile is given. Otherwise getResourceBundle decides
            // the bundle, and a null bundle leaves every message unchanged.
            setVEResourceBundle(bundleFile);
          }
          ResourceBundle bundle = getResourceBundle();
          if (bundle != null)
          {  
            for (int i = 0; i < errors.length; i++)
            {
              try {
                // Each message is used as its own key in the bundle. A message with no entry keeps
                // its original text, and the rest of the loop still runs.
                errors[i] = bundle.getString(errors[i]);
              } catch (MissingResourceException mre) {
              }
            }
          }
        } 
      } 
      else 
      {
        errors = getJspContextServices().getValidationErrorList();
      }
      if (errors.length > 0)
      {
        // The locale is fixed so that the lower-casing of values like "LIST" does not depend on
        // the server's default locale. A renderMode other than list or combo writes nothing at
        // all, not even the non-breaking space.
        if (renderMode.toLowerCase(Locale.ENGLISH).equals("list")) // List with errors
        {
          // The font styling follows a fixed order. A styleName class wins over fontColor,
          // fontFace and fontSize. When none of them is set, the list falls back to orangered.
          if (styleName != "")
          {
            buffer.append("<font").append(" class=\"").append(styleName).append("\">");
          } 
          else if ((fontColor != "") | (fontFace != "") | (fontSize != "")) 
          {
            bufferAppendFontStart();
          } 
          else
          {
            buffer.append("<font").append(" color=\"orangered\"").append(">");
          }
          for (int i = 0; i < errors.length; i++)
          {
            // Numbering starts at 1, so the third error is written as "3. message<br />".
            buffer.append(Integer.toString(i + 1)).append(".").append(" ");
            buffer.append(errors[i]);
            buffer.append("<br />\n");
          }
          buffer.append("</font>");
          out.print(buffer.toString());
        } 
        else 
        if (renderMode.toLowerCase(Locale.ENGLISH).equals("combo")) // Dropdown menu
        {
          // Each error becomes one numbered option of the drop-down. No option is marked selected,
          // so the browser shows the first one.
          buffer.append(ST_OPEN);
          for (int i = 0; i < errors.length; i++)
          {
            buffer.append(OT_OPEN);
            buffer.append(Integer.toString(i + 1)).append(".").append(" ");
            buffer.append(errors[i]);
            buffer.append(OT_CLOSE);
          }
          buffer.append(ST_CLOSE);
          out.print(buffer.toString());
        }
      }
      else // Empty space is rendered
      {
        // With no errors, only a non-breaking space is written, whatever the renderMode, so the
        // surrounding table cell is not left empty.
        out.print("&nbsp;");
      }
    } catch (IOException ioe) {
      // A failure while writing the output is logged and not rethrown. The tag still returns
      // SKIP_BODY, and the rest of the page is processed.
      if (log.doError())
      {
        log.error("error", ioe);
      }
    }
    // The body of the tag is never evaluated, because all output is written by this method.
    return SKIP_BODY;
  }
  
  /**
   * Set the bundleFile.
   * @param newBundleFile
   *           New bundleFile value
   */
  public void setBundleFile(String newBundleFile) {
      this.bundleFile = newBundleFile;
  }
  
  /**
   * Set the mode.
   * @param newMode
   *           New mode value
   */
  public void setMode(String newMode) {
      this.mode = newMode;
  }
  
  /**
   * Set the renderMode.
   * @param newRenderMode
   *           New renderMode value
   */
  public void setRenderMode(String newRenderMode) {
      this.renderMode = newRenderMode;
  }
}
